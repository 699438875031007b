/*
 * Shows the detail of one personnel-change approval flow that the current user launched, and lets
 * the user urge or withdraw it. The list entity arrives as the serializable "entity" extra.
 * initView binds the views, attaches the approval-history adapter and calls getDetail. That
 * request's callback decodes the response with DTTBase64, parses it with Gson into a detail model
 * and posts a message to mHandler, which updates the views on the main thread. MSG_GET_DETAIL
 * fills the sections named in the row-display list, and the action messages check the COMPLETE
 * flag of the first return row. Each handled message ends by dismissing the progress dialog shown
 * before the request.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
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
 * Implements View.OnClickListener itself, so the three bottom action buttons registered in
 * initView all reach onClick, which switches on the view id.
 */
public class MyUnusualActionApproveActivity extends HRBaseActivity implements View.OnClickListener {

	/**
	 * Message codes for mHandler. The request methods take one of these as their msg argument and
	 * post it as the what value once a successful response has been parsed, so the handler knows
	 * which result field to read.
	 */
	private static final int MSG_GET_DETAIL = 1;
	private static final int MSG_GET_URGE = 2;
	private static final int MSG_GET_TO_WITHDRAW = 3;
	/** 撤销请求1 */
	private static final int MSG_GET_REVOCATION1 = 4;
	/** 撤销请求2 */
	private static final int MSG_GET_REVOCATION2 = 5;
	/** 数据有误 */
	private static final int MSG_NO_DATA = -2;
	/** 网络有误 */
	private static final int MSG_ERROR = -1;

	/**
	 * Same object as this, kept so the handler and callbacks can use it as the Context for toasts
	 * and for the refresh broadcast.
	 */
	private Activity mActivity;

	/** 从列表页传入的流程实体 */
	private ExaminationAndApprovalModel.Entity mEAPMEntity;

	/** 用户头像 */
	private CircleTextImageView unusualActionUserImg;
	/** 用户姓名 */
	private TextView unusualActionNameTv;
	/** 流程状态 */
	private TextView unusualActionStateTv;
	/** 流程编号 */
	private TextView unusualActionCodeTv;
	/** 申请日期 */
	private TextView unusualActionCreateTimeTv;
	/** 业务单元 */
	private TextView unusualActionBuTv;

	/**
	 * Political status row and text; only politics_tv is written, by showInfoData, which sets it
	 * to an empty string when the value is null or empty.
	 */
	private LinearLayout politics_ll;
	private TextView politics_tv;

	/** 异动信息标题 */
	private TextView unusualActionYdxxTitleTv;
	/** 异动信息布局 */
	private LinearLayout unusualActionYdxxLayout;
	/** 异动类型 */
	private TextView unusualActionYdlxTv;
	/** 异动原因 */
	private TextView unusualActionYdyyTv;
	/** 异动范围 */
	private TextView unusualActionYdfwTv;

	/** 人员信息标题布局 */
	private RelativeLayout unusualActionPersonInfoTitleLayout;
	/** 人员信息标题 折叠 */
	private ImageButton unusualActionPersonInfoTitleIc;
	/** 人员信息布局 */
	private LinearLayout unusualActionPersonInfoLayout;
	/** 员工编号 */
	private TextView unusualActionPersonInfoIdTv;
	/** 姓名 */
	private TextView unusualActionPersonInfoNameTv;
	/** 入司日期 */
	private TextView unusualActionPersonInfoRzrqTv;
	/** 学历 */
	private TextView unusualActionPersonInfoXlTv;
	/** 职级时间 */
	private TextView unusualActionPersonInfoZjsjTv;
	/** 绩效评估结果 */
	private TextView unusualActionPersonInfoJxpgjgTv;

	/** 中间表单比较标题布局 */
	private RelativeLayout unusualActionInfoCompareTitleLayout;
	/** 中间表单比较标题 折叠 */
	private ImageButton unusualActionInfoCompareTitleIc;
	/** 中间表单比较布局 */
	private LinearLayout unusualActionInfoCompareLayout;
	/** 异动前部门 */
	private TextView unusualActionInfoYdqbmTv;
	/** 异动后部门 */
	private TextView unusualActionInfoYdhbmTv;
	/** 异动前职务 */
	private TextView unusualActionInfoYdqzwTv;
	/** 异动后职务 */
	private TextView unusualActionInfoYdhzwTv;
	/** 异动前职级 */
	private TextView unusualActionInfoYdqzjTv;
	/** 异动后职级 */
	private TextView unusualActionInfoYdhzjTv;
	/** 异动前直接上级 */
	private TextView unusualActionInfoYdqzjsjTv;
	/** 异动后直接上级 */
	private TextView unusualActionInfoYdhzjsjTv;
	/** 异动前直接上级雇员编号 */
	private TextView unusualActionInfoYdqzjsjgybhTv;
	/** 异动后直接上级雇员编号 */
	private TextView unusualActionInfoYdhzjsjgybhTv;
	/** 异动前直接上级部门 */
	private TextView unusualActionInfoYdqzjsjbmTv;
	/** 异动后直接上级部门 */
	private TextView unusualActionInfoYdhzjsjbmTv;
	/** 异动前直接上级职务 */
	private TextView unusualActionInfoYdqzjsjzwTv;
	/** 异动后直接上级职务 */
	private TextView unusualActionInfoYdhzjsjzwTv;
	/** 异动前工作地点 */
	private TextView unusualActionInfoYdqgzddTv;
	/** 异动后工作地点 */
	private TextView unusualActionInfoYdhgzddTv;
	/**
	 * Before/after pairs in the comparison section without descriptive comments; showYdxx writes
	 * the first three from FLAG1, FLAG5 and FLAG3 of the change record.
	 */
	private TextView unusualActionInfoYdqhxgltdTv;
	private TextView unusualActionInfoYdhhxgltdTv;
	private TextView unusualActionInfoYdqyjzrsgTv;
	private TextView unusualActionInfoYdhyjzrsgTv;

	/** 薪酬福利表单比较标题布局 */
	private RelativeLayout unusualActionPaymentCompareTitleLayout;
	/** 薪酬福利表单比较标题 折叠 */
	private ImageButton unusualActionPaymentCompareTitleIc;
	/** 薪酬福利表单比较布局 */
	private LinearLayout unusualActionPaymentCompareLayout;
	/** 异动前社保缴纳地 */
	private TextView unusualActionPaymentYdqsbjndTv;
	/** 异动后社保缴纳地 */
	private TextView unusualActionPaymentYdhsbjndTv;
	/** 异动前公积金缴纳地 */
	private TextView unusualActionPaymentYdqgjjjndTv;
	/** 异动后公积金缴纳地 */
	private TextView unusualActionPaymentYdhgjjjndTv;
	/** 异动前劳动合同签约主体 */
	private TextView unusualActionPaymentYdqldhtqyztTv;
	/** 异动后劳动合同签约主体 */
	private TextView unusualActionPaymentYdhldhtqyztTv;
	/** 异动福利类型 */
	private TextView unusualActionPaymentYdfllxTv;
	/** 是 勾选框 */
	private TextView unusualActionPaymentSftzxzYesTv;
	/** 否 勾选框 */
	private TextView unusualActionPaymentSftzxzNoTv;
	/** 选择“是”时的说明 */
	private TextView unusualActionPaymentSftzxzTv;
	/**
	 * Checkbox-style rows 1 to 9 of the welfare section; showCheckBoxIcon gives each one the
	 * checked icon when its matching attachment flag is Y, and neither welfare method ever passes
	 * false for them.
	 */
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
	 * Tenth checkbox row. showXcflxx hides it, and only showXcflxx2 can tick it, from
	 * CRC_ATTACH_DEL4.
	 */
	private TextView unusual_action_payment_sftzxz_10_tv;

	/** 探亲地点说明 */
	private TextView unusualActionPaymentSftzxz11Tv;
	/** 探亲地点布局 */
	private LinearLayout unusualActionPaymentTqddLayout;
	//--- 以下是第二种福利表单的探亲地点布局
	private LinearLayout unusualActionPaymentTqddLayout2;
	/**
	 * Home-visit place and work place texts of the second welfare form, filled by showXcflxx2 only
	 * when CRC_ATTACH_ADD3 is Y.
	 */
	private TextView unusual_action_tqdd_tqd_tv;
	private TextView unusual_action_tqdd_gzd_tv;


	private TextView unusualActionSftzxzTv;
	private TextView unusualActionYdfllxTv;
	private TextView unusualActionYdflxTv;

	//-----------------------------------------------------以下是奖惩类信息--------------------------------------------------------------------->
	/** 奖惩类标题布局 */
	private RelativeLayout unusualActionJcTitleLayout;
	/** 奖惩类标题 折叠 */
	private ImageButton unusualActionJcTitleIc;
	//荣誉奖励信息 开始
	/** 荣誉奖励信息布局 */
	private LinearLayout unusualActionRyyjlLayout;
	/** 荣誉奖励 TextView */
	private TextView unusualActionRyyjlTv;

	//处罚信息 开始
	/** 处罚信息 TextView */
	private TextView unusualActionCfcsTv;
	/** 处罚信息布局 */
	private LinearLayout unusualActionCfcsLayout;


	//------------------个人情况确认----------------
	/** 个人情况确认标题布局 */
	private RelativeLayout unusual_action_person_grqkqr_title_layout;
	/** 个人情况确认布局 */
	private LinearLayout unusual_action_person_grqkqr_layout;
	/** 目前状况 */
	private TextView unusual_action_person_grqkqr_mqzk_tv;
	/** 房产登记 */
	private TextView unusual_action_person_grqkqr_fcdj_tv;
	/** 目前居住方式 */
	private TextView unusual_action_person_grqkqr_mqjzfs_tv;
	/** 确认探亲地 */
	private TextView unusual_action_person_grqkqr_qrtqd_tv;


	/**
	 * Shows the approval history rows through unusualActionApproveDetailAdapter.
	 */
	private ListView listview;
	/**
	 * 详情对象
	 */
	private UnusualActionApproveDetailModel unusualActionApproveDetailModel;
	/**
	 * Approval history rows given to the adapter when it is built; showDetailView appends to this
	 * list without clearing it, so each detail message adds its rows again.
	 */
	private List<UnusualActionApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
	private UnusualActionApproveDetailAdapter unusualActionApproveDetailAdapter;
	/**
	 * Parsed result of the latest urge, withdraw or revocation request; the handler reads only its
	 * first CRC_MOB_WF_RTN row.
	 */
	private ProcessDetailActionModel mProcessDetailActionModel;

	/**
	 * Scroll container, returned to the top after the detail is filled.
	 */
	private ScrollView msv;
	private LinearLayout mBettomLayout;
	/**
	 * Status stamp image that refreshStatus shows for rejected or completed flows and hides
	 * otherwise.
	 */
	private ImageView mPostImage;
	/**
	 * Adds nothing to the base class; setting the layout and starting the load both happen in
	 * initView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Sets the layout, wires the buttons and title bar, reads the list entity and starts loading.
	 * assignViews must run before the adapter is attached, because listview is null until then.
	 * mEAPMEntity must be set before getDetail, because the request reads its CRC_EOAW_ID and
	 * CRC_FLOWID. A missing "entity" extra leaves it null, and getDetail then fails on the field
	 * access.
	 */
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.my_unusual_action_approve_detail_activity);
		mActivity = this;
		// The buttons work as soon as they are wired, even before the detail arrives, so onClick
		// guards urge and withdraw with the state text.
		this.findViewById(R.id.action_urge).setOnClickListener(this);
		this.findViewById(R.id.action_to_withdraw).setOnClickListener(this);
		this.findViewById(R.id.action_revocation).setOnClickListener(this);
		initTitleBar();
		setCloseViable();
		setMidTxt("异动流程详情");


		// The sender must put an ExaminationAndApprovalModel.Entity under the key "entity", or
		// this cast fails.
		mEAPMEntity = (ExaminationAndApprovalModel.Entity)this.getIntent().getSerializableExtra("entity");
		assignViews();
		// The adapter is built over the still-empty mList, and rows appear only after
		// showDetailView adds them and notifies it.
		unusualActionApproveDetailAdapter = new UnusualActionApproveDetailAdapter(this, mList);
		listview.setAdapter(unusualActionApproveDetailAdapter);
		// The dialog stays up until mHandler has handled the message posted by the request
		// callback.
		showProgressDialog("加载数据...");
		getDetail(MSG_GET_DETAIL);
	}


	/**
	 * Binds each field to its view by id. This must run after setContentView, and an id absent
	 * from the layout leaves its field null, which fails the first time the field is used.
	 */
	private void assignViews() {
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
		unusual_action_payment_sftzxz_10_tv= (TextView) findViewById(R.id.unusual_action_payment_sftzxz_10_tv);
		unusualActionPaymentSftzxz11Tv = (TextView) findViewById(R.id.unusual_action_payment_sftzxz_11_tv);

		// Two alternative home-visit blocks: showXcflxx uses the first and showXcflxx2 the second.
		unusualActionPaymentTqddLayout = (LinearLayout) findViewById(R.id.unusual_action_payment_tqdd_layout);
		unusualActionPaymentTqddLayout2 = (LinearLayout) findViewById(R.id.unusual_action_payment_tqdd_layout2);
		unusual_action_tqdd_tqd_tv = (TextView) findViewById(R.id.unusual_action_tqdd_tqd_tv);
		unusual_action_tqdd_gzd_tv = (TextView) findViewById(R.id.unusual_action_tqdd_gzd_tv);

		unusualActionSftzxzTv = (TextView) findViewById(R.id.unusual_action_sftzxz_tv);
		unusualActionYdfllxTv = (TextView) findViewById(R.id.unusual_action_ydfllx_tv);
		unusualActionYdflxTv = (TextView) findViewById(R.id.unusual_action_ydflx_tv);
		//以下是奖惩类信息
		unusualActionJcTitleLayout = (RelativeLayout) findViewById(R.id.unusual_action_jc_title_layout);
		unusualActionJcTitleIc = (ImageButton) findViewById(R.id.unusual_action_jc_title_ic);

		unusualActionRyyjlLayout = (LinearLayout) findViewById(R.id.unusual_action_ryyjl_layout);
		unusualActionRyyjlTv = (TextView) findViewById(R.id.unusual_action_ryyjl_tv);
		unusualActionCfcsTv = (TextView) findViewById(R.id.unusual_action_cfcs_tv);
		unusualActionCfcsLayout = (LinearLayout) findViewById(R.id.unusual_action_cfcs_layout);


		//---------------个人情况确认----------------------
		unusual_action_person_grqkqr_title_layout = (RelativeLayout) findViewById(R.id.unusual_action_person_grqkqr_title_layout);
		unusual_action_person_grqkqr_layout = (LinearLayout) findViewById(R.id.unusual_action_person_grqkqr_layout);
		unusual_action_person_grqkqr_mqzk_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_mqzk_tv);
		unusual_action_person_grqkqr_fcdj_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_fcdj_tv);
		unusual_action_person_grqkqr_mqjzfs_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_mqjzfs_tv);
		unusual_action_person_grqkqr_qrtqd_tv = (TextView) findViewById(R.id.unusual_action_person_grqkqr_qrtqd_tv);


		listview = (ListView) findViewById(R.id.listview);
		msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
		mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
		mPostImage = (ImageView) findViewById(R.id.post_layout);
		politics_ll = (LinearLayout) findViewById(R.id.politics_ll);
		politics_tv = (TextView) findViewById(R.id.politics_tv);

	}

	/**
	 * A Handler created with no Looper argument binds to the thread that builds the activity, the
	 * main thread. The network callbacks therefore post here instead of touching views directly.
	 * It is an anonymous inner class that holds the activity, which is what the lint suppression
	 * covers.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// No branch returns early, so every message, success or failure, reaches the dismiss
			// call after the switch.
			switch (msg.what) {
				// The detail is shown only when the parsed model has at least one CRC_MOB_V_A_VW
				// row, because showDetailView and refreshStatus both read row 0. A null model or
				// an empty list only shows a toast.
				case MSG_GET_DETAIL:
					//展示用户信息
					if (unusualActionApproveDetailModel != null && unusualActionApproveDetailModel.CRC_MOB_V_A_VW != null && unusualActionApproveDetailModel.CRC_MOB_V_A_VW.size() != 0) {

						showDetailView();
						refreshStatus();
					} else {
						Toast.makeText(MyUnusualActionApproveActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					break;

				// Urge result. If COMPLETE of the first return row is Y, it shows success,
				// broadcasts "my_launched_need_refresh_data_action" and closes this screen. If it
				// is N, it shows failure and stays open. Any other value shows nothing beyond
				// closing the dialog.
				case MSG_GET_URGE:
					//Y成功
					//N失败
					if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
						if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
							Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
							mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
							finish();
						} else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
							Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
						}
					} else {
						Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					}
					break;

				// Withdraw result, handled like the urge result, including the broadcast and
				// finish on Y, but with withdraw wording.
				case MSG_GET_TO_WITHDRAW:
					//Y成功
					//N失败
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

				// First revocation step. On Y it chains straight into the second request using the
				// CRC_EOAW_ID from the return row. The dismiss after the switch still runs, so the
				// dialog closes while that second request is in flight.
				case MSG_GET_REVOCATION1:
					//Y成功
					//N失败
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

				// Second revocation step; on Y it broadcasts the refresh action and closes the
				// screen, like the other actions.
				case MSG_GET_REVOCATION2:
					//Y成功
					//N失败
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

				//异常
				case MSG_ERROR:
					// Used both for transport failures and for return codes that the callbacks do
					// not list.
					Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
					break;

				case MSG_NO_DATA:
					// 数据异常
					Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
					break;
				// Codes 41, 23 and 30 carry an error body in obj. HttpUtils.parse turns it into an
				// ErrorModel, and the ERRORMSG of its first CRC_MOB_WF_RTN row is shown. A null
				// parse result shows nothing.
				case 41:
				// 数据失败
				ErrorModel em41 = HttpUtils.parse((String) msg.obj);
				if (em41 != null) {
					Toast.makeText(getApplicationContext(),
							em41.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
							.show();
				}
				break;
				case 23:
					// 数据失败
					ErrorModel em23 = HttpUtils.parse((String) msg.obj);
					if (em23 != null) {
						Toast.makeText(getApplicationContext(),
								em23.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
								.show();
					}
					break;
				case 30:
					// 操作数据失败
					ErrorModel em30 = HttpUtils.parse((String) msg.obj);
					if (em30 != null) {
						Toast.makeText(getApplicationContext(),
								em30.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
								.show();
					}
					break;

				// Unknown codes show nothing but still fall through to the dismiss below.
				default:
					break;
			}
			// Runs for every posted message, so the dialog shown before each request closes once
			// its callback posts any message.
			disssProgressDialog();
		}
	};


	/**
	 * 获取详情
	 */
	private void getDetail(final int msg) {
		// Requests the detail for this flow with the "ismine" argument, the flow's CRC_EOAW_ID and
		// CRC_FLOWID. MS000A000 is the only code whose returnData is parsed. It then posts the
		// caller's msg. ME0001M29, M41, M23 and M30 are forwarded with returnData in obj, and any
		// other code posts MSG_ERROR.
		HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, "ismine", mEAPMEntity.CRC_FLOWID, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel result) {
				if ("MS000A000".equals(result.returnCode)) {
					// returnData is decoded here only for logging; the parse below decodes it
					// again.
					String testJson = DTTBase64.decode(result.returnData);
					// 内容过长，分四段输出
					LogUtils.i("异动审批详情访问结果真实数据：" + testJson.substring(0, testJson.length() / 4));
					// The decoded text is logged in four parts cut at multiples of length / 4. For
					// a length of 10, length / 4 is 2, so the parts are 0–2, 2–4, 4–6 and 6–10,
					// and the last part takes the remainder.
					LogUtils.i("异动审批详情访问结果真实数据：" + testJson.substring(testJson.length() / 4, ((testJson.length() / 4) * 2)));
					LogUtils.i("异动审批详情访问结果真实数据：" + testJson.substring((testJson.length() / 4) * 2, ((testJson.length() / 4) * 3)));
					LogUtils.i("异动审批详情访问结果真实数据：" + testJson.substring((testJson.length() / 4) * 3));

					// Parsed on the callback's thread and stored in the field; the handler reads
					// it after the message posted next arrives.
					unusualActionApproveDetailModel = new Gson().fromJson(DTTBase64.decode(result.returnData), UnusualActionApproveDetailModel.class);
					mHandler.sendEmptyMessage(msg);
				} else if ("ME0001M29".equals(result.returnCode)) {
					// Inside this block a local Message named msg hides the outer int msg, so what
					// is set explicitly to the error code instead of using the caller's code.
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);

				} else if ("ME0001M41".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else if ("ME0001M30".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onFail(String result) {
				// A transport failure is reported the same way as an unlisted return code.
				mHandler.sendEmptyMessage(MSG_ERROR);

			}

			// Cancel and finish post no message, so they do not close the progress dialog.
			@Override
			public void onCancel() {

			}

			@Override
			public void finish() {

			}
		});
	}

	/**
	 * Fills the header from row 0, then walks CRC_MOB_ROW_DIS. In each entry, CRC_MOB_ROW_NM names
	 * a section and FLAG decides what is shown. Y renders the matching data. For the award and
	 * penalty sections, U shows the section with the text 无. Any other flag, or an unknown name,
	 * leaves the views as they are. A name listed twice renders its section twice.
	 */
	private void showDetailView() {
		UnusualActionApproveDetailModel.Dtl_Entity dtl_entity = unusualActionApproveDetailModel.CRC_MOB_V_A_VW.get(0);
		// The creator name serves both as the avatar's text and as the name line.
		unusualActionUserImg.setText(dtl_entity.CRC_EOAW_CREATER);
		unusualActionNameTv.setText(dtl_entity.CRC_EOAW_CREATER);
		unusualActionStateTv.setText(dtl_entity.CRC_EOAW_STATUS);
		unusualActionCodeTv.setText(dtl_entity.CRC_EOAW_ID);
		unusualActionCreateTimeTv.setText(dtl_entity.CRC_MOB_CT_DT);
		unusualActionBuTv.setText(dtl_entity.BUSINESS_DESCR);

		// Each entry is handled independently, so the order of the entries only decides the order
		// in which sections are filled.
		for (UnusualActionApproveDetailModel.Dis_Item_Entity item : dtl_entity.CRC_MOB_ROW_DIS) {
			if (TextUtils.equals("CRC_MOB_N08_CHG", item.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", item.FLAG)) {
					// get(0) needs a non-empty list whenever the flag is Y; only the first record
					// of each single-record section is shown.
					showInfoData(dtl_entity.CRC_MOB_N08_CHG.get(0));
				}
			} else if (TextUtils.equals("CRC_MOB_N08_CH2", item.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", item.FLAG)) {
					showYdxx(dtl_entity.CRC_MOB_N08_CH2.get(0));
				}
			} else if (TextUtils.equals("CRC_MOB_N08_WEL", item.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", item.FLAG)) {
					showXcflxx(dtl_entity.CRC_MOB_N08_WEL.get(0));
				}
			} else if (TextUtils.equals("CRC_MOB_N08_WE2", item.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", item.FLAG)) {
					showXcflxx2(dtl_entity.CRC_MOB_N08_WE2.get(0));
				}
			} else if (TextUtils.equals("CRC_MOB_F_N08_H", item.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", item.FLAG)) {
					// The whole list is passed, so every award record is printed.
					showJlxx(dtl_entity.CRC_MOB_F_N08_H);
				} else if (TextUtils.equals("U", item.FLAG)) {
					unusualActionRyyjlLayout.setVisibility(View.VISIBLE);
					unusualActionRyyjlTv.setText("无");
				}
			} else if (TextUtils.equals("CRC_MOB_F_N08_P", item.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", item.FLAG)) {
					showCfxx(dtl_entity.CRC_MOB_F_N08_P);
				} else if (TextUtils.equals("U", item.FLAG)) {
					unusualActionCfcsLayout.setVisibility(View.VISIBLE);
					unusualActionCfcsTv.setText("无");
				}
			} else if (TextUtils.equals("CRC_MOB_N08_INF", item.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", item.FLAG)) {
					showGrqkqrData(dtl_entity.CRC_MOB_N08_INF.get(0));
				}
			}
		}

		// This check runs after the loop, once flags Y and U have made their sections visible. The
		// reward/penalty title is hidden only when both of those sections are GONE.
		if (unusualActionRyyjlLayout.getVisibility() == View.GONE && unusualActionCfcsLayout.getVisibility() == View.GONE) {
			unusualActionJcTitleLayout.setVisibility(View.GONE);
		} else {
			unusualActionJcTitleLayout.setVisibility(View.VISIBLE);
		}
		// History rows are appended to the list the adapter was given, and the adapter is then
		// told to redraw.
		mList.addAll(dtl_entity.CRC_MOB_WF_DTLD);
		unusualActionApproveDetailAdapter.notifyDataSetChanged();
		// Returns the scroll view to the top after the sections above it have been filled.
		msv.smoothScrollTo(0, 0);
	}

	/**
	 * Shows the personal-info section from the CRC_MOB_N08_CHG record, matching the name, ID,
	 * seniority date, education, level year and evaluation result to their rows.
	 */
	private void showInfoData(UnusualActionApproveDetailModel.CHG_Item_Entity item_entity) {
		unusualActionPersonInfoTitleLayout.setVisibility(View.VISIBLE);
		unusualActionPersonInfoLayout.setVisibility(View.VISIBLE);
		unusualActionPersonInfoNameTv.setText(item_entity.NAME);
		unusualActionPersonInfoIdTv.setText(item_entity.EMPLID);
		unusualActionPersonInfoRzrqTv.setText(item_entity.CMPNY_SENIORITY_DT);
		unusualActionPersonInfoXlTv.setText(item_entity.CRC_HIGHEDUC_DESCR);
		unusualActionPersonInfoZjsjTv.setText(item_entity.CRC_CUR_LVL_YY);
		unusualActionPersonInfoJxpgjgTv.setText(item_entity.CRC_EP_EVAL_RSLT);
		if (!TextUtils.isEmpty(item_entity.CRC_POLITIC_STATUS)) {
			politics_tv.setText(item_entity.CRC_POLITIC_STATUS);
		} else {
			politics_tv.setText("");
		}
	}

	/**
	 * Shows the personal-situation section; its four text rows take DESCR100, DESCR100_2,
	 * DESCR100_3 and DESCR100_4, in that order.
	 */
	private void showGrqkqrData(UnusualActionApproveDetailModel.N08_INF_Item_Entity item_entity) {
		unusual_action_person_grqkqr_layout.setVisibility(View.VISIBLE);
		unusual_action_person_grqkqr_title_layout.setVisibility(View.VISIBLE);
		unusual_action_person_grqkqr_mqzk_tv.setText(item_entity.DESCR100);
		unusual_action_person_grqkqr_fcdj_tv.setText(item_entity.DESCR100_2);
		unusual_action_person_grqkqr_mqjzfs_tv.setText(item_entity.DESCR100_3);
		unusual_action_person_grqkqr_qrtqd_tv.setText(item_entity.DESCR100_4);
	}

	/**
	 * Shows both the change-info block and the before/after comparison block from one CH2 record.
	 * The fields pair up before and after; for example, DEPT_DESCR fills the before department and
	 * CRC_DEPT_DESCR the after department.
	 */
	private void showYdxx(UnusualActionApproveDetailModel.CH2_Item_Entity item_entity) {
		unusualActionYdxxTitleTv.setVisibility(View.VISIBLE);
		unusualActionYdxxLayout.setVisibility(View.VISIBLE);
		unusualActionInfoCompareTitleLayout.setVisibility(View.VISIBLE);
		unusualActionInfoCompareLayout.setVisibility(View.VISIBLE);
		unusualActionYdlxTv.setText(item_entity.DESCR);
		unusualActionYdyyTv.setText(item_entity.DESCR1);
		unusualActionYdfwTv.setText(item_entity.DESCR2);
		unusualActionInfoYdqbmTv.setText(item_entity.DEPT_DESCR);
		unusualActionInfoYdhbmTv.setText(item_entity.CRC_DEPT_DESCR);
		unusualActionInfoYdqzwTv.setText(item_entity.CRC_JOBCODE_DESCR);
		unusualActionInfoYdhzwTv.setText(item_entity.CRC_JOBCODE_DESC2);
		unusualActionInfoYdqzjTv.setText(item_entity.CRC_SUPV_DESCR);
		unusualActionInfoYdhzjTv.setText(item_entity.CRC_SUPV_LVL_DESCR);
		unusualActionInfoYdqzjsjTv.setText(item_entity.NAME);
		unusualActionInfoYdhzjsjTv.setText(item_entity.NAME_AC);
		unusualActionInfoYdqzjsjgybhTv.setText(item_entity.EMPL_RCD_NUM);
		unusualActionInfoYdhzjsjgybhTv.setText(item_entity.EMPL_RCD_NEW);
		unusualActionInfoYdqzjsjbmTv.setText(item_entity.DESCR254);
		unusualActionInfoYdhzjsjbmTv.setText(item_entity.DESCR254B);
		unusualActionInfoYdqzjsjzwTv.setText(item_entity.DESCR254A);
		unusualActionInfoYdhzjsjzwTv.setText(item_entity.DESCR254C);
		unusualActionInfoYdqgzddTv.setText(item_entity.CRC_DESCR100_2);
		unusualActionInfoYdhgzddTv.setText(item_entity.CRC_DESCR100_3);
		unusualActionInfoYdqhxgltdTv.setText(item_entity.FLAG1);
		unusualActionInfoYdhhxgltdTv.setText(item_entity.FLAG5);
		unusualActionInfoYdqyjzrsgTv.setText(item_entity.FLAG3);
	}


	/**
	 * Shows the welfare comparison from a WEL record. If FLAG is Y, it ticks the yes box, unticks
	 * no and shows the explanation from CRC_DESCR100_1. Any other value, including null, ticks no
	 * and hides that explanation. This form sets fixed wording on rows 6 and 8, hides row 10, and
	 * uses the first home-visit block.
	 */
	private void showXcflxx(UnusualActionApproveDetailModel.WEL_Item_Entity item_entity) {
		unusualActionPaymentCompareTitleLayout.setVisibility(View.VISIBLE);
		unusualActionPaymentCompareLayout.setVisibility(View.VISIBLE);
		unusualActionPaymentYdqsbjndTv.setText(item_entity.CRC_SIL_DESCR);
		unusualActionPaymentYdhsbjndTv.setText(item_entity.CRC_SIL_CD_B_DESCR);
		unusualActionPaymentYdqgjjjndTv.setText(item_entity.CRC_SIL_CD_A_DESCR);
		unusualActionPaymentYdhgjjjndTv.setText(item_entity.CRC_SIL_CD_C_DESCR);
		unusualActionPaymentYdqldhtqyztTv.setText(item_entity.CRC_SCHOL_POSI_DES);
		unusualActionPaymentYdhldhtqyztTv.setText(item_entity.CRC_SELCOM_DESCR);
		unusualActionPaymentYdfllxTv.setText(item_entity.DESCR);
		if (TextUtils.equals("Y", item_entity.FLAG)) {
			showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, true);
			showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, false);
			unusualActionPaymentSftzxzTv.setVisibility(View.VISIBLE);
			unusualActionPaymentSftzxzTv.setText(item_entity.CRC_DESCR100_1);
		} else {
			showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, false);
			showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, true);
			unusualActionPaymentSftzxzTv.setVisibility(View.GONE);
		}
		unusualActionPaymentSftzxz6Tv.setText("符合异动津贴在工资中发放条件");
		unusualActionPaymentSftzxz8Tv.setText("符合探亲交通费用报销条件，并确认探亲往返地点分别为上述异动前、后工作地城市");
		unusual_action_payment_sftzxz_10_tv.setVisibility(View.GONE);
		// Each tick follows one flag and only ever sets the checked icon. The order is not the
		// order of the flag names: for example, CRC_ATTACH_DEL3 ticks row 6 and CRC_ATTACH_ADD3
		// ticks row 9.
		if (TextUtils.equals("Y", item_entity.CRC_ATTACHADD1)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz1Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL1)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz2Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD1)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz3Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL2)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz4Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD2)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz5Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL3)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz6Tv, true);
		}

		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD4)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz7Tv, true);
		}

		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL4)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz8Tv, true);
		}
		// Ticking row 9 also reveals the first home-visit block, with CRC_COMP_DESCR as its text.
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD3)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz9Tv, true);
			unusualActionPaymentTqddLayout.setVisibility(View.VISIBLE);
			unusualActionPaymentSftzxz11Tv.setText(item_entity.CRC_COMP_DESCR);
		}
	}

	/**
	 * Works like showXcflxx for the second welfare form, with these differences. Row 8 follows
	 * CRC_F_N08_FLAG1 and row 10 follows CRC_ATTACH_DEL4. Row 9 reveals the second home-visit
	 * block, with a visit place and a work place. Rows 6 and 8 keep their existing text, and row
	 * 10 is not hidden first.
	 */
	private void showXcflxx2(UnusualActionApproveDetailModel.N08_WE2_Item_Entity item_entity) {
		unusualActionPaymentCompareTitleLayout.setVisibility(View.VISIBLE);
		unusualActionPaymentCompareLayout.setVisibility(View.VISIBLE);
		unusualActionPaymentYdqsbjndTv.setText(item_entity.CRC_SIL_DESCR);
		unusualActionPaymentYdhsbjndTv.setText(item_entity.CRC_SIL_CD_B_DESCR);
		unusualActionPaymentYdqgjjjndTv.setText(item_entity.CRC_SIL_CD_A_DESCR);
		unusualActionPaymentYdhgjjjndTv.setText(item_entity.CRC_SIL_CD_C_DESCR);
		unusualActionPaymentYdqldhtqyztTv.setText(item_entity.CRC_SCHOL_POSI_DES);
		unusualActionPaymentYdhldhtqyztTv.setText(item_entity.CRC_SELCOM_DESCR);
		unusualActionPaymentYdfllxTv.setText(item_entity.DESCR);
		if (TextUtils.equals("Y", item_entity.FLAG)) {
			showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, true);
			showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, false);
			unusualActionPaymentSftzxzTv.setVisibility(View.VISIBLE);
			unusualActionPaymentSftzxzTv.setText(item_entity.CRC_DESCR100_1);
		} else {
			showCheckBoxIcon(unusualActionPaymentSftzxzYesTv, false);
			showCheckBoxIcon(unusualActionPaymentSftzxzNoTv, true);
			unusualActionPaymentSftzxzTv.setVisibility(View.GONE);
		}

		if (TextUtils.equals("Y", item_entity.CRC_ATTACHADD1)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz1Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL1)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz2Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD1)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz3Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL2)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz4Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD2)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz5Tv, true);
		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL3)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz6Tv, true);
		}

		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD4)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz7Tv, true);
		}

		if (TextUtils.equals("Y", item_entity.CRC_F_N08_FLAG1)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz8Tv, true);
		}

		// CRC_F_MOTHERING_OT supplies the visit place and CRC_DESCR100_3 the work place shown in
		// the second block.
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_ADD3)) {
			showCheckBoxIcon(unusualActionPaymentSftzxz9Tv, true);
			unusualActionPaymentTqddLayout2.setVisibility(View.VISIBLE);
			unusual_action_tqdd_tqd_tv.setText(item_entity.CRC_F_MOTHERING_OT);
			unusual_action_tqdd_gzd_tv.setText(item_entity.CRC_DESCR100_3);

		}
		if (TextUtils.equals("Y", item_entity.CRC_ATTACH_DEL4)) {
			showCheckBoxIcon(unusual_action_payment_sftzxz_10_tv, true);
		}


	}


	/**
	 * Draws the checked or unchecked drawable to the left of the text and clears the top, right
	 * and bottom compound drawables.
	 */
	private void showCheckBoxIcon(TextView tv, boolean isChecked) {
		if (isChecked) {
			tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hr_cb_btn_pressed), null, null, null);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hr_cb_btn_normal), null, null, null);
		}
	}


	/**
	 * Makes the award section visible even when there is nothing to show. For each record, it
	 * writes a bold line with the date and title, then five lines each with a bold label. Records
	 * are separated by a single line break, so two records give twelve lines with no blank line
	 * between them. A null or empty list prints 无.
	 */
	private void showJlxx(List<UnusualActionApproveDetailModel.N08H_Item_Entity> CRC_MOB_F_N08_H) {
		unusualActionRyyjlLayout.setVisibility(View.VISIBLE);
		// The builder starts empty, and every append adds a span; setBold applies to the text just
		// appended.
		RxTextTool.Builder rxBuilder = RxTextTool.getBuilder("");
		if (CRC_MOB_F_N08_H != null && CRC_MOB_F_N08_H.size() != 0) {
			for (int i = 0; i < CRC_MOB_F_N08_H.size(); i++) {
				if (i != 0) {
					rxBuilder.append("\n");
				}
				rxBuilder.append(CRC_MOB_F_N08_H.get(i).CRC_BEGIN_DT).setBold();
				rxBuilder.append(" ");
				rxBuilder.append(CRC_MOB_F_N08_H.get(i).DESCR100).setBold();
				rxBuilder.append("\n");
				rxBuilder.append("颁发单位类型：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_H.get(i).DESCR100_2);
				rxBuilder.append("\n");
				rxBuilder.append("颁发单位：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_H.get(i).DESCR100_5);
				rxBuilder.append("\n");
				rxBuilder.append("是否表彰：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_H.get(i).DESCR100_4);
				rxBuilder.append("\n");
				rxBuilder.append("是否竞赛获奖：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_H.get(i).DESCR100_3);
				rxBuilder.append("\n");
				rxBuilder.append("备注：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_H.get(i).DESCR100_6);
			}
		} else {
			rxBuilder.append("无");
		}
		// Writes the built styled text into the award TextView, replacing what it showed before.
		rxBuilder.into(unusualActionRyyjlTv);
	}

	/**
	 * Same format for penalties: a bold date and title line, three labelled lines, and a remark
	 * from CRC_COMMENT_300. A null or empty list prints 无.
	 */
	private void showCfxx(List<UnusualActionApproveDetailModel.N08P_Item_Entity> CRC_MOB_F_N08_P) {
		unusualActionCfcsLayout.setVisibility(View.VISIBLE);
		RxTextTool.Builder rxBuilder = RxTextTool.getBuilder("");
		if (CRC_MOB_F_N08_P != null && CRC_MOB_F_N08_P.size() != 0) {
			for (int i = 0; i < CRC_MOB_F_N08_P.size(); i++) {
				if (i != 0) {
					rxBuilder.append("\n");
				}
				rxBuilder.append(CRC_MOB_F_N08_P.get(i).CRC_BEGIN_DT).setBold();
				rxBuilder.append(" ");
				rxBuilder.append(CRC_MOB_F_N08_P.get(i).DESCR100).setBold();
				rxBuilder.append("\n");
				rxBuilder.append("错误类型：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_P.get(i).DESCR100_2);
				rxBuilder.append("\n");
				rxBuilder.append("错误类型描述：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_P.get(i).DESCR100_3);
				rxBuilder.append("\n");
				rxBuilder.append("惩罚单位：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_P.get(i).DESCR100_4);
				rxBuilder.append("\n");
				rxBuilder.append("备注：").setBold();
				rxBuilder.append(CRC_MOB_F_N08_P.get(i).CRC_COMMENT_300);
			}
		} else {
			rxBuilder.append("无");
		}
		rxBuilder.into(unusualActionCfcsTv);
	}

	/**
	 * Urge and withdraw compare the state TextView's text, which showDetailView sets from
	 * CRC_EOAW_STATUS, with 待审批. Only an exact match sends a request; any other text shows a
	 * refusal toast.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.action_urge:
				if ("待审批".equals(unusualActionStateTv.getText().toString())) {
					showProgressDialog("加载数据...");
					actionUrge(MSG_GET_URGE);
				} else {
					Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.action_to_withdraw:
				if ("待审批".equals(unusualActionStateTv.getText().toString())) {
					showProgressDialog("加载数据...");
					actionToWithDraw(MSG_GET_TO_WITHDRAW);
				} else {
					Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.action_revocation:
				// No request is made for revocation on this screen; the button only shows a toast.
				Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
		}
	}

	private void actionUrge(final int msg) {
		// Sends action code "11" through approveOrder and parses the result into
		// mProcessDetailActionModel. Return codes are handled as in getDetail, but nothing is
		// logged.
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel result) {
				if ("MS000A000".equals(result.returnCode)) {
					mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);
					mHandler.sendEmptyMessage(msg);
				} else if ("ME0001M29".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
					
				}else if ("ME0001M41".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else if ("ME0001M30".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else {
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
	 * Withdraw uses the same approveOrder call with action code "08"; its result goes through the
	 * same field and the same error routing.
	 */
	private void actionToWithDraw(final int msg) {

		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel result) {
				if ("MS000A000".equals(result.returnCode)) {
					mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);
					mHandler.sendEmptyMessage(msg);
				} else if ("ME0001M29".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}else if ("ME0001M41".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else if ("ME0001M30".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else {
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

	private void actionRevocation2(final int msg, String signature) {
		// Sends the second revocation request through cancleLeaveSave1 with the flow ID returned
		// by the first step. On MS000A000 it parses into mProcessDetailActionModel and posts msg;
		// other codes are routed as in the other requests.
		HrRequestApi.cancleLeaveSave1(MyUnusualActionApproveActivity.this, signature, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel result) {
				if ("MS000A000".equals(result.returnCode)) {
					mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);
					mHandler.sendEmptyMessage(msg);
				} else if ("ME0001M29".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M41".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else if ("ME0001M30".equals(result.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = result.returnData;
					mHandler.sendMessage(msg);
				}
				else {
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
	 * 刷新状态戳
	 */
	private void refreshStatus() {
		// Chooses the stamp from row 0's status. 已拒绝 shows the reject image, 已完成 the completed
		// image, and any other status hides the stamp. The comparison is exact, so a status with
		// extra characters also hides it.
		if ("已拒绝".equals(unusualActionApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
			// The stamp is drawn as the view's background, not its source image, and the view is
			// then made visible.
			mPostImage.setBackgroundResource(R.drawable.reject);
			mPostImage.setVisibility(View.VISIBLE);
		} else if ("已完成".equals(unusualActionApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
			mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
			mPostImage.setVisibility(View.VISIBLE);
		} else {
			mPostImage.setVisibility(View.GONE);
		}
	}


}
