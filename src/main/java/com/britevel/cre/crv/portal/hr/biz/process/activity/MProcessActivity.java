/*
 * Hub screen for processes that shows a badge with the pending-approval count, two rows leading to
 * approvals and launched items, and a grid of process types read from the "process.xml" asset. The
 * badge count comes from HRGlobalData.mExaminationAndApprovalListCache once in initView and again
 * on each "pending_need_update_num_action" broadcast. The receiver is registered in initView and
 * unregistered in onDestroy, so those two calls must stay paired. Grid positions 0 and 1 open the
 * leave and overtime forms, and the rows open their lists with a "type" extra.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.adapter.HomeAdapter;
import com.britevel.cre.crv.portal.hr.biz.home.iteminfo.AGetPackageInfoList;
import com.britevel.cre.crv.portal.hr.biz.home.iteminfo.HRGetPackageInfoListImpl;
import com.britevel.cre.crv.portal.hr.biz.home.model.HomeItem;
import com.britevel.cre.crv.portal.hr.biz.leave.activity.AskForLeaveActivity;
import com.britevel.cre.crv.portal.hr.biz.overtime.activity.OvertimeActivity;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MProcessActivity extends HRBaseActivity implements View.OnClickListener {

    private LinearLayout mprocessApprove;
    private LinearLayout mprocess_my;
    private GridView mMainGridview;
    private List<HomeItem> MPROCESS;
    private HomeAdapter mHomeAdapter;
    private TextView mNumber;
    /**
     * The receiver is created with the activity, so it is never null. It only reads the shared
     * cache size; it does not use the intent contents.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // 更新流程数
            if (HRGlobalData.mExaminationAndApprovalListCache.size() != 0) {
                // Concatenating with "" turns the int count into text for setText.
                mNumber.setText("" + HRGlobalData.mExaminationAndApprovalListCache.size());
                mNumber.setVisibility(View.VISIBLE);
            } else {
                mNumber.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.mprocess_activity);
        mprocessApprove = (LinearLayout) findViewById(R.id.mprocess_approve);
        mprocess_my = (LinearLayout) findViewById(R.id.mprocess_my);
        mMainGridview = (GridView) findViewById(R.id.gridview);
        mNumber = (TextView) findViewById(R.id.number);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("pending_need_update_num_action");
        // Registration here must be matched by unregisterReceiver in onDestroy; otherwise the
        // receiver and the activity it references outlive the screen.
        registerReceiver(mReceiver, intentFilter);
        // The badge is set once at startup so it is correct before any broadcast arrives. The
        // non-zero branch keeps the visibility defined by the layout.
        if (HRGlobalData.mExaminationAndApprovalListCache.size() != 0) {
            mNumber.setText("" + HRGlobalData.mExaminationAndApprovalListCache.size());
        } else {
            mNumber.setVisibility(View.GONE);
        }
        initTitleBar();
        setMidTxt(R.string.mprocess_name);
        AGetPackageInfoList mHRGetPackageInfoListImpl = new HRGetPackageInfoListImpl();
        try {
            InputStream is = getAssets().open("process.xml");
            // HRGetPackageInfoListImpl parses the asset stream into HomeItem entries; the cast to
            // List<HomeItem> is unchecked.
            MPROCESS = (List<HomeItem>) mHRGetPackageInfoListImpl.getData(is, null, getBaseContext());
            is.close();
        } catch (IOException e) {
            // If the asset cannot be read, an empty list keeps the adapter valid and the grid
            // simply shows no items.
            MPROCESS = new ArrayList<HomeItem>();
        }
        mprocessApprove.setOnClickListener(this);
        mprocess_my.setOnClickListener(this);
        mHomeAdapter = new HomeAdapter(this, MPROCESS);
        mMainGridview.setAdapter(mHomeAdapter);
        mMainGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions are tied to the order of entries in process.xml; any other position
                // does nothing.
                switch (position) {
                    case 0:
                        Intent intent = new Intent(MProcessActivity.this, AskForLeaveActivity.class);
                        startActivity(intent);
                        break;
                    case 1:
                        // 加班申请
                        Intent intent2 = new Intent(MProcessActivity.this, OvertimeActivity.class);
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        // Each click builds its own Bundle: type 0 goes to MyApproveActivity and type 1 to
        // MyLaunchedActivity.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.mprocess_approve:
                Intent intent = new Intent(this, MyApproveActivity.class);
                bundle.putInt("type", 0);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.mprocess_my:
                Intent intent2 = new Intent(this, MyLaunchedActivity.class);
                bundle.putInt("type", 1);
                intent2.putExtras(bundle);
                startActivity(intent2);
                break;
        }
    }

}
