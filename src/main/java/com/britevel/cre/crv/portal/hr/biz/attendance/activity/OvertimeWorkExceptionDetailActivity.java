/*
 * Shows one overtime attendance exception from the Intent extra "entity" in a list and lets the
 * user confirm it with a comment. Pressing confirm opens a comment dialog, and OK shows a progress
 * dialog and calls getData, which sends the entity and comment through
 * HrRequestApi.confirmUserAddAttendanceException. The callback stores the decoded reply in
 * mOvertimeWorkConfirmModel and posts a code to mHandler. The handler toasts the outcome,
 * broadcasts "ot_need_refresh_data_action" when the result has rows, and dismisses the progress
 * dialog. submit_btn1 opens the leave request screen.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.attendance.adapter.OvertimeWorkExceptionDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.OvertimeWorkConfirmModel;
import com.britevel.cre.crv.portal.hr.biz.attendance.model.OvertimeWorkModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

/**
 * 考勤异常详情
 */
public class OvertimeWorkExceptionDetailActivity extends HRBaseActivity implements View.OnClickListener {
    private ListView mListView;
    private OvertimeWorkExceptionDetailAdapter mOvertimeWorkExceptionDetailAdapter;
    /**
     * 网络请求
     */
    private static final int MSG_GET_DATA = 1;
    /**
     * 错误
     */
    private static final int MSG_ERROR = -1;
    /**
     * Set to this activity at the end of initView and used as the Context by the dialog and the
     * handler.
     */
    private Activity mContext;
    /**
     * Taken from the Intent and used both by the list adapter and as the request payload.
     */
    private OvertimeWorkModel.Ot_Entity mOt_Entity;
    /**
     * Filled by the success callback just before MSG_GET_DATA is posted; the handler reads it, so
     * the write must come first.
     */
    private OvertimeWorkConfirmModel mOvertimeWorkConfirmModel;
    private static final int MSG_NO_DATA = -2;
    private TextView submit_btn1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.exception_activity);
        mListView = (ListView) findViewById(R.id.listview);
        submit_btn1 = ((TextView) findViewById(R.id.submit_btn1));
        findViewById(R.id.confirm).setOnClickListener(this);

        mOt_Entity = (OvertimeWorkModel.Ot_Entity) getIntent().getSerializableExtra("entity");
        initTitleBar();
        setCloseViable();
        // The title comes from a string resource rather than a literal.
        setMidTxt(R.string.exception_info);

        mOvertimeWorkExceptionDetailAdapter = new OvertimeWorkExceptionDetailAdapter(this, mOt_Entity);
        mListView.setAdapter(mOvertimeWorkExceptionDetailAdapter);

        submit_btn1.setOnClickListener(this);

        mContext = this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm:
                // The comment dialog is built only while the activity is neither destroyed nor
                // finishing, since an AlertDialog on a dead activity can throw.
                if (mContext != null && !mContext.isDestroyed() && !mContext.isFinishing()) {
                    // Inflated without a parent for use as the dialog body; the OK handler reads
                    // the comment field from this same view.
                    final View dialogView = LayoutInflater.from(mContext).
                            inflate(R.layout.addtendance_dialog_commonts_dialog, null);

                    new AlertDialog.Builder(mContext).setView(dialogView)
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The comment is taken only when OK is pressed; an untouched field
                            // yields an empty string.
                            EditText comments = (EditText) dialogView.findViewById(R.id.comments);
                            // The progress dialog is dismissed by mHandler once any result message
                            // arrives.
                            showProgressDialog("加载数据...");
                            getData(MSG_GET_DATA, comments.getText().toString());
                        }
                    }).show();
                }

                break;
            case R.id.submit_btn1:
                startActivity(new Intent(this, AskForLeaveActivity.class));
                break;
        }
    }

    /**
     * msg is posted on success, and the caller passes MSG_GET_DATA. "MS000A000" Base64-decodes
     * returnData with DTTBase64 and parses it with Gson. "ME0001M29" posts MSG_NO_DATA with
     * returnDesc in obj. Every other code, a null reply or onFail posts MSG_ERROR.
     */
    private void getData(final int msg, String comment) {
        HrRequestApi.confirmUserAddAttendanceException(this, mOt_Entity, comment, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel t) {
				if (t != null) {
					if ("MS000A000".equals(t.returnCode)) {
						Gson gson = new Gson();
						// A parse that yields null is reported by the handler as no data, not as
						// an error.
						mOvertimeWorkConfirmModel = gson.fromJson(DTTBase64.decode(t.returnData), OvertimeWorkConfirmModel.class);
						mHandler.sendEmptyMessage(msg);
					} else if ("ME0001M29".equals(t.returnCode)) {
						Message message = Message.obtain();
						message.what = MSG_NO_DATA;
						message.obj = t.returnDesc;
						mHandler.sendMessage(message);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onFail(String msg) {
				mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void finish() {

			}
		});
    }


    /**
     * Built with the activity, so messages run on the Looper of the thread that created it. Each
     * case falls through to dismissing the progress dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DATA:
                    // Here an empty CRC_MOB_OT_ABS is treated as no data too, so get(0) below
                    // always has a row and no refresh is broadcast for an empty result.
                    if (mOvertimeWorkConfirmModel == null || mOvertimeWorkConfirmModel.CRC_MOB_OT_ABS == null
                            || mOvertimeWorkConfirmModel.CRC_MOB_OT_ABS.isEmpty()) {
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // Tells listeners to reload the overtime data after a confirmed result.
                        mContext.sendBroadcast(new Intent("ot_need_refresh_data_action"));
                        // Only the first row of the result is shown.
                        Toast.makeText(mContext, mOvertimeWorkConfirmModel.CRC_MOB_OT_ABS.get(0).CRC_EMP_CFRM, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_ERROR:
                    Toast.makeText(mContext, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    // Shown with the application Context and a fixed text.
                    Toast.makeText(getApplicationContext(), "该月无考勤异常", Toast.LENGTH_SHORT).show();
                    break;

            }
            disssProgressDialog();
        }
    };
}
