/*
 * Singleton that turns login, login-cancel and logout outcomes into the shared logged-in flag,
 * stored preferences and caller callbacks. handleLoginSuccess marks the user logged in, saves the
 * access token under "loginToken", notifies the login callback and then fires the login-complete
 * event, in that order. handleLogout and handleLoginCancel both reset the flag to guest, but only
 * logout also clears cached preference data. Each callback is a single field, so setting a new one
 * replaces the old, and a null callback just skips notification.
 */
package com.example.funimpactsdk.manager;

import com.example.funimpact_base.cache.FunImpactDataCache;
import com.example.funimpact_base.config.SdkTools;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.callback.LogincallBack;
import com.example.funimpactsdk.callback.LogoutcallBack;
import com.example.funimpactsdk.config.SdkEventsUtil;
import com.example.funimpactsdk.config.SdkPreferencesUtils;

/**
 * 登录事件管理类
 */
public class FunImpactManager {

    //登录 callback
    public LogincallBack mLoginCallBack;
    // 登出 callback
    private LogoutcallBack mLogoutCallBack;

    // 单例模式 (静态实例，使用懒加载)
    private static volatile FunImpactManager instance;

    // 私有构造函数，禁止外部实例化
    private FunImpactManager() {
    }

    /**
     * 提供全局访问点
     * 线程安全的双重检查锁定单例模式
     */
    public static FunImpactManager getInstance() {
        // Double-checked locking: the outer check skips the lock once the instance exists, the
        // inner check stops two threads that both saw null from building two instances, and
        // volatile keeps other threads from seeing a partly constructed object.
        if (instance == null) {
            synchronized (FunImpactManager.class) {
                if (instance == null) {
                    instance = new FunImpactManager();
                }
            }
        }
        return instance;
    }

    public void setLogoutCallBack(LogoutcallBack logoutCallBack) {
        this.mLogoutCallBack = logoutCallBack;
    }

    public void setLoginCallBack(LogincallBack callBack) {
        this.mLoginCallBack = callBack;
    }

    /**
     * 处理退出逻辑
     */
    public void handleLogout() {

        //设置游客
        FunImpactDataCache.setLogin(false);
        //登出清除缓存
        SdkPreferencesUtils.logoutClearData(SdkTools.getApp());

        //回调
        if (this.mLogoutCallBack != null) {
            this.mLogoutCallBack.onLogoutSuccess(true);
        }
    }

    /**
     * 处理登录逻辑
     */
    public void handleLoginSuccess(String userId, String accessToken) {
        //设置已登录
        FunImpactDataCache.setLogin(true);
        // The token is stored before the login callback runs.
        SdkPreferencesUtils.saveValueWithKey("loginToken", accessToken, FIMPPlatformService.mActivity);
        //登录回调
        if (this.mLoginCallBack != null) {
            this.mLoginCallBack.onLoginSuccess(userId, accessToken);
        }

        //登录完成 进入游戏之前调用
        SdkEventsUtil.eventLoginComplete();
    }

    /**
     * 处理取消登录逻辑
     */
    public void handleLoginCancel() {
        //设置游客
        FunImpactDataCache.setLogin(false);
        //登录回调
        if (this.mLoginCallBack != null) {
            this.mLoginCallBack.onLoginCancel(true);
        }
    }

}
