/*
 * Loads an accident record passed in the intent, shows it as editable collapsible sections, and
 * posts the edited record back to the server. initView renders the sections from detailDataMap,
 * then fetches dictionary options (spinnerMap) and then linked option trees (unionDataList). User
 * choices go into chooseMap for cascading pickers and into editDataMap for rows built at runtime.
 * Loss amounts and casualty counts feed showSgjb, which derives sgjb and isSg. Submission runs in
 * two steps, image upload and then one POST, and the shared field spinnerEnum must be set before
 * any shared dialog opens, because its callback reads it to decide which field a pick fills.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog;
import com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog.OnDateTimeSetListener;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @描述：事故详情编辑
 * 
 */
public class SafeManageEditDetailActivity extends SafeBaseActivity implements OnClickListener {

	/**
	 * Swapped with the loading image and the error page by changeViewContent, so exactly one of
	 * the three is meant to be visible for each state.
	 */
	private ScrollView safe_detail_content_layout;
	private RelativeLayout safe_detail_jbms_title_layout; // 基本描述标题layout
	private RelativeLayout safe_detail_pfxx_title_layout; // 赔付信息标题layout
	private RelativeLayout safe_detail_zbtx_title_layout; // 总部填写标题layout
	private RelativeLayout safe_detail_sgms_title_layout; // 事故描述标题layout
	private RelativeLayout safe_detail_file_title_layout; // 附件信息标题layout
	private RelativeLayout safe_detail_szxx_title_layout; // 伤者信息标题layout

	private LinearLayout safe_detail_jbms_layout; // 基本描述layout
	private LinearLayout safe_detail_pfxx_layout; // 赔付信息layout
	private LinearLayout safe_detail_zbtx_layout; // 总部填写layout
	private LinearLayout safe_detail_sgms_layout; // 事故描述layout
	private LinearLayout safe_detail_szxx_layout; // 伤者信息layout

	private ImageButton safe_detail_jbms_ic;
	private ImageButton safe_detail_pfxx_ic;
	private ImageButton safe_detail_zbtx_ic;
	private ImageButton safe_detail_sgms_ic;// 事故描述标题图标
	private ImageButton safe_detail_file_ic;
	private ImageButton safe_detail_szxx_ic;// 伤者信息标题图标

	private TextView safe_detail_pfxx_title; // 赔付信息标题

	private LinearLayout safe_detail_pfxx_content_layout;
	private LinearLayout safe_detail_zbtx_content_layout;
	private LinearLayout safe_detail_sgms_content_layout;
	private LinearLayout safe_detail_file_content_layout;
	private LinearLayout safe_detail_szxx_content_layout;

	/**
	 * Collapse flags for the six sections, read and flipped only by openOrClose; the basic
	 * description starts as open, so the first tap on its header collapses it.
	 */
	private boolean isJBMSOpen = true; // 基本描述是否展开
	private boolean isPFXXOpen = false; // 赔付信息是否展开
	private boolean isZBTXOpen = false; // 总部填写是否展开
	private boolean isSGMSOpen = false; // 事故描述是否展开
	private boolean isFileOpen = false; // 附件信息是否展开
	private boolean isSZXXOpen = false; // 伤者信息是否展开

	private RelativeLayout safe_report_manage_swcd_sw_layout; // 死亡单元格layout
	private RelativeLayout safe_report_manage_swcd_zs_layout; // 重伤单元格layout
	private RelativeLayout safe_report_manage_swcd_qs_layout; // 轻伤单元格layout
	private RelativeLayout safe_report_manage_swcd_cj_layout; // 残疾单元格layout
	private RelativeLayout safe_report_manage_swcd_sh_layout; // 伤害单元格layout

	private LinearLayout safe_edit_sgjb_item_layout; // 事故级别子view上层Layout
	private LinearLayout safe_report_manage_swcd_item_layout; // 伤亡程度子view上层Layout
	private LinearLayout safe_edit_qtcs_layout; // 其他场所layout

	private LinearLayout safe_edit_ssbd_item_layout; // 损失标的子view上层Layout

	private LinearLayout safe_edit_file_layout; // selectImgLayout
	private HorizontalScrollView safe_edit_file_scroll;

	private TextView safe_edit_sglb_tv; // 事故类别
	private EditText safe_edit_ssmd_bu_et; // 所属门店-业务单元
	private EditText safe_edit_ssmd_city_et; // 所属门店-城市公司
	private EditText safe_edit_ssmd_wy_et; // 所属门店-物业
	private TextView safe_edit_yymj_tv; // 营业面积
	private TextView safe_edit_sgjb_sj_tv; // 不构成事故时的提示
	private EditText safe_edit_ssbd_et; // 损失标的
	private EditText safe_edit_sgfyze_et; // 事故费用总额
	private EditText safe_edit_sglx_1_et; // 事故类型1
	private EditText safe_edit_sglx_2_et; // 事故类型2
	private EditText safe_edit_sgyy_et; // 事故原因
	private EditText safe_report_manage_swcd_sw_et; // 事故伤亡程度（死亡）
	private EditText safe_report_manage_swcd_zs_et; // 事故伤亡程度（重伤）
	private EditText safe_report_manage_swcd_qs_et; // 事故伤亡程度（轻伤）
	private EditText safe_report_manage_swcd_cj_et; // 事故伤亡程度（残疾）
	private EditText safe_report_manage_swcd_sh_et; // 事故伤亡程度（伤害）
	private EditText safe_edit_sgjb_et; // 事故级别
	private EditText safe_edit_sgjb_2_et; // 事故级别2
	private EditText safe_edit_sgcs_et; // 事故场所
	private EditText safe_edit_qtcs_et; // 其他场所
	private EditText safe_edit_gjzt_et; // 管理状态
	private Button safe_edit_detail_add_btn; // 添加伤者按钮

	private LinearLayout safe_edit_ssbd_layout; // 损失标的上层Layout
	/**
	 * These four buffers are rebuilt from scratch by getPersonalItemParamsString on every call;
	 * each entry is appended with a leading ";", so submitFault drops the first character to get
	 * values such as "a;b".
	 */
	private StringBuffer nameSB; // 伤者参数拼接
	private StringBuffer xbSB; // 伤者参数拼接
	private StringBuffer idSB; // 伤者参数拼接
	private StringBuffer gzSB; // 伤者参数拼接

	/**
	 * Built by initAnim, which initView calls before the section layouts receive it; if the order
	 * were reversed those layouts would get a null transition.
	 */
	private LayoutTransition mTransition;
	private ObjectAnimator jbmsCloseAnim;
	private List<View> itemViews = new ArrayList<View>(); // 添加事故人view的集合

	/**
	 * Holds values typed or picked in rows that showInfoView builds at runtime, keyed by the
	 * item's id; submitFault copies it after the original values, so an edit overrides the loaded
	 * value under the same id.
	 */
	private Map<String, String> editDataMap = new HashMap<String, String>();

	private View errorPage;
	private ImageView loadingView;
	private ImageButton html_error_refresh;// 错误重试按钮

	/**
	 * A single date dialog shared by every date row; each click replaces its listener, so a pick
	 * always writes into the row that opened it.
	 */
	private DatePickerDialog dateDialog;

	private SafeDetailData detailData; // 事故详情
	/**
	 * Section title mapped to that section's items; iteration follows insertion order, so sections
	 * and the values copied in submitFault keep the order they were received in.
	 */
	private LinkedHashMap<String, Object> detailDataMap;
	/**
	 * Filled from the dictionary response keyed by cateName, plus the local keys used by the
	 * business-unit, city, property, place and occurrence-location pickers; a later put under the
	 * same key replaces the earlier list.
	 */
	private Map<String, List<SafeReportChooseItemData>> spinnerMap; // 下拉选项map
	private List<SafeReportChooseItemData> ssbdList; // 损失标的
	/**
	 * Top-level entries of the linked option tree; getUnionDataList searches it by dictName and
	 * dictValue and returns the matching entry's child list.
	 */
	private List<SafeReportChooseItemData> unionDataList; // 三级下拉列表
	/**
	 * Picks made in this session; a key is present only after the user chose that field, and
	 * submitFault overrides the loaded value only for present keys.
	 */
	private Map<String, SafeReportChooseItemData> chooseMap; // 选择结果的map
	/**
	 * Created on first use and then reused; showSpinnerDialog swaps its list before each show, and
	 * its one listener dispatches on spinnerEnum as it stands when the item is clicked.
	 */
	private SafeReportChooseDialog chooseDialog;
	private SafeReportChooseDialog fsddDialog;
	/**
	 * Multi-choice dialog for the loss items, built on the first call to showMutilAlertDialog with
	 * that call's option list and reused unchanged afterwards.
	 */
	private AlertDialog ssbdDialog;
	/**
	 * Spinner key resolved when a runtime select row is clicked; the dialog callback reads it
	 * again, so it must still hold that row's key when the pick arrives.
	 */
	private String key;
	/**
	 * Total loss amount. It is loaded from the record, recalculated by showSsjeAmount from the
	 * item amounts, or, for category "2", taken from the typed total; showSgjb reads it to grade
	 * the accident.
	 */
	private float lossMoney = 0;
	private String objectId;
	private String thisType; // 事故类别
	/**
	 * Business unit id from the loaded record; getManageCsList falls back to it when the user has
	 * not picked a new business unit.
	 */
	private String oldBuId; // 业务单元的旧id
	/**
	 * Set by showSgjb to "1" when a level applies or "0" when every count and the amount are zero;
	 * sent unchanged as isSg.
	 */
	private String isSg;// 是否构成事故
	private String sgjb; // 事故级别
	private String yymj; // 营业面积
	/**
	 * Filled asynchronously by queryMobilePropertyYtlx after a property pick; getManageCsList
	 * compares it with "407" to choose the place list type.
	 */
	private String propertyTypeId; // 物业所属业态类型

	/**
	 * String keys shared by chooseMap and spinnerMap; some of them must equal the cateName values
	 * sent by the server, because spinnerMap lookups use them directly.
	 */
	private final String SGYY_KEY = "sgyy";
	private final String SGYY_1_KEY = "sgyy_1";
	private final String SGYY_2_KEY = "sgyy_2";

	private final String FSDD_BU_KEY = "fsdd_bu";
	private final String FSDD_CITY_KEY = "fsdd_city";
	private final String FSDD_STORE_KEY = "fsdd_store";
	private final String FSDD_1_KEY = "fsdd_1";
	private final String FSDD_2_KEY = "fsdd_2";
	private final String FSDD_3_KEY = "fsdd_3";

	private final String BU_KEY = "ywdy";
	private final String CITY_KEY = "csgs";
	private final String WY_KEY = "wy";

	private final String SGCS_1_KEY = "cs1";
	private final String SGCS_2_KEY = "cs2";
	private final String SGCS_3_KEY = "cs3";

	private final String SGLX_1_KEY = "accd_type1";
	private final String SGLX_2_KEY = "accd_type2";
	private final String SGJB_KEY = "accd_lev";
	private final String SGJB_2_KEY = "accd_lev2";
	private final String SSBD_KEY = "accd_subject";
	private final String SGDD_KEY = "accd_address";

	private final String GJZT_KEY = "accd_status";

	/**
	 * Tells the shared dialog listeners which field the next pick belongs to; every opener sets
	 * it, and the cascading steps advance it before fetching the next list.
	 */
	private SafeReportSpinnerEnum spinnerEnum;

	/**
	 * Casualty counts parsed from the five count fields, with an empty field counted as 0;
	 * showSgjb grades type 6 on num1 and num6 and other types on num1 and num2.
	 */
	private int num1, num2, num3, num4, num6; // 死亡、重伤、轻伤、残疾、伤害
	/**
	 * Dict values from the accdSubject item, split on commas; the accdSubjectCount branch pairs
	 * them by index with the amount texts and values.
	 */
	private String[] ssbdValueArray;

	/**
	 * Indexes of the business unit, city and property picked in the occurrence-location cascade;
	 * the last step reads all three back out of spinnerMap.
	 */
	private int spinnerSGYYStep_1 = -1;
	private int spinnerSGYYStep_2 = -1;
	private int spinnerFSDDStep_1;
	private int spinnerFSDDStep_2;
	private int spinnerFSDDStep_3;
	/**
	 * Images shown in the attachment strip. Entries containing "fileFileName=" came from the
	 * server record; any other entry is a local selection that still has to be uploaded.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();

	/**
	 * The local entries of imageList collected by uploadImage; submitFault removes them from
	 * imageList so that only the remote entries are turned into file names.
	 */
	private ArrayList<String> uploadImageList;
	/**
	 * File records returned by the upload task; submitFault writes them first into the fileName
	 * and fileUrl parameters.
	 */
	private List<SafeFileData> fileUrlList;

	/**
	 * 1 means images have to be uploaded before the POST and 2 means post now; the submit button
	 * sets it, and uploadImage moves it to 2.
	 */
	private int submitStep = 1; // 提交操作的第几步

	/**
	 * Accident type values loaded from the record; pickers and grading use them whenever chooseMap
	 * has no new pick for the same level.
	 */
	private String sglx_1 = "";
	private String sglx_2 = "";

	@Override
	protected void initView() {
		setContentView(R.layout.safe_edit_detail_activity_layout);
		// The date dialog is created once with the current time as its initial value.
		dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
		thisType = getIntent().getStringExtra("type"); // 判断本次事故的类型
		detailData = (SafeDetailData) getIntent().getSerializableExtra("detail_data");
		// Without the record or its section map there is nothing to edit, so the activity shows a
		// toast and closes before any view is bound.
		if (detailData != null && detailData.getDetailDataMap() != null) {
			detailDataMap = detailData.getDetailDataMap();
		} else {
			ToastUtils.showOnBottom("未获取到数据", SafeManageEditDetailActivity.this);
			finish();
			return;
		}

		initTitleBar();
		setMidTxt("编辑事故详情");
		// initAnim must run before the section layouts below receive mTransition.
		initAnim();

		safe_detail_content_layout = (ScrollView) $(R.id.safe_detail_content_layout);
		safe_detail_pfxx_content_layout = (LinearLayout) $(R.id.safe_detail_pfxx_content_layout);
		safe_detail_zbtx_content_layout = (LinearLayout) $(R.id.safe_detail_zbtx_content_layout);
		safe_detail_sgms_content_layout = (LinearLayout) $(R.id.safe_detail_sgms_content_layout);
		safe_detail_file_content_layout = (LinearLayout) $(R.id.safe_detail_file_content_layout);
		safe_detail_szxx_content_layout = (LinearLayout) $(R.id.safe_detail_szxx_content_layout);

		safe_detail_jbms_layout = (LinearLayout) $(R.id.safe_detail_jbms_layout);
		safe_detail_jbms_layout.setLayoutTransition(mTransition);
		safe_detail_pfxx_layout = (LinearLayout) $(R.id.safe_detail_pfxx_layout);
		safe_detail_pfxx_layout.setLayoutTransition(mTransition);
		safe_detail_zbtx_layout = (LinearLayout) $(R.id.safe_detail_zbtx_layout);
		safe_detail_zbtx_layout.setLayoutTransition(mTransition);
		safe_detail_sgms_layout = (LinearLayout) $(R.id.safe_detail_sgms_layout);
		safe_detail_sgms_layout.setLayoutTransition(mTransition);

		safe_edit_file_scroll = (HorizontalScrollView) $(R.id.safe_edit_file_scroll);
		safe_edit_file_layout = (LinearLayout) $(R.id.safe_edit_file_layout);

		safe_detail_szxx_layout = (LinearLayout) $(R.id.safe_detail_szxx_layout);
		safe_detail_szxx_layout.setLayoutTransition(mTransition);

		safe_detail_jbms_title_layout = (RelativeLayout) $(R.id.safe_detail_jbms_title_layout);
		safe_detail_pfxx_title_layout = (RelativeLayout) $(R.id.safe_detail_pfxx_title_layout);
		safe_detail_zbtx_title_layout = (RelativeLayout) $(R.id.safe_detail_zbtx_title_layout);
		safe_detail_sgms_title_layout = (RelativeLayout) $(R.id.safe_detail_sgms_title_layout);
		safe_detail_file_title_layout = (RelativeLayout) $(R.id.safe_detail_file_title_layout);
		safe_detail_szxx_title_layout = (RelativeLayout) $(R.id.safe_detail_szxx_title_layout);
		safe_detail_jbms_title_layout.setOnClickListener(this);
		safe_detail_pfxx_title_layout.setOnClickListener(this);
		safe_detail_zbtx_title_layout.setOnClickListener(this);
		safe_detail_sgms_title_layout.setOnClickListener(this);
		safe_detail_file_title_layout.setOnClickListener(this);
		safe_detail_szxx_title_layout.setOnClickListener(this);

		safe_detail_jbms_ic = (ImageButton) $(R.id.safe_detail_jbms_ic);
		safe_detail_pfxx_ic = (ImageButton) $(R.id.safe_detail_pfxx_ic);
		safe_detail_zbtx_ic = (ImageButton) $(R.id.safe_detail_zbtx_ic);
		safe_detail_sgms_ic = (ImageButton) $(R.id.safe_detail_sgms_ic);
		safe_detail_file_ic = (ImageButton) $(R.id.safe_detail_file_ic);
		safe_detail_szxx_ic = (ImageButton) $(R.id.safe_detail_szxx_ic);
		safe_detail_jbms_ic.setOnClickListener(this);
		safe_detail_pfxx_ic.setOnClickListener(this);
		safe_detail_zbtx_ic.setOnClickListener(this);
		safe_detail_sgms_ic.setOnClickListener(this);
		safe_detail_file_ic.setOnClickListener(this);
		safe_detail_szxx_ic.setOnClickListener(this);

		safe_detail_pfxx_title = (TextView) $(R.id.safe_detail_pfxx_title);

		safe_edit_sglb_tv = (TextView) $(R.id.safe_edit_sglb_tv);
		safe_edit_yymj_tv = (TextView) $(R.id.safe_edit_yymj_tv);
		safe_edit_sgjb_sj_tv = (TextView) $(R.id.safe_edit_sgjb_sj_tv);
		safe_edit_ssmd_bu_et = (EditText) $(R.id.safe_edit_ssmd_bu_et);
		safe_edit_ssmd_city_et = (EditText) $(R.id.safe_edit_ssmd_city_et);
		safe_edit_ssmd_wy_et = (EditText) $(R.id.safe_edit_ssmd_wy_et);
		safe_edit_ssbd_et = (EditText) $(R.id.safe_edit_ssbd_et);
		safe_edit_sgfyze_et = (EditText) $(R.id.safe_edit_sgfyze_et);
		safe_edit_sglx_1_et = (EditText) $(R.id.safe_edit_sglx_1_et);
		safe_edit_sglx_2_et = (EditText) $(R.id.safe_edit_sglx_2_et);
		safe_edit_sgyy_et = (EditText) $(R.id.safe_edit_sgyy_et);
		safe_report_manage_swcd_sw_et = (EditText) $(R.id.safe_report_manage_swcd_sw_et);
		safe_report_manage_swcd_zs_et = (EditText) $(R.id.safe_report_manage_swcd_zs_et);
		safe_report_manage_swcd_qs_et = (EditText) $(R.id.safe_report_manage_swcd_qs_et);
		safe_report_manage_swcd_cj_et = (EditText) $(R.id.safe_report_manage_swcd_cj_et);
		safe_report_manage_swcd_sh_et = (EditText) $(R.id.safe_report_manage_swcd_sh_et);
		safe_edit_sgjb_et = (EditText) $(R.id.safe_edit_sgjb_et);

		safe_edit_sgjb_2_et = (EditText) $(R.id.safe_edit_sgjb_2_et);
		safe_edit_sgcs_et = (EditText) $(R.id.safe_edit_sgcs_et);
		safe_edit_qtcs_et = (EditText) $(R.id.safe_edit_qtcs_et);
		safe_edit_gjzt_et = (EditText) $(R.id.safe_edit_gjzt_et);

		// One shared watcher rereads all five count fields on any change, so the grading always
		// sees a consistent set of counts.
		safe_report_manage_swcd_sw_et.addTextChangedListener(swcdTextWatcher);
		safe_report_manage_swcd_zs_et.addTextChangedListener(swcdTextWatcher);
		safe_report_manage_swcd_qs_et.addTextChangedListener(swcdTextWatcher);
		safe_report_manage_swcd_cj_et.addTextChangedListener(swcdTextWatcher);
		safe_report_manage_swcd_sh_et.addTextChangedListener(swcdTextWatcher);

		safe_edit_ssmd_bu_et.setOnClickListener(this);
		safe_edit_ssmd_city_et.setOnClickListener(this);
		safe_edit_ssmd_wy_et.setOnClickListener(this);
		safe_edit_ssbd_et.setOnClickListener(this);
		safe_edit_sglx_1_et.setOnClickListener(this);
		safe_edit_sglx_2_et.setOnClickListener(this);
		safe_edit_sgyy_et.setOnClickListener(this);
		safe_edit_sgjb_2_et.setOnClickListener(this);
		safe_edit_sgcs_et.setOnClickListener(this);
		safe_edit_gjzt_et.setOnClickListener(this);

		safe_edit_ssbd_layout = (LinearLayout) $(R.id.safe_edit_ssbd_layout);
		safe_edit_ssbd_item_layout = (LinearLayout) $(R.id.safe_edit_ssbd_item_layout);
		safe_report_manage_swcd_item_layout = (LinearLayout) $(R.id.safe_report_manage_swcd_item_layout);
		safe_edit_sgjb_item_layout = (LinearLayout) $(R.id.safe_edit_sgjb_item_layout);

		safe_edit_qtcs_layout = (LinearLayout) $(R.id.safe_edit_qtcs_layout);

		safe_report_manage_swcd_sw_layout = (RelativeLayout) $(R.id.safe_report_manage_swcd_sw_layout);
		safe_report_manage_swcd_zs_layout = (RelativeLayout) $(R.id.safe_report_manage_swcd_zs_layout);
		safe_report_manage_swcd_qs_layout = (RelativeLayout) $(R.id.safe_report_manage_swcd_qs_layout);
		safe_report_manage_swcd_cj_layout = (RelativeLayout) $(R.id.safe_report_manage_swcd_cj_layout);
		safe_report_manage_swcd_sh_layout = (RelativeLayout) $(R.id.safe_report_manage_swcd_sh_layout);

		safe_edit_detail_add_btn = (Button) $(R.id.safe_edit_detail_add_btn);
		// Kept hidden until the injured-person section is expanded; openOrClose shows and hides it
		// together with that section.
		safe_edit_detail_add_btn.setVisibility(View.GONE);
		safe_edit_detail_add_btn.setOnClickListener(this);
		((Button) $(R.id.safe_detail_update_btn)).setText("提交");
		$(R.id.safe_detail_update_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 最终提交
				new SubmitDialog(SafeManageEditDetailActivity.this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {

					@Override
					public void onOkClick() {
						// Validation comes first. If any images are listed, step 1 runs so local
						// files are uploaded first; uploadImage itself moves on to step 2 when
						// every listed image is already remote.
						if (checkInput()) {
							if (imageList.size() > 0) {
								submitStep = 1;
							} else {
								submitStep = 2;
							}
							submitFault();
						}
					}
				}.showSubmitDialog();

			}
		});

		loadingView = (ImageView) $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
		html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only switches the page to the loading state; no request is started from this
				// handler.
				changeViewContent(SafePageViewContentEnum.LOADING);
			}
		});
		// Sections are drawn from the intent data right away, while options arrive later; a picker
		// opened before the dictionary response finds spinnerMap null or missing the key.
		showView();
		getChooseData();
	}

	private TextWatcher swcdTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Integer.valueOf parses each field, so a value such as "12" becomes 12 and an empty
			// field becomes 0; a count too large for an int stops the reading there and leaves
			// the level as it was.
			try {
			num1 = Integer.valueOf(TextUtils.isEmpty(safe_report_manage_swcd_sw_et.getText().toString()) ? "0" : safe_report_manage_swcd_sw_et
					.getText().toString());
			num2 = Integer.valueOf(TextUtils.isEmpty(safe_report_manage_swcd_zs_et.getText().toString()) ? "0" : safe_report_manage_swcd_zs_et
					.getText().toString());
			num3 = Integer.valueOf(TextUtils.isEmpty(safe_report_manage_swcd_qs_et.getText().toString()) ? "0" : safe_report_manage_swcd_qs_et
					.getText().toString());
			num4 = Integer.valueOf(TextUtils.isEmpty(safe_report_manage_swcd_cj_et.getText().toString()) ? "0" : safe_report_manage_swcd_cj_et
					.getText().toString());
			num6 = Integer.valueOf(TextUtils.isEmpty(safe_report_manage_swcd_sh_et.getText().toString()) ? "0" : safe_report_manage_swcd_sh_et
					.getText().toString());
			
			// Grades with the newly picked type 1 if there is one, otherwise with the loaded
			// sglx_1. For example, type 6 with a death count of 2 and an injury count of 0 gives
			// level "2".
			if (chooseMap == null || !chooseMap.containsKey(SGLX_1_KEY)) {
				showSgjb(sglx_1);
			} else {
				showSgjb(chooseMap.get(SGLX_1_KEY).getDictValue());
			}
			} catch (NumberFormatException e) {

			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	private void showView() {
		// Dispatches on the section title; keys matching none of the branches are ignored. Each
		// cast assumes the value type the server sends for that title: file list, item list, or
		// list of item lists for injured people.
		for (String key : detailDataMap.keySet()) {
			if (TextUtils.equals(key, "附件")) { // 附件
				safe_detail_file_content_layout.setVisibility(View.VISIBLE);
				showFileView((ArrayList<SafeFileData>) detailDataMap.get(key));
			} else if (TextUtils.equals(key, "基本描述")) {// 基本描述
				showCommonInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key));
			} else if (TextUtils.equals(key, "赔付/员工信息") || TextUtils.equals(key, "赔付信息")) { // 赔付/员工信息或者赔付信息
				safe_detail_pfxx_title.setText(key);
				safe_detail_pfxx_content_layout.setVisibility(View.VISIBLE);
				showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), safe_detail_pfxx_layout, true);
			} else if (TextUtils.equals(key, "总部填写")) { // 总部填写
				safe_detail_zbtx_content_layout.setVisibility(View.VISIBLE);
				showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), safe_detail_zbtx_layout, true);
			} else if (TextUtils.equals(key, "事故描述")) { // 事故描述
				safe_detail_sgms_content_layout.setVisibility(View.VISIBLE);
				showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), safe_detail_sgms_layout, true);
			} else if (TextUtils.equals(key, "伤者信息")) { // 伤者信息
				safe_detail_szxx_content_layout.setVisibility(View.VISIBLE);
				showPersonalView((ArrayList<ArrayList<SafeDetailItemData>>) detailDataMap.get(key));
			}
		}
	}
	
	/**
	 * @描述：基本描述信息，需要单独处理
	 * @param dataList
	 */
	private void showCommonInfoView(ArrayList<SafeDetailItemData> dataList) {
		// Fills the fixed widgets of the basic description from item ids. Several branches depend
		// on earlier items: thisType, ssbdValueArray and sglx_1 must be set before the items that
		// read them.
		if (null != dataList && dataList.size() > 0) {
			for (SafeDetailItemData data : dataList) {
				if (TextUtils.equals(data.getId(), "accdCategory")) { // 事故类别
					// The category value from the record replaces the intent's "type" and decides
					// later which branches apply.
					thisType = data.getValue();
					safe_edit_sglb_tv.setText(data.getText());
				} else if(TextUtils.equals(data.getId(), "buId")) { // 业务单元	
					oldBuId = data.getValue();
					safe_edit_ssmd_bu_et.setText(data.getText());
				} else if(TextUtils.equals(data.getId(), "cityId")) { // 城市公司	
					safe_edit_ssmd_city_et.setText(data.getText());
				} else if(TextUtils.equals(data.getId(), "storeId")) { // 物业	
					safe_edit_ssmd_wy_et.setText(data.getText());
				} else if(TextUtils.equals(data.getId(), "buArea")) { // 营业面积	
					yymj = data.getValue(); 
					safe_edit_yymj_tv.setText(yymj);
				} else if(TextUtils.equals(data.getId(), "accdSubject")) { // 损失标的	
					safe_edit_ssbd_et.setText(data.getText());
					// Category "2" locks the loss-item field, so the items loaded for it cannot be
					// reselected.
					if (TextUtils.equals("2", thisType)) {
						safe_edit_ssbd_et.setEnabled(false);
						safe_edit_ssbd_et.setFocusable(false);
						safe_edit_ssbd_et.setFocusableInTouchMode(false);
					}
					ssbdValueArray = data.getValue().split(",");
				} else if(TextUtils.equals(data.getId(), "accdSubjectCount")) { // 损失金额	
					safe_edit_ssbd_layout.setVisibility(View.VISIBLE);
					safe_edit_ssbd_item_layout.setVisibility(View.VISIBLE);
					if (ssbdList == null) {
						ssbdList = new ArrayList<SafeReportChooseItemData>();
					}
					String[] txtArray = data.getText().split(",");
					String[] valueArray = data.getValue().split(",");
					// Items are built only when texts, amounts and dict values have the same
					// count. For example, texts "A,B", amounts "100,200" and values "1,3" give
					// (A,100,1) and (B,200,3); a mismatch leaves the list as it was.
					if (txtArray.length == valueArray.length && valueArray.length == ssbdValueArray.length) {
						for (int i = 0; i < txtArray.length; i++) {
							SafeReportChooseItemData chooseData = new SafeReportChooseItemData();
							chooseData.setDictName(txtArray[i]);
							chooseData.setValue(valueArray[i]);
							chooseData.setDictValue(ssbdValueArray[i]);
							ssbdList.add(chooseData);
						}
					}
					showSsbdItemView();
				} else if(TextUtils.equals(data.getId(), "lossMoney")) { // 事故费用总额
					// Only category "2" lets the user type the total. Otherwise the field is not
					// focusable and the total comes from the item amounts. An emptied field keeps
					// the last parsed lossMoney.
					lossMoney = Float.valueOf(data.getValue());
					safe_edit_sgfyze_et.setText(data.getValue());
					if (!TextUtils.equals("2", thisType)) {
						safe_edit_sgfyze_et.setFocusable(false);
						safe_edit_sgfyze_et.setFocusableInTouchMode(false);
					} else {
						safe_edit_sgfyze_et.addTextChangedListener(new TextWatcher() {
							
							@Override
							public void onTextChanged(CharSequence s, int start, int before, int count) {
								if (!TextUtils.isEmpty(s.toString())) {
									try {
										lossMoney = Float.valueOf(s.toString());
									} catch (NumberFormatException e) {
										// Incomplete input keeps the last parsed lossMoney.
									}
								}
								showSgjb(sglx_1);
							}
							
							@Override
							public void beforeTextChanged(CharSequence s, int start, int count, int after) {
							}
							
							@Override
							public void afterTextChanged(Editable s) {
							}
						});
					}
					// Grades with whatever sglx_1 holds at this point; if accdType1 comes later in
					// the list, sglx_1 is still "" and showSgjb hides the level views.
					showSgjb(sglx_1);
				} else if(TextUtils.equals(data.getId(), "accdType1")) { // 事故类型1
					sglx_1 = data.getValue();
					safe_edit_sglx_1_et.setText(data.getText());
				} else if(TextUtils.equals(data.getId(), "accdType2")) { // 事故类型2
					sglx_2 = data.getValue();
					if (TextUtils.isEmpty(data.getText())) {
						safe_edit_sglx_2_et.setVisibility(View.GONE);
					} else {
						safe_edit_sglx_2_et.setVisibility(View.VISIBLE);
						safe_edit_sglx_2_et.setText(data.getText());
					}
				} else if(TextUtils.equals(data.getId(), "accdReason")) { // 事故原因
					if(TextUtils.isEmpty(data.getText())){
						safe_edit_sgyy_et.setVisibility(View.GONE);
					}else{
						safe_edit_sgyy_et.setVisibility(View.VISIBLE);
						safe_edit_sgyy_et.setText(data.getText());
					}
				} else if(TextUtils.equals(data.getId(), "hurtExtentCount")) { // 事故伤亡程度	
					safe_report_manage_swcd_item_layout.setVisibility(View.VISIBLE);
					// Type 6 shows the death and injury cells; every other type shows death,
					// serious injury, minor injury and disability.
					showSwcdItem(TextUtils.equals("6", sglx_1));
					String[] valueArray = data.getValue().split(",");
					String[] txtArray = data.getText().split(",");
					// Counts are matched by their label, either with or without the "人数" suffix.
					// For example, texts "死亡,重伤" with values "1,4" give num1=1 and num2=4 and fill
					// the two fields.
					if (valueArray.length == txtArray.length) {
						for (int i = 0; i < valueArray.length; i++) {
							if (TextUtils.equals("死亡", txtArray[i]) || 
									TextUtils.equals("死亡人数", txtArray[i])) { // 死亡
								num1 = Integer.valueOf(valueArray[i]);
								safe_report_manage_swcd_sw_et.setText(valueArray[i]);
							} else if (TextUtils.equals("重伤", txtArray[i]) || 
									TextUtils.equals("重伤人数", txtArray[i])) { // 重伤
								num2 = Integer.valueOf(valueArray[i]);
								safe_report_manage_swcd_zs_et.setText(valueArray[i]);
							} else if (TextUtils.equals("轻伤", txtArray[i]) || 
									TextUtils.equals("轻伤人数", txtArray[i])) { // 轻伤
								num3 = Integer.valueOf(valueArray[i]);
								safe_report_manage_swcd_qs_et.setText(valueArray[i]);
							} else if (TextUtils.equals("残疾", txtArray[i]) || 
									TextUtils.equals("残疾人数", txtArray[i])) { // 残疾
								num4 = Integer.valueOf(valueArray[i]);
								safe_report_manage_swcd_cj_et.setText(valueArray[i]);
							} else if (TextUtils.equals("伤害", txtArray[i]) || 
									TextUtils.equals("伤害人数", txtArray[i])) { // 伤害
								num6 = Integer.valueOf(valueArray[i]);
								safe_report_manage_swcd_sh_et.setText(valueArray[i]);
							}
						}
					}

					showSgjb(sglx_1);
				}  else if(TextUtils.equals(data.getId(), "accdLev")) { // 事故级别
					// The stored level text is shown first; showSgjb then rewrites it whenever
					// sgjb holds a value.
					safe_edit_sgjb_et.setText(data.getText());
					showSgjb(sglx_1);
				}  else if(TextUtils.equals(data.getId(), "accdLev2")) { // 事故级别2
					safe_edit_sgjb_2_et.setText(data.getText());
				}  else if(TextUtils.equals(data.getId(), "accdAddress")) { // 事故场所
					safe_edit_sgcs_et.setText(data.getText());
				}  else if(TextUtils.equals(data.getId(), "accdStatus")) { // 管理状态		
					safe_edit_gjzt_et.setText(data.getText());
				}
			}
		}
	}

	/**
	 *@描述：显示item的View的方法
	 * @param dataList
	 * @param layout
	 * @param canedit true时优先显示value
	 */
	private void showInfoView(ArrayList<SafeDetailItemData> dataList, final LinearLayout layout, boolean canedit) {
		// Reason and location parts are collected here and drawn afterwards as a single combined
		// row each, after all ordinary rows.
		List<String> yyList = null;
		List<String> ddList = null;

		for (final SafeDetailItemData data : dataList) {

			// objectId and the category are captured before the hidden check, so hidden items
			// still supply them even though no row is drawn.
			if (TextUtils.equals(data.getId(), "objectId")) {
				objectId = data.getText();
			}

			if (TextUtils.equals(data.getId(), "accdCategory")) {
				thisType = data.getValue();
			}

			if (TextUtils.equals("hidden", data.getType())) {
				continue;
			}

			// Reason parts go to fixed indexes, 0 for the first and 1 for the second, so
			// accdCauseOne has to come before accdCauseTwo in the list.
			if (TextUtils.equals("yySelect", data.getType())) {
				if (yyList == null) {
					yyList = new ArrayList<String>();
				}
				if (TextUtils.equals("accdCauseOne", data.getId())) {
					yyList.add(0, data.getText());
				} else if (TextUtils.equals("accdCauseTwo", data.getId())) {
					yyList.add(1, data.getText());
				}
				continue;
			}

			// Location parts go to indexes 0, 1 and 2 in order, so buId, cityId and storeId have
			// to arrive in that order.
			if (TextUtils.equals("ddSelect", data.getType())) {
				if (ddList == null) {
					ddList = new ArrayList<String>();
				}
				if (TextUtils.equals("buId", data.getId())) {
					ddList.add(0, data.getText());
				} else if (TextUtils.equals("cityId", data.getId())) {
					ddList.add(1, data.getText());
				} else if (TextUtils.equals("storeId", data.getId())) {
					ddList.add(2, data.getText());
				}
				continue;
			}

			// Each ordinary item becomes one row: a right-aligned label of fixed width followed by
			// a value view that depends on whether the item is editable and on its type.
			int padding_10 = (int) getResources().getDimension(R.dimen.w_h_10);
			LinearLayout oneLinearLayout = new LinearLayout(SafeManageEditDetailActivity.this);
			oneLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			oneLinearLayout.setPadding(0, padding_10, 0, padding_10);
			TextView text = new TextView(SafeManageEditDetailActivity.this);
			text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			text.setTextColor(Color.BLACK);
			text.setTextSize(16);
			int padding_5 = (int) getResources().getDimension(R.dimen.w_h_5);
			text.setPadding(0, 0, padding_5, 0);
			text.setText(data.getName());
			oneLinearLayout.addView(text, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_150),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams lparams;
			if (data.isCanEdit()) {
				if (TextUtils.equals("select", data.getType()) || TextUtils.equals("date", data.getType())) { // 下拉框
					final EditText edittext = new EditText(SafeManageEditDetailActivity.this);
					// For the date item, or when the caller passes canedit, the raw value is
					// shown, except for duty, gender and work type, whose readable text is shown
					// instead.
					if (TextUtils.equals("accdTime", data.getId()) || canedit) {
						if (TextUtils.equals("isDuty", data.getId()) || TextUtils.equals("gender", data.getId())
								|| TextUtils.equals("workType", data.getId()) || TextUtils.equals("workType1", data.getId())) {
							edittext.setText(data.getText());
						} else {
							edittext.setText(data.getValue());
						}
					} else {
						edittext.setText(data.getText());
					}
					edittext.setHint("请选择");
					edittext.setTextColor(Color.parseColor("#313131"));
					edittext.setTextSize(16);
					edittext.setBackgroundColor(Color.TRANSPARENT);
					// Not focusable and with input type TYPE_NULL, so no keyboard opens; the only
					// way to change the value is the click handler, which opens a picker.
					edittext.setFocusable(false);
					edittext.setFocusableInTouchMode(false);
					edittext.setInputType(InputType.TYPE_NULL);
					Drawable img = getResources().getDrawable(R.drawable.safe_spinner_ic);
					img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
					edittext.setCompoundDrawables(null, null, img, null);
					edittext.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
					edittext.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							hideSoftInput();
							if (TextUtils.equals("date", data.getType())) {
								dateDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {

									@Override
									public void OnDateTimeSet(AlertDialog dialog, long date) {
										LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
										// The formatted date is both shown and stored under the
										// item id, so submitFault sends the new date in place of
										// the original value.
										edittext.setText(DateTimePicker.formatDate2(date));
										editDataMap.put(data.getId(), DateTimePicker.formatDate2(date));
									}
								});
								dateDialog.show(0);
							} else {
								// Maps the camelCase item id to the snake_case spinner key; for
								// category "3" the work type list "work_type1" is used instead.
								key = getItemKeyConvertToSpinnerKey(data.getId());
								if (TextUtils.equals("3", thisType) && TextUtils.equals("work_type", key)) {
									key = "work_type1";
								}

								if (spinnerMap == null || spinnerMap.get(key) == null || spinnerMap.get(key).size() < 1) {
									ToastUtils.showOnBottom("未获取到数据", SafeManageEditDetailActivity.this);
								} else {
									new SafeReportChooseDialog(SafeManageEditDetailActivity.this, spinnerMap.get(key),
											new OnReportDialogItemClickListener() {

												@Override
												public void onReportDialogItemClick(int position, String name) {
													LogUtils.i("onReportDialogItemClick");
													String itemName = spinnerMap.get(key).get(position).getDictName();
													edittext.setText(itemName);
													// The dialog shows dictName, while the value stored
													// for submission is the option's dictValue.
													editDataMap.put(data.getId(), spinnerMap.get(key).get(position).getDictValue());
												}
											}).show();
								}
							}
						}
					});
					lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					lparams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
					oneLinearLayout.addView(edittext, lparams);
				} else {
					// Free-text rows store every change, including an empty string, under the item
					// id.
					final EditText et = new EditText(SafeManageEditDetailActivity.this);
					if (TextUtils.equals("lossMoney", data.getId()) || TextUtils.equals("buArea", data.getId()) || TextUtils.equals("idCard", data.getId())
							|| TextUtils.equals("fullName", data.getId()) || TextUtils.equals("accdTime", data.getId()) || canedit) {
						if (TextUtils.equals("isDuty", data.getId()) || TextUtils.equals("gender", data.getId())
								|| TextUtils.equals("workType", data.getId())) {
							et.setText(data.getText());
						} else {
							et.setText(data.getValue());
						}
					} else {
						et.setText(data.getText());
					}
					et.setHint("请输入");
					et.setTextColor(Color.parseColor("#313131"));
					et.setTextSize(16);
					et.setBackgroundColor(Color.TRANSPARENT);
					et.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5),
							0);
					et.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {
							editDataMap.put(data.getId(), s.toString());
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
						}
					});
					lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					lparams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
					oneLinearLayout.addView(et, lparams);
				}
			} else {
				// Read-only rows show the raw value for lossMoney, buArea, or whenever canedit is
				// true, and the readable text otherwise.
				TextView text_value = new TextView(SafeManageEditDetailActivity.this);
				if (TextUtils.equals("lossMoney", data.getId()) || TextUtils.equals("buArea", data.getId()) || canedit) {
					text_value.setText(data.getValue());
				} else {
					text_value.setText(data.getText());
				}
				text_value.setTextColor(Color.parseColor("#313131"));
				text_value.setTextSize(16);
				text_value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);
				lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				lparams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
				oneLinearLayout.addView(text_value, lparams);
			}
			lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparams.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
			layout.addView(oneLinearLayout, lparams);
		}

		if (yyList != null && yyList.size() > 0) {
			int padding_10 = (int) getResources().getDimension(R.dimen.w_h_10);
			LinearLayout oneLinearLayout = new LinearLayout(SafeManageEditDetailActivity.this);
			oneLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			oneLinearLayout.setPadding(0, padding_10, 0, padding_10);
			TextView text = new TextView(SafeManageEditDetailActivity.this);
			text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			text.setTextColor(Color.BLACK);
			text.setTextSize(16);
			int padding_5 = (int) getResources().getDimension(R.dimen.w_h_5);
			text.setPadding(0, 0, padding_5, 0);
			text.setText("事故原因");
			oneLinearLayout.addView(text, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_150),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams lparams;

			EditText edittext = new EditText(SafeManageEditDetailActivity.this);
			// List.toString output with the brackets removed: ["A", "B"] prints as "[A, B]" and
			// becomes "A, B".
			String value = yyList.toString();
			edittext.setText(value.substring(1, value.length() - 1));
			edittext.setHint("请选择");
			edittext.setTextColor(Color.parseColor("#313131"));
			edittext.setTextSize(16);
			edittext.setBackgroundColor(Color.TRANSPARENT);
			edittext.setFocusable(false);
			edittext.setFocusableInTouchMode(false);
			edittext.setInputType(InputType.TYPE_NULL);
			Drawable img = getResources().getDrawable(R.drawable.safe_spinner_ic);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			edittext.setCompoundDrawables(null, null, img, null);
			edittext.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
			// Only the reason dictionary is opened from this row; its pick handler just logs and
			// changes no state.
			edittext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideSoftInput();
					if (chooseMap == null) {
						chooseMap = new HashMap<String, SafeReportChooseItemData>();
					}

					// 事故原因
					spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
					if (spinnerMap != null && spinnerMap.containsKey(SGYY_KEY)) {
						new SafeReportChooseDialog(SafeManageEditDetailActivity.this, spinnerMap.get(SGYY_KEY),
								new OnReportDialogItemClickListener() {

									@Override
									public void onReportDialogItemClick(int position, String name) {
										LogUtils.i("onReportDialogItemClick");
									}
								}).show();
					}
				}
			});
			lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lparams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
			oneLinearLayout.addView(edittext, lparams);
			lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparams.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
			layout.addView(oneLinearLayout, lparams);
		}

		if (ddList != null && ddList.size() > 0) {
			int padding_10 = (int) getResources().getDimension(R.dimen.w_h_10);
			LinearLayout oneLinearLayout = new LinearLayout(SafeManageEditDetailActivity.this);
			oneLinearLayout.setBackgroundColor(Color.parseColor("#ffffff"));
			oneLinearLayout.setPadding(0, padding_10, 0, padding_10);
			TextView text = new TextView(SafeManageEditDetailActivity.this);
			text.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			text.setTextColor(Color.BLACK);
			text.setTextSize(16);
			int padding_5 = (int) getResources().getDimension(R.dimen.w_h_5);
			text.setPadding(0, 0, padding_5, 0);
			text.setText("发生地点");
			oneLinearLayout.addView(text, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_150),
					LinearLayout.LayoutParams.WRAP_CONTENT));
			LinearLayout.LayoutParams lparams;

			// Shows the loaded business unit, city and property joined the same way, limited to
			// two lines.
			final EditText edittext = new EditText(SafeManageEditDetailActivity.this);
			String value = ddList.toString();
			edittext.setText(value.substring(1, value.length() - 1));
			edittext.setHint("请选择");
			edittext.setTextColor(Color.parseColor("#313131"));
			edittext.setTextSize(16);
			edittext.setBackgroundColor(Color.TRANSPARENT);
			edittext.setMaxLines(2);
			edittext.setFocusable(false);
			edittext.setFocusableInTouchMode(false);
			edittext.setInputType(InputType.TYPE_NULL);
			Drawable img = getResources().getDrawable(R.drawable.safe_spinner_ic);
			img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			edittext.setCompoundDrawables(null, null, img, null);
			edittext.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
			edittext.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					hideSoftInput();

					if (chooseMap == null) {
						chooseMap = new HashMap<String, SafeReportChooseItemData>();
					}

					// The dialog is created once; its listener moves through three steps, fetching
					// cities for the chosen business unit and then properties for the chosen unit
					// and city.
					if (fsddDialog == null) {
						fsddDialog = new SafeReportChooseDialog(SafeManageEditDetailActivity.this, null, new OnReportDialogItemClickListener() {

							@Override
							public void onReportDialogItemClick(int position, String name) {
								if (spinnerEnum == SafeReportSpinnerEnum.FSDD_1) { // 获取城市
									spinnerFSDDStep_1 = position;
									spinnerEnum = SafeReportSpinnerEnum.FSDD_2;
									String url = Constants.SAFE_GET_CITY_URL + Constants.token + "&" + "buId=" + spinnerMap.get(FSDD_BU_KEY).get(position).getValue();
									getFSDDData(url, fsddDialog);
								} else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_2) { // 获取物业
									spinnerFSDDStep_2 = position;
									spinnerEnum = SafeReportSpinnerEnum.FSDD_3;
									String url = Constants.SAFE_GET_STORE_URL + Constants.token + "&" + "buId="
											+ spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getValue() + "&" + "cityId="
											+ spinnerMap.get(FSDD_CITY_KEY).get(position).getValue();
									getFSDDData(url, fsddDialog);
								} else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_3) { // 选择完毕
									spinnerFSDDStep_3 = position;
									// The final text and chooseMap entries are read back through
									// the three saved indexes, so each list must not change
									// between the steps.
									edittext.setText(spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getText() + "," + spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2).getText() + "," + spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3).getText());

									chooseMap.put(FSDD_1_KEY, spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1));
									chooseMap.put(FSDD_2_KEY, spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2));
									chooseMap.put(FSDD_3_KEY, spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3));
								}
							}
						});
					}
					// Every open starts again at the first step; the business unit list is fetched
					// once and then taken from spinnerMap.
					spinnerEnum = SafeReportSpinnerEnum.FSDD_1;
					if (spinnerMap != null && spinnerMap.containsKey(FSDD_BU_KEY)) {
						fsddDialog.setStringList(spinnerMap.get(FSDD_BU_KEY));
						fsddDialog.show();
					} else {
						String url = Constants.SAFE_GET_BU_URL + Constants.token; // 获取到业务单元
						getFSDDData(url, fsddDialog);
					}

				}
			});

			lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			lparams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
			oneLinearLayout.addView(edittext, lparams);
			lparams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			lparams.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
			layout.addView(oneLinearLayout, lparams);
		}
	}

	/**
	 *@描述：显示伤者信息的view
	 * @param dataPersonalList
	 */
	private void showPersonalView(ArrayList<ArrayList<SafeDetailItemData>> dataPersonalList) {
		// Each inner list becomes one inflated person item. The first item added to an empty
		// layout has no delete icon, so at least that one stays.
		for (ArrayList<SafeDetailItemData> dataList : dataPersonalList) {
			final View itemView = LayoutInflater.from(SafeManageEditDetailActivity.this).inflate(R.layout.safe_report_personal_item_layout, null);
			// Category "3" hides the work type part; getPersonalItemParamsString skips the work
			// type check for the same category.
			if (TextUtils.equals("3", thisType)) {
				$(itemView, R.id.safe_report_personal_item_gz_layout).setVisibility(View.GONE);
			}
			if (safe_detail_szxx_layout.getChildCount() == 0) {
				$(itemView, R.id.safe_report_personal_item_delete_ic).setVisibility(View.GONE);
			}
			$(itemView, R.id.safe_report_personal_item_delete_ic).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					itemViews.remove(itemView);
					safe_detail_szxx_layout.removeView(itemView);
				}
			});

			final EditText safe_detail_personal_item_gz_et = (EditText) $(itemView, R.id.safe_report_personal_item_gz_et);
			final EditText safe_detail_personal_item_xb_et = (EditText) $(itemView, R.id.safe_report_personal_item_xb_et);

			final EditText safe_detail_personal_item_id_et = (EditText) $(itemView, R.id.safe_report_personal_item_id_et);
			final EditText safe_detail_personal_item_name_et = (EditText) $(itemView, R.id.safe_report_personal_item_name_et);

			// Name and id number show raw values, gender and work type show text; the pickers are
			// attached only when those ids are present in the item.
			for (final SafeDetailItemData data : dataList) {
				if (TextUtils.equals(data.getId(), "fullName")) {
					safe_detail_personal_item_name_et.setText(data.getValue());
				} else if (TextUtils.equals(data.getId(), "idCard")) {
					safe_detail_personal_item_id_et.setText(data.getValue());
				} else if (TextUtils.equals(data.getId(), "gender")) {
					safe_detail_personal_item_xb_et.setText(data.getText());

					safe_detail_personal_item_xb_et.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new SafeReportChooseDialog(SafeManageEditDetailActivity.this, spinnerMap == null ? null : spinnerMap.get("gender"),
									new OnReportDialogItemClickListener() {

										@Override
										public void onReportDialogItemClick(int position, String name) {
											LogUtils.i("onReportDialogItemClick");
											String itemName = spinnerMap.get("gender").get(position).getDictName();
											safe_detail_personal_item_xb_et.setText(itemName);
										}
									}).show();
						}
					});
				} else if (TextUtils.equals(data.getId(), "workType")) {
					safe_detail_personal_item_gz_et.setText(data.getText());

					safe_detail_personal_item_gz_et.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							new SafeReportChooseDialog(SafeManageEditDetailActivity.this, spinnerMap == null ? null : spinnerMap.get("work_type"),
									new OnReportDialogItemClickListener() {

										@Override
										public void onReportDialogItemClick(int position, String name) {
											LogUtils.i("onReportDialogItemClick");
											String itemName = spinnerMap.get("work_type").get(position).getDictName();
											safe_detail_personal_item_gz_et.setText(itemName);
										}
									}).show();
						}
					});
				}
			}

			// Items go straight into the layout; getPersonalItemParamsString later reads them back
			// from the layout's children.
			safe_detail_szxx_layout.addView(itemView);
		}

	}

	/**
	 *@描述：添加事故人的item层
	 */
	private void addPersonalMessageView() {
		// Adds an empty person item with the same rules as loaded items: no work type part for
		// category "3", and no delete icon when the layout is empty.
		final View itemView = LayoutInflater.from(SafeManageEditDetailActivity.this).inflate(R.layout.safe_report_personal_item_layout, null);
		if (TextUtils.equals("3", thisType)) {
			$(itemView, R.id.safe_report_personal_item_gz_layout).setVisibility(View.GONE);
		}

		if (safe_detail_szxx_layout.getChildCount() == 0) {
			$(itemView, R.id.safe_report_personal_item_delete_ic).setVisibility(View.GONE);
		}

		$(itemView, R.id.safe_report_personal_item_delete_ic).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				itemViews.remove(itemView);
				safe_detail_szxx_layout.removeView(itemView);
			}
		});

		final EditText gz_edittext = (EditText) $(itemView, R.id.safe_report_personal_item_gz_et);
		gz_edittext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SafeReportChooseDialog(SafeManageEditDetailActivity.this, spinnerMap == null ? null : spinnerMap.get("work_type"),
						new OnReportDialogItemClickListener() {

							@Override
							public void onReportDialogItemClick(int position, String name) {
								LogUtils.i("onReportDialogItemClick");
								gz_edittext.setText(spinnerMap.get("work_type").get(position).getDictName());
							}
						}).show();
			}
		});

		final EditText xb_edittext = (EditText) $(itemView, R.id.safe_report_personal_item_xb_et);
		xb_edittext.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new SafeReportChooseDialog(SafeManageEditDetailActivity.this, spinnerMap == null ? null : spinnerMap.get("gender"),
						new OnReportDialogItemClickListener() {

							@Override
							public void onReportDialogItemClick(int position, String name) {
								LogUtils.i("onReportDialogItemClick");
								xb_edittext.setText(spinnerMap.get("gender").get(position).getDictName());
							}
						}).show();
			}
		});
		safe_detail_szxx_layout.addView(itemView);
	}

	/**
	 *@描述：显示附件
	 * @param files
	 */
	private void showFileView(ArrayList<SafeFileData> files) {
		// Only entries of file type "img" are kept; their URLs join imageList, which then fills
		// the thumbnail strip.
		for (SafeFileData data : files) {
			if (TextUtils.equals(data.getFileType(), "img")) {
				imageList.add(data.getFileUrl());
			}
		}
		loadSelectImg();
	}

	/**
	 * First of two chained requests. A successful dictionary load triggers getUnionData; any
	 * failure closes the activity, since most pickers depend on these options.
	 */
	private void getChooseData() {
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, Constants.SAFE_GET_DICT_INFO_URL + Constants.token,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String json) {
							LogUtils.i("获取下拉选项响应数据：" + json);
							disssProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(json);
								if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
									parseJsonData(jsonObject);
									getUnionData(); // 获取三级联动列表
								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);
									finish();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);
								finish();
							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);
							finish();
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * The response text is logged in three slices; for a length of 10, size is 3 and the slices
	 * are [0,3), [3,6) and [6,10).
	 */
	private void parseJsonData(JSONObject jsonObject) {
		// 分三段输出完整数据
		String jsonStr=jsonObject.toString();
		int size=jsonObject.toString().length()/3;
		LogUtils.i("上报所有下拉数据："+jsonStr.substring(0,size));
		LogUtils.i("上报所有下拉数据："+jsonObject.toString().substring(jsonObject.toString().length()/3, jsonObject.toString().length()/3*2));
		LogUtils.i("上报所有下拉数据："+jsonObject.toString().substring(jsonObject.toString().length()/3*2));

		JSONArray dataArray = jsonObject.optJSONArray("obj");
		if (spinnerMap == null) {
			spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
		}
		// Each entry's "list" is parsed with Gson into option objects and stored under its
		// cateName.
		for (int i = 0; i < dataArray.length(); i++) {
			JSONObject object = dataArray.optJSONObject(i);
			String id = object.optString("cateName");
			LogUtils.i("保存下拉数据的id：" + id);
			Type type = new TypeToken<List<SafeReportChooseItemData>>() {
			}.getType();
			List<SafeReportChooseItemData> dataList = new Gson().fromJson(object.optString("list"), type);
			spinnerMap.put(id, dataList);
		}

	}

	/**
	 *@描述：获取三级联动的数据
	 */
	private void getUnionData() {
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, Constants.SAFE_GET_ACCD_DATA_URL + Constants.token, new SafeNetResponseListener() {

				@Override
				public void onRequestSuccess(String json) {
					LogUtils.i("获取练级下拉选项响应数据：" + json);
					disssProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
							Type type = new TypeToken<List<SafeReportChooseItemData>>() {
							}.getType();
							// The top-level entries are stored as they are; getUnionDataList walks
							// them later.
							unionDataList = new Gson().fromJson(jsonObject.optString("obj"), type);
						} else {
							ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);
						finish();

					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);
					finish();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Linear search for the entry whose dictName equals the dependency name, for example
	 * "accd_type1-accd_type2", and whose dictValue equals the parent value. It returns null before
	 * the tree has loaded or when nothing matches.
	 */
	private List<SafeReportChooseItemData> getUnionDataList(String name, String value) {
		LogUtils.i("上级name：" + name + ",上级value:" + value);
		if (unionDataList == null) {
			return null;
		}
		for (SafeReportChooseItemData data : unionDataList) {
			if (TextUtils.equals(name, data.getDictName()) && TextUtils.equals(value, data.getDictValue())) {
				return data.getList();
			}
		}
		return null;
	}

	/**
	 * Always fetches a fresh business unit list. spinnerEnum is set only after success, so the
	 * shared dialog dispatches picks as business units.
	 */
	private void getManageBuList() {
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, Constants.SAFE_GET_BU_URL + Constants.token,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String json) {
							disssProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(json);
								if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
									spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
									parseBuListJsonData(BU_KEY, jsonObject); // 解析业务单元
									showSpinnerDialog(spinnerMap.get(BU_KEY));
								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);

								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Parses the "obj" array into option objects and replaces any earlier list stored under the
	 * same key.
	 */
	private void parseBuListJsonData(String key, JSONObject jsonObject) {
		LogUtils.i("业务单元数据" + key + jsonObject.toString());
		JSONArray dataArray = jsonObject.optJSONArray("obj");
		Type type = new TypeToken<List<SafeReportChooseItemData>>() {
		}.getType();

		if (spinnerMap == null) {
			spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
		}

		spinnerMap.put(key, (List<SafeReportChooseItemData>) new Gson().fromJson(dataArray.toString(), type));
	}

	/**
	 * Returns without a request when no business unit id is given. Success stores the cities under
	 * CITY_KEY and opens them in the shared dialog.
	 */
	private void getManageCityList(String buId) {
		if (TextUtils.isEmpty(buId)) {
			return;
		}
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, Constants.SAFE_GET_CITY_URL + Constants.token + "&" + "buId=" + buId,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String json) {
							disssProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(json);
								if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
									spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
									parseBuListJsonData(CITY_KEY, jsonObject); // 城市公司
									showSpinnerDialog(spinnerMap.get(CITY_KEY));
								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Both ids are needed; if either is empty nothing is fetched and no dialog appears.
	 */
	private void getManagePropertyList(String buId, String cityId) {
		if (TextUtils.isEmpty(buId)) {
			return;
		}

		if (TextUtils.isEmpty(cityId)) {
			return;
		}
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, Constants.SAFE_GET_STORE_URL + Constants.token + "&" + "buId=" + buId + "&"
					+ "cityId=" + cityId, new SafeNetResponseListener() {

				@Override
				public void onRequestSuccess(String json) {
					disssProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
							spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
							parseBuListJsonData(WY_KEY, jsonObject); // 物业
							showSpinnerDialog(spinnerMap.get(WY_KEY));
						} else {
							ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}

	}

	/**
	 * Stores the returned property type in propertyTypeId and opens no dialog; getManageCsList
	 * reads the value later.
	 */
	private void queryMobilePropertyYtlx(String propertyId) {
		if (TextUtils.isEmpty(propertyId)) {
			return;
		}
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token + "&" + "propertyId=" + propertyId,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String json) {
							disssProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(json);
								if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
									propertyTypeId = jsonObject.optString("obj");
								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 *@描述：获取事故场所
	 */
	private void getManageCsList() {
		// The place list type depends on the newly picked business unit or, failing that, on
		// oldBuId.
		String buId = oldBuId;
		if (chooseMap != null && chooseMap.containsKey(BU_KEY)) {
			buId = chooseMap.get(BU_KEY).getValue();
		}
		// 业务单元为18或物业业态为407时，type为88
		String type = "0";
		// Type "88" is chosen when the business unit is "18" or the property type is "407"; for
		// example unit "5" with property type "407" gives "88", and unit "5" with "300" gives "0".
		if (TextUtils.equals(buId, "18") || (!TextUtils.equals(buId, "18") && TextUtils.equals(propertyTypeId, "407"))) {
			type = "88";
		}

		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token + "&" + "type=" + type,
					new SafeNetResponseListener() {

						@Override
						public void onRequestSuccess(String json) {
							LogUtils.i("事故场所：" + json);
							disssProgressDialog();
							try {
								JSONObject jsonObject = new JSONObject(json);
								// Set before the success check, so even a failed fetch leaves the
								// shared dialog in the first place step.
								spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
								if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
									parseBuListJsonData(SGCS_1_KEY, jsonObject); // 场所
									showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
								} else {
									ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);

								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

							}
						}

						@Override
						public void onRequestError(String error) {
							disssProgressDialog();
							ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);

						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * An empty or null list only shows a toast. Otherwise the reused dialog gets the new list; its
	 * listener is bound once and dispatches on spinnerEnum at click time.
	 */
	private void showSpinnerDialog(List<SafeReportChooseItemData> spinnerList) {
		if (spinnerList == null || spinnerList.size() == 0) {
			ToastUtils.showOnBottom("未获取到数据", this);
		} else {
			if (chooseDialog == null) {
				chooseDialog = new SafeReportChooseDialog(this, spinnerList, new OnReportDialogItemClickListener() {

					@Override
					public void onReportDialogItemClick(int position, String name) {
						LogUtils.i("onReportDialogItemClick");

						if (spinnerEnum == SafeReportSpinnerEnum.SGYY_1) { // 事故原因1
							spinnerSelect(spinnerEnum, position, name);
						} else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_YWDY) { // 业务单元
							spinnerSelect(spinnerEnum, position, name);
							// A business unit pick immediately fetches its cities, which reopen
							// the shared dialog as the next step.
							getManageCityList(spinnerMap.get(BU_KEY).get(position).getValue());
						} else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CSGS) { // 物业
							spinnerSelect(spinnerEnum, position, name);
							// The property fetch reads business unit and city from chooseMap,
							// which spinnerSelect has just updated.
							getManagePropertyList(chooseMap.get(BU_KEY).getValue(), chooseMap.get(CITY_KEY).getValue());
						} else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_WY) { // 营业面积
							spinnerSelect(spinnerEnum, position, name);
							// 查询业态属性
							queryMobilePropertyYtlx(chooseMap.get(WY_KEY).getValue());

						} else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS1) { // 获取到事故场所1
							// The first place level is saved, and its child list opens in a new
							// dialog; the second and third levels chain the same way and update
							// the text after each level.
							if (chooseMap == null) {
								chooseMap = new HashMap<String, SafeReportChooseItemData>();
							}
							chooseMap.put(SGCS_1_KEY, spinnerMap.get(SGCS_1_KEY).get(position));
							chooseMap.remove(SGCS_2_KEY);
							chooseMap.remove(SGCS_3_KEY);
							safe_edit_sgcs_et.setText("");

							spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS2;
							List<SafeReportChooseItemData> dataList = new ArrayList<SafeReportChooseItemData>();
							dataList = chooseMap.get(SGCS_1_KEY).getList();
							if (dataList != null && dataList.size() > 0) {
								OnReportDialogItemClickListener onDialogItemClickListener = new OnReportDialogItemClickListener() {

									@Override
									public void onReportDialogItemClick(int position, String name) {
										if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS2) { // 获取事故场所2
											chooseMap.put(SGCS_2_KEY, chooseMap.get(SGCS_1_KEY).getList().get(position));
											chooseMap.remove(SGCS_3_KEY);
											safe_edit_sgcs_et.setText(chooseMap.get(SGCS_1_KEY).getDictName() + "-" + chooseMap.get(SGCS_2_KEY).getDictName());
											// Any second-level name containing "其他_" reveals the
											// other-place text field, whose value is always sent
											// as qitaCs.
											if (chooseMap.get(SGCS_2_KEY).getDictName().contains("其他_")) { // 显示其他场所的描述
												safe_edit_qtcs_layout.setVisibility(View.VISIBLE);
											} else {
												safe_edit_qtcs_layout.setVisibility(View.GONE);
											}

											spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS3;
											List<SafeReportChooseItemData> dataList = new ArrayList<SafeReportChooseItemData>();
											dataList = chooseMap.get(SGCS_2_KEY).getList();
											if (dataList != null && dataList.size() > 0) {
												OnReportDialogItemClickListener loopListener = new OnReportDialogItemClickListener() {

													@Override
													public void onReportDialogItemClick(int position, String name) {
														if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS3) { // 获取事故场所3
															chooseMap.put(SGCS_3_KEY, chooseMap.get(SGCS_2_KEY).getList().get(position));
															safe_edit_sgcs_et.setText(chooseMap.get(SGCS_1_KEY).getDictName() + "-" + chooseMap.get(SGCS_2_KEY).getDictName() + "-"
																	+ chooseMap.get(SGCS_3_KEY).getDictName());
														}

													}
												};

												new SafeReportChooseDialog(SafeManageEditDetailActivity.this, dataList, loopListener).show();
											}

										}
									}
								};
								new SafeReportChooseDialog(SafeManageEditDetailActivity.this, dataList, onDialogItemClickListener).show();
							}

						} else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_1) { // 事故类型1
							spinnerSelect(spinnerEnum, position, name);
							
						} else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_2) { // 事故类型2
							spinnerSelect(spinnerEnum, position, name);

						} else if (spinnerEnum == SafeReportSpinnerEnum.SSBD) { // 损失标的
							spinnerSelect(spinnerEnum, position, name);

						} else if (spinnerEnum == SafeReportSpinnerEnum.SGJB_2) { // 事故级别2
							spinnerSelect(spinnerEnum, position, name);

						} else if (spinnerEnum == SafeReportSpinnerEnum.GJZT) { // 管理状态
							spinnerSelect(spinnerEnum, position, name);

						}
					}
				});
			}
			// Setting the list on every show lets one dialog serve all single-choice fields.
			chooseDialog.setStringList(spinnerList);
			chooseDialog.show();
		}

	}

	/**
	 * Built only once, from the datas of the first call. A null or empty list on that first call
	 * returns without a dialog, so the next call tries again.
	 */
	public void showMutilAlertDialog(View v, final List<SafeReportChooseItemData> datas) {
		if (ssbdDialog == null) {
			if (datas == null || datas.size() == 0) {
				return;
			}
			String[] items = new String[datas.size()];
			boolean[] defaultBooleans = new boolean[datas.size()];
			for (int i = 0; i < datas.size(); i++) {
				items[i] = datas.get(i).getDictName();
				defaultBooleans[i] = false; // 默认值
				// Items already in ssbdList are pre-checked by matching dictName. The matched
				// entry is replaced at its index by the option object, so unchecking later removes
				// the same object. For example, a loaded "A" becomes datas' "A" and stays at index
				// 0.
				if (ssbdList != null && ssbdList.size() > 0) {
					List<SafeReportChooseItemData> dataList = new ArrayList<SafeReportChooseItemData>();
					dataList.addAll(ssbdList);
					for (SafeReportChooseItemData data : dataList) {
						if (TextUtils.equals(datas.get(i).getDictName(), data.getDictName())) {
							defaultBooleans[i] = true;
							int position = ssbdList.indexOf(data);
							ssbdList.remove(data);
							datas.get(i).setValue(data.getValue());
							ssbdList.add(position, datas.get(i));
						}
					}
				}
			}

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMultiChoiceItems(items, defaultBooleans, new OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					if (isChecked) {
						if (ssbdList == null) {
							ssbdList = new ArrayList<SafeReportChooseItemData>();
						}
						// Checking appends the option and unchecking removes it; confirm and
						// cancel both redraw the rows.
						ssbdList.add(datas.get(which));
					} else {
						ssbdList.remove(datas.get(which));
					}

				}
			});
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ssbdDialog.dismiss();
					showSsbdItemView();
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					ssbdDialog.dismiss();
					showSsbdItemView();
				}
			});

			ssbdDialog = builder.create();
		}

		hideSoftInput();
		ssbdDialog.show();
	}

	/**
	 * Rebuilds one row per entry in ssbdList, each with an amount field that resums the total on
	 * every change. For example, names "A" and "B" make "A,B," and the trailing comma is cut to
	 * "A,B".
	 */
	private void showSsbdItemView() {
		safe_edit_ssbd_item_layout.removeAllViews();
		if (ssbdList != null && ssbdList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (SafeReportChooseItemData data : ssbdList) {
				View itemView = LayoutInflater.from(this).inflate(R.layout.safe_report_accident_ssbd_item_layout, null);
				itemView.setPadding(0, 10, 0, 10);
				TextView itemTitle = (TextView) $(itemView, R.id.safe_report_accident_ssbd_item_title);
				itemTitle.setTextSize(16);
				itemTitle.setText(data.getDictName());
				EditText itemEt = (EditText) $(itemView, R.id.safe_report_accident_ssbd_item_et);
				itemEt.setTextSize(16);
				itemEt.setText(data.getValue());
				itemEt.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						showSsjeAmount();
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						
					}
				});
				buffer.append(data.getDictName());
				buffer.append(",");

				LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams.topMargin = 2;
				safe_edit_ssbd_item_layout.addView(itemView, layoutParams);
			}
			showSsjeAmount();
			safe_edit_ssbd_layout.setVisibility(View.VISIBLE);
			safe_edit_ssbd_et.setText(buffer.subSequence(0, buffer.length() - 1));
		} else {
			// An empty selection hides the amount rows and clears the item text, so checkInput
			// then asks the user to choose loss items.
			safe_edit_ssbd_layout.setVisibility(View.GONE);
			safe_edit_ssbd_et.setText("");
		}
	}

	/**
	 *@描述：对输入的金额进行总和并计算事故级别
	 */
	private void showSsjeAmount() {
		try {
			lossMoney = 0;
			if (safe_edit_ssbd_item_layout.getChildCount() > 0) {
				for (int i = 0; i < safe_edit_ssbd_item_layout.getChildCount(); i++) {
					View childView = safe_edit_ssbd_item_layout.getChildAt(i);
					EditText itemEt = (EditText) $(childView, R.id.safe_report_accident_ssbd_item_et);
					lossMoney += Float.valueOf(TextUtils.isEmpty(itemEt.getText().toString()) ? "0" : itemEt.getText().toString());
				}
			}
			safe_edit_sgfyze_et.setText(lossMoney + "");
			// Grades with the picked type 1 when there is one, otherwise with the loaded sglx_1.
			if (chooseMap == null || !chooseMap.containsKey(SGLX_1_KEY)) {
				showSgjb(sglx_1);
			} else {
				showSgjb(chooseMap.get(SGLX_1_KEY).getDictValue());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 *@描述：显示级别
	 * @param sglx
	 */
	private void showSgjb(String sglx) {
		if (TextUtils.isEmpty(sglx)) {
			safe_edit_sgjb_item_layout.setVisibility(View.GONE);
			safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
		} else {
			switch (Integer.valueOf(sglx)) {
			// Types 7, 8 and 9 always get level "5", with the second-level picker shown and the
			// casualty cells in their four-cell layout.
			case 7:
			case 8:
			case 9:
				sgjb = "5";
				isSg = "1";
				safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
				safe_edit_sgjb_2_et.setVisibility(View.VISIBLE);
				safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				showSwcdItem(false);
				break;
			case 6:
				showSwcdItem(true);
				// Type 6 grades on deaths and injuries only. For example num1=0 and num6=40 gives
				// "3", num6=5 gives "4", and num1=1 gives "2".
				if (num1 >= 3 || num6 >= 100) {
					sgjb = "1";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if ((num1 > 0 && num1 < 3) || (num6 >= 50 && num6 < 100)) {
					sgjb = "2";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if (num6 < 50 && num6 >= 30){
					sgjb = "3";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if (num6 >= 5 && num6 < 30){
					sgjb = "4";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if (lossMoney == 0 && num1 == 0 && num6 == 0) {
					safe_edit_sgjb_item_layout.setVisibility(View.GONE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.VISIBLE);
					isSg = "0";
					sgjb = null;
				} else {
					sgjb = "5";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.VISIBLE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				}
				break;
			default:
				showSwcdItem(false);
				// Other types grade on loss, serious injuries and deaths. For example lossMoney
				// 600000 gives "4"; 600000 together with num1=12 gives "2", because the higher
				// branch is tested first.
				if (lossMoney >= 100000000 || (num2 >= 100) || (num1 >= 30)) {
					sgjb = "1";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if ((lossMoney < 100000000 && lossMoney >= 50000000) || (num2 >= 50 && num2 < 100) || (num1 >= 10 && num1 < 30)) {
					sgjb = "2";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if ((lossMoney >= 10000000 && lossMoney < 50000000) || (num2 >= 10 && num2 < 50) || (num1 >= 3 && num1 < 10)) {
					sgjb = "3";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if ((lossMoney < 10000000 && lossMoney >= 500000) || (num2 > 0 && num2 < 10) || (num1 > 0 && num1 < 3)) {
					sgjb = "4";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				} else if (lossMoney == 0 && num1 == 0 && num2 == 0 && num3 == 0 && num4 == 0) {
					safe_edit_sgjb_item_layout.setVisibility(View.GONE);
					safe_edit_sgjb_2_et.setVisibility(View.GONE);
					safe_edit_sgjb_sj_tv.setVisibility(View.VISIBLE);
					isSg = "0";
					sgjb = null;
				} else {
					sgjb = "5";
					isSg = "1";
					safe_edit_sgjb_item_layout.setVisibility(View.VISIBLE);
					safe_edit_sgjb_2_et.setVisibility(View.VISIBLE);
					safe_edit_sgjb_sj_tv.setVisibility(View.GONE);
				}
				break;
			}
		}

		// Maps the level code to its display text. No text is written when sgjb is still null.
		if (TextUtils.equals(sgjb, "1")) {
			safe_edit_sgjb_et.setText("特别重大事故");
		} else if (TextUtils.equals(sgjb, "2")) {
			safe_edit_sgjb_et.setText("重大事故");
		} else if (TextUtils.equals(sgjb, "3")) {
			safe_edit_sgjb_et.setText("较大事故");
		} else if (TextUtils.equals(sgjb, "4")) {
			safe_edit_sgjb_et.setText("一般事故");
		} else if (TextUtils.equals(sgjb, "5")) {
			safe_edit_sgjb_et.setText("可记录事故");
		}
	}

	/**
	 *@描述：true时显示“死亡人数”和“伤害人数”两个单元格；false时显示“死亡人数”，“重伤人数”，“轻伤人数”，“残疾人数”
	 */
	private void showSwcdItem(boolean showQTSJ) {
		// The two cell layouts must match the fields that submitFault reads for hurtExtentCount:
		// death and injury for type 6, and the four other cells for every other type.
		if (showQTSJ) {
			safe_report_manage_swcd_sw_layout.setVisibility(View.VISIBLE);
			safe_report_manage_swcd_zs_layout.setVisibility(View.GONE);
			safe_report_manage_swcd_qs_layout.setVisibility(View.GONE);
			safe_report_manage_swcd_cj_layout.setVisibility(View.GONE);
			safe_report_manage_swcd_sh_layout.setVisibility(View.VISIBLE);
		} else {
			safe_report_manage_swcd_sw_layout.setVisibility(View.VISIBLE);
			safe_report_manage_swcd_zs_layout.setVisibility(View.VISIBLE);
			safe_report_manage_swcd_qs_layout.setVisibility(View.VISIBLE);
			safe_report_manage_swcd_cj_layout.setVisibility(View.VISIBLE);
			safe_report_manage_swcd_sh_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Fetches one cascade step for the location picker. A failure only shows a message.
	 */
	private void getFSDDData(String url, final SafeReportChooseDialog fsddDialog) {
		try {
			SafeNetRequest.netRequest(SafeManageEditDetailActivity.this, url, new SafeNetResponseListener() {

				@Override
				public void onRequestSuccess(String json) {
					disssProgressDialog();
					try {
						JSONObject jsonObject = new JSONObject(json);
						if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
							parseFSDDData(jsonObject, fsddDialog);
						} else {
							ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);
					}
				}

				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", SafeManageEditDetailActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	private void parseFSDDData(JSONObject jsonObject, final SafeReportChooseDialog fsddDialog) {
		LogUtils.i("获取发生地点选项响应数据：" + jsonObject.toString());
		if (spinnerMap == null) {
			spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
		}
		Type type = new TypeToken<List<SafeReportChooseItemData>>() {
		}.getType();
		// Which list the result belongs to comes from spinnerEnum, which the caller advanced
		// before the request; the same dialog is refilled and shown again.
		if (spinnerEnum == SafeReportSpinnerEnum.FSDD_1) { // 解析获取到业务单元
			spinnerMap.put(FSDD_BU_KEY, (List<SafeReportChooseItemData>) new Gson().fromJson(jsonObject.optString("obj"), type));
			fsddDialog.setStringList(spinnerMap.get(FSDD_BU_KEY));
			fsddDialog.show();
		} else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_2) { // 解析获取到城市公司
			spinnerMap.put(FSDD_CITY_KEY, (List<SafeReportChooseItemData>) new Gson().fromJson(jsonObject.optString("obj"), type));
			fsddDialog.setStringList(spinnerMap.get(FSDD_CITY_KEY));
			fsddDialog.show();
		} else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_3) { // 获取到物业
			spinnerMap.put(FSDD_STORE_KEY, (List<SafeReportChooseItemData>) new Gson().fromJson(jsonObject.optString("obj"), type));
			fsddDialog.setStringList(spinnerMap.get(FSDD_STORE_KEY));
			fsddDialog.show();
		}
	}

	/**
	 * Applies a single-choice pick to its field and to chooseMap, and clears choices that depended
	 * on the old value.
	 */
	private void spinnerSelect(SafeReportSpinnerEnum spinnerEnum, int position, String name) {
		if (chooseMap == null) {
			chooseMap = new HashMap<String, SafeReportChooseItemData>();
		}
		switch (spinnerEnum) {
		case MANAGE_YWDY:
			safe_edit_ssmd_bu_et.setText(name);
			chooseMap.put(BU_KEY, spinnerMap.get(BU_KEY).get(position));
			// A new business unit invalidates the city and property picks and the business area
			// derived from the property.
			if (chooseMap.containsKey(CITY_KEY)) {
				chooseMap.remove(CITY_KEY);
				safe_edit_ssmd_city_et.setText("");
			}
			if (chooseMap.containsKey(WY_KEY)) {
				chooseMap.remove(WY_KEY);
				safe_edit_ssmd_wy_et.setText("");

				yymj = "";
				safe_edit_yymj_tv.setText("");
			}
			break;
		case MANAGE_CSGS:
			safe_edit_ssmd_city_et.setText(name);
			chooseMap.put(CITY_KEY, spinnerMap.get(CITY_KEY).get(position));
			if (chooseMap.containsKey(WY_KEY)) {
				chooseMap.remove(WY_KEY);
				safe_edit_ssmd_wy_et.setText("");

				yymj = "";
				safe_edit_yymj_tv.setText("");
			}
			break;
		case MANAGE_WY:
			safe_edit_ssmd_wy_et.setText(name);
			// The business area comes from the picked property's dropValue and is sent as buArea.
			yymj = spinnerMap.get(WY_KEY).get(position).getDropValue();
			safe_edit_yymj_tv.setText(yymj);
			chooseMap.put(WY_KEY, spinnerMap.get(WY_KEY).get(position));
			spinnerMap.remove(SGCS_1_KEY);
			chooseMap.remove(SGCS_1_KEY);
			chooseMap.remove(SGCS_2_KEY);
			chooseMap.remove(SGCS_3_KEY);
			safe_edit_sgcs_et.setText("");
			break;
		case SGLX_1:
			safe_report_manage_swcd_item_layout.setVisibility(View.VISIBLE);
			safe_edit_sglx_1_et.setText(name);
			// Type 1 options are the children of "accd_category-accd_type1" under the current
			// category, indexed the same way as the list the dialog showed.
			chooseMap.put(SGLX_1_KEY, getUnionDataList("accd_category-" + SGLX_1_KEY, thisType).get(position)); // 事故类别dependtype名字
			if (chooseMap.containsKey(SGLX_2_KEY)) {
				chooseMap.remove(SGLX_2_KEY);
				safe_edit_sglx_2_et.setText("");
			}
			if (chooseMap.containsKey(SGYY_KEY)) {
				chooseMap.remove(SGYY_KEY);
				safe_edit_sgyy_et.setText("");
			}

			// The type 2 field is visible only when the new type 1 has a child list.
			if (getUnionDataList(SGLX_1_KEY + "-" + SGLX_2_KEY, chooseMap.get(SGLX_1_KEY).getDictValue()) == null) {
				safe_edit_sglx_2_et.setVisibility(View.GONE);
			} else {
				safe_edit_sglx_2_et.setVisibility(View.VISIBLE);
			}

			showSgjb(chooseMap.get(SGLX_1_KEY).getDictValue());
			break;
		case SGLX_2:
			chooseMap.put(SGLX_2_KEY, getUnionDataList(SGLX_1_KEY + "-" + SGLX_2_KEY,
					chooseMap.containsKey(SGLX_1_KEY) ? chooseMap.get(SGLX_1_KEY).getDictValue() : sglx_1).get(position)); // 事故类别dependtype名字
			// The reason is cleared only when the type 2 name actually changes, so picking the
			// same entry again keeps it.
			if (!TextUtils.equals(safe_edit_sglx_2_et.getText().toString(), name)) {
				if (chooseMap.containsKey(SGYY_KEY)) {
					chooseMap.remove(SGYY_KEY);
					safe_edit_sgyy_et.setText("");
				}
			}

			safe_edit_sglx_2_et.setText(name);
			break;
		case SGYY_1:
			safe_edit_sgyy_et.setText(name);
			if (chooseMap != null && chooseMap.containsKey(SGLX_2_KEY)) {
				// The reason is resolved from the type 2 tree when type 2 was picked in this
				// session, else from the picked type 1 tree, else from the loaded types, matching
				// the list the sgyy click opened.
				chooseMap.put(SGYY_KEY, getUnionDataList(SGLX_2_KEY + "-accd_reason", chooseMap.get(SGLX_2_KEY).getDictValue()).get(position)); // 事故类别dependtype名字
			} else if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
				chooseMap.put(SGYY_KEY, getUnionDataList(SGLX_1_KEY + "-accd_reason", chooseMap.get(SGLX_1_KEY).getDictValue()).get(position)); // 事故类别dependtype名字

			} else if (!TextUtils.isEmpty(sglx_2)) {
				chooseMap.put(SGYY_KEY, getUnionDataList(SGLX_2_KEY + "-accd_reason", sglx_2).get(position)); // 事故类别dependtype名字
			} else if (!TextUtils.isEmpty(sglx_1)) {
				chooseMap.put(SGYY_KEY, getUnionDataList(SGLX_1_KEY + "-accd_reason", sglx_1).get(position)); // 事故类别dependtype名字
			}
			break;
		case SGJB:
			safe_edit_sgjb_et.setText(name);
			chooseMap.put(SGJB_KEY, spinnerMap.get(SGJB_KEY).get(position));
			break;
		case SSBD:
			safe_edit_ssbd_layout.setVisibility(View.VISIBLE);
			safe_edit_ssbd_et.setText(name);
			chooseMap.put(SSBD_KEY, spinnerMap.get(SSBD_KEY).get(position));
			// Picking a loss item resets the total until amounts are entered again.
			lossMoney = 0;
			safe_edit_sgfyze_et.setText("");
			break;
		case SGDD:
			safe_edit_sgcs_et.setText(name);
			chooseMap.put(SGDD_KEY, spinnerMap.get(SGDD_KEY).get(position));

			break;

		case SGJB_2:
			safe_edit_sgjb_2_et.setText(name);
			chooseMap.put(SGJB_2_KEY, spinnerMap.get(SGJB_2_KEY).get(position));
			break;
		case GJZT:
			safe_edit_gjzt_et.setText(name);
			chooseMap.put(GJZT_KEY, spinnerMap.get(GJZT_KEY).get(position));
			break;
		default:
			break;
		}
	}

	/**
	 *@描述：获取已经的下拉内容对应需要传值的key
	 * @param id
	 * @return
	 */
	private String getItemKeyConvertToSpinnerKey(String id) {
		// Converts detail item ids to dictionary keys. Unknown ids give "", which finds no list,
		// so the row shows the missing-data toast.
		String itemKey = "";
		if (TextUtils.equals(id, "accdType")) { // 事故类型
			itemKey = "accd_type";
		} else if (TextUtils.equals(id, "accdCategory")) { // 事故类别
			itemKey = "accd_category";
		} else if (TextUtils.equals(id, "accdSubject")) { // 损失标的
			itemKey = "accd_subject";
		} else if (TextUtils.equals(id, "accdAddress")) { // 事故场所
			itemKey = "accd_address";
		} else if (TextUtils.equals(id, "hurtExtent")) { // 伤害程度
			itemKey = "hurt_extent";
		} else if (TextUtils.equals(id, "accdLev")) { // 事故级别
			itemKey = "accd_lev";
		} else if (TextUtils.equals(id, "accdStatus")) { // 管理状态
			itemKey = "accd_status";
		} else if (TextUtils.equals(id, "isDuty")) { // 当班
			itemKey = "is_duty";
		} else if (TextUtils.equals(id, "workType")) { // 工种
			itemKey = "work_type";
		} else if (TextUtils.equals(id, "workType1")) { // 工种
			itemKey = "work_type1";
		} else if (TextUtils.equals(id, "gender")) { // 性别
			itemKey = "gender";
		} else if (TextUtils.equals(id, "repCategory")) {
			itemKey = "rep_category";
		} else if (TextUtils.equals(id, "isOnBusiness")) {
			itemKey = "is_on_business";
		} else if (TextUtils.equals(id, "accdBxType")) {
			itemKey = "accd_bxType";
		}

		LogUtils.i("详情item中的id=" + id);
		LogUtils.i("获取下拉数据的key=" + itemKey);
		return itemKey;
	}

	/**
	 *@描述：获取添加伤者的参数
	 * @return
	 */
	private boolean getPersonalItemParamsString() {
		gzSB = new StringBuffer();
		nameSB = new StringBuffer();
		xbSB = new StringBuffer();
		idSB = new StringBuffer();
		if (safe_detail_szxx_layout.getChildCount() > 0) {
			for (int i = 0; i < safe_detail_szxx_layout.getChildCount(); i++) {
				View itemView = safe_detail_szxx_layout.getChildAt(i);
				String gz = ((EditText) $(itemView, R.id.safe_report_personal_item_gz_et)).getText().toString();
				if (!TextUtils.equals("3", thisType) && TextUtils.isEmpty(gz)) {
					ToastUtils.showOnBottom("请选择工种", this);
					return false;
				}
				String name = ((EditText) $(itemView, R.id.safe_report_personal_item_name_et)).getText().toString();
				if (TextUtils.isEmpty(name)) {
					ToastUtils.showOnBottom("请输入姓名", this);
					return false;
				}
				String xb = ((EditText) $(itemView, R.id.safe_report_personal_item_xb_et)).getText().toString();
				if (TextUtils.isEmpty(xb)) {
					ToastUtils.showOnBottom("请选择性别", this);
					return false;
				}
				String id = ((EditText) $(itemView, R.id.safe_report_personal_item_id_et)).getText().toString();
				if (TextUtils.isEmpty(id) || id.length() != 18) {
					ToastUtils.showOnBottom("请输入18位身份证号，不够18位用0补齐", this);
					return false;
				}

				// Work type and gender names are turned into dict values; a work type with no match
				// adds nothing, so that list can come out shorter than the name list, while a
				// gender with no match fails the check.
				if (spinnerMap.containsKey("work_type")) {
					for (int j = 0; j < spinnerMap.get("work_type").size(); j++) {
						if (TextUtils.equals(gz, spinnerMap.get("work_type").get(j).getDictName())) {
							gzSB.append(";");
							gzSB.append(spinnerMap.get("work_type").get(j).getDictValue());
							break;
						}
					}
				}

				nameSB.append(";");
				nameSB.append(name);

				int xbLength = xbSB.length();
				for (int j = 0; j < spinnerMap.get("gender").size(); j++) {
					if (TextUtils.equals(xb, spinnerMap.get("gender").get(j).getDictName())) {
						xbSB.append(";");
						xbSB.append(spinnerMap.get("gender").get(j).getDictValue());
						break;
					}
				}

				if (xbSB.length() == xbLength) {
					ToastUtils.showOnBottom("请选择性别", this);
					return false;
				}
				idSB.append(";");
				idSB.append(id);
			}

		} else {
			// With no person items it returns false and the buffers stay empty.
			return false;
		}

		return true;
	}

	/**
	 *@描述：提交
	 */
	protected void submitFault() {
		try {
			if (submitStep == 1) { // 先上传图片
				uploadImage();
			} else if (submitStep == 2) {
				showProgressDialog("加载中...");
				Map<String, String> paramsMap = new HashMap<String, String>();
				paramsMap.put("token", Constants.token);
				paramsMap.put("objectId", objectId);

				// Starts from every original value except attachments and injured people, which
				// are rebuilt below from the current views.
				for (String key : detailDataMap.keySet()) {
					if (!TextUtils.equals(key, "附件") && !TextUtils.equals(key, "伤者信息")) {
						List<SafeDetailItemData> dataList = (List<SafeDetailItemData>) detailDataMap.get(key);
						for (SafeDetailItemData item : dataList) {
							paramsMap.put(item.getId(), item.getValue());
						}
					}
				}

				for (String key : editDataMap.keySet()) {
					paramsMap.put(key, editDataMap.get(key));
				}

				// Submission stops when validation fails; each joined list drops its leading
				// ";". An empty work type buffer sends "".
				if (safe_detail_szxx_layout != null && safe_detail_szxx_layout.getChildCount() > 0) { // 伤者信息
					if (!getPersonalItemParamsString()) {
						disssProgressDialog();
						return;
					}
					String name = nameSB.substring(1).toString();
					String xb = xbSB.substring(1).toString();
					String id = idSB.substring(1).toString();
					String gz = "";
					if (!(gzSB == null || gzSB.length() <= 0)) {
						gz = gzSB.substring(1).toString();
					}
					paramsMap.put("fullName", name);
					paramsMap.put("gender", xb);
					paramsMap.put("idCard", id);
					paramsMap.put("workType", gz);
				}

				// The hurt codes follow the loaded type: "1,6" pairs the death and injury counts,
				// and "1,2,3,4" pairs the four other counts, for example "0,2,1,0".
				if (!TextUtils.isEmpty(sglx_1) && Integer.valueOf(sglx_1) == 6) {
					paramsMap.put("hurtExtent", "1,6");
					paramsMap.put("hurtExtentCount", ((TextUtils.isEmpty(safe_report_manage_swcd_sw_et.getText().toString())) ? "0" : safe_report_manage_swcd_sw_et.getText().toString()) + "," +
							((TextUtils.isEmpty(safe_report_manage_swcd_sh_et.getText().toString())) ? "0" : safe_report_manage_swcd_sh_et.getText().toString()));
				} else {
					paramsMap.put("hurtExtent", "1,2,3,4");
					paramsMap.put("hurtExtentCount", ((TextUtils.isEmpty(safe_report_manage_swcd_sw_et.getText().toString())) ? "0" : safe_report_manage_swcd_sw_et.getText().toString()) + "," +
							((TextUtils.isEmpty(safe_report_manage_swcd_zs_et.getText().toString())) ? "0" : safe_report_manage_swcd_zs_et.getText().toString()) + "," +
							((TextUtils.isEmpty(safe_report_manage_swcd_qs_et.getText().toString())) ? "0" : safe_report_manage_swcd_qs_et.getText().toString()) + "," +
							((TextUtils.isEmpty(safe_report_manage_swcd_cj_et.getText().toString())) ? "0" : safe_report_manage_swcd_cj_et.getText().toString()));
				}
				
				// Category "2" sends a fixed count of "6"; other categories send the row amounts,
				// for example "100,200".
				if (TextUtils.equals("2", thisType)) {
					paramsMap.put("accdSubjectCount", "6");
				} else if (safe_edit_ssbd_item_layout.getChildCount() > 0) {
					paramsMap.put("accdSubjectCount", getSsbdAmountValue());
				}
				// Values picked in this session override the loaded ones; a newly picked type 1
				// recomputes the hurt fields with the new type.
				if (chooseMap == null) {
					chooseMap = new HashMap<String, SafeReportChooseItemData>();
				}
				if (chooseMap != null) {
					if (chooseMap.containsKey(SGYY_KEY)) { // 事故原因
						paramsMap.put("accdReason", chooseMap.get(SGYY_KEY).getDictValue());
					}
					
					if (chooseMap.containsKey(SGLX_1_KEY)) { // 事故类型
						paramsMap.put("accdType1", chooseMap.get(SGLX_1_KEY).getDictValue());
						
						if (Integer.valueOf(chooseMap.get(SGLX_1_KEY).getDictValue()) == 6) {
							paramsMap.put("hurtExtent", "1,6");
							paramsMap.put("hurtExtentCount", ((TextUtils.isEmpty(safe_report_manage_swcd_sw_et.getText().toString())) ? "0" : safe_report_manage_swcd_sw_et.getText().toString()) + "," +
									((TextUtils.isEmpty(safe_report_manage_swcd_sh_et.getText().toString())) ? "0" : safe_report_manage_swcd_sh_et.getText().toString()));
						} else {
							paramsMap.put("hurtExtent", "1,2,3,4");
							paramsMap.put("hurtExtentCount", ((TextUtils.isEmpty(safe_report_manage_swcd_sw_et.getText().toString())) ? "0" : safe_report_manage_swcd_sw_et.getText().toString()) + "," +
									((TextUtils.isEmpty(safe_report_manage_swcd_zs_et.getText().toString())) ? "0" : safe_report_manage_swcd_zs_et.getText().toString()) + "," +
									((TextUtils.isEmpty(safe_report_manage_swcd_qs_et.getText().toString())) ? "0" : safe_report_manage_swcd_qs_et.getText().toString()) + "," +
									((TextUtils.isEmpty(safe_report_manage_swcd_cj_et.getText().toString())) ? "0" : safe_report_manage_swcd_cj_et.getText().toString()));
						}
					}
					
					if (chooseMap.containsKey(SGLX_2_KEY)) { // 事故类型2
						paramsMap.put("accdType2", chooseMap.get(SGLX_2_KEY).getDictValue());
					}

					if (chooseMap.containsKey(BU_KEY)) { // 业务单元
						paramsMap.put("buId", chooseMap.get(BU_KEY).getValue());
					}

					if (chooseMap.containsKey(CITY_KEY)) { // 城市公司
						paramsMap.put("cityId", chooseMap.get(CITY_KEY).getValue());
					}

					if (chooseMap.containsKey(WY_KEY)) { // 物业
						paramsMap.put("storeId", chooseMap.get(WY_KEY).getValue());
						paramsMap.put("buArea", chooseMap.get(WY_KEY).getDropValue());
					}

					if (chooseMap.containsKey(FSDD_3_KEY)) { // 发生地点
						paramsMap.put("buId", chooseMap.get(FSDD_1_KEY).getValue());
						paramsMap.put("cityId", chooseMap.get(FSDD_2_KEY).getValue());
						paramsMap.put("storeId", chooseMap.get(FSDD_3_KEY).getValue());
					}

					if (ssbdList != null && ssbdList.size() != 0) { // 损失的标的
						paramsMap.put("accdSubject", getSsbdValue());
					}

					if (safe_edit_ssbd_item_layout.getChildCount() > 0) { // 损失金额
						paramsMap.put("accdSubjectCount", getSsbdAmountValue());
					}

					if (chooseMap.containsKey(SGCS_1_KEY) && chooseMap.containsKey(SGCS_2_KEY)) { // 事故场所
						// The place is joined from dict values, for example "3-12", or "3-12-40"
						// when a third level was picked.
						paramsMap.put("accdAddress", chooseMap.get(SGCS_1_KEY).getDictValue() + "-" + chooseMap.get(SGCS_2_KEY).getDictValue() + ((chooseMap.containsKey(SGCS_3_KEY)) ? "-" + chooseMap.get(SGCS_3_KEY).getDictValue() : ""));
					}

					paramsMap.put("qitaCs", safe_edit_qtcs_et.getText().toString());
					// Only level "5" sends sgjb and the picked second level; any other grade sends
					// both fields as "".
					if (!TextUtils.equals("5", sgjb)) { // 级别为空
						paramsMap.put("accdLev", "");
						paramsMap.put("accdLev2", "");
					} else {
						paramsMap.put("accdLev", sgjb);
						if (chooseMap.containsKey(SGJB_2_KEY)) {
							paramsMap.put("accdLev2", chooseMap.get(SGJB_2_KEY).getDictValue());
						}
					}
					paramsMap.put("isSg", isSg);
					paramsMap.put("lossMoney", new BigDecimal(Float.toString(lossMoney)).toPlainString());

				}
				paramsMap.put("mateSubmitTime", DateTimePicker.formatDate2(System.currentTimeMillis()));

				StringBuffer fileNameSB = new StringBuffer();
				StringBuffer fileUrlSB = new StringBuffer();
				// Uploaded files come first, comma-joined, followed by the remote images that were
				// already attached.
				if (fileUrlList != null && fileUrlList.size() > 0) {
					for (int i = 0; i < fileUrlList.size(); i++) {
						if (i != 0) {
							fileNameSB.append(",");
							fileUrlSB.append(",");
						}
						fileNameSB.append(fileUrlList.get(i).getFileName());
						fileUrlSB.append(fileUrlList.get(i).getFileUrl());
					}
				}

				if (uploadImageList != null) {
					imageList.removeAll(uploadImageList);
				}

				if (imageList != null && imageList.size() > 0) {
					for (int i = 0; i < imageList.size(); i++) {
						if (fileNameSB.length() > 0) {
							fileNameSB.append(",");
							fileUrlSB.append(",");
						}
						// For a remote entry the text after "fileFileName=" is used for both name
						// and URL; for example "...fileFileName=a.jpg" gives "a.jpg".
						fileNameSB.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + "fileFileName=".length()));
						fileUrlSB.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + "fileFileName=".length()));
					}

				}

				paramsMap.put("fileName", fileNameSB.toString());
				paramsMap.put("fileUrl", fileUrlSB.toString());

				// accdBxType is always present in the request, defaulting to "".
				if (paramsMap.get("accdBxType") == null) {
					paramsMap.put("accdBxType", "");
				}

				SafeNetRequest.netRequestByPost(SafeManageEditDetailActivity.this, Constants.SAFE_SUBMIT_URL, paramsMap, new SafeNetResponseListener() {

					@Override
					public void onRequestSuccess(String json) {
						disssProgressDialog();
						try {
							JSONObject jsonObject = new JSONObject(json);
							printMessage("修改事故响应数据：" + jsonObject.toString());
							if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
								ToastUtils.showOnBottom("提交成功", SafeManageEditDetailActivity.this);
								// On success other screens are notified through EventBus before
								// this screen closes; a false isSucc keeps the screen open with
								// the server's message.
								EventBus.getDefault().post(new SafeDetailEditResult(true, 0));
								finish();
							} else {
								ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeManageEditDetailActivity.this);
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showOnBottom("解析数据出错", SafeManageEditDetailActivity.this);
						}

					}

					@Override
					public void onRequestError(String error) {
						disssProgressDialog();
						LogUtils.e(error);
						ToastUtils.showOnBottom("提交数据出错", SafeManageEditDetailActivity.this);

					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showOnBottom("提交数据出错", this);
			disssProgressDialog();
		}
	}

	/**
	 *@描述：校验输入
	 * @return
	 */
	private boolean checkInput() {
		// The loss item text must be non-empty, and every displayed amount row must hold text
		// before submission.
		if (chooseMap != null && chooseMap.containsKey(BU_KEY) && !chooseMap.containsKey(WY_KEY)
				&& !TextUtils.equals(chooseMap.get(BU_KEY).getValue(), oldBuId)) {
			ToastUtils.showOnBottom("请先选择所属物业的具体信息", this);
			return false;
		}
		if (TextUtils.isEmpty(safe_edit_ssbd_et.getText().toString())) {
			ToastUtils.showOnBottom("请选择损失标的", this);
			return false;
		} else if (safe_edit_ssbd_item_layout.getChildCount() > 0) {
			for (int i = 0; i < safe_edit_ssbd_item_layout.getChildCount(); i++) {
				View childView = safe_edit_ssbd_item_layout.getChildAt(i);
				EditText itemEt = (EditText) $(childView, R.id.safe_report_accident_ssbd_item_et);
				if (TextUtils.isEmpty(itemEt.getText().toString())) {
					ToastUtils.showOnBottom("请输入损失金额", this);
					return false;
				}
			}
		}
		return true;
	}

	private void printMessage(String message) {
		System.out.println(message);
		LogUtils.i(message);
	}

	/**
	 *@描述：获取损失标的
	 * @return
	 */
	private String getSsbdValue() {
		// Joins the dict values of the chosen items, for example ["1","3"] gives "1,3", and
		// returns "" when nothing is chosen.
		if (ssbdList != null && ssbdList.size() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < ssbdList.size(); i++) {
				buffer.append(ssbdList.get(i).getDictValue());
				buffer.append(",");
			}
			return buffer.substring(0, buffer.length() - 1);
		}
		return "";
	}

	/**
	 *@描述：获取损失金额
	 * @return
	 */
	private String getSsbdAmountValue() {
		// Joins the row amounts in display order; empty rows give empty slots, as in "100,,5".
		if (safe_edit_ssbd_item_layout.getChildCount() > 0) {
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < safe_edit_ssbd_item_layout.getChildCount(); i++) {
				View childView = safe_edit_ssbd_item_layout.getChildAt(i);
				EditText itemEt = (EditText) $(childView, R.id.safe_report_accident_ssbd_item_et);
				buffer.append(itemEt.getText().toString());
				buffer.append(",");
			}
			return buffer.substring(0, buffer.length() - 1);
		}
		return "";
	}

	/**
	 * Only entries without "fileFileName=" are uploaded; with none the method goes straight to
	 * step 2.
	 */
	private void uploadImage() {
		uploadImageList = new ArrayList<String>();
		for (String imageName : imageList) {
			if (imageName.indexOf("fileFileName=") == -1) {
				uploadImageList.add(imageName);
			}
		}

		if (uploadImageList.size() == 0) {
			submitStep = 2;
			submitFault();
			return;
		}

		new FaultApplyUploadImageTask(this, new ITaskCallbackListener() {

			@Override
			public void doTaskComplete(Object obj, String resultStr) {
				// Submission continues only when the task returns a list; any other result ends
				// this step without another call.
				if (obj != null && obj instanceof ArrayList) {
					fileUrlList = (List<SafeFileData>) obj;
					submitStep = 2;
					submitFault();
				}
			}
		}, uploadImageList).execute(objectId);
	}

	/**
	 *@描述：选择图片相关操作
	 */
	private void loadSelectImg() {
		loadSelectImgLayout(safe_edit_file_layout);
	}

	/**
	 * Redraws the thumbnails. A tap opens the preview with a copy of the list and the tapped
	 * index, using request code 3.
	 */
	private void loadSelectImgLayout(LinearLayout linearLayout) {
		LogUtils.i("loadSelectImgLayout--" + imageList.size());
		linearLayout.removeAllViews();
		for (int i = 0; i < imageList.size(); i++) {
			final ImageView view = new ImageView(this);
			view.setScaleType(ScaleType.FIT_XY);
			view.setImageResource(R.drawable.default_list_img);

			LoadImageUtils.loadSelectFileImg(this, view, imageList.get(i));
			final int index = i;
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ArrayList<String> oldImgList = new ArrayList<String>();
					for (int j = 0; j < imageList.size(); j++) {
						oldImgList.add(imageList.get(j));
					}
					Intent intent = new Intent(SafeManageEditDetailActivity.this, PreviewPhotoActivity.class).putExtra("is_edit", true).putStringArrayListExtra("oldImgList", oldImgList).putExtra("ID", index);
					startActivityForResult(intent, 3);
				}

			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
			lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
			linearLayout.addView(view, lp);
		}

		// The add tile appears only below five images and opens the selector with the current list
		// as its starting selection, using request code 2.
		int maxSelect = 5;
		if (imageList.size() < maxSelect) {
			final ImageView view = new ImageView(this);
			view.setScaleType(ScaleType.FIT_XY);
			view.setImageResource(R.drawable.safe_photo_add_btn);
			view.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MultiImageSelector.create(SafeManageEditDetailActivity.this.getBaseContext()).showCamera(true).count(5).origin(imageList).start(SafeManageEditDetailActivity.this, 2);
				}

			});
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80),
					(int) getResources().getDimension(R.dimen.w_h_80));
			lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
			lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
			linearLayout.addView(view, lp);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2:
			// The selector result replaces imageList completely, so
			// earlier remote entries stay only if the selector returned them.
			if (resultCode == RESULT_OK) {
				imageList = data.getStringArrayListExtra("select_result");
				loadSelectImg();
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				// Images deleted in the preview are removed by value and the strip is redrawn.
				ArrayList<String> delList = data.getStringArrayListExtra("delList");

				imageList.removeAll(delList);
				loadSelectImg();
			}
			break;
		}
	}

	private void hideSoftInput() {
		// peekDecorView returns null before the window has a decor view, in which case there is
		// nothing to hide.
		View view = getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

	}

	private void initAnim() {
		// Appearing children grow from scaleY 0 to 1 and are reset to 1 at the end; disappearing
		// children shrink to 0 and are reset to scaleY 1 at the end. Both use the appearing duration.
		mTransition = new LayoutTransition();
		ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "scaleY", 0, 1).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
		animIn.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// view的高度恢复原来的大小
				((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1);
			}
		});
		mTransition.setAnimator(LayoutTransition.APPEARING, animIn);

		ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "scaleY", 1, 0).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
		animOut.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// 结束后将view的Y方向缩放恢复为1
				((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1);
			}
		});
		mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
	}

	private void openOrClose(View v) {
		/*********************** 下面是处理各模块布局的开关操作 *************************/
		if (v.getId() == R.id.safe_detail_jbms_title_layout || v.getId() == R.id.safe_detail_jbms_ic) {
			if (isJBMSOpen) {
				jbmsCloseAnim = ObjectAnimator.ofFloat(safe_detail_jbms_layout, "scaleY", 1, 0, safe_detail_jbms_layout.getY() + safe_detail_jbms_layout.getHeight(), safe_detail_jbms_layout.getY()).setDuration(500);
				jbmsCloseAnim.start();
				safe_detail_jbms_layout.setVisibility(View.GONE);
				safe_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				isJBMSOpen = false;
			} else {
				if (jbmsCloseAnim != null) {
					jbmsCloseAnim.cancel();
				}
				ObjectAnimator.ofFloat(safe_detail_jbms_layout, "scaleY", 0, 1).start();
				safe_detail_jbms_layout.setVisibility(View.VISIBLE);
				safe_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				isJBMSOpen = true;
			}
		} else if (v.getId() == R.id.safe_detail_pfxx_title_layout || v.getId() == R.id.safe_detail_pfxx_ic) {
			if (isPFXXOpen) {
				ObjectAnimator.ofFloat(safe_detail_pfxx_layout, "scaleY", 1, 0).setDuration(500).start();
				safe_detail_pfxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				safe_detail_pfxx_layout.setVisibility(View.GONE);
				isPFXXOpen = false;
			} else {
				safe_detail_pfxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(safe_detail_pfxx_layout, "scaleY", 0, 1).start();
				safe_detail_pfxx_layout.setVisibility(View.VISIBLE);
				isPFXXOpen = true;
			}
		} else if (v.getId() == R.id.safe_detail_zbtx_title_layout || v.getId() == R.id.safe_detail_zbtx_ic) {
			if (isZBTXOpen) {
				ObjectAnimator.ofFloat(safe_detail_zbtx_layout, "scaleY", 1, 0).setDuration(500).start();
				safe_detail_zbtx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				safe_detail_zbtx_layout.setVisibility(View.GONE);
				isZBTXOpen = false;
			} else {
				safe_detail_zbtx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(safe_detail_zbtx_layout, "scaleY", 0, 1).start();
				safe_detail_zbtx_layout.setVisibility(View.VISIBLE);
				isZBTXOpen = true;
			}
		} else if (v.getId() == R.id.safe_detail_sgms_title_layout || v.getId() == R.id.safe_detail_sgms_ic) {
			if (isSGMSOpen) {
				ObjectAnimator.ofFloat(safe_detail_sgms_layout, "scaleY", 1, 0).setDuration(500).start();
				safe_detail_sgms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				safe_detail_sgms_layout.setVisibility(View.GONE);
				isSGMSOpen = false;
			} else {
				safe_detail_sgms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(safe_detail_sgms_layout, "scaleY", 0, 1).start();
				safe_detail_sgms_layout.setVisibility(View.VISIBLE);
				isSGMSOpen = true;
			}
		} else if (v.getId() == R.id.safe_detail_file_title_layout || v.getId() == R.id.safe_detail_file_ic) {
			if (isFileOpen) {
				ObjectAnimator.ofFloat(safe_edit_file_scroll, "scaleY", 1, 0).setDuration(500).start();
				safe_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				safe_edit_file_scroll.setVisibility(View.GONE);
				isFileOpen = false;
			} else {
				safe_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(safe_edit_file_scroll, "scaleY", 0, 1).start();
				safe_edit_file_scroll.setVisibility(View.VISIBLE);
				isFileOpen = true;
			}
		} else if (v.getId() == R.id.safe_detail_szxx_title_layout || v.getId() == R.id.safe_detail_szxx_ic) {
			if (isSZXXOpen) {
				ObjectAnimator.ofFloat(safe_detail_szxx_layout, "scaleY", 1, 0).setDuration(500).start();
				safe_detail_szxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				safe_detail_szxx_layout.setVisibility(View.GONE);
				safe_edit_detail_add_btn.setVisibility(View.GONE);
				isSZXXOpen = false;
			} else {
				safe_detail_szxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(safe_detail_szxx_layout, "scaleY", 0, 1).start();
				safe_detail_szxx_layout.setVisibility(View.VISIBLE);
				safe_edit_detail_add_btn.setVisibility(View.VISIBLE);
				isSZXXOpen = true;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Field ids open their pickers; every other registered click, such as section headers and
		// icons, goes to openOrClose.
		switch (v.getId()) {
		case R.id.safe_edit_gjzt_et: // 管理状态
			spinnerEnum = SafeReportSpinnerEnum.GJZT;
			showSpinnerDialog(spinnerMap == null ? null : spinnerMap.get(GJZT_KEY));
			break;
		case R.id.safe_edit_detail_add_btn: // 添加伤者信息
			addPersonalMessageView();
			break;
		case R.id.safe_edit_sgcs_et: // 事故场所
			// Choosing a place needs the business unit, city and property texts; if any is
			// missing, the business unit picker chain starts first.
			if (TextUtils.isEmpty(safe_edit_ssmd_bu_et.getText()) || TextUtils.isEmpty(safe_edit_ssmd_city_et.getText())
					|| TextUtils.isEmpty(safe_edit_ssmd_wy_et.getText())) {
				ToastUtils.showOnBottom("请先选择所属物业的具体信息", this);
				getManageBuList();
			} else {
				spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
				if (spinnerMap != null && spinnerMap.containsKey(SGCS_1_KEY)) {
					showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
				} else {
					getManageCsList();
				}
			}

			break;
		case R.id.safe_edit_sgjb_2_et:
			spinnerEnum = SafeReportSpinnerEnum.SGJB_2;
			showSpinnerDialog(spinnerMap == null ? null : spinnerMap.get(SGJB_2_KEY));
			break;
		case R.id.safe_edit_sglx_1_et: // 事故类型1
			spinnerEnum = SafeReportSpinnerEnum.SGLX_1;
			showSpinnerDialog(getUnionDataList("accd_category-" + SGLX_1_KEY, thisType)); // 事故类别dependtype名字
			break;
		case R.id.safe_edit_sglx_2_et: // 事故类型2
			// The type 2 list comes from the type 1 picked in this session, or from the loaded
			// sglx_1.
			if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
				spinnerEnum = SafeReportSpinnerEnum.SGLX_2;
				showSpinnerDialog(getUnionDataList(SGLX_1_KEY + "-" + SGLX_2_KEY, chooseMap.get(SGLX_1_KEY).getDictValue())); // 事故类别dependtype名字
			} else {
				if (TextUtils.isEmpty(sglx_1)) {
					ToastUtils.showOnBottom("请先选择事故类型1", this);
				} else {
					spinnerEnum = SafeReportSpinnerEnum.SGLX_2;
					showSpinnerDialog(getUnionDataList(SGLX_1_KEY + "-" + SGLX_2_KEY, sglx_1)); // 事故类别dependtype名字
				}
			}
			break;
		case R.id.safe_edit_sgyy_et: // 事故原因
			hideSoftInput();
			// A type 2 picked in this session wins, then a type 1 picked in this session. Otherwise
			// the loaded sglx_2 is used, then the loaded sglx_1, and without either the user is
			// asked to choose type 1.
			if (chooseMap != null && (chooseMap.containsKey(SGLX_2_KEY) || chooseMap.containsKey(SGLX_1_KEY))) {
				if (chooseMap != null && chooseMap.containsKey(SGLX_2_KEY)) {
					spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
					showSpinnerDialog(getUnionDataList(SGLX_2_KEY + "-accd_reason", chooseMap.get(SGLX_2_KEY).getDictValue())); // 事故类别dependtype名字
				} else if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
					spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
					showSpinnerDialog(getUnionDataList(SGLX_1_KEY + "-accd_reason", chooseMap.get(SGLX_1_KEY).getDictValue())); // 事故类别dependtype名字
				} else {
					ToastUtils.showOnBottom("请先选择事故类型1", this);
				}
			} else {
				if (TextUtils.isEmpty(sglx_2)) {
					if (TextUtils.isEmpty(sglx_1)) {
						ToastUtils.showOnBottom("请先选择事故类型1", this);
					} else {
						spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
						showSpinnerDialog(getUnionDataList(SGLX_1_KEY + "-accd_reason", sglx_1)); // 事故类别dependtype名字
					}
				} else {
					spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
					showSpinnerDialog(getUnionDataList(SGLX_2_KEY + "-accd_reason", sglx_2)); // 事故类别dependtype名字
				}
			}
			break;
		case R.id.safe_edit_ssbd_et: // 损失标的
			showMutilAlertDialog(v, getUnionDataList("accd_category-" + SSBD_KEY, thisType)); // 损失事故类别dependtype名字
			break;
		case R.id.safe_edit_ssmd_bu_et: // 业务单元
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
			if (spinnerMap != null && spinnerMap.containsKey(BU_KEY)) {
				showSpinnerDialog(spinnerMap.get(BU_KEY));
			} else {
				getManageBuList();
			}
			break;
		case R.id.safe_edit_ssmd_city_et: // 城市公司
			hideSoftInput();
			spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
			if (spinnerMap != null && spinnerMap.containsKey(CITY_KEY)) {
				showSpinnerDialog(spinnerMap.get(CITY_KEY));
			} else {
				// With no cached city or property list, the chain starts again from the business
				// unit list, so each level is rebuilt from its parent.
				getManageBuList();
			}
			break;
		case R.id.safe_edit_ssmd_wy_et: // 物业
			spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
			if (spinnerMap != null && spinnerMap.containsKey(WY_KEY)) {
				showSpinnerDialog(spinnerMap.get(WY_KEY));
			} else {
				getManageBuList();
			}
			break;
		default:
			openOrClose(v);
			break;
		}
	}

	/**
	 * Sets the loading image, error page and content so that at most one shows; EMPTY hides all
	 * three.
	 */
	private void changeViewContent(SafePageViewContentEnum viewContentEnum) {
		switch (viewContentEnum) {
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_detail_content_layout.setVisibility(View.VISIBLE);
			break;
		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			safe_detail_content_layout.setVisibility(View.GONE);
			break;
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			safe_detail_content_layout.setVisibility(View.GONE);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			safe_detail_content_layout.setVisibility(View.GONE);
			break;
		}

	}
}
