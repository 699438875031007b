/*
 * Drives a form for reporting a dangerous source. The user picks a store hierarchy, a place, a ys
 * item, an accident type, a status and risk scores from server-fed option dialogs, fills in the
 * text fields, attaches up to five photos and submits. Option lists are fetched on demand through
 * SafeNetRequest, cached in spinnerMap, and each pick is recorded in chooseMap. The shared
 * spinnerEnum tells the single reusable choose dialog which field a tap belongs to, so it must be
 * set before every showSpinnerDialog call. Risk picks feed resultArr and knxArr, from which
 * getFinalValue derives the risk value, level and measure text. Submission is a small state
 * machine in saveStep: validation, an optional photo upload, then a POST, an EventBus event and
 * closing the screen.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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

/*
    危险源上报Activity
* */

public class DangerousSourceReportActivity extends SafeBaseActivity implements View.OnClickListener{


    /**
     * Cache of option lists keyed by a short string. The keys "ywdy", "csgs", "wy", "cs1" and
     * "ys1" are filled by parseBuListJsonData, and every other key is the cateName of an entry in
     * the base-data response. It is created lazily by whichever request succeeds first, so onClick
     * checks it for null before looking up a key. A later fetch under the same key replaces the
     * old list.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;
    /**
     * Items the user has picked, under the same keys as spinnerMap plus "cs2", "cs3" and "ys2" for
     * the deeper levels. saveMobileDangerWxy reads value fields from it, so a required key that
     * was never picked makes the parameter lookup throw; the exception is caught there.
     */
    private Map<String, InsuranceSpinnerItemData> chooseMap;

    private EditText dangerSource_report_area_ywdy_et; //业务单元
    private EditText dangerSource_report_area_csgs_et; //城市公司
    private EditText dangerSource_report_area_wy_et; //物业
    private EditText dangerSource_report_danger_cs_et;//场所
    private EditText dangerSource_report_danger_qtcs_et;//其他场所
    private EditText dangerSource_report_danger_ms_et;//描述
    private EditText dangerSource_report_danger_ys_et;
    private EditText dangerSource_report_danger_sglx_et; //事故类型
    private EditText dangerSource_report_danger_sxzt_et;//生效状态
    private EditText dangerSource_report_riskRating_result_ryshcdjfw_et; //人员伤害程度范围
    private EditText dangerSource_report_riskRating_result_yyshgsdss_et; //营业损害或公司的声誉
    /**
     * Shows "赋值：" plus the larger consequence score, once getFinalValue has a score above zero.
     */
    private TextView dangerSource_report_riskRating_result_tv;//结果
    private EditText dangerSource_report_riskRating_knx_fsdknx_et; //发生的可能性
    private EditText dangerSource_report_riskRating_knx_glcs_et; //管理措施
    /**
     * Shows "赋值：" plus the larger likelihood score, once getFinalValue has a score above zero.
     */
    private TextView dangerSource_report_riskRating_knx_tv; //结果
    private EditText dangerSource_report_riskRating_fxz_et; //风险值
    private EditText dangerSource_report_riskRating_fxdj_et; //风险等级
    private EditText dangerSource_report_riskRating_kzcl_et; //控制措施

    private EditText dangerSource_report_control_kzcslb_et; //控制措施类别
    private EditText dangerSource_report_control_zrbm_et;//责任部门
    private EditText dangerSource_report_control_zgwcrq_et; //整改完成日期
    private EditText dangerSource_report_control_zgzrr_et;//责任人
    private EditText dangerSource_report_control_ysfy_et; //预算费用
    private EditText dangerSource_report_control_kzcs_et;//控制措施
    private EditText dangerSource_report_control_dyyamc_et; //对应预案名称
    private EditText dangerSource_report_control_bz_et;//备注

    private LinearLayout dangerSource_report_file_layout;//图片上传布局
    private ImageView dangerSource_report_file_add_iv;//添加图片按钮


    /**
     * Local paths of the chosen photos, capped at five by the selector's count(5). The selector
     * result replaces the list wholesale, the preview result trims it, and on submit it is handed
     * to FaultApplyUploadImageTask. Its size decides whether submission goes through the upload
     * step.
     */
    private ArrayList<String> imageList = new ArrayList<>();
    private List<ImageView> mImageViews;
    private Context context;
    private DatePickerDialog dateDialog;
    /**
     * Single dialog, created on the first showSpinnerDialog call and reused for every flat option
     * list. Its list is swapped with setStringList, and its callback dispatches on spinnerEnum.
     */
    private InsuranceSafeReportChooseDialog chooseDialog;

    /**
     * Which field the next tap in the shared choose dialog belongs to. onClick and the fetch
     * callbacks set it just before showing a list. The cs and ys branches advance it to the next
     * level, so the nested dialogs' listeners act only while their own level is current.
     */
    private SafeReportSpinnerEnum spinnerEnum;

    /**
     * Id returned under "yaId" from DangerousSourcePropertyActivity. It is sent as yjyaId and
     * stays empty when no plan is picked.
     */
    private String selYaId = "";

    private int step_1 = 1; //提交预处理
    private int step_2 = 2; //图片上传
    private int step_3 = 3; //提交保存数据
    /**
     * Current submit stage. The submit button acts only in step_1. Confirming moves to step_2 when
     * photos exist, or to step_3 otherwise. The upload callback moves step_2 on to step_3, and
     * building the POST parameters puts it back to step_1, so a failed save can be retried.
     */
    private int saveStep = step_1;

    /**
     * Filled from the "obj" of the property-type query after a wy pick. getMobileDangerCsList
     * compares it with "407" to choose the type parameter. It is null until that query succeeds.
     */
    private String propertyTypeId;
    /**
     * Place selection as dictValues joined with "-" in level order. For example it grows from "5"
     * to "5-12" to "5-12-3" as the user descends, and is sent as wxycsBs. Picking a new first
     * level restarts it from that level's value.
     */
    private String csSelId;
    /**
     * Same scheme for the ys selection, with two levels (for example "7-2"); sent as wxysBs.
     */
    private String ysSelId;

    /**
     * Scores of the two consequence picks, each being the picked position plus one, and 0 while
     * unpicked. getFinalValue takes their maximum.
     */
    private int[] resultArr = new int[2];
    /**
     * Scores of the two likelihood picks, built the same way as resultArr.
     */
    private int[] knxArr = new int[2];

    private int pjfzPj;
    private int knxfzKnx;
    /**
     * Product of the two maxima. At 9 or more, the rectification date, person and fee block is
     * shown and becomes mandatory on submit.
     */
    private int fxz;
    /**
     * Level and measure texts chosen from the fxz bands in getFinalValue and sent as fxdj and
     * kzcl. Both are null until some band matches.
     */
    private String fxdj;
    private String kzcl;

    /**
     * File names and URLs returned by the upload task, joined into the fileName and fileUrl
     * parameters. It stays null when no photos were chosen, which yields empty strings.
     */
    private List<SafeFileData> fileUrlList;

    /**
     * Inflates the layout, sets up the date dialog, looks up every field through $() and registers
     * this activity as click listener on option fields, section headers, the photo button and the
     * submit button. Free-text fields such as description, other place, department, person, fee,
     * measure and remark get no listener, so they keep normal keyboard input.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.dangerous_source_report_layout);
        initTitleBar();
        setMidTxt("危险源上报");
        context = this;
        // Captured once when the screen is built, so the allowed date window is measured from this
        // moment, not from when the dialog is opened.
        long currMills=System.currentTimeMillis();
        // 7776000000 ms is 90 × 24 × 3600 × 1000, that is 90 days. The toast reports the last
        // allowed day as currMills plus this span.
        final Long dayMills=7776000000L;
        dateDialog = new DatePickerDialog(this,currMills);
        dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                // Dates more than the span after currMills, or before currMills, are rejected with
                // the same toast and leave the field unchanged. A pick 91 days ahead fails this
                // first test; a pick of yesterday fails the second.
                if ((date - currMills) > dayMills){
                    ToastUtils.showOnBottom("日期须大于今天且不能晚于"+DateTimePicker.formatDate2(currMills+dayMills),DangerousSourceReportActivity.this);
                } else if((date - currMills) < 0){
                    ToastUtils.showOnBottom("日期须大于今天且不能晚于"+DateTimePicker.formatDate2(currMills+dayMills),DangerousSourceReportActivity.this);
                } else {
                    LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                    // Only an accepted date is written, in formatDate2 form, into the
                    // completion-date field that the fxz ≥ 9 check later requires.
                    dangerSource_report_control_zgwcrq_et.setText(DateTimePicker.formatDate2(date));
                }
            }
        });

        //所属门店
        dangerSource_report_area_ywdy_et = (EditText) $(R.id.dangerSource_report_area_ywdy_et);
        dangerSource_report_area_csgs_et = (EditText) $(R.id.dangerSource_report_area_csgs_et);
        dangerSource_report_area_wy_et = (EditText) $(R.id.dangerSource_report_area_wy_et);
        // Section headers only collapse or expand their content block in onClick; they never touch
        // the data.
        $(R.id.dangerSource_report_area_title_layout).setOnClickListener(this);
        dangerSource_report_area_ywdy_et.setOnClickListener(this);
        dangerSource_report_area_csgs_et.setOnClickListener(this);
        dangerSource_report_area_wy_et.setOnClickListener(this);


        //危险源辨识
        dangerSource_report_danger_cs_et = (EditText) $(R.id.dangerSource_report_danger_cs_et);
        // The other-place field is plain text. Its row is shown by the second-level place callback
        // when the chosen name contains "其他_", and submit then requires it.
        dangerSource_report_danger_qtcs_et = (EditText) $(R.id.dangerSource_report_danger_qtcs_et);
        dangerSource_report_danger_ms_et = (EditText) $(R.id.dangerSource_report_danger_ms_et);
        dangerSource_report_danger_ys_et = (EditText) $(R.id.dangerSource_report_danger_ys_et);
        dangerSource_report_danger_sglx_et = (EditText) $(R.id.dangerSource_report_danger_sglx_et);
        dangerSource_report_danger_sxzt_et = (EditText) $(R.id.dangerSource_report_danger_sxzt_et);
        $(R.id.dangerSource_report_danger_title_layout).setOnClickListener(this);
        dangerSource_report_danger_cs_et.setOnClickListener(this);
        dangerSource_report_danger_ys_et.setOnClickListener(this);
        dangerSource_report_danger_sglx_et.setOnClickListener(this);
        dangerSource_report_danger_sxzt_et.setOnClickListener(this);


        //风险评估-后果
        dangerSource_report_riskRating_result_ryshcdjfw_et = (EditText) $(R.id.dangerSource_report_riskRating_result_ryshcdjfw_et);
        dangerSource_report_riskRating_result_yyshgsdss_et = (EditText) $(R.id.dangerSource_report_riskRating_result_yyshgsdss_et);
        dangerSource_report_riskRating_result_tv = (TextView) $(R.id.dangerSource_report_riskRating_result_tv);
        $(R.id.dangerSource_report_riskRating_result_title_layout).setOnClickListener(this);
        dangerSource_report_riskRating_result_ryshcdjfw_et.setOnClickListener(this);
        dangerSource_report_riskRating_result_yyshgsdss_et.setOnClickListener(this);


        //风险评估-可能性
        dangerSource_report_riskRating_knx_fsdknx_et = (EditText) $(R.id.dangerSource_report_riskRating_knx_fsdknx_et);
        dangerSource_report_riskRating_knx_glcs_et = (EditText) $(R.id.dangerSource_report_riskRating_knx_glcs_et);
        dangerSource_report_riskRating_knx_tv = (TextView) $(R.id.dangerSource_report_riskRating_knx_tv);
        $(R.id.dangerSource_report_riskRating_knx_title_layout).setOnClickListener(this);
        dangerSource_report_riskRating_knx_fsdknx_et.setOnClickListener(this);
        dangerSource_report_riskRating_knx_glcs_et.setOnClickListener(this);


        //风险值和控制措施
        dangerSource_report_riskRating_fxz_et = (EditText) $(R.id.dangerSource_report_riskRating_fxz_et);
        dangerSource_report_riskRating_fxdj_et = (EditText) $(R.id.dangerSource_report_riskRating_fxdj_et);
        dangerSource_report_riskRating_kzcl_et = (EditText) $(R.id.dangerSource_report_riskRating_kzcl_et);
        $(R.id.dangerSource_report_riskRating_fxz_title_layout).setOnClickListener(this);

        //控制措施
        dangerSource_report_control_kzcslb_et = (EditText) $(R.id.dangerSource_report_control_kzcslb_et);
        dangerSource_report_control_zrbm_et = (EditText) $(R.id.dangerSource_report_control_zrbm_et);
        dangerSource_report_control_zgwcrq_et = (EditText) $(R.id.dangerSource_report_control_zgwcrq_et);
        dangerSource_report_control_zgzrr_et = (EditText) $(R.id.dangerSource_report_control_zgzrr_et);
        dangerSource_report_control_ysfy_et = (EditText) $(R.id.dangerSource_report_control_ysfy_et);
        dangerSource_report_control_kzcs_et = (EditText)$(R.id.dangerSource_report_control_kzcs_et);
        dangerSource_report_control_dyyamc_et = (EditText)$(R.id.dangerSource_report_control_dyyamc_et);
        dangerSource_report_control_bz_et = (EditText)$(R.id.dangerSource_report_control_bz_et);
        $(R.id.dangerSource_report_control_title_layout).setOnClickListener(this);
        dangerSource_report_control_kzcslb_et.setOnClickListener(this);
        // Opens the date dialog instead of the keyboard; the text is set by the date listener.
        dangerSource_report_control_zgwcrq_et.setOnClickListener(this);
        // Opens DangerousSourcePropertyActivity to pick a plan, which requires the property to be
        // chosen first.
        dangerSource_report_control_dyyamc_et.setOnClickListener(this);

        //附件上传
        dangerSource_report_file_layout = (LinearLayout)$(R.id.dangerSource_report_file_layout);
        dangerSource_report_file_add_iv = (ImageView)$(R.id.dangerSource_report_file_add_iv);
        dangerSource_report_file_add_iv.setOnClickListener(this);

        $(R.id.dangerSource_report_submit_btn).setOnClickListener(this);
    }

    /**
     * Dispatches every click. Option fields show a cached list or fetch it, section headers toggle
     * visibility, the photo button opens the selector, and the submit button validates and starts
     * saving. Option fields call hideSoftInput first so the keyboard does not cover the dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.dangerSource_report_area_ywdy_et: //业务单元
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_YWDY;
                // A cached list is shown at once. Otherwise the fetch callback sets spinnerEnum
                // itself and shows the dialog when the data arrives.
                if(spinnerMap != null && spinnerMap.containsKey("ywdy")){
                    showSpinnerDialog(spinnerMap.get("ywdy"));
                }else {
                    getMobileDangerBuList();
                }
                break;

            case R.id.dangerSource_report_area_csgs_et: //城市公司
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_CSGS;
                // Without a cached city list, the flow restarts from the business-unit request,
                // because the city request needs a picked unit id; the property field below works
                // the same way.
                if(spinnerMap != null && spinnerMap.containsKey("csgs")){
                    showSpinnerDialog(spinnerMap.get("csgs"));
                }else {
                    getMobileDangerBuList();
                }
                break;

            case R.id.dangerSource_report_area_wy_et: //物业
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_WY;
                if(spinnerMap != null && spinnerMap.containsKey("wy")){
                    showSpinnerDialog(spinnerMap.get("wy"));
                }else {
                    getMobileDangerBuList();
                }
                break;

            case R.id.dangerSource_report_control_dyyamc_et:
                // Needs both chooseMap and non-empty property text, because the property id passed
                // on comes from chooseMap's "wy" entry. Otherwise it toasts and starts the store
                // fetch so the user can pick.
                if(chooseMap == null || Empty(dangerSource_report_area_wy_et)){
                    ToastUtils.showOnBottom("请先选择所属门店的具体信息",this);
                    getMobileDangerBuList();
                    break;
                }
                // Request code 4 is handled in onActivityResult, which copies the returned yaName
                // and yaId.
                startActivityForResult(new Intent(this, DangerousSourcePropertyActivity.class).putExtra("propertyId", chooseMap.get("wy").getValue()), 4);
                break;


            case R.id.dangerSource_report_area_title_layout:
                // Toggling switches between GONE and VISIBLE and sets the arrow down when
                // collapsed and up when expanded; the other section headers below follow the same
                // pattern.
                if($(R.id.dangerSource_report_area_layout).getVisibility() == View.VISIBLE){
                    $(R.id.dangerSource_report_area_layout).setVisibility(View.GONE);
                    $(R.id.dangerSource_report_area_title_img).setBackgroundResource(R.drawable.home_down_arrow_ic);
                }else {
                    $(R.id.dangerSource_report_area_layout).setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_report_area_title_img).setBackgroundResource(R.drawable.home_up_arrow_ic);
                }
                break;
            case R.id.dangerSource_report_danger_cs_et:
                hideSoftInput();
                // The place list depends on the business unit and the property type, so all three
                // store fields must be filled before it can be requested.
                if(TextUtils.isEmpty(dangerSource_report_area_ywdy_et.getText()) || TextUtils.isEmpty(dangerSource_report_area_csgs_et.getText()) || TextUtils.isEmpty(dangerSource_report_area_wy_et.getText())){
                    ToastUtils.showOnBottom("请先选择所属门店的具体信息",this);
                    getMobileDangerBuList();
                    break;
                }
                // Sets the level-one state; the picked item's nested list then drives the second
                // and third levels in showSpinnerDialog.
                spinnerEnum = SafeReportSpinnerEnum.DANGER_CS1;
                if(spinnerMap != null && spinnerMap.containsKey("cs1")){
                    showSpinnerDialog(spinnerMap.get("cs1"));
                }else {
                    getMobileDangerCsList();
                }
                break;
            case R.id.dangerSource_report_danger_ys_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_YS1;
                // Ys lists come from their own endpoint. getMobileDangerYsList does not set
                // spinnerEnum, so it relies on the value set here.
                if(spinnerMap != null && spinnerMap.containsKey("ys1")){
                    showSpinnerDialog(spinnerMap.get("ys1"));
                }else {
                    getMobileDangerYsList();
                }
                break;
            case R.id.dangerSource_report_danger_sglx_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_KNZCDSGLX;
                // These lists come from the base-data request, which loads every category at once
                // keyed by cateName. One fetch therefore fills the cache for all later base-data
                // fields too.
                if(spinnerMap != null && spinnerMap.containsKey("klzcdsglx")){
                    showSpinnerDialog(spinnerMap.get("klzcdsglx"));
                }else {
                    getMobileDangerBaseData("klzcdsglx");
                }
                break;
            case R.id.dangerSource_report_danger_sxzt_et:
                hideSoftInput();
                // Any earlier base-data fetch already cached this list and put the "现在" item into
                // the field.
                spinnerEnum = SafeReportSpinnerEnum.DANGER_SXZT;
                if(spinnerMap != null && spinnerMap.containsKey("sxzt")){
                    showSpinnerDialog(spinnerMap.get("sxzt"));
                }else {
                    getMobileDangerBaseData("sxzt");
                }
                break;
            case R.id.dangerSource_report_danger_title_layout:
                if($(R.id.dangerSource_report_danger_layout).getVisibility() == View.VISIBLE){
                    $(R.id.dangerSource_report_danger_layout).setVisibility(View.GONE);
                    $(R.id.dangerSource_report_danger_title_img).setBackgroundResource(R.drawable.home_down_arrow_ic);
                }else {
                    $(R.id.dangerSource_report_danger_layout).setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_report_danger_title_img).setBackgroundResource(R.drawable.home_up_arrow_ic);
                }
                break;

            case R.id.dangerSource_report_riskRating_result_ryshcdjfw_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_RYSHCDJFW;
                // The consequence and likelihood picks below also update resultArr or knxArr in
                // the dialog callback.
                if(spinnerMap != null && spinnerMap.containsKey("ryshcdjfw")){
                    showSpinnerDialog(spinnerMap.get("ryshcdjfw"));
                }else {
                    getMobileDangerBaseData("ryshcdjfw");
                }
                break;
            case R.id.dangerSource_report_riskRating_result_yyshgsdss_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_YYSHGSDSS;
                if(spinnerMap != null && spinnerMap.containsKey("yyshgsdss")){
                    showSpinnerDialog(spinnerMap.get("yyshgsdss"));
                }else {
                    getMobileDangerBaseData("yyshgsdss");
                }
                break;
            case R.id.dangerSource_report_riskRating_result_title_layout:
                if($(R.id.dangerSource_report_riskRating_result_layout).getVisibility() == View.VISIBLE){
                    $(R.id.dangerSource_report_riskRating_result_layout).setVisibility(View.GONE);
                    $(R.id.dangerSource_report_riskRating_result_title_img).setBackgroundResource(R.drawable.home_down_arrow_ic);
                }else {
                    $(R.id.dangerSource_report_riskRating_result_layout).setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_report_riskRating_result_title_img).setBackgroundResource(R.drawable.home_up_arrow_ic);
                }
                break;


            case R.id.dangerSource_report_riskRating_knx_fsdknx_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_FSDKNX;
                if(spinnerMap != null && spinnerMap.containsKey("fsdknx")){
                    showSpinnerDialog(spinnerMap.get("fsdknx"));
                }else {
                    getMobileDangerBaseData("fsdknx");
                }
                break;
            case R.id.dangerSource_report_riskRating_knx_glcs_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_GLCS;
                if(spinnerMap != null && spinnerMap.containsKey("glcs")){
                    showSpinnerDialog(spinnerMap.get("glcs"));
                }else {
                    getMobileDangerBaseData("glcs");
                }
                break;
            case R.id.dangerSource_report_riskRating_knx_title_layout:
                if($(R.id.dangerSource_report_riskRating_knx_layout).getVisibility() == View.VISIBLE){
                    $(R.id.dangerSource_report_riskRating_knx_layout).setVisibility(View.GONE);
                    $(R.id.dangerSource_report_riskRating_knx_title_img).setBackgroundResource(R.drawable.home_down_arrow_ic);
                }else {
                    $(R.id.dangerSource_report_riskRating_knx_layout).setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_report_riskRating_knx_title_img).setBackgroundResource(R.drawable.home_up_arrow_ic);
                }
                break;


            case R.id.dangerSource_report_riskRating_fxz_title_layout:
                if($(R.id.dangerSource_report_riskRating_fxz_layout).getVisibility() == View.VISIBLE){
                    $(R.id.dangerSource_report_riskRating_fxz_layout).setVisibility(View.GONE);
                    $(R.id.dangerSource_report_riskRating_fxz_title_img).setBackgroundResource(R.drawable.home_down_arrow_ic);
                }else {
                    $(R.id.dangerSource_report_riskRating_fxz_layout).setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_report_riskRating_fxz_title_img).setBackgroundResource(R.drawable.home_up_arrow_ic);
                }
                break;



            // The control measure category list also comes from base data.
            case R.id.dangerSource_report_control_kzcslb_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.DANGER_KZCSLB;
                if(spinnerMap != null && spinnerMap.containsKey("kzcslb")){
                    showSpinnerDialog(spinnerMap.get("kzcslb"));
                }else {
                    getMobileDangerBaseData("kzcslb");
                }
                break;
            case R.id.dangerSource_report_control_zgwcrq_et:
                hideSoftInput();
                // dateDialog was built in initView, with the window measured from that time.
                dateDialog.show();
                break;
            case R.id.dangerSource_report_control_title_layout:
                if($(R.id.dangerSource_report_control_layout).getVisibility() == View.VISIBLE){
                    $(R.id.dangerSource_report_control_layout).setVisibility(View.GONE);
                    $(R.id.dangerSource_report_control_title_img).setBackgroundResource(R.drawable.home_down_arrow_ic);
                }else {
                    $(R.id.dangerSource_report_control_layout).setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_report_control_title_img).setBackgroundResource(R.drawable.home_up_arrow_ic);
                }
                break;

            case R.id.dangerSource_report_file_add_iv: //添加照片
                // Uses request code 2. origin(imageList) passes the current photos to the
                // selector, and count(5) caps the total.
                MultiImageSelector.create().showCamera(true).count(5).origin(imageList).start(this, 2);// 普通模式
                break;
            case R.id.dangerSource_report_submit_btn: //提交
                // Taps are ignored while saveStep is not step_1, which is the case during the
                // photo upload.
                if (saveStep == step_1){
                    // Checks run section by section and stop at the first failure with a
                    // section-specific toast, so only one message shows per tap.
                    if(Empty(dangerSource_report_area_ywdy_et) || Empty(dangerSource_report_area_csgs_et) || Empty(dangerSource_report_area_wy_et))
                    {
                        ToastUtils.showOnBottom("所属门店中有未选的选项哦",this);
                        break;
                    }
                    if(Empty(dangerSource_report_danger_cs_et) || Empty(dangerSource_report_danger_ms_et) || Empty(dangerSource_report_danger_ys_et)
                            || Empty(dangerSource_report_danger_sglx_et) || Empty(dangerSource_report_danger_sxzt_et))
                    {
                        ToastUtils.showOnBottom("危险源辨识中有未选的选项哦",this);
                        break;
                    }
                    // The status text must equal "现在" exactly; any other status blocks submission.
                    if (!TextUtils.equals("现在", dangerSource_report_danger_sxzt_et.getText())){
                        ToastUtils.showOnBottom("危险源辨识中生效状态必须为现在哦",this);
                        break;
                    }
                    // Matches the same marker that the second-level place callback uses to show
                    // the other-place row.
                    if(dangerSource_report_danger_cs_et.getText().toString().contains("其他_")){ // 其他_
                        if(Empty(dangerSource_report_danger_qtcs_et)){
                            ToastUtils.showOnBottom("危险源辨识中其他场所一项不能为空哦",this);
                            break;
                        }
                    }

                    if(Empty(dangerSource_report_riskRating_result_ryshcdjfw_et) || Empty(dangerSource_report_riskRating_result_yyshgsdss_et))
                    {
                        ToastUtils.showOnBottom("风险评估-后果中有未选的选项哦",this);
                        break;
                    }
                    if(Empty(dangerSource_report_riskRating_knx_fsdknx_et) || Empty(dangerSource_report_riskRating_knx_glcs_et))
                    {
                        ToastUtils.showOnBottom("风险评估-可能性中有未选的选项哦",this);
                        break;
                    }
                    // Only the category, department and measure are always required here. The
                    // date, person and fee are added below when fxz is 9 or more: fxz = 3 × 4 = 12
                    // makes them required, while 2 × 4 = 8 does not.
                    if(Empty(dangerSource_report_control_kzcslb_et) || Empty(dangerSource_report_control_zrbm_et) || Empty(dangerSource_report_control_kzcs_et))
                    {
                        ToastUtils.showOnBottom("控制措施中有未选的选项哦",this);
                        break;
                    }

                    if(fxz >= 9){
                        if(Empty(dangerSource_report_control_zgwcrq_et) || Empty(dangerSource_report_control_zgzrr_et) || Empty(dangerSource_report_control_ysfy_et)){
                            ToastUtils.showOnBottom("控制措施中日期、责任人、费用不能为空哦",this);
                            break;
                        }
                    }

                    // Saving starts only on confirm; cancelling leaves saveStep at step_1.
                    new SubmitDialog(this,"温馨提示", "请确认是否进行提交?","确定","取消") {
                        @Override
                        public void onOkClick() {
                            // Whether photos exist picks the first stage; saveMobileDangerWxy then
                            // either uploads or posts.
                            if(imageList.size() > 0){//存在图片
                                saveStep = step_2;
                            } else {
                                saveStep = step_3;
                            }
                            saveMobileDangerWxy();
                        }
                    }.showSubmitDialog();
                }

                break;
        }
    }

    /**
     * 获取业务单元
     */
    private void getMobileDangerBuList() {
        // Fetches the business-unit list, caches it under "ywdy" and shows it. Other fields also
        // call it as a restart point. Every path dismisses the progress dialog.
        showProgressDialog("正在加载...");
        try {
            // The query string is formed by appending the token to the endpoint constant.
            SafeNetRequest.netRequest(DangerousSourceReportActivity.this, Constants.GET_MOBILE_DANGER_BU_LIST_URL + Constants.token,new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String json) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // The server reports success as the string "true" in isSucc; anything else
                        // shows its msg.
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            disssProgressDialog();
                            // Set here because this fetch is also triggered from fields that had
                            // set a different enum, such as city, property, place and plan.
                            spinnerEnum = SafeReportSpinnerEnum.DANGER_YWDY;
                            parseBuListJsonData("ywdy",jsonObject);
                            showSpinnerDialog(spinnerMap.get("ywdy"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                }
            });
        } catch (Exception e) {
            // Failures thrown while building or sending the request only dismiss the progress
            // dialog.
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取城市公司
     */
    private void getMobileDangerCityList(String buId) {
        // Without a unit id, no request is made and no dialog opens.
        if(TextUtils.isEmpty(buId)){
            return;
        }
        showProgressDialog("正在加载...");
        try {
            // The unit id is appended to the query, so the picked unit decides which cities come
            // back.
            SafeNetRequest.netRequest(DangerousSourceReportActivity.this, Constants.GET_MOBILE_DANGER_CITY_LIST_URL + Constants.token+"&buId="+buId,new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            disssProgressDialog();
                            // Sets the enum itself, so the pick lands in the city field whatever
                            // was set before.
                            spinnerEnum = SafeReportSpinnerEnum.DANGER_CSGS;
                            parseBuListJsonData("csgs",jsonObject);
                            showSpinnerDialog(spinnerMap.get("csgs"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取物业
     */
    private void getMobileDangerPropertyList(String buId,String cityId) {
        // Both ids are required; if either is empty the method ends silently.
        if(TextUtils.isEmpty(buId)){
            return;
        }
        if(TextUtils.isEmpty(cityId)){
            return;
        }

        showProgressDialog("正在加载...");
        try {
            // Unit and city ids are both appended; the property list is scoped to that pair.
            SafeNetRequest.netRequest(DangerousSourceReportActivity.this, Constants.GET_MOBILE_DANGER_PROPERTY_LIST_URL + Constants.token+"&buId="+buId+"&cityId="+cityId,new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            disssProgressDialog();
                            // After this list the user picks the property, which triggers the
                            // property-type query.
                            spinnerEnum = SafeReportSpinnerEnum.DANGER_WY;
                            parseBuListJsonData("wy",jsonObject);
                            showSpinnerDialog(spinnerMap.get("wy"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取物业类型
     */
    private void queryMobilePropertyYtlx(String propertyId) {
        // Runs after a property pick. It shows no dialog and only stores propertyTypeId for the
        // place request.
        if(TextUtils.isEmpty(propertyId)){
            return;
        }
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(DangerousSourceReportActivity.this, Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token+"&propertyId="+propertyId,new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            // Stored as the raw "obj" string; on failure the field keeps its old
                            // value.
                            propertyTypeId = jsonObject.optString("obj");
                            spinnerMap.remove("cs1");
                            disssProgressDialog();
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取场所->一级 二级 三级
     */
    private void getMobileDangerCsList() {
        // Reads the picked unit; onClick calls this only once the store text fields are filled.
        String buId = chooseMap.get("ywdy").getValue();//业务单元
        String mPropertyTypeId;
        // The type parameter is "88" when the unit value is "18" or propertyTypeId is "407", and
        // "0" otherwise. For example, unit "3" with property type "407" gives "88", and unit "3"
        // with type "12" gives "0".
        if(TextUtils.equals(buId,"18")){//业务单元为18时类型为88
            mPropertyTypeId = "88";
        } else {
            if(TextUtils.equals(buId,"18")){ //业务单元 -> 18
                mPropertyTypeId = "88";
            } else {
                if (TextUtils.equals(propertyTypeId, "407") ){ // 物业类型为407时类型为88
                    mPropertyTypeId = "88";
                }else {
                    mPropertyTypeId = "0";
                }

             }
        }

        showProgressDialog("正在加载...");
        try {
            // The returned list depends only on this type, so stores that map to the same type get
            // the same place tree.
            SafeNetRequest.netRequest(DangerousSourceReportActivity.this, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token+"&type="+mPropertyTypeId,new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    LogUtils.i("危险源场所："+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);

                        // Set before the success check. On failure no dialog is shown, so the
                        // value only matters for the next show.
                        spinnerEnum = SafeReportSpinnerEnum.DANGER_CS1;
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            disssProgressDialog();
                            parseBuListJsonData("cs1",jsonObject);
                            showSpinnerDialog(spinnerMap.get("cs1"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取ys两级选项列表
     */
    private void getMobileDangerYsList() {
        // Fetches the two-level ys tree into "ys1"; each item's getList holds its second level.
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(DangerousSourceReportActivity.this, Constants.GET_MOBILE_DANGER_YS_LIST_URL + Constants.token,new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            disssProgressDialog();
                            // Showing "ys1" reuses the shared dialog, whose DANGER_YS1 branch then
                            // opens the second level.
                            parseBuListJsonData("ys1",jsonObject);
                            showSpinnerDialog(spinnerMap.get("ys1"));
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 获取所有下拉选项
     */
    private void getMobileDangerBaseData(final String nowShowDialogId) {
        // Loads every base-data category in one request and caches each under its cateName. It
        // then shows the category named by nowShowDialogId, or nothing when that is empty.
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(DangerousSourceReportActivity.this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token,new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    LogUtils.i("获取危险源页面所有下拉选项: "+response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {

                            disssProgressDialog();

                            // Each element holds a cateName and a list array, which Gson turns
                            // into InsuranceSpinnerItemData items.
                            JSONArray jsonArray = jsonObject.optJSONArray("obj");
                            if(jsonArray.length() > 0){
                                if(spinnerMap == null){
                                    spinnerMap = new HashMap<>();
                                }
                                // TypeToken keeps the generic element type, so Gson builds
                                // InsuranceSpinnerItemData objects rather than maps.
                                Type typeFactory = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
                                for (int i = 0; i<jsonArray.length(); i++){
                                    JSONObject mJsonObject = jsonArray.getJSONObject(i);
                                    // A category repeated in a later fetch overwrites the earlier
                                    // list.
                                    spinnerMap.put(mJsonObject.optString("cateName"), (List<InsuranceSpinnerItemData>)new Gson().fromJson(mJsonObject.optJSONArray("list").toString(), typeFactory));
                                }
                            }
                            if(chooseMap == null){
                                chooseMap = new HashMap<>();
                            }
                            // Every successful fetch resets the status field to the "现在" item,
                            // even if the user picked another status earlier. The loop does not
                            // break, so if several items share that name the last one wins.
                            if (spinnerMap.get("sxzt") != null){
                                for (InsuranceSpinnerItemData data : spinnerMap.get("sxzt")) {
                                    if (TextUtils.equals("现在", data.getDictName())){
                                        //默认生效状态为现在
                                        chooseMap.put("sxzt",data);
                                        dangerSource_report_danger_sxzt_et.setText(data.getDictName());
                                    }
                                }
                            }

                            // showSpinnerDialog toasts when the requested category is missing or
                            // empty.
                            if(!TextUtils.isEmpty(nowShowDialogId)){
                                showSpinnerDialog(spinnerMap.get(nowShowDialogId));
                            }
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }

                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Uploads imageList in a background task. Only an ArrayList result is accepted: it becomes
     * fileUrlList, moves the flow to step_3 and calls saveMobileDangerWxy again.
     */
    private void uploadImage() {
        FaultApplyUploadImageTask faultApplyUploadImageTask = new FaultApplyUploadImageTask(this, new ITaskCallbackListener() {
            @Override
            public void doTaskComplete(Object obj, String msg) {
                if (obj != null && obj instanceof ArrayList) {
                    // Unchecked cast; the elements are later read as SafeFileData names and URLs.
                    fileUrlList = (List<SafeFileData>) obj;
                    saveStep = step_3;
                    saveMobileDangerWxy();
                } else {
                    saveStep = step_1;
                    ToastUtils.showOnBottom("图片上传失败", DangerousSourceReportActivity.this);
                }
            }
        }, imageList);
        // execute() runs asynchronously, so the save continues only from doTaskComplete.
        faultApplyUploadImageTask.execute();
    }
    /**
     * 保存危险源上报数据
     */
    private void saveMobileDangerWxy() {
        // Acts by stage: step_2 starts the upload and returns at once, step_3 builds and posts the
        // parameters, and step_1 does nothing.
        if (saveStep == step_2){ //图片上传
            uploadImage();
        } else if(saveStep == step_3){
            // The progress dialog stays up until the POST callback dismisses it.
            showProgressDialog("正在加载...");
            Map<String, String> params = new HashMap<String, String>();
            try{
                params.put("token", Constants.token);
                // flag, id and batchId are sent as empty strings, since this form creates a new
                // record.
                params.put("flag","");
                params.put("id", "");
                params.put("batchId", "");

                // Required picks are read without null checks. If one is missing, the exception is
                // caught below and a toast asks the user to check the choices.
                params.put("buId", "" +chooseMap.get("ywdy").getValue());
                params.put("cityId", "" +chooseMap.get("csgs").getValue());
                params.put("propertyId", "" +chooseMap.get("wy").getValue());

                params.put("wxycsBs", csSelId);
                params.put("qitaCs", "" +dangerSource_report_danger_qtcs_et.getText().toString());
                params.put("wxyDetailBs", "" +dangerSource_report_danger_ms_et.getText().toString());
                params.put("wxysBs", "" +ysSelId);
                // Accident type and status send dictValue, while the store ids above send
                // getValue.
                params.put("knzcdsglxBs", "" +chooseMap.get("klzcdsglx").getDictValue());
                params.put("status", "" +chooseMap.get("sxzt").getDictValue());

                // Each optional score is added only when its item and its dictValue are present,
                // so unset ones are left out of the request rather than sent empty.
                if(chooseMap.get("ryshcdjfw") != null && chooseMap.get("ryshcdjfw").getDictValue() != null)     params.put("ryshcdjfwPj", chooseMap.get("ryshcdjfw").getDictValue());
                if(chooseMap.get("yyshgsdss") != null && chooseMap.get("yyshgsdss").getDictValue() != null)     params.put("yyshgsdssPj", chooseMap.get("yyshgsdss").getDictValue());
                if(chooseMap.get("hjwr") != null && chooseMap.get("hjwr").getDictValue() != null)                params.put("hjwrPj", chooseMap.get("hjwr").getDictValue());
                if(chooseMap.get("fgjgzzdfhqk") != null && chooseMap.get("fgjgzzdfhqk").getDictValue() != null)  params.put("fgjgzzdfhzkPj", chooseMap.get("fgjgzzdfhqk").getDictValue());
                if(chooseMap.get("gsxxsscdhfw") != null && chooseMap.get("gsxxsscdhfw").getDictValue() != null)  params.put("gsxxsscdhfwPj", chooseMap.get("gsxxsscdhfw").getDictValue());

                // Integer scores are turned into strings by concatenation; an unset score is sent
                // as 0.
                params.put("pjfzPj","" +pjfzPj);

                if(chooseMap.get("fsdknx") != null && chooseMap.get("fsdknx").getDictValue() != null)        params.put("fsdknxKnx", chooseMap.get("fsdknx").getDictValue());
                if(chooseMap.get("glcs") != null && chooseMap.get("glcs").getDictValue() != null)            params.put("glcsKnx", chooseMap.get("glcs").getDictValue());
                if(chooseMap.get("ygsrcd") != null && chooseMap.get("ygsrcd").getDictValue() != null)        params.put("ygsrcdKnx", chooseMap.get("ygsrcd").getDictValue());
                if(chooseMap.get("sbssxz") != null && chooseMap.get("sbssxz").getDictValue() != null)        params.put("sbssxzKnx", chooseMap.get("sbssxz").getDictValue());
                if(chooseMap.get("jzkzbjlsbjcs") != null && chooseMap.get("jzkzbjlsbjcs").getDictValue() != null) params.put("jckzbjlsbjcsKnx", chooseMap.get("jzkzbjlsbjcs").getDictValue());

                // knxfzKnx and fxz are sent the same way, as 0 when not yet derived.
                params.put("knxfzKnx","" +knxfzKnx);
                params.put("fxz","" +fxz);
                // fxdj and kzcl go in unchanged, which is null if no band matched.
                params.put("fxdj",fxdj);
                params.put("kzcl",kzcl);

                if(chooseMap.get("kzcslb") != null && chooseMap.get("kzcslb").getDictValue() != null)          params.put("kzcslbCs", chooseMap.get("kzcslb").getDictValue());

                params.put("dutyDep", "" +dangerSource_report_control_zrbm_et.getText().toString());
                params.put("zgwcDate", "" +dangerSource_report_control_zgwcrq_et.getText().toString());
                params.put("zgPerson", "" +dangerSource_report_control_zgzrr_et.getText().toString());
                params.put("zgFee", "" +dangerSource_report_control_ysfy_et.getText().toString());
                params.put("xykzcsCs", "" +dangerSource_report_control_kzcs_et.getText().toString());
                params.put("yjyaId", "" +selYaId);
                params.put("memo", "" +dangerSource_report_control_bz_et.getText().toString());

                // Joins names and URLs with commas in upload order. Two files give, for example,
                // "a.jpg,b.jpg" and their two URLs in the same order. The comma is written before
                // every element except the first.
                StringBuffer fileNameBuffer = new StringBuffer();
                StringBuffer fileUrlBuffer = new StringBuffer();
                if(fileUrlList != null && fileUrlList.size() > 0){
                    for (int i = 0;i<fileUrlList.size();i++){
                        if(i != 0) {
                            fileNameBuffer.append(",");
                        }
                        fileNameBuffer.append(fileUrlList.get(i).getFileName());
                    }

                    for (int i = 0;i<fileUrlList.size();i++){
                        if(i != 0) {
                            fileUrlBuffer.append(",");
                        }
                        fileUrlBuffer.append(fileUrlList.get(i).getFileUrl());
                    }
                }

                // Always sent, as empty strings when nothing was uploaded.
                params.put("fileName", "" +fileNameBuffer.toString());
                params.put("fileUrl", "" +fileUrlBuffer.toString());
                // Reset before the POST, so after a failed save the submit button works again.
                saveStep = step_1;
            } catch (Exception e){
                ToastUtils.showOnBetween("请检查是否选择有误", DangerousSourceReportActivity.this);
                LogUtils.i("参数异常:"+e.getMessage());
                saveStep = step_1;
                disssProgressDialog();
                return;
            }


            // Posts the parameters to the save endpoint, using the context stored in initView.
            SafeNetRequest.netRequestByPost(context, Constants.SAVE_MOBILE_DANGER_WXY_URL, params, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String json) {
                    disssProgressDialog();
                    try {
                        LogUtils.i("上报事故响应数据："+json);
                        JSONObject jsonObject = new JSONObject(json);
                        LogUtils.i("保存数据：" + jsonObject.toString());
                        // On success, posts SafeDetailEditResult(true, 3) on the default EventBus
                        // for subscribers elsewhere, then closes the screen. On failure it shows
                        // the server msg and keeps the form filled.
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            ToastUtils.showOnBottom("保存成功", DangerousSourceReportActivity.this);
                            EventBus.getDefault().post(new SafeDetailEditResult(true,3));
                            finish();
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), DangerousSourceReportActivity.this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("解析数据出错", DangerousSourceReportActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceReportActivity.this);

                }
            });
        }

    }

    /**
     * Recomputes the scores after every consequence or likelihood pick. Each maximum is shown once
     * positive. Only when both are positive is fxz set to their product, its band chosen, and the
     * result fields and rectification block updated. For example, resultArr {2, 4} and knxArr {3,
     * 0} give pjfzPj 4, knxfzKnx 3, fxz 12 and level "中等风险 Ⅲ级".
     */
    private void getFinalValue(){
        pjfzPj = getMaxValue(resultArr);
        knxfzKnx = getMaxValue(knxArr);
        // A zero maximum means neither pick in that section was made, so the label keeps its
        // previous text.
        if(pjfzPj > 0){
            dangerSource_report_riskRating_result_tv.setText("赋值：" + pjfzPj);
        }
        if(knxfzKnx > 0 ){
            dangerSource_report_riskRating_knx_tv.setText("赋值：" + knxfzKnx);
        }

        //风险值>=9时显示整改日期、责任人、费用
        if(pjfzPj != 0 && knxfzKnx != 0){
            // A product that falls in none of the bands leaves fxdj and kzcl at their previous
            // values, which are null before the first match.
            fxz = pjfzPj * knxfzKnx;
            // Uses the same threshold that makes the date, person and fee required at submit.
            if(fxz >= 9){
                $(R.id.dangerSource_report_control_zg_layout).setVisibility(View.VISIBLE);
            }else {
                $(R.id.dangerSource_report_control_zg_layout).setVisibility(View.GONE);
            }

            // Bands from highest to lowest: 30–36 level Ⅴ, 18–25 Ⅳ, 9–16 Ⅲ, 3–8 Ⅱ, 1–2 Ⅰ. For
            // example, 5 × 4 = 20 lands in Ⅳ.
            if(fxz >= 30 && fxz <= 36){
                fxdj = "重大风险 Ⅴ级";
                kzcl = "极其危险，停止正常作业，采取紧急措施";
            } else if(fxz >= 18 && fxz <= 25){
                fxdj = "较大风险 Ⅳ级";
                kzcl = "高度危险，应立即整改";
            } else if(fxz >= 9 && fxz <= 16){
                fxdj = "中等风险 Ⅲ级";
                kzcl = "显著危险，需要整改";
            } else if(fxz >= 3 && fxz <= 8){
                fxdj = "一般风险 Ⅱ级";
                kzcl = "一般危险，需要注意";
            } else if(fxz >= 1 && fxz <= 2){
                fxdj = "低风险 Ⅰ级";
                kzcl = "稍有危险，可接受";
            }

            // Reveals the result row only once fxz exists.
            $(R.id.dangerSource_report_riskRating_fxz_content_layout).setVisibility(View.VISIBLE);
            dangerSource_report_riskRating_fxz_et.setText(fxz + "");
            dangerSource_report_riskRating_fxdj_et.setText(fxdj);
            dangerSource_report_riskRating_kzcl_et.setText(kzcl);
        }


    }
    /**
     * Returns the largest element, or 0 for a null or empty array. Unpicked entries are 0, so {0,
     * 3} gives 3, and {0, 0} gives 0, which getFinalValue treats as unset.
     */
    private int getMaxValue(int[] array){
        if (array == null || array.length == 0)
            return 0;

        // Starts from the first element rather than 0, so the result is always an element of the
        // array.
        int maxValue = array[0];
        for (int value : array)
        {
            if (value > maxValue)
            {
                maxValue = value;
            }
        }
        return maxValue;
    }

    /**
     * EditText文本是否为空
     * @param editText
     * @return
     */
    private boolean Empty(EditText editText){
        // True for null or zero-length text; text made only of spaces counts as filled.
        return TextUtils.isEmpty(editText.getText()) ? true : false;
    }

    /**
     * 解析下拉框数据
     */
    private void parseBuListJsonData(String key, JSONObject jsonObject) {
        // Converts the response's "obj" array into option items and stores them under key,
        // creating spinnerMap if needed. A missing "obj" makes toString throw, which the calling
        // callbacks catch and report.
        LogUtils.i("业务单元数据"+key+jsonObject.toString());
        JSONArray jsonArray = jsonObject.optJSONArray("obj");

        Type typeFactory = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
        if(spinnerMap == null){
            spinnerMap = new HashMap<>();
        }
        // Replaces any earlier list under the same key.
        spinnerMap.put(key, (List<InsuranceSpinnerItemData>)new Gson().fromJson(jsonArray.toString(), typeFactory));
    }

    /**
     * Toasts and returns when the list is null or empty. Otherwise it shows the shared dialog,
     * whose callback is built once and routes the tapped position by spinnerEnum. A tap fills the
     * matching text field and chooseMap entry, and may chain the next store fetch, open nested
     * place or ys dialogs, or update the risk scores.
     */
    private void showSpinnerDialog(List<InsuranceSpinnerItemData> stringList){
        if(stringList == null || stringList.size() == 0){
            ToastUtils.showOnBottom("未获取到数据", DangerousSourceReportActivity.this);
            return;
        }
        // The lambda is created with the first list but reads spinnerMap by key at tap time, so it
        // stays valid after setStringList swaps the list.
        if(chooseDialog == null) {
            chooseDialog = new InsuranceSafeReportChooseDialog(this, stringList, (position, string) -> {
                if(chooseMap == null){
                    chooseMap = new HashMap<>();
                }
                // Each branch tests the current spinnerEnum, so a pick goes wherever the most
                // recent show pointed.
                if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YWDY) { //业务单元
                    dangerSource_report_area_ywdy_et.setText(string);
                    chooseMap.put("ywdy", spinnerMap.get("ywdy").get(position));
                    // A unit pick immediately fetches its cities, which opens the city dialog, and
                    // the city pick in turn fetches properties, so the three store fields fill in
                    // one chain.
                    getMobileDangerCityList(spinnerMap.get("ywdy").get(position).getValue());
                    spinnerMap.remove("cs1");
                } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CSGS) { //城市公司
                    dangerSource_report_area_csgs_et.setText(string);
                    chooseMap.put("csgs", spinnerMap.get("csgs").get(position));
                    // Uses the unit and city from chooseMap, not from the text fields.
                    getMobileDangerPropertyList(chooseMap.get("ywdy").getValue(),chooseMap.get("csgs").getValue());
                } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_WY) { //物业
                    dangerSource_report_area_wy_et.setText(string);
                    chooseMap.put("wy", spinnerMap.get("wy").get(position));
                    // The property pick only stores propertyTypeId; no further dialog opens.
                    queryMobilePropertyYtlx(chooseMap.get("wy").getValue());
                }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS1) {
                    // Level one records its dictValue and switches to level two before the nested
                    // dialog opens.
                    csSelId = spinnerMap.get("cs1").get(position).getDictValue();
                    chooseMap.put("cs1",spinnerMap.get("cs1").get(position));
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_CS2;
                    List<InsuranceSpinnerItemData> dataList = new ArrayList<>();
                    dataList = chooseMap.get("cs1").getList();
                    if (dataList != null && dataList.size() > 0 ){
                        // Each nested level gets its own new dialog and listener. A listener acts
                        // only while spinnerEnum still names its level, so taps in a stale dialog
                        // are ignored after the state has moved on.
                        InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener listener = new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                            @Override
                            public void onReportDialogItemClick(int position, String string) {
                                if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS2) {
                                    //设置第二级场所id
                                    csSelId = csSelId + "-" + chooseMap.get("cs1").getList().get(position).getDictValue();
                                    // The field shows the level-two name; a third level, when
                                    // present, replaces it.
                                    chooseMap.put("cs2",chooseMap.get("cs1").getList().get(position));
                                    dangerSource_report_danger_cs_et.setText(chooseMap.get("cs2").getDictName());
                                    // Shows or hides the other-place row to match the marker that
                                    // submit checks.
                                    if (chooseMap.get("cs2").getDictName().contains("其他_")){
                                        $(R.id.dangerSource_report_danger_qtcs_layout).setVisibility(View.VISIBLE);
                                    }else {
                                        $(R.id.dangerSource_report_danger_qtcs_layout).setVisibility(View.GONE);
                                    }
                                    // With no third-level list, the selection ends at two levels
                                    // and csSelId keeps two parts.
                                    spinnerEnum = SafeReportSpinnerEnum.DANGER_CS3;
                                    List<InsuranceSpinnerItemData> dataList = new ArrayList<>();
                                    dataList = chooseMap.get("cs2").getList();
                                    // Only items that carry a child list open a third dialog.
                                    if (dataList != null && dataList.size() > 0 ){
                                        InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener listener = new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                            @Override
                                            public void onReportDialogItemClick(int position, String string) {
                                                if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS3) {
                                                    //设置第三级场所id
                                                    csSelId = csSelId + "-" + chooseMap.get("cs2").getList().get(position).getDictValue();
                                                    // The final level's name is what appears in the
                                                    // field.
                                                    chooseMap.put("cs3",chooseMap.get("cs2").getList().get(position));
                                                    dangerSource_report_danger_cs_et.setText(chooseMap.get("cs3").getDictName());
                                                }
                                            }
                                        };

                                        // Built with context, because inside this anonymous class
                                        // `this` would be the listener rather than the activity.
                                        InsuranceSafeReportChooseDialog chooseDialog =  new InsuranceSafeReportChooseDialog(context, dataList, listener);
                                        chooseDialog.show();
                                    }

                                }
                            }
                        };

                        // Here `this` is the activity, since the surrounding callback is a lambda.
                        InsuranceSafeReportChooseDialog chooseDialog =  new InsuranceSafeReportChooseDialog(this, dataList, listener);
                        chooseDialog.show();
                    }
                }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS1) {
                    // The ys selection works like the place selection, but with two levels and no
                    // other-place row.
                    ysSelId = spinnerMap.get("ys1").get(position).getDictValue();
                    chooseMap.put("ys1",spinnerMap.get("ys1").get(position));
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_YS2;
                    List<InsuranceSpinnerItemData> dataList = new ArrayList<>();
                    dataList = chooseMap.get("ys1").getList();
                    if (dataList != null && dataList.size() > 0 ){
                        InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener listener = new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                            @Override
                            public void onReportDialogItemClick(int position, String string) {
                                if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS2) {
                                    ysSelId = ysSelId + "-" + chooseMap.get("ys1").getList().get(position).getDictValue();
                                    chooseMap.put("ys2",chooseMap.get("ys1").getList().get(position));
                                    // The field shows the level-two name, and ysSelId now holds
                                    // both parts.
                                    dangerSource_report_danger_ys_et.setText(chooseMap.get("ys2").getDictName());
                                }
                            }
                        };

                        InsuranceSafeReportChooseDialog chooseDialog =  new InsuranceSafeReportChooseDialog(this, dataList, listener);
                        chooseDialog.show();
                    }
                } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KNZCDSGLX) { //危险源事故类型
                    // Plain base-data picks store the item and show its text.
                    dangerSource_report_danger_sglx_et.setText(string);
                    chooseMap.put("klzcdsglx", spinnerMap.get("klzcdsglx").get(position));
                }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_SXZT) {//生效状态
                    dangerSource_report_danger_sxzt_et.setText(string);
                    chooseMap.put("sxzt", spinnerMap.get("sxzt").get(position));
                }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_RYSHCDJFW) { // 人员伤害程度范围
                    dangerSource_report_riskRating_result_ryshcdjfw_et.setText(string);
                    // A score is the picked position plus one, so the first option scores 1 and
                    // the fourth scores 4; the list order therefore defines the score.
                    resultArr[0] = position+1;
                    getFinalValue();
                    chooseMap.put("ryshcdjfw", spinnerMap.get("ryshcdjfw").get(position));
                }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YYSHGSDSS) { // 营业或 公司的声誉
                    dangerSource_report_riskRating_result_yyshgsdss_et.setText(string);
                    resultArr[1] = position+1;
                    getFinalValue();
                    chooseMap.put("yyshgsdss", spinnerMap.get("yyshgsdss").get(position));
                }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_FSDKNX) { // 发生的可能性
                    dangerSource_report_riskRating_knx_fsdknx_et.setText(string);
                    knxArr[0] = position+1;
                    getFinalValue();
                    chooseMap.put("fsdknx", spinnerMap.get("fsdknx").get(position));
                }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_GLCS) { // 管理措施
                    dangerSource_report_riskRating_knx_glcs_et.setText(string);
                    knxArr[1] = position+1;
                    getFinalValue();
                    chooseMap.put("glcs", spinnerMap.get("glcs").get(position));
                    }else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KZCSLB) { // 控制措施类别
                    dangerSource_report_control_kzcslb_et.setText(string);
                    chooseMap.put("kzcslb", spinnerMap.get("kzcslb").get(position));
                }
            });
        }
        // Swaps the list on every call, including the first, then shows the dialog.
        chooseDialog.setStringList(stringList);
        chooseDialog.show();
    }
    /**
     * 选择图片后刷新图片布局
     */
    private void loadSelectImgLayout(final LinearLayout parent){

        LogUtils.i("loadSelectImgLayout--"+imageList.size());
        // Clears and rebuilds the photo strip from imageList each time, so it always mirrors the
        // list.
        parent.removeAllViews();
        mImageViews = new ArrayList<>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageview = new ImageView(this);
            // 设置适应方式
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setImageResource(R.drawable.default_list_img);
            // The placeholder is set first and replaced when LoadImageUtils loads the file.
            LoadImageUtils.loadSelectFileImg(this, imageview, imageList.get(i));

            // Captures the index so the preview opens at the tapped photo.
            final int finalI = i;
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ArrayList<String> oldImgList = new ArrayList<String>();
                    // 添加新上传的图片
                    for (int k = 0; k < imageList.size(); k++) {
                        String file = imageList.get(k);
                        oldImgList.add(file);
                    }
                    // Passes a copy of the paths with request code 3; the preview returns the
                    // deleted paths in "delList".
                    startActivityForResult(
                            new Intent(DangerousSourceReportActivity.this, PreviewPhotoActivity.class).putExtra(
                                    "is_edit", true).putStringArrayListExtra(
                                    "oldImgList", oldImgList).putExtra("ID", finalI), 3);
                }
            });
            // Thumbnails are squares of the w_h_80 dimension with w_h_1 side margins, while the
            // add tile below uses w_h_5 margins.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.w_h_80),(int)getResources().getDimension(R.dimen.w_h_80));
            layoutParams.leftMargin=(int)getResources().getDimension(R.dimen.w_h_1);
            layoutParams.rightMargin=(int)getResources().getDimension(R.dimen.w_h_1);
            parent.addView(imageview,layoutParams);
        }
        // The add tile appears only while fewer than five photos are chosen, matching the
        // selector's cap.
        if (imageList.size()<5) {
            // 添加一个加号的布局
            ImageView imageview = new ImageView(this);
            // 设置适应方式
            imageview.setScaleType(ImageView.ScaleType.FIT_XY);
            imageview.setImageResource(R.drawable.safe_photo_add_btn);
            imageview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same selector call as the section's add button, with request code 2.
                    MultiImageSelector.create(getBaseContext()).showCamera(true).count(5).origin(imageList).start(DangerousSourceReportActivity.this, 2);// 普通模式
                }
            });
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.w_h_80),(int)getResources().getDimension(R.dimen.w_h_80));
            layoutParams.leftMargin=(int)getResources().getDimension(R.dimen.w_h_5);
            layoutParams.rightMargin=(int)getResources().getDimension(R.dimen.w_h_5);
            parent.addView(imageview,layoutParams);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 2 replaces the photos with the selector result, code 3 removes the deletions made
        // in the preview, and code 4 takes the chosen plan. Each acts only on RESULT_OK.
        switch (requestCode) {
            case 2:
                if (resultCode == RESULT_OK) {
                    // The returned list replaces imageList rather than adding to it.
                    imageList = data.getStringArrayListExtra("select_result");
                    loadSelectImgLayout(dangerSource_report_file_layout);
                }
                break;
            case 3:
                if(resultCode == RESULT_OK){
                    ArrayList<String> delList = data.getStringArrayListExtra("delList");
                    // removeAll drops every occurrence of each returned path.
                    imageList.removeAll(delList);
                    loadSelectImgLayout(dangerSource_report_file_layout);
                }
            case 4:
                // Both yaId and yaName must be non-empty for the plan field and selYaId to change.
                if(resultCode == RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("yaId")) && !TextUtils.isEmpty(data.getStringExtra("yaName"))){
                    dangerSource_report_control_dyyamc_et.setText(data.getStringExtra("yaName"));
                    selYaId = data.getStringExtra("yaId");
                }
                break;
            default:
                break;
        }
    }

    private void hideSoftInput(){
        // Uses the window's decor view token, so the keyboard closes whichever field holds focus;
        // if the decor view does not exist yet, nothing happens.
        View focusView = getWindow().peekDecorView();
        if(focusView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }
}
