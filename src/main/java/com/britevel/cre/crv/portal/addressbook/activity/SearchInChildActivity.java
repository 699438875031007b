/*
 * Searches employees inside the unit and department passed in by the launching intent, and shows
 * paged results with a first-letter pinyin index. A search from the keyboard action or the
 * right-hand button fills a SearchInChildDeptRequest and calls getData, which sends it through
 * HttpUtil. The callback stores the raw JSON in result and posts a message to mHandler, which
 * parses it on the UI thread, appends the page to saveList and updates the list's pull states.
 * Pull-down refresh restarts at the first page, while bottom loading asks for the next block of
 * PAGE_SIZE rows. Stopping a search bumps requestGeneration so that a late reply is dropped.
 */
package com.britevel.cre.crv.portal.addressbook.activity;

import android.annotation.SuppressLint;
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
import com.britevel.cre.crv.portal.addressbook.data.req.SearchInChildDeptRequest;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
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

public class SearchInChildActivity extends VanguardActivity implements TextView.OnEditorActionListener,
					OnPull2RefreshListener{
	/**
	 * Rows per page; it sets the end of the first request (1 to 10) and the width of every block
	 * fetched by onLoadMore.
	 */
	private final int PAGE_SIZE = 10;// 默认请求分页大小

	/**
	 * Kept from startSearch so that refresh and load-more repeat the same keyword even if the
	 * input box has changed since.
	 */
	private String tempSearchKey; // 用搜索的关键字
	/**
	 * 1-based page number; onLoadMore turns it into an inclusive row range.
	 */
	private int currentIndex = 1; // 当前第几页
	private boolean isSearching = false; // 是否正在搜索中
	/**
	 * Chosen by whichever of onRefresh or onLoadMore ran last; the handler uses it to decide which
	 * list animation to stop and whether to rebind the adapter.
	 */
	private boolean isPullDownReresh = false; // 是否下拉刷新

	private String refreshTime; // 刷新时间
	/**
	 * totalCount from the last reply; once saveList reaches it, load-more is switched off.
	 */
	private int total;
	private final int MSG_DISPLAY_CANCEL_TV = 0, // 显示 搜索/取消 文本框
			MSG_REQ_DATA_SUCCESSFUL = 1,// 请求数据成功
			MSG_REQ_DATA_FALIED = 2, // 请求数据失败
			MSG_STOP_REFRESH = 3;
	private TextView emptyView; // 无数据时显示

	private TextView cancle_tv; // 搜索/ 取消 文本

	private ProgressBar searchingProgressBar; // 正在搜索中进度条的显示

	private Pull2RefreshListView mListView;
	private EmployeeListAdapter adapter; // 列表适配

	private EditText search_key; // 搜索关键字输入框
	private ImageView del;
	private TextView characterIndex; // 显示当前字符的在首字母

	private RelativeLayout second_layout; // 显示搜索结果的界面包含listView布局

	/**
	 * Holds only the page just parsed, before it is appended to saveList.
	 */
	private List<EmployeeInfoItem> tempList;
	/**
	 * Every row loaded so far for the current keyword; the scroll index reads it with a one-row
	 * offset for the list header.
	 */
	private List<EmployeeInfoItem> saveList; // 已显示的数据列表
	/**
	 * Last first-visible position whose letter was shown, so the index text is only reset when the
	 * position changes; -1 means none.
	 */
	private int currentScrollIndex = -1; // 当前listView滚动的索引
	private SearchInChildDeptRequest request;
	private final int START_INDEX = 1; // 默认开始索引
	private String unitId;
	private String deptId;
	private String sbuDeptId;
	/**
	 * Raw reply written by the network callback and read by mHandler, which is how the two threads
	 * hand over data.
	 */
	private String result; // 服务接口返回json
	private String cacheKey; // 缓存服务接口返回数据的key
	private String cacheRefreshTimeKey; // 缓存服务接口刷新时间key
	private ImageButton html_error_refresh; // 异常界面的刷新
	private View errorPage;
	/**
	 * True from startSearch until the text is next edited; onDelClick only toggles the keyboard
	 * while it is true.
	 */
	private boolean isFromSearch = false; // 是否是点击搜索框
	/**
	 * getData snapshots this and its callbacks compare it again, e.g. snapshot 0, stopSearch makes
	 * it 1, the reply for 0 is ignored.
	 */
	private volatile int requestGeneration = 0; // 当前请求的序号，停止搜索后旧请求的返回被忽略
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
		searchingProgressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
		search_key = (EditText) findViewById(R.id.search_key);
		second_layout = (RelativeLayout) findViewById(R.id.second_layout);
		mListView = (Pull2RefreshListView) findViewById(R.id.address_book_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int clickIndex,long itemId) {
				mListViewOnItemClick(itemView, clickIndex);
			}
		});
		html_error_refresh = (ImageButton) findViewById(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorRefresh();
			}
		});
		emptyView = (TextView) findViewById(R.id.empty_view);
		errorPage = findViewById(R.id.html_error_page);
		del = (ImageView) findViewById(R.id.input_del);
		del.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onDelClick();
			}
		});
		characterIndex = (TextView) findViewById(R.id.index);
	}
	// 右侧按钮点击 搜索/取消 事件
	public void onCancleTvClick() {
		// Acts as a toggle: while a request is pending the button cancels it, otherwise it starts
		// one and only marks searching if the keyword was not empty.
		if (isSearching) {
			stopSearch();
			isSearching = false;
		} else {
			if (startSearch()) {
				isSearching = true;
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Back first cancels a running search and needs a second press to leave the page.
		if (isSearching) {
			stopSearch();
		}else{
			finish();
		}
	}
	private void stopSearch(){
		// Must come first so that any callback still in flight sees a changed generation and posts
		// nothing.
		requestGeneration++;
		isSearching = false;
		searchingProgressBar.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
		search_key.setEnabled(true);
	}
	// 删除关键字事件
	public void onDelClick() {
		// Checked before setText below, because clearing the text fires onTextChanged, which
		// resets isFromSearch.
		if(isFromSearch){
			// 隐藏键盘
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		}
		del.setVisibility(View.GONE);
		search_key.setText("");
		characterIndex.setVisibility(View.GONE);
		second_layout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		// Dropping the rows keeps the scroll index from reading stale names after the input is
		// cleared.
		saveList.clear();
	}
	// 关键字改变监听事件
	private void onTextChange() {
		search_key.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit means the keyboard was reopened by the user, so onDelClick no longer
				// toggles it.
				isFromSearch = false;
				// Emptying the box hides the whole results area and forgets the loaded rows, the
				// same as the delete button.
				if (!TextUtils.isEmpty(s) && s.length() != 0) {
					del.setVisibility(View.VISIBLE);
				} else {
					del.setVisibility(View.GONE);
					second_layout.setVisibility(View.GONE);
					mListView.setVisibility(View.GONE);
					characterIndex.setVisibility(View.GONE);
					saveList.clear();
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

	// 异常界面 刷新
	public void errorRefresh() {

		errorPage.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		del.setVisibility(View.GONE);
		searchingProgressBar.setVisibility(View.GONE);
		// Locks the input as startSearch does, then resends the request unchanged, so the retry
		// asks for the same row range that failed.
		search_key.setEnabled(false);
		isSearching = true;
		getData();
		
	}

	private void initialData() {
		onTextChange();
		search_key.setOnEditorActionListener(this);
		Intent it = getIntent();

		unitId = it.getStringExtra("unitId");
		deptId = it.getStringExtra("deptId");
		sbuDeptId = it.getStringExtra("sbuDeptId");

		request = new SearchInChildDeptRequest();
		// The unit id is used both as the unit and as the search unit, so the search is scoped to
		// the caller's unit and departments.
		request.setUnitId(unitId).setDeptId(deptId).setSearchUnitId(unitId)
				.setSbuDeptId(sbuDeptId);

		saveList = new ArrayList<EmployeeInfoItem>();
		tempList = new ArrayList<EmployeeInfoItem>();
		// Keys for SharedPreferences; only the refresh time is saved under cacheRefreshTimeKey.
		cacheKey = SearchInChildActivity.class.getName();
		cacheRefreshTimeKey = cacheKey + "refreshTime";
		adapter = new EmployeeListAdapter(SearchInChildActivity.this);
		// Passing null turns off the adapter's rolling image.
		adapter.setRollingImage(null);
		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(SearchInChildActivity.this);
		mListView.setAdapter(adapter);
		// 监听滑动索引
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// 当滑动到顶部的时候，索引也要隐藏
				if (view.getFirstVisiblePosition() == 0) {
					currentScrollIndex = -1;
					characterIndex.setVisibility(View.GONE);
				}
				// 当处于的点首字母索引滚动区域则要显示 索引
				if (saveList.size() > 0 && firstVisibleItem >= 1 && // 如果为0则滚动到头部
																	// 直接隐藏
						firstVisibleItem != currentScrollIndex) {
					characterIndex
							.setText(saveList.get(firstVisibleItem - 1)
									.getHanYuPinYin());
					characterIndex.setVisibility(View.VISIBLE);
					currentScrollIndex = firstVisibleItem;
				}
			}
		});

	}

	/**
	 * Created on the activity's thread, so the messages posted from network callbacks run their
	 * view changes on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_DISPLAY_CANCEL_TV:
				cancle_tv.setVisibility(View.VISIBLE);
				break;
			case MSG_REQ_DATA_SUCCESSFUL:
				errorPage.setVisibility(View.GONE);
				isSearching = false;
				search_key.setEnabled(true);
				searchingProgressBar.setVisibility(View.GONE);
				del.setVisibility(View.VISIBLE);
				second_layout.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.VISIBLE);
				try {
					refreshTime = NewsUtils.getNowTime(null);
					SharePreferencesUtils.getInstance().save(
									SearchInChildActivity.this,
									cacheRefreshTimeKey, refreshTime);
					tempList.clear();
					Gson gson = new Gson();
					// The reply is expected to hold totalCount as an integer and the page of rows
					// under root; a missing key or a different type throws and becomes the failure
					// message below.
					JSONObject obj = new JSONObject(result);
					total = (Integer) obj.get("totalCount");
					tempList = gson.fromJson(obj.get("root").toString(),
							new TypeToken<List<EmployeeInfoItem>>() {}.getType());
					toHanYuPinYin(tempList);
					mListView.setEnabled(true);
					if (isPullDownReresh) {
						mListView.setRefreshState(true);
						mListView.stopRefresh();
					} else {
						mListView.stopLoadMore();
					}
					// An empty page leaves saveList as it was, turns off load-more and returns
					// before the index and adapter are touched.
					if (tempList.size() == 0) {
						mListView.setPullLoadEnable(false);
						mListView.setPullRefreshEnable(true);
						mListView.setRefreshTime(refreshTime);
						emptyView.setVisibility(View.VISIBLE);
						return;
					} else {
						emptyView.setVisibility(View.GONE);
					}
					mListView.setPullLoadEnable(true);
					// Appending, not replacing, is what builds up the list across load-more pages;
					// onRefresh and startSearch clear saveList first.
					saveList.addAll(tempList);

					setShowIndex();

					// Example: total 25, pages of 10 make saveList 10, 20, then 25, and at 25
					// load-more is turned off.
					if (saveList.size() >= total) {
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(false);
					} else {
						mListView.setPullRefreshEnable(true);
						mListView.setPullLoadEnable(true);
					}
					mListView.setRefreshTime(refreshTime);
					// A refresh rebinds the adapter so the list starts over at the top, while
					// load-more only notifies so the scroll position stays.
					if (isPullDownReresh) {
						adapter.setDataList(saveList);
						mListView.setAdapter(adapter);
					} else {
						adapter.setDataList(saveList);
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Parse errors are shown through the same error page as a network failure.
					mHandler.sendEmptyMessage(MSG_REQ_DATA_FALIED);
				}
				break;
			case MSG_REQ_DATA_FALIED:
				isSearching = false;
				cancle_tv.setText("搜索");
				searchingProgressBar.setVisibility(View.GONE);
				del.setVisibility(View.VISIBLE);
				search_key.setEnabled(true);
				mListView.setVisibility(View.GONE);
				second_layout.setVisibility(View.VISIBLE);
				characterIndex.setVisibility(View.GONE);
				errorPage.setVisibility(View.VISIBLE);
				mListView.setEnabled(true);
				if (isPullDownReresh) {
					mListView.setRefreshState(false);
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				break;

			case MSG_STOP_REFRESH:
				mListView.stopRefresh();
				mListView.stopLoadMore();
				break;
			}
		}
	};

	private void getData() {
		// Captured before the call so the callbacks can tell whether a stop happened after this
		// request was sent.
		final int generation = requestGeneration;
		HttpUtil.get(request.getParam(), null,
				new RequestCallback<String>() {

					@Override
					public void onSuccess(String result) {
						if (generation != requestGeneration) {
							return;
						}
						SearchInChildActivity.this.result = result;
						// Cleared here as well as in the handler so a stop pressed before the
						// message runs finds no search in progress.
						isSearching = false;
						mHandler.sendEmptyMessage(MSG_REQ_DATA_SUCCESSFUL);
					}

					@Override
					public void onFail(String errcode) {
						if (generation != requestGeneration) {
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
	// 搜索事件
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (v.getId() == R.id.search_key) {
			// A null event comes from the soft keyboard's action key; for a hardware Enter only
			// the key-down counts, so one press starts one search.
			if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
				if (actionId == EditorInfo.IME_NULL
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Returns true only when a search really started, so an empty keyword leaves
					// the event unconsumed.
					return startSearch();
				}
			}
			return false;
		}
		return false;
	}
	private boolean startSearch(){
		String tempSearch = search_key.getText().toString();
		if (TextUtils.isEmpty(tempSearch)) {
			Toast.makeText(this, "请输入搜索关键字!", Toast.LENGTH_SHORT).show();
			return false;
		}
		// 隐藏键盘
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(search_key.getWindowToken(), 0);
		tempSearchKey = search_key.getEditableText().toString();

		// The name type tells the server whether to match the English or the Chinese name, as
		// judged by AppUtils.isEnglishName.
		if (AppUtils.isEnglishName(tempSearchKey)) {
			request.setNameType("EN");
		} else {
			request.setNameType("CH");
		}

		del.setVisibility(View.GONE);
		searchingProgressBar.setVisibility(View.VISIBLE);
		search_key.setEnabled(false);
		// 开始搜索清空原列表数据
		saveList.clear();
		adapter.setDataList(saveList);
		mListView.setAdapter(adapter);
		emptyView.setVisibility(View.GONE);
		isSearching = true;
		isFromSearch = true;
		mListView.setVisibility(View.GONE);
		second_layout.setVisibility(View.VISIBLE);
		characterIndex.setVisibility(View.GONE);
		// Each new search starts at page 1 with rows 1 to PAGE_SIZE.
		currentIndex = START_INDEX;
		currentScrollIndex = -1;

		request.setSearchName(tempSearch)
				.setStart(String.valueOf(currentIndex))
				.setEnd(String.valueOf(PAGE_SIZE));
		getData();
		return true;
	}
	// 下拉刷新
	@Override
	public void onRefresh() {
		isPullDownReresh = true;
		currentIndex = START_INDEX;
		// Cleared before the request, so the reply becomes the whole list; load-more and taps are
		// off until the handler answers.
		saveList.clear();
		mListView.setPullLoadEnable(false);
		mListView.setEnabled(false);
		emptyView.setVisibility(View.GONE);
		request.setSearchName(tempSearchKey)
		.setStart(String.valueOf(currentIndex))
		.setEnd(String.valueOf(PAGE_SIZE));
		getData();
	}
	// 底部加载
	@Override
	public void onLoadMore() {
		isPullDownReresh = false;
		currentIndex++;
		// Inclusive 1-based range, e.g. page 3 asks for rows 21 to 30.
		int start = (currentIndex - 1) * PAGE_SIZE + 1;
		int end = currentIndex * PAGE_SIZE;
		mListView.setPullRefreshEnable(false);
		emptyView.setVisibility(View.GONE);
		request.setSearchName(tempSearchKey)
		.setStart(String.valueOf(start))
		.setEnd(String.valueOf(end));
		getData();
	}
	// listView 的 item 点击打开员工详情
	public void mListViewOnItemClick(View v, int index) {
		// Row 0 is the list header and has no employee behind it.
		if (index == 0) { // 去除索引头部
			return;
		}
		// The employee is read from the row view's tag, not looked up in saveList by index.
		EmployeeInfoItem employeeInfoItem = (EmployeeInfoItem) v.getTag(R.id.tag_first);
		Intent it = new Intent(this, PersonalInfoActivity.class);
		it.putExtra("employeeChnName",
				employeeInfoItem.getEmployeeChnName());
		it.putExtra("employeeTopTeptDescr",
				employeeInfoItem.getEmployeeTopTeptDescr());
		it.putExtra("jobJobcodeDescr",
				employeeInfoItem.getJobJobcodeDescr());
		it.putExtra("employeeMobilePhone",
				employeeInfoItem.getEmployeeMobilePhone());
		it.putExtra("employeeOfficePhone",
				employeeInfoItem.getEmployeeOfficePhone());
		it.putExtra("employeeEmailAddr",
				employeeInfoItem.getEmployeeEmailAddr());
		it.putExtra("jobWorkplaceDescr",
				employeeInfoItem.getJobWorkplaceDescr());
		it.putExtra("employeeSex", employeeInfoItem.getEmployeeSex());
		startActivity(it);
	}

	// 初始化汉语
	private void toHanYuPinYin(List<EmployeeInfoItem> list) {
		String temp = null;
		for (EmployeeInfoItem employeeInfoItem : list) {
			// The letter comes from the first character of the Chinese name; an empty name would
			// throw, and the handler's catch then shows the error page.
			temp = AppUtils.getFirstCharPinYin(employeeInfoItem
					.getEmployeeChnName().charAt(0));
			employeeInfoItem.setHanYuPinYin(temp);
		}

	}

	/**
	 * 设置显示索引
	 */
	private void setShowIndex() {

		String temp = null;
		// Marks only the first row of each run of equal letters, e.g. A, A, B gives true, false,
		// true; rows are compared only with the row before, so the list order decides the headers.
		for (EmployeeInfoItem item : saveList) {
			if (!item.getHanYuPinYin().equals(temp)) {
				item.setShowIndex(true);
				temp = item.getHanYuPinYin();
			} else {
				item.setShowIndex(false);
			}
		}

	}
	// 点击界面则停止搜索并关闭
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity itself cancels a pending search and closes the page.
		stopSearch();
		finish();
		return true;
	}
}
