/*
 * Shows a drop-down panel of accident-statistics filters below an anchor view and hands the
 * collected choices to an OnConfirmListener. The constructor inflates the layout, and initUI wires
 * every field to one click handler, sets up a shared date dialog and starts the business-unit
 * request; a successful response then chains into the linked-dictionary request. Most fields open
 * one reused choice dialog. The spinnerEnum field, set before each dialog or request, decides how
 * a response is parsed and how a picked row is stored, and the step indices point into lists
 * cached in spinnerMap. Choices build up in selectItemMap, which confirm passes on and reset
 * clears.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafeReportSpinnerEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <pre>
 *  安全统计筛选弹窗，在锚点视图下方弹出
 * </pre>
 */
public class SafeStatisticalScreeningPopup extends PopupWindow
{

    /**
     * Activity used to inflate the layout, build the progress, date and choice dialogs, show
     * toasts and issue network requests.
     */
    private Activity mContext;
    /**
     * Screen bounds of the anchor from the last show() call, built from mLocation plus the
     * anchor's width and height.
     */
    private Rect mRect = new Rect();
    /**
     * Reused two-element buffer that getLocationOnScreen fills with the anchor's x and y.
     */
    private final int[] mLocation = new int[2];
    private Button safeStatisticalScreeningResetBtn;
    /**
     * Each of these fields is a click target that opens a picker or the date dialog once its
     * parent choices exist, and its text shows the current choice; resetView empties them all.
     */
    private EditText safeStatisticalScreeningReportStarttimeEdit,safeStatisticalScreeningXzEdit,
    safeStatisticalScreeningReportEndtimeEdit,safeStatisticalScreeningSgjbEdit,safeStatisticalScreeningSsbdEdit,
    safeStatisticalScreeningHappenedStarttimeEdit,safeStatisticalScreeningHappenedEndtimeEdit,
    safe_statistical_screening_sgxz_1_edit,safe_statistical_screening_sgxz_2_edit,
    safeStatisticalScreeningCityEdit,safeStatisticalScreeningStoreEdit,safeStatisticalScreeningSgcs1Edit,
    safeStatisticalScreeningSgcs2Edit,safeStatisticalScreeningSgcs3Edit,safeStatisticalScreeningSglbEdit,
    safeStatisticalScreeningSglx1Edit,safeStatisticalScreeningSglx2Edit,safeStatisticalScreeningSgyyEdit;

    /**
     * Holds one selectable TextView per business unit, appended by showItemTextView; resetView
     * empties it before rebuilding.
     */
    private FixGridLayout safeStatisticalScreeningBuLayout;
    private LinearLayout safeStatisticalScreeningTimeLayout;
    private Button safeStatisticalScreeningConfirmBtn;

    /**
     * Filter result handed to the confirm listener. Keys are the *_KEY constants and the four date
     * keys. Values are SafeReportChooseItemData rows, except that FSDD_BU_KEY maps to the
     * buSelectDataList object itself and the date keys map to formatted date strings. A key is
     * absent until its field is chosen.
     */
    private Map<String, Object> selectItemMap = new HashMap<>();

    /**
     * The FSDD_* keys name fetched lists in spinnerMap and dataMap, and FSDD_BU_KEY also keys the
     * unit selection in selectItemMap. CITY_KEY, STORE_KEY and the SG*, SSBD and XZ keys name
     * single choices in selectItemMap, and SGCS_1_KEY also names the cached scene tree in
     * spinnerMap.
     */
    private final String FSDD_BU_KEY = "fsdd_bu";
    private final String FSDD_CITY_KEY = "fsdd_city";
    private final String FSDD_STORE_KEY = "fsdd_store";
    private final String BU_KEY = "bu";
    private final String CITY_KEY = "city";
    private final String STORE_KEY = "store";
    private final String SGCS_1_KEY = "sgcs_1";
    private final String SGCS_2_KEY = "sgcs_2";
    private final String SGCS_3_KEY = "sgcs_3";
    private final String SGLB_KEY = "sglb";
    private final String SGLX_1_KEY = "sglx_1";
    private final String SGLX_2_KEY = "sglx_2";
    private final String SGYY_KEY = "sgyy";
    private final String SSBD_KEY = "ssbd";
    private final String XZ_KEY = "xz";
    private final String SGJB_KEY = "sgjb";
    private final String SGXZ_1_KEY = "sgxz_1";
    private final String SGXZ_2_KEY = "sgxz_2";

    /**
     * Callback run by the confirm button after the popup has been dismissed. It receives the live
     * selection map, not a copy, so a later reset clears what it was given.
     */
    public interface OnConfirmListener
    {
        public void onConfirm(Map<String, Object> selectItemMap);
    }
    /**
     * Set through setOnClickConfirmListener; while it is null, confirm only dismisses.
     */
    private OnConfirmListener onConfirmListener;
    /**
     * buSelectDataList holds the units currently toggled on and is the same list stored under
     * FSDD_BU_KEY; it is null until the first unit tap and after a reset. unionDataList holds the
     * linked dictionary from getUnionData that getUnionDataList searches, and stays null until
     * that request succeeds.
     */
    private List<SafeReportChooseItemData> buSelectDataList,unionDataList;
    /**
     * Dictionary lists from the caller, read by key for category, level and the two yes/no fields.
     * The fetched business-unit list is also written into it under FSDD_BU_KEY, so that showData
     * can redraw the chips after a reset.
     */
    private Map<String, List<SafeReportChooseItemData>> dataMap;
    public SafeStatisticalScreeningPopup(Activity context, Map<String, List<SafeReportChooseItemData>> dataMap)
    {
        // Both fields are assigned before initUI runs, because initUI reads dataMap and starts a
        // request that uses mContext.
        this.mContext = context;
        this.dataMap = dataMap;
        // Focusable lets the popup take key events; together with outside touch and the background
        // drawable set below, a tap outside the popup or the back key closes it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体的背景，不设置的话按返回键不会退出
        setBackgroundDrawable(new BitmapDrawable());
        // Inflated without a parent and installed as content before initUI, because assignViews
        // finds the views through getContentView().
        View view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_layout, null);
        setContentView(view);
        setAnimationStyle(R.style.ers_popup_AnimationPreview);
        initUI();
    }

    /**
     * 关联界面中的各组件
     *
     * @param v
     */
    private void assignViews(View v)
    {
        safeStatisticalScreeningBuLayout = $(v, R.id.safe_statistical_screening_bu_layout);//业务单元
        safeStatisticalScreeningCityEdit = $(v, R.id.safe_statistical_screening_city_edit);//城市
        safeStatisticalScreeningStoreEdit = $(v, R.id.safe_statistical_screening_store_edit);//门店名称
        safeStatisticalScreeningSgcs1Edit = $(v, R.id.safe_statistical_screening_sgcs_1_edit);//事故场所1
        safeStatisticalScreeningSgcs2Edit = $(v, R.id.safe_statistical_screening_sgcs_2_edit);//事故场所2
        safeStatisticalScreeningSgcs3Edit = $(v, R.id.safe_statistical_screening_sgcs_3_edit);//事故场所3
        safeStatisticalScreeningSglbEdit = $(v, R.id.safe_statistical_screening_sglb_edit);//事故类别
        safeStatisticalScreeningSglx1Edit = $(v, R.id.safe_statistical_screening_sglx_1_edit);//事故类型1
        safeStatisticalScreeningSglx2Edit = $(v, R.id.safe_statistical_screening_sglx_2_edit);//事故类型2
        safeStatisticalScreeningSgyyEdit = $(v, R.id.safe_statistical_screening_sgyy_edit);//事故原因
        safeStatisticalScreeningSsbdEdit = $(v, R.id.safe_statistical_screening_ssbd_edit);//所属板块
        safeStatisticalScreeningXzEdit = $(v, R.id.safe_statistical_screening_xz_edit);//险种
        safeStatisticalScreeningSgjbEdit = $(v, R.id.safe_statistical_screening_sgjb_edit);//事故级别
        safe_statistical_screening_sgxz_1_edit = $(v, R.id.safe_statistical_screening_sgxz_1_edit);//是否负有责任
        safe_statistical_screening_sgxz_2_edit = $(v, R.id.safe_statistical_screening_sgxz_2_edit);//是否在劳动时间

        safeStatisticalScreeningTimeLayout = $(v, R.id.safe_statistical_screening_time_layout);//time layout
        safeStatisticalScreeningReportStarttimeEdit = $(v, R.id.safe_statistical_screening_report_starttime_edit);//上报时间起
        safeStatisticalScreeningReportEndtimeEdit = $(v, R.id.safe_statistical_screening_report_endtime_edit);//上报时间止
        safeStatisticalScreeningHappenedStarttimeEdit = $(v, R.id.safe_statistical_screening_happened_starttime_edit);//事故发生时间从
        safeStatisticalScreeningHappenedEndtimeEdit = $(v, R.id.safe_statistical_screening_happened_endtime_edit);//事故发生时间到
        safeStatisticalScreeningResetBtn = $(v, R.id.safe_statistical_screening_reset_btn);//重置
        safeStatisticalScreeningConfirmBtn = $(v, R.id.safe_statistical_screening_confirm_btn);//确定

        // All pickers and date fields share the onClick field, which dispatches on view id. That
        // field is initialised before the constructor body runs, so it is already non-null here.
        safeStatisticalScreeningCityEdit.setOnClickListener(onClick);
        safeStatisticalScreeningStoreEdit.setOnClickListener(onClick);
        safeStatisticalScreeningSgcs1Edit.setOnClickListener(onClick);
        safeStatisticalScreeningSgcs2Edit.setOnClickListener(onClick);
        safeStatisticalScreeningSgcs3Edit.setOnClickListener(onClick);
        safeStatisticalScreeningSglbEdit.setOnClickListener(onClick);
        safeStatisticalScreeningSglx1Edit.setOnClickListener(onClick);
        safeStatisticalScreeningSglx2Edit.setOnClickListener(onClick);
        safeStatisticalScreeningSgyyEdit.setOnClickListener(onClick);
        safeStatisticalScreeningSsbdEdit.setOnClickListener(onClick);
        safeStatisticalScreeningXzEdit.setOnClickListener(onClick);
        safeStatisticalScreeningSgjbEdit.setOnClickListener(onClick);
        safe_statistical_screening_sgxz_1_edit.setOnClickListener(onClick);
        safe_statistical_screening_sgxz_2_edit.setOnClickListener(onClick);
        safeStatisticalScreeningReportStarttimeEdit.setOnClickListener(onClick);
        safeStatisticalScreeningReportEndtimeEdit.setOnClickListener(onClick);
        safeStatisticalScreeningHappenedStarttimeEdit.setOnClickListener(onClick);
        safeStatisticalScreeningHappenedEndtimeEdit.setOnClickListener(onClick);

        //确定按钮监听
        safeStatisticalScreeningConfirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the listener runs with the popup already closed. The map
                // is passed as it is, which is an empty map when nothing was chosen.
                SafeStatisticalScreeningPopup.this.dismiss();
                if (onConfirmListener!=null) {
                    onConfirmListener.onConfirm(selectItemMap);
                }
            }
        });

        //重置按钮
        safeStatisticalScreeningResetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               resetView();
            }
        });
    }

    /**
     * 重置界面
     */
    public void resetView(){
        // The map is created at declaration and is never set to null, so this branch always runs.
        // Clearing the map, dropping the unit list and setting every step index back to -1 makes
        // each cascading picker ask for its parent choice again. spinnerMap, sgcsType,
        // propertyTypeId and the four picked dates keep their values, so cached lists are reused
        // and the date dialog reopens on the last picked date.
        if (selectItemMap!=null){
            selectItemMap.clear();
            buSelectDataList = null;
            spinnerFSDDStep_1 = -1;
            spinnerFSDDStep_2 = -1;
            spinnerFSDDStep_3 = -1;
            spinnerSGCSStep_1 = -1;
            spinnerSGCSStep_2 = -1;
            spinnerSGCSStep_3 = -1;
            safeStatisticalScreeningCityEdit.setText("");
            safeStatisticalScreeningStoreEdit.setText("");
            safeStatisticalScreeningSgcs1Edit.setText("");
            safeStatisticalScreeningSgcs2Edit.setText("");
            safeStatisticalScreeningSgcs3Edit.setText("");
            safeStatisticalScreeningSglbEdit.setText("");
            safeStatisticalScreeningSglx1Edit.setText("");
            safeStatisticalScreeningSglx2Edit.setText("");
            safeStatisticalScreeningSgyyEdit.setText("");
            safeStatisticalScreeningSsbdEdit.setText("");
            safeStatisticalScreeningXzEdit.setText("");
            safeStatisticalScreeningSgjbEdit.setText("");
            safe_statistical_screening_sgxz_1_edit.setText("");
            safe_statistical_screening_sgxz_2_edit.setText("");
            safeStatisticalScreeningReportStarttimeEdit.setText("");
            safeStatisticalScreeningReportEndtimeEdit.setText("");
            safeStatisticalScreeningHappenedStarttimeEdit.setText("");
            safeStatisticalScreeningHappenedEndtimeEdit.setText("");

            // The chips are removed before showData because showItemTextView only appends; without
            // this, each reset would add a second row of units. Rebuilding also gives fresh,
            // unselected chips.
            safeStatisticalScreeningBuLayout.removeAllViews();
            showData();
        }
    }

    /**
     * Shared by all requests. getFSDDData, queryMobilePropertyYtlx and getManageCsList show it,
     * and their callbacks dismiss it. getUnionData never shows it but dismisses it, which closes
     * the dialog left open by a successful getFSDDData.
     */
    private ProgressDialog progressDialog;
    //数据
    private Map<String, List<SafeReportChooseItemData>> spinnerMap;
    /**
     * Built on the first showSpinnerDialog call and reused afterwards. Its item listener reads
     * spinnerEnum when an item is clicked, so a row goes to whichever field opened the dialog
     * last.
     */
    private SafeReportChooseDialog chooseDialog;
    /**
     * Current picker or request mode. It must be set before getFSDDData or showSpinnerDialog,
     * since parseSGDDData and the dialog listener branch on its value at the moment the response
     * or click arrives.
     */
    private SafeReportSpinnerEnum spinnerEnum;
    /**
     * Property type of the chosen store, from queryMobilePropertyYtlx; getManageCsList compares it
     * with "407" to pick the scene list type.
     */
    private String propertyTypeId;
    /**
     * Row indices into the cached lists, where -1 means nothing is picked. spinnerFSDDStep_2
     * indexes the city list and gates the store picker, and spinnerFSDDStep_3 indexes the store
     * list. spinnerSGCSStep_2 and _3 index the nested getList() of the scene row chosen one level
     * up, so they only hold while the levels above stay unchanged.
     */
    private int spinnerFSDDStep_1 = -1;
    private int spinnerFSDDStep_2 = -1;
    private int spinnerFSDDStep_3 = -1;
    private int spinnerSGCSStep_1 = -1;
    private int spinnerSGCSStep_2 = -1;
    private int spinnerSGCSStep_3 = -1;
    /**
     * csType that the cached SGCS_1_KEY list was fetched with, either "0" or "88"; it is null
     * until the first scene fetch.
     */
    private String sgcsType;
    private com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog dateDialog;
    /**
     * Tells the shared date dialog which field to fill: 1 report start, 2 report end, 3 occurrence
     * start, 4 occurrence end. It is set just before the dialog opens.
     */
    private int dateTag;
    /**
     * Picked dates in milliseconds as returned by the date dialog. Each starts at 0 and is passed
     * back to dateDialog.show, so the dialog reopens on the last value.
     */
    private long reportStartDate;//上报开始时间
    private long reportEndDate;//上报结束时间
    private long happenedStartDate;//发生开始时间
    private long happenedEndDate;//发生结束时间

    /**
     * 初始化界面
     */
    private void initUI()
    {
        // One progress dialog is created here and reused by every request below.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在加载......");
        View v = getContentView();
        // The views must be bound before the date dialog and the first request are set up, because
        // their callbacks write into these fields.
        assignViews(v);

        // A single date dialog, initialised to the current time, serves all four date fields.
        dateDialog = new com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog(mContext, System.currentTimeMillis());
        dateDialog.setOnDateTimeSetListener(new com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog.OnDateTimeSetListener()
        {

            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date)
            {
                LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                // dateTag picks the target. The value is kept as a long for reopening the dialog
                // and as a formatDate2 string in the selection map, under reportStarttime,
                // reportEndtime, happenedStarttime or happenedEndtime. Any other tag value writes
                // nothing.
                if (dateTag==1){
                    reportStartDate = date;
                    selectItemMap.put("reportStarttime", DateTimePicker.formatDate2(reportStartDate));
                    safeStatisticalScreeningReportStarttimeEdit.setText(DateTimePicker.formatDate2(reportStartDate));
                }else if (dateTag==2){
                    reportEndDate = date;
                    selectItemMap.put("reportEndtime",DateTimePicker.formatDate2(reportEndDate));
                    safeStatisticalScreeningReportEndtimeEdit.setText(DateTimePicker.formatDate2(reportEndDate));
                }else if (dateTag==3){
                    happenedStartDate = date;
                    selectItemMap.put("happenedStarttime",DateTimePicker.formatDate2(happenedStartDate));
                    safeStatisticalScreeningHappenedStarttimeEdit.setText(DateTimePicker.formatDate2(happenedStartDate));
                }else if (dateTag==4){
                    happenedEndDate = date;
                    selectItemMap.put("happenedEndtime",DateTimePicker.formatDate2(happenedEndDate));
                    safeStatisticalScreeningHappenedEndtimeEdit.setText(DateTimePicker.formatDate2(happenedEndDate));
                }
            }
        });

        // FSDD_1 must be set before the request, so that parseSGDDData treats the response as the
        // business-unit list.
        spinnerEnum = SafeReportSpinnerEnum.FSDD_1;
        getFSDDData(Constants.SAFE_GET_BU_URL + Constants.token);
        // showData draws any units already in the caller's dataMap right away, without waiting for
        // the request.
        showData();
    }

    //显示数据
    private void showData(){
        // Only the business-unit chips are drawn from dataMap; a null map or a missing list draws
        // nothing.
        if (dataMap!=null) {
            /**业务单元*/
            showItemTextView(dataMap.get(FSDD_BU_KEY), safeStatisticalScreeningBuLayout, FSDD_BU_KEY);
        }
    }

    /**
     * 项目生成
     * @param dataList
     * @param layout
     */
    private void showItemTextView(List<SafeReportChooseItemData> dataList,FixGridLayout layout ,final String key){
        // A null or empty list adds no views. Business units show getText(); other lists would
        // show getDictName().
        if (dataList !=null && dataList.size()>0){
            for (int i=0;i<dataList.size();i++){

                final SafeReportChooseItemData data = dataList.get(i);
                final TextView textview = new TextView(mContext);
                if (TextUtils.equals(key,FSDD_BU_KEY)) {
                    textview.setText(dataList.get(i).getText());
                }else{
                    textview.setText(dataList.get(i).getDictName());
                }
                textview.setGravity(Gravity.CENTER);
                textview.setTextColor(Color.parseColor("#ffffff"));

                textview.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);
                textview.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first tap on any unit creates buSelectDataList if needed, adds the
                        // unit and stores the list under the key. After that the key stays
                        // present, even when every unit is toggled off, and each tap flips
                        // membership in that same list. Example: tap A gives [A], tap B gives [A,
                        // B], and tap A again gives [B]. For keys other than FSDD_BU_KEY only the
                        // chip's selected state changes and nothing is stored.
                        if (selectItemMap.containsKey(key)){
                            if (TextUtils.equals(key,FSDD_BU_KEY)){//业务单元
                                List<SafeReportChooseItemData> list = (List) selectItemMap.get(key);
                                if (list.contains(data)){
                                    textview.setSelected(false);
                                    buSelectDataList.remove(data);
                                }else{
                                    textview.setSelected(true);
                                    buSelectDataList.add(data);
                                }
                            }
                        }else{
                            if (TextUtils.equals(key,FSDD_BU_KEY)) {
                                if (buSelectDataList==null){
                                    buSelectDataList=new ArrayList<>();
                                }
                                buSelectDataList.add(data);
                                selectItemMap.put(key,buSelectDataList);
                            }
                            textview.setSelected(true);
                        }
                    }
                });
                layout.addView(textview);
            }
        }
    }

    /**
     * 获取联动下拉选项数据
     */
    private void getUnionData(){
        // Fetches the linked dictionary that drives the type, reason, subject and insurance
        // pickers. It is called only after a successful getFSDDData, relies on the progress dialog
        // that call left open, and dismisses it on every outcome. On success unionDataList is
        // replaced; on failure the previous list stays.
        try {
            SafeNetRequest.netRequest(mContext, Constants.SAFE_GET_ACCD_DATA_URL + Constants.token, new SafeNetResponseListener() {

                @Override
                public void onRequestError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.showOnBottom("获取数据出错", mContext);
                }

                @Override
                public void onRequestSuccess(String response) {
                    LogUtils.i("获取练级下拉选项响应数据：" + response);
                    progressDialog.dismiss();
                    try {

                        JSONObject json = new JSONObject(response);

                        // Success is signalled by the string "true" in isSucc; any other value
                        // shows the server's msg instead.
                        if (TextUtils.equals("true", json.optString("isSucc"))) {

                            Type type = new TypeToken<List<SafeReportChooseItemData>>() {
                            }.getType();
                            unionDataList = new Gson().fromJson(json.optString("obj"), type);
                            progressDialog.dismiss();
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), mContext);
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", mContext);
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Linear search of unionDataList for the entry whose dictName names the relation, such as
     * "accd_category-accd_type1", and whose dictValue equals the parent choice's dictValue; that
     * entry's getList() holds the child options. Returns null before the dictionary has loaded or
     * when no entry matches, and showSpinnerDialog reports that as no data.
     */
    private List<SafeReportChooseItemData> getUnionDataList(String name,String value){
        LogUtils.i("上级name："+name+",上级value:"+value);
        if (unionDataList!=null) {
            for (SafeReportChooseItemData data : unionDataList) {
                if (TextUtils.equals(name, data.getDictName())) {
                    if (TextUtils.equals(value, data.getDictValue())) {
                        return data.getList();
                    }
                }
            }
        }
        return null;
    }

    /**
     * 根据物业ID获取物业类型
     * @param propertyId
     */
    private void queryMobilePropertyYtlx(String propertyId){

        //发生地点不存在物业ID
        if (TextUtils.isEmpty(propertyId)){
            return;
        }
        progressDialog.show();
        try {
            SafeNetRequest.netRequest(mContext, Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token+"&propertyId="+propertyId, new SafeNetResponseListener() {

                @Override
                public void onRequestError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.showOnBottom("获取数据出错", mContext);
                }

                @Override
                public void onRequestSuccess(String response) {
                    try {

                        JSONObject json = new JSONObject(response);

                        if (TextUtils.equals("true", json.optString("isSucc"))) {

                            // The type is stored for getManageCsList; a failed request keeps the
                            // previous value and only shows a toast.
                            propertyTypeId = json.optString("obj");
                            progressDialog.dismiss();
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), mContext);
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", mContext);
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * 获取事故场所列表
     */
    private void getManageCsList() {

        // "0" is the default scene list type.
        String csType = "0";

        //业务单元为18，或物业类型为407时使用88
        if ((TextUtils.equals(getSelectItemString(buSelectDataList,false), "18"))
                ||
                (!TextUtils.equals(getSelectItemString(buSelectDataList,false), "18")&&TextUtils.equals(propertyTypeId, "407"))) {
            // The condition reduces to: unit string "18" or property type "407". The unit string
            // joins dictValues with commas, so two units such as "18,5" do not equal "18", and the
            // property type alone then decides.
            csType = "88";
        }
        // A list already fetched is reused only while the type worked out above matches the type
        // it was fetched with; otherwise it is fetched again, and the row indices into the old
        // list go with it.
        if (spinnerMap != null && spinnerMap.containsKey(SGCS_1_KEY)) {
            if (TextUtils.equals(csType, sgcsType)) {
                spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
                return;
            }
            spinnerMap.remove(SGCS_1_KEY);
            spinnerSGCSStep_1 = -1;
            spinnerSGCSStep_2 = -1;
            spinnerSGCSStep_3 = -1;
        }
        // The type is recorded before the request, so the cache check above compares against what
        // was actually requested.
        sgcsType = csType;
        progressDialog.show();
        try {
            SafeNetRequest.netRequest(mContext, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token +"&type="+csType, new SafeNetResponseListener() {

                @Override
                public void onRequestError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.showOnBottom("获取数据出错", mContext);
                }

                @Override
                public void onRequestSuccess(final String response) {
                    LogUtils.i("事故场所："+response);

                    try {

                        JSONObject json = new JSONObject(response);
                        // The mode is set once the response arrives, so rows picked from the
                        // dialog opened below go to the scene-1 case.
                        spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS1;
                        if (TextUtils.equals("true", json.optString("isSucc"))) {
                            progressDialog.dismiss();
                            // The parse must run first, because the dialog is fed from the list it
                            // stores in spinnerMap.
                            parseCsListJsonData(SGCS_1_KEY, json);//解析数据

                            showSpinnerDialog(spinnerMap.get(SGCS_1_KEY));
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), mContext);
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", mContext);
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * Stores the obj array under postionKey in spinnerMap. A missing or non-array obj makes
     * jsonArray null, and the toString call then throws; the caller's catch turns that into an
     * error toast.
     */
    private void parseCsListJsonData(String postionKey,JSONObject jsonObject) {

        LogUtils.i("事故场所数据"+postionKey+jsonObject.toString());
        JSONArray jsonArray = jsonObject.optJSONArray("obj");
        Type type = new TypeToken<List<SafeReportChooseItemData>>(){}.getType();
        if (spinnerMap==null)spinnerMap = new HashMap<>();
        spinnerMap.put(postionKey,new Gson().fromJson(jsonArray.toString(), type));
    }

    /**
     * 获取发生地点集合
     */
    private void getFSDDData(final String URL){

        // Shows the progress dialog and requests URL; parseSGDDData reads the response as the
        // unit, city or store list according to spinnerEnum. The dialog stays open on success,
        // because the success path goes on to getUnionData, which dismisses it.
        progressDialog.show();
        try {
            SafeNetRequest.netRequest(mContext, URL, new SafeNetResponseListener() {

                @Override
                public void onRequestError(String error) {
                    progressDialog.dismiss();
                    ToastUtils.showOnBottom("获取数据出错", mContext);
                }

                @Override
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (TextUtils.equals("true", json.optString("isSucc"))) {
                            parseSGDDData(json);
                            // Each response with isSucc "true", including city and store lists,
                            // reloads the linked dictionary as well.
                            getUnionData();
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), mContext);
                            progressDialog.dismiss();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", mContext);
                        progressDialog.dismiss();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }
    }

    /**
     * 解析发生点数据
     * @param obj
     */
    private void parseSGDDData(JSONObject obj) {
        // FSDD_1 stores the unit list, copies it into dataMap and appends chips. FSDD_2 and FSDD_3
        // store the city or store list and open the choice dialog on it. Any other mode parses
        // nothing.
        LogUtils.i("获取发生地点选项响应数据："+obj.toString());
        if (spinnerMap==null) spinnerMap = new HashMap<>();
        Type type = new TypeToken<List<SafeReportChooseItemData>>(){}.getType();
        if (spinnerEnum==SafeReportSpinnerEnum.FSDD_1) {
            /**业务单元*/
            spinnerMap.put(FSDD_BU_KEY, (List<SafeReportChooseItemData>) new Gson().fromJson(obj.optString("obj"), type));
            // Kept in dataMap so that showData can redraw the chips after resetView clears them.
            dataMap.put(FSDD_BU_KEY,spinnerMap.get(FSDD_BU_KEY));
            showItemTextView(spinnerMap.get(FSDD_BU_KEY),safeStatisticalScreeningBuLayout,FSDD_BU_KEY);
        } else if (spinnerEnum==SafeReportSpinnerEnum.FSDD_2) {
            /**城市*/
            spinnerMap.put(FSDD_CITY_KEY, (List<SafeReportChooseItemData>) new Gson().fromJson(obj.optString("obj"), type));
            showSpinnerDialog(spinnerMap.get(FSDD_CITY_KEY));

        }else if (spinnerEnum==SafeReportSpinnerEnum.FSDD_3) {
            /**店面*/
            spinnerMap.put(FSDD_STORE_KEY, (List<SafeReportChooseItemData>) new Gson().fromJson(obj.optString("obj"), type));
            showSpinnerDialog(spinnerMap.get(FSDD_STORE_KEY));
        }
    }

    /**
     * 显示下拉框
     * @param list
     */
    private void showSpinnerDialog(final List<SafeReportChooseItemData> list){
        // A null or empty list only shows a toast and opens nothing; this also covers
        // getUnionDataList returning null.
        if (list == null || list.size() == 0) {
            ToastUtils.showOnBottom("未获取到数据", mContext);
            return;
        }

        // The dialog and its listener are created once; later calls only swap in the new list with
        // setStringList.
        if (null == chooseDialog) {
            chooseDialog = new SafeReportChooseDialog(mContext, list, new SafeReportChooseDialog.OnReportDialogItemClickListener() {

                @Override
                public void onReportDialogItemClick(int step, String selectStr) {
                    LogUtils.i("onReportDialogItemClick===>>>" + selectStr);
                    // step is the row index in the list last shown. In the city, store and scene
                    // modes it is first saved in the matching step field, because spinnerSelect
                    // reads those fields rather than its position argument; the other modes use
                    // position directly.
                    if (spinnerEnum== SafeReportSpinnerEnum.FSDD_2){
                        spinnerFSDDStep_2 = step;
                        spinnerSelect(spinnerEnum,step,selectStr);
                    }else if (spinnerEnum== SafeReportSpinnerEnum.FSDD_3) {
                        spinnerFSDDStep_3 = step;
                        spinnerSelect(spinnerEnum,step,selectStr);

                    }else if (spinnerEnum==SafeReportSpinnerEnum.MANAGE_CS1){
                        spinnerSGCSStep_1 = step;
                        spinnerSelect(spinnerEnum,step,selectStr);

                    }else if (spinnerEnum==SafeReportSpinnerEnum.MANAGE_CS2){
                        spinnerSGCSStep_2 = step;
                        spinnerSelect(spinnerEnum,step,selectStr);

                    }else if (spinnerEnum==SafeReportSpinnerEnum.MANAGE_CS3){
                        spinnerSGCSStep_3 = step;
                        spinnerSelect(spinnerEnum,step,selectStr);

                    }else{
                        spinnerSelect(spinnerEnum,step,selectStr);
                    }
                }
            });
        }
        chooseDialog.setStringList(list);
        chooseDialog.show();
    }

    /**
     * Joins the rows with commas, using getValue() when istrue is set and getDictValue()
     * otherwise. Example: rows with values 3 and 7, with istrue set, give "3,7". A null or empty
     * list gives "".
     */
    private String getSelectItemString(List<SafeReportChooseItemData> dataList,boolean istrue){
        if (dataList!=null&&dataList.size()>0) {
            StringBuffer sb = new StringBuffer();
            for (int i=0;i<dataList.size();i++){
                if (i==0){
                   if (istrue){
                       sb.append(dataList.get(i).getValue());
                   }else{
                       sb.append(dataList.get(i).getDictValue());
                   }
                }else{
                    sb.append(",");
                    if (istrue){
                        sb.append(dataList.get(i).getValue());
                    }else{
                        sb.append(dataList.get(i).getDictValue());
                    }
                }
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * 下拉框选择
     * @param position
     * @param selectStr
     */
    private void spinnerSelect(SafeReportSpinnerEnum spinnerSelect,int position,String selectStr) {

        // Writes the picked row into its field and into the selection map. The city, store and
        // scene cases look rows up through the step fields set by the dialog listener, and the
        // deeper scene levels walk the nested getList() chain from the level-1 row.
        switch (spinnerSelect) {
            case FSDD_2:
                safeStatisticalScreeningCityEdit.setText(spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2).getText());
                selectItemMap.put(CITY_KEY,spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2));
                break;

            case FSDD_3:
                safeStatisticalScreeningStoreEdit.setText(spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3).getText());
                selectItemMap.put(STORE_KEY,spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3));
                // Choosing a store also looks up its property type, using the store's value as the
                // property id; that type later decides the scene list type.
                queryMobilePropertyYtlx(spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3).getValue());
                break;

            case MANAGE_CS1:
                safeStatisticalScreeningSgcs1Edit.setText(spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1).getDictName());
                selectItemMap.put(SGCS_1_KEY,spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1));
                // A new level-1 scene makes the nested levels stale, so their indices, map entries
                // and texts are cleared.
                spinnerSGCSStep_2 = -1;
                spinnerSGCSStep_3 = -1;
                selectItemMap.remove(SGCS_2_KEY);
                safeStatisticalScreeningSgcs2Edit.setText("");
                selectItemMap.remove(SGCS_3_KEY);
                safeStatisticalScreeningSgcs3Edit.setText("");
                break;

            case MANAGE_CS2:
                safeStatisticalScreeningSgcs2Edit.setText(spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1).getList().get(spinnerSGCSStep_2).getDictName());
                selectItemMap.put(SGCS_2_KEY,spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1).getList().get(spinnerSGCSStep_2));
                break;

            case MANAGE_CS3:
                safeStatisticalScreeningSgcs3Edit.setText(spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1).getList().get(spinnerSGCSStep_2).getList().get(spinnerSGCSStep_3).getDictName());
                selectItemMap.put(SGCS_3_KEY,spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1).getList().get(spinnerSGCSStep_2).getList().get(spinnerSGCSStep_3));
                break;

            case SGLB:
                // A different category makes the dependent subject, insurance, type and reason
                // choices stale, so they are cleared. Picking the same text again keeps them.
                if (!TextUtils.equals(selectStr, safeStatisticalScreeningSglbEdit.getText().toString())){
                    selectItemMap.remove(SSBD_KEY);
                    safeStatisticalScreeningSsbdEdit.setText("");
                    selectItemMap.remove(XZ_KEY);
                    safeStatisticalScreeningXzEdit.setText("");
                    selectItemMap.remove(SGLX_1_KEY);
                    safeStatisticalScreeningSglx1Edit.setText("");
                    selectItemMap.remove(SGLX_2_KEY);
                    safeStatisticalScreeningSglx2Edit.setText("");
                    selectItemMap.remove(SGYY_KEY);
                    safeStatisticalScreeningSgyyEdit.setText("");
                }

                // The category row is taken from dataMap by position, while the field shows the
                // dialog text.
                selectItemMap.put(SGLB_KEY,dataMap.get("accd_category").get(position));
                safeStatisticalScreeningSglbEdit.setText(selectStr);
                break;

            case SGLX_1:
                // Type 1 options depend on the category's dictValue. Picking one clears type 2 and
                // the reason, which are chosen from lists below it.
                selectItemMap.put(SGLX_1_KEY,getUnionDataList("accd_category-accd_type1",((SafeReportChooseItemData) selectItemMap.get(SGLB_KEY)).getDictValue()).get(position));
                safeStatisticalScreeningSglx1Edit.setText(selectStr);
                selectItemMap.remove(SGLX_2_KEY);
                safeStatisticalScreeningSglx2Edit.setText("");
                selectItemMap.remove(SGYY_KEY);
                safeStatisticalScreeningSgyyEdit.setText("");
                break;

            case SGLX_2:
                // Type 2 comes from the chosen type 1 and clears the reason.
                selectItemMap.put(SGLX_2_KEY,getUnionDataList("accd_type1-accd_type2",((SafeReportChooseItemData) selectItemMap.get(SGLX_1_KEY)).getDictValue()).get(position));
                safeStatisticalScreeningSglx2Edit.setText(selectStr);
                selectItemMap.remove(SGYY_KEY);
                safeStatisticalScreeningSgyyEdit.setText("");
                break;

            case SGYY_1:
                // The reason list is looked up through type 2 when it is chosen and through type 1
                // otherwise. This is the same order the click handler used to build the dialog, so
                // position refers to the same list.
                if (selectItemMap!=null&&selectItemMap.containsKey(SGLX_2_KEY)){//事故类型二
                    selectItemMap.put(SGYY_KEY,getUnionDataList("accd_type2-accd_reason",((SafeReportChooseItemData) selectItemMap.get(SGLX_2_KEY)).getDictValue()).get(position));
                }else if (selectItemMap!=null&&selectItemMap.containsKey(SGLX_1_KEY)){//事故类型一
                    selectItemMap.put(SGYY_KEY,getUnionDataList("accd_type1-accd_reason",((SafeReportChooseItemData) selectItemMap.get(SGLX_1_KEY)).getDictValue()).get(position));
                }
                safeStatisticalScreeningSgyyEdit.setText(selectStr);
                break;

            case SSBD:
                // Subject here, and insurance in the next case, both come from the chosen
                // category.
                selectItemMap.put(SSBD_KEY,getUnionDataList("accd_category-accd_subject",((SafeReportChooseItemData) selectItemMap.get(SGLB_KEY)).getDictValue()).get(position));
                safeStatisticalScreeningSsbdEdit.setText(selectStr);
                break;

            case XZ:
                selectItemMap.put(XZ_KEY,getUnionDataList("accd_category-accd_bxType",((SafeReportChooseItemData) selectItemMap.get(SGLB_KEY)).getDictValue()).get(position));
                safeStatisticalScreeningXzEdit.setText(selectStr);
                break;

            case SGJB:
                // Level and the two yes/no fields index the caller's lists in dataMap directly and
                // show their dictName.
                selectItemMap.put(SGJB_KEY,dataMap.get("accd_lev").get(position));
                safeStatisticalScreeningSgjbEdit.setText(dataMap.get("accd_lev").get(position).getDictName());
                break;

            case SGXZ_1:
                selectItemMap.put(SGXZ_1_KEY,dataMap.get("is_duty").get(position));
                safe_statistical_screening_sgxz_1_edit.setText(dataMap.get("is_duty").get(position).getDictName());
                break;

            case SGXZ_2:
                selectItemMap.put(SGXZ_2_KEY,dataMap.get("is_on_business").get(position));
                safe_statistical_screening_sgxz_2_edit.setText(dataMap.get("is_on_business").get(position).getDictName());
                break;
        }
    }

    /**
     * Replaces any earlier listener. Null is allowed; confirm then only dismisses.
     */
    public void setOnClickConfirmListener(OnConfirmListener onConfirmListener){
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * 点击事件监听
     */
    View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Taps are ignored while the date dialog is open.
            if (dateDialog.isShowing()){
                return;
            }

            switch (v.getId()) {

                //城市
                case R.id.safe_statistical_screening_city_edit:
                    // The city picker needs at least one unit; the unit ids go to the server as
                    // comma-joined getValue() strings.
                    if (buSelectDataList==null||buSelectDataList.size()<=0){
                        ToastUtils.showOnBottom("请先选择业务单元",mContext);
                    }else {
                        spinnerEnum = SafeReportSpinnerEnum.FSDD_2;
                        getFSDDData(Constants.SAFE_GET_CITY_URL + Constants.token+ "&buId=" + getSelectItemString(buSelectDataList,true));//已选城市列表
                    }
                    break;

                //店面/门店
                case R.id.safe_statistical_screening_store_edit:
                    /**FSDD_2*/
                    if (buSelectDataList==null||buSelectDataList.size()<=0){
                        ToastUtils.showOnBottom("请先选择业务单元",mContext);
                    }else {
                        // Without a picked city nothing happens, and no toast is shown.
                        if (spinnerFSDDStep_2 != -1) {
                            spinnerEnum = SafeReportSpinnerEnum.FSDD_3;
                            // The city id is taken from the city row kept in the selection map,
                            // which is the one shown in the city field.
                            getFSDDData(Constants.SAFE_GET_STORE_URL + Constants.token + "&buId=" + getSelectItemString(buSelectDataList,true) + "&cityId=" + ((SafeReportChooseItemData) selectItemMap.get(CITY_KEY)).getValue());
                        }
                    }
                    break;
                /**MANAGE_CS1*/
                case R.id.safe_statistical_screening_sgcs_1_edit:
                    // Scenes need units plus non-empty city and store text, because the scene type
                    // depends on the unit and on the store's property type.
                    if (buSelectDataList==null||buSelectDataList.size()<=0||TextUtils.isEmpty(safeStatisticalScreeningCityEdit.getText())||TextUtils.isEmpty(safeStatisticalScreeningStoreEdit.getText())){
                        ToastUtils.showOnBottom("请先选择所属物业的具体信息",mContext);
                    }else {
                        // The scene list is served from spinnerMap while the unit and store
                        // still give the csType it was fetched with.
                        getManageCsList();
                    }
                    break;
                /**MANAGE_CS2*/
                case R.id.safe_statistical_screening_sgcs_2_edit:
                    // Level 2 options are the children of the cached level-1 row; a -1 index means
                    // level 1 has not been picked.
                    if (spinnerSGCSStep_1 != -1) {
                        spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS2;
                        showSpinnerDialog(spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1).getList());
                    }else{
                        ToastUtils.showOnBottom("请先选择事故场所1",mContext);
                    }
                    break;
                /**MANAGE_CS3*/
                case R.id.safe_statistical_screening_sgcs_3_edit:
                    if (spinnerSGCSStep_1 != -1) {
                        if (spinnerSGCSStep_2 != -1) {
                            spinnerEnum = SafeReportSpinnerEnum.MANAGE_CS3;
                            showSpinnerDialog(spinnerMap.get(SGCS_1_KEY).get(spinnerSGCSStep_1).getList().get(spinnerSGCSStep_2).getList());
                        }else{
                            ToastUtils.showOnBottom("请先选择事故场所2",mContext);
                        }
                    }else{
                        ToastUtils.showOnBottom("请先选择事故场所1",mContext);
                    }
                    break;
                /**SGLB*/
                case R.id.safe_statistical_screening_sglb_edit:
                    // Category, level and the two yes/no lists come straight from dataMap and need
                    // no parent choice.
                    spinnerEnum = SafeReportSpinnerEnum.SGLB;
                    showSpinnerDialog(dataMap.get("accd_category"));
                    break;

                /**SGLX_1*/
                case R.id.safe_statistical_screening_sglx_1_edit:
                    if (selectItemMap!=null&&selectItemMap.containsKey(SGLB_KEY)) {
                        spinnerEnum = SafeReportSpinnerEnum.SGLX_1;
                        showSpinnerDialog(getUnionDataList("accd_category-accd_type1", ((SafeReportChooseItemData) selectItemMap.get(SGLB_KEY)).getDictValue()));
                    }else{
                        ToastUtils.showOnBottom("请先选择事故类别",mContext);
                    }
                    break;

                /**SGLX_2*/
                case R.id.safe_statistical_screening_sglx_2_edit:
                    if (selectItemMap!=null&&selectItemMap.containsKey(SGLX_1_KEY)) {
                        spinnerEnum = SafeReportSpinnerEnum.SGLX_2;
                        showSpinnerDialog(getUnionDataList("accd_type1-accd_type2", ((SafeReportChooseItemData) selectItemMap.get(SGLX_1_KEY)).getDictValue()));
                    }else{
                        ToastUtils.showOnBottom("请先选择事故类型1",mContext);
                    }
                    break;

                /**SGYY_1*/
                case R.id.safe_statistical_screening_sgyy_edit:
                    // The reason picker prefers type 2 and falls back to type 1; with neither
                    // chosen it asks for type 1.
                    if (selectItemMap!=null&&selectItemMap.containsKey(SGLX_2_KEY)) {
                        spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                        showSpinnerDialog(getUnionDataList("accd_type2-accd_reason", ((SafeReportChooseItemData) selectItemMap.get(SGLX_2_KEY)).getDictValue()));
                    }else if (selectItemMap!=null&&selectItemMap.containsKey(SGLX_1_KEY)){
                        spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                        showSpinnerDialog(getUnionDataList("accd_type1-accd_reason", ((SafeReportChooseItemData) selectItemMap.get(SGLX_1_KEY)).getDictValue()));
                    }else{
                        ToastUtils.showOnBottom("请先选择事故类型1",mContext);
                    }
                    break;

                /**SSBD*/
                case R.id.safe_statistical_screening_ssbd_edit:
                    if (selectItemMap!=null&&selectItemMap.containsKey(SGLB_KEY)) {
                        spinnerEnum = SafeReportSpinnerEnum.SSBD;
                        showSpinnerDialog(getUnionDataList("accd_category-accd_subject", ((SafeReportChooseItemData) selectItemMap.get(SGLB_KEY)).getDictValue()));
                    }else{
                        ToastUtils.showOnBottom("请先选择事故类别",mContext);
                    }
                    break;

                /**XZ*/
                case R.id.safe_statistical_screening_xz_edit:
                    if (selectItemMap!=null&&selectItemMap.containsKey(SGLB_KEY)) {
                        spinnerEnum = SafeReportSpinnerEnum.XZ;
                        showSpinnerDialog(getUnionDataList("accd_category-accd_bxType", ((SafeReportChooseItemData) selectItemMap.get(SGLB_KEY)).getDictValue()));
                    }else{
                        ToastUtils.showOnBottom("请先选择事故类别",mContext);
                    }
                    break;

                /**SGJB*/
                case R.id.safe_statistical_screening_sgjb_edit:
                    spinnerEnum = SafeReportSpinnerEnum.SGJB;
                    showSpinnerDialog(dataMap.get("accd_lev"));
                    break;

                /**SGXZ_1*/
                case R.id.safe_statistical_screening_sgxz_1_edit:
                    spinnerEnum = SafeReportSpinnerEnum.SGXZ_1;
                    showSpinnerDialog(dataMap.get("is_duty"));
                    break;

                /**SGXZ_2*/
                case R.id.safe_statistical_screening_sgxz_2_edit:
                    spinnerEnum = SafeReportSpinnerEnum.SGXZ_2;
                    showSpinnerDialog(dataMap.get("is_on_business"));
                    break;
                /**上报开始时间*/
                case R.id.safe_statistical_screening_report_starttime_edit:
                    // Setting dateTag before showing the dialog tells its callback which field to
                    // fill.
                    dateTag = 1;
                    dateDialog.show(reportStartDate);
                    break;

                /**上报结束时间*/
                case R.id.safe_statistical_screening_report_endtime_edit:
                    dateTag = 2;
                    dateDialog.show(reportEndDate);
                    break;

                /**发生开始时间*/
                case R.id.safe_statistical_screening_happened_starttime_edit:
                    dateTag = 3;
                    dateDialog.show(happenedStartDate);
                    break;

                /**发生结束时间*/
                case R.id.safe_statistical_screening_happened_endtime_edit:
                    dateTag = 4;
                    dateDialog.show(happenedEndDate);
                    break;
            }
        }
    };

    /**
     * Generic findViewById wrapper. T is inferred from the assignment target, so a view of another
     * type fails with ClassCastException at that assignment.
     */
    private <T extends View> T $(View parent, int viewId) {
        return (T) parent.findViewById(viewId);
    }

    /**
     * Records the anchor's on-screen bounds in mRect, then shows the popup just below the anchor
     * with showAsDropDown.
     */
    public void show(View anchor, int gravity) {
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0]
                + anchor.getWidth(), mLocation[1] + anchor.getHeight());
        showAsDropDown(anchor);
    }
}
