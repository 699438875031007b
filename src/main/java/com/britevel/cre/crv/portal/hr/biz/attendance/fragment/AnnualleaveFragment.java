/*
 * Shows the current employee's annual leave balance as four day counts and a pie chart. Creating
 * the view shows a progress dialog and asks for READ_PHONE_STATE. Only when that is granted does
 * it fetch the balance through HrRequestApi, using the oprid and emplid from the fragment
 * arguments. The network callback decodes the reply into mAnnualLeaveModel and posts a message to
 * mHandler. The handler runs on the thread that created the fragment, fills the views and chart
 * from the first balance entry, then closes the dialog. The submit button opens
 * AskForLeaveActivity.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.AnnualLeaveModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DTTStringUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：年假
 */
public class AnnualleaveFragment extends Fragment implements
        View.OnClickListener {
    /**
     * Message codes for mHandler. MSG_GET_ANU is also passed to getAnualLeavel as its tab and
     * comes back as the message's what on success.
     */
    private static final int MSG_GET_ANU = 1;
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    /**
     * Set in onAttach. It is used for toasts, the dialog, the intent and the chart's display
     * metrics, and it is cast to Activity for RxPermissions and ToastUtils.
     */
    private Context mActivity;
    private PieChart mChart;
    private String mCurrentOprid;
    private String mCurrentEmplid;
    /**
     * When true the submit button is hidden, so a team view cannot start a leave request.
     */
    private boolean mFromTeam;

    /**
     * Filled only by mHandler, from the first entry of CRC_MOB_ANN_BAL, each followed by the
     * suffix 天.
     */
    private TextView statutory_annual_leave;
    private TextView corporate_welfare_leave;
    private TextView annual_leave_adjust_num;
    private TextView corporate_welfare_leave_adjust_num;

    private Button mSubmitButton;

    /**
     * Sets no arguments. onCreate reads getArguments() directly, so the caller must call
     * setArguments before the fragment is created, as AttendanceFragment does with its shared
     * bundle.
     */
    public static AnnualleaveFragment newInstance() {
        AnnualleaveFragment f = new AnnualleaveFragment();
        return f;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        mCurrentOprid = args.getString("oprid");
        mCurrentEmplid = args.getString("emplid");
        // A missing from_team key reads as false, which leaves the submit button governed by
        // HRGlobalData.FS alone.
        mFromTeam = args.getBoolean("from_team", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 给出View
        View view = inflater.inflate(R.layout.attendance_annualleave_fragment,
                null);

        initView2(view);

        if (!HRGlobalData.FS) {
            mSubmitButton.setVisibility(View.GONE);
        } else {
            mSubmitButton.setVisibility(View.VISIBLE);
        }

        // This check runs after the HRGlobalData.FS check and overwrites its result. Visibility
        // ends up depending on mFromTeam and HRGlobalData.FS together.
        if (mFromTeam || !HRGlobalData.FS) {
            mSubmitButton.setVisibility(View.GONE);
        } else {
            mSubmitButton.setVisibility(View.VISIBLE);
        }

        // The dialog is dismissed by mHandler, by onDestroy, or when permission is denied. If
        // the fetch ends through onCancel, no message is sent and the dialog stays up.
        showProgressDialog("加载数据...");

        // requestEach emits one Permission per requested name, so accept runs once here. Any
        // exception thrown while building the request, such as the Activity cast, is caught and
        // ignored.
        try {
            new RxPermissions((Activity) mActivity)
                    .requestEach("android.permission.READ_PHONE_STATE")
                    .subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    // On denial no fetch is made, so the dialog must be closed here. Otherwise
                    // nothing else would dismiss it.
                    if (!permission.granted) {
                        ToastUtils.showOnBetween("未授权，hrms不能正常使用", (Activity) mActivity);
                        disssProgressDialog();
                    } else {
                        getAnualLeavel(MSG_GET_ANU);
                    }
                }
            });
        } catch (Exception e) {

        }

        return view;
    }

    /**
     * Only binds views and the click listener. Chart styling is left to showChart, which runs once
     * data has arrived.
     */
    private void initView2(View view) {
        mSubmitButton = (Button) view.findViewById(R.id.submit_btn);
        mSubmitButton.setOnClickListener(this);
        mChart = (PieChart) view.findViewById(R.id.chart1);

        statutory_annual_leave = (TextView) view
                .findViewById(R.id.statutory_annual_leave);
        corporate_welfare_leave = (TextView) view
                .findViewById(R.id.corporate_welfare_leave);
        annual_leave_adjust_num = (TextView) view
                .findViewById(R.id.annual_leave_adjust_num);
        corporate_welfare_leave_adjust_num = (TextView) view
                .findViewById(R.id.corporate_welfare_leave_adjust_num);
    }

    /**
     * Binds the same views as initView2 and also styles the chart up front. The touch listener
     * returns true, so the chart consumes every touch event itself.
     */
    private void initView(View view) {
        mSubmitButton = (Button) view.findViewById(R.id.submit_btn);
        mSubmitButton.setOnClickListener(this);
        mChart = (PieChart) view.findViewById(R.id.chart1);
        mChart.setUsePercentValues(true);

        mChart.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        mChart.setHoleColorTransparent(true);

        mChart.setHoleRadius(60f);

        mChart.setDescription("");

        mChart.setDrawCenterText(true);
        mChart.setDrawHoleEnabled(true);

        mChart.setDrawSliceText(false);
        mChart.setRotationAngle(0);

        // enable rotation of the chart by touch
        mChart.setRotationEnabled(true);

        mChart.setHoleColor(Color.WHITE);

        mChart.setCenterText("考勤情况");
        mChart.setCenterTextColor(Color.BLACK);

        mChart.animateXY(1500, 1500);

        Legend l = mChart.getLegend();

        l.setXEntrySpace(7f);
        l.setYEntrySpace(5f);
        l.setEnabled(true);

        statutory_annual_leave = (TextView) view
                .findViewById(R.id.statutory_annual_leave);
        corporate_welfare_leave = (TextView) view
                .findViewById(R.id.corporate_welfare_leave);
        annual_leave_adjust_num = (TextView) view
                .findViewById(R.id.annual_leave_adjust_num);
        corporate_welfare_leave_adjust_num = (TextView) view
                .findViewById(R.id.corporate_welfare_leave_adjust_num);

    }

    /**
     * Builds count slices that all have the value 5, with colours taken from the three listed. The
     * label list stays empty because the second loop adds nothing.
     */
    private void setData(int count, float range) {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        for (int i = 0; i < count; i++) {
            yVals1.add(new Entry(5, i));
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (int i = 0; i < count; i++) {
        }

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(3f);
        dataSet.setDrawValues(false);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.parseColor("#9de5f3"));
        colors.add(Color.parseColor("#fa6b67"));
        colors.add(Color.parseColor("#f33185"));
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setValueTextColor(Color.WHITE);
        mChart.setData(data);
        // undo all highlights
        mChart.highlightValues(null);

        mChart.invalidate();
    }

    @Override
    public void onClick(View v) {
        // Only the submit button is handled. Any other view id falls through to default and does
        // nothing.
        switch (v.getId()) {
            case R.id.submit_btn:
                // 调转至请假申请页面
                Intent intent = new Intent(mActivity, AskForLeaveActivity.class);
                intent.putExtra("leave_num", "250014");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Written by the network callback before the message is sent and read only inside mHandler.
     * The assignment therefore happens before the handler reads it.
     */
    private AnnualLeaveModel mAnnualLeaveModel;
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
                // Every branch, including MSG_NO_DATA and any unmatched what, ends at the dismiss
                // below, so the dialog closes once per handled message.
                switch (msg.what) {
                    case MSG_ERROR:
                        Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case MSG_GET_ANU:
                        // A null model, a null list or an empty list all fall to the 暂无数据 toast
                        // instead of indexing element 0.
                        if (mAnnualLeaveModel != null && mAnnualLeaveModel.CRC_MOB_ANN_BAL != null
                                && !mAnnualLeaveModel.CRC_MOB_ANN_BAL.isEmpty()) {
                            AnnualLeaveModel.Ann_Entity ann = mAnnualLeaveModel.CRC_MOB_ANN_BAL.get(0);

                            statutory_annual_leave.setText(ann.CRC_ANN_LEG_ENT+"天");
                            corporate_welfare_leave.setText(ann.CRC_ANN_LEV_ENT+"天");
                            annual_leave_adjust_num.setText(ann.CRC_ANN_LEG_ADJ+"天");
                            corporate_welfare_leave_adjust_num.setText(ann.CRC_ANN_LEV_ADJ+"天");

                            // The chart is rebuilt from the same entry whose four fields were just
                            // shown in the text views.
                            PieData pd = getPieData(100, ann);
                            showChart(mChart, pd);

                        } else {
                            Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT)
                                    .show();
                        }
                        break;
                    case MSG_NO_DATA:
                        break;
                    // Sent by getAnualLeavel for the ME0001M12 return code.
                    case 12:
                        Toast.makeText(mActivity, "用户不存在或者被禁用，请检查", Toast.LENGTH_SHORT).show();
                        break;
                }
                disssProgressDialog();
            }

    };

    /**
     * 请求，获取年假信息
     */
    private void getAnualLeavel(final int tab) {
        // Maps each outcome to one handler message. The MS000A000 code stores the parsed model and
        // sends tab. ME0001M29 sends MSG_NO_DATA, which shows nothing, and ME0001M12 sends 12. Any
        // other code, a null reply or onFail sends MSG_ERROR. onCancel and finish send nothing.
        LogUtils.i("获取年假信息");
        HrRequestApi.fetchUserYearHoliday(mActivity, mCurrentOprid, mCurrentEmplid, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel base) {
                if (base != null) {
                    if ("MS000A000".equals(base.returnCode)) {
                        //返回数据正常
                        Gson gson = new Gson();
                        // returnData is Base64-decoded first and then parsed by Gson into
                        // AnnualLeaveModel.
                        mAnnualLeaveModel = gson.fromJson(DTTBase64.decode(base.returnData), AnnualLeaveModel.class);
                        // Sent after the assignment so the handler sees the new model.
                        mHandler.sendEmptyMessage(tab);
                    } else if ("ME0001M29".equals(base.returnCode)) {
                        //无数据
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = base.returnDesc;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M12".equals(base.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 12;
                        msg.obj = base.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errCode) {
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
     * 显示饼图
     */
    private void showChart(PieChart chart, PieData pieData) {
        chart.setHoleColorTransparent(true);

        chart.setHoleRadius(60f); // 半径

        chart.setTransparentCircleRadius(64f); // 半透明圈
        chart.setDescription("");

        chart.setDrawCenterText(true); // 饼状图中间可以添加文字

        chart.setDrawHoleEnabled(true);

        chart.setRotationAngle(90); // 初始旋转角度

        // enable rotation of the chart by touch
        chart.setRotationEnabled(true); // 可以手动旋转

        chart.setUsePercentValues(false); // 不显示成百分比

        chart.setData(pieData);

        Legend mLegend = chart.getLegend(); // 设置比例图标示

        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        mLegend.setXEntrySpace(7f);
        mLegend.setYEntrySpace(5f);

        chart.animateXY(1000, 1000);// 设置动画
    }

    /**
     * These three lists are fields reused on every call and cleared at the start of getPieData. A
     * chart built earlier keeps references to xValues and yValues.
     */
    protected List<String> mParties = new ArrayList<String>();

    ArrayList<String> xValues = new ArrayList<String>();
    ArrayList<Entry> yValues = new ArrayList<Entry>();

    /**
     * 配置饼图数据
     */
    private PieData getPieData(float range, AnnualLeaveModel.Ann_Entity ann) {

        ArrayList<Integer> colors = new ArrayList<Integer>();
        xValues.clear();
        yValues.clear();
        mParties.clear();

        if (DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEG_BAL) != 0) {
            xValues.add("剩余年假"+":"
                    + (DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEG_BAL))+"天");
            mParties.add("");
            // Each slice takes the x-index of its own label, so indices stay in range even when
            // an earlier slice is skipped.
            yValues.add(new Entry(DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEG_BAL), xValues.size() - 1));
            colors.add(Color.parseColor("#9DE5F3"));
        }

        if (DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEV_TAKEN) != 0) {
            xValues.add("已休年假"+":"
                    + (DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEV_TAKEN))+"天");
            mParties.add("");

            yValues.add(new Entry(DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEV_TAKEN), xValues.size() - 1));
            colors.add(Color.parseColor("#FA6B67"));
        }

        if (DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEG_TAKEN) != 0) {
            xValues.add("审核中年假"+":"
                    + (DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEG_TAKEN))+"天");
            mParties.add("");

            yValues.add(new Entry(DTTStringUtils.getFloatFromString(ann.CRC_ANN_LEG_TAKEN), xValues.size() - 1));
            colors.add(Color.parseColor("#FEE185"));
        }


        PieDataSet pieDataSet = new PieDataSet(yValues, null);
        pieDataSet.setDrawValues(false);
        pieDataSet.setSliceSpace(0f); // 设置个饼状图之间的距离

        pieDataSet.setColors(colors);

        // Converts 5 dp to pixels, since densityDpi / 160 is the density scale. At 480 dpi this
        // gives 480 / 160 × 5 = 15 px of outward shift for a selected slice.
        pieDataSet.setSelectionShift(mActivity.getResources()
                .getDisplayMetrics().densityDpi / 160f * 5);

        PieData pieData = new PieData(xValues, pieDataSet);
        pieData.setDrawValues(false);
        return pieData;
    }

    /**
     * isShow stops a second show while one dialog is up. Dismissing sets progressDialog to null,
     * so the next show builds a fresh dialog with its own message.
     */
    ProgressDialog progressDialog;
    boolean isShow = false;

    @Override
    public void onDestroy() {
        super.onDestroy();
        disssProgressDialog();
    }

    /**
     * 显示等待提示框
     */
    public void showProgressDialog(String ms) {
        if (isShow)
            return;
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity,
                    R.style.Dialog, ms);
        }
        progressDialog.show();
        isShow=true;
    }

    /**
     * 关闭等待提示框
     */
    public void disssProgressDialog() {
        // Once the dialog has been dismissed and nulled, further calls do nothing. This lets the
        // handler, the permission path and onDestroy all call it.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isShow=false;
        }
    }
}
