/*
 * Shows one month of overtime exceptions for the employee given by the "oprid" and "emplid"
 * arguments, using request type "02". onCreate registers a receiver for
 * "ot_need_refresh_data_action", shows a progress dialog and loads the current month at once, with
 * no permission step. getData maps the reply's return code to a message for mHandler.
 * handleMessage refills mData, which the adapter shares, and then dismisses the dialog. Month
 * picks from TimeSelectDayDialog and refresh broadcasts both reload, and mCalendar holds the month
 * on screen.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.hr.biz.attendance.activity.OvertimeWorkExceptionDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.attendance.adapter.OvertimeWorkAdapter;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.OvertimeWorkModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.dialog.TimeSelectDayDialog;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OvertimeWorkFragment extends Fragment implements AdapterView.OnItemClickListener, TimeSelectDayDialog.SelectListener {
    /**
     * MSG_GET_DATA travels through getData and comes back as the handler's what; the disabled-user
     * code is handled as the literal 12.
     */
    private static final int MSG_GET_DATA = 1;//获取数据
    private static final int MSG_NO_DATA = -2;//没有数据
    private static final String TAG = OvertimeWorkFragment.class.getSimpleName();
    private static final int MSG_ERROR = -1;

    /**
     * Assigned in onAttach, which precedes onCreate, so it is set before the dialog, receiver and
     * first request use it.
     */
    private Context mActivity;

    private ListView mListView;

    /**
     * The same list object is held by the adapter; updates must clear and refill it in place, then
     * notify the adapter.
     */
    private List<OvertimeWorkModel.Ot_Entity> mData = new ArrayList<>();
    private OvertimeWorkAdapter mOvertimeAdapter;


    protected ProgressDialog progressDialog;
    /**
     * A two-slot pattern shared by the dialog and by DateUtils.getDate for the header.
     */
    private String format;
    private TimeSelectDayDialog timeSelectDayDialog;
    private ImageView mDateImageView;
    private TextView mDateView;
    /**
     * The month being displayed, reused by needRefreshData and replaced by select.
     */
    private Calendar mCalendar;

    private String mCurrentOprid;
    private String mCurrentEmplid;
    /**
     * Filled by the network callback before it posts MSG_GET_DATA, and read in the handler.
     */
    private OvertimeWorkModel mOvertimeModel;

    /**
     * Keeps showProgressDialog from stacking dialogs when loads overlap.
     */
    boolean isShow = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        format = "%s年%s月的异常";
        timeSelectDayDialog = new TimeSelectDayDialog(mActivity, format, this);

        Bundle mBundle = getArguments();
        // Arguments must hold these keys; newInstance sets no Bundle, so callers add one with
        // setArguments.
        mCurrentOprid = mBundle.getString("oprid");
        mCurrentEmplid = mBundle.getString("emplid");
        Log.d(TAG, "---------mCurrentOprid:" + mCurrentOprid);
        Log.d(TAG, "---------mCurrentEmplid:" + mCurrentEmplid);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ot_need_refresh_data_action");
        // Registered here and released in onDestroy, so refresh broadcasts reach the fragment for
        // its whole lifetime.
        mActivity.registerReceiver(mReceiver, intentFilter);
        showProgressDialog("加载数据...");
        mCalendar = Calendar.getInstance();

        final Calendar calendar = Calendar.getInstance();

        // Copies the time rather than sharing the object, so mCalendar and the calendar sent with
        // the first request stay independent.
        mCalendar.setTimeInMillis(calendar.getTimeInMillis());

        getData(MSG_GET_DATA, calendar);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    public static OvertimeWorkFragment newInstance() {

        return new OvertimeWorkFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the normal-shift layout, so the ids listview, date_image and time_tv must exist
        // there.
        View view = inflater.inflate(R.layout.attendance_normal_fragment, null);
        initView(view);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mReceiver) {
            mActivity.unregisterReceiver(mReceiver);
        }
        disssProgressDialog();
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);

        mOvertimeAdapter = new OvertimeWorkAdapter(mActivity, mData);
        mListView.setAdapter(mOvertimeAdapter);
        mListView.setOnItemClickListener(this);


        mDateImageView = (ImageView) view.findViewById(R.id.date_image);
        mDateView = (TextView) view.findViewById(R.id.time_tv);
        mDateView.setText(DateUtils.getDate(format));


        mDateImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeSelectDayDialog.showMessage(mDateView);
            }
        });


    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent mIntent = new Intent(mActivity, OvertimeWorkExceptionDetailActivity.class);
        // mData and the adapter share one list, so the clicked position maps straight to the
        // entity passed as "entity".
        mIntent.putExtra("entity", mData.get(position));
        startActivity(mIntent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            needRefreshData();
        }
    };

    private void getData(final int what, Calendar calendar) {
        // Every branch of the callback sends a message, so the dialog is closed by the handler on
        // every result.
        HrRequestApi.fetchUserAttendanceException(mActivity, mCurrentOprid, mCurrentEmplid, calendar, "02", new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    if ("MS000A000".equals(response.returnCode)) {
                        // The payload is DTTBase64-decoded and then parsed by Gson; the model is
                        // kept in a field because the message carries only the what code.
                        mOvertimeModel = new Gson().fromJson(DTTBase64.decode(response.returnData), OvertimeWorkModel.class);

                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(response.returnCode)) {//无数据
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = response.returnDesc;
                        mHandler.sendMessage(msg);
                    } else if ("ME0001M12".equals(response.returnCode)) {//用户被禁用
                        Message msg = Message.obtain();
                        msg.what = 12;
                        msg.obj = response.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        // Unknown return codes and null responses both appear as a network error.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String err) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // These callbacks are empty, so cancellation closes the dialog only through onDestroy.
            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The no-argument constructor binds it to the constructing thread's looper, so list and view
     * updates run there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DATA:
                    if (mOvertimeModel != null && mOvertimeModel.CRC_MOB_OT_ABS != null) {
                        mData.clear();
                        mData.addAll(mOvertimeModel.CRC_MOB_OT_ABS);
                        mOvertimeAdapter.notifyDataSetChanged();
                    } else {
                        // Rows from the earlier month are cleared when the list is missing from
                        // an OK response.
                        mData.clear();
                        mOvertimeAdapter.notifyDataSetChanged();
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "该月无加班异常", Toast.LENGTH_SHORT).show();
                    mData.clear();
                    mOvertimeAdapter.notifyDataSetChanged();
                    break;

                // Leaves the current rows in place, as MSG_ERROR does; only MSG_GET_DATA and
                // MSG_NO_DATA change the list.
                case 12:
                    Toast.makeText(mActivity, "用户不存在或者被禁用，请检查", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Dismisses after any message, including unknown ones.
            disssProgressDialog();
        }
    };

    @Override
    public void select(Calendar selectCal) {
        showProgressDialog("加载数据...");
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(selectCal.getTimeInMillis());
        getData(MSG_GET_DATA, selectCal);
    }

    /**
     * A copy of mCalendar goes into the request, so the stored month object is never shared.
     */
    public void needRefreshData() {

        showProgressDialog("加载数据...");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCalendar.getTimeInMillis());
        getData(MSG_GET_DATA, calendar);
    }

    /**
     * Example: a refresh broadcast during a load finds isShow true and returns; the first reply
     * then dismisses the only dialog.
     */
    public void showProgressDialog(String message) {
        if (isShow) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity, R.style.Dialog, message);
        }
        progressDialog.show();
        isShow = true;
    }

    /**
     * Nulling the field makes the next showProgressDialog build a fresh dialog with the new
     * message.
     */
    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isShow = false;
        }
    }
}
