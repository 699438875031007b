/*
 * Shows one overtime approval process and lets the viewer agree to it, reject it, return it or
 * hand it to an agent. initView reads the process entity and a button flag from the launching
 * Intent, then getOvertimeDetail fetches the record. Each request callback turns the server's
 * return code into a Message for mHandler, which fills the header views and the adapter-backed
 * list or shows a toast, and dismisses the progress dialog in every case. The agree, reject and
 * return buttons post through HrRequestApi.approveOrder with different action codes, and a
 * COMPLETE value of Y broadcasts a refresh intent and closes the screen. mEAPMEntity is read in
 * initView, and every request and click handler uses it after that.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.overtime.adapter.OvertimeDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OvertimelDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.activity.AgentSelectActivity;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 加班流程详情
 */
public class OvertimeDetailActivity extends HRBaseActivity implements View.OnClickListener {
	private static final String TAG = OvertimeDetailActivity.class.getSimpleName();
	private TextView mName;
	private TextView mStatus;
	private TextView mDept;
	private TextView mPosition;
	private TextView mDate;
	private TextView mType;
	private TextView mProcessNumber;
	private TextView mTotalOvertime;
	private ListView mListView;
	/**
	 * Backing list shared with mOvertimeDetailAdapter. The handler appends to it and then notifies
	 * the adapter, so it must stay the same instance the adapter was built with.
	 */
	private List<OvertimelDetailModel.Dtld_Entity> mList = new ArrayList<OvertimelDetailModel.Dtld_Entity>();
	private OvertimeDetailAdapter mOvertimeDetailAdapter;
	/**
	 * Parsed detail response. getOvertimeDetail's callback writes it before it sends
	 * MSG_GET_DETAIL, and the handler reads it.
	 */
	private OvertimelDetailModel mOvertimelDetailModel;
	private LinearLayout mBettomLayout;
	private TextView mAgree;
	private TextView mRejection;
	private TextView mComplaint;
	private TextView mReturn;
	private View LineView;

	private ImageView mPostImage;
	private CircleTextImageView mAvatar;
	/**
	 * Process entity taken from the Intent extra "entity". Its CRC_EOAW_ID keys every approve
	 * call, and its CRC_EOAW_STATUS decides whether the action buttons may proceed.
	 */
	private ExaminationAndApprovalModel.Entity mEAPMEntity;
	/**
	 * From the extra "action_button_display", default false. False hides the bottom action bar.
	 */
	private boolean action_button_display;

	private Activity mActivity;

	/**
	 * Message codes for mHandler. Each request is given one of the positive codes and sends it
	 * back only on MS000A000. All requests share the negative codes and the literals 41, 23 and
	 * 30, which mirror the last digits of the ME0001M41, M23 and M30 return codes.
	 */
	private static final int MSG_GET_DETAIL = 1;
	private static final int MSG_GET_AGREE = 2;
	private static final int MSG_GET_REJECTION = 3;
	private static final int MSG_GET_COMPLIANT = 4;
	private static final int MSG_GET_RETURN = 5;
	private static final int MSG_ERROR = -1;
	private static final int MSG_NO_DATA = -2;

	/**
	 * Parsed result of the last approve, reject or return call. The handler reads COMPLETE from
	 * its first CRC_MOB_WF_RTN entry.
	 */
	private ProcessDetailActionModel mProcessDetailActionModel;

	/**
	 * Outer scroll view holding the header and the list. It is scrolled to the top once the
	 * adapter is attached.
	 */
	private ScrollView msv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView(android.os.Bundle savedInstanceState) {
		// The layout is set first so that every findViewById below resolves against it.
		setContentView(R.layout.overtime_detail_activity);
		mActivity = this;
		mName = (TextView) findViewById(R.id.name);
		mStatus = (TextView) findViewById(R.id.status);
		mDept = (TextView) findViewById(R.id.department);
		mPosition = (TextView) findViewById(R.id.position);
		mDate = (TextView) findViewById(R.id.date);
		mType = (TextView) findViewById(R.id.type);
		mProcessNumber = (TextView) findViewById(R.id.process_number);
		mTotalOvertime = (TextView) findViewById(R.id.total_overtime);
		mListView = (ListView) findViewById(R.id.listview);

		msv = (ScrollView) findViewById(R.id.act_solution_4_sv);

		mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
		mAgree = (TextView) findViewById(R.id.action_agree);
		mRejection = (TextView) findViewById(R.id.action_rejection);
		mComplaint = (TextView) findViewById(R.id.action_complaint);
		mReturn = (TextView) findViewById(R.id.action_return);
		// All four action views route to this activity's onClick, which switches on the view id.
		mAgree.setOnClickListener(this);
		mRejection.setOnClickListener(this);
		mComplaint.setOnClickListener(this);
		mReturn.setOnClickListener(this);

		LineView = findViewById(R.id.view_line);
		mPostImage = (ImageView) findViewById(R.id.post_layout);
		mAvatar = (CircleTextImageView) findViewById(R.id.avatar);

		initTitleBar();
		setCloseViable();
		setMidTxt("加班流程详情");

		// Read before getOvertimeDetail runs, since the detail request is built from this entity.
		mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
		action_button_display = getIntent().getBooleanExtra("action_button_display", false);
		// Same view as mBettomLayout; visibility follows the flag passed in by the launcher.
		if (!action_button_display) {
			findViewById(R.id.bettom_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
		}
		// The adapter wraps mList directly, so rows added later appear after notifyDataSetChanged.
		mOvertimeDetailAdapter = new OvertimeDetailAdapter(this, mList);
		mListView.setAdapter(mOvertimeDetailAdapter);

		// ScrollView滑动到顶部
		msv.smoothScrollTo(0, 0);
		// Each mHandler case calls disssProgressDialog, so this dialog is dismissed however the
		// detail request ends.
		showProgressDialog("加载数据...");
		// Passes MSG_GET_DETAIL so the callback reports the parsed detail under that code.
		getOvertimeDetail(MSG_GET_DETAIL);
	};

	/**
	 * 获取数据
	 * 
	 * @param what
	 */
	private void getOvertimeDetail(final int what) {
		// Return codes map as follows. MS000A000 decodes returnData with DTTBase64, parses the
		// JSON into mOvertimelDetailModel and sends what. ME0001M29 sends MSG_NO_DATA. ME0001M41,
		// M23 and M30 send 41, 23 or 30 with the raw returnData as obj. Any other code, or onFail,
		// sends MSG_ERROR.
		HrRequestApi.fetchOvertimeDetail(this, mEAPMEntity,
				new RequestCallback<BaseModel>() {

					@Override
					public void onSuccess(BaseModel baseModel) {
						if ("MS000A000".equals(baseModel.returnCode)) {
							// The field is assigned before the message is sent, so the handler
							// finds the model when it processes MSG_GET_DETAIL.
							mOvertimelDetailModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), OvertimelDetailModel.class);
							mHandler.sendEmptyMessage(what);
						} else if ("ME0001M29".equals(baseModel.returnCode)) {
							// Message.obtain takes a Message from the shared pool instead of
							// allocating one; the handler reads obj back as a String.
							Message message = Message.obtain();
							message.what = MSG_NO_DATA;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						} else if ("ME0001M41".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M23".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M30".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else {
							// Unknown return codes are reported the same way as network failures.
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}

					@Override
					public void onFail(String msg) {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}

					// This is the callback's finish, not the Activity's. It and onCancel do
					// nothing, so only onSuccess and onFail reach the handler.
					@Override
					public void finish() {

					}

					@Override
					public void onCancel() {

					}
				});
	}

	/**
	 * A Handler built with no looper argument binds to the thread that constructs the activity.
	 * handleMessage therefore updates views and shows toasts there, whatever thread the request
	 * callbacks ran on.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_DETAIL:
				
				// Only the first CRC_MOB_WF_OT entry is shown. A null model, or a null or empty
				// list, falls through to the no-data toast.
				if(mOvertimelDetailModel !=null && mOvertimelDetailModel.CRC_MOB_WF_OT != null && !mOvertimelDetailModel.CRC_MOB_WF_OT.isEmpty()){
				
				// 刷新界面
				OvertimelDetailModel.Ot_Entity entity = mOvertimelDetailModel.CRC_MOB_WF_OT.get(0);
				
				// The name shows as NAME(EMPLID), so a NAME of X with EMPLID 1001 reads X(1001).
				mName.setText(String.format("%s(%s)", entity.NAME,entity.EMPLID));
				mAvatar.setText(entity.NAME);
				mStatus.setText(entity.CRC_EOAW_STATUS);
				mDept.setText(entity.DEPT_DESCR);
				mPosition.setText(entity.JOBCODE_DESCR);
				
				
				// A detail record without overtime rows gives an empty date text.
				int size = entity.CRC_MOB_WF_OTDT == null ? 0 : entity.CRC_MOB_WF_OTDT.size();
				
				StringBuffer buffer = new StringBuffer();
				for (int i = 0; i < size; i++) {
					OvertimelDetailModel.Otdt_Entity otdt_Entity = entity.CRC_MOB_WF_OTDT.get(i);
					
					String sdate = otdt_Entity.CRC_OVT_BGN_DT ;
					// Begin and end times go through DateUtils.string2String with HH.mm.ss.S as
					// the input pattern and HH:mm:ss as the output. The dates are shown as
					// received.
					String stime = DateUtils.string2String(otdt_Entity.CRC_OVT_BGN_TM, "HH.mm.ss.S", "HH:mm:ss") ;
					
					String edate = otdt_Entity.CRC_OVT_END_DT ;
					String etime = DateUtils.string2String(otdt_Entity.CRC_OVT_END_TM, "HH.mm.ss.S", "HH:mm:ss") ;
					String position = otdt_Entity.CRC_OT_LOCATION ;
					String reason = otdt_Entity.CRC_OT_REASON ;
					String hours = otdt_Entity.CRC_OVERTIME_HOUR ;
					// Each row becomes one line: begin date and time, a dash, end date and time,
					// then location, reason and hours in a fixed Chinese template.
					String time = String.format("%s %s-%s %s在%s，加班原因：%s，预计加班时间：%s小时", sdate,stime,edate,etime,position,reason,hours) ;
					buffer.append(time);
					buffer.append("\n");
				}

				// 去掉末尾的换行
				String time2 = buffer.toString();
				// Drops the last character, which is the trailing newline appended after each
				// overtime row. If CRC_MOB_WF_OTDT is empty, the buffer is empty and is shown as is.
				mDate.setText(time2.length() > 0 ? time2.substring(0, time2.length() - 1) : time2);

				// The type text is fixed for this screen and is not read from the record.
				mType.setText("加班");
				mProcessNumber.setText(entity.CRC_EOAW_ID);
				// Total hours come from the record's own field, not from summing the row hours
				// above.
				mTotalOvertime.setText(entity.CRC_TOTAL_HOURS);

				
				

				// Appends the CRC_MOB_WF_DTLD rows to the list the adapter shows. initView is the
				// only caller of getOvertimeDetail, so this case adds rows to an empty list.
				mList.addAll(entity.CRC_MOB_WF_DTLD);
				mOvertimeDetailAdapter.notifyDataSetChanged();
				
				}else{
					Toast.makeText(mActivity,"暂无数据",Toast.LENGTH_SHORT).show();
				}
				// Runs for both the filled and the no-data outcome, ending the dialog shown in
				// initView.
				disssProgressDialog();
				break;
			case MSG_GET_AGREE:
				
				// As with the detail case, a null or empty CRC_MOB_WF_RTN list shows the no-data
				// toast.
				if(mProcessDetailActionModel!=null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()){
					
					// A COMPLETE of Y shows success, broadcasts pending_need_refresh_data_action
					// for registered receivers and closes the screen. N shows a failure toast and
					// keeps the screen open. Any other value only dismisses the dialog.
					if("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)){
						Toast.makeText(mActivity,"同意提交成功",Toast.LENGTH_SHORT).show();
						// 刷新数据
						mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
						// Handler has no finish method, so this call resolves to the enclosing
						// Activity's finish.
						finish();
					}else if("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)){
						Toast.makeText(mActivity,"同意提交失败",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mActivity,"暂无数据",Toast.LENGTH_SHORT).show();
				}
				
				disssProgressDialog();
				break;
			case MSG_GET_REJECTION:
				// Same Y and N handling as the agree case, with reject wording in the toasts.
				if(mProcessDetailActionModel!=null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()){
					
					if("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)){
						Toast.makeText(mActivity,"拒绝提交成功",Toast.LENGTH_SHORT).show();
						// 刷新数据
						mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
						finish();
					}else if("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)){
						Toast.makeText(mActivity,"拒绝提交失败",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mActivity,"暂无数据",Toast.LENGTH_SHORT).show();
				}
				disssProgressDialog();
				break;
			// Only dismisses the dialog; mProcessDetailActionModel is not read for this code.
			case MSG_GET_COMPLIANT:
				disssProgressDialog();
				break;
			case MSG_GET_RETURN:
				// Same handling as agree and reject, with return wording in the toasts.
				if(mProcessDetailActionModel!=null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()){
					
					if("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)){
						Toast.makeText(mActivity,"退回提交成功",Toast.LENGTH_SHORT).show();
						// 刷新数据
						mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
						finish();
					}else if("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)){
						Toast.makeText(mActivity,"退回提交失败",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(mActivity,"暂无数据",Toast.LENGTH_SHORT).show();
				}
				disssProgressDialog();
				break;
			// Reached on request failure and on any return code the callbacks do not recognise.
			case MSG_ERROR:
				Toast.makeText(mActivity,"网络错误，请您检查网络",Toast.LENGTH_SHORT).show();
				disssProgressDialog();
				break;
			case MSG_NO_DATA:
				// Sent for ME0001M29. The returnData carried in obj is not shown.
				Toast.makeText(mActivity,"数据异常，请登录PC查看",Toast.LENGTH_SHORT).show();
				disssProgressDialog();
				break;
			// Parses returnData with HttpUtils.parse and shows the first ERRORMSG. A null model or
			// an empty list shows no toast, but the dialog is still dismissed. Cases 23 and 30 do
			// the same.
			case 41:
				ErrorModel errorModel41 = HttpUtils.parse((String) msg.obj) ;
				if(errorModel41 != null && errorModel41.CRC_MOB_WF_RTN != null && errorModel41.CRC_MOB_WF_RTN.size()>0)
					Toast.makeText(getApplicationContext(), errorModel41.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show() ;
				disssProgressDialog();
				break ;
			case 23:
				ErrorModel errorModel23 = HttpUtils.parse((String) msg.obj) ;
				if(errorModel23 != null && errorModel23.CRC_MOB_WF_RTN != null && errorModel23.CRC_MOB_WF_RTN.size()>0)
					Toast.makeText(getApplicationContext(), errorModel23.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show() ;
				disssProgressDialog();
				break;
			case 30:
				ErrorModel errorModel30 = HttpUtils.parse((String) msg.obj) ;
				if(errorModel30 != null && errorModel30.CRC_MOB_WF_RTN != null && errorModel30.CRC_MOB_WF_RTN.size()>0)
					Toast.makeText(getApplicationContext(), errorModel30.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show() ;
				disssProgressDialog();
				break;
			// Any other code only dismisses the dialog.
			default:
				disssProgressDialog();
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Before doing anything else, each action checks two things. If the buttons are enabled
		// and the entity status is 已退回 (returned), it shows a toast pointing to the PC client and
		// returns without a request.
		switch (v.getId()) {
		case R.id.action_agree:
			// 同意
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			// Agree needs no comment text, so the request is posted at once with the progress
			// dialog shown.
			showProgressDialog("加载数据...");
			actionAgree(MSG_GET_AGREE);
			break;
		case R.id.action_rejection:
			// 拒绝
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			// Reject first asks for an approval comment in a dialog. The request is sent only when
			// the positive button is tapped; cancel just dismisses the dialog.
			View view = LayoutInflater.from(mActivity).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
			((TextView) view.findViewById(R.id.title)).setText("审批意见");
			new AlertDialog.Builder(mActivity).setView(view).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					// The text is read from the inflated view when the button is tapped, so
					// whatever was typed is sent, including an empty string.
					String comment = ((EditText) view.findViewById(R.id.comments)).getText().toString();

					showProgressDialog("加载数据...");
					// Posts action code 04 via actionReject; the result comes back to the handler
					// as MSG_GET_REJECTION.
					actionReject(MSG_GET_REJECTION, comment);
				}
			}).show();
			break;
		case R.id.action_complaint:
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			// Hands the process id to AgentSelectActivity as eoawid and closes this screen after
			// starting it. No approveOrder call is made from this button.
			Intent intent = new Intent(this, AgentSelectActivity.class);
			intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
			startActivity(intent);

			finish();
			break;
		case R.id.action_return:
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			// Return uses the same comment dialog layout and flow as reject.
			View viewReturn = LayoutInflater.from(mActivity).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
			((TextView) viewReturn.findViewById(R.id.title)).setText("审批意见");
			new AlertDialog.Builder(mActivity).setView(viewReturn).setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					String comment = ((EditText) viewReturn.findViewById(R.id.comments)).getText().toString();

					showProgressDialog("加载数据...");
					// Posts action code 03 via actionReturn; the result comes back as
					// MSG_GET_RETURN.
					actionReturn(MSG_GET_RETURN, comment);
				}
			}).show();
			break;
		default:
			break;
		}
	}

	/**
	 * Posts action code 01 with no comment for the process id. Return codes map as in
	 * getOvertimeDetail, except that MS000A000 parses into mProcessDetailActionModel and sends
	 * what.
	 */
	private void actionAgree(final int what) {
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null,
				new RequestCallback<BaseModel>() {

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
						}else if ("ME0001M41".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M23".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M30".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else {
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
	 * Same as actionAgree, but with action code 04 and the comment typed into the dialog.
	 */
	private void actionReject(final int what, String comment) {
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", comment,
				new RequestCallback<BaseModel>() {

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
						}else if ("ME0001M41".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M23".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M30".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else {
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
	 * Posts action code 07 with no comment. On MS000A000 it parses into mProcessDetailActionModel
	 * and sends what; the other codes map as in actionAgree.
	 */
	private void actionComplaint(final int what) {
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "07", null,
				new RequestCallback<BaseModel>() {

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
						}else if ("ME0001M41".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M23".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M30".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}

					@Override
					public void finish() {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onFail(String msg) {

					}
				});
	}

	/**
	 * Same as actionAgree, but with action code 03 and the comment typed into the return dialog.
	 */
	private void actionReturn(final int what, String comment) {
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", comment,
				new RequestCallback<BaseModel>() {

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
						}else if ("ME0001M41".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M23".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else if ("ME0001M30".equals(baseModel.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = baseModel.returnData;
							mHandler.sendMessage(message);
						}else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}

					@Override
					public void finish() {

					}

					@Override
					public void onCancel() {

					}

					@Override
					public void onFail(String msg) {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				});
	}

}
