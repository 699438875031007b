/*
 * Gives HR screens a shared lifecycle. onCreate registers the activity with the application,
 * removes the window title and tints the status bar on Lollipop and later, then hands off to the
 * subclass's initView. Subclasses may call initTitleBar once their layout is in place to wire the
 * back button, the title text and a close label that opens HomeActivity. One progress dialog at a
 * time is shown and dismissed through showProgressDialog and disssProgressDialog, with isShow
 * stopping a second show. onDestroy undoes the registration and closes any open dialog.
 */
package com.britevel.cre.crv.portal.hr.base.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.biz.home.activity.HomeActivity;

/**
 * 描述: HR模块基础页面
 */
public abstract class HRBaseActivity extends FragmentActivity {
    protected ProgressDialog progressDialog;

    protected FragmentActivity mContext;
    protected View mTitleView;
    protected ImageButton mLeftView;
    protected TextView mMidView;
    protected TextView mCloseTv;
    /**
     * 初始化页面，id和控件都放在其中
     */
    protected abstract void initView(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        VanguardApplication.getInstance().addActivity(this);
        LogUtils.i("新建" + this.getClass().getSimpleName());

        // Runs before initView, so any content view a subclass sets there comes after the title
        // feature request, which the platform requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The translucent flags are cleared and system bar background drawing is enabled
            // because setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // set and translucent status cleared.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(getResources().getColor(R.color.c_wj));
        }

        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VanguardApplication.getInstance().removeActivity(this);
        disssProgressDialog();
        ToastUtils.reset();
        LogUtils.i("销毁" + this.getClass().getSimpleName());
    }

    public void setCloseViable(){
        mCloseTv.setVisibility(View.VISIBLE);
    };
    /**
     * True while the dialog opened by showProgressDialog is up; only disssProgressDialog resets
     * it.
     */
    boolean isShow = false;
    protected void initTitleBar(){

        mTitleView = findViewById(R.id.title_bar);
        mCloseTv = (TextView)findViewById(R.id.title_tv_right);
        // Hidden with INVISIBLE, so it keeps its space in the bar until setCloseViable shows it.
        mCloseTv.setVisibility(View.INVISIBLE);
        mCloseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HRBaseActivity.this, HomeActivity.class);
                startActivity(intent);
                finish();
            }
        });
        if(mTitleView != null){
            mTitleView.setVisibility(View.VISIBLE);

            mLeftView = (ImageButton)findViewById(R.id.title_ib_back);
            mLeftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            mMidView = (TextView)findViewById(R.id.title_tv_title);

        }
    }

    /**
     * Both overloads do nothing if initTitleBar has not run or found no title bar.
     */
    protected void setMidTxt(int res){
        if(mMidView != null)
            mMidView.setText(res);
    }

    protected void setMidTxt(String res){
        if(mMidView != null)
            mMidView.setText(res);
    }

    /**
     * 显示提示框
     */
    public void showProgressDialog(String message) {
        if (isDestroyed() || isFinishing() || isShow) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this, R.style.Dialog, message);
        }

        progressDialog.show();
        isShow = true;
    }

    /**
     * 消除提示框
     */
    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;

            isShow = false;
        }
    }

}
