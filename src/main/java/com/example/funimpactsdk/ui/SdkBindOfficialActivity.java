/*
 * Lets the signed-in user bind an official email and password account to the current one.
 * initViews pre-fills both fields from the first entry of the stored "INDO_ACCOUNT_INFO_LIST"
 * account list. Both the main button and the login-bind link run linkOfficialAction. That method
 * checks the input, shows a loading dialog and posts to "users/me/bind-official". The register
 * link opens SdkRegisterActivity with request code 9001, and onActivityResult copies the returned
 * email and password back into the fields.
 */
package com.example.funimpactsdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.SdkLoadingDialog;
import com.example.funimpactsdk.config.SdkPreferencesUtils;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.model.SdkAccountInfo;
import com.example.funimpactsdk.model.SdkBindOfficial;
import com.google.gson.Gson;

import java.util.List;

public class SdkBindOfficialActivity extends SdkBaseActivity {
    private ImageView back_image,link_look_psw_image;
    private EditText link_input_email,link_input_password;
    private SdkLoadingDialog mmLoading;
    private TextView link_button,link_login_bind,link_register;
    /**
     * Starts true because the password field begins masked; processClick flips it each time the
     * eye icon is tapped.
     */
    private boolean link_isHidePwd = true;
    private SdkBindOfficial bindOfficial;
    @Override
    public int getLayoutId() {
        return R.layout.bind_official;
    }

    @Override
    public void initViews() {
        back_image = findViewById(R.id.link_back_image);
        link_input_email = findViewById(R.id.link_input_email);
        link_input_password = findViewById(R.id.link_input_password);
        link_look_psw_image = findViewById(R.id.link_look_psw_image);
        link_button = findViewById(R.id.link_button);
        link_login_bind = findViewById(R.id.link_login_bind);
        link_register = findViewById(R.id.link_register);
        // Switching an EditText to a password input type changes its typeface to monospace, so
        // DEFAULT is set here and after each toggle to keep the font the same in both states.
        link_input_password.setTypeface(Typeface.DEFAULT);

        List<SdkAccountInfo> accInfo;
        accInfo = SdkPreferencesUtils.getSelectBean(this,"INDO_ACCOUNT_INFO_LIST");
        // Only the first stored account is used; a null or empty list leaves both fields blank.
        if (accInfo != null&&!accInfo.isEmpty()) {
            SdkAccountInfo accountInfo = accInfo.get(0);
            link_input_email.setText(accountInfo.getAccount());
            link_input_password.setText(accountInfo.getPassword());
        }
    }


    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(link_button);
        setOnClick(link_look_psw_image);
        setOnClick(link_login_bind);
        setOnClick(link_register);

    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.link_button) {
            linkOfficialAction();
        }else if (v.getId() == R.id.link_back_image){
            finish();
        }else if (v.getId() == R.id.link_look_psw_image){
            // When masked, shows the text and the visibility-off icon; otherwise masks it again
            // with the eye icon.
            if (link_isHidePwd) {
                link_look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);
                link_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                link_input_password.setTypeface(Typeface.DEFAULT);
                link_isHidePwd = false;
            } else {
                link_look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                link_input_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                link_input_password.setTypeface(Typeface.DEFAULT);
                link_isHidePwd = true;
            }
        }else if (v.getId() == R.id.link_login_bind){
            linkOfficialAction();
        }else if (v.getId() == R.id.link_register){
            registerMethod();
        }
    }

    private void linkOfficialAction(){
        // Both values are trimmed, so whitespace-only input counts as empty, and the trimmed
        // password is what gets sent.
        String accountEmail = link_input_email.getText().toString().trim();
        String password = link_input_password.getText().toString().trim();
        if (accountEmail.isEmpty()){
            SdkToastUtil.showToast(getString(R.string.input_email_or_name_tip));
        } else if (password.isEmpty()) {
            SdkToastUtil.showToast(getString(R.string.input_password_tip));
        }else {
            // A new dialog is built on every valid attempt, and both callbacks dismiss it before
            // doing anything else.
            mmLoading = new SdkLoadingDialog.Builder(this)
                    .setMessage(getString(R.string.logging_in_title))
                    .create();
            mmLoading.show();
            FIMPRequest.linkOfficialAccount("users/me/bind-official", accountEmail, password, new FIMPRequest.ResultCallBack() {
                @Override
                public void onSuccess(String result) {
                    mmLoading.dismiss();
                    Gson gson = new Gson();
                    //解析 JSON 数据
                    bindOfficial = gson.fromJson(result, SdkBindOfficial.class);
                    // The server message is toasted whatever the status, but only status 1 closes
                    // the screen; any other status leaves the user on the form to retry.
                    SdkToastUtil.showToastSync(bindOfficial.getMessage());
                    if (bindOfficial.getStatus()==1){
                        finish();
                    }
                }

                @Override
                public void onFailure(Exception e) {
                    mmLoading.dismiss();
                    SdkToastUtil.showToastSync(getString(R.string.network_error));
                }
            });

        }
    }
    //注册
    private void registerMethod(){
        SdkRegisterActivity.startActivityForResult(this,9001);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fields are refilled only when the result code is 9001 and both extras are non-empty;
        // otherwise the current input stays.
        if (resultCode == 9001){
            String email = data.getStringExtra("emailString");
            String pwd = data.getStringExtra("pwd");
            if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(pwd)){
                link_input_email.setText(email);
                link_input_password.setText(pwd);
            }
        }
    }
}
