/*
 * Shows the user's own expense sheets in a pull-to-refresh list, loaded page by page from the ERS
 * service and filtered by a status string picked in a popup. initView binds the views and sets up
 * the list, and that setup makes the first fetch. onResume fetches again, and refresh, load-more
 * and filter confirmation all go through fetchApplyList. That method takes its index range from
 * the current size of itemList, which the adapter also shows. Its callback replaces or appends
 * rows, then turns load-more on or off depending on whether a full page came back. Tapping a row
 * opens a detail screen chosen by the row's sheet type code.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.adapter.ERSListAdapter;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.ers.view.ERSScreeningPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ERSApplyActivity extends ERSBaseActivity {
    /**
     * ERSApplyActivity_ViewBinding fills these four view fields when initView calls
     * ButterKnife.bind, so they are null before then.
     */
    ListView ers_apply_list;

    PullToRefreshLayout ers_apply_refresh_layout;

    RelativeLayout ers_apply_title_layout;

    TextView title_tv_more_btn;

    /**
     * The adapter shows this list, and its size is the start index of the next load-more request,
     * so it must hold exactly the rows already shown.
     */
    private ArrayList<ERSListItemData> itemList = new ArrayList<>();

    private ERSListAdapter adapter;
    /**
     * This is the number of rows asked for per request; a reply with fewer rows than this turns
     * load-more off.
     */
    private int PAGE_SIZE = 10;

    private ERSScreeningPopup screeningPopup;
    /**
     * This is sent as sheetStatus: "all" when nothing is selected, otherwise the popup's values
     * joined with commas.
     */
    private String filterString = "all";

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ersapply);
        // Binding must come after setContentView because the views are looked up in the inflated
        // layout, and the title calls below use title_tv_more_btn.
        ButterKnife.bind(this);

        initTitleBar();
        setMidTxt("我的报账单");
        title_tv_more_btn.setBackgroundResource(R.drawable.ers_filter_selector);
        title_tv_more_btn.setVisibility(View.VISIBLE);
        initListView();
    }

    /**
     * The view binding wires only title_tv_more_btn to this method, and a click there opens the
     * filter popup.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.title_tv_more_btn:
                showFilterView();
                break;
            default:
                break;
        }
    }

    private void initListView() {
        adapter = new ERSListAdapter(mContext, itemList);
        ers_apply_list.setAdapter(adapter);
        ers_apply_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("点击下标：" + position);
                // Positions outside itemList are ignored, so the get calls below cannot go out of
                // range.
                if (position < itemList.size()) {
                    String sheetTypeCode = itemList.get(position).getSheetTypeCode();//查看单据类型
                    String sheetId = itemList.get(position).getSheetId();//单据ID
                    String sheetStatus = itemList.get(position).getSheetStatus();//查看状态
                    LogUtils.i("点击sheetId：" + sheetId);
                    // Codes 1 and 4 open the cost detail, 2 and 5 the travel detail and 3 the
                    // borrow detail, each with isExamine false. Code 6 opens the travel
                    // application detail with its status and isExamine true. Any other code does
                    // nothing.
                    if (TextUtils.equals("1", sheetTypeCode) || TextUtils.equals("4", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSCostDetailActivity.class).putExtra("sheetId", sheetId).putExtra("isExamine", false));

                    } else if (TextUtils.equals("2", sheetTypeCode) || TextUtils.equals("5", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSTravleDetailActivity.class).putExtra("sheetId", sheetId).putExtra("isExamine", false));

                    } else if (TextUtils.equals("3", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSBorrowDetailActivity.class).putExtra("sheetId", sheetId).putExtra("isExamine", false));

                    } else if (TextUtils.equals("6", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSApplyTravleDetailActivity.class).putExtra("status", sheetStatus).putExtra("sheetId", sheetId).putExtra("isExamine", true).putExtra("from", "myapply"));
                    }
                }
            }
        });

        ers_apply_refresh_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                fetchApplyList(false);
            }

            @Override
            public void loadMore() {
                fetchApplyList(true);
            }
        });
        // Load-more stays off until a reply returns a full page.
        ers_apply_refresh_layout.setCanLoadMore(false);
        // This is the first fetch; onResume fetches page one again, so coming back from a detail
        // screen reloads the list from the top.
        fetchApplyList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchApplyList(false);
    }

    /**
     * 请求ERS我的报账单列表接口，默认10条
     */
    private void fetchApplyList(final boolean isLoadMore) {
        showProgressDialog("加载中...");
        int startIndex = 0;
        if (isLoadMore) {
            // Load-more continues after the rows already held: with 10 rows the range is 10 to 19,
            // while a refresh asks for 0 to 9.
            startIndex = itemList.size();
        }
        // endIndex counts inclusively, so the range covers PAGE_SIZE rows.
        int endIndex = startIndex + PAGE_SIZE - 1;
        String apiPath = "";
        try {
            // A chosen filter contains commas, so it is URL-encoded before it goes into the query;
            // if the exception is thrown, apiPath stays empty.
            apiPath = URLEncoder.encode(filterString, "utf-8");
        } catch (UnsupportedEncodingException e) {
        }

        LogUtils.i("过滤后的是:" + apiPath);

        // The query carries the index range, the user name from Constants, the encoded filter and
        // the token saved under ers_token.
        ERSNetRequest.netRequest(mContext, Constants.GET_MY_APPLY_URL + "?startIndex=" + startIndex + "&userId=" + Constants.editUserName + "&endIndex=" + endIndex + "&sheetStatus=" + apiPath + "&token=" + SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(), "ers_token"), new ERSNetResponseListener() {
            @Override
            public void onRequestError(String msg) {
                // Both finish calls run whichever gesture started the request, so the refresh or
                // load-more indicator stops on failure as well.
                disssProgressDialog();
                ers_apply_refresh_layout.finishRefresh();
                ers_apply_refresh_layout.finishLoadMore();
                ToastUtils.showOnBottom("请求我的报账单失败:" + msg, mContext);
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                ers_apply_refresh_layout.finishRefresh();
                ers_apply_refresh_layout.finishLoadMore();
                try {
                    LogUtils.i("ers接口返回结果：" + result);
                    // An empty body is ignored without a message once the indicators have stopped.
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject object = new JSONObject(result);
                        // Only code 0000 carries rows. Code 0002 deletes the stored ers_token and
                        // tells the user to reopen ERS, and any other code shows the server's msg.
                        if (TextUtils.equals("0000", object.optString("code"))) {
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ERSListItemData>>() {
                            }.getType();
                            // If result is absent, optJSONArray returns null and toString throws,
                            // which ends in the catch below with a generic failure toast.
                            List<ERSListItemData> mList = gson.fromJson(object.optJSONArray("result").toString(), type);
                            // A refresh replaces the rows, while a load-more keeps them and
                            // appends the new ones.
                            if (!isLoadMore) {
                                itemList.clear();
                            }
                            if (mList != null) {
                                itemList.addAll(mList);
                                // A short page is taken as the end of the data. A full page turns
                                // load-more on, even when the next page may turn out empty.
                                if (mList.size() < PAGE_SIZE) {
                                    ers_apply_refresh_layout.setCanLoadMore(false);
                                } else {
                                    ers_apply_refresh_layout.setCanLoadMore(true);
                                }
                            } else {
                                ers_apply_refresh_layout.setCanLoadMore(false);
                            }
                            // The adapter gets back the same itemList it already holds before it
                            // redraws.
                            adapter.setList(itemList);
                            adapter.notifyDataSetChanged();
                        } else if (TextUtils.equals("0002", object.optString("code"))) {
                            SharePreferencesUtils.getInstance().remove(mContext, "ers_token");
                            ToastUtils.showOnBottom("token失效，请重新进入ERS", mContext);
                        } else {
                            ToastUtils.showOnBottom(object.optString("msg"), mContext);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showOnBottom("请求我的报账单失败:", mContext);
                }
            }
        });
    }

    private void showFilterView() {
        // The popup is built on the first click and then reused, so its confirm listener is set
        // only once.
        if (null == screeningPopup) {
            screeningPopup = new ERSScreeningPopup(mContext, 0, 0);
            screeningPopup.setOnConfirmListener(new ERSScreeningPopup.OnConfirmListener() {
                @Override
                public void onConfirm(Map<Integer, String> keyMap) {
                    if (null != keyMap && keyMap.size() > 0) {
                        StringBuffer bb = new StringBuffer();
                        // The values are joined with commas in the order keySet returns their
                        // keys, and the trailing comma is cut off; values A and B give "A,B".
                        for (Integer ii : keyMap.keySet()) {
                            bb.append(keyMap.get(ii));
                            bb.append(",");
                        }
                        String apiPath = bb.substring(0, bb.length() - 1);
                        filterString = apiPath;
                    } else {
                        // A null or empty selection falls back to "all".
                        filterString = "all";
                    }
                    // Every confirmation reloads from the first page using the new filter.
                    fetchApplyList(false);
                }
            });
        }
        screeningPopup.show(ers_apply_title_layout);
    }
}
