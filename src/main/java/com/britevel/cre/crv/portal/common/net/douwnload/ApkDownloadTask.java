/*
 * Downloads an APK on a background thread while a cancellable spinner dialog is shown, then hands
 * the saved file to the system package installer. onPreExecute builds the dialog, and
 * doInBackground fetches the URL given as the first argument into external storage. onPostExecute
 * closes the dialog, then either toasts a failure or starts an install intent. The apk field
 * carries the saved path from the background step to the UI-thread step.
 */
package com.britevel.cre.crv.portal.common.net.douwnload;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;

import java.io.File;

public class ApkDownloadTask extends AsyncTask<String, String, Boolean> {

	private ProgressDialog dlg;
	private Context context;
	private String apk;


	public ApkDownloadTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];

		// The file name is the text after the last '/', so a URL ending in /files/app.apk saves to
		// <external>/crv/download/app.apk. A URL with no '/' gives index -1+1=0, and the whole URL
		// becomes the file name.
		apk = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crv/download/"
				+ url.substring(url.lastIndexOf("/") + 1,url.length());
		LogUtils.i("下载应用地址："+url);
		LogUtils.i("保存应用地址："+apk);
		File file = HttpUtil.syncDownFile(url, new File(apk));
		// A null return from HttpUtil.syncDownFile counts as failure.
		if (file == null)
			return false;
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (context == null)
			return;
		// dlg is created in onPreExecute, so this step relies on that having run first.
		if (dlg.isShowing()) {
			dlg.cancel();
		}
		// This check comes after the dialog is closed, so a cancelled task still removes its
		// spinner.
		if (isCancelled())
			return;
		if (result == false) {
			Toast.makeText(context, "下载失败。", Toast.LENGTH_SHORT).show();
		} else {
			File file = new File(apk);
			Uri data;
			// Above API 23 the file is exposed as a content URI from the FileProvider, whose
			// authority must match the one declared in the manifest. Older versions use a plain
			// file URI.
			if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
				data = FileProvider.getUriForFile(VanguardApplication.context, "com.britevel.cre.crv.portal.fileprovider", file);
			}else {
				data =Uri.fromFile(file);
			}

			if (android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.O) {
				// From API 26 the permission to install unknown apps is checked. Both outcomes
				// send the same install intent; the denied branch adds a log line and catches a
				// failed start to show a toast.
				if (context.getPackageManager().canRequestPackageInstalls()) {
					//有安装未知应用的权限
					Intent apkIntent = new Intent(android.content.Intent.ACTION_VIEW);
					// NEW_TASK lets the start work even when the context is not an Activity.
					apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					/**添加这一句表示对目标应用临时授权该Uri所代表的文件 */
					apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					apkIntent.setDataAndType(data, "application/vnd.android.package-archive");
					if (context!=null){
						context.startActivity(apkIntent);
					}
				} else {
					LogUtils.i("获取安装权限失败");
					try {
						Intent apkIntent = new Intent(android.content.Intent.ACTION_VIEW);
						apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						/**添加这一句表示对目标应用临时授权该Uri所代表的文件 */
						apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						apkIntent.setDataAndType(data, "application/vnd.android.package-archive");
						if (context!=null){
							context.startActivity(apkIntent);
						}
					} catch (Exception e) {
						// This cast requires the context to be an Activity.
						ToastUtils.showOnBetween("安装失败",(Activity) context);
					}
				}
			}else {
				Intent apkIntent = new Intent(android.content.Intent.ACTION_VIEW);
				apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				/**添加这一句表示对目标应用临时授权该Uri所代表的文件 */
				apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				apkIntent.setDataAndType(data, "application/vnd.android.package-archive");
				if (context!=null){
					context.startActivity(apkIntent);
				}
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		dlg = new ProgressDialog(context);
		dlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dlg.setTitle("提示");
		dlg.setMessage("下载中...");
		dlg.setIndeterminate(false);
		dlg.setCancelable(true);
		dlg.setCanceledOnTouchOutside(false);
		// Cancel closes the dialog and calls cancel(true), after which AsyncTask calls onCancelled
		// instead of onPostExecute, so no install is attempted.
		dlg.setButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				cancel(true);
			}
		});
		dlg.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// Appends the first published value after the fixed prefix.
		dlg.setMessage("下载中... " + values[0]);
	}

}
