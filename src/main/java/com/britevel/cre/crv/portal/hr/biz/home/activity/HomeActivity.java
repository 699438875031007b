/*
 * Drives the HR home screen: a grid of entries parsed from the launcher_hr.xml asset, cut to three
 * for users not flagged FS. When the view is set up it loads stored credentials into HRGlobalData
 * and, once phone-state permission is granted, starts business-unit, user-info, LDAP and user-type
 * requests. On each resume with permission it refetches pending approvals. Callbacks pass results
 * to mHandler, which fills the shared approval cache in HRGlobalData newest first and broadcasts
 * pending_need_update_num_action. mReceiver answers that broadcast by setting the last grid
 * entry's badge to the cache size.
 */
package com.britevel.cre.crv.portal.hr.biz.home.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import cn.com.britevel.emap.sdk.utils.CRAPIAgent;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.attendance.activity.AttendanceActivity;
import com.britevel.cre.crv.portal.hr.biz.home.adapter.HomeAdapter;
import com.britevel.cre.crv.portal.hr.biz.home.iteminfo.AGetPackageInfoList;
import com.britevel.cre.crv.portal.hr.biz.home.iteminfo.HRGetPackageInfoListImpl;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.FSModel;
import com.britevel.cre.crv.portal.hr.biz.home.model.HomeItem;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.OvertimeActivity;
import com.britevel.cre.crv.portal.hr.biz.process.activity.MProcessActivity;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.biz.team.activity.TeamActivity;
import com.britevel.cre.crv.portal.hr.biz.userinfo.activity.UserInfoActivity;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @desc 首页
 */
public class HomeActivity extends HRBaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Cleared and refilled in place, never reassigned, so the instance given to HomeAdapter stays
     * the one being changed. Its last entry carries the pending-approval badge, and a size above
     * three is read elsewhere as an FS user.
     */
    private List<HomeItem> PG_INFO_LIST = new ArrayList<HomeItem>();
    private HomeAdapter mHomeAdapter;
    private GridView mMainGridview;
    private Activity mContext;
    /**
     * Written by the pending-data callback just before it sends its message, then read by mHandler
     * under MSG_GET_PENDING.
     */
    private ExaminationAndApprovalModel mPendingModel;
    /**
     * What codes for mHandler; MSG_GET_PENDING and MSG_GET_FS are passed in as the msg argument of
     * the fetch methods.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_GET_PENDING = 0X1;
    private static final int MSG_GET_FS = 0X2;
    private static final int MSG_USER_NO_AUTH = 0X3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept so callbacks and mHandler can show toasts, send broadcasts and finish this
        // activity.
        mContext = this;
    }
    /**
     * 初始化首页
     */
    private void initialThirdPartyAppInfo() {
        // Runs twice: from initValue with whatever HRGlobalData.FS holds then, and again under
        // MSG_GET_FS after the user type is known.
        AGetPackageInfoList pgGetPageageList = new HRGetPackageInfoListImpl();
        try {
            InputStream is = getAssets().open("launcher_hr.xml");
            List<HomeItem> pgPackages = (List<HomeItem>) pgGetPageageList.getData(is, null, getBaseContext());
            is.close();
            PG_INFO_LIST.clear();
            PG_INFO_LIST.addAll(pgPackages);
            // Each remove(3) shifts later items down, so three calls drop the original items 3, 4
            // and 5. Six items [0..5] become [0,1,2]. The asset must therefore yield at least six
            // items for non-FS users.
            if(!HRGlobalData.FS) {
                //非fs用户去掉第4项起的三项
                PG_INFO_LIST.remove(3);
                PG_INFO_LIST.remove(3);
                PG_INFO_LIST.remove(3);
            }
            LogUtils.d("hrPG_INFO_LIST.size():"+PG_INFO_LIST.size());

        }  catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * The list is filled before the adapter is built, and the adapter is set before clicks can
     * reach onItemClick.
     */
    private void initValue() {
        initialThirdPartyAppInfo();
        setMidTxt("移动HRMS");
        mHomeAdapter = new HomeAdapter(this, PG_INFO_LIST);

        mMainGridview.setAdapter(mHomeAdapter);
        mMainGridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions map to the asset's item order, so reordering launcher_hr.xml changes which
        // screen each tile opens. Non-FS users keep only three tiles, so they can reach cases 0 to
        // 2 only.
        switch (position) {
            case 0://个人信息
                startActivity(new Intent(this, UserInfoActivity.class));
                break;
            case 1://团队信息
                startActivity(new Intent(this, TeamActivity.class));
                break;
            case 2://考勤信息
                Intent intentAttendance = new Intent(this, AttendanceActivity.class);
                // Attendance gets the operator and employee IDs that init loaded from preferences.
                intentAttendance.putExtra("oprid", HRGlobalData.oprid);
                intentAttendance.putExtra("emplid", HRGlobalData.emplid);
                startActivity(intentAttendance);
                break;
            case 3://请假
                Intent intent_qingjia = new Intent(this, AskForLeaveActivity.class);
                intent_qingjia.putExtra("leave_num", "250014");
                startActivity(intent_qingjia);
                break;
            case 4://加班
                    Intent intent_jiaban = new Intent(this, OvertimeActivity.class);
                    startActivity(intent_jiaban);

                break;
            case 5://mprocess
                Intent mProcessIntent = new Intent(this,MProcessActivity.class);
                startActivity(mProcessIntent);
                break;
        }
    }


    @Override
    protected void initView(Bundle outInfo) {
        // The grid must be looked up before initValue uses it. The receiver is registered last
        // because it touches mHomeAdapter, which initValue creates.
        setContentView(R.layout.home_activity);
        mMainGridview = (GridView) findViewById(R.id.gridview);
        initTitleBar();
        initValue();
        init();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pending_need_update_num_action");
        registerReceiver(mReceiver,intentFilter);
    }

    private void init() {
        try {
            // Loads the saved login into HRGlobalData; the password is stored encrypted and
            // decrypted here. A failure is printed, and the permission request below still runs.
            HRGlobalData.oprid = SharePreferencesUtils.getInstance().getStringValue(
                    "userName");
            HRGlobalData.password = AppEncrypt.decrypt(SharePreferencesUtils.getInstance()
                    .getStringValue("password"));
            HRGlobalData.emplid = SharePreferencesUtils.getInstance().getStringValue("hr_emplid");
            HRGlobalData.empl_name = SharePreferencesUtils.getInstance().getStringValue("hr_empl_name");
        }catch (Exception e){
            e.printStackTrace();
        }
        try {
            RxPermissions rxPermission = new RxPermissions(this);
            // One Permission is emitted for the one requested permission. The four requests run
            // only when it is granted; refusal shows a toast and closes the screen.
            rxPermission.requestEach(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                validUserinfo();
                                getUserinfo();
                                invokeLADP();
                                getFS(MSG_GET_FS);//获取用户属性
                            } else {
                                ToastUtils.showOnBetween("未授权，hrms不能正常使用",HomeActivity.this);
                                finish();
                            }
                        }
                    });
        }catch (Exception e){}



    }

    @Override
    protected void onResume() {
        super.onResume();
        RxPermissions rxPermission = new RxPermissions(this);
        // Requests the same permission on every resume and then refetches pending approvals. Here
        // a refusal only shows a toast and does not finish.
        rxPermission.requestEach(Manifest.permission.READ_PHONE_STATE)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) throws Exception {
                        if (permission.granted) {
                            gePendingData(MSG_GET_PENDING);//请求待办数据
                        } else {
                            ToastUtils.showOnBetween("未授权，hrms不能正常使用",HomeActivity.this);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mReceiver!=null) {
            unregisterReceiver(mReceiver);
        }
    }
    /**
     * Built without a Looper while the activity initializes its fields, so it runs on that
     * thread's looper, and the network callbacks hand their results to it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    // Errors empty the shared cache but do not refresh the badge here; the no-data
                    // case refreshes it through the count broadcast.
                    HRGlobalData.mExaminationAndApprovalListCache.clear();
                    break;
                case MSG_NO_DATA:
                    // No pending items: the cache is emptied and the broadcast makes mReceiver
                    // reset the badge to zero.
                    HRGlobalData.mExaminationAndApprovalListCache.clear();
                    mContext.sendBroadcast(new Intent("pending_need_update_num_action"));
                    break;
                case MSG_GET_PENDING:
                    // A model with no CRC_MOB_WF_HIS list shows "no data" and leaves the cache as
                    // it was.
                    if(mPendingModel!=null&&mPendingModel.CRC_MOB_WF_HIS != null){
                        HRGlobalData.mExaminationAndApprovalListCache.clear();
                        HRGlobalData.mExaminationAndApprovalListCache.addAll(mPendingModel.CRC_MOB_WF_HIS);
                        // Sorts newest first by CRC_EOAW_CREATE_DT parsed as
                        // yyyy-MM-dd-HH.mm.ss.S. For o1 at 10:05 and o2 at 09:00, diff is
                        // positive, so -1 places o1 first. Testing the sign of the long difference
                        // avoids narrowing it to int.
                        Collections.sort(HRGlobalData.mExaminationAndApprovalListCache, new Comparator<ExaminationAndApprovalModel.Entity>(){
                                    @Override
                                    public int compare(ExaminationAndApprovalModel.Entity o1, ExaminationAndApprovalModel.Entity o2) {
                                        long diff = DateUtils.string2Date(o1.CRC_EOAW_CREATE_DT,"yyyy-MM-dd-HH.mm.ss.S").getTime() - DateUtils.string2Date(o2.CRC_EOAW_CREATE_DT,"yyyy-MM-dd-HH.mm.ss.S").getTime();
                                        if(diff>0){
                                            return -1;
                                        }else if(diff<0){
                                            return 1;
                                        }else{
                                            return 0;
                                        }
                                    }
                                }
                        );
                        // The broadcast updates the badge through mReceiver. The lines below also
                        // set it directly for FS users.
                        mContext.sendBroadcast(new Intent("pending_need_update_num_action"));
                        if(PG_INFO_LIST.size()>3){//fs用户
                            PG_INFO_LIST.get(PG_INFO_LIST.size()-1).setNewFlag(HRGlobalData.mExaminationAndApprovalListCache.size());
                            mHomeAdapter.notifyDataSetChanged();
                        }
                    }else{
                        Toast.makeText(mContext, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_FS:
                    // Rebuilds the grid with the FS flag just set by getFS, then puts the current
                    // pending count on the rebuilt last entry.
                    initialThirdPartyAppInfo();
                    if(PG_INFO_LIST.size()>3){//fs用户
                        PG_INFO_LIST.get(PG_INFO_LIST.size()-1).setNewFlag(HRGlobalData.mExaminationAndApprovalListCache.size());//待办
                    }
                    mHomeAdapter.notifyDataSetChanged();
                    break;
                case MSG_USER_NO_AUTH:
                    ToastUtils.showOnBottom2("您暂时不在本次移动HR上线范围内",HomeActivity.this);
                    finish();
                    break;
            }
        }
    };

    /*
    * 获取用户信息
    * */
    private void getUserinfo() {
        // On code MS000A000, returnData is decoded with DTTBase64 and parsed as JSON. The first
        // CRC_MOB_PERS_VW row's NAME replaces the name loaded from preferences, so that list must
        // not be empty. Other codes and failures change nothing.
        HrRequestApi.fetchUserInfo(this, new RequestCallback<BaseModel>() {

            @Override
            public void onSuccess(BaseModel response) {
                if ("MS000A000".equals(response.returnCode)) {
                    Gson gson = new Gson();
                    UserInfoModel userInfoM = gson.fromJson(DTTBase64.decode(response.returnData), UserInfoModel.class);
                    HRGlobalData.empl_name = userInfoM.CRC_MOB_PERS_VW.get(0).NAME;
                }

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String throwable) {

            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * Only the exact value FS-职能 in the first CRC_MOB_JOB_OTH row sets FS to true; any other value
     * sets false. The message goes out only on MS000A000. A failure only logs, so the grid stays
     * as initValue built it.
     */
    private void getFS(final int msg) {
        HrRequestApi.fetchUserType(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if("MS000A000".equals(response.returnCode)) {
                    Gson gson = new Gson();
                    FSModel fsModel = gson.fromJson(DTTBase64.decode(response.returnData),FSModel.class);
                    if ("FS-职能".equals(fsModel.CRC_MOB_JOB_OTH.get(0).CRC_EMP_IS_FUN)) {//fs
                        HRGlobalData.FS = true;
                    } else if ("NFS-非职能".equals(fsModel.CRC_MOB_JOB_OTH.get(0).CRC_EMP_IS_FUN)) {//非fs
                        HRGlobalData.FS = false;
                    } else {
                        HRGlobalData.FS = false;
                    }
                    mHandler.sendEmptyMessage(msg);
                }
            }

            @Override
            public void onFail(String throwable) {
                LogUtils.i("门店员工识别失败："+throwable);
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
     * Routes the response: null, unknown codes and onFail give MSG_ERROR. MS000A000 stores the
     * decoded model and sends msg. ME0001M29 gives MSG_NO_DATA with returnDesc attached.
     */
    private void gePendingData(final int msg) {
        HrRequestApi.fetchTodo(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if(response == null){
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }else{
                    if("MS000A000".equals(response.returnCode)){
                        String decode = DTTBase64.decode(response.returnData);
                        LogUtils.d("hr首页待办真实数据："+decode);
                        Gson gson = new Gson();
                        mPendingModel = gson.fromJson(decode, ExaminationAndApprovalModel.class);
                        mHandler.sendEmptyMessage(msg);
                    }else if("ME0001M29".equals(response.returnCode)){
                        Message message = Message.obtain();
                        message.what = MSG_NO_DATA;
                        message.obj = response.returnDesc;
                        mHandler.sendMessage(message);
                    }else{
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String throwable) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * 验证用户业务单元
     */
    private void validUserinfo(){
        // This callback gets the raw string and parses BaseModel itself. It scans CRC_MOB_JOBS_VW
        // for jobs whose EMPL_RCD is "0" and stores their CRC_BUSINESS_CODE. If several match, the
        // last one wins; if none match, userBUCode is left unchanged. Parse errors are swallowed.
        HrRequestApi.checkUser(this, new RequestCallback<String>() {
            @Override
            public void onSuccess(String response) {
                try {
                    Gson  gson = new Gson();
                    BaseModel model = gson.fromJson(response, BaseModel.class);
                    if("MS000A000".equals(model.returnCode)){
                        String decode = DTTBase64.decode(model.returnData);
                        LogUtils.d("hr验证用户业务单元结果:"+decode);
                        JSONObject object = new JSONObject(decode);
                        JSONArray jobs = object.optJSONArray("CRC_MOB_JOBS_VW");

                        if(jobs!=null&&jobs.length()>0){
                            for(int i = 0 ; i < jobs.length() ; i++) {
                                JSONObject job =jobs.optJSONObject(i);
                                if(TextUtils.equals("0",job.optString("EMPL_RCD"))){
                                    HRGlobalData.userBUCode = job.optString("CRC_BUSINESS_CODE");
                                    LogUtils.i("用户主岗BU编号："+ HRGlobalData.userBUCode);
                                }
                            }
                        }
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String throwable) {
                LogUtils.i(throwable+"");
            }

            @Override
            public void finish() {

            }
        });
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Three or fewer tiles means the approval tile was removed, so there is no badge to
            // update.
            if(PG_INFO_LIST.size()<=3){//非fs用户
                return;
            }
            // Either branch ends with the badge equal to the cache size: for example, 4 cached
            // approvals show 4, and an empty cache shows 0.
            if(HRGlobalData.mExaminationAndApprovalListCache.size()!=0){
                // The code assumes PG_INFO_LIST is not empty.
                PG_INFO_LIST.get(PG_INFO_LIST.size()-1).setNewFlag(HRGlobalData.mExaminationAndApprovalListCache.size());
                mHomeAdapter.notifyDataSetChanged();
            }else{
                PG_INFO_LIST.get(PG_INFO_LIST.size()-1).setNewFlag(0);
                mHomeAdapter.notifyDataSetChanged();
            }
        }
    };

    /*
    * LDAP验证
    * */
    private void invokeLADP() {
        // MS000A000 starts CRAPIAgent's token refresh schedule with argument 30000. ME000FB02
        // shows "user disabled" and closes the screen. Other codes are ignored, and failures only
        // log.
        HrRequestApi.checkLdap(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel response) {
                if(response!=null){
                    if ("MS000A000".equals(response.returnCode)) {
                        CRAPIAgent.getInstance(mContext).userTokenRefreshSchedule(true, 30000);
                    } else if ("ME000FB02".equals(response.returnCode)) {
                        Toast.makeText(HomeActivity.this, "用户被禁用", Toast.LENGTH_SHORT).show();
                        mContext.finish();
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onFail(String throwable) {
                LogUtils.i("hrladp验证失败"+throwable);
            }

            @Override
            public void finish() {

            }
        });


    }
}
