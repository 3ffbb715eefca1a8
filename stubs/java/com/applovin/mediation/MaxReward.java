/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.MaxReward). Here it is the reward
 * granted after a rewarded ad stand-in has been watched; its label and amount show in toString.
 */
package com.applovin.mediation;

public interface MaxReward {
}
