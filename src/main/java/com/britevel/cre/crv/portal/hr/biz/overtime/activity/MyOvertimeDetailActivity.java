/*
 * Shows the details of one overtime process and lets the user urge or withdraw it while it is
 * still pending. initView reads the process entity from the launching intent, shows a progress
 * dialog and requests the detail. Each network callback decodes the response with DTTBase64,
 * parses it with Gson into a model field, and posts a message code to mHandler. The handler then
 * fills the views or shows a toast, and always closes the progress dialog. Action results are read
 * from the first CRC_MOB_WF_RTN entry; on "Y" a refresh broadcast is sent and the activity
 * finishes.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.activity;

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
import com.britevel.cre.crv.portal.hr.biz.overtime.adapter.OvertimeDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OvertimelDetailModel;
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
 * 加班
 */
public class MyOvertimeDetailActivity extends HRBaseActivity implements View.OnClickListener {

    private static final String TAG = MyOvertimeDetailActivity.class.getSimpleName();
    /**
     * 信息异常
     */
    private static final int MSG_ERROR = -1;
    /**
     * 没有数据
     */
    private static final int MSG_NO_DATA = -2;
    /**
     * 请求详情数据
     */
    private static final int MSG_GET_DETAIL = 1;
    /**
     * Result codes for the action requests. Each request method takes its code as a parameter and
     * posts it only on the success return code, so the handler branch that runs is whichever code
     * the caller chose.
     */
    private static final int MSG_GET_URGE = 2;
    private static final int MSG_GET_TO_WITHDRAW = 3;
    private static final int MSG_GET_REVOCATION1 = 4;
    /**
     * Posted by the first revocation step's handler branch when it starts the second request, so
     * it is only reached through MSG_GET_REVOCATION1.
     */
    private static final int MSG_GET_REVOCATION2 = 5;

    /**
     * Set to this in initView and used as the toast context and broadcast sender in the handler;
     * messages only arrive after requests that initView starts.
     */
    private Activity mActivity;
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
     * The same list instance is handed to the adapter in initView, so appending here and calling
     * notifyDataSetChanged is how approval rows reach the ListView. Nothing in this class clears
     * it.
     */
    private List<OvertimelDetailModel.Dtld_Entity> mList = new ArrayList<>();
    private OvertimeDetailAdapter mOvertimeDetailAdapter;
    private ImageView mPostImage;
    private CircleTextImageView mAvatar;
    private ScrollView msv;
    private LinearLayout mBettomLayout;
    private View LineView;
    /**
     * Taken from the "entity" intent extra. It is passed whole to the detail request, and its
     * CRC_EOAW_ID identifies the process for the urge, withdraw and revocation requests, so the
     * extra must be present before any of them run.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;

    /**
     * Written by the detail callback before it posts MSG_GET_DETAIL, then read by the handler and
     * by refreshStatus.
     */
    private OvertimelDetailModel mOvertimelDetailModel;
    /**
     * Shared by all four action requests. Each overwrites it just before posting its code, so the
     * handler always reads the result of the most recent successful action.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    /**
     * A no-argument Handler created while the activity is instantiated binds to the main thread's
     * Looper. View updates and toasts therefore run on the UI thread, whichever thread the request
     * callbacks use.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every case, including unknown codes via default, falls through to the dialog
            // dismissal after the switch. One message ends one progress dialog.
            switch (msg.what) {
                case MSG_GET_DETAIL:
                    if (mOvertimelDetailModel != null && mOvertimelDetailModel.CRC_MOB_WF_OT != null
                            && !mOvertimelDetailModel.CRC_MOB_WF_OT.isEmpty()) {
                        // Only the first element of CRC_MOB_WF_OT is shown. An empty list is
                        // treated like a missing one and falls through to the no-data toast.
                        OvertimelDetailModel.Ot_Entity ot_Entity = mOvertimelDetailModel.CRC_MOB_WF_OT.get(0);
                        // Builds the name as NAME(EMPLID). For example, NAME "Li" and EMPLID
                        // "1001" give "Li(1001)". The avatar receives only NAME.
                        mName.setText(String.format("%s(%s)", ot_Entity.NAME, ot_Entity.EMPLID));
                        mAvatar.setText(ot_Entity.NAME);
                        mStatus.setText(ot_Entity.CRC_EOAW_STATUS);
                        mDept.setText(ot_Entity.DEPT_DESCR);
                        mPosition.setText(ot_Entity.JOBCODE_DESCR);
                        // A null entry list becomes size 0, so the loop is skipped and the date
                        // text ends up empty.
                        int size = ot_Entity.CRC_MOB_WF_OTDT == null ? 0 : ot_Entity.CRC_MOB_WF_OTDT.size();
                        StringBuffer sb = new StringBuffer();
                        for (int i = 0; i < size; i++) {
                            OvertimelDetailModel.Otdt_Entity entity = ot_Entity.CRC_MOB_WF_OTDT.get(i);
                            // One line per overtime entry, holding the start date and time, end
                            // date and time, location, reason and hours. Each time string goes
                            // through DateUtils.string2String with the input pattern HH.mm.ss.S
                            // and the output pattern HH:mm:ss.
                            sb.append(String.format("%s %s-%s %s在%s，加班原因：%s，预计加班时间：%s小时",
                                    entity.CRC_OVT_BGN_DT,
                                    DateUtils.string2String(entity.CRC_OVT_BGN_TM, "HH.mm.ss.S", "HH:mm:ss"),
                                    entity.CRC_OVT_END_DT,
                                    DateUtils.string2String(entity.CRC_OVT_END_TM, "HH.mm.ss.S", "HH:mm:ss"),
                                    entity.CRC_OT_LOCATION,
                                    entity.CRC_OT_REASON,
                                    entity.CRC_OVERTIME_HOUR));
                            sb.append("\n");
                        }
                        String s = sb.toString();
                        // Each entry line is followed by "\n", so this strips the final newline.
                        // If CRC_MOB_WF_OTDT is empty, s is "" and is shown as it is.
                        mDate.setText(s.isEmpty() ? s : s.substring(0, s.length() - 1));
                        // The type label is fixed text, not a server field.
                        mType.setText("加班");
                        mProcessNumber.setText(ot_Entity.CRC_EOAW_ID);
                        mTotalOvertime.setText(ot_Entity.CRC_TOTAL_HOURS);
                        // Approval rows come from the same first OT entry and are appended to the
                        // adapter's list, then the adapter is told to redraw.
                        mList.addAll(ot_Entity.CRC_MOB_WF_DTLD);
                        mOvertimeDetailAdapter.notifyDataSetChanged();
                        // 设置状态图标
                        refreshStatus();
                    } else {
                        // Covers a null model, a null list and an empty list alike.
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_URGE:
                    // 催办
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // Only the first return entry is read. "Y" means success and "N" shows a
                        // failure toast. Any other value, including null, shows nothing, although
                        // the dialog is still dismissed.
                        String complete = mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE;
                        // On success the broadcast with action
                        // "my_launched_need_refresh_data_action" is sent before finish, so any
                        // receiver registered for that action can reload before this screen
                        // closes.
                        if ("Y".equals(complete)) {
                            Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
                            // 重新加载数据
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            // 退回
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_TO_WITHDRAW:
                    // 撤回
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // Same outcome rules as urge: "Y" broadcasts the refresh and finishes, "N"
                        // toasts a failure, and other values do nothing visible.
                        String complete = mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE;
                        if ("Y".equals(complete)) {
                            Toast.makeText(mActivity, "撤回提交成功", Toast.LENGTH_SHORT).show();
                            // 重新加载数据
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_REVOCATION1:
                    // 第一步状态为Y时调用第二步，否则为失败
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // A "Y" here does not finish the activity. It starts the second request,
                        // whose result arrives later as MSG_GET_REVOCATION2. The dialog dismissal
                        // below still runs for this message.
                        String complete = mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE;
                        if ("Y".equals(complete)) {
                            actionRevocation2(MSG_GET_REVOCATION2);
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_REVOCATION2:
                    // 第二步状态为Y时调用刷新和关闭，否则为失败
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // The final revocation step. Only here does revocation send the refresh
                        // broadcast and close the screen.
                        String complete = mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE;
                        if ("Y".equals(complete)) {
                            Toast.makeText(mActivity, "撤销提交成功", Toast.LENGTH_SHORT).show();
                            // 重新加载数据
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_NO_DATA:
                    // Shows a fixed text. The returnDesc or returnData placed in msg.obj by the
                    // callbacks is not read in this branch.
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // 服务端返回的业务错误，显示其错误信息
                case 23:
                // Codes 23, 30 and 41 are the raw what values that the action callbacks post for
                // return codes ME0001M23, ME0001M30 and ME0001M41. In each case msg.obj holds the
                // response's returnData string.
                case 30:
                case 41:
                    // HttpUtils.parse turns that string into an ErrorModel. When it returns null
                    // no toast is shown. Otherwise the first entry's ERRORMSG is displayed using
                    // the application context.
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null) {
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // Runs after every branch, so each request started with showProgressDialog is closed
            // by exactly the message its callback posts.
            disssProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // View setup is done in the initView override rather than here.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below.
        setContentView(R.layout.my_overtime_detail_activity);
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
        // All three action buttons share this activity's onClick, which dispatches on the view id.
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);
        LineView = findViewById(R.id.view_line);
        mPostImage = (ImageView) findViewById(R.id.post_layout);
        mAvatar = (CircleTextImageView) findViewById(R.id.avatar);

        initTitleBar();
        setCloseViable();
        setMidTxt("加班流程详情");

        // The extra is read with the key "entity" and cast to ExaminationAndApprovalModel.Entity.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        // The adapter must be bound to mList before the detail request, because the handler only
        // appends to mList and notifies the adapter.
        mOvertimeDetailAdapter = new OvertimeDetailAdapter(this, mList);
        mListView.setAdapter(mOvertimeDetailAdapter);
        msv.smoothScrollTo(0, 0);
        // This dialog stays open until the handler processes the message posted by the detail
        // callback.
        showProgressDialog("加载数据...");
        getLeaveDetail(MSG_GET_DETAIL);
    }

    /**
     * 获取流程详情数据
     */
    private void getLeaveDetail(final int msg_get_detail) {
        // The msg_get_detail parameter is the code posted on success. Return code MS000A000 parses
        // the data into mOvertimelDetailModel, ME0001M29 posts MSG_NO_DATA carrying returnDesc,
        // and any other code or a failure posts MSG_ERROR.
        HrRequestApi.fetchDetailLeaveType(this, mEAPMEntity, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    // The model is assigned before the message is sent, so when the handler runs
                    // it sees the new model.
                    mOvertimelDetailModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), OvertimelDetailModel.class);
                    mHandler.sendEmptyMessage(msg_get_detail);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnDesc;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // Nothing is posted from finish or onCancel, so only onSuccess and onFail reach the
            // handler and its dialog dismissal.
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
        switch (v.getId()) {
            case R.id.action_urge:
                // 催办
                if ("待审批".equals(mStatus.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionUrge(MSG_GET_URGE);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_to_withdraw:
                // 撤回
                if ("待审批".equals(mStatus.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionToWithDraw(MSG_GET_TO_WITHDRAW);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_revocation:
                // 撤销
                Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Sends approveOrder with the process id, the action code "11" and null as the fourth
     * argument. The callback maps return codes the same way in all four action methods: MS000A000
     * posts msg, ME0001M29 posts MSG_NO_DATA, ME0001M41, M23 and M30 post 41, 23 and 30, and
     * anything else or a failure posts MSG_ERROR.
     */
    private void actionUrge(final int msg) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    // The parsed action result is stored before posting, which is what the
                    // handler's COMPLETE check reads.
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    // Unlike the detail request, these callbacks put returnData rather than
                    // returnDesc into msg.obj.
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
     * Same request and result mapping as actionUrge, but with the action code "08".
     */
    private void actionToWithDraw(final int msg) {
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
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
     * Its callback's success branch posts msg. When msg is MSG_GET_REVOCATION1, the handler's "Y"
     * outcome chains into actionRevocation2.
     */
    private void actionRevocation(final int msg, final String reason) {
        // This is step one of revocation. The second argument is the caller's reason, and the
        // action code is "01". The result is routed to whatever message code the caller passes.
        HrRequestApi.cancleLeaveSave(this, mEAPMEntity.CRC_EOAW_ID, reason, "01", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // The error codes are routed the same way as in the approveOrder callbacks,
                // including the raw 41, 23 and 30 values.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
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
     * The second revocation request passes only the literal "NEW" and the callback, with no
     * process id from mEAPMEntity. On success, the handler finishes or reports failure based on
     * COMPLETE.
     */
    private void actionRevocation2(final int msg) {
        HrRequestApi.cancleLeaveCommit(this, "NEW", new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg);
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
     * Reads the status of the first OT entry, so CRC_MOB_WF_OT must be non-empty. The
     * MSG_GET_DETAIL branch checks this before calling. "已拒绝" shows the reject image, "已完成" shows
     * the vanguard_poast image, and any other status hides the image.
     */
    private void refreshStatus() {
        if ("已拒绝".equals(mOvertimelDetailModel.CRC_MOB_WF_OT.get(0).CRC_EOAW_STATUS)) {
            // 设置已拒绝
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(mOvertimelDetailModel.CRC_MOB_WF_OT.get(0).CRC_EOAW_STATUS)) {
            // 设置已通过
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so the image takes no layout space for statuses without
            // a badge.
            mPostImage.setVisibility(View.GONE);
        }
    }
}
