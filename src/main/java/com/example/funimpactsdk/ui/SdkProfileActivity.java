/*
 * Shows the signed-in user's profile from the shared login result in FIMPPlatformService and lets
 * the user act on it: edit name and email and send them to the server, copy the user id, open the
 * change-password screen, or delete the account after a confirmation dialog. initViews looks up
 * the views and fills them, and initListener registers those same views, so it relies on initViews
 * having run first. Server replies arrive as JSON, are parsed with Gson, and a status of 1 is
 * treated as success; any other status shows the server's message.
 */
package com.example.funimpactsdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpact_base.utils.FunImpactAppManager;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.callback.Dialoglistener;
import com.example.funimpactsdk.config.SdkDialogUtils;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.model.SdkDelAccount;
import com.example.funimpactsdk.model.SdkLoginResult;
import com.example.funimpactsdk.model.SdkUpdateProfile;
import com.google.gson.Gson;

/**
 * 个人中心
 */
public class SdkProfileActivity extends SdkBaseActivity {

    /**
     * Points at the live instance; set in initViews and cleared in onDestroy.
     */
    public static SdkProfileActivity profileActivity = null;

    private EditText profile_input_account;
    private EditText profile_input_name;
    private EditText profile_input_username;
    private EditText profile_input_email;

    private ImageView profile_copy_image;
    private ImageView back_image;
    private ImageView delete_image;
    private TextView profile_update_button;
    private TextView profile_changepwd_button;

    private SdkUpdateProfile updateProfile;
    private SdkDelAccount delAccount;

    @Override
    public int getLayoutId() {
        return R.layout.profile;
    }

    @Override
    public void initViews() {
        profileActivity = this;

        back_image = findViewById(R.id.back_image);
        delete_image = findViewById(R.id.delete_image);
        profile_copy_image = findViewById(R.id.profile_copy_image);
        profile_input_account = findViewById(R.id.profile_input_account);
        profile_input_name = findViewById(R.id.profile_input_name);
        profile_input_username = findViewById(R.id.profile_input_username);
        profile_input_email = findViewById(R.id.profile_input_email);
        profile_update_button = findViewById(R.id.profile_update_button);
        profile_changepwd_button = findViewById(R.id.profile_changepwd_button);

        // The fields stay empty when there is no login result or it has no data.
        try {
            if (FIMPPlatformService.loginResult != null) {
                SdkLoginResult.DataBean data = FIMPPlatformService.loginResult.getData();
                if (data != null) {
                    profile_input_account.setText(data.getUser_id());
                    profile_input_name.setText(data.getName());
                    profile_input_username.setText(data.getUsername());
                    profile_input_email.setText(data.getEmail());
                }
            }
        } catch (SecurityException ignored) {
        }

        // Account and username cannot take focus, so they cannot be typed into; only name and
        // email are editable, and those two are what the update sends.
        profile_input_account.setFocusable(false);
        profile_input_username.setFocusable(false);

        profile_input_account.setInputType(InputType.TYPE_CLASS_TEXT);
        profile_input_name.setInputType(InputType.TYPE_CLASS_TEXT);
        profile_input_username.setInputType(InputType.TYPE_CLASS_TEXT);
        profile_input_email.setInputType(InputType.TYPE_CLASS_TEXT);

    }

    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(delete_image);
        setOnClick(profile_copy_image);
        // The input fields are registered too, but processClick has no branch for their ids, so
        // clicks on them do nothing here.
        setOnClick(profile_input_account);
        setOnClick(profile_input_name);
        setOnClick(profile_input_username);
        setOnClick(profile_input_email);
        setOnClick(profile_update_button);
        setOnClick(profile_changepwd_button);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.back_image) {
            finish();

        } else if (v.getId() == R.id.delete_image) {
            clickDeleteAccount();
        } else if (v.getId() == R.id.profile_copy_image) {
//            获取剪贴板管理器：
            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
// 创建普通字符型ClipData
            ClipData mClipData = ClipData.newPlainText("label", profile_input_account.getText().toString());
// 将ClipData内容放到系统剪贴板里。
            cm.setPrimaryClip(mClipData);
            // The message string is read through the shared host activity, not this one.
            SdkToastUtil.showToast(FIMPPlatformService.mActivity.getString(R.string.copy_successful));

        } else if (v.getId() == R.id.profile_update_button) {
            clickUpdateProfileAction();

        } else if (v.getId() == R.id.profile_changepwd_button) {
            // Started from the shared host activity rather than from this screen.
            Intent intent = new Intent(FIMPPlatformService.mActivity, SdkChangePwdActivity.class);
            FIMPPlatformService.mActivity.startActivity(intent);

        }
    }

    private void clickDeleteAccount(){
        String content = getString(R.string.delete_account_tips);

        SdkDialogUtils indoDialog = new SdkDialogUtils(this, content, new Dialoglistener() {
            @Override
            public void sureBtnClick() {
                // Runs only after the user confirms the dialog; cancel does nothing.
                FIMPRequest.deleteAccountWithURL("users/me",  new FIMPRequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String json) {
                        Gson gson = new Gson();
                        delAccount = gson.fromJson(json, SdkDelAccount.class);

                        // On success the session is ended through the manager, the center screen
                        // is closed through the app manager, and then this screen finishes.
                        if (delAccount.getStatus() == 1) {
                            SdkToastUtil.showToastSync(getString(R.string.delete_successful));
                            FunImpactManager.getInstance().handleLogout();
                            FunImpactAppManager.getInstance().finishActivity(SdkCenterActivity.class);
                            finish();
                        } else {
                            SdkToastUtil.showToastSync(delAccount.getMessage());
                        }
                    }
                    @Override
                    public void onFailure(Exception e) {
                        // Any failure shows the same generic network error, whatever the
                        // exception.
                        SdkToastUtil.showToastSync(getString(R.string.network_error));
                    }
                });
            }

            @Override
            public void cancelBtnClick() {

            }
        });
        indoDialog.show();

    }

    /**
     * Values are read once, at click time, and sent as typed, with no trimming or empty check.
     */
    private void clickUpdateProfileAction() {
        String inputName = profile_input_name.getText().toString();
        String inputEmail = profile_input_email.getText().toString();

        FIMPRequest.updateProfileWithURL("users/me", inputName, inputEmail, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String json) {
                Gson gson = new Gson();
                updateProfile = gson.fromJson(json, SdkUpdateProfile.class);

                // On success the shared login data is updated in place, so the next profile screen
                // shows the new name and email without another request.
                if (updateProfile.getStatus() == 1) {
                    FIMPPlatformService.loginResult.getData().setName(inputName);
                    FIMPPlatformService.loginResult.getData().setEmail(inputEmail);

                    SdkToastUtil.showToastSync(updateProfile.getMessage());
                } else {
                    SdkToastUtil.showToastSync(updateProfile.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cleared only if it still points at this instance, so destroying an older instance does
        // not erase a newer one.
        if (profileActivity == this) {
            profileActivity = null;
        }
        super.onDestroy();
    }
}
