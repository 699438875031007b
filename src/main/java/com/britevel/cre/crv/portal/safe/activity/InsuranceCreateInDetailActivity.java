/*
 * Shows the details of one construction-period insurance record, which is loaded from the server
 * by the objectId passed in the Intent. initView binds the views and wires the click handlers,
 * then starts getDetailData. A successful response is parsed by parseJsonData into a category map,
 * and showView and showInfoView then inflate one row per visible item into three collapsible
 * sections. openOrClose expands and collapses those sections and tracks each one in a boolean
 * flag. The EventBus registration made in initView and released in onDestroy lets a successful
 * edit result close this screen.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.SafeDetailData;
import com.britevel.cre.crv.portal.safe.data.SafeDetailEditResult;
import com.britevel.cre.crv.portal.safe.data.SafeDetailItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafePageViewContentEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 建设期间险-详情
 */

public class InsuranceCreateInDetailActivity extends SafeBaseActivity implements View.OnClickListener {
    private RelativeLayout insurance_detail_jbms_title_layout;
    private RelativeLayout insurance_detail_xmfyxg_title_layout;
    private RelativeLayout insurance_detail_fpxx_title_layout;

    private ScrollView insurance_detail_content_layout;
    private LinearLayout insurance_detail_xmfyxg_content_layout;
    private LinearLayout insurance_detail_fpxx_content_layout;

    private ImageButton insurance_detail_jbms_ic;
    private ImageButton insurance_detail_xmfyxg_ic;
    private ImageButton insurance_detail_fpxx_ic;
    /**
     * openOrClose reads these flags to decide whether a tap collapses or expands a section; the
     * basic description section starts expanded and the other two start collapsed.
     */
    private boolean isJBMSOpen = true;
    private boolean isXMFYXGOpen = false;
    private boolean isFPXXOpen = false;

    private LinearLayout insurance_detail_jbms_layout;
    private LinearLayout insurance_detail_xmfyxg_layout;
    private LinearLayout insurance_detail_fpxx_layout;


    //布局动画
    private LayoutTransition mTransition;
    /**
     * The last collapse animation of the basic section, kept so that expanding the section can
     * cancel it if it is still running.
     */
    private ObjectAnimator jbmsCloseAnim;

    private View errorPage;
    private ImageButton html_error_refresh;
    private ImageView loadingView;
    /**
     * A LinkedHashMap keeps the categories in the order the server returned them, so showView
     * fills the sections in response order; each value is an ArrayList of SafeDetailItemData.
     */
    private LinkedHashMap<String, Object> detailDataMap;

    /**
     * Holds detailDataMap and is passed to the edit screen; it stays null until a response has
     * been parsed.
     */
    private SafeDetailData detailData;

    /**
     * Starts as the Intent extra, but showInfoView overwrites it with the text of any item whose
     * id is "objectId", so later requests and the edit screen use the server's value.
     */
    private String objectId;

    private String thisType;//事故类型

    @Override
    protected void initView() {
        //注册EventBus事件
        EventBus.getDefault().register(this);
        // The layout must be set before any $(...) lookup below, or those lookups find nothing.
        setContentView(R.layout.insurance_create_in_detail_layout);
        objectId = getIntent().getStringExtra("objectId");
        initTitleBar();
        setMidTxt("建设期间险详情");

        // mTransition must exist before the three section layouts below receive it, otherwise
        // setLayoutTransition would be given null.
        initAnim();
        insurance_detail_content_layout = (ScrollView) $(R.id.insurance_detail_content_layout);
        insurance_detail_xmfyxg_content_layout = (LinearLayout) $(R.id.insurance_detail_xmfyxg_content_layout);
        insurance_detail_fpxx_content_layout = (LinearLayout) $(R.id.insurance_detail_fpxx_content_layout);
        insurance_detail_jbms_layout = (LinearLayout) $(R.id.insurance_detail_jbms_layout);
        insurance_detail_jbms_layout.setLayoutTransition(mTransition);
        insurance_detail_xmfyxg_layout = (LinearLayout) $(R.id.insurance_detail_xmfyxg_layout);
        insurance_detail_xmfyxg_layout.setLayoutTransition(mTransition);
        insurance_detail_fpxx_layout = (LinearLayout) $(R.id.insurance_detail_fpxx_layout);
        insurance_detail_fpxx_layout.setLayoutTransition(mTransition);
        insurance_detail_jbms_title_layout = (RelativeLayout) $(R.id.insurance_detail_jbms_title_layout);
        insurance_detail_xmfyxg_title_layout = (RelativeLayout) $(R.id.insurance_detail_xmfyxg_title_layout);
        insurance_detail_fpxx_title_layout = (RelativeLayout) $(R.id.insurance_detail_fpxx_title_layout);

        insurance_detail_jbms_title_layout.setOnClickListener(this);
        insurance_detail_xmfyxg_title_layout.setOnClickListener(this);
        insurance_detail_fpxx_title_layout.setOnClickListener(this);
        insurance_detail_jbms_ic = (ImageButton) $(R.id.insurance_detail_jbms_ic);
        insurance_detail_xmfyxg_ic = (ImageButton) $(R.id.insurance_detail_xmfyxg_ic);
        insurance_detail_fpxx_ic = (ImageButton) $(R.id.insurance_detail_fpxx_ic);

        insurance_detail_jbms_ic.setOnClickListener(this);
        insurance_detail_xmfyxg_ic.setOnClickListener(this);
        insurance_detail_fpxx_ic.setOnClickListener(this);
        // Before a successful load detailData is still null, so the edit screen receives a null
        // "detail_data" extra.
        $(R.id.insurance_detail_update_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转编辑界面
                startActivity(new Intent(InsuranceCreateInDetailActivity.this, InsuranceCreateInEditActivity.class)
                        .putExtra("detail_data", detailData)
                        .putExtra("objectId", objectId));

            }
        });
        loadingView = (ImageView) InsuranceCreateInDetailActivity.this.$(R.id.safe_loading);
        errorPage = InsuranceCreateInDetailActivity.this.$(R.id.safe_error_page);
        html_error_refresh = (ImageButton) InsuranceCreateInDetailActivity.this.$(R.id.html_error_refresh);
        html_error_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying switches to the loading indicator first, and the response callback then
                // replaces it with content or the error page.
                changeViewContent(SafePageViewContentEnum.LOADING);
                getDetailData();
            }
        });

        getDetailData();

    }

    //获取详情
    private void getDetailData() {
        showProgressDialog("加载中...");
        // The request URL is the endpoint constant, then the shared token, then "&id=" and the
        // current objectId.
        SafeNetRequest.netRequest(this, Constants.GET_MOBILE_SAGE_GCBX_BY_ID_URL + Constants.token + "&id=" + objectId, new SafeNetResponseListener() {
            @Override
            public void onRequestSuccess(String responseStr) {
                // The dialog is dismissed before parsing, so a JSON failure caught below still
                // leaves the dialog closed; such a failure is only printed and leaves the page in
                // whatever state it was in.
                disssProgressDialog();
                try {
                    JSONObject json = new JSONObject(responseStr);
                    // Only isSucc true switches to the content view. With false, the server msg is
                    // toasted and the error page with its refresh button is shown.
                    if (json.optBoolean("isSucc")) {
                        changeViewContent(SafePageViewContentEnum.SUCCESS);
                        parseJsonData(json);
                    } else {
                        changeViewContent(SafePageViewContentEnum.ERROR);
                        ToastUtils.showOnBottom(json.optString("msg"), InsuranceCreateInDetailActivity.this);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onRequestError(String responseStr) {
                // A network error shows the error page, whose refresh button calls getDetailData
                // again.
                changeViewContent(SafePageViewContentEnum.ERROR);
                disssProgressDialog();
            }
        });
    }

    //解析Json数据
    private void parseJsonData(JSONObject json) {
        try {
            // The JSON text is logged in two halves split at length/2; for a 10-character string
            // that is characters 0–4 and then 5–9.
            LogUtils.i("获取详情数据：" + json.toString().substring(0, json.toString().length() / 2));
            LogUtils.i("获取详情数据：" + json.toString().substring(json.toString().length() / 2));
            detailDataMap = new LinkedHashMap<String, Object>();

            // "obj" is expected to be an array of categories, each with a "cateName" and a "list"
            // of items. If "obj" is missing, array is null, the loop throws, and the exception is
            // only printed, so nothing is drawn.
            JSONArray array = json.optJSONArray("obj");
            for (int i = 0; i < array.length(); i++) {
                JSONObject subJson = array.optJSONObject(i);
                java.lang.reflect.Type type = new TypeToken<ArrayList<SafeDetailItemData>>() {
                }.getType();
                Gson gson = new Gson();
                // The "list" value is read as a string and deserialized by Gson into
                // SafeDetailItemData objects, using the TypeToken above to keep the generic type.
                ArrayList<SafeDetailItemData> subItems = gson.fromJson(subJson.optString("list"), type);
                // A duplicate cateName replaces the earlier entry's list while keeping its
                // original position in the map.
                detailDataMap.put(subJson.optString("cateName"), subItems);
            }
            detailData = new SafeDetailData();
            detailData.setDetailDataMap(detailDataMap);
            // showView runs only after the map is fully built, so the sections are filled in one
            // pass.
            showView();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showView() {
        // Only three category names are drawn, and any other key in the map is ignored. The fee
        // and invoice wrappers are made visible only when their category is present, and these two
        // sections pass nocode as true.
        for (String key : detailDataMap.keySet()) {
            if (TextUtils.equals(key, "基本描述")) {
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, insurance_detail_jbms_layout,false);
            } else if (TextUtils.equals(key, "项目费用相关")) {
                insurance_detail_xmfyxg_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout3, insurance_detail_xmfyxg_layout,true);
            } else if (TextUtils.equals(key, "发票信息")) {
                insurance_detail_fpxx_content_layout.setVisibility(View.VISIBLE);
                showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, insurance_detail_fpxx_layout,true);
            }
        }
    }

    /**
     * Inflates one row per item into parentLayout, using layoutId as the row layout. When nocode
     * is true every row shows the item's value; otherwise only the listed ids show the value and
     * the rest show the text.
     */
    private void showInfoView(ArrayList<SafeDetailItemData> detailItems, int layoutId, LinearLayout parentLayout, boolean nocode) {

        for (SafeDetailItemData item : detailItems) {
            // The objectId and accdCategory checks run before the hidden check, so hidden items
            // still update objectId and thisType even though they get no row.
            if (TextUtils.equals(item.getId(), "objectId")) {
                objectId = item.getText();
            }
            if (TextUtils.equals(item.getId(), "accdCategory")) {
                thisType = item.getValue();
            }
            if (TextUtils.equals("hidden", item.getType())) {
                continue;
            }
            View subView = View.inflate(this, layoutId, null);
            TextView titleTv = (TextView) $(subView, R.id.safe_detail_item_title);
            titleTv.setText(item.getName());
            TextView textView = (TextView) $(subView, R.id.safe_detail_item_value);
            // Example: in the basic section (nocode false), an item with id "startdate" shows
            // getValue(), while an item with any id not in this list shows getText().
            if (TextUtils.equals("orgCode", item.getId()) || TextUtils.equals("contractor", item.getId()) || TextUtils.equals("project_name", item.getId()) || TextUtils.equals("project_addr", item.getId()) || TextUtils.equals("startdate", item.getId()) || TextUtils.equals("enddate", item.getId()) || nocode) {
                textView.setText(item.getValue());
            } else {
                textView.setText(item.getText());
            }
            parentLayout.addView(subView);
        }
    }

    /**
     * Builds the shared LayoutTransition that the three section layouts use to animate rows being
     * added or removed, scaling each row vertically in or out.
     */
    private void initAnim() {
        mTransition = new LayoutTransition();
        // The target is null here because LayoutTransition sets each animated child as the target
        // when it runs the animator.
        ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        appearingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animation; // 强制转型
                View view = (View) objectAnimator.getTarget();
                // Resets the child's scale to normal when the animation ends, so a row never stays
                // partly scaled.
                view.setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        // The disappearing animation takes its length from the APPEARING duration, so both
        // directions last the same time.
        ObjectAnimator disappearingAnim = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        disappearingAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ObjectAnimator objectAnimator = (ObjectAnimator) animation; // 强制转型
                View view = (View) objectAnimator.getTarget();
                // A removed row is set back to full scale after shrinking, so the same view shows
                // at normal size if it is added again.
                view.setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, disappearingAnim);
    }

    /**
     * Both the section's title bar and its arrow button lead here, and the view's id picks the
     * section. Each branch runs the scale animation, switches the arrow icon between up and down,
     * sets visibility, and flips that section's flag.
     */
    private void openOrClose(View view) {
        if (view.getId() == R.id.insurance_detail_jbms_title_layout || view.getId() == R.id.insurance_detail_jbms_ic) {
            if (isJBMSOpen) {
                // The values 1, 0, Y+height, Y are all fed to scaleY as keyframes, and the result
                // is kept so that a later expand can cancel it.
                jbmsCloseAnim = ObjectAnimator.ofFloat(insurance_detail_jbms_layout, "scaleY", 1, 0, insurance_detail_jbms_layout.getY() + insurance_detail_jbms_layout.getHeight(), insurance_detail_jbms_layout.getY()).setDuration(500);
                jbmsCloseAnim.start();
                // Visibility is set to GONE straight after start(), so the section leaves the
                // layout without waiting for the 500 ms animation.
                insurance_detail_jbms_layout.setVisibility(View.GONE);
                insurance_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                isJBMSOpen = false;
            } else {
                if (jbmsCloseAnim != null) {
                    // Cancelling the stored close animation stops it from scaling the section
                    // while the expand animation below runs.
                    jbmsCloseAnim.cancel();
                }
                ObjectAnimator.ofFloat(insurance_detail_jbms_layout, "scaleY", 0, 1).start();
                insurance_detail_jbms_layout.setVisibility(View.VISIBLE);
                insurance_detail_jbms_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                isJBMSOpen = true;
            }
        } else if (view.getId() == R.id.insurance_detail_xmfyxg_title_layout || view.getId() == R.id.insurance_detail_xmfyxg_ic) {
            // isXMFYXGOpen tracks the fee section (xmfyxg).
            if (isXMFYXGOpen) {
                // The fee and invoice branches do not store their animators, so a fast second tap
                // can start an expand while a collapse is still running.
                ObjectAnimator.ofFloat(insurance_detail_xmfyxg_layout, "scaleY", 1, 0).setDuration(500).start();
                insurance_detail_xmfyxg_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                insurance_detail_xmfyxg_layout.setVisibility(View.GONE);
                isXMFYXGOpen = false;
            } else {
                insurance_detail_xmfyxg_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(insurance_detail_xmfyxg_layout, "scaleY", 0, 1).start();
                insurance_detail_xmfyxg_layout.setVisibility(View.VISIBLE);
                isXMFYXGOpen = true;
            }
        } else if (view.getId() == R.id.insurance_detail_fpxx_title_layout || view.getId() == R.id.insurance_detail_fpxx_ic) {
            // isFPXXOpen tracks the invoice section (fpxx).
            if (isFPXXOpen) {
                ObjectAnimator.ofFloat(insurance_detail_fpxx_layout, "scaleY", 1, 0).setDuration(500).start();
                insurance_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
                insurance_detail_fpxx_layout.setVisibility(View.GONE);
                isFPXXOpen = false;
            } else {
                insurance_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
                ObjectAnimator.ofFloat(insurance_detail_fpxx_layout, "scaleY", 0, 1).start();
                insurance_detail_fpxx_layout.setVisibility(View.VISIBLE);
                isFPXXOpen = true;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every registered click on a title bar or arrow button is passed to openOrClose, which
        // ignores any id it does not know.
        openOrClose(view);
    }

    //EventBus事件响应方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SafeDetailEditResult result) {
        LogUtils.i("SafeDetailActivity --->> onEventMainThread");
        // The screen closes only for a non-null result whose result flag is true and whose editTag
        // is 1; any other edit event is only logged.
        if (result != null && result.isResult() && result.getEditTag() == 1) {
            finish();
        }
    }

    /**
     * Each state controls three views: the loading indicator, the error page and the content
     * scroll view. SUCCESS, ERROR and LOADING each show exactly one of them, and EMPTY hides all
     * three.
     */
    private void changeViewContent(SafePageViewContentEnum spvce) {
        switch (spvce) {
            case SUCCESS:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_detail_content_layout.setVisibility(View.VISIBLE);
                break;
            case ERROR:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.VISIBLE);
                insurance_detail_content_layout.setVisibility(View.GONE);
                break;
            case EMPTY:
                loadingView.setVisibility(View.GONE);
                errorPage.setVisibility(View.GONE);
                insurance_detail_content_layout.setVisibility(View.GONE);
                break;
            case LOADING:
                loadingView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.GONE);
                insurance_detail_content_layout.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the register call in initView and is done before
        // super.onDestroy(), so this destroyed activity no longer receives edit results.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
