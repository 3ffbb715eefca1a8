package com.example.funimpactsdk.config;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.example.funimpact_base.config.SdkTools;
import com.example.funimpact_base.utils.FunImpactAppManager;
import com.example.funimpactsdk.base.FIMPPlatformService;

public class SdkToastUtil {
    /**
     * 显示一个短时间的 Toast 消息。
     *
     * 依次使用 Application、当前 Activity、FIMPPlatformService.mActivity 的 Context。
     *
     * @param message 要显示的消息文本。
     */
    public static void showToast(String message) {
       // 获取全局的 Application 对象
        Context context = SdkTools.getApp();
        if (context != null) {
            // 安全地显示 Toast
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else if (FunImpactAppManager.getInstance().currentActivity() != null) {
            // 如果 Application 对象为空，使用当前 Activity 的 Context
            Toast.makeText(FunImpactAppManager.getInstance().currentActivity().getApplicationContext()
                    , message, Toast.LENGTH_SHORT).show();
        }else {
            if (FIMPPlatformService.mActivity != null) {
                // 如果 没有 Activity 的 Context
                Toast.makeText(FIMPPlatformService.mActivity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 在一个带 Looper 的新线程中显示一个短时间的 Toast 消息。
     * Toast 显示并隐藏后（3.5 秒）退出 Looper，线程随之结束。
     *
     * @param message 要显示的消息文本。
     */
    public static void showToastSync(String message) {
       new Thread(()-> {
           Looper.prepare(); // 初始化 Looper
           // 使用 Handler 将消息显示操作发送到本线程的 Looper
           Handler handler = new Handler(Looper.myLooper());
           handler.post(() -> showToast(message));
           handler.postDelayed(() -> Looper.myLooper().quitSafely(), 3500);
           Looper.loop(); // 启动 Looper
       }).start();
    }
}
