/*
 * Loads one safety-incident record from the server and shows it as collapsible sections. initView
 * binds the views, sends every section header and icon to onClick, and starts getDetailData.
 * parseJsonData turns the reply into an ordered map keyed by category name, and showView hands
 * each entry to showInfoView, showPersonalView or showFileView, which inflate one row per item
 * into the matching section. Parsing also overwrites the objectId and thisType fields, which
 * getUpdateAuth later sends to the edit-permission request and to the edit page. The page
 * registers with EventBus in initView, unregisters in onDestroy, and closes itself when a
 * successful edit result arrives.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
import com.britevel.cre.crv.portal.safe.data.SafeFileData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:  安全：事故详情页面
 */
public class SafeDetailActivity extends SafeBaseActivity implements View.OnClickListener {

    /**
     * Starts true while every other section flag starts false. So the first tap on the
     * basic-description header runs the closing branch in openOrClose, and the first tap on any
     * other header runs the opening branch. Each flag must stay in step with its section's
     * visibility.
     */
    private boolean isJBMSOpen = true;   //基本描述是否开关

    private RelativeLayout safe_detail_jbms_title_layout; //基本描述整体布局
    private LinearLayout safe_detail_jbms_layout;           //基本描述内容布局
    private ImageButton safe_detail_jbms_ic;               //基本描述开关按钮
    /**
     * One LayoutTransition, built by initAnim and shared by all six section content layouts.
     */
    private LayoutTransition mTransition;                 //动画对象
    /**
     * Kept so that reopening the basic-description section can cancel a closing animation that may
     * still be running.
     */
    private ObjectAnimator jbmsCloseAnim;

    private boolean isPFXXOpen = false;  //赔付信息是否开关
    private RelativeLayout safe_detail_pfxx_title_layout;  //赔付信息整体
    private LinearLayout safe_detail_pfxx_layout;   //赔付信息内容布局
    private ImageButton safe_detail_pfxx_ic;       //赔付信息开关按钮
    private TextView safe_detail_pfxx_title;       //赔付信息

    private boolean isZBTXOpen = false;  //总部填写是否开关
    private RelativeLayout safe_detail_zbtx_title_layout;  //总部填写整体布局
    private LinearLayout safe_detail_zbtx_layout;      //总部填写内容布局
    private ImageButton safe_detail_zbtx_ic;           //总部填写开关按钮

    private boolean isSGMSOpen = false;  //事故描述开关
    private RelativeLayout safe_detail_sgms_title_layout;     //事故描述整体布局
    private LinearLayout safe_detail_sgms_layout;           //事故描述内容布局
    private ImageButton safe_detail_sgms_ic;               //事故描述开关按钮

    private boolean isFileOpen = false;           //附件开关
    private RelativeLayout safe_detail_file_title_layout;  //附件整体布局
    private LinearLayout safe_detail_file_layout;           //附件内容布局
    private ImageButton safe_detail_file_ic;               //附件开关按钮

    private boolean isSZXXOpen = false;            //受伤信息开关
    private RelativeLayout safe_detail_szxx_title_layout;  //受伤信息整体布局
    private LinearLayout safe_detail_szxx_layout;           //受伤信息内容布局
    private ImageButton safe_detail_szxx_ic;                //受伤信息开关按钮
    private TextView safe_detail_file_title_txt;            //附件标题


    private LinearLayout safe_detail_ygxx_layout;         //员工信息布局
    private ScrollView safe_detail_content_layout;        //内容布局
    private LinearLayout safe_detail_pfxx_content_layout;  //赔付信息布局
    private LinearLayout safe_detail_zbtx_content_layout;   //总部填写布局
    private LinearLayout safe_detail_sgms_content_layout;  //事故描述布局
    private LinearLayout safe_detail_file_content_layout;   //附件布局
    private LinearLayout safe_detail_szxx_content_layout;   //受伤信息布局

    /**
     * Set only after a full parse succeeds and null until then. getUpdateAuth passes whatever it
     * holds to the edit page.
     */
    private SafeDetailData detailData;       //数据对象
    /**
     * Insertion order follows the order of categories in the server array, which is the order
     * showView fills sections. The value type depends on the key: 附件 holds
     * ArrayList<SafeFileData>, 伤者信息 holds one SafeDetailItemData list per person, and every other
     * key holds ArrayList<SafeDetailItemData>. The casts in showView rely on this.
     */
    private LinkedHashMap<String, Object> detailDataMap;     //详情数据
    /**
     * Taken from the launching intent, then replaced by any item whose id is objectId while rows
     * are built. The replaced value is what getUpdateAuth and later reloads send.
     */
    private String objectId;                   //id
    /**
     * Set from the item whose id is accdCategory and handed to the edit page as the type extra. It
     * stays null if no such item was seen.
     */
    private String thisType;          //事故类型

    private View errorPage;                   //错误界面
    private ImageView loadingView;            //加载动画
    private ImageButton html_error_refresh;   //刷新按钮

    @Override
    protected void initView() {

        // Paired with unregister in onDestroy. Without this call onEventMainThread would never
        // receive edit results.
        EventBus.getDefault().register(this);

        setContentView(R.layout.safe_detail_activity_layout);
        // String concatenation in the request URLs turns a missing extra into the text null.
        objectId = getIntent().getStringExtra("objectId");
        //标题
        initTitleBar();
        setMidTxt("事故详情");
        // Must run before the setLayoutTransition calls below, which would otherwise receive a
        // null transition.
        initAnim();  //初始化动画

        safe_detail_content_layout = $(R.id.safe_detail_content_layout);  //展示内容布局
        safe_detail_pfxx_content_layout = $(R.id.safe_detail_pfxx_content_layout);  //赔付信息布局
        safe_detail_zbtx_content_layout = $(R.id.safe_detail_zbtx_content_layout);   //总部填写布局
        safe_detail_sgms_content_layout = $(R.id.safe_detail_sgms_content_layout);   //事故描述布局
        safe_detail_file_content_layout = $(R.id.safe_detail_file_content_layout);   //附件布局
        safe_detail_szxx_content_layout = $(R.id.safe_detail_szxx_content_layout);   //受伤信息布局


        // Rows are added into these inner layouts. Because each one carries the shared transition,
        // children being added or removed get the scale animation.
        safe_detail_jbms_layout = $(R.id.safe_detail_jbms_layout);             //基本描述布局
        safe_detail_jbms_layout.setLayoutTransition(mTransition);             //添加动画属性
        safe_detail_pfxx_layout = $(R.id.safe_detail_pfxx_layout);            //赔付信息布局
        safe_detail_pfxx_layout.setLayoutTransition(mTransition);             //添加动画属性
        safe_detail_zbtx_layout = $(R.id.safe_detail_zbtx_layout);             //总部填写布局
        safe_detail_zbtx_layout.setLayoutTransition(mTransition);             //添加动画属性
        safe_detail_sgms_layout = $(R.id.safe_detail_sgms_layout);            //事故描述布局
        safe_detail_sgms_layout.setLayoutTransition(mTransition);             //添加动画属性
        safe_detail_file_layout = $(R.id.safe_detail_file_layout);            //附件布局
        safe_detail_file_layout.setLayoutTransition(mTransition);             //添加动画属性
        safe_detail_szxx_layout = $(R.id.safe_detail_szxx_layout);            //受伤信息布局
        safe_detail_szxx_layout.setLayoutTransition(mTransition);             //添加动画属性

        safe_detail_jbms_title_layout = $(R.id.safe_detail_jbms_title_layout); //基本描述的标题布局
        safe_detail_pfxx_title_layout = $(R.id.safe_detail_pfxx_title_layout);  //赔付信息的标题布局
        safe_detail_zbtx_title_layout = $(R.id.safe_detail_zbtx_title_layout);  //总部填写的标题布局
        safe_detail_sgms_title_layout = $(R.id.safe_detail_sgms_title_layout);  //事故描述的标题布局
        safe_detail_file_title_layout = $(R.id.safe_detail_file_title_layout);  //附件的标题布局
        safe_detail_szxx_title_layout = $(R.id.safe_detail_szxx_title_layout);  //受伤信息的标题布局
        // Both the title bar and the icon of each section go to onClick, so openOrClose accepts
        // either id for the same section.
        safe_detail_jbms_title_layout.setOnClickListener(this);               //设置监听
        safe_detail_pfxx_title_layout.setOnClickListener(this);               //设置监听
        safe_detail_zbtx_title_layout.setOnClickListener(this);               //设置监听
        safe_detail_sgms_title_layout.setOnClickListener(this);               //设置监听
        safe_detail_file_title_layout.setOnClickListener(this);               //设置监听
        safe_detail_szxx_title_layout.setOnClickListener(this);               //设置监听

        // Its colour shows whether any attachments exist; showView sets it once the data is
        // parsed.
        safe_detail_file_title_txt = $(R.id.safe_detail_file_title_txt);  //附件标题

        safe_detail_jbms_ic = $(R.id.safe_detail_jbms_ic);  //基本描述的标题按钮
        safe_detail_pfxx_ic = $(R.id.safe_detail_pfxx_ic);  //赔付信息的标题按钮
        safe_detail_zbtx_ic = $(R.id.safe_detail_zbtx_ic);  //总部填写的标题按钮
        safe_detail_sgms_ic = $(R.id.safe_detail_sgms_ic);  //事故描述的标题按钮
        safe_detail_file_ic = $(R.id.safe_detail_file_ic);  //附件的标题按钮
        safe_detail_szxx_ic = $(R.id.safe_detail_szxx_ic);  //受伤信息的标题按钮
        safe_detail_jbms_ic.setOnClickListener(this);       //设置监听
        safe_detail_pfxx_ic.setOnClickListener(this);       //设置监听
        safe_detail_zbtx_ic.setOnClickListener(this);       //设置监听
        safe_detail_sgms_ic.setOnClickListener(this);       //设置监听
        safe_detail_file_ic.setOnClickListener(this);       //设置监听
        safe_detail_szxx_ic.setOnClickListener(this);       //设置监听

        safe_detail_pfxx_title = $(R.id.safe_detail_pfxx_title); //赔付信息标题文本

        // Asks the server for edit permission first; the edit page opens only after that request
        // reports success.
        $(R.id.safe_detail_update_btn).setOnClickListener(new View.OnClickListener() {            //编辑按钮
            @Override
            public void onClick(View view) {
                getUpdateAuth();   //获取可编辑的权限
            }
        });

        loadingView = (ImageView) $(R.id.safe_loading);   // 加载动画
        errorPage = $(R.id.safe_error_page);   //错误页面
        html_error_refresh = $(R.id.html_error_refresh); //重新加载
        // Switches to the loading state and repeats the detail request. It uses the current
        // objectId, which by then may be the value read from the response rather than the one from
        // the intent.
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeViewContent(SafePageViewContentEnum.LOADING);
                getDetailData();  //获取详情数据
            }
        });

        // The first load starts as soon as the views are bound.
        getDetailData();       //获取详情数据

    }

    //获取详情数据
    private void getDetailData() {

        // Fetches the record and passes the parsed JSON to parseJsonData only when isSucc is true.
        // A false flag shows the server msg in a bottom toast, a network error only dismisses the
        // dialog, and a reply that is not JSON is logged by the catch. Both callbacks dismiss the
        // dialog first, so it does not stay up after a reply.
        showProgressDialog("加载中...");

        // The URL is plain concatenation: the detail endpoint, then Constants.token, then the
        // objectId parameter.
        SafeNetRequest.netRequest(this, Constants.SAFE_GET_DETAIL_URL + Constants.token + "&objectId=" + objectId, new SafeNetResponseListener() {

            @Override
            public void onRequestSuccess(String response) {
                disssProgressDialog();
                try {
                    JSONObject object = new JSONObject(response);
                    // optBoolean returns false when isSucc is missing, so such replies take the
                    // toast path.
                    if (object.optBoolean("isSucc"))   //请求成功
                        parseJsonData(object);        //解析数据
                    else
                        ToastUtils.showOnBottom(object.optString("msg"), SafeDetailActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String response) {
                disssProgressDialog();
            }
        });

    }

    //解析数据
    private void parseJsonData(JSONObject object) {
        try {
            String jsonString = object.toString();
            // The body is logged in two halves split at length / 2. For a 9-character string,
            // index is 4: the first log shows characters 0 to 3 and the second shows characters 4
            // to 8, covering the whole string with no overlap.
            int index = object.toString().length() / 2;
            LogUtils.i("获取详情数据：" + jsonString.substring(0, index));  //分两段打印
            LogUtils.i("获取详情数据：" + object.toString().substring(object.toString().length() / 2));

            // A fresh map is built on every parse, so a reload replaces the previous data instead
            // of merging with it.
            detailDataMap = new LinkedHashMap<>();
            // If the reply has no obj array, optJSONArray returns null and the loop throws. The
            // catch below logs it, and no section is filled.
            JSONArray obj = object.optJSONArray("obj");
            ArrayList<SafeDetailItemData> list;
            for (int i = 0; i < obj.length(); i++) {
                JSONObject jsonObject = obj.optJSONObject(i);
                // Each category's list field is a JSON string that Gson parses into a shape chosen
                // by cateName: attachments into SafeFileData records, injured persons into one
                // list per person, and everything else into a flat item list. A repeated cateName
                // replaces the earlier value but keeps the earlier position in the map.
                if (TextUtils.equals("附件", jsonObject.optString("cateName"))) {   //附件
                    // The anonymous TypeToken subclass captures the full generic type, so Gson
                    // builds typed elements rather than plain maps.
                    Type type = new TypeToken<ArrayList<SafeFileData>>() {
                    }.getType();
                    ArrayList<SafeFileData> fileList = new Gson().fromJson(jsonObject.optString("list"), type);

                    detailDataMap.put(jsonObject.optString("cateName"), fileList);
                } else if (TextUtils.equals("伤者信息", jsonObject.optString("cateName"))) {  //伤者信息
                    Type type = new TypeToken<ArrayList<ArrayList<SafeDetailItemData>>>() {
                    }.getType();
                    ArrayList<ArrayList<SafeDetailItemData>> objList = new Gson().fromJson(jsonObject.optString("list"), type);

                    detailDataMap.put(jsonObject.optString("cateName"), objList);
                } else {
                    Type type = new TypeToken<ArrayList<SafeDetailItemData>>() {
                    }.getType();
                    list = new Gson().fromJson(jsonObject.optString("list"), type);

                    detailDataMap.put(jsonObject.optString("cateName"), list);
                }

            }

            // Reached only if every category parsed. An exception anywhere above leaves the
            // previous detailData in place.
            detailData = new SafeDetailData();    //数据对象
            detailData.setDetailDataMap(detailDataMap);   //设置数据

            // Rendering starts only after the map is complete.
            showView();    //展示界面

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展示界面
    private void showView() {
        // Walks the keys in server order. Keys that match none of the branches below are ignored,
        // so an unknown category produces no section.
        for (String key : detailDataMap.keySet()) {
            if (TextUtils.equals(key, "附件")) {    //附件

                // This unchecked cast holds because parseJsonData stores the 附件 key as a
                // SafeFileData list.
                ArrayList<SafeFileData> arrayList = (ArrayList<SafeFileData>) detailDataMap.get(key);
                // With at least one attachment, the header turns the red accent colour, becomes
                // tappable and the rows are built. With null or an empty list, the header and icon
                // are greyed and disabled so openOrClose can't be reached from them. The section
                // stays visible, but its item area is hidden.
                if (arrayList != null && arrayList.size() > 0) {
                    safe_detail_file_title_txt.setTextColor(Color.parseColor("#ed1b2f"));   //标题颜色
                    safe_detail_file_title_layout.setEnabled(true);  //可以点击
                    safe_detail_file_ic.setEnabled(true);            //可以点击
                    safe_detail_file_content_layout.setVisibility(View.VISIBLE);  //显示布局
                    showFileView(arrayList);   //显示附件数据

                } else {
                    safe_detail_file_title_txt.setTextColor(Color.parseColor("#A9A9A9"));
                    safe_detail_file_title_layout.setEnabled(false);  //不能点击
                    safe_detail_file_ic.setEnabled(false);
                    safe_detail_file_content_layout.setVisibility(View.VISIBLE);  //显示布局
                    safe_detail_file_layout.setVisibility(View.GONE);            //隐藏布局
                }

            } else if (TextUtils.equals(key, "基本描述")) {
                // Passes false, so in this section only a few listed ids show raw values; see
                // showInfoView.
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), safe_detail_jbms_layout, false);   //展示基本描述

            } else if (TextUtils.equals(key, "赔付/员工信息") || TextUtils.equals(key, "赔付信息")) {

                // Either of the two payout category names fills the same section, and the header
                // shows whichever name the server used.
                safe_detail_pfxx_title.setText(key);
                safe_detail_pfxx_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), safe_detail_pfxx_layout, true);  //展示赔付信息

            } else if (TextUtils.equals(key, "总部填写")) {
                // Each section container is made visible only when its category appears in the
                // response. A missing category leaves the container as the layout defines it.
                safe_detail_zbtx_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), safe_detail_zbtx_layout, true);  //展示总部填写

            } else if (TextUtils.equals(key, "事故描述")) {
                safe_detail_sgms_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), safe_detail_sgms_layout, true); //展示事故描述

            } else if (TextUtils.equals(key, "伤者信息")) {
                // Injured-person data is a list of lists, with one inner list per person.
                safe_detail_szxx_content_layout.setVisibility(View.VISIBLE);
                showPersonalView((ArrayList<ArrayList<SafeDetailItemData>>) detailDataMap.get(key));  //显示受伤信息数据
            }
        }
    }


    //展示基本信息等
    private void showInfoView(ArrayList<SafeDetailItemData> arrayList, LinearLayout layout, boolean isInfo) {
        // Adds one row per shown item to layout. Parts of two multi-part fields are collected
        // instead: yySelect parts become one 事故原因 row and ddSelect parts one 发生地点 row. Both
        // combined rows are added after the loop, so they always come last in their section.
        List<String> yySelectList = null;  //多选数据列表
        List<String> ddSelectList = null;  //多选数据列表
        for (SafeDetailItemData data : arrayList) {
            // The id checks run before the hidden filter, so hidden items still update objectId
            // and thisType. Across all sections, the last matching item wins.
            if (TextUtils.equals(data.getId(), "objectId")) {   //获取id
                this.objectId = data.getValue();
            }
            if (TextUtils.equals(data.getId(), "accdCategory")) { //获取事故类型
                this.thisType = data.getValue();
            }
            // Items typed hidden are skipped for display only.
            if (!TextUtils.equals("hidden", data.getType())) {   //只显示不隐藏

                if (TextUtils.equals("yySelect", data.getType())) {     //多选数据的处理
                    if (yySelectList == null) {
                        yySelectList = new ArrayList<>();
                    }
                    // Parts are placed by index so the first cause reads before the second.
                    // Inserting at index 1 needs one element already present, so this relies on
                    // accdCauseOne coming before accdCauseTwo in the list. A yySelect item with
                    // any other id is dropped.
                    if (TextUtils.equals("accdCauseOne", data.getId())) {           //为了显示的顺序，这里需要这样处理
                        yySelectList.add(0, data.getText());
                    } else if (TextUtils.equals("accdCauseTwo", data.getId())) {   //为了显示的顺序，这里需要这样处理
                        yySelectList.add(1, data.getText());
                    }
                } else if (TextUtils.equals("ddSelect", data.getType())) {       //多选数据的处理
                    if (ddSelectList == null) {
                        ddSelectList = new ArrayList<>();
                    }
                    // The same index placement gives the order buId, cityId, storeId. Adding at
                    // index 1 or 2 needs that many entries already present, so the parts must
                    // arrive in that order. Any other ddSelect id is dropped.
                    if (TextUtils.equals("buId", data.getId())) {            //为了显示的顺序，这里需要这样处理

                        ddSelectList.add(0, data.getText());
                    } else if (TextUtils.equals("cityId", data.getId())) {  //为了显示的顺序，这里需要这样处理

                        ddSelectList.add(1, data.getText());
                    } else if (TextUtils.equals("storeId", data.getId())) { //为了显示的顺序，这里需要这样处理

                        ddSelectList.add(2, data.getText());
                    }
                } else {
                    View inflate = View.inflate(this, R.layout.safe_detail_item_layout, null);
                    TextView titleTxt = $(inflate, R.id.safe_detail_item_title);
                    titleTxt.setText(data.getName());      //设置名称
                    TextView valueTxt = $(inflate, R.id.safe_detail_item_value);
                    // When isInfo is true, or the id is one of the five listed, the raw value is
                    // shown, except for isDuty, gender and workType, which show the display text.
                    // With isInfo true, accdSubjectCount and hurtExtentCount also land here and
                    // show their raw value rather than the formatted lines below.
                    if (TextUtils.equals("lossMoney", data.getId()) || TextUtils.equals("buArea", data.getId()) ||
                            TextUtils.equals("idCard", data.getId()) || TextUtils.equals("fullName", data.getId()) ||
                            TextUtils.equals("accdTime", data.getId()) || isInfo) {
                        if (!TextUtils.equals("isDuty", data.getId())) {
                            if (!TextUtils.equals("gender", data.getId())) {  //性别
                                if (!TextUtils.equals("workType", data.getId())) {  //工作类型
                                    valueTxt.setText(data.getValue());     //设置值
                                } else {
                                    valueTxt.setText(data.getText());    //设置值
                                }
                            } else {
                                valueTxt.setText(data.getText());    //设置值
                            }
                        } else {
                            valueTxt.setText(data.getText());    //设置值
                        }

                    } else if (TextUtils.equals("accdSubjectCount", data.getId())) {   //数量
                        // The text holds comma-separated names and the value holds the matching
                        // amounts, paired by position. For example, text "A,B" and value "100,200"
                        // give two lines, "A     100元" and "B     200元". If the counts differ, the
                        // value view is left unset.
                        String[] names = data.getText().split(",");
                        String[] values = data.getValue().split(",");
                        StringBuffer stringBuffer = new StringBuffer();

                        if (names.length == values.length) {

                            for (int i = 0; i < names.length; i++) {     //钱币排版
                                if (i != 0) {
                                    stringBuffer.append("\n");
                                }
                                stringBuffer.append(names[i]).append("     ").append(values[i]).append("元");
                            }
                            valueTxt.setText(stringBuffer.toString());
                        }
                    } else if (TextUtils.equals("hurtExtentCount", data.getId())) {   //数量
                        // Same pairing as above with 人 as the unit; for example, text "X" and
                        // value "3" give "X     3人".
                        String[] names = data.getText().split(",");
                        String[] values = data.getValue().split(",");
                        StringBuffer stringBuffer = new StringBuffer();

                        if (names.length == values.length) {

                            for (int i = 0; i < names.length; i++) {    //数量排版
                                if (i != 0) {
                                    stringBuffer.append("\n");
                                }
                                stringBuffer.append(names[i]).append("     ").append(values[i]).append("人");
                            }
                            valueTxt.setText(stringBuffer.toString());
                        }
                    } else {
                        // Any other id in a non-info section shows the display text.
                        valueTxt.setText(data.getText());   //设置数据
                    }
                    // Rows are appended, so the section lists items in the order the server sent
                    // them.
                    layout.addView(inflate);    //添加布局
                }
            }

        }

        if (yySelectList != null && yySelectList.size() > 0) {   //多选数据的处理
            View inflate = View.inflate(this, R.layout.safe_detail_item_layout, null);
            TextView titleTxt = $(inflate, R.id.safe_detail_item_title);
            titleTxt.setText("事故原因");

            // The list's toString gives "[a, b]", and the substring strips the brackets, leaving
            // "a, b" as the row value.
            String str = yySelectList.toString();     //ArrayList<String>转String
            TextView list_valueTxt = $(inflate, R.id.safe_detail_item_value);
            list_valueTxt.setText(str.substring(1, str.length() - 1));
            layout.addView(inflate);
        }
        if (ddSelectList != null && ddSelectList.size() > 0) {   //多选数据的处理

            View inflate = View.inflate(this, R.layout.safe_detail_item_layout, null);
            TextView titleTxt = $(inflate, R.id.safe_detail_item_title);
            titleTxt.setText("发生地点");

            // Same joining for the location parts, so three parts p, q, r read "p, q, r".
            String str = ddSelectList.toString();     //ArrayList<String>转String
            TextView list_valueTxt = $(inflate, R.id.safe_detail_item_value);
            list_valueTxt.setText(str.substring(1, str.length() - 1));
            layout.addView(inflate);
        }
    }


    //展示伤者信息数据
    private void showPersonalView(ArrayList<ArrayList<SafeDetailItemData>> detailDataList) {
        // Rows for every person go into the one injured-info layout back to back, with no
        // separator between people. In each row, idCard and fullName show the raw value and every
        // other field shows its display text.
        for (ArrayList<SafeDetailItemData> detailDatas : detailDataList) {    //遍历详情记录一个伤者的信息
            for (SafeDetailItemData data : detailDatas) {    //遍历伤者的信息详情记录一项信息
                View inflate = LayoutInflater.from(this).inflate(R.layout.safe_detail_item_layout, null);
                TextView titleTxt = $(inflate, R.id.safe_detail_item_title);
                titleTxt.setText(data.getName());   //标题
                TextView valueTxt = $(inflate, R.id.safe_detail_item_value);
                if (TextUtils.equals("idCard", data.getId()) || TextUtils.equals("fullName", data.getId())) {
                    valueTxt.setText(data.getValue());
                } else {
                    valueTxt.setText(data.getText());
                }
                safe_detail_szxx_layout.addView(inflate);     //添加布局

            }
        }
    }


    //展示附件列表
    private void showFileView(ArrayList<SafeFileData> arrayList) {
        // One row per attachment. Each row gets its own click handler, which captures that
        // attachment's record.
        for (SafeFileData data : arrayList) {                   //遍历附件数据集合
            View inflate = View.inflate(this, R.layout.safe_detail_file_item_layout, null);
            ImageView safe_detail_file_item_img = $(inflate, R.id.safe_detail_file_item_img);
            TextView safe_detail_file_item_name = $(inflate, R.id.safe_detail_file_item_name);
            // Lower-casing happens before both display and extension matching, so an upper-case
            // extension still picks the right icon, and the name is displayed in lower case.
            String fileName = data.getFileName().toLowerCase();
            safe_detail_file_item_name.setText(fileName);           //设置文件名称
            //图标
            if (fileName.endsWith("docx") || fileName.endsWith("doc")) {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_doc_ic);
            } else if (fileName.endsWith("xlsx") || fileName.endsWith("xls")) {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_xls_ic);
            } else if (fileName.endsWith("pptx") || fileName.endsWith("ppt")) {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_ppt_ic);
            } else if (fileName.endsWith("pdf")) {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_pdf_ic);
            } else if (fileName.endsWith("txt")) {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_txt_ic);
            } else if (fileName.endsWith("jpg") || fileName.endsWith("jpeg") || fileName.endsWith("png") || fileName.endsWith("bmp")) {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_photo_ic);
            } else if (fileName.endsWith("zip") || fileName.endsWith("rar") || fileName.endsWith("7z") || fileName.endsWith("lzh") || fileName.endsWith("tar.gz") || fileName.endsWith("tar.xz") || fileName.endsWith("tar.bz2")) {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_zip_ic);
            } else {
                safe_detail_file_item_img.setBackgroundResource(R.drawable.safe_file_other_ic);
            }

            inflate.setOnClickListener(new View.OnClickListener() {     //点击事件
                @Override
                public void onClick(View view) {
                    // Only attachments whose fileType is img open the preview screen, passing a
                    // one-element URL list and is_edit false; other types just show a toast. The
                    // icon is chosen from the file name, while this choice is made from fileType.
                    if (TextUtils.equals("img", data.getFileType())) {    //显示图片
                        ArrayList<String> arrayList = new ArrayList<>();
                        arrayList.add(data.getFileUrl());     //添加网络图片
                        startActivity(new Intent(SafeDetailActivity.this, PreviewPhotoActivity.class).putExtra("is_edit", false).putStringArrayListExtra("oldImgList", arrayList));
                    } else {   //非图片格式则提示到PC端查看
                        Toast.makeText(SafeDetailActivity.this, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            safe_detail_file_layout.addView(inflate);   //添加布局
        }
    }

    //初始化动画
    private void initAnim() {
        // Builds the transition shared by all section layouts. Appearing children scale vertically
        // from 0 to 1 and disappearing children from 1 to 0, both over the transition's default
        // appearing duration.
        mTransition = new LayoutTransition();

        // The target is null because LayoutTransition assigns each child it animates as the
        // target.
        ObjectAnimator scaleAnimYin = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        scaleAnimYin.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Resetting scaleY to 1 at the end keeps a child from staying squashed if the
                // animation stops early.
                View target = (View) ((ObjectAnimator) animator).getTarget();
                target.setScaleY(1.0f);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, scaleAnimYin);
        ObjectAnimator scaleAnimYin2 = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f)
                .setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        scaleAnimYin2.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // A disappearing child ends at scale 0, so it is reset to full height; if it is
                // shown again later, it is not left invisible.
                View target = (View) ((ObjectAnimator) animator).getTarget();
                target.setScaleY(1.0f);
            }
        });
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, scaleAnimYin2);
    }

    //开关
    private void openOrClose(View v) {

        //基本信息
        if (v.getId() == R.id.safe_detail_jbms_title_layout || v.getId() == R.id.safe_detail_jbms_ic) {

            // Closing path. The animator is stored so the opening branch can cancel it. Visibility
            // becomes GONE right after the start call, and the icon switches to the down arrow.
            if (isJBMSOpen) {
                jbmsCloseAnim = ObjectAnimator.ofFloat(safe_detail_jbms_layout, "scaleY", 1, 0, (safe_detail_jbms_layout.getY() + safe_detail_jbms_layout.getHeight()), safe_detail_jbms_layout.getY()).setDuration(500);
                jbmsCloseAnim.start();
                safe_detail_jbms_layout.setVisibility(View.GONE);
                safe_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                isJBMSOpen = false;
            } else {
                // Cancels a closing animation still in progress, so it stops acting on the layout
                // while the section reopens.
                if (jbmsCloseAnim != null) {
                    jbmsCloseAnim.cancel();
                }
                ObjectAnimator.ofFloat(safe_detail_jbms_layout, "scaleY", 0, 1).start();
                safe_detail_jbms_layout.setVisibility(View.VISIBLE);
                safe_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                isJBMSOpen = true;
            }
        }
        //赔付信息
        if (v.getId() == R.id.safe_detail_pfxx_title_layout || v.getId() == R.id.safe_detail_pfxx_ic) {

            // The other five sections follow the same pattern without keeping their animator.
            // Closing swaps to the down icon and hides the content, opening swaps to the up icon
            // and shows it, and the flag is flipped to match.
            if (isPFXXOpen) {
                ObjectAnimator.ofFloat(safe_detail_pfxx_layout, "scaleY", 1, 0).setDuration(500).start();
                safe_detail_pfxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_pfxx_layout.setVisibility(View.GONE);
                isPFXXOpen = false;
            } else {
                safe_detail_pfxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_pfxx_layout, "scaleY", 0, 1).start();
                safe_detail_pfxx_layout.setVisibility(View.VISIBLE);
                isPFXXOpen = true;
            }
        }

        //总部填写
        if (v.getId() == R.id.safe_detail_zbtx_title_layout || v.getId() == R.id.safe_detail_zbtx_ic) {

            if (isZBTXOpen) {
                ObjectAnimator.ofFloat(safe_detail_zbtx_layout, "scaleY", 1, 0).setDuration(500).start();
                safe_detail_zbtx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_zbtx_layout.setVisibility(View.GONE);
                isZBTXOpen = false;
            } else {
                safe_detail_zbtx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_zbtx_layout, "scaleY", 0, 1).start();
                safe_detail_zbtx_layout.setVisibility(View.VISIBLE);
                isZBTXOpen = true;
            }
        }
        //事故描述
        if (v.getId() == R.id.safe_detail_sgms_title_layout || v.getId() == R.id.safe_detail_sgms_ic) {

            if (isSGMSOpen) {
                ObjectAnimator.ofFloat(safe_detail_sgms_layout, "scaleY", 1, 0).setDuration(500).start();
                safe_detail_sgms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_sgms_layout.setVisibility(View.GONE);
                isSGMSOpen = false;
            } else {
                safe_detail_sgms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_sgms_layout, "scaleY", 0, 1).start();
                safe_detail_sgms_layout.setVisibility(View.VISIBLE);
                isSGMSOpen = true;
            }
        }
        //附件
        if (v.getId() == R.id.safe_detail_file_title_layout || v.getId() == R.id.safe_detail_file_ic) {

            if (isFileOpen) {
                ObjectAnimator.ofFloat(safe_detail_file_layout, "scaleY", 1, 0).setDuration(500).start();
                safe_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_file_layout.setVisibility(View.GONE);
                isFileOpen = false;
            } else {
                safe_detail_file_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_file_layout, "scaleY", 0, 1).start();
                safe_detail_file_layout.setVisibility(View.VISIBLE);
                isFileOpen = true;
            }
        }
        //受伤信息
        if (v.getId() == R.id.safe_detail_szxx_title_layout || v.getId() == R.id.safe_detail_szxx_ic) {
            if (isSZXXOpen) {
                ObjectAnimator.ofFloat(safe_detail_szxx_layout, "scaleY", 1, 0).setDuration(500).start();
                safe_detail_szxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                safe_detail_szxx_layout.setVisibility(View.GONE);
                isSZXXOpen = false;
            } else {
                safe_detail_szxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(safe_detail_szxx_layout, "scaleY", 0, 1).start();
                safe_detail_szxx_layout.setVisibility(View.VISIBLE);
                isSZXXOpen = true;
            }
        }

    }

    @Override
    public void onClick(View view) {
        // All six headers and six icons share this listener. openOrClose tells them apart by view
        // id, and each id matches exactly one section block, so a tap toggles one section.
        openOrClose(view);     //按钮开关
    }

    /**
     * ThreadMode.MAIN delivers on the UI thread, so finish can be called directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SafeDetailEditResult result) {
        LogUtils.i("SafeDetailActivity --->> onEventMainThread");
        // A null or unsuccessful result is ignored. On success this page closes and the data it
        // showed is discarded.
        if (result != null && result.isResult()) {  //编辑成功后，更新了数据返回
            this.finish();     //关闭页面
        }
    }

    //获取可编辑的权限
    private void getUpdateAuth() {

        // Asks whether the current objectId may be edited, with handleType=update. On isSucc the
        // edit page opens with detailData and thisType as extras; otherwise the server msg is
        // shown. Both extras come from the last parsed detail response and are still null if none
        // has been parsed.
        showProgressDialog("加载中...");

        SafeNetRequest.netRequest(this, Constants.MOBILE_CAN_HANDLE_URL + Constants.token + "&objectId=" + objectId + "&handleType=update", new SafeNetResponseListener() {

            @Override
            public void onRequestSuccess(String response) {
                disssProgressDialog();
                try {
                    LogUtils.i("获取编辑权限数据：" + response);
                    JSONObject object = new JSONObject(response);
                    if (object.optBoolean("isSucc"))   //true， 可编辑
                        startActivity(new Intent(SafeDetailActivity.this,SafeManageEditDetailActivity.class).putExtra("detail_data",detailData).putExtra("type",thisType));
                    else
                        ToastUtils.showOnBottom(object.optString("msg"), SafeDetailActivity.this);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String response) {
                disssProgressDialog();
            }
        });

    }

    /**
     * 根据访问网络时界面内容的加载情况，改变相应的视图<br/>
     */
    private void changeViewContent(SafePageViewContentEnum viewContent) {
        // Each state sets all three views. Only LOADING shows the spinner, only ERROR shows the
        // error page, only SUCCESS shows the content, and EMPTY hides all three.
        switch (viewContent) {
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
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the superclass teardown so the bus drops its reference to this page.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
