/*
 * Lets a user fill in and submit an operating-accident report. On start it loads the single-level
 * option lists into spinnerMap. Each field that opens a chooser records the picked item in
 * chooseMap, and the submit button validates the form and then sends it. Cause and location are
 * multi-level choosers: cause uses one fetched tree with one or two levels, and location fetches
 * BU, then city, then store from the server, one level at a time. The field spinnerEnum tells the
 * shared chooser callback which field or level a click belongs to, so it must be set before a list
 * is shown. Submission runs in two steps: images are uploaded first, then the form is posted with
 * the returned file names and URLs.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  上报经营事故
 */
public class SafeReportManageActivity extends SafeBaseActivity implements OnClickListener{
	private ScrollView safe_report_manage_content;
	private EditText safe_report_manage_sglb_et;        // 事故类别
	private EditText safe_report_manage_ssje_et;        // 损失金额
	private EditText safe_report_manage_sgjb_et;        // 事故级别
	private EditText safe_report_manage_ssbd_et;        // 损失标的
	private EditText safe_report_manage_sgdd_et;        // 事故地点
	private EditText safe_report_manage_lxr_et;	        // 联系人
	private EditText safe_report_manage_phone_et;	    // 电话
	private EditText safe_report_manage_fssj_et;        // 发生时间
	private EditText safe_report_manage_yymj_et;        // 营业面积
	private EditText safe_report_manage_sgyy_et;        // 事故原因
	private EditText safe_report_manage_fsdd_et;        // 发生地点

	private LinearLayout safe_report_manage_file_layout; // 查看图片
	private ImageView safe_report_manage_file_add_iv;	 // 添加图片

	private Button safe_report_manage_submit;        	 // 提交按钮

	/**
	 * One chooser dialog is reused for every single-level field and for the first level of each
	 * cascade; its list is swapped on each show, and its click handler branches on spinnerEnum.
	 */
	private SafeReportChooseDialog chooseDialog;// 选择器
	/**
	 * Holds lists keyed by the server's cateName for the lists loaded at start, plus the local
	 * keys SGYY_KEY, FSDD_BU_KEY, FSDD_CITY_KEY and FSDD_STORE_KEY for lists fetched on demand.
	 */
	private Map<String, List<SafeReportChooseItemData>> spinnerMap;  // 下拉列表集合
	/**
	 * Holds the picked items keyed by field; checkInput only tests whether a key is present and
	 * submitFault reads its values from these items, so a field counts as chosen once its key is
	 * put here.
	 */
	private Map<String, SafeReportChooseItemData> chooseMap;
	/**
	 * Names the chooser or level the next click in a chooser dialog belongs to; onClick sets it
	 * and the cascade handlers advance it.
	 */
	private SafeReportSpinnerEnum spinnerEnum;

	/**
	 * Sent as the accdType query parameter when the cause tree is fetched.
	 */
	private final String ACCD_TYPE = "jy_accd_cause";
	/**
	 * These four keys must match cateName values in the start-up dictionary reply, since onClick
	 * looks up the lists by them directly.
	 */
	private final String SGLB_KEY = "accd_type";
	private final String SGJB_KEY = "accd_lev";
	private final String SSBD_KEY = "accd_subject";
	private final String SGDD_KEY = "accd_address";

	/**
	 * Local keys: SGYY_KEY holds the fetched cause tree, while the _1 and _2 keys hold the chosen
	 * first- and second-level items in chooseMap.
	 */
	private final String SGYY_KEY = "sgyy";
	private final String SGYY_1_KEY = "sgyy_1";
	private final String SGYY_2_KEY = "sgyy_2";

	/**
	 * The first three keys hold the fetched BU, city and store lists in spinnerMap; the numbered
	 * keys hold the chosen item of each level in chooseMap.
	 */
	private final String FSDD_BU_KEY = "fsdd_bu";
	private final String FSDD_CITY_KEY = "fsdd_city";
	private final String FSDD_STORE_KEY = "fsdd_store";
	private final String FSDD_1_KEY = "fsdd_1";
	private final String FSDD_2_KEY = "fsdd_2";
	private final String FSDD_3_KEY = "fsdd_3";

	/**
	 * Positions picked at each cascade level, as indexes into the lists now stored in spinnerMap;
	 * spinnerSelect reads them back to build the display text and the chosen items.
	 */
	private int spinnerSGYYStep_1 = -1;
	private int spinnerSGYYStep_2 = -1;
	private int spinnerFSDDStep_1;
	private int spinnerFSDDStep_2;
	private int spinnerFSDDStep_3;

	private ArrayList<String> oldImgUrl = new ArrayList<String>();;

	//日期相关
	private DatePickerDialog dateDialog;
	/**
	 * Zero is treated as not yet chosen, so the date dialog then opens on its default time.
	 */
	private long selectDateLong = 0;  // 选择发生时间后赋值

	/**
	 * Local paths of the chosen images; the selector's result replaces it, the preview's delete
	 * list trims it, and the upload task receives it.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	private String path = "";
	private String objectId;

	private List<SafeFileData> fileUrlList;         // 上传图片保存的数据
	private int submitStep = 1;                     // 提交步骤：先上传图片，在提交数据
	private List<ImageView> mImageViews;

	private View errorPage;
	private ImageButton html_error_refresh;
	private ImageView loadingView;

	/**
	 * Binds every view, makes the chooser-backed fields respond to clicks, prepares the date
	 * dialog and then starts the dictionary request behind a progress dialog; onClick later relies
	 * on that request having filled spinnerMap.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.safe_report_manage_layout);
		initTitleBar();
		setMidTxt("上报经营事故");

		safe_report_manage_content = (ScrollView) $(R.id.safe_report_manage_content);
		safe_report_manage_sglb_et = (EditText) $(R.id.safe_report_manage_sglb_et);
		// Chooser-backed fields get a click listener; the amount, contact, phone and area fields
		// are typed in directly.
		safe_report_manage_sglb_et.setOnClickListener(this);
		safe_report_manage_ssje_et = (EditText) $(R.id.safe_report_manage_ssje_et);
		safe_report_manage_sgjb_et = (EditText) $(R.id.safe_report_manage_sgjb_et);
		safe_report_manage_sgjb_et.setOnClickListener(this);
		safe_report_manage_ssbd_et = (EditText) $(R.id.safe_report_manage_ssbd_et);
		safe_report_manage_ssbd_et.setOnClickListener(this);
		safe_report_manage_sgdd_et = (EditText) $(R.id.safe_report_manage_sgdd_et);
		safe_report_manage_sgdd_et.setOnClickListener(this);
		safe_report_manage_lxr_et = (EditText) $(R.id.safe_report_manage_lxr_et);
		safe_report_manage_phone_et = (EditText) $(R.id.safe_report_manage_phone_et);
		safe_report_manage_fssj_et = (EditText) $(R.id.safe_report_manage_fssj_et);
		safe_report_manage_fssj_et.setOnClickListener(this);
		safe_report_manage_yymj_et = (EditText) $(R.id.safe_report_manage_yymj_et);
		safe_report_manage_sgyy_et = (EditText) $(R.id.safe_report_manage_sgyy_et);
		safe_report_manage_sgyy_et.setOnClickListener(this);
		safe_report_manage_fsdd_et = (EditText) $(R.id.safe_report_manage_fsdd_et);
		safe_report_manage_fsdd_et.setOnClickListener(this);
		safe_report_manage_file_layout = (LinearLayout) $(R.id.safe_report_manage_file_layout);
		safe_report_manage_file_add_iv = (ImageView) $(R.id.safe_report_manage_file_add_iv);
		safe_report_manage_file_add_iv.setOnClickListener(this);
		safe_report_manage_submit = (Button) $(R.id.safe_report_manage_submit);
		safe_report_manage_submit.setOnClickListener(this);

		loadingView = (ImageView)$(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
		html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
		// The refresh button only switches the page to its loading state; it does not send a
		// request itself.
		html_error_refresh.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViewContent(SafePageViewContentEnum.LOADING);
			}
		});

		// The dialog starts on the current time; onClick reopens it on selectDateLong once a date
		// has been picked.
		dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
		// 设置回调
		dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
				// The raw millis set where the dialog reopens, while the formatDate2 text in the
				// field is what checkInput tests and submitFault sends as accdTime.
				selectDateLong = date;
				safe_report_manage_fssj_et.setText(DateTimePicker.formatDate2(selectDateLong));
			}
		});

		showProgressDialog("加载中...");
		getChooseData();
	}

	/**
	 * Fetches all single-level option lists with the token appended to the URL. If the reply's
	 * isSucc is not "true", or parsing fails, or the request fails, a message is shown and the
	 * screen closes, so the form is never used without these lists.
	 */
	private void getChooseData(){
		try {
			String url = Constants.SAFE_GET_DICT_INFO_URL + Constants.token;
			SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String response) {
					LogUtils.i("获取下拉选项响应数据：" + response);
					// The progress dialog is closed before parsing, so it goes away on every reply
					// path.
					disssProgressDialog();
					try {
						JSONObject object = new JSONObject(response);
						String isSucc = object.optString("isSucc");
						if(TextUtils.equals("true", isSucc)){
							parseJsonData(object);
						}else{
							ToastUtils.showOnBottom(object.optString("msg"),SafeReportManageActivity.this);
							SafeReportManageActivity.this.finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错",SafeReportManageActivity.this);
						SafeReportManageActivity.this.finish();
					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错",SafeReportManageActivity.this);
					SafeReportManageActivity.this.finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Turns each element of the obj array into a spinnerMap entry keyed by its cateName, with its
	 * list member read as text and parsed by Gson into chooser items. For example, an element with
	 * cateName accd_lev and a three-item list becomes entry accd_lev holding three items. A
	 * repeated cateName overwrites the earlier list.
	 */
	private void parseJsonData(JSONObject object){
		LogUtils.i("上报所有下拉数据：" + object.toString());
		JSONArray jsonArray = object.optJSONArray("obj");

		if(spinnerMap == null){
			spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
		}

		Type type;
		// A missing obj array leaves jsonArray null and throws here; the caller's catch then shows
		// an error and closes the screen.
		for(int i = 0; i < jsonArray.length(); i++){
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			String cateName = jsonObject.optString("cateName");
			type = new TypeToken<List<SafeReportChooseItemData>>() {}.getType();
			List<SafeReportChooseItemData> list = new Gson().fromJson(jsonObject.optString("list"), type);
			spinnerMap.put(cateName, list);
		}
	}

	/**
	 * Routes each click: chooser fields set spinnerEnum first and then show their list, the time
	 * field opens the date dialog, the add image opens the selector, and submit asks for
	 * confirmation.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.safe_report_manage_file_add_iv:
			// Request code 2 brings the chosen paths back to onActivityResult; origin passes the
			// current selection so it starts pre-checked, and count caps it at five.
			MultiImageSelector.create().showCamera(true)
			.count(5).origin(imageList).start(this, 2);
			break;
		case R.id.safe_report_manage_fsdd_et:   // 发生地点
			// The keyboard is hidden because these fields are clicked rather than typed into.
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.FSDD_1;
			// The BU list is fetched only on the first click and cached after that; city and store
			// lists are fetched again for each new pick.
			if(spinnerMap.containsKey(FSDD_BU_KEY)){
				showSpinnerDialog(spinnerMap.get(FSDD_BU_KEY));
			}else{
				String url = Constants.SAFE_GET_BU_URL + Constants.token;
				getFSDDData(url);
			}
			break;
		case R.id.safe_report_manage_fssj_et:   // 发生时间
			hideSoftInput();
			// Ignoring the click while the dialog is showing keeps a second tap from reopening it.
			if(!dateDialog.isShowing()){
				if(selectDateLong == 0){
					dateDialog.show();
				}else{
					dateDialog.show(selectDateLong);
				}
			}
			break;
		// Single-level lists come from the start-up request; a missing or empty list only produces
		// a toast in showSpinnerDialog.
		case R.id.safe_report_manage_sgdd_et:   // 事故地点
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGDD;
			showSpinnerDialog(spinnerMap.get(SGDD_KEY));
			break;
		case R.id.safe_report_manage_sgjb_et:   // 事故级别
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGJB;
			showSpinnerDialog(spinnerMap.get(SGJB_KEY));
			break;
		case R.id.safe_report_manage_sglb_et:   // 事故类型
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGLB;
			showSpinnerDialog(spinnerMap.get(SGLB_KEY));
			break;
		case R.id.safe_report_manage_sgyy_et:   // 事故原因
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
			// The cause tree is fetched once and then cached under SGYY_KEY.
			if(spinnerMap.containsKey(SGYY_KEY)){
				showSpinnerDialog(spinnerMap.get(SGYY_KEY));
			}else{
				getSGYYSpinnerData();
			}
			break;
		case R.id.safe_report_manage_ssbd_et:   // 损失标的
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.SSBD;
			showSpinnerDialog(spinnerMap.get(SSBD_KEY));
			break;
		case R.id.safe_report_manage_submit:    // 提交按钮
			// Validation runs only after the user confirms, and a failed check leaves the form as
			// it is for correction.
			SubmitDialog submitDialog = new SubmitDialog(this, "温馨提示", "请确认是否进行提交?", "确定","取消") {
				@Override
				public void onOkClick() {

					if(checkInput()){
						// With no images the upload step is skipped, and step 2 posts the form
						// straight away with empty file fields.
						if(imageList.size() > 0){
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
		default:
			break;
		}
	}

	/**
	 * Fetches the cause tree, caches it and opens the chooser at level one; first-level items may
	 * carry a nested list of second-level items. The reply is not checked for isSucc, a parse
	 * failure is only logged, and a request error just closes the progress dialog, so the user can
	 * click again.
	 */
	private void getSGYYSpinnerData(){
		try {
			showProgressDialog("加载中...");
			String url = Constants.SAFE_GET_DICT_REASON_URL + Constants.token + "&accdType=" + ACCD_TYPE;
			LogUtils.i("safe请求接口地址：" + Constants.SAFE_GET_DICT_REASON_URL);
			SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String response) {
					LogUtils.i("事故类别响应数据：" + response);
					disssProgressDialog();
					try {
						JSONObject object = new JSONObject(response);
						if(spinnerMap == null){
							spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
						}
						Type type = new TypeToken<List<SafeReportChooseItemData>>() {}.getType();
						List<SafeReportChooseItemData> list = new Gson().fromJson(object.optString("obj"), type);
						spinnerMap.put(SGYY_KEY, list);
						// spinnerEnum is set again here because another click may have changed it
						// while the request was pending.
						spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
						showSpinnerDialog(spinnerMap.get(SGYY_KEY));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Serves all three location levels: the URL decides which list comes back, and spinnerEnum,
	 * already advanced by the caller, decides where parseFSDDData stores it. Unlike the start-up
	 * request, a failure here keeps the screen open.
	 */
	private void getFSDDData(String url){
		try {
			SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String response) {
					disssProgressDialog();
					try {
						JSONObject object = new JSONObject(response);
						String isSucc = object.optString("isSucc");
						if(TextUtils.equals("true", isSucc)){
							parseFSDDData(object);
						}else{
							ToastUtils.showOnBottom(object.optString("msg"),SafeReportManageActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错",SafeReportManageActivity.this);
					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错",SafeReportManageActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Stores the obj list under the key for the level named by spinnerEnum and shows it. For
	 * example, after a BU pick spinnerEnum is FSDD_2, so the reply goes under FSDD_CITY_KEY and
	 * replaces any earlier city list. For any other spinnerEnum value the reply is dropped.
	 */
	private void parseFSDDData(JSONObject object){
		LogUtils.i("获取发生地点选项响应数据：" + object.toString());

		if(spinnerMap == null){
			spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
		}
		Type type = new TypeToken<List<SafeReportChooseItemData>>() {}.getType();
		if(spinnerEnum == SafeReportSpinnerEnum.FSDD_1){
			List<SafeReportChooseItemData> list = new Gson().fromJson(object.optString("obj"), type);
			spinnerMap.put(FSDD_BU_KEY, list);
			showSpinnerDialog(spinnerMap.get(FSDD_BU_KEY));
		}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_2){
			List<SafeReportChooseItemData> list = new Gson().fromJson(object.optString("obj"), type);
			spinnerMap.put(FSDD_CITY_KEY, list);
			showSpinnerDialog(spinnerMap.get(FSDD_CITY_KEY));
		}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_3){
			List<SafeReportChooseItemData> list = new Gson().fromJson(object.optString("obj"), type);
			spinnerMap.put(FSDD_STORE_KEY, list);
			showSpinnerDialog(spinnerMap.get(FSDD_STORE_KEY));
		}
	}

	/**
	 * Shows stringList in the shared chooser, or shows a toast and no dialog when the list is null
	 * or empty. The dialog and its click handler are built once, so the handler reads spinnerEnum
	 * at click time instead of holding the value it had when the dialog was built.
	 */
	private void showSpinnerDialog(List<SafeReportChooseItemData> stringList){
		if(stringList == null || stringList.size() == 0){
			ToastUtils.showOnBottom("未获取到数据", SafeReportManageActivity.this);
			return;
		}

		if(chooseDialog == null){
			chooseDialog = new SafeReportChooseDialog(SafeReportManageActivity.this, stringList, new OnReportDialogItemClickListener() {
				@Override
				public void onReportDialogItemClick(int position, String value) {
					LogUtils.i("onReportDialogItemClick");
					// A cause with no sub-list is complete after the first pick; otherwise a
					// separate dialog offers the sub-list and spinnerEnum moves to SGYY_2.
					if(spinnerEnum == SafeReportSpinnerEnum.SGYY_1){
						spinnerSGYYStep_1 = position;
						if(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList() == null || spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().size() == 0){
							spinnerSelect(spinnerEnum, position, value);
						}else{
							spinnerEnum = SafeReportSpinnerEnum.SGYY_2;
							// This second-level dialog is built anew for each first-level pick,
							// since its list depends on that pick.
							SafeReportChooseDialog dialog = new SafeReportChooseDialog(SafeReportManageActivity.this, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList(),new OnReportDialogItemClickListener() {
								@Override
								public void onReportDialogItemClick(int position, String value) {
									LogUtils.i("onReportDialogItemClick");
									if(spinnerEnum == SafeReportSpinnerEnum.SGYY_2){
										spinnerSGYYStep_2 = position;
										spinnerSelect(spinnerEnum, position, value);
									}
								}
							});
							dialog.show();
						}
					}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_1){
						spinnerFSDDStep_1 = position;
						spinnerEnum = SafeReportSpinnerEnum.FSDD_2;
						String url = Constants.SAFE_GET_CITY_URL + Constants.token + "&buId="
								+ spinnerMap.get(FSDD_BU_KEY).get(position).getValue();
						getFSDDData(url);
					}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_2){
						spinnerFSDDStep_2 = position;
						spinnerEnum = SafeReportSpinnerEnum.FSDD_3;
						// The store request needs both the BU picked at level one and the city
						// picked now; for example, BU position 0 and city position 2 send the
						// values of those two items.
						String url = Constants.SAFE_GET_STORE_URL + Constants.token + "&buId="
								+ spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getValue() + "&cityId="
								+ spinnerMap.get(FSDD_CITY_KEY).get(position).getValue();
						getFSDDData(url);
					}else if(spinnerEnum == SafeReportSpinnerEnum.FSDD_3){
						spinnerFSDDStep_3 = position;
						spinnerSelect(spinnerEnum, position, value);
					}else{
						spinnerSelect(spinnerEnum, position, value);
					}
				}
			});
		}
		// The list is swapped on every show because the one dialog serves all fields.
		chooseDialog.setStringList(stringList);
		chooseDialog.show();
	}

	/**
	 * Writes the chosen text into its field and records the chosen items in chooseMap.
	 * Single-level fields index their own list with position, while the cascades ignore position
	 * and rebuild their result from the stored step indexes.
	 */
	private void spinnerSelect(SafeReportSpinnerEnum spinnerEnum, int position, String value){
		if(chooseMap == null){
			chooseMap = new HashMap<String, SafeReportChooseItemData>();
		}

		switch (spinnerEnum) {
		case SGDD:
			safe_report_manage_sgdd_et.setText(value);
			chooseMap.put(SGDD_KEY, spinnerMap.get(SGDD_KEY).get(position));
			break;
		case SGJB:
			safe_report_manage_sgjb_et.setText(value);
			chooseMap.put(SGJB_KEY, spinnerMap.get(SGJB_KEY).get(position));
			break;
		case SGLB:
			safe_report_manage_sglb_et.setText(value);
			chooseMap.put(SGLB_KEY, spinnerMap.get(SGLB_KEY).get(position));
			break;
		case SGYY_1:
			// The text is the item's dictName rather than the passed value.
			safe_report_manage_sgyy_et.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName());
			chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
			// Removing an earlier second-level pick keeps a stale sub-cause from being sent along
			// with a new first-level cause.
			chooseMap.remove(SGYY_2_KEY);
			break;
		case SGYY_2:
			// Both levels are shown joined by a comma; for example, a first-level name A and
			// sub-name B give "A,B".
			String text = spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName() + ","
					+ spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2).getDictName();
			safe_report_manage_sgyy_et.setText(text);
			chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
			chooseMap.put(SGYY_2_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2));
			break;
		case SSBD:
			safe_report_manage_ssbd_et.setText(value);
			chooseMap.put(SSBD_KEY, spinnerMap.get(SSBD_KEY).get(position));
			break;
		case FSDD_3:
			// The field shows the BU, city and store text joined by commas, and all three chosen
			// items are stored together, so a location counts only once all three levels are
			// picked.
			String temp = spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getText() + ","
					+ spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2).getText() + ","
					+ spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3).getText();
			safe_report_manage_fsdd_et.setText(temp);
			chooseMap.put(FSDD_1_KEY, spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1));
			chooseMap.put(FSDD_2_KEY, spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2));
			chooseMap.put(FSDD_3_KEY, spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3));
			break;

		default:
			break;
		}
	}

	/**
	 * 校验数据输入
	 */
	private boolean checkInput(){
		// Checks fields in on-screen order and stops at the first gap with its own toast; chooser
		// fields pass by key presence in chooseMap and typed fields by non-empty text. A cause
		// needs only its first level, while a location needs all three.
		if(chooseMap == null || !chooseMap.containsKey(SGLB_KEY)){
			ToastUtils.showOnBottom("请选择事故类别",this);
			return false;
		}
		if(TextUtils.isEmpty(safe_report_manage_ssje_et.getText().toString())){
			ToastUtils.showOnBottom("请输入损失金额",this);
			return false;
		}
		if(chooseMap == null || !chooseMap.containsKey(SGJB_KEY)){
			ToastUtils.showOnBottom("请选择事故级别",this);
			return false;
		}
		if(chooseMap == null || !chooseMap.containsKey(SSBD_KEY)){
			ToastUtils.showOnBottom("请选择损失标的",this);
			return false;
		}
		if(chooseMap == null || !chooseMap.containsKey(SGDD_KEY)){
			ToastUtils.showOnBottom("请选择事故地点",this);
			return false;
		}
		if(TextUtils.isEmpty(safe_report_manage_lxr_et.getText().toString())){
			ToastUtils.showOnBottom("请输入联系人",this);
			return false;
		}
		if(TextUtils.isEmpty(safe_report_manage_phone_et.getText().toString())){
			ToastUtils.showOnBottom("请输入电话",this);
			return false;
		}
		if(TextUtils.isEmpty(safe_report_manage_fssj_et.getText().toString())){
			ToastUtils.showOnBottom("请选择发生时间",this);
			return false;
		}
		if(TextUtils.isEmpty(safe_report_manage_yymj_et.getText().toString())){
			ToastUtils.showOnBottom("请输入营业面积",this);
			return false;
		}
		if(chooseMap == null || !chooseMap.containsKey(SGYY_1_KEY)){
			ToastUtils.showOnBottom("请选择事故原因",this);
			return false;
		}
		if(chooseMap == null || !chooseMap.containsKey(FSDD_1_KEY) || !chooseMap.containsKey(FSDD_2_KEY) || !chooseMap.containsKey(FSDD_3_KEY)){
			ToastUtils.showOnBottom("请选择发生地点",this);
			return false;
		}
		return true;
	}

	/**
	 * Runs in two passes chosen by submitStep: step 1 uploads the images, and the upload callback
	 * sets step 2 and calls this method again; step 2 builds the form and posts it. Step 2 relies
	 * on checkInput having passed, since it reads every required key from chooseMap.
	 */
	protected void submitFault(){
		try {
			if (submitStep == 1) {
				uploadImage();
			} else	if (submitStep == 2){
				showProgressDialog("加载中...");
				Map<String, String> map = new HashMap<String, String>();
				map.put("token", Constants.token);
				// Fields the form does not collect are sent as empty strings, and accdCategory
				// always goes as the fixed value "1".
				map.put("objectId", "");
				map.put("accdCategory", "1");           // 事故类别
				map.put("accdType", chooseMap.get(SGLB_KEY).getDictValue());
				map.put("reportNum", "");               // 报案号
				map.put("fullName", "");
				map.put("contactPerson", safe_report_manage_lxr_et.getText().toString());
				map.put("contactPhone", safe_report_manage_phone_et.getText().toString());
				map.put("gender", "");                  // 性别
				map.put("idCard", "");                  // 身份证
				map.put("workType", "");                // 工种
				map.put("buId", chooseMap.get(FSDD_1_KEY).getValue());
				map.put("cityId", chooseMap.get(FSDD_2_KEY).getValue());
				map.put("storeId", chooseMap.get(FSDD_3_KEY).getValue());
				map.put("buArea", safe_report_manage_yymj_et.getText().toString());
				map.put("accdSubject", chooseMap.get(SSBD_KEY).getDictValue());
				map.put("accdTime", safe_report_manage_fssj_et.getText().toString());
				map.put("accdCauseOne", chooseMap.get(SGYY_1_KEY).getDictValue());
				// The sub-cause is optional and goes as empty text when only a first-level cause
				// was picked.
				map.put("accdCauseTwo", chooseMap.containsKey(SGYY_2_KEY) ? chooseMap.get(SGYY_2_KEY).getDictValue() : "");
				map.put("accdAddress", chooseMap.get(SGDD_KEY).getDictValue());
				map.put("isDuty", "");
				map.put("isOnBusiness", "");
				map.put("hurtExtent", "");
				map.put("accdDesc", "");                // 详细描述
				map.put("accdLev", chooseMap.get(SGJB_KEY).getDictValue());
				map.put("lossMoney", safe_report_manage_ssje_et.getText().toString());
				map.put("redeemOne", "");
				map.put("redeemTwo", "");
				map.put("redeemThree", "");
				map.put("redeemFour", "");
				map.put("redeemFive", "");
				map.put("redeemSix", "");
				map.put("accdStatus", "");              // 事故状态
				map.put("expendDetail", "");
				map.put("mateSubmitTime", DateTimePicker.formatDate2(System.currentTimeMillis()));  // 录入时间
				map.put("getRepayTime", "");
				map.put("caseFeedback", "");            // 案件反馈

				StringBuffer mapNames = new StringBuffer();   // 图片名称
				StringBuffer fileUrl = new StringBuffer();        // 图片路径

				// Names and URLs are joined in the same order, so the n-th name matches the n-th
				// URL; for example, two uploads give "a,b" and "u1,u2". With no uploads both are
				// sent as empty strings.
				if(fileUrlList != null && fileUrlList.size() > 0){
					for (int i = 0; i < fileUrlList.size(); i++) {
						if(i != 0){
							mapNames.append(",");
						}
						mapNames.append(fileUrlList.get(i).getFileName());
					}
					for (int i = 0; i < fileUrlList.size(); i++) {
						if(i != 0){
							fileUrl.append(",");
						}
						fileUrl.append(fileUrlList.get(i).getFileUrl());
					}
				}

				map.put("fileName", mapNames.toString());    // 上传文件名称，多个以英文逗号隔开
				map.put("fileUrl", fileUrl.toString());        // 上传文件路径

				// On success the screen closes; when the server refuses, its msg is shown and the
				// form stays open so it can be sent again.
				SafeNetRequest.netRequestByPost(this, Constants.SAFE_SUBMIT_URL, map, new SafeNetResponseListener() {
					@Override
					public void onRequestSuccess(String response) {
						disssProgressDialog();
						try {
							LogUtils.i("上报事故响应数据：" + response);
							JSONObject object = new JSONObject(response);
							String isSucc = object.optString("isSucc");
							if (TextUtils.equals("true", isSucc)) {
								ToastUtils.showOnBottom("提交成功", SafeReportManageActivity.this);
								SafeReportManageActivity.this.finish();
							} else {
								ToastUtils.showOnBottom(object.optString("msg"), SafeReportManageActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showOnBottom("解析数据出错",
									SafeReportManageActivity.this);
						}
					}

					@Override
					public void onRequestError(String error) {
						disssProgressDialog();
						LogUtils.e(error);
						ToastUtils.showOnBottom("提交数据出错",
								SafeReportManageActivity.this);
					}
				});
			}
		} catch (Exception e) {
			// An exception while building or sending the request only logs it and closes the
			// progress dialog.
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Starts the upload task over imageList with objectId as its one argument; the callback
	 * carries the returned file data into step 2.
	 */
	private void uploadImage() {
		FaultApplyUploadImageTask task = new FaultApplyUploadImageTask(this, new ITaskCallbackListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void doTaskComplete(Object result, String obj) {
				// Only a list result moves on to step 2; any other result leaves the report
				// unsent and shows an error message.
				if (result != null && result instanceof ArrayList) {
					fileUrlList = (List<SafeFileData>) result;
					submitStep = 2;
					submitFault();
				} else {
					ToastUtils.showOnBottom("上传图片出错", SafeReportManageActivity.this);
				}
			}
		}, imageList);
		task.execute(new String[] { objectId });
	}

	/**
	 * 预览图片
	 */
	private void loadSelectImg() {
		// Rebuilds the thumbnail row inside the file layout.
		loadSelectImgLayout(safe_report_manage_file_layout);
	}

	/**
	 * Clears the row and adds one thumbnail per selected path, then an add button while fewer than
	 * five are chosen. For example, three paths give four views, and five paths give five views
	 * with no add button.
	 */
	private void loadSelectImgLayout(LinearLayout ll) {
		LogUtils.i("loadSelectImgLayout--" + imageList.size());
		// 根据返回的图片路径生成图片控件
		ll.removeAllViews();
		mImageViews = new ArrayList<ImageView>();

		for (int i = 0; i < imageList.size(); i++) {
			// index is copied into a final local so each listener opens the preview at its own
			// position.
			final int index = i;
			ImageView iv_temp = new ImageView(this);
			iv_temp.setScaleType(ScaleType.FIT_XY);
			// A default image shows until LoadImageUtils fills in the picked file.
			iv_temp.setImageResource(R.drawable.default_list_img);
			LoadImageUtils.loadSelectFileImg(this, iv_temp, imageList.get(i));

			iv_temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// A copy of the list is passed; deletions come back only through request code
					// 3 in onActivityResult.
					ArrayList<String> temp = new ArrayList<String>();
					for (int j = 0; j < imageList.size(); j++) {
						temp.add(imageList.get(j));
					}

					startActivityForResult(new Intent(SafeReportManageActivity.this,
							PreviewPhotoActivity.class).putExtra("is_edit", true)
							.putStringArrayListExtra("oldImgList", temp)
							.putExtra("ID", index), 3);
				}
			});

			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			rl.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
			rl.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
			ll.addView(iv_temp, rl);
		}

		// 没有达到最大上传量，要多一个上传
		if (imageList.size() < 5) {
			ImageView iv_temp = new ImageView(this);
			iv_temp.setScaleType(ScaleType.FIT_XY);
			iv_temp.setImageResource(R.drawable.safe_photo_add_btn);
			iv_temp.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same selector request as the fixed add image, so its result also
					// arrives as request code 2.
					MultiImageSelector.create(getBaseContext()).showCamera(true)
							.count(5).origin(imageList).start(SafeReportManageActivity.this, 2);
				}
			});
			LinearLayout.LayoutParams rl = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			rl.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
			rl.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
			ll.addView(iv_temp, rl);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(){
		 // peekDecorView returns null before the window has a decor view, and then there is
		 // nothing to hide.
		 View v= SafeReportManageActivity.this.getWindow().peekDecorView();
		 if(null != v){
			 InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			 imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		 }
	}

	/**
	 * Code 2 replaces the whole selection with the selector's result, and code 3 removes the paths
	 * the preview marked as deleted; both redraw the thumbnails, and a cancelled result changes
	 * nothing.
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
				ArrayList<String> delImgList = data.getStringArrayListExtra("delList");
				imageList.removeAll(delImgList);
				loadSelectImg();
			}
			break;
		}
	}

	/**
	 * 页面状态切换
	 */
	private void changeViewContent(SafePageViewContentEnum contenVue) {
		// SUCCESS, ERROR and LOADING each show just one of the form, the error page and the
		// loading view, while EMPTY hides all three.
		switch (contenVue) {
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_report_manage_content.setVisibility(View.VISIBLE);
			break;
		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			safe_report_manage_content.setVisibility(View.GONE);
			break;
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_report_manage_content.setVisibility(View.GONE);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			safe_report_manage_content.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
}
