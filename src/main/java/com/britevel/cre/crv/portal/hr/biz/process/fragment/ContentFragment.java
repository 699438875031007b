/*
 * Shows one of two lists of HR approval workflows, pending or already handled, chosen by the
 * channel argument, and opens a type-specific edit or detail screen when a row is tapped. A
 * request made through HrRequestApi returns a BaseModel whose returnData is Base64-decoded and
 * parsed by Gson into a model field. The callback then posts a message code to mHandler, which
 * copies the entries into the list backing ProcessAdapter, sorts them newest first and refreshes
 * the view. A broadcast receiver registered in onCreate and unregistered in onDestroy reloads the
 * list on demand. The pending branch also mirrors its entries into a global cache and broadcasts
 * so other components can react, and the loading dialog shown before the first load is dismissed
 * after every handled message.
 */
package com.britevel.cre.crv.portal.hr.biz.process.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.LeaveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.OvertimeActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.OvertimeDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.DimissionApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.EmployWageApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.EmployWageBatchApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.JobRequirementApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.RegularWorkerApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.RevocationDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.SalaryApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.UnusualActionApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.UnusualActionWageApproveDetailActivity;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.ProcessAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel.Entity;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Must be created through newInstance, because onCreate reads channel from getArguments() without
 * a null check and fails if no arguments Bundle was set.
 */
public class ContentFragment extends Fragment {

    /**
     * Channel values passed to newInstance. Only TOP_NEWS is ever tested, so every other value,
     * HOT_NEWS included, takes the handled-list branch everywhere in this class.
     */
    public static final int TOP_NEWS = 11518;
    public static final int HOT_NEWS = 11519;
    private Context mActivity;// 上下文
    private ListView mListView;// 审批流程列表控件
    /**
     * Shared by reference with ProcessAdapter and never reassigned, only cleared and refilled in
     * place, so notifyDataSetChanged alone is enough to refresh the ListView after each change.
     */
    private List<ExaminationAndApprovalModel.Entity> mExaminationAndApprovalList = new ArrayList<ExaminationAndApprovalModel.Entity>();// 数据源
    private View view;// Fragment公用View
    private int channel;// 频道
    private ProcessAdapter processAdapter;// 适配器

    /**
     * Codes posted to mHandler by the request callbacks. The literal 12 used for the disabled-user
     * reply is a separate code with its own case in the handler.
     */
    private static final int MSG_ERROR = -1;// 所有网络错误的统一处理
    private static final int MSG_GET_PENDING = 1;// 代办
    private static final int MSG_GET_APPROVED = 2;// 已办
    private static final int MSG_NO_DATA = -2;// 无数据

    /**
     * Written by a request callback just before it posts the matching code, and read by mHandler
     * when that code arrives. Each successful reply overwrites the previous model.
     */
    private ExaminationAndApprovalModel mPendingModel;// 代办
    private ExaminationAndApprovalModel mApprovedModel;// 已办
    /**
     * progressDialog and isShow together keep a second dialog from opening: showProgressDialog
     * returns early while isShow is true, and disssProgressDialog resets both.
     */
    ProgressDialog progressDialog;
    boolean isShow = false;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // Used as the Context for receiver registration, toasts, broadcasts and the adapter, so
        // everything below assumes the fragment has been attached first.
        this.mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered on the attached Context for one action. The unregisterReceiver call in
        // onDestroy must use this same Context and receiver object to remove it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("pending_need_refresh_data_action");
        mActivity.registerReceiver(mReceiver, filter);

        // Read once per creation. It decides which request initFragmentView and needRefreshData
        // issue, and whether detail screens get their action buttons.
        channel = getArguments().getInt("channel");// TOP_NEWS=代办;HOT_NEWS=已办
    }

    /*
     * 获取Fragment 方法
     */
    public static ContentFragment newInstance(int channel) {
        // Keeping channel in the arguments Bundle lets the framework restore it when it re-creates
        // the fragment, and onCreate reads it back from there.
        ContentFragment f = new ContentFragment();
        Bundle args = new Bundle();
        args.putInt("channel", channel);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initFragmentView(inflater, container, savedInstanceState);
    }

    /**
     * 刷新数据
     */
    private void needRefreshData() {
        // Refresh path used by the broadcast. The handled list re-requests through geApprovedData.
        // The pending list uses the variant without notification, which posts nothing on failure,
        // so no error toast appears and the current rows stay. No loading dialog is shown on this
        // path.
        if (channel != TOP_NEWS) {
            geApprovedData(MSG_GET_APPROVED);
            return;
        }
        gePendingDataWithoutnotify(MSG_GET_PENDING);
    }

    /**
     * 注册刷新数据广播
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores the intent contents. Any broadcast with the registered action triggers a
            // full reload for this fragment's channel.
            needRefreshData();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Removes the receiver before the fragment is gone so the Context stops delivering
            // refreshes to it, then closes any dialog that is still open.
            mActivity.unregisterReceiver(mReceiver);
        }
        disssProgressDialog();
    }

    /**
     * UI创建
     */
    private View initFragmentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i("channel =" + channel);
        // Inflated with a null parent, so layout parameters on the root of approve_fragment are
        // not resolved against the container.
        view = inflater.inflate(R.layout.approve_fragment, null);
        mListView = (ListView) view.findViewById(R.id.report_list);

        // Both branches clear the list and show the dialog before starting the request.
        // processAdapter is assigned after the request starts; results reach the list only through
        // messages queued on mHandler, which are handled after this method returns when both run
        // on the same looper thread.
        if (channel != TOP_NEWS) {// 已办
            mExaminationAndApprovalList.clear();
            showProgressDialog("加载数据...");
            geApprovedData(MSG_GET_APPROVED);
            processAdapter = new ProcessAdapter(mActivity, mExaminationAndApprovalList);

        } else {// 代办
            mExaminationAndApprovalList.clear();
            showProgressDialog("加载数据...");
            gePendingData(MSG_GET_PENDING);
            processAdapter = new ProcessAdapter(mActivity, mExaminationAndApprovalList);
        }
        mListView.setAdapter(processAdapter);

        // 条目点击监听器（用于进入详情界面）
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Dispatches on the entry's CRC_FLOWID, and each code is matched by at most one
                // branch. A code that matches no branch opens nothing, but it is still logged
                // below.
                if ("CR011001".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    // Only the first two codes apply the creator check: if the logged-in employee
                    // name equals CRC_EOAW_CREATER and the status equals the returned-state
                    // string, the entry reopens in the application screen for editing instead of
                    // the detail screen.
                    Entity entity = mExaminationAndApprovalList.get(position);
                    
                    // 当前登录员工是申请人，并且流程状态是已退回时，点击进入请假申请界面重新编辑
                    if (HRGlobalData.empl_name.equals(entity.CRC_EOAW_CREATER) && "已退回".equals(entity.CRC_EOAW_STATUS)) {
                        Intent intent = new Intent(getActivity(), AskForLeaveActivity.class);
                        // The whole Entity travels as an intent extra, which this putExtra
                        // overload accepts only for Serializable or Parcelable types.
                        intent.putExtra("entity",entity);
                        getActivity().startActivity(intent);
                    }

                    // 当前登录员工不是申请人、或者流程状态不是已退回时，点击直接进入请假详情界面
                    else {
                        Intent intent = new Intent(getActivity(), LeaveDetailActivity.class);// 请假
                        // action_button_display is true only on the pending channel, so a detail
                        // screen offers its action buttons only for items taken from the pending
                        // list.
                        if (channel == TOP_NEWS) {
                            // 审批操作按钮初始化一定要放在startActivity()前面
                            intent.putExtra("action_button_display", true);
                        } else {
                            intent.putExtra("action_button_display", false);
                        }                        
                        intent.putExtra("entity",entity);
                        getActivity().startActivity(intent);
                    }

                } else if ("CR011002".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    
                    // 当前登录员工是申请人，并且流程状态是已退回时，点击进入加班申请界面重新编辑
                    if (HRGlobalData.empl_name.equals(entity.CRC_EOAW_CREATER) && "已退回".equals(entity.CRC_EOAW_STATUS)) {
                        Intent intent = new Intent(getActivity(), OvertimeActivity.class);                        
                        intent.putExtra("entity",entity);
                        getActivity().startActivity(intent);
                    }

                    // 当前登录员工不是申请人、或者流程状态不是已退回时，点击直接进入加班详情界面
                    else {
                        Intent intent = new Intent(getActivity(), OvertimeDetailActivity.class);// 加班
                        if (channel == TOP_NEWS) {
                            // 审批操作按钮初始化一定要放在startActivity()前面
                            intent.putExtra("action_button_display", true);
                        } else {
                            intent.putExtra("action_button_display", false);
                        }                        
                        intent.putExtra("entity",entity);
                        getActivity().startActivity(intent);
                    }

                } else if ("CR011003".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    // From this branch on, every code opens its detail activity unconditionally,
                    // even for the employee's own returned items, with the same channel-based
                    // button flag.
                    Intent intent = new Intent(getActivity(), RevocationDetailActivity.class);// 撤销
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011010".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), SalaryApproveDetailActivity.class);// 涨薪
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011004".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), RegularWorkerApproveDetailActivity.class);// 转正
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011007".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), UnusualActionApproveDetailActivity.class);// 异动
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011009".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), DimissionApproveDetailActivity.class);// 离职
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011013".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), EmployWageApproveDetailActivity.class);// 工资
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011012".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), JobRequirementApproveDetailActivity.class);// 招聘需求
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011015".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), EmployWageBatchApproveDetailActivity.class);// 工资批量调整
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                } else if ("CR011014".equals(mExaminationAndApprovalList.get(position).CRC_FLOWID)) {
                    Entity entity = mExaminationAndApprovalList.get(position);
                    Intent intent = new Intent(getActivity(), UnusualActionWageApproveDetailActivity.class);// 异动页面薪酬信息审批
                    if (channel == TOP_NEWS) {
                        // 审批操作按钮初始化一定要放在startActivity()前面
                        intent.putExtra("action_button_display", true);
                    } else {
                        intent.putExtra("action_button_display", false);
                    }                    
                    intent.putExtra("entity",entity);
                    getActivity().startActivity(intent);
                }
                
                // Runs after whichever branch ran, including when no code matched.
                LogUtils.i("CRC_FLOWID:" + mExaminationAndApprovalList.get(position).CRC_FLOWID);

            }
        });
        return view;
    }

    /**
     * 获取已办数据
     */
    private void geApprovedData(final int msgWhat) {
        // Turns the outcome into exactly one message code: success parses into mApprovedModel and
        // posts msgWhat; the no-data and disabled-user codes post a message carrying returnDesc;
        // any other code, a null result or onFail posts MSG_ERROR. onCancel and finish post
        // nothing.
        HrRequestApi.fetchFinishDo(mActivity, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel result) {

                if (result != null) {
                    if ("MS000A000".equals(result.returnCode)) {
                        LogUtils.i("已审批列表访问结果数据：" + DTTBase64.decode(result.returnData));

                        // If the decoded text does not fit ExaminationAndApprovalModel, Gson
                        // throws here and the send below is never reached.
                        mApprovedModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ExaminationAndApprovalModel.class);
                        // Only a code is sent and the handler reads mApprovedModel itself, so the
                        // field must be written before this call.
                        mHandler.sendEmptyMessage(msgWhat);
                    }

                    // 暂无数据的统一处理
                    else if ("ME0001M29".equals(result.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = result.returnDesc;
                        mHandler.sendMessage(msg);
                    }

                    // 用户不存在或者被禁用的统一处理
                    else if ("ME0001M12".equals(result.returnCode)) {
                        Message msg = Message.obtain();
                        // Must match the case 12 label in mHandler, which shows the disabled-user
                        // toast.
                        msg.what = 12;
                        msg.obj = result.returnDesc;
                        mHandler.sendMessage(msg);
                    }

                    // 消息发送大类错误统一处理
                    else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String ex) {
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
     * 获取代办数据，无需通知
     */
    private void gePendingDataWithoutnotify(final int msgWhat) {
        // Uses a different endpoint from gePendingData and handles only the success and no-data
        // codes. Any other code, a null result or onFail posts nothing, so neither the list nor
        // the dialog is touched.
        HrRequestApi.fetchPendingDataWithoutnotify(mActivity, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel result) {
                if (result != null) {
                    if ("MS000A000".equals(result.returnCode)) {
                        mPendingModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ExaminationAndApprovalModel.class);
                        mHandler.sendEmptyMessage(msgWhat);
                    }

                    // 暂无数据的统一处理
                    else if ("ME0001M29".equals(result.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = result.returnDesc;
                        mHandler.sendMessage(msg);
                    }

                }
            }

            @Override
            public void onFail(String ex) {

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
     * 获取代办数据， 需要通知
     */
    private void gePendingData(final int msgWhat) {
        // Initial pending load. It maps outcomes to message codes the same way geApprovedData
        // does, but writes mPendingModel, which case MSG_GET_PENDING also copies into the global
        // cache.
        HrRequestApi.fetchTodo(mActivity, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel result) {
                if (result != null) {
                    if ("MS000A000".equals(result.returnCode)) {
                        LogUtils.i("待审批列表访问结果数据：" + DTTBase64.decode(result.returnData));
                        mPendingModel = new Gson().fromJson(DTTBase64.decode(result.returnData), ExaminationAndApprovalModel.class);
                        mHandler.sendEmptyMessage(msgWhat);
                    }

                    // 暂无数据的统一处理
                    else if ("ME0001M29".equals(result.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = result.returnDesc;
                        mHandler.sendMessage(msg);
                    }

                    // 用户不存在或者被禁用的统一处理
                    else if ("ME0001M12".equals(result.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = 12;
                        msg.obj = result.returnDesc;
                        mHandler.sendMessage(msg);
                    }

                    // 消息发送大类错误统一处理
                    else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }

            }

            @Override
            public void onFail(String ex) {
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

    // 消息更新UI
    private Handler mHandler = new Handler() {
        // Every case breaks out to the single disssProgressDialog call after the switch, so any
        // message, including errors and unknown codes, closes the loading dialog.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_ERROR:
                Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                break;

            case MSG_NO_DATA:

                // Only the pending channel clears the global cache and broadcasts the count-update
                // action, so listeners see an empty cache. The handled channel just empties its
                // own list.
                if (channel == TOP_NEWS) {
                    Toast.makeText(mActivity, "暂无待审批流程", Toast.LENGTH_SHORT).show();
                    HRGlobalData.mExaminationAndApprovalListCache.clear();
                    mActivity.sendBroadcast(new Intent("pending_need_update_num_action"));
                }

                // Clearing before notifyDataSetChanged makes the adapter show no rows instead of
                // stale ones.
                mExaminationAndApprovalList.clear();
                processAdapter.notifyDataSetChanged();

                break;

            // 代办
            case MSG_GET_PENDING:
                // A null model or a null CRC_MOB_WF_HIS produces only a toast and leaves the rows
                // currently shown unchanged.
                if (mPendingModel != null) {
                    if (mPendingModel.CRC_MOB_WF_HIS != null) {
                        mExaminationAndApprovalList.clear();
                        mExaminationAndApprovalList.addAll(mPendingModel.CRC_MOB_WF_HIS);

                        // 按创建时间倒序排列
                        Collections.sort(mExaminationAndApprovalList, new Comparator<Entity>() {
                            public int compare(Entity s1, Entity s2) {

                                // Both timestamps are parsed with the same pattern, and getTime is
                                // called on the results directly, so CRC_EOAW_CREATE_DT must
                                // always match that pattern exactly.
                                Date startTime = com.britevel.cre.crv.portal.hr.utils.DateUtils.string2Date(s1.CRC_EOAW_CREATE_DT,
                                        "yyyy-MM-dd-HH.mm.ss.S");
                                Date endTime = com.britevel.cre.crv.portal.hr.utils.DateUtils.string2Date(s2.CRC_EOAW_CREATE_DT, "yyyy-MM-dd-HH.mm.ss.S");

                                long sTime = startTime.getTime();
                                long eTime = endTime.getTime();

                                // Returning -1 when s1 is later puts later entries first: entries
                                // created at 09:30 and 10:05 end up as 10:05, then 09:30. Equal
                                // times return 0, and since Collections.sort is stable they keep
                                // the server's order.
                                if (sTime > eTime) {
                                    return -1;
                                } else if (sTime < eTime) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            };
                        });

                        // The cache is filled from CRC_MOB_WF_HIS, not from the sorted list, so it
                        // keeps the server's order. It is refilled before the broadcast so that
                        // anything reacting to the broadcast reads the new entries.
                        HRGlobalData.mExaminationAndApprovalListCache.clear();
                        HRGlobalData.mExaminationAndApprovalListCache.addAll(mPendingModel.CRC_MOB_WF_HIS);

                        // 通知刷新代办数量
                        mActivity.sendBroadcast(new Intent("pending_need_update_num_action"));
                        processAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                }
                break;

            // 已办
            case MSG_GET_APPROVED:
                if (mApprovedModel != null) {
                    if (mApprovedModel.CRC_MOB_WF_HIS != null) {
                        mExaminationAndApprovalList.clear();
                        mExaminationAndApprovalList.addAll(mApprovedModel.CRC_MOB_WF_HIS);

                        // 按创建时间倒序排列
                        Collections.sort(mExaminationAndApprovalList, new Comparator<Entity>() {
                            public int compare(Entity s1, Entity s2) {

                                // Same newest-first ordering as the pending case, applied before
                                // the employee's own entries are removed.
                                Date startTime = com.britevel.cre.crv.portal.hr.utils.DateUtils.string2Date(s1.CRC_EOAW_CREATE_DT,
                                        "yyyy-MM-dd-HH.mm.ss.S");
                                Date endTime = com.britevel.cre.crv.portal.hr.utils.DateUtils.string2Date(s2.CRC_EOAW_CREATE_DT, "yyyy-MM-dd-HH.mm.ss.S");

                                long sTime = startTime.getTime();
                                long eTime = endTime.getTime();

                                if (sTime > eTime) {
                                    return -1;
                                } else if (sTime < eTime) {
                                    return 1;
                                } else {
                                    return 0;
                                }
                            };
                        });

                        // 去掉当前登录员工自己发起的流程
                        Iterator<Entity> it = mExaminationAndApprovalList.iterator();
                        // An Iterator is used so entries can be removed during the walk without a
                        // ConcurrentModificationException. For example, with empl_name A and
                        // creators A, B, A, only the B entry remains. The relative order of the
                        // entries that remain is unchanged.
                        LogUtils.i("HRGlobalData.empl_name:" + HRGlobalData.empl_name);
                        while (it.hasNext()) {
                            ExaminationAndApprovalModel.Entity entity = it.next();
                            if (HRGlobalData.empl_name.equals(entity.CRC_EOAW_CREATER)) {
                                LogUtils.i(entity.CRC_EOAW_CREATER);
                                it.remove();
                            }
                        }

                        // The handled channel never updates the global cache or sends the
                        // count-update broadcast.
                        processAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                }
                break;
            // 用户不存在或者被禁用的统一处理
            case 12:
                Toast.makeText(mActivity, "用户不存在或者被禁用，请检查", Toast.LENGTH_SHORT).show();
                break;

            default:
                break;
            }
            disssProgressDialog();
        };
    };
    
    public void showProgressDialog(String msg) {
        // Skips when the host activity is missing, destroyed or finishing, because a dialog cannot
        // be attached to a window that is going away.
        if (getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing()) {
            return;
        }
        if (isShow) {
            return;
        }
        // The message text takes effect only when a new dialog is built. That happens on the first
        // call after each dismissal, because disssProgressDialog sets the field back to null.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(mActivity, R.style.Dialog, msg);
        }
        progressDialog.show();
        isShow = true;
    }

    public void disssProgressDialog() {
        // Does nothing when no dialog exists, so onDestroy and every handled message can call it
        // without checking first.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
            isShow = false;
        }
    }

}
