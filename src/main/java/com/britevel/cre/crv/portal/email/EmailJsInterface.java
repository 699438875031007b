/*
 * Bridge that lets the mail page ask the app to download and preview an attachment. previewFile is
 * called from page script and switches to the UI thread to request write-storage permission. It
 * then builds the save path under external storage or private files and rejects names that escape
 * that folder. It downloads with EmailActivity's current cookie. The later download callbacks post
 * their UI work back to the activity's thread, and on success they open FilePreviewActivity on the
 * saved file.
 */
package com.britevel.cre.crv.portal.email;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import com.britevel.cre.crv.portal.common.net.douwnload.DownLoadCallback;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;

public class EmailJsInterface {


    /**
     * Activity that owns the WebView; it supplies the UI thread, the cookie, the progress dialog
     * and the context for starting the preview.
     */
    EmailActivity mContext;

    public EmailJsInterface(EmailActivity mContext) {
        this.mContext = mContext;

    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links. The separator added
     * to the base stops a sibling folder with a longer name from matching. For base /s/app,
     * /s/app/x.pdf passes; the name ../x.pdf resolves to /s/x.pdf and fails, and /s/app2/x fails
     * the prefix /s/app/.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }


    @JavascriptInterface
    public void previewFile(final String fileName, final String fileUrl) {
        LogUtils.i("文件地址是:" + fileUrl);
        LogUtils.i("文件名是:" + fileName);

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                final RxPermissions rxPermissions = new RxPermissions(mContext);//上下文可以是fragment或者是activity
                rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        // A denied permission ends the request, with nothing shown to the page or
                        // the user.
                        if (permission.granted) {

                            // 创建文件存储路径
                            File destDir;
                            if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                                destDir = new File(Environment.getExternalStorageDirectory(), "com.britevel.cre.crv.portal");
                            } else {
                                destDir = mContext.getApplication().getFilesDir();
                            }
                            // fileName comes straight from the page and may hold path segments;
                            // the check below rejects any name that leads outside destDir.
                            final File downFilePath = new File(destDir.getPath(), fileName);
                            if (!isInsideDir(destDir, downFilePath)) {
                                LogUtils.i("文件名不合法:" + fileName);
                                ToastUtils.showOnBetween("文件下载失败", mContext);
                                return;
                            }

                            // Sends the cookie of the last finished mail page with the request.
                            ServiceApi.getInstace().downLoadFile(fileUrl, mContext.mCookie, downFilePath, new DownLoadCallback() {
                                @Override
                                public void onStarted() {
                                    LogUtils.i("文件下载开始");
                                    mContext.showProgressDialog("文件下载中...");
                                }

                                @Override
                                public void onCancel() {
                                }

                                @Override
                                public void finish() {
                                    // This callback and those below post to the UI thread before
                                    // touching the dialog or starting an activity.
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mContext.disssProgressDialog();
                                        }
                                    });
                                }

                                @Override
                                public void onSuccess(File downloadedFile) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            LogUtils.i("文件下载完成");
                                            mContext.disssProgressDialog();

                                            Intent intent = new Intent(mContext, FilePreviewActivity.class);
                                            // The preview receives the path computed before the
                                            // download and the name the page supplied.
                                            intent.putExtra("FILE", downFilePath.getPath());
                                            intent.putExtra("fileName", fileName);
                                            mContext.startActivity(intent);
                                        }
                                    });
                                }

                                @Override
                                public void onLoading(long total, long current, boolean isUploading) {
                                    LogUtils.i("文件下载中total=" + total + ",current=" + current);
                                }

                                @Override
                                public void onFail(final String result) {
                                    mContext.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mContext.disssProgressDialog();
                                            LogUtils.i("文件下载失败:" + result);
                                            // The failure text from ServiceApi is appended to the
                                            // toast's fixed prefix.
                                            ToastUtils.showOnBetween("文件下载失败" + result, mContext);
                                        }
                                    });

                                }
                            });
                        }

                    }
                });
            }
        });
    }
}
