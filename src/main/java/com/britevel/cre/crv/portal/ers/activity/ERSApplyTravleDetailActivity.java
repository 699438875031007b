/*
 * Drives one screen through three view states around a chain of requests: fetchDetail loads the
 * sheet into the detail field, showDetail turns it into label rows in three containers, and only
 * then does fetchFiles ask for attachments by the sheet's claimNo and list them as tappable rows
 * that open or download a file. Approve and reject go through a comment dialog to a GET call,
 * while withdraw and close post ids taken from detail. Every one of these replies ends in
 * finishOnSuccess, which closes the screen on code "0000". Each request reads the ERS token from
 * preferences afresh.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.net.douwnload.FujianDownloadTask;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.data.ApplyClaimDetailBean;
import com.britevel.cre.crv.portal.ers.data.ApplyClaimDetailResultBean;
import com.britevel.cre.crv.portal.ers.data.ErsBaseBean;
import com.britevel.cre.crv.portal.ers.data.FileDetailBean;
import com.britevel.cre.crv.portal.ers.data.FileResultBean;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.ers.util.ERSPageViewContentEnum;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 出差申请单详情: a travel application (sheet type 6) read-only, with its lines and attachments.
 * Opened from the lists with the extras sheetId, status, isExamine and from ("myapply", "mytodo",
 * "myHandle"). From the to-do list it approves or rejects; from the applicant's own list it
 * withdraws a sheet under approval, or edits (ERSEditApplyTravleActivity) or closes a returned one.
 */
public class ERSApplyTravleDetailActivity extends ERSBaseActivity implements View.OnClickListener {

    /**
     * Taken from the launching Intent in initView. status is shown as-is in the 单据状态 row, and
     * together with from and isExamine it picks which bottom buttons appear.
     */
    private String sheetId, status, from;
    private boolean isExamine;
    /**
     * Set only by a successful fetchDetail reply. fetchFiles and sheetAction read it, and
     * sheetAction returns early while it is null.
     */
    private ApplyClaimDetailBean detail;

    private View loadingView, errorPage, contentView;
    private LinearLayout baseLayout, applyLayout, linesLayout, fileLayout;
    private AlertDialog submitDialog;
    /**
     * True while the approve dialog's agree toggle is on, which lets OK submit the fixed text 同意
     * without typing.
     */
    private boolean dialogAgreeChoose = false;

    @Override
    protected void initView() {
        setContentView(R.layout.ers_applytravle_detail_activity_layout);
        initTitleBar();
        setMidTxt("出差申请单详情");
        // A missing extra is null and matches no branch below, so no bottom buttons show.
        sheetId = getIntent().getStringExtra("sheetId");
        status = getIntent().getStringExtra("status");
        from = getIntent().getStringExtra("from");
        isExamine = getIntent().getBooleanExtra("isExamine", false);

        loadingView = $(R.id.ers_todo_loading);
        errorPage = $(R.id.ers_todo_error_page);
        contentView = $(R.id.ers_applytravle_detail_content_layout);
        baseLayout = $(R.id.ers_detail_jibenxinxi_layout);
        applyLayout = $(R.id.ers_detail_baozhangxinxi_layout);
        linesLayout = $(R.id.ers_applytravle_detail_lines_layout);
        fileLayout = $(R.id.ers_detail_file_layout);
        $(R.id.html_error_refresh).setOnClickListener(this);
        // Listeners go on all five buttons; showButtons only makes visible the ones that fit from
        // and status, and never hides any.
        int[] buttons = {R.id.ers_detail_reject_btn, R.id.ers_detail_agree_btn, R.id.ers_applytravle_cancel_btn,
                R.id.ers_applytravle_close_btn, R.id.ers_applytravle_edit_btn};
        for (int id : buttons) {
            $(id).setOnClickListener(this);
        }
        // Without isExamine no button is made visible. Examples: from=mytodo shows reject and
        // agree whatever the status. from=myapply with 审批中 shows only withdraw. from=myapply with
        // 退回起草 or 草稿 shows close and edit.
        if (isExamine) {
            if ("mytodo".equals(from)) {
                showButtons(R.id.ers_detail_reject_btn, R.id.ers_detail_agree_btn);
            } else if ("myapply".equals(from) && "审批中".equals(status)) {
                showButtons(R.id.ers_applytravle_cancel_btn);
            } else if ("myapply".equals(from) && ("退回起草".equals(status) || "草稿".equals(status))) {
                showButtons(R.id.ers_applytravle_close_btn, R.id.ers_applytravle_edit_btn);
            }
        }
        // Runs after all views are looked up, since its callbacks switch their visibility.
        fetchDetail();
    }

    private void showButtons(int... ids) {
        $(R.id.ers_applytravle_detail_bottom_layout).setVisibility(View.VISIBLE);
        for (int id : ids) {
            $(id).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.html_error_refresh) {
            fetchDetail();
        } else if (id == R.id.ers_detail_reject_btn) {
            // 0 means reject and 1 means agree; the same number is sent to approve as
            // handleResult.
            showMessageDialog(0);
        } else if (id == R.id.ers_detail_agree_btn) {
            showMessageDialog(1);
        } else if (id == R.id.ers_applytravle_edit_btn) {
            // Opens the edit screen with only sheetId, leaving this screen underneath.
            startActivity(new Intent(mContext, ERSEditApplyTravleActivity.class).putExtra("sheetId", sheetId));
        } else if (id == R.id.ers_applytravle_cancel_btn) {
            // The success text is handed on and shown by finishOnSuccess only on a "0000" reply.
            sheetAction(Constants.POST_CANCELCLAIM, "撤回成功");
        } else if (id == R.id.ers_applytravle_close_btn) {
            sheetAction(Constants.POST_CLOSECLAIM, "关闭成功");
        }
    }

    private void changeViewContent(ERSPageViewContentEnum content) {
        // For a given state exactly one of the three areas is visible; a state matching none of
        // them hides all three.
        loadingView.setVisibility(content == ERSPageViewContentEnum.LOADING ? View.VISIBLE : View.GONE);
        errorPage.setVisibility(content == ERSPageViewContentEnum.ERROR ? View.VISIBLE : View.GONE);
        contentView.setVisibility(content == ERSPageViewContentEnum.SUCCESS ? View.VISIBLE : View.GONE);
    }

    private String token() {
        // Read for each request, so after tokenExpired removes the key the next call sends "".
        return SharePreferencesUtils.getInstance().getStringValue(getApplicationContext(), "ers_token");
    }

    /** A reply with code "0002": the token is dropped and the user told to enter ERS again. */
    private boolean tokenExpired(ErsBaseBean bean) {
        if (bean != null && "0002".equals(bean.code)) {
            SharePreferencesUtils.getInstance().remove(mContext, "ers_token");
            ToastUtils.showOnBottom("token失效，请重新进入ERS", mContext);
            return true;
        }
        return false;
    }

    private void fetchDetail() {
        // Shows both the loading area and a progress dialog; every path out of the callbacks
        // dismisses the dialog first.
        changeViewContent(ERSPageViewContentEnum.LOADING);
        showProgressDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Constants.editUserName);
        params.put("sheetId", sheetId);
        params.put("token", token());
        ERSNetRequest.netRequest(Constants.GET_APPLY_TRAVLE_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    ApplyClaimDetailResultBean bean = new Gson().fromJson(result, ApplyClaimDetailResultBean.class);
                    // A "0000" reply whose result is null is handled like a failure and ends on
                    // the error page.
                    if (bean != null && "0000".equals(bean.code) && bean.result != null) {
                        detail = bean.result;
                        showDetail();
                        changeViewContent(ERSPageViewContentEnum.SUCCESS);
                        // Attachments are requested only after the detail is stored, because they
                        // are keyed by detail.claimNo rather than sheetId.
                        fetchFiles();
                        return;
                    }
                    // An expired token shows its own toast, so the generic one is skipped; either
                    // way control falls through to the error page.
                    if (!tokenExpired(bean)) {
                        ToastUtils.showOnBottom(bean == null ? "获取出差申请单失败" : "" + bean.msg, mContext);
                    }
                } catch (Exception e) {
                    // A parse failure, or an exception from showDetail or fetchFiles, is only
                    // logged and also ends on the error page.
                    LogUtils.i("出差申请单详情解析失败:" + e.getMessage());
                }
                changeViewContent(ERSPageViewContentEnum.ERROR);
            }

            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                changeViewContent(ERSPageViewContentEnum.ERROR);
            }
        });
    }

    private void addRow(LinearLayout parent, String label, String value) {
        TextView row = new TextView(this);
        // Each row reads "label：value", with a null value shown as empty.
        row.setText(label + "：" + (value == null ? "" : value));
        row.setTextColor(getResources().getColor(R.color.black));
        // Padding in dp is 12 left, 4 top, 8 right, 4 bottom, scaled by density; at density 2, pad
        // is 16 and the padding is 24, 8, 16, 8 px.
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        row.setPadding(pad + pad / 2, pad / 2, pad, pad / 2);
        parent.addView(row);
    }

    /**
     * Yields "" for a null list or an index past its end. So per-line lists of unequal length
     * still render: with 3 fromStation entries but 2 toStation, the third line reads "X 至 ".
     */
    private static String at(List<String> list, int i) {
        return list != null && i < list.size() ? list.get(i) : "";
    }

    private void showDetail() {
        ApplyClaimDetailBean d = detail;
        // Clears the containers first, so reloading after the error page does not duplicate rows.
        baseLayout.removeAllViews();
        applyLayout.removeAllViews();
        linesLayout.removeAllViews();
        addRow(baseLayout, "单据编号", d.claimNo);
        addRow(baseLayout, "申请人", d.applyName);
        addRow(baseLayout, "所属公司", d.applyCompany);
        addRow(baseLayout, "部门", d.applyDept);
        addRow(baseLayout, "职务", d.applyPost);
        addRow(baseLayout, "手机", d.applyPhone);
        addRow(baseLayout, "邮箱", d.applyEmail);
        addRow(baseLayout, "申请日期", d.applyDate);
        addRow(baseLayout, "单据状态", status);

        addRow(applyLayout, "费用归属公司", d.companyName);
        // Only "N" reads as 否; any other value, null included, shows 是.
        addRow(applyLayout, "是否补单", "N".equals(d.replenish) ? "否" : "是");
        // Here an unknown or null value shows an empty cell rather than a default.
        addRow(applyLayout, "是否上传考勤", "Y".equals(d.extend91) ? "是" : "N".equals(d.extend91) ? "否" : "");
        addRow(applyLayout, "国际/国内", "1".equals(d.regionType) ? "国内" : "2".equals(d.regionType) ? "国际" : "3".equals(d.regionType) ? "港澳台" : "");
        // The English-name rows appear only when at least one of the two names is set.
        if (!TextUtils.isEmpty(d.travelFirstName) || !TextUtils.isEmpty(d.travelLastName)) {
            addRow(applyLayout, "英文姓", d.travelFirstName);
            addRow(applyLayout, "英文名", d.travelLastName);
        }
        addRow(applyLayout, "费用部门", d.feeOrg);
        addRow(applyLayout, "项目", d.project);
        addRow(applyLayout, "出差时间", d.travelStartTime + " 至 " + d.travelEndTime);
        addRow(applyLayout, "发票抬头", d.regionOrgName);
        addRow(applyLayout, "申请事由", d.businessReason);

        // The line count comes from fromStation alone. The other per-line lists are read through
        // at, so a shorter list gives blanks and a longer one is cut off.
        int count = d.fromStation == null ? 0 : d.fromStation.size();
        for (int i = 0; i < count; i++) {
            addRow(linesLayout, "申请明细" + (i + 1), at(d.fromStation, i) + " 至 " + at(d.toStation, i));
            addRow(linesLayout, "去程交通", at(d.goTransport, i) + " " + at(d.goApplyLevel, i));
            addRow(linesLayout, "返程交通", at(d.backTransport, i) + " " + at(d.backApplyLevel, i));
            addRow(linesLayout, "住宿标准", at(d.quarterStandard, i) + " " + at(d.currency, i));
            addRow(linesLayout, "酒店每晚金额", at(d.applyQuarterStandard, i));
            addRow(linesLayout, "异常说明", at(d.remark, i));
        }
    }

    private void fetchFiles() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Constants.editUserName);
        // Keyed by the loaded detail's claimNo, so this must run after detail is set.
        params.put("sheetId", detail.claimNo);
        params.put("token", token());
        ERSNetRequest.netRequest(Constants.GET_CLAIM_FILE_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                try {
                    FileResultBean bean = new Gson().fromJson(result, FileResultBean.class);
                    if (bean != null && "0000".equals(bean.code) && bean.result != null) {
                        showFiles(bean.result);
                    } else if (!tokenExpired(bean) && bean != null) {
                        ToastUtils.showOnBottom("" + bean.msg, mContext);
                    }
                } catch (Exception e) {
                    LogUtils.i("附件解析失败:" + e.getMessage());
                }
            }

            @Override
            public void onRequestError(String error) {
                LogUtils.i("获取附件失败:" + error);
            }
        });
    }

    private void showFiles(FileDetailBean files) {
        fileLayout.removeAllViews();
        // fileName sets the row count; type and url come through at and fall back to "".
        int count = files.fileName == null ? 0 : files.fileName.size();
        for (int i = 0; i < count; i++) {
            // Copied to finals so that each row's click listener captures its own attachment.
            final String name = files.fileName.get(i);
            final String type = at(files.fileType, i);
            final String url = at(files.fileInfo, i);
            View row = View.inflate(this, R.layout.ers_detail_file_item_layout, null);
            ((TextView) row.findViewById(R.id.ers_detail_file_item_name)).setText(name);
            ImageView img = (ImageView) row.findViewById(R.id.ers_detail_file_item_img);
            // Type codes pick icons: 4 Word, 5 Excel, 6 PowerPoint, 3 PDF, 2 text. Anything else,
            // 1 included, gets the generic icon.
            img.setBackgroundResource("4".equals(type) ? R.drawable.word_01 : "5".equals(type) ? R.drawable.excel_02
                    : "6".equals(type) ? R.drawable.ppt_03 : "3".equals(type) ? R.drawable.pdf_05
                    : "2".equals(type) ? R.drawable.txt_06 : R.drawable.other);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openFile(name, type, url);
                }
            });
            fileLayout.addView(row);
        }
    }

    /** Opens a downloaded attachment, or downloads it (FujianDownloadTask opens it when done). */
    private void openFile(final String name, final String type, final String url) {
        // Looks for an earlier download under external storage at download/crv/ plus the display
        // name.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/" + name);
        if (file.exists()) {
            // Type 1 opens in FujianDetailActivity, every other type in FilePreviewActivity; both
            // get the path and the name.
            Class<?> cls = "1".equals(type) ? FujianDetailActivity.class : FilePreviewActivity.class;
            startActivity(new Intent(this, cls).putExtra("FILE", file.getAbsolutePath()).putExtra("fileName", name));
            return;
        }
        // Downloading needs write permission; requestEach emits one result for the single
        // permission asked.
        new RxPermissions(this).requestEach("android.permission.WRITE_EXTERNAL_STORAGE").subscribe(new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) throws Exception {
                if (!permission.granted) {
                    ToastUtils.showOnBetween("权限禁用后不能查看附件", mContext);
                    return;
                }
                // If the stored URL contains ReimbursePlatform/webservice/, the part after it is
                // re-based on Constants.BASE_URL: a URL ending in
                // ReimbursePlatform/webservice/file/a.pdf becomes BASE_URL + "file/a.pdf".
                // Otherwise the URL is used unchanged.
                int at = url.lastIndexOf("ReimbursePlatform/webservice/");
                String link = at < 0 ? url : Constants.BASE_URL + url.substring(at + "ReimbursePlatform/webservice/".length());
                new FujianDownloadTask(mContext).execute(link, name);
            }
        });
    }

    private void showMessageDialog(final int agreeOrReject) {
        // Reset so an agree toggle from an earlier dialog does not carry over.
        dialogAgreeChoose = false;
        final View submitView = View.inflate(this, R.layout.ers_submit_dialog, null);
        final Button ok = (Button) submitView.findViewById(R.id.submit_bt);
        final EditText et = (EditText) submitView.findViewById(R.id.attitude);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // OK is enabled when the comment holds non-blank text, or, on the agree dialog,
                // while the toggle is on.
                boolean enabled = (agreeOrReject == 1 && dialogAgreeChoose) || s.toString().trim().length() > 0;
                ok.setEnabled(enabled);
                ok.setTextColor(getResources().getColor(enabled ? R.color.ers_msg_dialog_btn_txt_sel_color : R.color.ers_msg_dialog_btn_txt_color));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Set after the watcher is attached, so the watcher runs and sets OK's state for the
        // starting text: reject starts with 拒绝 and OK enabled.
        et.setText(agreeOrReject == 0 ? "拒绝" : "");
        et.setSelection(et.getText().length());
        if (agreeOrReject == 1) {
            final ImageButton agree = (ImageButton) submitView.findViewById(R.id.ers_dialog_agree_img);
            agree.setVisibility(View.VISIBLE);
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Turning the toggle on fills in and locks the comment as 同意; turning it off
                    // clears and unlocks it. The text change runs the watcher, so OK's state
                    // follows.
                    dialogAgreeChoose = !dialogAgreeChoose;
                    agree.setImageResource(dialogAgreeChoose ? R.drawable.ers_dialog_agree_img_sel : R.drawable.ers_dialog_agree_img);
                    et.setText(dialogAgreeChoose ? "同意" : "");
                    et.setEnabled(!dialogAgreeChoose);
                }
            });
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String attitude = et.getText().toString().trim();
                // Checked again at submit, since an empty comment is only allowed with the agree
                // toggle on.
                if (!dialogAgreeChoose && TextUtils.isEmpty(attitude)) {
                    ToastUtils.showOnBetween("意见不能为空", mContext);
                    return;
                }
                submitDialog.cancel();
                // With the toggle on the advice is always 同意, whatever the box holds.
                approve(agreeOrReject, dialogAgreeChoose ? "同意" : attitude);
            }
        });
        submitView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitDialog.cancel();
            }
        });
        // Kept in the field so that the OK and cancel handlers above can close this dialog.
        submitDialog = new AlertDialog.Builder(this).setView(submitView).show();
    }

    private void approve(int agreeOrReject, String advice) {
        try {
            showProgressDialog("审批中...");
            // Builds the GET query by hand. The free-text advice is URL-encoded as UTF-8,
            // handleResult is the dialog's 0 or 1, and handleDate is the current time in epoch
            // milliseconds.
            String url = Constants.GET_UPDATE_APPROVE_URL + "?handleName=" + Constants.editUserName + "&sheetId=" + sheetId
                    + "&handleResult=" + agreeOrReject + "&handleAdvice=" + URLEncoder.encode(advice, "utf-8")
                    + "&handleDate=" + new Date().getTime() + "&token=" + token();
            ERSNetRequest.netRequest(this, url, new ERSNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    finishOnSuccess(result, "审批成功");
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("审批失败:" + error, mContext);
                }
            });
        } catch (Exception e) {
            // URLEncoder.encode declares a checked exception; on any exception here the progress
            // dialog is just closed.
            disssProgressDialog();
        }
    }

    /** Withdraw (cancelApproveForPhone) or close (closeClaimBaseforphone) the applicant's sheet. */
    private void sheetAction(String url, final String success) {
        // Nothing is sent until the detail has loaded, because the ids come from it.
        if (detail == null) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // userId is the applicant's id from the detail, while userName is the current user.
        params.put("userId", detail.applyId);
        params.put("claimId", detail.claimId);
        params.put("userName", Constants.editUserName);
        params.put("token", token());
        showProgressDialog("提交中...");
        ERSNetRequest.netPostRequest(url, params, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                finishOnSuccess(result, success);
            }

            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                ToastUtils.showOnBottom("" + error, mContext);
            }
        });
    }

    private void finishOnSuccess(String result, String success) {
        disssProgressDialog();
        try {
            // Shared by approve, withdraw and close. A "0000" reply toasts the given text and
            // closes this screen, and a "0002" reply goes to tokenExpired. Otherwise the server
            // msg is toasted, or the raw reply when it parses to null or fails to parse, and the
            // screen stays open.
            ErsBaseBean bean = new Gson().fromJson(result, ErsBaseBean.class);
            if (bean != null && "0000".equals(bean.code)) {
                ToastUtils.showOnBottom(success, mContext);
                finish();
            } else if (!tokenExpired(bean)) {
                ToastUtils.showOnBottom(bean == null ? result : "" + bean.msg, mContext);
            }
        } catch (Exception e) {
            ToastUtils.showOnBottom(result, mContext);
        }
    }
}
