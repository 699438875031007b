/*
 * Lets an employee fill in or edit an overtime request made of one or more time entries, shows a
 * rounded total of hours, and saves it. initView builds one empty entry and, when an approval
 * entity comes in the intent, fetches that request's detail. Each network callback stores the
 * decoded Gson model in a field and then posts a message to mHandler. The handler fills the form,
 * opens OvertimeNextActivity or shows a toast, and then hides the progress dialog. Entries are
 * inflated views inside mDynamicFormViewGroup, and every later read of the form, such as totals,
 * validation and the save payload, goes back to those views rather than to a model.
 */
package com.britevel.cre.crv.portal.hr.biz.overtime.activity;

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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OverTimeDateDetailModel;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.OvertimelDetailModel;
import com.britevel.cre.crv.portal.hr.biz.overtime.model.SaveRequestForOvertimeFormModel;
import com.britevel.cre.crv.portal.hr.biz.process.dialog.TimeSelectDialog;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the next button and for each entry's add, minus, begin-time and
 * end-time views, and onClick dispatches on the view id.
 */
public class OvertimeActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * MSG_SAVE and MSG_GET_DETAIL are passed into the request methods and come back on success.
     * The negative codes report a no-data reply and every other failure, and mHandler maps each
     * code to what the screen shows.
     */
    private static final int MSG_SAVE = 1;

    private static final int MSG_SUBMIT = 2;

    private static final int MSG_GET_DETAIL = 3;

    private static final int MSG_NO_DATA = -2;

    private static final int MSG_ERROR = -1;

    private final static String TAG = OvertimeActivity.class.getSimpleName();

    /**
     * Set to this in initView after the first entry has been built, and used as the context for
     * the time dialogs and the no-data toast after a detail fetch.
     */
    private Activity mActivity;

    private ViewGroup mDynamicFormViewGroup;

    private TextView mTotalOvertimeHours;

    /**
     * Approval entry read from the intent extra "entity". Null means a new request, and non-null
     * means editing an existing one. It also decides the eoawid sent on save.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;

    private ScrollView msv;

    /**
     * Rebuilt on each MSG_GET_DETAIL and cleared first, so a repeated fetch does not duplicate
     * entries.
     */
    private List<OverTimeDateDetailModel> mList = new ArrayList<OverTimeDateDetailModel>();

    /**
     * Written by the detail callback just before MSG_GET_DETAIL is posted, then read by the
     * handler.
     */
    private OvertimelDetailModel mOvertimelDetailModel;

    /**
     * Written by the save callback just before MSG_SAVE is posted, then read by the handler.
     */
    private SaveRequestForOvertimeFormModel mSaveRequestForOvertimeFormModel;

    /**
     * Calendar last picked for a begin time in any entry, written in the begin-time listener.
     */
    private Calendar mBeginCalendar;

    /**
     * Created without a looper argument while the activity is constructed, so messages run on that
     * thread and may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message message) {

            switch (message.what) {
                case MSG_SAVE:
                    // Only the first entry of CRC_MOB_WF_RTN is read. An empty list is treated
                    // like a missing one.
                    if (mSaveRequestForOvertimeFormModel != null && mSaveRequestForOvertimeFormModel.CRC_MOB_WF_RTN != null && !mSaveRequestForOvertimeFormModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // A COMPLETE value of "Y" marks a successful save. The returned
                        // CRC_EOAW_ID is passed to the next screen, and this activity is finished
                        // so back does not return to the filled form.
                        if ("Y".equals(mSaveRequestForOvertimeFormModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            OvertimeActivity.this.startActivity(
                                    new Intent(OvertimeActivity.this,
                                            OvertimeNextActivity.class)
                                            .putExtra("eoawid",
                                                    mSaveRequestForOvertimeFormModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID));

                            finish();

                        } else {
                            Toast.makeText(OvertimeActivity.this, "加班表单保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(getApplicationContext(), "您还没有填写该部分信息", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DETAIL:
                    // Only the first overtime record is used. Its total-hours string is shown as
                    // the server sent it and is not recomputed by calculateTotalHours until a time
                    // is changed or an entry is removed.
                    if (mOvertimelDetailModel != null && mOvertimelDetailModel.CRC_MOB_WF_OT != null && !mOvertimelDetailModel.CRC_MOB_WF_OT.isEmpty()) {
                        OvertimelDetailModel.Ot_Entity first = mOvertimelDetailModel.CRC_MOB_WF_OT.get(0);
                        mTotalOvertimeHours.setText(first.CRC_TOTAL_HOURS);
                        // A null detail list counts as zero entries. With zero entries, fillForm
                        // leaves the form with no entry views.
                        int size = first.CRC_MOB_WF_OTDT == null ? 0 : first.CRC_MOB_WF_OTDT.size();
                        mList.clear();
                        for (int i = 0; i < size; i++) {
                            OvertimelDetailModel.Otdt_Entity otdt_entity = first.CRC_MOB_WF_OTDT.get(i);
                            OverTimeDateDetailModel model = new OverTimeDateDetailModel();
                            model.beginTime =  otdt_entity.CRC_OVT_BGN_DT + " " +
                                    DateUtils.string2String(otdt_entity.CRC_OVT_BGN_TM, "HH.mm.ss.S", "HH:mm:ss");
                            model.endTime = otdt_entity.CRC_OVT_END_DT + " " +
                                    DateUtils.string2String(otdt_entity.CRC_OVT_END_TM, "HH.mm.ss.S", "HH:mm:ss");
                            model.place = otdt_entity.CRC_OT_LOCATION;
                            model.reason = otdt_entity.CRC_OT_REASON;
                            model.handMethod = otdt_entity.CRC_HANDLE_METHOD;
                            mList.add(model);
                        }
                        fillForm(mList);
                    } else {//没有返回数据
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The request callbacks use these codes for the return codes ME0001M23, ME0001M30
                // and ME0001M41, with the server payload in message.obj. HttpUtils.parse turns it
                // into an ErrorModel, and only the first ERRORMSG is shown.
                case 23:
                case 30:
                case 41:
                    ErrorModel errorModel = HttpUtils.parse((String) message.obj);
                    if (errorModel != null) {
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Reached after every message, including codes with no case, so each callback that
            // posts a message also closes the progress dialog opened before its request.
            disssProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override

    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.overtime_activity);

        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mTotalOvertimeHours = (TextView) findViewById(R.id.total_overtime_hours);
        mDynamicFormViewGroup = (ViewGroup) findViewById(R.id.dynamic_form);
        // One empty entry is always there on open. When editing, fillForm later removes it and
        // builds the entries from the fetched data instead.
        createForm(mDynamicFormViewGroup, null);

        findViewById(R.id.action_next).setOnClickListener(this);
        mActivity = this;
        initTitleBar();
        setMidTxt(R.string.work_overtime);
        msv.smoothScrollTo(0, 0);

        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        // Without the entity this is a new request, so no fetch or progress dialog happens.
        if (mEAPMEntity == null) {
            return;
        } else {
            showProgressDialog("加载数据...");
            // The progress dialog shown here is closed in mHandler once the callback posts its
            // result.
            getOvertimeDetail(MSG_GET_DETAIL);
        }
    }

    private void createForm(ViewGroup parent, OverTimeDateDetailModel model) {
        // Inflated without a parent and appended to the end of the group, so entries keep their
        // creation order. That order is also the order of the saved content array.
        ViewGroup vg = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.overtime_item, null);

        ImageView time_minus = (ImageView) vg.findViewById(R.id.time_minus);
        time_minus.setOnClickListener(this);
        // 记录所属的表单项，删除时直接移除该项
        time_minus.setTag(vg);

        View time_add = vg.findViewById(R.id.time_add);
        time_add.setOnClickListener(this);

        TextView begintime_tv = (TextView) vg.findViewById(R.id.begintime_tv);
        TextView endtime_tv = (TextView) vg.findViewById(R.id.endtime_tv);
        EditText overtime_place = (EditText) vg.findViewById(R.id.overtime_place);
        EditText overtime_reason = (EditText) vg.findViewById(R.id.overtime_reason);

        //只有业务单元为121或210时才显示加班处理方式
        if (TextUtils.equals("121", HRGlobalData.userBUCode) || TextUtils.equals("210", HRGlobalData.userBUCode)) {
            vg.findViewById(R.id.overtime_handle_layout).setVisibility(View.VISIBLE);
        } else {
            vg.findViewById(R.id.overtime_handle_layout).setVisibility(View.GONE);
        }

        // Starts as the comp-time label. onClick matches this exact text to choose handmethod "10"
        // or "20", so the dialog labels, this default and those checks must use the same strings.
        final TextView overtime_handle_txt = (TextView) vg.findViewById(R.id.overtime_handle_txt);
        overtime_handle_txt.setText("加班补休");

        begintime_tv.setOnClickListener(this);
        endtime_tv.setOnClickListener(this);
        // 结束时间记录同一表单项的开始时间
        endtime_tv.setTag(begintime_tv);

        // Each entry gets its own listener instance, so the cached dialog inside it belongs to
        // that entry alone.
        vg.findViewById(R.id.overtime_handle_layout).setOnClickListener(new View.OnClickListener() {

            private AlertDialog overtimeHandleSelectDialog;

            @Override
            public void onClick(View v) {

                // The dialog is built once per item and reused. A new item's text starts as the
                // first choice, matching the preselected index 0; a loaded item keeps its saved
                // choice while the preselected index is still 0. The preselected index stays at 0
                // even after another choice has been made.
                if (overtimeHandleSelectDialog == null) {
                    final String[] handles = new String[]{"加班补休", "支付加班费"};
                    overtimeHandleSelectDialog = new AlertDialog.Builder(OvertimeActivity.this)
                            .setTitle("选择处理方式")
                            .setSingleChoiceItems(handles, 0, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    overtimeHandleSelectDialog.dismiss();
                                    // Writing the chosen label into the entry's text view is what
                                    // the save path reads back. Nothing else records the choice.
                                    overtime_handle_txt.setText(handles[which]);
                                }
                            }).create();
                    overtimeHandleSelectDialog.show();
                } else {
                    overtimeHandleSelectDialog.show();
                }
            }
        });

        if (model != null) {
            // Drops the seconds so the text matches the "yyyy-MM-dd HH:mm" format that
            // calculateTotalHours and the end-time handler parse back.
            begintime_tv.setText(DateUtils.string2String(model.beginTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            endtime_tv.setText(DateUtils.string2String(model.endTime, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            overtime_place.setText(model.place);
            overtime_reason.setText(model.reason);
            // A loaded item keeps the handling method it was saved with ("20" is pay, as sent on save).
            if (TextUtils.equals("20", model.handMethod)) {
                overtime_handle_txt.setText("支付加班费");
            }
        }

        parent.addView(vg);
    }

    /**
     * 只针对编辑中
     * @param overTimeDateDetailModels
     */
    private void fillForm(List<OverTimeDateDetailModel> overTimeDateDetailModels) {
        // Removes the placeholder entry from initView, or any earlier entries, before building one
        // entry per model in list order.
        mDynamicFormViewGroup.removeAllViews();
        int size = overTimeDateDetailModels.size();
        for (int i = 0; i < size; i++) {
            OverTimeDateDetailModel model = overTimeDateDetailModels.get(i);
            createForm(mDynamicFormViewGroup, model);
        }
    }

    /**
     * msg is posted only on success. The other return codes map to fixed message codes whatever
     * msg is.
     */
    private void getOvertimeDetail(final int msg) {
        HrRequestApi.fetchOvertimeDetail(this, mEAPMEntity, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                // MS000A000 is the success code. returnData is decoded with DTTBase64 before Gson
                // parses it, and the field is assigned before the message is posted so the handler
                // reads the new model.
                if ("MS000A000".equals(result.returnCode)) {
                    mOvertimelDetailModel = new Gson().fromJson(
                            DTTBase64.decode(result.returnData),
                            OvertimelDetailModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M23".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M30".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                } else {
                    // Any return code not matched above is shown to the user as a network error.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
                // A failed request also posts MSG_ERROR, which shows the network toast and closes
                // the progress dialog.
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

    private void saveRequstForOvertimeForm(final int msg, JSONObject jsonObject) {
        // Uses the same return-code mapping as getOvertimeDetail, but parses
        // SaveRequestForOvertimeFormModel, which the MSG_SAVE case reads.
        HrRequestApi.saveOverTime(this, jsonObject, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if ("MS000A000".equals(result.returnCode)) {
                    mSaveRequestForOvertimeFormModel = new Gson().fromJson(
                            DTTBase64.decode(result.returnData),
                            SaveRequestForOvertimeFormModel.class);
                    mHandler.sendEmptyMessage(msg);
                } else if ("ME0001M29".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M41".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M23".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M30".equals(result.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = result.returnData;
                    mHandler.sendMessage(message);
                }else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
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

    @Override
    public void onClick(View v) {
        // Any exception thrown while handling a click is caught and printed, so the click does
        // nothing further and the screen stays as it was.
        try {
            switch (v.getId()) {
                case R.id.action_next:
                    JSONObject jsonObj = new JSONObject();
                    // Set when an entry fails validation. It stops the loop and prevents the save
                    // request.
                    boolean isE = false;

                    try {
                        jsonObj.put("oprid", HRGlobalData.oprid);
                        jsonObj.put("emplid", HRGlobalData.emplid);
                        // infid, infmod and inf are fixed. Only eoawid differs between a new and
                        // an edited request.
                        jsonObj.put("infid", "01");
                        //如果修改为old
                        if (mEAPMEntity != null) {
                            jsonObj.put("eoawid", mEAPMEntity.CRC_EOAW_ID);
                        } else {
                            jsonObj.put("eoawid", "NEW");
                        }

                        jsonObj.put("infmod", "WF");
                        jsonObj.put("inf", "REQUEST");
                        jsonObj.put("inftype", HRGlobalData.inftype2);

                        JSONArray contentJsonArray = new JSONArray();
                        View formItem;
                        int childCount = mDynamicFormViewGroup.getChildCount();
                        for (int i = 0; i < childCount; i++) {
                            JSONObject contentJsonObj = new JSONObject();
                            formItem = mDynamicFormViewGroup.getChildAt(i);
                            // Validation and serialization share one pass, so entries before the
                            // first incomplete one are already in the array when the loop stops.
                            // The request is then not sent, and hasEmpty has already shown which
                            // field is missing.
                            if (hasEmpty(formItem)) {
                                isE = true;
                                break;
                            }
                            TextView beginTime = (TextView) formItem.findViewById(R.id.begintime_tv);
                            TextView entTime = (TextView) formItem.findViewById(R.id.endtime_tv);
                            EditText place = (EditText) formItem.findViewById(R.id.overtime_place);
                            EditText reason = (EditText) formItem.findViewById(R.id.overtime_reason);
                            TextView overtime_handle_txt = (TextView)formItem.findViewById(R.id.overtime_handle_txt);

                            // Times are sent exactly as displayed, to the minute, for example
                            // "2024-05-01 18:30" style text from the time dialog.
                            contentJsonObj.put("begindt", beginTime.getText().toString());
                            contentJsonObj.put("enddt", entTime.getText().toString());
                            contentJsonObj.put("location", place.getText().toString());
                            contentJsonObj.put("reason", reason.getText().toString());

                            // The label text is mapped to a code: "10" for comp time and "20" for
                            // pay. For other business units the code is always empty, even though
                            // the hidden entry view still holds the default label.
                            if (TextUtils.equals("121", HRGlobalData.userBUCode) || TextUtils.equals("210", HRGlobalData.userBUCode)) {
                                if (TextUtils.equals("加班补休", overtime_handle_txt.getText().toString())) {
                                    contentJsonObj.put("handmethod", "10");
                                } else if (TextUtils.equals("支付加班费", overtime_handle_txt.getText().toString())) {
                                    contentJsonObj.put("handmethod", "20");
                                } else {
                                    contentJsonObj.put("handmethod", "");
                                }
                            } else {
                                contentJsonObj.put("handmethod", "");
                            }

                            contentJsonArray.put(contentJsonObj);
                        }
                        jsonObj.put("content", contentJsonArray);
                        LogUtils.i("----jsonObj---" + jsonObj.toString());
                        LogUtils.i("----contentJsonArray---" + contentJsonArray.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (!isE) {
                        // Reached only when every entry passed validation. The dialog is closed
                        // when MSG_SAVE or an error message is handled.
                        showProgressDialog("加载数据...");
                        saveRequstForOvertimeForm(MSG_SAVE, jsonObj);
                    }
                    break;
                case R.id.begintime_tv:
                    // A begin time is picked without a lower bound, which is the null last
                    // argument.
                    TimeSelectDialog beginTimeSelectDialog = new TimeSelectDialog(mActivity);
                    beginTimeSelectDialog.showMessage((TextView) v, new TimeSelectDialog.SelectListener() {
                        @Override
                        public void onDateChange(Calendar c) {
                            // The total is recalculated from all entries on each pick, so changing
                            // one entry updates the sum shown for the whole form.
                            OvertimeActivity.this.mBeginCalendar = c;
                            float totalHours = calculateTotalHours();
                            mTotalOvertimeHours.setText(totalHours + "");
                        }
                    }, null);
                    break;
                // The begin time shown in the same item is passed as the lower bound. It is null
                // while that item has no begin time.
                case R.id.endtime_tv:
                    Calendar itemBeginCalendar = null;
                    TextView itemBeginTv = (TextView) v.getTag();
                    if (itemBeginTv != null && !TextUtils.isEmpty(itemBeginTv.getText().toString())) {
                        // Parsed with the same minute format used for display. A parse result of
                        // null leaves the bound unset, so the dialog gets no lower bound.
                        Date itemBeginDate = DateUtils.string2Date(itemBeginTv.getText().toString(), "yyyy-MM-dd HH:mm");
                        if (itemBeginDate != null) {
                            itemBeginCalendar = Calendar.getInstance();
                            itemBeginCalendar.setTime(itemBeginDate);
                        }
                    }

                    TimeSelectDialog endTimeSelectDialog = new TimeSelectDialog(mActivity);
                    endTimeSelectDialog.showMessage((TextView) v, new TimeSelectDialog.SelectListener() {
                        @Override
                        public void onDateChange(Calendar c) {
                            // The end-time pick recalculates the total in the same way as a
                            // begin-time pick.
                            float totalHours = calculateTotalHours();
                            mTotalOvertimeHours.setText(totalHours + "");
                        }
                    }, itemBeginCalendar);
                    break;
                case R.id.time_add:
                    // A new item is added only when the last existing item is complete; otherwise
                    // hasEmpty shows a toast naming the missing field.
                    boolean hasEmpty = hasEmpty(mDynamicFormViewGroup.getChildAt(mDynamicFormViewGroup.getChildCount() - 1));
                    if (!hasEmpty) {
                        createForm(mDynamicFormViewGroup, null);
                    }
                    break;
                case R.id.time_minus:
                    // The tag was set in createForm to the item's own root view, so minus removes
                    // exactly that item. If no item remains, a new empty one is added. The total
                    // shown is recalculated after removal.
                    View item = (View) v.getTag();
                    mDynamicFormViewGroup.removeView(item);
                    if (mDynamicFormViewGroup.getChildCount() == 0) {
                        createForm(mDynamicFormViewGroup, null);
                    }
                    mTotalOvertimeHours.setText(calculateTotalHours() + "");
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sums the minutes of every entry that has both times, then rounds the total down to a whole
     * or half hour.
     */
    private float calculateTotalHours() {
        int childCount = mDynamicFormViewGroup.getChildCount();
        long temp = 0;
        for (int i = 0; i < childCount; i++) {
            View childAt = mDynamicFormViewGroup.getChildAt(i);
            TextView beginTime = (TextView) childAt.findViewById(R.id.begintime_tv);
            TextView entTime = (TextView) childAt.findViewById(R.id.endtime_tv);

            if (beginTime == null || entTime == null) {
                continue;
            }

            // Entries missing either time add nothing, so a half-filled new entry does not change
            // the total.
            if (TextUtils.isEmpty(entTime.getText().toString())) {
                continue;
            }
            if (TextUtils.isEmpty(beginTime.getText().toString())) {
                continue;
            }

            // Each entry adds its span in whole minutes. For example, 09:00 to 17:18 on the same
            // day adds 498 minutes.
            Date date1 = DateUtils.string2Date(entTime.getText().toString(), "yyyy-MM-dd HH:mm");
            Date date2 = DateUtils.string2Date(beginTime.getText().toString(), "yyyy-MM-dd HH:mm");
            // An end time earlier than its begin time gives a negative span, and that span is not
            // counted.
            long l = date1.getTime() - date2.getTime();
            if (l > 0) {
                temp += l / (60 * 1000);
            }
        }
        // For example, 318 minutes gives tempHours 5.3, inegerHours 5 and decimalHours about 0.3,
        // so 5 is returned. 390 minutes gives exactly 6.5, which is returned as 6.5.
        float tempHours = (float) temp / 60;
        int inegerHours = (int) tempHours;
        /**
         * 总时长不超过半小时不算；整数小时之外不满半小时不算，满半小时不满一小时算半小时。
         * 如：加班时长5.3 算5；加班时长6.5算6.5.
         */
        float decimalHours = tempHours - inegerHours;
        LogUtils.i("tempHours:" + tempHours + ",inegerHours:" + inegerHours + ",decimalHours:" + decimalHours);
        // The bound is inclusive. Exactly 30 minutes is 0.5 and returns 0, while 45 minutes is
        // 0.75 and returns 0.5.
        if (tempHours <= 0.5) {
            return 0;
        }

        if (decimalHours < 0.5 && decimalHours > 0) {
            return inegerHours + 0;
        }

        // For example, 100 minutes is about 1.67 hours. The fraction of about 0.67 falls in this
        // range, so 1.5 is returned.
        if (decimalHours < 1 && decimalHours >= 0.5) {
            return inegerHours + 0.5f;
        }

        // This is reached only when the fraction is exactly 0.
        return tempHours;
    }

    /**
     * 检查表单项中开始时间、结束时间、地点、事由是否有未填写的，有则提示并返回true
     *
     * @param child
     * @return
     */
    private boolean hasEmpty(View child) {
        // Fields are checked in the order begin time, end time, place, reason, and only the first
        // missing one gets a toast. The handling method is never checked, and an end time before
        // its begin time still passes.
        TextView beginTime = (TextView) child.findViewById(R.id.begintime_tv);
        TextView entTime = (TextView) child.findViewById(R.id.endtime_tv);
        EditText place = (EditText) child.findViewById(R.id.overtime_place);
        EditText reason = (EditText) child.findViewById(R.id.overtime_reason);

        if (TextUtils.isEmpty(beginTime.getText().toString())) {
            Toast.makeText(this, "请输入加班开始时间", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(entTime.getText().toString())) {
            Toast.makeText(this, "请输入加班结束时间", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(place.getText().toString())) {
            Toast.makeText(this, "请输入加班地点", Toast.LENGTH_SHORT).show();
            return true;
        }
        if (TextUtils.isEmpty(reason.getText().toString())) {
            Toast.makeText(this, "请输入加班原因", Toast.LENGTH_SHORT).show();
            return true;
        }

        // Reached only when all four fields hold text. The caller then treats the entry as
        // complete and may add a new one or serialize it.
        return false;
    }
}
