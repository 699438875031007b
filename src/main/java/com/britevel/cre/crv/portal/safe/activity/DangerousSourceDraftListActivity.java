/*
 * Shows a paged list of danger-source draft records loaded from the server, with pull-to-refresh,
 * load-more and a filter popup. initView wires the list listeners and calls getData, which posts
 * the page number and any confirmed filters. The reply goes through parseJsonData into
 * showListData, which replaces or appends rows depending on isPullDownReresh. The filter button
 * fills the shared Constants.buList once before building the popup, and confirming a filter
 * reloads from page one. An EventBus subscription reloads page one after an edit result with tag
 * 3, so the activity registers in initView and unregisters in onDestroy.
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
import com.britevel.cre.crv.portal.safe.adapter.DangerSourceDraftListAdapter;
import com.britevel.cre.crv.portal.safe.data.DangerSourceDraftData;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.DangerousSourceProgressScreeningPopup;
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

public class DangerousSourceDraftListActivity extends SafeBaseActivity {

	private Context context;
	private XListView draftListView;
	private ImageButton title_tv_more_btn;
	/**
	 * When true, the next non-empty reply replaces draftDatas instead of appending to it. Refresh,
	 * filter confirm and edit events set it, and showListData clears it only after a non-empty
	 * reply.
	 */
	private boolean isPullDownReresh = false; //梳理下拉刷新事件
	/**
	 * One-based page sent as "page"; each request asks for 10 rows.
	 */
	private int pageNum = 1;  //当前下拉的页面下标

	/**
	 * Backing list handed to the adapter; created on the first non-empty reply and afterwards
	 * changed in place so the adapter sees every update.
	 */
	private List<DangerSourceDraftData> draftDatas;
	private DangerSourceDraftListAdapter draftAdapter;
	private DangerousSourceProgressScreeningPopup screeningPopup;
	/**
	 * Last selection confirmed in the popup, null until the first confirm; "bu" and "wxyjb" hold
	 * item lists and "propertyId" holds a string.
	 */
	private Map<String, Object> selectFilterMap;
	private View titleView;

	@Override
	protected void initView() {
		this.context = this;

		// Paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);

		setContentView(R.layout.dangerous_source_draft_list_layout);

		initTitleBar();
		setMidTxt("危险源草稿箱");

		titleView = $(R.id.safe_detail_title_layout);

		title_tv_more_btn = (ImageButton) $(R.id.title_tv_more_btn);
		title_tv_more_btn.setVisibility(View.VISIBLE);
		title_tv_more_btn.setBackgroundResource(R.drawable.safe_screening_btn);
		title_tv_more_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getScreeningData();
			}
		});


		this.draftListView = ((XListView) $(R.id.dangerSource_draft_listView));
		this.draftListView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				isPullDownReresh = true;

				// Load-more and item taps are blocked during a refresh; showListData turns taps
				// back on when the reply arrives, and load-more after a non-empty reply.
				draftListView.setPullLoadEnable(false);
				draftListView.setEnabled(false);

				// Restart at the first page so the reply replaces the shown rows rather than being
				// appended.
				pageNum = 1;
				getData();
			}

			@Override
			public void onLoadMore() {
				isPullDownReresh = false;

				// Refresh stays disabled while a page is loading so it can't race the append;
				// showListData turns it back on once the reply arrives.
				draftListView.setPullRefreshEnable(false);

				// showListData steps this back if the requested page comes back empty.
				pageNum += 1;
				getData();
			}
		});
		this.draftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is ignored and other positions map to index position - 1, so a tap at
				// position 3 opens draftDatas.get(2).
				if (position != 0) {
					Intent intent = new Intent(context, DangerousSourceDetailActivity.class);
					intent.putExtra("objectId", draftDatas.get(position - 1).getObjectId());
					startActivity(intent);
				}
			}
		});
		this.draftListView.setPullLoadEnable(true);
		this.draftListView.setPullRefreshEnable(true);


		// Dismissed in each of getData's reply paths.
		showProgressDialog("正在加载...");

		getData();
	}

	/**
	 * Builds the POST parameters from pageNum and selectFilterMap. A successful reply stops both
	 * list indicators and is parsed; a server failure, parse error or network error toasts and
	 * finishes the activity.
	 */
	private void getData() {
		try {

			Map<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("token", Constants.token);
			requestParam.put("page", "" + pageNum);
			requestParam.put("rows", "10");
			requestParam.put("isDraft", "0");
			// Filters are sent only after the popup has been confirmed; multi-select lists are
			// joined into one string by getSelectItemString.
			if(selectFilterMap != null) {
				if(selectFilterMap.containsKey("bu")) {
					requestParam.put("buId", getSelectItemString((List<InsuranceSpinnerItemData>)selectFilterMap.get("bu")));
				}
				if(selectFilterMap.containsKey("wxyjb")) {
					requestParam.put("wxyLevel", getSelectItemString((List<InsuranceSpinnerItemData>)selectFilterMap.get("wxyjb")));
				}
				if(selectFilterMap.containsKey("propertyId")) {
					requestParam.put("propertyId", (String) selectFilterMap.get("propertyId"));
				}
			}

			SafeNetRequest.netRequestByPost(DangerousSourceDraftListActivity.this, Constants.QUERY_MOBILE_DANGER_WXY_LIST_URL, requestParam,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String response) {

							// Both indicators are stopped because either gesture may have started
							// this request.
							draftListView.stopRefresh();
							draftListView.stopLoadMore();

							try {
								JSONObject jsonObject = new JSONObject(response);
								// A false isSucc closes the activity even when only a load-more
								// page failed.
								if (jsonObject.optBoolean("isSucc")) {

									parseJsonData(jsonObject);

									disssProgressDialog();
								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceDraftListActivity.this);
									disssProgressDialog();

									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", DangerousSourceDraftListActivity.this);
								disssProgressDialog();

								finish();
							}
						}

						@Override
						public void onRequestError(String error) {

							draftListView.stopRefresh();
							draftListView.stopLoadMore();

							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", DangerousSourceDraftListActivity.this);

							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Joins the items with commas, using each item's value or its dictValue when value is empty.
	 * For example, items with value "A", and with value "" and dictValue "B", give "A,B". A null
	 * or empty list gives "", which is still sent as the parameter.
	 */
	private String getSelectItemString(List<InsuranceSpinnerItemData> insuranceSpinnerItemDatas) {
		StringBuffer stringBuffer = new StringBuffer();
		if(insuranceSpinnerItemDatas != null && insuranceSpinnerItemDatas.size() > 0) {
			for (int i = 0; i < insuranceSpinnerItemDatas.size(); i++) {
				if(i == 0) {
					stringBuffer.append(TextUtils.isEmpty(insuranceSpinnerItemDatas.get(i).getValue()) ? insuranceSpinnerItemDatas.get(i).getDictValue()
							: insuranceSpinnerItemDatas.get(i).getValue());
				} else {
					stringBuffer.append(",");
					stringBuffer.append(TextUtils.isEmpty(insuranceSpinnerItemDatas.get(i).getValue()) ? insuranceSpinnerItemDatas.get(i).getDictValue()
							: insuranceSpinnerItemDatas.get(i).getValue());
				}
			}

			return stringBuffer.toString();
		} else {
			return "";
		}
	}

	private void parseJsonData(JSONObject response) {
		LogUtils.i("危险源草稿列表数据：" + response.toString());

		Type infoDatasType = new TypeToken<List<DangerSourceDraftData>>() {
		}.getType();

		// A reply without an "obj" array makes optJSONArray return null and toString throw; the
		// caller's catch then toasts and finishes.
		List<DangerSourceDraftData> dangerSourceDraftDataList = new Gson().fromJson(response.optJSONArray("obj").toString(), infoDatasType);

		showListData(dangerSourceDraftDataList);
	}

	private void showListData(List<DangerSourceDraftData> dangerSourceDraftDatas) {
		if (dangerSourceDraftDatas != null && dangerSourceDraftDatas.size() != 0) {

			// The first non-empty reply creates the list and adapter; later replies reuse them.
			if (draftDatas != null && draftAdapter != null) {

				if (isPullDownReresh) {
					LogUtils.i("清空原始数据");

					if (draftDatas != null)
						draftDatas.clear();

					isPullDownReresh = false;
				}
				if (draftDatas != null)
					draftDatas.addAll(dangerSourceDraftDatas);

				draftAdapter.notifyDataSetChanged();
			} else {
				draftDatas = new ArrayList<DangerSourceDraftData>();

				draftDatas.addAll(dangerSourceDraftDatas);

				draftAdapter = new DangerSourceDraftListAdapter(DangerousSourceDraftListActivity.this, draftDatas);
				draftListView.setAdapter(draftAdapter);
			}

			draftListView.setEnabled(true);

			// A full page of 10 means more pages may exist; a shorter page turns load-more off.
			// For example, 7 rows returned leaves load-more disabled.
			if (dangerSourceDraftDatas.size() >= 10) {
				draftListView.setPullLoadEnable(true);
			} else {
				draftListView.setPullLoadEnable(false);
			}
			draftListView.setPullRefreshEnable(true);

			draftListView.setRefreshTime(DateTimePicker.formatDate(System.currentTimeMillis()));
		} else {
			ToastUtils.showOnBottom("无数据", DangerousSourceDraftListActivity.this);
			// After an empty load-more the page is stepped back so the next load-more retries it.
			// For example, an empty page 3 sets pageNum back to 2, and the next load-more asks for
			// 3 again.
			if (!isPullDownReresh && pageNum > 1)
				pageNum--;
			draftListView.setEnabled(true);
			draftListView.setPullRefreshEnable(true);

			// 数据清空，通知adapter数据已改变
			if (isPullDownReresh && draftAdapter != null) {
				if (draftDatas != null) {
					draftDatas.clear();
					draftAdapter.notifyDataSetChanged();
				}
			}
		}
	}


	/**
	 * 获取BU数据相关
	 * */
	private void getBUData() {
		showProgressDialog("正在加载...");

		try {
			// The token is appended straight to the URL for this GET. On success the options are
			// stored and the popup opens; any failure finishes the activity.
			SafeNetRequest.netRequest(DangerousSourceDraftListActivity.this, Constants.GET_MOBILE_SAFE_BU_LIST_URL + Constants.token,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String response) {
							try {

								JSONObject jsonObject = new JSONObject(response);
								// isSucc is compared here as the string "true", while getData
								// reads it with optBoolean.
								if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {

									disssProgressDialog();

									parseJsonDataBU(jsonObject);

									showScreeningPopup();

								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceDraftListActivity.this);
									disssProgressDialog();

									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", DangerousSourceDraftListActivity.this);
								disssProgressDialog();

								finish();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", DangerousSourceDraftListActivity.this);

							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	private void parseJsonDataBU(JSONObject jsonObject) {
		LogUtils.i("获取BU数据：" + jsonObject.toString());
		JSONArray jsonArray = jsonObject.optJSONArray("obj");
		Gson gson = new Gson();
		Type infoDatasType = new TypeToken<List<InsuranceSpinnerItemData>>() {
		}.getType();
		List<InsuranceSpinnerItemData> buDatas = gson.fromJson(jsonArray.toString(), infoDatasType);

		if (Constants.buList == null) {
			Constants.buList = new ArrayList<InsuranceSpinnerItemData>();
		}
		// Appended to the shared static list; in this class getScreeningData calls the fetch only
		// when that list is null or empty.
		Constants.buList.addAll(buDatas);
	}


	/**
	 * 获取危险源基础数据
	 * */
	private void getWXYJBData() {
		try {
			showProgressDialog("正在加载...");
			SafeNetRequest.netRequest(DangerousSourceDraftListActivity.this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token
							+ "&dataId=" + "wxyLevel", new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String response) {
							try {

								JSONObject jsonObject = new JSONObject(response);
								if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
									parseScreeningJsonData(jsonObject);
								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceDraftListActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", DangerousSourceDraftListActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", DangerousSourceDraftListActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	private void parseScreeningJsonData(JSONObject jsonObject) {
		try {
			LogUtils.i("获取筛选数据：" + jsonObject.toString());
			Type infoDatasType = new TypeToken<ArrayList<InsuranceSpinnerItemData>>() {
			}.getType();
			ArrayList<InsuranceSpinnerItemData> wxyList = new Gson().fromJson(jsonObject.optString("obj"), infoDatasType);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 显示筛选pop
	 * */
	private void getScreeningData() {
		// The popup is built once and reused, so only the first open may wait on the BU fetch.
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

	/**
	 * 显示筛选pop
	 * */
	private void showScreeningPopup() {
		try {
			screeningPopup = new DangerousSourceProgressScreeningPopup(DangerousSourceDraftListActivity.this, true);
			screeningPopup.setOnClickTypeItemListener(new DangerousSourceProgressScreeningPopup.OnConfirmListener() {
				@Override
				public void onConfirm(Map<String, Object> selectObject) {

					// Confirming stores the selection, returns to page one in replace mode and
					// reloads.
					selectFilterMap = selectObject;

					pageNum = 1;
					isPullDownReresh = true;

					disssProgressDialog();
					getData();
				}

			});
			screeningPopup.show(titleView);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 刷新事件
	 * */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SafeDetailEditResult safeDetailEditResult) {
		LogUtils.i("DangerousSourceDraftListActivity --->> onEventMainThread");
		if (safeDetailEditResult != null) {
			if(safeDetailEditResult.isResult()) {
				// Only edit tag 3 triggers a reload; other successful results are ignored.
				if(safeDetailEditResult.getEditTag() == 3) {
					pageNum = 1;
					isPullDownReresh = true;

					disssProgressDialog();

					getData();
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistering stops events from reaching this activity after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
