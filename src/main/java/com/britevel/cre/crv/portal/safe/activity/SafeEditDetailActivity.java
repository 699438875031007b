/*
 * Lets the user edit an existing accident record that arrives in the intent as a SafeDetailData.
 * Each section's rows are built in code from the record's section map, and the merged values are
 * then sent by POST. initView reads the intent, wires the collapsible section headers, renders the
 * sections through showView and fetches the dictionary options into spinnerMap through
 * getChooseData. Edits collect in three places: editDataMap for single fields, chooseMap for the
 * cascading cause and location pickers, and imageList for attachments. Submitting first uploads
 * any new local images and then builds one request in which the original item values are
 * overridden by those edits. spinnerEnum records which level a shared picker callback is on, so
 * the levels of a cascading picker must be chosen in order.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog;
import com.britevel.cre.crv.portal.common.ui.dialog.SubmitDialog;
import com.britevel.cre.crv.portal.common.util.LoadImageUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.multi_image_selector.MultiImageSelector;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 编辑事故详情
 */

public class SafeEditDetailActivity extends SafeBaseActivity implements View.OnClickListener {
    //页面各控件
    private LinearLayout safe_detail_jbms_layout;
    private RelativeLayout safe_detail_jbms_title_layout;
    private LinearLayout safe_detail_pfxx_layout;
    private LinearLayout safe_detail_pfxx_content_layout;
    private RelativeLayout safe_detail_pfxx_title_layout;
    private LinearLayout safe_detail_zbtx_layout;
    private LinearLayout safe_detail_zbtx_content_layout;
    private RelativeLayout safe_detail_zbtx_title_layout;
    private LinearLayout safe_detail_sgms_layout;
    private LinearLayout safe_detail_sgms_content_layout;
    private RelativeLayout safe_detail_sgms_title_layout;
    private RelativeLayout safe_detail_file_title_layout;
    private LinearLayout safe_detail_ygxx_layout;
    private ImageButton safe_detail_jbms_ic;
    private ImageButton safe_detail_pfxx_ic;
    private ImageButton safe_detail_zbtx_ic;
    private ImageButton safe_detail_sgms_ic;
    private TextView safe_detail_pfxx_title;
    private ImageButton safe_detail_file_ic;
    private LinearLayout safe_detail_file_content_layout;
    /**
     * One LayoutTransition shared by the four section containers. initAnim fills it, so initAnim
     * has to run before the setLayoutTransition calls in initView, and initView keeps that order.
     */
    private LayoutTransition mTransition;
    /**
     * Kept in a field so that reopening the "基本描述" section can cancel a collapse animation that is
     * still running on safe_detail_jbms_layout.
     */
    private ObjectAnimator jbms_anim;

    private ImageButton html_error_refresh;//重新加载
    private View errorPage;//页面加载失败
    //页面是否展开标识
    private boolean isJBMSOpen = true;
    private boolean isPFXXOpen = false;
    private boolean isZBTXOpen = false;
    private boolean isSGMSOpen = false;
    private boolean isFileOpen = false;

    private ImageView loadingView;

    /**
     * If this is null, or holds no section map, initView shows a toast and finishes before any
     * view is looked up.
     */
    private SafeDetailData detailData;//上游传过来的原始数据

    /**
     * Maps each section name to its data. Most values are lists of SafeDetailItemData, but "附件"
     * holds SafeFileData and "伤者信息" holds a list of row lists, so each read casts according to the
     * key. Being a LinkedHashMap, it is walked in insertion order both when rendering and when
     * submitting.
     */
    private LinkedHashMap<String, Object> detailDataMap;

    /**
     * Starts as the intent's "type" extra and is overwritten by the value of the "accdCategory"
     * item during rendering. "1" selects the "jy_accd_cause" reason dictionary, and "3" makes the
     * work-type picker read "work_type1".
     */
    private String thisType;

    /**
     * Read from the text of the "objectId" item, even when that item is hidden. It is sent as the
     * record id on submit and passed to the image upload task.
     */
    private String objectId;

    /**
     * The local paths sent on the latest upload. After the upload, submitFault removes them from
     * imageList so that only the server attachments remain there.
     */
    private ArrayList<String> uploadImageList;

    /**
     * The file entries returned by the upload task. They are listed first in the submitted
     * "fileName" and "fileUrl", joined with commas.
     */
    private List<SafeFileData> fileUrlList;

    /**
     * Option lists keyed by dictionary category name, plus the cause tree and three location
     * levels, which are fetched on demand. It stays null until the first response arrives, which
     * is why every picker checks it at tap time.
     */
    private Map<String, List<SafeReportChooseItemData>> spinnerMap;

    /**
     * Spinner key of the most recently opened single-level picker. It is a field so that the
     * dialog callback reads the same key, including the "work_type1" remap.
     */
    private String key;

    /**
     * Index chosen at each location level. The level-3 request URL reuses the level-1 index, and
     * the final text reads all three indexes.
     */
    private int spinnerFSDDStep_1;
    private int spinnerFSDDStep_2;
    private int spinnerFSDDStep_3;


    /**
     * Rebuilt by getPersonalItemParamsString. Each value is prefixed with ";", so two injured rows
     * give ";a;b", which submitFault trims to "a;b".
     */
    private StringBuffer gzSB;
    private StringBuffer nameSB;
    private StringBuffer xbSB;
    private StringBuffer idSB;


    private HorizontalScrollView safe_edit_file_scroll;
    private LinearLayout safe_edit_file_layout;

    private ScrollView safe_detail_content_layout;

    /**
     * Reused for every date field. Each date tap replaces its listener, so the result is written
     * to the field that was tapped last.
     */
    private DatePickerDialog dateDialog;

    /**
     * Created on the first location tap and reused for all three levels. Its list is swapped by
     * parseFSDDData each time a level loads.
     */
    private SafeReportChooseDialog fsddDialog;

    /**
     * spinnerMap key of the two-level cause tree. The next two keys are the chooseMap slots for
     * the chosen first-level and second-level cause.
     */
    private static final String SGYY_KEY = "sgyy";
    private static final String SGYY_1_KEY = "sgyy_1";
    private static final String SGYY_2_KEY = "sgyy_2";
    /**
     * spinnerMap keys of the three location levels. Each level's list is replaced every time it is
     * fetched.
     */
    private static final String FSDD_BU_KEY = "fsdd_bu";
    private static final String FSDD_CITY_KEY = "fsdd_city";
    private static final String FSDD_STORE_KEY = "fsdd_store";
    /**
     * chooseMap slots for the chosen location items. All three are written together, and only when
     * the third level is picked.
     */
    private static final String FSDD_1_KEY = "fsdd_1";
    private static final String FSDD_2_KEY = "fsdd_2";
    private static final String FSDD_3_KEY = "fsdd_3";


    /**
     * Set to -1 until a cause is chosen. After that, these fields hold the positions picked in the
     * first and second cause dialogs.
     */
    private int spinnerSGYYStep_1 = -1;
    private int spinnerSGYYStep_2 = -1;

    /**
     * Created lazily on the first cause or location tap. submitFault reads it only when it is
     * non-null, so pickers left untouched keep the record's original values.
     */
    private Map<String, SafeReportChooseItemData> chooseMap;

    /**
     * Maps an item id to its new value for single fields. Picked fields store the dictionary value
     * and text fields store the raw text. submitFault puts these entries after the original
     * values, so they win.
     */
    private Map<String, String> editDataMap = new HashMap<>();

    /**
     * Mixes server attachment URLs, which contain "fileFileName=", with local paths picked on this
     * device. The add button disappears once the list reaches five entries.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    /**
     * Current level of the active cascading picker. The shared callbacks compare against it to
     * decide what a pick means and which list or request comes next.
     */
    private SafeReportSpinnerEnum spinnerEnum;

    //提交步骤：1上传图片，2提交数据
    private int submitStep = 1;

    /**
     * Sets up the screen and finishes early when no record was passed. initAnim comes before the
     * containers receive mTransition, the views are found before showView fills them, and the
     * dictionary request is sent last.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.safe_detail_activity_layout);

        // The date dialog starts at the current time.
        dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
        thisType = getIntent().getStringExtra("type");
        detailData = (SafeDetailData) getIntent().getSerializableExtra("detail_data");//获取事故详情原始数据
        // Without a record or section map there is nothing to show. The return skips the view
        // setup that would read detailDataMap.
        if (detailData == null || detailData.getDetailDataMap() == null) {
            ToastUtils.showOnBottom("未获取到数据", this);
            finish();
            return;
        } else {
            detailDataMap = detailData.getDetailDataMap();
        }
        initTitleBar();
        setMidTxt("编辑事故详情");
        // Must come before the setLayoutTransition calls below, which read mTransition.
        initAnim();
        safe_detail_content_layout = $(R.id.safe_detail_content_layout);

        safe_detail_pfxx_content_layout = $(R.id.safe_detail_pfxx_content_layout);
        safe_detail_zbtx_content_layout = $(R.id.safe_detail_zbtx_content_layout);
        safe_detail_sgms_content_layout = $(R.id.safe_detail_sgms_content_layout);
        safe_detail_file_content_layout = $(R.id.safe_detail_file_content_layout);
        safe_detail_jbms_layout = $(R.id.safe_detail_jbms_layout);
        safe_detail_jbms_layout.setLayoutTransition(mTransition);
        safe_detail_pfxx_layout = $(R.id.safe_detail_pfxx_layout);
        safe_detail_pfxx_layout.setLayoutTransition(mTransition);
        safe_detail_zbtx_layout = $(R.id.safe_detail_zbtx_layout);
        safe_detail_zbtx_layout.setLayoutTransition(mTransition);
        safe_detail_sgms_layout = $(R.id.safe_detail_sgms_layout);
        safe_detail_sgms_layout.setLayoutTransition(mTransition);
        safe_edit_file_scroll = $(R.id.safe_edit_file_scroll);
        safe_edit_file_layout = $(R.id.safe_edit_file_layout);

        safe_detail_jbms_title_layout = $(R.id.safe_detail_jbms_title_layout);
        safe_detail_pfxx_title_layout = $(R.id.safe_detail_pfxx_title_layout);
        safe_detail_zbtx_title_layout = $(R.id.safe_detail_zbtx_title_layout);
        safe_detail_sgms_title_layout = $(R.id.safe_detail_sgms_title_layout);
        safe_detail_file_title_layout = $(R.id.safe_detail_file_title_layout);

        // The title rows and their arrow icons all go through this activity's onClick into
        // openOrClose, which tells them apart by view id.
        safe_detail_jbms_title_layout.setOnClickListener(this);
        safe_detail_pfxx_title_layout.setOnClickListener(this);
        safe_detail_zbtx_title_layout.setOnClickListener(this);
        safe_detail_sgms_title_layout.setOnClickListener(this);
        safe_detail_file_title_layout.setOnClickListener(this);

        safe_detail_jbms_ic = $(R.id.safe_detail_jbms_ic);
        safe_detail_pfxx_ic = $(R.id.safe_detail_pfxx_ic);
        safe_detail_zbtx_ic = $(R.id.safe_detail_zbtx_ic);
        safe_detail_sgms_ic = $(R.id.safe_detail_sgms_ic);
        safe_detail_file_ic = $(R.id.safe_detail_file_ic);
        safe_detail_jbms_ic.setOnClickListener(this);
        safe_detail_pfxx_ic.setOnClickListener(this);
        safe_detail_zbtx_ic.setOnClickListener(this);
        safe_detail_sgms_ic.setOnClickListener(this);
        safe_detail_file_ic.setOnClickListener(this);
        safe_detail_pfxx_title = $(R.id.safe_detail_pfxx_title);


        //提交
        Button submitBtn = $(R.id.safe_detail_update_btn);
        submitBtn.setText("提交");
        $(R.id.safe_detail_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button starts a submission. Choosing cancel leaves the screen
                // unchanged.
                new SubmitDialog(SafeEditDetailActivity.this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {
                    @Override
                    public void onOkClick() {
                        // Any attachment at all starts at step 1. uploadImage re-checks the list,
                        // and when every entry is already a server URL it moves straight to step
                        // 2. For example, two existing attachments and no new ones lead to no
                        // upload request.
                        if (imageList.size() > 0) {
                            submitStep = 1;
                        } else {
                            submitStep = 2;
                        }
                        submitFault();
                    }
                }.showSubmitDialog();
            }
        });
        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);
        html_error_refresh = $(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry switches the page to its loading state through changeViewContent.
                changeViewContent(SafePageViewContentEnum.LOADING);
            }
        });

        //展示view
        showView();
        // Rendering happens before the dictionary response arrives. Until it does, pickers see a
        // null or incomplete spinnerMap and show "未获取到数据".
        getChooseData();
    }

    /**
     * Sends each section to its renderer by its name, and keys not named here are ignored. "基本描述"
     * is rendered with isEdit false and the other item sections with true, which changes whether
     * value or text is displayed.
     */
    private void showView() {
        Iterator<String> iterator = detailDataMap.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // Attachments only need their container made visible. The images themselves go into
            // safe_edit_file_layout through showFileView.
            if (TextUtils.equals(key, "附件")) {
                //附件
                safe_detail_file_content_layout.setVisibility(View.VISIBLE);
                ArrayList<SafeFileData> list = (ArrayList<SafeFileData>) detailDataMap.get(key);
                showFileView(list);
            } else if (TextUtils.equals(key, "基本描述")) {
                ArrayList<SafeDetailItemData> list = (ArrayList<SafeDetailItemData>) detailDataMap.get(key);
                showInfoView(list, safe_detail_jbms_layout, false);
            } else if (TextUtils.equals(key, "赔付/员工信息") || TextUtils.equals(key, "赔付信息")) {
                safe_detail_pfxx_title.setText(key);
                safe_detail_pfxx_content_layout.setVisibility(View.VISIBLE);
                ArrayList<SafeDetailItemData> list = (ArrayList<SafeDetailItemData>) detailDataMap.get(key);
                showInfoView(list, safe_detail_pfxx_layout, true);
            } else if (TextUtils.equals(key, "总部填写")) {
                safe_detail_zbtx_content_layout.setVisibility(View.VISIBLE);
                ArrayList<SafeDetailItemData> list = (ArrayList<SafeDetailItemData>) detailDataMap.get(key);
                showInfoView(list, safe_detail_zbtx_layout, true);
            } else if (TextUtils.equals(key, "事故描述")) {
                safe_detail_sgms_content_layout.setVisibility(View.VISIBLE);
                ArrayList<SafeDetailItemData> list = (ArrayList<SafeDetailItemData>) detailDataMap.get(key);
                showInfoView(list, safe_detail_sgms_layout, true);
            } else if (TextUtils.equals(key, "伤者信息")) {
                showPersonalView((ArrayList<ArrayList<SafeDetailItemData>>) detailDataMap.get(key));
            }
        }
    }


    /**
     * Builds one labelled row per visible item and appends it to parentLayout. Editable "select"
     * or "date" items become non-focusable pickers, other editable items become free-text fields,
     * and read-only items become plain text. Cause and location items get no rows of their own;
     * they are gathered into one combined row each, appended after the loop.
     */
    private void showInfoView(ArrayList<SafeDetailItemData> list, LinearLayout parentLayout, boolean isEdit) {
        List<String> yySelectList = null;
        List<String> ddSelectList = null;

        for (SafeDetailItemData detailData : list) {
            // Checked before the hidden-item skip so that hidden items can still supply the record
            // id and category.
            if (TextUtils.equals(detailData.getId(), "objectId")) {
                //事故id
                objectId = detailData.getText();
            }

            if (TextUtils.equals(detailData.getId(), "accdCategory")) {
                //事故类型
                thisType = detailData.getValue();
            }

            // Hidden items get no row, but submitFault still sends their original values.
            if (TextUtils.equals("hidden", detailData.getType())) {//如果是隐藏域
                continue;
            }
            // First-level cause text goes to index 0 and second-level text to index 1. The
            // combined row then shows, for example, "A, B".
            if (TextUtils.equals("yySelect", detailData.getType())) {//如果是事故原因
                if (yySelectList == null) {
                    yySelectList = new ArrayList<>();
                }
                if (TextUtils.equals("accdCauseOne", detailData.getId())) {
                    yySelectList.add(0, detailData.getText());
                } else if (TextUtils.equals("accdCauseTwo", detailData.getId())) {
                    yySelectList.add(1, detailData.getText());
                }
                continue;
            }

            // Business unit, city and store text take positions 0, 1 and 2, in that order, for the
            // combined location row.
            if (TextUtils.equals("ddSelect", detailData.getType())) {//如果是事故地点
                if (ddSelectList == null) {
                    ddSelectList = new ArrayList<>();
                }
                if (TextUtils.equals("buId", detailData.getId())) {
                    ddSelectList.add(0, detailData.getText());
                } else if (TextUtils.equals("cityId", detailData.getId())) {
                    ddSelectList.add(1, detailData.getText());
                } else if (TextUtils.equals("storeId", detailData.getId())) {
                    ddSelectList.add(2, detailData.getText());
                }
                continue;
            }

            // Each row has a white background, a fixed-width right-aligned label and the value
            // beside it. The one-dimension top margin set below lets the background show between
            // rows as a separator.
            int padding = (int) getResources().getDimension(R.dimen.w_h_10);

            LinearLayout detailLayout = new LinearLayout(this);
            detailLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            detailLayout.setPadding(0, padding, 0, padding);

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16);
            textView.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            textView.setText(detailData.getName());
            detailLayout.addView(textView, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_150), ViewGroup.LayoutParams.WRAP_CONTENT));

            //是否可编辑
            if (detailData.isCanEdit()) {

                //判读是下拉选项还是编辑文本
                if (TextUtils.equals("select", detailData.getType())
                        || TextUtils.equals("date", detailData.getType())) {

                    // A picker field. It looks like a text box but only reacts to clicks.
                    final EditText editText = new EditText(this);

                    // && binds tighter than ||, so this reads as: accdTime, or an editable section
                    // and an id other than the four listed. For example, with isEdit true,
                    // "accdLev" shows its value and "gender" shows its text. Every id in "基本描述"
                    // except accdTime shows its text.
                    if (TextUtils.equals("accdTime", detailData.getId())
                            || isEdit && !TextUtils.equals("isDuty", detailData.getId())
                            && !TextUtils.equals("gender", detailData.getId())
                            && !TextUtils.equals("workType", detailData.getId())
                            && !TextUtils.equals("workType1", detailData.getId())) {
                        editText.setText(detailData.getValue());
                    } else {
                        editText.setText(detailData.getText());
                    }
                    editText.setHint("请选择");
                    editText.setTextColor(Color.parseColor("#313131"));
                    editText.setTextSize(16);
                    editText.setBackgroundColor(Color.TRANSPARENT);
                    // Without focus, a tap fires the click listener instead of placing a cursor.
                    editText.setFocusable(false);
                    editText.setFocusableInTouchMode(false);
                    editText.setInputType(InputType.TYPE_NULL);//不弹键盘

                    Drawable drawable = getResources().getDrawable(R.drawable.safe_spinner_ic);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    editText.setCompoundDrawables(null, null, drawable, null);
                    editText.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);

                    editText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Closes any keyboard left open by a free-text field before a dialog
                            // appears over it.
                            hideSoftInput();
                            if (TextUtils.equals("date", detailData.getType())) {//如果是日期选择
                                dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog, long date) {
                                        LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                                        editText.setText(DateTimePicker.formatDate2(date));
                                        editDataMap.put(detailData.getId(), DateTimePicker.formatDate2(date));
                                    }
                                });
                                dateDialog.show(0);
                            } else {
                                // Converts the item id to a dictionary category. Ids not listed
                                // there return "", and the check below then shows "未获取到数据" unless
                                // a list is stored under that key.
                                key = getItemKeyConvertToSpinnerKey(detailData.getId());
                                // In category "3", the work-type item takes its options from
                                // "work_type1".
                                if (TextUtils.equals("3", thisType) && TextUtils.equals("work_type", key)) {
                                   key = "work_type1";
                                }
                                // Stops when the dictionary has not arrived yet or the category
                                // has no options.
                                if (spinnerMap == null || spinnerMap.get(key) == null || spinnerMap.get(key).size() < 1) {
                                    ToastUtils.showOnBottom("未获取到数据", SafeEditDetailActivity.this);
                                    return;
                                }
                                new SafeReportChooseDialog(SafeEditDetailActivity.this, spinnerMap.get(key),
                                        new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                            @Override
                                            public void onReportDialogItemClick(int index, String value) {
                                                LogUtils.i("onReportDialogItemClick");
                                                // Reads the key field, which the latest picker tap
                                                // set. The pick is looked up by index in that same
                                                // list.
                                                String showTxt = spinnerMap.get(key).get(index).getDictName();
                                                editText.setText(showTxt);

                                                // The dictionary name is displayed, but the
                                                // dictionary value is stored, so the submit sends
                                                // the value.
                                                editDataMap.put(detailData.getId(), spinnerMap.get(key).get(index).getDictValue());
                                            }
                                        }).show();
                            }
                        }
                    });
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    editParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    detailLayout.addView(editText, editParams);
                } else {
                    // A free-text field. Typing records the text on each change.
                    final EditText editText = new EditText(this);
                    // These five ids show their value in any section. Other ids show their value
                    // only in editable sections, and then not for isDuty, gender or workType.
                    if (TextUtils.equals("lossMoney", detailData.getId())
                            || TextUtils.equals("buArea", detailData.getId())
                            || TextUtils.equals("idCard", detailData.getId())
                            || TextUtils.equals("fullName", detailData.getId())
                            || TextUtils.equals("accdTime", detailData.getId())
                            || isEdit && !TextUtils.equals("isDuty", detailData.getId())
                            && !TextUtils.equals("gender", detailData.getId())
                            && !TextUtils.equals("workType", detailData.getId())) {
                        editText.setText(detailData.getValue());
                    } else {
                        editText.setText(detailData.getText());
                    }
                    editText.setHint("请输入");
                    editText.setTextColor(Color.parseColor("#313131"));
                    editText.setTextSize(16);
                    editText.setBackgroundColor(Color.TRANSPARENT);
                    editText.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    // The initial setText runs before this watcher is attached, so untouched
                    // fields add nothing to editDataMap and are submitted with their original
                    // value.
                    editText.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            editDataMap.put(detailData.getId(), s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    editParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    detailLayout.addView(editText, editParams);
                }
            } else {
                //不可编辑，仅显示
                TextView textView_1 = new TextView(this);
                // Read-only rows show the value for lossMoney, buArea and every item in an
                // editable section. Everything else shows its text.
                if (TextUtils.equals("lossMoney", detailData.getId()) || TextUtils.equals("buArea", detailData.getId()) || isEdit) {
                    textView_1.setText(detailData.getValue());
                } else {
                    textView_1.setText(detailData.getText());
                }
                textView_1.setTextColor(Color.parseColor("#313131"));
                textView_1.setTextSize(16);
                textView_1.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);
                LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                editParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                detailLayout.addView(textView_1, editParams);
            }
            // Each row fills the width. The one-dimension top margin separates it from the row
            // above.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
            parentLayout.addView(detailLayout, layoutParams);
        }

        // The combined cause row. A pick here writes to chooseMap rather than editDataMap.
        if (yySelectList != null && yySelectList.size() > 0) {
            int padding = (int) getResources().getDimension(R.dimen.w_h_10);

            LinearLayout detailLayout = new LinearLayout(this);
            detailLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            detailLayout.setPadding(0, padding, 0, padding);

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16);
            textView.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            textView.setText("事故原因");
            detailLayout.addView(textView, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_150), ViewGroup.LayoutParams.WRAP_CONTENT));

            final EditText editText = new EditText(this);
            // List.toString gives "[A, B]", and removing the first and last characters leaves "A,
            // B". A single cause shows as "A".
            String str = yySelectList.toString();
            editText.setText(str.substring(1, str.length() - 1));
            editText.setHint("请选择");
            editText.setTextColor(Color.parseColor("#313131"));
            editText.setTextSize(16);
            editText.setBackgroundColor(Color.TRANSPARENT);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setInputType(InputType.TYPE_NULL);//不弹键盘

            Drawable drawable = getResources().getDrawable(R.drawable.safe_spinner_ic);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
            editText.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);

            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    // chooseMap is created on the first picker tap so that the callbacks below can
                    // write to it.
                    if (chooseMap == null) {
                        chooseMap = new HashMap<>();
                    }
                    // Set before any dialog appears so that the first-level callback recognises
                    // its pick.
                    spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                    // A cached cause tree opens at once. Otherwise getSGYYSpinnerData loads it,
                    // fills the empty dialog below and shows it.
                    if (spinnerMap != null && spinnerMap.containsKey(SGYY_KEY)) {
                        new SafeReportChooseDialog(SafeEditDetailActivity.this, spinnerMap.get(SGYY_KEY),
                                new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                    @Override
                                    public void onReportDialogItemClick(int index, String value) {
                                        LogUtils.i("onReportDialogItemClick");
                                        if (spinnerEnum == SafeReportSpinnerEnum.SGYY_1) {
                                            spinnerSGYYStep_1 = index;
                                            // A first-level cause that has children opens a second
                                            // dialog. If it has none, the first level is final,
                                            // and SGYY_2_KEY is removed so that an earlier
                                            // second-level choice is not submitted.
                                            if (spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList() != null && spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().size() != 0) {
                                                spinnerEnum = SafeReportSpinnerEnum.SGYY_2;

                                                new SafeReportChooseDialog(SafeEditDetailActivity.this, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList(),
                                                        new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                            @Override
                                                            public void onReportDialogItemClick(int index, String value) {
                                                                LogUtils.i("onReportDialogItemClick");
                                                                if (spinnerEnum == SafeReportSpinnerEnum.SGYY_2) {
                                                                    spinnerSGYYStep_2 = index;
                                                                    // Shows both names joined by a comma without a space
                                                                    // and stores both items for the submit.
                                                                    editText.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName() + "," + spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2).getDictName());
                                                                    chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
                                                                    chooseMap.put(SGYY_2_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2));
                                                                }
                                                            }
                                                        }).show();
                                            } else {
                                                // The leaf case when the first-level cause has no
                                                // children.
                                                editText.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName());
                                                chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
                                                chooseMap.remove(SGYY_2_KEY);
                                            }
                                        }
                                    }
                                }).show();
                    } else {
                        // The dialog starts with no list. The response handler sets the list,
                        // resets the level and shows the dialog.
                        getSGYYSpinnerData(new SafeReportChooseDialog(SafeEditDetailActivity.this, null,
                                new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                    @Override
                                    public void onReportDialogItemClick(int index, String value) {
                                        LogUtils.i("onReportDialogItemClick");
                                        if (spinnerEnum == SafeReportSpinnerEnum.SGYY_1) {
                                            spinnerSGYYStep_1 = index;
                                            // In this path the level moves to SGYY_2 before the
                                            // children are checked. The nested dialog's callback
                                            // then matches on SGYY_2.
                                            spinnerEnum = SafeReportSpinnerEnum.SGYY_2;
                                            if (spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList() != null && spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().size() != 0) {
                                                new SafeReportChooseDialog(SafeEditDetailActivity.this, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList(),
                                                        new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                                            @Override
                                                            public void onReportDialogItemClick(int index, String value) {
                                                                LogUtils.i("onReportDialogItemClick");
                                                                if (spinnerEnum == SafeReportSpinnerEnum.SGYY_2) {
                                                                    spinnerSGYYStep_2 = index;
                                                                    editText.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName() + "," + spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2).getDictName());
                                                                    chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
                                                                    chooseMap.put(SGYY_2_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getList().get(spinnerSGYYStep_2));
                                                                }
                                                            }
                                                        }).show();
                                            } else {
                                                chooseMap.put(SGYY_1_KEY, spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1));
                                                chooseMap.remove(SGYY_2_KEY);
                                                editText.setText(spinnerMap.get(SGYY_KEY).get(spinnerSGYYStep_1).getDictName());
                                            }
                                        }
                                    }
                                }));
                    }
                }
            });
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            editParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
            detailLayout.addView(editText, editParams);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
            parentLayout.addView(detailLayout, layoutParams);
        }
        // The combined location row. Its three levels are chosen one after another, and each level
        // is loaded from the server.
        if (ddSelectList != null && ddSelectList.size() > 0) {
            int padding = (int) getResources().getDimension(R.dimen.w_h_10);

            LinearLayout detailLayout = new LinearLayout(this);
            detailLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            detailLayout.setPadding(0, padding, 0, padding);

            TextView textView = new TextView(this);
            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(16);
            textView.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            textView.setText("发生地点");
            detailLayout.addView(textView, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_150), ViewGroup.LayoutParams.WRAP_CONTENT));

            final EditText editText = new EditText(this);
            // Same bracket stripping as the cause row. For example, three entries display as "A,
            // B, C".
            final String str = ddSelectList.toString();
            editText.setText(str.substring(1, str.length() - 1));
            editText.setHint("请选择");
            editText.setTextColor(Color.parseColor("#313131"));
            editText.setTextSize(16);
            editText.setBackgroundColor(Color.TRANSPARENT);
            // Allows two lines because the text holds three names.
            editText.setMaxLines(2);
            editText.setFocusable(false);
            editText.setFocusableInTouchMode(false);
            editText.setInputType(InputType.TYPE_NULL);//不弹键盘

            Drawable drawable = getResources().getDrawable(R.drawable.safe_spinner_ic);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            editText.setCompoundDrawables(null, null, drawable, null);
            editText.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);


            editText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoftInput();
                    if (chooseMap == null) {
                        chooseMap = new HashMap<>();
                    }
                    // A single dialog serves all three levels. Its callback reads spinnerEnum,
                    // advances it and requests the next level, and parseFSDDData shows the dialog
                    // again with the new list.
                    if (fsddDialog == null) {
                        fsddDialog = new SafeReportChooseDialog(SafeEditDetailActivity.this,
                                null,
                                new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                    @Override
                                    public void onReportDialogItemClick(int index, String value) {
                                        if (spinnerEnum == SafeReportSpinnerEnum.FSDD_1) {
                                            spinnerFSDDStep_1 = index;
                                            spinnerEnum = SafeReportSpinnerEnum.FSDD_2;
                                            // The city request carries the value of the business
                                            // unit just picked.
                                            String url = Constants.SAFE_GET_CITY_URL + Constants.token + "&buId=" + spinnerMap.get(FSDD_BU_KEY).get(index).getValue();
                                            getFSDDData(url, fsddDialog);
                                        } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_2) {
                                            spinnerFSDDStep_2 = index;
                                            spinnerEnum = SafeReportSpinnerEnum.FSDD_3;
                                            // The store request carries the business unit picked
                                            // at level 1 and the city just picked.
                                            String url = Constants.SAFE_GET_STORE_URL + Constants.token + "&buId=" + spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getValue()
                                                    + "&cityId=" + spinnerMap.get(FSDD_CITY_KEY).get(index).getValue();
                                            getFSDDData(url, fsddDialog);
                                        } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_3) {
                                            spinnerFSDDStep_3 = index;
                                            // Location items are displayed with getText and
                                            // submitted with getValue, unlike the dictionary
                                            // items, which use getDictName and getDictValue.
                                            editText.setText(spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1).getText() + "," + spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2).getText()
                                                    + "," + spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3).getText());
                                            // chooseMap is updated only on the third pick. Closing
                                            // the dialog at an earlier level leaves the previous
                                            // location choice in place.
                                            chooseMap.put(FSDD_1_KEY, spinnerMap.get(FSDD_BU_KEY).get(spinnerFSDDStep_1));
                                            chooseMap.put(FSDD_2_KEY, spinnerMap.get(FSDD_CITY_KEY).get(spinnerFSDDStep_2));
                                            chooseMap.put(FSDD_3_KEY, spinnerMap.get(FSDD_STORE_KEY).get(spinnerFSDDStep_3));
                                        }
                                    }
                                });
                    }

                    // Every tap restarts at level 1.
                    spinnerEnum = SafeReportSpinnerEnum.FSDD_1;
                    // The business-unit list is fetched once and reused. City and store lists are
                    // fetched again on every pass, because they depend on the earlier picks.
                    if (spinnerMap != null && spinnerMap.containsKey(FSDD_BU_KEY)) {
                        fsddDialog.setStringList(spinnerMap.get(FSDD_BU_KEY));
                        fsddDialog.show();
                    } else {
                        String url = Constants.SAFE_GET_BU_URL + Constants.token;
                        getFSDDData(url, fsddDialog);
                    }
                }
            });
            LinearLayout.LayoutParams editParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            editParams.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
            detailLayout.addView(editText, editParams);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
            parentLayout.addView(detailLayout, layoutParams);
        }
    }

    /**
     * 显示伤者信息
     *
     * @param list 伤者数据
     */
    private void showPersonalView(ArrayList<ArrayList<SafeDetailItemData>> list) {
        // One inflated row is built per injured person, inside a vertical container kept in a
        // field so that submitFault can walk the rows. Gender and work-type picks only change the
        // row text; getPersonalItemParamsString turns the names back into dictionary values at
        // submit time.
        safe_detail_ygxx_layout = new LinearLayout(this);
        safe_detail_ygxx_layout.setOrientation(LinearLayout.VERTICAL);
        for (ArrayList<SafeDetailItemData> dataList : list) {
            // Each row is a fresh inflate, so the view lookups below find the fields of that row
            // only.
            View view = LayoutInflater.from(this).inflate(R.layout.safe_detail_personal_item_layout, null);
            EditText name_et = $(view, R.id.safe_detail_personal_item_name_et);
            final EditText gz_et = $(view, R.id.safe_detail_personal_item_gz_et);
            EditText id_et = $(view, R.id.safe_detail_personal_item_id_et);
            final EditText xb_et = $(view, R.id.safe_detail_personal_item_xb_et);
            for (SafeDetailItemData itemData : dataList) {
                // Name and id card show the value. Gender and work type show the text, because
                // they are matched by dictionary name when submitting.
                if (TextUtils.equals(itemData.getId(), "fullName")) {
                    name_et.setText(itemData.getValue());
                } else if (TextUtils.equals(itemData.getId(), "idCard")) {
                    id_et.setText(itemData.getValue());
                } else if (TextUtils.equals(itemData.getId(), "gender")) {
                    // The gender field opens the "gender" list and writes the chosen dictionary
                    // name into this row.
                    xb_et.setText(itemData.getText());
                    xb_et.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (spinnerMap == null || spinnerMap.get("gender") == null) {
                                ToastUtils.showOnBottom("未获取到数据", SafeEditDetailActivity.this);
                                return;
                            }
                            new SafeReportChooseDialog(SafeEditDetailActivity.this, spinnerMap.get("gender"),
                                    new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                        @Override
                                        public void onReportDialogItemClick(int index, String value) {
                                            LogUtils.i("onReportDialogItemClick");
                                            String showTxt = spinnerMap.get("gender").get(index).getDictName();
                                            xb_et.setText(showTxt);
                                        }
                                    }).show();
                        }
                    });
                } else if (TextUtils.equals(itemData.getId(), "workType")) {
                    gz_et.setText(itemData.getText());

                    gz_et.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This picker always uses "work_type", whatever the category.
                            if (spinnerMap == null || spinnerMap.get("work_type") == null) {
                                ToastUtils.showOnBottom("未获取到数据", SafeEditDetailActivity.this);
                                return;
                            }
                            new SafeReportChooseDialog(SafeEditDetailActivity.this, spinnerMap.get("work_type"),
                                    new SafeReportChooseDialog.OnReportDialogItemClickListener() {
                                        @Override
                                        public void onReportDialogItemClick(int index, String value) {
                                            LogUtils.i("onReportDialogItemClick");
                                            String showTxt = spinnerMap.get("work_type").get(index).getDictName();
                                            gz_et.setText(showTxt);

                                        }
                                    }).show();
                        }
                    });
                }
            }
            safe_detail_ygxx_layout.addView(view);
        }
        // Appended after the compensation rows that showInfoView may already have added.
        safe_detail_pfxx_layout.addView(safe_detail_ygxx_layout);
    }

    /**
     * 展示附件
     *
     * @param list 附件信息
     */
    private void showFileView(final ArrayList<SafeFileData> list) {
        // Only entries of type "img" go into imageList. Other file types are neither shown nor
        // carried into the submit.
        for (SafeFileData data : list) {
            if (TextUtils.equals(data.getFileType(), "img")) {
                imageList.add(data.getFileUrl());
            }
        }
        // Renders the collected images together with the add button.
        loadSelectImg();
    }


    /**
     * 获取下拉数据
     */
    private void getChooseData() {
        // Loads every dictionary category in one request. Any failure finishes the activity,
        // because no picker could work without this data.
        try {
            String url = Constants.SAFE_GET_DICT_INFO_URL + Constants.token;
            SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    LogUtils.i("获取下拉选项响应数据：" + response);
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Success is read with optString, so a JSON boolean true and the string
                        // "true" both match.
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            parseJsonData(jsonObject);
                        } else {
                            // Shows the server's message and closes the screen.
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeEditDetailActivity.this);
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeEditDetailActivity.this);
                        finish();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeEditDetailActivity.this);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析下拉选项json数据
     *
     * @param jsonObject json
     */
    private void parseJsonData(JSONObject jsonObject) {
        // Each element of "obj" maps its "cateName" to a list parsed from its "list" string. A
        // later duplicate cateName replaces the earlier one.
        LogUtils.i("上报所有下拉数据：" + jsonObject.toString());

        // If "obj" is missing, the loop fails, and the caller's catch shows "获取数据出错" and finishes.
        JSONArray jsonArray = jsonObject.optJSONArray("obj");
        if (spinnerMap == null) {
            spinnerMap = new HashMap<>();
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = jsonArray.optJSONObject(i);
            // Categories are stored under their raw cateName. Those are the keys
            // getItemKeyConvertToSpinnerKey and showPersonalView look up.
            String key = obj.optString("cateName");
            LogUtils.i("保存下拉数据的id：" + key);
            Type type = new TypeToken<List<SafeReportChooseItemData>>() {
            }.getType();
            // Gson parses the "list" string into option items.
            spinnerMap.put(key, new Gson().<List<SafeReportChooseItemData>>fromJson(obj.optString("list"), type));
        }
    }

    /**
     * 获取事故原因下拉数据
     */
    private void getSGYYSpinnerData(final SafeReportChooseDialog dialog) {
        // Loads the cause tree into the dialog it is given. accdType is "jy_accd_cause" when
        // thisType is "1" and "yg_accd_cause" for any other value, including null.
        try {
            showProgressDialog("加载中...");
            // Builds the request URL with the token and the cause dictionary chosen from thisType.
            String url = Constants.SAFE_GET_DICT_REASON_URL + Constants.token + "&accdType=" + (TextUtils.equals(thisType, "1") ? "jy_accd_cause" : "yg_accd_cause");
            LogUtils.i("safe请求接口地址：" + url);
            SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    disssProgressDialog();
                    try {
                        LogUtils.i("事故类别响应数据：" + response);
                        JSONObject jsonObject = new JSONObject(response);
                        if (spinnerMap == null) {
                            spinnerMap = new HashMap<>();
                        }
                        Type type = new TypeToken<List<SafeReportChooseItemData>>() {
                        }.getType();
                        spinnerMap.put(SGYY_KEY, new Gson().<List<SafeReportChooseItemData>>fromJson(jsonObject.optString("obj"), type));
                        // Resets the level so that the first pick in the dialog is treated as
                        // first-level.
                        spinnerEnum = SafeReportSpinnerEnum.SGYY_1;
                        dialog.setStringList(spinnerMap.get(SGYY_KEY));
                        dialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    // On a network error the dialog is never shown, and the next tap tries again,
                    // because spinnerMap still lacks SGYY_KEY.
                    disssProgressDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取地点选项
     *
     * @param url 地址
     */
    private void getFSDDData(String url, final SafeReportChooseDialog dialog) {
        // Fetches one location level. parseFSDDData picks the storage key from spinnerEnum, so
        // callers must advance the level before calling, as the level callbacks do.
        try {
            SafeNetRequest.netRequest(this, url, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A failure shows the server message but keeps the screen open, unlike
                        // getChooseData.
                        if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                            parseFSDDData(jsonObject, dialog);
                        } else {
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeEditDetailActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", SafeEditDetailActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", SafeEditDetailActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * 解析地点选项
     *
     * @param jsonObject json数据
     */
    private void parseFSDDData(JSONObject jsonObject, final SafeReportChooseDialog dialog) {
        // Stores the response's "obj" list under the key of the current level, loads it into the
        // shared dialog and shows it.
        LogUtils.i("获取发生地点选项响应数据：" + jsonObject.toString());
        if (spinnerMap == null) {
            spinnerMap = new HashMap<>();
        }
        Type type = new TypeToken<List<SafeReportChooseItemData>>() {
        }.getType();

        // The three levels are told apart only by spinnerEnum, which is set when the request is
        // made.
        if (spinnerEnum == SafeReportSpinnerEnum.FSDD_1) {//大区
            spinnerMap.put(FSDD_BU_KEY, new Gson().<List<SafeReportChooseItemData>>fromJson(jsonObject.optString("obj"), type));
            dialog.setStringList(spinnerMap.get(FSDD_BU_KEY));
            dialog.show();
        } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_2) {//城区
            spinnerMap.put(FSDD_CITY_KEY, new Gson().<List<SafeReportChooseItemData>>fromJson(jsonObject.optString("obj"), type));
            dialog.setStringList(spinnerMap.get(FSDD_CITY_KEY));
            dialog.show();
        } else if (spinnerEnum == SafeReportSpinnerEnum.FSDD_3) {//门店
            spinnerMap.put(FSDD_STORE_KEY, new Gson().<List<SafeReportChooseItemData>>fromJson(jsonObject.optString("obj"), type));
            dialog.setStringList(spinnerMap.get(FSDD_STORE_KEY));
            dialog.show();
        }
    }

    /**
     * 根据id获取下拉对应的key值
     *
     * @param id id
     * @return key
     */
    private String getItemKeyConvertToSpinnerKey(String id) {
        // Maps camelCase item ids to the snake-case dictionary names, for example "hurtExtent" to
        // "hurt_extent".
        String key = "";
        if (TextUtils.equals(id, "accdType")) {
            key = "accd_type";
        } else if (TextUtils.equals(id, "accdCategory")) {
            key = "accd_category";
        } else if (TextUtils.equals(id, "accdSubject")) {
            key = "accd_subject";
        } else if (TextUtils.equals(id, "accdAddress")) {
            key = "accd_address";
        } else if (TextUtils.equals(id, "hurtExtent")) {
            key = "hurt_extent";
        } else if (TextUtils.equals(id, "accdLev")) {
            key = "accd_lev";
        } else if (TextUtils.equals(id, "accdStatus")) {
            key = "accd_status";
        } else if (TextUtils.equals(id, "isDuty")) {
            key = "is_duty";
        } else if (TextUtils.equals(id, "workType")) {
            key = "work_type";
        } else if (TextUtils.equals(id, "workType1")) {
            key = "work_type1";
        } else if (TextUtils.equals(id, "gender")) {
            key = "gender";
        } else if (TextUtils.equals(id, "repCategory")) {
            key = "rep_category";
        } else if (TextUtils.equals(id, "isOnBusiness")) {
            key = "is_on_business";
        }
        LogUtils.i("详情item中的id=" + id);
        LogUtils.i("获取下拉数据的key=" + key);
        // Returns "" for any id not listed.
        return key;
    }

    /**
     * 获取人员信息请求参数
     */
    private boolean getPersonalItemParamsString() {
        // The buffers are rebuilt on each call so that a repeated submit does not append rows
        // twice.
        gzSB = new StringBuffer();
        nameSB = new StringBuffer();
        xbSB = new StringBuffer();
        idSB = new StringBuffer();

        // Validates rows in order: work type, name and gender are required; an id card is optional
        // but must match the pattern when given. The first failing row shows a toast and returns
        // false, and false is also returned when there are no rows.
        if (safe_detail_ygxx_layout.getChildCount() > 0) {
            for (int i = 0; i < safe_detail_ygxx_layout.getChildCount(); i++) {
                View view = safe_detail_ygxx_layout.getChildAt(i);
                String gz_str = ((EditText) $(view, R.id.safe_detail_personal_item_gz_et)).getText().toString();
                if (TextUtils.isEmpty(gz_str)) {
                    ToastUtils.showOnBottom("请选择工种", this);
                    return false;
                }
                String name_str = ((EditText) $(view, R.id.safe_detail_personal_item_name_et)).getText().toString();
                if (TextUtils.isEmpty(name_str)) {
                    ToastUtils.showOnBottom("请输入姓名", this);
                    return false;
                }
                String xb_str = ((EditText) $(view, R.id.safe_detail_personal_item_xb_et)).getText().toString();
                if (TextUtils.isEmpty(xb_str)) {
                    ToastUtils.showOnBottom("请选择性别", this);
                    return false;
                }
                String id_str = ((EditText) $(view, R.id.safe_detail_personal_item_id_et)).getText().toString();
                boolean match = Pattern.matches("^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X|x)$", id_str);
                // The pattern allows 18 characters: a first digit 1-9, five digits, a year
                // starting 1-9, a month 01-12, a day 00-31, three digits, and a final digit or X.
                // This condition shows the error when a non-empty string does not match the
                // pattern.
                if (!TextUtils.isEmpty(id_str) && !match) {
                    ToastUtils.showOnBottom("请输入正确身份证号", this);
                    return false;
                }
                //工种
                for (int j = 0; j < spinnerMap.get("work_type").size(); j++) {
                    if (TextUtils.equals(gz_str, spinnerMap.get("work_type").get(j).getDictName())) {
                        gzSB.append(";").append(spinnerMap.get("work_type").get(j).getDictValue());
                        break;
                    }
                }
                //姓名
                nameSB.append(";").append(name_str);
                //性别
                for (int j = 0; j < spinnerMap.get("gender").size(); j++) {
                    if (TextUtils.equals(xb_str, spinnerMap.get("gender").get(j).getDictName())) {
                        xbSB.append(";").append(spinnerMap.get("gender").get(j).getDictValue());
                        break;
                    }
                }
                //身份证
                idSB.append(";").append(id_str);
            }
            // Reached only when every row passed validation.
            return true;
        }
        // No rows at all also counts as a failure.
        return false;
    }

    /**
     * Step 1 hands over to uploadImage, which sets step 2 and calls back here. Step 2 builds the
     * parameters in layers, where each later put overrides an earlier one: token and id, original
     * item values, edited fields, injured rows, cascading choices, submit time and files.
     */
    protected void submitFault() {
        try {
            if (submitStep == 1) {
                uploadImage();
            } else if (submitStep == 2) {
                showProgressDialog("加载中...");

                // Keys are item ids, so the server receives the same ids the record used.
                Map<String, String> submitData = new HashMap<>();
                submitData.put("token", Constants.token);
                submitData.put("objectId", objectId);

                Iterator<String> iterator = detailDataMap.keySet().iterator();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // These two sections hold lists of other types and are sent separately below.
                    if (TextUtils.equals(key, "附件") || TextUtils.equals(key, "伤者信息")) {
                        continue;
                    }
                    List<SafeDetailItemData> detailDataList = (List<SafeDetailItemData>) detailDataMap.get(key);
                    for (SafeDetailItemData detailData : detailDataList) {
                        // Sends every original value, hidden items included, so unchanged fields
                        // go back as they came.
                        submitData.put(detailData.getId(), detailData.getValue());
                    }
                }

                // Applied after the original values so that edited fields replace them.
                Iterator<String> keys = editDataMap.keySet().iterator();
                while (keys.hasNext()) {
                    String key = keys.next();
                    submitData.put(key, editDataMap.get(key));
                }
                // Injured-person rows are sent only when the container was built and has rows.
                if (safe_detail_ygxx_layout != null && safe_detail_ygxx_layout.getChildCount() > 0) {
                    // If a validation check fails, the submit stops here. substring(1) drops
                    // the leading ";" and throws if a buffer is empty, which the outer catch turns
                    // into the "提交数据出错" toast.
                    if (!getPersonalItemParamsString()) {
                        disssProgressDialog();
                        return;
                    }
                    // substring(1) drops the leading ";", so ";a;b" becomes "a;b".
                    String name_str = nameSB.substring(1).toString();
                    String xb_str = xbSB.substring(1).toString();
                    String id_str = idSB.substring(1).toString();
                    String gz_str = gzSB.substring(1).toString();
                    submitData.put("fullName", name_str);
                    submitData.put("gender", xb_str);
                    submitData.put("idCard", id_str);
                    submitData.put("workType", gz_str);
                }

                //发生地点、事故原因
                if (chooseMap != null) {
                    // The location is sent only after a complete three-level pick, and then all
                    // three ids come from chooseMap.
                    if (chooseMap.get(FSDD_3_KEY) != null) {
                        submitData.put("buId", chooseMap.get(FSDD_1_KEY).getValue());
                        submitData.put("cityId", chooseMap.get(FSDD_2_KEY).getValue());
                        submitData.put("storeId", chooseMap.get(FSDD_3_KEY).getValue());
                    }

                    // The two cause levels are sent independently. The second is absent when the
                    // first choice had no children.
                    if (chooseMap.get(SGYY_1_KEY) != null) {
                        submitData.put("accdCauseOne", chooseMap.get(SGYY_1_KEY).getDictValue());
                    }
                    if (chooseMap.get(SGYY_2_KEY) != null) {
                        submitData.put("accdCauseTwo", chooseMap.get(SGYY_2_KEY).getDictValue());
                    }
                }


                // The submit time is stamped when the request is built.
                submitData.put("mateSubmitTime", DateTimePicker.formatDate2(System.currentTimeMillis()));

                //附件
                StringBuffer nameSB = new StringBuffer();
                StringBuffer urlSB = new StringBuffer();
                // Files returned by this upload come first, joined with commas.
                if (fileUrlList != null && fileUrlList.size() > 0) {
                    for (int i = 0; i < fileUrlList.size(); i++) {
                        if (i != 0) {
                            nameSB.append(",");
                            urlSB.append(",");
                        }
                        nameSB.append(fileUrlList.get(i).getFileName());
                        urlSB.append(fileUrlList.get(i).getFileUrl());
                    }
                }
                //去掉本次新上传的图片，剩余为已有附件
                if (uploadImageList != null) {
                    // Removing the newly uploaded local paths leaves only the server URLs in
                    // imageList.
                    imageList.removeAll(uploadImageList);
                }

                if (imageList != null && imageList.size() > 0) {
                    for (int i = 0; i < imageList.size(); i++) {
                        // A separator is added whenever earlier entries exist, so old and new
                        // attachments join into one comma list.
                        if (nameSB.length() > 0) {
                            nameSB.append(",");
                            urlSB.append(",");
                        }
                        // The text after "fileFileName=" (13 characters) is used as both name and
                        // URL. For "x?fileFileName=a.jpg", indexOf gives 2, 2 + 13 = 15, and the
                        // result is "a.jpg".
                        nameSB.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));
                        urlSB.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));
                    }
                }
                // Always sent, even as empty strings when there are no attachments.
                submitData.put("fileName", nameSB.toString());
                submitData.put("fileUrl", urlSB.toString());

                // Posts the form. Success closes the screen; an error keeps it open so the user
                // can submit again.
                SafeNetRequest.netRequestByPost(this, Constants.SAFE_SUBMIT_URL, submitData, new SafeNetResponseListener() {
                    @Override
                    public void onRequestSuccess(String response) {
                        disssProgressDialog();
                        try {
                            printMessage("上报事故响应数据：" + response);
                            JSONObject jsonObject = new JSONObject(response);
                            // Success is checked through isSucc, and other values show the server
                            // message.
                            if (TextUtils.equals("true", jsonObject.optString("isSucc"))) {
                                ToastUtils.showOnBottom("提交成功", SafeEditDetailActivity.this);
                                EventBus.getDefault().post(new SafeDetailEditResult(true,0));
                                finish();
                            } else {
                                // On a rejected submit, the server's message is shown and the
                                // screen stays open.
                                ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeEditDetailActivity.this);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showOnBottom("解析数据出错", SafeEditDetailActivity.this);
                        }
                    }

                    @Override
                    public void onRequestError(String error) {
                        // Network failure only dismisses the progress dialog and shows a toast.
                        disssProgressDialog();
                        LogUtils.e(error);
                        ToastUtils.showOnBottom("提交数据出错", SafeEditDetailActivity.this);
                    }
                });
            }
        } catch (Exception e) {
            // Catches failures while the parameters are being built, such as a cast or substring
            // error, and shows "提交数据出错".
            e.printStackTrace();
            ToastUtils.showOnBottom("提交数据出错", this);
            disssProgressDialog();
        }

    }

    /**
     * Writes the message to standard output and also through LogUtils.
     */
    private void printMessage(String message) {
        System.out.println(message);
        LogUtils.i(message);
    }

    /**
     * Uploads the entries that have no "fileFileName=", meaning the local paths. When none exist,
     * it goes straight to the data step.
     */
    private void uploadImage() {
        uploadImageList = new ArrayList<>();
        for (String image : imageList) {
            // A server attachment URL contains this marker, so it is skipped.
            if (image.indexOf("fileFileName=") == -1) {
                uploadImageList.add(image);
            }
        }
        // With no new images, this path reaches the data submit without running the upload task.
        if (uploadImageList.size() == 0) {
            submitStep = 2;
            submitFault();
            return;
        }
        //上传图片
        new FaultApplyUploadImageTask(this,
                new ITaskCallbackListener() {
                    @Override
                    public void doTaskComplete(Object obj, String txt) {
                        // A null result ends the flow without any message.
                        if (obj == null) {
                            return;
                        }
                        // Only an ArrayList result continues the flow; it is taken as the uploaded
                        // file entries.
                        if (obj instanceof ArrayList<?>) {
                            // 获取上传图片后返回的路径
                            fileUrlList = ((List<SafeFileData>) obj);
                            submitStep = 2;
                            submitFault();
                        }
                    }
                }, uploadImageList).execute(objectId);
    }


    /**
     * Renders imageList into the attachment strip.
     */
    private void loadSelectImg() {
        loadSelectImgLayout(safe_edit_file_layout);
    }

    /**
     * Clears and rebuilds the thumbnails from imageList. Tapping one opens PreviewPhotoActivity
     * with request code 2 + 1 = 3. The add button opens the image selector with code 2, and
     * onActivityResult handles both codes.
     */
    private void loadSelectImgLayout(LinearLayout layout) {
        LogUtils.i("loadSelectImgLayout--" + imageList.size());
        // Cleared first so that repeated renders after each result do not stack thumbnails.
        layout.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setImageResource(R.drawable.default_list_img);
            // The default image stays until LoadImageUtils loads the entry, whether it is a local
            // path or a server URL.
            LoadImageUtils.loadSelectFileImg(this, imageView, imageList.get(i));
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives a copy taken at tap time, along with the tapped
                    // position.
                    ArrayList<String> oldImgList = new ArrayList<>();
                    for (int j = 0; j < imageList.size(); j++) {
                        oldImgList.add(imageList.get(j));
                    }
                    // The request code 2 + 1 matches the delete branch of onActivityResult.
                    startActivityForResult(
                            new Intent(SafeEditDetailActivity.this,
                                    PreviewPhotoActivity.class).
                                    putExtra("is_edit", true).
                                    putStringArrayListExtra("oldImgList", oldImgList)
                                    .putExtra("ID", index), 2 + 1);
                }

            });

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.w_h_80),
                    (int) getResources().getDimension(R.dimen.w_h_80)
            );
            params1.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            params1.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            layout.addView(imageView, params1);
        }

        // Four images still show the add button, and five hide it.
        if (imageList.size() < 5) {
            ImageView add_image = new ImageView(this);
            add_image.setScaleType(ImageView.ScaleType.FIT_XY);
            add_image.setImageResource(R.drawable.safe_photo_add_btn);
            add_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Limited to five in total. Passing imageList as origin starts the selector
                    // with the current entries.
                    MultiImageSelector.create(getBaseContext())
                            .showCamera(true)
                            .count(5)
                            .origin(imageList)
                            .start(SafeEditDetailActivity.this, 2);
                }

            });
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                    (int) getResources().getDimension(R.dimen.w_h_80),
                    (int) getResources().getDimension(R.dimen.w_h_80)
            );
            params1.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            params1.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            layout.addView(add_image, params1);
        }
    }

    /**
     * Code 2 replaces imageList with the selector's result, and code 3 removes the entries the
     * preview deleted. Both re-render. Any other code, or a result other than RESULT_OK, changes
     * nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                // imageList is replaced by whatever list the selector returns.
                imageList = data
                        .getStringArrayListExtra("select_result");
                loadSelectImg();
            }
        } else if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                ArrayList<String> imgList = data
                        .getStringArrayListExtra("delList");
                // Removes each deleted entry from imageList by value.
                imageList.removeAll(imgList);
                loadSelectImg();
            }
        }
    }

    /**
     * Hides the soft keyboard before a picker dialog opens.
     */
    private void hideSoftInput() {
        View view = getWindow().peekDecorView();
        // The decor view can be null before the window is set up.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the expand and collapse animators for mTransition, which the sections use to animate
     * children as they appear and disappear.
     */
    private void initAnim() {
        mTransition = new LayoutTransition();
        // 出现时scaleY 从0变到1
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f).
                setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画完成后，重置scaleY=1，不然再次收起时会得到奇怪的结果
                ((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, animIn);
        // 消失时scaleY 从1变到0
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f).
                setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 动画完成后，重置scaleY=1
                ((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1f);
            }
        });
        // Both animators take the APPEARING duration, so collapsing and expanding last the same
        // time.
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
    }

    /**
     * Toggles the section whose header or icon was tapped. Closing starts a 500 ms scaleY
     * collapse, swaps the arrow icon and hides the body at once. Opening restarts scaleY from 0 to
     * 1 and shows the body. The attachment section toggles its scroll view.
     */
    private void openOrClose(View v) {
        if (v.getId() == R.id.safe_detail_jbms_title_layout ||
                v.getId() == R.id.safe_detail_jbms_ic) {
            //基本描述
            if (isJBMSOpen) {
                // The collapse animator is kept in jbms_anim so that a quick reopen can cancel it.
                jbms_anim = ObjectAnimator.ofFloat(safe_detail_jbms_layout, "scaleY",
                        1f, 0f, safe_detail_jbms_layout.getY() + safe_detail_jbms_layout.getHeight(), safe_detail_jbms_layout.getY());
                jbms_anim.setDuration(500).start();
                safe_detail_jbms_layout.setVisibility(View.GONE);
                safe_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                isJBMSOpen = false;
            } else {
                // Stops a collapse that is still running so that it cannot keep changing scaleY
                // while the section expands.
                if (jbms_anim != null) {
                    jbms_anim.cancel();
                }
                ObjectAnimator.ofFloat(safe_detail_jbms_layout, "scaleY", 0f, 1f).start();
                safe_detail_jbms_layout.setVisibility(View.VISIBLE);
                safe_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                isJBMSOpen = true;
            }
        } else if (v.getId() == R.id.safe_detail_pfxx_title_layout
                || v.getId() == R.id.safe_detail_pfxx_ic) {
            //赔付信息
            if (isPFXXOpen) {
                // The other sections create their collapse animator locally each time, so nothing
                // cancels it on reopen.
                ObjectAnimator pfxx_anim = ObjectAnimator.ofFloat(safe_detail_pfxx_layout, "scaleY",
                        1f, 0f);
                pfxx_anim.setDuration(500).start();
                safe_detail_pfxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_pfxx_layout.setVisibility(View.GONE);
                isPFXXOpen = false;
            } else {
                safe_detail_pfxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_pfxx_layout, "scaleY", 0f, 1f).start();
                safe_detail_pfxx_layout.setVisibility(View.VISIBLE);
                isPFXXOpen = true;
            }
        } else if (v.getId() == R.id.safe_detail_zbtx_title_layout
                || v.getId() == R.id.safe_detail_zbtx_ic) {
            //总部填写
            if (isZBTXOpen) {
                ObjectAnimator zbtx_anim = ObjectAnimator.ofFloat(safe_detail_zbtx_layout, "scaleY",
                        1f, 0f);
                zbtx_anim.setDuration(500).start();
                safe_detail_zbtx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_zbtx_layout.setVisibility(View.GONE);
                isZBTXOpen = false;
            } else {
                safe_detail_zbtx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_zbtx_layout, "scaleY", 0f, 1f).start();
                safe_detail_zbtx_layout.setVisibility(View.VISIBLE);
                isZBTXOpen = true;
            }
        } else if (v.getId() == R.id.safe_detail_sgms_title_layout
                || v.getId() == R.id.safe_detail_sgms_ic) {
            if (isSGMSOpen) {
                ObjectAnimator sgms_anim = ObjectAnimator.ofFloat(safe_detail_sgms_layout, "scaleY",
                        1f, 0f);
                sgms_anim.setDuration(500).start();
                safe_detail_sgms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_sgms_layout.setVisibility(View.GONE);
                isSGMSOpen = false;
            } else {
                safe_detail_sgms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_sgms_layout, "scaleY", 0f, 1f).start();
                safe_detail_sgms_layout.setVisibility(View.VISIBLE);
                isSGMSOpen = true;
            }
        } else if (v.getId() == R.id.safe_detail_file_title_layout
                || v.getId() == R.id.safe_detail_file_ic) {
            //附件
            if (isFileOpen) {
                // Collapses the whole horizontal strip of thumbnails, including the add button.
                ObjectAnimator file_anim = ObjectAnimator.ofFloat(safe_edit_file_scroll, "scaleY",
                        1f, 0f);
                file_anim.setDuration(500).start();
                safe_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_edit_file_scroll.setVisibility(View.GONE);
                isFileOpen = false;
            } else {
                safe_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_edit_file_scroll, "scaleY", 0f, 1f).start();
                safe_edit_file_scroll.setVisibility(View.VISIBLE);
                isFileOpen = true;
            }
        }
    }

    /**
     * Every header row and arrow icon uses this listener. The submit and retry buttons have their
     * own listeners.
     */
    @Override
    public void onClick(View v) {
        openOrClose(v);
    }

    /**
     * Switches between loading, error and content views. SUCCESS shows only the content, ERROR
     * only the error page, LOADING only the spinner, and EMPTY hides all three.
     */
    private void changeViewContent(SafePageViewContentEnum pageViewContent) {
        switch (pageViewContent) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safe_detail_content_layout.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                safe_detail_content_layout.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                safe_detail_content_layout.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                safe_detail_content_layout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

}
