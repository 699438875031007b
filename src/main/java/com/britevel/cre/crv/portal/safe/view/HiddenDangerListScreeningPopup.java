/*
 * A drop-down filter panel for a hidden-danger list lets the user type a property name and a jcmc
 * text and toggle item chips grouped under the keys "bu", "wxyjb" and "fcjl", then hands a map of
 * those choices to the registered listener on confirm. On construction it builds the "bu" chips
 * from Constants.buList, then fetches wxyjb data and, unless in draft mode, chains a second fetch
 * for fcjl, with one progress dialog covering the chain. Selected chips are kept in three lists
 * that are also stored by reference in selectItemMap, so toggling a chip changes the map's value
 * directly. Reset empties everything and repeats the startup loading.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 隐患清单 列表筛选
 */
public class HiddenDangerListScreeningPopup extends PopupWindow {

	/**
	 * Filled by show() with the anchor's screen bounds, taken from mLocation.
	 */
	private Rect mRect = new Rect();
	private final int[] mLocation = new int[2];
	private OnConfirmListener onConfirmListener;
	private Activity mContext;
	private ScrollView hidden_danger_list_screening_content_scroll;
	private EditText hidden_danger_list_screening_project_jcmc_edit;
	private EditText hidden_danger_list_screening_store_et;
	private LinearLayout hidden_danger_list_screening_progress_layout;
	private LinearLayout hidden_danger_list_screening_wxyjb_layout;
	private LinearLayout hidden_danger_list_screening_bu_layout;
	private LinearLayout hidden_danger_list_screening_fcjl_layout;
	/**
	 * Keys are "propertyName", "jcmc", "bu", "wxyjb" and "fcjl"; the three list keys map to the
	 * very list objects held in the *SelectDataList fields, so adding to or removing from those
	 * fields updates this map.
	 */
	private Map<String,Object> selectItemMap = new HashMap<String, Object>();
	/**
	 * Replaced by a freshly parsed list each time level data arrives; fcjlDataList works the same
	 * way for fcjl data.
	 */
	private List<InsuranceSpinnerItemData> wxyjbDataList;
	private List<InsuranceSpinnerItemData> fcjlDataList;
	private List<InsuranceSpinnerItemData> wxyjbSelectDataList;
	private List<InsuranceSpinnerItemData> buSelectDataList;
	private List<InsuranceSpinnerItemData> fcjlSelectDataList;
	private ProgressDialog progressDialog;
	/**
	 * In draft mode the progress section is hidden, "jcmc" is never put into the map, and the fcjl
	 * request is skipped.
	 */
	private boolean isDraft = false;

	public HiddenDangerListScreeningPopup(Activity context,boolean isDraft) {
		this.mContext = context;
		this.isDraft = isDraft;
		setFocusable(true);
		setTouchable(true);
		setOutsideTouchable(true);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A non-null background is set so that touches outside the popup dismiss it on platform
		// versions that require one for outside-touch handling.
		setBackgroundDrawable(new BitmapDrawable());
		setContentView(LayoutInflater.from(mContext).inflate(R.layout.hidden_danger_list_screening_layout, null));
		setAnimationStyle(R.style.ers_popup_AnimationPreview);

		// Runs after setContentView, because initUI looks up all its views in the content view.
		initUI();
	}
	
	private void initUI() {
		View contentView = this.getContentView();
		hidden_danger_list_screening_content_scroll = (ScrollView) this.findView(contentView, R.id.hidden_danger_list_screening_content_scroll);
		hidden_danger_list_screening_progress_layout = (LinearLayout) this.findView(contentView, R.id.hidden_danger_list_screening_progress_layout);
		hidden_danger_list_screening_wxyjb_layout = (LinearLayout) this.findView(contentView, R.id.hidden_danger_list_screening_wxyjb_layout);
		hidden_danger_list_screening_bu_layout = (LinearLayout) this.findView(contentView, R.id.hidden_danger_list_screening_bu_layout);
		hidden_danger_list_screening_fcjl_layout = (LinearLayout) this.findView(contentView, R.id.hidden_danger_list_screening_fcjl_layout);
		hidden_danger_list_screening_store_et = (EditText) this.findView(contentView, R.id.hidden_danger_list_screening_store_et);
		hidden_danger_list_screening_project_jcmc_edit = (EditText) this.findView(contentView, R.id.hidden_danger_list_screening_project_jcmc_edit);
		if (isDraft) {
			hidden_danger_list_screening_progress_layout.setVisibility(View.GONE);
		}
		
		this.findView(contentView, R.id.hidden_danger_list_screening_confirm_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view ) {
				dismiss();
				// "propertyName" is put on every confirm, as an empty string when nothing was
				// typed; the same map instance is passed to the listener each time.
				selectItemMap.put("propertyName", hidden_danger_list_screening_store_et.getText().toString());
				if (!isDraft) {
					selectItemMap.put("jcmc", hidden_danger_list_screening_project_jcmc_edit.getText().toString());
				}
				if (onConfirmListener != null) {
					onConfirmListener.onConfirm(selectItemMap);
				}
			}
		});
		this.findView(contentView, R.id.hidden_danger_list_screening_reset_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing the map also drops the list keys, so the next chip tap goes through the
				// first-selection branch and puts the same, now emptied, list back.
				if (selectItemMap != null) {
					selectItemMap.clear();
					
					if (wxyjbSelectDataList != null) {
						wxyjbSelectDataList.clear();
					}
					if (buSelectDataList != null) {
						buSelectDataList.clear();
					}
					if (fcjlSelectDataList != null) {
						fcjlSelectDataList.clear();
					}
					// Rows are removed before rebuilding because showData only appends rows and
					// never replaces them.
					hidden_danger_list_screening_wxyjb_layout.removeAllViews();
					hidden_danger_list_screening_bu_layout.removeAllViews();
					hidden_danger_list_screening_fcjl_layout.removeAllViews();
					
					hidden_danger_list_screening_store_et.setText("");
					hidden_danger_list_screening_project_jcmc_edit.setText("");
					
					if (Constants.buList != null && Constants.buList.size() > 0) {
						showData("bu", Constants.buList);
					}
					// Refetches wxyjb data and, when not in draft mode, fcjl data, rebuilding
					// those chip rows from the server response.
					showLevelView();
				}
			}
		});

		if (Constants.buList != null && Constants.buList.size() > 0) {
			showData("bu", Constants.buList);
		}

		showLevelView();
		
		hidden_danger_list_screening_content_scroll.scrollBy(0, 0);
	}
	
	/**
	 * Lays items out in rows of 3 for "bu" and 4 for the other keys: a new row is inflated at each
	 * multiple of the row size, (i+1) modulo the size picks the slot, and a row is added to its
	 * section when full or at the last item. For example, 7 "bu" items give rows for indices 0–2,
	 * 3–5 and 6, and the last row is added at i=6 because i+1 equals the size. An empty list adds
	 * nothing.
	 */
	private void showData(final String key, final List<InsuranceSpinnerItemData> list) {
		View view;
		if (TextUtils.equals("wxyjb", key) || TextUtils.equals("fcjl", key)) {
			view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);
		}else {
			view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
		}

		for (int i = 0; i < list.size(); i++) {
			final int index = i;
			
			if (TextUtils.equals("bu", key)) {
				if (i % 3 == 0) {
					view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_3item_layout, null);
				}
			}else {
				if (i % 4 == 0) {
					view = LayoutInflater.from(mContext).inflate(R.layout.safe_statistical_screening_child_4item_layout, null);
				}
			}

			TextView textview;
			if (TextUtils.equals("bu", key)) {
				// Slot choice for "bu": i=4 gives (5)%3=2, the second slot; i=5 gives 0, the third
				// slot.
				int ym = (i + 1) % 3;
				if (ym == 1) {
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_1);	
				} else if (ym == 2) {
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_2);	
				} else {
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_3item_3);	
				}
			}else {
				int ym = (i + 1) % 4;
				
				if (ym == 1) {
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_1);
				} else if (ym == 2) {
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_2);
				} else if (ym == 3) {
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_3);
				}else {
					textview = (TextView) view.findViewById(R.id.safe_statistical_screening_child_4item_4);
				}
			}
			
			// wxyjb and fcjl items are labelled by getDictName, bu items by getText.
			if (TextUtils.equals(key, "wxyjb") || TextUtils.equals(key, "fcjl")) {
				textview.setText(list.get(i).getDictName());
			}else {
				textview.setText(list.get(i).getText());
			}
			textview.setBackgroundResource(R.drawable.safe_screening_item_bg_selector);
			
			textview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Once a key exists, membership is checked in the map's list, which is the
					// same object as the matching field, so each tap flips both the chip's
					// selected state and its presence in the list; contains and remove compare by
					// equals.
					if (selectItemMap.containsKey(key)) {
						if (TextUtils.equals(key, "wxyjb")) {
							List<InsuranceSpinnerItemData> temp = (List<InsuranceSpinnerItemData>) selectItemMap.get(key);
							if (temp.contains(list.get(index))) {
								textview.setSelected(false);
								wxyjbSelectDataList.remove(list.get(index));
							}else {
								textview.setSelected(true);
								wxyjbSelectDataList.add(list.get(index));
							}
						}else if (TextUtils.equals(key, "bu")) {
							List<InsuranceSpinnerItemData> temp = (List<InsuranceSpinnerItemData>) selectItemMap.get(key);
							if (temp.contains(list.get(index))) {
								textview.setSelected(false);
								buSelectDataList.remove(list.get(index));
							}else {
								textview.setSelected(true);
								buSelectDataList.add(list.get(index));
							}
						}else if (TextUtils.equals(key, "fcjl")) {
							List<InsuranceSpinnerItemData> temp = (List<InsuranceSpinnerItemData>) selectItemMap.get(key);
							if (temp.contains(list.get(index))) {
								textview.setSelected(false);
								fcjlSelectDataList.remove(list.get(index));
							}else {
								textview.setSelected(true);
								fcjlSelectDataList.add(list.get(index));
							}
						}
					}else {
						
						// On the first selection for a key the list is created if needed, the item
						// added, and the list registered in the map under that key.
						if (TextUtils.equals(key, "wxyjb")) {
							if (wxyjbSelectDataList == null) {
								wxyjbSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
							}
							wxyjbSelectDataList.add(list.get(index));
							selectItemMap.put(key, wxyjbSelectDataList);
						}else if (TextUtils.equals(key, "bu")) {
							if (buSelectDataList == null) {
								buSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
							}
							buSelectDataList.add(list.get(index));
							selectItemMap.put(key, buSelectDataList);
						}else if (TextUtils.equals(key, "fcjl")) {
							if (fcjlSelectDataList == null) {
								fcjlSelectDataList = new ArrayList<InsuranceSpinnerItemData>();
							}
							fcjlSelectDataList.add(list.get(index));
							selectItemMap.put(key, fcjlSelectDataList);
						}

						textview.setSelected(true);
					}
					
				}
			});
			
			if (TextUtils.equals("bu", key)) {
				// A partial final row is still added; its unused slots keep whatever the row
				// layout defines.
				if ((i+1) % 3 == 0 || (i+1) == list.size()) {
					hidden_danger_list_screening_bu_layout.addView(view);
				}
			}else {
				if ((i+1) % 4 == 0 || (i+1) == list.size()) {
					if (TextUtils.equals(key, "wxyjb")) {
						hidden_danger_list_screening_wxyjb_layout.addView(view);
					}else if (TextUtils.equals(key, "fcjl")) {
						hidden_danger_list_screening_fcjl_layout.addView(view);
					}
				}
			}

		}
		
	}
	
	/**
	 * Clears the previous level list, then starts the fetch, which replaces the list once parsing
	 * succeeds.
	 */
	private void showLevelView() {
		if (wxyjbDataList != null) {
			wxyjbDataList.clear();
		}
		getLevelData();
	}
	
	private void showFCJLView() {
		if (fcjlDataList != null) {
			fcjlDataList.clear();
		}
		getFCJLData();
	}
	
	/**
	 * Joins each item's getValue with commas, so values "1" and "3" give "1,3"; a null or empty
	 * list gives "".
	 */
	private String getSelectItemString(List<InsuranceSpinnerItemData> temp) {
		if (temp != null && temp.size() > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < temp.size(); i++) {
				if (i == 0) {
					sb.append(temp.get(i).getValue());
				}else {
					sb.append(",");
					sb.append(temp.get(i).getValue());
				}
			}
			return sb.toString();
		}
		return "";
	}
	
	/**
	 * Requests data with dataId=wxyLevel. The dialog stays up on success unless in draft mode, in
	 * which case the fcjl fetch follows and calls showProgressDialog again, which reuses the
	 * existing dialog; every other outcome dismisses it.
	 */
	private void getLevelData() {
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(mContext, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=wxyLevel", new SafeNetResponseListener() {
				
				@Override
				public void onRequestSuccess(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						String isSuccStr = obj.optString("isSucc");
						if (TextUtils.equals("true", isSuccStr)) {
							parseJsonData("wxyjb", obj);
							
							// If parsing failed and left wxyjbDataList null, showData throws here,
							// and the catch below shows the error toast and closes the dialog.
							showData("wxyjb", wxyjbDataList);
							
							if (!isDraft) {
								showFCJLView();
							}else {
								disssProgressDialog();
							}
						}else {
							ToastUtils.showOnBottom(obj.optString("msg"), mContext);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", mContext);
						disssProgressDialog();
					}
				}
				
				@Override
				public void onRequestError(String msg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", mContext);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	private void getFCJLData() {
		showProgressDialog("加载中...");
		try {
			SafeNetRequest.netRequest(mContext, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token + "&dataId=fcjl", new SafeNetResponseListener() {
				
				@Override
				public void onRequestSuccess(String response) {
					// The fcjl fetch ends the chain, so the dialog is dismissed first on any
					// response.
					disssProgressDialog();
					try {
						JSONObject obj = new JSONObject(response);
						String isSuccStr = obj.optString("isSucc");
						if (TextUtils.equals("true", isSuccStr)) {
							parseJsonData("fcjl", obj);

							showData("fcjl", fcjlDataList);
						}else {
							ToastUtils.showOnBottom(obj.optString("msg"), mContext);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", mContext);
					}
				}
				
				@Override
				public void onRequestError(String msg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", mContext);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		}
	}

	/**
	 * Reads the "obj" array, takes the "list" string of its first element and parses it with Gson
	 * into the list for jsonKey; any failure is only printed, leaving that field as it was.
	 */
	private void parseJsonData(String jsonKey,JSONObject obj) {
		try {
			LogUtils.i("获取危险源级别数据：" + obj.toString());
			JSONArray jsonArray = obj.optJSONArray("obj");
			
			Type beanType = new TypeToken<List<InsuranceSpinnerItemData>>(){}.getType();
			if (TextUtils.equals(jsonKey, "wxyjb")) {
				wxyjbDataList = new Gson().fromJson(jsonArray.getJSONObject(0).optString("list"), beanType);
			}else if (TextUtils.equals(jsonKey, "fcjl")) {
				fcjlDataList = new Gson().fromJson(jsonArray.getJSONObject(0).optString("list"), beanType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 监听 确定事件
	 *
	 */
	public interface OnConfirmListener {
		public void onConfirm(Map<String,Object> selectItemMap);
	}
	
	/**
	 * Holds one listener; each call replaces the previous one.
	 */
	public void setOnClickTypeItemListener(OnConfirmListener onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}
	
	@SuppressWarnings("unchecked")
	private <T extends View> T findView(View view, int rid) {
		return (T) view.findViewById(rid);
	}

	private void hideSoftInput() {
		// 隐藏输入键盘
		View localView = mContext.getWindow().peekDecorView();
		if (localView != null) {
			InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(localView.getWindowToken(), 0);
		}
	}

	/**
	 * Records the anchor's screen bounds, then shows the panel directly below the anchor.
	 */
	public void show(View anchor) {

		anchor.getLocationOnScreen(mLocation);
		mRect.set(mLocation[0], mLocation[1], mLocation[0] + anchor.getWidth(), mLocation[1] + anchor.getHeight());

		showAsDropDown(anchor);
	}
	
	/**
	 * An existing dialog is reused and the new msg is then ignored; after a dismissal a fresh
	 * dialog is built with the given msg.
	 */
	public void showProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(mContext, R.style.Dialog,msg);
		}
		progressDialog.show();
	}
	
	/**
	 * Nulls the reference after dismissing, so the next showProgressDialog builds a new dialog and
	 * repeated calls here do nothing.
	 */
	public void disssProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
