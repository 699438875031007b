/*
 * Shows one salary-change approval form fetched from the HR server and lets the approver agree,
 * reject, return it or pass it to an agent. initView reads the intent extras, binds the views and
 * starts getDetail; each network callback stores its parsed reply in a field and posts a message
 * code to mHandler, which reads that field on the thread that built the activity. showDetailView
 * then reveals only the sections that the reply's CRC_MOB_ROW_DIS entries mark, and fills the
 * approval-flow list. The bottom buttons run the action methods, which follow the same
 * callback-to-handler path, with mProcessDetailActionModel as the shared result. The extras must
 * be read before getDetail runs, because the request depends on mEAPMEntity and
 * action_button_display.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.RxTextTool;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.base.widget.ListViewForScrollView;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.UnusualActionWageApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.UnusualActionWageApproveDetailModel;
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
 * Sets itself as the click listener of the four bottom action buttons, so onClick tells them apart
 * by view id. Set-up happens in the initView override rather than in onCreate.
 */
public class UnusualActionWageApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {
    /**
     * Header views. showDetailView fills them from the first record of CRC_MOB_V_A_VW, and the
     * avatar shows the creator's name as text.
     */
    private CircleTextImageView unusualActionWageUserImg;
    private TextView unusualActionWageNameTv;
    private TextView unusualActionWageStateTv;
    private TextView unusualActionWageCodeTv;
    private TextView unusualActionWageCreateTimeTv;
    private TextView unusualActionWageBuTv;
    /**
     * Person section title and body. Within this class only showInfoData changes their visibility,
     * and only ever to VISIBLE.
     */
    private RelativeLayout unusualActionWagePersonInfoTitleLayout;
    private LinearLayout unusualActionWagePersonInfoLayout;
    private TextView unusualActionWagePersonInfoIdTv;
    private TextView unusualActionWagePersonInfoNameTv;
    private TextView unusualActionWagePersonInfoRzrqTv;
    private TextView unusualActionWagePersonInfoXlTv;
    private TextView unusualActionWagePersonInfoZjsjTv;
    private TextView unusualActionWagePersonInfoJxpgjgTv;
    /**
     * Section pair made visible by showYdxx together with the compare pair declared below it,
     * since both are filled from the same CRC_MOB_RM66_02 item.
     */
    private RelativeLayout unusualActionWageYdxxTitleLayout;
    private LinearLayout unusualActionWageYdxxLayout;
    private TextView unusualActionWageYdxxYdlxTv;
    private TextView unusualActionWageYdxxYdyyTv;
    private TextView unusualActionWageYdxxYdfwTv;
    /**
     * Compare section. Views named Ydq… and Ydh… take paired fields of that item, such as
     * CRC_DEPT_DESCR against DEPT_DESCR.
     */
    private RelativeLayout unusualActionWageInfoCompareTitleLayout;
    private LinearLayout unusualActionWageInfoCompareLayout;
    private TextView unusualActionWageInfoYdqbmTv;
    private TextView unusualActionWageInfoYdhbmTv;
    private TextView unusualActionWageInfoYdqzwTv;
    private TextView unusualActionWageInfoYdhzwTv;
    private TextView unusualActionWageInfoYdqzjTv;
    private TextView unusualActionWageInfoYdhzjTv;
    private TextView unusualActionWageInfoYdqzjsjTv;
    private TextView unusualActionWageInfoYdhzjsjTv;
    private TextView unusualActionWageInfoYdqzjsjgybhTv;
    private TextView unusualActionWageInfoYdhzjsjgybhTv;
    private TextView unusualActionWageInfoYdqzjsjbmTv;
    private TextView unusualActionWageInfoYdhzjsjbmTv;
    private TextView unusualActionWageInfoYdqzjsjzwTv;
    private TextView unusualActionWageInfoYdhzjsjzwTv;
    private TextView unusualActionWageInfoYdqgzddTv;
    private TextView unusualActionWageInfoYdhgzddTv;
    private TextView unusualActionWageInfoYdqhxgltdTv;
    private TextView unusualActionWageInfoYdhhxgltdTv;
    private TextView unusualActionWageInfoYdqyjzrsgTv;
    /**
     * Payment compare section, made visible and filled only by showXcflxx.
     */
    private RelativeLayout unusualActionWagePaymentCompareTitleLayout;
    private LinearLayout unusualActionWagePaymentCompareLayout;
    private TextView unusualActionWagePaymentYdqsbjndTv;
    private TextView unusualActionWagePaymentYdhsbjndTv;
    private TextView unusualActionWagePaymentYdqgjjjndTv;
    private TextView unusualActionWagePaymentYdhgjjjndTv;
    private TextView unusualActionWagePaymentYdqldhtqyztTv;
    private TextView unusualActionWagePaymentYdhldhtqyztTv;
    private TextView unusualActionWagePaymentYdfllxTv;
    /**
     * Yes/No pair that showCheckBoxIcon ticks from the FLAG field of the CRC_MOB_RM66_03 item. The
     * text view after them is hidden unless FLAG is "Y".
     */
    private TextView unusualActionWagePaymentSftzxzYesTv;
    private TextView unusualActionWagePaymentSftzxzNoTv;
    private TextView unusualActionWagePaymentSftzxzTv;
    /**
     * Seven tick views that showXcflxx only ever switches to the ticked icon, one per attachment
     * flag equal to "Y". Their unticked look comes from the layout.
     */
    private TextView unusualActionWagePaymentSftzxz1Tv;
    private TextView unusualActionWagePaymentSftzxz2Tv;
    private TextView unusualActionWagePaymentSftzxz3Tv;
    private TextView unusualActionWagePaymentSftzxz4Tv;
    private TextView unusualActionWagePaymentSftzxz5Tv;
    private TextView unusualActionWagePaymentSftzxz6Tv;
    private TextView unusualActionWagePaymentSftzxz7Tv;
    /**
     * Extra row revealed only when CRC_ATTACH_ADD3 is "Y", with CRC_COMP_DESCR as its text.
     */
    private LinearLayout unusualActionWagePaymentTqddLayout;
    private TextView unusualActionWagePaymentSftzxz11Tv;
    /**
     * Title over the two list sections below it. showDetailView hides it when both of those
     * sections are GONE after its row loop.
     */
    private RelativeLayout unusualActionWageJcTitleLayout;
    /**
     * Section filled by showJlxx, or set to "无" when its CRC_MOB_ROW_DIS flag is "U".
     */
    private LinearLayout unusualActionWageRyyjlLayout;
    private TextView unusualActionWageRyyjlTv;
    /**
     * Section filled by showCfxx, or set to "无" when its flag is "U".
     */
    private LinearLayout unusualActionWageCfcsLayout;
    private TextView unusualActionWageCfcsTv;
    private LinearLayout mBettomLayout;
    /**
     * Scroll view that is moved back to the top after the adapter is set and again after the
     * detail is drawn.
     */
    private ScrollView msv;
    /**
     * List that shows the approval-flow rows from mList through the adapter.
     */
    private ListViewForScrollView listview;
    private TextView mAgree;
    private TextView mRecjection;
    private TextView mComplaint;
    private TextView mReturn;
    private ImageView mPostImage;
    private UnusualActionWageApproveDetailAdapter unusualActionWageApproveDetailAdapter;
    /**
     * Written by getDetail's success callback before MSG_GET_DETAIL is posted. The handler checks
     * it for null or an empty CRC_MOB_V_A_VW, and showDetailView then reads its first record.
     */
    private UnusualActionWageApproveDetailModel unusualActionWageApproveDetailModel;
    /**
     * Shared by the agree, reject, complaint and return callbacks. Each overwrites it before
     * posting its message code, so the handler reads whichever reply was stored last.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    /**
     * The same list instance is handed to the adapter in initView. Within this class, only
     * showDetailView adds to it, using addAll without clearing it first.
     */
    private List<UnusualActionWageApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    /**
     * Read from the "entity" intent extra. Its CRC_EOAW_ID keys every request here, and its
     * CRC_EOAW_STATUS gates the buttons in onClick. It is dereferenced without a null check, so
     * callers must pass it.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Read from the "action_button_display" extra, default false. When true, the bottom bar is
     * shown, getDetail asks for "istodo" instead of "isdone", and onClick applies its status
     * check.
     */
    private boolean action_button_display;
    /**
     * Message codes for mHandler. The raw literals 23, 30 and 41 used elsewhere repeat the suffix
     * of the return codes ME0001M23, ME0001M30 and ME0001M41, and they must stay distinct from
     * these constants, which span -2 to 6.
     */
    private static final int MSG_GET_DETAIL = 0x01;
    private static final int MSG_GET_AGREE = 0x02;
    private static final int MSG_GET_REJECTION = 0x03;
    private static final int MSG_GET_RETURN = 0x05;
    private static final int MSG_GET_COMPLIANT = 0x04;
    private static final int MSG_GET_FILE = 0x06;
    private static final int MSG_ERROR = -0x01;
    private static final int MSG_NO_DATA = -0x02;
    /**
     * Built without an explicit Looper, so it runs on the thread that created the activity, where
     * the views may be touched. Every case falls through to disssProgressDialog after the switch,
     * so each posted message also closes the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
                // Posted for return code ME0001M29. The returnData placed in obj is not read here.
                case MSG_NO_DATA:
                    Toast.makeText(UnusualActionWageApproveDetailActivity.this, "数据异常，请登录PC查看",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Posted both for onFail and for any return code that the callbacks do not
                // recognise.
                case MSG_ERROR:
                    Toast.makeText(UnusualActionWageApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case MSG_GET_DETAIL:
                    // showDetailView reads get(0) without its own check, so this guard must stay
                    // in front of it.
                    if (unusualActionWageApproveDetailModel == null
                            || unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW == null
                            || unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW.size() == 0) {
                        Toast.makeText(UnusualActionWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        showDetailView();
                    }
                    break;
                case MSG_GET_AGREE:
                    // Only the first CRC_MOB_WF_RTN entry is read. COMPLETE "Y" counts as success,
                    // "N" as failure, and any other value shows nothing, though the dialog is
                    // still dismissed below.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(UnusualActionWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionWageApproveDetailActivity.this, "同意提交成功",
                                    Toast.LENGTH_SHORT).show();
                            // Tells receivers elsewhere in the app to refresh their pending-list
                            // data before this screen closes.
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            // The switch still exits normally after finish, so disssProgressDialog
                            // below runs for this case too.
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionWageApproveDetailActivity.this, "同意提交失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_GET_REJECTION:
                    // Same reply handling as the agree case, with reject wording in the toasts.
                    if (mProcessDetailActionModel == null
                            || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(UnusualActionWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionWageApproveDetailActivity.this, "拒绝提交成功",
                                    Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionWageApproveDetailActivity.this, "拒绝提交失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_GET_COMPLIANT:
                    // No toast is shown for this code. Only the dialog dismissal after the switch
                    // applies.
                    break;
                case MSG_GET_RETURN:
                    // Same reply handling as the agree case, with return wording in the toasts.
                    if (mProcessDetailActionModel == null
                            || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(UnusualActionWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionWageApproveDetailActivity.this, "退回提交成功",
                                    Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionWageApproveDetailActivity.this, "退回提交失败",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_GET_FILE:
                    break;
                case 23:
                case 30:
                case 41:
                    // server-side error codes carry an error message payload
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    // When parse yields null, no toast appears. Otherwise the first CRC_MOB_WF_RTN
                    // entry is read without a size check.
                    if (errorModel != null) {
                        Toast.makeText(UnusualActionWageApproveDetailActivity.this.getApplicationContext(),
                                errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;

            }
            // Runs for every message, including unknown codes, because each case ends in break
            // rather than return.
            disssProgressDialog();
        }
    };


    /**
     * Must run after setContentView, since findViewById searches the layout set there. It also
     * registers this activity as the listener of the four bottom buttons that onClick handles.
     */
    private void assignViews() {
        unusualActionWageUserImg = (CircleTextImageView) findViewById(R.id.unusual_action_wage_user_img);
        unusualActionWageNameTv = (TextView) findViewById(R.id.unusual_action_wage_name_tv);
        unusualActionWageStateTv = (TextView) findViewById(R.id.unusual_action_wage_state_tv);
        unusualActionWageCodeTv = (TextView) findViewById(R.id.unusual_action_wage_code_tv);
        unusualActionWageCreateTimeTv = (TextView) findViewById(R.id.unusual_action_wage_create_time_tv);
        unusualActionWageBuTv = (TextView) findViewById(R.id.unusual_action_wage_bu_tv);
        unusualActionWagePersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_wage_person_info_title_layout);
        unusualActionWagePersonInfoLayout = (LinearLayout) findViewById(R.id.unusual_action_wage_person_info_layout);
        unusualActionWagePersonInfoIdTv = (TextView) findViewById(R.id.unusual_action_wage_person_info_id_tv);
        unusualActionWagePersonInfoNameTv = (TextView) findViewById(R.id.unusual_action_wage_person_info_name_tv);
        unusualActionWagePersonInfoRzrqTv = (TextView) findViewById(R.id.unusual_action_wage_person_info_rzrq_tv);
        unusualActionWagePersonInfoXlTv = (TextView) findViewById(R.id.unusual_action_wage_person_info_xl_tv);
        unusualActionWagePersonInfoZjsjTv = (TextView) findViewById(R.id.unusual_action_wage_person_info_zjsj_tv);
        unusualActionWagePersonInfoJxpgjgTv = (TextView) findViewById(R.id.unusual_action_wage_person_info_jxpgjg_tv);
        unusualActionWageYdxxTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_wage_ydxx_title_layout);
        unusualActionWageYdxxLayout = (LinearLayout) findViewById(R.id.unusual_action_wage_ydxx_layout);
        unusualActionWageYdxxYdlxTv = (TextView) findViewById(R.id.unusual_action_wage_ydxx_ydlx_tv);
        unusualActionWageYdxxYdyyTv = (TextView) findViewById(R.id.unusual_action_wage_ydxx_ydyy_tv);
        unusualActionWageYdxxYdfwTv = (TextView) findViewById(R.id.unusual_action_wage_ydxx_ydfw_tv);
        unusualActionWageInfoCompareTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_wage_info_compare_title_layout);
        unusualActionWageInfoCompareLayout = (LinearLayout) findViewById(R.id.unusual_action_wage_info_compare_layout);
        unusualActionWageInfoYdqbmTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqbm_tv);
        unusualActionWageInfoYdhbmTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhbm_tv);
        unusualActionWageInfoYdqzwTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqzw_tv);
        unusualActionWageInfoYdhzwTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhzw_tv);
        unusualActionWageInfoYdqzjTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqzj_tv);
        unusualActionWageInfoYdhzjTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhzj_tv);
        unusualActionWageInfoYdqzjsjTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqzjsj_tv);
        unusualActionWageInfoYdhzjsjTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhzjsj_tv);
        unusualActionWageInfoYdqzjsjgybhTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqzjsjgybh_tv);
        unusualActionWageInfoYdhzjsjgybhTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhzjsjgybh_tv);
        unusualActionWageInfoYdqzjsjbmTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqzjsjbm_tv);
        unusualActionWageInfoYdhzjsjbmTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhzjsjbm_tv);
        unusualActionWageInfoYdqzjsjzwTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqzjsjzw_tv);
        unusualActionWageInfoYdhzjsjzwTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhzjsjzw_tv);
        unusualActionWageInfoYdqgzddTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqgzdd_tv);
        unusualActionWageInfoYdhgzddTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhgzdd_tv);
        unusualActionWageInfoYdqhxgltdTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqhxgltd_tv);
        unusualActionWageInfoYdhhxgltdTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydhhxgltd_tv);
        unusualActionWageInfoYdqyjzrsgTv = (TextView) findViewById(R.id.unusual_action_wage_info_ydqyjzrsg_tv);
        unusualActionWagePaymentCompareTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_wage_payment_compare_title_layout);
        unusualActionWagePaymentCompareLayout = (LinearLayout) findViewById(R.id.unusual_action_wage_payment_compare_layout);
        unusualActionWagePaymentYdqsbjndTv = (TextView) findViewById(R.id.unusual_action_wage_payment_ydqsbjnd_tv);
        unusualActionWagePaymentYdhsbjndTv = (TextView) findViewById(R.id.unusual_action_wage_payment_ydhsbjnd_tv);
        unusualActionWagePaymentYdqgjjjndTv = (TextView) findViewById(R.id.unusual_action_wage_payment_ydqgjjjnd_tv);
        unusualActionWagePaymentYdhgjjjndTv = (TextView) findViewById(R.id.unusual_action_wage_payment_ydhgjjjnd_tv);
        unusualActionWagePaymentYdqldhtqyztTv = (TextView) findViewById(R.id.unusual_action_wage_payment_ydqldhtqyzt_tv);
        unusualActionWagePaymentYdhldhtqyztTv = (TextView) findViewById(R.id.unusual_action_wage_payment_ydhldhtqyzt_tv);
        unusualActionWagePaymentYdfllxTv = (TextView) findViewById(R.id.unusual_action_wage_payment_ydfllx_tv);
        unusualActionWagePaymentSftzxzYesTv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_yes_tv);
        unusualActionWagePaymentSftzxzNoTv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_no_tv);
        unusualActionWagePaymentSftzxzTv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_tv);
        unusualActionWagePaymentSftzxz1Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_1_tv);
        unusualActionWagePaymentSftzxz2Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_2_tv);
        unusualActionWagePaymentSftzxz3Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_3_tv);
        unusualActionWagePaymentSftzxz4Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_4_tv);
        unusualActionWagePaymentSftzxz5Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_5_tv);
        unusualActionWagePaymentSftzxz6Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_6_tv);
        unusualActionWagePaymentSftzxz7Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_7_tv);
        unusualActionWagePaymentTqddLayout = (LinearLayout) findViewById(R.id.unusual_action_wage_payment_tqdd_layout);
        unusualActionWagePaymentSftzxz11Tv = (TextView) findViewById(R.id.unusual_action_wage_payment_sftzxz_11_tv);
        unusualActionWageJcTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_wage_jc_title_layout);
        unusualActionWageRyyjlLayout = (LinearLayout) findViewById(R.id.unusual_action_wage_ryyjl_layout);
        unusualActionWageRyyjlTv = (TextView) findViewById(R.id.unusual_action_wage_ryyjl_tv);
        unusualActionWageCfcsLayout = (LinearLayout) findViewById(R.id.unusual_action_wage_cfcs_layout);
        unusualActionWageCfcsTv = (TextView) findViewById(R.id.unusual_action_wage_cfcs_tv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        listview = (ListViewForScrollView) findViewById(R.id.listview);
        mAgree = (TextView) findViewById(R.id.action_agree);
        mRecjection = (TextView) findViewById(R.id.action_rejection);
        mComplaint = (TextView) findViewById(R.id.action_complaint);
        mReturn = (TextView) findViewById(R.id.action_return);

        mAgree.setOnClickListener(this);
        mRecjection.setOnClickListener(this);
        mComplaint.setOnClickListener(this);
        mReturn.setOnClickListener(this);

        // Bound here with no further use in this class.
        mPostImage = (ImageView) findViewById(R.id.post_layout);
    }

    /**
     * Only forwards to the base class, and the screen set-up is done in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * The steps run in a fixed order: the layout first, then the title bar, then view binding,
     * which must come before the listview is used below. Reading the extras next has to happen
     * before getDetail, which sends mEAPMEntity's id and picks "istodo" or "isdone" from
     * action_button_display.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.unusual_action_wage_approve_detail_activity);
        initTitleBar();
        setCloseViable();
        setMidTxt("异动定薪申请单");
        assignViews();
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        // A missing extra gives false, which hides the bottom bar and makes getDetail request the
        // "isdone" view.
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);

        if (action_button_display) {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        }

        // The adapter holds mList itself, so a later addAll followed by notifyDataSetChanged is
        // enough to show new rows.
        unusualActionWageApproveDetailAdapter = new UnusualActionWageApproveDetailAdapter(UnusualActionWageApproveDetailActivity.this, mList);
        listview.setAdapter(unusualActionWageApproveDetailAdapter);
        msv.smoothScrollTo(0,0);
        // Dismissed by mHandler once getDetail's callback posts any message. onCancel and finish
        // post nothing.
        showProgressDialog("加载数据...");
        // The code passed here is the one the success callback posts back, so the handler routes
        // the reply to its MSG_GET_DETAIL case.
        getDetail(MSG_GET_DETAIL);
    }

    private void showDetailView() {
        // Only the first record is shown, because the handler has already checked that the list is
        // non-empty.
        UnusualActionWageApproveDetailModel.Dtl_Entity entity = unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        //基本信息
        unusualActionWageUserImg.setText(entity.CRC_EOAW_CREATER);
        unusualActionWageNameTv.setText(entity.CRC_EOAW_CREATER);
        unusualActionWageStateTv.setText(entity.CRC_EOAW_STATUS);
        unusualActionWageCodeTv.setText(entity.CRC_EOAW_ID);
        unusualActionWageCreateTimeTv.setText(entity.CRC_MOB_CT_DT);
        unusualActionWageBuTv.setText(entity.BUSINESS_DESCR);


        // Each CRC_MOB_ROW_DIS entry names one section in CRC_MOB_ROW_NM and gives its FLAG. For
        // example, the entries {RM66_01, Y} and {RM66_04, U} show the person section and put "无"
        // in the section for RM66_04, and the title check below then turns visible. Names that
        // match no branch are ignored.
        for (UnusualActionWageApproveDetailModel.Dis_Item_Entity item : entity.CRC_MOB_ROW_DIS) {
            // For RM66_01, RM66_02 and RM66_03, only FLAG "Y" does anything, and it passes the
            // first item of the matching list, so that list must be non-empty when the flag is
            // "Y".
            if (TextUtils.equals("CRC_MOB_RM66_01", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    //个人信息表
                    showInfoData(entity.CRC_MOB_RM66_01.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM66_02", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    //异动信息表
                    showYdxx(entity.CRC_MOB_RM66_02.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM66_03", item.CRC_MOB_ROW_NM)) {
                //薪酬福利信息表
                if (TextUtils.equals("Y", item.FLAG)) {
                    showXcflxx(entity.CRC_MOB_RM66_03.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM66_04", item.CRC_MOB_ROW_NM)) {
                // RM66_04 and RM66_05 also accept "U", which reveals the section with "无" instead
                // of calling the builder method.
                if (TextUtils.equals("Y", item.FLAG)) {
                    //奖励信息
                    showJlxx(entity.CRC_MOB_RM66_04);
                } else if (TextUtils.equals("U", item.FLAG)) {
                    unusualActionWageRyyjlLayout.setVisibility(View.VISIBLE);
                    unusualActionWageRyyjlTv.setText("无");
                }

            } else if (TextUtils.equals("CRC_MOB_RM66_05", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    //处罚信息
                    showCfxx(entity.CRC_MOB_RM66_05);
                } else if (TextUtils.equals("U", item.FLAG)) {
                    unusualActionWageCfcsLayout.setVisibility(View.VISIBLE);
                    unusualActionWageCfcsTv.setText("无");
                }
            }
        }

        // This check reads visibility set inside the loop, so it must stay after the loop. The
        // title hides only when both sections are GONE at this point.
        if (unusualActionWageRyyjlLayout.getVisibility() == View.GONE && unusualActionWageCfcsLayout.getVisibility() == View.GONE) {
            unusualActionWageJcTitleLayout.setVisibility(View.GONE);
        } else {
            unusualActionWageJcTitleLayout.setVisibility(View.VISIBLE);
        }

        //审批流程明细
        mList.addAll(entity.CRC_MOB_WF_DTLD);
        unusualActionWageApproveDetailAdapter.notifyDataSetChanged();
        // Moves back to the top after the list and sections have grown.
        msv.smoothScrollTo(0, 0);
    }

    /**
     * Reveals the person section and copies six fields from the first CRC_MOB_RM66_01 item.
     */
    private void showInfoData(UnusualActionWageApproveDetailModel.RM66_01_Item_Entity entity) {
        unusualActionWagePersonInfoTitleLayout.setVisibility(View.VISIBLE);
        unusualActionWagePersonInfoLayout.setVisibility(View.VISIBLE);

        unusualActionWagePersonInfoNameTv.setText(entity.NAME_DISPLAY);
        unusualActionWagePersonInfoIdTv.setText(entity.EMPLID);
        unusualActionWagePersonInfoRzrqTv.setText(entity.CRC_HIRE_DATE);
        unusualActionWagePersonInfoXlTv.setText(entity.CRC_EDU_DESC);
        unusualActionWagePersonInfoZjsjTv.setText(entity.CRC_CUR_LVL_YY);
        unusualActionWagePersonInfoJxpgjgTv.setText(entity.CRC_EP_EVAL_RSLT);
    }

    /**
     * One CRC_MOB_RM66_02 item feeds two sections, so both title/body pairs are revealed together.
     */
    private void showYdxx(UnusualActionWageApproveDetailModel.RM66_02_Item_Entity entity) {
        unusualActionWageYdxxTitleLayout.setVisibility(View.VISIBLE);
        unusualActionWageYdxxLayout.setVisibility(View.VISIBLE);
        unusualActionWageInfoCompareTitleLayout.setVisibility(View.VISIBLE);
        unusualActionWageInfoCompareLayout.setVisibility(View.VISIBLE);

        unusualActionWageYdxxYdlxTv.setText(entity.DESCR1);
        // DESCR2 is trimmed only when non-null, because calling trim on null would throw.
        unusualActionWageYdxxYdyyTv.setText(entity.DESCR2 == null ? null : entity.DESCR2.trim());
        unusualActionWageYdxxYdfwTv.setText(entity.DESCR30);
        unusualActionWageInfoYdqbmTv.setText(entity.CRC_DEPT_DESCR);
        unusualActionWageInfoYdhbmTv.setText(entity.DEPT_DESCR);
        unusualActionWageInfoYdqzwTv.setText(entity.CRC_JOBCODE_DESCR);
        unusualActionWageInfoYdhzwTv.setText(entity.JOBCODE_DESCR);
        unusualActionWageInfoYdqzjTv.setText(entity.CRC_RM_SUPV_LVL_ID);
        unusualActionWageInfoYdhzjTv.setText(entity.SUPV_LVL_ID);
        unusualActionWageInfoYdqzjsjTv.setText(entity.SUPERVISOR_NAME);
        unusualActionWageInfoYdhzjsjTv.setText(entity.NAME_DISPLAY);
        unusualActionWageInfoYdqzjsjgybhTv.setText(entity.CRC_RM_EMPL_RCD_NU);
        unusualActionWageInfoYdhzjsjgybhTv.setText(entity.EMPL_RCD_NUM);
        unusualActionWageInfoYdqzjsjbmTv.setText(entity.DESCR100);
        unusualActionWageInfoYdhzjsjbmTv.setText(entity.DESCR100_3);
        unusualActionWageInfoYdqzjsjzwTv.setText(entity.DESCR100_2);
        unusualActionWageInfoYdhzjsjzwTv.setText(entity.DESCR100_4);
        unusualActionWageInfoYdqgzddTv.setText(entity.LOCATION_DESCR);
        unusualActionWageInfoYdhgzddTv.setText(entity.LOCATION_DESCR2);
        unusualActionWageInfoYdqhxgltdTv.setText(entity.FLAG1);
        unusualActionWageInfoYdhhxgltdTv.setText(entity.FLAG5);
        // FLAG3 fills a single view that has no Ydh counterpart.
        unusualActionWageInfoYdqyjzrsgTv.setText(entity.FLAG3);
    }

    /**
     * Reveals the payment compare section and fills its text views from one CRC_MOB_RM66_03 item.
     * It then sets the tick icons from the item's flag fields.
     */
    private void showXcflxx(UnusualActionWageApproveDetailModel.RM66_03_Item_Entity entity) {
        unusualActionWagePaymentCompareTitleLayout.setVisibility(View.VISIBLE);
        unusualActionWagePaymentCompareLayout.setVisibility(View.VISIBLE);

        unusualActionWagePaymentYdqsbjndTv.setText(entity.CRC_SIL_CD_DESCR);
        unusualActionWagePaymentYdhsbjndTv.setText(entity.CRC_SIL_CD_B_DESCR);
        unusualActionWagePaymentYdqgjjjndTv.setText(entity.CRC_SIL_CD_A_DESCR);
        unusualActionWagePaymentYdhgjjjndTv.setText(entity.CRC_SIL_CD_C_DESCR);
        unusualActionWagePaymentYdqldhtqyztTv.setText(entity.CRC_SCHOL_POSI_DES);
        unusualActionWagePaymentYdhldhtqyztTv.setText(entity.CRC_SELCOM_DESCR);
        unusualActionWagePaymentYdfllxTv.setText(entity.CRC_REM_WEL_TYPE);

        // Only the exact string "Y" selects Yes. Any other value, null included, ticks No and
        // hides the description view.
        if (TextUtils.equals("Y", entity.FLAG)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxzYesTv, true);
            showCheckBoxIcon(unusualActionWagePaymentSftzxzNoTv, false);
            unusualActionWagePaymentSftzxzTv.setVisibility(View.VISIBLE);
            unusualActionWagePaymentSftzxzTv.setText(entity.CRC_DESCR100_1);
        } else {
            showCheckBoxIcon(unusualActionWagePaymentSftzxzYesTv, false);
            showCheckBoxIcon(unusualActionWagePaymentSftzxzNoTv, true);
            unusualActionWagePaymentSftzxzTv.setVisibility(View.GONE);
        }

        // Each attachment flag maps to one tick view in this order: CRC_ATTACHADD1 to 1,
        // CRC_ATTACH_DEL1 to 2, CRC_ATTACH_ADD1 to 3, CRC_ATTACH_DEL2 to 4, CRC_ATTACH_ADD2 to 5,
        // CRC_ATTACH_DEL3 to 6 and CRC_ATTACH_ADD3 to 7. A flag that is not "Y" leaves its view as
        // the layout drew it.
        if (TextUtils.equals("Y", entity.CRC_ATTACHADD1)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxz1Tv, true);
        }

        if (TextUtils.equals("Y", entity.CRC_ATTACH_DEL1)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxz2Tv, true);
        }
        if (TextUtils.equals("Y", entity.CRC_ATTACH_ADD1)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxz3Tv, true);
        }

        if (TextUtils.equals("Y", entity.CRC_ATTACH_DEL2)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxz4Tv, true);
        }

        if (TextUtils.equals("Y", entity.CRC_ATTACH_ADD2)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxz5Tv, true);
        }
        if (TextUtils.equals("Y", entity.CRC_ATTACH_DEL3)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxz6Tv, true);
        }
        // The seventh flag also reveals the extra row and fills it with CRC_COMP_DESCR.
        if (TextUtils.equals("Y", entity.CRC_ATTACH_ADD3)) {
            showCheckBoxIcon(unusualActionWagePaymentSftzxz7Tv, true);
            unusualActionWagePaymentTqddLayout.setVisibility(View.VISIBLE);
            unusualActionWagePaymentSftzxz11Tv.setText(entity.CRC_COMP_DESCR);
        }

    }

    /**
     * @param textView TextView控件
     * @param selected true 选中CHECKBOX样式 false 未选中的CHECKBOX样式
     */
    private void showCheckBoxIcon(TextView textView, boolean selected) {
        // Puts the drawable in the left compound slot and clears the other three. Any exception,
        // such as a failed resource lookup, is printed and swallowed, so the rest of the section
        // still renders.
        try {
            if (selected) {
                // On API 21 and above the two-argument getDrawable with a null theme is used, and
                // on older versions the one-argument form.
                textView.setCompoundDrawablesWithIntrinsicBounds(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? getResources().getDrawable(R.drawable.hr_cb_btn_pressed, null)
                        : getResources().getDrawable(R.drawable.hr_cb_btn_pressed), null, null, null);
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        ? getResources().getDrawable(R.drawable.hr_cb_btn_normal, null)
                        : getResources().getDrawable(R.drawable.hr_cb_btn_normal), null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reveals the section and builds one styled text for all records. A null or empty list gives
     * "无".
     */
    private void showJlxx(List<UnusualActionWageApproveDetailModel.RM66_04_Item_Entity> list) {
        unusualActionWageRyyjlLayout.setVisibility(View.VISIBLE);

        // Each record adds six lines: the start date and DESCR100, then five labelled lines. With
        // two records, the one newline added before the second gives twelve lines in total.
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        if (list == null || list.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < list.size(); i++) {
                // A newline is added only between records, so the text neither starts nor ends
                // with a blank line.
                if (i != 0)
                    builder.append("\n");
                builder.append(list.get(i).CRC_BEGIN_DT).setBold();
                builder.append(" ").append(list.get(i).DESCR100).setBold();
                builder.append("\n").append("颁发单位类型：").setBold().append(list.get(i).DESCR100_2);
                builder.append("\n").append("颁发单位：").setBold().append(list.get(i).DESCR100_5);
                builder.append("\n").append("是否表彰：").setBold().append(list.get(i).DESCR100_4);
                builder.append("\n").append("是否竞赛获奖：").setBold().append(list.get(i).DESCR100_3);
                builder.append("\n").append("备注：").setBold().append(list.get(i).DESCR100_6);
            }
        }
        // Writes the built text into the section's text view, replacing any "无" set earlier.
        builder.into(unusualActionWageRyyjlTv);
    }

    /**
     * Same build pattern as showJlxx. Each record here has five lines: the date line and four
     * labelled ones, the last of which uses CRC_COMMENT_300.
     */
    private void showCfxx(List<UnusualActionWageApproveDetailModel.RM66_05_Item_Entity> list) {
        unusualActionWageCfcsLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        if (list == null || list.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (i != 0)
                    builder.append("\n");
                builder.append(list.get(i).CRC_BEGIN_DT).setBold();
                builder.append(" ").append(list.get(i).DESCR100).setBold();
                builder.append("\n").append("错误类型：").setBold().append(list.get(i).DESCR100_2);
                builder.append("\n").append("错误类型描述：").setBold().append(list.get(i).DESCR100_3);
                builder.append("\n").append("惩罚单位：").setBold().append(list.get(i).DESCR100_4);
                builder.append("\n").append("备注：").setBold().append(list.get(i).CRC_COMMENT_300);
            }
        }
        builder.into(unusualActionWageCfcsTv);
    }

    /**
     * 获取单据详情
     */
    private void getDetail(final int restult) {
        // Selects the request flavour from action_button_display: "istodo" when the action bar is
        // shown, otherwise "isdone". It is sent with the form id and the fixed code "CR011014".
        String s = "";
        if (action_button_display)
            s = "istodo";
        else s = "isdone";
        HrRequestApi.fetchWorkDetailSalary(this, mEAPMEntity.CRC_EOAW_ID, s, "CR011014", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // Only MS000A000 leads to parsing. The base64-decoded returnData is JSON that Gson
                // maps onto the detail model before the caller's code is posted.
                if ("MS000A000".equals(result.returnCode)) {
                    String jsonStr = DTTBase64.decode(result.returnData);
                    // The decoded text is logged in four slices cut at length/4 with integer
                    // division. For length 10, the cuts fall at 2, 4 and 6, so the last slice
                    // holds the remaining four characters.
                    LogUtils.i("异动定薪审批详情访问结果真实数据：" + jsonStr.substring(0,
                            jsonStr.length() / 4));
                    LogUtils.i("异动定薪审批详情访问结果真实数据：" + jsonStr.substring(jsonStr.length() / 4,
                            jsonStr.length() / 4 * 2));
                    LogUtils.i("异动定薪审批详情访问结果真实数据：" + jsonStr.substring(jsonStr.length() / 4 * 2,
                            jsonStr.length() / 4 * 3));
                    LogUtils.i("异动定薪审批详情访问结果真实数据：" + jsonStr.substring(jsonStr.length() / 4 * 3));
                    // Decodes returnData again, on the same input that was logged above, and
                    // stores the result in the field the handler checks.
                    unusualActionWageApproveDetailModel = new Gson().fromJson(
                            DTTBase64.decode(result.returnData), UnusualActionWageApproveDetailModel.class);
                    mHandler.sendEmptyMessage(restult);
                } else if ("ME0001M29".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M23".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M30".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                } else {
                    // Any other return code is reported the same way as a network failure.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String string) {
                // A failed request posts MSG_ERROR, which also dismisses the progress dialog.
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

    @Override
    public void onClick(View v) {
        // Each of the four actions first checks the same condition: when the action bar is shown
        // and the entity's status equals "已退回", a toast redirects to the PC and nothing is sent.
        switch (v.getId()) {
            case R.id.action_agree://同意
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionWageApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Agree sends at once with no comment dialog. The progress dialog is shown first
                // so the handler can close it.
                showProgressDialog("加载数据...");
                actionAgree(MSG_GET_AGREE);
                break;
            case R.id.action_rejection://拒绝
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionWageApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reject first asks for a comment in a dialog. Only the positive button sends, and
                // it passes the EditText's text, which may be empty.
                final View dialogView = LayoutInflater.from(UnusualActionWageApproveDetailActivity.this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) dialogView.findViewById(R.id.title)).setText("审批意见");
                new AlertDialog.Builder(this)
                        .setView(dialogView)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String comments = ((EditText) (dialogView.findViewById(R.id.comments))).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReject(MSG_GET_REJECTION, comments);
                    }
                }).show();
                break;
            case R.id.action_complaint://转代理
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionWageApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hands the form id to the agent picker under "eoawid" and closes this screen at
                // once. No request is sent and no handler message is posted from here.
                Intent intent = new Intent(this, AgentSelectActivity.class);
                intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
                startActivity(intent);
                finish();
                break;
            case R.id.action_return://退回
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionWageApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Return uses the same comment dialog as reject, but it sends through
                // actionReturn.
                final View dialogView1 = LayoutInflater.from(UnusualActionWageApproveDetailActivity.this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) dialogView1.findViewById(R.id.title)).setText("审批意见");
                new AlertDialog.Builder(this)
                        .setView(dialogView1)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String comments = ((EditText) (dialogView1.findViewById(R.id.comments))).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReturn(MSG_GET_RETURN, comments);
                    }
                }).show();
                break;
            default:
        }
    }

    /**
     * 同意
     */
    private void actionAgree(final int what) {
        // Sends approveOrder with the form id, action code "01" and no comment. The reply is
        // routed like getDetail's, but it is stored in mProcessDetailActionModel.
        HrRequestApi.approveOrder(UnusualActionWageApproveDetailActivity.this,
                mEAPMEntity.CRC_EOAW_ID, "01", null, new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {

                        if ("MS000A000".equals(result.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(
                                    DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);
                            // what is the message code chosen by the caller, so the handler
                            // shows the toast matching this action.
                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = MSG_NO_DATA;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M41".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 41;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M23".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 23;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M30".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 30;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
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
     * 拒绝
     */
    private void actionReject(final int what, String comments) {
        // Same as actionAgree, but it sends action code "04" and the comment typed in the reject
        // dialog. A success posts the caller's MSG_GET_REJECTION.
        HrRequestApi.approveOrder(UnusualActionWageApproveDetailActivity.this,
                mEAPMEntity.CRC_EOAW_ID, "04", comments, new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if ("MS000A000".equals(result.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(
                                    DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);
                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = MSG_NO_DATA;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M41".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 41;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M23".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 23;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M30".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 30;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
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
     * 投诉
     */
    private void actionComplaint(final int what) {
        // Sends action code "07" with no comment and handles return codes the same way as the
        // other actions. A success posts the code the caller passes in.
        HrRequestApi.approveOrder(UnusualActionWageApproveDetailActivity.this,
                mEAPMEntity.CRC_EOAW_ID, "07", null, new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if ("MS000A000".equals(result.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(
                                    DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);
                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = MSG_NO_DATA;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M41".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 41;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M23".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 23;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M30".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 30;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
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
     * 退回
     */
    private void actionReturn(final int what, String comments) {
        // Same as actionReject, but it sends action code "03". A success posts MSG_GET_RETURN,
        // whose handler case broadcasts the refresh and closes the screen when COMPLETE is "Y".
        HrRequestApi.approveOrder(UnusualActionWageApproveDetailActivity.this,
                mEAPMEntity.CRC_EOAW_ID, "03", comments, new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if ("MS000A000".equals(result.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(
                                    DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);
                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = MSG_NO_DATA;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M41".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 41;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M23".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 23;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M30".equals(result.returnCode)) {
                            Message message = Message.obtain();
                            message.what = 30;
                            message.obj = result.returnData;
                            mHandler.sendMessage(message);
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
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
