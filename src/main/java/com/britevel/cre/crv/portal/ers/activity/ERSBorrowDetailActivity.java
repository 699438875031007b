/*
 * Shows one employee loan sheet, named by the "sheetId" intent extra, and lets the user approve or
 * reject it when the "isExamine" extra is true. initView looks up the views and ends by calling
 * initValue, which reads the extras and starts getDetailData. A "0000" detail response fills the
 * fields and history rows in showDetailData, which then chains getFileData and showFileView to
 * build the attachment list; approval goes through showMessageDialog and agreeOrRejectExe. Every
 * request carries Constants.editUserName, the sheetId and the "ers_token" from shared preferences,
 * and a "0002" code removes that stored token.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.net.douwnload.FujianDownloadTask;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.ers.util.ERSPageViewContentEnum;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick can serve the five section headers, where each
 * title and its icon share a case.
 */
public class ERSBorrowDetailActivity extends ERSBaseActivity implements View.OnClickListener {
    /**
     * Row holding the reject and agree buttons; its visibility follows isExamine whenever the page
     * reaches the SUCCESS state.
     */
    private LinearLayout ers_borrow_detail_bottom_layout;

    /**
     * Header icons whose background onClick swaps between the up drawable (section open) and the
     * down drawable (section closed).
     */
    private ImageButton ers_detail_jibenxinxi_ic, ers_detail_baozhangxinxi_ic, ers_detail_dianzidanchulilishi_ic, ers_detail_shiwudanchulilishi_ic, ers_detail_file_ic;

    /**
     * onClick picks each section's new state from its flag alone, so each flag must match the
     * starting visibility of its layout; otherwise the first tap leaves the section as it was.
     * Only base info starts open.
     */
    private boolean baseInfoIsShow = true, bzInfoIsShow = false, dzHistoryIsShow = false, swHistoryIsShow = false, fileIsShow = false;

    /**
     * The dzdls and file layouts start empty and get rows added at runtime by showDetailData and
     * showFileView; the other three hold fixed fields.
     */
    private LinearLayout ers_detail_jibenxinxi_layout, ers_detail_baozhangxinxi_layout, ers_detail_dzdls_layout, ers_detail_shiwudanchulilishi_layout, ers_detail_file_layout;

    /**
     * Loading indicator, error page and its refresh button, shown or hidden as a group by
     * changeViewContent.
     */
    private ImageView loadingView;
    private View errorPage;
    private ImageButton html_error_refresh;

    private String sheetId;// 传进来的单据编号
    private boolean isExamine;// 是否显示审批按钮

    /**
     * submitView and builder are rebuilt on each showMessageDialog call; submitDialog is read by
     * the dialog's button listeners so they can close it.
     */
    private View submitView;
    private AlertDialog.Builder builder;
    private AlertDialog submitDialog;
    /**
     * Reset to false at the start of every showMessageDialog call, so a choice made in one dialog
     * never carries into the next.
     */
    private boolean dialogAgreeChoose = false;// 审批意见中的默认同意是否被选中，选中为true

    /**
     * All fields must be looked up before initValue runs, since initValue and the request
     * callbacks it starts use them.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.ers_borrow_detail_activity_layout);
        initTitleBar();

        ers_borrow_detail_bottom_layout = (LinearLayout) $(R.id.ers_borrow_detail_bottom_layout);

        // These two rows stay hidden even though showDetailData still writes the amount and remark
        // into their text views.
        $(R.id.ers_detail_money_layout).setVisibility(View.GONE);
        $(R.id.ers_detail_ps_layout).setVisibility(View.GONE);

        loadingView = (ImageView) $(R.id.ers_todo_loading);
        errorPage = $(R.id.ers_todo_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        // Retry path from the error page: switches back to the loading state and repeats the whole
        // detail request, including the attachment request chained after it.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeViewContent(ERSPageViewContentEnum.LOADING);
                getDetailData();
            }
        });

        ers_borrow_detail_bottom_layout = (LinearLayout) $(R.id.ers_borrow_detail_bottom_layout);

        ers_detail_jibenxinxi_layout = (LinearLayout) $(R.id.ers_detail_jibenxinxi_layout);
        ers_detail_baozhangxinxi_layout = (LinearLayout) $(R.id.ers_detail_baozhangxinxi_layout);
        ers_detail_dzdls_layout = (LinearLayout) $(R.id.ers_detail_dzdls_layout);
        ers_detail_shiwudanchulilishi_layout = (LinearLayout) $(R.id.ers_detail_shiwudanchulilishi_layout);
        ers_detail_file_layout = (LinearLayout) $(R.id.ers_detail_file_layout);

        ers_detail_jibenxinxi_ic = (ImageButton) $(R.id.ers_detail_jibenxinxi_ic);
        ers_detail_baozhangxinxi_ic = (ImageButton) $(R.id.ers_detail_baozhangxinxi_ic);
        ers_detail_dianzidanchulilishi_ic = (ImageButton) $(R.id.ers_detail_dianzidanchulilishi_ic);
        ers_detail_shiwudanchulilishi_ic = (ImageButton) $(R.id.ers_detail_shiwudanchulilishi_ic);
        ers_detail_file_ic = (ImageButton) $(R.id.ers_detail_file_ic);

        // Both the icon and the title of each section send clicks to this class's onClick, where
        // their ids fall into the same case.
        ers_detail_jibenxinxi_ic.setOnClickListener(this);
        ers_detail_baozhangxinxi_ic.setOnClickListener(this);
        ers_detail_dianzidanchulilishi_ic.setOnClickListener(this);
        ers_detail_shiwudanchulilishi_ic.setOnClickListener(this);
        ers_detail_file_ic.setOnClickListener(this);

        $(R.id.ers_detail_jibenxinxi_title).setOnClickListener(this);
        $(R.id.ers_detail_baozhangxinxi_title).setOnClickListener(this);
        $(R.id.ers_detail_dianzidanchulilishi_title).setOnClickListener(this);
        $(R.id.ers_detail_shiwudanchulilishi_title).setOnClickListener(this);
        $(R.id.ers_detail_file_title).setOnClickListener(this);

        // The reject button opens the opinion dialog in mode 0 and the agree button opens it in
        // mode 1; the mode decides the prefilled text and whether the default-agree image appears.
        $(R.id.ers_detail_reject_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(0);
            }
        });

        $(R.id.ers_detail_agree_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMessageDialog(1);
            }
        });

        // Runs last, because it reads extras into fields and starts a request whose callbacks use
        // the views found above.
        initValue();
    }

    /**
     * Sets the title and reads the extras. isExamine defaults to false when the extra is absent,
     * which keeps the approval row hidden.
     */
    private void initValue() {
        setMidTxt("员工借款单详情");

        sheetId = getIntent().getStringExtra("sheetId");
        LogUtils.i("接收到sheetId：" + sheetId);
        isExamine = getIntent().getBooleanExtra("isExamine", false);

        if (isExamine) {
            ers_borrow_detail_bottom_layout.setVisibility(View.VISIBLE);
        } else {
            ers_borrow_detail_bottom_layout.setVisibility(View.GONE);
        }

        // LOADING hides the approval row again, whatever was set just above; SUCCESS later
        // restores it from isExamine.
        changeViewContent(ERSPageViewContentEnum.LOADING);

        getDetailData();
    }

    /**
     * Shows a progress dialog that both callbacks dismiss. On success the page switches to content
     * before the body is parsed, so a non-"0000" code still leaves the content visible, with its
     * fields as laid out.
     */
    private void getDetailData() {
        showProgressDialog("加载中...");

        ERSNetRequest.netRequest(this, Constants.GET_CLAIM_LOAN_URL + "?userId=" + Constants.editUserName + "&sheetId=" + sheetId + "&token=" + SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(), "ers_token"), new ERSNetResponseListener() {
            @Override
            public void onRequestError(String result) {
                changeViewContent(ERSPageViewContentEnum.ERROR);
                disssProgressDialog();
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    changeViewContent(ERSPageViewContentEnum.SUCCESS);
                    LogUtils.i("ers接口员工借款单详情返回结果：" + result);
                    JSONObject resultJsonObject = new JSONObject(result);
                    // optJSONObject returns null when "result" is absent; showDetailData then
                    // fails on its first field after the sheet number and its own catch swallows
                    // the error, so no attachment request follows.
                    if (TextUtils.equals("0000", resultJsonObject.optString("code"))) {
                        showDetailData(resultJsonObject.optJSONObject("result"));
                    } else if (TextUtils.equals("0002", resultJsonObject.optString("code"))) {
                        SharePreferencesUtils.getInstance().remove(ERSBorrowDetailActivity.this, "ers_token");
                        ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSBorrowDetailActivity.this);
                    } else {
                        ToastUtils.showOnBottom("请求报错" + resultJsonObject.optString("msg"), ERSBorrowDetailActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    changeViewContent(ERSPageViewContentEnum.ERROR);
                }
            }
        });
    }

    /**
     * Copies the "result" fields into the text views with optString, so an absent key shows as an
     * empty string, then fills the processing-history rows and starts the attachment request.
     */
    private void showDetailData(JSONObject jsonObject) {
        try {
            ((TextView) $(R.id.ers_detail_number_txt)).setText(sheetId);
            ((TextView) $(R.id.ers_detail_create_name_txt)).setText(jsonObject.optString("makeName"));
            ((TextView) $(R.id.ers_detail_create_number_txt)).setText(jsonObject.optString("makeId"));
            ((TextView) $(R.id.ers_detail_apply_name_txt)).setText(jsonObject.optString("applyName"));
            ((TextView) $(R.id.ers_detail_apply_number_txt)).setText(jsonObject.optString("applyId"));
            ((TextView) $(R.id.ers_detail_apply_branch_txt)).setText(jsonObject.optString("applyDept"));
            ((TextView) $(R.id.ers_detail_apply_company_txt)).setText(jsonObject.optString("applyCompany"));
            ((TextView) $(R.id.ers_detail_apply_date_txt)).setText(jsonObject.optString("applyDate"));
            ((TextView) $(R.id.ers_detail_money_txt)).setText(jsonObject.optString("applySum"));
            ((TextView) $(R.id.ers_detail_ps_txt)).setText(jsonObject.optString("remark"));

            ((TextView) $(R.id.ers_detail_bzxx_project_name_txt)).setText(jsonObject.optString("projectName"));
            ((TextView) $(R.id.ers_detail_bzxx_project_id_txt)).setText(jsonObject.optString("projectId"));
            // Maps the loanType code to a label: "2" gives 借卡, "3" gives 借款转移, while "1", an
            // absent key (optString gives "") or any other code keeps the default 借款.
            String loanType = "借款";
            if (TextUtils.equals("1", jsonObject.optString("loanType"))) {
                loanType = "借款";
            } else if (TextUtils.equals("2", jsonObject.optString("loanType"))) {
                loanType = "借卡";
            } else if (TextUtils.equals("3", jsonObject.optString("loanType"))) {
                loanType = "借款转移";
            }
            ((TextView) $(R.id.ers_detail_bzxx_jklx_txt)).setText(loanType);
            ((TextView) $(R.id.ers_detail_bzxx_jkje_txt)).setText(jsonObject.optString("loanSum") + "元");
            ((TextView) $(R.id.ers_detail_bzxx_jkzy_txt)).setText(jsonObject.optString("loanReason"));

            // 电子单处理历史
            JSONArray eSheetHandleName = jsonObject.optJSONArray("eSheetHandleName");
            JSONArray eSheetHandleResult = jsonObject.optJSONArray("eSheetHandleResult");
            JSONArray eSheetHandleAdvice = jsonObject.optJSONArray("eSheetHandleAdvice");
            JSONArray eSheetHandleNode = jsonObject.optJSONArray("eSheetHandleNode");
            JSONArray eSheetHandleDate = jsonObject.optJSONArray("eSheetHandleDate");

            // The five history arrays are read in parallel by index, so they must all be at least
            // as long as eSheetHandleName. A missing name array adds no rows; a shorter sibling
            // throws, and the catch below then skips getFileData, leaving the attachment list empty.
            for (int i = 0; eSheetHandleName != null && i < eSheetHandleName.length(); i++) {
                // The item is inflated with a null parent, so its layout parameters come only from
                // the params built below and passed to addView.
                View headerLayout = LayoutInflater.from(ERSBorrowDetailActivity.this).inflate(R.layout.ers_detail_dz_history_item_layout, null);
                ((TextView) $(headerLayout, R.id.ers_detail_dz_history_item_name)).setText(eSheetHandleName.getString(i));
                ((TextView) $(headerLayout, R.id.ers_detail_dz_history_item_info_result_txt)).setText(eSheetHandleResult.getString(i));
                ((TextView) $(headerLayout, R.id.ers_detail_dz_history_item_info_suggestion_txt)).setText(eSheetHandleAdvice.getString(i));
                ((TextView) $(headerLayout, R.id.ers_detail_dz_history_item_info_examine_person_txt)).setText(eSheetHandleNode.getString(i));
                ((TextView) $(headerLayout, R.id.ers_detail_dz_history_item_info_date_txt)).setText(eSheetHandleDate.getString(i));

                // Each row gets full width, its own height and a top margin of the one_dp
                // dimension, which leaves a thin gap between rows.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.topMargin = (int) getResources().getDimension(R.dimen.one_dp);

                // Rows are appended to whatever the layout already holds; nothing in this file
                // removes earlier rows.
                ers_detail_dzdls_layout.addView(headerLayout, params);
            }

            // Runs only when every history row was built; an exception in the loop skips it, and
            // the attachment section then gets no rows.
            getFileData();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same URL shape as getDetailData, but with the file endpoint. It shows no progress dialog of
     * its own, and a failure here never switches to the error page, so the rest of the detail
     * stays visible.
     */
    private void getFileData() {
        ERSNetRequest.netRequest(this, Constants.GET_CLAIM_FILE_URL + "?userId=" + Constants.editUserName + "&sheetId=" + sheetId + "&token=" + SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(), "ers_token"), new ERSNetResponseListener() {
            @Override
            public void onRequestError(String result) {
                disssProgressDialog();
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();

                try {
                    LogUtils.i("ers接口员工借款单附件返回结果：" + result);
                    JSONObject resultObject = new JSONObject(result);
                    // showFileView runs only for "0000"; other codes show the server's "msg" as a
                    // toast and add no attachment rows.
                    if (TextUtils.equals("0000", resultObject.optString("code"))) {
                        showFileView(resultObject.optJSONObject("result"));
                    } else if (TextUtils.equals("0002", resultObject.optString("code"))) {
                        SharePreferencesUtils.getInstance().remove(ERSBorrowDetailActivity.this, "ers_token");
                        ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSBorrowDetailActivity.this);
                    } else {
                        ToastUtils.showOnBottom(resultObject.optString("msg"), ERSBorrowDetailActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reads three arrays in parallel by index, with fileName setting the row count. fileType must
     * be at least as long, or getString throws and the outer catch stops the loop, keeping any
     * rows already added. fileInfo is read only when a row is tapped and the file is missing
     * locally.
     */
    private void showFileView(JSONObject jsonObject) {
        try {
            final JSONArray fileType = jsonObject.optJSONArray("fileType");
            final JSONArray fileName = jsonObject.optJSONArray("fileName");
            final JSONArray fileUrl = jsonObject.optJSONArray("fileInfo");

            if (fileName != null && fileName.length() > 0) {
                for (int i = 0; i < fileName.length(); i++) {
                    View headerLayout = View.inflate(ERSBorrowDetailActivity.this, R.layout.ers_detail_file_item_layout, null);

                    // A final copy of the loop index, so the click listener reads this row's name
                    // and URL when it fires.
                    final int index = i;
                    final String file_Type = fileType.getString(index);

                    headerLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // Local files live under download/crv/ers/ on external storage,
                                // named exactly as the server's fileName entry.
                                String fileDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/ers/";
                                String filePath = fileDir + fileName.getString(index);

                                // Rejects names that resolve outside fileDir. For example, "a.pdf"
                                // gives .../download/crv/ers/a.pdf and passes, while "../a.pdf"
                                // resolves to .../download/crv/a.pdf and gets the
                                // unsupported-format toast.
                                if (!isInsideFolder(new File(fileDir), new File(filePath))) {
                                    Toast.makeText(ERSBorrowDetailActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                // 本地已有该文件
                                if (new File(filePath).exists()) {
                                    Class aClass = null;
                                    if (TextUtils.equals("4", file_Type)) {
                                        // word
                                        aClass = FilePreviewActivity.class;
                                    } else if (TextUtils.equals("5", file_Type)) {
                                        // excel
                                        aClass = FilePreviewActivity.class;
                                    } else if (TextUtils.equals("3", file_Type)) {
                                        // pdf
                                        aClass = FilePreviewActivity.class;
                                    } else if (TextUtils.equals("6", file_Type)) {
                                        // ppt
                                        aClass = FilePreviewActivity.class;
                                    } else if (TextUtils.equals("2", file_Type)) {
                                        // txt
                                        aClass = FilePreviewActivity.class;
                                    } else if (TextUtils.equals("1", file_Type)) {
                                        aClass = FujianDetailActivity.class;
                                    } else {
                                        Toast.makeText(ERSBorrowDetailActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    // Both viewers receive the absolute path as "FILE" and the
                                    // display name as "fileName".
                                    Intent intent = new Intent(ERSBorrowDetailActivity.this, aClass);
                                    intent.putExtra("FILE", filePath);
                                    intent.putExtra("fileName", fileName.getString(index));
                                    startActivity(intent);
                                }
                                // 本地没有，需要去服务器下载
                                else {
                                    // Only types 1 to 6 may be downloaded; any other type is
                                    // refused here, just as in the local-file branch.
                                    if (TextUtils.equals("1", file_Type) || TextUtils.equals("2", file_Type) || TextUtils.equals("3", file_Type) || TextUtils.equals("4", file_Type) || TextUtils.equals("5", file_Type) || TextUtils.equals("6", file_Type)) {
                                        // requestEach emits one Permission per requested
                                        // permission; only one is requested, so accept runs once
                                        // for each tap.
                                        RxPermissions rxPermission = new RxPermissions(ERSBorrowDetailActivity.this);
                                        rxPermission.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Consumer<Permission>() {
                                            @Override
                                            public void accept(Permission permission) throws Exception {
                                                if (permission.granted) {
                                                    try {
                                                        String file_Url = fileUrl.getString(index);
                                                        // Everything up to and including the last
                                                        // "ReimbursePlatform/webservice/" is swapped for
                                                        // Constants.BASE_URL, so the download host comes
                                                        // from the app's configuration rather than the
                                                        // server-supplied link. If the marker is absent,
                                                        // lastIndexOf returns -1 and the prefix becomes the
                                                        // marker's length in characters; the exception that
                                                        // can follow is logged and shown to the user.
                                                        String preUrl = file_Url.substring(0, file_Url.lastIndexOf("ReimbursePlatform/webservice/") + "ReimbursePlatform/webservice/".length());
                                                        file_Url = file_Url.replace(preUrl, Constants.BASE_URL);

                                                        // The download runs from the rewritten URL and saves
                                                        // under the server's file name; opening the file is
                                                        // left to a later tap, which then takes the on-disk
                                                        // branch above.
                                                        FujianDownloadTask fujianDownloadTask = new FujianDownloadTask(ERSBorrowDetailActivity.this);
                                                        fujianDownloadTask.execute(file_Url, fileName.getString(index));
                                                    } catch (Exception e) {
                                                        e.printStackTrace();
                                                        // Covers a missing fileInfo entry and a failing URL
                                                        // rewrite as well as a failing start of the task.
                                                        ToastUtils.showOnBottom("附件下载失败", ERSBorrowDetailActivity.this);
                                                    }
                                                } else {
                                                    ToastUtils.showOnBetween("权限禁用后不能查看附件", ERSBorrowDetailActivity.this);
                                                }
                                            }
                                        });
                                    } else {
                                        Toast.makeText(ERSBorrowDetailActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    // The icon follows the same type codes as the viewer choice; type 1 and
                    // unknown types both get the generic icon.
                    ImageView imageView = headerLayout.findViewById(R.id.ers_detail_file_item_img);

                    if (TextUtils.equals("4", fileType.getString(i))) {
                        // word
                        imageView.setImageResource(R.drawable.word_01);
                    } else if (TextUtils.equals("5", fileType.getString(i))) {
                        imageView.setImageResource(R.drawable.excel_02);
                    } else if (TextUtils.equals("6", fileType.getString(i))) {
                        imageView.setImageResource(R.drawable.ppt_03);
                    } else if (TextUtils.equals("3", fileType.getString(i))) {
                        imageView.setImageResource(R.drawable.pdf_05);
                    } else if (TextUtils.equals("2", fileType.getString(i))) {
                        imageView.setImageResource(R.drawable.txt_06);
                    } else {
                        imageView.setImageResource(R.drawable.other);
                    }

                    ((TextView) headerLayout.findViewById(R.id.ers_detail_file_item_name)).setText(fileName.getString(i));

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.topMargin = (int) getResources().getDimension(R.dimen.one_dp);

                    // Attachment rows use the same full-width params and one_dp top margin as the
                    // history rows.
                    ers_detail_file_layout.addView(headerLayout, params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before the prefix test. The separator
     * appended to the base keeps a sibling such as .../crv/ers2/x from matching .../crv/ers. An
     * IOException propagates to the row's click handler, which logs it.
     */
    private static boolean isInsideFolder(File baseDir, File file) throws IOException {
        String base = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    // agreeOrReject=0，拒绝；agreeOrReject=1，同意
    private void showMessageDialog(final int agreeOrReject) {
        dialogAgreeChoose = false;
        builder = new AlertDialog.Builder(this);
        submitView = View.inflate(this, R.layout.ers_submit_dialog, null);
        builder.setView(submitView);

        final Button ok_btn = submitView.findViewById(R.id.submit_bt);
        final EditText attitudeEdit = submitView.findViewById(R.id.attitude);

        if (agreeOrReject == 0) {
            // 拒绝默认显示“拒绝”
            attitudeEdit.setText("拒绝");
        } else if (agreeOrReject == 1) {
            // 同意默认都是空的
            attitudeEdit.setText("");
        }

        // The watcher is added after the prefill, so the prefilled text does not trigger it; the
        // button keeps its layout's starting state until the text first changes.
        attitudeEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In agree mode a chosen default-agree enables the button whatever the text.
                // Otherwise, in either mode, the button is enabled only when the trimmed text is
                // non-empty, so "  " keeps it disabled.
                if (agreeOrReject == 1) {
                    if (dialogAgreeChoose) {
                        ok_btn.setEnabled(true);
                        ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
                    } else {
                        if (s.toString().trim().length() > 0) {
                            ok_btn.setEnabled(true);
                            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
                        } else {
                            ok_btn.setEnabled(false);
                            ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
                        }
                    }
                } else {
                    if (s.toString().trim().length() > 0) {
                        ok_btn.setEnabled(true);
                        ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_sel_color));
                    } else {
                        ok_btn.setEnabled(false);
                        ok_btn.setTextColor(getResources().getColor(R.color.ers_msg_dialog_btn_txt_color));
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // findViewById on the button returns the button itself, because it carries that id.
        ok_btn.findViewById(R.id.submit_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String attitude = ((EditText) submitView.findViewById(R.id.attitude)).getText().toString().trim();
                // With default-agree chosen the advice sent is always 同意; otherwise it is the
                // trimmed text. Empty text shows a toast and leaves the dialog open.
                if (dialogAgreeChoose || !TextUtils.isEmpty(attitude)) {
                    // The dialog closes before the request starts, so a failed approval needs a
                    // new dialog to retry.
                    submitDialog.cancel();
                    agreeOrRejectExe(agreeOrReject, dialogAgreeChoose ? "同意" : attitude);
                } else {
                    Toast.makeText(ERSBorrowDetailActivity.this, "意见不能为空", Toast.LENGTH_SHORT).show();
                }
            }
        });
        submitView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.cancel();
            }
        });

        // The default-agree image exists only in agree mode. Each toggle sets the flag before
        // setText, so the watcher sees the new flag: choosing enables the button and locks the
        // field on 同意, and clearing it empties the field, which disables the button again.
        if (agreeOrReject == 1) {
            final ImageButton ers_dialog_agree_img = (ImageButton) $(submitView, R.id.ers_dialog_agree_img);
            ers_dialog_agree_img.setVisibility(View.VISIBLE);
            ers_dialog_agree_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialogAgreeChoose) {
                        dialogAgreeChoose = false;
                        ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img);
                        attitudeEdit.setText("");
                        attitudeEdit.setEnabled(true);
                    } else {
                        dialogAgreeChoose = true;
                        ers_dialog_agree_img.setImageResource(R.drawable.ers_dialog_agree_img_sel);
                        attitudeEdit.setText("同意");
                        attitudeEdit.setEnabled(false);
                    }
                }
            });
        }

        // show() both displays the dialog and assigns submitDialog; the listeners above read it
        // only on click, after this assignment.
        submitDialog = builder.show();
    }

    // handleResult=0，拒绝；handleResult=1，同意
    private void agreeOrRejectExe(final int handleResult, String handleAdvice) {
        // The advice is URL-encoded as UTF-8, so 同意 and any typed text survive in the query.
        // handleDate is the current time in epoch milliseconds, and handleResult sends the same 0
        // or 1 that the dialog was opened with.
        try {
            showProgressDialog("审批中...");

            ERSNetRequest.netRequest(this, new StringBuffer().append(Constants.GET_UPDATE_APPROVE_URL).append("?").append("handleName=").append(Constants.editUserName).append("&sheetId=").append(sheetId).append("&handleResult=").append(handleResult).append("&handleAdvice=").append(URLEncoder.encode(handleAdvice, "utf-8")).append("&handleDate=").append(new Date().getTime()).append("&token=").append(SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(), "ers_token")).toString(), new ERSNetResponseListener() {
                @Override
                public void onRequestError(String result) {
                    disssProgressDialog();
                }

                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();

                    try {
                        LogUtils.i("ers费用报账单审批返回结果：" + result);
                        JSONObject resultObject = new JSONObject(result);
                        // Only "0000" closes the page after the toast; the other codes leave it
                        // open so the user can try again.
                        if (TextUtils.equals("0000", resultObject.optString("code"))) {
                            ToastUtils.showOnBottom("审批成功", ERSBorrowDetailActivity.this);

                            finish();
                        } else if (TextUtils.equals("0002", resultObject.optString("code"))) {
                            SharePreferencesUtils.getInstance().remove(ERSBorrowDetailActivity.this, "ers_token");
                            ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSBorrowDetailActivity.this);
                        } else {
                            ToastUtils.showOnBottom(resultObject.optString("msg"), ERSBorrowDetailActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every case flips its section's flag, then sets the icon and layout to match: up and
        // VISIBLE when the section opens, down and GONE when it closes.
        switch (v.getId()) {
            case R.id.ers_detail_jibenxinxi_title:
            case R.id.ers_detail_jibenxinxi_ic:
                if (baseInfoIsShow) {
                    baseInfoIsShow = false;

                    ers_detail_jibenxinxi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);

                    ers_detail_jibenxinxi_layout.setVisibility(View.GONE);
                } else {
                    baseInfoIsShow = true;

                    ers_detail_jibenxinxi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);

                    ers_detail_jibenxinxi_layout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ers_detail_baozhangxinxi_title:
            case R.id.ers_detail_baozhangxinxi_ic:
                if (bzInfoIsShow) {
                    bzInfoIsShow = false;

                    ers_detail_baozhangxinxi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);

                    ers_detail_baozhangxinxi_layout.setVisibility(View.GONE);
                } else {
                    bzInfoIsShow = true;

                    ers_detail_baozhangxinxi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);

                    ers_detail_baozhangxinxi_layout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ers_detail_dianzidanchulilishi_title:
            case R.id.ers_detail_dianzidanchulilishi_ic:
                if (dzHistoryIsShow) {
                    dzHistoryIsShow = false;

                    ers_detail_dianzidanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);

                    ers_detail_dzdls_layout.setVisibility(View.GONE);
                } else {
                    dzHistoryIsShow = true;

                    ers_detail_dianzidanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);

                    ers_detail_dzdls_layout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ers_detail_shiwudanchulilishi_title:
            case R.id.ers_detail_shiwudanchulilishi_ic:
                if (swHistoryIsShow) {
                    swHistoryIsShow = false;

                    ers_detail_shiwudanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);

                    ers_detail_shiwudanchulilishi_layout.setVisibility(View.GONE);
                } else {
                    swHistoryIsShow = true;

                    ers_detail_shiwudanchulilishi_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);

                    ers_detail_shiwudanchulilishi_layout.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.ers_detail_file_title:
            case R.id.ers_detail_file_ic:
                if (fileIsShow) {
                    fileIsShow = false;

                    ers_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);

                    ers_detail_file_layout.setVisibility(View.GONE);
                } else {
                    fileIsShow = true;

                    ers_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);

                    ers_detail_file_layout.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * The approval row appears only in SUCCESS, and then only when isExamine is true; every other
     * state hides it, and ERROR alone shows the refresh page.
     */
    private void changeViewContent(ERSPageViewContentEnum viewType) {
        switch (viewType) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                // 审批按钮只在审批模式下显示
                ers_borrow_detail_bottom_layout.setVisibility(isExamine ? View.VISIBLE : View.GONE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                ers_borrow_detail_bottom_layout.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                ers_borrow_detail_bottom_layout.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                ers_borrow_detail_bottom_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
