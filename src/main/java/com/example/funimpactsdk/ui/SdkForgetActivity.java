/*
 * Shows a forgot-password screen with a single email field. Submit rejects an empty field with a
 * toast; otherwise it sends the email to the users/forgot-password endpoint and shows the server's
 * message, whatever the status. The screen stays open in every case, so the user can submit again.
 */
package com.example.funimpactsdk.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.model.SdkForgetPassword;
import com.google.gson.Gson;

/**
 * 忘記密碼
 */
public class SdkForgetActivity extends SdkBaseActivity {
    private ImageView back_image;
    private TextView submit_button;
    private EditText email;
    private SdkForgetPassword forgetPassword;

    @Override
    public int getLayoutId() {
        return R.layout.forget;
    }

    @Override
    public void initViews() {
        back_image = findViewById(R.id.back_image);
        submit_button = findViewById(R.id.submit_button);
        email = findViewById(R.id.input_email);
    }

    @Override
    public void initListener() {
        setOnClick(back_image);
        setOnClick(submit_button);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.back_image) {
            finish();
        } else if (v.getId() == R.id.submit_button) {
            forgetPasswordAction();
        }
    }

    /**
     * 忘记密碼
     */
    private void forgetPasswordAction() {
        // Only emptiness is checked. A value of only spaces passes, and the email format is not
        // checked here.
        if (TextUtils.isEmpty(email.getText().toString())) {
            SdkToastUtil.showToast(getString(R.string.input_email_tip));
            return;
        }
        FIMPRequest.forgetPasswordWithURL("users/forgot-password", email.getText().toString(), new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = new Gson();
                forgetPassword = gson.fromJson(data, SdkForgetPassword.class);
                // Both branches show the same message, so the status does not change what the user
                // sees.
                if (forgetPassword.getStatus() == 1) {
                    SdkToastUtil.showToastSync(forgetPassword.getMessage());
                } else {
                    SdkToastUtil.showToastSync(forgetPassword.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A request failure shows the fixed network-error text rather than the exception's
                // message.
                SdkToastUtil.showToastSync(getString(R.string.network_error));
            }
        });
    }
}
