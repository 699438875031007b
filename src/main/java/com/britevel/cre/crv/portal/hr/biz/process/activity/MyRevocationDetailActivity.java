/*
 * Shows the detail of one revocation workflow record and lets the user urge or withdraw it.
 * initView reads the ExaminationAndApprovalModel.Entity passed in the launching intent, binds the
 * views and adapter, then getRevocationDetail fetches the record. Each network callback stores its
 * parsed result in a field (mRevocationDetailModel or mProcessDetailActionModel) and posts a
 * message whose what code tells mHandler which step finished. mHandler then fills the header views
 * and the list, or shows a toast, or closes the screen after a completed action, and dismisses the
 * progress dialog after every message it handles. The urge and withdraw buttons only send requests
 * while the displayed status is the pending-approval text, so they depend on the detail reply
 * having filled mStatus first.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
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
 * Screen for one revocation record; it listens to its own action buttons and routes every server
 * reply through mHandler.
 */
public class MyRevocationDetailActivity extends HRBaseActivity implements View.OnClickListener {

    private static final String TAG = MyRevocationDetailActivity.class.getSimpleName();

    /**
     * Set to this in initView and used as the Context for toasts and for the refresh broadcast.
     */
    private Activity mActivity;

    private ListView mListView;

    private RevocationDetailAdapter mRevocationDetailAdapter;

    private TextView mName;

    private TextView mStatus;

    private TextView mDept;

    private TextView mPosition;

    private TextView mDate;

    private TextView mType;

    private TextView mTheWorkHandoverPerson;

    private TextView mProcessNumber;

    private TextView mLeaveDays;

    /**
     * Outer scroll view holding the header and the step list; initView resets it to the top.
     */
    private ScrollView msv;

    private LinearLayout mBettomLayout;

    private View LineView;

    private CircleTextImageView mAvatar;

    private ImageView mPostImage;

    /**
     * Codes 1 to 5 name the request that produced a reply; mHandler switches on them alongside -1,
     * -2 and the bare codes 41, 23 and 30 used for server error replies, so a new code must not
     * reuse any of these values.
     */
    private static final int MSG_GET_DETAIL = 1;

    private static final int MSG_GET_URGE = 2;//请求催办接口传值

    private static final int MSG_GET_TO_WITHDRAW = 3;//请求撤回接口传值

    private static final int MSG_GET_REVOCATION1 = 4;//请求修改保存接口

    private static final int MSG_GET_REVOCATION2 = 5;//请求撤销提交接口

    private static final int MSG_NO_DATA = -2;

    private static final int MSG_ERROR = -1;

    /**
     * Assigned by getRevocationDetail before MSG_GET_DETAIL is posted; refreshStatus reads its
     * first CRC_MOB_WF_CAN entry.
     */
    private RevocationDetailModel mRevocationDetailModel;//请求Detail接口传值

    /**
     * Shared by the urge, withdraw and revocation replies; each reply overwrites it, and mHandler
     * reads the first CRC_MOB_WF_RTN entry for the case named by the message code.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;//请求动作类型接口传值

    /**
     * The item handed in under the intent extra "entity"; its CRC_EOAW_ID and CRC_FLOWID key the
     * requests, so it must be present before getRevocationDetail or the action methods run.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;

    /**
     * Backing list for the step adapter; the adapter is built over this same instance, so adding
     * to it and calling notifyDataSetChanged is how rows appear.
     */
    private List<RevocationDetailModel.Dtld_Entity> mList = new ArrayList<RevocationDetailModel.Dtld_Entity>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Override of the base class hook that builds the screen; the adapter and list must exist
     * before the detail request, because its reply fills them.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        // Reuses the leave-detail layout, so the handover-person and leave-days fields in it are
        // hidden once the detail arrives.
        setContentView(R.layout.my_leave_detail_activity);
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

        mAvatar = (CircleTextImageView) findViewById(R.id.avatar);

        // All three action buttons share onClick, which tells them apart by view id.
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);

        LineView = (View) findViewById(R.id.view_line);
        mPostImage = (ImageView) findViewById(R.id.post_layout);

        initTitleBar();
        setCloseViable();
        setMidTxt("撤销流程详情");

        // Read before any request is made; a missing extra leaves it null and the detail request
        // fails on its first field access.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        mRevocationDetailAdapter = new RevocationDetailAdapter(this, mList);
        mListView.setAdapter(mRevocationDetailAdapter);
        msv.smoothScrollTo(0, 0);
        // The dialog stays up until mHandler handles a reply, since each handled message ends with
        // disssProgressDialog.
        showProgressDialog("加载数据...");
        getRevocationDetail(MSG_GET_DETAIL);

    }

    /**
     * Fetches the revocation detail and turns the reply into a message for mHandler; the request
     * code is passed through so the callback can report which step it served.
     */
    private void getRevocationDetail(final int request) {
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, null, mEAPMEntity.CRC_FLOWID, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // Only this return code carries a payload, which is decoded with DTTBase64 and
                // parsed by Gson; the other listed codes forward the raw returnData so mHandler
                // can parse it as an error.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mRevocationDetailModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), RevocationDetailModel.class);
                    // The model field is assigned before the message is sent, so the handler sees
                    // the new value when it runs.
                    mHandler.sendEmptyMessage(request);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    // obj keeps the undecoded returnData, but the MSG_NO_DATA case shows a fixed
                    // toast and does not read it.
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    // 41, 23 and 30 go out as bare what codes with the raw returnData in obj;
                    // mHandler shows the first ERRORMSG parsed from it.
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
            public void onFail(String s) {
                // Transport failures share the MSG_ERROR toast with unknown return codes; the
                // failure text s is not shown.
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // Cancel and finish do nothing, so a cancelled request posts no message and nothing
            // here dismisses the progress dialog.
            @Override
            public void onCancel() {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Urge and withdraw are gated on the text currently shown in mStatus, which only the detail
     * reply sets; the revocation button always answers with a toast saying this process is not a
     * leave process and cannot be revoked.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_urge:
                // Only the pending-approval status text allows the request; any other status, or a
                // status not yet loaded, gets a toast that the process is already handled.
                if ("待审批".equals(mStatus.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionUrge(MSG_GET_URGE);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_to_withdraw:
                if ("待审批".equals(mStatus.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionToWithDraw(MSG_GET_TO_WITHDRAW);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_revocation:
                Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    //------------------------催办---------------------------------------------
    private void actionUrge(final int request) {
        // Sends action code "11" for the record's CRC_EOAW_ID; reply handling mirrors
        // getRevocationDetail but stores into mProcessDetailActionModel.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(request);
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
            public void onFail(String s) {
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

    //------------------------撤回---------------------------------------------
    private void actionToWithDraw(final int request) {
        // Same request as actionUrge with action code "08"; only that code and the message posted
        // on success differ.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {

                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(request);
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
            public void onFail(String s) {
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

    //------------------------撤销提交---------------------------------------------
    private void actionRevocation2(final int request) {
        // Called only from the MSG_GET_REVOCATION1 case after a save reports COMPLETE "Y"; it
        // passes null for both ids and "02" as the last argument.
        HrRequestApi.cancleLeaveSave(this, null, null, "02", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(request);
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
            public void onFail(String s) {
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

    //--------------HandleMessage方法

    private Handler mHandler = new Handler() {

        // Runs on the looper of the thread that created the activity, so view updates and toasts
        // from the network callbacks happen there; after the switch every message reaches
        // disssProgressDialog.
        @Override

        public void handleMessage(Message msg) {


            switch (msg.what) {

                // Comes from the ME0001M29 return and tells the user to view the record on a PC.
                case MSG_NO_DATA:

                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();

                    break;

                case MSG_ERROR:

                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();

                    break;

                // Error replies: returnData is parsed by HttpUtils.parse and the first ERRORMSG is
                // shown using the application context.
                case 41:

                    ErrorModel model = HttpUtils.parse((String) msg.obj);

                    // If the parsed model or its CRC_MOB_WF_RTN list is null or empty, the
                    // resulting exception is caught and no toast appears; the dialog is still
                    // dismissed below.
                    try {

                        Toast.makeText(getApplicationContext(), model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT)

                                .show();

                    } catch (Exception e) {

                    }

                    break;

                // Same handling as code 41; the three error codes differ only in the server return
                // they came from.
                case 23:

                    model = HttpUtils.parse((String) msg.obj);

                    try {

                        Toast.makeText(getApplicationContext(), model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {

                    }

                    break;

                case 30:

                    model = HttpUtils.parse((String) msg.obj);

                    try {

                        Toast.makeText(getApplicationContext(), model.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();

                    } catch (Exception e) {

                    }

                    break;

                // Detail reply: fills the header from the first CRC_MOB_WF_CAN entry, appends its
                // approval steps to mList and sets the status stamp.
                case MSG_GET_DETAIL:

                    if (mRevocationDetailModel != null && mRevocationDetailModel.CRC_MOB_WF_CAN != null
                            && !mRevocationDetailModel.CRC_MOB_WF_CAN.isEmpty()) {
                        // Only the first entry is read. An empty CRC_MOB_WF_CAN list takes the
                        // no-data branch instead.
                        RevocationDetailModel.Can_Entity can_entity = mRevocationDetailModel.CRC_MOB_WF_CAN.get(0);
                        mName.setText(String.format("%s(%s)", can_entity.NAME, can_entity.EMPLID));
                        mAvatar.setText(can_entity.NAME);
                        mStatus.setText(can_entity.CRC_EOAW_STATUS);
                        mDept.setText(can_entity.DEPT_DESCR);
                        mPosition.setText(can_entity.JOBCODE_DESCR);
                        mDate.setText(can_entity.DESCR50);
                        mType.setText(can_entity.DESCR);
                        // Hidden because this screen fills no handover-person or leave-days value
                        // into the shared layout.
                        mTheWorkHandoverPerson.setVisibility(View.GONE);
                        mProcessNumber.setText(can_entity.CRC_EOAW_ID);
                        mLeaveDays.setVisibility(View.GONE);

                        // Appended, not replaced; the detail is requested once in initView, so the
                        // list starts empty.
                        mList.addAll(can_entity.CRC_MOB_WF_DTLD);

                        mRevocationDetailAdapter.notifyDataSetChanged();

                        // Must run after the null and empty checks above, since refreshStatus
                        // reads CRC_MOB_WF_CAN.get(0) without checking.
                        refreshStatus();

                    } else {

                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();

                    }

                    break;

                // Urge reply: COMPLETE "Y" shows success, broadcasts
                // my_launched_need_refresh_data_action so listeners reload, and closes the screen;
                // "N" shows failure and stays; any other value shows nothing.
                case MSG_GET_URGE:

                    // The guard covers a null model and a null or empty result list; each of these
                    // shows the no-data toast.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {

                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            // This is the Activity's finish, not the callback's empty finish,
                            // because the code runs inside the Handler.
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    break;

                // Withdraw reply follows the same Y and N rule as urge, with withdraw wording.
                case MSG_GET_TO_WITHDRAW:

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

                // Save step of a two-step revocation: only a "Y" save chains into
                // actionRevocation2, whose reply comes back as MSG_GET_REVOCATION2.
                case MSG_GET_REVOCATION1:

                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {

                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            // Saved successfully, now submit the revocation
                            actionRevocation2(MSG_GET_REVOCATION2);
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    break;

                // Submit reply: on "Y" it broadcasts the refresh action and closes the screen,
                // matching urge and withdraw.
                case MSG_GET_REVOCATION2:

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

            }
            // Placed after the switch so every message, success or error, ends the loading state
            // begun by showProgressDialog.
            disssProgressDialog();

        }

    };

    /**
     * Shows the reject stamp for the rejected status text, the completed stamp for the completed
     * status text, and hides the image for any other status; CRC_MOB_WF_CAN must be non-empty,
     * which the MSG_GET_DETAIL case checks first.
     */
    private void refreshStatus() {
        if ("已拒绝".equals(mRevocationDetailModel.CRC_MOB_WF_CAN.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(mRevocationDetailModel.CRC_MOB_WF_CAN.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        } else {
            mPostImage.setVisibility(View.GONE);
        }
    }
}
