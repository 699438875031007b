/*
 * Collects a business-trip application, then saves it, uploads any attached pictures and sends it
 * for approval. initView binds the views and starts initBaseMessage. Its response fills
 * claimResultBean, and updatePageBaseMessage presets the form and then fetches invoice titles.
 * onClick opens bottom-sheet pickers, date pickers and sub-screens, and their choices land in the
 * selection fields. onActivityResult takes back departments, projects, cities and pictures. On
 * submit, saveApplyOrder validates and posts the claim, then runs uploadFile (when pictures exist)
 * and commitApplyOrder, each only after the previous response reports code "0000". The city lists
 * kept on the application object are filtered by region here and cleared in onDestroy.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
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
import com.britevel.cre.crv.portal.ers.data.ProjectItemBean;
import com.britevel.cre.crv.portal.ers.data.SelectItemBean;
import com.britevel.cre.crv.portal.ers.data.TicketResultBean;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.ers.view.DetailApplyView;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Travel-application screen. mContext, the title-bar helpers and the progress-dialog methods used
 * here are not declared in this class, so they come from ERSBaseActivity.
 */
public class ERSApplyTravleActivity extends ERSBaseActivity {
    /**
     * These fields are filled by ButterKnife.bind in initView and hold nothing usable before that
     * call runs.
     */
    @BindView(R.id.ers_basemessage_ic) ImageView ers_basemessage_ic;
    @BindView(R.id.ers_basemessage_title) LinearLayout ers_basemessage_title;
    @BindView(R.id.apply_person) TextView apply_person;
    @BindView(R.id.ers_applypersoncompany_tv) TextView ers_applypersoncompany_tv;
    @BindView(R.id.ers_applypersonmobile_tv) TextView ers_applypersonmobile_tv;
    @BindView(R.id.ers_applypersonemail_tv) TextView ers_applypersonemail_tv;
    @BindView(R.id.ers_applypersondepartment_tv) TextView ers_applypersondepartment_tv;
    @BindView(R.id.ers_applypersonduty_tv) TextView ers_applypersonduty_tv;
    @BindView(R.id.ers_applypdate_tv) TextView ers_applypdate_tv;
    @BindView(R.id.ers_applymessage_ic) ImageView ers_applymessage_ic;
    @BindView(R.id.ers_applymessage_title) LinearLayout ers_applymessage_title;
    @BindView(R.id.detailapply_view) DetailApplyView detailapply_view;
    @BindView(R.id.ers_fujian_ib) ImageButton ers_fujian_ib;
    @BindView(R.id.pic1_iv) ImageView pic1_iv;
    @BindView(R.id.pic2_iv) ImageView pic2_iv;
    @BindView(R.id.pic3_iv) ImageView pic3_iv;
    @BindView(R.id.detail_basemessage_ll) LinearLayout detail_basemessage_ll;
    @BindView(R.id.detail_applymessage_ll) LinearLayout detail_applymessage_ll;
    @BindView(R.id.fujiancontent_ll) LinearLayout fujiancontent_ll;
    @BindView(R.id.costcommpay_et) EditText costcommpay_et;
    @BindView(R.id.replenishorder_et) EditText replenishorder_et;
    @BindView(R.id.travleaddress_et) EditText travleaddress_et;
    @BindView(R.id.englishname_ll) LinearLayout englishname_ll;
    @BindView(R.id.englishsurname_ll) LinearLayout englishsurname_ll;
    /**
     * The English given-name and family-name inputs are shown only when the chosen region text is
     * not "国内" (domestic). checkApplyMessage requires them only in that case.
     */
    @BindView(R.id.englistname_et) public EditText englistname_et;
    @BindView(R.id.englistsurname_et) public EditText englistsurname_et;
    @BindView(R.id.costdepartment_et) EditText costdepartment_et;
    @BindView(R.id.projectname_et) EditText projectname_et;
    @BindView(R.id.starttime_et) EditText starttime_et;
    @BindView(R.id.endtime_et) EditText endtime_et;
    @BindView(R.id.couponhead_et) EditText couponhead_et;
    @BindView(R.id.applyreason_et) EditText applyreason_et;
    @BindView(R.id.ordertype_tv) TextView ordertype_tv;
    @BindView(R.id.ers_orderno_tv) TextView ers_orderno_tv;
    @BindView(R.id.pic1_fl) FrameLayout pic1_fl;
    @BindView(R.id.pic2_fl) FrameLayout pic2_fl;
    @BindView(R.id.pic3_fl) FrameLayout pic3_fl;
    @BindView(R.id.picdl1_iv) ImageView picdl1_iv;
    @BindView(R.id.picdl2_iv) ImageView picdl2_iv;
    @BindView(R.id.picdl3_iv) ImageView picdl3_iv;
    @BindView(R.id.worklist_et) EditText worklist_et;

    /**
     * Base data from initBaseMessage, and null until that request parses. Its result supplies the
     * option lists (oucode, replenish, regiontype), the user profile, userId and positionId used
     * in every later request. It is stored even when the server code is not "0000", so pickers
     * that only check for a non-null list can still open.
     */
    private ClaimResultBean claimResultBean;
    /**
     * Attached pictures in slot order: local file paths from the selector, or entries starting
     * with "http". The selector is asked for 3 minus the current count, so the UI keeps it to at
     * most three. deletePicture shifts later entries down.
     */
    ArrayList<String> picturePaths = new ArrayList<String>();

    /**
     * Current bottom-sheet choices, each null until chosen or preset. checkApplyMessage demands
     * all four. companyItemBean also gates the department and project screens and supplies ouCode
     * to the invoice and standard requests.
     */
    private SelectItemBean companyItemBean,replenishItemBean,travleAddressBean,ticketItemBean;
    /**
     * The department defaults to the user's own department and the project to a fixed code and
     * name in updatePageBaseMessage. Results from the selection screens replace them.
     */
    private DepartItemBean mDepartItemBean;
    private ProjectItemBean mProjectItemBean;
    /**
     * Invoice-title options from fetchTicketMesage. They are kept even on a non-"0000" code and
     * rebuilt into picker items each time the invoice field is tapped.
     */
    private TicketResultBean mTicketResultBean;

    /**
     * setContentView must come before ButterKnife.bind so the bound ids resolve against this
     * layout. initBaseMessage then starts the base-data request right away, and the form stays
     * empty until it answers.
     */
    @Override protected void initView() {
        setContentView(R.layout.activity_ersapply_travle);
        ButterKnife.bind(this);
        initTitleBar();
        setMidTxt("出差申请");
        initBaseMessage();
    }

    /**
     * Dispatches on the clicked view's id; ids not matched by any branch do nothing. Section
     * headers toggle their bodies, form fields open pickers or sub-screens, and the picture slots
     * open or delete images.
     */
    public void onClick(View view) {
        // Each of the three section headers flips its body between VISIBLE and GONE. The arrow
        // drawable is swapped to match: down when collapsed, up when expanded.
        if (view.getId() == R.id.ers_basemessage_title) {
            if (detail_basemessage_ll.getVisibility() == view.VISIBLE) {
                detail_basemessage_ll.setVisibility(view.GONE);
                ers_basemessage_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
            } else {
                detail_basemessage_ll.setVisibility(view.VISIBLE);
                ers_basemessage_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
            }
        } else if (view.getId() == R.id.ers_applymessage_title) {
            if (detail_applymessage_ll.getVisibility() == view.VISIBLE) {
                detail_applymessage_ll.setVisibility(view.GONE);
                ers_applymessage_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
            } else {
                detail_applymessage_ll.setVisibility(view.VISIBLE);
                ers_applymessage_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
            }
        } else if (view.getId() == R.id.fujian_ll) {//附件
            if (fujiancontent_ll.getVisibility() == view.VISIBLE) {
                fujiancontent_ll.setVisibility(view.GONE);
                ers_fujian_ib.setBackgroundResource(R.drawable.ers_detail_down_ic);
            } else {
                fujiancontent_ll.setVisibility(view.VISIBLE);
                ers_fujian_ib.setBackgroundResource(R.drawable.ers_detail_up_ic);
            }
        } else if (view.getId() == R.id.costcommpay_et) {//归属公司
            LogUtils.i("点击费用归属公司");
            // The company sheet needs the oucode list from the base data; without it a toast
            // reports bad base data and nothing opens.
            if (claimResultBean != null && claimResultBean.result != null
                && claimResultBean.result.oucode != null) {
                BottomAlertView alertView = new BottomAlertView(this, R.style.ActionSheetDialogStyle,
                    claimResultBean.result.oucode, new BottomDialogCallback() {
                    // Invoice titles depend on the company's ouCode. So a new company empties the
                    // project and invoice-title texts, drops ticketItemBean and refetches titles.
                    // With the project text empty, validation asks for a project again until one
                    // is picked.
                    @Override public void confirm(SelectItemBean itemBean) {
                        if (itemBean != null) {
                            LogUtils.i("归属公司的结果是:" + itemBean.toString());
                            costcommpay_et.setText(String.valueOf(itemBean.text));
                            companyItemBean = itemBean;
                            //切换了公司删除项目
                            projectname_et.setText("");
                            couponhead_et.setText("");
                            ticketItemBean = null;
                            fetchTicketMesage();
                        }
                    }
                });
                alertView.show();
            } else {
                ToastUtils.showOnBetween("基础数据有误,请检查", mContext);
            }
        } else if (view.getId() == R.id.replenishorder_et) {//是否补单
            LogUtils.i("选择是否补单");
            // Same guard as the company sheet, using the replenish list. The chosen item's key is
            // later sent as extend6.
            if (claimResultBean != null && claimResultBean.result != null
                && claimResultBean.result.replenish != null) {
                BottomAlertView alertView = new BottomAlertView(this, R.style.ActionSheetDialogStyle,
                    claimResultBean.result.replenish, new BottomDialogCallback() {
                    @Override public void confirm(SelectItemBean itemBean) {
                        if (itemBean != null) {
                            replenishorder_et.setText(String.valueOf(itemBean.text));
                            replenishItemBean = itemBean;
                            LogUtils.i("选择补单");
                        }
                    }
                });
                alertView.show();
            } else {
                ToastUtils.showOnBetween("基础数据有误,请检查", mContext);
            }
        } else if (view.getId() == R.id.travleaddress_et) {//国际国内
            LogUtils.i("选择国际国内");
            if (claimResultBean != null && claimResultBean.result != null
                && claimResultBean.result.regiontype != null) {
                // Offers the region types from the base data. The key of the chosen item is later
                // sent as extend23.
                BottomAlertView alertView = new BottomAlertView(this, R.style.ActionSheetDialogStyle,
                    claimResultBean.result.regiontype, new BottomDialogCallback() {
                    @Override public void confirm(SelectItemBean itemBean) {
                        if (itemBean != null) {
                            travleAddressBean = itemBean;
                            travleaddress_et.setText(String.valueOf(itemBean.text));
                            // Any text other than "国内" counts as non-domestic and reveals the
                            // English name rows. Domestic hides them, and saveApplyOrder then
                            // sends empty English names.
                            if (!"国内".equals(itemBean.text)) {
                                englishname_ll.setVisibility(View.VISIBLE);
                                englishsurname_ll.setVisibility(View.VISIBLE);
                            } else {
                                englishname_ll.setVisibility(View.GONE);
                                englishsurname_ll.setVisibility(View.GONE);
                            }
                            // The shared city list is re-filtered by the new region key. Cities
                            // already chosen in the detail view are cleared so they cannot belong
                            // to the old region.
                            VanguardApplication.getInstance()
                                .fitlerErsCitys(travleAddressBean.key);
                            detailapply_view.clearSelectCitys();
                        }
                    }
                });
                alertView.show();
            } else {
                ToastUtils.showOnBetween("基础数据有误,请检查", mContext);
            }
        } else if (view.getId() == R.id.costdepartment_et) {//费用部门
            LogUtils.i("选择费用部门");
            // Departments are listed per company, so a company must be chosen first. The result
            // returns through onActivityResult under Constants.SELECTDEPARTMENT as a
            // "departmentitem" extra.
            if (companyItemBean == null) {
                ToastUtils.showOnBetween("请先选择归属公司", mContext);
                return;
            }
            Intent intent = new Intent(mContext, ERSSelectDepartmentActivity.class);
            intent.putExtra("ouCode", companyItemBean.key);
            startActivityForResult(intent, Constants.SELECTDEPARTMENT);
        } else if (view.getId() == R.id.projectname_et) {//项目
            LogUtils.i("选择项目");
            // Projects are also listed per company. The result returns under
            // Constants.SELECTPROJECT as a "projectitem" extra.
            if (companyItemBean == null) {
                ToastUtils.showOnBetween("请先选择归属公司", mContext);
                return;
            }
            Intent intent = new Intent(mContext, ERSSelectProjectActivity.class);
            intent.putExtra("ouCode", companyItemBean.key);
            startActivityForResult(intent, Constants.SELECTPROJECT);
        } else if (view.getId() == R.id.starttime_et) {//开始时间
            // Day-precision picker preset to today, with no wrap-around scrolling; it can be
            // dismissed without choosing.
            TimePickerView pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTime(new Date());
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override public void onTimeSelect(Date date) {
                    String dateStr = DateUtil.getDate(date);
                    starttime_et.setText(dateStr);
                    String endTime = endtime_et.getText().toString();
                    if (!TextUtils.isEmpty(endTime)) {
                        try {
                            // Removing the dashes turns a zero-padded year-month-day text into a
                            // number that orders like the date, so a numeric compare detects start
                            // after end. The warning does not clear the field; checkApplyMessage
                            // blocks submission later.
                            Long startTimeL = Long.valueOf(dateStr.replace("-", ""));
                            Long endTimeL = Long.valueOf(endTime.replace("-", ""));
                            if (startTimeL > endTimeL) {
                                //开始时间大于结束时间
                                ToastUtils.showOnBetween("开始时间不能大于结束时间", mContext);
                            }
                        } catch (Exception e) {
                            // A field text that is not purely digits after removing dashes makes
                            // Long.valueOf throw. That case is only logged here.
                            LogUtils.i("时间异常" + e.getMessage());
                        }
                    }
                }
            });
            pvTime.show();
        } else if (view.getId() == R.id.endtime_et) {//结束时间
            // Mirror of the start picker: the new end date is compared against an existing start
            // date with the same dash-stripping rule.
            TimePickerView pvTime = new TimePickerView(mContext, TimePickerView.Type.YEAR_MONTH_DAY);
            pvTime.setTime(new Date());
            pvTime.setCyclic(false);
            pvTime.setCancelable(true);
            pvTime.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
                @Override public void onTimeSelect(Date date) {
                    LogUtils.i("结束时间是:" + DateUtil.getDate(date));
                    String dateStr = DateUtil.getDate(date);
                    endtime_et.setText(dateStr);
                    String stTime = starttime_et.getText().toString();
                    if (!TextUtils.isEmpty(stTime)) {
                        try {
                            Long endTimeL = Long.valueOf(dateStr.replace("-", ""));
                            Long startTimeL = Long.valueOf(stTime.replace("-", ""));
                            if (startTimeL > endTimeL) {
                                //开始时间大于结束时间
                                ToastUtils.showOnBetween("开始时间不能大于结束时间", mContext);
                            }
                        } catch (Exception e) {
                            LogUtils.i("时间异常" + e.getMessage());
                        }
                    }
                }
            });
            pvTime.show();
        } else if (view.getId() == R.id.couponhead_et) {//发票抬头
            LogUtils.i("选择发票抬头");
            // Titles come from fetchTicketMesage. While the list is missing or empty, the toast
            // asks for a company-related title first and no sheet opens.
            if (mTicketResultBean == null || mTicketResultBean.result == null
                || mTicketResultBean.result.size() == 0) {
                ToastUtils.showOnBetween("请先选择归属抬头", mContext);
            } else {
                // Each title entry becomes one picker item: regionOrgCode as key, regionOrgName as
                // both text and value. Only the text is sent later, as extend81.
                List<SelectItemBean> list = new ArrayList<SelectItemBean>();
                for (int i = 0; i < mTicketResultBean.result.size(); i++) {
                    SelectItemBean itemBean = new SelectItemBean();
                    itemBean.key = mTicketResultBean.result.get(i).regionOrgCode;
                    itemBean.text = mTicketResultBean.result.get(i).regionOrgName;
                    itemBean.value = mTicketResultBean.result.get(i).regionOrgName;
                    list.add(itemBean);
                }
                BottomAlertView alertView =
                    new BottomAlertView(this, R.style.ActionSheetDialogStyle, list,
                        new BottomDialogCallback() {
                            @Override public void confirm(SelectItemBean itemBean) {
                                if (itemBean != null) {
                                    couponhead_et.setText(String.valueOf(itemBean.text));
                                    ticketItemBean = itemBean;
                                }
                            }
                        });
                alertView.show();
            }
        } else if (view.getId() == R.id.ers_cancel_tv) {//取消
            // Cancel closes the screen without saving anything.
            mContext.finish();
        } else if (view.getId() == R.id.ers_commit_tv) {//提交
            // Submit runs validation and the save, upload and commit chain in saveApplyOrder.
            saveApplyOrder();
        } else if (view.getId() == R.id.pic1_iv) {//图片1
            // Slot taps go through openPictures: a filled slot opens the viewer and the first
            // empty slot opens the selector.
            openPictures(0);
        } else if (view.getId() == R.id.pic2_iv) {//图片2
            openPictures(1);
        } else if (view.getId() == R.id.pic3_iv) {//图片3
            openPictures(2);
        } else if (view.getId() == R.id.picdl1_iv) {//图片1
            // Delete buttons remove the picture at that slot index; deletePicture ignores indices
            // past the end.
            deletePicture(0);
        } else if (view.getId() == R.id.picdl2_iv) {//图片2
            deletePicture(1);
        } else if (view.getId() == R.id.picdl3_iv) {//图片3
            deletePicture(2);
        } else if (view.getId() == R.id.worklist_et) {//考勤
            // The attendance choice is built here with keys Y and N, but only its text is stored
            // in the field. saveApplyOrder maps "是" and "否" back to Y and N.
            List<SelectItemBean> list = new ArrayList<SelectItemBean>();
            SelectItemBean item1 = new SelectItemBean();
            item1.text = "是";
            item1.key = "Y";
            SelectItemBean item2 = new SelectItemBean();
            item2.text = "否";
            item2.key = "N";
            list.add(item1);
            list.add(item2);
            BottomAlertView alertView =
                new BottomAlertView(this, R.style.ActionSheetDialogStyle, list,
                    new BottomDialogCallback() {
                        @Override public void confirm(SelectItemBean itemBean) {
                            if (itemBean != null) {
                                LogUtils.i("是否上传考勤结果是:" + itemBean.toString());
                                worklist_et.setText(itemBean.text);
                            }
                        }
                    });
            alertView.show();
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less returns are ignored, so earlier choices survive backing out of a
        // sub-screen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == Constants.SELECTPICTURE) {
                // New pictures are appended to the existing ones, not replacing them. The slots
                // are redrawn even when nothing came back.
                ArrayList<String> tempList = data.getStringArrayListExtra("select_result");
                if (tempList != null && tempList.size() > 0) {
                    picturePaths.addAll(tempList);
                    LogUtils.i("选择图片结果是:" + tempList.toString());
                }
                showPicktures();
            } else if (requestCode == Constants.SELECTFROMCITY) {//出发城市选择完成
                LogUtils.i("出发城市选择完成");
                CityBean cityBean = (CityBean) data.getSerializableExtra("selectcity");
                // The departure city goes straight to the detail view; no extra request is made.
                detailapply_view.updateFromCity(cityBean);
            } else if (requestCode == Constants.SELECTOCITY) {//目的城市选择完成
                LogUtils.i("目的城市选择完成");
                CityBean cityBean = (CityBean) data.getSerializableExtra("selectcity");
                // A destination city is also used to fetch its travel standards, which the detail
                // view then shows.
                detailapply_view.updateToCity(cityBean);
                fetchTransportStandardInfo(cityBean);
            } else if (requestCode == Constants.SELECTPROJECT) {//项目
                // If the extra is absent, mProjectItemBean becomes null and the field keeps its
                // old text. Validation then fails on the null project.
                mProjectItemBean = (ProjectItemBean) data.getSerializableExtra("projectitem");
                if (mProjectItemBean != null) {
                    projectname_et.setText(String.valueOf(mProjectItemBean.projectName));
                }
            } else if (requestCode == Constants.SELECTDEPARTMENT) {//费用部门
                // Same rule for the department: a missing extra leaves mDepartItemBean null while
                // the old text remains.
                mDepartItemBean = (DepartItemBean) data.getSerializableExtra("departmentitem");
                if (mDepartItemBean != null) {
                    costdepartment_et.setText(String.valueOf(mDepartItemBean.orgName));
                }
            }
        }
    }

    @Override protected void onDestroy() {
        //关闭页面把城市列表置空
        VanguardApplication.getInstance().mErsCitys = null;
        VanguardApplication.getInstance().filterCitys = null;
        super.onDestroy();
    }

    //日志中不输出token
    private static Map<String, Object> withoutToken(Map<String, Object> params) {
        // Shallow copy used only for log output, so "token" is left out of the log while the
        // original map still sends it.
        Map<String, Object> copy = new HashMap<String, Object>(params);
        copy.remove("token");
        return copy;
    }

    //获取基础数据
    private void initBaseMessage() {
        // The progress dialog is dismissed in both callbacks. On "0000" the page is filled; any
        // other code shows the server msg.
        showProgressDialog("获取基本信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", Constants.editUserName);
        params.put("token",
            SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        ERSNetRequest.netRequest(Constants.GET_BASEMCLAIM_URL, params,
            new ERSNetResponseListener() {
                @Override public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    LogUtils.i("获取到的基本信息是:" + result);
                    try {
                        // Gson parse failures land in the catch below and show the same generic
                        // failure toast as a null result.
                        claimResultBean = new Gson().fromJson(result, ClaimResultBean.class);
                        if (claimResultBean != null) {
                            if ("0000".equals(claimResultBean.code)) {
                                updatePageBaseMessage();
                            } else {
                                ToastUtils.showOnBetween(
                                    "获取基本信息失败:" + claimResultBean.msg, mContext);
                            }
                        } else {
                            ToastUtils.showOnBetween("获取基本信息失败", mContext);
                        }
                    } catch (Exception ex) {
                        LogUtils.i("获取基本信息失败:" + ex.getMessage());
                        ToastUtils.showOnBetween("获取基本信息失败", mContext);
                    }
                }

                @Override public void onRequestError(String error) {
                    disssProgressDialog();
                    LogUtils.i("获取基本信息错误:" + error);
                    ToastUtils.showOnBetween(error, mContext);
                }
            });
    }

    //获取发票的基本信息
    private void fetchTicketMesage() {
        // Called after the defaults are set and after every company change. mTicketResultBean is
        // replaced by each response.
        showProgressDialog("获取发票信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        // ouCode is added only when a company is chosen; otherwise the request goes without it.
        if (companyItemBean != null) {
            params.put("ouCode", companyItemBean.key);
        }
        params.put("userName", Constants.editUserName);
        params.put("token",
            SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        LogUtils.i("参数是:" + new Gson().toJson(withoutToken(params)));
        ERSNetRequest.netPostRequest(Constants.GET_TICKET_URL, params,
            new ERSNetResponseListener() {
                @Override public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    LogUtils.i("获取到的发票的基本信息是:" + result);
                    try {
                        // The parsed titles are stored even when the code is not "0000", with a
                        // toast carrying msg. A parse exception is only logged, so no toast
                        // appears in that case.
                        mTicketResultBean =
                            new Gson().fromJson(result, TicketResultBean.class);
                        if (mTicketResultBean != null) {
                            if (!"0000".equals(mTicketResultBean.code)) {
                                ToastUtils.showOnBetween(
                                    "获取到的发票的基本信息失败:" + mTicketResultBean.msg, mContext);
                            }
                        } else {
                            ToastUtils.showOnBetween("获取到的发票的基本信息失败", mContext);
                        }
                    } catch (Exception ex) {
                        LogUtils.i("获取发票异常:" + ex.getMessage());
                    }
                }

                @Override public void onRequestError(String error) {
                    disssProgressDialog();
                    LogUtils.i("获取发票信息错误:" + error);
                    ToastUtils.showOnBetween(error, mContext);
                }
            });
    }

    private void fetchTransportStandardInfo(CityBean cityBean) {
        // Requests the travel standards for one destination city. Without a userId from the base
        // data, it closes the dialog and shows a toast without sending anything.
        showProgressDialog("获取差旅标准信息...");
        Map<String, Object> params = new HashMap<String, Object>();
        if (claimResultBean != null && claimResultBean.result != null &&
            !TextUtils.isEmpty(claimResultBean.result.userId)) {
            params.put("userId", claimResultBean.result.userId);
            // areaCode comes from the city's citytype, and the city name is sent alongside. ouCode
            // is added only when a company is chosen.
            params.put("areaCode", cityBean.citytype);
            if (companyItemBean != null) {
                params.put("ouCode", companyItemBean.key);
            }
            params.put("token",
                SharePreferencesUtils.getInstance().getStringValue("ers_token"));
            params.put("cityName", cityBean.cityname);
            params.put("userName", Constants.editUserName);
            LogUtils.i("参数是:" + new Gson().toJson(withoutToken(params)));
            ERSNetRequest.netPostRequest(Constants.GET_TRANSPORTSTANDARD_URL, params,
                new ERSNetResponseListener() {
                    @Override public void onRequestSuccess(String result) {
                        disssProgressDialog();
                        LogUtils.i("获取到的城市标准信息是:" + result);
                        CityStandardResultBean resultBean;
                        try {
                            // A parse failure becomes null, which gives the generic failure toast
                            // below.
                            resultBean =
                                new Gson().fromJson(result, CityStandardResultBean.class);
                        } catch (Exception ex) {
                            resultBean = null;
                        }
                        if (resultBean != null) {
                            if ("0000".equals(resultBean.code)) {
                                // Only a "0000" response updates the detail view's standard info.
                                // Other codes show the server msg as is.
                                detailapply_view.updateCityStandardInfo(resultBean.result);
                            } else {
                                ToastUtils.showOnBetween(resultBean.msg, mContext);
                            }
                        } else {
                            ToastUtils.showOnBetween("获取城市标准信息失败", mContext);
                        }
                    }

                    @Override public void onRequestError(String error) {
                        disssProgressDialog();
                        LogUtils.i("获取城市标准信息错误:" + error);
                        ToastUtils.showOnBetween(error, mContext);
                    }
                });
        } else {
            disssProgressDialog();
            ToastUtils.showOnBetween("没有userId,数据异常", mContext);
        }
    }

    //更新基本信息到页面
    private void updatePageBaseMessage() {
        if (claimResultBean != null && claimResultBean.result != null) {
            // Hands the full city list to the application object. fitlerErsCitys below narrows it
            // to the default region.
            VanguardApplication.getInstance().updateErsCitys(claimResultBean.result.allcitys);
            apply_person.setText(String.valueOf(claimResultBean.result.username));
            ers_applypersoncompany_tv.setText(String.valueOf(claimResultBean.result.companyName));
            ers_applypersonmobile_tv.setText(String.valueOf(claimResultBean.result.telphone));
            ers_applypersonemail_tv.setText(String.valueOf(claimResultBean.result.email));
            ers_applypersondepartment_tv.setText(String.valueOf(claimResultBean.result.deptname));
            ers_applypersonduty_tv.setText(String.valueOf(claimResultBean.result.positionName));
            Calendar c = Calendar.getInstance();
            int curYear = c.get(Calendar.YEAR);
            // Calendar.MONTH is zero-based, so one is added before padding. Month index 2 prints
            // as "03", and day 7 prints as "07".
            int curMonth = c.get(Calendar.MONTH);//0-11
            int curDay = c.get(Calendar.DAY_OF_MONTH);
            StringBuilder builder = new StringBuilder();
            builder.append(curYear).append("-");
            if (curMonth + 1 < 10) builder.append("0");
            builder.append(curMonth + 1).append("-");
            if (curDay < 10) builder.append("0");
            builder.append(curDay);
            ers_applypdate_tv.setText(String.valueOf(builder.toString()));
            //默认归属公司是第一个
            if (claimResultBean.result.oucode != null &&
                claimResultBean.result.oucode.size() > 0) {
                // Each of the three preset lists defaults to its first entry when present and
                // non-empty. Otherwise that selection stays null and validation later asks for it.
                companyItemBean = new SelectItemBean();
                companyItemBean.key = claimResultBean.result.oucode.get(0).key;
                companyItemBean.text = claimResultBean.result.oucode.get(0).text;
                costcommpay_et.setText(String.valueOf(companyItemBean.text));
            }

            //是否补单
            if (claimResultBean.result.replenish != null &&
                claimResultBean.result.replenish.size() > 0) {
                replenishItemBean = new SelectItemBean();
                replenishItemBean.key = claimResultBean.result.replenish.get(0).key;
                replenishItemBean.text = claimResultBean.result.replenish.get(0).text;
                replenishorder_et.setText(String.valueOf(replenishItemBean.text));
            }

            //默认选第一个地区类型
            if (claimResultBean.result.regiontype != null &&
                claimResultBean.result.regiontype.size() > 0) {
                // The default region filters the city list like a picker choice. The English name
                // rows keep their layout visibility here, since the toggle only runs in the region
                // picker.
                travleAddressBean = new SelectItemBean();
                travleAddressBean.key = claimResultBean.result.regiontype.get(0).key;
                travleAddressBean.text = claimResultBean.result.regiontype.get(0).text;
                travleaddress_et.setText(String.valueOf(travleAddressBean.text));
                VanguardApplication.getInstance().fitlerErsCitys(travleAddressBean.key);
            }

            // The department defaults to the user's own deptid and deptname from the base data.
            mDepartItemBean = new DepartItemBean();
            mDepartItemBean.id = claimResultBean.result.deptid;
            mDepartItemBean.orgName = claimResultBean.result.deptname;
            costdepartment_et.setText(String.valueOf(mDepartItemBean.orgName));
            // Default project with a fixed code and name. The code goes to projectNo and the name
            // to deductionProjectName on save.
            mProjectItemBean = new ProjectItemBean();
            mProjectItemBean.projectCode = "B01";
            mProjectItemBean.projectName = "自身费用";
            projectname_et.setText(String.valueOf(mProjectItemBean.projectName));
            // Passes the transport data from the base data to the detail view.
            detailapply_view.updateTravleInfo(claimResultBean.result.transport);
            // Runs last so companyItemBean, set just above, supplies ouCode to the invoice
            // request.
            fetchTicketMesage();
        }
    }

    //打开图片
    private void openPictures(int index) {
        // An index inside the list means the slot holds a picture. With one picture, tapping index
        // 1 fails this test (1 <= 0 is false) and opens the selector.
        if (index <= picturePaths.size() - 1) {
            ArrayList<String> touList = new ArrayList<String>();
            for (String url : picturePaths) {
                if (url.startsWith("http")) {
                    touList.add(url);
                } else {
                    touList.add("file://" + url);
                }
            }
            Intent intent = new Intent(this, ShowImageActivity.class);
            intent.putExtra("image", touList.get(index));
            intent.putStringArrayListExtra("imageList", touList);
            startActivity(intent);
        } else {
            ArrayList<String> list = new ArrayList<String>();
            // The selector may add only the free slots: 3 minus the current count, for example 2
            // when one picture exists. The camera is off, and results return under
            // Constants.SELECTPICTURE.
            MultiImageSelector.create()
                .showCamera(false)
                .count(3 - picturePaths.size())
                .single()
                .multi()
                .origin(list)
                .start(this, Constants.SELECTPICTURE);
        }
    }

    //删除图片
    private void deletePicture(int index) {
        LogUtils.i("删除的索引是:" + index);
        // Out-of-range or empty cases only log. This makes a tap on a delete button of an empty
        // slot harmless.
        if (picturePaths == null
            || picturePaths.size() == 0
            || index > picturePaths.size() - 1) {
            LogUtils.i("图片是空的");
            return;
        }
        // ArrayList.remove shifts later pictures down. Deleting index 0 of three moves the second
        // picture into slot 1, and the redraw reflects that.
        picturePaths.remove(index);
        showPicktures();
    }

    //显示图片
    private void showPicktures() {
        // Slot layout follows the count. Filled slots show their delete button, and one further
        // slot (up to three) shows the placeholder with its delete button hidden.
        if (picturePaths == null) {
            pic1_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic2_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic2_fl.setVisibility(View.GONE);
            pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic3_fl.setVisibility(View.GONE);
            return;
        } else if (picturePaths.size() == 0) {
            // With no pictures, only slot 1 is visible, as an add placeholder.
            pic1_fl.setVisibility(View.VISIBLE);
            picdl1_iv.setVisibility(View.GONE);
            pic1_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic2_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic2_fl.setVisibility(View.GONE);
            pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic3_fl.setVisibility(View.GONE);
        } else if (picturePaths.size() == 1) {//选择一个图片
            // With one picture, slot 2 becomes the add placeholder and slot 3 stays hidden.
            pic1_fl.setVisibility(View.VISIBLE);
            picdl1_iv.setVisibility(View.VISIBLE);
            pic2_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic2_fl.setVisibility(View.VISIBLE);
            picdl2_iv.setVisibility(View.GONE);
            pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic3_fl.setVisibility(View.GONE);
            picdl3_iv.setVisibility(View.GONE);
        } else if (picturePaths.size() == 2) {//选择两个图片
            // With two pictures, both get delete buttons and slot 3 is the add placeholder.
            pic1_fl.setVisibility(View.VISIBLE);
            picdl1_iv.setVisibility(View.VISIBLE);
            pic2_fl.setVisibility(View.VISIBLE);
            picdl2_iv.setVisibility(View.VISIBLE);
            pic3_iv.setImageDrawable(getDrawable(R.drawable.pic_normal_sctp));
            pic3_fl.setVisibility(View.VISIBLE);
            picdl3_iv.setVisibility(View.GONE);
        } else if (picturePaths.size() == 3) {//选择3个图片不显示添加图片
            // With three pictures, every slot holds an image and no add placeholder remains.
            pic1_fl.setVisibility(View.VISIBLE);
            picdl1_iv.setVisibility(View.VISIBLE);
            pic2_fl.setVisibility(View.VISIBLE);
            picdl2_iv.setVisibility(View.VISIBLE);
            pic3_fl.setVisibility(View.VISIBLE);
            picdl3_iv.setVisibility(View.VISIBLE);
        }

        // Loads images only into the slots that have a path. Placeholders were set above, so a
        // deleted slot never keeps a stale image.
        for (int i = 0; i < picturePaths.size(); i++) {
            String url = picturePaths.get(i);
            if (i == 0) {
                LoadImageUtils.loadSelectFileImg(mContext, pic1_iv, url);
            } else if (i == 1) {
                LoadImageUtils.loadSelectFileImg(mContext, pic2_iv, url);
            } else if (i == 2) {
                LoadImageUtils.loadSelectFileImg(mContext, pic3_iv, url);
            }
        }
    }

    //校验第一部分申请
    private boolean checkApplyMessage() {
        // Checks run in form order and stop at the first failure, which shows its own toast. The
        // save step relies on each bean checked here being non-null.
        if (claimResultBean == null || claimResultBean.result == null) {
            ToastUtils.showOnBetween("初始化的基础信息由误", mContext);
            return false;
        }

        // Pickers are checked on both the visible text and the stored bean. A cleared text, such
        // as the project after a company change, fails even when the bean remains.
        if (TextUtils.isEmpty(costcommpay_et.getText().toString())
            || companyItemBean == null) {
            ToastUtils.showOnBetween("请选择归属公司", mContext);
            return false;
        }
        if (TextUtils.isEmpty(replenishorder_et.getText().toString())
            || replenishItemBean == null) {
            ToastUtils.showOnBetween("请选择是否补单", mContext);
            return false;
        }
        if (TextUtils.isEmpty(travleaddress_et.getText().toString())
            || travleAddressBean == null) {
            ToastUtils.showOnBetween("请选择国际国内", mContext);
            return false;
        }
        if (TextUtils.isEmpty(costdepartment_et.getText().toString())
            || mDepartItemBean == null) {
            ToastUtils.showOnBetween("请选择费用部门", mContext);
            return false;
        }
        if (TextUtils.isEmpty(projectname_et.getText().toString())
            || mProjectItemBean == null) {
            ToastUtils.showOnBetween("请选择项目", mContext);
            return false;
        }
        String startTime = starttime_et.getText().toString();
        if (TextUtils.isEmpty(startTime)) {
            ToastUtils.showOnBetween("请选择开始时间", mContext);
            return false;
        }
        // Text with characters other than digits and dashes makes Long.valueOf throw here, and
        // this method does not catch it. The pickers only write DateUtil.getDate output.
        Long startTimeL = Long.valueOf(startTime.replace("-", ""));
        String endTime = endtime_et.getText().toString();
        if (TextUtils.isEmpty(endTime)) {
            ToastUtils.showOnBetween("请选择结束时间", mContext);
            return false;
        }
        Long endTimeL = Long.valueOf(endTime.replace("-", ""));
        // Equal dates pass. Only a start strictly after the end is rejected.
        if (startTimeL > endTimeL) {
            //开始时间大于结束时间
            ToastUtils.showOnBetween("开始时间不能大于结束时间", mContext);
            return false;
        }

        if (TextUtils.isEmpty(couponhead_et.getText().toString())
            || ticketItemBean == null) {
            ToastUtils.showOnBetween("请选择发票抬头", mContext);
            return false;
        }
        // English family and given names are required, after trimming, only for a non-domestic
        // region.
        if (travleAddressBean != null && !"国内".equals(travleAddressBean.text)) {
            if (TextUtils.isEmpty(englistsurname_et.getText().toString().trim())) {
                ToastUtils.showOnBetween("请填写英文姓", mContext);
                return false;
            }
            if (TextUtils.isEmpty(englistname_et.getText().toString().trim())) {
                ToastUtils.showOnBetween("请填写英文名", mContext);
                return false;
            }
        }
        // The reason is checked untrimmed, so whitespace alone passes here. It is trimmed when
        // sent. The attendance field is not required.
        if (TextUtils.isEmpty(applyreason_et.getText().toString())) {
            ToastUtils.showOnBetween("请填写申请事由", mContext);
            return false;
        }
        return true;
    }

    //校验申请明细
    private boolean checkApplyDetailMessage() {
        // At least one detail row is needed. The per-row rules live in the detail view's
        // checkAllDetailApplyBeans.
        if (detailapply_view == null || detailapply_view.mlist == null
            || detailapply_view.mlist.size() <= 0) {
            ToastUtils.showOnBetween("请添加申请明细", mContext);
            return false;
        }
        return detailapply_view.checkAllDetailApplyBeans();
    }

    //保存申请单
    private void saveApplyOrder() {
        // Both checks must pass before any request. They guarantee the selection beans
        // dereferenced below are set.
        if (!checkApplyMessage()) return;
        if (!checkApplyDetailMessage()) return;
        // The whole claim travels as one JSON string in the "data" parameter, with the token
        // inside the bean.
        ClaimInfoBean bean = new ClaimInfoBean();
        bean.token =
                SharePreferencesUtils.getInstance().getStringValue("ers_token");
        bean.ouCode = companyItemBean.key;
        bean.ouName = companyItemBean.text;
        bean.userName = Constants.editUserName;
        // Domestic trips send empty English names. Otherwise the family-name input goes to
        // travelFirstName and the given-name input to travelLastName.
        if ("国内".equals((travleAddressBean.text))) {
            bean.travelFirstName = "";
            bean.travelLastName = "";
        } else {
            bean.travelFirstName = englistsurname_et.getText().toString().trim();
            bean.travelLastName = englistname_et.getText().toString().trim();
        }

        // Header fields: keys of the replenish and region choices, department id and name, project
        // code and name, trimmed dates, invoice-title text, reason, and the base data's department
        // name.
        ClaimBaseBean claimBaseBean = new ClaimBaseBean();
        claimBaseBean.deductionProjectName = mProjectItemBean.projectName;
        claimBaseBean.extend6 = replenishItemBean.key;
        claimBaseBean.extend23 = travleAddressBean.key;
        claimBaseBean.extend22 = mDepartItemBean.id;
        claimBaseBean.extend93 = mDepartItemBean.orgName;
        claimBaseBean.projectNo = mProjectItemBean.projectCode;
        claimBaseBean.detailStartTime = starttime_et.getText().toString().trim();
        claimBaseBean.detailEndTime = endtime_et.getText().toString().trim();
        claimBaseBean.extend81 = ticketItemBean.text;
        claimBaseBean.remark = applyreason_et.getText().toString().trim();
        claimBaseBean.sjApplyDeptName = claimResultBean.result.deptname;
        // Maps the attendance text back to Y or N. With nothing chosen, extend91 is not assigned.
        if ("是".equals(worklist_et.getText().toString())) {
            claimBaseBean.extend91 = "Y";
        } else if ("否".equals(worklist_et.getText().toString())) {
            claimBaseBean.extend91 = "N";
        }
        bean.claimBase = claimBaseBean;
        List<ApplyDetailBean> mlist = detailapply_view.mlist;
        List<ClaimTravelInfo> infoList = new ArrayList<ClaimTravelInfo>();
        // Each detail row becomes one ClaimTravelInfo. The row's vehicles, cities, hotel amount,
        // currency and money type are combined with the applicant's id, name and position from the
        // base data.
        for (int i = 0; i < mlist.size(); i++) {
            ApplyDetailBean applyDetailBean = mlist.get(i);
            ClaimTravelInfo travelInfo = new ClaimTravelInfo();
            travelInfo.goApplyLevel = applyDetailBean.goVehicleLevelType;
            travelInfo.goApplyName = applyDetailBean.goVehicle;
            travelInfo.backApplyLevel = applyDetailBean.backVehicleLevelType;
            travelInfo.backApplyName = applyDetailBean.backVehicle;
            travelInfo.detailStartCity = applyDetailBean.fromCity;
            travelInfo.detailEndCity = applyDetailBean.toCity;
            travelInfo.travelUserid = claimResultBean.result.userId;
            travelInfo.applyQuarterStandard = applyDetailBean.hotelMoney;
            // travelArea comes from the row's destination city type. The same value was sent as
            // areaCode when that city's standards were fetched.
            travelInfo.travelArea = applyDetailBean.toC.citytype;
            travelInfo.positionName = claimResultBean.result.positionName;
            // An empty exception description is sent as "" rather than left unassigned.
            if (TextUtils.isEmpty(applyDetailBean.exceptionDec)) {
                travelInfo.remark = "";
            } else {
                travelInfo.remark = applyDetailBean.exceptionDec;
            }
            travelInfo.extend20 = applyDetailBean.moneyType;
            travelInfo.positionId = claimResultBean.result.positionId;
            travelInfo.currency = applyDetailBean.currency;
            travelInfo.travelUsername = claimResultBean.result.username;
            travelInfo.goTransport = applyDetailBean.goVehicleType;
            travelInfo.backTransport = applyDetailBean.backhicleType;
            infoList.add(travelInfo);
        }
        bean.claimTravelInfos = infoList;
        // The log copy is built from the JSON tree with "token" removed, and the request below
        // still carries the full bean.
        JsonObject logJson = new Gson().toJsonTree(bean).getAsJsonObject();
        logJson.remove("token");
        LogUtils.i("出差申请提交的的参数是:" + logJson);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("data", new Gson().toJson(bean));
        // One progress dialog spans the save and the requests that follow. The failure branches
        // below close it, and the success paths leave it open for uploadFile or commitApplyOrder.
        showProgressDialog("出差单提交中...");
        ERSNetRequest.netPostRequest(Constants.POST_SAVECLAIMINFO_URL, params, null,
            new ERSNetResponseListener() {
                @Override public void onRequestSuccess(String result) {
                    LogUtils.i("保存的的结果是:" + result);
                    try {
                        final CommitResultBean resultBean =
                                new Gson().fromJson(result, CommitResultBean.class);
                        // The chain continues only with code "0000" and a non-empty claimId,
                        // because upload and approval both need that id.
                        if (resultBean != null
                                && "0000".equals(resultBean.code)
                                && resultBean.result != null
                                && !TextUtils.isEmpty(resultBean.result.claimId)) {
                            // Pictures are uploaded before approval; with none, approval starts
                            // directly.
                            if (picturePaths == null || picturePaths.size() == 0) {
                                commitApplyOrder(resultBean);
                            } else {
                                uploadFile(resultBean);
                            }
                        } else {
                            // Failure shows the server msg when the body parsed, else the raw
                            // response text.
                            disssProgressDialog();
                            if (resultBean != null) {
                                ToastUtils.showOnBetween("出差申请单保存失败" + resultBean.msg, mContext);
                            } else {
                                ToastUtils.showOnBetween(result, mContext);
                            }
                        }
                    } catch (Exception ex) {
                        disssProgressDialog();
                        ToastUtils.showOnBetween(result, mContext);
                    }
                }

                @Override public void onRequestError(String error) {
                    disssProgressDialog();
                    LogUtils.i("保存失败的结果是:" + error);
                    // The error text is parsed as the server's JSON error body. The toast shows
                    // its msg, or the raw text if parsing fails or gives null.
                    ErsBaseBean baseBean;
                    try {
                        baseBean = new Gson().fromJson(error, ErsBaseBean.class);
                    } catch (Exception ex) {
                        baseBean = null;
                    }
                    if (baseBean == null) {
                        ToastUtils.showOnBetween(error, mContext);
                    } else {
                        ToastUtils.showOnBetween("" + baseBean.msg, mContext);
                    }
                }
            });
    }

    //提交申请单
    private void commitApplyOrder(CommitResultBean resultBean) {
        // Final step: starts approval of the saved claim by userId and claimId. On "0000" it
        // toasts success and closes the screen; otherwise the screen stays open.
        Map<String, Object> params = new HashMap<String, Object>();
        String userId = claimResultBean.result.userId;
        params.put("userId", userId);
        params.put("claimId", resultBean.result.claimId);
        params.put("userName", Constants.editUserName);
        params.put("token",
            SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        LogUtils.i("提交接口的参数是:" + new Gson().toJson(withoutToken(params)));
        ERSNetRequest.netPostRequest(Constants.POST_BEGINAPPROVEFORPHONE_URL, params,
            new ERSNetResponseListener() {
                @Override public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    LogUtils.i("提交结果是:" + result);
                    try {
                        ErsBaseBean baseBean = new Gson().fromJson(result, ErsBaseBean.class);
                        // A non-"0000" code shows msg; an unparsable body is shown as raw text.
                        if (baseBean != null
                            && "0000".equals(baseBean.code)) {
                            ToastUtils.showOnBetween("提交成功", mContext);
                            mContext.finish();
                        } else {
                            if (baseBean != null) {
                                ToastUtils.showOnBetween("提交失败" + baseBean.msg, mContext);
                            } else {
                                ToastUtils.showOnBetween(result, mContext);
                            }
                        }
                    } catch (Exception ex) {
                        ToastUtils.showOnBetween(result, mContext);
                    }
                }

                @Override public void onRequestError(String error) {
                    LogUtils.i("提交失败:" + error);
                    disssProgressDialog();
                    ToastUtils.showOnBetween("" + error, mContext);
                }
            });
    }

    //上传文件
    private void uploadFile(CommitResultBean commitResultBean) {
        // Upload metadata is JSON in "data", with parallel name and content-type lists. The
        // picture files go in the same request as files.
        Map<String, Object> uploadFileMap = new HashMap<String, Object>();
        String userId = claimResultBean.result.userId;
        uploadFileMap.put("userId", userId);
        uploadFileMap.put("claimId", commitResultBean.result.claimId);
        uploadFileMap.put("userName", Constants.editUserName);
        uploadFileMap.put("token",
            SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        //转成file
        List<String> fileNames = new ArrayList<String>();
        List<String> fileContentTypes = new ArrayList<String>();
        List<File> files = new ArrayList<File>();
        // Index i of each list describes picture i: the File from its path, a generated name and
        // "image/jpeg" for every picture.
        for (int i = 0; i < picturePaths.size(); i++) {
            files.add(new File(picturePaths.get(i)));
            // The name joins DateUtil.getDateStr(), the index and "1.jpg". Index 0 gives the stamp
            // followed by "01.jpg", and index 2 gives the stamp followed by "21.jpg".
            fileNames.add(DateUtil.getDateStr() + i + "1.jpg");
            fileContentTypes.add("image/jpeg");
        }
        uploadFileMap.put("fileName", fileNames);
        uploadFileMap.put("fileContentType", fileContentTypes);
        Map<String, String> params = new HashMap<String, String>();
        params.put("data", new Gson().toJson(uploadFileMap));
        LogUtils.i("上传文件的参数是:" + new Gson().toJson(withoutToken(uploadFileMap)));
        ERSNetRequest.netPostFileRequest(Constants.POST_UPLOADFILE_URL, params, files,
            new ERSNetResponseListener() {
                @Override public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    LogUtils.i("图片上传结果是:" + result);
                    try {
                        ErsBaseBean baseBean = new Gson().fromJson(result, ErsBaseBean.class);
                        // Approval starts only after the upload reports "0000". Any other outcome
                        // stops the chain with a toast, leaving the claim saved but not submitted.
                        if (baseBean != null
                            && "0000".equals(baseBean.code)) {
                            commitApplyOrder(commitResultBean);
                        } else {
                            if (baseBean != null) {
                                ToastUtils.showOnBetween("图片上传失败" + baseBean.msg, mContext);
                            } else {
                                ToastUtils.showOnBetween(result, mContext);
                            }
                        }
                    } catch (Exception ex) {
                        ToastUtils.showOnBetween(result, mContext);
                    }
                }

                // A transport error ends the chain here, and commitApplyOrder is not called.
                @Override public void onRequestError(String error) {
                    LogUtils.i("图片上传失败:" + error);
                    disssProgressDialog();
                    ToastUtils.showOnBetween("图片上传失败" + error, mContext);
                }
            });
    }
}
