/*
 * A WebView set up for zoomable, JavaScript-enabled pages that answers page file-upload requests
 * by opening a file picker. setActivity must be called before an upload for the picker to start.
 * When it starts, the pending upload callback is stored in a public static field, and the picker
 * is launched for a result under request code 2.
 */
package com.britevel.cre.crv.portal.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.leon.lfilepickerlibrary.LFilePicker;

public class ProgressWebView extends WebView {
    private Context context;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;
    /**
     * Being static, the field is shared by every instance and outlives the view, and each new
     * upload request overwrites the previous callback.
     */
    public static ValueCallback<Uri[]> mUploadMessageForAndroid5;

    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ProgressWebView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        getSettings().setBuiltInZoomControls(true);
        getSettings().setSupportZoom(true);
        // A wide viewport combined with overview mode lays the page out at its own width and zooms
        // out to fit the screen.
        getSettings().setUseWideViewPort(true);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        getSettings().setLoadWithOverviewMode(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        setWebChromeClient(new WebChromeClient());
    }


    public class WebChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                filePathCallback, FileChooserParams fileChooserParams) {
            // Without an activity no picker opens, so false is returned and the WebView cancels
            // the request itself.
            if (activity != null) {
                openFileChooserImplForAndroid5(filePathCallback);
            }
            return activity != null;
        }
    }

    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        LogUtils.i("邮件选择附件 --->>> openFileChooserImplForAndroid5");

        // Because onShowFileChooser returned true, this callback must later be invoked with the
        // chosen files, or with null to cancel.
        mUploadMessageForAndroid5 = uploadMsg;

        // The picker opens in the Download directory of primary shared storage, and its result
        // goes to the activity under FILECHOOSER_RESULTCODE_FOR_ANDROID_5.
        new LFilePicker()
                .withActivity(activity)
                .withTheme(R.style.myFileTheme)
                .withRequestCode(FILECHOOSER_RESULTCODE_FOR_ANDROID_5)
                .withMutilyMode(true)
                .withChooseMode(true)
                .withStartPath("/storage/emulated/0/Download")
                .start();
    }
}
