/*
 * Shows a web chat page inside a card whose size depends on screen orientation. The screen is
 * opened through start with a URL and a JSON string of conversation data. initViews reads both
 * extras, leaves at once if the URL is empty, sizes the card and sets up the WebView. The page
 * loads, with the user's access token appended, only when login data exists. When the landing page
 * finishes loading, the user id, the name and the conversation JSON are passed to the page's
 * $chatwoot object through JavaScript. File pickers on the page open a system image chooser whose
 * result comes back in onActivityResult, and onDestroy tears the WebView down.
 */
package com.example.funimpactsdk.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.example.funimpact.R;
import com.example.funimpact_base.KLog;
import com.example.funimpact_base.config.SdkTools;
import com.example.funimpactsdk.base.FIMPPlatformService;
import com.example.funimpactsdk.base.SdkBaseActivity;
import com.example.funimpactsdk.config.HandlerUtil;
import com.example.funimpactsdk.config.SdkToastUtil;
import com.example.funimpactsdk.model.SdkLoginResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天
 */
public class SdkChatActivity extends SdkBaseActivity {
    private WebView webView;
    private LinearLayout layoutRoot;
    private CardView cardView;
    /**
     * urlString is also the prefix that onPageFinished matches before injecting. conversationJson
     * may be null; toJsonObjectLiteral turns it into a JavaScript literal.
     */
    private String urlString, conversationJson;
    /**
     * Request code that links the chooser started in onShowFileChooser to its branch in
     * onActivityResult.
     */
    private static final int FILECHOOSER_RESULTCODE = 1;// 表单的结果回调
    /**
     * Pending page callback for a file pick. The WebView expects it to be answered once, with URIs
     * or with null, so it is cleared after each answer.
     */
    private ValueCallback<Uri[]> mUploadMessage;// 表单的数据信息

    /**
     * 聊天
     *
     * @param context context
     * @param data    json
     * @param url     URL
     */
    public static void start(Context context,String url, String data) {
        // Both extras use the keys that initViews reads back. data is passed on as a raw string
        // and is not checked here.
        Intent newIntent = new Intent(context, SdkChatActivity.class);
        newIntent.putExtra("url", url);
        newIntent.putExtra("data", data);
        context.startActivity(newIntent);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void processClick(View v) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fimpfun_chat_activity;
    }

    @Override
    public void initViews() {
        urlString = getIntent().getStringExtra("url");
        conversationJson = getIntent().getStringExtra("data");
        // A missing or empty URL ends the screen before any view is looked up, so webView stays
        // null. The null check in onDestroy covers this path.
        if (TextUtils.isEmpty(urlString)) {
            SdkToastUtil.showToast("地址异常...");
            finish();
            return;
        }
        webView = findViewById(R.id.url_webview);
        layoutRoot = findViewById(R.id.root_layout);
        cardView = findViewById(R.id.cardview);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initWidthAndHeight();

        //初始化WebView
        initWebView();
    }

    /**
     * 初始化窗口大小
     */
    private void initWidthAndHeight() {
        // Portrait uses the full width and two thirds of the screen height; landscape uses two
        // thirds of the width and the full height. The integer division runs first: a height of
        // 1920 gives 1920 / 3 * 2 = 1280, and a height of 1000 gives 333 * 2 = 666, not 667.
        ViewGroup.LayoutParams layoutParams = cardView.getLayoutParams();
        if (SdkTools.isPortrait(this)){
            //竖屏
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = SdkTools.getScreenHeight() / 3 * 2;
        }else {
            //横屏
            layoutParams.width = SdkTools.getScreenWidth() / 3 * 2;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * Resizes the card after rotation. This runs only when the activity handles orientation
     * changes itself; otherwise the activity is recreated and initViews sizes the card again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        initWidthAndHeight();
    }

    private void initWebView() {
        // JavaScript must be on for the injected $chatwoot calls. The WebChromeClient set just
        // below is later replaced by the one that handles file choosers.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setAllowFileAccess(true);

        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            /**
             * 防止加载网页时调起系统浏览器
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                KLog.e(getPackageName(),url+"");
                // Returning false keeps http and https links inside the WebView. Any other scheme,
                // such as an intent or market link, goes to handleIntent, and returning true stops
                // the WebView from loading it.
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    return false;
                }
                handleIntent(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Inject the Chatwoot config once the landing page has fully loaded.
                if (webView.getProgress() == 100 && url.startsWith(urlString)) {
                    // Runs only at full progress and when the loaded URL starts with urlString.
                    // The loaded URL carries an extra access_token parameter, so it still starts
                    // with the bare urlString. The injection repeats on every later finished load
                    // under that prefix.
                    injectChatwootConfig();
                }
            }

            // Package named by the last intent link. handleIntent resets it on each call, and
            // handleCatch reads it to choose the store fallback.
            String packageName;

            /**
             * 处理intent协议
             */
            private void handleIntent(String url) {
                Intent intent;
                packageName = null;
                try {
                    if (url.startsWith("intent://")) {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.setComponent(null);
                        intent.setSelector(null);
                        packageName = intent.getPackage();
                    } else {
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    }
                    // A malformed link makes parseUri throw, and a link that no app handles makes
                    // startActivity throw; both go to handleCatch.
                    startActivity(intent);
                } catch (Exception e) {
                    handleCatch(e);
                }
            }


            private void handleCatch(Exception e) {
                //跳转失败，则尝试在google play启动此应用
                if (packageName != null) {
                    toGooglePlay(packageName);
                } else {
                    SdkToastUtil.showToast(e.getMessage());
                }
            }

            /**
             * 去google play 下载
             *
             * @param packageName
             */
            private void toGooglePlay(String packageName) {
                try {
                    // Tries the store app through the market scheme first. If no app handles that
                    // scheme, the store's web page for the same package id is opened in a browser
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException anfe) {
                    //引导用户网页访问
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }

        });

        // 启用访问支持
        webView.getSettings().setAllowContentAccess(true);
        // 启用 DOM 存储
        webView.getSettings().setDomStorageEnabled(true);


        // 设置 WebChromeClient 处理表单提交
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                mUploadMessage = valueCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("image/*");
                startActivityForResult(Intent.createChooser(i, "选择图片"), FILECHOOSER_RESULTCODE);
                return true;
            }
        });

        // Load the landing page.
        try {
            // Without login data the page never loads and the WebView stays blank.
            // appendQueryParameter keeps any query already in urlString and adds access_token
            // after it.
            if ((FIMPPlatformService.loginResult != null) && (FIMPPlatformService.loginResult.getData() != null)) {
                Uri.Builder builder = Uri.parse(urlString).buildUpon();
                builder.appendQueryParameter("access_token", FIMPPlatformService.loginResult.getData().getAccess_token());
                String url = builder.build().toString();
                KLog.d("加载地址 " + urlString);
                webView.loadUrl(url);
            }
        } catch (SecurityException e) {
        }
    }

    /*
     * ------------ Chatwoot helpers ---------------
     * setUser configures the user identifier and user attributes;
     * the custom attributes are set from the conversation json.
     * */
    private void injectChatwootConfig() {

        // User Profile Info, use this to fillup details if user has already logged in.
        if ((FIMPPlatformService.loginResult != null) && (FIMPPlatformService.loginResult.getData() != null)) {
            SdkLoginResult.DataBean profileInfo = FIMPPlatformService.loginResult.getData();

            JSONObject userDetails = new JSONObject();
            try {
                // userDetails becomes an object with a name key. If the username is null,
                // JSONObject.put removes the key, so the object is empty.
                userDetails.put("name", profileInfo.getUsername());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The same literal is passed to both attribute calls below.
            String attributesJson = toJsonObjectLiteral(conversationJson);
            // The user id is turned into a string and quoted as a JavaScript string, while
            // userDetails and the attributes are passed as object literals. For example, user id
            // 42 gives setUser("42", {"name":"..."}). If window.$chatwoot is absent, each snippet
            // only logs a warning, and that call is lost.
            String setUser = String.format("if (window.$chatwoot) {  window.$chatwoot.setUser(%s, %s);} else {  console.warn('Chatwoot not loaded yet');}", JSONObject.quote(String.valueOf(profileInfo.getUser_id())), userDetails.toString());
            String conversationCustomAttributes = String.format("if (window.$chatwoot) {  window.$chatwoot.setConversationCustomAttributes(%s);} else {  console.warn('Chatwoot not loaded yet');}", attributesJson);

            String customAttributes = String.format("if (window.$chatwoot) {  window.$chatwoot.setCustomAttributes(%s);} else {  console.warn('Chatwoot not loaded yet');}", attributesJson);
            KLog.d("客服聊天加载完成");
            webView.evaluateJavascript(setUser, null);
            // The two attribute calls run 500 ms after setUser. They are skipped if the screen is
            // finishing or webView is null by then.
            HandlerUtil.runOnUiThreadDelayed(() -> {
                if (webView != null && !isFinishing()) {
                    webView.evaluateJavascript(conversationCustomAttributes, null);
                    webView.evaluateJavascript(customAttributes, null);
                }
            }, 500);
        }
    }

    /**
     * A null string gives the literal null, and valid object text is serialized again. Anything
     * else, including a JSON array or broken text, becomes the empty object {}.
     */
    private static String toJsonObjectLiteral(String json) {
        if (json == null) {
            return "null";
        }
        try {
            return new JSONObject(json).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null != mUploadMessage) {
                // A cancelled pick or a missing intent gives null. Null is still passed on so the
                // page's chooser is released.
                Uri result = intent != null && resultCode == RESULT_OK ? intent.getData() : null;
                if (result != null) {
                    Uri[] uris = {result};
                    mUploadMessage.onReceiveValue(uris);
                } else {
                    mUploadMessage.onReceiveValue(null);
                }

                mUploadMessage = null;
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history and leaves the screen only when there is
        // no history left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The order matters: stop loading, load an empty page, clear history, cache, including
        // files on disk, and form data, drop the chrome client, detach from the parent, and only
        // then destroy. A WebView should be detached before it is destroyed.
        if (webView != null) {
            webView.stopLoading();
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);//清空
            webView.clearHistory();
            // 清除缓存
            webView.clearCache(true);
            // 清除表单数据
            webView.clearFormData();
            // 移除 WebChromeClient
            webView.setWebChromeClient(null);

            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.destroy();
        }

        super.onDestroy();
    }
}
