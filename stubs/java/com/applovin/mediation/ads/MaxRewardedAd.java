/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.mediation.ads.MaxRewardedAd). Here there is one
 * ad object per unit id. loadAd makes an ad ready (or fails for an empty unit id) and showAd plays
 * the ready ad at once: displayed, revenue paid, user rewarded, hidden. Every callback is posted to
 * the main looper after the call returns.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MaxRewardedAd {
    private static final String TAG = "MaxStub";
    private static final String NETWORK_NAME = "AppLovin";
    private static final int ERROR_INVALID_AD_UNIT = -5603;
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private static final Random RANDOM = new Random();

    private final String adUnitId;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    /**
     * The ad that finished loading and has not been shown yet; null when no ad is ready.
     */
    private StubAd readyAd;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId) {
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Any non-empty unit id loads successfully here, while the real SDK fetches over the network
     * and can report load failures such as no fill.
     */
    public void loadAd() {
        Log.d(TAG, "loadAd unit=" + adUnitId);
        if (TextUtils.isEmpty(adUnitId)) {
            StubError error = new StubError(ERROR_INVALID_AD_UNIT, "Invalid ad unit id");
            mainHandler.post(() -> {
                Log.d(TAG, "onAdLoadFailed unit=" + adUnitId + " " + error);
                if (listener != null) {
                    listener.onAdLoadFailed(adUnitId, error);
                }
            });
            return;
        }
        mainHandler.post(() -> {
            // Revenue of one impression in USD, between 0.001 and 0.05.
            double revenue = Math.round((0.001 + RANDOM.nextDouble() * 0.049) * 1e6) / 1e6;
            StubAd ad = new StubAd(adUnitId, revenue);
            readyAd = ad;
            Log.d(TAG, "onAdLoaded " + ad);
            if (listener != null) {
                listener.onAdLoaded(ad);
            }
        });
    }

    public boolean isReady() {
        return readyAd != null;
    }

    /**
     * The activity is ignored and nothing appears on screen, whereas the real SDK presents a
     * full-screen ad and calls onAdHidden only once the user closes it.
     */
    public void showAd(Activity activity) {
        StubAd ad = readyAd;
        readyAd = null;
        Log.d(TAG, "showAd unit=" + adUnitId);
        mainHandler.post(() -> {
            Log.d(TAG, "onAdDisplayed " + ad);
            if (listener != null) {
                listener.onAdDisplayed(ad);
            }
            Log.d(TAG, "onAdRevenuePaid " + ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
            // The label and amount are fixed here, while the real SDK takes the reward from the ad
            // unit's server-side settings.
            StubReward reward = new StubReward("coins", 1);
            Log.d(TAG, "onUserRewarded " + ad + " " + reward);
            if (listener != null) {
                listener.onUserRewarded(ad, reward);
            }
            Log.d(TAG, "onAdHidden " + ad);
            if (listener != null) {
                listener.onAdHidden(ad);
            }
        });
    }

    private static final class StubAd implements MaxAd {
        private final String adUnitId;
        private final double revenue;

        StubAd(String adUnitId, double revenue) {
            this.adUnitId = adUnitId;
            this.revenue = revenue;
        }

        @Override
        public MaxAdFormat getFormat() {
            return MaxAdFormat.REWARDED;
        }

        @Override
        public String getAdUnitId() {
            return adUnitId;
        }

        @Override
        public String getNetworkName() {
            // This stub always answers AppLovin, while the real SDK names the network that served
            // the ad.
            return NETWORK_NAME;
        }

        @Override
        public double getRevenue() {
            return revenue;
        }

        @Override
        public String toString() {
            return "MaxAd{unit=" + adUnitId + ", format=" + getFormat().getLabel() + ", network="
                    + NETWORK_NAME + ", revenue=" + revenue + "}";
        }
    }

    private static final class StubError implements MaxError {
        private final int code;
        private final String message;

        StubError(int code, String message) {
            this.code = code;
            this.message = message;
        }

        @Override
        public String toString() {
            return "MaxError{code=" + code + ", message=" + message + "}";
        }
    }

    private static final class StubReward implements MaxReward {
        private final String label;
        private final int amount;

        StubReward(String label, int amount) {
            this.label = label;
            this.amount = amount;
        }

        @Override
        public String toString() {
            return "MaxReward{label=" + label + ", amount=" + amount + "}";
        }
    }
}
