/*
 * Shows the insurance-management home menu with two collapsible sections, vehicle insurance and
 * construction-period insurance. initView looks up each section header and entry and routes their
 * clicks to onClick. onClick either expands or collapses a section, or starts the matching report,
 * draft or progress-list screen. The back button in the title bar closes the screen.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;

/**
 * <p>
 * Description:保险管理首页<br>
 */

public class InsuranceHomeActivity extends SafeBaseActivity implements View.OnClickListener {
    private SharePreferencesUtils sharePreferencesUtils;
    /**
     * Each title layout is a section header; the other layouts are the entries shown or hidden
     * under it.
     */
    private RelativeLayout insurance_create_in_title_layout, //建设期间保险title布局
            insurance_create_in_report_layout, //建设期间上报布局
            insurance_create_in_progress_layout, //建设期间进度布局
            insurance_car_title_layout, //车辆保险title布局
            insurance_car_report_layout,  //车辆保险上报布局
            insurance_car_draft_layout,  //车辆保险草稿布局
            insurance_car_progress_layout;  //车辆保险进度布局

    /**
     * Arrow icons on the two headers. onClick sets them to point up when a section is expanded and
     * down when it is collapsed.
     */
    private ImageView insurance_create_in_title_img,  //建设期间保险title图标
            insurance_car_title_img;  //车辆保险title图标

    @Override
    protected void initView() {
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        setContentView(R.layout.safe_insurance_home_activity_layout);
        initTitleBar();
        setMidTxt("商业保险管理");
        $(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        insurance_create_in_title_layout = (RelativeLayout) $(R.id.insurance_create_in_title_layout);
        insurance_car_title_layout = (RelativeLayout) $(R.id.insurance_car_title_layout);
        insurance_create_in_report_layout = (RelativeLayout) $(R.id.insurance_create_in_report_layout);
        insurance_create_in_progress_layout = (RelativeLayout) $(R.id.insurance_create_in_progress_layout);
        insurance_car_report_layout = (RelativeLayout) $(R.id.insurance_car_report_layout);
        insurance_car_draft_layout = (RelativeLayout) $(R.id.insurance_car_draft_layout);
        insurance_car_progress_layout = (RelativeLayout) $(R.id.insurance_car_progress_layout);
        insurance_create_in_title_layout.setOnClickListener(this);
        insurance_car_title_layout.setOnClickListener(this);
        insurance_create_in_report_layout.setOnClickListener(this);
        insurance_create_in_progress_layout.setOnClickListener(this);
        insurance_car_report_layout.setOnClickListener(this);
        insurance_car_draft_layout.setOnClickListener(this);
        insurance_car_progress_layout.setOnClickListener(this);
        insurance_create_in_title_img = (ImageView) $(R.id.insurance_create_in_title_img);
        insurance_car_title_img = (ImageView) $(R.id.insurance_car_title_img);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insurance_car_title_layout:  //车辆保险
                // A section counts as collapsed only when every entry under it is hidden. In that
                // case all entries are shown and the arrow points up; otherwise all are hidden and
                // the arrow points down. E.g. if only the draft entry were visible, a tap would
                // hide all three.
                if (insurance_car_report_layout.getVisibility() != View.VISIBLE && insurance_car_draft_layout.getVisibility() != View.VISIBLE && insurance_car_progress_layout.getVisibility() != View.VISIBLE) {
                    insurance_car_report_layout.setVisibility(View.VISIBLE);
                    insurance_car_draft_layout.setVisibility(View.VISIBLE);
                    insurance_car_progress_layout.setVisibility(View.VISIBLE);
                    insurance_car_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                } else {
                    insurance_car_report_layout.setVisibility(View.GONE);
                    insurance_car_draft_layout.setVisibility(View.GONE);
                    insurance_car_progress_layout.setVisibility(View.GONE);
                    insurance_car_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                }
                break;
            case R.id.insurance_car_report_layout:  //车辆保险上报
                startActivity(new Intent(this, InsuranceCarReportActivity.class));
                break;
            case R.id.insurance_car_draft_layout:  //车辆保险草稿
                startActivity(new Intent(this, InsuranceCarDraftListActivity.class));
                break;
            case R.id.insurance_car_progress_layout:  //车辆保险跟进
                startActivity(new Intent(this, InsuranceCarProgressListActivity.class));
                break;
            case R.id.insurance_create_in_title_layout:  //建设期间保险
                // The same toggle for the construction section, which has two entries: report and
                // progress list.
                if (insurance_create_in_report_layout.getVisibility() != View.VISIBLE && insurance_create_in_progress_layout.getVisibility() != View.VISIBLE) {
                    insurance_create_in_report_layout.setVisibility(View.VISIBLE);
                    insurance_create_in_progress_layout.setVisibility(View.VISIBLE);
                    insurance_create_in_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                } else {
                    insurance_create_in_report_layout.setVisibility(View.GONE);
                    insurance_create_in_progress_layout.setVisibility(View.GONE);
                    insurance_create_in_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                }

                break;
            case R.id.insurance_create_in_report_layout:  //建设期间保险上报
                startActivity(new Intent(this, InsuranceCreateInReportActivity.class));
                break;
            case R.id.insurance_create_in_progress_layout:  //建设期间保险跟进
                // Opens the paged follow-up list for construction-period insurance.
                startActivity(new Intent(this, InsuranceCreateInProgressListActivity.class));
                break;

        }
    }



    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
