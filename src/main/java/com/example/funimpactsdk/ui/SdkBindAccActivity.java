/*
 * Screen that links Google or Facebook accounts to the signed-in user, or opens the
 * official-account upgrade screen. Each time it resumes it fetches "users/me" and disables the
 * button of every provider already listed in the user's social accounts. Tapping a provider signs
 * out of it and starts a new sign-in. The resulting token and user id, which arrive through
 * onActivityResult for Google or the listener methods for Facebook, are posted to
 * "users/me/connect/<provider>", and a successful link closes the screen. Intent extras decide
 * whether the back and close buttons are shown.
 */
package com.example.funimpactsdk.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.example.funimpact.R;
import com.example.funimpact_base.KLog;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.HandlerUtil;
import com.example.funimpactsdk.config.SdkConstants;
import com.example.funimpactsdk.config.SdkFacebookLogin;
import com.example.funimpactsdk.config.SdkGoogleLogin;
import com.example.funimpactsdk.config.SdkLoadingDialog;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.model.SdkLinkAccount;
import com.example.funimpactsdk.model.SdkUserProfile;
import com.example.funimpactsdk.utils.FunImpactUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.List;
import java.util.Map;

/**
 * 绑定账号页面
 */
public class SdkBindAccActivity extends SdkBaseActivity implements SdkFacebookLogin.FacebookLoginListener{

    // 按钮
    private ImageView back_image;//返回按钮
    private ImageView close_image;//关闭按钮
    private CardView bind_facebook_btn;//绑定 facebook
    private CardView bind_google_btn;//绑定 google
    // 绑定文案
    private TextView bind_facebook_tip;
    private TextView bind_google_tip;
    private TextView bind_official_tip;


    //Google登录
    private SdkGoogleLogin libGoogleLogin;
    private SdkFacebookLogin facebookLogin;
    // 绑定 官方
    private CardView bind_official_btn;//绑定 官方
    private SdkLoadingDialog mmLoading;
    /**
     * Last parsed link response, replaced on each link attempt.
     */
    private SdkLinkAccount linkAccount;


    @Override //child implement xml_id
    public int getLayoutId() {
        return R.layout.bind;
    }

    @Override
    public void initViews() {
        // 控件
        back_image = findViewById(R.id.back_image);
        close_image = findViewById(R.id.close_image);

        Intent intent = getIntent();
        // 获取布尔值
        boolean is_hide_back = intent.getBooleanExtra("is_hide_back", false);
        // Defaults when the extras are absent: the back button stays visible (false) and the close
        // button is hidden (true).
        boolean is_hide_close = intent.getBooleanExtra("is_hide_close", true);

        // 根据布尔值隐藏按钮
        if (is_hide_close) {
            close_image.setVisibility(View.GONE);//隐藏关闭按钮
        }
        if (is_hide_back) {
            back_image.setVisibility(View.GONE);//隐藏返回按钮
        }
        bind_facebook_btn = findViewById(R.id.bind_facebook_btn);
        bind_google_btn = findViewById(R.id.bind_google_btn);


        bind_facebook_tip = findViewById(R.id.bind_facebook_tip);
        bind_google_tip = findViewById(R.id.bind_google_tip);
        bind_official_tip = findViewById(R.id.bind_official_tip);

        //Google登录 配置
        libGoogleLogin = new SdkGoogleLogin();
        // Google sign-in is set up here, before any click can call signOut or signInWithGoogle on
        // it.
        libGoogleLogin.initGoogleSignIn(SdkBindAccActivity.this);


        // This activity is passed as the listener, so Facebook results return through
        // onFacebookLoginSuccess, onFacebookLoginCancel and onFacebookLoginError.
        facebookLogin = new SdkFacebookLogin(SdkBindAccActivity.this, this);

        bind_official_btn = findViewById(R.id.bind_official_btn);


    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first, so coming back from a sign-in or the upgrade
        // screen re-reads the bound providers; each call shows a new loading dialog.
        getUserProfileWithURL();

    }

    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(close_image);
        setOnClick(bind_facebook_btn);
        setOnClick(bind_google_btn);
        setOnClick(bind_official_btn);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.back_image){
            // 点击返回
            finish();
            return;
        } else if (v.getId() == R.id.close_image) {
            // 点击关闭
            finish();
            return;
        } else if (v.getId() == R.id.bind_facebook_btn) {
            facebookLogin();
        } else if (v.getId() == R.id.bind_google_btn) {
            googleLogin();
        } else if (v.getId() == R.id.bind_official_btn) {
            bindOfficial();
        }
    }

    /**
     * Facebook登录
     */
    private void facebookLogin(){
        //Facebook登出
        facebookLogin.logout();
        //Facebook登录拉去
        facebookLogin.login();
    }

    /**
     * Google登录 登录拉去
     */
    private void googleLogin(){
        // Signs out before signing in, and the result comes back in onActivityResult under
        // SdkConstants.RC_SIGN_IN.
        libGoogleLogin.signOut();
        libGoogleLogin.signInWithGoogle(SdkBindAccActivity.this);
    }

    /**
     * 官方登录 直接跳转
     */
    private void bindOfficial(){
        // Opens the upgrade screen on top of this one; when it returns, this screen refreshes in
        // onResume.
        startActivity(new Intent(SdkBindAccActivity.this, SdkGuestAccountUpgradeActivity.class));
    }

    private void getUserProfileWithURL() {


        mmLoading = new SdkLoadingDialog.Builder(this)
                .setMessage(this.getString(R.string.logging_in_title))
                .create();
        mmLoading.show();

        // 获取用户信息
        FIMPRequest.getUserProfileWithURL("users/me", new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String resultContent) {
                // The dialog is closed before parsing, so it also closes when the response is not
                // JSON or reports an error status.
                mmLoading.dismiss();

                // 检查 resultContent 是否有效
                    if (FunImpactUtils.isJson(resultContent)) {
                        // 继续处理 resultContent 为有效 JSON 的情况
                        SdkUserProfile userProfile = new Gson().fromJson(resultContent, SdkUserProfile.class);

                        int status = userProfile.getStatus();

                        // Only status 1 updates the buttons, and it does so through
                        // HandlerUtil.runOnUiThread because Android views may only be changed on
                        // the main thread. Any other status shows the server's message.
                        if (status == 1) {
                            // 在主线程更新绑定状态
                            HandlerUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // The list is untyped, so each entry is checked to be a Map
                                    // before its "provider" value is read. Non-map entries and
                                    // providers other than "google" and "facebook" are ignored.
                                    List social_accounts =  userProfile.getData().getUser().getSocial_accounts();

                                    if (social_accounts != null && !social_accounts.isEmpty()){
                                        // 绑定状态
                                        for (Object social_account : social_accounts) {
                                            if (social_account instanceof Map) {
                                                Map<String, Object> socialAccountMap = (Map<String, Object>) social_account;
                                                Object provider = socialAccountMap.get("provider");
                                                // 处理 provider 的值
                                                // facebook
                                                // google
                                                if("google".equals(provider)){

                                                    //绑定
                                                    bind_google_btn.setEnabled(false);
                                                    // A bound provider's button is disabled and its tip
                                                    // text changed. Nothing here enables a button again,
                                                    // so a later refresh can only add disabled buttons.
                                                    bind_google_tip.setText(getString(R.string.already_bind));

                                                }else if("facebook".equals(provider)){
                                                    //绑定
                                                    bind_facebook_btn.setEnabled(false);
                                                    bind_facebook_tip.setText(getString(R.string.already_bind));
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        } else {

                            SdkToastUtil.showToastSync(userProfile.getMessage());
                        }
                    } else {
                        // 处理 resultContent 不是有效 JSON 的情况
                        KLog.e("FIMPPlatformService", "无效的响应格式: " + resultContent);
                    }


            }

            @Override
            public void onFailure(Exception e) {
                // On failure the dialog closes and a generic network error is shown, and the
                // button states stay as they were.
                mmLoading.dismiss();
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });


    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the Google request code is decoded here, but every result, Google's included, is
        // also forwarded to facebookLogin.
        if (requestCode == SdkConstants.RC_SIGN_IN) {
            // Google登录传递
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            // 处理Google登录结果
            handleSignInResult(task);
        }

        // facebook登录传递
        if (facebookLogin != null){
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * GG登录处理
     * @param completedTask GG登录
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // 登录成功
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // Takes Google's account id and id token. Note that linkAccountWithType expects the
            // token before the user id.
            String id = account.getId();
            String idToken = account.getIdToken();

            linkAccountWithType("google",idToken,id);

            KLog.d("googleLogin","handleSignInResult: =="+idToken);

        } catch (ApiException e) {
            // 登录失败
            KLog.w("登录失败", "signInResult:failed code=" + e.getStatusCode());
            // Status code 12501 is shown as a cancel toast and every other code as an error toast;
            // no link request is made in either case.
            SdkToastUtil.showToast(e.getStatusCode() == 12501 ? "onLoginCancel" : "onLoginError");
        }
    }

    /**
     * 绑定账户
     * @param accountType 账号类型 google/facebook
     * @param token 第三方登录token
     * @param userId 第三方用户id
     */
    private void linkAccountWithType(String accountType,String token,String userId) {

        // Only a SecurityException thrown while the request is being started is caught and logged;
        // failures reported later go to onFailure instead.
        try {
            // The provider name becomes part of the path, so "google" gives
            // "users/me/connect/google"; the empty string is passed unchanged as the fourth
            // argument.
            FIMPRequest.linkAccountWithURL("users/me/connect/"+accountType,userId,token,"", new FIMPRequest.ResultCallBack() {
                @Override
                public void onSuccess(String resultContent) {
                    Gson gson = new Gson();
                    linkAccount = gson.fromJson(resultContent, SdkLinkAccount.class);

                    // The server's message is shown either way, but only status 1 closes this
                    // screen; otherwise the user stays and can try again.
                    if (linkAccount.getStatus() != 1){

                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                    }else {

                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                        finish();

                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SdkToastUtil.showToastSync(getString(R.string.network_error));
                }
            });

        } catch (SecurityException e) {
            // 处理SecurityException异常
            KLog.d("SecurityException","linkAccountWithType: =="+e.getMessage());
        }
    }

    //Facebook 回调
    @Override
    public void onFacebookLoginSuccess(String token, String userId) {
        // Facebook's token and user id are passed in the order linkAccountWithType expects.
        linkAccountWithType("facebook",token,userId);
    }

    @Override
    public void onFacebookLoginCancel() {
        // Cancel and error only show a toast, and no link request follows.
        SdkToastUtil.showToast("onLoginCancel");
    }

    @Override
    public void onFacebookLoginError(String error) {
        SdkToastUtil.showToast("onLoginError");
    }
}
