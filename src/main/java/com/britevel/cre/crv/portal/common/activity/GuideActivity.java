/*
 * Shows a two-page image guide and then hands off to the login screen. initData fills mPageDatas
 * with one ImageView per drawable before it sets the adapter, because the adapter reads that list.
 * When a page is selected, onPageSelected updates the start button, the dot bar, the highlighted
 * dot and currIndex. Tapping a dot moves the pager to that dot's page, and tapping the start
 * button saves the first-start flag and replaces this screen with login.
 */
package com.britevel.cre.crv.portal.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.login.LoginActivityCombine;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends VanguardActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private ViewPager mPager;
    private LinearLayout guide_point_layout;
    private Button mBtnStart;
    private ImageView guide_point_img1, guide_point_img2;
    private List<ImageView> mPageDatas;
    /**
     * Mirrors the pager position so that tapping a dot for the page already shown does nothing.
     */
    private int currIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        //初始化控件
        initGuideView();
        //添加数据
        initData();

    }

    /**
     * 初始化引导图
     */
    private void initGuideView() {
        guide_point_layout = (LinearLayout) findViewById(R.id.guide_point_layout);
        mPager = (ViewPager) findViewById(R.id.guide_pager);
        mBtnStart = (Button) findViewById(R.id.guide_btn_start);
        guide_point_img1 = (ImageView) findViewById(R.id.guide_point_img1);
        guide_point_img2 = (ImageView) findViewById(R.id.guide_point_img2);

        // One click listener serves the start button and both dots, and onClick tells them apart
        // by view identity.
        mBtnStart.setOnClickListener(this);
        guide_point_img1.setOnClickListener(this);
        guide_point_img2.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        int[] imgArray = new int[]{R.drawable.guide_img_1, R.drawable.guide_img_2};
        mPageDatas = new ArrayList<ImageView>();

        // Creates one page view per drawable, with FIT_XY stretching each image to fill its page.
        for (int i = 0; i < imgArray.length; i++) {
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(imgArray[i]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            mPageDatas.add(imageView);
        }
        // The adapter is set only after mPageDatas is filled, because getCount and instantiateItem
        // read that list.
        mPager.setAdapter(new GuideAdapter());
        mPager.setOnPageChangeListener(this);
    }

    private void clickStart() {
        // Stores false under "app_frist_start" before leaving; finish() takes the guide off the
        // back stack, so pressing Back on the login screen does not return here.
        SharePreferencesUtils.getInstance().save(mContext, "app_frist_start", false);//第一次登陆标志
        startActivity(new Intent(mContext, LoginActivityCombine.class));
        finish();
    }

    class GuideAdapter extends PagerAdapter {


        @Override
        public int getCount() {
            return mPageDatas != null ? mPageDatas.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The same ImageView instances are reused on every visit, which is why destroyItem
            // must remove each view; a view that still has a parent cannot be added again.
            ImageView view = mPageDatas.get(position);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Compares by identity because instantiateItem returns the page view itself as the
            // page key.
            return view == object;
        }
    }

    @Override
    public void onPageScrolled(int position, float v, int i1) {

    }

    /**
     * The start button shows only on the last page, index 1 of 2, and the dot bar shows only on
     * page 0, so on page 1 the dots are hidden. Both are set before currIndex and the dot images
     * are updated.
     */
    @Override
    public void onPageSelected(int position) {
        //是否隐藏 立即使用按钮
        mBtnStart.setVisibility(position == mPageDatas.size() - 1 ? View.VISIBLE : View.INVISIBLE);
        //是否隐藏点点
        guide_point_layout.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
        currIndex = position;
        // With two pages, any position other than 0 highlights the second dot.
        if (position == 0) {
            guide_point_img1.setImageResource(R.drawable.guide_img_point_sel);
            guide_point_img2.setImageResource(R.drawable.guide_img_point);
        } else {
            guide_point_img1.setImageResource(R.drawable.guide_img_point);
            guide_point_img2.setImageResource(R.drawable.guide_img_point_sel);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        if (v == mBtnStart) {
            clickStart();
        } else if (v == guide_point_img1) {
            // setCurrentItem triggers onPageSelected, which updates currIndex and the dots.
            if (currIndex != 0) {
                mPager.setCurrentItem(0);
            }

        } else if (v == guide_point_img2) {
            if (currIndex != 1) {
                mPager.setCurrentItem(1);
            }
        }
    }


}
