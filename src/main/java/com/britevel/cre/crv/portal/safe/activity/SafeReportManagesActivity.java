/*
 * Drives a form for reporting a business incident: on start it fetches dictionary lists and a
 * cascading lookup list, then lets the user pick options in chained dialogs, enter loss amounts
 * and casualty counts, attach up to five images, and post the report. Selections live in two maps:
 * spinnerMap caches each option list by key, and chooseMap holds the item picked for each key,
 * which validation and submission later read. A shared spinnerEnum field tells the single reusable
 * choice dialog which field a tap belongs to, so it must be set before every showSpinnerDialog
 * call. Loss totals and counts feed showSgjb, which recomputes the incident level and isSg
 * whenever they change. Submission runs in two steps: images upload first when any are picked, and
 * the upload callback then triggers the form post.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
 * Registered as the click listener for every picker field in assignViews, so onClick dispatches on
 * the id of the tapped view.
 */
public class SafeReportManagesActivity extends SafeBaseActivity implements View.OnClickListener{

    private LinearLayout safeReportManageFileLayout; //图片
    private ImageView safeReportManageFileAddIv; //添加图片
    private Button safeReportManageSubmit;

    private ImageButton html_error_refresh; // 重新加载

    /**
     * Parent value passed with the accd_category lookup names in getUnionDataList and sent as
     * accdCategory; no code here assigns it again, so the loss-subject and type-1 lists always
     * come from the same branch.
     */
    private String typeValue = "1"; // 事故书类型

    private View errorPage; //网络异常页面
    private ImageView loadingView;
    private ScrollView safeReportManageContent;

    private ArrayList<String> oldImgUrl = new ArrayList<String>();
    /**
     * submitStep selects what submitFault does: 1 uploads images first, 2 posts the form;
     * onOkClick sets it from whether imageList is empty, and the upload callback moves it to 2.
     */
    private String path = ""; private int submitStep = 1;

    private List<ImageView> mImageViews; //存放ImageView的集合
    /**
     * Filled from the upload task result; its names and URLs are joined into the fileName and
     * fileUrl parameters. It stays null when no images were picked, which yields empty file
     * parameters.
     */
    private List<SafeFileData> fileUrlList;  // 上传的文件列表

    /**
     * Identifies the field the shared choice dialog is currently serving; set before each
     * showSpinnerDialog call, read when an item is tapped, and moved to MANAGE_CS2 and MANAGE_CS3
     * during the place cascade.
     */
    private SafeReportSpinnerEnum spinnerEnum;

    private DatePickerDialog dateDialog;

    //<editor-fold defaultstate="collapsed" desc="数据">
    private float lossMoney  = 0.0f;
    private long selectDateLong = 0; // 选择的发生时间的毫秒值long,用来更改默认的时间
    /**
     * Local paths of picked images, replaced wholesale by the selector result and trimmed by the
     * preview result; the selector is capped at five and receives this list as its starting
     * selection.
     */
    private ArrayList<String> imageList =  new ArrayList<String>();

    /**
     * Created on the first showSpinnerDialog call and reused afterwards with a new list each time;
     * its one listener branches on spinnerEnum.
     */
    private SafeReportChooseDialog chooseDialog;

    /**
     * Option lists keyed by category name: the initial dictionary categories from parseJsonData
     * plus the lists fetched on demand (BU, city, property, place) stored by parseBuListJsonData.
     * A later fetch under the same key replaces the earlier list.
     */
    private Map<String,List<SafeReportChooseItemData>> spinnerMap;
    /**
     * Picked item per key, created lazily in spinnerSelect. Literal keys used elsewhere such as
     * accd_type1, accd_type2, accd_reason and accd_lev2 are the same strings as SGLX_1_KEY,
     * SGLX_2_KEY, SGYY_KEY and SGJB_2_KEY, so both spellings reach the same entries.
     */
    private Map<String,SafeReportChooseItemData> chooseMap;

    /**
     * Passed as the argument of the image upload task; the form's objectId parameter is sent as an
     * empty string instead of this field.
     */
    private String objectId; // 事故标识
    /**
     * Assigned only by showSgjb: "0" when no loss or casualty is recorded, otherwise "1"; sent
     * unchanged as the isSg parameter.
     */
    private String isSg; // 是否上报事故
    /**
     * Level string from "1" to "5" chosen by showSgjb; "5" additionally requires an accd_lev2 pick
     * in checkInput and is the only value sent as accdLev.
     */
    private String sgjb; // 事故级别
    /**
     * Built by the place cascade as the picked dict values joined with "-", e.g. level values a, b
     * and c give "a-b-c"; submitFault builds accdAddress from chooseMap instead of this field.
     */
    private String csSelId; // 事故场所的选择ID

    /**
     * Taken from the picked property item's getDropValue and cleared whenever BU or city changes;
     * checkInput rejects an empty value.
     */
    private String yymj; // 营运面积
    /**
     * Items checked in the multi-choice dialog, in check order; the amount rows under
     * safeReportManageSsbdItemLayout are inflated from this list in the same order, so subject
     * codes and amounts line up by index on submit.
     */
    private List<SafeReportChooseItemData> ssbdList; // 损失标的


    //</editor-fold>

    /**
     * 四级下拉列表数据
     */
    private List<SafeReportChooseItemData> unionDataList;
    /**
     * 房屋的属性类型
     */
    private String propertyTypeId;


    /**
     * Integer copies of the casualty fields, refreshed on every edit by swcdTextWatcher: num1 from
     * the Sw field, num2 Zs, num3 Qs, num4 Cj and num6 Sh, an empty field counting as 0. showSgjb
     * grades the incident from them.
     */
    private int num1, num2, num3, num4, num6;


    //这里配置参数
    private final String ACCD_TYPE = "jy_accd_cause"; //字典项分类
    /**
     * Keys into spinnerMap and chooseMap. The BU, city, property and level-1 place keys are filled
     * by on-demand fetches; SGJB_2_KEY and the other category keys are read from spinnerMap as
     * delivered in the initial dictionary data.
     */
    private final String BU_KEY 		= "ywdy"; //业务单元
    private final String CITY_KEY 		= "csgs"	;//城市公司
    private final String WY_KEY 		= "wy"; //物业
    private final String SGCS_1_KEY    = "cs1";//事故场所一级
    private final String SGCS_2_KEY 	= "cs2"; //事故场所二级
    private final String SGCS_3_KEY 	= "cs3"	;//事故场所三级
    private final String SGLX_1_KEY 	= "accd_type1"	;//事故类型一级
    private final String SGLX_2_KEY 	= "accd_type2"; //事故类型二级
    private final String SGJB_KEY 		= "accd_lev"; //事故级别一级
    private final String SGJB_2_KEY 		= "accd_lev2"; //事故级别二级
    private final String SSBD_KEY 		= "accd_subject" 		; //损失标的
    private final String SGDD_KEY 		= "accd_address" 	;//事故场所名称
    private final String SGYY_KEY 		= "accd_reason" 	;//事故原因

    /**
     * 绑定控件并设置监听
     */
    private void assignViews(){
        // Must run after setContentView in initView, since every lookup reads the inflated layout;
        // a null result here would surface later as a crash in the listener setup below.
        safeReportManageContent = (ScrollView) findViewById(R.id.safe_report_manage_content);
        safeReportManageSsmdBuEt = (EditText) findViewById(R.id.safe_report_manage_ssmd_bu_et);
        safeReportManageSsmdCityEt = (EditText) findViewById(R.id.safe_report_manage_ssmd_city_et);
        safeReportManageSsmdWyEt = (EditText) findViewById(R.id.safe_report_manage_ssmd_wy_et);
        safeReportManageYymjEt = (EditText) findViewById(R.id.safe_report_manage_yymj_et);
        safeReportManageSsbdLayout = (LinearLayout) findViewById(R.id.safe_report_manage_ssbd_layout);
        safeReportManageSsbdItemLayout = (LinearLayout) findViewById(R.id.safe_report_manage_ssbd_item_layout);
        safeReportManageSsbdEt = (EditText) findViewById(R.id.safe_report_manage_ssbd_et);
        safeReportManageSsjeLayout = (RelativeLayout) findViewById(R.id.safe_report_manage_ssje_layout);
        safeReportManageSsjeEt = (EditText) findViewById(R.id.safe_report_manage_ssje_et);
        safeReportManageSglx1Et = (EditText) findViewById(R.id.safe_report_manage_sglx_1_et);
        safeReportManageSglx2Et = (EditText) findViewById(R.id.safe_report_manage_sglx_2_et);
        safeReportManageSgyyEt = (EditText) findViewById(R.id.safe_report_manage_sgyy_et);
        safeReportManageSwcdItemLayout = (LinearLayout) findViewById(R.id.safe_report_manage_swcd_item_layout);
        safeReportManageSwcdSwLayout = (RelativeLayout) findViewById(R.id.safe_report_manage_swcd_sw_layout);
        safeReportManageSwcdZsLayout = (RelativeLayout) findViewById(R.id.safe_report_manage_swcd_zs_layout);
        safeReportManageSwcdQsLayout = (RelativeLayout) findViewById(R.id.safe_report_manage_swcd_qs_layout);
        safeReportManageSwcdCjLayout = (RelativeLayout) findViewById(R.id.safe_report_manage_swcd_cj_layout);
        safeReportManageSwcdShLayout = (RelativeLayout) findViewById(R.id.safe_report_manage_swcd_sh_layout);
        safeReportManageSwcdSwEt = (EditText) findViewById(R.id.safe_report_manage_swcd_sw_et);
        safeReportManageSwcdZsEt = (EditText) findViewById(R.id.safe_report_manage_swcd_zs_et);
        safeReportManageSwcdQsEt = (EditText) findViewById(R.id.safe_report_manage_swcd_qs_et);
        safeReportManageSwcdCjEt = (EditText) findViewById(R.id.safe_report_manage_swcd_cj_et);
        safeReportManageSwcdShEt = (EditText) findViewById(R.id.safe_report_manage_swcd_sh_et);
        safeReportManageSgjbSjTv = (TextView) findViewById(R.id.safe_report_manage_sgjb_sj_tv);
        safeReportManageSgjbItemLayout = (LinearLayout) findViewById(R.id.safe_report_manage_sgjb_item_layout);
        safeReportManageSgjbEt = (EditText) findViewById(R.id.safe_report_manage_sgjb_et);
        safeReportManageSgjb2Et = (EditText) findViewById(R.id.safe_report_manage_sgjb_2_et);
        safeReportManageFssjEt = (EditText) findViewById(R.id.safe_report_manage_fssj_et);
        safeReportManageSgcsEt = (EditText) findViewById(R.id.safe_report_manage_sgcs_et);
        safeReportManageQtcsLayout = (LinearLayout) findViewById(R.id.safe_report_manage_qtcs_layout);
        safeReportManageQtcsEt = (EditText) findViewById(R.id.safe_report_manage_qtcs_et);
        safeReportManageLxrEt = (EditText) findViewById(R.id.safe_report_manage_lxr_et);
        safeReportManagePhoneEt = (EditText) findViewById(R.id.safe_report_manage_phone_et);
        safeReportManageSgmsEt = (EditText) findViewById(R.id.safe_report_manage_sgms_et);
        safeReportManageFileLayout = (LinearLayout) findViewById(R.id.safe_report_manage_file_layout);
        safeReportManageFileAddIv = (ImageView) findViewById(R.id.safe_report_manage_file_add_iv);
        safeReportManageSubmit = (Button) findViewById(R.id.safe_report_manage_submit);

        // 损失程度输入监听
        safeReportManageSwcdSwEt.addTextChangedListener(swcdTextWatcher);
        safeReportManageSwcdZsEt.addTextChangedListener(swcdTextWatcher);
        safeReportManageSwcdQsEt.addTextChangedListener(swcdTextWatcher);
        safeReportManageSwcdCjEt.addTextChangedListener(swcdTextWatcher);
        safeReportManageSwcdShEt.addTextChangedListener(swcdTextWatcher);

        // Picker fields open dialogs on tap instead of taking typed input; the loss-subject field
        // is routed here too and opens the multi-choice dialog.
        safeReportManageSsmdBuEt.setOnClickListener(this);
        safeReportManageSsmdCityEt.setOnClickListener(this);
        safeReportManageSsmdWyEt.setOnClickListener(this);
        safeReportManageSsbdEt.setOnClickListener(this);
        safeReportManageSglx1Et.setOnClickListener(this);
        safeReportManageSglx2Et.setOnClickListener(this);
        safeReportManageSgyyEt.setOnClickListener(this);
        safeReportManageSgjb2Et.setOnClickListener(this);
        safeReportManageFssjEt.setOnClickListener(this);
        safeReportManageSgcsEt.setOnClickListener(this);
        safeReportManageFileAddIv.setOnClickListener(this);
        safeReportManageSubmit.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        // The layout must be set before assignViews and the $ lookups below, which read views from
        // it.
        setContentView(R.layout.safe_report_manage_2_layout);
        initTitleBar();

        assignViews();

        setMidTxt("上报经营事故");

        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        // 重新加载
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        // The retry button only switches the page to the loading state through changeViewContent.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });


        // The date dialog opens at the current time until a date is picked; the picked millis are
        // kept in selectDateLong so onClick reopens at that date, and the field shows the
        // formatDate2 text that is later sent as accdTime.
        dateDialog = new DatePickerDialog(this,System.currentTimeMillis());
        dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                selectDateLong = date;
                safeReportManageFssjEt.setText(DateTimePicker.formatDate2(selectDateLong));
            }
        });

        // The progress dialog stays up through getChooseData and is dismissed in its callbacks;
        // getUnionData's callbacks dismiss again once the second request ends.
        showProgressDialog("加载中...");
        // 从网络获取下拉列表数据
         getChooseData();
    }

    /**
     * 读取选择项数据
     */
    private void getChooseData(){
        // First of two chained start-up requests: a successful response fills spinnerMap and then
        // starts getUnionData, so the lookup list always loads after the dictionary lists. Any
        // failure, whether isSucc is not "true", parsing throws, or the network errors, toasts and
        // finishes the activity, since the form cannot be filled without these lists.
        try {
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_DICT_INFO_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try{
                        JSONObject objectJson = new JSONObject(result);
                        boolean isSuccess = TextUtils.equals("true", objectJson.optString("isSucc"));
                        if(isSuccess){
                            parseJsonData(objectJson);
                            getUnionData();
                        }else{
                            ToastUtils.showOnBottom(objectJson.optString("msg"),SafeReportManagesActivity.this);
                            finish();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                        finish();
                    }

                }

                @Override
                public void onRequestError(String e) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                    finish();
                }
            });
        }catch (Exception e){
            // Covers exceptions thrown while issuing the request itself; only the dialog is
            // dismissed and the activity stays open.
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取一级事故类型的四级下拉列表数据
     */
    private void getUnionData(){
        // Loads the cascade list: each element pairs a parent link name and a parent value with
        // its child list, as searched by getUnionDataList. Failure handling matches getChooseData
        // and ends the activity.
        try {
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_ACCD_DATA_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("获取练级下拉选项响应数据：" + result);
                    disssProgressDialog();
                    try{
                        JSONObject objectJson = new JSONObject(result);
                        boolean isSuccess = TextUtils.equals("true", objectJson.optString("isSucc"));
                        if(isSuccess){
                            Type type = new TypeToken<List<SafeReportChooseItemData>>(){}.getType();
                            // The obj field holds the list as a JSON string; Gson parses it into
                            // unionDataList, which stays null until this succeeds, so every
                            // getUnionDataList call returns null before then.
                            unionDataList = new Gson().fromJson(objectJson.optString("obj"),type);
                        }else{
                            ToastUtils.showOnBottom(objectJson.optString("msg"),SafeReportManagesActivity.this);
                            finish();
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                        finish();
                    }

                }

                @Override
                public void onRequestError(String e) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                    finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Returns the children of the first unionDataList entry whose dict name and dict value both
     * match, or null when nothing matches or the list is not loaded. Names take the form
     * parent-child, e.g. ("accd_type1-accd_type2", v) gives the type-2 options under the type-1
     * item with value v; callers treat null as "no child level".
     */
    private List<SafeReportChooseItemData> getUnionDataList(String names,String value){
        LogUtils.i("上级name：" + names + ",上级value:" + value);
        if(unionDataList != null){
            for(SafeReportChooseItemData data : unionDataList){
                if(TextUtils.equals(names,data.getDictName())
                        && TextUtils.equals(value,data.getDictValue())){
                    return data.getList();
                }
            }
        }
        return null;
    }

    /**
     * 分析数据
     */
    private void parseJsonData(JSONObject obj){
        // Logs the response in three parts cut at length/3 and 2*length/3; for a 10-character
        // string the cuts fall at 3 and 6, giving pieces of 3, 3 and 4 characters, so nothing is
        // lost.
        String str = obj.toString();
        LogUtils.i("上报所有下拉数据：" + str.substring(0,str.length()/3));
        LogUtils.i("上报所有下拉数据：" + obj.toString().substring(obj.toString().length()/3,(obj.toString().length()/3)*2));
        LogUtils.i("上报所有下拉数据：" + obj.toString().substring(((obj.toString().length()/3)*2)));

        // Each obj element carries a cateName and a JSON-string list; each list is stored in
        // spinnerMap under its cateName, a repeated name keeping the last list. A missing obj
        // array makes optJSONArray return null, the length call then throws into getChooseData's
        // catch, and the activity finishes.
        JSONArray objArray = obj.optJSONArray("obj");
        if(spinnerMap == null){
            spinnerMap = new HashMap<String,List<SafeReportChooseItemData>>();
        }
        for(int i = 0; i < objArray.length(); i++){
            JSONObject object = objArray.optJSONObject(i);
            String cateName = object.optString("cateName");
            Type type    = new TypeToken<List<SafeReportChooseItemData>>(){}.getType();
            List<SafeReportChooseItemData> list = new Gson().fromJson(object.optString("list"),type);
            spinnerMap.put(cateName, list);
        }
    }

    @Override
    public void onClick(View v) {
        // Every picker branch sets spinnerEnum before showing a list, because the shared dialog's
        // listener decides by it which field the picked item fills.
        switch (v.getId()){
            case R.id.safe_report_manage_file_add_iv:
                // Opens the multi-image selector with the camera enabled, a limit of five and the
                // current picks preselected; its result returns to onActivityResult as request 2.
                MultiImageSelector.create().showCamera(true).count(5).origin(imageList).start(this,2);
                break;
            case R.id.safe_report_manage_ssmd_bu_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
                // A cached BU list is reused; otherwise it is fetched, and the fetch callback
                // itself sets spinnerEnum to MANAGE_YWDY.
                if(spinnerMap != null && spinnerMap.containsKey(BU_KEY))
                    showSpinnerDialog(spinnerMap.get(BU_KEY));
                else
                    getManageBuList();
                break;
            case R.id.safe_report_manage_ssmd_city_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
                // When no city list is cached the flow restarts at the BU list, because a city
                // list can only be fetched for a chosen BU; the property field behaves the same
                // way.
                if(spinnerMap != null && spinnerMap.containsKey(CITY_KEY))
                    showSpinnerDialog(spinnerMap.get(CITY_KEY));
                else
                    getManageBuList();
                break;
            case R.id.safe_report_manage_ssmd_wy_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
                if(spinnerMap != null && spinnerMap.containsKey(WY_KEY))
                    showSpinnerDialog(spinnerMap.get(WY_KEY));
                else
                    getManageBuList();
                break;
            case R.id.safe_report_manage_ssbd_et:
                hideSoftInput();
                // Loss subjects come from the cascade list under the accd_category parent with
                // typeValue and open in the multi-choice dialog rather than the shared one.
                showMutilAlertDialog(v,getUnionDataList("accd_category-accd_subject",typeValue));
                break;
            case R.id.safe_report_manage_sglx_1_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGLX_1;
                // Type-1 options come from the same accd_category branch as the loss subjects;
                // spinnerSelect repeats this exact lookup to map the tapped index back to an item.
                showSpinnerDialog(getUnionDataList("accd_category-accd_type1",typeValue));
                break;
            case R.id.safe_report_manage_sglx_2_et:
                hideSoftInput();

                // Type-2 options hang under the picked type 1, so without that pick the user is
                // told to choose type 1 first.
                if(chooseMap == null || !chooseMap.containsKey("accd_type1")){
                    ToastUtils.showOnBottom("请先选择事故类型1", SafeReportManagesActivity.this);
                    return;
                }
                spinnerEnum = SafeReportSpinnerEnum.SGLX_2;
                showSpinnerDialog(getUnionDataList("accd_type1-accd_type2",chooseMap.get("accd_type1").getDictValue()));
                break;
            case R.id.safe_report_manage_sgyy_et:
                // Reasons hang under type 2 when one is picked and under type 1 otherwise;
                // spinnerSelect's SGYY_1 case uses the same precedence to turn the tapped index
                // into an item, so both must stay in step.
                hideSoftInput();

                // 如果选择的事故类型2不为空
                if(chooseMap != null && chooseMap.containsKey("accd_type2")){
                    spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                    showSpinnerDialog(getUnionDataList("accd_type2-accd_reason",chooseMap.get("accd_type2").getDictValue()));
                }else{
                    // 如果选择的是事故类型1
                    if(chooseMap != null && chooseMap.containsKey("accd_type1")){
                        spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                        showSpinnerDialog(getUnionDataList("accd_type1-accd_reason",chooseMap.get("accd_type1").getDictValue()));
                    }else{
                        ToastUtils.showOnBottom("请先选择事故类型1", SafeReportManagesActivity.this);
                    }
                }
                break;
            case R.id.safe_report_manage_sgjb_2_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGJB_2;
                // The second-level severity list comes from the initial dictionary data, read
                // straight from spinnerMap.
                showSpinnerDialog(spinnerMap.get(SGJB_2_KEY));
                break;
            case R.id.safe_report_manage_fssj_et:
                // 隐藏软键盘
                hideSoftInput();
                // Reopens at the previously picked date when there is one; 0 marks that no date
                // has been picked yet.
                if(!dateDialog.isShowing()){
                    if(selectDateLong == 0){
                        dateDialog.show();
                    }else{
                        dateDialog.show(selectDateLong);
                    }
                }
                break;
            case R.id.safe_report_manage_sgcs_et:
                hideSoftInput();
                // The place list depends on the BU and the property type, so all three property
                // fields must be filled first; otherwise the BU list is loaded again to restart
                // the property selection.
                if(TextUtils.isEmpty(safeReportManageSsmdBuEt.getText())
                        ||TextUtils.isEmpty(safeReportManageSsmdCityEt.getText())
                        ||TextUtils.isEmpty(safeReportManageSsmdWyEt.getText())){
                    ToastUtils.showOnBottom("请先选择所属物业的具体信息", SafeReportManagesActivity.this);
                    // 重新加载业务单元列表供选择

                    getManageBuList();
                }else{
                    spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                    // A place list fetched earlier is reused, so its type parameter reflects the
                    // BU and property type at the time of that fetch.
                    if(spinnerMap != null && spinnerMap.containsKey(SGCS_1_KEY))
                        showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
                    else
                        getManageCsList();
                }
                break;
            // Validation runs only after the user confirms; with images picked the submit starts
            // with the upload step, otherwise it posts directly.
            case R.id.safe_report_manage_submit:
                //检查是否输入值
                SubmitDialog dialog = new SubmitDialog(this,"温馨提示",
                        "请确认是否进行提交?","确定","取消"){
                    @Override
                    public void onOkClick() {
                        if(checkInput()){
                            if(imageList.size() > 0){
                                submitStep = 1;
                            }else{
                                submitStep = 2;
                            }
                            submitFault();
                        }
                    }
                };
                dialog.showSubmitDialog();
                break;
        }
    }

    /**
     * 获取业务单元列表
     */
    private void getManageBuList(){
        // Fetches the BU list, stores it under BU_KEY replacing any cached one, and shows it.
        // Errors only toast, leaving the form open for another try.
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_BU_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try{
                        JSONObject objectJson = new JSONObject(result);
                        boolean isSuccess = TextUtils.equals("true", objectJson.optString("isSucc"));
                        if(isSuccess){
                            // Set here rather than by the caller because this fetch is also
                            // reached from the city, property and place fields, and the picked
                            // item must still be treated as a BU.
                            spinnerEnum = SafeReportSpinnerEnum.MANAGE_YWDY;
                            parseBuListJsonData(BU_KEY, objectJson);
                            showSpinnerDialog(spinnerMap.get(BU_KEY));
                        }else{
                            ToastUtils.showOnBottom(objectJson.optString("msg"),SafeReportManagesActivity.this);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                    }

                }

                @Override
                public void onRequestError(String e) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析数据
     */
    private void parseBuListJsonData(String key,JSONObject object){
        // Shared parser for every on-demand list: the obj array becomes a list of items stored in
        // spinnerMap under the given key. A response without obj makes optJSONArray return null,
        // and toString then throws into the caller's catch, which shows the error toast.
        LogUtils.i("业务单元数据" + key + object.toString());
        //获取
        JSONArray buArray = object.optJSONArray("obj");
        Type type = new TypeToken<List<SafeReportChooseItemData>>(){}.getType();
        List<SafeReportChooseItemData> buList = new Gson().fromJson(buArray.toString(),type);

        if(spinnerMap == null)
            spinnerMap = new HashMap<String,List<SafeReportChooseItemData>>();

        spinnerMap.put(key, buList);
    }

    /**
     * 获取城市公司列表
     */
    private void getManageCityList(String buId){
        // An empty BU id returns before any request, so no dialog appears.
        if(TextUtils.isEmpty(buId))
            return;

        showProgressDialog("加载中...");
        try {
            // The BU value is appended as buId; a successful result replaces the cached city list
            // and opens it with spinnerEnum set to MANAGE_CSGS.
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_CITY_URL + Constants.token + "&buId=" + buId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try{
                        JSONObject objectJson = new JSONObject(result);
                        boolean isSuccess = TextUtils.equals("true", objectJson.optString("isSucc"));
                        if(isSuccess){
                            spinnerEnum = SafeReportSpinnerEnum.MANAGE_CSGS;
                            parseBuListJsonData(CITY_KEY, objectJson);
                            showSpinnerDialog(spinnerMap.get(CITY_KEY));
                        }else{
                            ToastUtils.showOnBottom(objectJson.optString("msg"),SafeReportManagesActivity.this);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                    }

                }

                @Override
                public void onRequestError(String e) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取物业列表
     */
    private void getManagePropertyList(String buId,String cityId){
        // Both ids are required; either one empty stops before any request.
        if(TextUtils.isEmpty(buId))
            return;
        if(TextUtils.isEmpty(cityId))
            return;
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.SAFE_GET_STORE_URL + Constants.token + "&buId=" + buId + "&cityId=" + cityId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try{
                        JSONObject objectJson = new JSONObject(result);
                        boolean isSuccess = TextUtils.equals("true", objectJson.optString("isSucc"));
                        if(isSuccess){
                            spinnerEnum = SafeReportSpinnerEnum.MANAGE_WY;
                            parseBuListJsonData(WY_KEY, objectJson);
                            showSpinnerDialog(spinnerMap.get(WY_KEY));
                        }else{
                            ToastUtils.showOnBottom(objectJson.optString("msg"),SafeReportManagesActivity.this);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                    }

                }

                @Override
                public void onRequestError(String e) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     *  根据物业标识获取房屋的属性信息
     * @param propertyId
     */
    private void queryMobilePropertyYtlx(String propertyId){
        // Stores the property's type id in propertyTypeId for getManageCsList; nothing is shown on
        // success, and on failure propertyTypeId keeps its previous value.
        if(TextUtils.isEmpty(propertyId))
            return;
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token + "&propertyId=" + propertyId, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try{
                        JSONObject objectJson = new JSONObject(result);
                        boolean isSuccess = TextUtils.equals("true", objectJson.optString("isSucc"));
                        if(isSuccess){
                            propertyTypeId = objectJson.optString("obj");
                        }else{
                            ToastUtils.showOnBottom(objectJson.optString("msg"),SafeReportManagesActivity.this);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                    }

                }

                @Override
                public void onRequestError(String e) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取事故场所的下拉框列表
     */
    private void getManageCsList(){
        // Picks the type parameter: "88" when the chosen BU value is "18", or else when
        // propertyTypeId is "407"; otherwise "0". propertyTypeId comes from the asynchronous
        // request made after the property pick, so it holds whatever that request last stored.
        String type = "0";
        if(TextUtils.equals(chooseMap.get(BU_KEY).getValue(), "18")){
            type = "88";
        }else{
            if(TextUtils.equals(propertyTypeId, "407"))
                type = "88";
        }
        showProgressDialog("加载中...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token + "&type=" + type, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    LogUtils.i("事故场所：" + result);
                    disssProgressDialog();
                    try{
                        JSONObject objectJson = new JSONObject(result);
                        // spinnerEnum is set before the success check, so even a refused response
                        // leaves the shared dialog targeting the level-1 place field.
                        spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                        boolean isSuccess = TextUtils.equals("true", objectJson.optString("isSucc"));
                        if(isSuccess){
                            parseBuListJsonData(SGCS_1_KEY, objectJson);
                            showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
                        }else{
                            ToastUtils.showOnBottom(objectJson.optString("msg"),SafeReportManagesActivity.this);
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                    }

                }

                @Override
                public void onRequestError(String e) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错",SafeReportManagesActivity.this);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Shows the shared single-choice dialog for dataList; a null or empty list only shows a toast.
     * The dialog and its listener are built once and reused through setStringList, so the listener
     * reads its target from spinnerEnum and the cached lists at tap time, never from the dataList
     * of the first call.
     */
    private void showSpinnerDialog(List<SafeReportChooseItemData> dataList){
        if(dataList == null || dataList.size() == 0){
            ToastUtils.showOnBottom("未获取到数据",SafeReportManagesActivity.this);
            return;
        }

        if(chooseDialog == null){
            chooseDialog = new SafeReportChooseDialog(SafeReportManagesActivity.this,dataList,
                    new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                        @Override
                        public void onReportDialogItemClick(int which,String name) {
                            LogUtils.i("onReportDialogItemClick");
                            // The reason case needs no follow-up; spinnerSelect resolves the item
                            // from the type-2 or type-1 list.
                            if(spinnerEnum == SafeReportSpinnerEnum.SGYY_1){
                                spinnerSelect(spinnerEnum,which,name);
                            }
                            // 管理业务
                            else if(spinnerEnum == SafeReportSpinnerEnum.MANAGE_YWDY){
                                spinnerSelect(spinnerEnum,which,name);
                                // Picking a BU immediately fetches the city list for its value,
                                // chaining BU to city to property.
                                getManageCityList(spinnerMap.get(BU_KEY).get(which).getValue());
                            }else if(spinnerEnum == SafeReportSpinnerEnum.MANAGE_CSGS){
                                spinnerSelect(spinnerEnum,which,name);

                                // Both ids are read back from chooseMap, which spinnerSelect has
                                // just filled.
                                getManagePropertyList(chooseMap.get(BU_KEY).getValue(),
                                        chooseMap.get(CITY_KEY).getValue());
                            }else if(spinnerEnum == SafeReportSpinnerEnum.MANAGE_WY){
                                // After the property pick its type id is fetched in the background
                                // for the later place request.
                                spinnerSelect(spinnerEnum,which,name);
                                // 获取房屋属性
                                queryMobilePropertyYtlx(chooseMap.get(WY_KEY).getValue());
                            }
                            // 事故场所，级联选择
                            else if(spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS1){
                                // Place selection bypasses spinnerSelect: each level writes
                                // chooseMap and extends csSelId itself, then opens a new dialog
                                // for the child list when one exists. A level-1 item without
                                // children ends the cascade with only SGCS_1_KEY set and the place
                                // text cleared.
                                csSelId = spinnerMap.get(SGCS_1_KEY).get(which).getDictValue();
                                chooseMap.put(SGCS_1_KEY,spinnerMap.get(SGCS_1_KEY).get(which));
                                chooseMap.remove(SGCS_2_KEY);
                                chooseMap.remove(SGCS_3_KEY);
                                safeReportManageSgcsEt.setText("");

                                // 获取二级事故场所列表
                                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS2;
                                List<SafeReportChooseItemData> list2 = new ArrayList<SafeReportChooseItemData>();
                                list2 = chooseMap.get(SGCS_1_KEY).getList();
                                if(list2 != null && list2.size() > 0){
                                    SafeReportChooseDialog.OnReportDialogItemClickListener itemClickListener = new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                        @Override
                                        public void onReportDialogItemClick(int which, String name) {
                                            if(spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS2){
                                                // Appends the level-2 value: a level-1 pick a
                                                // followed by b gives csSelId "a-b".
                                                csSelId += "-" + chooseMap.get(SGCS_1_KEY).getList().get(which).getDictValue();
                                                chooseMap.put(SGCS_2_KEY,chooseMap.get(SGCS_1_KEY).getList().get(which));
                                                chooseMap.remove(SGCS_3_KEY);

                                                safeReportManageSgcsEt.setText(chooseMap.get(SGCS_1_KEY).getDictName()
                                                        + "-" + chooseMap.get(SGCS_2_KEY).getDictName());

                                                // A level-2 name containing the marker text tested
                                                // here reveals the free-text other-place field,
                                                // whose text is sent as qitaCs; any other name hides
                                                // it.
                                                if(chooseMap.get(SGCS_2_KEY).getDictName().contains("其他_")){
                                                    safeReportManageQtcsLayout.setVisibility(View.VISIBLE);
                                                }else{
                                                    safeReportManageQtcsLayout.setVisibility(View.GONE);
                                                }

                                                // 获取第三级
                                                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS3;

                                                List<SafeReportChooseItemData> list3 = new ArrayList<SafeReportChooseItemData>();
                                                list3 = chooseMap.get(SGCS_2_KEY).getList();
                                                if(list3 != null && list3.size() > 0){
                                                    SafeReportChooseDialog.OnReportDialogItemClickListener itemClickListener3 = new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                        @Override
                                                        public void onReportDialogItemClick(int which, String name) {
                                                            if(spinnerEnum == SafeReportSpinnerEnum.MANAGE_CS3){
                                                                // Appends the level-3 value and shows all three
                                                                // names joined with "-".
                                                                csSelId += "-" + chooseMap.get(SGCS_2_KEY).getList().get(which).getDictValue();
                                                                chooseMap.put(SGCS_3_KEY, chooseMap.get(SGCS_2_KEY).getList().get(which));

                                                                safeReportManageSgcsEt.setText(chooseMap.get(SGCS_1_KEY).getDictName()
                                                                        + "-" + chooseMap.get(SGCS_2_KEY).getDictName()
                                                                        + "-" + chooseMap.get(SGCS_3_KEY).getDictName());
                                                            }
                                                        }
                                                    };
                                                    // Deeper levels use fresh dialog instances, leaving
                                                    // the shared chooseDialog and its listener
                                                    // untouched.
                                                    SafeReportChooseDialog chooseDialogLevel3 =
                                                            new SafeReportChooseDialog(SafeReportManagesActivity.this,list3,itemClickListener3);
                                                    chooseDialogLevel3.show();
                                                }

                                            }
                                        }
                                    };
                                    SafeReportChooseDialog chooseDialogLevel2 =
                                            new SafeReportChooseDialog(SafeReportManagesActivity.this,list2,itemClickListener);
                                    chooseDialogLevel2.show();
                                }
                            }
                            /** 单选 **/
                            else if(spinnerEnum == SafeReportSpinnerEnum.SGLX_1){
                                spinnerSelect(spinnerEnum,which,name);
                            } else if(spinnerEnum == SafeReportSpinnerEnum.SGLX_2){
                                spinnerSelect(spinnerEnum,which,name);
                            } else if(spinnerEnum == SafeReportSpinnerEnum.SSBD){
                                spinnerSelect(spinnerEnum,which,name);
                            } else if(spinnerEnum == SafeReportSpinnerEnum.SGJB_2){
                                spinnerSelect(spinnerEnum,which,name);
                            }
                        }
                    });
        }
        // The item list is refreshed on every show, since one instance serves all single-choice
        // fields.
        chooseDialog.setStringList(dataList);
        chooseDialog.show();
    }

    /**
     * 损失标的多选Dialog
     */
    public void showMutilAlertDialog(View view,final List<SafeReportChooseItemData> datas){
        // Builds the dialog once, from the first non-empty datas; later calls reshow that same
        // dialog with its checks kept, and an empty first list returns without a dialog. Checking
        // adds the item to ssbdList and unchecking removes it; confirming and cancelling both
        // rebuild the amount rows, since the checks have already changed ssbdList.
        if(ssbdDialog == null){
            if(datas == null || datas.size() == 0)
                return;
            String[] items = new String[datas.size()];
            for (int i = 0; i < datas.size(); i++) {
                items[i] = datas.get(i).getDictName();
            }


            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMultiChoiceItems(items, null,
                    new DialogInterface.OnMultiChoiceClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which,
                                            boolean isChecked) {
                            // ssbdList is created on the first check, so it stays null until the
                            // user ticks something.
                            if(isChecked){
                                if(ssbdList == null)
                                    ssbdList = new ArrayList<SafeReportChooseItemData>();
                                ssbdList.add(datas.get(which));
                            }else{
                                ssbdList.remove(datas.get(which));
                            }
                        }
                    });

            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {@Override
            public void onClick(DialogInterface dialog, int which) {
                ssbdDialog.dismiss();
                showSsbdItemView();
            }});
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {@Override
            public void onClick(DialogInterface dialog, int which) {
                ssbdDialog.dismiss();
                showSsbdItemView();
            }});
            ssbdDialog = builder.create();
        }

        ssbdDialog.show();
    }

    /**
     * 显示选定的损失标的，加载布局
     */
    private void showSsbdItemView(){
        // Rebuilds one title-and-amount row per ssbdList item in list order, each amount field
        // recomputing the total on every edit. The summary field gets the names joined by commas:
        // items A and B give "A,B" after the trailing comma is cut. An empty list hides the
        // subject and amount sections.
        safeReportManageSsbdItemLayout.removeAllViews();

        if(ssbdList != null && ssbdList.size() > 0){
            StringBuffer buffer = new StringBuffer();
            for(SafeReportChooseItemData item : ssbdList){
                // load item view
                View itemView = LayoutInflater.from(this)
                        .inflate(R.layout.safe_report_accident_ssbd_item_layout,null);
                TextView title = $(itemView,R.id.safe_report_accident_ssbd_item_title);
                title.setText(item.getDictName());

                EditText ssjeEt = $(itemView,R.id.safe_report_accident_ssbd_item_et);
                ssjeEt.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        showSsjeAmount();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {

                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });

                buffer.append(item.getDictName()).append(",");

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.topMargin = 20;

                safeReportManageSsbdItemLayout.addView(itemView,layoutParams);
            }
            safeReportManageSsbdEt.setText("");
            safeReportManageSsbdLayout.setVisibility(View.VISIBLE);
            safeReportManageSsjeLayout.setVisibility(View.VISIBLE);
            safeReportManageSsbdEt.setText(buffer.subSequence(0,buffer.length()-1));
        }else{
            safeReportManageSsbdLayout.setVisibility(View.GONE);
            safeReportManageSsjeLayout.setVisibility(View.GONE);
            safeReportManageSsbdEt.setText("");
        }

        // The total resets to 0 on every rebuild, since the new rows start empty; it rises again
        // as amounts are typed.
        lossMoney = 0;
        safeReportManageSsjeEt.setText("0");
    }

    /**
     * 计算损失金额
     */
    private void showSsjeAmount(){
        // 损失标的
        try{
            // Sums every row's amount field with empty counting as 0, e.g. 1200 and an empty row
            // give 1200.0, writes the float total and recomputes the level. Text that
            // Float.valueOf cannot parse throws, is caught and printed, and neither the total
            // field nor the level is refreshed.
            if(safeReportManageSsbdItemLayout.getChildCount() > 0){
                lossMoney = 0.0f;
                for(int i=0; i < safeReportManageSsbdItemLayout.getChildCount(); i++){
                    EditText moneyEt = $(safeReportManageSsbdItemLayout.getChildAt(i),R.id.safe_report_accident_ssbd_item_et);
                    float money = Float.valueOf(TextUtils.isEmpty(moneyEt.getText().toString())?"0":moneyEt.getText().toString());
                    lossMoney += money;
                }
                safeReportManageSsjeEt.setText(""+lossMoney);
                showSgjb();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sets sgjb, isSg and the level widgets from the type-1 value, lossMoney and the num counts.
     * Without a type-1 pick or a checked subject both level views are hidden and nothing else
     * changes. The type-1 dict value must be numeric for the switch below.
     */
    private void showSgjb(){
        if(chooseMap == null || !chooseMap.containsKey(SGLX_1_KEY)
                || ssbdList == null || ssbdList.size() == 0){
            safeReportManageSgjbItemLayout.setVisibility(View.GONE);
            safeReportManageSgjbSjTv.setVisibility(View.GONE);
            return;
        }

        // 事故类型
        LogUtils.i("事故类型编号：" + chooseMap.get(SGLX_1_KEY).getDictValue());

        // Values 7, 8 and 9 always give level 5 with the second-level severity picker visible and
        // the full set of casualty fields.
        switch (Integer.valueOf(chooseMap.get(SGLX_1_KEY).getDictValue())){
            case  7:
            case  8:
            case  9:
                sgjb = "5";
                isSg = "1";
                safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                safeReportManageSgjb2Et.setVisibility(View.VISIBLE);
                safeReportManageSgjbSjTv.setVisibility(View.GONE);
                showSwcdItem(false);
                break;
            // Value 6 shows only the Sw and Sh fields and grades by num1 and num6 alone, lossMoney
            // mattering only in the all-zero check. num1 of 3 or more, or num6 of 100 or more,
            // gives level 1.
            case 6:
                showSwcdItem(true);
                if(num1 < 3 && num6 < 100){
                    // Tests run top to bottom and the first hit wins: num1 of 1 or 2 gives level
                    // 2; otherwise num6 50–99 gives 2, 30–49 gives 3 and 5–29 gives 4. Example:
                    // num1 0 with num6 40 gives level 3, while num6 3 falls through to level 5.
                    if(num1 > 0 && num1 < 3){
                        sgjb = "2";
                        isSg = "1";
                        safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportManageSgjb2Et.setVisibility(View.GONE);
                        safeReportManageSgjbSjTv.setVisibility(View.GONE);
                        break;
                    }

                    if(num6 >= 50 && num6 < 100){
                        sgjb = "2";
                        isSg = "1";
                        safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportManageSgjb2Et.setVisibility(View.GONE);
                        safeReportManageSgjbSjTv.setVisibility(View.GONE);
                        break;
                    }

                    if(num6 < 50 && num6 >= 30){
                        sgjb = "3";
                        isSg = "1";
                        safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportManageSgjb2Et.setVisibility(View.GONE);
                        safeReportManageSgjbSjTv.setVisibility(View.GONE);
                        break;
                    }
                    if(num6 >= 5 && num6 < 30){
                        sgjb = "4";
                        isSg = "1";
                        safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportManageSgjb2Et.setVisibility(View.GONE);
                        safeReportManageSgjbSjTv.setVisibility(View.GONE);
                        break;
                    }

                    // All zero means nothing to report: isSg becomes "0", the system-judged note
                    // shows, and sgjb is cleared.
                    if(lossMoney == 0 && num1 == 0 && num6 == 0){
                        isSg = "0";
                        sgjb = null;
                        safeReportManageSgjbItemLayout.setVisibility(View.GONE);
                        safeReportManageSgjb2Et.setVisibility(View.GONE);
                        safeReportManageSgjbSjTv.setVisibility(View.VISIBLE);
                    }else{
                        sgjb = "5";
                        isSg = "1";
                        safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportManageSgjb2Et.setVisibility(View.VISIBLE);
                        safeReportManageSgjbSjTv.setVisibility(View.GONE);
                    }
                }else{
                    sgjb = "1";
                    isSg = "1";
                    safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportManageSgjb2Et.setVisibility(View.GONE);
                    safeReportManageSgjbSjTv.setVisibility(View.GONE);
                }
                break;
            // Every other type grades by lossMoney, num2 and num1 with the full casualty fields
            // shown; the first matching band wins. Level 1 takes lossMoney of 100000000 or more,
            // num2 of 100 or more, or num1 of 30 or more.
            default:
                showSwcdItem(false);
                if(lossMoney >= 100000000 || num2 >= 100 || num1 >= 30){
                    sgjb = "1";
                    isSg = "1";
                    safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportManageSgjb2Et.setVisibility(View.GONE);
                    safeReportManageSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                // Levels 2 and 3 step down by the same three measures; e.g. num2 12 with nothing
                // larger lands in level 3.
                if(lossMoney >= 50000000 && lossMoney < 100000000
                        || num2 >= 50 && num2 < 100
                        || num1 >= 10 && num1 < 30){
                    sgjb = "2";
                    isSg = "1";
                    safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportManageSgjb2Et.setVisibility(View.GONE);
                    safeReportManageSgjbSjTv.setVisibility(View.GONE);
                    break;
                }
                if(lossMoney >= 10000000 && lossMoney < 50000000
                        || num2 >= 10 && num2 < 50
                        || num1 >= 3 && num1 < 10){
                    sgjb = "3";
                    isSg = "1";
                    safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportManageSgjb2Et.setVisibility(View.GONE);
                    safeReportManageSgjbSjTv.setVisibility(View.GONE);
                    break;
                }

                // Level 4 also takes lossMoney from 500000 up to 10000000, e.g. 600000 with no
                // casualties. Smaller losses with no num1 or num2, or only num3 and num4 counts,
                // fall to level 5 unless everything is zero.
                if(num2 > 0 && num2 < 10
                        || num1 > 0 && num1 < 3
                        || lossMoney >= 500000 && lossMoney < 10000000){
                    sgjb = "4";
                    isSg = "1";
                    safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                    safeReportManageSgjb2Et.setVisibility(View.GONE);
                    safeReportManageSgjbSjTv.setVisibility(View.GONE);
                }else{
                    if(lossMoney == 0 && num1 == 0 && num2 == 0 && num3 == 0 && num4 == 0){
                        isSg = "0";
                        sgjb = null;
                        safeReportManageSgjbItemLayout.setVisibility(View.GONE);
                        safeReportManageSgjb2Et.setVisibility(View.GONE);
                        safeReportManageSgjbSjTv.setVisibility(View.VISIBLE);
                    }else{
                        sgjb = "5";
                        isSg = "1";
                        safeReportManageSgjbItemLayout.setVisibility(View.VISIBLE);
                        safeReportManageSgjb2Et.setVisibility(View.VISIBLE);
                        safeReportManageSgjbSjTv.setVisibility(View.GONE);
                    }
                }
                break;
        }

        // The label field mirrors sgjb; when isSg is "0" the previous label text stays but its row
        // is hidden.
        if(TextUtils.equals(sgjb,"1")){
            safeReportManageSgjbEt.setText("特别重大事故");
        }else
            if(TextUtils.equals(sgjb,"2")){
                safeReportManageSgjbEt.setText("重大事故");
            }else if(TextUtils.equals(sgjb,"3")){
                safeReportManageSgjbEt.setText("较大事故");
            }else if(TextUtils.equals(sgjb,"4")){
                safeReportManageSgjbEt.setText("一般事故");
            }else if(TextUtils.equals(sgjb,"5")){
                safeReportManageSgjbEt.setText("可记录事故");
            }
    }

    /**
     * true shows only the Sw and Sh rows, used for type value 6; false shows Sw, Zs, Qs and Cj and
     * hides Sh. Hidden fields keep their text and still feed the num counts through
     * swcdTextWatcher.
     */
    private void showSwcdItem(boolean isZh){
        if(isZh){
            safeReportManageSwcdSwLayout.setVisibility(View.VISIBLE);
            safeReportManageSwcdZsLayout.setVisibility(View.GONE);
            safeReportManageSwcdQsLayout.setVisibility(View.GONE);
            safeReportManageSwcdCjLayout.setVisibility(View.GONE);
            safeReportManageSwcdShLayout.setVisibility(View.VISIBLE);
        }else{
            safeReportManageSwcdSwLayout.setVisibility(View.VISIBLE);
            safeReportManageSwcdZsLayout.setVisibility(View.VISIBLE);
            safeReportManageSwcdQsLayout.setVisibility(View.VISIBLE);
            safeReportManageSwcdCjLayout.setVisibility(View.VISIBLE);
            safeReportManageSwcdShLayout.setVisibility(View.GONE);
        }
    }

    // 损失程度监听
    private TextWatcher swcdTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Re-reads all five casualty fields on any edit, empty ones as 0, then recomputes the
            // level, so the counts never lag behind the fields; a count too large for an int stops
            // the reading there and leaves the level as it was.
            try {
            num1 = Integer.valueOf(TextUtils.isEmpty(safeReportManageSwcdSwEt.getText().toString())?"0":safeReportManageSwcdSwEt.getText().toString());
            num2 = Integer.valueOf(TextUtils.isEmpty(safeReportManageSwcdZsEt.getText().toString())?"0":safeReportManageSwcdZsEt.getText().toString());
            num3 = Integer.valueOf(TextUtils.isEmpty(safeReportManageSwcdQsEt.getText().toString())?"0":safeReportManageSwcdQsEt.getText().toString());
            num4 = Integer.valueOf(TextUtils.isEmpty(safeReportManageSwcdCjEt.getText().toString())?"0":safeReportManageSwcdCjEt.getText().toString());
            num6 = Integer.valueOf(TextUtils.isEmpty(safeReportManageSwcdShEt.getText().toString())?"0":safeReportManageSwcdShEt.getText().toString());
            showSgjb();
            } catch (NumberFormatException e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * 根据类型保存选择的下拉项
     * @param spinnerEnum
     */
    private void spinnerSelect(SafeReportSpinnerEnum spinnerEnum,int which,String name){
        // Writes the picked name into its field and stores the item in chooseMap, taking it by
        // index from the same list the dialog showed, so the lookup here must match the one used
        // when opening the dialog. Changing a parent pick clears the picks that depend on it.
        if(chooseMap == null)
            chooseMap = new HashMap<String,SafeReportChooseItemData>();

        switch (spinnerEnum){
            case MANAGE_YWDY:
                safeReportManageSsmdBuEt.setText(name);
                chooseMap.put(BU_KEY, spinnerMap.get(BU_KEY).get(which));
                // 编辑
                if(chooseMap.containsKey(CITY_KEY)){
                    // A new BU invalidates the city and property picks and the area derived from
                    // the property.
                    chooseMap.remove(CITY_KEY);
                    safeReportManageSsmdCityEt.setText("");
                }
                if(chooseMap.containsKey(WY_KEY)){
                    chooseMap.remove(WY_KEY);
                    safeReportManageSsmdWyEt.setText("");
                    yymj = "";
                    safeReportManageYymjEt.setText("");
                }
                break;
            case MANAGE_CSGS:
                safeReportManageSsmdCityEt.setText(name);
                chooseMap.put(CITY_KEY, spinnerMap.get(CITY_KEY).get(which));

                if(chooseMap.containsKey(WY_KEY)){
                    chooseMap.remove(WY_KEY);
                    safeReportManageSsmdWyEt.setText("");
                    yymj = "";
                    safeReportManageYymjEt.setText("");
                }
                break;
            case MANAGE_WY:
                safeReportManageSsmdWyEt.setText(name);
                // The area comes from the property item's drop value and is later required by
                // checkInput.
                yymj = spinnerMap.get(WY_KEY).get(which).getDropValue();
                safeReportManageYymjEt.setText(yymj);
                chooseMap.put(WY_KEY, spinnerMap.get(WY_KEY).get(which));
                spinnerMap.remove(SGCS_1_KEY);
                chooseMap.remove(SGCS_1_KEY);
                chooseMap.remove(SGCS_2_KEY);
                chooseMap.remove(SGCS_3_KEY);
                safeReportManageSgcsEt.setText("");
                break;
            case SGLX_1:
                // Reveals the casualty section, then clears type 2 and the reason, since both hang
                // under the previous type 1.
                safeReportManageSwcdItemLayout.setVisibility(View.VISIBLE);
                safeReportManageSglx1Et.setText(name);
                chooseMap.put(SGLX_1_KEY, getUnionDataList("accd_category-accd_type1",typeValue).get(which));
                LogUtils.i("====>>>>" + chooseMap.get(SGLX_1_KEY).getDictName());
                // 删除事故类型2和事故原因
                if(chooseMap.containsKey(SGLX_2_KEY)){
                    chooseMap.remove(SGLX_2_KEY);
                    safeReportManageSglx2Et.setText("");
                }
                if(chooseMap.containsKey("accd_reason")){
                    chooseMap.remove("accd_reason");
                    safeReportManageSgyyEt.setText("");
                }

                // The type-2 field is hidden when the new type 1 has no child list; checkInput
                // applies the same test to decide whether type 2 is required.
                if(getUnionDataList("accd_type1-accd_type2",chooseMap.get(SGLX_1_KEY).getDictValue()) == null)
                    safeReportManageSglx2Et.setVisibility(View.GONE);
                else
                    safeReportManageSglx2Et.setVisibility(View.VISIBLE);

                showSgjb();
                break;
            case SGLX_2:
                chooseMap.put(SGLX_2_KEY, getUnionDataList("accd_type1-accd_type2",chooseMap.get(SGLX_1_KEY).getDictValue()).get(which));
                LogUtils.i("====>>>>" + chooseMap.get(SGLX_2_KEY).getDictName());

                // The reason is cleared only when the type-2 name actually changes, compared
                // against the field text before it is overwritten, so re-picking the same item
                // keeps the reason.
                if(!TextUtils.equals(safeReportManageSglx2Et.getText().toString(),name)
                        && chooseMap.containsKey("accd_reason")){
                    chooseMap.remove("accd_reason");
                    safeReportManageSgyyEt.setText("");
                }
                safeReportManageSglx2Et.setText(name);
                break;
            case SGYY_1:
                safeReportManageSgyyEt.setText(name);
                // Same precedence as the reason click in onClick: the type-2 list when type 2 is
                // picked, otherwise the type-1 list.
                if(chooseMap != null && chooseMap.containsKey("accd_type2")){
                    chooseMap.put("accd_reason", getUnionDataList("accd_type2-accd_reason",chooseMap.get("accd_type2").getDictValue()).get(which));
                }else if(chooseMap != null && chooseMap.containsKey("accd_type1")){
                    chooseMap.put("accd_reason", getUnionDataList("accd_type1-accd_reason",chooseMap.get("accd_type1").getDictValue()).get(which));
                }
                break;
            // These cases read spinnerMap under their own keys rather than the cascade list.
            case SGJB:
                safeReportManageSgjbEt.setText(name);
                chooseMap.put(SGJB_KEY, spinnerMap.get(SGJB_KEY).get(which));
                break;
            case SSBD:
                safeReportManageSsbdLayout.setVisibility(View.VISIBLE);
                safeReportManageSsjeLayout.setVisibility(View.VISIBLE);

                safeReportManageSsbdEt.setText(name);

                chooseMap.put("accd_subject", spinnerMap.get("accd_subject").get(which));
                break;
            case SGDD:
                safeReportManageSgcsEt.setText(name);
                chooseMap.put(SGDD_KEY, spinnerMap.get(SGDD_KEY).get(which));
                break;
            case SGJB_2:
                safeReportManageSgjb2Et.setText(name);
                chooseMap.put("accd_lev2", spinnerMap.get("accd_lev2").get(which));
                break;
        }
    }

    /**
     *   检查是否输入值
     */
    private boolean checkInput(){
        // Checks fields in form order and stops at the first gap with a toast naming it, returning
        // false; the submit flow continues only on true. The order also protects later lookups:
        // the type-1 check runs before its dict value is used for the type-2 test.
        if(chooseMap == null || !chooseMap.containsKey(BU_KEY)){
            ToastUtils.showOnBottom("请选择业务单元", SafeReportManagesActivity.this);
            return false;
        }
        if(chooseMap == null || !chooseMap.containsKey(CITY_KEY)){
            ToastUtils.showOnBottom("请选择城市公司", SafeReportManagesActivity.this);
            return false;
        }
        if(chooseMap == null || !chooseMap.containsKey(WY_KEY)){
            ToastUtils.showOnBottom("请选择物业", SafeReportManagesActivity.this);
            return false;
        }
        // 营运面积
        if(TextUtils.isEmpty(yymj)){
            ToastUtils.showOnBottom("请选择物业",SafeReportManagesActivity.this);
            return false;
        }
        // 损失标的
        if(ssbdList == null || ssbdList.size() == 0){
            ToastUtils.showOnBottom("请选择损失标的",SafeReportManagesActivity.this);
            return false;
        }
        // 填写的损失标的的金额为空
        if(safeReportManageSsbdItemLayout.getChildCount() > 0){
            // Every amount row must be filled, even though the running total treats an empty row
            // as 0.
            for(int i=0; i < safeReportManageSsbdItemLayout.getChildCount(); i++){
                EditText moneyEt = $(safeReportManageSsbdItemLayout.getChildAt(i),R.id.safe_report_accident_ssbd_item_et);
                if(TextUtils.isEmpty(moneyEt.getText().toString())){
                    ToastUtils.showOnBottom("请输入损失金额",SafeReportManagesActivity.this);
                    return false;
                }
            }
        }

        if(chooseMap == null || !chooseMap.containsKey(SGLX_1_KEY)){
            ToastUtils.showOnBottom("请选择事故类型",SafeReportManagesActivity.this);
            return false;
        }

        // 存在二级事故类型时必须选择
        if(getUnionDataList("accd_type1-accd_type2",chooseMap.get("accd_type1").getDictValue()) != null){
            // Type 2 is required only when the picked type 1 has a child list in the cascade data.
            if(chooseMap == null || !chooseMap.containsKey(SGLX_2_KEY)){
                ToastUtils.showOnBottom("请选择事故类型",SafeReportManagesActivity.this);
                return false;
            }
        }

        if(chooseMap == null || !chooseMap.containsKey("accd_reason")){
            ToastUtils.showOnBottom("请选择事故原因",SafeReportManagesActivity.this);
            return false;
        }

        // 级别为五时选择该级别
        if(TextUtils.equals("5",sgjb)){
            // Level 5 requires the accd_lev2 pick, matching submitFault, which sends accdLev2 only
            // for level 5.
            if(chooseMap == null || !chooseMap.containsKey("accd_lev2")){
                ToastUtils.showOnBottom("请选择事故级别",SafeReportManagesActivity.this);
                return false;
            }
        }

        if(TextUtils.isEmpty(safeReportManageFssjEt.getText().toString())){
            ToastUtils.showOnBottom("请选择发生时间",SafeReportManagesActivity.this);
            return false;
        }

        // Only the place text is checked; the cascade sets that text together with the level-1 and
        // level-2 chooseMap entries that submitFault reads.
        if(TextUtils.isEmpty(safeReportManageSgcsEt.getText().toString())){
            ToastUtils.showOnBottom("请选择事故场所",SafeReportManagesActivity.this);
            return false;
        }

        if(TextUtils.isEmpty(safeReportManageLxrEt.getText().toString())){
            ToastUtils.showOnBottom("请输入联系人",SafeReportManagesActivity.this);
            return false;
        }

        if(TextUtils.isEmpty(safeReportManagePhoneEt.getText().toString())){
            ToastUtils.showOnBottom("请输入电话",SafeReportManagesActivity.this);
            return false;
        }


        return true;
    }

    /**
     * 提交事故上报
     */
    protected void submitFault() {
        // Step 1 starts the image upload, whose callback sets step 2 and calls back in; step 2
        // builds the parameter map and posts it. Keys with no input on this form are sent as empty
        // strings. Success finishes the activity; a server refusal shows its msg and leaves the
        // form for another try.
        try{
            if(submitStep == 1){
                uploadImage();
            }else if(submitStep == 2){
                showProgressDialog("加载中...");

                Map paramMap = new HashMap();

                paramMap.put("token", Constants.token);

                paramMap.put("objectId", ""); //标识
                paramMap.put("accdCategory", typeValue); //事故书分类
                // The type-1 value is always present after checkInput; type 2 is sent empty when
                // none was picked.
                paramMap.put("accdType1", chooseMap.get(SGLX_1_KEY).getDictValue()); //事故类型1
                paramMap.put("accdType2", chooseMap.containsKey(SGLX_2_KEY)  //事故类型2
                        ? chooseMap.get(SGLX_2_KEY).getDictValue() : "");

                paramMap.put("reportNum", ""); //上报工号
                paramMap.put("fullName","");
                paramMap.put("gender", ""); //性别
                paramMap.put("idCard", ""); //身份证号
                paramMap.put("workType", ""); //工种

                // The ids come from the three property picks, and buArea repeats the property's
                // drop value that also filled yymj.
                paramMap.put("buId", chooseMap.get(BU_KEY).getValue()); //业务单元标识
                paramMap.put("cityId", chooseMap.get(CITY_KEY).getValue()); //城市公司标识
                paramMap.put("storeId", chooseMap.get(WY_KEY).getValue()); //物业标识
                paramMap.put("buArea", chooseMap.get(WY_KEY).getDropValue()); //营运面积

                // Subject codes and amounts are two comma lists aligned by index, e.g. codes "a,b"
                // with amounts "100,20".
                paramMap.put("accdSubject", getSsbdValue());//全部标的编码,
                paramMap.put("accdSubjectCount", getSsbdAmountValue());//所有标的的金额，用“,”分割,
                paramMap.put("accdBxType", "");//保险分类编码
                paramMap.put("accdBxTypeCount1", "");//保险分类分配金额
                paramMap.put("accdBxTypeCount2", "");//费用细目分配金额

                paramMap.put("accdTime", safeReportManageFssjEt.getText().toString()); //事故日期
                paramMap.put("accdReason", chooseMap.get("accd_reason").getDictValue()); //事故原因

                paramMap.put("contactPerson", safeReportManageLxrEt.getText().toString());//联系人
                paramMap.put("contactPhone", safeReportManagePhoneEt.getText().toString());//联系人电话

                // Joins the level-1 and level-2 place values and adds the level-3 value when one
                // was picked, e.g. "a-b" or "a-b-c".
                paramMap.put("accdAddress", chooseMap.get(SGCS_1_KEY).getDictValue() + "-"
                        + chooseMap.get(SGCS_2_KEY).getDictValue()
                        + (chooseMap.containsKey(SGCS_3_KEY)?"-"+ chooseMap.get(SGCS_3_KEY).getDictValue():""));

                paramMap.put("qitaCs", safeReportManageQtcsEt.getText().toString());//其他场所名称

                paramMap.put("isDuty", ""); //责任划分
                paramMap.put("isOnBusiness", ""); //是否为工作时间

                // Type value 6 sends counts for the Sw and Sh fields as extents 1 and 6, e.g. Sw 2
                // with Sh empty gives "2,0". Other types send Sw, Zs, Qs and Cj as extents 1 to 4,
                // e.g. "1,0,3,0".
                if(Integer.valueOf(chooseMap.get(SGLX_1_KEY).getDictValue()) == 6){
                    paramMap.put("hurtExtent", "1,6");//受伤程度
                    paramMap.put("hurtExtentCount",
                            (TextUtils.isEmpty(safeReportManageSwcdSwEt.getText().toString())
                                    ?"0":safeReportManageSwcdSwEt.getText().toString())
                                    + "," + (TextUtils.isEmpty(safeReportManageSwcdShEt.getText().toString())
                                    ?"0":safeReportManageSwcdShEt.getText().toString())
                    );//对应的数量,
                }else{
                    paramMap.put("hurtExtent", "1,2,3,4");//受伤程度
                    paramMap.put("hurtExtentCount",
                            (TextUtils.isEmpty(safeReportManageSwcdSwEt.getText().toString())
                                    ?"0":safeReportManageSwcdSwEt.getText().toString())
                                    + "," + (TextUtils.isEmpty(safeReportManageSwcdZsEt.getText().toString())
                                    ?"0":safeReportManageSwcdZsEt.getText().toString())
                                    + "," + (TextUtils.isEmpty(safeReportManageSwcdQsEt.getText().toString())
                                    ?"0":safeReportManageSwcdQsEt.getText().toString())
                                    + "," + (TextUtils.isEmpty(safeReportManageSwcdCjEt.getText().toString())
                                    ?"0":safeReportManageSwcdCjEt.getText().toString())
                    );//对应的数量,
                }

                paramMap.put("accdDesc", safeReportManageSgmsEt.getText().toString().trim()); //事故描述

                // Level and second-level severity are sent only for level 5; every other level
                // sends both empty.
                if(!TextUtils.equals("5",sgjb)){
                    paramMap.put("accdLev", ""); //事故级别
                    paramMap.put("accdLev2", "");
                }else{
                    paramMap.put("accdLev", sgjb);
                    paramMap.put("accdLev2", chooseMap.get(SGJB_2_KEY).getDictValue());
                }

                paramMap.put("isSg", isSg); //是否上报事故
                // The float total is sent as plain text, e.g. "1200.0" or "10000000" (never "1.0E7").
                paramMap.put("lossMoney", new BigDecimal(Float.toString(lossMoney)).toPlainString());
                paramMap.put("redeemOne", "");
                paramMap.put("redeemTwo", "");
                paramMap.put("redeemThree", "");
                paramMap.put("redeemFour", "");
                paramMap.put("redeemFive", "");
                paramMap.put("redeemSix", "");
                paramMap.put("accdStatus", "");//状态
                paramMap.put("expendDetail", ""); //费用细目
                // The material submission time is the moment of posting, in the same formatDate2
                // form as accdTime.
                paramMap.put("mateSubmitTime", DateTimePicker.formatDate2(System.currentTimeMillis()));//材料提交时间
                paramMap.put("getRepayTime", ""); //赔付收回时间
                paramMap.put("caseFeedback", ""); //最新案情反馈

                StringBuffer fileNames = new StringBuffer(); // 文件标识，多个用，分割
                StringBuffer fileUrls  = new StringBuffer(); // 文件路径，多个用，分割
                // File names and URLs become parallel comma lists in upload order, a separator
                // going before every entry but the first, so two files give "n1,n2" and "u1,u2".
                if(fileUrlList != null && fileUrlList.size() > 0){
                    for(int i=0; i < fileUrlList.size(); i++){
                        if(i != 0)
                            fileNames.append(",");
                        fileNames.append(fileUrlList.get(i).getFileName());
                    }

                    for(int i=0; i < fileUrlList.size(); i++){
                        if(i != 0)
                            fileUrls.append(",");
                        fileUrls.append(fileUrlList.get(i).getFileUrl());
                    }
                }

                paramMap.put("fileName", fileNames.toString());
                paramMap.put("fileUrl", fileUrls.toString());


                SafeNetRequest.netRequestByPost(this,Constants.SAFE_SUBMIT_URL,paramMap, new SafeNetResponseListener(){
                    @Override
                    public void onRequestSuccess(String result) {
                        disssProgressDialog();
                        try{
                            LogUtils.i("上报事故响应数据：" + result);
                            JSONObject objJson = new JSONObject(result);

                            boolean isSuccess = TextUtils.equals("true", objJson.optString("isSucc"));
                            if(isSuccess){
                                ToastUtils.showOnBottom("提交成功",SafeReportManagesActivity.this);
                                finish();
                            }else{
                                ToastUtils.showOnBottom(objJson.optString("msg"),SafeReportManagesActivity.this);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                            ToastUtils.showOnBottom("解析数据出错",SafeReportManagesActivity.this);
                        }

                    }

                    @Override
                    public void onRequestError(String e) {
                        disssProgressDialog();
                        LogUtils.e(e);
                        ToastUtils.showOnBottom("提交数据出错",SafeReportManagesActivity.this);
                    }
                });
            }
        }catch (Exception e){
            // Any exception while building or issuing the request lands here; it dismisses the
            // dialog and nothing is posted.
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Joins the checked subjects' dict values with commas in ssbdList order, cutting the trailing
     * comma; empty when nothing is checked.
     */
    private String getSsbdValue(){
        if(ssbdList != null && ssbdList.size() > 0){
            StringBuffer buffer = new StringBuffer();
            for(int i=0; i < ssbdList.size(); i++){
                buffer.append(ssbdList.get(i).getDictValue()).append(",");
            }

            return buffer.substring(0,buffer.length()-1);
        }
        return "";
    }
    /**
     * Joins each row's raw amount text in row order, which matches ssbdList order, with the same
     * trailing-comma cut; empty when there are no rows.
     */
    private String getSsbdAmountValue(){
        if(safeReportManageSsbdItemLayout.getChildCount() > 0){
            StringBuffer buffer = new StringBuffer();
            for(int i=0; i < safeReportManageSsbdItemLayout.getChildCount(); i++){
                EditText moneyEt = $(safeReportManageSsbdItemLayout.getChildAt(i),R.id.safe_report_accident_ssbd_item_et);
                buffer.append(moneyEt.getText().toString()).append(",");
            }
            return buffer.substring(0,buffer.length()-1);
        }
        return "";
    }


    /**
     * 图片上传
     */
    private void uploadImage(){
        // Runs the upload task on imageList with objectId as its argument. Only an ArrayList
        // result moves on: it becomes fileUrlList, submitStep turns 2 and submitFault posts the
        // form. Any other result shows an error message and stops the flow with the step still 1,
        // so the next confirm uploads again.
        new FaultApplyUploadImageTask(this, new ITaskCallbackListener() {
            @Override
            public void doTaskComplete(Object result, String message) {
                LogUtils.i("上传图片完成，回调方法。" + (result == null));
                if(result != null && result instanceof ArrayList<?>){
                    fileUrlList = (List<SafeFileData>) result;
                    submitStep = 2;
                    submitFault();

                }else{
                    ToastUtils.showOnBottom("上传图片出错",SafeReportManagesActivity.this);
                }
            }
        },imageList).execute(objectId);
    }

    /**
     * show select image
     */
    private void loadSelectImg(){
        loadSelectImgLayout(safeReportManageFileLayout);
    }
    /**
     * Redraws the strip: one square thumbnail per image, sized by the w_h_80 dimension, showing a
     * placeholder until LoadImageUtils fills it, plus an add tile while fewer than five images are
     * picked, matching the selector limit.
     */
    private void loadSelectImgLayout(LinearLayout layout){
        LogUtils.i("loadSelectImgLayout--" + imageList.size());

        layout.removeAllViews();
        mImageViews = new ArrayList<ImageView>(); //开辟存放图片的控件
        for(int i=0;i<imageList.size();i++){
            ImageView xz = new ImageView(this);
            xz.setScaleType(ImageView.ScaleType.FIT_XY);
            xz.setImageResource(R.drawable.default_list_img);
            //加载小图
            LoadImageUtils.loadSelectFileImg(this, xz, imageList.get(i));

            // The loop index is copied into a final variable so each thumbnail's listener opens
            // the preview at its own image.
            final int index = i;
            xz.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View arg0)
                {
                    // A copy of the list goes into the preview intent with edit mode on; deletions
                    // come back through onActivityResult as request 3 with a delList.
                    ArrayList<String> dataList = new ArrayList<>();
                    for(int j = 0; j < imageList.size(); j++){
                        dataList.add(imageList.get(j));
                    }
                    startActivityForResult(new Intent(SafeReportManagesActivity.this,
                                    PreviewPhotoActivity.class).putExtra("is_edit", true).
                                    putStringArrayListExtra("oldImgList",dataList).putExtra("ID", index),
                            3);
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)this.getResources().getDimension(R.dimen.w_h_80),
                    (int)this.getResources().getDimension(R.dimen.w_h_80));
            params.leftMargin = (int)this.getResources().getDimension(R.dimen.w_h_1);
            params.rightMargin = (int)this.getResources().getDimension(R.dimen.w_h_1);
            layout.addView(xz,params);

        }

        // The add tile appears only below the limit of five and opens the same selector as the add
        // icon, with the current picks preselected.
        if(imageList.size() < 5){
            ImageView xz = new ImageView(this);
            xz.setScaleType(ImageView.ScaleType.FIT_XY);
            xz.setImageResource(R.drawable.safe_photo_add_btn);

            xz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MultiImageSelector.create(getBaseContext()).showCamera(true).count(5).origin(imageList).start(SafeReportManagesActivity.this, 2);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)this.getResources().getDimension(R.dimen.w_h_80),
                    (int)this.getResources().getDimension(R.dimen.w_h_80));
            params.leftMargin = (int)this.getResources().getDimension(R.dimen.w_h_5);
            params.rightMargin = (int)this.getResources().getDimension(R.dimen.w_h_5);
            layout.addView(xz,params);
        }
    }

    /**
     * 隐藏键盘
     */
    private void hideSoftInput(){
        // peekDecorView returns null while the window has no decor view, and then there is no
        // window token to hide the keyboard from, so nothing is done.
        View view = getWindow().peekDecorView();
        if(view!=null) {
            InputMethodManager inputmanger = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(),0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2 replaces imageList with the selector's select_result list; request 3 removes
        // every path in delList. Both redraw the strip, and any other result code leaves the
        // images as they were.
        switch (requestCode){
            case 2:
                if (resultCode == RESULT_OK) {
                    // Get the result list of select image paths
                    imageList = data.getStringArrayListExtra("select_result");
                    loadSelectImg();
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    // delete image
                    ArrayList<String> delList = data.getStringArrayListExtra("delList");

                    imageList.removeAll(delList);
                    loadSelectImg();
                }
                break;
        }
    }

    /**
     * 处理初始化时候的页面显示
     * @param contentEnum 页面显示内容
     */
    private void changeViewContent(SafePageViewContentEnum contentEnum) {
        // Each state shows exactly one of the loading view, error page and form content, except
        // EMPTY, which hides all three.
        switch (contentEnum) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safeReportManageContent.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                safeReportManageContent.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safeReportManageContent.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                safeReportManageContent.setVisibility(View.GONE);
                break;
        }
    }

    // <editor-fold defaultstate="collapsed" desc="控件声明">
    private EditText safeReportManageSsmdBuEt; //所属物业-业务单元
    private EditText safeReportManageSsmdCityEt; //所属物业-城市公司
    private EditText safeReportManageSsmdWyEt; //所属物业-物业

    private EditText safeReportManageYymjEt; //营运面积

    private LinearLayout safeReportManageSsbdLayout; //损失标的
    private LinearLayout safeReportManageSsbdItemLayout; //损失标的
    private EditText safeReportManageSsbdEt; //损失标的

    private RelativeLayout safeReportManageSsjeLayout; //损失金额
    private EditText safeReportManageSsjeEt; //损失金额

    private EditText safeReportManageSglx1Et; //事故类型-1
    private EditText safeReportManageSglx2Et; //事故类型-2
    private EditText safeReportManageSgyyEt; //事故原因

    private LinearLayout safeReportManageSwcdItemLayout; //损失程度
    /**
     * Casualty rows; showSwcdItem picks which are visible from the type-1 value, and their fields
     * feed num1 to num6.
     */
    private RelativeLayout safeReportManageSwcdSwLayout;
    private RelativeLayout safeReportManageSwcdZsLayout; // 重伤
    private RelativeLayout safeReportManageSwcdQsLayout; // 轻伤
    private RelativeLayout safeReportManageSwcdCjLayout;
    private RelativeLayout safeReportManageSwcdShLayout;
    private EditText safeReportManageSwcdSwEt; //损失程度
    private EditText safeReportManageSwcdZsEt; //损失程度-重伤
    private EditText safeReportManageSwcdQsEt; //损失程度-轻伤
    private EditText safeReportManageSwcdCjEt; //损失程度
    private EditText safeReportManageSwcdShEt; //损失程度

    private TextView safeReportManageSgjbSjTv; // 事故级别 由系统判定
    private LinearLayout safeReportManageSgjbItemLayout; //事故级别
    private EditText safeReportManageSgjbEt; //事故级别
    private EditText safeReportManageSgjb2Et; //事故级别

    private EditText safeReportManageFssjEt; //发生时间

    private EditText safeReportManageSgcsEt; //事故场所

    private LinearLayout safeReportManageQtcsLayout;
    private EditText safeReportManageQtcsEt; //其他场所
    private EditText safeReportManageLxrEt; //联系人
    private EditText safeReportManagePhoneEt; //联系电话
    private EditText safeReportManageSgmsEt; //事故描述

    /**
     * Built once by showMutilAlertDialog and reused; its button handlers dismiss it through this
     * field.
     */
    private AlertDialog ssbdDialog;
    // </editor-fold>


}
