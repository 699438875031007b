/*
 * Shows the accident management home screen, with a back button and three image buttons that each
 * open a separate screen for reporting, the progress list or statistics. All wiring happens in
 * initView, which sets the content view before looking up any view.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Intent;
import android.view.View;

import com.britevel.cre.crv.portal.R;

/**
 * Description:  事故管理
 */

public class AccidentManageHomeActivity extends SafeBaseActivity {
    @Override
    protected void initView() {
        setContentView(R.layout.safe_home_activity_layout);

        initTitleBar();

        setMidTxt("事故管理");

        $(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only closes this screen and returns no result.
                AccidentManageHomeActivity.this.finish();
            }
        });

        $(R.id.safe_home_report_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new activity on top and leaves this screen in the back stack,
                // so returning lands here again.
                AccidentManageHomeActivity.this.startActivity(new Intent(AccidentManageHomeActivity.this , SafeReportChooseActivity.class));
            }
        });

        $(R.id.safe_home_progress_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccidentManageHomeActivity.this.startActivity(new Intent(AccidentManageHomeActivity.this , SafeProgressListActivity.class));
            }
        });

        $(R.id.safe_home_statistical_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccidentManageHomeActivity.this.startActivity(new Intent(AccidentManageHomeActivity.this , SafeStatisticalActivity.class));
            }
        });
    }
}
