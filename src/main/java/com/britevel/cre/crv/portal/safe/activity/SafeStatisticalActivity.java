/*
 * Shows an accident statistics table fetched from the server, with a type popup and a screening
 * popup that change what is requested. initView wires the views and listeners and makes the first
 * request. getNetData builds the query from statisticType and the filters in selectItemMap; on
 * success parseJsonData turns the reply's "obj" field into rows of strings. showListData then uses
 * the first row as header text and hands the rest to the adapter. Choosing a type, confirming
 * filters or pressing refresh sets isPullDownReresh so the next result replaces the shown rows
 * instead of being appended. A reply without isSucc "true", an unparseable reply or a request
 * error shows a toast and finishes the activity.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.adapter.SafeStatisticalListAdapter;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.view.SafeStatisticalScreeningPopup;
import com.britevel.cre.crv.portal.safe.view.SafeStatisticalTypePopup;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 事故统计分析
 */
public class SafeStatisticalActivity extends SafeBaseActivity implements
		View.OnClickListener {
	private ListView listView;
	/**
	 * Created on the first non-empty result and from then on cleared or extended in place, so the
	 * adapter built around this same list only needs notifyDataSetChanged.
	 */
	private List<List<String>> datas;
	private SafeStatisticalListAdapter adapter;

	private TextView safe_statistical_type_text,// 分析类型
			safe_statistical_screening_text;// 筛选条件
	private LinearLayout safe_statistical_list_head,// head
			safe_statistical_content_layout;// 内容区域

	private SafeStatisticalTypePopup typePopup;
	/**
	 * Stays null until the first dictionary reply arrives; getScreeningData uses null to decide
	 * whether to fetch or just reshow.
	 */
	private SafeStatisticalScreeningPopup screeningPopup;
	private View errorPage;
	private ImageButton html_error_refresh;
	private ImageView loadingView, safe_statistical_type_ic,
			safe_statistical_screening_ic;

	/**
	 * Filters handed over by the screening popup's confirm, null until the first confirm;
	 * getNetData reads it by key, with SafeReportChooseItemData values except "fsdd_bu", which
	 * holds a list of them.
	 */
	private Map<String, Object> selectItemMap;
	/**
	 * Set before every re-query; showListData clears the old rows when it sees it and resets it to
	 * false, but only on the path where datas and adapter already exist.
	 */
	private boolean isPullDownReresh = false;
	/**
	 * Sent as the statisticType parameter and replaced by the type popup's choice; it also picks
	 * the screening popup mode, 2 for "jal" and 1 otherwise.
	 */
	private String statisticType = "bu";// 默认为bu
	
	private View titleView;

	@Override
	protected void initView() {
		setContentView(R.layout.safe_statistical_activity_layout);
		initTitleBar();
		titleView = $(R.id.safe_detail_title_layout);
		setMidTxt("事故统计分析");
		safe_statistical_list_head = $(R.id.safe_statistical_list_head);
		// The header and the list share one listener class, so a touch on either one also scrolls
		// the header's horizontal strip.
		safe_statistical_list_head.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());
		safe_statistical_content_layout = $(R.id.safe_statistical_content_layout);
		listView = $(R.id.safe_statistical_list);
		listView.setOnTouchListener(new ListViewAndHeadViewTouchLinstener());

		safe_statistical_type_text = $(R.id.safe_statistical_type_text);
		safe_statistical_screening_text = $(R.id.safe_statistical_screening_text);

		safe_statistical_type_text.setOnClickListener(this);
		safe_statistical_screening_text.setOnClickListener(this);

		safe_statistical_type_ic = $(R.id.safe_statistical_type_ic);
		safe_statistical_screening_ic = $(R.id.safe_statistical_screening_ic);

		loadingView = $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
		html_error_refresh = $(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the loading state, and the flag makes the next result replace the
				// current rows.
				changeViewContent(SafePageViewContentEnum.LOADING);
				showProgressDialog("加载中...");
				isPullDownReresh = true;
				getNetData();
			}
		});

		typePopup = new SafeStatisticalTypePopup(this);
		typePopup.setOnClickTypeItemListener(new SafeStatisticalTypePopup.OnClickTypeItemListener() {

			@Override
			public void onClickTypeItem(int id, String typeStr, String typeType) {
				// Stored before getNetData runs, because getNetData reads this field to build the
				// URL.
				statisticType = typeType;
				
				// The label still holds the previous type here, so filters are dropped only when a
				// different type is picked; reselecting the same type keeps them. Both null checks
				// cover a popup that was never opened or never confirmed.
				if (!TextUtils.equals(safe_statistical_type_text.getText()
						.toString(), typeStr)) {
					if (selectItemMap != null) {
						selectItemMap.clear();
					}
					if (screeningPopup != null) {
						screeningPopup.resetView();
					}
				}
				
				// Set after the comparison above, which needs the old label.
				safe_statistical_type_text.setText(typeStr);

				isPullDownReresh = true;
				// Refetches even when the same type was chosen again.
				getNetData();
			}
		});
		typePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Puts back the down arrow that onClick switched to up when the popup opened.
				safe_statistical_type_ic
						.setImageResource(R.drawable.safe_detail_down_ic);
			}
		});
		// First load uses the default type with no filters; datas is still null, so showListData
		// takes the branch that builds the adapter.
		getNetData();
	}

	/**
	 * 获取数据
	 */
	private void getNetData() {
		try {
			// The token follows the base constant directly, then each parameter is appended as
			// "&name=value". For example, type "bu" with only reportStarttime "X" selected gives
			// the base, the token, "&statisticType=bu&submitTimeStart=X".
			StringBuffer urlBuffer = new StringBuffer(
					Constants.SAFE_GET_STATISTICAL_LIST_URL);
			urlBuffer.append(Constants.token);
			urlBuffer.append("&statisticType=");
			urlBuffer.append(statisticType);

			// Each key present adds one parameter and an absent key adds nothing. Map keys differ
			// from the server names, e.g. "sglb" becomes accdCategory. The four time keys are cast
			// to String, while dictionary choices send getDictValue.
			if (selectItemMap != null) {
				if (selectItemMap.containsKey("reportStarttime")) {
					urlBuffer.append("&submitTimeStart=");
					urlBuffer.append((String) selectItemMap.get("reportStarttime"));
				}

				if (selectItemMap.containsKey("reportEndtime")) {
					urlBuffer.append("&submitTimeEnd=");
					urlBuffer.append((String) selectItemMap.get("reportEndtime"));
				}

				if (selectItemMap.containsKey("happenedStarttime")) {
					urlBuffer.append("&accdTimeStart=");
					urlBuffer.append((String) selectItemMap.get("happenedStarttime"));
				}

				if (selectItemMap.containsKey("happenedEndtime")) {
					urlBuffer.append("&accdTimeEnd=");
					urlBuffer.append((String) selectItemMap.get("happenedEndtime"));
				}
				if (selectItemMap.containsKey("sglb")) {
					urlBuffer.append("&accdCategory=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sglb")).getDictValue());
				}
				if (selectItemMap.containsKey("sglx_1")) {
					urlBuffer.append("&accdType1=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sglx_1")).getDictValue());
				}
				if (selectItemMap.containsKey("sglx_2")) {
					urlBuffer.append("&accdType2=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sglx_2")).getDictValue());
				}
				if (selectItemMap.containsKey("sgyy")) {
					urlBuffer.append("&accd_reason=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sgyy")).getDictValue());
				}

				if (selectItemMap.containsKey("ssbd")) {
					urlBuffer.append("&accd_subject=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("ssbd")).getDictValue());
				}

				if (selectItemMap.containsKey("xz")) {
					urlBuffer.append("&accd_bxType=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("xz")).getDictValue());
				}
				if (selectItemMap.containsKey("sgjb")) {
					urlBuffer.append("&accd_lev=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sgjb")).getDictValue());
				}

				// Multiple business units are joined into one comma list by getSelectItemString;
				// an empty list still adds "&buId=" with no value.
				if (selectItemMap.containsKey("fsdd_bu")) {
					urlBuffer.append("&buId=");
					urlBuffer
							.append(getSelectItemString((List) selectItemMap
									.get("fsdd_bu")));
				}

				// City and store send getValue, unlike the dictionary filters around them, which
				// send getDictValue.
				if (selectItemMap.containsKey("city")) {
					urlBuffer.append("&cityId=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("city")).getValue());
				}

				if (selectItemMap.containsKey("store")) {
					urlBuffer.append("&storeId=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("store")).getValue());
				}

				if (selectItemMap.containsKey("sgcs_1")) {
					urlBuffer.append("&accdAddress=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sgcs_1")).getDictValue());
				}

				if (selectItemMap.containsKey("sgcs_2")) {
					urlBuffer.append("&accdAddress1=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sgcs_2")).getDictValue());
				}

				if (selectItemMap.containsKey("sgcs_3")) {
					urlBuffer.append("&accdAddress2=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sgcs_3")).getDictValue());
				}
				if (selectItemMap.containsKey("sgxz_1")) {
					urlBuffer.append("&isDuty=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sgxz_1")).getDictValue());
				}
				if (selectItemMap.containsKey("sgxz_2")) {
					urlBuffer.append("&isOnBusiness=");
					urlBuffer
							.append(((SafeReportChooseItemData) selectItemMap
									.get("sgxz_2")).getDictValue());
				}
			}

			// Each branch of the listener below dismisses this dialog.
			showProgressDialog("加载中...");
			SafeNetRequest.netRequest(SafeStatisticalActivity.this, urlBuffer
					.toString(), new SafeNetResponseListener() {

				@Override
				public void onRequestSuccess(String resultDataStr) {
					LogUtils.i("获取事故跟进列表响应数据：" + resultDataStr);
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(resultDataStr);
						// isSucc is compared as text; optString gives "" when the key is missing,
						// so a reply without it takes the failure branch and closes the page.
						if (TextUtils.equals("true", jsonObj
								.optString("isSucc"))) {
							parseJsonData(jsonObj);
							disssProgressDialog();
						} else {
							ToastUtils.showOnBottom(jsonObj.optString("msg"),
									SafeStatisticalActivity.this);
							disssProgressDialog();
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", SafeStatisticalActivity.this);
						disssProgressDialog();
						finish();
					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", SafeStatisticalActivity.this);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 拼接所选项的值，以逗号分隔
	 * @param list
	 */
	private String getSelectItemString(List<SafeReportChooseItemData> list) {
		// A null or empty list returns "". Each item contributes its dictValue, or its value when
		// dictValue is null or empty. For example, items {dictValue "", value "7"} and {dictValue
		// "x"} give "7,x".
		if (list != null && list.size() > 0) {
			StringBuffer sBuffer = new StringBuffer();
			for (int i = 0; i < list.size(); i++) {
				if (i != 0) {
					sBuffer.append(",");
				}
				sBuffer.append(TextUtils.isEmpty(list.get(i).getDictValue()) ? list
						.get(i).getValue() : list.get(i).getDictValue());
			}
			return sBuffer.toString();
		}
		return "";
	}

	/**
	 * 解析统计分析列表数据
	 * @param jsonObj
	 */
	private void parseJsonData(JSONObject jsonObj) {
		LogUtils.i("统计分析列表数据：" + jsonObj.toString());
		// The anonymous TypeToken subclass keeps the nested generic type so Gson can build a List
		// of List of String. optString returns the JSON text of the array, and an empty string
		// makes Gson return null, which lands in the "无数据" branch.
		Type listType = new TypeToken<List<List<String>>>() {
		}.getType();
		showListData((List<List<String>>) new Gson().fromJson(jsonObj
				.optString("obj"), listType));
	}

	/**
	 * 显示列表数据，第一行为表头
	 * @param mList
	 */
	private void showListData(List<List<String>> mList) {
		try {
			// The header row must hold at least two cells, because items 1 and 2 are always
			// filled. With fewer, get(1) throws and the catch leaves the table unchanged.
			if (mList != null && mList.size() > 0) {
				$(R.id.safe_statistical_list_head_item1)
						.setVisibility(View.VISIBLE);
				((TextView) $(R.id.safe_statistical_list_head_item1))
						.setText(mList.get(0).get(0));
				$(R.id.safe_statistical_list_head_item2)
						.setVisibility(View.VISIBLE);
				((TextView) $(R.id.safe_statistical_list_head_item2)).setText(mList.get(0)
						.get(1));

				// Items 3 to 9 are hidden first and then reshown by the loop, one per existing
				// column. A header of 5 cells shows items 1 to 5 and leaves 6 to 9 hidden; cells
				// past the ninth get no header view.
				$(R.id.safe_statistical_list_head_item3)
						.setVisibility(View.GONE);

				$(R.id.safe_statistical_list_head_item4)
						.setVisibility(View.GONE);

				$(R.id.safe_statistical_list_head_item5)
						.setVisibility(View.GONE);

				$(R.id.safe_statistical_list_head_item6)
						.setVisibility(View.GONE);

				$(R.id.safe_statistical_list_head_item7)
						.setVisibility(View.GONE);

				$(R.id.safe_statistical_list_head_item8)
						.setVisibility(View.GONE);

				$(R.id.safe_statistical_list_head_item9)
						.setVisibility(View.GONE);

				for (int i = 0; i < mList.get(0).size(); i++) {
					if (i == 2) {
						$(R.id.safe_statistical_list_head_item3)
								.setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item3)).setText(mList
								.get(0).get(2));
					} else if (i == 3) {
						$(R.id.safe_statistical_list_head_item4)
								.setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item4)).setText(mList
								.get(0).get(3));
					} else if (i == 4) {
						$(R.id.safe_statistical_list_head_item5)
								.setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item5)).setText(mList
								.get(0).get(4));
					} else if (i == 5) {
						$(R.id.safe_statistical_list_head_item6)
								.setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item6)).setText(mList
								.get(0).get(5));
					} else if (i == 6) {
						$(R.id.safe_statistical_list_head_item7)
								.setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item7)).setText(mList
								.get(0).get(6));
					} else if (i == 7) {
						$(R.id.safe_statistical_list_head_item8)
								.setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item8)).setText(mList
								.get(0).get(7));
					} else if (i == 8) {
						$(R.id.safe_statistical_list_head_item9)
								.setVisibility(View.VISIBLE);
						((TextView) $(R.id.safe_statistical_list_head_item9)).setText(mList
								.get(0).get(8));
					}
				}

				// Drops the header row so only data rows reach the adapter.
				mList.remove(0);

				if (datas != null && adapter != null) {
					// Without the flag, new rows are appended to those already shown.
					if (isPullDownReresh) {
						datas.clear();
						isPullDownReresh = false;
					}
					datas.addAll(mList);
					adapter.notifyDataSetChanged();
				} else {
					datas = new ArrayList<List<String>>();
					datas.addAll(mList);
					// The header layout is passed along with the rows.
					adapter = new SafeStatisticalListAdapter(
							SafeStatisticalActivity.this, datas,
							safe_statistical_list_head);
					listView.setAdapter(adapter);
				}
			} else {
				// On an empty or missing result the old rows are cleared, but the header views
				// keep their last text.
				ToastUtils.showOnBottom("无数据", this);
				if (adapter != null && datas != null) {
					datas.clear();
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			// Any failure here is only logged, and the previous table stays on screen.
			e.printStackTrace();
		}
	}

	/**
	 * 获取完整的筛选数据
	 */
	private void getScreeningData() {
		// The dictionary is fetched only while no popup exists; once built, the popup is reused
		// for the rest of the activity.
		if (screeningPopup == null) {
			try {
				showProgressDialog("加载中...");
				SafeNetRequest
						.netRequest(SafeStatisticalActivity.this,
								Constants.SAFE_GET_DICT_INFO_URL + Constants.token,
								new SafeNetResponseListener() {

									@Override
									public void onRequestSuccess(
											String resultDataStr) {
										// Dismissed before parsing, unlike the list request, which
										// dismisses after parseJsonData.
										disssProgressDialog();
										JSONObject jsonObj;
										try {
											jsonObj = new JSONObject(
													resultDataStr);
											if (TextUtils.equals("true",
													jsonObj.optString("isSucc"))) {
												parseScreeningJsonData(jsonObj);
											} else {
												ToastUtils
														.showOnBottom(
																jsonObj.optString("msg"),
																SafeStatisticalActivity.this);
												finish();
											}
										} catch (Exception e) {
											e.printStackTrace();
											ToastUtils
													.showOnBottom(
															"获取数据出错",
															SafeStatisticalActivity.this);
											finish();
										}
									}

									@Override
									public void onRequestError(String error) {
										disssProgressDialog();
										ToastUtils.showOnBottom("获取数据出错",
												SafeStatisticalActivity.this);
										finish();
									}
								});
			} catch (Exception e) {
				e.printStackTrace();
				disssProgressDialog();
			}
		} else {
			// Passes mode 2 when statisticType is "jal" and 1 otherwise, the same rule used when
			// the popup is first shown.
			screeningPopup.show(
					$(R.id.safe_statistical_screening_layout),
					TextUtils.equals("jal", statisticType) ? 2 : 1);
		}
	}

	/**
	 * 完整的筛选数据
	 * @param jsonObj
	 */
	private void parseScreeningJsonData(JSONObject jsonObj) {
		try {
			LogUtils.i("获取筛选数据：" + jsonObj.toString());
			Map<String, List<SafeReportChooseItemData>> dataMap = new HashMap<String, List<SafeReportChooseItemData>>();
			// Every element supplies a "cateName" and a "list". A repeated cateName overwrites the
			// earlier entry in the HashMap. If "obj" is missing, array is null and the
			// NullPointerException is caught, so no popup is created and the next click fetches
			// again.
			JSONArray array = jsonObj.optJSONArray("obj");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.optJSONObject(i);
				Type listType = new TypeToken<ArrayList<SafeReportChooseItemData>>() {
				}.getType();
				ArrayList<SafeReportChooseItemData> itemlist = new Gson()
						.fromJson(obj.optString("list"), listType);
				dataMap.put(obj.optString("cateName"), itemlist);
			}
			screeningPopup = new SafeStatisticalScreeningPopup(
					SafeStatisticalActivity.this, dataMap);
			screeningPopup
					.setOnClickConfirmListener(new SafeStatisticalScreeningPopup.OnConfirmListener() {

						@Override
						public void onConfirm(
								Map<String, Object> selectItemMap) {
							// Replaces the stored filters with the popup's map, and the flag makes
							// the new result replace the current rows.
							SafeStatisticalActivity.this.selectItemMap = selectItemMap;
							isPullDownReresh = true;
							showProgressDialog("加载中...");
							getNetData();
						}
					});
			screeningPopup
					.setOnDismissListener(new android.widget.PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							safe_statistical_screening_ic
									.setImageResource(R.drawable.safe_detail_down_ic);
						}
					});
			// Shown right after creation, so the first click opens the popup once the dictionary
			// has loaded.
			screeningPopup.show($(R.id.safe_statistical_screening_layout), 
					TextUtils.equals("jal", statisticType) ? 2 : 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safe_statistical_type_text:
			// Anchored to the screening layout; the arrow turns up here and the dismiss listener
			// from initView turns it back down.
			typePopup.show($(R.id.safe_statistical_screening_layout));
			safe_statistical_type_ic
					.setImageResource(R.drawable.safe_detail_up_ic);
			break;
		case R.id.safe_statistical_screening_text:
			// The up arrow is set even on a first click that only starts the dictionary request.
			// The matching reset is attached when the popup is created.
			getScreeningData();
			safe_statistical_screening_ic
					.setImageResource(R.drawable.safe_detail_up_ic);
			break;

		default:
			break;
		}
	}

	/**
	 * 切换视图显示内容
	 * @param safePageViewContentEnum
	 */
	private void changeViewContent(
			SafePageViewContentEnum safePageViewContentEnum) {
		
		// Each state sets all three areas, so the result does not depend on the previous state;
		// EMPTY hides all three.
		switch (safePageViewContentEnum) {
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_statistical_content_layout.setVisibility(View.VISIBLE);
			break;
		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			safe_statistical_content_layout.setVisibility(View.GONE);
			break;
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_statistical_content_layout.setVisibility(View.GONE);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			safe_statistical_content_layout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * Attached to both the header layout and the ListView. The header's HorizontalScrollView is
	 * looked up again on every event.
	 */
	class ListViewAndHeadViewTouchLinstener implements View.OnTouchListener {
		 @Override
		 public boolean onTouch(View v, MotionEvent event) {
		  // 将触摸事件转给列表头的横向滚动视图，使其同步滑动
		  HorizontalScrollView headSrcrollView = (HorizontalScrollView) safe_statistical_list_head
		    .findViewById(R.id.horizontalScrollView1);
		  // Feeds the same event to the header strip, so a horizontal drag on the list also moves
		  // the header.
		  headSrcrollView.onTouchEvent(event);
		  // Returning false leaves the event unconsumed, so the touched view still handles it
		  // itself, for example vertical list scrolling.
		  return false;
		 }
		}
}
