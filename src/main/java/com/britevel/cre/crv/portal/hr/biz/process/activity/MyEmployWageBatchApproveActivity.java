/*
 * Shows the detail of a batch hire-and-pay approval started by the current user, and lets that
 * user urge or withdraw it or open its attachments. initView reads the workflow entity from the
 * intent, binds the views and calls getDetail. Each network callback turns its result into a
 * Message for mHandler, which updates the screen on the main thread and then always closes the
 * progress dialog. showDetailView fills the header and builds only the sections the server flags
 * with "Y". Attachments are opened from a local cache folder, or downloaded and saved by
 * getFileContent first. The urge, withdraw and revocation requests all write their parsed reply
 * into mProcessDetailActionModel before posting their step to the handler.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.Base64;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.RxTextTool;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.EmployWageBatchApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.EmployWageBatchApproveDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.oa.activity.FujianDetailActivity;
import com.britevel.cre.crv.portal.oa.fujian.FilePreviewActivity;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class MyEmployWageBatchApproveActivity extends HRBaseActivity implements View.OnClickListener{
    /**
     * The values 1 to 5 are passed as nextStep to the request methods, and the success callback
     * posts that value back, so mHandler knows which reply it is handling.
     */
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_URGE = 2;//催办
    private static final int MSG_GET_TO_WITHDRAW = 3;//撤回
    private static final int MSG_GET_REVOCATION1 = 4;//撤销
    private static final int MSG_GET_REVOCATION2 = 5;//撤销
    /**
     * The negative codes are posted for a network or unknown failure and for the server's "no
     * data" code. Server errors that carry a message are posted as the literal whats 23, 30 and
     * 41, which match the endings of the codes ME0001M23, ME0001M30 and ME0001M41.
     */
    private static final int MSG_ERROR = -1;
    private static final int MSG_NO_DATA = -2;
    private CircleTextImageView employWageBatchUserImg;
    private TextView employWageBatchNameTv;
    private TextView employWageBatchStateTv;
    private TextView employWageBatchCodeTv;
    private TextView employWageBatchCreateTimeTv;
    private TextView employWageBatchBuTv;
    private RelativeLayout employWageBatchPersonInfoTitleLayout;
    private LinearLayout employWageBatchPersonInfoLayout;
    private RelativeLayout employWageBatchXcxxTitleLayout;
    private LinearLayout employWageBatchXcxxLayout;
    private RelativeLayout employWageBatchQtxxTitleLayout;
    private LinearLayout employWageBatchQtxxLayout;
    private TextView employWageBatchQtxxQtsmTv;
    private LinearLayout employWageBatchFileLayout;
    private ListView mListView;
    /**
     * Rows for the list at the bottom of the screen. The list is handed to the adapter when
     * initView creates it. showDetailView appends to it and then notifies the adapter; nothing
     * clears it.
     */
    private List<EmployWageBatchApproveDetailModel.Dtld_Entity> mList = new ArrayList<EmployWageBatchApproveDetailModel.Dtld_Entity>();
    private EmployWageBatchApproveDetailAdapter employWageBatchApproveDetailAdapter;
    /**
     * Parsed detail reply, written by the getDetail callback. The MSG_GET_DETAIL handler,
     * showDetailView and refreshStatus read its first CRC_MOB_V_A_VW entry.
     */
    private EmployWageBatchApproveDetailModel employWageBatchApproveDetailModel;
    /**
     * Parsed reply of the most recent urge, withdraw or revocation request. Each callback
     * overwrites it before posting its step, so the handler always reads the reply that belongs to
     * the message.
     */
    private ProcessDetailActionModel mProcessDetailActionModel;
    private Activity mActivity;
    /**
     * The workflow item this screen was opened for, taken from the "entity" intent extra. Its
     * CRC_EOAW_ID and CRC_FLOWID are sent with every request, so a missing extra makes getDetail
     * throw a NullPointerException.
     */
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    /**
     * Stamp image that refreshStatus shows for a rejected or completed flow and hides for any
     * other status.
     */
    private ImageView mPostImage;
    private ScrollView msv;
    private LinearLayout mBettomLayout;


    /**
     * Only the base class setup runs here. The layout, views and first request are set up in
     * initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * The order matters. assignViews must run before the adapter is attached, because mListView is
     * null until then. The progress dialog is shown before getDetail, and mHandler closes it when
     * any reply or failure arrives.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.my_employ_wage_batch_approve_detail_activity);
        mActivity = this;
        // All three bottom buttons route to this class's onClick, which tells them apart by view
        // id.
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);
        initTitleBar();
        setCloseViable();
        setMidTxt("录用定薪（批量）");
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent().getSerializableExtra("entity");
        assignViews();
        employWageBatchApproveDetailAdapter = new EmployWageBatchApproveDetailAdapter(this,mList);
        mListView.setAdapter(employWageBatchApproveDetailAdapter);
        // Scrolls to the top before content is added. showDetailView does the same again once the
        // sections have been inflated.
        msv.smoothScrollTo(0, 0);
        showProgressDialog("加载数据...");
        getDetail(MSG_GET_DETAIL);
    }

    private void assignViews() {
        employWageBatchUserImg = (CircleTextImageView) findViewById(R.id.employ_wage_batch_user_img);
        employWageBatchNameTv = (TextView) findViewById(R.id.employ_wage_batch_name_tv);
        employWageBatchStateTv = (TextView) findViewById(R.id.employ_wage_batch_state_tv);
        employWageBatchCodeTv = (TextView) findViewById(R.id.employ_wage_batch_code_tv);
        employWageBatchCreateTimeTv = (TextView) findViewById(R.id.employ_wage_batch_create_time_tv);
        employWageBatchBuTv = (TextView) findViewById(R.id.employ_wage_batch_bu_tv);
        employWageBatchPersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_batch_person_info_title_layout);
        employWageBatchPersonInfoLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_person_info_layout);
        employWageBatchXcxxTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_batch_xcxx_title_layout);
        employWageBatchXcxxLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_xcxx_layout);
        employWageBatchQtxxTitleLayout = (RelativeLayout) findViewById(R.id.employ_wage_batch_qtxx_title_layout);
        employWageBatchQtxxLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_qtxx_layout);
        employWageBatchQtxxQtsmTv = (TextView) findViewById(R.id.employ_wage_batch_qtxx_qtsm_tv);
        employWageBatchFileLayout = (LinearLayout) findViewById(R.id.employ_wage_batch_file_layout);
        mListView = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        mPostImage = (ImageView)findViewById(R.id.post_layout);
    }

    /**
     * Fetches the batch detail, decodes and parses it, then posts nextStep to mHandler so the view
     * is updated on the main thread. Each error code is mapped to its own message type, and the
     * raw returnData is passed along for the handler to parse. onFail posts MSG_ERROR, so the
     * handler reports a network failure and closes the progress dialog shown in initView.
     */
    private void getDetail(final int nextStep) {
        // Requests the detail with the entity's workflow id, the literal "ismine" and the entity's
        // flow id. The callback either parses the reply or maps the return code to a handler
        // message.
        HrRequestApi.fetchWorkDetailSalary(this, mEAPMEntity.CRC_EOAW_ID
                ,"ismine",mEAPMEntity.CRC_FLOWID, new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel jsonObject) {
                if ("MS000A000".equals(jsonObject.returnCode)) {
                    String data = DTTBase64.decode(jsonObject.returnData);
                    // The decoded text is logged in three slices. For a length of 10, length/3 is
                    // 3, so the slices are [0,3), [3,6) and [6,10): the last slice takes the
                    // remainder and the whole string is covered.
                    LogUtils.i("录用定薪（批量）详情访问结果真实数据：" + data.substring(0, data.length() / 3));
                    LogUtils.i("录用定薪（批量）详情访问结果真实数据：" + data.substring(data.length() / 3, data.length() / 3 * 2));
                    LogUtils.i("录用定薪（批量）详情访问结果真实数据：" + data.substring(data.length() / 3 * 2, data.length()));

                    // Gson fills the model from the decoded JSON. The model's field names have to
                    // match the reply's keys, such as CRC_MOB_V_A_VW.
                    Gson gson = new Gson();
                    employWageBatchApproveDetailModel
                            = gson.fromJson(DTTBase64.decode(jsonObject.returnData), EmployWageBatchApproveDetailModel.class);
                    mHandler.sendEmptyMessage(nextStep);
                } else if ("ME0001M29".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M23".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M30".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                } else {
                    // Any return code not listed above is reported the same way as a network
                    // failure.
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

    /**
     * A Handler built with no argument binds to the looper of the thread that creates it. This
     * field is initialised while the activity is constructed on the main thread, so handleMessage
     * can touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DETAIL:
                    // The detail is shown only when the reply holds at least one CRC_MOB_V_A_VW
                    // entry. A null model, a null list or an empty list all give the no-data
                    // toast.
                    if (employWageBatchApproveDetailModel != null
                            && employWageBatchApproveDetailModel.CRC_MOB_V_A_VW != null
                            && employWageBatchApproveDetailModel.CRC_MOB_V_A_VW.size() != 0){
                        // showDetailView runs before refreshStatus. Both read entry 0 of
                        // CRC_MOB_V_A_VW, which the check above guarantees exists.
                        showDetailView();
                        refreshStatus();
                    }else{
                        Toast.makeText(MyEmployWageBatchApproveActivity.this,
                                "暂无数据",Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_URGE://催办
                    if (mProcessDetailActionModel != null
                            && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        // Only the first entry of CRC_MOB_WF_RTN is read. An empty list shows
                        // the no-data toast, like a missing one. "Y" confirms the action,
                        // refreshes the launched list through a broadcast and closes the screen.
                        // "N" only shows a toast. Any other value does nothing beyond dismissing
                        // the dialog.
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_TO_WITHDRAW://撤回
                    if (mProcessDetailActionModel != null
                            && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤回提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤回提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Revocation is a chain of two requests. A "Y" from this first reply calls
                // actionRevocation2 with the CRC_EOAW_ID the server returned. Its success arrives
                // as MSG_GET_REVOCATION2, which confirms the result, broadcasts the refresh and
                // closes the screen.
                case MSG_GET_REVOCATION1://撤销
                    if (mProcessDetailActionModel != null
                            && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            //保存成功然后提交
                            actionRevocation2(MSG_GET_REVOCATION2
                                    , mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_REVOCATION2://撤销
                    if (mProcessDetailActionModel != null
                            && mProcessDetailActionModel.CRC_MOB_WF_RTN != null && !mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        if ("Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            finish();
                        } else if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            Toast.makeText(mActivity, "撤销提交失败", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                // Posted for the ME0001M29 code and also from getFileContent when saving an
                // attachment fails. The text in msg.obj is not used here.
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                // For the three error codes, the server's returnData is parsed by HttpUtils.parse
                // and the ERRORMSG of its first CRC_MOB_WF_RTN entry is shown. If parse returns
                // null, no toast is shown.
                case 23:
                    ErrorModel errorModel23 = HttpUtils.parse((String) msg.obj);
                    if (errorModel23 != null) {
                        Toast.makeText(getApplicationContext(),errorModel23.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 30:
                    ErrorModel errorModel = HttpUtils.parse((String) msg.obj);
                    if (errorModel != null) {
                        Toast.makeText(getApplicationContext(),errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 41:
                    ErrorModel errorModel41 = HttpUtils.parse((String) msg.obj);
                    if (errorModel41 != null) {
                        Toast.makeText(getApplicationContext(),errorModel41.CRC_MOB_WF_RTN.get(0).ERRORMSG, Toast.LENGTH_SHORT).show();
                    }
                    break;
                default:
                    break;
            }
            // Runs after every case, including unknown whats, so each request path that posts a
            // message ends with the dialog closed.
            disssProgressDialog();
        }
    };

    /**
     * Renders the first CRC_MOB_V_A_VW entry. The header fields are filled first, and then each
     * CRC_MOB_ROW_DIS entry with FLAG "Y" decides which of the four sections are built. The
     * section views are added to their containers and never removed, so this method is meant to
     * run once per screen.
     */
    private void showDetailView() {
        EmployWageBatchApproveDetailModel.Dtl_Entity dtl_entity
                = employWageBatchApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        //录用定薪（批量）首页
        employWageBatchUserImg.setText(dtl_entity.CRC_EOAW_CREATER);
        employWageBatchNameTv.setText(dtl_entity.CRC_EOAW_CREATER);
        employWageBatchStateTv.setText(dtl_entity.CRC_EOAW_STATUS);
        employWageBatchCodeTv.setText(dtl_entity.CRC_EOAW_ID);
        employWageBatchCreateTimeTv.setText(dtl_entity.CRC_MOB_CT_DT);
        employWageBatchBuTv.setText(dtl_entity.BUSINESS_DESCR);
        //动态加载
        for (EmployWageBatchApproveDetailModel.Dis_Item_Entity item : dtl_entity.CRC_MOB_ROW_DIS){
            if (TextUtils.equals("CRC_MOB_RM65_01",item.CRC_MOB_ROW_NM)){
                if (TextUtils.equals("Y",item.FLAG))
                    showInfoData(dtl_entity.CRC_MOB_RM65_01);
            }else if (TextUtils.equals("CRC_MOB_RM65_02",item.CRC_MOB_ROW_NM)){
                if (TextUtils.equals("Y",item.FLAG))
                    show02(dtl_entity.CRC_MOB_RM65_02);
            }else if (TextUtils.equals("CRC_MOB_RM65_03",item.CRC_MOB_ROW_NM)){
                // The other-information section shows only the first element of CRC_MOB_RM65_03,
                // so an empty list there throws.
                if (TextUtils.equals("Y",item.FLAG))
                    show03(dtl_entity.CRC_MOB_RM65_03.get(0));
            }else if (TextUtils.equals("CRC_MOB_RM65_04",item.CRC_MOB_ROW_NM)){
                if (TextUtils.equals("Y",item.FLAG))
                    show04(dtl_entity.CRC_MOB_RM65_04);
            }
        }
        // Workflow detail rows feed the ListView through the adapter. The scroll reset afterwards
        // keeps the view at the top after the inflated sections change the content height.
        mList.addAll(dtl_entity.CRC_MOB_WF_DTLD) ;
        employWageBatchApproveDetailAdapter.notifyDataSetChanged();
        msv.smoothScrollTo(0, 0);
    }

    /**
     * Shows the person-info section and inflates one card per person, in list order. Each card
     * gets its sequence number, name, gender, age, action, department, job, level, position and
     * city.
     */
    private void showInfoData(List<EmployWageBatchApproveDetailModel.RM65_01_Item_Entity> data) {
        employWageBatchPersonInfoTitleLayout.setVisibility(View.VISIBLE);
        employWageBatchPersonInfoLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final EmployWageBatchApproveDetailModel.RM65_01_Item_Entity entity :  data){
            View view = inflater.inflate(R.layout.employ_wage_batch_hxr_layout,null);
            TextView xhTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_xh_tv);
            xhTv.setText(entity.SEQ_NBR);
            TextView nameTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_name_tv);
            nameTv.setText(entity.CRC_RM_NAME);
            TextView xbTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_xb_tv);
            xbTv.setText(entity.CRC_RM_SEX);
            TextView nlTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_nl_tv);
            nlTv.setText(entity.CRC_YEARS);
            TextView czTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_cz_tv);
            czTv.setText(entity.ACTN_DESCR);
            TextView bmmsTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_bmms_tv);
            bmmsTv.setText(entity.DEPT_DESCR);
            TextView zwmsTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_zwms_tv);
            zwmsTv.setText(entity.JOBCODE_DESCR);
            TextView zjTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_zj_tv);
            zjTv.setText(entity.SUPV_LVL_ID);
            TextView zWeimsTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_zWeims_tv);
            zWeimsTv.setText(entity.POSN_DESCR);
            TextView sjgzddTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_sjgzdd_tv);
            sjgzddTv.setText(entity.CRC_RM_CITY);
            TextView syqTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_syq_tv);
            syqTv.setText(entity.DESCR100_2);
            TextView sxqTv = (TextView) view.findViewById(R.id.employ_wage_batch_hxr_sxq_tv);
            sxqTv.setText(entity.DESCR100_3);
            // A FLAG of exactly "N" shows the row for DESCR100_2 and hides the row for DESCR100_3.
            // Any other value, null included, does the reverse, so each card shows exactly one of
            // the two rows.
            if (TextUtils.equals("N",entity.FLAG)){
                view.findViewById(R.id.employ_wage_batch_hxr_sxq_layout).setVisibility(View.GONE);
                view.findViewById(R.id.employ_wage_batch_hxr_syq_layout).setVisibility(View.VISIBLE);
            }else {
                view.findViewById(R.id.employ_wage_batch_hxr_sxq_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.employ_wage_batch_hxr_syq_layout).setVisibility(View.GONE);
            }
            // The link view opens LoadH5Activity with this person's CRC_RM_EVAL_LINK as the "url"
            // extra. The entity is final so the click listener can capture the entity of its own
            // card.
            view.findViewById(R.id.employ_wage_batch_hxr_mspjlj_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(
                            MyEmployWageBatchApproveActivity.this, LoadH5Activity.class)
                            .putExtra("url",entity.CRC_RM_EVAL_LINK));
                }
            });
            // LayoutParams margins are in pixels, so the gap between cards is 10 pixels whatever
            // the screen density.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 10;
            employWageBatchPersonInfoLayout.addView(view, params);
        }
    }

    /**
     * Builds the pay section with one card per person, keyed by sequence number and name. The card
     * shows either the probation and regular pay rows or the allowance row.
     */
    private void show02(List<EmployWageBatchApproveDetailModel.RM65_02_Item_Entity> data) {
        employWageBatchXcxxTitleLayout.setVisibility(View.VISIBLE);
        employWageBatchXcxxLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (final EmployWageBatchApproveDetailModel.RM65_02_Item_Entity entity :  data){
            View view = inflater.inflate(R.layout.employ_wage_batch_xcxx_layout,null);
            TextView xhTv = (TextView) view.findViewById(R.id.employ_wage_batch_xcxx_xh_tv);
            xhTv.setText(entity.SEQ_NBR);
            TextView nameTv = (TextView) view.findViewById(R.id.employ_wage_batch_xcxx_name_tv);
            nameTv.setText(entity.CRC_RM_NAME);
            TextView syqyxTv = (TextView) view.findViewById(R.id.employ_wage_batch_xcxx_syqyx_tv);
            syqyxTv.setText(entity.CRC_RM_PROBA_SAL);
            TextView zzyxTv = (TextView) view.findViewById(R.id.employ_wage_batch_xcxx_zzyx_tv);
            zzyxTv.setText(entity.CRC_RM_POS_SAL);
            TextView sxjtTv = (TextView) view.findViewById(R.id.employ_wage_batch_xcxx_sxjt_tv);
            sxjtTv.setText(entity.CRC_RM_PRA_SAL);
            // FLAG "N" shows CRC_RM_PROBA_SAL and CRC_RM_POS_SAL and hides CRC_RM_PRA_SAL. Any
            // other value shows only CRC_RM_PRA_SAL.
            if (TextUtils.equals("N",entity.FLAG)){//试用期预薪
                view.findViewById(R.id.employ_wage_batch_xcxx_sxjt_layout).setVisibility(View.GONE);
                view.findViewById(R.id.employ_wage_batch_xcxx_syqyx_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.employ_wage_batch_xcxx_zzyx_layout).setVisibility(View.VISIBLE);
            }else{//试行津贴
                view.findViewById(R.id.employ_wage_batch_xcxx_sxjt_layout).setVisibility(View.VISIBLE);
                view.findViewById(R.id.employ_wage_batch_xcxx_syqyx_layout).setVisibility(View.GONE);
                view.findViewById(R.id.employ_wage_batch_xcxx_zzyx_layout).setVisibility(View.GONE);
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = 10;
            employWageBatchXcxxLayout.addView(view, params);
        }
    }

    /**
     * The builder starts from an empty string and appends a fixed label line, then the remark. The
     * black colour applies to the appended remark, and into() writes the styled text to the
     * TextView.
     */
    private void show03(EmployWageBatchApproveDetailModel.RM65_03_Item_Entity entity) {
        employWageBatchQtxxTitleLayout.setVisibility(View.VISIBLE);
        employWageBatchQtxxLayout.setVisibility(View.VISIBLE);
        RxTextTool.Builder builder = RxTextTool.getBuilder("");
        builder.append("其他说明：\n");
        builder.append(entity.CRC_RM_REMARK1).setForegroundColor(Color.BLACK);
        builder.into(employWageBatchQtxxQtsmTv);
    }

    /**
     * The file container is made visible even when the list is null or empty, in which case no
     * rows are added. Each attachment gets a row with a type icon and its name, and a click
     * handler that opens the file.
     */
    private void show04(List<EmployWageBatchApproveDetailModel.RM65_04_Item_Entity> data) {
        employWageBatchFileLayout.setVisibility(View.VISIBLE);
        if (data != null && data.size() > 0) {
            for (final EmployWageBatchApproveDetailModel.RM65_04_Item_Entity entity : data) {
                View view = View.inflate(this, R.layout.ers_detail_file_item_layout, null);
                // Every click checks the local cache first, in the "/download/crv/" folder that
                // getFileContent saves to.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            //加载文件
                            String path = Environment.getExternalStorageDirectory().getAbsolutePath()
                                    + "/download/crv/" + entity.CRC_SSC_ATT_NAME;
                            File file = new File(path);
                            Class clazz = null;
                            String filePath = path;
                            // The text after the last dot is the extension, without the dot, and
                            // is lowercased with Locale.US. For ".../download/crv/Offer.PDF" it
                            // becomes "pdf". A name with no dot gives index -1 + 1 = 0, so the
                            // whole path is used.
                            String extension = filePath.substring(filePath.lastIndexOf('.') + 1);
                            extension = extension.toLowerCase(Locale.US);
                            // A cached file opens at once. Office documents, text and pdf go to
                            // FilePreviewActivity, images go to FujianDetailActivity, and other
                            // types only show a toast. The "FILE" extra carries the full local
                            // path.
                            if (file.exists()) {
                                if (extension.endsWith("doc") || extension.endsWith("docx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("xls") || extension.endsWith("xlsx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("ppt") || extension.endsWith("pptx")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("txt")) {
                                    clazz = FilePreviewActivity.class;
                                } else if (extension.endsWith("png") || extension.endsWith("jpg") || extension.endsWith("jpeg") || extension.endsWith("bmp")) {
                                    clazz = FujianDetailActivity.class;
                                } else if (extension.endsWith("pdf")) {
                                    clazz = FilePreviewActivity.class;
                                } else {
                                    ToastUtils.showOnBottom("格式不支持，请到PC端查看",
                                            MyEmployWageBatchApproveActivity.this);
                                    return;
                                }
                                Intent intent = new Intent(MyEmployWageBatchApproveActivity.this, clazz);
                                intent.putExtra("FILE", filePath);
                                intent.putExtra("fileName", entity.CRC_SSC_ATT_NAME);
                                startActivity(intent);
                            } else if ("docdocxpptpptxxlsxlsxtxtpngjpgjpegbmppdf".contains(extension)) {
                                getFileContent(entity);
                            } else {
                                ToastUtils.showOnBottom("格式不支持，请到PC端查看",
                                        MyEmployWageBatchApproveActivity.this);
                            }
                        } catch (Exception e) {
                            // Exceptions from the path or type handling are only printed, so a
                            // failed click leaves the screen as it was.
                            e.printStackTrace();
                        }
                    }
                });

                // The icon is chosen by a case-sensitive check on the end of the raw file name.
                // Names ending in upper-case extensions, and images, fall through to the generic
                // drawable, which is set as the background rather than as the image.
                ImageView img = (ImageView) view.findViewById(R.id.ers_detail_file_item_img);
                img.setVisibility(View.VISIBLE);
                if (entity.CRC_SSC_ATT_NAME.endsWith("docx")
                        || entity.CRC_SSC_ATT_NAME.endsWith("doc")) {
                    img.setImageResource(R.drawable.word_01);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("xlsx")
                        || entity.CRC_SSC_ATT_NAME.endsWith("xls")) {
                    img.setImageResource(R.drawable.excel_02);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("pptx")
                        || entity.CRC_SSC_ATT_NAME.endsWith("ppt")) {
                    img.setImageResource(R.drawable.ppt_03);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("pdf")) {
                    img.setImageResource(R.drawable.pdf_05);
                } else if (entity.CRC_SSC_ATT_NAME.endsWith("txt")) {
                    img.setImageResource(R.drawable.txt_06);
                } else {
                    img.setBackgroundResource(R.drawable.other);
                }

                TextView fileNameTv = (TextView) view.findViewById(R.id.ers_detail_file_item_name);
                fileNameTv.setText(entity.CRC_SSC_ATT_NAME);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // getDimension converts the one_dp resource to pixels for the current density, so
                // the divider gap scales with the screen, unlike the fixed 10-pixel margins above.
                params.topMargin = (int) getResources().getDimension(R.dimen.one_dp);
                employWageBatchFileLayout.addView(view, params);
            }
        }
    }

    /**
     * 获取文件内容
     */
    private void getFileContent(final EmployWageBatchApproveDetailModel.RM65_04_Item_Entity entity) {
        // Downloads one attachment by the workflow id and its ATTACHSYSFILENAME, saves it under
        // the cache folder that show04 checks, and then opens it. The dialog shown here is closed
        // on the success path, or by mHandler for any message posted.
        showProgressDialog("加载文件...");
        HrRequestApi.fetchDetailJianLiFile(
                this
                , mEAPMEntity.CRC_EOAW_ID
                , entity.ATTACHSYSFILENAME
                , new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel baseModel) {
                if ("MS000A000".equals(baseModel.returnCode)) {
                    String data = DTTBase64.decode(baseModel.returnData);
                    LogUtils.i("获取文件访问结果真实数据：" + data);
                    JSONObject filejObject = null;
                    String fileContent = "";
                    String filePath = "";
                    File destFile = null;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // The decoded reply is expected to hold a CRC_MOB_RM65_F array whose first
                        // object carries the file as Base64 text under LONGVALUE. If the array is
                        // missing, the chained call throws, and the catch below reports no data.
                        filejObject = jsonObject.optJSONArray("CRC_MOB_RM65_F").optJSONObject(0);
                        fileContent = filejObject.optString("LONGVALUE");
                        String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/download/crv/";
                        filePath = baseDir + entity.CRC_SSC_ATT_NAME;

                        LogUtils.e("保存附件地址：" + filePath);
                        // Here the extension keeps its dot, so ".docx" for "a.docx". A name with
                        // no dot makes substring(-1) throw, which the catch turns into the no-data
                        // toast.
                        String extension = filePath.substring(filePath.lastIndexOf('.'));
                        extension = extension.toLowerCase(Locale.US);

                        File targetFile = new File(filePath);
                        // The resolved target must lie strictly inside the cache folder. A name
                        // that resolves elsewhere, for example through "..", throws before
                        // anything is created or written.
                        if (!isInsideFolder(new File(baseDir), targetFile)) {
                            throw new IOException("Invalid file name: " + entity.CRC_SSC_ATT_NAME);
                        }
                        destFile = targetFile;
                        // The parent folders are created on first use. mkdirs also returns false
                        // when they already exist, so its result is not checked.
                        destFile.getParentFile().mkdirs();

                        InputStream reader = null;
                        // The decoded bytes are wrapped as an in-memory stream, and both branches
                        // below read the whole stream.
                        reader = new ByteArrayInputStream(Base64.decode(fileContent));

                        // Office documents and pdf are written through AppUtils.encryptFile with a
                        // fixed key argument. Every other type is copied byte for byte.
                        if (extension.endsWith(".doc") || extension.endsWith(".docx")) {
                            AppUtils.encryptFile(reader, destFile, "test");
                        } else if (extension.endsWith(".xls") || extension.endsWith(".xlsx")) {
                            AppUtils.encryptFile(reader, destFile, "test");
                        } else if (extension.endsWith(".ppt") || extension.endsWith(".pptx")) {
                            AppUtils.encryptFile(reader, destFile, "test");
                        } else if (extension.endsWith(".pdf")) {
                            AppUtils.encryptFile(reader, destFile, "test");
                        } else {
                            // This is a plain copy in 4096-byte chunks until read returns -1. The
                            // output stream is closed even when an exception is thrown mid-copy.
                            FileOutputStream out = new FileOutputStream(destFile);
                            try {
                                byte[] buffer = new byte[4096];
                                int len = 0;
                                while (-1 != (len = reader.read(buffer))) {
                                    out.write(buffer, 0, len);
                                }
                                out.flush();
                            } finally {
                                out.close();
                            }
                            reader.close();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // On any failure, a partly written file is deleted. Otherwise its presence
                        // would make show04 open it from the cache on the next click. After the
                        // deletion, the check below skips opening.
                        if (destFile != null && destFile.exists()) destFile.delete();
                        mHandler.sendEmptyMessage(MSG_NO_DATA);
                    }

                    // Closes the dialog before any preview starts. The second call at the end of
                    // the success branch runs only when no early return was taken.
                    disssProgressDialog();
                    // Opening is decided by the lowercased attachment name, not by the extension
                    // computed above. Previewable types go to FilePreviewActivity and images to
                    // FujianDetailActivity.
                    if (destFile != null && destFile.exists()) {
                        String fileName = entity.CRC_SSC_ATT_NAME.toLowerCase(Locale.US);
                        // Files not listed in canPreview or below reach the unsupported-format
                        // toast here even after they have been saved.
                        if (canPreview(fileName)) {
                            Intent intent = new Intent(MyEmployWageBatchApproveActivity.this, FilePreviewActivity.class);
                            intent.putExtra("FILE", filePath);
                            intent.putExtra("fileName", fileName);
                            startActivity(intent);
                        } else if (fileName.endsWith(".png") || fileName.endsWith(".jpg") || fileName.endsWith(".jpeg") || fileName.endsWith(".bmp")) {
                            Intent intent = new Intent(MyEmployWageBatchApproveActivity.this, FujianDetailActivity.class);
                            intent.putExtra("FILE", filePath);
                            intent.putExtra("fileName", fileName);
                            startActivity(intent);
                        } else {
                            Toast.makeText(MyEmployWageBatchApproveActivity.this,
                                    "手机不支持该格式文件，请到pc查看", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                } else if ("ME0001M29".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(baseModel.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M23".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M30".equals(baseModel.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = baseModel.returnData;
                    mHandler.sendMessage(message);
                } else {
                    mHandler.sendEmptyMessage(MSG_ERROR);
                }
                // Also closes the dialog for the error codes above. The handler closes it again
                // when it processes the posted message.
                disssProgressDialog();
            }

            @Override
            public void onFail(String reason) {
                // As in getDetail, a failure here is reported, and the handler closes the dialog.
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

    /**
     * Urge and withdraw are allowed only while the status text, filled from CRC_EOAW_STATUS in
     * showDetailView, reads "待审批". Before the detail has loaded, the text is whatever the layout
     * holds, so both buttons show their refusal toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_urge://催办
                if ("待审批".equals(employWageBatchStateTv.getText().toString())){
                    showProgressDialog("加载数据...");
                    actionUrge(MSG_GET_URGE);
                }else{
                    Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_to_withdraw://撤回
                if ("待审批".equals(employWageBatchStateTv.getText().toString())){
                    showProgressDialog("加载数据...");
                    actionToWithDraw(MSG_GET_TO_WITHDRAW);
                }else{
                    Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.action_revocation://撤销
                // The revocation button only shows a refusal toast on this screen and never sends
                // a request.
                Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    //催办
    private void actionUrge(final int nextStep) {
        // Sends approveOrder for this workflow with the action code "11" and a null fourth
        // argument. On success the reply is parsed into mProcessDetailActionModel and nextStep is
        // posted. Error codes map as in getDetail.
        HrRequestApi.approveOrder(
                this
                , mEAPMEntity.CRC_EOAW_ID
                , "11"
                , null
                , new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel jsonObject) {
                if ("MS000A000".equals(jsonObject.returnCode)) {
                    Gson gson = new Gson();
                    mProcessDetailActionModel
                            = gson.fromJson(DTTBase64.decode(jsonObject.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(nextStep);
                } else if ("ME0001M29".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M23".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M30".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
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

    //撤回
    private void actionToWithDraw(final int nextStep) {
        // Matches actionUrge except for the action code "08". Its success posts
        // MSG_GET_TO_WITHDRAW, whose handler case confirms, broadcasts the refresh and closes the
        // screen on "Y".
        HrRequestApi.approveOrder(
                this
                , mEAPMEntity.CRC_EOAW_ID
                , "08"
                , null
                , new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel jsonObject) {
                if ("MS000A000".equals(jsonObject.returnCode)) {
                    Gson gson = new Gson();
                    mProcessDetailActionModel
                            = gson.fromJson(DTTBase64.decode(jsonObject.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(nextStep);
                } else if ("ME0001M29".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M23".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M30".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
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

    //撤销
    private void actionRevocation2(final int nextStep,String ID) {
        // Second step of the revocation chain. It sends the ID returned by the first step to
        // cancleLeaveSave1 and posts nextStep on success, so the handler can read COMPLETE from
        // the new reply.
        HrRequestApi.cancleLeaveSave1(
                this
                ,ID
                , new RequestCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel jsonObject) {
                if ("MS000A000".equals(jsonObject.returnCode)) {
                    Gson gson = new Gson();
                    mProcessDetailActionModel
                            = gson.fromJson(DTTBase64.decode(jsonObject.returnData), ProcessDetailActionModel.class);
                    mHandler.sendEmptyMessage(nextStep);
                } else if ("ME0001M29".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = MSG_NO_DATA;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                } else if ("ME0001M41".equals(jsonObject.returnCode)) {
                    Message message = Message.obtain();
                    message.what = 41;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M23".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 23;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
                }else if("ME0001M30".equals(jsonObject.returnCode)){
                    Message message = Message.obtain();
                    message.what = 30;
                    message.obj = jsonObject.returnData;
                    mHandler.sendMessage(message);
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

    /**
     * Reads the raw status of the first detail entry, so this must run after the detail has been
     * parsed and checked non-empty. Only the two exact status strings show the stamp.
     */
    private void refreshStatus() {
        if ("已拒绝".equals(employWageBatchApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(employWageBatchApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        } else {
            mPostImage.setVisibility(View.GONE);
        }
    }

    /**
     * Compares canonical paths, which resolve "." and ".." segments and symbolic links. Adding the
     * separator stops a sibling with a longer name from passing: with base "/x/crv", "/x/crv2/a"
     * fails while "/x/crv/a" passes. The base folder itself also fails.
     */
    private static boolean isInsideFolder(File base, File target) throws IOException {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.startsWith(basePath + File.separator);
    }

    /**
     * Expects an already lowercased name and returns false for null or empty. Images are not
     * listed, so getFileContent sends them to its separate image branch.
     */
    private boolean canPreview(String name) {
        if (TextUtils.isEmpty(name)) return false;
        return name.endsWith(".txt") || name.endsWith(".doc") || name.endsWith(".docx")
                || name.endsWith(".xls") || name.endsWith(".xlsx") || name.endsWith(".ppt") || name.endsWith(".pptx")
                || name.endsWith(".pdf");
    }
}
