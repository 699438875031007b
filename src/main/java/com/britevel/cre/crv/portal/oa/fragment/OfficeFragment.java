/*
 * Shows a paged list of OA forms for one kind chosen by type (to do, done, to read, read), loaded
 * through OANetRequest. onResume, onRefresh, refreshData, onLoadMore and the error page's retry
 * button each set the paging cursor start and call getDataList. getDataList shows a progress
 * dialog, requests one page and passes the parsed forms to showData. showData chooses between the
 * list, empty text, loading image and error page, and either replaces or extends dataList, which
 * the adapter shares. Tapping a row opens FormDetailActivity with that form.
 */
package com.britevel.cre.crv.portal.oa.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.ui.listview.OnPull2RefreshListener;
import com.britevel.cre.crv.portal.common.ui.listview.Pull2RefreshListView;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.news.common.utils.NewsUtils;
import com.britevel.cre.crv.portal.oa.activity.FormDetailActivity;
import com.britevel.cre.crv.portal.oa.adpater.FormListAdapter;
import com.britevel.cre.crv.portal.oa.bean.FormBean;
import com.britevel.cre.crv.portal.oa.net.OANetRequest;
import com.britevel.cre.crv.portal.oa.net.OANetResponseListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 创建OA待办页面
 */
public class OfficeFragment extends Fragment implements
        AdapterView.OnItemClickListener, OnPull2RefreshListener {

	/** 待办 **/
	public static int TODO = 0;
	/** 已办 **/
	public static int DONE = 1;
	/** 待阅 **/
	public static int TOREAD = 2;
	/** 已阅 **/
	public static int READ = 3;

	/**
	 * Also sent as docnum, so each request asks for at most this many forms and start advances by
	 * this amount.
	 */
	private final int PAGE_SIZE = 10;
	private Pull2RefreshListView mListView;

	private FormListAdapter adapter;
	public List<FormBean> dataList;

	private Activity activity;

	private TextView emptyView;
	// 更新时间
	private String refreshTime;

	private View view;
	/**
	 * Set by refreshes so showData clears dataList before adding the new first page; cleared by
	 * onLoadMore so the next page is appended.
	 */
	private boolean isPullDownReresh = false;
	/**
	 * Becomes true after the first page arrives; onResume uses it to skip reloading the done,
	 * to-read and read lists.
	 */
	private boolean isLoad = false;
	protected ProgressDialog progressDialog;
	/**
	 * Keeps showProgressDialog from showing the dialog a second time while it is already up.
	 */
	boolean isShow = false;
	/** 从activity传过来的 标识 **/
	private int type = 0;
	/**
	 * One-based offset of the first form to request: 1, then 11, 21 and so on as more pages load.
	 */
	private int start = 1;
	private View errorPage;
	private ImageButton html_error_refresh;
	private ImageView loadingView;

	public OfficeFragment() {
		super();
	}

	/**
	 * The type is also kept in the arguments, and the activity is taken again in onCreateView, so a
	 * fragment that the system rebuilds with the no-argument constructor keeps both.
	 */
	public OfficeFragment(Activity context, int type) {
		super();
		this.activity = context;
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		type = getArguments().getInt("type");
		return initFragmentView(inflater, container, savedInstanceState);
	}

	/**
	 * 由acitivty调用
	 */
	public void refreshData() {
		isPullDownReresh = true;
		start = 1;
		getDataList();
	}

	public void onDestroy() {
		super.onDestroy();
		disssProgressDialog();
	};

	@Override
	public void onResume() {
		super.onResume();
		// The to-do list reloads on every resume; the other three kinds reload only until their
		// first page has arrived.
		if (isLoad && (type == DONE || type == READ || type == TOREAD)) {

		} else {
			refreshData();

		}
	}

	/**
	 * 顶部刷新的时候
	 */
	@Override
	public void onRefresh() {
		// The time under the pull header comes from shared preferences, keyed by the class name
		// plus "refresh", or is the current time when nothing is stored.
		refreshTime = SharePreferencesUtils.getInstance().getStringValue(
				VanguardApplication.context, OfficeFragment.class.getSimpleName()+"refresh");
		if (TextUtils.isEmpty(refreshTime)) {
			refreshTime = NewsUtils.getNowTime(null);
		}
		mListView.setRefreshTime(refreshTime);
		isPullDownReresh = true;
		mListView.setEnabled(true);
		start = 1;
		getDataList();
	}

	/**
	 * 底部加载更多
	 */
	@Override
	public void onLoadMore() {
		start = start + PAGE_SIZE;
		isPullDownReresh = false;
		// Pull-down refresh stays off while a page is being appended; showData's caller and the
		// error handlers turn it back on.
		mListView.setPullRefreshEnable(false);
		emptyView.setVisibility(View.GONE);
		getDataList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Position 0 is the row above the first form, so positions shift down by one and a tap
		// there is ignored; position 3 opens dataList.get(2).
		position = position - 1;
		if (position < 0)
			return;

		Intent intent = new Intent(getActivity(), FormDetailActivity.class);
		intent.putExtra("form", dataList.get(position));
		intent.putExtra("type", type);
		intent.putExtra("is_relation", false);
		startActivity(intent);
	}

	/**
	 * @Title: initFragmentView
	 * @Description: 初始化
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	private View initFragmentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.oa_office_fragment, null);

		dataList = new ArrayList<FormBean>();
		errorPage = view.findViewById(R.id.html_error_page);
		errorPage.setVisibility(View.GONE);
		emptyView = (TextView) view.findViewById(R.id.empty_view);
		loadingView = (ImageView) view.findViewById(R.id.report_loading);
		loadingView.setVisibility(View.VISIBLE);
		html_error_refresh = (ImageButton) view
				.findViewById(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorPage.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				// Retries with the current start, so after a failed load-more the same page is
				// requested again, not the first.
				getDataList();

			}
		});
		mListView = (Pull2RefreshListView) view.findViewById(R.id.report_list);
		adapter = new FormListAdapter(getActivity(), dataList);
		mListView.setAdapter(adapter);
		mListView.setXListViewListener(this);
		mListView.setOnItemClickListener(this);
		// Load-more stays off until a full page shows that more forms may exist.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		loadingView.setVisibility(View.VISIBLE);
		return view;
	}

	/**
	 * @Title: showData
	 * @Description: 显示数据
	 * @param list
	 */
	private void showData(List<FormBean> list) {
		// Empty text only when nothing is held and nothing arrived; a load-more that returns no
		// items keeps the existing list showing.
		if (dataList.size() == 0 && list.size() == 0) {
			mListView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
		} else if (!(dataList.size() == 0 && list.size() == 0)) {
			mListView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
		}
		// On the first page dataList is still empty, so this branch only records the load and sets
		// the refresh time.
		if (!isLoad) {

			isLoad = true;
			refreshTime = SharePreferencesUtils.getInstance().getStringValue(
					VanguardApplication.context, OfficeFragment.class.getSimpleName()+"refresh");
			if (TextUtils.isEmpty(refreshTime)) {
				refreshTime = NewsUtils.getNowTime(null);
			}
			mListView.setRefreshTime(refreshTime);
			mListView.setEnabled(true);
		} else {
			if (isPullDownReresh) {

				refreshTime = SharePreferencesUtils.getInstance()
						.getStringValue(VanguardApplication.context, OfficeFragment.class.getSimpleName()+"refresh");
				if (TextUtils.isEmpty(refreshTime)) {
					refreshTime = NewsUtils.getNowTime(null);
				}
				mListView.setRefreshTime(refreshTime);
				mListView.setEnabled(true);
				isPullDownReresh = false;
				mListView.setPullRefreshEnable(true);
				mListView.stopRefresh();
				mListView.stopLoadMore();
				// A refresh replaces the list: the old forms are dropped before the new first page
				// is added below.
				dataList.clear();
			} else {
				mListView.stopRefresh();
				mListView.stopLoadMore();
			}
		}

		// The adapter was built on this same list, so notifying it is enough to redraw.
		dataList.addAll(list);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 获取信息列表 网络
	 */
	private void getDataList() {
		showProgressDialog("加载中...");
		// 网络url，发起json请求
		try {
			// The query carries the list type, the stored user name, the one-based start and the
			// page size.
			OANetRequest.netRequest(activity, "https://portal.example/v/oa/api/v2/to-do-list?" + "type="
					+ type + "&personname="
					+ SharePreferencesUtils.getInstance().getStringValue(activity, "userName")
					+ "&start=" + start + "&docnum=" + PAGE_SIZE, new OANetResponseListener() {

						@Override
						public void onRequestSuccess(String result) {
							disssProgressDialog();
							// 此请求的返回值：json字符串
							try {
								JSONObject json = new JSONObject(result);
								// Any other message is handled as a failed request: the error page
								// shows and the loading image and refresh spinner stop.
								if (TextUtils.equals("SUCCESS", json.optString("message"))) {
									LogUtils.i("获取oa代办数据:" + result);
									JSONObject jobjData = json.optJSONObject("data");
									// The TypeToken keeps the generic element type so Gson builds
									// FormBean objects.
									Type newType = new TypeToken<List<FormBean>>(){}.getType();   
									List<FormBean>  list=new Gson().<List<FormBean>>fromJson(jobjData.optString("items"), newType);   
									showData(list);

									// 判断是否到最底下
									if (list.size() < PAGE_SIZE) {
										// Fewer than PAGE_SIZE items came back, for example 7 of
										// 10, so this was the last page and load-more is turned
										// off.
										mListView.setPullLoadEnable(false);
										mListView.setPullRefreshEnable(true);
									} else {
										mListView.setPullLoadEnable(true);
										mListView.setPullRefreshEnable(true);
									}
								} else {
									onRequestError(json.optString("message"));
								}

							} catch (Exception e) {
								// Covers unparsable JSON and a missing data object or items field;
								// the screen ends in the same error state as onRequestError.
								e.printStackTrace();

								ToastUtils.showOnBottom("获取数据出错", activity);

								mListView.setPullRefreshEnable(true);
								mListView.setEnabled(true);
								mListView.stopRefresh();
								mListView.stopLoadMore();

								mListView.setVisibility(View.GONE);
								emptyView.setVisibility(View.GONE);
								loadingView.setVisibility(View.GONE);
								errorPage.setVisibility(View.VISIBLE);
							}

						}

						@Override
						public void onRequestError(String errorString) {
							disssProgressDialog();
							mListView.setPullRefreshEnable(true);
							mListView.setEnabled(true);
							mListView.stopRefresh();
							mListView.stopLoadMore();
							ToastUtils.showOnBottom("获取数据出错", activity);
							mListView.setVisibility(View.GONE);
							emptyView.setVisibility(View.GONE);
							loadingView.setVisibility(View.GONE);
							errorPage.setVisibility(View.VISIBLE);
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * @param title
	 *            对话框标题
	 */
	public void showProgressDialog(String title) {

		// The dialog is created and shown only while the activity is alive.
		if (activity != null && !activity.isDestroyed()
				&& !activity.isFinishing()) {
			if (!isShow) {
				if (progressDialog == null) {
					// The title is fixed when the dialog is built; disssProgressDialog drops the
					// dialog, so the next call builds a new one with its own title.
					progressDialog = new ProgressDialog(activity,
							R.style.Dialog, title);
				}

				progressDialog.show();
				isShow = true;
			}

		}

	}

	public void disssProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
			isShow = false;
		}
	}
}
