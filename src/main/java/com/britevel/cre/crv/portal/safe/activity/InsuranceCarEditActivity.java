/*
 * Edits an existing car insurance record. The screen is built from the sectioned detail data
 * passed in the intent, the user changes fields, and the result is posted to the save endpoint.
 * Loaded values are rendered as rows, and each change or selection is recorded in editDataMap,
 * which overrides the loaded values at submit. Business unit, team and car number form a chain of
 * remote pick lists, and each is reset when its parent changes; choosing a car fetches its details
 * and id. Premium totals and coverage-day counts are recomputed locally, and one shared choose
 * dialog serves every pick list, routed by spinnerEnum.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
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
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 操作流程：
 * 1、进入页面都是对现有数据展示操作，点击有变动的相关字段进行提交
 * 2、【车辆信息】中的字段不进行修改，且在【车牌号码】变化之后获取对应车牌号码的信息进行展示，同时获取车辆Id一并提交
 * 3、【交强险】中各时间计算：（结束日期-开始日期+当天）
 * 4、【商业险保险附加费】、【保险费合计】、【交强险保险费合计】、【交强险+商业险保险费合计】前端进行相加计算展示
 */
public class InsuranceCarEditActivity extends SafeBaseActivity implements View.OnClickListener {
    // 加载
    private ImageView loadingView;
    // 出错页面
    private View errorPage;
    // 刷新
    private ImageButton html_error_refresh;
    // 各模块布局及展开关闭按钮
    private ScrollView insurance_car_detail_content_layout;
    /**
     * Holds the inflated basic-info form. Like the other three section layouts it gets
     * mTransition, and openOrClose toggles its visibility when its title bar or arrow is tapped.
     */
    private LinearLayout insurance_car_detail_jbxx_layout;
    private RelativeLayout insurance_car_detail_jbxx_title_layout;
    private ImageButton insurance_car_detail_jbxx_ic;
    private LinearLayout insurance_car_detail_jqxxx_layout;
    private RelativeLayout insurance_car_detail_jqxxx_title_layout;
    private ImageButton insurance_car_detail_jqxxx_ic;
    private LinearLayout insurance_car_detail_jqxxx_content_layout;
    private LinearLayout insurance_car_detail_syxxx_layout;
    private RelativeLayout insurance_car_detail_syxxx_title_layout;
    private ImageButton insurance_car_detail_syxxx_ic;
    private LinearLayout insurance_car_detail_syxxx_content_layout;
    private LinearLayout insurance_car_detail_fpxx_layout;
    private RelativeLayout insurance_car_detail_fpxx_title_layout;
    private ImageButton insurance_car_detail_fpxx_ic;
    private LinearLayout insurance_car_detail_fpxx_content_layout;
    /**
     * These five read-only views are captured by showInfoView from the rows with ids mustDays,
     * businessDays, businessPremium, premiumAmount and allPremium. The date listeners and the
     * premium TextWatcher write their derived numbers into them.
     */
    private TextView jqxbxtsTV;// 交强险保险天数
    private TextView syxbxtsTV;// 商业险保险天数
    private TextView syxbfhjTV;// 商业险保费合计
    private TextView bfhjTV;// 保费总计
    private TextView jfhjTV;// 交付合计
    // 是否展开
    private boolean isJBMSOpen = true;
    private boolean isJQXXXOpen = false;
    private boolean isSYXXXOpen = false;
    private boolean isFPXXOpen = false;
    private DatePickerDialog dateDialog;
    /**
     * Chosen insurance dates as epoch milliseconds, with 0 meaning not set. They are seeded from
     * the loaded dates in showInfoView, compared with each other when a new date is picked, and
     * used for the day counts that are shown and submitted.
     */
    private long startSelectDateLong = 0;// 选择的开始时间
    private long endSelectDateLong = 0;// 选择的结束时间
    private long syxStartSelectDateLong = 0;// 商业险选择的开始时间
    private long syxEndSelectDateLong = 0;// 商业险选择的结束时间
    /**
     * Pick-list data by key: "bu" for business units, "sscd" for teams, "cphm" for car numbers,
     * and dictionary categories filled by parseJsonData2 under each category's cateName, read here
     * as "1", "2" and "3". The dialog callback looks the chosen index up in the list for the
     * current spinnerEnum.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap = new HashMap<>();
    /**
     * Last chosen positions in the business unit, team and car lists; each is also used to read
     * the chosen item's text back from its list.
     */
    private int buSelectIndex;// 业务单元选择下标
    private int carTeamSelectIndex;// 车队选择，下標
    private int carNumberSelectIndex;// 车牌号选择下标
    /**
     * Current business unit and team ids, seeded from the loaded buId and teamId rows and replaced
     * when a different one is chosen. The team and car-number requests take their filter ids from
     * these fields, not from editDataMap.
     */
    private String oldBUId;
    private String oldTeamId;
    /**
     * Tells the shared dialog callback which field a chosen index belongs to. It must be set
     * before showSpinnerDialog is called, because the callback reads it only when the user taps an
     * item.
     */
    private SafeReportSpinnerEnum spinnerEnum;// 点击不同的Spinner显示不同的数据
    private InsuranceSafeReportChooseDialog chooseDialog;
    /**
     * Car details from the last successful getCarInfoData call; null until a car number is chosen.
     * When present, its carId is added to the submit parameters.
     */
    private JSONObject carInfoJsonObject;
    /**
     * Field id to new value for everything the user changed, plus the four insurance dates seeded
     * when their rows are built. At submit these entries override the loaded values, and a key
     * mapped to null or "" is sent as "". checkData rejects some keys that are present with an
     * empty value.
     */
    private Map<String, String> editDataMap = new HashMap<>();
    // 动画
    private LayoutTransition mTransition;
    /**
     * Kept so a later expand can cancel a collapse animation that is still running.
     */
    private ObjectAnimator jbxxCloseAnim;
    // 保险费相关
    private float csxbf;// 车损险保费
    private float dszzrxbf;// 第三者责任险保费
    private float jsyzrxbf;// 驾驶员责任险保费
    private float ckzrxbf;// 乘客责任险保费
    private float dqxbf;// 盗抢险保费
    private float blpsxbf;// 玻璃破损险保费
    private float yqxbf;// 油气险保费
    private float zrssxbf;// 自燃损失险保费
    private float ssssxbf;// 涉水损失险保费
    private float bjmp;// 不计免赔保费
    private float ccs;// 车船保费
    private float jqxbfhj;// 交强险保费合计
    /**
     * Derived totals: syxbfhj sums the ten commercial premiums, bfhj adds the compulsory premium
     * jqxbfhj to it, and jfhj adds ccs on top.
     */
    private float syxbfhj;// 保险费合计
    private float bfhj;// 保费总计
    private float jfhj;// 交付合计
    /**
     * Dictionary category for the amount picker last tapped: "1" for thirdAmount, "2" for
     * driverAmount and "3" for passengerAmount. It selects the spinnerMap entry to show or fetch.
     */
    private String key;
    // EditText
    private EditText dszzrxbe_et;
    private EditText jsyzrxbe_et;
    private EditText ckzrxbe_et;
    private EditText blpsxlx_et;
    /**
     * Views of the inflated basic-info form. The EditTexts open pick lists or take the underwriter
     * name; the TextViews show car details, seven of which parseCarInfoJsonData refreshes after a
     * car is chosen.
     */
    private EditText insurance_car_edit_bu_et;
    private EditText insurance_car_edit_cphm_et;
    private EditText insurance_car_edit_sscd_et;
    private EditText insurance_car_edit_tblx_et;
    private EditText insurance_car_edit_cbdw_et;
    private TextView insurance_car_edit_zcrq_et;
    private TextView insurance_car_edit_clxz_et;
    private TextView insurance_car_edit_fdjh_et;
    private TextView insurance_car_edit_clsbdm_et;
    private TextView insurance_car_edit_cllx_et;
    private TextView insurance_car_edit_xszcz_et;
    private TextView insurance_car_edit_hdzrs_et;
    private TextView insurance_car_edit_hdzz_et;
    /**
     * Record to edit, read from the "detail_data" intent extra as a Serializable.
     */
    private SafeDetailData detailData;
    /**
     * Section title to list of rows. Each value is cast to a list of SafeDetailItemData both when
     * rendering and when building the submit parameters.
     */
    private LinkedHashMap<String, Object> detailDataMap;// 所有数据
    /**
     * Fixed glass-type options, built on the first tap with values "1" and "2".
     */
    private List<InsuranceSpinnerItemData> blpsxlxItemDataList;// 玻璃破损选项数据
    private String insuId;// 保险Id

    /**
     * Builds the screen from the intent extras. Order matters: the layout is set before views are
     * looked up, initAnim runs before the section layouts get mTransition, and the detail data
     * check comes before anything reads detailDataMap. Without a detail map the activity shows a
     * toast and finishes at once.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.insurance_car_detail_layout);
        initTitleBar();
        setMidTxt("汽车险编辑");
        initAnim();
        detailData = (SafeDetailData) getIntent().getSerializableExtra(
                "detail_data");
        if (detailData != null && detailData.getDetailDataMap() != null) {
            detailDataMap = detailData.getDetailDataMap();
        } else {
            ToastUtils.showOnBottom("未获取到数据", this);
            finish();
            return;
        }
        insuId = getIntent().getStringExtra("insuId");
        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = $(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });
        // Content, loading and error views are the three states changeViewContent switches
        // between.
        insurance_car_detail_content_layout = $(R.id.insurance_car_detail_content_layout);
        insurance_car_detail_jqxxx_content_layout = $(R.id.insurance_car_detail_jqxxx_content_layout);
        insurance_car_detail_syxxx_content_layout = $(R.id.insurance_car_detail_syxxx_content_layout);
        insurance_car_detail_fpxx_content_layout = $(R.id.insurance_car_detail_fpxx_content_layout);
        // 基本信息
        insurance_car_detail_jbxx_layout = $(R.id.insurance_car_detail_jbxx_layout);
        // Each section layout is given mTransition, so its children animate with the scale
        // animators from initAnim when they appear or disappear.
        insurance_car_detail_jbxx_layout.setLayoutTransition(mTransition);
        insurance_car_detail_jqxxx_layout = $(R.id.insurance_car_detail_jqxxx_layout);
        insurance_car_detail_jqxxx_layout.setLayoutTransition(mTransition);
        insurance_car_detail_syxxx_layout = $(R.id.insurance_car_detail_syxxx_layout);
        insurance_car_detail_syxxx_layout.setLayoutTransition(mTransition);
        insurance_car_detail_fpxx_layout = $(R.id.insurance_car_detail_fpxx_layout);
        insurance_car_detail_fpxx_layout.setLayoutTransition(mTransition);
        insurance_car_detail_jbxx_title_layout = $(R.id.insurance_car_detail_jbxx_title_layout);
        insurance_car_detail_jqxxx_title_layout = $(R.id.insurance_car_detail_jqxxx_title_layout);
        insurance_car_detail_syxxx_title_layout = $(R.id.insurance_car_detail_syxxx_title_layout);
        insurance_car_detail_fpxx_title_layout = $(R.id.insurance_car_detail_fpxx_title_layout);
        // Title bars and arrow icons both route through onClick to openOrClose, so tapping either
        // one toggles the section.
        insurance_car_detail_jbxx_title_layout.setOnClickListener(this);
        insurance_car_detail_jqxxx_title_layout.setOnClickListener(this);
        insurance_car_detail_syxxx_title_layout.setOnClickListener(this);
        insurance_car_detail_fpxx_title_layout.setOnClickListener(this);
        insurance_car_detail_jbxx_ic = $(R.id.insurance_car_detail_jbxx_ic);
        insurance_car_detail_jqxxx_ic = $(R.id.insurance_car_detail_jqxxx_ic);
        insurance_car_detail_syxxx_ic = $(R.id.insurance_car_detail_syxxx_ic);
        insurance_car_detail_fpxx_ic = $(R.id.insurance_car_detail_fpxx_ic);
        insurance_car_detail_jbxx_ic.setOnClickListener(this);
        insurance_car_detail_jqxxx_ic.setOnClickListener(this);
        insurance_car_detail_syxxx_ic.setOnClickListener(this);
        insurance_car_detail_fpxx_ic.setOnClickListener(this);
        // Submitting is two-step: checkData must pass, then the confirmation dialog's OK runs
        // submitFault. The keyboard is dismissed first.
        Button button = $(R.id.insurance_car_detail_update_btn);
        button.setText("提交");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (checkData()) {
                    // Only onOkClick submits, so cancelling leaves editDataMap untouched and the
                    // form stays open for more edits.
                    new SubmitDialog(InsuranceCarEditActivity.this, "温馨提示",
                            "请确认是否进行提交?", "确定", "取消") {
                        @Override
                        public void onOkClick() {
                            submitFault();
                        }

                    }.showSubmitDialog();
                }
            }

        });
        // One date picker shared by every date field. Each date row replaces its listener before
        // showing it, so the picked date goes to the row tapped last.
        dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
        // 赋值
        if (Constants.carBUList == null || Constants.carBUList.size() == 0) {
            getBUData(false);
        } else {
            spinnerMap.put("bu", Constants.carBUList);
        }
        // Rendering runs synchronously and does not wait for the business unit request.
        showView();
    }

    /**
     * Routes each known section title to its layout. Titles not listed here are not shown, but
     * their rows are still sent by submitFault. Every info section is rendered with showLine true;
     * only the invoice section uses the narrower label width.
     */
    private void showView() {
        for (String key : detailDataMap.keySet()) {
            if (TextUtils.equals(key, "基本描述")) {// 基本描述
                showJBXXView((ArrayList<SafeDetailItemData>) detailDataMap
                        .get(key), insurance_car_detail_jbxx_layout);
            } else if (TextUtils.equals(key, "交强险信息")) {// 交强险
                // A section's content layout is made visible only when that section is present in
                // the data.
                insurance_car_detail_jqxxx_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap
                        .get(key), insurance_car_detail_jqxxx_layout, true, true);
            } else if (TextUtils.equals(key, "商业险信息")) {// 商业险
                insurance_car_detail_syxxx_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap
                        .get(key), insurance_car_detail_syxxx_layout, true, true);
            } else if (TextUtils.equals(key, "发票信息")) {// 发票信息
                insurance_car_detail_fpxx_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap
                        .get(key), insurance_car_detail_fpxx_layout, true, false);
            }
        }
    }

    /**
     * Inflates the fixed basic-info form instead of generating rows. Click handlers are attached
     * first, then the form is added and filled from the rows by id. buId and teamId keep their ids
     * in oldBUId and oldTeamId while the form shows their display text.
     */
    private void showJBXXView(ArrayList<SafeDetailItemData> infoList,
                              LinearLayout addContentLayout) {
        View view = LayoutInflater.from(this).inflate(
                R.layout.insurance_car_edit_jbxx_layout, null);
        insurance_car_edit_bu_et = $(view, R.id.insurance_car_edit_bu_et);
        insurance_car_edit_cphm_et = $(view, R.id.insurance_car_edit_cphm_et);
        insurance_car_edit_tblx_et = $(view, R.id.insurance_car_edit_tblx_et);
        insurance_car_edit_cbdw_et = $(view, R.id.insurance_car_edit_cbdw_et);
        insurance_car_edit_zcrq_et = $(view, R.id.insurance_car_edit_zcrq_et);
        insurance_car_edit_sscd_et = $(view, R.id.insurance_car_edit_sscd_et);
        insurance_car_edit_clxz_et = $(view, R.id.insurance_car_edit_clxz_et);
        insurance_car_edit_fdjh_et = $(view, R.id.insurance_car_edit_fdjh_et);
        insurance_car_edit_clsbdm_et = $(view, R.id.insurance_car_edit_clsbdm_et);
        insurance_car_edit_cllx_et = $(view, R.id.insurance_car_edit_cllx_et);
        insurance_car_edit_xszcz_et = $(view, R.id.insurance_car_edit_xszcz_et);
        insurance_car_edit_hdzrs_et = $(view, R.id.insurance_car_edit_hdzrs_et);
        insurance_car_edit_hdzz_et = $(view, R.id.insurance_car_edit_hdzz_et);
        // Operation type uses the static Constants.handleTypeList; the dialog callback indexes
        // that same list, so the two stay aligned.
        insurance_car_edit_tblx_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.TB_TYPE;
                showSpinnerDialog(Constants.handleTypeList);
            }
        });
        // When no business units are cached yet, they are fetched with isShow true, so the dialog
        // opens once they arrive.
        insurance_car_edit_bu_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (Constants.carBUList == null || Constants.carBUList.size() == 0) {
                    spinnerEnum = SafeReportSpinnerEnum.BU;
                    getBUData(true);
                } else {
                    spinnerEnum = SafeReportSpinnerEnum.BU;
                    showSpinnerDialog(Constants.carBUList);
                }
            }
        });
        // Teams depend on the business unit. The check accepts either a new selection or a loaded
        // id, and the request uses oldBUId, which the dialog callback keeps equal to the
        // selection. Teams are fetched on each tap and not cached.
        insurance_car_edit_sscd_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput();
                if (editDataMap.containsKey("buId") || !TextUtils.isEmpty(oldBUId)) {
                    getCarTeamData(oldBUId);
                } else {
                    ToastUtils.showOnBottom("请先选择业务单元", InsuranceCarEditActivity.this);
                }
            }
        });
        // Car numbers need both a business unit and a team. After a business unit change, teamId
        // maps to null and oldTeamId is cleared, so the user is sent back to choose a team first.
        insurance_car_edit_cphm_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editDataMap.containsKey("buId") || !TextUtils.isEmpty(oldBUId)) {// 业务单元
                    if (editDataMap.get("teamId") != null || !TextUtils.isEmpty(oldTeamId)) {// 所属车队
                        getCarNumberData(oldBUId, oldTeamId);
                    } else {
                        ToastUtils.showOnBottom("请先选择所属车队", InsuranceCarEditActivity.this);
                    }
                } else {
                    ToastUtils.showOnBottom("请先选择业务单元", InsuranceCarEditActivity.this);
                }
            }
        });
        addContentLayout.addView(view);
        // 显示数据到控件
        for (SafeDetailItemData itemData : infoList) {
            if (TextUtils.equals(itemData.getId(), "handleType")) {
                insurance_car_edit_tblx_et.setText(itemData.getText());
            } else if (TextUtils.equals(itemData.getId(), "carNumber")) {
                insurance_car_edit_cphm_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "teamId")) {
                oldTeamId = itemData.getValue();
                insurance_car_edit_sscd_et.setText(itemData.getText());
            } else if (TextUtils.equals(itemData.getId(), "carProperty")) {
                insurance_car_edit_clxz_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "engineId")) {
                insurance_car_edit_fdjh_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "frameId")) {
                insurance_car_edit_clsbdm_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "carType")) {
                insurance_car_edit_cllx_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "fristUseDate")) {
                insurance_car_edit_zcrq_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "carUser")) {
                insurance_car_edit_xszcz_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "sits")) {
                insurance_car_edit_hdzrs_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "insuCompany")) {
                insurance_car_edit_cbdw_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "dunWei")) {
                insurance_car_edit_hdzz_et.setText(itemData.getValue());
            } else if (TextUtils.equals(itemData.getId(), "buId")) {
                insurance_car_edit_bu_et.setText(itemData.getText());
                oldBUId = itemData.getValue();
            }
        }
    }

    /**
     * Generates one labelled row per visible item and appends it to addContentLayout. An item
     * becomes a picker (select or date type), a free-text input, or a read-only TextView; the five
     * derived ids are forced read-only even when marked editable. showLine picks value over text
     * for plain pickers, and setLongEditText picks the label width.
     */
    private void showInfoView(ArrayList<SafeDetailItemData> infoList,
                              LinearLayout addContentLayout, boolean showLine, boolean setLongEditText) {
        for (Iterator<SafeDetailItemData> iterator = infoList.iterator(); iterator
                .hasNext(); ) {
            final SafeDetailItemData data = iterator.next();
            // Hidden rows are not rendered, but submitFault still sends their loaded values.
            if (TextUtils.equals("hidden", data.getType())) {
                continue;
            }
            // Row spacing and label widths come from dimension resources, so they follow the
            // device's resource configuration.
            int padding = (int) getResources().getDimension(R.dimen.w_h_10);
            LinearLayout layout = new LinearLayout(this);
            layout.setBackgroundColor(Color.parseColor("#ffffff"));
            layout.setPadding(0, padding, 0, padding);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            TextView tv = new TextView(this);
            tv.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // These ids get a red label. Apart from teamId, they are the keys that checkData
            // rejects when present with an empty value.
            if (TextUtils.equals(data.getId(), "handleType")
                    || TextUtils.equals(data.getId(), "teamId")
                    || TextUtils.equals(data.getId(), "insuCompany")
                    || TextUtils.equals(data.getId(), "invoiceHead")
                    || TextUtils.equals(data.getId(), "invoiceRecv")
                    || TextUtils.equals(data.getId(), "invoiceTel")
                    || TextUtils.equals(data.getId(), "invoicePhone")
                    || TextUtils.equals(data.getId(), "invoiceAddr")) {
                tv.setTextColor(Color.RED);
            } else {
                tv.setTextColor(Color.BLACK);
            }
            tv.setTextSize(16);
            tv.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            tv.setText(data.getName());
            // Label width: w_h_170 when setLongEditText is true, which showView passes for both
            // insurance sections, and w_h_150 for the invoice section.
            float nameWidth = 0;
            if (setLongEditText) {
                nameWidth = getResources().getDimension(R.dimen.w_h_170);
            } else {
                nameWidth = getResources().getDimension(R.dimen.w_h_150);
            }
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams((int) nameWidth, LayoutParams.WRAP_CONTENT);
            layout.addView(tv, layoutParam);
            // The derived ids stay read-only because their text is computed on this screen from
            // the dates and premiums.
            if (data.isCanEdit() && !TextUtils.equals("mustDays", data.getId())
                    && !TextUtils.equals("businessDays", data.getId())
                    && !TextUtils.equals("businessPremium", data.getId())
                    && !TextUtils.equals("premiumAmount", data.getId())
                    && !TextUtils.equals("allPremium", data.getId())) {// 可编辑
                // Select and date types both become read-only EditTexts with a spinner icon; the
                // click handler tells them apart by type.
                if (TextUtils.equals("select", data.getType()) || TextUtils.equals("date", data.getType())) {// 选择
                    final EditText et = new EditText(this);
                    // Glass type shows a label derived from its code: "1" shows 进口, and any other
                    // value, empty included, shows 国产.
                    if (TextUtils.equals("glassType", data.getId())) {// 给玻璃破损险赋值
                        if (TextUtils.equals("1", data.getValue())) {
                            et.setText("进口");
                        } else {
                            et.setText("国产");
                        }
                    } else if (TextUtils.equals("passengerAmount", data.getId())
                            || TextUtils.equals("driverAmount", data.getId())
                            || TextUtils.equals("thirdAmount", data.getId())) {
                        // The three liability amounts show the dictionary name kept in text. Their
                        // loaded value is what gets submitted unless the user picks another
                        // amount.
                        et.setText(data.getText());
                    } else {
                        // showView passes true in every call, so plain pickers show the stored
                        // value here.
                        if (showLine) {// 显示value值
                            et.setText(data.getValue());
                        } else {
                            et.setText(data.getText());
                        }
                    }
                    // Date rows seed both the millisecond fields used for the day counts and
                    // editDataMap, so the loaded dates are submitted even if never touched. The
                    // loaded value is parsed with the yyyy-MM-dd pattern.
                    if (TextUtils.equals("mustStartDate", data.getId())) {
                        startSelectDateLong = DateUtils.string2Date(data.getValue(), "yyyy-MM-dd").getTime();
                        editDataMap.put("mustStartDate", data.getValue());
                    } else if (TextUtils.equals("mustEndDate", data.getId())) {
                        endSelectDateLong = DateUtils.string2Date(data.getValue(), "yyyy-MM-dd").getTime();
                        editDataMap.put("mustEndDate", data.getValue());
                    } else if (TextUtils.equals("businessStartDate", data.getId())) {
                        syxStartSelectDateLong = DateUtils.string2Date(data.getValue(), "yyyy-MM-dd").getTime();
                        editDataMap.put("businessStartDate", data.getValue());
                    } else if (TextUtils.equals("businessEndDate", data.getId())) {
                        syxEndSelectDateLong = DateUtils.string2Date(data.getValue(), "yyyy-MM-dd").getTime();
                        editDataMap.put("businessEndDate", data.getValue());
                    }
                    // Handles to these pickers are kept so the shared dialog callback can set
                    // their text after a choice.
                    if (TextUtils.equals("thirdAmount", data.getId())) {
                        dszzrxbe_et = et;
                    } else if (TextUtils.equals("passengerAmount", data.getId())) {
                        ckzrxbe_et = et;
                    } else if (TextUtils.equals("driverAmount", data.getId())) {
                        jsyzrxbe_et = et;
                    } else if (TextUtils.equals("glassType", data.getId())) {
                        blpsxlx_et = et;
                    }
                    et.setHint("请选择");
                    et.setTextColor(Color.parseColor("#313131"));
                    et.setTextSize(16);
                    et.setBackgroundColor(Color.TRANSPARENT);
                    // Not focusable and TYPE_NULL, so a tap opens the picker or dialog instead of
                    // the keyboard.
                    et.setFocusable(false);
                    et.setFocusableInTouchMode(false);
                    et.setInputType(InputType.TYPE_NULL);
                    Drawable drawable = getResources().getDrawable(R.drawable.safe_spinner_ic);
                    /// 这一步必须要做,否则不会显示.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    et.setCompoundDrawables(null, null, drawable, null);
                    et.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    // The listener reads the type and id of the captured item, so one handler
                    // shape serves every picker row and branches on the item it was built for.
                    et.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            hideSoftInput();
                            if (TextUtils.equals("date", data.getType())) {
                                // The day count is inclusive: whole days between the two dates
                                // plus one. With start and end on the same instant the difference
                                // is 0 ms, so 0 + 1 = 1; with the end 86,400,000 ms later, 1 + 1 =
                                // 2. The long division truncates, so a partial day is dropped.
                                dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog,
                                                              long date) {
                                        LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                                        // A start later than the known end, or an end earlier than
                                        // the known start, is rejected with a toast and nothing
                                        // changes. A bound of 0 means unset and skips the check,
                                        // and equal dates pass.
                                        if (TextUtils.equals(data.getId(), "mustStartDate")) {
                                            if (endSelectDateLong != 0 && date > endSelectDateLong) {
                                                ToastUtils.showOnBottom("交强险开始时间不能晚于结束时间", InsuranceCarEditActivity.this);
                                                return;
                                            }
                                            startSelectDateLong = date;
                                            et.setText(DateTimePicker.formatDate2(startSelectDateLong));
                                            editDataMap.put("mustStartDate", DateTimePicker.formatDate2(startSelectDateLong));
                                            // 赋值
                                            if (endSelectDateLong != 0) {
                                                // The count is shown only once both ends are set;
                                                // jqxbxtsTV is the mustDays row captured in the
                                                // read-only branch.
                                                jqxbxtsTV.setText(String.valueOf((int) ((endSelectDateLong - startSelectDateLong) / 1000 / 60 / 60 / 24 + 1)));
                                            }
                                        } else if (TextUtils.equals(data.getId(), "mustEndDate")) {
                                            if (startSelectDateLong != 0 && startSelectDateLong > date) {
                                                ToastUtils.showOnBottom("交强险结束时间不能早于开始时间", InsuranceCarEditActivity.this);
                                                return;
                                            }
                                            endSelectDateLong = date;
                                            et.setText(DateTimePicker.formatDate2(endSelectDateLong));
                                            editDataMap.put("mustEndDate", DateTimePicker.formatDate2(endSelectDateLong));
                                            // 赋值
                                            if (startSelectDateLong != 0) {
                                                jqxbxtsTV.setText(String.valueOf((int) ((endSelectDateLong - startSelectDateLong) / 1000 / 60 / 60 / 24 + 1)));
                                            }
                                        } else if (TextUtils.equals(data.getId(), "businessStartDate")) {
                                            // Commercial insurance dates follow the same rules
                                            // with their own pair of fields, and their count goes
                                            // to syxbxtsTV.
                                            if (syxEndSelectDateLong != 0 && date > syxEndSelectDateLong) {
                                                ToastUtils.showOnBottom("商业险开始时间不能晚于结束时间", InsuranceCarEditActivity.this);
                                                return;
                                            }
                                            syxStartSelectDateLong = date;
                                            et.setText(DateTimePicker.formatDate2(syxStartSelectDateLong));
                                            editDataMap.put("businessStartDate", DateTimePicker.formatDate2(syxStartSelectDateLong));
                                            // 赋值
                                            if (syxEndSelectDateLong != 0) {
                                                syxbxtsTV.setText(String.valueOf((int) ((syxEndSelectDateLong - syxStartSelectDateLong) / 1000 / 60 / 60 / 24 + 1)));
                                            }
                                        } else if (TextUtils.equals(data.getId(), "businessEndDate")) {
                                            if (syxStartSelectDateLong != 0 && syxStartSelectDateLong > date) {
                                                ToastUtils.showOnBottom("商业险结束时间不能早于开始时间", InsuranceCarEditActivity.this);
                                                return;
                                            }
                                            syxEndSelectDateLong = date;
                                            et.setText(DateTimePicker.formatDate2(syxEndSelectDateLong));
                                            editDataMap.put("businessEndDate", DateTimePicker.formatDate2(syxEndSelectDateLong));
                                            // 赋值
                                            if (syxStartSelectDateLong != 0) {
                                                syxbxtsTV.setText(String.valueOf((int) ((syxEndSelectDateLong - syxStartSelectDateLong) / 1000 / 60 / 60 / 24 + 1)));
                                            }
                                        }
                                    }
                                });
                                dateDialog.show(0);
                            } else {
                                // Glass type uses a local list and needs no request.
                                if (TextUtils.equals("glassType", data.getId())) {
                                    if (blpsxlxItemDataList == null) {
                                        blpsxlxItemDataList = new ArrayList<>();
                                        InsuranceSpinnerItemData datas = new InsuranceSpinnerItemData();
                                        datas.setText("进口");
                                        datas.setValue("1");
                                        InsuranceSpinnerItemData datas2 = new InsuranceSpinnerItemData();
                                        datas2.setText("国产");
                                        datas2.setValue("2");
                                        blpsxlxItemDataList.add(datas);
                                        blpsxlxItemDataList.add(datas2);
                                    }
                                    spinnerEnum = SafeReportSpinnerEnum.CAR_BLPSXLX;
                                    showSpinnerDialog(blpsxlxItemDataList);
                                } else {
                                    // The amount fields map to dictionary categories "1", "2" and
                                    // "3". key and spinnerEnum are set before either path, so the
                                    // callback knows which list and which field to use.
                                    if (TextUtils.equals("thirdAmount", data.getId())) {
                                        spinnerEnum = SafeReportSpinnerEnum.CAR_DSZZRXBE;
                                        key = "1";
                                    } else if (TextUtils.equals("driverAmount", data.getId())) {
                                        spinnerEnum = SafeReportSpinnerEnum.CAR_JSYZRXBE;
                                        key = "2";
                                    } else if (TextUtils.equals("passengerAmount", data.getId())) {
                                        spinnerEnum = SafeReportSpinnerEnum.CAR_CKZRXBE;
                                        key = "3";
                                    }
                                    // The dictionary is fetched only when the category is absent
                                    // or empty. One request fills every category returned, so
                                    // later taps on the other amount fields can be served from
                                    // spinnerMap without a request.
                                    if (spinnerMap == null || spinnerMap.get(key) == null || spinnerMap.get(key).size() < 1) {
                                        getCarSpinnerData(key);
                                    } else {
                                        showSpinnerDialog(spinnerMap.get(key));
                                    }
                                }
                            }
                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    layout.addView(et, layoutParams);
                } else { // 输入
                    // Free-text inputs show the stored value, except the listed ids, which show
                    // their display text.
                    final EditText et = new EditText(this);
                    if (TextUtils.equals("passengerAmount", data.getId())
                            || TextUtils.equals("driverAmount", data.getId())
                            || TextUtils.equals("thirdAmount", data.getId())
                            || TextUtils.equals("handleType", data.getId())) {
                        et.setText(data.getText());
                    } else {
                        et.setText(data.getValue());
                    }
                    et.setHint("请输入");
                    et.setTextColor(Color.parseColor("#313131"));
                    et.setTextSize(16);
                    et.setBackgroundColor(Color.TRANSPARENT);
                    // Number fields are single-line and accept digits with a decimal point.
                    if (TextUtils.equals(data.getType(), "number")) {
                        et.setSingleLine();
                        et.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    et.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    // 给各字段赋值
                    if (TextUtils.equals(data.getId(), "carPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        csxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "thirdPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        dszzrxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "driverPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        jsyzrxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "passengerPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        ckzrxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "robberyPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        dqxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "glassPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        blpsxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "oilPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        yqxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "naturePremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        zrssxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "waterPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        ssssxbf = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "abatement")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        bjmp = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "carBoatPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        ccs = Float.parseFloat(str);
                    } else if (TextUtils.equals(data.getId(), "mustPremium")) {
                        String str = "0";
                        if (!TextUtils.isEmpty(data.getValue())) {
                            str = data.getValue();
                        }
                        jqxbfhj = Float.parseFloat(str);
                    }
                    et.addTextChangedListener(new TextWatcher() {   // 记录输入内容并重新计算保费合计
                        @Override
                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            // A parse failure, such as a lone "." in a number field, is caught
                            // below. By then the raw text is already in editDataMap, and the
                            // totals keep their last values until the text parses.
                            try {
                                editDataMap.put(data.getId(), s.toString());
                                // Every keystroke is recorded first. The totals are only
                                // recomputed when the field is one of the twelve premium fields.
                                // Clearing a premium field stores "" and counts it as 0.
                                if ((TextUtils.equals(data.getId(), "carPremium")
                                        || TextUtils.equals(data.getId(), "thirdPremium")
                                        || TextUtils.equals(data.getId(), "driverPremium")
                                        || TextUtils.equals(data.getId(), "passengerPremium")
                                        || TextUtils.equals(data.getId(), "robberyPremium")
                                        || TextUtils.equals(data.getId(), "glassPremium")
                                        || TextUtils.equals(data.getId(), "oilPremium")
                                        || TextUtils.equals(data.getId(), "naturePremium")
                                        || TextUtils.equals(data.getId(), "waterPremium")
                                        || TextUtils.equals(data.getId(), "abatement")
                                        || TextUtils.equals(data.getId(), "carBoatPremium")
                                        || TextUtils.equals(data.getId(), "mustPremium"))) {
                                    // Only the edited premium is re-parsed; the other premiums
                                    // keep the values stored earlier, whether loaded or typed.
                                    if (TextUtils.equals(data.getId(), "carPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        csxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "thirdPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        dszzrxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "driverPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        jsyzrxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "passengerPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        ckzrxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "robberyPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        dqxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "glassPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        blpsxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "oilPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        yqxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "naturePremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        zrssxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "waterPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        ssssxbf = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "abatement")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        bjmp = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "carBoatPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        ccs = Float.parseFloat(str);
                                    } else if (TextUtils.equals(data.getId(), "mustPremium")) {
                                        String str = "0";
                                        if (!TextUtils.isEmpty(s.toString())) {
                                            str = s.toString();
                                        }
                                        jqxbfhj = Float.parseFloat(str);
                                    }
                                    // Example: carPremium 1000 and thirdPremium 500, with the
                                    // other commercial premiums 0, give 1500; adding mustPremium
                                    // 950 gives 2450; adding carBoatPremium 300 gives a final
                                    // amount of 2750. The car and boat premium is left out of the
                                    // commercial sum.
                                    syxbfhj = csxbf + dszzrxbf + jsyzrxbf + ckzrxbf + dqxbf + blpsxbf + yqxbf + zrssxbf + ssssxbf + bjmp;
                                    // Rounded to two decimals before formatting: 12.3456 becomes
                                    // 1234.56 after scaling, Math.round gives 1235, and dividing
                                    // by 100f gives 12.35.
                                    syxbfhjTV.setText(formatDecimal(Math.round(syxbfhj * 100) / 100f));
                                    bfhj = syxbfhj + jqxbfhj;
                                    bfhjTV.setText(formatDecimal(Math.round(bfhj * 100) / 100f));
                                    jfhj = bfhj + ccs;
                                    jfhjTV.setText(formatDecimal(Math.round(jfhj * 100) / 100f));
                                    // The three derived totals are written into editDataMap, so
                                    // they replace the loaded values at submit. They are only
                                    // recalculated after a premium field changes.
                                    editDataMap.put("businessPremium", formatDecimal(Math.round(syxbfhj * 100) / 100f));
                                    editDataMap.put("premiumAmount", formatDecimal(Math.round(bfhj * 100) / 100f));
                                    editDataMap.put("allPremium", formatDecimal(Math.round(jfhj * 100) / 100f));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    layout.addView(et, layoutParams);
                }
            } else {// 不可编辑
                // Read-only rows show the raw value. The five derived ids are captured here so
                // later edits can update their text.
                TextView tv2 = new TextView(this);
                tv2.setText(data.getValue());
                tv2.setTextColor(Color.parseColor("#313131"));
                tv2.setTextSize(16);
                tv2.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lp1.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                layout.addView(tv2, lp1);
                if (TextUtils.equals("mustDays", data.getId())) {// 交强险属天数
                    jqxbxtsTV = tv2;
                } else if (TextUtils.equals("businessDays", data.getId())) {// 商业险保险天数
                    syxbxtsTV = tv2;
                } else if (TextUtils.equals("businessPremium", data.getId())) {// 商业险保险费合计
                    syxbfhjTV = tv2;
                } else if (TextUtils.equals("premiumAmount", data.getId())) {// 保费总计
                    bfhjTV = tv2;
                } else if (TextUtils.equals("allPremium", data.getId())) {// 交付合计
                    jfhjTV = tv2;
                }
            }
            // Each row sits below the previous one with a w_h_1 top margin.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
            addContentLayout.addView(layout, lp);
        }
    }

    // 打开Dialog
    private void showSpinnerDialog(List<InsuranceSpinnerItemData> dataList) {
        if (chooseDialog == null) {
            chooseDialog = new InsuranceSafeReportChooseDialog(InsuranceCarEditActivity.this,
                    dataList, new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                @Override
                public void onReportDialogItemClick(int index, String value) {
                    LogUtils.i("onReportDialogItemClick");
                    // Operation type stores the item's value and shows its text.
                    if (spinnerEnum == SafeReportSpinnerEnum.TB_TYPE) {
                        editDataMap.put("handleType", Constants.handleTypeList.get(index).getValue());
                        insurance_car_edit_tblx_et.setText(Constants.handleTypeList.get(index).getText());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.BU) {
                        // Picking a business unit always records buId. If it differs from oldBUId,
                        // team and car number are cleared: their editDataMap entries become null,
                        // which submits as "" and makes checkData stop on the car number until a
                        // car is chosen again.
                        buSelectIndex = index;
                        editDataMap.put("buId", spinnerMap.get("bu").get(index).getValue());
                        insurance_car_edit_bu_et.setText(spinnerMap.get("bu").get(buSelectIndex).getText());
                        if (!TextUtils.equals(oldBUId, spinnerMap.get("bu").get(index).getValue())) {
                            oldBUId = spinnerMap.get("bu").get(index).getValue();
                            oldTeamId = null;
                            editDataMap.put("teamId", null);
                            editDataMap.put("carNumber", null);
                            insurance_car_edit_sscd_et.setText("");
                            insurance_car_edit_cphm_et.setText("");
                        }
                    } else if (spinnerEnum == SafeReportSpinnerEnum.CAR_SSCD) {
                        // Same pattern one level down: choosing a different team clears the car
                        // number.
                        carTeamSelectIndex = index;
                        editDataMap.put("teamId", spinnerMap.get("sscd").get(index).getValue());
                        insurance_car_edit_sscd_et.setText(spinnerMap.get("sscd").get(carTeamSelectIndex).getText());
                        if (!TextUtils.equals(oldTeamId, spinnerMap.get("sscd").get(index).getValue())) {
                            oldTeamId = spinnerMap.get("sscd").get(index).getValue();
                            editDataMap.put("carNumber", null);
                            insurance_car_edit_cphm_et.setText("");
                        }
                    } else if (spinnerEnum == SafeReportSpinnerEnum.CAR_CPHM) {
                        // The car details request is sent with the item's display text, not its
                        // value.
                        carNumberSelectIndex = index;
                        editDataMap.put("carNumber", spinnerMap.get("cphm").get(index).getValue());
                        insurance_car_edit_cphm_et.setText(spinnerMap.get("cphm").get(carNumberSelectIndex).getText());
                        // 请求车牌号获取车辆相关信息
                        getCarInfoData(spinnerMap.get("cphm").get(index).getText());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.CAR_BLPSXLX) {// 进口、国产
                        // Glass type stores "1" or "2" from the local list.
                        editDataMap.put("glassType", blpsxlxItemDataList.get(index).getValue());
                        blpsxlx_et.setText(blpsxlxItemDataList.get(index).getText());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.CAR_DSZZRXBE) {// 第三者责任险保险
                        // Dictionary items use dictValue as the stored value and dictName as the
                        // label.
                        editDataMap.put("thirdAmount", spinnerMap.get("1").get(index).getDictValue());
                        dszzrxbe_et.setText(spinnerMap.get("1").get(index).getDictName());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.CAR_CKZRXBE) {// 乘客责任险保险
                        editDataMap.put("passengerAmount", spinnerMap.get("3").get(index).getDictValue());
                        ckzrxbe_et.setText(spinnerMap.get("3").get(index).getDictName());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.CAR_JSYZRXBE) {// 驾驶员责任险保险
                        editDataMap.put("driverAmount", spinnerMap.get("2").get(index).getDictValue());
                        jsyzrxbe_et.setText(spinnerMap.get("2").get(index).getDictName());
                    }
                }
            });
        } else {
            chooseDialog.setStringList(dataList);
        }
        chooseDialog.show();
    }

    // 获取业务单元数据
    private void getBUData(final boolean isShow) {
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(InsuranceCarEditActivity.this,
                    Constants.GET_MOBILE_SAFE_CAR_BU_LIST_URL + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String response) {
                            LogUtils.i("获取下拉选项响应数据：" + response);
                            disssProgressDialog();
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                String success = responseJson
                                        .optString("isSucc");
                                // Success is signalled by the isSucc field holding the string
                                // "true"; otherwise the server's msg is shown.
                                if (TextUtils.equals("true", success)) {// 请求成功
                                    parseJsonData("bu", responseJson);
                                    if (Constants.carBUList == null) {
                                        Constants.carBUList = new ArrayList<>();
                                    }
                                    // 缓存数据
                                    Constants.carBUList.addAll(spinnerMap.get("bu"));
                                    if (isShow) {
                                        spinnerEnum = SafeReportSpinnerEnum.BU;
                                        showSpinnerDialog(Constants.carBUList);
                                    }
                                } else {
                                    ToastUtils.showOnBottom(responseJson.optString("msg"), InsuranceCarEditActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                            }
                        }

                        @Override
                        public void onRequestError(String error) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }

    }

    /**
     * Deserialises the "obj" array with Gson into spinnerMap under key, replacing any earlier
     * list. If "obj" is missing, optJSONArray returns null and the toString call throws, which the
     * caller's catch turns into the 获取数据出错 toast.
     */
    private void parseJsonData(String key, JSONObject responseJson) {
        LogUtils.i("上报所有下拉数据：" + responseJson.toString());
        JSONArray array = responseJson.optJSONArray("obj");
        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
        }.getType();
        List<InsuranceSpinnerItemData> dataList = new Gson().fromJson(array.toString(), type);
        spinnerMap.put(key, dataList);
    }

    /*************************************** 所属车队 start *******************************************/
    private void getCarTeamData(String buId) {// 获取车队数据
        if (TextUtils.isEmpty(buId)) {
            return;
        }
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(InsuranceCarEditActivity.this,
                    Constants.GET_MOBILE_SAFE_CAR_TEAM_LIST_URL + Constants.token + "&buId=" + buId,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String response) {
                            disssProgressDialog();
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                String success = responseJson
                                        .optString("isSucc");
                                if (TextUtils.equals("true", success)) {// 请求成功
                                    parseCarTeamJsonData(responseJson);
                                    if (spinnerMap.get("sscd") == null || spinnerMap.get("sscd").size() < 1) {
                                        ToastUtils.showOnBottom("未获取到车队列表数据", InsuranceCarEditActivity.this);
                                        return;
                                    }
                                    spinnerEnum = SafeReportSpinnerEnum.CAR_SSCD;
                                    showSpinnerDialog(spinnerMap.get("sscd"));
                                } else {
                                    ToastUtils.showOnBottom(responseJson.optString("msg"), InsuranceCarEditActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String error) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Replaces the "sscd" list on each response, so the team dialog shows the teams of the
     * business unit queried last.
     */
    private void parseCarTeamJsonData(JSONObject responseJson) {
        LogUtils.i("筛选车队数据：" + responseJson.toString());
        JSONArray array = responseJson.optJSONArray("obj");
        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
        }.getType();
        List<InsuranceSpinnerItemData> dataList = new Gson().fromJson(array.toString(), type);
        spinnerMap.put("sscd", dataList);
    }
    /*************************************** 所属车队 end *******************************************/

    /*************************************** 车辆筛选 start *******************************************/
    private void getCarNumberData(String carBUId, String carTeamId) {// 获取车牌号数据
        LogUtils.i("选择bu：" + carBUId + ",选择车队id：" + carTeamId);
        if (TextUtils.isEmpty(carBUId)) {
            return;
        }
        if (TextUtils.isEmpty(carTeamId)) {
            return;
        }
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(InsuranceCarEditActivity.this,
                    Constants.GET_MOBILE_CAR_NUMBER_LIST_URL + Constants.token + "&buId=" +
                            carBUId + "&teamId=" + carTeamId,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String response) {
                            disssProgressDialog();
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                String success = responseJson
                                        .optString("isSucc");
                                if (TextUtils.equals("true", success)) {// 请求成功
                                    parseCarNumberJsonData(responseJson);
                                    if (spinnerMap.get("cphm") == null || spinnerMap.get("cphm").size() < 1) {
                                        ToastUtils.showOnBottom("未获取到车辆列表数据", InsuranceCarEditActivity.this);
                                        return;
                                    }
                                    spinnerEnum = SafeReportSpinnerEnum.CAR_CPHM;
                                    showSpinnerDialog(spinnerMap.get("cphm"));
                                } else {
                                    ToastUtils.showOnBottom(responseJson.optString("msg"), InsuranceCarEditActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String error) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    // 解析车牌号数据
    private void parseCarNumberJsonData(JSONObject responseJson) {
        LogUtils.i("筛选车队数据：" + responseJson.toString());
        JSONArray array = responseJson.optJSONArray("obj");
        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
        }.getType();
        List<InsuranceSpinnerItemData> dataList = new Gson().fromJson(array.toString(), type);
        spinnerMap.put("cphm", dataList);
    }

    /*************************************** 车辆筛选 end *******************************************/

    // 获取车辆信息
    private void getCarInfoData(String carNumber) {
        showProgressDialog("加载中...");
        try {
            Map<String, String> map = new HashMap<>();
            map.put("token", Constants.token);
            map.put("fieldName", "carNumber");
            map.put("fieldValue", carNumber);
            SafeNetRequest.netRequestByPost(InsuranceCarEditActivity.this, Constants.GET_CAR_INFO_BY_CAR_FIELD_URL,
                    map, new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String response) {
                            disssProgressDialog();
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                String success = responseJson
                                        .optString("isSucc");
                                if (TextUtils.equals("true", success)) {// 请求成功
                                    parseCarInfoJsonData(responseJson.optJSONObject("obj"));
                                } else {
                                    ToastUtils.showOnBottom(responseJson.optString("msg"), InsuranceCarEditActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String error) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Keeps the whole object for its carId at submit and refreshes seven read-only fields;
     * optString gives "" for absent keys. The dunWei and insuCompany fields keep their loaded
     * values. If the response has no "obj" object, the first call here throws and the caller shows
     * the error toast.
     */
    private void parseCarInfoJsonData(JSONObject carInfoJson) {
        LogUtils.i("获取车辆信息数据：" + carInfoJson.toString());
        carInfoJsonObject = carInfoJson;
        insurance_car_edit_clxz_et.setText(carInfoJson.optString("carProperty"));
        insurance_car_edit_fdjh_et.setText(carInfoJson.optString("engineId"));
        insurance_car_edit_clsbdm_et.setText(carInfoJson.optString("frameId"));
        insurance_car_edit_cllx_et.setText(carInfoJson.optString("carType"));
        insurance_car_edit_zcrq_et.setText(carInfoJson.optString("fristUseDate"));
        insurance_car_edit_xszcz_et.setText(carInfoJson.optString("carUser"));
        insurance_car_edit_hdzrs_et.setText(carInfoJson.optString("sits"));
    }

    /*************************************** 三责险 start *******************************************/
    private void getCarSpinnerData(final String key) {// 获取三责险等下拉数据
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(InsuranceCarEditActivity.this,
                    Constants.GET_CAR_DICT_INFO_URL + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String response) {
                            disssProgressDialog();
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                String success = responseJson
                                        .optString("isSucc");
                                if (TextUtils.equals("true", success)) {// 请求成功
                                    parseJsonData2(responseJson);
                                    if (TextUtils.equals("1", key)) {
                                        spinnerEnum = SafeReportSpinnerEnum.CAR_DSZZRXBE;
                                    } else if (TextUtils.equals("2", key)) {
                                        spinnerEnum = SafeReportSpinnerEnum.CAR_JSYZRXBE;
                                    } else if (TextUtils.equals("3", key)) {
                                        spinnerEnum = SafeReportSpinnerEnum.CAR_CKZRXBE;
                                    }
                                    // spinnerEnum is set again just before showing, because
                                    // another tap may have changed it while the request was
                                    // running.
                                    showSpinnerDialog(spinnerMap.get(key));
                                } else {
                                    ToastUtils.showOnBottom(responseJson.optString("msg"), InsuranceCarEditActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                            }
                        }

                        @Override
                        public void onRequestError(String error) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", InsuranceCarEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Each dictionary category becomes a spinnerMap entry named by its cateName, with its "list"
     * string deserialised by Gson. Categories with the same name overwrite each other in response
     * order.
     */
    private void parseJsonData2(JSONObject responseJson) {
        LogUtils.i("上报所有下拉数据：" + responseJson.toString());
        JSONArray array = responseJson.optJSONArray("obj");
        for (int i = 0; i < array.length(); i++) {
            JSONObject obj = array.optJSONObject(i);
            String key = obj.optString("cateName");
            Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
            }.getType();
            List<InsuranceSpinnerItemData> dataList = new Gson().fromJson(obj.optString("list"), type);
            spinnerMap.put(key, dataList);
        }
    }
    /*************************************** 三责险 end *******************************************/

    // 展开关闭
    private void openOrClose(View view) {
        if (view.getId() == R.id.insurance_car_detail_jbxx_title_layout
                || view.getId() == R.id.insurance_car_detail_jbxx_ic) {// 基本信息
            if (isJBMSOpen) {
                float startY = insurance_car_detail_jbxx_layout.getY();
                float height = insurance_car_detail_jbxx_layout.getHeight();
                jbxxCloseAnim = ObjectAnimator.ofFloat(insurance_car_detail_jbxx_layout, "scaleY", 1.0f, 0.0f, startY + height, startY).setDuration(500);
                jbxxCloseAnim.start();

                insurance_car_detail_jbxx_layout.setVisibility(View.GONE);
                insurance_car_detail_jbxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                isJBMSOpen = false;
            } else {
                if (jbxxCloseAnim != null) {
                    jbxxCloseAnim.cancel();
                }
                ObjectAnimator.ofFloat(insurance_car_detail_jbxx_layout, "scaleY", 0.0f, 1.0f).start();
                insurance_car_detail_jbxx_layout.setVisibility(View.VISIBLE);
                insurance_car_detail_jbxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                isJBMSOpen = true;
            }
        } else if (view.getId() == R.id.insurance_car_detail_jqxxx_title_layout
                || view.getId() == R.id.insurance_car_detail_jqxxx_ic) {// 交强险
            // The other three sections collapse over 500 ms, expand with the default duration, and
            // keep no animator reference.
            if (isJQXXXOpen) {
                ObjectAnimator.ofFloat(insurance_car_detail_jqxxx_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
                insurance_car_detail_jqxxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                insurance_car_detail_jqxxx_layout.setVisibility(View.GONE);
                isJQXXXOpen = false;
            } else {
                insurance_car_detail_jqxxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(insurance_car_detail_jqxxx_layout, "scaleY", 0.0f, 1.0f).start();
                insurance_car_detail_jqxxx_layout.setVisibility(View.VISIBLE);
                isJQXXXOpen = true;
            }
        } else if (view.getId() == R.id.insurance_car_detail_syxxx_title_layout
                || view.getId() == R.id.insurance_car_detail_syxxx_ic) {// 商业险
            if (isSYXXXOpen) {
                ObjectAnimator.ofFloat(insurance_car_detail_syxxx_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
                insurance_car_detail_syxxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                insurance_car_detail_syxxx_layout.setVisibility(View.GONE);
                isSYXXXOpen = false;
            } else {
                insurance_car_detail_syxxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(insurance_car_detail_syxxx_layout, "scaleY", 0.0f, 1.0f).start();
                insurance_car_detail_syxxx_layout.setVisibility(View.VISIBLE);
                isSYXXXOpen = true;
            }
        } else if (view.getId() == R.id.insurance_car_detail_fpxx_title_layout
                || view.getId() == R.id.insurance_car_detail_fpxx_ic) {// 发票信息
            if (isFPXXOpen) {
                ObjectAnimator.ofFloat(insurance_car_detail_fpxx_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
                insurance_car_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                insurance_car_detail_fpxx_layout.setVisibility(View.GONE);
                isFPXXOpen = false;
            } else {
                insurance_car_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(insurance_car_detail_fpxx_layout, "scaleY", 0.0f, 1.0f).start();
                insurance_car_detail_fpxx_layout.setVisibility(View.VISIBLE);
                isFPXXOpen = true;
            }
        }
    }

    /**
     * Title bars and arrow buttons of all four sections share this listener; other ids fall
     * through and are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.insurance_car_detail_fpxx_title_layout:// 发票信息
            case R.id.insurance_car_detail_jbxx_title_layout:// 基本信息
            case R.id.insurance_car_detail_jqxxx_title_layout:// 交强险
            case R.id.insurance_car_detail_syxxx_title_layout:// 商业险
            case R.id.insurance_car_detail_fpxx_ic:
            case R.id.insurance_car_detail_jbxx_ic:
            case R.id.insurance_car_detail_jqxxx_ic:
            case R.id.insurance_car_detail_syxxx_ic:
                openOrClose(v);
                break;
            default:
                break;
        }
    }

    /**
     * Returns false, after showing a toast, for the first listed key that is present in
     * editDataMap with a null or empty value, such as a red field the user cleared, or when the
     * underwriter field is empty. Keys never touched pass.
     */
    private boolean checkData() {
        if (editDataMap != null) {
            if (editDataMap.containsKey("handleType") && TextUtils.isEmpty(editDataMap.get("handleType"))) {
                ToastUtils.showOnBottom("请选择操作类型", this);
                return false;
            }
            if (editDataMap.containsKey("carNumber") && TextUtils.isEmpty(editDataMap.get("carNumber"))) {
                ToastUtils.showOnBottom("请选择车辆编号", this);
                return false;
            }
            // Unlike the other checks, this one reads the field text directly, so it applies even
            // when the underwriter field was never edited.
            if (TextUtils.isEmpty(insurance_car_edit_cbdw_et.getText())) {
                ToastUtils.showOnBottom("请输入承保单位", this);
                return false;
            }
            if (editDataMap.containsKey("invoiceHead") && TextUtils.isEmpty(editDataMap.get("invoiceHead"))) {
                ToastUtils.showOnBottom("请输入发票抬头", this);
                return false;
            }
            if (editDataMap.containsKey("invoiceRecv") && TextUtils.isEmpty(editDataMap.get("invoiceRecv"))) {
                ToastUtils.showOnBottom("请输入发票接收人姓名", this);
                return false;
            }
            if (editDataMap.containsKey("invoiceTel") && TextUtils.isEmpty(editDataMap.get("invoiceTel"))) {
                ToastUtils.showOnBottom("请输入发票接收人座机", this);
                return false;
            }
            if (editDataMap.containsKey("invoicePhone") && TextUtils.isEmpty(editDataMap.get("invoicePhone"))) {
                ToastUtils.showOnBottom("请输入发票接收人手机", this);
                return false;
            }
            if (editDataMap.containsKey("invoiceAddr") && TextUtils.isEmpty(editDataMap.get("invoiceAddr"))) {
                ToastUtils.showOnBottom("请输入发票接收人地址", this);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the parameters in layers, each overriding the last: the token, every loaded row
     * including hidden ones, then editDataMap, then the two day counts, carId if a car was looked
     * up, and finally the underwriter text. On success it posts SafeDetailEditResult on the
     * default EventBus and finishes the screen.
     */
    protected void submitFault() {
        try {
            showProgressDialog("加载中...");
            Map<String, String> param = new HashMap<>();
            param.put("token", Constants.token);
            if (detailDataMap != null) {
                for (String key : detailDataMap.keySet()) {
                    List<SafeDetailItemData> dataList = (List<SafeDetailItemData>) detailDataMap.get(key);
                    for (SafeDetailItemData data : dataList) {
                        // Null or empty loaded values are sent as "".
                        param.put(data.getId(), TextUtils.isEmpty(data.getValue()) ? "" : data.getValue());
                    }
                }
            }
            LogUtils.i("editDataMap.size()=" + editDataMap.size());
            // Recorded edits override the loaded values here; this is where the null teamId and
            // carNumber left by a business unit change become "".
            for (String key : editDataMap.keySet()) {
                param.put(key, TextUtils.isEmpty(editDataMap.get(key)) ? "" : editDataMap.get(key));
                LogUtils.i("key=" + key + ";value=" + editDataMap.get(key));
            }
            // Day counts are recomputed from the millisecond fields rather than read from the
            // shown text, and sent as 0 when either end is unset. With ends 86,400,000 ms apart,
            // mustDays is 2.
            param.put("mustDays", String.valueOf(endSelectDateLong != 0 && startSelectDateLong != 0 ?
                    (int) ((endSelectDateLong - startSelectDateLong) / 1000 / 60 / 60 / 24 + 1) : 0));
            param.put("businessDays", String.valueOf(syxEndSelectDateLong != 0 && syxStartSelectDateLong != 0 ?
                    (int) ((syxEndSelectDateLong - syxStartSelectDateLong) / 1000 / 60 / 60 / 24 + 1) : 0));
            if (carInfoJsonObject != null) {
                LogUtils.i("车辆信息：" + carInfoJsonObject.toString());
                param.put("carId", carInfoJsonObject.optString("carId"));
            }
            // Set last, so the text in the form wins over both the loaded and the recorded value.
            param.put("insuCompany", insurance_car_edit_cbdw_et.getText().toString());
            SafeNetRequest.netRequestByPost(this,
                    Constants.SAVE_MOBILE_SAFE_CAR_URL, param,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestError(String error) {
                            disssProgressDialog();
                            LogUtils.e(error);
                            ToastUtils.showOnBottom("提交数据出错",
                                    InsuranceCarEditActivity.this);
                        }

                        @Override
                        public void onRequestSuccess(String response) {
                            disssProgressDialog();
                            try {
                                JSONObject responseJson = new JSONObject(response);
                                if (TextUtils.equals("true", responseJson
                                        .optString("isSucc"))) {// 操作成功
                                    ToastUtils.showOnBottom("提交成功",
                                            InsuranceCarEditActivity.this);
                                    // The event is posted before finishing, so any EventBus
                                    // subscriber hears of the saved edit; its arguments are fixed.
                                    EventBus.getDefault().post(new SafeDetailEditResult(true, 2));
                                    InsuranceCarEditActivity.this.finish();
                                } else {// 操作失败
                                    ToastUtils.showOnBottom(
                                            responseJson.optString("msg"),
                                            InsuranceCarEditActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("解析数据出错", InsuranceCarEditActivity.this);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    // 初始化动画
    private void initAnim() {
        mTransition = new LayoutTransition();

        ObjectAnimator appearAnimator = ObjectAnimator.ofFloat(null,
                "scaleY", 0.0f, 1.0f)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        appearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                // scaleY is reset to 1 at the end, so a view that was shrunk is full size the next
                // time it is shown.
                View target = (View) ((ObjectAnimator) anim).getTarget();
                target.setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, appearAnimator);

        ObjectAnimator disappearAnimator = ObjectAnimator.ofFloat(null,
                "scaleY", 1.0f, 0.0f)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        disappearAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                View target = (View) ((ObjectAnimator) anim).getTarget();
                target.setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearAnimator);
    }

    /**
     * Hides the keyboard using the decor view's window token. peekDecorView returns null before
     * the window has a decor, and then nothing is done.
     */
    private void hideSoftInput() {
        View view = InsuranceCarEditActivity.this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) InsuranceCarEditActivity.this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    view.getWindowToken(), 0);
        }
    }

    // 改变展示界面的状态
    private void changeViewContent(SafePageViewContentEnum currentState) {
        switch (currentState) {
            case SUCCESS:// 成功
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_car_detail_content_layout.setVisibility(View.VISIBLE);
                break;
            case ERROR:// 加载出错
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                insurance_car_detail_content_layout.setVisibility(View.GONE);
                break;
            case EMPTY:// 加载内容为空
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_car_detail_content_layout.setVisibility(View.GONE);
                break;
            case LOADING:// 正在加载
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                insurance_car_detail_content_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
