/*
 * Runs account registration: checks the email, both password fields and the consent checkbox,
 * shows a loading dialog, and sends a register request. The reply is handled in one of two modes
 * chosen by an intent flag that only startActivityForResult sets. In that mode the new credentials
 * go back to the caller as a result; otherwise the reply becomes the shared login result and the
 * user is logged in straight away. In both modes a successful registration saves the email and
 * password at the front of a stored account list.
 */
package com.example.funimpactsdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.SdkEventsUtil;
import com.example.funimpactsdk.config.SdkLoadingDialog;
import com.example.funimpactsdk.config.SdkPreferencesUtils;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.manager.FunImpactManager;
import com.example.funimpactsdk.model.SdkAccountInfo;
import com.example.funimpactsdk.model.SdkLoginResult;
import com.example.funimpactsdk.utils.FunImpactUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 注册页面
 */
public class SdkRegisterActivity extends SdkBaseActivity {
    /**
     * Result extra keys under which the registered email and password are returned to the caller.
     */
    public static final String RESULT_KEY_EMAIL = "emailString";
    public static final String RESULT_KEY_PWD = "pwd";

    /**
     * Intent flag that switches the screen into the return-a-result mode.
     */
    private static final String FROM_KEY = "from_key";


    private ImageView register_back_image;
    private TextView register_button;

    private EditText register_input_account;
    private EditText register_input_email;
    private EditText register_input_password;
    private EditText register_input_password2;

    private ImageView register_look_psw_image;
    private ImageView register_look_psw2_image;

    private CheckBox agree_checkbox;
    private TextView termsAndEULA;
    
    /**
     * True while the matching password field is masked; each eye icon flips its own flag.
     */
    private boolean register_isHidePwd = true;
    private boolean register_isHidePwd2 = true;
    private boolean fromBindOfficial = false;

    private SdkLoadingDialog mmLoading;

    /**
     * Launches without the mode flag, so registration logs the user in.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, SdkRegisterActivity.class);
        context.startActivity(starter);
    }

    /**
     * Sets the mode flag, so a successful registration returns the credentials to the caller with
     * result code 9001 instead of logging in.
     */
    public static void startActivityForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SdkRegisterActivity.class);
        intent.putExtra(FROM_KEY, true);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.register;
    }

    @Override
    public void initViews() {
        register_back_image = findViewById(R.id.register_back_image);
        register_button = findViewById(R.id.register_button);

        register_input_account = findViewById(R.id.register_input_account);
        register_input_email = findViewById(R.id.register_input_email);
        register_input_password = findViewById(R.id.register_input_password);
        register_input_password2 = findViewById(R.id.register_input_password2);

        register_look_psw_image = findViewById(R.id.register_look_psw_image);
        register_look_psw2_image = findViewById(R.id.register_look_psw2_image);

        agree_checkbox = findViewById(R.id.agree_checkbox);
        termsAndEULA = findViewById(R.id.termsAndEULA);

        // Both password fields are set to the default typeface, and the eye toggles set it again
        // after every change of input type.
        register_input_password.setTypeface(Typeface.DEFAULT);
        register_input_password2.setTypeface(Typeface.DEFAULT);

        // Defaults to false when the extra is absent, as with start.
        fromBindOfficial = getIntent().getBooleanExtra(FROM_KEY, false);
    }

    @Override
    public void initListener() {
        setOnClick(register_back_image);
        setOnClick(register_button);

        setOnClick(register_look_psw_image);
        setOnClick(register_look_psw2_image);

        // The checkbox has no branch in processClick; registerAction only reads its checked state.
        setOnClick(agree_checkbox);
        setOnClick(termsAndEULA);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.register_button) {
            registerAction();

        } else if (v.getId() == R.id.register_back_image) {
            finish();

        } else if (v.getId() == R.id.termsAndEULA) {
            // The terms page opens only when the init result, its data and a non-empty EULA url
            // are all present; otherwise the click does nothing.
            try {
                if (FIMPPlatformService.initResult != null && FIMPPlatformService.initResult.getData() != null) {
                    String eula_url = FIMPPlatformService.initResult.getData().getGame().getEula_url();
                    if (!Objects.equals(eula_url, "") && eula_url != null) {
                        Intent intent = new Intent(FIMPPlatformService.mActivity, SdkWebviewActivity.class);
                        String title = getString(R.string.termsAndEULA);
                        intent.putExtra("url", eula_url);
                        intent.putExtra("title", title);
                        FIMPPlatformService.mActivity.startActivity(intent);
                    }
                }
            } catch (SecurityException ignored) {
            }
        } else if (v.getId() == R.id.register_look_psw_image) {
            // Masked to visible: adds the visible-password variation, swaps the icon, and resets
            // the typeface because the input type has just changed.
            if (register_isHidePwd) {
                register_look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);
                //显示密码
                register_input_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                register_input_password.setTypeface(Typeface.DEFAULT);
                register_isHidePwd = false;
            } else {
                // Visible to masked: goes back to the password variation with the open-eye icon.
                register_look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                register_input_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                register_input_password.setTypeface(Typeface.DEFAULT);
                register_isHidePwd = true;
            }
        } else if (v.getId() == R.id.register_look_psw2_image) {
            // Same toggle as above, for the confirmation field with its own flag.
            if (register_isHidePwd2) {
                register_look_psw2_image.setImageResource(R.drawable.baseline_visibility_off_24);
                //显示密码
                register_input_password2.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                register_input_password2.setTypeface(Typeface.DEFAULT);
                register_isHidePwd2 = false;
            } else {
                register_look_psw2_image.setImageResource(R.drawable.baseline_remove_red_eye_24);
                register_input_password2.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                register_input_password2.setTypeface(Typeface.DEFAULT);
                register_isHidePwd2 = true;
            }
        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns. They test the
     * untrimmed text, so a password of only spaces passes; "abc " typed in both fields matches and
     * is then sent as "abc".
     */
    private void registerAction() {
        if (TextUtils.isEmpty(register_input_email.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_email_tip));
            return;
        }

        if (TextUtils.isEmpty(register_input_password.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_password_tip));
            return;
        }
        if (TextUtils.isEmpty(register_input_password2.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_password2_tip));
            return;
        }
        if (!register_input_password.getText().toString().equals(register_input_password2.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.register_passwordVerify));
            return;
        }
        if (!agree_checkbox.isChecked()) {
            SdkToastUtil.showToast(getString(R.string.register_readEULATip));
            return;
        }

        String pwdString = register_input_password.getText().toString().trim();
        String emailString = register_input_email.getText().toString().trim();

        // Shown before the request and dismissed in both callbacks.
        mmLoading = new SdkLoadingDialog.Builder(this)
                .setMessage(getString(R.string.logging_in_title))
                .create();
        mmLoading.show();


        // The trimmed email fills both the second and the third argument.
        FIMPRequest.accountRegisterWithURL("users", emailString, emailString, pwdString, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String json) {
                mmLoading.dismiss();

                Gson gson = new Gson();
                SdkLoginResult loginResultLocal = gson.fromJson(json, SdkLoginResult.class);

                // The mode is fixed when the screen opens; only the handling of the reply differs.
                if (fromBindOfficial) {
                    handleBindOfficialRegister(emailString, pwdString, loginResultLocal);
                } else {
                    handleNormalRegister(emailString, pwdString, loginResultLocal);
                }

            }

            @Override
            public void onFailure(Exception e) {
                mmLoading.dismiss();
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }

    /**
     * This mode leaves the shared login result alone. On status 1 the credentials are saved and
     * handed back under RESULT_KEY_EMAIL and RESULT_KEY_PWD with result code 9001; otherwise the
     * server message is shown and the screen stays open.
     */
    private void handleBindOfficialRegister(String emailString, String pwdString, SdkLoginResult loginResultLocal) {
        if (loginResultLocal.getStatus() == 1) {
            saveUserLocal(emailString, pwdString);

            Intent data = new Intent();
            data.putExtra(RESULT_KEY_EMAIL, emailString);
            data.putExtra(RESULT_KEY_PWD, pwdString);
            setResult(9001, data);
            finish();
        } else {
            SdkToastUtil.showToastSync(loginResultLocal.getMessage());
        }
    }

    private void handleNormalRegister(String emailString, String pwdString, SdkLoginResult loginResultLocal) {
        // The shared login result is replaced before the status is checked, so a failed reply also
        // overwrites it.
        FIMPPlatformService.loginResult = loginResultLocal;
        if (FIMPPlatformService.loginResult.getStatus() == 1) {
            saveUserLocal(emailString, pwdString);

            // On success it records the account-creation event, passes the user id and access
            // token to the manager's login handling, then closes this screen and the login screen.
            SdkEventsUtil.eventAccountCreationComplete();

            SdkLoginResult.DataBean data = FIMPPlatformService.loginResult.getData();
            FunImpactManager.getInstance().handleLoginSuccess(data.getUser_id(), data.getAccess_token());

            finish();
            FunImpactUtils.finishLoginActivity();
        } else {
            SdkToastUtil.showToastSync(FIMPPlatformService.loginResult.getMessage());
        }
    }

    /**
     * Keeps the stored list most recent first, with at most one new entry per email: the first
     * entry with the same account is removed and the new one goes to index 0. For example, stored
     * [b, a, c] and registering a gives [a, b, c]. A missing list starts empty.
     */
    private void saveUserLocal(String emailString, String pwdString) {
        SdkAccountInfo accountInfo = new SdkAccountInfo();
        accountInfo.setAccount(emailString);
        accountInfo.setPassword(pwdString);

        List<SdkAccountInfo> accountInfoList = SdkPreferencesUtils.getSelectBean(getApplicationContext(), "INDO_ACCOUNT_INFO_LIST");
        if (accountInfoList == null) {
            accountInfoList = new ArrayList<>();
        }
        for (int i = 0; i < accountInfoList.size(); i++) {
            if (Objects.equals(emailString, accountInfoList.get(i).getAccount())) {
                accountInfoList.remove(i);
                break;
            }
        }
        accountInfoList.add(0, accountInfo);
        SdkPreferencesUtils.saveSelectBean(getApplicationContext(), accountInfoList, "INDO_ACCOUNT_INFO_LIST");
    }

}
