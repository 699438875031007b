/*
 * Shows the portal's password page in a WebView. The intent's action extra picks both the title
 * and the action query parameter, and the stored user name goes in as the account parameter.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;

/**
 * Forgot / reset password: the portal's password self-service page (action "forgetPsd" from the login
 * screen, no extra from the settings).
 */
public class FindPasswordActivity extends BaseActivity {
    static final String URL = "https://portal.example/v/app/password/reset";

    @Override
    protected void initView() {
        setContentView(R.layout.show_webview_detail_layout);
        // Any other value, or no extra at all, means reset.
        boolean forget = TextUtils.equals("forgetPsd", getIntent().getStringExtra("action"));
        ((TextView) $(R.id.title_tv_title)).setText(forget ? "找回密码" : "修改密码");
        $(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        WebView webView = $(R.id.webview_wb);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        String account = SharePreferencesUtils.getInstance().getStringValue("userName");
        // Example: action forgetPsd and user name a1 give the URL with
        // ?action=forgetPsd&account=a1. A missing user name is sent as an empty account.
        webView.loadUrl(Uri.parse(URL).buildUpon()
                .appendQueryParameter("action", forget ? "forgetPsd" : "reset")
                .appendQueryParameter("account", account == null ? "" : account).build().toString());
    }
}
