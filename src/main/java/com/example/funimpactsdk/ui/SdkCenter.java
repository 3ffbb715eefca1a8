/*
 * Shows the account center as a list whose rows carry event-name strings, and dispatches each tap
 * on that string. Profile, change-password and official-bind open screens started from
 * FIMPPlatformService.mActivity. The activity and support rows open SdkWebviewActivity with URLs
 * read from FIMPPlatformService.initResult. For Facebook and Google binds, the login helpers run
 * first. Their results come back through onFacebookLoginSuccess or onActivityResult and end in
 * linkAccountWithType. Delete asks for confirmation before calling "users/me". Logout, a
 * successful delete and a successful link all log out or close the center.
 */
package com.example.funimpactsdk.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.funimpact.R;
import com.example.funimpact_base.KLog;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.callback.Dialoglistener;
import com.example.funimpactsdk.config.SdkConstants;
import com.example.funimpactsdk.config.SdkDialogUtils;
import com.example.funimpactsdk.config.SdkFacebookLogin;
import com.example.funimpactsdk.config.SdkGoogleLogin;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.model.SdkCenterItem;
import com.example.funimpactsdk.model.SdkDelAccount;
import com.example.funimpactsdk.model.SdkLinkAccount;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * Implements the Facebook listener so that SdkFacebookLogin, built with this activity as its
 * listener, reports login outcomes back here.
 */
public class SdkCenter extends SdkBaseActivity implements SdkFacebookLogin.FacebookLoginListener{
    private ListView listView;
    private SdkLinkAccount linkAccount;
    private SdkGoogleLogin libGoogleLogin;
    private SdkFacebookLogin facebookLogin;
    public static SdkCenter centerActivity;
    private SdkDelAccount delAccount;
    private ImageView close_image;
    @Override
    public int getLayoutId() {
        return R.layout.center_view;
    }

    @Override
    public void initViews() {
        // Static handle to the latest created instance. Each new creation replaces it; its
        // destruction clears it.
        centerActivity = this;
        listView = findViewById(R.id.social_list);
        close_image = findViewById(R.id.close_image);
        // Both login helpers are prepared when the screen is built, so they are ready before any
        // bind row is tapped.
        libGoogleLogin = new SdkGoogleLogin();
        libGoogleLogin.initGoogleSignIn(this);
        facebookLogin = new SdkFacebookLogin(this, this);
    }

    @Override
    public void initListener() {
        // List order is the on-screen order, and the click handler looks rows up by position in
        // this same list. Each event name must match a string in the dispatch below, and
        // "deleteAccount" must also match the adapter's check.
        ArrayList<SdkCenterItem> items = new ArrayList<>();
        items.add(new SdkCenterItem( getString(R.string.center_profile), "isAccountInfo", R.drawable.account_info));
        items.add(new SdkCenterItem( getString(R.string.center_change_pwd), "changePassword", R.drawable.changepwd));
        items.add(new SdkCenterItem( getString(R.string.center_activity), "activity", R.drawable.activity));
        items.add(new SdkCenterItem( getString(R.string.center_service), "customerService", R.drawable.customer_ser));
        items.add(new SdkCenterItem( getString(R.string.bind_facebook), "linkFacebook", R.drawable.link_facebook));
        items.add(new SdkCenterItem( getString(R.string.bind_google), "linkGoogle", R.drawable.link_google));
        items.add(new SdkCenterItem( getString(R.string.bind_official), "linkOfficial", R.drawable.link_office));
        items.add(new SdkCenterItem( getString(R.string.profile_del_account), "deleteAccount", R.drawable.del_account));
        items.add(new SdkCenterItem( getString(R.string.center_logout), "logout", R.drawable.logout));

        SdkCenterAdapter adapter = new SdkCenterAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setSelector(android.R.color.transparent);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Dispatch uses the event name rather than the position, so reordering rows does not
            // change what each row does.
            SdkCenterItem selectedItem = items.get(position);
            // 根据事件字符串执行相应的操作
            if (selectedItem.getEventName().equals("isAccountInfo")) {
                // Screens are started from FIMPPlatformService.mActivity, not from this center, so
                // they launch in that activity's context.
                Intent intent = new Intent(FIMPPlatformService.mActivity, SdkProfile.class);
                FIMPPlatformService.mActivity.startActivity(intent);
            } else if (selectedItem.getEventName().equals("changePassword")) {
                Intent intent = new Intent(FIMPPlatformService.mActivity, SdkChangePwdActivity.class);
                FIMPPlatformService.mActivity.startActivity(intent);
            } else if (selectedItem.getEventName().equals("activity")) {
                try {
                    // Nothing opens when init data is missing or the event URL is null or empty.
                    if (null != FIMPPlatformService.initResult && null != FIMPPlatformService.initResult.getData() ) {
                        String url = FIMPPlatformService.initResult.getData().getGame().getGame_event_url();
                        if (url != null && !url.isEmpty()) {
                            Intent intent = new Intent(FIMPPlatformService.mActivity, SdkWebviewActivity.class);
                            String title  = getString(R.string.center_activity);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            FIMPPlatformService.mActivity.startActivity(intent);
                        }
                    }
                } catch (SecurityException e) {
                }
            } else if (selectedItem.getEventName().equals("customerService")) {
                try {
                    // Uses the same guard as the events row but reads the support URL; when no URL
                    // is found, nothing opens.
                    if (null != FIMPPlatformService.initResult && null != FIMPPlatformService.initResult.getData() ) {
                        String url = FIMPPlatformService.initResult.getData().getGame().getGame_support_url();
                        if (url != null && !url.isEmpty()) {
                            Intent intent = new Intent(FIMPPlatformService.mActivity, SdkWebviewActivity.class);
                            String title  = getString(R.string.center_service);
                            intent.putExtra("url", url);
                            intent.putExtra("title", title);
                            FIMPPlatformService.mActivity.startActivity(intent);
                        }
                    }
                } catch (SecurityException e) {
                }
            } else if (selectedItem.getEventName().equals("linkFacebook")) {
                KLog.e("TAG","linkFacebook");
                facebookLogin();
            } else if (selectedItem.getEventName().equals("linkGoogle")) {
                KLog.e("TAG","linkGoogle");
                googleLogin();
            }else if (selectedItem.getEventName().equals("linkOfficial")) {
                KLog.e("TAG","linkOfficial");
                Intent intent = new Intent(FIMPPlatformService.mActivity, SdkBindOfficialActivity.class);
                FIMPPlatformService.mActivity.startActivity(intent);
            }else if (selectedItem.getEventName().equals("deleteAccount")) {
                KLog.e("TAG","deleteAccount");
                clickDeleteAccount();
            }else if (selectedItem.getEventName().equals("logout")) {
                KLog.e("TAG","logout");
                // The manager's logout handler runs before the center closes.
                FunImpactManager.getInstance().handleLogout();
                finish();
            } else if (selectedItem.getEventName().equals("officialPay")) {
                KLog.e("TAG","officialPay");
                try {
                    if (null != FIMPPlatformService.initResult && null != FIMPPlatformService.initResult.getData() ) {
                        String url = FIMPPlatformService.initResult.getData().getGame().getStore_url();
                            if (url != null && !url.isEmpty()) {
                                Intent intent = new Intent(FIMPPlatformService.mActivity, SdkWebviewActivity.class);
                                intent.putExtra("url", url);
                                intent.putExtra("title", getString(R.string.official_store));
                                FIMPPlatformService.mActivity.startActivity(intent);
                            }
                        }
                } catch (SecurityException e) {
                }
            }
        });
        setOnClick(close_image);
    }

    /**
     * Signs out of the helper's Google session first so each bind begins a fresh sign-in; the
     * result is handled in onActivityResult when the request code equals SdkConstants.RC_SIGN_IN.
     */
    private void googleLogin(){
        libGoogleLogin.signOut();
        libGoogleLogin.signInWithGoogle(this);
    }

    /**
     * Logs out of Facebook before logging in again; a successful login arrives in
     * onFacebookLoginSuccess.
     */
    private void facebookLogin(){
        facebookLogin.logout();
        facebookLogin.login();
    }

    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Set the title and message
        builder.setTitle("提示")
                .setMessage("这是一个类似iOS的提示框")
                // Set the positive button action
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                    }
                })
                // Set the negative button (Cancel) action
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Create and show the dialog
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the Google request code is parsed here, while every result is also forwarded to the
        // Facebook helper so it can pick out its own.
        if (requestCode == SdkConstants.RC_SIGN_IN) {
            // The Task returned from this call is always completed, no need to attach a listener.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
        if (facebookLogin != null) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    //google登录绑定其他账号回调
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            // getResult throws ApiException when sign-in failed, which is logged and ends the
            // bind. The account id becomes the uid and the ID token becomes the token; note the
            // order: type, token, uid.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            String openId = account.getId();
            String credential = account.getIdToken();
            linkAccountWithType("google",credential,openId);
            KLog.d("googleLogin", "handleSignInResult: linked");
        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            KLog.w("登录失败", "signInResult:failed code=" + e.getStatusCode());
        }
    }
    //删除账号
    private void clickDeleteAccount() {
        String mes = getString(R.string.delete_account_tips);
        // The delete request is sent only from the confirm button; cancel does nothing and the
        // account stays.
        SdkDialogUtils dialogUtils = new SdkDialogUtils(this, mes, new Dialoglistener() {
            @Override
            public void sureBtnClick() {
                FIMPRequest.deleteAccountWithURL("users/me", new FIMPRequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        //解析 JSON 数据
                        delAccount = gson.fromJson(result, SdkDelAccount.class);
                        // Status 1 shows the success text, logs out through the manager and closes
                        // the center; any other status shows the server message and keeps the
                        // screen open.
                        if (delAccount.getStatus() == 1){
                            SdkToastUtil.showToastSync(getString(R.string.delete_successful));
                            FunImpactManager.getInstance().handleLogout();
                            finish();
                        }else {
                            SdkToastUtil.showToastSync(delAccount.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        SdkToastUtil.showToastSync(getString(R.string.network_error));
                    }
                });
            }

            @Override
            public void cancelBtnClick() {

            }
        });
        dialogUtils.show();
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.close_image) {
            finish();
        }
    }

    /**
     * The Facebook access token and user id are passed in the same token-then-uid order as the
     * Google path.
     */
    @Override
    public void onFacebookLoginSuccess(String accessToken,String uid) {
        //facebook登录绑定其他账号回调
        linkAccountWithType("facebook",accessToken,uid);
    }

    /**
     * Builds the path from the provider type, for example "google" gives
     * "users/me/connect/google", and sends the uid, the token and an empty string as the last
     * value. A SecurityException thrown while sending is only logged.
     */
    private void linkAccountWithType(String type, String token,String uid){
        try {
            FIMPRequest.linkAccountWithURL("users/me/connect/"+type, uid, token, "", new FIMPRequest.ResultCallBack() {
                @Override
                public void onSuccess(String result) {
                    Gson gson = new Gson();
                    //解析 JSON 数据
                    linkAccount = gson.fromJson(result, SdkLinkAccount.class);
                    // The message is shown whatever the status, but only status 1 closes the
                    // center. onFailure shows a network error.
                    if (linkAccount.getStatus() == 1){
                        //绑定账号成功
                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                        finish();
                    }else {
                        SdkToastUtil.showToastSync(linkAccount.getMessage());
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    SdkToastUtil.showToastSync(getString(R.string.network_error));
                }
            });

        } catch (SecurityException e) {
            KLog.d("SecurityException", "linkAccountWithType: =="+e.getMessage());
        }
    }

    /**
     * Cancel and error do nothing, so the user gets no message and the center stays open.
     */
    @Override
    public void onFacebookLoginCancel() {

    }

    @Override
    public void onFacebookLoginError(String error) {

    }

    @Override
    protected void onDestroy() {
        // Clears the static handle only if it still points at this instance, so a newer center's
        // handle is kept.
        if (centerActivity == this) {
            centerActivity = null;
        }
        super.onDestroy();
    }
}
