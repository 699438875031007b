/*
 * Drives a long, multi-section Android form for reporting a safety hazard and sending it to the
 * server. Taps on read-only EditTexts open either a date picker or a shared choose dialog. The
 * dialog's list comes from the spinnerMap cache or is fetched over HTTP, and the spinnerEnum field
 * tells the dialog's single callback which field and chooseMap key to fill. Several pickers
 * cascade: business unit leads to city company, then property, then property type, and hazard
 * place and form go two or three levels deep. Risk-rating choices feed getFinalValue, which
 * multiplies two maxima into a risk value and grade. Submit validates the form, uploads the
 * selected images, then posts chooseMap plus the typed text in one request.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.task.FaultApplyUploadImageTask;
import com.britevel.cre.crv.portal.safe.task.ITaskCallbackListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafeReportSpinnerEnum;
import com.britevel.cre.crv.portal.safe.view.DatePickerDialog;
import com.britevel.cre.crv.portal.safe.view.DatePickerDialog.OnDateTimeSetListener;
import com.britevel.cre.crv.portal.safe.view.DateTimePicker;
import com.britevel.cre.crv.portal.safe.view.InsuranceSafeReportChooseDialog;
import com.britevel.cre.crv.portal.safe.view.InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐患上报
 */
public class HiddenDangerReportActivity extends SafeBaseActivity implements
		OnClickListener {

	/**
	 * Same object as this activity, kept for the POST request and the third-level place dialog,
	 * which need a Context outside the activity's own anonymous classes.
	 */
	private Context context;
	/**
	 * One picker serves two fields; dateId decides which one the chosen date goes to.
	 */
	private DatePickerDialog dateDialog;
	/**
	 * Created lazily on the first list to show, then reused with a new list each time, so its
	 * click listener must not capture any one list.
	 */
	private InsuranceSafeReportChooseDialog chooseDialog;

	/**
	 * Rebuilt on each thumbnail refresh; nothing in this class reads it back.
	 */
	private List<ImageView> mImageViews;
	/**
	 * Local paths of the selected attachments, at most five, because every selector call passes
	 * count(5). It is replaced wholesale by the selector result and trimmed by the preview result.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();

	/**
	 * Fields of the hazard-check section. Most are read-only pickers whose chosen codes go to
	 * chooseMap while the visible name stays in the EditText. jcmc has two variants: a picker
	 * (selEt) and a free-text input (inputEt), and only one is visible at a time.
	 */
	private EditText hiddenDanger_report_yhjc_ywdy_et,
			hiddenDanger_report_yhjc_csgs_et, hiddenDanger_report_yhjc_wy_et,
			hiddenDanger_report_yhjc_jcsj_et,
			hiddenDanger_report_yhjc_fqdw_et, hiddenDanger_report_yhjc_jcbm_et,
			hiddenDanger_report_yhjc_jclb_et, hiddenDanger_report_yhjc_jcmc_selEt,
			hiddenDanger_report_yhjc_jccyh_selEt,
			hiddenDanger_report_yhjc_jcmc_inputEt;
	/**
	 * Hazard-entry section: place, other place (free text), description, business form and
	 * possible accident type.
	 */
	private EditText hiddenDanger_report_yhtb_yhcs_et,
			hiddenDanger_report_yhtb_qtcs_et,
			hiddenDanger_report_yhtb_yhms_et, hiddenDanger_report_yhtb_yhys_et,
			hiddenDanger_report_yhtb_sglx_et;
	/**
	 * The five consequence pickers. Each choice stores its 1-based list position into resultArr at
	 * index 0 to 4.
	 */
	private EditText hiddenDanger_report_riskRating_result_ryshcdjfw_et,
			hiddenDanger_report_riskRating_result_yyshgsdss_et,
			hiddenDanger_report_riskRating_result_hjwr_et,
			hiddenDanger_report_riskRating_result_fgjgzzdfhzk_et,
			hiddenDanger_report_riskRating_result_gsxxsscdhfw_et;
	/**
	 * The five likelihood pickers. Each choice stores its 1-based list position into knxArr at
	 * index 0 to 4.
	 */
	private EditText hiddenDanger_report_riskRating_knx_fsdknx_et,
			hiddenDanger_report_riskRating_knx_glcs_et,
			hiddenDanger_report_riskRating_knx_ygsrcd_et,
			hiddenDanger_report_riskRating_knx_sbssxz_et,
			hiddenDanger_report_riskRating_knx_jckzbj_et;
	/**
	 * Show the two maxima that getFinalValue derives, as "赋值：" plus the number, once a value above
	 * zero exists.
	 */
	private TextView hiddenDanger_report_riskRating_result_tv,
			hiddenDanger_report_riskRating_knx_tv;
	/**
	 * Filled only by getFinalValue with the risk value, grade text and control-measure text.
	 */
	private EditText hiddenDanger_report_riskRating_fxz_et,
			hiddenDanger_report_riskRating_fxdj_et,
			hiddenDanger_report_riskRating_kzcl_et;
	/**
	 * Rectification section. zrbm, zgzrr, ysfy, zgcs and bz are typed text read at save time,
	 * while zgcslb, zgwcrq and dyyamc are pickers.
	 */
	private EditText hiddenDanger_report_zgcs_zgcslb_et,
			hiddenDanger_report_zgcs_zrbm_et,
			hiddenDanger_report_zgcs_zgwcrq_et,
			hiddenDanger_report_zgcs_zgzrr_et,
			hiddenDanger_report_zgcs_ysfy_et,
			hiddenDanger_report_zgcs_zgcs_et,
			hiddenDanger_report_zgcs_dyyamc_et,
			hiddenDanger_report_zgcs_bz_et;
	/**
	 * file_layout holds the thumbnails that loadSelectImgLayout rebuilds, and file_content_layout
	 * wraps the whole attachment area that the jccyh choice shows or hides.
	 */
	private LinearLayout hiddenDanger_report_file_content_layout,
			hiddenDanger_report_file_layout;
	private ImageView hiddenDanger_report_file_add_iv;

	/**
	 * Cache of option lists keyed by a short category string such as "fqdw", "ywdy" or "cs1". A
	 * key's list must stay the same list the dialog showed, because the callback indexes it by the
	 * clicked position.
	 */
	private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;
	/**
	 * Accumulates every request parameter chosen so far (codes, dates, scores). At save time all
	 * of its entries are copied into the POST body, so a key put here is always sent.
	 */
	private Map<String, String> chooseMap = new HashMap<String, String>();

	/**
	 * 1 means the date picker fills the check date, 2 means the rectification completion date; set
	 * just before dateDialog.show().
	 */
	private int dateId=1;
	/**
	 * Must be set before showSpinnerDialog is called, because the shared dialog callback reads it
	 * at click time to decide which field and key a tapped position belongs to.
	 */
	private SafeReportSpinnerEnum spinnerEnum;
	/**
	 * Result of the property-type lookup, read only when building the hazard-place request.
	 */
	private String propertyTypeId;
	/**
	 * All slots start at 0, so unchosen consequence items never raise the maximum taken in
	 * getFinalValue.
	 */
	private int[] resultArr = new int[5];
	private int[] knxArr = new int[5];
	/**
	 * Derived maxima and product, plus the grade and advice texts matching the product band; all
	 * are rewritten by getFinalValue.
	 */
	private int pjfzPj;
	private int knxfzKnx;
	private int fxz;
	private String fxdj;
	private String kzcl;
	/**
	 * Name/URL pairs returned by the upload task, joined into comma lists for the save request.
	 */
	private List<SafeFileData> fileUrlList;

	private int step_1 = 1;// 初始状态：填写隐患上报信息
	private int step_2 = 2;// 保存第二步：上传附件
	private int step_3 = 3;// 保存第三步：保存附件同隐患上报信息

	/**
	 * Gate for the submit button: taps only act in step_1, so taps made while an upload or save is
	 * running are ignored.
	 */
	private int saveStep = step_1;

	/**
	 * Becomes the dictValue of the "检查出隐患" choice, "0" or "1". While it is "0", including before
	 * any choice, submit checks only the hazard-check section.
	 */
	private String isCheck = "0";

	@Override
	protected void initView() {
		setContentView(R.layout.hidden_danger_report_layout);
		initTitleBar();
		setMidTxt("隐患上报");

		context = this;

		// Captured once when the view is built, so the 90-day window below is measured from the
		// moment the screen opened, not from when the picker is used.
		final long mTime = System.currentTimeMillis();
		// 24 × 60 × 60 × 1000 × 90 = 7,776,000,000 ms. The long literal in the first factor keeps
		// the product from overflowing int.
		long dayMills = new Long(24L * 60 * 60 * 1000 * 90);// 90天

		dateDialog = new DatePickerDialog(HiddenDangerReportActivity.this,
				mTime);
		// Each confirmed date is written both as display text and as a chooseMap entry, because
		// the save request takes the dates only from chooseMap.
		dateDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
				String mDate = DateTimePicker.formatDate2(date);
				// The check date (dateId 1) accepts any date, past or future.
				if (dateId == 1) {
					hiddenDanger_report_yhjc_jcsj_et.setText(mDate);
					chooseMap.put("checkDate", mDate);
				} else {
					// The completion date must lie from mTime up to 90 days after it. A pick 30
					// days ahead passes; any earlier day, or one 91 days ahead, keeps the old
					// value and shows a toast naming the last allowed day.
					if (date - mTime <= dayMills && date - mTime >= 0) {
						hiddenDanger_report_zgcs_zgwcrq_et.setText(mDate);
						chooseMap.put("zgwcDate", mDate);
					} else {
						ToastUtils
								.showOnBottom(
										"日期须大于今天且不能晚于"
												+ DateTimePicker
														.formatDate2(mTime + dayMills),
										HiddenDangerReportActivity.this);
					}
				}
			}
		});

		// View lookups use the base class's $ helper; the casts assume the layout ids point to
		// these widget types.
		hiddenDanger_report_yhjc_ywdy_et = (EditText) $(R.id.hiddenDanger_report_yhjc_ywdy_et);
		hiddenDanger_report_yhjc_csgs_et = (EditText) $(R.id.hiddenDanger_report_yhjc_csgs_et);
		hiddenDanger_report_yhjc_wy_et = (EditText) $(R.id.hiddenDanger_report_yhjc_wy_et);
		hiddenDanger_report_yhjc_jcsj_et = (EditText) $(R.id.hiddenDanger_report_yhjc_jcsj_et);
		hiddenDanger_report_yhjc_fqdw_et = (EditText) $(R.id.hiddenDanger_report_yhjc_fqdw_et);
		hiddenDanger_report_yhjc_jcbm_et = (EditText) $(R.id.hiddenDanger_report_yhjc_jcbm_et);
		hiddenDanger_report_yhjc_jclb_et = (EditText) $(R.id.hiddenDanger_report_yhjc_jclb_et);
		hiddenDanger_report_yhjc_jcmc_selEt = (EditText) $(R.id.hiddenDanger_report_yhjc_jcmc_selEt);
		hiddenDanger_report_yhjc_jccyh_selEt = (EditText) $(R.id.hiddenDanger_report_yhjc_jccyh_selEt);
		hiddenDanger_report_yhjc_jcmc_inputEt = (EditText) $(R.id.hiddenDanger_report_yhjc_jcmc_inputEt);

	
		// Each section title toggles its body open or closed, and the picker fields route to the
		// same onClick switch.
		$(R.id.hiddenDanger_report_yhjc_title_layout).setOnClickListener(this);
		hiddenDanger_report_yhjc_ywdy_et.setOnClickListener(this);
		hiddenDanger_report_yhjc_csgs_et.setOnClickListener(this);
		hiddenDanger_report_yhjc_wy_et.setOnClickListener(this);
		hiddenDanger_report_yhjc_jcsj_et.setOnClickListener(this);
		hiddenDanger_report_yhjc_fqdw_et.setOnClickListener(this);
		hiddenDanger_report_yhjc_jcbm_et.setOnClickListener(this);
		hiddenDanger_report_yhjc_jclb_et.setOnClickListener(this);
		hiddenDanger_report_yhjc_jcmc_selEt.setOnClickListener(this);
		hiddenDanger_report_yhjc_jccyh_selEt.setOnClickListener(this);

		// The free-text check name is saved into chooseMap on every keystroke, so it needs no
		// picker callback.
		hiddenDanger_report_yhjc_jcmc_inputEt
				.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence arg0, int arg1,
											  int arg2, int arg3) {
						chooseMap.put("checkName", arg0.toString());
						LogUtils.i("checkName: " + arg0 + ", i: "
								+ arg1 + ", i1: " + arg2
								+ ", i2: " + arg3);
					}

					@Override
					public void beforeTextChanged(CharSequence arg0,
												  int arg1, int arg2, int arg3) {

					}

					@Override
					public void afterTextChanged(Editable arg0) {

					}
				});

		// Only place, form and accident type are pickers here; other place and description are
		// typed directly.
		hiddenDanger_report_yhtb_yhcs_et = (EditText) $(R.id.hiddenDanger_report_yhtb_yhcs_et);
		hiddenDanger_report_yhtb_qtcs_et = (EditText) $(R.id.hiddenDanger_report_yhtb_qtcs_et);
		hiddenDanger_report_yhtb_yhms_et = (EditText) $(R.id.hiddenDanger_report_yhtb_yhms_et);
		hiddenDanger_report_yhtb_yhys_et = (EditText) $(R.id.hiddenDanger_report_yhtb_yhys_et);
		hiddenDanger_report_yhtb_sglx_et = (EditText) $(R.id.hiddenDanger_report_yhtb_sglx_et);
		$(R.id.hiddenDanger_report_yhtb_title_layout).setOnClickListener(this);
		hiddenDanger_report_yhtb_yhcs_et.setOnClickListener(this);
		hiddenDanger_report_yhtb_yhys_et.setOnClickListener(this);
		hiddenDanger_report_yhtb_sglx_et.setOnClickListener(this);

		// All five consequence pickers and the result label, wired the same way as the likelihood
		// group below.
		hiddenDanger_report_riskRating_result_ryshcdjfw_et = (EditText) $(R.id.hiddenDanger_report_riskRating_result_ryshcdjfw_et);
		hiddenDanger_report_riskRating_result_yyshgsdss_et = (EditText) $(R.id.hiddenDanger_report_riskRating_result_yyshgsdss_et);
		hiddenDanger_report_riskRating_result_hjwr_et = (EditText) $(R.id.hiddenDanger_report_riskRating_result_hjwr_et);
		hiddenDanger_report_riskRating_result_fgjgzzdfhzk_et = (EditText) $(R.id.hiddenDanger_report_riskRating_result_fgjgzzdfhzk_et);
		hiddenDanger_report_riskRating_result_gsxxsscdhfw_et = (EditText) $(R.id.hiddenDanger_report_riskRating_result_gsxxsscdhfw_et);
		hiddenDanger_report_riskRating_result_tv = (TextView) $(R.id.hiddenDanger_report_riskRating_result_tv);
		$(R.id.hiddenDanger_report_riskRating_result_title_layout)
				.setOnClickListener(this);
		hiddenDanger_report_riskRating_result_ryshcdjfw_et
				.setOnClickListener(this);
		hiddenDanger_report_riskRating_result_yyshgsdss_et
				.setOnClickListener(this);
		hiddenDanger_report_riskRating_result_hjwr_et.setOnClickListener(this);
		hiddenDanger_report_riskRating_result_fgjgzzdfhzk_et
				.setOnClickListener(this);
		hiddenDanger_report_riskRating_result_gsxxsscdhfw_et
				.setOnClickListener(this);

		// Likelihood pickers; their scores go to knxArr instead of resultArr.
		hiddenDanger_report_riskRating_knx_fsdknx_et = (EditText) $(R.id.hiddenDanger_report_riskRating_knx_fsdknx_et);
		hiddenDanger_report_riskRating_knx_glcs_et = (EditText) $(R.id.hiddenDanger_report_riskRating_knx_glcs_et);
		hiddenDanger_report_riskRating_knx_ygsrcd_et = (EditText) $(R.id.hiddenDanger_report_riskRating_knx_ygsrcd_et);
		hiddenDanger_report_riskRating_knx_sbssxz_et = (EditText) $(R.id.hiddenDanger_report_riskRating_knx_sbssxz_et);
		hiddenDanger_report_riskRating_knx_jckzbj_et = (EditText) $(R.id.hiddenDanger_report_riskRating_knx_jckzbj_et);

		hiddenDanger_report_riskRating_knx_tv = (TextView) $(R.id.hiddenDanger_report_riskRating_knx_tv);
		$(R.id.hiddenDanger_report_riskRating_knx_title_layout)
				.setOnClickListener(this);
		hiddenDanger_report_riskRating_knx_fsdknx_et
				.setOnClickListener(this);
		hiddenDanger_report_riskRating_knx_glcs_et.setOnClickListener(this);
		hiddenDanger_report_riskRating_knx_ygsrcd_et.setOnClickListener(this);
		hiddenDanger_report_riskRating_knx_sbssxz_et.setOnClickListener(this);
		hiddenDanger_report_riskRating_knx_jckzbj_et.setOnClickListener(this);

		// The risk value, grade and control fields are display-only and have no click listener;
		// only their section title toggles.
		hiddenDanger_report_riskRating_fxz_et = (EditText) $(R.id.hiddenDanger_report_riskRating_fxz_et);
		hiddenDanger_report_riskRating_fxdj_et = (EditText) $(R.id.hiddenDanger_report_riskRating_fxdj_et);
		hiddenDanger_report_riskRating_kzcl_et = (EditText) $(R.id.hiddenDanger_report_riskRating_kzcl_et);
		$(R.id.hiddenDanger_report_riskRating_fxz_title_layout)
				.setOnClickListener(this);

		// Only category, completion date and contingency-plan name are pickers; the rest are
		// typed.
		hiddenDanger_report_zgcs_zgcslb_et = (EditText) $(R.id.hiddenDanger_report_zgcs_zgcslb_et);
		hiddenDanger_report_zgcs_zrbm_et = (EditText) $(R.id.hiddenDanger_report_zgcs_zrbm_et);
		hiddenDanger_report_zgcs_zgwcrq_et = (EditText) $(R.id.hiddenDanger_report_zgcs_zgwcrq_et);
		hiddenDanger_report_zgcs_zgzrr_et = (EditText) $(R.id.hiddenDanger_report_zgcs_zgzrr_et);
		hiddenDanger_report_zgcs_ysfy_et = (EditText) $(R.id.hiddenDanger_report_zgcs_ysfy_et);
		hiddenDanger_report_zgcs_zgcs_et = (EditText) $(R.id.hiddenDanger_report_zgcs_zgcs_et);
		hiddenDanger_report_zgcs_dyyamc_et = (EditText) $(R.id.hiddenDanger_report_zgcs_dyyamc_et);
		hiddenDanger_report_zgcs_bz_et = (EditText) $(R.id.hiddenDanger_report_zgcs_bz_et);
		$(R.id.hiddenDanger_report_zgcs_title_layout)
				.setOnClickListener(this);
		hiddenDanger_report_zgcs_zgcslb_et.setOnClickListener(this);
		hiddenDanger_report_zgcs_zgwcrq_et.setOnClickListener(this);
		hiddenDanger_report_zgcs_dyyamc_et.setOnClickListener(this);

		// The add icon opens the multi-image selector; once images return, loadSelectImgLayout
		// takes over the thumbnail row.
		hiddenDanger_report_file_content_layout = (LinearLayout) $(R.id.hiddenDanger_report_file_content_layout);
		hiddenDanger_report_file_layout = (LinearLayout) $(R.id.hiddenDanger_report_file_layout);
		hiddenDanger_report_file_add_iv = (ImageView) $(R.id.hiddenDanger_report_file_add_iv);
		hiddenDanger_report_file_add_iv.setOnClickListener(this);

		$(R.id.hiddenDanger_report_submit_btn).setOnClickListener(this);

		// The yes/no list for "检查出隐患" is built locally with dictValues "0" and "1", so that picker
		// never needs a network call and later clicks index this exact list.
		spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
		List<InsuranceSpinnerItemData> spinnerList = new ArrayList<InsuranceSpinnerItemData>();
		InsuranceSpinnerItemData spinnerItem = new InsuranceSpinnerItemData();
		spinnerItem.setDictValue("0");
		spinnerItem.setDictName("无");
		InsuranceSpinnerItemData spinnerItem2 = new InsuranceSpinnerItemData();
		spinnerItem2.setDictValue("1");
		spinnerItem2.setDictName("有");
		spinnerList.add(spinnerItem);
		spinnerList.add(spinnerItem2);
		spinnerMap.put("jccyh", spinnerList);
	}

	@Override
	public void onClick(View v) {
		// Each picker case sets spinnerEnum first, then shows the cached list or fetches it; the
		// fetch callbacks call showSpinnerDialog themselves once the list arrives.
		switch (v.getId()) {
		// Opens the selector with the current selection as its starting state and a limit of five;
		// the result comes back to onActivityResult with request code 2.
		case R.id.hiddenDanger_report_file_add_iv:
			MultiImageSelector.create().showCamera(true).count(5)
					.origin(imageList).start(this, 2);
			break;
		// The title-layout cases below follow one pattern: flip the body between VISIBLE and GONE
		// and swap the arrow icon to match.
		case R.id.hiddenDanger_report_yhjc_title_layout:
			if ($(R.id.hiddenDanger_report_yhjc_layout).getVisibility() == View.VISIBLE) {
				$(R.id.hiddenDanger_report_yhjc_layout).setVisibility(View.GONE);
				$(R.id.hiddenDanger_report_yhjc_title_img)
						.setBackgroundResource(R.drawable.home_down_arrow_ic);
			} else {
				$(R.id.hiddenDanger_report_yhjc_layout).setVisibility(
						View.VISIBLE);
				$(R.id.hiddenDanger_report_yhjc_title_img)
						.setBackgroundResource(R.drawable.home_up_arrow_ic);
			}
			break;
		// The department list depends on the initiating unit, so its code from chooseMap
		// "checkUnit" is sent as the key. Without a unit the user is sent to the unit picker
		// instead.
		case R.id.hiddenDanger_report_yhjc_jcbm_et:// 检查部门
			hideSoftInput();
			// Checks the unit's displayed text, not chooseMap; the two stay in step because only
			// the fqdw dialog branch writes both.
			if (!Empty(hiddenDanger_report_yhjc_fqdw_et)) {
				spinnerEnum = SafeReportSpinnerEnum.HD_JCBM;
				getMobileYhBaseDataList(chooseMap.get("checkUnit"),
						"DangerCheckUnit", "jcbm");
			} else {
				ToastUtils.showOnBottom("请先选择发起单位的具体信息",
						HiddenDangerReportActivity.this);
				// spinnerEnum is switched to HD_FQDW so that the fallback dialog's tap fills the
				// unit, not the department.
				spinnerEnum = SafeReportSpinnerEnum.HD_FQDW;
				if (spinnerMap != null && spinnerMap.containsKey("fqdw")) {
					showSpinnerDialog(spinnerMap.get("fqdw"));
				} else {
					getMobileDangerBaseData("fqdw");
				}
			}
			break;
		case R.id.hiddenDanger_report_yhjc_jclb_et:// 检查类别
			hideSoftInput();
			if (!Empty(hiddenDanger_report_yhjc_fqdw_et)) {
				spinnerEnum = SafeReportSpinnerEnum.HD_JCLX;
				getMobileYhBaseDataList(chooseMap.get("checkUnit"),
						"DangerCheckUnit", "cklb");
			} else {
				ToastUtils.showOnBottom("请先选择发起单位的具体信息",
						HiddenDangerReportActivity.this);
				spinnerEnum = SafeReportSpinnerEnum.HD_FQDW;
				if (spinnerMap != null && spinnerMap.containsKey("fqdw")) {
					showSpinnerDialog(spinnerMap.get("fqdw"));
				} else {
					getMobileDangerBaseData("fqdw");
				}
			}
			break;
		// The name list is requested with checkType as the key and table "DangerCheckName"; the
		// callback then shows the "jcmc" category.
		case R.id.hiddenDanger_report_yhjc_jcmc_selEt:// 检查名称
			// 根据检查类别选择对应的检查名称
			hideSoftInput();
			// When the category is "其他检查" the selector is hidden and the free-text input is shown
			// instead, so this branch serves only the other categories.
			if (!Empty(hiddenDanger_report_yhjc_jclb_et)) {
				spinnerEnum = SafeReportSpinnerEnum.HD_JCMC;
				getMobileYhBaseDataList(chooseMap.get("checkType"),
						"DangerCheckName", "jcmc");
			} else {
				ToastUtils.showOnBottom("请先选择检查类别的具体信息",
						HiddenDangerReportActivity.this);
			}
			break;
		// Both date cases set dateId before showing the shared picker, because the listener reads
		// dateId when a date is confirmed.
		case R.id.hiddenDanger_report_yhjc_jcsj_et:// 检查时间
			hideSoftInput();
			dateId=1;
			dateDialog.show();
			break;
		// On a cache miss the business-unit list is fetched, which starts the unit → city →
		// property cascade again from its first step.
		case R.id.hiddenDanger_report_yhjc_csgs_et:// 城市公司
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_CSGS;
			if (spinnerMap != null && spinnerMap.containsKey("csgs")) {
				showSpinnerDialog(spinnerMap.get("csgs"));
			} else {
				getMobileDangerBuList();
			}
			break;
		// The unit list arrives with all base categories in one response; getMobileDangerBaseData
		// caches every category, so later pickers often open without a request.
		case R.id.hiddenDanger_report_yhjc_fqdw_et://发起单位
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.HD_FQDW;
			if (spinnerMap != null && spinnerMap.containsKey("fqdw")) {
				showSpinnerDialog(spinnerMap.get("fqdw"));
			} else {
				getMobileDangerBaseData("fqdw");
			}
			break;
		// Always reads the local yes/no list put into spinnerMap in initView.
		case R.id.hiddenDanger_report_yhjc_jccyh_selEt://检查出隐患
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.HD_JCCYH;
			showSpinnerDialog(spinnerMap.get("jccyh"));

			break;
		case R.id.hiddenDanger_report_yhjc_wy_et:// 物业
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_WY;
			if (spinnerMap != null && spinnerMap.containsKey("wy")) {
				showSpinnerDialog(spinnerMap.get("wy"));
			} else {
				getMobileDangerBuList();
			}
			break;
		case R.id.hiddenDanger_report_yhjc_ywdy_et:// 业务单元
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_YWDY;
			if (spinnerMap != null && spinnerMap.containsKey("ywdy")) {
				showSpinnerDialog(spinnerMap.get("ywdy"));
			} else {
				getMobileDangerBuList();
			}
			break;
		case R.id.hiddenDanger_report_yhtb_title_layout:
			if ($(R.id.hiddenDanger_report_yhtb_layout).getVisibility() == View.VISIBLE) {
				$(R.id.hiddenDanger_report_yhtb_layout).setVisibility(
						View.GONE);
				$(R.id.hiddenDanger_report_yhtb_title_img)
						.setBackgroundResource(R.drawable.home_down_arrow_ic);
			} else {
				$(R.id.hiddenDanger_report_yhtb_layout).setVisibility(
						View.VISIBLE);
				$(R.id.hiddenDanger_report_yhtb_title_img)
						.setBackgroundResource(R.drawable.home_up_arrow_ic);
			}
			break;
		// Hazard place needs unit, city and property first, because the place request uses buId
		// and propertyTypeId from those choices.
		case R.id.hiddenDanger_report_yhtb_yhcs_et:// 隐患场所
			hideSoftInput();
			// If any of the three is empty, the user is sent back to the business-unit picker to
			// restart the cascade.
			if (TextUtils.isEmpty(hiddenDanger_report_yhjc_ywdy_et.getText())
					|| TextUtils.isEmpty(hiddenDanger_report_yhjc_csgs_et
							.getText())
					|| TextUtils.isEmpty(hiddenDanger_report_yhjc_wy_et
							.getText())) {
				ToastUtils.showOnBottom("请先选择隐患检查的具体信息",
						HiddenDangerReportActivity.this);
				getMobileDangerBuList();// 获取业务单元
			} else {
				spinnerEnum = SafeReportSpinnerEnum.DANGER_CS1;
				if (spinnerMap != null && spinnerMap.containsKey("cs1")) {
					showSpinnerDialog(spinnerMap.get("cs1"));
				} else {
					getMobileDangerCsList();// 获取隐患场所
				}
			}
			break;
		// Opens level one of the business-form chooser; the level-two dialog follows from the
		// DANGER_YS1 branch of the shared callback.
		case R.id.hiddenDanger_report_yhtb_yhys_et:// 隐患业态
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_YS1;
			if (spinnerMap != null && spinnerMap.containsKey("ys1")) {
				showSpinnerDialog(spinnerMap.get("ys1"));
			} else {
				getMobileDangerYsList();// 获取隐患业态
			}
			break;
		// The cache key is "klzcdsglx", the category name used in the base-data response; it must
		// match for the cache hit to work.
		case R.id.hiddenDanger_report_yhtb_sglx_et:// 事故类型
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_KNZCDSGLX;
			if (spinnerMap != null && spinnerMap.containsKey("klzcdsglx")) {
				// 可能导致的事故类别
				showSpinnerDialog(spinnerMap.get("klzcdsglx"));
			} else {
				getMobileDangerBaseData("klzcdsglx");// 获取隐患事故类别
			}
			break;
		case R.id.hiddenDanger_report_riskRating_result_title_layout:
			if ($(R.id.hiddenDanger_report_riskRating_result_layout)
					.getVisibility() == View.VISIBLE) {
				$(R.id.hiddenDanger_report_riskRating_result_layout)
						.setVisibility(View.GONE);
				$(R.id.hiddenDanger_report_riskRating_result_title_img)
						.setBackgroundResource(R.drawable.home_down_arrow_ic);
			} else {
				$(R.id.hiddenDanger_report_riskRating_result_layout)
						.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_report_riskRating_result_title_img)
						.setBackgroundResource(R.drawable.home_up_arrow_ic);
			}
			break;
		// The consequence and likelihood cases below differ only in enum and cache key; each key
		// must match a cateName from the base-data response, or the dialog shows "未获取到数据".
		case R.id.hiddenDanger_report_riskRating_result_ryshcdjfw_et:// 人员伤害程度,选框列表1
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_RYSHCDJFW;
			if (spinnerMap != null && spinnerMap.containsKey("ryshcdjfw")) {
				showSpinnerDialog(spinnerMap.get("ryshcdjfw"));
			} else {
				getMobileDangerBaseData("ryshcdjfw");// 获取隐患人员伤害程度
			}
			break;
		case R.id.hiddenDanger_report_riskRating_result_yyshgsdss_et:// 运营受害公司等损失,选框列表2
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_YYSHGSDSS;
			if (spinnerMap != null && spinnerMap.containsKey("yyshgsdss")) {
				showSpinnerDialog(spinnerMap.get("yyshgsdss"));
			} else {
				getMobileDangerBaseData("yyshgsdss");// 获取隐患运营受害公司等损失
			}
			break;
		case R.id.hiddenDanger_report_riskRating_result_hjwr_et:// 环境污染,选框列表3
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_HJWR;
			if (spinnerMap != null && spinnerMap.containsKey("hjwr")) {
				showSpinnerDialog(spinnerMap.get("hjwr"));
			} else {
				getMobileDangerBaseData("hjwr");// 获取隐患环境污染
			}
			break;
		case R.id.hiddenDanger_report_riskRating_result_fgjgzzdfhzk_et:// 法规及规章制度符合状况,选框列表4
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_FGJGZZDFHZK;
			if (spinnerMap != null && spinnerMap.containsKey("fgjgzzdfhqk")) {
				showSpinnerDialog(spinnerMap.get("fgjgzzdfhqk"));
			} else {
				getMobileDangerBaseData("fgjgzzdfhqk");// 获取隐患法规及规章制度符合状况
			}
			break;
		case R.id.hiddenDanger_report_riskRating_result_gsxxsscdhfw_et:// 公司形象幅度及范围,选框列表5
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_GSXXSSCDHFW;
			if (spinnerMap != null && spinnerMap.containsKey("gsxxsscdhfw")) {
				showSpinnerDialog(spinnerMap.get("gsxxsscdhfw"));
			} else {
				getMobileDangerBaseData("gsxxsscdhfw");// 获取隐患公司形象幅度及范围
			}
			break;

		case R.id.hiddenDanger_report_riskRating_knx_title_layout:
			if ($(R.id.hiddenDanger_report_riskRating_knx_layout)
					.getVisibility() == View.VISIBLE) {
				$(R.id.hiddenDanger_report_riskRating_knx_layout)
						.setVisibility(View.GONE);
				$(R.id.hiddenDanger_report_riskRating_knx_title_img)
						.setBackgroundResource(R.drawable.home_down_arrow_ic);
			} else {
				$(R.id.hiddenDanger_report_riskRating_knx_layout)
						.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_report_riskRating_knx_title_img)
						.setBackgroundResource(R.drawable.home_up_arrow_ic);
			}
			break;
		// Likelihood pickers; the chosen position feeds knxArr through the shared callback.
		case R.id.hiddenDanger_report_riskRating_knx_fsdknx_et:// 发生的可能性,选框列表1
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_FSDKNX;
			if (spinnerMap != null && spinnerMap.containsKey("fsdknx")) {
				showSpinnerDialog(spinnerMap.get("fsdknx"));
			} else {
				getMobileDangerBaseData("fsdknx");// 获取隐患发生的可能性
			}
			break;
		case R.id.hiddenDanger_report_riskRating_knx_glcs_et:// 管理措施,选框列表2
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_GLCS;
			if (spinnerMap != null && spinnerMap.containsKey("glcs")) {
				showSpinnerDialog(spinnerMap.get("glcs"));
			} else {
				getMobileDangerBaseData("glcs");// 获取隐患管理措施
			}
			break;
		case R.id.hiddenDanger_report_riskRating_knx_ygsrcd_et:// 员工素质水平,选框列表3
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_YGSRCD;
			if (spinnerMap != null && spinnerMap.containsKey("ygsrcd")) {
				showSpinnerDialog(spinnerMap.get("ygsrcd"));
			} else {
				getMobileDangerBaseData("ygsrcd");// 获取隐患员工素质水平
			}
			break;
		case R.id.hiddenDanger_report_riskRating_knx_sbssxz_et:// 设备设施限制,选框列表4
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_SBSSXZ;
			if (spinnerMap != null && spinnerMap.containsKey("sbssxz")) {
				showSpinnerDialog(spinnerMap.get("sbssxz"));
			} else {
				getMobileDangerBaseData("sbssxz");// 获取隐患设备设施限制
			}
			break;
		case R.id.hiddenDanger_report_riskRating_knx_jckzbj_et:// 检查控制报警,选框列表5
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_JCKZBJLSBJCS;
			if (spinnerMap != null && spinnerMap.containsKey("jzkzbjlsbjcs")) {
				showSpinnerDialog(spinnerMap.get("jzkzbjlsbjcs"));
			} else {
				getMobileDangerBaseData("jzkzbjlsbjcs");// 获取隐患检查控制报警/历史遍及程度
			}
			break;
		case R.id.hiddenDanger_report_riskRating_fxz_title_layout:
			if ($(R.id.hiddenDanger_report_riskRating_fxz_layout)
					.getVisibility() == View.VISIBLE) {
				$(R.id.hiddenDanger_report_riskRating_fxz_layout).setVisibility(
						View.GONE);
				$(R.id.hiddenDanger_report_riskRating_fxz_title_img)
						.setBackgroundResource(R.drawable.home_down_arrow_ic);
			} else {
				$(R.id.hiddenDanger_report_riskRating_fxz_layout).setVisibility(
						View.VISIBLE);
				$(R.id.hiddenDanger_report_riskRating_fxz_title_img)
						.setBackgroundResource(R.drawable.home_up_arrow_ic);
			}
			break;

		case R.id.hiddenDanger_report_zgcs_title_layout:
			if ($(R.id.hiddenDanger_report_zgcs_layout).getVisibility() == View.VISIBLE) {
				$(R.id.hiddenDanger_report_zgcs_layout)
						.setVisibility(View.GONE);
				$(R.id.hiddenDanger_report_zgcs_title_img).setBackgroundResource(
						R.drawable.home_down_arrow_ic);
			} else {
				$(R.id.hiddenDanger_report_zgcs_layout).setVisibility(
						View.VISIBLE);
				$(R.id.hiddenDanger_report_zgcs_title_img)
						.setBackgroundResource(R.drawable.home_up_arrow_ic);
			}
			break;
		// Rectification category comes from the same base-data response as the rating lists.
		case R.id.hiddenDanger_report_zgcs_zgcslb_et:// 整改措施类别,选框列表1
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.DANGER_KZCSLB;
			if (spinnerMap != null && spinnerMap.containsKey("kzcslb")) {
				showSpinnerDialog(spinnerMap.get("kzcslb"));
			} else {
				getMobileDangerBaseData("kzcslb");// 获取整改措施类别
			}
			break;
		// The completion-date branch of the listener enforces the 90-day window.
		case R.id.hiddenDanger_report_zgcs_zgwcrq_et:// 整改完成时间
			hideSoftInput();
			dateId=2;
			dateDialog.show();
			break;
		// The plan list is scoped to the chosen property: propertyId is passed to
		// DangerousSourcePropertyActivity, and the result returns with request code 4.
		case R.id.hiddenDanger_report_zgcs_dyyamc_et:// 对应预案名称
			if (chooseMap != null && !Empty(hiddenDanger_report_yhjc_wy_et)) {
				startActivityForResult(new Intent(this,
						DangerousSourcePropertyActivity.class).putExtra(
						"propertyId", chooseMap.get("propertyId")), 4);
			} else {
				ToastUtils.showOnBottom("请先选择所属门店的具体信息",
						HiddenDangerReportActivity.this);
				getMobileDangerBuList();// 获取业务单元
			}
			break;
		// Submission happens in three stages tracked by saveStep; this case acts only at step_1,
		// so repeated taps during upload or save do nothing.
		case R.id.hiddenDanger_report_submit_btn:
			// The seven hazard-check fields are required in every case; the rest are required only
			// when isCheck is "1".
			if (saveStep == step_1) {
				if (!Empty(hiddenDanger_report_yhjc_ywdy_et)
						&& !Empty(hiddenDanger_report_yhjc_csgs_et)
						&& !Empty(hiddenDanger_report_yhjc_wy_et)
						&& !Empty(hiddenDanger_report_yhjc_jcsj_et)
						&& !Empty(hiddenDanger_report_yhjc_fqdw_et)
						&& !Empty(hiddenDanger_report_yhjc_jcbm_et)
						&& !Empty(hiddenDanger_report_yhjc_jclb_et)) {

					// With isCheck "0" (no hazard found, or no choice made), all checks inside
					// this block are skipped and the confirm dialog opens at once.
					if (TextUtils.equals("1", isCheck)) {
						// Checks whichever check-name widget is visible: the free-text input for
						// "其他检查", the selector otherwise.
						if ("其他检查".equals(hiddenDanger_report_yhjc_jclb_et
								.getText().toString())) {
							if (Empty(hiddenDanger_report_yhjc_jcmc_inputEt)) {
								ToastUtils.showOnBottom("隐患检查中检查名称不能为空",
										HiddenDangerReportActivity.this);
								return;
							}

						} else {
							if (Empty(hiddenDanger_report_yhjc_jcmc_selEt)) {
								ToastUtils.showOnBottom("隐患检查中检查名称不能为空",
										HiddenDangerReportActivity.this);
								return;
							}
						}

						// Other place is required only when the chosen place name contains "其他_",
						// the same test that shows the other-place row.
						if (Empty(hiddenDanger_report_yhtb_yhcs_et)
								|| Empty(hiddenDanger_report_yhtb_yhms_et)
								|| Empty(hiddenDanger_report_yhtb_yhys_et)
								|| Empty(hiddenDanger_report_yhtb_sglx_et)) {
							ToastUtils.showOnBottom("隐患填报中有未选的选项哦",
									HiddenDangerReportActivity.this);
							return;
						} else {
							// The displayed place is the name from the last level chosen, so the
							// test follows the deepest level picked.
							if (hiddenDanger_report_yhtb_yhcs_et.getText()
									.toString().contains("其他_")
									&& Empty(hiddenDanger_report_yhtb_qtcs_et)) {
								ToastUtils.showOnBottom("隐患填报中其他场所不能为空哦",
										HiddenDangerReportActivity.this);
								return;
							}
						}

						// Only the first two consequence and first two likelihood pickers are
						// required; the rest may stay empty and then count as 0 in the maxima.
						if (Empty(hiddenDanger_report_riskRating_result_ryshcdjfw_et)
								|| Empty(hiddenDanger_report_riskRating_result_yyshgsdss_et)) {
							ToastUtils.showOnBottom("风险评估-后果中有未选的选项哦",
									HiddenDangerReportActivity.this);
							return;
						}
						if (Empty(hiddenDanger_report_riskRating_knx_fsdknx_et)
								|| Empty(hiddenDanger_report_riskRating_knx_glcs_et)) {
							ToastUtils.showOnBottom("风险评估-可能性中有未选的选项哦",
									HiddenDangerReportActivity.this);
							return;
						}

						if (Empty(hiddenDanger_report_zgcs_zgcslb_et)
								|| Empty(hiddenDanger_report_zgcs_zrbm_et)
								|| Empty(hiddenDanger_report_zgcs_zgcs_et)) {
							ToastUtils.showOnBottom("整改措施中有未选的选项哦",
									HiddenDangerReportActivity.this);
							return;
						}

						// The same threshold shows the extra rectification layout in
						// getFinalValue, so person, date and fee are required exactly when they
						// are shown. Before any rating fxz is 0 and this check passes.
						if (fxz >= 9) {
							if (Empty(hiddenDanger_report_zgcs_zgzrr_et)
									|| Empty(hiddenDanger_report_zgcs_zgwcrq_et)
									|| Empty(hiddenDanger_report_zgcs_ysfy_et)) {
								ToastUtils.showOnBottom("整改措施中日期、责任人、费用不能为空哦",
										HiddenDangerReportActivity.this);
								return;
							}
						}

						// An attachment is required only when a hazard was found.
						if (imageList == null || imageList.size() == 0) {
							ToastUtils.showOnBottom("请选择附件",
									HiddenDangerReportActivity.this);
							return;
						}
					}

					// Nothing is sent until the user confirms; onOkClick then decides whether an
					// upload stage is needed.
					new SubmitDialog(this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {
						@Override
						public void onOkClick() {
							// With images, saving goes through the upload (step_2) first; without,
							// it goes straight to the POST (step_3).
							if (imageList.size() > 0) {
								saveStep = step_2;
							} else {
								saveStep = step_3;
							}
							saveMobileDangerWxy();
						}
					}.showSubmitDialog();
				} else {
					ToastUtils
							.showOnBottom("隐患检查中有未选的选项",
									HiddenDangerReportActivity.this);
					return;
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取业务单元数据
	 * */
	private void getMobileDangerBuList() {
		// Each fetch below shows a progress dialog and dismisses it on every path: server failure,
		// parse exception, network error, or a throw while sending.
		showProgressDialog("正在加载...");
		try {
			// The token is appended directly to the URL constant, so the constant must end in a
			// way that accepts it as the token parameter.
			SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BU_LIST_URL + Constants.token,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							try {
								JSONObject data = new JSONObject(result);
								// Success is signalled by the string "true" in isSucc; any other
								// value shows the server's msg.
								if (TextUtils.equals("true",
										data.optString("isSucc"))) {
									disssProgressDialog();
									// Set again here because this request is also made from the
									// place and plan cases, where spinnerEnum may hold another
									// value.
									spinnerEnum = SafeReportSpinnerEnum.DANGER_YWDY;
									parseBuListJsonData("ywdy", data);// 业务单元
									showSpinnerDialog(spinnerMap.get("ywdy"));// 业务单元
								} else {
									ToastUtils.showOnBottom(data
											.optString("msg"),
											HiddenDangerReportActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("获取数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取城市公司数据
	 * */
	private void getMobileDangerCityList(String buId) {
		// An empty buId returns before any request or dialog, so no city list appears.
		if (TextUtils.isEmpty(buId)) {
			return;
		}
		showProgressDialog("正在加载...");
		try {
			// buId is appended without URL encoding, so it must already be safe in a query string.
			SafeNetRequest.netRequest(
					this,
					Constants.GET_MOBILE_DANGER_CITY_LIST_URL
							+ Constants.token + "&buId=" + buId,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							try {
								JSONObject data = new JSONObject(result);
								if (TextUtils.equals("true",
										data.optString("isSucc"))) {
									disssProgressDialog();
									spinnerEnum = SafeReportSpinnerEnum.DANGER_CSGS;
									parseBuListJsonData("csgs", data);// 城市公司
									showSpinnerDialog(spinnerMap.get("csgs"));// 城市公司
								} else {
									ToastUtils.showOnBottom(data
											.optString("msg"),
											HiddenDangerReportActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("获取数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取门店数据
	 * */
	private void getMobileDangerPropertyList(String buId, String cityId) {
		// Both ids are needed; a missing one returns silently without a request.
		if (TextUtils.isEmpty(buId)) {
			return;
		}
		if (TextUtils.isEmpty(cityId)) {
			return;
		}
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(
					this,
					Constants.GET_MOBILE_DANGER_PROPERTY_LIST_URL
							+ Constants.token + "&buId=" + buId + "&cityId="
							+ cityId, new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							try {
								JSONObject data = new JSONObject(result);
								if (TextUtils.equals("true",
										data.optString("isSucc"))) {
									disssProgressDialog();
									spinnerEnum = SafeReportSpinnerEnum.DANGER_WY;
									parseBuListJsonData("wy", data);// 物业
									showSpinnerDialog(spinnerMap.get("wy"));// 物业
								} else {
									ToastUtils.showOnBottom(data
											.optString("msg"),
											HiddenDangerReportActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("获取数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 查询门店对应的类型
	 * */
	private void queryMobilePropertyYtlx(String propertyId) {
		// Only records propertyTypeId; no dialog follows, so nothing is visible when it succeeds.
		if (TextUtils.isEmpty(propertyId)) {
			return;
		}
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(
					this,
					Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token
							+ "&propertyId=" + propertyId,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							try {
								JSONObject datas = new JSONObject(result);
								if (TextUtils.equals("true",
										datas.optString("isSucc"))) {
									// Stored as a string and compared later with "407" when the
									// hazard-place request is built.
									propertyTypeId = datas.optString("obj");
									spinnerMap.remove("cs1");
									disssProgressDialog();
								} else {
									ToastUtils.showOnBottom(datas
											.optString("msg"),
											HiddenDangerReportActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("获取数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取隐患预警提报相关数据的部门、类别、名称
	 * */
	private void getMobileYhBaseDataList(String checkUnit, String table,
			final String listName) {
		// Used for department, category and name; checkUnit is sent as keyId, and table picks
		// which data set the server returns.
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(this,
					Constants.GET_MOBILE_YH_BASEDATA_LIST_URL
							+ Constants.token + "&keyId=" + checkUnit
							+ "&table=" + table, new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							disssProgressDialog();
							LogUtils.i("部门、类别、名称：" + result);
							try {
								JSONObject datas = new JSONObject(result);
								if (TextUtils.equals("true",
										datas.optString("isSucc"))) {
									disssProgressDialog();
									// A missing obj array throws in the next line and ends in the
									// generic error toast through the catch below.
									JSONArray objArr = datas.optJSONArray("obj");
									if (objArr.length() > 0) {
										if (spinnerMap == null) {
											spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
										}
										Type listType = new TypeToken<List<InsuranceSpinnerItemData>>() {
										}.getType();
										for (int i = 0; i < objArr.length(); i++) {
											JSONObject perObj = objArr
													.getJSONObject(i);
											// Each response entry has a cateName and a list; the
											// list is parsed with Gson and cached under cateName,
											// replacing any older list with that name.
											List<InsuranceSpinnerItemData> tempList = new Gson()
													.fromJson(perObj
															.optJSONArray("list")
															.toString(),
															listType);
											spinnerMap.put(
													perObj.optString("cateName"),
													tempList);
										}
									}

									// listName must match a cateName in this response; otherwise
									// the lookup yields null and showSpinnerDialog shows "未获取到数据".
									if (!TextUtils.isEmpty(listName)) {
										showSpinnerDialog(spinnerMap
												.get(listName));
									}

								} else {
									ToastUtils.showOnBottom(datas
											.optString("msg"),
											HiddenDangerReportActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("获取数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取隐患场所数据
	 * */
	private void getMobileDangerCsList() {
		// The type parameter depends on the chosen unit and property type: buId "18", or
		// propertyTypeId "407", sends "88", and every other case sends "0".
		String buid = chooseMap.get("buId");
		String type = "0";
		if (TextUtils.equals(buid, "18")
				|| (!TextUtils.equals(buid, "18") && TextUtils.equals(
						propertyTypeId, "407"))) {
			type = "88";
		}

		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(this,
					Constants.GET_MOBILE_DANGER_CS_LIST_URL
							+ Constants.token + "&type=" + type,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							LogUtils.i("危险源场所：" + result);
							try {
								JSONObject data = new JSONObject(result);
								// Set before the success check so the dialog opened below fills
								// the place field whatever value spinnerEnum held before.
								spinnerEnum = SafeReportSpinnerEnum.DANGER_CS1;
								if (TextUtils.equals("true",
										data.optString("isSucc"))) {
									disssProgressDialog();
									parseBuListJsonData("cs1", data);// 隐患场所
									showSpinnerDialog(spinnerMap.get("cs1"));// 隐患场所
								} else {
									ToastUtils.showOnBottom(data
											.optString("msg"),
											HiddenDangerReportActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("获取数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取隐患业态数据
	 * */
	private void getMobileDangerYsList() {
		// Caches the top-level business-form list under "ys1"; its items carry their own sub-lists
		// for level two.
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_YS_LIST_URL + Constants.token,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							try {
								JSONObject data = new JSONObject(result);
								if (TextUtils.equals("true",
										data.optString("isSucc"))) {
									disssProgressDialog();
									parseBuListJsonData("ys1", data);// 隐患业态
									showSpinnerDialog(spinnerMap.get("ys1"));// 隐患业态
								} else {
									ToastUtils.showOnBottom(data
											.optString("msg"),
											HiddenDangerReportActivity.this);
									disssProgressDialog();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("获取数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * 获取隐患基础所有下拉选项数据
	 * */
	private void getMobileDangerBaseData(String listId) {
		// One request returns every base category. All are cached, and only the one named by
		// listId is shown, so the later pickers in this family open from the cache.
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL
					+ Constants.token, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String result) {
					LogUtils.i("获取危险源页面所有下拉选项: " + result);
					try {
						JSONObject datas = new JSONObject(result);
						if (TextUtils.equals("true",
								datas.optString("isSucc"))) {
							disssProgressDialog();
							JSONArray objArr = datas.optJSONArray("obj");
							// An empty obj array caches nothing, and the lookup below then finds
							// no list unless an older one is already cached.
							if (objArr.length() > 0) {
								if (spinnerMap == null) {
									spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
								}
								Type listType = new TypeToken<List<InsuranceSpinnerItemData>>() {
								}.getType();
								for (int i = 0; i < objArr.length(); i++) {
									JSONObject perObj = objArr
											.getJSONObject(i);
									List<InsuranceSpinnerItemData> tempList = new Gson()
											.fromJson(perObj
													.optJSONArray("list")
													.toString(),
													listType);
									spinnerMap.put(
											perObj.optString("cateName"),
											tempList);
								}
							}
							// Does not set spinnerEnum; the caller must have set it before the
							// request, because the tap is handled later through the shared
							// callback.
							if (!TextUtils.isEmpty(listId)) {
								showSpinnerDialog(spinnerMap.get(listId));
							}
						} else {
							ToastUtils.showOnBottom(datas
									.optString("msg"),
									HiddenDangerReportActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错",
								HiddenDangerReportActivity.this);
						disssProgressDialog();
					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错",
							HiddenDangerReportActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * The upload task receives imageList. Its callback continues the save chain only when it
	 * returns an ArrayList, which is taken as the uploaded file records.
	 */
	private void uploadImage() {
		new FaultApplyUploadImageTask(HiddenDangerReportActivity.this,
				new ITaskCallbackListener() {
					@SuppressWarnings("unchecked")
					@Override
					public void doTaskComplete(Object object, String tips) {
						// Switching to step_3 before calling saveMobileDangerWxy again is what
						// makes the second call do the POST instead of another upload.
						if (object != null && object instanceof ArrayList) {
							fileUrlList = (List<SafeFileData>) object;
							saveStep = step_3;
							saveMobileDangerWxy();
						} else {
							saveStep = step_1;
						}
					}
				}, imageList).execute();
	}

	/**
	 * 保存填报信息
	 * */
	private void saveMobileDangerWxy() {
		// Runs as a small state machine: step_2 starts the upload, whose callback comes back here
		// at step_3; step_1 does nothing.
		if (saveStep == step_2) {
			uploadImage();
		} else if (saveStep == step_3) {
			showProgressDialog("正在加载...");
			Map<String, String> paramsMap = new HashMap<String, String>();
			// Every chooseMap entry is sent, so a value set earlier in this screen is posted even
			// if its section was later hidden.
			for (String key : chooseMap.keySet()) {
				paramsMap.put(key, chooseMap.get(key));
			}
			// flag, id and batchId are sent as empty strings, and typed text fields are read from
			// their EditTexts at this moment instead of being tracked in chooseMap.
			paramsMap.put("token", Constants.token);
			paramsMap.put("flag", "");
			paramsMap.put("id", "");
			paramsMap.put("batchId", "");
			paramsMap.put("dutyDep",
					hiddenDanger_report_zgcs_zrbm_et.getText().toString());
			paramsMap.put("zgPerson",
					hiddenDanger_report_zgcs_zgzrr_et.getText().toString());
			paramsMap.put("zgFee", hiddenDanger_report_zgcs_ysfy_et.getText()
					.toString());
			paramsMap.put("xykzcsCs", hiddenDanger_report_zgcs_zgcs_et.getText()
					.toString());
			paramsMap.put(
					"yjyaId",
					chooseMap.get("yjyaId") != null ? chooseMap.get("yjyaId")
							: "");
			paramsMap.put("memo", hiddenDanger_report_zgcs_bz_et.getText()
					.toString());
			paramsMap.put("qitaCs", hiddenDanger_report_yhtb_qtcs_et.getText()
					.toString());
			paramsMap.put("yhDescript", hiddenDanger_report_yhtb_yhms_et.getText()
					.toString());
			paramsMap.put("checkName", (hiddenDanger_report_yhjc_jcmc_selEt.getVisibility() == View.VISIBLE
					? hiddenDanger_report_yhjc_jcmc_selEt : hiddenDanger_report_yhjc_jcmc_inputEt).getText().toString());

			// Names and URLs are joined in the same order, so the nth name matches the nth URL;
			// for files a.jpg and b.jpg, fileName becomes "a.jpg,b.jpg". No files gives two empty
			// strings.
			StringBuffer fileNameBuffs = new StringBuffer();
			StringBuffer fileUrlBuffs = new StringBuffer();
			if (fileUrlList != null && fileUrlList.size() > 0) {
				for (int i = 0; i < fileUrlList.size(); i++) {
					if (i != 0) {
						fileNameBuffs.append(",");
					}
					fileNameBuffs.append(fileUrlList.get(i).getFileName());
				}
				for (int i = 0; i < fileUrlList.size(); i++) {
					if (i != 0) {
						fileUrlBuffs.append(",");
					}
					fileUrlBuffs.append(fileUrlList.get(i).getFileUrl());
				}
			}
			paramsMap.put("fileName", fileNameBuffs.toString());
			paramsMap.put("fileUrl", fileUrlBuffs.toString());

			// Reset before the POST so that after a failure response the submit button works again
			// and validation runs afresh.
			saveStep = step_1;
			SafeNetRequest.netRequestByPost(context,
					Constants.SAVE_MOBILE_DANGER_YH_URL, paramsMap,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String result) {
							disssProgressDialog();
							try {
								LogUtils.i("上报事故响应数据：" + result);
								JSONObject resultObj = new JSONObject(result);
								LogUtils.i("保存数据：" + resultObj.toString());
								if (TextUtils.equals("true",
										resultObj.optString("isSucc"))) {
									ToastUtils.showOnBottom("保存成功",
											HiddenDangerReportActivity.this);
									// On success an event is posted through EventBus with
									// SafeDetailEditResult(true, 4) before the screen closes; any
									// subscriber receives it on the default bus.
									EventBus.getDefault().post(
											new SafeDetailEditResult(true, 4));
									finish();
								} else {
									ToastUtils.showOnBottom(
											resultObj.optString("msg"),
											HiddenDangerReportActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils
										.showOnBottom("解析数据出错",
												HiddenDangerReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									HiddenDangerReportActivity.this);
						}
					});
		}
	}

	/**
	 * 计算最终结果
	 * */
	private void getFinalValue() {
		// Scores are 1-based list positions, so each maximum is the worst choice picked in its
		// group, and 0 means nothing chosen yet.
		pjfzPj = getMaxValue(resultArr);
		knxfzKnx = getMaxValue(knxArr);

		// Each label updates as soon as its own group has a choice, even before the other group
		// has one.
		if (pjfzPj > 0) {
			hiddenDanger_report_riskRating_result_tv.setText("赋值：" + pjfzPj);
		}
		if (knxfzKnx > 0) {
			hiddenDanger_report_riskRating_knx_tv.setText("赋值：" + knxfzKnx);
		}

		// The product and grade are computed only once both groups have a choice, so fxz keeps its
		// previous value until then.
		if (pjfzPj != 0 && knxfzKnx != 0) {
			fxz = pjfzPj * knxfzKnx;
			// A value of 9 or more shows the extra rectification layout and, in onClick, makes
			// person, date and fee required.
			if (fxz >= 9) {
				$(R.id.hiddenDanger_report_zgcs_zg_layout).setVisibility(
						View.VISIBLE);// 隐患评估
			} else {
				$(R.id.hiddenDanger_report_zgcs_zg_layout).setVisibility(
						View.GONE);// 隐患评估
			}
			// Bands: 1–2 low, 3–8 general, 9–16 medium, 18–25 large, 30–36 major. For consequence
			// max 3 and likelihood max 4, fxz is 12, which is medium. A product in no band, such
			// as 17 or 28, keeps the previous fxdj and kzcl.
			if (fxz >= 30 && fxz <= 36) {
				fxdj = "重大风险 Ⅴ级";
				kzcl = "极其危险，停止正常作业，采取紧急措施";
			} else if (fxz >= 18 && fxz <= 25) {
				fxdj = "较大风险 Ⅳ级";
				kzcl = "高度危险，应立即整改";
			} else if (fxz >= 9 && fxz <= 16) {
				fxdj = "中等风险 Ⅲ级";
				kzcl = "显著危险，需要整改";
			} else if (fxz >= 3 && fxz <= 8) {
				fxdj = "一般风险 Ⅱ级";
				kzcl = "一般危险，需要注意";
			} else if (fxz >= 1 && fxz <= 2) {
				fxdj = "低风险 Ⅰ级";
				kzcl = "稍有危险，可接受";
			}

			$(R.id.hiddenDanger_report_riskRating_fxz_content_layout)
					.setVisibility(View.VISIBLE);
			hiddenDanger_report_riskRating_fxz_et.setText(fxz + "");
			hiddenDanger_report_riskRating_fxdj_et.setText(fxdj);
			hiddenDanger_report_riskRating_kzcl_et.setText(kzcl);

			// The maxima, product and texts go to chooseMap so they are posted with the report;
			// the per-item codes are stored separately in the dialog callback.
			chooseMap.put("pjfzPj", pjfzPj + "");
			chooseMap.put("knxfzKnx", knxfzKnx + "");
			chooseMap.put("fxz", fxz + "");
			chooseMap.put("fxdj", fxdj);
			chooseMap.put("kzcl", kzcl);
		}
	}

	/**
	 * 获取数组中最大值
	 * */
	private int getMaxValue(int[] arr) {
		// Null or empty input returns 0. Otherwise it starts from the first element, so an
		// all-zero array also returns 0.
		int valueTemp = 0;
		if (arr != null && arr.length != 0) {
			valueTemp = arr[0];
			for (int i : arr) {
				if (i > valueTemp) {
					valueTemp = i;
				}
			}
		}
		return valueTemp;
	}

	/**
	 * 判断是否为空
	 * */
	private boolean Empty(EditText et) {
		// Takes a non-null EditText; both null and zero-length text count as empty.
		if (TextUtils.isEmpty(et.getText())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * obj must be a JSON array whose items map onto InsuranceSpinnerItemData; it replaces any list
	 * cached under listId, and a missing array throws to the caller's catch.
	 */
	private void parseBuListJsonData(String listId, JSONObject data) {
		LogUtils.i("业务单元数据" + listId + data.toString());
		JSONArray dataArr = data.optJSONArray("obj");
		Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
		}.getType();
		if (spinnerMap == null) {
			spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
		}
		// Keys used by callers are "ywdy", "csgs", "wy", "cs1" and "ys1"; each later dialog tap
		// indexes the list stored here.
		spinnerMap.put(listId,
				new Gson().fromJson(dataArr.toString(), type));
	}

	/**
	 * 条件选择列表
	 * */
	private void showSpinnerDialog(List<InsuranceSpinnerItemData> list) {
		// A null or empty list shows "未获取到数据" instead of a dialog, which is also what happens when
		// a category key is missing from spinnerMap.
		if (list != null && list.size() != 0) {
			// The listener is created only once; it routes each tap by the current spinnerEnum and
			// reads values from spinnerMap, so no list is captured in it.
			if (chooseDialog == null) {
				chooseDialog = new InsuranceSafeReportChooseDialog(this, list,
						new OnReportDialogItemClickListener() {
							@Override
							public void onReportDialogItemClick(int position,
									String name) {
								if (chooseMap == null) {
									chooseMap = new HashMap<String, String>();
								}
								// The cascade branches each fetch the next level. Picking a unit
								// loads cities, picking a city loads properties, and picking a
								// property looks up its type.
								if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YWDY) {// 业务单元
									hiddenDanger_report_yhjc_ywdy_et
											.setText(name);
									chooseMap.put(
											"buId",
											spinnerMap
													.get("ywdy").get(position)
													.getValue());
									spinnerMap.remove("cs1");
									// The unit code comes from getValue, while the check-related
									// branches below use getDictValue; each list's JSON fills the
									// field its branch reads.
									getMobileDangerCityList(chooseMap
											.get("buId"));// 获取城市公司
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CSGS) {// 城市公司
									hiddenDanger_report_yhjc_csgs_et
											.setText(name);
									chooseMap.put(
											"cityId",
											spinnerMap
													.get("csgs").get(position)
													.getValue());
									// Uses the buId saved by the unit branch, so a city tap before
									// any unit tap returns without a request.
									getMobileDangerPropertyList(
											chooseMap.get("buId"),
											chooseMap.get("cityId"));// 获取物业
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_WY) {// 物业
									hiddenDanger_report_yhjc_wy_et.setText(name);
									chooseMap.put(
											"propertyId",
											spinnerMap.get("wy")
													.get(position).getValue());// 物业编码
									// propertyId is also passed to the contingency-plan screen
									// later, and the type returned here changes the hazard-place
									// request.
									queryMobilePropertyYtlx(chooseMap
											.get("propertyId"));// 获取物业对应的类型
								} else if (spinnerEnum == SafeReportSpinnerEnum.HD_FQDW) {// 发起单位
									// Department, category and name depend on the unit, so their
									// fields are cleared whenever a unit is picked.
									hiddenDanger_report_yhjc_fqdw_et.setText(name);
									hiddenDanger_report_yhjc_jcbm_et.setText("");
									hiddenDanger_report_yhjc_jclb_et.setText("");
									hiddenDanger_report_yhjc_jcmc_selEt.setText("");
									hiddenDanger_report_yhjc_jcmc_inputEt.setText("");
									chooseMap.put("checkUnit", spinnerMap
											.get("fqdw").get(position)
											.getDictValue());// 发起单位
								} else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCBM) {// 检查部门
									hiddenDanger_report_yhjc_jcbm_et.setText(name);
									chooseMap.put("checkPerson", spinnerMap
											.get("jcbm").get(position)
											.getDictValue());// 检查部门
								} else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCLX) {// 检查类别
									hiddenDanger_report_yhjc_jclb_et.setText(name);
									// "其他检查" swaps to the free-text name input; any other category
									// shows the name selector. The field being shown is cleared
									// first, so no name from an earlier category remains.
									if (TextUtils.equals("其他检查", name)) {
										hiddenDanger_report_yhjc_jcmc_inputEt
												.setText("");
										hiddenDanger_report_yhjc_jcmc_selEt
												.setVisibility(View.GONE);
										hiddenDanger_report_yhjc_jcmc_inputEt
												.setVisibility(View.VISIBLE);
									} else {
										hiddenDanger_report_yhjc_jcmc_selEt
												.setText("");
										hiddenDanger_report_yhjc_jcmc_selEt
												.setVisibility(View.VISIBLE);
										hiddenDanger_report_yhjc_jcmc_inputEt
												.setVisibility(View.GONE);
									}
									chooseMap.put("checkType", spinnerMap
											.get("cklb").get(position)
											.getDictValue());// 检查类别
								} else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCMC) {// 检查名称
									hiddenDanger_report_yhjc_jcmc_selEt.setText(name);
									chooseMap.put("checkName", name);// 检查名称
								} else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCCYH) {// 检查出隐患
									hiddenDanger_report_yhjc_jccyh_selEt
											.setText(name);

									// isCheck drives the show/hide below and decides in onClick
									// whether the detailed validation runs.
									isCheck = spinnerMap.get("jccyh").get(position)
											.getDictValue();
									chooseMap.put("isCheck", spinnerMap
											.get("jccyh").get(position)
											.getDictValue());// 检查出隐患

									// "0" hides every section after hazard check, including
									// attachments; "1" shows them again. Values already entered
									// stay in chooseMap either way.
									if (TextUtils.equals("0",
											isCheck)) {
										// 未检查出隐患，以下相关填写全部隐藏不填写
										$(R.id.hiddenDanger_report_yhtb_title_layout)
												.setVisibility(View.GONE);// 隐患填报
										$(R.id.hiddenDanger_report_yhtb_layout)
												.setVisibility(View.GONE);
										$(R.id.hiddenDanger_report_riskRating_result_title_layout)
												.setVisibility(View.GONE);// 风险评估-后果
										$(R.id.hiddenDanger_report_riskRating_result_layout)
												.setVisibility(View.GONE);
										$(R.id.hiddenDanger_report_riskRating_knx_title_layout)
												.setVisibility(View.GONE);// 风险评估-可能性
										$(R.id.hiddenDanger_report_riskRating_knx_layout)
												.setVisibility(View.GONE);
										$(R.id.hiddenDanger_report_zgcs_title_layout)
												.setVisibility(View.GONE);// 整改措施
										$(R.id.hiddenDanger_report_zgcs_layout)
												.setVisibility(View.GONE);
										$(R.id.hiddenDanger_report_file_content_layout)
												.setVisibility(View.GONE);// 附件
									} else {
										// 检查出隐患，以下相关填写显现
										$(R.id.hiddenDanger_report_yhtb_title_layout)
												.setVisibility(View.VISIBLE);// 隐患填报
										$(R.id.hiddenDanger_report_yhtb_layout)
												.setVisibility(View.VISIBLE);
										$(R.id.hiddenDanger_report_riskRating_result_title_layout)
												.setVisibility(View.VISIBLE);// 风险评估-后果
										$(R.id.hiddenDanger_report_riskRating_result_layout)
												.setVisibility(View.VISIBLE);
										$(R.id.hiddenDanger_report_riskRating_knx_title_layout)
												.setVisibility(View.VISIBLE);// 风险评估-可能性
										$(R.id.hiddenDanger_report_riskRating_knx_layout)
												.setVisibility(View.VISIBLE);
										$(R.id.hiddenDanger_report_zgcs_title_layout)
												.setVisibility(View.VISIBLE);// 整改措施
										$(R.id.hiddenDanger_report_zgcs_layout)
												.setVisibility(View.VISIBLE);
										$(R.id.hiddenDanger_report_file_content_layout)
												.setVisibility(View.VISIBLE);// 附件
									}
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS1) {// 隐患场所-选框一
									// Level one stores its code; levels two and three append "-"
									// plus their codes, so picks with dictValues 3, 12 and 5 give
									// wxycsBs "3-12-5".
									chooseMap.put("wxycsBs", spinnerMap
											.get("cs1").get(position)
											.getDictValue());// 第一个参数在chooseMap中
									// The chosen item's own sub-list becomes level two, cached as
									// "cs2" so the next dialog can index it by position.
									spinnerMap.put(
											"cs2",
											spinnerMap.get("cs1")
													.get(position).getList());// 将选框二列表数组存在spinnerMap中
									// 操作下一个选框，选框二
									spinnerEnum = SafeReportSpinnerEnum.DANGER_CS2;
									List<InsuranceSpinnerItemData> list2 = new ArrayList<InsuranceSpinnerItemData>();
									list2 = spinnerMap.get("cs2");
									if (list2 != null && list2.size() > 0) {
										OnReportDialogItemClickListener dialogItemClickListener2 = new OnReportDialogItemClickListener() {
											@Override
											public void onReportDialogItemClick(
													int position, String name) {
												// Each nested dialog acts only while spinnerEnum
												// still holds its level, so a tap in an older dialog
												// after the user moved on is ignored.
												if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS2) {
													String key = chooseMap
															.get("wxycsBs")
															+ "-";// 隐患场所选框二,第二个参数在chooseMap中
													chooseMap
															.put("wxycsBs",
																	key
																			+ spinnerMap
																					.get("cs2")
																					.get(position)
																					.getDictValue());
													hiddenDanger_report_yhtb_yhcs_et
															.setText(name);// 隐患场所选框二

													// Names containing "其他_" show the other-place row,
													// the same test submit uses to require that text.
													if (name.contains("其他_")) {
														$(R.id.hiddenDanger_report_yhtb_qtcs_layout)
																.setVisibility(
																		View.VISIBLE);// 隐患场所-其他
													} else {
														$(R.id.hiddenDanger_report_yhtb_qtcs_layout)
																.setVisibility(
																		View.GONE);// 隐患场所-其他
													}

													// 操作下一个选框，选框三
													spinnerEnum = SafeReportSpinnerEnum.DANGER_CS3;
													// If the level-two item has no sub-list, no third
													// dialog opens and the code stays two parts, such as
													// "3-12".
													List<InsuranceSpinnerItemData> list3 = new ArrayList<InsuranceSpinnerItemData>();
													list3 = spinnerMap
															.get("cs2")
															.get(position)
															.getList();// 将选框三列表数组存在spinnerMap中
													if (list3 != null
															&& list3.size() > 0) {
														spinnerMap
																.put("cs3",
																		list3);
														OnReportDialogItemClickListener dialogItemClickListener3 = new OnReportDialogItemClickListener() {
															@Override
															public void onReportDialogItemClick(
																	int position,
																	String name) {
																if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS3) {
																	String key = chooseMap
																			.get("wxycsBs")
																			+ "-";
																	chooseMap
																			.put("wxycsBs",
																					key
																							+ spinnerMap
																									.get("cs3")
																									.get(position)
																									.getDictValue());// 隐患场所选框三,第三个参数在chooseMap中
																	hiddenDanger_report_yhtb_yhcs_et
																			.setText(name);// 隐患场所选框三
																}
															}
														};

														// Level three uses a new dialog instance, not the
														// shared chooseDialog, so the shared one keeps its
														// own listener and list.
														new InsuranceSafeReportChooseDialog(
																context,
																list3,
																dialogItemClickListener3)
																.show();
													}
												}
											}
										};

										// Level two also uses its own dialog instance with a
										// listener that appends to the level-one code.
										new InsuranceSafeReportChooseDialog(HiddenDangerReportActivity.this, list2, dialogItemClickListener2)
												.show();
									}
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS1) {// 隐患业态-选框一
									// Business form has two levels: wxysBs becomes level-one code,
									// "-", then level-two code, and the field shows the level-two
									// name.
									chooseMap.put("wxysBs", spinnerMap
											.get("ys1").get(position)
											.getDictValue());// 第一个参数在chooseMap中
									spinnerMap.put(
											"ys2",
											spinnerMap.get("ys1")
													.get(position).getList());// 将选框二列表数组存在spinnerMap中
									// 操作下一个选框，选框二
									spinnerEnum = SafeReportSpinnerEnum.DANGER_YS2;
									List<InsuranceSpinnerItemData> list2 = new ArrayList<InsuranceSpinnerItemData>();
									list2 = spinnerMap.get("ys1").get(position)
											.getList();
									if (list2 != null && list2.size() > 0) {
										OnReportDialogItemClickListener dialogItemClickListener2 = new OnReportDialogItemClickListener() {
											@Override
											public void onReportDialogItemClick(
													int position, String name) {
												// The field text is set only at level two, so
												// picking just level one leaves the form field empty
												// and submit still reports it as unpicked.
												if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS2) {
													String key = chooseMap
															.get("wxysBs")
															+ "-";// 隐患业态选框二,第二个参数在chooseMap中
													chooseMap
															.put("wxysBs",
																	key
																			+ spinnerMap
																					.get("ys2")
																					.get(position)
																					.getDictValue());
													hiddenDanger_report_yhtb_yhys_et
															.setText(name);// 隐患业态选框二
												}
											}
										};

										new InsuranceSafeReportChooseDialog(HiddenDangerReportActivity.this, list2, dialogItemClickListener2)
												.show();
									}
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KNZCDSGLX) {// 可能导致的事故类型-下拉选框
									hiddenDanger_report_yhtb_sglx_et
											.setText(name);
									chooseMap.put("knzcdsglxBs", spinnerMap
											.get("klzcdsglx").get(position)
											.getDictValue());// 可能导致事故类别
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_RYSHCDJFW) {// 人员伤害程度-下拉选框
									hiddenDanger_report_riskRating_result_ryshcdjfw_et
											.setText(name);
									// The score is position + 1, so the first item scores 1 and
									// the fifth scores 5 whatever its dictValue; the code from
									// dictValue is stored separately as ryshcdjfwPj.
									resultArr[0] = position + 1;
									getFinalValue();

									chooseMap.put("ryshcdjfwPj", spinnerMap
											.get("ryshcdjfw").get(position)
											.getDictValue());// 人员伤害程度编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YYSHGSDSS) {// 运营受害公司等损失-下拉选框
									hiddenDanger_report_riskRating_result_yyshgsdss_et
											.setText(name);
									resultArr[1] = position + 1;
									getFinalValue();

									chooseMap.put("yyshgsdssPj", spinnerMap
											.get("yyshgsdss").get(position)
											.getDictValue());// 运营受害公司等损失编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_HJWR) {// 环境污染-下拉选框
									hiddenDanger_report_riskRating_result_hjwr_et
											.setText(name);
									resultArr[2] = position + 1;
									getFinalValue();

									chooseMap.put("hjwrPj",
											spinnerMap.get("hjwr")
													.get(position)
													.getDictValue());// 环境污染编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_FGJGZZDFHZK) {// 法规及规章制度符合状况-下拉选框
									hiddenDanger_report_riskRating_result_fgjgzzdfhzk_et
											.setText(name);
									resultArr[3] = position + 1;
									getFinalValue();

									chooseMap.put("fgjgzzdfhzkPj", spinnerMap
											.get("fgjgzzdfhqk").get(position)
											.getDictValue());// 法规及规章制度符合状况编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_GSXXSSCDHFW) {// 公司形象声誉程度及范围-下拉选框
									hiddenDanger_report_riskRating_result_gsxxsscdhfw_et
											.setText(name);
									resultArr[4] = position + 1;
									getFinalValue();

									chooseMap.put("gsxxsscdhfwPj", spinnerMap
											.get("gsxxsscdhfw").get(position)
											.getDictValue());// 公司形象幅度及范围编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_FSDKNX) {// 发生的可能性-下拉选框
									hiddenDanger_report_riskRating_knx_fsdknx_et
											.setText(name);
									// Likelihood scores work the same way in knxArr; every choice
									// recomputes the maxima, the risk value and its grade at once.
									knxArr[0] = position + 1;
									getFinalValue();

									chooseMap.put("fsdknxKnx",
											spinnerMap.get("fsdknx")
													.get(position)
													.getDictValue());// 发生的可能性编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_GLCS) {// 管理措施-下拉选框
									hiddenDanger_report_riskRating_knx_glcs_et
											.setText(name);
									knxArr[1] = position + 1;
									getFinalValue();

									chooseMap.put("glcsKnx",
											spinnerMap.get("glcs")
													.get(position)
													.getDictValue());// 管理措施编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YGSRCD) {// 员工素质程度-下拉选框
									hiddenDanger_report_riskRating_knx_ygsrcd_et
											.setText(name);
									knxArr[2] = position + 1;
									getFinalValue();

									chooseMap.put("ygsrcdKnx",
											spinnerMap.get("ygsrcd")
													.get(position)
													.getDictValue());// 员工素质程度编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_SBSSXZ) {// 设备设施限制-下拉选框
									hiddenDanger_report_riskRating_knx_sbssxz_et
											.setText(name);
									knxArr[3] = position + 1;
									getFinalValue();

									chooseMap.put("sbssxzKnx",
											spinnerMap.get("sbssxz")
													.get(position)
													.getDictValue());// 设备设施限制编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_JCKZBJLSBJCS) {// 检查控制/报警/历史遍及程度-下拉选框
									hiddenDanger_report_riskRating_knx_jckzbj_et
											.setText(name);
									knxArr[4] = position + 1;
									getFinalValue();

									chooseMap.put("jckzbjlsbjcsKnx", spinnerMap
											.get("jzkzbjlsbjcs").get(position)
											.getDictValue());// 检查控制/报警/历史遍及程度编码
								} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KZCSLB) {// 控制措施类别-下拉选框
									hiddenDanger_report_zgcs_zgcslb_et
											.setText(name);
									chooseMap.put("kzcslbCs", spinnerMap
											.get("kzcslb").get(position)
											.getDictValue());// 控制措施类别编码
								}
							}
						});
			}

			// The shared dialog gets the new list on every call, so the list shown and the
			// position the callback reads come from the same spinnerMap entry.
			chooseDialog.setStringList(list);
			chooseDialog.show();
		} else {
			// Also reached when a fetch succeeded but returned no entry under the key asked for.
			ToastUtils.showOnBottom("未获取到数据", HiddenDangerReportActivity.this);
		}
	}

	/**
	 * 加载上传图片展示view
	 */
	private void loadSelectImgLayout(LinearLayout ll) {
		// 将图片添加到自定义图片容器中
		LogUtils.i("loadSelectImgLayout--" + imageList.size());
		// Clears and rebuilds the whole row from imageList, so the thumbnails always match the
		// current selection.
		ll.removeAllViews();
		mImageViews = new ArrayList<ImageView>();
		// Each thumbnail shows a placeholder until LoadImageUtils loads the file at that path.
		for (int i = 0; i < imageList.size(); i++) {
			final int index = i;
			ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.FIT_XY);
			image.setImageResource(R.drawable.default_list_img);
			LoadImageUtils.loadSelectFileImg(this, image, imageList.get(i));
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The preview gets a separate copy of the paths and the tapped index;
					// deletions come back as a delList that onActivityResult removes from
					// imageList.
					ArrayList<String> oldImgList = new ArrayList<String>();
					for (int i = 0; i < imageList.size(); i++) {
						oldImgList.add(imageList.get(i));
					}
					startActivityForResult(new Intent(
							HiddenDangerReportActivity.this,
							PreviewPhotoActivity.class)
							.putExtra("is_edit", true)
							.putStringArrayListExtra("oldImgList", oldImgList)
							.putExtra("ID", index), 3);
				}
			});
			// Thumbnails are w_h_80 square with w_h_1 side margins; the add tile uses w_h_5
			// margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			params.leftMargin = (int) getResources().getDimension(
					R.dimen.w_h_1);
			params.rightMargin = (int) getResources().getDimension(
					R.dimen.w_h_1);
			ll.addView(image, params);

		}
		// The add tile appears only while fewer than five images are chosen, which matches the
		// selector limit of five.
		if (imageList.size() < 5) {
			ImageView image = new ImageView(this);
			image.setScaleType(ScaleType.FIT_XY);
			image.setImageResource(R.drawable.safe_photo_add_btn);
			image.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MultiImageSelector.create(
							HiddenDangerReportActivity.this.getBaseContext())
							.showCamera(true).count(5).origin(imageList)
							.start(HiddenDangerReportActivity.this, 2);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			params.leftMargin = (int) getResources()
					.getDimension(R.dimen.w_h_5);
			params.rightMargin = (int) getResources().getDimension(
					R.dimen.w_h_5);
			ll.addView(image, params);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 2 is the image selector, 3 the image preview, 4 the contingency-plan
		// picker.
		switch (requestCode) {
		// The plan is taken only when both id and name come back non-empty; the id goes to
		// chooseMap as yjyaId for the save request.
		case 4:
			// 选择对应预案
			if (resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(data.getStringExtra("yaId"))
						&& !TextUtils.isEmpty(data.getStringExtra("yaName"))) {
					hiddenDanger_report_zgcs_dyyamc_et.setText(data
							.getStringExtra("yaName"));
					chooseMap.put("yjyaId", data.getStringExtra("yaId"));
				}
			}
			break;
		case 3:
			// 预览图片
			if (resultCode == RESULT_OK) {
				// Paths the user deleted in the preview are removed from imageList, then the row
				// is rebuilt from what remains.
				ArrayList<String> delList = data
						.getStringArrayListExtra("delList");
				imageList.removeAll(delList);
				loadSelectImgLayout(hiddenDanger_report_file_layout);
			}
			if (resultCode == RESULT_OK) {
				if (!TextUtils.isEmpty(data.getStringExtra("yaId"))
						&& !TextUtils.isEmpty(data.getStringExtra("yaName"))) {
					hiddenDanger_report_zgcs_dyyamc_et.setText(data
							.getStringExtra("yaName"));
					chooseMap.put("yjyaId", data.getStringExtra("yaId"));
				}
			}
			break;
		case 2:
			// 获取返回图片
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				imageList = data
						.getStringArrayListExtra("select_result");
				// The selector result replaces imageList entirely, so it holds the full new
				// selection, not only the additions.
				for (int i = 0; i < imageList.size(); i++) {
					LogUtils.i("图片地址是:" + imageList.get(i));
				}
				loadSelectImgLayout(hiddenDanger_report_file_layout);
			}
			break;
		}
	}

	/**
	 * 隐藏软键盘
	 * */
	private void hideSoftInput() {
		// peekDecorView returns null before the window has a decor view; in that case there is no
		// keyboard to hide.
		View view = HiddenDangerReportActivity.this.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
}
