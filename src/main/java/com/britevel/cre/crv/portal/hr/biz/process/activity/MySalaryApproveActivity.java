/*
 * Shows the detail of one salary approval process and lets the user act on it. initView reads the
 * list entry from the intent, wires the views and calls getDetail. Every server callback decodes
 * the Base64 returnData and stores the parsed model in a field. It then posts a message code to
 * mHandler, which updates the views on the UI thread and dismisses the progress dialog.
 * Attachments from two lists become clickable rows: a copy already in the download folder opens
 * directly, and otherwise getFileContent downloads it, saves it there and opens a viewer.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.Base64;
import com.britevel.cre.crv.portal.common.util.LogUtils;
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

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 薪资审批流程详情界面
 *
 */
public class MySalaryApproveActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * Message codes that route server results to mHandler. Each request method receives its
     * success code as a parameter and posts it back unchanged, so the handler case chosen always
     * matches the request that was sent.
     */
    private static final int MSG_GET_TO_WITHDRAW = 3;
    private static final int MSG_GET_REVOCATION1 = 4;
    private static final int MSG_GET_REVOCATION2 = 5;
    private  static final int MSG_GET_URGE = 2;//催办
    private static final int MSG_GET_DETAIL = 1;
    /**
     * Negative codes are shared by every request: MSG_ERROR is posted for any unrecognised return
     * code or a failed call, and MSG_NO_DATA is posted for ME0001M29 and for a file that could not
     * be saved.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;


    /**
     * The list entry passed in under the intent key "entity". Its CRC_EOAW_ID is sent with every
     * request, so the intent must carry a non-null entity or getDetail fails as soon as initView
     * calls it.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Written by the getDetail callback just before MSG_GET_DETAIL is posted, and read only in
     * that handler case, so the handler always sees the latest parsed detail.
     */
    private SalaryApproveDetailModel salaryApproveDetailModel;
    private TextView salary_approve_detail_process_code_tv;
    private TextView salary_approve_detail_data_type_tv;
    private TextView salary_approve_detail_time_tv;

    private ListView mListView;
    private ScrollView msv;

    /**
     * The list handed to SalaryApproveDetailAdapter when it is built. The detail case appends the
     * first record's CRC_MOB_WF_DTLD rows to it and then calls notifyDataSetChanged.
     */
    private List<SalaryApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();
    /**
     * Containers that showFileView fills with one inflated row per attachment. The first holds the
     * CRC_MOB_WF_63_2 list and the second holds the CRC_MOB_WF_63_3 list.
     */
    private LinearLayout salary_approve_detail_file_layout;
    private LinearLayout salary_approve_detail_file_layout2;
    private SalaryApproveDetailAdapter salaryApproveDetailAdapter;
    private ImageButton salary_approve_detail_file_ic;
    private RelativeLayout salary_approve_detail_file_title;
    /**
     * Starts true because both attachment sections are visible when the layout loads. Each click
     * on a section title flips its flag along with the section's visibility and arrow icon.
     */
    private boolean fileIsShow = true;
    private RelativeLayout salary_approve_detail_file_title2;
    private ImageButton salary_approve_detail_file_ic2;
    private boolean fileIsShow2 = true;
    /**
     * Same object as this. Kept so that code inside the anonymous Handler and callbacks can pass a
     * Context to Toast and sendBroadcast.
     */
    private Activity mActivity;
    private LinearLayout mBettomLayout;
    private ImageView mPostImage;
    /**
     * Parsed reply of the most recent urge, withdraw or revocation request. Each success callback
     * overwrites it before posting its code, and the handler cases read CRC_MOB_WF_RTN.get(0) from
     * it.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;

    /**
     * 查找id
     */
    private void assignViews() {
        // The lookups need the layout set in initView, so assignViews must run after
        // setContentView or every field would be null.
        salary_approve_detail_process_code_tv = (TextView) findViewById(R.id.salary_approve_detail_process_code_tv);
        salary_approve_detail_data_type_tv = (TextView) findViewById(R.id.salary_approve_detail_data_type_tv);
        salary_approve_detail_time_tv = (TextView) findViewById(R.id.salary_approve_detail_time_tv);
        salary_approve_detail_file_title = (RelativeLayout) findViewById(R.id.salary_approve_detail_file_title);
        salary_approve_detail_file_title2 = (RelativeLayout) findViewById(R.id.salary_approve_detail_file_title2);
        // Only the two title bars get this activity as listener. A tap anywhere on a title toggles
        // the attachment section below it.
        salary_approve_detail_file_title.setOnClickListener(this);
        salary_approve_detail_file_title2.setOnClickListener(this);
        salary_approve_detail_file_ic = (ImageButton) findViewById(R.id.salary_approve_detail_file_ic);
        salary_approve_detail_file_ic2 = (ImageButton) findViewById(R.id.salary_approve_detail_file_ic2);
        salary_approve_detail_file_layout = (LinearLayout) findViewById(R.id.salary_approve_detail_file_layout);
        salary_approve_detail_file_layout2 = (LinearLayout) findViewById(R.id.salary_approve_detail_file_layout2);
        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        mPostImage = (ImageView) findViewById(R.id.post_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup does not happen here; the layout, views and first request all live in the initView
        // override.
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must come first, because findViewById for the action buttons and assignViews both search
        // this layout.
        setContentView(R.layout.my_salay_approve_detail_activity);
        mActivity = this;

        // The three bottom actions all go to onClick. Urge and withdraw send requests, while
        // revocation only shows a toast.
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);

        initTitleBar();
        setCloseViable();
        setMidTxt("薪资审批流程详情");
        // Read before getDetail, because every request method takes its process IDs from this
        // entity.
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");

        assignViews();

        // The adapter starts with an empty list and is filled only when the detail reply arrives.
        salaryApproveDetailAdapter = new SalaryApproveDetailAdapter(this, mList);
        mListView.setAdapter(salaryApproveDetailAdapter);
        // Scrolls to the top after the ListView is attached; the same call is repeated once the
        // detail has been filled in.
        msv.smoothScrollTo(0, 0);
        // The dialog stays open until mHandler handles whatever code the detail request posts,
        // because handleMessage dismisses it after every message.
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);

    }

    private void getDetail(final int what) {
        // Requests the process detail with the entity's CRC_EOAW_ID and CRC_FLOWID and the fixed
        // flag "ismine". The parameter what is the code posted on success, which is MSG_GET_DETAIL
        // from initView.
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, "ismine", mEAPMEntity.CRC_FLOWID,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(final BaseModel baseModel) {

                        // Under MS000A000 the returnData is Base64 text that DTTBase64 decodes to
                        // JSON. Each other known code forwards the raw returnData to the handler
                        // instead.
                        if ("MS000A000".equals(baseModel.returnCode)) {
                            String result = baseModel.returnData;
                            String decode = DTTBase64.decode(result);
                            // The decoded text is logged in two halves. For example, a
                            // 10-character string logs characters 0 to 4 and then 5 to 9.
                            LogUtils.i("薪资审批详情访问结果真实数据："+decode.substring(0,decode.length()/2));
                            LogUtils.i("薪资审批详情访问结果真实数据："+decode.substring(decode.length()/2));
                            // The JSON is decoded a second time and mapped by Gson onto
                            // SalaryApproveDetailModel, and the field is set before the message is
                            // posted.
                            salaryApproveDetailModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), SalaryApproveDetailModel.class);
                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(baseModel.returnCode)) {
                            // For ME0001M29 the returnData travels in msg.obj, but the MSG_NO_DATA
                            // case shows a fixed toast and does not read it.
                            Message message = Message.obtain();
                            message.what = MSG_NO_DATA;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M41".equals(baseModel.returnCode)){
                            Message message = Message.obtain();
                            // The codes 41, 23 and 30 copy the last two digits of ME0001M41,
                            // ME0001M23 and ME0001M30. Their handler cases parse msg.obj with
                            // HttpUtils.parse and show its first ERRORMSG.
                            message.what = 41;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        }else if ("ME0001M23".equals(baseModel.returnCode)){
                            Message message = Message.obtain();
                            message.what = 23;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        }
                        else if ("ME0001M30".equals(baseModel.returnCode)){
                            Message message = Message.obtain();
                            message.what = 30;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        }else {
                            // Any return code not matched above is reported as a network error.
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A failed call also posts MSG_ERROR. Since the handler dismisses the
                        // dialog after every message, the loading dialog closes on failure too.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    // finish and onCancel do nothing. The progress dialog is dismissed by the
                    // handler once onSuccess or onFail posts a message.
                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * A Handler made with no arguments binds to the Looper of the thread that creates it. Here
     * that is the activity's main thread, so all view updates and toasts below run on the UI
     * thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Each case handles one result. After the switch the progress dialog is dismissed
            // whatever the code was, including codes that match no case.
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_DETAIL:
                    // Only the first element of CRC_MOB_WF_63_1 is shown. A null model or a null or
                    // empty list falls through to the "no data" toast.
                    if (salaryApproveDetailModel != null && salaryApproveDetailModel.CRC_MOB_WF_63_1 != null
                            && !salaryApproveDetailModel.CRC_MOB_WF_63_1.isEmpty()) {
                        SalaryApproveDetailModel.Dtl_Entity entity = salaryApproveDetailModel.CRC_MOB_WF_63_1.get(0);
                        salary_approve_detail_process_code_tv.setText(entity.CRC_EOAW_ID);
                        salary_approve_detail_data_type_tv.setText(entity.CRC_DAT_TYP_DSC);
                        salary_approve_detail_time_tv.setText(entity.CRC_GP_PRD_DSC);
                        // The two attachment lists of the first record fill their own sections.
                        // showFileView returns without adding rows when a list is null or empty.
                        showFileView(entity.CRC_MOB_WF_63_2, salary_approve_detail_file_layout);
                        showFileView(entity.CRC_MOB_WF_63_3, salary_approve_detail_file_layout2);
                        // The rows are appended rather than replacing the list, so a second detail
                        // load would show every row twice.
                        mList.addAll(entity.CRC_MOB_WF_DTLD);
                        salaryApproveDetailAdapter.notifyDataSetChanged();
                        msv.smoothScrollTo(0, 0);
                        // Invoked after the detail views are filled. Its body is empty, so the
                        // call changes nothing.
                        refreshStatus();
                    } else {
                        Toast.makeText(MySalaryApproveActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_URGE:
                    // Decides on COMPLETE of the first return row. "Y" reports success, asks
                    // listeners to refresh and closes the screen. "N" shows a failure toast, and
                    // any other value shows nothing.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
                            // Broadcasts the action my_launched_need_refresh_data_action so that
                            // receivers of it can reload, then finish closes this detail screen.
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_TO_WITHDRAW:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤回提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The first step of revocation. On "Y" it starts the second request with the
                // CRC_EOAW_ID taken from this reply, and the final toast and close happen in
                // MSG_GET_REVOCATION2.
                case MSG_GET_REVOCATION1:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            // The dialog is dismissed after this case like all others, so the
                            // second request runs without a progress dialog.
                            actionRevocation2(MSG_GET_REVOCATION2, mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // The last step of the two-step revocation, handled like urge and withdraw. A "Y"
                // broadcasts the refresh action and closes the screen.
                case MSG_GET_REVOCATION2:
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 30:
                    // HttpUtils.parse turns the raw returnData into an ErrorModel. When it returns
                    // null no toast appears, and otherwise the first row's ERRORMSG is shown.
                    ErrorModel errorModel30 = HttpUtils.parse((String) msg.obj);
                    if (null != errorModel30) {
                        Toast.makeText(getApplicationContext(), errorModel30.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 41:
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (null != errorModel) {
                        Toast.makeText(getApplicationContext(), errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 23:
                    ErrorModel errorModel23 = HttpUtils.parse((String) msg.obj);
                    if (null != errorModel23) {
                        Toast.makeText(getApplicationContext(), errorModel23.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // Runs for every message, so each request's dialog is closed once its single result
            // message is handled.
            disssProgressDialog();
        }
    };

    /**
     * 显示附件
     */
    private void showFileView(List<SalaryApproveDetailModel.Dtl_Item_Entity> list, LinearLayout fileLayout) {
        // The outer try covers the whole loop, so an exception while building one row stops all
        // later rows from being added too.
        try {
            if (list != null && list.size() > 0) {
                for (int i = 0; i < list.size(); i++) {
                    final SalaryApproveDetailModel.Dtl_Item_Entity data = list.get(i);
                    // Each attachment gets its own row view built from
                    // ers_detail_file_item_layout. data is final so the click listener below can
                    // capture it.
                    View mView = View.inflate(this, R.layout.ers_detail_file_item_layout, null);
                    // A tap first looks for a local copy of the attachment. If none is found, it
                    // downloads the file for supported types only.
                    mView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            try {
                                String fileName = data.CRC_SSC_ATT_NAME;
                                // A previously downloaded copy is looked for by attachment name
                                // under /download/crv/ on external storage, where getFileContent saves it.
                                String FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/" + fileName;
                                File file = new File(FilePath);
                                // The folder whose canonical path a local file must fall under
                                // before it is opened. With a name such as "../x", the file
                                // resolves outside this folder and is downloaded instead.
                                File hrDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/");
                                // 判断文件后缀
                                String extension = FilePath.substring(FilePath.lastIndexOf('.') + 1).toLowerCase(Locale.US);
                                // A file that is already on disk is opened directly, but only if
                                // its canonical path stays inside the download folder.
                                // Otherwise the attachment is fetched from the server.
                                if (file.exists() && isInsideDir(hrDir, file)) {
                                    // Word, Excel, PowerPoint, text and PDF files open in
                                    // FilePreviewActivity, and png, jpg, jpeg and bmp files open
                                    // in FujianDetailActivity. For a name without a dot, extension
                                    // is the whole lower-cased path, so only paths ending in one
                                    // of these letters match.
                                    Class clazz = null;
                                    if (extension.endsWith("doc") || extension.endsWith("docx")) {
                                        clazz = FilePreviewActivity.class;
                                    } else if (extension.endsWith("xls") || extension.endsWith("xlsx")) {
                                        clazz = FilePreviewActivity.class;
                                    } else if (extension.endsWith("ppt") || extension.endsWith("pptx")) {
                                        clazz = FilePreviewActivity.class;
                                    } else if (extension.endsWith("txt")) {
                                        clazz = FilePreviewActivity.class;
                                    } else if (extension.endsWith("pdf")) {
                                        clazz = FilePreviewActivity.class;
                                    } else if (extension.endsWith("png") || extension.endsWith("jpg") || extension.endsWith("jpeg") || extension.endsWith("bmp")) {
                                        clazz = FujianDetailActivity.class;
                                    } else {
                                        Toast.makeText(MySalaryApproveActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    // Both viewers receive the absolute path under "FILE" and the
                                    // attachment name, in its original case, under "fileName".
                                    Intent intent = new Intent(MySalaryApproveActivity.this, clazz);
                                    intent.putExtra("FILE", FilePath);
                                    intent.putExtra("fileName", data.CRC_SSC_ATT_NAME);
                                    startActivity(intent);
                                } else {
                                    // The extension is checked as a substring of one joined
                                    // string. For example "pdf" and "jpeg" are found in it, while
                                    // "zip" is not, so a zip attachment only shows the
                                    // unsupported-format toast.
                                    if ("docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf".contains(extension)) {
                                        getFileContent(data);
                                    } else {
                                        Toast.makeText(MySalaryApproveActivity.this, "格式不支持，请到PC端查看",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                // Errors while opening, such as a failed canonical path lookup in
                                // isInsideDir, are printed and the tap does nothing more.
                                e.printStackTrace();
                            }
                        }
                    });
                    // The icon is picked by case-sensitive suffix of the name. Names ending in
                    // "PDF" or image types fall to the else branch and get the generic background
                    // instead.
                    ImageView ersItemImg = (ImageView) mView.findViewById(R.id.ers_detail_file_item_img);
                    ersItemImg.setVisibility(View.VISIBLE);
                    if (data.CRC_SSC_ATT_NAME.endsWith("docx") || data.CRC_SSC_ATT_NAME.endsWith("doc")) {
                        ersItemImg.setImageResource(R.drawable.word_01);
                    } else if (data.CRC_SSC_ATT_NAME.endsWith("xlsx") || data.CRC_SSC_ATT_NAME.endsWith("xls")) {
                        ersItemImg.setImageResource(R.drawable.excel_02);
                    } else if (data.CRC_SSC_ATT_NAME.endsWith("pptx") || data.CRC_SSC_ATT_NAME.endsWith("ppt")) {
                        ersItemImg.setImageResource(R.drawable.ppt_03);
                    } else if (data.CRC_SSC_ATT_NAME.endsWith("pdf")) {
                        ersItemImg.setImageResource(R.drawable.pdf_05);
                    } else if (data.CRC_SSC_ATT_NAME.endsWith("txt")) {
                        ersItemImg.setImageResource(R.drawable.txt_06);
                    } else {
                        ersItemImg.setBackgroundResource(R.drawable.other);
                    }

                    TextView ersItemName = (TextView) mView.findViewById(R.id.ers_detail_file_item_name);
                    // Row text is the name, the creator and HRS_ROW_ADD_DTTM cut before its first
                    // "."; a value ending in ".123" loses that suffix. A timestamp with no "."
                    // makes substring throw, and the outer catch then skips this row and all later
                    // ones.
                    ersItemName.setText(data.CRC_SSC_ATT_NAME + " " + data.OPRDEFNDESC + " 于 " + data.HRS_ROW_ADD_DTTM.substring(0, data.HRS_ROW_ADD_DTTM.indexOf(".")) + " 创建");
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                    // A one-dp top margin is read from resources so that each added row sits one
                    // dp below the previous one.
                    params.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                    fileLayout.addView(mView,params );
                }
            }
        } catch (Exception e) {
            // The exception is printed and swallowed, so the detail screen still shows whatever
            // rows were added before it.
            e.printStackTrace();
        }
    }

    private void getFileContent(final SalaryApproveDetailModel.Dtl_Item_Entity data) {
        // The dialog is dismissed inside this method's own callbacks and again by the handler for
        // error codes, so every path closes it.
        showProgressDialog("加载文件...");
        // Requests the file body using the process ID, the attachment's ATTACHSYSFILENAME and the
        // fixed code "CR011010".
        HrRequestApi.fetchDetailFile(this, mEAPMEntity.CRC_EOAW_ID, data.ATTACHSYSFILENAME, "CR011010",
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(final BaseModel baseModel) {
                        if ("MS000A000".equals(baseModel.returnCode)) {

                            LogUtils.i("获取文件访问结果真实数据："+ DTTBase64.decode(baseModel.returnData));
                            File savaFile = null;
                            String FilePath = "";
                            try {
                                // The decoded reply must be JSON whose CRC_MOB_WF_63_4 array has a
                                // LONGVALUE string in its first object. If the array is missing,
                                // ja is null and the next call throws into the catch below.
                                JSONObject jo = new JSONObject(DTTBase64.decode(baseModel.returnData));
                                JSONArray ja = jo.optJSONArray("CRC_MOB_WF_63_4");
                                JSONObject jo2 = ja.optJSONObject(0);
                                String bs = jo2.optString("LONGVALUE");

                                // The save path is the same path that showFileView checks, so a
                                // file saved here is opened directly on the next tap.
                                FilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/" + data.CRC_SSC_ATT_NAME;
                                LogUtils.e("保存附件地址：" + FilePath);
                                // 判断文件后缀
                                String extension = FilePath.substring(FilePath.lastIndexOf('.')).toLowerCase(Locale.US);
                                // The extension above keeps its leading dot; for example
                                // "Plan.PDF" gives ".pdf". A name without a dot makes substring
                                // throw before any file is written.
                                File saveDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/");
                                File target = new File(FilePath);
                                // Rejects a name that resolves outside the download folder. The
                                // IOException goes to the catch, where savaFile is still null, so
                                // nothing is deleted and MSG_NO_DATA is posted.
                                if (!isInsideDir(saveDir, target)) {
                                    throw new IOException("Invalid attachment name: " + data.CRC_SSC_ATT_NAME);
                                }
                                savaFile = target;
                                File dir = savaFile.getParentFile();
                                // Creates the download folder and any missing parents. The result
                                // is ignored, and if the folder cannot be made the later write
                                // fails into the catch.
                                dir.mkdirs();
                                // LONGVALUE holds the file content as Base64 text, and it is
                                // decoded fully into memory before it is written.
                                InputStream is = new ByteArrayInputStream(Base64.decode(bs));
                                // 进行转换
                                if (extension.endsWith(".doc") || extension.endsWith(".docx")) {
                                    // Word, Excel, PowerPoint and PDF bytes are handed to
                                    // AppUtils.encryptFile with the key string "test" and the
                                    // target file. The viewers then receive that saved file.
                                    AppUtils.encryptFile(is, savaFile, "test");
                                } else if (extension.endsWith(".xls") || extension.endsWith(".xlsx")) {
                                    AppUtils.encryptFile(is, savaFile, "test");
                                } else if (extension.endsWith(".ppt") || extension.endsWith(".pptx")) {
                                    AppUtils.encryptFile(is, savaFile, "test");
                                } else if (extension.endsWith(".pdf")) {
                                    AppUtils.encryptFile(is, savaFile, "test");
                                } else {
                                    // Text and image files are copied byte for byte. The finally
                                    // block closes the output stream even when a write fails.
                                    FileOutputStream fos = new FileOutputStream(savaFile);
                                    try {
                                        // Copies in 4096-byte blocks until read returns -1. A
                                        // 10000-byte file takes three reads of 4096, 4096 and 1808
                                        // bytes.
                                        byte[] buffer = new byte[1024 * 4];
                                        int len = is.read(buffer);
                                        while (len != -1) {
                                            fos.write(buffer, 0, len);
                                            len = is.read(buffer);
                                        }
                                        fos.flush();
                                    } finally {
                                        fos.close();
                                    }
                                    is.close();
                                }
                            } catch (Exception e) {
                                // A partly written file is deleted here. That keeps the next tap
                                // from opening it as a finished local copy, and the check below
                                // then skips opening it.
                                e.printStackTrace();
                                if (savaFile != null && savaFile.exists()) {
                                    savaFile.delete();
                                }
                                // MSG_NO_DATA shows the data-error toast and dismisses the dialog
                                // again.
                                mHandler.sendEmptyMessage(MSG_NO_DATA);
                            }
                            // 如果出现异常，文件还是不存在。当然网络不稳定、流中断也会出现文件没下下来的现象
                            disssProgressDialog();
                            // Runs only when the file exists after the save. The viewer is chosen
                            // from the lower-cased name, so "A.PDF" goes to FilePreviewActivity.
                            if (savaFile != null && savaFile.exists()) {
                                // This lower-cased name is also what the viewer gets as
                                // "fileName", unlike the direct open in showFileView, which passes
                                // the original case.
                                String aFileName = data.CRC_SSC_ATT_NAME.toLowerCase(Locale.US);
                                // Text, Word, Excel, PowerPoint and PDF files go to
                                // FilePreviewActivity, and images go to FujianDetailActivity. The
                                // lower-cased name is passed as fileName.
                                if (canPreview(aFileName)) {
                                    Intent intent = new Intent(MySalaryApproveActivity.this, FilePreviewActivity.class);
                                    intent.putExtra("FILE", FilePath);
                                    intent.putExtra("fileName", aFileName);
                                    startActivity(intent);
                                } else if (aFileName.endsWith(".png") || aFileName.endsWith(".jpg")
                                        || aFileName.endsWith(".jpeg")
                                        || aFileName.endsWith(".bmp")) {
                                    Intent intent = new Intent(MySalaryApproveActivity.this, FujianDetailActivity.class);
                                    intent.putExtra("FILE", FilePath);
                                    intent.putExtra("fileName", aFileName);
                                    startActivity(intent);
                                } else {
                                    // The return skips the dismiss call after the if chain, but
                                    // the dialog was already dismissed above.
                                    Toast.makeText(MySalaryApproveActivity.this, "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                        } else if ("ME0001M29".equals(baseModel.returnCode)) {
                            // Error codes are posted the same way as in getDetail; the handler
                            // dismisses the dialog after showing the message.
                            Message message = Message.obtain();
                            message.what = MSG_NO_DATA;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M41".equals(baseModel.returnCode)){
                            Message message = Message.obtain();
                            message.what = 41;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        }else if ("ME0001M23".equals(baseModel.returnCode)){
                            Message message = Message.obtain();
                            message.what = 23;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        } else if ("ME0001M30".equals(baseModel.returnCode)){
                            Message message = Message.obtain();
                            message.what = 30;
                            message.obj = baseModel.returnData;
                            mHandler.sendMessage(message);
                        }else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                        // Every non-returning branch passes through here, so the dialog is closed
                        // even when no handler message was sent.
                        disssProgressDialog();
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // The dialog is closed here directly and again by the handler when it
                        // handles MSG_ERROR.
                        disssProgressDialog();
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    @Override
                    public void finish() {
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    @Override
    public void onClick(View view) {

        // The action buttons and section titles all share this listener and are told apart by view
        // ID.
        switch (view.getId()) {

            // The progress dialog shown here is closed by the handler after the urge reply or an
            // error message.
            case R.id.action_urge:
                showProgressDialog("加载数据...");
                actionUrge(MSG_GET_URGE);
                break;
            case R.id.action_to_withdraw:
                showProgressDialog("加载数据...");
                actionToWithDraw(MSG_GET_TO_WITHDRAW);
                break;
            case R.id.action_revocation:
                // Revocation is not requested from this screen; the button only shows the toast.
                Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
                break;
            case R.id.salary_approve_detail_file_title:
            case R.id.salary_approve_detail_file_ic:
                // Each tap flips the flag and swaps between the up and down icons. The section is
                // hidden when it was shown, and shown again when it was hidden.
                if (fileIsShow) {
                    fileIsShow = false;
                    salary_approve_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                    salary_approve_detail_file_layout.setVisibility(View.GONE);
                } else {
                    fileIsShow = true;
                    salary_approve_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                    salary_approve_detail_file_layout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.salary_approve_detail_file_title2:
            case R.id.salary_approve_detail_file_ic2:
                if (fileIsShow2) {
                    fileIsShow2 = false;
                    salary_approve_detail_file_ic2.setBackgroundResource(R.drawable.ers_detail_down_ic);
                    salary_approve_detail_file_layout2.setVisibility(View.GONE);
                } else {
                    fileIsShow2 = true;
                    salary_approve_detail_file_ic2.setBackgroundResource(R.drawable.ers_detail_up_ic);
                    salary_approve_detail_file_layout2.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    private void actionUrge(final int msg_urge) {
        // Sends the process ID with action code "11" and a null last argument to approveOrder. A
        // parsed reply is posted as msg_urge, which onClick passes as MSG_GET_URGE.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(final BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    // The reply is stored in the shared field before the message is posted,
                    // because the handler reads it from there.
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg_urge);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M41".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M23".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }
                else if ("ME0001M30".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }
                else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void actionToWithDraw(final int msg_to_withdraw) {
        // Same flow as actionUrge but with action code "08". The reply is handled in the
        // MSG_GET_TO_WITHDRAW case.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(final BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg_to_withdraw);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M23".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }
                else if ("ME0001M30".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }
                else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * Second request of the two-step revocation, started only from the MSG_GET_REVOCATION1 case
     * with the ID returned by the first step.
     */
    private void actionRevocation2(final int msg_revocation2, final String workFlowID) {

        // Only the workflow ID from the previous reply is sent; the entity fields are not used
        // here.
        HrRequestApi.cancleLeaveSave1(this, workFlowID, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(final BaseModel baseModel) {

                // A parsed reply replaces mProcessDetailActionModel, so the handler case for
                // msg_revocation2 reads this reply and not the first step's.
                if ("MS000A000".equals(baseModel.returnCode)) {
                    mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(msg_revocation2);
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);

                }else if ("ME0001M41".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);

                }else if ("ME0001M23".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }else if ("ME0001M30".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }
                else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });

    }

    /**
     * Compares canonical paths, which resolve ".." and symbolic links, so a name such as "../x"
     * yields a path outside dir. Can throw IOException when a canonical path cannot be built.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        // The trailing separator makes a sibling folder fail the prefix test. For example,
        // "/sd/download/crvX/a" does not start with "/sd/download/crv/", and dir itself fails too.
        String dirPath = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
    }

    /**
     * Expects an already lower-cased name. Returns true only for names ending in .txt, .doc,
     * .docx, .xls, .xlsx, .ppt, .pptx or .pdf, so images return false and are handled by the
     * caller's next branch.
     */
    private boolean canPreview(String fileName) {
        boolean can = true;
        // A null or empty name returns false before any suffix test.
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        if (fileName.endsWith(".txt") || fileName.endsWith(".doc") || fileName.endsWith(".docx")
                || fileName.endsWith(".xls") || fileName.endsWith(".xlsx") || fileName.endsWith(".ppt") || fileName.endsWith(".pptx")
                || fileName.endsWith(".pdf")) {
            can = true;
        } else {
            can = false;
        }
        return can;
    }

    /**
     * Called once after the detail views are filled. The body is empty, so it changes no state.
     */
    private void refreshStatus() {
    }
}
