/*
 * Shows one hire-and-salary approval form and lets the approver act on it. initView reads the list
 * entry from the intent and calls getDetail, whose callback parses the response into
 * employWageApproveDetailModel and posts MSG_GET_DETAIL to mHandler. The handler then runs
 * showDetailView, which fills only the sections the server flags and appends the approval history
 * to the adapter's list. Attachment rows open a local copy under download/crv/, or first fetch and
 * save it through getFileContent. The agree, reject and return buttons call approveOrder with
 * different action codes, and server results reach the UI through mHandler, whose handleMessage
 * ends every case by dismissing the progress dialog.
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
import com.britevel.cre.crv.portal.hr.biz.process.adapter.EmployWageApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel;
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

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 录用定薪申请单
 */
public class EmployWageApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * Handler what-codes. The positive MSG_GET_* values name the request whose result is being
     * delivered: getDetail and the action methods receive one as their what parameter and send it
     * back once the response has been parsed.
     */
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_AGREE = 2;
    private static final int MSG_GET_REJECTION = 3;
    private static final int MSG_GET_COMPLIANT = 4;
    private static final int MSG_GET_RETURN = 5;
    private static final int MSG_GET_FILE = 6;
    /**
     * These two are negative, so they can't collide with the positive request codes or with the
     * raw 23, 30 and 41 codes that the callbacks send for server error responses.
     */
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;

    /**
     * Approval history rows. initView hands this same list instance to the adapter, so it must be
     * filled in place and followed by notifyDataSetChanged rather than replaced.
     */
    private List<EmployWageApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    private EmployWageApproveDetailAdapter employWageApproveDetailAdapter;
    private ImageView mPostImage;
    /**
     * Set by getDetail's callback before MSG_GET_DETAIL is posted. The handler checks it for null
     * and for an empty CRC_MOB_V_A_VW before showDetailView reads element 0.
     */
    private EmployWageApproveDetailModel employWageApproveDetailModel;
    /**
     * The list entry passed in the intent extra "entity". Every request reads CRC_EOAW_ID from it
     * and onClick reads its status, so the screen depends on that extra being present.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Result of the latest agree, reject or return call. It is written on the callback just before
     * the matching what-code is sent, and the handler reads it.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;

    //人员基本信息
    private CircleTextImageView employWageUserImg;
    private TextView employWageNameTv;
    private TextView employWageStateTv;
    private TextView employWageCodeTv;
    private TextView employWageCreateTimeTv;
    private TextView employWageBuTv;

    //人员信息
    private RelativeLayout employWagePersonInfoTitleLayout;
    /**
     * Each section has a title layout and a body layout, and its show method makes both visible.
     */
    private LinearLayout employWagePersonInfoLayout;
    private TextView employWagePersonInfoNameTv;
    private TextView employWagePersonInfoSexTv;
    private TextView employWagePersonInfoZgxlTv;
    private TextView employWagePersonInfoGznxTv;
    private TextView employWagePersonInfoFblbTv;

    //面试评价
    private RelativeLayout employWageMspjTitleLayout;
    private LinearLayout employWageMspjLayout;
    private TextView employWageMspjBsfsTv;
    private TextView employWageMspjXxmspjbljTxt;
    private TextView employWageMspjBjdcjgljTxt;

    //工作经历
    private RelativeLayout employWageGzjlTitleLayout;
    private LinearLayout employWageGzjlLayout;
    private TextView employWageGzjlJlljTxt;

    //职位信息
    private RelativeLayout employWageZwxxTitleLayout;
    private LinearLayout employWageZwxxLayout;
    private TextView employWageZwxxCzTv;
    private TextView employWageZwxxNlybmTv;
    private TextView employWageZwxxNlyzwTv;
    private TextView employWageZwxxNlyzjTv;
    private TextView employWageZwxxNlyzweiTv;
    private TextView employWageZwxxSjgzddTv;
    private TextView employWageZwxxSyqOrSxqTitleTv;
    private TextView employWageZwxxSyqOrSxqTv;


    /**薪酬信息*/
    private RelativeLayout employWageXcxxTitleLayout;
    private LinearLayout employWageXcxxLayout;
    private LinearLayout employWageXcxxSqyxSyLayout;
    private TextView employWageXcxxSqyxSyTv;
    private LinearLayout employWageXcxxSqyxZzLayout;
    private TextView employWageXcxxSqyxZzTv;
    private LinearLayout employWageXcxxSxjtLayout;
    private TextView employWageXcxxSxjtTv;

    /**其他信息*/
    private RelativeLayout employWageQtxxTitleLayout;
    private LinearLayout employWageQtxxLayout;
    private TextView employWageQtxxQtsmTv;

    //附件
    private LinearLayout employWageFileLayout;

    private TextView mAgree;
    private TextView mRecjection;
    private TextView mComplaint;
    private TextView mReturn;

    private ListView mListView;
    private ScrollView msv;
    private LinearLayout mBettomLayout;
    private boolean fileIsShow = true;
    private boolean fileIsShow2 = true;
    /**
     * Taken from the intent flag: true means the form is pending for this user. It shows the
     * bottom action bar, makes getDetail ask for the istodo view instead of isdone, and turns on
     * the returned-status guard in onClick.
     */
    private boolean action_button_display;
    /**
     * Category text from the person section. showInfoData sets it, and show05 and show06 compare
     * it to 实习生 to choose the intern fields. It stays null until that section has been shown.
     */
    private String fblb;

    /**
     * Looks up every view in the inflated layout, so it must run after setContentView. It also
     * registers this activity as the click listener of the four action buttons, and onClick
     * dispatches on their view ids.
     */
    private void assignViews() {

        employWageUserImg = (CircleTextImageView) findViewById(R.id.employ_wage_user_img);
        employWageNameTv = (TextView) findViewById(R.id.employ_wage_name_tv);
        employWageStateTv = (TextView) findViewById(R.id.employ_wage_state_tv);
        employWageCodeTv = (TextView) findViewById(R.id.employ_wage_code_tv);
        employWageCreateTimeTv = (TextView) findViewById(R.id.employ_wage_create_time_tv);
        employWageBuTv = (TextView) findViewById(R.id.employ_wage_bu_tv);

        employWagePersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_person_info_title_layout);
        employWagePersonInfoLayout = (LinearLayout) findViewById(R.id.employ_wage_person_info_layout);
        employWagePersonInfoNameTv = (TextView) findViewById(R.id.employ_wage_person_info_name_tv);
        employWagePersonInfoSexTv = (TextView) findViewById(R.id.employ_wage_person_info_sex_tv);
        employWagePersonInfoZgxlTv = (TextView) findViewById(R.id.employ_wage_person_info_zgxl_tv);
        employWagePersonInfoGznxTv = (TextView) findViewById(R.id.employ_wage_person_info_gznx_tv);
        employWagePersonInfoFblbTv = (TextView) findViewById(R.id.employ_wage_person_info_fblb_tv);

        employWageGzjlTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_gzjl_title_layout);
        employWageGzjlLayout = (LinearLayout) findViewById(R.id.employ_wage_gzjl_layout);
        employWageGzjlJlljTxt = (TextView) findViewById(R.id.employ_wage_gzjl_jllj_txt);

        employWageMspjTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_mspj_title_layout);
        employWageMspjLayout = (LinearLayout) findViewById(R.id.employ_wage_mspj_layout);
        employWageMspjBsfsTv = (TextView) findViewById(R.id.employ_wage_mspj_bsfs_tv);
        employWageMspjXxmspjbljTxt = (TextView) findViewById(R.id.employ_wage_mspj_xxmspjblj_txt);
        employWageMspjBjdcjgljTxt = (TextView) findViewById(R.id.employ_wage_mspj_bjdcjglj_txt);

        employWageZwxxTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_zwxx_title_layout);
        employWageZwxxLayout = (LinearLayout) findViewById(R.id.employ_wage_zwxx_layout);
        employWageZwxxCzTv = (TextView) findViewById(R.id.employ_wage_zwxx_cz_tv);
        employWageZwxxNlybmTv = (TextView) findViewById(R.id.employ_wage_zwxx_nlybm_tv);
        employWageZwxxNlyzwTv = (TextView) findViewById(R.id.employ_wage_zwxx_nlyzw_tv);
        employWageZwxxNlyzjTv = (TextView) findViewById(R.id.employ_wage_zwxx_nlyzj_tv);
        employWageZwxxNlyzweiTv = (TextView) findViewById(R.id.employ_wage_zwxx_nlyzwei_tv);
        employWageZwxxSjgzddTv = (TextView) findViewById(R.id.employ_wage_zwxx_sjgzdd_tv);
        employWageZwxxSyqOrSxqTitleTv = (TextView) findViewById(R.id.employ_wage_zwxx_syq_or_sxq_title_tv);
        employWageZwxxSyqOrSxqTv = (TextView) findViewById(R.id.employ_wage_zwxx_syq_or_sxq_tv);

        employWageXcxxTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_xcxx_title_layout);
        employWageXcxxLayout = (LinearLayout) findViewById(R.id.employ_wage_xcxx_layout);
        employWageXcxxSqyxSyLayout = (LinearLayout) findViewById(R.id.employ_wage_xcxx_sqyx_sy_layout);
        employWageXcxxSqyxSyTv = (TextView) findViewById(R.id.employ_wage_xcxx_sqyx_sy_tv);
        employWageXcxxSqyxZzLayout = (LinearLayout) findViewById(R.id.employ_wage_xcxx_sqyx_zz_layout);
        employWageXcxxSqyxZzTv = (TextView) findViewById(R.id.employ_wage_xcxx_sqyx_zz_tv);
        employWageXcxxSxjtLayout = (LinearLayout) findViewById(R.id.employ_wage_xcxx_sxjt_layout);
        employWageXcxxSxjtTv = (TextView) findViewById(R.id.employ_wage_xcxx_sxjt_tv);

        employWageQtxxTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_qtxx_title_layout);
        employWageQtxxLayout = (LinearLayout) findViewById(R.id.employ_wage_qtxx_layout);
        employWageQtxxQtsmTv = (TextView) findViewById(R.id.employ_wage_qtxx_qtsm_tv);

        employWageFileLayout = (LinearLayout) findViewById(R.id.employ_wage_file_layout);

        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);


        this.mAgree = (TextView) findViewById(R.id.action_agree);
        this.mRecjection = (TextView) findViewById(R.id.action_rejection);
        this.mComplaint = (TextView) findViewById(R.id.action_complaint);
        this.mReturn = (TextView) findViewById(R.id.action_return);

        mAgree.setOnClickListener(this);
        mRecjection.setOnClickListener(this);
        mComplaint.setOnClickListener(this);
        mReturn.setOnClickListener(this);

        mPostImage = (ImageView) findViewById(R.id.post_layout);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base class; the screen is built in initView.
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void initView(Bundle state) {
        setContentView(R.layout.employ_wage_approve_detail_activity);
        // assignViews needs the layout set above, and every field it fills is used by the steps
        // below.
        assignViews();
        initTitleBar();
        setCloseViable();
        setMidTxt("录用定薪申请单");
        // Both extras are read before the visibility check and before getDetail, which uses them
        // to build its request.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);

        if (!action_button_display) {
            // The bar is shown only for pending items, so items already handled are read-only.
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        }


        // The adapter is attached while mList is still empty. showDetailView later appends the
        // history rows and notifies it.
        employWageApproveDetailAdapter = new EmployWageApproveDetailAdapter(this, mList);
        mListView.setAdapter(employWageApproveDetailAdapter);
        msv.smoothScrollTo(0, 0);

        // mHandler dismisses this dialog once getDetail's result or failure arrives.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);

    }

    private void showDetailView() {
        // Only the first element of CRC_MOB_V_A_VW is shown. The handler has already checked that
        // the list is non-empty.
        EmployWageApproveDetailModel.Dtl_Entity entity = employWageApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        employWageUserImg.setText(entity.CRC_EOAW_CREATER);
        employWageNameTv.setText(entity.CRC_EOAW_CREATER);
        employWageStateTv.setText(entity.CRC_EOAW_STATUS);
        employWageCodeTv.setText(entity.CRC_EOAW_ID);
        employWageCreateTimeTv.setText(entity.CRC_MOB_CT_DT);
        employWageBuTv.setText(entity.BUSINESS_DESCR);

        // CRC_MOB_ROW_DIS lists which sections to display. A section is drawn only when the row
        // name matches and FLAG is exactly "Y", and names not in this chain are ignored. Rows are
        // handled in list order, so the CRC_MOB_RM61_01 entry must come before 05 and 06, because
        // those read fblb, which showInfoData sets. Each shown section reads element 0 of its own
        // list, so that list must have an element.
        for(EmployWageApproveDetailModel.Dis_Item_Entity data : entity.CRC_MOB_ROW_DIS){
            if(TextUtils.equals("CRC_MOB_RM61_01", data.CRC_MOB_ROW_NM)){
                if(TextUtils.equals("Y", data.FLAG)){
                    showInfoData(entity.CRC_MOB_RM61_01.get(0));
                }
            }else if(TextUtils.equals("CRC_MOB_RM61_03", data.CRC_MOB_ROW_NM)){
                if(TextUtils.equals("Y", data.FLAG)){
                    // The interview section needs both the 03 list and the 04 list to have an
                    // element.
                    show0304(entity.CRC_MOB_RM61_03.get(0), entity.CRC_MOB_RM61_04.get(0));
                }
            }else if(TextUtils.equals("CRC_MOB_RM61_05", data.CRC_MOB_ROW_NM)){
                if(TextUtils.equals("Y", data.FLAG)){
                    show05(entity.CRC_MOB_RM61_05.get(0));
                }
            }else if(TextUtils.equals("CRC_MOB_RM61_06", data.CRC_MOB_ROW_NM)){
                if(TextUtils.equals("Y", data.FLAG)){
                    show06(entity.CRC_MOB_RM61_06.get(0));
                }
            }else if(TextUtils.equals("CRC_MOB_RM61_07", data.CRC_MOB_ROW_NM)){
                if(TextUtils.equals("Y", data.FLAG)){
                    show07(entity.CRC_MOB_RM61_07.get(0));
                }
            }else if(TextUtils.equals("CRC_MOB_RM61_08", data.CRC_MOB_ROW_NM)){
                if(TextUtils.equals("Y", data.FLAG)){
                    show08(entity.CRC_MOB_RM61_08.get(0));
                }
            }else if(TextUtils.equals("CRC_MOB_RM61_09", data.CRC_MOB_ROW_NM)){
                if(TextUtils.equals("Y", data.FLAG)){
                    // The attachment section gets the whole list because it draws one row per
                    // attachment.
                    show09(entity.CRC_MOB_RM61_09);
                }
            }

        }


        // Appends to the list, so a second call would show the history twice. It only runs from
        // MSG_GET_DETAIL, once per screen.
        mList.addAll(entity.CRC_MOB_WF_DTLD);
        employWageApproveDetailAdapter.notifyDataSetChanged();
        // Scrolls back to the top after the sections and the list have grown, so the header stays
        // in view.
        msv.smoothScrollTo(0, 0);
    }

    /**
     * 人员信息
     * @param data01
     */
    private void showInfoData(EmployWageApproveDetailModel.PST_Item_Entity data01) {
        // Title and body become visible here, and only when the server flags this section.
        employWagePersonInfoTitleLayout.setVisibility(View.VISIBLE);
        employWagePersonInfoLayout.setVisibility(View.VISIBLE);

        employWagePersonInfoNameTv.setText(data01.CRC_RM_NAME);
        employWagePersonInfoSexTv.setText(data01.CRC_RM_SEX);
        employWagePersonInfoZgxlTv.setText(data01.CRC_EDU_DESC);
        employWagePersonInfoGznxTv.setText(data01.CRC_RM_WORK_YEAR);
        employWagePersonInfoFblbTv.setText(data01.DESCR);
        // Kept for show05 and show06, which run later in the same loop.
        fblb  = data01.DESCR;
    }

    /**
     * 面试评价
     * @param data03
     * @param data04
     */
    private void show0304(EmployWageApproveDetailModel.RM61_03_Item_Entity data03, final EmployWageApproveDetailModel.RM61_04_Item_Entity data04) {
        employWageMspjTitleLayout.setVisibility(View.VISIBLE);
        employWageMspjLayout.setVisibility(View.VISIBLE);

        employWageMspjBsfsTv.setText(data03.CRC_NUMBER);
        // Both links open in LoadH5Activity with a URL from the 04 entity. The URL is read when
        // the link is tapped, not when the section is drawn. data04 is final so the listeners can
        // capture it.
        employWageMspjXxmspjbljTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmployWageApproveDetailActivity.this,LoadH5Activity.class).putExtra("url",data04.CRC_RM_EVAL_LINK));
            }
        });
        employWageMspjBjdcjgljTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(EmployWageApproveDetailActivity.this,LoadH5Activity.class).putExtra("url",data04.CRC_RM_BACK_LINK));
            }
        });
    }

    /**
     * 职位信息
     * @param data05
     */
    private void show05(EmployWageApproveDetailModel.RM61_05_Item_Entity data05) {
        employWageZwxxTitleLayout.setVisibility(View.VISIBLE);
        employWageZwxxLayout.setVisibility(View.VISIBLE);

        employWageZwxxCzTv.setText(data05.ACTION_DESCR);
        employWageZwxxNlybmTv.setText(data05.DEPT_DESCR);
        employWageZwxxNlyzwTv.setText(data05.JOBCODE_DESCR);
        employWageZwxxNlyzjTv.setText(data05.SUPV_LVL_ID);
        employWageZwxxNlyzweiTv.setText(data05.POSN_DESCR);
        employWageZwxxSjgzddTv.setText(data05.CRC_RM_CITY);
        // For 实习生 the title reads 实习期 and DESCR100_3 is shown. Any other value, including null
        // when section 01 was not shown first, gets 试用期 and DESCR100_2.
        if("实习生".equals(fblb)){
            employWageZwxxSyqOrSxqTitleTv.setText("实习期：");
            employWageZwxxSyqOrSxqTv.setText(data05.DESCR100_3);
        }else{
            employWageZwxxSyqOrSxqTitleTv.setText("试用期：");
            employWageZwxxSyqOrSxqTv.setText(data05.DESCR100_2);
        }
    }

    /**
     * 薪酬信息
     * @param data06
     */
    private void show06(EmployWageApproveDetailModel.RM61_06_Item_Entity data06) {
        employWageXcxxTitleLayout.setVisibility(View.VISIBLE);
        employWageXcxxLayout.setVisibility(View.VISIBLE);

        // The same category switch applies here. Interns see only the CRC_RM_PRA_SAL row, and
        // others see the CRC_RM_PROBA_SAL and CRC_RM_POS_SAL rows. The rows not used are set to
        // GONE so they take no space.
        if("实习生".equals(fblb)){
            employWageXcxxSqyxSyLayout.setVisibility(View.GONE);
            employWageXcxxSqyxZzLayout.setVisibility(View.GONE);
            employWageXcxxSxjtLayout.setVisibility(View.VISIBLE);
            employWageXcxxSxjtTv.setText(data06.CRC_RM_PRA_SAL);
        }else{
            employWageXcxxSqyxSyLayout.setVisibility(View.VISIBLE);
            employWageXcxxSqyxZzLayout.setVisibility(View.VISIBLE);
            employWageXcxxSxjtLayout.setVisibility(View.GONE);
            employWageXcxxSqyxSyTv.setText(data06.CRC_RM_PROBA_SAL);
            employWageXcxxSqyxZzTv.setText(data06.CRC_RM_POS_SAL);
        }

    }

    /**
     * 其他信息
     * @param data07
     */
    private void show07(EmployWageApproveDetailModel.RM61_07_Item_Entity data07) {
        employWageQtxxTitleLayout.setVisibility(View.VISIBLE);
        employWageQtxxLayout.setVisibility(View.VISIBLE);

        // The label and the remark are built into one styled text with a line break between them,
        // and into() writes it to the view.
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        builder.append("其他说明：\n").append(data07.CRC_RM_REMARK1).setForegroundColor(Color.BLACK);
        builder.into(employWageQtxxQtsmTv);
    }

    /**
     * 工作经历
     * @param data08
     */
    private void show08(final EmployWageApproveDetailModel.RM61_08_Item_Entity data08) {
        employWageGzjlTitleLayout.setVisibility(View.VISIBLE);
        employWageGzjlLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 附件
     * @param data09
     */
    private void show09(List<EmployWageApproveDetailModel.RM61_09_Item_Entity> data09) {
        // The container is shown even when the list is null or empty; in that case no rows are
        // added.
        employWageFileLayout.setVisibility(View.VISIBLE);

        if (data09 != null && data09.size() > 0) {
            for (final EmployWageApproveDetailModel.RM61_09_Item_Entity entity : data09) {
                // Each attachment gets its own inflated row, which is added to
                // employWageFileLayout below with a one-dp top margin.
                View mFileview = View.inflate(EmployWageApproveDetailActivity.this, R.layout.ers_detail_file_item_layout, null);
                mFileview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            // The viewer class is chosen from the extension only when the file
                            // already exists locally.
                            Class currentclz = null;
                            // Files already on the device are looked for under download/crv/
                            // plus the attachment name, where getFileContent saves them.
                            String filepath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/" + entity.CRC_SSC_ATT_NAME;
                            File file = new File(filepath);
                            // The attachment name comes from the server. If it resolves outside
                            // download/crv/, for example through ../, the tap does nothing.
                            if (!isInsideDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/"), file)) {
                                return;
                            }
                            // Takes the extension after the last dot and lower-cases it with a
                            // fixed locale, so neither letter case nor device language affects
                            // matching: "Offer.PDF" gives "pdf". With no dot, lastIndexOf gives -1
                            // and the whole path is used.
                            String filetype = filepath.substring(filepath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                            // If a local copy exists it is opened directly. Images go to
                            // FujianDetailActivity; Word, Excel, PowerPoint, text and PDF go to
                            // FilePreviewActivity; anything else only shows a toast.
                            if (file.exists()) {
                                if (filetype.endsWith("doc") || filetype.endsWith("docx")) {
                                    currentclz = FilePreviewActivity.class;
                                } else if (filetype.endsWith("xls") || filetype.endsWith("xlsx")) {
                                    currentclz = FilePreviewActivity.class;
                                } else if (filetype.endsWith("ppt") || filetype.endsWith("pptx")) {
                                    currentclz = FilePreviewActivity.class;
                                } else if (filetype.endsWith("txt")) {
                                    currentclz = FilePreviewActivity.class;
                                } else if (filetype.endsWith("png") || filetype.endsWith("jpg") || filetype.endsWith("jpeg") || filetype.endsWith("bmp") ) {
                                    currentclz = FujianDetailActivity.class;
                                } else if (filetype.endsWith("pdf")) {
                                    currentclz = FilePreviewActivity.class;
                                } else {
                                    ToastUtils.showOnBottom("格式不支持，请到PC端查看", EmployWageApproveDetailActivity.this);
                                    return;
                                }
                                // Both viewers receive the full path as FILE and the attachment
                                // name, as given, as fileName.
                                Intent intent = new Intent(EmployWageApproveDetailActivity.this, currentclz);
                                intent.putExtra("FILE", filepath);
                                intent.putExtra("fileName", entity.CRC_SSC_ATT_NAME);
                                startActivity(intent);
                            } else {
                                // With no local copy, the extension is looked up in one joined
                                // string of the supported types. For example "pdf" or "docx" is
                                // found, and getFileContent then fetches, saves and opens the
                                // file.
                                if ("docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf".contains(filetype)) {
                                    getFileContent(entity);
                                } else {
                                    ToastUtils.showOnBottom("格式不支持，请到PC端查看", EmployWageApproveDetailActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            // Any failure in resolving the path or starting the viewer is only
                            // printed, and the tap then does nothing.
                            e.printStackTrace();
                        }

                    }
                });
                ImageView mIv = (ImageView) mFileview.findViewById(R.id.ers_detail_file_item_img);
                mIv.setVisibility(View.VISIBLE);
                // The icon is chosen from the name as given, so matching is case-sensitive, unlike
                // the lower-cased matching in the click handler. Image types and any unlisted type
                // fall to the last branch, which sets the generic drawable as a background rather
                // than as the image.
                if (entity.CRC_SSC_ATT_NAME.endsWith("docx") || entity.CRC_SSC_ATT_NAME.endsWith("doc")) {
                    mIv.setImageResource(R.drawable.word_01);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("xlsx") || entity.CRC_SSC_ATT_NAME.endsWith("xls")) {
                    mIv.setImageResource(R.drawable.excel_02);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("pptx") || entity.CRC_SSC_ATT_NAME.endsWith("ppt")) {
                    mIv.setImageResource(R.drawable.ppt_03);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("pdf")) {
                    mIv.setImageResource(R.drawable.pdf_05);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("txt")) {
                    mIv.setImageResource(R.drawable.txt_06);
                } else {
                    mIv.setBackgroundResource(R.drawable.other);
                }
                ((TextView) mFileview.findViewById(R.id.ers_detail_file_item_name)).setText(entity.CRC_SSC_ATT_NAME);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // getDimension returns the one_dp resource in pixels, and the cast turns it into
                // an int margin.
                lp.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                employWageFileLayout.addView(mFileview, lp);
            }
        }
    }



    /**
     * Fetches one attachment's content, saves it under download/crv/ and opens a viewer. The
     * request uses the form id from mEAPMEntity and the attachment's ATTACHSYSFILENAME. The
     * display name CRC_SSC_ATT_NAME only decides where the file is saved and how it is opened.
     */
    private void getFileContent(final EmployWageApproveDetailModel.RM61_09_Item_Entity data) {
        // Dismissed in onSuccess, or by the handler for error codes and onFail.
        showProgressDialog("加载文件...");
        HrRequestApi.fetchDetailFile(this, mEAPMEntity.CRC_EOAW_ID, data.ATTACHSYSFILENAME, "CR011013", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bm) {
                // On success, returnData is decoded with DTTBase64 into JSON text. The file bytes
                // are the Base64 string LONGVALUE in the first element of the CRC_MOB_RM61_F
                // array.
                if ("MS000A000".equals(bm.returnCode)) {
                    String decodeStr = DTTBase64.decode(bm.returnData);
                    LogUtils.i("获取文件访问结果真实数据：" + decodeStr);
                    String fileName = "";
                    File file = null;
                    try {
                        JSONObject object = new JSONObject(decodeStr);
                        JSONArray array = object.optJSONArray("CRC_MOB_RM61_F");
                        JSONObject jo = array.optJSONObject(0);
                        String base64Str = jo.optString("LONGVALUE");
                        // Downloads are written under download/crv/, the folder the click
                        // handler looks in first.
                        fileName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/" + data.CRC_SSC_ATT_NAME;
                        LogUtils.e("保存附件地址：" + fileName);
                        // Unlike the click handler, this keeps the dot: "a.Docx" gives ".docx",
                        // and the checks below compare against ".doc" and the like. A name without
                        // a dot throws here and lands in the catch.
                        String filetype = fileName.substring(fileName.lastIndexOf('.')).toLowerCase(Locale.US);
                        File candidate = new File(fileName);
                        // Same containment check as in the click handler. Throwing sends control
                        // to the catch, which reports MSG_NO_DATA and writes nothing.
                        if (!isInsideDir(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/"), candidate)) {
                            throw new IOException("Invalid attachment name: " + data.CRC_SSC_ATT_NAME);
                        }
                        file = candidate;
                        // Creates download/crv/ on first use. If the write below still fails, it
                        // goes into the catch.
                        file.getParentFile().mkdirs();
                        InputStream is = new ByteArrayInputStream(Base64.decode(base64Str));
                        // Word, Excel, PowerPoint and PDF content is handed to
                        // AppUtils.encryptFile to be written. Images, text and any other type are
                        // copied unchanged in 4096-byte chunks.
                        if (filetype.endsWith(".doc") || filetype.endsWith(".docx")) {
                            AppUtils.encryptFile(is, file, "test");
                        } else if (filetype.endsWith(".xls") || filetype.endsWith(".xlsx")) {
                            AppUtils.encryptFile(is, file, "test");
                        } else if (filetype.endsWith(".ppt") || filetype.endsWith(".pptx")) {
                            AppUtils.encryptFile(is, file, "test");
                        } else if (filetype.endsWith(".pdf")) {
                            AppUtils.encryptFile(is, file, "test");
                        } else {
                            FileOutputStream fos = new FileOutputStream(file);
                            try {
                                byte[] buffer = new byte[4096];
                                while (true) {
                                    int len = is.read(buffer);
                                    if (len == -1)
                                        break;
                                    fos.write(buffer, 0, len);
                                }
                                fos.flush();
                            } finally {
                                // Both streams are closed even if a read or write throws, before
                                // the catch deletes the partial file.
                                fos.close();
                                is.close();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A failed write may leave a partial file. Deleting it stops the click
                        // handler, which only checks that the file exists, from later opening it
                        // as if it were complete.
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                        mHandler.sendEmptyMessage(MSG_NO_DATA);
                    }
                    // Runs on both the success and the failure path. On failure the handler
                    // message also dismisses the dialog.
                    disssProgressDialog();
                    // Opening needs the saved file. canPreview sends text, Office and PDF names to
                    // FilePreviewActivity; png, jpg, jpeg and bmp go to FujianDetailActivity;
                    // others show a toast. The name passed on is lower-cased here, while the click
                    // handler passes it as given.
                    if (file!=null&&file.exists()) {
                        String fName = data.CRC_SSC_ATT_NAME.toLowerCase(Locale.US);
                        if (canPreview(fName)) {
                            Intent intent = new Intent(EmployWageApproveDetailActivity.this, FilePreviewActivity.class);
                            intent.putExtra("FILE", fileName);
                            intent.putExtra("fileName", fName);
                            startActivity(intent);
                        } else {
                            if (fName.endsWith(".png") || fName.endsWith(".jpg") || fName.endsWith(".jpeg") || fName.endsWith(".bmp")) {
                                Intent intent = new Intent(EmployWageApproveDetailActivity.this, FujianDetailActivity.class);
                                intent.putExtra("FILE", fileName);
                                intent.putExtra("fileName", fName);
                                startActivity(intent);
                            } else {
                                Toast.makeText(EmployWageApproveDetailActivity.this, "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                    }
                } else if ("ME0001M29".equals(bm.returnCode)) {
                    // Non-success codes are mapped the same way as in getDetail. One code gives
                    // MSG_NO_DATA, three are forwarded as 41, 23 or 30 with returnData in msg.obj
                    // for the handler to parse, and any other code gives MSG_ERROR.
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(bm.returnCode)) {

                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                }
                else if ("ME0001M30".equals(bm.returnCode)) {

                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);

                }  else{
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
                disssProgressDialog();
            }

            @Override
            public void onFail(String f) {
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
     * Loads the form detail and posts what to mHandler once the model is parsed. The requested
     * view type follows action_button_display: isdone for finished items and istodo for pending
     * ones.
     */
    private void getDetail(final int what) {
        String type = "";
        if (!action_button_display) {
            type = "isdone";
        } else {
            type = "istodo";
        }
        HrRequestApi.fetchWorkDetailSalary(this, mEAPMEntity.CRC_EOAW_ID, type, "CR011013", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bm) {
                if ("MS000A000".equals(bm.returnCode)) {
                    String decodeStr = DTTBase64.decode(bm.returnData);
                    // The decoded text is logged in four pieces, the last taking the remainder. A
                    // length of 10 gives len 2 and pieces 0–2, 2–4, 4–6 and 6–10. Text shorter
                    // than 4 characters gives len 0, so the first three pieces are empty.
                    int len = decodeStr.length()/4;
                    LogUtils.i("录用定薪审批详情访问结果真实数据：" + decodeStr.substring(0,len));
                    LogUtils.i("录用定薪审批详情访问结果真实数据：" + decodeStr.substring(len,len*2));
                    LogUtils.i("录用定薪审批详情访问结果真实数据：" + decodeStr.substring(len*2,len*3));
                    LogUtils.i("录用定薪审批详情访问结果真实数据：" + decodeStr.substring(len*3));
                    // Parses a fresh decode of returnData into the model on the callback, then
                    // leaves all view work to the handler.
                    employWageApproveDetailModel = new Gson().fromJson(DTTBase64.decode(bm.returnData), EmployWageApproveDetailModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(bm.returnCode)) {

                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                }
                else if ("ME0001M30".equals(bm.returnCode)) {

                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);

                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            // A transport failure reaches the handler as MSG_ERROR, which also closes the
            // progress dialog from initView.
            @Override
            public void onFail(String f) {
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
     * Created with the no-argument constructor, so it handles messages on the thread that built
     * the activity, the UI thread. Callbacks hand results over here instead of touching views.
     * Every case falls through to disssProgressDialog at the end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(EmployWageApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(EmployWageApproveDetailActivity.this, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DETAIL:
                    // A null model or an empty CRC_MOB_V_A_VW shows 暂无数据 instead of the form.
                    if (employWageApproveDetailModel != null && employWageApproveDetailModel.CRC_MOB_V_A_VW != null && employWageApproveDetailModel.CRC_MOB_V_A_VW.size() != 0) {
                        showDetailView();
                    } else {
                        Toast.makeText(EmployWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_AGREE:
                    // Agree, reject and return share this pattern. COMPLETE "Y" reports success,
                    // broadcasts a refresh so the pending list reloads, and closes the screen. "N"
                    // only shows a toast. Any other value shows nothing. An empty CRC_MOB_WF_RTN
                    // shows the no-data toast.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageApproveDetailActivity.this, "同意提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageApproveDetailActivity.this, "同意提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EmployWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_REJECTION:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageApproveDetailActivity.this, "拒绝提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageApproveDetailActivity.this, "拒绝提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EmployWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Nothing is shown for this code; only the dialog is closed below.
                case MSG_GET_COMPLIANT:
                    break;
                case MSG_GET_RETURN:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageApproveDetailActivity.this, "退回提交成功", Toast.LENGTH_SHORT).show();
                            sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(EmployWageApproveDetailActivity.this, "退回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(EmployWageApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // server-side error codes carrying an error message payload
                case 23:
                case 30:
                case 41:
                    // msg.obj holds returnData. HttpUtils.parse turns it into an ErrorModel, and
                    // the first entry's ERRORMSG is shown. A null model shows nothing.
                    ErrorModel model = HttpUtils.parse((String) msg.obj);
                    if (model != null) {
                        Toast.makeText(getApplicationContext(), model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Runs for every what-code, including unknown ones, so each request that reaches the
            // handler ends with the dialog closed.
            disssProgressDialog();
        }
    };

    @Override
    public void onClick(View v) {

        // For pending forms, each button first refuses if the list entry's status is 已退回 and tells
        // the user to use the PC. Agree sends at once. Reject and return first ask for comments in
        // a dialog. Complaint hands the form id to AgentSelectActivity and closes this screen.
        switch (v.getId()) {
            case R.id.action_agree:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                showProgressDialog("加载数据...");
                actionAgree(MSG_GET_AGREE);
                break;
            case R.id.action_rejection:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Comments may be empty. Whatever was typed is sent as is when 确定 is tapped, and
                // the progress dialog starts only then.
                final View dialogView = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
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
                        String comments = ((EditText) dialogView.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReject(MSG_GET_REJECTION, comments);
                    }
                }).show();
                break;
            case R.id.action_complaint:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Passes only the form id, as eoawid. Finishing here means going back from the
                // next screen does not return to this detail.
                Intent intent = new Intent(this,AgentSelectActivity.class);
                intent.putExtra("eoawid",mEAPMEntity.CRC_EOAW_ID);
                startActivity(intent);
                finish();
                break;
            case R.id.action_return:
                if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
                    return;
                }
                final View dialogViewReturn = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) dialogViewReturn.findViewById(R.id.title)).setText("审批意见");
                new AlertDialog.Builder(this)
                        .setView(dialogViewReturn)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String comments = ((EditText) dialogViewReturn.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("加载数据...");
                        actionReturn(MSG_GET_RETURN, comments);
                    }
                }).show();
                break;
        }
    }

    /**
     * Submits approval with action code 01 and no comments. The parsed result is written to
     * mProcessDetailActionModel before what is sent, so the handler reads this call's result.
     */
    private void actionAgree(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bm) {
                if ("MS000A000".equals(bm.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(bm.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                }
                else if ("ME0001M30".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);

                }  else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String f) {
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
     * Same flow as actionAgree, with action code 04 and the typed comments.
     */
    private void actionReject(final int what, String comments) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", comments, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bm) {
                if ("MS000A000".equals(bm.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(bm.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                }
                else if ("ME0001M30".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);

                }  else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String f) {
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
     * Same flow as actionAgree, with action code 07 and no comments.
     */
    private void actionComplaint(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "07", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bm) {
                if ("MS000A000".equals(bm.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(bm.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                }
                else if ("ME0001M30".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);

                }  else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String f) {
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
     * Same flow as actionAgree, with action code 03 and the typed comments.
     */
    private void actionReturn(final int what, String comments) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", comments, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bm) {
                if ("MS000A000".equals(bm.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(bm.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);
                }
                else if ("ME0001M30".equals(bm.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = bm.returnData;
                    mHandler.sendMessage(msg);

                }  else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String f) {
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
     * Compares canonical paths, which resolve .. and symbolic links. The separator is added to the
     * base so that a sibling such as .../download/crvx/a.pdf doesn't pass just because it starts
     * with .../download/crv. A name like ../a.pdf resolves to .../download/a.pdf and returns
     * false. Canonicalizing can throw IOException, and both callers catch it.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * Returns true for names ending in the text, Office or PDF extensions, dot included. Images
     * return false, so getFileContent sends them to the image viewer. Because endsWith is
     * case-sensitive, it expects a lower-cased name, which is what getFileContent passes. An empty
     * or null name returns false.
     */
    private boolean canPreview(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        return fileName.endsWith(".txt") || fileName.endsWith(".doc") ||
                fileName.endsWith(".docx") ||
                fileName.endsWith(".xls") ||
                fileName.endsWith(".xlsx") ||
                fileName.endsWith(".ppt") ||
                fileName.endsWith(".pptx")||
                fileName.endsWith(".pdf");

    }


}
