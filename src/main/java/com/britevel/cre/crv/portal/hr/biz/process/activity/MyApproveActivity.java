/*
 * Two-tab approval screen: a ViewPager holds two ContentFragment pages, pending and approved, and
 * an HRButtonView segmented control is kept in sync with the pager in both directions. initView
 * must call initFragment before initViewPager, because the pager adapter is built from
 * fragmentList. initData, called at the start of initViewPager, supplies the tab titles and the
 * fragment manager. Index 0 pairs the pending title with TOP_NEWS and index 1 pairs the approved
 * title with HOT_NEWS, so fragmentList and saveChannelList must keep the same order and length.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.base.widget.HRButtonView;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.SpecialPagerAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.fragment.ContentFragment;
import com.britevel.cre.crv.portal.hr.biz.process.model.SaveChannel;
import com.britevel.cre.crv.portal.news.common.ui.pagerinditor.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class MyApproveActivity extends HRBaseActivity {

    private PagerSlidingTabStrip mTabPageIndicator;
    private ViewPager mViewPager;
    private FragmentManager mFragmentManager;
    private SpecialPagerAdapter mAdapter;
    private List<Fragment> fragmentList;
    private List<SaveChannel> saveChannelList;

    private HRButtonView mButtonView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.approve_activity);
        initTitleBar();
        setMidTxt(R.string.mprocess_approve);
        initFragment();
        initViewPager();
    }

    private void initViewPager() {
        initData();

        mButtonView = (HRButtonView) this.findViewById(R.id.typeBtn);
        mButtonView.setText(1, "待审批");
        mButtonView.setText(2, "已审批");

        mViewPager = (ViewPager) this.findViewById(R.id.vp_content_view);
        // The adapter pairs saveChannelList and fragmentList by index, so a page's title and
        // fragment come from the same position in each list.
        mAdapter = new SpecialPagerAdapter(mFragmentManager, saveChannelList, fragmentList);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setCurrentItem(0);
        // Returning false leaves the touch unconsumed, so the pager still handles swipes.
        mViewPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                // Any page other than 0 is treated as the right button; with two pages, that means
                // page 1.
                if (arg0 == 0) {
                    /**
                     * 左边
                     */
                    mButtonView.setLeftEnable();
                } else {
                    /**
                     * 右边
                     */
                    mButtonView.setRightEnable();
                }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });

        // Button taps move the pager, and the resulting onPageSelected call then sets the button
        // state again.
        mButtonView.setmButtonViewOnClickListener(new HRButtonView.ButtonViewOnClickListener() {

            @Override
            public void left() {
                mViewPager.setCurrentItem(0);
            }

            @Override
            public void right() {
                mViewPager.setCurrentItem(1);
            }
        });

    }

    /**
     * 添加每个Tab页面
     */
    private void initFragment() {
        if (fragmentList == null) {
            fragmentList = new ArrayList<Fragment>();
        }
        // Clearing first means a repeated call rebuilds exactly two tabs instead of appending
        // more.
        fragmentList.clear();
        fragmentList.add(ContentFragment.newInstance(ContentFragment.TOP_NEWS));
        fragmentList.add(ContentFragment.newInstance(ContentFragment.HOT_NEWS));
    }

    private void initData() {
        // Channels are built only on the first call; later calls reuse the existing list.
        if (saveChannelList == null) {
            saveChannelList = new ArrayList<SaveChannel>();
            SaveChannel channel = new SaveChannel();
            channel.setTitle("待审批");
            channel.setChannel(ContentFragment.TOP_NEWS);
            saveChannelList.add(channel);
            SaveChannel channel2 = new SaveChannel();
            channel2.setTitle("已审批");
            channel2.setChannel(ContentFragment.HOT_NEWS);
            saveChannelList.add(channel2);
        }

        if (mFragmentManager == null) {
            mFragmentManager = getSupportFragmentManager();
        }
    }

}
