/*
 * Shows a paged list of car insurance follow-up records, with pull-to-refresh, load-more, a filter
 * popup and reloads after edit events. initView wires the listeners and makes the first getNetData
 * call. getNetData posts pageNum, a fixed row count and any chosen filters; the response goes
 * through parseJsonData to showListData. showListData either builds the adapter or appends to or
 * replaces dataList, depending on isPullDownReresh. The filter popup is built on first use, after
 * the static Constants.carBUList has been filled by getBUData if it is empty. A failed request, or
 * a response with isSucc false, shows a toast and finishes the activity.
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

//汽车险跟进列表
public class InsuranceCarProgressListActivity extends SafeBaseActivity {

    /**
     * Anchor view the filter popup is shown against, both when first built and on later
     * reopenings.
     */
    private View titleView;

    private ImageButton title_tv_more_btn;

    private XListView mListView;

    /**
     * Backing rows for the adapter. It is changed in place and then notifyDataSetChanged is
     * called, so it stays null until the first non-empty page arrives.
     */
    private List<InsuranceCarListData.InsuranceCarItemDate> dataList;

    /**
     * Set true by refresh, filter confirm, error retry and the edit event. showListData reads it
     * to decide between replacing and appending rows, and resets it only after clearing on a
     * non-empty page.
     */
    private boolean isPullDownReresh = false;//判断下拉刷新和加载 true：下拉刷新 false：加载

    /**
     * One-based page index sent as "page". Load-more increments it before the request, and an
     * empty load-more result steps it back.
     */
    private int pageNum = 1;

    private InsuranceCarListAdapter adapter;

    private ImageView loadingView;

    private View errorPage;

    private ImageButton html_error_refresh;

    private InsuranceCarProgressScreeningPopup screeningPopup;

    /**
     * Last selection from the filter popup; getNetData reads its keys and casts each value to the
     * type the popup is expected to store.
     */
    private Map<String,Object> selectFilterMap;//筛选项

    @Override
    protected void initView() {
        setContentView(R.layout.safe_progress_list_layout);
        // Must stay paired with the unregister in onDestroy; without registration
        // onEventMainThread never receives edit results.
        EventBus.getDefault().register(this);
        initTitleBar();
        setMidTxt("汽车险跟进");
        titleView = $(R.id.safe_detail_title_layout);
        title_tv_more_btn = $(R.id.title_tv_more_btn);
        title_tv_more_btn.setVisibility(View.VISIBLE);
        title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);
        title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getScreeningData();
            }
        });
        mListView = $(R.id.safe_progress_list);
        mListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                isPullDownReresh = true;
                // Load-more and list touches are blocked while a refresh runs; showListData turns
                // them back on when the response arrives.
                mListView.setPullLoadEnable(false);
                mListView.setEnabled(false);
                pageNum = 1;
                getNetData();
            }

            @Override
            public void onLoadMore() {
                isPullDownReresh = false;
                // Pull-to-refresh is blocked during load-more and the next page is requested, e.g.
                // after page 2 the request asks for page 3.
                mListView.setPullRefreshEnable(false);
                pageNum++;
                getNetData();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("汽车保险保险跟进列表点击："+position);
                // Rows are read at position minus one, so position 0 is skipped; tapping position
                // 3 opens dataList entry 2.
                if(position!=0) {
                    startActivity(new Intent(InsuranceCarProgressListActivity.this, InsuranceCarDetailActivity.class).putExtra("insuId", dataList.get(position - 1).getInsuId()));
                }
            }
        });

        mListView.setPullLoadEnable(true);
        mListView.setPullRefreshEnable(true);
        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = $(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error page restarts at page 1 in refresh mode, so the old rows
                // are replaced.
                changeViewContent(SafePageViewContentEnum.LOADING);
                pageNum = 1;
                isPullDownReresh = true;
                showProgressDialog("加载中...");
                getNetData();
            }
        });
        // First load uses the defaults: page 1, no filters, append mode with an empty list.
        showProgressDialog("加载中...");
        getNetData();
    }


    private void getNetData()
    {
        try
        {
            Map<String, String> params = new HashMap<>();
            params.put("token", Constants.token);
            params.put("page", ""+pageNum);
            // Ten rows per page; showListData uses the same size to decide whether another page
            // may exist.
            params.put("rows", "10");
            params.put("isDraft", "2");
            // handleType, teamId, jqxnd and syxnd hold single spinner items, bu holds a list and
            // carNumber holds a String. A value of another type throws ClassCastException, which
            // lands in the outer catch.
            if(selectFilterMap!=null)
            {
                if(selectFilterMap.containsKey("handleType"))
                {
                    params.put("handleType", ((InsuranceSpinnerItemData)selectFilterMap.get("handleType")).getValue());
                }
                if(selectFilterMap.containsKey("bu"))
                {
                    // Several business units are sent as one comma-joined string built by
                    // getSelectItemString.
                    params.put("buId",  getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("bu")));
                }
                if(selectFilterMap.containsKey("teamId"))
                {
                    params.put("teamId", ((InsuranceSpinnerItemData)selectFilterMap.get("teamId")).getValue());
                }
                if(selectFilterMap.containsKey("carNumber"))
                {
                    params.put("carNumber", (String) selectFilterMap.get("carNumber"));
                }
                if(selectFilterMap.containsKey("jqxnd"))
                {
                    params.put("mustYear", ((InsuranceSpinnerItemData)selectFilterMap.get("jqxnd")).getValue());
                }
                if(selectFilterMap.containsKey("syxnd"))
                {
                    params.put("businessYear", ((InsuranceSpinnerItemData)selectFilterMap.get("syxnd")).getValue());
                }
            }
            SafeNetRequest.netRequestByPost(this, Constants.GET_MOBILE_SAFE_CAR_LIST_URL, params, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String jsonStr) {
                    LogUtils.i("获取汽车险列表响应数据："+jsonStr);
                    disssProgressDialog();
                    // Both spinners are stopped before parsing, whichever gesture started the
                    // request.
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    try
                    {
                        JSONObject jsonObject=new JSONObject(jsonStr);
                        // Only an isSucc of true goes on to parsing; otherwise the server message
                        // is shown and the screen closes, even for a load-more.
                        if(jsonObject.optBoolean("isSucc"))
                        {
                            parseJsonData(jsonObject);
                        }
                        else
                        {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"),InsuranceCarProgressListActivity.this);
                            finish();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",InsuranceCarProgressListActivity.this);
                        finish();
                    }
                }
                @Override
                public void onRequestError(String msg) {
                    mListView.stopRefresh();
                    mListView.stopLoadMore();
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",InsuranceCarProgressListActivity.this);
                    finish();
                }
            });
        } catch(Exception e)
        {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Joins item values with commas and no trailing separator, e.g. values A, B, C give "A,B,C". A
     * null or empty list gives an empty string.
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> list)
    {
        if(list!=null&&list.size()>0)
        {
            StringBuffer buffer=new StringBuffer();
            for(int i=0;i<list.size();i++)
            {
                if(i==0)
                {
                    buffer.append(list.get(i).getValue());
                }
                else
                {
                    buffer.append(",");
                    buffer.append(list.get(i).getValue());
                }
            }
            return buffer.toString();
        }
        return "";
    }

    private void parseJsonData(JSONObject jsonObject)
    {
        LogUtils.i("汽车险进度列表数据："+jsonObject.toString());
        Type type = new TypeToken<InsuranceCarListData>() {}.getType();
        // The whole response is mapped with Gson, and its obj list is the current page of rows.
        InsuranceCarListData listData=new Gson().fromJson(jsonObject.toString(),type);
        showListData(listData.obj);
    }

    private void showListData(List<InsuranceCarListData.InsuranceCarItemDate> list)
    {
        if(list!=null&&list.size()!=0)
        {
            // The first non-empty page creates the list and the adapter. Later pages are appended,
            // or replace the rows when a refresh is pending.
            if(dataList!=null&&adapter!=null)
            {
                if(isPullDownReresh)//下拉刷新
                {
                    LogUtils.i("清空原始数据");
                    dataList.clear();
                    isPullDownReresh=false;
                }
                dataList.addAll(list);
                adapter.notifyDataSetChanged();
            }
            else
            {
                dataList=new ArrayList<InsuranceCarListData.InsuranceCarItemDate>();
                dataList.addAll(list);
                adapter=new InsuranceCarListAdapter(this,false,dataList);
                mListView.setAdapter(adapter);
            }

            mListView.setEnabled(true);
            // A full page of ten or more keeps load-more enabled; a short page, e.g. 7 rows, is
            // treated as the last page and disables it.
            if(list.size()>=10)
            {
                mListView.setPullLoadEnable(true);
            }
            else
            {
                mListView.setPullLoadEnable(false);
            }
            mListView.setPullRefreshEnable(true);
            mListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
        }
        else
        {
            ToastUtils.showOnBottom("无数据",this);
            // An empty load-more rolls pageNum back so the next load-more asks for the same page
            // again, e.g. empty page 3 sets it to 2 and the retry requests 3. An empty refresh
            // clears the shown rows.
            if(!isPullDownReresh&&pageNum>1)
                pageNum--;
            if(isPullDownReresh&&adapter!=null&&dataList!=null)
            {
                dataList.clear();
                adapter.notifyDataSetChanged();
            }
            mListView.setEnabled(true);
            mListView.setPullRefreshEnable(true);
        }
    }

    /**
     * Fetches the business-unit options with the token appended to the URL. On success it fills
     * the static list and opens the popup; on any failure it closes the screen.
     */
    private void getBUData()
    {
        showProgressDialog("加载中...");
        try
        {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SAFE_CAR_BU_LIST_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String jsonStr) {
                    LogUtils.i("获取下拉选项响应数据："+jsonStr );
                    disssProgressDialog();
                    try
                    {
                        JSONObject jsonObject=new JSONObject(jsonStr);

                        // isSucc is compared as a string here, so either a boolean true or the
                        // text "true" passes.
                        if (TextUtils.equals("true", jsonObject.optString("isSucc")))
                        {
                            parseJsonDataBU(jsonObject);
                            showScreeningPopup();
                        }
                        else
                        {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), InsuranceCarProgressListActivity.this);
                            finish();
                        }
                    }catch (Exception e)
                    {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",InsuranceCarProgressListActivity.this);
                        finish();
                    }
                }
                @Override
                public void onRequestError(String msg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",InsuranceCarProgressListActivity.this);
                    finish();
                }
            });
        } catch(Exception e)
        {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    private void parseJsonDataBU(JSONObject jsonObject)
    {
        LogUtils.i("上报所有下拉数据："+jsonObject.toString());
        // A missing obj array gives null and a NullPointerException on toString, caught in
        // getBUData's success handler.
        JSONArray jsonArray=jsonObject.optJSONArray("obj");
        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
        List<InsuranceSpinnerItemData> tempList=new Gson().fromJson(jsonArray.toString(), type);
        if(Constants.carBUList==null)
        {
            Constants.carBUList=new ArrayList<InsuranceSpinnerItemData>();
        }
        // Appends rather than replaces. getScreeningData calls the fetch only while the shared
        // list is null or empty, so a filled list is not fetched again.
        Constants.carBUList.addAll(tempList);
    }

    private void getScreeningData()
    {
        // The popup is built once and reused; later taps only show the existing instance again.
        if(screeningPopup==null)
        {
            try
            {
                //获取筛选数据
                if(Constants.carBUList==null||Constants.carBUList.size()==0)
                {
                    getBUData();
                }
                else
                {
                    showScreeningPopup();
                }
            }catch (Exception e)
            {
                e.printStackTrace();
                disssProgressDialog();
            }
        }
        else
        {
            screeningPopup.show(titleView);
        }
    }

    private void showScreeningPopup()
    {
        try
        {
            screeningPopup=new InsuranceCarProgressScreeningPopup(this,false);
            screeningPopup.setOnClickTypeItemListener(new InsuranceCarProgressScreeningPopup.OnConfirmListener() {
                @Override
                public void onConfirm(Map<String, Object> selectList) {
                    // Confirming replaces the whole filter map and reloads from page 1 in refresh
                    // mode, so filtered rows replace the old ones.
                    selectFilterMap=selectList;
                    pageNum = 1;
                    isPullDownReresh = true;
                    showProgressDialog("加载中...");
                    getNetData();
                }
            });
            screeningPopup.show(titleView);
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SafeDetailEditResult sder){
        LogUtils.i("SafeProgressListActivity --->> onEventMainThread");
        // Only a successful result with edit tag 2 reloads the list; other tags and null events
        // are ignored.
        if(sder!=null&&sder.isResult() && sder.getEditTag() == 2){
            pageNum = 1;
            isPullDownReresh = true;
            showProgressDialog("加载中...");
            getNetData();
        }
    }

    /**
     * Sets which of the loading view, error page and list is visible. EMPTY hides all three.
     */
    private void changeViewContent(SafePageViewContentEnum spvce)
    {
        switch (spvce)
        {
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
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so the bus stops delivering events to this activity
        // once it is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
