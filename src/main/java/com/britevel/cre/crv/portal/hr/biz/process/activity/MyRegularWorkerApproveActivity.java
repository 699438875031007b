/*
 * Shows the detail of a probation-to-regular (转正) workflow that the current user launched, and
 * lets them urge or withdraw it. initView reads the list entity from the Intent and calls
 * getDetail, whose network callback decodes the payload with DTTBase64 into
 * regularWorkerApproveDetailModel and then posts a message to mHandler. handleMessage does all the
 * rendering and toasting, and it closes the progress dialog for every message. The action requests
 * (urge, withdraw, revocation save) store their parsed reply in mProcessDetailActionModel before
 * posting, and on a "Y" result they broadcast a refresh action and finish. Attachments are
 * downloaded, written under external storage and opened in a preview activity.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.Base64;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.RxTextTool;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.base.widget.ListViewForScrollView;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.RegularWorkerApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.ZzGzmbsdykhAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.ZzNlpgybzAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.RegularWorkerApproveDetailModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我发起的——转正工作
 */
public class MyRegularWorkerApproveActivity extends HRBaseActivity implements
        View.OnClickListener {

    /**
     * 员工信息布局 1人员基本信息 2试用期评语和总结 3工作目标设定与考核 4能力评估与要求
     */

    private static final int MSG_ERROR = -1;
    /**
     * Message codes that mHandler switches on. Beyond these, the raw values 23, 30 and 41 are also
     * sent for the ME0001M23, ME0001M30 and ME0001M41 return codes. None of these constants use
     * those numbers, so the cases never collide.
     */
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_URGE = 2;
    private static final int MSG_GET_TO_WITHDRAW = 3;
    private static final int MSG_GET_REVOCATION1 = 4;
    private static final int MSG_GET_REVOCATION2 = 5;
    /**
     * Sent when a request returns ME0001M29; the handler then shows a "check on PC" toast instead
     * of parsing anything.
     */
    private static final int MSG_NO_DATA = -2;
    private ListView mListView;
    private ImageView mPostImage;
    private LinearLayout mBettomLayout;

    /**
     * Approval-history rows shown in the bottom list. This is the list that
     * regularWorkerApproveDetailAdapter was built with, so the code changes it in place and then
     * notifies the adapter; it never replaces the list.
     */
    private List<RegularWorkerApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    private RegularWorkerApproveDetailAdapter regularWorkerApproveDetailAdapter;
    /**
     * Written on the network callback by getDetail and read on the main thread by the
     * MSG_GET_DETAIL case, showDetailView and refreshStatus.
     */
    private RegularWorkerApproveDetailModel regularWorkerApproveDetailModel;
    /**
     * Comes from the "entity" Intent extra. Every request reads CRC_EOAW_ID (and getDetail also
     * reads CRC_FLOWID) from it, so the screen needs this extra to be present.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Shared result slot for the urge, withdraw and revocation requests. Each successful reply
     * overwrites it just before its message is posted, so the handler always reads the latest
     * reply.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;

    /**
     * Holds this same activity; it is used as the Context for toasts and broadcasts inside the
     * anonymous handler.
     */
    private Activity mActivity;

    /**
     * Outer scroll view; it is scrolled back to the top once after layout and again after the
     * detail is filled in.
     */
    private ScrollView msv;
    private boolean fileIsShow = true;
    private boolean fileIsShow2 = true;
    private CircleTextImageView regularWorkerUserImg;
    private TextView regularWorkerNameTv;
    private TextView regularWorkerStateTv;
    private TextView regularWorkerCodeTv;
    private TextView regularWorkerCreateTimeTv;
    private TextView regularWorkerBuTv;
    private RelativeLayout regularWorkerPersonInfoTitleLayout;
    private ImageButton regularWorkerPersonInfoTitleIc;
    private LinearLayout regularWorkerPersonInfoLayout;
    private TextView regularWorkerPersonInfoNameTv;
    private TextView regularWorkerPersonInfoIdTv;
    private TextView regularWorkerPersonInfoBmTv;
    private TextView regularWorkerPersonInfoRzrqTv;
    private TextView regularWorkerPersonInfoZjTv;
    private TextView regularWorkerPersonInfoZwTv;
    private TextView regularWorkerPersonInfoZjsjTv;
    private TextView regularWorkerPersonInfoJlTv;
    private TextView regularWorkerPersonInfoKpsdTv;
    private TextView regularWorkerPersonInfoSyqjssjTv;
    private RelativeLayout regularWorkerSyqpyjhTitleLayout;
    private ImageButton regularWorkerSyqpyjhTitleIc;
    private LinearLayout regularWorkerSyqpyjhLayout;
    private RelativeLayout regularWorkerGzmbsdykhTitleLayout;
    private ImageButton regularWorkerGzmbsdykhTitleIc;
    private ListViewForScrollView regularWorkerGzmbsdykhListview;
    private LinearLayout regularWorkerGzmbsdykhHjLayout;
    private TextView regularWorkerGzmbsdykhHjQzTv;
    private TextView regularWorkerGzmbsdykhHjZpdfTv;
    private TextView regularWorkerGzmbsdykhHjZjsjpfTv;
    private TextView regularWorkerGzmbsdykhHjZbjqdfTv;
    private TextView regularWorkerNlpgybzTitleTv;
    private ListViewForScrollView regularWorkerNlpgybzListview;
    private LinearLayout regularWorkerNlpgybzHjLayout;
    private TextView regularWorkerNlpgybzHjQzTv;
    private TextView regularWorkerNlpgybzHjZpdfTv;
    private TextView regularWorkerNlpgybzHjZjsjpfTv;
    private TextView regularWorkerNlpgybzHjZbjqdfTv;
    private TextView regularWorkerKqxxTitleTv;
    private LinearLayout regularWorkerKqxxLayout;
    private TextView regularWorkerKqxxSjTv;
    private TextView regularWorkerKqxxBjTv;
    private TextView regularWorkerKqxxKgTv;
    private RelativeLayout regularWorkerJcTitleLayout;
    private ImageButton regularWorkerJcTitleIc;
    private LinearLayout regularWorkerRyyjlLayout;
    private TextView regularWorkerRyyjlTv;
    private LinearLayout regularWorkerCfcsLayout;
    private TextView regularWorkerCfcsTv;
    private TextView regularWorkerFileTitle;
    private LinearLayout regularWorkerFileContentLayout;
    private TextView regularWorkerKhjgTitle;
    private TextView regularWorkerKhjgSyqkhdf;
    private TextView regularWorkerKhjgWcsyqpx;
    private TextView regularWorkerKhjgWczzms;
    private LinearLayout regularWorkerKhjgLayout;
    private TextView regularWorkerZhkpTitleTv;
    private TextView regularWorkerZhkpTv;
    private LinearLayout regularWorkerZhkpLayout;


    /**
     * Binds every view field from the content view. It must run after setContentView, and every
     * show method relies on these fields being non-null.
     */
    private void assignViews() {
        regularWorkerUserImg = (CircleTextImageView) findViewById(R.id.regular_worker_user_img);
        regularWorkerNameTv = (TextView) findViewById(R.id.regular_worker_name_tv);
        regularWorkerStateTv = (TextView) findViewById(R.id.regular_worker_state_tv);
        regularWorkerCodeTv = (TextView) findViewById(R.id.regular_worker_code_tv);
        regularWorkerCreateTimeTv = (TextView) findViewById(R.id.regular_worker_create_time_tv);
        regularWorkerBuTv = (TextView) findViewById(R.id.regular_worker_bu_tv);
        regularWorkerPersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.regular_worker_person_info_title_layout);
        regularWorkerPersonInfoTitleIc = (ImageButton) findViewById(R.id.regular_worker_person_info_title_ic);
        regularWorkerPersonInfoLayout = (LinearLayout) findViewById(R.id.regular_worker_person_info_layout);
        regularWorkerPersonInfoNameTv = (TextView) findViewById(R.id.regular_worker_person_info_name_tv);
        regularWorkerPersonInfoIdTv = (TextView) findViewById(R.id.regular_worker_person_info_id_tv);
        regularWorkerPersonInfoBmTv = (TextView) findViewById(R.id.regular_worker_person_info_bm_tv);
        regularWorkerPersonInfoRzrqTv = (TextView) findViewById(R.id.regular_worker_person_info_rzrq_tv);
        regularWorkerPersonInfoZjTv = (TextView) findViewById(R.id.regular_worker_person_info_zj_tv);
        regularWorkerPersonInfoZwTv = (TextView) findViewById(R.id.regular_worker_person_info_zw_tv);
        regularWorkerPersonInfoZjsjTv = (TextView) findViewById(R.id.regular_worker_person_info_zjsj_tv);
        regularWorkerPersonInfoJlTv = (TextView) findViewById(R.id.regular_worker_person_info_jl_tv);
        regularWorkerPersonInfoKpsdTv = (TextView) findViewById(R.id.regular_worker_person_info_kpsd_tv);
        regularWorkerPersonInfoSyqjssjTv = (TextView) findViewById(R.id.regular_worker_person_info_syqjssj_tv);
        regularWorkerSyqpyjhTitleLayout = (RelativeLayout) findViewById(R.id.regular_worker_syqpyjh_title_layout);
        regularWorkerSyqpyjhTitleIc = (ImageButton) findViewById(R.id.regular_worker_syqpyjh_title_ic);
        regularWorkerSyqpyjhLayout = (LinearLayout) findViewById(R.id.regular_worker_syqpyjh_layout);
        regularWorkerGzmbsdykhTitleLayout = (RelativeLayout) findViewById(R.id.regular_worker_gzmbsdykh_title_layout);
        regularWorkerGzmbsdykhTitleIc = (ImageButton) findViewById(R.id.regular_worker_gzmbsdykh_title_ic);
        regularWorkerGzmbsdykhListview = (ListViewForScrollView) findViewById(R.id.regular_worker_gzmbsdykh_listview);
        regularWorkerNlpgybzTitleTv = (TextView) findViewById(R.id.regular_worker_nlpgybz_title);
        regularWorkerNlpgybzListview = (ListViewForScrollView) findViewById(R.id.regular_worker_nlpgybz_listview);
        regularWorkerKqxxTitleTv = (TextView) findViewById(R.id.regular_worker_kqxx_title_tv);
        regularWorkerKqxxLayout = (LinearLayout) findViewById(R.id.regular_worker_kqxx_layout);
        regularWorkerKqxxSjTv = (TextView) findViewById(R.id.regular_worker_kqxx_sj_tv);
        regularWorkerKqxxBjTv = (TextView) findViewById(R.id.regular_worker_kqxx_bj_tv);
        regularWorkerKqxxKgTv = (TextView) findViewById(R.id.regular_worker_kqxx_kg_tv);
        regularWorkerJcTitleLayout = (RelativeLayout) findViewById(R.id.regular_worker_jc_title_layout);
        regularWorkerJcTitleIc = (ImageButton) findViewById(R.id.regular_worker_jc_title_ic);
        regularWorkerRyyjlLayout = (LinearLayout) findViewById(R.id.regular_worker_ryyjl_layout);
        regularWorkerRyyjlTv = (TextView) findViewById(R.id.regular_worker_ryyjl_tv);
        regularWorkerCfcsLayout = (LinearLayout) findViewById(R.id.regular_worker_cfcs_layout);
        regularWorkerCfcsTv = (TextView) findViewById(R.id.regular_worker_cfcs_tv);
        regularWorkerFileTitle = (TextView) findViewById(R.id.regular_worker_file_title);
        regularWorkerFileContentLayout = (LinearLayout) findViewById(R.id.regular_worker_file_content_layout);
        regularWorkerKhjgTitle = (TextView) findViewById(R.id.regular_worker_khjg_title_tv);
        regularWorkerKhjgSyqkhdf = (TextView) findViewById(R.id.regular_worker_khjg_syqkhdf_tv);
        regularWorkerKhjgWcsyqpx = (TextView) findViewById(R.id.regular_worker_khjg_wcsyqpx_tv);
        regularWorkerKhjgWczzms = (TextView) findViewById(R.id.regular_worker_khjg_wczzms_tv);
        regularWorkerKhjgLayout = (LinearLayout) findViewById(R.id.regular_worker_khjg_layout);
        regularWorkerZhkpTitleTv = (TextView) findViewById(R.id.regular_worker_zhkp_title_tv);
        regularWorkerZhkpTv = (TextView) findViewById(R.id.regular_worker_zhkp_tv);
        regularWorkerZhkpLayout = (LinearLayout) findViewById(R.id.regular_worker_zhkp_layout);
        regularWorkerGzmbsdykhHjQzTv = (TextView) findViewById(R.id.regular_worker_gzmbsdykh_hj_qz_tv);
        regularWorkerGzmbsdykhHjZpdfTv = (TextView) findViewById(R.id.regular_worker_gzmbsdykh_hj_zpdf_tv);
        regularWorkerGzmbsdykhHjZjsjpfTv = (TextView) findViewById(R.id.regular_worker_gzmbsdykh_hj_zjsjpf_tv);
        regularWorkerGzmbsdykhHjZbjqdfTv = (TextView) findViewById(R.id.regular_worker_gzmbsdykh_hj_zbjqdf_tv);
        regularWorkerGzmbsdykhHjLayout = (LinearLayout) findViewById(R.id.regular_worker_gzmbsdykh_hj_layout);
        regularWorkerNlpgybzHjQzTv = (TextView) findViewById(R.id.regular_worker_nlpgybz_hj_qz_tv);
        regularWorkerNlpgybzHjZpdfTv = (TextView) findViewById(R.id.regular_worker_nlpgybz_hj_zpdf_tv);
        regularWorkerNlpgybzHjZjsjpfTv = (TextView) findViewById(R.id.regular_worker_nlpgybz_hj_zjsjpf_tv);
        regularWorkerNlpgybzHjZbjqdfTv = (TextView) findViewById(R.id.regular_worker_nlpgybz_hj_zbjqdf_tv);
        regularWorkerNlpgybzHjLayout = (LinearLayout) findViewById(R.id.regular_worker_nlpgybz_hj_layout);
        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        mPostImage = (ImageView) findViewById(R.id.post_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets the layout first, so that the findViewById calls below and in assignViews can
        // resolve.
        setContentView(R.layout.my_regular_worker_approve_detail_activity);
        mActivity = this;

        // The action buttons are live before the detail arrives. Urge and withdraw are still held
        // back until the status text reads 待审批 (pending approval).
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);

        initTitleBar();
        setCloseViable();
        setMidTxt("转正流程详情");
        Intent intent = getIntent();
        // Cast to ExaminationAndApprovalModel.Entity. A missing extra leaves this null, and
        // getDetail would then fail when it reads the ids.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) intent.getSerializableExtra("entity");
        assignViews();
        // The adapter is bound to mList while the list is still empty. showDetailView fills the
        // list later and calls notifyDataSetChanged.
        regularWorkerApproveDetailAdapter = new RegularWorkerApproveDetailAdapter(this, mList);
        mListView.setAdapter(regularWorkerApproveDetailAdapter);
        // Starts at the top because the list views inside the scroll view can otherwise pull the
        // initial scroll position down.
        msv.smoothScrollTo(0, 0);
        // The dialog opened here is closed at the end of mHandler.handleMessage, whichever message
        // the detail request ends up posting.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);
    }

    /**
     * Requests the process detail in "ismine" mode for this process and flow id. The callback only
     * parses the reply or classifies its return code, and then posts `what` or an error code to
     * mHandler, so all UI work happens in the handler.
     */
    private void getDetail(final int what) {
        HrRequestApi.fetchDetailDimission(MyRegularWorkerApproveActivity.this, mEAPMEntity.CRC_EOAW_ID, "ismine", mEAPMEntity.CRC_FLOWID, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // MS000A000 is the only code whose payload is decoded and parsed. Each other
                // listed code is forwarded with its raw returnData so the handler can show the
                // server's message.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    String decode = DTTBase64.decode(baseModel.returnData);
                    // Logs the decoded text in four slices, each a quarter of its length, with the
                    // last slice taking the remainder. For example, a length of 10 gives a step of
                    // 2 and the slices [0,2), [2,4), [4,6) and [6,10).
                    LogUtils.i("转正审批详情访问结果真实数据：" + decode.substring(0, decode.length() / 4));
                    LogUtils.i("转正审批详情访问结果真实数据：" + decode.substring(decode.length() / 4, decode.length() / 4 * 2));
                    LogUtils.i("转正审批详情访问结果真实数据：" + decode.substring(decode.length() / 4 * 2, decode.length() / 4 * 3));
                    LogUtils.i("转正审批详情访问结果真实数据：" + decode.substring(decode.length() / 4 * 3));
                    // Gson fills the model from the decoded JSON. The handler then checks for a
                    // null model or an empty CRC_MOB_V_A_VW before it uses get(0).
                    regularWorkerApproveDetailModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), RegularWorkerApproveDetailModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String s) {
                // A transport failure produces the same generic network toast as an unknown return
                // code.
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
     * The Handler is created in a field initializer, so it is tied to the looper of the thread
     * that builds the activity. That is why UI work from the network callbacks is routed through
     * it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Each branch shows a toast or renders data. Control then always falls through to
            // disssProgressDialog, so every path of a request closes the dialog.
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                            "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // Any request that gets ME0001M29 ends here; nothing is parsed or rendered.
                case MSG_NO_DATA:
                    Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                            "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case 23:
                case 30:
                case 41: {
                    // 服务端返回的错误信息
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    // HttpUtils.parse may return null, in which case no toast appears. Otherwise
                    // the first CRC_MOB_WF_RTN entry's ERRORMSG is shown.
                    if (errorModel != null) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.getApplicationContext(),
                                errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                // The null and empty checks here guarantee that CRC_MOB_V_A_VW.get(0) exists for
                // both showDetailView and refreshStatus.
                case MSG_GET_DETAIL:
                    if (regularWorkerApproveDetailModel == null
                            || regularWorkerApproveDetailModel.CRC_MOB_V_A_VW == null
                            || regularWorkerApproveDetailModel.CRC_MOB_V_A_VW.size() == 0) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this, "暂无数据",
                                Toast.LENGTH_SHORT).show();
                    } else {
                        // Fills the screen first, which also sets the status text that onClick
                        // later reads for urge and withdraw.
                        showDetailView();
                        // Chooses the stamp image from the status of the same first record.
                        refreshStatus();
                    }
                    break;
                // Reply to the urge request. COMPLETE "Y" broadcasts the launched-list refresh
                // action and closes the screen, "N" only shows a failure toast, and any other
                // value shows nothing.
                case MSG_GET_URGE:
                    if (mProcessDetailActionModel == null
                            || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "暂无数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Only the first CRC_MOB_WF_RTN entry decides the outcome.
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                            .get(0).COMPLETE)) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "催办提交成功", Toast.LENGTH_SHORT).show();
                        // The broadcast action string lets the launched-process list reload before
                        // the user returns to it.
                        MyRegularWorkerApproveActivity.this.mActivity
                                .sendBroadcast(new Intent(
                                        "my_launched_need_refresh_data_action"));
                        // The screen is finished right after the broadcast, so the user returns to
                        // the list.
                        MyRegularWorkerApproveActivity.this.finish();
                    } else if ("N"
                            .equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                                    .get(0).COMPLETE)) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "催办提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // Reply to the withdraw request; it follows the same Y/N pattern as urge.
                case MSG_GET_TO_WITHDRAW:
                    if (mProcessDetailActionModel == null
                            || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "暂无数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                            .get(0).COMPLETE)) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "撤回提交成功", Toast.LENGTH_SHORT).show();
                        MyRegularWorkerApproveActivity.this.mActivity
                                .sendBroadcast(new Intent(
                                        "my_launched_need_refresh_data_action"));
                        MyRegularWorkerApproveActivity.this.finish();
                    } else if ("N"
                            .equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                                    .get(0).COMPLETE)) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "撤回提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                // First step of the revocation chain. A "Y" reply does not finish the screen; it
                // starts actionRevocation2 with the CRC_EOAW_ID returned in that reply.
                case MSG_GET_REVOCATION1:
                    if (mProcessDetailActionModel == null
                            || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "暂无数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                            .get(0).COMPLETE)) {
                        // The id comes from this reply, not from mEAPMEntity, so the second step
                        // works on whatever record the first step returned.
                        actionRevocation2(MSG_GET_REVOCATION2,
                                mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                    } else if ("N"
                            .equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                                    .get(0).COMPLETE)) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "撤销保存失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Second step of the revocation chain; on "Y" it broadcasts the refresh action and
                // finishes, in the same way as urge.
                case MSG_GET_REVOCATION2:
                    if (mProcessDetailActionModel == null
                            || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "暂无数据", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                            .get(0).COMPLETE)) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "撤销提交成功", Toast.LENGTH_SHORT).show();
                        MyRegularWorkerApproveActivity.this.mActivity
                                .sendBroadcast(new Intent(
                                        "my_launched_need_refresh_data_action"));
                        MyRegularWorkerApproveActivity.this.finish();
                    } else if ("N"
                            .equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
                                    .get(0).COMPLETE)) {
                        Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                                "撤销提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Runs after every case, including message codes that no case matches.
            disssProgressDialog();
        }
    };

    /**
     * Renders the first CRC_MOB_V_A_VW record. The CRC_MOB_ROW_DIS entries decide which sections
     * appear: each entry names a section in CRC_MOB_ROW_NM and carries a FLAG. FLAG "Y" fills that
     * section, and for the honour and punishment rows "U" shows 无 (none). Sections that no entry
     * enables keep their layout visibility. Because the list and section layouts are only appended
     * to, this method assumes it runs once per screen.
     */
    private void showDetailView() {

        // Callers check that CRC_MOB_V_A_VW is non-empty, so get(0) is in range here.
        RegularWorkerApproveDetailModel.Dtl_Entity detailEntity = regularWorkerApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        // 顶部
        regularWorkerUserImg.setText(detailEntity.CRC_EOAW_CREATER);
        regularWorkerNameTv.setText(detailEntity.CRC_EOAW_CREATER);
        regularWorkerStateTv.setText(detailEntity.CRC_EOAW_STATUS);
        regularWorkerCodeTv.setText(detailEntity.CRC_EOAW_ID);
        regularWorkerCreateTimeTv.setText(detailEntity.CRC_MOB_CT_DT);
        regularWorkerBuTv.setText(detailEntity.BUSINESS_DESCR);
        // 中间
        for (RegularWorkerApproveDetailModel.Dis_Item_Entity displayEntity : detailEntity.CRC_MOB_ROW_DIS) {
            // 1.员工基础信息
            if (TextUtils.equals("CRC_MOB_N06_PST", displayEntity.CRC_MOB_ROW_NM)) {
                // 人员基本信息
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // Only the first personnel record is shown, and it is shown only when the
                    // display row's FLAG is "Y".
                    showInfoData(detailEntity.CRC_MOB_N06_PST.get(0));
                }
                // 2.试用期评语和总结
            } else if (TextUtils.equals("CRC_MOB_N06_PLN", displayEntity.CRC_MOB_ROW_NM)) {
                // 试用期评语和总结
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // Each probation comment entry adds a new inflated row to the container.
                    showSyqpyjh(detailEntity.CRC_MOB_N06_PLN);
                }
                // 3.工作目标设定与考核
            } else if (TextUtils.equals("CRC_MOB_N06_OBJ", displayEntity.CRC_MOB_ROW_NM)) {
                // 工作目标设定与考核
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // Work-objective rows go into an embedded list; the totals row comes from the
                    // separate CRC_MOB_N06_OBS entry.
                    showGzkh(detailEntity.CRC_MOB_N06_OBJ);
                }
            } else if (TextUtils.equals("CRC_MOB_N06_OBS", displayEntity.CRC_MOB_ROW_NM)) {
                // 工作目标设定与考核
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // The totals row is skipped when CRC_MOB_N06_OBS is null or empty, even if
                    // FLAG is "Y".
                    if (detailEntity.CRC_MOB_N06_OBS != null && detailEntity.CRC_MOB_N06_OBS.size() > 0) {
                        showGzkhHj(detailEntity.CRC_MOB_N06_OBS.get(0));
                    }
                }
                // 4.能力评估表
            } else if (TextUtils.equals("CRC_REQ_EVA_VW", displayEntity.CRC_MOB_ROW_NM)) {
                // 能力评估表
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // Ability-evaluation rows get their own adapter; the totals come from the
                    // CRC_REQ_EVA_SUM entry.
                    showNlpgybz(detailEntity.CRC_REQ_EVA_VW);
                }
            } else if (TextUtils.equals("CRC_REQ_EVA_SUM", displayEntity.CRC_MOB_ROW_NM)) {
                // 能力评估表
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    if (detailEntity.CRC_REQ_EVA_SUM != null && detailEntity.CRC_REQ_EVA_SUM.size() > 0) {
                        // Despite its name, showGzmbsdykhHj fills the regularWorkerNlpgybzHj
                        // views, which are the ability-evaluation totals.
                        showGzmbsdykhHj(detailEntity.CRC_REQ_EVA_SUM.get(0));
                    }
                }
                // 5.考勤信息
            } else if (TextUtils.equals("CRC_MOB_N06_ABS", displayEntity.CRC_MOB_ROW_NM)) {
                // 考勤信息
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // Attendance uses the first CRC_MOB_N06_ABS record, and this branch runs only
                    // when FLAG is "Y".
                    showKqxx(detailEntity.CRC_MOB_N06_ABS.get(0));
                }
                // 6.惩奖信息
            } else if (TextUtils.equals("CRC_MOB_F_N06_H", displayEntity.CRC_MOB_ROW_NM)) {
                // 荣誉事件记录信息
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // FLAG "Y" builds the formatted honour list; "U" only reveals the block with
                    // the text 无.
                    showJlxx(detailEntity.CRC_MOB_F_N06_H);
                } else if (TextUtils.equals("U", displayEntity.FLAG)) {
                    // The block is made visible here so that the title check after the loop counts
                    // it as shown.
                    regularWorkerRyyjlLayout.setVisibility(View.VISIBLE);
                    regularWorkerRyyjlTv.setText("无");
                }
            } else if (TextUtils.equals("CRC_MOB_F_N06_P", displayEntity.CRC_MOB_ROW_NM)) {
                // 惩罚事件记录信息
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    showCfxx(detailEntity.CRC_MOB_F_N06_P);
                } else if (TextUtils.equals("U", displayEntity.FLAG)) {
                    regularWorkerCfcsLayout.setVisibility(View.VISIBLE);
                    regularWorkerCfcsTv.setText("无");
                }
                // 7、附件信息
            } else if (TextUtils.equals("CRC_MOB_N06_F_N", displayEntity.CRC_MOB_ROW_NM)) {
                // 附件信息
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // Attachments are listed only when the row's FLAG is "Y"; showFileView itself
                    // returns early on a null list.
                    showFileView(detailEntity.CRC_MOB_N06_F_N);
                }
                // 8、考核结果
            } else if (TextUtils.equals("CRC_MOB_N06_PS2", displayEntity.CRC_MOB_ROW_NM)) {
                // 考核结果
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // showKhjg shows nothing for a null or empty list.
                    showKhjg(detailEntity.CRC_MOB_N06_PS2);
                }
                // 9、综合考评
            } else if (TextUtils.equals("CRC_MOB_N06_ASS", displayEntity.CRC_MOB_ROW_NM)) {
                // 综合考评
                if (TextUtils.equals("Y", displayEntity.FLAG)) {
                    // The comprehensive-review block shows the DESCRLONG of the first entry, and
                    // only when there is at least one entry.
                    if (detailEntity.CRC_MOB_N06_ASS != null && detailEntity.CRC_MOB_N06_ASS.size() > 0) {
                        regularWorkerZhkpTitleTv.setVisibility(View.VISIBLE);
                        regularWorkerZhkpLayout.setVisibility(View.VISIBLE);
                        regularWorkerZhkpTv.setText(detailEntity.CRC_MOB_N06_ASS.get(0).DESCRLONG);
                    }
                }
            }
        }
        // 奖惩信息标题
        if (regularWorkerRyyjlLayout.getVisibility() == View.GONE
                && regularWorkerCfcsLayout.getVisibility() == View.GONE) {
            // The shared reward/punishment title is hidden only when neither sub-block was made
            // visible in the loop. For that reason this check must come after the loop.
            regularWorkerJcTitleLayout.setVisibility(View.GONE);
        } else {
            regularWorkerJcTitleLayout.setVisibility(View.VISIBLE);
        }
        // 底部
        mList.addAll(detailEntity.CRC_MOB_WF_DTLD);
        // The approval-history rows were appended to mList just above; the adapter only redraws
        // after this notify call.
        regularWorkerApproveDetailAdapter.notifyDataSetChanged();
        // Returns to the top after the inserted sections change the content height.
        msv.smoothScrollTo(0, 0);
    }

    //==============================人员基本信息=================================
    private void showInfoData(RegularWorkerApproveDetailModel.PST_Item_Entity pstItem) {
        // Both the section title and its body are revealed before the fields are filled.
        regularWorkerPersonInfoTitleLayout.setVisibility(View.VISIBLE);
        regularWorkerPersonInfoLayout.setVisibility(View.VISIBLE);
        regularWorkerPersonInfoNameTv.setText(pstItem.NAME);
        regularWorkerPersonInfoIdTv.setText(pstItem.EMPLID);
        regularWorkerPersonInfoBmTv.setText(pstItem.DEPT_DESCR);
        regularWorkerPersonInfoRzrqTv.setText(pstItem.CMPNY_SENIORITY_DT);
        regularWorkerPersonInfoZjTv.setText(pstItem.DESCR1);
        regularWorkerPersonInfoZwTv.setText(pstItem.JOBCODE_DESCR);
        regularWorkerPersonInfoZjsjTv.setText(pstItem.DISPLAY_NAME);
        regularWorkerPersonInfoJlTv.setText(pstItem.SUPERVISOR_NAME);
        // Shows a range as begin~end, for example BGN_DT 2020-01-01 and END_DATE 2020-06-30 give
        // "2020-01-01~2020-06-30".
        regularWorkerPersonInfoKpsdTv.setText(pstItem.BGN_DT + "~" + pstItem.END_DATE);
        regularWorkerPersonInfoSyqjssjTv.setText(pstItem.ACTION_DATE);
    }

    //==============================试用期评语和总结=================================
    private void showSyqpyjh(List<RegularWorkerApproveDetailModel.PLN_Item_Entity> dataList) {
        // The container starts with whatever children its layout declares; each entry appends one
        // more child.
        regularWorkerSyqpyjhTitleLayout.setVisibility(View.VISIBLE);
        regularWorkerSyqpyjhLayout.setVisibility(View.VISIBLE);
        // A null list would throw here. The caller passes CRC_MOB_N06_PLN without checking it.
        for (RegularWorkerApproveDetailModel.PLN_Item_Entity data : dataList) {
            // 布局
            View layout = LayoutInflater.from(this).inflate(R.layout.hr_zz_syqpyjh_item_layout, null);
            // 组件
            TextView startTimeTv = (TextView) layout.findViewById(R.id.hr_zz_syqpyjh_item_kssj_tv);
            TextView endTimeTv = (TextView) layout.findViewById(R.id.hr_zz_syqpyjh_item_wcsj_tv);
            TextView descTv = (TextView) layout.findViewById(R.id.hr_zz_syqpyjh_item_desc_tv);
            // 赋值
            startTimeTv.setText(data.BGN_DT);
            endTimeTv.setText(data.END_DATE);
            descTv.setText(data.DESCRLONG);
            // 添加到布局
            regularWorkerSyqpyjhLayout.addView(layout);
        }
    }

    //==============================工作目标设定与考核=================================
    private void showGzkh(List<RegularWorkerApproveDetailModel.OBJ_Item_Entity> dataList) {
        // The title is shown even when the list is empty; only the list view itself waits for
        // data.
        regularWorkerGzmbsdykhTitleLayout.setVisibility(View.VISIBLE);
        // listview
        if (dataList != null && dataList.size() > 0) {
            // The list view type ListViewForScrollView is used because this list sits inside the
            // outer ScrollView.
            regularWorkerGzmbsdykhListview.setVisibility(View.VISIBLE);
            regularWorkerGzmbsdykhListview.setAdapter(new ZzGzmbsdykhAdapter(this, dataList));
        }
    }

    /**
     * Fills the work-objective totals row. The weight gets a percent sign, so an EP_WEIGHT of 30
     * is shown as "30%".
     */
    private void showGzkhHj(RegularWorkerApproveDetailModel.SUM_Item_Entity hjDataItem) {
        regularWorkerGzmbsdykhHjLayout.setVisibility(View.VISIBLE);
        regularWorkerGzmbsdykhHjQzTv.setText(hjDataItem.EP_WEIGHT + "%");
        regularWorkerGzmbsdykhHjZpdfTv.setText(hjDataItem.DESCR1);
        regularWorkerGzmbsdykhHjZjsjpfTv.setText(hjDataItem.DESCR2);
        regularWorkerGzmbsdykhHjZbjqdfTv.setText(hjDataItem.DESCR);
    }

    //==============================能力评估表=================================
    private void showNlpgybz(List<RegularWorkerApproveDetailModel.VW_Item_Entity> dataList) {
        // As in showGzkh, the title is shown even when there are no rows.
        regularWorkerNlpgybzTitleTv.setVisibility(View.VISIBLE);
        // listview
        if (dataList != null && dataList.size() > 0) {
            regularWorkerNlpgybzListview.setVisibility(View.VISIBLE);
            regularWorkerNlpgybzListview.setAdapter(new ZzNlpgybzAdapter(this, dataList));
        }
    }

    /**
     * Fills the ability-evaluation totals row with the same field mapping as showGzkhHj: EP_WEIGHT
     * with "%", then DESCR1, DESCR2 and DESCR.
     */
    private void showGzmbsdykhHj(RegularWorkerApproveDetailModel.SUM_Item_Entity hjDataItem) {
        regularWorkerNlpgybzHjLayout.setVisibility(View.VISIBLE);
        regularWorkerNlpgybzHjQzTv.setText(hjDataItem.EP_WEIGHT + "%");
        regularWorkerNlpgybzHjZpdfTv.setText(hjDataItem.DESCR1);
        regularWorkerNlpgybzHjZjsjpfTv.setText(hjDataItem.DESCR2);
        regularWorkerNlpgybzHjZbjqdfTv.setText(hjDataItem.DESCR);
    }

    //==============================考勤信息=================================
    private void showKqxx(RegularWorkerApproveDetailModel.ABS_Item_Entity kqxxData) {
        // Reveals the attendance title and body, then writes three counts.
        regularWorkerKqxxTitleTv.setVisibility(View.VISIBLE);
        regularWorkerKqxxLayout.setVisibility(View.VISIBLE);
        // Each count gets the unit 天 (days), so 2 is shown as "2天".
        regularWorkerKqxxSjTv.setText(kqxxData.CRC_ABS_SUM_NUM1 + "天");
        regularWorkerKqxxBjTv.setText(kqxxData.CRC_ABS_SUM_NUM2 + "天");
        regularWorkerKqxxKgTv.setText(kqxxData.CRC_ABS_SUM_NUM3 + "天");
    }

    //==============================惩奖信息：荣誉事件记录=================================
    private void showJlxx(List<RegularWorkerApproveDetailModel.N06H_Item_Entity> dataList) {
        // Builds one styled text for all honour records and puts it in a single TextView.
        regularWorkerRyyjlLayout.setVisibility(View.VISIBLE);
        // The builder starts from an empty string; every record is appended to it.
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        // A null or empty list produces the single word 无.
        if (dataList == null || dataList.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                // A line break goes before every record except the first; records do not end with
                // a break, so the output has no trailing newline.
                if (i != 0)
                    builder.append("\n");
                // Each record becomes six lines: the date and title, then four labelled fields
                // (issuer type, issuer, commendation, contest award) and finally the remark.
                builder.append(dataList.get(i).CRC_BEGIN_DT).setBold().append(" ").append(dataList.get(i).DESCR100).setBold().append("\n").
                        append("颁发单位类型：").setBold().append(dataList.get(i).DESCR100_2).append("\n").
                        append("颁发单位：").setBold().append(dataList.get(i).DESCR100_5).append("\n").
                        append("是否表彰：").setBold().append(dataList.get(i).DESCR100_4).append("\n").
                        append("是否竞赛获奖：").setBold().append(dataList.get(i).DESCR100_3).append("\n").
                        append("备注：").setBold().append(dataList.get(i).DESCR100_6);
            }
        }
        // The built text replaces the TextView's content; it is applied only once, after all
        // records are appended.
        builder.into(regularWorkerRyyjlTv);
    }

    //==============================惩奖信息：惩罚事件=================================
    private void showCfxx(List<RegularWorkerApproveDetailModel.N06P_Item_Entity> dataList) {
        // Uses the same layout as showJlxx with punishment fields: date and title, error type,
        // error description, punishing unit and a remark taken from CRC_COMMENT_300.
        regularWorkerCfcsLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        // An empty or null list still reveals the block, with the text 无.
        if (dataList == null || dataList.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < dataList.size(); i++) {
                if (i != 0)
                    builder.append("\n");
                builder.append(dataList.get(i).CRC_BEGIN_DT).setBold().append(" ").append(dataList.get(i).DESCR100).setBold().append("\n").
                        append("错误类型：").setBold().append(dataList.get(i).DESCR100_2).append("\n").
                        append("错误类型描述：").setBold().append(dataList.get(i).DESCR100_3).append("\n").
                        append("惩罚单位：").setBold().append(dataList.get(i).DESCR100_4).append("\n").
                        append("备注：").setBold().append(dataList.get(i).CRC_COMMENT_300);
            }
        }
        builder.into(regularWorkerCfcsTv);
    }

    //==============================考核结果=================================
    private void showKhjg(List<RegularWorkerApproveDetailModel.N06PS2_Item_Entity> dataList) {
        // Returns before touching any view, so with no data the result section keeps its layout
        // visibility.
        if (dataList == null || dataList.size() == 0)
            return;
        // Only the first result record is shown.
        RegularWorkerApproveDetailModel.N06PS2_Item_Entity khjgItem = dataList.get(0);
        regularWorkerKhjgTitle.setVisibility(View.VISIBLE);
        regularWorkerKhjgLayout.setVisibility(View.VISIBLE);
        regularWorkerKhjgSyqkhdf.setText(khjgItem.DESCR);
        regularWorkerKhjgWcsyqpx.setText(khjgItem.DESCR1);
        regularWorkerKhjgWczzms.setText(khjgItem.DESCR2);
    }

    //==============================附件信息=================================
    private void showFileView(List<RegularWorkerApproveDetailModel.N06FN_Item_Entity> fileDataList) {
        // Returns before the title is shown, so a null list leaves the attachment section hidden.
        // An empty list, however, shows the title with no items.
        if (fileDataList == null)
            return;
        regularWorkerFileTitle.setVisibility(View.VISIBLE);
        regularWorkerFileContentLayout.setVisibility(View.VISIBLE);
        if (fileDataList != null && fileDataList.size() > 0) {
            try {
                // One try covers the whole loop. An exception on one item, such as a null
                // FILENAME, stops the remaining items, but the rows already added stay.
                for (int i = 0; i < fileDataList.size(); i++) {
                    final RegularWorkerApproveDetailModel.N06FN_Item_Entity fj = fileDataList.get(i);
                    // Each attachment gets its own inflated row, with its own click listener that
                    // captures the final reference fj.
                    View view = View.inflate(this, R.layout.ers_detail_file_item_layout, null);
                    // The click first looks for a local copy under the hr download folder; only if
                    // none is found inside that folder does it request the file from the server.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // External-storage folder where this screen looks for previously
                                // saved HR attachments; FILE_PATH is appended to it as given.
                                String hrDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/hr/";
                                String filFullPath = hrDir + fj.FILE_PATH;
                                File file = new File(filFullPath);
                                // The extension is the text after the last dot, lowercased, so
                                // "Report.PDF" gives "pdf". With no dot, lastIndexOf returns -1
                                // and the whole path is used.
                                String fileEnd = filFullPath.substring(filFullPath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                                // The local copy is used only if it exists and its canonical path
                                // stays under hrDir. A FILE_PATH that resolves outside it goes to
                                // the download branch instead.
                                if (file.exists() && isInsideFolder(new File(hrDir), file)) {
                                    // 文件在本地存在
                                    if (fileEnd.endsWith("doc") || fileEnd.endsWith("docx") || fileEnd.endsWith("xls") || fileEnd.endsWith("xlsx") ||
                                            fileEnd.endsWith("ppt") || fileEnd.endsWith("pptx") || fileEnd.endsWith("txt") || fileEnd.endsWith("pdf") ||
                                            fileEnd.endsWith("png") || fileEnd.endsWith("jpg") || fileEnd.endsWith("jpeg") || fileEnd.endsWith("bmp")) {
                                        // The preview activity receives the full local path and
                                        // the FILE_PATH as its display name.
                                        Intent intent = new Intent(MyRegularWorkerApproveActivity.this, FilePreviewActivity.class);
                                        intent.putExtra("FILE", filFullPath);
                                        intent.putExtra("fileName", fj.FILE_PATH);
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(MyRegularWorkerApproveActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // 文件在本地不存在
                                    if ("docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf".contains(fileEnd)) {
                                        // getFileContent shows its own progress dialog and opens
                                        // the file once it is saved.
                                        getFileContent(fj);
                                    } else {
                                        Toast.makeText(MyRegularWorkerApproveActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ImageView fujianImg = (ImageView) view.findViewById(R.id.ers_detail_file_item_img);
                    fujianImg.setVisibility(View.VISIBLE);
                    // The icon is chosen from the FILENAME suffix, which is case-sensitive here.
                    // Images and unknown types fall into the last branch.
                    if (fj.FILENAME.endsWith("docx") || fj.FILENAME.endsWith("doc")) {
                        fujianImg.setImageResource(R.drawable.word_01);
                    } else if (fj.FILENAME.endsWith("xlsx") || fj.FILENAME.endsWith("xls")) {
                        fujianImg.setImageResource(R.drawable.excel_02);
                    } else if (fj.FILENAME.endsWith("pptx") || fj.FILENAME.endsWith("ppt")) {
                        fujianImg.setImageResource(R.drawable.ppt_03);
                    } else if (fj.FILENAME.endsWith("pdf")) {
                        fujianImg.setImageResource(R.drawable.pdf_05);
                    } else if (fj.FILENAME.endsWith("txt")) {
                        fujianImg.setImageResource(R.drawable.txt_06);
                    } else {
                        // The fallback icon is set as a background rather than an image resource.
                        fujianImg.setBackgroundResource(R.drawable.other);
                    }
                    TextView textView = (TextView) view.findViewById(R.id.ers_detail_file_item_name);
                    textView.setText(fj.FILENAME);
                    // Rows fill the container width; the top margin of one_dp separates each row
                    // from the previous one.
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                    regularWorkerFileContentLayout.addView(view, lp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one attachment, decodes the Base64 content, writes it under the crv download
     * folder using FILENAME, and then opens it. Return-code handling mirrors getDetail, but every
     * result goes to the same shared handler.
     */
    private void getFileContent(final RegularWorkerApproveDetailModel.N06FN_Item_Entity fileItem) {
        // This dialog is closed as soon as a response or failure arrives; the handler's close also
        // runs for the error messages.
        showProgressDialog("加载文件...");
        // The call passes this process's CRC_EOAW_ID, the item's FILE_PATH and the fixed code
        // CR011004.
        HrRequestApi.fetchDetailFile(MyRegularWorkerApproveActivity.this, mEAPMEntity.CRC_EOAW_ID, fileItem.FILE_PATH, "CR011004", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // The dialog is closed before the file is decoded and written, so the writing
                // happens without a progress indicator.
                disssProgressDialog();
                if ("MS000A000".equals(baseModel.returnCode)) {
                    // 解密数据
                    LogUtils.i("获取文件访问结果真实数据：" + DTTBase64.decode(baseModel.returnData));

                    // fullPath and file are declared outside the try so that the open step below
                    // can see what, if anything, was written.
                    String fullPath = "";
                    File file = null;
                    try {
                        String base64Str = "";
                        // The decoded reply must contain a CRC_MOB_N06_F_D array. If it is
                        // missing, optJSONArray returns null, the next line throws, and the catch
                        // runs while file is still null.
                        JSONObject jsob = new JSONObject(DTTBase64.decode(baseModel.returnData));
                        JSONArray array = jsob.optJSONArray("CRC_MOB_N06_F_D");
                        JSONObject fileObj = array.optJSONObject(0);
                        // LONGVALUE of the first array entry holds the file body as Base64;
                        // optString gives an empty string when the key is missing.
                        base64Str = fileObj.optString("LONGVALUE");
                        // Attachments are saved directly under the crv download folder, named
                        // after FILENAME.
                        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/";
                        fullPath = baseDir + fileItem.FILENAME;
                        LogUtils.e("保存附件地址：" + fullPath);
                        // Here the extension keeps its dot, for example ".docx". A name without a
                        // dot makes substring(-1) throw, which the catch absorbs before file is
                        // assigned.
                        String fileEnd = fullPath.substring(fullPath.lastIndexOf('.')).toLowerCase(Locale.US);
                        File target = new File(fullPath);
                        // A FILENAME that resolves outside baseDir, such as one containing "../",
                        // is rejected before anything is written.
                        if (!isInsideFolder(new File(baseDir), target)) {
                            throw new IOException("附件路径无效：" + fullPath);
                        }
                        // file is assigned only after the path check passes, so the catch and the
                        // open step never act on a rejected path.
                        file = target;
                        // Creates the folder on first use; if it already exists the call changes
                        // nothing.
                        file.getParentFile().mkdirs();

                        // The decoded bytes are held fully in memory and read back through a
                        // stream for writing.
                        byte[] decodeBase64 = Base64.decode(base64Str);
                        InputStream inStream = new ByteArrayInputStream(decodeBase64);
                        // Word, Excel, PowerPoint and PDF bodies are written through
                        // AppUtils.encryptFile; all other types are copied byte for byte.
                        if (fileEnd.endsWith(".doc") || fileEnd.endsWith(".docx")) {
                            //打开Word文件
                            AppUtils.encryptFile(inStream, file, "test");
                        } else if (fileEnd.endsWith(".xls") || fileEnd.endsWith(".xlsx")) {
                            //打开excel文件
                            AppUtils.encryptFile(inStream, file, "test");
                        } else if (fileEnd.endsWith(".ppt") || fileEnd.endsWith(".pptx")) {
                            //打开ppt文件
                            AppUtils.encryptFile(inStream, file, "test");
                        } else if (fileEnd.endsWith(".pdf")) {
                            AppUtils.encryptFile(inStream, file, "test");
                        } else {
                            // Plain copy in 4096-byte chunks. For example, 10,000 bytes are read
                            // as 4096, 4096 and 1808 before read returns -1.
                            FileOutputStream outStream = new FileOutputStream(file);
                            try {
                                byte[] buffer = new byte[4096];
                                int len;
                                while ((len = inStream.read(buffer)) != -1) {
                                    outStream.write(buffer, 0, len);
                                }
                                outStream.flush();
                            } finally {
                                outStream.close();
                            }
                            inStream.close();
                        }
                    } catch (Exception e) {
                        // Any failure removes a partly written file, so the existence check below
                        // never opens a partial file.
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        mHandler.sendEmptyMessage(MSG_NO_DATA);
                    }
                    // The file is opened only if the write finished and the file still exists; on
                    // a failure the handler has already been told.
                    if (file != null && file.exists()) {
                        String fileName = fileItem.FILENAME.toLowerCase(Locale.US);
                        // canPreview checks the lowercased FILENAME; image types are checked
                        // separately below and go to a different activity.
                        if (canPreview(fileName)) {
                            Intent intent = new Intent(MyRegularWorkerApproveActivity.this, FilePreviewActivity.class);
                            intent.putExtra("FILE", fullPath);
                            intent.putExtra("fileName", fileName);
                            MyRegularWorkerApproveActivity.this.startActivity(intent);
                        } else {
                            // Images go to FujianDetailActivity rather than to the generic
                            // preview.
                            if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".bmp")) {
                                Intent intent = new Intent(MyRegularWorkerApproveActivity.this, FujianDetailActivity.class);
                                intent.putExtra("FILE", fullPath);
                                intent.putExtra("fileName", fileName);
                                MyRegularWorkerApproveActivity.this.startActivity(intent);
                            } else {
                                // Any other type was still saved, but the user gets a toast saying
                                // the phone cannot open it.
                                Toast.makeText(MyRegularWorkerApproveActivity.this, "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    // These error branches post to mHandler, which also calls disssProgressDialog
                    // even though the dialog was already closed above.
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String s) {
                mHandler.sendEmptyMessage(MSG_ERROR);
                disssProgressDialog();
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_urge:// 催办
                // The action runs only when the status text is exactly 待审批 (pending approval).
                // Before the detail has loaded, the text is the layout default and the action is
                // refused.
                if ("待审批".equals(regularWorkerStateTv.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionUrge(MSG_GET_URGE);
                } else {
                    Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                            "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_to_withdraw:// 撤回
                if ("待审批".equals(regularWorkerStateTv.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionToWithDraw(MSG_GET_TO_WITHDRAW);
                } else {
                    Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                            "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_revocation:// 撤销
                // Revocation never sends a request from this screen; it only shows a toast saying
                // this is not a leave process.
                Toast.makeText(MyRegularWorkerApproveActivity.this.mActivity,
                        "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Sends approveOrder with action code "11" for this process. On MS000A000 it stores the parsed
     * ProcessDetailActionModel and posts MSG_GET_URGE; other codes are forwarded exactly as in
     * getDetail.
     */
    private void actionUrge(final int what) {
        HrRequestApi.approveOrder(MyRegularWorkerApproveActivity.this, mEAPMEntity.CRC_EOAW_ID, "11", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // The reply must be parsed into mProcessDetailActionModel before the message is
                // sent, because the handler reads that field.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String s) {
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
     * Withdraws the process with the same approveOrder call as actionUrge, but with action code
     * "08". The result is handled in the MSG_GET_TO_WITHDRAW case.
     */
    private void actionToWithDraw(final int what) {
        HrRequestApi.approveOrder(MyRegularWorkerApproveActivity.this, mEAPMEntity.CRC_EOAW_ID, "08", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String s) {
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
     * Second revocation step, called from the MSG_GET_REVOCATION1 case with the id taken from the
     * first step's reply. It uses cancleLeaveSave1 and posts `what`, which is MSG_GET_REVOCATION2.
     */
    private void actionRevocation2(final int what, String id) {
        HrRequestApi.cancleLeaveSave1(MyRegularWorkerApproveActivity.this, id, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String s) {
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
     * Shows a stamp based on the first record's status: 已拒绝 (rejected) gets the reject image, 已完成
     * (completed) gets the completion image, and any other status hides the stamp.
     */
    private void refreshStatus() {

        // 根据 状态 显示 图标
        if ("已拒绝".equals(regularWorkerApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(regularWorkerApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        } else {
            mPostImage.setVisibility(View.GONE);
        }
    }

    /**
     * Containment check on canonical paths, so that "..", "." and symbolic links are resolved
     * before comparing. For example, with base /s/download/crv/hr, the target
     * /s/download/crv/hr/../x resolves to /s/download/crv/x and is rejected.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Adding the separator rejects both the base folder itself and a sibling whose name only
        // begins with the base name, such as crv/hr2 when the base is crv/hr.
        return targetPath.startsWith(basePath + File.separator);
    }

    //FilePreviewActivity预览的文件格式
    private boolean canPreview(String fileName) {
        // Null and empty names cannot be previewed.
        if (TextUtils.isEmpty(fileName))
            return false;
        // The check is on the suffix only, so callers must pass a name that is already lowercased;
        // getFileContent does so.
        return fileName.endsWith(".txt") || fileName.endsWith(".doc") || fileName.endsWith(".docx")
                || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx") || fileName.endsWith(".pdf");
    }
}
