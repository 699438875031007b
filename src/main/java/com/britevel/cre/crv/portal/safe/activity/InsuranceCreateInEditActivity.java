/*
 * Builds an edit form for an insurance record from the detail sections passed in the starting
 * Intent, lets the user change fields, keeps premium and commission figures in step with the
 * amounts typed, and posts the merged result to the server. initView reads the detail data, wires
 * the section headers and the submit button, then has showView turn each known section into rows
 * through showInfoView, which also stores the row views and starting numbers that later steps
 * share. Select rows load their option lists (BU, company, third-party limit) over the network and
 * cache them in spinnerMap, and every change is recorded in editDataMap, keyed by item id. The
 * premium formulas need a rate entry fetched for the start date's year and matched to the BU held
 * in oldBUId, and submitFault recomputes the same figures from the shared float fields, so
 * showView must run before the first rate lookup and before any submit.
 */
package com.britevel.cre.crv.portal.safe.activity;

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
import android.view.View;
import android.view.ViewGroup;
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
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpecialRateItemData;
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
 * 描述:建设期间新建和编辑界面
 */

public class InsuranceCreateInEditActivity extends SafeBaseActivity implements View.OnClickListener {

    //编辑页面布局
    private ScrollView insurance_detail_content_layout;
    //项目费用相关
    private LinearLayout insurance_detail_xmfyxg_content_layout;
    //发票信息
    private LinearLayout insurance_detail_fpxx_content_layout;
    //标题栏
    private RelativeLayout insurance_detail_jbms_title_layout, insurance_detail_xmfyxg_title_layout, insurance_detail_fpxx_title_layout;
    //展开收起图标
    private ImageButton insurance_detail_jbms_ic, insurance_detail_xmfyxg_ic, insurance_detail_fpxx_ic;
    //编辑内容展示布局
    private LinearLayout insurance_detail_jbms_layout, insurance_detail_xmfyxg_layout, insurance_detail_fpxx_layout;
    //数据
    private LinkedHashMap<String, Object> detailDataMap;
    //显示加载中
    private ImageView loadingView;
    //显示错误布局
    private View errorPage;
    //刷新按钮
    private ImageButton html_error_refresh;
    //组织机构代码
    private TextView orgcode_et;

    //选择开始结束日期控件
    private DatePickerDialog dateDialog;

    //开始结束日期
    private long startSelectDateLong = 0, endSelectDateLong = 0;
    //选择开始结束日期类型，1开始日期，2结束日期
    private int timeTag = 1;
    //过渡样式
    private LayoutTransition mTransition;
    /**
     * Kept between calls so that expanding the basic description section can cancel a collapse
     * that is still running.
     */
    private ObjectAnimator jbmsCloseAnim;
    //当前下拉框的key
    private String key;
    //存储所有下拉选项
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;

    //是否显示基本描述
    private boolean isJBMSOpen = true;
    //是否显示项目费用相关
    private boolean isXMFYXGOpen = false;
    //是否显示发票信息
    private boolean isFPXXOpen = false;

    //下拉选择弹框
    private InsuranceSafeReportChooseDialog chooseDialog;
    //数据以及结果
    private SafeDetailData detailData;
    //当前下拉选择的类型
    private SafeReportSpinnerEnum spinnerEnum;

    //存储修改过的数据
    private Map<String, String> editDataMap = new HashMap<>();
    //公司名称
    private EditText company_et;
    //第三者责任限额
    private EditText thirdBe_et;
    //附加险，其他险种行
    private LinearLayout qtxeLayout;

    //当前选中的BU id
    private String oldBUId;

    //赔付限额控制的输入框
    private EditText amount_construct_et, amount_accident_et;
    /**
     * Read-only result views taken from the rows with matching ids; the watcher writes the
     * computed premiums and the total into them, and the total is itself read back from the two
     * premium views' text. A field stays null if its row is absent from the data.
     */
    private TextView premium_construct_et, premium_accident_et, premium_total_et;
    /**
     * Commission views written by the watcher: the two premiums times rate0 and rate8 percent,
     * truncated to two decimals.
     */
    private TextView commission1, commission2;
    //其他险额
    private EditText qitaBe1;
    //超额保费
    private EditText superPremium;
    //建安工一切险-投保保额
    private float jagyqxbe;
    //建安工团体意外险-投保保额
    private float jagtyxbe;
    //施工面积
    private float sgmj;
    //预算总造价
    private float yszzj;

    //第三者责任限额的值
    private String thirdBe;

    //项目费用修改里面的输入框
    private EditText project_cost_et;

    //特殊费率实际数据
    private List<InsuranceSpecialRateItemData> specialRateItemDatas;
    /**
     * Rate entry for the current BU and start year, picked from specialRateItemDatas by buid. Null
     * means not looked up yet or no match; the live calculation is then skipped, and the submit
     * button fetches rates before submitting.
     */
    private InsuranceSpecialRateItemData rateItemData = null;

    /**
     * Extra premium added on top of the accident premium; seeded from the superPremium row,
     * updated by its watcher, and reset to 0 when that field is cleared.
     */
    private float superPre = 0;

    /**
     * Builds the whole screen once from the detail_data extra; without it, or without its section
     * map, the activity shows a toast and finishes before any view is looked up.
     */
    @Override
    protected void initView() {

        setContentView(R.layout.insurance_create_in_detail_layout);
        initTitleBar();
        setMidTxt("建设期间险编辑");
        detailData = (SafeDetailData) getIntent().getSerializableExtra("detail_data");
        if (detailData != null && detailData.getDetailDataMap() != null) {
            detailDataMap = detailData.getDetailDataMap();
        } else {
            ToastUtils.showOnBottom("未获取到数据", InsuranceCreateInEditActivity.this);
            finish();
            return;
        }

        loadingView = (ImageView) $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The refresh button only switches the page to its loading state; no request is
                // started here.
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });

        insurance_detail_content_layout = (ScrollView) $(R.id.insurance_detail_content_layout);

        insurance_detail_xmfyxg_content_layout = (LinearLayout) $(R.id.insurance_detail_xmfyxg_content_layout);
        insurance_detail_fpxx_content_layout = (LinearLayout) $(R.id.insurance_detail_fpxx_content_layout);

        insurance_detail_jbms_layout = (LinearLayout) $(R.id.insurance_detail_jbms_layout);
        insurance_detail_jbms_layout.setLayoutTransition(mTransition);

        insurance_detail_xmfyxg_layout = (LinearLayout) $(R.id.insurance_detail_xmfyxg_layout);
        insurance_detail_xmfyxg_layout.setLayoutTransition(mTransition);

        insurance_detail_fpxx_layout = (LinearLayout) $(R.id.insurance_detail_fpxx_layout);
        insurance_detail_fpxx_layout.setLayoutTransition(mTransition);

        insurance_detail_jbms_title_layout = (RelativeLayout) $(R.id.insurance_detail_jbms_title_layout);
        insurance_detail_xmfyxg_title_layout = (RelativeLayout) $(R.id.insurance_detail_xmfyxg_title_layout);
        insurance_detail_fpxx_title_layout = (RelativeLayout) $(R.id.insurance_detail_fpxx_title_layout);
        // Header and icon taps share this activity's onClick, which toggles the matching section.
        insurance_detail_jbms_title_layout.setOnClickListener(this);
        insurance_detail_xmfyxg_title_layout.setOnClickListener(this);
        insurance_detail_fpxx_title_layout.setOnClickListener(this);

        insurance_detail_jbms_ic = (ImageButton) $(R.id.insurance_detail_jbms_ic);
        insurance_detail_xmfyxg_ic = (ImageButton) $(R.id.insurance_detail_xmfyxg_ic);
        insurance_detail_fpxx_ic = (ImageButton) $(R.id.insurance_detail_fpxx_ic);
        insurance_detail_jbms_ic.setOnClickListener(this);
        insurance_detail_xmfyxg_ic.setOnClickListener(this);
        insurance_detail_fpxx_ic.setOnClickListener(this);

        // The button is relabelled to submit; its handler makes sure a rate entry is matched
        // before submitFault runs.
        Button insurance_detail_update_btn = (Button) $(R.id.insurance_detail_update_btn);
        insurance_detail_update_btn.setText("提交");
        insurance_detail_update_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rateItemData == null) {
                    // With no matched rate entry yet, rates are fetched in submit mode first; that
                    // call opens the progress dialog itself and calls submitFault once the
                    // response has been matched against oldBUId. The year is the first four
                    // characters of the formatted start date.
                    getSpecialRateData(true, DateTimePicker.formatDate2(startSelectDateLong).substring(0, 4));
                } else {
                    // A rate entry is already in hand, so the form is submitted at once;
                    // submitFault closes this dialog on each early stop and in both network
                    // callbacks.
                    showProgressDialog("加载中...");
                    submitFault();
                }
            }
        });

        // One date dialog is shared by every date row; each row's click handler replaces its
        // listener, so the listener set below is in effect only until a date row is first tapped.
        dateDialog = new DatePickerDialog(InsuranceCreateInEditActivity.this, System.currentTimeMillis());


        dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date_time) {
                LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date_time));
                // timeTag chooses whether the picked time becomes the start or the end date; a
                // pick that fails the order check is dropped with a toast and leaves both stored
                // dates unchanged.
                if (timeTag == 1) {
                    if (endSelectDateLong != 0) {
                        if (endSelectDateLong > date_time) {
                            ToastUtils.showOnBottom("开始时间不能晚于结束时间", InsuranceCreateInEditActivity.this);
                            return;
                        } else {
                            startSelectDateLong = date_time;
                        }
                    } else {
                        startSelectDateLong = date_time;
                    }
                    getSpecialRateData(true, DateTimePicker.formatDate2(startSelectDateLong).substring(0, 4));

                } else {
                    if (startSelectDateLong != 0) {
                        if (startSelectDateLong > date_time) {
                            ToastUtils.showOnBottom("结束时间不能早于开始时间", InsuranceCreateInEditActivity.this);
                            return;
                        } else {
                            endSelectDateLong = date_time;
                        }
                    } else {
                        endSelectDateLong = date_time;
                    }
                }
            }
        });

        // BU options live in the shared Constants.buList once loaded, so a non-empty list is
        // reused and only a null or empty one triggers a request.
        if (Constants.buList != null && Constants.buList.size() != 0) {
            if (spinnerMap == null) {
                spinnerMap = new HashMap<>();
            }
            // Only the bu entry is filled at startup; the company and limit lists are fetched when
            // their rows are tapped.
            spinnerMap.put("bu", Constants.buList);
        } else {
            getBUData(false);
        }
        // showView must run before the lookup below: it fills startSelectDateLong from the
        // startdate row and oldBUId from the buId row, and these give the rate year and the BU to
        // match.
        showView();

        // Silent lookup with isSubmit false: no progress dialog and no submit, it only sets
        // rateItemData so the live premium calculation works while the user edits.
        getSpecialRateData(false, DateTimePicker.formatDate2(startSelectDateLong).substring(0, 4));
    }

    /**
     * Walks the sections in the map's insertion order and builds rows only for the three section
     * titles it checks for; any other key is ignored. The flags differ per section: the first
     * section shows select rows by their display text with the narrower label, the cost section
     * uses item values with the wider label, and the invoice section uses values with the narrower
     * label.
     */
    private void showView() {

        for (String key : detailDataMap.keySet()) {
            if (TextUtils.equals(key, "基本描述")) {
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), insurance_detail_jbms_layout, false, false);
            } else if (TextUtils.equals(key, "项目费用相关")) {
                // The cost and invoice containers are made visible only when their sections are
                // present in the data.
                insurance_detail_xmfyxg_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), insurance_detail_xmfyxg_layout, true, true);
            } else if (TextUtils.equals(key, "发票信息")) {
                insurance_detail_fpxx_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), insurance_detail_fpxx_layout, true, false);
            }
        }
    }

    /**
     * 将详情数据展示
     */
    private void showInfoView(ArrayList<SafeDetailItemData> list, LinearLayout layout, boolean isUse, boolean isNoName) {

        // Builds one row per item into the given layout, a label plus one of three value views.
        // Editable select and date items get a read-only EditText that opens a picker, other
        // editable items get a typed EditText whose watcher recomputes premiums, and read-only
        // items, along with the four computed ids even when marked editable, get a plain TextView.
        // Along the way it stores the views and starting numbers that the pickers, the watcher and
        // submitFault read later.
        for (final SafeDetailItemData data : list) {
            // Hidden items get no row but stay in detailDataMap, so submitFault still sends their
            // values.
            if (TextUtils.equals("hidden", data.getType())) {
                continue;
            }

            int extXY = (int) getResources().getDimension(R.dimen.w_h_10);
            LinearLayout item = new LinearLayout(InsuranceCreateInEditActivity.this);
            item.setBackgroundColor(Color.parseColor("#ffffff"));
            item.setPadding(0, extXY, 0, extXY);
            item.setGravity(Gravity.CENTER_VERTICAL);

            TextView label = new TextView(InsuranceCreateInEditActivity.this);
            label.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            label.setTextColor(Color.parseColor("#000000"));
            label.setTextSize(16);
            label.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            label.setText(data.getName());

            // Label width is the w_h_180 dimension when isNoName is true and w_h_150 otherwise;
            // the value view takes the rest of the row.
            LinearLayout.LayoutParams keyParams = new LinearLayout.LayoutParams(isNoName ? (int) getResources().getDimension(R.dimen.w_h_180) : (int) getResources().getDimension(R.dimen.w_h_150), ViewGroup.LayoutParams.WRAP_CONTENT);

            item.addView(label, keyParams);

            // The two premium and two commission ids are excluded here so they always land in the
            // read-only branch, where only the watcher writes them and the user cannot type over
            // them.
            if (data.isCanEdit()
                    && !TextUtils.equals("premium_construct", data.getId())
                    && !TextUtils.equals("premium_accident", data.getId())
                    && !TextUtils.equals("commission1", data.getId())
                    && !TextUtils.equals("commission2", data.getId())) {
                if (TextUtils.equals("select", data.getType()) || TextUtils.equals("date", data.getType())) {

                    final EditText value = new EditText(InsuranceCreateInEditActivity.this);

                    // Org code and the two dates always show the stored value; other select rows
                    // show the value only in sections built with isUse true and the display text
                    // otherwise, because the dialogs store an option's value but display its text.
                    if (TextUtils.equals("orgCode", data.getId())
                            || TextUtils.equals("startdate", data.getId())
                            || TextUtils.equals("enddate", data.getId())
                            || isUse) {
                        value.setText(data.getValue());
                    } else {
                        value.setText(data.getText());
                    }
                    value.setHint("请选择");
                    value.setTextColor(Color.parseColor("#313131"));
                    value.setTextSize(16);
                    value.setBackgroundColor(Color.TRANSPARENT);
                    // Focus and input are turned off so the field cannot be typed into; a tap
                    // reaches the click listener below instead of opening the keyboard.
                    value.setFocusable(false);
                    value.setFocusableInTouchMode(false);
                    value.setInputType(InputType.TYPE_NULL);

                    // Keeps the views and starting values later steps depend on: company_et and
                    // thirdBe_et are filled from the dialogs, oldBUId seeds the company and limit
                    // lookups and the rate match, and the two dates seed the rate year and the day
                    // count. The buId row's own view is not kept; only the generic dialog writes
                    // to it.
                    if (TextUtils.equals(data.getId(), "companyId")) {
                        company_et = value;
                    } else if (TextUtils.equals(data.getId(), "buId")) {
                        oldBUId = data.getValue();
                    } else if (TextUtils.equals(data.getId(), "thirdBe")) {
                        thirdBe = data.getValue();
                        thirdBe_et = value;
                    } else if (TextUtils.equals("startdate", data.getId())) {
                        // The stored date is parsed with the yyyy-MM-dd pattern and kept as epoch
                        // milliseconds.
                        startSelectDateLong = DateUtils.string2Date(data.getValue(), "yyyy-MM-dd").getTime();
                    } else if (TextUtils.equals("enddate", data.getId())) {
                        endSelectDateLong = DateUtils.string2Date(data.getValue(), "yyyy-MM-dd").getTime();
                    } else if (TextUtils.equals("superPremium", data.getId())) {
                        // Float.valueOf throws NumberFormatException for an empty or non-numeric
                        // value.
                        superPre = Float.valueOf(data.getValue());
                        superPremium = value;
                    } else if (TextUtils.equals("qitaBe1", data.getId())) {
                        qitaBe1 = value;
                    }

                    Drawable selectIc = getResources().getDrawable(R.drawable.safe_spinner_ic);
                    selectIc.setBounds(0, 0, selectIc.getMinimumWidth(), selectIc.getMinimumHeight());
                    value.setCompoundDrawables(null, null, selectIc, null);
                    value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    value.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // The keyboard is hidden first because a typed field may still hold
                            // focus when a picker dialog opens.
                            hideSoftInput();

                            if (TextUtils.equals("date", data.getType())) {
                                // Each tap installs a listener bound to this row's view and item,
                                // replacing whatever listener the shared dialog had, so the pick
                                // lands in the row that was tapped.
                                dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog, long date_time) {
                                        LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date_time));
                                        value.setText(DateTimePicker.formatDate2(date_time));

                                        // The formatted date is recorded as an edit, so on submit
                                        // it replaces the loaded value under this item's id.
                                        editDataMap.put(data.getId(), DateTimePicker.formatDate2(date_time));

                                        // A new start date can mean a new rate year, so rates are
                                        // reloaded silently and rateItemData re-matched; the end
                                        // date only affects the day count sent on submit.
                                        if (TextUtils.equals("startdate", data.getId())) {
                                            startSelectDateLong = date_time;
                                            getSpecialRateData(false, DateTimePicker.formatDate2(startSelectDateLong).substring(0, 4));
                                        } else if (TextUtils.equals("enddate", data.getId())) {
                                            endSelectDateLong = date_time;
                                        }
                                    }
                                });
                                dateDialog.show(0);
                            } else {
                                // key names the spinnerMap entry the generic dialog below reads.
                                // BU uses the list loaded at startup; the company and limit lists
                                // depend on the BU, so those branches fetch or reuse their own
                                // list and return before the generic dialog. A BU picked in this
                                // session, held in editDataMap, is used in preference to oldBUId.
                                if (TextUtils.equals(data.getId(), "buId")) {
                                    key = "bu";
                                } else if (TextUtils.equals(data.getId(), "companyId")) {
                                    key = "companyId";
                                    spinnerEnum = SafeReportSpinnerEnum.COMPANY;
                                    if (editDataMap.containsKey("buId")) {
                                        getCompanyData(editDataMap.get("buId"));
                                    } else {
                                        getCompanyData(oldBUId);
                                    }
                                    return;
                                } else if (TextUtils.equals(data.getId(), "thirdBe")) {
                                    key = "dszzrxe";
                                    spinnerEnum = SafeReportSpinnerEnum.DSZZRXE;
                                    if (editDataMap.containsKey("buId")) {
                                        getDSZZRXEData(editDataMap.get("buId"));
                                    } else {
                                        getDSZZRXEData(oldBUId);
                                    }
                                    return;
                                }
                                // The list must be non-empty; if the BU request failed or returned
                                // nothing, a toast is shown instead of an empty dialog.
                                if (spinnerMap == null || spinnerMap.get(key) == null || spinnerMap.get(key).size() < 1) {
                                    ToastUtils.showOnBottom("未获取到数据", InsuranceCreateInEditActivity.this);
                                } else {
                                    // A fresh dialog is built per tap; its listener reads
                                    // spinnerMap by the same key, so the index maps to the list
                                    // that was shown.
                                    new InsuranceSafeReportChooseDialog(InsuranceCreateInEditActivity.this, spinnerMap.get(key),
                                            new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                @Override
                                                public void onReportDialogItemClick(int index, String id) {
                                                    LogUtils.i("onReportDialogItemClick");
                                                    String text = spinnerMap.get(key).get(index).getText();
                                                    value.setText(text);
                                                    // The option's value, not its text, is what gets
                                                    // submitted under this item's id.
                                                    editDataMap.put(data.getId(), spinnerMap.get(key).get(index).getValue());

                                                    if (TextUtils.equals(key, "bu")) {
                                                        // Switching to another BU clears everything tied to
                                                        // the old one: the company and org code fields and
                                                        // edits are emptied, the cached company list is
                                                        // dropped so the next company tap fetches the new
                                                        // BU's list, and rateItemData is cleared so the live
                                                        // premium calculation pauses. Picking the same BU
                                                        // again keeps all of these.
                                                        if (!TextUtils.equals(oldBUId, spinnerMap.get(key).get(index).getValue())) {
                                                            company_et.setText("");
                                                            orgcode_et.setText("");
                                                            editDataMap.remove("companyId");
                                                            editDataMap.remove("orgCode");
                                                            spinnerMap.remove("company");
                                                            rateItemData = null;
                                                        }
                                                        // oldBUId moves to the new BU; the rates are looked up
                                                        // again for it before the next submit.
                                                        oldBUId = spinnerMap.get(key).get(index).getValue();
                                                    }
                                                }
                                            }).show();
                                }
                            }
                        }
                    });
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    valueParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    item.addView(value, valueParams);
                } else {
                    // Typed field: it starts from the stored value and records each change as an
                    // edit.
                    final EditText value = new EditText(InsuranceCreateInEditActivity.this);
                    value.setText(data.getValue());
                    value.setHint("请输入");
                    value.setTextColor(Color.parseColor("#313131"));
                    value.setTextSize(16);
                    value.setBackgroundColor(Color.TRANSPARENT);

                    // number items take digits and a decimal point on a single line; other types
                    // take free text.
                    if (TextUtils.equals(data.getType(), "number")) {
                        value.setSingleLine();
                        value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }

                    value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);

                    //初始化参与保费计算的金额
                    if (TextUtils.equals(data.getId(), "amount_construct")) {
                        // Seeds the four amounts the formulas use from the loaded values, so a
                        // submit without typing still computes from the stored figures. An empty
                        // value counts as 0; a non-numeric one makes parseFloat throw.
                        jagyqxbe = Float.parseFloat(TextUtils.isEmpty(data.getValue()) ? "0" : data.getValue());
                    } else if (TextUtils.equals(data.getId(), "amount_accident")) {
                        jagtyxbe = Float.parseFloat(TextUtils.isEmpty(data.getValue()) ? "0" : data.getValue());
                    } else if (TextUtils.equals(data.getId(), "project_area")) {
                        sgmj = Float.parseFloat(TextUtils.isEmpty(data.getValue()) ? "0" : data.getValue());
                    } else if (TextUtils.equals(data.getId(), "project_cost")) {
                        yszzj = Float.parseFloat(TextUtils.isEmpty(data.getValue()) ? "0" : data.getValue());
                    }

                    // The watcher is added after setText above, so filling in the loaded value
                    // neither records an edit nor triggers a recalculation.
                    value.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                            try {
                                // Each change is recorded before any parsing, clearing the field
                                // included; an empty string is later sent as an empty parameter.
                                editDataMap.put(data.getId(), s.toString());

                                // Recalculation runs only for non-empty text, except for
                                // superPremium, where clearing the field resets superPre to 0.
                                // Clearing any of the other four amounts leaves its last parsed
                                // value in place.
                                if (!TextUtils.isEmpty(s.toString()) || TextUtils.equals(data.getId(), "superPremium")) {
                                    if (TextUtils.equals(data.getId(), "amount_construct")
                                            || TextUtils.equals(data.getId(), "amount_accident")
                                            || TextUtils.equals(data.getId(), "project_area")
                                            || TextUtils.equals(data.getId(), "project_cost")
                                            || TextUtils.equals(data.getId(), "superPremium")) {

                                        // Only the field that changed is reparsed; the other
                                        // amounts keep their last values.
                                        if (TextUtils.equals(data.getId(), "amount_construct")) {
                                            jagyqxbe = Float.parseFloat(TextUtils.isEmpty(s.toString()) ? "0" : s.toString());
                                        } else if (TextUtils.equals(data.getId(), "amount_accident")) {
                                            jagtyxbe = Float.parseFloat(TextUtils.isEmpty(s.toString()) ? "0" : s.toString());
                                        } else if (TextUtils.equals(data.getId(), "project_area")) {
                                            sgmj = Float.parseFloat(TextUtils.isEmpty(s.toString()) ? "0" : s.toString());
                                        } else if (TextUtils.equals(data.getId(), "project_cost")) {
                                            yszzj = Float.parseFloat(TextUtils.isEmpty(s.toString()) ? "0" : s.toString());
                                        } else if (TextUtils.equals(data.getId(), "superPremium")) {
                                            superPre = Float.parseFloat(TextUtils.isEmpty(s.toString()) ? "0" : s.toString());
                                        }

                                        // Without a matched rate entry only the total below is
                                        // refreshed, from whatever premium texts are already
                                        // shown.
                                        if (rateItemData != null) {

                                            float premiumConstruct;

                                            // Construction premium, with the same rule as in
                                            // submitFault, which the two must keep in step: for BU
                                            // ids 11 and 20 both terms scale with the insured
                                            // amount, rate1 plus rate5 when thirdBe is -1 and
                                            // rate1 plus rate2 otherwise, all in percent; for
                                            // other BUs rate2 is added as a flat amount. Example:
                                            // amount 1,000,000 with rate1 0.2 and rate2 0.05 gives
                                            // 2000 + 500 = 2500, while rate2 300 under the last
                                            // rule gives 2000 + 300 = 2300.
                                            if (TextUtils.equals("11", oldBUId) || TextUtils.equals("20", oldBUId)) {

                                                if (TextUtils.equals("-1", thirdBe)) {
                                                    premiumConstruct = jagyqxbe * rateItemData.getRate1() / 100 + jagyqxbe * rateItemData.getRate5() / 100;
                                                } else {
                                                    premiumConstruct = jagyqxbe * rateItemData.getRate1() / 100 + jagyqxbe * rateItemData.getRate2() / 100;
                                                }
                                            } else {
                                                premiumConstruct = jagyqxbe * rateItemData.getRate1() / 100 + rateItemData.getRate2();
                                            }
                                            // Rounded to cents by multiplying by 100, Math.round
                                            // and dividing by 100f: 2500.456 becomes 250045.6,
                                            // rounds to 250046, and 2500.46 is passed to
                                            // formatDecimal.
                                            premium_construct_et.setText(formatDecimal((Math.round(premiumConstruct * 100)) / 100f));

                                            // Accident premium is the smaller of a percentage of
                                            // the accident amount (rate3) and rate4 times the
                                            // project area. Example: 1,000,000 at rate3 0.1 gives
                                            // 1000 and 5000 at rate4 0.15 gives 750, so 750 is
                                            // taken, and a superPre of 100 makes 850.
                                            float xmRate3AmountAccident = jagtyxbe * rateItemData.getRate3() / 100;
                                            float xmRate4AmountAccident = sgmj * rateItemData.getRate4();
                                            float accident = xmRate3AmountAccident > xmRate4AmountAccident ? xmRate4AmountAccident : xmRate3AmountAccident;

                                            //加上超出的保费
                                            accident = accident + superPre;

                                            premium_accident_et.setText(formatDecimal((Math.round(accident * 100)) / 100f));
                                            //代理人扣除
                                            BigDecimal bd = new BigDecimal((float) (premiumConstruct * rateItemData.getRate0() / 100.0)).setScale(2, BigDecimal.ROUND_DOWN);
                                            commission1.setText(bd.floatValue() + "");
                                            bd = new BigDecimal((float) (accident * rateItemData.getRate8() / 100.0)).setScale(2, BigDecimal.ROUND_DOWN);
                                            commission2.setText(bd.floatValue() + "");
                                        }
                                        // The total is summed from the two premium views' current
                                        // text, not from the floats, so it follows whatever was
                                        // last displayed; an empty text counts as 0.
                                        float premiumTotal = 0;
                                        premiumTotal = Float.parseFloat(TextUtils.isEmpty(premium_construct_et.getText().toString()) ? "0" :
                                                premium_construct_et.getText().toString())
                                                + Float.parseFloat(TextUtils.isEmpty(premium_accident_et.getText().toString()) ? "0" :
                                                premium_accident_et.getText().toString());
                                        // Here the BigDecimal itself is printed, which keeps two
                                        // decimals: 2500 + 850 shows as 3350.00.
                                        BigDecimal bd = new BigDecimal(premiumTotal).setScale(2, BigDecimal.ROUND_DOWN);

                                        premium_total_et.setText(bd + "");
                                    }
                                }
                            } catch (Exception e) {
                                // A parse or formatting error ends this recalculation quietly,
                                // leaving the previous figures on screen while the raw text is
                                // already in editDataMap.
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    valueParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    item.addView(value, valueParams);
                }
            } else {
                TextView value = new TextView(InsuranceCreateInEditActivity.this);
                // handleType shows its display text; every other read-only item shows its value.
                if (TextUtils.equals("handleType", data.getId())) {
                    value.setText(data.getText());
                } else {
                    value.setText(data.getValue());
                }
                value.setTextColor(Color.parseColor("#313131"));
                value.setTextSize(16);
                value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);

                // These read-only views are kept as targets: the org code is rewritten after a
                // company pick, and the premium, total and commission views are rewritten by the
                // watcher.
                if (TextUtils.equals(data.getId(), "orgCode")) {
                    orgcode_et = value;
                }
                if (TextUtils.equals(data.getId(), "premium_construct")) {
                    premium_construct_et = value;
                }
                if (TextUtils.equals(data.getId(), "premium_accident")) {
                    premium_accident_et = value;
                }
                if (TextUtils.equals(data.getId(), "premium_total")) {
                    premium_total_et = value;
                }
                if (TextUtils.equals(data.getId(), "commission1")) {
                    commission1 = value;
                }
                if (TextUtils.equals(data.getId(), "commission2")) {
                    commission2 = value;
                }

                LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
                valueParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                item.addView(value, valueParams);
            }

            LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            itemParams.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);

            layout.addView(item, itemParams);
            // The qitaBe row starts hidden and is shown only when the third-party limit pick has
            // value -1, in showSpinnerDialog.
            if (TextUtils.equals(data.getId(), "qitaBe")) {
                qtxeLayout = item;
                qtxeLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 获取下拉框bu数据
     */
    private void getBUData(final boolean isReQuest) {

        // Loads BU options into spinnerMap under bu and appends them to the shared
        // Constants.buList for later screens. The select rows need these options, so a refused or
        // failed request closes the activity.
        showProgressDialog("加载中...");

        try {
            SafeNetRequest.netRequest(InsuranceCreateInEditActivity.this, Constants.GET_MOBILE_SAFE_BU_LIST_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try {
                        JSONObject object = new JSONObject(result);
                        // isSucc is compared as text, so either a JSON string or a JSON boolean
                        // true passes, since optString turns a boolean into the text true.
                        if (TextUtils.equals("true", object.optString("isSucc"))) {
                            parseJsonData("bu", object);

                            if (Constants.buList == null) {
                                Constants.buList = new ArrayList<>();
                            }
                            // addAll appends to the shared list; this request runs only when that
                            // list was null or empty at startup.
                            Constants.buList.addAll(spinnerMap.get("bu"));

                        } else {
                            ToastUtils.showOnBottom(object.optString("msg"), InsuranceCreateInEditActivity.this);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                        finish();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                    finish();
                }
            });
        } catch (Exception e) {
            // A failure while building the request only closes the progress dialog; the screen
            // stays open.
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取bu公司列表名称数据
     */
    private void getCompanyData(String buId) {

        // A cached list is reused only for the BU currently in oldBUId; a BU change removes the
        // cached list in the BU dialog, so the next tap fetches again.
        if (TextUtils.equals(buId, oldBUId) && spinnerMap != null && spinnerMap.containsKey("company")) {
            showSpinnerDialog(spinnerMap.get("company"));
            return;
        }

        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(InsuranceCreateInEditActivity.this, Constants.GET_MOBILE_SAFE_COMPANY_LIST_URL + Constants.token + "&buId=" + buId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try {
                        JSONObject object = new JSONObject(result);
                        if (TextUtils.equals("true", object.optString("isSucc"))) {
                            // Stored under company, the key the COMPANY branch of
                            // showSpinnerDialog reads back by index.
                            parseJsonData("company", object);

                            showSpinnerDialog(spinnerMap.get("company"));

                        } else {
                            ToastUtils.showOnBottom(object.optString("msg"), InsuranceCreateInEditActivity.this);
                            // A refused or failed company lookup closes the editor, unlike the
                            // limit lookup, which only shows a toast when refused.
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                        finish();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取第三者责任限额数据
     */
    private void getDSZZRXEData(String buId) {

        // Fetches the third-party limit options on every tap, with no cache.
        showProgressDialog("加载中...");

        try {

            String typeId = "thirdBe";

            // BU ids 11 and 20 request the hk_thirdBe option type; every other BU requests
            // thirdBe.
            if (TextUtils.equals(buId, "11") || TextUtils.equals(buId, "20"))
            {
                typeId = "hk_thirdBe";
            }
            SafeNetRequest.netRequest(InsuranceCreateInEditActivity.this, Constants.GET_DSZZRXE_URL + Constants.token + "&typeId=" + typeId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {

                    disssProgressDialog();
                    try {
                        JSONObject object = new JSONObject(result);
                        if (TextUtils.equals("true", object.optString("isSucc"))) {
                            parseJsonData("dszzrxe", object);
                            showSpinnerDialog(spinnerMap.get("dszzrxe"));

                        } else {
                            // A refused request only toasts and keeps the screen open; a network
                            // error in onRequestError closes it.
                            ToastUtils.showOnBottom(object.optString("msg"), InsuranceCreateInEditActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析json数据
     */
    private void parseJsonData(String key, JSONObject object) {

        // Reads the obj array into a list of options and replaces any list already under key. When
        // obj is missing, optJSONArray returns null and array.toString() throws; each caller
        // catches that and shows its error toast.
        LogUtils.i("上报所有下拉数据：" + object.toString());
        JSONArray array = object.optJSONArray("obj");
        if (spinnerMap == null) {
            spinnerMap = new HashMap<>();
        }
        // The anonymous TypeToken subclass carries the generic List type, so Gson builds
        // InsuranceSpinnerItemData elements rather than plain maps.
        spinnerMap.put(key, new Gson().<List<InsuranceSpinnerItemData>>fromJson(array.toString(), new TypeToken<List<InsuranceSpinnerItemData>>() {
        }.getType()));

    }

    /**
     * 获取组织机构代码
     */
    private void getOrgCodeData(String companyId) {
        // This dialog is closed in parseOrgCodeJsonData after a response, or in onRequestError
        // after a network failure.
        showProgressDialog("加载中...");

        try {
            SafeNetRequest.netRequest(InsuranceCreateInEditActivity.this, Constants.GET_ORG_CODE_BY_COMPANY_ID_URL + Constants.token + "&companyId=" + companyId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取组织机构代码响应数据：" + result);
                    parseOrgCodeJsonData(result);

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Writes the org code returned in obj to its read-only row and records it as an edit, so it is
     * submitted along with the new company. Each branch closes the progress dialog opened by
     * getOrgCodeData. Success is read with optBoolean here, which accepts a boolean true or the
     * text true.
     */
    private void parseOrgCodeJsonData(String data) {

        LogUtils.i("获取组织机构代码数据：" + data);
        try {
            JSONObject object = new JSONObject(data);
            if (object.optBoolean("isSucc")) {
                orgcode_et.setText(object.optString("obj"));
                editDataMap.put("orgCode", object.optString("obj"));
                disssProgressDialog();
            } else {
                ToastUtils.showOnBottom(object.optString("msg"), InsuranceCreateInEditActivity.this);
                disssProgressDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
            disssProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {

        // Only the three section headers and their arrow icons are registered with this listener;
        // a tap on a header or on its icon toggles the same section.
        if (v.getId() == R.id.insurance_detail_fpxx_title_layout || v.getId() == R.id.insurance_detail_jbms_title_layout || v.getId() == R.id.insurance_detail_xmfyxg_title_layout
                || v.getId() == R.id.insurance_detail_fpxx_ic || v.getId() == R.id.insurance_detail_jbms_ic || v.getId() == R.id.insurance_detail_xmfyxg_ic) {
            openOrClose(v);
        }
    }

    /**
     * Toggles one section, chosen by the tapped view: its open flag, arrow icon and content
     * visibility change together, starting from basic description open and the other two closed.
     * Collapsing runs a 500 ms scaleY animation toward zero; expanding scales from zero back to
     * full with the default duration.
     */
    private void openOrClose(View v) {
        if (v.getId() == R.id.insurance_detail_jbms_title_layout || v.getId() == R.id.insurance_detail_jbms_ic) {
            if (isJBMSOpen) {
                // The closing animator is kept in jbmsCloseAnim so a later expand can cancel it.
                jbmsCloseAnim = ObjectAnimator.ofFloat(insurance_detail_jbms_layout, "scaleY", 1f, 0f, insurance_detail_jbms_layout.getY() + insurance_detail_jbms_layout.getHeight(), insurance_detail_jbms_layout.getY());
                jbmsCloseAnim.setDuration(500).start();
                insurance_detail_jbms_layout.setVisibility(View.GONE);
                insurance_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                isJBMSOpen = false;
            } else {
                // Cancelling first keeps an unfinished collapse from driving scaleY against the
                // expand animation.
                if (jbmsCloseAnim != null) {
                    jbmsCloseAnim.cancel();
                }
                ObjectAnimator animator = ObjectAnimator.ofFloat(insurance_detail_jbms_layout, "scaleY", 0f, 1);
                animator.start();
                insurance_detail_jbms_layout.setVisibility(View.VISIBLE);
                insurance_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                isJBMSOpen = true;
            }
        } else if (v.getId() == R.id.insurance_detail_xmfyxg_title_layout || v.getId() == R.id.insurance_detail_xmfyxg_ic) {
            if (isXMFYXGOpen) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(insurance_detail_xmfyxg_layout, "scaleY", 1f, 0f);
                animator.setDuration(500).start();
                insurance_detail_xmfyxg_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                insurance_detail_xmfyxg_layout.setVisibility(View.GONE);
                isXMFYXGOpen = false;
            } else {
                insurance_detail_xmfyxg_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator animator = ObjectAnimator.ofFloat(insurance_detail_xmfyxg_layout, "scaleY", 0f, 1);
                animator.start();
                insurance_detail_xmfyxg_layout.setVisibility(View.VISIBLE);
                isXMFYXGOpen = true;
            }
        } else if (v.getId() == R.id.insurance_detail_fpxx_title_layout || v.getId() == R.id.insurance_detail_fpxx_ic) {
            if (isFPXXOpen) {
                ObjectAnimator animator = ObjectAnimator.ofFloat(insurance_detail_fpxx_layout, "scaleY", 1f, 0f);
                animator.setDuration(500).start();
                insurance_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                insurance_detail_fpxx_layout.setVisibility(View.GONE);
                isFPXXOpen = false;
            } else {
                insurance_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator animator = ObjectAnimator.ofFloat(insurance_detail_fpxx_layout, "scaleY", 0f, 1);
                animator.start();
                insurance_detail_fpxx_layout.setVisibility(View.VISIBLE);
                isFPXXOpen = true;
            }
        }
    }

    /**
     * 显示选择的下拉项
     */
    private void showSpinnerDialog(List<InsuranceSpinnerItemData> list) {
        // Shows one reusable dialog for the company and limit lists; a null or empty list gives a
        // toast instead. The dialog and its listener are made on first use, and after that only
        // the list is swapped with setStringList; the listener picks which field to fill from
        // spinnerEnum, which the tapped row set before fetching.
        if (list != null && list.size() != 0) {
            if (chooseDialog == null) {
                chooseDialog = new InsuranceSafeReportChooseDialog(InsuranceCreateInEditActivity.this, list,
                        new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                            @Override
                            public void onReportDialogItemClick(int index, String id) {
                                LogUtils.i("onReportDialogItemClick");
                                // index refers to the spinnerMap list matching spinnerEnum, so the
                                // list passed in must be that same entry, as both callers pass it.
                                if (spinnerEnum == SafeReportSpinnerEnum.COMPANY) {
                                    company_et.setText(spinnerMap.get("company").get(index).getText());
                                    editDataMap.put("companyId", spinnerMap.get("company").get(index).getValue());
                                    // A company pick fills its field, records its id, then fetches
                                    // that company's org code to fill the org code row.
                                    getOrgCodeData(spinnerMap.get("company").get(index).getValue());
                                } else if (spinnerEnum == SafeReportSpinnerEnum.DSZZRXE) {
                                    thirdBe_et.setText(spinnerMap.get("dszzrxe").get(index).getText());
                                    editDataMap.put("thirdBe", spinnerMap.get("dszzrxe").get(index).getValue());

                                    // A limit value of -1 shows the qitaBe row and any other value
                                    // hides it; the row exists only if the data held a qitaBe
                                    // item.
                                    if (TextUtils.equals("-1", spinnerMap.get("dszzrxe").get(index).getValue())) {
                                        if (qtxeLayout != null) {
                                            qtxeLayout.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        if (qtxeLayout != null) {
                                            qtxeLayout.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            }
                        });
            }
            chooseDialog.setStringList(list);
            chooseDialog.show();
        } else {
            ToastUtils.showOnBottom("未获取到数据", InsuranceCreateInEditActivity.this);
        }
    }

    /**
     * 获取特殊费率
     */
    private void getSpecialRateData(boolean isSubmit, String year) {

        // isSubmit ties this lookup to a submit: only then is a progress dialog shown and
        // submitFault called after matching. The silent lookups at startup and on start date
        // changes only refresh rateItemData.
        if (isSubmit) {
            showProgressDialog("加载中...");
        }
        try {
            SafeNetRequest.netRequest(InsuranceCreateInEditActivity.this, Constants.GET_MOBILE_SPRATE_BY_TYPE_URL + Constants.token + "&type=8" + "&yearStr=" + year, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {

                    try {
                        JSONObject object = new JSONObject(result);
                        if (TextUtils.equals("true", object.optString("isSucc"))) {
                            parseJsonData(object);

                            // The previous match is cleared before searching, so a year or BU
                            // without an entry leaves the live calculation without rates.
                            rateItemData = null;
                            if (specialRateItemDatas != null && specialRateItemDatas.size() > 0) {
                                for (InsuranceSpecialRateItemData data : specialRateItemDatas) {
                                    // Only the first entry whose buid equals oldBUId is used. If
                                    // none matches, rateItemData stays null.
                                    if (TextUtils.equals(data.getBuid(), oldBUId)) {
                                        rateItemData = data;
                                        break;
                                    }
                                }
                            }

                            // Submit goes ahead whether or not an entry matched; with none,
                            // submitFault does not recompute premiums or commissions and sends
                            // what the detail data and edits hold for those keys.
                            if (isSubmit) {
                                submitFault();
                            }

                        } else {
                            // A refused lookup shows the server message; in submit mode it also
                            // closes the dialog and no submit is made.
                            ToastUtils.showOnBottom(object.optString("msg"), InsuranceCreateInEditActivity.this);
                            if (isSubmit) {
                                disssProgressDialog();
                            }
                        }
                    } catch (Exception e) {
                        if (isSubmit) {
                            disssProgressDialog();
                        }
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInEditActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析json数据
     */
    private void parseJsonData(JSONObject object) {

        // Overload for rate data: the obj array replaces specialRateItemDatas as a whole, so no
        // entry from an earlier year remains. A missing obj makes array.toString() throw, which
        // the caller's catch turns into an error toast.
        LogUtils.i("特殊费率数据：" + object.toString());
        JSONArray array = object.optJSONArray("obj");
        if (spinnerMap == null) {
            spinnerMap = new HashMap<>();
        }
        specialRateItemDatas = new Gson().<List<InsuranceSpecialRateItemData>>fromJson(array.toString(), new TypeToken<List<InsuranceSpecialRateItemData>>() {
        }.getType());

    }

    /**
     * 提交数据
     */
    protected void submitFault() {
        // Checks the amounts, merges loaded values, edits and computed figures into one parameter
        // map and posts it. Each early return closes the progress dialog the caller opened.
        Map<String, String> paramsMap = new HashMap<>();

        try {

            // The budget total and the construction insured amount must be equal as floats:
            // 5000000 and 5000000 pass, 5000000 and 4999999 stop the submit with a toast.
            if (yszzj != jagyqxbe) {
                ToastUtils.showOnBottom("预算总造价与建安工一切险-投保保额不相等", InsuranceCreateInEditActivity.this);
                disssProgressDialog();
                return;
            }

            // The accident amount may stay 0; any other value must equal the budget total.
            if (jagtyxbe != 0 && jagtyxbe != yszzj) {
                ToastUtils.showOnBottom("预算总造价与建安工团意险-投保保额不相等", InsuranceCreateInEditActivity.this);
                disssProgressDialog();
                return;
            }

            // Checked only when the qitaBe1 row was built: its text must be neither empty nor
            // exactly the string 0.
            if (qitaBe1 != null) {
                String temp = qitaBe1.getText().toString();
                if (TextUtils.isEmpty(temp) || "0".equals(temp)) {
                    ToastUtils.showOnBottom("请输入每人综合保险额(万元)", InsuranceCreateInEditActivity.this);
                    disssProgressDialog();
                    return;
                }

            }

            paramsMap.put("token", Constants.token);

            // Loaded values go in first, hidden items included, with null or empty sent as an
            // empty string; edits are put afterwards, so an edited id overrides its loaded value.
            if (detailDataMap != null) {
                for (String key : detailDataMap.keySet()) {
                    List<SafeDetailItemData> itemList = (List<SafeDetailItemData>) detailDataMap.get(key);
                    for (SafeDetailItemData data : itemList) {
                        paramsMap.put(data.getId(), TextUtils.isEmpty(data.getValue()) ? "" : data.getValue());
                        if (TextUtils.equals(data.getId(), "buId")) {
                            String temp = data.getValue();
                        }
                    }
                }
            }
            if (editDataMap != null) {
                for (String key : editDataMap.keySet()) {
                    paramsMap.put(key, TextUtils.isEmpty(editDataMap.get(key)) ? "" : editDataMap.get(key));
                    if (TextUtils.equals(key, "buId")) {
                        String temp = editDataMap.get(key);
                    }
                }
            }

            int days = 0;
            // Inclusive day count between start and end, both in milliseconds: the difference is
            // divided by 86,400,000 and truncated, then 1 is added, so dates 30 days apart give 31
            // and the same day gives 1. Either date unset leaves 0.
            if (endSelectDateLong != 0 && startSelectDateLong != 0)
                days = (int) ((endSelectDateLong - startSelectDateLong) / (1000 * 60 * 60 * 24)) + 1;

            paramsMap.put("days", days + "");


            // Premiums and commissions are recomputed from the cached floats with the watcher's
            // formulas and override both loaded and edited values under these keys; nothing is
            // read from the on-screen text.
            if (rateItemData != null) {

                float premiumConstruct;

                if (TextUtils.equals("11", oldBUId) || TextUtils.equals("20", oldBUId)) {

                    if (TextUtils.equals("-1", thirdBe)) {
                        premiumConstruct = jagyqxbe * rateItemData.getRate1() / 100 + jagyqxbe * rateItemData.getRate5() / 100;
                    } else {
                        premiumConstruct = jagyqxbe * rateItemData.getRate1() / 100 + jagyqxbe * rateItemData.getRate2() / 100;
                    }
                } else {
                    premiumConstruct = jagyqxbe * rateItemData.getRate1() / 100 + rateItemData.getRate2();
                }
                paramsMap.put("premium_construct", (formatDecimal((Math.round(premiumConstruct * 100)) / 100f)));

                float xmRate3AmountAccident = jagtyxbe * rateItemData.getRate3() / 100;
                float xmRate4AmountAccident = sgmj * rateItemData.getRate4();
                float accident = xmRate3AmountAccident > xmRate4AmountAccident ? xmRate4AmountAccident : xmRate3AmountAccident;

                //加上超出的保费
                accident = accident + superPre;

                paramsMap.put("premium_accident", (formatDecimal((Math.round(accident * 100)) / 100f)));
                //代理人扣除
                BigDecimal bd = new BigDecimal((float) (premiumConstruct * rateItemData.getRate0() / 100.0)).setScale(2, BigDecimal.ROUND_DOWN);
                paramsMap.put("commission1", bd.floatValue() + "");
                bd = new BigDecimal((float) (accident * rateItemData.getRate8() / 100.0)).setScale(2, BigDecimal.ROUND_DOWN);
                paramsMap.put("commission2", bd.floatValue() + "");

                // qitaBe1 is sent straight from its field text; superPremium is sent only when
                // non-zero, as the float's string form, so 100 becomes 100.0.
                if (qitaBe1 != null) {
                    paramsMap.put("qitaBe1", "" + qitaBe1.getText().toString());
                }

                if (superPre != 0) {
                    paramsMap.put("superPremium", "" + superPre);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
            LogUtils.i("提交参数异常是:" + e.getMessage());
            ToastUtils.showOnBetween("参数异常", InsuranceCreateInEditActivity.this);
        }


        SafeNetRequest.netRequestByPost(InsuranceCreateInEditActivity.this, Constants.SAVE_GCBX_URL, paramsMap, new SafeNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    LogUtils.i("上报事故响应数据：" + result);
                    JSONObject object = new JSONObject(result);
                    // On success a SafeDetailEditResult(true, 1) is posted on the default EventBus
                    // for any subscriber before the editor closes; a refusal keeps the form open
                    // with the server message so the user can change it and submit again.
                    if (TextUtils.equals("true", object.optString("isSucc"))) {
                        ToastUtils.showOnBottom("提交成功", InsuranceCreateInEditActivity.this);
                        EventBus.getDefault().post(new SafeDetailEditResult(true, 1));
                        finish();
                    } else {
                        ToastUtils.showOnBottom(object.optString("msg"), InsuranceCreateInEditActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showOnBottom("解析数据出错", InsuranceCreateInEditActivity.this);
                }
            }

            @Override
            public void onRequestError(String error) {
                // A network error keeps the form and its edits so the user can submit again.
                disssProgressDialog();
                LogUtils.e(error);
                ToastUtils.showOnBottom("提交数据出错", InsuranceCreateInEditActivity.this);
            }
        });
    }

    /**
     * 关闭键盘
     */
    private void hideSoftInput() {
        // peekDecorView returns null while the window has no decor view yet, in which case there
        // is no keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * 控制页面显示内容
     */
    private void changeViewContent(SafePageViewContentEnum enumType) {
        // Each state sets all three views: SUCCESS shows only the form, ERROR only the error page,
        // LOADING only the loading image, and EMPTY hides all three.
        switch (enumType) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_detail_content_layout.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                insurance_detail_content_layout.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_detail_content_layout.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                insurance_detail_content_layout.setVisibility(View.GONE);
                break;
        }
    }

}
