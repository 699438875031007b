/*
 * Shows a paged list of draft records fetched from the server with isDraft set to 1. The user can
 * filter the list through a popup, select rows and submit them. Every reload goes through
 * getNetData, and its answer flows through parseJsonData into showListData. pageNum and
 * isPullDownReresh are shared by every reload path and decide which page is asked for and whether
 * rows are replaced or appended. initView registers the activity on EventBus and onDestroy
 * unregisters it, so a matching edit event while the activity is alive reloads the first page.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.view.XListView;
import com.britevel.cre.crv.portal.safe.adapter.InsuranceCarListAdapter;
import com.britevel.cre.crv.portal.safe.data.InsuranceCarListData;
import com.britevel.cre.crv.portal.safe.data.InsuranceCarListData.InsuranceCarItemDate;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.view.InsuranceCarProgressScreeningPopup;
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

public class InsuranceCarDraftListActivity extends SafeBaseActivity {

    /**
     * True means the next non-empty answer replaces dataList instead of appending to it.
     * Pull-to-refresh, the error-page retry, filter confirm, the edit event and a successful
     * submit set it. Load-more and showListData clear it, the latter after clearing the rows.
     */
    private boolean isPullDownReresh = false;

    private XListView mListView;
    private ImageButton title_tv_more_btn;
    private View titleView;
    private ImageView loadingView;
    private View errorPage;
    private ImageButton html_error_refresh;

    /**
     * A 1-based page number sent as "page". Load-more raises it, every reload resets it to 1, and
     * showListData lowers it again when a load-more page comes back empty.
     */
    private int pageNum = 1;

    private InsuranceCarProgressScreeningPopup screeningPopup;
    /**
     * Stays null until the filter popup is confirmed. getNetData reads only the keys handleType,
     * bu, teamId and carNumber from it.
     */
    private Map<String, Object> selectFilterMap;

    /**
     * Created together with dataList on the first non-empty page. The adapter shows dataList
     * itself, so clearing or adding to dataList and then calling notifyDataSetChanged updates the
     * rows.
     */
    private InsuranceCarListAdapter adapter;
    private List<InsuranceCarItemDate> dataList;

    @Override
    protected void initView() {
        setContentView(R.layout.insurance_car_draft_list_layout);

        // Pairs with the unregister in onDestroy and lets onEventMainThread receive
        // SafeDetailEditResult events.
        EventBus.getDefault().register(this);

        initTitleBar();
        setMidTxt("汽车险草稿箱");
        titleView = $(R.id.safe_detail_title_layout);
        title_tv_more_btn = (ImageButton) $(R.id.title_tv_more_btn);
        title_tv_more_btn.setVisibility(View.VISIBLE);
        title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);
        // Opens the filter popup and fetches its option list first if needed; see
        // getScreeningData.
        title_tv_more_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getScreeningData();
            }
        });

        $(R.id.insurance_car_draft_confirm_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keys of the adapter's selected map are the draft ids. An empty or null map
                // only shows a toast and sends nothing.
                if(adapter.getSelectedItemMap() == null || adapter.getSelectedItemMap().size() == 0){
                    ToastUtils.showOnBottom("请选择要提交的草稿", InsuranceCarDraftListActivity.this);
                }else{
                    adapter.getSelectedItemMap().keySet().toString();
                    // Passes the key set's string form, brackets included; submit trims it into a
                    // comma-separated id list.
                    submit(adapter.getSelectedItemMap().keySet().toString());
                }
            }
        });

        mListView = (XListView) $(R.id.safe_progress_list);
        mListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Turns off load-more and list touches while a refresh is running. showListData
                // turns touches back on when the answer arrives, and load-more only when rows do.
                isPullDownReresh = true;
                mListView.setPullLoadEnable(false);
                mListView.setEnabled(false);
                pageNum = 1;
                getNetData();
            }

            @Override
            public void onLoadMore() {
                // Turns off pull-to-refresh so a refresh cannot reset pageNum while the next page
                // is loading. showListData turns it back on when the page arrives.
                isPullDownReresh = false;
                mListView.setPullRefreshEnable(false);
                pageNum++;
                getNetData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("车险草稿列表点击：" + position);
                // position 0 is the list header
                if (position != 0)
                    startActivity(new Intent(InsuranceCarDraftListActivity.this, InsuranceCarDetailActivity.class).putExtra(
                            "insuId",
                            dataList.get(position - 1).getInsuId()));
            }
        });
        // Both pull directions start enabled. showListData later decides whether load-more stays
        // on, based on the page size.
        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        loadingView = (ImageView) $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        // The retry button reloads page 1 and replaces the rows. It is the only caller of
        // changeViewContent, which it calls with LOADING.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeViewContent(SafePageViewContentEnum.LOADING);
                pageNum = 1;
                isPullDownReresh = true;
                showProgressDialog("加载中...");
                getNetData();
            }
        });

        // First load, started as soon as the views are wired.
        showProgressDialog("加载中...");
        getNetData();
    }

    /**
     * Builds the POST parameters from the token, the page, a fixed 10 rows and any chosen filters.
     * stopRefresh and stopLoadMore run before parsing, so the list header and footer reset on
     * every answer. An isSucc of false, a parse exception or a network error shows a toast and
     * finishes the activity.
     */
    @SuppressWarnings("unchecked")
    private void getNetData() {
        try {
            Map<String, String> map = new HashMap<String, String>();

            map.put("token", Constants.token);
            map.put("page", "" + pageNum);
            map.put("rows", "" + 10);
            map.put("isDraft", "1");
            // Each filter is optional and is sent only when the popup put its key into the map.
            if (selectFilterMap != null) {
                if (selectFilterMap.containsKey("handleType"))
                    map.put("handleType",
                            ((InsuranceSpinnerItemData) selectFilterMap.get("handleType")).getValue());
                if (selectFilterMap.containsKey("bu"))
                    map.put("buId", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("bu")));
                if (selectFilterMap.containsKey("teamId"))
                    map.put("teamId",
                            ((InsuranceSpinnerItemData) selectFilterMap.get("teamId")).getValue());
                if (selectFilterMap.containsKey("carNumber"))
                    map.put("carNumber", (String) selectFilterMap.get("carNumber"));
            }

            SafeNetRequest.netRequestByPost(this, Constants.GET_MOBILE_SAFE_CAR_LIST_URL, map,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String response) {
                            LogUtils.i("获取汽车险列表响应数据：" + response);
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            disssProgressDialog();
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (jsonObj.optBoolean("isSucc"))
                                    parseJsonData(jsonObj);
                                else {
                                    ToastUtils.showOnBottom(jsonObj.optString("msg"), InsuranceCarDraftListActivity.this);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarDraftListActivity.this);
                                finish();
                            }
                        }

                        @Override
                        public void onRequestError(String response) {
                            mListView.stopRefresh();
                            mListView.stopLoadMore();
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarDraftListActivity.this);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Joins the items' values with commas and no spaces. A null or empty list gives "", and one
     * item gives its value alone.
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> itemDatas) {
        if (itemDatas != null && itemDatas.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < itemDatas.size(); i++) {
                if (i == 0)
                    sb.append(itemDatas.get(i).getValue());
                else {
                    sb.append(",");
                    sb.append(itemDatas.get(i).getValue());
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Parses the whole answer again with Gson into InsuranceCarListData and passes its obj list
     * on, so all list handling stays in showListData.
     */
    private void parseJsonData(JSONObject jsonObj) {
        LogUtils.i("进度列表数据：" + jsonObj.toString());
        Type type = new TypeToken<InsuranceCarListData>() {}.getType();
        InsuranceCarListData jsonStatusObj = new Gson().fromJson(jsonObj.toString(), type);
        showListData(jsonStatusObj.obj);
    }

    /**
     * A non-empty page appends rows, or replaces them after a refresh. Load-more stays on only
     * when the page is full: 10 rows keep it on, while 7 rows turn it off because fewer than the
     * requested 10 means the last page. An empty answer during load-more undoes the page step: at
     * pageNum 3 it goes back to 2, so the next load-more asks for page 3 again. An empty answer
     * during a refresh clears the rows already shown.
     */
    private void showListData(List<InsuranceCarItemDate> objDate) {
        if (objDate != null && objDate.size() != 0) {
            if (dataList != null && adapter != null) {
                if (isPullDownReresh) {
                    LogUtils.i("清空原始数据");
                    dataList.clear();
                    isPullDownReresh = false;
                }
                dataList.addAll(objDate);
                adapter.notifyDataSetChanged();
            } else {
                // The first non-empty page creates both the list and the adapter and attaches the
                // adapter to the list view.
                dataList = new ArrayList<InsuranceCarItemDate>();
                dataList.addAll(objDate);
                adapter = new InsuranceCarListAdapter(this, true, dataList);
                mListView.setAdapter(adapter);
            }
            // Turns list touches back on after onRefresh or submit turned them off.
            mListView.setEnabled(true);
            if (objDate.size() >= 10)
                mListView.setPullLoadEnable(true);
            else
                mListView.setPullLoadEnable(false);
            mListView.setPullRefreshEnable(true);
            mListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
        } else {
            ToastUtils.showOnBottom("无数据", InsuranceCarDraftListActivity.this);
            if (!isPullDownReresh && pageNum > 1)
                pageNum--;
            mListView.setEnabled(true);
            mListView.setPullRefreshEnable(true);
            if (isPullDownReresh && adapter != null && dataList != null) {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Requests the option list with the token appended to the URL. On success it stores the list
     * and opens the popup. Here isSucc is compared as the string "true", unlike the boolean read
     * in getNetData. Failures finish the activity.
     */
    private void getBUData() {
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(
                    this,
                    Constants.GET_MOBILE_SAFE_CAR_BU_LIST_URL
                            + Constants.token,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String response) {
                            LogUtils.i("获取下拉选项响应数据：" + response);
                            disssProgressDialog();
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (TextUtils.equals("true", jsonObj.optString("isSucc"))) {
                                    parseJsonDataBU(jsonObj);
                                    showScreeningPopup();
                                } else {
                                    ToastUtils.showOnBottom(jsonObj.optString("msg"), InsuranceCarDraftListActivity.this);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarDraftListActivity.this);
                                finish();
                            }
                        }

                        @Override
                        public void onRequestError(String response) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarDraftListActivity.this);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Appends to the static Constants.carBUList. getScreeningData fetches only while that list is
     * null or empty, so later opens reuse what was stored.
     */
    private void parseJsonDataBU(JSONObject jsonObj) {
        LogUtils.i("上报所有下拉数据：" + jsonObj.toString());
        JSONArray obj = jsonObj.optJSONArray("obj");
        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
        List<InsuranceSpinnerItemData> spinnerItemDatas = new Gson().fromJson(obj.toString(), type);
        if (Constants.carBUList == null)
            Constants.carBUList = new ArrayList<InsuranceSpinnerItemData>();
        Constants.carBUList.addAll(spinnerItemDatas);
    }

    /**
     * The popup is built only once. Later taps show the same instance again, anchored to the title
     * view, without asking the server again.
     */
    private void getScreeningData() {
        if (screeningPopup == null)
            try {
                if (Constants.carBUList == null || Constants.carBUList.size() == 0) {
                    getBUData();
                } else {
                    showScreeningPopup();
                }
            } catch (Exception e) {
                e.printStackTrace();
                disssProgressDialog();
            }
        else
            screeningPopup.show(titleView);
    }

    private void showScreeningPopup() {
        try {
            // Builds the popup and anchors it to the title view. Its confirm callback drives the
            // filtered reload.
            screeningPopup = new InsuranceCarProgressScreeningPopup(this, true);
            screeningPopup.setOnClickTypeItemListener(new InsuranceCarProgressScreeningPopup.OnConfirmListener() {

                @Override
                public void onConfirm(Map<String, Object> map) {
                    // Replaces the filter map as a whole, then reloads from page 1 with the rows
                    // replaced.
                    selectFilterMap = map;
                    pageNum = 1;
                    isPullDownReresh = true;
                    showProgressDialog("加载中...");
                    getNetData();
                }
            });
            screeningPopup.show(titleView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delivered on the main thread, so it may touch views. Only a non-null event with isResult
     * true and edit tag 2 triggers a reload of page 1; any other event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SafeDetailEditResult event) {
        LogUtils.i("SafeProgressListActivity --->> onEventMainThread");
        if (event == null)
            return;
        if (!event.isResult())
            return;
        if (event.getEditTag() != 2)
            return;
        pageNum = 1;
        isPullDownReresh = true;
        showProgressDialog("加载中...");
        getNetData();
    }

    /**
     * Sends the ids as a query parameter. On success it reloads page 1 the same way onRefresh
     * does, turning off load-more and touches until showListData answers. No dialog is shown
     * during that reload. An isSucc other than "true" only shows the server message and keeps the
     * activity open, while a parse exception or network error finishes it.
     */
    private void submit(String ids){
        LogUtils.i("选中的草稿ID：" + ids);
        showProgressDialog("加载中...");
        try {
            // ids is a set's toString(), e.g. "[1, 2]"; strip brackets and spaces
            SafeNetRequest.netRequest(
                    this,
                    Constants.SUBMIT_MOBILE_SAFE_CAR_URL + Constants.token + "&ids=" + ids.substring(1, ids.length() - 1).replace(" ", ""),
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String response) {
                            disssProgressDialog();
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if (TextUtils.equals("true", jsonObj.optString("isSucc"))) {
                                    ToastUtils.showOnBottom("提交成功", InsuranceCarDraftListActivity.this);
                                    isPullDownReresh = true;
                                    mListView.setPullLoadEnable(false);
                                    mListView.setEnabled(false);
                                    pageNum = 1;
                                    getNetData();
                                } else {
                                    ToastUtils.showOnBottom(jsonObj.optString("msg"), InsuranceCarDraftListActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarDraftListActivity.this);
                                disssProgressDialog();
                                finish();
                            }
                        }

                        @Override
                        public void onRequestError(String response) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarDraftListActivity.this);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Each case sets all three views, so exactly one of them is visible, except EMPTY, which hides
     * all three.
     */
    private void changeViewContent(SafePageViewContentEnum pageOperateEnum) {
        switch (pageOperateEnum) {
        case SUCCESS:
            loadingView.setVisibility(View.GONE);
            errorPage.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
            break;
        case ERROR:
            loadingView.setVisibility(View.GONE);
            errorPage.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
            break;
        case EMPTY:
            loadingView.setVisibility(View.GONE);
            errorPage.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            break;
        case LOADING:
            loadingView.setVisibility(View.VISIBLE);
            errorPage.setVisibility(View.GONE);
            mListView.setVisibility(View.GONE);
            break;
        }
    }

    /**
     * Unregisters before super.onDestroy so EventBus no longer holds this destroyed activity.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
