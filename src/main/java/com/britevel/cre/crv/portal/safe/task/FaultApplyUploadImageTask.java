/*
 * Uploads each file in the constructor's path list, one at a time on a background thread, through
 * SafeNetRequest.postFile. It hands the list of SafeFileData results to the callback on the UI
 * thread. A progress dialog is shown in onPreExecute and dismissed in onPostExecute after the
 * callback runs. The varargs passed to execute are ignored.
 */
package com.britevel.cre.crv.portal.safe.task;

import android.app.Activity;
import android.os.AsyncTask;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;

import java.util.ArrayList;
import java.util.List;

public class FaultApplyUploadImageTask extends AsyncTask<String, Integer, List<SafeFileData>> {

    private Activity context;
    private ITaskCallbackListener listener;
    private List<String> pathList;

    protected ProgressDialog progressDialog;

    public FaultApplyUploadImageTask(Activity context, ITaskCallbackListener listener, List<String> path){
        this.context = context;
        this.listener = listener;
        this.pathList = path;
    }

    @Override
    protected List<SafeFileData> doInBackground(String... strings) {
        LogUtils.i("上传图片+");
        // An empty path list and a failed upload both produce null.
        if(pathList.size() > 0){
            List<SafeFileData> dataList = new ArrayList<>();
            for(String path : pathList){
                SafeFileData data = formUpload(path);
                if(data != null){
                    dataList.add(data);
                }else{
                    // Stops at the first path whose upload gives null. Results already uploaded
                    // are dropped and null is returned.
                    return null;
                }
            }

            return dataList;

        }

        return null;
    }

    @Override
    protected void onPostExecute(List<SafeFileData> data) {
        super.onPostExecute(data);
        if(listener != null){
            // errmsg is always null here, so the only sign of failure is a null result.
            listener.doTaskComplete(data, null);
        }
        disssProgressDialog();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        showProgressDialog("正在上传附件...");
    }


    /**
     * 上传照片
     * @param filePath 文件路径
     * @return 表单返回对象
     */
    public SafeFileData formUpload(String filePath){
        SafeFileData formUploadResult = null;
        // Any exception from postFile is logged and swallowed, so a thrown error and a null
        // response both return null.
        try {
            formUploadResult = SafeNetRequest.postFile(filePath);
            if (formUploadResult == null){
                LogUtils.i("上传图片失败");
            } else {
                LogUtils.i("上传图片成功" + formUploadResult.toString());
            }
        } catch (Exception e){
            LogUtils.i("上传图片失败" + e.getMessage());
        }
        return formUploadResult;
    }

    public void showProgressDialog(String text) {
        // Dismissing first always leaves progressDialog null, so the check below always passes and
        // each call builds a new dialog with the given text.
        disssProgressDialog();
        if(progressDialog==null){
            progressDialog = new ProgressDialog(context, R.style.Dialog, text);
        }
        progressDialog.show();
    }


    public void disssProgressDialog(){
        if(progressDialog!=null){
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
