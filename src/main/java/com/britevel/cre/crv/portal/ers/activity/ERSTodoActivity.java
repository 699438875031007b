/*
 * Shows the user's pending ERS approval sheets in a pull-to-refresh list and lets them open,
 * approve or batch-handle them. initView builds the screen and initListView wires the adapter,
 * item taps and refresh callbacks, then triggers the first fetchTodoList. fetchTodoList pages
 * through the server list by index range and either replaces or appends to itemList, which the
 * adapter, the item handlers and the batch button all share. An approval from the item menu goes
 * through agreeOrRejectExe and reloads the first page on success, and a 0002 response code
 * discards the stored token in both requests.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.adapter.ERSTodoListAdapter;
import com.britevel.cre.crv.portal.ers.data.ERSListItemData;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ERSTodoActivity extends ERSBaseActivity {

    @BindView(R.id.ers_todo_list) ListView ers_todo_list;
    @BindView(R.id.ers_todo_refresh_layout) public PullToRefreshLayout ers_todo_refresh_layout;

    /**
     * Single backing list for the adapter, the click handlers and the batch screen; it is mutated
     * in place and never reassigned, so the adapter and listeners keep seeing the same instance.
     */
    private ArrayList<ERSListItemData> itemList=new ArrayList<>();
    private ERSTodoListAdapter adapter;

    @Override
    protected void initView() {
        // ButterKnife.bind must follow setContentView so the annotated views exist; the title
        // button text and initListView rely on those bound fields.
        setContentView(R.layout.activity_erstodo);
        ButterKnife.bind(this);
        initTitleBar();
        setMidTxt("我的待办");
        title_tv_more_btn.setText("批量审批");
        initListView();
    }

    @BindView(R.id.title_tv_more_btn)TextView title_tv_more_btn;

    @OnClick({R.id.title_tv_more_btn})
    public void onClick(View v){
        switch (v.getId()){
            case R.id.title_tv_more_btn:
                // Hands the currently loaded sheets, including any appended pages, to the batch
                // screen as a parcelable list, so only what has been fetched so far is offered
                // there.
                startActivity(new Intent(mContext,ERSBatchHandleActivity.class).putParcelableArrayListExtra("todo_list",itemList));
                break;
        }
    }

    private void initListView(){
        adapter = new ERSTodoListAdapter(mContext,itemList);
        adapter.setOnItemMenuClickListener(new ERSTodoListAdapter.OnItemMenuClickListener() {
            @Override
            public void onItemMenuClick(int position, View view) {
                LogUtils.i("点了第"+position+"个的菜单");
                try{
                    //被退回的待办需要到PC端修改，其他的直接同意
                    if(!TextUtils.equals("退回起草", itemList.get(position).getSheetStatus())){
                        agreeOrRejectExe(itemList.get(position).getSheetId());
                    }else{
                        ToastUtils.showOnBottom("到PC端修改",mContext);
                    }

                }catch (Exception e){

                }
            }
        });
        ers_todo_list.setAdapter(adapter);
        ers_todo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.i("点击下标："+i);
                if(i<itemList.size()){
                    String sheetCode = itemList.get(i).getSheetTypeCode();
                    String sheetId = itemList.get(i).getSheetId();
                    String status = itemList.get(i).getSheetStatus();
                    LogUtils.i("点击sheetId："+sheetId);
                    LogUtils.i("sheetCode："+sheetCode);
                    // The sheet type code picks the detail screen: 1 or 4 open the cost detail, 2
                    // or 5 the travel detail (which also receives the code), 3 the borrow detail
                    // and 6 the travel-application detail; any other code does nothing. isExamine
                    // is false only for returned-to-draft sheets.
                    if(TextUtils.equals("1",sheetCode) || TextUtils.equals("4",sheetCode)){
                        startActivity(new Intent(mContext, ERSCostDetailActivity.class).putExtra("sheetId",sheetId).putExtra("isExamine",!TextUtils.equals("退回起草",status)));
                    }else if(TextUtils.equals("2",sheetCode)  || TextUtils.equals("5",sheetCode)){
                        startActivity(new Intent(mContext, ERSTravleDetailActivity.class).putExtra("sheetId",sheetId).putExtra("sheetCode",sheetCode).putExtra("isExamine",!TextUtils.equals("退回起草",status)));
                    }else if(TextUtils.equals("3",sheetCode)){
                        startActivity(new Intent(mContext, ERSBorrowDetailActivity.class).putExtra("sheetId",sheetId).putExtra("isExamine",!TextUtils.equals("退回起草",status)));
                    }else if(TextUtils.equals("6",sheetCode)){
                        startActivity(new Intent(mContext, ERSApplyTravleDetailActivity.class).putExtra("sheetId",sheetId).putExtra("status",status).putExtra("from","mytodo").putExtra("isExamine",!TextUtils.equals("退回起草",status)));
                    }
                }
            }
        });


        ers_todo_refresh_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                fetchTodoList(false);
            }

            @Override
            public void loadMore() {
                fetchTodoList(true);
            }
        });
        // Load-more stays off until a response fills a whole page; onRequestSuccess turns it back
        // on.
        ers_todo_refresh_layout.setCanLoadMore(false);
        //获取待办列表
        fetchTodoList(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        fetchTodoList(false);
    }

    /**
     * Page length used both to compute the inclusive end index and to detect the last page.
     */
    private int PAGE_SIZE = 10;//每页的数量是10条

    private void fetchTodoList(boolean isLoadMore) {
        showProgressDialog("加载中...");
        // A refresh always asks for the first page, and load-more continues from the current
        // count. With 10 items loaded, load-more requests startIndex 10 and endIndex 19, while a
        // refresh requests 0 to 9.
        int startIndex = 0;
        int endIndex;
        if(isLoadMore){
            startIndex = itemList.size();
        }
        endIndex = startIndex+PAGE_SIZE-1;
        ERSNetRequest.netRequest(mContext, Constants.GET_TODO_LIST_URL+"?startIndex=" + startIndex+"&userId="+Constants.editUserName+
                "&endIndex="+endIndex+"&token="+SharePreferencesUtils.getInstance().
                getStringValue(getApplicationContext(), "ers_token"), new ERSNetResponseListener() {
            @Override
            public void onRequestError(String error) {
                // Both finish calls run whichever gesture started the request, so either spinner
                // is stopped.
                disssProgressDialog();
                ers_todo_refresh_layout.finishRefresh();
                ers_todo_refresh_layout.finishLoadMore();
                ToastUtils.showOnBottom("请求待办失败:" + error, mContext);
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                ers_todo_refresh_layout.finishRefresh();
                ers_todo_refresh_layout.finishLoadMore();
                try {
                    LogUtils.i("ers接口返回结果："+result);
                    // An empty body leaves itemList, the adapter and the load-more setting
                    // unchanged.
                    if(TextUtils.isEmpty(result)) return;
                    JSONObject jsonObject = new JSONObject(result);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("0000", code)) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ERSListItemData>>() {
                        }.getType();
                        // If the response lacks a result array, optJSONArray yields null and the
                        // toString call throws, which the catch below turns into a failure toast.
                        List<ERSListItemData> list = gson.fromJson(jsonObject.optJSONArray("result").toString(), type);
                        // Only a refresh discards the old rows; a load-more keeps them and
                        // appends, so list positions stay aligned with the startIndex sent.
                        if(!isLoadMore){
                            itemList.clear();
                        }
                        if(list!=null){
                            itemList.addAll(list);
                            // A short page means the server has no more rows: 7 of 10 disables
                            // load-more, while exactly 10 leaves it on even if the next page turns
                            // out empty.
                            if(list.size()<PAGE_SIZE){
                                ers_todo_refresh_layout.setCanLoadMore(false);
                            }else{
                                ers_todo_refresh_layout.setCanLoadMore(true);
                            }
                        }else{
                            ers_todo_refresh_layout.setCanLoadMore(false);
                        }
                        adapter.setList(itemList);
                        adapter.notifyDataSetChanged();
                        if(null != itemList && itemList.size()>0){
                            // The batch button is shown only while at least one sheet is loaded,
                            // so it cannot be tapped with an empty list.
                            title_tv_more_btn.setVisibility(View.VISIBLE);
                        }else{
                            title_tv_more_btn.setVisibility(View.INVISIBLE);
                        }
                    } else if(TextUtils.equals("0002",code)){
                        // Code 0002 marks an expired token: it is removed from preferences and the
                        // user is told to re-enter ERS, while the list is left as it was.
                        SharePreferencesUtils.getInstance().remove(mContext,"ers_token");
                        ToastUtils.showOnBottom("token失效，请重新进入ERS", mContext);
                    }else{
                        ToastUtils.showOnBottom(jsonObject.optString("msg"), mContext);
                    }
                } catch (Exception e) {
                    ToastUtils.showOnBottom("请求待办失败:", mContext);
                }
            }
        });
    }

    //同意该待办（handleResult=1，意见为“同意”）
    private void agreeOrRejectExe(String sheetId){
        try {
            showProgressDialog("加载中...");
            // Sends the approver name, sheet id, result 1, the URL-encoded advice, the current
            // time in epoch milliseconds and the stored token as query parameters.
            ERSNetRequest.netRequest(ERSTodoActivity.this, new StringBuffer().append(Constants.GET_UPDATE_APPROVE_URL).append("?")
                    .append("handleName=").append(Constants.editUserName)
                    .append("&sheetId=").append(sheetId)
                    .append("&handleResult=").append("1")
                    .append("&handleAdvice=").append(URLEncoder.encode("同意", "utf-8"))
                    .append("&handleDate=").append(new Date().getTime()).append("&token=").append(SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(), "ers_token"))
                    .toString(), new ERSNetResponseListener() {
                @Override
                public void onRequestError(String error) {
                    // An error only closes the dialog; no message is shown and the list is not
                    // reloaded.
                    disssProgressDialog();
                }

                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try {
                        LogUtils.i("ers费用报账单审批返回结果："+result);
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (TextUtils.equals("0000", code)) {
                            ToastUtils.showOnBottom("审批成功",mContext);
                            // After a successful approval the first page is fetched again,
                            // replacing the list so the handled sheet can drop out and paging
                            // restarts from zero.
                            fetchTodoList(false);
                        }else if(TextUtils.equals("0002",code)){
                            SharePreferencesUtils.getInstance().remove(mContext,"ers_token");
                            ToastUtils.showOnBottom("token失效，请重新进入ERS", mContext);
                        }else{
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }catch (Exception ex){
            // The outer catch covers URLEncoder.encode, whose checked UnsupportedEncodingException
            // must be handled, and any failure while building the request.
            ex.printStackTrace();
        }

    }



}
