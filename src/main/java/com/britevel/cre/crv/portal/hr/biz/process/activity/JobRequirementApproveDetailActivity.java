/*
 * Loads one workflow item's detail from the server and lets the user act on it from a bottom
 * action bar. initView takes the item from the "entity" Intent extra and calls getDetail. Each
 * HrRequestApi callback decodes returnData with DTTBase64, parses the JSON with Gson into a field
 * and posts a message code to mHandler, which reads that field on the main thread, updates views
 * or shows a toast, and then dismisses the progress dialog. showDetailView renders a header, then
 * only the sections flagged "Y" in CRC_MOB_ROW_DIS, then the CRC_MOB_WF_DTLD entries in the list.
 * Agree, reject and return go through approveOrder and, on a "Y" result, broadcast a refresh
 * action and finish; complaint hands the item to AgentSelectActivity instead.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.JobRequirementApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.JobRequirementApproveDetailModel;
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
 * 描述：招聘需求申请单的审批详情界面
 */
public class JobRequirementApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {
    /**
     * Message codes that mHandler switches on: negative values report failures, positive ones name
     * the request whose result arrived. Three server error codes are posted as the literal values
     * 23, 30 and 41, which the handler matches directly.
     */
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_AGREE = 2;
    private static final int MSG_GET_REJECTION = 3;
    /**
     * Header views, filled by showDetailView from the first Dtl_Entity of the response.
     */
    private CircleTextImageView jobRequirementUserImg;
    private TextView jobRequirementNameTv, jobRequirementStateTv, jobRequirementCodeTv, jobRequirementCreateDateTv, jobRequirementBuTv;
    /**
     * Title row and body of the CRC_MOB_RM62_01 section; showInfoData makes both visible when that
     * section is flagged "Y".
     */
    private RelativeLayout jobRequirementInfoTitleLayout;
    private LinearLayout jobRequirementInfoLayout;
    private TextView jobRequirementInfoNbdwTv, jobRequirementInfoXqlxTv, jobRequirementInfoZqTv, jobRequirementInfoXqmsTv;
    /**
     * Shared title and container for sections 03 to 06. Each of show03 to show06 reveals this pair
     * and appends one card per item, so several flagged sections stack in one container.
     */
    private RelativeLayout jobRequirementXxxxTitleLayout;
    private LinearLayout jobRequirementXxxxLayout;
    /**
     * Filled by show02 with CRC_RM_REQ_TOTAL, inside jobRequirementXqzsLayout.
     */
    private TextView jobRequirementXqzsTv;
    private LinearLayout jobRequirementXqzsLayout;
    private ListView mListView;
    /**
     * Backing list for the adapter. The same instance is handed to the adapter in initView, so
     * showDetailView can addAll into it and call notifyDataSetChanged without rebinding the
     * ListView.
     */
    private List<JobRequirementApproveDetailModel.Dtld_Entity> mList = new ArrayList<JobRequirementApproveDetailModel.Dtld_Entity>();
    private JobRequirementApproveDetailAdapter jobRequirementApproveDetailAdapter;
    /**
     * Written by the getDetail callback before it posts MSG_GET_DETAIL, then read by mHandler and
     * showDetailView; null until a "MS000A000" response has been parsed.
     */
    private JobRequirementApproveDetailModel jobRequirementApproveDetailModel;
    private ImageView mPostImage;
    private ScrollView msv;
    /**
     * Result of the most recent approveOrder call. Each action callback writes it before posting,
     * and mHandler's agree, reject and return branches read it.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    private static final int MSG_GET_COMPLIANT = 4;
    private LinearLayout mBettomLayout;
    private TextView mAgree, mRecjection, mComplaint;
    /**
     * Taken from the "entity" extra in initView. Its CRC_EOAW_ID keys every request in this class
     * and its CRC_EOAW_STATUS gates all four buttons in onClick, so the extra has to be present
     * before getDetail runs.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;// 审批
    private String fblb;
    /**
     * Read from the Intent extra of the same name. True shows the bottom bar and queries the
     * detail as "istodo"; false hides the bar and queries "isdone".
     */
    private boolean action_button_display = false;//false 已发送

    private static final int MSG_GET_RETURN = 5;
    private TextView mReturn;
    private static final int MSG_GET_FILE = 6;

    /**
     * Adds nothing beyond the superclass; all screen setup lives in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set first, because assignViews looks up every view in it and the
        // adapter below is attached to the mListView it assigns.
        setContentView(R.layout.job_requirement_approve_detail_activity);
        assignViews();
        initTitleBar();
        setCloseViable();
        setMidTxt("招聘需求申请单");
        // getDetail reads this entity's CRC_EOAW_ID, so the extra is read before the request is
        // started below.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        // Defaults to false, so an Intent without this extra opens the screen with no action bar
        // and requests the "isdone" detail.
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);
        // 如果是代办列表进入显示处理按钮，其它列表进入不显示
        if (!action_button_display) {
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        }
        // The adapter keeps the mList reference, so later additions to mList show after
        // notifyDataSetChanged.
        jobRequirementApproveDetailAdapter = new JobRequirementApproveDetailAdapter(this, mList);
        mListView.setAdapter(jobRequirementApproveDetailAdapter);
        // Starts at the top before any data arrives; showDetailView scrolls to the top again once
        // the content has been added.
        msv.smoothScrollTo(0, 0);
        // The dialog stays up until mHandler handles whatever message the request posts;
        // handleMessage dismisses it at its end.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);//获取招聘需求的审批详情
    }

    /**
     * Binds every field to its id in the current layout and registers this activity as the click
     * listener of the four action buttons. It must run after setContentView, or each lookup
     * returns null.
     */
    private void assignViews() {
        jobRequirementUserImg = (CircleTextImageView) findViewById(R.id.job_requirement_user_img);
        jobRequirementNameTv = (TextView) findViewById(R.id.job_requirement_name_tv);
        jobRequirementStateTv = (TextView) findViewById(R.id.job_requirement_state_tv);
        jobRequirementCodeTv = (TextView) findViewById(R.id.job_requirement_code_tv);
        jobRequirementCreateDateTv = (TextView) findViewById(R.id.job_requirement_create_date_tv);
        jobRequirementBuTv = (TextView) findViewById(R.id.job_requirement_bu_tv);
        jobRequirementInfoTitleLayout = (RelativeLayout) findViewById(R.id.job_requirement_info_title_layout);
        jobRequirementInfoLayout = (LinearLayout) findViewById(R.id.job_requirement_info_layout);
        jobRequirementInfoNbdwTv = (TextView) findViewById(R.id.job_requirement_info_nbdw_tv);
        jobRequirementInfoXqlxTv = (TextView) findViewById(R.id.job_requirement_info_xqlx_tv);
        jobRequirementInfoZqTv = (TextView) findViewById(R.id.job_requirement_info_zq_tv);
        jobRequirementInfoXqmsTv = (TextView) findViewById(R.id.job_requirement_info_xqms_tv);
        jobRequirementXxxxTitleLayout = (RelativeLayout) findViewById(R.id.job_requirement_xxxx_title_layout);
        jobRequirementXxxxLayout = (LinearLayout) findViewById(R.id.job_requirement_xxxx_layout);
        jobRequirementXqzsTv = (TextView) findViewById(R.id.job_requirement_xqzs_tv);
        jobRequirementXqzsLayout = (LinearLayout) findViewById(R.id.job_requirement_xqzs_layout);
        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        mAgree = (TextView) findViewById(R.id.action_agree);
        mRecjection = (TextView) findViewById(R.id.action_rejection);
        mComplaint = (TextView) findViewById(R.id.action_complaint);
        mReturn = (TextView) findViewById(R.id.action_return);

        // All four buttons reach onClick, which tells them apart by view id.
        mAgree.setOnClickListener(this);
        mRecjection.setOnClickListener(this);
        mComplaint.setOnClickListener(this);
        mReturn.setOnClickListener(this);

        mPostImage = (ImageView) findViewById(R.id.post_layout);
    }

    /**
     * Built with the no-argument constructor on the thread that creates the activity, so messages
     * are handled on the main looper. The network callbacks only store a parsed model and post a
     * code; every view change and toast happens in handleMessage.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DETAIL:
                    // A null model, a null CRC_MOB_V_A_VW and an empty one all count as no data.
                    // showDetailView runs only when at least one entry exists, which its get(0)
                    // depends on.
                    if (jobRequirementApproveDetailModel == null || jobRequirementApproveDetailModel.CRC_MOB_V_A_VW == null || jobRequirementApproveDetailModel.CRC_MOB_V_A_VW.size() == 0) {
                        Toast.makeText(JobRequirementApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        showDetailView();
                    }
                    break;
                case MSG_ERROR:
                    Toast.makeText(JobRequirementApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_AGREE:
                    // Only the first CRC_MOB_WF_RTN entry is checked. COMPLETE "Y" toasts success,
                    // broadcasts and finishes; "N" toasts failure and keeps the screen; any other
                    // value shows nothing. The reject and return branches below follow the same
                    // rule with their own texts.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(JobRequirementApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(JobRequirementApproveDetailActivity.this, "同意提交成功", Toast.LENGTH_SHORT).show();
                            // The broadcast carries only the action name
                            // pending_need_refresh_data_action, so any receiver registered for
                            // that action can reload before this screen closes.
                            Intent i = new Intent("pending_need_refresh_data_action");
                            sendBroadcast(i);
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(JobRequirementApproveDetailActivity.this, "同意提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_GET_REJECTION:
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(JobRequirementApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(JobRequirementApproveDetailActivity.this, "拒绝提交成功", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent("pending_need_refresh_data_action");
                            sendBroadcast(i);
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(JobRequirementApproveDetailActivity.this, "拒绝提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_GET_RETURN:
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(JobRequirementApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(JobRequirementApproveDetailActivity.this, "退回提交成功", Toast.LENGTH_SHORT).show();
                            Intent i = new Intent("pending_need_refresh_data_action");
                            sendBroadcast(i);
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(JobRequirementApproveDetailActivity.this, "退回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // For codes 23, 30 and 41, msg.obj holds the raw returnData. HttpUtils.parse turns
                // it into an ErrorModel and the first entry's ERRORMSG is toasted with the
                // application context; a null ErrorModel shows nothing.
                case 23:
                    ErrorModel model = HttpUtils.parse((String) msg.obj);
                    if (model != null) Toast.makeText(JobRequirementApproveDetailActivity.this.getApplicationContext(), model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
                // Posted for ME0001M29. msg.obj is set by the sender but not read here; the toast
                // text is fixed.
                case MSG_NO_DATA:
                    Toast.makeText(JobRequirementApproveDetailActivity.this, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case 30:
                    ErrorModel model2 = HttpUtils.parse((String) msg.obj);
                    if (model2 != null) Toast.makeText(JobRequirementApproveDetailActivity.this.getApplicationContext(), model2.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
                case 41:
                    ErrorModel model3 = HttpUtils.parse((String) msg.obj);
                    if (model3 != null) Toast.makeText(JobRequirementApproveDetailActivity.this.getApplicationContext(), model3.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every branch, including codes with no case, so each request that opened
            // the progress dialog has it closed once its message is handled.
            disssProgressDialog();
        }
    };

    /**
     * Uses only the first Dtl_Entity. Each CRC_MOB_ROW_DIS entry names a section and carries a
     * FLAG, and only "Y" renders that section. Example: entries (CRC_MOB_RM62_01, "Y"),
     * (CRC_MOB_RM62_03, "N"), (CRC_MOB_RM62_05, "Y") call showInfoData and show05 and skip show03.
     * Names that match no branch are ignored, and sections 03 to 06 are appended in the order of
     * these entries.
     */
    private void showDetailView() {
        JobRequirementApproveDetailModel.Dtl_Entity entity = jobRequirementApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        // The creator string is both the text of the circular image and the name line.
        jobRequirementUserImg.setText(entity.CRC_EOAW_CREATER);
        jobRequirementNameTv.setText(entity.CRC_EOAW_CREATER);
        jobRequirementStateTv.setText(entity.CRC_EOAW_STATUS);
        jobRequirementCodeTv.setText(entity.CRC_EOAW_ID);
        jobRequirementCreateDateTv.setText(entity.CRC_MOB_CT_DT);
        jobRequirementBuTv.setText(entity.BUSINESS_DESCR);
        List<JobRequirementApproveDetailModel.Dis_Item_Entity> mDisItemList = entity.CRC_MOB_ROW_DIS;
        for (JobRequirementApproveDetailModel.Dis_Item_Entity disItemEntity : mDisItemList) {
            // TextUtils.equals treats two nulls as equal but never matches null against a literal,
            // so an entry with a null name or FLAG renders nothing.
            if (TextUtils.equals("CRC_MOB_RM62_01", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    // Sections 01 and 02 are shown as single records, so only their first element
                    // is used; sections 03 to 06 pass their whole lists.
                    showInfoData(entity.CRC_MOB_RM62_01.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_02", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    show02(entity.CRC_MOB_RM62_02.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_03", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    show03(entity.CRC_MOB_RM62_03);
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_04", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    show04(entity.CRC_MOB_RM62_04);
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_05", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    show05(entity.CRC_MOB_RM62_05);
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_06", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    show06(entity.CRC_MOB_RM62_06);
                }
            }
        }
        // Appends rather than replaces. getDetail is only started from initView, so this runs once
        // per screen and each CRC_MOB_WF_DTLD entry appears once.
        mList.addAll(entity.CRC_MOB_WF_DTLD);
        jobRequirementApproveDetailAdapter.notifyDataSetChanged();
        // Scrolls back to the top once the sections and the list have grown the ScrollView's
        // content.
        msv.smoothScrollTo(0, 0);
    }

    /**
     * Makes the info title and body visible and fills their four text views from one
     * CRC_MOB_RM62_01 record.
     */
    private void showInfoData(JobRequirementApproveDetailModel.RM62_01_Item_Entity item) {
        jobRequirementInfoTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementInfoLayout.setVisibility(View.VISIBLE);
        jobRequirementInfoNbdwTv.setText(item.DESCR);
        jobRequirementInfoXqlxTv.setText(item.DESCR100);
        jobRequirementInfoZqTv.setText(item.DESCR100_2);
        jobRequirementInfoXqmsTv.setText(item.CRC_RM_REQ_NM);
    }

    /**
     * Reveals only the body holding CRC_RM_REQ_TOTAL; this section has no title row of its own.
     */
    private void show02(JobRequirementApproveDetailModel.RM62_02_Item_Entity item) {
        jobRequirementXqzsLayout.setVisibility(View.VISIBLE);
        jobRequirementXqzsTv.setText(item.CRC_RM_REQ_TOTAL);
    }

    /**
     * Appends one card per item, inflated from job_requirement_xxxx_xyzp_layout, to the shared
     * container. An empty list still reveals the title and body, with nothing inside.
     */
    private void show03(List<JobRequirementApproveDetailModel.RM62_03_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_03_Item_Entity item : list) {
            // Inflated with a null parent, so the card carries no layout params of its own and
            // takes the ones passed to addView below.
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_xyzp_layout, null);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_xh_tv)).setText(item.SEQ_NBR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_bmms_tv)).setText(item.DEPT_DESCR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_gwlb_tv)).setText(item.DESCR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_xqrs_tv)).setText(item.CRC_RM_REQ_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_gzdd_tv)).setText(item.CRC_RM_WK_LOC);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_qxjg_tv)).setText(item.CRC_PREFER_ORIG);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_sfkdlg_tv)).setText(item.DESCR100);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_pyfx_tv)).setText(item.CRC_TRAIN_AIM);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_jlrs_tv)).setText(item.HEADCOUNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_jlmd_tv)).setText(item.CRC_MENTOR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_synbysmd_tv)).setText(item.CRC_MEMO1000);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_gwzz_tv)).setText(item.CRC_RM_JOB_DUTY);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_rzzg_tv)).setText(item.CRC_RM_JOB_RQMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_mbyx_tv)).setText(item.CRC_TGT_COLLEGE);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_xbyq_tv)).setText(item.DESCR100_2);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_xyzp_bz_tv)).setText(item.CRC_RM_REMARK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // LayoutParams margins are in pixels, so cards are spaced 10 px apart whatever the
            // screen density; show04, show05 and show06 use the same spacing.
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    /**
     * Builds cards like show03, from job_requirement_xxxx_sxs_layout and the RM62_04 fields, and
     * adds a nested list of name and value rows inside each card.
     */
    private void show04(List<JobRequirementApproveDetailModel.RM62_04_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_04_Item_Entity item : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_sxs_layout, null);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_xh_tv)).setText(item.SEQ_NBR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_bmms_tv)).setText(item.DEPT_DESCR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_sxslb_tv)).setText(item.DESCR100_3);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_jhrs_tv)).setText(item.CRC_RM_YY_PL_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_xqrs_tv)).setText(item.CRC_RM_REQ_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_xqyy_tv)).setText(item.DESCR100);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_gzdd_tv)).setText(item.CRC_RM_WK_LOC);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_gzzz_tv)).setText(item.CRC_RM_JOB_DUTY);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_rzzg_tv)).setText(item.CRC_RM_JOB_RQMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_xbyq_tv)).setText(item.DESCR100_4);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_qtyq_tv)).setText(item.CRC_RM_OTH_RQMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_sxs_bz_tv)).setText(item.CRC_RM_REMARK);
            // Nested container inside the just-inflated card, so the rows below belong to this
            // item only.
            LinearLayout yfrsLayout = (LinearLayout) view.findViewById(R.id.job_requirement_xxxx_sxs_yfrs_layout);
            // One row per CRC_MOB_RM62_M entry, added in list order with MONTH_NAME as the name
            // and CRC_ITEM_NUM as the value; an item with three entries gets three rows.
            for (JobRequirementApproveDetailModel.RM62_M_Item_Entity rmItem : item.CRC_MOB_RM62_M) {
                View childItem = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_sxs_child_item, null);
                ((TextView) childItem.findViewById(R.id.job_requirement_xxxx_sxs_child_item_name)).setText(rmItem.MONTH_NAME);
                ((TextView) childItem.findViewById(R.id.job_requirement_xxxx_sxs_child_item_value)).setText(rmItem.CRC_ITEM_NUM);
                yfrsLayout.addView(childItem);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    /**
     * Same card pattern as show03, from job_requirement_xxxx_jhn_layout, with one flat card per
     * RM62_05 item and no nested rows.
     */
    private void show05(List<JobRequirementApproveDetailModel.RM62_05_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_05_Item_Entity item : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_jhn_layout, null);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_xh_tv)).setText(item.SEQ_NBR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_xqyy_tv)).setText(item.DESCR100);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_nzwz_tv)).setText(item.DESCR100_2);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_wjgznx_tv)).setText(item.CRC_RM_WORK_YEAR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_bmms_tv)).setText(item.DEPT_DESCR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_bmdbrs_tv)).setText(item.CRC_DELIMIT_AMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_bmxyrs_tv)).setText(item.CRC_RM_NOW_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_zwms_tv)).setText(item.DESCR_POSITION);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_zwmshu_tv)).setText(item.DESCR_JOBCODE);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_zj_tv)).setText(item.SUPV_LVL_ID);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_ndjhrs_tv)).setText(item.CRC_RM_YY_PL_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_xqrs_tv)).setText(item.CRC_RM_REQ_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_ybxqs_tv)).setText(item.CRC_RM_REPORT_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_qwdgrq_tv)).setText(item.CRC_RM_ENTRY_DT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_gznx_tv)).setText(item.DESCR100_3);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_gzdd_tv)).setText(item.CRC_RM_WK_LOC);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_gzzz_tv)).setText(item.CRC_RM_JOB_DUTY);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_rzzg_tv)).setText(item.CRC_RM_JOB_RQMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_xbyq_tv)).setText(item.DESCR100_4);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_qtyq_tv)).setText(item.CRC_RM_OTH_RQMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhn_bz_tv)).setText(item.CRC_RM_REMARK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    /**
     * Same card pattern again, from job_requirement_xxxx_jhw_layout. Several labels match show05's
     * but read different fields, for example nzwz takes DESCR100_5 here and DESCR100_2 in show05.
     */
    private void show06(List<JobRequirementApproveDetailModel.RM62_06_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_06_Item_Entity item : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_jhw_layout, null);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_xh_tv)).setText(item.SEQ_NBR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_xqyy_tv)).setText(item.DESCR100);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_nzwz_tv)).setText(item.DESCR100_5);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_wjgznx_tv)).setText(item.DESCR100_2);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_bm_tv)).setText(item.DEPT_DESCR);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_zwms_tv)).setText(item.DESCR_POSITION);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_zwmshu_tv)).setText(item.DESCR_JOBCODE);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_zj_tv)).setText(item.SUPV_LVL_ID);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_xqrs_tv)).setText(item.CRC_RM_REQ_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_bmdbrs_tv)).setText(item.CRC_DELIMIT_AMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_bmxyrs_tv)).setText(item.CRC_RM_NOW_CNT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_qwdgrq_tv)).setText(item.CRC_RM_ENTRY_DT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_gznx_tv)).setText(item.DESCR100_3);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_gzdd_tv)).setText(item.CRC_RM_WK_LOC);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_gzzz_tv)).setText(item.CRC_RM_JOB_DUTY);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_rzzg_tv)).setText(item.CRC_RM_JOB_RQMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_xbyq_tv)).setText(item.DESCR100_4);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_qtyq_tv)).setText(item.CRC_RM_OTH_RQMT);
            ((TextView) view.findViewById(R.id.job_requirement_xxxx_jhw_bz_tv)).setText(item.CRC_RM_REMARK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    /**
     * The msg argument is posted back as the message code on success, so the caller picks the
     * handler branch that renders the result; initView passes MSG_GET_DETAIL.
     */
    private void getDetail(final int msg) {
        String isType = !action_button_display ? "isdone" : "istodo";
        HrRequestApi.fetchDetailJianli(this, mEAPMEntity.CRC_EOAW_ID, isType, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel model) {
                // Return codes are routed the same way here and in the action methods: "MS000A000"
                // parses the data, ME0001M29 goes to MSG_NO_DATA, ME0001M41, ME0001M23 and
                // ME0001M30 go to the literal codes 41, 23 and 30, and anything else to MSG_ERROR.
                if ("MS000A000".equals(model.returnCode)) {
                    String data = DTTBase64.decode(model.returnData);
                    // Logs the decoded text in four slices cut by integer division. For a length
                    // of 10, data.length()/4 is 2, giving [0,2), [2,4), [4,6) and [6,10), so the
                    // last slice also takes the remainder.
                    LogUtils.i("招聘需求审批详情访问结果真实数据：" + data.substring(0, data.length()/4));
                    LogUtils.i("招聘需求审批详情访问结果真实数据：" + data.substring(data.length()/4, data.length()/4*2));
                    LogUtils.i("招聘需求审批详情访问结果真实数据：" + data.substring(data.length()/4*2, data.length()/4*3));
                    LogUtils.i("招聘需求审批详情访问结果真实数据：" + data.substring(data.length()/4*3));
                    // The field is assigned before the message is posted, so the handler already
                    // sees the parsed model when it runs.
                    jobRequirementApproveDetailModel = new Gson().fromJson(DTTBase64.decode(model.returnData), JobRequirementApproveDetailModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(model.returnCode)){
                    // Message.obtain takes a message from the shared pool. obj carries the raw
                    // returnData for the handler's error branches to parse.
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    // Any return code not listed ends in the generic network-error toast.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            // A transport failure gives the same result as an unknown return code.
            @Override
            public void onFail(String msg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // onCancel and finish post nothing to mHandler.
            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Every action first applies the same guard: when the action bar is shown and the entity's
     * status is "已退回", a toast sends the user to the PC and no request is made. Otherwise agree
     * submits at once, reject and return first collect a comment, and complaint opens
     * AgentSelectActivity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_agree:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                } else {
                    // Agree sends no comment, so it submits without a dialog.
                    showProgressDialog("加载数据...");
                    actionAgree(MSG_GET_AGREE);
                }
                break;
            case R.id.action_rejection:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog layout is inflated before the builder so that the confirm
                    // listener can read its comments field later.
                    final View dialogView = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                    ((TextView) dialogView.findViewById(R.id.title)).setText("审批意见");
                    new AlertDialog.Builder(this)
                            .setView(dialogView)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The text is read when confirm is pressed, so whatever the
                                    // user typed is sent, an empty string included. Cancel only
                                    // dismisses the dialog and sends nothing.
                                    String comments = ((EditText) dialogView.findViewById(R.id.comments)).getText().toString();
                                    showProgressDialog("加载数据...");
                                    actionReject(MSG_GET_REJECTION, comments);
                                }
                            }).show();
                }
                break;
            case R.id.action_complaint:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                } else {
                    // Makes no approveOrder call. The item's CRC_EOAW_ID travels as "eoawid", and
                    // this screen closes with no progress dialog and no refresh broadcast.
                    Intent intent = new Intent(this, AgentSelectActivity.class);
                    intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.action_return:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                } else {
                    final View dialogViewReturn = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                    ((TextView) dialogViewReturn.findViewById(R.id.title)).setText("审批意见");
                    // Shows the dialog only while the activity is alive, so no dialog window is
                    // attached to a screen that is finishing or already destroyed.
                    if (!isDestroyed() && !isFinishing()) {
                        new AlertDialog.Builder(this)
                                .setView(dialogViewReturn)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        String comments = ((EditText) dialogViewReturn.findViewById(R.id.comments)).getText().toString();
                                        showProgressDialog("加载数据...");
                                        actionReturn(MSG_GET_RETURN, comments);
                                    }
                                }).show();
                    }
                }
                break;
        }
    }

    /**
     * Submits the item through approveOrder with the code "01" and no comment text. A "MS000A000"
     * response is parsed into mProcessDetailActionModel and msg is posted; other codes follow the
     * same routing as getDetail.
     */
    private void actionAgree(final int msg) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null,  new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel model) {
                // Unlike getDetail, a success here is parsed straight into the action model
                // without logging the decoded text.
                if ("MS000A000".equals(model.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(model.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Submits through approveOrder with the code "04" and the dialog's comment text, then routes
     * the result as actionAgree does; onClick passes MSG_GET_REJECTION.
     */
    private void actionReject(final int msg, String comments) {//提交 拒绝
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", comments,  new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel model) {
                if ("MS000A000".equals(model.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(model.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Submits through approveOrder with the code "07" and no comment text, storing the parsed
     * result and posting msg exactly as actionAgree does.
     */
    private void actionComplaint(final int msg) {//提交
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "07", null,  new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel model) {
                if ("MS000A000".equals(model.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(model.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Submits through approveOrder with the code "03" and the dialog's comment text, then routes
     * the result as actionAgree does; onClick passes MSG_GET_RETURN.
     */
    private void actionReturn(final int msg, String comments) {//提交 退回
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", comments,  new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel model) {
                if ("MS000A000".equals(model.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(model.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }
}
