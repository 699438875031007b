/*
 * Shows one leave-request workflow entry and lets an approver act on it. initView reads the
 * approval entity and a button-visibility flag from the launching Intent, binds the views and
 * starts the detail request. Each network callback maps the server returnCode to a Handler
 * message, storing the decoded payload in a field first when the code is MS000A000. The Handler
 * fills the header views and step list, or reports the result of an approval action, and then
 * dismisses the progress dialog shown before the request. A successful approval action broadcasts
 * a refresh action and closes the screen.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.activity;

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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.adapter.LeaveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeavelDetailModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.activity.AgentSelectActivity;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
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
 * Description 请假流程详情、请假审批
 */
public class LeaveDetailActivity extends HRBaseActivity implements View.OnClickListener {
    private static final String TAG = LeaveDetailActivity.class.getSimpleName();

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

    private LeaveDetailAdapter mLeaveDetailAdapter;

    /**
     * Backing list for mLeaveDetailAdapter. The same instance is handed to the adapter in
     * initView, so rows change by mutating this list and calling notifyDataSetChanged, not by
     * assigning a new list.
     */
    private List<LeavelDetailModel.Dtld_Entity> mList = new ArrayList<LeavelDetailModel.Dtld_Entity>();

    /**
     * Handler message codes. Positive values select a success path in handleMessage and negative
     * values report no data or a failure. The raw values 41, 23 and 30 used for server error codes
     * share the same switch, so new codes must not reuse them.
     */
    private static final int MSG_GET_AGREE = 2;
    private static final int MSG_GET_REJECTION = 3;
    private static final int MSG_GET_COMPLIANT = 4;
    private static final int MSG_GET_RETURN = 5;
    private static final int MSG_GET_DETAIL = 1;
    /**
     * Sent for returnCode ME0001M29; handleMessage shows a fixed toast and does not read the
     * message obj.
     */
    private static final int MSG_NO_DATA = -2;
    /**
     * Sent for a null response, an unrecognised returnCode, or onFail.
     */
    private static final int MSG_ERROR = -1;

    /**
     * Result of the most recent approve/reject/return request. It is written in the request
     * callback just before the matching message is sent, so handleMessage reads the value that
     * request produced.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;

    /**
     * Detail payload written by getLeaveDetail before MSG_GET_DETAIL is sent; handleMessage reads
     * only its first CRC_MOB_WF_DTL row.
     */
    private LeavelDetailModel mLeavelDetailModel;

    /**
     * Workflow entry from the Intent extra "entity". Its CRC_EOAW_ID identifies the entry in every
     * request, and its CRC_EOAW_STATUS is tested in onClick. onClick and the action methods
     * dereference it without a null check, so the screen expects the extra to be present.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;

    private TextView mAgree, mRecjection, mComplaint, mReturn;

    /**
     * Intent extra of the same name, defaulting to false. It decides whether the bottom action bar
     * is visible and is also part of the status test in onClick.
     */
    private boolean action_button_display;

    /**
     * Alias of this activity, set in initView, used as the context for toasts, dialogs and the
     * refresh broadcast.
     */
    private Activity mActivity;

    private CircleTextImageView mAvatar;

    private ScrollView msv;

    private LinearLayout mBettomLayout;

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity. The
     * request callbacks only post messages, and all view updates happen here.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DETAIL:
                    // Only the first detail row is displayed. A null model, a null list or an
                    // empty list falls through to the no-data toast.
                    if (mLeavelDetailModel != null && mLeavelDetailModel.CRC_MOB_WF_DTL != null
                            && !mLeavelDetailModel.CRC_MOB_WF_DTL.isEmpty()) {
                        LeavelDetailModel.Dtl_Entity dtl_entity = mLeavelDetailModel.CRC_MOB_WF_DTL.get
                                (0);
                        // Name and employee id are joined as NAME(EMPLID); for example NAME "A"
                        // with EMPLID "1001" displays "A(1001)".
                        mName.setText(String.format("%s(%s)", dtl_entity.NAME, dtl_entity.EMPLID));
                        mAvatar.setText(dtl_entity.NAME);
                        mStatus.setText(dtl_entity.CRC_EOAW_STATUS);
                        mDept.setText(dtl_entity.DEPT_DESCR);
                        mPosition.setText(dtl_entity.JOBCODE_DESCR);
                        // Begin and end dates are shown as stored in the model, joined by "~"; no
                        // date parsing or formatting happens here.
                        mDate.setText(dtl_entity.BEGIN_DT + "~" + dtl_entity.END_DT);
                        mType.setText(dtl_entity.DESCR);
                        mTheWorkHandoverPerson.setText(dtl_entity.DESCR1);
                        mProcessNumber.setText(dtl_entity.CRC_EOAW_ID);
                        mLeaveDays.setText(dtl_entity.EVT_CONFIG2_DEC);
                        // Step rows are appended to the shared list, and the adapter redraws only
                        // after notifyDataSetChanged. A second MSG_GET_DETAIL would append another
                        // copy, because the list is never cleared.
                        mList.addAll(dtl_entity.CRC_MOB_WF_DTLD);
                        mLeaveDetailAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_AGREE:
                    // The outcome comes from COMPLETE in the first return row. "Y" toasts success,
                    // broadcasts the refresh action and finishes. "N" toasts failure. Any other
                    // value shows nothing, and only the progress dialog is dismissed below.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "\u540c\u610f\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
                            // Notifies receivers registered for this action string before this
                            // screen closes, so they can reload their data.
                            mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "\u540c\u610f\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_REJECTION:
                    // Same decision as the agree case, using the reject toasts: "Y" broadcasts and
                    // finishes, "N" toasts failure.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "\u62d2\u7edd\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "\u62d2\u7edd\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // No toast or navigation for this code; the progress dialog is still dismissed
                // after the switch.
                case MSG_GET_COMPLIANT:
                    break;
                case MSG_GET_RETURN:
                    // Same decision as the agree case, using the return toasts.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "\u9000\u56de\u63d0\u4ea4\u6210\u529f", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "\u9000\u56de\u63d0\u4ea4\u5931\u8d25", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u767b\u5f55PC\u67e5\u770b", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(mActivity, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u60a8\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                    break;
                // server error codes ME0001M41 / ME0001M23 / ME0001M30
                case 41:
                    // msg.obj carries the raw returnData string from the callback. HttpUtils.parse
                    // turns it into an ErrorModel, and the ERRORMSG of its first row is toasted. A
                    // null parse result shows nothing.
                    ErrorModel error_funworng = HttpUtils.parse((String) msg.obj);
                    if (error_funworng != null)
                        Toast.makeText(getApplicationContext(), error_funworng.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
                                .show();
                    break;
                case 23:
                    // Handled the same way as code 41.
                    ErrorModel error_special = HttpUtils.parse((String) msg.obj);
                    if (error_special != null)
                        Toast.makeText(getApplicationContext(), error_special.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
                                .show();
                    break;
                case 30:
                    // Handled the same way as code 41.
                    ErrorModel error_others = HttpUtils.parse((String) msg.obj);
                    if (error_others != null)
                        Toast.makeText(getApplicationContext(), error_others.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)
                                .show();
                    break;
            }
            // Runs after every case, including codes the switch does not match, so whichever
            // message ends a request also closes its progress dialog.
            disssProgressDialog();
        }
    };

    /**
     * Only delegates to the superclass; all screen setup lives in the initView override.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters here. Views and the adapter must exist before any message can arrive, and
     * mEAPMEntity must be read before getLeaveDetail builds its request from it.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.leave_detail_activity);
        // Keeps a reference used later as the context inside anonymous listeners and the Handler.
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

        // All four buttons share this activity as their listener, and onClick routes them by view
        // id.
        mAgree.setOnClickListener(this);
        mRecjection.setOnClickListener(this);
        mComplaint.setOnClickListener(this);
        mReturn.setOnClickListener(this);

        initTitleBar();
        setCloseViable();
        // Title text for the screen.
        setMidTxt("\u8bf7\u5047\u6d41\u7a0b\u8be6\u60c5");

        // Deserialized from the Intent. This is the object whose id and status drive every later
        // request and check.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);

        // Hides the whole action bar when the launcher did not ask for buttons, leaving the screen
        // read-only.
        if (!action_button_display) {
            findViewById(R.id.bettom_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bettom_layout).setVisibility(View.VISIBLE);
        }

        // The adapter is attached over the still-empty list; rows appear once MSG_GET_DETAIL adds
        // them.
        mLeaveDetailAdapter = new LeaveDetailAdapter(this, mList);
        mListView.setAdapter(mLeaveDetailAdapter);
        // Starts the scroll view at the top.
        msv.smoothScrollTo(0, 0);
        // Dismissed by handleMessage once the request posts any message.
        showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
        getLeaveDetail(MSG_GET_DETAIL);
    }

    /**
     * Requests the detail for mEAPMEntity. The what argument is the message sent on success;
     * initView passes MSG_GET_DETAIL. MS000A000 decodes returnData with DTTBase64, parses the JSON
     * into LeavelDetailModel and sends what. ME0001M29 sends MSG_NO_DATA. ME0001M41, ME0001M23 and
     * ME0001M30 send 41, 23 and 30 with returnData attached. Any other code, a null response or
     * onFail sends MSG_ERROR.
     */
    private void getLeaveDetail(final int what) {
        HrRequestApi.fetchDetailLeaveType(this, mEAPMEntity, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    if ("MS000A000".equals(response.returnCode)) {
                        // The field is assigned before sending the message, so handleMessage sees
                        // the new model.
                        mLeavelDetailModel = new Gson().fromJson(DTTBase64.decode(response
                                .returnData), LeavelDetailModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(response.returnCode)) {
                        // The raw returnData is attached as obj; handleMessage ignores it for
                        // MSG_NO_DATA.
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(response.returnCode)) {
                        // The numeric part of the returnCode becomes msg.what, and the raw
                        // returnData goes along for HttpUtils.parse in handleMessage.
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        // An unrecognised returnCode is reported the same way as a transport
                        // failure.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // The error message text is not shown; the user gets the fixed network-error
                // toast.
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // Left empty; the messages sent in onSuccess and onFail drive all UI updates.
            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }


    /**
     * For every action, the first step shows a toast and stops when buttons are displayed and the
     * entity status equals a fixed status string. Agree posts at once. Reject and return first
     * collect notes in a dialog. Complaint opens AgentSelectActivity instead of posting.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_agree:
                // No request is sent and no progress dialog is shown on this path, so nothing
                // needs dismissing.
                if (action_button_display && "\u5df2\u9000\u56de".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(mActivity, "\u8be5\u6d41\u7a0b\u8bf7\u5230PC\u7aef\u8fdb\u884c\u5904\u7406", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The progress dialog is shown before the request so that the Handler message the
                // request produces can close it.
                showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
                actionAgree(MSG_GET_AGREE);
                break;
            case R.id.action_rejection:
                if (action_button_display && "\u5df2\u9000\u56de".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(mActivity, "\u8be5\u6d41\u7a0b\u8bf7\u5230PC\u7aef\u8fdb\u884c\u5904\u7406", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Inflated with a null parent because AlertDialog supplies the container. The view
                // is final so that the confirm listener can read its comments field.
                final View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) dialogView.findViewById(R.id.title)).setText("\u5ba1\u6279\u610f\u89c1");
                new AlertDialog.Builder(mActivity)
                        .setView(dialogView)
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancelling only closes the dialog; no request is made and no
                                // progress dialog was shown.
                                dialog.dismiss();
                            }
                        }).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The notes are read at confirm time; empty input is sent as an empty
                        // string, not null.
                        String approveNode = ((EditText) dialogView.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
                        actionReject(MSG_GET_REJECTION, approveNode);
                    }
                }).show();
                break;
            case R.id.action_return:
                if (action_button_display && "\u5df2\u9000\u56de".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(mActivity, "\u8be5\u6d41\u7a0b\u8bf7\u5230PC\u7aef\u8fdb\u884c\u5904\u7406", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A separate view instance for the return dialog, built the same way as the reject
                // dialog.
                final View returnDialogView = LayoutInflater.from(mActivity).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                ((TextView) returnDialogView.findViewById(R.id.title)).setText("\u5ba1\u6279\u610f\u89c1");
                new AlertDialog.Builder(mActivity)
                        .setView(returnDialogView)
                        .setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The notes typed in the return dialog are sent with action code "03".
                        String approveNode = ((EditText) returnDialogView.findViewById(R.id.comments)).getText().toString();
                        showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
                        actionReturn(MSG_GET_RETURN, approveNode);
                    }
                }).show();
                break;
            case R.id.action_complaint:
                if (action_button_display && "\u5df2\u9000\u56de".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
                    Toast.makeText(mActivity, "\u8be5\u6d41\u7a0b\u8bf7\u5230PC\u7aef\u8fdb\u884c\u5904\u7406", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Passes the workflow id under "eoawid" and finishes this screen, so Back does not
                // return here.
                Intent intent = new Intent(this, AgentSelectActivity.class);
                intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * Posts action code "01" with null notes for the entry's CRC_EOAW_ID. The returnCode mapping
     * is the same as in getLeaveDetail, except that success parses a ProcessDetailActionModel.
     */
    private void actionAgree(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    if ("MS000A000".equals(response.returnCode)) {
                        // Stored before sending what, which handleMessage uses to pick the agree
                        // toasts.
                        mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(response.returnData),
                                ProcessDetailActionModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    // A null response is reported as MSG_ERROR.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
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
     * Posts action code "04" with the notes from the reject dialog. On success, what is
     * MSG_GET_REJECTION, and the result lands in mProcessDetailActionModel.
     */
    private void actionReject(final int what, String approveNotes) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "04", approveNotes, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    if ("MS000A000".equals(response.returnCode)) {
                        mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(response.returnData),
                                ProcessDetailActionModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    // A null response is reported as MSG_ERROR.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A failed request shows the network-error toast and closes the progress dialog.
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
     * Posts action code "07" with null notes and sends what on success. The other returnCodes are
     * mapped the same way as in the other action methods.
     */
    private void actionComplaint(final int what) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "07", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    if ("MS000A000".equals(response.returnCode)) {
                        mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(response.returnData),
                                ProcessDetailActionModel.class);
                        // handleMessage shows nothing for MSG_GET_COMPLIANT, so a success with
                        // that code only dismisses the progress dialog.
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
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
     * Posts action code "03" with the notes from the return dialog. On success, what is
     * MSG_GET_RETURN, and the result is read from the first CRC_MOB_WF_RTN row.
     */
    private void actionReturn(final int what, String approveNotes) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "03", approveNotes, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    if ("MS000A000".equals(response.returnCode)) {
                        mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(response.returnData),
                                ProcessDetailActionModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M41".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 41;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M23".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 23;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M30".equals(response.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 30;
                        msg.obj = response.returnData;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    // A null response is reported as MSG_ERROR, like the other callbacks.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                // A transport failure shows the network-error toast and closes the progress
                // dialog.
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // Left empty; the progress dialog is closed by the messages sent above, not by this
            // callback.
            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });
    }

}
