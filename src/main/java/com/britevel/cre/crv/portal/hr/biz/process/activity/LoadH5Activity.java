/*
 * Opens the web page named by the "url" extra in a WebView with JavaScript enabled, under a title
 * bar that has a close button.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;

/**
 * 打开流程中的网页链接（面试评价、背景调查），地址由 extra "url" 给出。
 */
public class LoadH5Activity extends HRBaseActivity {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.load_h5_activity);
        initTitleBar();
        setCloseViable();
        setMidTxt("详情");
        String url = getIntent().getStringExtra("url");
        // A missing or empty url shows a toast and returns, leaving the screen open with a blank
        // WebView.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(this, "暂无链接", Toast.LENGTH_SHORT).show();
            return;
        }
        WebView webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links loading inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
