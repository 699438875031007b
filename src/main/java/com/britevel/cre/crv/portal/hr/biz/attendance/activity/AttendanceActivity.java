/*
 * Hosts the attendance screen: two AttendanceFragment tabs, built with type 0 and type 1, share
 * the tab_content frame and are switched by the bottom RadioGroup. initView reuses fragments
 * restored under the tags "balance" and "exception" and opens the first tab. It then copies oprid,
 * emplid and from_team from the Intent into a shared argument Bundle, and closes the screen if
 * either id is empty. onCheckedChanged builds a tab's fragment on first selection and later only
 * reveals it, through addFragment and showFragment. The mStateEnable flag is cleared once state is
 * saved or the activity stops, and while it is clear those helpers skip their transactions.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.attendance.fragment.AttendanceFragment;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.AdjustableVacationModel;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.AnnualLeaveModel;

/**
 * 考勤界面
 */
public class AttendanceActivity extends HRBaseActivity implements RadioGroup.OnCheckedChangeListener {
    /**
     * 获取考勤年假
     */
    private static final int MSG_GET_ANU = 1;
    /**
     * 获取考勤调休
     */
    private static final int MSG_GET_ADJ = 2;
    /**
     * 错误
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private FrameLayout content;
    private RadioGroup bottom_tab_layout;
    /**
     * Fragment for the rb_tab_homepage tab, created with type 0 and tagged "balance"; null until
     * that tab is first chosen or a restored copy is found.
     */
    private AttendanceFragment BalanceFragment;
    /**
     * Fragment for the rb_tab_category tab, created with type 1 and tagged "exception"; null until
     * that tab is first chosen or a restored copy is found.
     */
    private AttendanceFragment ExceptionFragment;
    private AnnualLeaveModel mAttendanceModel;
    private AdjustableVacationModel mAdjustableVacationModel;

    protected ImageButton mLeftView;

    /**
     * True from onStart or onResume until onSaveInstanceState or onStop; addFragment,
     * removeFragment and showFragment do nothing while it is false.
     */
    private boolean mStateEnable = true;

    /**
     * One Bundle object is passed to setArguments for both fragments; it holds oprid, emplid,
     * from_team and whichever "type" (0 or 1) was put in last.
     */
    private Bundle mBundle = new Bundle();
    private String mCurrentOprid;
    private String mCurrentEmplid;
    private boolean mFromTeam;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.attendance_activity);
        content = (FrameLayout) findViewById(R.id.tab_content);
        bottom_tab_layout = (RadioGroup) findViewById(R.id.bottom_tab_layout);
        mLeftView = (ImageButton) findViewById(R.id.title_ib_back);

        bottom_tab_layout.setOnCheckedChangeListener(this);
        // Fragments restored after recreation are reused, so they are not added a second time.
        if (savedInstanceState != null) {
            // These tags must match the ones addFragment chooses, or the lookup returns null and a
            // second copy of the tab would be added.
            BalanceFragment = (AttendanceFragment) getSupportFragmentManager().findFragmentByTag("balance");
            ExceptionFragment = (AttendanceFragment) getSupportFragmentManager().findFragmentByTag("exception");
        }
        // Calls the listener directly so the balance fragment is created or shown at start; this
        // does not change which radio button the group has checked.
        onCheckedChanged(bottom_tab_layout, R.id.rb_tab_homepage);

        mLeftView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttendanceActivity.this.finish();
            }
        });

        mCurrentOprid = getIntent().getStringExtra("oprid");
        mCurrentEmplid = getIntent().getStringExtra("emplid");
        mFromTeam = getIntent().getBooleanExtra("from_team", false);
        // In the team view the second tab is hidden, leaving only the balance tab to pick.
        if(mFromTeam){
            findViewById(R.id.rb_tab_category).setVisibility(View.GONE);
        }
        // Both ids are required; if either is null or empty the activity finishes and mBundle gets
        // none of the Intent values.
        if(TextUtils.isEmpty(mCurrentOprid) || TextUtils.isEmpty(mCurrentEmplid)){
            finish();
            return;
        }

        mBundle.putString("oprid", mCurrentOprid);
        mBundle.putString("emplid", mCurrentEmplid);
        mBundle.putBoolean("from_team", mFromTeam);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the bottom tab group is handled; a call for any other group is ignored.
        if (group.getId() == R.id.bottom_tab_layout) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            switch (checkedId) {
                case R.id.rb_tab_homepage:
                    // First visit: build the fragment, put type 0 in the shared Bundle as its
                    // arguments, add it, then show it so the other tab is hidden. Later visits
                    // show it again only if it is hidden.
                    if (BalanceFragment == null) {
                        BalanceFragment = AttendanceFragment.newInstance(0);
                        mBundle.putInt("type",0);
                        BalanceFragment.setArguments(mBundle);
                        addFragment(BalanceFragment);
                        showFragment(BalanceFragment);
                    } else {
                        if (BalanceFragment.isHidden()) {
                            showFragment(BalanceFragment);
                        }
                    }
                    break;
                case R.id.rb_tab_category:
                    // Same steps as the balance case but with type 1; an already visible fragment
                    // is left as it is.
                    if (ExceptionFragment == null) {
                        ExceptionFragment = AttendanceFragment.newInstance(1);
                        mBundle.putInt("type",1);
                        ExceptionFragment.setArguments(mBundle);
                        addFragment(ExceptionFragment);
                        showFragment(ExceptionFragment);
                    } else {
                        if (ExceptionFragment.isHidden()) {
                            showFragment(ExceptionFragment);
                        }
                    }
                    break;
            }
            transaction.commitAllowingStateLoss();
        }
    }


    /**
     * 添加fragment
     * @param fragment
     */
    public void addFragment(Fragment fragment) {
        // Skipped while state is saved, because a plain commit() throws IllegalStateException
        // after onSaveInstanceState; the fragment is then not added at all.
        if(isStateEnable()){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // The tag is chosen by identity: any fragment other than BalanceFragment is tagged
            // "exception", which is the tag initView looks up after recreation.
            transaction.add(R.id.tab_content, fragment, fragment == BalanceFragment ? "balance" : "exception");
            transaction.commit();
        }
    }

    /**
     * 移除Fragment
     * @param fragment
     */
    public void removeFragment(Fragment fragment) {
        // Guarded like addFragment; when the flag is false the fragment stays attached.
        if(isStateEnable()){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
        }
    }

    /**
     * 显示fragment
     * @param fragment
     */
    public void showFragment(Fragment fragment) {
        if(isStateEnable()){
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            // Both known fragments are hidden and the target is shown in one transaction, so of
            // the two tabs only the target stays visible; a null field, such as a tab not yet
            // opened, is skipped.
            if (ExceptionFragment != null) {
                transaction.hide(ExceptionFragment);
            }
            if (BalanceFragment != null) {
                transaction.hide(BalanceFragment);
            }
            transaction.show(fragment);
            // commitAllowingStateLoss lets the change through even if state could be lost, but the
            // flag check above still stops it after onStop.
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Fragment transactions are allowed again once the activity starts or resumes.
        mStateEnable = true;
    }

    @Override
    protected void onResume() {
        mStateEnable = true;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before the superclass saves fragment state, so no helper commits after this
        // point.
        mStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        mStateEnable = false;
        super.onStop();
    }

    public boolean isStateEnable() {
        return mStateEnable;
    }
}
