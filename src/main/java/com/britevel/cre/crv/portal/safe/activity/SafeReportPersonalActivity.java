/*
 * Collects an employee accident report through a form and posts it to the server. Most choice
 * fields are filled from server dictionary lists, which are cached in spinnerMap by category name.
 * Each pick is stored in chooseMap under a local key. On start the screen adds one person block
 * and fetches all dictionary categories. The accident-cause list is fetched on first use, and the
 * occurrence place is fetched as a three-level chain (BU, city, store) steered by spinnerEnum.
 * Submitting runs checkInput and getItemParamsString, then submitFault, which uploads any images
 * first (step 1) and re-enters itself to post the form (step 2).
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.task.FaultApplyUploadImageTask;
import com.britevel.cre.crv.portal.safe.task.ITaskCallbackListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.util.SafeReportSpinnerEnum;
import com.britevel.cre.crv.portal.safe.view.SafeReportChooseDialog;
import com.britevel.cre.crv.portal.safe.view.SafeReportChooseDialog.OnReportDialogItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 安全中心--事故上报-员工事故上报
 */
public class SafeReportPersonalActivity extends SafeBaseActivity implements
		OnClickListener {
	/**
	 * Scroll container holding the whole form; changeViewContent shows or hides it alongside the
	 * loading and error views.
	 */
	private ScrollView safe_report_personal_content;
	/**
	 * Holds one inflated block per injured person; getItemParamsString reads its children in
	 * display order, so the order of blocks is the order of values sent.
	 */
	private LinearLayout safe_report_personal_item_layout;
	/**
	 * Fields with click listeners act as choice buttons that open dialogs instead of taking typed
	 * input; the amount, contact person and phone fields are typed.
	 */
	private EditText safe_report_personal_yglb_et, safe_report_personal_amount_et,
			safe_report_personal_sgdd_et, safe_report_personal_sgjb_et,
			safe_report_personal_fssj_et, safe_report_personal_lxr_et,
			safe_report_personal_phone_et, safe_report_personal_sgxz_et,
			safe_report_personal_sgyy_et, safe_report_personal_fsdd_et;
	/**
	 * Container that loadSelectImgLayout clears and refills with thumbnails plus an add button.
	 */
	private LinearLayout safe_report_personal_file_layout;
	private ImageView safe_report_personal_file_add_iv;
	private Button safe_report_personal_item_add_btn,
			safe_report_personal_submit;

	/**
	 * Shared dialog for single-field and first-level choices. It is built once with one listener,
	 * and later calls only swap its list, so that listener decides what a pick means by reading
	 * spinnerEnum at click time.
	 */
	private SafeReportChooseDialog chooseDialog;
	private DatePickerDialog dateDialog;
	/**
	 * Chosen accident time in milliseconds; 0 means nothing chosen yet, which makes the date
	 * dialog open at its default time instead of the last pick.
	 */
	private long selectDateLong = 0;
	/**
	 * Local paths of chosen images, capped at 5 by the selector count. The list is replaced as a
	 * whole when the selector returns (request 2), and shortened when the preview screen returns
	 * deletions (request 3).
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Rebuilt from scratch on every thumbnail refresh.
	 */
	private List<ImageView> mImageViews;

	/**
	 * Says which field the next dialog pick belongs to. It is shared by the cascading dialogs and
	 * by the asynchronous place requests, so it must be set before showSpinnerDialog or
	 * getFSDDData is called.
	 */
	private SafeReportSpinnerEnum spinnerEnum;
	// 下拉框选择的数据
	private Map<String, List<SafeReportChooseItemData>> spinnerMap;
	// 所有选择数据
	private Map<String, SafeReportChooseItemData> chooseMap;
	// 保存图片上传成功的url地址
	private List<SafeFileData> fileUrlList;
	/**
	 * 1 means upload images before posting, 2 means post directly. The submit confirmation sets it
	 * from imageList, and uploadImage switches it to 2 after a successful upload.
	 */
	private int submitStep = 1;
	/**
	 * Person block views; a block's delete icon removes it from here and from the layout.
	 */
	private List<View> itemViews = new ArrayList<View>();

	/**
	 * Per-person values joined by getItemParamsString, with each value preceded by ';'. For
	 * example, names A and B give ";A;B", which submitFault trims with substring(1) to "A;B".
	 */
	StringBuffer gzSB, nameSB, xbSB, idSB;

	// http请求失败页面
	private View errorPage;
	private ImageView loadingView;
	private ImageButton html_error_refresh;

	/**
	 * Sent as the accdType query parameter when fetching the accident-cause list.
	 */
	private final String ACCD_TYPE = "yg_accd_cause";

	/**
	 * These keys match cateName values from the dictionary response, and the same key is used for
	 * a field's list in spinnerMap and for its chosen item in chooseMap.
	 */
	private final String YGLB_KEY = "rep_category";
	private final String SGDD_KEY = "accd_address";
	private final String SGJB_KEY = "accd_lev";
	private final String SGXZ_1_KEY = "is_duty";
	private final String SGXZ_2_KEY = "is_on_business";

	/**
	 * SGYY_KEY holds the separately fetched two-level cause list; SGYY_1_KEY and SGYY_2_KEY hold
	 * the chosen first-level item and sub-item in chooseMap.
	 */
	private final String SGYY_KEY = "sgyy";
	private final String SGYY_1_KEY = "sgyy_1";
	private final String SGYY_2_KEY = "sgyy_2";

	/**
	 * The three list keys hold the BU, city and store lists in spinnerMap, each overwritten on
	 * every fetch for that level. The numbered keys hold the three chosen items in chooseMap.
	 */
	private final String FSDD_BU_KEY = "fsdd_bu";
	private final String FSDD_CITY_KEY = "fsdd_city";
	private final String FSDD_STORE_KEY = "fsdd_store";
	private final String FSDD_1_KEY = "fsdd_1";
	private final String FSDD_2_KEY = "fsdd_2";
	private final String FSDD_3_KEY = "fsdd_3";

	/**
	 * Binds views, wires click handlers and the date dialog, adds the first person block, then
	 * starts loading the dictionaries behind a progress dialog.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.safe_report_personal_layout);
		initTitleBar();
		setMidTxt("上报员工事故");
		safe_report_personal_content = $(R.id.safe_report_personal_content);
		safe_report_personal_item_layout = $(R.id.safe_report_personal_item_layout);
		
		safe_report_personal_yglb_et = $(R.id.safe_report_personal_yglb_et);
		safe_report_personal_yglb_et.setOnClickListener(this);
		
		safe_report_personal_amount_et = $(R.id.safe_report_personal_amount_et);
		safe_report_personal_sgdd_et = $(R.id.safe_report_personal_sgdd_et);
		safe_report_personal_sgdd_et.setOnClickListener(this);
		
		safe_report_personal_sgjb_et = $(R.id.safe_report_personal_sgjb_et);
		safe_report_personal_sgjb_et.setOnClickListener(this);
		
		safe_report_personal_fssj_et = $(R.id.safe_report_personal_fssj_et);
		safe_report_personal_fssj_et.setOnClickListener(this);
		
		safe_report_personal_lxr_et = $(R.id.safe_report_personal_lxr_et);
		safe_report_personal_phone_et = $(R.id.safe_report_personal_phone_et);
		
		safe_report_personal_sgxz_et = $(R.id.safe_report_personal_sgxz_et);
		safe_report_personal_sgxz_et.setOnClickListener(this);
		
		safe_report_personal_sgyy_et = $(R.id.safe_report_personal_sgyy_et);
		safe_report_personal_sgyy_et.setOnClickListener(this);
		
		safe_report_personal_fsdd_et = $(R.id.safe_report_personal_fsdd_et);
		safe_report_personal_fsdd_et.setOnClickListener(this);
		
		safe_report_personal_file_layout = $(R.id.safe_report_personal_file_layout);
		safe_report_personal_file_add_iv = $(R.id.safe_report_personal_file_add_iv);
		safe_report_personal_file_add_iv.setOnClickListener(this);
		
		safe_report_personal_item_add_btn = $(R.id.safe_report_personal_item_add_btn);
		safe_report_personal_item_add_btn.setOnClickListener(this);
		
		safe_report_personal_submit = $(R.id.safe_report_personal_submit);
		safe_report_personal_submit.setOnClickListener(this);
		
		loadingView = $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
		// The refresh button on the error page only switches the page to its loading state.
		html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
		html_error_refresh
				.setOnClickListener(new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						changeViewContent(SafePageViewContentEnum.LOADING);
					}
				});

		// One date dialog is reused for the whole screen, starting at the current time. Its
		// callback stores the raw timestamp for reopening and writes the formatted date that is
		// later submitted as accdTime.
		dateDialog = new DatePickerDialog(SafeReportPersonalActivity.this,
				System.currentTimeMillis());
		dateDialog
				.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
					@Override
					public void OnDateTimeSet(AlertDialog dialog, long date) {
						LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
						selectDateLong = date;
						safe_report_personal_fssj_et.setText(DateTimePicker
								.formatDate2(selectDateLong));
					}
				});
		//增加一个填写信息布局
		addPersonalMessageView();
		// Dismissed by every callback path of getChooseData.
		showProgressDialog("加载中...");
		getChooseData();
	}

	/**
	 * Fetches every dictionary category in one request. If isSucc is "true" the lists go into
	 * spinnerMap. A server error, a parse error or a request failure shows a toast and finishes
	 * the screen. The outer catch only hides the progress dialog.
	 */
	private void getChooseData() {
		try {
			SafeNetRequest.netRequest(this, Constants.SAFE_GET_DICT_INFO_URL + Constants.token, new SafeNetResponseListener(){

				@Override
				public void onRequestSuccess(String response) {
					LogUtils.i("获取下拉选项响应数据：" + response);
					disssProgressDialog();
					try {
						JSONObject object = new JSONObject(response);
						// isSucc is compared as the string "true", so a missing field counts as
						// failure.
						if (TextUtils.equals("true", object.optString("isSucc"))) {
							parseJsonData(object);
						} else {
							ToastUtils.showOnBottom(object.optString("msg"),
									SafeReportPersonalActivity.this);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错",
								SafeReportPersonalActivity.this);
						finish();
					}
				}

				@Override
				public void onRequestError(String response) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错",
							SafeReportPersonalActivity.this);
					finish();
				}
				
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Expects "obj" to be an array of entries with cateName and list. Each list is parsed by Gson
	 * into choice items and stored under its cateName, replacing any earlier list of that name.
	 * For example, an entry with cateName "gender" becomes spinnerMap.get("gender"), which the
	 * person blocks use.
	 */
	private void parseJsonData(JSONObject object) {
		LogUtils.i("上报所有下拉数据：" + object.toString());
		JSONArray array = object.optJSONArray("obj");
		if (spinnerMap == null)
			spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
		for(int i = 0; i < array.length(); i++) {
			JSONObject o = array.optJSONObject(i);
			String cateName = o.optString("cateName");
			Type type = new TypeToken<List<SafeReportChooseItemData>>() {
			}.getType();
			Gson gson = new Gson();
			List<SafeReportChooseItemData> list = gson.fromJson(o.optString("list"), type);
			spinnerMap.put(cateName, list);
		}
	}

	/**
	 * Routes clicks. Each choice field hides the keyboard, sets spinnerEnum and then opens its
	 * dialog or fetches its list.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safe_report_personal_file_add_iv:// 图片
			// The current imageList is passed as the preselection, and the result comes back under
			// request code 2 in onActivityResult.
			MultiImageSelector.create().showCamera(true).count(5)
					.origin(imageList)
					.start(SafeReportPersonalActivity.this, 2);
			break;
		case R.id.safe_report_personal_fsdd_et:// 发生地点
			hideSoftInput();
			// The place chain always restarts at the BU level. The BU list is fetched once and
			// then reused, while the city and store lists are refetched for each parent pick.
			spinnerEnum = SafeReportSpinnerEnum.FSDD_1;
			if (spinnerMap.containsKey(FSDD_BU_KEY))
				showSpinnerDialog(spinnerMap.get(FSDD_BU_KEY));
			else 
				getFSDDData(Constants.SAFE_GET_BU_URL + Constants.token);
			break;
		case R.id.safe_report_personal_fssj_et:// 发生时间
			hideSoftInput();
			// The isShowing guard stops a second tap from reopening a dialog that is already
			// visible.
			if (!dateDialog.isShowing()) {
				if (selectDateLong == 0)
					dateDialog.show();
				else
					dateDialog.show(selectDateLong);
			}
			break;
		case R.id.safe_report_personal_item_add_btn:// 增加人员
			addPersonalMessageView();
			break;
		case R.id.safe_report_personal_sgdd_et:// 事故地点
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGDD;
			showSpinnerDialog(spinnerMap.get(SGDD_KEY));
			break;
		case R.id.safe_report_personal_sgjb_et:// 事故级别
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGJB;
			showSpinnerDialog(spinnerMap.get(SGJB_KEY));
			break;
		case R.id.safe_report_personal_sgxz_et:// 事故性质
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGXZ_1;
			showSpinnerDialog(spinnerMap.get(SGXZ_1_KEY));
			break;
		case R.id.safe_report_personal_sgyy_et:// 事故原因
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
			if (spinnerMap.containsKey(SGYY_KEY))
				showSpinnerDialog(spinnerMap.get(SGYY_KEY));
			else 							
				getSGYYSpinnerData();
			break;
		case R.id.safe_report_personal_submit:// 提交上报
			SubmitDialog submitDialog = new SubmitDialog(SafeReportPersonalActivity.this, "温馨提示",
					"请确认是否进行提交?", "确定", "取消") {
				@Override
				public void onOkClick() {
					// checkInput runs first. getItemParamsString both validates the person blocks
					// and builds the buffers that step 2 reads, so it must succeed before
					// submitFault runs.
					if (checkInput() && getItemParamsString()) {
						if (imageList.size()>0) {
							submitStep = 1;
						}else{
							submitStep = 2;
						}
						submitFault();
					}
				}
			};
			submitDialog.showSubmitDialog();
			break;
		case R.id.safe_report_personal_yglb_et:// 员工类别
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.YGLB;
			showSpinnerDialog(spinnerMap.get(YGLB_KEY));
			break;
		default:
			break;
		}
	}

	/**
	 * Inflates one person block. In the first block the delete icon is hidden, so that block
	 * cannot remove itself. Work type and gender each open a new dialog per tap and show the
	 * picked item's dictName; getItemParamsString later maps that name back to its dictValue.
	 */
	private void addPersonalMessageView() {
		final View itemView = LayoutInflater.from(this).inflate(
				R.layout.safe_report_personal_item_layout, null);
		// The child count is 0 only while the first block is being added.
		if (safe_report_personal_item_layout.getChildCount()==0) 
			$(itemView, R.id.safe_report_personal_item_delete_ic).setVisibility(View.GONE);
		$(itemView, R.id.safe_report_personal_item_delete_ic).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					itemViews.remove(itemView);
					safe_report_personal_item_layout.removeView(itemView);
				}
			});
		final EditText gz_edittext = $(itemView, R.id.safe_report_personal_item_gz_et);
		gz_edittext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SafeReportChooseDialog(SafeReportPersonalActivity.this, spinnerMap.get("work_type"), new OnReportDialogItemClickListener() {
					
					@Override
					public void onReportDialogItemClick(int position, String str) {
						LogUtils.i("onReportDialogItemClick");
						gz_edittext.setText(spinnerMap.get("work_type").get(position).getDictName());
					}
				}).show();
			}
		});
		final EditText xb_edittext = $(itemView, R.id.safe_report_personal_item_xb_et);
		xb_edittext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new SafeReportChooseDialog(SafeReportPersonalActivity.this, spinnerMap.get("gender"), new OnReportDialogItemClickListener() {
					
					@Override
					public void onReportDialogItemClick(int position, String str) {
						LogUtils.i("onReportDialogItemClick");
						xb_edittext.setText(spinnerMap.get("gender").get(position).getDictName());
					}
				}).show();
			}
		});
		safe_report_personal_item_layout.addView(itemView);
	}

	/**
	 * Fetches the two-level cause list filtered by ACCD_TYPE, stores it under SGYY_KEY without
	 * checking isSucc, and opens it at once. Later taps reuse the cached list. A request failure
	 * only dismisses the progress dialog.
	 */
	private void getSGYYSpinnerData() {
		try {
			showProgressDialog("加载中...");
			String url = Constants.SAFE_GET_DICT_REASON_URL + Constants.token
					+ "&accdType=" + ACCD_TYPE;
			LogUtils.i("safe请求接口地址：" + url);
			SafeNetRequest.netRequest(this, url, new SafeNetResponseListener(){

				@Override
				public void onRequestSuccess(String response) {
					LogUtils.i("事故类别响应数据：" + response);
					disssProgressDialog();
					try {
						JSONObject object = new JSONObject(response);
						if (spinnerMap == null)
							spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
						Type type = new TypeToken<List<SafeReportChooseItemData>>() {
						}.getType();
						Gson gson = new Gson();
						spinnerMap.put(SGYY_KEY, gson.fromJson(object.optString("obj"), type));
						// Set again so the dialog's picks go to the cause branch even if another
						// field was tapped while the request was pending.
						spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
						showSpinnerDialog(spinnerMap.get(SGYY_KEY));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestError(String response) {
					disssProgressDialog();
				}
			});
		} catch (Exception e) {
		}
	}

	/**
	 * Shared by all three place levels; the caller builds the URL with the parent ids. A failure
	 * only shows a message, so the form keeps what was entered.
	 */
	private void getFSDDData(String url) {
		try {
			showProgressDialog("加载中...");
			SafeNetRequest.netRequest(this, url, new SafeNetResponseListener(){

				@Override
				public void onRequestSuccess(String response) {
					disssProgressDialog();
					try {
						JSONObject object = new JSONObject(response);
						if (TextUtils.equals("true", object.optString("isSucc"))) {
							parseFSDDData(object);
						} else {
							ToastUtils.showOnBottom(object.optString("msg"),
									SafeReportPersonalActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错",
								SafeReportPersonalActivity.this);
					}
				}

				@Override
				public void onRequestError(String response) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错",
							SafeReportPersonalActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Chooses the level by spinnerEnum when the response arrives, stores the "obj" list under that
	 * level's key and shows it. If spinnerEnum is none of the three place levels, the response is
	 * parsed but not used.
	 */
	private void parseFSDDData(JSONObject object) {
		LogUtils.i("获取发生地点选项响应数据：" + object.toString());
		if (spinnerMap == null)
			spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
		Type type = new TypeToken<List<SafeReportChooseItemData>>() {
		}.getType();
		Gson gson = new Gson();
		if (spinnerEnum == SafeReportSpinnerEnum.FSDD_1) {
			spinnerMap.put(FSDD_BU_KEY, gson.fromJson(object.optString("obj"), type));
			showSpinnerDialog(spinnerMap.get(FSDD_BU_KEY));
		}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_2){
			spinnerMap.put(FSDD_CITY_KEY, gson.fromJson(object.optString("obj"), type));
			showSpinnerDialog(spinnerMap.get(FSDD_CITY_KEY));
		}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_3){
			spinnerMap.put(FSDD_STORE_KEY, gson.fromJson(object.optString("obj"), type));
			showSpinnerDialog(spinnerMap.get(FSDD_STORE_KEY));
		}
	}

	/**
	 * A null or empty list only shows a toast, so the pick state stays unchanged.
	 */
	private void showSpinnerDialog(List<SafeReportChooseItemData> data) {
		if (data == null || data.size()==0) {
			ToastUtils.showOnBottom("未获取到数据", SafeReportPersonalActivity.this);
			return ;
		}
		if (chooseDialog == null) {
			chooseDialog = new SafeReportChooseDialog(
					SafeReportPersonalActivity.this, data,
					new OnReportDialogItemClickListener() {
						
						@Override
						public void onReportDialogItemClick(int position, String chooseString) {
							// The nature-of-accident choice has two steps. The first pick is
							// remembered by index, and then a separate dialog shows the
							// is_on_business list; only that second pick fills the field and
							// chooseMap through spinnerSelect.
							if (spinnerEnum == SafeReportSpinnerEnum.SGXZ_1) {
								//选择事故性质
						        if (chooseMap == null) 
						        	chooseMap = new HashMap<String, SafeReportChooseItemData>();
								// Index into the is_duty list, kept so the field text and chooseMap
								// can later combine both picks.
								spinnerSGXZStep_1 = position;
								spinnerEnum = SafeReportSpinnerEnum.SGXZ_2;
								if(spinnerMap.get(SGXZ_2_KEY) == null || spinnerMap.get(SGXZ_2_KEY).size()==0)
								{
									ToastUtils.showOnBottom("未获取到数据", SafeReportPersonalActivity.this);
									return ;
								}
								new SafeReportChooseDialog(SafeReportPersonalActivity.this, spinnerMap.get(SGXZ_2_KEY), new OnReportDialogItemClickListener() {
									
									@Override
									public void onReportDialogItemClick(int position, String chooseString) {
										LogUtils.i("onReportDialogItemClick");
										//选择事故性质2级联动
										spinnerSGXZStep_2 = position;
										spinnerSelect(spinnerEnum, position, chooseString);
									}
								}).show();
							}else if(spinnerEnum == SafeReportSpinnerEnum.SGYY_1){
								//选择事故原因  判断是否有2级联动数据
								spinnerSGYYStep_1 = position;
								// When the chosen cause has no sublist, it completes as a
								// single-level pick. Otherwise a second dialog shows its children.
								// For example, if the item at index 2 has three children,
								// spinnerEnum moves to SGYY_2 and those three are shown.
								if (spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList()==null || 
										spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().size()==0) {
									spinnerSelect(spinnerEnum, position, chooseString);
									return ;
								}
								spinnerEnum = SafeReportSpinnerEnum.SGYY_2;
								new SafeReportChooseDialog(SafeReportPersonalActivity.this, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList(), 
										new OnReportDialogItemClickListener() {
											
											@Override
											public void onReportDialogItemClick(int position, String chooseString) {
												LogUtils.i("onReportDialogItemClick");
												// Ignores the pick if spinnerEnum was changed by
												// another field in the meantime.
												if (spinnerEnum == SafeReportSpinnerEnum.SGYY_2) {
													//选择事故原因2级联动
													spinnerSGYYStep_2 = position;
													spinnerSelect(spinnerEnum, position, chooseString);
												}
											}
										}).show();
							}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_1){
								//选择发生地点 BU
								spinnerFSDDStep_1 = position;
								// After a BU pick the chain moves to city level and fetches the
								// cities for that BU's value; the response reopens the shared
								// dialog with the city list.
								spinnerEnum = SafeReportSpinnerEnum.FSDD_2;
								//获取发生地点 市  二级联动
								getFSDDData(Constants.SAFE_GET_CITY_URL + Constants.token
										+ "&buId=" + spinnerMap.get(FSDD_BU_KEY).get(position).getValue());
							}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_2){
								//选择发生地点三级联动
								spinnerFSDDStep_2 = position;
								// The store request needs both parent ids, so the BU id is taken
								// from the index remembered at level 1.
								spinnerEnum = SafeReportSpinnerEnum.FSDD_3;
								//获取地点第三级 门店
								getFSDDData(Constants.SAFE_GET_STORE_URL + Constants.token
										+ "&buId=" + spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getValue() 
										+ "&cityId=" + spinnerMap.get(FSDD_CITY_KEY).get(position).getValue());
							}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_3){
								//选择发生地点
								spinnerFSDDStep_3 = position;
								// Only the store pick completes the place; the earlier levels just
								// start the next fetch.
								spinnerSelect(spinnerEnum,  position, chooseString);
							}else
								spinnerSelect(spinnerEnum,  position, chooseString);
						}
					});
		} else {
			// Reuses the existing dialog; only its items change, and the original listener stays
			// in place.
			chooseDialog.setStringList(data);
		}
		chooseDialog.show();
	}

	/**
	 * Writes the field text and records the chosen items in chooseMap for the given level. Row
	 * positions are looked up again in spinnerMap, so the list under each key must not have
	 * changed between showing it and the pick. The parameter hides the field of the same name.
	 */
	private void spinnerSelect(SafeReportSpinnerEnum spinnerEnum, int position,
			String chooseString) {
		if (chooseMap == null) 
			chooseMap = new HashMap<String, SafeReportChooseItemData>();
		switch (spinnerEnum) {
		case YGLB:
			safe_report_personal_yglb_et.setText(chooseString);
			chooseMap.put(YGLB_KEY, spinnerMap.get(YGLB_KEY).get(position));
			break;
		case SGDD:
			safe_report_personal_sgdd_et.setText(chooseString);
			chooseMap.put(SGDD_KEY, spinnerMap.get(SGDD_KEY).get(position));
			break;
		case SGJB:
			safe_report_personal_sgjb_et.setText(chooseString);
			chooseMap.put(SGJB_KEY, spinnerMap.get(SGJB_KEY).get(position));
			break;
		case SGXZ_1:
			// Nothing is done here because the first-level nature pick is stored together with the
			// second one under SGXZ_2.
			break;
		case SGXZ_2:
			// The text joins both names with a comma, for example "X,Y"; both keys are added
			// here.
			safe_report_personal_sgxz_et.setText(spinnerMap.get(SGXZ_1_KEY).get(spinnerSGXZStep_1).getDictName() + 
					"," + spinnerMap.get(SGXZ_2_KEY).get(spinnerSGXZStep_2).getDictName());
			chooseMap.put(SGXZ_1_KEY, 
					spinnerMap.get(SGXZ_1_KEY).get(spinnerSGXZStep_1));
			chooseMap.put(SGXZ_2_KEY, 
					spinnerMap.get(SGXZ_2_KEY).get(spinnerSGXZStep_2));
			break;
		case SGYY_1:
			// A single-level cause fills only SGYY_1_KEY; submitFault sends an empty second cause
			// when SGYY_2_KEY is absent.
			safe_report_personal_sgyy_et.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName());
			chooseMap.put(SGYY_1_KEY, 
					spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
			chooseMap.remove(SGYY_2_KEY);
			break;
		case SGYY_2:
			safe_report_personal_sgyy_et.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName() + 
					"," + spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2).getDictName());
			chooseMap.put(SGYY_1_KEY, 
					spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
			chooseMap.put(SGYY_2_KEY, 
					spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2));
			break;
		case FSDD_1:
			// The BU and city levels only advance the chain, so they have no final value to write.
			break;
		case FSDD_2:
			break;
		case FSDD_3:
			// Place items supply their label through getText, while the dictionary fields use
			// getDictName; the text shows BU, city and store joined by commas.
			safe_report_personal_fsdd_et.setText(spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getText() + 
					"," + spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2).getText() + 
					"," + spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3).getText());
			chooseMap.put(FSDD_1_KEY, 
					spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1));
			chooseMap.put(FSDD_2_KEY, 
					spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2));
			chooseMap.put(FSDD_3_KEY, 
					spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3));
			break;
		default:
			break;
		}
	}

	/**
	 * 事故原因一级联动
	 */
	private int spinnerSGYYStep_1 = -1;
	/**
	 * 事故原因二级联动
	 */
	private int spinnerSGYYStep_2 = -1;
	/**
	 * 事故性质一级联动
	 */
	private int spinnerSGXZStep_1 = -1;
	/**
	 * 事故性质二级联动
	 */
	private int spinnerSGXZStep_2 = -1;
	
	/**
	 * 发生地点三级联动
	 */
	private int spinnerFSDDStep_1 = 0;
	/**
	 * City and store row indices; together with the BU index they are read only when the store
	 * pick completes the chain.
	 */
	private int spinnerFSDDStep_2 = 0;
	private int spinnerFSDDStep_3 = 0;
	
	/**
	 * Checks the required fields in form order and shows a toast only for the first one missing.
	 * Choice fields count as filled only through chooseMap entries, not through their visible
	 * text. The cause needs only its first level, while the place needs all three levels.
	 */
	private boolean checkInput() {
		if (chooseMap == null || !chooseMap.containsKey(YGLB_KEY)) {
			ToastUtils.showOnBottom("请选择员工类别",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (TextUtils.isEmpty(safe_report_personal_amount_et.getText().toString())) {
			ToastUtils.showOnBottom("请输入事故费用总额",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (chooseMap == null || !chooseMap.containsKey(SGDD_KEY)) {
			ToastUtils.showOnBottom("请选择事故地点",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (chooseMap == null || !chooseMap.containsKey(SGJB_KEY)) {
			ToastUtils.showOnBottom("请选择事故级别",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (TextUtils.isEmpty(safe_report_personal_fssj_et.getText().toString())) {
			ToastUtils.showOnBottom("请选择发生时间",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (TextUtils.isEmpty(safe_report_personal_lxr_et.getText().toString())) {
			ToastUtils.showOnBottom("请输入联系人",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (TextUtils.isEmpty(safe_report_personal_phone_et.getText().toString())) {
			ToastUtils.showOnBottom("请输入电话",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (chooseMap == null || !chooseMap.containsKey(SGXZ_2_KEY)) {
			ToastUtils.showOnBottom("请选择事故性质",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (chooseMap == null || !chooseMap.containsKey(SGYY_1_KEY)) {
			ToastUtils.showOnBottom("请选择事故原因",
					SafeReportPersonalActivity.this);
			return false;
		}
		if (chooseMap == null || (!chooseMap.containsKey(FSDD_1_KEY) || 
				!chooseMap.containsKey(FSDD_2_KEY) || !chooseMap.containsKey(FSDD_3_KEY))) {
			ToastUtils.showOnBottom("请选择发生地点",
					SafeReportPersonalActivity.this);
			return false;
		}
		return true;
	}

	protected void submitFault() {
		try {
			// Step 1 hands off to uploadImage, whose callback sets step 2 and calls back here, so
			// the form is posted only after the upload succeeds.
			if (submitStep==1) {
				uploadImage();
			}else if(submitStep==2){
				showProgressDialog("加载中...");
				// Fields this form does not collect are sent as empty strings, and accdCategory is
				// fixed at "2" for this report type.
				Map<String,String> params = new HashMap<String,String>();
				
				params.put("token", Constants.token);
				params.put("objectId", "");
				params.put("accdCategory", "2");
				params.put("accdType", "");
				params.put("reportNum", "");
				params.put("repCategory", chooseMap.get(YGLB_KEY).getDictValue());
				// substring(1) drops the leading ';'. The buffers are non-empty here because
				// getItemParamsString returns true only when at least one block passes.
				params.put("fullName", nameSB.substring(1).toString());
				params.put("contactPerson", safe_report_personal_lxr_et.getText().toString());
				params.put("contactPhone", safe_report_personal_phone_et.getText().toString());
				params.put("gender", xbSB.substring(1).toString());
				params.put("idCard", idSB.substring(1).toString());
				params.put("workType", gzSB.substring(1).toString());
				params.put("buId", chooseMap.get(FSDD_1_KEY).getValue());
				params.put("cityId", chooseMap.get(FSDD_2_KEY).getValue());
				params.put("storeId", chooseMap.get(FSDD_3_KEY).getValue());
				params.put("buArea", "");
				params.put("accdSubject", "");
				params.put("accdTime", safe_report_personal_fssj_et.getText().toString());
				params.put("accdCauseOne", chooseMap.get(SGYY_1_KEY).getDictValue());
				// The second-level cause is optional, so an absent key becomes an empty string.
				params.put("accdCauseTwo", chooseMap.containsKey(SGYY_2_KEY)?chooseMap.get(SGYY_2_KEY).getDictValue():"");
				params.put("accdAddress", chooseMap.get(SGDD_KEY).getDictValue());
				params.put("isDuty", chooseMap.get(SGXZ_1_KEY).getDictValue());
				params.put("isOnBusiness", chooseMap.get(SGXZ_2_KEY).getDictValue());
				params.put("hurtExtent", "");
				params.put("accdDesc", "");
				params.put("accdLev", chooseMap.get(SGJB_KEY).getDictValue());
				params.put("lossMoney", safe_report_personal_amount_et.getText().toString());
				params.put("redeemOne", "");
				params.put("redeemTwo", "");
				params.put("redeemThree", "");
				params.put("redeemFour", "");
				params.put("redeemFive", "");
				params.put("redeemSix", "");
				params.put("accdStatus", "");
				params.put("expendDetail", "");
				// Records the moment of submission in the same format as the accident time.
				params.put("mateSubmitTime", DateTimePicker.formatDate2(System.currentTimeMillis()));
				params.put("getRepayTime", "");
				params.put("caseFeedback", "");
				
				// File names and URLs become two parallel comma-separated lists in upload order;
				// both are empty when nothing was uploaded.
				StringBuffer fileNames = new StringBuffer();
				StringBuffer fileUrls = new StringBuffer();

				if (fileUrlList != null && fileUrlList.size() > 0) {
					for (int i = 0; i < fileUrlList.size(); ++i) {
						if (i != 0) {
							fileNames.append(",");
						}
						fileNames.append(fileUrlList.get(i).getFileName());
					}
					for (int i = 0; i < fileUrlList.size(); ++i) {
						if (i != 0) {
							fileUrls.append(",");
						}
						fileUrls.append(fileUrlList.get(i).getFileUrl());
					}
				}
				params.put("fileName", fileNames.toString());
				params.put("fileUrl", fileUrls.toString());
				SafeNetRequest.netRequestByPost(this, Constants.SAFE_SUBMIT_URL, params, new SafeNetResponseListener(){

					@Override
					public void onRequestSuccess(String response) {
						disssProgressDialog();
						try {
							LogUtils.i("上报事故响应数据：" + response);
							JSONObject object = new JSONObject(response);
							// On success the screen closes. On a server or parse failure it stays
							// open, so the user can submit again with the same input.
							if (TextUtils.equals("true", object.optString("isSucc"))) {
								ToastUtils.showOnBottom("提交成功",
										SafeReportPersonalActivity.this);
								finish();
							} else {
								ToastUtils.showOnBottom(object.optString("msg"),
										SafeReportPersonalActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showOnBottom("解析数据出错",
									SafeReportPersonalActivity.this);
						}
					}

					@Override
					public void onRequestError(String response) {
						disssProgressDialog();
						LogUtils.e(response);
						ToastUtils.showOnBottom("提交数据出错",
								SafeReportPersonalActivity.this);
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}
	
	/**
	 * 解析录入的所有人员数据
	 */
	private boolean getItemParamsString() {
		// Fresh buffers on every call mean a retried submit does not append to the values from the
		// previous attempt. Each block is checked in order, and the first empty or invalid field
		// ends the scan with a toast and false. False is also returned when there are no blocks.
		gzSB = new StringBuffer();
		nameSB = new StringBuffer();
		xbSB = new StringBuffer();
		idSB = new StringBuffer();
		
		if (safe_report_personal_item_layout.getChildCount()>0) {
			for (int i = 0; i < safe_report_personal_item_layout.getChildCount(); i++) {
				View childAt = safe_report_personal_item_layout.getChildAt(i);
				
				String gzString = ((EditText)$(childAt,R.id.safe_report_personal_item_gz_et)).getText().toString();
				if (TextUtils.isEmpty(gzString)){
					ToastUtils.showOnBottom("请选择工种",
							SafeReportPersonalActivity.this);
					return false;
				}
				String nameString = ((EditText)$(childAt,R.id.safe_report_personal_item_name_et)).getText().toString();
				if (TextUtils.isEmpty(nameString)) {
					ToastUtils.showOnBottom("请输入姓名",
							SafeReportPersonalActivity.this);
					return false;
				}
				String xbString = ((EditText)$(childAt,R.id.safe_report_personal_item_xb_et)).getText().toString();
				if (TextUtils.isEmpty(xbString)) {
					ToastUtils.showOnBottom("请选择性别",
							SafeReportPersonalActivity.this);
					return false;
				}
				String idString = ((EditText)$(childAt,R.id.safe_report_personal_item_id_et)).getText().toString();
				// The ID must match an 18-character pattern: a region part, a year, a month from
				// 01 to 12, a day, three digits and a final digit or X/x.
				if (TextUtils.isEmpty(idString) || !Pattern.matches("^[1-9]\\d{5}[1-9]\\d{3}((0[1-9])|(1[0-2]))(([0-2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$", idString)) {
					ToastUtils.showOnBottom("请输入正确身份证号",
							SafeReportPersonalActivity.this);
					return false;
				}
				
				// The displayed work-type name is mapped back to its dictValue; a value is
				// appended only when a dictionary name matches exactly.
				for (int j = 0; j < spinnerMap.get("work_type").size(); j++) {
					if (TextUtils.equals(gzString, spinnerMap.get("work_type").get(j).getDictName())) {
						gzSB.append(";");
						gzSB.append(spinnerMap.get("work_type").get(j).getDictValue());
						break;
					}
				}
				nameSB.append(";");
				nameSB.append(nameString);
				// Gender is mapped from name to dictValue the same way, while the name and ID are
				// sent exactly as typed.
				for (int j = 0; j < spinnerMap.get("gender").size(); j++) {
					if (TextUtils.equals(xbString, spinnerMap.get("gender").get(j).getDictName())) {
						xbSB.append(";");
						xbSB.append(spinnerMap.get("gender").get(j).getDictValue());
						break;
					}
				}
				idSB.append(";");
				idSB.append(idString);
			}
			return true;
		} 
		return false;
	}

	/**
	 * Runs the upload task over the selected paths. Only an ArrayList result is taken as success:
	 * it is kept as fileUrlList and the post step starts. Any other result stops the submission
	 * here with an error message.
	 */
	private void uploadImage() {
		new FaultApplyUploadImageTask(SafeReportPersonalActivity.this,
				new ITaskCallbackListener() {
					@Override
					public void doTaskComplete(Object result, String errorCode) {
						if (result != null && result instanceof ArrayList) {
							fileUrlList = (List<SafeFileData>) result;
							submitStep=2;
							submitFault();
						} else {
							ToastUtils.showOnBottom("上传图片出错", SafeReportPersonalActivity.this);
						}
					}
				}, imageList).execute("");
	}
	/**
	 * Redraws the thumbnails into the attachment row.
	 */
	private void loadSelectImg() {
		loadSelectImgLayout(safe_report_personal_file_layout);
	}
	
	/**
	 * Clears the row and adds one thumbnail per path, showing a default image until loading
	 * finishes. Tapping a thumbnail opens the preview screen with a copy of the paths and that
	 * thumbnail's index, under request code 3.
	 */
	private void loadSelectImgLayout(LinearLayout layout) {
		LogUtils.i("loadSelectImgLayout--" + imageList.size());
		layout.removeAllViews();
		mImageViews = new ArrayList<ImageView>();
		for (int i = 0; i < imageList.size(); i++) {
			// The loop index is copied into a final variable so each click listener keeps its own
			// position.
			final int index = i;
			ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.FIT_XY);
			image.setImageResource(R.drawable.default_list_img);
			LoadImageUtils.loadSelectFileImg(this, image, imageList.get(i));

			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ArrayList<String> list = new ArrayList<String>();
					for (int j = 0; j < imageList.size(); j++)
						list.add(imageList.get(j));
					startActivityForResult(new Intent(
							SafeReportPersonalActivity.this,
							PreviewPhotoActivity.class)
							.putExtra("is_edit", true)
							.putStringArrayListExtra("oldImgList", list)
							.putExtra("ID", index), 3);
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			layoutParams.leftMargin = (int) getResources().getDimension(
					R.dimen.w_h_1);
			layoutParams.rightMargin = (int) getResources().getDimension(
					R.dimen.w_h_1);
			layout.addView(image, layoutParams);
		}
		// The add button is shown only while there are fewer than the selector's 5-image limit.
		if (imageList.size() < 5) {
			ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.FIT_XY);
			image.setImageResource(R.drawable.safe_photo_add_btn);
			image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					MultiImageSelector
							.create(SafeReportPersonalActivity.this
									.getBaseContext()).showCamera(true)
							.count(5).origin(imageList)
							.start(SafeReportPersonalActivity.this, 2);
				}
			});

			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			layoutParams.leftMargin = (int) getResources().getDimension(
					R.dimen.w_h_5);
			layoutParams.rightMargin = (int) getResources().getDimension(
					R.dimen.w_h_5);
			layout.addView(image, layoutParams);
		}
	}
	
	/**
	 * peekDecorView returns null before the window has a decor view, and in that case there is
	 * nothing to hide.
	 */
	private void hideSoftInput() {
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Request 2 replaces imageList with the selector's full result. Request 3 removes the paths
	 * the preview screen marked as deleted. Both then redraw the thumbnails.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			if (resultCode == RESULT_OK) {
				imageList = data.getStringArrayListExtra("select_result");
				loadSelectImg();
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				ArrayList<String> delList = data
						.getStringArrayListExtra("delList");
				imageList.removeAll(delList);
				loadSelectImg();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Switches between the loading, error, content and empty states by toggling three views; EMPTY
	 * hides all of them.
	 */
	private void changeViewContent(SafePageViewContentEnum type) {
		switch (type) {
		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			safe_report_personal_content.setVisibility(View.GONE);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			safe_report_personal_content.setVisibility(View.GONE);
			break;
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_report_personal_content.setVisibility(View.VISIBLE);
			break;
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_report_personal_content.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
