/*
 * Shows one resignation approval record and lets the approver act on it. initView reads a list
 * entity and a pending flag from the launching Intent, then getDetail fetches the record. Each
 * network callback stores its parsed model in a field and posts a what-code to mHandler, whose
 * handleMessage renders the detail or reports the outcome and then dismisses the progress dialog.
 * showDetailView fills the header, reveals only the sections the server flags with "Y", and feeds
 * the approval history into the list adapter. The bottom buttons send agree, reject or return
 * requests through approveOrder, or hand the record to AgentSelectActivity.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.RxTextTool;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.DimissionApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.DimissionApproveDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements View.OnClickListener itself, so the four bottom action buttons share one onClick that
 * dispatches on the view id.
 */
public class DimissionApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {
    private LinearLayout dimissionPersonInfoLayout, dimissionInfoLzxxLayout, dimissionZjsjspxxLayout;
    private RelativeLayout dimissionPersonInfoTitleLayout, dimissionInfoLzxxTitleLayout, dimissionZjsjspxxTitleLayout;
    private CircleTextImageView dimissionUserImg;
    private TextView dimissionGzpjTv, dimissionInfoSfyyyggtNoTv, dimissionInfoSfyyyggtYesTv, dimissionInfoLzqrTv,
            dimissionInfoLzqrCb, dimissionInfoLzyyTv, dimissionInfoSqzhgzrTv, dimissionPersonInfoZjlxTv,
            dimissionPersonInfoRzrqTv, dimissionPersonInfoZjTv, dimissionPersonInfoZwTv, dimissionPersonInfoBmTv,
            dimissionPersonInfoNameTv, dimissionPersonInfoIdTv, dimissionPersonInfoLxdhTv, dimissionPersonInfoZjhmTv,
            dimissionNameTv, dimissionStateTv, dimissionCodeTv, dimissionCreateTimeTv, dimissionBuTv;
    private ImageView mPostImage;
    private ListView mListView;
    private ScrollView msv;
    /**
     * Rows handed to the adapter when it is built; showDetailView appends the history entries here
     * and then calls notifyDataSetChanged.
     */
    private List<DimissionApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    /**
     * True when the launcher asked for the action bar. It shows the bottom buttons, makes
     * getDetail ask for "istodo" instead of "isdone", and gates the returned-status check in
     * onClick.
     */
    private boolean action_button_display;
    /**
     * Record passed in the Intent under "entity". Every request sends its CRC_EOAW_ID, and each
     * action checks its CRC_EOAW_STATUS first.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Last parsed reply of an approveOrder call, read by the agree, reject and return branches of
     * handleMessage.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    /**
     * Parsed detail reply, written by getDetail on success and read by the MSG_GET_DETAIL branch
     * and showDetailView.
     */
    private DimissionApproveDetailModel dimissionApproveDetailModel;
    private DimissionApproveDetailAdapter dimissionApproveDetailAdapter;

    private LinearLayout mBettomLayout;
    private TextView mAgree;
    private TextView mRecjection;
    private TextView mComplaint;
    private TextView mReturn;

    /**
     * Only delegates to the base class; the screen's views and its first request are set up in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or those lookups would return
        // null.
        setContentView(R.layout.dimission_approve_detail_activity);
        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);

        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        mAgree = (TextView) findViewById(R.id.action_agree);
        mRecjection = (TextView) findViewById(R.id.action_rejection);
        mComplaint = (TextView) findViewById(R.id.action_complaint);
        mReturn = (TextView) findViewById(R.id.action_return);
        // The listeners are registered before the detail has loaded, so a tap can arrive while the
        // load is still running. The actions read only mEAPMEntity, not the detail model.
        mAgree.setOnClickListener(this);
        mRecjection.setOnClickListener(this);
        mComplaint.setOnClickListener(this);
        mReturn.setOnClickListener(this);

        mPostImage = (ImageView) findViewById(R.id.post_layout);
        initTitleBar();
        setCloseViable();
        setMidTxt("我的审批详情");

        assignViews();

        // Read before getDetail runs, because the request needs its CRC_EOAW_ID. A launch without
        // this extra leaves the field null.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");

        // Defaults to false, so a launch without the flag hides the action bar and loads the
        // record in "isdone" mode.
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);
        if (!action_button_display) {
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        }
        //页面数据初始化
        dimissionApproveDetailAdapter = new DimissionApproveDetailAdapter(this, mList);
        // The adapter starts with the empty list and shows rows only after showDetailView fills
        // it.
        mListView.setAdapter(dimissionApproveDetailAdapter);

        // The dialog stays up until handleMessage dismisses it after the posted reply message.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);
    }

    /**
     * Binds every header and section view once, so the show methods can set text without further
     * lookups.
     */
    private void assignViews() {
        dimissionUserImg = (CircleTextImageView) findViewById(R.id.dimission_user_img);
        dimissionNameTv = (TextView) findViewById(R.id.dimission_name_tv);
        dimissionStateTv = (TextView) findViewById(R.id.dimission_state_tv);
        dimissionCodeTv = (TextView) findViewById(R.id.dimission_code_tv);
        dimissionCreateTimeTv = (TextView) findViewById(R.id.dimission_create_time_tv);
        dimissionBuTv = (TextView) findViewById(R.id.dimission_bu_tv);
        dimissionPersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.dimission_person_info_title_layout);
        dimissionPersonInfoLayout = (LinearLayout) findViewById(R.id.dimission_person_info_layout);
        dimissionPersonInfoIdTv = (TextView) findViewById(R.id.dimission_person_info_id_tv);
        dimissionPersonInfoNameTv = (TextView) findViewById(R.id.dimission_person_info_name_tv);
        dimissionPersonInfoBmTv = (TextView) findViewById(R.id.dimission_person_info_bm_tv);
        dimissionPersonInfoZwTv = (TextView) findViewById(R.id.dimission_person_info_zw_tv);
        dimissionPersonInfoZjTv = (TextView) findViewById(R.id.dimission_person_info_zj_tv);
        dimissionPersonInfoRzrqTv = (TextView) findViewById(R.id.dimission_person_info_rzrq_tv);
        dimissionPersonInfoZjlxTv = (TextView) findViewById(R.id.dimission_person_info_zjlx_tv);
        dimissionPersonInfoZjhmTv = (TextView) findViewById(R.id.dimission_person_info_zjhm_tv);
        dimissionPersonInfoLxdhTv = (TextView) findViewById(R.id.dimission_person_info_lxdh_tv);
        dimissionInfoLzxxTitleLayout = (RelativeLayout) findViewById(R.id.dimission_info_lzxx_title_layout);
        dimissionInfoLzxxLayout = (LinearLayout) findViewById(R.id.dimission_info_lzxx_layout);
        dimissionInfoSqzhgzrTv = (TextView) findViewById(R.id.dimission_info_sqzhgzr_tv);
        dimissionInfoLzyyTv = (TextView) findViewById(R.id.dimission_info_lzyy_tv);
        dimissionInfoLzqrCb = (TextView) findViewById(R.id.dimission_info_lzqr_cb);
        dimissionInfoLzqrTv = (TextView) findViewById(R.id.dimission_info_lzqr_tv);
        dimissionZjsjspxxTitleLayout = (RelativeLayout) findViewById(R.id.dimission_zjsjspxx_title_layout);
        dimissionZjsjspxxLayout = (LinearLayout) findViewById(R.id.dimission_zjsjspxx_layout);
        dimissionInfoSfyyyggtYesTv = (TextView) findViewById(R.id.dimission_info_sfyyyggt_yes_tv);
        dimissionInfoSfyyyggtNoTv = (TextView) findViewById(R.id.dimission_info_sfyyyggt_no_tv);
        dimissionGzpjTv = (TextView) findViewById(R.id.dimission_gzpj_tv);
    }

    /**
     * Called only from the MSG_GET_DETAIL branch, after that branch has checked that
     * CRC_MOB_V_A_VW is non-null and non-empty. This is why the first element can be read
     * directly.
     */
    private void showDetailView() {
        DimissionApproveDetailModel.Dtl_Entity entity = dimissionApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        // The same creator string goes to the round avatar as its text and to the name line.
        dimissionUserImg.setText(entity.CRC_EOAW_CREATER);
        dimissionNameTv.setText(entity.CRC_EOAW_CREATER);
        dimissionStateTv.setText(entity.CRC_EOAW_STATUS);
        dimissionCodeTv.setText(entity.CRC_EOAW_ID);
        dimissionCreateTimeTv.setText(entity.CRC_MOB_CT_DT);
        dimissionBuTv.setText(entity.BUSINESS_DESCR);
        // Each CRC_MOB_ROW_DIS entry names one section by CRC_MOB_ROW_NM. A section is filled and
        // made visible only when its entry carries FLAG "Y", and any other name is ignored. For
        // example, an entry with CRC_MOB_ROW_NM "CRC_MOB_N10_DI2" and FLAG "N" leaves that section
        // untouched, and nothing here ever hides a section.
        for (DimissionApproveDetailModel.Dis_Item_Entity dis_item_entity : entity.CRC_MOB_ROW_DIS) {//分析那些是隐藏的
            if (TextUtils.equals("CRC_MOB_N10_DIM", dis_item_entity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", dis_item_entity.FLAG)) {
                    // Each section reads only the first element of its own list on the entity.
                    showInfoData(entity.CRC_MOB_N10_DIM.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_N10_DI2", dis_item_entity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", dis_item_entity.FLAG)) {
                    showLzxx(entity.CRC_MOB_N10_DI2.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_N10_DI3", dis_item_entity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", dis_item_entity.FLAG)) {
                    showZjsjspxx(entity.CRC_MOB_N10_DI3.get(0));
                }
            }
        }
        // Appends to the list shared with the adapter; in this screen showDetailView runs once per
        // detail load, from the MSG_GET_DETAIL branch.
        mList.addAll(entity.CRC_MOB_WF_DTLD);
        dimissionApproveDetailAdapter.notifyDataSetChanged();

        // Returns the scroll view to its top once the sections and the list have been filled.
        msv.smoothScrollTo(0, 0);
    }

    //离职人员信息
    private void showInfoData(DimissionApproveDetailModel.DIM_Item_Entity entity) {
        // Makes the section title and body visible, then copies nine entity properties into their
        // text views.
        dimissionPersonInfoTitleLayout.setVisibility(View.VISIBLE);
        dimissionPersonInfoLayout.setVisibility(View.VISIBLE);
        dimissionPersonInfoNameTv.setText(entity.DISPLAY_NAME);
        dimissionPersonInfoIdTv.setText(entity.EMPLID);
        dimissionPersonInfoBmTv.setText(entity.DEPT_DESCR);
        dimissionPersonInfoZwTv.setText(entity.JOBCODE_DESCR);
        dimissionPersonInfoZjTv.setText(entity.SUPV_LVL_ID);
        dimissionPersonInfoRzrqTv.setText(entity.CMPNY_SENIORITY_DT);
        dimissionPersonInfoZjlxTv.setText(entity.DESCR);
        dimissionPersonInfoZjhmTv.setText(entity.NID_SPECIAL_CHAR);
        dimissionPersonInfoLxdhTv.setText(entity.PHONE);
    }

    //离职信息
    private void showLzxx(DimissionApproveDetailModel.DI2_Item_Entity entity) {
        // Same pattern as showInfoData: reveal title and body, then fill the fields.
        dimissionInfoLzxxTitleLayout.setVisibility(View.VISIBLE);
        dimissionInfoLzxxLayout.setVisibility(View.VISIBLE);

        dimissionInfoSqzhgzrTv.setText(entity.CRC_DATE001);
        // Builds one styled string, with the label in grey #8c8c8c followed by the value in
        // #313131, and writes it into the reason text view.
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        builder.append("申请原因：").setForegroundColor(Color.parseColor("#8c8c8c"));
        builder.append(entity.CRC_DESCR_1).setForegroundColor(Color.parseColor("#313131"));
        builder.into(dimissionInfoLzyyTv);
        // Only "Y" sets the checked icon; any other value leaves the icon the view already had.
        if (TextUtils.equals("Y", entity.CRC_FLAG)) {
            showCheckBoxIcon(dimissionInfoLzqrCb, true);
        }
    }

    //直接上司审批信息
    private void showZjsjspxx(DimissionApproveDetailModel.DI3_Item_Entity entity) {
        dimissionZjsjspxxTitleLayout.setVisibility(View.VISIBLE);
        dimissionZjsjspxxLayout.setVisibility(View.VISIBLE);

        // Same two-colour label and value pattern as showLzxx, here for the evaluation text.
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        builder.append("对该员工的工作评价：").setForegroundColor(Color.parseColor("#8c8c8c"));
        builder.append(entity.CRC_DESCR_10).setForegroundColor(Color.parseColor("#313131"));
        builder.into(dimissionGzpjTv);

        // FLAG and FLAG1 drive a yes/no pair. FLAG "Y" checks the yes view and unchecks the no
        // view; otherwise FLAG1 "Y" does the reverse. If neither is "Y", both views keep their
        // icons, and if both are, FLAG wins.
        if (TextUtils.equals("Y", entity.FLAG)) {
            showCheckBoxIcon(dimissionInfoSfyyyggtYesTv, true);
            showCheckBoxIcon(dimissionInfoSfyyyggtNoTv, false);
        } else if (TextUtils.equals("Y", entity.FLAG1)) {
            showCheckBoxIcon(dimissionInfoSfyyyggtYesTv, false);
            showCheckBoxIcon(dimissionInfoSfyyyggtNoTv, true);
        }
    }

    //显示左边的勾
    private void showCheckBoxIcon(TextView tv, boolean flag) {
        // Puts the pressed or normal checkbox drawable at the left of the text with null on the
        // other three sides, which replaces any compound drawables the view had.
        if (flag) {
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hr_cb_btn_pressed), null, null, null);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hr_cb_btn_normal), null, null, null);
        }
    }

    /**
     * What-codes for mHandler: negative values report errors, and positive ones name the request
     * that succeeded. The raw codes 23, 30 and 41 used below are not declared here; they match the
     * last digits of the return codes ME0001M23, ME0001M30 and ME0001M41.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_AGREE = 2;
    private static final int MSG_GET_REJECTION = 3;
    private static final int MSG_GET_COMPLIANT = 4;
    private static final int MSG_GET_RETURN = 5;
    private static final int MSG_GET_FILE = 6;

    /**
     * Every request callback funnels into this Handler, which is bound to the looper of the thread
     * that constructs the activity. View updates, toasts and finish() therefore run on that
     * thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each branch reports only its own outcome; the shared cleanup comes after the switch.
            switch (msg.what) {
                case MSG_ERROR:
                    // An exception while showing the toast is swallowed instead of escaping from
                    // the handler.
                    try {
                        Toast.makeText(DimissionApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                case MSG_GET_DETAIL:
                    // Guards the first-element read in showDetailView. A null model, null list or
                    // empty list only shows the no-data toast.
                    if (dimissionApproveDetailModel != null && dimissionApproveDetailModel.CRC_MOB_V_A_VW != null
                            && !dimissionApproveDetailModel.CRC_MOB_V_A_VW.isEmpty()) {
                        showDetailView();
                    } else {
                        Toast.makeText(DimissionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_AGREE:
                    // The first CRC_MOB_WF_RTN entry's COMPLETE decides the result. "Y" reports
                    // success, broadcasts and closes the screen; "N" reports failure; any other
                    // value shows nothing before the dialog is dismissed.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "同意提交成功", Toast.LENGTH_SHORT).show();

                        // Announces the completed action with a broadcast carrying this action
                        // string, then closes the screen.
                        sendBroadcast(new Intent("pending_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "同意提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_REJECTION:
                    // Same decision as the agree branch, with the reject messages.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "拒绝提交成功", Toast.LENGTH_SHORT).show();

                        sendBroadcast(new Intent("pending_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "拒绝提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // MSG_GET_COMPLIANT and MSG_GET_FILE have empty branches, so they only reach the
                // dialog dismissal below.
                case MSG_GET_COMPLIANT:
                    break;
                case MSG_GET_RETURN:
                    // Same decision again, with the return messages.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "退回提交成功", Toast.LENGTH_SHORT).show();

                        sendBroadcast(new Intent("pending_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(DimissionApproveDetailActivity.this, "退回提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_FILE:
                    break;
                // Posted for ME0001M29 replies; the returnData carried in obj is not read here.
                case MSG_NO_DATA:
                    Toast.makeText(DimissionApproveDetailActivity.this, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                // msg.obj holds the raw returnData string. HttpUtils.parse turns it into an
                // ErrorModel, and the first CRC_MOB_WF_RTN entry supplies ERRORMSG. Any exception
                // while reading that entry or showing the toast is swallowed, so a reply without a
                // message shows no toast.
                case 23:
                    ErrorModel model1 = HttpUtils.parse((String) msg.obj);
                    try {
                        Toast.makeText(getApplicationContext(), model1.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                // Same handling as code 23, for ME0001M30 replies.
                case 30:
                    ErrorModel model = HttpUtils.parse((String) msg.obj);
                    try {
                        Toast.makeText(getApplicationContext(), model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
                // Same handling again, for ME0001M41 replies.
                case 41:
                    ErrorModel model2 = HttpUtils.parse((String) msg.obj);
                    try {
                        Toast.makeText(getApplicationContext(), model2.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                    break;
            }

            // Runs after every case, including the empty ones, so each request's progress dialog
            // closes once its message is handled, whether it succeeded or not.
            disssProgressDialog();
        }
    };

    /**
     * Fetches the record using the id from mEAPMEntity, the "istodo" or "isdone" mode and the
     * fixed code "CR011009". On success it stores a decoded model and posts successMessage. The
     * four known error codes each get their own what-code. Any other code, or a failed request,
     * posts MSG_ERROR.
     */
    private void getDetail(final int successMessage) {
        String isTodo = !action_button_display ? "isdone" : "istodo";
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, isTodo, "CR011009", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel responseBody) {
                // returnData is DTTBase64-encoded JSON; it is decoded once for the log and again
                // for parsing.
                if("MS000A000".equals(responseBody.returnCode)){
                    String result = DTTBase64.decode(responseBody.returnData);
                    // Logs the decoded text in four slices cut at multiples of length/4. With a
                    // length of 10, length/4 is 2, so the slices are [0,2), [2,4), [4,6) and
                    // [6,10), and the last slice takes the remainder.
                    LogUtils.i("离职审批详情访问结果真实数据："+result.substring(0,result.length()/4));
                    LogUtils.i("离职审批详情访问结果真实数据："+result.substring(result.length()/4,(result.length()/4)*2));
                    LogUtils.i("离职审批详情访问结果真实数据："+result.substring((result.length()/4)*2,(result.length()/4)*3));
                    LogUtils.i("离职审批详情访问结果真实数据："+result.substring((result.length()/4)*3));

                    // The model is stored before the message is posted, so handleMessage reads the
                    // new value.
                    dimissionApproveDetailModel = new Gson().fromJson(DTTBase64.decode(responseBody.returnData), DimissionApproveDetailModel.class);
                    mHandler.sendEmptyMessage(successMessage);
                } else if("ME0001M29".equals(responseBody.returnCode)){
                    // For error codes, obj carries the undecoded returnData, which the handler
                    // passes to HttpUtils.parse as it is.
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M41".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M23".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M30".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // finish and onCancel do nothing, so only onSuccess and onFail post a message that
            // clears the progress dialog.
            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Each action first refuses a pending record whose list status is "已退回", showing a toast
     * before any dialog or request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_agree:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(DimissionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Agree sends at once, with no comment dialog and null comments.
                showProgressDialog("加载数据...");
                actionAgree(MSG_GET_AGREE);
                break;
            case R.id.action_rejection:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(DimissionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reject and return inflate the same comments dialog. Cancel only dismisses it;
                // the request starts from the positive button.
                final View v1 = LayoutInflater.from(DimissionApproveDetailActivity.this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) v1.findViewById(R.id.title)).setText("审批意见");
                new AlertDialog.Builder(DimissionApproveDetailActivity.this).setView(v1).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This text is passed as comments, so the typed comment becomes the notes
                        // argument of the request.
                        String com = ((EditText) v1.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReject(MSG_GET_REJECTION, com);
                    }
                }).show();
                break;
            case R.id.action_complaint:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(DimissionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Opens AgentSelectActivity with the record id under "eoawid" and closes this
                // screen, sending no request from here.
                Intent intent = new Intent(DimissionApproveDetailActivity.this, AgentSelectActivity.class);
                intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
                startActivity(intent);
                finish();
                break;
            case R.id.action_return:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(DimissionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Same dialog as reject, but the entered text goes to actionReturn.
                final View v3 = LayoutInflater.from(DimissionApproveDetailActivity.this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) v3.findViewById(R.id.title)).setText("审批意见");
                new AlertDialog.Builder(DimissionApproveDetailActivity.this).setView(v3).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String com = ((EditText) v3.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReturn(MSG_GET_RETURN, com);
                    }
                }).show();
                break;
        }
    }

    /**
     * Calls approveOrder with action code "01" and no comments. Reply codes are sorted as in
     * getDetail, except that a decoded success reply becomes mProcessDetailActionModel.
     */
    private void actionAgree(final int successMessage) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel responseBody) {
                if("MS000A000".equals(responseBody.returnCode)){
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(responseBody.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(successMessage);
                } else if("ME0001M29".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M41".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M23".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M30".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            // Transport failure posts MSG_ERROR, as getDetail and actionReturn do.
            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same request shape as actionAgree, with action code "04" and the typed comments, reported
     * under MSG_GET_REJECTION.
     */
    private void actionReject(final int successMessage, String comments) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", comments, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel responseBody) {
                if("MS000A000".equals(responseBody.returnCode)){
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(responseBody.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(successMessage);
                } else if("ME0001M29".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M41".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M23".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M30".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void actionComplaint(final int successMessage) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "07", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel responseBody) {
                if("MS000A000".equals(responseBody.returnCode)){
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(responseBody.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(successMessage);
                } else if("ME0001M29".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M41".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M23".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M30".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {

            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same request shape, with action code "03" and the typed comments, reported under
     * MSG_GET_RETURN.
     */
    private void actionReturn(final int successMessage, String comments) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", comments, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel responseBody) {
                // Only the success branch replaces mProcessDetailActionModel; the error codes
                // leave the previous value in place.
                if("MS000A000".equals(responseBody.returnCode)){
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(responseBody.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(successMessage);
                } else if("ME0001M29".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M41".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M23".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else if("ME0001M30".equals(responseBody.returnCode)){
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = responseBody.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }
}
