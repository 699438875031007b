/*
 * Opens the annual-leave fragment for the employee whose "oprid" and "emplid" arrive as intent
 * extras, and closes at once if either one is missing. Both IDs are copied into mBundle, which
 * becomes the fragment's arguments.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.attendance.fragment.AnnualleaveFragment;

/**
 * 我的休假
 */
public class MyLeaveActivity extends HRBaseActivity {
    /**
     * Holds "oprid" and "emplid" for the fragment; filled only after both are known to be
     * non-empty.
     */
    private Bundle mBundle = new Bundle();
    private static final String TAG = MyLeaveActivity.class.getSimpleName();
    private String mCurrentOprid;
    private String mCurrentEmplid;
    private AnnualleaveFragment mAnnualleaveFragment;
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_leave_activity);
        initTitleBar();
        setMidTxt(R.string.my_leave);
        mCurrentOprid = getIntent().getStringExtra("oprid");
        mCurrentEmplid = getIntent().getStringExtra("emplid");

        // TextUtils.isEmpty is true for null or zero length, so a missing extra also closes the
        // screen before any fragment is created.
        if (TextUtils.isEmpty(mCurrentOprid) || TextUtils.isEmpty
                (mCurrentEmplid)) {
            finish();
            return;
        }
        mBundle.putString("oprid", mCurrentOprid);
        mBundle.putString("emplid", mCurrentEmplid);
        FragmentTransaction
        fragmentTransaction = getSupportFragmentManager().beginTransaction() ;
        // A fragment restored after recreation is reused; the add branch runs only when none exists.
        if (savedInstanceState != null) {
            mAnnualleaveFragment = (AnnualleaveFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.tab_content);
        }
        // With no fragment restored from saved state, a new one is built with the IDs as
        // arguments, added into tab_content and committed.
        if (mAnnualleaveFragment == null) {
            mAnnualleaveFragment = AnnualleaveFragment.newInstance();
            mAnnualleaveFragment.setArguments(mBundle);
            fragmentTransaction.add(R.id.tab_content, mAnnualleaveFragment);
            fragmentTransaction.commit();
        } else {
            // 如果旧view存在，说明已经添加过，直接显示即可
            fragmentTransaction.show(mAnnualleaveFragment);
        }
    }
}
