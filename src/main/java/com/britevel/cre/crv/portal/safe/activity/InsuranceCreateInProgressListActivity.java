/*
 * Shows the paged list of construction-period insurance follow-up records, lets the user filter
 * it, and opens one record when tapped. initView wires the filter button, pull-to-refresh,
 * load-more and the error-page retry button, then loads page 1. Every load goes through
 * getNetData, which builds the URL from pageNum and selectFilterMap and passes the parsed rows to
 * showListData. isPullDownReresh and pageNum are set before each request and read when the answer
 * arrives, to decide whether rows replace or extend dataList. Filter options come from a static BU
 * list, and an EventBus edit result reloads page 1.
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
import com.britevel.cre.crv.portal.safe.adapter.InsuranceCreateInProgressListAdapter;
import com.britevel.cre.crv.portal.safe.data.InsuranceCreateInListData;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.view.InsuranceProgressScreeningPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * Description:建设期间保险跟进列表界面<br>
 */

public class InsuranceCreateInProgressListActivity extends SafeBaseActivity {
    private XListView mListView;
    private ImageButton title_tv_more_btn;
    private View titleView;
    private InsuranceProgressScreeningPopup screeningPopup;//筛选View
    /**
     * Set true by every path that reloads page 1 and read by showListData. When true, the next
     * non-empty answer replaces dataList instead of appending to it, and an empty answer clears
     * it.
     */
    private boolean isPullDownReresh=false;
    /**
     * The 1-based page sent to the server. Load-more increments it before requesting, and
     * showListData steps it back if that page comes back empty.
     */
    private int pageNum=1;
    /**
     * The same list instance is handed to the adapter, so it is only changed in place and then
     * followed by notifyDataSetChanged.
     */
    private List<InsuranceCreateInListData.InsuranceCreateInItemDate> dataList;
    private InsuranceCreateInProgressListAdapter adapter;
    /**
     * Set by the screening popup's confirm callback. getNetData reads the keys company (one
     * spinner item), proName (a string), and bu and handleType (lists of spinner items).
     */
    private Map<String,Object> selectFilterMap;
    private ImageView loadingView;
    private View errorPage;
    private ImageButton html_error_refresh;

    @Override
    protected void initView() {
        setContentView(R.layout.safe_progress_list_layout);
        // Registered here and unregistered in onDestroy, so onEventMainThread receives edit
        // results only while this screen exists.
        EventBus.getDefault().register(this);
        initTitleBar();
        setMidTxt("建设期间保险跟进");


        titleView=$(R.id.safe_detail_title_layout);
        title_tv_more_btn= (ImageButton) $(R.id.title_tv_more_btn);

        title_tv_more_btn.setVisibility(View.VISIBLE);
        title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);
        title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the filter popup, first fetching the BU options if the shared list is
                // empty.
                getScreeningData();
            }
        });

        mListView= (XListView) $(R.id.safe_progress_list);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                //刷新
                isPullDownReresh=true;
                // While a refresh runs, load-more and item taps are turned off so a second page
                // request cannot race the page-1 reload; showListData turns the list back on when
                // the answer arrives.
                mListView.setPullLoadEnable(false);
                mListView.setEnabled(false);
                pageNum=1;

                getNetData();
            }

            @Override
            public void onLoadMore() {
                //加载更多
                isPullDownReresh=false;
                // Refresh is blocked while the next page loads, and showListData turns it back on.
                // Incrementing before the request means pageNum names the page being fetched; e.g.
                // after page 2 is shown, load-more asks for page 3.
                mListView.setPullRefreshEnable(false);
                pageNum++;
                getNetData();
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("建设期间保险跟进列表点击："+position);
                // Position 0 is not a data row, and position n opens dataList index n-1. E.g.
                // tapping position 3 passes the objectId of dataList.get(2).
                if(position!=0){
                    startActivity(new Intent(InsuranceCreateInProgressListActivity.this,InsuranceCreateInDetailActivity.class).putExtra("objectId",dataList.get(position-1).getObjectId()));
                }
            }
        });

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);

        loadingView = (ImageView) $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh=(ImageButton) $(R.id.html_error_refresh);
        // Retry from the error page shows the loading view and reloads page 1 with the refresh
        // flag set, so the old rows are replaced.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewContent(SafePageViewContentEnum.LOADING);
                pageNum=1;
                isPullDownReresh=true;
                showProgressDialog("加载中...");
                getNetData();
            }
        });


        // Initial load: pageNum is 1 and no filters are set yet.
        showProgressDialog("加载中...");
        getNetData();
    }


    private void getNetData(){
        try {
            // URL shape is base + token + &page=N&rows=10, followed by any filters. E.g. page 2
            // with no filters ends in &page=2&rows=10.
            StringBuffer sbUrl=new StringBuffer(Constants.GET_MOBILE_SAGE_GCBX_LIST_URL);
            sbUrl.append(Constants.token);
            sbUrl.append("&page=");
            sbUrl.append(pageNum);
            sbUrl.append("&rows=10");
            // selectFilterMap stays null until the screening popup is confirmed for the first
            // time, so the first load sends no filters. The project name is URL-encoded; other
            // values are appended exactly as stored.
            if(selectFilterMap!=null){
                if(selectFilterMap.containsKey("company")){
                    sbUrl.append("&companyId=");
                    sbUrl.append(((InsuranceSpinnerItemData)selectFilterMap.get("company")).getValue());
                }
                if(selectFilterMap.containsKey("proName")){
                    sbUrl.append("&proName=");
                    sbUrl.append(URLEncoder.encode((String)selectFilterMap.get("proName"), "UTF-8"));
                }

                if(selectFilterMap.containsKey("bu")){
                    sbUrl.append("&buId=");
                    sbUrl.append(getSelectItemString((List<InsuranceSpinnerItemData>)selectFilterMap.get("bu")));
                }

                if(selectFilterMap.containsKey("handleType")){
                    sbUrl.append("&handleType=");
                    sbUrl.append(getSelectItemString((List<InsuranceSpinnerItemData>)selectFilterMap.get("handleType")));
                }

            }

            SafeNetRequest.netRequest(InsuranceCreateInProgressListActivity.this, sbUrl.toString(), new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取建设期间保险列表响应数据：" + result);
                    // Both indicators are stopped whichever kind of request this was, before the
                    // body is parsed.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    disssProgressDialog();
                    try {
                        JSONObject json = new JSONObject(result);
                        // A response whose isSucc is not true, a body that can't be parsed, or a
                        // network error each show a toast and close the screen; none of them keeps
                        // the old list on display.
                        if (json.optBoolean("isSucc")) {
                            parseJsonData(json);
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), InsuranceCreateInProgressListActivity.this);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInProgressListActivity.this);
                        finish();
                    }
                }

                @Override
                public void onRequestError(String result) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInProgressListActivity.this);
                    finish();
                }
            });
        }catch (Exception e){
            // Reached if building the URL throws, for example from the encoder or from casting a
            // filter value. The request is then never sent and only the dialog is hidden.
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Joins the items' values with commas, so values 3 and 7 give "3,7". A null or empty list
     * gives an empty string, so the parameter is still sent but with no value.
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> selectList){
        if(selectList!=null&&selectList.size()>0){
            StringBuffer sbValue=new StringBuffer();
            for(int i=0;i<selectList.size();i++){
                if(i==0){
                    sbValue.append(selectList.get(i).getValue());
                }else{
                    sbValue.append(",");
                    sbValue.append(selectList.get(i).getValue());
                }
            }
            return sbValue.toString();
        }else{
            return "";
        }
    }


    private void parseJsonData(JSONObject json){
        LogUtils.i("进度列表数据："+json.toString());
        Type type = new TypeToken<InsuranceCreateInListData>() { }.getType();
        // Gson maps the whole response object, and only its obj list is used.
        InsuranceCreateInListData data = new Gson().fromJson(json.toString(), type);

        showListData(data.obj);
    }

    private void showListData(List<InsuranceCreateInListData.InsuranceCreateInItemDate> itemList){
        if(itemList!=null&&itemList.size()!=0){


            // On the first non-empty answer, the list and adapter are created together, so the
            // refresh flag has nothing to clear.
            if(dataList==null||adapter==null){
                dataList=new ArrayList<InsuranceCreateInListData.InsuranceCreateInItemDate>();
                dataList.addAll(itemList);
                adapter=new InsuranceCreateInProgressListAdapter(this,dataList);
                mListView.setAdapter(adapter);
            }else{
                // A page-1 reload drops the old rows before adding the new ones. The flag is then
                // cleared so later load-more pages append.
                if(isPullDownReresh){
                    LogUtils.i("清空原始数据");
                    dataList.clear();
                    isPullDownReresh=false;
                }

                dataList.addAll(itemList);
                adapter.notifyDataSetChanged();
            }

            mListView.setEnabled(true);
            // Load-more stays on only when the page brought at least five rows. E.g. a page of 3
            // rows turns it off, while a page of 10 keeps it on.
            if(itemList.size()>=5){
                mListView.setPullLoadEnable(true);
            }else{
                mListView.setPullLoadEnable(false);
            }
            mListView.setPullRefreshEnable(true);
            mListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
        }else{
            ToastUtils.showOnBottom("无数据", this);
            // An empty load-more page undoes the increment, so the next load-more asks for the
            // same page again. E.g. if page 3 comes back empty, pageNum returns to 2.
            if(!isPullDownReresh&&pageNum>1)
                pageNum--;
            mListView.setEnabled(true);
            mListView.setPullRefreshEnable(true);
            // An empty page-1 reload, such as a filter that matches nothing, clears the rows
            // already shown.
            if(isPullDownReresh&&adapter!=null){
                if(dataList!=null){
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void getBUData() {
        showProgressDialog("加载中...");
        try {

            // Fetches the BU options. On success they are stored and the popup is shown right
            // away; on any failure the screen is closed.
            SafeNetRequest.netRequest(InsuranceCreateInProgressListActivity.this, Constants.GET_MOBILE_SAFE_BU_LIST_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try {
                        JSONObject json = new JSONObject(result);
                        if (TextUtils.equals("true", json.optString("isSucc"))) {
                            parseJsonDataBU(json);
                            showScreeningPopup();
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), InsuranceCreateInProgressListActivity.this);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInProgressListActivity.this);
                        disssProgressDialog();
                        finish();
                    }
                }

                @Override
                public void onRequestError(String result) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInProgressListActivity.this);
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    private void parseJsonDataBU(JSONObject json){
        LogUtils.i("上报所有下拉数据："+json.toString());
        JSONArray resultData=json.optJSONArray("obj");
        Gson gson=new Gson();

        //BU
        Type buType = new TypeToken<List<InsuranceSpinnerItemData>>() { }.getType();
        List<InsuranceSpinnerItemData> buList=gson.fromJson(resultData.toString(), buType);

        // Constants.buList is static and shared. New items are appended to it, and
        // getScreeningData calls this only when that list is empty.
        if(Constants.buList==null){
            Constants.buList=new ArrayList<InsuranceSpinnerItemData>();
        }
        Constants.buList.addAll(buList);

    }


    private void getScreeningData(){

        // The popup is built once and reused, so the choices made in it persist between openings.
        if(screeningPopup==null){
            try{
                if(Constants.buList==null||Constants.buList.size()==0){
                    getBUData();
                }else{
                    showScreeningPopup();
                }
            }catch(Exception e){
                e.printStackTrace();
                disssProgressDialog();
            }

        }else{
            screeningPopup.show(titleView);
        }
    }

    private void showScreeningPopup(){
        try{
            screeningPopup=new InsuranceProgressScreeningPopup(this);
            screeningPopup.setOnClickTypeItemListener(new InsuranceProgressScreeningPopup.OnConfirmListener() {
                @Override
                public void onConfirm(Map<String, Object> selectFilterMap) {
                    // Stores the chosen filters and reloads from page 1 with the refresh flag set,
                    // so the filtered rows replace the current ones.
                    InsuranceCreateInProgressListActivity.this.selectFilterMap=selectFilterMap;
                    pageNum=1;
                    isPullDownReresh=true;
                    showProgressDialog("加载中...");
                    getNetData();
                }
            });
            screeningPopup.show(titleView);

        }catch (Exception e){
            e.printStackTrace();
        }

    }




    /**
     * Any successful edit posted as SafeDetailEditResult reloads page 1 on the main thread, so the
     * list shows the change.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SafeDetailEditResult editResult) {
        LogUtils.i("SafeProgressListActivity --->> onEventMainThread");
        if (editResult != null && editResult.isResult()) {
            pageNum=1;
            isPullDownReresh=true;
            showProgressDialog("加载中...");
            getNetData();
        }
    }


    /**
     * Sets which of the loading view, the error page and the list is visible. EMPTY hides all
     * three.
     */
    private void changeViewContent(SafePageViewContentEnum contentEnum) {
        switch (contentEnum) {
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

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
