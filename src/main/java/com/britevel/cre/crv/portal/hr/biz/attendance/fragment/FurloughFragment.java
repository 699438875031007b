/*
 * Shows a user's compensatory-leave hours as a monthly bar chart with two hour totals, and offers
 * a button that opens the leave request screen. When the view is created, it shows a progress
 * dialog and asks for the phone-state permission. Once granted, it calls the HR API with the oprid
 * and emplid taken from the fragment arguments. The network callback parses the reply into
 * mAdjustableVacationModel and posts a message code to mHandler, which fills the chart and totals
 * (or an empty state) and then dismisses the dialog. Fragment arguments must be set before
 * onCreate runs.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.AdjustableVacationModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FurloughFragment extends Fragment implements View.OnClickListener {
    /**
     * isShow is true only while progressDialog is shown, and disssProgressDialog resets both
     * together.
     */
    boolean isShow = false;
    ProgressDialog progressDialog;

    /**
     * Number of most recent months, counting the current one, that the chart always covers. Months
     * with no server row get zero bars.
     */
    private static final int DISPLAY_NUM = 7;
    /**
     * Message codes for mHandler. The handler also handles a literal 12, which is posted when the
     * server replies with code ME0001M12.
     */
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;
    private static final int MSG_GET_ADJ = 1;

    private Context mActivity;
    private BarChart mChart;
    private Calendar mCalendar;
    private AdjustableVacationModel mAdjustableVacationModel;
    private String mCurrentOprid;
    private String mCurrentEmplid;
    private boolean mFromTeam;

    private Button mButton;
    private TextView compensatory_leave_days;
    private TextView about_to_expire_days;
    /**
     * Built with no Looper argument, so it binds to the looper of the thread that constructs the
     * fragment. Network callbacks post here, so the views are only touched on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_ADJ:
                    if (mAdjustableVacationModel != null
                            && mAdjustableVacationModel.CRC_MOB_OVTM_VW != null) {
                        int size = mAdjustableVacationModel.CRC_MOB_OVTM_VW.size();
                        // Sums CRC_OVTM_COMP_LAST over every row. With values "3", "" and "4.5"
                        // the total is 7.5, and the label shows 7.5 followed by the hours suffix.
                        float giveup_num = 0;
                        for (int i = 0; i < size; i++) {
                            giveup_num += getNumFromString(mAdjustableVacationModel.CRC_MOB_OVTM_VW.get(i).CRC_OVTM_COMP_LAST);
                        }
                        // setBar pads and sorts this same list in place before the next two lines
                        // run. The get(0) below therefore reads the oldest month after sorting,
                        // not the server's first row, and the padded zero rows are added after the
                        // sum above.
                        setBar(mAdjustableVacationModel.CRC_MOB_OVTM_VW);
                        compensatory_leave_days.setText(giveup_num + "小时");
                        about_to_expire_days.setText(mAdjustableVacationModel.CRC_MOB_OVTM_VW.get(0).CRC_OVTM_COMP_LAST + "小时");
                    } else {
                       Toast.makeText(mActivity,"暂无数据",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_ERROR:
                    Toast.makeText(mActivity,"网络错误，请您检查网络",Toast.LENGTH_SHORT).show();
                    setEmpty();
                    break;
                case MSG_NO_DATA:
                    setEmpty();
                    break;
                case 12:
                    Toast.makeText(mActivity,"用户不存在或者被禁用，请检查",Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every message code, including ones with no case, so each reply ends the
            // loading dialog.
            disssProgressDialog();

        }
    };


    public static FurloughFragment newInstance() {
        return new FurloughFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must carry oprid and emplid. from_team defaults to false when it is
        // absent.
        Bundle bundle = this.getArguments();
        mCurrentOprid = bundle.getString("oprid");
        mCurrentEmplid = bundle.getString("emplid");
        mFromTeam = bundle.getBoolean("from_team", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_furlough_fragment, null);
        createUI(view);
        if (mFromTeam) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setVisibility(View.VISIBLE);
        }
        // This check runs second and overrides the visibility above, so it takes from_team and
        // HRGlobalData.FS together.
        if (mFromTeam || !HRGlobalData.FS) {
            mButton.setVisibility(View.GONE);
        } else {
            mButton.setVisibility(View.VISIBLE);
        }
        // Shown before the permission request. It is later dismissed by a handler message or by a
        // denial.
        showProgressDialog("加载数据...");
        try {
            // The context stored in onAttach is cast to Activity here, because RxPermissions needs
            // an Activity.
            RxPermissions rxPermissions = new RxPermissions((Activity) mActivity);
            // Data loads only after READ_PHONE_STATE is granted. On denial nothing is posted and
            // the progress dialog is dismissed.
            rxPermissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                getAdjustableVacation(MSG_GET_ADJ);
                            } else if (permission.shouldShowRequestPermissionRationale) {
                                disssProgressDialog();
                            } else {
                                disssProgressDialog();
                            }
                        }
                    });
        } catch (Exception e) {
        }

        return view;
    }

    /**
     * Finds the chart, the button and the two total labels. It must run before setBar or setEmpty,
     * which use these fields.
     */
    private void createUI(View parent) {
        mChart = (BarChart) parent.findViewById(R.id.chart1);
        mButton = parent.findViewById(R.id.submit_btn);
        mButton.setOnClickListener(this);
        compensatory_leave_days = parent.findViewById(R.id.compensatory_leave_days);
        about_to_expire_days = parent.findViewById(R.id.about_to_expire_days);
    }


    /**
     * Configures the axes and appearance, then hands the rows to setData. It is called on every
     * reply, so the same chart is reconfigured each time.
     */
    private void setBar(List<AdjustableVacationModel.Adjust_Entity> list) {

        mChart.setDescription("");
        // touches on the chart are consumed, so it cannot be dragged or zoomed
        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // if more than 60 entries are displayed in the chart, no values will be drawn
        mChart.setMaxVisibleValueCount(60);
        // scaling can now only be done on x- and y-axis separately
        mChart.setPinchZoom(false);

        mChart.setDrawGridBackground(false);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setSpaceBetweenLabels(2);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setLabelCount(10, false);
        leftAxis.setDrawGridLines(false);
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setSpaceTop(15f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(10, false);
        rightAxis.setSpaceTop(15f);
        rightAxis.setEnabled(false);


        setData(list);

        Legend l = mChart.getLegend();
        l.setEnabled(false);
    }

    private void setData(List<AdjustableVacationModel.Adjust_Entity> list) {

        // Indexes rows by their yyyy/MM period id so missing months can be detected. If two rows
        // share an id, the map keeps the later one while the list keeps both.
        HashMap<String, AdjustableVacationModel.Adjust_Entity> temp = new HashMap<>(DISPLAY_NUM);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            AdjustableVacationModel.Adjust_Entity adjust_entity = list.get(i);
            temp.put(adjust_entity.CAL_PRD_ID, adjust_entity);
        }

        // pad the list with zero entries for any of the last DISPLAY_NUM months that are missing
        mCalendar = Calendar.getInstance();
        LogUtils.d(DateUtils.date2String(mCalendar.getTime(), "yyyy/MM"));
        // Walks back from the current month, for example 2024/03, 2024/02, ..., 2023/09 for
        // DISPLAY_NUM 7. Calendar.add rolls back into December of the previous year and keeps the
        // day within the shorter month.
        for (int i = 0; i < DISPLAY_NUM; i++) {
            String dateString = DateUtils.date2String(mCalendar.getTime(), "yyyy/MM");
            LogUtils.d("dateString:" + dateString);
            if (!temp.containsKey(dateString)) {
                LogUtils.d("not contains dateString:" + dateString);
                AdjustableVacationModel.Adjust_Entity temp_data = new AdjustableVacationModel.Adjust_Entity();
                temp_data.CAL_PRD_ID = dateString;
                temp_data.CRC_OVTM_COMP_LAST = "0";
                // Appended to the caller's list, so the list passed in grows by one for each
                // missing month.
                list.add(temp_data);
            }
            mCalendar.add(Calendar.MONTH, -1);
        }
        // Sorts ascending by parsed period, so bar index 0 is the earliest month.
        Collections.sort(list, new Comparator<AdjustableVacationModel.Adjust_Entity>() {
            @Override
            public int compare(AdjustableVacationModel.Adjust_Entity entity1, AdjustableVacationModel.Adjust_Entity entity2) {
                return DateUtils.string2Date(entity1.CAL_PRD_ID, "yyyy/MM").compareTo(DateUtils.string2Date(entity2.CAL_PRD_ID, "yyyy/MM"));
            }
        });

        size = list.size();
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<BarEntry> yVals = new ArrayList<BarEntry>();
        // Bar x index i pairs with label i, which keeps bars and labels aligned. An empty input
        // yields exactly DISPLAY_NUM zero bars.
        for (int i = 0; i < size; i++) {
            xVals.add(list.get(i).CAL_PRD_ID);
            yVals.add(new BarEntry(getNumFromString(list.get(i).CRC_OVTM_COMP_LAST), i));
        }

        BarDataSet set1;
        set1 = new BarDataSet(yVals, "天数");

        set1.setBarSpacePercent(35f);

        set1.setColor(Color.parseColor("#fa6b67"));

        ArrayList<BarDataSet> dataSets = new ArrayList<BarDataSet>();
        dataSets.add(set1);

        BarData data = new BarData(xVals, dataSets);
        data.setValueTextSize(10f);
        mChart.setData(data);

        // Bars grow from zero over three seconds.
        mChart.animateY(3000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
                // Opens the leave request screen with a fixed leave_num extra. This button is
                // hidden for team views or when HRGlobalData.FS is false.
                Intent intent = new Intent(mActivity, AskForLeaveActivity.class);
                intent.putExtra("leave_num", "252064");
                startActivity(intent);
                break;
        }
    }

    private void getAdjustableVacation(final int what) {

        // MS000A000 Base64-decodes returnData, parses it with Gson into the model field, and posts
        // the requested code. ME0001M29 posts MSG_NO_DATA, ME0001M12 posts 12, and any other code
        // or a null body posts MSG_ERROR. returnDesc is attached as obj, but the handler never
        // reads it.
        HrRequestApi.fetchUserRestHoliday(mActivity, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onSuccess(BaseModel baseModel) {
                if (baseModel != null) {
                    if ("MS000A000".equals(baseModel.returnCode)) {
                        mAdjustableVacationModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), AdjustableVacationModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(baseModel.returnCode)) {
                        Message message = Message.obtain();
                        message.what = MSG_NO_DATA;
                        message.obj = baseModel.returnDesc;
                        mHandler.sendMessage(message);
                    }  else if ("ME0001M12".equals(baseModel.returnCode)) {
                        Message message = Message.obtain();
                        message.what = 12;
                        message.obj = baseModel.returnDesc;
                        mHandler.sendMessage(message);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
                // A transport failure shows the network error toast and the empty chart.
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {
            }
        });
    }

    /**
     * Returns 0 for null, empty or unparsable text, so a bad value draws a zero bar instead of
     * throwing. For example, "2.5" gives 2.5, and "abc" gives 0 after printing the stack trace.
     */
    private float getNumFromString(String num) {
        float result = 0;
        if (!TextUtils.isEmpty(num)) {
            try {
                result = Float.parseFloat(num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Resets the view: setData pads the empty list to DISPLAY_NUM zero months, and both totals
     * read zero hours.
     */
    private void setEmpty() {
        ArrayList<AdjustableVacationModel.Adjust_Entity> temp = new ArrayList<>();
        setBar(temp);
        compensatory_leave_days.setText("0小时");
        about_to_expire_days.setText("0小时");
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses the dialog if it is still up when the fragment is destroyed.
        disssProgressDialog();
    }

    public void showProgressDialog(String info) {
        // Repeat calls are ignored while a dialog is shown. The info text is used only when a new
        // dialog is built, which happens on every show after a dismissal, because dismissal sets
        // the field to null.
        if (isShow) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity, R.style.Dialog, info);
        }
        progressDialog.show();
        isShow = true;
    }

    public void disssProgressDialog() {
        // Does nothing when no dialog exists, so repeated calls from the handler, the permission
        // denial path and onDestroy have no further effect.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isShow = false;
        }
    }
}
