/*
 * Shows one month of attendance exceptions for the employee whose "oprid" and "emplid" come from
 * the fragment arguments, using request type "01". onCreate registers a refresh receiver, shows a
 * progress dialog and asks for READ_PHONE_STATE; only a granted result starts the first load for
 * the current month. getData sends the request and turns the reply's return code into a message
 * for mHandler. handleMessage then refills mData, which the adapter shares, and dismisses the
 * dialog. Picking a month in TimeSelectDayDialog (select) or receiving
 * "nw_need_refresh_data_action" (needRefreshData) reloads, and mCalendar keeps the month being
 * shown.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.biz.attendance.activity.NormalWorkExceptionDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.attendance.adapter.NormalWorkAdapter;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.TheNormalWorkModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.dialog.TimeSelectDayDialog;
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

/*
* 正常班次异常Fragemnt
*/
public class NormalWorkFragment extends Fragment implements AdapterView.OnItemClickListener, TimeSelectDayDialog.SelectListener {
    /**
     * MSG_GET_DATA is passed to getData and returned as the handler's what on success; the
     * disabled-user case uses the literal 12 instead of a named constant.
     */
    private static final int MSG_GET_DATA = 1;//获取数据
    private static final int MSG_NO_DATA = -2;//没有数据
    private static final String TAG = NormalWorkFragment.class.getSimpleName();
    private static final int MSG_ERROR = -1;//获取数据出错

    /**
     * Set in onAttach, which runs before onCreate, so it is ready when the dialog, the receiver
     * and the permission request are created; RxPermissions needs it cast to Activity.
     */
    private Context mActivity;

    private ListView mListView;

    /**
     * The adapter is given this same list instance, so the handler must clear and refill it in
     * place and then call notifyDataSetChanged; assigning a new list would leave the adapter
     * showing the old one.
     */
    private List<TheNormalWorkModel.Normal_Entity> mData = new ArrayList<>();
    private NormalWorkAdapter mNormalAdapter;


    protected ProgressDialog progressDialog;
    /**
     * A pattern with two %s slots, used both by the dialog and by DateUtils.getDate for the header
     * text.
     */
    private static String format;
    /**
     * Held per fragment instance, so the dialog does not outlive this fragment.
     */
    private TimeSelectDayDialog timeSelectDayDialog;
    private ImageView mDateImageView;
    private TextView mDateView;
    /**
     * The month currently shown; needRefreshData reloads from it, and select replaces it.
     */
    private Calendar mCalendar;

    private String mCurrentOprid;
    private String mCurrentEmplid;
    /**
     * Written by the network callback just before it posts MSG_GET_DATA, then read by the handler.
     */
    private TheNormalWorkModel mTheNormalWorkModel;


    /**
     * Guards showProgressDialog so overlapping loads show only one dialog; disssProgressDialog
     * resets it.
     */
    boolean isShow = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        format = "%s年%s月的异常";
        timeSelectDayDialog = new TimeSelectDayDialog(mActivity, format, this);

        Bundle mBundle = getArguments();
        mCurrentOprid = mBundle.getString("oprid");
        mCurrentEmplid = mBundle.getString("emplid");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("nw_need_refresh_data_action");
        // Paired with unregisterReceiver in onDestroy; the receiver lives from creation to
        // destruction, not just while the view exists.
        mActivity.registerReceiver(mReceiver, intentFilter);
        showProgressDialog("加载数据...");
        mCalendar = Calendar.getInstance();
        // mCalendar receives a copy of this time, so the stored month and the calendar captured by
        // the permission callback are separate objects that start at the same instant.
        final Calendar calendar = Calendar.getInstance();

        mCalendar.setTimeInMillis(calendar.getTimeInMillis());

        try {
            // The first load only starts once READ_PHONE_STATE is granted; if it is denied,
            // nothing is fetched and the progress dialog is dismissed.
            new RxPermissions((Activity) mActivity)
                    .requestEach(Manifest.permission.READ_PHONE_STATE
                    ).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    if (permission.granted) {
                        LogUtils.i("授权");
                        getData(MSG_GET_DATA, calendar);

                    } else {
                        disssProgressDialog();
                    }
                }
            });
        } catch (Exception e) {
            // failures of the permission request are ignored
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != mReceiver) {
            mActivity.unregisterReceiver(mReceiver);
        }
        disssProgressDialog();
    }


    /**
     * onCreate reads "oprid" and "emplid" from getArguments(); this factory sets no arguments, so
     * the caller must supply them through setArguments before the fragment is created.
     */
    public static NormalWorkFragment newInstance() {

        return new NormalWorkFragment();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.attendance_normal_fragment, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mListView = (ListView) view.findViewById(R.id.listview);

        mNormalAdapter = new NormalWorkAdapter(mActivity, mData);
        mListView.setAdapter(mNormalAdapter);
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
        Intent mIntent = new Intent(mActivity, NormalWorkExceptionDetailActivity.class);
        // The position indexes mData directly, which works because the adapter is backed by that
        // same list.
        mIntent.putExtra("entity", mData.get(position));
        startActivity(mIntent);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            needRefreshData();
        }
    };

    private void getData(final int what, final Calendar calendar) {

        // Every outcome ends in a message to mHandler, so the progress dialog is dismissed on the
        // main thread whatever the callback thread was.
        HrRequestApi.fetchUserAttendanceException(mActivity, mCurrentOprid, mCurrentEmplid, calendar, "01", new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel response) {
                if (response != null) {
                    if ("MS000A000".equals(response.returnCode)) {
                        // returnData is decoded with DTTBase64 before Gson parses it; the model
                        // goes into a field because the message carries only the what code.
                        mTheNormalWorkModel = new Gson().fromJson(DTTBase64.decode(response.returnData), TheNormalWorkModel.class);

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
                        // Any other return code, like a null response, is reported as a network
                        // error.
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

            // finish and onCancel do nothing, so the dialog is dismissed only through the handler,
            // onDestroy or a denied permission.
            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment, and list and view updates happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DATA:
                    if (mTheNormalWorkModel != null && mTheNormalWorkModel.CRC_MOB_NM_ABS != null) {
                        mData.clear();
                        mData.addAll(mTheNormalWorkModel.CRC_MOB_NM_ABS);
                        mNormalAdapter.notifyDataSetChanged();
                    } else {
                        // An OK code without the CRC_MOB_NM_ABS list clears the previous month's
                        // rows, as the no-data code does.
                        mData.clear();
                        mNormalAdapter.notifyDataSetChanged();
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;

                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;

                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "该月无正常班次异常", Toast.LENGTH_SHORT).show();
                    mData.clear();
                    mNormalAdapter.notifyDataSetChanged();
                    break;
                // Unlike the no-data case, this keeps the rows already shown; MSG_ERROR does the
                // same.
                case 12://用户不存在
                    Toast.makeText(mActivity, "用户不存在或者被禁用，请检查", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Runs after every message, including unknown codes, so each finished request closes
            // the dialog.
            disssProgressDialog();
        }
    };

    @Override
    public void select(Calendar selectCal) {
        showProgressDialog("加载数据...");
        mCalendar = Calendar.getInstance();
        mCalendar.setTimeInMillis(selectCal.getTimeInMillis());


        LogUtils.d("mCalendar:" + DateUtils.date2String(mCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
        LogUtils.d("calendar:" + DateUtils.date2String(selectCal.getTime(), "yyyy-MM-dd HH:mm:ss"));


        getData(MSG_GET_DATA, selectCal);
    }

    /**
     * Reloads the stored month with a copy of mCalendar, so the request never shares that object.
     */
    public void needRefreshData() {

        showProgressDialog("加载数据...");
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(mCalendar.getTimeInMillis());


        LogUtils.d("mCalendar:" + DateUtils.date2String(mCalendar.getTime(), "yyyy-MM-dd HH:mm:ss"));
        LogUtils.d("calendar:" + DateUtils.date2String(calendar.getTime(), "yyyy-MM-dd HH:mm:ss"));


        getData(MSG_GET_DATA, calendar);
    }

    /**
     * Example: when a month is picked while the first load is still running, isShow is already
     * true and no second dialog appears; the first reply's handler then dismisses the one dialog
     * while the second request is still open.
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
     * Setting the field to null means the next showProgressDialog builds a new dialog with its own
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
