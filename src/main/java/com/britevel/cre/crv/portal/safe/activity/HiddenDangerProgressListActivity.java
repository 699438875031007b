/*
 * Shows a paged list of hidden-danger items for follow-up, loaded ten rows at a time from a POST
 * endpoint, and opens a detail screen when a row is tapped. Pull-down refresh, the filter popup
 * and an EventBus edit result all reset to page 1 and set isPullDownReresh, so the next response
 * replaces the list. Load-more increments pageNum, so the next response is appended. showListData
 * turns the list's refresh and load-more controls back on once a response is handled. The filter
 * popup needs the BU list, which is fetched once into the static Constants.buList and then reused.
 * The EventBus registration made in initView is undone in onDestroy.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.view.XListView;
import com.britevel.cre.crv.portal.safe.adapter.HiddenDangerProgressListAdapter;
import com.britevel.cre.crv.portal.safe.data.HiddenDangerListItemData;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.HiddenDangerListScreeningPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

public class HiddenDangerProgressListActivity extends SafeBaseActivity{
    private HiddenDangerListScreeningPopup screeningPopup;
    private ImageButton title_tv_more_btn;
    /**
     * When true, the next non-empty response clears progressDatas before adding rows. When false,
     * rows are appended; load-more clears it, and a replace clears it after emptying the list.
     */
    private boolean isPullDownReresh = false;
    /**
     * One-based page number sent as "page". Load-more raises it before the request, and
     * showListData lowers it again if that page comes back empty.
     */
    private int pageNum = 1;
    private XListView progressListView;
    /**
     * The same list instance is handed to the adapter and then changed in place, so
     * notifyDataSetChanged is enough to redraw it.
     */
    private List<HiddenDangerListItemData> progressDatas;
    private HiddenDangerProgressListAdapter progressAdapter;
    private View titleView;
    /**
     * Stays null until the filter popup is confirmed. List values under bu, wxyjb and fcjl are
     * joined with getSelectItemString; propertyName and jcmc are read as plain strings.
     */
    private Map<String, Object> selectFilterMap;
    private Context context;

    @Override
    protected void initView() {
        // Registered here and unregistered in onDestroy, so onEventMainThread only receives events
        // while this screen exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.hidden_danger_list_layout);
        initTitleBar();
        setMidTxt("隐患清单跟进");

        // Used as the anchor view whenever the filter popup is shown.
        titleView = $(R.id.safe_detail_title_layout);
        context = this;

        title_tv_more_btn = (ImageButton)$(R.id.title_tv_more_btn);
        title_tv_more_btn.setVisibility(View.VISIBLE);
        title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);
        title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScreeningData();
            }
        });

        progressListView = (XListView)$(R.id.hidden_danger_listView);
        progressListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isPullDownReresh = true;
                // Load-more is turned off and the list is disabled while a refresh is in flight;
                // showListData turns them back on.
                progressListView.setPullLoadEnable(false);
                progressListView.setEnabled(false);
                pageNum = 1;
                getData();
            }

            @Override
            public void onLoadMore() {
                isPullDownReresh = false;
                // Pull-refresh is turned off while a load-more is in flight so the two requests
                // cannot overlap; showListData turns it back on.
                progressListView.setPullRefreshEnable(false);
                pageNum++;
                getData();
            }
        });

        progressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is taken by the XListView header, so the data index is position-1.
                // For example, tapping position 3 opens progressDatas.get(2).
                if (position != 0) {
                    startActivity(new Intent(context, HiddenDangerDetailActivity.class)
                            .putExtra("objectId", progressDatas.get(position-1).getObjectId())
                            .putExtra("doName","progress")
                            .putExtra("from_where", 0));
                }
            }
        });

        progressListView.setPullLoadEnable(true);
        progressListView.setPullRefreshEnable(true);

        // Initial load of page 1 with no filters.
        showProgressDialog("正在加载...");
        getData();
    }

    private void getData(){
        try {
            Map<String,String> params = new HashMap<>();
            params.put("token", Constants.token);
            params.put("page", pageNum + "");
            // The page size of 10 must match the threshold in showListData, which uses it to
            // decide whether another page may exist.
            params.put("rows", 10 + "");
            params.put("isDraft", 2 + "");

            // Only the filters the popup returned are added, so an unconfirmed popup sends just
            // token, page, rows and isDraft.
            if (selectFilterMap != null) {
                if (selectFilterMap.containsKey("bu")) {
                    params.put("buId", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("bu")));
                }
                if (selectFilterMap.containsKey("wxyjb")) {
                    params.put("wxyLevel", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("wxyjb")));
                }
                if (selectFilterMap.containsKey("propertyName")) {
                    params.put("propertyName", (String)selectFilterMap.get("propertyName"));
                }
                if (selectFilterMap.containsKey("jcmc")) {
                    params.put("checkName", (String)selectFilterMap.get("jcmc"));
                }
                if (selectFilterMap.containsKey("fcjl")) {
                    params.put("fcResult", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("fcjl")));
                }
            }

            SafeNetRequest.netRequestByPost(this, Constants.QUERY_MOBILE_DANGER_YH_LIST_URL, params, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    // Both indicators are stopped whatever the outcome, because the response alone
                    // does not say whether it answers a refresh or a load-more.
                    progressListView.stopRefresh();
                    progressListView.stopLoadMore();
                    try {
                        JSONObject json = new JSONObject(result);
                        // optBoolean also accepts the string "true". Any other value shows the
                        // server's msg and closes the screen, even for a load-more.
                        if (json.optBoolean("isSucc")) {
                            parseJsonData(json);
                            disssProgressDialog();
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), HiddenDangerProgressListActivity.this);
                            disssProgressDialog();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", HiddenDangerProgressListActivity.this);
                        disssProgressDialog();
                        finish();
                    }
                }

                @Override
                public void onRequestError(String result) {
                    progressListView.stopRefresh();
                    progressListView.stopLoadMore();
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", HiddenDangerProgressListActivity.this);
                    finish();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }


    /**
     * Joins each item's value with commas, using dictValue when value is empty. For example,
     * [value "A"], [value "", dictValue "B"] gives "A,B". A null or empty list gives "".
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> itemDatas) {
        if (itemDatas != null && itemDatas.size() > 0) {
            StringBuffer nameString = new StringBuffer();
            for (int i = 0; i < itemDatas.size(); i++) {
                if (i == 0) {
                    nameString.append(TextUtils.isEmpty(itemDatas.get(i).getValue()) ? itemDatas.get(i).getDictValue() : itemDatas.get(i).getValue());
                } else {
                    nameString.append(",").append(TextUtils.isEmpty(itemDatas.get(i).getValue()) ? itemDatas.get(i).getDictValue() : itemDatas.get(i).getValue());
                }
            }
            return nameString.toString();
        }
        return "";
    }

    private void parseJsonData(JSONObject json) {
        LogUtils.i("危险源进度列表数据：" + json.toString());
        // A TypeToken is needed so Gson keeps the element type of the generic list.
        Type listType = new TypeToken<List<HiddenDangerListItemData>>() {}.getType();
        Gson gson = new Gson();
        List<HiddenDangerListItemData> datas = gson.fromJson(json.optJSONArray("obj").toString(), listType);
        showListData(datas);
    }

    private void showListData(List<HiddenDangerListItemData> datas) {
        // A null or empty page ends here without touching the adapter, apart from clearing it
        // after a refresh.
        if (datas == null || datas.size() == 0) {
            ToastUtils.showOnBottom("无数据", HiddenDangerProgressListActivity.this);
            // Undoes the increment from onLoadMore. For example, if page 3 is empty, pageNum goes
            // back to 2, so the next load-more asks for page 3 again.
            if (!isPullDownReresh && pageNum > 1)
                pageNum--;
            // An empty refresh result empties any rows already shown and disables load-more.
            if (isPullDownReresh && progressAdapter != null && progressDatas != null) {
                progressDatas.clear();
                progressAdapter.notifyDataSetChanged();
                progressListView.setPullLoadEnable(false);
            }
            progressListView.setEnabled(true);
            progressListView.setPullRefreshEnable(true);
            return;
        }

        // The first non-empty response creates the adapter; later ones reuse it.
        if (progressDatas == null || progressAdapter == null) {
            progressDatas = new ArrayList<>();
            progressDatas.addAll(datas);
            progressAdapter = new HiddenDangerProgressListAdapter(HiddenDangerProgressListActivity.this, progressDatas);
            progressListView.setAdapter(progressAdapter);
        } else {
            if (isPullDownReresh) {
                LogUtils.i("清空原始数据");
                progressDatas.clear();
                isPullDownReresh = false;
            }
            progressDatas.addAll(datas);
            progressAdapter.notifyDataSetChanged();
        }

        progressListView.setEnabled(true);
        // A full page of 10 rows means more may follow. For example, 7 rows turns load-more off
        // until the next refresh.
        if (datas.size() >= 10) {
            progressListView.setPullLoadEnable(true);
        } else {
            progressListView.setPullLoadEnable(false);
        }
        progressListView.setPullRefreshEnable(true);
        progressListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
    }

    /**
     * Fetches the BU list with a GET request whose URL ends with the token. On success it caches
     * the list and opens the filter popup; on any failure it closes the screen.
     */
    private void getBUData() {
        showProgressDialog("正在加载...");
        try{
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SAFE_BU_LIST_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // Here isSucc is compared as the string "true"; a boolean true gives the
                        // same string through optString.
                        if (TextUtils.equals("true", json.optString("isSucc"))) {
                            disssProgressDialog();
                            parseJsonDataBU(json);
                            showScreeningPopup();
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), HiddenDangerProgressListActivity.this);
                            disssProgressDialog();
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", HiddenDangerProgressListActivity.this);
                        disssProgressDialog();
                        finish();
                    }
                }

                @Override
                public void onRequestError(String result) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", HiddenDangerProgressListActivity.this);
                    finish();
                }
            });
        } catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Appends to the static Constants.buList, which is shared beyond this screen, creating it on
     * first use.
     */
    private void parseJsonDataBU(JSONObject json) {
        LogUtils.i("获取BU数据：" + json.toString());
        JSONArray array = json.optJSONArray("obj");
        Type listType = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
        Gson gson = new Gson();
        List<InsuranceSpinnerItemData> itemDatas = gson.fromJson(array.toString(), listType);
        if (Constants.buList == null) {
            Constants.buList = new ArrayList<>();
        }
        Constants.buList.addAll(itemDatas);
    }

    /**
     * The popup is built only once per activity and then reshown, so selections made in it are
     * kept. The BU list is fetched only when the cache is null or empty.
     */
    private void getScreeningData() {
        if (screeningPopup == null) {
            try{
                if (Constants.buList == null || Constants.buList.size() == 0) {
                    getBUData();
                } else {
                    showScreeningPopup();
                }
            } catch (Exception e){
                e.printStackTrace();
                disssProgressDialog();
            }
        } else {
            screeningPopup.show(titleView);
        }
    }

    /**
     * Builds the popup with a false flag and shows it under the title. On confirm, the chosen
     * filters replace selectFilterMap and page 1 is reloaded in replace mode.
     */
    private void showScreeningPopup() {
        try{
            screeningPopup = new HiddenDangerListScreeningPopup(HiddenDangerProgressListActivity.this, false);
            screeningPopup.setOnClickTypeItemListener(new HiddenDangerListScreeningPopup.OnConfirmListener() {
                @Override
                public void onConfirm(Map<String, Object> selectMap) {
                    selectFilterMap = selectMap;
                    pageNum = 1;
                    isPullDownReresh = true;
                    showProgressDialog("正在加载...");
                    getData();
                }
            });
            screeningPopup.show(titleView);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only a successful edit result tagged 4 triggers a reload from page 1; other tags are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SafeDetailEditResult eventResult) {
        LogUtils.i("DangerousSourceProgressListActivity --->> onEventMainThread");
        if (eventResult != null && eventResult.isResult()) {
            if (eventResult.getEditTag() == 4) {
                pageNum = 1;
                isPullDownReresh = true;
                showProgressDialog("正在加载...");
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from arriving for a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
