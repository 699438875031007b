/*
 * Runs a form screen for reporting an employee incident. At start it loads the dictionary lists
 * and then the linked parent-child lists over the network, and it closes the screen if either load
 * fails. Picks made in list dialogs are stored in chooseMap, spinnerMap holds the lists they came
 * from, and spinnerEnum tells the shared dialog which field it is filling. Edits to the loss
 * amount and the injury counts re-run showSgjb, which sets the incident level and decides which
 * level fields are shown. Submitting runs checkInput, then getItemParamsString, then an image
 * upload when images were picked, and finally the POST built in submitFault.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
 * 上报员工事故
 */
public class SafeReportPersonalsActivity extends SafeBaseActivity implements
        OnClickListener {

    // 页面状态切换布局
    private ScrollView safeReportPersonalContent;

    // 切换的loading，异常错误
    private ImageView loadingView;
    private View errorPage;
    private ImageButton html_error_refresh;

    // 所属物业布局
    private EditText safeReportPersonalSsmdBuEt;
    private EditText safeReportPersonalSsmdCityEt;
    private EditText safeReportPersonalSsmdWyEt;
    private EditText safeReportPersonalYymjEt;
    private EditText safeReportPersonalSsjeEt;
    private EditText safeReportPersonalSglx1Et;
    private EditText safeReportPersonalSglx2Et;
    private EditText safeReportPersonalSgyyEt;

    // 损伤程度布局
    private LinearLayout safeReportPersonalSwcdItemLayout;
    private RelativeLayout safeReportPersonalSwcdSwLayout;
    private RelativeLayout safeReportPersonalSwcdZsLayout;
    private RelativeLayout safeReportPersonalSwcdQsLayout;
    private RelativeLayout safeReportPersonalSwcdCjLayout;
    private RelativeLayout safeReportPersonalSwcdShLayout;
    private EditText safeReportPersonalSwcdSwEt;
    private EditText safeReportPersonalSwcdZsEt;
    private EditText safeReportPersonalSwcdQsEt;
    private EditText safeReportPersonalSwcdCjEt;
    private EditText safeReportPersonalSwcdShEt;

    // 事故级别布局
    private TextView safeReportPersonalSgjbSjTv;
    private LinearLayout safeReportPersonalSgjbItemLayout;
    private EditText safeReportPersonalSgjbEt;
    private EditText safeReportPersonalSgjb2Et;

    // 事故场所布局
    private EditText safeReportPersonalSgcsEt;

    // 人员信息布局
    private LinearLayout safeReportPersonalItemLayout;
    private Button safeReportPersonalItemAddBtn;

    // 其他场所布局
    private LinearLayout safeReportPersonalQtcsLayout;
    private EditText safeReportPersonalQtcsEt;

    // 联系人布局
    private EditText safeReportPersonalLxrEt;
    private EditText safeReportPersonalPhoneEt;
    private EditText safeReportPersonalFssjEt;

    // 事故性质布局
    private EditText safeReportPersonalSgxzEt;

    // 事故描述布局
    private EditText safeReportPersonalSgmsEt;

    // 图片布局
    private LinearLayout safeReportPersonalFileLayout;
    private ImageView safeReportPersonalFileAddIv;

    private Button safeReportPersonalSubmit;

    /**
     * Category value used as the parent value when looking up the first incident-type list, and
     * sent unchanged as accdCategory.
     */
    private String typeValue = "2";

    /**
     * 1 means the picked images must be uploaded before posting, and 2 means post now. The submit
     * confirmation sets it, and the upload callback moves it to 2 once the upload returns a list.
     */
    private int submitStep = 1;

    private DatePickerDialog dateDialog;
    /**
     * Zero means no time has been picked yet, so the picker opens at its default time. Any other
     * value makes the picker reopen at the last picked time.
     */
    private long selectDateLong = 0;
    /**
     * Parsed with Integer.valueOf, so only whole-number text changes it; showSgjb compares it
     * against the money thresholds.
     */
    private float lossMoney = 0;
    // 图片上传对象
    private ArrayList<String> imageList = new ArrayList<String>();
    private List<ImageView> mImageViews;
    /**
     * Result of the image upload. Each entry's file name and URL are joined with commas into the
     * submitted fileName and fileUrl.
     */
    private List<SafeFileData> fileUrlList;
    /**
     * Which list the shared chooseDialog is serving. Its click listener reads this field when an
     * item is clicked, so every path must set it before calling showSpinnerDialog.
     */
    private SafeReportSpinnerEnum spinnerEnum;

    /**
     * Filled from the chosen property's drop value; checkInput rejects the form while it is empty.
     */
    private String yymj;// 营业面积
    /**
     * Level code from showSgjb: "1" to "5", or null when the entry does not count as an incident.
     * Only level "5" requires a second-level pick, and only level "5" sends the level fields.
     */
    private String sgjb;
    /**
     * Set together with sgjb in showSgjb and sent as isSg.
     */
    private String isSg;// 是否是事故 1 是  0:否
    /**
     * Created on the first showSpinnerDialog call and then reused, with only its list swapped on
     * later calls.
     */
    private SafeReportChooseDialog chooseDialog;
    /**
     * Lists keyed by dictionary category name from the startup load, plus lists fetched later
     * under BU_KEY, CITY_KEY, WY_KEY and SGCS_1_KEY. A later put under the same key replaces the
     * earlier list.
     */
    private Map<String, List<SafeReportChooseItemData>> spinnerMap;
    /**
     * The item picked for each field, keyed by the same constants. Changing an upper choice
     * removes the keys that depend on it.
     */
    private Map<String, SafeReportChooseItemData> chooseMap;
    // 缓存拼接一级二级三级之间的关系数值
    private String csSelId;

    /**
     * Injury counts parsed by swcdTextWatcher: num1 from the Sw field, num2 from Zs, num3 from Qs,
     * num4 from Cj and num6 from Sh. Empty text counts as 0.
     */
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num6;

    /**
     * Person-row values joined with ';'. getItemParamsString builds them and submitFault reads
     * them, so they are valid only after getItemParamsString has returned true.
     */
    private StringBuffer gzSB;
    private StringBuffer idSB;
    private StringBuffer nameSB;
    private StringBuffer xbSB;

    private List<View> itemViews = new ArrayList<View>();

    // 附加联动下拉值及联动函数
    private List<SafeReportChooseItemData> unionDataList;
    private final String ACCD_TYPE = "yg_accd_cause";

    /**
     * These keys index both spinnerMap and chooseMap. The business-unit, city and property lists
     * come from their own requests, not from the startup dictionary load.
     */
    private final String BU_KEY = "ywdy";
    private final String CITY_KEY = "csgs";
    private final String WY_KEY = "wy";

    /**
     * Keys for the three levels of the incident site. checkInput requires only SGCS_1_KEY; the
     * lower two are appended to accdAddress when present.
     */
    private final String SGCS_1_KEY = "cs1";
    private final String SGCS_2_KEY = "cs2";
    private final String SGCS_3_KEY = "cs3";

    /**
     * Keys for type, level, address and cause picks in chooseMap. SGJB_2_KEY is also a dictionary
     * category name read from spinnerMap.
     */
    private final String SGLX_1_KEY = "accd_type1";
    private final String SGLX_2_KEY = "accd_type2";
    private final String SGJB_KEY = "accd_lev";
    private final String SGJB_2_KEY = "accd_lev2";
    private final String SGDD_KEY = "accd_address";
    private final String SGYY_KEY = "accd_reason";
    /**
     * Type value of the chosen property. queryMobilePropertyYtlx sets it, and getManageCsList
     * reads it to choose which site list to request.
     */
    private String propertyTypeId;

    /**
     * Used both as a dictionary category in spinnerMap and as the key of the picked item in
     * chooseMap; its dictValue is sent as isOnBusiness.
     */
    private final String SGXZ_2_KEY = "is_on_business";

    /**
     * Binds every form view and registers the listeners, so it must run after setContentView and
     * before any code reads these fields. Picker fields route to onClick. The loss amount and the
     * five injury counts get text watchers that re-run showSgjb.
     */
    private void assignViews() {
        safeReportPersonalContent = (ScrollView) findViewById(R.id.safe_report_personal_content);
        safeReportPersonalSsmdBuEt = (EditText) findViewById(R.id.safe_report_personal_ssmd_bu_et);
        safeReportPersonalSsmdCityEt = (EditText) findViewById(R.id.safe_report_personal_ssmd_city_et);
        safeReportPersonalSsmdWyEt = (EditText) findViewById(R.id.safe_report_personal_ssmd_wy_et);
        safeReportPersonalYymjEt = (EditText) findViewById(R.id.safe_report_personal_yymj_et);
        safeReportPersonalSsjeEt = (EditText) findViewById(R.id.safe_report_personal_ssje_et);
        safeReportPersonalSglx1Et = (EditText) findViewById(R.id.safe_report_personal_sglx_1_et);
        safeReportPersonalSglx2Et = (EditText) findViewById(R.id.safe_report_personal_sglx_2_et);
        safeReportPersonalSgyyEt = (EditText) findViewById(R.id.safe_report_personal_sgyy_et);
        safeReportPersonalSwcdItemLayout = (LinearLayout) findViewById(R.id.safe_report_personal_swcd_item_layout);
        safeReportPersonalSwcdSwLayout = (RelativeLayout) findViewById(R.id.safe_report_personal_swcd_sw_layout);
        safeReportPersonalSwcdZsLayout = (RelativeLayout) findViewById(R.id.safe_report_personal_swcd_zs_layout);
        safeReportPersonalSwcdQsLayout = (RelativeLayout) findViewById(R.id.safe_report_personal_swcd_qs_layout);
        safeReportPersonalSwcdCjLayout = (RelativeLayout) findViewById(R.id.safe_report_personal_swcd_cj_layout);
        safeReportPersonalSwcdShLayout = (RelativeLayout) findViewById(R.id.safe_report_personal_swcd_sh_layout);
        safeReportPersonalSwcdSwEt = (EditText) findViewById(R.id.safe_report_personal_swcd_sw_et);
        safeReportPersonalSwcdZsEt = (EditText) findViewById(R.id.safe_report_personal_swcd_zs_et);
        safeReportPersonalSwcdQsEt = (EditText) findViewById(R.id.safe_report_personal_swcd_qs_et);
        safeReportPersonalSwcdCjEt = (EditText) findViewById(R.id.safe_report_personal_swcd_cj_et);
        safeReportPersonalSwcdShEt = (EditText) findViewById(R.id.safe_report_personal_swcd_sh_et);
        safeReportPersonalSgjbSjTv = (TextView) findViewById(R.id.safe_report_personal_sgjb_sj_tv);
        safeReportPersonalSgjbItemLayout = (LinearLayout) findViewById(R.id.safe_report_personal_sgjb_item_layout);
        safeReportPersonalSgjbEt = (EditText) findViewById(R.id.safe_report_personal_sgjb_et);
        safeReportPersonalSgjb2Et = (EditText) findViewById(R.id.safe_report_personal_sgjb_2_et);
        safeReportPersonalSgcsEt = (EditText) findViewById(R.id.safe_report_personal_sgcs_et);
        safeReportPersonalItemLayout = (LinearLayout) findViewById(R.id.safe_report_personal_item_layout);
        safeReportPersonalItemAddBtn = (Button) findViewById(R.id.safe_report_personal_item_add_btn);
        safeReportPersonalQtcsLayout = (LinearLayout) findViewById(R.id.safe_report_personal_qtcs_layout);
        safeReportPersonalQtcsEt = (EditText) findViewById(R.id.safe_report_personal_qtcs_et);
        safeReportPersonalLxrEt = (EditText) findViewById(R.id.safe_report_personal_lxr_et);
        safeReportPersonalPhoneEt = (EditText) findViewById(R.id.safe_report_personal_phone_et);
        safeReportPersonalFssjEt = (EditText) findViewById(R.id.safe_report_personal_fssj_et);
        safeReportPersonalSgxzEt = (EditText) findViewById(R.id.safe_report_personal_sgxz_et);
        safeReportPersonalSgmsEt = (EditText) findViewById(R.id.safe_report_personal_sgms_et);
        safeReportPersonalFileLayout = (LinearLayout) findViewById(R.id.safe_report_personal_file_layout);
        safeReportPersonalFileAddIv = (ImageView) findViewById(R.id.safe_report_personal_file_add_iv);
        safeReportPersonalSubmit = (Button) findViewById(R.id.safe_report_personal_submit);

        safeReportPersonalSsjeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Empty text counts as 0. Text that is not a whole number in int range throws, and
                // the catch swallows it, so lossMoney keeps its earlier value and showSgjb is
                // skipped for that edit. For example, "5000" gives 5000, but "12.5" leaves
                // lossMoney as it was.
                try {
                    lossMoney = Integer.valueOf(TextUtils
                            .isEmpty(safeReportPersonalSsjeEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSsjeEt.getText()
                            .toString());
                    showSgjb();
                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // The five count fields share one watcher. It re-reads all five on each change, so it does
        // not matter which field changed.
        safeReportPersonalSwcdSwEt.addTextChangedListener(swcdTextWatcher);
        safeReportPersonalSwcdZsEt.addTextChangedListener(swcdTextWatcher);
        safeReportPersonalSwcdQsEt.addTextChangedListener(swcdTextWatcher);
        safeReportPersonalSwcdCjEt.addTextChangedListener(swcdTextWatcher);
        safeReportPersonalSwcdShEt.addTextChangedListener(swcdTextWatcher);

        // These fields open dialogs from onClick instead of taking typed text; most of those
        // branches hide the soft keyboard first.
        safeReportPersonalSsmdBuEt.setOnClickListener(this);
        safeReportPersonalSsmdCityEt.setOnClickListener(this);
        safeReportPersonalSsmdWyEt.setOnClickListener(this);
        safeReportPersonalSglx1Et.setOnClickListener(this);
        safeReportPersonalSglx2Et.setOnClickListener(this);
        safeReportPersonalSgjb2Et.setOnClickListener(this);
        safeReportPersonalSgyyEt.setOnClickListener(this);
        safeReportPersonalFssjEt.setOnClickListener(this);
        safeReportPersonalSgcsEt.setOnClickListener(this);
        safeReportPersonalFileAddIv.setOnClickListener(this);
        safeReportPersonalSgxzEt.setOnClickListener(this);
        safeReportPersonalSubmit.setOnClickListener(this);
        safeReportPersonalItemAddBtn.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The layout must be set before assignViews and the $ lookups below, because they find
        // their views in it.
        setContentView(R.layout.safe_report_personal_2_layout);
        initTitleBar();
        setMidTxt("上报员工事故");
        assignViews();
        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });
        // The picker starts at the current time. A picked time is kept in selectDateLong so the
        // picker reopens at it, and it is written to the time field with formatDate2; that field
        // text is what is later sent as accdTime.
        dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
        dateDialog.setOnDateTimeSetListener(new OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                LogUtils.e("选择的日期："
                        + DateTimePicker.formatDate(date));
                selectDateLong = date;
                safeReportPersonalFssjEt.setText(DateTimePicker.formatDate2(selectDateLong));
            }
        });
        // Adds the first person row. The layout is empty at this point, so this row's delete icon
        // is hidden and the row cannot be removed, which means the form always keeps at least one
        // row.
        addPersonalMessageView();
        // This progress dialog is closed by getUnionData's response, or by an error path in either
        // load.
        showProgressDialog("加载中...");
        // 下拉值初始化
        getChooseData();
    }

    private TextWatcher swcdTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start,
                                  int before, int count) {
            // An empty field counts as 0. All five counts are re-read on every change, so the
            // level reflects the current text of every field; a count too large for an int
            // stops the reading there and leaves the level as it was.
            try {
            num1 = Integer
                    .valueOf(TextUtils
                            .isEmpty(safeReportPersonalSwcdSwEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSwcdSwEt
                            .getText().toString());
            num2 = Integer
                    .valueOf(TextUtils
                            .isEmpty(safeReportPersonalSwcdZsEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSwcdZsEt
                            .getText().toString());
            num3 = Integer
                    .valueOf(TextUtils
                            .isEmpty(safeReportPersonalSwcdQsEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSwcdQsEt
                            .getText().toString());
            num4 = Integer
                    .valueOf(TextUtils
                            .isEmpty(safeReportPersonalSwcdCjEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSwcdCjEt
                            .getText().toString());
            num6 = Integer
                    .valueOf(TextUtils
                            .isEmpty(safeReportPersonalSwcdShEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSwcdShEt
                            .getText().toString());
            showSgjb();
            } catch (NumberFormatException e) {

            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start,
                                      int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    /**
     * 获取选择数据
     */
    private void getChooseData() {
        // Loads every dictionary category in one request. On success, parseJsonData fills
        // spinnerMap and only then is getUnionData called, so the two loads run one after the
        // other. A failed response, a parse error or a request error closes the screen, because
        // the form cannot be filled without these lists.
        try {
            SafeNetRequest.netRequest(this,
                    Constants.SAFE_GET_DICT_INFO_URL
                            + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String json) {
                            LogUtils.i("获取下拉选项响应数据：" + json);
                            try {
                                JSONObject object = new JSONObject(json);
                                // The server reports success as the string "true" in isSucc. Any
                                // other value, including a missing field, is treated as failure,
                                // and the response's msg is shown.
                                if (TextUtils.equals("true",
                                        object.optString("isSucc"))) {
                                    parseJsonData(object);
                                    // Starting this request only after the dictionary lists are
                                    // stored keeps the progress dialog up across both loads.
                                    getUnionData();
                                } else {
                                    ToastUtils.showOnBottom(object.optString("msg"), SafeReportPersonalsActivity.this);
                                    disssProgressDialog();
                                    finish();
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                                disssProgressDialog();
                                finish();
                            }
                        }

                        @Override
                        public void onRequestError(String errorMessage) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom(
                                    "获取数据出错", SafeReportPersonalsActivity.this);
                            finish();
                        }
                    });
        } catch (Exception e) {
            // Reached only if the request cannot be started. The progress dialog is closed, but
            // the screen stays open.
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取事故类型关联map
     */
    private void getUnionData() {
        // Loads the linked lists used for the first type, the second type and the cause. The
        // response closes the progress dialog before it parses anything, so the dialog closes
        // whether or not the data is valid.
        try {
            SafeNetRequest.netRequest(this,
                    Constants.SAFE_GET_ACCD_DATA_URL
                            + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String json) {
                            LogUtils.i("获取练级下拉选项响应数据：" + json);
                            disssProgressDialog();
                            try {
                                JSONObject object = new JSONObject(json);
                                if (TextUtils.equals("true",
                                        object.optString("isSucc"))) {
                                    Type findType = new TypeToken<List<SafeReportChooseItemData>>() {
                                    }.getType();
                                    Gson gson = new Gson();
                                    // obj is a JSON string of items, and each item carries a
                                    // relation name, a parent value and a child list.
                                    // getUnionDataList searches these items.
                                    unionDataList = gson.fromJson(object.optString("obj"), findType);
                                } else {
                                    ToastUtils.showOnBottom(object.optString("msg"), SafeReportPersonalsActivity.this);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                                finish();
                            }
                        }

                        @Override
                        public void onRequestError(String errorMessage) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Returns the child list of the first item whose dictName equals the relation name and whose
     * dictValue equals the parent's value. For example, ("accd_type1-accd_type2", "3") returns the
     * second-type list under first type "3". It returns null when the linked lists have not loaded
     * or nothing matches, and callers read null as meaning there is no child level.
     */
    private List<SafeReportChooseItemData> getUnionDataList(String pname, String pvalue) {
        LogUtils.i("上级name：" + pname + ",上级value:" + pvalue);
        if (unionDataList != null) {
            for (SafeReportChooseItemData data : unionDataList) {
                if (TextUtils.equals(pname, data.getDictName())) {
                    if (TextUtils.equals(pvalue, data.getDictValue())) {
                        return data.getList();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Stores each element of the obj array in spinnerMap under its cateName, parsing its list
     * field with Gson; a repeated cateName replaces the earlier list. If obj is missing, array is
     * null and the loop throws, and the caller's catch turns that into the error toast and finish.
     */
    private void parseJsonData(JSONObject obj) {
        LogUtils.i("上报所有下拉数据：" + obj.toString());
        JSONArray array = obj.optJSONArray("obj");
        Type findType = new TypeToken<List<SafeReportChooseItemData>>() {
        }.getType();
        Gson gson = new Gson();
        // Created lazily. parseBuListJsonData makes the same check, so whichever method runs first
        // creates the map.
        if (spinnerMap == null) {
            spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
        }
        for (int k = 0; k < array.length(); k++) {
            JSONObject jo = array.optJSONObject(k);
            String name = jo.optString("cateName");
            spinnerMap.put(name, (List<SafeReportChooseItemData>) gson.fromJson(jo.optString("list"), findType));
        }
    }

    /**
     * Handles clicks from the submit button, the add-person button, the image add icon and the
     * picker fields. Each picker branch sets spinnerEnum before showing a list, so the shared
     * dialog's listener knows what the picked item is for.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Nothing is checked until the user confirms. Validation then runs in two stages:
            // checkInput for the main form, then getItemParamsString, which also builds the person
            // strings that submitFault reads.
            case R.id.safe_report_personal_submit:
                SubmitDialog dialog = new SubmitDialog(this, "温馨提示", "请确认是否进行提交?",
                        "确定", "取消") {
                    @Override
                    public void onOkClick() {
                        if (checkInput()) {
                            if (getItemParamsString()) {
                                // With images picked, submitFault uploads them first (step 1) and
                                // posts after the upload callback. Without images, it posts
                                // directly (step 2).
                                if (imageList.size() > 0) {
                                    submitStep = 1;
                                } else {
                                    submitStep = 2;
                                }
                                submitFault();
                            }
                        }
                    }
                };
                dialog.showSubmitDialog();
                break;
            case R.id.safe_report_personal_item_add_btn:// 增加人员信息
                addPersonalMessageView();
                break;
            // Opens the second-level list straight from its dictionary category. This field is
            // visible only when showSgjb sets level 5.
            case R.id.safe_report_personal_sgjb_2_et: // 事故级别
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGJB_2;
                showSpinnerDialog(spinnerMap.get(SGJB_2_KEY));
                break;
            case R.id.safe_report_personal_sgxz_et:// 事故性质
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGXZ_2;
                showSpinnerDialog(spinnerMap.get(SGXZ_2_KEY));
                break;
            // Uses the cached business-unit list when it exists. Otherwise it fetches the list,
            // and the fetch shows the list when the response arrives.
            case R.id.safe_report_personal_ssmd_bu_et: // 业务单元
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
                if (spinnerMap != null && spinnerMap.containsKey(BU_KEY)) {
                    showSpinnerDialog(spinnerMap.get(BU_KEY));
                } else {
                    getManageBuList();
                }
                break;
            // City and property lists are fetched only after a parent is picked. When they are not
            // cached, this branch restarts the chain from the business-unit list instead of
            // requesting them here.
            case R.id.safe_report_personal_ssmd_city_et: // 城市公司
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
                if (spinnerMap != null && spinnerMap.containsKey(CITY_KEY)) {
                    showSpinnerDialog(spinnerMap.get(CITY_KEY));
                } else {
                    getManageBuList();
                }
                break;
            // The site list depends on the business unit and the property type, so all three
            // property fields must be filled first. If they are not, a toast is shown and the
            // business-unit list opens to start that chain.
            case R.id.safe_report_personal_sgcs_et:// 事故场所
                hideSoftInput();
                if (TextUtils.isEmpty(safeReportPersonalSsmdBuEt.getText()) || TextUtils.isEmpty(safeReportPersonalSsmdCityEt.getText())
                        || TextUtils.isEmpty(safeReportPersonalSsmdWyEt.getText())) {
                    ToastUtils.showOnBottom("请先选择所属物业的具体信息", SafeReportPersonalsActivity.this);
                    getManageBuList();
                    return;
                }
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                // Picking a property drops the cached site list, so after a property change this
                // fetches a fresh list for the new property.
                if (spinnerMap != null && spinnerMap.containsKey(SGCS_1_KEY)) {
                    showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
                } else {
                    getManageCsList();
                }
                break;
            case R.id.safe_report_personal_ssmd_wy_et:// 物业
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
                if (spinnerMap != null && spinnerMap.containsKey(WY_KEY)) {
                    showSpinnerDialog(spinnerMap.get(WY_KEY));
                } else {
                    getManageBuList();
                }
                break;
            // The cause list is linked to the second type when one is chosen, otherwise to the
            // first type. spinnerSelect uses the same rule when it stores the pick, so pos indexes
            // the list that was shown.
            case R.id.safe_report_personal_sgyy_et:
                hideSoftInput();
                if (chooseMap != null && chooseMap.containsKey(SGLX_2_KEY)) {
                    spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                    showSpinnerDialog(getUnionDataList("accd_type2-accd_reason", chooseMap.get(SGLX_2_KEY).getDictValue()));
                } else if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
                    spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                    showSpinnerDialog(getUnionDataList("accd_type1-accd_reason", chooseMap.get(SGLX_1_KEY).getDictValue()));
                } else {
                    ToastUtils.showOnBottom("请先选择事故类型1", SafeReportPersonalsActivity.this);
                }
                break;
            case R.id.safe_report_personal_sglx_1_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGLX_1;
                // The first-type list holds the children of category typeValue.
                showSpinnerDialog(getUnionDataList("accd_category-accd_type1", typeValue));
                break;
            case R.id.safe_report_personal_sglx_2_et:
                hideSoftInput();
                // The second-type list holds the children of the chosen first type; without a
                // first type, a toast asks for it.
                if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
                    spinnerEnum = SafeReportSpinnerEnum.SGLX_2;
                    showSpinnerDialog(getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue()));
                } else {
                    ToastUtils.showOnBottom("请先选择事故类型1", SafeReportPersonalsActivity.this);
                }
                break;
            // The picker allows up to 5 images and starts from the current selection. The result
            // returns to onActivityResult with request code 2.
            case R.id.safe_report_personal_file_add_iv: // 选择图片
                MultiImageSelector.create().showCamera(true)
                        .count(5).origin(imageList).start(
                        SafeReportPersonalsActivity.this,
                        2);
                break;
            case R.id.safe_report_personal_fssj_et: // 发生时间
                hideSoftInput();
                // The dialog is not reopened while it is showing. It opens at the default time
                // until a time has been picked, and at the last picked time after that.
                if (!dateDialog.isShowing()) {
                    if (selectDateLong == 0) {
                        dateDialog.show();
                    } else {
                        dateDialog.show(selectDateLong);
                    }
                }
                break;
        }
    }

    /**
     * 增加人员信息
     */
    private void addPersonalMessageView() {
        // Inflates one person row with work type, name, gender and ID fields. Each call appends
        // the row at the end of the layout, and getItemParamsString later reads every row in
        // layout order.
        final View itemView = LayoutInflater.from(this).inflate(
                R.layout.safe_report_personal_item_layout, null);
        if (safeReportPersonalItemLayout.getChildCount() == 0) {
            $(itemView, R.id.safe_report_personal_item_delete_ic).setVisibility(
                    View.GONE);
        }
        // Deleting removes the row from the layout, so its values are not read on submit.
        $(itemView, R.id.safe_report_personal_item_delete_ic).setOnClickListener(
                new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        itemViews.remove(itemView);
                        safeReportPersonalItemLayout.removeView(itemView);
                    }
                });
        final EditText gz_edittext = (EditText) $(itemView, R.id.safe_report_personal_item_gz_et);
        // Work type and gender are picked from the work_type and gender dictionary categories, and
        // each tap builds a new dialog. The field receives the picked item's dictName, which
        // getItemParamsString maps back to its dictValue.
        gz_edittext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SafeReportChooseDialog(
                        SafeReportPersonalsActivity.this,
                        spinnerMap.get("work_type"), new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                    @Override
                    public void onReportDialogItemClick(int pos, String str) {
                        LogUtils.i("onReportDialogItemClick");
                        // pos indexes spinnerMap.get("work_type"), the same list passed to this
                        // dialog.
                        gz_edittext.setText(spinnerMap.get("work_type").get(pos).getDictName());
                    }
                }).show();
            }
        });
        final EditText xb_edittext = (EditText) $(itemView, R.id.safe_report_personal_item_xb_et);
        xb_edittext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new SafeReportChooseDialog(
                        SafeReportPersonalsActivity.this,
                        spinnerMap.get("gender"), new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                    @Override
                    public void onReportDialogItemClick(int pos, String str) {
                        LogUtils.i("onReportDialogItemClick");
                        xb_edittext.setText(spinnerMap.get("gender").get(pos).getDictName());
                    }
                }).show();
            }
        });


        safeReportPersonalItemLayout.addView(itemView);
    }

    /**
     * 获取所属business unit(业务单元)列表
     */
    private void getManageBuList() {
        // Fetches the business-unit list, stores it under BU_KEY and shows it. A failure only
        // shows a toast, and the screen stays open.
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this,
                    Constants.SAFE_GET_BU_URL + Constants.token,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String json) {
                            disssProgressDialog();
                            try {
                                JSONObject object = new JSONObject(json);
                                if (TextUtils.equals("true",
                                        object.optString("isSucc"))) {
                                    // Set again here because the click that led to this fetch may
                                    // have set a different value, such as when the city, property
                                    // or site picker falls back to this list.
                                    spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
                                    parseBuListJsonData(BU_KEY, object);
                                    showSpinnerDialog(spinnerMap.get(BU_KEY));
                                } else {
                                    ToastUtils.showOnBottom(object.optString("msg"), SafeReportPersonalsActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                            }
                        }

                        @Override
                        public void onRequestError(String errorMessage) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Parses the obj array with Gson and stores it under key, replacing any earlier list for that
     * key. The business-unit, city, property and site fetches all use it.
     */
    private void parseBuListJsonData(String key, JSONObject object) {
        LogUtils.i("业务单元数据" + key + object.toString());
        JSONArray array = object.optJSONArray("obj");
        Type findType = new TypeToken<List<SafeReportChooseItemData>>() {
        }.getType();
        Gson gson = new Gson();
        if (spinnerMap == null) {
            spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
        }
        spinnerMap.put(key,
                (List<SafeReportChooseItemData>) gson.fromJson(array.toString(), findType));
    }

    /**
     * 根据所属组织BU获取城市公司列表
     */
    private void getManageCityList(String BUId) {
        // Does nothing for an empty BU id. Otherwise it fetches that BU's cities, stores them
        // under CITY_KEY and opens the city list at once, so picking a BU leads straight into
        // picking a city.
        if (TextUtils.isEmpty(BUId)) {
            return;
        }
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this,
                    Constants.SAFE_GET_CITY_URL + Constants.token + "&buId=" + BUId,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String json) {
                            disssProgressDialog();
                            try {
                                JSONObject object = new JSONObject(json);
                                if (TextUtils.equals("true",
                                        object.optString("isSucc"))) {
                                    spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
                                    parseBuListJsonData(CITY_KEY, object);
                                    showSpinnerDialog(spinnerMap.get(CITY_KEY));
                                } else {
                                    ToastUtils.showOnBottom(object.optString("msg"), SafeReportPersonalsActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                            }
                        }

                        @Override
                        public void onRequestError(String errorMessage) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取城市物业
     */
    private void getManagePropertyList(String BUId, String cityId) {
        // Requests nothing unless both ids are non-empty. The property list is stored under WY_KEY
        // and shown at once, continuing the BU, city and property chain.
        if (TextUtils.isEmpty(BUId)) {
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this,
                    Constants.SAFE_GET_STORE_URL + Constants.token
                            + "&buId=" + BUId + "&cityId=" + cityId,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String json) {
                            disssProgressDialog();
                            try {
                                JSONObject object = new JSONObject(json);
                                if (TextUtils.equals("true",
                                        object.optString("isSucc"))) {
                                    spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
                                    parseBuListJsonData(WY_KEY, object);
                                    showSpinnerDialog(spinnerMap.get(WY_KEY));
                                } else {
                                    ToastUtils.showOnBottom(object.optString("msg"),
                                            SafeReportPersonalsActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                            }
                        }

                        @Override
                        public void onRequestError(String errorMessage) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    // 获取物业业态类型
    private void queryMobilePropertyYtlx(String propertyId) {
        // Fetches the picked property's type and stores it in propertyTypeId for the next
        // site-list fetch; no list is shown. The value is replaced only on success, so a failed
        // fetch leaves the previous value in place.
        if (TextUtils.isEmpty(propertyId)) {
            return;
        }

        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this,
                    Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token
                            + "&propertyId=" + propertyId,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String json) {
                            disssProgressDialog();
                            try {
                                JSONObject object = new JSONObject(json);
                                if (TextUtils.equals("true",
                                        object.optString("isSucc"))) {
                                    propertyTypeId = object.optString("obj");
                                } else {
                                    ToastUtils.showOnBottom(object.optString("msg"),
                                            SafeReportPersonalsActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                            }
                        }

                        @Override
                        public void onRequestError(String errorMessage) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取事故场所
     */
    private void getManageCsList() {
        // Reads the BU from chooseMap, so a BU must be picked before this runs. The onClick check
        // on the three property fields ensures that, because the BU field text is set only
        // together with its chooseMap entry.
        String BUId = chooseMap.get(BU_KEY).getValue();
        // BU为18或物业类型为407时使用场所类型88,否则为0
        String type = "0";
        if (TextUtils.equals(BUId, "18")) {
            type = "88";
        } else if (!TextUtils.equals(BUId, "18")) {
            if (TextUtils.equals(propertyTypeId, "407")) {
                type = "88";
            }
        }

        // The chosen type is passed as a query parameter. The result is stored under SGCS_1_KEY,
        // the same key the onClick cache check looks for.
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this,
                    Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token
                            + "&type=" + type,
                    new SafeNetResponseListener() {

                        @Override
                        public void onRequestSuccess(String json) {
                            LogUtils.i("事故场所：" + json);
                            disssProgressDialog();
                            try {
                                JSONObject object = new JSONObject(json);
                                // Set before the success check so the shared dialog treats the
                                // shown list as the first site level.
                                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                                if (TextUtils.equals("true",
                                        object.optString("isSucc"))) {
                                    parseBuListJsonData(SGCS_1_KEY, object);
                                    showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
                                } else {
                                    ToastUtils.showOnBottom(object.optString("msg"),
                                            SafeReportPersonalsActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                            }
                        }

                        @Override
                        public void onRequestError(String errorMessage) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", SafeReportPersonalsActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 下拉选择列表
     *
     * @param strings
     */
    private void showSpinnerDialog(List<SafeReportChooseItemData> strings) {
        // A null or empty list shows a toast and opens nothing. This is also how a missing linked
        // list reaches the user.
        if (null == strings || 0 == strings.size()) {
            ToastUtils.showOnBottom("未获取到数据", this);
            return;
        }
        // The dialog and its listener are created once. The listener does not record which field
        // opened it; it branches on spinnerEnum when an item is clicked, and later calls only swap
        // the list.
        if (null == chooseDialog) {
            chooseDialog = new SafeReportChooseDialog(
                    this,
                    strings,
                    new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                        @Override
                        public void onReportDialogItemClick(int pos,
                                                            String str) {
                            if (spinnerEnum == SafeReportSpinnerEnum.SGYY_1) {
                                spinnerSelect(spinnerEnum, pos, str);
                            } else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_YWDY) { // 选择业务单元
                                // Picking a business unit stores it and immediately requests the
                                // cities for its value.
                                spinnerSelect(spinnerEnum, pos, str);
                                getManageCityList(spinnerMap.get(BU_KEY).get(pos).getValue());
                            } else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CSGS) { // 选择城市公司
                                // Picking a city requests the properties for the stored BU and
                                // city.
                                spinnerSelect(spinnerEnum, pos, str);
                                getManagePropertyList(
                                        chooseMap.get(BU_KEY).getValue(),
                                        chooseMap.get(CITY_KEY).getValue());
                            } else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_WY) { // 选择物业
                                // Picking a property stores it and fetches its type for the site
                                // list.
                                spinnerSelect(spinnerEnum, pos, str);
                                queryMobilePropertyYtlx(chooseMap.get(WY_KEY).getValue());
                            } else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS1) { // 选择事故场所
                                // Site level 1 is handled here instead of in spinnerSelect. It
                                // records the pick, drops any lower-level picks and clears the
                                // field text, which stays empty until level 2 is picked. If the
                                // item has no children, the text stays empty even though
                                // SGCS_1_KEY is set, and checkInput accepts that.
                                csSelId = spinnerMap.get(SGCS_1_KEY).get(pos).getDictValue();
                                chooseMap.put(SGCS_1_KEY,
                                        spinnerMap.get(SGCS_1_KEY).get(pos));
                                chooseMap.remove(SGCS_2_KEY);
                                chooseMap.remove(SGCS_3_KEY);
                                safeReportPersonalSgcsEt.setText("");
                                // The nested listener below acts only while spinnerEnum still has
                                // this value, so a click is ignored once another picker has
                                // changed it.
                                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS2;
                                List<SafeReportChooseItemData> mApList = new ArrayList<SafeReportChooseItemData>();
                                mApList = chooseMap
                                        .get(SGCS_1_KEY).getList();
                                if (mApList != null && mApList.size() > 0) {
                                    SafeReportChooseDialog chooseDialog = new SafeReportChooseDialog(
                                            SafeReportPersonalsActivity.this,
                                            mApList,
                                            new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                @Override
                                                public void onReportDialogItemClick(
                                                        int pos, String str) {
                                                    if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS2) {
                                                        // csSelId grows by one dictionary value per level;
                                                        // for example, "3" becomes "3-12" and then
                                                        // "3-12-40".
                                                        csSelId = csSelId
                                                                + "-"
                                                                + chooseMap
                                                                .get(SGCS_1_KEY)
                                                                .getList()
                                                                .get(pos)
                                                                .getDictValue();
                                                        chooseMap
                                                                .put(SGCS_2_KEY,
                                                                        chooseMap
                                                                                .get(SGCS_1_KEY)
                                                                                .getList()
                                                                                .get(pos));
                                                        // A new level-2 pick removes any earlier level-3
                                                        // pick. The field then shows the level-1 and level-2
                                                        // names joined by '-'.
                                                        chooseMap.remove(SGCS_3_KEY);
                                                        safeReportPersonalSgcsEt
                                                                .setText(chooseMap
                                                                        .get(SGCS_1_KEY)
                                                                        .getDictName()
                                                                        + "-"
                                                                        + chooseMap
                                                                        .get(SGCS_2_KEY)
                                                                        .getDictName());

                                                        // A level-2 name containing "其他_" shows the
                                                        // free-text other-site field, and any other name
                                                        // hides it. That field's text is sent as qitaCs
                                                        // either way.
                                                        if (chooseMap.get(SGCS_2_KEY).getDictName().contains("其他_")) {
                                                            safeReportPersonalQtcsLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            safeReportPersonalQtcsLayout.setVisibility(View.GONE);
                                                        }
                                                        // If the level-2 item has children, a third dialog
                                                        // opens. Picking there completes the field text as
                                                        // three names joined by '-'.
                                                        spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS3;
                                                        List<SafeReportChooseItemData> xqApList = new ArrayList<SafeReportChooseItemData>();
                                                        xqApList = chooseMap
                                                                .get(SGCS_2_KEY)
                                                                .getList();
                                                        if (xqApList != null && xqApList.size() > 0) {
                                                            SafeReportChooseDialog chooseDialog2 = new SafeReportChooseDialog(
                                                                    SafeReportPersonalsActivity.this,
                                                                    xqApList,
                                                                    new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                                        @Override
                                                                        public void onReportDialogItemClick(
                                                                                int pos,
                                                                                String str) {
                                                                            if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS3) {
                                                                                csSelId = csSelId
                                                                                        + "-"
                                                                                        + chooseMap
                                                                                        .get(SGCS_2_KEY)
                                                                                        .getList()
                                                                                        .get(pos)
                                                                                        .getDictValue();
                                                                                chooseMap
                                                                                        .put(SGCS_3_KEY,
                                                                                                chooseMap
                                                                                                        .get(SGCS_2_KEY)
                                                                                                        .getList()
                                                                                                        .get(pos));
                                                                                safeReportPersonalSgcsEt
                                                                                        .setText(chooseMap
                                                                                                .get(SGCS_1_KEY)
                                                                                                .getDictName()
                                                                                                + "-"
                                                                                                + chooseMap
                                                                                                .get(SGCS_2_KEY)
                                                                                                .getDictName()
                                                                                                + "-"
                                                                                                + chooseMap
                                                                                                .get(SGCS_3_KEY)
                                                                                                .getDictName());
                                                                            }
                                                                        }
                                                                    });
                                                            chooseDialog2.show();
                                                        }
                                                    }
                                                }
                                            });
                                    // The level-2 dialog is a separate local instance, so the
                                    // shared chooseDialog and its listener are left unchanged.
                                    chooseDialog.show();
                                }
                            } else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_1) { // 选择事故类型
                                // Type, nature and level picks are stored by spinnerSelect and
                                // start no further request.
                                spinnerSelect(spinnerEnum, pos, str);
                            } else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_2) {
                                spinnerSelect(spinnerEnum, pos, str);
                            } else if (spinnerEnum == SafeReportSpinnerEnum.SGXZ_2) { // 选择事故性质
                                spinnerSelect(spinnerEnum, pos, str);
                            } else if (spinnerEnum == SafeReportSpinnerEnum.SGJB_2) { // 事故级别
                                spinnerSelect(spinnerEnum, pos, str);
                            }
                        }
                    });
        } else {
            // Reuses the dialog with a new list. The listener indexes pos into lists such as
            // spinnerMap.get(BU_KEY), so the list passed here must be the one stored under the key
            // that the current spinnerEnum reads.
            chooseDialog.setStringList(strings);
        }
        chooseDialog.show();
    }

    /**
     * 判断事故级别
     */
    private void showSgjb() {
        // Computes a level only after a first incident type is chosen; without one, the level
        // views are hidden. The first type's dictValue is parsed as an int to choose the rule set:
        // 7, 8 and 9 fix the level at 5, 6 uses only the Sw and Sh counts, and any other value
        // combines the loss amount with the counts.
        if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
            LogUtils.i("事故类型编号：" + chooseMap.get(SGLX_1_KEY).getDictValue());
            switch (Integer.valueOf(chooseMap.get(SGLX_1_KEY).getDictValue())) {
                // This fixed level 5 makes the user pick a second level, and the counts and loss
                // amount do not affect the result.
                case 7:
                    sgjb = "5";
                    isSg = "1";
                    safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportPersonalSgjb2Et.setVisibility(View.VISIBLE);
                    safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    // 损伤类型
                    showSwcdItem(false);
                    break;
                case 8:
                    sgjb = "5";
                    isSg = "1";
                    safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportPersonalSgjb2Et.setVisibility(View.VISIBLE);
                    safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    // 损伤类型
                    showSwcdItem(false);
                    break;
                case 9:
                    sgjb = "5";
                    isSg = "1";
                    safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportPersonalSgjb2Et.setVisibility(View.VISIBLE);
                    safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    // 损伤类型
                    showSwcdItem(false);
                    break;
                case 6:
                    // Only the Sw and Sh rows are shown for this type. The thresholds read num1
                    // and num6, and the loss amount is used only in the no-incident test.
                    showSwcdItem(true);
                    // Branches are tested from the highest level down, and the first match wins.
                    // For example, num1 = 0 and num6 = 60 fail the first test and meet num6 >= 50,
                    // giving level 2. num6 = 3 with a loss of 200 reaches the final else and gives
                    // level 5.
                    if ((num1 >= 3) || (num6 >= 100)) {
                        sgjb = "1";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else if ((num1 > 0 && num1 < 3)
                            || (num6 < 100 && num6 >= 50)) {
                        sgjb = "2";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else if (num6 < 50 && num6 >= 30) {
                        sgjb = "3";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else if (num6 < 30 && num6 >= 5) {
                        sgjb = "4";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else if (lossMoney == 0 && num1 == 0 && num6 == 0) {
                        // Nothing lost and no counts: the entry is marked as not an incident, the
                        // level is cleared, and the note view is shown in place of the level
                        // fields.
                        isSg = "0";
                        sgjb = null;
                        safeReportPersonalSgjbItemLayout.setVisibility(View.GONE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.VISIBLE);
                    } else {
                        sgjb = "5";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    }
                    break;
                default:
                    // 损伤类型
                    showSwcdItem(false);
                    // The loss amount, num2 and num1 each map to a level, and because the tests
                    // run from level 1 down, the highest level any of them reaches wins. For
                    // example, a loss of 600000 with no counts gives level 4, while num1 = 5 with
                    // a loss under 10000000 gives level 3.
                    if ((lossMoney >= 100000000) || (num2 >= 100)
                            || (num1 >= 30)) {
                        sgjb = "1";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else if ((lossMoney < 100000000 && lossMoney >= 50000000)
                            || (num2 >= 50 && num2 < 100)
                            || (num1 >= 10 && num1 < 30)) { // 重大事故
                        sgjb = "2";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else if ((lossMoney < 50000000 && lossMoney >= 10000000)
                            || (num2 >= 10 && num2 < 50)
                            || (num1 >= 3 && num1 < 10)) { // 较大事故
                        sgjb = "3";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else if ((num2 < 10 && num2 > 0)
                            || (num1 < 3 && num1 > 0)
                            || (lossMoney < 10000000 && lossMoney >= 500000)) { // 一般事故
                        sgjb = "4";
                        isSg = "1";
                        safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                        safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                    } else {
                        // 无损失时不算事故
                        if (lossMoney == 0 && num1 == 0 && num2 == 0 && num3 == 0 && num4 == 0) {
                            // This test also covers num3 and num4, so a non-zero Qs or Cj count
                            // with everything else zero gives level 5 instead of no incident. A
                            // loss of, say, 300000 with no counts also fails the level-4 test and
                            // lands on level 5.
                            isSg = "0";
                            sgjb = null;
                            safeReportPersonalSgjbItemLayout.setVisibility(View.GONE);
                            safeReportPersonalSgjb2Et.setVisibility(View.GONE);
                            safeReportPersonalSgjbSjTv.setVisibility(View.VISIBLE);
                        } else {
                            sgjb = "5";
                            isSg = "1";
                            safeReportPersonalSgjbItemLayout.setVisibility(View.VISIBLE);
                            safeReportPersonalSgjb2Et.setVisibility(View.VISIBLE);
                            safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
                        }
                    }
                    break;
            }

            // 事故级别,重新设置
            if (TextUtils.equals(sgjb, "1")) {
                // Each code maps to a fixed label in the level field. A null sgjb matches none of
                // the branches, so the field keeps its old text, but its layout is hidden in that
                // case.
                safeReportPersonalSgjbEt.setText("特别重大事故");
            } else if (TextUtils.equals(sgjb, "2")) {
                safeReportPersonalSgjbEt.setText("重大事故");
            } else if (TextUtils.equals(sgjb, "3")) {
                safeReportPersonalSgjbEt.setText("较大事故");
            } else if (TextUtils.equals(sgjb, "4")) {
                safeReportPersonalSgjbEt.setText("一般事故");
            } else if (TextUtils.equals(sgjb, "5")) {
                safeReportPersonalSgjbEt.setText("可记录事故");
            }
        } else {
            // With no first type, the level views are hidden and sgjb and isSg keep whatever
            // values they held.
            safeReportPersonalSgjbItemLayout.setVisibility(View.GONE);
            safeReportPersonalSgjbSjTv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示损伤程度
     *
     * @param isBh
     */
    private void showSwcdItem(boolean isBh) {
        // true shows only the Sw and Sh rows; false shows Sw, Zs, Qs and Cj and hides Sh. Hidden
        // rows keep their text, and swcdTextWatcher still parses them into the num fields.
        if (isBh) {
            safeReportPersonalSwcdSwLayout.setVisibility(View.VISIBLE);
            safeReportPersonalSwcdZsLayout.setVisibility(View.GONE);
            safeReportPersonalSwcdQsLayout.setVisibility(View.GONE);
            safeReportPersonalSwcdCjLayout.setVisibility(View.GONE);
            safeReportPersonalSwcdShLayout.setVisibility(View.VISIBLE);
        } else {
            safeReportPersonalSwcdSwLayout.setVisibility(View.VISIBLE);
            safeReportPersonalSwcdZsLayout.setVisibility(View.VISIBLE);
            safeReportPersonalSwcdQsLayout.setVisibility(View.VISIBLE);
            safeReportPersonalSwcdCjLayout.setVisibility(View.VISIBLE);
            safeReportPersonalSwcdShLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 下拉项选择后存入
     *
     * @param spinner
     * @param pos
     * @param str
     */
    private void spinnerSelect(SafeReportSpinnerEnum spinner, int pos, String str) {
        // Writes the picked text into its field and stores the picked item in chooseMap, with pos
        // indexing the same list the dialog showed. Changing an upper choice clears the choices
        // that depend on it, so a lower pick made under the old parent is not submitted under the
        // new one.
        if (null == chooseMap) {
            chooseMap = new HashMap<String, SafeReportChooseItemData>();
        }
        switch (spinner) {
            // A new business unit makes the city, the property and the area text out of date, so
            // they are cleared.
            case MANAGE_YWDY:
                safeReportPersonalSsmdBuEt.setText(str);
                chooseMap.put(BU_KEY, spinnerMap.get(BU_KEY).get(pos));
                if (chooseMap.containsKey(CITY_KEY)) {
                    chooseMap.remove(CITY_KEY);
                    safeReportPersonalSsmdCityEt.setText("");
                }
                if (chooseMap.containsKey(WY_KEY)) {
                    chooseMap.remove(WY_KEY);
                    safeReportPersonalSsmdWyEt.setText("");
                    safeReportPersonalYymjEt.setText("");
                }
                break;
            case MANAGE_CSGS:
                safeReportPersonalSsmdCityEt.setText(str);
                chooseMap.put(CITY_KEY, spinnerMap.get(CITY_KEY).get(pos));
                if (chooseMap.containsKey(WY_KEY)) {
                    chooseMap.remove(WY_KEY);
                    safeReportPersonalSsmdWyEt.setText("");
                    safeReportPersonalYymjEt.setText("");
                }
                break;
            // Picking a property fills the area from the item's drop value. It also clears the
            // site picks and the cached site list, because the site list depends on the property's
            // type.
            case MANAGE_WY:
                safeReportPersonalSsmdWyEt.setText(str);
                yymj = spinnerMap.get(WY_KEY).get(pos).getDropValue();
                safeReportPersonalYymjEt.setText(yymj);
                chooseMap.put(WY_KEY, spinnerMap.get(WY_KEY).get(pos));
                spinnerMap.remove(SGCS_1_KEY);
                chooseMap.remove(SGCS_1_KEY);
                chooseMap.remove(SGCS_2_KEY);
                chooseMap.remove(SGCS_3_KEY);
                safeReportPersonalSgcsEt.setText("");
                break;
            case MANAGE_CS3:
                safeReportPersonalSgcsEt.setText(str);
                chooseMap.put(SGLX_2_KEY, spinnerMap.get(SGLX_2_KEY).get(pos));
                break;
            case SGLX_1:
                // Shows the injury-count rows and stores the first type from the same linked list
                // that onClick showed. It clears the second type and the cause, and hides the
                // second-type field when this type has no child list.
                safeReportPersonalSwcdItemLayout.setVisibility(View.VISIBLE);
                safeReportPersonalSglx1Et.setText(str);
                chooseMap.put(SGLX_1_KEY, getUnionDataList("accd_category-accd_type1", typeValue).get(pos));
                LogUtils.i("====>>>>" + chooseMap.get(SGLX_1_KEY).getDictName());
                if (chooseMap.containsKey(SGLX_2_KEY)) {
                    chooseMap.remove(SGLX_2_KEY);
                    safeReportPersonalSglx2Et.setText("");
                }
                if (chooseMap.containsKey(SGYY_KEY)) {
                    chooseMap.remove(SGYY_KEY);
                    safeReportPersonalSgyyEt.setText("");
                }
                if (getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue()) == null) {
                    safeReportPersonalSglx2Et.setVisibility(View.GONE);
                } else {
                    safeReportPersonalSglx2Et.setVisibility(View.VISIBLE);
                }

                // Recomputed here because the level rules depend on the first type even when no
                // count changes.
                showSgjb();
                break;
            case SGLX_2:
                chooseMap.put(SGLX_2_KEY,
                        getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue()).get(pos));
                LogUtils.i("====>>>>" + chooseMap.get(SGLX_2_KEY).getDictName());
                // The cause is cleared only when a different second type is picked; picking the
                // same one again keeps it.
                if (!TextUtils.equals(safeReportPersonalSglx2Et.getText().toString(), str) && chooseMap.containsKey(SGYY_KEY)) {
                    chooseMap.remove(SGYY_KEY);
                    safeReportPersonalSgyyEt.setText("");
                }
                safeReportPersonalSglx2Et.setText(str);
                break;
            case SGYY_1:
                safeReportPersonalSgyyEt.setText(str);
                // Looks the cause up in the list onClick showed: the list linked to the second
                // type when one is chosen, otherwise the one linked to the first type.
                if (chooseMap != null && chooseMap.containsKey(SGLX_2_KEY)) {
                    chooseMap.put(SGYY_KEY,
                            getUnionDataList("accd_type2-accd_reason", chooseMap.get(SGLX_2_KEY).getDictValue()).get(pos));
                } else if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
                    chooseMap.put(SGYY_KEY,
                            getUnionDataList("accd_type1-accd_reason", chooseMap.get(SGLX_1_KEY).getDictValue()).get(pos));
                }
                LogUtils.i("====>>>>" + chooseMap.get(SGYY_KEY).getDictName());
                break;
            case SGXZ_2:
                safeReportPersonalSgxzEt.setText(str);
                chooseMap.put(SGXZ_2_KEY, spinnerMap.get(SGXZ_2_KEY).get(pos));
                break;
            case SGJB_2:
                safeReportPersonalSgjb2Et.setText(str);
                chooseMap.put(SGJB_2_KEY, spinnerMap.get(SGJB_2_KEY).get(pos));
                break;
            case SGDD:
                safeReportPersonalSgcsEt.setText(str);
                chooseMap.put(SGDD_KEY, spinnerMap.get(SGDD_KEY).get(pos));
                break;
        }
    }

    /**
     * 检查输入的合法性
     */
    private boolean checkInput() {
        // Checks the fields in form order and stops at the first failure with a toast naming it.
        // Pick fields count only when chooseMap holds an entry, not by their text. The loss
        // amount, contact, phone and time fields are checked as non-empty text.
        if (chooseMap == null || !chooseMap.containsKey(BU_KEY)) {
            ToastUtils.showOnBottom("请选择业务单元", this);
            return false;
        }
        if (chooseMap == null || !chooseMap.containsKey(CITY_KEY)) {
            ToastUtils.showOnBottom("请选择城市公司", this);
            return false;
        }
        if (chooseMap == null || !chooseMap.containsKey(WY_KEY)) {
            ToastUtils.showOnBottom("请选择物业", this);
            return false;
        }
        if (TextUtils.isEmpty(yymj)) {
            ToastUtils.showOnBottom("请选择物业", this);
            return false;
        }
        if (TextUtils.isEmpty(safeReportPersonalSsjeEt.getText()
                .toString())) {
            ToastUtils.showOnBottom("请输入损失金额",
                    SafeReportPersonalsActivity.this);
            return false;
        }
        if (chooseMap == null || !chooseMap.containsKey(SGLX_1_KEY)) {
            ToastUtils.showOnBottom("请选择事故类型", this);
            return false;
        }
        // 如果类型2不为空,则需要校验类型2
        if (getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue()) != null) {
            if (chooseMap == null || !chooseMap.containsKey(SGLX_2_KEY)) {
                ToastUtils.showOnBottom("请选择事故类型", this);
                return false;
            }
        }
        if (chooseMap == null || !chooseMap.containsKey(SGYY_KEY)) {
            ToastUtils.showOnBottom("请选择事故原因", this);
            return false;
        }
        // The second level is required only for level 5, the only case in which it is shown and
        // sent.
        if (TextUtils.equals("5", sgjb)
                && (chooseMap == null || !chooseMap.containsKey(SGJB_2_KEY))) {
            ToastUtils.showOnBottom("请选择事故级别", this);
            return false;
        }
        // Only the first site level is required; the lower levels are optional.
        if (chooseMap == null || !chooseMap.containsKey(SGCS_1_KEY)) {
            ToastUtils.showOnBottom("请选择事故场所", this);
            return false;
        }
        if (TextUtils.isEmpty(safeReportPersonalLxrEt.getText()
                .toString())) {
            ToastUtils.showOnBottom("请输入联系人",
                    SafeReportPersonalsActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(safeReportPersonalPhoneEt.getText()
                .toString())) {
            ToastUtils.showOnBottom("请输入电话",
                    SafeReportPersonalsActivity.this);
            return false;
        }
        if (TextUtils.isEmpty(safeReportPersonalFssjEt.getText()
                .toString())) {
            ToastUtils.showOnBottom("请选择发生时间",
                    SafeReportPersonalsActivity.this);
            return false;
        }
        if (chooseMap == null || !chooseMap.containsKey(SGXZ_2_KEY)) {
            ToastUtils.showOnBottom("请选择事故性质", this);
            return false;
        }
        return true;
    }

    /**
     * 提交员工事故
     */
    protected void submitFault() {
        // Runs one of two steps chosen by submitStep. Step 1 starts the image upload, whose
        // callback sets step 2 and calls this method again. Step 2 builds the form from chooseMap,
        // the person strings and the text fields, then posts it. Any exception while building or
        // sending closes the progress dialog and ends the submit without a message.
        try {
            if (submitStep == 1) {
                uploadImage();
            } else if (submitStep == 2) {
                showProgressDialog("加载中...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", Constants.token); // token
                params.put("objectId", "");
                params.put("accdCategory", typeValue); // 事故类别
                params.put("accdType1", chooseMap.get(SGLX_1_KEY).getDictValue()); // 事故类型1
                // 事故类型2
                String accdType2 = "";
                // accdType2 is sent as an empty string when no second type was picked.
                if (chooseMap.containsKey(SGLX_2_KEY)) {
                    accdType2 = chooseMap.get(SGLX_2_KEY).getDictValue();
                }
                params.put("accdType2", accdType2);
                params.put("reportNum", "");
                // Each person string starts with ';' from getItemParamsString, and substring(1)
                // drops it, so ";A;B" becomes "A;B". nameSB and idSB hold one entry per row, in
                // row order.
                params.put("fullName", nameSB.substring(1).toString()); // 姓名
                params.put("gender", xbSB.substring(1).toString()); // gender值,多个时使用分号分割
                params.put("idCard", idSB.substring(1).toString()); // id值,多个时使用分号分割
                params.put("workType", gzSB.substring(1).toString()); // workType,多个时使用分号分割
                // The ids come from the value field of the picked items and the area from the
                // property's drop value, not from the text fields.
                params.put("buId", chooseMap.get(BU_KEY).getValue()); // BU
                params.put("cityId", chooseMap.get(CITY_KEY).getValue()); // 城市
                params.put("storeId", chooseMap.get(WY_KEY).getValue()); // 物业Id
                params.put("buArea", chooseMap.get(WY_KEY).getDropValue()); // 营业面积
                params.put("accdSubject", "6");// 事故标的
                // The raw loss text is sent here and again as lossMoney, without parsing.
                params.put("accdSubjectCount", safeReportPersonalSsjeEt.getText().toString()); // 事故标的金额
                params.put("accdBxType", "");
                params.put("accdBxTypeCount1", "");
                params.put("accdBxTypeCount2", "");
                params.put("accdTime", safeReportPersonalFssjEt.getText()
                        .toString()); // 事故时间
                params.put("accdReason", chooseMap.get(SGYY_KEY).getDictValue()); // 事故原因
                params.put("contactPerson", safeReportPersonalLxrEt.getText()
                        .toString()); // 联系人
                params.put("contactPhone", safeReportPersonalPhoneEt.getText()
                        .toString()); // 电话
                String cs2 = "";
                if (chooseMap.containsKey(SGCS_2_KEY)) {
                    cs2 = "-" + chooseMap.get(SGCS_2_KEY).getDictValue();
                }
                String cs3 = "";
                if (chooseMap.containsKey(SGCS_3_KEY)) {
                    cs3 = "-" + chooseMap.get(SGCS_3_KEY).getDictValue();
                }
                // The site is sent as "cs1", "cs1-cs2" or "cs1-cs2-cs3" dictionary values. For
                // example, "3" + "-12" + "-40" gives "3-12-40". SGCS_2_KEY and SGCS_3_KEY are
                // optional, as checkInput only requires SGCS_1_KEY.
                params.put("accdAddress", chooseMap.get(SGCS_1_KEY).getDictValue()
                        + cs2 + cs3); // 发生场所
                params.put("qitaCs", safeReportPersonalQtcsEt.getText()
                        .toString()); // 其它场所
                params.put("isDuty", "");
                params.put("isOnBusiness", chooseMap.get(SGXZ_2_KEY).getDictValue()); // 事故性质
                // The first type's value decides which counts are sent: hurtExtent lists positions
                // and hurtExtentCount gives the count for each, with empty fields counted as 0.
                // For type 6, Sw "2" and an empty Sh give hurtExtent "1,6" and hurtExtentCount
                // "2,0".
                if (Integer.valueOf(chooseMap.get(SGLX_1_KEY).getDictValue()) == 6) {
                    params.put("hurtExtent", "1,6"); // 损伤程度
                    params.put("hurtExtentCount", (TextUtils
                            .isEmpty(safeReportPersonalSwcdSwEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSwcdSwEt
                            .getText().toString())
                            + ","
                            + (TextUtils
                            .isEmpty(safeReportPersonalSwcdShEt.getText()
                                    .toString()) ? "0" : safeReportPersonalSwcdShEt
                            .getText().toString())); // 人数
                } else {
                    // Every other type sends four counts in Sw, Zs, Qs, Cj order; for example, Sw
                    // "1", Cj "3" and the rest empty give "1,0,0,3".
                    params.put("hurtExtent", "1,2,3,4"); // 损伤程度
                    params.put(
                            "hurtExtentCount",
                            (TextUtils
                                    .isEmpty(safeReportPersonalSwcdSwEt.getText()
                                            .toString()) ? "0" : safeReportPersonalSwcdSwEt
                                    .getText().toString())
                                    + ","
                                    + (TextUtils
                                    .isEmpty(safeReportPersonalSwcdZsEt.getText()
                                            .toString()) ? "0" : safeReportPersonalSwcdZsEt
                                    .getText().toString())
                                    + ","
                                    + (TextUtils
                                    .isEmpty(safeReportPersonalSwcdQsEt.getText()
                                            .toString()) ? "0" : safeReportPersonalSwcdQsEt
                                    .getText().toString())
                                    + ","
                                    + (TextUtils
                                    .isEmpty(safeReportPersonalSwcdCjEt.getText()
                                            .toString()) ? "0" : safeReportPersonalSwcdCjEt
                                    .getText().toString())); // 人数
                }
                params.put("accdDesc", safeReportPersonalSgmsEt.getText()
                        .toString()); // 事故描述
                // Level fields are sent only for level 5, together with the second-level pick.
                // Levels 1 to 4 and the not-an-incident case send both as empty strings.
                if (TextUtils.equals("5", sgjb)) {
                    params.put("accdLev", sgjb); // 事故级别一
                    params.put("accdLev2", chooseMap.get(SGJB_2_KEY).getDictValue()); // 事故级别二
                } else {
                    params.put("accdLev", ""); // 事故级别一
                    params.put("accdLev2", ""); // 事故级别二
                }
                params.put("isSg", isSg); // 是否是事故
                params.put("lossMoney", safeReportPersonalSsjeEt.getText().toString()); // 损失金额
                params.put("redeemOne", "");
                params.put("redeemTwo", "");
                params.put("redeemThree", "");
                params.put("redeemFour", "");
                params.put("redeemFive", "");
                params.put("redeemSix", "");
                params.put("accdStatus", "");
                params.put("expendDetail", "");
                // Stamped with the current time at posting, in the same format as accdTime.
                params.put("mateSubmitTime", DateTimePicker.formatDate2(System
                        .currentTimeMillis()));
                params.put("getRepayTime", "");
                params.put("caseFeedback", "");

                // File names and URLs are joined with commas in upload order, for example
                // "a.jpg,b.jpg". Without an upload, both are empty strings.
                StringBuffer fileNameSB = new StringBuffer();
                StringBuffer fileUrlSB = new StringBuffer();
                if (null != fileUrlList && fileUrlList.size() > 0) {
                    for (int i = 0; i < fileUrlList.size(); i++) {
                        if (i != 0) {
                            fileNameSB.append(",");
                        }
                        fileNameSB.append(fileUrlList.get(i).getFileName());
                    }
                    for (int i = 0; i < fileUrlList.size(); i++) {
                        if (i != 0) {
                            fileUrlSB.append(",");
                        }
                        fileUrlSB.append(fileUrlList.get(i).getFileUrl());
                    }
                }
                params.put("fileName", fileNameSB.toString()); // 文件名
                params.put("fileUrl", fileUrlSB.toString()); // 文件URL
                // 发起网络请求
                SafeNetRequest.netRequestByPost(SafeReportPersonalsActivity.this,
                        Constants.SAFE_SUBMIT_URL, params,
                        new SafeNetResponseListener() {
                            @Override
                            public void onRequestSuccess(String json) {
                                disssProgressDialog();
                                try {
                                    LogUtils.i("上报事故响应数据：" + json);
                                    JSONObject object = new JSONObject(json);
                                    // Only an isSucc of "true" closes the screen. A server failure
                                    // shows its msg and leaves the form filled so the user can
                                    // submit again.
                                    if (TextUtils.equals("true",
                                            object.optString("isSucc"))) {
                                        ToastUtils.showOnBottom("提交成功",
                                                SafeReportPersonalsActivity.this);
                                        finish();
                                    } else {
                                        ToastUtils.showOnBottom(object.optString("msg"),
                                                SafeReportPersonalsActivity.this);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showOnBottom("解析数据出错",
                                            SafeReportPersonalsActivity.this);
                                }

                            }

                            @Override
                            public void onRequestError(String errorMessage) {
                                disssProgressDialog();
                                LogUtils.e(errorMessage);
                                ToastUtils.showOnBottom("提交数据出错",
                                        SafeReportPersonalsActivity.this);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Validates each person row in layout order and appends its values to the four buffers, each
     * entry prefixed with ';'. It returns false with a toast at the first incomplete row, and
     * false without a toast when there are no rows. Work type and gender text are mapped back to
     * dictionary values by matching dictName.
     */
    private boolean getItemParamsString() {
        // New buffers on each call, so a failed or repeated submit does not carry earlier entries
        // over.
        gzSB = new StringBuffer();
        nameSB = new StringBuffer();
        xbSB = new StringBuffer();
        idSB = new StringBuffer();

        if (safeReportPersonalItemLayout.getChildCount() > 0) {
            for (int i = 0; i < safeReportPersonalItemLayout.getChildCount(); i++) {
                View name_edittext = safeReportPersonalItemLayout.getChildAt(i);
                String gzStr = ((EditText) $(name_edittext, R.id.safe_report_personal_item_gz_et)).getText().toString();
                if (TextUtils.isEmpty(gzStr)) {
                    ToastUtils.showOnBottom("请选择工种", SafeReportPersonalsActivity.this);
                    return false;
                }
                String nameStr = ((EditText) $(name_edittext, R.id.safe_report_personal_item_name_et)).getText().toString();
                if (TextUtils.isEmpty(nameStr)) {
                    ToastUtils.showOnBottom("请输入姓名", SafeReportPersonalsActivity.this);
                    return false;
                }
                String xbStr = ((EditText) $(name_edittext, R.id.safe_report_personal_item_xb_et)).getText().toString();
                if (TextUtils.isEmpty(xbStr)) {
                    ToastUtils.showOnBottom("请选择性别", SafeReportPersonalsActivity.this);
                    return false;
                }
                String idStr = ((EditText) $(name_edittext, R.id.safe_report_personal_item_id_et)).getText().toString();
                // The ID text must be exactly 18 characters long; the message asks the user to pad
                // a shorter number with zeros.
                if (TextUtils.isEmpty(idStr) || idStr.length() != 18) {
                    ToastUtils.showOnBottom("请输入18位身份证号，不够18位用0补齐", SafeReportPersonalsActivity.this);
                    return false;
                }
                // The first work_type item whose name matches supplies the value. If none matches,
                // nothing is appended for this row.
                for (int j = 0; j < spinnerMap.get("work_type").size(); j++) {
                    if (TextUtils.equals(gzStr, spinnerMap.get("work_type").get(j).getDictName())) {
                        gzSB.append(";");
                        gzSB.append(spinnerMap.get("work_type").get(j).getDictValue());
                        break;
                    }
                }
                nameSB.append(";");
                nameSB.append(nameStr);
                for (int j = 0; j < spinnerMap.get("gender").size(); j++) {
                    if (TextUtils.equals(xbStr, spinnerMap.get("gender").get(j).getDictName())) {
                        xbSB.append(";");
                        xbSB.append(spinnerMap.get("gender").get(j).getDictValue());
                        break;
                    }
                }
                idSB.append(";");
                idSB.append(idStr);

            }
            return true;
        }
        return false;
    }

    /**
     * 上传图片
     */
    private void uploadImage() {
        // Starts the upload task with the current image list; the callback continues the
        // submission.
        FaultApplyUploadImageTask uploadImageTask = new FaultApplyUploadImageTask(SafeReportPersonalsActivity.this, new ITaskCallbackListener() {

            @Override
            public void doTaskComplete(Object result, String message) {
                // The form is posted only when the upload task returns an ArrayList. Any other
                // result leaves the submission unsent and shows an error message.
                if (null != result && result instanceof ArrayList) {
                    // Kept for submitFault, which reads the file names and URLs when it builds the
                    // form.
                    fileUrlList = (List<SafeFileData>) result;
                    submitStep = 2;
                    submitFault();
                } else {
                    ToastUtils.showOnBottom("上传图片出错", SafeReportPersonalsActivity.this);
                }
            }
        }, imageList);
        uploadImageTask.execute("");
    }

    /**
     * 加载选择到的图片
     */
    private void loadSelectImg() {
        loadSelectImgLayout(safeReportPersonalFileLayout);
    }

    /**
     * 在布局中显示已选图片及添加按钮
     */
    private void loadSelectImgLayout(LinearLayout layout) {
        // Rebuilds the image row from imageList. It removes all old views, adds one thumbnail per
        // path, and adds an add button at the end while fewer than 5 images are picked. It runs
        // after every change to imageList.
        LogUtils.i("loadSelectImgLayout--" + imageList.size());
        layout.removeAllViews();
        mImageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageList.size(); i++) {
            // 根据选择的图片地址获取图片
            final int index = i;

            ImageView image = new ImageView(this);
            image.setScaleType(ScaleType.FIT_XY);
            // A placeholder is set first, and then the picked file is loaded into the same view.
            image.setImageResource(R.drawable.default_list_img);
            LoadImageUtils.loadSelectFileImg(this, image, imageList.get(i));
            // Tapping a thumbnail opens the preview with a copy of the list and the thumbnail's
            // index. Request code 3 returns the paths to delete.
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> curImgs = new ArrayList<String>();
                    for (int j = 0; j < imageList.size(); j++) {
                        curImgs.add(imageList.get(j));
                    }
                    startActivityForResult(
                            new Intent(SafeReportPersonalsActivity.this,
                                    PreviewPhotoActivity.class)
                                    .putExtra("is_edit", true).putStringArrayListExtra("oldImgList", curImgs).putExtra("ID", index),
                            3);
                }
            });

            LinearLayout.LayoutParams imgItemLayoutParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.w_h_80),
                    (int) getResources().getDimension(R.dimen.w_h_80));
            imgItemLayoutParams.leftMargin = (int) getResources().getDimension(
                    R.dimen.w_h_1);
            imgItemLayoutParams.rightMargin = (int) getResources()
                    .getDimension(R.dimen.w_h_1);
            layout.addView(image, imgItemLayoutParams);
        }

        // The add button is left out at 5 images, the same limit the picker is given.
        if (imageList.size() < 5) {
            ImageView add_imgBtn = new ImageView(this);
            add_imgBtn.setScaleType(ScaleType.FIT_XY);
            add_imgBtn.setImageResource(R.drawable.safe_photo_add_btn);
            add_imgBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    MultiImageSelector.create(SafeReportPersonalsActivity.this.getBaseContext()).showCamera(true)
                            .count(5).origin(imageList).start(SafeReportPersonalsActivity.this,
                            2);
                }
            });

            LinearLayout.LayoutParams addImgBtnLayoutParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.w_h_80),
                    (int) getResources().getDimension(R.dimen.w_h_80));
            addImgBtnLayoutParams.leftMargin = (int) getResources().getDimension(
                    R.dimen.w_h_5);
            addImgBtnLayoutParams.rightMargin = (int) getResources()
                    .getDimension(R.dimen.w_h_5);
            layout.addView(add_imgBtn, addImgBtnLayoutParams);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput() {
        // peekDecorView returns null before the window has a decor view; in that case there is no
        // keyboard to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Request 2 replaces imageList with the picker's full selection, and request 3 removes the
     * deleted paths. Both then rebuild the image row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // 获取返回的图片列表
            if (resultCode == Activity.RESULT_OK) {
                imageList = data
                        .getStringArrayListExtra("select_result");
                loadSelectImg();
            }
        } else if (requestCode == 3
                && resultCode == Activity.RESULT_OK) {
            // 获取删除图片列表
            ArrayList<String> delImageList = data
                    .getStringArrayListExtra("delList");
            // 删除选中的图片列表
            imageList.removeAll(delImageList);
            loadSelectImg();
        }
    }

    // 修改页面状态切换
    private void changeViewContent(SafePageViewContentEnum status) {
        // Shows at most one of the loading view, the error page and the form; EMPTY hides all
        // three.
        switch (status) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safeReportPersonalContent.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                safeReportPersonalContent.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safeReportPersonalContent.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                safeReportPersonalContent.setVisibility(View.GONE);
                break;
        }
    }
}
