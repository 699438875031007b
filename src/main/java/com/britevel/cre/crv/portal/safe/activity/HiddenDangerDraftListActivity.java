/*
 * Shows a paged, filterable list of hidden-danger drafts fetched from the server, and opens a
 * detail screen when a row is tapped. initView wires the title filter button and the XListView,
 * then getData posts a page request whose success path runs parseJsonData and then showListData,
 * which either builds the adapter or replaces or appends rows in draftDatas. The shared fields
 * pageNum, isPullDownReresh and selectFilterMap decide which page is requested, whether the result
 * replaces the list, and which filters are sent. The filter popup is built lazily once BU data is
 * cached in Constants.buList, and confirming it or receiving a matching SafeDetailEditResult event
 * reloads from page 1.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.view.XListView;
import com.britevel.cre.crv.portal.safe.adapter.HiddenDangerDraftListAdapter;
import com.britevel.cre.crv.portal.safe.data.HiddenDangerListItemData;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.HiddenDangerListScreeningPopup;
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

/**
 * 隐患草稿箱列表
 */
public class HiddenDangerDraftListActivity extends SafeBaseActivity {

	/**
	 * Holds the activity itself so the anonymous listeners can start activities with it.
	 */
	private Context context;
	/** 下拉刷新 **/
	private boolean isPullDownReresh = false;
	/**
	 * One-based page index sent as "page"; reset to 1 by refresh, filter confirm and edit events,
	 * and incremented by load-more.
	 */
	private int pageNum = 1;

	// 草稿箱
	private XListView draftListView;
	private HiddenDangerDraftListAdapter draftAdapter;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place so
	 * notifyDataSetChanged picks up the changes.
	 */
	private List<HiddenDangerListItemData> draftDatas;

	/** 筛选 **/
	private View titleView;
	private ImageButton title_tv_more_btn;
	private HiddenDangerListScreeningPopup screeningPopup;
	/**
	 * Stays null until the popup is first confirmed; "bu" and "wxyjb" map to lists of spinner
	 * items and "propertyName" maps to a String.
	 */
	private Map<String, Object> selectFilterMap;

	@Override
	protected void initView() {
		context = this;
		// Registration is required for onEventMainThread to receive edit results, and it is undone
		// in onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.hidden_danger_list_layout);
		initTitleBar();
		setMidTxt("隐患草稿箱");
		// Anchor view that the screening popup is shown under.
		titleView = $(R.id.safe_detail_title_layout);
		// 筛选按钮
		title_tv_more_btn = (ImageButton) $(R.id.title_tv_more_btn);
		title_tv_more_btn.setVisibility(View.VISIBLE);
		title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);
		title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getScreeningData();
			}
		});

		draftListView = (XListView) $(R.id.hidden_danger_listView);
		draftListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isPullDownReresh = true;
				// Load-more stays off while a refresh is pending; showListData turns it back on
				// only when the new page is full.
				draftListView.setPullLoadEnable(false);
				// The list stays disabled until a page arrives; showListData re-enables it for
				// both empty and non-empty results.
				draftListView.setEnabled(false);
				pageNum = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				isPullDownReresh = false;
				// Pull refresh is switched off during a load-more, and showListData turns it back
				// on after any result.
				draftListView.setPullRefreshEnable(false);
				pageNum += 1;
				getData();
			}
		});
		draftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 第 0 项为下拉刷新头部
				if (position != 0) {
					// The header takes position 0, so the row index is shifted down by one;
					// tapping position 3 opens draftDatas.get(2).
					startActivity(new Intent(context, HiddenDangerDetailActivity.class)
							.putExtra("objectId", draftDatas.get(position - 1).getObjectId()).putExtra("from_where", 1));
				}
			}
		});
		draftListView.setPullLoadEnable(true);
		draftListView.setPullRefreshEnable(true);

		// The dialog shown here is dismissed in the response callbacks of getData.
		showProgressDialog("正在加载...");
		getData();
	}
	
	private void getData() {
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Constants.token);
			params.put("page", pageNum + "");
			// Page size 10 must match the ">= 10" check in showListData that decides whether
			// further pages may exist.
			params.put("rows", "10");
			params.put("isDraft", "0");
			// Filters are added only after the popup is confirmed, and any key absent from the map
			// is left out of the request.
			if (selectFilterMap != null) {
				if (selectFilterMap.containsKey("bu")) {
					// Unchecked cast that depends on the popup storing a
					// List<InsuranceSpinnerItemData> under this key.
					params.put("buId", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("bu")));
				}
				if (selectFilterMap.containsKey("wxyjb")) {
					params.put("wxyLevel", getSelectItemString((List<InsuranceSpinnerItemData>) selectFilterMap.get("wxyjb")));
				}
				if (selectFilterMap.containsKey("propertyName")) {
					params.put("propertyName", (String) selectFilterMap.get("propertyName"));
				}
			}
			SafeNetRequest.netRequestByPost(this, Constants.QUERY_MOBILE_DANGER_YH_LIST_URL,
					params, new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String json) {
							// Both indicators are stopped, since either a refresh or a load-more
							// may have started this request.
							draftListView.stopRefresh();
							draftListView.stopLoadMore();
							try {
								JSONObject response = new JSONObject(json);
								if (response.optBoolean("isSucc")) {
									parseJsonData(response);
									disssProgressDialog();
								} else {
									ToastUtils.showOnBottom(response.optString("msg"), HiddenDangerDraftListActivity.this);
									disssProgressDialog();
									// A server-reported failure closes the whole screen, even when
									// only a later page was being loaded.
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", HiddenDangerDraftListActivity.this);
								disssProgressDialog();
								finish();
							}
						}

						@Override
						public void onRequestError(String result) {
							draftListView.stopRefresh();
							draftListView.stopLoadMore();
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", HiddenDangerDraftListActivity.this);
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}
	
	/**
	 * Joins each item's value with commas, using dictValue when value is empty; items (value "A")
	 * and (value "", dictValue "B") give "A,B", and a null or empty list gives "".
	 */
	private String getSelectItemString(List<InsuranceSpinnerItemData> selectDatas) {
		if (selectDatas != null && selectDatas.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < selectDatas.size(); i++) {
				if (i == 0) {
					sb.append(TextUtils.isEmpty(selectDatas.get(i).getValue()) ? selectDatas.get(i).getDictValue()
							: selectDatas.get(i).getValue());
				} else {
					sb.append(",");
					sb.append(TextUtils.isEmpty(selectDatas.get(i).getValue()) ? selectDatas.get(i).getDictValue()
							: selectDatas.get(i).getValue());
				}
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	private void parseJsonData(JSONObject response) {
		LogUtils.i("危险源草稿列表数据：" + response.toString());
		Type type = new TypeToken<List<HiddenDangerListItemData>>() {
		}.getType();
		// If "obj" is absent, optJSONArray returns null and toString throws, which the catch in
		// onRequestSuccess turns into a toast and finish.
		List<HiddenDangerListItemData> datas = new Gson().fromJson(response.optJSONArray("obj").toString(), type);
		showListData(datas);
	}
	
	private void showListData(List<HiddenDangerListItemData> datas) {
		// On an empty page load-more stays off; after a refresh the old rows are cleared, while
		// after a load-more they are kept.
		if (datas == null || datas.size() == 0) {
			ToastUtils.showOnBottom("无数据", this);
			draftListView.setPullLoadEnable(false);
			draftListView.setEnabled(true);
			draftListView.setPullRefreshEnable(true);
			if (isPullDownReresh && draftAdapter != null) {
				if (draftDatas != null) {
					draftDatas.clear();
					draftAdapter.notifyDataSetChanged();
				}
			}
			return;
		}
		// The first non-empty result creates the adapter over a new list that holds a copy of the
		// rows.
		if (draftDatas == null || draftAdapter == null) {
			draftDatas = new ArrayList<>();
			draftDatas.addAll(datas);
			draftAdapter = new HiddenDangerDraftListAdapter(this, draftDatas);
			draftListView.setAdapter(draftAdapter);
		} else {
			// A refresh replaces the rows, and the flag is reset so later load-more pages append
			// instead.
			if (isPullDownReresh) {
				LogUtils.i("清空原始数据");
				draftDatas.clear();
				isPullDownReresh = false;
			}
			draftDatas.addAll(datas);
			draftAdapter.notifyDataSetChanged();
		}

		draftListView.setEnabled(true);
		// A full page of 10 means more may exist; a page of 7 rows turns load-more off.
		if (datas.size() >= 10) {
			draftListView.setPullLoadEnable(true);
		} else {
			draftListView.setPullLoadEnable(false);
		}
		draftListView.setPullRefreshEnable(true);
		// Updates the time shown in the pull-refresh header.
		draftListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
	}
	
	/** 获取BU数据 */
	private void getBUData() {
		showProgressDialog("正在加载...");
		try {
			// Sends the token by appending it directly to the end of the URL.
			SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SAFE_BU_LIST_URL + Constants.token,
					new SafeNetResponseListener() {
				
						@Override
						public void onRequestSuccess(String json) {
							try {
								JSONObject response = new JSONObject(json);
								// Compares isSucc as a string, which also matches a JSON boolean
								// true, because optString converts it.
								if (TextUtils.equals("true", response.optString("isSucc"))) {
									disssProgressDialog();
									parseJsonDataBU(response);
									// 显示筛选框
									showScreeningPopup();
								} else {
									ToastUtils.showOnBottom(response.optString("msg"),HiddenDangerDraftListActivity.this);
									disssProgressDialog();
									// A failure to load BU data closes the whole screen.
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错",HiddenDangerDraftListActivity.this);
								disssProgressDialog();
								finish();
							}
						}
						@Override
						public void onRequestError(String result) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",HiddenDangerDraftListActivity.this);
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}
	
	private void parseJsonDataBU(JSONObject response) {
		LogUtils.i("获取BU数据：" + response.toString());
		JSONArray arr = response.optJSONArray("obj");
		Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
		}.getType();
		List<InsuranceSpinnerItemData> datas = new Gson().fromJson(arr.toString(), type);
		// Constants.buList is a static cache shared beyond this activity; it is created on first
		// use and then appended to.
		if (Constants.buList == null) {
			Constants.buList = new ArrayList<InsuranceSpinnerItemData>();
		}
		Constants.buList.addAll(datas);
	}
	
//////////////////////////////////////////////// 此处为筛选数据请求
	/** 获取危险源级别数据 */
	private void getWXYJBData() {
		try {
			showProgressDialog("正在加载...");
			// The token value is the end of the base URL, so the dataId parameter is concatenated
			// straight after it.
			SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + 
					Constants.token + "&dataId=wxyLevel",new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String json) {
							try {
								JSONObject response = new JSONObject(json);
								if (TextUtils.equals("true", response.optString("isSucc"))) {
									parseScreeningJsonData(response);
								} else {
									ToastUtils.showOnBottom(response.optString("msg"),
											HiddenDangerDraftListActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", HiddenDangerDraftListActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String result) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",HiddenDangerDraftListActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	private void parseScreeningJsonData(JSONObject response) {
		try {
			LogUtils.i("获取筛选数据：" + response.toString());
			Type type = new TypeToken<ArrayList<InsuranceSpinnerItemData>>() {
			}.getType();
			// Any exception from malformed "obj" content is caught and logged by the surrounding
			// try.
			ArrayList<InsuranceSpinnerItemData> itemDatas = new Gson().fromJson(response.optString("obj"), type);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void getScreeningData() {
		// Once built, the popup is reused on later taps, and BU data is fetched only when the
		// shared cache is empty.
		if (screeningPopup == null) {
			try {
				if (Constants.buList == null || Constants.buList.size() == 0) {
					getBUData();
				} else {
					showScreeningPopup();
				}
			} catch (Exception e) {
				e.printStackTrace();
				disssProgressDialog();
			}
		} else {
			screeningPopup.show(titleView);
		}
	}

	private void showScreeningPopup() {
		try {
			screeningPopup = new HiddenDangerListScreeningPopup(this, true);
			screeningPopup
					.setOnClickTypeItemListener(new com.britevel.cre.crv.portal.safe.view.HiddenDangerListScreeningPopup.OnConfirmListener() {
						@Override
						public void onConfirm(Map<String, Object> selectMaps) {
							// Stores the selections, then restarts at page 1 marked as a refresh
							// so the filtered result replaces the current rows.
							selectFilterMap = selectMaps;
							pageNum = 1;
							isPullDownReresh = true;
							showProgressDialog("正在加载...");
							getData();
						}
					});
			screeningPopup.show(titleView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 此处是接受保存，草稿箱操作返回的消息 **/
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SafeDetailEditResult result) {
		LogUtils.i("DangerousSourceDraftListActivity --->> onEventMainThread");
		// Only a successful result whose edit tag is 4 triggers a reload from the first page.
		if (result != null && result.isResult() && result.getEditTag() == 4) {
			pageNum = 1;
			isPullDownReresh = true;
			showProgressDialog("正在加载...");
			getData();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering before super.onDestroy stops events from being delivered to the destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
