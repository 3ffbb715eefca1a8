/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxError). Here it is the reason the
 * MaxRewardedAd stand-in gives for a failed load or show; its text shows in toString.
 */
package com.applovin.mediation;

public interface MaxError {
}
