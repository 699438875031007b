/*
 * Shows the child departments of one department as a pull-to-refresh list, first from a local
 * cache and then from the network. Control runs through messages posted to mHandler: startup asks
 * for the cache, a background thread reads it, and the result either falls back to a network
 * request or shows the cached rows and schedules an automatic refresh. getData stores the raw
 * response in the result field and posts success or failure, and the success branch parses it and
 * fills the adapter. onDestroy writes back up to 500 rows and the refresh time under keys built
 * from the department id. Search slides the root layout up and opens a search screen, and
 * returning slides it back.
 */
package com.britevel.cre.crv.portal.addressbook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.addressbook.adapter.DeptListAdapter;
import com.britevel.cre.crv.portal.addressbook.data.entity.AddressBookDepartmentItem;
import com.britevel.cre.crv.portal.addressbook.data.req.ChildDeptRequest;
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
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ChildDeptListActivity extends VanguardActivity implements
		OnPull2RefreshListener {

	private Pull2RefreshListView mListView;
	private DeptListAdapter mAdapter;

	/**
	 * Set by onRefresh; the success and failure handlers use it to choose between stopping the
	 * refresh header or the load-more footer, and whether to reset the adapter.
	 */
	private boolean isPullDownReresh = false;

	/**
	 * Static context assigned in initalData, used by the static getCacheList, the cache thread and
	 * onDestroy for storage calls.
	 */
	private static Activity M_ACTIVITY;
	/**
	 * Codes dispatched by mHandler; each must stay distinct from the others (0 to 6).
	 */
	private final int MSG_STOP_REFRESH = 0;
	private final int MSG_GET_INFO_SUCCESSFUL = 1;
	private final int MSG_GET_INFO_FAILED = 2;
	private final int MSG_REQ_INFO = 3;
	private static final int MSG_AUTO_REFRESH = 4;
	private static final int MSG_GET_CACHE_CONTENT_REQ = 5;
	private static final int MSG_GET_CACHE_CONTENT_RESULT = 6;
	private RelativeLayout rootLayout;

	private String topDeptId;
	/**
	 * Part of both cache keys, so each department gets its own cached list and refresh time.
	 */
	private String searchDeptId;
	private String whichPage;
	private int total;
	private String cacheKey;
	private String cacheRefreshTimeKey;
	private String cacheDataKey;
	private String refreshTime;
	/**
	 * Rows currently shown; replaced wholesale by the cache thread, cleared before a refresh,
	 * appended on success and persisted in onDestroy.
	 */
	private List<AddressBookDepartmentItem> saveList;
	private List<AddressBookDepartmentItem> tempList;
	private ImageView loadingView;
	private ChildDeptRequest request;
	private LoadingDialog loadingDlg;

	private TextView chooseDepartment;
	private ImageButton back;
	private LinearLayout searchLayout;

	private View errorPage;
	private ImageButton html_error_refresh;
	private TextView emptyView;
	private ImageButton search;
	/**
	 * Raw response body written on the network callback and read later by the success branch.
	 */
	private String result;
	private SharePreferencesUtils shareprefer;
	/**
	 * Slide distance in pixels, set by onSearch and reused by onActivityResult to reverse the same
	 * slide.
	 */
	private float yPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_list_layout);
		// Views must be bound before initalData, which configures mListView, chooseDepartment and
		// the adapter.
		initView();
		initalData();
	}

	private void initView() {
		back = (ImageButton) findViewById(R.id.title_ib_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		chooseDepartment = (TextView) findViewById(R.id.choose_department_tv);
		mListView = (Pull2RefreshListView) findViewById(R.id.address_book_list);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListViewOnItemClick(view, position);
			}
		});
		loadingView = (ImageView) findViewById(R.id.addressbook_loading);
		
		errorPage = findViewById(R.id.html_error_page);
		html_error_refresh = (ImageButton) findViewById(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry reuses the existing request parameters; loadingDlg exists because
				// initalData already ran in onCreate.
				errorPage.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingDlg.show();
				getData();
			}
		});

		emptyView = (TextView) findViewById(R.id.empty_view);

		search = (ImageButton) findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearch();
			}
		});

	}

	public void initalData() {
		M_ACTIVITY = this;
		shareprefer = SharePreferencesUtils.getInstance();
		loadingDlg = new LoadingDialog(this);
		mAdapter = new DeptListAdapter(this);
		saveList = new ArrayList<AddressBookDepartmentItem>();
		tempList = new ArrayList<AddressBookDepartmentItem>();
		request = new ChildDeptRequest();

		// A missing extra yields null, which string concatenation below turns into the text "null"
		// inside the cache keys.
		searchDeptId = getIntent().getStringExtra("searchDeptId");
		topDeptId = getIntent().getStringExtra("topDeptId");

		initialSearchLayout();
		// The inflated search bar is handed to the adapter rather than attached to a layout here.
		mAdapter.setRollingImage(searchLayout);

		mListView.setPullRefreshEnable(true);
		mListView.setXListViewListener(this);
		mListView.setAdapter(mAdapter);
		// Load-more stays off; onLoadMore does nothing.
		mListView.setPullLoadEnable(false);

		// 组装缓冲部分
		cacheKey = ChildDeptListActivity.class.getName();
		// For department id 42 this gives the class name followed by "refreshTime42", and the data
		// key is the class name followed by "42".
		cacheRefreshTimeKey = cacheKey + "refreshTime" + searchDeptId;
		cacheDataKey = cacheKey + searchDeptId;

		whichPage = getIntent().getStringExtra("whichPage");

		chooseDepartment.setText(whichPage);
		// The field initializer sets this to true before onCreate runs, so startup takes the cache
		// path.
		if (isNeedCache) {
			mHandler.sendEmptyMessage(MSG_GET_CACHE_CONTENT_REQ);
		} else {
			mHandler.sendEmptyMessage(MSG_REQ_INFO);
		}

	}

	// 加载头部搜索栏数据
	private void initialSearchLayout() {
		searchLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.search_layout, null);
		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		ImageView searchImg = (ImageView) searchLayout
				.findViewById(R.id.search_img);
		searchImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSearch();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Slides from -yPosition back to 0 over 500 ms for any returning result, without checking
		// request or result codes.
		TranslateAnimation trans = new TranslateAnimation(0, 0, -yPosition, 0);

		trans.setDuration(500);
		trans.setFillAfter(true);
		rootLayout.startAnimation(trans);

	}

	private void onSearch() {
		// 56 dp converted to pixels, e.g. 168 px on a 3x-density screen.
		yPosition = AppUtils.dip2px(this, 56);

		// fillAfter keeps the layout shifted up until onActivityResult slides it back.
		TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -yPosition);
		trans.setDuration(400);
		trans.setFillAfter(true);
		trans.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Started only after the slide finishes, so the search screen opens over the
				// shifted layout.
				Intent intent = new Intent(ChildDeptListActivity.this, SearchInChildActivity.class);
				intent.putExtra("unitId", topDeptId);
				intent.putExtra("deptId", searchDeptId);
				intent.putExtra("sbuDeptId", "");
				startActivityForResult(intent, 123);
				overridePendingTransition(R.anim.enter, R.anim.exit);

			}
		});
		rootLayout.startAnimation(trans);

	}

	@Override
	public void onRefresh() {
		isPullDownReresh = true;
		// Cleared so the refresh response replaces the rows instead of appending to them.
		saveList.clear();
		mListView.setPullLoadEnable(false);
		// Re-enabled by the success or failure branch once the request returns.
		mListView.setEnabled(false);
		emptyView.setVisibility(View.GONE);
		getData();
	}

	@Override
	public void onLoadMore() {
	}

	public void mListViewOnItemClick(View view, int position) {
		// Position 0 is ignored; row data comes from the clicked view's tag, not from the adapter
		// by position.
		if (position == 0) {
			return;
		}
		AddressBookDepartmentItem info = (AddressBookDepartmentItem) view
				.getTag(R.id.tag_first);
		Intent intent = new Intent(this, EmployeeListActivity.class);
		// Any exception, such as a row view without the tag, is swallowed and no screen opens.
		try {
			intent.putExtra("whichPage", "" + info.getDeptDescshrt());
			intent.putExtra("unitId", topDeptId);
			intent.putExtra("deptId", searchDeptId);
			intent.putExtra("sbuDeptId", info.getDeptId());
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	/**
	 * Created during construction on the main thread, so every branch below runs there; the
	 * network callback and the cache thread only post messages.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_STOP_REFRESH:// 释放下拉更新和上拉加载
				mListView.stopRefresh();
				mListView.stopLoadMore();
				break;
			case MSG_GET_INFO_SUCCESSFUL:// 获取结果数据成功
				loadingDlg.dismiss();
				loadingView.setVisibility(View.GONE);
				errorPage.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				tempList.clear();

				Gson gson = new Gson();
				Type type = new TypeToken<List<AddressBookDepartmentItem>>() {
				}.getType();
				// This replaces tempList with the parsed object. A body that does not parse, or the
				// JSON literal null, is handled as a failed request.
				try {
					tempList = gson.fromJson(result, type);
				} catch (JsonParseException e) {
					tempList = null;
				}
				// The failure message shows the error page; break skips the rest of the success
				// branch, and tempList is reset so later code never sees null.
				if (tempList == null) {
					tempList = new ArrayList<AddressBookDepartmentItem>();
					mHandler.sendEmptyMessage(MSG_GET_INFO_FAILED);
					break;
				}

				// 更新刷新时间
				refreshTime = NewsUtils.getNowTime(null);
				SharePreferencesUtils.getInstance().save(
						ChildDeptListActivity.this, cacheRefreshTimeKey,
						refreshTime);

				mListView.setEnabled(true);
				if (isPullDownReresh) {
					mListView.setRefreshState(true);
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				// An empty answer drops the stored cache entry, so the next start finds no cache
				// and goes straight to the network.
				if (tempList.size() == 0) {
					mListView.setPullLoadEnable(false);
					mListView.setPullRefreshEnable(true);
					mListView.setRefreshTime(refreshTime);
					emptyView.setVisibility(View.VISIBLE);				

					CacheDataUtil.getInstance().clearData(
							ChildDeptListActivity.this, cacheDataKey);
					return;
				}
				emptyView.setVisibility(View.GONE);
				mListView.setPullLoadEnable(true);
				// Parsed rows are appended to what saveList already holds; refresh paths clear it
				// first.
				saveList.addAll(tempList);
				if (saveList.size() >= total) {
					mListView.setPullRefreshEnable(true);
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullRefreshEnable(true);
					mListView.setPullLoadEnable(true);
				}
				mListView.setRefreshTime(refreshTime);

				mAdapter.setDepartmentChilList(saveList);
				// 下拉刷新时，重新置Adapter
				if (isPullDownReresh) {
					mListView.setAdapter(mAdapter);
				} else {
					mAdapter.notifyDataSetChanged();
				}
				// Whatever the branches above chose, load-more ends disabled.
				mListView.setPullLoadEnable(false);

				break;
			case MSG_GET_INFO_FAILED:// 获取结果数据失败
				loadingDlg.dismiss();
				loadingView.setVisibility(View.GONE);
				emptyView.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				mListView.setEnabled(true);
				errorPage.setVisibility(View.VISIBLE);

				// Settles the header or footer so the list does not stay in its loading state.
				if (isPullDownReresh) {
					mListView.setRefreshState(false);
					mListView.stopRefresh();
				} else {
					mListView.stopLoadMore();
				}
				break;
			case MSG_REQ_INFO:// 获取结果数据
				errorPage.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingDlg.show();

				// The chained setters load both ids into the request that getData sends.
				request.setUnitedId(topDeptId).setDeptID(searchDeptId);
				getData();
				break;
			case MSG_AUTO_REFRESH:// 触发自动刷新
				// Cached rows are cleared first so the refresh response is not appended to them.
				saveList.clear();
				mListView.setEnabled(false);
				request.setUnitedId(topDeptId).setDeptID(searchDeptId);
				mListView.autoRefresh();
				break;
			case MSG_GET_CACHE_CONTENT_REQ:// 一些基本数据在缓冲中读取
				errorPage.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingDlg.show();

				// Disk reads run off the main thread; results travel back through the saveList and
				// refreshTime fields before the result message is posted.
				new Thread() {

					@Override
					public void run() {
						super.run();
						// 读取缓冲数据
						saveList = ChildDeptListActivity.getCacheList(cacheDataKey);
						refreshTime = shareprefer.getStringValue(M_ACTIVITY,
								cacheRefreshTimeKey);
						mHandler.sendEmptyMessage(MSG_GET_CACHE_CONTENT_RESULT);
					}
				}.start();
				break;
			case MSG_GET_CACHE_CONTENT_RESULT:// 一些基本数据在缓冲中读取
				// A missing or empty cache falls back to a normal network request.
				if (saveList == null || saveList.size() <= 0) {
					mHandler.sendEmptyMessage(MSG_REQ_INFO);
					return;
				}
				loadingDlg.dismiss();
				errorPage.setVisibility(View.GONE);
				loadingView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListView.setRefreshTime(refreshTime);
				mListView.setPullLoadEnable(false);
				mAdapter.setDepartmentChilList(saveList);
				mAdapter.notifyDataSetChanged();
				// Cached rows are shown at once, and the refresh starts 700 ms later.
				mHandler.sendEmptyMessageDelayed(MSG_AUTO_REFRESH, 700);
				break;
			default:
				break;
			}
		}
	};
	// 缓冲最大数目
	private static final int MAX_CACHE_SIZE = 500;
	/**
	 * No shown code changes this, so the cache read at start and the write in onDestroy both run.
	 */
	private boolean isNeedCache = true;

	private void getData() {// 执行请求信息请求

		// finish and onCancel post nothing, so only onFail and onSuccess move the screen out of
		// its loading state.
		HttpUtil.get(request.getParam(), null, new RequestCallback<String>() {

			@Override
			public void finish() {

			}

			@Override
			public void onFail(String error) {
				mHandler.sendEmptyMessage(MSG_GET_INFO_FAILED);
			}

			@Override
			public void onSuccess(String t) {
				// Stored before posting so the handler reads the body that came with this message.
				result = t;
				mHandler.sendEmptyMessage(MSG_GET_INFO_SUCCESSFUL);
			}

			@Override
			public void onCancel() {

			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissed here so the dialog does not outlive its window.
		if (loadingDlg != null && loadingDlg.isShowing()) {
			loadingDlg.dismiss();
		}
		// 录入缓冲的内容
		if (isNeedCache) {
			List<AddressBookDepartmentItem> list = new ArrayList<AddressBookDepartmentItem>();
			if (saveList != null && saveList.size() > 0) {
				// With 620 rows, only the first 500 are copied into a fresh list and saved.
				if (saveList.size() > MAX_CACHE_SIZE) {
					list.addAll(saveList.subList(0, MAX_CACHE_SIZE));					
					CacheDataUtil.getInstance().saveListCache(M_ACTIVITY,
							cacheDataKey, list);
				} else {
					CacheDataUtil.getInstance().saveListCache(M_ACTIVITY,
							cacheDataKey, saveList);
				}
			}
			// Written even when no rows were cached; refreshTime may still be null if nothing
			// loaded.
			shareprefer.save(M_ACTIVITY, cacheRefreshTimeKey, refreshTime);
		}
	}

	/**
	 * 读取缓冲的部门列表数据，无缓冲时返回空列表
	 */
	public static List<AddressBookDepartmentItem> getCacheList(String key) {
		// An empty or absent stored string gives an empty list; a malformed string makes fromJson
		// throw, and nothing here catches it.
		List<AddressBookDepartmentItem> list = null;
		Type type = new TypeToken<List<AddressBookDepartmentItem>>() {
		}.getType();
		String jsonStr = CacheDataUtil.getInstance().getListCache(
				M_ACTIVITY, key);
		Gson gson = new Gson();
		if (jsonStr != null && !"".equals(jsonStr)) {
			list = gson.fromJson(jsonStr, type);
		} else {
			list = new ArrayList<AddressBookDepartmentItem>();
		}
		return list;
	}


}
