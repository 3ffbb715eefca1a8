/*
 * Shows the signed-in user's profile taken from the shared FIMPPlatformService.loginResult. The id
 * and username fields are not focusable, so only name and email can be typed into. The copy icon
 * puts the id field's text on the clipboard. The update button sends the typed name and email to
 * the users/me endpoint; on status 1 it writes them back into the shared login result and closes
 * the screen, and otherwise it shows the server message. The static profileActivity reference is
 * set in initViews and cleared in onDestroy.
 */
package com.example.funimpactsdk.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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
import com.example.funimpactsdk.model.SdkUpdateProfile;
import com.google.gson.Gson;

public class SdkProfile extends SdkBaseActivity {
    private ImageView back_image;
    private ImageView profile_copy_image;
    private EditText profile_input_account;
    private EditText profile_input_name;
    private EditText profile_input_username;
    private EditText profile_input_email;
    private TextView profile_update_button;
    /**
     * Holds the most recently created instance, until it is destroyed, so other screens can reach it.
     */
    public static SdkProfile profileActivity;
    private SdkUpdateProfile updateProfile;
    private SdkDelAccount delAccount;

    @Override
    public int getLayoutId() {
        return R.layout.sdk_profile;
    }

    @Override
    public void initViews() {
        profileActivity=this;
        back_image=findViewById(R.id.back_image);
        profile_copy_image=findViewById(R.id.profile_copy_image);
        profile_input_account=findViewById(R.id.profile_input_account);
        profile_input_name=findViewById(R.id.profile_input_name);
        profile_input_username=findViewById(R.id.profile_input_username);
        profile_input_email=findViewById(R.id.profile_input_email);
        profile_update_button=findViewById(R.id.profile_update_button);
        //有info值并且具备以下判断条件才继续
        try {
            // Fields are filled only when both the login result and its data exist; otherwise they
            // start empty.
            if (FIMPPlatformService.loginResult != null) {
                if(FIMPPlatformService.loginResult.getData() != null) {
                    profile_input_account.setText(FIMPPlatformService.loginResult.getData().getUser_id());
                    profile_input_name.setText(FIMPPlatformService.loginResult.getData().getName());
                    profile_input_username.setText(FIMPPlatformService.loginResult.getData().getUsername());
                    profile_input_email.setText(FIMPPlatformService.loginResult.getData().getEmail());
                }
            }
        }catch ( SecurityException e){}
        // Making these two fields non-focusable keeps the keyboard from editing them, while name
        // and email stay editable and are the only values sent on update.
        profile_input_account.setFocusable(false);
        profile_input_username.setFocusable(false);
        // All four fields use plain single-line text input.
        profile_input_account.setInputType( InputType.TYPE_CLASS_TEXT);
        profile_input_name.setInputType( InputType.TYPE_CLASS_TEXT);
        profile_input_username.setInputType( InputType.TYPE_CLASS_TEXT);
        profile_input_email.setInputType( InputType.TYPE_CLASS_TEXT);
    }

    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(profile_copy_image);
        setOnClick(profile_input_account);
        setOnClick(profile_input_name);
        setOnClick(profile_input_username);
        setOnClick(profile_input_email);
        setOnClick(profile_update_button);
    }

    @Override
    public void processClick(View v) {
        if (v.getId()==R.id.back_image){
            finish();
        }else if (v.getId()==R.id.profile_copy_image){
            // The copied text is whatever the account field shows, which is the user id set in
            // initViews. The toast text is read through FIMPPlatformService.mActivity rather than
            // this activity.
            ClipboardManager cm= (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData mClipData = ClipData.newPlainText("label", profile_input_account.getText().toString());
            cm.setPrimaryClip(mClipData);
            SdkToastUtil.showToast(FIMPPlatformService.mActivity.getString(R.string.copy_successful));
        }
        else if (v.getId()==R.id.profile_update_button){
            clickUpdateProfileAction();
        }
    }

    private void clickDeleteAccount() {

        new  SdkDialogUtils(this,getString(R.string.delete_account_tips), new Dialoglistener() {
            @Override
            public void sureBtnClick() {
                FIMPRequest.deleteAccountWithURL("users/me", new FIMPRequest.ResultCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        Gson gson = new Gson();
                        delAccount = gson.fromJson(result, SdkDelAccount.class);

                        //判断code
                        if (delAccount.getStatus()==1){
                            SdkToastUtil.showToastSync(SdkProfile.this.getString(R.string.delete_successful));
                            //使用统一处理方法
                            FunImpactManager.getInstance().handleLogout();
                            // 这里还需要把Center关闭
                            FunImpactAppManager.getInstance().finishActivity(SdkCenterActivity.class);
                            // 然后关闭Profile
                            SdkProfile.this.finish();
                        }else{
                            SdkToastUtil.showToastSync(delAccount.getMessage());
                        }
                    }
                    // A failure shows a network error and leaves the screen open.
                    @Override
                    public void onFailure(Exception e) {
                        SdkToastUtil.showToastSync(SdkProfile.this.getString(R.string.network_error));
                    }
                });
            }

            @Override
            public void cancelBtnClick() {

            }
        }).show();

    }

    private void clickUpdateProfileAction() {
        // Both values are read at tap time and sent as typed, empty text included.
        String name=profile_input_name.getText().toString();
        String email=profile_input_email.getText().toString();

        // The same users/me path is used, with the name and email as the payload.
        FIMPRequest.updateProfileWithURL("users/me", name, email, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String result) {
                Gson gson = new Gson();
                updateProfile = gson.fromJson(result, SdkUpdateProfile.class);

                //判断code
                if (updateProfile.getStatus()==1){
                    // The local copy is updated to match, so later readers of the shared login
                    // result see the new name and email without another request. This step
                    // requires loginResult and its data to still be non-null.
                    FIMPPlatformService.loginResult.getData().setName(name);
                    FIMPPlatformService.loginResult.getData().setEmail(email);
                    // The server message is shown in both branches, but the screen closes only on
                    // status 1.
                    SdkToastUtil.showToastSync(updateProfile.getMessage());
                    finish();
                }else{
                    SdkToastUtil.showToastSync(updateProfile.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // On failure the screen stays open, and the typed values remain for another try.
                SdkToastUtil.showToastSync(SdkProfile.this.getString(R.string.network_error));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The static is cleared only when it still refers to this instance, which protects a newer
        // profile screen's reference.
        if (profileActivity == this) {
            profileActivity = null;
        }
        super.onDestroy();
    }
}
