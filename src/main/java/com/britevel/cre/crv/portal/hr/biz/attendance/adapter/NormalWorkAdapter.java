/*
 * Lists normal-shift attendance exceptions, one row per entity showing its shift date and abnormal
 * description, with a leave button and a confirm button. Confirming opens a comment dialog, shows
 * a progress dialog and calls getData, which sends the row's entity and the comment through
 * HrRequestApi. The request callback parses a successful reply into mNormalWorkConfirmModel and
 * posts a result code to mHandler. The handler shows a toast for that code, sends a refresh
 * broadcast when the result has data, and then dismisses the progress dialog, so
 * showProgressDialog and disssProgressDialog bracket each request.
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
import com.britevel.cre.crv.portal.hr.biz.attendance.model.NormalWorkConfirmModel;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.TheNormalWorkModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.List;

public class NormalWorkAdapter extends BaseAdapter {

    /**
     * Result codes posted by the request callback and switched on in mHandler; MSG_GET_DATA also
     * travels through getData as its what argument.
     */
    private static final int MSG_GET_DATA = 1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;

    private Context mContext;
    private LayoutInflater mInflater;
    private List<TheNormalWorkModel.Normal_Entity> mData;
    /**
     * Written by the success callback just before MSG_GET_DATA is posted and read when the handler
     * runs, so the handler sees the most recent successfully parsed reply.
     */
    private NormalWorkConfirmModel mNormalWorkConfirmModel;
    protected ProgressDialog progressDialog;
    /**
     * True while the progress dialog is up, so a second confirm tap does not stack another dialog;
     * only disssProgressDialog clears it.
     */
    boolean isShow = false;
    public NormalWorkAdapter(Context context,List<TheNormalWorkModel.Normal_Entity> data) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mData = data;
    }

    @Override
    public int getCount() {
        // data must be non-null, since its size is read directly; the adapter keeps the caller's
        // list by reference.
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not stay with an entity if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows handed back by the list are reused as they are; a layout is inflated only when none
        // is supplied.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.attendance_normal_item, null);
        }

        TextView date = (TextView) BaseViewHolder.get(convertView, R.id.date);
        TextView type = (TextView) BaseViewHolder.get(convertView, R.id.type);

        date.setText(mData.get(position).CRC_SHIFT_DATE);
        type.setText(mData.get(position).CRC_ABNORMAIL_DESC);

        TextView askForLeave = (TextView) BaseViewHolder.get(convertView, R.id.ask_for_leave);

        TextView sure = (TextView) BaseViewHolder.get(convertView, R.id.sure);
        // Listeners are set again on every bind because a recycled row may have shown another
        // position; the final position captured here is the one sent on confirm.
        sure.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // A fresh dialog layout is inflated for each tap and kept final so the positive
                // button can read its comments field afterwards.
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
                        // The comment is read when the user confirms, so an untouched field sends
                        // an empty string.
                        EditText comments = (EditText) dialogView.findViewById(R.id.comments);
                        // Opened before the request starts; mHandler closes it once a result
                        // message arrives.
                        showProgressDialog("加载数据...");
                        getData(MSG_GET_DATA, position, comments.getText().toString());
                    }
                }).show();
            }
        });

        // Opens the leave screen with a bare intent; nothing from this row is passed along.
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
     * Built without an explicit Looper, so it runs messages on the thread that created the
     * adapter, and the network callback hands its results back there for toasts and dialog work.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DATA:
                    // A success reply counts as empty when parsing gave no model, a null list or
                    // an empty list; otherwise the first entry's CRC_EMP_CFRM text is shown.
                    if (null != mNormalWorkConfirmModel && null != mNormalWorkConfirmModel.CRC_MOB_NM_ABS
                            && !mNormalWorkConfirmModel.CRC_MOB_NM_ABS.isEmpty()) {
                        Toast.makeText(mContext, mNormalWorkConfirmModel.CRC_MOB_NM_ABS.get(0).CRC_EMP_CFRM, Toast.LENGTH_SHORT).show();
                        // Sent only after a successful reply with data, so anything registered for
                        // this action reloads after a confirmed exception.
                        mContext.sendBroadcast(new Intent("nw_need_refresh_data_action"));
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
            // Runs after every message, including codes with no case, so the progress dialog
            // opened on confirm is closed once any result comes back.
            disssProgressDialog();
        }
    };

    /**
     * what is posted on success and is MSG_GET_DATA from the confirm handler; position indexes
     * mData, so that row must still exist when the dialog is confirmed.
     */
    private void getData(final int what, int position, String comments) {
        LogUtils.i("7.1\t考勤异常确认（正常班次）");
        HrRequestApi.confirmUserAttendanceException(mContext, mData.get(position),
                comments, new RequestCallback<BaseModel>() {

                    @Override
                    public void onSuccess(BaseModel t) {
                        // "MS000A000": success, "ME0001M29": no data filled in
                        if ("MS000A000".equals(t.returnCode)) {
                            Gson gson = new Gson();
                            // returnData goes through DTTBase64.decode to JSON text before Gson
                            // maps it onto NormalWorkConfirmModel; the field is set before posting
                            // so the handler reads this reply.
                            String json = DTTBase64.decode(t.returnData);
                            mNormalWorkConfirmModel = gson.fromJson(json, NormalWorkConfirmModel.class);
                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(t.returnCode)) {
                            // Message.obtain takes a pooled message; this path posts MSG_NO_DATA
                            // with the server's returnDesc attached as obj.
                            Message message = Message.obtain();
                            message.what = MSG_NO_DATA;
                            message.obj = t.returnDesc;
                            mHandler.sendMessage(message);
                        } else {
                            // Any other return code is handled the same as a transport failure and
                            // shows the network-error toast.
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // Failures also go through mHandler so the toast and the dialog dismissal
                        // happen on the handler's thread.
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
     * Returns at once while isShow is set; msg labels the dialog only when a new one is created.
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
     * Drops the reference after dismissing so the next showProgressDialog builds a new dialog with
     * its own message; with no dialog it does nothing.
     */
    public void disssProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isShow = false;
        }
    }
}
