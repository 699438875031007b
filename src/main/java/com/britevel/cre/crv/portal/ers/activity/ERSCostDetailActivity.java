/*
 * Shows one expense claim sheet on an Android screen and, when the screen is opened for review,
 * lets the user approve or reject it. initView binds the views and calls initValue, which reads
 * sheetId and isExamine from the launching Intent and starts getDetailData. Its success handler
 * fills the sections through showDetailData, which then calls getFileData, so the attachment list
 * is requested only after the detail fields are in place. Attachment rows open a local copy under
 * the external download folder or, when none exists, ask for storage permission and start a
 * download. The agree and reject buttons open a dialog built by showMessageDialog, whose submit
 * calls agreeOrRejectExe; onClick folds and unfolds the sections, and changeViewContent switches
 * between the loading, error and content panels.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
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
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.ers.util.ERSPageViewContentEnum;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the click listener for all five section icons and titles; the refresh, reject and agree
 * buttons use their own anonymous listeners.
 */
public class ERSCostDetailActivity extends ERSBaseActivity implements View.OnClickListener {

    /**
     * Taken from the Intent extra "sheetId". It is written into every request URL and shown as the
     * sheet number, so a missing extra puts the literal text null into the query string through
     * string concatenation.
     */
    private String sheetId;

    /**
     * These three views and the content layout are switched together by changeViewContent. The
     * refresh button on the error page is the only way to retry the detail request.
     */
    private ImageView loadingView;
    private View errorPage;
    private ImageButton html_error_refresh;

    private RelativeLayout ers_cost_detail_content_layout;
    /**
     * Holds the reject and agree buttons; it is visible only when isExamine is true.
     */
    private LinearLayout ers_cost_detail_bottom_layout;

    /**
     * Collapsible section bodies. History rows and attachment rows are added to the dzdls and file
     * layouts at run time.
     */
    private LinearLayout ers_detail_jibenxinxi_layout,ers_detail_baozhangxinxi_layout;
    private LinearLayout ers_detail_dzdls_layout,ers_detail_shiwudanchulilishi_layout;
    private LinearLayout ers_detail_file_layout;
    /**
     * Arrow icons for each section; onClick sets the up image when a section opens and the down
     * image when it closes.
     */
    private ImageButton ers_detail_jibenxinxi_ic,ers_detail_baozhangxinxi_ic;
    private ImageButton ers_detail_dianzidanchulilishi_ic,ers_detail_shiwudanchulilishi_ic;
    private ImageButton ers_detail_file_ic;

    /**
     * onClick reads only these flags, not the views' real visibility. A flag that disagrees with
     * how its section starts out would make the first tap set the visibility the section already
     * has.
     */
    private boolean baseInfoIsShow = true;
    private boolean bzInfoIsShow = false;
    private boolean dzHistoryIsShow = false;
    private boolean swHistoryIsShow = false;
    private boolean fileIsShow = false;

    /**
     * Read from the Intent extra "isExamine" with a default of false, so a screen opened without
     * it shows no approval buttons.
     */
    private boolean isExamine;

    /**
     * All three are rebuilt on every showMessageDialog call. submitDialog is assigned only by
     * builder.show() at the end, but the listeners that use it can run only after the dialog is on
     * screen.
     */
    private AlertDialog.Builder builder;
    private AlertDialog submitDialog;
    private View submitView;

    /**
     * True while the agree image in the approval dialog is selected. It is reset to false each
     * time the dialog opens, and while it is true the submit sends the fixed agree text instead of
     * the typed opinion.
     */
    private boolean dialogAgreeChoose = false;
    private int agreeOrReject = 0;

    /**
     * Every view field must be bound before initValue runs, because initValue and the request
     * callbacks write to these fields without null checks.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.ers_cost_detail_activity_layout);

        initTitleBar();

        loadingView = (ImageView) $(R.id.ers_todo_loading);
        errorPage = $(R.id.ers_todo_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the loading panel first, then repeats the detail request, which on
                // success reloads the attachments as well.
                changeViewContent(ERSPageViewContentEnum.LOADING);
                getDetailData();
            }
        });

        ers_cost_detail_content_layout = (RelativeLayout) $(R.id.ers_cost_detail_content_layout);
        ers_cost_detail_bottom_layout = (LinearLayout) $(R.id.ers_cost_detail_bottom_layout);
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

        $(R.id.ers_detail_jibenxinxi_title).setOnClickListener(this);
        $(R.id.ers_detail_baozhangxinxi_title).setOnClickListener(this);
        $(R.id.ers_detail_dianzidanchulilishi_title).setOnClickListener(this);
        $(R.id.ers_detail_shiwudanchulilishi_title).setOnClickListener(this);
        $(R.id.ers_detail_file_title).setOnClickListener(this);

        $(R.id.ers_detail_reject_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reject passes 0 and agree passes 1; agreeOrRejectExe later sends the same number
                // as handleResult.
                showMessageDialog(0);
            }
        });
        $(R.id.ers_detail_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(1);
            }
        });

        initValue();
    }

    private void initValue() {
        setMidTxt("费用报账单详情");

        // sheetId is read here, before the first request, because getDetailData and getFileData
        // build their URLs from it.
        sheetId = this.getIntent().getStringExtra("sheetId");
        LogUtils.i("接收到sheetId："+sheetId);
        isExamine = getIntent().getBooleanExtra("isExamine",false);

        // The bottom bar with the approval buttons appears only when the caller set isExamine to
        // true.
        if(isExamine){
            ers_cost_detail_bottom_layout.setVisibility(View.VISIBLE);
        }else{
            ers_cost_detail_bottom_layout.setVisibility(View.GONE);
        }

        // Showing the loading panel before the request keeps the content layout hidden until a
        // response arrives.
        changeViewContent(ERSPageViewContentEnum.LOADING);
        getDetailData();
    }

    /**
     * Builds the detail URL from userId, sheetId and the stored ers_token, appended without
     * encoding. The progress dialog opened here is closed by whichever callback runs; on success
     * getFileData's callbacks close it again.
     */
    private void getDetailData() {
        this.showProgressDialog("加载中...");

        ERSNetRequest.netRequest(ERSCostDetailActivity.this
                , Constants.GET_CLAIM_INFO_URL+"?userId="+Constants.editUserName+"&sheetId="+ sheetId+"&token="+SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(),"ers_token")
                , new ERSNetResponseListener() {
                    @Override
                    public void onRequestError(String e) {
                        // A network failure switches to the error page, from which the refresh
                        // button repeats this method.
                        changeViewContent(ERSPageViewContentEnum.ERROR);
                        disssProgressDialog();
                    }

                    @Override
                    public void onRequestSuccess(String data) {
                        try {
                            disssProgressDialog();
                            // The content panel is made visible before the code is checked, so a
                            // token or server-message reply leaves the unfilled sections on screen
                            // behind the toast.
                            changeViewContent(ERSPageViewContentEnum.SUCCESS);

                            LogUtils.i("ers接口费用报账单详情返回结果："+data);

                            JSONObject jsonObject = new JSONObject(data);
                            // Only code 0000 passes the result object on to showDetailData.
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                showDetailData(result);
                            }else if(TextUtils.equals("0002", jsonObject.optString("code"))){
                                // On code 0002 the stored ers_token entry is removed and nothing
                                // is drawn; the toast asks the user to enter the module again.
                                SharePreferencesUtils.getInstance().remove(ERSCostDetailActivity.this,"ers_token");
                                ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSCostDetailActivity.this);
                            }else{
                                ToastUtils.showOnBottom(jsonObject.optString("msg"), ERSCostDetailActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            changeViewContent(ERSPageViewContentEnum.ERROR);
                        }
                    }
                });
    }

    /**
     * Fills every section from the result object. optString gives an empty string for a missing
     * key, so absent fields show blank. Any exception stops filling at that point and also skips
     * the attachment request, because getFileData is the last step inside the try.
     */
    private void showDetailData(JSONObject jsonObject){
        try{
            //基本信息
            ((TextView)$(R.id.ers_detail_number_txt)).setText(sheetId);
            ((TextView)$(R.id.ers_detail_create_name_txt)).setText(jsonObject.optString("makeName"));
            ((TextView)$(R.id.ers_detail_create_number_txt)).setText(jsonObject.optString("makeId"));
            ((TextView)$(R.id.ers_detail_apply_name_txt)).setText(jsonObject.optString("applyName"));
            ((TextView)$(R.id.ers_detail_apply_number_txt)).setText(jsonObject.optString("applyId"));
            ((TextView)$(R.id.ers_detail_apply_branch_txt)).setText(jsonObject.optString("applyDept"));
            ((TextView)$(R.id.ers_detail_apply_company_txt)).setText(jsonObject.optString("applyCompany"));
            ((TextView)$(R.id.ers_detail_apply_date_txt)).setText(jsonObject.optString("applyDate"));

            // optBoolean returns false for a missing key, which hides the three rows for the
            // actual claimant.
            boolean isDaibao = jsonObject.optBoolean("isDaibao");
            if(isDaibao){
                ((TextView)$(R.id.ers_detail_sfdtr_txt)).setText("是");
                $(R.id.ers_detail_sjbxr_layout).setVisibility(View.VISIBLE);
                $(R.id.ers_detail_bxrbm_layout).setVisibility(View.VISIBLE);
                $(R.id.ers_detail_bxrgs_layout).setVisibility(View.VISIBLE);

                ((TextView)$(R.id.ers_detail_sjbxr_txt)).setText(jsonObject.optString("sjApplyName"));
                ((TextView)$(R.id.ers_detail_bxrbm_txt)).setText(jsonObject.optString("sjApplyDeptName"));
                ((TextView)$(R.id.ers_detail_bxrgs_txt)).setText(jsonObject.optString("sjApplyCompany"));
            }else{
                ((TextView)$(R.id.ers_detail_sfdtr_txt)).setText("否");
                $(R.id.ers_detail_sjbxr_layout).setVisibility(View.GONE);
                $(R.id.ers_detail_bxrbm_layout).setVisibility(View.GONE);
                $(R.id.ers_detail_bxrgs_layout).setVisibility(View.GONE);
            }

            // A missing isChangePayer key also reads as false and hides the actual-payee row.
            boolean isChangePayer = jsonObject.optBoolean("isChangePayer");
            if(isChangePayer){
                ((TextView)$(R.id.ers_detail_sfbgskr_txt)).setText("是");
                $(R.id.ers_detail_sjskr_layout).setVisibility(View.VISIBLE);
                ((TextView)$(R.id.ers_detail_sjskr_txt)).setText(jsonObject.optString("sjChangePayer"));
            }else{
                ((TextView)$(R.id.ers_detail_sfbgskr_txt)).setText("否");
                $(R.id.ers_detail_sjskr_layout).setVisibility(View.GONE);
            }

            ((TextView)$(R.id.ers_detail_gsgs_txt)).setText(jsonObject.optString("companyName"));
            ((TextView)$(R.id.ers_detail_ywlb_txt)).setText(jsonObject.optString("categoryName"));
            ((TextView)$(R.id.ers_detail_yggys_txt)).setText(jsonObject.optString("venderName"));
            ((TextView)$(R.id.ers_detail_money_txt)).setText(jsonObject.optString("applySum"));
            ((TextView)$(R.id.ers_detail_ps_txt)).setText(jsonObject.optString("remark"));

            //报账信息
            ((TextView)$(R.id.ers_detail_bzxx_project_name_txt)).setText(jsonObject.optString("projectName"));
            ((TextView)$(R.id.ers_detail_bzxx_project_id_txt)).setText(jsonObject.optString("projectId"));
            ((TextView)$(R.id.ers_detail_bzxx_fydl_txt)).setText(jsonObject.optString("costTypeMain"));
            //费用种类
            JSONArray costTypeSub = jsonObject.optJSONArray("costTypeSub");
            //费用种类金额
            JSONArray costSub = jsonObject.optJSONArray("costSub");
            StringBuffer feiyongStr = new StringBuffer();
            // costTypeSub and costSub are parallel arrays: each line reads "type,amount元". For
            // example, ["A","B"] with [12,3] gives "A,12元" and "B,3元" on two lines. A missing
            // type array leaves the text empty, and a missing amount array leaves the amounts out.
            for(int i=0;costTypeSub != null && i<costTypeSub.length();i++){
                // The newline goes before every entry except the first, so the text has no
                // trailing line break.
                if(i != 0){
                    feiyongStr.append("\n");
                }
                // If costSub is shorter than costTypeSub, get(i) throws and the outer catch ends
                // the method. The later fields and the attachment request are then skipped.
                feiyongStr.append(costTypeSub.get(i)).append(",").append(costSub == null ? "" : costSub.get(i)).append("元");
            }
            ((TextView)$(R.id.ers_detail_bzxx_fyxl_je_txt)).setText(feiyongStr.toString());

            // The explicit default makes an absent shareCost key show the "no" text.
            boolean isFutou = jsonObject.optBoolean("shareCost",false);
            if(isFutou){
                ((TextView)$(R.id.ers_detail_bzxx_ftfy_txt)).setText("是");
            }else{
                ((TextView)$(R.id.ers_detail_bzxx_ftfy_txt)).setText("否");
            }

            ((TextView)$(R.id.ers_detail_bzxx_cdbm_txt)).setText(jsonObject.optString("costPayDept"));
            ((TextView)$(R.id.ers_detail_bzxx_bxzy_txt)).setText(jsonObject.optString("costReason"));
            ((TextView)$(R.id.ers_detail_bzxx_sqjk_txt)).setText(jsonObject.optString("loanReason"));

            //核销金额
            JSONArray sumArr = jsonObject.optJSONArray("verifySum");
            // Each pass writes to the same TextView, so only the last element stays visible. For
            // [100, 250.5] it shows 250.5, and a whole number passed through getDouble prints with
            // .0, for example 100.0.
            for(int i=0;sumArr != null && i<sumArr.length();i++){
                ((TextView)$(R.id.ers_detail_bzxx_hxje_txt)).setText(""+sumArr.getDouble(i));
            }
            //核销日期
            JSONArray timeArr = jsonObject.optJSONArray("verifyData");
            // As with the amounts, each pass overwrites the same field, so the last date in the
            // array is the one shown.
            for(int i=0;timeArr != null && i<timeArr.length();i++){
                ((TextView)$(R.id.ers_detail_bzxx_hxrq_txt)).setText(""+timeArr.getString(i));
            }

            //电子单处理历史
            JSONArray nameAry = jsonObject.optJSONArray("eSheetHandleName");
            // The five eSheetHandle arrays are read by the same index. Only nameAry sets how many
            // rows are built; a missing companion array gives blank cells, while a shorter one
            // throws out of the loop.
            JSONArray resultAry = jsonObject.optJSONArray("eSheetHandleResult");
            JSONArray adviceAry = jsonObject.optJSONArray("eSheetHandleAdvice");
            JSONArray nodeAry = jsonObject.optJSONArray("eSheetHandleNode");
            JSONArray dateAry = jsonObject.optJSONArray("eSheetHandleDate");
            for(int i=0;nameAry != null && i<nameAry.length();i++){
                // Inflating with a null parent drops the item root's layout parameters, which is
                // why explicit MATCH_PARENT and WRAP_CONTENT parameters are supplied when the row
                // is added.
                View dzHistoryView = LayoutInflater.from(ERSCostDetailActivity.this).inflate(R.layout.ers_detail_dz_history_item_layout,null);
                ((TextView)$(dzHistoryView,R.id.ers_detail_dz_history_item_name)).setText(nameAry.getString(i));
                ((TextView)$(dzHistoryView,R.id.ers_detail_dz_history_item_info_result_txt)).setText(resultAry == null ? "" : resultAry.getString(i));
                ((TextView)$(dzHistoryView,R.id.ers_detail_dz_history_item_info_suggestion_txt)).setText(adviceAry == null ? "" : adviceAry.getString(i));
                ((TextView)$(dzHistoryView,R.id.ers_detail_dz_history_item_info_examine_person_txt)).setText(nodeAry == null ? "" : nodeAry.getString(i));
                ((TextView)$(dzHistoryView,R.id.ers_detail_dz_history_item_info_date_txt)).setText(dateAry == null ? "" : dateAry.getString(i));

                LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // getDimension returns pixels and the cast truncates, so on a screen of density
                // 2.75 the 2.75px value becomes a 2px gap between rows.
                linparams.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                // Rows are appended without clearing the container first, so each successful
                // detail load adds another full set.
                ers_detail_dzdls_layout.addView(dzHistoryView,linparams);
            }

            // Chained here so that the attachment request starts only after the detail fields have
            // been filled without an exception.
            getFileData();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the same userId, sheetId and token as the detail request, this time to the attachment
     * URL. Neither callback changes the page state, so an attachment failure leaves the details
     * visible with an empty attachment section.
     */
    private void getFileData() {
        ERSNetRequest.netRequest(ERSCostDetailActivity.this
                , Constants.GET_CLAIM_FILE_URL+"?userId="+Constants.editUserName+"&sheetId="+ sheetId+"&token="+SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(),"ers_token")
                , new ERSNetResponseListener() {
                    @Override
                    public void onRequestError(String e) {
                        disssProgressDialog();
                    }

                    @Override
                    public void onRequestSuccess(String data) {
                        disssProgressDialog();

                        try {
                            LogUtils.i("ers接口员工借款单附件返回结果："+data);

                            JSONObject jsonObject = new JSONObject(data);
                            if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                JSONObject result = jsonObject.optJSONObject("result");
                                showFileView(result);
                            }else if(TextUtils.equals("0002", jsonObject.optString("code"))){
                                SharePreferencesUtils.getInstance().remove(ERSCostDetailActivity.this,"ers_token");
                                ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSCostDetailActivity.this);
                            }else{
                                ToastUtils.showOnBottom(jsonObject.optString("msg"), ERSCostDetailActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Reads the parallel arrays fileName, fileType and fileInfo by index and adds one clickable
     * row per name. fileName sets the count; a missing fileType throws on the first getString, and
     * the catch then leaves no rows.
     */
    private void showFileView(JSONObject jsonObject){
        try{
            final JSONArray fileType = jsonObject.optJSONArray("fileType");

            final JSONArray fileName = jsonObject.optJSONArray("fileName");
            final JSONArray fileInfo = jsonObject.optJSONArray("fileInfo");

            if(fileName != null && fileName.length()>0){
                for(int i=0;i<fileName.length();i++){
                    View fileView = View.inflate(this,R.layout.ers_detail_file_item_layout,null);
                    // Copies the loop index into a final local so the click listener, which runs
                    // later, reads the entries for this row.
                    final int j = i;
                    final String tempFileType = fileType.getString(i);
                    fileView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Class<?> cls = null;

                            try{
                                // Attachments sit directly under download/crv/ers on the external
                                // storage root, each named by the file name the server supplied.
                                String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/ers/";
                                String filePath = fileDir + fileName.getString(j);

                                File file = new File(filePath);
                                // A name such as ../x resolves outside that folder, so the click
                                // returns without downloading or opening anything.
                                if(!isInsideFolder(new File(fileDir), file)){
                                    return;
                                }
                                // A missing local file leads to a download for type codes 1
                                // through 6. This listener only starts the download and does not
                                // open the file itself.
                                if(!file.exists()){
                                    if(TextUtils.equals("1",tempFileType) || TextUtils.equals("2",tempFileType) || TextUtils.equals("3",tempFileType)
                                            || TextUtils.equals("4",tempFileType) || TextUtils.equals("5",tempFileType)|| TextUtils.equals("6",tempFileType)){
                                        //去下载
                                        RxPermissions rxPermissions = new RxPermissions(ERSCostDetailActivity.this);
                                        // requestEach emits one Permission for the single
                                        // permission requested, so accept runs once per tap; if
                                        // the permission is already granted, no prompt is shown.
                                        rxPermissions
                                                .requestEach(
                                                        "android.permission.WRITE_EXTERNAL_STORAGE")
                                                .subscribe(new Consumer<Permission>() {
                                                    @Override
                                                    public void accept(Permission permission) throws Exception {
                                                        if (permission.granted) {
                                                            try{
                                                                FujianDownloadTask fdt = new FujianDownloadTask(ERSCostDetailActivity.this);
                                                                String wjlj = fileInfo.getString(j);
                                                                // 29 is the length of the marker
                                                                // "ReimbursePlatform/webservice/", so bianli is
                                                                // everything up to and including it. For
                                                                // "prefix/ReimbursePlatform/webservice/get?id=7" the
                                                                // download URL becomes Constants.BASE_URL followed
                                                                // by "get?id=7".
                                                                int index = wjlj.lastIndexOf("ReimbursePlatform/webservice/");
                                                                String bianli = wjlj.substring(0, index+29);
                                                                wjlj = wjlj.replace(bianli, Constants.BASE_URL);
                                                                // The task receives the rewritten URL together with
                                                                // the same name that the local path is built from.
                                                                fdt.execute(wjlj,fileName.getString(j));
                                                            }catch (Exception e){
                                                                e.printStackTrace();
                                                                ToastUtils.showOnBottom("附件下载失败", ERSCostDetailActivity.this);
                                                            }
                                                        } else {
                                                            ToastUtils.showOnBetween("权限禁用后不能查看附件",ERSCostDetailActivity.this);
                                                        }
                                                    }
                                                });
                                    }else{
                                        // Any other type code has no viewer, so the user is sent
                                        // to a desktop client.
                                        Toast.makeText(ERSCostDetailActivity.this,"格式不支持，请到PC端查看",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                }else{
                                    // Codes 2 through 6 open in FilePreviewActivity and code 1
                                    // opens in FujianDetailActivity. Both receive the absolute
                                    // path as FILE and the bare name as fileName.
                                    if(TextUtils.equals("4",tempFileType)){
                                        cls = FilePreviewActivity.class;
                                    }else if(TextUtils.equals("5",tempFileType)){
                                        cls = FilePreviewActivity.class;
                                    }else if(TextUtils.equals("3",tempFileType)){
                                        cls = FilePreviewActivity.class;
                                    }else if(TextUtils.equals("6",tempFileType)){
                                        cls = FilePreviewActivity.class;
                                    }else if(TextUtils.equals("2",tempFileType)){
                                        cls = FilePreviewActivity.class;
                                    }else if(TextUtils.equals("1",tempFileType)){
                                        cls = FujianDetailActivity.class;
                                    }else{
                                        //格式不支持
                                        Toast.makeText(ERSCostDetailActivity.this,"格式不支持，请到PC端查看",Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Intent intent = new Intent(ERSCostDetailActivity.this, cls);
                                    intent.putExtra("FILE", filePath);
                                    intent.putExtra("fileName", fileName.getString(j));
                                    startActivity(intent);
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                    // The icon follows the type code: 4, 5, 6, 3 and 2 each get their own
                    // drawable, and every other code, including 1, gets the generic one.
                    ImageView fileImg = (ImageView) fileView.findViewById(R.id.ers_detail_file_item_img);
                    if (TextUtils.equals("4", tempFileType)) {
                        fileImg.setBackgroundResource(R.drawable.word_01);
                    } else if (TextUtils.equals("5", tempFileType)) {
                        fileImg.setBackgroundResource(R.drawable.excel_02);
                    } else if (TextUtils.equals("6", tempFileType)) {
                        fileImg.setBackgroundResource(R.drawable.ppt_03);
                    } else if (TextUtils.equals("3", tempFileType)) {
                        fileImg.setBackgroundResource(R.drawable.pdf_05);
                    } else if (TextUtils.equals("2", tempFileType)) {
                        fileImg.setBackgroundResource(R.drawable.txt_06);
                    } else {
                        fileImg.setBackgroundResource(R.drawable.other);
                    }
                    ((TextView)fileView.findViewById(R.id.ers_detail_file_item_name)).setText(fileName.getString(i));

                    // The row params are set here because the row was inflated without a parent;
                    // the one_dp top margin is truncated to whole pixels, as for the history rows.
                    LinearLayout.LayoutParams linparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linparams.topMargin = (int) getResources().getDimension(R.dimen.one_dp);

                    ers_detail_file_layout.addView(fileView,linparams);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Canonicalising both sides resolves .. segments and symbolic links, and the trailing
     * separator stops a sibling such as ers2 from counting as inside ers. For the name a.pdf the
     * path ends in ers/a.pdf and passes; for ../a.pdf it ends in crv/a.pdf and fails.
     * Canonicalising can throw IOException, which the click handler's catch absorbs.
     */
    private static boolean isInsideFolder(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Builds a fresh dialog on each call. With 0 the opinion is prefilled with the reject text and
     * submit is enabled at once; with 1 the opinion starts empty, submit is disabled, and the
     * agree toggle image is shown.
     */
    private void showMessageDialog(final int agreeOrReject) {
        dialogAgreeChoose = false;
        builder = new AlertDialog.Builder(this);
        submitView = View.inflate(this, R.layout.ers_submit_dialog, null);
        builder.setView(submitView);
        final Button ok_btn = (Button) submitView.findViewById(R.id.submit_bt);
        // The same EditText is read back at submit time through submitView; this reference drives
        // the watcher and the toggle.
        final EditText et = ((EditText) submitView.findViewById(R.id.attitude));
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In the agree dialog a selected toggle keeps submit enabled whatever the text
                // says. Otherwise, as in the reject dialog, submit is enabled only when the
                // trimmed text is not empty, so three spaces leave it disabled.
                if(agreeOrReject == 1){
                    if(dialogAgreeChoose){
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
            public void afterTextChanged(Editable s) {

            }
        });
        // The watcher is attached before this setText, so the prefill also passes through it; the
        // lines after it set the matching button state directly.
        if(agreeOrReject == 0){
            et.setText("拒绝");
            // Puts the cursor after the prefilled text so that typing adds to it.
            et.setSelection(et.getText().length());
            ok_btn.setEnabled(true);
            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
        }else{
            et.setText("");
            ok_btn.setEnabled(false);
            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
        }

        // findViewById on a view first checks the view's own id, so this resolves to ok_btn
        // itself.
        ok_btn.findViewById(R.id.submit_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String attitude = ((EditText) submitView.findViewById(R.id.attitude))
                        .getText().toString().trim();
                // The watcher's check is repeated when submit is tapped. The dialog is closed
                // before the request starts.
                if (dialogAgreeChoose || !TextUtils.isEmpty(attitude)) {
                    submitDialog.cancel();
                    // With the toggle on, the fixed agree text is sent, which matches what the
                    // locked EditText shows.
                    agreeOrRejectExe(agreeOrReject, dialogAgreeChoose?"同意":attitude);
                } else {
                    Toast.makeText(ERSCostDetailActivity.this, "意见不能为空",
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        submitView.findViewById(R.id.cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitDialog.cancel();
                    }
                });
        // Only the agree dialog shows the toggle image; the reject dialog relies on typed text
        // alone.
        if(agreeOrReject == 1){
            final ImageButton ers_dialog_agree_img = (ImageButton) $(submitView,R.id.ers_dialog_agree_img);
            ers_dialog_agree_img.setVisibility(View.VISIBLE);
            ers_dialog_agree_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag changes before setText so that the watcher, which setText triggers,
                    // sees the new state. Turning the toggle on fills in the agree text, enables
                    // submit and locks the field; turning it off clears the text, which disables
                    // submit, and unlocks the field.
                    if(dialogAgreeChoose){
                        dialogAgreeChoose = false;
                        ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img);
                        et.setText("");
                        et.setEnabled(true);
                    }else{
                        dialogAgreeChoose = true;
                        ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img_sel);
                        et.setText("同意");
                        et.setEnabled(false);
                    }
                }
            });
        }

        // show() both creates and displays the dialog; keeping the returned instance lets the
        // submit and cancel listeners close it.
        submitDialog = builder.show();
    }

    /**
     * Sends the decision as query parameters. handleResult is 0 for reject or 1 for agree,
     * handleAdvice is the opinion URL-encoded as UTF-8 (spaces become +), handleDate is the
     * current time in milliseconds since the epoch, and the other values are appended as they are.
     */
    private void agreeOrRejectExe(final int agreeOrReject,final String inputdata){
        try{
            this.showProgressDialog("审批中...");
            StringBuffer sb = new StringBuffer();
            sb.append(Constants.GET_UPDATE_APPROVE_URL).append("?")
                    .append("handleName=").append(Constants.editUserName)
                    .append("&sheetId=").append(sheetId)
                    .append("&handleResult=").append(agreeOrReject)
                    .append("&handleAdvice=").append(URLEncoder.encode(inputdata,"utf-8"))
                    .append("&handleDate=").append(new Date().getTime())
                    .append("&token=").append(SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(),"ers_token"));

            ERSNetRequest.netRequest(ERSCostDetailActivity.this
                    , sb.toString()
                    , new ERSNetResponseListener() {
                        @Override
                        public void onRequestError(String e) {
                            disssProgressDialog();
                        }

                        @Override
                        public void onRequestSuccess(String data) {
                            // The approval progress dialog is closed before the reply is parsed,
                            // so it also closes when the reply is not valid JSON.
                            disssProgressDialog();

                            try {
                                LogUtils.i("ers费用报账单审批返回结果："+data);

                                JSONObject jsonObject = new JSONObject(data);
                                // Only code 0000 closes the screen. The token and message branches
                                // keep the sheet open so the user can try again.
                                if (TextUtils.equals("0000", jsonObject.optString("code"))) {
                                    ToastUtils.showOnBottom("审批成功",ERSCostDetailActivity.this);
                                    ERSCostDetailActivity.this.finish();
                                }else if(TextUtils.equals("0002", jsonObject.optString("code"))){
                                    SharePreferencesUtils.getInstance().remove(ERSCostDetailActivity.this,"ers_token");
                                    ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSCostDetailActivity.this);
                                }else{
                                    ToastUtils.showOnBottom(jsonObject.optString("msg"), ERSCostDetailActivity.this);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
        }catch (Exception e){
            // URLEncoder.encode declares UnsupportedEncodingException, which is why building the
            // URL sits inside this try.
            e.printStackTrace();
        }
    }

    /**
     * Each section's icon and title share one case, so tapping either flips that section's flag,
     * swaps the arrow and toggles the body's visibility.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ers_detail_jibenxinxi_ic:
            case R.id.ers_detail_jibenxinxi_title:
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
        }
    }

    /**
     * LOADING, ERROR and SUCCESS each leave exactly one of the loading view, the error page and
     * the content layout visible; EMPTY hides all three.
     */
    private void changeViewContent(ERSPageViewContentEnum erspvce){
        switch (erspvce){
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                ers_cost_detail_content_layout.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                ers_cost_detail_content_layout.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                ers_cost_detail_content_layout.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                ers_cost_detail_content_layout.setVisibility(View.GONE);
                break;
        }
    }
}
