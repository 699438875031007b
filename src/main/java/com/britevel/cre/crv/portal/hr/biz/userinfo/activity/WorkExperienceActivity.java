/*
 * Shows a list of the user's work history built from three HR requests: two for history within the
 * group and one for outside employers. initView binds an adapter to the empty mList, shows a
 * progress dialog and starts all three requests at once. Each request callback parses its reply
 * into a model field and posts one message to mHandler. The handler turns each model into
 * CommonModel rows in a per-source staging list and counts replies. After the third reply it
 * closes the dialog and appends the staging lists to mList in a fixed order. onItemClick uses
 * sizeV1 to choose which detail screen a row opens.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.UserInfoConst;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.WorkExpCommonAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoWorkExperienceNonCRVModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoWorkExperienceV1Model;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoWorkExperienceV2Model;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: WorkExperienceActivity
 */
public class WorkExperienceActivity extends HRBaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = WorkExperienceActivity.class.getSimpleName();
    /**
     * The MSG_GET_* codes are passed into the request methods as `what` and sent back to the
     * handler only on a successful reply, so each one picks the parsing branch for its source.
     */
    private static final int MSG_GET_WORK_EXPERIENCEV1 = 1;
    private static final int MSG_GET_WORK_EXPERIENCEV2 = 2;
    // 外部工作经历
    private static final int MSG_GET_WORK_EXPERIENCE_NON_CRV = 3;
    // 错误消息
    private static final int MSG_ERROR = -1;
    // 没有数据
    private static final int MSG_NO_DATA = -2;

    /**
     * Backing list of the adapter. It is filled only once, after all three replies, in the order
     * V1 rows, V2 rows, then outside rows.
     */
    private List<CommonModel> mList = new ArrayList<>();
    /**
     * Per-source staging lists. Replies can arrive in any order, so keeping them apart until the
     * merge keeps the row order fixed.
     */
    private List<CommonModel> mListExp1 = new ArrayList<>();
    private List<CommonModel> mListExp2 = new ArrayList<>();
    private List<CommonModel> mListNonCrv = new ArrayList<>();

    /**
     * Written by a request callback just before it posts its message, and read by the handler when
     * that message is handled.
     */
    private UserInfoWorkExperienceV1Model mUserInfoWorkExperienceV1Model;
    private UserInfoWorkExperienceV2Model mUserInfoWorkExperienceV2Model;
    private UserInfoWorkExperienceNonCRVModel mUserInfoWorkExperienceNonCRCModel;
    private WorkExpCommonAdapter mWorkExpCommonAdapter;
    private ListView mListView;
    /**
     * Number of V1 rows, which always sit at the front of mList. It stays 0 if the V1 data was
     * missing, so then every row counts as non-V1.
     */
    private int sizeV1;

    // 已返回的请求数，三个请求都返回后再刷新列表
    private int counter = 0;
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.education_activity);

        initTitleBar();
        setMidTxt("工作经历");
        setCloseViable();

        mListView = (ListView) findViewById(R.id.listview);
        mListView.setOnItemClickListener(this);

        // The adapter wraps mList itself, so the later addAll plus notifyDataSetChanged refreshes
        // the screen without a new adapter.
        mWorkExpCommonAdapter = new WorkExpCommonAdapter(this, mList);
        mListView.setAdapter(mWorkExpCommonAdapter);

        // The dialog stays open until the handler has counted three messages.
        showProgressDialog("加载数据...");
        getWorkExperienceV1(MSG_GET_WORK_EXPERIENCEV1);
        getWorkExperienceV2(MSG_GET_WORK_EXPERIENCEV2);
        getWorkExperienceNonCRC(MSG_GET_WORK_EXPERIENCE_NON_CRV);
    }

    /**
     * A Handler made with the no-arg constructor uses the looper of the thread that creates the
     * activity. The callbacks only post messages, so all list and counter changes run one at a
     * time on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_WORK_EXPERIENCEV1:
                    if (mUserInfoWorkExperienceV1Model != null && mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW != null
                            && !mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.isEmpty()
                            && mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW != null) {
                        // Only the first CRC_MOB_ORG_VW entry is read; its job list length is kept
                        // in sizeV1 so that clicks can tell V1 rows from later ones. An empty
                        // CRC_MOB_ORG_VW list or a missing first job list is treated as no data.
                        sizeV1 = mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.size();
                        for (int i = 0; i < sizeV1; i++) {
                            CommonModel mCommonModel = new CommonModel(mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).BUSINESS_DESCR,
                                    mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).JOBCODE_DESCR,
                                    mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).EFFDT);
                            mCommonModel.data4 = mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).CRC_SUPV_LVL_DESCR;
                            mCommonModel.data5 = mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).EFFDT;
                            mCommonModel.data6 = mUserInfoWorkExperienceV1Model.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.get(i).REASON_DESCR;
                            mListExp1.add(mCommonModel);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // V2 rows use company, position and JOB_EFFDT. data4 to data6 are not set here, so
                // clicks on these rows pass no date or reason.
                case MSG_GET_WORK_EXPERIENCEV2:
                    if (mUserInfoWorkExperienceV2Model != null && mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V != null) {
                        int size = mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.size();
                        for (int i = 0; i < size; i++) {
                            CommonModel mCommonModel = new CommonModel(mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.get(i).COMPANY_DESCR,
                                    mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.get(i).CRC_POSN_DESCR,
                                    mUserInfoWorkExperienceV2Model.CRC_MOB_JOB_H_V.get(i).JOB_EFFDT);
                            mListExp2.add(mCommonModel);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_WORK_EXPERIENCE_NON_CRV:

                    // Outside rows use the employer name, the ending title and a date range.
                    if (mUserInfoWorkExperienceNonCRCModel != null && mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW != null) {
                        int size = mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.size();
                        for (int i = 0; i < size; i++) {
                            CommonModel mCommonModel = new CommonModel(mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).EMPLOYER,
                                    mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).ENDING_TITLE,
                                    mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).START_DT + "~" + mUserInfoWorkExperienceNonCRCModel.CRC_MOB_PWRK_VW.get(i).END_DT);
                            mListNonCrv.add(mCommonModel);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // MSG_NO_DATA has no case here. It shows no toast, but it still falls through to
                // the counter below.
                case MSG_ERROR:
                    Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
            }

            // Every message counts, whether success, error or no-data, so each request adds
            // exactly one to the counter through onSuccess or onFail.
            counter++;
            if(counter>=3){
                disssProgressDialog();
                // Example: 2 V1 jobs, 3 V2 rows and 1 outside row give mList positions 0–1 from
                // V1, 2–4 from V2 and 5 from outside work.
                mList.addAll(mListExp1);
                mList.addAll(mListExp2);
                mList.addAll(mListNonCrv);
                mWorkExpCommonAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Log.d(TAG,"parent.getAdapter().getItem():"+parent.getAdapter().getItem(position));
        Intent intent = null;
        Bundle mBundle = new Bundle();

        // With sizeV1 = 2, positions 0 and 1 open WorkExperience1Activity with date and reason.
        // Position 2 and later open UserInfoItemActivity.
        if (position < sizeV1) {
            intent = new Intent(WorkExperienceActivity.this, WorkExperience1Activity.class);
            mBundle.putInt("FLAG_KEY",UserInfoConst.FLAG_WORK);
            mBundle.putString("company",mList.get(position).getDes1());
            mBundle.putString("position",mList.get(position).getDes2());
            mBundle.putString("job_level",mList.get(position).data4);
            mBundle.putString("date",mList.get(position).data5);
            mBundle.putString("reason",mList.get(position).data6);
        } else {
            // V2 and outside rows go to the generic item screen with only company, position and
            // job level. Both branches send the same FLAG_KEY.
            intent = new Intent(WorkExperienceActivity.this, UserInfoItemActivity.class);
            mBundle.putInt("FLAG_KEY",UserInfoConst.FLAG_WORK);
            mBundle.putString("company",mList.get(position).getDes1());
            mBundle.putString("position",mList.get(position).getDes2());
            mBundle.putString("job_level",mList.get(position).data4);
        }
        intent.putExtras(mBundle);
        startActivity(intent);
    }

    /**
     * 请求数据
     */
    private void getWorkExperienceV1(final int what) {
        // The reply's returnCode chooses the result. "MS000A000" means the data is parsed and the
        // given `what` is posted. "ME0001M29" posts MSG_NO_DATA with returnDesc attached. Any
        // other code, or a null model, posts MSG_ERROR.
        HrRequestApi.fetchUserWorkHistory1(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model != null) {
                    if ("MS000A000".equals(model.returnCode)) {
                        Gson mGson = new Gson();
                        // returnData is first decoded with DTTBase64 and then parsed by Gson into
                        // the V1 model. The field is set before the message is sent, so the
                        // handler sees the new model.
                        mUserInfoWorkExperienceV1Model = mGson.fromJson(DTTBase64.decode(model.returnData), UserInfoWorkExperienceV1Model.class);
                        mHandler.sendEmptyMessage(what);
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

            // A failed request is shown as a network error. The message text is not used.
            @Override
            public void onFail(String errorMsg) {
                mHandler.sendEmptyMessage(MSG_ERROR);
            }

            // onCancel and finish post nothing, so a cancelled request does not add to the
            // counter.
            @Override
            public void onCancel() {
            }

            @Override
            public void finish() {
            }
        });
    }


    /**
     * 请求第二部分工作经历数据
     */
    private void getWorkExperienceV2(final int what) {
        // Follows the same returnCode rules as getWorkExperienceV1, but parses into the V2 model
        // field.
        HrRequestApi.fetchUserWorkHistory2(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model != null) {
                    if ("MS000A000".equals(model.returnCode)) {
                        Gson mGson = new Gson();
                        mUserInfoWorkExperienceV2Model = mGson.fromJson(DTTBase64.decode(model.returnData), UserInfoWorkExperienceV2Model.class);
                        mHandler.sendEmptyMessage(what);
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
            public void onFail(String errorMsg) {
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
     * 外部工作经历数据
     */
    private void getWorkExperienceNonCRC(final int what) {
        // Follows the same returnCode rules as the other two requests, but fills the
        // outside-employer model that the handler reads for MSG_GET_WORK_EXPERIENCE_NON_CRV.
        HrRequestApi.fetchUserWorkNoCRCHistory(this, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel model) {
                if (model != null) {
                    if ("MS000A000".equals(model.returnCode)) {
                        Gson mGson = new Gson();
                        mUserInfoWorkExperienceNonCRCModel = mGson.fromJson(DTTBase64.decode(model.returnData), UserInfoWorkExperienceNonCRVModel.class);
                        mHandler.sendEmptyMessage(what);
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
            public void onFail(String errorMsg) {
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
}
