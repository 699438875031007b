/*
 * Shows a web page whose URL and title come from the starting intent's "url" and "whichPage"
 * extras, with caching off and JavaScript on. A progress dialog appears as each page starts and is
 * dismissed when it finishes. A delayed task dismisses it once more after a fixed delay.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.LogUtils;

/**
 * 
 * 新闻详情
 * 
 *
 */
public class ShowNewsDetailActivity extends VanguardActivity {
	WebView webview;
	private TextView title_tv_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This private initView is called directly here rather than as an overridden hook.
		initView();
	}
	
	private void initView() {
		setContentView(R.layout.show_webview_detail_layout);
		title_tv_title = (TextView) findViewById(R.id.title_tv_title);
		title_tv_title.setText(getIntent().getExtras().getString("whichPage"));
		webview = (WebView) findViewById(R.id.webview_wb);
		// 不使用缓存
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressDialog("加载中...");// 显示进度框
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				disssProgressDialog();// 关闭进度框
			}
		});

		final String getUrlDetail = getIntent().getStringExtra("url");
		LogUtils.i("新闻详情的url是:"+ getUrlDetail);
		// String concatenation turns a missing "url" extra into the text "null" instead of passing
		// null.
		webview.loadUrl("" + getUrlDetail);
		// 返回键回调
		findViewById(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ShowNewsDetailActivity.this.finish();
			}
		});
		// 1.5秒后关闭进度框
		Handler handler = new Handler();
		// The task fires once, whether or not loading is done; a page that starts later shows the
		// dialog again through onPageStarted.
		handler.postDelayed(new Runnable() {

			public void run() {
				disssProgressDialog();// 关闭进度框
			}

		}, 1500);

	}
}
