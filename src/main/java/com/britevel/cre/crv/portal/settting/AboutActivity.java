/*
 * About screen that shows the app version, fetches a download url to reinstall the app, and shares
 * a fixed store link to WeChat. onCreate shows the version and wires the reinstall and back
 * buttons. getDownloadUrl shows a progress dialog, queries the update service, then asks for
 * storage write permission before starting the download. shareMethod opens a popup menu that is
 * given this activity as its item listener; onItemClick then sends a webpage message to a chat or
 * to the timeline through wxapi. clickCount is shared by showVersion and getVersionInfo, and three
 * taps switch the label to the longer version text.
 */
package com.britevel.cre.crv.portal.settting;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.manager.Info;
import com.britevel.cre.crv.portal.common.ui.popupmenu.PopupWindowMenu;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.common.util.WXUtil;
import com.britevel.cre.crv.portal.newhome.bean.AppVersionBean;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import io.reactivex.functions.Consumer;

public class AboutActivity extends VanguardActivity implements AdapterView.OnItemClickListener{

	private PopupWindowMenu sharePopMenu;
	private IWXAPI wxapi;
	private int clickCount;
	/**
	 * showVersion switches to the detailed text only on exactly the third tap; later taps change
	 * nothing.
	 */
	private final int MAX_CLICK_COUNT = 3;
	// 分享的下载地址
	private String url = "https://appstore.example/appstore/toScan.do?appID=com.britevel.cre.crv.portal";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		// Taken from the shared Info holder; wxShareUrl reads it again if it is still null when
		// sharing.
		wxapi = Info.wxapi;

		// 显示版本号
		((TextView) findViewById(R.id.versionName)).setText("版本号 " + getVersionInfo());

		findViewById(R.id.about_reinstall_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 获取下载地址
                getDownloadUrl();
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void getDownloadUrl() {
		showProgressDialog("加载中...");
		ServiceApi.getInstace().fetchUpdateVersion(new RequestCallback<AppVersionBean>() {


			@Override
			public void onSuccess(final AppVersionBean result) {
				disssProgressDialog();
				// A missing result, a missing appInfo and an empty url all end with the same error
				// toast.
				if (result == null || result.appInfo == null || TextUtils.isEmpty(result.appInfo.url)) {
					ToastUtils.showOnBetween("获取下载地址出错", AboutActivity.this);
					return;
				}
				try {
					// requestEach emits one Permission for each requested permission; the download
					// starts only when it was granted, and a denial does nothing further.
					new RxPermissions(mContext)
							.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							.subscribe(new Consumer<Permission>() {
								@Override
								public void accept(Permission permission) throws Exception {
									if (permission.granted) {
										// 下载更新
										AppUtils.startUpdate(result.appInfo.url, mContext);
									}

								}
							});
				} catch (Exception e) { }

			}

			@Override
			public void onFail(String error) {
				disssProgressDialog();
				ToastUtils.showOnBetween("获取下载地址出错", AboutActivity.this);
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void finish() {


			}
		});
	}

	/**
	 * 分享
	 */
	public void shareMethod(View view) {
		sharePopMenu = new PopupWindowMenu(this, this);
		sharePopMenu.show(findViewById(R.id.aboutall));
	}

	// 显示版本信息
	public void showVersion(View view) {
		// Example: taps 1 and 2 only count; on tap 3 getVersionInfo sees a nonzero clickCount and
		// returns versionName_versionCode.
		clickCount ++;
		if (MAX_CLICK_COUNT == clickCount) {
			((TextView) findViewById(R.id.versionName)).setText("版本号 " + getVersionInfo());
		}
	}

	private String getVersionInfo() {
		String versionInfo = "";
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			// clickCount is 0 only before any tap, so onCreate shows just versionName.
			versionInfo = clickCount == 0 ? packageInfo.versionName : (packageInfo.versionName + "_" + packageInfo.versionCode);
		} catch (Exception e) {
			// On failure the label shows an empty version after its prefix.
			e.printStackTrace();
		}
		return versionInfo;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Row 0 shares to a single chat and row 1 to the timeline; any other row only shows a
		// toast and leaves the menu open.
		if (position == 0) {
			// 分享到微信好友
			sharePopMenu.dismiss();
			Toast.makeText(this, "正在启动微信...", Toast.LENGTH_SHORT).show();
			wxShareUrl(url, SendMessageToWX.Req.WXSceneSession);
		} else if (position == 1) {
			// 分享到微信朋友圈
			sharePopMenu.dismiss();
			Toast.makeText(this, "正在启动微信...", Toast.LENGTH_SHORT).show();
			wxShareUrl(url, SendMessageToWX.Req.WXSceneTimeline);
		} else {
			Toast.makeText(this, "努力开发中", Toast.LENGTH_SHORT).show();
		}
	}

	private void wxShareUrl(String url, int scene) {
		WXWebpageObject localWXMediaMessage = new WXWebpageObject();
		localWXMediaMessage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(localWXMediaMessage);
		msg.title = "示例商城移动门户下载安装";
		msg.description = "";
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.weixin_share);
		msg.thumbData = WXUtil.bmpToByteArray(bmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction id is "webpage" followed by the millisecond clock, so each share request
		// gets a time-based id.
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		req.scene = scene;
		if(wxapi == null){
			wxapi = Info.wxapi;
		}
		wxapi.sendReq(req);
	}

	private String buildTransaction(final String type) {
		// A null type yields only the millisecond clock value.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
