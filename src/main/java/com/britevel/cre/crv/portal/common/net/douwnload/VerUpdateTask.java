/*
 * Downloads an update APK over a plain URLConnection, shows percent progress in a spinner dialog,
 * then launches the package installer on the result. doInBackground writes to one fixed path, so
 * each run overwrites the previous download. It checks isCancelled after every chunk, so the
 * dialog's cancel button or its dismissal stops the copy. onPostExecute closes the dialog, then
 * either toasts a failure or opens the file, through a FileProvider URI on newer systems.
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
import android.view.KeyEvent;
import android.widget.Toast;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class VerUpdateTask extends AsyncTask<String, String, Boolean> {
	private ProgressDialog dlg;
	private Context context;
	private String apk;


	public VerUpdateTask(Context context) {
		this.context = context;
	}

	@Override
	protected Boolean doInBackground(String... strings) {
		boolean result=false;
		URL myurl;
		String apkurl = strings[0];
		int bytesum = 0;
		apk = Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/crv.apk";
		InputStream inStream = null;
		FileOutputStream fs = null;
		try {
			myurl = new URL(apkurl);

			File file = new File(apk);
			// Creates the download folder if needed; otherwise opening the FileOutputStream would
			// throw an IOException and the task would report failure.
			file.getParentFile().mkdirs();
			URLConnection conn = myurl.openConnection();
			inStream = conn.getInputStream();
			// getContentLength returns -1 when the server sends no length, and then no progress is
			// published.
			int length = conn.getContentLength();
			fs = new FileOutputStream(file);
			byte[] buffer = new byte[1024*4];
			int len = -1;
			while ((len = inStream.read(buffer)) != -1) {
				bytesum += len;
				fs.write(buffer, 0, len);
				// Cancel is checked after each 4 KB write, so the copy stops within one chunk of
				// the request and the partial file stays on disk.
				if (isCancelled()) {
					fs.close();
					inStream.close();
					return result;
				}
				if (length > 0) {
					// The product is computed in long so a large file cannot overflow int. With
					// length 20,480,000 and bytesum 10,240,000 this gives p = 50 and the message
					// 50%  共20480K, since length/1000 is 20480.
					int p = (int) ((long) bytesum * 100 / length);
					String content = String.format("%d", p) + "%  共" + (length / 1000) + "K";
					publishProgress(content);
				}
			}
			fs.flush();
			fs.close();
			inStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		} finally {
			// This runs on every exit path. closeQuietly ignores null and swallows IOException
			// from close, so a stream already closed above, or never opened, does not raise an
			// exception here.
			closeQuietly(fs);
			closeQuietly(inStream);
		}
		result = true;
		return result;
	}

	private static void closeQuietly(Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);

		if (dlg != null && dlg.isShowing()) {
			dlg.cancel();
		}
		// The dialog is closed before these checks so it does not outlive the task.
		if (context == null || isCancelled())
			return;
		if (result == false) {
			Toast.makeText(context, "下载失败。", Toast.LENGTH_SHORT).show();
		}else{
			File file = new File(apk);
			Uri data;
			if (Build.VERSION.SDK_INT>Build.VERSION_CODES.M){
				// This uses the task's own context for FileProvider, where ApkDownloadTask uses
				// the application context.
				data = FileProvider.getUriForFile(context, "com.britevel.cre.crv.portal.fileprovider", file);
			}else {
				data =Uri.fromFile(file);
			}
			Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apk)), "application/vnd.android.package-archive");

			Intent apkIntent = new Intent(android.content.Intent.ACTION_VIEW);
			apkIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			/**添加这一句表示对目标应用临时授权该Uri所代表的文件 */
			apkIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			apkIntent.setDataAndType(data, "application/vnd.android.package-archive");
			context.startActivity(apkIntent);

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
		dlg.setButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				cancel(true);
			}
		});
		// Any dismissal of the dialog calls cancel(true) unless the task is already cancelled, so
		// hiding the dialog by any route stops the download.
		dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if (!isCancelled()) {
					cancel(true);
				}
			}
		});
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return true;
				}
			}
		});
        // The dialog is shown only for an Activity context that is not finishing; otherwise it is
        // built but stays hidden. onProgressUpdate applies the same test before updating the text.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            if (dlg != null) dlg.show();
        }
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            if (dlg != null)
                dlg.setMessage("下载中... " + values[0]);
        }
	}
}
