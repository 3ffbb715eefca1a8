/*
 * The screen's lifecycle comes from SdkBaseActivity, which calls initViews before initListener.
 * That order is why backImage, set in initViews, is non-null when initListener registers it.
 * Tapping iv_back closes the screen.
 */
package com.example.funimpactsdk.ui;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.example.funimpact.R;
import com.example.funimpactsdk.base.SdkBaseActivity;

/**
 * Shows the page of extra "url" in a WebView under the title of extra "title".
 */
public class SdkWebviewActivity extends SdkBaseActivity {
    private View backImage;

    @Override
    public int getLayoutId() {
        return R.layout.webview;
    }

    @Override
    public void initViews() {
        backImage = findViewById(R.id.iv_back);
        TextView title = findViewById(R.id.webview_title);
        title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.url_webview);
        // JavaScript is enabled for scripted pages, and the plain WebViewClient keeps link
        // navigation inside this WebView instead of an outside browser.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void initListener() {
        setOnClick(backImage);
    }

    @Override
    public void processClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
