/*
 * Builds a drop-down filter panel from a map of dictionary lists and reports the user's choices as
 * one map. The constructor stores the map and inflates the layout, then initUI wires one shared
 * date picker to the start and end fields, plus the confirm and reset buttons. showData turns each
 * dictionary item into a toggleable TextView and places it in the grid that matches its key. Taps
 * add or remove items in per-key lists that also sit in selectItemMap, next to the formatted
 * dates. Confirm adds the store name, dismisses and passes that map to OnConfirmListener; reset
 * clears everything and rebuilds the grids from dataMap.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.ui.DateTimePicker;
import com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.safe.data.SafeReportChooseItemData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 筛选弹出框
 *
 */
public class SafeProgressScreeningPopup extends PopupWindow {
	
	/**
	 * Filled by show with the screen bounds of the last anchor view, built from the x and y in
	 * mLocation plus the anchor's width and height.
	 */
	private Rect mRect = new Rect();
    private final int[] mLocation = new int[2];
    private Activity mContext;
    private ScrollView safe_progress_screening_content_scroll;
    private FixGridLayout safe_progress_screening_sglx_1_layout;
    private FixGridLayout safe_progress_screening_sglx_2_layout;
    private FixGridLayout safe_progress_screening_sglb_layout;
    private FixGridLayout safe_progress_screening_bu_layout;
    private FixGridLayout safe_progress_screening_swcd_layout;
    private FixGridLayout safe_progress_screening_ssbd_layout;
    private FixGridLayout safe_progress_screening_xz_layout;
    private EditText safe_progress_screening_starttime_edit;
	private EditText safe_progress_screening_endtime_edit;
	private EditText safe_progress_screening_store_edit;
	private com.britevel.cre.crv.portal.common.ui.dialog.DatePickerDialog dateDialog;
	/**
	 * Picker results in milliseconds; 0 means unset, so the field's click handler opens the picker
	 * at its default date instead of at the previous choice.
	 */
	private long startDate;
	private long endDate;
	/**
	 * The picker callback tests only for 1, so any other value sends the chosen date to the end
	 * field.
	 */
	private int dateTag;//1 开始时间;2 结束时间
	/**
	 * 当前配置项的字典数据
	 */
	private Map<String,List<SafeReportChooseItemData>> dataMap;
	/**
	 * 已选择的字典项集合
	 */
	private Map<String,Object> selectItemMap = new HashMap<String,Object>();
	
	/**
	 * One selection list per dictionary key, created on the first tap for that key. The same list
	 * object is put into selectItemMap, so later add and remove calls on the field change the
	 * map's value directly; reset sets them all back to null.
	 */
	private List<SafeReportChooseItemData> sglbSelectDataList;
	private List<SafeReportChooseItemData> sglx1SelectDataList;
	private List<SafeReportChooseItemData> sglx2SelectDataList;
	private List<SafeReportChooseItemData> buSelectDataList;
	private List<SafeReportChooseItemData> swcdSelectDataList;
	private List<SafeReportChooseItemData> ssbdSelectDataList;
	private List<SafeReportChooseItemData> xzSelectDataList;
	
	
	
	/**
     * @param context
     */
    public SafeProgressScreeningPopup(Activity context,Map<String,List<SafeReportChooseItemData>> dataMap) {
    	mContext = context;
    	this.dataMap = dataMap;
        // Focusable lets the store-name field inside the popup take keyboard input, and
        // outside-touchable lets a tap outside the popup dismiss it.
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);

        setWidth(android.view.WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(android.view.WindowManager.LayoutParams.WRAP_CONTENT);

        // PopupWindow needs a non-null background before an outside touch or the back key can
        // dismiss it on older platform versions.
        setBackgroundDrawable(new BitmapDrawable());
        View view = LayoutInflater.from(mContext).inflate(R.layout.safe_progress_screening_layout, null);
        setContentView(view);
        setAnimationStyle(R.style.ers_popup_AnimationPreview);
        // initUI finds every view through getContentView, so it must run after setContentView.
        initUI();
    }
    
    /**
     * 初始化UI
     */
    private void initUI(){
    	// One picker serves both date fields; each field's click handler sets dateTag before
    	// showing it, and the callback reads dateTag to decide which field gets the date.
    	dateDialog = new DatePickerDialog(mContext,System.currentTimeMillis());
		dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
			
			@Override
			public void OnDateTimeSet(AlertDialog dialog, long date) {
				// The long value is kept so the picker can reopen at the chosen date, while the
				// formatted string goes into the map under "starttime" or "endtime" and into the
				// field.
				LogUtils.e("选择的日期："+DateTimePicker.formatDate(date));
				if(dateTag == 1) {
					startDate = date;
					selectItemMap.put("starttime", DateTimePicker.formatDate2(startDate));
					safe_progress_screening_starttime_edit.setText(DateTimePicker.formatDate2(startDate));
				} else {
					endDate = date;
					selectItemMap.put("endtime", DateTimePicker.formatDate2(endDate));
					safe_progress_screening_endtime_edit.setText(DateTimePicker.formatDate2(endDate));
				}
			}
		});
    	View view = getContentView();
    	safe_progress_screening_content_scroll = findView(view, R.id.safe_progress_screening_content_scroll);
    	safe_progress_screening_sglx_1_layout = findView(view, R.id.safe_progress_screening_sglx_1_layout);
    	safe_progress_screening_sglx_2_layout = findView(view, R.id.safe_progress_screening_sglx_2_layout);
    	safe_progress_screening_sglb_layout = findView(view, R.id.safe_progress_screening_sglb_layout);
    	safe_progress_screening_bu_layout = findView(view, R.id.safe_progress_screening_bu_layout);
    	safe_progress_screening_swcd_layout = findView(view, R.id.safe_progress_screening_swcd_layout);
    	safe_progress_screening_ssbd_layout = findView(view, R.id.safe_progress_screening_ssbd_layout);
    	safe_progress_screening_xz_layout = findView(view, R.id.safe_progress_screening_xz_layout);
    	safe_progress_screening_starttime_edit = findView(view, R.id.safe_progress_screening_starttime_edit);
    	safe_progress_screening_starttime_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideSoftInput();
				// While the picker is open, a second tap is ignored, so it cannot change dateTag
				// and send the pending date to the other field.
				if(!dateDialog.isShowing()){
					dateTag = 1;
					if(startDate == 0) {
						dateDialog.show();
					} else {
						dateDialog.show(startDate);
					}
				}
			}
		});
    	safe_progress_screening_endtime_edit = findView(view, R.id.safe_progress_screening_endtime_edit);
    	safe_progress_screening_endtime_edit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				hideSoftInput();
				if(!dateDialog.isShowing()){
					dateTag = 2;
					if(endDate == 0) {
						dateDialog.show();
					} else {
						dateDialog.show(endDate);
					}
				}
			}
		});
    	safe_progress_screening_store_edit = findView(view, R.id.safe_progress_screening_store_edit);
    	
    	findView(view, R.id.safe_progress_screening_confirm_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The store name is read at confirm time, so an empty field still puts an empty
				// string under "storeName". The listener receives the popup's own map, not a copy,
				// and a later reset clears that same map.
				dismiss();
				
				selectItemMap.put("storeName", safe_progress_screening_store_edit.getText().toString());
				
				if(onConfirmListener != null) {
					onConfirmListener.onConfirm(selectItemMap);
				}
			}
		});
    	findView(view, R.id.safe_progress_screening_reset_btn).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// The lists must be nulled as well as removed from the map; otherwise the next
				// first tap on a key would append to the old list and bring back earlier choices.
				// The grids are emptied before showData because showData only appends views.
				if(selectItemMap != null) {
					selectItemMap.clear();
					startDate = 0;
					endDate = 0;
					safe_progress_screening_starttime_edit.setText("");
					safe_progress_screening_endtime_edit.setText("");
					sglbSelectDataList = null;
					sglx1SelectDataList = null;
					sglx2SelectDataList = null;
					buSelectDataList = null;
					swcdSelectDataList = null;
					ssbdSelectDataList = null;
					xzSelectDataList = null;
					safe_progress_screening_sglx_1_layout.removeAllViews();
					safe_progress_screening_sglx_2_layout.removeAllViews();
					safe_progress_screening_sglb_layout.removeAllViews();
					safe_progress_screening_bu_layout.removeAllViews();
					safe_progress_screening_swcd_layout.removeAllViews();
					safe_progress_screening_ssbd_layout.removeAllViews();
					safe_progress_screening_xz_layout.removeAllViews();
					showData();
				}
			}
		});
    	// Builds the grids once at construction, when nothing is selected yet.
    	showData();
    	safe_progress_screening_content_scroll.scrollBy(0, 0);
    }
    /**
     * 初始化数据
     */
    private void showData(){
    	if(dataMap != null) {
			for(final String key:dataMap.keySet()) {
				final List<SafeReportChooseItemData> list = dataMap.get(key);
				for(int i=0;i<list.size();i++) {
					// The index is copied into a final local so the click listener can look up
					// list.get(index) later.
					final int index = i;
					final TextView textview = new TextView(mContext);
					textview.setText(list.get(i).getDictName());
					textview.setGravity(Gravity.CENTER);
					textview.setTextColor(Color.parseColor("#ffffff"));
					textview.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);
					textview.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View view) {
							// If the key is already in the map, the item's membership in the map's
							// list decides between deselect and select. Because that list is the
							// same object as the matching field, removing from the field updates
							// the map. For example, tapping A, then B, then A leaves [B]. Removing
							// the last item leaves an empty list under the key instead of removing
							// the key.
							if(selectItemMap.containsKey(key)) {
								if(TextUtils.equals(key, "accd_category")) {
									// contains compares using SafeReportChooseItemData's equals
									// method.
									if(((List<SafeReportChooseItemData>)selectItemMap.get(key)).contains(list.get(index))) {
										textview.setSelected(false);
										sglbSelectDataList.remove(list.get(index));
									} else {
										textview.setSelected(true);
										sglbSelectDataList.add(list.get(index));
									}
								} else if(TextUtils.equals(key, "accd_type1")) {
									if(((List<SafeReportChooseItemData>)selectItemMap.get(key)).contains(list.get(index))) {
										textview.setSelected(false);
										sglx1SelectDataList.remove(list.get(index));
									} else {
										textview.setSelected(true);
										sglx1SelectDataList.add(list.get(index));
									}
								} else if(TextUtils.equals(key, "accd_type2")) {
									if(((List<SafeReportChooseItemData>)selectItemMap.get(key)).contains(list.get(index))) {
										textview.setSelected(false);
										sglx2SelectDataList.remove(list.get(index));
									} else {
										textview.setSelected(true);
										sglx2SelectDataList.add(list.get(index));
									}
								} else if(TextUtils.equals(key, "bu")) {
									if(((List<SafeReportChooseItemData>)selectItemMap.get(key)).contains(list.get(index))) {
										textview.setSelected(false);
										buSelectDataList.remove(list.get(index));
									} else {
										textview.setSelected(true);
										buSelectDataList.add(list.get(index));
									}
								} else if(TextUtils.equals(key, "hurt_extent")) {
									if(((List<SafeReportChooseItemData>)selectItemMap.get(key)).contains(list.get(index))) {
										textview.setSelected(false);
										swcdSelectDataList.remove(list.get(index));
									} else {
										textview.setSelected(true);
										swcdSelectDataList.add(list.get(index));
									}
								} else if(TextUtils.equals(key, "accd_subject")) {
									if(((List<SafeReportChooseItemData>)selectItemMap.get(key)).contains(list.get(index))) {
										textview.setSelected(false);
										ssbdSelectDataList.remove(list.get(index));
									} else {
										textview.setSelected(true);
										ssbdSelectDataList.add(list.get(index));
									}
								} else if(TextUtils.equals(key, "accd_bxType")) {
									if(((List<SafeReportChooseItemData>)selectItemMap.get(key)).contains(list.get(index))) {
										textview.setSelected(false);
										xzSelectDataList.remove(list.get(index));
									} else {
										textview.setSelected(true);
										xzSelectDataList.add(list.get(index));
									}
								}
							} else {
								// First selection for this key: the list is created if it is null,
								// the item is added, and the list is stored in the map under the
								// key before the view is marked selected.
								if(TextUtils.equals(key, "accd_category")) {
									if(sglbSelectDataList == null) {
										sglbSelectDataList = new ArrayList<SafeReportChooseItemData>();
									}
									sglbSelectDataList.add(list.get(index));
									selectItemMap.put(key, sglbSelectDataList);
								} else if(TextUtils.equals(key, "accd_type1")) {
									if(sglx1SelectDataList == null) {
										sglx1SelectDataList = new ArrayList<SafeReportChooseItemData>();
									}
									sglx1SelectDataList.add(list.get(index));
									selectItemMap.put(key, sglx1SelectDataList);
								} else if(TextUtils.equals(key, "accd_type2")) {
									if(sglx2SelectDataList == null) {
										sglx2SelectDataList = new ArrayList<SafeReportChooseItemData>();
									}
									sglx2SelectDataList.add(list.get(index));
									selectItemMap.put(key, sglx2SelectDataList);
								} else if(TextUtils.equals(key, "bu")) {
									if(buSelectDataList == null) {
										buSelectDataList = new ArrayList<SafeReportChooseItemData>();
									}
									buSelectDataList.add(list.get(index));
									selectItemMap.put(key, buSelectDataList);
								} else if(TextUtils.equals(key, "hurt_extent")) {
									if(swcdSelectDataList == null) {
										swcdSelectDataList = new ArrayList<SafeReportChooseItemData>();
									}
									swcdSelectDataList.add(list.get(index));
									selectItemMap.put(key, swcdSelectDataList);
								} else if(TextUtils.equals(key, "accd_subject")) {
									if(ssbdSelectDataList == null) {
										ssbdSelectDataList = new ArrayList<SafeReportChooseItemData>();
									}
									ssbdSelectDataList.add(list.get(index));
									selectItemMap.put(key, ssbdSelectDataList);
								} else if(TextUtils.equals(key, "accd_bxType")) {
									if(xzSelectDataList == null) {
										xzSelectDataList = new ArrayList<SafeReportChooseItemData>();
									}
									xzSelectDataList.add(list.get(index));
									selectItemMap.put(key, xzSelectDataList);
								}
								// The selected state drives the background selector, so the view
								// shows as picked.
								textview.setSelected(true);
							}
						}
					});

					// Views are routed by the same key strings as the click logic; an unmatched
					// key gets no grid.
					if(TextUtils.equals(key, "accd_category")) {
						safe_progress_screening_sglb_layout.addView(textview);
					} else if(TextUtils.equals(key, "accd_type1")) {
						safe_progress_screening_sglx_1_layout.addView(textview);
					} else if(TextUtils.equals(key, "accd_type2")) {
						safe_progress_screening_sglx_2_layout.addView(textview);
					} else if(TextUtils.equals(key, "bu")) {
						safe_progress_screening_bu_layout.addView(textview);
					} else if(TextUtils.equals(key, "hurt_extent")) {
						safe_progress_screening_swcd_layout.addView(textview);
					} else if(TextUtils.equals(key, "accd_subject")) {
						safe_progress_screening_ssbd_layout.addView(textview);
					} else if(TextUtils.equals(key, "accd_bxType")) {
						safe_progress_screening_xz_layout.addView(textview);
					}
				}
			}
		}
    }
    
    /**
     * 筛选条件选中监听
     * 
     * @param onConfirmListener
     */
    public void setOnClickTypeItemListener(OnConfirmListener onConfirmListener) {
        // Replaces any earlier listener; with none set, confirm only dismisses the popup.
        this.onConfirmListener = onConfirmListener;
    }
    private OnConfirmListener onConfirmListener;

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T findView(View v, int id) {
        return ((T) v.findViewById(id));
    }
    
    public interface OnConfirmListener {
        public void onConfirm(Map<String,Object> map);
    }
    
    /**
     * hide software input
     *
     */
    private void hideSoftInput(){
     // peekDecorView returns null until the activity's window has a decor view, and in that case
     // nothing is hidden. Otherwise the keyboard is closed using the activity window's token
     // before the date picker opens.
     View view = mContext.getWindow().peekDecorView();
     if(view != null){
      InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
     }
    }
    
    /**
     * show the popwindow
     * 
     * @param anchor
     */
    public void show(View anchor) {

        // The anchor's screen rectangle is recorded first, then showAsDropDown places the
        // full-width popup below the anchor.
        anchor.getLocationOnScreen(mLocation);
        mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());

        this.showAsDropDown(anchor);

    }
    
}
