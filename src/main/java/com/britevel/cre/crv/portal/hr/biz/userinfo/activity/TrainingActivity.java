/*
 * Loads the user's training records once, lists them, and opens a detail screen for a tapped
 * record. getData's callback decodes and parses the reply, then posts a message. mHandler turns
 * each record into a CommonModel appended to mList, which backs mCommonAdapter, or shows a toast.
 * The progress dialog started in initView is dismissed after any handled message.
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
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoTrainingModel;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 员工培训
 */
public class TrainingActivity extends HRBaseActivity implements
        AdapterView.OnItemClickListener {

    /**
     * Handler message codes; MSG_GET is passed through getData as the code posted on success.
     */
    private static final int MSG_GET = 1;
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;

    private ListView mListView;

    /**
     * Row models shared with mCommonAdapter, so appending here and then notifying refreshes the
     * list. Row i maps to the record at index i of the reply, which onItemClick relies on.
     */
    private List<CommonModel> mList = new ArrayList<CommonModel>();

    private UserInfoTrainingModel mUserInfoTrainingModel;
    private CommonAdapter mCommonAdapter;

    /**
     * Sets up the title bar and a list with an empty adapter, then loads the records once under a
     * progress dialog.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.education_activity);
        initTitleBar();
        setMidTxt("培训经历");
        setCloseViable();

        mListView = (ListView)this.findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);
        mCommonAdapter = new CommonAdapter(this, mList);
        mListView.setAdapter(mCommonAdapter);

        showProgressDialog("加载数据...");
        getData(MSG_GET);
    }

    /**
     * Passes the record behind the tapped row to UserInfoItemActivity together with the training
     * flag; the record object must be Serializable or the cast throws ClassCastException.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent it = new Intent(this, UserInfoItemActivity.class);
        Bundle b = new Bundle();
        b.putInt("FLAG_KEY", UserInfoConst.FLAG_Train);
        b.putSerializable("entity", (Serializable) mList.get(position).entity);
        it.putExtras(b);
        startActivity(it);
    }

    /**
     * Success replies are decoded with DTTBase64 and parsed as JSON into mUserInfoTrainingModel.
     * Code ME0001M29 forwards returnDesc, and any other outcome posts MSG_ERROR.
     */
    private void getData(final int what) {

        HrRequestApi.fetchUserTraining(TrainingActivity.this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel returnModel) {
                if (returnModel != null) {
                    if ("MS000A000".equals(returnModel.returnCode)) {
                        Gson gson = new Gson();
                        mUserInfoTrainingModel = gson.fromJson(
                                DTTBase64.decode(returnModel.returnData),
                                UserInfoTrainingModel.class);
                        mHandler.sendEmptyMessage(what);
                    } else if ("ME0001M29".equals(returnModel.returnCode)) {
                        Message msg = Message.obtain();
                        msg.what = MSG_NO_DATA;
                        msg.obj = returnModel.returnDesc;
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }
                }else{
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

            @Override
            public void finish() {

            }

        });
    }

    /**
     * Like the salary screen's handler, it runs on the looper of the thread that created the
     * activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET:
                    // A missing model or record list shows a no-data toast; an empty list adds no
                    // rows and shows no toast.
                    if (mUserInfoTrainingModel != null
                            && mUserInfoTrainingModel.CRC_MOB_TRN_VW != null) {
                        for (int i = 0, size = mUserInfoTrainingModel.CRC_MOB_TRN_VW
                                .size(); i < size; i++) {
                            // Row text is the course description, the signed status, and the
                            // period as start~end. Only the exact value 是 counts as signed, so
                            // null or any other value shows the unsigned text.
                            CommonModel mModel = new CommonModel(
                                    mUserInfoTrainingModel.CRC_MOB_TRN_VW
                                            .get(i).CRC_COURSE_DESCR,
                                    "是".equals(mUserInfoTrainingModel.CRC_MOB_TRN_VW
                                            .get(i).CRC_TRN_IS_SIGN) ? "已签署培训协议"
                                            : "未签署培训协议",
                                    mUserInfoTrainingModel.CRC_MOB_TRN_VW.get(i).COURSE_START_DT
                                            + "~"
                                            + mUserInfoTrainingModel.CRC_MOB_TRN_VW.get(i).COURSE_END_DT);
                            mModel.entity = mUserInfoTrainingModel.CRC_MOB_TRN_VW
                                    .get(i);
                            mList.add(mModel);
                        }
                        mCommonAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(TrainingActivity.this.getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_ERROR:
                    Toast.makeText(TrainingActivity.this.getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // Unlike MSG_ERROR, which shows a fixed network message, this shows the server's
                // own description carried in msg.obj.
                case MSG_NO_DATA:
                    Toast.makeText(TrainingActivity.this.getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
                    break;
            }
            disssProgressDialog();
        }

    };

}
