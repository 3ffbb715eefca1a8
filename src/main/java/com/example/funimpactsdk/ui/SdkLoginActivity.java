/*
 * Runs the SDK login screen, which offers guest, account, Facebook and Google sign-in. initViews
 * binds the buttons, creates the Google and Facebook helpers, hides third-party buttons according
 * to the providers listed in FIMPPlatformService.initResult, and shows the SDK version. A guest
 * tap posts straight to the guest endpoint. Google results arrive in onActivityResult and Facebook
 * results through the listener methods, and both then go to login3rdWithType. On a response with
 * status 1, the parsed result is kept in FIMPPlatformService.loginResult, FunImpactManager is told
 * of the success, and the screen finishes; any other status shows the server message, and pressing
 * back reports a cancel.
 */
package com.example.funimpactsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;

import com.example.funimpact.R;
import com.example.funimpact_base.KLog;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.SdkConstants;
import com.example.funimpactsdk.config.SdkEventsUtil;
import com.example.funimpactsdk.config.SdkFacebookLogin;
import com.example.funimpactsdk.config.SdkGoogleLogin;
import com.example.funimpactsdk.config.SdkLoadingDialog;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.model.SdkAccountInfo;
import com.example.funimpactsdk.model.SdkLoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Facebook sign-in outcomes come back through the three FacebookLoginListener methods implemented
 * below.
 */
public class SdkLoginActivity extends SdkBaseActivity implements SdkFacebookLogin.FacebookLoginListener{
    /**
     * Set in initViews to the most recently created instance so other screens can reach this one;
     * cleared when that instance is destroyed.
     */
    public static SdkLoginActivity loginActivity;
    private TextView guest_login;
    private TextView account_login;
    private TextView login_facebook;
    private TextView login_google;
    private TextView tv_version;
    private LinearLayout llOtherLogin;
    private SdkLoadingDialog mmLoading;
    public static SdkLoginResult loginResult;
    private ActivityResultLauncher<Void> signInActivityResultLauncher;
    private SdkGoogleLogin libGoogleLogin;
    private SdkFacebookLogin facebookLogin;
    List<SdkAccountInfo> data=new ArrayList<>() ;
    /**
     * The manager hears of the cancel before the default back handling closes the screen.
     */
    @Override
    public void onBackPressed() {
        KLog.d("LoginActivity", "Back button pressed, Login Activity is disappearing");
        FunImpactManager.getInstance().handleLoginCancel(); // 登录取消
        super.onBackPressed();
    }
    @Override
    public int getLayoutId() {
        return R.layout.login;
    }

    @Override
    public void initViews() {
        loginActivity=this;
        guest_login = findViewById(R.id.guest_login);
        account_login=findViewById(R.id.account_login);
        login_facebook=findViewById(R.id.login_facebook);
        login_google=findViewById(R.id.login_google);
        tv_version=findViewById(R.id.tv_version);
        llOtherLogin=findViewById(R.id.ll_other_login);
        // The Google helper is initialised with this activity. The Facebook helper receives this
        // activity, which also serves as its listener.
        libGoogleLogin = new SdkGoogleLogin();
        libGoogleLogin.initGoogleSignIn(this);
        facebookLogin = new SdkFacebookLogin(this,this);
        try {//有info值并且具备以下条件才继续
            // Buttons stay visible unless the provider list says otherwise. For example,
            // ["google"] hides only Facebook, ["facebook"] hides only Google, and [] hides the
            // whole third-party row. A missing init result or a null list leaves everything shown,
            // and an exception keeps whatever visibility was already set.
            if (FIMPPlatformService.initResult != null && FIMPPlatformService.initResult.getData() != null)  {
                List<String> oauth=FIMPPlatformService.initResult.getData().getOauth_providers();
                if (oauth != null) {
                    if (oauth.contains("google") && !oauth.contains("facebook")) {
                        login_facebook.setVisibility(View.GONE);
                    }
                    if (oauth.contains("facebook") && !oauth.contains("google")) {
                        login_google.setVisibility(View.GONE);
                    }
                    if (!oauth.contains("facebook") && !oauth.contains("google")) {
                        llOtherLogin.setVisibility(View.GONE);
                    }
                }
            }
        }catch ( Exception e){}
        // 显示SDK版本号
        tv_version.setText(SdkConstants.SDK_VERSION);

    }

    @Override
    public void initListener() {
      setOnClick(guest_login);
      setOnClick(account_login);
      setOnClick(login_facebook);
      setOnClick(login_google);
    }
    @Override
    public void processClick(View v) {
        if (v.getId()==R.id.guest_login){
            // 记录Guest登录事件
            SdkEventsUtil.eventGuestLogin();
            guest_loginMethod();
        }else if (v.getId()==R.id.account_login){
            startActivity(new Intent(SdkLoginActivity.this, SdkAccountLoginActivity.class));
        }else if (v.getId()==R.id.login_facebook){
            // 记录Facebook登录事件（开始登录）
            SdkEventsUtil.eventFacebookAccountLogin();
            facebookLogin();
        }else if (v.getId()==R.id.login_google){
            // 记录Google登录事件（开始登录）
            SdkEventsUtil.eventGoogleAccountLogin();
            googleLogin();
        }
    }

    //--------------------------------------游客登录-----------------------------------------
    private void guest_loginMethod() {
        // The dialog is kept in a field so that both request callbacks can close it.
        mmLoading = new SdkLoadingDialog.Builder(this)
                .setMessage(getString(R.string.logging_in_title))
                .create();
        mmLoading.show();

        FIMPRequest.guestLoginWithURL("auth/guest-login", new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                // 安全关闭Loading弹窗
                safeDismiss(mmLoading);

                // The response is parsed and stored in the shared loginResult before the status is
                // checked, so a rejected login still replaces the earlier shared value that other
                // screens read.
                FIMPPlatformService.loginResult=new Gson().fromJson(result, SdkLoginResult.class);
                //判断code
                if (FIMPPlatformService.loginResult.getStatus()==1){
                    SdkLoginResult.DataBean userData=FIMPPlatformService.loginResult.getData();
                    //  使用SDK统一方法处理登录成功
                    FunImpactManager.getInstance().handleLoginSuccess(userData.getUser_id(),userData.getAccess_token());
                    //  关闭SDK登录页面
                    finish();
                    
                }else{
                    SdkToastUtil.showToastSync(FIMPPlatformService.loginResult.getMessage());
                }

            }
            
            // A failure closes the dialog and shows a network error.
            @Override
            public void onFailure(Exception e) {
                // 安全关闭Loading弹窗（失败时也需要关闭）
                safeDismiss(mmLoading);
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
            
        });

    }

    //----------------------------------------其他登录方式-----------------------------------

    /**
     * Google 登录
     */
    private void googleLogin() {
        // Each tap signs out first and then starts sign-in. The result is expected in
        // onActivityResult under SdkConstants.RC_SIGN_IN.
        libGoogleLogin.signOut();
        libGoogleLogin.signInWithGoogle(SdkLoginActivity.this);
    }

    /**
     * Facebook 登录
     */
    private void facebookLogin() {
        // The Facebook helper is logged out and then logged in again. Its outcome arrives through
        // the listener methods, which are fed by onActivityResult forwarding.
        facebookLogin.logout();
        facebookLogin.login();
    }


    //--------------------------------------其他登录个方式回调-----------------------------------
    /**
     * 安全关闭Dialog，避免Activity已销毁时关闭Dialog抛出异常
     */
    public static void safeDismiss(Dialog dialog) {
        // Nothing happens for a null or hidden dialog. If the dialog's context is an Activity that
        // is finishing or destroyed, it is left alone. If that Activity is alive, the dismiss
        // happens and an IllegalArgumentException is logged instead of thrown. A non-Activity
        // context is dismissed without any check. The method is public and static, so other
        // screens can reuse it.
        if (dialog != null && dialog.isShowing()) {
            // 获取Dialog的上下文（通常是它所属的Activity）
            Context context = dialog.getContext();

            // 检查context是否是Activity，并且Activity是否已销毁
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    // 仅在Activity未销毁时才尝试关闭Dialog
                    try {
                        dialog.dismiss();
                    } catch (IllegalArgumentException e) {
                        // 捕获可能的异常（如窗口已分离）
                        Log.w("DialogUtils", "安全捕获窗口异常: " + e.getMessage());
                    }
                }
            } else {
                // 如果不是Activity，直接关闭（可能是其他类型的Context）
                dialog.dismiss();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RC_SIGN_IN goes to the Google handler. Every result, whatever its request code, is
        // also passed to the Facebook helper.
        if (requestCode == SdkConstants.RC_SIGN_IN) {
            handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
        if (facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode,resultCode,data);
        }
    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in fails or is cancelled. That case is
            // logged and shown as Facebook's are (12501 is a cancelled sign-in).
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // The Google account id and ID token are sent in the same token-then-id order that the
            // Facebook path uses.
            String googleUID = account.getId();
            String googleToken = account.getIdToken();
            KLog.d("Google登录的结果", "===id==" + googleUID);
            login3rdWithType("google",googleToken,googleUID);

        } catch (ApiException e) {
            KLog.w("登录失败", "signInResult:failed code=" + e.getMessage());
            SdkToastUtil.showToast(e.getStatusCode() == 12501 ? "onLoginCancel" : "onLoginError");
        }
    }

    @Override
    public void onFacebookLoginSuccess(String token, String userId) {
        // The arguments are swapped into login3rdWithType's order of type, token, then id.
        login3rdWithType("facebook",token,userId);
    }

    @Override
    public void onFacebookLoginCancel() {
        // Cancel and error both show fixed text, and the error detail passed in is not displayed.
        SdkToastUtil.showToast("onLoginCancel");
    }

    @Override
    public void onFacebookLoginError(String error) {
        SdkToastUtil.showToast("onLoginError");
    }
    //-----第三方登录----

    private void login3rdWithType(String loginWith,String token,String id) {

        // Success handling matches guest login: store the shared result, report success on status
        // 1, and finish. A failure is logged and shown as a network error.
        FIMPRequest.login3rdWithURL("auth/social-login",loginWith,token,id,new FIMPRequest.ResultCallBack() {
            // No loading dialog is shown for this request, so none needs closing in either
            // callback.
            @Override
            public void onSuccess(String result) {
                // As with guest login, the shared result is overwritten even when the status is
                // not 1.
                FIMPPlatformService.loginResult=new Gson().fromJson(result, SdkLoginResult.class);
                //判断code
                if (FIMPPlatformService.loginResult.getStatus()==1){
                    SdkLoginResult.DataBean userData=FIMPPlatformService.loginResult.getData();
                    //  使用SDK统一方法处理登录成功
                    FunImpactManager.getInstance().handleLoginSuccess(userData.getUser_id(),userData.getAccess_token());
                    //  关闭SDK登录页面
                    finish();

                }else{
                    SdkToastUtil.showToastSync(FIMPPlatformService.loginResult.getMessage());
                }

            }
            @Override
            public void onFailure(Exception e) {
                KLog.d("login3rdonFailure", "onFailure: =="+e.getMessage());
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }

        });
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only if it still points to this instance, so a newer login screen
        // created before this one is destroyed keeps its reference.
        if (loginActivity == this) {
            loginActivity = null;
        }
        super.onDestroy();
    }
}
