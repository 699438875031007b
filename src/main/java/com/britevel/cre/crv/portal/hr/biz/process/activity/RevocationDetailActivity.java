/*
 * Shows the detail of one revocation workflow item and lets the user agree to it, reject or return
 * it with a comment, or open an agent selection screen. initView reads the item from the launching
 * Intent, binds the views and requests the detail. Each request callback turns the server
 * returnCode into a message id and posts it to mHandler, which updates the views or shows a toast.
 * Successful payloads are decoded with DTTBase64 and parsed with Gson into mRevocationDetailModel
 * or mProcessDetailActionModel; the callbacks write these fields and the handler reads them. Every
 * handled message ends by dismissing the progress dialog that is shown just before each request.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.britevel.cre.crv.portal.hr.biz.process.adapter.RevocationDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.RevocationDetailModel;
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
 * The activity is the click listener for all four action buttons, so one onClick that switches on
 * the view id dispatches them.
 */
public class RevocationDetailActivity extends HRBaseActivity implements
		View.OnClickListener {
	private static final String TAG = RevocationDetailActivity.class
			.getSimpleName();

	private Activity mActivity;

	private CircleTextImageView mAvatar;
	private TextView mName;
	private TextView mStatus;
	private TextView mDept;
	private TextView mPosition;
	private TextView mDate;
	private TextView mType;
	private TextView mTheWorkHandoverPerson;
	private TextView mProcessNumber;
	private TextView mLeaveDays;
	private ListView mListView;

	private TextView mAgree;
	private TextView mRecjection;
	private TextView mComplaint;
	private TextView mReturn;
	private ScrollView msv;

	/**
	 * Backing list handed to RevocationDetailAdapter in initView. The handler appends rows to this
	 * same instance and then notifies the adapter, so the field must not be replaced with a new
	 * list.
	 */
	private List<RevocationDetailModel.Dtld_Entity> mList = new ArrayList<RevocationDetailModel.Dtld_Entity>();

	/**
	 * Result of the last successful detail request. The request callback writes it before posting
	 * MSG_GET_DETAIL, and the handler reads it when that message arrives.
	 */
	private RevocationDetailModel mRevocationDetailModel;
	/**
	 * Shared by agree, reject and return. The latest successful action response overwrites it, and
	 * the handler case chosen by the message id reads it.
	 */
	private ProcessDetailActionModel mProcessDetailActionModel;

	/**
	 * Message ids for mHandler. The negative values are local error cases, and 1 to 5 are passed
	 * as the what argument of the request methods to pick the success branch. The bare ids 23, 30
	 * and 41 used below match the endings of the ME0001M23, M30 and M41 return codes.
	 */
	private static final int MSG_ERROR = -1;
	private static final int MSG_NO_DATA = -2;
	private static final int MSG_GET_DETAIL = 1;
	private static final int MSG_GET_AGREE = 2;
	private static final int MSG_GET_REJECTION = 3;
	private static final int MSG_GET_COMPLIANT = 4;
	private static final int MSG_GET_RETURN = 5;

	private LinearLayout mBettomLayout;

	private View LineView;

	private ImageView mPostImage;

	/**
	 * Workflow item passed in as the serializable "entity" extra. Its CRC_EOAW_ID, CRC_FLOWID and
	 * CRC_EOAW_STATUS feed every request and the action guard, and the code dereferences it
	 * without a null check.
	 */
	private ExaminationAndApprovalModel.Entity mEAPMEntity;

	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that creates the activity. Request callbacks only post messages, and all view changes happen
	 * in handleMessage.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ERROR:
				Toast.makeText(mActivity, "网络错误，请您检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_GET_DETAIL:
				// Only the first record of CRC_MOB_WF_CAN is shown; an empty list is treated like
				// a missing one and shows the no-data toast.
				if (mRevocationDetailModel != null
						&& mRevocationDetailModel.CRC_MOB_WF_CAN != null
						&& !mRevocationDetailModel.CRC_MOB_WF_CAN.isEmpty()) {
					RevocationDetailModel.Can_Entity mEntity = mRevocationDetailModel.CRC_MOB_WF_CAN
							.get(0);
					// Name and employee id are joined as name(id); for example, NAME "A" and
					// EMPLID "1001" give "A(1001)".
					mName.setText(String.format("%s(%s)", mEntity.NAME,
							mEntity.EMPLID));
					mAvatar.setText(mEntity.NAME);
					mStatus.setText(mEntity.CRC_EOAW_STATUS);
					mDept.setText(mEntity.DEPT_DESCR);
					mPosition.setText(mEntity.JOBCODE_DESCR);
					mDate.setText(mEntity.DESCR50);
					mType.setText(mEntity.DESCR);
					// The handover-person and leave-days rows of this layout are hidden on this
					// screen rather than filled.
					mTheWorkHandoverPerson.setVisibility(View.GONE);
					mProcessNumber.setText(mEntity.CRC_EOAW_ID);
					mLeaveDays.setVisibility(View.GONE);
					// addAll appends to mList. The detail is requested only once, from initView,
					// so the list starts empty, and notifyDataSetChanged then redraws the list
					// view from the shared list.
					mList.addAll(mEntity.CRC_MOB_WF_DTLD);
					mRevocationDetailAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}

				break;
			case MSG_GET_AGREE:
				if (mProcessDetailActionModel != null
						&& mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
					// COMPLETE of the first return record decides the outcome. "Y" shows success,
					// sends the pending_need_refresh_data_action broadcast and closes the screen.
					// "N" shows failure. Any other value shows nothing, but the progress dialog is
					// still dismissed after the switch.
					if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
							.get(0).COMPLETE)) {
						Toast.makeText(mActivity, "同意提交成功",
								Toast.LENGTH_SHORT).show();
						mActivity
								.sendBroadcast(new Intent(
										"pending_need_refresh_data_action"));
						finish();
					} else if ("N"
							.equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
									.get(0).COMPLETE)) {
						Toast.makeText(mActivity, "同意提交失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case MSG_GET_COMPLIANT:

				break;
			case MSG_GET_REJECTION:
				// Same decision as the agree case, keyed on COMPLETE of the first record, with
				// reject-specific toasts.
				if (mProcessDetailActionModel != null
						&& mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
					if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
							.get(0).COMPLETE)) {
						Toast.makeText(mActivity, "拒绝提交成功",
								Toast.LENGTH_SHORT).show();
						mActivity
								.sendBroadcast(new Intent(
										"pending_need_refresh_data_action"));
						finish();
					} else if ("N"
							.equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
									.get(0).COMPLETE)) {
						Toast.makeText(mActivity, "拒绝提交失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			case MSG_GET_RETURN:
				// Same decision again for the return action; the screen finishes only on "Y".
				if (mProcessDetailActionModel != null
						&& mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
					if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
							.get(0).COMPLETE)) {
						Toast.makeText(mActivity, "退回提交成功",
								Toast.LENGTH_SHORT).show();
						mActivity
								.sendBroadcast(new Intent(
										"pending_need_refresh_data_action"));
						finish();
					} else if ("N"
							.equals(mProcessDetailActionModel.CRC_MOB_WF_RTN
									.get(0).COMPLETE)) {
						Toast.makeText(mActivity, "退回提交失败",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Posted for ME0001M29. msg.obj carries returnData, but this case does not read it and
			// only shows a fixed toast.
			case MSG_NO_DATA:
				Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT)
						.show();
				break;
			case 23:
				// server error codes ME0001M23 / M30 / M41 carry an error message
				ErrorModel model = HttpUtils.parse((String) msg.obj);
				// When HttpUtils.parse returns null, the toast is skipped, and the break still
				// reaches the dismissal after the switch.
				if (model == null) {
					break;
				}
				Toast.makeText(getApplicationContext(),
						model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
						.show();
				break;
			case 30:
				model = HttpUtils.parse((String) msg.obj);
				if (model == null)
					break;
				Toast.makeText(getApplicationContext(),
						model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
						.show();
				break;
			case 41:
				model = HttpUtils.parse((String) msg.obj);
				if (model == null)
					break;
				Toast.makeText(getApplicationContext(),
						model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// Runs after every case, including the early breaks and any id not listed. The
			// progress dialog shown before a request is therefore closed for whichever message
			// that request posts.
			disssProgressDialog();
		}

		;
	};
	private RevocationDetailAdapter mRevocationDetailAdapter;
	/**
	 * Taken from the "action_button_display" extra and false when the extra is absent. False hides
	 * bettom_layout and turns off the status guard in onClick.
	 */
	private boolean action_button_display;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.leave_detail_activity);
		// Kept as the Context for the handler's toasts, the comment dialogs and their inflaters.
		mActivity = this;

		mName = (TextView) findViewById(R.id.name);
		mStatus = (TextView) findViewById(R.id.status);
		mDept = (TextView) findViewById(R.id.department);
		mPosition = (TextView) findViewById(R.id.position);
		mDate = (TextView) findViewById(R.id.date);
		mType = (TextView) findViewById(R.id.type);
		mTheWorkHandoverPerson = (TextView) findViewById(R.id.the_work_handover_person);
		mProcessNumber = (TextView) findViewById(R.id.process_number);
		mLeaveDays = (TextView) findViewById(R.id.leave_days);
		mListView = (ListView) findViewById(R.id.listview);
		msv = (ScrollView) findViewById(R.id.act_solution_4_sv);

		mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);

		mAgree = (TextView) findViewById(R.id.action_agree);
		mRecjection = (TextView) findViewById(R.id.action_rejection);
		mComplaint = (TextView) findViewById(R.id.action_complaint);
		mReturn = (TextView) findViewById(R.id.action_return);

		mAvatar = (CircleTextImageView) findViewById(R.id.avatar);

		mAgree.setOnClickListener(this);
		mRecjection.setOnClickListener(this);
		mComplaint.setOnClickListener(this);
		mReturn.setOnClickListener(this);

		LineView = (View) findViewById(R.id.view_line);
		mPostImage = (ImageView) findViewById(R.id.post_layout);
		
		initTitleBar();
        setCloseViable();
        setMidTxt("撤销流程详情");

		// Must be read before getRevocationDetail at the end of this method, because that call
		// dereferences mEAPMEntity at once.
		mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
		action_button_display = getIntent().getBooleanExtra(
				"action_button_display", false);

		if (!action_button_display) {
			findViewById(R.id.bettom_layout).setVisibility(View.GONE);
		} else {
			findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
		}
		// The adapter is attached before the detail request, so MSG_GET_DETAIL always finds a
		// non-null adapter to notify.
		mRevocationDetailAdapter = new RevocationDetailAdapter(this, mList);
		mListView.setAdapter(mRevocationDetailAdapter);

		msv.smoothScrollTo(0, 0);

		// The handler dismisses this dialog whatever message the request posts.
		showProgressDialog("加载数据...");
		getRevocationDetail(MSG_GET_DETAIL);
	}

	/**
	 * Fetches the detail for the item's CRC_EOAW_ID and CRC_FLOWID. The what argument only selects
	 * the success message. Error codes map to fixed ids: for example, ME0001M23 posts 23 with
	 * returnData as obj. Any code not listed posts MSG_ERROR, the same as onFail.
	 */
	private void getRevocationDetail(final int what) {
		HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, null,
				mEAPMEntity.CRC_FLOWID, new RequestCallback<BaseModel>() {

					@Override
					public void onSuccess(BaseModel model) {
						// Only MS000A000 carries a payload. It is decoded and parsed into the
						// field before the message is sent, so the handler sees the new model.
						if (TextUtils.equals("MS000A000", model.returnCode)) {
							String jsonString = DTTBase64
									.decode(model.returnData);
							mRevocationDetailModel = new Gson().fromJson(
									jsonString, RevocationDetailModel.class);
							mHandler.sendEmptyMessage(what);
						} else if (TextUtils.equals(
								"ME0001M29",
								model.returnCode)) {
							// Message.obtain takes a pooled Message. returnData rides along as
							// obj, although the MSG_NO_DATA case ignores it.
							Message message = Message.obtain();
							message.what = MSG_NO_DATA;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M41",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M23",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M30",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						}
						else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}

					@Override
					public void onFail(String errorMessage) {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}

					// onCancel and finish post no message, so neither of them reaches the dialog
					// dismissal in handleMessage.
					@Override
					public void onCancel() {

					}

					@Override
					public void finish() {

					}
				});
	}

	/**
	 * Agree sends its request at once. Reject and return first collect a comment in a dialog.
	 * Complaint opens AgentSelectActivity and starts no request here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_agree:
			// When the actions are shown and the item's status is "已退回", every action stops here
			// with a toast pointing to the PC client. Each case opens with this same guard.
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			showProgressDialog("加载数据...");
			actionAgree(MSG_GET_AGREE);
			break;
		case R.id.action_complaint:
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			// Passes only CRC_EOAW_ID, under the "eoawid" key. No progress dialog is shown because
			// this screen starts no request.
			Intent intent = new Intent(this, AgentSelectActivity.class);
			intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
			startActivity(intent);
			break;
		case R.id.action_rejection:
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			// Declared final so the positive-button listener can read the comment field from this
			// inflated view when it is clicked.
			final View dialogView = LayoutInflater.from(mActivity).inflate(
					R.layout.addtendance_dialog_commonts_dialog, null);
			((TextView) dialogView.findViewById(R.id.title)).setText("审批意见");
			new AlertDialog.Builder(mActivity)
					.setView(dialogView)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The text is read when the user confirms, so an empty field
									// is sent as an empty comment. Cancel only dismisses and sends
									// nothing.
									String comments = ((EditText) dialogView
											.findViewById(R.id.comments))
											.getText().toString();
									showProgressDialog("加载数据...");
									actionReject(MSG_GET_REJECTION, comments);
								}
							}).show();
			break;
		case R.id.action_return:
			if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
				Toast.makeText(mActivity, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
				return;
			}
			// Same comment dialog as rejection. It is inflated again on each tap, so each dialog
			// starts with a fresh field.
			final View dialogViewReturn = LayoutInflater.from(mActivity)
					.inflate(R.layout.addtendance_dialog_commonts_dialog, null);
			((TextView) dialogViewReturn.findViewById(R.id.title))
					.setText("审批意见");
			new AlertDialog.Builder(mActivity)
					.setView(dialogViewReturn)
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String comments = ((EditText) dialogViewReturn
											.findViewById(R.id.comments))
											.getText().toString();
									showProgressDialog("加载数据...");
									actionReturn(MSG_GET_RETURN, comments);
								}
							}).show();
			break;
		}
	}

	/**
	 * Submits agreement with action code "01" and no comment. The callback sorts return codes like
	 * getRevocationDetail but parses into mProcessDetailActionModel. On MS000A000 it posts
	 * MSG_GET_AGREE, whose case reads COMPLETE.
	 */
	private void actionAgree(final int what) {
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null,
				new RequestCallback<BaseModel>() {

					@Override
					public void onSuccess(BaseModel model) {
						if (TextUtils.equals("MS000A000", model.returnCode)) {
							String jsonString = DTTBase64
									.decode(model.returnData);
							mProcessDetailActionModel = new Gson().fromJson(
									jsonString, ProcessDetailActionModel.class);
							mHandler.sendEmptyMessage(what);
						} else if (TextUtils.equals(
								"ME0001M29",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = MSG_NO_DATA;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M41",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M23",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M30",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}

					@Override
					public void onFail(String errorMessage) {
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
	 * Same flow as actionAgree, with action code "04" and the comment typed in the dialog. Success
	 * posts MSG_GET_REJECTION.
	 */
	private void actionReject(final int what, String comments) {
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04",
				comments, new RequestCallback<BaseModel>() {

					@Override
					public void onSuccess(BaseModel model) {
						// The parsed response overwrites the model that agree or return may have
						// set earlier, before the message is posted.
						if (TextUtils.equals("MS000A000", model.returnCode)) {
							String jsonString = DTTBase64
									.decode(model.returnData);
							mProcessDetailActionModel = new Gson().fromJson(
									jsonString, ProcessDetailActionModel.class);
							mHandler.sendEmptyMessage(what);
						} else if (TextUtils.equals(
								"ME0001M29",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = MSG_NO_DATA;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M41",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M23",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M30",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}

					@Override
					public void onFail(String errorMessage) {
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
	 * Same flow as actionReject, with action code "03". Success posts MSG_GET_RETURN, and the
	 * handler finishes the screen only when COMPLETE is "Y".
	 */
	private void actionReturn(final int what, String comments) {
		HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03",
				comments, new RequestCallback<BaseModel>() {

					@Override
					public void onSuccess(BaseModel model) {
						// Error codes here post the same fixed ids as the other requests, so the
						// handler's toasts do not depend on which action failed.
						if (TextUtils.equals("MS000A000", model.returnCode)) {
							String jsonString = DTTBase64
									.decode(model.returnData);
							mProcessDetailActionModel = new Gson().fromJson(
									jsonString, ProcessDetailActionModel.class);
							mHandler.sendEmptyMessage(what);
						} else if (TextUtils.equals(
								"ME0001M29",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = MSG_NO_DATA;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M41",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 41;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M23",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 23;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else if (TextUtils.equals(
								"ME0001M30",
								model.returnCode)) {
							Message message = Message.obtain();
							message.what = 30;
							message.obj = model.returnData;
							mHandler.sendMessage(message);
						} else {
							mHandler.sendEmptyMessage(MSG_ERROR);
						}
					}

					@Override
					public void onFail(String errorMessage) {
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
