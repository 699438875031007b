/*
 * Lists the documents the user has already handled, fetched page by page from the server, and
 * opens the matching detail screen on tap. initView binds the views, then initListView attaches
 * the adapter, item clicks and pull-to-refresh and starts the first fetch. fetchMyHandleList works
 * out a start and end index from the current item count and requests that range with the saved
 * token. On success it replaces or extends itemList before notifying the adapter. Load-more is
 * enabled only while the last page came back full.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 我的已办
 */

public class ERSMyHandleActivity extends ERSBaseActivity {

    ListView ers_myhandle_list;
    private ERSListAdapter adapter;
    /**
     * Shared by the adapter and the click handler; a refresh clears it and a load-more appends to
     * it, so a tapped row's position indexes straight into it.
     */
    private ArrayList<ERSListItemData> itemList = new ArrayList<ERSListItemData>();
    public PullToRefreshLayout ers_myhandle_refresh_layout;
    /**
     * Page length; a reply shorter than this means there is nothing more to load.
     */
    private int PAGE_SIZE = 10;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_ersmy_handle);
        // Must run before initListView, which uses ers_myhandle_list and
        // ers_myhandle_refresh_layout, the fields this binding fills in.
        ButterKnife.bind(this);
        initTitleBar();
        setMidTxt("我的已办");
        initListView();

    }


    private void initListView() {
        adapter = new ERSListAdapter(mContext, itemList);
        ers_myhandle_list.setAdapter(adapter);
        ers_myhandle_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.i("点击下标：" + position);
                // Positions outside the loaded items are ignored.
                if(position<itemList.size()){
                    String sheetTypeCode = itemList.get(position).getSheetTypeCode();
                    String sheetId = itemList.get(position).getSheetId();
                    LogUtils.i("点击sheetId："+sheetId);
                    // Sheet types 1 and 4 open the cost detail, 2 and 5 the travel detail, 3 the
                    // borrow detail and 6 the travel-application detail. All pass isExamine false,
                    // only type 6 also passes from=myHandle, and any other code does nothing.
                    if (TextUtils.equals("1", sheetTypeCode) || TextUtils.equals("4", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSCostDetailActivity.class).putExtra("sheetId", sheetId).putExtra("isExamine", false));
                    } else if (TextUtils.equals("2", sheetTypeCode) || TextUtils.equals("5", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSTravleDetailActivity.class).putExtra("sheetId", sheetId).putExtra("isExamine", false));
                    } else if (TextUtils.equals("3", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSBorrowDetailActivity.class).putExtra("sheetId", sheetId).putExtra("isExamine", false));
                    } else if (TextUtils.equals("6", sheetTypeCode)) {
                        startActivity(new Intent(mContext, ERSApplyTravleDetailActivity.class).putExtra("sheetId", sheetId).putExtra("isExamine",false).putExtra("from","myHandle"));
                    }
                }


            }
        });
        //设置下拉刷新
        ers_myhandle_refresh_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                fetchMyHandleList(false);
            }

            @Override
            public void loadMore() {
                fetchMyHandleList(true);
            }
        });
        // Load-more stays off until a full page arrives, so pulling up cannot fire before any data
        // is shown.
        ers_myhandle_refresh_layout.setCanLoadMore(false);
        //获取已办列表
        fetchMyHandleList(false);
    }


    /**
     * 获取已办列表
     *
     * @param isLoadMore 是否是加载更多
     */
    private void fetchMyHandleList(boolean isLoadMore) {
        showProgressDialog("加载中...");
        // A refresh always starts at 0; a load-more starts right after the items already shown.
        // Example: with 10 items loaded, load-more asks for startIndex 10 and endIndex 19, while a
        // refresh asks for 0 and 9.
        int startNum = 0;
        if(isLoadMore){//加载更多
            startNum= itemList.size();
        }
        int endNum = PAGE_SIZE +startNum-1;
        ERSNetRequest.netRequest(mContext, Constants.GET_HANDLE_URL + "?startIndex=" + (startNum)+ "&userId="+ Constants.editUserName + "&endIndex=" + endNum+"&token="+SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(),"ers_token"), new ERSNetResponseListener() {


            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                // Both finish calls run whichever gesture started the request, so the refresh or
                // load-more indicator always stops.
                ers_myhandle_refresh_layout.finishRefresh();
                ers_myhandle_refresh_layout.finishLoadMore();
                ToastUtils.showOnBottom("请求已办失败:" + error, mContext);
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                ers_myhandle_refresh_layout.finishRefresh();
                ers_myhandle_refresh_layout.finishLoadMore();
                try{
                    LogUtils.i("ers接口返回结果：" + result);
                    if(!TextUtils.isEmpty(result)){
                        JSONObject resultObject = new JSONObject(result);
                        if(TextUtils.equals("0000",resultObject.optString("code"))){
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<ERSListItemData>>() {}.getType();
                            // If result is absent, optJSONArray returns null and toString throws,
                            // which ends in the generic failure toast below.
                            String resultListStr = resultObject.optJSONArray("result").toString();
                            List<ERSListItemData> list =  gson.fromJson(resultListStr, type);
                            // The list is cleared only here, after a 0000 reply, so a failed
                            // refresh keeps the items already shown.
                            if(!isLoadMore){//是刷新操作
                                itemList.clear();
                            }
                            if(list!=null) {
                                itemList.addAll(list);
                                // Example: a page of 7 items turns load-more off; a page of
                                // exactly 10 keeps it on, even if the next page turns out to be
                                // empty.
                                if(list.size()<PAGE_SIZE){
                                    ers_myhandle_refresh_layout.setCanLoadMore(false);
                                }else{
                                    ers_myhandle_refresh_layout.setCanLoadMore(true);
                                }
                            }else{
                                ers_myhandle_refresh_layout.setCanLoadMore(false);
                            }
                            // Runs after both a refresh and a load-more so the list redraws from
                            // the whole itemList.
                            adapter.setList(itemList);
                            adapter.notifyDataSetChanged();
                        }else if(TextUtils.equals("0002",resultObject.optString("code"))){//token失效
                            // An expired token is removed from preferences and the list keeps its
                            // old contents.
                            SharePreferencesUtils.getInstance().remove(mContext,"ers_token");
                            ToastUtils.showOnBottom("token失效，请重新进入ERS", mContext);
                        }else {//失败
                            ToastUtils.showOnBottom(resultObject.optString("msg"),mContext);
                        }
                    }
                }catch (Exception e){
                    ToastUtils.showOnBottom("请求已办失败:", mContext);
                }
            }
        });
    }
}
