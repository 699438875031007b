/*
 * Lists the user's contracts. initView binds the empty mList to a CommonAdapter, shows a progress
 * dialog and calls getData. The callback parses the reply into mUserInfoConractModel and posts to
 * mHandler, which turns each contract record into a CommonModel row, appends it to mList and
 * notifies the adapter. Tapping a row opens UserInfoItemActivity with FLAG_Contract under
 * UserInfoConst.FLAG and that row's raw record as the "entity" extra. The adapter, the handler and
 * onItemClick all share mList, so a list-view position is also an index into mList.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.UserInfoConst;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.CommonAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoConractModel;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContractActivity extends HRBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = ContractActivity.class.getSimpleName();

    private static final int MSG_GET = 1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;

    private ListView mListView;

    private CommonAdapter mCommonAdapter;

    /**
     * The same instance is given to the adapter, so rows appended here appear once
     * notifyDataSetChanged is called.
     */
    private List<CommonModel> mList = new ArrayList<CommonModel>();

    private UserInfoConractModel mUserInfoConractModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Shares the education screen's layout, which supplies the listview id.
        setContentView(R.layout.education_activity);
        initTitleBar();
        setMidTxt("合同信息");
        setCloseViable();

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        // Built around the still-empty list before any data arrives.
        mCommonAdapter = new CommonAdapter(this, mList);
        mListView.setAdapter(mCommonAdapter);

        showProgressDialog("加载数据...");
        getData(MSG_GET);
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET:
                    // A null model or null list shows the no-data toast. An empty list passes this
                    // check, adds no rows and shows no toast.
                    if (mUserInfoConractModel != null && mUserInfoConractModel.CRC_MOB_CNCT_VW != null) {
                        int size = mUserInfoConractModel.CRC_MOB_CNCT_VW.size();
                        for (int i = 0; i < size; i++) {
                            // An empty or null end date adds nothing. Otherwise "~" and the date
                            // are appended: begin B and end E give "B~E", and begin B alone gives
                            // "B".
                            String endDT = TextUtils.isEmpty(mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).CONTRACT_END_DT) ?
                                    "" : "~" + mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).CONTRACT_END_DT;
                            // Row text is company description, contract type description and the
                            // period string built above.
                            CommonModel entity = new CommonModel(
                                    mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).COMPANY_DESCR,
                                    mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).CRC_CNCT_TYP_DESCR,
                                    mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i).CONTRACT_BEGIN_DT + endDT
                            );
                            // Keeps the raw record so onItemClick can pass it to the detail
                            // screen.
                            entity.entity = mUserInfoConractModel.CRC_MOB_CNCT_VW.get(i);
                            mList.add(entity);
                        }
                        mCommonAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }
            // Dismisses the dialog after any message, including unknown ones.
            disssProgressDialog();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UserInfoItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(UserInfoConst.FLAG, UserInfoConst.FLAG_Contract);
        bundle.putSerializable("entity", (Serializable) mList.get(position).entity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * On return code "MS000A000" the reply is decoded and parsed, then flag is posted. "ME0001M29"
     * posts MSG_NO_DATA with returnDesc, and a null result, any other code or onFail posts
     * MSG_ERROR. finish and onCancel post nothing.
     */
    private void getData(final int flag) {
        HrRequestApi.fetchUserContractInfo(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result != null) {
                    if ("MS000A000".equals(result.returnCode)) {
                        // Assigned before the message is sent so the handler sees this parse. The
                        // payload is DTTBase64-decoded, then mapped by Gson.
                        mUserInfoConractModel = new Gson().fromJson(DTTBase64.decode(result.returnData), UserInfoConractModel.class);
                        mHandler.sendEmptyMessage(flag);
                    } else if ("ME0001M29".equals(result.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = result.returnDesc;
                        mHandler.sendMessage(msg);

                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }

            }

            @Override
            public void onFail(String reason) {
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
}
