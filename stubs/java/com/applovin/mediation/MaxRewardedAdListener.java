/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxRewardedAdListener). Here it
 * receives the load, display and reward callbacks of the MaxRewardedAd stand-in, always on the
 * main looper.
 */
package com.applovin.mediation;

public interface MaxRewardedAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onAdClicked(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
