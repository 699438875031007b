/*
 * Shows one hidden-danger record and lets the user edit and resubmit its rectification fields as a
 * delay request. initView finds the collapsible sections and starts two independent requests: one
 * for the record and one for the dictionary lists used by the choosers. The record response is
 * parsed into detailDataMap, and showView turns each category into rows. Every editable field
 * writes its current value into editDataMap, through text watchers, the date picker, the chooser
 * dialog or onActivityResult. The save button checks the required keys in editDataMap and posts
 * the whole map, then notifies listeners through EventBus and closes the screen.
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
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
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
 * 隐患延期修改界面
 * <p/>
 */
public class HiddenDangerDelayActivity extends SafeBaseActivity implements View.OnClickListener {
    //上下文
    private Context context;
    /**
     * Each section has a clickable title layout, a body layout and an open flag. onClick flips the
     * flag, shows or hides the body and swaps the arrow icon. The flag must start in step with the
     * visibility that initView and the layout give the body, or the first tap will do the opposite
     * of what the icon shows.
     */
    private RelativeLayout hiddenDanger_detail_yhjc_title_layout;
    private LinearLayout hiddenDanger_detail_yhjc_layout;//隐患检查
    /**
     * 设置是否打开折叠
     */
    private boolean isYhjcOpen = false;
    /**
     * The flags for the report, consequence, likelihood, risk-value and attachment sections start
     * false. initView does not change these bodies, so their first state comes from the layout.
     */
    private RelativeLayout hiddenDanger_detail_yhtb_title_layout;
    private LinearLayout hiddenDanger_detail_yhtb_layout;//隐患填报
    private boolean isYhtbOpen = false;
    private RelativeLayout hiddenDanger_detail_fxpj_title_layout;
    private LinearLayout hiddenDanger_detail_fxpj_layout;//风险评估-后果
    private boolean isFxpjOpen = false;
    private RelativeLayout hiddenDanger_detail_fxpj_fsdknx_title_layout;
    private LinearLayout hiddenDanger_detail_fxpj_fsdknx_layout;//发生的可能性
    private boolean isFsdknxOpen = false;
    private RelativeLayout hiddenDanger_detail_fxpj_fxz_title_layout;
    private LinearLayout hiddenDanger_detail_fxpj_fxz_layout;//风险值
    private boolean isFxzOpen = false;
    private RelativeLayout hiddenDanger_detail_zgcs_title_layout;
    private LinearLayout hiddenDanger_detail_zgcs_layout;//整改措施
    /**
     * Starts true because initView makes the rectification body visible and gives it the up icon.
     * This is the only section that is open when the screen appears.
     */
    private boolean isZgcsOpen = true;
    private RelativeLayout hiddenDanger_detail_file_title_layout;//附件
    /**
     * The attachment section collapses this scroll container, not the inner
     * hiddenDanger_edit_file_layout. loadSelectImgLayout fills that inner layout with thumbnails.
     */
    private HorizontalScrollView hiddenDanger_detail_file_scroll;
    private LinearLayout hiddenDanger_edit_file_layout;
    private boolean isFileOpen = false;
    /**
     * Built by initAnim and shared by every section body. initAnim has to run before initView
     * assigns it, or each setLayoutTransition call receives null.
     */
    private LayoutTransition mTransition;
    //隐患id
    private String objectId;

    //编辑时用来保存改变的数据
    private Map<String, String> editDataMap = new HashMap<>();

    /**
     * Holds the picker field that was tapped for the plan name. onActivityResult uses it for
     * request code 4 to show the chosen name. It is only set once that field has been tapped.
     */
    private EditText yaEt;
    //编辑图片集合
    private ArrayList<String> imageList = new ArrayList<>();

    /**
     * Dictionary lists from the base-data request, keyed by each entry's cateName. It stays null
     * until that request succeeds. The control-measure chooser reads the "kzcslb" list from it and
     * triggers a reload while the list is missing or empty.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;

    /**
     * The loading and error views are switched by changeViewContent together with the main content
     * layout.
     */
    private ImageView loadingView;
    private View errorPage;
    /**
     * Wraps the same detailDataMap that showView reads. It is created only after a successful
     * parse.
     */
    private SafeDetailData detailData;//保存数据


    /**
     * Created again on every tap of the completion-date field, so each dialog starts at the time
     * of that tap.
     */
    private DatePickerDialog dateDialog;

    /**
     * Sets up the title, animations, section views and save button, then starts both network
     * loads. The order matters: initAnim must come before the setLayoutTransition calls below.
     */
    @Override
    protected void initView() {
        setContentView(R.layout.hidden_danger_detail_layout);
        initTitleBar();
        setMidTxt("隐患延期修改");

        // Runs before the layouts receive mTransition, so they get a built transition and not
        // null.
        initAnim();

        context = this;
        // The record id passed by the caller. An empty id shows a toast and calls finish().
        // getMobileDangerYhById also checks for it and returns early, so no request is sent.
        objectId = getIntent().getStringExtra("objectId");
        if (TextUtils.isEmpty(objectId)) {
            ToastUtils.showOnBottom("未获取到数据", this);
            finish();
        }

        //初始化页面加载
        loadingView = $(R.id.safe_loading);
        errorPage = $(R.id.safe_error_page);

        // Title bars are the tap targets. onClick matches them by view id to decide which section
        // to toggle.
        hiddenDanger_detail_yhjc_title_layout = $(R.id.hiddenDanger_detail_yhjc_title_layout);
        hiddenDanger_detail_yhtb_title_layout = $(R.id.hiddenDanger_detail_yhtb_title_layout);
        hiddenDanger_detail_fxpj_title_layout = $(R.id.hiddenDanger_detail_fxpj_title_layout);
        hiddenDanger_detail_fxpj_fsdknx_title_layout = $(R.id.hiddenDanger_detail_fxpj_fsdknx_title_layout);
        hiddenDanger_detail_fxpj_fxz_title_layout = $(R.id.hiddenDanger_detail_fxpj_fxz_title_layout);
        hiddenDanger_detail_zgcs_title_layout = $(R.id.hiddenDanger_detail_zgcs_title_layout);
        hiddenDanger_detail_file_title_layout = $(R.id.hiddenDanger_detail_file_title_layout);

        hiddenDanger_detail_yhjc_title_layout.setOnClickListener(this);
        hiddenDanger_detail_yhtb_title_layout.setOnClickListener(this);
        hiddenDanger_detail_fxpj_title_layout.setOnClickListener(this);
        hiddenDanger_detail_fxpj_fsdknx_title_layout.setOnClickListener(this);
        hiddenDanger_detail_fxpj_fxz_title_layout.setOnClickListener(this);
        hiddenDanger_detail_zgcs_title_layout.setOnClickListener(this);
        hiddenDanger_detail_file_title_layout.setOnClickListener(this);

        // Body layouts are the containers that showInfoView appends rows into, and that the
        // toggles animate and hide.
        hiddenDanger_detail_yhjc_layout = $(R.id.hiddenDanger_detail_yhjc_layout);
        hiddenDanger_detail_yhtb_layout = $(R.id.hiddenDanger_detail_yhtb_layout);
        hiddenDanger_detail_fxpj_layout = $(R.id.hiddenDanger_detail_fxpj_layout);
        hiddenDanger_detail_fxpj_fsdknx_layout = $(R.id.hiddenDanger_detail_fxpj_fsdknx_layout);
        hiddenDanger_detail_fxpj_fxz_layout = $(R.id.hiddenDanger_detail_fxpj_fxz_layout);
        hiddenDanger_detail_zgcs_layout = $(R.id.hiddenDanger_detail_zgcs_layout);
        hiddenDanger_edit_file_layout = $(R.id.hiddenDanger_edit_file_layout);
        hiddenDanger_detail_file_scroll = $(R.id.hiddenDanger_detail_file_scroll);

        //初始化LayoutTransition的动画效果
        hiddenDanger_detail_yhjc_layout.setLayoutTransition(mTransition);
        // All bodies share one LayoutTransition instance, so rows added or removed in any section
        // use the same scaleY animators.
        hiddenDanger_detail_yhtb_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_fxpj_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_fxpj_fsdknx_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_fxpj_fxz_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_zgcs_layout.setLayoutTransition(mTransition);
        hiddenDanger_detail_file_scroll.setLayoutTransition(mTransition);


        // The refresh control on the error page is routed to onClick through the
        // html_error_refresh case.
        $(R.id.html_error_refresh).setOnClickListener(this);

        // The shared detail layout's action button is relabelled as save here. It leads into the
        // validation and submit path in onClick.
        Button hiddenDanger_detail_update_btn = $(R.id.hiddenDanger_detail_update_btn);
        hiddenDanger_detail_update_btn.setText("保存");
        hiddenDanger_detail_update_btn.setOnClickListener(this);

        // Both requests run at the same time and each closes the progress dialog when it answers.
        // Neither waits for the other, so the rows may appear before the dictionary lists arrive.
        getMobileDangerYhById();
        getMobileDangerBaseData();

        // Fixes the opening state: the inspection body is collapsed with a down arrow, and the
        // rectification body is expanded with an up arrow. This matches isYhjcOpen=false and
        // isZgcsOpen=true.
        hiddenDanger_detail_yhjc_layout.setVisibility(View.GONE);
        $(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
        hiddenDanger_detail_zgcs_layout.setVisibility(View.VISIBLE);
        $(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

    }


    /**
     * Linked so that the categories keep the order of the server array. showView walks it in that
     * order, so sections are filled in response order.
     */
    private LinkedHashMap<String, Object> detailDataMap;

    /**
     * 获取数据
     */
    private void getMobileDangerYhById() {

        // Without a token or an id no request is made and no progress dialog is shown.
        if (TextUtils.isEmpty(Constants.token) || TextUtils.isEmpty(objectId)) {
            return;
        }

        showProgressDialog("正在加载...");
        // The query is built by appending the token, the id and flag=2 to the base URL. The flag
        // is sent as it stands.
        SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_YH_BY_ID_URL + Constants.token + "&id=" + objectId + "&flag=2", new SafeNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    JSONObject obj = new JSONObject(result);
                    // Success is read as a JSON boolean here. The other two handlers compare the
                    // string form with "true" instead.
                    if (obj.optBoolean("isSucc")) {
                        changeViewContent(SafePageViewContentEnum.SUCCESS);
                        parseJsonData(obj);
                    } else {
                        // A failed answer only shows the server message. The section layouts stay
                        // as the layout file left them.
                        ToastUtils.showOnBottom(obj.optString("msg"), HiddenDangerDelayActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    changeViewContent(SafePageViewContentEnum.ERROR);
                }

            }

            @Override
            public void onRequestError(String error) {
                // A network failure switches the screen to the error page and hides the content
                // layout.
                changeViewContent(SafePageViewContentEnum.ERROR);
                disssProgressDialog();
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseJsonData(JSONObject obj) {
        try {
            // The serialized response is logged in two halves, split at length/2. For example, a
            // 10-character string logs characters 0–4 and then 5–9.
            LogUtils.i("获取详情数据：" + obj.toString().substring(0, obj.toString().length() / 2));
            LogUtils.i("获取详情数据：" + obj.toString().substring(obj.toString().length() / 2));
            detailDataMap = new LinkedHashMap<>();

            // Each array element carries a cateName and a list. The list is parsed from its string
            // form with Gson, into a type that depends on the category.
            JSONArray array = obj.optJSONArray("obj");
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                // The two attachment categories hold file entries with URLs, so they use
                // SafeFileData. Every other category holds field rows and uses SafeDetailItemData.
                if (TextUtils.equals("附件", object.optString("cateName")) || TextUtils.equals("复查附件", object.optString("cateName"))) {
                    Type type = new TypeToken<ArrayList<SafeFileData>>() {
                    }.getType();
                    ArrayList<SafeFileData> list = new Gson().fromJson(object.optString("list"), type);
                    // A repeated cateName replaces the earlier list for that key and keeps the
                    // position where the key was first inserted.
                    detailDataMap.put(object.optString("cateName"), list);
                } else {
                    Type type = new TypeToken<ArrayList<SafeDetailItemData>>() {
                    }.getType();
                    ArrayList<SafeDetailItemData> list = new Gson().fromJson(object.optString("list"), type);
                    detailDataMap.put(object.optString("cateName"), list);
                }

            }

            detailData = new SafeDetailData();
            detailData.setDetailDataMap(detailDataMap);//这里保存了所有的数据集合

            // Rendering starts only after the whole array has parsed. Any exception above skips
            // it, so no rows are added.
            showView();

        } catch (Exception e) {
            e.printStackTrace();
            changeViewContent(SafePageViewContentEnum.ERROR);
        }
    }

    /**
     * 显示数据
     */
    private void showView() {
        // Only the category names listed here are rendered. Any other key, including the
        // review-attachment category, stays in the map but produces no view.
        for (String str : detailDataMap.keySet()) {
            if (TextUtils.equals(str, "隐患检查")) {
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(str), R.layout.safe_detail_item_layout, hiddenDanger_detail_yhjc_layout);
            } else if (TextUtils.equals(str, "隐患填报")) {
                // Each section except inspection also has an outer content layout that is made
                // visible only when its category is present in the response.
                $(R.id.hiddenDanger_detail_yhtb_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(str), R.layout.safe_detail_item_layout, hiddenDanger_detail_yhtb_layout);
            } else if (TextUtils.equals(str, "风险评估-后果")) {
                $(R.id.hiddenDanger_detail_fxpj_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(str), R.layout.safe_detail_item_layout, hiddenDanger_detail_fxpj_layout);
            } else if (TextUtils.equals(str, "风险评估-发生的可能性")) {
                $(R.id.hiddenDanger_detail_fxpj_fsdknx_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(str), R.layout.safe_detail_item_layout, hiddenDanger_detail_fxpj_fsdknx_layout);
            } else if (TextUtils.equals(str, "风险评估-风险值")) {
                $(R.id.hiddenDanger_detail_fxpj_fxz_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(str), R.layout.safe_detail_item_layout, hiddenDanger_detail_fxpj_fxz_layout);
            } else if (TextUtils.equals(str, "整改措施")) {
                $(R.id.hiddenDanger_detail_zgcs_content_layout).setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(str), R.layout.safe_detail_item_layout, hiddenDanger_detail_zgcs_layout);
            } else if (TextUtils.equals(str, "附件")) {
                $(R.id.hiddenDanger_detail_file_content_layout).setVisibility(View.VISIBLE);
                showFileView((ArrayList<SafeFileData>) detailDataMap.get(str));
            }
        }
    }


    /**
     * 显示信息
     *
     * @param dataList 数据
     * @param layoutId 元素布局
     * @param layout   添加至哪个布局中
     */
    private void showInfoView(ArrayList<SafeDetailItemData> dataList, int layoutId, LinearLayout layout) {
        // Builds one horizontal row per item: a fixed-width label on the left, then an editable or
        // read-only value. Editable values are seeded into editDataMap so that the save step can
        // validate and send them.
        for (SafeDetailItemData data : dataList) {
            //过滤掉不显示的数据
            if (TextUtils.equals("hidden", data.getType())) {
                String id = data.getId();
                if (TextUtils.equals("id", id)) { //隐患id
                    editDataMap.put(id, data.getValue() == null ? "" : data.getValue());
                }
                continue;
            }
            // dataId is final because the click and text listeners below capture it to decide
            // which editDataMap key they write.
            final String dataId = data.getId();
            int padding = (int) getResources().getDimension(R.dimen.w_h_10);
            LinearLayout newRow = new LinearLayout(this);
            newRow.setBackgroundColor(Color.parseColor("#ffffff"));
            newRow.setPadding(0, padding, 0, padding);
            newRow.setGravity(Gravity.CENTER_VERTICAL);

            TextView newLabel = new TextView(this);
            newLabel.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            newLabel.setTextColor(getResources().getColor(R.color.color_313131));
            newLabel.setTextSize(16);
            newLabel.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
            newLabel.setText(data.getName());
            // The label width comes from a dimension resource, so labels line up in a column
            // across all sections.
            newRow.addView(newLabel, new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_170), LinearLayout.LayoutParams.WRAP_CONTENT));

            //根据canEdit决定是否可编辑，同时受type控制（文本，下拉列表，时间列表等）
            if (data.isCanEdit()) { //可编辑的结论
                //只有可编辑的数据才放至修改数据集合中

                editDataMap.put(dataId, data.getValue());

                //这里添加可编辑的控件
                if (TextUtils.equals("select", data.getType()) || TextUtils.equals("zgwcDate", dataId)
                        || TextUtils.equals("yjyaId", dataId)) {
                    // Select fields and the two special ids get a read-only field that opens a
                    // chooser when tapped. The completion date and plan-name ids use this path
                    // even when their type is not "select".
                    final EditText dataEt = new EditText(context);
                    // The date field shows the raw value, which is the string later sent. Other
                    // choosers show the display text while the map keeps the value.
                    if (TextUtils.equals("zgwcDate", dataId)) {
                        dataEt.setText(data.getValue());
                    } else {
                        dataEt.setText(data.getText());
                    }
                    dataEt.setHint("请选择");
                    dataEt.setTextColor(Color.parseColor("#313131"));
                    dataEt.setTextSize(16);
                    dataEt.setBackgroundColor(Color.TRANSPARENT);
                    // Disabling focus and using TYPE_NULL keeps the keyboard from opening. A tap
                    // then only reaches the click listener, which opens the matching chooser.
                    dataEt.setFocusable(false);
                    dataEt.setFocusableInTouchMode(false);
                    dataEt.setInputType(InputType.TYPE_NULL);
                    dataEt.setSingleLine(false);
                    dataEt.setMaxLines(2);
                    final Drawable downImg = getResources().getDrawable(R.drawable.safe_spinner_ic);
                    // setCompoundDrawables draws nothing unless bounds are set. The arrow's own
                    // minimum size is used here.
                    downImg.setBounds(0, 0, downImg.getMinimumWidth(), downImg.getMinimumHeight());
                    dataEt.setCompoundDrawables(null, null, downImg, null);
                    dataEt.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    dataEt.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // Closes any keyboard opened by a text field before a dialog or
                            // activity covers the screen.
                            hideSoftInput();
                            if (TextUtils.equals("zgwcDate", dataId)) {//整改时间
                                // The allowed window is from the tap time to 90 days after it. 90
                                // × 86,400,000 ms is 7,776,000,000 ms, so the product is computed
                                // as a long.
                                final long currMills = System.currentTimeMillis();
                                final Long dayMills = new Long(90 * 86400000L);
                                dateDialog = new DatePickerDialog(context, currMills);
                                dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog, long date) {
                                        // A date earlier than currMills, or more than 90 days
                                        // after it, is rejected with a toast that names the last
                                        // allowed day, and the map is left unchanged. For example,
                                        // a date 91 days ahead gives a difference above
                                        // 7,776,000,000 and is refused.
                                        if (date - currMills > dayMills || date - currMills < 0) {
                                            ToastUtils.showOnBottom("日期须大于今天且不能晚于" + DateTimePicker.formatDate2(currMills + dayMills), HiddenDangerDelayActivity.this);
                                            return;
                                        }
                                        LogUtils.e("选择的日期：" + DateTimePicker.formatDate(date));
                                        dataEt.setText(DateTimePicker.formatDate2(date));
                                        // The map stores the same formatted string that is shown,
                                        // so the submitted date is in formatDate2's format.
                                        editDataMap.put(dataId, DateTimePicker.formatDate2(date));
                                    }
                                });
                                dateDialog.show();
                            } else if (TextUtils.equals("yjyaId", dataId)) {//预案名称选择
                                // The picked plan comes back asynchronously through
                                // onActivityResult with request code 4, so the field to update is
                                // kept in yaEt.
                                yaEt = dataEt;
                                // Passes the "propertyId" value from editDataMap. It exists only
                                // if a row with that id was seeded, otherwise the extra is null.
                                startActivityForResult(new Intent(context, DangerousSourcePropertyActivity.class)
                                        .putExtra("propertyId", editDataMap.get("propertyId")), 4);
                            } else if (TextUtils.equals("kzcslbCs", dataId)) {//控制措施类别
                                // If the dictionary has not arrived or is empty, the user is told,
                                // the base data is requested again, and no dialog opens until a
                                // later tap.
                                if (spinnerMap == null || spinnerMap.get("kzcslb") == null || spinnerMap.get("kzcslb").size() < 1) {
                                    ToastUtils.showOnBottom("未获取到数据", HiddenDangerDelayActivity.this);
                                    getMobileDangerBaseData();
                                    return;
                                }
                                InsuranceSafeReportChooseDialog chooseDialog = new InsuranceSafeReportChooseDialog(context, spinnerMap.get("kzcslb"), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                    @Override
                                    public void onReportDialogItemClick(int which, String txt) {
                                        // The field shows the dictionary name. The map stores the
                                        // dictionary value under "kzcslb", a key separate from
                                        // this row's own id.
                                        dataEt.setText(spinnerMap.get("kzcslb").get(which).getDictName());
                                        editDataMap.put("kzcslbCs", spinnerMap.get("kzcslb").get(which).getDictValue());
                                    }
                                });
                                chooseDialog.show();
                            }
                        }
                    });
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    lp.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                    newRow.addView(dataEt, lp);

                } else {
                    // Free-text fields copy every change into editDataMap under the row id.
                    // Clearing the text therefore stores an empty string, which the save
                    // validation then rejects for required ids.
                    final EditText dataEt = new EditText(context);
                    dataEt.setText(data.getValue());
                    dataEt.setHint("请输入");
                    dataEt.setTextColor(Color.parseColor("#313131"));
                    dataEt.setTextSize(16);
                    dataEt.setBackgroundColor(Color.TRANSPARENT);
                    dataEt.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
                    // Single-line is the default. Only the two long-description ids are switched
                    // back to multi-line.
                    dataEt.setSingleLine(true);
                    // Puts the cursor after the prefilled value, so typing appends instead of
                    // inserting at the start.
                    dataEt.setSelection(dataEt.getText().length());
                    if (TextUtils.equals("wxyDetailBs", dataId) || TextUtils.equals("xykzcsCs", dataId)) { //多行输入
                        dataEt.setSingleLine(false);
                    }
                    // The budget field accepts digits with a decimal point only. The entered text
                    // is still sent as a string.
                    if (TextUtils.equals("zgFee", dataId)) {//预算费用
                        dataEt.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    dataEt.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            // Updated in onTextChanged, so the map always holds the full current
                            // text after each keystroke.
                            editDataMap.put(dataId, s.toString());
                        }

                        @Override
                        public void afterTextChanged(Editable s) {

                        }
                    });
                    LinearLayout.LayoutParams lp;
                    // For the budget field, weight 1 lets the input take the leftover width while
                    // the unit label after it keeps its own wrap-content width.
                    if (TextUtils.equals("zgFee", data.getId())) {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                        lp.weight = 1;

                        TextView yuanTv = new TextView(context);
                        yuanTv.setText("元");
                        yuanTv.setPadding(0, 0, (int) getResources().getDimension(R.dimen.mis_space_size), 0);
                        newRow.addView(dataEt, lp);
                        newRow.addView(yuanTv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    } else {
                        lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        lp.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                        newRow.addView(dataEt, lp);
                    }

                }

            } else { //不可编辑的结论
                //不可编辑的结论不用存储至集合
                TextView dataTv = new TextView(this);
                // Read-only rows show the display text by default. The ids listed next show the
                // raw value instead.
                dataTv.setText(data.getText());
                if (TextUtils.equals("checkName", dataId)
                        || TextUtils.equals("yhDescript", dataId)
                        || TextUtils.equals("pjfzPj", dataId)
                        || TextUtils.equals("knxfzKnx", dataId)
                        || TextUtils.equals("fxz", dataId)
                        || TextUtils.equals("fxdj", dataId)
                        || TextUtils.equals("kzcl", dataId)) { //风险后果评级 //风险等级 //风险可能性
                    dataTv.setText(data.getValue());
                }
                dataTv.setTextColor(Color.parseColor("#313131"));
                dataTv.setTextSize(16);

                dataTv.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);

                // Risk value, risk level and the control-level row get a different row background
                // from the white default.
                if (TextUtils.equals("fxz", data.getId()) || TextUtils.equals("fxdj", data.getId()) || TextUtils.equals("kzcl", data.getId())) {
                    newRow.setBackgroundColor(getResources().getColor(R.color.xian_bg));
                }
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
                newRow.addView(dataTv, lp);

            }
            // Every row gets a top margin of w_h_1 before it is appended to the section body.
            LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lpp.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
            layout.addView(newRow, lpp);
        }
    }


    /**
     * Adds each attachment URL to imageList and then redraws the strip. The list is appended to
     * and not reset, so calling this twice would list the files twice.
     */
    private void showFileView(ArrayList<SafeFileData> fileDatas) {
        for (SafeFileData data : fileDatas) {
            imageList.add(data.getFileUrl());
        }
        loadSelectImgLayout(hiddenDanger_edit_file_layout);
    }


    /**
     * Rebuilds the attachment strip from imageList each time. Image URLs get a preview that opens
     * PreviewPhotoActivity, other files get a type icon and a toast, and one extra add tile is
     * appended while fewer than five entries are listed.
     */
    private void loadSelectImgLayout(LinearLayout layout) {
        LogUtils.i("loadSelectImgLayout--" + imageList.size());
        // Clearing first lets this be called again after the list changes, such as deletions
        // returned from preview, without duplicating tiles.
        layout.removeAllViews();
        for (int i = 0; i < imageList.size(); i++) {
            final String path = imageList.get(i);
            ImageView check_add_img_ph = new ImageView(this);
            check_add_img_ph.setScaleType(ImageView.ScaleType.FIT_XY);

            // The default image stays visible until the loader replaces it or the file branch sets
            // an icon.
            check_add_img_ph.setImageResource(R.drawable.default_list_img);
            final int index = i;
            // Extensions are matched with case-sensitive endsWith. For example, "a.JPG" fails
            // every check and falls to the generic file icon.
            if (path.endsWith("jpg") || path.endsWith("jpeg") || path.endsWith("png") || path.endsWith("bmp")) {
                LoadImageUtils.loadSelectFileImg(this, check_add_img_ph, path);
                check_add_img_ph.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The preview receives a separate copy of the list. Deletions come back as
                        // a list of paths through request code 3 and are applied to imageList
                        // there.
                        ArrayList<String> oldList = new ArrayList<>();
                        for (int j = 0; j < imageList.size(); j++) {
                            oldList.add(imageList.get(j));
                        }
                        // "ID" is the tapped tile's position, which the preview presumably opens
                        // at. "is_edit" is passed as true for editing.
                        startActivityForResult(new Intent(context, PreviewPhotoActivity.class).
                                putExtra("is_edit", true).putStringArrayListExtra("oldImgList", oldList).putExtra("ID", index), 3);
                    }
                });
            } else {
                // Endings are tested in order and the first match wins. For example, ".docx"
                // matches the doc branch, and ".tar.gz" reaches the archive branch.
                if (path.endsWith("docx") || path.endsWith("doc")) {//图标
                    check_add_img_ph.setImageResource(R.drawable.safe_file_doc_b_ic);
                } else if (path.endsWith("xlsx") || path.endsWith("xls")) {
                    check_add_img_ph.setImageResource(R.drawable.safe_file_xls_b_ic);
                } else if (path.endsWith("pptx") || path.endsWith("ppt")) {
                    check_add_img_ph.setImageResource(R.drawable.safe_file_ppt_b_ic);
                } else if (path.endsWith("pdf")) {
                    check_add_img_ph.setImageResource(R.drawable.safe_file_pdf_b_ic);
                } else if (path.endsWith("txt")) {
                    check_add_img_ph.setImageResource(R.drawable.safe_file_txt_b_ic);
                } else if (path.endsWith("zip") || path.endsWith("rar") || path.endsWith("7z") ||
                        path.endsWith("lzh") || path.endsWith("tar.gz") || path.endsWith("tar.xz") || path.endsWith("tar.bz2")) {
                    check_add_img_ph.setImageResource(R.drawable.safe_file_zip_b_ic);
                } else {
                    check_add_img_ph.setImageResource(R.drawable.safe_file_other_b_ic);
                }
            }
            // Every non-image tile gets a toast saying the format is not supported, instead of a
            // preview.
            if (!path.endsWith("jpg") && !path.endsWith("jpeg") && !path.endsWith("png") && !path.endsWith("bmp")) {
                //非图片提醒
                check_add_img_ph.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ToastUtils.showOnBottom("格式不支持，请到PC端查看", HiddenDangerDelayActivity.this);
                    }
                });
            }

            // Tiles are square, using w_h_80 for both sides, with w_h_1 side margins.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
            layout.addView(check_add_img_ph, lp);
        }
        // The add tile appears only while fewer than five entries are listed. With five or more,
        // the strip shows just the existing files.
        if (imageList.size() < 5) {
            ImageView check_add_img_ph = new ImageView(this);
            check_add_img_ph.setScaleType(ImageView.ScaleType.FIT_XY);
            check_add_img_ph.setImageResource(R.drawable.safe_photo_add_btn);
            check_add_img_ph.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) getResources().getDimension(R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
            lp.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            lp.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
            layout.addView(check_add_img_ph, lp);
        }
    }


    /**
     * 获取基本数据
     */
    private void getMobileDangerBaseData() {
        // Loads the dictionary lists into spinnerMap. It is also called again from the
        // control-measure chooser when that list is missing.
        showProgressDialog("正在加载...");
        try {
            SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String result) {
                    disssProgressDialog();
                    try {
                        JSONObject obj = new JSONObject(result);
                        // optString turns a JSON boolean true into "true", so this accepts both a
                        // boolean and a string value.
                        if (TextUtils.equals("true", obj.optString("isSucc"))) {
                            JSONArray array = obj.optJSONArray("obj");
                            // An empty array leaves spinnerMap as it was, so an earlier load
                            // survives. If none has happened, the map stays null and the chooser
                            // keeps asking for a reload.
                            if (array.length() > 0) {
                                if (spinnerMap == null) {
                                    spinnerMap = new HashMap<>();
                                }
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
                                    }.getType();
                                    // An entry without a "list" array throws when toString is
                                    // called on null. The catch below then shows the error toast,
                                    // and the entries before it stay in the map.
                                    List<InsuranceSpinnerItemData> list = new Gson().fromJson(jsonObject.optJSONArray("list").toString(), type);
                                    // Lists are keyed by cateName and replace any earlier list
                                    // with the same name on a repeated load.
                                    spinnerMap.put(jsonObject.optString("cateName"), list);
                                }
                            }
                        } else {
                            ToastUtils.showOnBottom(obj.optString("msg"), HiddenDangerDelayActivity.this);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showOnBottom("获取数据出错", HiddenDangerDelayActivity.this);
                    }
                }

                @Override
                public void onRequestError(String error) {
                    disssProgressDialog();
                    ToastUtils.showOnBottom("获取数据出错", HiddenDangerDelayActivity.this);
                }
            });

        } catch (Exception e) {
            // Catches failures while sending the request, as opposed to while parsing it, and
            // closes the dialog that was just opened.
            e.printStackTrace();
            disssProgressDialog();
        }
    }


    /**
     * 按钮点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each section case follows the same toggle. Closing runs a 500 ms scaleY animation, sets
        // GONE, shows the down icon and clears the flag. Opening runs scaleY from 0 to 1 with the
        // default duration, sets VISIBLE, shows the up icon and sets the flag.
        switch (v.getId()) {
            //隐患检查
            case R.id.hiddenDanger_detail_yhjc_title_layout:
                if (isYhjcOpen) {
                    //ofFloat(Object target, String propertyName, float... values),
                    // 表示，target：动画的执行对象；propertyName：要执行的XML对象属性
                    //（即对target的哪个属性执行操作，比如是x轴移动还是y轴缩放等等，这需要看该对象的源码）；
                    // values：是动态值，可以是两个值，也可以动态赋值多个值。具体可参见源码。
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_yhjc_layout, "scaleY", 1f, 0f);
                    animator.setDuration(500);
                    animator.start();
                    hiddenDanger_detail_yhjc_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isYhjcOpen = false;
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_yhjc_layout, "scaleY", 0f, 1f);
                    animator.start();
                    hiddenDanger_detail_yhjc_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isYhjcOpen = true;
                }
                break;
            //隐患填报
            case R.id.hiddenDanger_detail_yhtb_title_layout:
                if (isYhtbOpen) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_yhtb_layout, "scaleY", 1f, 0f);
                    animator.setDuration(500);
                    animator.start();
                    hiddenDanger_detail_yhtb_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isYhtbOpen = false;
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_yhtb_layout, "scaleY", 0f, 1f);
                    animator.start();
                    hiddenDanger_detail_yhtb_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isYhtbOpen = true;
                }
                break;
            //风险评估-后果
            case R.id.hiddenDanger_detail_fxpj_title_layout:
                if (isFxpjOpen) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_layout, "scaleY", 1f, 0f);
                    animator.setDuration(500);
                    animator.start();
                    hiddenDanger_detail_fxpj_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isFxpjOpen = false;
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_layout, "scaleY", 0f, 1f);
                    animator.start();
                    hiddenDanger_detail_fxpj_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isFxpjOpen = true;
                }
                break;
            //风险评估-发生的可能性
            case R.id.hiddenDanger_detail_fxpj_fsdknx_title_layout:
                if (isFsdknxOpen) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout, "scaleY", 1f, 0f);
                    animator.setDuration(500);
                    animator.start();
                    hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_fxpj_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isFsdknxOpen = false;
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout, "scaleY", 0f, 1f);
                    animator.start();
                    hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_fxpj_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isFsdknxOpen = true;
                }
                break;
            //风险评估-风险值
            case R.id.hiddenDanger_detail_fxpj_fxz_title_layout:
                if (isFxzOpen) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fxz_layout, "scaleY", 1f, 0f);
                    animator.setDuration(500);
                    animator.start();
                    hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isFxzOpen = false;
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fxz_layout, "scaleY", 0f, 1f);
                    animator.start();
                    hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isFxzOpen = true;
                }
                break;
            //整改措施
            case R.id.hiddenDanger_detail_zgcs_title_layout:
                if (isZgcsOpen) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_zgcs_layout, "scaleY", 1f, 0f);
                    animator.setDuration(500);
                    animator.start();
                    hiddenDanger_detail_zgcs_layout.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isZgcsOpen = false;
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_zgcs_layout, "scaleY", 0f, 1f);
                    animator.start();
                    hiddenDanger_detail_zgcs_layout.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isZgcsOpen = true;
                }
                break;

            //附件
            case R.id.hiddenDanger_detail_file_title_layout:
                if (isFileOpen) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_file_scroll, "scaleY", 1f, 0f);
                    animator.setDuration(500);
                    animator.start();
                    hiddenDanger_detail_file_scroll.setVisibility(View.GONE);
                    $(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
                    isFileOpen = false;
                } else {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(hiddenDanger_detail_file_scroll, "scaleY", 0f, 1f);
                    animator.start();
                    hiddenDanger_detail_file_scroll.setVisibility(View.VISIBLE);
                    $(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
                    isFileOpen = true;
                }
                break;

            // Switches the page to the loading state through changeViewContent and requests the record again.
            case R.id.html_error_refresh:
                changeViewContent(SafePageViewContentEnum.LOADING);
                getMobileDangerYhById();
                break;

            //保存修改
            case R.id.hiddenDanger_detail_update_btn:

                // Required keys are checked in this order and the first empty one stops the save
                // with its message. A key never seeded by showInfoView, or never filled by a
                // chooser, reads as null here and counts as empty.
                if (TextUtils.isEmpty(editDataMap.get("kzcslbCs"))) {
                    ToastUtils.showOnBottom("控制措施类别不能为空", this);
                    return;
                }

                if (TextUtils.isEmpty(editDataMap.get("dutyDep"))) {
                    ToastUtils.showOnBottom("责任部门不能为空", this);
                    return;
                }

                if (TextUtils.isEmpty(editDataMap.get("zgwcDate"))) {
                    ToastUtils.showOnBottom("整改完成日期不能为空", this);
                    return;
                }

                if (TextUtils.isEmpty(editDataMap.get("zgPerson"))) {
                    ToastUtils.showOnBottom("整改责任人不能为空", this);
                    return;
                }
                if (TextUtils.isEmpty(editDataMap.get("zgFee"))) {
                    ToastUtils.showOnBottom("预算费用不能为空", this);
                    return;
                }
                if (TextUtils.isEmpty(editDataMap.get("xykzcsCs"))) {
                    ToastUtils.showOnBottom("控制措施不能为空", this);
                    return;
                }
                // The plan id is set in the map either by seeding from an editable row or by a
                // picked result in onActivityResult.
                if (TextUtils.isEmpty(editDataMap.get("yjyaId"))) {
                    ToastUtils.showOnBottom("对应预案名称不能为空", this);
                    return;
                }
                // Nothing is sent until the user confirms in this dialog. Only the OK callback
                // calls saveMobileDangerWxy.
                new SubmitDialog(this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {
                    @Override
                    public void onOkClick() {
                        saveMobileDangerWxy();
                    }
                }.showSubmitDialog();
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The request codes match the launches in this class: 3 from an image preview and 4 from
        // the plan picker. Code 2 replaces the whole list with the selection result.
        switch (requestCode) {
            case 2://选择图片返回
                if (resultCode == RESULT_OK) {
                    imageList = data.getStringArrayListExtra("select_result");
                    loadSelectImgLayout(hiddenDanger_edit_file_layout);
                }
                break;
            case 3: //删除图片
                if (resultCode == RESULT_OK) {
                    ArrayList<String> delImg = data.getStringArrayListExtra("delList");
                    // Removes every entry equal to a returned path, then redraws the strip. There
                    // is no break after this case, so execution continues into case 4 with the
                    // same result code and intent.
                    imageList.removeAll(delImg);//删除修改之前图片
                    loadSelectImgLayout(hiddenDanger_edit_file_layout);
                }
            case 4: //预案属性
                if (resultCode == RESULT_OK) {
                    // Both the id and the name must be present. The field shows the name, and the
                    // map stores the id under "yjyaId" for the save validation.
                    if (!TextUtils.isEmpty(data.getStringExtra("yaId")) && !TextUtils.isEmpty(data.getStringExtra("yaName"))) {
                        yaEt.setText(data.getStringExtra("yaName"));
                        editDataMap.put("yjyaId", data.getStringExtra("yaId"));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 保存数据
     */
    private void saveMobileDangerWxy() {
        showProgressDialog("正在加载...");
        // The token and the delay flag are written into the same editDataMap that holds the field
        // values, so they stay in it for any later submit.
        editDataMap.put("token", Constants.token);
        editDataMap.put("flag", "delay");
        // The attachments still listed after any deletions in the preview are sent as the record's
        // files, each by the text after fileFileName= in its URL, as the edit screens send them.
        StringBuffer fileName = new StringBuffer();
        for (String url : imageList) {
            if (fileName.length() > 0) {
                fileName.append(",");
            }
            fileName.append(url.substring(url.indexOf("fileFileName=") + 13));
        }
        editDataMap.put("fileName", fileName.toString());
        editDataMap.put("fileUrl", fileName.toString());
        // Posts the whole map as the request parameters. This includes every seeded editable
        // field, the record id, the "kzcslbCs" value when it was chosen and the attachments.
        SafeNetRequest.netRequestByPost(context, Constants.SAVE_MOBILE_DANGER_YH_URL, editDataMap, new SafeNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                disssProgressDialog();
                try {
                    LogUtils.i("上报事故响应数据：" + result);
                    JSONObject obj = new JSONObject(result);
                    LogUtils.i("保存数据：" + obj.toString());
                    if (TextUtils.equals("true", obj.optString("isSucc"))) {
                        //通知修改结果并关闭页面
                        ToastUtils.showOnBottom("隐患延期修改成功", HiddenDangerDelayActivity.this);
                        // Posts SafeDetailEditResult(true, 4) on the default EventBus so that
                        // subscribers can react to the edit, then closes this screen.
                        EventBus.getDefault().post(new SafeDetailEditResult(true, 4));
                        finish();
                    } else {
                        //提交失败
                        ToastUtils.showOnBottom(obj.optString("msg"), HiddenDangerDelayActivity.this);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showOnBottom("解析数据出错", HiddenDangerDelayActivity.this);
                }

            }

            @Override
            public void onRequestError(String error) {
                disssProgressDialog();
                LogUtils.i("获取数据出错： " + error);
                ToastUtils.showOnBottom("获取数据出错", HiddenDangerDelayActivity.this);
            }
        });

    }

    /**
     * 改变页面展示内容
     *
     * @param contentEnum
     */
    private void changeViewContent(SafePageViewContentEnum contentEnum) {
        // Exactly one of the loading view, the error page and the main content layout is visible
        // in each state. EMPTY hides all three.
        switch (contentEnum) {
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
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                $(R.id.hiddenDanger_detail_content_layout).setVisibility(View.VISIBLE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                $(R.id.hiddenDanger_detail_content_layout).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    // 隐藏键盘
    private void hideSoftInput() {
        // peekDecorView returns null when no decor view has been created yet. In that case there
        // is no window token to close the keyboard against.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void initAnim() {
        // Builds the shared LayoutTransition, replacing the appear and disappear animators with
        // scaleY animators. Their duration is taken from the transition's default APPEARING
        // duration.
        mTransition = new LayoutTransition();

        //加入item时的动画
        ObjectAnimator animIn = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        // The animator has no target of its own. LayoutTransition applies it to each appearing
        // child, so the listener reads the target back and leaves it at full height when the
        // animation ends.
        animIn.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View target = (View) ((ObjectAnimator) animation).getTarget();
                target.setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, animIn);

        //删除item时的动画
        ObjectAnimator animOut = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        animOut.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                View target = (View) ((ObjectAnimator) animation).getTarget();
                // When the disappear animation ends, the removed child's scaleY is reset to 1.
                target.setScaleY(1);
            }
        });
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, animOut);
    }
}
