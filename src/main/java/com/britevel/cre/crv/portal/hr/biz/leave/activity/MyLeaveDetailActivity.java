/*
 * Displays the approval detail of one leave request and lets the applicant urge, withdraw or
 * revoke it. initView takes the request entity from the launching intent and fetches the detail.
 * Each network callback turns the server's returnCode into a message for mHandler, which fills the
 * views, shows toasts and closes the progress dialog. The detail response is kept in
 * mLeavelDetailModel, and each action response overwrites mProcessDetailActionModel. Revocation is
 * two chained requests: a save, then a commit that uses the id returned by the save.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.activity;

import android.annotation.SuppressLint;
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
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.adapter.LeaveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeavelDetailModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 请假流程详情
 */
public class MyLeaveDetailActivity extends HRBaseActivity implements View.OnClickListener {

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

    private ScrollView msv;//根布局滚动

    /**
     * Backing list of approval steps, shared by reference with mLeaveDetailAdapter, so it is
     * filled in place and the adapter notified rather than the list being replaced.
     */
    private List<LeavelDetailModel.Dtld_Entity> mList = new ArrayList<>();

    private LeaveDetailAdapter mLeaveDetailAdapter;

    private CircleTextImageView mAvatar;

    /**
     * Handler message codes. The callbacks also post the raw values 41, 23 and 30 for server error
     * codes, and none of these constants collide with them.
     */
    private static final int MSG_NO_DATA = -2;

    private static final int MSG_ERROR = -1;

    private static final int MSG_GET_DETAIL = 1;

    private static final int MSG_GET_URGE = 2;

    //撤回提交
    private static final int MSG_GET_TO_WITHDRAW = 3;

    //撤销,保存结果
    private static final int MSG_GET_REVOCATION1 = 4;

    //撤销,提交结果
    private static final int MSG_GET_REVOCATION2 = 5;


    /**
     * Set to this in initView; toasts, the revocation dialog and the refresh broadcasts use it as
     * their context.
     */
    private Activity mActivity;

    /**
     * Parsed detail response; set in the getLeaveDetail callback and read by the MSG_GET_DETAIL
     * case and by refreshStatus.
     */
    private LeavelDetailModel mLeavelDetailModel;

    /**
     * Parsed result of the latest urge, withdraw or revocation request; each action overwrites it
     * before posting its message, and the handler reads its first CRC_MOB_WF_RTN entry.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;

    /**
     * Request entity passed in under the intent extra "entity"; the detail request sends it, and
     * its CRC_EOAW_ID identifies the process for urge, withdraw and revocation save, so those
     * paths dereference it.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;

    /**
     * Stamp image whose drawable and visibility are chosen by refreshStatus from the process
     * status.
     */
    private ImageView mPostImage;

    /**
     * Rows that only apply to business-trip leave; their visibility is decided in the
     * MSG_GET_DETAIL case.
     */
    private LinearLayout leave_place_layout;

    private LinearLayout leave_trip_area_layout;

    private LinearLayout leave_trip_because_layout;

    private TextView leave_trip_area;

    private TextView leave_trip_because;

    private TextView leave_place;

    private TextView leave_reason;

    /**
     * Only delegates to the base class; the layout and the first request are set up in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // The content view must be set before the findViewById calls below, or each lookup returns
        // null.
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
        mAvatar = (CircleTextImageView) findViewById(R.id.avatar);

        // All three action buttons share onClick, which tells them apart by view id.
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);

        mPostImage = (ImageView) findViewById(R.id.post_layout);
        leave_place_layout = (LinearLayout) findViewById(R.id.leave_place_layout);
        leave_trip_area_layout = (LinearLayout) findViewById(R.id.leave_trip_area_layout);
        leave_trip_because_layout = (LinearLayout) findViewById(R.id.leave_trip_because_layout);

        leave_trip_area = (TextView) findViewById(R.id.leave_trip_area);
        leave_trip_because = (TextView) findViewById(R.id.leave_trip_because);
        leave_place = (TextView) findViewById(R.id.leave_place);
        leave_reason = (TextView) findViewById(R.id.leave_reason);


        // The title bar is set up through base class helpers; the title reads leave process
        // detail.
        initTitleBar();
        setCloseViable();
        setMidTxt("请假流程详情");

        // Read before the first request because fetchDetailLeaveType receives this entity.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");

        // The adapter starts with the empty list and is only populated once the detail response
        // arrives.
        mLeaveDetailAdapter = new LeaveDetailAdapter(this, mList);
        mListView.setAdapter(mLeaveDetailAdapter);

        //滚动到顶部
        msv.smoothScrollTo(0, 0);

        // The dialog opened here is closed by the handler's final disssProgressDialog call once
        // the response message is handled.
        showProgressDialog("加载数据...");
        getLeaveDetail(MSG_GET_DETAIL);

    }

    /**
     * 获取请假详情
     *
     * @param whatCode
     */
    private void getLeaveDetail(final int whatCode) {
        // Sends the detail request. On returnCode MS000A000 the payload is decoded with DTTBase64
        // and parsed by Gson into mLeavelDetailModel before whatCode is posted, so the handler
        // reads a model that is already set. Other known codes forward the raw returnData for the
        // handler to parse, and anything else becomes MSG_ERROR.
        HrRequestApi.fetchDetailLeaveType(this, mEAPMEntity,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        // A null result is treated the same as a network failure.
                        if (result != null) {
                            // MS000A000 is the only code treated as success in these callbacks.
                            if ("MS000A000".equals(result.returnCode)) {
                                // Logs the decoded payload; the payload is decoded again for the
                                // parse below.
                                LogUtils.i("请假明细访问结果数据：" + DTTBase64.decode(result.returnData));


                                // Parsing happens in the callback; only the message code is handed
                                // to mHandler, which then reads the field.
                                mLeavelDetailModel = new Gson().fromJson(DTTBase64.decode(result.returnData), LeavelDetailModel.class);

                                mHandler.sendEmptyMessage(whatCode);
                            } else if ("ME0001M29".equals(result.returnCode)) {

                                // ME0001M29 maps to MSG_NO_DATA; that case ignores the returnData
                                // attached to msg.obj and just shows a fixed toast.
                                Message msg = Message.obtain();
                                msg.what = MSG_NO_DATA;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else if ("ME0001M41".equals(result.returnCode)) {

                                // Codes M41, M23 and M30 are posted with their numeric suffix as
                                // msg.what, and the handler parses msg.obj into an ErrorModel to
                                // show the server's message.
                                Message msg = Message.obtain();
                                msg.what = 41;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else if ("ME0001M23".equals(result.returnCode)) {

                                Message msg = Message.obtain();
                                msg.what = 23;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else if ("ME0001M30".equals(result.returnCode)) {

                                Message msg = Message.obtain();
                                msg.what = 30;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else {
                                // Any other returnCode, such as an unrecognised error code, falls
                                // back to the generic network-error toast.
                                mHandler.sendEmptyMessage(MSG_ERROR);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // onFail also posts MSG_ERROR, so the handler still shows a toast and
                        // closes the progress dialog.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    // Cancel and finish post nothing, so no message reaches the handler for them.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void finish() {
                    }
                });
    }

    /**
     * Created as a field with the no-argument Handler constructor, so it is bound to the looper of
     * the thread that builds the activity; all view updates from the request callbacks go through
     * it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every branch falls through to disssProgressDialog below, unknown codes included, so
            // each posted message closes the progress dialog.
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                // Fills the screen from the first CRC_MOB_WF_DTL entry only; a null model or a
                // missing or empty list shows a no-data toast instead.
                case MSG_GET_DETAIL:
                    if (mLeavelDetailModel != null && mLeavelDetailModel.CRC_MOB_WF_DTL != null && !mLeavelDetailModel.CRC_MOB_WF_DTL.isEmpty()) {
                        LeavelDetailModel.Dtl_Entity entity = mLeavelDetailModel.CRC_MOB_WF_DTL.get(0);
                        // The name is shown with the employee id in parentheses, e.g. NAME "A" and
                        // EMPLID "1001" give "A(1001)".
                        mName.setText(String.format("%s(%s)", entity.NAME, entity.EMPLID));
                        mAvatar.setText(entity.NAME);
                        mStatus.setText(entity.CRC_EOAW_STATUS);
                        mDept.setText(entity.DEPT_DESCR);
                        mPosition.setText(entity.JOBCODE_DESCR);
                        // Begin and end values are joined with a tilde exactly as they come from
                        // the server, with no formatting.
                        mDate.setText(entity.BEGIN_DT + "~" + entity.END_DT);
                        mType.setText(entity.DESCR);
                        mTheWorkHandoverPerson.setText(entity.DESCR1);
                        mProcessNumber.setText(entity.CRC_EOAW_ID);
                        mLeaveDays.setText(entity.EVT_CONFIG2_DEC);
                        leave_reason.setText(entity.CRC_DESCR100_2);
                        // Steps are appended to the shared list; getLeaveDetail is only called
                        // from initView, so the list is filled once.
                        mList.addAll(entity.CRC_MOB_WF_DTLD);
                        mLeaveDetailAdapter.notifyDataSetChanged();

                        // The place, trip area and trip reason rows are shown only when the leave
                        // type text equals the business-trip leave label; for any other type all
                        // three are hidden.
                        if (TextUtils.equals(entity.DESCR, "出差假")) {
                            leave_place_layout.setVisibility(View.VISIBLE);
                            // The trip area and reason rows also require HRGlobalData.userBUCode
                            // to be 121 or 210; with any other code only the place row stays
                            // visible.
                            if (TextUtils.equals("121", HRGlobalData.userBUCode) || TextUtils.equals("210", HRGlobalData.userBUCode)) {
                                leave_trip_area_layout.setVisibility(View.VISIBLE);
                                // Codes A, B and C are translated by getTripArea into the local
                                // city, domestic and abroad labels; any other value is shown as
                                // received, e.g. "B" displays the domestic label while "X"
                                // displays "X".
                                if (TextUtils.equals("A", entity.CRC_BUS_TRIP) ||
                                        TextUtils.equals("B", entity.CRC_BUS_TRIP) ||
                                        TextUtils.equals("C", entity.CRC_BUS_TRIP)
                                ) {
                                    leave_trip_area.setText(getTripArea(entity.CRC_BUS_TRIP));
                                } else {
                                    leave_trip_area.setText(entity.CRC_BUS_TRIP);
                                }
                                leave_trip_because_layout.setVisibility(View.VISIBLE);
                            } else {
                                leave_trip_because_layout.setVisibility(View.GONE);
                                leave_trip_area_layout.setVisibility(View.GONE);
                            }

                            // These texts are set for every business-trip leave, even when the
                            // area and reason rows are hidden for other BU codes.
                            leave_place.setText(entity.CRC_DESCR100_1);
                            leave_trip_because.setText(entity.CRC_DESCR100_10);
                        } else {
                            leave_place_layout.setVisibility(View.GONE);
                            leave_trip_area_layout.setVisibility(View.GONE);
                            leave_trip_because_layout.setVisibility(View.GONE);
                        }

                        // Called only here, after the non-empty check above, which refreshStatus
                        // relies on since it reads entry 0 without checking.
                        refreshStatus();
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Urge result: COMPLETE "Y" shows success, broadcasts a refresh and closes this
                // screen; "N" shows a failure toast; any other value shows nothing.
                case MSG_GET_URGE:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // Only the first CRC_MOB_WF_RTN entry's COMPLETE flag is checked.
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
                            // The broadcast is sent before finish so receivers of
                            // my_launched_need_refresh_data_action can reload their data.
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Withdraw result, handled the same way as the urge result but with withdraw
                // messages.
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
                // First step of revocation: a successful save does not finish the screen but
                // starts the commit request.
                case MSG_GET_REVOCATION1:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            // The commit uses the CRC_EOAW_ID returned in the save response, not
                            // the id of mEAPMEntity, and posts MSG_GET_REVOCATION2 when done.
                            actionRevocation2(MSG_GET_REVOCATION2, mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Second step of revocation; success broadcasts the refresh and finishes, like
                // urge and withdraw.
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
                // Server error codes 30, 23 and 41 carry the raw returnData in msg.obj;
                // HttpUtils.parse turns it into an ErrorModel, and the ERRORMSG of its first
                // CRC_MOB_WF_RTN entry is shown with the application context. When parse returns
                // null nothing is shown.
                case 30:
                    ErrorModel model30 = HttpUtils.parse((String) msg.obj);
                    if (model30 != null) {
                        Toast.makeText(MyLeaveDetailActivity.this.getApplicationContext(), model30.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 23:
                    ErrorModel model2 = HttpUtils.parse((String) msg.obj);
                    if (model2 != null) {
                        Toast.makeText(MyLeaveDetailActivity.this.getApplicationContext(), model2.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 41:
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null) {
                        Toast.makeText(MyLeaveDetailActivity.this.getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            disssProgressDialog();
        }
    };

    /**
     * Each action is gated on the status text currently shown in mStatus, so the checks depend on
     * MSG_GET_DETAIL having filled it from the detail response.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.action_urge://催办

                // Urge and withdraw are allowed only while the status reads pending approval;
                // otherwise a toast says the process was already handled.
                if ("待审批".equals(mStatus.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionUrge(MSG_GET_URGE);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.action_to_withdraw://撤回提交

                if ("待审批".equals(mStatus.getText().toString())) {
                    showProgressDialog("加载数据...");
                    actionToWithDraw(MSG_GET_TO_WITHDRAW);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.action_revocation://撤销

                // Revocation is allowed only for a completed process and first asks for a reason
                // in a dialog.
                if ("已完成".equals(mStatus.getText().toString())) {
                    // The layout is inflated with a null parent because AlertDialog attaches it
                    // through setView.
                    final View dialogView = LayoutInflater.from(mActivity)
                            .inflate(R.layout.addtendance_dialog_commonts_dialog, null);

                    TextView title = (TextView) dialogView.findViewById(R.id.title);
                    title.setText("撤销原因说明");

                    // The dialog is shown only while the activity is neither destroyed nor
                    // finishing, since a dialog cannot attach its window to an activity in either
                    // state.
                    if (mActivity != null
                            && !mActivity.isDestroyed()
                            && !mActivity.isFinishing()) {
                        new AlertDialog.Builder(mActivity)
                                .setView(dialogView)
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        // The reason is read from the inflated view when the
                                        // positive button is pressed, not when the dialog opens.
                                        EditText comments = (EditText) dialogView.findViewById(R.id.comments);
                                        String caseDetail = comments.getText().toString();

                                        // An empty reason only shows a prompt toast and sends no
                                        // request.
                                        if (TextUtils.isEmpty(caseDetail)) {
                                            Toast.makeText(mActivity, "请输入撤销原因说明", Toast.LENGTH_SHORT).show();
                                        } else {
                                            showProgressDialog("加载数据...");
                                            // Starts the two-step revocation; the save result
                                            // arrives as MSG_GET_REVOCATION1.
                                            actionRevocation(MSG_GET_REVOCATION1, caseDetail);
                                        }
                                    }
                                })
                                .show();
                    }

                } else {
                    Toast.makeText(mActivity, "此流程还未审批通过，不可撤销", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 提交催办
     */
    private void actionUrge(final int whatCode) {
        // Urge and withdraw make the same approveOrder call with a different action code, 11 here
        // and 08 in actionToWithDraw, and map returnCode exactly as getLeaveDetail does.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if (result != null) {
                            if ("MS000A000".equals(result.returnCode)) {

                                // Parsed into the shared action model before posting, so the
                                // handler reads this response's result.
                                mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);

                                mHandler.sendEmptyMessage(whatCode);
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
                            } else if ("ME0001M30".equals(result.returnCode)) {

                                Message msg = Message.obtain();
                                msg.what = 30;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(MSG_ERROR);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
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
     * 提交撤回
     */
    private void actionToWithDraw(final int whatCode) {
        // Same flow as actionUrge with action code 08; the handler tells the results apart by
        // whatCode.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if (result != null) {
                            if ("MS000A000".equals(result.returnCode)) {

                                mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);

                                mHandler.sendEmptyMessage(whatCode);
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
                            } else if ("ME0001M30".equals(result.returnCode)) {

                                Message msg = Message.obtain();
                                msg.what = 30;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(MSG_ERROR);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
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
     * 保存撤销
     */
    private void actionRevocation(final int whatCode, String resultReason) {
        // Saves the revocation with the user's reason and the fixed argument 01; the result is
        // parsed into mProcessDetailActionModel and posted as whatCode.
        HrRequestApi.cancleLeaveSave(this, mEAPMEntity.CRC_EOAW_ID, resultReason, "01",
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if (result != null) {
                            if ("MS000A000".equals(result.returnCode)) {

                                mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);

                                mHandler.sendEmptyMessage(whatCode);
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
                            } else if ("ME0001M30".equals(result.returnCode)) {

                                Message msg = Message.obtain();
                                msg.what = 30;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(MSG_ERROR);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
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
     * 提交撤销
     */
    private void actionRevocation2(final int whatCode, String seriNumber) {
        // Commits the revocation identified by seriNumber, the id returned by the save step; the
        // response again overwrites mProcessDetailActionModel before whatCode is posted.
        HrRequestApi.cancleLeaveCommit(this, seriNumber,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel result) {
                        if (result != null) {
                            if ("MS000A000".equals(result.returnCode)) {

                                mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ProcessDetailActionModel.class);

                                mHandler.sendEmptyMessage(whatCode);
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
                            } else if ("ME0001M30".equals(result.returnCode)) {

                                Message msg = Message.obtain();
                                msg.what = 30;
                                msg.obj = result.returnData;
                                mHandler.sendMessage(msg);
                            } else {
                                mHandler.sendEmptyMessage(MSG_ERROR);
                            }
                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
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
     * Chooses the stamp from the first detail entry's status: rejected shows the reject drawable,
     * completed shows the vanguard_poast drawable, and any other status hides the image. Callers
     * must make sure CRC_MOB_WF_DTL is non-empty.
     */
    private void refreshStatus() {
        if ("已拒绝".equals(mLeavelDetailModel.CRC_MOB_WF_DTL.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(mLeavelDetailModel.CRC_MOB_WF_DTL.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        } else {
            mPostImage.setVisibility(View.GONE);
        }
    }

    /**
     * Maps a trip area code to its display label: A gives the local city label, B domestic, C
     * abroad; any other value, null included since TextUtils.equals accepts null, returns an empty
     * string. The only caller passes A, B or C.
     */
    private String getTripArea(String args) {

        if (TextUtils.equals("A", args)) {
            return "本市";
        }

        if (TextUtils.equals("B", args)) {
            return "国内";
        }

        if (TextUtils.equals("C", args)) {
            return "国外";
        }

        return "";
    }
}
