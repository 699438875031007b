/*
 * Shows one personnel-change approval item and lets the approver act on it. The caller passes a
 * serialized list entity and a flag that says whether the action buttons are shown. initView binds
 * every view and then getDetail asks the server for the item's detail. Every network callback
 * stores its parsed reply in a field and posts a what code to mHandler, which updates the screen
 * and always closes the progress dialog. Agree, reject and return post a decision for the same
 * item id; a confirmed result broadcasts a refresh and closes the screen.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.britevel.cre.crv.portal.hr.biz.process.adapter.UnusualActionApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.UnusualActionApproveDetailModel;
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
 * 流程详情界面
 */
public class UnusualActionApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * What codes handled by mHandler. The two negative codes are failure paths, and 1 to 3 and 5
     * are the success codes each request is started with. Server error replies arrive as the plain
     * numbers 23, 30 and 41 rather than named constants. MSG_GET_COMPLIANT reaches a case that
     * only closes the progress dialog.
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
     * Item passed in by the caller under the extra "entity". Its CRC_EOAW_ID keys the detail
     * request and every decision request, and its CRC_EOAW_STATUS decides whether a button tap is
     * refused.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Detail reply parsed in getDetail's success callback and read later by mHandler and
     * showDetailView. It stays null until that reply has arrived.
     */
    private UnusualActionApproveDetailModel unusualActionApproveDetailModel;
    /**
     * Shared by agree, reject and return. Each success callback overwrites it before posting its
     * code, and the handler then reads COMPLETE from the first CRC_MOB_WF_RTN row.
     */
    private ProcessDetailActionModel mProcessDetailActionModel; //审批操作返回实体

    /**
     * Sent back to the top after the adapter is attached and again after the detail has been
     * shown.
     */
    private ScrollView msv;

    private CircleTextImageView unusualActionUserImg;
    private TextView unusualActionNameTv;
    private TextView unusualActionStateTv;
    private TextView unusualActionCodeTv;
    private TextView unusualActionCreateTimeTv;
    private TextView unusualActionBuTv;
    private TextView unusualActionYdxxTitleTv;
    private LinearLayout unusualActionYdxxLayout;
    private TextView unusualActionYdlxTv;
    private TextView unusualActionYdyyTv;
    private TextView unusualActionYdfwTv;

    private RelativeLayout unusualActionPersonInfoTitleLayout;
    private ImageButton unusualActionPersonInfoTitleIc;
    private LinearLayout unusualActionPersonInfoLayout;
    private TextView unusualActionPersonInfoIdTv;
    private TextView unusualActionPersonInfoNameTv;
    private TextView unusualActionPersonInfoRzrqTv;
    private TextView unusualActionPersonInfoXlTv;
    private TextView unusualActionPersonInfoZjsjTv;
    private TextView unusualActionPersonInfoJxpgjgTv;

    private RelativeLayout unusualActionInfoCompareTitleLayout;
    private ImageButton unusualActionInfoCompareTitleIc;
    private LinearLayout unusualActionInfoCompareLayout;
    private TextView unusualActionInfoYdqbmTv;
    private TextView unusualActionInfoYdhbmTv;
    private TextView unusualActionInfoYdqzwTv;
    private TextView unusualActionInfoYdhzwTv;
    private TextView unusualActionInfoYdqzjTv;
    private TextView unusualActionInfoYdhzjTv;
    private TextView unusualActionInfoYdqzjsjTv;
    private TextView unusualActionInfoYdhzjsjTv;
    private TextView unusualActionInfoYdqzjsjgybhTv;
    private TextView unusualActionInfoYdhzjsjgybhTv;
    private TextView unusualActionInfoYdqzjsjbmTv;
    private TextView unusualActionInfoYdhzjsjbmTv;
    private TextView unusualActionInfoYdqzjsjzwTv;
    private TextView unusualActionInfoYdhzjsjzwTv;
    private TextView unusualActionInfoYdqgzddTv;
    private TextView unusualActionInfoYdhgzddTv;
    private TextView unusualActionInfoYdqhxgltdTv;
    private TextView unusualActionInfoYdhhxgltdTv;
    private TextView unusualActionInfoYdqyjzrsgTv;
    private TextView unusualActionInfoYdhyjzrsgTv;

    private RelativeLayout unusualActionPaymentCompareTitleLayout;
    private ImageButton unusualActionPaymentCompareTitleIc;
    private LinearLayout unusualActionPaymentCompareLayout;
    private TextView unusualActionPaymentYdqsbjndTv;
    private TextView unusualActionPaymentYdhsbjndTv;
    private TextView unusualActionPaymentYdqgjjjndTv;
    private TextView unusualActionPaymentYdhgjjjndTv;
    private TextView unusualActionPaymentYdqldhtqyztTv;
    private TextView unusualActionPaymentYdhldhtqyztTv;
    private TextView unusualActionPaymentYdfllxTv;
    private TextView unusualActionPaymentSftzxzYesTv;
    private TextView unusualActionPaymentSftzxzNoTv;
    private TextView unusualActionPaymentSftzxzTv;
    private TextView unusualActionPaymentSftzxz1Tv;
    private TextView unusualActionPaymentSftzxz2Tv;
    private TextView unusualActionPaymentSftzxz3Tv;
    private TextView unusualActionPaymentSftzxz4Tv;
    private TextView unusualActionPaymentSftzxz5Tv;
    private TextView unusualActionPaymentSftzxz6Tv;
    private TextView unusualActionPaymentSftzxz7Tv;
    private TextView unusualActionPaymentSftzxz8Tv;
    private TextView unusualActionPaymentSftzxz9Tv;
    /**
     * Tenth checkbox row. showXcflxx hides it, while showXcflxx2 only checks it, driven by
     * CRC_ATTACH_DEL4.
     */
    private TextView unusual_action_payment_sftzxz_10_tv;
    private TextView unusualActionPaymentSftzxz11Tv;
    /**
     * showXcflxx reveals the first of these layouts and fills unusualActionPaymentSftzxz11Tv.
     * showXcflxx2 reveals the second layout and fills the two tqdd text views below.
     */
    private LinearLayout unusualActionPaymentTqddLayout;
    private LinearLayout unusualActionPaymentTqddLayout2;
    private TextView unusual_action_tqdd_tqd_tv;
    private TextView unusual_action_tqdd_gzd_tv;

    private TextView unusualActionSftzxzTv;
    private TextView unusualActionYdfllxTv;
    private TextView unusualActionYdflxTv;

    private RelativeLayout unusualActionJcTitleLayout;
    private ImageButton unusualActionJcTitleIc;
    /**
     * Together with unusualActionCfcsLayout, this layout decides at the end of showDetailView
     * whether unusualActionJcTitleLayout is shown.
     */
    private LinearLayout unusualActionRyyjlLayout;
    private TextView unusualActionRyyjlTv;
    private TextView unusualActionCfcsTv;
    private LinearLayout unusualActionCfcsLayout;

    /**
     * Wraps the CRC_POLITIC_STATUS row. showInfoData hides it whenever that value is empty.
     */
    private LinearLayout zzmm_ll;
    private TextView unusualActionPersonInfoJxzzmmTv;

    private ListViewForScrollView listview;
    /**
     * Owned here and handed to the adapter by reference. showDetailView appends the
     * CRC_MOB_WF_DTLD rows and then notifies the adapter; nothing in this class ever clears the
     * list.
     */
    private List<UnusualActionApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    private UnusualActionApproveDetailAdapter unusualActionApproveDetailAdapter;

    // 底部按钮
    private TextView mAgree;
    private TextView mRecjection;
    private TextView mComplaint;
    private TextView mReturn;
    private ImageView mPostImage;
    private LinearLayout mBettomLayout;
    /**
     * Read from the intent, false when the extra is missing. It shows or hides the bottom buttons
     * and picks istodo or isdone in getDetail. Together with the entity's status, it also decides
     * whether a button tap is refused.
     */
    private boolean action_button_display;
    /**
     * Section filled by showGrqkqrData when the CRC_MOB_N08_INF row is flagged Y.
     */
    private RelativeLayout unusual_action_person_grqkqr_title_layout;
    private LinearLayout unusual_action_person_grqkqr_layout;
    private TextView unusual_action_person_grqkqr_mqzk_tv;
    private TextView unusual_action_person_grqkqr_fcdj_tv;
    private TextView unusual_action_person_grqkqr_mqjzfs_tv;
    private TextView unusual_action_person_grqkqr_qrtqd_tv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the screen in a fixed order. The layout must be set before assignViews looks views
     * up. The intent extras must be read before getDetail uses mEAPMEntity and
     * action_button_display. The adapter is attached while mList is still empty, so later rows
     * only need a notify.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.unusual_action_approve_detail_activity);
        initTitleBar();
        setCloseViable();
        setMidTxt("我的审批详情");
        assignViews();

        // getDetail and every button read this entity's fields, so the caller must pass it under
        // this key.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        // Decides the bottom bar's visibility right away, so no action button shows when the flag
        // is false.
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);
        if (action_button_display == false) {
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        }

        unusualActionApproveDetailAdapter = new UnusualActionApproveDetailAdapter(this, mList);
        listview.setAdapter(unusualActionApproveDetailAdapter);
        msv.smoothScrollTo(0, 0);

        // This dialog is closed by mHandler after any message the request posts, whether it
        // reports success or failure.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);
    }

    /**
     * Looks up every view once and keeps it in its field, so it must run after setContentView. It
     * also wires the four bottom buttons to onClick, which means a tap can arrive before the
     * detail reply does.
     */
    private void assignViews() {
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        unusualActionUserImg = (CircleTextImageView) findViewById(R.id.unusual_action_user_img);
        unusualActionNameTv = (TextView) findViewById(R.id.unusual_action_name_tv);
        unusualActionStateTv = (TextView) findViewById(R.id.unusual_action_state_tv);
        unusualActionCodeTv = (TextView) findViewById(R.id.unusual_action_code_tv);
        unusualActionCreateTimeTv = (TextView) findViewById(R.id.unusual_action_create_time_tv);
        unusualActionBuTv = (TextView) findViewById(R.id.unusual_action_bu_tv);
        unusualActionYdxxTitleTv = (TextView) findViewById(R.id.unusual_action_ydxx_title_tv);
        unusualActionYdxxLayout = (LinearLayout) findViewById(R.id.unusual_action_ydxx_layout);
        unusualActionYdlxTv = (TextView) findViewById(R.id.unusual_action_ydlx_tv);
        unusualActionYdyyTv = (TextView) findViewById(R.id.unusual_action_ydyy_tv);
        unusualActionYdfwTv = (TextView) findViewById(R.id.unusual_action_ydfw_tv);

        unusualActionPersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_person_info_title_layout);
        unusualActionPersonInfoTitleIc = (ImageButton) findViewById(R.id.unusual_action_person_info_title_ic);
        unusualActionPersonInfoLayout = (LinearLayout) findViewById(R.id.unusual_action_person_info_layout);
        unusualActionPersonInfoIdTv = (TextView) findViewById(R.id.unusual_action_person_info_id_tv);
        unusualActionPersonInfoNameTv = (TextView) findViewById(R.id.unusual_action_person_info_name_tv);
        unusualActionPersonInfoRzrqTv = (TextView) findViewById(R.id.unusual_action_person_info_rzrq_tv);
        unusualActionPersonInfoXlTv = (TextView) findViewById(R.id.unusual_action_person_info_xl_tv);
        unusualActionPersonInfoZjsjTv = (TextView) findViewById(R.id.unusual_action_person_info_zjsj_tv);
        unusualActionPersonInfoJxpgjgTv = (TextView) findViewById(R.id.unusual_action_person_info_jxpgjg_tv);
        unusualActionPersonInfoJxzzmmTv = (TextView) findViewById(R.id.unusual_action_person_info_zzmm_tv);
        zzmm_ll = (LinearLayout) findViewById(R.id.zzmm_ll);
        unusualActionInfoCompareTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_info_compare_title_layout);
        unusualActionInfoCompareTitleIc = (ImageButton) findViewById(R.id.unusual_action_info_compare_title_ic);
        unusualActionInfoCompareLayout = (LinearLayout) findViewById(R.id.unusual_action_info_compare_layout);
        unusualActionInfoYdqbmTv = (TextView) findViewById(R.id.unusual_action_info_ydqbm_tv);
        unusualActionInfoYdhbmTv = (TextView) findViewById(R.id.unusual_action_info_ydhbm_tv);
        unusualActionInfoYdqzwTv = (TextView) findViewById(R.id.unusual_action_info_ydqzw_tv);
        unusualActionInfoYdhzwTv = (TextView) findViewById(R.id.unusual_action_info_ydhzw_tv);
        unusualActionInfoYdqzjTv = (TextView) findViewById(R.id.unusual_action_info_ydqzj_tv);
        unusualActionInfoYdhzjTv = (TextView) findViewById(R.id.unusual_action_info_ydhzj_tv);
        unusualActionInfoYdqzjsjTv = (TextView) findViewById(R.id.unusual_action_info_ydqzjsj_tv);
        unusualActionInfoYdhzjsjTv = (TextView) findViewById(R.id.unusual_action_info_ydhzjsj_tv);
        unusualActionInfoYdqzjsjgybhTv = (TextView) findViewById(R.id.unusual_action_info_ydqzjsjgybh_tv);
        unusualActionInfoYdhzjsjgybhTv = (TextView) findViewById(R.id.unusual_action_info_ydhzjsjgybh_tv);
        unusualActionInfoYdqzjsjbmTv = (TextView) findViewById(R.id.unusual_action_info_ydqzjsjbm_tv);
        unusualActionInfoYdhzjsjbmTv = (TextView) findViewById(R.id.unusual_action_info_ydhzjsjbm_tv);
        unusualActionInfoYdqzjsjzwTv = (TextView) findViewById(R.id.unusual_action_info_ydqzjsjzw_tv);
        unusualActionInfoYdhzjsjzwTv = (TextView) findViewById(R.id.unusual_action_info_ydhzjsjzw_tv);
        unusualActionInfoYdqgzddTv = (TextView) findViewById(R.id.unusual_action_info_ydqgzdd_tv);
        unusualActionInfoYdhgzddTv = (TextView) findViewById(R.id.unusual_action_info_ydhgzdd_tv);
        unusualActionInfoYdqhxgltdTv = (TextView) findViewById(R.id.unusual_action_info_ydqhxgltd_tv);
        unusualActionInfoYdhhxgltdTv = (TextView) findViewById(R.id.unusual_action_info_ydhhxgltd_tv);
        unusualActionInfoYdqyjzrsgTv = (TextView) findViewById(R.id.unusual_action_info_ydqyjzrsg_tv);
        unusualActionInfoYdhyjzrsgTv = (TextView) findViewById(R.id.unusual_action_info_ydhyjzrsg_tv);

        unusualActionPaymentCompareTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_payment_compare_title_layout);
        unusualActionPaymentCompareTitleIc = (ImageButton) findViewById(R.id.unusual_action_payment_compare_title_ic);
        unusualActionPaymentCompareLayout = (LinearLayout) findViewById(R.id.unusual_action_payment_compare_layout);
        unusualActionPaymentYdqsbjndTv = (TextView) findViewById(R.id.unusual_action_payment_ydqsbjnd_tv);
        unusualActionPaymentYdhsbjndTv = (TextView) findViewById(R.id.unusual_action_payment_ydhsbjnd_tv);
        unusualActionPaymentYdqgjjjndTv = (TextView) findViewById(R.id.unusual_action_payment_ydqgjjjnd_tv);
        unusualActionPaymentYdhgjjjndTv = (TextView) findViewById(R.id.unusual_action_payment_ydhgjjjnd_tv);
        unusualActionPaymentYdqldhtqyztTv = (TextView) findViewById(R.id.unusual_action_payment_ydqldhtqyzt_tv);
        unusualActionPaymentYdhldhtqyztTv = (TextView) findViewById(R.id.unusual_action_payment_ydhldhtqyzt_tv);
        unusualActionPaymentYdfllxTv = (TextView) findViewById(R.id.unusual_action_payment_ydfllx_tv);
        unusualActionPaymentSftzxzYesTv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_yes_tv);
        unusualActionPaymentSftzxzNoTv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_no_tv);
        unusualActionPaymentSftzxzTv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_tv);
        unusualActionPaymentSftzxz1Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_1_tv);
        unusualActionPaymentSftzxz2Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_2_tv);
        unusualActionPaymentSftzxz3Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_3_tv);
        unusualActionPaymentSftzxz4Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_4_tv);
        unusualActionPaymentSftzxz5Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_5_tv);
        unusualActionPaymentSftzxz6Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_6_tv);
        unusualActionPaymentSftzxz7Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_7_tv);
        unusualActionPaymentSftzxz8Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_8_tv);
        unusualActionPaymentSftzxz9Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_9_tv);
        unusual_action_payment_sftzxz_10_tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_10_tv);
        unusualActionPaymentSftzxz11Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_11_tv);

        unusualActionPaymentTqddLayout = (LinearLayout) findViewById(R.id.unusual_action_payment_tqdd_layout);

        unusualActionPaymentTqddLayout2 = (LinearLayout) findViewById(R.id.unusual_action_payment_tqdd_layout2);
        unusual_action_tqdd_tqd_tv = (TextView) findViewById(R.id.unusual_action_tqdd_tqd_tv);
        unusual_action_tqdd_gzd_tv = (TextView) findViewById(R.id.unusual_action_tqdd_gzd_tv);

        unusualActionSftzxzTv = (TextView) findViewById(R.id.unusual_action_sftzxz_tv);
        unusualActionYdfllxTv = (TextView) findViewById(R.id.unusual_action_ydfllx_tv);
        unusualActionYdflxTv = (TextView) findViewById(R.id.unusual_action_ydflx_tv);

        unusualActionJcTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_jc_title_layout);
        unusualActionJcTitleIc = (ImageButton) findViewById(R.id.unusual_action_jc_title_ic);
        unusualActionRyyjlLayout = (LinearLayout) findViewById(R.id.unusual_action_ryyjl_layout);
        unusualActionRyyjlTv = (TextView) findViewById(R.id.unusual_action_ryyjl_tv);
        unusualActionCfcsTv = (TextView) findViewById(R.id.unusual_action_cfcs_tv);
        unusualActionCfcsLayout = (LinearLayout) findViewById(R.id.unusual_action_cfcs_layout);
        listview = (ListViewForScrollView) findViewById(R.id.listview);

        unusual_action_person_grqkqr_title_layout = (RelativeLayout) findViewById(R.id.unusual_action_person_grqkqr_title_layout);
        unusual_action_person_grqkqr_layout = (LinearLayout) findViewById(R.id.unusual_action_person_grqkqr_layout);
        unusual_action_person_grqkqr_mqzk_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_mqzk_tv);
        unusual_action_person_grqkqr_fcdj_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_fcdj_tv);
        unusual_action_person_grqkqr_mqjzfs_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_mqjzfs_tv);
        unusual_action_person_grqkqr_qrtqd_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_qrtqd_tv);

        // 底部按钮
        // 同意按钮
        mAgree = (TextView) findViewById(R.id.action_agree);
        // 拒绝按钮
        mRecjection = (TextView) findViewById(R.id.action_rejection);
        // 选择代理人按钮
        mComplaint = (TextView) findViewById(R.id.action_complaint);
        // 退回按钮
        mReturn = (TextView) findViewById(R.id.action_return);

        // All four buttons go to the same onClick, which tells them apart by view id.
        mAgree.setOnClickListener(this);
        mRecjection.setOnClickListener(this);
        mComplaint.setOnClickListener(this);
        mReturn.setOnClickListener(this);
        mPostImage = (ImageView) findViewById(R.id.post_layout);
    }

    /**
     * Called only from mHandler, after the detail has arrived with a non-null CRC_MOB_V_A_VW. It
     * reads the first entity of that list and fills the header. The server's CRC_MOB_ROW_DIS rows
     * then decide which sections appear. A section whose row is absent or not flagged keeps the
     * visibility set in the layout.
     */
    private void showDetailView() {
        UnusualActionApproveDetailModel.Dtl_Entity entity = unusualActionApproveDetailModel.CRC_MOB_V_A_VW.get(0);

        // The creator's name serves both as the avatar's text and as the name line.
        unusualActionUserImg.setText(entity.CRC_EOAW_CREATER);
        unusualActionNameTv.setText(entity.CRC_EOAW_CREATER);
        unusualActionStateTv.setText(entity.CRC_EOAW_STATUS);
        unusualActionCodeTv.setText(entity.CRC_EOAW_ID);
        unusualActionCreateTimeTv.setText(entity.CRC_MOB_CT_DT);
        unusualActionBuTv.setText(entity.BUSINESS_DESCR);

        // Each row names one data block of the entity. A FLAG of Y shows that block, using the
        // first element of its list. The two record blocks also accept U, which shows the section
        // with the text 无 (none). Any other flag or unknown name changes nothing. Example: a row
        // {CRC_MOB_N08_WEL, Y} calls showXcflxx with CRC_MOB_N08_WEL.get(0).
        for (UnusualActionApproveDetailModel.Dis_Item_Entity disItemEntity : entity.CRC_MOB_ROW_DIS) {
            if (TextUtils.equals("CRC_MOB_N08_CHG", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    showInfoData(entity.CRC_MOB_N08_CHG.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_N08_CH2", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    showYdxx(entity.CRC_MOB_N08_CH2.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_N08_WEL", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    showXcflxx(entity.CRC_MOB_N08_WEL.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_N08_WE2", disItemEntity.CRC_MOB_ROW_NM)) {
                // This block shares views with the one above. If both WEL and WE2 are flagged, the
                // one listed later overwrites the shared texts. Boxes checked by the earlier one
                // stay checked, because neither method clears them.
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    showXcflxx2(entity.CRC_MOB_N08_WE2.get(0));
                }
            } else if (TextUtils.equals("CRC_MOB_F_N08_H", disItemEntity.CRC_MOB_ROW_NM)) {
                // Passes the whole list rather than its first element, because every record gets
                // rendered.
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    showJlxx(entity.CRC_MOB_F_N08_H);
                } else if (TextUtils.equals("U", disItemEntity.FLAG)) {
                    unusualActionRyyjlLayout.setVisibility(View.VISIBLE);
                    unusualActionRyyjlTv.setText("无");
                }
            } else if (TextUtils.equals("CRC_MOB_F_N08_P", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    showCfxx(entity.CRC_MOB_F_N08_P);
                } else if (TextUtils.equals("U", disItemEntity.FLAG)) {
                    unusualActionCfcsLayout.setVisibility(View.VISIBLE);
                    unusualActionCfcsTv.setText("无");
                }
            } else if (TextUtils.equals("CRC_MOB_N08_INF", disItemEntity.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", disItemEntity.FLAG)) {
                    showGrqkqrData(entity.CRC_MOB_N08_INF.get(0));
                }
            }
        }

        // The shared title follows its two bodies and is hidden only when both are still GONE
        // after the loop. That happens, for example, when there is no H or P row, or when both
        // rows carry a flag other than Y or U.
        if (unusualActionRyyjlLayout.getVisibility() == View.GONE && unusualActionCfcsLayout.getVisibility() == View.GONE) {
            unusualActionJcTitleLayout.setVisibility(View.GONE);
        } else {
            unusualActionJcTitleLayout.setVisibility(View.VISIBLE);
        }
        // Rows are added to the list the adapter already holds, so notifying it is enough to
        // redraw.
        mList.addAll(entity.CRC_MOB_WF_DTLD);
        unusualActionApproveDetailAdapter.notifyDataSetChanged();
        msv.smoothScrollTo(0, 0);
    }

    /**
     * Reveals the personal-info section and fills it from one CHG row. The CRC_POLITIC_STATUS row
     * is shown only for a non-empty value; otherwise its text is cleared and the row hidden. A
     * null value and an empty string therefore behave the same.
     */
    private void showInfoData(UnusualActionApproveDetailModel.CHG_Item_Entity itemEntity) {
        unusualActionPersonInfoTitleLayout.setVisibility(View.VISIBLE);
        unusualActionPersonInfoLayout.setVisibility(View.VISIBLE);
        unusualActionPersonInfoNameTv.setText(itemEntity.NAME);
        unusualActionPersonInfoIdTv.setText(itemEntity.EMPLID);
        unusualActionPersonInfoRzrqTv.setText(itemEntity.CMPNY_SENIORITY_DT);
        unusualActionPersonInfoXlTv.setText(itemEntity.CRC_HIGHEDUC_DESCR);
        unusualActionPersonInfoZjsjTv.setText(itemEntity.CRC_CUR_LVL_YY);
        unusualActionPersonInfoJxpgjgTv.setText(itemEntity.CRC_EP_EVAL_RSLT);
        if (!TextUtils.isEmpty(itemEntity.CRC_POLITIC_STATUS)) {
            unusualActionPersonInfoJxzzmmTv.setText(itemEntity.CRC_POLITIC_STATUS + "");
            zzmm_ll.setVisibility(View.VISIBLE);
        } else {
            unusualActionPersonInfoJxzzmmTv.setText("");
            zzmm_ll.setVisibility(View.GONE);
        }
    }

    /**
     * Reveals this section and its title, then copies the four DESCR100 fields, in order, into the
     * four text views.
     */
    private void showGrqkqrData(UnusualActionApproveDetailModel.N08_INF_Item_Entity itemEntity) {
        unusual_action_person_grqkqr_layout.setVisibility(View.VISIBLE);
        unusual_action_person_grqkqr_title_layout.setVisibility(View.VISIBLE);
        unusual_action_person_grqkqr_mqzk_tv.setText(itemEntity.DESCR100);
        unusual_action_person_grqkqr_fcdj_tv.setText(itemEntity.DESCR100_2);
        unusual_action_person_grqkqr_mqjzfs_tv.setText(itemEntity.DESCR100_3);
        unusual_action_person_grqkqr_qrtqd_tv.setText(itemEntity.DESCR100_4);

    }

    /**
     * Fills two sections from one CH2 row. The ydxx block takes DESCR, DESCR1 and DESCR2. The
     * compare block pairs each ydq view with its ydh view, taking the two values from differently
     * named fields such as DEPT_DESCR and CRC_DEPT_DESCR.
     */
    private void showYdxx(UnusualActionApproveDetailModel.CH2_Item_Entity itemEntity) {
        unusualActionYdxxTitleTv.setVisibility(View.VISIBLE);
        unusualActionYdxxLayout.setVisibility(View.VISIBLE);
        unusualActionInfoCompareTitleLayout.setVisibility(View.VISIBLE);
        unusualActionInfoCompareLayout.setVisibility(View.VISIBLE);
        unusualActionYdlxTv.setText(itemEntity.DESCR);
        unusualActionYdyyTv.setText(itemEntity.DESCR1);
        unusualActionYdfwTv.setText(itemEntity.DESCR2);

        unusualActionInfoYdqbmTv.setText(itemEntity.DEPT_DESCR);
        unusualActionInfoYdhbmTv.setText(itemEntity.CRC_DEPT_DESCR);
        unusualActionInfoYdqzwTv.setText(itemEntity.CRC_JOBCODE_DESCR);
        unusualActionInfoYdhzwTv.setText(itemEntity.CRC_JOBCODE_DESC2);
        unusualActionInfoYdqzjTv.setText(itemEntity.CRC_SUPV_DESCR);
        unusualActionInfoYdhzjTv.setText(itemEntity.CRC_SUPV_LVL_DESCR);
        unusualActionInfoYdqzjsjTv.setText(itemEntity.NAME);
        unusualActionInfoYdhzjsjTv.setText(itemEntity.NAME_AC);
        unusualActionInfoYdqzjsjgybhTv.setText(itemEntity.EMPL_RCD_NUM);
        unusualActionInfoYdhzjsjgybhTv.setText(itemEntity.EMPL_RCD_NEW);
        unusualActionInfoYdqzjsjbmTv.setText(itemEntity.DESCR254);
        unusualActionInfoYdhzjsjbmTv.setText(itemEntity.DESCR254B);
        unusualActionInfoYdqzjsjzwTv.setText(itemEntity.DESCR254A);
        unusualActionInfoYdhzjsjzwTv.setText(itemEntity.DESCR254C);
        unusualActionInfoYdqgzddTv.setText(itemEntity.CRC_DESCR100_2);
        unusualActionInfoYdhgzddTv.setText(itemEntity.CRC_DESCR100_3);
        unusualActionInfoYdqhxgltdTv.setText(itemEntity.FLAG1);
        unusualActionInfoYdhhxgltdTv.setText(itemEntity.FLAG5);
        unusualActionInfoYdqyjzrsgTv.setText(itemEntity.FLAG3);
    }

    /**
     * Fills the payment compare section from one WEL row. FLAG drives a yes/no pair: Y checks the
     * yes box, unchecks the no box and shows CRC_DESCR100_1. Any other value, null included, does
     * the reverse and hides that text.
     */
    private void showXcflxx(UnusualActionApproveDetailModel.WEL_Item_Entity itemEntity) {
        unusualActionPaymentCompareTitleLayout.setVisibility(View.VISIBLE);
        unusualActionPaymentCompareLayout.setVisibility(View.VISIBLE);
        unusualActionPaymentYdqsbjndTv.setText(itemEntity.CRC_SIL_DESCR);
        unusualActionPaymentYdhsbjndTv.setText(itemEntity.CRC_SIL_CD_B_DESCR);
        unusualActionPaymentYdqgjjjndTv.setText(itemEntity.CRC_SIL_CD_A_DESCR);
        unusualActionPaymentYdhgjjjndTv.setText(itemEntity.CRC_SIL_CD_C_DESCR);
        unusualActionPaymentYdqldhtqyztTv.setText(itemEntity.CRC_SCHOL_POSI_DES);
        unusualActionPaymentYdhldhtqyztTv.setText(itemEntity.CRC_SELCOM_DESCR);
        unusualActionPaymentYdfllxTv.setText(itemEntity.DESCR);
        if (TextUtils.equals("Y", itemEntity.FLAG)) {
            showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, true);
            showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, false);
            unusualActionPaymentSftzxzTv.setVisibility(View.VISIBLE);
            unusualActionPaymentSftzxzTv.setText(itemEntity.CRC_DESCR100_1);
        } else {
            showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, false);
            showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, true);
            unusualActionPaymentSftzxzTv.setVisibility(View.GONE);
        }
        // For this block, these two labels are overwritten with fixed text and the tenth row is
        // hidden. showXcflxx2 leaves these three views as they are.
        unusualActionPaymentSftzxz6Tv.setText("符合异动津贴在工资中发放条件");
        unusualActionPaymentSftzxz8Tv.setText("符合探亲交通费用报销条件，并确认探亲往返地点分别为上述异动前、后工作地城市");
        unusual_action_payment_sftzxz_10_tv.setVisibility(View.GONE);

        // Each attachment flag can only check its box; any value other than Y leaves the box as it
        // was. The mapping is by position: CRC_ATTACHADD1 and CRC_ATTACH_ADD1 are different fields
        // driving boxes 1 and 3, and CRC_ATTACH_ADD4 checks box 7 while CRC_ATTACH_DEL4 checks box
        // 8.
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACHADD1)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz1Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL1)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz2Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD1)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz3Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL2)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz4Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD2)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz5Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL3)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz6Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD4)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz7Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL4)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz8Tv, true);
        }
        // Box 9 also opens the first tqdd layout and writes CRC_COMP_DESCR into row 11.
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD3)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz9Tv, true);
            unusualActionPaymentTqddLayout.setVisibility(View.VISIBLE);
            unusualActionPaymentSftzxz11Tv.setText(itemEntity.CRC_COMP_DESCR);
        }
    }

    /**
     * Fills the same payment section as showXcflxx, but from a WE2 row. The comparison texts and
     * the yes/no pair are filled exactly as there.
     */
    private void showXcflxx2(UnusualActionApproveDetailModel.N08_WE2_Item_Entity itemEntity) {
        unusualActionPaymentCompareTitleLayout.setVisibility(View.VISIBLE);
        unusualActionPaymentCompareLayout.setVisibility(View.VISIBLE);
        unusualActionPaymentYdqsbjndTv.setText(itemEntity.CRC_SIL_DESCR);
        unusualActionPaymentYdhsbjndTv.setText(itemEntity.CRC_SIL_CD_B_DESCR);
        unusualActionPaymentYdqgjjjndTv.setText(itemEntity.CRC_SIL_CD_A_DESCR);
        unusualActionPaymentYdhgjjjndTv.setText(itemEntity.CRC_SIL_CD_C_DESCR);
        unusualActionPaymentYdqldhtqyztTv.setText(itemEntity.CRC_SCHOL_POSI_DES);
        unusualActionPaymentYdhldhtqyztTv.setText(itemEntity.CRC_SELCOM_DESCR);
        unusualActionPaymentYdfllxTv.setText(itemEntity.DESCR);

        if (TextUtils.equals("Y", itemEntity.FLAG)) {
            showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, true);
            showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, false);
            unusualActionPaymentSftzxzTv.setVisibility(View.VISIBLE);
            unusualActionPaymentSftzxzTv.setText(itemEntity.CRC_DESCR100_1);
        } else {
            showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, false);
            showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, true);
            unusualActionPaymentSftzxzTv.setVisibility(View.GONE);
        }

        if (TextUtils.equals("Y", itemEntity.CRC_ATTACHADD1)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz1Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL1)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz2Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD1)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz3Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL2)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz4Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD2)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz5Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL3)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz6Tv, true);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD4)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz7Tv, true);
        }
        // Here box 8 follows CRC_F_N08_FLAG1, and CRC_ATTACH_DEL4 moves to the tenth row at the
        // end.
        if (TextUtils.equals("Y", itemEntity.CRC_F_N08_FLAG1)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz8Tv, true);
        }
        // Box 9 opens the second tqdd layout instead, filling it from CRC_F_MOTHERING_OT and
        // CRC_DESCR100_3.
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_ADD3)) {
            showCheckBoxIcon(unusualActionPaymentSftzxz9Tv, true);
            unusualActionPaymentTqddLayout2.setVisibility(View.VISIBLE);
            unusual_action_tqdd_tqd_tv.setText(itemEntity.CRC_F_MOTHERING_OT);
            unusual_action_tqdd_gzd_tv.setText(itemEntity.CRC_DESCR100_3);
        }
        if (TextUtils.equals("Y", itemEntity.CRC_ATTACH_DEL4)) {
            showCheckBoxIcon(unusual_action_payment_sftzxz_10_tv, true);
        }
    }

    /**
     * Sets a checked or unchecked box as the left compound drawable of a text view. Despite the
     * parameter name, false shows the unchecked image rather than hiding anything. API 21 and
     * later load the drawable through the two-argument getDrawable with a null theme; older
     * devices use the one-argument form. If the load fails, the exception is printed and the view
     * is left unchanged.
     */
    private void showCheckBoxIcon(TextView tv, boolean visible) {
        try {
            if (visible) {
                Drawable dwCheckBox = Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(R.drawable.hr_cb_btn_pressed, null) : getResources().getDrawable(R.drawable.hr_cb_btn_pressed);
                tv.setCompoundDrawablesWithIntrinsicBounds(dwCheckBox, null, null, null);
            } else {
                Drawable dwCheckBox = Build.VERSION.SDK_INT >= 21 ? getResources().getDrawable(R.drawable.hr_cb_btn_normal, null) : getResources().getDrawable(R.drawable.hr_cb_btn_normal);
                tv.setCompoundDrawablesWithIntrinsicBounds(dwCheckBox, null, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the record section and writes all records into one text view as styled text. A null or
     * empty list prints 无. Otherwise each record is a date and description line followed by five
     * labelled lines, with a line break between records. Two records therefore give twelve lines.
     */
    private void showJlxx(List<UnusualActionApproveDetailModel.N08H_Item_Entity> jlList) {
        unusualActionRyyjlLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        if (jlList == null || jlList.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < jlList.size(); i++) {
                // The separator goes before every record except the first, so the text neither
                // starts nor ends with a line break.
                if (i != 0) {
                    builder.append("\n");
                }
                // Each setBold follows the piece it styles. The date, the description and every
                // label are bold, and the values are plain.
                builder.append(jlList.get(i).CRC_BEGIN_DT).setBold().append(" ");
                builder.append(jlList.get(i).DESCR100).setBold().append("\n");
                builder.append("颁发单位类型：").setBold().append(jlList.get(i).DESCR100_2).append("\n");
                builder.append("颁发单位：").setBold().append(jlList.get(i).DESCR100_5).append("\n");
                builder.append("是否表彰：").setBold().append(jlList.get(i).DESCR100_4).append("\n");
                builder.append("是否竞赛获奖：").setBold().append(jlList.get(i).DESCR100_3).append("\n");
                builder.append("备注：").setBold().append(jlList.get(i).DESCR100_6);
            }
        }
        builder.into(unusualActionRyyjlTv);
    }

    /**
     * Same pattern as showJlxx for the other record list. A null or empty list prints 无. Otherwise
     * each record is a bold date and description line plus four labelled lines, so three records
     * give fifteen lines.
     */
    private void showCfxx(List<UnusualActionApproveDetailModel.N08P_Item_Entity> cfList) {
        unusualActionCfcsLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        if (cfList == null || cfList.size() == 0) {
            builder.append("无");
        } else {
            for (int i = 0; i < cfList.size(); i++) {
                if (i != 0) {
                    builder.append("\n");
                }
                builder.append(cfList.get(i).CRC_BEGIN_DT).setBold().append(" ");
                builder.append(cfList.get(i).DESCR100).setBold().append("\n");
                builder.append("错误类型：").setBold().append(cfList.get(i).DESCR100_2).append("\n");
                builder.append("错误类型描述：").setBold().append(cfList.get(i).DESCR100_3).append("\n");
                builder.append("惩罚单位：").setBold().append(cfList.get(i).DESCR100_4).append("\n");
                builder.append("备注：").setBold().append(cfList.get(i).CRC_COMMENT_300);
            }
        }
        builder.into(unusualActionCfcsTv);
    }

    /**
     * 获取详情的接口
     */
    private void getDetail(final int what) {
        // This initial value is always replaced below: istodo when the buttons are shown, isdone
        // otherwise.
        String iswait = "isdone";
        if (!action_button_display) {
            iswait = "isdone";
        } else {
            iswait = "istodo";
        }
        // The request carries the item id, that state word and the fixed code CR011007. On success
        // the data is parsed and the caller's code posted. Each known error code posts its own
        // code with the raw returnData for mHandler to parse, and any other code or a failed call
        // posts MSG_ERROR. finish and onCancel post nothing, so the dialog stays open on those
        // paths.
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, iswait, "CR011007", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // Only under this code is returnData decoded by DTTBase64 and parsed. The same
                // text is decoded twice, once for the log lines and once for Gson.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    String data_str = DTTBase64.decode(baseModel.returnData);
                    // The decoded text is logged in four parts, cut at multiples of length / 4
                    // with integer division; the last part takes the remainder. For a 10-character
                    // reply the cuts fall at 2, 4 and 6, giving parts of 2, 2, 2 and 4 characters.
                    LogUtils.i("异动审批详情访问结果真实数据：" + data_str.substring(0, data_str.length() / 4));
                    LogUtils.i("异动审批详情访问结果真实数据：" + data_str.substring(data_str.length() / 4, (data_str.length() / 4) * 2));
                    LogUtils.i("异动审批详情访问结果真实数据：" + data_str.substring((data_str.length() / 4) * 2, (data_str.length() / 4) * 3));
                    LogUtils.i("异动审批详情访问结果真实数据：" + data_str.substring((data_str.length() / 4) * 3));
                    unusualActionApproveDetailModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), UnusualActionApproveDetailModel.class);
                    // The code passed in, MSG_GET_DETAIL from initView, picks the handler branch
                    // that shows the detail.
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    // The numbers sent in the branches below match each return code's suffix (23,
                    // 30, 41). M29 is the exception and maps to MSG_NO_DATA.
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }

            }

            @Override
            public void onFail(String msg) {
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
     * Handles the four bottom buttons. When the buttons are shown and the entity's status is 已退回
     * (returned), each button refuses to act and shows a toast sending the user to the PC. That
     * status comes from the entity passed in, not from the detail reply.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_agree:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("加载数据...");
                actionAgree(MSG_GET_AGREE);
                break;
            // Opens agent selection with the item id under eoawid and closes this screen at once,
            // so this class never sees the outcome.
            case R.id.action_complaint:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, AgentSelectActivity.class);
                intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
                startActivity(intent);
                finish();
                break;
            case R.id.action_rejection:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Reject and return open the same comment dialog. The text is read only when 确定 is
                // pressed, and an empty field is sent as an empty string.
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                TextView title = (TextView) dialogView.findViewById(R.id.title);
                title.setText("审批意见");
                new AlertDialog.Builder(this).setView(dialogView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog view is held in a final local so that this listener can still
                        // read the comment field after onClick has returned.
                        String msg = ((EditText) dialogView.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReject(MSG_GET_REJECTION, msg);
                    }
                }).show();
                break;
            case R.id.action_return:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(UnusualActionApproveDetailActivity.this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                final View dialogView2 = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                TextView title2 = (TextView) dialogView2.findViewById(R.id.title);
                title2.setText("审批意见");
                new AlertDialog.Builder(this).setView(dialogView2).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String msg = ((EditText) dialogView2.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReturn(MSG_GET_RETURN, msg);
                    }
                }).show();
                break;
        }
    }

    /**
     * 同意请求
     *
     * @param msg 成功时发送的消息类型
     */
    private void actionAgree(final int msg) {
        // Posts decision code 01 with no comment for this item. Replies are sorted exactly as in
        // getDetail, except that success parses a ProcessDetailActionModel into
        // mProcessDetailActionModel before posting msg.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    // This local Message named msg shadows the int parameter only inside its own
                    // branch; the success branch above still sees the parameter.
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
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
     * 拒绝请求
     *
     * @param msg     成功时发送的消息类型
     * @param comment 审批意见
     */
    private void actionReject(final int msg, String comment) {
        // Same flow as actionAgree, with decision code 04 and the comment from the dialog.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", comment, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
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
     * 退回请求
     *
     * @param msg     成功时发送的消息类型
     * @param comment 审批意见
     */
    private void actionReturn(final int msg, String comment) {
        // Same flow again, with decision code 03 and the comment from the dialog.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", comment, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M30".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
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
     * Created without a Looper argument while the activity is being built, so it runs on that
     * thread's looper, the one that owns the views. Each branch reads fields that the callbacks
     * set before posting. The dialog is dismissed after every case, including unknown codes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(UnusualActionApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(UnusualActionApproveDetailActivity.this, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DETAIL:
                    // A null model or a null header list gives a 暂无数据 (no data) toast instead of
                    // filling the views.
                    if (unusualActionApproveDetailModel == null || unusualActionApproveDetailModel.CRC_MOB_V_A_VW == null
                            || unusualActionApproveDetailModel.CRC_MOB_V_A_VW.size() == 0) {
                        Toast.makeText(UnusualActionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        showDetailView();
                    }
                    break;
                case MSG_GET_AGREE:
                    // Only the first CRC_MOB_WF_RTN row counts. COMPLETE Y shows a success toast,
                    // broadcasts pending_need_refresh_data_action and closes the screen. N shows a
                    // failure toast and keeps the screen open. Any other value shows nothing.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(UnusualActionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionApproveDetailActivity.this, "同意提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionApproveDetailActivity.this, "同意提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_GET_REJECTION:
                    // Same outcome rules as the agree case, with the reject wording in the toasts.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(UnusualActionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionApproveDetailActivity.this, "拒绝提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionApproveDetailActivity.this, "拒绝提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_GET_RETURN:
                    // Same outcome rules as the agree case, with the return wording in the toasts.
                    if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(UnusualActionApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionApproveDetailActivity.this, "退回提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(UnusualActionApproveDetailActivity.this, "退回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                // Server error replies. HttpUtils.parse turns the raw returnData into an
                // ErrorModel, and the first row's ERRORMSG is shown through the application
                // context. A null result shows nothing.
                case 23:
                case 30:
                case 41:
                    // 服务端返回的错误信息
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null) {
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_COMPLIANT:
                    break;
            }
            // Runs after every case, so any request path that posts a message closes the dialog
            // opened before that request.
            disssProgressDialog();
        }
    };

}
