/*
 * Shows one record passed in through the intent for editing, lays out each of its sections as rows
 * of labels, pickers and text fields, and posts the edited values back to the server. Every
 * editable row writes into editDataMap, and that map becomes the parameter set of the final POST;
 * kzcsList holds the same item objects as the control section so that section can be rebuilt with
 * its current values. Picker options come from spinnerMap, which is filled by asynchronous
 * requests started in initView and refreshed along the buId, cityId, propertyId chain. Choices in
 * the two scoring sections fill resultArr and knxArr, and getFinalValue turns their maxima into a
 * product, a grade text, and whether three extra control rows are shown and required. On submit
 * the map is validated, then new local images are uploaded first or the save runs directly, with
 * saveStep picking the branch.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.task.FaultApplyUploadImageTask;
import com.britevel.cre.crv.portal.safe.task.ITaskCallbackListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.britevel.cre.crv.portal.safe.view.DatePickerDialog;
import com.britevel.cre.crv.portal.safe.view.DateTimePicker;
import com.britevel.cre.crv.portal.safe.view.InsuranceSafeReportChooseDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 危险源修改
 */
public class DangerousSourceEditActivity extends SafeBaseActivity implements View.OnClickListener {
    /**
     * Clickable section headers; each one is routed to onClick, which collapses or expands the
     * content container of the same section.
     */
    private RelativeLayout dangerSource_detail_area_title_layout, dangerSource_detail_danger_title_layout,
            dangerSource_detail_riskRating_title_layout,dangerSource_detail_riskRating_fsdknx_title_layout,
            dangerSource_detail_riskRating_fxz_title_layout,
            dangerSource_detail_control_title_layout, dangerSource_detail_file_title_layout;
    /**
     * Content containers that showInfoView appends generated rows into;
     * dangerSource_edit_file_layout holds the attachment thumbnails and the add button instead.
     */
    private LinearLayout dangerSource_detail_area_layout, dangerSource_detail_danger_layout,
            dangerSource_detail_riskRating_layout,dangerSource_detail_riskRating_fsdknx_layout,dangerSource_detail_riskRating_fxz_layout,
            dangerSource_detail_control_layout,dangerSource_edit_file_layout;
    /**
     * The attachments header toggles this scroll view rather than the thumbnail layout inside it.
     */
    private HorizontalScrollView dangerSource_detail_file_scroll;
    /**
     * Open flags, one per header; onClick decides whether to collapse or expand from the flag
     * alone, not from the view's current visibility, so each start value has to match how the
     * section first appears.
     */
    private boolean isAreaOpen = true, isDangerOpen = false, isRiskRatingOpen = false,isFsdknxOpen = false,isFxzOpen = false,isControlOpen = false,
            isFileOpen = false;
    private ImageView loadingView; // 加载动画
    private View errorPage; // 错误提示页面
    /**
     * Record received through the "detailData" extra; only its map is used after initView checks
     * it.
     */
    private SafeDetailData detailData;
    /**
     * Section title to list of items; showView matches each key against fixed titles to choose the
     * target container.
     */
    private LinkedHashMap<String, Object> detailDataMap;
    /**
     * Read from the "objectId" extra and used only as the argument handed to the upload task.
     */
    private String objectId;
    private LayoutTransition mTransition; // view点击展开+关闭
    /**
     * Single source of the POST parameters, keyed by item id: filled with initial values while
     * rows are built, overwritten by pickers, text watchers and getFinalValue, and completed with
     * token, flag and file fields just before saving.
     */
    private Map<String, String> editDataMap = new HashMap<>(); // 修改的数据
    /**
     * Mixes attachment URLs from the server, which contain "fileFileName=", with local paths
     * chosen in the selector; uploadImage and saveMobileDangerWxy tell them apart by that marker.
     */
    private ArrayList<String> imageList = new ArrayList<>(); // 展示的图片
    /**
     * Kept as a field so the date dialog created in a click handler stays referenced while it is
     * showing.
     */
    private DatePickerDialog dateDialog;
    /**
     * Five consequence scores, one slot per scoring picker; each holds the 1-based position of the
     * chosen option, and 0 means nothing chosen, which getFinalValue treats as no score.
     */
    private int[] resultArr = new int[5];
    /**
     * Five likelihood scores, filled the same way as resultArr from the five likelihood pickers.
     */
    private int[] knxArr = new int[5];
    /**
     * pjfzPj is the highest value in resultArr, knxfzKnx the highest in knxArr, and fxz their
     * product; fxz stays a field because submit also checks it against 9.
     */
    private int pjfzPj,knxfzKnx,fxz ;
    /**
     * key is the spinnerMap key of the picker last tapped and is shared between the click handler
     * and its dialog callback; propertyTypeId is set by queryMobilePropertyYtlx and read by
     * getMobileDangerCsList.
     */
    private String fxdj, kzcl, key, propertyTypeId;
    /**
     * Read-only value views captured by item id in showInfoView; getFinalValue writes the computed
     * scores and texts into them, so they stay null until those rows have been built.
     */
    private TextView pjfzTv,knxfzTv,fxzTv,fxdjTv,kzclTv;
    /**
     * Whole row of the "qitaCs" item, so its visibility can be switched as a unit.
     */
    private LinearLayout qtcsLL;
    /**
     * References to generated editors that callbacks outside showInfoView need to update; each
     * stays null when the matching item is absent or read-only.
     */
    private EditText wxycsEt,qtcsEt,buEt, cityEt, propertyEt, yaEt;
    /**
     * step_1 means idle and ready to validate, step_2 means images must be uploaded before saving,
     * step_3 means post the form now; the submit button acts only in step_1.
     */
    private int step_1 = 1, step_2 = 2, step_3 = 3, saveStep = step_1; // 提交步骤
    /**
     * Names and URLs returned by the upload task for the newly uploaded files; they are placed
     * first in the fileName and fileUrl parameters.
     */
    private List<SafeFileData> fileUrlList;
    /**
     * Local paths picked out of imageList for upload; removed from imageList before the server
     * URLs are turned into file parameters.
     */
    private ArrayList<String> uploadImageList;
    /**
     * Holds the same item objects as the control section; saveData and getFinalValue change them
     * in place, and showInfoView rebuilds the section from them.
     */
    private ArrayList<SafeDetailItemData> kzcsList = new ArrayList<>();
    private Context context;
    /**
     * Option lists keyed by picker key: "buId", "cityId", "propertyId", "wxycsBs" and "wxysBs"
     * come from dedicated requests, and every other key is a cateName from the base-data request.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;
    private boolean ifUpdate = false;

    /**
     * Builds the screen, drops out at once when the intent carries no data, wires headers and the
     * submit button to onClick, renders the sections and starts the option requests.
     */
    @Override
    protected void initView() {
        // The detail screen's layout is reused; only the title and the submit button text mark it
        // as an edit screen.
        setContentView(R.layout.dangerous_source_detail_layout);
        initTitleBar();
        setMidTxt("危险源修改");
        // Must run before the setLayoutTransition calls below, since they pass mTransition, which
        // is null until initAnim creates it.
        initAnim(); // 初始化view过度动画View transition animations
        context = this;
        detailData = (SafeDetailData) getIntent().getSerializableExtra("detailData");
        // Without a record map nothing can be drawn, so the screen shows a toast, closes and
        // returns before any view lookups that depend on detailDataMap.
        if (detailData != null && detailData.getDetailDataMap() != null) {
            detailDataMap = detailData.getDetailDataMap();
        } else {
            ToastUtils.showOnBottom("未获取到数据", this);
            finish();
            return;
        }
        objectId = getIntent().getStringExtra("objectId");
        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        dangerSource_detail_area_title_layout = $(R.id.dangerSource_detail_area_title_layout);
        dangerSource_detail_danger_title_layout = $(R.id.dangerSource_detail_danger_title_layout);
        dangerSource_detail_riskRating_title_layout = $(R.id.dangerSource_detail_riskRating_title_layout);
        dangerSource_detail_riskRating_fsdknx_title_layout = $(R.id.dangerSource_detail_riskRating_fsdknx_title_layout);
        dangerSource_detail_riskRating_fxz_title_layout = $(R.id.dangerSource_detail_riskRating_fxz_title_layout);
        dangerSource_detail_control_title_layout = $(R.id.dangerSource_detail_control_title_layout);
        dangerSource_detail_file_title_layout = $(R.id.dangerSource_detail_file_title_layout);

        // Every header shares this activity as its listener; onClick tells them apart by view id.
        dangerSource_detail_area_title_layout.setOnClickListener(this);
        dangerSource_detail_danger_title_layout.setOnClickListener(this);
        dangerSource_detail_riskRating_title_layout.setOnClickListener(this);
        dangerSource_detail_riskRating_fsdknx_title_layout.setOnClickListener(this);
        dangerSource_detail_riskRating_fxz_title_layout.setOnClickListener(this);
        dangerSource_detail_control_title_layout.setOnClickListener(this);
        dangerSource_detail_file_title_layout.setOnClickListener(this);

        dangerSource_detail_area_layout = $(R.id.dangerSource_detail_area_layout);
        dangerSource_detail_danger_layout = $(R.id.dangerSource_detail_danger_layout);
        dangerSource_detail_riskRating_layout = $(R.id.dangerSource_detail_riskRating_layout);
        dangerSource_detail_riskRating_fsdknx_layout = $(R.id.dangerSource_detail_riskRating_fsdknx_layout);
        dangerSource_detail_riskRating_fxz_layout = $(R.id.dangerSource_detail_riskRating_fxz_layout);
        dangerSource_detail_control_layout = $(R.id.dangerSource_detail_control_layout);
        dangerSource_edit_file_layout = $(R.id.dangerSource_edit_file_layout);
        dangerSource_detail_file_scroll = $(R.id.dangerSource_detail_file_scroll);
        // One LayoutTransition instance is shared by all seven containers, so adding or removing
        // rows in any of them uses the same appear and disappear scale animators.
        dangerSource_detail_area_layout.setLayoutTransition(mTransition);
        dangerSource_detail_danger_layout.setLayoutTransition(mTransition);
        dangerSource_detail_riskRating_layout.setLayoutTransition(mTransition);
        dangerSource_detail_riskRating_fsdknx_layout.setLayoutTransition(mTransition);
        dangerSource_detail_riskRating_fxz_layout.setLayoutTransition(mTransition);
        dangerSource_detail_control_layout.setLayoutTransition(mTransition);
        dangerSource_detail_file_scroll.setLayoutTransition(mTransition);

        // The error page's refresh button is routed to onClick, which only switches the page to
        // its loading state.
        $(R.id.html_error_refresh).setOnClickListener(this);
        // The detail layout's update button is relabelled and reused as the submit button.
        Button updateBtn = $(R.id.dangerSource_detail_update_btn);
        updateBtn.setText("提交");
        updateBtn.setOnClickListener(this);

        // Rows are built first because the requests started next rely on them: getArrData reads
        // the rendered item texts and getFinalValue writes into the TextViews captured while
        // building, and getMobileDangerCsList reads the initial "buId" that showInfoView stored in
        // editDataMap.
        showView();
        getAllData();

    }

    /**
     * Sends each known section of detailDataMap to its container and then sets the initial
     * visibility of the "qitaCs" row; keys that match no title are skipped.
     */
    private void showView() {
        for (String key : detailDataMap.keySet()) {
            // The area section's content wrapper is not made visible here, unlike the other
            // sections below.
            if (TextUtils.equals(key, "所属地区")) {
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
                        dangerSource_detail_area_layout);
            } else if (TextUtils.equals(key, "危险源辨识")) {
                $(R.id.dangerSource_detail_danger_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
                        dangerSource_detail_danger_layout);
            } else if (TextUtils.equals(key, "风险评估-后果")) {
                $(R.id.dangerSource_detail_riskRating_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
                        dangerSource_detail_riskRating_layout);
            } else if (TextUtils.equals(key, "风险评估-发生的可能性")) {
                $(R.id.dangerSource_detail_riskRating_fsdknx_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
                        dangerSource_detail_riskRating_fsdknx_layout);
            } else if (TextUtils.equals(key, "风险评估-风险值")) {
                $(R.id.dangerSource_detail_riskRating_fxz_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
                        dangerSource_detail_riskRating_fxz_layout);
            } else if (TextUtils.equals(key, "控制措施")) {
                $(R.id.dangerSource_detail_control_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
                        dangerSource_detail_control_layout);
                // Only the control section is mirrored into kzcsList; the list receives the same
                // item objects, so later in-place changes to them affect both.
                kzcsList.addAll((ArrayList<SafeDetailItemData>) detailDataMap.get(key));
            } else if (TextUtils.equals(key, "附件")) {
                $(R.id.dangerSource_detail_file_content_layout).setVisibility(View.VISIBLE);
                // Attachments are drawn as thumbnails instead of label rows.
                showFileView((ArrayList<SafeFileData>) detailDataMap.get(key));
            }
        }
        // Both references exist only when the "wxycsBs" item is a picker and the "qitaCs" item was
        // rendered; otherwise the other-location row is left as built.
        if (wxycsEt != null && qtcsLL != null) {
            // 危险源辨识-危险源场所 有其他_选项可以编辑
            if (wxycsEt.getText().toString().contains("其他_")) {
                qtcsLL.setVisibility(View.VISIBLE);
            } else {
                qtcsLL.setVisibility(View.GONE);
                // 清除值
                if (qtcsEt != null) {
                    // Clearing the text fires the row's TextWatcher, which writes "" back into
                    // editDataMap, so the key is removed after setText; reversing the two steps
                    // would leave an empty qitaCs entry to be posted.
                    qtcsEt.setText("");
                    editDataMap.remove("qitaCs");
                }
            }
        }
    }

    /**
     * Appends one row per item: a fixed-width label and then either a picker field, a free text
     * field or a read-only value. Editable items seed editDataMap with their stored value, so
     * untouched fields are still posted. Called from showView and again from getFinalValue when
     * the control section is rebuilt; layoutResID is not used.
     */
    private void showInfoView(ArrayList<SafeDetailItemData> infoList, int layoutResID, LinearLayout targetLinearLayout) {
        for (final SafeDetailItemData infoData : infoList) {
            final String dataId = infoData.getId();
            // Hidden items get no row, except "qitaCs", which is drawn so its row can be shown or
            // hidden later; of the hidden ones only "id" and "batchId" reach editDataMap, with a
            // null value stored as "".
            if (TextUtils.equals("hidden",infoData.getType()) && !TextUtils.equals("qitaCs",dataId)){
                if (TextUtils.equals("id",dataId) || TextUtils.equals("batchId",dataId)){
                    editDataMap.put(dataId,infoData.getValue() != null ? infoData.getValue() : "");
                }
                continue;
            }
            int padding10dp = (int) getResources().getDimension(R.dimen.w_h_10);
            LinearLayout targetLayout = new LinearLayout(this);
            targetLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            targetLayout.setPadding(0, padding10dp, 0, padding10dp);
            targetLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView item_name = new TextView(this);
            item_name.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            item_name.setTextColor(getResources().getColor(R.color.color_313131));
            item_name.setTextSize(16);
            item_name.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            item_name.setText(infoData.getName());
            // A fixed label width keeps the value column aligned from row to row.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.w_h_170), ViewGroup.LayoutParams.WRAP_CONTENT);
            targetLayout.addView(item_name, layoutParams);
            if (infoData.isCanEdit()) {
                // The stored code value, not the display text, seeds the map; a null value becomes
                // "" so the key is present but fails the TextUtils.isEmpty checks made on submit.
                editDataMap.put(dataId,infoData.getValue() != null ? infoData.getValue() : "");
                // Picker rows are chosen by type for "select" and "ddSelect", and by id for
                // "zgwcDate" and "yjyaId"; this is why "zgwcDate" stays a date picker even after
                // getFinalValue clears its type.
                if (TextUtils.equals("select", infoData.getType()) || TextUtils.equals("ddSelect",infoData.getType())|| TextUtils.equals("zgwcDate",dataId)
                        || TextUtils.equals("yjyaId",dataId)) {
                    final EditText editValue = new EditText(context);
                    if (TextUtils.equals("wxycsBs",dataId)){
                        wxycsEt = editValue;
                    }
                    // The date shows its raw value, while other pickers show the item's display
                    // text and keep the code value in editDataMap; for example text "Shop A" is
                    // shown while the map holds that option's value.
                    if (TextUtils.equals("zgwcDate",dataId)){
                        editValue.setText(infoData.getValue());
                    }else {
                        editValue.setText(infoData.getText());
                    }
                    editValue.setHint("请选择");
                    editValue.setTextColor(Color.parseColor("#313131"));
                    editValue.setTextSize(16);
                    editValue.setBackgroundColor(0);
                    // Not focusable and TYPE_NULL, so tapping never brings up a keyboard and the
                    // click listener below is the only way to change the value.
                    editValue.setFocusable(false);
                    editValue.setFocusableInTouchMode(false); // 禁止通过toch模式获取焦点
                    editValue.setInputType(InputType.TYPE_NULL);
                    editValue.setSingleLine(false); // 可换行
                    editValue.setMaxLines(2);
                    // Bounds must be set explicitly because setCompoundDrawables, unlike the
                    // intrinsic-bounds variant, draws with whatever bounds the drawable already
                    // has.
                    Drawable img = getResources().getDrawable(R.drawable.safe_spinner_ic);
                    img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
                    editValue.setCompoundDrawables(null, null, img, null);
                    editValue.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0,
                            (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    // Three paths: a bounded date dialog for "zgwcDate", a separate selection
                    // screen for "yjyaId", and an option dialog fed from spinnerMap for every
                    // other picker.
                    editValue.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes a keyboard left open by a text field before a dialog or
                            // another screen takes over.
                            hideSoftInput();
                            if (TextUtils.equals("zgwcDate",dataId)){
                                final long currMills = System.currentTimeMillis(); // 当前时间
                                // 90 days in milliseconds: 90 * 24 * 60 * 60 = 7,776,000 in int,
                                // and the long literal 1000l makes the last multiplication long,
                                // giving 7,776,000,000, which would overflow an int.
                                final Long dayMills = 90 * 24 * 60 * 60 * 1000l; // 通过天数获得的毫秒数
                                dateDialog = new DatePickerDialog(context, currMills);
                                dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog, long selectedMills) {// 选中后确定会进行回调
                                        // Accepts only dates from the moment of the tap up to 90
                                        // days later; a selection 100 days ahead gives a
                                        // difference above dayMills, and any earlier time gives a
                                        // negative difference, and both are rejected with a toast
                                        // naming the last allowed date.
                                        if (selectedMills - currMills > dayMills || selectedMills - currMills < 0) {
                                            ToastUtils.showOnBottom("日期须大于今天且不能晚于" +
                                                    DateTimePicker.formatDate2(currMills + dayMills),
                                                    DangerousSourceEditActivity.this);
                                            return;
                                        }
                                        LogUtils.e("选择的日期：" + DateTimePicker.formatDate(selectedMills));
                                        editValue.setText(DateTimePicker.formatDate2(selectedMills));
                                        // The formatted date goes both into the POST map and,
                                        // through saveData, into the kzcsList item, so a rebuild
                                        // of the control section shows it again.
                                        editDataMap.put(dataId, editValue.getText().toString());
                                        saveData(dataId,editValue.getText().toString());
                                    }
                                });
                                dateDialog.show();
                            }else if (TextUtils.equals("yjyaId",dataId)){
                                // Request code 4 is handled in onActivityResult, which fills yaEt
                                // and the "yjyaId" entry; the currently chosen "propertyId" is
                                // passed along.
                                startActivityForResult(new Intent(DangerousSourceEditActivity.this
                                ,DangerousSourcePropertyActivity.class).putExtra("propertyId",editDataMap.get("propertyId")),4);
                            } else {
                                // Stored in the shared field because the dialog callback below
                                // reads key after this handler returns; "cityId" and "propertyId"
                                // map to "buId", so tapping any of the three location fields
                                // restarts the selection from the first level.
                                key = getItemKeyConvertToSpinnerKey(dataId);
                                // With no options loaded yet, all four option requests are started
                                // again and the user has to tap once more after they arrive.
                                if (spinnerMap == null || spinnerMap.get(key) == null || spinnerMap.get(key).size() < 1) {
                                    ToastUtils.showOnBottom("未获取到数据", DangerousSourceEditActivity.this);
                                    getAllData();
                                    return;
                                }
                                final InsuranceSafeReportChooseDialog chooseDialog = new InsuranceSafeReportChooseDialog(
                                        context, spinnerMap.get(key),
                                        new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                            @Override
                                            public void onReportDialogItemClick(int which, String content) {
                                                // Choosing a "buId" option loads that choice's
                                                // cities, which opens the city dialog when it
                                                // succeeds; the city and property already chosen are
                                                // cleared so a pair that does not belong to the new
                                                // choice cannot be submitted.
                                                if (TextUtils.equals("buId",key)){
                                                    buEt.setText(spinnerMap.get(key).get(which).getText());
                                                    editDataMap.put(key,spinnerMap.get(key).get(which).getValue());
                                                    getMobileDangerCityList(editDataMap.get(key));
                                                    if (cityEt != null && propertyEt != null) {
                                                        // 清除数据
                                                        cityEt.setText("");
                                                        propertyEt.setText("");
                                                        editDataMap.remove("cityId");
                                                        editDataMap.remove("propertyId");
                                                    }
                                                } else if (TextUtils.equals("wxycsBs",dataId)){
                                                    editValue.setText(spinnerMap.get("wxycsBs").get(which)
                                                            .getDictName());
                                                    editDataMap.put("wxycsBs",spinnerMap.get("wxycsBs").get(which).getDictValue());

                                                    // A further dialog opens only when the chosen option
                                                    // carries a non-empty sub-list; otherwise the
                                                    // first-level value is final.
                                                    final List<InsuranceSpinnerItemData> list = spinnerMap.get("wxycsBs")
                                                            .get(which).getList();
                                                    if (list != null && list.size()>0) {
                                                        InsuranceSafeReportChooseDialog chooseDialog2 = new InsuranceSafeReportChooseDialog(
                                                                context, list,
                                                                new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                                    @Override
                                                                    public void onReportDialogItemClick(int which, String content) {
                                                                        editValue.setText(list.get(which).getDictName());
                                                                        // The value is read before it is overwritten so each
                                                                        // level extends the existing chain instead of
                                                                        // replacing it.
                                                                        String hadValue = editDataMap.get("wxycsBs");
                                                                        editDataMap.put("wxycsBs",hadValue + "-"+list.get(which).getDictValue());

                                                                        // Visibility is recalculated after every level
                                                                        // because each level changes the displayed name that
                                                                        // the "其他_" check reads.
                                                                        if (qtcsLL != null) {
                                                                            // 危险源辨识-危险源场所 有其他_选项可以编辑
                                                                            if (editValue.getText().toString().contains("其他_")) {
                                                                                qtcsLL.setVisibility(View.VISIBLE);
                                                                            } else {
                                                                                qtcsLL.setVisibility(View.GONE);
                                                                                // 清除值
                                                                                if (qtcsEt != null) {
                                                                                    qtcsEt.setText("");
                                                                                    editDataMap.remove("qitaCs");
                                                                                }
                                                                            }
                                                                        }

                                                                        // Third level, built the same way as the second from
                                                                        // the sub-list of the second-level choice.
                                                                        final List<InsuranceSpinnerItemData> list2 =
                                                                                list.get(which).getList();
                                                                        if (list2 != null && list2.size()>0) {
                                                                            InsuranceSafeReportChooseDialog chooseDialog3 =
                                                                                    new InsuranceSafeReportChooseDialog(
                                                                                    context, list2,
                                                                                    new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                                                        @Override
                                                                                        public void onReportDialogItemClick(int which, String content) {
                                                                                            editValue.setText(list2.get(which).getDictName());
                                                                                            String hadValue = editDataMap.get("wxycsBs");
                                                                                            editDataMap.put("wxycsBs",hadValue + "-"+list2.get(which).getDictValue());

                                                                                            if (qtcsLL != null) {
                                                                                                // 危险源辨识-危险源场所 有其他_选项可以编辑
                                                                                                if (editValue.getText().toString().contains("其他_")) {
                                                                                                    qtcsLL.setVisibility(View.VISIBLE);
                                                                                                } else {
                                                                                                    qtcsLL.setVisibility(View.GONE);
                                                                                                    // 清除值
                                                                                                    if (qtcsEt != null) {
                                                                                                        qtcsEt.setText("");
                                                                                                        editDataMap.remove("qitaCs");
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    });
                                                                            chooseDialog3.show();
                                                                        }
                                                                    }
                                                                });
                                                        chooseDialog2.show();
                                                    }
                                                }else if (TextUtils.equals("wxysBs",dataId)){
                                                    editValue.setText(spinnerMap.get("wxysBs").get(which)
                                                            .getDictName());
                                                    editDataMap.put("wxysBs",spinnerMap.get("wxysBs").get(which).getDictValue());

                                                    final List<InsuranceSpinnerItemData> list = spinnerMap.get("wxysBs")
                                                            .get(which).getList();
                                                    if (list != null && list.size()>0) {
                                                        InsuranceSafeReportChooseDialog chooseDialog2 = new InsuranceSafeReportChooseDialog(
                                                                context, list,
                                                                new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                                    @Override
                                                                    public void onReportDialogItemClick(int which, String content) {
                                                                        editValue.setText(list.get(which).getDictName());
                                                                        String hadValue = editDataMap.get("wxysBs");
                                                                        editDataMap.put("wxysBs",hadValue + "-"+list.get(which).getDictValue());
                                                                    }
                                                                });
                                                        chooseDialog2.show();
                                                    }
                                                }else {
                                                    if (TextUtils.equals("ryshcdjfw", key)) { // 风险评估-后果
                                                        resultArr[0] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("yyshgsdss", key)) {
                                                        resultArr[1] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("hjwr", key)) {
                                                        resultArr[2] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("fgjgzzdfhqk", key)) {
                                                        resultArr[3] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("gsxxsscdhfw", key)) {
                                                        resultArr[4] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("fsdknx", key)) { // 风险评估-发生的可能性
                                                        knxArr[0] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("glcs", key)) {
                                                        knxArr[1] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("ygsrcd", key)) {
                                                        knxArr[2] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("sbssxz", key)) {
                                                        knxArr[3] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("jzkzbjlsbjcs", key)) {
                                                        knxArr[4] = which + 1;
                                                        getFinalValue();
                                                    } else if (TextUtils.equals("kzcslb", key)) {
                                                        // The map is written before saveData because for
                                                        // "kzcslbCs" saveData copies the code from
                                                        // editDataMap into the kzcsList item.
                                                        editDataMap.put(dataId, spinnerMap.get(key).get(which).getDictValue());
                                                        saveData(dataId,spinnerMap.get(key).get(which)
                                                                .getDictName());
                                                    }
                                                    editValue.setText(spinnerMap.get(key).get(which).getDictName());
                                                    editDataMap.put(dataId, spinnerMap.get(key).get(which).getDictValue());
                                                }
                                            }
                                        });
                                chooseDialog.show();
                            }
                        }
                    });

                    // References kept for the location callbacks and for onActivityResult, which
                    // update these fields from outside this method.
                    if (TextUtils.equals("buId",dataId)){
                        buEt = editValue;
                    } else if (TextUtils.equals("cityId",dataId)){
                        cityEt = editValue;
                    }else if (TextUtils.equals("propertyId",dataId)){
                        propertyEt = editValue;
                    }else if (TextUtils.equals("yjyaId",dataId)){
                        yaEt = editValue;
                    }

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    targetLayout.addView(editValue, lp);
                } else {
                    // Free text row, used for editable items that are not pickers.
                    final EditText editValue = new EditText(context);
                    editValue.setText(infoData.getValue());
                    editValue.setHint("请输入");
                    editValue.setTextColor(Color.parseColor("#313131"));
                    editValue.setTextSize(16);
                    editValue.setBackgroundColor(0);
                    editValue.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0,
                            (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    editValue.setSingleLine(true);
                    // Moves the cursor after the preset text so typing appends to it.
                    editValue.setSelection(editValue.getText().length()); // 光标在文本末尾
                    if (TextUtils.equals("zgFee",dataId)){
                        // Digits with an optional decimal point for the amount field.
                        editValue.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    if (TextUtils.equals("wxyDetailBs",dataId) || TextUtils.equals("xykzcsCs",dataId)){
                        editValue.setSingleLine(false);
                    }
                    // Attached after the initial setText, so only later changes are recorded; each
                    // change, typed or set from code, updates editDataMap and, for control items,
                    // the matching kzcsList entry.
                    editValue.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            editDataMap.put(dataId, s.toString());
                            saveData(dataId,s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    TextView danweiTV = null;
                    // The "qitaCs" row is captured whole so showView and the location cascade can
                    // hide or show it and clear its value.
                    switch (dataId){
                        case "qitaCs":
                            qtcsEt = editValue;
                            qtcsLL = targetLayout;
                            break;
                    }
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    lp.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    // The amount row gets a unit label on the right; weight 1 lets the text field
                    // take the remaining width instead of pushing the label off the row.
                    if (TextUtils.equals("zgFee",infoData.getId())){
                        lp.weight = 1;
                        danweiTV = new TextView(context);
                        danweiTV.setText("元");
                        danweiTV.setPadding(0,0, (int) getResources().getDimension(R.dimen.mis_space_size),0);
                    }
                    targetLayout.addView(editValue, lp);
                    if (danweiTV != null){
                        targetLayout.addView(danweiTV,
                                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    }
                }
            } else {
                // Read-only value; only "status" from this branch goes into editDataMap, the
                // others are shown, or filled in by getFinalValue.
                TextView item_value = new TextView(this);
                item_value.setText(infoData.getValue());
                // Whatever the stored status, the row shows fixed text and posts "0".
                if (TextUtils.equals("status",dataId)){
                    item_value.setText("现在");
                    editDataMap.put(dataId,"0");
                }

                item_value.setTextColor(Color.parseColor("#313131"));
                item_value.setTextSize(16);
                item_value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);

                // Computed rows are captured so getFinalValue can write the scores, product, grade
                // and measure text into them.
                switch (dataId){
                    case "pjfzPj":
                        pjfzTv = item_value;
                        break;
                    case "knxfzKnx":
                        knxfzTv = item_value;
                        break;
                    case "fxz":
                        fxzTv = item_value;
                        break;
                    case "fxdj":
                        fxdjTv = item_value;
                        break;
                    case "kzcl":
                        kzclTv = item_value;
                        break;
                }
                if (TextUtils.equals("fxz",infoData.getId()) || TextUtils.equals("fxdj",infoData.getId())
                        || TextUtils.equals("kzcl",infoData.getId())){
                    // The product, grade and measure rows use a different background from the
                    // other read-only rows.
                    targetLayout.setBackgroundColor(getResources().getColor(R.color.xian_bg));
                }
                LinearLayout.LayoutParams layoutParams2 =
                        new LinearLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams2.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                targetLayout.addView(item_value, layoutParams2);

            }
            // Each row sits below the previous one with a w_h_1 top margin.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams1.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);

            targetLinearLayout.addView(targetLayout, layoutParams1);

        }
    }

    /**
     * Maps an item id to the spinnerMap key that holds its options. The first chain covers the
     * location and cascade pickers; the second, independent chain covers the scoring and other
     * base-data pickers. Some ids differ from their keys by more than a suffix, for example
     * "jckzbjlsbjcsKnx" maps to "jzkzbjlsbjcs", so the returned keys must match the cateName
     * values sent by the server and the keys tested in the dialog callback. An id with no mapping
     * returns "", which normally finds no list and leads to the no-data toast.
     */
    private String getItemKeyConvertToSpinnerKey(String yhItemKey){
        String result = "";
        if (TextUtils.equals("buId",yhItemKey) || TextUtils.equals("cityId",yhItemKey)
                ||TextUtils.equals("propertyId",yhItemKey)){
            result = "buId";
        }else if (TextUtils.equals("wxycsBs",yhItemKey)){
            result = "wxycsBs";
        }else if (TextUtils.equals("wxysBs",yhItemKey)){
            result = "wxysBs";
        }

        if (TextUtils.equals("knzcdsglxBs",yhItemKey)){
            result = "klzcdsglx";
        }else if (TextUtils.equals("status",yhItemKey)){
            result = "sxzt";
        }else if (TextUtils.equals("ryshcdjfwPj",yhItemKey)){
            result = "ryshcdjfw";
        }else if (TextUtils.equals("yyshgsdssPj",yhItemKey)){
            result = "yyshgsdss";
        }else if (TextUtils.equals("hjwrPj",yhItemKey)){
            result = "hjwr";
        }else if (TextUtils.equals("fgjgzzdfhzkPj",yhItemKey)){
            result = "fgjgzzdfhqk";
        }else if (TextUtils.equals("gsxxsscdhfwPj",yhItemKey)){
            result = "gsxxsscdhfw";
        }else if (TextUtils.equals("fsdknxKnx",yhItemKey)){
            result = "fsdknx";
        }else if (TextUtils.equals("glcsKnx",yhItemKey)){
            result = "glcs";
        }else if (TextUtils.equals("ygsrcdKnx",yhItemKey)){
            result = "ygsrcd";
        }else if (TextUtils.equals("sbssxzKnx",yhItemKey)){
            result = "sbssxz";
        }else if (TextUtils.equals("jckzbjlsbjcsKnx",yhItemKey)){
            result = "jzkzbjlsbjcs";
        }else if (TextUtils.equals("kzcslbCs",yhItemKey)){
            result = "kzcslb";
        }

        return result;
    }

    /**
     * Adds every attachment URL to imageList and redraws the thumbnail row; the file entries
     * themselves are not kept.
     */
    private void showFileView(ArrayList<SafeFileData> fileList) {
        for (SafeFileData fileData : fileList) {
            imageList.add(fileData.getFileUrl());
        }
        loadSelectImgLayout(dangerSource_edit_file_layout);
    }

    /**
     * 加载图片选择器图片
     */
    private void loadSelectImgLayout(LinearLayout linearLayout) {
        LogUtils.i("loadSelectImgLayout--" + imageList.size());
        linearLayout.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            final ImageView imgDe = new ImageView(this);
            imgDe.setScaleType(ImageView.ScaleType.FIT_XY);
            imgDe.setImageResource(R.drawable.default_list_img);
            final String img = imageList.get(i);
            // The file type is decided by suffix with case-sensitive endsWith, so for example
            // "a.JPG" is not counted as an image and gets the generic icon.
            if (!(img.endsWith("jpg") || img.endsWith("jpeg") || img.endsWith("png") || img.endsWith("bmp"))) {
                if (img.endsWith("docx") || img.endsWith("doc")) {
                    imgDe.setImageResource(R.drawable.safe_file_doc_b_ic);
                } else if (img.endsWith("xlsx") || img.endsWith("xls")) {
                    imgDe.setImageResource(R.drawable.safe_file_xls_b_ic);
                } else if (img.endsWith("pptx") || img.endsWith("ppt")) {
                    imgDe.setImageResource(R.drawable.safe_file_ppt_b_ic);
                } else if (img.endsWith("pdf")) {
                    imgDe.setImageResource(R.drawable.safe_file_pdf_b_ic);
                } else if (img.endsWith("txt")) {
                    imgDe.setImageResource(R.drawable.safe_file_txt_b_ic);
                } else if (img.endsWith("zip") || img.endsWith("rar") || img.endsWith("7z") || img.endsWith("lzh") ||
                        img.endsWith("tar.gz") || img.endsWith("tar.xz") || img.endsWith("tar.bz2")) {
                    imgDe.setImageResource(R.drawable.safe_file_zip_b_ic);
                } else {
                    imgDe.setImageResource(R.drawable.safe_file_other_b_ic);
                }
            } else {
                // Only image entries are loaded as pictures and open the preview screen under
                // request code 3.
                LoadImageUtils.loadSelectFileImg(this, imgDe, img);
                // The loop index is copied into a final local so the click handler can pass it as
                // the starting position.
                final int index = i;
                imgDe.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The preview receives a copy of imageList, so changes made there only
                        // come back through the "delList" result handled in onActivityResult.
                        ArrayList<String> imageList2 = new ArrayList<>();
                        for (int j = 0; j < DangerousSourceEditActivity.this.imageList.size(); j++) {
                            imageList2.add(DangerousSourceEditActivity.this.imageList.get(j));
                        }
                        startActivityForResult(
                                new Intent(DangerousSourceEditActivity.this.context, PreviewPhotoActivity.class).putExtra
                                        ("is_edit",true).putStringArrayListExtra("oldImgList", imageList2).putExtra
                                        ("ID", index),3);
                    }
                });
            }

            // Non-image entries get a listener that only shows a toast.
            if (!(img.endsWith("jpg") || img.endsWith("jpeg") || img.endsWith("png") || img.endsWith("bmp"))) {
                imgDe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtils.showOnBottom("格式不支持，请到PC端查看", DangerousSourceEditActivity.this);
                    }
                });
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen
                    .w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);

            linearLayout.addView(imgDe, lp);
        }
        // The add button appears only while fewer than five entries exist; the selector is capped
        // at five and receives the current list as its origin.
        if (imageList.size() < 5) {// 添加按钮布置
            ImageView imgAd = new ImageView(this);
            imgAd.setScaleType(ImageView.ScaleType.FIT_XY);
            imgAd.setImageResource(R.drawable.safe_photo_add_btn);
            imgAd.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    MultiImageSelector.create(getBaseContext()).showCamera(true).count(5).origin(imageList)
                            .start(DangerousSourceEditActivity.this, 2);
                }
            });

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen
                    .w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            linearLayout.addView(imgAd, lp);
        }
    }

    /**
     * Starts four independent requests, each with its own progress dialog; their callbacks can
     * arrive in any order, which is why each one creates spinnerMap when it is still null. The
     * city and property lists are not loaded here, only after a "buId" choice.
     */
    private void getAllData(){
        getMobileDangerBuList();
        getMobileDangerCsList();
        getMobileDangerYsList();
        getMobileDangerBaseData();
    }

    /**
     * Loads the first location level into spinnerMap under "buId"; its entries are read with
     * getText and getValue in the picker callback, unlike the dictionary lists.
     */
    private void getMobileDangerBuList() {// 获取门店列表
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BU_LIST_URL + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String responseDesc) {
                            try {
                                JSONObject data = new JSONObject(responseDesc);
                                // The response counts as successful only when "isSucc" is the
                                // string "true"; otherwise the server's "msg" is shown.
                                if (TextUtils.equals("true", data.optString("isSucc"))) {
                                    disssProgressDialog();

                                    JSONArray jsonArr = data.optJSONArray("obj");
                                    if (spinnerMap == null) {
                                        spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
                                    }
                                    // The anonymous TypeToken subclass keeps the List element type
                                    // at runtime so Gson builds InsuranceSpinnerItemData objects
                                    // instead of generic maps.
                                    Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                    }.getType();
                                    spinnerMap.put("buId", new Gson().<List<InsuranceSpinnerItemData>>fromJson
                                            (jsonArr.toString(), type));
                                } else {
                                    ToastUtils.showOnBottom(data.optString("msg"), DangerousSourceEditActivity.this);
                                    disssProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String errorDesc) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Loads the cities for the chosen "buId" and opens the city dialog as soon as they arrive;
     * picking a city stores it and loads the properties. An empty argument returns before any
     * request is made.
     */
    private void getMobileDangerCityList(String buText) {// 获取城市列表
        if (TextUtils.isEmpty(buText)) {
            return;
        }
        showProgressDialog("正在加载...");
        try {
            // Parameters are appended to the URL as they are, without encoding.
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_CITY_LIST_URL + Constants.token+
                            "&buId="+buText,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String responseDesc) {
                            try {
                                JSONObject data = new JSONObject(responseDesc);
                                if (TextUtils.equals("true", data.optString("isSucc"))) {
                                    disssProgressDialog();
                                    JSONArray jsonArr = data.optJSONArray("obj");
                                    if (spinnerMap == null) {
                                        spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
                                    }
                                    Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                    }.getType();
                                    spinnerMap.put("cityId", new Gson().<List<InsuranceSpinnerItemData>>fromJson
                                            (jsonArr.toString(), type));

                                    // The dialog opens directly from the response, so choosing the
                                    // first level leads straight into choosing a city.
                                    new InsuranceSafeReportChooseDialog(DangerousSourceEditActivity.this.context
                                            ,spinnerMap.get("cityId")
                                            , new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                        @Override
                                        public void onReportDialogItemClick(int which, String content) {
                                            cityEt.setText(spinnerMap.get("cityId").get(which).getText());
                                            editDataMap.put("cityId",spinnerMap.get("cityId").get(which).getValue());
                                            getMobileDangerPropertyList(editDataMap.get("buId"),
                                                    editDataMap.get("cityId"));
                                        }
                                    }).show();
                                } else {
                                    ToastUtils.showOnBottom(data.optString("msg"), DangerousSourceEditActivity.this);
                                    disssProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String errorDesc) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Loads the properties for a "buId" and "cityId" pair and opens their dialog; either argument
     * being empty stops before the request.
     */
    private void getMobileDangerPropertyList(String buText,String cityText) {// 获取物业列表
        if (TextUtils.isEmpty(buText)) {
            return;
        }
        if (TextUtils.isEmpty(cityText)) {
            return;
        }
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_PROPERTY_LIST_URL + Constants.token+
                            "&buId="+buText+"&cityId="+cityText,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String responseDesc) {
                            try {
                                JSONObject data = new JSONObject(responseDesc);
                                if (TextUtils.equals("true", data.optString("isSucc"))) {
                                    disssProgressDialog();
                                    JSONArray jsonArr = data.optJSONArray("obj");
                                    if (spinnerMap == null) {
                                        spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
                                    }
                                    Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                    }.getType();
                                    spinnerMap.put("propertyId", new Gson().<List<InsuranceSpinnerItemData>>fromJson
                                            (jsonArr.toString(), type));

                                    new InsuranceSafeReportChooseDialog(DangerousSourceEditActivity.this.context
                                            ,spinnerMap.get("propertyId")
                                            , new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                        @Override
                                        public void onReportDialogItemClick(int which, String content) {
                                            propertyEt.setText(spinnerMap.get("propertyId").get(which).getText());
                                            editDataMap.put("propertyId",spinnerMap.get("propertyId").get(which).getValue());
                                            // Choosing a property asks for that property's type,
                                            // which then reloads the location option list.
                                            queryMobilePropertyYtlx(editDataMap.get("propertyId"));
                                        }
                                    }).show();
                                } else {
                                    ToastUtils.showOnBottom(data.optString("msg"), DangerousSourceEditActivity.this);
                                    disssProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String errorDesc) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Fetches the type for the chosen property; an empty id returns early and leaves
     * propertyTypeId unchanged.
     */
    private void queryMobilePropertyYtlx(String proText) {// 查询物业的用途类型
        if (TextUtils.isEmpty(proText)) {
            return;
        }
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token+
                            "&propertyId="+proText,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String responseDesc) {
                            try {
                                JSONObject data = new JSONObject(responseDesc);
                                if (TextUtils.equals("true", data.optString("isSucc"))) {
                                    // The property's use type is saved for getMobileDangerCsList,
                                    // and that list is reloaded here.
                                    propertyTypeId = data.optString("obj");
                                    disssProgressDialog();
                                    getMobileDangerCsList();
                                } else {
                                    ToastUtils.showOnBottom(data.optString("msg"), DangerousSourceEditActivity.this);
                                    disssProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String errorDesc) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Loads the "wxycsBs" options, whose request parameter depends on the current "buId" and
     * propertyTypeId; an earlier selection in that field is kept when the list is replaced.
     */
    private void getMobileDangerCsList() {// 获取危险源场所列表
        String type = "0";
        // The condition reduces to buId equal to "18" or propertyTypeId equal to "407"; for
        // example buId "5" with propertyTypeId "407" sends "88", and buId "5" with propertyTypeId
        // still null sends "0".
        if (TextUtils.equals(editDataMap.get("buId"), "18")
                || (!TextUtils.equals(editDataMap.get("buId"), "18") && TextUtils.equals(propertyTypeId, "407"))) {
            type = "88";
        }
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token+"&type="+type,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String responseDesc) {
                            try {
                                JSONObject data = new JSONObject(responseDesc);
                                if (TextUtils.equals("true", data.optString("isSucc"))) {
                                    disssProgressDialog();
                                    JSONArray jsonArr = data.optJSONArray("obj");
                                    if (spinnerMap == null) {
                                        spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
                                    }
                                    Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                    }.getType();
                                    spinnerMap.put("wxycsBs", new Gson().<List<InsuranceSpinnerItemData>>fromJson
                                            (jsonArr.toString(), type));
                                } else {
                                    ToastUtils.showOnBottom(data.optString("msg"), DangerousSourceEditActivity.this);
                                    disssProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String errorDesc) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Loads the "wxysBs" options; the request takes no parameter other than the token.
     */
    private void getMobileDangerYsList() {// 获取"wxysBs"下拉数据
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_YS_LIST_URL + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String responseDesc) {
                            try {
                                JSONObject data = new JSONObject(responseDesc);
                                if (TextUtils.equals("true", data.optString("isSucc"))) {
                                    disssProgressDialog();
                                    JSONArray jsonArr = data.optJSONArray("obj");
                                    if (spinnerMap == null) {
                                        spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
                                    }
                                    Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                    }.getType();
                                    spinnerMap.put("wxysBs", new Gson().<List<InsuranceSpinnerItemData>>fromJson
                                            (jsonArr.toString(), type));
                                } else {
                                    ToastUtils.showOnBottom(data.optString("msg"), DangerousSourceEditActivity.this);
                                    disssProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String errorDesc) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Loads every remaining option list in one response, an array of objects each holding a
     * "cateName" and a "list", and stores each list under its cateName. Once stored, getArrData
     * matches the record's current scoring texts against them. An empty array stores nothing and
     * skips that matching.
     */
    private void getMobileDangerBaseData() {// 获取各分类的下拉数据，按cateName存放
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token,
                    new SafeNetResponseListener() {
                        @Override
                        public void onRequestSuccess(String responseDesc) {
                            // The progress dialog is dismissed before parsing here, unlike the
                            // other requests, which dismiss it inside each branch.
                            disssProgressDialog();
                            try {
                                JSONObject data = new JSONObject(responseDesc);
                                if (TextUtils.equals("true", data.optString("isSucc"))) {
                                    JSONArray jsonArr = data.optJSONArray("obj");
                                    if (jsonArr.length() > 0) {
                                        if (spinnerMap == null) {
                                            spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
                                        }
                                        Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                        }.getType();
                                        // A later entry with the same cateName replaces an earlier
                                        // one.
                                        for (int i = 0; i < jsonArr.length(); i++) {
                                            JSONObject jsonObject = jsonArr.getJSONObject(i);
                                            spinnerMap.put(jsonObject.optString("cateName"), new Gson()
                                                    .<List<InsuranceSpinnerItemData>>fromJson(jsonObject.optJSONArray
                                                            ("list").toString(), type));
                                        }
                                        getArrData();
                                    }
                                } else {
                                    ToastUtils.showOnBottom(data.optString("msg"), DangerousSourceEditActivity.this);
                                    disssProgressDialog();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                                disssProgressDialog();
                            }
                        }

                        @Override
                        public void onRequestError(String errorDesc) {
                            disssProgressDialog();
                            ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Restores the score slots from the record: for each scoring item it finds the option whose
     * dict name equals the item's displayed text, stores its 1-based position in the matching slot
     * and its code in editDataMap, then calls getFinalValue. If the text matches no option the
     * slot stays 0. For example, text equal to the second "glcs" option sets knxArr[1] to 2. A
     * missing section or option list throws inside the base-data callback, whose catch shows its
     * error toast.
     */
    private void getArrData(){
        // The three lists are joined into a new list so they can be scanned in a single pass; the
        // "风险评估-后果" list stored in detailDataMap is left as it is.
        List<SafeDetailItemData> pjData = new ArrayList<SafeDetailItemData>((List<SafeDetailItemData>)detailDataMap.get("风险评估-后果"));
        pjData.addAll((List<SafeDetailItemData>)detailDataMap.get("风险评估-发生的可能性"));
        pjData.addAll((List<SafeDetailItemData>)detailDataMap.get("风险评估-风险值"));
        // Items from all three sections are scanned, but only the ten scoring ids are acted on;
        // any other id falls through every branch.
        for (int i = 0 ; i < pjData.size() ; i++){
            if (TextUtils.equals("ryshcdjfwPj",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("ryshcdjfw").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("ryshcdjfw").get(j).getDictName())) {
                        resultArr[0] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("ryshcdjfw").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("yyshgsdssPj",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("yyshgsdss").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("yyshgsdss").get(j).getDictName())) {
                        resultArr[1] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("yyshgsdss").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("hjwrPj",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("hjwr").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("hjwr").get(j).getDictName())) {
                        resultArr[2] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("hjwr").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("fgjgzzdfhzkPj",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("fgjgzzdfhqk").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("fgjgzzdfhqk").get(j).getDictName())) {
                        resultArr[3] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("fgjgzzdfhqk").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("gsxxsscdhfwPj",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("gsxxsscdhfw").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("gsxxsscdhfw").get(j).getDictName())) {
                        resultArr[4] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("gsxxsscdhfw").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("fsdknxKnx",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("fsdknx").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("fsdknx").get(j).getDictName())) {
                        knxArr[0] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("fsdknx").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("glcsKnx",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("glcs").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("glcs").get(j).getDictName())) {
                        knxArr[1] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("glcs").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("ygsrcdKnx",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("ygsrcd").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("ygsrcd").get(j).getDictName())) {
                        knxArr[2] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("ygsrcd").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("sbssxzKnx",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("sbssxz").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("sbssxz").get(j).getDictName())) {
                        knxArr[3] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("sbssxz").get(j).getDictValue());
                        break;
                    }
                }
            }else if (TextUtils.equals("jckzbjlsbjcsKnx",pjData.get(i).getId())){
                for (int j = 0 ; j< spinnerMap.get("jzkzbjlsbjcs").size() ; j++){
                    if (TextUtils.equals(pjData.get(i).getText(),spinnerMap.get("jzkzbjlsbjcs").get(j).getDictName())) {
                        knxArr[4] = j + 1;
                        editDataMap.put(pjData.get(i).getId(),spinnerMap.get("jzkzbjlsbjcs").get(j).getDictValue());
                        break;
                    }
                }
            }
        }
        getFinalValue();
    }

    /**
     * Recomputes the risk from the two score arrays, writes the results into their rows and
     * editDataMap, and shows or hides the three extra control rows. Example: resultArr {3,1,0,2,0}
     * gives 3 and knxArr {0,4,0,0,0} gives 4, so fxz is 12, which falls in the 9 to 16 band. A
     * product outside every listed range leaves fxdj and kzcl at their previous values, which are
     * null on the first call.
     */
    private void getFinalValue() {
        pjfzPj = getMaxValue(resultArr);
        knxfzKnx = getMaxValue(knxArr);
        // Each partial score is shown as soon as it is above zero, even while the other is still
        // missing.
        if (pjfzPj > 0) {
            pjfzTv.setText(pjfzPj + "");
        }
        if (knxfzKnx > 0) {
            knxfzTv.setText(knxfzKnx + "");
        }
        if (pjfzPj == 0 || knxfzKnx == 0) { // 评价等级为0则不认为改变，跳过
            return;
        }
        fxz = pjfzPj * knxfzKnx;
        if (fxz >= 30 && fxz <= 36) {// 重大风险 Ⅴ
            fxdj = "重大风险 Ⅴ级";
            kzcl = "极其危险，停止正常作业，采取紧急措施";
        } else if (fxz >= 18 && fxz <= 25) {// 较大风险 Ⅳ
            fxdj = "较大风险 Ⅳ级";
            kzcl = "高度危险，应立即整改";
        } else if (fxz >= 9 && fxz <= 16) {// 中等风险 Ⅲ
            fxdj = "中等风险 Ⅲ级";
            kzcl = "显著危险，需要整改";
        } else if (fxz >= 3 && fxz <= 8) {// 一般风险 Ⅱ
            fxdj = "一般风险 Ⅱ级";
            kzcl = "一般危险，需要注意";
        } else if (fxz >= 1 && fxz <= 2) {// 低风险 Ⅰ
            fxdj = "低风险 Ⅰ级";
            kzcl = "稍有危险，可接受";
        }

        fxzTv.setText(fxz + "");
        fxdjTv.setText(fxdj);
        kzclTv.setText(kzcl);

        editDataMap.put("pjfzPj",pjfzPj + "");
        editDataMap.put("knxfzKnx",knxfzKnx + "");
        editDataMap.put("fxz",fxz+"");
        editDataMap.put("fxdj",fxdj);
        editDataMap.put("kzcl",kzcl);

        // The control section's child count tells whether the three extra rows are present: fewer
        // than six rows means hidden, more than six means shown. Showing clears their values and
        // type, so they are drawn as empty fields and fail the submit checks until filled in;
        // hiding also removes their keys so they are not posted. For example fxz dropping from 12
        // to 6 hides them.
        int viewCount = dangerSource_detail_control_layout.getChildCount();
        if (fxz >= 9){
            if (viewCount < 6){// 显示整改日期、责任人、费用
                for (SafeDetailItemData safeDetailItemData : kzcsList){
                    if (TextUtils.equals("zgwcDate",safeDetailItemData.getId())
                            || TextUtils.equals("zgPerson",safeDetailItemData.getId())
                            || TextUtils.equals("zgFee",safeDetailItemData.getId())){
                        // Type "" sends "zgPerson" and "zgFee" down the free text branch, while
                        // "zgwcDate" stays a date picker because showInfoView also matches it by
                        // id.
                        safeDetailItemData.setValue("");
                        safeDetailItemData.setType("");
                    }
                }
                // The section is rebuilt from kzcsList, so the other control fields reappear with
                // the values saveData kept in their items, and showInfoView puts those values back
                // into editDataMap.
                dangerSource_detail_control_layout.removeAllViews();
                showInfoView(kzcsList, R.layout.safe_detail_item_layout, dangerSource_detail_control_layout);
            }
        }else {
            if (viewCount > 6){// 隐藏整改日期、责任人、费用
                editDataMap.remove("zgwcDate");
                editDataMap.remove("zgPerson");
                editDataMap.remove("zgFee");
                for (SafeDetailItemData safeDetailItemData : kzcsList){
                    if (TextUtils.equals("zgwcDate",safeDetailItemData.getId())
                            || TextUtils.equals("zgPerson",safeDetailItemData.getId())
                            || TextUtils.equals("zgFee",safeDetailItemData.getId())){
                        safeDetailItemData.setValue("");
                        safeDetailItemData.setType("hidden");
                    }
                }
                dangerSource_detail_control_layout.removeAllViews();
                showInfoView(kzcsList, R.layout.safe_detail_item_layout, dangerSource_detail_control_layout);
            }
        }
    }

    /**
     * Copies a control field's latest content into its kzcsList item so that a rebuild by
     * getFinalValue shows it again. "kzcslbCs" and "yjyaId" keep the shown name as text and the
     * code from editDataMap as value, so the map must be updated first; the other listed ids store
     * the content as the value, and any other id is ignored.
     */
    private void saveData(String dataId,String content){// 保存“控制措施”的数值，方便在修改时重新加载
        for (SafeDetailItemData safeDetailItemData : kzcsList){
            if (TextUtils.equals(safeDetailItemData.getId(),dataId)){
                switch (dataId){
                    case "kzcslbCs":
                    case "yjyaId":
                        safeDetailItemData.setText(content);
                        safeDetailItemData.setValue(editDataMap.get(dataId));
                        break;
                    case "zgwcDate":
                    case "dutyDep":
                    case "zgPerson":
                    case "zgFee":
                    case "xykzcsCs":
                    case "memo":
                        safeDetailItemData.setValue(content);
                        break;
                }
            }
        }
    }

    /**
     * Returns 0 for a null or empty array; since unset slots are 0, an array with no choices also
     * yields 0, which getFinalValue reads as no score.
     */
    private int getMaxValue(int[] intArr) {
        if (intArr == null || intArr.length == 0)
            return 0;
        int max = intArr[0];
        for (int value : intArr) {
            if (value > max)
                max = value;
        }
        return max;
    }

    /**
     * Handles the six section headers, the submit button and the error page's refresh button. Each
     * header collapses or expands its container, swaps the arrow icon and flips its flag. Submit
     * validates editDataMap and asks for confirmation before saving.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dangerSource_detail_area_title_layout:// 所属地区的标题点击
                if (isAreaOpen) {// 已打开，关闭
                    // The collapse animates scaleY from 1 to 0 over 500 ms while visibility is set
                    // to GONE straight away; the expand animator uses the default duration.
                    ObjectAnimator animHideScale = ObjectAnimator.ofFloat(dangerSource_detail_area_layout, "scaleY",
                            1f, 0f);
                    animHideScale.setDuration(500).start();
                    dangerSource_detail_area_layout.setVisibility(View.GONE);
                    $(R.id.dangerSource_detail_area_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isAreaOpen = false;
                } else {// 打开
                    ObjectAnimator animShowScale = ObjectAnimator.ofFloat(dangerSource_detail_area_layout, "scaleY",
                            0f, 1f);
                    animShowScale.start();
                    dangerSource_detail_area_layout.setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_detail_area_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isAreaOpen = true;
                }
                break;
            case R.id.dangerSource_detail_danger_title_layout:// 危险源辨识标题点击
                if (isDangerOpen) {// 已打开，关闭
                    ObjectAnimator animHideScale = ObjectAnimator.ofFloat(dangerSource_detail_danger_layout, "scaleY",
                            1f, 0f);
                    animHideScale.setDuration(500).start();
                    dangerSource_detail_danger_layout.setVisibility(View.GONE);
                    $(R.id.dangerSource_detail_danger_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isDangerOpen = false;
                } else {// 打开
                    ObjectAnimator animShowScale = ObjectAnimator.ofFloat(dangerSource_detail_danger_layout, "scaleY",
                            0f, 1f);
                    animShowScale.start();
                    dangerSource_detail_danger_layout.setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_detail_danger_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isDangerOpen = true;
                }
                break;
            case R.id.dangerSource_detail_riskRating_title_layout:// 风险评估-后果点击
                if (isRiskRatingOpen) {// 已打开，关闭
                    ObjectAnimator animHideScale = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_layout,
                            "scaleY", 1f, 0f);
                    animHideScale.setDuration(500).start();
                    dangerSource_detail_riskRating_layout.setVisibility(View.GONE);
                    $(R.id.dangerSource_detail_riskRating_ic).setBackgroundResource(R.drawable
                            .ers_detail_down_ic);
                    isRiskRatingOpen = false;
                } else {// 打开
                    ObjectAnimator animShowScale = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_layout,
                            "scaleY", 0f, 1f);
                    animShowScale.start();
                    dangerSource_detail_riskRating_layout.setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_detail_riskRating_ic).setBackgroundResource(R.drawable
                            .ers_detail_up_ic);
                    isRiskRatingOpen = true;
                }
                break;
            case R.id.dangerSource_detail_riskRating_fsdknx_title_layout:// 风险评估-发生的可能性点击
                if (isFsdknxOpen) {// 已打开，关闭
                    ObjectAnimator animHideScale = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fsdknx_layout,
                            "scaleY", 1f, 0f);
                    animHideScale.setDuration(500).start();
                    dangerSource_detail_riskRating_fsdknx_layout.setVisibility(View.GONE);
                    $(R.id.dangerSource_detail_riskRating_fsdknx_ic).setBackgroundResource(R.drawable
                            .ers_detail_down_ic);
                    isFsdknxOpen = false;
                } else {// 打开
                    ObjectAnimator animShowScale = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fsdknx_layout,
                            "scaleY", 0f, 1f);
                    animShowScale.start();
                    dangerSource_detail_riskRating_fsdknx_layout.setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_detail_riskRating_fsdknx_ic).setBackgroundResource(R.drawable
                            .ers_detail_up_ic);
                    isFsdknxOpen = true;
                }
                break;
            case R.id.dangerSource_detail_riskRating_fxz_title_layout:// 风险评估-风险值点击
                if (isFxzOpen) {// 已打开，关闭
                    ObjectAnimator animHideScale = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fxz_layout,
                            "scaleY", 1f, 0f);
                    animHideScale.setDuration(500).start();
                    dangerSource_detail_riskRating_fxz_layout.setVisibility(View.GONE);
                    $(R.id.dangerSource_detail_riskRating_fxz_ic).setBackgroundResource(R.drawable
                            .ers_detail_down_ic);
                    isFxzOpen = false;
                } else {// 打开
                    ObjectAnimator animShowScale = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fxz_layout,
                            "scaleY", 0f, 1f);
                    animShowScale.start();
                    dangerSource_detail_riskRating_fxz_layout.setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_detail_riskRating_fxz_ic).setBackgroundResource(R.drawable
                            .ers_detail_up_ic);
                    isFxzOpen = true;
                }
                break;
            case R.id.dangerSource_detail_control_title_layout:// 控制措施点击
                if (isControlOpen) {// 已打开，关闭
                    ObjectAnimator animHideScale = ObjectAnimator.ofFloat(dangerSource_detail_control_layout, "scaleY",
                            1f, 0f);
                    animHideScale.setDuration(500).start();
                    dangerSource_detail_control_layout.setVisibility(View.GONE);
                    $(R.id.dangerSource_detail_control_ic).setBackgroundResource(R.drawable
                            .ers_detail_down_ic);
                    isControlOpen = false;
                } else {// 打开
                    ObjectAnimator animShowScale = ObjectAnimator.ofFloat(dangerSource_detail_control_layout, "scaleY",
                            0f, 1f);
                    animShowScale.start();
                    dangerSource_detail_control_layout.setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_detail_control_ic).setBackgroundResource(R.drawable
                            .ers_detail_up_ic);
                    isControlOpen = true;
                }
                break;
            case R.id.dangerSource_detail_file_title_layout:// 附件标题点击
                if (isFileOpen) {// 已打开，关闭
                    // Attachments toggle the scroll view that wraps the thumbnails.
                    ObjectAnimator animHideScale = ObjectAnimator.ofFloat(dangerSource_detail_file_scroll, "scaleY", 1f, 0f);
                    animHideScale.setDuration(500).start();
                    dangerSource_detail_file_scroll.setVisibility(View.GONE);
                    $(R.id.dangerSource_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isFileOpen = false;
                } else {// 打开
                    ObjectAnimator animShowScale = ObjectAnimator.ofFloat(dangerSource_detail_file_scroll, "scaleY", 0f, 1f);
                    animShowScale.start();
                    dangerSource_detail_file_scroll.setVisibility(View.VISIBLE);
                    $(R.id.dangerSource_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isFileOpen = true;
                }
                break;
            case R.id.dangerSource_detail_update_btn://提交点击
                // Validation and the confirmation dialog run only in step_1; while an upload is in
                // progress saveStep is step_2 and taps do nothing.
                if (saveStep == step_1) {
                    // The location check applies only when all three location pickers were
                    // created, and a missing value in any of them shows the same message.
                    if (buEt != null && cityEt != null && propertyEt != null) {
                        if (TextUtils.isEmpty(editDataMap.get("buId"))
                                || TextUtils.isEmpty(editDataMap.get("cityId"))
                                || TextUtils.isEmpty(editDataMap.get("propertyId"))) {
                            ToastUtils.showOnBottom("所属门店不能为空",this);
                            return;
                        }
                    }
                    // The other-location text is required only while the displayed location
                    // contains the "其他_" marker.
                    if (wxycsEt != null && wxycsEt.getText().toString().contains("其他_")) {
                        if (TextUtils.isEmpty(editDataMap.get("qitaCs"))) {
                            ToastUtils.showOnBottom("危险源辨识-其他场所不能为空",this);
                            return;
                        }
                    }
                    if (TextUtils.isEmpty(editDataMap.get("wxyDetailBs"))){
                        ToastUtils.showOnBottom("危险源辨识-危险源描述不能为空",this);
                        return;
                    }
                    if (TextUtils.isEmpty(editDataMap.get("kzcslbCs"))){
                        ToastUtils.showOnBottom("控制措施-控制措施类别不能为空",this);
                        return;
                    }
                    if (TextUtils.isEmpty(editDataMap.get("dutyDep"))){
                        ToastUtils.showOnBottom("控制措施-责任部门不能为空",this);
                        return;
                    }
                    if (TextUtils.isEmpty(editDataMap.get("xykzcsCs"))){
                        ToastUtils.showOnBottom("控制措施-控制措施不能为空",this);
                        return;
                    }
                    // The same threshold that makes getFinalValue show the date, person and amount
                    // rows makes them required here.
                    if (fxz >= 9){
                        if (TextUtils.isEmpty(editDataMap.get("zgwcDate"))
                                || TextUtils.isEmpty(editDataMap.get("zgPerson"))
                                || TextUtils.isEmpty(editDataMap.get("zgFee"))){
                            ToastUtils.showOnBottom("控制措施-整改日期、责任人、费用不能为空",this);
                            return;
                        }
                    }
                    SubmitDialog dialog = new SubmitDialog(DangerousSourceEditActivity.this, "温馨提示",
                            "请确认是否进行提交?", "确定",
                            "取消") {
                        @Override
                        public void onOkClick() {
                            // Any entry in imageList, even server URLs only, goes through the
                            // upload step, and uploadImage moves on to saving when no local paths
                            // are found.
                            if (imageList.size() > 0) {
                                saveStep = step_2;
                            } else {
                                saveStep = step_3;
                            }
                            saveMobileDangerWxy();
                        }
                    };
                    dialog.showSubmitDialog();
                }
                break;
            case R.id.html_error_refresh:// 重新加载点击事件
                // Only shows the loading view; no request is made from here.
                changeViewContent(SafePageViewContentEnum.LOADING);
                break;
        }
    }

    /**
     * Handles the image selector (code 2), the image preview (code 3) and the plan selection
     * screen (code 4), each redrawing or updating the affected field.
     */
    @Override
    protected void onActivityResult(final int requestCode, int resultCode,
                                    Intent data) {
        switch (requestCode) {
            case 2: // 图片选择返回
                if (resultCode == Activity.RESULT_OK) {
                    // The selector returns the full list, so entries the user removed there are
                    // dropped and the thumbnails are redrawn from it.
                    imageList = data.getStringArrayListExtra("select_result");
                    loadSelectImgLayout(dangerSource_edit_file_layout);
                }
                break;
            case 3:// 放大图片页面返回
                if (resultCode == Activity.RESULT_OK) {
                    ArrayList<String> delImgList = data.getStringArrayListExtra("delList");
                    // Removes every entry the preview reported as deleted, then redraws the row.
                    imageList.removeAll(delImgList);
                    loadSelectImgLayout(dangerSource_edit_file_layout);
                }
            case 4: // DangerousSourcePropertyActivity 选择返回
                // Both the id and the display name must be non-empty; the name goes into the field
                // and the kzcsList item, and the id into editDataMap.
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(data.getStringExtra("yaId")) && !TextUtils.isEmpty(data
                                .getStringExtra("yaName"))) {
                    yaEt.setText(data.getStringExtra("yaName"));
                    editDataMap.put("yjyaId",data.getStringExtra("yaId"));
                    saveData("yjyaId",yaEt.getText().toString());
                }
                break;
        }
    }

    /**
     * Uploads only the local paths, which lack the "fileFileName=" marker; with none the save runs
     * straight away. The task gets objectId as its argument, and an ArrayList result is taken as
     * the uploaded file list before saving with step_3; any other result returns to step_1 so
     * submit can be tried again.
     */
    private void uploadImage() {
        uploadImageList = new ArrayList<String>();
        for (String uploadImg : imageList) {// 筛选本地选择、拍照的图片路径(不含fileFileName=)
            boolean flag = uploadImg.indexOf("fileFileName=") == -1;
            if (flag) {
                uploadImageList.add(uploadImg);
            }
        }
        // With nothing to upload, the save runs straight away and no upload task is run.
        if (uploadImageList.size() == 0) {
            saveStep = step_3;
            saveMobileDangerWxy();
            return;
        }
        FaultApplyUploadImageTask task = new FaultApplyUploadImageTask(DangerousSourceEditActivity.this,
                new ITaskCallbackListener() {
                    @Override
                    public void doTaskComplete(Object result, String desc) {
                        if (result instanceof ArrayList<?>) {
                            fileUrlList = (List<SafeFileData>) result;
                            saveStep = step_3;
                            saveMobileDangerWxy();
                        } else {
                            saveStep = step_1;
                            ToastUtils.showOnBottom("图片上传失败", DangerousSourceEditActivity.this);
                        }
                    }
                }, uploadImageList);
        task.execute(new String[]{objectId});
    }

    /**
     * Runs the step chosen by saveStep: step_2 uploads images and comes back here with step_3, and
     * step_3 builds the file parameters and posts editDataMap. Any other step does nothing.
     */
    private void saveMobileDangerWxy() {// 提交危险源修改
        if (saveStep == step_2) {// 上传图片
            uploadImage();
        } else if (saveStep == step_3) {// 保存数据
            showProgressDialog("正在加载...");
            // The token and the "update" flag travel in the same map as the form fields.
            editDataMap.put("token", Constants.token);
            editDataMap.put("flag","update");

            StringBuffer fileNames = new StringBuffer();
            StringBuffer fileUrls = new StringBuffer();
            // Newly uploaded files are listed first, comma separated, with names and URLs in the
            // same order.
            if (fileUrlList != null && fileUrlList.size() > 0) {
                for (int i = 0; i < fileUrlList.size(); i++) {
                    if (i != 0) {
                        fileNames.append(",");
                        fileUrls.append(",");
                    }
                    fileNames.append(fileUrlList.get(i).getFileName());
                    fileUrls.append(fileUrlList.get(i).getFileUrl());
                }
            }
            // Local paths are removed so only the server entries, which carry the marker, are left
            // for the next loop.
            if (uploadImageList != null) {// 剔除本次新上传的本地图片
                imageList.removeAll(uploadImageList);
            }
            if (imageList != null && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    // A comma is added whenever anything is already present, including names from
                    // the new uploads above.
                    if (fileNames.length() > 0) {
                        fileNames.append(",");
                        fileUrls.append(",");
                    }
                    // 13 is the length of "fileFileName=", so "x?fileFileName=a.jpg" yields
                    // "a.jpg"; the same substring is used for both the name and the URL parameter.
                    fileNames.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));// 截取fileFileName=之后的内容
                    fileUrls.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));// 截取fileFileName=之后的内容
                }
            }
            editDataMap.put("fileName", fileNames.toString());
            editDataMap.put("fileUrl", fileUrls.toString());
            // The step is reset before the request is sent, so the submit button is usable again
            // while the post is in progress.
            saveStep = step_1;

            // 提交修改
            SafeNetRequest.netRequestByPost(context, Constants.SAVE_MOBILE_DANGER_WXY_URL, editDataMap, new
                    SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String responseDesc) {
                    disssProgressDialog();
                    try {
                        JSONObject json = new JSONObject(responseDesc);
                        LogUtils.i("保存数据：" + json.toString());
                        if (TextUtils.equals("true", json.optString("isSucc"))) {
                            ToastUtils.showOnBottom("修改成功", DangerousSourceEditActivity.this);
                            // Publishes the edit result on the default EventBus so subscribers
                            // elsewhere can react, then closes this screen.
                            EventBus.getDefault().post(new SafeDetailEditResult(true,3));
                            DangerousSourceEditActivity.this.finish();
                        } else {
                            ToastUtils.showOnBottom(json.optString("msg"), DangerousSourceEditActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("解析数据出错", DangerousSourceEditActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String responseDesc) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", DangerousSourceEditActivity.this);
                }
            });
        }
    }

    /**
     * 改变view显示内容
     */
    private void changeViewContent(SafePageViewContentEnum contentEnum) {
        // Switches between the loading, error and content views; in this class it is called only
        // from the refresh button, with LOADING.
        switch (contentEnum) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                $(R.id.dangerSource_detail_content_layout).setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                $(R.id.dangerSource_detail_content_layout).setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                $(R.id.dangerSource_detail_content_layout).setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                $(R.id.dangerSource_detail_content_layout).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // peekDecorView returns null before the window's decor exists, so the keyboard is hidden
        // only once there is a window token to use.
        View view = DangerousSourceEditActivity.this.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the LayoutTransition shared by the section containers: rows scale in from 0 to 1 when
     * added and scale out from 1 to 0 when removed. The animators are created without a target
     * because LayoutTransition sets the target per child. Both end listeners reset scaleY to 1, so
     * a view is never left at scale 0 if it is shown again later.
     */
    private void initAnim() {
        // view的过渡动画
        mTransition = new LayoutTransition();
        // 定义 APPEARING 及 DISAPPEARING 动画
        ObjectAnimator animAppearScale = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f);
        animAppearScale.setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        animAppearScale.addListener(new AnimatorListenerAdapter() {//监听动画结束方法
            @Override
            public void onAnimationEnd(Animator animation) {
                View target = (View) ((ObjectAnimator) animation).getTarget();
                target.setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, animAppearScale);

        ObjectAnimator animDisappearScale = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f);
        // The disappearing animator reuses the APPEARING duration. On end it resets scaleY.
        animDisappearScale.setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        animDisappearScale.addListener(new AnimatorListenerAdapter() {//监听动画结束方法
            @Override
            public void onAnimationEnd(Animator animation) {
                View target = (View) ((ObjectAnimator) animation).getTarget();
                target.setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, animDisappearScale);
    }
}
