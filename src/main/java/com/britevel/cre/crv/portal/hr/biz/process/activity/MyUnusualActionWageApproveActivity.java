/*
 * Shows one personnel-change-and-pay-setting application that the current user submitted, and lets
 * the user urge or withdraw it while it is still pending. initView reads the list entity from the
 * launching intent, binds the views and requests the detail. Each network callback decodes the
 * payload with DTTBase64, parses it with Gson into a field, and posts a `what` code to mHandler.
 * The handler then fills the views or shows a toast, and always dismisses the progress dialog
 * afterwards. Which sections appear depends on per-section flags in the response. A successful
 * urge or withdraw broadcasts a refresh intent and closes the screen.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.britevel.cre.crv.portal.common.util.RxTextTool;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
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
 * The activity is its own click listener for the urge, withdraw and revocation buttons, which
 * initView registers. All network results come back to the UI through the shared mHandler rather
 * than being applied inside the callbacks.
 */
public class MyUnusualActionWageApproveActivity extends HRBaseActivity implements View.OnClickListener {

	/**
	 * These are Message.what codes. Each request method is given one and posts it back after
	 * storing a parsed response in a field, so the handler knows which field to read and which
	 * toasts to show.
	 */
	private static final int MSG_GET_DETAIL = 1;
	private static final int MSG_GET_URGE = 2;
	private static final int MSG_GET_TO_WITHDRAW = 3;
	/**
	 * These two codes form a two-step chain. A successful first step makes the handler call
	 * actionRevocation2 with MSG_GET_REVOCATION2, and only the second step's success finishes the
	 * activity.
	 */
	private static final int MSG_GET_REVOCATION1 = 4;
	private static final int MSG_GET_REVOCATION2 = 5;

	/**
	 * The negative codes stay apart from the positive action codes and from the literal codes 41,
	 * 23 and 30, so one switch in mHandler can tell all of them apart.
	 */
	private static final int MSG_NO_DATA = -2;
	private static final int MSG_ERROR = -1;

	/**
	 * Every view field stays null until assignViews runs in initView, so no display method may be
	 * called before then.
	 */
	private CircleTextImageView unusualActionWageUserImg;
	private TextView unusualActionWageNameTv;
	private TextView unusualActionWageStateTv;
	private TextView unusualActionWageCodeTv;
	private TextView unusualActionWageCreateTimeTv;
	private TextView unusualActionWageBuTv;
	private RelativeLayout unusualActionWagePersonInfoTitleLayout;
	private LinearLayout unusualActionWagePersonInfoLayout;
	private TextView unusualActionWagePersonInfoIdTv;
	private TextView unusualActionWagePersonInfoNameTv;
	private TextView unusualActionWagePersonInfoRzrqTv;
	private TextView unusualActionWagePersonInfoXlTv;
	private TextView unusualActionWagePersonInfoZjsjTv;
	private TextView unusualActionWagePersonInfoJxpgjgTv;
	private RelativeLayout unusualActionWageYdxxTitleLayout;
	private LinearLayout unusualActionWageYdxxLayout;
	private TextView unusualActionWageYdxxYdlxTv;
	private TextView unusualActionWageYdxxYdyyTv;
	private TextView unusualActionWageYdxxYdfwTv;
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
	 * Yes and No act as a pair of checkboxes: showXcflxx always sets one to the checked icon and
	 * the other to the unchecked icon.
	 */
	private TextView unusualActionWagePaymentSftzxzYesTv;
	private TextView unusualActionWagePaymentSftzxzNoTv;
	private TextView unusualActionWagePaymentSftzxzTv;
	/**
	 * The seven numbered fields are only ever switched to the checked icon, never back, so any
	 * field whose flag is not "Y" keeps the icon the layout gave it.
	 */
	private TextView unusualActionWagePaymentSftzxz1Tv;
	private TextView unusualActionWagePaymentSftzxz2Tv;
	private TextView unusualActionWagePaymentSftzxz3Tv;
	private TextView unusualActionWagePaymentSftzxz4Tv;
	private TextView unusualActionWagePaymentSftzxz5Tv;
	private TextView unusualActionWagePaymentSftzxz6Tv;
	private TextView unusualActionWagePaymentSftzxz7Tv;
	/**
	 * This layout is made visible only when CRC_ATTACH_ADD3 is "Y", and CRC_COMP_DESCR is then
	 * written into the field that follows.
	 */
	private LinearLayout unusualActionWagePaymentTqddLayout;
	private TextView unusualActionWagePaymentSftzxz11Tv;
	private RelativeLayout unusualActionWageJcTitleLayout;
	/**
	 * The visibility of these two layouts also decides whether the shared title row
	 * unusualActionWageJcTitleLayout is shown, at the end of showDetailView.
	 */
	private LinearLayout unusualActionWageRyyjlLayout;
	private TextView unusualActionWageRyyjlTv;
	private LinearLayout unusualActionWageCfcsLayout;
	private TextView unusualActionWageCfcsTv;

	private UnusualActionWageApproveDetailAdapter unusualActionWageApproveDetailAdapter;
	/**
	 * The adapter is built around this same list instance, so showDetailView fills it in place and
	 * then calls notifyDataSetChanged instead of building a new adapter.
	 */
	private ArrayList<UnusualActionWageApproveDetailModel.Dtld_Entity> mList = new ArrayList<UnusualActionWageApproveDetailModel.Dtld_Entity>();
	/**
	 * getDetail sets this before posting MSG_GET_DETAIL, so the handler sees the parsed model when
	 * it checks for null and an empty CRC_MOB_V_A_VW.
	 */
	private UnusualActionWageApproveDetailModel unusualActionWageApproveDetailModel;
	/**
	 * Urge, withdraw and both revocation steps all overwrite this one field. The handler reads
	 * whatever response came last, so each case only inspects CRC_MOB_WF_RTN.get(0).
	 */
	private ProcessDetailActionModel mProcessDetailActionModel;  //催办 待撤 撤销
	/**
	 * Set to this in initView; the handler's toasts and broadcasts go through it.
	 */
	private Activity mActivity;
	/**
	 * Read from the "entity" intent extra in initView. Its CRC_EOAW_ID and CRC_FLOWID identify the
	 * application in every request this screen makes.
	 */
	private ExaminationAndApprovalModel.Entity mEAPMEntity;

	/**
	 * A Handler built with no Looper argument is bound to the Looper of the thread that constructs
	 * it, which here is the activity's own thread. That is why messages posted from the request
	 * callbacks are handled where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Cases 41, 23 and 30 receive the raw, undecoded returnData string in msg.obj.
			// HttpUtils.parse turns it into an ErrorModel, and the toast shows the first entry's
			// ERRORMSG; a null parse result shows nothing.
			case 41:
				ErrorModel errorModel = null;
				errorModel = HttpUtils.parse((String) msg.obj);
				if (errorModel != null) {
					Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
				}
				break;
			case 23:
				ErrorModel errorModel_b = null;
				errorModel_b = HttpUtils.parse((String) msg.obj);
				if (errorModel_b != null) {
					Toast.makeText(getApplicationContext(), errorModel_b.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
				}
				break;
			case 30:
				ErrorModel errorModel_c = null;
				errorModel_c = HttpUtils.parse((String) msg.obj);
				if (errorModel_c != null) {
					Toast.makeText(getApplicationContext(), errorModel_c.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_NO_DATA:
				Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
				break;
			case MSG_ERROR:
				Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
				break;
			// The model is treated as empty when it is null, when CRC_MOB_V_A_VW is null, or when
			// that list has no entries. In those cases no view is touched, because both methods
			// below read element 0.
			case MSG_GET_DETAIL:
				if (unusualActionWageApproveDetailModel == null
						|| unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW == null
						|| unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW.size() == 0) {
					Toast.makeText(MyUnusualActionWageApproveActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
					break;
				}
				// showDetailView runs first because it sets the state label that onClick later
				// reads. refreshStatus then picks the stamp image from the same element's status.
				showDetailView();
				refreshStatus();

				break;
			// The urge, withdraw and second revocation cases share one rule. "Y" in COMPLETE means
			// success: toast, broadcast, finish. "N" shows a failure toast, and any other value
			// shows no toast at all.
			case MSG_GET_URGE:
				if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
					// This broadcast action string is how another screen learns that its list of
					// launched applications must reload. It is sent before finish so it goes out
					// while the activity still exists.
					mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
					MyUnusualActionWageApproveActivity.this.finish();
				} else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_GET_TO_WITHDRAW:
				if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					Toast.makeText(mActivity, "撤回提交成功", Toast.LENGTH_SHORT).show();
					mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
					MyUnusualActionWageApproveActivity.this.finish();
				} else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					Toast.makeText(mActivity, "撤回提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			// A "Y" from the first revocation step does not finish the screen. It starts the
			// second request with the CRC_EOAW_ID returned in this response, and the dialog is
			// still dismissed at the end of this call.
			case MSG_GET_REVOCATION1:
				if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					actionRevocation2(MSG_GET_REVOCATION2, mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
				} else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_GET_REVOCATION2:
				if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
					break;
				}
				if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					Toast.makeText(mActivity, "撤销提交成功", Toast.LENGTH_SHORT).show();
					mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
					MyUnusualActionWageApproveActivity.this.finish();
				} else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
					Toast.makeText(mActivity, "撤销提交失败", Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
			// This runs after every case, including the empty-data and error cases, so each
			// showProgressDialog call is matched by one message from the request it guarded.
			MyUnusualActionWageApproveActivity.this.disssProgressDialog();
		}
	};
	/**
	 * These four views are also bound in assignViews. mListView shows the approval steps and msv
	 * is the scroll container that gets reset to the top.
	 */
	private ListView mListView;
	private ScrollView msv;
	private LinearLayout mBettomLayout;
	private ImageView mPostImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {

		// The content view must be set before any findViewById call below, or those lookups return
		// null.
		setContentView(R.layout.my_unusual_action_wage_approve_detail_activity);
		mActivity = this;
		// The three action buttons are wired here, before the detail arrives. A tap before loading
		// finishes is still handled, and onClick guards it with the state label check.
		findViewById(R.id.action_urge).setOnClickListener(this);
		findViewById(R.id.action_to_withdraw).setOnClickListener(this);
		findViewById(R.id.action_revocation).setOnClickListener(this);
		initTitleBar();
		setCloseViable();

		setMidTxt("异动定薪申请单");

		// Precondition: the intent must carry a serializable ExaminationAndApprovalModel.Entity
		// under "entity". getDetail and both action methods read its fields without a null check.
		mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");

		// assignViews must come before the adapter lines because it is what assigns mListView and
		// msv.
		assignViews();
		unusualActionWageApproveDetailAdapter = new UnusualActionWageApproveDetailAdapter(this, mList);
		mListView.setAdapter(unusualActionWageApproveDetailAdapter);
		// This resets the scroll position when the screen opens; showDetailView does the same
		// again once the content has grown.
		msv.smoothScrollTo(0, 0);

		// The dialog stays up until mHandler handles the message that getDetail posts for this
		// request.
		showProgressDialog("加载数据...");
		getDetail(MSG_GET_DETAIL);
	}

	/**
	 * The message sent is whatever the caller passes, which is the MSG_GET_DETAIL constant in
	 * initView.
	 */
	private void getDetail(final int what) {
		// The request passes the fixed string "ismine" together with the application id and flow
		// id from the intent entity. Only onSuccess and onFail post messages.
		HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, "ismine", mEAPMEntity.CRC_FLOWID, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel suc) {
				// Each returnCode maps to one handler message. The success code parses the decoded
				// body, the four error codes forward the raw returnData, and any other code is
				// reported as a network error.
				if ("MS000A000".equals(suc.returnCode)) {
					String returnData = DTTBase64.decode(suc.returnData);
					// The decoded text is logged in four pieces split at multiples of length/4.
					// For length 10, length/4 is 2, so the pieces are [0,2), [2,4), [4,6) and
					// [6,10); the last piece takes the remainder.
					LogUtils.i("异动定薪审批详情访问结果真实数据：" + returnData.substring(0, returnData.length()/4));
					LogUtils.i("异动定薪审批详情访问结果真实数据：" + returnData.substring(returnData.length()/4, returnData.length()/4*2));
					LogUtils.i("异动定薪审批详情访问结果真实数据：" + returnData.substring(returnData.length()/4*2, returnData.length()/4*3));
					LogUtils.i("异动定薪审批详情访问结果真实数据：" + returnData.substring(returnData.length()/4*3));
					// The model must be stored in the field before the message is sent, because
					// the handler reads the field, not the message.
					unusualActionWageApproveDetailModel = new Gson().fromJson(DTTBase64.decode(suc.returnData), UnusualActionWageApproveDetailModel.class);
					mHandler.sendEmptyMessage(what);
				} else if ("ME0001M29".equals(suc.returnCode)) {
					// Message.obtain reuses a pooled Message. The error string travels in obj so
					// the handler can parse it for cases 41, 23 and 30, while MSG_NO_DATA ignores
					// it.
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M41".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M30".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else
					mHandler.sendEmptyMessage(MSG_ERROR);
			}

			// A cancelled request posts nothing, so mHandler is not run for it.
			@Override
			public void onCancel() {
			}

			@Override
			public void onFail(String failReason) {
				mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void finish() {
			}
		});
	}

	/**
	 * Binds every field to its view in the detail layout. The casts must match the widget types
	 * declared in that layout, or a ClassCastException is thrown here.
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
		// The approval-step list, the scroll view, the bottom layout and the stamp image are bound
		// last. The adapter setup in initView depends on mListView being set here.
		mListView = (ListView) findViewById(R.id.listview);
		msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
		mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
		mPostImage = (ImageView) findViewById(R.id.post_layout);

	}

	/**
	 * Fills the header from the first summary entry, then walks the row-display entries to reveal
	 * each section whose flag asks for it, and finally appends the approval steps to the list.
	 */
	private void showDetailView() {
		// Only the first element is used; MSG_GET_DETAIL has already checked that the list is
		// non-empty.
		UnusualActionWageApproveDetailModel.Dtl_Entity bean = unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW.get(0);
		unusualActionWageUserImg.setText(bean.CRC_EOAW_CREATER);
		unusualActionWageNameTv.setText(bean.CRC_EOAW_CREATER);
		unusualActionWageStateTv.setText(bean.CRC_EOAW_STATUS);
		unusualActionWageCodeTv.setText(bean.CRC_EOAW_ID);
		unusualActionWageCreateTimeTv.setText(bean.CRC_MOB_CT_DT);
		unusualActionWageBuTv.setText(bean.BUSINESS_DESCR);

		// Each CRC_MOB_ROW_DIS entry names one section in CRC_MOB_ROW_NM. A FLAG of "Y" shows that
		// section's data, and names not listed here are ignored. For example, {CRC_MOB_RM66_02, Y}
		// calls showYdxx with the first RM66_02 item.
		for (UnusualActionWageApproveDetailModel.Dis_Item_Entity disItemEntity : bean.CRC_MOB_ROW_DIS) {
			if (TextUtils.equals("CRC_MOB_RM66_01", disItemEntity.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", disItemEntity.FLAG)) {
					// Sections 01 to 03 display only the first item of their lists, while 04 and
					// 05 pass the whole list on to be rendered line by line.
					showInfoData(bean.CRC_MOB_RM66_01.get(0));
				}
			} else if (TextUtils.equals("CRC_MOB_RM66_02", disItemEntity.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", disItemEntity.FLAG)) {
					showYdxx(bean.CRC_MOB_RM66_02.get(0));
				}
			} else if (TextUtils.equals("CRC_MOB_RM66_03", disItemEntity.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", disItemEntity.FLAG)) {
					showXcflxx(bean.CRC_MOB_RM66_03.get(0));
				}
			} else if (TextUtils.equals("CRC_MOB_RM66_04", disItemEntity.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", disItemEntity.FLAG)) {
					showJlxx(bean.CRC_MOB_RM66_04);
				} else if (TextUtils.equals("U", disItemEntity.FLAG)) {
					unusualActionWageRyyjlLayout.setVisibility(View.VISIBLE);
					unusualActionWageRyyjlTv.setText("无");
				}
			} else if (TextUtils.equals("CRC_MOB_RM66_05", disItemEntity.CRC_MOB_ROW_NM)) {
				if (TextUtils.equals("Y", disItemEntity.FLAG)) {
					showCfxx(bean.CRC_MOB_RM66_05);
				} else if (TextUtils.equals("U", disItemEntity.FLAG)) {
					unusualActionWageCfcsLayout.setVisibility(View.VISIBLE);
					unusualActionWageCfcsTv.setText("无");
				}
			}
		}
		// The shared heading is hidden only when neither the awards nor the penalties layout is
		// still GONE after the loop. If either section was revealed above, the heading shows.
		if (unusualActionWageRyyjlLayout.getVisibility() == View.GONE &&
				unusualActionWageCfcsLayout.getVisibility() == View.GONE) {
			unusualActionWageJcTitleLayout.setVisibility(View.GONE);
		} else {
			unusualActionWageJcTitleLayout.setVisibility(View.VISIBLE);
		}

		// The steps are appended to the list the adapter already holds, so notifyDataSetChanged is
		// enough to redraw the ListView.
		mList.addAll(bean.CRC_MOB_WF_DTLD);
		unusualActionWageApproveDetailAdapter.notifyDataSetChanged();
		msv.smoothScrollTo(0, 0);
	}

	/**
	 * Reveals the personal-information heading and body, then copies six fields from the first
	 * RM66_01 item into their text views.
	 */
	private void showInfoData(UnusualActionWageApproveDetailModel.RM66_01_Item_Entity rm66_01_item_entity) {
		unusualActionWagePersonInfoTitleLayout.setVisibility(View.VISIBLE);
		unusualActionWagePersonInfoLayout.setVisibility(View.VISIBLE);
		unusualActionWagePersonInfoNameTv.setText(rm66_01_item_entity.NAME_DISPLAY);
		unusualActionWagePersonInfoIdTv.setText(rm66_01_item_entity.EMPLID);
		unusualActionWagePersonInfoRzrqTv.setText(rm66_01_item_entity.CRC_HIRE_DATE);
		unusualActionWagePersonInfoXlTv.setText(rm66_01_item_entity.CRC_EDU_DESC);
		unusualActionWagePersonInfoZjsjTv.setText(rm66_01_item_entity.CRC_CUR_LVL_YY);
		unusualActionWagePersonInfoJxpgjgTv.setText(rm66_01_item_entity.CRC_EP_EVAL_RSLT);
	}

	/**
	 * One RM66_02 item fills two sections: the change-type details and the before/after
	 * comparison. The paired fields are set side by side, each before-value next to its
	 * after-value.
	 */
	private void showYdxx(UnusualActionWageApproveDetailModel.RM66_02_Item_Entity rm66_02_item_entity) {
		unusualActionWageYdxxTitleLayout.setVisibility(View.VISIBLE);
		unusualActionWageYdxxLayout.setVisibility(View.VISIBLE);
		unusualActionWageInfoCompareTitleLayout.setVisibility(View.VISIBLE);
		unusualActionWageInfoCompareLayout.setVisibility(View.VISIBLE);
		unusualActionWageYdxxYdlxTv.setText(rm66_02_item_entity.DESCR1);
		// trim strips surrounding whitespace from the reason text; a missing DESCR2 shows empty.
		unusualActionWageYdxxYdyyTv.setText(rm66_02_item_entity.DESCR2 == null ? null : rm66_02_item_entity.DESCR2.trim());
		unusualActionWageYdxxYdfwTv.setText(rm66_02_item_entity.DESCR30);
		unusualActionWageInfoYdqbmTv.setText(rm66_02_item_entity.CRC_DEPT_DESCR);
		unusualActionWageInfoYdhbmTv.setText(rm66_02_item_entity.DEPT_DESCR);
		unusualActionWageInfoYdqzwTv.setText(rm66_02_item_entity.CRC_JOBCODE_DESCR);
		unusualActionWageInfoYdhzwTv.setText(rm66_02_item_entity.JOBCODE_DESCR);
		unusualActionWageInfoYdqzjTv.setText(rm66_02_item_entity.CRC_RM_SUPV_LVL_ID);
		unusualActionWageInfoYdhzjTv.setText(rm66_02_item_entity.SUPV_LVL_ID);
		unusualActionWageInfoYdqzjsjTv.setText(rm66_02_item_entity.SUPERVISOR_NAME);
		unusualActionWageInfoYdhzjsjTv.setText(rm66_02_item_entity.NAME_DISPLAY);
		unusualActionWageInfoYdqzjsjgybhTv.setText(rm66_02_item_entity.CRC_RM_EMPL_RCD_NU);
		unusualActionWageInfoYdhzjsjgybhTv.setText(rm66_02_item_entity.EMPL_RCD_NUM);
		unusualActionWageInfoYdqzjsjbmTv.setText(rm66_02_item_entity.DESCR100);
		unusualActionWageInfoYdhzjsjbmTv.setText(rm66_02_item_entity.DESCR100_3);
		unusualActionWageInfoYdqzjsjzwTv.setText(rm66_02_item_entity.DESCR100_2);
		unusualActionWageInfoYdhzjsjzwTv.setText(rm66_02_item_entity.DESCR100_4);
		unusualActionWageInfoYdqgzddTv.setText(rm66_02_item_entity.LOCATION_DESCR);
		unusualActionWageInfoYdhgzddTv.setText(rm66_02_item_entity.LOCATION_DESCR2);
		unusualActionWageInfoYdqhxgltdTv.setText(rm66_02_item_entity.FLAG1);
		unusualActionWageInfoYdhhxgltdTv.setText(rm66_02_item_entity.FLAG5);
		unusualActionWageInfoYdqyjzrsgTv.setText(rm66_02_item_entity.FLAG3);
	}

	/**
	 * Shows the pay and benefits section. The Yes/No pair always reflects FLAG, but the seven
	 * numbered checkboxes can only be switched on.
	 */
	private void showXcflxx(UnusualActionWageApproveDetailModel.RM66_03_Item_Entity rm66_03_item_entity) {
		//薪酬及福利变动
		unusualActionWagePaymentCompareTitleLayout.setVisibility(View.VISIBLE);
		unusualActionWagePaymentCompareLayout.setVisibility(View.VISIBLE);
		unusualActionWagePaymentYdqsbjndTv.setText(rm66_03_item_entity.CRC_SIL_CD_DESCR);
		unusualActionWagePaymentYdhsbjndTv.setText(rm66_03_item_entity.CRC_SIL_CD_B_DESCR);
		unusualActionWagePaymentYdqgjjjndTv.setText(rm66_03_item_entity.CRC_SIL_CD_A_DESCR);
		unusualActionWagePaymentYdhgjjjndTv.setText(rm66_03_item_entity.CRC_SIL_CD_C_DESCR);

		unusualActionWagePaymentYdqldhtqyztTv.setText(rm66_03_item_entity.CRC_SCHOL_POSI_DES);
		unusualActionWagePaymentYdhldhtqyztTv.setText(rm66_03_item_entity.CRC_SELCOM_DESCR);
		unusualActionWagePaymentYdfllxTv.setText(rm66_03_item_entity.CRC_REM_WEL_TYPE);


		// Only the exact string "Y" counts as yes. Null or any other value selects No and hides
		// the description field, so CRC_DESCR100_1 is shown only for yes.
		if (TextUtils.equals("Y", rm66_03_item_entity.FLAG)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxzYesTv, true);
			showCheckBoxIcon(unusualActionWagePaymentSftzxzNoTv, false);
			unusualActionWagePaymentSftzxzTv.setVisibility(View.VISIBLE);
			unusualActionWagePaymentSftzxzTv.setText(rm66_03_item_entity.CRC_DESCR100_1);
		} else {
			showCheckBoxIcon(unusualActionWagePaymentSftzxzYesTv, false);
			showCheckBoxIcon(unusualActionWagePaymentSftzxzNoTv, true);
			unusualActionWagePaymentSftzxzTv.setVisibility(View.GONE);
		}

		// Each of these flags checks at most one numbered field, in this fixed order from Sftzxz1
		// to Sftzxz7.
		if (TextUtils.equals("Y", rm66_03_item_entity.CRC_ATTACHADD1)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxz1Tv, true);
		}
		if (TextUtils.equals("Y", rm66_03_item_entity.CRC_ATTACH_DEL1)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxz2Tv, true);
		}
		if (TextUtils.equals("Y", rm66_03_item_entity.CRC_ATTACH_ADD1)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxz3Tv, true);
		}
		if (TextUtils.equals("Y", rm66_03_item_entity.CRC_ATTACH_DEL2)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxz4Tv, true);
		}
		if (TextUtils.equals("Y", rm66_03_item_entity.CRC_ATTACH_ADD2)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxz5Tv, true);
		}
		if (TextUtils.equals("Y", rm66_03_item_entity.CRC_ATTACH_DEL3)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxz6Tv, true);
		}
		// This is the only flag that also reveals extra content: the layout under it and
		// CRC_COMP_DESCR.
		if (TextUtils.equals("Y", rm66_03_item_entity.CRC_ATTACH_ADD3)) {
			showCheckBoxIcon(unusualActionWagePaymentSftzxz7Tv, true);
			unusualActionWagePaymentTqddLayout.setVisibility(View.VISIBLE);
			unusualActionWagePaymentSftzxz11Tv.setText(rm66_03_item_entity.CRC_COMP_DESCR);
		}
	}

	/**
	 * Sets the left compound drawable to the pressed or normal checkbox image, at its intrinsic
	 * size, to mark a TextView as checked or unchecked.
	 */
	private void showCheckBoxIcon(TextView textView, boolean flag) {
		try {
			if (flag) {
				// From Lollipop on, the two-argument getDrawable is used with a null theme; older
				// versions fall back to the one-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.hr_cb_btn_pressed, null), null, null, null);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.hr_cb_btn_pressed), null, null, null);
				}
			} else {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.hr_cb_btn_normal, null), null, null, null);
				} else {
					textView.setCompoundDrawablesWithIntrinsicBounds(getResources()
							.getDrawable(R.drawable.hr_cb_btn_normal), null, null, null);
				}
			}
		} catch (Exception e) {
			// A failure is only logged, so the TextView keeps whatever drawable it had before.
			e.printStackTrace();
		}
	}

	/**
	 * Builds one styled text block from the award records and puts it in the awards text view. An
	 * empty or null list becomes "无".
	 */
	private void showJlxx(List<UnusualActionWageApproveDetailModel.RM66_04_Item_Entity> jlItemEntityEntities) {
		unusualActionWageRyyjlLayout.setVisibility(View.VISIBLE);
		// The builder starts from an empty string, and each append adds a segment. setBold is
		// called right after the date, title and label appends.
		RxTextTool.Builder aRxTextTool = RxTextTool.getBuilder("");
		if (jlItemEntityEntities == null || jlItemEntityEntities.size() == 0) {
			aRxTextTool.append("无");
		} else {
			for (int i = 0; i < jlItemEntityEntities.size(); i++) {
				// No newline is added before the first record, and none after the last record's
				// remark. Each record after the first starts with one newline, so two records give
				// twelve lines with no blank line between them.
				if (i != 0) {
					aRxTextTool.append("\n");
				}
				aRxTextTool.append(jlItemEntityEntities.get(i).CRC_BEGIN_DT).setBold();
				aRxTextTool.append(" ");
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100).setBold();
				aRxTextTool.append("\n");
				aRxTextTool.append("颁发单位类型：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_2);
				aRxTextTool.append("\n");
				aRxTextTool.append("颁发单位：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_5);
				aRxTextTool.append("\n");
				aRxTextTool.append("是否表彰：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_4);
				aRxTextTool.append("\n");
				aRxTextTool.append("是否竞赛获奖：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_3);
				aRxTextTool.append("\n");
				aRxTextTool.append("备注：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_6);
			}
		}
		// The built text replaces the view's content, so a second call shows only the new records.
		aRxTextTool.into(unusualActionWageRyyjlTv);
	}

	/**
	 * Renders the penalty records the same way as showJlxx, with one block per record and "无" for
	 * a null or empty list, into the penalties text view.
	 */
	private void showCfxx(List<UnusualActionWageApproveDetailModel.RM66_05_Item_Entity> jlItemEntityEntities) {
		unusualActionWageCfcsLayout.setVisibility(View.VISIBLE);
		RxTextTool.Builder aRxTextTool = RxTextTool.getBuilder("");
		if (jlItemEntityEntities == null || jlItemEntityEntities.size() == 0) {
			aRxTextTool.append("无");
		} else {
			for (int i = 0; i < jlItemEntityEntities.size(); i++) {
				if (i != 0) {
					aRxTextTool.append("\n");
				}
				aRxTextTool.append(jlItemEntityEntities.get(i).CRC_BEGIN_DT).setBold();
				aRxTextTool.append(" ");
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100).setBold();
				aRxTextTool.append("\n");
				aRxTextTool.append("错误类型：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_2);
				aRxTextTool.append("\n");
				aRxTextTool.append("错误类型描述：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_3);
				aRxTextTool.append("\n");
				aRxTextTool.append("惩罚单位：").setBold();
				aRxTextTool.append(jlItemEntityEntities.get(i).DESCR100_4);
				aRxTextTool.append("\n");
				aRxTextTool.append("备注：").setBold();
				// The remark here comes from CRC_COMMENT_300, not from a DESCR100 field as in the
				// awards block.
				aRxTextTool.append(jlItemEntityEntities.get(i).CRC_COMMENT_300);
			}
		}
		aRxTextTool.into(unusualActionWageCfcsTv);
	}

	/**
	 * Handles the three action buttons. Urge and withdraw send a request only when the status
	 * label shows the pending-approval text.
	 */
	@Override
	public void onClick(android.view.View v) {
		switch (v.getId()) {
		case R.id.action_urge:
			// The check reads the label that showDetailView filled from CRC_EOAW_STATUS. Before
			// the detail loads, or after it fails, the label does not hold that text and the tap
			// only shows the "already handled" toast.
			if ("待审批".equals(unusualActionWageStateTv.getText().toString())) {
				showProgressDialog("加载数据...");
				actionUrge(MSG_GET_URGE);
			} else {
				Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.action_to_withdraw:
			if ("待审批".equals(unusualActionWageStateTv.getText().toString())) {
				showProgressDialog("加载数据...");
				actionToWithDraw(MSG_GET_TO_WITHDRAW);
			} else {
				Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
			}
			break;
		// This button never sends a request; it always shows a toast saying this flow is not a
		// leave flow and cannot be revoked.
		case R.id.action_revocation:
			Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

	/**
	 * 催办
	 */
	private void actionUrge(final int msg) {
		// Sends approveOrder with the fixed code "11" and no extra argument for this application.
		// The parsed reply goes to mProcessDetailActionModel and the caller's code is posted.
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel suc) {
				// In this first branch, msg is the int parameter. In the branches below, a local
				// Message named msg shadows it only within its own block.
				if ("MS000A000".equals(suc.returnCode)) {
					mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(suc.returnData), ProcessDetailActionModel.class);
					mHandler.sendEmptyMessage(msg);
				} else if ("ME0001M29".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M41".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M30".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else
					mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void onFail(String failReason) {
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
	 * 待撤
	 */
	private void actionToWithDraw(final int msg) {
		// The same approveOrder request as actionUrge, except for the fixed code "08". The
		// response handling is identical and posts MSG_GET_TO_WITHDRAW through the msg parameter.
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel suc) {
				if ("MS000A000".equals(suc.returnCode)) {
					mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(suc.returnData), ProcessDetailActionModel.class);
					mHandler.sendEmptyMessage(msg);
				} else if ("ME0001M29".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M41".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M30".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else
					mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void onFail(String failReason) {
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
	 * 撤销第二步
	 */
	private void actionRevocation2(final int msg, String CRC_EOAW_ID) {
		// The second revocation step uses the id returned by the first step rather than the intent
		// entity's id, and reports through the same return-code branches as the other requests.
		HrRequestApi.cancleLeaveSave1(this, CRC_EOAW_ID, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel suc) {
				if ("MS000A000".equals(suc.returnCode)) {
					mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(suc.returnData), ProcessDetailActionModel.class);
					mHandler.sendEmptyMessage(msg);
				} else if ("ME0001M29".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = MSG_NO_DATA;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M41".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 41;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M23".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 23;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else if ("ME0001M30".equals(suc.returnCode)) {
					Message msg = Message.obtain();
					msg.what = 30;
					msg.obj = suc.returnData;
					mHandler.sendMessage(msg);
				} else
					mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void onFail(String failReason) {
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
	 * Picks the stamp image from the first entry's status. One status shows the reject drawable,
	 * another shows the completed drawable, and every other status hides the image.
	 */
	private void refreshStatus() {
		// drawable holds the chosen resource id; the -1 start value is never passed to
		// setBackgroundResource, because only the two matching branches use it.
		int drawable = -1;
		if ("已拒绝".equals(unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
			drawable = R.drawable.reject;
			mPostImage.setBackgroundResource(drawable);
			mPostImage.setVisibility(View.VISIBLE);

		} else if ("已完成".equals(unusualActionWageApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
			drawable = R.drawable.vanguard_poast;
			mPostImage.setBackgroundResource(drawable);
			mPostImage.setVisibility(View.VISIBLE);

		} else {
			// Any status other than the two matched above, including null, hides the stamp.
			mPostImage.setVisibility(View.GONE);
		}
	}

}
