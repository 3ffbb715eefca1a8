/*
 * Application class that maps the device locale to the language code and number stored in
 * SdkConfig when the process starts. It also initializes FIMPPlatformService and the AppLovin MAX
 * SDK in initAdSdk. The language values are static fields, so later readers see whatever onCreate
 * set here.
 */
package com.gallefen.application;

import android.util.Log;

import com.agent.google_qd.R;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.rdgame.app_base.application.ApplicationBase;
import com.rdgame.app_base.config.SdkConfig;

import java.util.Locale;

public class GameSDKApplication extends ApplicationBase {


    @Override
    public void onCreate() {
        super.onCreate();

        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        //判断当前系统语言，默认为英语
        if(language.equals("zh")){
            String script = locale.getScript();
            Log.e("test", script);
            if(script.equals("Hans") || (script.isEmpty() && country.equals("CN"))){
                SdkConfig.CUR_SYSTEM_LANGUAGE = "cn";
                SdkConfig.CUR_SYSTEM_LANGUAGE_NUM = "0";
            }else if(script.equals("Hant")){
                SdkConfig.CUR_SYSTEM_LANGUAGE = "tc";
                SdkConfig.CUR_SYSTEM_LANGUAGE_NUM = "1";
            }else{
                SdkConfig.CUR_SYSTEM_LANGUAGE = "tc";
                SdkConfig.CUR_SYSTEM_LANGUAGE_NUM = "1";
            }
        }else if(language.equals("ja")){
            SdkConfig.CUR_SYSTEM_LANGUAGE = "ja";
            SdkConfig.CUR_SYSTEM_LANGUAGE_NUM = "3";
        }else if(language.equals("ko")){
            SdkConfig.CUR_SYSTEM_LANGUAGE = "ko";
            SdkConfig.CUR_SYSTEM_LANGUAGE_NUM = "4";
        }else{
            SdkConfig.CUR_SYSTEM_LANGUAGE = "en";
            SdkConfig.CUR_SYSTEM_LANGUAGE_NUM = "2";
        }
        System.out.println("系统语言=="+language+",地区=="+country+"成功设置语言为======,"+SdkConfig.CUR_SYSTEM_LANGUAGE);
    }

    @Override
    protected void initAdSdk() {
        Log.d("initAdSdk", "Funimpact相关参数的初始化开始=========================");
        // Passes the Adjust token, the Facebook app id, and a flag that is true only when the
        // adJustOpen string resource is exactly "true".
        FIMPPlatformService.initFIMPApplication(this,getString(R.string.adjust_token),getString(R.string.facebook_app_id),getString(R.string.adJustOpen).equals("true"));
        Log.d("initAdSdk", "Funimpact相关参数的初始化结束========================="+getString(R.string.adJustOpen).equals("true"));


        Log.d("initAdSdk", "MAX相关参数的初始化开始=========================");
        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder(getString(R.string.max_key_id))
                        .setMediationProvider( "max" )
                        .build();

        // Initialization completes asynchronously, and the listener only logs, so this method does
        // not wait for MAX to be ready.
        AppLovinSdk.getInstance( this ).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration)
            {
                Log.d("initAdSdk", "MAX相关参数的初始化结束=========================");
            }
        } );

        // Verbose logging is set on the same shared SDK instance right after initialize is called.
        AppLovinSdk.getInstance( this ).getSettings().setVerboseLogging( true );
    }

}
