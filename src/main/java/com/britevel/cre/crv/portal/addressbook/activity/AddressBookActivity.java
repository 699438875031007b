/*
 * Shows the top level of the department tree. On start it restores the cached top list, if there
 * is one, and then always requests a fresh list with an empty unit id. levels maps level numbers
 * to department lists, but only level 0 is written here. A successful fetch replaces that level,
 * redraws the list and rewrites the cache in the same DepartmentListCacheItem shape. A failed
 * fetch shows the error page only when nothing has been shown yet. Pull-to-refresh reruns getData,
 * and load-more is switched off.
 */
package com.britevel.cre.crv.portal.addressbook.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.addressbook.adapter.DeptListAdapter;
import com.britevel.cre.crv.portal.addressbook.data.entity.AddressBookDepartmentItem;
import com.britevel.cre.crv.portal.addressbook.data.entity.DepartmentListCacheItem;
import com.britevel.cre.crv.portal.addressbook.data.req.AddressBookDeptRequest;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.manager.Info;
import com.britevel.cre.crv.portal.common.ui.listview.OnPull2RefreshListener;
import com.britevel.cre.crv.portal.common.ui.listview.Pull2RefreshListView;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.news.common.utils.CacheDataUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 通讯录 (home item addressBook): the company's top departments from the directory server, the
 * cached list first. A department opens ChildDeptListActivity; the search row and button open
 * SearchInTopActivity over the whole company.
 */
public class AddressBookActivity extends VanguardActivity implements OnPull2RefreshListener {

	private static final int TOP_LEVEL = 0;
	/**
	 * The class name is the cache key, so this screen has exactly one cached list.
	 */
	private final String cacheKey = AddressBookActivity.class.getName();
	/**
	 * A null entry at TOP_LEVEL means no list has been shown yet; onCreate and onFail both test
	 * for this.
	 */
	private SparseArray<List<AddressBookDepartmentItem>> levels = new SparseArray<List<AddressBookDepartmentItem>>();
	private Pull2RefreshListView mListView;
	private DeptListAdapter mAdapter;
	private View loadingView, errorPage, emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_list_layout);
		((TextView) findViewById(R.id.choose_department_tv)).setText("通讯录");
		loadingView = findViewById(R.id.addressbook_loading);
		errorPage = findViewById(R.id.html_error_page);
		emptyView = findViewById(R.id.empty_view);
		// One listener serves back, retry and both search controls. Any id other than back or
		// retry opens the search.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.title_ib_back) {
					finish();
				} else if (v.getId() == R.id.html_error_refresh) {
					// Retry hides the error page and shows the spinner before refetching. show
					// makes the list visible again once data arrives.
					errorPage.setVisibility(View.GONE);
					loadingView.setVisibility(View.VISIBLE);
					getData();
				} else {
					Intent intent = new Intent(AddressBookActivity.this, SearchInTopActivity.class);
					// Empty ids with range SEARCH_TOP_DEPT give the company-wide search.
					intent.putExtra("topDeptId", "");
					intent.putExtra(Info.SEARCH_DEPT_RANGE, Info.SEARCH_TOP_DEPT);
					intent.putExtra(Info.SEARCH_DEPT_ID, "");
					startActivity(intent);
					overridePendingTransition(R.anim.enter, R.anim.exit);
				}
			}
		};
		findViewById(R.id.title_ib_back).setOnClickListener(listener);
		findViewById(R.id.html_error_refresh).setOnClickListener(listener);
		findViewById(R.id.search).setOnClickListener(listener);
		// Inflated without a parent and handed to the adapter through setRollingImage. Its search
		// image shares the listener above.
		LinearLayout searchLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.search_layout, null);
		searchLayout.findViewById(R.id.search_img).setOnClickListener(listener);

		mAdapter = new DeptListAdapter(this);
		mAdapter.setRollingImage(searchLayout);
		mListView = (Pull2RefreshListView) findViewById(R.id.address_book_list);
		mListView.setAdapter(mAdapter);
		mListView.setPullRefreshEnable(true);
		mListView.setPullLoadEnable(false);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AddressBookDepartmentItem item = (AddressBookDepartmentItem) view.getTag(R.id.tag_first);
				// Taps on rows without an item under tag_first are ignored.
				if (item == null) {
					return;
				}
				// ChildDeptListActivity takes the unit id under "topDeptId".
				Intent intent = new Intent(AddressBookActivity.this, ChildDeptListActivity.class);
				intent.putExtra(Info.SEARCH_DEPARTMENT_ID, item.getDeptId());
				intent.putExtra("topDeptId", item.getDeptBusinessUnitId());
				intent.putExtra("whichPage", item.getDeptDescshrt());
				startActivity(intent);
			}
		});

		String cache = CacheDataUtil.getInstance().getListCache(this, cacheKey);
		if (!TextUtils.isEmpty(cache)) {
			List<DepartmentListCacheItem> items = new Gson().fromJson(cache,
					new TypeToken<List<DepartmentListCacheItem>>() {}.getType());
			// The cache holds a one-element list. toSparseArray is called twice: once to test for
			// null and once to keep the result.
			if (items != null && !items.isEmpty() && items.get(0).toSparseArray() != null) {
				levels = items.get(0).toSparseArray();
				show(levels.get(TOP_LEVEL));
			}
		}
		// The spinner appears only when the cache gave no top list. With a cached list, the fetch
		// below updates the screen without a spinner.
		if (levels.get(TOP_LEVEL) == null) {
			loadingView.setVisibility(View.VISIBLE);
		}
		getData();
	}

	@Override
	public void onRefresh() {
		getData();
	}

	@Override
	public void onLoadMore() {
	}

	private void getData() {
		// The unit id is left empty for this top-level request.
		String url = new AddressBookDeptRequest().setUnitId("").getParam();
		ServiceApi.getInstace().fetchAddressDepartMentList(url, new RequestCallback<List<AddressBookDepartmentItem>>() {
			@Override
			public void onSuccess(List<AddressBookDepartmentItem> list) {
				mListView.stopRefresh();
				loadingView.setVisibility(View.GONE);
				// A null result becomes an empty list, so show displays the empty view instead of
				// failing on isEmpty.
				if (list == null) {
					list = new ArrayList<AddressBookDepartmentItem>();
				}
				levels.put(TOP_LEVEL, list);
				show(list);
				List<List<AddressBookDepartmentItem>> values = new ArrayList<List<AddressBookDepartmentItem>>();
				values.add(list);
				// Saved in the same shape onCreate reads back: one cache item whose lists pair
				// with level numbers, here only level 0.
				CacheDataUtil.getInstance().saveListCache(AddressBookActivity.this, cacheKey,
						Collections.singletonList(new DepartmentListCacheItem(values, Collections.singletonList(TOP_LEVEL))));
			}

			@Override
			public void onFail(String error) {
				mListView.stopRefresh();
				loadingView.setVisibility(View.GONE);
				// A cached or earlier list stays on screen. The error page replaces the list only
				// when no top list exists.
				if (levels.get(TOP_LEVEL) == null) {
					mListView.setVisibility(View.GONE);
					errorPage.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void finish() {
			}
		});
	}

	private void show(List<AddressBookDepartmentItem> list) {
		errorPage.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// The empty view appears only for an empty list. list must not be null here.
		emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		mAdapter.setDepartmentChilList(list);
		mAdapter.notifyDataSetChanged();
	}
}
