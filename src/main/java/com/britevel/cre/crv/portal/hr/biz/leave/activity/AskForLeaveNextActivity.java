/*
 * Shows the detail of one leave-request workflow, identified by the "eoawid" intent extra, and
 * lets the user submit it. initView binds the views, connects LeaveNextAdapter to mList and starts
 * getLeavelNext behind a progress dialog; the submit button calls submitAskForLeaveForm. Each
 * request answers through a RequestCallback, which stores the Gson-parsed model in a field and
 * posts a message code to mHandler. handleMessage then fills the views or shows a toast, and
 * always dismisses the dialog. Each model field must therefore be assigned before its message is
 * sent.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.adapter.LeaveNextAdapter;
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeaveNextModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.SubmitAskForLeaveFormModel;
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
 * 我要请假_流程明细
 *
 */
public class AskForLeaveNextActivity extends HRBaseActivity implements View.OnClickListener {
    /**
     * Set to this in initView. The handler uses it as the Context for a toast and for sending the
     * broadcast.
     */
    private Activity mActivity;
    /**
     * These are message codes for mHandler. The submit path also posts the bare codes 41, 23 and
     * 30, which match the return codes ME0001M41, ME0001M23 and ME0001M30.
     */
    private static final int MSG_GET_LEAVE_NEXT = 1;
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_SUBMIT = 2;
    private TextView mName;
    private TextView mStatus;
    private TextView mDept;
    private TextView mPosition;
    private TextView mDate;
    private TextView mType;
    private TextView mTheWorkHandoverPerson;
    private TextView mLeavePlace;
    private TextView mLeaveReason;
    private TextView mLeaveDays;
    private TextView mProcessNumber;
    private ListView mListView;
    private ScrollView msv;
    private LinearLayout mBettomLayout;
    private LeaveNextAdapter mLeaveNextAdapter;
    /**
     * Holds the rows of the approval-step list. It is handed to LeaveNextAdapter in initView and
     * filled from CRC_MOB_STP_VW when the detail arrives.
     */
    private List<LeaveNextModel.Stp_Entity> mList = new ArrayList<LeaveNextModel.Stp_Entity>();
    private CircleTextImageView mAvatar;
    private View LineView;
    private ImageView mPostImage;
    /**
     * Written in getLeavelNext's success callback just before MSG_GET_LEAVE_NEXT is posted, and
     * read in that handler branch.
     */
    private LeaveNextModel mLeaveNextModel;
    private int flag = 0;

    /**
     * Workflow id taken from the "eoawid" extra. It is used both for the detail fetch and for the
     * submit.
     */
    private String mCRC_EOAW_ID = null;
    private LinearLayout leave_place_layout; // 休假地点布局
    private LinearLayout leave_trip_area_layout;
    private LinearLayout leave_trip_because_layout;
    private TextView leave_trip_area;//出差范围
    private TextView leave_trip_because;//出差事由


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The content view must be set before the findViewById calls below, or they would return
        // null.
        setContentView(R.layout.leave_next_activity);
        mActivity = this;

        mName = (TextView) findViewById(R.id.name);
        mStatus = (TextView) findViewById(R.id.status);
        mDept = (TextView) findViewById(R.id.department);
        mPosition = (TextView) findViewById(R.id.position);
        mDate = (TextView) findViewById(R.id.date);
        mType = (TextView) findViewById(R.id.type);
        mTheWorkHandoverPerson = (TextView) findViewById(R.id.the_work_handover_person);
        mLeavePlace = (TextView) findViewById(R.id.leave_place);
        mLeaveReason = (TextView) findViewById(R.id.leave_reason);
        mLeaveDays = (TextView) findViewById(R.id.leave_days);
        mProcessNumber = (TextView) findViewById(R.id.process_number);
        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        mAvatar = (CircleTextImageView) findViewById(R.id.avatar);
        findViewById(R.id.action_submit).setOnClickListener(this);
        LineView = findViewById(R.id.view_line);
        mPostImage = (ImageView) findViewById(R.id.post_layout);
        leave_place_layout = (LinearLayout) findViewById(R.id.leave_place_layout);
        leave_trip_area_layout = (LinearLayout) findViewById(R.id.leave_trip_area_layout);
        leave_trip_because_layout = (LinearLayout) findViewById(R.id.leave_trip_because_layout);
        leave_trip_area = (TextView) findViewById(R.id.leave_trip_area);
        leave_trip_because = (TextView) findViewById(R.id.leave_trip_because);
        initTitleBar();
        setCloseViable();
        setMidTxt("我要请假流程详情");
        // A missing extra leaves this null, and getLeavelNext then stops with a toast instead of
        // sending a request.
        mCRC_EOAW_ID = getIntent().getStringExtra("eoawid");
        // mList is given to the adapter here. Later, rows are added to mList and the adapter is
        // told to refresh.
        mLeaveNextAdapter = new LeaveNextAdapter(AskForLeaveNextActivity.this, mList);
        mListView.setAdapter(mLeaveNextAdapter);
        // Starts the ScrollView at its top.
        msv.smoothScrollTo(0, 0);

        // The trip-area and trip-reason rows start visible only when userBUCode is "121" or "210".
        // handleMessage sets them again once the leave type is known.
        if (TextUtils.equals("121", HRGlobalData.userBUCode) ||
                TextUtils.equals("210", HRGlobalData.userBUCode)) {
            leave_trip_area_layout.setVisibility(View.VISIBLE);
            leave_trip_because_layout.setVisibility(View.VISIBLE);
        } else {
            leave_trip_because_layout.setVisibility(View.GONE);
            leave_trip_area_layout.setVisibility(View.GONE);
        }

        // The dialog is dismissed at the end of handleMessage, so every path after this must post
        // a message or dismiss it directly.
        showProgressDialog("加载数据...");
        getLeavelNext(MSG_GET_LEAVE_NEXT);
    }

    /**
     * Fetches the detail for mCRC_EOAW_ID and reports the result through mHandler. It posts what
     * on success and MSG_NO_DATA for return code ME0001M29. A null response, any other return code
     * or a failed request all post MSG_ERROR.
     */
    private void getLeavelNext(final int what) {

        // With an empty id this returns without posting any message, so the progress dialog shown
        // before the call is dismissed here.
        if (TextUtils.isEmpty(mCRC_EOAW_ID)) {
            LogUtils.i("mCRC_EOAW_ID不能为空");
            ToastUtils.showOnBetween("mCRC_EOAW_ID不能为空", this);
            disssProgressDialog();
            return;
        }

        HrRequestApi.fetchLeaveNext(this, mCRC_EOAW_ID, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    // On MS000A000 the returnData is decoded with DTTBase64 and parsed by Gson
                    // into LeaveNextModel. The model is stored before the message is sent so the
                    // handler can read it.
                    if ("MS000A000".equals(response.returnCode)) {
                        String returnData = response.returnData;
                        LogUtils.i("访问结果数据：" + DTTBase64.decode(returnData));
                        mLeaveNextModel = new Gson().fromJson(DTTBase64.decode(returnData), LeaveNextModel.class);
                        mHandler.sendEmptyMessage(what);

                    } else if ("ME0001M29".equals(response.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_NO_DATA;
                        // returnDesc is attached, but the MSG_NO_DATA branch shows a fixed text
                        // and does not read obj.
                        message.obj = response.returnDesc;
                        mHandler.sendMessage(message);

                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorInfo) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // This empty finish() belongs to RequestCallback, not to the activity. The activity is
            // closed only by the handler's MSG_SUBMIT success branch.
            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
     * constructs the activity, which is the main thread. That lets each branch touch views safely.
     * Every case, including unknown codes, falls through to disssProgressDialog at the end.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(getApplicationContext(), "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_LEAVE_NEXT:
                    if (mLeaveNextModel != null && mLeaveNextModel.CRC_MOB_WF_LEV != null && !mLeaveNextModel.CRC_MOB_WF_LEV.isEmpty()) {
                        // Only the first record is shown.
                        LeaveNextModel.Lev_Entity mLeaveNextModelBean = mLeaveNextModel.CRC_MOB_WF_LEV.get(0);

                        // The name shows as NAME(EMPLID); for example, NAME "A" with EMPLID "100"
                        // shows "A(100)".
                        mName.setText(String.format("%s(%s)", mLeaveNextModelBean.NAME, mLeaveNextModelBean.EMPLID));
                        mAvatar.setText(mLeaveNextModelBean.NAME);
                        mStatus.setText(mLeaveNextModelBean.CRC_EOAW_STATUS);
                        mDept.setText(mLeaveNextModelBean.DEPT_DESCR);
                        mPosition.setText(mLeaveNextModelBean.JOBCODE_DESCR);
                        // The dates are joined as received, e.g. BEGIN_DT "X" and END_DT "Y" show
                        // "X~Y", with no date parsing.
                        mDate.setText(mLeaveNextModelBean.BEGIN_DT + "~" + mLeaveNextModelBean.END_DT);
                        mType.setText(mLeaveNextModelBean.DESCR);
                        mTheWorkHandoverPerson.setText(mLeaveNextModelBean.DESCR1);
                        mProcessNumber.setText(mLeaveNextModelBean.CRC_EOAW_ID);
                        mLeaveDays.setText(mLeaveNextModelBean.EVT_CONFIG2_DEC);
                        mLeaveReason.setText(mLeaveNextModelBean.CRC_DESCR100_2);
                        // Only the type text "出差假" shows the place row and the trip rows. When the
                        // code is "121" or "210" both trip rows stay visible; otherwise both are
                        // hidden again, which overrides the line above. For any other type all
                        // three rows are hidden.
                        if (TextUtils.equals(mLeaveNextModelBean.DESCR, "出差假")) {
                            leave_place_layout.setVisibility(View.VISIBLE);
                            leave_trip_area_layout.setVisibility(View.VISIBLE);
                            mLeavePlace.setText(mLeaveNextModelBean.CRC_DESCR100_1);//目的地
                            if (TextUtils.equals("121", HRGlobalData.userBUCode) ||
                                    TextUtils.equals("210", HRGlobalData.userBUCode)) {
                                leave_trip_because_layout.setVisibility(View.VISIBLE);
                                leave_trip_area_layout.setVisibility(View.VISIBLE);
                                // The values A, B and C are mapped through getTripArea; any other
                                // value is shown unchanged. For example, "B" shows "国内", while "X"
                                // shows "X".
                                if (!TextUtils.equals("A", mLeaveNextModelBean.CRC_BUS_TRIP)
                                        && !TextUtils.equals("B", mLeaveNextModelBean.CRC_BUS_TRIP)
                                        && !TextUtils.equals("C", mLeaveNextModelBean.CRC_BUS_TRIP)) {
                                    leave_trip_area.setText(mLeaveNextModelBean.CRC_BUS_TRIP);
                                } else {
                                    leave_trip_area.setText(getTripArea(mLeaveNextModelBean.CRC_BUS_TRIP));
                                }
                            } else {
                                leave_trip_because_layout.setVisibility(View.GONE);
                                leave_trip_area_layout.setVisibility(View.GONE);
                            }
                            // The trip reason text is set even when its row has been hidden.
                            leave_trip_because.setText(mLeaveNextModelBean.CRC_DESCR100_10);//出差事由
                        } else {
                            leave_place_layout.setVisibility(View.GONE);
                            leave_trip_area_layout.setVisibility(View.GONE);
                            leave_trip_because_layout.setVisibility(View.GONE);
                        }
                        // Step rows are added to the list that the adapter was built with.
                        // notifyDataSetChanged then makes the ListView redraw from it.
                        mList.addAll(mLeaveNextModelBean.CRC_MOB_STP_VW);
                        mLeaveNextAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // These codes carry returnData from the submit callback. HttpUtils.parse turns it
                // into an ErrorModel, and the first ERRORMSG is shown as a toast. Nothing is shown
                // when parse returns null.
                case 41:
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null)
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
                case 23:
                    errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null)
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
                case 30:
                    errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null)
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_SUBMIT:
                    // Only the first entry of the return list is checked.
                    if (mSubmitAskForLeaveFormModel != null && mSubmitAskForLeaveFormModel.CRC_MOB_WF_RTN != null && !mSubmitAskForLeaveFormModel.CRC_MOB_WF_RTN.isEmpty() && mSubmitAskForLeaveFormModel.CRC_MOB_WF_RTN.get(0) != null) {
                        // Only COMPLETE "Y" counts as success. In that case a toast is shown, a
                        // broadcast with the action pending_need_refresh_data_action is sent, and
                        // the activity is closed. Any other value, null included, shows the
                        // failure toast and leaves the activity open.
                        if ("Y".equals(mSubmitAskForLeaveFormModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(AskForLeaveNextActivity.this, "请假表单提交成功", Toast.LENGTH_SHORT).show();

                            Intent intent = new Intent("pending_need_refresh_data_action");
                            mActivity.sendBroadcast(intent);
                            finish();
                        } else {
                            Toast.makeText(AskForLeaveNextActivity.this, "请假表单提交失败", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Toast.makeText(AskForLeaveNextActivity.this.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }

                    break;
                default:
                    break;
            }
            disssProgressDialog();
        }
    };

    /**
     * Maps A to 本市, B to 国内 and C to 国外. Anything else, null included, gives an empty string.
     */
    private String getTripArea(String str) {
        String returnString = "";
        if (TextUtils.equals("A", str)) {
            returnString = "本市";
        } else if (TextUtils.equals("B", str)) {
            returnString = "国内";
        } else if (TextUtils.equals("C", str)) {
            returnString = "国外";
        }
        return returnString;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_submit:
                // This dialog is dismissed by handleMessage, because every branch of the submit
                // callback posts a message.
                showProgressDialog("加载数据...");
                submitAskForLeaveForm(MSG_SUBMIT, mCRC_EOAW_ID);
                break;
        }

    }

    /**
     * Written in submitAskForLeaveForm's success callback and read in the MSG_SUBMIT branch.
     */
    private SubmitAskForLeaveFormModel mSubmitAskForLeaveFormModel;

    //CR011001请假表单提交
    private void submitAskForLeaveForm(final int what, String eoaw_id) {
        // Each outcome maps to a message. MS000A000 posts what, ME0001M29 posts MSG_NO_DATA, and
        // ME0001M41, M23 and M30 post 41, 23 and 30 with returnData as obj. Any other code, a null
        // response or a failed request posts MSG_ERROR.
        HrRequestApi.commitOrder(this, eoaw_id, "CR011001", new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    if ("MS000A000".equals(baseModel.returnCode)) {
                        // Decoded once here; the same string is logged and then parsed.
                        String decode = DTTBase64.decode(baseModel.returnData);
                        LogUtils.i("访问结果数据：" + decode);

                        mSubmitAskForLeaveFormModel = new Gson().fromJson(decode, SubmitAskForLeaveFormModel.class);
                        mHandler.sendEmptyMessage(what);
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

                    }
                    else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorInfo) {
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
}
