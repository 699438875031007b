/*
 * Collects and submits a report of an accident involving related-party personnel. Start-up loads
 * every dictionary list into spinnerMap and then the linked type and reason lists into
 * unionDataList. The user then fills in a business unit, city company and property, each fetched
 * after the level above is chosen, plus the accident place, accident types and reason, loss
 * subjects with amounts, casualty counts and one or more person rows. spinnerEnum tells the shared
 * chooser dialog which field a pick belongs to, and chooseMap holds the picked items by key. Each
 * change to an amount, count or accident type reruns showSgjb to set the accident level.
 * Submitting validates the form, uploads any images, then posts one parameter map.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上报相关方人员事故
 */
public class SafeReportRelatedsActivity extends SafeBaseActivity implements View.OnClickListener {

    //上报事故的类型
    private String typeValue = "3";

    //加载页面布局
    private ImageView loadingView;

    //错误页面布局
    private View errorPage;
    //错误界面刷新按钮
    private ImageButton html_error_refresh;

    //上报当事人person条目布局
    private LinearLayout safeReportRelatedItemLayout;
    //添加当事人条目按钮
    private Button safeReportRelatedItemAddBtn;

    //上报当事人XB的stringBuffer拼接
    private StringBuffer xbSB;
    //上报当事人ID的stringBuffer拼接
    private StringBuffer idSB;
    //上报当事人工种的stringBuffer拼接
    private StringBuffer gzSB;
    //上报当时人姓名的stringBuffer拼接
    private StringBuffer nameSB;

    //事故发生时间选择框
    private DatePickerDialog dateDialog;
    //当前请求数据类型
    private SafeReportSpinnerEnum spinnerEnum;
    //下拉选项的数据列表
    private Map<String, List<SafeReportChooseItemData>> spinnerMap;
    //选择事故类型时的联动数据
    private List<SafeReportChooseItemData> unionDataList;
    //联动数据集合key
    private final String ACCD_TYPE = "jy_accd_cause";
    //界面选框选择的条目
    private Map<String, SafeReportChooseItemData> chooseMap;
    //下拉选框
    private SafeReportChooseDialog chooseDialog;
    //选择事故涉及标的checkBox选框
    private AlertDialog ssbdDialog;
    //主体滚动布局
    private ScrollView safeReportRelatedContent;
    /**
     * 所属映射
     */
    //业务单元Button
    private EditText safeReportRelatedSsmdBuEt;
    //城市公司Button
    private EditText safeReportRelatedSsmdCityEt;
    //物业Button
    private EditText safeReportRelatedSsmdWyEt;
    //业务单元的value
    private final String BU_KEY = "ywdy";
    //城市公司的value
    private final String CITY_KEY = "csgs";
    //物业的value
    private final String WY_KEY = "wy";
    //营业面积
    private EditText safeReportRelatedYymjEt;
    //事故场所选中的id
    private String csSelId;
    //业态类型id
    private String propertyTypeId;
    //营业面积
    private String yymj;


    /**
     * 事故场所
     */
    //1级场所value值分割
    private final String SGCS_1_KEY = "cs1";
    //2级场所values值分割
    private final String SGCS_2_KEY = "cs2";
    //3级场所values值分割
    private final String SGCS_3_KEY = "cs3";
    //其他场所的布局
    private LinearLayout safeReportRelatedQtcsLayout;
    //其他场所的输入框
    private EditText safeReportRelatedQtcsEt;

    /**
     * 事故类型
     */
    //事故类型1
    private EditText safeReportRelatedSglx1Et;
    //事故类型2
    private EditText safeReportRelatedSglx2Et;
    //事故类型1的value
    private final String SGLX_1_KEY = "accd_type1";
    //事故类型2的value
    private final String SGLX_2_KEY = "accd_type2";

    /**
     * 事故标的
     */
    //涉事标的布局
    private LinearLayout safeReportRelatedSsbdLayout;
    //涉事标的Et布局
    private EditText safeReportRelatedSsbdEt;
    //涉事标的item条目布局
    private LinearLayout safeReportRelatedSsbdItemLayout;
    //涉事标的value
    private final String SSBD_KEY = "accd_subject";
    //涉事标的数据集合
    private List<SafeReportChooseItemData> ssbdList;
    //预估损失总额
    private EditText safeReportRelatedSsjeEt;
    //预估损失布局
    private RelativeLayout safeReportRelatedSsjeLayout;
    //预估损失总金额
    private float lossMoney = 0F;

    /**
     * 事故原因
     */
    //事故原因
    private EditText safeReportRelatedSgyyEt;
    //事故地点的value
    private final String SGDD_KEY = "accd_address";
    //事故原因的value
    private final String SGYY_KEY = "accd_reason";


    /**
     * 事故伤亡大类
     */
    //事故伤亡大类布局
    private LinearLayout safeReportRelatedSwcdItemLayout;
    //死亡人数的布局
    private RelativeLayout safeReportRelatedSwcdSwLayout;
    //重伤人数的布局
    private RelativeLayout safeReportRelatedSwcdZsLayout;
    //轻伤人数的布局
    private RelativeLayout safeReportRelatedSwcdQsLayout;
    //擦伤人数的布局
    private RelativeLayout safeReportRelatedSwcdCjLayout;
    //伤害人数的布局
    private RelativeLayout safeReportRelatedSwcdShLayout;

    //死亡人数的EditText
    private EditText safeReportRelatedSwcdSwEt;
    //重伤人数的EditText
    private EditText safeReportRelatedSwcdZsEt;
    //轻伤人数的EditText
    private EditText safeReportRelatedSwcdQsEt;
    //擦伤人数的EditText
    private EditText safeReportRelatedSwcdCjEt;
    //伤害人数的EditText
    private EditText safeReportRelatedSwcdShEt;


    /**
     * 事故级别
     */
    //事故级别标题时间布局
    private TextView safeReportRelatedSgjbSjTv;
    //事故级别类型条目布局、EditText1~2布局
    private LinearLayout safeReportRelatedSgjbItemLayout;
    //事故级别1
    private EditText safeReportRelatedSgjb1Et;
    //事故级别2
    private EditText safeReportRelatedSgjb2Et;
    //事故级别1的value
    private final String SGJB_1_KEY = "accd_lev";
    //事故级别2的value
    private final String SGJB_2_KEY = "accd_lev2";

    //事故发生时间
    private EditText safeReportRelatedDateEt;

    //事故场所
    private EditText safeReportRelatedSgcsEt;
    //是否是事故
    private String isSg;

    //上报按钮
    private Button safeReportRelatedSubmit;
    //上传的图片列表
    private List<SafeFileData> fileUrlList;
    private ArrayList<String> oldImgUrl = new ArrayList<>();
    private String path = "";

    //事故文件布局、添加图片
    private ArrayList<String> imageList = new ArrayList<>();
    private List<ImageView> mImageViews;
    private LinearLayout safeReportRelatedFileLayout;
    private ImageView safeReportRelatedFileAddIv;

    /**
     * onOkClick sets this to 1 when imageList has entries and to 2 otherwise. After a successful
     * upload, uploadImage's callback sets it to 2 and calls submitFault again, so the post branch
     * runs second.
     */
    private int submitStep = 1;//1:判断上传图片，2上传事故

    /**
     * Passed as the single argument to the upload task's execute call in uploadImage.
     */
    private String objectId;

    /**
     * Zero means no date has been picked yet. The date field's click handler then opens the dialog
     * at the current time; otherwise it reopens it at this value.
     */
    private long selectDateLong = 0;

    //当事人条目布局
    private List<View> itemViews = new ArrayList<>();


    @Override
    protected void initView() {
        // The layout has to be set before any lookup below. assignViews must run before
        // addPersonalMessageView, because that method adds rows to safeReportRelatedItemLayout,
        // which assignViews binds.
        setContentView(R.layout.safe_report_related_2_layout);
        initTitleBar();
        setMidTxt("上报相关方人员事故");
        loadingView = (ImageView) $(R.id.safe_loading);
        errorPage = (View) $(R.id.safe_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        // The refresh button only switches the page to the loading state through
        // changeViewContent. It sends no request itself.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });
        /**
         * 通过ID获取所有控件
         */
        assignViews();
        // 添加一条人员
        addPersonalMessageView();
        //初始化事故时间
        dateDialog = new DatePickerDialog(SafeReportRelatedsActivity.this, System.currentTimeMillis());
        //事故时间时间选择
        dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                // The raw millis are kept so the dialog can reopen on the same moment. The
                // formatted text in the date field is what checkInput tests for emptiness and what
                // submitFault sends as accdTime.
                selectDateLong = date;
                safeReportRelatedDateEt.setText(DateTimePicker.formatDate2(selectDateLong));
            }
        });
        // The callbacks in getChooseData dismiss this dialog, whether the request succeeds or
        // fails.
        showProgressDialog("加载中...");
        getChooseData();
    }

    /**
     * 获取联动下拉列表数据
     */
    private void getChooseData() {
        // Fetches every dictionary list at once. On success the lists are stored by category, and
        // only then is getUnionData started, so the two requests run one after the other. A false
        // isSucc, a parse exception or a network error all finish the activity, because the
        // pickers have no data without these lists. The outer catch covers exceptions thrown while
        // starting the request, and it only dismisses the dialog.
        try {
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_DICT_INFO_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        // isSucc is read as a string and compared with "true", so a missing flag
                        // counts as failure.
                        if (TextUtils.equals("true", isSucc)) {
                            parseJsonData(jsonObject);
                            // Chained here, so unionDataList can only load after spinnerMap has
                            // been filled without an exception.
                            getUnionData();
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                            SafeReportRelatedsActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                        disssProgressDialog();
                        SafeReportRelatedsActivity.this.finish();
                    }
                }

                @Override
                public void onRequestError(String errMsg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                    SafeReportRelatedsActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    //获取事故类型的联动列表1
    private void getUnionData() {
        // Fetches the linked lists behind the type, subject and reason pickers. Each entry pairs a
        // relation name with a parent value and carries that parent's children, and
        // getUnionDataList searches them. Failures finish the activity, just as in getChooseData.
        try {
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_ACCD_DATA_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取练级下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            Type listType = new TypeToken<List<SafeReportChooseItemData>>() {
                            }.getType();
                            // The whole list is replaced. Until it arrives, getUnionDataList
                            // returns null, and the type and subject pickers get no data.
                            unionDataList = new Gson().fromJson(jsonObject.optString("obj"), listType);

                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                            SafeReportRelatedsActivity.this.finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                        SafeReportRelatedsActivity.this.finish();
                    }
                }

                @Override
                public void onRequestError(String errMsg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                    SafeReportRelatedsActivity.this.finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 根据type获取联动小类列表，上级列表name、value
     *
     * @param name  上级name
     * @param value 上级value
     * @return
     */
    private List<SafeReportChooseItemData> getUnionDataList(String name, String value) {
        // Walks unionDataList in order and returns the children of the first entry whose dictName
        // equals the relation name and whose dictValue equals the parent value. For example,
        // ("accd_category-accd_type1", "3") returns the type-1 options for category "3". It
        // returns null when the list has not loaded or nothing matches. Callers read null as "no
        // lower level", as spinnerSelect does when it hides the type-2 field.
        LogUtils.i("上级name：" + name + ",上级value:" + value);
        if (unionDataList != null) {
            for (SafeReportChooseItemData item : unionDataList) {
                if (TextUtils.equals(name, item.getDictName()) && TextUtils.equals(value, item.getDictValue())) {
                    return item.getList();
                }
            }
        }
        // A match with a null child list also reaches callers as null, so they cannot tell it
        // apart from no match.
        return null;
    }

    /**
     * 处理解析的json数据
     *
     * @param jsonObject
     */
    private void parseJsonData(JSONObject jsonObject) {
        // Each element of the "obj" array carries a cateName and a list. The list is parsed with
        // Gson and stored under that name; later code reads keys such as "work_type", "gender" and
        // "accd_lev2". A repeated cateName overwrites the earlier list. A missing "obj" array
        // throws inside the loop, and the caller's catch then finishes the activity.
        LogUtils.i("上报所有下拉数据：" + jsonObject.toString());
        JSONArray array = jsonObject.optJSONArray("obj");
        // Created lazily because parseBuListJsonData may also be the first to fill the map.
        // Existing entries are kept and overwritten only by key.
        if (spinnerMap == null) {
            spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject object = array.optJSONObject(i);
            String cateName = object.optString("cateName");
            Type listType = new TypeToken<List<SafeReportChooseItemData>>() {
            }.getType();
            spinnerMap.put(cateName, new Gson().fromJson(object.optString("list"), listType));
        }
    }

    /**
     * 通过ID获取所有控件
     */
    private void assignViews() {
        // Every field bound here is used by listeners and by submit code, so this must run before
        // any of them fire.
        safeReportRelatedContent = (ScrollView) findViewById(R.id.safe_report_related_content);
        //业务单位、城市公司、物业
        safeReportRelatedSsmdBuEt = (EditText) findViewById(R.id.safe_report_related_ssmd_bu_et);
        safeReportRelatedSsmdCityEt = (EditText) findViewById(R.id.safe_report_related_ssmd_city_et);
        safeReportRelatedSsmdWyEt = (EditText) findViewById(R.id.safe_report_related_ssmd_wy_et);
        //营业面积
        safeReportRelatedYymjEt = (EditText) findViewById(R.id.safe_report_related_yymj_et);
        //涉事标的
        safeReportRelatedSsbdEt = (EditText) findViewById(R.id.safe_report_related_ssbd_et);
        //涉事标的
        safeReportRelatedSsbdLayout = (LinearLayout) findViewById(R.id.safe_report_related_ssbd_layout);
        safeReportRelatedSsbdItemLayout = (LinearLayout) findViewById(R.id.safe_report_related_ssbd_item_layout);
        //预估损失总额
        safeReportRelatedSsjeLayout = (RelativeLayout) findViewById(R.id.safe_report_related_ssje_layout);
        safeReportRelatedSsjeEt = (EditText) findViewById(R.id.safe_report_related_ssje_et);
        //事故类型
        safeReportRelatedSglx1Et = (EditText) findViewById(R.id.safe_report_related_sglx_1_et);
        safeReportRelatedSglx2Et = (EditText) findViewById(R.id.safe_report_related_sglx_2_et);
        //事故原因
        safeReportRelatedSgyyEt = (EditText) findViewById(R.id.safe_report_related_sgyy_et);

        //事故伤亡大类的布局、条目
        safeReportRelatedSwcdItemLayout = (LinearLayout) findViewById(R.id.safe_report_related_swcd_item_layout);
        safeReportRelatedSwcdSwLayout = (RelativeLayout) findViewById(R.id.safe_report_related_swcd_sw_layout);
        safeReportRelatedSwcdZsLayout = (RelativeLayout) findViewById(R.id.safe_report_related_swcd_zs_layout);
        safeReportRelatedSwcdQsLayout = (RelativeLayout) findViewById(R.id.safe_report_related_swcd_qs_layout);
        safeReportRelatedSwcdCjLayout = (RelativeLayout) findViewById(R.id.safe_report_related_swcd_cj_layout);
        safeReportRelatedSwcdShLayout = (RelativeLayout) findViewById(R.id.safe_report_related_swcd_sh_layout);
        //死亡等EditText
        safeReportRelatedSwcdSwEt = (EditText) findViewById(R.id.safe_report_related_swcd_sw_et);
        safeReportRelatedSwcdZsEt = (EditText) findViewById(R.id.safe_report_related_swcd_zs_et);
        safeReportRelatedSwcdQsEt = (EditText) findViewById(R.id.safe_report_related_swcd_qs_et);
        safeReportRelatedSwcdCjEt = (EditText) findViewById(R.id.safe_report_related_swcd_cj_et);
        safeReportRelatedSwcdShEt = (EditText) findViewById(R.id.safe_report_related_swcd_sh_et);

        //事故等级标题、条目、等级1等级2
        safeReportRelatedSgjbSjTv = (TextView) findViewById(R.id.safe_report_related_sgjb_sj_tv);
        safeReportRelatedSgjbItemLayout = (LinearLayout) findViewById(R.id.safe_report_related_sgjb_item_layout);
        safeReportRelatedSgjb1Et = (EditText) findViewById(R.id.safe_report_related_sgjb_1_et);
        safeReportRelatedSgjb2Et = (EditText) findViewById(R.id.safe_report_related_sgjb_2_et);


        //上报当事人,上报当事人addButton
        safeReportRelatedItemLayout = (LinearLayout) findViewById(R.id.safe_report_related_item_layout);
        safeReportRelatedItemAddBtn = (Button) findViewById(R.id.safe_report_related_item_add_btn);

        //事故场所
        safeReportRelatedSgcsEt = (EditText) findViewById(R.id.safe_report_related_sgcs_et);
        safeReportRelatedQtcsLayout = (LinearLayout) findViewById(R.id.safe_report_related_qtcs_layout);
        safeReportRelatedQtcsEt = (EditText) findViewById(R.id.safe_report_related_qtcs_et);
        //事故发生时间
        safeReportRelatedDateEt = (EditText) findViewById(R.id.safe_report_related_date_et);

        //文件上传的布局、添加、上传
        safeReportRelatedFileLayout = (LinearLayout) findViewById(R.id.safe_report_related_file_layout);
        safeReportRelatedFileAddIv = (ImageView) findViewById(R.id.safe_report_related_file_add_iv);
        safeReportRelatedSubmit = (Button) findViewById(R.id.safe_report_related_submit);

        /**
         * 设置监听
         */
        //监听伤亡人数计算事故级别
        safeReportRelatedSwcdSwEt.addTextChangedListener(swcdTextWatcher);
        safeReportRelatedSwcdZsEt.addTextChangedListener(swcdTextWatcher);
        safeReportRelatedSwcdQsEt.addTextChangedListener(swcdTextWatcher);
        safeReportRelatedSwcdCjEt.addTextChangedListener(swcdTextWatcher);
        safeReportRelatedSwcdShEt.addTextChangedListener(swcdTextWatcher);

        //业务单元、城市公司、物业
        safeReportRelatedSsmdBuEt.setOnClickListener(this);
        safeReportRelatedSsmdCityEt.setOnClickListener(this);
        safeReportRelatedSsmdWyEt.setOnClickListener(this);
        //涉事标的
        safeReportRelatedSsbdEt.setOnClickListener(this);
        //事故类型,事故类型1、事故类型2
        safeReportRelatedSglx1Et.setOnClickListener(this);
        safeReportRelatedSglx2Et.setOnClickListener(this);
        //事故原因
        safeReportRelatedSgyyEt.setOnClickListener(this);
        //事故等级类型2
        safeReportRelatedSgjb2Et.setOnClickListener(this);
        //事故发生时间
        safeReportRelatedDateEt.setOnClickListener(this);
        //事故场所
        safeReportRelatedSgcsEt.setOnClickListener(this);
        //文件上传的添加按钮
        safeReportRelatedFileAddIv.setOnClickListener(this);
        //提交上报的按钮
        safeReportRelatedSubmit.setOnClickListener(this);
        //添加Item条目
        safeReportRelatedItemAddBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Every picker branch sets spinnerEnum before it shows the shared dialog, because that
        // dialog's single listener checks spinnerEnum when an item is picked.
        switch (view.getId()) {
            //提交上报的按钮
            case R.id.safe_report_related_submit:
                // The confirm action runs checkInput, and then getItemParamsString, which both
                // validates the person rows and fills the name, gender and ID buffers that
                // submitFault reads. Either one returning false stops the submit, and it keeps the
                // form as entered.
                SubmitDialog safeSubmitDialog = new SubmitDialog(this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {
                    @Override
                    public void onOkClick() {
                        if (checkInput()) {
                            //获取每个当事人的数据
                            boolean b = getItemParamsString();
                            if (!b) {
                                return;
                            }
                            // An empty image list skips the upload task and goes straight to the
                            // post branch.
                            if (imageList.size() > 0) {
                                //先上传图片
                                submitStep = 1;
                            } else {
                                //没有图片直接上报
                                submitStep = 2;
                            }
                            submitFault();
                        }
                    }
                };
                safeSubmitDialog.showSubmitDialog();
                break;
            //添加上报当事人
            case R.id.safe_report_related_item_add_btn:
                //添加一条数据Item
                addPersonalMessageView();
                break;
            //事故场所
            case R.id.safe_report_related_sgcs_et:
                hideSoftInput();
                // A place list can only be fetched once the business unit, city company and
                // property are all chosen. If any of the three texts is empty, this restarts the
                // chain by fetching business units, and the user works down from the top.
                if (TextUtils.isEmpty(safeReportRelatedSsmdBuEt.getText()) || TextUtils.isEmpty(safeReportRelatedSsmdCityEt.getText()) || TextUtils.isEmpty(safeReportRelatedSsmdWyEt.getText())) {
                    ToastUtils.showOnBottom("请先选择所属物业的具体信息", SafeReportRelatedsActivity.this);
                    getManageBuList();
                    return;
                }
                // Set before the cached list or the fetch, because both end in showSpinnerDialog,
                // whose listener opens the level-2 and level-3 dialogs only for MANAGE_CS1.
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                // After the first fetch for the chosen property, the "cs1" list is served from the
                // map without another request.
                if (spinnerMap != null && spinnerMap.containsKey("cs1")) {
                    showSpinnerDialog(spinnerMap.get("cs1"));
                } else {
                    // getManageCsList reads the chosen business unit from chooseMap. It is present
                    // here because the three property texts are only filled by spinnerSelect,
                    // which also stores their items.
                    getManageCsList();
                }
                break;
            //事故级别类型的列表2
            case R.id.safe_report_related_sgjb_2_et:
                hideSoftInput();
                // The level-2 list comes from the start-up dictionary load under "accd_lev2". If
                // that key is absent, the click does nothing.
                spinnerEnum = SafeReportSpinnerEnum.SGJB_2;
                if (spinnerMap.containsKey("accd_lev2")) {
                    showSpinnerDialog(spinnerMap.get("accd_lev2"));
                }
                break;
            // 事故类型1
            case R.id.safe_report_related_sglx_1_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGLX_1;
                //取事故类型联动一级的第一层级列表
                List<SafeReportChooseItemData> data1 = getUnionDataList("accd_category-accd_type1", typeValue);
                showSpinnerDialog(data1);
                break;
            // 事故类型2
            case R.id.safe_report_related_sglx_2_et:
                hideSoftInput();
                // Type 2 depends on type 1. Its list is found by the chosen type-1 dictValue, so a
                // missing type-1 selection stops here with a toast.
                if (chooseMap == null || !chooseMap.containsKey(SGLX_1_KEY)) {
                    //还未选择事故类型1
                    ToastUtils.showOnBottom("请先选择事故类型1", SafeReportRelatedsActivity.this);
                    return;
                }
                spinnerEnum = SafeReportSpinnerEnum.SGLX_2;
                //取事故类型联动二级的第一层级列表
                List<SafeReportChooseItemData> data2 = getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue());
                showSpinnerDialog(data2);
                break;
            //事故原因
            case R.id.safe_report_related_sgyy_et:
                hideSoftInput();
                // Reasons hang under type 2 when one is chosen, and otherwise under type 1.
                // spinnerSelect's SGYY_1 branch checks in the same order, so the picked position
                // indexes the same list shown here.
                if (chooseMap != null && chooseMap.containsKey(SGLX_2_KEY)) {
                    //取事故类型联动二级的第二层级列表
                    spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                    List<SafeReportChooseItemData> data3 = getUnionDataList("accd_type2-accd_reason", chooseMap.get(SGLX_2_KEY).getDictValue());
                    showSpinnerDialog(data3);
                } else if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
                    //无二级列表的时候获取一级列表选择的
                    spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                    List<SafeReportChooseItemData> data3 = getUnionDataList("accd_type1-accd_reason", chooseMap.get(SGLX_1_KEY).getDictValue());
                    showSpinnerDialog(data3);
                } else {
                    ToastUtils.showOnBottom("请先选择事故类型1", SafeReportRelatedsActivity.this);
                }
                break;
            //选择标的
            case R.id.safe_report_related_ssbd_et:
                hideSoftInput();
                // Loss subjects allow several picks, so they use a separate multi-choice dialog
                // instead of the shared single chooser.
                List<SafeReportChooseItemData> dataList = getUnionDataList("accd_category-accd_subject", typeValue);
                showMutilAlertDialog(view, dataList);
                break;
            //事故发生时间
            case R.id.safe_report_related_date_et:
                hideSoftInput();
                // Prevents a second show while the dialog is already open.
                if (!dateDialog.isShowing()) {
                    if (selectDateLong == 0) {
                        dateDialog.show();
                    } else {
                        dateDialog.show(selectDateLong);
                    }
                }
                break;
            //上传文件的添加按钮
            case R.id.safe_report_related_file_add_iv:
                // Up to 5 images, with the current selection passed as the starting set. The
                // result comes back in onActivityResult with request code 2 and replaces
                // imageList.
                MultiImageSelector.create(getBaseContext())
                        .showCamera(true) // 是否显示相机
                        .count(5) // 最大选择图片数量
                        .origin(imageList) // 原始图片ArrayList<String>
                        .start(SafeReportRelatedsActivity.this, 2);
                break;
            //业务单元、城市公司、物业的选择
            case R.id.safe_report_related_ssmd_bu_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
                // The business-unit list is fetched once and then served from spinnerMap. A fetch
                // also opens the chooser when it succeeds.
                if (spinnerMap != null && spinnerMap.containsKey("ywdy")) {
                    showSpinnerDialog(spinnerMap.get("ywdy"));
                } else {
                    getManageBuList();
                }
                break;
            case R.id.safe_report_related_ssmd_city_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
                // With no cached city list, this fetches business units again instead of cities,
                // so the user must pick a business unit first. Picking one then fetches its
                // cities.
                if (spinnerMap != null && spinnerMap.containsKey("csgs")) {
                    showSpinnerDialog(spinnerMap.get("csgs"));
                } else {
                    getManageBuList();
                }
                break;
            case R.id.safe_report_related_ssmd_wy_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
                // The property list is cached under "wy" by getManagePropertyList. Without it, the
                // chain restarts at business units, as for cities.
                if (spinnerMap != null && spinnerMap.containsKey("wy")) {
                    showSpinnerDialog(spinnerMap.get("wy"));
                } else {
                    getManageBuList();
                }
                break;
        }
    }

    /**
     * 添加一个Item条目
     */
    private void addPersonalMessageView() {
        //实例化一个Item
        final View itemView = LayoutInflater.from(SafeReportRelatedsActivity.this).inflate(R.layout.safe_report_personal_item_layout, null);
        //默认隐藏
        $(itemView, R.id.safe_report_personal_item_gz_layout).setVisibility(View.GONE);

        //第一条不显示删除按钮
        if (safeReportRelatedItemLayout.getChildCount() == 0) {
            // The first row's delete icon is hidden, and rows leave the layout only through their
            // delete icons, so the first row always stays. Later rows show the icon.
            $(itemView, R.id.safe_report_personal_item_delete_ic).setVisibility(View.GONE);
        }
        //删除条目点击事件
        $(itemView, R.id.safe_report_personal_item_delete_ic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is taken out of the layout. getItemParamsString walks only the layout's
                // children, so a deleted row's data is never submitted.
                itemViews.remove(itemView);
                safeReportRelatedItemLayout.removeView(itemView);
            }
        });
        final EditText gz_edittext = (EditText) $(itemView, R.id.safe_report_personal_item_gz_et);
        //选择工种点击事件
        gz_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap from the "work_type" list. The field stores
                // the display name, and getItemParamsString maps it back to a dictValue by
                // matching names. The work-type block is hidden by default, so this field is not
                // visible unless something shows it.
                SafeReportChooseDialog chooseDialog = new SafeReportChooseDialog(SafeReportRelatedsActivity.this, spinnerMap.get("work_type"), new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                    @Override
                    public void onReportDialogItemClick(int position, String value) {
                        LogUtils.i("onReportDialogItemClick");
                        gz_edittext.setText(spinnerMap.get("work_type").get(position).getDictName());
                    }
                });
                chooseDialog.show();
            }
        });

        final EditText xb_edittext = (EditText) $(itemView, R.id.safe_report_personal_item_xb_et);
        //选择性别
        xb_edittext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gender works like the work type: the display name goes into the field and is
                // matched back to a dictValue on submit. A tap before the dictionary load finishes
                // has a null list to show.
                SafeReportChooseDialog chooseDialog = new SafeReportChooseDialog(SafeReportRelatedsActivity.this, spinnerMap.get("gender"), new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                    @Override
                    public void onReportDialogItemClick(int position, String value) {
                        LogUtils.i("onReportDialogItemClick");
                        xb_edittext.setText(spinnerMap.get("gender").get(position).getDictName());
                    }
                });
                chooseDialog.show();
            }
        });
        // Rows stack in the order they were added, which is the order names, genders and IDs are
        // joined in on submit.
        safeReportRelatedItemLayout.addView(itemView);

    }

    /**
     * 获取业务单元、城市公司、物业信息
     */
    private void getManageBuList() {
        // Fetches business units. On success it stores them under "ywdy", sets spinnerEnum again
        // and opens the chooser. spinnerEnum is set again here because another click may have
        // changed it while the request was in flight.
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_BU_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
                            // Replaces any earlier business-unit list, so the positions in the
                            // chooser index this fresh list.
                            parseBuListJsonData("ywdy", jsonObject);
                            showSpinnerDialog(spinnerMap.get("ywdy"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String errMsg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析业务单元、城市公司、物业数据
     * @param key
     * @param jsonObject
     */
    private void parseBuListJsonData(String key, JSONObject jsonObject) {
        LogUtils.i("业务单元数据" + key + jsonObject.toString());
        JSONArray array = jsonObject.optJSONArray("obj");
        Type listType = new TypeToken<List<SafeReportChooseItemData>>() {
        }.getType();
        if (spinnerMap == null) {
            spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
        }
        // The "obj" array is turned back into text for Gson and stored under the given key,
        // replacing any earlier list. A response without "obj" throws here, and the caller's catch
        // shows a toast.
        spinnerMap.put(key, new Gson().fromJson(array.toString(), listType));
    }

    /**
     * 根据业务单元获取城市公司信息
     */
    private void getManageCityList(String buId) {
        // An empty business-unit id returns before any dialog or request, so nothing happens.
        if (TextUtils.isEmpty(buId)) {
            return;
        }
        showProgressDialog("加载中...");
        try {
            // Cities are requested for one business unit. The result replaces "csgs" in spinnerMap
            // and opens the chooser as MANAGE_CSGS.
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_CITY_URL + Constants.token + "&buId=" + buId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
                            parseBuListJsonData("csgs", jsonObject);
                            showSpinnerDialog(spinnerMap.get("csgs"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                    }
                }

                @Override
                public void onRequestError(String errMsg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 根据业务单元、城市公司获取物业信息
     */
    private void getManagePropertyList(String buId, String cityId) {
        // Both ids are required. Either one empty returns before any dialog or request.
        if (TextUtils.isEmpty(buId)) {
            return;
        }
        if (TextUtils.isEmpty(cityId)) {
            return;
        }
        showProgressDialog("加载中...");
        try {
            // On success the property list replaces "wy", and its chooser opens. Picking a
            // property then leads to queryMobilePropertyYtlx and clears the place selection.
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_STORE_URL + Constants.token + "&buId=" + buId + "&cityId=" + cityId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            disssProgressDialog();
                            spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
                            parseBuListJsonData("wy", jsonObject);
                            showSpinnerDialog(spinnerMap.get("wy"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String errMsg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 查询所选物业的业态类型
     */
    private void queryMobilePropertyYtlx(String propertyId) {
        // Looks up the chosen property's business type and stores it in propertyTypeId, which
        // getManageCsList uses to choose which place list to request.
        if (TextUtils.isEmpty(propertyId)) {
            return;
        }
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token + "&propertyId=" + propertyId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            // Stored as the raw "obj" string. It is compared as text later, so its
                            // type in the response does not matter as long as it reads as the
                            // expected digits.
                            propertyTypeId = jsonObject.optString("obj");
                            disssProgressDialog();
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String errMsg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取事故场所列表
     */
    private void getManageCsList() {
        // chooseMap must already hold a business unit; the click handler ensures this before
        // calling here.
        String buId = chooseMap.get(BU_KEY).getValue();
        String type = "0";
        //业务单元为18或业态类型为407时type=88
        if (TextUtils.equals(buId, "18") || (!TextUtils.equals(buId, "18") && TextUtils.equals(propertyTypeId, "407"))) {
            type = "88";
        }
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token + "&type=" + type, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    //解析事故场所
                    LogUtils.i("事故场所：" + result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Set before the success check so the shared chooser handles the place
                        // pick as level 1, even if the user clicked another field while waiting.
                        spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                        String isSucc = jsonObject.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            disssProgressDialog();
                            // Stored as "cs1". spinnerSelect removes it when a new property is
                            // picked, so each property gets its own place list.
                            parseBuListJsonData("cs1", jsonObject);
                            showSpinnerDialog(spinnerMap.get("cs1"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String errMsg) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedsActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 显示下拉列表的弹出框
     *
     * @param list
     */
    private void showSpinnerDialog(List<SafeReportChooseItemData> list) {
        // A null or empty list shows a toast and opens nothing. spinnerEnum keeps the value the
        // caller set.
        if (list == null || list.size() == 0) {
            ToastUtils.showOnBottom("未获取到数据", SafeReportRelatedsActivity.this);
            return;
        }
        LogUtils.i("显示几条数据：" + list.size());
        LogUtils.i("显示数据内容：" + list.toString());
        // The dialog and its listener are created once; later calls only swap in the new list. The
        // listener therefore branches on the current spinnerEnum, which the caller has to set
        // before each show.
        if (chooseDialog == null) {
            chooseDialog = new SafeReportChooseDialog(SafeReportRelatedsActivity.this, list, new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                @Override
                public void onReportDialogItemClick(int position, String value) {
                    LogUtils.i("onReportDialogItemClick");
                    if (spinnerEnum == SafeReportSpinnerEnum.SGYY_1) {
                        spinnerSelect(spinnerEnum, position, value);
                    }
                    //业务单位下拉框选择
                    else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_YWDY) {
                        // Position indexes the business-unit list just shown. Its value then
                        // fetches that unit's cities, and that request opens the city chooser when
                        // it succeeds.
                        spinnerSelect(spinnerEnum, position, value);
                        //获取城市公司信息
                        getManageCityList(spinnerMap.get(BU_KEY).get(position).getValue());
                    }
                    //城市公司下拉列表选择
                    else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CSGS) {
                        spinnerSelect(spinnerEnum, position, value);
                        //获取物业信息
                        getManagePropertyList(chooseMap.get(BU_KEY).getValue(), chooseMap.get(CITY_KEY).getValue());
                    }
                    //物业下拉列表选择
                    else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_WY) {
                        spinnerSelect(spinnerEnum, position, value);
                        // After a property is chosen, its business type is looked up for the later
                        // place request.
                        queryMobilePropertyYtlx(chooseMap.get(WY_KEY).getValue());
                    }
                    //事故场所下拉列表选择
                    else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS1) {
                        // Level 1 restarts the place path. csSelId becomes this level's value,
                        // levels 2 and 3 are dropped, and the field is cleared. Later levels
                        // append "-" and their values, so picks "2", then "5", then "9" give
                        // "2-5-9".
                        csSelId = spinnerMap.get("cs1").get(position).getDictValue();
                        chooseMap.put(SGCS_1_KEY, spinnerMap.get("cs1").get(position));
                        chooseMap.remove(SGCS_2_KEY);
                        chooseMap.remove(SGCS_3_KEY);
                        safeReportRelatedSgcsEt.setText("");
                        List<SafeReportChooseItemData> list1;
                        // Switching to MANAGE_CS2 makes the nested listener below accept the next
                        // pick. It also stops the shared listener from handling a later pick as
                        // level 1.
                        spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS2;
                        list1 = new ArrayList<>();
                        list1 = chooseMap.get(SGCS_1_KEY).getList();
                        // A level-1 item without children ends the path here, and only level 1 is
                        // stored.
                        if (list1 == null || list1.size() <= 0) {
                            return;
                        }
                        SafeReportChooseDialog.OnReportDialogItemClickListener onReportDialogItemClickListener = new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                            @Override
                            public void onReportDialogItemClick(int position, String value) {
                                List<SafeReportChooseItemData> list2;
                                if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS2) {
                                    // Position indexes the children of the stored level-1 item,
                                    // which is the same list the level-2 dialog shows.
                                    csSelId += "-" + chooseMap.get(SGCS_1_KEY).getList().get(position).getDictValue();
                                    chooseMap.put(SGCS_2_KEY, chooseMap.get(SGCS_1_KEY).getList().get(position));
                                    chooseMap.remove(SGCS_3_KEY);
                                    safeReportRelatedSgcsEt.setText(chooseMap.get(SGCS_2_KEY).getDictName());
                                    // The field shows the names joined with "-", for example "A-B"
                                    // after level 2. This overwrites the text set on the line
                                    // above.
                                    safeReportRelatedSgcsEt.setText(chooseMap.get(SGCS_1_KEY).getDictName() + "-" + chooseMap.get(SGCS_2_KEY).getDictName());
                                    // A level-2 name containing "其他_" reveals the free-text place
                                    // input. submitFault sends that input's text as qitaCs.
                                    if (chooseMap.get(SGCS_2_KEY).getDictName().contains("其他_")) {
                                        safeReportRelatedQtcsLayout.setVisibility(View.VISIBLE);
                                    } else {
                                        safeReportRelatedQtcsLayout.setVisibility(View.GONE);
                                    }
                                    // Only after this switch does the level-3 listener accept a
                                    // pick.
                                    spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS3;
                                    list2 = new ArrayList<>();
                                    list2 = chooseMap.get(SGCS_2_KEY).getList();
                                    if (list2 == null || list2.size() <= 0) {
                                        return;
                                    }
                                    SafeReportChooseDialog.OnReportDialogItemClickListener onReportDialogItemClickListener = new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                        @Override
                                        public void onReportDialogItemClick(int position, String value) {
                                            if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS3) {
                                                // Level 3 completes the path in csSelId and stores
                                                // the third item, and the field shows all three
                                                // names.
                                                csSelId += "-" + chooseMap.get(SGCS_2_KEY).getList().get(position).getDictValue();
                                                chooseMap.put(SGCS_3_KEY, chooseMap.get(SGCS_2_KEY).getList().get(position));
                                                safeReportRelatedSgcsEt.setText(chooseMap.get(SGCS_1_KEY).getDictName() + "-" + chooseMap.get(SGCS_2_KEY).getDictName() + "-" + chooseMap.get(SGCS_3_KEY).getDictName());
                                            }
                                        }
                                    };
                                    // Each deeper level gets its own dialog with its own listener,
                                    // so the shared chooser is not reused for levels 2 and 3.
                                    SafeReportChooseDialog chooseDialog3 = new SafeReportChooseDialog(SafeReportRelatedsActivity.this, list2, onReportDialogItemClickListener);
                                    chooseDialog3.show();
                                }
                            }
                        };
                        SafeReportChooseDialog chooseDialog2 = new SafeReportChooseDialog(SafeReportRelatedsActivity.this, list1, onReportDialogItemClickListener);
                        chooseDialog2.show();
                    }
                    //事故类型1列表选择
                    else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_1) {
                        // Type and level picks go through spinnerSelect, which stores the item and
                        // clears the fields that depend on it.
                        spinnerSelect(spinnerEnum, position, value);
                    } else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_2) {
                        spinnerSelect(spinnerEnum, position, value);
                    } else if (spinnerEnum == SafeReportSpinnerEnum.SSBD) {
                        spinnerSelect(spinnerEnum, position, value);

                    } else if (spinnerEnum == SafeReportSpinnerEnum.SGJB_2) {
                        spinnerSelect(spinnerEnum, position, value);
                    }
                }

            });
        }
        // The list is swapped in before show, so the same dialog displays whichever list the
        // current caller passed.
        chooseDialog.setStringList(list);
        chooseDialog.show();
    }

    /**
     * 多选弹框
     * @param view
     */
    public void showMutilAlertDialog(View view, final List<SafeReportChooseItemData> datas) {

        // The multi-choice dialog is built only on the first call with a non-empty list, and later
        // calls reuse it. Its checkboxes keep their state between openings, in step with ssbdList.
        if (ssbdDialog == null) {
            if (datas == null || datas.size() == 0) {
                return;
            }
            // The labels are the items' dictNames, in list order. The position that comes back
            // indexes the same datas list.
            final String[] items = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                items[i] = datas.get(i).getDictName();
            }
            //创建AlertDialog Builder对象
            AlertDialog.Builder builder = new AlertDialog.Builder(SafeReportRelatedsActivity.this);
            //设置多选列表，默认都不选中
            builder.setMultiChoiceItems(items, null, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    if (isChecked) {
                        if (ssbdList == null) {
                            ssbdList = new ArrayList<>();
                        }
                        // Checking adds the item to ssbdList right away, so ssbdList follows the
                        // checkbox order of clicks, not the list order.
                        ssbdList.add(datas.get(which));
                    } else {
                        // Unchecking removes that same item object from ssbdList.
                        ssbdList.remove(datas.get(which));
                    }
                }
            });
            //设置肯定按钮的内容
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Both buttons close the dialog and rebuild the subject rows from ssbdList.
                    // Cancel does not undo checks made while the dialog was open.
                    ssbdDialog.dismiss();
                    showSsbdItemView();
                }
            });
            //设置否定按钮的内容
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ssbdDialog.dismiss();
                    showSsbdItemView();
                }
            });
            //创建对话框
            ssbdDialog = builder.create();
        }
        ssbdDialog.show();
    }

    /**
     * 选择保险标的后处理数据展示方式
     */
    private void showSsbdItemView() {
        // Rows are rebuilt from scratch on every call, so any amounts typed before are cleared.
        // One row with an amount input is added per selected subject, in ssbdList order, and
        // getSsbdAmountValue relies on that order.
        safeReportRelatedSsbdItemLayout.removeAllViews();
        if (ssbdList != null && ssbdList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            //显示数据
            for (final SafeReportChooseItemData item : ssbdList) {
                View view = LayoutInflater.from(SafeReportRelatedsActivity.this).inflate(R.layout.safe_report_accident_ssbd_item_layout, null);
                ((TextView) $(view, R.id.safe_report_accident_ssbd_item_title)).setText(item.getDictName());
                ((EditText) $(view, R.id.safe_report_accident_ssbd_item_et)).addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        //计算预损总额
                        showSsjeAmount();
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                stringBuffer.append(item.getDictName()).append(",");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Rows are spaced 20 pixels apart, in raw pixels rather than a dimension resource.
                params.topMargin = 20;
                safeReportRelatedSsbdItemLayout.addView(view, params);
            }
            safeReportRelatedSsbdEt.setText("");
            safeReportRelatedSsbdLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSsjeLayout.setVisibility(View.VISIBLE);
            // The names are joined with "," and the trailing comma is cut off. For example, "A,B,"
            // becomes "A,B". The list is non-empty in this branch, so there is always a comma to
            // remove.
            safeReportRelatedSsbdEt.setText(stringBuffer.subSequence(0, stringBuffer.length() - 1));
        } else {
            // With no subjects selected, the subject and loss-total sections are hidden and the
            // summary text is cleared.
            safeReportRelatedSsbdLayout.setVisibility(View.GONE);
            safeReportRelatedSsjeLayout.setVisibility(View.GONE);
            safeReportRelatedSsbdEt.setText("");
        }
    }

    /**
     * 计算所有数量的的金额总和
     */
    private void showSsjeAmount() {
        try {
            if (safeReportRelatedSsbdItemLayout.getChildCount() > 0) {
                // The total restarts at 0 and adds each row's amount as a float, with an empty row
                // counting as 0. Rows "1200" and "" give 1200.0, shown as "1200.0". Text that is
                // not a number throws part-way through, and the catch then skips the display and
                // level update.
                lossMoney = 0;
                for (int i = 0; i < safeReportRelatedSsbdItemLayout.getChildCount(); i++) {
                    View view = safeReportRelatedSsbdItemLayout.getChildAt(i);
                    EditText size_ET = (EditText) $(view, R.id.safe_report_accident_ssbd_item_et);
                    lossMoney += Float.valueOf(TextUtils.isEmpty(size_ET.getText().toString()) ? "0" : size_ET.getText().toString());
                }
                // The level depends on lossMoney, so it is recalculated after every resum.
                safeReportRelatedSsjeEt.setText("" + lossMoney);
                //计算事故级别
                showSgjb();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casualty counts parsed by swcdTextWatcher: num1 from the death field, num2 serious injury,
     * num3 minor injury, num4 the 擦伤 field, and num6 the injury field. They stay 0 until a field
     * is edited.
     */
    private int num1;
    private int num2;
    private int num3;
    private int num4;
    private int num6;
    //事故级别
    private String sgjb;

    /**
     * 根据损失金额和伤亡人数计算事故级别
     */
    private void showSgjb() {
        //获取事故类型
        if (chooseMap == null || !chooseMap.containsKey("accd_type1")) {
            // Without a type 1 or without loss subjects, the level rows are hidden and the method
            // returns before sgjb or isSg are touched.
            safeReportRelatedSgjbItemLayout.setVisibility(View.GONE);
            safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
            return;
        }

        if (ssbdList == null || ssbdList.size() == 0) {
            safeReportRelatedSgjbItemLayout.setVisibility(View.GONE);
            safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
            return;
        }

        // The type-1 dictValue is parsed as an int and chooses the rules. Type 6 uses death and
        // injury counts. Types 7, 8 and 9 are always recordable. Any other type uses the loss
        // amount plus the death and serious-injury counts. Within each rule set the most severe
        // test comes first, and the first match wins.
        LogUtils.i("事故类型编号：" + chooseMap.get(SGLX_1_KEY).getDictValue());
        int type = Integer.valueOf(chooseMap.get(SGLX_1_KEY).getDictValue());
        switch (type) {
            case 6:
                // Traced for type 6: num1 = 2 gives "2"; num1 = 0 and num6 = 40 gives "3"; num6 =
                // 5 gives "4"; num6 = 3 falls through to the last test, which gives "5" because
                // num6 is nonzero.
                showSwcdItem(true);
                //特别重大事故
                if (num1 >= 3 || num6 >= 100) {
                    sgjb = "1";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                //重大事故
                if ((num1 > 0 && num1 < 3) || (num6 >= 50 && num6 < 100)) {
                    sgjb = "2";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                //较大事故
                if (num6 < 50 && num6 >= 30) {
                    sgjb = "3";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                //一般事故
                if (num6 < 30 && num6 >= 5) {
                    sgjb = "4";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                // With no loss, no deaths and no injuries, the input is not an accident. isSg
                // becomes "0", sgjb becomes null, the level rows hide and the plain title shows.
                // Any nonzero value left over makes it recordable, level "5", which needs a
                // level-2 pick.
                if (lossMoney == 0 && num1 == 0 && num6 == 0) {
                    isSg = "0";
                    sgjb = null;
                    safeReportRelatedSgjbItemLayout.setVisibility(View.GONE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.VISIBLE);
                } else {
                    isSg = "1";
                    sgjb = "5";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                }
                break;
            // Types 7, 8 and 9 skip every threshold. They are always recordable with level "5" and
            // show the four-field casualty layout.
            case 7:
                //可记录事故
                isSg = "1";
                sgjb = "5";
                safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                safeReportRelatedSgjb2Et.setVisibility(View.VISIBLE);
                safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                showSwcdItem(false);
                break;
            case 8:
                //可记录事故
                isSg = "1";
                sgjb = "5";
                safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                safeReportRelatedSgjb2Et.setVisibility(View.VISIBLE);
                safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                showSwcdItem(false);
                break;
            case 9:
                //可记录事故
                isSg = "1";
                sgjb = "5";
                safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                safeReportRelatedSgjb2Et.setVisibility(View.VISIBLE);
                safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                showSwcdItem(false);
                break;
            default:
                // 10000 * 10000 is 100,000,000, the top amount threshold. The lower amount bounds
                // are 50,000,000, 10,000,000 and 500,000.
                showSwcdItem(false);
                //特别重大事故
                if (lossMoney >= 10000 * 10000 || num2 >= 100 || num1 >= 30) {
                    sgjb = "1";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                //重大事故
                if (lossMoney < 10000 * 10000 && lossMoney >= 5000 * 10000 || (num2 >= 50 && num2 < 100) || (num1 >= 10 && num1 < 30)) {
                    sgjb = "2";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                //较大事故
                if (lossMoney >= 1000 * 10000 && lossMoney < 5000 * 10000 || (num2 >= 10 && num2 < 50) || (num1 >= 3 && num1 < 10)) {
                    sgjb = "3";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                //一般事故
                if (lossMoney >= 50 * 10000 && lossMoney < 1000 * 10000 || (num2 >= 1 && num2 < 10) || (num1 >= 1 && num1 < 3)) {
                    sgjb = "4";
                    isSg = "1";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                // Minor injuries (num3) and the 擦伤 count (num4) matter only here. Any of them
                // nonzero, with nothing else, makes the input recordable, level "5", not "no
                // accident".
                if (lossMoney == 0 && num1 == 0 && num2 == 0 && num3 == 0 && num4 == 0) {
                    isSg = "0";
                    sgjb = null;
                    safeReportRelatedSgjbItemLayout.setVisibility(View.GONE);
                    safeReportRelatedSgjb2Et.setVisibility(View.GONE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.VISIBLE);
                } else {
                    isSg = "1";
                    sgjb = "5";
                    safeReportRelatedSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjb2Et.setVisibility(View.VISIBLE);
                    safeReportRelatedSgjbSjTv.setVisibility(View.GONE);
                }
                break;
        }
        // Level field 1 shows the label for sgjb. When sgjb is null, no branch matches and the old
        // text stays, but its row is hidden in that case.
        if (TextUtils.equals(sgjb, "1")) {
            safeReportRelatedSgjb1Et.setText("特别重大事故");
        } else if (TextUtils.equals(sgjb, "2")) {
            safeReportRelatedSgjb1Et.setText("重大事故");
        } else if (TextUtils.equals(sgjb, "3")) {
            safeReportRelatedSgjb1Et.setText("较大事故");
        } else if (TextUtils.equals(sgjb, "4")) {
            safeReportRelatedSgjb1Et.setText("一般事故");
        } else if (TextUtils.equals(sgjb, "5")) {
            safeReportRelatedSgjb1Et.setText("可记录事故");
        }
    }

    /**
     * item条目伤亡大类布局显示不同的
     *
     * @param isSw 为true时只显示死亡和伤害人数，否则显示死亡、重伤、轻伤、擦伤人数
     */
    private void showSwcdItem(boolean isSw) {
        // The fields shown for each type are the ones its level rules and submitFault use. Type 6
        // sends death and injury; every other type sends the four others. Hidden fields keep their
        // text, but it has no effect for that type.
        if (isSw) {
            safeReportRelatedSwcdSwLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSwcdZsLayout.setVisibility(View.GONE);
            safeReportRelatedSwcdQsLayout.setVisibility(View.GONE);
            safeReportRelatedSwcdCjLayout.setVisibility(View.GONE);
            safeReportRelatedSwcdShLayout.setVisibility(View.VISIBLE);
        } else {
            safeReportRelatedSwcdSwLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSwcdZsLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSwcdQsLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSwcdCjLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSwcdShLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 监听text选择处理
     */
    private TextWatcher swcdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Empty fields count as 0. All five counts are read on every keystroke, and then the
            // level is recalculated; a count too large for an int stops the reading there and
            // leaves the level as it was.
            try {
            num1 = Integer.valueOf(TextUtils.isEmpty(safeReportRelatedSwcdSwEt.getText().toString()) ? "0" : safeReportRelatedSwcdSwEt.getText().toString());
            num2 = Integer.valueOf(TextUtils.isEmpty(safeReportRelatedSwcdZsEt.getText().toString()) ? "0" : safeReportRelatedSwcdZsEt.getText().toString());
            num3 = Integer.valueOf(TextUtils.isEmpty(safeReportRelatedSwcdQsEt.getText().toString()) ? "0" : safeReportRelatedSwcdQsEt.getText().toString());
            num4 = Integer.valueOf(TextUtils.isEmpty(safeReportRelatedSwcdCjEt.getText().toString()) ? "0" : safeReportRelatedSwcdCjEt.getText().toString());
            num6 = Integer.valueOf(TextUtils.isEmpty(safeReportRelatedSwcdShEt.getText().toString()) ? "0" : safeReportRelatedSwcdShEt.getText().toString());
            showSgjb();
            } catch (NumberFormatException e) {

            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * EditText赋值相应操作
     *
     * @param spinnerEnum
     * @param position
     * @param value
     */
    private void spinnerSelect(SafeReportSpinnerEnum spinnerEnum, int position, String value) {
        // Stores the picked item under its field key and sets the field's text. Choosing a
        // higher-level field clears the choices below it, so a stale child is never submitted with
        // a new parent. position must index the same list the dialog just showed.
        if (chooseMap == null) {
            chooseMap = new HashMap<>();
        }
        if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_YWDY) {
            safeReportRelatedSsmdBuEt.setText(value);
            chooseMap.put(BU_KEY, spinnerMap.get(BU_KEY).get(position));
            //业务单元数据发生改变，数据重新加载情况
            if (chooseMap.containsKey(CITY_KEY)) {
                chooseMap.remove(CITY_KEY);
                safeReportRelatedSsmdCityEt.setText("");
            }
            if (chooseMap.containsKey(WY_KEY)) {
                chooseMap.remove(WY_KEY);
                safeReportRelatedSsmdWyEt.setText("");
                safeReportRelatedYymjEt.setText("");

            }
        } else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_CSGS) {
            safeReportRelatedSsmdCityEt.setText(value);
            chooseMap.put(CITY_KEY, spinnerMap.get(CITY_KEY).get(position));
            //城市公司数据发生改变，数据重新加载情况
            if (chooseMap.containsKey(WY_KEY)) {
                chooseMap.remove(WY_KEY);
                safeReportRelatedSsmdWyEt.setText("");
                safeReportRelatedYymjEt.setText("");
            }
        }

        //物业下拉列表选择
        else if (spinnerEnum == SafeReportSpinnerEnum.MANAGE_WY) {
            safeReportRelatedSsmdWyEt.setText(value);
            // The property's dropValue is the business area. It is shown, kept in yymj for
            // checkInput, and sent as buArea from the stored item.
            yymj = spinnerMap.get(WY_KEY).get(position).getDropValue();
            safeReportRelatedYymjEt.setText(yymj);
            chooseMap.put(WY_KEY, spinnerMap.get(WY_KEY).get(position));
            // Removing "cs1" forces a new place request, because the place list depends on this
            // property's business type. Any chosen place levels are dropped with it.
            spinnerMap.remove("cs1");
            chooseMap.remove(SGCS_1_KEY);
            chooseMap.remove(SGCS_2_KEY);
            chooseMap.remove(SGCS_3_KEY);
            safeReportRelatedSgcsEt.setText("");
        }
        //事故类型1列表选择
        else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_1) {
            // The casualty section first appears once a type 1 is picked.
            safeReportRelatedSwcdItemLayout.setVisibility(View.VISIBLE);

            safeReportRelatedSglx1Et.setText(value);
            List<SafeReportChooseItemData> data = getUnionDataList("accd_category-accd_type1", typeValue);
            // This reads the same relation list the picker showed, so position selects the item
            // the user tapped.
            chooseMap.put(SGLX_1_KEY, data.get(position));
            LogUtils.i("====>>>>" + chooseMap.get(SGLX_1_KEY).getDictName());
            //下级选项数据有变化，数据重新加载
            if (chooseMap.containsKey(SGLX_2_KEY)) {
                chooseMap.remove(SGLX_2_KEY);
                safeReportRelatedSglx2Et.setText("");
            }
            //下级数据有变换，原因数据重新加载
            if (chooseMap.containsKey(SGYY_KEY)) {
                chooseMap.remove(SGYY_KEY);
                safeReportRelatedSgyyEt.setText("");
            }
            // A type 1 without a type-2 list hides the type-2 field, and checkInput then does not
            // require it.
            if (getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue()) == null) {
                safeReportRelatedSglx2Et.setVisibility(View.GONE);
            } else {
                safeReportRelatedSglx2Et.setVisibility(View.VISIBLE);
            }
            //重新计算事故级别
            showSgjb();
        }
        //事故类型2列表选择
        else if (spinnerEnum == SafeReportSpinnerEnum.SGLX_2) {
            List<SafeReportChooseItemData> data = getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue());
            chooseMap.put(SGLX_2_KEY, data.get(position));
            LogUtils.i("====>>>>" + chooseMap.get(SGLX_2_KEY).getDictName());
            //下级数据有变化，重新加载数据
            if (!TextUtils.equals(safeReportRelatedSglx2Et.getText().toString(), value)) {
                if (chooseMap.containsKey(SGYY_KEY)) {
                    chooseMap.remove(SGYY_KEY);
                    safeReportRelatedSgyyEt.setText("");
                }
            }
            safeReportRelatedSglx2Et.setText(value);
        }
        //事故原因列表选择
        else if (spinnerEnum == SafeReportSpinnerEnum.SGYY_1) {
            safeReportRelatedSgyyEt.setText(value);

            // Checks type 2 before type 1, in the same order as the reason click handler, so
            // position indexes the list that was shown.
            if (chooseMap != null && chooseMap.containsKey(SGLX_2_KEY)) {
                List<SafeReportChooseItemData> data = getUnionDataList("accd_type2-accd_reason", chooseMap.get(SGLX_2_KEY).getDictValue());
                chooseMap.put(SGYY_KEY, data.get(position));
            } else if (chooseMap != null && chooseMap.containsKey(SGLX_1_KEY)) {
                List<SafeReportChooseItemData> data = getUnionDataList("accd_type1-accd_reason", chooseMap.get(SGLX_1_KEY).getDictValue());
                chooseMap.put(SGYY_KEY, data.get(position));
            }
            LogUtils.i("====>>>>" + chooseMap.get(SGYY_KEY).getDictName());
        }
        //事故级别2的列表选择
        else if (spinnerEnum == SafeReportSpinnerEnum.SGJB_2) {
            safeReportRelatedSgjb2Et.setText(value);
            // Stored under "accd_lev2", the key checkInput requires for level "5" and submitFault
            // reads for accdLev2.
            chooseMap.put("accd_lev2", spinnerMap.get("accd_lev2").get(position));
        }
        //事故标的列表选择
        else if (spinnerEnum == SafeReportSpinnerEnum.SSBD) {
            safeReportRelatedSsbdLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSsjeLayout.setVisibility(View.VISIBLE);
            safeReportRelatedSsbdEt.setText(value);
            // A single-choice path for a loss subject, stored under "accd_subject". The checkbox
            // dialog fills ssbdList instead.
            chooseMap.put(SSBD_KEY, spinnerMap.get(SSBD_KEY).get(position));
        }
        //事故地点选择
        else if (spinnerEnum == SafeReportSpinnerEnum.SGDD) {
            safeReportRelatedSgcsEt.setText(value);
            chooseMap.put(SGDD_KEY, spinnerMap.get(SGDD_KEY).get(position));
        }
    }


    /**
     * 检查各项数据
     *
     * @return
     */
    private boolean checkInput() {
        //业务单元、城市公司、物业
        if (chooseMap == null || !chooseMap.containsKey(BU_KEY)) {
            // The checks run top to bottom, and the first missing item shows its toast and returns
            // false. The user therefore sees one problem per tap, in form order.
            ToastUtils.showOnBottom("请选择业务单元", SafeReportRelatedsActivity.this);
            return false;
        }
        if (chooseMap == null || !chooseMap.containsKey(CITY_KEY)) {
            ToastUtils.showOnBottom("请选择城市公司", SafeReportRelatedsActivity.this);
            return false;
        }
        if (chooseMap == null || !chooseMap.containsKey(WY_KEY)) {
            ToastUtils.showOnBottom("请选择物业", SafeReportRelatedsActivity.this);
            return false;
        }

        //营业面积选择
        if (TextUtils.isEmpty(yymj)) {
            // yymj is set only when a property is picked, so an empty area is reported as a
            // missing property.
            ToastUtils.showOnBottom("请选择物业", SafeReportRelatedsActivity.this);
            return false;
        }

        if (ssbdList == null || ssbdList.size() == 0) {
            ToastUtils.showOnBottom("请选择损失标的", SafeReportRelatedsActivity.this);
            return false;
        }

        //损失金额
        if (safeReportRelatedSsbdItemLayout.getChildCount() > 0) {
            // Every subject row needs an amount. Only emptiness is checked here; text that is not
            // a number is treated in showSsjeAmount.
            for (int i = 0; i < safeReportRelatedSsbdItemLayout.getChildCount(); i++) {
                View view = safeReportRelatedSsbdItemLayout.getChildAt(i);
                EditText size_ET = (EditText) $(view, R.id.safe_report_accident_ssbd_item_et);
                if (TextUtils.isEmpty(size_ET.getText().toString())) {
                    ToastUtils.showOnBottom("请输入损失金额", SafeReportRelatedsActivity.this);
                    return false;
                }
            }
        }
        if (chooseMap == null || !chooseMap.containsKey(SGLX_1_KEY)) {
            ToastUtils.showOnBottom("请选择事故类型", SafeReportRelatedsActivity.this);
            return false;
        }
        //如果事故类型有二级，判断二级
        if (getUnionDataList("accd_type1-accd_type2", chooseMap.get(SGLX_1_KEY).getDictValue()) != null) {
            if (chooseMap == null || !chooseMap.containsKey(SGLX_2_KEY)) {
                ToastUtils.showOnBottom("请选择事故类型", SafeReportRelatedsActivity.this);
                return false;
            }
        }
        if (chooseMap == null || !chooseMap.containsKey(SGYY_KEY)) {
            ToastUtils.showOnBottom("请选择事故原因", SafeReportRelatedsActivity.this);
            return false;
        }

        //可记录事故需选择级别2
        if (TextUtils.equals("5", sgjb)) {
            if (chooseMap == null || !chooseMap.containsKey("accd_lev2")) {
                ToastUtils.showOnBottom("请选择事故级别", SafeReportRelatedsActivity.this);
                return false;
            }
        }

        // Only the first place level is required; levels 2 and 3 are optional.
        if (chooseMap == null || !chooseMap.containsKey(SGCS_1_KEY)) {
            ToastUtils.showOnBottom("请选择事故场所", SafeReportRelatedsActivity.this);
            return false;
        }

        if (TextUtils.isEmpty(safeReportRelatedDateEt.getText().toString())) {
            ToastUtils.showOnBottom("请选择发生时间", SafeReportRelatedsActivity.this);
            return false;
        }

        return true;
    }

    /**
     * 上传事故
     */
    protected void submitFault() {
        try {
            // Step 1 hands off to uploadImage, whose callback sets step 2 and calls back in. Step
            // 2 builds and posts the report. The whole body sits in one try, so any exception
            // while building the parameters dismisses the progress dialog and sends nothing.
            if (submitStep == 1) {
                //有图片先上传
                uploadImage();
            } else if (submitStep == 2) {
                //无图片直接上报
                showProgressDialog("加载中...");
                Map<String, String> params = new HashMap();
                /**
                 * token
                 */
                params.put("token", Constants.token);
                params.put("objectId", "");
                // The category is the same "3" as typeValue, which filters the type-1 and subject
                // lists.
                params.put("accdCategory", "3");
                params.put("accdType1", chooseMap.get(SGLX_1_KEY).getDictValue());
                //判断事故类型有几级，事故类型二级
                if (chooseMap.containsKey(SGLX_2_KEY)) {
                    params.put("accdType2", chooseMap.get(SGLX_2_KEY).getDictValue());
                } else {
                    params.put("accdType2", "");
                }
                params.put("reportNum", "");
                // Each buffer starts with ";", and substring(1) drops it. Rows named "A" and "B"
                // give ";A;B", sent as "A;B". Genders and IDs are joined the same way, so the
                // entries line up by row.
                params.put("fullName", nameSB.substring(1).toString());
                params.put("gender", xbSB.substring(1).toString());
                params.put("idCard", idSB.substring(1).toString());
                //上报当事人工种（选填）,没有选择就为空
                params.put("workType", "");


                /**
                 * 所属映射
                 */
                //业务单元
                params.put("buId", chooseMap.get(BU_KEY).getValue());
                //城市公司
                params.put("cityId", chooseMap.get(CITY_KEY).getValue());
                //物业
                params.put("storeId", chooseMap.get(WY_KEY).getValue());
                //营业面积
                params.put("buArea", chooseMap.get(WY_KEY).getDropValue());

                /**
                 * 伤亡大类
                 */
                //涉事标的
                params.put("accdSubject", getSsbdValue());
                //涉事标的数量
                params.put("accdSubjectCount", getSsbdAmountValue());

                //事故保险大类
                params.put("accdBxType", "");
                //事故保险小类1
                params.put("accdBxTypeCount1", "");
                //事故保险小类2
                params.put("accdBxTypeCount2", "");

                //事故发生时间
                params.put("accdTime", safeReportRelatedDateEt.getText().toString());
                //事故原因
                params.put("accdReason", chooseMap.get(SGYY_KEY).getDictValue());
                //联系人（选填）,没有选择就为空
                params.put("contactPerson", "");
                //联系方式（选填）,没有选择就为空
                params.put("contactPhone", "");

                /**
                 * 事故场所stringBuffer拼接
                 */
                StringBuffer sb = new StringBuffer();
                // Sent as qitaCs whatever the free-text input holds, whether or not that input is
                // visible.
                String csStr = safeReportRelatedQtcsEt.getText().toString();
                // The place value is level 1, then optionally level 2 and level 3, joined with
                // "-". For example, "2", "2-5" or "2-5-9".
                sb.append(chooseMap.get(SGCS_1_KEY).getDictValue());
                // Levels 2 and 3 are appended only if chosen, and "-" joins each level to the one
                // before.
                if (chooseMap.containsKey(SGCS_2_KEY)) {
                    sb.append("-").append(chooseMap.get(SGCS_2_KEY).getDictValue());
                }
                if (chooseMap.containsKey(SGCS_3_KEY)) {
                    sb.append("-").append(chooseMap.get(SGCS_3_KEY).getDictValue());
                }
                params.put("accdAddress", sb.toString());
                params.put("qitaCs", csStr);

                //不填
                params.put("isDuty", "");
                params.put("isOnBusiness", "");
                /**
                 * 事故伤亡情况
                 */
                int type = Integer.valueOf(chooseMap.get(SGLX_1_KEY).getDictValue());
                // Type 6 pairs the categories "1,6" with the death and injury counts, for example
                // "2,0". Other types pair "1,2,3,4" with four counts such as "0,1,3,0". Empty
                // fields are sent as "0", and the rest as typed.
                if (type == 6) {
                    //死亡、伤害的值
                    params.put("hurtExtent", "1,6");
                    //死亡等人数的值
                    params.put("hurtExtentCount", (TextUtils.isEmpty(safeReportRelatedSwcdSwEt.getText().toString()) ? "0" : safeReportRelatedSwcdSwEt.getText().toString()) + ","
                            + (TextUtils.isEmpty(safeReportRelatedSwcdShEt.getText().toString()) ? "0" : safeReportRelatedSwcdShEt.getText().toString()));
                } else {
                    //死亡、重伤、轻伤、擦伤的值
                    params.put("hurtExtent", "1,2,3,4");
                    //死亡等人数的值
                    params.put("hurtExtentCount",
                            (TextUtils.isEmpty(safeReportRelatedSwcdSwEt.getText().toString()) ? "0" : safeReportRelatedSwcdSwEt.getText().toString()) + ","
                                    + (TextUtils.isEmpty(safeReportRelatedSwcdZsEt.getText().toString()) ? "0" : safeReportRelatedSwcdZsEt.getText().toString()) + ","
                                    + (TextUtils.isEmpty(safeReportRelatedSwcdQsEt.getText().toString()) ? "0" : safeReportRelatedSwcdQsEt.getText().toString()) + ","
                                    + (TextUtils.isEmpty(safeReportRelatedSwcdCjEt.getText().toString()) ? "0" : safeReportRelatedSwcdCjEt.getText().toString())
                    );

                }


                //事故过程描述，不填
                params.put("accdDesc", "");

                //事故级别、级别2
                if (!TextUtils.equals("5", sgjb)) {
                    params.put("accdLev", "");
                    params.put("accdLev2", "");
                } else {
                    params.put("accdLev", sgjb);
                    params.put("accdLev2", chooseMap.get("accd_lev2").getDictValue());
                }

                //是否事故产生
                params.put("isSg", isSg);
                //预估损失总额
                params.put("lossMoney", new BigDecimal(Float.toString(lossMoney)).toPlainString());
                //已付理赔金额1~6
                params.put("redeemOne", "");
                params.put("redeemTwo", "");
                params.put("redeemThree", "");
                params.put("redeemFour", "");
                params.put("redeemFive", "");
                params.put("redeemSix", "");
                //不填
                params.put("accdStatus", "");
                params.put("expendDetail", "");
                //提交时间
                String currenttime = DateTimePicker.formatDate2(System.currentTimeMillis());
                params.put("mateSubmitTime", currenttime);
                //不填
                params.put("getRepayTime", "");
                params.put("caseFeedback", "");

                // file
                StringBuffer fileNameSb = new StringBuffer();
                StringBuffer fileUrlSb = new StringBuffer();
                // Names and URLs are joined with "," in the same order, so the i-th name matches
                // the i-th URL. Without uploaded files, both are sent as empty strings.
                if (fileUrlList != null && fileUrlList.size() > 0) {
                    for (int i = 0; i < fileUrlList.size(); i++) {
                        if (i != 0) {
                            fileNameSb.append(",");
                        }
                        fileNameSb.append(fileUrlList.get(i).getFileName());
                    }
                    for (int i = 0; i < fileUrlList.size(); i++) {
                        if (i != 0) {
                            fileUrlSb.append(",");
                        }
                        fileUrlSb.append(fileUrlList.get(i).getFileUrl());
                    }
                }

                String fileName = fileNameSb.toString();
                params.put("fileName", fileName);
                String fileUrl = fileUrlSb.toString();
                params.put("fileUrl", fileUrl);
                //上报事故
                SafeNetRequest.netRequestByPost(this, Constants.SAFE_SUBMIT_URL, params, new SafeNetResponseListener() {
                    @Override
                    public void onRequestSuccess(String result) {
                        try {
                            LogUtils.i("上报事故响应数据：" + result);
                            JSONObject jsonObject = new JSONObject(result);
                            String isSucc = jsonObject.optString("isSucc");
                            // Only a success finishes the activity. A failure message leaves the
                            // form as entered, and a new confirm starts again from the upload step
                            // when images exist.
                            if (TextUtils.equals("true", isSucc)) {
                                disssProgressDialog();
                                ToastUtils.showOnBottom("提交成功", SafeReportRelatedsActivity.this);
                                SafeReportRelatedsActivity.this.finish();
                            } else {
                                ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeReportRelatedsActivity.this);
                                disssProgressDialog();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showOnBottom("解析数据出错", SafeReportRelatedsActivity.this);
                            disssProgressDialog();
                        }
                    }

                    @Override
                    public void onRequestError(String errMsg) {
                        disssProgressDialog();
                        LogUtils.e(errMsg);
                        ToastUtils.showOnBottom("提交数据出错", SafeReportRelatedsActivity.this);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }


    /**
     * 获取事故标的字符串拼接
     */
    private String getSsbdValue() {
        // Joins the dictValues of the selected subjects with ",", without a trailing comma. For
        // example, subjects with values "1" and "4" give "1,4". With no selection it returns "".
        if (ssbdList != null && ssbdList.size() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < ssbdList.size(); i++) {
                stringBuffer.append(ssbdList.get(i).getDictValue()).append(",");
            }
            return stringBuffer.substring(0, stringBuffer.length() - 1);
        }
        return "";
    }

    /**
     * 获取事故标的数据拼接
     */
    private String getSsbdAmountValue() {
        // Joins each row's amount text with "," in layout order, which matches ssbdList because
        // the rows were built from it. Empty text would give an empty slot, but checkInput rejects
        // that first.
        if (safeReportRelatedSsbdItemLayout.getChildCount() > 0) {
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < safeReportRelatedSsbdItemLayout.getChildCount(); i++) {
                View view = safeReportRelatedSsbdItemLayout.getChildAt(i);
                EditText size_ET = (EditText) $(view, R.id.safe_report_accident_ssbd_item_et);
                stringBuffer.append(size_ET.getText().toString()).append(",");
            }
            return stringBuffer.substring(0, stringBuffer.length() - 1);
        }
        return "";
    }

    /**
     * 获取当事人数据string
     */
    private boolean getItemParamsString() {
        // The buffers are rebuilt on each submit, so a failed earlier attempt leaves no partial
        // data. Each row is validated and appended in turn; the first bad row shows a toast and
        // returns false, leaving the buffers partly filled.
        xbSB = new StringBuffer();
        idSB = new StringBuffer();
        gzSB = new StringBuffer();
        nameSB = new StringBuffer();

        if (safeReportRelatedItemLayout.getChildCount() > 0) {
            for (int i = 0; i < safeReportRelatedItemLayout.getChildCount(); i++) {
                View view = safeReportRelatedItemLayout.getChildAt(i);

                //工种
                EditText gzET = (EditText) $(view, R.id.safe_report_personal_item_gz_et);
                String gz = gzET.getText().toString();
                //姓名
                EditText nameET = (EditText) $(view, R.id.safe_report_personal_item_name_et);
                String name = nameET.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showOnBottom("请输入姓名", SafeReportRelatedsActivity.this);
                    return false;
                }
                //性别
                EditText xbET = (EditText) $(view, R.id.safe_report_personal_item_xb_et);
                String xb = xbET.getText().toString();
                if (TextUtils.isEmpty(xb)) {
                    ToastUtils.showOnBottom("请选择性别", SafeReportRelatedsActivity.this);
                    return false;
                }
                //ID
                EditText idET = (EditText) $(view, R.id.safe_report_personal_item_id_et);
                String id = idET.getText().toString();

                // Only the length is checked: exactly 18 characters. The content is not validated.
                if (TextUtils.isEmpty(id) || id.length() != 18) {
                    ToastUtils.showOnBottom("请输入18位身份证号，不够18位用0补齐", SafeReportRelatedsActivity.this);
                    return false;
                }

                // Maps the shown work-type name back to its dictValue by matching names. A blank
                // or unmatched name appends nothing for that row.
                if (spinnerMap.containsKey("work_type")) {
                    for (int j = 0; j < spinnerMap.get("work_type").size(); j++) {
                        if (TextUtils.equals(gz, spinnerMap.get("work_type").get(j).getDictName())) {
                            gzSB.append(";").append(spinnerMap.get("work_type").get(j).getDictValue());
                            break;
                        }
                    }
                }
                nameSB.append(";").append(name);

                // Gender is matched the same way, so the sent value is the dictionary value, not
                // the label.
                for (int j = 0; j < spinnerMap.get("gender").size(); j++) {
                    if (TextUtils.equals(xb, spinnerMap.get("gender").get(j).getDictName())) {
                        xbSB.append(";").append(spinnerMap.get("gender").get(j).getDictValue());
                        break;
                    }

                }
                idSB.append(";").append(id);
            }
            return true;
        }
        // Reached only when the layout has no rows, and it returns false without a toast.
        return false;
    }


    /**
     * 先上传图片再提交事故
     */
    private void uploadImage() {
        //上传图片
        new FaultApplyUploadImageTask(SafeReportRelatedsActivity.this, new ITaskCallbackListener() {

            @Override
            public void doTaskComplete(Object fileUri, String errMsg) {
                // The report is sent only when the upload task hands back a list. For any other
                // result an error message is shown.
                if (fileUri != null && fileUri instanceof ArrayList) {
                    // Keeps the uploaded file records for the fileName and fileUrl parameters.
                    // Then it switches to step 2 and calls submitFault again, which now builds and
                    // posts the report.
                    fileUrlList = (ArrayList<SafeFileData>) fileUri;
                    submitStep = 2;
                    submitFault();
                } else {
                    ToastUtils.showOnBottom(TextUtils.isEmpty(errMsg) ? "上传图片出错" : errMsg, SafeReportRelatedsActivity.this);
                }
            }
        }, imageList).execute(objectId);
    }


    /**
     * 加载已选图片
     */
    private void loadSelectImg() {
        loadSelectImgLayout(safeReportRelatedFileLayout);
    }

    /**
     * 加载已选图片
     *
     * @param layout
     */
    private void loadSelectImgLayout(LinearLayout layout) {
        LogUtils.i("loadSelectImgLayout--" + imageList.size());
        // Rebuilds the image strip from imageList: one thumbnail per path, then a fresh add button
        // while fewer than 5 are chosen. Each call clears the layout first, so thumbnails never
        // duplicate.
        layout.removeAllViews();
        mImageViews = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            // 添加一条图片
            ImageView imageView = new ImageView(SafeReportRelatedsActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.default_list_img);
            LoadImageUtils.loadSelectFileImg(SafeReportRelatedsActivity.this, imageView, imageList.get(i));
            // A copy of the loop index, so each thumbnail's listener opens the preview at its own
            // position.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview gets a copy of the paths and this image's index. It returns,
                    // with request code 3, the paths the user deleted.
                    ArrayList<String> oldList = new ArrayList<>();
                    for (int i = 0; i < imageList.size(); i++) {
                        oldList.add(imageList.get(i));
                    }
                    startActivityForResult(new Intent(SafeReportRelatedsActivity.this, PreviewPhotoActivity.class).putExtra("is_edit", true).putStringArrayListExtra("oldImgList", oldList).putExtra("ID", index), 3);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            layout.addView(imageView, layoutParams);
        }
        // The limit of 5 matches the selector's count(5). At 5 images the add button is left out.
        if (imageList.size() < 5) {
            // 添加图片按钮
            ImageView addImgIV = new ImageView(SafeReportRelatedsActivity.this);
            addImgIV.setScaleType(ImageView.ScaleType.FIT_XY);// 填充满
            addImgIV.setImageResource(R.drawable.safe_photo_add_btn);
            addImgIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //添加图片
                    MultiImageSelector.create(getBaseContext())
                            .showCamera(true) // 是否显示相机
                            .count(5) // 最大选择图片数量
                            .origin(imageList) // 原始图片ArrayList<String>
                            .start(SafeReportRelatedsActivity.this, 2);
                }
            });
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            layout.addView(addImgIV, layoutParams);
        }
    }


    /**
     * 隐藏软键盘
     */
    private void hideSoftInput() {
        // peekDecorView returns null when the window has no decor yet. In that case there is no
        // keyboard to hide.
        View view = this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //上传事故照片
            case 2:
                if (resultCode == RESULT_OK) {
                    // The selector was given the current list as its start, so its result is the
                    // whole new selection and replaces imageList.
                    imageList = data.getStringArrayListExtra("select_result");
                    loadSelectImg();
                }
                break;
            //操作单个图片
            case 3:
                if (resultCode == RESULT_OK) {
                    ArrayList<String> delList = data.getStringArrayListExtra("delList");
                    // Paths the preview reports as deleted are removed, and the strip is redrawn
                    // from the remaining list.
                    imageList.removeAll(delList);
                    loadSelectImg();
                }
                break;
        }
    }

    /**
     * Switches among loading, error, empty and content views. Each state sets all three views, so
     * no earlier state's visibility carries over.
     */
    private void changeViewContent(SafePageViewContentEnum contentEnum) {
        switch (contentEnum) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safeReportRelatedContent.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                safeReportRelatedContent.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safeReportRelatedContent.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                safeReportRelatedContent.setVisibility(View.GONE);
                break;
        }
    }
}
