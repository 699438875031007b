/*
 * Shows a paged list of incident follow-up records fetched from the server, with pull-to-refresh,
 * load-more, a filter popup, and a detail screen opened on item tap. initView wires the title
 * filter button, the list listeners and the error-page retry, then loads page 1. getNetData builds
 * the request from pageNum and selectFilterMap and passes each parsed page to showListData, which
 * replaces or appends to dataList depending on isPullDownReresh. The filter popup is built from a
 * second request and cached in screeningPopup. Confirming the popup, or receiving a successful
 * edit event through EventBus, resets to page 1 and reloads; the EventBus registration in initView
 * is paired with unregistering in onDestroy.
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
import com.britevel.cre.crv.portal.safe.adapter.SafeProgressListAdapter;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeProgressListItemData;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.view.SafeProgressScreeningPopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 安全列表
 *
 */
public class SafeProgressListActivity extends SafeBaseActivity {
	
	private View titleView;//标题栏
	private ImageButton title_tv_more_btn;//标题栏右侧按钮
	
	private XListView mListView;//进度列表
	/**
	 * When true, the next non-empty page replaces dataList instead of being appended; showListData
	 * resets it to false after applying such a page, and onLoadMore also sets it to false.
	 */
	private boolean isPullDownReresh = false;//下拉还是上啦
	/**
	 * 1-based page index sent as the page parameter; onLoadMore increments it before requesting,
	 * and showListData rolls it back if that page comes back empty.
	 */
	private int pageNum = 1;
	private List<SafeProgressListItemData> dataList;//列表数据
	private SafeProgressListAdapter adapter;//列表适配
	
	private ImageView loadingView;//加载视图
	private View errorPage;//错误页面
	private ImageButton html_error_refresh;//错误页面刷新
	
	private SafeProgressScreeningPopup screeningPopup;//筛选框
	
	/**
	 * Null until the filter popup is confirmed; storeName, starttime and endtime hold strings, the
	 * other keys hold lists of SafeReportChooseItemData, and getNetData adds a parameter only for
	 * keys present.
	 */
	private Map<String, Object> selectFilterMap;//选择的筛选条件
	
	@Override
	protected void initView() {
		setContentView(R.layout.safe_progress_list_layout);
		// Needed so onEventMainThread receives edit results; onDestroy unregisters.
		EventBus.getDefault().register(this);
		
		initTitleBar();
		setMidTxt("事故跟进");
		
		titleView = $(R.id.safe_detail_title_layout);
		title_tv_more_btn = (ImageButton)$(R.id.title_tv_more_btn);
		title_tv_more_btn.setVisibility(View.VISIBLE);
		title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);//筛选的图标
		title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getScreeningData();
			}
		});
		
		mListView = (XListView)$(R.id.safe_progress_list);
		mListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isPullDownReresh = true;
				// Load-more and list input stay disabled during the reload; showListData turns
				// them back on.
				mListView.setPullLoadEnable(false);
				mListView.setEnabled(false);
				pageNum = 1;
				getNetData();
			}
			@Override
			public void onLoadMore() {
				isPullDownReresh = false;
				// Pull-refresh is disabled while a further page loads and is re-enabled in
				// showListData.
				mListView.setPullRefreshEnable(false);
				pageNum++;
				getNetData();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				LogUtils.i("事故跟进列表点击："+position);
				// Position 0 is the list header, so data rows are offset by one: tapping position
				// 3 opens dataList.get(2).
				if(position==0) {
					return;//表头处理
				}
				startActivity(new Intent(SafeProgressListActivity.this, SafeDetailActivity.class)
				.putExtra("objectId", dataList.get(position-1).getObjectId()));
			}
		});
		mListView.setPullLoadEnable(true);
		mListView.setPullRefreshEnable(true);
		
		loadingView = (ImageView)$(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
		html_error_refresh = (ImageButton)$(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViewContent(SafePageViewContentEnum.LOADING);
				pageNum = 1;
				isPullDownReresh = true;
				showProgressDialog("加载中...");
				getNetData();
			}
		});
		
		showProgressDialog("加载中...");
		getNetData();
	}

	/**
	 * Builds the request URL as base URL, token, page, rows=20, then one parameter per filter key,
	 * e.g. pageNum 2 with storeName "A" gives ...&page=2&rows=20&storeName=A. Only storeName is
	 * URL-encoded; times are appended as stored and list filters are comma-joined by
	 * getSelectItemString. An exception while building the URL is caught at the end and only
	 * dismisses the dialog.
	 */
	private void getNetData() {
		try {
			StringBuffer stringBuffer = new StringBuffer(Constants.SAFE_GET_PROGRESS_LIST_URL);
			stringBuffer.append(Constants.token);
			stringBuffer.append("&page=");
			stringBuffer.append(pageNum);
			stringBuffer.append("&rows=");
			stringBuffer.append(20);//每页20条
			//组装筛选条件
			if(selectFilterMap != null) {
				if(selectFilterMap.containsKey("storeName")) {
					stringBuffer.append("&storeName=");
					stringBuffer.append(URLEncoder.encode((String)selectFilterMap.get("storeName"), "UTF-8"));
				}
				if(selectFilterMap.containsKey("starttime")) {
					stringBuffer.append("&accdTimeStart=");
					stringBuffer.append((String)selectFilterMap.get("starttime"));
				}
				if(selectFilterMap.containsKey("endtime")) {
					stringBuffer.append("&accdTimeEnd=");
					stringBuffer.append((String)selectFilterMap.get("endtime"));
				}
				if(selectFilterMap.containsKey("accd_category")) {
					stringBuffer.append("&accdCategory=");
					stringBuffer.append(getSelectItemString((List<SafeReportChooseItemData>)selectFilterMap.get("accd_category")));
				}
				if(selectFilterMap.containsKey("accd_type1")) {
					stringBuffer.append("&accdType1=");
					stringBuffer.append(getSelectItemString((List<SafeReportChooseItemData>)selectFilterMap.get("accd_type1")));
				}
				if(selectFilterMap.containsKey("accd_type2")) {
					stringBuffer.append("&accdType2=");
					stringBuffer.append(getSelectItemString((List<SafeReportChooseItemData>)selectFilterMap.get("accd_type2")));
				}
				if(selectFilterMap.containsKey("bu")) {
					stringBuffer.append("&buId=");
					stringBuffer.append(getSelectItemString((List<SafeReportChooseItemData>)selectFilterMap.get("bu")));
				}
				if(selectFilterMap.containsKey("hurt_extent")) {
					stringBuffer.append("&hurtLevel=");
					stringBuffer.append(getSelectItemString((List<SafeReportChooseItemData>)selectFilterMap.get("hurt_extent")));
				}
				if(selectFilterMap.containsKey("accd_subject")) {
					stringBuffer.append("&accdSubject=");
					stringBuffer.append(getSelectItemString((List<SafeReportChooseItemData>)selectFilterMap.get("accd_subject")));
				}
				if(selectFilterMap.containsKey("accd_bxType")) {
					stringBuffer.append("&accdBxType=");
					stringBuffer.append(getSelectItemString((List<SafeReportChooseItemData>)selectFilterMap.get("accd_bxType")));
				}
			}
			SafeNetRequest.netRequest(SafeProgressListActivity.this, stringBuffer.toString(), new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String data) {
					disssProgressDialog();
					LogUtils.i("获取事故跟进列表响应数据："+data);
					
					// Both indicators are stopped because the response does not say whether a
					// refresh or a load-more started it.
					mListView.stopRefresh();
					mListView.stopLoadMore();
					try {
						JSONObject jsonObject = new JSONObject(data);
						// optString turns a boolean true into "true", so either a boolean or a
						// string flag matches.
						if(TextUtils.equals("true", jsonObject.optString("isSucc"))) {//成功,显示正文
							parseJsonData(jsonObject);
						} else {
							ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeProgressListActivity.this);
							// Any failure here, in parsing or in onRequestError closes the screen
							// after the toast.
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", SafeProgressListActivity.this);
						finish();
					}
				}
				@Override
				public void onRequestError(String error) {
					mListView.stopRefresh();
					mListView.stopLoadMore();
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", SafeProgressListActivity.this);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}
	
	/**
	 * 从列表中获取多项组成字符串
	 * @param list
	 * @return
	 */
	private String getSelectItemString(List<SafeReportChooseItemData> list) {
		// Joins each item's dictValue with commas, e.g. values "1" and "3" give "1,3"; a null or
		// empty list gives "", so the caller still appends the parameter with an empty value.
		if(list!=null && list.size()>0) {//有内容
			StringBuffer strBuffer = new StringBuffer();
			for(int i=0; i<list.size(); i++) {
				if(i==0) {
					strBuffer.append(list.get(i).getDictValue());
				} else {
					strBuffer.append(",");
					strBuffer.append(list.get(i).getDictValue());//拼接
				}
			}
			return strBuffer.toString();
		}
		return "";
	}
	
	/**
	 * 解析列表json数据
	 * @param jsonObject
	 */
	private void parseJsonData(JSONObject jsonObject) {
		LogUtils.i("进度列表数据："+jsonObject.toString());
		Type type = new TypeToken<List<SafeProgressListItemData>>(){
		}.getType();
		// The page is read from the "obj" field; a null or empty result is handled by showListData
		// as no data.
		List<SafeProgressListItemData> list = new Gson().fromJson(jsonObject.optString("obj"), type);
		
		showListData(list);//显示数据
	}
	
	/**
	 * 显示列表数据
	 */
	private void showListData(List<SafeProgressListItemData> pageList) {
		// For a load-more, pageNum is moved back so the next load-more asks for the same page
		// again, e.g. page 3 empty returns pageNum to 2. For a refresh, existing rows are cleared
		// so the list shows only its header.
		if(pageList == null || pageList.size()==0) {//没有数据
			ToastUtils.showOnBottom("无数据", this);
			if(!isPullDownReresh && pageNum > 1)
				pageNum--;
			if(isPullDownReresh && adapter!=null && dataList!=null) {//刷新操作
				dataList.clear();
				adapter.notifyDataSetChanged();//更新数据，主要显示头部空数据
			}
			mListView.setEnabled(true);//设置可响应
			mListView.setPullRefreshEnable(true);
			return;
		}
		
		// The first non-empty page creates dataList and the adapter; later pages reuse them so the
		// adapter keeps the same list instance.
		if(dataList != null && adapter != null) {
			if(isPullDownReresh) {
				LogUtils.i("清空原始数据");
				dataList.clear();
				isPullDownReresh = false;
			}
			dataList.addAll(pageList);//添加新的数据
			adapter.notifyDataSetChanged();//刷新列表
		} else {
			dataList = new ArrayList<SafeProgressListItemData>();
			dataList.addAll(pageList);
			adapter = new SafeProgressListAdapter(this, dataList);
			mListView.setAdapter(adapter);
		}
		
		mListView.setEnabled(true);//设置可响应
		// Requests ask for 20 rows, but load-more stays enabled for any page of 10 or more: a page
		// of 15 keeps it, a page of 9 turns it off.
		if(pageList.size()>=10) {//不足10条时没有更多数据
			mListView.setPullLoadEnable(true);
		} else {
			mListView.setPullLoadEnable(false);
		}
		mListView.setPullRefreshEnable(true);
		mListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
	}
	
	/**
	 * 获取筛选数据
	 */
	private void getScreeningData() {
		// Filter options are fetched only while no popup exists; after one is built, clicks just
		// show it again. The request reuses the current pageNum and rows=20.
		if(screeningPopup == null) {//没有获取筛选数据
			try {
				showProgressDialog("加载中...");
				SafeNetRequest.netRequest(SafeProgressListActivity.this, Constants.SAFE_GET_PROGRESS_SCREENING_LIST_URL
					+Constants.token+"&page="+pageNum+"&rows="+20, new SafeNetResponseListener() {
					@Override
					public void onRequestSuccess(String data) {
						disssProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(data);
							if(TextUtils.equals("true", jsonObject.optString("isSucc"))) {//成功,显示正文
								parseScreeningJsonData(jsonObject);
							} else {
								ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeProgressListActivity.this);
								finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showOnBottom("获取数据出错", SafeProgressListActivity.this);
							finish();
						}
					}
					@Override
					public void onRequestError(String error) {
						disssProgressDialog();
						ToastUtils.showOnBottom("获取数据出错", SafeProgressListActivity.this);
						finish();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
				disssProgressDialog();
			}
		} else {//有数据
			screeningPopup.show(titleView);
		}
	}
	
	/**
	 * 解析筛选json数据
	 * @param jsonObject
	 */
	private void parseScreeningJsonData(JSONObject jsonObject) {
		try {
			LogUtils.i("获取筛选数据："+jsonObject.toString());
			// Maps each category's cateName to its option list; a repeated cateName keeps the last
			// list. If "obj" is missing, jsonArray is null and the exception is caught before
			// screeningPopup is set, so the next click requests the options again.
			Map<String, List<SafeReportChooseItemData>> map = new HashMap<String, List<SafeReportChooseItemData>>();
			JSONArray jsonArray = jsonObject.optJSONArray("obj");
			JSONObject itemJsonObject;
			for(int i=0; i<jsonArray.length(); i++) {//获取筛选每一项数据
				itemJsonObject = jsonArray.optJSONObject(i);
				Type type = new TypeToken<ArrayList<SafeReportChooseItemData>>(){}.getType();
				ArrayList<SafeReportChooseItemData> list = new Gson().fromJson(itemJsonObject.optString("list"), type);
				map.put(itemJsonObject.optString("cateName"), list);//单类集合放到Map中
			}
			screeningPopup = new SafeProgressScreeningPopup(SafeProgressListActivity.this, map);
			screeningPopup.setOnClickTypeItemListener(new SafeProgressScreeningPopup.OnConfirmListener() {
				@Override
				public void onConfirm(Map<String, Object> filterMap) {
					// The confirmed map replaces the previous filters wholesale, and the list
					// reloads from page 1 in replace mode.
					selectFilterMap = filterMap;
					pageNum = 1;
					isPullDownReresh = true;
					showProgressDialog("加载中...");
					getNetData();
				}
			});
			screeningPopup.show(titleView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 事故编辑结果响应
	 */
	@SuppressWarnings("unused")
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SafeDetailEditResult editResult) {
		LogUtils.i("SafeProgressListActivity --->> onEventMainThread");
		// A successful edit elsewhere reloads page 1 so the edited record's row reflects the
		// change; EventBus delivers this on the main thread.
		if(editResult!=null && editResult.isResult()) {//编辑成功，更新界面
			pageNum = 1;
			isPullDownReresh = true;
			showProgressDialog("加载中...");
			getNetData();
		}
	}
	
	/**
	 * 设置视图显示内容
	 */
	private void changeViewContent(SafePageViewContentEnum pageViewEnum) {
		// Exactly one of loading, error or list is shown for LOADING, ERROR and SUCCESS; EMPTY
		// hides all three.
		switch (pageViewEnum) {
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
		// Unregistering here pairs with the registration in initView.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
}
