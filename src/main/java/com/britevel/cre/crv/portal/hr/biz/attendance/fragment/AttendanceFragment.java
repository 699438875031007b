/*
 * Hosts a two-button switch that swaps four child fragments inside R.id.tab_content. The type
 * argument picks the pair: 0 gives annual leave and furlough, and any other value gives normal
 * shift and overtime. The left and right buttons then choose within that pair. Each child is
 * created the first time it is chosen, added with a tag, and after that only hidden or shown.
 * Every child receives the same bundle of oprid, emplid and from_team.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.widget.HRButtonView;

/**
 * 类描述：考勤
 */
public class AttendanceFragment extends Fragment implements
        HRButtonView.ButtonViewOnClickListener {

    private static final String TAG = AttendanceFragment.class.getSimpleName();
    private Context mActivity;
    /* 按钮布局 */
    private HRButtonView mButtonView = null;
    /* 碎片管理器 */
    private FragmentManager mChildFragment;

    /**
     * Only type is stored here. onCreate also reads oprid, emplid and from_team, which stay null
     * and false unless the caller adds them to the arguments.
     */
    public static AttendanceFragment newInstance(int type) {
        AttendanceFragment f = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    /**
     * Hides every child created so far, so that after setF only the chosen one is visible.
     */
    private void hideAllFragments(FragmentTransaction fragmentTransaction) {
        if (mAnnualleaveFragment != null) {
            fragmentTransaction.hide(mAnnualleaveFragment);
        }
        if (mFurloughFragment != null) {
            fragmentTransaction.hide(mFurloughFragment);
        }
        if (mNormalFragment != null) {
            fragmentTransaction.hide(mNormalFragment);
        }
        if (mOvertimeFragment != null) {
            fragmentTransaction.hide(mOvertimeFragment);
        }
    }

    /**
     * Maps tabId to a child: 1 is annual leave, 2 is furlough, 3 is overtime and 4 is normal. Any
     * other id just hides all children. commitAllowingStateLoss lets the switch commit even after
     * the host's state has been saved, at the cost of that change not being kept in the saved
     * state.
     */
    private void setF(int tabId) {
        FragmentTransaction fragmentTransaction = mChildFragment
                .beginTransaction();
        hideAllFragments(fragmentTransaction);
        switch (tabId) {
            case 1:
                if (mAnnualleaveFragment == null) {
                    mAnnualleaveFragment = AnnualleaveFragment.newInstance();
                    // Each child gets the same mBundle instance, carrying the values read in
                    // onCreate.
                    mAnnualleaveFragment.setArguments(mBundle);
                    fragmentTransaction.add(R.id.tab_content,
                            mAnnualleaveFragment, "annualleave");
                } else {
                    fragmentTransaction.show(mAnnualleaveFragment);
                }
                break;
            case 2:
                /* 调休假 */
                if (mFurloughFragment == null) {
                    mFurloughFragment = FurloughFragment.newInstance();
                    mFurloughFragment.setArguments(mBundle);
                    fragmentTransaction.add(R.id.tab_content, mFurloughFragment, "furlough");
                } else {
                    fragmentTransaction.show(mFurloughFragment);
                }
                break;
            case 3:
                /* 加班 */
                if (mOvertimeFragment == null) {
                    mOvertimeFragment = OvertimeWorkFragment.newInstance();
                    mOvertimeFragment.setArguments(mBundle);
                    fragmentTransaction
                            .add(R.id.tab_content, mOvertimeFragment, "overtime");
                } else {
                    fragmentTransaction.show(mOvertimeFragment);
                }
                break;
            case 4:
                /* 正常班次 */
                if (mNormalFragment == null) {
                    mNormalFragment = NormalWorkFragment.newInstance();
                    mNormalFragment.setArguments(mBundle);
                    fragmentTransaction.add(R.id.tab_content, mNormalFragment, "normal");
                } else {
                    fragmentTransaction.show(mNormalFragment);
                }
                break;
            default:
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /* 年假 */
    private AnnualleaveFragment mAnnualleaveFragment;
    /* 调休假 */
    private FurloughFragment mFurloughFragment;
    /* 加班 */
    private OvertimeWorkFragment mOvertimeFragment;
    /* 正常班次 */
    private NormalWorkFragment mNormalFragment;
    /* 传递数据-emplid */
    private String mCurrentEmplid;
    /* 传递数据-oprid */
    private String mCurrentOprid;
    private int type = 0;
    private boolean mFromTeam;
    /**
     * Filled in onCreate with oprid, emplid and from_team for every child fragment.
     */
    private Bundle mBundle = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // After recreation the FragmentManager restores children under these tags. Looking them up
        // lets setF show the restored ones instead of adding duplicates.
        mChildFragment = getChildFragmentManager();
        mAnnualleaveFragment = (AnnualleaveFragment) mChildFragment.findFragmentByTag("annualleave");
        mFurloughFragment = (FurloughFragment) mChildFragment.findFragmentByTag("furlough");
        mOvertimeFragment = (OvertimeWorkFragment) mChildFragment.findFragmentByTag("overtime");
        mNormalFragment = (NormalWorkFragment) mChildFragment.findFragmentByTag("normal");
        Bundle args = getArguments();// 获取参数
        mCurrentOprid = args.getString("oprid");
        mCurrentEmplid = args.getString("emplid");
        mFromTeam = args.getBoolean("from_team", false);
        // A missing type reads as 0, which selects the annual leave and furlough pair.
        type = args.getInt("type", 0);
        mBundle.putString("oprid", mCurrentOprid);
        mBundle.putString("emplid", mCurrentEmplid);
        mBundle.putBoolean("from_team", mFromTeam);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_balance_fragment, null);
        mButtonView = (HRButtonView) view.findViewById(R.id.typeBtn);
        // setValue shows the first child straight away through setF, which depends on
        // mChildFragment having been set in onCreate.
        setValue(type);
        mButtonView.setmButtonViewOnClickListener(this);
        return view;
    }

    @Override
    public void left() {
        if (type != 0) {
            LogUtils.d("正常班次");
            setF(4);
        } else {
            LogUtils.d(" 年假");
            setF(1);
        }
    }

    @Override
    public void right() {
        // Right opens the second tab of the pair: overtime when type is non-zero, furlough when it
        // is 0.
        if (type != 0) {
            LogUtils.d("加班");
            setF(3);
        } else {
            LogUtils.d("倒休假");
            setF(2);
        }
    }

    /**
     * Sets the two button labels and opens the left tab of the chosen pair, so a tab is visible
     * before any click.
     */
    private void setValue(int type) {
        switch (type) {
            case 0:
                mButtonView.setText(HRButtonView.LEFT, "年假");
                mButtonView.setText(HRButtonView.RIGHT, "调休假");
                setF(1);
                break;
            default:
                setF(4);
                mButtonView.setText(HRButtonView.LEFT, "正常班次");
                mButtonView.setText(HRButtonView.RIGHT, "加班");
                break;
        }
    }
}
