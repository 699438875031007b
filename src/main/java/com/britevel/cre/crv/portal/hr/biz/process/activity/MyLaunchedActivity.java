/*
 * Shows the approval flows the signed-in employee started, as a list where tapping a row opens a
 * detail screen chosen by the row's flow id. initView builds the list and its adapter. Once
 * READ_PHONE_STATE is granted, geApprovedData fetches flows for a fixed set of flow ids and
 * reports each outcome to mHandler through a message. A broadcast with action
 * my_launched_need_refresh_data_action makes needRefreshData reload the list through
 * geApprovedDataWithoutNotify. Both fetch paths store the parsed response in mApprovedModel and
 * post MSG_GET_APPROVED; the handler then copies it into mExaminationAndApprovalList newest first,
 * keeps only entries created by HRGlobalData.empl_name, and redraws the adapter that shares that
 * list.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.MyLeaveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.MyOvertimeDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.ProcessAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 我发起的审批
 */
public class MyLaunchedActivity extends HRBaseActivity implements AdapterView.OnItemClickListener {
    /**
     * Holds this activity for use as the Context for requests, toasts, intents and receiver
     * registration, including inside anonymous callbacks, where this would refer to the callback.
     */
    private Activity mActivity;
    /**
     * Passed as what to both fetch methods and handled by the case that rebuilds the list.
     */
    private static final int MSG_GET_APPROVED = 1;
    private ProcessAdapter processAdapter;
    /**
     * Negative codes keep these apart from MSG_GET_APPROVED and from the literal 12 used for the
     * disabled-user case.
     */
    private static final int  MSG_ERROR = -1;
    private static final int  MSG_NO_DATA = -2;
    private ListView mListView;
    /**
     * Last parsed server response, written by a fetch callback just before it posts
     * MSG_GET_APPROVED and read by the handler.
     */
    private ExaminationAndApprovalModel mApprovedModel;
    /**
     * Shown by processAdapter, which is given this same object in initView, so it must be changed
     * in place with clear, addAll and remove and never reassigned; onItemClick positions index
     * into it.
     */
    private List<ExaminationAndApprovalModel.Entity> mExaminationAndApprovalList = new ArrayList<>();
    private List<ExaminationAndApprovalModel.Entity> originalData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so any override the superclass invokes during onCreate
        // already sees a non-null mActivity.
        mActivity = this;
        super.onCreate(savedInstanceState);
        //刷新数据的广播过滤器
        IntentFilter inFilter = new IntentFilter();
        // Any broadcast with this action reloads the list through mReceiver; it is registered here
        // and unregistered in onDestroy, so it lives as long as the activity.
        inFilter.addAction("my_launched_need_refresh_data_action");
        mActivity.registerReceiver(mReceiver, inFilter);
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A receiver registered without a handler runs onReceive on the main thread, so the
            // permission request can be started directly from here.
            needRefreshData();
        }
    };

    /**
     * 需要刷新数据
     */
    private void needRefreshData() {
        try {
            //处理小版本6.0以上版本权限
            RxPermissions rxPermission = new RxPermissions(this);
            // requestEach emits one Permission per requested permission; with a single permission,
            // accept runs once per request, and the fetch starts only on a grant.
            rxPermission.requestEach(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    // A grant reloads without showing a progress dialog; a denial only shows a
                    // toast and leaves the current list as it was.
                    if (permission.granted) {
                        // 用户已经同意该权限
                        geApprovedDataWithoutNotify(MSG_GET_APPROVED);
                    } else {
                        //用户拒绝了权限
                        ToastUtils.showOnBetween("\u672a\u6388\u6743\uff0chrms\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528", mActivity);
                    }
                }
            });
        } catch (Exception e) {

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Pairs with the registration in onCreate; a receiver left registered would keep the
            // destroyed activity reachable.
            mActivity.unregisterReceiver(mReceiver);
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the main looper and
     * may touch the adapter and show toasts wherever the fetch callbacks post from.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_APPROVED:
                    // A null model or null flow list shows a toast instead and leaves the
                    // displayed rows untouched.
                    if (mApprovedModel != null && mApprovedModel.CRC_MOB_WF_HIS != null) {
                        // Clearing first makes each reload replace the shown rows rather than
                        // append to them.
                        mExaminationAndApprovalList.clear();
                        originalData.addAll(mApprovedModel.CRC_MOB_WF_HIS);
                        mExaminationAndApprovalList.addAll(mApprovedModel.CRC_MOB_WF_HIS);
                        // Sorts newest first by CRC_EOAW_CREATE_DT, parsed on every comparison
                        // with the pattern yyyy-MM-dd-HH.mm.ss.S. For example, with o1Date 2000
                        // and o2Date 1000 the comparator returns -1, so o1 comes first;
                        // Collections.sort is stable, so entries with equal times keep their
                        // order.
                        Collections.sort(mExaminationAndApprovalList, new Comparator<ExaminationAndApprovalModel.Entity>() {
                            @Override
                            public int compare(ExaminationAndApprovalModel.Entity o1, ExaminationAndApprovalModel.Entity o2) {
                                long o1Date = DateUtils.string2Date(o1.CRC_EOAW_CREATE_DT,"yyyy-MM-dd-HH.mm.ss.S").getTime();
                                long o2Date = DateUtils.string2Date(o2.CRC_EOAW_CREATE_DT,"yyyy-MM-dd-HH.mm.ss.S").getTime();
                                if (o1Date>o2Date) return -1;
                                if (o1Date<o2Date) return 1;
                                return 0;
                            }
                        });
                        // Filtering runs after sorting, so the remaining entries stay in date
                        // order. Removing through the iterator avoids the
                        // ConcurrentModificationException that list.remove inside a for-each would
                        // throw.
                        Iterator <ExaminationAndApprovalModel.Entity> iterator = mExaminationAndApprovalList.iterator();
                        LogUtils.d("HRGlobalData.empl_name:"+HRGlobalData.empl_name);
                        while (iterator.hasNext()){
                            ExaminationAndApprovalModel.Entity mFolwModel =  iterator.next();
                            // Because equals is called on empl_name, an entry with a null creator
                            // fails the match and is removed.
                            if(!HRGlobalData.empl_name.equals(mFolwModel.CRC_EOAW_CREATER)){
                                LogUtils.d(mFolwModel.CRC_EOAW_CREATER);
                                iterator.remove();
                            }
                        }
                        // The adapter holds mExaminationAndApprovalList itself, so this redraw
                        // shows the in-place sort and removals.
                        processAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "\u6682\u65e0\u6570\u636e", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "\u6682\u65e0\u5ba1\u6279\u6d41\u7a0b", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(mActivity, "\u7f51\u7edc\u9519\u8bef\uff0c\u8bf7\u60a8\u68c0\u67e5\u7f51\u7edc", Toast.LENGTH_SHORT).show();
                    break;
                // 12 matches the message.what that geApprovedData sets for return code ME0001M12,
                // so the two literals must change together.
                case 12:
                    Toast.makeText(getApplicationContext(), "\u7528\u6237\u4e0d\u5b58\u5728\u6216\u8005\u88ab\u7981\u7528\uff0c\u8bf7\u68c0\u67e5", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Runs after every case, including unknown what values, so the dialog shown in
            // initView is closed whatever the outcome.
            disssProgressDialog();
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Dispatches on the tapped entry's CRC_FLOWID. Because position indexes the adapter's own
        // list, it matches the tapped row. Each matching code opens its detail activity with the
        // entry under the extra key entity, which putExtra only accepts when Entity is
        // Serializable or Parcelable.
        if ("CR011001".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyLeaveDetailActivity = new Intent(mActivity, MyLeaveDetailActivity.class);
            intentToMyLeaveDetailActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyLeaveDetailActivity);
        } else if ("CR011002".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyOvertimeDetailActivity = new Intent(mActivity, MyOvertimeDetailActivity.class);
            intentToMyOvertimeDetailActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyOvertimeDetailActivity);
        } else if ("CR011003".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToRevocationDetailActivity = new Intent(mActivity, MyRevocationDetailActivity.class);
            intentToRevocationDetailActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToRevocationDetailActivity);
        }else if ("CR011004".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyRegularWorkerApproveActivity = new Intent(mActivity, MyRegularWorkerApproveActivity.class);
            intentToMyRegularWorkerApproveActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyRegularWorkerApproveActivity);
        } else if ("CR011007".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyUnusualActionApproveActivity = new Intent(mActivity, MyUnusualActionApproveActivity.class);
            intentToMyUnusualActionApproveActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyUnusualActionApproveActivity);
        } else if ("CR011009".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyDimisActionApproveActivity = new Intent(mActivity, MyDimissionApproveActivity.class);
            intentToMyDimisActionApproveActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyDimisActionApproveActivity);
        } else if ("CR011010".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            // 该流程没有详情页
        }else if ("CR011013".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyEmployWageActionApproveActivity = new Intent(mActivity, MyEmployWageApproveActivity.class);
            intentToMyEmployWageActionApproveActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyEmployWageActionApproveActivity);
        }else if ("CR011012".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyJobRequirementApproveActivity = new Intent(mActivity, MyJobRequirementApproveActivity.class);
            intentToMyJobRequirementApproveActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyJobRequirementApproveActivity);
        }else if ("CR011015".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyEmployWageBatchApproveActivity = new Intent(mActivity, MyEmployWageBatchApproveActivity.class);
            intentToMyEmployWageBatchApproveActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyEmployWageBatchApproveActivity);
        }else if ("CR011014".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
            ExaminationAndApprovalModel.Entity mFolwModel = mExaminationAndApprovalList.get(position);
            Intent intentToMyUnusualActionWageApproveActivity = new Intent(mActivity, MyUnusualActionWageApproveActivity.class);
            intentToMyUnusualActionWageApproveActivity.putExtra("entity", mFolwModel);
            mActivity.startActivity(intentToMyUnusualActionWageApproveActivity);
        }
        // Logged for every tap, including codes that match no branch and open nothing.
        LogUtils.d("CRC_FLOWID:" + mExaminationAndApprovalList.get(position).CRC_FLOWID);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.approve_launch_activity);
        initTitleBar();
        setMidTxt(R.string.mprocess_my);
        mListView = (ListView) findViewById(R.id.listview);
        // The adapter is built around the shared list before any data arrives, so it starts empty
        // and later fetches fill that same list.
        processAdapter = new ProcessAdapter(this, mExaminationAndApprovalList);
        mListView.setAdapter(processAdapter);
        mListView.setOnItemClickListener(this);
        //获取列表数据
        showProgressDialog("\u52a0\u8f7d\u6570\u636e...");
        // The dialog shown just before is closed by the handler after the fetch, or by the denial
        // branch below.
        try {
            //处理小版本6.0以上版本权限
            RxPermissions rxPermission = new RxPermissions(this);
            rxPermission.requestEach(Manifest.permission.READ_PHONE_STATE).subscribe(new Consumer<Permission>() {
                @Override
                public void accept(Permission permission) throws Exception {
                    // A grant starts geApprovedData; a denial posts nothing to mHandler, so the
                    // dialog has to be dismissed directly on that branch.
                    if (permission.granted) {
                        // 用户已经同意该权限
                        geApprovedData(MSG_GET_APPROVED);
                    } else {
                        //用户拒绝了权限
                        disssProgressDialog();
                        ToastUtils.showOnBetween("\u672a\u6388\u6743\uff0chrms\u4e0d\u80fd\u6b63\u5e38\u4f7f\u7528", mActivity);
                    }
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Reload used by the broadcast path. Its flow-id list leaves out CR011010, and it posts to the
     * handler only on return code MS000A000. Any other code, a null response or onFail posts
     * nothing, so the list stays as it was and no toast appears.
     */
    private void geApprovedDataWithoutNotify(final int what) {
        HrRequestApi.fetchApprove(
                mActivity,
                "CR011001,CR011002,CR011003,CR011004,CR011007,CR011009,CR011013,CR011012,CR011014,CR011015",
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if (baseModel != null && "MS000A000".equals(baseModel.returnCode)) {
                            // returnData goes through DTTBase64.decode, and Gson parses the result
                            // into ExaminationAndApprovalModel. The model is stored before the
                            // message is sent so that the handler reads this response.
                            mApprovedModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ExaminationAndApprovalModel.class);
                            mHandler.sendEmptyMessage(what);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {

                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }

    /**
     * Initial load. It requests the listed flow ids as one comma-separated string, including
     * CR011010. Every onSuccess branch and onFail post a message, which lets the handler close the
     * progress dialog; finish and onCancel post nothing.
     */
    private void geApprovedData(final int what) {
        HrRequestApi.fetchApprove(
                mActivity,
                "CR011001,CR011002,CR011003,CR011010,CR011004,CR011007,CR011009,CR011013,CR011012,CR011014,CR011015",
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if (baseModel != null) {
                            // Return codes map to messages: MS000A000 parses the data and posts
                            // what, ME0001M29 posts MSG_NO_DATA, ME0001M12 posts 12, and any other
                            // code posts MSG_ERROR.
                            if ("MS000A000".equals(baseModel.returnCode)) {
                                mApprovedModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ExaminationAndApprovalModel.class);
                                mHandler.sendEmptyMessage(what);
                            } else if ("ME0001M29".equals(baseModel.returnCode)) {
                                // 未查询到流程信息
                                Message message = Message.obtain();
                                message.what = MSG_NO_DATA;
                                message.obj = baseModel.returnDesc;
                                mHandler.sendMessage(message);
                            } else if ("ME0001M12".equals(baseModel.returnCode)) {
                                // 用户不存在或被禁用
                                Message message = Message.obtain();
                                message.what = 12;
                                message.obj = baseModel.returnDesc;
                                mHandler.sendMessage(message);
                            } else {
                                mHandler.sendEmptyMessage(MSG_ERROR);
                            }
                        } else {
                            // A null response is reported the same way as a network failure.
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // A failure posts MSG_ERROR, so the handler shows the error toast and
                        // closes the dialog.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    @Override
                    public void finish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                }
        );
    }

}
