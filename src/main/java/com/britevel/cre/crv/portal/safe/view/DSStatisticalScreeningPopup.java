/*
 * Shows a drop-down filter panel built on PopupWindow. It has grids of tappable chips built from
 * the dataMap passed in, plus read-only fields that open choice dialogs filled from network lists.
 * Every pick is written into selectItemMap under a fixed string key, and the confirm button
 * dismisses the popup and then hands that same map to the OnConfirmListener. Chip picks for "bu",
 * "wxyLevel", "sxzt", "nf" and "yf" build up in per-key lists that the map also points to, while
 * dialog picks store single items. Fetched lists are cached in spinnerMap, and spinnerEnum records
 * which field is being chosen so the shared callbacks know where a pick belongs.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.data.InsuranceSpinnerItemData;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.util.SafeReportSpinnerEnum;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The popup is built once and can be shown many times. dismiss only scrolls back to the top, so
 * every choice, cached list and chip state carries over until the reset button is pressed or show
 * is called with needReset set to true.
 */
public class DSStatisticalScreeningPopup extends PopupWindow {

    /**
     * The listener receives the live selectItemMap itself, not a copy. Values are lists or single
     * InsuranceSpinnerItemData objects depending on the key, and later edits made in the popup
     * change what the listener holds.
     */
    public interface OnConfirmListener {
        void onConfirm(Map<String, Object> param);
    }

    private Activity mContext;
    private ScrollView ds_statistical_screening_content_scroll;

    private LinearLayout ds_statistical_screening_wxycs_layout;
    private LinearLayout ds_statistical_screening_wxys_layout;
    private LinearLayout ds_statistical_screening_sglx_layout;
    private LinearLayout ds_statistical_screening_szdq_layout;
    private LinearLayout ds_statistical_screening_nf_layout;
    private LinearLayout ds_statistical_screening_wxyjb_layout;
    private LinearLayout ds_statistical_screening_sxzt_layout;

    private LinearLayout ds_statistical_screening_item_layout;
    private LinearLayout ds_statistical_screening_ywdy_item_layout;
    private LinearLayout ds_statistical_screening_nf_item_layout;
    private LinearLayout ds_statistical_screening_yf_item_layout;
    private LinearLayout ds_statistical_screening_wxyjb_item_layout;
    private LinearLayout ds_statistical_screening_sxzt_item_layout;

    private EditText ds_statistical_screening_wxycs_et1;
    private EditText ds_statistical_screening_wxys_et1;
    private EditText ds_statistical_screening_sglx_et;
    private EditText ds_statistical_screening_csgs_et;
    private EditText ds_statistical_screening_wy_et;
    private EditText ds_statistical_screening_nf_et;

    /**
     * Chip sources keyed by section. showData builds rows for every key, but it only attaches rows
     * to a container for "bu", "wxyLevel", "sxzt", "nf" and "yf". Taps are only recorded for those
     * same five keys.
     */
    private Map<String, List<InsuranceSpinnerItemData>> dataMap;
    /**
     * Holds every current choice. Chip keys map to the shared ArrayList fields below, while dialog
     * keys such as "wxycs_1", "wxys_2", "sglx", "csgs" and "wy" map to single items. "nf" holds a
     * list when set from the year chips and a single item when set from the year dialog or
     * single-year mode. The type passed to show decides which of those two inputs is visible.
     */
    private Map<String, Object> selectItemMap;
    /**
     * Created on the first showSpinnerDialog call with a callback that dispatches on spinnerEnum.
     * Every later call only swaps in a new list, so the same callback object serves all the
     * dialog-backed fields.
     */
    private InsuranceSafeReportChooseDialog chooseDialog;
    /**
     * Cache of fetched lists, keyed by the *_KEY constants or, for the sglx response, by each
     * category's cateName. It is created lazily by parseSpinnerData, so it stays null until the
     * first successful response. City and wy entries are overwritten on each tap because those
     * lists are always fetched fresh.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;
    /**
     * Set by a field tap before the fetch or dialog. It moves from DANGER_CS1 to DANGER_CS2 to
     * DANGER_CS3, or from DANGER_YS1 to DANGER_YS2, as cascade levels are picked. parseSpinnerData
     * reads it when the response arrives, and the dialog callbacks read it when an item is tapped.
     */
    private SafeReportSpinnerEnum spinnerEnum;

    /**
     * Each list is created lazily on its key's first chip tap and is the same object stored in
     * selectItemMap. Adding to or removing from it therefore updates the map without another put.
     * Reset empties these lists in place instead of replacing them.
     */
    private List<InsuranceSpinnerItemData> buSelectDataList;
    private List<InsuranceSpinnerItemData> wxyjbSelectDataList;
    private List<InsuranceSpinnerItemData> sxztSelectDataList;
    private List<InsuranceSpinnerItemData> nfSelectDataList;
    private List<InsuranceSpinnerItemData> yfSelectDataList;
    private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];

    private OnConfirmListener onConfirmListener;

    //key
    private final String WXYCS_KEY = "wxycs";
    /**
     * Keys into spinnerMap for the dialog-backed fields. SGLX_KEY is also sent as the dataId
     * request parameter. It must equal one category's cateName in that response, because
     * parseSpinnerData caches each category under its cateName and then opens the chooser on the
     * SGLX_KEY entry.
     */
    private final String WXYS_KEY = "wxys";
    private final String SGLX_KEY = "klzcdsglx";
    private final String CITY_KEY = "city";
    private final String WY_KEY = "wy";
    /**
     * NF_KEY names only the cached year list in spinnerMap. The chosen year itself goes into
     * selectItemMap under "nf".
     */
    private final String NF_KEY = "ny";

    //等级
    private int wxycsStep_1 = -1;
    /**
     * Indices picked at each level of the two cascading choices, -1 until set. Deeper levels are
     * read through earlier ones. For example, first pick 2 and second pick 0 make the level-three
     * list spinnerMap.get(WXYCS_KEY).get(2).getList().get(0).getList(), so a step must be stored
     * before the next level's dialog is used.
     */
    private int wxycsStep_2 = -1;
    private int wxycsStep_3 = -1;
    private int wxysStep_1 = -1;
    private int wxysStep_2 = -1;

    private ProgressDialog progressDialog;

    /**
     * Set by show: true for type 2, false for type 1, and left unchanged for any other type. The
     * reset button reads it to decide whether to restore the current-year entry.
     */
    private boolean isSingleYear = false;

    /**
     * Holds the type parameter, "0" or "88", that the cached WXYCS_KEY list was requested with.
     * The wxycs field compares it with the newly computed type before reusing the cache.
     */
    private String wxycsType;

    /**
     * The constructor inflates the layout and wires every view immediately, so the popup is
     * complete before the first show. A background drawable is set alongside setOutsideTouchable
     * so that taps outside the popup can dismiss it.
     */
    public DSStatisticalScreeningPopup(Activity mContext, Map<String, List<InsuranceSpinnerItemData>> dataMap) {
        super();
        this.mContext = mContext;
        this.dataMap = dataMap;
        this.selectItemMap = new HashMap<>();

        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.ds_statistical_screening_layout, null);
        setContentView(view);
        setAnimationStyle(R.style.ers_popup_AnimationPreview);
        initUI();
    }

    /**
     * Looks up all views, attaches the shared onClick to the six choice fields, wires the confirm
     * and reset buttons, and builds the chip grids once with showData. It reads getContentView, so
     * it must run after setContentView, as the constructor does.
     */
    private void initUI() {
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("提示");
        progressDialog.setMessage("正在加载......");

        View view = getContentView();
        ds_statistical_screening_content_scroll = $(view, R.id.ds_statistical_screening_content_scroll);

        ds_statistical_screening_wxycs_layout = $(view, R.id.ds_statistical_screening_wxycs_layout);
        ds_statistical_screening_wxys_layout = $(view, R.id.ds_statistical_screening_wxys_layout);
        ds_statistical_screening_sglx_layout = $(view, R.id.ds_statistical_screening_sglx_layout);
        ds_statistical_screening_szdq_layout = $(view, R.id.ds_statistical_screening_szdq_layout);
        ds_statistical_screening_nf_layout = $(view, R.id.ds_statistical_screening_nf_layout);
        ds_statistical_screening_wxyjb_layout = $(view, R.id.ds_statistical_screening_wxyjb_layout);
        ds_statistical_screening_sxzt_layout = $(view, R.id.ds_statistical_screening_sxzt_layout);

        ds_statistical_screening_item_layout = $(view, R.id.ds_statistical_screening_item_layout);
        ds_statistical_screening_ywdy_item_layout = $(view, R.id.ds_statistical_screening_ywdy_item_layout);
        ds_statistical_screening_nf_item_layout = $(view, R.id.ds_statistical_screening_nf_item_layout);
        ds_statistical_screening_yf_item_layout = $(view, R.id.ds_statistical_screening_yf_item_layout);
        ds_statistical_screening_wxyjb_item_layout = $(view, R.id.ds_statistical_screening_wxyjb_item_layout);
        ds_statistical_screening_sxzt_item_layout = $(view, R.id.ds_statistical_screening_sxzt_item_layout);

        ds_statistical_screening_wxycs_et1 = $(view, R.id.ds_statistical_screening_wxycs_et1);
        ds_statistical_screening_wxys_et1 = $(view, R.id.ds_statistical_screening_wxys_et1);
        ds_statistical_screening_sglx_et = $(view, R.id.ds_statistical_screening_sglx_et);
        ds_statistical_screening_csgs_et = $(view, R.id.ds_statistical_screening_csgs_et);
        ds_statistical_screening_wy_et = $(view, R.id.ds_statistical_screening_wy_et);
        ds_statistical_screening_nf_et = $(view, R.id.ds_statistical_screening_nf_et);

        ds_statistical_screening_wxycs_et1.setOnClickListener(onClick);
        ds_statistical_screening_wxys_et1.setOnClickListener(onClick);
        ds_statistical_screening_sglx_et.setOnClickListener(onClick);
        ds_statistical_screening_csgs_et.setOnClickListener(onClick);
        ds_statistical_screening_wy_et.setOnClickListener(onClick);
        ds_statistical_screening_nf_et.setOnClickListener(onClick);

        // Dismisses first, then passes the map. With no listener set, the choices simply stay in
        // place for the next showing.
        $(view, R.id.ds_statistical_screening_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(selectItemMap);
                }
            }
        });

        // Clears the choices, field texts and chip rows, then rebuilds the grids with showData so
        // every chip starts unselected. The one exception is the "sxzt" chip that showData marks
        // selected again.
        $(view, R.id.ds_statistical_screening_reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectItemMap != null) {
                    selectItemMap.clear();
                    if (buSelectDataList != null) {
                        buSelectDataList.clear();
                    }
                    if (wxyjbSelectDataList != null) {
                        wxyjbSelectDataList.clear();
                    }
                    if (sxztSelectDataList != null) {
                        sxztSelectDataList.clear();
                    }
                    if (nfSelectDataList != null) {
                        nfSelectDataList.clear();
                    }
                    if (yfSelectDataList != null) {
                        yfSelectDataList.clear();
                    }
                    ds_statistical_screening_wxycs_et1.setText("");
                    ds_statistical_screening_wxys_et1.setText("");
                    ds_statistical_screening_sglx_et.setText("");
                    ds_statistical_screening_csgs_et.setText("");
                    ds_statistical_screening_wy_et.setText("");
                    ds_statistical_screening_nf_et.setText("");
                    // showData only appends rows, so the old rows must be removed first. Otherwise
                    // every reset would add a second copy of each grid.
                    ds_statistical_screening_ywdy_item_layout.removeAllViews();
                    ds_statistical_screening_nf_item_layout.removeAllViews();
                    ds_statistical_screening_wxyjb_item_layout.removeAllViews();
                    ds_statistical_screening_sxzt_item_layout.removeAllViews();
                    ds_statistical_screening_yf_item_layout.removeAllViews();

                    // In single-year mode the current-year "nf" entry and the year field's text
                    // are restored, because selectItemMap was cleared above.
                    if (isSingleYear) {
                        InsuranceSpinnerItemData spinnerItemData = new InsuranceSpinnerItemData();
                        Calendar calendar = Calendar.getInstance();
                        spinnerItemData.setValue(calendar.get(Calendar.YEAR) + "");
                        spinnerItemData.setText(calendar.get(Calendar.YEAR) + "年");
                        selectItemMap.put("nf", spinnerItemData);
                        ds_statistical_screening_nf_et.setText(spinnerItemData.getText());
                    }

                    showData();
                }
            }
        });

        showData();
    }

    /**
     * Scrolling back to the top before closing makes the next showing start at the first section.
     */
    @Override
    public void dismiss() {
        ds_statistical_screening_content_scroll.scrollTo(0, 0);
        super.dismiss();
    }

    /**
     * Builds the chip grids from dataMap. "bu" uses rows of 3 chips and every other key uses rows
     * of 4. A new row is inflated whenever i is a multiple of the row size, the chip slot comes
     * from (i + 1) modulo that size, and the row is attached once full or at the last item. For
     * example, 7 "bu" items attach rows after items 3, 6 and 7, and the last row fills only its
     * first slot.
     */
    private void showData() {
        if (dataMap != null) {
            for (final String key : dataMap.keySet()) {
                final List<InsuranceSpinnerItemData> list = dataMap.get(key);
                View layout = null;
                if (TextUtils.equals("bu", key)) {
                    layout = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
                } else {
                    layout = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);
                }
                for (int i = 0; i < list.size(); i++) {
                    TextView tv = null;
                    if (TextUtils.equals("bu", key)) {
                        if (i % 3 == 0) {
                            layout = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
                        }
                    } else {
                        if (i % 4 == 0) {
                            layout = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);
                        }
                    }
                    if (TextUtils.equals("bu", key)) {
                        // Slots 1 and 2 come from remainders 1 and 2, and remainder 0 means the
                        // third slot. For example, i = 5 gives (5 + 1) % 3 = 0, the third chip of
                        // the second row.
                        int position = (i + 1) % 3;
                        if (position == 1) {
                            tv = (TextView) layout.findViewById(R.id.safe_statistical_screening_child_3item_1);
                        } else if (position == 2) {
                            tv = (TextView) layout.findViewById(R.id.safe_statistical_screening_child_3item_2);
                        } else {
                            tv = (TextView) layout.findViewById(R.id.safe_statistical_screening_child_3item_3);
                        }
                    } else {
                        // Same scheme for rows of four. For example, i = 6 gives 7 % 4 = 3, the
                        // third chip of the second row, and i = 7 gives 0, the fourth.
                        int position = (i + 1) % 4;
                        if (position == 1) {
                            tv = (TextView) layout.findViewById(R.id.safe_statistical_screening_child_4item_1);
                        } else if (position == 2) {
                            tv = (TextView) layout.findViewById(R.id.safe_statistical_screening_child_4item_2);
                        } else if (position == 3) {
                            tv = (TextView) layout.findViewById(R.id.safe_statistical_screening_child_4item_3);
                        } else {
                            tv = (TextView) layout.findViewById(R.id.safe_statistical_screening_child_4item_4);
                        }
                    }
                    // Chips for "bu", "nf" and "yf" show getText, and chips for every other key
                    // show getDictName.
                    if (TextUtils.equals("bu", key) || TextUtils.equals("nf", key) || TextUtils.equals("yf", key)) {
                        tv.setText(list.get(i).getText());
                    } else {
                        tv.setText(list.get(i).getDictName());
                    }
                    // The selector background draws the state set by setSelected, which the click
                    // handler and the "sxzt" preselection below change.
                    tv.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);

                    // Copies the chip and index into final locals so the anonymous listener can
                    // capture them for this item. key and list are already final loop variables.
                    final TextView finalTv = tv;
                    final int index = i;
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (selectItemMap.containsKey(key)) {//该分类已有选中项，切换当前项
                                // Any change to the "bu" chips drops the city and wy choices and
                                // clears their fields. Both of those lists are requested with the
                                // "bu" selection as a parameter, so earlier picks would no longer
                                // match it.
                                if (TextUtils.equals(key, "bu")) {
                                    selectItemMap.remove("csgs");
                                    selectItemMap.remove("wy");
                                    ds_statistical_screening_csgs_et.setText("");
                                    ds_statistical_screening_wy_et.setText("");
                                    // The list taken from the map is the same object as
                                    // buSelectDataList. A tap on an item already in it removes the
                                    // item and deselects the chip, and a tap on any other item
                                    // adds it, so chips toggle independently.
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        finalTv.setSelected(false);
                                        buSelectDataList.remove(list.get(index));
                                    } else {
                                        finalTv.setSelected(true);
                                        buSelectDataList.add(list.get(index));
                                    }
                                } else if (TextUtils.equals(key, "wxyLevel")) {
                                    // "wxyLevel", "sxzt", "nf" and "yf" toggle exactly like "bu",
                                    // each against its own list, but without clearing any other
                                    // choice.
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        finalTv.setSelected(false);
                                        wxyjbSelectDataList.remove(list.get(index));
                                    } else {
                                        finalTv.setSelected(true);
                                        wxyjbSelectDataList.add(list.get(index));
                                    }
                                } else if (TextUtils.equals(key, "sxzt")) {
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        finalTv.setSelected(false);
                                        sxztSelectDataList.remove(list.get(index));
                                    } else {
                                        finalTv.setSelected(true);
                                        sxztSelectDataList.add(list.get(index));
                                    }
                                } else if (TextUtils.equals(key, "nf")) {
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        finalTv.setSelected(false);
                                        nfSelectDataList.remove(list.get(index));
                                    } else {
                                        finalTv.setSelected(true);
                                        nfSelectDataList.add(list.get(index));
                                    }
                                } else if (TextUtils.equals(key, "yf")) {
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        finalTv.setSelected(false);
                                        yfSelectDataList.remove(list.get(index));
                                    } else {
                                        finalTv.setSelected(true);
                                        yfSelectDataList.add(list.get(index));
                                    }
                                }
                            } else {
                                // First tap for this key. The list is created if needed, the item
                                // is added, and the list is registered in selectItemMap. The key
                                // then stays in the map, even with an empty list, until reset or
                                // show with needReset, so later taps take the toggle branch above.
                                if (TextUtils.equals(key, "bu")) {
                                    if (buSelectDataList == null) {
                                        buSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                                    }
                                    buSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, buSelectDataList);
                                } else if (TextUtils.equals(key, "wxyLevel")) {
                                    if (wxyjbSelectDataList == null) {
                                        wxyjbSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                                    }
                                    wxyjbSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, wxyjbSelectDataList);
                                } else if (TextUtils.equals(key, "sxzt")) {
                                    if (sxztSelectDataList == null) {
                                        sxztSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                                    }
                                    sxztSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, sxztSelectDataList);
                                } else if (TextUtils.equals(key, "nf")) {
                                    if (nfSelectDataList == null) {
                                        nfSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                                    }
                                    nfSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, nfSelectDataList);
                                } else if (TextUtils.equals(key, "yf")) {
                                    if (yfSelectDataList == null) {
                                        yfSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                                    }
                                    yfSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, yfSelectDataList);
                                }
                                // Marks the tapped chip selected to match the item just added.
                                finalTv.setSelected(true);
                            }
                        }
                    });

                    // The "sxzt" chip whose dictValue is "36" starts selected and joins the
                    // selection every time the grids are built. showData always runs right after
                    // the lists are cleared, so after any reset this chip is chosen again.
                    if (TextUtils.equals(key, "sxzt") && TextUtils.equals("36", list.get(i).getDictValue())) {
                        tv.setSelected(true);
                        if (sxztSelectDataList == null) {
                            sxztSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
                        }
                        sxztSelectDataList.add(list.get(i));
                        selectItemMap.put(key, sxztSelectDataList);
                    }
                    // A row is attached when it fills or when the last item leaves it partly
                    // filled, so each row is added exactly once. For example, 5 items in rows of
                    // four attach after items 4 and 5.
                    if (TextUtils.equals("bu", key)) {
                        if ((i + 1) % 3 == 0 || (i + 1) == list.size()) {
                            ds_statistical_screening_ywdy_item_layout.addView(layout);
                        }
                    } else {
                        if ((i + 1) % 4 == 0 || (i + 1) == list.size()) {
                            if (TextUtils.equals(key, "wxyLevel")) {
                                ds_statistical_screening_wxyjb_item_layout.addView(layout);
                            } else if (TextUtils.equals(key, "sxzt")) {
                                ds_statistical_screening_sxzt_item_layout.addView(layout);
                            } else if (TextUtils.equals(key, "nf")) {
                                ds_statistical_screening_nf_item_layout.addView(layout);
                            } else if (TextUtils.equals(key, "yf")) {
                                ds_statistical_screening_yf_item_layout.addView(layout);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Shared handler for the six choice fields. It sets spinnerEnum for the field, then either
     * shows the cached list or fetches it. The city and wy lists depend on earlier choices, so
     * they are fetched on every tap and refused with a toast until those choices exist.
     */
    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ds_statistical_screening_wxycs_et1:
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_CS1;
                    // type becomes "88" when the chosen wy item's value is "407", or when exactly
                    // one "bu" chip is chosen and its value is "18". Otherwise it stays "0". For
                    // example, "bu" values "18" and "5" together give "0".
                    String type = "0";
                    if ((selectItemMap.containsKey(WY_KEY) && TextUtils.equals("407", ((InsuranceSpinnerItemData) selectItemMap.get(WY_KEY)).getValue()))
                            || (buSelectDataList != null && buSelectDataList.size() > 0 && buSelectDataList.size() == 1 && TextUtils.equals(buSelectDataList.get(0).getValue(), "18"))) {
                        type = "88";
                    }
                    // A list already fetched is reused from spinnerMap only while the type worked
                    // out above matches the type it was fetched with; otherwise it is fetched again.
                    if (spinnerMap != null && spinnerMap.containsKey(WXYCS_KEY) && TextUtils.equals(type, wxycsType)) {
                        showSpinnerDialog(spinnerMap.get(WXYCS_KEY));
                    } else {
                        // Removes the entry fetched with the other type, so a failed request
                        // leaves nothing stale to reuse and the next tap fetches again.
                        if (spinnerMap != null) {
                            spinnerMap.remove(WXYCS_KEY);
                        }
                        // Stored before the request, so the next tap compares against the type
                        // just asked for.
                        wxycsType = type;
                        getSpinnerData(WXYCS_KEY, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token + "&type=" + type);
                    }
                    break;
                case R.id.ds_statistical_screening_wxys_et1:
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_YS1;
                    if (spinnerMap != null && spinnerMap.containsKey(WXYS_KEY)) {
                        showSpinnerDialog(spinnerMap.get(WXYS_KEY));
                    } else {
                        // The wxys, sglx and nf lists never depend on other choices, so once
                        // cached they are reused for the life of the popup.
                        getSpinnerData(WXYS_KEY, Constants.GET_MOBILE_DANGER_YS_LIST_URL + Constants.token);
                    }
                    break;
                case R.id.ds_statistical_screening_sglx_et:
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_KNZCDSGLX;
                    if (spinnerMap != null && spinnerMap.containsKey(SGLX_KEY)) {
                        showSpinnerDialog(spinnerMap.get(SGLX_KEY));
                    } else {
                        // The response holds several categories. All of them are cached, but only
                        // the one whose cateName equals SGLX_KEY is shown.
                        getSpinnerData(SGLX_KEY, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + SGLX_KEY);
                    }
                    break;
                case R.id.ds_statistical_screening_csgs_et:
                    if (buSelectDataList != null && buSelectDataList.size() > 0) {
                        spinnerEnum = SafeReportSpinnerEnum.DANGER_CSGS;
                        // buId is the comma-joined selection from getSelectItemString, for example
                        // "3,7" for two chosen items.
                        getSpinnerData(CITY_KEY, Constants.GET_MOBILE_DANGER_CITY_LIST_URL + Constants.token + "&buId=" + getSelectItemString(buSelectDataList));
                    } else {
                        ToastUtils.showOnBottom("请先选择业务单元", mContext);
                    }
                    break;
                case R.id.ds_statistical_screening_wy_et:
                    if (buSelectDataList != null && buSelectDataList.size() > 0) {
                        // The city must be chosen first because the wy request also carries its
                        // value as cityId. Choosing a new city or changing "bu" removes "wy"
                        // again.
                        if (selectItemMap != null && selectItemMap.containsKey("csgs")) {
                            spinnerEnum = SafeReportSpinnerEnum.DANGER_WY;
                            getSpinnerData(WY_KEY, Constants.GET_MOBILE_DANGER_PROPERTY_LIST_URL + Constants.token + "&buId=" + getSelectItemString(buSelectDataList) + "&cityId=" + ((InsuranceSpinnerItemData) selectItemMap.get("csgs")).getValue());
                        } else {
                            ToastUtils.showOnBottom("请先选择城市公司", mContext);
                        }
                    } else {
                        ToastUtils.showOnBottom("请先选择业务单元", mContext);
                    }
                    break;
                case R.id.ds_statistical_screening_nf_et:
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_NF;
                    if (spinnerMap != null && spinnerMap.containsKey(NF_KEY)) {
                        showSpinnerDialog(spinnerMap.get(NF_KEY));
                    } else {
                        getSpinnerData(NF_KEY, Constants.GET_MOBILE_YEAR_LIST_URL + Constants.token);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the progress dialog and requests url. When the body's isSucc field is the string
     * "true", it passes the JSON to parseSpinnerData. Otherwise it toasts the server's msg, and
     * JSON or parsing errors and request errors give a generic toast. Every path dismisses the
     * progress dialog. key only names the cache slot, while the parse branch is chosen by
     * spinnerEnum as it stands when the response arrives.
     */
    private void getSpinnerData(final String key, String url) {
        progressDialog.show();

        try {
            SafeNetRequest.netRequest(mContext, url, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        String isSucc = json.optString("isSucc");
                        if (TextUtils.equals("true", isSucc)) {
                            // The progress dialog is closed before parsing because
                            // parseSpinnerData goes on to open the chooser.
                            progressDialog.dismiss();
                            parseSpinnerData(key, json);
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

                @Override
                public void onRequestError(String errorMsg) {
                    progressDialog.dismiss();
                    ToastUtils.showOnBottom("获取数据出错", mContext);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog.dismiss();
        }

    }

    /**
     * Parses the response's obj field with Gson into a list of InsuranceSpinnerItemData, caches it
     * under key, and opens the chooser on it. The DANGER_KNZCDSGLX branch differs: obj is an array
     * of categories, and each category's list field is cached under its cateName. If no category
     * carries SGLX_KEY as its cateName, showSpinnerDialog receives null and shows its no-data
     * toast. Any other spinnerEnum value stores nothing and opens nothing.
     */
    private void parseSpinnerData(String key, JSONObject json) {
        LogUtils.i("获取发生地点选项响应数据：" + json.toString());
        if (spinnerMap == null) {
            spinnerMap = new HashMap<>();
        }
        Gson gson = new Gson();
        if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS1) {
            Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
            }.getType();
            List<InsuranceSpinnerItemData> result = gson.fromJson(json.optString("obj"), type);
            spinnerMap.put(key, result);
            // Reading back by the constant gives the same list as key, because DANGER_CS1 is set
            // only by the wxycs field, which always passes WXYCS_KEY. The same pairing holds for
            // each branch below.
            showSpinnerDialog(spinnerMap.get(WXYCS_KEY));
        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS1) {
            Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
            }.getType();
            List<InsuranceSpinnerItemData> result = gson.fromJson(json.optString("obj"), type);
            spinnerMap.put(key, result);
            showSpinnerDialog(spinnerMap.get(WXYS_KEY));
        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KNZCDSGLX) {
            JSONArray jsonArray = json.optJSONArray("obj");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject oj = jsonArray.optJSONObject(i);
                Type type = new TypeToken<ArrayList<InsuranceSpinnerItemData>>() {
                }.getType();
                List<InsuranceSpinnerItemData> result = gson.fromJson(oj.optString("list"), type);
                spinnerMap.put(oj.optString("cateName"), result);
            }
            showSpinnerDialog(spinnerMap.get(SGLX_KEY));
        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CSGS) {
            Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
            }.getType();
            List<InsuranceSpinnerItemData> result = gson.fromJson(json.optString("obj"), type);
            spinnerMap.put(key, result);
            showSpinnerDialog(spinnerMap.get(CITY_KEY));
        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_WY) {
            Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
            }.getType();
            List<InsuranceSpinnerItemData> result = gson.fromJson(json.optString("obj"), type);
            spinnerMap.put(key, result);
            showSpinnerDialog(spinnerMap.get(WY_KEY));
        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_NF) {
            Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
            }.getType();
            List<InsuranceSpinnerItemData> result = gson.fromJson(json.optString("obj"), type);
            spinnerMap.put(key, result);
            showSpinnerDialog(spinnerMap.get(NF_KEY));
        }
    }

    /**
     * Opens the shared chooser on list, or shows a toast and stops when list is null or empty. The
     * chooser's callback runs at tap time and acts on spinnerEnum. It stores the picked item in
     * selectItemMap and updates the matching field's text.
     */
    private void showSpinnerDialog(List<InsuranceSpinnerItemData> list) {
        if (list == null || list.size() == 0) {
            ToastUtils.showOnBottom("未获取到数据", mContext);
            return;
        }

        if (chooseDialog == null) {
            chooseDialog = new InsuranceSafeReportChooseDialog(mContext, list, new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                @Override
                public void onReportDialogItemClick(int position, String item) {
                    LogUtils.i("onReportDialogItemClick");
                    // First level of the three-level wxycs choice. It stores the level-one item,
                    // drops any level-two and level-three picks, and moves spinnerEnum to
                    // DANGER_CS2 before checking for children. A null child list ends the choice
                    // at one level.
                    if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS1) {
                        wxycsStep_1 = position;
                        selectItemMap.put("wxycs_1", spinnerMap.get(WXYCS_KEY).get(position));
                        selectItemMap.remove("wxycs_2");
                        selectItemMap.remove("wxycs_3");
                        ds_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(position).getDictName());

                        spinnerEnum = SafeReportSpinnerEnum.DANGER_CS2;
                        if (spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList() == null) {
                            return;
                        }

                        // Level two opens in a separate dialog with its own callback. That
                        // callback acts only while spinnerEnum is still DANGER_CS2, so if another
                        // field has changed spinnerEnum in the meantime, a tap in it does nothing.
                        InsuranceSafeReportChooseDialog chooseDialog2 = new InsuranceSafeReportChooseDialog(mContext, spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList(), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                            @Override
                            public void onReportDialogItemClick(int position, String item) {
                                if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS2) {
                                    wxycsStep_2 = position;
                                    selectItemMap.put("wxycs_2", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(position));
                                    // The field shows the chosen names joined by "-", for example
                                    // "A-B" after two levels and "A-B-C" after three.
                                    ds_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(position).getDictName());
                                    spinnerEnum = SafeReportSpinnerEnum.DANGER_CS3;
                                    // Level three opens only when the level-two item has a
                                    // non-empty child list. spinnerEnum has already moved to
                                    // DANGER_CS3, which the level-three callback checks before
                                    // storing anything.
                                    if (spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList() == null || spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().size() <= 0) {
                                        return;
                                    }

                                    InsuranceSafeReportChooseDialog chooseDialog3 = new InsuranceSafeReportChooseDialog(mContext, spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList(), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                        @Override
                                        public void onReportDialogItemClick(int position, String item) {
                                            if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS3) {
                                                wxycsStep_3 = position;
                                                selectItemMap.put("wxycs_3", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(position));
                                                ds_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(position).getDictName());
                                            }
                                        }
                                    });
                                    chooseDialog3.show();
                                }
                            }
                        });
                        chooseDialog2.show();
                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS2) {
                        wxycsStep_2 = position;
                        selectItemMap.put("wxycs_2", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(position));
                        ds_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(position).getDictName());
                        spinnerEnum = SafeReportSpinnerEnum.DANGER_CS3;
                        showSpinnerDialog(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS3) {
                        // Level three depends on both earlier steps: wxycsStep_1 selects the top
                        // item and wxycsStep_2 selects its child whose list position indexes.
                        wxycsStep_3 = position;
                        selectItemMap.put("wxycs_3", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(position));
                        ds_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(position).getDictName());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS1) {
                        // Two-level version of the wxycs flow. It stores level one, drops
                        // "wxys_2", moves spinnerEnum to DANGER_YS2, and opens a level-two dialog
                        // only when the picked item has a child list.
                        wxysStep_1 = position;
                        selectItemMap.put("wxys_1", spinnerMap.get(WXYS_KEY).get(position));
                        selectItemMap.remove("wxys_2");
                        ds_statistical_screening_wxys_et1.setText(spinnerMap.get(WXYS_KEY).get(position).getDictName());
                        spinnerEnum = SafeReportSpinnerEnum.DANGER_YS2;
                        if (spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList() == null) {
                            return;
                        }

                        InsuranceSafeReportChooseDialog chooseDialog2 = new InsuranceSafeReportChooseDialog(mContext, spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList(), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                            @Override
                            public void onReportDialogItemClick(int position, String item) {
                                if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS2) {
                                    wxysStep_2 = position;
                                    selectItemMap.put("wxys_2", spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(position));
                                    ds_statistical_screening_wxys_et1.setText(spinnerMap.get(WXYS_KEY).get(wxysStep_1).getDictName() + "-" + spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(position).getDictName());
                                }
                            }
                        });
                        chooseDialog2.show();

                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS2) {
                        wxysStep_2 = position;
                        selectItemMap.put("wxys_2", spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(position));
                        ds_statistical_screening_wxys_et1.setText(spinnerMap.get(WXYS_KEY).get(wxysStep_1).getDictName() + "-" + spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(position).getDictName());

                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KNZCDSGLX) {
                        // Stores the single choice under "sglx". position indexes the SGLX_KEY
                        // category list, which is the list the chooser was given for this field.
                        selectItemMap.put("sglx", spinnerMap.get(SGLX_KEY).get(position));
                        ds_statistical_screening_sglx_et.setText(spinnerMap.get(SGLX_KEY).get(position).getDictName());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CSGS) {
                        // Picking a city drops the wy choice and clears its field, because the wy
                        // list is requested with the city's value.
                        selectItemMap.put("csgs", spinnerMap.get(CITY_KEY).get(position));
                        selectItemMap.remove("wy");
                        ds_statistical_screening_wy_et.setText("");
                        ds_statistical_screening_csgs_et.setText(spinnerMap.get(CITY_KEY).get(position).getText());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_WY) {
                        selectItemMap.put("wy", spinnerMap.get(WY_KEY).get(position));
                        ds_statistical_screening_wy_et.setText(spinnerMap.get(WY_KEY).get(position).getText());
                    } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_NF) {
                        // Stores a single year item under "nf", replacing whatever was there,
                        // including the current-year entry added in single-year mode.
                        selectItemMap.put("nf", spinnerMap.get(NF_KEY).get(position));
                        ds_statistical_screening_nf_et.setText(spinnerMap.get(NF_KEY).get(position).getText());
                    }
                }
            });
        }
        // The list is set on every call, including right after construction, so the chooser always
        // shows the list passed in. The callback reads positions against the matching spinnerMap
        // entry, which is the same list.
        chooseDialog.setStringList(list);
        chooseDialog.show();
    }

    /**
     * Replaces any earlier listener. Only one listener is held at a time, and it is called only
     * from the confirm button.
     */
    public void setOnClickConfirmListener(OnConfirmListener listener) {
        onConfirmListener = listener;
    }

    /**
     * Generic findViewById, so field assignments need no cast. A view of the wrong type fails with
     * ClassCastException at the assignment.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T $(View view, int id) {
        return (T) view.findViewById(id);
    }

    /**
     * Joins each item's dictValue with commas, using value for any item whose dictValue is null or
     * empty. For example, an item with no dictValue and value "3", followed by one with dictValue
     * "9", gives "3,9". A null or empty list gives an empty string.
     */
    private String getSelectItemString(List<InsuranceSpinnerItemData> list) {
        if (list != null && list.size() > 0) {
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    buffer.append(",");
                }
                buffer.append(TextUtils.isEmpty(list.get(i).getDictValue()) ? list.get(i).getValue() : list.get(i).getDictValue());
            }
            return buffer.toString();
        } else {
            return "";
        }
    }

    /**
     * Optionally wipes every choice and rebuilds the chips, sets which sections are visible for
     * type, then drops the popup below anchor. Type 1 shows item_layout and the year chip grid,
     * and hides the year field and the wxyjb section. Type 2 hides those grids, shows the year
     * field and the wxyjb section, and preselects the current year. Any other type leaves
     * visibility and isSingleYear as they were.
     */
    public void show(View anchor, int type, boolean needReset) {
        if (needReset) {
            if (selectItemMap != null) {
                selectItemMap.clear();
            }
            if (buSelectDataList != null) {
                buSelectDataList.clear();
            }
            if (wxyjbSelectDataList != null) {
                wxyjbSelectDataList.clear();
            }
            if (sxztSelectDataList != null) {
                sxztSelectDataList.clear();
            }
            if (nfSelectDataList != null) {
                nfSelectDataList.clear();
            }
            if (yfSelectDataList != null) {
                yfSelectDataList.clear();
            }
            ds_statistical_screening_wxycs_et1.setText("");
            ds_statistical_screening_wxys_et1.setText("");
            ds_statistical_screening_sglx_et.setText("");
            ds_statistical_screening_csgs_et.setText("");
            ds_statistical_screening_wy_et.setText("");
            ds_statistical_screening_nf_et.setText("");
            // As with reset, showData only appends rows, so the old rows must go first. Unlike
            // reset, this wipe does not restore the current year itself, because the type 2 branch
            // below does that.
            ds_statistical_screening_ywdy_item_layout.removeAllViews();
            ds_statistical_screening_nf_item_layout.removeAllViews();
            ds_statistical_screening_yf_item_layout.removeAllViews();
            ds_statistical_screening_wxyjb_item_layout.removeAllViews();
            ds_statistical_screening_sxzt_item_layout.removeAllViews();

            showData();
        }

        if (type == 1) {
            ds_statistical_screening_item_layout.setVisibility(View.VISIBLE);
            ds_statistical_screening_nf_item_layout.setVisibility(View.VISIBLE);
            ds_statistical_screening_szdq_layout.setVisibility(View.VISIBLE);
            ds_statistical_screening_nf_et.setVisibility(View.GONE);
            ds_statistical_screening_wxyjb_layout.setVisibility(View.GONE);
            ds_statistical_screening_sxzt_layout.setVisibility(View.VISIBLE);

            isSingleYear = false;
        } else if (type == 2) {
            ds_statistical_screening_item_layout.setVisibility(View.GONE);
            ds_statistical_screening_nf_item_layout.setVisibility(View.GONE);
            ds_statistical_screening_szdq_layout.setVisibility(View.VISIBLE);
            ds_statistical_screening_nf_et.setVisibility(View.VISIBLE);
            ds_statistical_screening_wxyjb_layout.setVisibility(View.VISIBLE);
            ds_statistical_screening_sxzt_layout.setVisibility(View.VISIBLE);

            // Every type 2 showing puts the current year under "nf", replacing a year picked
            // earlier. For year Y, the value is "Y" and the text is Y followed by 年, which is what
            // the field then displays.
            InsuranceSpinnerItemData spinnerItemData = new InsuranceSpinnerItemData();
            Calendar calendar = Calendar.getInstance();
            spinnerItemData.setValue(calendar.get(Calendar.YEAR) + "");
            spinnerItemData.setText(calendar.get(Calendar.YEAR) + "年");
            selectItemMap.put("nf", spinnerItemData);
            ds_statistical_screening_nf_et.setText(spinnerItemData.getText());

            isSingleYear = true;
        }

        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0],
                mLocation[1],
                mLocation[0] + anchor.getWidth(),
                mLocation[1] + anchor.getHeight());
        // showAsDropDown places the popup directly below anchor. Its width fills the parent and
        // its height wraps the content, as set in the constructor.
        showAsDropDown(anchor);
    }
}
