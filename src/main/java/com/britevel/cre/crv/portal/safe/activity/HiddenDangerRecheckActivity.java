/*
 * Loads one hidden-danger record by the id passed in the launching intent and builds a collapsible
 * form from the categories the server returns, then lets the user edit the recheck fields and the
 * recheck attachments and posts the edits back. initView starts two independent requests. The
 * detail request flows through parseJsonData into detailDataMap, and showView renders it with
 * showInfoView and showFileView; the base-data request fills spinnerMap with dropdown options.
 * Edited values collect in editDataMap, keyed by field id, which row listeners, onActivityResult
 * and the save path all share. Saving runs on saveStep: step_1 uploads new files through
 * uploadImage, then step_2 builds the file lists and posts editDataMap.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐患复查修改页面
 */
public class HiddenDangerRecheckActivity extends SafeBaseActivity implements View.OnClickListener {

    /**
     * Set to the activity in initView; the inner listeners use it to build intents, edit fields
     * and dialogs.
     */
    private Context context;
    /**
     * A single date picker seeded with the current time and reused for every fcDate click; each
     * click replaces its listener before showing it.
     */
    private DatePickerDialog dateDialog;
    /**
     * One LayoutTransition, built by initAnim, shared by every section container, so rows added
     * later by showInfoView animate their scaleY in.
     */
    private LayoutTransition mTransition;
    /**
     * Shown or hidden only through changeViewContent, together with the loading view and the
     * content layout.
     */
    private View errorPage;
    private ImageView loadingView;

    /**
     * Header bars of the collapsible sections; onClick maps each one to its content container, its
     * arrow icon and its open flag.
     */
    private RelativeLayout hiddenDanger_detail_yhjc_title_layout, hiddenDanger_detail_yhtb_title_layout, hiddenDanger_detail_fxpj_title_layout,
            hiddenDanger_detail_zgcs_title_layout, hiddenDanger_detail_file_title_layout, hiddenDanger_detail_fxpj_fsdknx_title_layout,
            hiddenDanger_detail_fxpj_fxz_title_layout, hiddenDanger_detail_yhfc_title_layout, hiddenDanger_detail_fcfj_file_title_layout;
    /**
     * Section containers that showInfoView fills with rows; the two edit_file layouts hold the
     * attachment tiles built by loadSelectImgLayout.
     */
    private LinearLayout hiddenDanger_detail_yhjc_layout, hiddenDanger_detail_yhtb_layout, hiddenDanger_detail_fxpj_layout, hiddenDanger_detail_fxpj_fsdknx_layout,
            hiddenDanger_detail_fxpj_fxz_layout, hiddenDanger_detail_yhfc_layout, hiddenDanger_detail_zgcs_layout, hiddenDanger_edit_file_layout, hiddenDanger_edit_fcfj_file_layout;
    /**
     * Scroll wrappers around the two attachment rows; collapsing an attachment section hides the
     * wrapper, not the inner tile layout.
     */
    private HorizontalScrollView hiddenDanger_detail_file_scroll, hiddenDanger_detail_fcfj_file_scroll;

    /**
     * Open state per section, read and flipped in onClick; yhfc and fcfj start true because
     * initView shows those two sections expanded, so each flag has to match the visibility
     * initView sets or the first tap does the opposite of what the arrow shows.
     */
    private boolean isYhjcOpen = false, isYhtbOpen = false, isFxpjOpen = false, isFsdknxOpen = false, isFxzOpen = false, isZgcsOpen = false,
            isFileOpen = false, isYhfcOpen = true, isFcfjOpen = true;

    /**
     * Built in parseJsonData to wrap detailDataMap once parsing succeeds.
     */
    private SafeDetailData detailData;

    /**
     * Record id from the "objectId" extra; it goes into the detail URL and is passed to the upload
     * task.
     */
    private String objectId;
    /**
     * Category name to item list, in server order, so showView renders sections in that order; the
     * two attachment categories hold ArrayList<SafeFileData> and every other category holds
     * ArrayList<SafeDetailItemData>, and showView casts by key to match.
     */
    private LinkedHashMap<String, Object> detailDataMap;
    /**
     * The form posted on save. It gets the hidden "id" value and the starting value of every
     * editable item; watchers, pickers and activity results then overwrite these, and
     * saveMobileDangerWxy adds token, flag, fileNameFc and fileUrlFc. Non-editable items never
     * enter it.
     */
    private Map<String, String> editDataMap = new HashMap<>();
    /**
     * URLs or local paths of the attachment row drawn last. Entries containing "fileFileName="
     * count as already uploaded; the others are uploaded on save. The picker result replaces this
     * list, and the preview result removes entries from it.
     */
    private ArrayList<String> imageList = new ArrayList<>();

    /**
     * Dropdown options by category name from the base-data request; it stays null until a
     * non-empty response arrives, and its "fcjl" list backs the fcResult chooser.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;

    /**
     * The two phases of saving: step_1 uploads any new files first, step_2 posts the form.
     */
    private static final int step_1 = 1, step_2 = 2;
    /**
     * Read by saveMobileDangerWxy to pick the phase; set before every call and reset to step_1
     * once the post is sent.
     */
    private int saveStep = step_1;
    /**
     * The entries of imageList that still need uploading, collected by uploadImage; step_2 removes
     * them from imageList so that only already-uploaded entries are added by name.
     */
    private ArrayList<String> uploadImageList;
    /**
     * Name and URL pairs the upload task returns for the newly uploaded files; step_2 puts them
     * first in the posted lists.
     */
    private List<SafeFileData> fileUrlList;

    /**
     * The yjyaId field, kept so that a plan chosen in DangerousSourcePropertyActivity (request 4)
     * can show its name here.
     */
    private EditText yaEt;

    /**
     * Binds the layout, reads the record id, wires every header and the save button, then starts
     * both requests. initAnim has to run before the setLayoutTransition calls, because they attach
     * mTransition, which is null until then.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.hidden_danger_detail_layout);
        initTitleBar();
        setMidTxt("隐患复查修改");
        initAnim();

        context = this;
        objectId = getIntent().getStringExtra("objectId");
        // Calling finish does not end this method, so the setup below still runs;
        // getMobileDangerYhById returns early on an empty id, so no detail request is sent.
        if (TextUtils.isEmpty(objectId)) {
            ToastUtils.showOnBottom("未获取到数据", this);
            finish();
        }
        // The picker opens on the current time until the user picks a date.
        dateDialog = new DatePickerDialog(this, System.currentTimeMillis());
        loadingView = (ImageView) $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);

        hiddenDanger_detail_yhjc_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_yhjc_title_layout);
        hiddenDanger_detail_yhtb_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_yhtb_title_layout);
        hiddenDanger_detail_fxpj_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fxpj_title_layout);
        hiddenDanger_detail_fxpj_fsdknx_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fxpj_fsdknx_title_layout);
        hiddenDanger_detail_fxpj_fxz_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fxpj_fxz_title_layout);
        hiddenDanger_detail_zgcs_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_zgcs_title_layout);
        hiddenDanger_detail_file_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_file_title_layout);
        hiddenDanger_detail_yhfc_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_yhfc_title_layout);
        hiddenDanger_detail_fcfj_file_title_layout = (RelativeLayout) $(R.id.hiddenDanger_detail_fcfj_file_title_layout);
        hiddenDanger_detail_yhjc_title_layout.setOnClickListener(this);
        hiddenDanger_detail_yhtb_title_layout.setOnClickListener(this);
        hiddenDanger_detail_fxpj_title_layout.setOnClickListener(this);
        hiddenDanger_detail_fxpj_fsdknx_title_layout.setOnClickListener(this);
        hiddenDanger_detail_fxpj_fxz_title_layout.setOnClickListener(this);
        hiddenDanger_detail_zgcs_title_layout.setOnClickListener(this);
        hiddenDanger_detail_file_title_layout.setOnClickListener(this);
        hiddenDanger_detail_yhfc_title_layout.setOnClickListener(this);
        hiddenDanger_detail_fcfj_file_title_layout.setOnClickListener(this);

        hiddenDanger_detail_yhjc_layout = (LinearLayout) $(R.id.hiddenDanger_detail_yhjc_layout);
        hiddenDanger_detail_yhtb_layout = (LinearLayout) $(R.id.hiddenDanger_detail_yhtb_layout);
        hiddenDanger_detail_fxpj_layout = (LinearLayout) $(R.id.hiddenDanger_detail_fxpj_layout);
        hiddenDanger_detail_fxpj_fsdknx_layout = (LinearLayout) $(R.id.hiddenDanger_detail_fxpj_fsdknx_layout);
        hiddenDanger_detail_fxpj_fxz_layout = (LinearLayout) $(R.id.hiddenDanger_detail_fxpj_fxz_layout);
        hiddenDanger_detail_zgcs_layout = (LinearLayout) $(R.id.hiddenDanger_detail_zgcs_layout);
        hiddenDanger_edit_file_layout = (LinearLayout) $(R.id.hiddenDanger_edit_file_layout);
        hiddenDanger_detail_file_scroll = (HorizontalScrollView) $(R.id.hiddenDanger_detail_file_scroll);
        hiddenDanger_detail_yhfc_layout = (LinearLayout) $(R.id.hiddenDanger_detail_yhfc_layout);
        hiddenDanger_edit_fcfj_file_layout = (LinearLayout) $(R.id.hiddenDanger_edit_fcfj_file_layout);
        hiddenDanger_detail_fcfj_file_scroll = (HorizontalScrollView) $(R.id.hiddenDanger_detail_fcfj_file_scroll);
        // Attached before any rows exist, so every row that showInfoView adds later gets the
        // appearing animation.
        hiddenDanger_detail_yhjc_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_yhtb_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_fxpj_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_fxpj_fsdknx_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_fxpj_fxz_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_zgcs_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_file_scroll.setLayoutTransition(mTransition);
        hiddenDanger_detail_yhfc_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_fcfj_file_scroll.setLayoutTransition(mTransition);
        $(R.id.html_error_refresh).setOnClickListener(this);
        // The layout's button is relabelled to save (保存) and routed to the
        // hiddenDanger_detail_update_btn case in onClick.
        Button btn = ((Button) $(R.id.hiddenDanger_detail_update_btn));
        btn.setText("保存");
        btn.setOnClickListener(this);

        // The two requests run at the same time, and nothing orders their responses; each shows
        // and dismisses the progress dialog on its own.
        getMobileDangerYhById();
        getMobileDangerBaseData();
        // The starting expand state matches the open flags: yhjc is collapsed with a down arrow,
        // and yhfc and the recheck attachments are expanded with up arrows.
        hiddenDanger_detail_yhjc_layout.setVisibility(View.GONE);
        $(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
        hiddenDanger_detail_yhfc_layout.setVisibility(View.VISIBLE);
        $(R.id.hiddenDanger_detail_yhfc_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
        hiddenDanger_detail_fcfj_file_scroll.setVisibility(View.VISIBLE);
        $(R.id.hiddenDanger_detail_fcfj_file_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
    }

    /**
     * 获取隐患详情数据
     */
    private void getMobileDangerYhById() {
        // With no token or no id, the method returns without a request and without showing the
        // progress dialog.
        if (TextUtils.isEmpty(Constants.token) || TextUtils.isEmpty(objectId)) {
            return;
        }
        showProgressDialog("正在加载...");
        // The GET URL is the base URL, then the token, then "&id=" and the record id, then
        // "&flag=1"; for token "abc" and id "42" it ends in "abc&id=42&flag=1".
        SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_YH_BY_ID_URL + Constants.token + "&id=" + objectId + "&flag=" + "1", new SafeNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    JSONObject jobj = new JSONObject(result);
                    // org.json's optBoolean accepts either a JSON true or the string "true"; any
                    // other value shows the server's "msg" instead of parsing.
                    if (jobj.optBoolean("isSucc")) {
                        parseJsonData(jobj);
                    } else {
                        ToastUtils.showOnBottom(jobj.optString("msg"), HiddenDangerRecheckActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    changeViewContent(SafePageViewContentEnum.ERROR);
                }
            }

            @Override
            public void onRequestError(String error) {
                // A network failure switches the page to the error view.
                changeViewContent(SafePageViewContentEnum.ERROR);
                disssProgressDialog();
            }
        });
    }

    /**
     * Turns the "obj" array into detailDataMap and renders it. Each element carries a cateName and
     * a list, which Gson parses into file items for the two attachment categories and into field
     * items for all others. Any exception stops the work before showView, so nothing is drawn; a
     * missing "obj" makes data null and lands in the same catch.
     */
    private void parseJsonData(JSONObject jobj) {
        try {
            String str = jobj.toString();
            // The response is logged in two halves split at length / 2; for a length of 9, half is 4,
            // so the first log holds characters 0 to 3 and the second holds 4 to the end, together
            // covering all of it.
            int half = str.toString().length() / 2;
            LogUtils.i("获取详情数据：" + str.substring(0, half));
            LogUtils.i("获取详情数据：" + str.substring(str.toString().length() / 2));
            detailDataMap = new LinkedHashMap<>();
            JSONArray data = jobj.optJSONArray("obj");
            for (int i = 0; i < data.length(); i++) {
                JSONObject json = data.optJSONObject(i);
                // These two category names (附件 and 复查附件) hold attachments, and showView sends them
                // to showFileView.
                if (TextUtils.equals("附件", json.optString("cateName")) || TextUtils.equals("复查附件", json.optString("cateName"))) {
                    Type type = new TypeToken<ArrayList<SafeFileData>>() {
                    }.getType();
                    // optString returns the JSON text of the "list" value, and Gson parses that
                    // text again into typed objects.
                    ArrayList<SafeFileData> listData = new Gson().fromJson(json.optString("list"), type);
                    // If a category name repeats, put replaces the earlier list but keeps the
                    // key's first position in the map.
                    detailDataMap.put(json.optString("cateName"), listData);
                } else {
                    Type type = new TypeToken<ArrayList<SafeDetailItemData>>() {
                    }.getType();
                    ArrayList<SafeDetailItemData> listData = new Gson().fromJson(json.optString("list"), type);
                    detailDataMap.put(json.optString("cateName"), listData);
                }
            }
            detailData = new SafeDetailData();
            detailData.setDetailDataMap(detailDataMap);
            showView();
            changeViewContent(SafePageViewContentEnum.SUCCESS);
        } catch (Exception e) {
            e.printStackTrace();
            changeViewContent(SafePageViewContentEnum.ERROR);
        }
    }

    /**
     * 通过获取到的详情数据显示对于布局
     */
    private void showView() {
        // Walks detailDataMap in server order. Each known category makes its container visible and
        // fills it; unknown names are skipped. The cat argument decides which ids show their raw
        // value in showInfoView: all three risk-assessment categories share 3, and zgcs and yhfc
        // both use 4.
        Iterator<String> it = detailDataMap.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            if (TextUtils.equals(key, "隐患检查")) {//显示隐患检查
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), hiddenDanger_detail_yhjc_layout, 1);
            } else if (TextUtils.equals(key, "隐患填报")) {
                $(R.id.hiddenDanger_detail_yhtb_content_layout).setVisibility(View.VISIBLE);
                //显示隐患填报
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), hiddenDanger_detail_yhtb_layout, 2);
            } else if (TextUtils.equals(key, "风险评估-后果")) {
                $(R.id.hiddenDanger_detail_fxpj_content_layout).setVisibility(View.VISIBLE);
                //显示风险评估
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), hiddenDanger_detail_fxpj_layout, 3);
            } else if (TextUtils.equals(key, "风险评估-发生的可能性")) {
                $(R.id.hiddenDanger_detail_fxpj_fsdknx_content_layout).setVisibility(View.VISIBLE);
                //显示风险评估
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), hiddenDanger_detail_fxpj_fsdknx_layout, 3);
            } else if (TextUtils.equals(key, "风险评估-风险值")) {
                $(R.id.hiddenDanger_detail_fxpj_fxz_content_layout).setVisibility(View.VISIBLE);
                //显示风险评估
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), hiddenDanger_detail_fxpj_fxz_layout, 3);
            } else if (TextUtils.equals(key, "整改措施")) {
                $(R.id.hiddenDanger_detail_zgcs_content_layout).setVisibility(View.VISIBLE);
                //显示整改措施
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), hiddenDanger_detail_zgcs_layout, 4);
            } else if (TextUtils.equals(key, "附件")) {
                $(R.id.hiddenDanger_detail_file_content_layout).setVisibility(View.VISIBLE);
                //显示附件
                showFileView((ArrayList<SafeFileData>) detailDataMap.get(key), hiddenDanger_edit_file_layout, false);
            } else if (TextUtils.equals(key, "隐患复查")) {
                $(R.id.hiddenDanger_detail_yhfc_content_layout).setVisibility(View.VISIBLE);
                //显示隐患复查
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), hiddenDanger_detail_yhfc_layout, 4);
            } else if (TextUtils.equals(key, "复查附件")) {
                $(R.id.hiddenDanger_detail_fcfj_file_content_layout).setVisibility(View.VISIBLE);
                //显示附件
                showFileView((ArrayList<SafeFileData>) detailDataMap.get(key), hiddenDanger_edit_fcfj_file_layout, true);
            }
        }
    }

    /**
     * Appends one row per item to parentView: a fixed-width title and then either an edit control
     * or a read-only value. Hidden items get no row, except that the hidden "id" is stored in
     * editDataMap (null becomes "") so the save post carries the record id. Rows are only added,
     * never cleared, so a second call for the same layout doubles its rows.
     */
    private void showInfoView(ArrayList<SafeDetailItemData> list, LinearLayout parentView, int cat) {
        for (int i = 0; i < list.size(); i++) {
            final SafeDetailItemData data = list.get(i);
            final String dataId = data.getId();
            if (TextUtils.equals("hidden", data.getType())) {
                if (TextUtils.equals("id", dataId)) {
                    editDataMap.put(dataId, data.getValue() != null ? data.getValue() : "");
                }
                continue;
            }
            // Vertical padding inside each row, from the w_h_10 dimension.
            final int padding = (int) getResources().getDimension(R.dimen.w_h_10);
            LinearLayout ln = new LinearLayout(this);
            ln.setBackgroundColor(Color.parseColor("#FFFFFF"));
            ln.setPadding(0, padding, 0, padding);
            ln.setGravity(Gravity.CENTER_VERTICAL);
            TextView tvTitle = new TextView(this);
            tvTitle.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            tvTitle.setTextColor(getResources().getColor(R.color.color_313131));
            tvTitle.setTextSize(16);
            tvTitle.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            tvTitle.setText(data.getName());
            // Every title gets the w_h_170 width, so the value column starts at the same place in
            // every row.
            LinearLayout.LayoutParams params_Title = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_170), ViewGroup.LayoutParams.WRAP_CONTENT);
            ln.addView(tvTitle, params_Title);
            // An editable item seeds the map with its loaded value, so a field the user leaves
            // alone is posted unchanged.
            if (data.isCanEdit()) {//添加可编辑的EditText
                editDataMap.put(dataId, data.getValue());
                // These three ids act as choosers: the field is not focusable and uses TYPE_NULL,
                // so no keyboard appears, and a click opens a picker screen or dialog instead.
                if (TextUtils.equals("yjyaId", dataId) || TextUtils.equals("fcDate", data.getId()) || TextUtils.equals("fcResult", data.getId())) {
                    final EditText text = new EditText(context);
                    // fcResult shows its display text while the map keeps its value, so what is
                    // seen and what is posted can differ; the other two show the value itself.
                    if (TextUtils.equals("fcResult", dataId)) {
                        text.setText(data.getText());
                    } else {
                        text.setText(data.getValue());
                    }
                    // Kept so that onActivityResult can write the chosen plan's name into this
                    // field.
                    if (TextUtils.equals("yjyaId", dataId)) {
                        yaEt = text;
                    }
                    editDataMap.put(dataId, data.getValue());
                    text.setHint("请选择");
                    text.setTextColor(Color.parseColor("#313131"));
                    text.setTextSize(16);
                    text.setBackgroundColor(0x00000000);
                    //无法获得焦点，不能弹出键盘
                    text.setFocusable(false);
                    text.setFocusableInTouchMode(false);
                    text.setInputType(InputType.TYPE_NULL);
                    //最多两行
                    text.setSingleLine(false);
                    text.setMaxLines(2);
                    Drawable drawableRight = getResources().getDrawable(R.drawable.safe_spinner_ic);
                    drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                    text.setCompoundDrawables(null, null, drawableRight, null);
                    text.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A free-text row may still have the keyboard up, so it is hidden
                            // before any chooser opens.
                            hideSoftInput();
                            if (TextUtils.equals("yjyaId", dataId)) {
                                // Opens the plan chooser (request 4), passing editDataMap's
                                // "propertyId", which is null unless an editable propertyId item
                                // stored it.
                                startActivityForResult(new Intent(context, DangerousSourcePropertyActivity.class).putExtra("propertyId", editDataMap.get("propertyId")), 4);
                            } else if (TextUtils.equals("fcDate", dataId)) {
                                // The listener is replaced on each click so the chosen date
                                // reaches this row's field; the same formatDate2 string goes both
                                // to the screen and into the map.
                                dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog, long date) {
                                        LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                                        text.setText(DateTimePicker.formatDate2(date));
                                        editDataMap.put(dataId, DateTimePicker.formatDate2(date));
                                    }
                                });
                                dateDialog.show();
                            } else if (TextUtils.equals("yjyaId", dataId)) {
                                editDataMap.put(dataId, data.getValue());
                            } else if (TextUtils.equals("fcResult", dataId)) {
                                if (spinnerMap == null) {
                                    ToastUtils.showOnBottom("未获取到数据", HiddenDangerRecheckActivity.this);
                                    return;
                                }
                                // The options come from the "fcjl" base-data list. The callback's
                                // id becomes the displayed text, while the map stores the dict
                                // value of the option at that position; tapping position 1 stores
                                // spinnerMap.get("fcjl").get(1).getDictValue().
                                new InsuranceSafeReportChooseDialog(context, spinnerMap.get("fcjl"), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                    @Override
                                    public void onReportDialogItemClick(int position, String id) {
                                        text.setText(id);
                                        editDataMap.put(dataId, spinnerMap.get("fcjl").get(position).getDictValue());
                                    }
                                }).show();
                            }
                        }
                    });
                    LinearLayout.LayoutParams params_Text = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params_Text.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    ln.addView(text, params_Text);
                } else {
                    // Any other editable item is a single-line free-text field; every change is
                    // written to editDataMap, and clearing it stores "", which the save checks
                    // reject for required ids.
                    final EditText text = new EditText(context);
                    text.setText(data.getValue());
                    text.setHint("请输入");
                    text.setTextColor(Color.parseColor("#313131"));
                    text.setTextSize(16);
                    text.setBackgroundColor(0x00000000);
                    //单行
                    text.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    text.setSingleLine(true);
                    // The cursor is put after the loaded text so typing continues at the end.
                    text.setSelection(text.getText().length());
                    text.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // The whole current text is stored on every change, so the map always
                            // holds what the field shows.
                            editDataMap.put(dataId, s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    LinearLayout.LayoutParams params_Value = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params_Value.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    ln.addView(text, params_Value);
                }
            } else {
                // A read-only value shows the item's text by default; the switch on cat shows the
                // raw value instead for chosen ids. For example, under cat 3 an "fxz" item shows
                // getValue, and under cat 4 every id except kzcslbCs and yjyaId shows its value.
                final TextView tvValue = new TextView(this);
                tvValue.setText(data.getText());
                tvValue.setTextColor(Color.parseColor("#313131"));
                tvValue.setTextSize(16);
                tvValue.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);
                switch (cat) {
                    case 1:
                        if (TextUtils.equals("checkName", data.getId())) {
                            tvValue.setText(data.getValue());
                        }
                        break;
                    case 2:
                        if (TextUtils.equals("yhDescript", data.getId())) {
                            tvValue.setText(data.getValue());
                        }
                        break;
                    case 3:
                        if (TextUtils.equals("pjfzPj", data.getId()) || TextUtils.equals("knxfzKnx", data.getId())
                                || TextUtils.equals("fxz", data.getId()) || TextUtils.equals("fxdj", data.getId())
                                || TextUtils.equals("kzcl", data.getId())) {
                            tvValue.setText(data.getValue());
                        }
                        break;
                    case 4:
                        if (!TextUtils.equals("kzcslbCs", data.getId()) && !TextUtils.equals("yjyaId", data.getId())) {
                            tvValue.setText(data.getValue());
                        }
                        break;
                }
                // The fxz, fxdj and kzcl rows get the xian_bg background instead of white,
                // whatever the category.
                if (TextUtils.equals("fxz", data.getId()) || TextUtils.equals("fxdj", data.getId()) || TextUtils.equals("kzcl", data.getId())) {
                    ln.setBackgroundColor(getResources().getColor(R.color.xian_bg));
                }
                LinearLayout.LayoutParams params_Value = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                params_Value.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                TextView unit_tx = null;
                // zgFee gets weight 1, so its value fills the width left over and the unit label 元
                // sits at the right end of the row.
                if (TextUtils.equals("zgFee", data.getId())) {
                    params_Value.weight = 1.0f;
                    unit_tx = new TextView(context);
                    unit_tx.setText("元");
                    unit_tx.setPadding(0, 0, (int) getResources().getDimension(R.dimen.mis_space_size), 0);
                }
                ln.addView(tvValue, params_Value);
                if (unit_tx != null) {
                    LinearLayout.LayoutParams unit_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ln.addView(unit_tx, unit_params);
                }
            }
            // The w_h_1 top margin leaves a small gap above each row.
            LinearLayout.LayoutParams params_ln = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params_ln.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);

            parentView.addView(ln, params_ln);
        }
    }

    /**
     * Refills imageList in place with the file URLs, then redraws the given layout; b decides
     * whether the add tile may appear. When b is false the URLs go into a separate list, so
     * imageList keeps only the recheck attachments.
     */
    private void showFileView(ArrayList<SafeFileData> list, LinearLayout layout, boolean b) {
        ArrayList<String> recheckList = imageList;
        if (!b) {
            imageList = new ArrayList<>();
        }
        imageList.clear();
        for (SafeFileData fd : list) {
            imageList.add(fd.getFileUrl());
        }
        loadSelectImgLayout(layout, b);
        if (!b) {
            imageList = recheckList;
        }
    }

    /**
     * 加载选中图片的布局
     */
    private void loadSelectImgLayout(LinearLayout layout, boolean b) {
        // Rebuilds the layout from imageList: it removes all children, then adds one w_h_80 square
        // tile per entry, with the icon chosen by file suffix. When b is true and there are fewer
        // than 5 entries, an add tile follows. Both the picker and preview results call this
        // again, so the row always mirrors imageList.
        LogUtils.i("loadSelectImgLayout--" + imageList.size());
        layout.removeAllViews();
        final ArrayList<String> shownList = imageList;
        for (int i = 0; i < imageList.size(); i++) {
            ImageView imgShow = new ImageView(this);
            imgShow.setScaleType(ImageView.ScaleType.FIT_XY);
            imgShow.setImageResource(R.drawable.default_list_img);
            // The index is captured so the preview opens on the tapped image.
            final int index = i;

            String url = imageList.get(index);
            // The suffix checks are case-sensitive, so "photo.JPG" matches none of them and gets
            // the generic file icon with the not-supported toast.
            if (url.endsWith("jpg") || url.endsWith("jpeg") || url.endsWith("png") || url.endsWith("bmp")) {
                LoadImageUtils.loadSelectFileImg(this, imgShow, url);
                imgShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { //查看原图
                        // The preview gets a copy of this row's list made at click time, so what it
                        // shows and returns is separate from imageList; deleted entries come back
                        // as "delList" for request 3.
                        ArrayList<String> oldImgList = new ArrayList<>();
                        for (int i = 0; i < shownList.size(); i++) {
                            oldImgList.add(shownList.get(i));
                        }
                        startActivityForResult(
                                new Intent(context, PreviewPhotoActivity.class)
                                        .putExtra("is_edit", true)
                                        .putStringArrayListExtra("oldImgList", oldImgList)
                                        .putExtra("ID", index), 3);
                    }
                });
            } else if (url.endsWith("docx") || url.endsWith("doc")) {
                imgShow.setImageResource(R.drawable.safe_file_doc_b_ic);
            } else if (url.endsWith("xlsx") || url.endsWith("xls")) {
                imgShow.setImageResource(R.drawable.safe_file_xls_b_ic);
            } else if (url.endsWith("pptx") || url.endsWith("ppt")) {
                imgShow.setImageResource(R.drawable.safe_file_ppt_b_ic);
            } else if (url.endsWith("pdf")) {
                imgShow.setImageResource(R.drawable.safe_file_pdf_b_ic);
            } else if (url.endsWith("txt")) {
                imgShow.setImageResource(R.drawable.safe_file_txt_b_ic);
            } else if (url.endsWith("zip") || url.endsWith("rar") || url.endsWith("7z") || url.endsWith("lzh") ||
                    url.endsWith("tar.gz") || url.endsWith("tar.xz") || url.endsWith("tar.bz2")) {
                imgShow.setImageResource(R.drawable.safe_file_zip_b_ic);
            } else {
                imgShow.setImageResource(R.drawable.safe_file_other_b_ic);
            }
            // Only image suffixes can be previewed; every other tile tells the user to view the
            // file on a PC.
            if (!url.endsWith("jpg") && !url.endsWith("jpeg") && !url.endsWith("png") && !url.endsWith("bmp")) {
                imgShow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 非图片格式不支持预览
                        ToastUtils.showOnBottom("格式不支持，请到PC端查看", HiddenDangerRecheckActivity.this);
                    }
                });
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80),
                    (int) getResources().getDimension(R.dimen.w_h_80));
            params.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            params.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            layout.addView(imgShow, params);
        }

        // With 5 or more entries, or when b is false, no add tile is drawn, which keeps the row at
        // five files.
        if (imageList.size() < 5 && b) {
            //加添加新照片按钮
            ImageView imgShow = new ImageView(this);
            imgShow.setScaleType(ImageView.ScaleType.FIT_XY);
            imgShow.setImageResource(R.drawable.safe_photo_add_btn);
            imgShow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { //添加新图片
                    // The picker allows 5 and starts with imageList already selected, so its
                    // result (request 2) is the full new selection, which replaces imageList.
                    MultiImageSelector.create(HiddenDangerRecheckActivity.this.getBaseContext()).showCamera(true)
                            .count(5).origin(imageList)
                            .start(HiddenDangerRecheckActivity.this, 2);
                }
            });

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80),
                    (int) getResources().getDimension(R.dimen.w_h_80));
            params.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            params.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            layout.addView(imgShow, params);
        }
    }

    /**
     * 获取隐患基础数据（下拉选项）
     */
    private void getMobileDangerBaseData() {
        // Unlike the detail request, this one is sent even when the token is empty.
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try {
                        JSONObject jobj = new JSONObject(result);
                        // isSucc is compared as the string "true"; optString turns a JSON true
                        // into "true", so both forms pass.
                        if (TextUtils.equals("true", jobj.optString("isSucc"))) {
                            JSONArray listArr = jobj.optJSONArray("obj");
                            // An empty array leaves spinnerMap null.
                            if (listArr.length() > 0) {
                                if (spinnerMap == null) {
                                    spinnerMap = new HashMap<>();
                                }
                                Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                }.getType();
                                for (int i = 0; i < listArr.length(); i++) {
                                    JSONObject json = listArr.getJSONObject(i);
                                    // Each category's "list" array becomes a list of spinner
                                    // items; a repeated category name overwrites the earlier one.
                                    spinnerMap.put(json.optString("cateName"), new Gson().fromJson(json.optJSONArray("list").toString(), type));
                                }

                            }
                        } else {
                            ToastUtils.showOnBottom(jobj.optString("msg"),HiddenDangerRecheckActivity.this);
                            disssProgressDialog();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", HiddenDangerRecheckActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", HiddenDangerRecheckActivity.this);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            disssProgressDialog();
        }
    }

    /**
     * Handles the section headers, the save button and the refresh link. Each header toggle works
     * the same way: when open it starts a scaleY 1 to 0 animation for 500 ms, sets GONE at once,
     * shows the down arrow and clears the flag; when closed it animates 0 to 1 with the default
     * duration, sets VISIBLE, shows the up arrow and sets the flag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hiddenDanger_detail_yhjc_title_layout:
                if (isYhjcOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_yhjc_layout, "scaleY", 1f, 0f).setDuration(500).start();
                    hiddenDanger_detail_yhjc_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isYhjcOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_yhjc_layout, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_yhjc_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isYhjcOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_yhtb_title_layout:
                if (isYhtbOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_yhtb_layout, "scaleY", 1f, 0f).setDuration(500).start();
                    hiddenDanger_detail_yhtb_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isYhtbOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_yhtb_layout, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_yhtb_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isYhtbOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_fxpj_title_layout:
                if (isFxpjOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_layout, "scaleY", 1f, 0f).setDuration(500).start();
                    hiddenDanger_detail_fxpj_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

                    isFxpjOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_layout, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_fxpj_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

                    isFxpjOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_fxpj_fsdknx_title_layout:
                if (isFsdknxOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout, "scaleY", 1f, 0f).setDuration(500).start();
                    hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_fxpj_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

                    isFsdknxOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_fxpj_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

                    isFsdknxOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_fxpj_fxz_title_layout:
                if (isFxzOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fxz_layout, "scaleY", 1f, 0f).setDuration(500).start();
                    hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

                    isFxzOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fxz_layout, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

                    isFxzOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_zgcs_title_layout:
                if (isZgcsOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_zgcs_layout, "scaleY", 1f, 0f)
                            .setDuration(500).start();
                    hiddenDanger_detail_zgcs_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

                    isZgcsOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_zgcs_layout, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_zgcs_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

                    isZgcsOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_file_title_layout:
                if (isFileOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_file_scroll, "scaleY", 1f, 0f)
                            .setDuration(500).start();
                    hiddenDanger_detail_file_scroll.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

                    isFileOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_file_scroll, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_file_scroll.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

                    isFileOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_yhfc_title_layout:
                if (isYhfcOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_yhfc_layout, "scaleY", 1f, 0f)
                            .setDuration(500).start();
                    hiddenDanger_detail_yhfc_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_yhfc_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

                    isYhfcOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_yhfc_layout, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_yhfc_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_yhfc_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

                    isYhfcOpen = true;
                }
                break;
            case R.id.hiddenDanger_detail_fcfj_file_title_layout:
                if (isFcfjOpen) {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fcfj_file_scroll, "scaleY", 1f, 0f)
                            .setDuration(500).start();
                    hiddenDanger_detail_fcfj_file_scroll.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_fcfj_file_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

                    isFcfjOpen = false;
                } else {
                    ObjectAnimator.ofFloat(hiddenDanger_detail_fcfj_file_scroll, "scaleY", 0f, 1f)
                            .start();
                    hiddenDanger_detail_fcfj_file_scroll.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_fcfj_file_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

                    isFcfjOpen = true;
                }
                break;
            // Save checks the required fields in a fixed order and stops at the first empty one,
            // showing its message. TextUtils.isEmpty treats null as empty, so an id that never
            // entered editDataMap, because it was not editable, also blocks the save.
            case R.id.hiddenDanger_detail_update_btn:
                if (TextUtils.isEmpty(editDataMap.get("yjyaId"))) {
                    ToastUtils.showOnBottom("整改措施-对应预案名称不能为空", this);
                    return;
                }
                if (TextUtils.isEmpty(editDataMap.get("fcPerson"))) {
                    ToastUtils.showOnBottom("复查人不能为空", this);
                    return;
                }
                if (TextUtils.isEmpty(editDataMap.get("fcDate"))) {
                    ToastUtils.showOnBottom("复查日期不能为空", this);
                    return;
                }
                if (TextUtils.isEmpty(editDataMap.get("fcDes"))) {
                    ToastUtils.showOnBottom("复查情况不能为空", this);
                    return;
                }
                if (TextUtils.isEmpty(editDataMap.get("fcResult"))) {
                    ToastUtils.showOnBottom("复查结论不能为空", this);
                    return;
                }
                // After confirmation, any attachments at all lead to step_1; uploadImage then goes
                // straight to step_2 if every entry was already uploaded.
                new SubmitDialog(this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {
                    @Override
                    public void onOkClick() {
                        if (imageList.size() > 0) {
                            saveStep = step_1;
                        } else {
                            saveStep = step_2;
                        }
                        saveMobileDangerWxy();
                    }
                }.showSubmitDialog();
                break;
            // The refresh link switches the page to the loading view and requests the detail again.
            case R.id.html_error_refresh:
                changeViewContent(SafePageViewContentEnum.LOADING);
                getMobileDangerYhById();
                break;
        }

    }

    /**
     * Handles the picker (2), the plan chooser (4) and the preview (3); each reads the returned
     * data only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2: //本地添加
                if (resultCode == RESULT_OK) {
                    // The picker returns the full selection, which replaces imageList with a new
                    // list object, and the recheck attachment row is redrawn with its add tile.
                    imageList = data.getStringArrayListExtra("select_result");
                    loadSelectImgLayout(hiddenDanger_edit_fcfj_file_layout, true);
                }
                break;
            case 4: //预案
                if (resultCode == RESULT_OK) {
                    // A plan is applied only when both its id and name are non-empty; the name is
                    // shown in yaEt and the id is stored for the post.
                    if (!TextUtils.isEmpty(data.getStringExtra("yaId")) && !TextUtils.isEmpty(data.getStringExtra("yaName"))) {
                        yaEt.setText(data.getStringExtra("yaName"));
                        editDataMap.put("yjyaId", data.getStringExtra("yaId"));
                    }
                }
                break;
            case 3: //删除的图片
                if (resultCode == RESULT_OK) {
                    ArrayList<String> delList = data.getStringArrayListExtra("delList");
                    // removeAll drops every copy of each returned URL, then the recheck row is
                    // redrawn from what remains.
                    imageList.removeAll(delList);
                    loadSelectImgLayout(hiddenDanger_edit_fcfj_file_layout, true);
                }
                // The preview result is also checked for plan extras, and if both are present they
                // update the plan field as in request 4.
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(data.getStringExtra("yaId")) && !TextUtils.isEmpty(data.getStringExtra("yaName"))) {
                        yaEt.setText(data.getStringExtra("yaName"));
                        editDataMap.put("yjyaId", data.getStringExtra("yaId"));
                    }
                }
                break;
        }
    }

    /**
     * Splits out the entries that still need uploading: an entry without "fileFileName=" is a
     * local file. For entries "…?fileFileName=a.jpg" and a local b.jpg, only b.jpg is uploaded.
     * With nothing to upload it goes straight to step_2; otherwise the task runs with objectId,
     * and only an ArrayList result stores fileUrlList and moves on to step_2.
     */
    private void uploadImage() {
        uploadImageList = new ArrayList<>();
        for (String str : imageList) {
            if (str.indexOf("fileFileName=") == -1) { //不含 fileFileName= 的是尚未上传的文件
                uploadImageList.add(str);
            }
        }
        if (uploadImageList.size() == 0) {
            saveStep = step_2;
            saveMobileDangerWxy();
            return;
        }
        FaultApplyUploadImageTask task = new FaultApplyUploadImageTask(HiddenDangerRecheckActivity.this, new ITaskCallbackListener() {
            @Override
            public void doTaskComplete(Object obj, String errMsg) {
                if (obj != null && obj instanceof ArrayList) {
                    fileUrlList = (List<SafeFileData>) obj;
                    saveStep = step_2;
                    saveMobileDangerWxy();
                } else {
                    ToastUtils.showOnBottom(TextUtils.isEmpty(errMsg) ? "文件上传失败" : errMsg, HiddenDangerRecheckActivity.this);
                }
            }
        }, uploadImageList);
        task.execute(objectId);
    }

    /**
     * 保存隐患数据
     */
    private void saveMobileDangerWxy() {
        // step_1 hands off to uploadImage, which comes back here with step_2, so the form is
        // posted only after new files have their server names.
        if (saveStep == step_1) {
            uploadImage();
        } else if (saveStep == step_2) {
            showProgressDialog("正在加载...");
            // The token and the constant "qdUpdate" flag go into the same map as the field values.
            editDataMap.put("token", Constants.token);
            editDataMap.put("flag", "qdUpdate");//这个是固定的
            StringBuffer fileName = new StringBuffer();
            StringBuffer fileUrl = new StringBuffer();
            // Newly uploaded files come first, comma-joined, with names and URLs in matching
            // order.
            if (fileUrlList != null && fileUrlList.size() > 0) {
                for (int i = 0; i < fileUrlList.size(); i++) {
                    if (i != 0) {
                        fileName.append(",");
                        fileUrl.append(",");
                    }
                    fileName.append(fileUrlList.get(i).getFileName());
                    fileUrl.append(fileUrlList.get(i).getFileUrl());
                }
            }
            // The newly uploaded local paths are removed from imageList itself, leaving only the
            // previously uploaded entries for the loop below.
            if (uploadImageList != null) {
                imageList.removeAll(uploadImageList);
            }
            if (imageList != null && imageList.size() > 0) {
                for (int i = 0; i < imageList.size(); i++) {
                    if (fileName.length() > 0) {
                        fileName.append(",");
                        fileUrl.append(",");
                    }
                    // Both name and URL take the text after "fileFileName=", which is 13
                    // characters long: for "x?fileFileName=a.jpg", indexOf gives 2 and 2 + 13 =
                    // 15, so the result is "a.jpg". A comma goes in only when something came
                    // before, so new "n.jpg" plus old "a.jpg" gives "n.jpg,a.jpg".
                    fileName.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));
                    fileUrl.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));
                }
            }
            editDataMap.put("fileNameFc", fileName.toString());
            editDataMap.put("fileUrlFc", fileUrl.toString());
            // Reset before posting, so the next save starts from the upload check again.
            saveStep = step_1;
            // Posts the map. On success it posts SafeDetailEditResult(true, 4) on the default
            // EventBus so listening screens can refresh, then closes; a rejected save shows the
            // server's msg and keeps the form open for another try.
            SafeNetRequest.netRequestByPost(context, Constants.SAVE_MOBILE_DANGER_YH_URL, editDataMap, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try {
                        LogUtils.i("上报事故响应数据：" + result);
                        JSONObject jobj = new JSONObject(result);
                        LogUtils.i("保存数据：" + jobj.toString());
                        if (TextUtils.equals("true", jobj.optString("isSucc"))) {
                            ToastUtils.showOnBottom("隐患复查修改成功", HiddenDangerRecheckActivity.this);
                            EventBus.getDefault().post(new SafeDetailEditResult(true, 4));
                            finish();
                        } else {
                            ToastUtils.showOnBottom(jobj.optString("msg"), HiddenDangerRecheckActivity.this);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("解析数据出错", HiddenDangerRecheckActivity.this);
                        disssProgressDialog();
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    LogUtils.i("获取数据出错： " + error);
                    ToastUtils.showOnBottom("获取数据出错", HiddenDangerRecheckActivity.this);
                }
            });
        }
    }

    /**
     * Shows exactly one of loading, error or content for each state; EMPTY hides all three.
     */
    private void changeViewContent(SafePageViewContentEnum spvce) {
        switch (spvce) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                $(R.id.hiddenDanger_detail_content_layout).setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                $(R.id.hiddenDanger_detail_content_layout).setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                $(R.id.hiddenDanger_detail_content_layout).setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                $(R.id.hiddenDanger_detail_content_layout).setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 隐藏输入法
     */
    private void hideSoftInput() {
        // peekDecorView returns null before the window has a decor view, and then there is nothing
        // to hide.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Builds the shared transition that section containers use when children are added or removed.
     * The animators have a null target because LayoutTransition sets each child as the target when
     * it runs them.
     */
    private void initAnim() {
        mTransition = new LayoutTransition();
        // add显示动画
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        animator1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // 恢复默认状态，保证底层默认不会被隐藏
                ((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, animator1);

        // remove隐藏动画
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        animator2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ((View) ((ObjectAnimator) animation).getTarget()).setScaleY(1);
            }
        });
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, animator2);

    }

}
