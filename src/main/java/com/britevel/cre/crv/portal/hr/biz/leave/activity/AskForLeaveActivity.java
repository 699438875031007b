/*
 * Drives a leave-request form. Once the phone-state permission is granted it fetches the leave
 * types and fills the type picker with the first type preselected. When the launching intent
 * carries an "entity" extra, it then loads that existing request into the form. Network callbacks
 * only decode the response into a model field and post a message to mHandler, which updates the
 * views and ends by dismissing the loading dialog. Taps open pickers for type, range and begin/end
 * date, and the selected type's CRC_LEV_UNIT chooses between an hour/minute picker and a half-day
 * picker. The next action validates the fields, builds a JSON request and saves it; a completed
 * save moves on to AskForLeaveNextActivity.
 */
package com.britevel.cre.crv.portal.hr.biz.leave.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.dialog.DTTDatePickerWithAPDialog;
import com.britevel.cre.crv.portal.hr.biz.leave.dialog.DTTDateTimePickerWithAPDialog;
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeaveTypeModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.LeavelDetailModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.SaveAskForLeaveFormModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for every tappable row, so all taps are routed through onClick
 * by view id.
 */
public class AskForLeaveActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * Date pattern for both the begin/end text shown on screen and the begindt/enddt values sent
     * in the save request, so the shown and sent dates come from the same calendar.
     */
    private static final String FMT = "yyyy-MM-dd";
    /**
     * Posted by saveAskLeaveForm on a successful save; it must stay distinct from MSG_GET_DETAIL
     * (2), MSG_GET_TYPE (3), MSG_ERROR, MSG_NO_DATA and the literal ids 23, 30, 33 and 41 that the
     * handler also switches on.
     */
    private static final int MSG_SAVE = 1;
    private static final int requestCode = 2;

    // 显示错误信息
    private static final int MSG_ERROR = -1;
    // 显示无数据
    private static final int MSG_NO_DATA = -2;
    // 显示请假详情
    private static final int MSG_GET_DETAIL = 2;
    //显示请假类型
    private static final int MSG_GET_TYPE = 3;

    /**
     * Set in initView and used as the context for requests, toasts and pickers; null before
     * initView runs.
     */
    private Activity mActivity;

    /**
     * Chosen begin and end dates. The begin calendar is created on the first begin tap if nothing
     * was loaded, and the end calendar is rebuilt from the begin date on every end tap.
     */
    private Calendar mBeginCalendar, mEndCalendar;

    private TextView mBeginDate, mEndDate;

    private RelativeLayout mBeginLayout, mEndLayout;

    private TextView mLeaveType,leave_range_txt;

    private EditText mTheWorkHandoverPerson;

    private TextView mLeaveReason;

    private TextView leave_check_schedule;

    private EditText leave_because_et;

    /*leave_because_layout:leave because
        leave_range_layout:leave range*/
    private RelativeLayout leave_because_layout, leave_range_layout;

    private EditText mLocation;

    private View mLocationContainer;

    /**
     * Index of the selected type in both leaveTypeModel.CRC_MOB_VOC_VW and mLeaveTypeEntries; -1
     * until MSG_GET_TYPE sets it to 0, so code that indexes with it must run after the type list
     * is handled.
     */
    private int mLeaveTypeWhich = -1;

    /**
     * Index read from both mLeaveRangeEntries and mLeaveRangeValues; reset to 0 whenever the range
     * row is shown for a type.
     */
    private int leaveRangeWhich;

    /**
     * Display names of the leave types in server order, filled in MSG_GET_TYPE and matched against
     * DESCR when an existing request is loaded.
     */
    private String[] mLeaveTypeEntries;

    private String[] mLeaveTypeValues;

    /**
     * Decoded type list; null until the fetch succeeds, which makes the begin and end taps do
     * nothing before types exist.
     */
    private LeaveTypeModel leaveTypeModel;

    private LeavelDetailModel mLeavelDetailModel;

    private SaveAskForLeaveFormModel mSaveAskForLeaveFormModel;

    /**
     * Built once on first use and shown again on later taps, so it keeps the entries it was
     * created with.
     */
    private AlertDialog mLeaveTypeSelectDialog;

    private String[] mLeaveRangeEntries;

    private String[] mLeaveRangeValues;

    /**
     * Cached the same way as the type dialog: created on the first range tap and only shown again
     * afterwards.
     */
    private AlertDialog leaveRangeSelectDialog;

    private RelativeLayout mRelativeLayoutType;

    private List<String> mPaths = new ArrayList<>();

    /**
     * Existing request taken from the "entity" extra; when set, its CRC_EOAW_ID is sent as eoawid
     * instead of "NEW".
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;

    /**
     * Half-day marker for the begin date: "1" for 上午 and "2" for 下午. It stays null until a half is
     * picked or loaded, and is sent as halftype1 only for types that are not hourly.
     */
    private String mHalftype1;

    /**
     * Same marker for the end date, sent as halftype2.
     */
    private String mHalftype2;

    /**
     * Hour and minute from the hourly pickers, kept apart from the calendars. They reopen each
     * picker at the last choice and are sent unpadded, so 9 and 5 become starttime "9:5".
     */
    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        // All views are bound and their listeners set before the type fetch starts, because the
        // handler cases write into these views when the reply arrives.
        setContentView(R.layout.leave_activity);
        initTitleBar();
        setMidTxt(R.string.mprocess_ask_leave);
        mActivity = this;

        mRelativeLayoutType = (RelativeLayout) findViewById(R.id.home_page_iv_income_layout);
        leave_range_layout = (RelativeLayout) findViewById(R.id.leave_range_layout);
        leave_range_txt = (TextView) findViewById(R.id.leave_range_txt);
        mLeaveType = (TextView) findViewById(R.id.type_tv);
        mBeginLayout = (RelativeLayout) findViewById(R.id.begintime_layout);
        mEndLayout = (RelativeLayout) findViewById(R.id.endtime_layout);
        mBeginDate = (TextView) findViewById(R.id.begintime_tv);
        mEndDate = (TextView) findViewById(R.id.endtime_tv);

        leave_check_schedule = (TextView) findViewById(R.id.leave_check_schedule);
        leave_check_schedule.setOnClickListener(this);
        findViewById(R.id.action_next).setOnClickListener(this);
        mTheWorkHandoverPerson = (EditText) findViewById(R.id.the_work_handover_person);
        mLeaveReason = (TextView) findViewById(R.id.leave_reason);
        mLocation = (EditText) findViewById(R.id.location);
        mLocationContainer = findViewById(R.id.location_container);
        leave_because_layout = (RelativeLayout) findViewById(R.id.leave_because_layout);
        leave_because_et = (EditText) findViewById(R.id.leave_because_et);
        mRelativeLayoutType.setOnClickListener(this);
        leave_range_layout.setOnClickListener(this);
        // Range labels and the values sent as triprang come from two resource arrays read with the
        // same index, so both arrays must keep the same order and length.
        mLeaveRangeEntries = getResources().getStringArray(R.array.leave_range_entyies);
        mLeaveRangeValues = getResources().getStringArray(R.array.leave_range_values);

        mBeginLayout.setOnClickListener(this);
        mEndLayout.setOnClickListener(this);

        // Stays up until mHandler handles a reply or the permission is denied; the handler closes
        // it after every message.
        showProgressDialog("加载数据...");
        try {
            // The leave types are only fetched once READ_PHONE_STATE is granted; if it is denied
            // no request is made, so the form stays without types and the loading dialog shown
            // just above is dismissed.
            new RxPermissions(AskForLeaveActivity.this).requestEach("android.permission.READ_PHONE_STATE").subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        LogUtils.i("授权");
                        getLeaveTypeDetail(MSG_GET_TYPE);
                    } else {
                        disssProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
        }

    }

    /**
     * Loads the list of leave types and posts `what` on success. Return codes ME0001M29, M41, M23
     * and M30 are forwarded with the raw returnData so the handler can show the server message;
     * any other code or a failed request posts MSG_ERROR.
     */
    private void getLeaveTypeDetail(final int what) {
        HrRequestApi.fetchLeaveTypeList(mActivity, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                if (data != null) {
                    // Only MS000A000 counts as success; its returnData is Base64 text that
                    // DTTBase64 decodes before Gson parses it.
                    if ("MS000A000".equals(data.returnCode)) {
                        LogUtils.i("getLeaveType访问结果数据：" + DTTBase64.decode(data.returnData));
                        // Stored before the message is posted so the handler reads the new model.
                        leaveTypeModel = new Gson().fromJson(DTTBase64.decode(data.returnData), LeaveTypeModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_NO_DATA;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M41".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 41;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M23".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 23;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M30".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 30;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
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
     * Loads an existing request described by mEAPMEntity so the form can be edited; uses the same
     * return-code mapping as getLeaveTypeDetail, and a null response also posts MSG_ERROR.
     */
    private void getLeaveDetail(final int what) {
        // Sends mEAPMEntity so the server returns that request's saved fields; it is only started
        // from MSG_GET_TYPE, after the type names exist.
        HrRequestApi.fetchDetailLeaveType(this, mEAPMEntity, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel data) {
                if (data != null) {
                    if ("MS000A000".equals(data.returnCode)) {
                        // Stored before `what` is posted so MSG_GET_DETAIL reads this model.
                        mLeavelDetailModel = new Gson().fromJson(DTTBase64.decode(data.returnData), LeavelDetailModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_NO_DATA;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M41".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 41;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M23".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 23;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M30".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 30;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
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
     * Created on the main thread when the activity is constructed, so the request callbacks hand
     * their results here and every view change runs on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE:
                    // A save counts as done only when the first CRC_MOB_WF_RTN row has COMPLETE
                    // "Y"; its CRC_EOAW_ID is passed on as "eoawid", and this form finishes so
                    // Back does not return to it.
                    if (null != mSaveAskForLeaveFormModel && mSaveAskForLeaveFormModel.CRC_MOB_WF_RTN != null && !mSaveAskForLeaveFormModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mSaveAskForLeaveFormModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Intent intent = new Intent(AskForLeaveActivity.this, AskForLeaveNextActivity.class);
                            intent.putExtra("eoawid", mSaveAskForLeaveFormModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(AskForLeaveActivity.this, "请假表单保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_GET_DETAIL:
                    if (null != mLeavelDetailModel && mLeavelDetailModel.CRC_MOB_WF_DTL != null && !mLeavelDetailModel.CRC_MOB_WF_DTL.isEmpty()) {
                        LeavelDetailModel.Dtl_Entity entity = mLeavelDetailModel.CRC_MOB_WF_DTL.get(0);
                        // Relies on mLeaveTypeEntries from MSG_GET_TYPE. If DESCR matches no
                        // entry, mLeaveTypeWhich keeps its previous value, which is 0 after the
                        // type list loads.
                        for (int i = 0, len = mLeaveTypeEntries.length; i < len; i++) {
                            if (entity.DESCR.equals(mLeaveTypeEntries[i])) {
                                mLeaveTypeWhich = i;
                                break;
                            }
                        }
                        mLeaveType.setText(entity.DESCR);
                        mTheWorkHandoverPerson.setText(entity.DESCR1);
                        mLocation.setText(entity.CRC_DESCR100_1);
                        mLeaveReason.setText(entity.CRC_DESCR100_2);
                        // Dates are parsed with yyyy-MM-dd, the same layout FMT writes, so an
                        // unchanged form resends the loaded dates.
                        mBeginCalendar = Calendar.getInstance();
                        mBeginCalendar.setTimeInMillis(DateUtils.string2Date(entity.BEGIN_DT, "yyyy-MM-dd").getTime());
                        mEndCalendar = Calendar.getInstance();
                        mEndCalendar.setTimeInMillis(DateUtils.string2Date(entity.END_DT, "yyyy-MM-dd").getTime());

                        // Example: CRC_ABS_HALF "下午/下半天" sets mHalftype1 to "2" and shows BEGIN_DT
                        // followed by 下午. Any other value leaves both the marker and the begin
                        // text as they were.
                        if ("上午/上半天".equals(entity.CRC_ABS_HALF)) {
                            mHalftype1 = "1";
                            mBeginDate.setText(entity.BEGIN_DT + "上午");
                        } else if ("下午/下半天".equals(entity.CRC_ABS_HALF)) {
                            mHalftype1 = "2";
                            mBeginDate.setText(entity.BEGIN_DT + "下午");
                        }

                        if ("上午/上半天".equals(entity.CRC_ABS_HALF2)) {
                            mHalftype2 = "1";
                            mEndDate.setText(entity.END_DT + "上午");
                        } else if ("下午/下半天".equals(entity.CRC_ABS_HALF2)) {
                            mHalftype2 = "2";
                            mEndDate.setText(entity.END_DT + "下午");
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_GET_TYPE:
                    // With no types there is nothing to choose, so the screen closes after the
                    // toast.
                    if (leaveTypeModel == null || leaveTypeModel.CRC_MOB_VOC_VW == null || leaveTypeModel.CRC_MOB_VOC_VW.size() == 0) {
                        Toast.makeText(mActivity, "无请假类型数据", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        mLeaveTypeEntries = new String[leaveTypeModel.CRC_MOB_VOC_VW.size()];
                        for (int i = 0; i < leaveTypeModel.CRC_MOB_VOC_VW.size(); i++) {
                            mLeaveTypeEntries[i] = leaveTypeModel.CRC_MOB_VOC_VW.get(i).DESCR;
                        }
                        // 请假类型UI设置 START
                        mLeaveType.setText(mLeaveTypeEntries[0]);
                        // Preselecting index 0 matches the item the type dialog shows as checked
                        // when it is built.
                        mLeaveTypeWhich = 0;
                        // Only the type with PIN_NUM 252775 shows the location field. The reason
                        // and range rows also appear when HRGlobalData.userBUCode is 121 or 210.
                        // The same checks are repeated in the type dialog and in the action_next
                        // validation.
                        if(TextUtils.equals(leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).PIN_NUM,"252775")){
                            mLocationContainer.setVisibility(View.VISIBLE);
                            if(TextUtils.equals("121",HRGlobalData.userBUCode)|| TextUtils.equals("210",HRGlobalData.userBUCode)){
                                leave_because_layout.setVisibility(View.VISIBLE);
                                leave_range_layout.setVisibility(View.VISIBLE);
                                leaveRangeWhich=0;
                                leave_range_txt.setText(mLeaveRangeEntries[leaveRangeWhich]);
                            }else{
                                leave_range_layout.setVisibility(View.GONE);
                            }
                        }else{
                            mLocationContainer.setVisibility(View.GONE);
                            leave_because_layout.setVisibility(View.GONE);
                            leave_range_layout.setVisibility(View.GONE);
                        }
                        // 请假类型UI设置 END
                        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
                        if (mEAPMEntity != null) {
                            getLeaveDetail(MSG_GET_DETAIL);
                        }
                    }
                    break;

                case MSG_ERROR:
                    // Shown alike for a null response, an unrecognised return code and a failed
                    // request.
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络",
                            Toast.LENGTH_SHORT).show();
                    break;
                // Posted for ME0001M29 by any of the three requests; the attached returnData is
                // not read here.
                case MSG_NO_DATA:
                    Toast.makeText(getApplicationContext(), "数据异常，请登录PC查看",
                            Toast.LENGTH_SHORT).show();
                    break;

                // Ids 23, 30, 33 and 41 come from the ME0001M23/M30/M33/M41 codes. The raw
                // returnData is parsed with HttpUtils.parse and only the first ERRORMSG is shown;
                // nothing appears if the list is empty or parsing yields null.
                case 23:
                    ErrorModel errorModel23 = HttpUtils.parse((String) msg.obj);
                    if (errorModel23 != null && errorModel23.CRC_MOB_WF_RTN != null && errorModel23.CRC_MOB_WF_RTN.size() > 0) {
                        Toast.makeText(getApplicationContext(), errorModel23.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 41:
                    ErrorModel errorModel41 = HttpUtils.parse((String) msg.obj);
                    if (errorModel41 != null && errorModel41.CRC_MOB_WF_RTN != null && errorModel41.CRC_MOB_WF_RTN.size() > 0) {
                        Toast.makeText(getApplicationContext(), errorModel41.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 30:
                    ErrorModel errorModel30 = HttpUtils.parse((String) msg.obj);
                    if (errorModel30 != null && errorModel30.CRC_MOB_WF_RTN != null && errorModel30.CRC_MOB_WF_RTN.size() > 0) {
                        Toast.makeText(getApplicationContext(), errorModel30.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 33:
                    ErrorModel errorModel33 = HttpUtils.parse((String) msg.obj);
                    if (errorModel33 != null && errorModel33.CRC_MOB_WF_RTN != null && errorModel33.CRC_MOB_WF_RTN.size() > 0) {
                        Toast.makeText(getApplicationContext(), errorModel33.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();
                    }
                    break;
            }

            // Runs after every message, including ids not listed above. For MSG_GET_TYPE it also
            // runs while a detail request started there is still pending.
            disssProgressDialog();
        }

        ;
    };

    private void showSelectLeaveType() {
        if (mLeaveTypeSelectDialog != null) {
            mLeaveTypeSelectDialog.show();
            return;
        }

        // Item 0 is checked when the dialog is built; later taps reuse this same dialog.
        mLeaveTypeSelectDialog = new AlertDialog.Builder(AskForLeaveActivity.this).setTitle("选择请假类型")
                .setSingleChoiceItems(mLeaveTypeEntries, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mLeaveTypeSelectDialog.dismiss();
                        // Choosing a different type blanks the begin and end text while keeping
                        // the calendars and stored times. Because action_next checks that text, a
                        // save is blocked until both dates are picked again.
                        if (mLeaveTypeWhich != which) {// 清空时间
                            mBeginDate.setText("");
                            mEndDate.setText("");
                        }

                        mLeaveTypeWhich = which;
                        mLeaveType.setText(mLeaveTypeEntries[which]);
                        // Reapplies the MSG_GET_TYPE visibility rules for the new type, resetting
                        // the range to its first entry when its row appears.
                        if (TextUtils.equals(leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).PIN_NUM,"252775")) {
                            mLocationContainer.setVisibility(View.VISIBLE);
                            if (TextUtils.equals("121",HRGlobalData.userBUCode)|| TextUtils.equals("210",HRGlobalData.userBUCode)) {
                                leave_because_layout.setVisibility(View.VISIBLE);
                                leave_range_layout.setVisibility(View.VISIBLE);
                                leaveRangeWhich=0;
                                leave_range_txt.setText(mLeaveRangeEntries[leaveRangeWhich]);
                            }else{
                                leave_because_layout.setVisibility(View.GONE);
                                leave_range_layout.setVisibility(View.GONE);
                            }
                        }else{
                            mLocationContainer.setVisibility(View.GONE);
                            leave_because_layout.setVisibility(View.GONE);
                            leave_range_layout.setVisibility(View.GONE);
                        }
                    }
                }).create();

        mLeaveTypeSelectDialog.show();
    }

    private void showLeaveRange() {
        if (leaveRangeSelectDialog != null) {
            leaveRangeSelectDialog.show();
            return;
        }

        // Built once with entry 0 checked; a pick sets leaveRangeWhich, which later chooses the
        // triprang value.
        leaveRangeSelectDialog = new AlertDialog.Builder(AskForLeaveActivity.this).setTitle("选择出差范围")
                .setSingleChoiceItems(mLeaveRangeEntries, 0, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        leaveRangeSelectDialog.dismiss();
                        leaveRangeWhich = which;
                        leave_range_txt.setText(mLeaveRangeEntries[which]);
                    }
                }).create();

        leaveRangeSelectDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_ib_back:
                finish();
                break;

            case R.id.home_page_iv_income_layout:
                showSelectLeaveType();
                break;
            case R.id.leave_range_layout:
                showLeaveRange();
                break;
            case R.id.begintime_layout:
                // Nothing opens before the type list loads, because the unit of the selected type
                // decides which picker is used.
                if(leaveTypeModel==null){
                    return;
                }
                if (mBeginCalendar == null) {
                    mBeginCalendar = Calendar.getInstance();
                }
                // Types whose CRC_LEV_UNIT is "H-小时" use the hour/minute picker; every other unit
                // uses the half-day picker.
                if (TextUtils.equals("H-小时",leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).CRC_LEV_UNIT)) {
                    new DTTDateTimePickerWithAPDialog(mActivity).showDialog(startHour, startMinute, mBeginCalendar, new DTTDateTimePickerWithAPDialog.CallBack() {
                        @Override
                        public void ok(int hour, int minute) {
                            LogUtils.i("hour:" + hour + ",minute:" + minute);
                            startHour = hour;
                            startMinute = minute;
                            // Example: hour 9 and minute 5 give the FMT date followed by " 09:05".
                            // The zero padding affects only the shown text, not starttime.
                            mBeginDate.setText(DateUtils.date2String(mBeginCalendar.getTime(), FMT) + " " + (hour<10?"0"+hour:String.valueOf(hour)) + ":" + (minute<10?"0"+minute:String.valueOf(minute)));
                        }
                    });
                } else {
                    // Opens on 下午 only when mHalftype1 is "2", otherwise on 上午; the returned label
                    // is mapped back to "1" or "2" and appended to the date.
                    new DTTDatePickerWithAPDialog(mActivity).showDialog(mBeginDate, "2".equals(mHalftype1) ? "下午" : "上午", mBeginCalendar, new DTTDatePickerWithAPDialog.CallBack() {
                        @Override
                        public void ok(String apms) {
                            if ("上午".equals(apms)) {
                                mHalftype1 = "1";
                            } else if ("下午".equals(apms)) {
                                mHalftype1 = "2";
                            }
                            mBeginDate.setText(DateUtils.date2String(mBeginCalendar.getTime(), FMT) + apms);
                        }
                    });
                }

                break;

            case R.id.endtime_layout:
                // Rebuilt on every tap from the begin date, so the picker starts on the begin
                // date, or on the current time if no begin date exists yet.
                mEndCalendar = Calendar.getInstance();
                if (mBeginCalendar != null) {
                    mEndCalendar.setTimeInMillis(mBeginCalendar.getTimeInMillis());
                }
                // Unlike the begin tap, this still resets the calendar above when types have not
                // loaded, but opens no picker.
                if (leaveTypeModel != null) {
                    if (TextUtils.equals("H-小时",leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).CRC_LEV_UNIT)) {
                        new DTTDateTimePickerWithAPDialog(mActivity).showDialog(endHour, endMinute, mEndCalendar, new DTTDateTimePickerWithAPDialog.CallBack() {
                            @Override
                            public void ok(int hour, int minute) {
                                LogUtils.i("hour:" + hour + ",minute:" + minute);
                                endHour = hour;
                                endMinute = minute;
                                mEndDate.setText(DateUtils.date2String(mEndCalendar.getTime(), FMT) + " " + (hour<10?"0"+hour:String.valueOf(hour)) + ":" + (minute<10?"0"+minute:String.valueOf(minute)));
                            }
                        });

                    } else {
                        new DTTDatePickerWithAPDialog(mActivity).showDialog(mEndDate, "2".equals(mHalftype2) ? "下午" : "上午", mEndCalendar, new DTTDatePickerWithAPDialog.CallBack() {

                            @Override
                            public void ok(String apms) {
                                // The label is stored first and then mapped to "1" or "2"; any
                                // other label stays stored as given.
                                mHalftype2 = apms;
                                if ("上午".equals(apms)) {
                                    mHalftype2 = "1";
                                } else if ("下午".equals(apms)) {
                                    mHalftype2 = "2";
                                }

                                mEndDate.setText(DateUtils.date2String(mEndCalendar.getTime(), FMT) + apms);

                                if (mBeginCalendar != null) {
                                    long days = (mEndCalendar.getTimeInMillis()
                                            - mBeginCalendar.getTimeInMillis()) / (1000 * 3600 * 24);
                                }

                            }
                        });
                    }
                }
                break;
            case R.id.leave_check_schedule:
                // Only the shown text is checked here, while the dates passed on are taken from
                // the calendars and formatted with FMT.
                if (TextUtils.isEmpty(mBeginDate.getText().toString())) {
                    Toast.makeText(this, "请选择开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mEndDate.getText().toString())) {
                    Toast.makeText(this, "请选择结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(this, LeaveCheckScheduleActivity.class);
                intent.putExtra("leave_start_date", DateUtils.date2String(mBeginCalendar.getTime(), FMT));
                intent.putExtra("leave_end_date", DateUtils.date2String(mEndCalendar.getTime(), FMT));
                startActivity(intent);
                break;
            case R.id.action_next:
                // Checks run in form order and stop at the first empty field, focusing it and
                // naming it in a toast.
                if (TextUtils.isEmpty(mLeaveType.getText().toString())) {
                    mLeaveType.requestFocus();
                    Toast.makeText(this, "请填写请假类型", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mBeginDate.getText().toString())) {
                    mBeginDate.requestFocus();
                    Toast.makeText(this, "请填写请假开始时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(mEndDate.getText().toString())) {
                    mEndDate.requestFocus();
                    Toast.makeText(this, "请填写请假结束时间", Toast.LENGTH_SHORT).show();
                    return;
                }
                // For the type with PIN_NUM 252775 the location is required, and for BU codes 121
                // or 210 the reason and range are required too. The break leaves the switch
                // without sending, just as return does.
                if (TextUtils.equals(leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).PIN_NUM,"252775")) {
                    if (TextUtils.isEmpty(mLocation.getText().toString())) {
                        mEndDate.requestFocus();
                        Toast.makeText(this, "请填写出差地点", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (TextUtils.equals("121",HRGlobalData.userBUCode)|| TextUtils.equals("210",HRGlobalData.userBUCode)) {
                        if (TextUtils.isEmpty(leave_because_et.getText().toString())) {
                            mEndDate.requestFocus();
                            Toast.makeText(this, "请填写出差原因", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (TextUtils.isEmpty(leave_range_txt.getText().toString())) {
                            mEndDate.requestFocus();
                            Toast.makeText(this, "请选择出差范围", Toast.LENGTH_SHORT).show();
                            break;
                        }
                    }
                }

                JSONObject json = new JSONObject();
                // 公用参数
                try {
                    json.put("oprid", HRGlobalData.oprid);
                    json.put("emplid", HRGlobalData.emplid);
                    json.put("infid", "01");
                    // eoawid names the request being edited, or is "NEW" for a fresh one.
                    if (mEAPMEntity != null) {
                        json.put("eoawid", mEAPMEntity.CRC_EOAW_ID);// 流程ID
                    } else {
                        json.put("eoawid", "NEW");
                    }
                    json.put("inf", "REQUEST");
                    json.put("infmod", "WF");
                    json.put("inftype", "CR011001");

                    // The content array carries a single object holding every form value.
                    JSONArray array = new JSONArray();
                    JSONObject object = new JSONObject();
                    object.put("leaveltype", leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).PIN_NUM);
                    object.put("begindt", DateUtils.date2String(mBeginCalendar.getTime(), FMT));
                    // Hourly types send empty halftype1/halftype2 and filled starttime/endtime;
                    // every other type sends the half markers and empty times.
                    object.put("halftype1", TextUtils.equals("H-小时", leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).CRC_LEV_UNIT) ? "" : mHalftype1);
                    object.put("enddt", DateUtils.date2String(mEndCalendar.getTime(), FMT));
                    object.put("halftype2", TextUtils.equals("H-小时", leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).CRC_LEV_UNIT) ? "" : mHalftype2);
                    object.put("starttime", TextUtils.equals("H-小时", leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).CRC_LEV_UNIT) ? (startHour + ":" + startMinute) : "");
                    object.put("endtime", TextUtils.equals("H-小时", leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).CRC_LEV_UNIT) ? (endHour + ":" + endMinute) : "");
                    // The reason is trimmed, while the handover and location are sent as typed.
                    object.put("handover", mTheWorkHandoverPerson.getText());
                    object.put("reason", mLeaveReason.getText().toString().trim());
                    object.put("location", mLocation.getText().toString());
                    // For the 252775 type, triprang takes the value at leaveRangeWhich (0 unless a
                    // range was picked) even when the range row is hidden; other types send empty
                    // trip fields.
                    object.put("triprang", TextUtils.equals(leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).PIN_NUM,"252775")?mLeaveRangeValues[leaveRangeWhich]:"");
                    object.put("tripcause", TextUtils.equals(leaveTypeModel.CRC_MOB_VOC_VW.get(mLeaveTypeWhich).PIN_NUM,"252775")?leave_because_et.getText().toString():"");
                    array.put(object);
                    json.put("content", array);
                } catch (JSONException e) {
                    // A JSONException is only printed; the request is still sent with whatever
                    // fields were added before it.
                    e.printStackTrace();
                }
                // Closed by the handler once the save reply posts its message.
                showProgressDialog("加载数据...");
                LogUtils.i(json.toString());
                saveAskLeaveForm(MSG_SAVE, json);
                break;
        }

    }

    /**
     * Uses the same return-code mapping as the two fetches, plus ME0001M33 mapped to message 33.
     * On success the result is decoded into mSaveAskForLeaveFormModel before `what` is posted.
     */
    private void saveAskLeaveForm(final int what, final JSONObject content) {
        if (null == content) {
            return;
        }

        HrRequestApi.saveLeave(this, content, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel data) {
                if (data != null) {
                    if ("MS000A000".equals(data.returnCode)) {
                        mSaveAskForLeaveFormModel = new Gson().fromJson(DTTBase64.decode(data.returnData), SaveAskForLeaveFormModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_NO_DATA;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M41".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 41;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M23".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 23;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M30".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 30;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
                    } else if ("ME0001M33".equals(data.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 33;
                        message.obj = data.returnData;
                        mHandler.sendMessage(message);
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
}
