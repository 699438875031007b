/*
 * Shows the detail of a recruitment requirement application (招聘需求申请单) that the current user
 * submitted, and lets them urge or withdraw it. initView reads the list entity from the intent,
 * binds the views and starts getDetail. Each network callback turns the server return code into a
 * Message for mHandler, which updates views or shows a toast and then dismisses the progress
 * dialog. The callbacks store the detail response in jobRequirementApproveDetailModel and action
 * results in mProcessDetailActionModel before sending the message, and the handler reads those
 * fields. showDetailView fills the header, then one section per flagged row name, then the
 * workflow list adapter; a successful action broadcasts a refresh action and closes the screen.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
 * Implements View.OnClickListener itself, so the urge, withdraw and revocation buttons registered
 * in initView all go to one onClick switch keyed by view id.
 */
public class MyJobRequirementApproveActivity extends HRBaseActivity implements View.OnClickListener {
    /**
     * What codes for mHandler: positive values name the request whose result has arrived, and
     * negative ones select error toasts. The server error codes 23, 30 and 41 are also sent as raw
     * what values, so a new constant must not reuse any of them.
     */
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_GET_URGE = 2;// 催办
    private static final int MSG_GET_TO_WITHDRAW = 3; //撤回提交
    private static final int MSG_GET_REVOCATION1 = 4; //撤销提交
    private static final int MSG_GET_REVOCATION2 = 5; //撤销保存

    /**
     * Set to this in initView and used as the Context for toasts and the refresh broadcast; it is
     * null until initView runs, and every request that leads to a handler message is started from
     * initView or later.
     */
    private Activity mActivity;
    /**
     * Stamp image over the header; refreshStatus chooses its drawable or hides it according to the
     * loaded status.
     */
    private ImageView mPostImage;
    private LinearLayout mBettomLayout;
    private ListView mListView;
    /**
     * Outer scroll view; it is scrolled to the top once in initView and again after showDetailView
     * has filled the approval list.
     */
    private ScrollView msv;

    private JobRequirementApproveDetailAdapter jobRequirementApproveDetailAdapter;
    /**
     * Backing rows for the approval-history adapter; showDetailView appends CRC_MOB_WF_DTLD to it
     * and then calls notifyDataSetChanged.
     */
    private List<JobRequirementApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();

    /**
     * The list entry this screen was opened for, read from the "entity" intent extra. Its
     * CRC_EOAW_ID keys the detail, urge and withdraw requests, and getDetail also sends its
     * CRC_FLOWID.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;

    /**
     * Parsed detail response, written in getDetail's success callback before the message is sent,
     * then read by the handler, showDetailView and refreshStatus; only element 0 of CRC_MOB_V_A_VW
     * is used.
     */
    private JobRequirementApproveDetailModel jobRequirementApproveDetailModel;

    /**
     * Overwritten by each action callback (urge, withdraw and actionRevocation2) and read by the
     * matching handler case, which looks only at the first CRC_MOB_WF_RTN entry.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;// 操作实体类

    private CircleTextImageView jobRequirementUserImg;
    private TextView jobRequirementNameTv;
    private TextView jobRequirementStateTv;
    private TextView jobRequirementCodeTv;
    private TextView jobRequirementCreateDateTv;
    private TextView jobRequirementBuTv;
    /**
     * Title and body of section 01; they become visible only when showInfoData runs for a flagged
     * CRC_MOB_RM62_01 row.
     */
    private RelativeLayout jobRequirementInfoTitleLayout;
    private LinearLayout jobRequirementInfoLayout;
    private TextView jobRequirementInfoNbdwTv;
    private TextView jobRequirementInfoXqlxTv;
    private TextView jobRequirementInfoZqTv;
    private TextView jobRequirementInfoXqmsTv;
    /**
     * Shared section container: show03, show04, show05 and show06 all append cards here under one
     * title, so several flagged list sections stack in a single block.
     */
    private RelativeLayout jobRequirementXxxxTitleLayout;
    private LinearLayout jobRequirementXxxxLayout;
    private TextView jobRequirementXqzsTv;
    /**
     * Holder for the section 02 value; only show02 makes it visible.
     */
    private LinearLayout jobRequirementXqzsLayout;

    /***
     * 业务处理
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the Looper of the thread that creates the
            // activity, which is the UI thread. All view and toast work therefore happens here,
            // whichever thread the request callbacks run on.
            switch (msg.what) {
                // Sent from onFail and for any return code that none of the callbacks map to a
                // specific what.
                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // Sent for return code ME0001M29; the returnData placed in obj is not read by this
                // case.
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                // At least one CRC_MOB_V_A_VW row is required, because showDetailView and
                // refreshStatus both read element 0 directly. A null model, missing list or empty
                // list only shows the toast and leaves the views unfilled.
                case MSG_GET_DETAIL:
                    if (jobRequirementApproveDetailModel != null && jobRequirementApproveDetailModel.CRC_MOB_V_A_VW != null && jobRequirementApproveDetailModel.CRC_MOB_V_A_VW.size() != 0) {
                        showDetailView();
                        // showDetailView writes the status into the text view first; refreshStatus
                        // then reads the same status from the model to choose the stamp image.
                        refreshStatus();
                    } else {
                        Toast.makeText(MyJobRequirementApproveActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Result of actionUrge, which stored the parsed ProcessDetailActionModel before
                // sending this code.
                case MSG_GET_URGE:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // Only the first return entry is read; an empty CRC_MOB_WF_RTN shows the
                        // no-data toast. A COMPLETE value other than "Y" or
                        // "N" shows no toast but still dismisses the dialog.
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
                            // The broadcast tells a listening screen to reload its list before
                            // this one closes; the action string has to match the filter used by
                            // its receiver.
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Same outcome handling as the urge case, applied to the result of
                // actionToWithDraw.
                case MSG_GET_TO_WITHDRAW:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤回提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // First step of a two-step chain. A Y result starts actionRevocation2 with the
                // CRC_EOAW_ID from the first return entry, and that second response comes back as
                // MSG_GET_REVOCATION2. An N result shows the failure toast and makes no second
                // call.
                case MSG_GET_REVOCATION1:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            actionRevocation2(MSG_GET_REVOCATION2, mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Last step of the chain: Y sends the refresh broadcast and closes the screen, as
                // the urge and withdraw cases do.
                case MSG_GET_REVOCATION2:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // server-side error codes carry an error message in the payload
                case 23:
                case 30:
                case 41:
                    // obj holds the raw returnData string; HttpUtils.parse builds an ErrorModel
                    // from it, and the first return entry's ERRORMSG becomes the toast text. A
                    // null parse result shows nothing.
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null) {
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Reached after every case, including what values that match no case, so handling any
            // message ends the current loading dialog.
            disssProgressDialog();
        }
    };

    /**
     * Caches view references from the layout set in initView. It must run after setContentView and
     * before the adapter is attached or any show method runs, because those dereference these
     * fields.
     */
    private void assignViews() {
        jobRequirementUserImg = (CircleTextImageView) findViewById(R.id.job_requirement_user_img);
        jobRequirementNameTv = (TextView) findViewById(R.id.job_requirement_name_tv);
        jobRequirementStateTv = (TextView) findViewById(R.id.job_requirement_state_tv);
        jobRequirementCodeTv = (TextView) findViewById(R.id.job_requirement_code_tv);
        jobRequirementCreateDateTv = (TextView) findViewById(R.id.job_requirement_create_time_tv);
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
        mPostImage = (ImageView) findViewById(R.id.post_layout);
    }

    /**
     * Only delegates to the base class; this screen's setup is in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_job_requirement_approve_detail_activity);
        mActivity = this;
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);
        initTitleBar();
        setCloseViable();
        setMidTxt("招聘需求申请单");
        // If the "entity" extra is absent this is null, and getDetail throws a
        // NullPointerException when it reads CRC_EOAW_ID.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        assignViews();
        jobRequirementApproveDetailAdapter = new JobRequirementApproveDetailAdapter(this, mList);
        mListView.setAdapter(jobRequirementApproveDetailAdapter);
        msv.smoothScrollTo(0, 0);
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);
    }

    /**
     * Requests the detail for the current entry, passing "ismine" and the flow id, then turns the
     * outcome into a handler message. Success sends what; ME0001M29 sends MSG_NO_DATA; 41, 23 and
     * 30 are sent with returnData in obj; anything else sends MSG_ERROR. The callback touches no
     * views and leaves all UI work to mHandler.
     */
    private void getDetail(final int what) {
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, "ismine", mEAPMEntity.CRC_FLOWID, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                // MS000A000 marks success. In that case returnData is decoded by DTTBase64 into
                // JSON text, which Gson then parses.
                if ("MS000A000".equals(model.returnCode)) {
                    String jsData = DTTBase64.decode(model.returnData);
                    // Logs the decoded text in four slices cut at length/4, 2*(length/4) and
                    // 3*(length/4). Integer division puts the remainder into the last slice: a
                    // length of 10 gives slices 0-2, 2-4, 4-6 and 6-10.
                    LogUtils.i("招聘需求详情访问结果真实数据：" + jsData.substring(0, jsData.length() / 4));
                    LogUtils.i("招聘需求详情访问结果真实数据：" + jsData.substring(jsData.length() / 4, jsData.length() / 4 * 2));
                    LogUtils.i("招聘需求详情访问结果真实数据：" + jsData.substring(jsData.length() / 4 * 2, jsData.length() / 4 * 3));
                    LogUtils.i("招聘需求详情访问结果真实数据：" + jsData.substring(jsData.length() / 4 * 3));
                    // Decodes returnData a second time instead of reusing jsData. The model is
                    // stored in the field before the message is sent, so the handler reads the new
                    // result.
                    jobRequirementApproveDetailModel = new Gson()
                            .fromJson(DTTBase64.decode(model.returnData),
                                    JobRequirementApproveDetailModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // Neither finish nor onCancel does any work, so a cancelled request sends no message
            // to the handler.
            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Precondition: CRC_MOB_V_A_VW is non-empty, which the MSG_GET_DETAIL case checks. The header
     * fields come from element 0, and the circle image shows the creator text in the same way as
     * the name view.
     */
    private void showDetailView() {
        JobRequirementApproveDetailModel.Dtl_Entity dataEntity = jobRequirementApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        jobRequirementUserImg.setText(dataEntity.CRC_EOAW_CREATER);
        jobRequirementNameTv.setText(dataEntity.CRC_EOAW_CREATER);
        jobRequirementStateTv.setText(dataEntity.CRC_EOAW_STATUS);
        jobRequirementCodeTv.setText(dataEntity.CRC_EOAW_ID);
        jobRequirementBuTv.setText(dataEntity.BUSINESS_DESCR);
        jobRequirementCreateDateTv.setText(dataEntity.CRC_MOB_CT_DT);

        // CRC_MOB_ROW_DIS decides which sections appear and in what order: each entry names a
        // section through CRC_MOB_ROW_NM, and only FLAG "Y" renders it. Names not listed here are
        // skipped. For example, entries [RM62_03 Y, RM62_05 Y] add the show03 cards and then the
        // show05 cards to the shared container.
        for (JobRequirementApproveDetailModel.Dis_Item_Entity itemEntity : dataEntity.CRC_MOB_ROW_DIS) {
            if (TextUtils.equals("CRC_MOB_RM62_01", itemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", itemEntity.FLAG)) {
                    // Sections 01 and 02 render only their first item, so the matching list must
                    // hold at least one item whenever its flag is Y.
                    showInfoData(dataEntity.CRC_MOB_RM62_01.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_02", itemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", itemEntity.FLAG)) {
                    show02(dataEntity.CRC_MOB_RM62_02.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_03", itemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", itemEntity.FLAG)) {
                    show03(dataEntity.CRC_MOB_RM62_03);
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_04", itemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", itemEntity.FLAG)) {
                    show04(dataEntity.CRC_MOB_RM62_04);
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_05", itemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", itemEntity.FLAG)) {
                    show05(dataEntity.CRC_MOB_RM62_05);
                }
            } else if (TextUtils.equals("CRC_MOB_RM62_06", itemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", itemEntity.FLAG)) {
                    show06(dataEntity.CRC_MOB_RM62_06);
                }
            }
        }

        // Appends the workflow detail rows. In this class getDetail is started only from initView,
        // so the list is filled once per screen.
        mList.addAll(dataEntity.CRC_MOB_WF_DTLD);
        jobRequirementApproveDetailAdapter.notifyDataSetChanged();
        msv.smoothScrollTo(0, 0);
    }

    /**
     * Makes section 01 visible and fills its four text fields from a single item.
     */
    private void showInfoData(JobRequirementApproveDetailModel.RM62_01_Item_Entity entity) {
        jobRequirementInfoTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementInfoLayout.setVisibility(View.VISIBLE);
        jobRequirementInfoNbdwTv.setText(entity.DESCR);
        jobRequirementInfoXqlxTv.setText(entity.DESCR100);
        jobRequirementInfoZqTv.setText(entity.DESCR100_2);
        jobRequirementInfoXqmsTv.setText(entity.CRC_RM_REQ_NM);
    }

    /**
     * Section 02 has one value in its own layout; no title layout is toggled for it.
     */
    private void show02(JobRequirementApproveDetailModel.RM62_02_Item_Entity entity) {
        jobRequirementXqzsLayout.setVisibility(View.VISIBLE);
        jobRequirementXqzsTv.setText(entity.CRC_RM_REQ_TOTAL);
    }

    /**
     * Inflates one card per item into the shared container. Inflating with a null parent drops the
     * root's layout_ attributes, so each card is added with explicit MATCH_PARENT width,
     * WRAP_CONTENT height and a 10-pixel bottom margin between cards. An empty list still makes
     * the title and container visible, with no cards in it.
     */
    private void show03(List<JobRequirementApproveDetailModel.RM62_03_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_03_Item_Entity entity : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_xyzp_layout, null);
            TextView xh = view.findViewById(R.id.job_requirement_xxxx_xyzp_xh_tv);
            xh.setText(entity.SEQ_NBR);
            TextView bmms = view.findViewById(R.id.job_requirement_xxxx_xyzp_bmms_tv);
            bmms.setText(entity.DEPT_DESCR);
            TextView gwlb = view.findViewById(R.id.job_requirement_xxxx_xyzp_gwlb_tv);
            gwlb.setText(entity.DESCR);
            TextView xqrs = view.findViewById(R.id.job_requirement_xxxx_xyzp_xqrs_tv);
            xqrs.setText(entity.CRC_RM_REQ_CNT);
            TextView gzdd = view.findViewById(R.id.job_requirement_xxxx_xyzp_gzdd_tv);
            gzdd.setText(entity.CRC_RM_WK_LOC);
            TextView qxjg = view.findViewById(R.id.job_requirement_xxxx_xyzp_qxjg_tv);
            qxjg.setText(entity.CRC_PREFER_ORIG);
            TextView sfkdlg = view.findViewById(R.id.job_requirement_xxxx_xyzp_sfkdlg_tv);
            sfkdlg.setText(entity.DESCR100);
            TextView pyfx = view.findViewById(R.id.job_requirement_xxxx_xyzp_pyfx_tv);
            pyfx.setText(entity.CRC_TRAIN_AIM);
            TextView jlrs = view.findViewById(R.id.job_requirement_xxxx_xyzp_jlrs_tv);
            jlrs.setText(entity.HEADCOUNT);
            TextView jlmd = view.findViewById(R.id.job_requirement_xxxx_xyzp_jlmd_tv);
            jlmd.setText(entity.CRC_MENTOR);
            TextView synbysmd = view.findViewById(R.id.job_requirement_xxxx_xyzp_synbysmd_tv);
            synbysmd.setText(entity.CRC_MEMO1000);
            TextView gwzz = view.findViewById(R.id.job_requirement_xxxx_xyzp_gwzz_tv);
            gwzz.setText(entity.CRC_RM_JOB_DUTY);
            TextView rzzg = view.findViewById(R.id.job_requirement_xxxx_xyzp_rzzg_tv);
            rzzg.setText(entity.CRC_RM_JOB_RQMT);
            TextView mbyx = view.findViewById(R.id.job_requirement_xxxx_xyzp_mbyx_tv);
            mbyx.setText(entity.CRC_TGT_COLLEGE);
            TextView xbyq = view.findViewById(R.id.job_requirement_xxxx_xyzp_xbyq_tv);
            xbyq.setText(entity.DESCR100_2);
            TextView bz = view.findViewById(R.id.job_requirement_xxxx_xyzp_bz_tv);
            bz.setText(entity.CRC_RM_REMARK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    /**
     * Uses the same card pattern as show03 with its own layout, plus a nested list. Each item's
     * CRC_MOB_RM62_M entries become name/value rows in that card's own yfrsLayout, so the month
     * rows stay grouped under their card.
     */
    private void show04(List<JobRequirementApproveDetailModel.RM62_04_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_04_Item_Entity entity : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_sxs_layout, null);
            TextView xh = view.findViewById(R.id.job_requirement_xxxx_sxs_xh_tv);
            xh.setText(entity.SEQ_NBR);
            TextView bmms = view.findViewById(R.id.job_requirement_xxxx_sxs_bmms_tv);
            bmms.setText(entity.DEPT_DESCR);
            TextView sxslb = view.findViewById(R.id.job_requirement_xxxx_sxs_sxslb_tv);
            sxslb.setText(entity.DESCR100_3);
            TextView jhrs = view.findViewById(R.id.job_requirement_xxxx_sxs_jhrs_tv);
            jhrs.setText(entity.CRC_RM_YY_PL_CNT);
            TextView xqrs = view.findViewById(R.id.job_requirement_xxxx_sxs_xqrs_tv);
            xqrs.setText(entity.CRC_RM_REQ_CNT);
            TextView xqyy = view.findViewById(R.id.job_requirement_xxxx_sxs_xqyy_tv);
            xqyy.setText(entity.DESCR100);
            TextView gzdd = view.findViewById(R.id.job_requirement_xxxx_sxs_gzdd_tv);
            gzdd.setText(entity.CRC_RM_WK_LOC);
            TextView gzzz = view.findViewById(R.id.job_requirement_xxxx_sxs_gzzz_tv);
            gzzz.setText(entity.CRC_RM_JOB_DUTY);
            TextView rzzg = view.findViewById(R.id.job_requirement_xxxx_sxs_rzzg_tv);
            rzzg.setText(entity.CRC_RM_JOB_RQMT);
            TextView xbyq = view.findViewById(R.id.job_requirement_xxxx_sxs_xbyq_tv);
            xbyq.setText(entity.DESCR100_4);
            TextView qtyq = view.findViewById(R.id.job_requirement_xxxx_sxs_qtyq_tv);
            qtyq.setText(entity.CRC_RM_OTH_RQMT);
            TextView bz = view.findViewById(R.id.job_requirement_xxxx_sxs_bz_tv);
            bz.setText(entity.CRC_RM_REMARK);
            LinearLayout yfrsLayout = view.findViewById(R.id.job_requirement_xxxx_sxs_yfrs_layout);
            // One child row per month entry, added with the container's default layout params; an
            // item with zero entries leaves its yfrsLayout empty.
            for (JobRequirementApproveDetailModel.RM62_M_Item_Entity itemEntity : entity.CRC_MOB_RM62_M) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_sxs_child_item, null);
                TextView name = itemView.findViewById(R.id.job_requirement_xxxx_sxs_child_item_name);
                name.setText(itemEntity.MONTH_NAME);
                TextView value = itemView.findViewById(R.id.job_requirement_xxxx_sxs_child_item_value);
                value.setText(itemEntity.CRC_ITEM_NUM);
                yfrsLayout.addView(itemView);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    /**
     * Same card pattern as show03 for section 05, using the jhn card layout; each entity field is
     * copied directly into its text view.
     */
    private void show05(List<JobRequirementApproveDetailModel.RM62_05_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_05_Item_Entity entity : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_jhn_layout, null);
            TextView xh = view.findViewById(R.id.job_requirement_xxxx_jhn_xh_tv);
            xh.setText(entity.SEQ_NBR);
            TextView xqyy = view.findViewById(R.id.job_requirement_xxxx_jhn_xqyy_tv);
            xqyy.setText(entity.DESCR100);
            TextView nzwz = view.findViewById(R.id.job_requirement_xxxx_jhn_nzwz_tv);
            nzwz.setText(entity.DESCR100_2);
            TextView wjgznx = view.findViewById(R.id.job_requirement_xxxx_jhn_wjgznx_tv);
            wjgznx.setText(entity.CRC_RM_WORK_YEAR);
            TextView bmms = view.findViewById(R.id.job_requirement_xxxx_jhn_bmms_tv);
            bmms.setText(entity.DEPT_DESCR);
            TextView bmdbrs = view.findViewById(R.id.job_requirement_xxxx_jhn_bmdbrs_tv);
            bmdbrs.setText(entity.CRC_DELIMIT_AMT);
            TextView bmxyrs = view.findViewById(R.id.job_requirement_xxxx_jhn_bmxyrs_tv);
            bmxyrs.setText(entity.CRC_RM_NOW_CNT);
            TextView zwms = view.findViewById(R.id.job_requirement_xxxx_jhn_zwms_tv);
            zwms.setText(entity.DESCR_POSITION);
            TextView zwmshu = view.findViewById(R.id.job_requirement_xxxx_jhn_zwmshu_tv);
            zwmshu.setText(entity.DESCR_JOBCODE);
            TextView zj = view.findViewById(R.id.job_requirement_xxxx_jhn_zj_tv);
            zj.setText(entity.SUPV_LVL_ID);
            TextView ndjhrs = view.findViewById(R.id.job_requirement_xxxx_jhn_ndjhrs_tv);
            ndjhrs.setText(entity.CRC_RM_YY_PL_CNT);
            TextView xqrs = view.findViewById(R.id.job_requirement_xxxx_jhn_xqrs_tv);
            xqrs.setText(entity.CRC_RM_REQ_CNT);
            TextView ybxqs = view.findViewById(R.id.job_requirement_xxxx_jhn_ybxqs_tv);
            ybxqs.setText(entity.CRC_RM_REPORT_CNT);
            TextView qwdgrq = view.findViewById(R.id.job_requirement_xxxx_jhn_qwdgrq_tv);
            qwdgrq.setText(entity.CRC_RM_ENTRY_DT);
            TextView gznx = view.findViewById(R.id.job_requirement_xxxx_jhn_gznx_tv);
            gznx.setText(entity.DESCR100_3);
            TextView gzdd = view.findViewById(R.id.job_requirement_xxxx_jhn_gzdd_tv);
            gzdd.setText(entity.CRC_RM_WK_LOC);
            TextView gzzz = view.findViewById(R.id.job_requirement_xxxx_jhn_gzzz_tv);
            gzzz.setText(entity.CRC_RM_JOB_DUTY);
            TextView rzzg = view.findViewById(R.id.job_requirement_xxxx_jhn_rzzg_tv);
            rzzg.setText(entity.CRC_RM_JOB_RQMT);
            TextView xbyq = view.findViewById(R.id.job_requirement_xxxx_jhn_xbyq_tv);
            xbyq.setText(entity.DESCR100_4);
            TextView qtyq = view.findViewById(R.id.job_requirement_xxxx_jhn_qtyq_tv);
            qtyq.setText(entity.CRC_RM_OTH_RQMT);
            TextView bz = view.findViewById(R.id.job_requirement_xxxx_jhn_bz_tv);
            bz.setText(entity.CRC_RM_REMARK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    /**
     * Section 06 version of show05, using the jhw layout. It shares the container, so when both 05
     * and 06 are flagged their cards appear in the order that CRC_MOB_ROW_DIS lists them.
     */
    private void show06(List<JobRequirementApproveDetailModel.RM62_06_Item_Entity> list) {
        jobRequirementXxxxTitleLayout.setVisibility(View.VISIBLE);
        jobRequirementXxxxLayout.setVisibility(View.VISIBLE);
        for (JobRequirementApproveDetailModel.RM62_06_Item_Entity entity : list) {
            View view = LayoutInflater.from(this).inflate(R.layout.job_requirement_xxxx_jhw_layout, null);
            TextView xh = view.findViewById(R.id.job_requirement_xxxx_jhw_xh_tv);
            xh.setText(entity.SEQ_NBR);
            TextView xqyy = view.findViewById(R.id.job_requirement_xxxx_jhw_xqyy_tv);
            xqyy.setText(entity.DESCR100);
            TextView nzwz = view.findViewById(R.id.job_requirement_xxxx_jhw_nzwz_tv);
            nzwz.setText(entity.DESCR100_5);
            TextView wjgznx = view.findViewById(R.id.job_requirement_xxxx_jhw_wjgznx_tv);
            wjgznx.setText(entity.DESCR100_2);
            TextView bm = view.findViewById(R.id.job_requirement_xxxx_jhw_bm_tv);
            bm.setText(entity.DEPT_DESCR);
            TextView zwms = view.findViewById(R.id.job_requirement_xxxx_jhw_zwms_tv);
            zwms.setText(entity.DESCR_POSITION);
            TextView zwmshu = view.findViewById(R.id.job_requirement_xxxx_jhw_zwmshu_tv);
            zwmshu.setText(entity.DESCR_JOBCODE);
            TextView zj = view.findViewById(R.id.job_requirement_xxxx_jhw_zj_tv);
            zj.setText(entity.SUPV_LVL_ID);
            TextView xqrs = view.findViewById(R.id.job_requirement_xxxx_jhw_xqrs_tv);
            xqrs.setText(entity.CRC_RM_REQ_CNT);
            TextView bmdbrs = view.findViewById(R.id.job_requirement_xxxx_jhw_bmdbrs_tv);
            bmdbrs.setText(entity.CRC_DELIMIT_AMT);
            TextView bmxyrs = view.findViewById(R.id.job_requirement_xxxx_jhw_bmxyrs_tv);
            bmxyrs.setText(entity.CRC_RM_NOW_CNT);
            TextView qwdgrq = view.findViewById(R.id.job_requirement_xxxx_jhw_qwdgrq_tv);
            qwdgrq.setText(entity.CRC_RM_ENTRY_DT);
            TextView gznx = view.findViewById(R.id.job_requirement_xxxx_jhw_gznx_tv);
            gznx.setText(entity.DESCR100_3);
            TextView gzdd = view.findViewById(R.id.job_requirement_xxxx_jhw_gzdd_tv);
            gzdd.setText(entity.CRC_RM_WK_LOC);
            TextView gzzz = view.findViewById(R.id.job_requirement_xxxx_jhw_gzzz_tv);
            gzzz.setText(entity.CRC_RM_JOB_DUTY);
            TextView rzzg = view.findViewById(R.id.job_requirement_xxxx_jhw_rzzg_tv);
            rzzg.setText(entity.CRC_RM_JOB_RQMT);
            TextView xbyq = view.findViewById(R.id.job_requirement_xxxx_jhw_xbyq_tv);
            xbyq.setText(entity.DESCR100_4);
            TextView qtyq = view.findViewById(R.id.job_requirement_xxxx_jhw_qtyq_tv);
            qtyq.setText(entity.CRC_RM_OTH_RQMT);
            TextView bz = view.findViewById(R.id.job_requirement_xxxx_jhw_bz_tv);
            bz.setText(entity.CRC_RM_REMARK);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 10;
            jobRequirementXxxxLayout.addView(view, lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_to_withdraw:
                if ("待审批".equals(jobRequirementStateTv.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionToWithDraw(MSG_GET_TO_WITHDRAW);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_revocation:
                // The revocation button sends no request; this case only shows the toast.
                Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
                break;
            case R.id.action_urge:
                if ("待审批".equals(jobRequirementStateTv.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionUrge(MSG_GET_URGE);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Sends approveOrder with action code "11" and no extra argument for the current entry. The
     * result handling mirrors getDetail, except that it parses a ProcessDetailActionModel into
     * mProcessDetailActionModel before sending what.
     */
    private void actionUrge(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if ("MS000A000".equals(model.returnCode)) {
                    mProcessDetailActionModel = new Gson()
                            .fromJson(DTTBase64.decode(model.returnData),
                                    ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Same as actionUrge apart from action code "08"; the MSG_GET_TO_WITHDRAW case then reads the
     * stored result.
     */
    private void actionToWithDraw(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if ("MS000A000".equals(model.returnCode)) {
                    mProcessDetailActionModel = new Gson()
                            .fromJson(DTTBase64.decode(model.returnData),
                                    ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Second step after a Y result in the MSG_GET_REVOCATION1 case. It calls cancleLeaveSave1 with
     * the id taken from that result rather than from mEAPMEntity, and reports back with what,
     * which the handler passes as MSG_GET_REVOCATION2.
     */
    private void actionRevocation2(final int what, String flowId) {
        HrRequestApi.cancleLeaveSave1(this, flowId, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if ("MS000A000".equals(model.returnCode)) {
                    mProcessDetailActionModel = new Gson()
                            .fromJson(DTTBase64.decode(model.returnData),
                                    ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(model.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = model.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void finish() {

            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Maps the status of element 0 to the stamp: 已拒绝 shows the reject drawable, 已完成 shows
     * vanguard_poast, and any other value, including null, hides the image. It must run after the
     * non-empty check in the MSG_GET_DETAIL case, because it reads element 0 directly.
     */
    private void refreshStatus() {
        if ("已拒绝".equals(jobRequirementApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(jobRequirementApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        } else {
            mPostImage.setVisibility(View.GONE);
        }
    }
}
