/*
 * Lets the user edit a saved travel application and resubmit it. Loading runs as a chain. The
 * claim detail request, keyed by the sheetId extra, fills the form and seeds the selection beans;
 * it then asks for the attachment list and for the user's base data, which supplies the option
 * lists, city data and applicant fields that later steps read. The user changes values through
 * bottom-sheet lists, date pickers and child screens; onActivityResult writes their results into
 * the EditTexts and the shared selection beans. Saving validates the header and itinerary lines,
 * posts the edited claim, uploads any locally picked images and only then sends the commit
 * request.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bigkoo.pickerview.TimePickerView;
import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.dialog.BottomAlertView;
import com.britevel.cre.crv.portal.common.util.DateUtil;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.callback.BottomDialogCallback;
import com.britevel.cre.crv.portal.ers.data.ApplyClaimDetailBean;
import com.britevel.cre.crv.portal.ers.data.ApplyClaimDetailResultBean;
import com.britevel.cre.crv.portal.ers.data.ApplyDetailBean;
import com.britevel.cre.crv.portal.ers.data.CityBean;
import com.britevel.cre.crv.portal.ers.data.CityStandardResultBean;
import com.britevel.cre.crv.portal.ers.data.ClaimBaseBean;
import com.britevel.cre.crv.portal.ers.data.ClaimInfoBean;
import com.britevel.cre.crv.portal.ers.data.ClaimResultBean;
import com.britevel.cre.crv.portal.ers.data.ClaimTravelInfo;
import com.britevel.cre.crv.portal.ers.data.CommitResultBean;
import com.britevel.cre.crv.portal.ers.data.DepartItemBean;
import com.britevel.cre.crv.portal.ers.data.ErsBaseBean;
import com.britevel.cre.crv.portal.ers.data.FileDetailBean;
import com.britevel.cre.crv.portal.ers.data.FileResultBean;
import com.britevel.cre.crv.portal.ers.data.FileTypeBean;
import com.britevel.cre.crv.portal.ers.data.ProjectItemBean;
import com.britevel.cre.crv.portal.ers.data.SelectItemBean;
import com.britevel.cre.crv.portal.ers.data.TicketResultBean;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.ers.view.DetailApplyView;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * mContext, the title-bar helpers and the progress dialog used throughout are inherited rather
 * than declared here, and initView is the setup hook this screen overrides.
 */
public class ERSEditApplyTravleActivity extends ERSBaseActivity {

    /**
     * Holds the latest attachment listing, replaced on every getFileDetailInfo success. Its
     * fileInfo and attachId lists are read by the same index: deletePicture matches a URL in
     * fileInfo to find the attachId, and showFileDetailPageView zips all four lists into rows.
     */
    public FileResultBean mFileResultBean;
    /**
     * The saved claim as loaded at start-up, null until that request parses. Its result supplies
     * claimNo for the attachment request, regionType for city filtering, lineId for working out
     * deletions, and claimId and applyId for save, upload and commit.
     */
    public ApplyClaimDetailResultBean mApplyClaimDetailResultBean;

    /**
     * Collapsible body toggled by a click on ers_basemessage_title; the arrow in
     * ers_basemessage_ic flips with it.
     */
    @BindView(R.id.detail_extendmessage_ll)
    LinearLayout detail_basemessage_ll;

    /**
     * Collapsible body toggled by a click on ers_applymessage_title; the arrow in
     * ers_applymessage_ic flips with it.
     */
    @BindView(R.id.detail_sysmessage_ll)
    LinearLayout detail_applymessage_ll;

    @BindView(R.id.costcommpay_et)
    EditText costcommpay_et;

    @BindView(R.id.replenishorder_et)
    EditText replenishorder_et;

    @BindView(R.id.travleaddress_et)
    EditText travleaddress_et;

    @BindView(R.id.costdepartment_et)
    EditText costdepartment_et;

    @BindView(R.id.projectname_et)
    EditText projectname_et;

    @BindView(R.id.starttime_et)
    EditText starttime_et;

    @BindView(R.id.endtime_et)
    EditText endtime_et;

    @BindView(R.id.couponhead_et)
    EditText couponhead_et;

    @BindView(R.id.applyreason_et)
    EditText applyreason_et;

    /**
     * Custom view that owns the editable itinerary lines in mlist. It receives city picks,
     * transport options and city standard info from this screen, and its lines are validated and
     * serialized on save.
     */
    @BindView(R.id.detailapply_view)
    DetailApplyView detailapply_view;

    @BindView(R.id.ers_basemessage_ic)
    ImageView ers_basemessage_ic;

    @BindView(R.id.ers_applymessage_ic)
    ImageView ers_applymessage_ic;

    @BindView(R.id.ers_orderno_tv)
    TextView ers_orderno_tv;

    @BindView(R.id.apply_person_name)
    TextView apply_person;

    @BindView(R.id.ers_applypersoncompany_tv)
    TextView ers_applypersoncompany_tv;

    @BindView(R.id.ers_applypersonmobile_tv)
    TextView ers_applypersonmobile_tv;

    @BindView(R.id.ers_applypersonemail_tv)
    TextView ers_applypersonemail_tv;

    @BindView(R.id.ers_applypersondepartment_tv)
    TextView ers_applypersondepartment_tv;

    @BindView(R.id.ers_applypersonduty_tv)
    TextView ers_applypersonduty_tv;

    @BindView(R.id.ers_applypdate_tv)
    TextView ers_applypdate_tv;

    @BindView(R.id.ers_basemessage_title)
    LinearLayout ers_basemessage_title;

    @BindView(R.id.ers_applymessage_title)
    LinearLayout ers_applymessage_title;

    /**
     * Clicking this view id toggles both attachment panels at once and flips this button's arrow.
     */
    @BindView(R.id.fujian_ll)
    ImageButton ers_fujian_ib;

    @BindView(R.id.fujiancontent_ll)
    LinearLayout fujiancontent_ll;//附件上部

    @BindView(R.id.fujianothercontent_ll)
    LinearLayout fujianothercontent_ll;//附件底部


    /**
     * Three thumbnail slots: slot i shows picturePaths entry i, or the add placeholder when it is
     * the first empty slot.
     */
    @BindView(R.id.pic1_iv)
    ImageView pic1_iv;

    @BindView(R.id.pic2_iv)
    ImageView pic2_iv;

    @BindView(R.id.pic3_iv)
    ImageView pic3_iv;

    /**
     * Delete badges on the thumbnails; showPicktures shows a badge only on a slot that holds a
     * picture.
     */
    @BindView(R.id.picdl1_iv)
    ImageView picdl1_iv;

    @BindView(R.id.picdl2_iv)
    ImageView picdl2_iv;

    @BindView(R.id.picdl3_iv)
    ImageView picdl3_iv;

    /**
     * Frames whose visibility decides how many slots appear; with n pictures, n filled slots plus
     * one empty slot show, up to three in all.
     */
    @BindView(R.id.pic1_fl)
    FrameLayout pic1_fl;

    @BindView(R.id.pic2_fl)
    FrameLayout pic2_fl;

    @BindView(R.id.pic3_fl)
    FrameLayout pic3_fl;

    @BindView(R.id.worklist_et)
    EditText worklist_et;

    @BindView(R.id.ordertype_tv)
    TextView ordertype_tv;

    /**
     * This row and the given-name row are shown only when the region is not domestic, both on load
     * and after a region pick.
     */
    @BindView(R.id.englishsurname_ll)
    LinearLayout  englishsurname_ll;
    @BindView(R.id.englishname_ll)
    LinearLayout englishname_ll;

    /**
     * Given-name field; it is loaded from travelLastName and saved back to travelLastName.
     */
    @BindView(R.id.englistname_et)
    public EditText englistname_et;
    /**
     * Surname field; it is loaded from travelFirstName and saved back to travelFirstName.
     */
    @BindView(R.id.englistsurname_et)
    public EditText englistsurname_et;

    //数据
    ArrayList<String> picturePaths = new ArrayList<>();

    /**
     * The selection beans below start out seeded from the loaded claim and are replaced by the
     * user's picks. checkApplyMessage needs each one non-null, and saveApplyOrder reads their key
     * or text fields.
     */
    private DepartItemBean mDepartItemBean;
    private ProjectItemBean mProjectItemBean;
    /**
     * Only its text is seeded from the loaded claim, and only the text is sent on save, as
     * extend81.
     */
    private SelectItemBean ticketItemBean;
    private SelectItemBean companyItemBean;
    private SelectItemBean replenishItemBean;
    /**
     * Its key is the region code ("1", "2" or "3" on load) and its text is the shown label; the
     * label decides whether English names are needed.
     */
    private SelectItemBean travleAddressBean;

    /**
     * Base data from initBaseMessage. It supplies the company, replenish and region option lists,
     * the transport options and the applicant's userId, position and department used on save.
     */
    private ClaimResultBean claimResultBean;
    /**
     * Invoice titles for the current company. fetchTicketMesage is its only writer, and that runs
     * only after a company is picked here, so the title list is empty until then.
     */
    private TicketResultBean mTicketResultBean;

    /**
     * Read from the launching intent in initView and sent in the claim detail request.
     */
    String sheetId = "";

    /**
     * The layout is set before ButterKnife binds, so the bound views exist. sheetId is read before
     * fetchClaimDetailInfo, because that method puts it into the request.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.activity_erseditapply_travle);
        ButterKnife.bind(this);
        initTitleBar();
        sheetId = getIntent().getStringExtra("sheetId");
        setMidTxt("编辑出差申请单");
        fetchClaimDetailInfo();
    }

    /**
     * Single click dispatcher that branches on the clicked view's id; each branch either toggles a
     * panel, opens a picker or child screen, or starts an action.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.ers_basemessage_title) {//基本信息下拉
            if (detail_basemessage_ll.getVisibility() == View.VISIBLE) {
                detail_basemessage_ll.setVisibility(View.GONE);
                ers_basemessage_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
            } else {
                detail_basemessage_ll.setVisibility(View.VISIBLE);
                ers_basemessage_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
            }
        } else if (view.getId() == R.id.ers_applymessage_title) {//申请信息下拉
            if (detail_applymessage_ll.getVisibility() == View.VISIBLE) {
                detail_applymessage_ll.setVisibility(View.GONE);
                ers_applymessage_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
            } else {
                detail_applymessage_ll.setVisibility(View.VISIBLE);
                ers_applymessage_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
            }
        } else if (view.getId() == R.id.fujian_ll) {//附件信息
            // The attachment toggle hides or shows the upper image panel and the lower file-row
            // panel together.
            if (fujiancontent_ll.getVisibility() == View.VISIBLE) {
                fujiancontent_ll.setVisibility(View.GONE);
                fujianothercontent_ll.setVisibility(View.GONE);
                ers_fujian_ib.setBackgroundResource(R.drawable.ers_detail_down_ic);
            } else {
                fujiancontent_ll.setVisibility(View.VISIBLE);
                fujianothercontent_ll.setVisibility(View.VISIBLE);
                ers_fujian_ib.setBackgroundResource(R.drawable.ers_detail_up_ic);
            }
        } else if (view.getId() == R.id.costcommpay_et) {//费用归属公司
            LogUtils.i("点击费用归属公司");
            // The company list comes from base data, which exists only after initBaseMessage
            // succeeds; before that, or if the field is missing, only a toast is shown.
            if (claimResultBean == null || claimResultBean.result == null || claimResultBean.result.oucode == null) {
                ToastUtils.showOnBetween("基础数据有误,请检查", mContext);
                return;
            }
            new BottomAlertView(this, R.style.ActionSheetDialogStyle, claimResultBean.result.oucode, new BottomDialogCallback() {
                @Override
                public void confirm(SelectItemBean itemBean) {
                    if (itemBean != null) {
                        LogUtils.i("归属公司的结果是:" + itemBean.toString());
                        costcommpay_et.setText(String.valueOf(itemBean.text));
                        companyItemBean = itemBean;
                        // Only the project text is cleared; mProjectItemBean keeps its old value,
                        // but checkApplyMessage rejects an empty project field, so a project must
                        // be picked again for the new company.
                        projectname_et.setText("");
                        // Invoice titles also depend on the company, so the chosen title is
                        // cleared and they are reloaded for the new ouCode.
                        couponhead_et.setText("");
                        ticketItemBean = null;
                        fetchTicketMesage();//发票信息
                    }
                }
            }).show();
        } else if (view.getId() == R.id.replenishorder_et) {//是否补单
            LogUtils.i("选择是否补单");
            if (claimResultBean == null || claimResultBean.result == null || claimResultBean.result.replenish == null){
                ToastUtils.showOnBetween("基础数据有误,请检查", mContext);
                return;
            }
            // The replenish options come from base data; the picked bean's key is what
            // saveApplyOrder sends as extend6.
            new BottomAlertView(this, R.style.ActionSheetDialogStyle, claimResultBean.result.replenish, new BottomDialogCallback() {
                @Override
                public void confirm(SelectItemBean itemBean) {
                    if (itemBean != null) {
                        replenishorder_et.setText(String.valueOf(itemBean.text));
                        replenishItemBean = itemBean;
                        LogUtils.i("选择补单");
                    }
                }
            }).show();
        } else if (view.getId() == R.id.travleaddress_et) { //国际国内
            LogUtils.i("选择国际国内");
            if (claimResultBean == null || claimResultBean.result == null || claimResultBean.result.regiontype == null){
                ToastUtils.showOnBetween("基础数据有误,请检查", mContext);
                return;
            }
            new BottomAlertView(this, R.style.ActionSheetDialogStyle, claimResultBean.result.regiontype, new BottomDialogCallback() {
                @Override
                public void confirm(SelectItemBean itemBean) {
                    if (itemBean != null) {
                        travleAddressBean = itemBean;
                        travleaddress_et.setText(String.valueOf(itemBean.text));
                        // Any label other than the domestic one, such as international or Hong
                        // Kong/Macau/Taiwan, needs English names, so both name rows appear.
                        if (!"国内".equals(itemBean.text)){
                            englishname_ll.setVisibility(View.VISIBLE);
                            englishsurname_ll.setVisibility(View.VISIBLE);
                        }else{
                            englishname_ll.setVisibility(View.GONE);
                            englishsurname_ll.setVisibility(View.GONE);
                        }

                        // Re-filters the app-wide city list by the new region key. Cities already
                        // chosen in the itinerary lines are cleared right after, since they were
                        // picked from the old region's list.
                        VanguardApplication.getInstance().fitlerErsCitys(travleAddressBean.key);
                        detailapply_view.clearSelectCitys();
                    }
                }
            }).show();
        } else if (view.getId() == R.id.costdepartment_et) {//费用部门
            LogUtils.i("选择费用部门");
            // The department and project screens both receive the company's ouCode, so a company
            // must be chosen first; the loaded claim already seeds one.
            if (companyItemBean == null) {
                ToastUtils.showOnBetween("请先选择归属公司", mContext);
                return;
            }
            Intent intent = new Intent(mContext, ERSSelectDepartmentActivity.class);
            intent.putExtra("ouCode", companyItemBean.key);
            startActivityForResult(intent, Constants.SELECTDEPARTMENT);
        } else if (view.getId() == R.id.projectname_et) {//项目
            LogUtils.i("选择项目");
            if (companyItemBean == null) {
                ToastUtils.showOnBetween("请先选择归属公司", mContext);
                return;
            }
            Intent intent = new Intent(mContext, ERSSelectProjectActivity.class);
            intent.putExtra("ouCode", companyItemBean.key);
            startActivityForResult(intent, Constants.SELECTPROJECT);
        } else if (view.getId() == R.id.starttime_et) {//开始时间选择
            // Both pickers start at today, do not wrap and write DateUtil.getDate text.
            // checkApplyMessage later parses that text with parseDateNumber, so its year-month-day
            // dash layout matters.
            TimePickerView pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTime(new Date());
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    LogUtils.i("开始时间是:" + DateUtil.getDate(date));
                    starttime_et.setText(DateUtil.getDate(date));
                }
            });
            pvTime.show();
        } else if (view.getId() == R.id.endtime_et) {//结束时间选择
            TimePickerView pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTime(new Date());
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {

                @Override
                public void onTimeSelect(Date date) {
                    LogUtils.i("结束时间是:" + DateUtil.getDate(date));
                    endtime_et.setText(DateUtil.getDate(date));
                }
            });
            pvTime.show();
        } else if (view.getId() == R.id.couponhead_et) {//发票抬头
            LogUtils.i("选择发票抬头");
            // The titles must have been loaded for a company; since loading happens only on a
            // company pick, the toast asks for that.
            if (mTicketResultBean == null || mTicketResultBean.result == null || mTicketResultBean.result.size() == 0) {
                ToastUtils.showOnBetween("请先选择归属公司", mContext);
                return;
            }
            // Each invoice result becomes a list entry with the org code as key and the org name
            // as both text and value; on save only the text is sent.
            List<SelectItemBean> data = new ArrayList<>();
            for (int i = 0; i < mTicketResultBean.result.size(); i++) {
                SelectItemBean bean = new SelectItemBean();
                bean.key = mTicketResultBean.result.get(i).regionOrgCode;
                bean.text = mTicketResultBean.result.get(i).regionOrgName;
                bean.value = mTicketResultBean.result.get(i).regionOrgName;
                data.add(bean);
            }
            new BottomAlertView(this, R.style.ActionSheetDialogStyle, data, new BottomDialogCallback() {
                @Override
                public void confirm(SelectItemBean itemBean) {
                    if (itemBean != null) {
                        couponhead_et.setText(String.valueOf(itemBean.text));
                        ticketItemBean = itemBean;
                    }
                }
            }).show();
        } else if (view.getId() == R.id.ers_cancel_tv) {//取消
            mContext.finish();
        } else if (view.getId() == R.id.ers_commit_tv) {//保存
            // Saving runs validation first; nothing is sent unless both header and itinerary
            // checks pass.
            saveApplyOrder();
        } else if (view.getId() == R.id.pic1_iv) {//点击显示第一张图片
            // Tapping slot i previews picture i if it exists; otherwise it opens the image
            // selector, as openPictures decides.
            openPictures(0);
        } else if (view.getId() == R.id.pic2_iv) {//点击显示第2张图片
            openPictures(1);
        } else if (view.getId() == R.id.pic3_iv) {//点击显示第3张图片
            openPictures(2);
        } else if (view.getId() == R.id.picdl1_iv) {//删除第1张
            // Deletes picture i if it exists; an index past the list only redraws the slots.
            deletePicture(0);
        } else if (view.getId() == R.id.picdl2_iv) {//删除第2张
            deletePicture(1);
        } else if (view.getId() == R.id.picdl3_iv) {//删除第3张
            deletePicture(2);
        } else if (view.getId() == R.id.worklist_et) {//是否上传考勤
            // Fixed yes/no choices. Only the text goes into the field; saveApplyOrder maps "是"
            // back to Y and "否" to N.
            List<SelectItemBean> list = new ArrayList<>();
            SelectItemBean bean = new SelectItemBean();
            bean.text = "是";
            bean.key = "Y";

            SelectItemBean bean1 = new SelectItemBean();
            bean1.text = "否";
            bean1.key = "N";

            list.add(bean);
            list.add(bean1);
            new BottomAlertView(ERSEditApplyTravleActivity.this, R.style.ActionSheetDialogStyle, list, new BottomDialogCallback() {
                @Override
                public void confirm(SelectItemBean itemBean) {
                    if (itemBean != null) {
                        LogUtils.i("是否上传考勤结果是:" + itemBean.toString());
                        worklist_et.setText(itemBean.text);
                    }
                }
            }).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == Constants.SELECTPICTURE) {//返回图片
                // New picks are appended. The selector was limited to 3 minus the current count:
                // with 1 picture, up to 2 more can come back, keeping the total at three.
                ArrayList<String> picPaths = data
                        .getStringArrayListExtra("select_result");
                if (picPaths != null && picPaths.size() > 0) {
                    picturePaths.addAll(picPaths);
                    LogUtils.i("选择图片结果是:" + picPaths.toString());
                }
                showPicktures();
            } else if (requestCode == Constants.SELECTFROMCITY) {//出发城市选择
                LogUtils.i("出发城市选择完成");
                CityBean item = (CityBean) data.getSerializableExtra("selectcity");
                detailapply_view.updateFromCity(item);
            } else if (requestCode == Constants.SELECTOCITY) {//目的城市选择完成
                LogUtils.i("目的城市选择完成");
                CityBean item = (CityBean) data.getSerializableExtra("selectcity");
                detailapply_view.updateToCity(item);
                fetchTransportStandardInfo(item);//差旅标准信息
            } else if (requestCode == Constants.SELECTPROJECT) {//项目
                // If the extra is missing, the bean becomes null while the field text stays, and
                // checkApplyMessage will then ask for a project again.
                mProjectItemBean = (ProjectItemBean) data.getSerializableExtra("projectitem");
                if (mProjectItemBean != null) {
                    projectname_et.setText(String.valueOf(mProjectItemBean.projectName));
                }
            } else if (requestCode == Constants.SELECTDEPARTMENT) {//部门
                // Same rule as the project: a missing extra nulls the department bean, and
                // validation then fails on it.
                mDepartItemBean = (DepartItemBean) data.getSerializableExtra("departmentitem");
                if (mDepartItemBean != null) {
                    costdepartment_et.setText(String.valueOf(mDepartItemBean.orgName));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the app-wide city lists that initBaseMessage filled and region picks re-filtered,
        // before the activity goes away.
        VanguardApplication.getInstance().mErsCitys = null;
        VanguardApplication.getInstance().filterCitys = null;
        super.onDestroy();
    }

    /**
     * 日志用的参数, 去掉token
     */
    private String toLogJson(Object params) {
        // Serializes the object to a Gson tree and drops a top-level "token" key only. For
        // saveApplyOrder's bean, the bean's token field is removed; a token nested deeper would
        // stay in the log text.
        JsonElement json = new Gson().toJsonTree(params);
        if (json.isJsonObject()) {
            json.getAsJsonObject().remove("token");
        }
        return json.toString();
    }

    /**
     * Shows the loading dialog. This success path never dismisses it; the follow-up attachment and
     * base-data callbacks each dismiss it when they finish.
     */
    private void fetchClaimDetailInfo() {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Constants.editUserName);
        params.put("sheetId", sheetId);
        params.put("token", SharePreferencesUtils.getInstance().getStringValue(mContext, "ers_token"));
        showProgressDialog("加载中...");
        ERSNetRequest.netRequest(Constants.GET_APPLY_TRAVLE_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestError(String error) {
                LogUtils.i("获取出差详情失败:" + error);
                disssProgressDialog();
                ToastUtils.showOnBetween(error, mContext);
            }

            @Override
            public void onRequestSuccess(String result) {
                LogUtils.i("获取出差详情结果是:" + result);
                // A parse failure here is not caught, unlike most other callbacks in this screen.
                mApplyClaimDetailResultBean = new Gson().fromJson(result, ApplyClaimDetailResultBean.class);
                if (mApplyClaimDetailResultBean != null) {
                    // Besides filling the form, success seeds every selection bean from the saved
                    // values. An unchanged form therefore passes checkApplyMessage, and save sends
                    // the original keys back.
                    if ("0000".equals(mApplyClaimDetailResultBean.code)) {//获取数据成功
                        showDetailPageView(mApplyClaimDetailResultBean.result);
                        companyItemBean = new SelectItemBean();
                        companyItemBean.text = mApplyClaimDetailResultBean.result.companyName;
                        companyItemBean.key = mApplyClaimDetailResultBean.result.ouCode;


                        travleAddressBean = new SelectItemBean();
                        travleAddressBean.key = mApplyClaimDetailResultBean.result.regionType;
                        // Region codes map to labels as follows: "1" domestic, "2" international,
                        // "3" Hong Kong/Macau/Taiwan. Any other code leaves the text unset, which
                        // makes the English-name check apply on save.
                        if ("1".equals(mApplyClaimDetailResultBean.result.regionType)){
                            travleAddressBean.text = "国内";
                        }else if ("2".equals(mApplyClaimDetailResultBean.result.regionType)){
                            travleAddressBean.text = "国际";
                        }else if ("3".equals(mApplyClaimDetailResultBean.result.regionType)){
                            travleAddressBean.text = "港澳台";
                        }

                        // The saved claim gives only the invoice title's name, with no org code;
                        // saving uses only the text anyway.
                        ticketItemBean = new SelectItemBean();
                        ticketItemBean.text = mApplyClaimDetailResultBean.result.regionOrgName;

                        // Only the key is seeded; the replenish text in the field comes from
                        // showDetailPageView.
                        replenishItemBean = new SelectItemBean();
                        replenishItemBean.key = mApplyClaimDetailResultBean.result.replenish;

                        // The project code is kept so saveApplyOrder can send it as projectNo even
                        // if the user never reopens the project screen.
                        mProjectItemBean = new ProjectItemBean();
                        mProjectItemBean.projectName = mApplyClaimDetailResultBean.result.project;
                        mProjectItemBean.projectCode = mApplyClaimDetailResultBean.result.projectNo;


                        // The department id comes from extend22 and its name from feeOrg;
                        // saveApplyOrder writes them back as extend22 and extend93.
                        mDepartItemBean = new DepartItemBean();
                        mDepartItemBean.id = mApplyClaimDetailResultBean.result.extend22;
                        mDepartItemBean.orgName = mApplyClaimDetailResultBean.result.feeOrg;
                    } else {
                        ToastUtils.showOnBetween("" + mApplyClaimDetailResultBean.msg, mContext);
                    }
                }
                //获取附件信息
                if (mApplyClaimDetailResultBean != null && mApplyClaimDetailResultBean.result != null) {
                    // Attachments are fetched by the claim's claimNo, and only when a detail
                    // result exists.
                    getFileDetailInfo();
                }
                // Runs even when the detail reported a failure code.
                initBaseMessage();
            }
        });
    }

    /**
     * 获取基本信息
     */
    private void initBaseMessage() {
        // Base data is keyed by userName only, not by the claim. Its success callback dismisses
        // the loading dialog that fetchClaimDetailInfo showed.
        Map<String, Object> params = new HashMap<>();
        params.put("userName", Constants.editUserName);
        params.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        ERSNetRequest.netRequest(Constants.GET_BASEMCLAIM_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                LogUtils.i("获取到的基本信息是:" + result);
                try {
                    claimResultBean = new Gson().fromJson(result, ClaimResultBean.class);
                    if (claimResultBean != null) {
                        if ("0000".equals(claimResultBean.code)) {
                            // All cities are stored first and then filtered by the saved claim's
                            // region code, so city pickers open with that region's cities.
                            if (claimResultBean.result != null && claimResultBean.result.allcitys != null) {
                                //设置城市数据
                                VanguardApplication.getInstance().updateErsCitys(claimResultBean.result.allcitys);
                                VanguardApplication.getInstance().fitlerErsCitys(mApplyClaimDetailResultBean.result.regionType);
                            }
                            if (claimResultBean.result != null) {
                                // The transport options feed the itinerary view's vehicle choices.
                                detailapply_view.updateTravleInfo(claimResultBean.result.transport);
                            }
                        } else {
                            ToastUtils.showOnBetween("获取基本信息失败:" + claimResultBean.msg, mContext);
                        }
                    } else {
                        ToastUtils.showOnBetween("获取基本信息失败", mContext);
                    }
                } catch (Exception e) {
                    LogUtils.i("获取基本信息失败:" + e.getMessage());
                    ToastUtils.showOnBetween("获取基本信息失败", mContext);
                }
            }

            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                LogUtils.i("获取基本信息错误:" + error);
                ToastUtils.showOnBetween(error, mContext);
            }
        });
    }


    /**
     * 获取发票抬头信息
     */
    private void fetchTicketMesage() {
        // Posts for invoice titles. The ouCode is omitted when no company is set, and the token is
        // stripped from the logged copy of the parameters.
        showProgressDialog("获取发票信息...");
        Map<String, Object> params = new HashMap<>();
        if (companyItemBean != null) {
            params.put("ouCode", companyItemBean.key);
        }
        params.put("userName", Constants.editUserName);
        params.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        LogUtils.i("参数是:" + toLogJson(params));
        ERSNetRequest.netPostRequest(Constants.GET_TICKET_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                LogUtils.i("获取到的发票的基本信息是:" + result);
                try {
                    mTicketResultBean = new Gson().fromJson(result, TicketResultBean.class);
                    if (mTicketResultBean != null) {
                        // A failure code still stores the bean; the title click then proceeds only
                        // if its result list is non-empty.
                        if (!"0000".equals(mTicketResultBean.code)) {
                            ToastUtils.showOnBetween("获取到的发票的基本信息失败:" + mTicketResultBean.msg, mContext);
                        }
                    } else {
                        ToastUtils.showOnBetween("获取到的发票的基本信息失败", mContext);
                    }
                } catch (Exception e) {
                    LogUtils.i("获取发票异常:" + e.getMessage());
                }
            }

            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                LogUtils.i("获取发票信息错误:" + error);
                ToastUtils.showOnBetween(error, mContext);
            }
        });
    }

    /**
     * 获取差旅标准信息
     */
    private void fetchTransportStandardInfo(CityBean item) {
        // Standards need the applicant's userId from base data. Without it, the dialog just shown
        // is dismissed before returning, so it is not left open.
        showProgressDialog("获取差旅标准信息...");
        Map<String, Object> params = new HashMap<>();
        if (claimResultBean == null || claimResultBean.result == null
                || TextUtils.isEmpty(claimResultBean.result.userId)) {
            disssProgressDialog();
            ToastUtils.showOnBetween("没有userId,数据异常", mContext);
            return;
        }
        params.put("userId", claimResultBean.result.userId);//申请人userId
        // The city's citytype is sent as the area code, alongside its name and the current
        // company's ouCode.
        params.put("areaCode", item.citytype);
        if (companyItemBean != null) {
            params.put("ouCode", companyItemBean.key);//归属公司编码
        }
        params.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        params.put("cityName", item.cityname);
        params.put("userName", Constants.editUserName);
        LogUtils.i("参数是:" + toLogJson(params));
        ERSNetRequest.netPostRequest(Constants.GET_TRANSPORTSTANDARD_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                LogUtils.i("获取到的城市标准信息是:" + result);
                // A parse failure leaves the bean null, which falls through to the generic failure
                // toast below.
                CityStandardResultBean standardResultBean = null;
                try {
                    standardResultBean = new Gson().fromJson(result, CityStandardResultBean.class);
                } catch (Exception e) {
                    LogUtils.i("异常:" + e.getMessage());
                }
                if (standardResultBean != null) {
                    if ("0000".equals(standardResultBean.code)) {
                        detailapply_view.updateCityStandardInfo(standardResultBean.result);
                    } else {
                        ToastUtils.showOnBetween(standardResultBean.msg, mContext);
                    }
                } else {
                    ToastUtils.showOnBetween("获取城市标准信息失败", mContext);
                }
            }

            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                LogUtils.i("获取城市标准信息错误:" + error);
                ToastUtils.showOnBetween(error, mContext);
            }
        });
    }


    /**
     * 打开图片
     */
    private void openPictures(int index) {
        // Index inside the list means preview; otherwise the selector opens. With 2 pictures, slot
        // index 2 fails 2 <= 1, so the selector opens with room for 1 more.
        if (index <= picturePaths.size() - 1) {
            ArrayList<String> dataList = new ArrayList<>();
            for (String p : picturePaths) {
                dataList.add("file://" + p);
            }
            // The viewer receives the tapped picture and the full list, so it can page between all
            // of them.
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtra("image", dataList.get(index));
            intent.putStringArrayListExtra("imageList", dataList);
            startActivity(intent);
        } else {//选择图片
            ArrayList<String> mSelectPath = new ArrayList<>();
            // The remaining capacity is 3 minus the pictures already held; the selector returns
            // its picks to onActivityResult under SELECTPICTURE.
            int maxCount = 3;
            maxCount = maxCount - picturePaths.size();
            MultiImageSelector selector = MultiImageSelector.create();
            selector.showCamera(false);
            selector.count(maxCount);
            selector.single();
            selector.multi();
            selector.origin(mSelectPath);
            selector.start(ERSEditApplyTravleActivity.this, Constants.SELECTPICTURE);
        }
    }

    /**
     * 删除图片
     */
    private void deletePicture(int index) {
        // Paths starting with http are server attachments and go through deleteFileByAttchId.
        // Other paths are local picks and are removed from the list directly, then the slots are
        // redrawn.
        LogUtils.i("删除的索引是:" + index);
        if (picturePaths == null || picturePaths.size() == 0) {
            LogUtils.i("图片是空的");
            showPicktures();
        } else {
            if (index <= picturePaths.size() - 1) {
                String url = picturePaths.get(index);
                LogUtils.i("图片的url是:" + url);
                if (url.startsWith("http")) {//服务器图片
                    if (mFileResultBean != null && mFileResultBean.result != null && mFileResultBean.result.fileInfo != null
                            && mFileResultBean.result.fileInfo.size() > 0) {
                        // fileInfo and attachId are parallel lists: the position where the URL
                        // matches in fileInfo gives the attachId to delete, and the loop stops at
                        // the first match.
                        for (int i = 0; i < mFileResultBean.result.fileInfo.size(); i++) {
                            if (url.equals(mFileResultBean.result.fileInfo.get(i))) {//找到这个图片获取attchid
                                deleteFileByAttchId(mFileResultBean.result.attachId.get(i));
                                return;
                            }
                        }
                    } else {
                        // When no attachment listing is loaded, the server picture is only dropped
                        // from the local list.
                        picturePaths.remove(index);
                        showPicktures();
                    }
                } else {//本地图片直接在集合里删除
                    picturePaths.remove(index);
                    showPicktures();
                }
            } else {
                LogUtils.i("图片是空的");
                showPicktures();
            }
        }
    }

    /**
     * 展示图片
     */
    private void showPicktures() {
        // Redraws the three slots from picturePaths. With 1 picture, slot 1 shows it with a badge,
        // slot 2 shows the add placeholder without a badge, and slot 3 is hidden; with 3, all show
        // with badges.
        if (picturePaths == null) {
            pic1_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));

            pic2_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic2_fl.setVisibility(View.GONE);

            pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic3_fl.setVisibility(View.GONE);
        } else {
            if (picturePaths.size() == 0) {
                pic1_fl.setVisibility(View.VISIBLE);
                picdl1_iv.setVisibility(View.GONE);
                pic1_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));

                pic2_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
                pic2_fl.setVisibility(View.GONE);

                pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
                pic3_fl.setVisibility(View.GONE);

            } else if (picturePaths.size() == 1) {

                pic1_fl.setVisibility(View.VISIBLE);
                picdl1_iv.setVisibility(View.VISIBLE);

                pic2_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
                pic2_fl.setVisibility(View.VISIBLE);
                picdl2_iv.setVisibility(View.GONE);

                pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
                pic3_fl.setVisibility(View.GONE);
                picdl3_iv.setVisibility(View.GONE);

            } else if (picturePaths.size() == 2) {
                pic1_fl.setVisibility(View.VISIBLE);
                picdl1_iv.setVisibility(View.VISIBLE);

                pic2_fl.setVisibility(View.VISIBLE);
                picdl2_iv.setVisibility(View.VISIBLE);

                pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
                pic3_fl.setVisibility(View.VISIBLE);
                picdl3_iv.setVisibility(View.GONE);
            } else if (picturePaths.size() == 3) {
                pic1_fl.setVisibility(View.VISIBLE);
                picdl1_iv.setVisibility(View.VISIBLE);
                pic2_fl.setVisibility(View.VISIBLE);
                picdl2_iv.setVisibility(View.VISIBLE);
                pic3_fl.setVisibility(View.VISIBLE);
                picdl3_iv.setVisibility(View.VISIBLE);
            }

            // Only the first three paths are drawn. http paths load as remote images and others as
            // local files.
            for (int i = 0; i < picturePaths.size(); i++) {
                String str = picturePaths.get(i);
                if (str.startsWith("http")) {
                    if (i == 0) {
                        LoadImageUtils.loadSelectImg(mContext, pic1_iv, str);
                    } else if (i == 1) {
                        LoadImageUtils.loadSelectImg(mContext, pic2_iv, str);
                    } else if (i == 2) {
                        LoadImageUtils.loadSelectImg(mContext, pic3_iv, str);
                    }
                } else {
                    if (i == 0) {
                        LoadImageUtils.loadSelectFileImg(mContext, pic1_iv, str);
                    } else if (i == 1) {
                        LoadImageUtils.loadSelectFileImg(mContext, pic2_iv, str);
                    } else if (i == 2) {
                        LoadImageUtils.loadSelectFileImg(mContext, pic3_iv, str);
                    }
                }
            }
        }
    }

    /**
     * 获取申请单附件详情
     */
    private void getFileDetailInfo() {
        // The request's sheetId parameter carries the claim's claimNo rather than the activity's
        // sheetId field.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", Constants.editUserName);
        params.put("sheetId", mApplyClaimDetailResultBean.result.claimNo);
        params.put("token", SharePreferencesUtils.getInstance().getStringValue(mContext, "ers_token"));
        ERSNetRequest.netRequest(Constants.GET_CLAIM_FILE_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                LogUtils.i("获取附件失败:" + error);
            }

            @Override
            public void onRequestSuccess(String result) {
                // The response is parsed without a code check, and the rows are rebuilt from
                // whatever result it holds.
                disssProgressDialog();
                LogUtils.i("附件详情是:" + result);
                mFileResultBean = new Gson().fromJson(result, FileResultBean.class);
                showFileDetailPageView();
            }
        });
    }

    /**
     * 显示附件详情
     */
    private void showFileDetailPageView() {
        // Clears the file rows and rebuilds one row per attachment. If the name list is empty or
        // missing, the panel is left empty and its visibility unchanged.
        if (mFileResultBean != null) {
            if (mFileResultBean.result != null) {
                fujianothercontent_ll.removeAllViews();
                FileDetailBean bean = mFileResultBean.result;
                if (bean.fileName != null && bean.fileName.size() > 0) {
                    final List<FileTypeBean> list = new ArrayList<>();
                    // The four lists are read by the same index. A missing entry in any of them
                    // throws inside the try and that row is skipped: with 3 names but 2 attachIds,
                    // only two rows appear.
                    for (int i = 0; i < bean.fileName.size(); i++) {
                        FileTypeBean fileTypeBean = new FileTypeBean();
                        try {
                            fileTypeBean.fileInfo = bean.fileInfo.get(i);
                            fileTypeBean.fileType = bean.fileType.get(i);
                            fileTypeBean.fileName = bean.fileName.get(i);
                            fileTypeBean.attchId = bean.attachId.get(i);
                            list.add(fileTypeBean);
                        } catch (Exception e) {
                            LogUtils.i("异常:" + e.getMessage());
                        }

                    }
                    if (list != null && list.size() > 0) {
                        fujianothercontent_ll.setVisibility(View.VISIBLE);
                        for (int i = 0; i < list.size(); i++) {
                            View contentView = LayoutInflater.from(mContext).inflate(R.layout.ers_file_item, null);
                            final FileTypeBean item = list.get(i);
                            ImageView filetype_iv = (ImageView) contentView.findViewById(R.id.filetype_iv);
                            // The type codes map to icons: "4" Word, "5" Excel, "6" PowerPoint,
                            // "3" PDF, "2" text. Any other or null code gets the generic icon.
                            if (TextUtils.equals("4", item.fileType)) {
                                filetype_iv.setBackgroundResource(R.drawable.word_01);
                            } else if (TextUtils.equals("5", item.fileType)) {
                                filetype_iv.setBackgroundResource(R.drawable.excel_02);
                            } else if (TextUtils.equals("6", item.fileType)) {
                                filetype_iv.setBackgroundResource(R.drawable.ppt_03);
                            } else if (TextUtils.equals("3", item.fileType)) {
                                filetype_iv.setBackgroundResource(R.drawable.pdf_05);
                            } else if (TextUtils.equals("2", item.fileType)) {
                                filetype_iv.setBackgroundResource(R.drawable.txt_06);
                            } else {
                                filetype_iv.setBackgroundResource(R.drawable.other);
                            }
                            TextView deletefile_tv = (TextView) contentView.findViewById(R.id.deletefile_tv);
                            // Each row's delete button captures its own attchId; a successful
                            // delete refetches the listing, which rebuilds these rows.
                            deletefile_tv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    deleteFileByAttchId(item.attchId);
                                }
                            });
                            TextView filename_tv = (TextView) contentView.findViewById(R.id.filename_tv);
                            filename_tv.setText(item.fileName);
                            fujianothercontent_ll.addView(contentView);
                        }

                    } else {
                        // Reached only when every row was skipped, so an attachment listing whose
                        // entries are all incomplete hides the panel.
                        fujianothercontent_ll.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 显示申请单详情
     */
    private void showDetailPageView(ApplyClaimDetailBean bean) {
        // Copies saved values into the form. String.valueOf turns each field into text as it is,
        // and the coded fields are mapped to labels below.
        if (bean != null) {
            ers_orderno_tv.setText(String.valueOf(bean.claimNo));
            apply_person.setText(String.valueOf(bean.applyName));
            ers_applypersoncompany_tv.setText(String.valueOf(bean.applyCompany));
            ers_applypersonmobile_tv.setText(String.valueOf(bean.applyPhone));
            ers_applypersonemail_tv.setText(String.valueOf(bean.applyEmail));
            ers_applypersondepartment_tv.setText(String.valueOf(bean.applyDept));
            ers_applypersonduty_tv.setText(String.valueOf(bean.applyPost));
            ers_applypdate_tv.setText(String.valueOf(bean.applyDate));
            costcommpay_et.setText(String.valueOf(bean.companyName));
            // Any replenish value other than "N", including null, shows as yes.
            if ("N".equals(bean.replenish)) {
                replenishorder_et.setText("否");
            } else {
                replenishorder_et.setText("是");
            }
            // Only Y or N set the attendance field; any other value leaves it unchanged, and
            // checkApplyMessage then requires a pick.
            if ("Y".equals(bean.extend91)) {
                worklist_et.setText("是");
            } else if ("N".equals(bean.extend91)) {
                worklist_et.setText("否");
            }

            // The region code sets both the label and the English-name rows. An unknown code
            // leaves both as they were, matching the bean seeding in fetchClaimDetailInfo.
            if ("1".equals(bean.regionType)) {
                travleaddress_et.setText("国内");
                englishname_ll.setVisibility(View.GONE);
                englishsurname_ll.setVisibility(View.GONE);
            } else if ("2".equals(bean.regionType)) {
                travleaddress_et.setText("国际");
                englishname_ll.setVisibility(View.VISIBLE);
                englishsurname_ll.setVisibility(View.VISIBLE);
            } else if ("3".equals(bean.regionType)) {
                travleaddress_et.setText("港澳台");
                englishname_ll.setVisibility(View.VISIBLE);
                englishsurname_ll.setVisibility(View.VISIBLE);
            }

            costdepartment_et.setText(String.valueOf(bean.feeOrg));
            projectname_et.setText(String.valueOf(bean.project));
            starttime_et.setText(String.valueOf(bean.travelStartTime));
            endtime_et.setText(String.valueOf(bean.travelEndTime));
            couponhead_et.setText(String.valueOf(bean.regionOrgName));
            applyreason_et.setText(String.valueOf(bean.businessReason));
            // The English name fields are overwritten only when the saved value is non-empty, so
            // blank saved names keep the fields' existing text.
            if (!TextUtils.isEmpty(bean.travelFirstName)) {
                englistsurname_et.setText(String.valueOf(bean.travelFirstName));
            }
            if (!TextUtils.isEmpty(bean.travelLastName)) {
                englistname_et.setText(String.valueOf(bean.travelLastName));
            }
            // The itinerary view builds its lines from the whole detail result, including the line
            // ids that saveApplyOrder later compares.
            detailapply_view.updateView(mApplyClaimDetailResultBean.result);
        }
    }


    /**
     * 删除文件
     */
    private void deleteFileByAttchId(String attachId) {
        // Deletes one attachment on the server by its attachId. On success the attachment listing
        // is fetched again so the rows reflect the server.
        Map<String, Object> params = new HashMap<>();
        params.put("attachId", attachId);
        params.put("userName", Constants.editUserName);
        params.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        LogUtils.i("删除文件的参数是:" + toLogJson(params));
        showProgressDialog("删除文件中...");
        ERSNetRequest.netPostRequest(Constants.POST_DELETECLAIMFILE, params, new ERSNetResponseListener() {
            @Override
            public void onRequestError(String error) {
                LogUtils.i("删除文件失败:" + error);
                disssProgressDialog();
                ToastUtils.showOnBetween("" + error, mContext);
            }

            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                LogUtils.i("删除文件的结果是:" + result);
                try {
                    ErsBaseBean ersBaseBean = new Gson().fromJson(result, ErsBaseBean.class);
                    if (ersBaseBean != null && "0000".equals(ersBaseBean.code)) {
                        ToastUtils.showOnBetween("删除文件成功", mContext);
                        getFileDetailInfo();
                    } else {
                        if (ersBaseBean != null) {
                            ToastUtils.showOnBetween("删除文件失败" + ersBaseBean.msg, mContext);
                        } else {
                            ToastUtils.showOnBetween(result, mContext);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showOnBetween(result, mContext);
                }
            }
        });
    }


    /**
     * 校验申请头信息
     */
    private boolean checkApplyMessage() {
        // Checks fields in screen order and stops at the first failure with a toast. Most checks
        // need both non-empty field text and a non-null selection bean, because save reads the
        // bean's keys.
        if (claimResultBean == null || claimResultBean.result == null) {
            ToastUtils.showOnBetween("初始化的基础信息由误", mContext);
            return false;
        }
        String costcommpay_str = costcommpay_et.getText().toString();
        if (TextUtils.isEmpty(costcommpay_str) || companyItemBean == null) {
            ToastUtils.showOnBetween("请选择归属公司", mContext);
            return false;
        }
        String replenishorder_str = replenishorder_et.getText().toString();
        if (TextUtils.isEmpty(replenishorder_str) || replenishItemBean == null) {
            ToastUtils.showOnBetween("请选择是否补单", mContext);
            return false;
        }

        //是否上传考勤
        String worklist_str = worklist_et.getText().toString();
        // Only the text is checked here; saveApplyOrder turns it back into Y or N.
        if (TextUtils.isEmpty(worklist_str)) {
            ToastUtils.showOnBetween("请选择是否上传考勤", mContext);
            return false;
        }

        String travleaddress_str = travleaddress_et.getText().toString();
        if (TextUtils.isEmpty(travleaddress_str) || travleAddressBean == null) {
            ToastUtils.showOnBetween("请选择国际国内", mContext);
            return false;
        }
        String costdepartment_str = costdepartment_et.getText().toString();
        if (TextUtils.isEmpty(costdepartment_str) || mDepartItemBean == null) {
            ToastUtils.showOnBetween("请选择费用部门", mContext);
            return false;
        }
        String projectname_str = projectname_et.getText().toString();
        if (TextUtils.isEmpty(projectname_str) || mProjectItemBean == null) {
            ToastUtils.showOnBetween("请选择项目", mContext);
            return false;
        }
        String starttime_str = starttime_et.getText().toString();
        if (TextUtils.isEmpty(starttime_str)) {
            ToastUtils.showOnBetween("请选择开始时间", mContext);
            return false;
        }
        // Dates are compared by dropping any time part and the dashes and comparing the remaining
        // digits as numbers. This matches date order only while every date has the same
        // fixed-width year-month-day layout.
        Long start_l = parseDateNumber(starttime_str);
        if (start_l == null) {
            ToastUtils.showOnBetween("请选择开始时间", mContext);
            return false;
        }
        String endtime_str = endtime_et.getText().toString();
        if (TextUtils.isEmpty(endtime_str)) {
            ToastUtils.showOnBetween("请选择结束时间", mContext);
            return false;
        }
        Long end_l = parseDateNumber(endtime_str);
        if (end_l == null) {
            ToastUtils.showOnBetween("请选择结束时间", mContext);
            return false;
        }

        // Equal start and end dates pass; only a start whose number is larger fails. With
        // fixed-width dates, a larger digit string means a later day.
        if (start_l > end_l){
            ToastUtils.showOnBetween("开始时间不能大于结束时间",mContext);
            return false;
        }

        String couponhead_str = couponhead_et.getText().toString();
        if (TextUtils.isEmpty(couponhead_str) || ticketItemBean == null) {
            ToastUtils.showOnBetween("请选择发票抬头", mContext);
            return false;
        }

        // English names are required for every region label except domestic, and whitespace-only
        // input counts as empty.
        if ((travleAddressBean != null) && (!"国内".equals(travleAddressBean.text))) {
            String surname_str = englistsurname_et.getText().toString();
            if (TextUtils.isEmpty(surname_str.trim())) {
                ToastUtils.showOnBetween("请填写英文姓", mContext);
                return false;
            }
            String usename_str = englistname_et.getText().toString();
            if (TextUtils.isEmpty(usename_str.trim())) {
                ToastUtils.showOnBetween("请填写英文名", mContext);
                return false;
            }
        }

        // The reason only has to be non-empty; it is trimmed when saved as remark.
        String applyreason_str = applyreason_et.getText().toString();
        if (TextUtils.isEmpty(applyreason_str)) {
            ToastUtils.showOnBetween("请填写申请事由", mContext);
            return false;
        }
        return true;
    }


    /**
     * Keeps the text before the first space and removes dashes: "YYYY-MM-DD hh:mm" becomes the
     * digits YYYYMMDD. Non-numeric or empty text throws NumberFormatException and yields null;
     * callers check for empty text first.
     */
    private Long parseDateNumber(String dateStr) {
        try {
            return Long.valueOf(dateStr.trim().split(" ")[0].replace("-", ""));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * 校验申请明细
     */
    private boolean checkApplyDetailMessage() {
        // At least one itinerary line is required; line-level rules are left to the itinerary
        // view.
        if (detailapply_view != null && detailapply_view.mlist != null && detailapply_view.mlist.size() > 0) {
            return detailapply_view.checkAllDetailApplyBeans();
        } else {
            ToastUtils.showOnBetween("请添加申请明细", mContext);
            return false;
        }
    }

    /**
     * 保存申请单
     */
    private void saveApplyOrder() {
        //申请信息检查
        if (!checkApplyMessage()) {
            return;
        }
        LogUtils.i("基本信息检查ok");
        //申请明细检查
        if (!checkApplyDetailMessage()) {
            return;
        }
        LogUtils.i("申请明细检查ok");


        // With both checks passed, every selection bean is non-null, so the reads below rely on
        // checkApplyMessage. The bean carries the token itself, because the whole object is sent
        // as one JSON field.
        ClaimInfoBean bean = new ClaimInfoBean();
        bean.token = SharePreferencesUtils.getInstance().getStringValue("ers_token");
        bean.ouCode = companyItemBean.key;
        bean.ouName = companyItemBean.text;
        bean.userName = Constants.editUserName;

        // A domestic trip always sends empty English names, even if the hidden fields still hold
        // text from an earlier region.
        if ("国内".equals(travleAddressBean.text)){
            bean.travelFirstName = "";
            bean.travelLastName = "";
        }else{
            bean.travelFirstName = englistsurname_et.getText().toString().trim();
            bean.travelLastName = englistname_et.getText().toString().trim();
        }

        ClaimBaseBean claimBase = new ClaimBaseBean();
        // If the loaded detail is missing, claimId and claimNo stay unset and the save continues
        // without them.
        try{
            claimBase.claimId = mApplyClaimDetailResultBean.result.claimId;
            claimBase.claimNo = mApplyClaimDetailResultBean.result.claimNo;
        }catch (Exception e){
            LogUtils.i("异常:"+e.getMessage());
        }
        claimBase.deductionProjectName = mProjectItemBean.projectName;
        claimBase.extend6 = replenishItemBean.key;
        claimBase.extend23 = travleAddressBean.key;

        claimBase.extend22 = mDepartItemBean.id;
        claimBase.extend93 = mDepartItemBean.orgName;

        claimBase.projectNo = mProjectItemBean.projectCode;
        claimBase.detailStartTime = starttime_et.getText().toString().trim();
        claimBase.detailEndTime = endtime_et.getText().toString().trim();
        claimBase.extend81 = ticketItemBean.text;
        claimBase.remark = applyreason_et.getText().toString().trim();
        // The applicant's department name comes from base data, not from the cost department
        // picked on this screen.
        claimBase.sjApplyDeptName = claimResultBean.result.deptname;

        // Attendance text maps back to Y or N; other text leaves extend91 unset, though validation
        // has already required a value.
        if ("是".equals(worklist_et.getText().toString())){
            claimBase.extend91 = "Y";
        }else if ("否".equals(worklist_et.getText().toString())){
            claimBase.extend91 = "N";
        }
        bean.claimBase = claimBase;

        List<ApplyDetailBean> mlist = detailapply_view.mlist;
        List<ClaimTravelInfo> travelInfos = new ArrayList<>();
        // Each itinerary line becomes one ClaimTravelInfo. The applicant's userId, name and
        // position come from base data, and the travel area is the destination city's citytype.
        for (int i = 0; i < mlist.size(); i++) {
            ApplyDetailBean applyDetailBean = mlist.get(i);
            ClaimTravelInfo claimTravelInfo = new ClaimTravelInfo();
            claimTravelInfo.goApplyLevel = applyDetailBean.goVehicleLevelType;
            claimTravelInfo.goApplyName = applyDetailBean.goVehicle;
            claimTravelInfo.backApplyLevel = applyDetailBean.backVehicleLevelType;
            claimTravelInfo.backApplyName = applyDetailBean.backVehicle;
            claimTravelInfo.detailStartCity = applyDetailBean.fromCity;
            claimTravelInfo.detailEndCity = applyDetailBean.toCity;
            claimTravelInfo.travelUserid = claimResultBean.result.userId;
            claimTravelInfo.applyQuarterStandard = applyDetailBean.hotelMoney;
            claimTravelInfo.travelArea = applyDetailBean.toC.citytype;
            claimTravelInfo.claimId = mApplyClaimDetailResultBean.result.claimId;
            claimTravelInfo.positionName = claimResultBean.result.positionName;
            if (TextUtils.isEmpty(applyDetailBean.exceptionDec)) {
                claimTravelInfo.remark = "";
            } else {
                claimTravelInfo.remark = applyDetailBean.exceptionDec;
            }

            claimTravelInfo.extend20 = applyDetailBean.moneyType;
            claimTravelInfo.positionId = claimResultBean.result.positionId;
            claimTravelInfo.currency = applyDetailBean.currency;
            claimTravelInfo.travelUsername = claimResultBean.result.username;
            claimTravelInfo.goTransport = applyDetailBean.goVehicleType;
            claimTravelInfo.backTransport = applyDetailBean.backhicleType;

            // Lines with an id already exist on the server and are sent as updates; lines without
            // one are new.
            if (!TextUtils.isEmpty(applyDetailBean.id)){
                claimTravelInfo.id = applyDetailBean.id;
            }

            travelInfos.add(claimTravelInfo);
        }
        bean.claimTravelInfos = travelInfos;

        // Every saved line id that no current line still carries is sent for deletion. With saved
        // ids [a, b, c] and current lines a, c and one new line without an id, only b is deleted.
        List<String> allLineIds = mApplyClaimDetailResultBean.result.lineId;
        List<String> mcurLineId = new ArrayList<>();
        for (int i = 0; i < detailapply_view.mlist.size(); i++) {
            String curId = detailapply_view.mlist.get(i).id;
            if (!TextUtils.isEmpty(curId)){
                mcurLineId.add(curId);
            }
        }

        List<String> mDeletelineIds = new ArrayList<>();
        for (int i = 0; i < allLineIds.size(); i++) {
            String lineId = allLineIds.get(i);
            boolean isHave = false;
            for (int j = 0; j < mcurLineId.size(); j++) {
                String curLId = mcurLineId.get(j);
                if (curLId.equals(lineId)) {
                    isHave = true;
                    break;
                }
            }

            if (!isHave){//需要删除
                mDeletelineIds.add(lineId);
            }
        }
        LogUtils.i("要删除的item是:"+mDeletelineIds.toString());
        // The deletion list is left unset when nothing was removed.
        if (mDeletelineIds.size() > 0){
            bean.deleteClaimTravelInfoIds = mDeletelineIds;
        }

        LogUtils.i("出差申请提交的的参数是:" + toLogJson(bean));

        Map<String, Object> params = new HashMap<>();
        // The whole claim goes as a JSON string under the single "data" parameter.
        params.put("data", new Gson().toJson(bean));

        // 请求
        showProgressDialog("出差单提交中...");
        // Posts the edited claim. On success the chain continues to the image upload or straight
        // to the commit, using the detail's applyId and claimId.
        ERSNetRequest.netPostRequest(Constants.POST_SAVECLAIMINFO_URL, params, null, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                LogUtils.i("保存的的结果是:" + result);
                try {
                    CommitResultBean committResultBean = new Gson().fromJson(result, CommitResultBean.class);

                    if (committResultBean != null) {
                        if ("0000".equals(committResultBean.code)) {//保存成功
                            // Both ids must be present before continuing; without them the save
                            // counts as failed even though the server accepted it.
                            if (mApplyClaimDetailResultBean != null && mApplyClaimDetailResultBean.result != null
                                    && !TextUtils.isEmpty(mApplyClaimDetailResultBean.result.applyId)
                                    && !TextUtils.isEmpty(mApplyClaimDetailResultBean.result.claimId)) {
                                //判断是否需要继续上传图片
                                if (picturePaths.size() > 0) {
                                    // Pictures go up first, and the commit is sent from the
                                    // upload's success callback, so commit never runs before a
                                    // started upload has succeeded.
                                    uploadFile(mApplyClaimDetailResultBean.result.applyId, mApplyClaimDetailResultBean.result.claimId);
                                } else {
                                    //开始提交
                                    commitApplyOrder(mApplyClaimDetailResultBean.result.applyId, mApplyClaimDetailResultBean.result.claimId);
                                }
                            } else {
                                ToastUtils.showOnBetween("数据异常，保存失败", mContext);
                            }
                        } else {
                            ToastUtils.showOnBetween("保存出差申请失败" + committResultBean.msg, mContext);
                        }
                    } else {
                        ToastUtils.showOnBetween("保存出差申请失败", mContext);
                    }
                } catch (Exception e) {
                    ToastUtils.showOnBetween(result, mContext);
                }
            }

            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                LogUtils.i("保存失败的结果是:" + error);
                ErsBaseBean committResultBean = null;
                try {
                    committResultBean = new Gson().fromJson(error, ErsBaseBean.class);
                } catch (Exception e) {
                    LogUtils.i("异常:" + e.getMessage());
                }
                if (committResultBean == null) {
                    ToastUtils.showOnBetween(error, mContext);
                } else {
                    ToastUtils.showOnBetween("" + committResultBean.msg, mContext);
                }
            }
        });

    }

    /**
     * 开始提交
     */
    private void commitApplyOrder(String userId, String claimId) {
        // Sends the claim for approval. The applyId passed in goes out under the userId key
        // together with claimId. Success calls remove2Activity on the application object.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("claimId", claimId);
        params.put("userName", Constants.editUserName);
        params.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        LogUtils.i("提交接口的参数是:" + toLogJson(params));
        ERSNetRequest.netPostRequest(Constants.POST_BEGINAPPROVEFORPHONE_URL, params, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                // Dismisses the dialog that the save or upload step showed; this method shows none
                // of its own.
                disssProgressDialog();
                LogUtils.i("提交结果是:" + result);
                try {
                    ErsBaseBean ersBaseBean = new Gson().fromJson(result, ErsBaseBean.class);
                    if (ersBaseBean != null && "0000".equals(ersBaseBean.code)) {//成功
                        ToastUtils.showOnBetween("提交成功", mContext);
                        VanguardApplication.getInstance().remove2Activity();
                    } else {
                        if (ersBaseBean != null) {
                            ToastUtils.showOnBetween("提交失败" + ersBaseBean.msg, mContext);
                        } else {
                            ToastUtils.showOnBetween(result, mContext);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showOnBetween(result, mContext);
                }
            }

            @Override
            public void onRequestError(String error) {
                LogUtils.i("提交失败:" + error);
                disssProgressDialog();
                ToastUtils.showOnBetween("" + error, mContext);
            }
        });
    }


    /**
     * 上传图片
     *
     * @param userId
     * @param claimId
     */
    private void uploadFile(String userId, String claimId) {
        // Collects only local paths for upload; http paths are server attachments already. If none
        // remain, it returns before any request is made.
        Map<String, Object> params = new HashMap<>();
        params.put("userId", userId);
        params.put("claimId", claimId);
        params.put("userName", Constants.editUserName);
        params.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));

        List<String> fileNames = new ArrayList<>();
        List<String> fileTypes = new ArrayList<>();
        List<File> files = new ArrayList<>();
        for (int i = 0; i < picturePaths.size(); i++) {
            String p = picturePaths.get(i);
            if (!p.startsWith("http")) {
                files.add(new File(p));
                // The index counts over all paths, so skipped http entries still advance it. Local
                // files at positions 0 and 2 get names ending "_01.jpg" and "_21.jpg" after
                // DateUtil.getDateStr.
                fileNames.add(DateUtil.getDateStr() + "_" + i+"1"+".jpg");
                fileTypes.add("image/jpeg");
            }
        }
        //不需要继续上传
        if (files.size() == 0) {
            return;
        }
        // File names and content types are parallel lists, one entry per uploaded file, in the
        // same order as the files list.
        params.put("fileName", fileNames);
        params.put("fileContentType", fileTypes);

        // The metadata travels as one JSON string under "data" alongside the multipart files; the
        // token is inside that JSON.
        Map<String, String> description = new HashMap<>();
        description.put("data", new Gson().toJson(params));

        LogUtils.i("上传文件的参数是:" + toLogJson(params));
        showProgressDialog("文件上传中...");
        ERSNetRequest.netPostFileRequest(Constants.POST_UPLOADFILE_URL, description, files, new ERSNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                LogUtils.i("图片上传结果是:" + result);
                try {
                    ErsBaseBean committResultBean = new Gson().fromJson(result, ErsBaseBean.class);
                    if (committResultBean != null && "0000".equals(committResultBean.code)) {
                        // After a successful upload the commit uses the same detail ids the save
                        // step checked.
                        if (mApplyClaimDetailResultBean != null && mApplyClaimDetailResultBean.result != null
                                && !TextUtils.isEmpty(mApplyClaimDetailResultBean.result.applyId)
                                && !TextUtils.isEmpty(mApplyClaimDetailResultBean.result.claimId)) {
                            //提交申请单
                            commitApplyOrder(mApplyClaimDetailResultBean.result.applyId, mApplyClaimDetailResultBean.result.claimId);
                        } else {
                            ToastUtils.showOnBetween("数据异常,提交失败", mContext);
                        }
                    } else {
                        if (committResultBean != null) {
                            ToastUtils.showOnBetween("图片上传失败" + committResultBean.msg, mContext);
                        } else {
                            ToastUtils.showOnBetween(result, mContext);
                        }
                    }
                } catch (Exception e) {
                    ToastUtils.showOnBetween(result, mContext);
                }

            }

            @Override
            public void onRequestError(String error) {
                // A failed upload stops the chain: the claim stays saved but is not committed.
                LogUtils.i("图片上传失败:" + error);
                disssProgressDialog();
                ToastUtils.showOnBetween("图片上传失败" + error, mContext);
            }
        });
    }
}
