/*
 * Collects an accident report on a related-party person from typed fields, choices out of server
 * dictionary lists, a date and up to five photos, and posts it to the server. On start it loads
 * every dictionary category into spinnerMap, and it closes the screen when that request reports an
 * error or isSucc is not true. Choice field taps set spinnerEnum and open a shared dialog whose
 * one listener routes each pick by that enum: either to spinnerSelect, which fills the field and
 * records the item in chooseMap, or to the next level of the two-level cause or three-level
 * location cascade. Submit validates, uploads any photos, then posts the form.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.task.FaultApplyUploadImageTask;
import com.britevel.cre.crv.portal.safe.task.ITaskCallbackListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.util.SafeReportSpinnerEnum;
import com.britevel.cre.crv.portal.safe.view.SafeReportChooseDialog;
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
 * 上报相关方人员
 */
public class SafeReportRelatedActivity extends SafeBaseActivity implements View.OnClickListener {
    
    // 滚动布局
    private ScrollView safe_report_related_content;
    // 姓名
    private EditText safe_report_related_name_et;
    // 性别
    private EditText safe_report_related_sex_et;
    // 身份证号
    private EditText safe_report_related_id_et;
    // 工种
    private EditText safe_report_related_gz_et;
    // 事故时间
    private EditText safe_report_related_date_et;
    // 事故地点
    private EditText safe_report_related_address_et;
    // 事故费用总额
    private EditText safe_report_related_amount_et;
    // 事故原因
    private EditText safe_report_related_sgyy_et;
    // 发生地点
    private EditText safe_report_related_fsdd_et;
    // 文件上传区域
    private LinearLayout safe_report_related_file_layout;
    // 文件上传按钮
    private ImageView safe_report_related_file_add_iv;
    // 上报提交
    private Button safe_report_related_submit;
    
    /**
     * Sent as the accdType query parameter when the cause list is fetched in getSGYYSpinnerData.
     */
    private final String ACCD_TYPE = "yg_accd_cause";
    
    /**
     * XB_KEY, GZ_KEY and SGDD_KEY are looked up in spinnerMap, which parseJsonData fills under
     * each category's cateName, so they must equal those server names or the dialog shows its
     * no-data toast. The same keys hold the picked item in chooseMap.
     */
    private final String XB_KEY = "gender"; // 下拉选项类型
    private final String GZ_KEY = "work_type1"; // 下拉选项类型
    private final String SGDD_KEY = "accd_address"; // 下拉选项类型
    /**
     * Key of the cached cause tree in spinnerMap; getSGYYSpinnerData and the dialog listener write
     * and read it through the literal "sgyy", which has the same value.
     */
    private final String SGYY_KEY = "sgyy"; // 下拉选项类型
    /**
     * SGYY_1_KEY and SGYY_2_KEY are chooseMap keys only, holding the picked parent cause and, when
     * that parent has children, the picked child.
     */
    private final String SGYY_1_KEY = "sgyy_1"; // 下拉选项类型
    private final String SGYY_2_KEY = "sgyy_2"; // 下拉选项类型
    /**
     * FSDD_BU_KEY, FSDD_CITY_KEY and FSDD_STORE_KEY name the spinnerMap lists for the three
     * location levels; the city and store lists are replaced on each fetch, so they hold only the
     * options for the latest parent pick.
     */
    private final String FSDD_BU_KEY = "fsdd_bu"; // 下拉选项类型
    private final String FSDD_CITY_KEY = "fsdd_city"; // 下拉选项类型
    private final String FSDD_STORE_KEY = "fsdd_store"; // 下拉选项类型
    /**
     * FSDD_1_KEY to FSDD_3_KEY are the chooseMap keys for the picked bu, city and store items;
     * checkInput requires all three.
     */
    private final String FSDD_1_KEY = "fsdd_1"; // 下拉选项类型
    private final String FSDD_2_KEY = "fsdd_2"; // 下拉选项类型
    private final String FSDD_3_KEY = "fsdd_3"; // 下拉选项类型
    // 图片控件
    private List<ImageView> mImageViews;
    // 对象ID
    private String objectId;
    
    private ArrayList<String> oldImgUrl = new ArrayList<String>();
    private String path = "";
    
    /**
     * Submit stage: 1 means the images must be uploaded before the form is posted, 2 means post
     * the form now. The confirm dialog sets it from imageList, and the upload callback moves it to
     * 2.
     */
    private int submitStep = 1;
    
    /**
     * 0 means no date has been picked, which makes a tap on the date field open the picker at its
     * default time instead of at the last pick.
     */
    private long selectDateLong = 0; // 此控件选择的时间
    private DatePickerDialog dateDialog; // 时间选择弹窗
    
    private ImageView loadingView;
    private View errorPage;
    private ImageButton html_error_refresh;
    
    /**
     * Paths of picked images. The selector result replaces the list and the preview result removes
     * entries from it. Its size decides whether submit starts with an upload, and at 5 entries no
     * add tile is drawn.
     */
    private ArrayList<String> imageList = new ArrayList<String>(); // 图片集合
    
    /**
     * Created on the first list shown and then reused for every single-level list, so its one
     * listener tells the flows apart through spinnerEnum and not through the list it was built
     * with.
     */
    private SafeReportChooseDialog chooseDialog;
    
    /**
     * Option lists keyed by category. The first dictionary request fills it with every category it
     * returns, and the cause list and the location levels are added to it later, when their fields
     * are tapped.
     */
    private Map<String, List<SafeReportChooseItemData>> spinnerMap;
    
    /**
     * Positions of the picked parent and child cause in the cached cause list. spinnerSelect reads
     * these, and not its position argument, for the two cause cases.
     */
    private int spinnerSGYYStep_1 = -1;
    private int spinnerSGYYStep_2 = -1;
    
    /**
     * Positions picked at the bu, city and store levels. The city and store requests and the final
     * location text are built from them, so each must point into the list currently cached for its
     * level.
     */
    private int spinnerFSDDStep_1;
    private int spinnerFSDDStep_2;
    private int spinnerFSDDStep_3;
    
    /**
     * Picked items keyed by the *_KEY constants. checkInput tests presence here and submitFault
     * reads the values sent from here, so a field counts as chosen only once spinnerSelect has
     * stored it, whatever text the field shows.
     */
    private Map<String, SafeReportChooseItemData> chooseMap;
    
    /**
     * File records returned by the image upload task; submitFault joins them into the fileName and
     * fileUrl params.
     */
    private List<SafeFileData> fileUrlList;
    /**
     * The choice flow the shared dialog is serving. Each field tap sets it before a list opens,
     * and the cause and location flows move it forward level by level.
     */
    private SafeReportSpinnerEnum spinnerEnum;
    
    /**
     * Binds the views, wires click handling and the date picker, then shows a progress dialog and
     * starts the dictionary request. spinnerMap is first created when that request succeeds.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.safe_report_related_layout);
        // 布局初始化
        initTitleBar();
        setMidTxt("上报相关方人员事故");
        
        safe_report_related_content = (ScrollView) $(R.id.safe_report_related_content);
        safe_report_related_name_et = (EditText) $(R.id.safe_report_related_name_et);
        
        // Sex, work type, date, accident place, cause and location are filled by pickers; their
        // clicks go through onClick.
        safe_report_related_sex_et = (EditText) $(R.id.safe_report_related_sex_et);
        safe_report_related_sex_et.setOnClickListener(this);
        safe_report_related_id_et = (EditText) $(R.id.safe_report_related_id_et);
        
        safe_report_related_gz_et = (EditText) $(R.id.safe_report_related_gz_et);
        safe_report_related_gz_et.setOnClickListener(this);
        safe_report_related_date_et = (EditText) $(R.id.safe_report_related_date_et);
        safe_report_related_date_et.setOnClickListener(this);
        safe_report_related_address_et = (EditText) $(R.id.safe_report_related_address_et);
        safe_report_related_address_et.setOnClickListener(this);
        safe_report_related_amount_et = (EditText) $(R.id.safe_report_related_amount_et);
        safe_report_related_sgyy_et = (EditText) $(R.id.safe_report_related_sgyy_et);
        safe_report_related_sgyy_et.setOnClickListener(this);
        safe_report_related_fsdd_et = (EditText) $(R.id.safe_report_related_fsdd_et);
        
        safe_report_related_fsdd_et.setOnClickListener(this);
        safe_report_related_file_layout = (LinearLayout) $(R.id.safe_report_related_file_layout);
        safe_report_related_file_add_iv = (ImageView) $(R.id.safe_report_related_file_add_iv);
        // The add icon opens the same image selector as the add tile built in loadSelectImgLayout.
        safe_report_related_file_add_iv.setOnClickListener(this);
        safe_report_related_submit = (Button) $(R.id.safe_report_related_submit);
        safe_report_related_submit.setOnClickListener(this);
        
        loadingView = (ImageView) $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
        // Refresh only switches the page to its loading state through changeViewContent.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });
        
        // The picker starts at the current time; once a date is picked, later taps reopen it at
        // selectDateLong.
        dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
        dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
            @Override
            public void OnDateTimeSet(AlertDialog dialog, long date) {
                // Only the field text, formatted by formatDate2, is sent as accdTime; the
                // formatDate text goes to the log.
                LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                selectDateLong = date;
                safe_report_related_date_et.setText(DateTimePicker.formatDate2(selectDateLong));
            }
        });
        
        // Every callback of getChooseData and its outer catch dismiss this progress dialog.
        showProgressDialog("加载中...");
        getChooseData();
    }
    
    /**
     * 获取弹窗数据
     */
    private void getChooseData() {
        // A request error, a false isSucc or a parse failure shows a toast and closes the screen.
        // Only an exception thrown while starting the request is caught here, and that just
        // dismisses the progress dialog.
        try {
            SafeNetRequest.netRequest(SafeReportRelatedActivity.this, Constants.SAFE_GET_DICT_INFO_URL + Constants.token,
                    new SafeNetResponseListener() {
                        
                        @Override
                        public void onRequestSuccess(String response) {
                            LogUtils.i("获取下拉选项响应数据：" + response);
                            // Dismissed before parsing, so a parse failure still clears the
                            // dialog.
                            disssProgressDialog();
                            try {
                                JSONObject obj = new JSONObject(response);
                                // isSucc is compared as text: optString renders both a boolean
                                // true and the string "true" as "true", so either passes.
                                if (TextUtils.equals("true", obj.optString("isSucc"))) {
                                    parseJsonData(obj);
                                } else {
                                    ToastUtils.showOnBottom(obj.optString("msg"), SafeReportRelatedActivity.this);
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedActivity.this);
                                finish();
                            }
                        }
                        
                        @Override
                        public void onRequestError(String error) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedActivity.this);
                            finish();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }
    
    /**
     * Each element of the obj array is one category: its cateName becomes the spinnerMap key, and
     * its list, read as a string, is parsed by Gson into items. For example, an element with
     * cateName "gender" fills spinnerMap["gender"]. A repeated cateName overwrites the earlier
     * list. A missing obj array throws at length(), and the caller's catch turns that into a toast
     * and finish().
     */
    private void parseJsonData(JSONObject response) {
        LogUtils.i("上报所有下拉数据：" + response.toString());
        JSONArray dataArray = response.optJSONArray("obj");
        
        if (null == spinnerMap) {
            spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
        }
        for (int i = 0; i < dataArray.length(); i++) {
            JSONObject itemObj = dataArray.optJSONObject(i);
            String type = itemObj.optString("cateName");
            Type types = new TypeToken<List<SafeReportChooseItemData>>() {
            }.getType();
            List<SafeReportChooseItemData> dataList = new Gson().fromJson(itemObj.optString("list"), types);
            
            spinnerMap.put(type, dataList);
            
        }
    }
    
    @Override
    public void onClick(View v) {
        // Each picker branch hides the keyboard first and sets spinnerEnum before showing a list,
        // because the shared dialog's listener decides what to do with a pick from spinnerEnum
        // alone.
        switch (v.getId()) {
            case R.id.safe_report_related_sex_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.XB;
                showSpinnerDialog(spinnerMap.get(XB_KEY));
                break;
            case R.id.safe_report_related_gz_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.GZ;
                showSpinnerDialog(spinnerMap.get(GZ_KEY));
                break;
            case R.id.safe_report_related_address_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGDD;
                showSpinnerDialog(spinnerMap.get(SGDD_KEY));
                break;
            case R.id.safe_report_related_sgyy_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                // The cause list is fetched the first time only and then served from spinnerMap.
                if (spinnerMap.containsKey(SGYY_KEY)) {
                    showSpinnerDialog(spinnerMap.get(SGYY_KEY));
                } else {
                    getSGYYSpinnerData();
                }
                
                break;
            case R.id.safe_report_related_fsdd_et:
                hideSoftInput();
                spinnerEnum = SafeReportSpinnerEnum.FSDD_1;
                // Only the bu level is cached. A tap always restarts at FSDD_1, so the city and
                // store lists are fetched again on each pass through the cascade.
                if (spinnerMap.containsKey(FSDD_BU_KEY)) {
                    showSpinnerDialog(spinnerMap.get(FSDD_BU_KEY));
                } else {
                    getFSDDData(Constants.SAFE_GET_BU_URL + Constants.token);
                }
                
                break;
            case R.id.safe_report_related_date_et:
                hideSoftInput();
                // Prevents a second show call while the picker is already open.
                if (!dateDialog.isShowing()) {
                    if (selectDateLong == 0) {
                        dateDialog.show();
                    } else {
                        dateDialog.show(selectDateLong);
                    }
                }
                break;
            case R.id.safe_report_related_file_add_iv:
                // Opens the image selector with the camera, a limit of 5 images and imageList
                // preselected; the result arrives in onActivityResult under request code 2.
                MultiImageSelector.create(getBaseContext()).showCamera(true).count(5).origin(imageList)
                        .start(this, 2);
                break;
            case R.id.safe_report_related_submit:
                
                // Validation runs only when OK is pressed; invalid input shows a toast and nothing
                // is sent.
                SubmitDialog submitDialog = new SubmitDialog(this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {
                    
                    @Override
                    public void onOkClick() {
                        if (checkInput()) {
                            // With images, submit uploads first (step 1) and posts from the upload
                            // callback; without them it posts at once (step 2). The step is
                            // recomputed on each confirm, so a retry uploads the images again.
                            if (imageList.size() > 0) {
                                submitStep = 1;
                            } else {
                                submitStep = 2;
                            }
                            
                            submitFault();
                        }
                        
                    }
                };
                
                submitDialog.showSubmitDialog();
                break;
        }
    }
    
    /**
     * Fetches the cause tree for ACCD_TYPE, caches it under the cause key and opens its first
     * level. Unlike the other loaders it does not check isSucc; a Gson parse failure shows a
     * toast. Only the URL without the token is logged.
     */
    private void getSGYYSpinnerData() {
        showProgressDialog("加载中...");
        String url = Constants.SAFE_GET_DICT_REASON_URL + Constants.token + "&accdType=" + ACCD_TYPE;
        // 日志中不输出 token
        LogUtils.i("safe请求接口地址：" + Constants.SAFE_GET_DICT_REASON_URL);
        SafeNetRequest.netRequest(SafeReportRelatedActivity.this, url, new SafeNetResponseListener() {
            
            @Override
            public void onRequestSuccess(String response) {
                disssProgressDialog();
                try {
                    LogUtils.i("事故类别响应数据：" + response);
                    JSONObject obj = new JSONObject(response);
                    
                    if (null == spinnerMap) {
                        spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
                    }
                    
                    Type types = new TypeToken<List<SafeReportChooseItemData>>() {
                    }.getType();
                    List<SafeReportChooseItemData> dataList = new Gson().fromJson(obj.optString("obj"), types);
                    // The literal "sgyy" has the same value as SGYY_KEY, so onClick finds this
                    // list on later taps without a new request.
                    spinnerMap.put("sgyy", dataList);
                    
                    // Setting spinnerEnum again routes the next pick to the cause flow, even if
                    // another picker changed it while the request was pending.
                    spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                    showSpinnerDialog(spinnerMap.get("sgyy"));
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedActivity.this);
                }
                
            }
            
            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedActivity.this);
            }
        });
    }
    
    /**
     * Shared loader for all three location levels. The caller must set spinnerEnum to FSDD_1,
     * FSDD_2 or FSDD_3 before calling, because parseFSDDData uses it to decide which key the
     * response is stored under. A failure only shows a message.
     */
    private void getFSDDData(String url) {
        try {
            showProgressDialog("加载中...");
            SafeNetRequest.netRequest(SafeReportRelatedActivity.this, url, new SafeNetResponseListener() {
                
                @Override
                public void onRequestSuccess(String response) {
                    disssProgressDialog();
                    try {
                        JSONObject obj = new JSONObject(response);
                        // On a false isSucc the server msg is shown and spinnerEnum stays at the
                        // advanced level; a new tap on the location field resets it to FSDD_1.
                        if (TextUtils.equals("true", obj.optString("isSucc"))) {
                            parseFSDDData(obj);
                        } else {
                            ToastUtils.showOnBottom(obj.optString("msg"), SafeReportRelatedActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedActivity.this);
                    }
                }
                
                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeReportRelatedActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }
    
    /**
     * spinnerEnum picks the target: FSDD_1 stores the bu list, FSDD_2 the city list and FSDD_3 the
     * store list, and each is then shown in the shared dialog. Any other value stores and shows
     * nothing, which happens if another field was tapped while the request was pending.
     */
    private void parseFSDDData(JSONObject response) {
        LogUtils.i("获取发生地点选项响应数据：" + response.toString());
        
        if (null == spinnerMap) {
            spinnerMap = new HashMap<String, List<SafeReportChooseItemData>>();
        }
        
        Type types = new TypeToken<List<SafeReportChooseItemData>>() {
        }.getType();
        
        if (spinnerEnum == SafeReportSpinnerEnum.FSDD_1) {
            List<SafeReportChooseItemData> dataList1 = new Gson().fromJson(response.optString("obj"), types);
            spinnerMap.put(FSDD_BU_KEY, dataList1);
            showSpinnerDialog(spinnerMap.get(FSDD_BU_KEY));
        } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_2) {
            List<SafeReportChooseItemData> dataList2 = new Gson().fromJson(response.optString("obj"), types);
            spinnerMap.put(FSDD_CITY_KEY, dataList2);
            showSpinnerDialog(spinnerMap.get(FSDD_CITY_KEY));
        } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_3) {
            List<SafeReportChooseItemData> dataList3 = new Gson().fromJson(response.optString("obj"), types);
            spinnerMap.put(FSDD_STORE_KEY, dataList3);
            showSpinnerDialog(spinnerMap.get(FSDD_STORE_KEY));
        }
        
    }
    
    /**
     * Shows the given list in the shared chooseDialog, creating it on the first call. A null or
     * empty list only shows a no-data toast and leaves spinnerEnum as it was set. The listener is
     * fixed when the dialog is created, so later lists go in through setStringList.
     */
    private void showSpinnerDialog(List<SafeReportChooseItemData> dataList) {
        
        if (null != dataList && dataList.size() != 0) {
            
            LogUtils.i("显示几条数据：" + dataList.size());
            LogUtils.i("显示数据内容：" + dataList.toString());
            
            if (null == chooseDialog) {
                chooseDialog = new SafeReportChooseDialog(SafeReportRelatedActivity.this, dataList,
                        new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                            
                            @Override
                            public void onReportDialogItemClick(int position, String key) {
                                LogUtils.i("onReportDialogItemClick");
                                // First cause level: a parent with no children is a final pick. A
                                // parent with children moves spinnerEnum to SGYY_2 and opens a
                                // separate dialog over its child list.
                                if (spinnerEnum == SafeReportSpinnerEnum.SGYY_1) {
                                    spinnerSGYYStep_1 = position;
                                    if (null == spinnerMap.get("sgyy").get(spinnerSGYYStep_1).getList()
                                            || spinnerMap.get("sgyy").get(spinnerSGYYStep_1).getList().size() == 0) {
                                        spinnerSelect(spinnerEnum, position, key);
                                    } else {
                                        spinnerEnum = SafeReportSpinnerEnum.SGYY_2;
                                        // The child dialog is a new instance on each use, not
                                        // chooseDialog, and its listener acts only while
                                        // spinnerEnum is still SGYY_2.
                                        new SafeReportChooseDialog(SafeReportRelatedActivity.this, spinnerMap
                                                .get("sgyy").get(spinnerSGYYStep_1).getList(),
                                                new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                            
                                            @Override
                                            public void onReportDialogItemClick(int position, String key) {
                                                LogUtils.i("onReportDialogItemClick");
                                                if (spinnerEnum == SafeReportSpinnerEnum.SGYY_2) {
                                                    spinnerSGYYStep_2 = position;
                                                    spinnerSelect(spinnerEnum, position, key);
                                                }
                                            }
                                        }).show();
                                    }
                                } else if (spinnerEnum == SafeReportSpinnerEnum.SGYY_2) {
                                    spinnerSGYYStep_2 = position;
                                    spinnerSelect(spinnerEnum, position, key);
                                } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_1) {
                                    // Picking a bu stores its position and requests the cities for
                                    // that bu's value. parseFSDDData then replaces the city list
                                    // and reopens the shared dialog with it. For example, picking
                                    // row 2 sends buId set to the value of bu item 2.
                                    spinnerFSDDStep_1 = position;
                                    spinnerEnum = SafeReportSpinnerEnum.FSDD_2;
                                    getFSDDData(Constants.SAFE_GET_CITY_URL + Constants.token + "&buId="
                                            + spinnerMap.get(FSDD_BU_KEY).get(position).getValue());
                                    
                                } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_2) {
                                    // The store request needs both ids: buId comes from the cached
                                    // bu list at spinnerFSDDStep_1, and cityId comes from the city
                                    // list at the picked position.
                                    spinnerFSDDStep_2 = position;
                                    spinnerEnum = SafeReportSpinnerEnum.FSDD_3;
                                    getFSDDData(Constants.SAFE_GET_STORE_URL + Constants.token + "&buId="
                                            + spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getValue() + "&cityId="
                                            + spinnerMap.get(FSDD_CITY_KEY).get(position).getValue());
                                    
                                } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_3) {
                                    // The store pick is the last location level and fills the
                                    // location field.
                                    spinnerFSDDStep_3 = position;
                                    spinnerSelect(spinnerEnum, position, key);
                                } else {
                                    // Sex, work type and accident place are single-level, so the
                                    // pick is stored directly.
                                    spinnerSelect(spinnerEnum, position, key);
                                }
                            }
                        });
            }
            
            // setStringList swaps the contents before the dialog is shown, so one instance serves
            // each single-level list in turn.
            chooseDialog.setStringList(dataList);
            chooseDialog.show();
        } else {
            ToastUtils.showOnBottom("未获取到数据", SafeReportRelatedActivity.this);
        }
    }
    
    /**
     * Writes the chosen text to its field and records the chosen item in chooseMap. The item is
     * looked up again from spinnerMap by position, so spinnerMap must still hold the list that was
     * shown. Types with no case here, such as FSDD_1 and FSDD_2, change nothing.
     */
    private void spinnerSelect(SafeReportSpinnerEnum type, int position, String key) {
        if (null == chooseMap) {
            chooseMap = new HashMap<String, SafeReportChooseItemData>();
        }
        
        switch (type) {
            case XB:
                // key is the row text the dialog reported; the stored item is taken from
                // spinnerMap by position.
                safe_report_related_sex_et.setText(key);
                chooseMap.put(XB_KEY, spinnerMap.get(XB_KEY).get(position));
                break;
            case GZ:
                safe_report_related_gz_et.setText(key);
                chooseMap.put(GZ_KEY, spinnerMap.get(GZ_KEY).get(position));
                break;
            case SGDD:
                safe_report_related_address_et.setText(key);
                chooseMap.put(SGDD_KEY, spinnerMap.get(SGDD_KEY).get(position));
                break;
            // A parent-only cause drops any SGYY_2_KEY from an earlier two-level pick.
            case SGYY_1:
                // Uses spinnerSGYYStep_1, set by the listener, and shows the parent's dictName
                // rather than the key from the dialog.
                safe_report_related_sgyy_et.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName());
                chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
                chooseMap.remove(SGYY_2_KEY);
                break;
            case SGYY_2:
                // Shows the parent and child names joined by a comma, so parent A with child B
                // gives "A,B", and records both levels.
                safe_report_related_sgyy_et.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName() + ","
                        + spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2)
                                .getDictName());
                chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
                chooseMap.put(SGYY_2_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList()
                        .get(spinnerSGYYStep_2));
                break;
            case FSDD_3:
                // Joins the bu, city and store texts with commas, giving "bu,city,store". Location
                // items are read through getText here and getValue in submitFault, while the other
                // lists use getDictName and getDictValue.
                safe_report_related_fsdd_et.setText(spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getText() + ","
                        + spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2).getText() + ","
                        + spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3).getText());
                chooseMap.put(FSDD_1_KEY, spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1));
                chooseMap.put(FSDD_2_KEY, spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2));
                chooseMap.put(FSDD_3_KEY, spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3));
                break;
            default:
                break;
        }
    }
    
    /**
     * Checks fields in screen order and stops at the first gap, with a toast naming it. Typed
     * fields are tested only for empty text, so whitespace passes; picked fields are tested by
     * presence in chooseMap. Cause needs only its first level, while location needs all three
     * levels.
     */
    private boolean checkInput() {
        if (TextUtils.isEmpty(safe_report_related_name_et.getText().toString())) {
            ToastUtils.showOnBottom("请输入姓名", SafeReportRelatedActivity.this);
            return false;
        } else if (null == chooseMap || !chooseMap.containsKey(XB_KEY)) {
            ToastUtils.showOnBottom("请选择性别", SafeReportRelatedActivity.this);
            return false;
        } else if (TextUtils.isEmpty(safe_report_related_id_et.getText().toString())) {
            ToastUtils.showOnBottom("请输入身份证号", SafeReportRelatedActivity.this);
            return false;
        } else if (null == chooseMap || !chooseMap.containsKey(GZ_KEY)) {
            ToastUtils.showOnBottom("请选择工种", SafeReportRelatedActivity.this);
            return false;
        } else if (TextUtils.isEmpty(safe_report_related_date_et.getText().toString())) {
            ToastUtils.showOnBottom("请选择事故时间", SafeReportRelatedActivity.this);
            return false;
        } else if (null == chooseMap || !chooseMap.containsKey(SGDD_KEY)) {
            ToastUtils.showOnBottom("请选择事故地点", SafeReportRelatedActivity.this);
            return false;
        } else if (TextUtils.isEmpty(safe_report_related_amount_et.getText().toString())) {
            ToastUtils.showOnBottom("请输入事故费用总额", SafeReportRelatedActivity.this);
            return false;
        } else if (null == chooseMap || !chooseMap.containsKey(SGYY_1_KEY)) {
            ToastUtils.showOnBottom("请选择事故原因", SafeReportRelatedActivity.this);
            return false;
        } else if (null == chooseMap || !chooseMap.containsKey(FSDD_1_KEY) || !chooseMap.containsKey(FSDD_2_KEY)
                || !chooseMap.containsKey(FSDD_3_KEY)) {
            ToastUtils.showOnBottom("请选择发生地点", SafeReportRelatedActivity.this);
            return false;
        }
        
        return true;
    }
    
    /**
     * 提交事故上报
     */
    protected void submitFault() {
        // Runs in two passes keyed by submitStep. Step 1 hands off to uploadImage, whose callback
        // sets step 2 and calls back here; step 2 builds the form and posts it. An exception while
        // building only dismisses the progress dialog, without a toast.
        try {
            if (submitStep == 1) {
                uploadImage();
            } else if (submitStep == 2) {
                showProgressDialog("加载中...");
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", Constants.token);
                // Sent empty here; this is independent of the objectId field passed to the upload
                // task.
                params.put("objectId", "");
                params.put("accdCategory", "3"); // 事故类型
                // Fields this screen does not collect are sent as empty strings.
                params.put("accdType", "");
                params.put("reportNum", "");
                params.put("fullName", safe_report_related_name_et.getText().toString());
                params.put("gender", chooseMap.get(XB_KEY).getDictValue());
                params.put("idCard", safe_report_related_id_et.getText().toString());
                params.put("workType", chooseMap.get(GZ_KEY).getDictValue());
                params.put("buId", chooseMap.get(FSDD_1_KEY).getValue()); // 发生地点bu
                params.put("cityId", chooseMap.get(FSDD_2_KEY).getValue()); // 发生地点city
                params.put("storeId", chooseMap.get(FSDD_3_KEY).getValue()); // 发生地点store
                params.put("buArea", "");
                params.put("accdSubject", ""); // 事故主体
                // accdTime is the formatDate2 text shown in the date field, not selectDateLong.
                params.put("accdTime", safe_report_related_date_et.getText().toString());
                params.put("accdCauseOne", chooseMap.get(SGYY_1_KEY).getDictValue());
                // Empty when the parent cause had no children, because spinnerSelect removes
                // SGYY_2_KEY in that case.
                params.put("accdCauseTwo",
                        chooseMap.containsKey(SGYY_2_KEY) ? chooseMap.get(SGYY_2_KEY).getDictValue() : "");
                params.put("accdAddress", chooseMap.get(SGDD_KEY).getDictValue());
                params.put("isDuty", ""); // 是否值岗
                params.put("isOnBusiness", ""); // 是否办业务
                params.put("hurtExtent", ""); // 受伤程度
                params.put("accdDesc", "");
                params.put("accdLev", "");
                params.put("lossMoney", safe_report_related_amount_et.getText().toString());
                params.put("redeemOne", "");
                params.put("redeemTwo", "");
                params.put("redeemThree", "");
                params.put("redeemFour", "");
                params.put("redeemFive", "");
                params.put("redeemSix", "");
                params.put("accdStatus", "");
                params.put("expendDetail", "");
                // The device time at submit, in the same formatDate2 format as accdTime.
                params.put("mateSubmitTime", DateTimePicker.formatDate2(System.currentTimeMillis()));
                params.put("getRepayTime", "");
                params.put("caseFeedback", "");
                
                // Names and URLs are joined with commas in the same order, so entry i of fileName
                // matches entry i of fileUrl; two uploads give "a.jpg,b.jpg" and "u1,u2". With no
                // uploaded files both params are empty strings.
                StringBuffer fileNameString = new StringBuffer();
                StringBuffer fileUrlString = new StringBuffer();
                if (null != fileUrlList && fileUrlList.size() > 0) {
                    for (int i = 0; i < fileUrlList.size(); i++) {
                        if (i != 0) {
                            fileNameString.append(",");
                        }
                        fileNameString.append(fileUrlList.get(i).getFileName());
                        
                    }
                    
                    for (int j = 0; j < fileUrlList.size(); j++) {
                        if (j != 0) {
                            fileUrlString.append(",");
                        }
                        fileUrlString.append(fileUrlList.get(j).getFileUrl());
                    }
                }
                
                params.put("fileName", fileNameString.toString());
                params.put("fileUrl", fileUrlString.toString());
                
                // Only a true isSucc closes the screen. A false one shows the server msg and keeps
                // the form filled for another confirm.
                SafeNetRequest.netRequestByPost(SafeReportRelatedActivity.this, Constants.SAFE_SUBMIT_URL, params,
                        new SafeNetResponseListener() {
                            
                            @Override
                            public void onRequestSuccess(String response) {
                                disssProgressDialog();
                                try {
                                    LogUtils.i("上报事故响应数据：" + response);
                                    JSONObject obj = new JSONObject(response);
                                    if (TextUtils.equals("true", obj.optString("isSucc"))) {
                                        ToastUtils.showOnBottom("提交成功", SafeReportRelatedActivity.this);
                                        finish();
                                    } else {
                                        ToastUtils.showOnBottom(obj.optString("msg"), SafeReportRelatedActivity.this);
                                    }
                                    
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showOnBottom("解析数据出错", SafeReportRelatedActivity.this);
                                }
                                
                            }
                            
                            @Override
                            public void onRequestError(String error) {
                                disssProgressDialog();
                                // The raw error goes to the log while the user sees a general
                                // message.
                                LogUtils.e(error);
                                ToastUtils.showOnBottom("提交数据出错", SafeReportRelatedActivity.this);
                            }
                        });
                
            }
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }
    
    /**
     * Uploads every path in imageList. The callback continues only when the result is a list; any
     * other result leaves the submit stopped at step 1 with an error message.
     */
    private void uploadImage() {
        
        // 图片上传
        new FaultApplyUploadImageTask(this, new ITaskCallbackListener() {
            
            // The task reports its result here; fileIds is not read.
            @Override
            public void doTaskComplete(Object obj, String fileIds) {
                // Only the ArrayList type is tested, so the cast to List<SafeFileData> is
                // unchecked.
                if (null != obj && obj instanceof ArrayList<?>) {
                    // Kept for step 2 of submitFault, which joins it into fileName and fileUrl.
                    fileUrlList = (List<SafeFileData>) obj;
                    // 图片上传成功
                    submitStep = 2;
                    // 提交
                    submitFault();
                } else {
                    // submitStep stays at 1, so the next confirm uploads again.
                    ToastUtils.showOnBottom("上传图片出错", SafeReportRelatedActivity.this);
                }
                
            }
            
        }, imageList).execute(objectId);
        
    }
    
    /**
     * Redraws the thumbnail strip of the file area from imageList.
     */
    private void loadSelectImg() {
        
        loadSelectImgLayout(safe_report_related_file_layout);
    }
    
    /**
     * Rebuilds the strip from scratch. It adds one thumbnail per imageList entry, each opening the
     * preview screen at its own index under request code 3, and then an add tile while fewer than
     * 5 images are held, matching the selector limit of 5.
     */
    private void loadSelectImgLayout(LinearLayout layout) {
        LogUtils.i("loadSelectImgLayout--" + imageList.size());
        layout.removeAllViews();
        mImageViews = new ArrayList<ImageView>();
        for (int i = 0; i < imageList.size(); i++) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(R.drawable.default_list_img);
            // The placeholder drawable shows until loadSelectFileImg sets the picked image.
            LoadImageUtils.loadSelectFileImg(this, img, imageList.get(i));
            // index is captured per iteration so each thumbnail opens the preview at its own
            // position.
            final int index = i;
            
            img.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // The preview gets a copy of imageList, so its deletions reach this screen
                    // only through the delList result.
                    ArrayList<String> photos = new ArrayList<String>();
                    for (int j = 0; j < imageList.size(); j++) {
                        photos.add(imageList.get(j));
                    }
                    
                    startActivityForResult(new Intent(SafeReportRelatedActivity.this, PreviewPhotoActivity.class)
                            .putExtra("is_edit", true).putStringArrayListExtra("oldImgList", photos)
                            .putExtra("ID", index), 3);
                    
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(
                    R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            layout.addView(img, lp);
        }
        
        // Three picked images give three thumbnails plus the add tile; five give no tile.
        if (imageList.size() < 5) {
            ImageView img = new ImageView(this);
            img.setScaleType(ImageView.ScaleType.FIT_XY);
            img.setImageResource(R.drawable.safe_photo_add_btn);
            img.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    MultiImageSelector.create(getBaseContext()).showCamera(true).count(5).origin(imageList)
                            .start(SafeReportRelatedActivity.this, 2);
                    
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(
                    R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            layout.addView(img, lp);
        }
        
    }
    
    /**
     * Hides the keyboard through the decor view's window token; peekDecorView returns null when
     * the window has no decor yet, and then nothing happens.
     */
    private void hideSoftInput() {
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
    
    /**
     * Code 2 replaces imageList with the selector's full selection, which starts from imageList,
     * so earlier picks stay unless they are deselected. Code 3 removes the paths listed in
     * delList. Both codes redraw the strip; other codes and cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        // 选择图片
            case 2:
                if (resultCode == RESULT_OK) {
                    // 获取选择的图片
                    imageList = data.getStringArrayListExtra("select_result");
                    // 加载选择的图片
                    loadSelectImg();
                }
                break;
            // 查看图片(删除的)
            case 3:
                if (resultCode == RESULT_OK) {
                    // removeAll drops every entry equal to a deleted path, duplicates included.
                    ArrayList<String> imgs = data.getStringArrayListExtra("delList");
                    // 直接移除
                    imageList.removeAll(imgs);
                    loadSelectImg();
                }
                break;
        }
    }
    
    /**
     * LOADING, ERROR and SUCCESS each show exactly one of the loading view, the error page and the
     * form content; EMPTY hides all three.
     */
    private void changeViewContent(SafePageViewContentEnum viewContent) {
        switch (viewContent) {
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safe_report_related_content.setVisibility(View.GONE);
                break;
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safe_report_related_content.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                safe_report_related_content.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                safe_report_related_content.setVisibility(View.GONE);
                break;
        }
    }
}
