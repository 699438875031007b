/*
 * Shows the direct reports of one employee, whose identifiers and name arrive as Intent extras, in
 * a list or a grid that a checkbox switches between. Startup first requests the employee's job
 * records to fill a position spinner, and only after that reply does it request the subordinates.
 * Both network replies are parsed in callbacks and handed to mHandler, which refills
 * mEmp_Num_EntityList and mSORList in place for the adapters that share them. Tapping a
 * subordinate records its index and opens a bottom pop-up whose option views route back to
 * onClick. That opens attendance, a resume, or a new instance of this screen one level down,
 * carrying a growing breadcrumb of team names.
 */
package com.britevel.cre.crv.portal.hr.biz.team.activity;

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

import java.util.ArrayList;
import java.util.List;

public class HisTeamActivity extends HRBaseActivity implements CompoundButton.OnCheckedChangeListener,AdapterView.OnItemClickListener, View.OnClickListener,AutoAdjustItemClickListener {
    private final static String TAG = HisTeamActivity.class.getSimpleName();
    private CheckBox mCheckBox;
    private GridView mGridView;
    private ListView mListView;
    private Spinner mPositionSipnner;
    /**
     * mOprid and mEmplid identify whose team is shown, mSuplrcd is the record passed to the
     * subordinate request, and mName builds the title and the new breadcrumb entry.
     */
    private String mEmplid, mOprid, mSuplrcd, mName;
    /**
     * Both models are written by network callbacks just before a message is sent, and the handler
     * reads them only when that message arrives.
     */
    private EmploymentNumberModel mEmploymentNumberModel;
    private SubOrdinateRelationshipModel mSubOrdinateRelationshipModel;
    /**
     * These lists are the adapters' backing data, so the handler clears and refills them rather
     * than replacing them; a new list would leave the adapters holding the old one.
     */
    private List<EmploymentNumberModel.Emp_Num_Entity> mEmp_Num_EntityList = new ArrayList<EmploymentNumberModel.Emp_Num_Entity>();;
    private List<SubOrdinateRelationshipModel.Sup_Vw_Entity> mSORList =new ArrayList<SubOrdinateRelationshipModel.Sup_Vw_Entity>();;
    /**
     * The first two codes are passed into the fetch methods as msgWhat, and the callbacks send
     * them back on success; the two negative codes report failure or an empty team.
     */
    private static final int MSG_GET_RD_ID = 1;
    private static final int MSG_GET_SUBORDINATE_RELATIONSHIP = 2;
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    /**
     * Index into mSORList of the last tapped item; onItemClick sets it and onClick reads it when a
     * pop-up option is chosen.
     */
    private int mClickPosition = 0;
    private TeamListAdapter mListAdapter;
    private TeamGridAdapter mGridAdapter;
    private BaseAdapter mPositionsAdapter;
    private TeamHorizontalAdapter mHorizontalAdapter;
    private AutoAdjustRecylerView mRecyclerView=null;
    private TeamNameAdapter mTeamNameAdapter;
    /**
     * initView replaces this with the list from the Intent, so the initial empty list is never
     * shown.
     */
    private ArrayList<String> mTeamNameList = new ArrayList<String>();
    /**
     * Holds only the most recent pop-up, because each item tap builds a new one.
     */
    private BottomPopWindow bottomPopWindow;
    /**
     * Screen density for BottomPopWindow; it stays 0 until initView reads the display metrics.
     */
    private float density =0;

    /**
     * Network callbacks post here so that lists and adapters are only changed on the thread that
     * owns this Handler. Every message, including unknown ones, ends by dismissing the progress
     * dialog, except a job-record reply that starts the subordinate request.
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread that owns mHandler, so list changes and adapter notifications happen
        // together there.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_RD_ID:
                    // If the model or its job list is missing, the code shows a toast and falls
                    // through to the final dismiss.
                    if (null != mEmploymentNumberModel &&  mEmploymentNumberModel.CRC_MOB_JOBS_VW != null) {
                        mEmp_Num_EntityList.clear();

                        int len = mEmploymentNumberModel.CRC_MOB_JOBS_VW.size();
                        for (int i = 0; i < len; i++) {
                            // Each entry's JOBCODE_DESCR is rewritten in place. For example,
                            // records "0"/"Clerk" and "1"/"Lead" become "主岗-Clerk" and "兼岗-Lead",
                            // and both are kept in their original order.
                            EmploymentNumberModel.Emp_Num_Entity entity = mEmploymentNumberModel.CRC_MOB_JOBS_VW.get(i);
                            // 主岗
                            if ("0".equals(entity.EMPL_RCD)) {
                                entity.JOBCODE_DESCR = "主岗"+"-"+entity.JOBCODE_DESCR;
                                mEmp_Num_EntityList.add(entity);
                            } else {
                                entity.JOBCODE_DESCR = "兼岗"+"-"+entity.JOBCODE_DESCR;
                                mEmp_Num_EntityList.add(entity);
                            }

                        }
                        // PositionsAdapter wraps mEmp_Num_EntityList, so this notification is
                        // enough for the spinner to show the refilled list.
                        mPositionsAdapter.notifyDataSetChanged();
                        // The dialog is closed and reopened with fresh text, and the early return
                        // skips the dismiss at the end. It then stays up until the subordinate
                        // reply arrives. If the activity is finishing, no request is made and the
                        // final dismiss runs.
                        disssProgressDialog();
                        if (HisTeamActivity.this != null
                                && !HisTeamActivity.this.isFinishing()) {
                            showProgressDialog("加载数据...");
                            // The subordinate request uses the suplrcd extra, not the spinner
                            // selection.
                            getSubOrdinateRelationship(MSG_GET_SUBORDINATE_RELATIONSHIP,mSuplrcd);
                            return;
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_SUBORDINATE_RELATIONSHIP:
                    // The list and grid adapters share mSORList, so both are notified after it is
                    // refilled.
                    if (null != mSubOrdinateRelationshipModel && null != mSubOrdinateRelationshipModel.CRC_MOB_SUP_VW) {
                        mSORList.clear();
                        mSORList.addAll(mSubOrdinateRelationshipModel.CRC_MOB_SUP_VW);
                        mGridAdapter.notifyDataSetChanged();
                        mListAdapter.notifyDataSetChanged();

                    } else {
                        // The list is cleared here too, so entries from an earlier reply are not
                        // left on screen.
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                        mSORList.clear();
                        mGridAdapter.notifyDataSetChanged();
                        mListAdapter.notifyDataSetChanged();
                    }
                    break;
                case MSG_ERROR:
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    // Clears both views the same way as an empty reply, but with a message that
                    // the employee has no subordinates.
                    Toast.makeText(getApplicationContext(), "该员工无下属", Toast.LENGTH_SHORT).show();
                    mSORList.clear();
                    mGridAdapter.notifyDataSetChanged();
                    mListAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }

            // Reached by every case except the early return above.
            disssProgressDialog();
        };
    };

    /**
     * Handles the title back button and the pop-up option views, which are told apart by their tag
     * strings. A view without a tag stops after the back check. After finish() the method still
     * goes on to check tags.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.title_ib_back){
            finish();
        }
        if (v.getTag() == null)
            return;
        if(v.getTag().equals(TAG_CANCEL)){
            if(bottomPopWindow !=null)
                bottomPopWindow.dissmis();
        }
        // Passes the global oprid, not mOprid, together with the tapped subordinate's EMPLID, and
        // sets from_team to true.
        if(v.getTag().equals(TAG_ATTENDANCE)){
            Intent intent =new Intent(this,AttendanceActivity.class);
            intent.putExtra("oprid",HRGlobalData.oprid);
            intent.putExtra("emplid",mSORList.get(mClickPosition).EMPLID);
            intent.putExtra("from_team",true);
            startActivity(intent);
            if(bottomPopWindow !=null)
                bottomPopWindow.dissmis();
        }
        if(v.getTag().equals(TAG_TEAM)){
            // COUNTER1 is parsed as an integer count of that subordinate's reports. For "3" a new
            // instance opens for them, while for "0" only a toast appears. The pop-up is dismissed
            // either way.
            if(Integer.parseInt(mSORList.get(mClickPosition).COUNTER1)>0) {
             Intent intent = new Intent(this, HisTeamActivity.class);
             intent.putExtra("oprid", HRGlobalData.oprid);
             intent.putExtra("emplid", mSORList.get(mClickPosition).EMPLID);
             intent.putExtra("suplrcd", mSORList.get(mClickPosition).EMPL_RCD);
             intent.putExtra("name", mSORList.get(mClickPosition).NAME);
             // This list already ends with this screen's team name, and the child adds its own.
             // Launched with ["A的团队"] and name B, the child holds ["A的团队", "B的团队"].
             intent.putStringArrayListExtra("team_name_list", mTeamNameList);
             startActivity(intent);
         }else{
              Toast.makeText(this,mSORList.get(mClickPosition).NAME+"没有下属员工",Toast.LENGTH_SHORT).show();
          }
            if(bottomPopWindow !=null)
                bottomPopWindow.dissmis();
        }
        if(v.getTag().equals(TAG_RESUME)){
            Intent intent = new Intent(this,ResumeActivity.class);
            intent.putExtra("oprid",HRGlobalData.oprid);
            intent.putExtra("emplid",mSORList.get(mClickPosition).EMPLID);
            startActivity(intent);
            if(bottomPopWindow !=null)
                bottomPopWindow.dissmis();
        }
    }

    /**
     * Static and filled once by the block below, so every instance and every pop-up share the same
     * options in this order. The tag strings are what onClick compares.
     */
    private static List<BottomPopWindow.PopViewData> add_pic_container = new ArrayList<BottomPopWindow.PopViewData>();
    public static final String TAG_TEAM = "team";
    public static final String TAG_ATTENDANCE = "attendance";
    public static final String TAG_RESUME = "resume";
    public static final String TAG_CANCEL = "opt.cancel";
    static {
        // The pop-up lists its options in the order they are added: team, attendance, resume, then
        // cancel.
        add_pic_container.add(new BottomPopWindow.PopViewData("TA的团队", TAG_TEAM));
        add_pic_container.add(new BottomPopWindow.PopViewData("TA的考勤", TAG_ATTENDANCE));
        add_pic_container.add(new BottomPopWindow.PopViewData("TA的简历", TAG_RESUME));
        add_pic_container.add(new BottomPopWindow.PopViewData("取消", TAG_CANCEL));
    }

    /**
     * The position is saved before the pop-up is built, so a later option reads the tapped entry.
     * The list and grid are handled the same way, and a tap from any other view only refreshes the
     * breadcrumb adapter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mClickPosition = position;
        if(parent ==mListView){
            bottomPopWindow =new BottomPopWindow(this,add_pic_container,this,density);
            bottomPopWindow.show();
        }
        else if(parent ==mGridView){
            bottomPopWindow =new BottomPopWindow(this,add_pic_container,this,density);
            bottomPopWindow.show();
        }
        mTeamNameAdapter.notifyDataSetChanged();

    }

    /**
     * Checked shows the list and hides the grid, and unchecked does the reverse.
     */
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

    /**
     * Binds views and adapters to the shared lists before any request starts, so replies only need
     * to notify. The launching Intent must supply team_name_list, because the code adds to it
     * without a null check.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.team_activity);
        mCheckBox = (CheckBox) findViewById(R.id.switch_check);
        mGridView = (GridView) findViewById(R.id.freeshop_step3_dragGridView);
        mListView = (ListView) findViewById(R.id.listview);
        mPositionSipnner = (Spinner) findViewById(R.id.positions);

        // Both callbacks are empty, so choosing a position does not change the subordinates shown.
        mPositionSipnner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mPositionsAdapter = new PositionsAdapter(this,mEmp_Num_EntityList);
        mPositionSipnner.setAdapter(mPositionsAdapter);

        Display display = getWindowManager().getDefaultDisplay();
        int height = display.getHeight();
        int width = display.getWidth();
        initTitleBar();
        setCloseViable();

        mListView.setOnItemClickListener(this);
        mGridView.setOnItemClickListener(this);
        mCheckBox.setOnCheckedChangeListener(this);

        // The change listener fires only on later changes, so the starting visibility is applied
        // here from the checkbox's current state.
        if (mCheckBox.isChecked()) {
            mListView.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            mGridView.setVisibility(View.VISIBLE);
        }
        mOprid = getIntent().getStringExtra("oprid");
        mEmplid = getIntent().getStringExtra("emplid");
        mSuplrcd = getIntent().getStringExtra("suplrcd");
        mName = getIntent().getStringExtra("name");
        // Both the title and the new breadcrumb entry use the same text, built from the name
        // extra.
        mTeamNameList = getIntent().getStringArrayListExtra("team_name_list");
        mTeamNameList.add(String.format("%s的团队", mName));
        setMidTxt(String.format("%s的团队", mName));

        mListAdapter = new TeamListAdapter(this, mSORList);
        mListView.setAdapter(mListAdapter);
        mHorizontalAdapter = new TeamHorizontalAdapter(this);
        mGridAdapter = new TeamGridAdapter(this, mSORList);
        mGridView.setAdapter(mGridAdapter);

        // A horizontal strip of team names, one per level visited. It scrolls to the last entry so
        // the current team is in view.
        mRecyclerView = (AutoAdjustRecylerView) findViewById(R.id.recyclerView);
        mTeamNameAdapter =new TeamNameAdapter(this, mRecyclerView, mTeamNameList) ;
        LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setItemClickListener(this);
           mRecyclerView.setPxPerMillsec(0.3f);


        mRecyclerView.setAdapter(mTeamNameAdapter);
        mRecyclerView.scrollToPosition(mTeamNameList.size()-1);

        // Density is read here, before any item tap can build a pop-up that needs it.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        density = dm.density;
        // The dialog opens first, and the chain through the handler closes it.
        showProgressDialog("加载数据...");
        getEmplRecordId(MSG_GET_RD_ID);
    }

    /**
     * 获取员工记录id
     */
    private void getEmplRecordId(int msgWhat) {
        // The callback routes the reply. On the success code it decodes returnData with
        // DTTBase64.decode and parses it with Gson into mEmploymentNumberModel before posting
        // msgWhat. A second known code posts MSG_NO_DATA with returnDesc attached. Any other code,
        // a null model, or onFail posts MSG_ERROR, while finish and onCancel post nothing.
        final int nMsgWhat = msgWhat;
        HrRequestApi.fetchEmlopyeeRecordId(this, mOprid, mEmplid, new RequestCallback<BaseModel>() {

            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(BaseModel model) {
                if (model != null) {
                    if ("MS000A000".equals(model.returnCode)) {
                        // The model must be assigned before the message is sent, because the
                        // handler reads the field, not the message.
                        String json = DTTBase64.decode(model.returnData);
                        mEmploymentNumberModel = new Gson().fromJson(json, EmploymentNumberModel.class);
                        mHandler.sendEmptyMessage(nMsgWhat);
                    } else if ("ME0001M29".equals(model.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = model.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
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

    /**
     * 获取下属列表
     */
    private void getSubOrdinateRelationship(int msgWhat,String suplrcd) {
        // Routes replies the same way as getEmplRecordId but fills mSubOrdinateRelationshipModel.
        // It passes suplrcd along with mOprid and mEmplid to fetchTeamInfo.
        final int nMsgWhat = msgWhat;

        HrRequestApi.fetchTeamInfo(this, suplrcd, mOprid,mEmplid, new RequestCallback<BaseModel>() {

            @Override
            public void finish() {

            }

            @Override
            public void onSuccess(BaseModel model) {
                if (model != null) {
                    if ("MS000A000".equals(model.returnCode)) {
                        String json = DTTBase64.decode(model.returnData);
                        mSubOrdinateRelationshipModel = new Gson().fromJson(json, SubOrdinateRelationshipModel.class);
                        mHandler.sendEmptyMessage(nMsgWhat);
                    } else if ("ME0001M29".equals(model.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = model.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {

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


    /**
     * Required by AutoAdjustItemClickListener for breadcrumb taps. Its body is empty, so this
     * class takes no action on them.
     */
    @Override
    public void onItemClick(View view, int position) {

    }

}
