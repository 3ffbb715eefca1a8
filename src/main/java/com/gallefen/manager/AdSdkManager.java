/*
 * Ad manager that owns a single rewarded-video wrapper and exposes it to the game, along with
 * event logging and the store review prompt. initAD must run before showVideoAd, because it
 * creates the wrapper that showVideoAd uses. Before showing a video it checks the network; when
 * offline it tells the player and reports failure to the game without touching the ad.
 */
package com.gallefen.manager;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.cocos.lib.CocosHelper;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.gallefen.ad.RewardedVideoAd;
import com.rdgame.app_base.ad.GameAdBase;
import com.rdgame.app_base.config.SdkConfig;
import com.rdgame.app_base.http.NetStateReceiverTool;
import com.rdgame.app_base.manager.RDAppManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSdkManager extends GameAdBase {
    private RewardedVideoAd _rewardVideo;

    @Override
    public void init(Activity activity, JSONObject config) {
        super.init(activity, config);
    }

    /**
     * Only the first entry of the "videoId" array is used. An empty array makes getString throw,
     * and that error is rethrown unchecked; a missing key leaves videoIds null.
     */
    public void initAD(JSONObject config){
        try {
            JSONArray videoIds = config.optJSONArray("videoId")    ;
            _rewardVideo = new RewardedVideoAd();
            _rewardVideo.initWithAdUnitIdentifier(videoIds.getString(0),mActivity);

        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    /**
     * Logs an event named eventName whose only parameter maps eventName to eventValue.
     */
    public void onEventObject(String eventName, String eventValue){
        Log.d("firebase statistics", "------------onEventObject------------ "+eventName+"-----------"+eventValue);
        HashMap<String, String> info =  new HashMap<>();
        info.put(eventName,eventValue);
        FIMPPlatformService.fimpfunLogEvent(eventName,info);
    }

    @Override
    public void showVideoAd() {
        System.out.println("【showVideoAd】------------------1-----------------");
        String offlineMessage="当前网络异常";

        // Picks the offline message by language number: "1" to "4" replace the text, while "0"
        // and any other value keep the initial text.
        switch (SdkConfig.CUR_SYSTEM_LANGUAGE_NUM){
            case "0":
                break;
            case "1":
                offlineMessage="當前網絡異常";
                break;
            case "2":
                offlineMessage="Current network abnormality";
                break;
            case "3":
                offlineMessage="現在ネットワークに異常があります";
                break;
            case "4":
                offlineMessage="현재 네트워크에 이상이 있습니다";
                break;
        }

        if (!NetStateReceiverTool.isNetworkAvailable(mActivity)){
            final String msg = offlineMessage;
            // The toast is shown on the UI thread, and then the failure result "1" is handed to
            // the game thread, the same result a failed show sends.
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
                    CocosHelper.runOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            RDAppManager.pushVideoResult("1" );
                        }
                    });
                }
            });
            return;
        }
        System.out.println("【showVideoAd】------------------2-----------------");
        _rewardVideo.showVideo(mActivity);
    }

    public void score(){
        Log.d("openGoogleScoreUI", "fimpfunReview================");
        // Opens the platform's review prompt over the current activity.
        FIMPPlatformService.fimpfunReview(mActivity);
    }
}
