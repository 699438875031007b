/*
 * Shows one batch hire-and-salary approval item and lets the user act on it. initView reads the
 * item from the launching Intent, shows or hides the bottom action bar, and calls getDetail.
 * getDetail's callback decodes the reply into employWageBatchApproveDetailModel and posts a code
 * to mHandler, which calls showDetailView to fill the header, the flagged sections and the
 * workflow list. The agree, reject and return buttons call HrRequestApi.approveOrder with
 * different action codes, store the reply in mProcessDetailActionModel, and return through the
 * same handler, which toasts the outcome and on success broadcasts a refresh and closes.
 * Attachments open from a cache folder on external storage, or are downloaded by getFileContent,
 * written there and then opened.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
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
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.Base64;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.RxTextTool;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.EmployWageBatchApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageBatchApproveDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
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

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the four bottom action buttons, registered in assignViews,
 * all route to onClick, which dispatches on the clicked view's id.
 */
public class EmployWageBatchApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {
    private CircleTextImageView employWageBatchUserImg;
    private TextView employWageBatchNameTv;
    private TextView employWageBatchStateTv;
    private TextView employWageBatchCodeTv;
    private TextView employWageBatchCreateTimeTv;
    private TextView employWageBatchBuTv;
    private RelativeLayout employWageBatchPersonInfoTitleLayout;
    private LinearLayout employWageBatchPersonInfoLayout;
    private RelativeLayout employWageBatchXcxxTitleLayout;
    private LinearLayout employWageBatchXcxxLayout;
    private RelativeLayout employWageBatchQtxxTitleLayout;
    private LinearLayout employWageBatchQtxxLayout;
    private TextView employWageBatchQtxxQtsmTv;
    private LinearLayout employWageBatchFileLayout;

    /**
     * The item passed in under the "entity" extra. Its CRC_EOAW_ID keys the detail, attachment and
     * action requests, and onClick reads its CRC_EOAW_STATUS, so the extra must be present before
     * any request runs.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    private ListView mListView;

    /**
     * Holds the decoded detail reply. It stays null until getDetail receives the success code, and
     * the MSG_GET_DETAIL case checks it for null and for an empty CRC_MOB_V_A_VW before
     * showDetailView reads it.
     */
    private EmployWageBatchApproveDetailModel employWageBatchApproveDetailModel;
    /**
     * The same list object is handed to the adapter in initView, and showDetailView appends to it
     * and then calls notifyDataSetChanged to redraw the ListView.
     */
    private List<EmployWageBatchApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    private EmployWageBatchApproveDetailAdapter employWageBatchApproveDetailAdapter;
    /**
     * Holds the decoded reply of the last agree, reject or return request. Each action callback
     * overwrites it before posting its message, and the handler reads only the COMPLETE flag of
     * its first CRC_MOB_WF_RTN entry.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    /**
     * 加载ScrollView
     */
    private ScrollView msv;
    /**
     * Bottom action buttons: agree, reject, a third that opens AgentSelectActivity, and return.
     * All four use this activity as their click listener.
     */
    private TextView mAgree, mRecjection, mComplaint, mReturn;
    private LinearLayout mBettomLayout;
    private ImageView mPostImage;
    private boolean fileIsShow = true;
    private boolean fileIsShow2 = true;

    /**
     * True when the launching Intent asks for the action bar. It picks the "istodo" or "isdone"
     * query in getDetail, shows or hides the bottom layout in initView, and turns on the
     * returned-status check in onClick.
     */
    private boolean action_button_display = false;

    /**
     * Message codes for mHandler. The chained values give MSG_GET_DETAIL 1, MSG_GET_AGREE 2,
     * MSG_GET_REJECTION 3, MSG_GET_COMPLIANT 4, MSG_GET_RETURN 5 and MSG_GET_FILE 6. These stay
     * clear of the two negative codes and of 23, 30 and 41, which the callbacks post for three
     * server error codes.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_GET_DETAIL = 0x0001;
    private static final int MSG_GET_AGREE = MSG_GET_DETAIL + 1;
    private static final int MSG_GET_REJECTION = MSG_GET_AGREE + 1;
    private static final int MSG_GET_COMPLIANT = MSG_GET_REJECTION + 1;
    private static final int MSG_GET_RETURN = MSG_GET_COMPLIANT + 1;
    private static final int MSG_GET_FILE = MSG_GET_RETURN + 1;
    /**
     * Built with the no-argument constructor, the handler binds to the looper of the thread that
     * creates the activity, the main thread. So every toast, view update and finish below runs on
     * the UI thread, whatever thread the request callbacks post from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // The request callbacks only store a decoded model and post a code. This switch
            // decides what the user sees for each code, and the dismiss call after it closes the
            // progress dialog opened before the request.
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(EmployWageBatchApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(EmployWageBatchApproveDetailActivity.this, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                // Shows the detail only when the reply holds at least one CRC_MOB_V_A_VW entry,
                // because showDetailView reads its first element without checking. A null model or
                // an empty list shows the no-data toast instead.
                case MSG_GET_DETAIL:
                    if (employWageBatchApproveDetailModel != null && employWageBatchApproveDetailModel.CRC_MOB_V_A_VW != null && employWageBatchApproveDetailModel.CRC_MOB_V_A_VW.size() != 0) {
                        showDetailView();
                    } else {
                        Toast.makeText(EmployWageBatchApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_AGREE:
                    // The three null and empty checks come first because the branches below call
                    // get(0) on CRC_MOB_WF_RTN.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // Only the first element of CRC_MOB_WF_RTN is read. An empty list shows
                        // the no-data toast instead. A COMPLETE value other
                        // than "Y" or "N" shows no toast, and the screen stays open.
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageBatchApproveDetailActivity.this, "同意提交成功", Toast.LENGTH_SHORT).show();
                            // The refresh broadcast goes out before finish, so receivers
                            // registered for this action string are told while this screen closes.
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageBatchApproveDetailActivity.this, "同意提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EmployWageBatchApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Follows the same rules as the agree case. Only the first COMPLETE flag is read.
                // "Y" toasts, broadcasts the refresh action and closes the screen. "N" toasts and
                // keeps it open, and any other value shows nothing.
                case MSG_GET_REJECTION:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageBatchApproveDetailActivity.this, "拒绝提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageBatchApproveDetailActivity.this, "拒绝提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EmployWageBatchApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Handles the reply of actionReturn with the same flag rules as agree and reject.
                // Only the toast text differs.
                case MSG_GET_RETURN:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageBatchApproveDetailActivity.this, "退回提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageBatchApproveDetailActivity.this, "退回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EmployWageBatchApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Codes 41, 23 and 30 each carry the raw returnData string in msg.obj. It is
                // handed to HttpUtils.parse, and the first ERRORMSG of the parsed model is
                // toasted. When parse returns null nothing is shown, but the dialog is still
                // dismissed.
                case 41:
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null) {
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 23:
                    ErrorModel errorModel2 = HttpUtils.parse((String) msg.obj);
                    if (errorModel2 != null) {
                        Toast.makeText(getApplicationContext(), errorModel2.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 30:
                    ErrorModel errorModel3 = HttpUtils.parse((String) msg.obj);
                    if (errorModel3 != null) {
                        Toast.makeText(getApplicationContext(), errorModel3.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Any code without a case, such as MSG_GET_COMPLIANT (4) or MSG_GET_FILE (6),
                // shows nothing and goes straight to the dismiss call.
                default:
                    break;
            }
            // Runs after each case that completes, so every posted message also ends the loading
            // state that showProgressDialog started.
            disssProgressDialog();
        }
    };
    private String fblb;

    /**
     * Looks up every view from the content view, so it must run after setContentView, as initView
     * does. It also registers this activity as the click listener of the four bottom buttons,
     * which is why onClick switches on their ids.
     */
    private void assignViews() {
        employWageBatchUserImg = (CircleTextImageView) findViewById(R.id.employ_wage_batch_user_img);
        employWageBatchNameTv = (TextView) findViewById(R.id.employ_wage_batch_name_tv);
        employWageBatchStateTv = (TextView) findViewById(R.id.employ_wage_batch_state_tv);
        employWageBatchCodeTv = (TextView) findViewById(R.id.employ_wage_batch_code_tv);
        employWageBatchCreateTimeTv = (TextView) findViewById(R.id.employ_wage_batch_create_time_tv);
        employWageBatchBuTv = (TextView) findViewById(R.id.employ_wage_batch_bu_tv);
        employWageBatchPersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_batch_person_info_title_layout);
        employWageBatchPersonInfoLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_person_info_layout);
        employWageBatchXcxxTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_batch_xcxx_title_layout);
        employWageBatchXcxxLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_xcxx_layout);
        employWageBatchQtxxTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_batch_qtxx_title_layout);
        employWageBatchQtxxLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_qtxx_layout);
        employWageBatchQtxxQtsmTv = (TextView) findViewById(R.id.employ_wage_batch_qtxx_qtsm_tv);
        employWageBatchFileLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_file_layout);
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.employ_wage_batch_approve_detail_activity);
        assignViews();
        initTitleBar();
        setCloseViable();
        setMidTxt("录用定薪（批量）");
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);
        // With the default false the bottom bar is GONE, so the action buttons cannot be tapped,
        // and the item is fetched as a finished one.
        if (!action_button_display) {
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        }
        // The adapter is attached while mList is still empty. Rows appear only after
        // showDetailView appends the workflow entries.
        employWageBatchApproveDetailAdapter = new EmployWageBatchApproveDetailAdapter(this, mList);
        mListView.setAdapter(employWageBatchApproveDetailAdapter);
        // Puts the scroll view at the top before any content loads. showDetailView repeats this
        // after the content is added.
        msv.smoothScrollTo(0, 0);
        // The dialog opened here is closed by the handler once getDetail posts any outcome,
        // success or error.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);
    }

    private void showDetailView() {
        //set top item
        EmployWageBatchApproveDetailModel.Dtl_Entity dtl_entity = employWageBatchApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        // Only the first CRC_MOB_V_A_VW entry is used. It fills the header, chooses which sections
        // to show, and supplies the workflow rows for the list. The creator text goes into both
        // the round avatar and the name field.
        employWageBatchUserImg.setText(dtl_entity.CRC_EOAW_CREATER);
        employWageBatchNameTv.setText(dtl_entity.CRC_EOAW_CREATER);
        employWageBatchStateTv.setText(dtl_entity.CRC_EOAW_STATUS);
        employWageBatchCodeTv.setText(dtl_entity.CRC_EOAW_ID);
        employWageBatchCreateTimeTv.setText(dtl_entity.CRC_MOB_CT_DT);
        employWageBatchBuTv.setText(dtl_entity.BUSINESS_DESCR);
        /**
         * CRC_MOB_RM65_01：人员信息区域
         * CRC_MOB_RM65_02：薪酬信息区域
         * CRC_MOB_RM65_03：其他区域
         * CRC_MOB_RM65_04：附件区域
         */
        for (EmployWageBatchApproveDetailModel.Dis_Item_Entity item_entity : dtl_entity.CRC_MOB_ROW_DIS) {
            // Sections appear in the order of CRC_MOB_ROW_DIS, and only those whose FLAG is
            // exactly "Y". Unknown row names are ignored. If the same name appears twice with "Y",
            // its rows are added again, because the show methods append to their containers
            // without clearing them.
            if (TextUtils.equals("CRC_MOB_RM65_01", item_entity.CRC_MOB_ROW_NM)) {
                //人员信息区域
                if (TextUtils.equals("Y", item_entity.FLAG)) {
                    showInfoData(dtl_entity.CRC_MOB_RM65_01);
                }
            } else if (TextUtils.equals("CRC_MOB_RM65_02", item_entity.CRC_MOB_ROW_NM)) {
                //薪酬信息区域
                if (TextUtils.equals("Y", item_entity.FLAG)) {
                    show02(dtl_entity.CRC_MOB_RM65_02);
                }
            } else if (TextUtils.equals("CRC_MOB_RM65_03", item_entity.CRC_MOB_ROW_NM)) {
                //其他区域
                if (TextUtils.equals("Y", item_entity.FLAG)) {
                    // The other-info section reads only the first element of CRC_MOB_RM65_03, so
                    // that list must be non-empty whenever its display flag is "Y".
                    show03(dtl_entity.CRC_MOB_RM65_03.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_RM65_04", item_entity.CRC_MOB_ROW_NM)) {
                //附件区域
                if (TextUtils.equals("Y", item_entity.FLAG)) {
                    show04(dtl_entity.CRC_MOB_RM65_04);
                }
            }
        }
        // Appends to the list the adapter already holds, then tells the adapter to redraw. In the
        // shown code the detail is requested once from initView, so this runs once per screen.
        mList.addAll(dtl_entity.CRC_MOB_WF_DTLD);
        employWageBatchApproveDetailAdapter.notifyDataSetChanged();
        // Returns the scroll view to the top after the sections and list rows have been added.
        msv.smoothScrollTo(0, 0);
    }

    /**
     * 人员信息区域
     *
     * @param list
     */
    private void showInfoData(List<EmployWageBatchApproveDetailModel.RM65_01_Item_Entity> list) {
        // Makes the person section visible and adds one inflated row per entry, in list order.
        // Rows are appended, so a second call with the same list adds a second copy of every
        // person.
        employWageBatchPersonInfoTitleLayout.setVisibility(View.VISIBLE);
        employWageBatchPersonInfoLayout.setVisibility(View.VISIBLE);
        for (final EmployWageBatchApproveDetailModel.RM65_01_Item_Entity data : list) {
            // Inflated with no parent, so the row can be added later with explicit LinearLayout
            // params. Each field below is a plain setText of one entry value.
            View v = LayoutInflater.from(this).inflate(R.layout.employ_wage_batch_hxr_layout, null);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_xh_tv)).setText(data.SEQ_NBR);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_name_tv)).setText(data.CRC_RM_NAME);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_xb_tv)).setText(data.CRC_RM_SEX);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_nl_tv)).setText(data.CRC_YEARS);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_cz_tv)).setText(data.ACTN_DESCR);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_bmms_tv)).setText(data.DEPT_DESCR);

            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_zwms_tv)).setText(data.JOBCODE_DESCR);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_zj_tv)).setText(data.SUPV_LVL_ID);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_zWeims_tv)).setText(data.POSN_DESCR);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_sjgzdd_tv)).setText(data.CRC_RM_CITY);

            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_syq_tv)).setText(data.DESCR100_2);
            ((TextView) v.findViewById(R.id.employ_wage_batch_hxr_sxq_tv)).setText(data.DESCR100_3);
            // Only "N" shows the syq layout and hides the sxq layout. Any other FLAG shows sxq and
            // hides syq, including null, which TextUtils.equals accepts.
            if (TextUtils.equals("N", data.FLAG)) {//试用期
                v.findViewById(R.id.employ_wage_batch_hxr_sxq_layout).setVisibility(View.GONE);
                v.findViewById(R.id.employ_wage_batch_hxr_syq_layout).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.employ_wage_batch_hxr_sxq_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.employ_wage_batch_hxr_syq_layout).setVisibility(View.GONE);
            }

            // The entry is captured as final, so each row's link opens that row's own
            // CRC_RM_EVAL_LINK in LoadH5Activity under the "url" extra.
            v.findViewById(R.id.employ_wage_batch_hxr_mspjlj_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //面试评价连接
                    startActivity(new Intent(EmployWageBatchApproveDetailActivity.this, LoadH5Activity.class)
                            .putExtra("url", data.CRC_RM_EVAL_LINK));
                }
            });
            // Each row gets full width, the height of its content, and a bottom margin of 10.
            // LayoutParams reads that margin as pixels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 10;
            employWageBatchPersonInfoLayout.addView(v, params);
        }
    }

    /**
     * 薪酬信息区域
     *
     * @param list
     */
    private void show02(List<EmployWageBatchApproveDetailModel.RM65_02_Item_Entity> list) {
        // Builds the salary section the same way as showInfoData. The section is made visible, and
        // one row is appended per entry with the same 10-pixel bottom margin.
        employWageBatchXcxxTitleLayout.setVisibility(View.VISIBLE);
        employWageBatchXcxxLayout.setVisibility(View.VISIBLE);
        for (EmployWageBatchApproveDetailModel.RM65_02_Item_Entity data : list) {
            View v = LayoutInflater.from(this).inflate(R.layout.employ_wage_batch_xcxx_layout, null);
            ((TextView) v.findViewById(R.id.employ_wage_batch_xcxx_xh_tv)).setText(data.SEQ_NBR);
            ((TextView) v.findViewById(R.id.employ_wage_batch_xcxx_name_tv)).setText(data.CRC_RM_NAME);
            ((TextView) v.findViewById(R.id.employ_wage_batch_xcxx_syqyx_tv)).setText(data.CRC_RM_PROBA_SAL);
            ((TextView) v.findViewById(R.id.employ_wage_batch_xcxx_zzyx_tv)).setText(data.CRC_RM_POS_SAL);
            ((TextView) v.findViewById(R.id.employ_wage_batch_xcxx_sxjt_tv)).setText(data.CRC_RM_PRA_SAL);
            // Only "N" shows the syqyx and zzyx layouts and hides sxjt. Any other FLAG shows sxjt
            // and hides both. For example, FLAG "Y" leaves only the CRC_RM_PRA_SAL field visible.
            if (TextUtils.equals("N", data.FLAG)) {//试用期
                v.findViewById(R.id.employ_wage_batch_xcxx_sxjt_layout).setVisibility(View.GONE);
                v.findViewById(R.id.employ_wage_batch_xcxx_syqyx_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.employ_wage_batch_xcxx_zzyx_layout).setVisibility(View.VISIBLE);
            } else {
                v.findViewById(R.id.employ_wage_batch_xcxx_sxjt_layout).setVisibility(View.VISIBLE);
                v.findViewById(R.id.employ_wage_batch_xcxx_syqyx_layout).setVisibility(View.GONE);
                v.findViewById(R.id.employ_wage_batch_xcxx_zzyx_layout).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 10;
            employWageBatchXcxxLayout.addView(v, params);
        }
    }

    /**
     * 其他区域
     *
     * @param data
     */
    private void show03(EmployWageBatchApproveDetailModel.RM65_03_Item_Entity data) {
        // Shows the other-info section as a fixed label line followed by the entry's
        // CRC_RM_REMARK1, both written into one TextView through the RxTextTool builder.
        employWageBatchQtxxTitleLayout.setVisibility(View.VISIBLE);
        employWageBatchQtxxLayout.setVisibility(View.VISIBLE);
        //set custom text
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        builder.append("其他说明：\n");
        builder.append(data.CRC_RM_REMARK1).setForegroundColor(Color.BLACK);
        builder.into(employWageBatchQtxxQtsmTv);
    }

    /**
     * 附件区域
     */
    private void show04(List<EmployWageBatchApproveDetailModel.RM65_04_Item_Entity> list) {
        // The attachment container is made visible even when the list is null or empty. Rows are
        // added only for a non-empty list, one per attachment, each with its own click handler.
        employWageBatchFileLayout.setVisibility(View.VISIBLE);
        if (list != null && list.size() > 0) {
            for (final EmployWageBatchApproveDetailModel.RM65_04_Item_Entity data : list) {
                // Each row's click handler captures its own entry, so tapping a row acts on that
                // attachment's CRC_SSC_ATT_NAME and ATTACHSYSFILENAME.
                View v = View.inflate(this, R.layout.ers_detail_file_item_layout, null);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // This cache directory is the same one getFileContent writes to
                            // ("/download/crv/"), so a file downloaded there is found on the next tap.
                            String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/";
                            String path = sdDir + data.CRC_SSC_ATT_NAME;
                            File tempFile = new File(path);
                            Class<?> clazz = null;
                            // The extension is everything after the last dot in the full path,
                            // lowercased with Locale.US so the device locale cannot change the
                            // letters. For a name "Offer.PDF" it is "pdf". With no dot anywhere in
                            // the path, lastIndexOf gives -1, the substring starts at 0, and the
                            // whole lowercased path is compared below.
                            String extension = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.US);

                            // A cached copy is opened only if it exists and its canonical path
                            // stays under the cache directory, so a name containing ".." parts
                            // cannot reach a file elsewhere. Otherwise the tap goes to the
                            // download branch, where getFileContent repeats the directory check
                            // before writing.
                            if (tempFile.exists() && isInsideDir(new File(sdDir), tempFile)) {
                                // Office documents, text and PDF open in FilePreviewActivity, and
                                // common image types in FujianDetailActivity. Both screens get the
                                // local path as "FILE" and the attachment name as "fileName". Any
                                // other extension gets a toast, and the method returns without
                                // starting anything.
                                if (extension.endsWith("doc") || extension.endsWith("docx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("xls") || extension.endsWith("xlsx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("ppt") || extension.endsWith("pptx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("txt")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("pdf")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("png") || extension.endsWith("jpg") || extension.endsWith("jpeg") || extension.endsWith("bmp")) {
                                    clazz = FujianDetailActivity.class;
                                } else {
                                    ToastUtils.showOnBottom("格式不支持，请到PC端查看", EmployWageBatchApproveDetailActivity.this);
                                    return;
                                }
                                Intent in = new Intent(EmployWageBatchApproveDetailActivity.this, clazz);
                                in.putExtra("FILE", path);
                                in.putExtra("fileName", data.CRC_SSC_ATT_NAME);
                                startActivity(in);
                            } else {
                                // With no usable cached copy, the extension is looked up with
                                // String.contains in this concatenated text of supported
                                // extensions. A hit starts getFileContent, and a miss shows the
                                // unsupported-format toast.
                                String type = "docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf";
                                if (type.contains(extension)) {
                                    getFileContent(data);
                                } else {
                                    ToastUtils.showOnBottom("格式不支持，请到PC端查看", EmployWageBatchApproveDetailActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception is only printed, such as an IOException from the
                            // canonical-path check, and the tap then has no visible effect.
                            e.printStackTrace();
                        }
                    }
                });
                // The icon is chosen from the attachment name's ending for display only. The click
                // handler makes its own choice from the lowercased extension.
                ImageView iv = (ImageView) v.findViewById(R.id.ers_detail_file_item_img);
                iv.setVisibility(View.VISIBLE);
                if (data.CRC_SSC_ATT_NAME.endsWith("docx") || data.CRC_SSC_ATT_NAME.endsWith("doc")) {
                    iv.setImageResource(R.drawable.word_01);
                } else if (data.CRC_SSC_ATT_NAME.endsWith("xlsx") || data.CRC_SSC_ATT_NAME.endsWith("xls")) {
                    iv.setImageResource(R.drawable.excel_02);
                } else if (data.CRC_SSC_ATT_NAME.endsWith("pptx") || data.CRC_SSC_ATT_NAME.endsWith("ppt")) {
                    iv.setImageResource(R.drawable.ppt_03);
                } else if (data.CRC_SSC_ATT_NAME.endsWith("pdf")) {
                    iv.setImageResource(R.drawable.pdf_05);
                } else if (data.CRC_SSC_ATT_NAME.endsWith("txt")) {
                    iv.setImageResource(R.drawable.txt_06);
                } else {
                    iv.setBackgroundResource(R.drawable.other);
                }
                TextView tittle = (TextView) v.findViewById(R.id.ers_detail_file_item_name);
                tittle.setText(data.CRC_SSC_ATT_NAME);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // getDimension converts the one_dp dimension to pixels, and the result is
                // truncated to an int for the top margin between rows.
                params.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                employWageBatchFileLayout.addView(v, params);
            }
        }
    }

    /**
     * Downloads one attachment, writes it under the cache directory the click handler checks, then
     * opens it. The request names the item by mEAPMEntity.CRC_EOAW_ID and the file by
     * ATTACHSYSFILENAME, while the local file name comes from CRC_SSC_ATT_NAME. Error codes and
     * failures are posted to mHandler with the same mapping as in getDetail.
     */
    private void getFileContent(EmployWageBatchApproveDetailModel.RM65_04_Item_Entity data) {
        showProgressDialog("加载文件");
        // The loading dialog opened just before is closed by the calls in onSuccess, or by the
        // handler after onFail posts MSG_ERROR.
        HrRequestApi.fetchDetailJianLiFile(this, mEAPMEntity.CRC_EOAW_ID, data.ATTACHSYSFILENAME, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // On the success code, returnData is decoded with DTTBase64 into a JSON text whose
                // CRC_MOB_RM65_F array carries the file content in LONGVALUE.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    LogUtils.i("获取文件访问结果真实数据：" + DTTBase64.decode(baseModel.returnData));
                    String path = "";
                    File tempFile = null;
                    try {
                        JSONObject jsonObject = new JSONObject(DTTBase64.decode(baseModel.returnData));
                        // optJSONArray and optJSONObject return null instead of throwing when the
                        // key or index is missing. So a reply without CRC_MOB_RM65_F raises a
                        // NullPointerException in this chain, which the catch below turns into
                        // MSG_NO_DATA. A missing LONGVALUE gives an empty string.
                        String result = jsonObject.optJSONArray("CRC_MOB_RM65_F").optJSONObject(0).optString("LONGVALUE");
                        String sdDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/";
                        path = sdDir + data.CRC_SSC_ATT_NAME;
                        LogUtils.e("保存附件地址：" + path);
                        // This keeps the dot, unlike the extension taken in the click handler, so
                        // the checks below compare against ".doc" and similar. If the name has no
                        // dot, substring(-1) throws StringIndexOutOfBoundsException, which the
                        // catch below handles, and no file is opened.
                        String suffixName = path.substring(path.lastIndexOf('.')).toLowerCase(Locale.US);
                        File target = new File(path);
                        // The target is checked against the cache directory before anything is
                        // written. A CRC_SSC_ATT_NAME that resolves outside it is rejected with an
                        // IOException, and because tempFile is still null at that point, the catch
                        // deletes nothing.
                        if (!isInsideDir(new File(sdDir), target)) {
                            throw new IOException("Invalid attachment name: " + data.CRC_SSC_ATT_NAME);
                        }
                        tempFile = target;
                        // Creates the cache directory on first use. The boolean from mkdirs, false
                        // when the directory already exists, is ignored.
                        tempFile.getParentFile().mkdirs();
                        // LONGVALUE is decoded with the project Base64 class into the file bytes,
                        // which both branches below read through this stream.
                        InputStream bais = new ByteArrayInputStream(Base64.decode(result));
                        // Word, Excel, PowerPoint and PDF files go through AppUtils.encryptFile
                        // with the destination file. Text and image files take the plain copy in
                        // the final branch.
                        if (suffixName.endsWith(".doc") || suffixName.endsWith(".docx")) {
                            AppUtils.encryptFile(bais, tempFile, "test");
                        } else if (suffixName.endsWith(".xls") || suffixName.endsWith(".xlsx")) {
                            AppUtils.encryptFile(bais, tempFile, "test");
                        } else if (suffixName.endsWith(".ppt") || suffixName.endsWith(".pptx")) {
                            AppUtils.encryptFile(bais, tempFile, "test");
                        } else if (suffixName.endsWith(".pdf")) {
                            AppUtils.encryptFile(bais, tempFile, "test");
                        } else {
                            // This copies the decoded bytes in 4096-byte chunks. If write throws,
                            // the output stream is still closed, and the catch deletes the
                            // partial file.
                            FileOutputStream fos = new FileOutputStream(tempFile);
                            try {
                                byte[] buffer = new byte[4096];
                                int len;
                                while ((len = bais.read(buffer)) != -1) {
                                    fos.write(buffer, 0, len);
                                }
                                fos.flush();
                            } finally {
                                fos.close();
                            }
                            // Only the plain-copy branch closes the input stream here. Closing a
                            // ByteArrayInputStream has no effect, so the other branches release
                            // nothing by leaving it open.
                            bais.close();
                        }
                    } catch (Exception e) {
                        // Any failure in parsing, decoding or writing lands here. A partly written
                        // file is deleted, so the exists check in the click handler cannot later
                        // open it, and the user gets the no-data toast.
                        e.printStackTrace();
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                        mHandler.sendEmptyMessage(MSG_NO_DATA);
                    }
                    // Dismisses the loading dialog before another screen is started. onSuccess
                    // calls it again at its end.
                    disssProgressDialog();
                    // Opening is skipped when the file was not written. The catch above has
                    // already posted a message for the user.
                    if (tempFile != null && tempFile.exists()) {
                        // The name is lowercased once, so "Scan.JPG" is checked as "scan.jpg" and
                        // passed on under "fileName" in lowercase. The cached-copy path in show04
                        // passes the name unchanged.
                        String fileName = data.CRC_SSC_ATT_NAME.toLowerCase(Locale.US);
                        // Files that canPreview accepts go to FilePreviewActivity, image endings
                        // go to FujianDetailActivity, and anything else only toasts. The
                        // downloaded file stays in the cache in every case.
                        if (canPreview(fileName)) {
                            Intent i = new Intent(EmployWageBatchApproveDetailActivity.this, FilePreviewActivity.class);
                            i.putExtra("FILE", path);
                            i.putExtra("fileName", fileName);
                            startActivity(i);
                        } else {
                            if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".bmp")) {
                                Intent i = new Intent(EmployWageBatchApproveDetailActivity.this, FujianDetailActivity.class);
                                i.putExtra("FILE", path);
                                i.putExtra("fileName", fileName);
                                startActivity(i);
                            } else {
                                Toast.makeText(EmployWageBatchApproveDetailActivity.this, "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    // Each non-success code is forwarded with the raw returnData in msg.obj. M29
                    // maps to the no-data message, and M41, M23 and M30 map to the numeric cases
                    // that parse an error text.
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
                    // Any other return code shows the network-error toast.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
                disssProgressDialog();
            }

            @Override
            public void onFail(String error) {
                // A transport failure posts MSG_ERROR. The handler's dismiss call closes the
                // loading dialog opened at the start of this method.
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // Left empty. Results are handled only in onSuccess and onFail.
            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Requests the item detail, stores the decoded model on success, and posts what. The shown
     * caller passes MSG_GET_DETAIL, so success leads to showDetailView through the handler.
     */
    private void getDetail(final int what) {
        String type = "";
        // Pending items, shown with the action bar, are queried as "istodo". Items opened without
        // it are queried as "isdone".
        if (action_button_display) {
            type = "istodo";
        } else {
            type = "isdone";
        }
        // The fixed code string is sent along with the item id and the query type. The reply's
        // returnCode selects one of the branches below.
        HrRequestApi.fetchWorkDetailSalary(EmployWageBatchApproveDetailActivity.this, mEAPMEntity.CRC_EOAW_ID, type, "CR011015", new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    // Gson maps the decoded JSON onto the model's fields by name, which is how
                    // fields such as CRC_MOB_V_A_VW get their values.
                    employWageBatchApproveDetailModel =
                            new Gson().fromJson(DTTBase64.decode(baseModel.returnData), EmployWageBatchApproveDetailModel.class);
                    // The model is assigned before the message is posted, so the handler reads the
                    // new reply.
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
            public void onFail(String error) {
                // A transport failure posts MSG_ERROR, which toasts the network error and
                // dismisses the dialog started in initView.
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

    @Override
    public void onClick(View v) {
        // Each case first refuses to act on a returned item while the action bar is on, and points
        // the user to the PC. Agree calls the server at once, reject and return first ask for a
        // comment, and the third button hands over to AgentSelectActivity.
        switch (v.getId()) {
            case R.id.action_agree:
                if (action_button_display) {
                    // The status comes from the entity passed in, not from the loaded detail, so
                    // it reflects the item as it was when the screen opened.
                    if ("已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                        Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Agree needs no comment, so the request goes out at once, and the handler reports
                // the result.
                showProgressDialog("加载数据...");
                actionAgree(MSG_GET_AGREE);
                break;
            case R.id.action_rejection:
                if (action_button_display) {
                    if ("已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                        Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The comment dialog reuses a shared layout. Its title view is retitled for this
                // screen, and its EditText holds the comment.
                final View view = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) view.findViewById(R.id.title)).setText("审批意见");
                new AlertDialog.Builder(this)
                        .setView(view)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Read when the positive button is pressed. An empty field is sent
                                // as an empty string.
                                String comments = ((EditText) view.findViewById(R.id.comments)).getText().toString();
                                showProgressDialog("加载数据...");
                                actionReject(MSG_GET_REJECTION, comments);
                            }
                        }).show();
                break;
            case R.id.action_complaint:
                if (action_button_display) {
                    if ("已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                        Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Hands the item id to AgentSelectActivity under "eoawid" and closes this screen.
                // No request is sent from here.
                Intent intent = new Intent(this, AgentSelectActivity.class);
                intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
                startActivity(intent);
                finish();
                break;
            case R.id.action_return:
                if (action_button_display) {
                    if ("已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                        Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                final View view2 = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) view2.findViewById(R.id.title)).setText("审批意见");
                // Showing a dialog on a destroyed or finishing activity fails with a window token
                // error, so the return dialog is only built while the activity is still alive.
                if (!isDestroyed() && !isFinishing()) {
                    new AlertDialog.Builder(this)
                            .setView(view2)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    String comments = ((EditText) view2.findViewById(R.id.comments)).getText().toString();
                                    showProgressDialog("加载数据...");
                                    actionReturn(MSG_GET_RETURN, comments);
                                }
                            }).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends the agree request with action code "01" and no comment, stores the decoded reply in
     * mProcessDetailActionModel, and posts what. onClick passes MSG_GET_AGREE, so the handler's
     * agree case reports COMPLETE. Error codes follow the same mapping as getDetail.
     */
    private void actionAgree(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel =
                            new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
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
     * Works like actionAgree, but with action code "04" and the comment from the dialog. onClick
     * passes MSG_GET_REJECTION.
     */
    private void actionReject(final int what, String comments) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", comments, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel =
                            new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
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
     * Works like actionAgree, with action code "07" and no comment. On success the reply goes into
     * the shared mProcessDetailActionModel, and the given what is posted.
     */
    private void actionComplaint(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "07", null, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel =
                            new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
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
     * Works like actionReject, but with action code "03". onClick passes MSG_GET_RETURN.
     */
    private void actionReturn(final int what, String comments) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", comments, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel =
                            new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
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
     * Decides whether file lies under dir after both are resolved to canonical paths, which
     * removes "." and ".." parts and follows symbolic links. getCanonicalPath can throw
     * IOException, which callers let propagate into their catch blocks.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The separator is appended so a sibling with a shared prefix fails. With dir /x/crv, base
        // is /x/crv/, so /x/crv2/a.pdf does not start with it while /x/crv/a.pdf does. A file
        // equal to dir itself also fails, since its path lacks the trailing separator.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns true only for names ending in one of eight extensions: txt, doc, docx, xls, xlsx,
     * ppt, pptx and pdf. endsWith is case-sensitive, and the shown caller passes an already
     * lowercased name.
     */
    private boolean canPreview(String fileName) {
        // A null or empty name cannot be previewed.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (fileName.endsWith(".txt") || fileName.endsWith(".doc") || fileName.endsWith(".docx")
                || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".ppt")
                || fileName.endsWith(".pptx") || fileName.endsWith(".pdf")) {
            return true;
        }
        return false;
    }
}
