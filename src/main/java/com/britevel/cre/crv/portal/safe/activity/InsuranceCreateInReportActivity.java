/*
 * Drives a form that collects a construction-period insurance report, computes premiums and
 * commissions on the device, and posts the result to the server. Pickers for handle type, business
 * unit, company and the dszzrxe limit share one choose dialog. Its listener branches on
 * spinnerEnum and records each pick in chooseMap, while remote option lists land in spinnerMap.
 * Choosing a business unit preloads its dszzrxe list, choosing a company fetches its org code, and
 * choosing a start date fetches that year's rate rows and keeps the row matching the chosen unit
 * in rateItemData. A TextWatcher on three amount fields recomputes the premium, commission and
 * subtotal fields whenever a rate row is held. Submitting runs checkData and asks for
 * confirmation; submitFault then rebuilds the same figures and posts them, fetching rates once
 * first if none are held.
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
import com.britevel.cre.crv.portal.safe.data.InsuranceSpecialRateItemData;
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
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 建设期间险上报
 */
public class InsuranceCreateInReportActivity extends SafeBaseActivity implements View.OnClickListener {

    /**
     * Content area that changeViewContent swaps with loadingView and errorPage, so exactly one of
     * the three is shown in the LOADING, SUCCESS and ERROR states.
     */
    private ScrollView insurance_create_in_report_content;
    private ImageView loadingView;
    private View errorPage;
    private ImageButton html_error_refresh;

    /**
     * Tapping one of these three title rows toggles its matching section layout below and swaps
     * the arrow image beside it, all through onClick.
     */
    private RelativeLayout insurance_create_in_report_jbms_title_layout;
    private RelativeLayout insurance_create_in_report_xgfy_title_layout;
    private RelativeLayout insurance_create_in_report_fpxx_title_layout;

    private LinearLayout insurance_create_in_report_jbms_layout;
    private LinearLayout insurance_create_in_report_xgfy_layout;
    private LinearLayout insurance_create_in_report_fpxx_layout;

    private ImageView insurance_create_in_report_jbms_title_img;
    private ImageView insurance_create_in_report_xgfy_title_img;
    private ImageView insurance_create_in_report_fpxx_title_img;

    private EditText insurance_create_in_report_tblx_et;
    private EditText insurance_create_in_report_ywdy_et;
    private EditText insurance_create_in_report_frgs_et;
    /**
     * Declared as a TextView rather than an EditText. It is filled only from the getOrgCodeData
     * response and is emptied whenever a different business unit is picked.
     */
    private TextView insurance_create_in_report_zzjgdm_et;
    private EditText insurance_create_in_report_kssj_et;
    private EditText insurance_create_in_report_jssj_et;
    private EditText insurance_create_in_report_dszzrxe_et;
    private EditText insurance_create_in_report_xmmc_et;
    private EditText insurance_create_in_report_cbdw_et;
    private EditText insurance_create_in_report_xmdz_et;
    private EditText insurance_create_in_report_gfqrs_et;
    private EditText insurance_create_in_report_sgmj_et;
    private EditText insurance_create_in_report_yszzj_et;
    private EditText insurance_create_in_report_jagyqx_et;
    private EditText insurance_create_in_report_jagtyx_et;
    private EditText insurance_create_in_report_jagyqxbf_et;
    private EditText insurance_create_in_report_jagyqx_jjfwfy_et;
    private EditText insurance_create_in_report_jagtyxbf_et;
    private EditText insurance_create_in_report_jagtyx_jjfwfy_et;
    private EditText insurance_create_in_report_bfxj_et;
    private EditText insurance_create_in_report_fpjsr_et;
    private EditText insurance_create_in_report_fpjsrzj_et;
    private EditText insurance_create_in_report_fpjsrsj_et;
    private EditText insurance_create_in_report_fpjsdz_et;
    private EditText insurance_create_in_report_ssdqqk_et;
    private EditText insurance_create_in_report_xmxz_et;
    private EditText insurance_create_in_report_qtxe_et;
    private EditText insurance_create_in_report_zhfei_et;

    /**
     * Shown only while the selected dszzrxe item has the value -1. In that state checkData also
     * requires insurance_create_in_report_qtxe_et to be filled.
     */
    private LinearLayout insurance_create_in_report_qtxe_layout;

    /**
     * Epoch milliseconds delivered by the date dialog. Zero means not chosen yet, which turns off
     * the start/end order checks and makes submitFault send zero days.
     */
    private long startSelectDateLong = 0;
    private long endSelectDateLong = 0;
    private int timeTag = 1 ;//1开始时间 2结束时间
    /**
     * A single dialog serves both dates. onClick sets timeTag before showing it, and the listener
     * reads timeTag to decide which field receives the chosen date.
     */
    private DatePickerDialog dateDialog;

    /**
     * Built lazily on first use and then reused for every picker. showSpinnerDialog swaps in the
     * current list before each show.
     */
    private InsuranceSafeReportChooseDialog chooseDialog;

    /**
     * onClick sets this before a picker opens. The shared dialog listener reads it at tap time to
     * know which list the tapped position indexes and which field to fill.
     */
    private SafeReportSpinnerEnum spinnerEnum;

    /**
     * Rows from the latest special-rate response. Each parse replaces the whole list.
     */
    private List<InsuranceSpecialRateItemData> specialRateItemDatas;
    /**
     * Holds the keys bu, company and dszzrxe, each mapped to its latest option list. A newer
     * response for the same key replaces the older list.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;
    /**
     * Holds the picked item per key: bu, company, handleType and dszzrxe. It stays null until the
     * first pick in the choose dialog.
     */
    private Map<String, InsuranceSpinnerItemData> chooseMap;

    /**
     * Parsed numeric value of the last dszzrxe item picked by hand. The submit path reads the
     * value from chooseMap instead.
     */
    private int thirdBe;

    /**
     * The rate row whose buid equals the chosen unit's value. It stays null until a match is found
     * and is reset when the business unit changes, because a row for one unit does not apply to
     * another.
     */
    private InsuranceSpecialRateItemData rateItemData = null;

    @Override
    protected void initView() {
        setContentView(R.layout.insurance_create_in_report_layout);
        initTitleBar();
        setMidTxt("建设期间险上报");

        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = $(R.id.html_error_refresh);
        // Tapping refresh only switches the visible panel to the loading view; it does not start a
        // request itself.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });

        insurance_create_in_report_content = $(R.id.insurance_create_in_report_content);

        insurance_create_in_report_jbms_title_layout = $(R.id.insurance_create_in_report_jbms_title_layout);
        insurance_create_in_report_xgfy_title_layout = $(R.id.insurance_create_in_report_xgfy_title_layout);
        insurance_create_in_report_fpxx_title_layout = $(R.id.insurance_create_in_report_fpxx_title_layout);

        insurance_create_in_report_jbms_title_layout.setOnClickListener(this);
        insurance_create_in_report_xgfy_title_layout.setOnClickListener(this);
        insurance_create_in_report_fpxx_title_layout.setOnClickListener(this);

        insurance_create_in_report_jbms_layout = $(R.id.insurance_create_in_report_jbms_layout);
        insurance_create_in_report_xgfy_layout = $(R.id.insurance_create_in_report_xgfy_layout);
        insurance_create_in_report_fpxx_layout = $(R.id.insurance_create_in_report_fpxx_layout);

        insurance_create_in_report_jbms_title_img = $(R.id.insurance_create_in_report_jbms_title_img);
        insurance_create_in_report_xgfy_title_img = $(R.id.insurance_create_in_report_xgfy_title_img);
        insurance_create_in_report_fpxx_title_img = $(R.id.insurance_create_in_report_fpxx_title_img);

        insurance_create_in_report_qtxe_layout = $(R.id.insurance_create_in_report_qtxe_layout);

        insurance_create_in_report_zzjgdm_et = $(R.id.insurance_create_in_report_zzjgdm_et);
        insurance_create_in_report_tblx_et = $(R.id.insurance_create_in_report_tblx_et);
        insurance_create_in_report_ywdy_et = $(R.id.insurance_create_in_report_ywdy_et);
        insurance_create_in_report_frgs_et = $(R.id.insurance_create_in_report_frgs_et);
        insurance_create_in_report_kssj_et = $(R.id.insurance_create_in_report_kssj_et);
        insurance_create_in_report_jssj_et = $(R.id.insurance_create_in_report_jssj_et);
        insurance_create_in_report_dszzrxe_et = $(R.id.insurance_create_in_report_dszzrxe_et);
        insurance_create_in_report_tblx_et.setOnClickListener(this);
        insurance_create_in_report_ywdy_et.setOnClickListener(this);
        insurance_create_in_report_frgs_et.setOnClickListener(this);
        insurance_create_in_report_kssj_et.setOnClickListener(this);
        insurance_create_in_report_jssj_et.setOnClickListener(this);
        insurance_create_in_report_dszzrxe_et.setOnClickListener(this);

        insurance_create_in_report_xmmc_et = $(R.id.insurance_create_in_report_xmmc_et);
        insurance_create_in_report_cbdw_et = $(R.id.insurance_create_in_report_cbdw_et);
        insurance_create_in_report_xmdz_et = $(R.id.insurance_create_in_report_xmdz_et);
        insurance_create_in_report_gfqrs_et = $(R.id.insurance_create_in_report_gfqrs_et);
        insurance_create_in_report_sgmj_et = $(R.id.insurance_create_in_report_sgmj_et);
        insurance_create_in_report_yszzj_et = $(R.id.insurance_create_in_report_yszzj_et);
        insurance_create_in_report_jagyqx_et = $(R.id.insurance_create_in_report_jagyqx_et);
        insurance_create_in_report_jagtyx_et = $(R.id.insurance_create_in_report_jagtyx_et);
        insurance_create_in_report_jagyqxbf_et = $(R.id.insurance_create_in_report_jagyqxbf_et);
        insurance_create_in_report_jagyqx_jjfwfy_et = $(R.id.insurance_create_in_report_jagyqx_jjfwfy_et);
        insurance_create_in_report_jagtyxbf_et = $(R.id.insurance_create_in_report_jagtyxbf_et);
        insurance_create_in_report_jagtyx_jjfwfy_et = $(R.id.insurance_create_in_report_jagtyx_jjfwfy_et);
        insurance_create_in_report_bfxj_et = $(R.id.insurance_create_in_report_bfxj_et);
        insurance_create_in_report_fpjsr_et = $(R.id.insurance_create_in_report_fpjsr_et);
        insurance_create_in_report_fpjsrzj_et = $(R.id.insurance_create_in_report_fpjsrzj_et);
        insurance_create_in_report_fpjsrsj_et = $(R.id.insurance_create_in_report_fpjsrsj_et);
        insurance_create_in_report_fpjsdz_et = $(R.id.insurance_create_in_report_fpjsdz_et);
        insurance_create_in_report_ssdqqk_et = $(R.id.insurance_create_in_report_ssdqqk_et);
        insurance_create_in_report_xmxz_et = $(R.id.insurance_create_in_report_xmxz_et);
        insurance_create_in_report_qtxe_et = $(R.id.insurance_create_in_report_qtxe_et);
        insurance_create_in_report_zhfei_et = $(R.id.insurance_create_in_report_zhfei_et);

        // Only these three inputs trigger recalculation. Edits to any other field leave the
        // computed premium, commission and subtotal fields unchanged until one of these three
        // changes.
        insurance_create_in_report_jagyqx_et.addTextChangedListener(textWatcher);
        insurance_create_in_report_jagtyx_et.addTextChangedListener(textWatcher);
        insurance_create_in_report_sgmj_et.addTextChangedListener(textWatcher);

        $(R.id.insurance_create_in_report_submit_btn).setOnClickListener(this);

        // The dialog is seeded with the current time, so both pickers open on today until a date
        // is chosen.
        dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
        dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                // Start-date branch. A date later than the chosen end is rejected before it is
                // stored, so the previous start date and its text both stay in place.
                if (timeTag == 1) {
                    if (endSelectDateLong != 0 && date > endSelectDateLong) {
                        ToastUtils.showOnBottom("开始时间不能晚于结束时间", InsuranceCreateInReportActivity.this);
                        return;
                    }
                    startSelectDateLong = date;
                    insurance_create_in_report_kssj_et.setText(DateTimePicker.formatDate2(startSelectDateLong));
                    // Looks up rates for the year taken from the first four characters of the
                    // formatted start date. With isSubmit false, no progress dialog appears and no
                    // submit follows; the call only refreshes rateItemData.
                    getSpecialRateData(false, DateTimePicker.formatDate2(startSelectDateLong).substring(0, 4));
                } else {
                    // End-date branch, the mirror of the start check. An end before the chosen
                    // start is refused and nothing is stored.
                    if (startSelectDateLong != 0 && startSelectDateLong > date) {
                        ToastUtils.showOnBottom("结束时间不能早于开始时间", InsuranceCreateInReportActivity.this);
                        return;
                    }
                    endSelectDateLong = date;
                    insurance_create_in_report_jssj_et.setText(DateTimePicker.formatDate2(endSelectDateLong));
                }
            }
        });

    }

    // 获取下拉数据
    private void getBUData() {
        // Fetches the business-unit list, caches it, and opens the picker on it. onClick calls
        // this only when neither spinnerMap nor Constants.buList already holds a list.
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SAFE_BU_LIST_URL + Constants.token, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            // 解析数据
                            parseJsonData("bu", jsonObject);
                            // Constants.buList is static and therefore outlives this screen.
                            // onClick reuses it on later opens, so after the first success the
                            // list comes from memory. addAll appends to whatever the list already
                            // holds.
                            if (Constants.buList == null) {
                                Constants.buList = new ArrayList<>();
                            }
                            Constants.buList.addAll(spinnerMap.get("bu"));
                            showSpinnerDialog(spinnerMap.get("bu"));
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showOnBottom(msg, InsuranceCreateInReportActivity.this);
                        }
                    } catch (Exception e) {
                        disssProgressDialog();
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                    // A failed business-unit request closes the whole activity. Company and
                    // org-code failures only show a toast.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    // 获取下拉数据
    private void getCompanyData(String buId) {
        // The chosen unit's value is appended as the buId query parameter. The list is fetched
        // again on every tap because no company list is cached.
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SAFE_COMPANY_LIST_URL + Constants.token
                    + "&buId=" + buId, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String result) {
                    // The progress dialog is dismissed before parsing, so a parse failure below
                    // only needs to show the toast.
                    disssProgressDialog();
                    LogUtils.i("获取下拉选项响应数据：" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            // 解析数据
                            parseJsonData("company", jsonObject);
                            showSpinnerDialog(spinnerMap.get("company"));
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showOnBottom(msg, InsuranceCreateInReportActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析json数据并转换为map
     */
    private void parseJsonData(String type, JSONObject jsonObject) {

        LogUtils.i("上报所有下拉数据：" + jsonObject.toString());

        // Reads the obj array from the response. If obj is absent, datas is null and toString
        // throws; the caller's catch then shows the generic error toast.
        JSONArray datas = jsonObject.optJSONArray("obj");
        if (spinnerMap == null) {
            spinnerMap = new HashMap<>();
        }
        Gson gson = new Gson();
        Type itemType = new TypeToken<List<InsuranceSpinnerItemData>>(){}.getType();
        // Gson maps each array element to an InsuranceSpinnerItemData, which supplies the getText
        // and getValue pairs the pickers use.
        List<InsuranceSpinnerItemData> datas1 = gson.fromJson(datas.toString(), itemType);

        // Stores the parsed list under the caller's key, replacing any earlier list for that key.
        spinnerMap.put(type, datas1);
    }

    // 获取组织机构代码
    private void getOrgCodeData(String companyId) {
        // Shows no progress dialog of its own. On success it writes the obj string straight into
        // the org-code field, and checkData later requires that field to be non-empty.
        try {
            SafeNetRequest.netRequest(this, Constants.GET_ORG_CODE_BY_COMPANY_ID_URL + Constants.token
                    + "&companyId=" + companyId, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String str) {

                    LogUtils.i("获取组织机构代码响应数据：" + str);

                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            insurance_create_in_report_zzjgdm_et.setText(jsonObject.optString("obj"));
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showOnBottom(msg, InsuranceCreateInReportActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    // 获取第三者责任每次限额
    private void getDSZZRXEData(String buValue, final boolean isFirstLoad) {
        showProgressDialog("加载中...");
        try {
            // The list type depends on the business unit. Units 11 and 20 request hk_thirdBe and
            // every other unit requests thirdBe.
            String typeId = "thirdBe";
            if (TextUtils.equals(buValue, "11") || TextUtils.equals(buValue, "20")) {
                typeId = "hk_thirdBe";
            }
            SafeNetRequest.netRequest(this, Constants.GET_DSZZRXE_URL + Constants.token
                    + "&typeId=" + typeId, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String str) {
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            // 解析数据
                            parseJsonData("dszzrxe", jsonObject);
                            // Two modes share this request. With isFirstLoad true, which is the
                            // path after a unit is picked, the first option is preselected without
                            // opening a picker; with false, which is the path after the field is
                            // tapped, the picker opens on the fresh list.
                            if (isFirstLoad) {
                                // chooseMap already exists here because this branch runs only from
                                // the dialog listener, which creates it. An empty obj list makes
                                // get(0) throw, and the catch shows the error toast.
                                chooseMap.put("dszzrxe", spinnerMap.get("dszzrxe").get(0));
                                insurance_create_in_report_dszzrxe_et.setText(spinnerMap.get("dszzrxe").get(0).getText());
                                // 如果是其他，则显示
                                if (TextUtils.equals("-1", spinnerMap.get("dszzrxe").get(0).getValue())) {
                                    insurance_create_in_report_qtxe_layout.setVisibility(View.VISIBLE);
                                } else {
                                    insurance_create_in_report_qtxe_layout.setVisibility(View.GONE);
                                }
                            } else {
                                showSpinnerDialog(spinnerMap.get("dszzrxe"));
                            }
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showOnBottom(msg, InsuranceCreateInReportActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                    // As with the business-unit request, a failure here closes the activity.
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Routes taps on section titles, picker fields, date fields and the submit button. Every
        // branch that opens a picker or dialog hides the keyboard first, so it does not cover the
        // popup.
        switch (v.getId()) {
            case R.id.insurance_create_in_report_jbms_title_layout:// 基本描述
                // Toggles the section. A visible section collapses with the down arrow, and a
                // hidden one expands with the up arrow; the next two cases follow the same
                // pattern.
                if (insurance_create_in_report_jbms_layout.getVisibility() == View.VISIBLE) {
                    insurance_create_in_report_jbms_layout.setVisibility(View.GONE);
                    insurance_create_in_report_jbms_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    insurance_create_in_report_jbms_layout.setVisibility(View.VISIBLE);
                    insurance_create_in_report_jbms_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;

            case R.id.insurance_create_in_report_xgfy_title_layout:// 相关费用
                if (insurance_create_in_report_xgfy_layout.getVisibility() == View.VISIBLE) {
                    insurance_create_in_report_xgfy_layout.setVisibility(View.GONE);
                    insurance_create_in_report_xgfy_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    insurance_create_in_report_xgfy_layout.setVisibility(View.VISIBLE);
                    insurance_create_in_report_xgfy_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;

            case R.id.insurance_create_in_report_fpxx_title_layout:// 发票信息
                if (insurance_create_in_report_fpxx_layout.getVisibility() == View.VISIBLE) {
                    insurance_create_in_report_fpxx_layout.setVisibility(View.GONE);
                    insurance_create_in_report_fpxx_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    insurance_create_in_report_fpxx_layout.setVisibility(View.VISIBLE);
                    insurance_create_in_report_fpxx_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;

            case R.id.insurance_create_in_report_tblx_et:// 投保类型
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.TB_TYPE;
                // Handle types come from the static Constants.handleTypeList, so this picker needs
                // no request. The dialog listener also reads that list by position.
                showSpinnerDialog(Constants.handleTypeList);
                break;

            case R.id.insurance_create_in_report_ywdy_et:// 业务单元
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.BU;
                // Looks up the list in three steps: first this screen's map, then the static cache
                // from an earlier screen, and only then the network.
                if (spinnerMap != null && spinnerMap.containsKey("bu")) {
                    showSpinnerDialog(spinnerMap.get("bu"));
                } else {
                    if (Constants.buList != null) {
                        if (spinnerMap == null) {
                            spinnerMap = new HashMap<>();
                        }
                        spinnerMap.put("bu", Constants.buList);
                        showSpinnerDialog(spinnerMap.get("bu"));
                    } else {
                        getBUData();
                    }
                }
                break;

            case R.id.insurance_create_in_report_frgs_et:// 法人公司
                hideSoftInput();
                // The company list and the dszzrxe list both depend on the chosen unit, so both
                // fields refuse to open until a unit is in chooseMap.
                if (chooseMap != null && chooseMap.containsKey("bu")) {
                    spinnerEnum = SafeReportSpinnerEnum.COMPANY;
                    getCompanyData(chooseMap.get("bu").getValue());
                } else {
                    ToastUtils.showOnBottom("请先选择业务单元", InsuranceCreateInReportActivity.this);
                }
                break;

            case R.id.insurance_create_in_report_kssj_et:// 开始时间
                hideSoftInput();
                // timeTag must be set before show, because the date listener reads it when a date
                // is confirmed. 1 routes the date to the start field and 2 to the end field.
                timeTag = 1;
                dateDialog.show();
                break;

            case R.id.insurance_create_in_report_jssj_et:// 结束时间
                hideSoftInput();
                timeTag = 2;
                dateDialog.show();
                break;

            case R.id.insurance_create_in_report_dszzrxe_et:// 第三者责任限额
                hideSoftInput();
                if (chooseMap != null && chooseMap.containsKey("bu")) {
                    spinnerEnum = SafeReportSpinnerEnum.DSZZRXE;
                    // Passes isFirstLoad false, so the response opens the picker rather than
                    // preselecting the first option.
                    getDSZZRXEData(chooseMap.get("bu").getValue(), false);
                } else {
                    ToastUtils.showOnBottom("请先选择业务单元", InsuranceCreateInReportActivity.this);
                }
                break;

            case R.id.insurance_create_in_report_submit_btn:// 提交
                hideSoftInput();
                // Validation runs before the confirmation dialog, so an incomplete form never
                // reaches submitFault. Confirming calls submitFault with true, which allows one
                // rate fetch if none is held.
                if (checkData()) {
                    new SubmitDialog(this, "温馨提示", "请确认是否进行提交?",
                            "确定", "取消") {

                        @Override
                        public void onOkClick() {
                            submitFault(true);
                        }
                    }.showSubmitDialog();
                }
                break;

            default:
                break;
        }
    }

    // 下拉选择框
    private void showSpinnerDialog(List<InsuranceSpinnerItemData> dataList) {
        // A null or empty list only shows a toast, and the dialog is not opened.
        if (dataList == null || dataList.size() == 0) {
            ToastUtils.showOnBottom("未获取到数据", InsuranceCreateInReportActivity.this);
            return;
        }
        // The listener is bound once, when the dialog is first built. It resolves which list was
        // tapped from spinnerEnum at tap time, so a single dialog can serve all four pickers.
        if (chooseDialog == null) {
            chooseDialog = new InsuranceSafeReportChooseDialog(InsuranceCreateInReportActivity.this,
                    dataList, new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {

                @Override
                public void onReportDialogItemClick(int position, String str) {
                    LogUtils.i("onReportDialogItemClick");
                    if (chooseMap == null) {
                        chooseMap = new HashMap<>();
                    }
                    if (spinnerEnum == SafeReportSpinnerEnum.BU) {
                        // Picking a different unit than the current one clears the company, its
                        // org code and the held rate row, because all three belong to the previous
                        // unit. Re-picking the same unit keeps them.
                        if (chooseMap.containsKey("bu")
                                && !TextUtils.equals(chooseMap.get("bu")
                                .getValue(), spinnerMap.get("bu")
                                .get(position).getValue())) {
                            insurance_create_in_report_frgs_et.setText("");
                            insurance_create_in_report_zzjgdm_et.setText("");
                            // 清空法人公司的值
                            chooseMap.remove("company");
                            rateItemData = null;
                        }
                        chooseMap.put("bu", spinnerMap.get("bu").get(position));
                        insurance_create_in_report_ywdy_et.setText(spinnerMap.get("bu").get(position).getText());
                        // Each unit pick reloads the dszzrxe list in preselect mode, so the limit
                        // field always shows an option valid for the new unit.
                        getDSZZRXEData(chooseMap.get("bu").getValue(), true);
                    } else if (spinnerEnum == SafeReportSpinnerEnum.COMPANY) {
                        chooseMap.put("company", spinnerMap.get("company").get(position));
                        insurance_create_in_report_frgs_et.setText(spinnerMap.get("company").get(position).getText());
                        // The org code is fetched for the picked company's value and lands in the
                        // zzjgdm field.
                        getOrgCodeData(spinnerMap.get("company").get(position).getValue());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.TB_TYPE) {
                        chooseMap.put("handleType", Constants.handleTypeList.get(position));
                        insurance_create_in_report_tblx_et.setText(Constants.handleTypeList.get(position).getText());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.DSZZRXE) {
                        // The option value is parsed as an int. The manual-entry option parses to
                        // -1.
                        thirdBe = Integer.parseInt(spinnerMap.get("dszzrxe").get(position).getValue());
                        chooseMap.put("dszzrxe", spinnerMap.get("dszzrxe").get(position));
                        insurance_create_in_report_dszzrxe_et.setText(spinnerMap.get("dszzrxe").get(position).getText());
                        // 如果是其它的，就需要手动输入
                        if (TextUtils.equals("-1", spinnerMap.get("dszzrxe").get(position).getValue())) {
                            insurance_create_in_report_qtxe_layout.setVisibility(View.VISIBLE);
                        } else {
                            insurance_create_in_report_qtxe_layout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }
        // Replaces the dialog's data before every show, because the same instance is reused across
        // pickers.
        chooseDialog.setStringList(dataList);
        chooseDialog.show();
    }

    /*
     * 开启一次网络请求
     * */
    private void getSpecialRateData(boolean isSubmit, String year) {
        // The progress dialog is shown only on the submit path. The start-date path refreshes
        // rates quietly in the background.
        if (isSubmit) {
            showProgressDialog("加载中...");
        }
        try {
            // Sends a fixed type of 8 together with the year string. The year is always the first
            // four characters of a formatted start date.
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SPRATE_BY_TYPE_URL + Constants.token
                    + "&type=8" + "&yearStr=" + year, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String str) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            // 解析数据
                            parseJsonData(jsonObject);
                            // 查找当前业务单元对应的费率
                            rateItemData = null;
                            // chooseMap.get("bu") is read here. If no unit has been picked yet,
                            // this lookup throws, and the catch below shows the generic error
                            // toast.
                            if (specialRateItemDatas != null) {
                                for (InsuranceSpecialRateItemData item : specialRateItemDatas) {
                                    // Only the rate row whose buid matches the chosen business
                                    // unit is kept. If none matches, rateItemData stays null.
                                    if (TextUtils.equals(item.getBuid(), chooseMap.get("bu").getValue())) {
                                        rateItemData = item;
                                        LogUtils.i("费率是:" + rateItemData.toString());
                                        break;
                                    }
                                }
                            }
                            // The follow-up call passes false, so if the fresh rows still hold no
                            // match for the unit, submitFault shows a toast instead of fetching
                            // again. That caps the submit path at a single rate request.
                            if (isSubmit) {
                                // 去提交数据
                                submitFault(false);
                            }
                        } else {
                            // Only the submit path opened a progress dialog, so only that path
                            // closes it here before the server's message is shown.
                            if (isSubmit) {
                                disssProgressDialog();
                            }
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showOnBottom(msg, InsuranceCreateInReportActivity.this);
                        }
                    } catch (Exception e) {
                        disssProgressDialog();
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", InsuranceCreateInReportActivity.this);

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
    private void parseJsonData(JSONObject jsonObject) {

        LogUtils.i("特殊费率数据：" + jsonObject.toString());

        // Same obj array as the picker parser, but mapped to rate rows and stored in
        // specialRateItemDatas rather than in spinnerMap.
        JSONArray datas = jsonObject.optJSONArray("obj");

        if (spinnerMap == null) {
            spinnerMap = new HashMap<>();
        }
        Gson gson = new Gson();
        Type itemType = new TypeToken<List<InsuranceSpecialRateItemData>>() {
        }.getType();
        specialRateItemDatas = gson.fromJson(datas.toString(), itemType);
    }

    // 获取到费率参数后去提交数据（小数点需要在客户端转一次）
    protected void submitFault(boolean isSubmit) {
        // Builds the request from the chosen items and text fields, recomputes the premiums and
        // commissions from rateItemData, and posts them. Passing true lets it fetch rates once
        // when none are held; the fetch then calls back with false.
        try {
            showProgressDialog("加载中...");

            Map<String, String> params = new HashMap<>();

            params.put("token", Constants.token);
            // These lookups assume chooseMap holds handleType, bu, company and dszzrxe. If one is
            // missing, the lookup throws and the outer catch only dismisses the progress dialog.
            params.put("handleType", chooseMap.get("handleType").getValue());

            params.put("buId", chooseMap.get("bu").getValue());
            params.put("companyId", chooseMap.get("company").getValue());

            params.put("project_name", insurance_create_in_report_xmmc_et.getText().toString());
            params.put("contractor", insurance_create_in_report_cbdw_et.getText().toString());
            params.put("project_addr", insurance_create_in_report_xmdz_et.getText().toString());

            params.put("startdate", insurance_create_in_report_kssj_et.getText().toString());
            params.put("enddate", insurance_create_in_report_jssj_et.getText().toString());
            int days = 0;
            // Days are counted only when both dates are set; otherwise zero is sent.
            if (endSelectDateLong != 0 && startSelectDateLong!= 0){
                // Integer division by 86400000, the number of milliseconds in a day, drops any
                // partial day, and the increment makes the count inclusive. For example, an end 3
                // days and 5 hours after the start gives 3 + 1 = 4 days.
                days = (int) ((endSelectDateLong - startSelectDateLong) / 86400000);
                //天数为结束时间减开始时间的时间戳 再除以86400000 向下取整 得到的数值+1才是天数 比如 20180728 - 20180725 = 3 所以天数为4
                days ++;
            }
            params.put("days", String.valueOf(days));

            params.put("project_region", insurance_create_in_report_ssdqqk_et.getText().toString());
            params.put("project_property", insurance_create_in_report_xmxz_et.getText().toString());

            params.put("constructor_count", insurance_create_in_report_gfqrs_et.getText().toString());
            params.put("project_area", insurance_create_in_report_sgmj_et.getText().toString());
            params.put("project_cost", insurance_create_in_report_yszzj_et.getText().toString());
            params.put("amount_construct", insurance_create_in_report_jagyqx_et.getText().toString());
            params.put("amount_accident", insurance_create_in_report_jagtyx_et.getText().toString());

            params.put("invoice_recv", insurance_create_in_report_fpjsr_et.getText().toString());
            params.put("invoice_recvtel", insurance_create_in_report_fpjsrzj_et.getText().toString());
            params.put("invoice_recvmobi", insurance_create_in_report_fpjsrsj_et.getText().toString());
            params.put("invoice_recvaddr", insurance_create_in_report_fpjsdz_et.getText().toString());
            params.put("thirdBe", chooseMap.get("dszzrxe").getValue());
            params.put("qitaBe", insurance_create_in_report_qtxe_et.getText().toString());
            params.put("qitaBe1", insurance_create_in_report_zhfei_et.getText().toString());

            params.put("memo", "");

            // Without a matching rate row, no figures can be computed. The submit path fetches
            // rates for the start year and re-enters this method; the re-entry path gives up with
            // a toast.
            if (rateItemData == null) {
                if (isSubmit) {
                    getSpecialRateData(true, insurance_create_in_report_kssj_et.getText().toString().substring(0, 4));
                } else {
                    ToastUtils.showOnBottom("数据出错，请退出后重试。", this);
                }
                return;
            }
            float yffy1;
            float yffy2;
            // Units other than 11 and 20 use rate1 as a percentage of the jagyqx amount and add
            // rate2 as a flat sum. For example, 1000000 at rate1 0.2 gives 2000, plus rate2 500,
            // for a total of 2500.
            if (!TextUtils.equals("11", chooseMap.get("bu").getValue()) && !TextUtils.equals("20", chooseMap.get("bu").getValue())) {
                yffy1 = Float.parseFloat(insurance_create_in_report_jagyqx_et.getText().toString()) * rateItemData.getRate1() / 100;
                yffy2 = rateItemData.getRate2();
            } else if (TextUtils.equals("-1", chooseMap.get("dszzrxe").getValue())) {
                yffy1 = rateItemData.getRate1() * Float.parseFloat(insurance_create_in_report_jagyqx_et.getText().toString()) / 100;
                yffy2 = rateItemData.getRate5() * Float.parseFloat(insurance_create_in_report_jagyqx_et.getText().toString()) / 100;
            } else {
                yffy1 = rateItemData.getRate1() * Float.parseFloat(insurance_create_in_report_jagyqx_et.getText().toString()) / 100;
                yffy2 = rateItemData.getRate2() * Float.parseFloat(insurance_create_in_report_jagyqx_et.getText().toString()) / 100;
            }
            float yffy = yffy1 + yffy2;
            // Math.round(100 * x) / 100 rounds to two decimals, half up. For example, 2500.456
            // becomes 2500.46.
            params.put("premium_construct", formatDecimal(Math.round(100 * yffy) / 100.0f));

            // An empty jagtyx field counts as zero. The premium is rate3 percent of the amount,
            // and the result is capped below at the sgmj area times rate4.
            float fkjsyffy = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_jagtyx_et.getText().toString()) ? "0" : insurance_create_in_report_jagtyx_et.getText().toString()) * rateItemData.getRate3() / 100;
            float extMax = Float.parseFloat(insurance_create_in_report_sgmj_et.getText().toString()) * rateItemData.getRate4();

            // The cap uses the area limit. For example, 500000 at rate3 0.1 gives 500, while an
            // area of 2000 at rate4 0.2 gives 400, so 400 is sent.
            if (fkjsyffy > extMax) {
                fkjsyffy = extMax;
            }
            params.put("premium_accident", formatDecimal(Math.round(100 * fkjsyffy) / 100.0f));

            // The commission is rate0 percent of the unrounded premium, truncated rather than
            // rounded to two decimals by ROUND_DOWN. For example, 123.456 becomes 123.45.
            BigDecimal big1 = new BigDecimal((float) (yffy * rateItemData.getRate0() / 100.0));
            BigDecimal bfwfy = big1.setScale(2, BigDecimal.ROUND_DOWN);
            params.put("commission1", bfwfy.floatValue() + "");
            if (fkjsyffy > extMax) {
                fkjsyffy = extMax;
            }
            // The second commission is rate8 percent of the capped jagtyx premium, truncated the
            // same way.
            BigDecimal big2 = new BigDecimal((float) (fkjsyffy * rateItemData.getRate8() / 100.0));
            bfwfy = big2.setScale(2, BigDecimal.ROUND_DOWN);
            params.put("commission2", bfwfy.floatValue() + "");


            // Form-encoded POST of every parameter built above. The progress dialog opened at the
            // start of this method stays up until the response arrives.
            SafeNetRequest.netRequestByPost(this, Constants.SAVE_GCBX_URL, params, new SafeNetResponseListener() {

                @Override
                public void onRequestSuccess(String result) {
                    try {
                        LogUtils.i("上报建设期间险响应数据：" + result);
                        disssProgressDialog();
                        JSONObject jsonObject = new JSONObject(result);
                        // Success is accepted as either a boolean true or the integer 1 in isSucc,
                        // which is wider than the string true that the other requests compare
                        // against.
                        if (jsonObject.optBoolean("isSucc", false) || jsonObject.optInt("isSucc") == 1) {
                            ToastUtils.showOnBottom("提交成功", InsuranceCreateInReportActivity.this);
                            // Posts a SafeDetailEditResult on the default EventBus before the
                            // activity closes, so any subscriber registered elsewhere can react to
                            // the saved report.
                            EventBus.getDefault().post(new SafeDetailEditResult(true, 2));
                            finish();
                        } else {
                            String msg = jsonObject.optString("msg");
                            ToastUtils.showOnBottom(msg, InsuranceCreateInReportActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("解析数据出错", InsuranceCreateInReportActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("提交数据出错", InsuranceCreateInReportActivity.this);

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    // 检查数据正确性（基本）
    private boolean checkData() {
        // Checks run in on-screen order and stop at the first failure, so the user sees one toast
        // naming the first missing field.
        if (TextUtils.isEmpty(insurance_create_in_report_tblx_et.getText())) {
            ToastUtils.showOnBottom("请选择投保类型", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_ywdy_et.getText())) {
            ToastUtils.showOnBottom("请选择业务单元", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_frgs_et.getText())) {
            ToastUtils.showOnBottom("请选择法人公司", InsuranceCreateInReportActivity.this);
            return false;
        }

        if (TextUtils.isEmpty(insurance_create_in_report_zzjgdm_et.getText())) {
            ToastUtils.showOnBottom("组织机构代码为空", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_xmmc_et.getText())) {
            ToastUtils.showOnBottom("请输入项目名称", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_cbdw_et.getText())) {
            ToastUtils.showOnBottom("请输入承包单位名称", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_xmdz_et.getText())) {
            ToastUtils.showOnBottom("请输入项目地址", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_kssj_et.getText())) {
            ToastUtils.showOnBottom("请选择开始时间", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_jssj_et.getText())) {
            ToastUtils.showOnBottom("请选择结束时间", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_gfqrs_et.getText())) {
            ToastUtils.showOnBottom("请输入施工高峰期人数", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_sgmj_et.getText())) {
            ToastUtils.showOnBottom("请输入施工面积", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_yszzj_et.getText())) {
            ToastUtils.showOnBottom("请输入预算总造价", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_dszzrxe_et.getText())) {
            ToastUtils.showOnBottom("请选择第三者责任每次限额", InsuranceCreateInReportActivity.this);
            return false;
        }
        // 其他限额
        if (chooseMap != null && chooseMap.containsKey("dszzrxe") && TextUtils.equals("-1", chooseMap.get("dszzrxe").getValue())) {
            if (TextUtils.isEmpty(insurance_create_in_report_qtxe_et.getText())) {
                ToastUtils.showOnBottom("请输入其他限额", InsuranceCreateInReportActivity.this);
                return false;
            }
        }

        if (TextUtils.isEmpty(insurance_create_in_report_jagyqx_et.getText())) {
            ToastUtils.showOnBottom("请输入建安工一切险-投保金额", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_zhfei_et.getText())) {
            ToastUtils.showOnBottom("请输入每人综合保费", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_bfxj_et.getText())) {
            ToastUtils.showOnBottom("请输入保费小计", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_fpjsr_et.getText())) {
            ToastUtils.showOnBottom("请输入发票接收人", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_fpjsrzj_et.getText())) {
            ToastUtils.showOnBottom("请输入发票接收人座机", InsuranceCreateInReportActivity.this);
            return false;
        }

        if (TextUtils.isEmpty(insurance_create_in_report_fpjsrsj_et.getText())) {
            ToastUtils.showOnBottom("请输入发票接收人手机", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_fpjsdz_et.getText())) {
            ToastUtils.showOnBottom("请输入发票接收地址", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_ssdqqk_et.getText())) {
            ToastUtils.showOnBottom("请输入所属地区情况", InsuranceCreateInReportActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(insurance_create_in_report_xmxz_et.getText())) {
            ToastUtils.showOnBottom("请输入项目性质", InsuranceCreateInReportActivity.this);
            return false;
        }

        // Both fields were already checked as non-empty above, so the -1 fallback does not apply
        // to them here.
        float yszzj = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_yszzj_et.getText().toString()) ? "-1" : insurance_create_in_report_yszzj_et.getText().toString());
        float jagyqxtbbe = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_jagyqx_et.getText().toString()) ? "-1" : insurance_create_in_report_jagyqx_et.getText().toString());

        // The comparison is on parsed floats rather than strings. For example, 100 and 100.0 pass,
        // while 100 and 100.5 fail.
        if (yszzj != jagyqxtbbe) {
            ToastUtils.showOnBottom("预算总造价与建安工一切险-投保保额不相等", InsuranceCreateInReportActivity.this);
            return false;
        }

        float jadtbe = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_jagtyx_et.getText().toString()) ? "-1" : insurance_create_in_report_jagtyx_et.getText().toString());

        // The jagtyx amount must match the budget only when it is filled and not the literal
        // string 0. A typed 0.0 is not that string, so it is still compared.
        if (!TextUtils.equals("", insurance_create_in_report_jagtyx_et.getText().toString()) && !TextUtils.equals("0", insurance_create_in_report_jagtyx_et.getText().toString())) {
            if (yszzj != jadtbe) {
                ToastUtils.showOnBottom("预算总造价与建安工团意险-投保保额不相等", InsuranceCreateInReportActivity.this);
                return false;
            }
        }

        return true;
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // peekDecorView returns null before the window's decor view exists; in that case nothing
        // is hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Attached to the jagyqx, jagtyx and sgmj inputs. Every keystroke recomputes the premium,
     * commission and subtotal fields using the same formulas as submitFault.
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                // Without a business unit, no formula branch can be chosen, so each keystroke only
                // shows the toast and leaves the computed fields untouched.
                if (chooseMap == null || !chooseMap.containsKey("bu")) {
                    ToastUtils.showOnBottom("请先选择业务单元", InsuranceCreateInReportActivity.this);
                    return;
                }

                // 有费率信息的时候才计算保费,否则不计算
                if (rateItemData != null) {
                    // 建设工程一切险
                    float yffy1;
                    float yffy2;
                    float yffy;
                    float fkjsyffy;
                    float extMax;

                    // Unlike submitFault, an empty jagyqx field counts as zero here, so partly
                    // filled forms still show figures.
                    float jagyqxtbbe = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_jagyqx_et.getText().toString()) ? "0" : insurance_create_in_report_jagyqx_et.getText().toString());

                    // This follows the same three branches as submitFault. In the two percentage
                    // branches, dividing the summed products by 100 gives the same value as
                    // dividing each term first, apart from float rounding.
                    if (!TextUtils.equals("11", chooseMap.get("bu").getValue()) && !TextUtils.equals("20", chooseMap.get("bu").getValue())) {
                        yffy1 = jagyqxtbbe * rateItemData.getRate1() / 100;
                        yffy2 = rateItemData.getRate2();
                        yffy = yffy1 + yffy2;
                    } else if (TextUtils.equals("-1", chooseMap.get("dszzrxe").getValue())) {
                        yffy1 = rateItemData.getRate1() * jagyqxtbbe;
                        yffy2 = rateItemData.getRate5() * jagyqxtbbe;
                        yffy = (yffy1 + yffy2) * 0.01f;
                        LogUtils.i("建安工一切险保费是1:" + jagyqxtbbe);
                        LogUtils.i("计算结果是1:" + yffy);
                    } else {
                        yffy1 = rateItemData.getRate1() * jagyqxtbbe;
                        yffy2 = rateItemData.getRate2() * jagyqxtbbe;
                        yffy = (yffy1 + yffy2) * 0.01f;
                        LogUtils.i("建安工一切险保费是2:" + jagyqxtbbe);
                        LogUtils.i("计算结果是2:" + yffy);

                    }

                    // Shows the premium rounded half up to two decimals, the same rounding that
                    // submitFault sends.
                    insurance_create_in_report_jagyqxbf_et.setText(formatDecimal(Math.round(100 * yffy) / 100.0f));

                    // 建安工团意险
                    fkjsyffy = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_jagtyx_et.getText().toString()) ? "0" : insurance_create_in_report_jagtyx_et.getText().toString()) * rateItemData.getRate3() / 100;
                    // An empty area counts as zero, so the cap is zero and the jagtyx premium
                    // shows as zero until an area is entered.
                    extMax = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_sgmj_et.getText().toString()) ? "0" : insurance_create_in_report_sgmj_et.getText().toString()) * rateItemData.getRate4();

                    if (fkjsyffy > extMax) {
                        fkjsyffy = extMax;
                    }
                    insurance_create_in_report_jagtyxbf_et.setText(formatDecimal(Math.round(100 * fkjsyffy) / 100.0f));

                    // 佣金费用 1
                    BigDecimal big1 = new BigDecimal((float) (yffy * rateItemData.getRate0() / 100.0));
                    // ROUND_DOWN truncates to two decimals, matching the commissions that
                    // submitFault posts.
                    BigDecimal bfwfy = big1.setScale(2, BigDecimal.ROUND_DOWN);
                    insurance_create_in_report_jagyqx_jjfwfy_et.setText(bfwfy.floatValue() + "");
                    // 佣金费用 2
                    BigDecimal big2 = new BigDecimal((float) (fkjsyffy * rateItemData.getRate8() / 100.0));
                    bfwfy = big2.setScale(2, BigDecimal.ROUND_DOWN);
                    insurance_create_in_report_jagtyx_jjfwfy_et.setText(bfwfy.floatValue() + "");
                }

                // The subtotal is read back from the two displayed premium fields rather than from
                // local variables. That way it is still computed when no rate row is held, using
                // whatever those fields already show.
                float yffy = Float.parseFloat(TextUtils.isEmpty(insurance_create_in_report_jagyqxbf_et.getText()
                        .toString()) ? "0" : insurance_create_in_report_jagyqxbf_et.getText().toString())
                        + Float.parseFloat(!TextUtils.isEmpty(insurance_create_in_report_jagtyxbf_et.getText()
                        .toString()) ? insurance_create_in_report_jagtyxbf_et.getText().toString() : "0");

                // Rounds the sum to two decimals. For example, 2500 + 400 gives a subtotal of
                // 2900.
                yffy = Math.round(100 * yffy) / 100.0f;

                insurance_create_in_report_bfxj_et.setText(formatDecimal(yffy));

            } catch (Exception e) {
                // Any parse failure, such as a lone decimal point typed into an amount field, is
                // swallowed here, leaving the fields as they were before the keystroke.
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * 根据不同的加载状态调整UI
     *
     * @param type 当前数据加载的状态
     */
    private void changeViewContent(SafePageViewContentEnum type) {
        // Exactly one of the three panels is visible in the LOADING, SUCCESS and ERROR states.
        switch (type) {
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                insurance_create_in_report_content.setVisibility(View.GONE);
                break;
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_create_in_report_content.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                insurance_create_in_report_content.setVisibility(View.GONE);
                break;
            // The EMPTY state hides all three panels at once, leaving the page blank beneath the
            // title bar.
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_create_in_report_content.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
