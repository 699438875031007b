/*
 * Shows the signed-in employee's subordinates as a list or a grid, switched by a checkbox. On
 * start it asks for the phone-state permission, then fetches the employee's job records into a
 * position spinner. Choosing a spinner entry fetches the subordinates for that record's EMPL_RCD.
 * Both network callbacks decode Base64 JSON with Gson into a model field and post a message to
 * mHandler, which refills the shared lists the adapters were given and closes the progress dialog.
 * Tapping a subordinate saves its position and opens a bottom pop window, whose tagged buttons are
 * handled in onClick to open that person's team, attendance or resume screen.
 */
package com.britevel.cre.crv.portal.hr.biz.team.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.attendance.activity.AttendanceActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.team.adapter.PositionsAdapter;
import com.britevel.cre.crv.portal.hr.biz.team.adapter.TeamGridAdapter;
import com.britevel.cre.crv.portal.hr.biz.team.adapter.TeamHorizontalAdapter;
import com.britevel.cre.crv.portal.hr.biz.team.adapter.TeamListAdapter;
import com.britevel.cre.crv.portal.hr.biz.team.adapter.TeamNameAdapter;
import com.britevel.cre.crv.portal.hr.biz.team.model.EmploymentNumberModel;
import com.britevel.cre.crv.portal.hr.biz.team.model.SubOrdinateRelationshipModel;
import com.britevel.cre.crv.portal.hr.biz.team.view.AutoAdjustItemClickListener;
import com.britevel.cre.crv.portal.hr.biz.team.view.AutoAdjustRecylerView;
import com.britevel.cre.crv.portal.hr.biz.team.view.BottomPopWindow;
import com.britevel.cre.crv.portal.hr.biz.userinfo.activity.ResumeActivity;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the listener for the view-mode checkbox, list and grid item taps, pop-window button
 * clicks and the team-name strip, so each callback below must tell its sources apart by parent or
 * tag.
 */
public class TeamActivity extends HRBaseActivity implements CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnClickListener, AutoAdjustItemClickListener{

    private static final String TAG = TeamActivity.class.getSimpleName();
    /**
     * Codes for the what field of messages sent to mHandler; the "user missing or disabled" reply
     * uses the literal 12 rather than a constant.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA =-2;
    private static final int MSG_GET_RD_ID = 1;
    private static final int MSG_GET_SUBORDINATE_RELATIONSHIP = 2;

    private CheckBox mCheckBox;
    private GridView mGridView;
    private ListView mListView;
    private TeamListAdapter mListAdapter;
    private TeamGridAdapter mGridAdapter;
    private TeamHorizontalAdapter mHorizontalAdapter;
    private AutoAdjustRecylerView mRecyclerView = null;
    /**
     * Screen density read in initView and handed to every BottomPopWindow built in onItemClick.
     */
    private float density = 0;

    private TeamNameAdapter mTeamNameAdapter;

    private BottomPopWindow bottomPopWindow;
    /**
     * Shared by all instances and filled once by the static block; its order is the order of the
     * pop window's buttons.
     */
    private static List<BottomPopWindow.PopViewData> add_pic_container = new ArrayList<>();

    private EmploymentNumberModel mEmploymentNumberModel;
    /**
     * Rows of the position spinner; the handler clears and refills this same object and then
     * notifies the adapter that was given it.
     */
    private List<EmploymentNumberModel.Emp_Num_Entity> mEmp_Num_EntityList = new ArrayList<>();

    private SubOrdinateRelationshipModel mSubOrdinateRelationshipModel;
    /**
     * Subordinates shown by both the list and the grid adapter; list and grid positions and
     * mClickPosition all index into it.
     */
    private List<SubOrdinateRelationshipModel.Sup_Vw_Entity> mSORList = new ArrayList<>();

    /**
     * Team names for the horizontal strip, starting with the signed-in employee's own team; passed
     * whole to HisTeamActivity.
     */
    private ArrayList<String> mTeamNameList = new ArrayList<>();

    private Spinner mPositionSipnner;
    private BaseAdapter mPositionsAdapter;

    /**
     * Set by onItemClick and read by onClick when a pop-window button is pressed, so it must still
     * match a row of mSORList then.
     */
    private int mClickPosition;

    static {
        // The second argument is each button's tag and matches one of the TAG_ constants that
        // onClick compares against.
        add_pic_container.add(new BottomPopWindow.PopViewData("TA的团队", "team"));
        add_pic_container.add(new BottomPopWindow.PopViewData("TA的考勤", "attendance"));
        add_pic_container.add(new BottomPopWindow.PopViewData("TA的简历", "resume"));
        add_pic_container.add(new BottomPopWindow.PopViewData("取消", "opt.cancel"));
    }
    public static final String TAG_CANCEL = "opt.cancel";
    public static final String TAG_TEAM = "team";
    public static final String TAG_ATTENDANCE = "attendance";
    public static final String TAG_RESUME = "resume";

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.team_activity);

        mCheckBox = (CheckBox) findViewById(R.id.switch_check);
        mGridView = (GridView) findViewById(R.id.freeshop_step3_dragGridView);
        mListView = (ListView) findViewById(R.id.listview);

        mPositionSipnner = (Spinner) findViewById(R.id.positions);

        mPositionSipnner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position indexes mEmp_Num_EntityList, and its EMPL_RCD is sent as
                // the record id of the team request.
                getSubOrdinateRelationship(MSG_GET_SUBORDINATE_RELATIONSHIP, mEmp_Num_EntityList.get(position).EMPL_RCD);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mPositionsAdapter = new PositionsAdapter(this, mEmp_Num_EntityList);
        mPositionSipnner.setAdapter(mPositionsAdapter);

        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();

        //Activity标题
        initTitleBar();
        setMidTxt(R.string.my_team);


        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);

        mCheckBox.setOnCheckedChangeListener(this);

        // Gives the initial visibility from the checkbox's layout state: checked shows the list,
        // unchecked shows the grid, the same rule as onCheckedChanged.
        if (mCheckBox.isChecked()) {
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
        mListAdapter = new TeamListAdapter(this, mSORList);
        mListView.setAdapter(mListAdapter);
        mHorizontalAdapter = new TeamHorizontalAdapter(this);


        mGridAdapter = new TeamGridAdapter(this, mSORList);
        mGridView.setAdapter(mGridAdapter);

        mRecyclerView = (AutoAdjustRecylerView) findViewById(R.id.recyclerView);
        // For example, if empl_name is "Li", the strip starts with the single entry "Li的团队".
        mTeamNameList.add(String.format("%s的团队", HRGlobalData.empl_name));
        mTeamNameAdapter = new TeamNameAdapter(this, mRecyclerView, mTeamNameList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setItemClickListener(this);
        mRecyclerView.setPxPerMillsec(0.3f);
        mRecyclerView.setAdapter(mTeamNameAdapter);
        // With only the one starting entry, this scrolls to position 0.
        mRecyclerView.scrollToPosition(mTeamNameList.size() - 1); // 滚动显示最后一条

        /*******
         * 弹框
         * *********/
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Density is kept for sizing the pop windows built later.
        density = dm.density;

        // The dialog is dismissed at the end of mHandler.handleMessage. If the permission is
        // denied, no request is sent and the dialog is dismissed directly.
        showProgressDialog("加载数据...");
        try {
            RxPermissions permissions = new RxPermissions(this);
            // requestEach emits one Permission per requested name, so accept runs once for
            // READ_PHONE_STATE.
            permissions.requestEach(Manifest.permission.READ_PHONE_STATE)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            if (permission.granted) {
                                // 用户已经同意该权限
                                getEmplRecordId(MSG_GET_RD_ID);
                            } else {
                                disssProgressDialog();
                            }
                        }
                    });
        }catch (Exception e){
        }
    }

    /**
     * Fetches the employee's job records and turns the reply into a handler message. "MS000A000"
     * stores the decoded model and posts what. "ME0001M29" posts MSG_NO_DATA and "ME0001M12" posts
     * 12, each with returnDesc. A null bean, any other code or onFail posts MSG_ERROR. onCancel
     * and finish post nothing.
     */
    private void getEmplRecordId(final int what) {
        HrRequestApi.fetchEmlopyeeRecordId(this, null, null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bean) {
                if(bean != null) {
                    if ("MS000A000".equals(bean.returnCode)) {
                        // The model is stored in the field before the message is posted, because
                        // the handler reads the field, not the message.
                        mEmploymentNumberModel = new Gson().fromJson(DTTBase64.decode(bean.returnData), EmploymentNumberModel.class);
                        mHandler.sendEmptyMessage(what);
                    }else if("ME0001M29".equals(bean.returnCode)){
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = bean.returnDesc;
                        mHandler.sendMessage(msg);
                    }else if("ME0001M12".equals(bean.returnCode)){
                        Message msg = Message.obtain();
                        msg.what = 12;
                        msg.obj = bean.returnDesc;
                        mHandler.sendMessage(msg);
                    }else{
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String message) {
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
     * Same reply mapping as getEmplRecordId, for the team of one job record; it opens its own
     * progress dialog because each spinner selection calls it again.
     */
    private void getSubOrdinateRelationship(final int what, String recordId) {
        showProgressDialog("加载数据...");
        HrRequestApi.fetchTeamInfo(this, recordId, null, null, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel bean) {
                if(bean != null) {
                    if ("MS000A000".equals(bean.returnCode)) {
                        // Overwrites the previous team model; the handler copies it into mSORList
                        // when MSG_GET_SUBORDINATE_RELATIONSHIP arrives.
                        mSubOrdinateRelationshipModel = new Gson().fromJson(DTTBase64.decode(bean.returnData), SubOrdinateRelationshipModel.class);

                        mHandler.sendEmptyMessage(what);
                    }else if("ME0001M29".equals(bean.returnCode)){
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = bean.returnDesc;
                        mHandler.sendMessage(msg);
                    }else if("ME0001M12".equals(bean.returnCode)){
                        Message msg = Message.obtain();
                        msg.what = 12;
                        msg.obj = bean.returnDesc;
                        mHandler.sendMessage(msg);
                    }else{
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
            }

            @Override
            public void onFail(String message) {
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
     * Built with the no-argument constructor while the activity is created, so messages run on the
     * main thread's looper, where touching views and adapters is allowed.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ERROR:
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(getApplicationContext(), "该员工无下属", Toast.LENGTH_SHORT).show();
                    // With no subordinates, the strip is reset to the signed-in employee's own
                    // team and both views are emptied.
                    mTeamNameList.clear();
                    mTeamNameList.add(String.format("%s的团队", HRGlobalData.empl_name));
                    mSORList.clear();
                    mGridAdapter.notifyDataSetChanged();
                    mListAdapter.notifyDataSetChanged();
                    break;
                case 12:
                    Toast.makeText(getApplicationContext(), "用户不存在或者被禁用，请检查", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_GET_RD_ID:
                    if (mEmploymentNumberModel != null && mEmploymentNumberModel.CRC_MOB_JOBS_VW != null) {
                        mEmp_Num_EntityList.clear();
                        int length = mEmploymentNumberModel.CRC_MOB_JOBS_VW.size();
                        for(int i = 0; i < length; i++) {
                            EmploymentNumberModel.Emp_Num_Entity entity = mEmploymentNumberModel.CRC_MOB_JOBS_VW.get(i);
                            // Record "0" is marked as the main post and any other record as a
                            // concurrent one; for example, EMPL_RCD "1" with description "Clerk"
                            // is shown as "兼岗-Clerk".
                            if("0".equals(entity.EMPL_RCD)){
                                entity.JOBCODE_DESCR = "主岗-" + entity.JOBCODE_DESCR;
                                mEmp_Num_EntityList.add(entity);
                            }else{
                                entity.JOBCODE_DESCR = "兼岗-" + entity.JOBCODE_DESCR;
                                mEmp_Num_EntityList.add(entity);
                            }
                        }
                        // Refreshes the spinner; its first selection then triggers the team
                        // request through onItemSelected.
                        mPositionsAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_SUBORDINATE_RELATIONSHIP:
                    // A present list replaces the old rows, and a missing list shows a toast and
                    // empties both views, so stale subordinates never stay on screen.
                    if (mSubOrdinateRelationshipModel != null && mSubOrdinateRelationshipModel.CRC_MOB_SUP_VW != null) {
                            mSORList.clear();
                        mSORList.addAll(mSubOrdinateRelationshipModel.CRC_MOB_SUP_VW);
                        mGridAdapter.notifyDataSetChanged();
                        mListAdapter.notifyDataSetChanged();

                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        mSORList.clear();
                        mGridAdapter.notifyDataSetChanged();
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
            }
            // Runs after every message, known code or not, and closes the dialog opened in
            // initView or getSubOrdinateRelationship.
            disssProgressDialog();
        }
    };

    /**
     * Taps on the team-name strip are accepted but do nothing here.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

    @Override
    public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
        // Saved before the pop window opens, because the window's buttons report back only through
        // onClick, which has no position.
        mClickPosition = position;
        if(parent == mListView) {
            // Both views build the same window from add_pic_container, with this activity passed
            // so its buttons reach onClick.
            bottomPopWindow = new BottomPopWindow(this, add_pic_container, TeamActivity.this, density);
            bottomPopWindow.show();
        } else if (parent == mGridView){
            bottomPopWindow = new BottomPopWindow(this, add_pic_container, TeamActivity.this, density);
            bottomPopWindow.show();
        }
        mTeamNameAdapter.notifyDataSetChanged();
        // Reads the tapped row from mSORList, which both views display, so the position is valid
        // for either source.
        Log.d(TAG, "NAME:" + mSORList.get(position).NAME + ",EMPL_RCD:" + mSORList.get(position).EMPL_RCD + ",COUNTER1" + mSORList.get(position).COUNTER1);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Log.d(TAG, "isChecked =" + isChecked);
        if (isChecked) {
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        // The back button finishes the activity, and the method then goes on to the tag checks
        // below.
        switch (view.getId()) {
            case R.id.title_ib_back:
                finish();
                break;
        }
        // Only pop-window buttons carry a tag; any other click stops here.
        if (view.getTag() == null) {
            return;
        }

        if (view.getTag().equals(TAG_CANCEL)) {
            if (bottomPopWindow != null) {
                bottomPopWindow.dissmis();

            }
        }

        if (view.getTag().equals(TAG_ATTENDANCE)) {
            // from_team tells AttendanceActivity that the emplid belongs to a subordinate picked
            // on this screen.
            Intent intent = new Intent(this, AttendanceActivity.class);
            intent.putExtra("oprid", HRGlobalData.oprid);
            intent.putExtra("emplid", mSORList.get(mClickPosition).EMPLID);
            intent.putExtra("from_team", true);
            startActivity(intent);
            if (bottomPopWindow != null) {
                bottomPopWindow.dissmis();

            }
        }

        if (view.getTag().equals(TAG_TEAM)) {

            // COUNTER1 is parsed as a decimal integer: "3" opens that person's team screen, while
            // "0" only shows a toast.
            if (Integer.parseInt(mSORList.get(mClickPosition).COUNTER1) > 0) {
                Intent intent = new Intent(this, HisTeamActivity.class);
                intent.putExtra("oprid", HRGlobalData.oprid);
                intent.putExtra("emplid", mSORList.get(mClickPosition).EMPLID);
                intent.putExtra("suplrcd", mSORList.get(mClickPosition).EMPL_RCD);
                intent.putExtra("name", mSORList.get(mClickPosition).NAME);
                // Passes the current strip names so the next screen can extend the trail.
                intent.putStringArrayListExtra("team_name_list", mTeamNameList);
                startActivity(intent);
            } else {
                Toast.makeText(this, mSORList.get(mClickPosition).NAME + "没有下属员工", Toast.LENGTH_SHORT).show();
            }
            Log.d(TAG, "suplrcd:" + mSORList.get(mClickPosition).EMPL_RCD);
            // The window closes whether or not the team screen was opened.
            if (bottomPopWindow != null) {
                bottomPopWindow.dissmis();

            }
        }

        if (view.getTag().equals(TAG_RESUME)) {
            // Opens the resume of the subordinate at the saved position, keyed by oprid and
            // emplid.
            Intent intent = new Intent(this, ResumeActivity.class);
            intent.putExtra("oprid", HRGlobalData.oprid);
            intent.putExtra("emplid", mSORList.get(mClickPosition).EMPLID);
            startActivity(intent);
            if (bottomPopWindow != null) {
                bottomPopWindow.dissmis();

            }
        }
    }
}
