/*
 * Shows the detail of one probation approval item and lets the approver agree, reject, return it
 * or pass it to AgentSelectActivity. initView reads the list entity and the action_button_display
 * flag from the Intent and calls getDetail. The detail callback decodes the reply into
 * regularWorkerApproveDetailModel and posts MSG_GET_DETAIL to mHandler, which calls showDetailView
 * to reveal only the sections whose display row asks for them. Agree, reject and return go through
 * HrRequestApi.approveOrder with different action codes, store the reply in
 * mProcessDetailActionModel and post their own tag, which mHandler turns into a toast, a refresh
 * broadcast and finish(). Attachments listed by showFileView open from a local copy or are first
 * fetched and written by getFileContent, and mHandler closes the progress dialog after each
 * message it receives.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
 * Implements View.OnClickListener itself so the four bottom action views share one onClick that
 * switches on the view id.
 */
public class RegularWorkerApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * Set in getDetail's success callback just before MSG_GET_DETAIL is posted; it stays null
     * until that reply arrives, which mHandler checks before calling showDetailView.
     */
    private RegularWorkerApproveDetailModel regularWorkerApproveDetailModel;
    /**
     * Message codes for mHandler. Together with MSG_GET_AGREE to MSG_GET_RETURN below and the raw
     * codes 23, 30 and 41 used for server error replies, they must all stay distinct, because
     * handleMessage switches on msg.what alone.
     */
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_FILE = 6;
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    /**
     * The list row this screen was opened for, passed as a Serializable extra under "entity". Its
     * CRC_EOAW_ID keys every request and its CRC_EOAW_STATUS gates the action buttons in onClick.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Reply of the latest agree, reject or return request; mHandler reads the COMPLETE flag of its
     * first CRC_MOB_WF_RTN element.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    private boolean fileIsShow = true;
    private boolean fileIsShow2 = true;
    /**
     * True when the caller asks for the action bar. It also makes getDetail request "istodo"
     * instead of "isdone". It defaults to false when the extra is absent.
     */
    private boolean action_button_display = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.regular_worker_approve_detail_activity);
        assignViews();
        initTitleBar();
        setCloseViable();
        setMidTxt("我的审批详情");
        // getSerializableExtra gives null when the caller omitted the extra, and every later
        // request reads CRC_EOAW_ID from this object without a check, so callers must supply it.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);
        // While the bottom bar is GONE, the action views inside it cannot be tapped, so onClick is
        // only reachable when action_button_display is true.
        if (!action_button_display) {
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        }
        // The adapter wraps mList itself; showDetailView later appends to that same list and
        // notifies the adapter instead of creating a new one.
        regularWorkerApproveDetailAdapter = new RegularWorkerApproveDetailAdapter(this, mList);
        mListView.setAdapter(regularWorkerApproveDetailAdapter);
        msv.smoothScrollTo(0, 0);
        // This dialog is dismissed by mHandler after the detail callback posts its message,
        // whether that message reports success or an error.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);
    }

    /**
     * Adapter for the workflow history rows held in mList.
     */
    private RegularWorkerApproveDetailAdapter regularWorkerApproveDetailAdapter;
    /**
     * Backing list shared with regularWorkerApproveDetailAdapter. It starts empty and is filled
     * once from CRC_MOB_WF_DTLD in showDetailView.
     */
    private List<RegularWorkerApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    private ListView mListView;
    /**
     * Outer scroll view. It is scrolled back to the top after content is added, so the header
     * stays in view.
     */
    private ScrollView msv;
    private CircleTextImageView regularWorkerUserImg;//用户头像
    private TextView regularWorkerNameTv;//用户名称
    private TextView regularWorkerStateTv;//状态
    private TextView regularWorkerCodeTv;//编码
    private TextView regularWorkerCreateTimeTv;//创建时间
    private TextView regularWorkerBuTv;//bu
    private RelativeLayout regularWorkerPersonInfoTitleLayout;//个人信息父布局
    private ImageButton regularWorkerPersonInfoTitleIc;//个人信息标题点击
    private LinearLayout regularWorkerPersonInfoLayout;//个人信息Layout
    private TextView regularWorkerPersonInfoNameTv;//信息姓名
    private TextView regularWorkerPersonInfoIdTv;//信息工号
    private TextView regularWorkerPersonInfoBmTv;//信息部门
    private TextView regularWorkerPersonInfoRzrqTv;//信息任职日期
    private TextView regularWorkerPersonInfoZjTv;//信息中节
    private TextView regularWorkerPersonInfoZwTv;//信息职位
    private TextView regularWorkerPersonInfoZjsjTv;//上级名称
    private TextView regularWorkerPersonInfoJlTv;//信息经理
    private TextView regularWorkerPersonInfoKpsdTv;//信息考评时段
    private TextView regularWorkerPersonInfoSyqjssjTv;//信息试用期结束日期
    private RelativeLayout regularWorkerSyqpyjhTitleLayout;//试用期评语和建议
    private ImageButton regularWorkerSyqpyjhTitleIc;//试用期评语和建议标题点击
    private LinearLayout regularWorkerSyqpyjhLayout;//试用期评语和建议Layout


    private RelativeLayout regularWorkerGzmbsdykhTitleLayout;//工作目标的达成
    private ImageButton regularWorkerGzmbsdykhTitleIc;//工作目标标题点击
    private ListViewForScrollView regularWorkerGzmbsdykhListview;//工作目标ListView
    private TextView regularWorkerNlpgybzTitleTv;//能力评估和表征
    private ListViewForScrollView regularWorkerNlpgybzListview;//能力评估和表征ListView
    private TextView regularWorkerKqxxTitleTv;//考情信息标题
    private LinearLayout regularWorkerKqxxLayout;//考情信息Layout
    private TextView regularWorkerKqxxSjTv;//考情信息事假
    private TextView regularWorkerKqxxBjTv;//考情信息病假
    private TextView regularWorkerKqxxKgTv;//考情信息旷工
    private RelativeLayout regularWorkerJcTitleLayout;//奖惩父布局
    private ImageButton regularWorkerJcTitleIc;//奖惩标题点击
    private LinearLayout regularWorkerRyyjlLayout;//荣誉与奖励Layout
    private TextView regularWorkerRyyjlTv;//荣誉与奖励
    private LinearLayout regularWorkerCfcsLayout;//惩罚次数Layout
    private TextView regularWorkerCfcsTv;//惩罚次数
    private TextView regularWorkerFileTitle;//文件内容TextView
    private LinearLayout regularWorkerFileContentLayout;//文件内容Layout
    private TextView regularWorkerKhjgTitle;//考核结果
    private TextView regularWorkerKhjgSyqkhdf;//试用期考核得分
    private TextView regularWorkerKhjgWcsyqpx;//完成试用期评校
    private TextView regularWorkerKhjgWczzms;//完成资质申请
    private LinearLayout regularWorkerKhjgLayout;//考核结果Layout
    private TextView regularWorkerZhkpTitleTv;//综合考评
    private TextView regularWorkerZhkpTv;//综合考评内容
    private LinearLayout regularWorkerZhkpLayout;//综合考评Layout
    private TextView regularWorkerGzmbsdykhHjQzTv;//工作目标合计权重
    private TextView regularWorkerGzmbsdykhHjZpdfTv;//工作目标合计平均得分
    private TextView regularWorkerGzmbsdykhHjZjsjpfTv;//工作目标合计直接上级评分
    private TextView regularWorkerGzmbsdykhHjZbjqdfTv;//工作目标合计加权得分
    private LinearLayout regularWorkerGzmbsdykhHjLayout;//工作目标合计Layout
    private TextView regularWorkerNlpgybzHjQzTv;//能力评估合计权重
    private TextView regularWorkerNlpgybzHjZpdfTv;//能力评估合计平均得分
    private TextView regularWorkerNlpgybzHjZjsjpfTv;//能力评估合计直接上级评分
    private TextView regularWorkerNlpgybzHjZbjqdfTv;//能力评估合计加权得分
    private LinearLayout regularWorkerNlpgybzHjLayout;//能力评估合计Layout
    /**
     * Bottom action buttons; assignViews registers this activity as their click listener.
     */
    private TextView mAgree, mRecjection, mComplaint, mReturn;
    private ImageView mPostImage;
    private LinearLayout mBettomLayout;

    /**
     * Binds every view by id in a single pass and registers the click listeners, so the action
     * buttons respond as soon as the bottom bar is visible.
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
        mAgree = (TextView) findViewById(R.id.action_agree);
        mRecjection = (TextView) findViewById(R.id.action_rejection);
        mComplaint = (TextView) findViewById(R.id.action_complaint);
        mReturn = (TextView) findViewById(R.id.action_return);
        mAgree.setOnClickListener(this);
        mRecjection.setOnClickListener(this);
        mComplaint.setOnClickListener(this);
        mReturn.setOnClickListener(this);

        mPostImage = (ImageView) findViewById(R.id.post_layout);
    }

    /**
     * Called only from mHandler, after it has checked that CRC_MOB_V_A_VW has at least one
     * element. That check covers the get(0) below, and the header always shows the first element.
     */
    private void showDetailView() {
        RegularWorkerApproveDetailModel.Dtl_Entity entity = regularWorkerApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        // The creator text fills both the circular avatar and the name field.
        regularWorkerUserImg.setText(entity.CRC_EOAW_CREATER);
        regularWorkerNameTv.setText(entity.CRC_EOAW_CREATER);
        regularWorkerStateTv.setText(entity.CRC_EOAW_STATUS);
        regularWorkerCodeTv.setText(entity.CRC_EOAW_ID);
        regularWorkerCreateTimeTv.setText(entity.CRC_MOB_CT_DT);
        regularWorkerBuTv.setText(entity.BUSINESS_DESCR);
        //需要显示的Layout
        List<RegularWorkerApproveDetailModel.Dis_Item_Entity> disList = entity.CRC_MOB_ROW_DIS;
        for (RegularWorkerApproveDetailModel.Dis_Item_Entity item : disList) {
            if (TextUtils.equals("CRC_MOB_N06_PST", item.CRC_MOB_ROW_NM)) {
                //信息
                if (TextUtils.equals("Y", item.FLAG)) {
                    // get(0) expects the section list to hold an element whenever the flag is Y;
                    // unlike the summary rows, this branch has no size check.
                    showInfoData(entity.CRC_MOB_N06_PST.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_N06_PLN", item.CRC_MOB_ROW_NM)) {
                //试用期评语和建议
                if (TextUtils.equals("Y", item.FLAG)) {
                    // The whole comment list is handed over; showSyqpyjh inflates one row per
                    // entry.
                    showSyqpyjh(entity.CRC_MOB_N06_PLN);
                }
            } else if (TextUtils.equals("CRC_MOB_N06_OBJ", item.CRC_MOB_ROW_NM)) {
                //工作考核目标详细
                if (TextUtils.equals("Y", item.FLAG)) {
                    showGzkh(entity.CRC_MOB_N06_OBJ);
                }
            } else if (TextUtils.equals("CRC_MOB_N06_OBS", item.CRC_MOB_ROW_NM)) {
                //工作考核目标合计
                if (TextUtils.equals("Y", item.FLAG) && entity.CRC_MOB_N06_OBS != null && entity.CRC_MOB_N06_OBS.size() > 0) {
                    showGzkhHj(entity.CRC_MOB_N06_OBS.get(0));
                }
            } else if (TextUtils.equals("CRC_REQ_EVA_VW", item.CRC_MOB_ROW_NM)) {
                //能力评估和表征
                if (TextUtils.equals("Y", item.FLAG)) {
                    // showNlpgybz reveals the title even for an empty list and attaches its
                    // adapter only when rows exist.
                    showNlpgybz(entity.CRC_REQ_EVA_VW);
                }
            } else if (TextUtils.equals("CRC_REQ_EVA_SUM", item.CRC_MOB_ROW_NM)) {
                //能力评估和表征合计
                if (TextUtils.equals("Y", item.FLAG) && entity.CRC_REQ_EVA_SUM != null && entity.CRC_REQ_EVA_SUM.size() > 0) {
                    // Fills the regularWorkerNlpgybzHj summary views from the first
                    // CRC_REQ_EVA_SUM element.
                    showGzmbsdykhHj(entity.CRC_REQ_EVA_SUM.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_N06_ABS", item.CRC_MOB_ROW_NM)) {
                //考勤
                if (TextUtils.equals("Y", item.FLAG)) {
                    // Attendance reads only the first element, with the same non-empty expectation
                    // as the personal info branch.
                    showKqxx(entity.CRC_MOB_N06_ABS.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_F_N06_H", item.CRC_MOB_ROW_NM)) {
                //荣誉奖励
                if (TextUtils.equals("Y", item.FLAG)) {
                    showJlxx(entity.CRC_MOB_F_N06_H);
                } else if (TextUtils.equals("U", item.FLAG)) {
                    regularWorkerRyyjlLayout.setVisibility(View.VISIBLE);
                    regularWorkerRyyjlTv.setText("无");
                }
            } else if (TextUtils.equals("CRC_MOB_F_N06_P", item.CRC_MOB_ROW_NM)) {
                //惩罚措施
                if (TextUtils.equals("Y", item.FLAG)) {
                    showCfxx(entity.CRC_MOB_F_N06_P);
                } else if (TextUtils.equals("U", item.FLAG)) {
                    regularWorkerCfcsLayout.setVisibility(View.VISIBLE);
                    regularWorkerCfcsTv.setText("无");
                }
            } else if (TextUtils.equals("CRC_MOB_N06_F_N", item.CRC_MOB_ROW_NM)) {
                //附件信息
                if (TextUtils.equals("Y", item.FLAG)) {
                    // showFileView returns early on a null list, so the attachment section then
                    // stays hidden.
                    showFileView(entity.CRC_MOB_N06_F_N);
                }
            } else if (TextUtils.equals("CRC_MOB_N06_PS2", item.CRC_MOB_ROW_NM)) {
                //考核结果
                if (TextUtils.equals("Y", item.FLAG)) {
                    // showKhjg does its own null and empty check before revealing anything.
                    showKhjg(entity.CRC_MOB_N06_PS2);
                }
            } else if (TextUtils.equals("CRC_MOB_N06_ASS", item.CRC_MOB_ROW_NM)) {
                //综合考评
                if (TextUtils.equals("Y", item.FLAG) && entity.CRC_MOB_N06_ASS != null && entity.CRC_MOB_N06_ASS.size() > 0) {
                    // The comprehensive evaluation shows only the DESCRLONG text of the first
                    // element.
                    regularWorkerZhkpTitleTv.setVisibility(View.VISIBLE);
                    regularWorkerZhkpLayout.setVisibility(View.VISIBLE);
                    regularWorkerZhkpTv.setText(entity.CRC_MOB_N06_ASS.get(0).DESCRLONG);
                }
            }

        }

        //判断数据是否为空 设置是否显示
        if (regularWorkerRyyjlLayout.getVisibility() == View.GONE && regularWorkerCfcsLayout.getVisibility() == View.GONE){
            regularWorkerJcTitleLayout.setVisibility(View.GONE);
        }else {
            regularWorkerJcTitleLayout.setVisibility(View.VISIBLE);
        }

        // Workflow history is appended whatever the display rows say. addAll needs CRC_MOB_WF_DTLD
        // to be non-null.
        mList.addAll(entity.CRC_MOB_WF_DTLD);
        regularWorkerApproveDetailAdapter.notifyDataSetChanged();
        // Scrolls back to the top after the sections and list rows above have been added.
        msv.smoothScrollTo(0, 0);
    }

    //信息
    private void showInfoData(RegularWorkerApproveDetailModel.PST_Item_Entity item) {
        regularWorkerPersonInfoTitleLayout.setVisibility(View.VISIBLE);
        regularWorkerPersonInfoLayout.setVisibility(View.VISIBLE);
        regularWorkerPersonInfoNameTv.setText(item.NAME);
        regularWorkerPersonInfoIdTv.setText(item.EMPLID);
        regularWorkerPersonInfoBmTv.setText(item.DEPT_DESCR);
        regularWorkerPersonInfoRzrqTv.setText(item.CMPNY_SENIORITY_DT);
        regularWorkerPersonInfoZjTv.setText(item.DESCR1);
        regularWorkerPersonInfoZwTv.setText(item.JOBCODE_DESCR);
        regularWorkerPersonInfoZjsjTv.setText(item.DISPLAY_NAME);
        regularWorkerPersonInfoJlTv.setText(item.SUPERVISOR_NAME);
        regularWorkerPersonInfoKpsdTv.setText(item.BGN_DT + "~" + item.END_DATE);
        regularWorkerPersonInfoSyqjssjTv.setText(item.ACTION_DATE);
    }

    //试用期评语和建议
    private void showSyqpyjh(List<RegularWorkerApproveDetailModel.PLN_Item_Entity> item) {
        regularWorkerSyqpyjhTitleLayout.setVisibility(View.VISIBLE);
        regularWorkerSyqpyjhLayout.setVisibility(View.VISIBLE);
        for (RegularWorkerApproveDetailModel.PLN_Item_Entity entity : item) {
            View view = LayoutInflater.from(this).inflate(R.layout.hr_zz_syqpyjh_item_layout, null);
            TextView kssjTv = (TextView) view.findViewById(R.id.hr_zz_syqpyjh_item_kssj_tv);
            TextView wcsjTv = (TextView) view.findViewById(R.id.hr_zz_syqpyjh_item_wcsj_tv);
            TextView descTv = (TextView) view.findViewById(R.id.hr_zz_syqpyjh_item_desc_tv);
            kssjTv.setText(entity.BGN_DT);
            wcsjTv.setText(entity.END_DATE);
            descTv.setText(entity.DESCRLONG);
            regularWorkerSyqpyjhLayout.addView(view);
        }
    }

    //工作考核目标详细 明细数据
    private void showGzkh(List<RegularWorkerApproveDetailModel.OBJ_Item_Entity> item) {
        regularWorkerGzmbsdykhTitleLayout.setVisibility(View.VISIBLE);
        if (item != null && item.size() > 0) {
            regularWorkerGzmbsdykhListview.setVisibility(View.VISIBLE);
            ZzGzmbsdykhAdapter adapter = new ZzGzmbsdykhAdapter(this, item);
            regularWorkerGzmbsdykhListview.setAdapter(adapter);
        }
    }

    //工作考核目标详细 合计数据
    private void showGzkhHj(RegularWorkerApproveDetailModel.SUM_Item_Entity item) {
        regularWorkerGzmbsdykhHjLayout.setVisibility(View.VISIBLE);
        regularWorkerGzmbsdykhHjQzTv.setText(item.EP_WEIGHT + "%");
        regularWorkerGzmbsdykhHjZpdfTv.setText(item.DESCR1);
        regularWorkerGzmbsdykhHjZjsjpfTv.setText(item.DESCR2);
        regularWorkerGzmbsdykhHjZbjqdfTv.setText(item.DESCR);
    }

    //能力评估和表征
    private void showNlpgybz(List<RegularWorkerApproveDetailModel.VW_Item_Entity> item) {
        regularWorkerNlpgybzTitleTv.setVisibility(View.VISIBLE);
        if (item != null && item.size() > 0) {
            regularWorkerNlpgybzListview.setVisibility(View.VISIBLE);
            ZzNlpgybzAdapter adapter = new ZzNlpgybzAdapter(this, item);
            regularWorkerNlpgybzListview.setAdapter(adapter);
        }
    }

    //能力评估和表征 合计
    private void showGzmbsdykhHj(RegularWorkerApproveDetailModel.SUM_Item_Entity item) {
        regularWorkerNlpgybzHjLayout.setVisibility(View.VISIBLE);
        regularWorkerNlpgybzHjQzTv.setText(item.EP_WEIGHT + "%");
        regularWorkerNlpgybzHjZpdfTv.setText(item.DESCR1);
        regularWorkerNlpgybzHjZjsjpfTv.setText(item.DESCR2);
        regularWorkerNlpgybzHjZbjqdfTv.setText(item.DESCR);
    }

    //考核结果
    private void showKhjg(List<RegularWorkerApproveDetailModel.N06PS2_Item_Entity> item) {
        if (item == null || item.size() == 0){
            return;
        }
        RegularWorkerApproveDetailModel.N06PS2_Item_Entity entity = item.get(0);
        regularWorkerKhjgTitle.setVisibility(View.VISIBLE);
        regularWorkerKhjgLayout.setVisibility(View.VISIBLE);
        regularWorkerKhjgSyqkhdf.setText(entity.DESCR);
        regularWorkerKhjgWcsyqpx.setText(entity.DESCR1);
        regularWorkerKhjgWczzms.setText(entity.DESCR2);
    }

    //考情信息
    private void showKqxx(RegularWorkerApproveDetailModel.ABS_Item_Entity item) {
        regularWorkerKqxxTitleTv.setVisibility(View.VISIBLE);
        regularWorkerKqxxLayout.setVisibility(View.VISIBLE);
        regularWorkerKqxxSjTv.setText(item.CRC_ABS_SUM_NUM1 + "天");
        regularWorkerKqxxBjTv.setText(item.CRC_ABS_SUM_NUM2 + "天");
        regularWorkerKqxxKgTv.setText(item.CRC_ABS_SUM_NUM3 + "天");
    }

    //荣誉奖励
    private void showJlxx(List<RegularWorkerApproveDetailModel.N06H_Item_Entity> item) {
        regularWorkerRyyjlLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        if (item == null || item.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < item.size(); i++) {
                if (i != 0) {
                    builder.append("\n");
                }
                // Each setBold call follows directly after the piece it is meant to style, so
                // labels and headings are bold and the values stay plain.
                builder.append(item.get(i).CRC_BEGIN_DT).setBold();
                builder.append(" ");
                builder.append(item.get(i).DESCR100).setBold();
                builder.append("\n");
                builder.append("颁发单位类型：").setBold();
                builder.append(item.get(i).DESCR100_2);
                builder.append("\n");
                builder.append("颁发单位：").setBold();
                builder.append(item.get(i).DESCR100_5);
                builder.append("\n");
                builder.append("是否表彰：").setBold();
                builder.append(item.get(i).DESCR100_4);
                builder.append("\n");
                builder.append("是否竞赛获奖：").setBold();
                builder.append(item.get(i).DESCR100_3);
                builder.append("\n");
                builder.append("备注：").setBold();
                builder.append(item.get(i).DESCR100_6);
            }
        }
        // The builder's text is written into the TextView only once, after every entry has been
        // appended.
        builder.into(regularWorkerRyyjlTv);
    }

    //惩罚措施
    private void showCfxx(List<RegularWorkerApproveDetailModel.N06P_Item_Entity> item) {
        regularWorkerCfcsLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        if (item == null || item.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < item.size(); i++) {
                if (i != 0) {
                    builder.append("\n");
                }
                builder.append(item.get(i).CRC_BEGIN_DT).setBold();
                builder.append(" ");
                builder.append(item.get(i).DESCR100).setBold();
                builder.append("\n");
                builder.append("错误类型：").setBold();
                builder.append(item.get(i).DESCR100_2);
                builder.append("\n");
                builder.append("错误类型描述：").setBold();
                builder.append(item.get(i).DESCR100_3);
                builder.append("\n");
                builder.append("惩罚单位：").setBold();
                builder.append(item.get(i).DESCR100_4);
                builder.append("\n");
                builder.append("备注：").setBold();
                builder.append(item.get(i).CRC_COMMENT_300);
            }
        }
        builder.into(regularWorkerCfcsTv);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_agree:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(RegularWorkerApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Agree needs no comment text, so the request is sent at once with the progress
                // dialog up.
                showProgressDialog("加载数据...");
                actionAgree(MSG_GET_AGREE);
                break;
            case R.id.action_rejection:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(RegularWorkerApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reject and return collect a comment in a dialog. The text is read from the
                // EditText only when OK is pressed, so an untouched field is sent as an empty
                // string; Cancel only closes the dialog.
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                TextView dialogTitle = (TextView) dialogView.findViewById(R.id.title);
                dialogTitle.setText("审批意见");
                AlertDialog dialog = new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String comments = ((EditText) dialogView.findViewById(R.id.comments)).getText().toString();
                                showProgressDialog("加载数据...");
                                actionReject(MSG_GET_REJECTION, comments);
                            }
                        })
                        .show();
                break;
            case R.id.action_complaint:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(RegularWorkerApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Complaint opens AgentSelectActivity with the item id as eoawid and finishes this
                // screen immediately, without waiting for a result.
                Intent intent = new Intent(this, AgentSelectActivity.class);
                intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
                startActivity(intent);
                finish();
                break;
            case R.id.action_return:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(RegularWorkerApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                final View dialogView2 = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                TextView dialogTitle2 = (TextView) dialogView2.findViewById(R.id.title);
                dialogTitle2.setText("审批意见");
                AlertDialog dialog2 = new AlertDialog.Builder(this)
                        .setView(dialogView2)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                String comments = ((EditText) dialogView2.findViewById(R.id.comments)).getText().toString();
                                showProgressDialog("加载数据...");
                                actionReturn(MSG_GET_RETURN, comments);
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Tags for the action replies. Each request carries its own tag so mHandler can pick the
     * matching success and failure texts.
     */
    private static final int MSG_GET_AGREE = 2;
    private static final int MSG_GET_REJECTION = 3;
    private static final int MSG_GET_COMPLIANT = 4;
    private static final int MSG_GET_RETURN = 5;

    /**
     * Sends action code 01 with no comment. On MS000A000 the reply is decoded with DTTBase64,
     * parsed by Gson into mProcessDetailActionModel, and the tag is posted. The listed error codes
     * forward the raw returnData to mHandler; any other code, and any transport failure, posts
     * MSG_ERROR.
     */
    private void actionAgree(final int tag) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel param) {

                        if ("MS000A000".equals(param.returnCode)) {
                            // The model is written before the tag is posted, so handleMessage
                            // reads this request's reply.
                            mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(param.returnData), ProcessDetailActionModel.class);
                            mHandler.sendEmptyMessage(tag);
                        } else if ("ME0001M29".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            // 41, 23 and 30 double as message codes for these error replies.
                            // mHandler casts msg.obj to String, so obj must remain the raw
                            // returnData.
                            msg.what = 41;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M23".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M30".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    // Nothing happens here; the progress dialog is closed by mHandler when a
                    // message arrives.
                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    //拒绝
    private void actionReject(final int tag, String comment) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", comment,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel param) {

                        if ("MS000A000".equals(param.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(param.returnData), ProcessDetailActionModel.class);
                            mHandler.sendEmptyMessage(tag);
                        } else if ("ME0001M29".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M23".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M30".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    //退回
    private void actionReturn(final int tag, String comment) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", comment,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel param) {

                        if ("MS000A000".equals(param.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(param.returnData), ProcessDetailActionModel.class);
                            mHandler.sendEmptyMessage(tag);
                        } else if ("ME0001M29".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M23".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M30".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    private void getDetail(final int tag) {
        String url = "isdone";
        if (!action_button_display) {
            url = "isdone";
        } else {
            url = "istodo";
        }
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, url, "CR011004",
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel param) {
                        if ("MS000A000".equals(param.returnCode)) {
                            String json = DTTBase64.decode(param.returnData);
                            // Logs only the first quarter of the decoded JSON; e.g. 4000
                            // characters log 1000. Integer division yields an empty prefix for
                            // texts under four characters.
                            LogUtils.i("转正审批详情访问结果真实数据：" + json.substring(0, json.length() / 4));
                            // Gson parses a fresh decode of returnData. The detail model is set
                            // before MSG_GET_DETAIL is posted, so the handler finds it.
                            regularWorkerApproveDetailModel = new Gson().fromJson(DTTBase64.decode(param.returnData), RegularWorkerApproveDetailModel.class);
                            mHandler.sendEmptyMessage(tag);
                        } else if ("ME0001M29".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M23".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M30".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String err) {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Downloads one attachment, writes it into the external download/crv directory under its
     * FILENAME, then opens a viewer for it. The dialog shown here is dismissed directly in this
     * callback, and again by mHandler whenever a message is posted.
     */
    private void getFileContent(final RegularWorkerApproveDetailModel.N06FN_Item_Entity entity) {
        showProgressDialog("加载文件...");

        HrRequestApi.fetchDetailFile(this, mEAPMEntity.CRC_EOAW_ID, entity.FILE_PATH, "CR011004",
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel param) {
                        if ("MS000A000".equals(param.returnCode)) {
                            LogUtils.i("获取文件访问结果真实数据：" + DTTBase64.decode(param.returnData));
                            String path = "";
                            File f = null;

                            try {
                                // The decoded reply is JSON whose CRC_MOB_N06_F_D array carries
                                // the file in its first element as Base64 text under LONGVALUE. A
                                // missing array or element throws a NullPointerException, which
                                // the catch below turns into MSG_NO_DATA.
                                JSONObject obj = new JSONObject(DTTBase64.decode(param.returnData));
                                JSONArray array = obj.optJSONArray("CRC_MOB_N06_F_D");
                                JSONObject fileObj = array.optJSONObject(0);
                                String base64 = fileObj.optString("LONGVALUE");
                                String downloadDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/download/crv/";
                                path = downloadDir + entity.FILENAME;
                                LogUtils.e("保存附件地址：" + path);
                                // The suffix keeps its dot and is lowercased, e.g. Report.PDF
                                // gives .pdf. A name without a dot makes lastIndexOf return -1 and
                                // substring throw, which also lands in the catch.
                                String suffix = path.substring(path.lastIndexOf('.')).toLowerCase(Locale.US);

                                File target = new File(path);
                                // Canonical containment check: a FILENAME such as ../x.pdf
                                // resolves outside download/crv and is refused before anything is
                                // created on disk.
                                if (!isInsideDirectory(new File(downloadDir), target)) {
                                    throw new IOException("invalid attachment name: " + entity.FILENAME);
                                }
                                // f is assigned only after the check, so a refused name never
                                // reaches the delete in the catch block.
                                f = target;
                                // The mkdirs result is not checked; a directory that cannot be
                                // created surfaces when the file is opened for writing.
                                f.getParentFile().mkdirs();

                                // The inner Base64 payload is decoded fully into memory before
                                // anything is written.
                                InputStream inputStream = new ByteArrayInputStream(Base64.decode(base64));

                                // Office and PDF suffixes are passed with the target file to
                                // AppUtils.encryptFile; every other suffix is copied byte for byte
                                // below.
                                if (suffix.endsWith(".doc") || suffix.endsWith(".docx")) {
                                    AppUtils.encryptFile(inputStream, f, "test");
                                } else if (suffix.endsWith(".xls") || suffix.endsWith(".xlsx")) {
                                    AppUtils.encryptFile(inputStream, f, "test");
                                } else if (suffix.endsWith(".ppt") || suffix.endsWith(".pptx")) {
                                    AppUtils.encryptFile(inputStream, f, "test");
                                } else if (suffix.endsWith(".pdf")) {
                                    AppUtils.encryptFile(inputStream, f, "test");
                                } else {
                                    FileOutputStream os = new FileOutputStream(f);
                                    try {
                                        // Copies in 4096-byte chunks until read returns -1; the
                                        // finally block closes the output stream even if a write
                                        // throws.
                                        byte[] temp = new byte[4096];
                                        int read = -1;
                                        while ((read = inputStream.read(temp)) != -1) {
                                            os.write(temp, 0, read);
                                        }
                                        os.flush();
                                    } finally {
                                        os.close();
                                    }
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A partly written file is deleted, so no truncated copy remains
                                // under download/crv after a failure.
                                if (f != null && f.exists()) {
                                    f.delete();
                                }
                                mHandler.sendEmptyMessage(MSG_NO_DATA);
                            }
                            // Closed here before any viewer starts; if MSG_NO_DATA was posted,
                            // mHandler closes it again.
                            disssProgressDialog();

                            // The viewer is chosen from the lowercased FILENAME, not from the
                            // suffix computed above, although both come from the same name.
                            if (f != null && f.exists()) {
                                String fileName = entity.FILENAME.toLowerCase(Locale.US);
                                // canPreview accepts txt, the Office formats and pdf, which go to
                                // FilePreviewActivity. Images go to FujianDetailActivity, and
                                // anything else only gets a toast while the saved file stays on
                                // disk.
                                if (canPreview(fileName)) {
                                    Intent intent = new Intent(RegularWorkerApproveDetailActivity.this, FilePreviewActivity.class);
                                    intent.putExtra("FILE", path);
                                    intent.putExtra("fileName", fileName);
                                    startActivity(intent);
                                } else if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".bmp")) {
                                    Intent intent = new Intent(RegularWorkerApproveDetailActivity.this, FujianDetailActivity.class);
                                    intent.putExtra("FILE", path);
                                    intent.putExtra("fileName", fileName);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(RegularWorkerApproveDetailActivity.this, "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if ("ME0001M29".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M23".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M30".equals(param.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = param.returnData;
                            mHandler.sendMessage(msg);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                        // This dismissal runs for every reply code, including the error branches
                        // that also post to mHandler.
                        disssProgressDialog();
                    }

                    @Override
                    public void onFail(String err) {
                        // On a transport failure the toast comes through mHandler, and the dialog
                        // is closed here as well.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                        disssProgressDialog();
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onCancel() {
                    }
                }
        );
    }

    /**
     * Compares canonical paths, which resolves .. segments before the prefix test. The separator
     * is appended so a sibling such as download/crv2/a.pdf cannot match the prefix download/crv.
     * Worked example: dir /x/download/crv becomes /x/download/crv/; /x/download/crv/a.pdf passes,
     * and /x/download/a.pdf fails.
     */
    private static boolean isInsideDirectory(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    //是否可以进行预览
    private boolean canPreview(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        } else {
            return (fileName.endsWith(".txt")
                    || fileName.endsWith(".doc") || fileName.endsWith(".docx")
                    || fileName.endsWith(".xls") || fileName.endsWith(".xlsx")
                    || fileName.endsWith(".ppt") || fileName.endsWith(".pptx") || fileName.endsWith(".pdf"));
        }
    }

    /**
     * Adds one tappable row per attachment to regularWorkerFileContentLayout. A null list leaves
     * the section hidden; an empty list reveals the title and layout but adds no rows.
     */
    private void showFileView(List<RegularWorkerApproveDetailModel.N06FN_Item_Entity> list) {
        if (list == null) {
            return;
        }

        regularWorkerFileTitle.setVisibility(View.VISIBLE);
        regularWorkerFileContentLayout.setVisibility(View.VISIBLE);
        if (list != null) {
            try {
                if (list.size() <= 0) return;
                for (int i = 0; i < list.size(); i++) {
                    final RegularWorkerApproveDetailModel.N06FN_Item_Entity data = list.get(i);
                    View view = View.inflate(this, R.layout.ers_detail_file_item_layout, null);
                    // On tap, a local copy under download/crv/hr named by FILE_PATH opens in a
                    // viewer chosen by extension. If no copy exists, a supported extension
                    // triggers getFileContent for this entry.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                        + "/download/crv/hr/"
                                        + data.FILE_PATH;
                                File f = new File(path);
                                // Takes the extension after the last dot and lowercases it, e.g.
                                // a/b/Plan.DOCX gives docx. Without a dot, lastIndexOf is -1, so
                                // the whole path, lowercased, is used.
                                String l_FILE_EXT = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);//文件后缀名
                                if (f.exists()) {
                                    Class intentClass = null;
                                    // Office formats and txt open in FilePreviewActivity; images
                                    // and pdf open in FujianDetailActivity; other extensions get a
                                    // toast and no intent.
                                    if (l_FILE_EXT.endsWith("doc") || l_FILE_EXT.endsWith("docx")) {
                                        intentClass = FilePreviewActivity.class;
                                    } else if (l_FILE_EXT.endsWith("xls") || l_FILE_EXT.endsWith("xlsx")) {
                                        intentClass = FilePreviewActivity.class;
                                    } else if (l_FILE_EXT.endsWith("ppt") || l_FILE_EXT.endsWith("pptx")) {
                                        intentClass = FilePreviewActivity.class;
                                    } else if (l_FILE_EXT.endsWith("txt")) {
                                        intentClass = FilePreviewActivity.class;
                                    } else if (l_FILE_EXT.endsWith("png")
                                            || l_FILE_EXT.endsWith("jpg")
                                            || l_FILE_EXT.endsWith("jpeg")
                                            || l_FILE_EXT.endsWith("bmp")) {
                                        intentClass = FujianDetailActivity.class;
                                    } else if (l_FILE_EXT.endsWith("pdf")) {
                                        intentClass = FujianDetailActivity.class;
                                    } else {
                                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    Intent intent = new Intent(RegularWorkerApproveDetailActivity.this, intentClass);
                                    intent.putExtra("FILE", path);
                                    intent.putExtra("fileName", data.FILE_PATH);
                                    startActivity(intent);
                                } else {
                                    // The extension is looked up as a substring of the joined list
                                    // of extensions, e.g. xlsx is found and zip is not.
                                    if ("docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf".contains(l_FILE_EXT)) {
                                        getFileContent(data);
                                    } else {
                                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    ImageView img = (ImageView) view.findViewById(R.id.ers_detail_file_item_img);
                    img.setVisibility(View.VISIBLE);
                    // The icon is chosen by testing FILENAME case-sensitively, so Plan.DOCX falls
                    // through to the last branch, which sets a background rather than the image
                    // resource.
                    if (data.FILENAME.endsWith("docx") || data.FILENAME.endsWith("doc")) {
                        img.setImageResource(R.drawable.word_01);
                    } else if (data.FILENAME.endsWith("xlsx") || data.FILENAME.endsWith("xls")) {
                        img.setImageResource(R.drawable.excel_02);
                    } else if (data.FILENAME.endsWith("pptx") || data.FILENAME.endsWith("ppt")) {
                        img.setImageResource(R.drawable.ppt_03);
                    } else if (data.FILENAME.endsWith("pdf")) {
                        img.setImageResource(R.drawable.pdf_05);
                    } else if (data.FILENAME.endsWith("txt")) {
                        img.setImageResource(R.drawable.txt_06);
                    } else {
                        img.setBackgroundResource(R.drawable.other);
                    }
                    TextView name = (TextView) view.findViewById(R.id.ers_detail_file_item_name);
                    name.setText(data.FILENAME);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Rows are separated by a top margin of the one_dp dimension, converted to
                    // pixels.
                    params.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                    regularWorkerFileContentLayout.addView(view, params);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Created with the no-argument constructor during field initialization, so it runs on the
     * thread that built the activity. Request callbacks post their results here instead of
     * touching views themselves.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ERROR://网络错误
                    Toast.makeText(RegularWorkerApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DETAIL://拿到详情
                    // A missing or empty detail list shows 暂无数据 and leaves every section hidden.
                    if (regularWorkerApproveDetailModel == null || regularWorkerApproveDetailModel.CRC_MOB_V_A_VW == null || regularWorkerApproveDetailModel.CRC_MOB_V_A_VW.size() == 0) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        showDetailView();
                    }
                    break;
                case MSG_GET_AGREE://同意
                    // For action replies, COMPLETE Y toasts success, broadcasts the
                    // pending_need_refresh_data_action intent and closes this screen. N toasts
                    // failure and keeps the screen. Any other value shows nothing beyond closing
                    // the dialog.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "同意提交成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("pending_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "同意提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_REJECTION://拒绝
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "拒绝提交成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("pending_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "拒绝提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_GET_COMPLIANT:
                    break;
                case MSG_GET_RETURN:
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "退回提交成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("pending_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(RegularWorkerApproveDetailActivity.this, "退回提交失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // MSG_NO_DATA comes both from M29 replies and from a failed attachment write, and
                // both produce the same toast.
                case MSG_NO_DATA:
                    Toast.makeText(RegularWorkerApproveDetailActivity.this, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case 30:
                    //没有登录
                    ErrorModel errorModel30 = HttpUtils.parse((String) msg.obj);
                    Toast.makeText(getApplicationContext(), errorModel30.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
                case 23:
                    //无权限
                    ErrorModel errorModel23 = HttpUtils.parse((String) msg.obj);
                    Toast.makeText(getApplicationContext(), errorModel23.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;

                case 41:
                    //系统忙
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every message, matched or not, so each posted code also closes the
            // progress dialog.
            disssProgressDialog();
        }
    };

}
