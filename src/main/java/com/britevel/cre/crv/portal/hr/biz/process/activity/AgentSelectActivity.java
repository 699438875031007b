/*
 * Lets the user search employees by name, pick one, enter a comment and hand the workflow item
 * from the "eoawid" intent extra over to that employee. getAgents fetches matches and converts
 * each row into a Root_Entity in mAgentSelectModel. actionComplaint submits the handover and
 * decodes a successful result into mProcessDetailActionModel. Neither callback touches views: each
 * stores its result in a field and posts a message code to mHandler, which then reads that field.
 * The handler filters the search results into mList, which backs the adapter. On a successful
 * handover it broadcasts a refresh action and closes the screen.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.AgentSelectAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.AgentBaseBean;
import com.britevel.cre.crv.portal.hr.biz.process.model.AgentBean;
import com.britevel.cre.crv.portal.hr.biz.process.model.AgentSelectModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.AgentSelectModel.Root_Entity;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AgentSelectActivity extends HRBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Failure codes are negative so they cannot collide with the positive request codes or with
     * 23, 30 and 41, which carry server error payloads.
     */
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;
    private ListView mAgentListView;
    private Activity mActivity;
    private AgentSelectModel mAgentSelectModel;
    private AgentSelectAdapter mAgentSelectAdapter;
    /**
     * This is the one list bound to the adapter. It is cleared and refilled in place, never
     * replaced, so the adapter built in initView always sees the current rows. Positions from
     * onItemClick index into it.
     */
    private List<Root_Entity> mList = new ArrayList<Root_Entity>();
    private EditText mInput;
    private static final int MSG_GET_AGENT = 1;
    private static final int MSG_GET_COMPLIANT = 2;
    /**
     * Null if the launching intent lacks the extra; it is passed unchanged to actionComplaint.
     */
    private String mEoawid;
    /**
     * Written by actionComplaint's success path just before MSG_GET_COMPLIANT is posted, and read
     * only by the handler for that message.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.agent_select_activity);
        mActivity = this;
        mAgentListView = (ListView) findViewById(R.id.agent_list);
        // The adapter shares mList, so notifyDataSetChanged after refilling mList is enough to
        // redraw.
        mAgentSelectAdapter = new AgentSelectAdapter(this, mList);
        mAgentListView.setAdapter(mAgentSelectAdapter);
        mAgentListView.setOnItemClickListener(this);
        mInput = (EditText) findViewById(R.id.input_text);
        findViewById(R.id.action_search_agent).setOnClickListener(this);
        mEoawid = this.getIntent().getStringExtra("eoawid");

        initTitleBar();
        setCloseViable();
        setMidTxt("选择转办人");
    }

    /**
     * `what` is the message code posted on success, so the caller chooses which handler branch
     * processes the results; onClick passes MSG_GET_AGENT.
     */
    private void getAgents(int what, String name)
    {
        StringBuffer stringBuffer = new StringBuffer("https://staff.example/portal/emp/empInfoPage?");
        // The fixed window of start 0 and end 20 asks only for the first page of matches, and
        // nothing here requests further pages.
        stringBuffer.append("start=0");
        stringBuffer.append("&end=20");
        // The name is URL-encoded before it is appended.
        stringBuffer.append("&" + "wd=" + Uri.encode(name));
        HrRequestApi.fetchRevertList(stringBuffer.toString(), new RequestCallback<AgentBaseBean>() {

            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(AgentBaseBean agentBaseBean) {


                // A response without objDataBean or rows is reported exactly like a network
                // failure.
                if (agentBaseBean.objDataBean != null && agentBaseBean.objDataBean.rows != null) {

                    // A fresh model per response discards earlier results. An empty rows list
                    // still produces a non-null empty root, so the handler shows an empty list
                    // rather than the no-data toast.
                    mAgentSelectModel = new AgentSelectModel();
                    mAgentSelectModel.root = new ArrayList<Root_Entity>();
                    for (AgentBean agentBean : agentBaseBean.objDataBean.rows) {
                        Root_Entity root_Entity = new AgentSelectModel.Root_Entity();
                        // Server fields are renamed on copy: emailAddr becomes email, mobilePhone
                        // becomes phone, and empId becomes hrEmpId, which is later sent as the
                        // handover target.
                        root_Entity.empName = agentBean.empName;
                        root_Entity.email = agentBean.emailAddr;
                        root_Entity.empDepartment = agentBean.empDepartment;
                        root_Entity.phone = agentBean.mobilePhone;
                        root_Entity.hrEmpId = agentBean.empId;
                        mAgentSelectModel.root.add(root_Entity);

                    }
                    // The model field is fully built before the message is posted, so the handler
                    // never sees a partial list.
                    mHandler.sendEmptyMessage(what);

                }else
                {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }

            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }

        });
    }
    /**
     * Submits the handover of workflow `eoawid` to the employee whose id is passed in `empId`, with
     * `desc` as the comment.
     */
    private void actionComplaint(final int what, String eoawid, String empId, String desc) {
        HrRequestApi.approveRevert(this, eoawid, empId, desc, new RequestCallback<BaseModel>() {

            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(BaseModel baseModel) {

                if (baseModel != null) {
                    // Only this code path treats returnData as Base64-encoded JSON: DTTBase64
                    // decodes it and Gson maps it onto ProcessDetailActionModel.
                    if ("MS000A000".equals(baseModel.returnCode)) {
                        mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(baseModel.returnCode)) {
                        Message m = Message.obtain();
                        m.what = MSG_NO_DATA;
                        m.obj = baseModel.returnData;
                        mHandler.sendMessage(m);
                    } else if ("ME0001M41".equals(baseModel.returnCode)) {
                        Message m = Message.obtain();
                        // The message code equals the numeric tail of the return code; for example
                        // "ME0001M41" becomes 41 and is handled by case 41.
                        m.what = 41;
                        m.obj = baseModel.returnData;
                        mHandler.sendMessage(m);
                    } else if ("ME0001M23".equals(baseModel.returnCode)) {
                        Message m = Message.obtain();
                        m.what = 23;
                        m.obj = baseModel.returnData;
                        mHandler.sendMessage(m);
                    } else if ("ME0001M30".equals(baseModel.returnCode)) {
                        Message m = Message.obtain();
                        m.what = 30;
                        m.obj = baseModel.returnData;
                        mHandler.sendMessage(m);
                    } else {
                        // Any unrecognised return code gets the same network-error toast as a
                        // failed request.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String error) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void onCancel() {

            }

        });
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.action_search_agent)
        {
            // An empty name returns before the progress dialog opens, so no dialog is left waiting
            // for a reply that never comes.
            if (TextUtils.isEmpty(mInput.getText().toString()))
            {
                Toast.makeText(mActivity, "请输入转办人名字", Toast.LENGTH_SHORT).show();
                return;
            }
            // The handler closes this dialog after whichever message the request produces.
            showProgressDialog("加载数据...");

            getAgents(MSG_GET_AGENT, mInput.getText().toString());
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // The comment layout is inflated on each tap, and its comments field is read only when the
        // positive button is pressed.
        final View dialogView = LayoutInflater.from(mActivity).inflate(R.layout.addtendance_dialog_commonts_dialog, null);
        ((TextView) dialogView.findViewById(R.id.title)).setText("审批意见");
        new AlertDialog.Builder(mActivity)
                .setView(dialogView)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText editText = (EditText) dialogView.findViewById(R.id.comments);
                // The comment is sent as typed, including when it is empty.
                String content = editText.getText().toString();
                showProgressDialog("加载数据...");
                // The employee id is looked up in mList when the button is pressed, using the
                // position captured from the tap.
                actionComplaint(MSG_GET_COMPLIANT, mEoawid, mList.get(position).hrEmpId, content);
            }
        })

                .show();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity, the
     * main thread, so handleMessage may update views.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {

            switch (msg.what) {
                case MSG_GET_AGENT:
                    // Removal goes through the iterator so the list can shrink during traversal
                    // without a ConcurrentModificationException. Entries with a null department
                    // are dropped as well.
                    if (mAgentSelectModel != null && mAgentSelectModel.root != null) {
                        // 只保留本公司部门的人员
                        Iterator<Root_Entity> iterator = mAgentSelectModel.root.iterator();
                        while(iterator.hasNext()){
                            String department = iterator.next().empDepartment;
                            if (department == null || !department.contains("示例零售")) {
                                iterator.remove();
                            }
                        }
                        mList.clear();
                        mList.addAll(mAgentSelectModel.root);
                        mAgentSelectAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_COMPLIANT:

                    // The outcome is judged only by the first entry's COMPLETE flag: "Y" succeeds,
                    // "N" shows a failure toast, and any other value only closes the progress
                    // dialog.
                    if (mProcessDetailActionModel != null && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "转办提交成功", Toast.LENGTH_SHORT).show();
                            // The broadcast tells other screens to reload pending items before
                            // this screen finishes.
                            mActivity.sendBroadcast(new Intent("pending_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "转办提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case 30:

                    // The toast shows the ERRORMSG of the first entry in the parsed payload; if
                    // parsing returns null, no toast appears.
                    ErrorModel error30 = HttpUtils.parse((String) msg.obj);
                    if (error30 != null) {
                        Toast.makeText(getApplicationContext(), error30.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 41:

                    ErrorModel error41 = HttpUtils.parse((String) msg.obj);
                    if (error41 != null) {
                        Toast.makeText(getApplicationContext(), error41.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 23:

                    ErrorModel error23 = HttpUtils.parse((String) msg.obj);
                    if (error23 != null) {
                        Toast.makeText(getApplicationContext(), error23.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
            // This runs after every message, including unmatched codes, closing the progress
            // dialog opened before either request.
            disssProgressDialog();
        }

        ;
    };


}
