/*
 * Shows the detail page of the signed-in user's own resignation workflow and lets them urge or
 * withdraw it. initView reads the workflow entity from the launching Intent and calls getDetail,
 * which fetches and decodes the detail off the UI path and posts a message code to mHandler.
 * handleMessage then fills the header, the optional sections and the approval-history list. The
 * urge and withdraw requests follow the same callback-to-handler path: on success they broadcast a
 * refresh action and close the page. Results are passed through the shared fields
 * dimissionApproveDetailModel and mProcessDetailActionModel, which each callback sets before
 * posting its message.
 */
package com.britevel.cre.crv.portal.hr.biz.process.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.RxTextTool;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.leave.model.ProcessDetailActionModel;
import com.britevel.cre.crv.portal.hr.biz.process.adapter.DimissionApproveDetailAdapter;
import com.britevel.cre.crv.portal.hr.biz.process.model.DimissionApproveDetailModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.ErrorModel;
import com.britevel.cre.crv.portal.hr.common.HttpUtils;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;
import com.thinkcool.circletextimageview.CircleTextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:MyDimissionApproveActivity
 * @Description:我离职的审批流程详情
 */

public class MyDimissionApproveActivity extends HRBaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler. The positive codes name which request finished, and each
     * callback posts back the code it was given.
     */
    private static final int MSG_GET_DETAIL = 1;
    private static final int MSG_GET_URGE = 2;
    private static final int MSG_GET_TO_WITHDRAW = 3;
    private static final int MSG_GET_REVOCATION1 = 4;
    private static final int MSG_GET_REVOCATION2 = 5;
    /**
     * Posted when a request fails or returns an unrecognised return code.
     */
    private static final int MSG_ERROR = -1;
    /**
     * Posted for return code ME0001M29, with the raw returnData attached. The handler shows a
     * fixed text and does not parse it.
     */
    private static final int MSG_NO_DATA = -2;
    /**
     * Holds this activity and is used as the Context for toasts and for the refresh broadcast.
     */
    private Activity mActivity;
    private LinearLayout mBettomLayout;
    private ListView listview;
    private ScrollView msv;
    // 流程状态图章
    private ImageView mPostImage;
    //流程状态
    private TextView dimissionStateTv;
    // 5,流程头名字ui
    private CircleTextImageView dimissionUserImg;
    private TextView dimissionNameTv;
    private TextView dimissionCodeTv;
    private TextView dimissionCreateTimeTv;
    private TextView dimissionBuTv;
    // 6,我离职ui
    private RelativeLayout dimissionPersonInfoTitleLayout;
    private LinearLayout dimissionPersonInfoLayout;
    private RelativeLayout dimissionInfoLzxxTitleLayout;
    private LinearLayout dimissionInfoLzxxLayout;
    private RelativeLayout dimissionZjsjspxxTitleLayout;
    private LinearLayout dimissionZjsjspxxLayout;

    private TextView dimissionPersonInfoIdTv;
    private TextView dimissionPersonInfoNameTv;
    private TextView dimissionPersonInfoBmTv;
    private TextView dimissionPersonInfoZwTv;
    private TextView dimissionPersonInfoZjTv;
    private TextView dimissionPersonInfoRzrqTv;
    private TextView dimissionPersonInfoZjlxTv;
    private TextView dimissionPersonInfoZjhmTv;
    private TextView dimissionPersonInfoLxdhTv;
    private TextView dimissionInfoSqzhgzrTv;
    private TextView dimissionInfoLzyyTv;
    private TextView dimissionInfoLzqrTv;
    private TextView dimissionInfoSfyyyggtYesTv;
    private TextView dimissionInfoSfyyyggtNoTv;
    /**
     * Not a real CheckBox: showCheckBoxIcon marks it checked by swapping its left compound
     * drawable.
     */
    private TextView dimissionInfoLzqrCb;
    private TextView dimissionGzpjTv;





    /**
     * Built in initView around mList, so rows added to mList show up after notifyDataSetChanged.
     */
    private DimissionApproveDetailAdapter dimissionApproveDetailAdapter;
    //催办、撤回、撤销接口返回的结果
    private ProcessDetailActionModel mProcessDetailActionModel;
    //接口中的各种信息
    private ExaminationAndApprovalModel.Entity mEAPMEntity;
    private DimissionApproveDetailModel dimissionApproveDetailModel;
    /**
     * Approval-history rows from CRC_MOB_WF_DTLD. showDetailView appends to this list rather than
     * replacing it.
     */
    private List<DimissionApproveDetailModel.Dtld_Entity> mList = new ArrayList<>();


    /**
     * Only delegates to the base class; the screen is built in initView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout has to be set before any findViewById call, and assignViews depends on that.
        setContentView(R.layout.my_dimission_approve_detail_activity);
        mActivity = this;


        // Each of the three action buttons is routed to onClick, which branches on the view id.
        findViewById(R.id.action_urge).setOnClickListener(this);
        findViewById(R.id.action_to_withdraw).setOnClickListener(this);
        findViewById(R.id.action_revocation).setOnClickListener(this);
        initTitleBar();
        setCloseViable();
        setMidTxt("离职流程详情");

        // Required extra: getDetail, actionUrge and actionToWithDraw read CRC_EOAW_ID from this
        // entity without a null check, so the page needs an Intent extra named "entity".
        mEAPMEntity = (ExaminationAndApprovalModel.Entity) getIntent()
                .getSerializableExtra("entity");

        // Must run before the adapter is attached, because listview is only assigned inside
        // assignViews.
        assignViews();

        dimissionApproveDetailAdapter = new DimissionApproveDetailAdapter(this, mList);
        listview.setAdapter(dimissionApproveDetailAdapter);

        // The dialog is closed at the end of handleMessage, which runs once the request posts any
        // message.
        showProgressDialog("加载数据..");
        getDetail(MSG_GET_DETAIL);

    }

    /**
     * Binds every view field to the layout once, by id. Each id has to exist in
     * my_dimission_approve_detail_activity with the type used in its cast.
     */
    private void assignViews(){
        dimissionUserImg = (CircleTextImageView) findViewById(R.id.dimission_user_img);
        dimissionNameTv = (TextView) findViewById(R.id.dimission_name_tv);
        dimissionStateTv = (TextView) findViewById(R.id.dimission_state_tv);
        dimissionCodeTv = (TextView) findViewById(R.id.dimission_code_tv);
        dimissionCreateTimeTv = (TextView) findViewById(R.id.dimission_create_time_tv);
        dimissionBuTv = (TextView) findViewById(R.id.dimission_bu_tv);
        dimissionPersonInfoTitleLayout = (RelativeLayout) findViewById(R.id.dimission_person_info_title_layout);
        dimissionPersonInfoLayout = (LinearLayout) findViewById(R.id.dimission_person_info_layout);
        dimissionPersonInfoIdTv = (TextView) findViewById(R.id.dimission_person_info_id_tv);
        dimissionPersonInfoNameTv = (TextView) findViewById(R.id.dimission_person_info_name_tv);
        dimissionPersonInfoBmTv = (TextView) findViewById(R.id.dimission_person_info_bm_tv);
        dimissionPersonInfoZwTv = (TextView) findViewById(R.id.dimission_person_info_zw_tv);
        dimissionPersonInfoZjTv = (TextView) findViewById(R.id.dimission_person_info_zj_tv);
        dimissionPersonInfoRzrqTv = (TextView) findViewById(R.id.dimission_person_info_rzrq_tv);
        dimissionPersonInfoZjlxTv = (TextView) findViewById(R.id.dimission_person_info_zjlx_tv);
        dimissionPersonInfoZjhmTv = (TextView) findViewById(R.id.dimission_person_info_zjhm_tv);
        dimissionPersonInfoLxdhTv = (TextView) findViewById(R.id.dimission_person_info_lxdh_tv);
        dimissionInfoLzxxTitleLayout = (RelativeLayout) findViewById(R.id.dimission_info_lzxx_title_layout);
        dimissionInfoLzxxLayout = (LinearLayout) findViewById(R.id.dimission_info_lzxx_layout);
        dimissionInfoSqzhgzrTv = (TextView) findViewById(R.id.dimission_info_sqzhgzr_tv);
        dimissionInfoLzyyTv = (TextView) findViewById(R.id.dimission_info_lzyy_tv);
        dimissionInfoLzqrCb = (TextView) findViewById(R.id.dimission_info_lzqr_cb);
        dimissionInfoLzqrTv = (TextView) findViewById(R.id.dimission_info_lzqr_tv);
        dimissionZjsjspxxTitleLayout = (RelativeLayout) findViewById(R.id.dimission_zjsjspxx_title_layout);
        dimissionZjsjspxxLayout = (LinearLayout) findViewById(R.id.dimission_zjsjspxx_layout);
        dimissionInfoSfyyyggtYesTv = (TextView) findViewById(R.id.dimission_info_sfyyyggt_yes_tv);
        dimissionInfoSfyyyggtNoTv = (TextView) findViewById(R.id.dimission_info_sfyyyggt_no_tv);
        dimissionGzpjTv = (TextView) findViewById(R.id.dimission_gzpj_tv);

        // Approval-history list. It sits inside msv, which showDetailView scrolls back to the top
        // after filling.
        listview = (ListView) findViewById(R.id.listview);
        msv = (ScrollView) findViewById(R.id.act_solution_4_sv);
        mBettomLayout = (LinearLayout) findViewById(R.id.bettom_layout);
        mPostImage = (ImageView) findViewById(R.id.post_layout);


    }
    /**
     * 显示离职流程详情数据界面内容
     */
    private void showDetailView() {
        // Only the first row of CRC_MOB_V_A_VW is shown. The Handler only checks that the list is
        // non-null and non-empty before calling this.
        DimissionApproveDetailModel.Dtl_Entity dtl_entity = dimissionApproveDetailModel.CRC_MOB_V_A_VW.get(0);
        // The creator name goes both into the round avatar, which shows it as text, and into the
        // name label.
        dimissionUserImg.setText(dtl_entity.CRC_EOAW_CREATER);
        dimissionNameTv.setText(dtl_entity.CRC_EOAW_CREATER);
        // onClick compares this label's text with the status strings to decide whether urging or
        // withdrawing is allowed, so this line has to run before those checks mean anything.
        dimissionStateTv.setText(dtl_entity.CRC_EOAW_STATUS);
        dimissionCodeTv.setText(dtl_entity.CRC_EOAW_ID);
        dimissionCreateTimeTv.setText(dtl_entity.CRC_MOB_CT_DT);
        dimissionBuTv.setText(dtl_entity.BUSINESS_DESCR);

        // CRC_MOB_ROW_DIS says which sections exist. A section is filled and made visible only
        // when its row name matches and FLAG is exactly "Y". It then shows the first element of
        // the matching list. Other sections keep the visibility set in the layout.
        for (DimissionApproveDetailModel.Dis_Item_Entity  item_entity: dtl_entity.CRC_MOB_ROW_DIS){
            if (TextUtils.equals("CRC_MOB_N10_DIM",item_entity.CRC_MOB_ROW_NM)){//离职员工信息
                if (TextUtils.equals("Y",item_entity.FLAG)){
                    showInfoData(dtl_entity.CRC_MOB_N10_DIM.get(0));
                }
            }else if (TextUtils.equals("CRC_MOB_N10_DI2",item_entity.CRC_MOB_ROW_NM)){//离职信息
                if (TextUtils.equals("Y",item_entity.FLAG)){
                    showLzxx(dtl_entity.CRC_MOB_N10_DI2.get(0));
                }
            }else if (TextUtils.equals("CRC_MOB_N10_DI3",item_entity.CRC_MOB_ROW_NM)){//直接上级审批信息
                if (TextUtils.equals("Y",item_entity.FLAG)){
                    showZjsjspxx(dtl_entity.CRC_MOB_N10_DI3.get(0));
                }
            }
        }


        // Appends the history rows to the list the adapter already holds, then tells the adapter
        // so the ListView redraws.
        mList.addAll(dtl_entity.CRC_MOB_WF_DTLD);
        dimissionApproveDetailAdapter.notifyDataSetChanged();

        // Filling the sections and the list can shift the scroll position, so the view is scrolled
        // back to the top.
        msv.smoothScrollTo(0, 0);
    }

    /**
     * 显示离职员工信息模块数据
     * @param item_entity
     */
    private void showInfoData(DimissionApproveDetailModel.DIM_Item_Entity item_entity){
        // The section header and its body are shown together. The fields below assume item_entity
        // is not null.
        dimissionPersonInfoTitleLayout.setVisibility(View.VISIBLE);
        dimissionPersonInfoLayout.setVisibility(View.VISIBLE);

        // Each TextView shows one field of the employee record as it came from the server.
        dimissionPersonInfoNameTv.setText(item_entity.DISPLAY_NAME);
        dimissionPersonInfoIdTv.setText(item_entity.EMPLID);
        dimissionPersonInfoBmTv.setText(item_entity.DEPT_DESCR);
        dimissionPersonInfoZwTv.setText(item_entity.JOBCODE_DESCR);
        dimissionPersonInfoZjTv.setText(item_entity.SUPV_LVL_ID);
        dimissionPersonInfoRzrqTv.setText(item_entity.CMPNY_SENIORITY_DT);
        dimissionPersonInfoZjlxTv.setText(item_entity.DESCR);
        dimissionPersonInfoZjhmTv.setText(item_entity.NID_SPECIAL_CHAR);
        dimissionPersonInfoLxdhTv.setText(item_entity.PHONE);
    }

    /**
     * 显示离职信息模块数据
     * @param item_entity
     */
    private void showLzxx(DimissionApproveDetailModel.DI2_Item_Entity item_entity){
        dimissionInfoLzxxTitleLayout.setVisibility(View.VISIBLE);
        dimissionInfoLzxxLayout.setVisibility(View.VISIBLE);

        // Requested last working day, shown as the raw string.
        dimissionInfoSqzhgzrTv.setText(item_entity.CRC_DATE001);//申请最后工作日期

        // The reason is built as one styled text: a grey label "申请原因：" followed by the value in
        // dark grey, placed in dimissionInfoLzyyTv.
        RxTextTool.Builder builder1 = RxTextTool.getBuilder("");
        builder1.append("申请原因：").setForegroundColor(Color.parseColor("#8c8c8c"));
        builder1.append(item_entity.CRC_DESCR_1).setForegroundColor(Color.parseColor("#313131"));
        builder1.into(dimissionInfoLzyyTv);

        // Only a "Y" flag sets the checked icon. For any other value the layout's default drawable
        // is left as it is.
        if (TextUtils.equals("Y",item_entity.CRC_FLAG)){
            showCheckBoxIcon(dimissionInfoLzqrCb,true);
        }
    }

    /**
     * 显示 直接上级审批信息模块 数据
     * @param item_entity
     */
    private void showZjsjspxx(DimissionApproveDetailModel.DI3_Item_Entity item_entity){
        // Makes the direct-supervisor section visible before filling it.
        dimissionZjsjspxxTitleLayout.setVisibility(View.VISIBLE);
        dimissionZjsjspxxLayout.setVisibility(View.VISIBLE);

        // Same styled text pattern as showLzxx: a grey label, then the supervisor's evaluation in
        // dark grey.
        RxTextTool.Builder builder1 = RxTextTool.getBuilder("");
        builder1.append("对该员工的工作评价：").setForegroundColor(Color.parseColor("#8c8c8c"));
        builder1.append(item_entity.CRC_DESCR_10).setForegroundColor(Color.parseColor("#313131"));
        builder1.into(dimissionGzpjTv);

        // The two flags drive a yes/no pair. FLAG "Y" checks yes, otherwise FLAG1 "Y" checks no.
        // If neither is "Y", both icons stay as the layout set them.
        if (TextUtils.equals("Y",item_entity.FLAG)){
            showCheckBoxIcon(dimissionInfoSfyyyggtYesTv,true);
            showCheckBoxIcon(dimissionInfoSfyyyggtNoTv,false);
        }else if (TextUtils.equals("Y",item_entity.FLAG1)){
            showCheckBoxIcon(dimissionInfoSfyyyggtYesTv,false);
            showCheckBoxIcon(dimissionInfoSfyyyggtNoTv,true);
        }

    }

    /**
     * 设置CheckBox选中或未选中的图标
     * @param show
     */
    private void showCheckBoxIcon(TextView textView, boolean show){
        // Sets the left drawable at its intrinsic size and clears the other three, so any text on
        // the view stays to its right.
        if (show){
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hr_cb_btn_pressed), null,null, null);
        }else {
            textView.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.hr_cb_btn_normal), null,null, null);
        }
    }


    /**
     * Requests the resignation detail with the workflow id, the literal "ismine" and the flow id
     * taken from the entity. Whatever the outcome, it posts exactly one message to mHandler,
     * except on finish or onCancel. On success the message is the given what, which is
     * MSG_GET_DETAIL here.
     */
    private void getDetail(final int what) {
        //获取离职流程的详情
        HrRequestApi.fetchDetailDimission(this, mEAPMEntity.CRC_EOAW_ID, "ismine", mEAPMEntity.CRC_FLOWID,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        // MS000A000 is the only success code. The ME0001M codes each get their own
                        // message with returnData attached, and any other code becomes MSG_ERROR.
                        if ("MS000A000".equals(baseModel.returnCode)) {
                            // returnData is DTTBase64-encoded JSON and is decoded to a string
                            // before use.
                            String source = DTTBase64.decode(baseModel.returnData);
                            // The decoded text is logged in four parts split on integer quarters
                            // of its length. For length 10 the parts are 0–2, 2–4, 4–6 and 6–10,
                            // so the last part takes the remainder.
                            LogUtils.i("离职审批详情访问结果真实数据：" + source.substring(0, source.length()/4));
                            LogUtils.i("离职审批详情访问结果真实数据：" + source.substring(source.length()/4, source.length()/4*2));
                            LogUtils.i("离职审批详情访问结果真实数据：" + source.substring(source.length()/4*2, source.length()/4*3));
                            LogUtils.i("离职审批详情访问结果真实数据：" + source.substring(source.length()/4*3));

                            // Decodes returnData again and parses it with Gson into the shared
                            // model field. This must happen before sendEmptyMessage, because the
                            // handler reads the field when the message arrives.
                            dimissionApproveDetailModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), DimissionApproveDetailModel.class);
                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M23".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M30".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else {
                            // Any other return code, including a null one, is shown to the user as
                            // a network error.
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String error) {

                        // Transport failures are posted as MSG_ERROR, so the handler still closes
                        // the progress dialog.
                        mHandler.sendEmptyMessage(MSG_ERROR);
                    }

                    // Nothing is posted to mHandler from finish or onCancel.
                    @Override
                    public void finish() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 数据成功或失败后通知主线程更新数据
     */
    private Handler mHandler = new Handler() {
        // Runs on the thread whose Looper was current when the Handler was made, so views can be
        // touched here. Every branch falls through to disssProgressDialog at the end, including
        // what values that no case matches.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The detail is shown only when the parsed model has at least one CRC_MOB_V_A_VW
                // row. Otherwise a "no data" toast is shown and the page stays empty.
                case MSG_GET_DETAIL:
                    if (null == dimissionApproveDetailModel || null == dimissionApproveDetailModel.CRC_MOB_V_A_VW || dimissionApproveDetailModel.CRC_MOB_V_A_VW.isEmpty()) {
                        Toast.makeText(MyDimissionApproveActivity.this, "暂无数据", Toast.LENGTH_SHORT).show();

                    } else {
                        // showDetailView sets the status label first, and refreshStatus then picks
                        // the stamp image from the same status.
                        showDetailView();
                        refreshStatus();

                    }
                    break;
                case MSG_GET_URGE:
                    // 催办成功后通知列表刷新并关闭界面

                    if (null == mProcessDetailActionModel || null == mProcessDetailActionModel.CRC_MOB_WF_RTN || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {

                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {

                        // COMPLETE "Y" counts as success. "N" shows a failure toast, and any other
                        // value, null included, shows nothing beyond closing the dialog.
                        if (!"Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                                Toast.makeText(mActivity, "催办提交失败", Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Toast.makeText(mActivity, "催办提交成功", Toast.LENGTH_SHORT).show();
                            // The broadcast action lets a registered list screen reload, and
                            // finish() then closes this page.
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            MyDimissionApproveActivity.this.finish();
                        }
                    }
                    break;
                case MSG_GET_TO_WITHDRAW:

                    // Same outcome handling as urging: "Y" broadcasts and closes, "N" shows the
                    // withdraw-failure toast.
                    if (null == mProcessDetailActionModel || null == mProcessDetailActionModel.CRC_MOB_WF_RTN || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!"Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {

                            if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                                Toast.makeText(mActivity, "撤回提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, "撤回提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            MyDimissionApproveActivity.this.finish();

                        }
                    }

                    break;
                case MSG_GET_REVOCATION1:
                    // 访问撤销流程第一步，保存

                    if (null == mProcessDetailActionModel || null == mProcessDetailActionModel.CRC_MOB_WF_RTN || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        // On "Y" the save step does not close the page. It starts the submit step
                        // with the CRC_EOAW_ID returned by the save response.
                        if (!"Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                                Toast.makeText(mActivity, "撤销保存失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // The progress dialog is still closed at the end of this call, even
                            // though the submit request started here is still running.
                            actionRevocation2(MSG_GET_REVOCATION2, mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).CRC_EOAW_ID);
                        }
                    }
                    break;
                // Final step of the two-step revocation. Success broadcasts the refresh action and
                // closes the page, like urge and withdraw.
                case MSG_GET_REVOCATION2:
                    // 访问撤销流程第二步，提交
                    if (null == mProcessDetailActionModel || null == mProcessDetailActionModel.CRC_MOB_WF_RTN || mProcessDetailActionModel.CRC_MOB_WF_RTN.isEmpty()) {
                        Toast.makeText(mActivity, "暂无数据", Toast.LENGTH_SHORT).show();
                    } else {
                        if (!"Y".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                            if ("N".equals(mProcessDetailActionModel.CRC_MOB_WF_RTN.get(0).COMPLETE)) {
                                Toast.makeText(mActivity, "撤销提交失败", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(mActivity, "撤销提交成功", Toast.LENGTH_SHORT).show();
                            mActivity.sendBroadcast(new Intent("my_launched_need_refresh_data_action"));
                            MyDimissionApproveActivity.this.finish();

                        }
                    }
                    break;
                // Covers both failed transport and unrecognised return codes.
                case MSG_ERROR:
                    Toast.makeText(mActivity, "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_NO_DATA:
                    Toast.makeText(mActivity, "数据异常，请登录PC查看", Toast.LENGTH_SHORT).show();
                    break;

                // Parses the attached returnData into an ErrorModel and shows the first ERRORMSG.
                // Cases 30 and 41 below do the same thing.
                case 23:
                    ErrorModel errorModel = HttpUtils
                            .parse((String) msg.obj);
                    // Only the parsed model is null-checked. The code then reads element 0 of
                    // CRC_MOB_WF_RTN directly.
                    if (null != errorModel) {
                        Toast.makeText(getApplicationContext(),
                                errorModel.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 30:
                    ErrorModel errorModel1 = HttpUtils
                            .parse((String) msg.obj);
                    if (null != errorModel1) {
                        Toast.makeText(getApplicationContext(),
                                errorModel1.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
                case 41:
                    ErrorModel errorModel2 = HttpUtils
                            .parse((String) msg.obj);
                    if (null != errorModel2) {
                        Toast.makeText(getApplicationContext(),
                                errorModel2.CRC_MOB_WF_RTN.get(0).ERRORMSG,
                                Toast.LENGTH_SHORT).show();

                    }
                    break;
            }
            // Shared tail of handleMessage: it closes the progress dialog opened before each
            // request.
            disssProgressDialog();
        }
    };


    @Override
    public void onClick(View v) {
        // The button rules depend on the status text that showDetailView placed in
        // dimissionStateTv. Before the detail loads, they see whatever text the layout started
        // with.
        switch (v.getId()) {
            case R.id.action_urge:
                // 点击催办之前先判断此流程是不是已经处理了

                if ("待审批".equals(dimissionStateTv.getText().toString())) {

                    // Urging is allowed only when the status reads exactly "待审批". Any other status
                    // gives the "already processed" toast and no request.
                    showProgressDialog("加载数据..");
                    actionUrge(MSG_GET_URGE);
                } else {
                    Toast.makeText(mActivity, "该流程已经处理，不可催办", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.action_to_withdraw:
                // 点击撤回流程,流程状态为待审批或已退回时可以撤回
                if ("待审批".equals(dimissionStateTv.getText().toString()) || "已退回".equals(dimissionStateTv.getText().toString())) {
                    // Withdrawing is allowed when the status is "待审批" or "已退回".
                    showProgressDialog("加载数据..");
                    actionToWithDraw(MSG_GET_TO_WITHDRAW);

                } else {

                    Toast.makeText(mActivity, "该流程已经处理，不可撤回", Toast.LENGTH_SHORT).show();
                }

                break;

            case R.id.action_revocation:
                // The revoke button only shows a toast here and sends no request.
                Toast.makeText(mActivity, "此流程不是请假流程不可撤销", Toast.LENGTH_SHORT).show();

                break;
        }
    }


    /**
     * Sends the urge request for this workflow with action code "11". The callback puts the parsed
     * result into mProcessDetailActionModel before posting what (MSG_GET_URGE).
     */
    private void actionUrge(final int what) {


        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "11", null,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if ("MS000A000".equals(baseModel.returnCode)) {
                            // Writes the shared action-result field that the MSG_GET_URGE case
                            // reads.
                            mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);

                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M23".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M30".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String error) {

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
     * Sends the withdraw request through the same approveOrder call as urging, but with action
     * code "08". The callback and its return-code branches are the same as actionUrge.
     */
    private void actionToWithDraw(final int what) {

        // The workflow id always comes from the entity passed in the launching Intent, not from
        // the fetched detail.
        HrRequestApi.approveOrder(this, mEAPMEntity.CRC_EOAW_ID, "08", null,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if ("MS000A000".equals(baseModel.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);

                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M23".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M30".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String error) {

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
     * Sends the revocation submit request for the id returned by the save step. The parsed result
     * is posted as what, which is MSG_GET_REVOCATION2 where this method is called.
     */
    private void actionRevocation2(final int what, String id) {


        // The id comes from the previous response rather than from mEAPMEntity, so it is whatever
        // the save step returned.
        HrRequestApi.cancleLeaveSave1(this, id,
                new RequestCallback<BaseModel>() {
                    @Override
                    public void onSuccess(BaseModel baseModel) {
                        if ("MS000A000".equals(baseModel.returnCode)) {
                            mProcessDetailActionModel = new Gson().fromJson(DTTBase64.decode(baseModel.returnData), ProcessDetailActionModel.class);

                            mHandler.sendEmptyMessage(what);
                        } else if ("ME0001M29".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = MSG_NO_DATA;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);
                        } else if ("ME0001M41".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 41;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M23".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 23;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else if ("ME0001M30".equals(baseModel.returnCode)) {
                            Message msg = Message.obtain();
                            msg.what = 30;
                            msg.obj = baseModel.returnData;
                            mHandler.sendMessage(msg);

                        } else {
                            mHandler.sendEmptyMessage(MSG_ERROR);
                        }
                    }

                    @Override
                    public void onFail(String error) {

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
     * Picks the status stamp from the first detail row. It must run after the handler has
     * confirmed that CRC_MOB_V_A_VW is not empty.
     */
    private void refreshStatus() {
        // "已拒绝" shows the reject stamp and "已完成" shows the completed stamp. Every other status
        // hides the image.
        if ("已拒绝".equals(dimissionApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.reject);
            mPostImage.setVisibility(View.VISIBLE);
        } else if ("已完成".equals(dimissionApproveDetailModel.CRC_MOB_V_A_VW.get(0).CRC_EOAW_STATUS)) {
            mPostImage.setBackgroundResource(R.drawable.vanguard_poast);
            mPostImage.setVisibility(View.VISIBLE);
        }else{
            // GONE instead of INVISIBLE, so the hidden stamp takes no layout space.
            mPostImage.setVisibility(View.GONE);
        }
    }
}
