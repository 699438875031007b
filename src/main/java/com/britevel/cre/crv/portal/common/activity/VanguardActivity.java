/*
 * Base activity that registers each screen in the application's activity list when it is created
 * and removes it when it is destroyed. It also colours the status bar and manages one progress
 * dialog, whose isShow flag stops it from being shown twice until it is dismissed.
 */
package com.britevel.cre.crv.portal.common.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;

public class VanguardActivity extends FragmentActivity {
    protected FragmentActivity mContext;
    protected ProgressDialog progressDialog;//加载循环
    boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        VanguardApplication.getInstance().addActivity(this);
        LogUtils.i("创建" + getClass().getSimpleName());
        setStatusBar(R.color.c_wj);
    }


    /**
     * Has an effect only on Lollipop and above; a negative resource id falls back to c_wj.
     */
    public void setStatusBar(int res) {
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            if (res < 0) {
                getWindow().setStatusBarColor(getResources().getColor(R.color.c_wj));
            } else {
                getWindow().setStatusBarColor(getResources().getColor(res));
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VanguardApplication.getInstance().removeActivity(this);
        // The dialog is dismissed on destroy so that it does not outlive the activity's window.
        disssProgressDialog();
        ToastUtils.reset();
        LogUtils.i("销毁" + getClass().getSimpleName());
    }

    public void showProgressDialog(String text) {
        // Does nothing if the activity is finishing or destroyed, or if a dialog is already
        // showing.
        if (!VanguardActivity.this.isDestroyed() && !VanguardActivity.this.isFinishing() && !isShow) {
            // The text is fixed when the dialog is created; a new text takes effect only after
            // dismissal clears the dialog and the next call creates a fresh one.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(VanguardActivity.this, R.style.Dialog, text);
            }
            progressDialog.show();
            isShow = true;
        }

    }

    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Clearing the dialog and isShow lets the next showProgressDialog call create and show
            // a new dialog.
            progressDialog = null;
            isShow = false;
        }

    }
}
