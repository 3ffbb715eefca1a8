/*
 * Shows the account center as a set of buttons, and processClick handles each tap by view id.
 * Profile opens SdkProfileActivity, and the activity button opens the event URL from initResult in
 * SdkWebviewActivity. The service button opens chat through FIMPPlatformService.fimpfunChat.
 * Change-bind chooses between the bind screen and the guest-upgrade screen from the init data's
 * OAuth providers. Unlike SdkCenter, each screen is started from this activity.
 */
package com.example.funimpactsdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.manager.FunImpactManager;

import java.util.List;
import java.util.Objects;

public class SdkCenterActivity extends SdkBaseActivity {
    private TextView profile_button, change_bind_button, activity_button, service_button, logout_button;
    private ImageView close_image;
    /**
     * Static handle to the latest created instance. Each new creation replaces it; its destruction
     * clears it.
     */
    public static SdkCenterActivity centerActivity;
    @Override
    public int getLayoutId() {
        return R.layout.center;
    }

    @Override
    public void initViews() {
        centerActivity = this;
        profile_button = findViewById(R.id.profile_button);
        change_bind_button = findViewById(R.id.change_bind_button);
        activity_button = findViewById(R.id.activity_button);
        service_button = findViewById(R.id.service_button);
        logout_button = findViewById(R.id.logout_button);
        close_image = findViewById(R.id.close_image);
    }

    @Override
    public void initListener() {
        setOnClick(profile_button);
        setOnClick(change_bind_button);
        setOnClick(activity_button);
        setOnClick(service_button);
        setOnClick(logout_button);
        setOnClick(close_image);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.profile_button) {
            Intent intent = new Intent(this, SdkProfileActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.activity_button) {
            //活动
            try {
                if (null != FIMPPlatformService.initResult && null != FIMPPlatformService.initResult.getData() ) {
                    String url = FIMPPlatformService.initResult.getData().getGame().getGame_event_url();
                    // Objects.equals handles a null URL, so both null and "" skip the web view.
                    if (!Objects.equals(url, "") && url != null) {
                        Intent intent = new Intent(this, SdkWebviewActivity.class);
                        String title  = getString(R.string.center_activity);
                        intent.putExtra("url", url);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            } catch (SecurityException e) {
            }
        }else if (v.getId() ==R.id.service_button){
            //客服
            try {
                if (null != FIMPPlatformService.initResult && null != FIMPPlatformService.initResult.getData() ) {
                    // Chat opens with these fixed arguments; the init data is only checked for
                    // presence, not read.
                    String game_chatbot_id = "";
                    String game_uid = "";
                    String group_id = "0";
                    String vip_level = "";
                    String server = "1";
                    FIMPPlatformService.fimpfunChat(this,game_chatbot_id,game_uid,group_id,vip_level,server);
                }
            } catch (SecurityException e) {
            }
        } else if (v.getId() ==R.id.change_bind_button){
            try {
                if (null != FIMPPlatformService.initResult && null != FIMPPlatformService.initResult.getData() ) {
                    // If the provider list includes "facebook" or "google", the bind screen opens
                    // with its back button shown and close hidden; otherwise the guest-upgrade
                    // screen opens.
                    List<String> oauth_providers = FIMPPlatformService.initResult.getData().getOauth_providers();
                    if (oauth_providers.contains("facebook") || oauth_providers.contains("google")){
                        Intent intent = new Intent(this, SdkBindAccActivity.class);
                        intent.putExtra("is_hide_back", false);
                        intent.putExtra("is_hide_close", true);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, SdkGuestAccountUpgradeActivity.class);
                        startActivity(intent);
                    }
                }
            } catch (SecurityException e) {
            }
        } else if (v.getId() == R.id.logout_button) {
            FunImpactManager.getInstance().handleLogout();
            finish();
        }else if (v.getId()== R.id.close_image){
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Cleared only when the static handle still points at this instance, so a newer instance's
        // handle survives.
        if (centerActivity == this) {
            centerActivity = null;
        }
        super.onDestroy();
    }
}
