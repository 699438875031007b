/*
 * Loads the shifts for the leave date range passed in the launching intent and draws them as a
 * two-column table of shift dates and shift IDs. initView reads the dates, shows a progress dialog
 * and calls getScheduleDetail. The request callback decodes a successful payload into
 * leaveScheduleModel, or turns each known error return code into a handler message. mHandler shows
 * a toast or the table for each message and then dismisses the dialog. leaveScheduleModel is
 * assigned before MSG_GET_DETAIL is posted, so the handler reads it only after the response has
 * been parsed.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeaveScheduleModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

/**
 * 班次单详情
 */

public class LeaveCheckScheduleActivity extends HRBaseActivity implements
        View.OnClickListener {
    /**
     * Container that showScheduleView appends one horizontal row to for the header and one for
     * each shift.
     */
    private LinearLayout leave_check_schedule_ll;
    private ListView leave_check_schedule_lv;
    private static final int MSG_SAVE = 1;
    // 加载制次单详情
    private static final int MSG_GET_DETAIL = 2;
    // 网络错误
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    /**
     * Each of these three codes is posted with the raw returnData as msg.obj, so the handler can
     * parse the server's error text from it.
     */
    private static final int MSG_ERROR_23 = 23;
    private static final int MSG_ERROR_30 = 30;
    private static final int MSG_ERROR_41 = 41;
    /**
     * Written by the request callback and read only in the MSG_GET_DETAIL branch of mHandler.
     */
    private LeaveScheduleModel leaveScheduleModel;
    /**
     * Read from the "leave_start_date" and "leave_end_date" intent extras and passed unchanged to
     * fetchScheduleDetail; either is null if its extra is missing.
     */
    private String startDate;
    private String endDate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.leave_check_schedule_activity);
        initTitleBar();
        setMidTxt(R.string.schedule_list_leave);
        leave_check_schedule_ll = (LinearLayout) this.findViewById(R.id.leave_check_schedule_ll);
        leave_check_schedule_lv = (ListView) this.findViewById(R.id.leave_check_schedule_lv);
        startDate = getIntent().getStringExtra("leave_start_date");
        endDate = getIntent().getStringExtra("leave_end_date");
        // The dialog is dismissed at the end of mHandler.handleMessage, so it closes once any
        // message from the request has been handled.
        showProgressDialog("加载数据...");
        getScheduleDetail(MSG_GET_DETAIL);
    }

    // 请求班次单详情
    private void getScheduleDetail(final int msgType) {
        HrRequestApi.fetchScheduleDetail(this, startDate, endDate, new RequestCallback<BaseModel>() {

            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(BaseModel response) {
                if (null != response) {
                    // Maps the return code to a handler message: success posts msgType, the four
                    // listed error codes post their own code with returnData attached, and any
                    // other code posts MSG_ERROR.
                    if ("MS000A000".equals(response.returnCode)) {
                        // 访问成功
                        LogUtils.i("getScheduleDetail访问结果数据：" + DTTBase64.decode(response.returnData));
                        // The payload is Base64-decoded again here and parsed by Gson into the
                        // model; the field is set before the message is sent so the handler sees
                        // the parsed data.
                        leaveScheduleModel = new Gson()
                                .fromJson(
                                        DTTBase64
                                                .decode(response.returnData),
                                        LeaveScheduleModel.class);
                        mHandler.sendEmptyMessage(msgType);

                    } else if ("ME0001M29".equals(response.returnCode)) {
                        // Message.obtain takes a message from the shared pool instead of
                        // allocating a new one.
                        Message message = Message.obtain();
                        message.what = MSG_NO_DATA;
                        message.obj = response.returnData;
                        mHandler.sendMessage(message);

                    } else if ("ME0001M41".equals(response.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_ERROR_41;
                        message.obj = response.returnData;
                        mHandler.sendMessage(message);

                    } else if ("ME0001M23".equals(response.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_ERROR_23;
                        message.obj = response.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M30".equals(response.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_ERROR_30;
                        message.obj = response.returnData;
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    // A null response is treated like an unknown return code and shows the
                    // network-error toast.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
                // Transport failures share MSG_ERROR with unrecognised return codes, so the user
                // sees the same toast for both.
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }

        });

    }

    /**
     * Created with the no-argument constructor while the activity is being built, so it binds to
     * the main looper and its toasts and view changes run on the UI thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NO_DATA:
                    Toast.makeText(
                            LeaveCheckScheduleActivity.this.getApplicationContext(),
                            "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(
                            LeaveCheckScheduleActivity.this.getApplicationContext(),
                            "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();

                    break;
                case MSG_ERROR_41:
                    // HttpUtils.parse reads the raw returnData; when it yields a model, the
                    // ERRORMSG of the first CRC_MOB_WF_RTN entry is shown, and a null result shows
                    // nothing.
                    ErrorModel results = HttpUtils
                            .parse((String) msg.obj);
                    if (results != null) {
                        Toast.makeText(
                                LeaveCheckScheduleActivity.this.getApplicationContext(),
                                results.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_ERROR_30:
                    ErrorModel errorModel30 = HttpUtils.parse((String) msg.obj);
                    if (errorModel30 != null) {
                        Toast.makeText(
                                LeaveCheckScheduleActivity.this.getApplicationContext(),
                                errorModel30.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_ERROR_23:
                    ErrorModel errorModel23 = HttpUtils.parse((String) msg.obj);
                    if (errorModel23 != null) {
                        Toast.makeText(
                                LeaveCheckScheduleActivity.this.getApplicationContext(),
                                errorModel23.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;


                case MSG_GET_DETAIL:
                    // The table is drawn only when at least one shift came back; an empty list
                    // just closes the dialog and leaves the screen blank.
                    if (leaveScheduleModel != null && leaveScheduleModel.CRC_MOB_ATT_VW.size() > 0) {
                        showScheduleView();
                    }

                    break;

                default:
                    break;
            }
            // Runs after every branch, including default, because each case ends with break rather
            // than return.
            disssProgressDialog();
        }

        ;
    };

    /**
     * 显示班次列表（表头 + 每个班次一行）
     */
    private void showScheduleView() {
        // Runs size + 1 times: i = 0 is the grey header and i >= 1 shows entry i - 1, so three
        // shifts give four rows.
        for (int i = 0; i < leaveScheduleModel.CRC_MOB_ATT_VW.size() + 1; i++) {
            LinearLayout ll = new LinearLayout(LeaveCheckScheduleActivity.this);
            ll.setOrientation(LinearLayout.HORIZONTAL);

            TextView tv_date = new TextView(LeaveCheckScheduleActivity.this);
            tv_date.setPadding(20, 20, 20, 20);
            tv_date.setGravity(Gravity.CENTER);
            TextView tv_id = new TextView(LeaveCheckScheduleActivity.this);
            tv_id.setPadding(20, 20, 20, 20);
            tv_id.setGravity(Gravity.CENTER);

            // Both cells get weight 1 inside the horizontal row, so the date and ID columns split
            // the width equally.
            LinearLayout.LayoutParams layout_date = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout_date.weight = 1;
            LinearLayout.LayoutParams layout_id = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout_id.weight = 1;

            if (i != 0) {
                LeaveScheduleModel.LeaveScheduleEntity entity = leaveScheduleModel.CRC_MOB_ATT_VW.get(i - 1);
                tv_date.setTextColor(Color.BLACK);
                tv_id.setTextColor(Color.BLACK);
                tv_date.setText(entity.CRC_SHIFT_DATE);
                tv_id.setText(entity.CRC_SHIFT_ID);

            } else {
                tv_date.setTextColor(Color.parseColor("#727272"));
                tv_id.setTextColor(Color.parseColor("#727272"));
                tv_date.setText("班次日期");
                tv_id.setText("班次ID");
            }

            ll.addView(tv_date, layout_date);
            ll.addView(tv_id, layout_id);

            // Rows are appended after whatever the container already holds, so running this twice
            // would add a second table below the first.
            leave_check_schedule_ll.addView(ll);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled; it closes the screen.
        switch (v.getId()) {
            case R.id.title_ib_back:
                finish();
                break;
            default:
                break;
        }

    }

}
