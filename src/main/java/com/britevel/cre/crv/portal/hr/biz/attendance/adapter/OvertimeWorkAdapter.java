/*
 * Lists overtime attendance exceptions, one row per entity showing its overtime date and type,
 * with a leave button and a confirm button. Confirming opens a comment dialog, shows a progress
 * dialog and calls getData, which sends the row's entity and the comment through
 * HrRequestApi.confirmUserAddAttendanceException. The callback parses a successful reply into
 * mOvertimeWorkConfirmModel and posts a code to mHandler, which shows a toast, sends the overtime
 * refresh broadcast when there is data, and dismisses the progress dialog.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.base.adapter.BaseViewHolder;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.OvertimeWorkConfirmModel;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.OvertimeWorkModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.List;

public class OvertimeWorkAdapter extends BaseAdapter {

    /**
     * Result codes shared between the request callback and mHandler's switch.
     */
    private static final int MSG_GET_DATA = 1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<OvertimeWorkModel.Ot_Entity> mData;
    /**
     * Set by the success callback before MSG_GET_DATA is posted, then read by the handler when
     * that message runs.
     */
    private OvertimeWorkConfirmModel mOvertimeWorkConfirmModel;
    protected ProgressDialog progressDialog;
    /**
     * Guards against a second progress dialog while one is showing; reset only in
     * disssProgressDialog.
     */
    boolean isShow = false;
    public OvertimeWorkAdapter(Context context, List<OvertimeWorkModel.Ot_Entity> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // data must be non-null; the caller's list is kept by reference.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Uses the same row layout as the normal-shift list; only the bound fields differ.
            convertView = mInflater
                    .inflate(R.layout.attendance_normal_item, null);
        }

        TextView date = (TextView) BaseViewHolder.get(convertView, R.id.date);
        TextView type = (TextView) BaseViewHolder.get(convertView, R.id.type);

        date.setText(mData.get(position).CRC_OVERTIME_DT);
        type.setText(mData.get(position).CRC_OVERTIME_TYPE);

        TextView askForLeave = (TextView) BaseViewHolder.get(convertView,
                R.id.ask_for_leave);

        TextView sure = (TextView) BaseViewHolder.get(convertView,
                R.id.sure);
        // Bound again on each call so a recycled row confirms its current position, not the one it
        // showed before.
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The comment layout is inflated per tap and held final so the positive button can
                // read the typed text.
                final View dialogView = LayoutInflater.from(mContext).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
                new AlertDialog.Builder(mContext).setView(dialogView)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText comments = (EditText) dialogView.findViewById(R.id.comments);
                        // Opened before the request; mHandler closes it when a result code is
                        // handled.
                        showProgressDialog("加载数据...");
                        getData(MSG_GET_DATA, position, comments.getText().toString());
                    }
                }).show();
            }
        });

        // Opens the leave screen with no extras from this row.
        askForLeave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(mContext,
                        AskForLeaveActivity.class);
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * With no Looper given, messages run on the thread that created the adapter, so callback
     * results reach the UI thread that owns the toasts and dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DATA:
                    // Only a parsed model with a non-empty CRC_MOB_OT_ABS list counts as data; the
                    // first entry's CRC_EMP_CFRM becomes the toast text.
                    if (null != mOvertimeWorkConfirmModel && null != mOvertimeWorkConfirmModel.CRC_MOB_OT_ABS
                            && !mOvertimeWorkConfirmModel.CRC_MOB_OT_ABS.isEmpty()) {
                        Toast.makeText(mContext, mOvertimeWorkConfirmModel.CRC_MOB_OT_ABS.get(0).CRC_EMP_CFRM, Toast.LENGTH_SHORT).show();
                        // Uses a different action from the normal-shift adapter, so only listeners
                        // for the overtime list reload.
                        mContext.sendBroadcast(new Intent("ot_need_refresh_data_action"));
                    } else {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_ERROR:
                    Toast.makeText(mContext, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(mContext, "您还没有填写该部分信息", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Closes the progress dialog after every handled message, whatever its code.
            disssProgressDialog();
        }
    };

    /**
     * what comes from the confirm handler as MSG_GET_DATA; position must still index mData when
     * the dialog is confirmed.
     */
    private void getData(final int what, int position, String comments) {
        LogUtils.i("7.2\t考勤异常确认（加班）");
        HrRequestApi.confirmUserAddAttendanceException(mContext, mData.get(position), comments, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel t) {
                // "MS000A000": success, "ME0001M29": no data filled in
                if ("MS000A000".equals(t.returnCode)) {
                    Gson gson = new Gson();
                    // The decoded returnData is JSON that Gson maps onto OvertimeWorkConfirmModel;
                    // the field is stored before posting so the handler reads it.
                    String json = DTTBase64.decode(t.returnData);
                    mOvertimeWorkConfirmModel = gson.fromJson(json, OvertimeWorkConfirmModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if ("ME0001M29".equals(t.returnCode)) {
                    // Posts MSG_NO_DATA with the server's returnDesc attached as obj.
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = t.returnDesc;
                    mHandler.sendMessage(message);
                } else {
                    // Unknown return codes fall into the network-error toast.
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String msg) {
                // Failures are posted too, so the progress dialog is still closed on the handler's
                // thread.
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
     * Skips while isShow is set; msg is used only when a new dialog is built.
     */
    public void showProgressDialog(String msg) {
        if (isShow) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mContext, R.style.Dialog, msg);
        }
        progressDialog.show();
        isShow = true;
    }

    /**
     * Nulling the field makes the next show build a fresh dialog; does nothing if none exists.
     */
    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isShow = false;
        }
    }
}
