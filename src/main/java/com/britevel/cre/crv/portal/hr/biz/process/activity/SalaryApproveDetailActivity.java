/*
 * Shows one salary approval flow to the approver and lets a pending one be acted on. initView
 * reads the "entity" and "action_button_display" extras and requests the detail. Each request gets
 * a Callback that decodes the response, parses it into a shared field and posts a message to
 * mHandler. The handler updates the views and dismisses the progress dialog. Agree is sent at
 * once, reject and return go through a comment dialog, and transfer hands off to
 * AgentSelectActivity. A tapped attachment row is remembered in mFile so that openFile can name,
 * save and open the downloaded bytes.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.Base64;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.SalaryApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.SalaryApproveDetailModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.google.gson.Gson;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * @Description: 薪资审批流程详情界面（审批人）：流程编号、数据类型、期间、两组附件、审批历史，
 * 待审批时可同意、拒绝、退回、转办。
 */
public class SalaryApproveDetailActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * Message codes that Callback posts to mHandler. The server error replies use the raw numbers
     * 23, 30 and 41 in both places, so new codes must avoid those values.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_AGREE = 2;
    private static final int MSG_GET_REJECTION = 3;
    private static final int MSG_GET_RETURN = 5;
    private static final int MSG_GET_FILE = 6;

    /**
     * Row handed in by the list screen. Its CRC_EOAW_ID keys every request here, and its
     * CRC_EOAW_STATUS gates the action buttons.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * True for a pending item: the action bar is shown and the detail is requested as "istodo"
     * instead of "isdone".
     */
    private boolean action_button_display;
    /**
     * This field and the next hold the parsed results; Callback writes one just before posting the
     * matching message, so the handler reads the newest result.
     */
    private SalaryApproveDetailModel salaryApproveDetailModel;
    private ProcessDetailActionModel mProcessDetailActionModel;
    /**
     * Backing list of the history adapter. It is filled in place so the adapter built on it sees
     * the rows.
     */
    private List<SalaryApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    private SalaryApproveDetailAdapter salaryApproveDetailAdapter;

    private TextView salary_approve_detail_process_code_tv;
    private TextView salary_approve_detail_data_type_tv;
    private TextView salary_approve_detail_time_tv;
    private LinearLayout salary_approve_detail_file_layout;
    private LinearLayout salary_approve_detail_file_layout2;
    private ImageButton salary_approve_detail_file_ic;
    private ImageButton salary_approve_detail_file_ic2;
    private ScrollView msv;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.salary_approve_detail_activity);
        salary_approve_detail_process_code_tv = (TextView) findViewById(R.id.salary_approve_detail_process_code_tv);
        salary_approve_detail_data_type_tv = (TextView) findViewById(R.id.salary_approve_detail_data_type_tv);
        salary_approve_detail_time_tv = (TextView) findViewById(R.id.salary_approve_detail_time_tv);
        salary_approve_detail_file_layout = (LinearLayout) findViewById(R.id.salary_approve_detail_file_layout);
        salary_approve_detail_file_layout2 = (LinearLayout) findViewById(R.id.salary_approve_detail_file_layout2);
        salary_approve_detail_file_ic = (ImageButton) findViewById(R.id.salary_approve_detail_file_ic);
        salary_approve_detail_file_ic2 = (ImageButton) findViewById(R.id.salary_approve_detail_file_ic2);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        // The title and the arrow of each attachment group both toggle it, and the four action
        // buttons share onClick.
        int[] clicks = {R.id.salary_approve_detail_file_title, R.id.salary_approve_detail_file_title2,
                R.id.salary_approve_detail_file_ic, R.id.salary_approve_detail_file_ic2,
                R.id.action_agree, R.id.action_rejection, R.id.action_complaint, R.id.action_return};
        for (int id : clicks) {
            findViewById(id).setOnClickListener(this);
        }
        initTitleBar();
        setCloseViable();
        setMidTxt("薪资审批流程详情");

        // Precondition: the caller passes the list row as the "entity" extra, because its id is
        // read right away for the detail request.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        action_button_display = getIntent().getBooleanExtra("action_button_display", false);
        findViewById(R.id.bettom_layout).setVisibility(action_button_display ? View.VISIBLE : View.GONE);

        salaryApproveDetailAdapter = new SalaryApproveDetailAdapter(this, mList);
        ((ListView) findViewById(R.id.listview)).setAdapter(salaryApproveDetailAdapter);
        showProgressDialog("加载数据...");
        // The Callback of this request posts MSG_GET_DETAIL, and handling that message closes this
        // progress dialog.
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, action_button_display ? "istodo" : "isdone",
                "CR011010", new Callback(MSG_GET_DETAIL));
    }

    /**
     * 按返回码把结果交给 mHandler：成功时按消息解析详情或审批结果。
     */
    private class Callback implements RequestCallback<BaseModel> {
        /**
         * Which request this callback answers; it picks both the parse target and the message
         * posted on success.
         */
        private final int what;

        Callback(int what) {
            this.what = what;
        }

        @Override
        public void onSuccess(BaseModel baseModel) {
            if (baseModel == null) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            } else if ("MS000A000".equals(baseModel.returnCode)) {
                // returnData is decoded with DTTBase64 before it is parsed; for a file download
                // the decoded JSON goes to openFile unparsed, as the message object.
                String json = DTTBase64.decode(baseModel.returnData);
                if (what == MSG_GET_DETAIL) {
                    salaryApproveDetailModel = new Gson().fromJson(json, SalaryApproveDetailModel.class);
                    mHandler.sendEmptyMessage(what);
                } else if (what == MSG_GET_FILE) {
                    mHandler.sendMessage(mHandler.obtainMessage(what, json));
                } else {
                    // Any other request (agree, reject or return) is parsed into the action model
                    // that actionResult reads.
                    mProcessDetailActionModel = new Gson().fromJson(json, ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(what);
                }
            } else if ("ME0001M29".equals(baseModel.returnCode)) {
                // ME0001M29 maps to MSG_NO_DATA. The three error codes below pass their returnData
                // to the handler under the numbers 41, 23 and 30.
                mHandler.sendEmptyMessage(MSG_NO_DATA);
            } else if ("ME0001M41".equals(baseModel.returnCode)) {
                mHandler.sendMessage(mHandler.obtainMessage(41, baseModel.returnData));
            } else if ("ME0001M23".equals(baseModel.returnCode)) {
                mHandler.sendMessage(mHandler.obtainMessage(23, baseModel.returnData));
            } else if ("ME0001M30".equals(baseModel.returnCode)) {
                mHandler.sendMessage(mHandler.obtainMessage(30, baseModel.returnData));
            } else {
                // A null model and any unknown code both end in the network-error toast.
                mHandler.sendEmptyMessage(MSG_ERROR);
            }
        }

        @Override
        public void onFail(String errorMsg) {
            mHandler.sendEmptyMessage(MSG_ERROR);
        }

        /**
         * Nothing is posted on cancel, so the handler does not run for it.
         */
        @Override
        public void onCancel() {
        }

        @Override
        public void finish() {
        }
    }

    /**
     * Created in a field initializer on the activity's thread, so handleMessage runs on the main
     * looper. The dismiss after the switch runs for every message, so each request's progress
     * dialog closes whatever the outcome.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(SalaryApproveDetailActivity.this, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(SalaryApproveDetailActivity.this, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DETAIL:
                    if (salaryApproveDetailModel != null && salaryApproveDetailModel.CRC_MOB_WF_63_1 != null
                            && !salaryApproveDetailModel.CRC_MOB_WF_63_1.isEmpty()) {
                        // Only the first header entry is shown, and its two attachment lists fill
                        // the two collapsible groups.
                        SalaryApproveDetailModel.Dtl_Entity entity = salaryApproveDetailModel.CRC_MOB_WF_63_1.get(0);
                        salary_approve_detail_process_code_tv.setText(entity.CRC_EOAW_ID);
                        salary_approve_detail_data_type_tv.setText(entity.CRC_DAT_TYP_DSC);
                        salary_approve_detail_time_tv.setText(entity.CRC_GP_PRD_DSC);
                        showFileView(entity.CRC_MOB_WF_63_2, salary_approve_detail_file_layout);
                        showFileView(entity.CRC_MOB_WF_63_3, salary_approve_detail_file_layout2);
                        if (entity.CRC_MOB_WF_DTLD != null) {
                            // The history rows are appended to the adapter's list, not swapped in
                            // as a new list.
                            mList.addAll(entity.CRC_MOB_WF_DTLD);
                        }
                        salaryApproveDetailAdapter.notifyDataSetChanged();
                        // Returns the scroll view to the top once the content has been filled in.
                        msv.smoothScrollTo(0, 0);
                    } else {
                        Toast.makeText(SalaryApproveDetailActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_AGREE:
                    actionResult("同意");
                    break;
                case MSG_GET_REJECTION:
                    actionResult("拒绝");
                    break;
                case MSG_GET_RETURN:
                    actionResult("退回");
                    break;
                case MSG_GET_FILE:
                    openFile((String) msg.obj);
                    break;
                case 23:
                case 30:
                case 41:
                    // Parses the error body and shows the first ERRORMSG in a toast; if parsing
                    // gives null, nothing is shown.
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null) {
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            disssProgressDialog();
        }
    };

    /**
     * 审批结果：成功时通知待审批列表刷新并关闭界面。
     */
    private void actionResult(String action) {
        // An empty result shows a no-data toast. Only COMPLETE "Y" counts as success: it shows a
        // toast, broadcasts pending_need_refresh_data_action and closes this screen. "N" shows a
        // failure toast, and any other value shows nothing.
        if (mProcessDetailActionModel == null || mProcessDetailActionModel.CRC_MOB_WF_RTN == null
                || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
            Toast.makeText(this, "暂无数据", Toast.LENGTH_SHORT).show();
        } else if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
            Toast.makeText(this, action + "提交成功", Toast.LENGTH_SHORT).show();
            sendBroadcast(new Intent("pending_need_refresh_data_action"));
            finish();
        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
            Toast.makeText(this, action + "提交失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The attachment toggles are handled first, so they work whatever the status of the flow.
        if (id == R.id.salary_approve_detail_file_title || id == R.id.salary_approve_detail_file_ic) {
            toggle(salary_approve_detail_file_ic, salary_approve_detail_file_layout);
            return;
        }
        if (id == R.id.salary_approve_detail_file_title2 || id == R.id.salary_approve_detail_file_ic2) {
            toggle(salary_approve_detail_file_ic2, salary_approve_detail_file_layout2);
            return;
        }
        // A pending flow already marked 已退回 cannot be acted on here: any action button only shows
        // this toast.
        if (action_button_display && "已退回".equals(mEAPMEntity.CRC_EOAW_STATUS)) {
            Toast.makeText(this, "该流程请到PC端进行处理", Toast.LENGTH_SHORT).show();
            return;
        }
        if (id == R.id.action_agree) {
            showProgressDialog("加载数据...");
            // Agree sends action "01" with a null comment and needs no dialog.
            HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "01", null, new Callback(MSG_GET_AGREE));
        } else if (id == R.id.action_rejection) {
            askComment("04", MSG_GET_REJECTION);
        } else if (id == R.id.action_return) {
            askComment("03", MSG_GET_RETURN);
        } else if (id == R.id.action_complaint) {
            // Transfer passes the flow id to AgentSelectActivity and closes this screen at once,
            // without waiting for a result.
            Intent intent = new Intent(this, AgentSelectActivity.class);
            intent.putExtra("eoawid", mEAPMEntity.CRC_EOAW_ID);
            startActivity(intent);
            finish();
        }
    }

    /**
     * 填写审批意见后提交拒绝（04）或退回（03）。
     */
    private void askComment(final String action, final int what) {
        // Inflated with no parent so the dialog can host it; the comment field is read only when
        // the positive button is pressed.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
        ((TextView) dialogView.findViewById(R.id.title)).setText("审批意见");
        new AlertDialog.Builder(this).setView(dialogView).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The comment is sent as typed, together with the caller's action code and the
                // message code that routes the reply to actionResult.
                String comment = ((EditText) dialogView.findViewById(R.id.comments)).getText().toString();
                showProgressDialog("加载数据...");
                HrRequestApi.approveOrder(SalaryApproveDetailActivity.this, mEAPMEntity.CRC_EOAW_ID, action, comment,
                        new Callback(what));
            }
        }).show();
    }

    private void toggle(ImageButton ic, LinearLayout layout) {
        // Flips the group's current visibility, so the state set in the layout file decides the
        // first click; the arrow points up while the group is shown and down while it is hidden.
        boolean show = layout.getVisibility() != View.VISIBLE;
        ic.setBackgroundResource(show ? R.drawable.ers_detail_up_ic : R.drawable.ers_detail_down_ic);
        layout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示附件，点击后下载并用文件预览打开。
     */
    private void showFileView(List<SalaryApproveDetailModel.Dtl_Item_Entity> list, LinearLayout fileLayout) {
        // A null list leaves the group empty.
        if (list == null) {
            return;
        }
        for (final SalaryApproveDetailModel.Dtl_Item_Entity data : list) {
            View view = View.inflate(this, R.layout.ers_detail_file_item_layout, null);
            // String.valueOf turns a null name into "null", which gets the generic icon;
            // lower-casing makes .PDF and .pdf match alike.
            String name = String.valueOf(data.CRC_SSC_ATT_NAME).toLowerCase(Locale.US);
            ImageView img = (ImageView) view.findViewById(R.id.ers_detail_file_item_img);
            if (name.endsWith(".doc") || name.endsWith(".docx")) {
                img.setImageResource(R.drawable.word_01);
            } else if (name.endsWith(".xls") || name.endsWith(".xlsx")) {
                img.setImageResource(R.drawable.excel_02);
            } else if (name.endsWith(".ppt") || name.endsWith(".pptx")) {
                img.setImageResource(R.drawable.ppt_03);
            } else if (name.endsWith(".pdf")) {
                img.setImageResource(R.drawable.pdf_05);
            } else if (name.endsWith(".txt")) {
                img.setImageResource(R.drawable.txt_06);
            } else {
                img.setImageResource(R.drawable.other);
            }
            // Keeps only the text before the first dot, dropping any fractional seconds; a null
            // value gives an empty time.
            String time = data.HRS_ROW_ADD_DTTM == null ? "" : data.HRS_ROW_ADD_DTTM.split("\\.")[0];
            ((TextView) view.findViewById(R.id.ers_detail_file_item_name)).setText(
                    data.CRC_SSC_ATT_NAME + " " + data.OPRDEFNDESC + " 于 " + time + " 创建");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stored so that openFile, which runs when the reply arrives, can name the
                    // saved file; a later tap replaces it.
                    mFile = data;
                    showProgressDialog("加载文件...");
                    HrRequestApi.fetchDetailFile(SalaryApproveDetailActivity.this, mEAPMEntity.CRC_EOAW_ID,
                            data.ATTACHSYSFILENAME, "CR011010", new Callback(MSG_GET_FILE));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
            fileLayout.addView(view, params);
        }
    }

    /**
     * The attachment whose download was last requested; the row click sets it and openFile reads
     * it.
     */
    private SalaryApproveDetailModel.Dtl_Item_Entity mFile;

    /**
     * 保存下载的附件（CRC_MOB_WF_63_4[0].LONGVALUE）到 download/crv/ 并打开。
     */
    private void openFile(String json) {
        // getName drops any directory part: "a/b/Report.PDF" gives "Report.PDF", which lowers to
        // "report.pdf" and counts as office.
        String name = new File(String.valueOf(mFile.CRC_SSC_ATT_NAME)).getName();
        String lower = name.toLowerCase(Locale.US);
        boolean office = lower.matches(".*\\.(doc|docx|xls|xlsx|ppt|pptx|pdf|txt)$");
        boolean image = lower.matches(".*\\.(png|jpg|jpeg|bmp)$");
        // Unsupported types stop before anything is written; "data.zip", for example, matches
        // neither pattern.
        if (!office && !image) {
            Toast.makeText(this, "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/" + name);
        try {
            // The payload is the Base64 LONGVALUE of the first CRC_MOB_WF_63_4 entry. If the array
            // is missing, the call on null throws and ends in the catch below.
            String bs = new JSONObject(json).optJSONArray("CRC_MOB_WF_63_4").optJSONObject(0).optString("LONGVALUE");
            // Creates the download/crv folder under external storage if it is absent; the raw copy
            // below overwrites any file of the same name.
            file.getParentFile().mkdirs();
            ByteArrayInputStream in = new ByteArrayInputStream(Base64.decode(bs));
            // Office types other than txt go through AppUtils.encryptFile; txt and image files are
            // copied as raw bytes in 4096-byte chunks.
            if (office && !lower.endsWith(".txt")) {
                AppUtils.encryptFile(in, file, "test");
            } else {
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } finally {
                    // Closed in finally so a failed write still releases the file before the catch
                    // deletes it.
                    out.close();
                }
            }
        } catch (Exception e) {
            // Any failure removes the partly written file and shows a toast instead of opening it.
            file.delete();
            Toast.makeText(this, "附件下载失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Office types open in FilePreviewActivity and images in FujianDetailActivity; each gets
        // the absolute path and the lowercased name.
        Intent intent = new Intent(this, office ? FilePreviewActivity.class : FujianDetailActivity.class);
        intent.putExtra("FILE", file.getAbsolutePath());
        intent.putExtra("fileName", lower);
        startActivity(intent);
    }
}
