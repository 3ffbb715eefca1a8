/*
 * Wraps one AppLovin MAX rewarded ad unit. It loads an ad, shows it on request, reloads after each
 * show or failure, and turns SDK callbacks into results for the Cocos game. Every load start,
 * successful load, display and reward is also pushed to the game as a statistic with videoType 2,
 * 3, 1 or 4. Rewards raise a count of rewarded views persisted under "VideoCountNum", and the
 * first five each fire an Adjust event. initWithAdUnitIdentifier must run before any other method,
 * because it creates the ad object and stores the activity.
 */
package com.gallefen.ad;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.cocos.lib.CocosHelper;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.rdgame.app_base.manager.RDAppManager;
import com.rdgame.app_base.utils.SharePreferenceUtil;
import com.rdgame.app_base.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class RewardedVideoAd implements MaxRewardedAdListener {

    private Activity mActivity;

    private MaxRewardedAd _rewardedAd;

    /**
     * Number of load failures since the last successful load; it sets the retry delay in
     * onAdLoadFailed.
     */
    private int retryAttempt;
    public RewardedVideoAd() {
    }

    /**
     * Rewarded views counted across launches. It is static, so every instance shares it, and each
     * init restores it from preferences.
     */
    public static int VideoCount;

    public void initWithAdUnitIdentifier(String videoId, Activity activity){
        mActivity = activity;

        // One ad object per unit id; this instance becomes its listener for load, display and
        // reward callbacks.
        _rewardedAd = MaxRewardedAd.getInstance( videoId );
        _rewardedAd.setListener( this );

        // Each paid impression is logged to Firebase as an ad_impression event with the network,
        // format, unit id and revenue in USD.
        _rewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();

                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);

                Bundle params = new Bundle();
                params.putString("ad_platform", "appLovin");
                params.putString("ad_source", ad.getNetworkName());
                params.putString("ad_format", ad.getFormat().getLabel());
                params.putString("ad_unit_name", ad.getAdUnitId());
                params.putDouble("value", revenue);
                params.putString("currency", "USD");

                firebaseAnalytics.logEvent("ad_impression", params);
                Log.d("RewardedVideoAd", "广告价值上报"+ revenue);
            }
        });

        // Restores the persisted count before the first load, so the per-view Adjust events carry
        // on from the last session.
        SharePreferenceUtil prefs= SharePreferenceUtil.getNewInstance(mActivity);
        VideoCount = prefs.getInt("VideoCountNum",0);

        Log.d("RewardedVideoAd", "广告首次加载");
        load();
    }

    public void load(){
        report(2);
        _rewardedAd.loadAd();
    }

    public void showVideo(final Activity activity){
        // When no ad is ready, the game gets a failure result at once and a fresh load starts, so
        // a later request may succeed.
        if(_rewardedAd.isReady()){
            _rewardedAd.showAd(activity);
        }else{
            Log.d("RewardedVideoAd", "RewardedVideoAd: 广告未准备就绪");
            rewardFail();
            load();
        }

    }

    public void rewardSuccess(){
        report(4);
        // The game result, the count increase and its save all run on the game thread, after the
        // videoType 4 statistic is queued.
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                RDAppManager.pushVideoResult("0" );
                VideoCount++;
                String videoCount =   String.valueOf(VideoCount);
                // Only views one to five send an Adjust event; for example, the third reward looks
                // up the token stored under "videoNum3".
                if(VideoCount<=5){
                    adjustStatis(videoCount);
                }
                SharePreferenceUtil prefs=SharePreferenceUtil.getNewInstance(mActivity);
                    prefs.save("VideoCountNum",videoCount);
               }
        });

    }

    public void rewardFail(){
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                RDAppManager.pushVideoResult("1" );
            }
        });
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.d("RewardedVideoAd", " 广告加载成功");
        retryAttempt = 0;
        report                (3);
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.d("RewardedVideoAd", "广告加载失败");
        // Rewarded ad failed to load
        // We recommend retrying with exponentially higher delays up to a maximum delay (in this case 64 seconds)
        retryAttempt++;
        // The delay is 2 raised to the attempt count, with the exponent capped at 6, in seconds:
        // attempt 1 waits 2 s, attempt 3 waits 8 s, and attempt 6 or later waits 64 s.
        long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                load();
            }
        }, delayMillis );
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        Log.d("RewardedVideoAd", "广告展示成功");
        report(1);
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.d("RewardedVideoAd", "广告展示失败");
        // Rewarded ad failed to display. We recommend loading the next ad
        load();

        // The game is told the reward failed only after the replacement load is queued.
        rewardFail();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
        Log.d("RewardedVideoAd", "广告点击成功");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        Log.d("RewardedVideoAd", "广告展示隐藏成功");
        // Rewarded ad is hidden. Pre-load the next ad
        load();
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.d("RewardedVideoAd", "广告看完 领取奖励");
        // Rewarded ad was displayed and user should receive the reward
        rewardSuccess();
    }

    /**
     * Looks up the Adjust event token for a view number and tracks it.
     */
    public void adjustStatis(String videoCount){
        String token=Utils.getStringBykey(mActivity,"videoNum"+ videoCount);
        Log.d("adjustStatis", "RewardedVideoAd:" + token);
         trackAdjustEvent(token);
    }

    public void trackAdjustEvent(String token){
        // 创建一个AdjustEvent对象, 并将token传递进去
        AdjustEvent adjustEvent=new AdjustEvent(token);
        // 使用 trackEvent 方法, 把它传递到 SDK
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * Queues a video statistic on the game thread with status "0" and the given type as the
     * videoType entry.
     */
    public void report(final Number type){
        CocosHelper.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> value = new HashMap<>();
                value.put("videoType", type.toString());
                RDAppManager.pushVideoStaticsResult( "0", value );
            }
        });
    }
}
