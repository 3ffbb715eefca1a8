/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxAdRevenueListener). Here it hears
 * of the revenue of each ad the MaxRewardedAd stand-in shows.
 */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
