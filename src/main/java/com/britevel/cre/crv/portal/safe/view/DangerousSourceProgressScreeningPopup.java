/*
 * Shows a full-width drop-down filter for dangerous-source progress screening. It lets the user
 * pick business-unit chips and level chips, and type a property id and, outside draft mode, a
 * batch id. Business-unit chips come from the global Constants.buList, three per row. Level chips
 * come from a network request, four per row: getLevelData shows a dialog, parseJsonData fills
 * wxyjbDataList, then showData renders it. Chip taps toggle entries in selectItemMap under "bu"
 * and "wxyjb". Confirm adds the text fields to the same map and hands it to the registered
 * OnConfirmListener.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DangerousSourceProgressScreeningPopup extends PopupWindow{
	private Activity mContext;
	/**
	 * Filled by show with the anchor's screen bounds; mLocation is reused as the output buffer for
	 * getLocationOnScreen.
	 */
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private OnConfirmListener onConfirmListener;
	private ScrollView dangerous_source_progress_screening_content_scroll;
	private LinearLayout dangerous_source_progress_screening_wxyjb_layout;
	private LinearLayout dangerous_source_progress_screening_bu_layout;
	/**
	 * Shared selection state: "bu" and "wxyjb" map to the lists below, while "propertyId" and
	 * "batchId" hold strings. The listener receives this same map object.
	 */
	private Map<String, Object> selectItemMap = new HashMap<String, Object>();
	/**
	 * Created on the first tap of a level chip and stored in selectItemMap. Reset empties it in
	 * place and leaves it non-null, so the next first tap reuses it and puts it back into the map.
	 */
	private List<InsuranceSpinnerItemData> wxyjbSelectDataList;
	private List<InsuranceSpinnerItemData> buSelectDataList;
	private EditText dangerous_source_progress_screening_store_et;
	private EditText dangerous_source_progress_screening_project_gzdh_edit;
	/**
	 * In draft mode the batch field and its label are hidden, and "batchId" is never written.
	 */
	private boolean isDraft = false;
	private ProgressDialog progressDialog;

	/**
	 * Null until the first level response parses; parseJsonData replaces it rather than filling
	 * it.
	 */
	private List<InsuranceSpinnerItemData> wxyjbDataList;

	@SuppressLint("InflateParams")
	public DangerousSourceProgressScreeningPopup(Activity context,boolean isDraft) {
		super();
		mContext = context;
		this.isDraft = isDraft;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		View rootView = LayoutInflater.from(mContext).inflate(R.layout.dangerous_source_progress_screening_layout, null);
		setContentView(rootView);
		setAnimationStyle(R.style.ers_popup_AnimationPreview);
		initUI();
	}

	private void initUI() {
		// Created before showLevelView runs, since getLevelData calls show on it right away.
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setTitle("提示");
		progressDialog.setMessage("正在加载......");
		View mView = getContentView();
		dangerous_source_progress_screening_content_scroll = findViewOf(mView, R.id.dangerous_source_progress_screening_content_scroll);
		dangerous_source_progress_screening_wxyjb_layout = findViewOf(mView, R.id.dangerous_source_progress_screening_wxyjb_layout);
		dangerous_source_progress_screening_bu_layout = findViewOf(mView, R.id.dangerous_source_progress_screening_bu_layout);
		dangerous_source_progress_screening_store_et = findViewOf(mView, R.id.dangerous_source_progress_screening_store_et);
		dangerous_source_progress_screening_project_gzdh_edit = findViewOf(mView, R.id.dangerous_source_progress_screening_project_gzdh_edit);
		if(isDraft){
			dangerous_source_progress_screening_project_gzdh_edit.setVisibility(View.GONE);
			findViewOf(mView, R.id.dangerous_source_progress_screening_project_gzdh_txt).setVisibility(View.GONE);
		}
		findViewOf(mView, R.id.dangerous_source_progress_screening_confirm_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// Always written, even as an empty string when the field is blank.
				selectItemMap.put("propertyId", dangerous_source_progress_screening_store_et.getText().toString());
				if(!isDraft){
					selectItemMap.put("batchId", dangerous_source_progress_screening_project_gzdh_edit.getText().toString());
				}
				if(onConfirmListener != null){
					onConfirmListener.onConfirm(selectItemMap);
				}
			}
		});
		findViewOf(mView, R.id.dangerous_source_progress_screening_reset_btn).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets every piece of state: map, both selection lists, chip rows and text
				// fields. It then rebuilds the chips from scratch.
				if(selectItemMap != null){
					selectItemMap.clear();
					if(wxyjbSelectDataList != null){
						wxyjbSelectDataList.clear();
					}
					if (buSelectDataList != null) {
						buSelectDataList.clear();
					}
					// Rows must be removed before showData runs again; otherwise each reset would
					// append a second copy of every chip row.
					dangerous_source_progress_screening_wxyjb_layout.removeAllViews();
					dangerous_source_progress_screening_bu_layout.removeAllViews();
					dangerous_source_progress_screening_store_et.setText("");
					dangerous_source_progress_screening_project_gzdh_edit.setText("");
					if(Constants.buList != null && Constants.buList.size() > 0){
						showData("bu", Constants.buList);
					}
					// Fetches the level list from the network again instead of reusing the one
					// already loaded.
					showLevelView();
				}
			}
		});

		if(Constants.buList != null && Constants.buList.size() > 0){
			showData("bu", Constants.buList);
		}
		//获取风险源级别数据
		showLevelView();
		dangerous_source_progress_screening_content_scroll.scrollBy(0, 0);

	}

	/**
	 * Lays chips out in rows, using three-slot rows for "bu" and four-slot rows for other keys. A
	 * row is attached only when it fills up or the list ends. For example, seven "bu" items give
	 * rows [0,1,2], [3,4,5] and [6], the last one attached because i+1 equals the size. An empty
	 * list attaches nothing.
	 */
	private void showData(final String key,final List<InsuranceSpinnerItemData> list) {
		View view;
		if(TextUtils.equals(key, "wxyjb")){
			view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);
		}else{
			view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
		}
		for(int i = 0 ; i < list.size() ; i++){
			if(TextUtils.equals("bu", key)){
				// A fresh row is inflated at every row start, so the value from the block above is
				// replaced at index 0.
				if(i % 3 == 0){
					view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
				}
			}else{
				if(i % 4 == 0){
					view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);	
				}
			}
			final TextView textview;
			if(TextUtils.equals("bu", key)){
				// (i+1)%3 gives 1, 2, 0, mapped to slots 1, 2, 3. For example, i=4 gives 5%3=2, so
				// slot 2.
				if((i+1) % 3 == 1){
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_1);
				}else if((i+1) % 3 == 2){
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_2);
				}else{
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_3);
				}
			}else{
				if((i+1) % 4 == 1){
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_1);
				}else if((i+1) % 4 == 2){
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_2);
				}else if((i+1) % 4 == 3){
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_3);
				}else{
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_4);
				}
			}
			// Level items display getDictName, while business units display getText.
			if(TextUtils.equals(key, "wxyjb")){
				textview.setText(list.get(i).getDictName());
			}else{
				textview.setText(list.get(i).getText());
			}
			textview.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);
			final int index = i;
			textview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Once a key is in the map, its stored list is the same object as the field
					// list, so contains and remove act on one list. Membership uses equals, and
					// remove drops only the first match.
					if(selectItemMap.containsKey(key)){
						if(TextUtils.equals(key, "wxyjb")){
							List<InsuranceSpinnerItemData> keyDataList = (List<InsuranceSpinnerItemData>) selectItemMap.get(key);
							if(keyDataList.contains(list.get(index))){
								textview.setSelected(false);
								wxyjbSelectDataList.remove(list.get(index));
							}else{
								textview.setSelected(true);
								wxyjbSelectDataList.add(list.get(index));
							}
						}else if (TextUtils.equals(key, "bu")) {
							List<InsuranceSpinnerItemData> keyDataList = (List<InsuranceSpinnerItemData>) selectItemMap.get(key);
							if(keyDataList.contains(list.get(index))){
								textview.setSelected(false);
								buSelectDataList.remove(list.get(index));
							}else{
								textview.setSelected(true);
								buSelectDataList.add(list.get(index));
							}
						}
					}else{
						// First tap for this key: create the list if needed, add the item,
						// register the list in the map, and mark the chip selected.
						if(TextUtils.equals(key, "wxyjb")){
							if(wxyjbSelectDataList == null){
								wxyjbSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
							}
							wxyjbSelectDataList.add(list.get(index));
							selectItemMap.put(key, wxyjbSelectDataList);
						}else if (TextUtils.equals(key, "bu")) {
							if(buSelectDataList == null){
								buSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
							}
							buSelectDataList.add(list.get(index));
							selectItemMap.put(key, buSelectDataList);
						}
						textview.setSelected(true);
					}
				}
			});

			if(TextUtils.equals("bu", key)){
				if((i+1) % 3 == 0 || (i+1) == list.size()){
					dangerous_source_progress_screening_bu_layout.addView(view);
				}
			}else{
				// Rows for keys other than "wxyjb" are built on this branch but never attached.
				if((i+1) % 4 == 0 || (i+1) == list.size()){
					if(TextUtils.equals(key, "wxyjb")){
						dangerous_source_progress_screening_wxyjb_layout.addView(view);
					}
				}
			}
		}
	}

	/**
	 * Empties the old list before the request; if parsing then fails, the rendered level list
	 * stays empty.
	 */
	private void showLevelView() {
		if(wxyjbDataList != null){
			wxyjbDataList.clear();
		}
		getLevelData();
	}

	/**
	 * Joins item values with commas, for example values "1" and "3" become "1,3". A null or empty
	 * list gives "".
	 */
	private String getSelectItemString(List<InsuranceSpinnerItemData> list){
		if(list != null && list.size() > 0){
			StringBuffer sbf = new StringBuffer();
			for (int i = 0; i < list.size() ; i++) {
				if(i == 0){
					sbf.append(list.get(i).getValue());
				}else{
					sbf.append(",").append(list.get(i).getValue());
				}
			}
			return sbf.toString();
		}
		return "";
	}

	/**
	 * 获取风险源级别数据
	 */
	private void getLevelData(){
		// The dialog is dismissed on every exit path: success, server-reported failure, parse
		// exception, request error, and a synchronous throw from netRequest.
		progressDialog.show();
		try {
			// The query is built by plain concatenation: base URL, then token, then
			// "&dataId=wxyLevel".
			SafeNetRequest.netRequest(mContext,Constants.GET_MOBILE_DANGER_BASE_DATA_URL+Constants.token+"&dataId=wxyLevel" , new SafeNetResponseListener(){
				@Override
				public void onRequestSuccess(String result) { 
					try { 
						JSONObject resultObj = new JSONObject(result); 
						// Success is the string "true" in isSucc; anything else shows the server's
						// msg field.
						if(TextUtils.equals("true", resultObj.optString("isSucc"))){
							progressDialog.dismiss();
							parseJsonData(resultObj);
							showData("wxyjb", wxyjbDataList);
						} else {
							ToastUtils.showOnBottom(resultObj.optString("msg"), mContext);
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", mContext);
						progressDialog.dismiss();
					} 
				}
				@Override
				public void onRequestError(String error) { 
					progressDialog.dismiss();
					ToastUtils.showOnBottom("获取数据出错", mContext);
				}
			}); 
		} catch (Exception e) { 
			e.printStackTrace();
			progressDialog.dismiss();
		}
	}

	private void parseJsonData(JSONObject resultObj){
		try {
			LogUtils.i("获取危险源级别数据："+resultObj.toString());
			JSONArray jsonArray = resultObj.optJSONArray("obj");
			Type type = new TypeToken<List<InsuranceSpinnerItemData>>(){}.getType();
			// Reads the "list" field of the first element of the "obj" array as a JSON string. The
			// TypeToken keeps the generic element type, so Gson builds InsuranceSpinnerItemData
			// objects rather than maps.
			List<InsuranceSpinnerItemData> wxyjbList = new Gson().fromJson((jsonArray.getJSONObject(0)).optString("list"), type);
			wxyjbDataList = wxyjbList;
		} catch (Exception e) {
			// On any failure wxyjbDataList keeps its earlier value, which showLevelView has just
			// emptied.
			e.printStackTrace();
		}
	}

	/**
	 * Holds only one listener; each call replaces the previous one.
	 */
	public void setOnClickTypeItemListener(OnConfirmListener onConfirmListener){
		this.onConfirmListener = onConfirmListener;
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T findViewOf(View view,int ids){
		// The cast is unchecked, so a wrong target type fails with ClassCastException where the
		// result is assigned.
		return (T) view.findViewById(ids);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideSoftInput(){
		// peekDecorView returns null if the window's decor is not yet created, in which case
		// nothing is hidden.
		View v = mContext.getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager inputmanger = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	public void show(View view){
		view.getLocationOnScreen(mLocation);

		// For example, an anchor at (0,200) that is 1080 by 120 gives the rect (0,200,1080,320).
		mRect.set(mLocation[0],mLocation[1], mLocation[0]+view.getWidth(), mLocation[1]+view.getHeight());

		showAsDropDown(view);
	}

	/**
	 * The map holds "propertyId", "batchId" unless in draft mode, and "bu" and "wxyjb" lists when
	 * chips were tapped.
	 */
	public interface OnConfirmListener {
		void onConfirm(Map<String,Object> selectMap);
	}
}
