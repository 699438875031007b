/*
 * Shows a paged employee list for the unit and department passed in the Intent, with a floating
 * initial-letter index and a search entry point. The first page is requested by posting
 * MSG_REQ_INFO to mHandler. getData sends the request through HttpUtil, stores a successful body
 * in result, and posts a success or failure message back to mHandler. The handler parses
 * totalCount and root, appends the rows to saveList and turns load-more on or off. Pull-down
 * refresh and load-more only set the request window and the isPullDownReresh flag before calling
 * getData. That flag later decides which list indicator the handler stops.
 */
package com.britevel.cre.crv.portal.addressbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.addressbook.adapter.EmployeeListAdapter;
import com.britevel.cre.crv.portal.addressbook.data.entity.EmployeeInfoItem;
import com.britevel.cre.crv.portal.addressbook.data.req.SearchInChildDeptRequest;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.ui.dialog.LoadingDialog;
import com.britevel.cre.crv.portal.common.ui.listview.OnPull2RefreshListener;
import com.britevel.cre.crv.portal.common.ui.listview.Pull2RefreshListView;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.news.common.utils.CacheDataUtil;
import com.britevel.cre.crv.portal.news.common.utils.NewsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *员工列表界面
 */
public class EmployeeListActivity extends VanguardActivity implements OnPull2RefreshListener {
    
    private ImageButton back;
    private ImageButton search;
    private ImageView loadingView;
    private TextView chooseDepartment;
    private Pull2RefreshListView mListView;
    private EmployeeListAdapter adapter;
    
    /**
     * One-based page number. Page n asks for rows (n-1)*PAGE_SIZE+1 through n*PAGE_SIZE.
     */
    private int currentIndex = 1;
    private final int PAGE_SIZE = 10;
    private SearchInChildDeptRequest request;
    /**
     * Every row loaded since the last refresh, in server order. The adapter, the scroll index and
     * setShowIndex all read this list.
     */
    private List<EmployeeInfoItem> saveList;//已加载的员工集合
    private List<EmployeeInfoItem> tempList;//本次请求到的员工集合
    /**
     * Row count reported by the server. Load-more is switched off once saveList reaches it.
     */
    private int total;
    /**
     * Set true by onRefresh and false by onLoadMore, and false for the first load. On success or
     * failure the handler uses it to choose stopRefresh or stopLoadMore.
     */
    private boolean isPullDownReresh = false;// 是否是下拉刷新
    private final int MSG_STOP_REFRESH = 0;
    private final int MSG_GET_INFO_SUCCESSFUL = 1;
    private final int MSG_GET_INFO_FAILED = 2;
    private final int MSG_REQ_INFO = 3;
    
    private String unitId;
    private String deptId;
    private LoadingDialog loadingDlg;
    
    private TextView emptyView;
    private View errorPage;
    private ImageButton html_error_refresh;
    private String sbuDeptId;
    /**
     * First visible position whose letter is shown, or -1 for none. It keeps onScroll from
     * resetting the same text on every callback.
     */
    private int currentScrollIndex = - 1;
    private TextView characterIndex;
    
    private RelativeLayout rootLayout;
    private LinearLayout searchLayout;
    /**
     * Slide distance in pixels, set only by onSearch. onActivityResult reuses it to play the slide
     * in reverse.
     */
    private float yPosition;
    /**
     * List positions below this are not employee rows. Position p maps to saveList index p -
     * START_INDEX.
     */
    private final int START_INDEX = 2;
    
    private String cacheKey;
    private String refreshTime;
    /**
     * Shared-preferences key under which each successful response saves its refresh time.
     */
    private String cacheRefreshTimeKey;
    /**
     * One data cache key per unitId, so different units never clear each other's entry.
     */
    private String cacheDataKey;
    /**
     * Raw response body, written by the HTTP callback and parsed later in the
     * MSG_GET_INFO_SUCCESSFUL branch.
     */
    private String result;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_list_layout);
        // initView must run before initalData, because initalData configures the views it looks
        // up.
        initView();
        initalData();
    }
    
    /**
     * 初始化布局
     */
    private void initView() {
        back = (ImageButton)findViewById(R.id.title_ib_back);
        back.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        
        chooseDepartment = (TextView)findViewById(R.id.choose_department_tv);
        
        mListView = (Pull2RefreshListView)findViewById(R.id.address_book_list);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListViewOnItemClick(view, position);
            }
        });
        
        loadingView = (ImageView)findViewById(R.id.addressbook_loading);
        errorPage = findViewById(R.id.html_error_page);
        html_error_refresh = (ImageButton)findViewById(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                errorPage.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                // loadingDlg is created in initalData, which runs right after initView, so it
                // exists by the time this can be clicked.
                loadingDlg.show();
                getData();
            }
        });
        
        emptyView = (TextView)findViewById(R.id.empty_view);
        
        search = (ImageButton)findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                onSearch();
            }
        });
        
        characterIndex = (TextView)findViewById(R.id.index);
        
    }
    
    /**
     * 返回键事件
     */
    public void onBackClick(View view) {
        finish();
    }
    
    /**
     * 跳到搜索界面
     */
    public void onSearchClick(View view) {
        onSearch();
    }
    
    /**
     * 错误页面下刷新
     */
    public void onErrorRefresh(View view) {
        errorPage.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingDlg.show();
        getData();
    }
    
    /**
     * 初始化数据
     */
    @SuppressWarnings("unchecked")
    public void initalData() {
        loadingDlg = new LoadingDialog(this);
        adapter = new EmployeeListAdapter(this);
        saveList = new ArrayList<>();
        tempList = new ArrayList<>();
        unitId = getIntent().getStringExtra("unitId");
        deptId = getIntent().getStringExtra("deptId");
        sbuDeptId = getIntent().getStringExtra("sbuDeptId");
        request = new SearchInChildDeptRequest();
        // searchUnitId is given the same value as unitId. The start and end window is added later,
        // before each request.
        request.setUnitId(unitId).setDeptId(deptId).setSearchUnitId(unitId).setSbuDeptId(sbuDeptId);
        
        initialSearchLayout();//初始化搜索布局
        // initialSearchLayout must run first, or searchLayout would still be null here.
        adapter.setRollingImage(searchLayout);//设置搜索布局
        
        mListView.setPullRefreshEnable(true);
        mListView.setXListViewListener(this);
        mListView.setAdapter(adapter);
        
        cacheKey = EmployeeListActivity.class.getName();
        cacheRefreshTimeKey = cacheKey + "refreshTime";
        cacheDataKey = cacheKey + unitId;
        
        chooseDepartment.setText(getIntent().getStringExtra("whichPage"));
        // The first request goes through the handler, so it runs after onCreate returns. It shares
        // the MSG_REQ_INFO path that shows the loading state.
        mHandler.sendEmptyMessage(MSG_REQ_INFO);
        
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
                // Scrolling back to the top hides the letter and resets the tracker, so passing
                // START_INDEX again shows it anew.
                if (view.getFirstVisiblePosition() == 0) {
                    // "=- 1" assigns -1, the "no letter shown" value.
                    currentScrollIndex =- 1;
                    characterIndex.setVisibility(View.GONE);
                }
                // Example: firstVisibleItem 5 shows the letter of saveList.get(3).
                if (saveList.size() > 0 && firstVisibleItem >= START_INDEX &&
                    firstVisibleItem != currentScrollIndex) {
                    characterIndex.setText(saveList.get(firstVisibleItem - START_INDEX).getHanYuPinYin());
                    characterIndex.setVisibility(View.VISIBLE);
                    currentScrollIndex = firstVisibleItem;
                }
                
            }
        });
    }
    
    /**
     * 初始化搜索布局
     */
    private void initialSearchLayout() {
        searchLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.search_layout, null);
        rootLayout = (RelativeLayout)findViewById(R.id.rootLayout);
        ImageView searchButton = (ImageView)searchLayout.findViewById(R.id.search_img);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Moves the layout from -yPosition back to 0, undoing the slide-up in onSearch.
        // setFillAfter keeps it at its final place.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, - yPosition, 0);
        translateAnimation.setDuration(500);
        translateAnimation.setFillAfter(true);
        rootLayout.startAnimation(translateAnimation);
    }
    
    /**
     * 搜索
     */
    private void onSearch() {
        // 56 dp is converted to pixels for this device's density.
        yPosition = AppUtils.dip2px(this, 56);
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, - yPosition);
        translateAnimation.setDuration(400);
        translateAnimation.setFillAfter(true);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                
            }
            
            @Override
            public void onAnimationEnd(Animation animation) {
                // The search screen is opened only once the slide-up animation ends, so the user
                // sees the whole motion first.
                Intent intent = new Intent(EmployeeListActivity.this, SearchInChildActivity.class);
                intent.putExtra("unitId", unitId);
                intent.putExtra("deptId", deptId);
                intent.putExtra("sbuDeptId", sbuDeptId);
                // onActivityResult does not check this request code, so any returned result plays
                // the reverse slide.
                startActivityForResult(intent, 123);
                overridePendingTransition(R.anim.enter, R.anim.exit);//自定义跳转动画
            }
            
            @Override
            public void onAnimationRepeat(Animation animation) {
                
            }
        });
        rootLayout.startAnimation(translateAnimation);
        
    }
    
    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // Refresh starts again from page 1 and drops all loaded rows. The adapter rebinds only
        // when the response arrives.
        currentIndex = 1;
        isPullDownReresh = true;
        saveList.clear();
        // Load-more and taps stay off during the request. Both handler branches call
        // setEnabled(true) again.
        mListView.setPullLoadEnable(false);
        mListView.setEnabled(false);
        emptyView.setVisibility(View.GONE);
        // With currentIndex 1 this asks for rows 1 through 10.
        request.setStart(String.valueOf(currentIndex)).setEnd(String.valueOf(PAGE_SIZE));
        getData();
    }
    
    /**
     * 加载更多的时候用到
     */
    @Override
    public void onLoadMore() {
        // Example: going from page 2 to 3 asks for start 21 and end 30.
        currentIndex ++;
        isPullDownReresh = false;
        // Pull-down refresh is off while the request runs. The success handler turns it back on;
        // the failure branch leaves it unchanged.
        mListView.setPullRefreshEnable(false);
        emptyView.setVisibility(View.GONE);
        request.setStart(String.valueOf((currentIndex - 1) * PAGE_SIZE + 1))
                .setEnd(String.valueOf(currentIndex * PAGE_SIZE));
        getData();
    }
    
    /**
     * 列表项点击事件
     */
    public void mListViewOnItemClick(View view, int position) {
        // Position 0 is not an employee row, so a tap there does nothing.
        if (position == 0) {
            return;
        }
        // The employee is read from the row view's tag, not looked up in saveList by position.
        EmployeeInfoItem itemInfo = (EmployeeInfoItem)(view.getTag(R.id.tag_first));
        Intent intent = new Intent(this, PersonalInfoActivity.class);
        // Concatenating with "" turns a null field into the text "null" rather than a null extra.
        intent.putExtra("employeeChnName", "" + itemInfo.getEmployeeChnName());
        intent.putExtra("employeeTopTeptDescr", "" + itemInfo.getEmployeeTopTeptDescr());
        intent.putExtra("jobJobcodeDescr", "" + itemInfo.getJobJobcodeDescr());
        intent.putExtra("employeeMobilePhone", "" + itemInfo.getEmployeeMobilePhone());
        intent.putExtra("employeeOfficePhone", "" + itemInfo.getEmployeeOfficePhone());
        intent.putExtra("employeeEmailAddr", "" + itemInfo.getEmployeeEmailAddr());
        intent.putExtra("jobWorkplaceDescr", "" + itemInfo.getJobWorkplaceDescr());
        intent.putExtra("employeeSex", "" + itemInfo.getEmployeeSex());
        startActivity(intent);
    }
    
    private void getData() {
        // Neither callback touches views. They only post messages, so all UI work happens in
        // mHandler.
        HttpUtil.get(request.getParam(),null,new RequestCallback<String>() {
            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(String data) {
                result = data;
                mHandler.sendEmptyMessage(MSG_GET_INFO_SUCCESSFUL);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String data) {
                mHandler.sendEmptyMessage(MSG_GET_INFO_FAILED);
            }
        });
    }
    
    /**
     * 处理请求及其结果的消息
     */
    @SuppressWarnings("unchecked")
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the activity, so the view changes here are made on that
        // thread.
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
            case MSG_GET_INFO_SUCCESSFUL:
                loadingDlg.dismiss();
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);

                try {

                    tempList.clear();
                    Gson gson = new Gson();
                    JSONObject jObject = new JSONObject(result);
                    // The cast expects totalCount to be a JSON integer.
                    total = (Integer)jObject.get("totalCount");
                    // tempList is replaced by a new list parsed from the root array. Only saveList
                    // keeps rows between responses.
                    tempList = gson.fromJson(jObject.get("root").toString(), new TypeToken<List<EmployeeInfoItem>>() {}.getType());
                    
                    // Each successful response saves the refresh time and shows it in the list,
                    // even when the page is empty.
                    refreshTime = NewsUtils.getNowTime(null);
                    SharePreferencesUtils.getInstance().save(EmployeeListActivity.this, cacheRefreshTimeKey,
                            refreshTime);
                    // The pinyin initial must be set before setShowIndex and the scroll index read
                    // it.
                    toHanYuPinYin(tempList);
                    mListView.setEnabled(true);
                    if (isPullDownReresh) {
                        mListView.setRefreshState(true);
                        mListView.stopRefresh();
                    } else {
                        mListView.stopLoadMore();
                    }
                    // An empty page turns load-more off, shows the empty view and clears this
                    // unit's cached data.
                    if (tempList.size() == 0) {//请求到的长度为0
                        mListView.setPullLoadEnable(false);
                        mListView.setPullRefreshEnable(true);
                        mListView.setRefreshTime(refreshTime);
                        emptyView.setVisibility(View.VISIBLE);
                        CacheDataUtil.getInstance().clearData(EmployeeListActivity.this, cacheDataKey);
                    } else {

                        emptyView.setVisibility(View.GONE);
                        mListView.setPullLoadEnable(true);
                        saveList.addAll(tempList);
                        
                        // Recomputed over the whole saveList, so a letter group that spans a page
                        // boundary shows its header only once.
                        setShowIndex();
                        // Example: with total 25 and PAGE_SIZE 10, load-more stays on after 10 and
                        // 20 rows and turns off at 25.
                        if (saveList.size() >= total) {
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(false);
                        } else {
                            mListView.setPullRefreshEnable(true);
                            mListView.setPullLoadEnable(true);
                        }

                        mListView.setRefreshTime(refreshTime);
                        adapter.setDataList(saveList);
                        // After a refresh the adapter is bound again. Load-more only notifies, so
                        // the rows already shown stay in place.
                        if (isPullDownReresh) {
                            mListView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that cannot be parsed is routed to the same error page as a
                    // network failure.
                    mHandler.sendEmptyMessage(MSG_GET_INFO_FAILED);
                }

                break;
            case MSG_GET_INFO_FAILED:

                loadingDlg.dismiss();
                loadingView.setVisibility(View.GONE);
                emptyView.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                mListView.setEnabled(true);
                // Failure hides the list and shows the error page, whose refresh button repeats
                // the last request window.
                errorPage.setVisibility(View.VISIBLE);
                characterIndex.setVisibility(View.GONE);
                if (isPullDownReresh) {
                    // Passes false where the success path passes true, so the refresh state
                    // records that this attempt failed.
                    mListView.setRefreshState(false);
                    mListView.stopRefresh();
                } else {
                    mListView.stopLoadMore();
                }
                break;
            case MSG_REQ_INFO:
                errorPage.setVisibility(View.GONE);
                mListView.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingDlg.show();
                // Starts at currentIndex, which is 1 unless a refresh or load-more has changed it.
                request.setStart(String.valueOf(currentIndex)).setEnd(
                        String.valueOf(PAGE_SIZE));
                getData();
                break;
            case MSG_STOP_REFRESH:
                // Stops both pull indicators whatever operation is running.
                mListView.stopRefresh();
                mListView.stopLoadMore();
                break;

            default:
                break;
            }
        }
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed if still showing, so it does not outlive the activity's window.
        if (loadingDlg != null && loadingDlg.isShowing()) {
            loadingDlg.dismiss();
        }
    }
    
    /**
     * 汉字转拼音
     */
    private void toHanYuPinYin(List<EmployeeInfoItem> employeeInfoList) {
        for (EmployeeInfoItem employeeInfoItem : employeeInfoList) {
            // Only the first character of the Chinese name sets the index letter.
            // AppUtils.getFirstCharPinYin maps it to a letter.
            char word = employeeInfoItem.getEmployeeChnName().charAt(0);
            employeeInfoItem.setHanYuPinYin(AppUtils.getFirstCharPinYin(word));
        }
    }
    
    /**
     * 设置是否显示首字母索引
     */
    private void setShowIndex() {
        // Starting from null makes the first row always show its letter, because equals(null) is
        // false. Example: letters A, A, B give true, false, true.
        String currentLetter = null;
        for (EmployeeInfoItem itemData : saveList) {
            if (! itemData.getHanYuPinYin().equals(currentLetter)) {
                itemData.setShowIndex(true);
                currentLetter = itemData.getHanYuPinYin();
            } else {
                itemData.setShowIndex(false);
            }
        }
    }
    
}
