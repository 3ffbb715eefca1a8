/*
 * Provides a change-password screen with three password fields: the current password, the new
 * password, and the new password repeated. Each field has its own eye icon and hide flag, and a
 * tap switches that field between masked and visible input and swaps the icon. Submitting checks
 * the fields in a fixed order and stops at the first failure with a toast. Only after all checks
 * pass are the current and new passwords sent to the users/me endpoint. A reply with status 1 logs
 * the user out and closes this screen and the profile and center screens; any other status shows
 * the server message.
 */
package com.example.funimpactsdk.ui;

import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpact_base.utils.FunImpactAppManager;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.model.SdkChangePassword;
import com.google.gson.Gson;

/**
 * 修改密码
 */
public class SdkChangePwdActivity extends SdkBaseActivity {

    /**
     * Eye icons and fields are paired by suffix: no suffix is the current password, 1 is the new
     * password, and 2 is the repeated new password.
     */
    private ImageView back_image, change_look_psw_image, change_look_psw1_image, change_look_psw2_image;
    private EditText change_input_password, change_input_password1, change_input_password2;
    private TextView change_submit_button;
    /**
     * Each flag starts true, meaning its field is masked. Only the matching branch in processClick
     * reads and flips it, so the icon, input type and flag stay in step as long as the input type
     * is changed only there.
     */
    private boolean isHide_pwd = true;
    private boolean isHide_pwd1 = true;
    private boolean isHide_pwd2 = true;
    /**
     * Holds the last parsed server reply. It is overwritten on each successful response and read
     * only inside that callback.
     */
    private SdkChangePassword changePassword;

    @Override
    public int getLayoutId() {
        return R.layout.change_password;
    }

    @Override
    public void initViews() {
        back_image = findViewById(R.id.back_image);
        change_look_psw_image = findViewById(R.id.change_look_psw_image);
        change_look_psw1_image = findViewById(R.id.change_look_psw1_image);
        change_look_psw2_image = findViewById(R.id.change_look_psw2_image);
        change_input_password = findViewById(R.id.change_input_password);
        change_input_password1 = findViewById(R.id.change_input_password1);
        change_input_password2 = findViewById(R.id.change_input_password2);
        change_submit_button = findViewById(R.id.change_submit_button);

        // A password input type can switch an EditText to a monospace font. Resetting to
        // Typeface.DEFAULT here, and again after every input type change, keeps the text looking
        // the same whether it is masked or shown.
        change_input_password.setTypeface(Typeface.DEFAULT);
        change_input_password1.setTypeface(Typeface.DEFAULT);
        change_input_password2.setTypeface(Typeface.DEFAULT);

        // Excludes the whole window and all its descendants from the system autofill service, so
        // no saved credentials are offered in these fields.
        getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
    }

    @Override
    public void initListener() {
        // These five views match the five id branches in processClick.
        setOnClick(back_image);
        setOnClick(change_look_psw_image);
        setOnClick(change_look_psw1_image);
        setOnClick(change_look_psw2_image);
        setOnClick(change_submit_button);
    }

    @Override
    public void processClick(View v) {
        // The three eye branches follow one pattern. If the flag says masked, the branch shows the
        // off icon, sets the visible input type and clears the flag; otherwise it restores the
        // plain password type and the eye icon. For example, the first tap on the first eye
        // changes isHide_pwd from true to false and shows the text.
        if (v.getId() == R.id.back_image) {
            finish();
        } else if (v.getId() == R.id.change_look_psw_image) {
            if (isHide_pwd) {
                change_look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);
                change_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 显示密码
                change_input_password.setTypeface(Typeface.DEFAULT);
                isHide_pwd = false;
            } else {
                change_look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                change_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 隐藏密码
                change_input_password.setTypeface(Typeface.DEFAULT);
                isHide_pwd = true;
            }
        } else if (v.getId() == R.id.change_look_psw1_image) {
            if (isHide_pwd1) {
                change_look_psw1_image.setImageResource(R.drawable.baseline_visibility_off_24);
                change_input_password1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 显示密码
                change_input_password1.setTypeface(Typeface.DEFAULT);
                isHide_pwd1 = false;
            } else {
                change_look_psw1_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                change_input_password1.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 隐藏密码
                change_input_password1.setTypeface(Typeface.DEFAULT);
                isHide_pwd1 = true;
            }
        } else if (v.getId() == R.id.change_look_psw2_image) {
            if (isHide_pwd2) {
                change_look_psw2_image.setImageResource(R.drawable.baseline_visibility_off_24);
                change_input_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 显示密码
                change_input_password2.setTypeface(Typeface.DEFAULT);
                isHide_pwd2 = false;
            } else {
                change_look_psw2_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                change_input_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);  // 隐藏密码
                change_input_password2.setTypeface(Typeface.DEFAULT);
                isHide_pwd2 = true;
            }
        } else if (v.getId() == R.id.change_submit_button) {
            changePasswordAction();
        }
    }

    /**
     * 修改密码
     */
    private void changePasswordAction() {
        // The checks stop at the first empty field, so with all three empty the user sees only the
        // current-password prompt. The text is not trimmed, so a value of only spaces passes.
        if (TextUtils.isEmpty(change_input_password.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.currentPassword));
            return;
        }
        if (TextUtils.isEmpty(change_input_password1.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.newPassword));
            return;
        }
        if (TextUtils.isEmpty(change_input_password2.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.newPassword2));
            return;
        }
        // The two new entries must match exactly, including case and spaces, and a mismatch stops
        // before any request. The current password is never compared with the new one.
        if (!change_input_password1.getText().toString().equals(change_input_password2.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.register_passwordVerify));
            return;
        }
        // Sends only the current and new passwords; the repeated entry is used only for the local
        // match check.
        FIMPRequest.updatePasswordWithURL("users/me", change_input_password.getText().toString(), change_input_password1.getText().toString(), new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                changePassword = gson.fromJson(data, SdkChangePassword.class);
                if (changePassword.getStatus() == 1) {
                    //修改密码成功，退出登录
                    FunImpactManager.getInstance().handleLogout();
                    finish();
                    FunImpactAppManager.getInstance().finishActivity(SdkProfileActivity.class);
                    FunImpactAppManager.getInstance().finishActivity(SdkCenterActivity.class);
                    SdkToastUtil.showToastSync(changePassword.getMessage());
                } else {
                    SdkToastUtil.showToastSync(changePassword.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Any request failure shows the fixed network-error text; the exception's own
                // message is not shown.
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }
}
