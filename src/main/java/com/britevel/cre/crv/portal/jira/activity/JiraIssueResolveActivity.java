/*
 * Sets up the issue-resolve screen. After the parent's creation step it colors the status bar,
 * inflates the layout, binds the title and more_tv views into fields, and then gives them fixed
 * text.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;

public class JiraIssueResolveActivity extends VanguardActivity {

    TextView titleTvTitle;
    TextView moreTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.c_02366B);
        setContentView(R.layout.activity_jira_issue_resolve);
        // Must come after setContentView, because binding looks the views up in the window and
        // fails if they are not there yet.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleTvTitle.setText("解决问题");
        moreTv.setText("取消");
        moreTv.setVisibility(View.VISIBLE);
    }


}
