/*
 * Downloads an attachment, named by the caller, into a fixed external-storage folder and opens it
 * in a viewer chosen by its extension. doInBackground refuses any name whose resolved path leaves
 * that folder and downloads through HttpUtil. It stores the path and file in fields that
 * onPostExecute reads on the UI thread. A custom progress dialog is shown before the work and
 * dismissed after it, and the isShow flag stops a second dialog from opening.
 */
package com.britevel.cre.crv.portal.common.net.douwnload;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class FujianDownloadTask extends AsyncTask<String, String, Boolean>{

	/** 附件路径 */
	private String fujian = "";
	/** 上下文 */
	private Context context;
	private File file = null;
	private String fileName = "";
	
	protected ProgressDialog progressDialog;
	
	public FujianDownloadTask(Context context){
		this.context = context;
	}
	
	@Override
	protected Boolean doInBackground(String... params) {
		String url = params[0];
		// params[1] is the file name. It is joined to the folder as given, so the containment test
		// below decides whether it is used.
		fileName = params[1];
		
		String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/";
		fujian = baseDir + fileName;
        LogUtils.e("下载附件地址："+url);
        LogUtils.e("下载附件保存地址："+fujian);
		if (!isInsideDir(new File(baseDir), new File(fujian))) {
			return false;
		}
		file = HttpUtil.syncDownFile(url, new File(fujian));
		if (file == null) {
			return false;
		}
		return true;
	}

	private static boolean isInsideDir(File baseDir, File target) {
		try {
			// Both paths are made canonical, which resolves '..', and a separator is appended so a
			// sibling folder like .../crv2/x does not pass as inside .../crv. For example, the
			// name ../a.pdf resolves to .../download/a.pdf, which lacks the .../download/crv/
			// prefix, so it is refused. An IOException also counts as outside.
			String basePath = baseDir.getCanonicalPath() + File.separator;
			return target.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		disssProgressDialog();
		if (!result) {
		    ToastUtils.showOnBetween("下载失败", context);
		} else {
			// If the file is missing despite a successful result, nothing is shown.
			if (file.exists()) {
				Intent intent = null;
				// The suffix is taken from the last '.' and lowercased with Locale.US. Report.PDF
				// gives .pdf and opens FilePreviewActivity, photo.JPG gives .jpg and opens
				// FujianDetailActivity. A name with no dot gives an empty suffix and the
				// unsupported-format toast.
				String suffix = fujian.lastIndexOf('.') < 0 ? "" : fujian.substring(fujian.lastIndexOf('.')).toLowerCase(Locale.US);
				if (suffix.endsWith(".doc") || suffix.endsWith(".docx") || suffix.endsWith(".xls") || suffix.endsWith(".xlsx")
				|| suffix.endsWith(".ppt") || suffix.endsWith(".pptx") || suffix.endsWith(".txt") || suffix.endsWith(".pdf")) {
					intent = new Intent(context, FilePreviewActivity.class);
					intent.putExtra("FILE", fujian);
					intent.putExtra("fileName",fileName);
					context.startActivity(intent);
				} else if (suffix.endsWith(".png") || suffix.endsWith(".jpg") || suffix.endsWith(".jpeg") || suffix.endsWith(".bmp")) {
					intent = new Intent(context, FujianDetailActivity.class);
					intent.putExtra("FILE", fujian);
					intent.putExtra("fileName",fileName);
					context.startActivity(intent);
				} else {
					Toast.makeText(context, "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		showProgressDialog("下载中...");
	}
	
	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
		// The dialog's text is fixed when it is built, so it is dismissed, which nulls it, and
		// then rebuilt with the new message.
		disssProgressDialog();
        showProgressDialog("更新中...");
	}
	
	/**
	 * 显示ProgressDialog
	 * 
	 * @param content
	 *            标题
	 */
    boolean isShow = false;
    public void showProgressDialog(String content) {
        // Does nothing while a dialog is already up or when there is no context. A null dialog is
        // rebuilt with the given text; an existing one is reshown with its old text.
        if (context != null && !isShow) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(context, R.style.Dialog, content);
            }
            progressDialog.show();
            isShow = true;
        }
    }
	
	/**
	 * 关闭ProgressDialog
	 */
	public void disssProgressDialog() {
		// Clearing the reference and the flag lets the next showProgressDialog build a fresh
		// dialog.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			isShow = false;
		}
	}
}
