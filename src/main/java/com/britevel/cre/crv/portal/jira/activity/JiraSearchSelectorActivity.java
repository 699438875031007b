/*
 * Shows a filter menu. Each option row calls onViewClicked through the matching view binding, and
 * onViewClicked closes the screen and posts a fixed string naming the chosen filter on the default
 * EventBus. The back button only closes the screen.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;

import org.greenrobot.eventbus.EventBus;

public class JiraSearchSelectorActivity extends VanguardActivity {

    TextView titleTvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.c_02366B);
        setContentView(R.layout.activity_jira_search_selector);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        titleTvTitle.setText("筛选");
    }


    /**
     * Ids not listed in the switch do nothing. The posted string is the only data handed back, so
     * renaming one changes what subscribers receive.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Back closes the screen without posting anything, so no filter change is sent.
            case R.id.title_ib_back:
                finish();
                break;
            case R.id.rl_pending_option:
                // finish only marks the activity to close, so the post on the next line still runs
                // within this call.
                finish();
                EventBus.getDefault().post("jira_select_pending");
                break;
            case R.id.rl_report_option:
                finish();
                EventBus.getDefault().post("jira_select_report");
                break;
            case R.id.rl_history_option:
                finish();
                EventBus.getDefault().post("jira_select_history");
                break;
            case R.id.rl_last_update_option:
                finish();
                EventBus.getDefault().post("jira_select_update");
                break;
            case R.id.rl_last_create_option:
                finish();
                EventBus.getDefault().post("jira_select_create");
                break;
            case R.id.rl_all_option:
                finish();
                EventBus.getDefault().post("jira_select_all");
                break;
        }
    }
}
