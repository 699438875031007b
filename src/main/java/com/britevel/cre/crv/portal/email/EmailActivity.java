/*
 * Screen that signs the user into web mail and shows it in a WebView. initView sets up the
 * WebView, registers EmailJsInterface under the name wj and calls doRequest. doRequest reads the
 * stored email and encrypted password, decrypts the password and posts both to a login endpoint
 * chosen by the email's domain. The returned token is appended to a mail URL chosen by the same
 * domain test, and that URL is loaded. Each finished page stores its cookies in mCookie for
 * attachment downloads. onActivityResult hands files picked for the page back to ProgressWebView's
 * static chooser callback.
 */
package com.britevel.cre.crv.portal.email;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.ProgressWebView;
import com.britevel.cre.crv.portal.common.ui.dialog.AlertDialog;
import com.britevel.cre.crv.portal.common.ui.dialog.AlertDialogCallBack;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.activity.BaseActivity;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 邮件界面
 */

public class EmailActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton mHeaderBackBtn;
    private TextView mHeaderTitleTv;
    private ProgressWebView mWebView;
    private View mErrorView;
    private ImageButton mErrorRefreshBtn;
    private SharePreferencesUtils sharepreference;

    /**
     * Cookie string of the last finished page; EmailJsInterface sends it with attachment
     * downloads. It is empty until a page finishes, and null if CookieManager holds no cookie for
     * that URL.
     */
    public String mCookie = "";

    @Override
    protected void initView() {
        setContentView(R.layout.email);
        sharepreference = SharePreferencesUtils.getInstance();
        mHeaderBackBtn = (ImageButton) findViewById(R.id.title_ib_back);
        mHeaderTitleTv = (TextView) findViewById(R.id.title_tv_title);
        mHeaderTitleTv.setText("邮件");
        mWebView = (ProgressWebView) findViewById(R.id.webview);
        mWebView.setActivity(this);
        mWebView.setFocusable(true);
        WebSettings settings = mWebView.getSettings();
        // JavaScript must be on for page scripts to reach the wj bridge registered below.
        settings.setJavaScriptEnabled(true);
        // setAppCacheEnabled(true) is gone from the API 33+ WebSettings (the app cache was removed).
        settings.setDomStorageEnabled(true);
        settings.setSaveFormData(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("请求地址是:" + url);
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs for each finished page, so mCookie always tracks the most recent one.
                CookieManager cookieManager = CookieManager.getInstance();
                String cookieStr = cookieManager.getCookie(url);
                LogUtils.i("cookie已获取");
                mCookie = cookieStr;
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                return false;
            }
        });
        mWebView.requestFocus();
        mErrorView = findViewById(R.id.html_error_page);
        mErrorRefreshBtn = (ImageButton) findViewById(R.id.html_error_refresh);
        mHeaderBackBtn.setOnClickListener(this);
        mErrorRefreshBtn.setOnClickListener(this);
        // Exposes EmailJsInterface's @JavascriptInterface methods to page scripts as wj; the cast
        // requires mContext to be an EmailActivity.
        mWebView.addJavascriptInterface(new EmailJsInterface((EmailActivity) mContext), "wj");
        // Login starts as soon as the view is built; the error page's refresh button repeats it.
        doRequest();
    }

    @Override
    public void onBackPressed() {
        // Back steps through the WebView's history first and closes the screen only when no
        // history is left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_ib_back) {
            this.finish();
        } else if (v.getId() == R.id.html_error_refresh) {
            doRequest();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only the Android 5+ chooser callback is handled; with no pending callback there is
        // nothing to answer.
        if (requestCode == ProgressWebView.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (ProgressWebView.mUploadMessageForAndroid5 == null) {
                return;
            }
            // Entered when data came back or the pick was not OK; a RESULT_OK with no intent skips
            // the answer and only clears the callback below.
            if (intent != null || resultCode != RESULT_OK) {
                try {
                    // A cancelled pick (no intent) is answered with no files, so the page's chooser is freed.
                    List<String> selectPath = intent == null || resultCode != RESULT_OK ? null : intent.getStringArrayListExtra("paths");
                    if (selectPath != null) {
                        // 文件选择结果回调
                        LogUtils.i("选中的文件地址：" + selectPath.toString());
                        // The page's callback takes one answer: all chosen files go in one array.
                        Uri[] uris = new Uri[selectPath.size()];
                        int n = 0;
                        for (String p : selectPath) {

                            File sourceFile = new File(p);
                            Uri imageUri;
                            // SDK 24 and above get a FileProvider content URI; older versions get
                            // a plain file URI.
                            if (Build.VERSION.SDK_INT > 23) {
                                // ”com.britevel.cre.crv.portal.fileprovider“即是在清单文件中配置的authorities
                                imageUri = FileProvider.getUriForFile(this, "com.britevel.cre.crv.portal.fileprovider", sourceFile);
                            } else {
                                imageUri = Uri.fromFile(sourceFile);
                            }

                            // For example, the paths a.jpg and b.pdf fill a two-element array in
                            // that order.
                            uris[n++] = imageUri;
                        }
                        ProgressWebView.mUploadMessageForAndroid5.onReceiveValue(uris);

                    } else {
                        ProgressWebView.mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
                    }
                } catch (Exception e) {
                    LogUtils.i("异常：" + e.getMessage());
                    // Any failure while building the URIs is answered with null.
                    ProgressWebView.mUploadMessageForAndroid5.onReceiveValue(null);
                }

            }
            // Cleared in every case, so a later result cannot reach a callback that has already
            // been answered.
            ProgressWebView.mUploadMessageForAndroid5 = null;
        }
    }

    private void doRequest() {
        // Both values are read from shared preferences; the password is kept encrypted and is
        // decrypted here.
        String mUserEmail = sharepreference.getStringValue(EmailActivity.this, "user_email");
        String encodePassword = sharepreference.getStringValue(EmailActivity.this, "password");
        String password = AppEncrypt.decrypt(encodePassword);
        requestEnterMail(mUserEmail, password);
    }

    private void requestEnterMail(final String email, String password) {

        String urlN = "";
        // A null email, or one containing neither HK domain, selects the default endpoint;
        // onSuccess repeats the same test to pick the matching mail site.
        if (email != null && (email.contains("groupmail-hk.example") || email.contains("storemail-hk.example"))) { // 判断域名
            urlN = "https://portal-api.example/v/app/api/v1/mail/userLoginAuthenticateHK";
        } else {
            urlN = "https://portal-api.example/v/app/api/v1/mail/userLoginAuthenticate";
        }

        LogUtils.i("邮箱登录接口：" + urlN);
        LogUtils.i("邮箱的域是：" + email);

        Map<String, Object> map = new HashMap<>();
        map.put("userAtDomain", email);
        map.put("password", password);

        // The token arrives as a plain string; finish and onCancel do nothing here.
        ServiceApi.getInstace().fetchEmailToken(urlN, map, new RequestCallback<String>() {
            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(String result) {
                LogUtils.i("邮箱登录已获取到token");
                // An empty token is treated as a failed login: the dialog closes the screen
                // whichever button is pressed.
                if (!TextUtils.isEmpty(result)) {
                    String mEmailUrl = "";
                    // The token becomes the sid value: a token abc gives the chosen mail URL
                    // ending in sid=abc.
                    if (email != null && (email.contains("groupmail-hk.example") || email.contains("storemail-hk.example"))) { // 判断域名
                        mEmailUrl = "https://mail.storemail-hk.example/coremail/xphone/main.jsp?sid=";
                    } else {
                        mEmailUrl = "https://mail.group-mail.example/coremail/hxphone/sso.html#/frame/folder/1?sid=";
                    }
                    // 外网邮箱地址
                    mWebView.loadUrl(mEmailUrl + result);

                } else {
                    new AlertDialog(mContext, "登录邮箱失败", "确定", "取消", new AlertDialogCallBack() {
                        @Override
                        public void onConfirm() {
                            EmailActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            EmailActivity.this.finish();
                        }
                    }).show();
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String result) {
                if (mContext != null && !mContext.isDestroyed() && !mContext.isFinishing()) {//如果上下文不在了，则不显示dialog
                    // As in onSuccess, both buttons finish the screen.
                    new AlertDialog(mContext, "登录邮箱失败", "确定", "取消", new AlertDialogCallBack() {
                        @Override
                        public void onConfirm() {
                            EmailActivity.this.finish();
                        }

                        @Override
                        public void onCancel() {
                            EmailActivity.this.finish();
                        }
                    }).show();
                }


            }
        });


    }
}
