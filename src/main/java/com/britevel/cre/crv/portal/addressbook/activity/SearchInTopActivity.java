/*
 * Searches employees by name within a top department and shows the matches in a paged
 * pull-to-refresh list. A search, refresh, load-more or error retry sets the request range and
 * calls getData, which sends an HTTP get. The callback stores the body and posts a message to
 * mHandler, which parses totalCount and root, derives each name's first pinyin initial, appends
 * the page to saveList and turns load-more on or off. requestSeq is shared by the callbacks and
 * stopSearch, so replies to an aborted search are dropped.
 */
package com.britevel.cre.crv.portal.addressbook.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.addressbook.adapter.EmployeeListAdapter;
import com.britevel.cre.crv.portal.addressbook.data.entity.EmployeeInfoItem;
import com.britevel.cre.crv.portal.addressbook.data.req.SearchInTopDeptRequest;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.manager.Info;
import com.britevel.cre.crv.portal.common.ui.listview.OnPull2RefreshListener;
import com.britevel.cre.crv.portal.common.ui.listview.Pull2RefreshListView;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.HttpUtil;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.news.common.utils.NewsUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchInTopActivity extends VanguardActivity implements
		TextView.OnEditorActionListener,OnPull2RefreshListener{
	
	private TextView cancle_tv;
	private ProgressBar searchingProgressBar;
	private ImageButton html_error_refresh;
	private View errorPage;
	private ImageView del;
	private EditText search_key;
	private RelativeLayout second_layout;//除了进度条都在此view
	private EmployeeListAdapter adapter;
    private Pull2RefreshListView mListView;
	private List<EmployeeInfoItem> tempList,saveList;//tempList存放每次刷新、加载的数据，saveList存放显示的数据
	private TextView emptyView;
	private TextView characterIndex;//当前列表中的序列号
	/**
	 * Rows per page; page n asks for rows (n-1)*10+1 to n*10, so page 2 is 11 to 20.
	 */
	private final int PAGE_SIZE=10;	
	/**
	 * Server totalCount from the last successful reply; saveList.size() is compared with it to
	 * decide whether more pages exist.
	 */
	private int total;
	/**
	 * One-based page number; new searches and refreshes reset it to START_INDEX, and each
	 * load-more increments it.
	 */
	private int currentIndex=1;
	/**
	 * While true, the cancel button and back key only abort the request instead of closing the
	 * screen.
	 */
	private boolean isSearching=false;
	/**
	 * Generation counter; getData captures it, and a callback whose captured value no longer
	 * matches is ignored.
	 */
	private int requestSeq=0;
	/**
	 * Set true by onRefresh and false by onLoadMore; other requests reuse whatever value it last
	 * held, and the handler uses it to pick stopRefresh or stopLoadMore.
	 */
	private boolean isPullDownReresh=false;
	
	/**
	 * Message codes for mHandler.
	 */
	private final int MSG_DISPLAY_CANCEL_TV=0;
	private final int MSG_REQ_DATA_SUCCESSFUL=1;
	private final int MSG_REQ_DATA_FALIED=2;
	private final int MSG_STOP_REFRESH=3;
	
	private String refreshTime;
	
	private int currentScrollIndex=-1;//当前总列表第一个，显示序列号
	
	private final int START_INDEX=1;//请求的起始下标
	
	private SearchInTopDeptRequest request;
	/**
	 * Raw response body, written by onSuccess just before MSG_REQ_DATA_SUCCESSFUL is posted and
	 * parsed by the handler.
	 */
	private String result;
	private String cacheKey;
	private String cacheRefreshTimeKey;
	private String topDeptId;
	private int search_range;
	private String search_dept;
	
	/**
	 * True right after a submitted search; any text edit clears it, and onDelClick toggles the
	 * keyboard only while it is set.
	 */
	private boolean isFromSearch=false;
	
	/**
	 * Query of the last submitted search, reused by refresh and load-more so later edits in the
	 * box do not change the paged query.
	 */
	private String tempSearchKey;
     
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_info_layout);
		initView();
		initialData();
	}

	
	private void initView() {
		cancle_tv = (TextView) findViewById(R.id.cancle_tv);
		cancle_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onCancleTvClick();
			}
		});
		searchingProgressBar=(ProgressBar)findViewById(R.id.loading_progressbar);
		search_key = (EditText) findViewById(R.id.search_key);
		second_layout=(RelativeLayout)findViewById(R.id.second_layout);
		mListView=(Pull2RefreshListView)findViewById(R.id.address_book_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListViewOnItemClick(view, position);
			}
		});
		html_error_refresh=(ImageButton)findViewById(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				errorRefresh();	
			}
		});
		emptyView=(TextView)findViewById(R.id.empty_view);	
		errorPage=findViewById(R.id.html_error_page);	
		del=(ImageView)findViewById(R.id.input_del);
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDelClick();
				
			}
		});
		characterIndex=(TextView)findViewById(R.id.index);
	}
	
	/**
	 * 取消按钮点击事件
	 */
	public void onCancleTvClick(){
		// While a request runs the first tap only aborts it; a later tap closes the screen.
		if(isSearching){
			stopSearch();
		}else{
			cancle_tv.setVisibility(View.GONE);
			finish();
		}
	}
	
	
	@Override
	public void onBackPressed() {
		if(isSearching){
			stopSearch();
		}else{
			finish();
		}
	}
	
	/**
	 * 正在搜索的时候，终止搜索
	 */
	private void stopSearch(){
		isSearching=false;
		// Bumping the counter makes callbacks of the request in flight discard themselves, and the
		// removeMessages calls drop results already posted.
		requestSeq++;
		mHandler.removeMessages(MSG_REQ_DATA_SUCCESSFUL);
		mHandler.removeMessages(MSG_REQ_DATA_FALIED);
		searchingProgressBar.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
		search_key.setEnabled(true);
	}
	
	/**
	 * 删除按钮点击事件
	 */
	public void onDelClick(){
		if(isFromSearch){
			// toggleSoftInput flips the keyboard state rather than forcing it hidden.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
		characterIndex.setVisibility(View.GONE);
		search_key.setText("");
		second_layout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		// Emptying saveList keeps the scroll listener from reading index letters of rows no longer
		// shown.
		saveList.clear();
	}
	
	/**
	 * 检测搜索框的文本变化
	 */
	private void onTextChange(){
		search_key.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				isFromSearch=false;
				// TextUtils.isEmpty already covers null and zero length, so a cleared box hides
				// the results and empties saveList.
				if(TextUtils.isEmpty(s)||s.length()==0){
				   del.setVisibility(View.GONE);
				   second_layout.setVisibility(View.GONE);
				   mListView.setVisibility(View.GONE);
				   characterIndex.setVisibility(View.GONE);
				   saveList.clear();
				}else{
					del.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			
			@Override
			public void afterTextChanged(Editable s) {	
			}
		});
	}
	
	/**
	 * 加载错误页点击刷新
	 */
	public void errorRefresh(){
		errorPage.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
		searchingProgressBar.setVisibility(View.VISIBLE);
		search_key.setEnabled(false);
		isSearching=true;
		// Resends the request exactly as last configured, so the same page range is retried.
		getData();
	}
	
	/**
	 * 数据初始化
	 */
	private void initialData(){	
		onTextChange();
		search_key.setOnEditorActionListener(this);		
		topDeptId=getIntent().getStringExtra("topDeptId");
		request=new SearchInTopDeptRequest();
		search_range=getIntent().getIntExtra("search_dept_range", Info.SEARCH_TOP_DEPT);
		// SEARCH_TOP_DEPT is the default range when the extra is missing; in that case no department filter is
		// sent.
		if(Info.SEARCH_TOP_DEPT==search_range){
			search_dept="";
		}else{
			search_dept=getIntent().getStringExtra("search_dept_id");
		}
		request.setSearchDeptId(search_dept);
		// An empty login top department is always sent; the unit filter comes from topDeptId in
		// setSearchUnitId.
		request.setLoginTopDeptId("");
		saveList=new ArrayList<EmployeeInfoItem>();
		tempList=new ArrayList<EmployeeInfoItem>();
		cacheKey=SearchInTopActivity.class.getName();
		// Only the refresh time is stored, under the class name followed by "refreshTime".
		cacheRefreshTimeKey=cacheKey+"refreshTime";
		adapter=new EmployeeListAdapter(this );
		adapter.setRollingImage(null);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(adapter);
		   //当前只显示一个首字母
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Position 0 holds no employee row (item clicks there are ignored too), so the
				// index hides at the top and saveList is read at firstVisibleItem-1; e.g.
				// firstVisibleItem 3 shows the initial of saveList[2].
				if(view.getFirstVisiblePosition()==0){
					currentScrollIndex=-1;
					characterIndex.setVisibility(View.GONE);
				}
				if(saveList.size()>0){
					if(firstVisibleItem>=1){
						// The text is updated only when the first visible row changes, not on
						// every scroll callback.
						if(firstVisibleItem!=currentScrollIndex){
							characterIndex.setText(saveList.get(firstVisibleItem-1).getHanYuPinYin());
							characterIndex.setVisibility(View.VISIBLE);
							currentScrollIndex=firstVisibleItem;
						}
					}
				}
			}
		});
	}
	
	/**
	 * 请求数据
	 */
	private void getData(){	
		
	   // Captures the generation at send time for the stale check in both callbacks.
	   final int seq=requestSeq;
	   HttpUtil.get(request.getParam(), null, new RequestCallback<String>(){

		@Override
		public void onSuccess(String data) {
			if(seq!=requestSeq){
				return;
			}
			result = data;
			// Views are updated in mHandler, which was created with the activity on its main
			// thread.
			mHandler.sendEmptyMessage(MSG_REQ_DATA_SUCCESSFUL);
		}

		@Override
		public void onFail(String error_msg) {
			if(seq!=requestSeq){
				return;
			}
			mHandler.sendEmptyMessage(MSG_REQ_DATA_FALIED);
		}

		@Override
		public void onCancel() {
		}

		@Override
		public void finish() {
		}
		   
	   });
	}
	
	private Handler mHandler=new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DISPLAY_CANCEL_TV:
				cancle_tv.setVisibility(View.VISIBLE);
			   break;
			case MSG_REQ_DATA_SUCCESSFUL:
				errorPage.setVisibility(View.GONE);
		    	isSearching=false;
		    	search_key.setEnabled(true);
				searchingProgressBar.setVisibility(View.GONE);
				del.setVisibility(View.VISIBLE);
				second_layout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				try {
					// The refresh time is saved before parsing, so it is stored even when parsing
					// later fails.
					refreshTime=NewsUtils.getNowTime(null);
					SharePreferencesUtils.getInstance().save(SearchInTopActivity.this, cacheRefreshTimeKey, refreshTime);
					tempList.clear();
					Gson gson = new Gson();		
					JSONObject json=new  JSONObject(result);
					// The cast requires totalCount to be an integer; any other type throws and
					// ends in the catch below.
					total=(Integer) json.get("totalCount"); 
					Object jobject=json.get("root");
					// tempList is replaced by a new list from Gson rather than filled in place.
					tempList=gson.fromJson(jobject.toString(), new TypeToken<List<EmployeeInfoItem>>() {}.getType()); 
					toHanYuPinYin(tempList);
					mListView.setEnabled(true);	
					if(isPullDownReresh){
						mListView.setRefreshState(true);
						mListView.stopRefresh();
					}else{
						mListView.stopLoadMore();
					}
					// An empty page disables load-more and shows the empty view; rows already in
					// saveList stay.
					if(tempList.size()==0){
						mListView.setPullLoadEnable(false);
						mListView.setPullRefreshEnable(true);
						mListView.setRefreshTime(refreshTime);
						emptyView.setVisibility(View.VISIBLE);
					}else{
						emptyView.setVisibility(View.GONE);
						mListView.setPullLoadEnable(true);
						saveList.addAll(tempList);
						// The flags are recomputed over the whole list because a new page can
						// continue the last initial of the previous one.
						setShowIndex();
						// With total 23, load-more stays on after pages of 10 and 20 rows and
						// turns off once saveList holds 23.
						if(saveList.size()>=total){
							mListView.setPullRefreshEnable(true);
							mListView.setPullLoadEnable(false);
						}else{
							mListView.setPullRefreshEnable(true);
							mListView.setPullLoadEnable(true);
						}
						mListView.setRefreshTime(refreshTime);
						// A refresh rebinds the adapter, which returns the list to the top;
						// load-more only notifies, keeping the scroll position.
						if(isPullDownReresh){
							adapter.setDataList(saveList);
							mListView.setAdapter(adapter);
						}else{
							adapter.setDataList(saveList);
							adapter.notifyDataSetChanged();
						}
					}	
				} catch (Exception e) {
					e.printStackTrace();
					// Any parse or conversion error becomes a failure message, so the error page
					// is shown instead of partial results.
					mHandler.sendEmptyMessage(MSG_REQ_DATA_FALIED);
				}		
				break;
			case MSG_REQ_DATA_FALIED:
				isSearching=false;
				searchingProgressBar.setVisibility(View.GONE);
				del.setVisibility(View.VISIBLE);
				search_key.setEnabled(true);
				mListView.setVisibility(View.GONE);
				second_layout.setVisibility(View.VISIBLE);
				characterIndex.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
				mListView.setEnabled(true);
				if(isPullDownReresh){
					// Passes false where the success path passes true, telling the list header the
					// refresh failed.
					mListView.setRefreshState(false);
					mListView.stopRefresh();
				}else{
					mListView.stopLoadMore();
				}
				break;
			case MSG_STOP_REFRESH:
					mListView.stopRefresh();
					mListView.stopLoadMore();				
				break;
			default:
				break;
			}
		}		
	};

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// event is null for IME actions; requiring ACTION_DOWN for key events keeps one Enter
		// press from searching twice.
		if(v.getId()==R.id.search_key
				&& (event==null||event.getAction()==KeyEvent.ACTION_DOWN)
				&& (actionId==EditorInfo.IME_NULL||actionId==EditorInfo.IME_ACTION_SEARCH)){
			String searchKey=search_key.getText().toString();
			if(TextUtils.isEmpty(searchKey)){
				Toast.makeText(SearchInTopActivity.this, "请输入搜索关键字!", Toast.LENGTH_SHORT).show();
				// Returning false leaves the event unconsumed after the empty-key toast.
				return false;
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(search_key.getWindowToken(), 0);
			tempSearchKey=search_key.getEditableText().toString();
			request.setNameType("CH");
			del.setVisibility(View.GONE);
			searchingProgressBar.setVisibility(View.VISIBLE);
			search_key.setEnabled(false);
			saveList.clear();
			adapter.setDataList(saveList);
			// Rebinding to the cleared list drops old rows before the new search replies.
			mListView.setAdapter(adapter);
			emptyView.setVisibility(View.GONE);
			isSearching=true;//设置当前正在搜索
			isFromSearch=true;
			mListView.setVisibility(View.GONE);
			second_layout.setVisibility(View.VISIBLE);
			characterIndex.setVisibility(View.GONE);
			currentIndex=START_INDEX;
			currentScrollIndex=-1;
			// A new search always starts at page 1, asking for rows 1 to 10.
			request.setSearchUnitId(topDeptId).setSearchName(searchKey).setStart(currentIndex).setEnd(currentIndex*PAGE_SIZE);
			getData();
			return true;
		}
		return false;
	}

	@Override
	public void onRefresh() {
		isPullDownReresh=true;
		currentIndex=1;
		saveList.clear();
		adapter.notifyDataSetChanged();
		mListView.setPullLoadEnable(false);
		// The list stays disabled until mHandler handles the reply, which re-enables it on success
		// and on failure.
		mListView.setEnabled(false);
		emptyView.setVisibility(View.GONE);
		// A refresh drops all loaded pages and requests rows 1 to 10 again with the last submitted
		// query.
		request.setSearchUnitId(topDeptId).setSearchName(tempSearchKey).setStart(START_INDEX).setEnd(1*PAGE_SIZE);
		getData();
	}

	@Override
	public void onLoadMore() {
		isPullDownReresh=false;
		
		currentIndex++;
		mListView.setPullRefreshEnable(false);
		emptyView.setVisibility(View.GONE);
		// Start and end come from the incremented page; from page 1, the next call asks for rows
		// 11 to 20.
		request.setSearchUnitId(topDeptId).setSearchName(tempSearchKey).setStart((currentIndex-1)*PAGE_SIZE+1).setEnd(currentIndex*PAGE_SIZE);
		getData();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity, not consumed by a child view, aborts the search and
		// closes the screen.
		stopSearch();
		finish();
		return true;
	}
	
	public void mListViewOnItemClick(View view , int position){
		// Position 0 is not an employee row, so clicks on it open nothing.
		if(position==0){
			return;
		}
		// The item comes from the row view's tag under R.id.tag_first, not from saveList by
		// position.
		EmployeeInfoItem item=(EmployeeInfoItem)view.getTag(R.id.tag_first);
		Intent intent=new Intent(this, PersonalInfoActivity.class);
		intent.putExtra("employeeChnName", item.getEmployeeChnName());
		intent.putExtra("employeeTopTeptDescr", item.getEmployeeTopTeptDescr());
		intent.putExtra("jobJobcodeDescr", item.getJobJobcodeDescr());
		intent.putExtra("employeeMobilePhone", item.getEmployeeMobilePhone());
		intent.putExtra("employeeOfficePhone", item.getEmployeeOfficePhone());
		intent.putExtra("employeeEmailAddr", item.getEmployeeEmailAddr());
		intent.putExtra("jobWorkplaceDescr", item.getJobWorkplaceDescr());
		intent.putExtra("employeeSex", item.getEmployeeSex());
		startActivity(intent);
	}
	/**
	 * 名称汉语拼音转换
	 * @param listInfo  必须是姓名
	 */
	private void toHanYuPinYin(List<EmployeeInfoItem> listInfo){
		// Each name needs at least one character; charAt(0) throws on an empty name, and the
		// handler's catch turns that into the failure page.
		for(EmployeeInfoItem info:listInfo){
			String name=info.getEmployeeChnName();
			String firstPinyin=AppUtils.getFirstCharPinYin(name.charAt(0));
			info.setHanYuPinYin(firstPinyin);
		}
	}
	
	/**
	 * 每个首字母分组只在第一项显示序列号
	 */
	private void setShowIndex(){
		// Marks the first item of each run of equal initials, relying on reply order; initials A,
		// A, B, A give true, false, true, true.
		String perHanYuPinYin=null;
		for(EmployeeInfoItem info:saveList){
			if(!info.getHanYuPinYin().equals(perHanYuPinYin)){
				info.setShowIndex(true);
				perHanYuPinYin=info.getHanYuPinYin();
			}else{
				info.setShowIndex(false);
			}
		}
	}
	
}
