/*
 * onCreate stores the context, removes the title bar, registers the activity with the application,
 * then calls initView. Subclasses therefore build their layout in initView rather than in their
 * own onCreate. onDestroy undoes the registration and closes the progress dialog.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;

/**
 * Base of the portal's own screens (login, home, email): registers with the application's activity list,
 * builds the screen in initView(), and keeps one progress dialog.
 */
public abstract class BaseActivity extends FragmentActivity {
    protected FragmentActivity mContext;
    protected ProgressDialog progressDialog;
    private boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // requestWindowFeature has to come before any content is set, which is why it runs before
        // initView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        VanguardApplication.getInstance().addActivity(this);
        initView();
    }

    protected abstract void initView();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VanguardApplication.getInstance().removeActivity(this);
        disssProgressDialog();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void showProgressDialog(String msg) {
        // While the dialog is shown, further calls do nothing. Dismissing drops the dialog, so the
        // next call builds one with its new message.
        if (isDestroyed() || isFinishing() || isShow) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.Dialog, msg);
        }
        progressDialog.show();
        isShow = true;
    }

    /**
     * Also works when nothing is shown, and it clears the flag so showProgressDialog can show
     * again.
     */
    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        isShow = false;
    }
}
