/*
 * Shows one hidden-danger record, fetched by id, as collapsible sections of label/value rows and
 * attachment entries. initView reads the intent extras, binds nine title bars to nine content
 * containers, gives the containers a shared scale LayoutTransition and starts the fetch. On
 * success parseJsonData builds an ordered map from category name to item or file lists, and
 * showView routes each category to showInfoView or showFileView, which append views to the
 * matching container. onClick toggles sections, retries after an error and opens the edit screen.
 * A successful SafeDetailEditResult with edit tag 4 empties every container and fetches the record
 * again.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description :安全管理 --> 隐患详情
 */

public class HiddenDangerDetailActivity extends SafeBaseActivity implements
		View.OnClickListener {

	/**
	 * Each content container below receives rows built at runtime and pairs with the
	 * RelativeLayout title bar after it. A click on that bar in onClick collapses or expands the
	 * container, and its arrow icon id follows the same prefix.
	 */
	private LinearLayout hiddenDanger_detail_yhjc_layout;
	private RelativeLayout hiddenDanger_detail_yhjc_title_layout;

	private LinearLayout hiddenDanger_detail_yhtb_layout;
	private RelativeLayout hiddenDanger_detail_yhtb_title_layout;

	private LinearLayout hiddenDanger_detail_fxpj_layout;
	private RelativeLayout hiddenDanger_detail_fxpj_title_layout;

	private LinearLayout hiddenDanger_detail_fxpj_fsdknx_layout;
	private RelativeLayout hiddenDanger_detail_fxpj_fsdknx_title_layout;

	private LinearLayout hiddenDanger_detail_fxpj_fxz_layout;
	private RelativeLayout hiddenDanger_detail_fxpj_fxz_title_layout;

	private LinearLayout hiddenDanger_detail_zgcs_layout;
	private RelativeLayout hiddenDanger_detail_zgcs_title_layout;

	private LinearLayout hiddenDanger_detail_file_layout;
	private RelativeLayout hiddenDanger_detail_file_title_layout;

	private LinearLayout hiddenDanger_detail_yhfc_layout;
	private RelativeLayout hiddenDanger_detail_yhfc_title_layout;

	private LinearLayout hiddenDanger_detail_fcfj_file_layout;
	private RelativeLayout hiddenDanger_detail_fcfj_file_title_layout;

	/**
	 * changeViewContent switches these two views together with the content layout, so exactly one
	 * of loading, error or content is visible, or none for EMPTY.
	 */
	private ImageView loadingView;
	private View errorPage;

	private Context context;
	/**
	 * Record id from the "objectId" extra. getMobileDangerYhById sends no request while it is
	 * empty, and the update button passes it on to the edit screen.
	 */
	private String objectId;
	/**
	 * Built by initAnim and shared by all nine containers. initAnim has to run before the
	 * setLayoutTransition calls in initView, otherwise the containers receive null.
	 */
	private LayoutTransition mTransition;

	/**
	 * One open flag per collapsible section, flipped only in onClick to choose between collapsing
	 * and expanding. Only the first section starts as open.
	 */
	private boolean isYhjcOpen = true;
	private boolean isYhtbOpen = false;
	private boolean isFxpjOpen = false;
	private boolean isFsdknxOpen = false;
	private boolean isFxzOpen = false;
	private boolean isZgcsOpen = false;
	private boolean isFileOpen = false;
	private boolean isYhfcOpen = false;
	private boolean isFcfjOpen = false;

	// 是否配置隐患复查，"0" 表示否
	private String isCheck;

	/**
	 * Keys are the "cateName" values in the order the server's "obj" array lists them. "附件" and
	 * "复查附件" map to SafeFileData lists and every other key maps to SafeDetailItemData lists, which
	 * is what the unchecked casts in showView rely on.
	 */
	private LinkedHashMap<String, Object> detailDataMap;
	/**
	 * Wraps detailDataMap so the update button can hand the parsed record to the edit screen. It
	 * stays null until a response has been parsed.
	 */
	private SafeDetailData detailData;

	/**
	 * When this extra equals "progress", the update button is hidden and showView also renders the
	 * "隐患复查" and "复查附件" categories.
	 */
	private String doName;

	/**
	 * Read from the "from_where" extra, default 0. At the end of showView, a value of 1 together
	 * with isCheck equal to "0" hides the update button.
	 */
	private int fromWhere = 0;

	/**
	 * Sets up the page and then starts the first fetch. Registering with EventBus here is paired
	 * with the unregister in onDestroy.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.hidden_danger_detail_layout);
		initTitleBar();
		setMidTxt("隐患详情");
		initAnim();
		context = this;
		EventBus.getDefault().register(this);
		objectId = getIntent().getStringExtra("objectId");
		doName = getIntent().getStringExtra("doName");
		fromWhere = getIntent().getIntExtra("from_where", 0);
		// The button is hidden here before any data arrives. showView can hide it later, but no
		// code path makes it visible again.
		if (TextUtils.equals("progress", doName)) {
			$(R.id.hiddenDanger_detail_update_btn).setVisibility(View.GONE);
		}

		loadingView = (ImageView) $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);

		hiddenDanger_detail_yhjc_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_yhjc_title_layout);
		hiddenDanger_detail_yhtb_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_yhtb_title_layout);
		hiddenDanger_detail_fxpj_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fxpj_title_layout);
		hiddenDanger_detail_fxpj_fsdknx_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fxpj_fsdknx_title_layout);
		hiddenDanger_detail_fxpj_fxz_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fxpj_fxz_title_layout);
		hiddenDanger_detail_zgcs_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_zgcs_title_layout);
		hiddenDanger_detail_file_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_file_title_layout);
		hiddenDanger_detail_yhfc_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_yhfc_title_layout);
		hiddenDanger_detail_fcfj_file_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fcfj_file_title_layout);

		hiddenDanger_detail_yhjc_title_layout.setOnClickListener(this);
		hiddenDanger_detail_yhtb_title_layout.setOnClickListener(this);
		hiddenDanger_detail_fxpj_title_layout.setOnClickListener(this);
		hiddenDanger_detail_fxpj_fsdknx_title_layout.setOnClickListener(this);
		hiddenDanger_detail_fxpj_fxz_title_layout.setOnClickListener(this);
		hiddenDanger_detail_zgcs_title_layout.setOnClickListener(this);
		hiddenDanger_detail_file_title_layout.setOnClickListener(this);
		hiddenDanger_detail_yhfc_title_layout.setOnClickListener(this);
		hiddenDanger_detail_fcfj_file_title_layout.setOnClickListener(this);

		hiddenDanger_detail_yhjc_layout = (LinearLayout) $(R.id.hiddenDanger_detail_yhjc_layout);
		hiddenDanger_detail_yhtb_layout = (LinearLayout) $(R.id.hiddenDanger_detail_yhtb_layout);
		hiddenDanger_detail_fxpj_layout = (LinearLayout) $(R.id.hiddenDanger_detail_fxpj_layout);
		hiddenDanger_detail_fxpj_fsdknx_layout = (LinearLayout) $(R.id.hiddenDanger_detail_fxpj_fsdknx_layout);
		hiddenDanger_detail_fxpj_fxz_layout = (LinearLayout) $(R.id.hiddenDanger_detail_fxpj_fxz_layout);
		hiddenDanger_detail_zgcs_layout = (LinearLayout) $(R.id.hiddenDanger_detail_zgcs_layout);
		hiddenDanger_detail_file_layout = (LinearLayout) $(R.id.hiddenDanger_detail_file_layout);
		hiddenDanger_detail_yhfc_layout = (LinearLayout) $(R.id.hiddenDanger_detail_yhfc_layout);
		hiddenDanger_detail_fcfj_file_layout = (LinearLayout) $(R.id.hiddenDanger_detail_fcfj_file_layout);

		// Because every container shares mTransition, the rows added later by showInfoView and
		// showFileView scale in, and rows removed by removeAllViews in onEventMainThread scale
		// out.
		hiddenDanger_detail_yhjc_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_yhtb_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_fxpj_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_fxpj_fsdknx_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_fxpj_fxz_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_zgcs_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_file_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_yhfc_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_fcfj_file_layout.setLayoutTransition(mTransition);

		$(R.id.html_error_refresh).setOnClickListener(this);
		$(R.id.hiddenDanger_detail_update_btn).setOnClickListener(this);

		// The fetch starts at once. The page keeps the layout's initial visibility until a
		// response or error calls changeViewContent.
		getMobileDangerYhById();
	}

	/**
	 * Description:根据id获取隐患详情数据
	 */
	private void getMobileDangerYhById() {
		// If the token or objectId is empty, nothing happens: no progress dialog is shown, no
		// request is sent and the view state is left unchanged.
		if (!TextUtils.isEmpty(Constants.token)
				&& !TextUtils.isEmpty(objectId)) {
			showProgressDialog("正在加载...");
			// The token is appended straight after the URL constant, followed by the record id and
			// a fixed flag. For an id of 42 the URL ends in "&id=42&flag=0".
			SafeNetRequest.netRequest(
					this,
					Constants.GET_MOBILE_DANGER_YH_BY_ID_URL + Constants.token
							+ "&id=" + objectId + "&flag=0",
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String result) {
							disssProgressDialog();
							try {
								JSONObject json = new JSONObject(result);
								// If "isSucc" is false, the server's "msg" is toasted and
								// changeViewContent is not called, so the page keeps whatever
								// state it was showing.
								if (json.optBoolean("isSucc")) {
									// Content is switched on before parsing. If parseJsonData then
									// fails, it switches the page to ERROR again, so a bad
									// response never leaves half-filled content with no error.
									changeViewContent(SafePageViewContentEnum.SUCCESS);
									parseJsonData(json);
								} else {
									ToastUtils.showOnBottom(
											json.optString("msg"),
											HiddenDangerDetailActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Reached when the result is not valid JSON. Parsing errors after
								// this point are caught inside parseJsonData instead.
								changeViewContent(SafePageViewContentEnum.ERROR);
							}
						}

						@Override
						public void onRequestError(String error) {
							// A transport failure shows the error page, whose refresh button leads
							// back into this method through onClick.
							changeViewContent(SafePageViewContentEnum.ERROR);
							disssProgressDialog();
						}
					});
		}
	}

	/**
	 * Description:页面展示状态改变
	 * 
	 * @param state 成功、失败、空、加载中
	 */
	private void changeViewContent(SafePageViewContentEnum state) {
		// Maps each state to the visibility of the loading image, the error page and the content
		// layout. LOADING is set only by the refresh button, and EMPTY is not used anywhere in
		// this class.
		switch (state) {
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			$(R.id.hiddenDanger_detail_content_layout).setVisibility(
					View.VISIBLE);
			break;
		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			$(R.id.hiddenDanger_detail_content_layout)
					.setVisibility(View.GONE);
			break;
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			$(R.id.hiddenDanger_detail_content_layout)
					.setVisibility(View.GONE);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			$(R.id.hiddenDanger_detail_content_layout)
					.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}

	/**
	 * Turns the "obj" array into detailDataMap, wraps it in detailData and renders it. Any
	 * exception here, including one thrown while rendering in showView, ends on the error page.
	 */
	private void parseJsonData(JSONObject json) {
		try {
			String jsonStr = json.toString();
			int len = json.toString().length();
			// The JSON is logged as two halves. For a 1001-character string, the first line holds
			// characters 0 to 499 and the second holds characters 500 to 1000.
			LogUtils.i("获取详情数据：" + jsonStr.substring(0, len / 2));
			LogUtils.i("获取详情数据："
					+ json.toString().substring((json.toString().length() / 2)));

			// A fresh map is made on every load, so categories from an earlier response do not
			// carry over after a reload.
			detailDataMap = new LinkedHashMap<String, Object>();

			// If "obj" is missing the array is null, the loop throws, and the catch below shows
			// the error page.
			JSONArray array = json.optJSONArray("obj");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.optJSONObject(i);
				// Only the two attachment categories are read as file lists. Any other category
				// name is read as label/value items, even ones showView never renders.
				if (!TextUtils.equals("附件", object.optString("cateName"))
						&& !TextUtils.equals("复查附件",
								object.optString("cateName"))) {
					Type itemDataLstType = new TypeToken<ArrayList<SafeDetailItemData>>() {
					}.getType();
					ArrayList<SafeDetailItemData> data = new Gson().fromJson(
							object.optString("list"), itemDataLstType);
					// If two entries share a cateName, the later list replaces the earlier one,
					// but the key keeps its first position in the LinkedHashMap order.
					detailDataMap.put(object.optString("cateName"), data);
				} else {
					Type fileDataLstType = new TypeToken<ArrayList<SafeFileData>>() {
					}.getType();
					ArrayList<SafeFileData> fileData = new Gson().fromJson(
							object.optString("list"), fileDataLstType);
					detailDataMap.put(object.optString("cateName"),
							fileData);
				}
			}
			detailData = new SafeDetailData();
			detailData.setDetailDataMap(detailDataMap);

			// showView runs inside this try. A null or malformed list that throws while rendering
			// is therefore also caught below.
			showView();
		} catch (Exception e) {
			e.printStackTrace();
			changeViewContent(SafePageViewContentEnum.ERROR);
		}
	}

	@SuppressWarnings("unchecked")
	private void showView() {
		// Walks the categories in server order. Each recognised key fills its own fixed container,
		// so the on-screen order comes from the layout and not from the response.
		Iterator<String> iterator = detailDataMap.keySet().iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (TextUtils.equals(key, "隐患检查")) {

				ArrayList<SafeDetailItemData> itemDataList = (ArrayList<SafeDetailItemData>) detailDataMap
						.get(key);
				// The last argument selects the value rules in showInfoView: 1 for "隐患检查", 2 for
				// "隐患填报", 3 for the three risk keys, 4 for "整改措施" and 5 for "隐患复查".
				showInfoView(itemDataList, R.layout.safe_detail_item_layout,
						hiddenDanger_detail_yhjc_layout, 1);

			} else if (TextUtils.equals(key, "隐患填报")) {
				// Only this section and the later ones are made visible here. "隐患检查" relies on its
				// layout default.
				$(R.id.hiddenDanger_detail_yhtb_content_layout).setVisibility(
						View.VISIBLE);
				ArrayList<SafeDetailItemData> itemDataList = (ArrayList<SafeDetailItemData>) detailDataMap
						.get(key);
				showInfoView(itemDataList, R.layout.safe_detail_item_layout,
						hiddenDanger_detail_yhtb_layout, 2);

			} else if (TextUtils.equals(key, "风险评估-后果")) {
				$(R.id.hiddenDanger_detail_fxpj_content_layout).setVisibility(
						View.VISIBLE);
				ArrayList<SafeDetailItemData> itemDataList = (ArrayList<SafeDetailItemData>) detailDataMap
						.get(key);
				// All three "风险评估" keys use type 3, so they share the same number/string and
				// highlight rules and differ only in target container.
				showInfoView(itemDataList, R.layout.safe_detail_item_layout,
						hiddenDanger_detail_fxpj_layout, 3);

			} else if (TextUtils.equals(key, "风险评估-发生的可能性")) {
				$(R.id.hiddenDanger_detail_fxpj_fsdknx_content_layout)
						.setVisibility(View.VISIBLE);
				ArrayList<SafeDetailItemData> itemDataList = (ArrayList<SafeDetailItemData>) detailDataMap
						.get(key);
				showInfoView(itemDataList, R.layout.safe_detail_item_layout,
						hiddenDanger_detail_fxpj_fsdknx_layout, 3);

			} else if (TextUtils.equals(key, "风险评估-风险值")) {
				$(R.id.hiddenDanger_detail_fxpj_fxz_content_layout)
						.setVisibility(View.VISIBLE);
				ArrayList<SafeDetailItemData> itemDataList = (ArrayList<SafeDetailItemData>) detailDataMap
						.get(key);
				showInfoView(itemDataList, R.layout.safe_detail_item_layout,
						hiddenDanger_detail_fxpj_fxz_layout, 3);

			} else if (TextUtils.equals(key, "整改措施")) {
				$(R.id.hiddenDanger_detail_zgcs_content_layout).setVisibility(
						View.VISIBLE);
				ArrayList<SafeDetailItemData> itemDataList = (ArrayList<SafeDetailItemData>) detailDataMap
						.get(key);
				showInfoView(itemDataList, R.layout.safe_detail_item_layout,
						hiddenDanger_detail_zgcs_layout, 4);

			} else if (TextUtils.equals(key, "附件")) {
				ArrayList<SafeFileData> fileDataList = (ArrayList<SafeFileData>) detailDataMap
						.get(key);
				// An empty or missing attachment list hides the whole attachment block instead of
				// showing an empty section.
				if (fileDataList != null && fileDataList.size() > 0) {
					$(R.id.hiddenDanger_detail_file_content_layout)
							.setVisibility(View.VISIBLE);
					showFileView(fileDataList, hiddenDanger_detail_file_layout);
				} else {
					$(R.id.hiddenDanger_detail_file_content_layout)
							.setVisibility(View.GONE);
				}
				
			} else if (TextUtils.equals(key, "隐患复查") && TextUtils.equals("progress",doName)) {
				// This branch and the next run only when doName is "progress". Otherwise the
				// review categories are parsed but never rendered.
				$(R.id.hiddenDanger_detail_yhfc_content_layout).setVisibility(
						View.VISIBLE);
				ArrayList<SafeDetailItemData> itemDataList = (ArrayList<SafeDetailItemData>) detailDataMap
						.get(key);
				showInfoView(itemDataList, R.layout.safe_detail_item_layout,
						hiddenDanger_detail_yhfc_layout, 5);
				
			} else if (TextUtils.equals(key, "复查附件") && TextUtils.equals("progress",doName)) {
				ArrayList<SafeFileData> fileDataList = (ArrayList<SafeFileData>) detailDataMap
						.get(key);
				if (fileDataList != null && fileDataList.size() > 0) {
					$(R.id.hiddenDanger_detail_fcfj_file_content_layout)
							.setVisibility(View.VISIBLE);
					showFileView(fileDataList, hiddenDanger_detail_fcfj_file_layout);
				} else {
					$(R.id.hiddenDanger_detail_fcfj_file_content_layout)
							.setVisibility(View.GONE);
				}
			}
		}
		
		// 未配置隐患复查时隐藏编辑按钮
        if (fromWhere == 1 && TextUtils.equals("0", isCheck)) {
        	// isCheck is still null when no rendered item had the id "isCheck". In that case the
        	// button keeps its current visibility.
        	$(R.id.hiddenDanger_detail_update_btn).setVisibility(View.GONE);
        }
	}

	/**
	 * Appends one horizontal row per visible item to mlayout: a right-aligned field name followed
	 * by the value. The type code decides whether the value comes from getText or getValue. Rows
	 * are only added, never replaced, so calling this twice on the same container duplicates the
	 * rows.
	 */
	@SuppressWarnings("deprecation")
	private void showInfoView(ArrayList<SafeDetailItemData> itemDataList,
			int layoutId, LinearLayout mlayout, final int type) {
		for (SafeDetailItemData itemData : itemDataList) {

			// Items of type "hidden" add no row and are skipped before the isCheck lookup. A
			// hidden "isCheck" item therefore never sets the field.
			if (TextUtils.equals("hidden", String.valueOf(itemData.getType())))
				continue;
			
			// Captured from whichever section contains it. The field is never reset, so a reload
			// without such an item keeps the previous value.
			if (TextUtils.equals("isCheck", itemData.getId())) {
				isCheck = itemData.getValue();
			}

			int padding = (int) this.getResources().getDimension(
					R.dimen.w_h_10);
			LinearLayout ll = new LinearLayout(this);
			ll.setBackgroundColor(Color.parseColor("#ffffff"));
			ll.setPadding(0, padding, 0, padding);
			ll.setGravity(Gravity.CENTER_VERTICAL);

			// 字段名
			TextView nameTv = new TextView(this);
			nameTv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			nameTv.setTextColor(getResources().getColor(R.color.color_313131));
			nameTv.setTextSize(16);
			nameTv.setPadding(0, 0, (int) this.getResources().getDimension(
					R.dimen.w_h_5), 0);
			nameTv.setText(itemData.getName());
			// The name column has a fixed width of w_h_170, so values across rows line up at the
			// same horizontal position.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) this.getResources().getDimension(R.dimen.w_h_170),
					LinearLayout.LayoutParams.WRAP_CONTENT);
			ll.addView(nameTv, params);

			// 字段值
			TextView valueTv = new TextView(this);
			valueTv.setTextColor(Color.parseColor("#313131"));
			valueTv.setTextSize(16);
			valueTv.setPadding((int) this.getResources().getDimension(
					R.dimen.w_h_5), 0, 0, 0);
			// getText is the default value for every row. The type checks below switch chosen
			// fields to getValue or to fixed text.
			valueTv.setText(itemData.getText());
			// 隐患检查显示检查人姓名
			if (type == 1 && TextUtils.equals("checkName", itemData.getId())) {
				valueTv.setText(itemData.getValue());
			}
			
			// 隐患填报 显示数据库值；状态显示 "现在"
			if (type == 2) {
				if (TextUtils.equals("yhDescript", itemData.getId())
						|| TextUtils.equals("qitaCs", itemData.getId())) {
					valueTv.setText(itemData.getValue());
				}
				
				if (TextUtils.equals("status", itemData.getId())) {
					valueTv.setText("现在");
				}
			}
			
			// 风险评估 显示数据库值
			if (type == 3) {
				// For risk rows, any item whose type is "number" or "string" shows getValue. Other
				// types keep getText.
				if (TextUtils.equals("number", itemData.getType())
						|| TextUtils.equals("string", itemData.getType())) {
					valueTv.setText(itemData.getValue());
				}

				// The fxz, fxdj and kzcl rows get the xian_bg background instead of white, which
				// sets them apart from the other risk rows.
				if (TextUtils.equals("fxz", itemData.getId())
						|| TextUtils.equals("fxdj", itemData.getId())
						|| TextUtils.equals("kzcl", itemData.getId())) {
					ll.setBackgroundColor(getResources().getColor(
							R.color.xian_bg));
				}

			}
			
			// 整改措施 显示数据库值、元
			if (type == 4) {
				// These six fields use the stored value. Every other field in "整改措施" keeps
				// getText.
				if (TextUtils.equals("dutyDep", itemData.getId())
						|| TextUtils.equals("zgwcDate", itemData.getId())
						|| TextUtils.equals("zgPerson", itemData.getId())
						|| TextUtils.equals("zgFee", itemData.getId())
						|| TextUtils.equals("xykzcsCs", itemData.getId())
						|| TextUtils.equals("memo", itemData.getId())) {
					valueTv.setText(itemData.getValue());
				}
			}
			
			// 隐患复查 显示数据库值
			if (type == 5) {
				// In the review section the logic is inverted: only "fcResult" shows getText, and
				// every other field shows getValue.
				if (TextUtils.equals("fcResult", itemData.getId())) {
					valueTv.setText(itemData.getText());
				} else {
					valueTv.setText(itemData.getValue());
				}
			}

			LinearLayout.LayoutParams param2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param2.setMargins(
					(int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);

			TextView tTv = null;
			// For "zgFee", the value gets weight 1 so it takes the remaining width, and a "元"
			// TextView is added after it at its natural width.
			if (TextUtils.equals("zgFee", itemData.getId())) {
				param2.weight = 1;
				tTv = new TextView(this.context);
				tTv.setText("元");
				tTv.setPadding(0, 0, (int) this.getResources().getDimension(
						R.dimen.mis_space_size), 0);
			}

			ll.addView(valueTv, param2);

			if (tTv != null) {
				LinearLayout.LayoutParams param3 = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ll.addView(tTv, param3);
			}

			// Each row gets a top margin of w_h_1 before it is added to the section container.
			LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param1.setMargins(0, (int) this.getResources().getDimension(
					R.dimen.w_h_1), 0, 0);
			mlayout.addView(ll, param1);
		}
	}

	/**
	 * Adds one inflated entry per attachment to mlayout, showing the lowercased file name and an
	 * icon chosen by its ending. Only entries whose fileType is "img" open a preview when tapped.
	 */
	private void showFileView(ArrayList<SafeFileData> fileDataList,
			LinearLayout mlayout) {
		for (final SafeFileData data : fileDataList) {
			View fileView = View.inflate(this,
					R.layout.safe_detail_file_item_layout, null);
			ImageView iconIv = (ImageView) $(fileView,
					R.id.safe_detail_file_item_img);
			TextView fileNameTv = (TextView) $(fileView,
					R.id.safe_detail_file_item_name);

			// The lowercased name is both matched and displayed. For example, "Plan.PDF" is shown
			// as "plan.pdf" and gets the PDF icon.
			String fileNameStr = data.getFileName().toLowerCase();
			fileNameTv.setText(fileNameStr);

			// The endings are matched without a dot, so any name ending in these letters matches.
			// Names that match none of the lists get the generic icon.
			if (fileNameStr.endsWith("docx") || fileNameStr.endsWith("doc")) {
				iconIv.setBackgroundResource(R.drawable.safe_file_doc_ic);
			} else if (fileNameStr.endsWith("xlsx")
					|| fileNameStr.endsWith("xls")) {
				iconIv.setBackgroundResource(R.drawable.safe_file_xls_ic);
			} else if (fileNameStr.endsWith("pptx")
					|| fileNameStr.endsWith("ppt")) {
				iconIv.setBackgroundResource(R.drawable.safe_file_ppt_ic);
			} else if (fileNameStr.endsWith("pdf")) {
				iconIv.setBackgroundResource(R.drawable.safe_file_pdf_ic);
			} else if (fileNameStr.endsWith("txt")) {
				iconIv.setBackgroundResource(R.drawable.safe_file_txt_ic);
			} else if (fileNameStr.endsWith("jpg") || fileNameStr.endsWith("jpeg")
					|| fileNameStr.endsWith("png") || fileNameStr.endsWith("bmp")) {
				iconIv.setBackgroundResource(R.drawable.safe_file_photo_ic);
			} else if (fileNameStr.endsWith("zip") || fileNameStr.endsWith("rar")
					|| fileNameStr.endsWith("7z") || fileNameStr.endsWith("lzh")
					|| fileNameStr.endsWith("tar.gz") || fileNameStr.endsWith("tar.xz")
					|| fileNameStr.endsWith("tar.bz2")) {
				iconIv.setBackgroundResource(R.drawable.safe_file_zip_ic);
			} else {
				iconIv.setBackgroundResource(R.drawable.safe_file_other_ic);
			}

			fileView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An image opens PreviewPhotoActivity with a one-element URL list and
					// "is_edit" set to false. Any other fileType only shows a toast saying the
					// format is not supported.
					if (TextUtils.equals("img", data.getFileType())) {
						ArrayList<String> imgList = new ArrayList<String>();
						String url = data.getFileUrl();
						imgList.add(url);
						startActivity(new Intent(context,PreviewPhotoActivity.class)
							.putExtra("is_edit", false)
							.putStringArrayListExtra("oldImgList", imgList));
					} else {
						Toast.makeText(context, "格式不支持，请到PC端查看",
								Toast.LENGTH_SHORT).show();
					}
				}
			});
			mlayout.addView(fileView);
		}
	}

	/**
	 * Each title bar toggles its section using that section's open flag. Collapsing scales Y from
	 * 1 to 0 over 500 ms and sets the arrow icon down. Expanding scales from 0 to 1 at the default
	 * duration and sets it up.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hiddenDanger_detail_yhjc_title_layout:
			if (isYhjcOpen) {
				ObjectAnimator
						.ofFloat(
								hiddenDanger_detail_yhjc_layout,
								"scaleY",
								1.0f,
								0.0f)
						.setDuration(500).start();
				// Visibility changes right after the animator starts, without waiting for it to
				// finish.
				hiddenDanger_detail_yhjc_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				// The flag is updated last and is the only record of the section's state. The next
				// click reads it instead of the view's visibility.
				isYhjcOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_yhjc_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_yhjc_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isYhjcOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_file_title_layout:
			if (isFileOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_file_layout, "scaleY",
								1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_file_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				isFileOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_file_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_file_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isFileOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_fcfj_file_title_layout:
			if (isFcfjOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_fcfj_file_layout, "scaleY",
								1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_fcfj_file_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_fcfj_file_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				isFcfjOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fcfj_file_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_fcfj_file_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_fcfj_file_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isFcfjOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_yhfc_title_layout:
			if (isYhfcOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_yhfc_layout, "scaleY",
								1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_yhfc_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_yhfc_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				isYhfcOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_yhfc_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_yhfc_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_yhfc_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isYhfcOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_yhtb_title_layout:
			if (isYhtbOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_yhtb_layout, "scaleY",
								1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_yhtb_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				isYhtbOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_yhtb_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_yhtb_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isYhtbOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_fxpj_title_layout:
			if (isFxpjOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_fxpj_layout, "scaleY",
								1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_fxpj_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				isFxpjOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_fxpj_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isFxpjOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_fxpj_fxz_title_layout:
			if (isFxzOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_fxpj_fxz_layout, "scaleY",
								1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				isFxzOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fxz_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isFxzOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_fxpj_fsdknx_title_layout:
			if (isFsdknxOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout,
								"scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_fxpj_fsdknx_ic)
						.setBackgroundResource(R.drawable.ers_detail_down_ic);
				isFsdknxOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_fxpj_fsdknx_ic)
						.setBackgroundResource(R.drawable.ers_detail_up_ic);
				isFsdknxOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_zgcs_title_layout:
			if (isZgcsOpen) {
				ObjectAnimator
						.ofFloat(hiddenDanger_detail_zgcs_layout, "scaleY",
								1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_zgcs_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(
						R.drawable.ers_detail_down_ic);
				isZgcsOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_zgcs_layout,
						"scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_zgcs_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(
						R.drawable.ers_detail_up_ic);
				isZgcsOpen = true;
			}
			break;
		// Switches to the loading state before fetching again; a successful fetch switches back
		// to the content state.
		case R.id.html_error_refresh:
			changeViewContent(SafePageViewContentEnum.LOADING);
			getMobileDangerYhById();
			break;
		// detailData is null if no response has been parsed yet. A later refresh is triggered by
		// onEventMainThread, not by returning from this screen.
		case R.id.hiddenDanger_detail_update_btn:
			startActivity(new Intent(context, HiddenDangerEditActivity.class)
					.putExtra("detailData", detailData).putExtra("objectId",
							objectId));
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the LayoutTransition shared by all section containers: children scale Y from 0 to 1
	 * when added and from 1 to 0 when removed.
	 */
	@SuppressLint("NewApi")
	private void initAnim() {
		mTransition = new LayoutTransition();

		// The animator is created without a target. LayoutTransition supplies the appearing or
		// disappearing child each time it runs.
		ObjectAnimator showAniamtor = ObjectAnimator
				.ofFloat(null, "scaleY", 0, 1).setDuration(
						mTransition.getDuration(LayoutTransition.APPEARING));
		showAniamtor.addListener(new AnimatorListenerAdapter() {

			// scaleY is reset to 1 at the end so the child is left at full height after the
			// animation.
			@Override
			public void onAnimationEnd(Animator animation) {
				((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1);

			}
		});
		mTransition.setAnimator(LayoutTransition.APPEARING, showAniamtor);

		// The disappearing animator also takes the APPEARING duration, so both directions run for
		// the same length of time.
		ObjectAnimator hideAnimator = ObjectAnimator.ofFloat(null, "scaleY", 1,
				0).setDuration(
				mTransition.getDuration(LayoutTransition.APPEARING));
		hideAnimator.addListener(new AnimatorListenerAdapter() {

			// Resetting scaleY to 1 means a removed view is not left flattened at scale 0.
			@Override
			public void onAnimationEnd(Animator animation) {
				((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1);
			}
		});

		mTransition.setAnimator(LayoutTransition.DISAPPEARING, hideAnimator);

	}

	/**
	 * Handles SafeDetailEditResult events on the main thread. Only a non-null, successful result
	 * with edit tag 4 triggers a reload; every other event is just logged.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SafeDetailEditResult res) {
		LogUtils.i("SafeDetailActivity --->> onEventMainThread");
		if (res != null && res.isResult()) {
			if (res.getEditTag() == 4) {
				// All nine containers are emptied before the fetch, because showInfoView and
				// showFileView only append. Skipping this would show every row twice after the
				// reload.
				hiddenDanger_detail_yhjc_layout.removeAllViews();
				hiddenDanger_detail_yhtb_layout.removeAllViews();
				hiddenDanger_detail_fxpj_layout.removeAllViews();
				hiddenDanger_detail_fxpj_fsdknx_layout.removeAllViews();
				hiddenDanger_detail_fxpj_fxz_layout.removeAllViews();
				hiddenDanger_detail_zgcs_layout.removeAllViews();
				hiddenDanger_detail_file_layout.removeAllViews();
				hiddenDanger_detail_yhfc_layout.removeAllViews();
				hiddenDanger_detail_fcfj_file_layout.removeAllViews();
				getMobileDangerYhById();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before the superclass teardown so no edit-result event reaches this activity
		// after it is destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
