/*
 * Screen that downloads one fixed spreadsheet and opens it in FilePreviewActivity. The ButterKnife
 * binding wires the back button and the download label to onClick. The download path first asks
 * for write-storage permission. It then hands the URL and target file to ServiceApi and responds
 * to its callbacks: it shows or hides a progress dialog and, on success, starts the preview.
 */
package com.britevel.cre.crv.portal.email;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.net.douwnload.DownLoadCallback;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.newhome.activity.BaseActivity;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;

public class BrowsingFileActivity extends BaseActivity {
    /**
     * Set by BrowsingFileActivity_ViewBinding when initView calls ButterKnife.bind, so it is null
     * before that call.
     */
    @BindView(R.id.title_tv_title)
    public TextView title_tv;

    /**
     * Local name the download is saved under; it differs from the name at the end of fileUrl.
     */
    String fileName = "tt.xlsx";
    String fileUrl = "http://files.example/fengong.xlsx";


    @Override
    protected void initView() {
        setContentView(R.layout.activity_browsing_file);
        ButterKnife.bind(this);
        title_tv.setText("文件浏览");
    }

    /**
     * The target file is computed on every click, the back button included, though only the
     * download branch uses it.
     */
    @OnClick({R.id.title_ib_back, R.id.downfile_tv})
    public void onClick(View v) {

        // 创建文件
        File destDir;
        // When external storage is mounted, the file goes in a folder named file there; otherwise
        // it goes in the app's private files directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            destDir = new File(Environment.getExternalStorageDirectory(), "/file");
        } else {
            destDir = this.getApplication().getFilesDir();
        }
        File downFilePath = new File(destDir.getPath(), fileName);

        switch (v.getId()) {
            case R.id.title_ib_back:
                finish();
                break;
            case R.id.downfile_tv://下载
                downFile(downFilePath, fileName);
                break;
        }
    }


    private void downFile(final File downFilePath, final String fileName) {
        LogUtils.i("开始下载附件");
        // requestEach emits once per requested permission; a denial emits granted false, and
        // nothing further happens.
        RxPermissions rxPermissions = new RxPermissions(mContext);
        rxPermissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (permission.granted) {

                    // Each ending callback (cancel, finish, success, fail) hides the progress
                    // dialog that onStarted shows.
                    ServiceApi.getInstace().downLoadFile(fileUrl, downFilePath, new DownLoadCallback() {

                        @Override
                        public void onStarted() {
                            LogUtils.i("文件下载开始");
                            showProgressDialog("文件下载中...");
                        }

                        @Override
                        public void onCancel() {
                            disssProgressDialog();
                        }

                        @Override
                        public void finish() {
                            disssProgressDialog();
                        }

                        @Override
                        public void onSuccess(File downloadedFile) {
                            LogUtils.i("文件下载完成");
                            disssProgressDialog();
                            ToastUtils.showOnBetween("文件下载成功", mContext);

                            // The preview receives the path computed before the download, not the
                            // downloadedFile argument.
                            Intent intent = new Intent(mContext, FilePreviewActivity.class);
                            intent.putExtra("FILE", downFilePath.getPath());
                            intent.putExtra("fileName", fileName);
                            startActivity(intent);
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            LogUtils.i("文件下载中total=" + total + ",current=" + current);
                        }

                        @Override
                        public void onFail(String result) {
                            // The failure text from ServiceApi is appended to both the log line
                            // and the toast.
                            disssProgressDialog();
                            LogUtils.i("文件下载失败:" + result);
                            ToastUtils.showOnBetween("文件下载失败" + result, mContext);

                        }
                    });
                }
            }
        });

    }

}
