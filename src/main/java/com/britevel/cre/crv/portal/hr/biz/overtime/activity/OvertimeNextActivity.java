/*
 * Loads one overtime workflow record, identified by the "eoawid" Intent extra, shows it, and lets
 * the user submit it. initView binds the views, attaches the step adapter to mList, opens a
 * progress dialog and calls geOvertimeNext. The submit button calls submitRequestForOvertimeForm.
 * Both requests decode the Base64 returnData, parse it with Gson into a field and then post a
 * message to mHandler. handleMessage then updates the views on the main thread and closes the
 * dialog at its end. mCRC_EOAW_ID must be read from the Intent before either request runs, because
 * both send it.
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
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.overtime.adapter.OvertimeNextAdapter;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OvertimeNextModel;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.SubmitRequestOvertimeFormModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:#我要加班# 流程详情页面
 */
public class OvertimeNextActivity extends HRBaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler. The two negative values mark failures. The positive ones are
     * passed as the `what` argument to the request methods and sent back unchanged on success.
     */
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;
    private static final int MSG_GET_OVERTIME_NEXT = 1;    //获取加班流程详情
    private static final int MSG_SUBMIT = 2;    //提交请求

    private TextView mName, mStatus, mDept, mPosition, mDate, mTotalOvertime, mProcessNumber;

    /*  流程步骤区域  */
    private ListView mListView;
    /**
     * Same list instance the adapter was built with, so filling it and calling
     * notifyDataSetChanged is how the step rows appear.
     */
    private List<OvertimeNextModel.Stp_Entity> mList = new ArrayList<OvertimeNextModel.Stp_Entity>();
    private OvertimeNextAdapter mOvertimeNextAdapter;
    private ScrollView msv;
    /**
     * Written in the fetch callback and read in handleMessage; the message is sent only after the
     * assignment, so the handler sees the parsed model.
     */
    private OvertimeNextModel mOvertimeNextModel;
    /**
     * Filled by the submit callback before MSG_SUBMIT is posted. It stays null until the first
     * successful submit.
     */
    private SubmitRequestOvertimeFormModel mSubmitRequestOvertimeFormModel;    //提交请求
    private Activity mActivity;
    private LinearLayout mBettomLayout;
    private View LineView; //流程步骤区域下方线
    private ImageView mPostImage;
    /**
     * Null if the Intent lacks the "eoawid" extra; the same id is sent to both the fetch and the
     * submit call.
     */
    private String mCRC_EOAW_ID = null; //流程编号
    private CircleTextImageView mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.overtime_next_activity);
        mActivity = OvertimeNextActivity.this;
        /* 初始化控件 */
        mName = (TextView) findViewById(R.id.name);
        mStatus = (TextView) findViewById(R.id.status);
        mDept = (TextView) findViewById(R.id.department);
        mPosition = (TextView) findViewById(R.id.position);
        mDate = (TextView) findViewById(R.id.date);
        mTotalOvertime = (TextView) findViewById(R.id.total_overtime);
        mProcessNumber = (TextView) findViewById(R.id.process_number);
        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        findViewById(R.id.action_submit).setOnClickListener(this);
        LineView = findViewById(R.id.view_line);
        mPostImage = (ImageView) findViewById(R.id.post_layout);
        mAvatar = (CircleTextImageView) findViewById(R.id.avatar);


        initTitleBar();
        setCloseViable();
        setMidTxt("我要加班流程详情");

        // Must run before geOvertimeNext below, which sends this id.
        mCRC_EOAW_ID = getIntent().getStringExtra("eoawid");

        // The adapter keeps mList by reference, so the handler's later addAll plus
        // notifyDataSetChanged updates the step area.
        mOvertimeNextAdapter = new OvertimeNextAdapter(this, mList);
        mListView.setAdapter(mOvertimeNextAdapter);
        // Starts the scroll view at the top, so the header fields show before the step list.
        msv.smoothScrollTo(0, 0);

        // Closed by the disssProgressDialog call at the end of handleMessage once any message
        // arrives.
        showProgressDialog("加载数据...");
        geOvertimeNext(MSG_GET_OVERTIME_NEXT);
    }


    /*获取加班流程详情*/
    private void geOvertimeNext(final int what) {
        // Results are sent through mHandler to reach the main thread; onFail posts MSG_ERROR, while
        // finish and onCancel post nothing, so on those paths the progress dialog is not closed here.
        HrRequestApi.fetchOvertimeNext(this, mCRC_EOAW_ID, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                // "MS000A000" marks success. returnData is Base64 text, decoded once for the log
                // and once more for Gson, and the result is parsed into OvertimeNextModel.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    /*转义转换*/
                    LogUtils.i("访问结果数据："+DTTBase64.decode(baseModel.returnData));
                    /*json解析*/
                    mOvertimeNextModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), OvertimeNextModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    msg.obj = baseModel.returnDesc;
                    mHandler.sendMessage(msg);
                } else {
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

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the submit button is wired to this listener in initView.
        if(id == R.id.action_submit){
            // Closed when mHandler receives the submit result or MSG_ERROR.
            showProgressDialog("加载数据...");
            submitRequestForOvertimeForm(MSG_SUBMIT, mCRC_EOAW_ID);
        }
    }

    /*提交请求*/
    private void submitRequestForOvertimeForm(final int what, String eoawId) {
        // Sends the workflow id together with HRGlobalData.inftype2 to the commit endpoint. The
        // reply follows the same returnCode scheme as the fetch.
        HrRequestApi.commitOrder(this, eoawId, HRGlobalData.inftype2, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    /*json解析*/
                    mSubmitRequestOvertimeFormModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), SubmitRequestOvertimeFormModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = MSG_NO_DATA;
                    // Unlike the fetch path, this message carries returnData rather than
                    // returnDesc; the handler does not read msg.obj in either case.
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    // Codes 41 and 23 have no case in handleMessage, so these replies only reach
                    // the final disssProgressDialog call.
                    msg.what = 41;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else if ("ME0001M23".equals(baseModel.returnCode)) {
                    Message msg = Message.obtain();
                    msg.what = 23;
                    msg.obj = baseModel.returnData;
                    mHandler.sendMessage(msg);
                } else {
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
     * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
     * the activity. That is what lets the network callbacks touch views through it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case MSG_GET_OVERTIME_NEXT:    //获取加班流程详情
                    // The list is checked for null and for being empty before get(0).
                    if (mOvertimeNextModel != null &&  null != mOvertimeNextModel.CRC_MOB_WF_OT && !mOvertimeNextModel.CRC_MOB_WF_OT.isEmpty()) {
                        OvertimeNextModel.Ot_Entity otEntity = mOvertimeNextModel.CRC_MOB_WF_OT.get(0);
                        // Shows the name with the employee id in brackets, e.g. NAME "Li" and
                        // EMPLID "1001" give "Li(1001)".
                        mName.setText(String.format("%s(%s)", otEntity.NAME, otEntity.EMPLID));
                        mAvatar.setText(otEntity.NAME);
                        mStatus.setText(otEntity.CRC_EOAW_STATUS);
                        mDept.setText(otEntity.DEPT_DESCR);
                        mPosition.setText(otEntity.JOBCODE_DESCR);
                        /*加班日期*/
                        int otdtSize = otEntity.CRC_MOB_WF_OTDT == null ? 0 : otEntity.CRC_MOB_WF_OTDT.size();
                        StringBuffer buffer = new StringBuffer();
                        for (int i = 0; i < otdtSize; i++) {
                            OvertimeNextModel.Otdt_Entity otdtEntity = otEntity.CRC_MOB_WF_OTDT.get(i);
                            buffer.append(String.format("%s %s-%s %s" + "在%s，加班原因：%s，处理方法：%s，加班类型：%s，预计加班时间：%s小时",
                                    otdtEntity.CRC_OVT_BGN_DT,
                                    DateUtils.string2String(otdtEntity.CRC_OVT_BGN_TM, "HH.mm.ss.S", "HH:mm:ss"),
                                    otdtEntity.CRC_OVT_END_DT,
                                    DateUtils.string2String(otdtEntity.CRC_OVT_END_TM, "HH.mm.ss.S", "HH:mm:ss"),
                                    otdtEntity.CRC_OT_LOCATION, otdtEntity.CRC_OT_REASON, otdtEntity.CRC_HANDLE_METHOD, otdtEntity.CRC_OVERTIME_CLASS, otdtEntity.CRC_OVERTIME_HOUR));
                            buffer.append("\n");
                        }
                        String overTimeString = buffer.toString();
                        // Cuts the trailing "\n"; with zero entries the buffer is empty and
                        // is shown as is.
                        mDate.setText(overTimeString.isEmpty() ? overTimeString : overTimeString.substring(0, overTimeString.length() - 1));

                        mTotalOvertime.setText(otEntity.CRC_TOTAL_HOURS);
                        mProcessNumber.setText(otEntity.CRC_EOAW_ID);
                        // Steps are appended to whatever mList already holds, not put in its
                        // place.
                        mList.addAll(otEntity.CRC_MOB_STP_VW);
                        mOvertimeNextAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_SUBMIT:    //提交请求
                    // The dialog is closed here and again after the switch.
                    disssProgressDialog();
                    // The list is checked for null and for being empty before get(0) is read.
                    if (mSubmitRequestOvertimeFormModel != null && null != mSubmitRequestOvertimeFormModel.CRC_MOB_WF_RTN && !mSubmitRequestOvertimeFormModel.CRC_MOB_WF_RTN.isEmpty() && null != mSubmitRequestOvertimeFormModel.CRC_MOB_WF_RTN.get(0)) {
                        SubmitRequestOvertimeFormModel.Wf_Rtn_Entity rtnEntity = mSubmitRequestOvertimeFormModel.CRC_MOB_WF_RTN.get(0);
                        // A COMPLETE value other than "Y" or "N" shows no toast.
                        if ("Y".equals(rtnEntity.COMPLETE)) {
                            Toast.makeText(OvertimeNextActivity.this, "加班表单提交成功", Toast.LENGTH_SHORT).show();
                            // Sends this action string so receivers registered for it can reload
                            // their data before this screen finishes.
                            mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(rtnEntity.COMPLETE)) {
                            Toast.makeText(OvertimeNextActivity.this, "加班表单提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(OvertimeNextActivity.this.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_ERROR: //网络问题
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_NO_DATA:    //数据有问题
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs for every message, including codes with no case, so the dialog is always closed
            // once a result arrives.
            disssProgressDialog();
        }
    };
}
