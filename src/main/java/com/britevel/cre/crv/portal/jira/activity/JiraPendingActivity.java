/*
 * Shows a pageable list of issues produced by a search query and lets the user switch that query
 * from a right-hand drawer. fetchIssueList posts the current jqlStr with a page size and an
 * offset, then either replaces or extends mlist with the parsed issues and hands mlist to the
 * adapter. The pull-to-refresh layout requests the first page on refresh and the next page on
 * load-more. The drawer options change the title and jqlStr together before refetching, and the
 * response handler reads the title back to choose the adapter's mode. A refresh string posted on
 * the EventBus, or a retry after an unauthorized error, also refetches from offset 0.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.jira.adapter.JiraPendingListAdapter;
import com.britevel.cre.crv.portal.jira.bean.IssuesBean;
import com.britevel.cre.crv.portal.jira.bean.LatestSearchResultBean;
import com.britevel.cre.crv.portal.jira.net.JiraConstants;
import com.britevel.cre.crv.portal.jira.net.JiraNetRequest;
import com.britevel.cre.crv.portal.jira.net.JiraNetResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待办事宜
 */

public class JiraPendingActivity extends VanguardActivity {

    private String channel = "7010";

    /**
     * Sent as maxResults. A page shorter than this is treated as the last one and switches
     * load-more off.
     */
    private int PAGE_SIZE = 20;
    @BindView(R.id.title_tv_title)
    TextView titleTvTitle;
    @BindView(R.id.title_tv_more_btn)
    ImageButton titleTvMoreBtn;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitleLayout;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.ptr_container)
    PullToRefreshLayout ptrContainer;
    @BindView(R.id.right_drawer_layout)
    LinearLayout mainRightDrawerLayout;
    @BindView(R.id.main_drawer_layout)
    DrawerLayout mainDrawerLayout;

    /**
     * Backs the adapter. It is cleared on a fresh fetch and appended to on load-more, so its size
     * is always the offset of the next page.
     */
    private List<IssuesBean> mlist = new ArrayList<>();
    private JiraPendingListAdapter mAdapter;
    /**
     * The query sent on every fetch. onViewClicked replaces it, and the title must be set to match
     * because the success handler picks the adapter mode from the title text.
     */
    private String jqlStr = "status not in (已关闭, 已取消) and assignee=currentUser() and resolution=Unresolved order by updated,priority";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.c_02366B);
        setContentView(R.layout.activity_jira_pending);
        ButterKnife.bind(this);
        // Enables onEventMainThread. The matching unregister in onDestroy stops the bus from
        // keeping a destroyed activity.
        EventBus.getDefault().register(this);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        titleTvTitle.setText("我的待办");
        titleTvMoreBtn.setBackgroundResource(R.drawable.icon_sxq_n);
        titleTvMoreBtn.setVisibility(View.VISIBLE);
        mAdapter = new JiraPendingListAdapter(this, mlist);
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // With 20 items loaded, positions 0 to 19 open an issue and any position of 20 or
                // more just returns.
                if (mlist == null || position > mlist.size() - 1) {
                    return;
                }

                Intent intent = new Intent(JiraPendingActivity.this, JiraIssueDetailActivity.class);
                // Only the tapped issue's key is passed to the detail screen.
                intent.putExtra(JiraConstants.EXTRA_ISSUE_KEY, ((IssuesBean) mAdapter.getItem(position)).getKey());
                startActivity(intent);
            }
        });
        ptrContainer.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                fetchIssueList(false);
            }

            @Override
            public void loadMore() {
                fetchIssueList(true);
            }
        });
        ptrContainer.setCanLoadMore(false); //先设置不能加载更多，查询网络接口之后再改变此状态
        fetchIssueList(false);
    }

    /**
     * 查询Jira问题列表
     *
     * @param isLoadMore 是否是加载更多
     */
    private void fetchIssueList(final boolean isLoadMore) {
        // The offset is the number of issues already held. After two full pages of 20, load-more
        // asks for startAt 40, while a refresh restarts at 0.
        int startAt = 0;
        if (isLoadMore) {
            startAt = mlist.size();
        } else {
            startAt = 0;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("jql", jqlStr);
            jsonObject.put("maxResults", PAGE_SIZE);
            jsonObject.put("startAt", startAt);
            // Asks the server to return only these five fields for each issue.
            JSONArray jsonArray = new JSONArray();
            jsonArray.put("summary");
            jsonArray.put("issuetype");
            jsonArray.put("comment");
            jsonArray.put("parent");
            jsonArray.put("status");
            jsonObject.put("fields", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Both callbacks dismiss this dialog, so it closes on success and on error alike.
        showProgressDialog("加载中...");
        JiraNetRequest.netRequestByPostForJson(JiraConstants.JIRA_LATEST_SEARCH, jsonObject, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String response) {
                disssProgressDialog();
                // A refresh clears the list only once the response has arrived, so the old rows
                // stay visible while the request runs.
                if (!isLoadMore) {
                    mlist.clear();
                }
                Gson gson = new GsonBuilder().create();
                LatestSearchResultBean resultBean = gson.fromJson(response, LatestSearchResultBean.class);
                List<IssuesBean> issuesBeans = resultBean.getIssues();
                if (response != null) {
                    mlist.addAll(issuesBeans);
                    // For example, 20 issues returned with PAGE_SIZE 20 enable load-more, and 7
                    // disable it. A last page of exactly 20 still enables it, and the next
                    // load-more then returns fewer and turns it off.
                    if (issuesBeans.size() < PAGE_SIZE) {
                        ptrContainer.setCanLoadMore(false);
                    } else {
                        ptrContainer.setCanLoadMore(true);
                    }
                }
                // isDeal is true only while the title reads 我的待办, the pending-list title, and the
                // adapter gets that flag together with the whole list.
                String listName = titleTvTitle.getText().toString();
                boolean isDeal = "我的待办".equals(listName);
                mAdapter.updateData(mlist, isDeal);
                // Both finish calls run whichever gesture started the fetch, so neither the
                // refresh nor the load-more indicator is left spinning.
                ptrContainer.finishRefresh();
                ptrContainer.finishLoadMore();
            }

            @Override
            public void onRequestError(String errorResponse) {
                disssProgressDialog();
                ptrContainer.finishRefresh();
                ptrContainer.finishLoadMore();
                ToastUtils.showOnBottom("拉取动态信息失败", JiraPendingActivity.this);
                if (errorResponse.contains("Unauthorized")) {
                    //如果jira未同步LDAP的新密码，密码会认证失败，此时让用户输入jira的旧密码以便进行jira的认证
                    showLoginDialog();
                }
            }
        });
    }

    /**
     * Takes a password from the user, stores it encrypted in shared preferences under
     * user_jira_password_str, then restarts the first-page fetch and closes the dialog.
     */
    public void showLoginDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);     //先得到构造器
        View customLayout = View.inflate(this, R.layout.layout_edit, null);
        TextView tipTittle = (TextView) customLayout.findViewById(R.id.tip_tittle);
        tipTittle.setText("未授权，无法获取数据。或因jira未同步LDAP新密码,请输入旧密码再尝试：");
        // 获取xml控件
        final EditText editText = (EditText) customLayout.findViewById(R.id.edit_text);
        builder.setView(customLayout);

        final AlertDialog alertDialog = builder.create();
        alertDialog.show();
        // Saving and retrying are attached to the view with id cancle, the only button wired in
        // this dialog.
        View view = customLayout.findViewById(R.id.cancle);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String jiraPwd = editText.getText().toString();
                SharePreferencesUtils.getInstance().save(mContext, "user_jira_password_str", AppEncrypt.encrypt(jiraPwd));
                fetchIssueList(false);
                alertDialog.dismiss();

            }
        });

    }


    /**
     * Each drawer list option sets the title and jqlStr together, closes the drawer and reloads
     * from offset 0. rl_search opens the search screen instead, and the more button toggles the
     * drawer.
     */
    @OnClick({R.id.title_ib_back, R.id.rl_history_option, R.id.rl_issue_done, R.id.rl_pending_option, R.id.rl_report_option, R.id.title_tv_more_btn, R.id.rl_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_history_option:
                titleTvTitle.setText("最近浏览");
                jqlStr = "issue in issueHistory() order by lastViewed desc";
                mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
                fetchIssueList(false);
                break;
            case R.id.rl_issue_done:
                titleTvTitle.setText("已处理");
                jqlStr="assignee=currentUser() and statusCategory=Done order by updated DESC";
                mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
                fetchIssueList(false);
                break;
            case R.id.rl_pending_option:
                titleTvTitle.setText("我的待办");
                jqlStr = "status not in (已关闭, Done, 已取消) and assignee=currentUser() and resolution=Unresolved order by updated,priority";
                mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
                fetchIssueList(false);
                break;
            case R.id.rl_report_option:
                titleTvTitle.setText("我的报告");
                jqlStr = "reporter=currentUser() order by createdDate Desc";
                mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
                fetchIssueList(false);
                break;
            case R.id.rl_search:
                mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
                startActivity(new Intent(this, JiraSearchActivity.class));
                break;
            case R.id.title_ib_back:
                finish();
                break;
            case R.id.title_tv_more_btn:
                if (mainDrawerLayout.isDrawerOpen(mainRightDrawerLayout)) {
                    mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
                } else {
                    mainDrawerLayout.openDrawer(mainRightDrawerLayout);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the screen only when the drawer is already
        // shut.
        if (mainDrawerLayout.isDrawerOpen(mainRightDrawerLayout)) {
            mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 订阅方法，当接收到事件的时候，会调用该方法
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(String msg) {
        // Only the EVENT_JIRA_REFRESH string triggers a first-page reload; any other string posted
        // on the bus is ignored. MAIN thread mode keeps the view updates on the UI thread.
        if (JiraConstants.EVENT_JIRA_REFRESH.equals(msg)) {
            fetchIssueList(false);
        }
    }
}
