/*
 * Lists the user's education records. initView binds the empty mList to a CommonAdapter, shows a
 * progress dialog and calls getData. Its callback parses the reply into mUserInfoEducationModel
 * and posts to mHandler, which builds a CommonModel row per record, appends it to mList and
 * notifies the adapter. A tap opens UserInfoItemActivity with FLAG_EDUCATION and that row's raw
 * record as the "entity" extra. The adapter, the handler and onItemClick share mList, so list-view
 * positions are mList indices.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoEducationModel;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EducationActivity extends HRBaseActivity implements AdapterView.OnItemClickListener {

    private static final String TAG = EducationActivity.class.getSimpleName();

    private static final int MSG_GET = 1;
    private static final int MSG_NO_DATA = -2;
    private static final int MSG_ERROR = -1;

    private ListView mListView;

    private CommonAdapter mCommonAdapter;

    /**
     * Owned by the activity and handed to the adapter as is; rows are only ever appended.
     */
    private List<CommonModel> mList = new ArrayList<>();

    private UserInfoEducationModel mUserInfoEducationModel;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.education_activity);
        initTitleBar();
        setMidTxt("教育背景");
        setCloseViable();

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        // Created over the empty list so the ListView has an adapter before data arrives.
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
                    // Null model or null list gives the no-data toast. An empty list adds no rows
                    // and shows no toast.
                    if (mUserInfoEducationModel != null && mUserInfoEducationModel.CRC_MOB_EDU_VW != null) {
                        int size = mUserInfoEducationModel.CRC_MOB_EDU_VW.size();
                        for (int i = 0; i < size; i++) {
                            // Row text is school description, education background description and
                            // a period. Begin and end are always joined with "~", so begin B and
                            // end E give "B~E".
                            CommonModel entity = new CommonModel(
                                    mUserInfoEducationModel.CRC_MOB_EDU_VW.get(i).SCHOOL_DESCR,
                                    mUserInfoEducationModel.CRC_MOB_EDU_VW.get(i).CRC_EDU_BAKGRD_DES,
                                    mUserInfoEducationModel.CRC_MOB_EDU_VW.get(i).CRC_BEGIN_DT + "~" +
                                    mUserInfoEducationModel.CRC_MOB_EDU_VW.get(i).CRC_END_DT
                            );
                            // The raw record is kept for the detail screen opened in onItemClick.
                            entity.entity = mUserInfoEducationModel.CRC_MOB_EDU_VW.get(i);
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
            // Runs for every message, so each handled reply closes the dialog.
            disssProgressDialog();
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, UserInfoItemActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(UserInfoConst.FLAG, UserInfoConst.FLAG_EDUCATION);
        bundle.putSerializable("entity", (Serializable) mList.get(position).entity);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * "MS000A000" leads to decoding, parsing and posting flag. "ME0001M29" posts MSG_NO_DATA with
     * returnDesc as obj. Other codes, a null result or onFail post MSG_ERROR.
     */
    private void getData(final int flag) {
        HrRequestApi.fetchUserEducation(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel result) {
                if (result != null) {
                    if ("MS000A000".equals(result.returnCode)) {
                        // Set before the message is posted, so handleMessage reads this parse. The
                        // payload passes through DTTBase64.decode, then Gson.
                        mUserInfoEducationModel = new Gson().fromJson(DTTBase64.decode(result.returnData), UserInfoEducationModel.class);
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

            // finish and onCancel post no message to the handler.
            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }
        });
    }


}
