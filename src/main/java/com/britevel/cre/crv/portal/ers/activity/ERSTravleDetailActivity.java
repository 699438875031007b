/*
 * Displays one travel expense claim from the ERS service, opens or downloads its attachments and,
 * when launched for approval, submits an agree or reject decision. initValue reads sheetId,
 * sheetCode and isExamine from the launching Intent and starts getDetailData. A successful
 * response flows into showDetailData, which fills the fields, builds one pager page and one
 * indicator dot per expense item, appends the handling history and only then calls getFileData.
 * Every request appends the token stored under "ers_token", and a "0002" response code removes
 * that stored token. The five collapsible sections share onClick, and each section's open state is
 * kept in its own boolean flag.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.net.douwnload.FujianDownloadTask;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.adapter.TravleDetailCostViewPagerAdapter;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.ers.util.ERSPageViewContentEnum;
import com.britevel.cre.crv.portal.ers.view.ChildViewPager;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 差旅报账单详情页面
 */
public class ERSTravleDetailActivity extends ERSBaseActivity implements View.OnClickListener{

    /**
     * onClick swaps each of the five icons below between ers_detail_up_ic, while its section is
     * open, and ers_detail_down_ic, while it is closed.
     */
    private ImageButton ers_detail_jibenxinxi_ic;                                   //报账单基本信息image按钮
    private ImageButton ers_detail_baozhangxinxi_ic;                                //报账信息image按钮
    private ImageButton ers_detail_dianzidanchulilishi_ic;                          //电子单处理历史image按钮
    private ImageButton ers_detail_shiwudanchulilishi_ic;                           //实物单处理历史image按钮
    private ImageButton ers_detail_file_ic;                                         //附件image按钮
    private LinearLayout ers_detail_jibenxinxi_layout;                              //报账单基本信息layout
    private LinearLayout ers_detail_baozhangxinxi_layout;                           //报账信息layout
    /**
     * Filled in showDetailData with one dot per expense page. Child i must stay aligned with pager
     * page i, because onPageSelected recolours children by page position.
     */
    private LinearLayout ers_travle_detail_bzxx_point_layout;                       //报账信息点layout
    private LinearLayout ers_detail_dzdls_layout;                                   //电子单处理历史layout
    private LinearLayout ers_detail_shiwudanchulilishi_layout;                      //实物单处理历史layout
    private LinearLayout ers_detail_file_layout;                                    //附件layout
    /**
     * Holds the reject and agree buttons. initValue shows it only when the Intent flag isExamine
     * is true.
     */
    private LinearLayout ers_travle_detail_bottom_layout;
    private RelativeLayout ers_travle_detail_content_layout;                        //内容layout
    private ChildViewPager ers_travle_detail_bzxx_vp;                               //报账信息点vp
    /**
     * builder, submitView and submitDialog are rebuilt on every showMessageDialog call.
     * submitDialog is assigned only once the dialog is shown, and the dialog's buttons read it,
     * which works because they can only be tapped after that point.
     */
    private AlertDialog.Builder builder;
    /**
     * Refresh button on errorPage. Its listener returns to the loading state and repeats the
     * detail request.
     */
    private ImageButton html_error_refresh;
    /**
     * errorPage is toggled only by changeViewContent; submitView is the inflated body of the
     * current approval dialog.
     */
    private View errorPage,submitView;
    private AlertDialog submitDialog;
    /**
     * These flags hold the open state of each collapsible section as onClick sees it. Basic info
     * starts as open and the rest as closed, so the first tap on the basic-info header hides it,
     * while the first tap on any other header shows it.
     */
    private boolean baseInfoIsShow = true;
    private boolean bzInfoIsShow = false;
    private boolean dzHistoryIsShow = false;
    private boolean swHistoryIsShow = false;
    private boolean fileIsShow = false;
    /**
     * Both come from Intent extras in initValue. sheetId is sent with every request and displayed
     * as the claim number, while sheetCode is only compared with "5" to decide whether each
     * expense page shows the applied-for rows.
     */
    private String sheetId,sheetCode;
    /**
     * Index of the page whose dot currently uses guide_img_point. onPageSelected resets that dot
     * before marking the new one, so this value must always equal the selected page.
     */
    private int viewPagerIndex = 0;
    /**
     * Read once in initValue; it decides whether the bottom approval bar is visible for the life
     * of the page.
     */
    private boolean isExamine;
    private ImageView loadingView;
    /**
     * True while the agree tick in the approval dialog is selected. It lets submit proceed without
     * typed text and makes the submitted advice the fixed text "同意". showMessageDialog resets it
     * to false every time the dialog opens.
     */
    private boolean dialogAgreeChoose;

    /**
     * Looks up every view first and calls initValue last, because initValue sets the bottom bar's
     * visibility and changeViewContent touches loadingView, errorPage and the content layout.
     * Those fields would still be null if initValue ran earlier.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.ers_travle_detail_activity_layout);
        initTitleBar();
        loadingView = (ImageView) $(R.id.ers_todo_loading);
        errorPage = $(R.id.ers_todo_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry path: the spinner is shown again, and on success the whole detail request
                // runs showDetailData once more.
                changeViewContent(ERSPageViewContentEnum.LOADING);
                getDetailData();
            }
        });

        ers_travle_detail_content_layout = (RelativeLayout) $(R.id.ers_travle_detail_content_layout);
        ers_travle_detail_bottom_layout = (LinearLayout) $(R.id.ers_travle_detail_bottom_layout);
        ers_detail_jibenxinxi_layout = (LinearLayout) $(R.id.ers_detail_jibenxinxi_layout);
        ers_detail_baozhangxinxi_layout = (LinearLayout) $(R.id.ers_detail_baozhangxinxi_layout);
        ers_detail_dzdls_layout = (LinearLayout) $(R.id.ers_detail_dzdls_layout);
        ers_detail_shiwudanchulilishi_layout = (LinearLayout) $(R.id.ers_detail_shiwudanchulilishi_layout);
        ers_detail_file_layout = (LinearLayout) $(R.id.ers_detail_file_layout);


        ers_detail_jibenxinxi_ic = (ImageButton) $(R.id.ers_detail_jibenxinxi_ic);
        ers_detail_baozhangxinxi_ic = (ImageButton) $(R.id.ers_detail_baozhangxinxi_ic);
        ers_detail_dianzidanchulilishi_ic = (ImageButton) $(R.id.ers_detail_dianzidanchulilishi_ic);
        ers_detail_shiwudanchulilishi_ic = (ImageButton) $(R.id.ers_detail_shiwudanchulilishi_ic);
        ers_detail_file_ic = (ImageButton) $(R.id.ers_detail_file_ic);

        ers_detail_jibenxinxi_ic.setOnClickListener(this);
        ers_detail_baozhangxinxi_ic.setOnClickListener(this);
        ers_detail_dianzidanchulilishi_ic.setOnClickListener(this);
        ers_detail_shiwudanchulilishi_ic.setOnClickListener(this);
        ers_detail_file_ic.setOnClickListener(this);

        // Each title shares the handler with its icon, so a tap anywhere on a section header
        // toggles that section.
        $(R.id.ers_detail_jibenxinxi_title).setOnClickListener(this);
        $(R.id.ers_detail_baozhangxinxi_title).setOnClickListener(this);
        $(R.id.ers_detail_dianzidanchulilishi_title).setOnClickListener(this);
        $(R.id.ers_detail_shiwudanchulilishi_title).setOnClickListener(this);
        $(R.id.ers_detail_file_title).setOnClickListener(this);

        $(R.id.ers_detail_reject_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 0 opens the dialog in reject mode and 1 in agree mode. The same number is later
                // sent unchanged as handleResult.
                showMessageDialog(0);
            }
        });
        $(R.id.ers_detail_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(1);
            }
        });

        // Pages and dots for this pager are built in showDetailData once the detail response
        // arrives.
        ers_travle_detail_bzxx_vp = (ChildViewPager) $(R.id.ers_travle_detail_bzxx_vp);

        initValue();
    }


    private void initValue(){
        setMidTxt("差旅报账单详情");
        // If an extra is missing, getStringExtra returns null. Java string concatenation then puts
        // the text "null" into the request URLs.
        sheetId = getIntent().getStringExtra("sheetId");
        sheetCode = getIntent().getStringExtra("sheetCode");
        LogUtils.i("接收到sheetId："+sheetId);
        // Defaults to false, so a launch without the extra hides the approval buttons.
        isExamine = getIntent().getBooleanExtra("isExamine",false);
        if(isExamine){
            //待审批
            ers_travle_detail_bottom_layout.setVisibility(View.VISIBLE);
        }else{
            //待处理
            ers_travle_detail_bottom_layout.setVisibility(View.GONE);
        }
        // The spinner is shown before the request so the content layout stays hidden until a
        // response arrives.
        changeViewContent(ERSPageViewContentEnum.LOADING);
        getDetailData();
    }


    /**
     * For SUCCESS, ERROR and LOADING exactly one of spinner, error page and content layout is
     * visible. EMPTY hides all three.
     */
    private void changeViewContent(ERSPageViewContentEnum erspce){
        switch (erspce) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                ers_travle_detail_content_layout.setVisibility(View.VISIBLE);
                break;

            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                ers_travle_detail_content_layout.setVisibility(View.GONE);
                break;

            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                ers_travle_detail_content_layout.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                ers_travle_detail_content_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 获取差旅报详情数据
     */
    private void getDetailData() {
        // The progress dialog covers the detail request; both callbacks below dismiss it.
        showProgressDialog("加载中...");
        // Query values are appended as they are, without URL encoding. The token is read from
        // shared preferences at call time, so a removed token affects the next request.
        String url = Constants.GET_CLAIM_TRAVLE_URL+"?userId="+Constants.editUserName+"&sheetId="+sheetId+"&token="+SharePreferencesUtils
                .getInstance().getStringValue(getApplicationContext(),"ers_token");
        ERSNetRequest.netRequest(ERSTravleDetailActivity.this, url, new ERSNetResponseListener() {

            @Override
            public void onRequestError(String error) {
                // The error page gives the user the refresh button, which retries through the same
                // method.
                changeViewContent(ERSPageViewContentEnum.ERROR);
                disssProgressDialog();
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    // Content is shown before the response code is checked. For "0002" or any
                    // other non-"0000" code, the unfilled content layout stays visible with a
                    // toast rather than the error page. Only a response that fails to parse as
                    // JSON reaches the catch and switches to the error page.
                    changeViewContent(ERSPageViewContentEnum.SUCCESS);
                    LogUtils.i("ers接口差旅报账单详情返回结果："+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // On "0000" the nested "result" object is passed on. If it is missing,
                    // optJSONObject returns null, and showDetailData stops inside its own try
                    // after setting the claim number.
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        showDetailData(jsonObject.optJSONObject("result"));
                    }else if (TextUtils.equals("0002",jsonObject.optString("code"))){
                        // The stored token is removed, and the toast asks the user to enter ERS
                        // again.
                        SharePreferencesUtils.getInstance().remove(ERSTravleDetailActivity.this,"ers_token");
                        ToastUtils.showOnBottom("token失效，请重新进入ERS",ERSTravleDetailActivity.this);
                    }else{
                        // Any other code shows the server's "msg" text as the toast.
                        ToastUtils.showOnBottom(jsonObject.optString("msg"),ERSTravleDetailActivity.this);
                    }
                } catch (Exception e) {
                    // Exceptions thrown while filling the views are caught in showDetailData, so
                    // this catch only sees failures before that, mainly JSON parsing.
                    e.printStackTrace();
                    changeViewContent(ERSPageViewContentEnum.ERROR);
                }

            }
        });
    }


    /**
     * Reads the response as parallel JSON arrays in which index i of every array describes expense
     * item i. The length of projectName decides how many pages are built. Everything sits in one
     * try, so the first exception skips all later steps, including the attachment request.
     */
    private void showDetailData(JSONObject jsonObject){
        try {
            ((TextView)$(R.id.ers_detail_number_txt)).setText(sheetId);
            ((TextView)$(R.id.ers_detail_create_name_txt)).setText(jsonObject.optString("makeName"));
            ((TextView)$(R.id.ers_detail_create_number_txt)).setText(jsonObject.optString("makeId"));
            ((TextView)$(R.id.ers_detail_apply_name_txt)).setText(jsonObject.optString("applyName"));
            ((TextView)$(R.id.ers_detail_apply_number_txt)).setText(jsonObject.optString("applyId"));
            ((TextView)$(R.id.ers_detail_apply_branch_txt)).setText(jsonObject.optString("applyDept"));
            ((TextView)$(R.id.ers_detail_apply_company_txt)).setText(jsonObject.optString("applyCompany"));
            ((TextView)$(R.id.ers_detail_apply_date_txt)).setText(jsonObject.optString("applyDate"));
            // optBoolean returns false when the key is missing, so an absent flag hides the three
            // actual-claimant rows exactly like an explicit false.
            if(jsonObject.optBoolean("isDaibao")){
                //是否有代报人
                ((TextView)$(R.id.ers_detail_sfdtr_txt)).setText("是");
                $(R.id.ers_detail_sjbxr_layout).setVisibility(View.VISIBLE);
                $(R.id.ers_detail_bxrbm_layout).setVisibility(View.VISIBLE);
                $(R.id.ers_detail_bxrgs_layout).setVisibility(View.VISIBLE);
                ((TextView)$(R.id.ers_detail_sjbxr_txt)).setText(jsonObject.optString("sjApplyName"));
                ((TextView)$(R.id.ers_detail_bxrbm_txt)).setText(jsonObject.optString("sjApplyDeptName"));
                ((TextView)$(R.id.ers_detail_bxrgs_txt)).setText(jsonObject.optString("sjApplyCompany"));
            }else {
                //是否有代报人
                ((TextView)$(R.id.ers_detail_sfdtr_txt)).setText("否");
                $(R.id.ers_detail_sjbxr_layout).setVisibility(View.GONE);
                $(R.id.ers_detail_bxrbm_layout).setVisibility(View.GONE);
                $(R.id.ers_detail_bxrgs_layout).setVisibility(View.GONE);
            }
            // Same pattern for a changed payee: the actual-payee row is filled and shown only when
            // the flag is true.
            if(jsonObject.optBoolean("isChangePayer")){
                //是否变更收款人
                ((TextView)$(R.id.ers_detail_sfbgskr_txt)).setText("是");
                $(R.id.ers_detail_sjskr_layout).setVisibility(View.VISIBLE);
                ((TextView)$(R.id.ers_detail_sjskr_txt)).setText(jsonObject.optString("sjChangePayer"));
            }else {
                //是否变更收款人
                ((TextView)$(R.id.ers_detail_sfbgskr_txt)).setText("否");
                $(R.id.ers_detail_sjskr_layout).setVisibility(View.GONE);
            }
            ((TextView)$(R.id.ers_detail_gsgs_txt)).setText(jsonObject.optString("companyName"));
            ((TextView)$(R.id.ers_detail_ywlb_txt)).setText(jsonObject.optString("categoryName"));
            ((TextView)$(R.id.ers_detail_yggys_txt)).setText(jsonObject.optString("venderName"));
            ((TextView)$(R.id.ers_detail_money_txt)).setText(jsonObject.optString("applySum"));
            // The ps row is always hidden and its text cleared on this page, whatever the response
            // holds.
            $(R.id.ers_detail_ps_layout).setVisibility(View.GONE);
            ((TextView)$(R.id.ers_detail_ps_txt)).setText("");

            // Every array below is read by index in the page loop. optString(i) yields an empty
            // string when an array is shorter than projectName. A missing key, however, leaves the
            // array null, and the first access throws, ending the method at the catch.
            JSONArray projectNameArray = jsonObject.optJSONArray("projectName");
            jsonObject.optJSONArray("projectId");
            JSONArray fybmArray = jsonObject.optJSONArray("expDeptName");
            JSONArray cbzxArray = jsonObject.optJSONArray("costCenterName");
            JSONArray bzArray = jsonObject.optJSONArray("remark");
            JSONArray bzjeArray = jsonObject.optJSONArray("itemSumCost");
            JSONArray zpffArray = jsonObject.optJSONArray("taxAmount");

            JSONArray ccryArray = jsonObject.optJSONArray("businessUser");
            JSONArray qshbArray = jsonObject.optJSONArray("businessFromDest");
            JSONArray zshbArray = jsonObject.optJSONArray("businessToDest");
            JSONArray ccrqArray = jsonObject.optJSONArray("businessDay");
            JSONArray ccztsArray = jsonObject.optJSONArray("quarterDays");
            JSONArray sqzsfArray = jsonObject.optJSONArray("applyQuarterStandard");
            JSONArray zsfArray = jsonObject.optJSONArray("quarterAmount");
            JSONArray qsrqArray = jsonObject.optJSONArray("businessDateStart");
            JSONArray zzrqArray = jsonObject.optJSONArray("businessDateEnd");
            JSONArray qcjtxxArray = jsonObject.optJSONArray("goTransport");
            JSONArray sqbxArray = jsonObject.optJSONArray("applyGoTransport");
            JSONArray qcjjtgjArray = jsonObject.optJSONArray("goTransportTool");
            JSONArray qcjjtgjjeArray = jsonObject.optJSONArray("goTransportAmount");
            JSONArray fcjtxxArray = jsonObject.optJSONArray("backTransport");
            JSONArray sqfcbxArray = jsonObject.optJSONArray("applyBackTransport");
            JSONArray fcjjtgjArray = jsonObject.optJSONArray("backTransportTool");
            JSONArray fcjjtgjjeArray = jsonObject.optJSONArray("backTransportAmount");
            JSONArray ggjtfArray = jsonObject.optJSONArray("publicTransport");
            JSONArray dsfArray = jsonObject.optJSONArray("taxiAmount");
            JSONArray dsfsmArray = jsonObject.optJSONArray("taxiRemark");
            jsonObject.optJSONArray("rentCost");
            JSONArray cfjeArray = jsonObject.optJSONArray("mealAllowanceCost");


            // Looked up here rather than in initView. Dots are appended to it in page order, one
            // per loop iteration.
            ers_travle_detail_bzxx_point_layout = (LinearLayout)$(R.id.ers_travle_detail_bzxx_point_layout);

            // One inflated page per expense item, handed to TravleDetailCostViewPagerAdapter in
            // index order.
            List<View> views = new ArrayList<View>();
            // Iteration i builds page i and dot i. For example, a projectName array of length 3
            // gives three pages and three dots, and all other arrays are read at indexes 0 to 2.
            for(int i=0;i<projectNameArray.length();i++){
                View v = LayoutInflater.from(ERSTravleDetailActivity.this).inflate(R.layout.ers_travle_detail_cost_item_layout,null);
                ((TextView)$(v,R.id.ers_detail_xmmc_txt)).setText(projectNameArray.optString(i));//项目名称
                ((TextView)$(v,R.id.ers_detail_fybm_txt)).setText(fybmArray.optString(i));//费用部门
                ((TextView)$(v,R.id.ers_detail_cbzx_txt)).setText(cbzxArray.optString(i));//成本中心
                ((TextView)$(v,R.id.ers_detail_bzje_txt)).setText(bzjeArray.optString(i));//报账金额
                ((TextView)$(v,R.id.ers_detail_zpsj_txt)).setText(zpffArray.optString(i));//增票税金
                ((TextView)$(v,R.id.ers_detail_bz_txt)).setText(bzArray.optString(i));//备注
                ((TextView)$(v,R.id.ers_detail_ccry_txt)).setText(ccryArray.optString(i));//出差人员
                ((TextView)$(v,R.id.ers_detail_qssj_txt)).setText(qsrqArray.optString(i)+"至"+zzrqArray.optString(i));//起始日期
                ((TextView)$(v,R.id.ers_detail_ccts_txt)).setText(ccrqArray.optString(i));//出差天数
                ((TextView)$(v,R.id.ers_detail_zsts_txt)).setText(ccztsArray.optString(i));//住宿天数
                ((TextView)$(v,R.id.ers_detail_ccdq_txt)).setText(qshbArray.optString(i)+"至"+zshbArray.optString(i));//出差地区
                ((TextView)$(v,R.id.ers_detail_zsf_txt)).setText(zsfArray.optString(i));//住宿费
                ((TextView)$(v,R.id.ers_detail_qcjtxx_txt)).setText(qcjtxxArray.optString(i)+" "+qcjjtgjArray.optString(i)+" "+qcjjtgjjeArray.optString(i));//去程交通信息
                ((TextView)$(v,R.id.ers_detail_fcjtxx_txt)).setText(fcjtxxArray.optString(i)+" "+fcjjtgjArray.optString(i)+" "+fcjjtgjjeArray.optString(i));//返程交通信息
                ((TextView)$(v,R.id.ers_detail_cfje_txt)).setText(cfjeArray.optString(i));//餐费
                ((TextView)$(v,R.id.ers_detail_ggjtf_txt)).setText(ggjtfArray.optString(i));//公共交通费
                ((TextView)$(v,R.id.ers_detail_dsf_txt)).setText(dsfArray.optString(i));//打车费
                ((TextView)$(v,R.id.ers_detail_dsfsm_txt)).setText(dsfsmArray.optString(i));//打车费说明
                // Only sheetCode "5" shows the applied-for accommodation and applied outbound and
                // return transport rows. Every other code, including null, explicitly hides them
                // on each page.
                if("5".equals(sheetCode)){
                    v.findViewById(R.id.applystay_rl).setVisibility(View.VISIBLE);//申请住宿费
                    ((TextView)$(v,R.id.ers_detail_applyzsf_txt)).setText(sqzsfArray.optString(i));//住宿费
                    v.findViewById(R.id.ers_applydetail_sjbxr_layout).setVisibility(View.VISIBLE);//实际报销人
                    ((TextView)$(v,R.id.ers_applydetail_qcjtxx_txt)).setText(sqbxArray.optString(i));//去程交通信息
                    v.findViewById(R.id.ers_applydetail_bxrbm_layout).setVisibility(View.VISIBLE);//报销人部门
                    ((TextView)$(v,R.id.ers_applydetail_fcjtxx_txt)).setText(sqfcbxArray.optString(i));//返程交通信息
                }else{
                    v.findViewById(R.id.applystay_rl).setVisibility(View.GONE);//申请住宿费
                    v.findViewById(R.id.ers_applydetail_sjbxr_layout).setVisibility(View.GONE);//实际报销人
                    v.findViewById(R.id.ers_applydetail_bxrbm_layout).setVisibility(View.GONE);//报销人部门
                }
                // The page is added before its dot is created, so list position and dot position
                // always match.
                views.add(v);

                // The first dot gets guide_img_point, marking the current page, and the others get
                // guide_img_point_sel2. This matches viewPagerIndex starting at 0.
                ImageView imageView = new ImageView(ERSTravleDetailActivity.this);
                if(i==0){
                    imageView.setImageResource(R.drawable.guide_img_point);
                }else{
                    imageView.setImageResource(R.drawable.guide_img_point_sel2);
                }
                // setPadding takes pixels, so the dots are spaced by 10 px on each side regardless
                // of screen density.
                imageView.setPadding(10,0,10,0);
                ers_travle_detail_bzxx_point_layout.addView(imageView);
            }
            ers_travle_detail_bzxx_vp.setAdapter(new TravleDetailCostViewPagerAdapter(views));
            // On the first load viewPagerIndex is 0, so page 0 is selected, matching the dot
            // marked in the loop.
            ers_travle_detail_bzxx_vp.setCurrentItem(viewPagerIndex);
            // Keeps every page alive so none is rebuilt while swiping. With zero items, ViewPager
            // raises a limit below 1 to its default of 1.
            ers_travle_detail_bzxx_vp.setOffscreenPageLimit(projectNameArray.length());
            // Example with three pages: dots start as [point, sel2, sel2]. Swiping to page 1 sets
            // dot 0 to sel2 and dot 1 to point, then stores 1.
            ers_travle_detail_bzxx_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    ((ImageView)ers_travle_detail_bzxx_point_layout.getChildAt(viewPagerIndex)).setImageResource(R.drawable.guide_img_point_sel2);
                    ((ImageView)ers_travle_detail_bzxx_point_layout.getChildAt(position)).setImageResource(R.drawable.guide_img_point);
                    // This must come after both recolours, because the old index is what locates
                    // the dot to reset.
                    viewPagerIndex = position;
                }
                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }
                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            });

            // History arrays are parallel by index like the expense arrays; the name array decides
            // how many rows are added.
            JSONArray eSheetHandleNameArray = jsonObject.optJSONArray("eSheetHandleName");
            JSONArray eSheetHandleResultArray = jsonObject.optJSONArray("eSheetHandleResult");
            JSONArray eSheetHandleAdviceArray = jsonObject.optJSONArray("eSheetHandleAdvice");
            JSONArray eSheetHandleNodeArray = jsonObject.optJSONArray("eSheetHandleNode");
            JSONArray eSheetHandleDateArray = jsonObject.optJSONArray("eSheetHandleDate");

            // The null check means a claim without history adds no rows. Unlike optString above,
            // getString throws when a partner array is shorter or missing. That jumps to the catch
            // and skips getFileData, so no attachments are listed.
            for(int i=0;eSheetHandleNameArray != null && i<eSheetHandleNameArray.length();i++){
                View v = LayoutInflater.from(ERSTravleDetailActivity.this).inflate(R.layout.ers_detail_dz_history_item_layout,null);

                ((TextView)$(v,R.id.ers_detail_dz_history_item_name)).setText(eSheetHandleNameArray.getString(i));             //单据名称
                ((TextView)$(v,R.id.ers_detail_dz_history_item_info_result_txt)).setText(eSheetHandleResultArray.getString(i)); //处理结果
                ((TextView)$(v,R.id.ers_detail_dz_history_item_info_suggestion_txt)).setText(eSheetHandleAdviceArray.getString(i));//处理意见
                ((TextView)$(v,R.id.ers_detail_dz_history_item_info_examine_person_txt)).setText(eSheetHandleNodeArray.getString(i));//审批人
                ((TextView)$(v,R.id.ers_detail_dz_history_item_info_date_txt)).setText(eSheetHandleDateArray.getString(i));//日期
                // Each history row spans the full width, with a top margin taken from
                // R.dimen.one_dp separating it from the row above.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                ers_detail_dzdls_layout.addView(v,layoutParams);
            }

            //获取附件
            getFileData();
        } catch (Exception e) {
            // After an exception the views stay partly filled, the content layout stays visible,
            // and the attachment request is not made.
            e.printStackTrace();
        }
    }

    /**
     * 获取差旅报附件
     */
    private void getFileData(){
        // Runs only after the detail has been rendered. It shows no progress dialog of its own,
        // yet both callbacks still call disssProgressDialog.
        String url = Constants.GET_CLAIM_FILE_URL+"?userId="+Constants.editUserName+"&sheetId="+sheetId+"&token="+SharePreferencesUtils
                .getInstance().getStringValue(getApplicationContext(),"ers_token");
        ERSNetRequest.netRequest(ERSTravleDetailActivity.this, url, new ERSNetResponseListener() {

            @Override
            public void onRequestError(String error) {
                // On failure the attachment section simply stays without rows. The page is not
                // switched to the error state, because the detail content is already shown.
                disssProgressDialog();
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    LogUtils.i("ers接口员工差旅单附件返回结果："+result);
                    JSONObject jsonObject = new JSONObject(result);
                    // The response codes are handled the same way as in getDetailData: "0000"
                    // renders, "0002" drops the token, and anything else shows "msg".
                    if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                        showFileView(jsonObject.optJSONObject("result"));
                    }else if (TextUtils.equals("0002",jsonObject.optString("code"))){
                        SharePreferencesUtils.getInstance().remove(ERSTravleDetailActivity.this,"ers_token");
                        ToastUtils.showOnBottom("token失效，请重新进入ERS",ERSTravleDetailActivity.this);
                    }else{
                        ToastUtils.showOnBottom(jsonObject.optString("msg"),ERSTravleDetailActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Builds one tappable row per attachment from three parallel arrays: fileType chooses the icon
     * and viewer, fileName is both the label and the local file name, and fileInfo holds the
     * download URL. A tap opens an existing local copy, or otherwise asks for storage permission
     * and downloads.
     */
    private void showFileView(JSONObject json){
        try {
            JSONArray fileTypeArray = json.optJSONArray("fileType");
            final JSONArray fileNameArray = json.optJSONArray("fileName");
            final JSONArray fileInfoArray = json.optJSONArray("fileInfo");
            // A missing or empty fileName array adds no rows. The fileType array is only read
            // inside this guard.
            if(fileNameArray!=null && fileNameArray.length()>0){
                for(int i=0;i<fileNameArray.length();i++){
                    // A final copy of i is needed because the anonymous click listener can only
                    // capture final or effectively final locals, and i changes on each iteration.
                    final int j = i;
                    View v = View.inflate(ERSTravleDetailActivity.this, R.layout.ers_detail_file_item_layout,null);
                    // fileType is read once while the row is built. If the array is shorter or
                    // missing, getString throws and no further rows are added.
                    final String fileType = fileTypeArray.getString(i);
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                //本地存储地址
                                File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/download/crv/ers/");
                                // Converting the File to a string drops the trailing slash, so "/"
                                // is inserted between directory and name.
                                String filePath = dir+"/"+fileNameArray.getString(j);
                                File f = new File(filePath);
                                // If the name resolves outside dir, the tap does nothing. For
                                // example, "../x.txt" resolves to the parent crv folder, so its
                                // canonical path does not start with
                                // "<external>/download/crv/ers/".
                                if(!isInsideDir(dir, f)){
                                    return;
                                }
                                // An existing copy opens straight away, without any permission
                                // request or download.
                                if(f.exists()){


                                    // Types "2" to "6" open in FilePreviewActivity and "1" in
                                    // FujianDetailActivity. Any other type shows the
                                    // unsupported-format toast and returns before an Intent is
                                    // built.
                                    Class activity;
                                    if(TextUtils.equals("4",fileType)){//word
                                        activity = FilePreviewActivity.class;
                                    }else if(TextUtils.equals("5",fileType)){//excel
                                        activity = FilePreviewActivity.class;

                                    }
                                    else if(TextUtils.equals("3",fileType)){//pdf
                                        activity = FilePreviewActivity.class;

                                    }
                                    else if(TextUtils.equals("6",fileType)){//ppt
                                        activity = FilePreviewActivity.class;

                                    }else if(TextUtils.equals("2",fileType)){//txt
                                        activity = FilePreviewActivity.class;

                                    }else if(TextUtils.equals("1",fileType)){
                                        activity = FujianDetailActivity.class;

                                    }else{
                                        Toast.makeText(ERSTravleDetailActivity.this,"格式不支持，请到PC端查看",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Both viewers receive the absolute local path under "FILE"
                                    // and the display name under "fileName".
                                    Intent intent = new Intent(ERSTravleDetailActivity.this,activity);
                                    intent.putExtra("FILE",filePath);
                                    intent.putExtra("fileName",fileNameArray.getString(j));
                                    startActivity(intent);
                                }else{
                                    // Only types "1" to "6" can be downloaded. Any other type gets
                                    // the unsupported-format toast both here and in the branch above,
                                    // whether or not a file by that name already exists.
                                    if(TextUtils.equals("1",fileType) ||
                                            TextUtils.equals("2",fileType) ||
                                            TextUtils.equals("3",fileType) ||
                                            TextUtils.equals("4",fileType) ||
                                            TextUtils.equals("5",fileType) ||
                                            TextUtils.equals("6",fileType)){
                                        // The permission is requested on every tap that needs a
                                        // download. requestEach emits one Permission per requested
                                        // name, here exactly one.
                                        new RxPermissions(ERSTravleDetailActivity.this).requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .subscribe(new Consumer<Permission>() {
                                                    @Override
                                                    public void accept(Permission permission) throws Exception {
                                                        if (permission.granted) { // 用户已经同意该权限
                                                            try {
                                                                FujianDownloadTask fujianDownloadTask = new FujianDownloadTask(ERSTravleDetailActivity.this);
                                                                // fileInfo is read at tap time by the same index j,
                                                                // so it must line up with fileName.
                                                                String fileUrl = fileInfoArray.getString(j);
                                                                String regex = "ReimbursePlatform/webservice/";
                                                                fileUrl = fileUrl.replace(fileUrl.substring(0, fileUrl.lastIndexOf(regex) + regex.length()), Constants.BASE_URL);
                                                                // The task receives the rewritten URL and the file
                                                                // name. This handler opens a file only when it
                                                                // already exists at tap time, so a downloaded
                                                                // attachment is opened by a later tap.
                                                                fujianDownloadTask.execute(fileUrl,fileNameArray.getString(j));
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                                // Any failure while preparing the download, such as
                                                                // a missing fileInfo entry or a URL shorter than 28
                                                                // characters, shows the "附件下载失败" toast.
                                                                ToastUtils.showOnBottom("附件下载失败", ERSTravleDetailActivity.this);
                                                            }
                                                        }else{
                                                            // When the permission is denied, the toast explains
                                                            // that attachments cannot be viewed without it.
                                                            ToastUtils.showOnBetween("权限禁用后不能查看附件",ERSTravleDetailActivity.this);
                                                        }
                                                    }
                                                });
                                    }else{
                                        Toast.makeText(ERSTravleDetailActivity.this,"格式不支持，请到PC端查看",Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Types "2" to "6" each get their own drawable. Type "1" and any unknown type
                    // share R.drawable.other.
                    ImageView imageView = (ImageView) v.findViewById(R.id.ers_detail_file_item_img);

                    if(TextUtils.equals("4",fileType)){//word
                        imageView.setBackgroundResource(R.drawable.word_01);
                    }else if(TextUtils.equals("5",fileType)){//excel
                        imageView.setBackgroundResource(R.drawable.excel_02);
                    }
                    else if(TextUtils.equals("6",fileType)){//ppt
                        imageView.setBackgroundResource(R.drawable.ppt_03);
                    }
                    else if(TextUtils.equals("3",fileType)){//pdf
                        imageView.setBackgroundResource(R.drawable.pdf_05);
                    }
                    else if(TextUtils.equals("2",fileType)){//txt
                        imageView.setBackgroundResource(R.drawable.txt_06);
                    }else{
                        imageView.setBackgroundResource(R.drawable.other);
                    }
                    ((TextView)v.findViewById(R.id.ers_detail_file_item_name)).setText(fileNameArray.getString(i));
                    // Attachment rows are full width, with the same one_dp top margin used for the
                    // history rows.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                    ers_detail_file_layout.addView(v,layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Appending the separator keeps sibling folders out. A path in "ers2" does not start with
     * "ers/", although it does start with "ers". Canonical paths resolve "..", "." and symbolic
     * links before the comparison. Both calls can throw IOException, which the click handler
     * catches, so the tap then does nothing.
     */
    private static boolean isInsideDir(File dir, File f) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return f.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds and shows the approval dialog. agreeOrReject is 0 for reject, which requires typed
     * advice, or 1 for agree, where either typed advice or the agree tick enables submit. Submit
     * closes the dialog and hands the result and advice to agreeOrRejectExe.
     */
    private void showMessageDialog(final int agreeOrReject){
        //每次打开对话框时重置“同意”选中状态
        dialogAgreeChoose = false;
        // A new builder and view are created on each call, so no text or tick state carries over
        // from a previous opening.
        builder = new AlertDialog.Builder(ERSTravleDetailActivity.this);
        submitView = View.inflate(this, R.layout.ers_submit_dialog, null);
        builder.setView(submitView);

        final Button ok_btn = (Button)submitView.findViewById(R.id.submit_bt);
        final EditText et = (EditText)submitView.findViewById(R.id.attitude);

        // The watcher is attached before the initial setText calls below, so those calls already
        // run it and set the submit button's first state.
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In agree mode a selected tick keeps submit enabled regardless of text. Without
                // the tick, submit is enabled only when the trimmed text is not empty, so "  "
                // counts as empty.
                if(agreeOrReject == 1){//同意
                    if(dialogAgreeChoose){//选中
                        ok_btn.setEnabled(true);
                        ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
                    }else{
                        if(s.toString().trim().length()>0){
                            ok_btn.setEnabled(true);
                            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
                        }else{
                            ok_btn.setEnabled(false);
                            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
                        }
                    }
                }else{
                    // In reject mode only non-blank typed advice enables submit.
                    if(s.toString().trim().length()>0){
                        ok_btn.setEnabled(true);
                        ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
                    }else{
                        ok_btn.setEnabled(false);
                        ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
                    }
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

        // Reject mode pre-fills "拒绝" with the cursor at the end, so it can be submitted at once.
        // Agree mode starts empty with submit disabled until text is typed or the tick is chosen.
        if(agreeOrReject==0){
            et.setText("拒绝");
            et.setSelection(et.getText().length());
            ok_btn.setEnabled(true);
            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
        }else{
            et.setText("");
            ok_btn.setEnabled(false);
            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
        }

        //确定提交事件
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same rule as the watcher is checked again here. Blank advice without the
                // tick is refused with a toast, and the dialog stays open.
                String suggestion = et.getText().toString().trim();
                if(!dialogAgreeChoose && TextUtils.isEmpty(suggestion)){
                    Toast.makeText(ERSTravleDetailActivity.this, "意见不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes before the request is sent, and it is not reopened if the
                // request fails. The user opens it again from the bottom buttons.
                submitDialog.cancel();
                //同意／拒绝接口调用
                agreeOrRejectExe(agreeOrReject,dialogAgreeChoose?"同意":suggestion);
            }
        });
        //取消事件
        submitView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.cancel();
            }
        });

        // The agree tick is shown and wired only in agree mode; in reject mode it keeps its layout
        // visibility.
        if(agreeOrReject==1){//同意
            final ImageButton ers_dialog_agree_img = (ImageButton)$(submitView,R.id.ers_dialog_agree_img);
            ers_dialog_agree_img.setVisibility(View.VISIBLE);
            ers_dialog_agree_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is flipped before setText, so the watcher that setText triggers
                    // sees the new state. Ticking sets "同意" and enables submit; unticking clears
                    // the text, and the watcher then disables submit.
                    if(dialogAgreeChoose){//选中状态
                        dialogAgreeChoose = false;
                        ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img);
                        et.setText("");
                        et.setEnabled(true);
                    }else{
                        dialogAgreeChoose = true;
                        ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img_sel);
                        et.setText("同意");
                        // While ticked, the field is disabled, so typed text cannot replace the
                        // fixed advice.
                        et.setEnabled(false);
                    }
                }
            });
        }
        // show() both displays the dialog and returns it. It is kept so the submit and cancel
        // buttons can close it.
        submitDialog = builder.show();
    }

    /**
     * Sends the approval decision as a GET request. On "0000" it closes the page, on "0002" it
     * drops the token, and on any other code it shows the server message; a failed request only
     * dismisses the progress dialog.
     */
    private void agreeOrRejectExe(int handleResult,String handleAdvice){
        try {
            showProgressDialog("审批中...");
            // The query parameters are appended in order, each followed by "&" except the last
            // token.
            StringBuffer buffer = new StringBuffer();
            buffer.append(Constants.GET_UPDATE_APPROVE_URL).append("?");
            buffer.append("handleName=").append(Constants.editUserName).append("&");
            buffer.append("sheetId=").append(sheetId).append("&");
            buffer.append("handleResult=").append(handleResult).append("&");
            // Only the advice is URL-encoded, as UTF-8, because it is free text that may contain
            // Chinese characters, spaces or "&". The other values are inserted as they are.
            buffer.append("handleAdvice=").append(URLEncoder.encode(handleAdvice,"utf-8")).append("&");
            // Submission time in milliseconds since the epoch, taken on the device when the
            // request is built.
            buffer.append("handleDate=").append(new Date().getTime()).append("&");
            buffer.append("token=").append(SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(),"ers_token"));
            ERSNetRequest.netRequest(ERSTravleDetailActivity.this, buffer.toString(), new ERSNetResponseListener() {
                @Override
                public void onRequestError(String error) {
                    // On a network error the page stays open with the bottom buttons still
                    // available, so the decision can be submitted again.
                    disssProgressDialog();
                }
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try {
                        LogUtils.i("ers费用报账单审批返回结果："+result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                            ToastUtils.showOnBottom("审批成功",ERSTravleDetailActivity.this);
                            // Finishing closes the detail page after a successful approval, so the
                            // same claim cannot be submitted twice from this screen.
                            finish();
                        }else if (TextUtils.equals("0002",jsonObject.optString("code"))){
                            // Token handling matches the two fetch methods. The page stays open
                            // after the toast.
                            SharePreferencesUtils.getInstance().remove(ERSTravleDetailActivity.this,"ers_token");
                            ToastUtils.showOnBottom("token失效，请重新进入ERS",ERSTravleDetailActivity.this);
                        }else{
                            ToastUtils.showOnBottom(jsonObject.optString("msg"),ERSTravleDetailActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

        } catch (Exception e) {
            // The catch covers the only checked exception here, UnsupportedEncodingException from
            // URLEncoder.encode, along with anything the request helper throws.
            e.printStackTrace();
        }
    }



    /**
     * Every header icon and title in initView routes here. Each pair of cases flips its flag,
     * swaps the icon and shows or hides its layout. Clicks from the dialog and attachment rows use
     * their own listeners, so the default case only covers unexpected ids.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ers_detail_jibenxinxi_ic:
            case R.id.ers_detail_jibenxinxi_title:
                //报账单基本信息展开／关闭
                if(baseInfoIsShow){
                    baseInfoIsShow = false;
                    ers_detail_jibenxinxi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                    ers_detail_jibenxinxi_layout.setVisibility(View.GONE);
                }else{
                    baseInfoIsShow = true;
                    ers_detail_jibenxinxi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                    ers_detail_jibenxinxi_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ers_detail_baozhangxinxi_ic:
            case R.id.ers_detail_baozhangxinxi_title:
                //报账信息展开／关闭
                if(bzInfoIsShow){
                    bzInfoIsShow = false;
                    ers_detail_baozhangxinxi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                    ers_detail_baozhangxinxi_layout.setVisibility(View.GONE);
                }else{
                    bzInfoIsShow = true;
                    ers_detail_baozhangxinxi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                    ers_detail_baozhangxinxi_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ers_detail_dianzidanchulilishi_ic:
            case R.id.ers_detail_dianzidanchulilishi_title:
                //电子单处理历史信息展开／关闭
                if(dzHistoryIsShow){
                    dzHistoryIsShow = false;
                    ers_detail_dianzidanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                    ers_detail_dzdls_layout.setVisibility(View.GONE);
                }else{
                    dzHistoryIsShow = true;
                    ers_detail_dianzidanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                    ers_detail_dzdls_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ers_detail_shiwudanchulilishi_ic:
            case R.id.ers_detail_shiwudanchulilishi_title:
                //实物单处理历史信息展开／关闭
                if(swHistoryIsShow){
                    swHistoryIsShow = false;
                    ers_detail_shiwudanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                    ers_detail_shiwudanchulilishi_layout.setVisibility(View.GONE);
                }else{
                    swHistoryIsShow = true;
                    ers_detail_shiwudanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                    ers_detail_shiwudanchulilishi_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ers_detail_file_ic:
            case R.id.ers_detail_file_title:
                //附件展开／关闭
                if(fileIsShow){
                    fileIsShow = false;
                    ers_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                    ers_detail_file_layout.setVisibility(View.GONE);
                }else{
                    fileIsShow = true;
                    ers_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                    ers_detail_file_layout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }
}
