/*
 * Account-and-password login screen that pre-fills the most recently used saved account, offers a
 * drop-down of saved accounts, and sends the credentials to the "auth/login" endpoint. Saved
 * accounts are kept in preferences under "INDO_ACCOUNT_INFO_LIST", newest first. A successful
 * login moves the account to the front of that list, hands the user id and token to
 * FunImpactManager and closes the login screens. The item-click listener reads the chosen row from
 * savedAccounts by position, and isOpen records whether the next arrow tap should show the popup.
 */
package com.example.funimpactsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.api.FIMPRequest;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.callback.RemoveUserinfoListner;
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
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

/**
 * 账号密码登录页面
 */
public class SdkAccountLoginActivity extends SdkBaseActivity {

    // 控件
    private EditText etAccount, etPwd;
    private ImageView ivBack;
    private TextView tvRegister, forget_password;
    private TextView tvLogin;
    private ImageView select_account_rl;
    private ImageView look_psw_image;
    private View login_account_textview;
    // 标志位：是否展开下拉列表
    private boolean isOpen = true;
    // 密码隐藏
    private boolean isHide = true;

    // 缓存种的账号列表
    List<SdkAccountInfo> data = new ArrayList<>();
    /**
     * Snapshot that popup positions are read against, reloaded after each successful login; the
     * data list above is written only when preferences hold no list yet.
     */
    List<SdkAccountInfo> savedAccounts = null;
    private SdkPopupWindow mPopupWindow;
    // 菊花样转转
    private SdkLoadingDialog mmLoading;

    @Override
    public int getLayoutId() {
        return R.layout.fimpfun_account_login;
    }

    @Override
    public void initViews() {
        // 控件
        ivBack = findViewById(R.id.iv_back);
        etAccount = findViewById(R.id.input_username);
        etPwd = findViewById(R.id.input_password);
        select_account_rl = findViewById(R.id.select_account_rl);
        look_psw_image = findViewById(R.id.look_psw_image);
        tvLogin = findViewById(R.id.login_button);
        tvRegister = findViewById(R.id.register_button);
        login_account_textview = findViewById(R.id.login_account_textview);
        forget_password = findViewById(R.id.forget_password);

        // 从缓存中获取账号列表
        savedAccounts = SdkPreferencesUtils.getSelectBean(this, "INDO_ACCOUNT_INFO_LIST");

        // Index 0 is the last account that logged in, because a successful login inserts at the
        // front. A blank account name clears both fields, so no password is shown without an
        // account.
        if (savedAccounts != null && !savedAccounts.isEmpty()) {
            SdkAccountInfo accountInfo = savedAccounts.get(0);
            String account = accountInfo.getAccount();
            String password = accountInfo.getPassword();
            if (TextUtils.isEmpty(account)) {
                etAccount.setText(null);
                etPwd.setText(null);
            } else {
                etAccount.setText(account);
                etPwd.setText(password);
            }
        }

        // Built once with the list loaded above, which is null when nothing has been saved.
        mPopupWindow = new SdkPopupWindow(this, savedAccounts, itemClickListener, removeUserinfoListner);

        // 添加窗口关闭监听器
        mPopupWindow.setOnDismissListener(dismissListener);

    }

    @Override
    public void initListener() {
        setOnClick(ivBack);
        setOnClick(select_account_rl);
        setOnClick(look_psw_image);
        setOnClick(tvLogin);
        setOnClick(tvRegister);
        setOnClick(forget_password);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.select_account_rl) {
            // Opening turns the arrow up and shows the popup under the account row. The other
            // branch only restores the arrow and the flag, which is the same reset the dismiss
            // listener does when the popup closes.
            if (isOpen) {
                select_account_rl.setBackgroundResource(R.drawable.baseline_keyboard_arrow_up_24);
                isOpen = false;
                // 点击显示弹窗
                mPopupWindow.showAsDropDown(login_account_textview);

            } else {
                select_account_rl.setBackgroundResource(R.drawable.baseline_keyboard_arrow_down_24);
                isOpen = true;
            }
        } else if (v.getId() == R.id.look_psw_image) {
            if (isHide) {
                look_psw_image.setImageResource(R.drawable.baseline_visibility_off_24);

                // Android switches password-type fields to a monospace typeface, so the typeface
                // is set back to default after each input-type change to keep the font the same in
                // both states.
                etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                etPwd.setTypeface(Typeface.DEFAULT);

                isHide = false;
            } else {
                look_psw_image.setImageResource(R.drawable.baseline_remove_red_eye_24);

                etPwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                etPwd.setTypeface(Typeface.DEFAULT);

                isHide = true;
            }

        }

        // 注册
        if (v.getId() == R.id.register_button) {
            SdkRegisterActivity.start(this);
        } else if (v.getId() == R.id.login_button) {
            // 点击了登录按钮
            SdkEventsUtil.eventOfficialAccountLogin();
            loginMethod();
        } else if (v.getId() == R.id.forget_password) {
            Intent intent = new Intent(FIMPPlatformService.mActivity, SdkForgetActivity.class);
            FIMPPlatformService.mActivity.startActivity(intent);
        }

    }

    /**
     * 账号密码登录处理
     */
    private void loginMethod() {

        // Both fields must be non-empty before any request is made; the values actually sent are
        // trimmed copies.
        if (TextUtils.isEmpty(etAccount.getText().toString())) {
            SdkToastUtil.showToast(this.getString(R.string.input_username_tip));
            return;
        }
        if (TextUtils.isEmpty(etPwd.getText().toString())) {
            SdkToastUtil.showToast(this.getString(R.string.input_password_tip));
            return;
        }

        // 获取账号密码
        String account = etAccount.getText().toString().trim();
        String password = etPwd.getText().toString().trim();

        // A new dialog is built on every attempt and kept in mmLoading so that both callbacks can
        // close it.
        mmLoading = new SdkLoadingDialog.Builder(this)
                .setMessage(this.getString(R.string.logging_in_title))
                .create();
        mmLoading.show();

        // 调用登录处理
        FIMPRequest.accountLoginWithURL("auth/login", account, password, new FIMPRequest.ResultCallBack() {
            @Override
            public void onSuccess(String resultContent) {

                safeDismiss(mmLoading);

                // Stored in the static FIMPPlatformService.loginResult rather than a local, so it
                // outlives this activity.
                FIMPPlatformService.loginResult = new Gson().fromJson(resultContent, SdkLoginResult.class);

                if (FIMPPlatformService.loginResult.getStatus() == 1) {
                    SdkAccountInfo newAccountInfo = new SdkAccountInfo();
                    newAccountInfo.setAccount(account);
                    newAccountInfo.setPassword(password);

                    List<SdkAccountInfo> list = SdkPreferencesUtils.getSelectBean(getApplicationContext(), "INDO_ACCOUNT_INFO_LIST");

                    // Moves the account to the front without duplicates. Example: with [b, a, c]
                    // stored and a login as a, the loop finds a at index 1, removes it and breaks,
                    // then add(0) gives [a, b, c]. Breaking right after list.remove matters,
                    // because advancing the iterator after a direct removal throws
                    // ConcurrentModificationException for an ArrayList-style list. Only the first
                    // match is removed.
                    if (list != null && list.size() > 0) {
                        // 移除已存在的同名账号，再把当前账号放到最前面
                        Iterator<SdkAccountInfo> iterator = list.iterator();
                        int index = 0;
                        while (iterator.hasNext()) {
                            SdkAccountInfo data = iterator.next();
                            if (Objects.equals(account, data.getAccount())) {
                                list.remove(index);
                                break;
                            }
                            index++;
                        }

                        list.add(0, newAccountInfo);
                        SdkPreferencesUtils.saveSelectBean(getApplicationContext(), list, "INDO_ACCOUNT_INFO_LIST");
                    } else {
                        // No list is stored yet, so the new account is saved as the first entry of
                        // the data field list.
                        data.add(0, newAccountInfo);
                        SdkPreferencesUtils.saveSelectBean(getApplicationContext(), data, "INDO_ACCOUNT_INFO_LIST");
                    }

                    // Refreshes the in-memory snapshot from the list that was just saved.
                    savedAccounts = SdkPreferencesUtils.getSelectBean(SdkAccountLoginActivity.this, "INDO_ACCOUNT_INFO_LIST");


                    SdkLoginResult.DataBean loginData = FIMPPlatformService.loginResult.getData();
                    String userId = loginData.getUser_id();
                    String accessToken = loginData.getAccess_token();

                    //登录事件管理类
                    FunImpactManager.getInstance().handleLoginSuccess(userId, accessToken);

                    // Login state, the token and the callbacks have already been handled here;
                    // this activity closes first and then the rest of the login flow.
                    finish();
                    FunImpactUtils.finishLoginActivity();

                } else {

                    // Any status other than 1 keeps the screen open and shows the server's
                    // message.
                    SdkToastUtil.showToastSync(FIMPPlatformService.loginResult.getMessage());
                }

            }

            @Override
            public void onFailure(Exception e) {
                // 登录失败或异常
                safeDismiss(mmLoading);
                // Any request failure shows the generic network error, and the typed credentials
                // stay in the fields.
                SdkToastUtil.showToastSync(SdkAccountLoginActivity.this.getString(R.string.network_error));
            }
        });


    }

    /**
     * 下拉选择账号回调
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        // item的点击事件
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 让弹窗消失并填入所选账号
            mPopupWindow.dismiss();

            // position is used as an index into savedAccounts, so it must be within that list's
            // size.
            SdkAccountInfo accountInfo = savedAccounts.get(position);
            String account = accountInfo.getAccount();
            String password = accountInfo.getPassword();
            etAccount.setText(account);
            etPwd.setText(password);
        }
    };

    /**
     * 删除用户信息回调
     */
    private RemoveUserinfoListner removeUserinfoListner = new RemoveUserinfoListner() {
        @Override
        public void removeUserInfoSuccess(int position, List<SdkAccountInfo> data) {
            // 让弹窗消失
            mPopupWindow.dismiss();


            // Removes the row from the list the popup passed in and saves it only when that list
            // is non-empty; position must be a valid index into it.
            if (data != null && data.size() > 0) {
                // 移除指定列表
                data.remove(position);

                // 保存更新后的列表到SharedPreferences
                SdkPreferencesUtils.saveSelectBean(getApplicationContext(), data, "INDO_ACCOUNT_INFO_LIST");
            }
        }
    };

    /**
     * PopupWindow 关闭监听器
     */
    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        // Runs whenever the popup closes, including after an item tap or a removal, so the arrow
        // and isOpen always return to the closed state.
        @Override
        public void onDismiss() {
            // 更新UI或状态
            select_account_rl.setBackgroundResource(R.drawable.baseline_keyboard_arrow_down_24);

            isOpen = true; // 标记弹窗已关闭
        }
    };

    /**
     * 安全关闭对话框
     * @param dialog 要关闭的对话框
     */
    public static void safeDismiss(Dialog dialog) {
        // 检查对话框是否存在且正在显示
        if (dialog == null || !dialog.isShowing()) {
            // A null or already hidden dialog needs nothing, so callbacks can call this without
            // checking first.
            return;
        }

        // For an Activity context, a finishing or destroyed activity is skipped, and an
        // IllegalArgumentException from dismiss is logged instead of thrown. Any other context is
        // dismissed directly.
        Context context = dialog.getContext();

        // 检查上下文类型
        if (context instanceof Activity) {
            Activity activity = (Activity) context;

            // 检查Activity是否在销毁过程中或已销毁
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }

            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 捕获"View not attached"等特定异常
                Log.w("DialogUtils", "安全捕获窗口异常: " + e.getMessage());
            }
        } else {
            dialog.dismiss();
        }
    }

}
