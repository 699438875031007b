/*
 * Shows one submitted application record, with personal, interview, position, pay, other-info and
 * attachment sections plus an approval-history list, and lets the user urge or withdraw it.
 * initView reads the record passed in the intent, binds the views and starts getDetail. Every
 * network callback turns its result into a Message for mHandler, which updates views, shows toasts
 * and dismisses the progress dialog. In the detail reply, row flags decide which sections
 * showDetailView reveals, and the fblb value from the personal-info section changes how the
 * position and pay sections render. Tapping an attachment row either opens a saved copy under
 * download/crv on external storage or fetches, saves and opens it through getFileContent.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.EmployWageApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.Dis_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.Dtl_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.Dtld_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.PST_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.RM61_03_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.RM61_04_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.RM61_05_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.RM61_06_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.RM61_07_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.RM61_08_Item_Entity;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageApproveDetailModel.RM61_09_Item_Entity;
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
 * 我的流程
 */
public class MyEmployWageApproveActivity extends HRBaseActivity implements OnClickListener {
    /** 错误 */
    private static final int MSG_ERROR = -1;
    
    /**
     * Posted for return code ME0001M29 by every request, and by getFileContent when saving an
     * attachment fails. The handler shows a fixed toast and does not read msg.obj.
     */
    private static final int MSG_NO_DATA = -2;
    
    /** 获取详情 */
    private static final int MSG_GET_DETAIL = 1;
    
    /** 催办 */
    private static final int MSG_GET_URGE = 2;
    
    /**
     * Result code for actionToWithDraw. On a "Y" COMPLETE, the handler broadcasts the refresh
     * action and closes the screen.
     */
    private static final int MSG_GET_TO_WITHDRAW = 3;
    
    /**
     * First step of a two-request revocation. A "Y" reply makes the handler start
     * actionRevocation2 with the record id taken from that reply.
     */
    private static final int MSG_GET_REVOCATION1 = 4;
    
    /**
     * Second revocation step, posted by actionRevocation2 and handled like the urge and withdraw
     * results.
     */
    private static final int MSG_GET_REVOCATION2 = 5;
    
    /** 父容器 */
    private Activity mActivity;
    
    /** 头像 */
    private CircleTextImageView employWageUserImg;
    
    /** 姓名 */
    private TextView employWageNameTv;
    
    /** 状态 */
    private TextView employWageStateTv;
    
    /** 申请单编号 */
    private TextView employWageCodeTv;
    
    /** 提交时间 */
    private TextView employWageCreateTimeTv;
    
    /** BU */
    private TextView employWageBuTv;
    
    /** 个人信息标题布局 */
    private RelativeLayout employWagePersonInfoTitleLayout;
    
    /** 个人信息标题 */
    private ImageButton employWagePersonInfoTitleIc;
    
    /** 个人信息布局 */
    private LinearLayout employWagePersonInfoLayout;
    
    /** 姓名 */
    private TextView employWagePersonInfoNameTv;
    
    /** 性别 */
    private TextView employWagePersonInfoSexTv;
    
    /** 最高学历 */
    private TextView employWagePersonInfoZgxlTv;
    
    /** 工作年限 */
    private TextView employWagePersonInfoGznxTv;
    
    /** 发薪类别 */
    private TextView employWagePersonInfoFblbTv;
    
    /** 学院面试评价表标题布局 */
    private RelativeLayout employWageMspjTitleLayout;
    
    /** 学院面试评价表标题icon */
    private ImageButton employWageMspjTitleIc;
    
    /** 学院面试评价表布局 */
    private LinearLayout employWageMspjLayout;
    
    /**
     * Filled in show0304 from CRC_NUMBER of the first RM61_03 item.
     */
    private TextView employWageMspjBsfsTv;
    
    /** 校园面试评价表链接 */
    private TextView employWageMspjXxmspjbljTxt;
    
    /** 背景调查结果链接 */
    private TextView employWageMspjBjdcjgljTxt;
    
    /** 工作经历标题布局 */
    private RelativeLayout employWageGzjlTitleLayout;
    
    private ImageButton employWageSyqpyjhTitleIc;
    
    /** 工作经历布局 */
    private LinearLayout employWageGzjlLayout;
    
    /** 简历链接 */
    private TextView employWageGzjlJlljTxt;
    
    /** 职位信息标题布局 */
    private RelativeLayout employWageZwxxTitleLayout;
    
    /** 职位信息布局 */
    private LinearLayout employWageZwxxLayout;
    
    /** 操作 */
    private TextView employWageZwxxCzTv;
    
    /** 拟录用部门 */
    private TextView employWageZwxxNlybmTv;
    
    /** 拟录用职位 */
    private TextView employWageZwxxNlyzwTv;
    
    /** 拟录用职级 */
    private TextView employWageZwxxNlyzjTv;
    
    /** 拟录用职位类型 */
    private TextView employWageZwxxNlyzweiTv;
    
    /** 实际工作地点 */
    private TextView employWageZwxxSjgzddTv;
    
    /** 实习期或试用期 */
    private TextView employWageZwxxSyqOrSxqTitleTv;
    
    /** 实习期或试用期 */
    private TextView employWageZwxxSyqOrSxqTv;
    
    /** 薪酬信息标题布局 */
    private RelativeLayout employWageXcxxTitleLayout;
    
    /** 薪酬信息布局 */
    private LinearLayout employWageXcxxLayout;
    
    /** 试用基准薪酬(元/月)布局 */
    private LinearLayout employWageXcxxSqyxSyLayout;
    
    /** 试用基准薪酬 */
    private TextView employWageXcxxSqyxSyTv;
    
    /** 转正基准薪酬(元/月)布局 */
    private LinearLayout employWageXcxxSqyxZzLayout;
    
    /** 转正基准薪酬 */
    private TextView employWageXcxxSqyxZzTv;
    
    /** 实习津贴(元/月)布局 */
    private LinearLayout employWageXcxxSxjtLayout;
    
    /** 实习津贴 */
    private TextView employWageXcxxSxjtTv;
    
    /** 其他信息标题布局 */
    private RelativeLayout employWageQtxxTitleLayout;
    
    /** 其他信息布局 */
    private LinearLayout employWageQtxxLayout;
    
    /** 其他说明 */
    private TextView employWageQtxxQtsmTv;
    
    /** 附件布局 */
    private LinearLayout employWageFileLayout;
    
    /** 详情实体 */
    private EmployWageApproveDetailModel employWageApproveDetailModel;
    
    /**
     * Record passed in as the "entity" extra. Its CRC_EOAW_ID keys every request made here and its
     * CRC_FLOWID goes into the detail request, so it must be set before getDetail runs.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    
    /**
     * Pay-category text from the personal-info section. show05 and show06 compare it with a fixed
     * category text to choose between two layouts. It only takes effect when the RM61_01 row is
     * handled before the 05 and 06 rows; otherwise it is still null and the second layout is used.
     */
    private String fblb;
    
    /** 列表 */
    private ListView mListView;
    
    /**
     * Adapter over mList. It holds the same list instance, so adding to mList and calling
     * notifyDataSetChanged is enough to redraw it.
     */
    private EmployWageApproveDetailAdapter employWageApproveDetailAdapter;
    
    /**
     * Approval-history entries, appended from CRC_MOB_WF_DTLD in showDetailView.
     */
    private List<Dtld_Entity> mList = new ArrayList<Dtld_Entity>();
    
    /**审批流程按钮布局*/
    private LinearLayout mBettomLayout;
    
    /**
     * Outer scroll container. It is scrolled to the top once after setup and again after the
     * detail is filled in.
     */
    private ScrollView msv;
    
    /**
     * Stamp image over the header. refreshStatus picks its drawable from the status text, or hides
     * it.
     */
    private ImageView mPostImage;
    
    /**
     * Last parsed reply of an urge, withdraw or revocation request. Each callback overwrites it
     * before posting its message, and the handler reads only entry 0 of its CRC_MOB_WF_RTN list.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    
    /**
     * Binds each view field to the layout set in initView. It must run after setContentView,
     * because findViewById finds nothing before a layout exists, and before the adapter is
     * attached to mListView.
     */
    private void assignViews() {
        employWageUserImg = (CircleTextImageView)findViewById(R.id.employ_wage_user_img);
        employWageNameTv = (TextView)findViewById(R.id.employ_wage_name_tv);
        employWageStateTv = (TextView)findViewById(R.id.employ_wage_state_tv);
        employWageCodeTv = (TextView)findViewById(R.id.employ_wage_code_tv);
        employWageCreateTimeTv = (TextView)findViewById(R.id.employ_wage_create_time_tv);
        employWageBuTv = (TextView)findViewById(R.id.employ_wage_bu_tv);
        employWagePersonInfoTitleLayout =
            (RelativeLayout)findViewById(R.id.employ_wage_person_info_title_layout);
        employWagePersonInfoTitleIc = (ImageButton)findViewById(R.id.employ_wage_person_info_title_ic);
        employWagePersonInfoLayout = (LinearLayout)findViewById(R.id.employ_wage_person_info_layout);
        employWagePersonInfoNameTv = (TextView)findViewById(R.id.employ_wage_person_info_name_tv);
        employWagePersonInfoSexTv = (TextView)findViewById(R.id.employ_wage_person_info_sex_tv);
        employWagePersonInfoZgxlTv = (TextView)findViewById(R.id.employ_wage_person_info_zgxl_tv);
        employWagePersonInfoGznxTv = (TextView)findViewById(R.id.employ_wage_person_info_gznx_tv);
        employWagePersonInfoFblbTv = (TextView)findViewById(R.id.employ_wage_person_info_fblb_tv);
        employWageGzjlTitleLayout = (RelativeLayout)findViewById(R.id.employ_wage_gzjl_title_layout);
        employWageSyqpyjhTitleIc = (ImageButton)findViewById(R.id.employ_wage_syqpyjh_title_ic);
        employWageGzjlLayout = (LinearLayout)findViewById(R.id.employ_wage_gzjl_layout);
        employWageGzjlJlljTxt = (TextView)findViewById(R.id.employ_wage_gzjl_jllj_txt);
        employWageMspjTitleLayout = (RelativeLayout)findViewById(R.id.employ_wage_mspj_title_layout);
        employWageMspjTitleIc = (ImageButton)findViewById(R.id.employ_wage_mspj_title_ic);
        employWageMspjLayout = (LinearLayout)findViewById(R.id.employ_wage_mspj_layout);
        employWageMspjBsfsTv = (TextView)findViewById(R.id.employ_wage_mspj_bsfs_tv);
        employWageMspjXxmspjbljTxt = (TextView)findViewById(R.id.employ_wage_mspj_xxmspjblj_txt);
        employWageMspjBjdcjgljTxt = (TextView)findViewById(R.id.employ_wage_mspj_bjdcjglj_txt);
        employWageZwxxTitleLayout = (RelativeLayout)findViewById(R.id.employ_wage_zwxx_title_layout);
        employWageZwxxLayout = (LinearLayout)findViewById(R.id.employ_wage_zwxx_layout);
        employWageZwxxCzTv = (TextView)findViewById(R.id.employ_wage_zwxx_cz_tv);
        employWageZwxxNlybmTv = (TextView)findViewById(R.id.employ_wage_zwxx_nlybm_tv);
        employWageZwxxNlyzwTv = (TextView)findViewById(R.id.employ_wage_zwxx_nlyzw_tv);
        employWageZwxxNlyzjTv = (TextView)findViewById(R.id.employ_wage_zwxx_nlyzj_tv);
        employWageZwxxNlyzweiTv = (TextView)findViewById(R.id.employ_wage_zwxx_nlyzwei_tv);
        employWageZwxxSjgzddTv = (TextView)findViewById(R.id.employ_wage_zwxx_sjgzdd_tv);
        employWageZwxxSyqOrSxqTitleTv =
            (TextView)findViewById(R.id.employ_wage_zwxx_syq_or_sxq_title_tv);
        employWageZwxxSyqOrSxqTv = (TextView)findViewById(R.id.employ_wage_zwxx_syq_or_sxq_tv);
        employWageXcxxTitleLayout = (RelativeLayout)findViewById(R.id.employ_wage_xcxx_title_layout);
        employWageXcxxLayout = (LinearLayout)findViewById(R.id.employ_wage_xcxx_layout);
        employWageXcxxSqyxSyLayout =
            (LinearLayout)findViewById(R.id.employ_wage_xcxx_sqyx_sy_layout);
        employWageXcxxSqyxSyTv = (TextView)findViewById(R.id.employ_wage_xcxx_sqyx_sy_tv);
        employWageXcxxSqyxZzLayout =
            (LinearLayout)findViewById(R.id.employ_wage_xcxx_sqyx_zz_layout);
        employWageXcxxSqyxZzTv = (TextView)findViewById(R.id.employ_wage_xcxx_sqyx_zz_tv);
        employWageXcxxSxjtLayout = (LinearLayout)findViewById(R.id.employ_wage_xcxx_sxjt_layout);
        employWageXcxxSxjtTv = (TextView)findViewById(R.id.employ_wage_xcxx_sxjt_tv);
        employWageQtxxTitleLayout = (RelativeLayout)findViewById(R.id.employ_wage_qtxx_title_layout);
        employWageQtxxLayout = (LinearLayout)findViewById(R.id.employ_wage_qtxx_layout);
        employWageQtxxQtsmTv = (TextView)findViewById(R.id.employ_wage_qtxx_qtsm_tv);
        
        employWageFileLayout = (LinearLayout)findViewById(R.id.employ_wage_file_layout);
        
        mListView = (ListView)findViewById(R.id.listview);
        msv = (ScrollView)findViewById(R.id.act_solution_4_sv);
        
        mBettomLayout = (LinearLayout)findViewById(R.id.bettom_layout);
        
        mPostImage = (ImageView)findViewById(R.id.post_layout);
    }
    
    /**
     * The single place where request results touch the UI. The no-argument Handler binds to the
     * looper of the thread that creates the activity, so callbacks can post to it from any thread.
     * msg.what is either one of the MSG_ constants or 23, 30 or 41, which mirror the return codes
     * ME0001M23, ME0001M30 and ME0001M41.
     */
    private Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // Every case ends in the dialog dismissal after the switch, so any message closes the
            // progress dialog, an unknown code included.
            switch (msg.what) {
            case MSG_ERROR:
                Toast.makeText(mActivity, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u60a8\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                break;
            case MSG_NO_DATA:
                Toast.makeText(mActivity, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u767b\u5f55PC\u67e5\u770b", Toast.LENGTH_SHORT).show();
                break;
            // The detail is drawn only when the parsed model has at least one CRC_MOB_V_A_VW
            // entry, because showDetailView and refreshStatus both read entry 0.
            case MSG_GET_DETAIL:
                if (employWageApproveDetailModel != null
                    && employWageApproveDetailModel.CRC_MOB_V_A_VW != null
                    && employWageApproveDetailModel.CRC_MOB_V_A_VW.size() != 0) {
                    showDetailView();
                    // Runs after showDetailView and reads the same entry 0 status to choose the
                    // stamp.
                    refreshStatus();
                } else {
                    Toast.makeText(MyEmployWageApproveActivity.this, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_GET_URGE:
                if (mProcessDetailActionModel != null
                    && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                    // Only the first CRC_MOB_WF_RTN entry is read. A COMPLETE value other than "Y"
                    // or "N" shows nothing, but the dialog is still dismissed below.
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(mActivity, "\u50ac\u529e\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
                        // Broadcasts the refresh action before finish, so receivers registered for
                        // that action can reload once this screen closes.
                        mActivity.sendBroadcast(new Intent(
                            "my_launched_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(mActivity, "\u50ac\u529e\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_GET_TO_WITHDRAW:
                if (mProcessDetailActionModel != null
                    && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(mActivity, "\u64a4\u56de\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
                        mActivity.sendBroadcast(new Intent(
                            "my_launched_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(mActivity, "\u64a4\u56de\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            // On "Y", revocation continues with a second request keyed by the CRC_EOAW_ID of this
            // reply, not by mEAPMEntity. The dismissal below still runs in this pass while that
            // request is pending.
            case MSG_GET_REVOCATION1:
                if (mProcessDetailActionModel != null
                    && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        actionRevocation2(MSG_GET_REVOCATION2,
                            mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(mActivity, "\u64a4\u9500\u4fdd\u5b58\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            case MSG_GET_REVOCATION2:
                if (mProcessDetailActionModel != null
                    && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                    if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(mActivity, "\u64a4\u9500\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
                        mActivity.sendBroadcast(new Intent(
                            "my_launched_need_refresh_data_action"));
                        finish();
                    } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                        Toast.makeText(mActivity, "\u64a4\u9500\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                }
                break;
            // For codes 23, 30 and 41, msg.obj is the raw returnData string. HttpUtils.parse turns
            // it into an ErrorModel. A null result shows nothing; otherwise the ERRORMSG of its
            // first CRC_MOB_WF_RTN entry is shown with the application context.
            case 30:
                ErrorModel errorModel30 = HttpUtils.parse((String)msg.obj);
                if (null != errorModel30) {
                    Toast.makeText(getApplicationContext(),
                        errorModel30.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                        Toast.LENGTH_SHORT).show();
                }
                break;
            case 23:
                ErrorModel errorModel23 = HttpUtils.parse((String)msg.obj);
                if (null != errorModel23) {
                    Toast.makeText(getApplicationContext(),
                        errorModel23.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                        Toast.LENGTH_SHORT).show();
                }
                break;
            case 41:
                ErrorModel errorModel41 = HttpUtils.parse((String)msg.obj);
                if (null != errorModel41) {
                    Toast.makeText(getApplicationContext(),
                        errorModel41.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                        Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
            // Closes the dialog opened before the request, whichever case ran above.
            disssProgressDialog();
        }
        
    };
    
    /**
     * Only delegates to the base class. The layout, views and first request are set up in
     * initView, the base-class hook.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set first, because every findViewById call below and in assignViews
        // depends on it.
        setContentView(R.layout.my_employ_wage_approve_detail_activity);
        // mActivity is the context the handler uses for its toasts and broadcasts.
        mActivity = this;
        // The three action buttons share this activity's onClick, which dispatches by view id.
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);
        initTitleBar();
        setCloseViable();
        setMidTxt("\u5f55\u7528\u5b9a\u85aa\u7533\u8bf7\u5355");
        // Reads the record from the "entity" extra. If the extra is absent this is null, and
        // getDetail fails on its first field access.
        mEAPMEntity =
            (com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel.Entity)getIntent().getSerializableExtra("entity");
        assignViews();
        employWageApproveDetailAdapter = new EmployWageApproveDetailAdapter(this, mList);
        mListView.setAdapter(employWageApproveDetailAdapter);
        // An early scroll to the top, before the detail is loaded. It is repeated in showDetailView.
        msv.smoothScrollTo(0, 0);
        // The dialog opened here is closed by mHandler once getDetail posts a result; onCancel and
        // finish post nothing.
        showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
        getDetail(MSG_GET_DETAIL);
    }
    
    /**
     * Requests the detail for mEAPMEntity with the fixed "ismine" argument and its flow id. Only
     * return code MS000A000 carries a payload to parse: it is DTTBase64-decoded, logged, parsed
     * into employWageApproveDetailModel, and then type is posted. Four error codes are forwarded
     * with the raw returnData; any other code, and onFail, become MSG_ERROR.
     */
    private void getDetail(final int type) {
        HrRequestApi.fetchWorkDetailSalary(this,
            mEAPMEntity.CRC_EOAW_ID,
            "ismine",
            mEAPMEntity.CRC_FLOWID,
            new RequestCallback<BaseModel>() {
                
                @Override
                public void onSuccess(BaseModel data) {
                    if ("MS000A000".equals(data.returnCode)) {
                        // The decoded payload is logged in four pieces split at quarter lengths.
                        // For example, a length of 10 gives 10/4 = 2, so the pieces are [0,2),
                        // [2,4), [4,6) and [6,10); the last piece takes the remainder.
                        String gsonString=DTTBase64.decode(data.returnData);
                        LogUtils.i("\u8f6c\u6b63\u5ba1\u6279\u8be6\u60c5\u8bbf\u95ee\u7ed3\u679c\u771f\u5b9e\u6570\u636e\uff1a"+gsonString.substring(0, gsonString.length()/4));
                        LogUtils.i("\u8f6c\u6b63\u5ba1\u6279\u8be6\u60c5\u8bbf\u95ee\u7ed3\u679c\u771f\u5b9e\u6570\u636e\uff1a"+gsonString.substring(gsonString.length()/4, gsonString.length()/4*2));
                        LogUtils.i("\u8f6c\u6b63\u5ba1\u6279\u8be6\u60c5\u8bbf\u95ee\u7ed3\u679c\u771f\u5b9e\u6570\u636e\uff1a"+gsonString.substring(gsonString.length()/4*2, gsonString.length()/4*3));
                        LogUtils.i("\u8f6c\u6b63\u5ba1\u6279\u8be6\u60c5\u8bbf\u95ee\u7ed3\u679c\u771f\u5b9e\u6570\u636e\uff1a"+gsonString.substring(gsonString.length()/4*3));
                        // The payload is decoded again here instead of reusing gsonString. The
                        // model is kept in a field so the handler can read it when the message
                        // arrives.
                        employWageApproveDetailModel =
                            new Gson().fromJson(DTTBase64.decode(data.returnData),
                                EmployWageApproveDetailModel.class);
                        mHandler.sendEmptyMessage(type);
                    }else if ("ME0001M29".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }
                
                @Override
                public void onFail(String result) {
                    // onFail maps to MSG_ERROR, which shows a toast and dismisses the dialog.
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
     * Fills the header from entry 0 of CRC_MOB_V_A_VW, then walks CRC_MOB_ROW_DIS. For each row
     * whose name matches one of the listed names and whose FLAG is "Y", it calls the matching show
     * method with entry 0 of that row's list, or the whole list for RM61_09. Sections are only
     * made visible here, never hidden, so otherwise their visibility comes from the layout.
     */
    private void showDetailView() {
        Dtl_Entity data =
            employWageApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        // The creator text goes into both the round avatar and the name field.
        employWageUserImg.setText(data.CRC_EOAW_CREATER);
        employWageNameTv.setText(data.CRC_EOAW_CREATER);
        employWageStateTv.setText(data.CRC_EOAW_STATUS);
        employWageCodeTv.setText(data.CRC_EOAW_ID);
        employWageCreateTimeTv.setText(data.CRC_MOB_CT_DT);
        employWageBuTv.setText(data.BUSINESS_DESCR);
        // Rows are processed in the order of CRC_MOB_ROW_DIS. show05 and show06 read fblb, which
        // showInfoData sets, so if RM61_05 comes before RM61_01 in the list, the position section
        // is drawn while fblb is still null.
        for (Dis_Item_Entity item : data.CRC_MOB_ROW_DIS) {
            if (TextUtils.equals("CRC_MOB_RM61_01", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    showInfoData(data.CRC_MOB_RM61_01.get(0));
                }
                continue;
            }
            // One flag governs two lists: RM61_03 supplies the count text and RM61_04 the two link
            // targets. Both lists need an entry 0.
            if (TextUtils.equals("CRC_MOB_RM61_03", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    show0304(data.CRC_MOB_RM61_03.get(0),
                        data.CRC_MOB_RM61_04.get(0));
                }
                continue;
            }
            if (TextUtils.equals("CRC_MOB_RM61_05", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    show05(data.CRC_MOB_RM61_05.get(0));
                }
                continue;
            }
            if (TextUtils.equals("CRC_MOB_RM61_06", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    show06(data.CRC_MOB_RM61_06.get(0));
                }
                continue;
            }
            if (TextUtils.equals("CRC_MOB_RM61_07", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    show07(data.CRC_MOB_RM61_07.get(0));
                }
                continue;
            }
            if (TextUtils.equals("CRC_MOB_RM61_08", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    show08(data.CRC_MOB_RM61_08.get(0));
                }
                continue;
            }
            // RM61_09 is passed as a whole list, and show09 builds one attachment row per item.
            if (TextUtils.equals("CRC_MOB_RM61_09", item.CRC_MOB_ROW_NM)) {
                if (TextUtils.equals("Y", item.FLAG)) {
                    show09(data.CRC_MOB_RM61_09);
                }
                continue;
            }
        }
        // Appends without clearing, so a second call would list every history entry twice.
        // getDetail is started only from initView.
        mList.addAll(data.CRC_MOB_WF_DTLD);
        employWageApproveDetailAdapter.notifyDataSetChanged();
        // Scrolls back to the top now that the sections have been filled in.
        msv.smoothScrollTo(0, 0);
    }
    
    /**
     * Reveals the personal-info section, fills it from one PST item and stores DESCR in fblb for
     * show05 and show06.
     */
    private void showInfoData(PST_Item_Entity data) {
        employWagePersonInfoTitleLayout.setVisibility(View.VISIBLE);
        employWagePersonInfoLayout.setVisibility(View.VISIBLE);
        employWagePersonInfoNameTv.setText(data.CRC_RM_NAME);
        employWagePersonInfoSexTv.setText(data.CRC_RM_SEX);
        employWagePersonInfoZgxlTv.setText(data.CRC_EDU_DESC);
        employWagePersonInfoGznxTv.setText(data.CRC_RM_WORK_YEAR);
        employWagePersonInfoFblbTv.setText(data.DESCR);
        fblb = data.DESCR;
    }
    
    /**
     * Reveals the interview section and sets the count text. The two link listeners capture data04
     * and open LoadH5Activity, passing the evaluation link or the background link as the "url"
     * extra.
     */
    private void show0304(RM61_03_Item_Entity data,
        final RM61_04_Item_Entity data04) {
        employWageMspjTitleLayout.setVisibility(View.VISIBLE);
        employWageMspjLayout.setVisibility(View.VISIBLE);
        employWageMspjBsfsTv.setText(data.CRC_NUMBER);
        employWageMspjXxmspjbljTxt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyEmployWageApproveActivity.this,
                    LoadH5Activity.class).putExtra("url",
                    data04.CRC_RM_EVAL_LINK));
            }
        });
        employWageMspjBjdcjgljTxt.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyEmployWageApproveActivity.this,
                    LoadH5Activity.class).putExtra("url",
                    data04.CRC_RM_BACK_LINK));
            }
        });
    }
    
    /**
     * Reveals the position section. The period label and value depend on fblb: if it equals the
     * fixed category text, DESCR100_3 is shown; any other value, null included, shows DESCR100_2.
     */
    private void show05(RM61_05_Item_Entity data) {
        employWageZwxxTitleLayout.setVisibility(View.VISIBLE);
        employWageZwxxLayout.setVisibility(View.VISIBLE);
        employWageZwxxCzTv.setText(data.ACTION_DESCR);
        employWageZwxxNlybmTv.setText(data.DEPT_DESCR);
        employWageZwxxNlyzwTv.setText(data.JOBCODE_DESCR);
        employWageZwxxNlyzjTv.setText(data.SUPV_LVL_ID);
        employWageZwxxNlyzweiTv.setText(data.POSN_DESCR);
        employWageZwxxSjgzddTv.setText(data.CRC_RM_CITY);
        if ("\u5b9e\u4e60\u751f".equals(fblb)) {
            employWageZwxxSyqOrSxqTitleTv.setText("\u5b9e\u4e60\u671f\uff1a");
            employWageZwxxSyqOrSxqTv.setText(data.DESCR100_3);
        } else {
            employWageZwxxSyqOrSxqTitleTv.setText("\u8bd5\u7528\u671f\uff1a");
            employWageZwxxSyqOrSxqTv.setText(data.DESCR100_2);
        }
    }
    
    /**
     * Shows either the single allowance row with CRC_RM_PRA_SAL, when fblb equals the fixed
     * category text, or the probation and regular pay rows with CRC_RM_PROBA_SAL and
     * CRC_RM_POS_SAL. The rows not used are set GONE, so only one layout is visible.
     */
    private void show06(RM61_06_Item_Entity data) {
        employWageXcxxTitleLayout.setVisibility(View.VISIBLE);
        employWageXcxxLayout.setVisibility(View.VISIBLE);
        if ("\u5b9e\u4e60\u751f".equals(fblb)) {
            employWageXcxxSqyxSyLayout.setVisibility(View.GONE);
            employWageXcxxSqyxZzLayout.setVisibility(View.GONE);
            employWageXcxxSxjtLayout.setVisibility(View.VISIBLE);
            employWageXcxxSxjtTv.setText(data.CRC_RM_PRA_SAL);
        } else {
            employWageXcxxSqyxSyLayout.setVisibility(View.VISIBLE);
            employWageXcxxSqyxZzLayout.setVisibility(View.VISIBLE);
            employWageXcxxSxjtLayout.setVisibility(View.GONE);
            employWageXcxxSqyxSyTv.setText(data.CRC_RM_PROBA_SAL);
            employWageXcxxSqyxZzTv.setText(data.CRC_RM_POS_SAL);
        }
    }
    
    /**
     * Reveals the other-info section and writes a fixed label followed by CRC_RM_REMARK1 through
     * RxTextTool.
     */
    private void show07(RM61_07_Item_Entity data) {
        employWageQtxxTitleLayout.setVisibility(View.VISIBLE);
        employWageQtxxLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        builder.append("\u5176\u4ed6\u8bf4\u660e\uff1a\n");
        // The black foreground colour is set right after the remark is appended, while the label
        // is appended with no colour call. into then writes the built text into the view.
        builder.append(data.CRC_RM_REMARK1).setForegroundColor(Color.BLACK);
        builder.into(employWageQtxxQtsmTv);
    }
    
    /**
     * Only reveals the work-history section; its item argument is not read.
     */
    private void show08(RM61_08_Item_Entity data) {
        employWageGzjlTitleLayout.setVisibility(View.VISIBLE);
        employWageGzjlLayout.setVisibility(View.VISIBLE);
    }
    
    /**
     * Reveals the attachment area. When data is non-empty, it inflates one row per item with an
     * icon, the name and a click handler. Rows are appended to employWageFileLayout, so a second
     * call would add them again.
     */
    private void show09(List<RM61_09_Item_Entity> data) {
        employWageFileLayout.setVisibility(View.VISIBLE);
        // A null or empty list leaves the area visible with no rows in it.
        if (null != data && data.size() > 0) {
            for (final RM61_09_Item_Entity item : data) {
                View view =
                    View.inflate(this, R.layout.ers_detail_file_item_layout, null);
                view.setOnClickListener(new OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        try {
                            // Every attachment maps to the same local path: download/crv/ plus its
                            // name, under external storage. getFileContent saves to that path, so
                            // a later tap finds the saved copy and opens it directly.
                            String filePath =
                                Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/download/crv/"
                                    + item.CRC_SSC_ATT_NAME ;
                            File file = new File(filePath);
                            File folder =
                                new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/download/crv/");
                            // The extension is the text after the last '.', lowercased, so
                            // "Report.PDF" gives "pdf". If the path has no '.', lastIndexOf
                            // returns -1, and substring(0) returns the whole path.
                            String extension = filePath.substring(filePath.lastIndexOf('.') + 1);
                            extension = extension.toLowerCase(Locale.US);
                            // A local copy is opened directly only if it already exists and
                            // resolves inside the download folder. In every other case the
                            // download path is tried.
                            if (file.exists() && isInsideFolder(file, folder)) {
                                // Office files, text and pdf open in FilePreviewActivity and
                                // images in FujianDetailActivity. Any other extension shows a
                                // toast and returns before an intent is built.
                                Class clazz;
                                if (extension.endsWith("doc")
                                    || extension.endsWith("docx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("xls")
                                    || extension.endsWith("xlsx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("ppt")
                                    || extension.endsWith("pptx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("txt")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("pdf")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("png")
                                    || extension.endsWith("jpg")
                                    || extension.endsWith("jpeg")
                                    || extension.endsWith("bmp")) {
                                    clazz = FujianDetailActivity.class;
                                } else {
                                    ToastUtils.showOnBottom("\u683c\u5f0f\u4e0d\u652f\u6301\uff0c\u8bf7\u5230PC\u7aef\u67e5\u770b",
                                        MyEmployWageApproveActivity.this);
                                    return;
                                }
                                Intent intent =
                                    new Intent(MyEmployWageApproveActivity.this,
                                        clazz);
                                // Both viewers receive the absolute path as "FILE" and the
                                // attachment name, unchanged, as "fileName".
                                intent.putExtra("FILE", filePath);
                                intent.putExtra("fileName",
                                    item.CRC_SSC_ATT_NAME);
                                startActivity(intent);
                                
                            } else {
                                // A substring test against one joined list of the supported
                                // extensions. For example, "pdf" or "docx" pass and the file is
                                // fetched, while "zip" fails and a toast is shown.
                                if ("docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf".contains(extension)) {
                                    getFileContent(item);
                                } else {
                                    ToastUtils.showOnBottom("\u683c\u5f0f\u4e0d\u652f\u6301\uff0c\u8bf7\u5230PC\u7aef\u67e5\u770b",
                                        MyEmployWageApproveActivity.this);
                                }
                            }
                        } catch (Exception e) {
                            // Any exception in this handler, such as an IOException from the
                            // canonical-path check, is printed, and the tap has no other effect.
                            e.printStackTrace();
                        }
                    }
                });
                // 设置文件类型图标
                ImageView fileTypeIcon =
                    (ImageView)view.findViewById(R.id.ers_detail_file_item_img);
                // The type icon is made visible on every row; only its drawable varies.
                fileTypeIcon.setVisibility(View.VISIBLE);
                // The icon test uses endsWith on the name as given, keeping its case. So "A.PDF"
                // gets the generic icon, even though the click path lowercases the name and opens
                // it as pdf.
                if (item.CRC_SSC_ATT_NAME.endsWith("docx")
                    || item.CRC_SSC_ATT_NAME.endsWith("doc")) {
                    fileTypeIcon.setImageResource(R.drawable.word_01);
                    
                } else if (item.CRC_SSC_ATT_NAME.endsWith("xlsx")
                    || item.CRC_SSC_ATT_NAME.endsWith("xls")) {
                    fileTypeIcon.setImageResource(R.drawable.excel_02);
                    
                } else if (item.CRC_SSC_ATT_NAME.endsWith("pptx")
                    || item.CRC_SSC_ATT_NAME.endsWith("ppt")) {
                    fileTypeIcon.setImageResource(R.drawable.ppt_03);
                } else if (item.CRC_SSC_ATT_NAME.endsWith("pdf")) {
                    fileTypeIcon.setImageResource(R.drawable.pdf_05);
                } else if (item.CRC_SSC_ATT_NAME.endsWith("txt")) {
                    fileTypeIcon.setImageResource(R.drawable.txt_06);
                } else {
                    // The fallback sets a background resource, while the other branches set the
                    // image resource.
                    fileTypeIcon.setBackgroundResource(R.drawable.other);
                }
                
                TextView fileName =
                    (TextView)view.findViewById(R.id.ers_detail_file_item_name);
                fileName.setText(item.CRC_SSC_ATT_NAME);
                // Each row fills the width and has a top margin of the one_dp dimension, which
                // leaves a small gap between rows.
                LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                params.topMargin =
                    (int)getResources().getDimension(R.dimen.one_dp);
                employWageFileLayout.addView(view, params);
            }
        }
    }
    
    /**
     * 下载附件并打开
     * @param item 附件
     */
    private void getFileContent(final RM61_09_Item_Entity item) {
        // Fetches the attachment by ATTACHSYSFILENAME with the fixed "CR011013" argument. On
        // MS000A000 it writes the file and then opens it. The dialog is dismissed directly in
        // onSuccess, and through mHandler for every error message and for onFail.
        showProgressDialog("\u52a0\u8f7d\u6587\u4ef6...");
        HrRequestApi.fetchDetailFile(this,
            mEAPMEntity.CRC_EOAW_ID,
            item.ATTACHSYSFILENAME, "CR011013", new RequestCallback<BaseModel>() {
                
                @Override
                public void onSuccess(BaseModel data) {
                    if ("MS000A000".equals(data.returnCode)) {
                        LogUtils.i("\u83b7\u53d6\u6587\u4ef6\u8bbf\u95ee\u7ed3\u679c\u771f\u5b9e\u6570\u636e\uff1a"+DTTBase64.decode(data.returnData));
                        String url = "";
                        File mFile = null;
                        try {
                            JSONObject jsonObject;
                            jsonObject =
                                new JSONObject(DTTBase64.decode(data.returnData));
                            // The content is the Base64 text in LONGVALUE of the first
                            // CRC_MOB_RM61_F element. A missing array or element gives a null
                            // here, and the NullPointerException that follows goes to the catch
                            // below.
                            JSONArray array = jsonObject.optJSONArray("CRC_MOB_RM61_F");
                            String longValue =
                                array.optJSONObject(0).optString("LONGVALUE");
                            url =
                                Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/download/crv/"
                                    + item.CRC_SSC_ATT_NAME;
                            LogUtils.e("\u4fdd\u5b58\u9644\u4ef6\u5730\u5740\uff1a"+url);
                            // This extension keeps the leading dot, so the comparisons below use
                            // ".doc" and so on. If the url has no '.' at all, substring(-1) throws
                            // and the catch runs.
                            String extension =
                                url.substring(url.lastIndexOf('.')).toLowerCase(Locale.US);
                            File target = new File(url);
                            File folder =
                                new File(Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/download/crv/");
                            // Canonical-path check before anything is written. A name that
                            // resolves outside download/crv, for example one starting with "../",
                            // throws IllegalArgumentException, and the catch reports it as
                            // MSG_NO_DATA.
                            if (!isInsideFolder(target, folder)) {
                                throw new IllegalArgumentException("Invalid attachment name: "
                                    + item.CRC_SSC_ATT_NAME);
                            }
                            mFile = target;
                            // Creates download/crv and any missing parent folders before writing.
                            mFile.getParentFile().mkdirs();
                            InputStream fileInputStream =
                                new ByteArrayInputStream(Base64.decode(longValue));
                            // doc, docx, xls, xlsx, ppt, pptx and pdf are written by
                            // AppUtils.encryptFile, with the decoded stream, the target file and a
                            // fixed string. All other types are copied byte for byte in the branch
                            // below.
                            if (extension.endsWith(".doc")
                                || extension.endsWith(".docx")) {
                                AppUtils.encryptFile(fileInputStream,
                                    mFile,
                                    "test");
                            } else if (extension.endsWith(".xls")
                                || extension.endsWith(".xlsx")) {
                                AppUtils.encryptFile(fileInputStream,
                                    mFile,
                                    "test");
                            } else if (extension.endsWith(".ppt")
                                || extension.endsWith(".pptx")) {
                                AppUtils.encryptFile(fileInputStream,
                                    mFile,
                                    "test");
                            } else if (extension.endsWith(".pdf")) {
                                AppUtils.encryptFile(fileInputStream,
                                    mFile,
                                    "test");
                            } else {
                                FileOutputStream fos =
                                    new FileOutputStream(mFile);
                                try {
                                    // Copies in 4 KiB chunks. A 10,000-byte attachment is read as
                                    // 4096, 4096 and 1808 bytes, then read returns -1 and the loop
                                    // ends. The finally block closes fos even if a write throws.
                                    byte[] b = new byte[4 * 1024];
                                    int i = -1;
                                    while ((i = fileInputStream.read(b)) != -1) {
                                        fos.write(b, 0, i);
                                    }
                                    fos.flush();
                                } finally {
                                    fos.close();
                                }
                                fileInputStream.close();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // MSG_NO_DATA makes the handler show its toast and dismiss the dialog.
                            mHandler.sendEmptyMessage(MSG_NO_DATA);
                            // If writing fails after mFile was set, the partial file is removed.
                            // The existence check below then skips opening a viewer.
                            if (null != mFile && mFile.exists()) {
                                mFile.delete();
                            }
                        }
                        // Dismisses the dialog on the success path; on failure the handler also
                        // dismisses it after MSG_NO_DATA.
                        disssProgressDialog();
                        // The viewer is chosen by the lowercased attachment name, not by the
                        // extension computed above. Names accepted by canPreview go to
                        // FilePreviewActivity, images go to FujianDetailActivity, and anything
                        // else shows a toast.
                        if (null != mFile && mFile.exists()) {
                            String fileName = item.CRC_SSC_ATT_NAME.toLowerCase(Locale.US);
                            if (canPreview(fileName)) {
                                Intent intent =
                                    new Intent(MyEmployWageApproveActivity.this,
                                        FilePreviewActivity.class);
                                // "FILE" gets the saved absolute path and "fileName" gets the
                                // lowercased name, while the local-copy path in show09 passes the
                                // name unchanged.
                                intent.putExtra("FILE", url);
                                intent.putExtra("fileName", fileName);
                                startActivity(intent);
                                
                            } else {
                                if (fileName.endsWith(".png")
                                    || fileName.endsWith(".jpg")
                                    || fileName.endsWith(".jpeg")
                                    || fileName.endsWith(".bmp")) {
                                    Intent intent =
                                        new Intent(MyEmployWageApproveActivity.this,
                                            FujianDetailActivity.class);
                                    intent.putExtra("FILE", url);
                                    intent.putExtra("fileName", fileName);
                                    startActivity(intent);
                                    
                                } else {
                                    Toast.makeText(MyEmployWageApproveActivity.this,
                                        "\u624b\u673a\u4e0d\u652f\u6301\u8be5\u683c\u5f0f\u6587\u4ef6\uff0c\u8bf7\u5230pc\u67e5\u770b",
                                        Toast.LENGTH_SHORT).show();
                                    // The return skips only the final dismissal call, which has
                                    // already run above.
                                    return;
                                }
                            }
                        }
                    } else if ("ME0001M29".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                    // Second dismissal call. On the success path it was already called once above.
                    disssProgressDialog();
                }
                
                @Override
                public void onFail(String result) {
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
     * Urge and withdraw proceed only when the header status text equals a fixed status value;
     * otherwise they show a toast. Revocation always shows a toast and sends no request.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.action_urge:
            // The check reads the TextView rather than the model, so it sees what showDetailView
            // wrote from CRC_EOAW_STATUS. Before the detail loads, the view holds the layout's
            // text.
            if ("\u5f85\u5ba1\u6279".equals(employWageStateTv.getText().toString())) {
                showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
                actionUrge(MSG_GET_URGE);
            } else {
                Toast.makeText(mActivity, "\u8be5\u6d41\u7a0b\u5df2\u7ecf\u5904\u7406\uff0c\u4e0d\u53ef\u50ac\u529e", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.action_to_withdraw:
            if ("\u5f85\u5ba1\u6279".equals(employWageStateTv.getText().toString())) {
                showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
                actionToWithDraw(MSG_GET_TO_WITHDRAW);
            } else {
                Toast.makeText(mActivity, "\u8be5\u6d41\u7a0b\u5df2\u7ecf\u5904\u7406\uff0c\u4e0d\u53ef\u64a4\u56de", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.action_revocation:
            Toast.makeText(mActivity, "\u6b64\u6d41\u7a0b\u4e0d\u662f\u8bf7\u5047\u6d41\u7a0b\u4e0d\u53ef\u64a4\u9500", Toast.LENGTH_SHORT).show();
            break;
        default:
            break;
        }
    }
    
    /*
     * 催办
     */
    
    private void actionUrge(final int type) {
        // Sends approveOrder for this record with action code "11" and a null last argument. A
        // MS000A000 reply is parsed into mProcessDetailActionModel and type is posted; other codes
        // are routed as in getDetail.
        HrRequestApi.approveOrder(this,
            mEAPMEntity.CRC_EOAW_ID,
            "11", null, new RequestCallback<BaseModel>() {
                
                @Override
                public void onSuccess(BaseModel data) {
                    if ("MS000A000".equals(data.returnCode)) {
                        mProcessDetailActionModel =
                            new Gson().fromJson(DTTBase64.decode(data.returnData),
                                ProcessDetailActionModel.class);
                        mHandler.sendEmptyMessage(type);
                    } else if ("ME0001M29".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }
                
                @Override
                public void onFail(String result) {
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
     * The same request as actionUrge except for action code "08". Its reply is handled under
     * MSG_GET_TO_WITHDRAW.
     */
    private void actionToWithDraw(final int type) {
        HrRequestApi.approveOrder(this,
            mEAPMEntity.CRC_EOAW_ID,
            "08", null, new RequestCallback<BaseModel>() {
                
                @Override
                public void onSuccess(BaseModel data) {
                    if ("MS000A000".equals(data.returnCode)) {
                        mProcessDetailActionModel =
                            new Gson().fromJson(DTTBase64.decode(data.returnData),
                                ProcessDetailActionModel.class);
                        mHandler.sendEmptyMessage(type);
                    } else if ("ME0001M29".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(data.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = data.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }
                
                @Override
                public void onFail(String result) {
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
     * Second revocation request, sent through cancleLeaveSave1 and keyed by the id from the first
     * reply. Its parsed result replaces mProcessDetailActionModel before type is posted.
     */
    private void actionRevocation2(final int type, String eoawId) {
        HrRequestApi.cancleLeaveSave1(this, eoawId, new RequestCallback<BaseModel>() {
            
            @Override
            public void onSuccess(BaseModel data) {
                if ("MS000A000".equals(data.returnCode)) {
                    mProcessDetailActionModel =
                        new Gson().fromJson(DTTBase64.decode(data.returnData),
                            ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(type);
                } else if ("ME0001M29".equals(data.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = data.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(data.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 41;
                    msg.obj = data.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(data.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = data.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M30".equals(data.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 30;
                    msg.obj = data.returnData;
                    mHandler.sendMessage(msg);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }
            
            @Override
            public void onFail(String result) {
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
     * Chooses the stamp from entry 0 of CRC_MOB_V_A_VW. Each of two fixed status texts selects its
     * own drawable and shows the image; any other status hides it. It is called only after the
     * handler has confirmed that this entry exists.
     */
    private void refreshStatus() {
        if ("\u5df2\u62d2\u7edd".equals(employWageApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("\u5df2\u5b8c\u6210".equals(employWageApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        } else {
            mPostImage.setVisibility(View.GONE);
        }
    }
    
    /**
     * 文件是否位于指定目录内
     */
    private static boolean isInsideFolder(File file, File folder) throws IOException {
        // Both paths are canonical, so "..", "." and symbolic links are resolved before the
        // comparison. Appending the separator makes "/x/crv2/a" fail for the folder "/x/crv", and
        // the folder itself fails as well. An IOException is thrown when a canonical path cannot
        // be computed.
        String folderPath = folder.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        return filePath.startsWith(folderPath + File.separator);
    }
    
    /**
     * 是否可以预览
     */
    private boolean canPreview(String fileName) {
        // A null or empty name cannot be previewed. The suffixes below include the dot and are
        // lowercase, so a name like "notes.TXT" matches only after the caller lowercases it.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        // The suffixes match the types that show09 sends to FilePreviewActivity when a local copy
        // exists.
        return fileName.endsWith(".txt") || fileName.endsWith(".doc")
            || fileName.endsWith(".docx") || fileName.endsWith(".xls")
            || fileName.endsWith(".xlsx")
            || fileName.endsWith(".ppt") || fileName.endsWith(".pptx")
            || fileName.endsWith(".pdf");
    }
    
}
