/*
 * Drives a car insurance report form: the user picks a business unit, then a team, then a car
 * through a chain of server lookups, fills in compulsory and commercial policy dates and premiums,
 * and posts the whole form. Picker lists are cached in spinnerMap, and each pick is recorded in
 * chooseMap. One shared chooser dialog reads spinnerEnum to learn which picker a tapped row
 * belongs to, so spinnerEnum must be set before the dialog is shown. One date dialog serves four
 * date fields, routed by timeTag, and keeps the chosen instants so that day counts can be derived.
 * A single text watcher keeps three premium totals current, and submitFault sends typed text and
 * stored selections once checkData passes.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.util.SafeReportSpinnerEnum;
import com.britevel.cre.crv.portal.safe.view.DatePickerDialog;
import com.britevel.cre.crv.portal.safe.view.DateTimePicker;
import com.britevel.cre.crv.portal.safe.view.InsuranceSafeReportChooseDialog;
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
 * Handles its own clicks: every section header, picker field and both submit buttons route through
 * onClick, which dispatches on the view id.
 */
public class InsuranceCarReportActivity extends SafeBaseActivity implements
		View.OnClickListener {

	/**
	 * Shown only in the LOADING state of changeViewContent; the error page appears only in ERROR,
	 * and the content scroll view only in SUCCESS.
	 */
	private ImageView loadingView;
	private View errorPage;
	/**
	 * Retry button on the error page; its listener only switches the page state.
	 */
	private ImageButton html_error_refresh;
	private ScrollView insurance_car_report_content;
	/**
	 * Tappable headers of the four collapsible sections; onClick toggles the matching section
	 * body.
	 */
	private RelativeLayout insurance_car_report_fpxx_title_layout,
			insurance_car_report_syxxx_title_layout,
			insurance_car_report_jqxxx_title_layout,
			insurance_car_report_jbxx_title_layout;
	/**
	 * Section bodies whose visibility their headers flip between VISIBLE and GONE.
	 */
	private LinearLayout insurance_car_report_jbxx_layout,
			insurance_car_report_jqxxx_layout, insurance_car_report_syxxx_layout,
			insurance_car_report_fpxx_layout;
	/**
	 * Arrow icons beside each header: a down arrow while the section is hidden and an up arrow
	 * while it is shown.
	 */
	private ImageView insurance_car_report_jbxx_title_img,
			insurance_car_report_jqxxx_title_img,
			insurance_car_report_syxxx_title_img,
			insurance_car_report_fpxx_title_img;

	/**
	 * Cache of picker lists keyed by "bu", "sscd" and "cphm" for the cascade, plus the dictionary
	 * category names from the server, such as "1", "2" and "3", for the amount pickers. It is
	 * created lazily, so it stays null until the first list is stored.
	 */
	private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;

	/**
	 * Current selections keyed by picker ("bu", "sscd", "cphm", "dszzrxbe", "jsyzrxbe", "ckzrxbe",
	 * "blpsxlx", "handleType"). A later pick overwrites an earlier one under the same key, and
	 * submitFault reads the values stored here.
	 */
	private Map<String, InsuranceSpinnerItemData> chooseMap;

	/**
	 * Row index of the last business unit pick, an index into spinnerMap.get("bu").
	 */
	private int buSelectIndex;

	/**
	 * Row index into spinnerMap.get("sscd"); it is read again when the car is picked, to fill the
	 * team field.
	 */
	private int carTeamSelectIndex;

	/**
	 * Row index of the picked car within spinnerMap.get("cphm").
	 */
	private int carNumberSelectIndex;

	// 车牌号码
	private EditText insurance_car_report_cphm_et;

	// 车辆性质
	private TextView insurance_car_report_clxz_et;

	// 发动机号
	private TextView insurance_car_report_fdjh_et;

	// 车辆识别号
	private TextView insurance_car_report_clsbdm_et;

	// 车辆类型
	private TextView insurance_car_report_cllx_et;

	// 注册日期
	private TextView insurance_car_report_zcrq_et;

	// 选择所属车队
	private TextView insurance_car_report_sscd_et;

	/**
	 * Filled from Constants.handleTypeList through the TB_TYPE picker; checkData requires it to be
	 * non-empty.
	 */
	private EditText insurance_car_report_czlx_et;

	// 交强险开始日期
	private EditText insurance_car_report_jqxksrq_et;
	// 交强险结束日期
	private EditText insurance_car_report_jqxjsrq_et;

	// 商业险开始日期
	private EditText insurance_car_report_syxksrq_et;
	// 商业险结束日期
	private EditText insurance_car_report_syxjzrq_et;

	// 第三者责任险保额
	private EditText insurance_car_report_dszzrxbe_et;

	// 乘客责任险保额
	private EditText insurance_car_report_ckzrxbe_et;

	// 驾驶员责任险保额
	private EditText insurance_car_report_jsyzrxbe_et;

	// 玻璃破碎险类型
	private EditText insurance_car_report_blpsxlx_et;

	/**
	 * Display field filled from the "carUser" value of the car info response.
	 */
	private TextView insurance_car_report_xszcz_et;

	/**
	 * Display field filled from the "sits" value of the car info response.
	 */
	private TextView insurance_car_report_hdzrs_et;

	// 承保单位
	private EditText insurance_car_report_cbdw_et;

	// 交强险保单号
	private EditText insurance_car_report_jqxbdh_et;
	// 交强险投保天数
	private EditText insurance_car_report_jqxtbts_et;
	// 交强险保费
	private EditText insurance_car_report_jqxbf_et;

	// 商业险保单号
	private EditText insurance_car_report_syxbdh_et;
	// 商业险投保天数
	private EditText insurance_car_report_syxtbts_et;

	// 车损险保额
	private EditText insurance_car_report_csxbe_et;
	// 车损险保费
	private EditText insurance_car_report_csxbf_et;
	// 第三者责任险保费
	private EditText insurance_car_report_dszzrxbf_et;
	// 乘客责任险保费
	private EditText insurance_car_report_ckzrxbf_et;
	// 驾驶员责任险保费
	private EditText insurance_car_report_jsyzrxbf_et;
	// 盗抢险保额
	private EditText insurance_car_report_dqxbe_et;
	// 盗抢险保费
	private EditText insurance_car_report_dqxbf_et;
	// 玻璃破碎险保费
	private EditText insurance_car_report_blpsxbf_et;
	// 油气险保额
	private EditText insurance_car_report_yqxbe_et;
	// 油气险保费
	private EditText insurance_car_report_yqxbf_et;
	// 自燃损失险保额
	private EditText insurance_car_report_zrssxbe_et;
	// 自燃损失险保费
	private EditText insurance_car_report_zrssxbf_et;
	// 涉水损失险保费
	private EditText insurance_car_report_ssssxbf_et;
	// 不计免赔
	private EditText insurance_car_report_bjtymp_et;

	// 商业保险费合计
	private EditText insurance_car_report_sybxfhj_et;

	// 保费合计
	private EditText insurance_car_report_bfhj_et;

	// 车船税
	private EditText insurance_car_report_ccs_et;

	// 交费合计
	private EditText insurance_car_report_jfhj_et;

	// 发票抬头
	private EditText insurance_car_report_fptt_et;

	// 发票接收人名
	private EditText insurance_car_report_fpjsr_et;

	// 发票接收人座机
	private EditText insurance_car_report_fpjsrzj_et;

	// 发票接收人手机
	private EditText insurance_car_report_fpjsrsj_et;

	// 收件地址
	private EditText insurance_car_report_fpjsdz_et;

	// 备注
	private EditText insurance_car_report_bz_et;

	/**
	 * Compulsory policy start and end as epoch milliseconds taken from the date dialog. A value of
	 * 0 means not chosen yet, which turns off both the order check and the day count.
	 */
	private long startSelectDateLong = 0;
	private long endSelectDateLong = 0;

	/**
	 * Commercial policy start and end, with the same rule that 0 means unset.
	 */
	private long syxStartSelectDateLong = 0;
	private long syxEndSelectDateLong = 0;

	/**
	 * Single date dialog shared by the four date fields; which field receives the result depends
	 * on timeTag at the moment a date is set.
	 */
	private DatePickerDialog dateDialog;
	/**
	 * 时间标志
	 */
	private int timeTag = -1;

	/**
	 * Glass type options built locally on first use, with values "1" and "2"; the same list object
	 * is reused afterwards.
	 */
	private List<InsuranceSpinnerItemData> blpsxlxItemDataList;

	/**
	 * One chooser dialog for every picker, created on the first showSpinnerDialog call; later
	 * calls only swap its list.
	 */
	private InsuranceSafeReportChooseDialog chooseDialog;

	/**
	 * Which picker is open. The chooser's item listener branches on it, so each caller sets it
	 * before calling showSpinnerDialog.
	 */
	private SafeReportSpinnerEnum spinnerEnum;

	/**
	 * Server id of the selected car, set from the car info response and sent as "carId"; it stays
	 * null until a car has been looked up.
	 */
	private String carId;

	@Override
	protected void initView() {
		setContentView(R.layout.insurance_car_report_layout);
		initTitleBar();
		setMidTxt("车险上报");

		// Page-state views switched by changeViewContent.
		loadingView = (ImageView) $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
		html_error_refresh = (ImageButton) $(R.id.html_error_refresh);

		// Retry only switches the page to the loading state through changeViewContent; no request
		// is started from this listener.
		html_error_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeViewContent(SafePageViewContentEnum.LOADING);
			}
		});

		insurance_car_report_content = (ScrollView) $(R.id.insurance_car_report_content);

		insurance_car_report_jbxx_title_layout = (RelativeLayout) $(R.id.insurance_car_report_jbxx_title_layout);
		insurance_car_report_jqxxx_title_layout = (RelativeLayout) $(R.id.insurance_car_report_jqxxx_title_layout);
		insurance_car_report_syxxx_title_layout = (RelativeLayout) $(R.id.insurance_car_report_syxxx_title_layout);
		insurance_car_report_fpxx_title_layout = (RelativeLayout) $(R.id.insurance_car_report_fpxx_title_layout);

		// All four headers share this activity's onClick, which tells them apart by id.
		insurance_car_report_jbxx_title_layout.setOnClickListener(this);
		insurance_car_report_jqxxx_title_layout.setOnClickListener(this);
		insurance_car_report_syxxx_title_layout.setOnClickListener(this);
		insurance_car_report_fpxx_title_layout.setOnClickListener(this);

		insurance_car_report_jbxx_layout = (LinearLayout) $(R.id.insurance_car_report_jbxx_layout);
		insurance_car_report_jqxxx_layout = (LinearLayout) $(R.id.insurance_car_report_jqxxx_layout);
		insurance_car_report_syxxx_layout = (LinearLayout) $(R.id.insurance_car_report_syxxx_layout);
		insurance_car_report_fpxx_layout = (LinearLayout) $(R.id.insurance_car_report_fpxx_layout);

		insurance_car_report_jbxx_title_img = (ImageView) $(R.id.insurance_car_report_jbxx_title_img);
		insurance_car_report_jqxxx_title_img = (ImageView) $(R.id.insurance_car_report_jqxxx_title_img);
		insurance_car_report_syxxx_title_img = (ImageView) $(R.id.insurance_car_report_syxxx_title_img);
		insurance_car_report_fpxx_title_img = (ImageView) $(R.id.insurance_car_report_fpxx_title_img);

		insurance_car_report_cphm_et = (EditText) $(R.id.insurance_car_report_cphm_et);
		insurance_car_report_czlx_et = (EditText) $(R.id.insurance_car_report_czlx_et);
		insurance_car_report_jqxksrq_et = (EditText) $(R.id.insurance_car_report_jqxksrq_et);
		insurance_car_report_jqxjsrq_et = (EditText) $(R.id.insurance_car_report_jqxjsrq_et);

		insurance_car_report_syxksrq_et = (EditText) $(R.id.insurance_car_report_syxksrq_et);
		insurance_car_report_syxjzrq_et = (EditText) $(R.id.insurance_car_report_syxjzrq_et);

		insurance_car_report_dszzrxbe_et = (EditText) $(R.id.insurance_car_report_dszzrxbe_et);
		insurance_car_report_ckzrxbe_et = (EditText) $(R.id.insurance_car_report_ckzrxbe_et);
		insurance_car_report_jsyzrxbe_et = (EditText) $(R.id.insurance_car_report_jsyzrxbe_et);
		insurance_car_report_blpsxlx_et = (EditText) $(R.id.insurance_car_report_blpsxlx_et);

		insurance_car_report_zcrq_et = (TextView) $(R.id.insurance_car_report_zcrq_et);

		// Tapping these fields opens a picker instead of accepting typed text. The plate field
		// starts the business unit, team and car cascade; the operation type, amount and glass
		// type fields open list pickers; the four date fields open the shared date dialog with
		// timeTag set.
		insurance_car_report_cphm_et.setOnClickListener(this);
		insurance_car_report_czlx_et.setOnClickListener(this);
		insurance_car_report_jqxksrq_et.setOnClickListener(this);
		insurance_car_report_jqxjsrq_et.setOnClickListener(this);
		insurance_car_report_syxksrq_et.setOnClickListener(this);
		insurance_car_report_syxjzrq_et.setOnClickListener(this);
		insurance_car_report_dszzrxbe_et.setOnClickListener(this);
		insurance_car_report_ckzrxbe_et.setOnClickListener(this);
		insurance_car_report_jsyzrxbe_et.setOnClickListener(this);
		insurance_car_report_blpsxlx_et.setOnClickListener(this);

		insurance_car_report_sscd_et = (TextView) $(R.id.insurance_car_report_sscd_et);

		insurance_car_report_clxz_et = (TextView) $(R.id.insurance_car_report_clxz_et);

		insurance_car_report_fdjh_et = (TextView) $(R.id.insurance_car_report_fdjh_et);

		insurance_car_report_clsbdm_et = (TextView) $(R.id.insurance_car_report_clsbdm_et);

		insurance_car_report_cllx_et = (TextView) $(R.id.insurance_car_report_cllx_et);

		insurance_car_report_xszcz_et = (TextView) $(R.id.insurance_car_report_xszcz_et);

		insurance_car_report_hdzrs_et = (TextView) $(R.id.insurance_car_report_hdzrs_et);

		insurance_car_report_cbdw_et = (EditText) $(R.id.insurance_car_report_cbdw_et);

		insurance_car_report_jqxbdh_et = (EditText) $(R.id.insurance_car_report_jqxbdh_et);
		insurance_car_report_jqxtbts_et = (EditText) $(R.id.insurance_car_report_jqxtbts_et);
		insurance_car_report_jqxbf_et = (EditText) $(R.id.insurance_car_report_jqxbf_et);

		insurance_car_report_syxbdh_et = (EditText) $(R.id.insurance_car_report_syxbdh_et);
		insurance_car_report_syxtbts_et = (EditText) $(R.id.insurance_car_report_syxtbts_et);

		insurance_car_report_csxbe_et = (EditText) $(R.id.insurance_car_report_csxbe_et);
		insurance_car_report_csxbf_et = (EditText) $(R.id.insurance_car_report_csxbf_et);
		insurance_car_report_dszzrxbf_et = (EditText) $(R.id.insurance_car_report_dszzrxbf_et);
		insurance_car_report_ckzrxbf_et = (EditText) $(R.id.insurance_car_report_ckzrxbf_et);
		insurance_car_report_jsyzrxbf_et = (EditText) $(R.id.insurance_car_report_jsyzrxbf_et);
		insurance_car_report_dqxbe_et = (EditText) $(R.id.insurance_car_report_dqxbe_et);
		insurance_car_report_dqxbf_et = (EditText) $(R.id.insurance_car_report_dqxbf_et);
		insurance_car_report_yqxbe_et = (EditText) $(R.id.insurance_car_report_yqxbe_et);
		insurance_car_report_yqxbf_et = (EditText) $(R.id.insurance_car_report_yqxbf_et);
		insurance_car_report_blpsxbf_et = (EditText) $(R.id.insurance_car_report_blpsxbf_et);
		insurance_car_report_zrssxbe_et = (EditText) $(R.id.insurance_car_report_zrssxbe_et);
		insurance_car_report_zrssxbf_et = (EditText) $(R.id.insurance_car_report_zrssxbf_et);
		insurance_car_report_ssssxbf_et = (EditText) $(R.id.insurance_car_report_ssssxbf_et);

		insurance_car_report_bjtymp_et = (EditText) $(R.id.insurance_car_report_bjtymp_et);

		insurance_car_report_sybxfhj_et = (EditText) $(R.id.insurance_car_report_sybxfhj_et);
		insurance_car_report_bfhj_et = (EditText) $(R.id.insurance_car_report_bfhj_et);
		insurance_car_report_ccs_et = (EditText) $(R.id.insurance_car_report_ccs_et);
		insurance_car_report_jfhj_et = (EditText) $(R.id.insurance_car_report_jfhj_et);

		insurance_car_report_fptt_et = (EditText) $(R.id.insurance_car_report_fptt_et);
		insurance_car_report_fpjsr_et = (EditText) $(R.id.insurance_car_report_fpjsr_et);
		insurance_car_report_fpjsrzj_et = (EditText) $(R.id.insurance_car_report_fpjsrzj_et);
		insurance_car_report_fpjsrsj_et = (EditText) $(R.id.insurance_car_report_fpjsrsj_et);
		insurance_car_report_fpjsdz_et = (EditText) $(R.id.insurance_car_report_fpjsdz_et);
		insurance_car_report_bz_et = (EditText) $(R.id.insurance_car_report_bz_et);

		// The same watcher is attached to twelve fee fields: the compulsory premium, nine
		// commercial premiums, the abatement field and the vehicle tax. Editing any of them
		// recomputes all three totals. The total fields are not watched, so writing them does not
		// start another recomputation.
		insurance_car_report_jqxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_csxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_dszzrxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_jsyzrxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_ckzrxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_dqxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_blpsxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_yqxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_zrssxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_ssssxbf_et.addTextChangedListener(textWatcher);
		insurance_car_report_bjtymp_et.addTextChangedListener(textWatcher);
		insurance_car_report_ccs_et.addTextChangedListener(textWatcher);

		// Both buttons validate with checkData and ask for confirmation before calling
		// submitFault, with flag "1" for save and "2" for save and submit.
		$(R.id.insurance_car_report_submit_btn).setOnClickListener(this);
		$(R.id.insurance_car_report_save_submit_btn).setOnClickListener(this);

		// The dialog opens on the current time.
		dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
		dateDialog
				.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {

					@Override
					public void OnDateTimeSet(AlertDialog dialog, long date) {
						LogUtils.e("选择的日期："
								+ DateTimePicker.formatDate(date));

						// timeTag 1 is the compulsory start. A start later than an already chosen
						// end is rejected with a toast and nothing is stored, while an equal date
						// is accepted. The initial value -1 matches no branch, so a date set
						// before any field was tapped is ignored.
						if (timeTag == 1) {
							if (endSelectDateLong != 0
									&& endSelectDateLong < date) {
								ToastUtils
										.showOnBottom(
												"交强险开始时间不能晚于结束时间",
												InsuranceCarReportActivity.this);
								return;
							}

							startSelectDateLong = date;

							insurance_car_report_jqxksrq_et
									.setText(DateTimePicker
											.formatDate2(startSelectDateLong));
							// With both ends known, the day count is the whole days between them
							// plus one, so both ends are counted. An end exactly 364 days after
							// the start gives 364 + 1 = 365; a gap of 10.5 days truncates to 10
							// and gives 11.
							if (endSelectDateLong != 0) {
								insurance_car_report_jqxtbts_et
										.setText(String
												.valueOf((int) ((endSelectDateLong - startSelectDateLong) / 86400000L) + 1));
							}
						} else if (timeTag == 2) {
							// timeTag 2 is the compulsory end: the mirror check rejects an end
							// before the chosen start, then the same day count runs.
							if (startSelectDateLong != 0
									&& startSelectDateLong > date) {
								ToastUtils
										.showOnBottom(
												"交强险结束时间不能早于开始时间",
												InsuranceCarReportActivity.this);
								return;
							}
							endSelectDateLong = date;
							insurance_car_report_jqxjsrq_et
									.setText(DateTimePicker
											.formatDate2(endSelectDateLong));
							if (startSelectDateLong != 0) {
								insurance_car_report_jqxtbts_et
										.setText(String
												.valueOf((int) ((endSelectDateLong - startSelectDateLong) / 86400000L) + 1));
							}
						} else if (timeTag == 3) {
							// timeTag 3 and 4 repeat the same order checks and day count for the
							// commercial pair, writing into the commercial day field.
							if (syxEndSelectDateLong != 0
									&& syxEndSelectDateLong < date) {
								ToastUtils
										.showOnBottom(
												"商业险开始时间不能晚于结束时间",
												InsuranceCarReportActivity.this);
								return;
							}

							syxStartSelectDateLong = date;

							insurance_car_report_syxksrq_et
									.setText(DateTimePicker
											.formatDate2(syxStartSelectDateLong));
							if (syxEndSelectDateLong != 0) {
								insurance_car_report_syxtbts_et
										.setText(String
												.valueOf((int) ((syxEndSelectDateLong - syxStartSelectDateLong) / 86400000L) + 1));
							}
						} else if (timeTag == 4) {
							if (syxStartSelectDateLong != 0
									&& syxStartSelectDateLong > date) {
								ToastUtils
										.showOnBottom(
												"商业险结束时间不能早于开始时间",
												InsuranceCarReportActivity.this);
								return;
							}
							syxEndSelectDateLong = date;
							insurance_car_report_syxjzrq_et
									.setText(DateTimePicker
											.formatDate2(syxEndSelectDateLong));
							if (syxStartSelectDateLong != 0) {
								insurance_car_report_syxtbts_et
										.setText(String
												.valueOf((int) ((syxEndSelectDateLong - syxStartSelectDateLong) / 86400000L) + 1));
							}
						}

					}
				});

	}

	/**
	 * 获取BU的数据
	 */
	private void getBUData() {
		// Fetches the business unit list with the token appended to the URL, then caches it and
		// opens the chooser. Its only caller runs it when neither spinnerMap nor
		// Constants.carBUList holds the list.
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(
					this,
					Constants.GET_MOBILE_SAFE_CAR_BU_LIST_URL + Constants.token,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String response) {
							LogUtils.i("获取下拉选项响应数据：" + response);
							disssProgressDialog();

							try {
								JSONObject respJson = new JSONObject(response);
								// Success is signalled by the string "true" in isSucc; any other
								// value shows the server's msg instead.
								if (TextUtils.equals("true",
										respJson.optString("isSucc"))) {
									// 解析
									parseJsonData("bu", respJson);

									// Also kept in Constants.carBUList, so later openings of this
									// picker, even on a new instance of this screen, reuse the
									// list without a request.
									if (Constants.carBUList == null) {
										Constants.carBUList = new ArrayList<InsuranceSpinnerItemData>();
									}
									Constants.carBUList
											.addAll(spinnerMap
													.get("bu"));

									// spinnerEnum is already BU here, because onClick set it
									// before the request.
									showSpinnerDialog(spinnerMap
											.get("bu"));
								} else {
									ToastUtils.showOnBottom(
											respJson.optString("msg"),
											InsuranceCarReportActivity.this);
									// Without business units the cascade cannot start, so a
									// rejected response, a parse failure or a network error each
									// close the screen.
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错",
										InsuranceCarReportActivity.this);
								finish();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									InsuranceCarReportActivity.this);
							finish();
						}
					});
		} catch (Exception e) {
			// Only failures while issuing the request land here; the progress dialog is hidden and
			// the screen stays open.
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Deserializes the "obj" array of the response into a list stored under the given key. If
	 * "obj" is absent, array is null, and the resulting exception propagates to the caller's
	 * catch.
	 */
	private void parseJsonData(String key, JSONObject json) {
		LogUtils.i("上报所有下拉数据：" + json.toString());
		JSONArray array = json.optJSONArray("obj");

		if (spinnerMap == null) {
			spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
		}

		// The anonymous TypeToken subclass keeps the generic List type, so Gson builds
		// InsuranceSpinnerItemData elements rather than plain maps.
		Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
		}.getType();

		spinnerMap.put(key, (List<InsuranceSpinnerItemData>) new Gson()
				.fromJson(array.toString(), type));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.insurance_car_report_jbxx_title_layout:
			// The four header cases are identical toggles: a visible section is hidden and gets a
			// down arrow, and a hidden one is shown and gets an up arrow.
			if (insurance_car_report_jbxx_layout.getVisibility() == View.VISIBLE) {
				insurance_car_report_jbxx_layout.setVisibility(View.GONE);
				insurance_car_report_jbxx_title_img
						.setImageResource(R.drawable.home_down_arrow_ic);
			} else {
				insurance_car_report_jbxx_layout.setVisibility(View.VISIBLE);
				insurance_car_report_jbxx_title_img
						.setImageResource(R.drawable.home_up_arrow_ic);
			}
			break;

		case R.id.insurance_car_report_jqxxx_title_layout:
			if (insurance_car_report_jqxxx_layout.getVisibility() == View.VISIBLE) {
				insurance_car_report_jqxxx_layout.setVisibility(View.GONE);
				insurance_car_report_jqxxx_title_img
						.setImageResource(R.drawable.home_down_arrow_ic);
			} else {
				insurance_car_report_jqxxx_layout.setVisibility(View.VISIBLE);
				insurance_car_report_jqxxx_title_img
						.setImageResource(R.drawable.home_up_arrow_ic);
			}
			break;

		case R.id.insurance_car_report_syxxx_title_layout:
			if (insurance_car_report_syxxx_layout.getVisibility() == View.VISIBLE) {
				insurance_car_report_syxxx_layout.setVisibility(View.GONE);
				insurance_car_report_syxxx_title_img
						.setImageResource(R.drawable.home_down_arrow_ic);
			} else {
				insurance_car_report_syxxx_layout.setVisibility(View.VISIBLE);
				insurance_car_report_syxxx_title_img
						.setImageResource(R.drawable.home_up_arrow_ic);
			}
			break;

		case R.id.insurance_car_report_fpxx_title_layout:
			if (insurance_car_report_fpxx_layout.getVisibility() == View.VISIBLE) {
				insurance_car_report_fpxx_layout.setVisibility(View.GONE);
				insurance_car_report_fpxx_title_img
						.setImageResource(R.drawable.home_down_arrow_ic);
			} else {
				insurance_car_report_fpxx_layout.setVisibility(View.VISIBLE);
				insurance_car_report_fpxx_title_img
						.setImageResource(R.drawable.home_up_arrow_ic);
			}
			break;
		case R.id.insurance_car_report_cphm_et:
			// Each picker case hides the keyboard first, so the keyboard is not left over the
			// dialog.
			hideSoftInput();
			// The plate field starts the cascade with the business unit list, taken from
			// spinnerMap if present, otherwise from the static cache, otherwise from the server.
			spinnerEnum = SafeReportSpinnerEnum.BU;
			if (spinnerMap != null && spinnerMap.containsKey("bu")) {
				showSpinnerDialog(spinnerMap.get("bu"));
			} else {
				if (Constants.carBUList != null) {
					if (spinnerMap == null) {
						spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
					}
					spinnerMap.put("bu", Constants.carBUList);

					showSpinnerDialog(spinnerMap.get("bu"));

				} else {
					getBUData();
				}
			}
			break;
		case R.id.insurance_car_report_czlx_et:
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.TB_TYPE;
			// Operation types come straight from Constants.handleTypeList without a request; a
			// null or empty list only produces the no-data toast.
			showSpinnerDialog(Constants.handleTypeList);
			break;
		case R.id.insurance_car_report_jqxksrq_et:
			hideSoftInput();
			// timeTag tells the shared date listener which field and which stored instant to
			// update.
			timeTag = 1;
			dateDialog.show();
			break;
		case R.id.insurance_car_report_jqxjsrq_et:
			hideSoftInput();
			timeTag = 2;
			dateDialog.show();
			break;
		case R.id.insurance_car_report_syxksrq_et:
			hideSoftInput();
			timeTag = 3;
			dateDialog.show();
			break;
		case R.id.insurance_car_report_syxjzrq_et:
			hideSoftInput();
			timeTag = 4;
			dateDialog.show();
			break;
		case R.id.insurance_car_report_dszzrxbe_et:
			hideSoftInput();
			// The three amount pickers read dictionary categories "1", "2" and "3". If a category
			// is missing, the whole dictionary is fetched, which also fills the other categories
			// for later taps.
			spinnerEnum = SafeReportSpinnerEnum.CAR_DSZZRXBE;
			if (spinnerMap != null
					&& spinnerMap
							.containsKey("1")) {
				showSpinnerDialog(spinnerMap
						.get("1"));
			} else {
				getCarSpinnerData("1");
			}
			break;
		case R.id.insurance_car_report_jsyzrxbe_et:
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.CAR_JSYZRXBE;
			if (spinnerMap != null
					&& spinnerMap
							.containsKey("2")) {
				showSpinnerDialog(spinnerMap
						.get("2"));
			} else {
				getCarSpinnerData("2");
			}
			break;
		case R.id.insurance_car_report_ckzrxbe_et:
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.CAR_CKZRXBE;
			if (spinnerMap != null
					&& spinnerMap
							.containsKey("3")) {
				showSpinnerDialog(spinnerMap
						.get("3"));
			} else {
				getCarSpinnerData("3");
			}
			break;
		case R.id.insurance_car_report_blpsxlx_et:
			hideSoftInput();
			// Glass type options are local rather than fetched; they are built once and reused.
			if (blpsxlxItemDataList == null) {
				blpsxlxItemDataList = new ArrayList<InsuranceSpinnerItemData>();
				InsuranceSpinnerItemData jk = new InsuranceSpinnerItemData();
				jk.setText("进口");
				jk.setValue("1");

				InsuranceSpinnerItemData gc = new InsuranceSpinnerItemData();
				gc.setText("国产");
				gc.setValue("2");

				blpsxlxItemDataList.add(jk);
				blpsxlxItemDataList.add(gc);
			}

			spinnerEnum = SafeReportSpinnerEnum.CAR_BLPSXLX;
			showSpinnerDialog(blpsxlxItemDataList);
			break;
			case R.id.insurance_car_report_save_submit_btn:
				hideSoftInput();
				// The confirmation appears only when checkData passes, and submitFault runs only
				// from the dialog's OK.
				if(checkData()) {
					new SubmitDialog(InsuranceCarReportActivity.this, "温馨提示", "请确认是否进行保存并提交?", "确定", "取消") {
						@Override
						public void onOkClick() {
							submitFault("2");
						}
					}.showSubmitDialog();
				}
				break;

		case R.id.insurance_car_report_submit_btn:
			hideSoftInput();
			if(checkData()) {
				new SubmitDialog(InsuranceCarReportActivity.this, "温馨提示", "请确认是否进行保存?", "确定", "取消") {
					@Override
					public void onOkClick() {
						submitFault("1");
					}
				}.showSubmitDialog();
			}
			break;

		}
	}

	/**
	 * Second cascade step: fetches the teams of the chosen business unit, stores them under "sscd"
	 * and opens the chooser with spinnerEnum set to CAR_SSCD. An empty buId sends nothing. Unlike
	 * the business unit fetch, errors here leave the screen open, so the user can pick again.
	 */
	private void getCarTeamData(String buId) {
		if (TextUtils.isEmpty(buId)) {
			return;
		}
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(
					this,
					Constants.GET_MOBILE_SAFE_CAR_TEAM_LIST_URL
							+ Constants.token + "&buId=" + buId,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String response) {
							disssProgressDialog();

							try {
								JSONObject respJson = new JSONObject(response);
								if (TextUtils.equals("true",
										respJson.optString("isSucc"))) {
									// 解析
									parseCarTeamJsonData(respJson);

									spinnerEnum = SafeReportSpinnerEnum.CAR_SSCD;
									showSpinnerDialog(spinnerMap
											.get("sscd"));
								} else {
									ToastUtils.showOnBottom(
											respJson.optString("msg"),
											InsuranceCarReportActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错",
										InsuranceCarReportActivity.this);
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									InsuranceCarReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Stores the "obj" array under "sscd", replacing the teams of any earlier business unit. It
	 * writes into spinnerMap without creating it, relying on the business unit step, which always
	 * creates the map first.
	 */
	private void parseCarTeamJsonData(JSONObject json) {
		LogUtils.i("筛选车队数据：" + json.toString());
		JSONArray array = json.optJSONArray("obj");

		Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
		}.getType();

		spinnerMap.put("sscd",
				(List<InsuranceSpinnerItemData>) new Gson().fromJson(
						array.toString(), type));

	}

	/**
	 * Third step: needs both ids, fetches the cars of that team, stores them under "cphm" and
	 * opens the chooser with CAR_CPHM. An empty id of either kind sends nothing.
	 */
	private void getCarNumberData(String buId, String teamId) {
		if (TextUtils.isEmpty(buId)) {
			return;
		}

		if (TextUtils.isEmpty(teamId)) {
			return;
		}

		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(
					this,
					Constants.GET_MOBILE_CAR_NUMBER_LIST_URL
							+ Constants.token + "&buId=" + buId + "&teamId="
							+ teamId, new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String response) {
							disssProgressDialog();

							try {
								JSONObject respJson = new JSONObject(response);
								if (TextUtils.equals("true",
										respJson.optString("isSucc"))) {
									// 解析
									parseCarNumberJsonData(respJson);

									spinnerEnum = SafeReportSpinnerEnum.CAR_CPHM;
									showSpinnerDialog(spinnerMap
											.get("cphm"));
								} else {
									ToastUtils.showOnBottom(
											respJson.optString("msg"),
											InsuranceCarReportActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错",
										InsuranceCarReportActivity.this);
								disssProgressDialog();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									InsuranceCarReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Replaces the "cphm" list, so picking a new team discards the cars of the previous one.
	 */
	private void parseCarNumberJsonData(JSONObject json) {
		LogUtils.i("筛选车队数据：" + json.toString());
		JSONArray array = json.optJSONArray("obj");

		Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
		}.getType();

		spinnerMap.put("cphm",
				(List<InsuranceSpinnerItemData>) new Gson().fromJson(
						array.toString(), type));

	}

	/**
	 * 获取下拉选择框数据
	 */
	private void getCarSpinnerData(final String key) {
		showProgressDialog("加载中...");
		try {
			// The same dictionary URL serves every amount picker; key only selects which parsed
			// category is shown once the response has been stored.
			SafeNetRequest.netRequest(this, Constants.GET_CAR_DICT_INFO_URL
					+ Constants.token, new SafeNetResponseListener() {

				@Override
				public void onRequestSuccess(String response) {
					LogUtils.i("获取下拉选项响应数据：" + response);
					disssProgressDialog();

					try {
						JSONObject respJson = new JSONObject(response);
						if (TextUtils.equals("true",
								respJson.optString("isSucc"))) {
							// 解析
							parseJsonData2(respJson);

							// spinnerEnum was set by onClick before the request, so the chooser
							// routes the pick to the right amount field.
							showSpinnerDialog(spinnerMap.get(key));
						} else {
							ToastUtils.showOnBottom(respJson.optString("msg"),
									InsuranceCarReportActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错",
								InsuranceCarReportActivity.this);
						disssProgressDialog();
					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错",
							InsuranceCarReportActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Expects "obj" to be an array of entries, each carrying "cateName" and a "list" JSON string.
	 * Each list is stored under its category name, so a repeated name keeps the last entry.
	 */
	private void parseJsonData2(JSONObject json) {
		LogUtils.i("上报所有下拉数据：" + json.toString());
		JSONArray array = json.optJSONArray("obj");

		if (spinnerMap == null) {
			spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
		}

		for (int i = 0; i < array.length(); i++) {
			JSONObject itemJson = array.optJSONObject(i);
			String key = itemJson.optString("cateName");

			Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
			}.getType();

			spinnerMap.put(key, (List<InsuranceSpinnerItemData>) new Gson()
					.fromJson(itemJson.optString("list"), type));
		}
	}

	/**
	 * Final step: looks up one car by its plate, with a POST of the token, fieldName "carNumber"
	 * and the plate text, then fills the read-only car fields from the "obj" object.
	 */
	private void getCarInfoData(String carNumber) {
		disssProgressDialog();
		try {
			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Constants.token);
			params.put("fieldName", "carNumber");
			params.put("fieldValue", carNumber);

			SafeNetRequest.netRequestByPost(this,
					Constants.GET_CAR_INFO_BY_CAR_FIELD_URL, params,
					new SafeNetResponseListener() {
						@Override
						public void onRequestSuccess(String response) {
							disssProgressDialog();
							try {
								JSONObject respJson = new JSONObject(response);
								if (TextUtils.equals("true",
										respJson.optString("isSucc"))) {
									// 解析
									parseCarInfoJsonData(respJson
											.optJSONObject("obj"));
								} else {
									ToastUtils.showOnBottom(
											respJson.optString("msg"),
											InsuranceCarReportActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错",
										InsuranceCarReportActivity.this);
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错",
									InsuranceCarReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	private void parseCarInfoJsonData(JSONObject json) {
		LogUtils.i("获取车辆信息数据：" + json.toString());
		// optString returns an empty string for a missing key, so absent details show as blank,
		// and carId may be empty rather than null.
		carId = json.optString("carId");

		insurance_car_report_clxz_et.setText(json.optString("carProperty"));
		insurance_car_report_fdjh_et.setText(json.optString("engineId"));
		insurance_car_report_clsbdm_et.setText(json.optString("frameId"));
		insurance_car_report_cllx_et.setText(json.optString("carType"));
		insurance_car_report_zcrq_et.setText(json.optString("fristUseDate"));
		insurance_car_report_xszcz_et.setText(json.optString("carUser"));
		insurance_car_report_hdzrs_et.setText(json.optString("sits"));

		insurance_car_report_cbdw_et.setText(json.optString(""));

	}

	/**
	 * 显示下拉框列表
	 */
	private void showSpinnerDialog(List<InsuranceSpinnerItemData> dataList) {
		// A null or empty list shows a no-data toast and opens nothing, leaving earlier selections
		// unchanged.
		if (dataList == null || dataList.size() == 0) {
			ToastUtils.showOnBottom("未获取到数据", this);
			return;
		}
		// The listener is created once but reads spinnerEnum and spinnerMap when a row is tapped,
		// so position is resolved against the list that is current for that picker. The list
		// passed in here must be the same list the matching branch reads, or the indexes will not
		// line up.
		if (chooseDialog == null) {
			chooseDialog = new InsuranceSafeReportChooseDialog(this, dataList,
					new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
						@Override
						public void onReportDialogItemClick(int position,
								String text) {
							LogUtils.i("onReportDialogItemClick");
							if (chooseMap == null) {
								chooseMap = new HashMap<String, InsuranceSpinnerItemData>();
							}

							// Business unit pick: records it and fetches that unit's teams, which
							// opens the next chooser.
							if (spinnerEnum == SafeReportSpinnerEnum.BU) {
								buSelectIndex = position;

								chooseMap.put("bu", spinnerMap
										.get("bu").get(
												buSelectIndex));

								getCarTeamData(spinnerMap.get("bu")
										.get(position).getValue());
							} else if (spinnerEnum == SafeReportSpinnerEnum.CAR_SSCD) {
								// Team pick: chooseMap already holds "bu", because teams are only
								// fetched after a business unit has been picked.
								carTeamSelectIndex = position;
								
								chooseMap.put("sscd", spinnerMap
										.get("sscd").get(
												carTeamSelectIndex));

								getCarNumberData(chooseMap.get("bu").getValue(), spinnerMap
										.get("sscd")
										.get(carTeamSelectIndex).getValue());
							} else if (spinnerEnum == SafeReportSpinnerEnum.CAR_CPHM) {
								// Car pick: only now are the team and plate fields written, and
								// then the car details are fetched using the plate text.
								carNumberSelectIndex = position;
								chooseMap.put("cphm",
										spinnerMap.get("cphm").get(
												carNumberSelectIndex));

								insurance_car_report_sscd_et.setText(spinnerMap
										.get("sscd")
										.get(carTeamSelectIndex).getText());
								insurance_car_report_cphm_et
										.setText(spinnerMap
												.get("cphm")
												.get(carNumberSelectIndex).getText());

								getCarInfoData(spinnerMap.get(
										"cphm").get(position)
										.getText());
							} else if (spinnerEnum == SafeReportSpinnerEnum.CAR_DSZZRXBE) {
								// Amount fields display getDictName, while submitFault later sends
								// getDictValue of the stored item.
								chooseMap.put(
										"dszzrxbe",
										spinnerMap.get(
												"1")
												.get(position));

								insurance_car_report_dszzrxbe_et
										.setText(spinnerMap
												.get("1")
												.get(position).getDictName());
							} else if (spinnerEnum == SafeReportSpinnerEnum.CAR_JSYZRXBE) {
								chooseMap.put(
										"jsyzrxbe",
										spinnerMap.get(
												"2")
												.get(position));
								insurance_car_report_jsyzrxbe_et
										.setText(spinnerMap
												.get("2")
												.get(position).getDictName());
							} else if (spinnerEnum == SafeReportSpinnerEnum.CAR_CKZRXBE) {
								chooseMap.put(
										"ckzrxbe",
										spinnerMap.get(
												"3")
												.get(position));
								insurance_car_report_ckzrxbe_et
										.setText(spinnerMap
												.get("3")
												.get(position).getDictName());
							} else if (spinnerEnum == SafeReportSpinnerEnum.CAR_BLPSXLX) {
								// Glass type stores the whole item; submitFault sends its value,
								// "1" or "2".
								chooseMap
										.put("blpsxlx",
												blpsxlxItemDataList
														.get(position));
								insurance_car_report_blpsxlx_et
										.setText(blpsxlxItemDataList.get(
												position).getText());
							} else if(spinnerEnum == SafeReportSpinnerEnum.TB_TYPE) {
                                // submitFault requires this "handleType" entry, so an operation
                                // type must be picked before submitting.
                                chooseMap
                                        .put("handleType",
                                        		Constants.handleTypeList
                                                        .get(position));
                                insurance_car_report_czlx_et
                                        .setText(Constants.handleTypeList.get(
                                                position).getText());
                            } 
						}
					});
		}

		// Because the dialog is reused, only its list changes; each call shows whatever list was
		// passed in.
		chooseDialog.setStringList(dataList);
		chooseDialog.show();

	}

	/**
	 * Reads every watched field on each keystroke, not only the one that changed, so the totals
	 * are the same whatever order the fields are edited in.
	 */
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) { 
			try {
			float all = 0;
			// A blank field counts as 0.
			float sybdrcofeemoney1 = Float
					.parseFloat(TextUtils.isEmpty(insurance_car_report_csxbf_et
							.getText().toString()) ? "0"
							: insurance_car_report_csxbf_et.getText()
									.toString());
			float sybdrcofeemoney2 = Float
					.parseFloat(TextUtils
							.isEmpty(insurance_car_report_dszzrxbf_et.getText()
									.toString()) ? "0"
							: insurance_car_report_dszzrxbf_et.getText()
									.toString());
			float sybdrcofeemoney3 = Float
					.parseFloat(TextUtils
							.isEmpty(insurance_car_report_jsyzrxbf_et.getText()
									.toString()) ? "0"
							: insurance_car_report_jsyzrxbf_et.getText()
									.toString());
			float sybdrcofeemoney4 = Float
					.parseFloat(TextUtils
							.isEmpty(insurance_car_report_ckzrxbf_et.getText()
									.toString()) ? "0"
							: insurance_car_report_ckzrxbf_et.getText()
									.toString());
			float sybdrcofeemoney5 = Float.parseFloat(TextUtils.isEmpty(insurance_car_report_dqxbf_et.getText().toString())?"0":insurance_car_report_dqxbf_et.getText().toString());
			float sybdrcofeemoney6 = Float.parseFloat(TextUtils.isEmpty(insurance_car_report_blpsxbf_et.getText().toString())?"0":insurance_car_report_blpsxbf_et.getText().toString());
			
			float sybdrcofeemoney7 = Float.parseFloat(TextUtils.isEmpty(insurance_car_report_yqxbf_et.getText().toString())?"0":insurance_car_report_yqxbf_et.getText().toString());
			float sybdrcofeemoney8 = Float.parseFloat(TextUtils.isEmpty(insurance_car_report_zrssxbf_et.getText().toString())?"0":insurance_car_report_zrssxbf_et.getText().toString());
			float sybdrcofeemoney9 = Float.parseFloat(TextUtils.isEmpty(insurance_car_report_ssssxbf_et.getText().toString())?"0":insurance_car_report_ssssxbf_et.getText().toString());
			float abatement = Float.parseFloat(TextUtils.isEmpty(insurance_car_report_bjtymp_et.getText().toString())?"0":insurance_car_report_bjtymp_et.getText().toString());
			// Commercial total = the nine commercial premiums + abatement, rounded to cents:
			// 100.456 × 100 = 10045.6, which rounds to 10046 and gives 100.46.
			all = sybdrcofeemoney1 + sybdrcofeemoney2 + sybdrcofeemoney3
					+ sybdrcofeemoney4 + sybdrcofeemoney5 + sybdrcofeemoney6 + sybdrcofeemoney7 + sybdrcofeemoney8 + sybdrcofeemoney9 + abatement;
			insurance_car_report_sybxfhj_et.setText(formatDecimal(Math.round(all * 100) / 100f));//商业保险费合计
			
			// The premium total adds the compulsory premium to the unrounded commercial sum.
			all += Float.parseFloat(TextUtils.isEmpty(insurance_car_report_jqxbf_et.getText().toString())?"0":insurance_car_report_jqxbf_et.getText().toString());
			insurance_car_report_bfhj_et.setText(formatDecimal(Math.round(all * 100) / 100f));//保费合计
		
			// The payment total adds the vehicle tax. For example, commercial 1000, compulsory 950
			// and tax 360 show 1000, 1950 and 2310.
			all += Float.parseFloat(TextUtils.isEmpty(insurance_car_report_ccs_et.getText().toString())?"0":insurance_car_report_ccs_et.getText().toString());
			insurance_car_report_jfhj_et.setText(formatDecimal(Math.round(all * 100) / 100f));//缴费合计
			} catch (NumberFormatException e) {
				// Text such as "." or "-" is not a number yet; the totals stay as they were.
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}

	};

	/**
	 * Builds the form payload and POSTs it; flag is "1" from the save button and "2" from the save
	 * and submit button.
	 */
	protected void submitFault(String flag) {
		try {
			showProgressDialog("加载中...");

			Map<String, String> params = new HashMap<String, String>();
			params.put("token", Constants.token);
			params.put("flag", flag);
			// handleType, bu and sscd must already be in chooseMap. If any is missing, the
			// exception is caught by the outer catch, which only hides the progress dialog and
			// shows no message.
			params.put("handleType", chooseMap.get("handleType").getValue());
			params.put("buId", chooseMap.get("bu").getValue());
			params.put("teamId",
					chooseMap.get("sscd").getValue());
			params.put("carId", carId);
			params.put("insuCompany", insurance_car_report_cbdw_et.getText()
					.toString());

			params.put("mustInsuId", insurance_car_report_jqxbdh_et.getText()
					.toString());
			params.put("mustStartDate", insurance_car_report_jqxksrq_et
					.getText().toString());
			params.put("mustEndDate", insurance_car_report_jqxjsrq_et.getText()
					.toString());
			// Day counts are recomputed from the stored instants rather than read from the day
			// fields, and are 0 when either date is unset.
			params.put("mustDays",
					String.valueOf((endSelectDateLong != 0 && startSelectDateLong != 0) ? ((int) ((endSelectDateLong - startSelectDateLong) / 86400000L) + 1) : 0));
			params.put("mustPremium", insurance_car_report_jqxbf_et.getText()
					.toString());

			params.put("businessInsuId", insurance_car_report_syxbdh_et.getText()
					.toString());
			params.put("businessStartDate", insurance_car_report_syxksrq_et
					.getText().toString());
			params.put("businessEndDate", insurance_car_report_syxjzrq_et.getText()
					.toString());
			params.put("businessDays",
					String.valueOf((syxEndSelectDateLong != 0 && syxStartSelectDateLong != 0) ? ((int) ((syxEndSelectDateLong - syxStartSelectDateLong) / 86400000L) + 1) : 0));
			
			params.put("carAmount", insurance_car_report_csxbe_et.getText().toString());
			params.put("carPremium", insurance_car_report_csxbf_et.getText().toString());
			// Optional pickers send an empty string when nothing was chosen.
			params.put("thirdAmount",
					chooseMap.containsKey("dszzrxbe") ? chooseMap.get("dszzrxbe").getDictValue()
							: "");
			params.put("thirdPremium", insurance_car_report_dszzrxbf_et.getText().toString());
			params.put("driverAmount",
					chooseMap.containsKey("jsyzrxbe") ? chooseMap.get("jsyzrxbe").getDictValue()
							: "");
			params.put("driverPremium", insurance_car_report_jsyzrxbf_et.getText().toString());
			params.put("passengerAmount",
					chooseMap.containsKey("ckzrxbe") ? chooseMap.get("ckzrxbe").getDictValue()
							: "");
			params.put("passengerPremium", insurance_car_report_ckzrxbf_et.getText().toString());
			params.put("robberyAmount", insurance_car_report_dqxbe_et.getText().toString());
			params.put("robberyPremium", insurance_car_report_dqxbf_et.getText().toString());
			params.put("glassType",
					chooseMap.containsKey("blpsxlx") ? chooseMap.get("blpsxlx").getValue()
							: "");
			params.put("glassPremium", insurance_car_report_blpsxbf_et.getText().toString());
			params.put("oilAmount", insurance_car_report_yqxbe_et.getText().toString());
			params.put("oilPremium", insurance_car_report_yqxbf_et.getText().toString());
			params.put("natureAmount", insurance_car_report_zrssxbe_et.getText().toString());
			params.put("naturePremium", insurance_car_report_zrssxbf_et.getText().toString());
			params.put("waterPremium", insurance_car_report_ssssxbf_et.getText().toString());
			params.put("abatement", insurance_car_report_bjtymp_et.getText().toString());
			// Totals are sent exactly as displayed, that is, after the watcher's rounding.
			params.put("businessPremium", insurance_car_report_sybxfhj_et.getText().toString());
			params.put("premiumAmount", insurance_car_report_bfhj_et.getText().toString());
			params.put("carBoatPremium", insurance_car_report_ccs_et.getText().toString());
			params.put("allPremium", insurance_car_report_jfhj_et.getText().toString());
			params.put("invoiceHead", insurance_car_report_fptt_et.getText().toString());
			params.put("invoiceRecv", insurance_car_report_fpjsr_et.getText().toString());
			params.put("invoiceTel", insurance_car_report_fpjsrzj_et.getText().toString());
			params.put("invoicePhone", insurance_car_report_fpjsrsj_et.getText().toString());
			params.put("invoiceAddr", insurance_car_report_fpjsdz_et.getText().toString());
			params.put("memo", insurance_car_report_bz_et.getText().toString());

			SafeNetRequest.netRequestByPost(this,
					Constants.SAVE_MOBILE_SAFE_CAR_URL, params,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String response) {
							disssProgressDialog();

							try {
								JSONObject respJson = new JSONObject(response);
								if (TextUtils.equals("true", respJson.optString("isSucc"))) {

									ToastUtils.showOnBottom("提交成功",
											InsuranceCarReportActivity.this);
									// On success, listeners of SafeDetailEditResult are notified
									// through the default EventBus before the screen closes; a
									// rejected submit keeps the screen open and shows the server's
									// message.
									EventBus.getDefault().post(
											new SafeDetailEditResult(true, 2));
									finish();
								} else {
									ToastUtils.showOnBottom(
											respJson.optString("msg"),
											InsuranceCarReportActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("解析数据出错",
										InsuranceCarReportActivity.this);
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("提交数据出错",
									InsuranceCarReportActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			// Only failures while building or issuing the request land here; the progress dialog
			// is hidden and no toast is shown.
			disssProgressDialog();
		}
	}

	/**
	 * Checks eight required fields in a fixed order and toasts only the first empty one. Dates,
	 * premiums and amount pickers are not checked.
	 */
	private boolean checkData() {
		if(TextUtils.isEmpty(insurance_car_report_cphm_et.getText())) {
			ToastUtils.showOnBottom("请选择车牌号码",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		if(TextUtils.isEmpty(insurance_car_report_cbdw_et.getText())) {
			ToastUtils.showOnBottom("请输入承保单位",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		if(TextUtils.isEmpty(insurance_car_report_czlx_et.getText())) {
			ToastUtils.showOnBottom("请选择操作类型",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		if(TextUtils.isEmpty(insurance_car_report_fptt_et.getText())) {
			ToastUtils.showOnBottom("请输入发票抬头",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		if(TextUtils.isEmpty(insurance_car_report_fpjsr_et.getText())) {
			ToastUtils.showOnBottom("请输入发票接收人",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		if(TextUtils.isEmpty(insurance_car_report_fpjsrzj_et.getText())) {
			ToastUtils.showOnBottom("请输入发票接收人座机",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		if(TextUtils.isEmpty(insurance_car_report_fpjsrsj_et.getText())) {
			ToastUtils.showOnBottom("请输入发票接收人手机",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		if(TextUtils.isEmpty(insurance_car_report_fpjsdz_et.getText())) {
			ToastUtils.showOnBottom("请输入发票接收地址",
					InsuranceCarReportActivity.this);
			return false;
		}
		
		return true;
	}
	
	private void hideSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// peekDecorView returns null before the window's decor exists; in that case there is no
		// window token, and nothing is hidden.
		View view = getWindow().peekDecorView();
		if (view != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Four page states: LOADING shows only the loading image, ERROR only the error page, SUCCESS
	 * only the form, and EMPTY hides all three. Within this class the retry button is its only
	 * caller.
	 */
	private void changeViewContent(SafePageViewContentEnum type) {
		switch (type) {
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);

			insurance_car_report_content.setVisibility(View.VISIBLE);

			break;
		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);

			insurance_car_report_content.setVisibility(View.GONE);
			break;
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);

			insurance_car_report_content.setVisibility(View.GONE);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);

			insurance_car_report_content.setVisibility(View.GONE);
			break;
		}
	}
}
