/*
 * Shows a drop-down filter panel for insurance car progress, with option chips for insurance type,
 * BU and two year fields, plus a team picker and a car-number field. Chip clicks handled in
 * showData record choices in selectItemMap: one item per single-choice key, and a shared list
 * under "bu". The team field fetches teams for the selected BUs through SafeNetRequest and offers
 * them in a choose dialog. Confirm dismisses the popup, adds the car number and hands the map to
 * the OnConfirmListener. Reset clears the map and rebuilds every chip group.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 保险-司险进度筛选
 */
public class InsuranceCarProgressScreeningPopup extends PopupWindow{
	
	/**
	 * Held as an Activity because hideSoftInput reads its window; it is also used to build views,
	 * dialogs and toasts.
	 */
	private Activity mContext;

	private Rect mRect = new Rect();
	/**
	 * Filled by show with the anchor's screen position; mRect then holds the anchor's bounds.
	 */
	private final int[] mLocation = new int[2];

	private ScrollView insurance_car_progress_screening_content_scroll;

	/*筛选条件：投保类型*/
	private FixGridLayout insurance_car_progress_screening_tblx_layout;
	/**
	 * oldTBLX, oldJQXND and oldSYXND each hold the chip currently selected in a single-choice
	 * group, or null. showData uses them to deselect the previous chip when another is picked.
	 */
	private TextView oldTBLXTextView;

	/*筛选条件：部*/
	private FixGridLayout insurance_car_progress_screening_bu_layout;
	/**
	 * Once created, this same list object is stored under "bu" in selectItemMap, so adding or
	 * removing items here changes the map value directly.
	 */
	private List<InsuranceSpinnerItemData> buSelectDataList;
	
	/*筛选条件：保险年份*/
	private LinearLayout insurance_car_progress_screening_years_layout;
	
	/*筛选条件：交强险承保年度*/
	private FixGridLayout insurance_car_progress_screening_jqxnd_layout;
	private TextView oldJQXNDTextView;
	/*车队数据*/
	private List<InsuranceSpinnerItemData> teamDataList;
	
	/*筛选条件：商业险承保年度*/
	private FixGridLayout insurance_car_progress_screening_syxnd_layout;
	private TextView oldSYXNDTextView;
	/*筛选条件：所属车队*/
	private EditText insurance_car_progress_screening_sscd_et;
	private TextView oldSSCDTextView;
	/*筛选条件：项目编号*/
	private EditText insurance_car_progress_screening_number_edit;

	/**
	 * Items run from 2013 up to the current year and are shared by both year filters.
	 */
	private List<InsuranceSpinnerItemData> yearsDataList;
	
	
	private ProgressDialog progressDialog;
	/**
	 * The keys "handleType", "jqxnd", "syxnd" and "teamId" each map to one
	 * InsuranceSpinnerItemData. "bu" maps to the BU list, and "carNumber" maps to the edit text's
	 * string. The listener receives this same map instance.
	 */
	private Map<String,Object> selectItemMap = new HashMap<String,Object>();
	
	/**
	 * When true, the year filter section is hidden.
	 */
	private boolean isDraft = false;
	
	public InsuranceCarProgressScreeningPopup(Activity context, boolean isDraftType) {
		super();
		this.mContext = context;
		this.isDraft = isDraftType;
		// Being focusable lets the EditText fields inside the popup receive keyboard input.
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		View view = LayoutInflater.from(mContext).inflate(R.layout.insurance_car_progress_screening_layout, null);
		setContentView(view);
		setAnimationStyle(R.style.ers_popup_AnimationPreview);
		// initUI reads getContentView, so it has to run after setContentView.
		initUI();
	}

	private void initUI(){
		Calendar calendar = Calendar.getInstance();
		Date date = new Date();
		calendar.setTime(date);
		yearsDataList = new ArrayList<InsuranceSpinnerItemData>();
		// The loop includes the current year; each value is the year as digits and each text adds
		// the 年 suffix.
		for(int i = 2013; i <= calendar.get(Calendar.YEAR); i++){
			InsuranceSpinnerItemData itemData = new InsuranceSpinnerItemData();
			itemData.setValue(""+i);
			itemData.setText(i+"年");
			yearsDataList.add(itemData);
		}
		LogUtils.i("保险筛选的年份："+yearsDataList.toString());
		
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在加载......");
		
		View view = getContentView();
		insurance_car_progress_screening_content_scroll = (ScrollView)findView(view, R.id.insurance_car_progress_screening_content_scroll);
		insurance_car_progress_screening_years_layout = (LinearLayout)findView(view, R.id.insurance_car_progress_screening_years_layout);
		if (isDraft) {
			insurance_car_progress_screening_years_layout.setVisibility(View.GONE);
		} else {
			insurance_car_progress_screening_years_layout.setVisibility(View.VISIBLE);
		}
		
		insurance_car_progress_screening_tblx_layout = (FixGridLayout) findView(
				view, R.id.insurance_car_progress_screening_tblx_layout);
		insurance_car_progress_screening_bu_layout = (FixGridLayout) findView(
				view, R.id.insurance_car_progress_screening_bu_layout);
		insurance_car_progress_screening_jqxnd_layout = (FixGridLayout) findView(
				view, R.id.insurance_car_progress_screening_jqxnd_layout);
		insurance_car_progress_screening_syxnd_layout = (FixGridLayout) findView(
				view, R.id.insurance_car_progress_screening_syxnd_layout);
		insurance_car_progress_screening_sscd_et = (EditText) findView(view, R.id.insurance_car_progress_screening_sscd_et);
		// Tapping the team field refetches teams, but showCarTeamView does nothing until at least
		// one BU is selected.
		insurance_car_progress_screening_sscd_et.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//选择所属车队
				showCarTeamView();
			}
		});
		insurance_car_progress_screening_number_edit = (EditText) findView(view, R.id.insurance_car_progress_screening_number_edit);
		View savedInstanceBtn = findView(view, R.id.insurance_car_progress_screening_confirm_btn);
		savedInstanceBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 // carNumber is written on every confirm, as an empty string when the field is
				 // blank, so the map passed on always has that key.
				 dismiss();
				 selectItemMap.put("carNumber", insurance_car_progress_screening_number_edit.getText().toString());
				 if(onConfirmListener != null)
					 onConfirmListener.onConfirm(selectItemMap);
			}
		});
		View resetBtn = findView(view, R.id.insurance_car_progress_screening_reset_btn);
		resetBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reset also drops carNumber and teamId. The BU list is cleared in place, so it
				// stays the same object. Chips are rebuilt from the same sources as at start-up,
				// and showCarTeamView then finds the BU list empty and fetches nothing.
				if(selectItemMap != null){
					selectItemMap.clear();
					if(buSelectDataList != null)
						buSelectDataList.clear();
					insurance_car_progress_screening_tblx_layout.removeAllViews();
					insurance_car_progress_screening_bu_layout.removeAllViews();
					insurance_car_progress_screening_jqxnd_layout.removeAllViews();
					insurance_car_progress_screening_syxnd_layout.removeAllViews();
					insurance_car_progress_screening_number_edit.setText("");
					insurance_car_progress_screening_sscd_et.setText("");
					showData("handleType",Constants.handleTypeList);
					// The BU group is built only when Constants.carBUList has items; otherwise its
					// layout stays empty.
					if(Constants.carBUList != null && Constants.carBUList.size() > 0)
						showData("bu",Constants.carBUList);
					showData("jqxnd",yearsDataList);
					showData("syxnd",yearsDataList);
					showCarTeamView();
				}
			}
		});
		
		//投保类型
		showData("handleType",Constants.handleTypeList);
		//BU
		if(Constants.carBUList != null && Constants.carBUList.size() > 0)
			showData("bu",Constants.carBUList);
		//交强险承保年度
		showData("jqxnd",yearsDataList);
		//商业险承保年度
		showData("syxnd",yearsDataList);
		//选择所属车队
		showCarTeamView();
		
		insurance_car_progress_screening_content_scroll.scrollBy(0, 0);
	}
	
	/**
	 * 展示数据
	 * @param key 筛选条件
	 * @param list 选项数据
	 */
	private void showData(final String key, final List<InsuranceSpinnerItemData> list){
		// Builds one chip per item, each with a click handler closed over key, chip and index; an
		// empty list adds nothing.
		for(int i = 0; i < list.size(); i++){
			final TextView textview = new TextView(mContext);
			textview.setText(list.get(i).getText());
			textview.setGravity(Gravity.CENTER);
			textview.setTextColor(Color.parseColor("#ffffff"));
			textview.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);
			
			final int index = i;
			textview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A key already in the map means a choice exists. Single-choice keys then
					// toggle or move the selection, and "bu" toggles membership in the shared
					// list.
					if(selectItemMap.containsKey(key)){
						if(TextUtils.equals(key, "handleType")){
							if(oldTBLXTextView == textview){
								textview.setSelected(false);
								selectItemMap.remove(key);
								oldTBLXTextView = null;
							} else {
								textview.setSelected(true);
								if(oldTBLXTextView != null)
									oldTBLXTextView.setSelected(false);
								selectItemMap.put(key, list.get(index));
								oldTBLXTextView = textview;
							}
						} else if(TextUtils.equals(key, "bu")){
							// Any BU change invalidates the chosen team, so its map entry and
							// field text are cleared; the team list is not refetched here.
							selectItemMap.remove("teamId");
							insurance_car_progress_screening_sscd_et.setText("");
							List<InsuranceSpinnerItemData> tempDatas = (List<InsuranceSpinnerItemData>) selectItemMap.get(key);
							// contains finds the item because the chip's item comes from the same
							// list instance that was added. Removing the last BU leaves an empty
							// list under "bu".
							if(tempDatas.contains(list.get(index))){
								textview.setSelected(false);
								buSelectDataList.remove(list.get(index));
							} else {
								textview.setSelected(true);
								buSelectDataList.add(list.get(index));
							}
						} else if(TextUtils.equals(key, "jqxnd")){
							if(oldJQXNDTextView == textview){
								textview.setSelected(false);
								selectItemMap.remove(key);
								oldJQXNDTextView = null;
							} else {
								textview.setSelected(true);
								if(oldJQXNDTextView != null)
									oldJQXNDTextView.setSelected(false);
								selectItemMap.put(key, list.get(index));
								oldJQXNDTextView = textview;
							}
						} else if(TextUtils.equals(key, "syxnd")){
							if(oldSYXNDTextView == textview){
								textview.setSelected(false);
								selectItemMap.remove(key);
								oldSYXNDTextView = null;
							} else {
								textview.setSelected(true);
								if(oldSYXNDTextView != null)
									oldSYXNDTextView.setSelected(false);
								selectItemMap.put(key, list.get(index));
								oldSYXNDTextView = textview;
							}
						}
					} else {
						// This is the first choice for this key. "bu" creates the shared list if
						// needed and stores it, while the single-choice keys store the item
						// itself. A "teamId" chip is only marked selected and remembered; its map
						// entry is set by the team dialog.
						if(TextUtils.equals(key, "bu")){
							if(buSelectDataList == null)
								buSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
							buSelectDataList.add(list.get(index));
							selectItemMap.put(key, buSelectDataList);
						} else if(TextUtils.equals(key, "handleType") 
								|| TextUtils.equals(key, "jqxnd") 
								|| TextUtils.equals(key, "syxnd")){
							
							selectItemMap.put(key, list.get(index));
						}
						textview.setSelected(true);
						if(TextUtils.equals(key, "teamId")){
							oldSSCDTextView = textview;
						} else if(TextUtils.equals(key, "handleType")){
							oldTBLXTextView = textview;
						} else if(TextUtils.equals(key, "jqxnd")){
							oldJQXNDTextView = textview;
						} else if(TextUtils.equals(key, "syxnd")){
							oldSYXNDTextView = textview;
						}
					}
				}
			});
			// Only these four keys attach the chip to a layout; chips built for "teamId" are not
			// added to any layout.
			if(TextUtils.equals(key, "handleType")){
				insurance_car_progress_screening_tblx_layout.addView(textview);
			} else if(TextUtils.equals(key, "bu")){
				insurance_car_progress_screening_bu_layout.addView(textview);
			} else if(TextUtils.equals(key, "jqxnd")){
				insurance_car_progress_screening_jqxnd_layout.addView(textview);
			} else if(TextUtils.equals(key, "syxnd")){
				insurance_car_progress_screening_syxnd_layout.addView(textview);
			}
		}
	}
	
	//===================== 选择车队 start ========================
	/**
	 * 显示车队列表
	 */
	private void showCarTeamView(){
		// The team list is cleared before the request; parseJsonData later replaces it with a new
		// list.
		List<InsuranceSpinnerItemData> list = buSelectDataList;
		if(list != null && list.size() > 0){
			if(teamDataList != null)
				teamDataList.clear();
			getCarTeamData(getSelectItemString(buSelectDataList));
		}
	}
	
	/**
	 * 获取选中的值，以逗号分隔
	 * @param list 
	 * @return
	 */
	private String getSelectItemString(List<InsuranceSpinnerItemData> list){
		// For example, items with values "3" and "7" give "3,7". Null or empty input gives "",
		// which getCarTeamData treats as nothing to fetch.
		if(list != null && list.size() > 0){
			StringBuffer stringBuffer = new StringBuffer();
			for(int i = 0; i < list.size(); i++){
				if(i == 0){
					stringBuffer.append(list.get(i).getValue());
				} else {
					stringBuffer.append(",").append(list.get(i).getValue());
				}
			}
			return stringBuffer.toString();
		}
		return "";
	}

	/**
	 * 获取车队数据
	 */
	private void getCarTeamData(String buID) {
		if (TextUtils.isEmpty(buID))
			return;
		// The progress dialog is shown only for a non-empty BU string and is dismissed on every
		// path below, including the outer catch.
		progressDialog.show();
		try {
			// The URL is the base constant followed directly by the token, then &buId= and the
			// comma-joined BU values.
			String urlString = Constants.GET_MOBILE_SAFE_CAR_TEAM_LIST_URL
					+ Constants.token + "&buId=" + buID;

			SafeNetRequest.netRequest(mContext, urlString,
					new SafeNetResponseListener() {

						@Override
						public void onRequestError(String error) {
							progressDialog.dismiss();
							ToastUtils.showOnBottom("获取数据出错", mContext);
						}

						@Override
						public void onRequestSuccess(String response) {
							LogUtils.i("获取所属车队响应数据：" + response);
							try {
								JSONObject jsonObject = new JSONObject(response);
								String isSuccString = jsonObject
										.optString("isSucc");
								// Success requires isSucc to be the string "true"; any other value
								// shows the response's msg as a toast.
								if (TextUtils.equals("true", isSuccString)) {
									progressDialog.dismiss();
									// If "obj" is missing, the null array throws inside
									// parseJsonData and the catch below shows the error toast.
									parseJsonData(jsonObject);
									
									InsuranceSafeReportChooseDialog dialog = new InsuranceSafeReportChooseDialog(mContext, teamDataList, 
											new InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener() {
										
										@Override
										public void onReportDialogItemClick(int position, String tagString) {
											LogUtils.i("onReportDialogItemClick");
											// position indexes teamDataList, the list the dialog
											// was built from, and the chosen item replaces any
											// earlier team.
											selectItemMap.put("teamId",teamDataList.get(position));
											insurance_car_progress_screening_sscd_et.setText(teamDataList.get(position).getText());
										}
									});
									dialog.show();
									showData("teamId",teamDataList);
								} else {
									String message = jsonObject
											.optString("msg");
									ToastUtils.showOnBottom(message, mContext);
									progressDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showOnBottom("获取数据出错", mContext);
								progressDialog.dismiss();
							}
						}

					});
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	/**
	 * 解析json数据
	 * 
	 * @param obj
	 */
	private void parseJsonData(JSONObject obj) {
		LogUtils.i("筛选车队数据："+obj.toString());
		JSONArray array = obj.optJSONArray("obj");
		Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {
		}.getType();
		Gson gson = new Gson();
		// Gson maps each element of the "obj" array to InsuranceSpinnerItemData through the
		// TypeToken, and teamDataList is replaced by the new list.
		teamDataList = gson.fromJson(array.toString(), type);
	}
	
	//===================== 选择车队 end ======================
	
	private OnConfirmListener onConfirmListener;
	
	/**
	 * Passing null is allowed; confirm then only dismisses the popup.
	 */
	public void setOnClickTypeItemListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	public interface OnConfirmListener {
		/**
		 * 确认筛选条件
		 * 
		 * @param selectedMap
		 */
		void onConfirm(Map<String,Object> selectedMap);
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findView(View rootView, int containerId) {
		// The cast is unchecked, so assigning to the wrong view type throws ClassCastException at
		// the call site.
		return (T) rootView.findViewById(containerId);
	}
	
	private void hideSoftInput() {
		// peekDecorView returns null before the window has a decor view, in which case nothing is
		// hidden.
		View localView = mContext.getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
	}
	
	/**
	 * show popup below anchorView.
	 * 
	 * @param anchorView
	 */
	public void show(View anchorView) {
		// The anchor's top-left screen coordinates go into mLocation, and mRect gets its full
		// bounds.
		anchorView.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0]
				+ anchorView.getWidth(), mLocation[1] + anchorView.getHeight());
		// Shows the popup directly below the anchor, at full width as set in the constructor.
		showAsDropDown(anchorView);
	}


}
