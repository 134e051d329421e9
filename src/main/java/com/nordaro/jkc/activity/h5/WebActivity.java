/*
 * Shows a web page in a WebView, with the title-bar text and page address taken from the starting
 * intent's "title" and "url" extras, and JavaScript turned on.
 */
package com.nordaro.jkc.activity.h5;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nordaro.jkc.BaseActivity;
import com.nordaro.jkc.R;

/**
 * 显示 h5 页面：标题和地址由 extras "title"、"url" 给出
 */
public class WebActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initView() {
        inittitlebar();
        tv_title.setText(getIntent().getStringExtra("title"));
        WebView webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps links opened from the page loading in this WebView instead
        // of handing them to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    protected void initData() {

    }
}
