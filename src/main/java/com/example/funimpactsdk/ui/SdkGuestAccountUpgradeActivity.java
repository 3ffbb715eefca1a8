/*
 * Upgrades a guest account to a full account from a form with an account, a password, the repeated
 * password and an agreement checkbox. Two eye icons switch their password fields between masked
 * and visible. The terms link opens the agreement URL from the init data in a web view screen.
 * Submit validates the form, shows a loading dialog and calls the users/me endpoint. Both
 * callbacks dismiss the dialog, every reply shows the server's message, and status 1 also closes
 * the screen.
 */
package com.example.funimpactsdk.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.SdkLoadingDialog;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.model.SdkBindOfficial;
import com.google.gson.Gson;

import java.util.Objects;

/**
 * 游客账号升级正式账号
 */
public class SdkGuestAccountUpgradeActivity extends SdkBaseActivity {
    private EditText etAccount, etPwd, etAgain;
    private CheckBox checkBox;
    private TextView termsAndEULA, tvUpgrade;
    /**
     * A new dialog is created on each submit that passes validation, and the callbacks dismiss the
     * instance stored here.
     */
    private SdkLoadingDialog mmLoading;
    private ImageView ivPwd, ivAgain, ivBack;
    /**
     * true means the field is masked; the matching eye branch in processClick flips it, paired
     * with the icon and input type.
     */
    private boolean register_isHidePwd = true;
    private boolean register_isHidePwd2 = true;

    @Override
    public int getLayoutId() {
        return R.layout.fimpfun_guest_account_upgrade;
    }

    @Override
    public void initViews() {
        etAccount = findViewById(R.id.register_input_email);
        etPwd = findViewById(R.id.register_input_password);
        etAgain = findViewById(R.id.register_input_password2);
        checkBox = findViewById(R.id.agree_checkbox);
        termsAndEULA = findViewById(R.id.termsAndEULA);
        tvUpgrade = findViewById(R.id.tv_upgrade);

        ivPwd = findViewById(R.id.register_look_psw_image);
        ivAgain = findViewById(R.id.register_look_psw2_image);
        ivBack = findViewById(R.id.iv_back);
    }

    @Override
    public void initListener() {
        setOnClick(ivBack);
        setOnClick(ivPwd);
        setOnClick(ivAgain);
        setOnClick(tvUpgrade);
        setOnClick(termsAndEULA);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.register_look_psw_image) {
            if (register_isHidePwd) {
                ivPwd.setImageResource(R.drawable.baseline_visibility_off_24);
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 显示密码
                etPwd.setTypeface(Typeface.DEFAULT);
                register_isHidePwd = false;
            } else {
                ivPwd.setImageResource(R.drawable.baseline_remove_red_eye_24);
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 隐藏密码
                etPwd.setTypeface(Typeface.DEFAULT);
                register_isHidePwd = true;
            }
        } else if (v.getId() == R.id.register_look_psw2_image) {
            if (register_isHidePwd2) {
                ivAgain.setImageResource(R.drawable.baseline_visibility_off_24);
                etAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 显示密码
                etAgain.setTypeface(Typeface.DEFAULT);
                register_isHidePwd2 = false;
            } else {
                ivAgain.setImageResource(R.drawable.baseline_remove_red_eye_24);
                etAgain.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 隐藏密码
                etAgain.setTypeface(Typeface.DEFAULT);
                register_isHidePwd2 = true;
            }
        } else if (v.getId() == R.id.termsAndEULA) {
            try {
                // The link does nothing when the init data or its data part is missing, or when
                // the agreement URL is null or empty.
                if ((FIMPPlatformService.initResult != null) && (FIMPPlatformService.initResult.getData() != null)) {
                    String termsUrl = FIMPPlatformService.initResult.getData().getGame().getEula_url();
                    if (!Objects.equals(termsUrl, "") && (termsUrl != null)) {
                        // The intent is built with the SDK's stored activity as context but is
                        // started from this screen. It carries the URL and a localized title as
                        // extras.
                        Intent intent = new Intent(FIMPPlatformService.mActivity, SdkWebviewActivity.class);
                        String title = getString(R.string.termsAndEULA);
                        intent.putExtra("url", termsUrl);
                        intent.putExtra("title", title);
                        startActivity(intent);
                    }
                }
            } catch (SecurityException e) {
            }
        } else if (v.getId() == R.id.tv_upgrade) {
            linkOfficialAction();
        }
    }

    /**
     * 升级正式用户
     */
    private void linkOfficialAction() {
        // All three values are trimmed, so leading and trailing spaces never reach the server, and
        // a value of only spaces counts as empty.
        String account = etAccount.getText().toString().trim();
        String pwd = etPwd.getText().toString().trim();
        String again = etAgain.getText().toString().trim();
        // The checks run in this order: account, password, repeated password, match, then
        // checkbox. They stop at the first failure, so matching passwords with the box unticked
        // show only the agreement prompt.
        if (account.isEmpty()) {
            SdkToastUtil.showToast(getString(R.string.input_email_or_name_tip));
            return;
        }
        if (pwd.isEmpty()) {
            SdkToastUtil.showToast(getString(R.string.input_password_tip));
            return;
        }
        if (again.isEmpty()) {
            SdkToastUtil.showToast(getString(R.string.input_password2_tip));
            return;
        }
        if (!pwd.equals(again)) {
            SdkToastUtil.showToast(getString(R.string.register_passwordVerify));
            return;
        }
        if (!checkBox.isChecked()) {
            SdkToastUtil.showToast(getString(R.string.register_readEULATip));
            return;
        }
        // The dialog is shown before the request is sent. Only the account and the first password
        // are sent; the repeated one serves only the match check.
        mmLoading = new SdkLoadingDialog.Builder(this).setMessage(getString(R.string.logging_in_title)).create();
        mmLoading.show();
        FIMPRequest.guestAccountUpgrade("users/me", account, pwd, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                mmLoading.dismiss();
                Gson gson = new Gson();
                SdkBindOfficial bindOfficial = gson.fromJson(data, SdkBindOfficial.class);
                // The server message is shown for every status. Only status 1 closes the screen;
                // otherwise the form stays filled in so the user can correct it.
                SdkToastUtil.showToastSync(bindOfficial.getMessage());
                if (bindOfficial.getStatus() == 1) {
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
