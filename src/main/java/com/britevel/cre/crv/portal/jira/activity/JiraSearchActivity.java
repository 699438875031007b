/*
 * Searches Jira issues by free text plus project, issue-type and status filters, and pages the
 * results into a pull-to-refresh list. Three lookups fill filter grids in a right-hand drawer.
 * Each tick in a grid arrives through callBack, which updates one of three selection maps and
 * reruns the search. parserSql turns those maps and the search box into a JQL string stored in
 * jqlStr. fetchIssueList posts that string with paging fields, replacing the list on refresh or
 * appending to it on load-more. The request reads only the stored jqlStr, so parserSql must run
 * before fetchIssueList for a new query to take effect.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.jira.adapter.JiraFiltrateAdapter;
import com.britevel.cre.crv.portal.jira.adapter.JiraPendingListAdapter;
import com.britevel.cre.crv.portal.jira.bean.BaseFiltrateBean;
import com.britevel.cre.crv.portal.jira.bean.IssuesBean;
import com.britevel.cre.crv.portal.jira.bean.LatestSearchResultBean;
import com.britevel.cre.crv.portal.jira.net.JiraConstants;
import com.britevel.cre.crv.portal.jira.net.JiraNetRequest;
import com.britevel.cre.crv.portal.jira.net.JiraNetResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiraSearchActivity extends VanguardActivity implements JiraFiltrateAdapter.OnCheckCallBack {

    @BindView(R.id.main_drawer_layout)
    DrawerLayout mainDrawerLayout;
    @BindView(R.id.main_right_drawer_layout)
    LinearLayout mainRightDrawerLayout;
    @BindView(R.id.search_key)
    EditText etSearchKey;
    @BindView(R.id.list_view)
    ListView listView;
    @BindView(R.id.ptr_container)
    PullToRefreshLayout ptrContainer;


    private JiraPendingListAdapter mAdapter;

    /**
     * Backing list shared with mAdapter and the item-click handler; its size is the offset for the
     * next load-more page.
     */
    private List<IssuesBean> mlist;

    private String jqlStr;//构造请求jql
    /**
     * Sent as maxResults; a page that returns fewer issues than this turns load-more off.
     */
    private int PAGE_SIZE = 20;

    @BindView(R.id.gv_project)
    GridView gvProject;
    @BindView(R.id.iv_project_more)
    ImageView ivProjectMore;
    @BindView(R.id.gv_status)
    GridView gvStatus;
    @BindView(R.id.iv_status_more)
    ImageView ivStatusMore;
    @BindView(R.id.gv_type)
    GridView gvType;
    @BindView(R.id.iv_type_more)
    ImageView ivTypeMore;

    /**
     * Each adapter is created only when its lookup response arrives, so it stays null until that
     * request succeeds.
     */
    private JiraFiltrateAdapter mProjectAdapter;
    private JiraFiltrateAdapter mStatusAdapter;
    private JiraFiltrateAdapter mTypeAdapter;

    private List<BaseFiltrateBean> projectBeanList;
    private List<BaseFiltrateBean> statusBeanList;
    private List<BaseFiltrateBean> issueTypeBeanList;
    /**
     * Keyed by bean id, so ticking the same item again replaces its entry instead of adding a
     * duplicate.
     */
    private Map<String, BaseFiltrateBean> projectFiltrate; //已选中的查询条件项目
    private Map<String, BaseFiltrateBean> statueFiltrate; //已选中的查询条件状态
    private Map<String, BaseFiltrateBean> issueTypeFiltrate; //已选中的查询条件问题类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.c_02366B);
        setContentView(R.layout.activity_jira_search);
        // Binding must come before initViews, which uses every bound view.
        ButterKnife.bind(this);
        initVariables();
        initViews();
    }

    /**
     * The list and maps must exist before initViews, because the first fetch and the list adapter
     * use them right away.
     */
    private void initVariables() {
        mlist = new ArrayList<>();
        projectFiltrate = new HashMap<>();
        statueFiltrate = new HashMap<>();
        issueTypeFiltrate = new HashMap<>();
    }

    private void initViews() {
        // The keyboard's search action rebuilds the query and reloads from the first page;
        // returning true marks the action as handled.
        etSearchKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(etSearchKey);
                    parserSql();
                    fetchIssueList(false);
                    return true;
                }
                return false;
            }
        });

        mAdapter = new JiraPendingListAdapter(this, mlist);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Ignores positions beyond the loaded issues, so only real rows open the detail
                // screen with their issue key.
                if (mlist != null && position <= mlist.size() - 1) {
                    Intent intent = new Intent(JiraSearchActivity.this, JiraIssueDetailActivity.class);
                    intent.putExtra(JiraConstants.EXTRA_ISSUE_KEY, ((IssuesBean) mAdapter.getItem(position)).getKey());
                    startActivity(intent);
                }
            }
        });
        // Pulling down reloads page one; pulling up fetches the next page, starting at the current
        // list size.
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
        // Load-more stays off until a full page shows that more results may exist.
        ptrContainer.setCanLoadMore(false);

        // The first load runs before any filter or keyword is set, when jqlStr is still null, so
        // the request carries no jql field.
        fetchIssueList(false);

        // The three lookups run independently, and their grids fill in whatever order the
        // responses arrive.
        getAllIssueTypes();
        getAllProjects();
        getAllStatus();

    }

    public void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Example: with 40 issues loaded, load-more sends startAt 40 and maxResults 20, while a
     * refresh always sends startAt 0.
     */
    private void fetchIssueList(final boolean isLoadMore) {
        int offSet = 0;
        if (isLoadMore) {//loadMore状态,以列表size为偏移量拉取data
            offSet = mlist.size();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // With no filters and no keywords, the jql key is left out of the request body
            // entirely.
            if (!TextUtils.isEmpty(jqlStr)) {
                jsonObject.put("jql", jqlStr);
            }
            jsonObject.put("maxResults", PAGE_SIZE);
            jsonObject.put("startAt", offSet);
            // Limits each returned issue to these five fields.
            JSONArray array = new JSONArray();
            array.put("summary");
            array.put("issuetype");
            array.put("comment");
            array.put("parent");
            array.put("status");
            jsonObject.put("fields", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        showProgressDialog("加载中...");

        JiraNetRequest.netRequestByPostForJson(JiraConstants.JIRA_LATEST_SEARCH, jsonObject, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String response) {
                disssProgressDialog();
                // The list is cleared only after a successful response, so a failed refresh keeps
                // the old rows on screen.
                if (!isLoadMore) {//刷新数据晴屏表
                    mlist.clear();
                }

                Gson gson = new GsonBuilder().create();
                LatestSearchResultBean dataBean = gson.fromJson(response, LatestSearchResultBean.class);
                List<IssuesBean> issuesBeens = dataBean.getIssues();
                if (response != null) {
                    mlist.addAll(issuesBeens);
                    // A short page ends paging: 13 issues on a 20-size page turns load-more off,
                    // while exactly 20 keeps it on.
                    if (issuesBeens.size() < PAGE_SIZE) {
                        ptrContainer.setCanLoadMore(false);
                    } else {
                        ptrContainer.setCanLoadMore(true);
                    }
                }

                // Both finish calls run because one callback serves refresh and load-more alike,
                // and only one of them is in progress.
                mAdapter.updateData(mlist, false);
                ptrContainer.finishRefresh();
                ptrContainer.finishLoadMore();
            }

            @Override
            public void onRequestError(String errorMsg) {
                disssProgressDialog();
                ptrContainer.finishRefresh();
                ptrContainer.finishLoadMore();
                ToastUtils.showOnBottom("拉取动态信息失败", JiraSearchActivity.this);
            }
        });

    }

    //获取所有的项目
    private void getAllProjects() {
        JiraNetRequest.netRequest(JiraConstants.GET_ALL_PROJECTS, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String response) {
                Gson gson = new GsonBuilder().create();
                // The TypeToken keeps the generic List<BaseFiltrateBean> type so Gson builds bean
                // objects for each element.
                Type type = new TypeToken<List<BaseFiltrateBean>>() {
                }.getType();
                projectBeanList = gson.fromJson(response, type);

                // This activity is passed as the check callback, so ticks in this grid reach
                // callBack tagged with FILTRATE_TYPE_PROJECT.
                gvProject.setAdapter(mProjectAdapter = new JiraFiltrateAdapter(JiraSearchActivity.this.mContext,
                        projectBeanList, JiraConstants.FILTRATE_TYPE_PROJECT, JiraSearchActivity.this));
            }

            @Override
            public void onRequestError(String errorMsg) {

            }
        });
    }

    //获得全部的问题类型
    private void getAllIssueTypes() {
        JiraNetRequest.netRequest(JiraConstants.GET_ALL_ISSUE_TYPES, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String response) {
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<List<BaseFiltrateBean>>() {
                }.getType();
                issueTypeBeanList = gson.fromJson(response, type);

                gvType.setAdapter(mTypeAdapter = new JiraFiltrateAdapter(JiraSearchActivity.this.mContext,
                        issueTypeBeanList, JiraConstants.FILTRATE_TYPE_ISSUE, JiraSearchActivity.this));
            }

            @Override
            public void onRequestError(String errorMsg) {

            }
        });
    }

    //获取所有的问题状态
    private void getAllStatus() {
        JiraNetRequest.netRequest(JiraConstants.GET_ALL_STATUS, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String response) {
                Gson gson = new GsonBuilder().create();
                Type type = new TypeToken<List<BaseFiltrateBean>>() {
                }.getType();
                statusBeanList = gson.fromJson(response, type);

                gvStatus.setAdapter(mStatusAdapter = new JiraFiltrateAdapter(JiraSearchActivity.this.mContext,
                        statusBeanList, JiraConstants.FILTRATE_TYPE_STATUS, JiraSearchActivity.this));
            }

            @Override
            public void onRequestError(String errorMsg) {

            }
        });
    }

    /**
     * One handler for all annotated clicks, dispatched by view id.
     */
    @OnClick({R.id.ll_filtrate, R.id.rl_project_select, R.id.rl_status_select, R.id.rl_type_select,
            R.id.title_ib_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_filtrate:
                // The keyboard is hidden first so it does not stay over the drawer; the same
                // button then toggles the drawer open or closed.
                hideKeyboard(etSearchKey);
                if (mainDrawerLayout.isDrawerOpen(mainRightDrawerLayout)) {
                    mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
                } else {
                    mainDrawerLayout.openDrawer(mainRightDrawerLayout);
                }
                break;
            case R.id.rl_project_select:
                // The arrow's selected state doubles as the expand flag: each tap flips it and
                // tells the adapter whether to show every item.
                if (mProjectAdapter == null)
                    break;
                ivProjectMore.setSelected(!ivProjectMore.isSelected());
                mProjectAdapter.showAllItem(ivProjectMore.isSelected());

                break;
            case R.id.rl_status_select:
                if (mStatusAdapter == null)
                    break;
                ivStatusMore.setSelected(!ivStatusMore.isSelected());
                mStatusAdapter.showAllItem(ivStatusMore.isSelected());
                break;
            case R.id.rl_type_select:
                if (mTypeAdapter == null)
                    break;
                ivTypeMore.setSelected(!ivTypeMore.isSelected());
                mTypeAdapter.showAllItem(ivTypeMore.isSelected());
                break;
            case R.id.title_ib_back:
                finish();
                break;
            // Like the keyboard search action, rebuilds the query from the current filters and
            // text before fetching page one.
            case R.id.tv_search:
                parserSql();
                fetchIssueList(false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open filter drawer and leaves the screen only when the drawer is
        // already closed.
        if (mainDrawerLayout.isDrawerOpen(mainRightDrawerLayout)) {
            mainDrawerLayout.closeDrawer(mainRightDrawerLayout);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * viewType 0 updates the project map, 1 the issue-type map and 2 the status map; any other
     * value changes no map but still closes the drawer and reruns the search.
     */
    @Override
    public void callBack(BaseFiltrateBean bean, int viewType) {
        //先根据选中的状态刷新集合
        switch (viewType) {
            case 0:
                if (bean.checked) {
                    projectFiltrate.put(bean.id, bean);
                } else {
                    // Unchecking removes the id; the containsKey guard only skips ids that were
                    // never added.
                    if (projectFiltrate.containsKey(bean.id)) {
                        projectFiltrate.remove(bean.id);
                    }
                }
                break;
            case 1:
                if (bean.checked) {
                    issueTypeFiltrate.put(bean.id, bean);
                } else {
                    if (issueTypeFiltrate.containsKey(bean.id)) {
                        issueTypeFiltrate.remove(bean.id);
                    }
                }
                break;
            case 2:
                if (bean.checked) {
                    statueFiltrate.put(bean.id, bean);
                } else {
                    if (statueFiltrate.containsKey(bean.id)) {
                        statueFiltrate.remove(bean.id);
                    }
                }
                break;
        }
        // Every single tick closes the drawer and starts a new search, so changing several filters
        // sends several requests.
        mainDrawerLayout.closeDrawer(mainRightDrawerLayout);

        //此处需要根据选中项目 状态 进行接口重新请求.
        parserSql();
        fetchIssueList(false);

    }

    /**
     * Example: projects A and B&C, status Open and keyword foo give project in (A,"B&C") AND
     * status in (Open) AND text ~ "foo". A clause gets a leading AND only when an earlier clause
     * exists. Items inside each list follow the HashMap's iteration order, not the order in which
     * they were selected.
     */
    private void parserSql() {
        StringBuilder sb = new StringBuilder();
        if (projectFiltrate.size() > 0) {
            sb.append("project in (");
            List<BaseFiltrateBean> projectList = new ArrayList<>();
            projectList.addAll(projectFiltrate.values());
            for (int i = 0; i < projectList.size(); i++) {
                BaseFiltrateBean filtrate = projectList.get(i);
                if (i > 0)
                    sb.append(",");
                // Values containing & are wrapped in double quotes; all other values are written
                // bare. Projects are matched by key.
                if (filtrate.key.contains("&")) {
                    sb.append("\"");
                    sb.append(filtrate.key);
                    sb.append("\"");
                } else {
                    sb.append(filtrate.key);
                }

                // The closing parenthesis is added after the last element, so a non-empty map
                // always yields a balanced clause.
                if (i == projectList.size() - 1)
                    sb.append(")");
            }
        }
        if (issueTypeFiltrate.size() > 0) {
            if (projectFiltrate.size() > 0)
                sb.append(" AND ");
            sb.append("issuetype in (");
            List<BaseFiltrateBean> typeList = new ArrayList<>();
            typeList.addAll(issueTypeFiltrate.values());
            for (int i = 0; i < typeList.size(); i++) {
                BaseFiltrateBean filtrate = typeList.get(i);
                if (i > 0)
                    sb.append(",");
                // Issue types, like statuses, are matched by display name rather than by key.
                if (filtrate.name.contains("&") || filtrate.name.contains(" ")) {
                    sb.append("\"");
                    sb.append(filtrate.name);
                    sb.append("\"");
                } else {
                    sb.append(filtrate.name);
                }

                if (i == typeList.size() - 1)
                    sb.append(")");
            }
        }
        if (statueFiltrate.size() > 0) {
            // The status clause needs AND if either earlier clause was written, because each
            // clause is present only when its map is non-empty.
            if (projectFiltrate.size() > 0 || issueTypeFiltrate.size() > 0)
                sb.append(" AND ");
            sb.append("status in (");
            List<BaseFiltrateBean> statusList = new ArrayList<>();
            statusList.addAll(statueFiltrate.values());
            for (int i = 0; i < statusList.size(); i++) {
                BaseFiltrateBean filtrate = statusList.get(i);
                if (i > 0)
                    sb.append(",");
                if (filtrate.name.contains("&") || filtrate.name.contains(" ")) {
                    sb.append("\"");
                    sb.append(filtrate.name);
                    sb.append("\"");
                } else {
                    sb.append(filtrate.name);
                }
                if (i == statusList.size() - 1)
                    sb.append(")");
            }
        }
        // The keyword is trimmed, so input made only of whitespace adds no text clause.
        String keyWords = etSearchKey.getText().toString().trim();
        if (!TextUtils.isEmpty(keyWords)) {
            if (issueTypeFiltrate.size() > 0 ||
                    projectFiltrate.size() > 0 || statueFiltrate.size() > 0) {
                sb.append(" AND ");
            }
            sb.append("text ~ \"");
            // escape backslashes and quotes so the keywords stay inside the JQL string literal
            sb.append(keyWords.replace("\\", "\\\\").replace("\"", "\\\""));
            sb.append("\"");
        }
        // When nothing is selected or typed, the builder is empty and fetchIssueList sends no jql.
        jqlStr = sb.toString();
    }
}
