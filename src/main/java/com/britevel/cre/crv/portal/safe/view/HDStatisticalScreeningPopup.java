/*
 * A drop-down filter panel that gathers the user's choices into selectItemMap and passes that map
 * to an OnConfirmListener when the confirm button is pressed. Options supplied in dataMap become
 * rows of toggleable cells, built by showData. Each tappable EditText opens a choose dialog. Its
 * list comes from getSpinnerData, which fetches it, and parseSpinnerData, which caches it in
 * spinnerMap, before showSpinnerDialog displays it. The shared spinnerEnum field is set on each
 * tap and then steers both parsing and the handling of dialog picks, including the two- and
 * three-level cascades for the wxys and wxycs fields. show() sets the mode flags, may reset
 * everything, and anchors the popup under a view.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.Activity;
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
import com.britevel.cre.crv.portal.common.ui.dialog.ProgressDialog;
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
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class HDStatisticalScreeningPopup extends PopupWindow {
	
    /**
     * Activity used to inflate layouts, build dialogs, show toasts and start network requests.
     */
    private Activity mContext;
    /**
     * Set in show() to the anchor view's on-screen bounds, computed from mLocation and the view's
     * size.
     */
    private Rect mRect = new Rect();
    /**
     * Two-element buffer that getLocationOnScreen fills with the anchor's x and y.
     */
    private final int[] mLocation = new int[2];
    
    /**
     * Scrolled back to the top in dismiss() so that each showing starts at the top of the panel.
     */
    private ScrollView hd_statistical_screening_content_scroll;
    
    private LinearLayout hd_statistical_screening_wxycs_layout;
    private LinearLayout hd_statistical_screening_wxys_layout;
    private LinearLayout hd_statistical_screening_sglx_layout;
    private LinearLayout hd_statistical_screening_szdq_layout;//所在地区，暂时无用
    private LinearLayout hd_statistical_screening_nf_layout;
    private LinearLayout hd_statistical_screening_wxyjb_layout;
    private LinearLayout hd_statistical_screening_jcmc_layout;
    private LinearLayout hd_statistical_screening_fqdw_layout;
    private LinearLayout hd_statistical_screening_jcbm_layout;
    private LinearLayout hd_statistical_screening_jclx_layout;
    
    /**
     * Containers for the cell rows built by showData: "bu" rows go here, "nf" rows go to the next
     * container and "yf" rows to the one after.
     */
    private LinearLayout hd_statistical_screening_ywdy_item_layout;
    private LinearLayout hd_statistical_screening_nf_item_layout;
    private LinearLayout hd_statistical_screening_yf_item_layout;

    /**
     * Tapping one of these fields opens a choose dialog rather than the keyboard; jcmc_et is the
     * only one without the click listener, and its typed text is read on confirm.
     */
    private EditText hd_statistical_screening_wxycs_et1;
    private EditText hd_statistical_screening_wxys_et1;
    private EditText hd_statistical_screening_sglx_et;
    private EditText hd_statistical_screening_csgs_et;
    private EditText hd_statistical_screening_wy_et;
    private EditText hd_statistical_screening_nf_et;
    private EditText hd_statistical_screening_wxyjb_et;
    private EditText hd_statistical_screening_jcmc_et;
    private EditText hd_statistical_screening_fqdw_et;
    private EditText hd_statistical_screening_jcbm_et;
    private EditText hd_statistical_screening_jclx_et;
    
    /**
     * These keys name spinnerMap cache entries and request parameters. The key a pick is stored
     * under in selectItemMap can differ: an SGLX pick goes to "sglx", a YHJB pick to "wxyjb", and
     * a year pick cached under NF_KEY goes to "nf".
     */
    private final String WXYCS_KEY = "wxycs";
    private final String WXYS_KEY = "wxys";
    private final String SGLX_KEY = "klzcdsglx";// 事故类型
    private final String BU_KEY = "bu";
    private final String CITY_KEY = "city"; //城市
    private final String WY_KEY = "wy";//物业
    private final String NF_KEY = "ny";// 年份
    private final String YF_KEY = "yf";// 月份
    private final String YHJB_KEY = "wxyLevel";// 隐患级别
    private final String FQDW_KEY = "fqdw";//发起单位
    private final String JCBM_KEY = "jcbm";//检查部门
    private final String JCLX_KEY = "cklb";//检查类型

    /**
     * Records which field the current dialog belongs to, and for cascades which level comes next;
     * parseSpinnerData and the dialog listeners branch on it.
     */
    private SafeReportSpinnerEnum spinnerEnum;// 选择项的状态

    /**
     * Values are an InsuranceSpinnerItemData for single picks, a List of them for the "bu", "nf"
     * and "yf" cells, and a String for "jcmc". In single-year mode "nf" holds a single item
     * instead of a list, so readers must check the type.
     */
    private Map<String, Object> selectItemMap = new HashMap<String, Object>();//存储选择项目
    /**
     * Stored into selectItemMap by reference, so adding to or removing from these lists changes
     * the map entry without another put.
     */
    private List<InsuranceSpinnerItemData> buSelectDataList;
    private List<InsuranceSpinnerItemData> nfSelectDataList;
    private List<InsuranceSpinnerItemData> yfSelectDataList;
    
    /**
     * Caller-supplied options for the cell grids. Its key decides the row width (3 for "bu", 4
     * otherwise) and the container the rows join.
     */
    private Map<String, List<InsuranceSpinnerItemData>> dataMap;
    /**
     * Cache of fetched lists, created on first parse. Keys are the request key for flat responses,
     * or each category's cateName for grouped responses.
     */
    private Map<String, List<InsuranceSpinnerItemData>> spinnerMap;
    private OnConfirmListener onConfirmListener;
    /**
     * One dialog created on first use and reused via setStringList. Its listener reads spinnerEnum
     * at click time to decide what a pick means.
     */
    private InsuranceSafeReportChooseDialog chooseDialog;
    
    /**
     * Indices picked at each cascade level, -1 until a pick is made. Deeper levels index into the
     * child list chosen by the shallower step.
     */
    private int wxycsStep_1 = -1;
    private int wxycsStep_2 = -1;
    private int wxycsStep_3 = -1;
    private int wxysStep_1 = -1;
    private int wxysStep_2 = -1;
    
    /**
     * Built on demand and set back to null on dismissal, so the next load builds a new one with
     * its own message.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set by every show() call; when true, the year is a single current-year item shown in nf_et
     * instead of the year grid.
     */
    private boolean isSingleYear = false;//是否是单选年
    /**
     * The type parameter of the last wxycs fetch; a differing value forces a new request.
     */
    private String wxycsType;

    /**
     * Focusable and outside-touchable with a non-null background, so a touch outside closes the
     * popup. The content view must be set before initUI, which finds every child through
     * getContentView().
     */
    public HDStatisticalScreeningPopup(Activity context,  Map<String, List<InsuranceSpinnerItemData>> dataMap) {
        super();
        mContext = context;
        this.dataMap = dataMap;
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new BitmapDrawable());
        
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.hidden_danger_statistical_screening_layout, null));
        setAnimationStyle(R.style.ers_popup_AnimationPreview);
        initUI();
    }
    
    
    @Override
    public void dismiss() {
    	// Resets the scroll before closing. The confirm handler relies on this too, since it calls
    	// dismiss() first.
    	hd_statistical_screening_content_scroll.scrollTo(0, 0);
    	super.dismiss();
    }

    /**
     * Binds every view, points ten of the EditTexts at the shared onClick, wires confirm and
     * reset, and builds the option grids once.
     */
    private void initUI() {
        final View contentView = getContentView();
        
        hd_statistical_screening_content_scroll = (ScrollView) findViewByIdTyped(contentView, R.id.hd_statistical_screening_content_scroll);
        hd_statistical_screening_wxycs_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_wxycs_layout);
        hd_statistical_screening_wxys_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_wxys_layout);
        hd_statistical_screening_sglx_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_sglx_layout);
        hd_statistical_screening_szdq_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_szdq_layout);
        hd_statistical_screening_nf_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_nf_layout);
        hd_statistical_screening_wxyjb_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_wxyjb_layout);
        hd_statistical_screening_fqdw_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_fqdw_layout);
        hd_statistical_screening_jcbm_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_jcbm_layout);
        hd_statistical_screening_jclx_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_jclx_layout);
        hd_statistical_screening_jcmc_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_jcmc_layout);
        hd_statistical_screening_ywdy_item_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_ywdy_item_layout);
        hd_statistical_screening_nf_item_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_nf_item_layout);
        hd_statistical_screening_yf_item_layout = (LinearLayout) findViewByIdTyped(contentView, R.id.hd_statistical_screening_yf_item_layout);

        hd_statistical_screening_wxycs_et1 = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_wxycs_et1);
        hd_statistical_screening_wxys_et1 = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_wxys_et1);
        hd_statistical_screening_sglx_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_sglx_et);
        hd_statistical_screening_csgs_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_csgs_et);
        hd_statistical_screening_wy_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_wy_et);
        hd_statistical_screening_nf_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_nf_et);
        hd_statistical_screening_wxyjb_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_wxyjb_et);
        hd_statistical_screening_fqdw_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_fqdw_et);
        hd_statistical_screening_jcbm_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_jcbm_et);
        hd_statistical_screening_jclx_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_jclx_et);
        hd_statistical_screening_jcmc_et = (EditText) findViewByIdTyped(contentView, R.id.hd_statistical_screening_jcmc_et);
        
        hd_statistical_screening_wxycs_et1.setOnClickListener(onClick);
        hd_statistical_screening_wxys_et1.setOnClickListener(onClick);
        hd_statistical_screening_sglx_et.setOnClickListener(onClick);
        hd_statistical_screening_csgs_et.setOnClickListener(onClick);
        hd_statistical_screening_wy_et.setOnClickListener(onClick);
        hd_statistical_screening_nf_et.setOnClickListener(onClick);
        hd_statistical_screening_wxyjb_et.setOnClickListener(onClick);
        hd_statistical_screening_fqdw_et.setOnClickListener(onClick);
        hd_statistical_screening_jcbm_et.setOnClickListener(onClick);
        hd_statistical_screening_jclx_et.setOnClickListener(onClick);

        contentView.findViewById(R.id.hd_statistical_screening_confirm_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives selectItemMap itself, not a copy. "jcmc" is always
                // written, as an empty string when nothing was typed.
                dismiss();
                selectItemMap.put("jcmc", hd_statistical_screening_jcmc_et.getText().toString());
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(selectItemMap);
                }
            }
        });
        contentView.findViewById(R.id.hd_statistical_screening_reset_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectItemMap is initialised at its declaration and never reassigned, so this
                // branch always runs. The lists are cleared in place and the rows are rebuilt,
                // which leaves every cell unselected. spinnerMap, the step indices and wxycsType
                // are left as they are, so cached lists are reused.
                if (selectItemMap != null) {
                    selectItemMap.clear();
                    if (buSelectDataList != null) {
                        buSelectDataList.clear();
                    }
                    if (nfSelectDataList != null) {
                        nfSelectDataList.clear();
                    }
                    if (yfSelectDataList != null) {
                        yfSelectDataList.clear();
                    }
                    
                    hd_statistical_screening_wxycs_et1.setText("");
                    hd_statistical_screening_wxys_et1.setText("");
                    hd_statistical_screening_sglx_et.setText("");
                    hd_statistical_screening_csgs_et.setText("");
                    hd_statistical_screening_wy_et.setText("");
                    hd_statistical_screening_nf_et.setText("");
                    hd_statistical_screening_wxyjb_et.setText("");
                    hd_statistical_screening_jcmc_et.setText("");
                    hd_statistical_screening_fqdw_et.setText("");
                    hd_statistical_screening_jcbm_et.setText("");
                    hd_statistical_screening_jclx_et.setText("");
                    
                    hd_statistical_screening_ywdy_item_layout.removeAllViews();
                    hd_statistical_screening_nf_item_layout.removeAllViews();
                    hd_statistical_screening_yf_item_layout.removeAllViews();
                    // Reset clears the "nf" entry, so in single-year mode the current-year entry
                    // and the field text are put back.
                    if (isSingleYear) {
                        InsuranceSpinnerItemData itemData = new InsuranceSpinnerItemData();
                        itemData.setValue(Calendar.getInstance().get(Calendar.YEAR) + "");
                        itemData.setText(Calendar.getInstance().get(Calendar.YEAR) + "年");
                        selectItemMap.put("nf", itemData);
                        hd_statistical_screening_nf_et.setText(itemData.getText());
                    }
                    showData();
                }
            }
        });

        // 显示选项数据
        showData();
    }

    /**
     * Builds one row view per 3 items (for "bu") or per 4 items (other keys) and fills the cell
     * matching the item's position. A row is attached when it is full or holds the last item.
     * Example: 7 "bu" items start rows at i = 0, 3 and 6, and attach them at i = 2, 5 and 6. That
     * gives three rows, the last with only its first cell filled. An empty list adds nothing.
     */
    private void showData() {
        if (dataMap != null) {
            Set<String> keySet = dataMap.keySet();
            for (final String key : keySet) {
                final List<InsuranceSpinnerItemData> list = dataMap.get(key);
                // The row inflated here is replaced at i = 0, because 0 % n is 0, so only the
                // first-row check creates rows that are actually used.
                View view = null;
                if (TextUtils.equals(BU_KEY, key)) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);
                }
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(BU_KEY, key)) {
                        if (i % 3 == 0) {
                            view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
                        }
                    } else {
                        if (i % 4 == 0) {
                            view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);
                        }
                    }

                    TextView textview = null;
                    if (TextUtils.equals(BU_KEY, key)) {
                        // (i + 1) % 3 picks the cell within the row: remainder 1 is the first
                        // cell, 2 the second and 0 the third. For i = 5, (6) % 3 = 0, so the third
                        // cell is used.
                        if ((i + 1) % 3 == 1) {
                            textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_1);
                        } else if ((i + 1) % 3 == 2) {
                            textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_2);
                        } else {
                            textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_3);
                        }
                    } else {
                        // The same slot choice with four cells: for i = 6, (7) % 4 = 3, so the
                        // third cell is used.
                        if ((i + 1) % 4 == 1) {
                            textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_1);
                        } else if ((i + 1) % 4 == 2) {
                            textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_2);
                        } else if ((i + 1) % 4 == 3) {
                            textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_3);
                        } else {
                            textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_4);
                        }
                    }
                    
                    // Cells for "bu", "nf" and "yf" show getText; cells for other keys show
                    // getDictName.
                    if (TextUtils.equals(BU_KEY, key) || TextUtils.equals("nf", key) || TextUtils.equals(YF_KEY, key)) {
                        textview.setText(list.get(i).getText());
                    } else {
                    	textview.setText(list.get(i).getDictName());
                    }
                    

                    textview.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);
                    // Copies for the click listener, which runs later and needs this item's index
                    // and cell.
                    final int index = i;
                    final TextView tv = textview;

                    textview.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Once a key is in the map, its stored list decides the toggle: a
                            // listed item is removed and unhighlighted, and any other item is
                            // added and highlighted.
                            if (selectItemMap.containsKey(key)) {
                                if (TextUtils.equals(key, BU_KEY)) {
                                    //当业务单元有变化的时候，将选中的城市公司和物业信息清空
                                    selectItemMap.remove("csgs");
                                    // The city and property choices were fetched for the previous
                                    // "bu" selection (buId is built from buSelectDataList), so
                                    // they are dropped whenever "bu" changes.
                                    selectItemMap.remove(WY_KEY);
                                    
                                    hd_statistical_screening_csgs_et.setText("");
                                    hd_statistical_screening_wy_et.setText("");
                                    
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        tv.setSelected(false);
                                        buSelectDataList.remove(list.get(index));
                                    } else {
                                        tv.setSelected(true);
                                        buSelectDataList.add(list.get(index));
                                    }
                                } else if (TextUtils.equals(key, "nf")) {
                                    // The List cast holds because the "nf" cells are reachable
                                    // only when the grid is visible. That happens only in
                                    // multi-year mode, where "nf" is set only to nfSelectDataList.
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        tv.setSelected(false);
                                        nfSelectDataList.remove(list.get(index));
                                    } else {
                                        tv.setSelected(true);
                                        nfSelectDataList.add(list.get(index));
                                    }
                                } else if (TextUtils.equals(key, YF_KEY)) {
                                    if (((List) selectItemMap.get(key)).contains(list.get(index))) {
                                        tv.setSelected(false);
                                        yfSelectDataList.remove(list.get(index));
                                    } else {
                                        tv.setSelected(true);
                                        yfSelectDataList.add(list.get(index));
                                    }
                                } 
                                
                            } else {
                                // First click for a key: the list is created if needed, the item
                                // added, and the list put in the map. Later clicks take the branch
                                // above. For keys other than "bu", "nf" and "yf", the cell is only
                                // highlighted and nothing is recorded.
                                if (TextUtils.equals(key, BU_KEY)) {
                                    if (buSelectDataList == null) {
                                        buSelectDataList = new ArrayList<>();
                                    }
                                    buSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, buSelectDataList);
                                } else if (TextUtils.equals(key, "nf")) {
                                    if (nfSelectDataList == null) {
                                        nfSelectDataList = new ArrayList<>();
                                    }
                                    nfSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, nfSelectDataList);
                                } else if (TextUtils.equals(key, YF_KEY)) {
                                    if (yfSelectDataList == null) {
                                        yfSelectDataList = new ArrayList<>();
                                    }
                                    yfSelectDataList.add(list.get(index));
                                    selectItemMap.put(key, yfSelectDataList);
                                } 
                                
                                tv.setSelected(true);
                            }
                        }
                    });

                    // A row joins its container when its last cell is filled or the list ends.
                    // Rows for keys other than "bu", "nf" and "yf" are built but not added to any
                    // container.
                    if (TextUtils.equals(BU_KEY, key)) {
                        if ((i + 1) % 3 == 0 || i + 1 == list.size()) {
                            hd_statistical_screening_ywdy_item_layout.addView(view);
                        }
                    } else {
                        if ((i + 1) % 4 == 0 || i + 1 == list.size()) {
                            if (TextUtils.equals(key, "nf")) {
                                hd_statistical_screening_nf_item_layout.addView(view);
                            } else if (TextUtils.equals(key, YF_KEY)) {
                                hd_statistical_screening_yf_item_layout.addView(view);
                            }
                        }
                    }
                }
            }
        }
    }

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each case sets spinnerEnum before fetching or showing, because both the response
            // parser and the shared dialog listener dispatch on it.
            switch (v.getId()) {
                case R.id.hd_statistical_screening_wxycs_et1:
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_CS1;
                    String bdId = "";
                    // The type is "88" if the chosen "wy" item's value is "407", or if exactly one
                    // "bu" item is selected and its value is "18"; otherwise it is "0". Example:
                    // "bu" = [item with value "18"] gives "88", and two "bu" items give "0" unless
                    // the "wy" value matches.
                    if ((selectItemMap.containsKey(WY_KEY) && TextUtils.equals("407", ((InsuranceSpinnerItemData) selectItemMap.get(WY_KEY)).getValue()))//根据物业
                            || buSelectDataList != null && buSelectDataList.size() > 0 && buSelectDataList.size() == 1 && TextUtils.equals(buSelectDataList.get(0).getValue(), "18")) {//根据业务单元
                          bdId = "88";
                    } else {
                    	bdId = "0";
                    }
                    // A list is fetched the first time and whenever the type changes, and the copy
                    // of the old type is dropped first. Otherwise the copy kept in spinnerMap is shown.
                    if (spinnerMap == null || !spinnerMap.containsKey(WXYCS_KEY) || !TextUtils.equals(wxycsType, bdId)) {
                    	// Dropping the old list before refetching keeps a failed request from
                    	// leaving a list of the other type cached.
                    	if (spinnerMap != null) {
                    		spinnerMap.remove(WXYCS_KEY);
                    	}
                    	wxycsType = bdId;
                    	getSpinnerData(WXYCS_KEY, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token + "&type=" + bdId);
                    } else {
                        // Cached list for the current type; no request is made.
                        showSpinnerDialog(spinnerMap.get(WXYCS_KEY));
                    }
                    break;
                case R.id.hd_statistical_screening_wxys_et1:
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_YS1;
                    if (spinnerMap == null || !spinnerMap.containsKey(WXYS_KEY)) {
                    	// Fetched once, then served from spinnerMap until the popup is recreated.
                    	getSpinnerData(WXYS_KEY, Constants.GET_MOBILE_DANGER_YS_LIST_URL + Constants.token);
                    } else {
                        showSpinnerDialog(spinnerMap.get(WXYS_KEY));
                    }
                    break;
                case R.id.hd_statistical_screening_sglx_et:
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_KNZCDSGLX;
                    if (spinnerMap == null || !spinnerMap.containsKey(SGLX_KEY)) {
                    	// Grouped response: parseSpinnerData caches every category by cateName, so
                    	// this key is found only if a category carries that name.
                    	getSpinnerData(SGLX_KEY, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + SGLX_KEY);
                    } else {
                        showSpinnerDialog(spinnerMap.get(SGLX_KEY));
                    }
                    break;
                case R.id.hd_statistical_screening_csgs_et:
                	// The city list depends on the chosen "bu" items, so it is never served from
                	// the cache. It is refetched on every tap with their comma-joined ids.
                	if (buSelectDataList == null || buSelectDataList.size() <= 0) {
                		ToastUtils.showOnBottom("请先选择业务单元", mContext);
                		return;
                	} else {
                		spinnerEnum = SafeReportSpinnerEnum.DANGER_CSGS;
                		getSpinnerData(CITY_KEY, Constants.GET_MOBILE_DANGER_CITY_LIST_URL + Constants.token + "&buId=" + getSelectItemString(buSelectDataList));
                	}
                    
                    break;
                case R.id.hd_statistical_screening_wy_et:
                	// The property list needs both a "bu" selection and a "csgs" pick. Either one
                	// missing shows a toast and returns without changing spinnerEnum.
                	if (buSelectDataList == null || buSelectDataList.size() <= 0) {
                		ToastUtils.showOnBottom("请先选择业务单元", mContext);
                		return;
                	}
                    
                    if (selectItemMap != null && selectItemMap.containsKey("csgs")) {
                    	spinnerEnum = SafeReportSpinnerEnum.DANGER_WY;
                		// cityId comes from the single "csgs" item's value, and buId from the same
                		// comma-joined "bu" ids used for the city list.
                		getSpinnerData(WY_KEY, Constants.GET_MOBILE_DANGER_PROPERTY_LIST_URL + Constants.token + "&buId=" + getSelectItemString(buSelectDataList) + "&cityId=" + ((InsuranceSpinnerItemData) selectItemMap.get("csgs")).getValue());
                	} else {
                		ToastUtils.showOnBottom("请先选择城市公司", mContext);
                        return;
                	}
                    break;
                case R.id.hd_statistical_screening_nf_et://只选择年的条件
                    // The year list is cached under NF_KEY, but the pick is written to "nf"; nf_et
                    // is visible only in single-year mode.
                    spinnerEnum = SafeReportSpinnerEnum.DANGER_NF;
                    if (spinnerMap == null || !spinnerMap.containsKey(NF_KEY)) {
                    	getSpinnerData(NF_KEY, Constants.GET_MOBILE_YEAR_LIST_URL + Constants.token);
                    } else {
                        showSpinnerDialog(spinnerMap.get(NF_KEY));
                    }
                    break;
                case R.id.hd_statistical_screening_wxyjb_et:
                    spinnerEnum = SafeReportSpinnerEnum.HD_YHJB;
                    if (spinnerMap == null || !spinnerMap.containsKey(YHJB_KEY)) {
                    	// Like the other grouped requests, a category named "wxyLevel" must be in
                    	// the response; any other categories it returns are cached under their own
                    	// names as well.
                    	getSpinnerData(YHJB_KEY, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + YHJB_KEY);
                    } else {
                        showSpinnerDialog(spinnerMap.get(YHJB_KEY));
                    }
                    break;
                case R.id.hd_statistical_screening_fqdw_et:// 发起单位
                    spinnerEnum = SafeReportSpinnerEnum.HD_FQDW;
                    if (spinnerMap == null || !spinnerMap.containsKey(FQDW_KEY)) {
                    	getSpinnerData(FQDW_KEY, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + FQDW_KEY);
                    } else {
                        showSpinnerDialog(spinnerMap.get(FQDW_KEY));
                    }
                    break;
                case R.id.hd_statistical_screening_jcbm_et:// 检查部门
                    spinnerEnum = SafeReportSpinnerEnum.HD_JCBM;
                    if (spinnerMap == null || !spinnerMap.containsKey(JCBM_KEY)) {
                    	getSpinnerData(JCBM_KEY, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + JCBM_KEY);
                    } else {
                        showSpinnerDialog(spinnerMap.get(JCBM_KEY));
                    }
                    break;
                case R.id.hd_statistical_screening_jclx_et:// 检查类型
                    spinnerEnum = SafeReportSpinnerEnum.HD_JCLX;
                    if (spinnerMap == null || !spinnerMap.containsKey(JCLX_KEY)) {
                    	getSpinnerData(JCLX_KEY, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=" + JCLX_KEY);
                    } else {
                        showSpinnerDialog(spinnerMap.get(JCLX_KEY));
                    }
                    break;
                default:
                    break;

            }
        }
    };
    
    /**
     * Shows a loading dialog, then runs the request. On success or error the loading dialog is
     * dismissed. A response is parsed only when its "isSucc" field reads "true"; otherwise the
     * server's "msg" is shown. Any exception while parsing or showing the dialog shows a generic
     * error toast.
     */
    private void getSpinnerData(final String key, String url) {
    	showProgressDialog("加载中...");
    	try {
			SafeNetRequest.netRequest(mContext, url, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String response) {
					disssProgressDialog();
					try {
						JSONObject responseObj = new JSONObject(response);
						if (TextUtils.equals("true", responseObj.optString("isSucc"))) {
							parseSpinnerData(key, responseObj);
						} else {
							ToastUtils.showOnBottom(responseObj.optString("msg"), mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", mContext);
					}
				}
				
				@Override
				public void onRequestError(String error) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", mContext);
				}
			});
		} catch (Exception e) {
			// Covers exceptions thrown while starting the request; response handling has its own
			// catch above.
			e.printStackTrace();
		}
    }
 
    /**
     * Handles two response shapes. Flat: "obj" is an array deserialised into one list stored under
     * key. Grouped: "obj" is an array of {cateName, list} objects, each list stored under its
     * cateName. The dialog then shows the entry named after the request key, which for flat
     * responses equals key.
     */
    private void parseSpinnerData(String key, JSONObject responseObj) {
    	LogUtils.i("隐患统计筛选条件响应数据：" + responseObj.toString());
    	if (spinnerMap == null) {
            spinnerMap = new HashMap<String, List<InsuranceSpinnerItemData>>();
        }
    	// A TypeToken keeps the element type that erasure would otherwise lose, so Gson builds
    	// InsuranceSpinnerItemData objects rather than generic maps.
    	Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
    	if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS1) {
    		List<InsuranceSpinnerItemData> wxycsList = new Gson().fromJson(responseObj.optString("obj"), type);
    		spinnerMap.put(key, wxycsList);
    		showSpinnerDialog(spinnerMap.get(WXYCS_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS1) {
    		List<InsuranceSpinnerItemData> wxysList = new Gson().fromJson(responseObj.optString("obj"), type);
    		spinnerMap.put(key, wxysList);
    		showSpinnerDialog(spinnerMap.get(WXYS_KEY));
    	}  else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KNZCDSGLX ) {//事故类型
    		
    		// Example: asking with dataId=klzcdsglx and receiving categories "klzcdsglx" and
    		// "wxyLevel" caches both. This dialog shows the first; a later wxyjb tap finds the
    		// second cached and makes no request. A missing or non-array "obj" makes length()
    		// throw, which the caller's catch turns into the error toast.
    		JSONArray jsonArray = responseObj.optJSONArray("obj");
    		for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				List<InsuranceSpinnerItemData> cateList = new Gson().fromJson(object.optString("list"), type);
				spinnerMap.put(object.optString("cateName"), cateList);
			}
    		showSpinnerDialog(spinnerMap.get(SGLX_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CSGS) {//城市公司
    		// Overwrites the previous city list each time, since the request depends on the
    		// current "bu" selection.
    		List<InsuranceSpinnerItemData> cityList = new Gson().fromJson(responseObj.optString("obj"), type);
    		spinnerMap.put(key, cityList);
    		showSpinnerDialog(spinnerMap.get(CITY_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_WY) {//物业
    		// Overwritten on each fetch, because the list depends on both the "bu" ids and the
    		// city.
    		List<InsuranceSpinnerItemData> wyList = new Gson().fromJson(responseObj.optString("obj"), type);
    		spinnerMap.put(key, wyList);
    		showSpinnerDialog(spinnerMap.get(WY_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_NF) {//年份
    		// Stored under NF_KEY ("ny"), which is the key the year case checks before fetching.
    		List<InsuranceSpinnerItemData> yearList = new Gson().fromJson(responseObj.optString("obj"), type);
    		spinnerMap.put(key, yearList);
    		showSpinnerDialog(spinnerMap.get(NF_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.HD_YHJB) {//隐患级别
    		// Grouped response: each category is cached under its cateName, and this dialog shows
    		// the one named "wxyLevel".
    		JSONArray jsonArray = responseObj.optJSONArray("obj");
    		for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				List<InsuranceSpinnerItemData> cateList = new Gson().fromJson(object.optString("list"), type);
				spinnerMap.put(object.optString("cateName"), cateList);
			}
    		showSpinnerDialog(spinnerMap.get(YHJB_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.HD_FQDW) {//发起单位
    		JSONArray jsonArray = responseObj.optJSONArray("obj");
    		for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				List<InsuranceSpinnerItemData> cateList = new Gson().fromJson(object.optString("list"), type);
				spinnerMap.put(object.optString("cateName"), cateList);
			}
    		showSpinnerDialog(spinnerMap.get(FQDW_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCBM) {//检查部门
    		JSONArray jsonArray = responseObj.optJSONArray("obj");
    		for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				List<InsuranceSpinnerItemData> cateList = new Gson().fromJson(object.optString("list"), type);
				spinnerMap.put(object.optString("cateName"), cateList);
			}
    		showSpinnerDialog(spinnerMap.get(JCBM_KEY));
    	} else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCLX) {//检查类型
    		JSONArray jsonArray = responseObj.optJSONArray("obj");
    		for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject object = jsonArray.optJSONObject(i);
				List<InsuranceSpinnerItemData> cateList = new Gson().fromJson(object.optString("list"), type);
				spinnerMap.put(object.optString("cateName"), cateList);
			}
    		showSpinnerDialog(spinnerMap.get(JCLX_KEY));
    	}
    }

    private void showSpinnerDialog(List<InsuranceSpinnerItemData> list) {
        // A null or empty list shows a "no data" toast instead of a dialog.
        if (list != null && list.size() != 0) {
            // The listener is attached only once, so every later list shown through this dialog is
            // interpreted by the spinnerEnum value current at click time.
            if (chooseDialog == null) {
                chooseDialog = new InsuranceSafeReportChooseDialog(mContext, list, new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {//dialog的确定点击事件
                    @Override
                    public void onReportDialogItemClick(int which, String name) {
                    	LogUtils.i("onReportDialogItemClick");
                        // Level-1 pick for wxycs: removes the old level-2 and level-3 picks so
                        // they aren't submitted with a new parent, then moves spinnerEnum to
                        // DANGER_CS2. Only a null child list ends the cascade here.
                        if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS1) {
                        	wxycsStep_1 = which;
                            selectItemMap.remove("wxycs_2");
                            selectItemMap.remove("wxycs_3");
                            selectItemMap.put("wxycs_1", spinnerMap.get(WXYCS_KEY).get(which));
                            hd_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(which).getDictName());

                            spinnerEnum = SafeReportSpinnerEnum.DANGER_CS2;
                            if (spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList() == null) {
                                return;
                            }

                            // A separate dialog for level 2. Its listener acts only while
                            // spinnerEnum is still DANGER_CS2.
                            InsuranceSafeReportChooseDialog wxycsDialog = new InsuranceSafeReportChooseDialog(mContext, spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList(), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                @Override
                                public void onReportDialogItemClick(int which2, String name) {
                                    if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS2) {
                                    	wxycsStep_2 = which2;
                                        selectItemMap.put("wxycs_2", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2));
                                        // The field shows the chosen names joined by "-". For
                                        // example, level names A and B give "A-B", and a third
                                        // level C gives "A-B-C".
                                        hd_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getDictName());
                                        spinnerEnum = SafeReportSpinnerEnum.DANGER_CS3;
                                        // Level 3 opens only when the level-2 item has a non-empty
                                        // child list; otherwise the two-level text stays.
                                        if (spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList() == null || spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().size() <= 0) {
                                            return;
                                        }

                                        // A third dialog for the level-2 item's children, acting
                                        // only while spinnerEnum is DANGER_CS3.
                                        InsuranceSafeReportChooseDialog wxycsDialog2 = new InsuranceSafeReportChooseDialog(mContext,
                                                spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList(), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                            @Override
                                            public void onReportDialogItemClick(int which3, String name) {
                                                if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS3) {
                                                	wxycsStep_3 = which3;
                                                    selectItemMap.put("wxycs_3", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(wxycsStep_3));
                                                    hd_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getDictName() + "-" +
                                                            spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(wxycsStep_3).getDictName());
                                                }
                                            }
                                        });
                                        wxycsDialog2.show();
                                    }
                                }
                            });
                            wxycsDialog.show();
                        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS2) {
                        	// Handles a level-2 wxycs pick made through the shared dialog. It
                        	// records the pick and reuses the shared dialog for level 3, which
                        	// toasts instead if that list is null or empty.
                        	wxycsStep_2 = which;
                            selectItemMap.put("wxycs_2", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2));
                            hd_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getDictName());
                            spinnerEnum = SafeReportSpinnerEnum.DANGER_CS3;
                            showSpinnerDialog(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList());
                        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CS3) {
                        	// Level-3 pick through the shared dialog: stores the item and shows
                        	// all three names joined by "-".
                        	wxycsStep_3 = which;
                            selectItemMap.put("wxycs_3", spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(wxycsStep_3));
                            hd_statistical_screening_wxycs_et1.setText(spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getDictName() + "-" + spinnerMap.get(WXYCS_KEY).get(wxycsStep_1).getList().get(wxycsStep_2).getList().get(wxycsStep_3).getDictName());
                        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS1) {
                        	// Level-1 pick for wxys removes any old level-2 pick, moves
                        	// spinnerEnum to DANGER_YS2, and opens a child dialog when a child
                        	// list exists.
                        	wxysStep_1 = which;
                            selectItemMap.put("wxys_1", spinnerMap.get(WXYS_KEY).get(which));
                            selectItemMap.remove("wxys_2");
                            hd_statistical_screening_wxys_et1.setText(spinnerMap.get(WXYS_KEY).get(which).getDictName());
                            spinnerEnum = SafeReportSpinnerEnum.DANGER_YS2;
                            if (spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList() == null) {
                                return;
                            }

                            InsuranceSafeReportChooseDialog wxysDialog2 = new InsuranceSafeReportChooseDialog(mContext, spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList(), new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
                                @Override
                                public void onReportDialogItemClick(int which2, String name) {
                                    // Acts only while spinnerEnum is DANGER_YS2, so a stale child
                                    // dialog does nothing once another field has been tapped.
                                    if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS2) {
                                    	wxysStep_2 = which2;
                                        selectItemMap.put("wxys_2", spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(wxysStep_2));
                                        hd_statistical_screening_wxys_et1.setText(spinnerMap.get(WXYS_KEY).get(wxysStep_1).getDictName() + "-" + spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(wxysStep_2).getDictName());
                                    }
                                }
                            });
                            wxysDialog2.show();
                        } else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_YS2) {
                        	// Level-2 wxys pick made through the shared dialog; the text becomes
                        	// parent name "-" child name.
                        	wxysStep_2 = which;
                            selectItemMap.put("wxys_2", spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(which));
                            hd_statistical_screening_wxys_et1.setText(spinnerMap.get(WXYS_KEY).get(wxysStep_1).getDictName() + "-" + spinnerMap.get(WXYS_KEY).get(wxysStep_1).getList().get(which).getDictName());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_KNZCDSGLX) {
                            // The SGLX pick is stored under "sglx", not under the cache key.
                            selectItemMap.put("sglx", spinnerMap.get(SGLX_KEY).get(which));
                            hd_statistical_screening_sglx_et.setText(spinnerMap.get(SGLX_KEY).get(which).getDictName());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_CSGS) {
                            // A new city invalidates the property pick, because the property list
                            // is requested with this city's value.
                            selectItemMap.put("csgs", spinnerMap.get(CITY_KEY).get(which));
                            selectItemMap.remove(WY_KEY);
                            hd_statistical_screening_wy_et.setText("");
                            hd_statistical_screening_csgs_et.setText(spinnerMap.get(CITY_KEY).get(which).getText());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_WY) {
                            // City, property and year items show getText, while the
                            // dictionary-style lists show getDictName.
                            selectItemMap.put("wy", spinnerMap.get(WY_KEY).get(which));
                            hd_statistical_screening_wy_et.setText(spinnerMap.get(WY_KEY).get(which).getText());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.DANGER_NF) {
                            // Overwrites the current-year item that show() puts under "nf" in
                            // single-year mode.
                            selectItemMap.put("nf", spinnerMap.get(NF_KEY).get(which));
                            hd_statistical_screening_nf_et.setText(spinnerMap.get(NF_KEY).get(which).getText());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.HD_YHJB) {
                            // The YHJB pick is stored under "wxyjb".
                            selectItemMap.put("wxyjb", spinnerMap.get(YHJB_KEY).get(which));
                            hd_statistical_screening_wxyjb_et.setText(spinnerMap.get(YHJB_KEY).get(which).getDictName());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.HD_FQDW) {
                            selectItemMap.put("fqdw", spinnerMap.get(FQDW_KEY).get(which));
                            hd_statistical_screening_fqdw_et.setText(spinnerMap.get(FQDW_KEY).get(which).getDictName());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCBM) {
                            selectItemMap.put("jcbm", spinnerMap.get(JCBM_KEY).get(which));
                            hd_statistical_screening_jcbm_et.setText(spinnerMap.get(JCBM_KEY).get(which).getDictName());
                        }  else if (spinnerEnum == SafeReportSpinnerEnum.HD_JCLX) {
                            selectItemMap.put("jclx", spinnerMap.get(JCLX_KEY).get(which));
                            hd_statistical_screening_jclx_et.setText(spinnerMap.get(JCLX_KEY).get(which).getDictName());
                        }
                    }
                });
            }
            chooseDialog.setStringList(list);
            chooseDialog.show();
        } else {
            // Reached when the list is null or empty, for example when a grouped response lacks
            // the requested category.
            ToastUtils.showOnBottom("未获取到数据", mContext);
        }

    }

    /**
     * Holds a single listener and replaces any previous one; with null, confirm only dismisses and
     * records "jcmc".
     */
    public void setOnClickConfirmListener(OnConfirmListener confirmListener) {
        onConfirmListener = confirmListener;
    }

    /**
     * onConfirm receives the live selectItemMap, whose values may be items, lists of items or the
     * "jcmc" string.
     */
    public static interface OnConfirmListener {
        public void onConfirm(Map<String, Object> mapList);
    }

    /**
     * Unchecked generic cast; a layout view of another type fails with ClassCastException at the
     * caller's cast.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findViewByIdTyped(View containerView, int viewId) {
        return (T) containerView.findViewById(viewId);
    }
    
  //获取选择项的详情
  	private String getSelectItemString(List<InsuranceSpinnerItemData> list) {
  		// Joins each item's dictValue, falling back to value when dictValue is empty, with commas;
  		// a null or empty list gives "". Example: [dictValue "", value "3"] and [dictValue "7"]
  		// give "3,7".
  		if (list != null && list.size() > 0) {
  			StringBuffer buffer = new StringBuffer();
  			for (int i = 0; i < list.size(); i++) {
  				if (i != 0) {
  					buffer.append(",");
  				}
  				buffer.append(TextUtils.isEmpty(list.get(i).getDictValue()) ? list.get(i).getValue() : list.get(i).getDictValue());
  			}
  			return buffer.toString();
  		}
  		return "";
  	}
  	
  	//显示筛选项
  	public void show(View view, boolean isSingleYear, boolean isReport, boolean isReset) {
  		// isReset repeats the reset button's clearing and rebuilds the grids. The current-year
  		// refill is done below whenever isSingleYear is true, so in single-year mode "nf" is
  		// overwritten on every show, reset or not.
  		this.isSingleYear = isSingleYear;
  		if (isReset) {
  			if (selectItemMap != null) {
  				selectItemMap.clear();
  			}
  			if (buSelectDataList != null) {
  				buSelectDataList.clear();
  			}
  			if (nfSelectDataList != null) {
  				nfSelectDataList.clear();
  			}
  			if (yfSelectDataList != null) {
  				yfSelectDataList.clear();
  			}
  			
  			hd_statistical_screening_wxycs_et1.setText("");
            hd_statistical_screening_wxys_et1.setText("");
            hd_statistical_screening_sglx_et.setText("");
            hd_statistical_screening_csgs_et.setText("");
            hd_statistical_screening_wy_et.setText("");
            hd_statistical_screening_nf_et.setText("");
            hd_statistical_screening_wxyjb_et.setText("");
            hd_statistical_screening_jcmc_et.setText("");
            hd_statistical_screening_fqdw_et.setText("");
            hd_statistical_screening_jcbm_et.setText("");
            hd_statistical_screening_jclx_et.setText("");
            
            hd_statistical_screening_ywdy_item_layout.removeAllViews();
            hd_statistical_screening_nf_item_layout.removeAllViews();
            hd_statistical_screening_yf_item_layout.removeAllViews();
            showData();
  		}
  		LogUtils.i("显示删选项：" + isSingleYear + "," + isReport);
  		if (isSingleYear) {
  			hd_statistical_screening_nf_item_layout.setVisibility(View.GONE);
  			hd_statistical_screening_nf_et.setVisibility(View.VISIBLE);//时间控件
  			InsuranceSpinnerItemData itemData = new InsuranceSpinnerItemData();
  			Calendar calendar = Calendar.getInstance();
  			// The value is the year number as a string, and the text adds the year suffix; it is
  			// the same item the reset button builds.
  			itemData.setValue(calendar.get(Calendar.YEAR) + "");
  			itemData.setText(calendar.get(Calendar.YEAR) + "年");
  			selectItemMap.put("nf", itemData);
  			hd_statistical_screening_nf_et.setText(itemData.getText());
  		} else {
  			// Multi-year mode shows the year grid and hides nf_et; any "nf" entry already in the
  			// map is left as it is.
  			hd_statistical_screening_nf_item_layout.setVisibility(View.VISIBLE);
  			hd_statistical_screening_nf_et.setVisibility(View.GONE);//时间控件
  		}
  		if (isReport) {
  			// isReport controls whether the wxyjb filter is shown; any wxyjb pick already made
  			// stays in the map when the filter is hidden.
  			hd_statistical_screening_wxyjb_layout.setVisibility(View.VISIBLE);
  		} else {
  			hd_statistical_screening_wxyjb_layout.setVisibility(View.GONE);
  		}
  		// Records the anchor's screen bounds before showing the popup below it.
  		view.getLocationOnScreen(mLocation);
  		mRect.set(mLocation[0], mLocation[1], mLocation[0] + view.getWidth(), mLocation[1] + view.getHeight());
        showAsDropDown(view);
  	}
  	
  //显示加载框
  	public void showProgressDialog(String message) {
  		// The message only takes effect when the dialog is built, so a new message appears only
  		// after disssProgressDialog has cleared the old instance.
  		if (progressDialog == null) {
  			progressDialog = new ProgressDialog(mContext, R.style.Dialog, message);
  		}
  		progressDialog.show();
  	}
  	
  	/**
  	 * Dismisses the loading dialog and drops it, so the next showProgressDialog builds a new one;
  	 * with no dialog present it does nothing.
  	 */
  	public void disssProgressDialog() {
  		if (progressDialog != null) {
  			progressDialog.dismiss();
  			progressDialog = null;
  		}
  	}
}
