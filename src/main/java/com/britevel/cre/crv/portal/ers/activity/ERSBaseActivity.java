/*
 * Base class for the ERS screens. In onCreate it turns off the window title, registers the
 * activity with the application-wide list, logs the class name and then calls the subclass's
 * initView; onDestroy reverses the registration and closes any open progress dialog. Subclasses
 * get helpers for the title bar, for typed view lookup, and for showing a single progress dialog,
 * whose visibility is tracked in isShow.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;

public abstract class ERSBaseActivity extends FragmentActivity {

    protected FragmentActivity mContext;
    protected ImageButton mLeftView;
    protected TextView mMidView;
    protected ProgressDialog progressDialog;
    /**
     * True while the dialog is shown through showProgressDialog; only disssProgressDialog resets
     * it.
     */
    boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Window features must be requested before content is set, so this runs before initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        VanguardApplication.getInstance().addActivity(this);
        LogUtils.i("\u521b\u5efa" + getClass().getSimpleName());
        initView();
    }

    protected abstract void initView();


    /**
     * Must be called after the layout containing both title ids is set; if the back button is
     * missing, setting its listener throws.
     */
    protected void initTitleBar() {
        mLeftView = findViewById(R.id.title_ib_back);
        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ERSBaseActivity.this.finish();
            }
        });
        mMidView = findViewById(R.id.title_tv_title);
    }

    protected void setMidTxt(int resId) {
        if (mMidView != null) {
            mMidView.setText(resId);
        }
    }

    protected void setMidTxt(String text) {
        if (mMidView != null) {
            mMidView.setText(text);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VanguardApplication.getInstance().removeActivity(this);
        disssProgressDialog();
        ToastUtils.reset();
        LogUtils.i("\u9500\u6bc1" + getClass().getSimpleName());
    }

    /**
     * Unchecked cast: if the caller's T does not match the real view type, the error appears at
     * the assignment and not here.
     */
    public <T extends View> T $(int id) {
        return (T) super.findViewById(id);
    }

    public <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * While a dialog is showing, further calls do nothing, so a different msg is ignored. After a
     * dismiss, the next call builds a new dialog with its own msg.
     */
    public void showProgressDialog(String msg) {
        if (this.isDestroyed() || this.isFinishing()) {
            return;
        }
        if (!isShow) {
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(ERSBaseActivity.this, R.style.Dialog,
                        msg);
            }
            progressDialog.show();
            isShow = true;
        }

    }

    /**
     * Nulling the dialog means the next show creates a fresh one with its own message.
     */
    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isShow = false;
        }
    }

}
