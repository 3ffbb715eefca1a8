/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxAd). Here it describes one ad
 * served by the MaxRewardedAd stand-in: its unit id, format, network and revenue.
 */
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    double getRevenue();
}
