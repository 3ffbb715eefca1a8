/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxAdFormat). Here only the rewarded
 * format exists, since that is the only kind of ad the project shows.
 */
package com.applovin.mediation;

public class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
