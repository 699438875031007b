/*
 * Lets a user edit one hidden-danger record. The record arrives in the intent as a map of
 * sections, and each section is drawn as rows of labels and editors. Every editable value goes
 * into editDataMap, which is posted back to the server on save. Dropdown choices come from
 * dictionaries fetched into spinnerMap, and some are chained, so picking a parent clears and
 * refetches its children. Consequence and likelihood choices become scores whose maxima multiply
 * into a risk value; that value sets the grade and decides whether the date, person and fee rows
 * are shown. Saving validates required entries, may upload newly picked attachments, then posts
 * the record with the merged file list.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.britevel.cre.crv.portal.safe.view.InsuranceSafeReportChooseDialog.OnReportDialogItemClickListener;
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

public class HiddenDangerEditActivity extends SafeBaseActivity implements OnClickListener{
	private Context context;
	private String objectId;
	private ImageView loadingView;
	private View errorPage;
	/**
	 * Maps section title to that section's content, taken from the intent's SafeDetailData. Each
	 * value is an ArrayList<SafeDetailItemData>, except the attachment section, which holds an
	 * ArrayList<SafeFileData>. Iteration order decides the order in which sections are built.
	 */
	private LinkedHashMap<String,Object> detailDataMap;
	/**
	 * Holds the same item objects as the 整改措施 section, because addAll copies references. saveData
	 * writes edits into them, so getFinalValue can rebuild the section without losing typed
	 * values.
	 */
	private ArrayList<SafeDetailItemData> kzcsList = new ArrayList<SafeDetailItemData>();
	private RelativeLayout hiddenDanger_detail_yhjc_title_layout,hiddenDanger_detail_yhtb_title_layout,hiddenDanger_detail_fxpj_title_layout,hiddenDanger_detail_fxpj_fsdknx_title_layout,hiddenDanger_detail_fxpj_fxz_title_layout,hiddenDanger_detail_zgcs_title_layout,hiddenDanger_detail_file_title_layout;
	private LinearLayout hiddenDanger_detail_yhjc_layout,hiddenDanger_detail_yhtb_layout,hiddenDanger_detail_fxpj_layout,hiddenDanger_detail_fxpj_fsdknx_layout,hiddenDanger_detail_fxpj_fxz_layout,hiddenDanger_detail_zgcs_layout,hiddenDanger_edit_file_layout;
	private HorizontalScrollView hiddenDanger_detail_file_scroll;
	/**
	 * Expanded state of each collapsible section, flipped by onClick; only the first section
	 * starts open.
	 */
	private boolean isYhjcOpen = true;
	private boolean isYhtbOpen = false;
	private boolean isFxpjOpen = false;
	private boolean isFsdknxOpen = false;
	private boolean isFxzOpen = false;
	private boolean isZgcsOpen = false;
	private boolean isFileOpen = false;
	/**
	 * Editors kept by field id so that dependent pickers can clear or fill each other. Each stays
	 * null when its item is absent or not editable, and the checks that use it are then skipped.
	 */
	private EditText buEt,cityEt,propertyEt,jcbmEt,jclbEt,jcmcEt,yaEt,wxycsEt,qtcsEt;
	/**
	 * Risk grade and control advice last chosen by getFinalValue; a risk value outside every band
	 * keeps the previous text.
	 */
	private String fxdj,kzcl;
	/**
	 * Read-only rows for the two scores, the risk value, grade and advice, captured in
	 * showInfoView so getFinalValue can update them.
	 */
	private TextView pjfzTv,knxfzTv,fxdjTv,fxzTv,kzclTv;
	private LinearLayout qtcsLL;
	private DatePickerDialog dateDialog;
	/**
	 * Dictionary lists by spinner key, filled lazily by the network callbacks. Entries for the
	 * check chain are removed after use, so they are fetched again on the next tap.
	 */
	private Map<String,List<InsuranceSpinnerItemData>> spinnerMap;
	/**
	 * Spinner key of the picker tapped last. The click handler sets it before the dialog opens,
	 * and showSpinnerDialog and its selection callback read it, so it always refers to the most
	 * recent picker.
	 */
	private String key;
	private SafeDetailData detailData;
	/**
	 * Request parameters sent on save, keyed by field id. Every editable item gets a non-null
	 * entry, and pickers overwrite it with dictionary values rather than display text.
	 */
	private Map<String,String> editDataMap = new HashMap<String,String>();
	/**
	 * Attachment entries: those containing fileFileName= are files already on the server, the rest
	 * are local picks still to upload.
	 */
	private ArrayList<String> imageList = new ArrayList<String>();
	/**
	 * Local entries picked for the current upload; they are removed from imageList when the
	 * request is built, so old files can be listed separately.
	 */
	private ArrayList<String> uploadImageList;
	/**
	 * Name and URL of each file returned by the upload task, listed first in the request.
	 */
	private List<SafeFileData> fileUrlList;
	/**
	 * Consequence scores for the five 风险评估-后果 selectors, each being the chosen option's position
	 * plus one; 0 means not chosen.
	 */
	private int[] resultArr = new int[5];
	/**
	 * Likelihood scores for the five 风险评估-发生的可能性 selectors, filled the same way as resultArr.
	 */
	private int[] knxArr = new int[5];
	private LayoutTransition mTransition;
	/**
	 * Consequence score, likelihood score and their product, the risk value; fxz also decides
	 * whether save requires date, person and fee.
	 */
	private int pjfzPj,knxfzKnx,fxz;
	/**
	 * State of the save sequence: step_1 accepts a save tap, step_2 uploads attachments first, and
	 * step_3 posts the record and returns to step_1.
	 */
	private int step_1 = 1, step_2 = 2, step_3 = 3, saveStep = step_1;
	/**
	 * Taken once when the activity is created; the rectification date window is measured from it,
	 * not from the moment of picking.
	 */
	private long currMills = System.currentTimeMillis();
	/**
	 * Ninety days in milliseconds. 24*60*60*1000 is 86,400,000, which fits in an int, and
	 * multiplying by the long 90l gives 7,776,000,000 without overflow.
	 */
	private long dayMills = new Long(24 * 60 * 60 * 1000 * 90l);

	/**
	 * Builds the screen in a fixed order. The layout transition must exist before it is assigned
	 * to the section containers, and the record must be read before showView draws it. showView
	 * runs before getAllData so editDataMap already holds buId when the measure-list request picks
	 * its type.
	 */
	@Override
	protected void initView() {
		setContentView(R.layout.hidden_danger_detail_layout);
		initTitleBar();
		setMidTxt("隐患修改");
		initAnim();
		
		context = this;
		// The record comes serialised in the intent; without it or its section map the screen
		// shows a toast and finishes.
		detailData = (SafeDetailData) getIntent().getSerializableExtra("detailData");
		if(detailData!=null && detailData.getDetailDataMap()!=null){
			detailDataMap = detailData.getDetailDataMap();
		}else{
			ToastUtils.showOnBottom("未获取到数据", this);
			finish();
			return;
		}
		// objectId is later handed to the upload task when attachments are saved.
		objectId = getIntent().getStringExtra("objectId");
		// The check-date and rectification-date pickers share one date dialog; each tap installs
		// its own listener before showing it.
		dateDialog = new DatePickerDialog(this, currMills);
		
		loadingView = $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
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
		hiddenDanger_detail_yhjc_layout = $(R.id.hiddenDanger_detail_yhjc_layout);
		hiddenDanger_detail_yhtb_layout = $(R.id.hiddenDanger_detail_yhtb_layout);
		hiddenDanger_detail_fxpj_layout = $(R.id.hiddenDanger_detail_fxpj_layout);
		hiddenDanger_detail_fxpj_fsdknx_layout = $(R.id.hiddenDanger_detail_fxpj_fsdknx_layout);
		hiddenDanger_detail_fxpj_fxz_layout = $(R.id.hiddenDanger_detail_fxpj_fxz_layout);
		hiddenDanger_detail_zgcs_layout = $(R.id.hiddenDanger_detail_zgcs_layout);
		hiddenDanger_edit_file_layout = $(R.id.hiddenDanger_edit_file_layout);
		hiddenDanger_detail_file_scroll = $(R.id.hiddenDanger_detail_file_scroll);
		// One LayoutTransition animates rows added to or removed from every section container.
		hiddenDanger_detail_yhjc_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_yhtb_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_fxpj_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_fxpj_fsdknx_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_fxpj_fxz_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_zgcs_layout.setLayoutTransition(mTransition);
		hiddenDanger_detail_file_scroll.setLayoutTransition(mTransition);
		$(R.id.html_error_refresh).setOnClickListener(this);
		// The detail layout's update button is reused here as the save button.
		Button btn = $(R.id.hiddenDanger_detail_update_btn);
		btn.setText("保存");
		btn.setOnClickListener(this);
		
		showView();
		getAllData();
	}
	
    /***
     * 展示界面
     **/
	private void showView(){
		// Draws each known section into its container and reveals that container; unknown titles
		// are ignored. The measures section is also copied into kzcsList for later rebuilds, and
		// attachments go through showFileView instead of item rows.
		if(detailDataMap!=null && detailDataMap.keySet()!=null){
			for (String key : detailDataMap.keySet()) {
				if(TextUtils.equals(key, "隐患检查")){
					showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, hiddenDanger_detail_yhjc_layout);
				}else if(TextUtils.equals(key, "隐患填报")){
					$(R.id.hiddenDanger_detail_yhtb_content_layout).setVisibility(View.VISIBLE);
					showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, hiddenDanger_detail_yhtb_layout);
				}else if(TextUtils.equals(key, "风险评估-后果")){
					$(R.id.hiddenDanger_detail_fxpj_content_layout).setVisibility(View.VISIBLE);
					showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, hiddenDanger_detail_fxpj_layout);
				}else if(TextUtils.equals(key, "风险评估-发生的可能性")){
					$(R.id.hiddenDanger_detail_fxpj_fsdknx_content_layout).setVisibility(View.VISIBLE);
					showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, hiddenDanger_detail_fxpj_fsdknx_layout);
				}else if(TextUtils.equals(key, "风险评估-风险值")){
					$(R.id.hiddenDanger_detail_fxpj_fxz_content_layout).setVisibility(View.VISIBLE);
					showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, hiddenDanger_detail_fxpj_fxz_layout);
				}else if(TextUtils.equals(key, "整改措施")){
					$(R.id.hiddenDanger_detail_zgcs_content_layout).setVisibility(View.VISIBLE);
					showInfoView((ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, hiddenDanger_detail_zgcs_layout);
					kzcsList.addAll((ArrayList<SafeDetailItemData>) detailDataMap.get(key));
				}else if(TextUtils.equals(key, "附件")){
					$(R.id.hiddenDanger_detail_file_content_layout).setVisibility(View.VISIBLE);
					showFileView((ArrayList<SafeFileData>) detailDataMap.get(key));
				}
			}
			// After drawing, the extra-place row is shown only when the current place text
			// contains 其他_. Otherwise it is hidden and its value is dropped from the request.
			if(wxycsEt!=null && qtcsLL!=null){
				if(wxycsEt.getText().toString().contains("其他_")){
					qtcsLL.setVisibility(View.VISIBLE);
				}else{
					qtcsLL.setVisibility(View.GONE);
					if(qtcsEt!=null){
						qtcsEt.setText("");
						editDataMap.remove("qitaCs");
					}
				}
			}
		}
		
	}

	/**
	 * Builds one row per item into linearLayout; the layout argument is not read. Editable items
	 * become pickers or text editors and always get an editDataMap entry; read-only items become
	 * plain text. Calling it again on a cleared container registers entries again from the items'
	 * current values.
	 */
	private void showInfoView(ArrayList<SafeDetailItemData> list,int layout,LinearLayout linearLayout){
		for (final SafeDetailItemData itemData : list) {
			final String dataId = itemData.getId();
			//hidden类型控件不显示，仅id和batchId的值放入editDataMap
			if(TextUtils.equals("hidden", itemData.getType()) && !TextUtils.equals("qitaCs", dataId)){
				if(TextUtils.equals("id", dataId) || TextUtils.equals("batchId", dataId)){
					editDataMap.put(dataId, itemData.getValue()!=null?itemData.getValue():"");
				}
				continue;
			}
			int padding = (int) getResources().getDimension(R.dimen.w_h_10);
			LinearLayout layout_li = new LinearLayout(HiddenDangerEditActivity.this);
			layout_li.setBackgroundColor(Color.parseColor("#ffffff"));
			layout_li.setPadding(0, padding, 0, padding);
			layout_li.setGravity(Gravity.CENTER_VERTICAL);
			TextView name = new TextView(HiddenDangerEditActivity.this);
			name.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			name.setTextColor(getResources().getColor(R.color.color_313131));
			name.setTextSize(16);
			name.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
			name.setText(itemData.getName());
			// Labels sit right-aligned in a fixed w_h_170 column, so every editor starts at the
			// same offset.
			LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.w_h_170), LayoutParams.WRAP_CONTENT);
			layout_li.addView(name, layoutParams);
			if(itemData.isCanEdit()){//可编辑的才放置到editDataMap里面(值不能为null)
				editDataMap.put(dataId, itemData.getValue()==null?"":itemData.getValue());
				// Dropdown types, the two dates and the plan id get an editor that cannot be typed
				// into and opens a chooser on tap; all other editable items get a free-text
				// editor.
				if(TextUtils.equals("select", itemData.getType()) 
					|| TextUtils.equals("ddSelect", itemData.getType())
					|| TextUtils.equals("zgwcDate", dataId) 
					|| TextUtils.equals("checkDate", dataId) 
					|| TextUtils.equals("yjyaId", dataId)){
					EditText value = new EditText(context);	
					if(TextUtils.equals("wxycsBs", dataId)){
						wxycsEt = value;
					}
					// These two show their stored value; other pickers show the display text,
					// because their value is a dictionary code.
					if(TextUtils.equals("zgwcDate", dataId) || TextUtils.equals("checkName", dataId)){
						value.setText(itemData.getValue());
					}else{
						value.setText(itemData.getText());
					}
					value.setHint("请选择");
					value.setTextColor(Color.parseColor("#313131"));
					value.setTextSize(16);
					value.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					// Focus and input type are turned off so a tap reaches the click listener
					// instead of raising the keyboard.
					value.setFocusable(false);
					value.setFocusableInTouchMode(false);
					value.setInputType(InputType.TYPE_NULL);
					value.setSingleLine(false);
					value.setMaxLines(2);
					Drawable rightArrow = getResources().getDrawable(R.drawable.safe_spinner_ic);
					rightArrow.setBounds(0, 0, rightArrow.getMinimumWidth(), rightArrow.getMinimumHeight());
					value.setCompoundDrawables(null, null, rightArrow, null);
					value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
					final EditText spinnerEt = value;
					value.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Hides any keyboard left open by a text field before a dialog opens.
							hideSoftInput();
							// The check date is accepted without any range check, and its
							// formatted text is both shown and sent.
							if(TextUtils.equals("checkDate", dataId)){
								dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog, long date) {
                                    	LogUtils.e("选择的日期："+DateTimePicker.formatDate(date));
                                    	spinnerEt.setText(DateTimePicker.formatDate2(date));
                                    	editDataMap.put(dataId, DateTimePicker.formatDate2(date));
                                    }
                                });
                                dateDialog.show();
							}else if(TextUtils.equals("zgwcDate", dataId)){
								dateDialog.setOnDateTimeSetListener(new DatePickerDialog.OnDateTimeSetListener() {
                                    @Override
                                    public void OnDateTimeSet(AlertDialog dialog, long date) {
                                    	// Accepts dates from the activity's start time up to 90
                                    	// days later. For example, a pick 30 days ahead differs by
                                    	// 2,592,000,000 ms, which is within 0..7,776,000,000, so
                                    	// it is stored and cached. A past date, or one 100 days
                                    	// ahead, only raises the toast.
                                    	if((date - currMills) <= dayMills && (date - currMills) >=0){
                                    		LogUtils.e("选择的日期："+DateTimePicker.formatDate(date));
                                        	spinnerEt.setText(DateTimePicker.formatDate2(date));
                                        	editDataMap.put(dataId, spinnerEt.getText().toString());
                                        	saveData(dataId, spinnerEt.getText().toString());
                                    	}else{
                                    		ToastUtils.showOnBottom("日期须大于今天且不能晚于"+DateTimePicker.formatDate2(currMills+dayMills), HiddenDangerEditActivity.this);
                                    	}
                                    }
                                });
                                dateDialog.show();
							}else if(TextUtils.equals("yjyaId", dataId)){
								// The emergency plan is chosen on a separate screen filtered by
								// the selected property; its result returns in onActivityResult as
								// request 4.
								startActivityForResult(new Intent(context, DangerousSourcePropertyActivity.class).putExtra("propertyId", editDataMap.get("propertyId")),4);
							}else{
								// key is stored on the field so that showSpinnerDialog and its
								// callback work on the same dictionary.
								key = getItemKeyConvertToSpinnerKey(dataId);
								// Department and type are fetched on every tap for the selected
								// check unit, and the check name for the selected check type; the
								// dialog opens from the response.
								if(TextUtils.equals("checkPerson", dataId)){
									getMobileYhBaseDataList(spinnerEt, editDataMap.get("checkUnit"), "DangerCheckUnit", "jcbm");
								}else if(TextUtils.equals("checkType", dataId)){
									getMobileYhBaseDataList(spinnerEt, editDataMap.get("checkUnit"), "DangerCheckUnit", "cklb");
								}else if(TextUtils.equals("checkName", dataId)){
									getMobileYhBaseDataList(spinnerEt, editDataMap.get("checkType"), "DangerCheckName", "jcmc");
								}else{
									// Other pickers use dictionaries already loaded by getAllData.
									// If one is missing or empty, the tap only starts a reload and
									// has to be repeated.
									if(spinnerMap==null || spinnerMap.get(key)==null || spinnerMap.get(key).size()<1){
										ToastUtils.showOnBottom("未获取到数据", HiddenDangerEditActivity.this);
										getAllData();
									}else{
										showSpinnerDialog(spinnerEt, dataId);
									}
								}
							}
						}
					});
					
					// Keeps the editors that other pickers must clear or fill.
					switch (dataId) {
					case "buId":
						buEt = value;
						break;
					case "cityId":
						cityEt = value;
						break;
					case "propertyId":
						propertyEt = value;
						break;
					case "checkPerson":
						jcbmEt = value;
						break;
					case "checkType":
						jclbEt = value;
						break;
					case "checkName":
						jcmcEt = value;
						break;
					case "yjyaId":
						yaEt = value;
						break;
					}
					LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layoutParams2.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
					layout_li.addView(value, layoutParams2);
				}else{
					final EditText value = new EditText(context);	
					value.setText(itemData.getValue());
					value.setHint("请输入");
					value.setTextColor(Color.parseColor("#313131"));
					value.setTextSize(16);
					value.setBackgroundColor(android.graphics.Color.TRANSPARENT);
					value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
					value.setSingleLine(true);
					value.setSelection(value.getText().length());
					// Description and measure text may span several lines; every other text field
					// stays on one line.
					if(TextUtils.equals("wxyDetailBs", dataId) || TextUtils.equals("xykzcsCs", dataId)){//可能是多行
						value.setSingleLine(false);
					}
					// The fee field accepts decimal numbers only and gets a 元 suffix further down.
					if(TextUtils.equals("zgFee", dataId)){
						value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
					}
					// Each keystroke updates both the request map and the cached item, so a later
					// rebuild of the measures section shows what was typed.
					value.addTextChangedListener(new TextWatcher() {
				        public void onTextChanged(CharSequence s, int start,int before, int count) {
				        	editDataMap.put(dataId, s.toString());
							saveData(dataId, s.toString());
				        }
				        public void beforeTextChanged(CharSequence s, int start,int count, int after) {
				        }
				        public void afterTextChanged(Editable s) {
				        }
				    });
					// The extra-place editor and its whole row are kept so the place picker can
					// show, hide and clear them.
					switch (dataId) {
					case "qitaCs":
						qtcsEt = value;
						qtcsLL = layout_li;
						break;
					}
					LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					layoutParams2.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
					TextView tv = null;
					// For the fee, weight 1 lets the editor take the width left over after the 元
					// label.
					if(TextUtils.equals("zgFee", itemData.getId())){
						layoutParams2.weight = 1;
						tv = new TextView(context);
						tv.setText("元");
						tv.setPadding(0, 0, (int) getResources().getDimension(R.dimen.mis_space_size), 0);
					}
					layout_li.addView(value,layoutParams2);
					if(tv!=null){
						LayoutParams layoutParams3 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						layout_li.addView(tv,layoutParams3);
					}
				}
			}else{
				// Read-only items show their value as plain text. The score and grade rows are
				// captured for getFinalValue, and the risk value, grade and advice rows get a
				// distinct background.
				TextView value = new TextView(HiddenDangerEditActivity.this);
				value.setText(itemData.getValue());
				value.setTextColor(Color.parseColor("#313131"));
				value.setTextSize(16);
				value.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);
				switch (dataId) {
				case "pjfzPj":
					pjfzTv = value;
					break;
				case "knxfzKnx":
					knxfzTv = value;
					break;
				case "fxz":
					fxzTv = value;
					break;
				case "fxdj":
					fxdjTv = value;
					break;
				case "kzcl":
					kzclTv = value;
					break;
				}
				if(TextUtils.equals("fxz", itemData.getId()) 
						|| TextUtils.equals("fxdj", itemData.getId()) 
						|| TextUtils.equals("kzcl", itemData.getId())){
					layout_li.setBackgroundColor(getResources().getColor(R.color.xian_bg));
				}
				LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				layoutParams2.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
				layout_li.addView(value,layoutParams2);
			}
			// Rows are stacked with a w_h_1 top margin, leaving a thin gap of the container
			// background between them.
			LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams2.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
			linearLayout.addView(layout_li, layoutParams2);
		}
	}
	
	/**
	 * Maps a field id to the spinnerMap key of its dictionary; unknown ids give an empty key,
	 * which has no list. City and property map to buId, so tapping either reopens the
	 * business-unit picker and restarts the unit, city and property chain.
	 */
	private String getItemKeyConvertToSpinnerKey(String id){
		String text = "";
		if(TextUtils.equals("buId", id)){
			text = "buId";
		}else if(TextUtils.equals("cityId", id)){
			text = "buId";
		}else if(TextUtils.equals("propertyId", id)){
			text = "buId";
		}else if(TextUtils.equals("checkUnit", id)){
			text = "fqdw";
		}else if(TextUtils.equals("checkPerson", id)){
			text = "jcbm";
		}else if(TextUtils.equals("checkType", id)){
			text = "cklb";
		}else if(TextUtils.equals("checkName", id)){
			text = "jcmc";
		}else if(TextUtils.equals("wxycsBs", id)){
			text = "wxycsBs";
		}else if(TextUtils.equals("wxysBs", id)){
			text = "wxysBs";
		}else if(TextUtils.equals("knzcdsglxBs", id)){
			text = "klzcdsglx";
		}else if(TextUtils.equals("status", id)){
			text = "sxzt";
		}else if(TextUtils.equals("ryshcdjfwPj", id)){
			text = "ryshcdjfw";
		}else if(TextUtils.equals("yyshgsdssPj", id)){
			text = "yyshgsdss";
		}else if(TextUtils.equals("hjwrPj", id)){
			text = "hjwr";
		}else if(TextUtils.equals("fgjgzzdfhzkPj", id)){
			text = "fgjgzzdfhqk";
		}else if(TextUtils.equals("gsxxsscdhfwPj", id)){
			text = "gsxxsscdhfw";
		}else if(TextUtils.equals("fsdknxKnx", id)){
			text = "fsdknx";
		}else if(TextUtils.equals("glcsKnx", id)){
			text = "glcs";
		}else if(TextUtils.equals("ygsrcdKnx", id)){
			text = "ygsrcd";
		}else if(TextUtils.equals("sbssxzKnx", id)){
			text = "sbssxz";
		}else if(TextUtils.equals("jckzbjlsbjcsKnx", id)){
			text = "jzkzbjlsbjcs";
		}else if(TextUtils.equals("kzcslbCs", id)){
			text = "kzcslb";
		}
		return text;
	}
	
	/**
	 * 显示弹出框
	 */
	private void showSpinnerDialog(final EditText spinnerEt, final String dataId){
		// Opens the list for the current key and applies the choice according to that key. Each
		// branch decides which dependent fields and cached lists to clear, because a changed
		// parent leaves their old values invalid.
		new InsuranceSafeReportChooseDialog(context, spinnerMap.get(key), new OnReportDialogItemClickListener() {
			@Override
			public void onReportDialogItemClick(int position, String value) {
				// Picking a business unit clears city and property, then requests the city list
				// for the new unit; that list's dialog opens when the response arrives.
				if(TextUtils.equals("buId", key)){
					buEt.setText(spinnerMap.get(key).get(position).getText());
					if(cityEt!=null && propertyEt!=null){
						cityEt.setText("");
						propertyEt.setText("");
						editDataMap.remove("cityId");
						editDataMap.remove("propertyId");
					}
					editDataMap.put("buId", spinnerMap.get(key).get(position).getValue());
					getMobileDangerCityList(editDataMap.get(key));
				}else if(TextUtils.equals("fqdw", key)){
					spinnerEt.setText(value);
					if(jcbmEt!=null && jclbEt!=null && jcmcEt!=null){
						jcbmEt.setText("");
						jclbEt.setText("");
						jcmcEt.setText("");
						spinnerMap.remove("jcbm");
						spinnerMap.remove("cklb");
						spinnerMap.remove("jcmc");
						editDataMap.remove("checkPerson");
						editDataMap.remove("checkType");
						editDataMap.remove("checkName");
					}
					editDataMap.put("checkUnit", spinnerMap.get(key).get(position).getDictValue());
				}else if(TextUtils.equals("jcbm", key)){
					spinnerEt.setText(value);
					// The department list is dropped after use so the next tap fetches it again
					// for whatever unit is then selected.
					editDataMap.put("checkPerson", spinnerMap.get(key).get(position).getDictValue());
					spinnerMap.remove(key);
				}else if(TextUtils.equals("cklb", key)){
					// A new check type invalidates only the check name, whose list depends on the
					// type.
					spinnerEt.setText(value);
					jcmcEt.setText("");
					spinnerMap.remove("jcmc");
					editDataMap.remove("checkName");
					editDataMap.put("checkType", spinnerMap.get(key).get(position).getDictValue());
					spinnerMap.remove(key);
				}else if(TextUtils.equals("jcmc", key)){
					spinnerEt.setText(value);
					// Unlike the other check fields, the check name is sent as its dictionary name
					// rather than its value.
					editDataMap.put("checkName", spinnerMap.get(key).get(position).getDictName());
				}else if(TextUtils.equals("wxycsBs", key)){
					spinnerEt.setText(value);
					editDataMap.put(dataId, spinnerMap.get(key).get(position).getDictValue());
					final List<InsuranceSpinnerItemData> secondCsList = spinnerMap.get(key).get(position).getList();
					if(secondCsList!=null && secondCsList.size()>0){
						new InsuranceSafeReportChooseDialog(context, secondCsList, new OnReportDialogItemClickListener() {
							@Override
							public void onReportDialogItemClick(int position, String value) {
								spinnerEt.setText(value);
								String qt = editDataMap.get(dataId);
								editDataMap.put(dataId, qt + "-" + secondCsList.get(position).getDictValue());
								
								// Any level whose label contains 其他_ reveals the extra-place row;
								// any other label hides it and drops its value.
								if(qtcsLL!=null){
									if(spinnerEt.getText().toString().contains("其他_")){
										qtcsLL.setVisibility(View.VISIBLE);
									}else{
										qtcsLL.setVisibility(View.GONE);
										if(qtcsEt!=null){
											qtcsEt.setText("");
											editDataMap.remove("qitaCs");
										}
									}
								}
								
								final List<InsuranceSpinnerItemData> thirdCsList = secondCsList.get(position).getList();
								if(thirdCsList!=null && thirdCsList.size()>0){
									new InsuranceSafeReportChooseDialog(context, thirdCsList, new OnReportDialogItemClickListener() {
										@Override
										public void onReportDialogItemClick(int position, String value) {
											spinnerEt.setText(value);
											String qt = editDataMap.get(dataId);
											editDataMap.put(dataId, qt + "-" + thirdCsList.get(position).getDictValue());
											
											if(qtcsLL!=null){
												if(spinnerEt.getText().toString().contains("其他_")){
													qtcsLL.setVisibility(View.VISIBLE);
												}else{
													qtcsLL.setVisibility(View.GONE);
													if(qtcsEt!=null){
														qtcsEt.setText("");
														editDataMap.remove("qitaCs");
													}
												}
											}
										}
									}).show();
								}
							}

						}).show();
					}
				}else if(TextUtils.equals("wxysBs", key)){
					// Hazard sources cascade the same way but stop at two levels and have no extra
					// field.
					spinnerEt.setText(value);
					editDataMap.put(dataId, spinnerMap.get(key).get(position).getDictValue());
					final List<InsuranceSpinnerItemData> ysList = spinnerMap.get(key).get(position).getList();
					if(ysList!=null && ysList.size()>0){
						new InsuranceSafeReportChooseDialog(context, ysList, new OnReportDialogItemClickListener() {
							@Override
							public void onReportDialogItemClick(int position, String value) {
								spinnerEt.setText(value);
								String qt = editDataMap.get(dataId);
								editDataMap.put(dataId, qt + "-" + ysList.get(position).getDictValue());
							}
						}).show();
					}
				}else{
					// Risk choices store the position plus one as the score, so the third option
					// gives 3. Each change recomputes the risk through getFinalValue.
					if(TextUtils.equals("ryshcdjfw", key)){
						resultArr[0] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("yyshgsdss", key)){
						resultArr[1] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("hjwr", key)){
						resultArr[2] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("fgjgzzdfhqk", key)){
						resultArr[3] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("gsxxsscdhfw", key)){
						resultArr[4] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("fsdknx", key)){
						knxArr[0] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("glcs", key)){
						knxArr[1] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("ygsrcd", key)){
						knxArr[2] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("sbssxz", key)){
						knxArr[3] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("jzkzbjlsbjcs", key)){
						knxArr[4] = position+1;
						getFinalValue();
					}else if(TextUtils.equals("kzcslb", key)){
						// The measure category label is copied into the cached item so a rebuild
						// still shows it.
						editDataMap.put(dataId, spinnerMap.get(key).get(position).getDictValue());
						saveData(dataId, spinnerMap.get(key).get(position).getDictName());
					}
					// Shared tail for every remaining key: show the dictionary name, send the
					// dictionary value.
					spinnerEt.setText(spinnerMap.get(key).get(position).getDictName());
					editDataMap.put(dataId, spinnerMap.get(key).get(position).getDictValue());
				}
				
			}
		}).show();
	}
	
	/**
	 * 控件显示--附件
	 * @param detailFileList
	 */
	private void showFileView(ArrayList<SafeFileData> detailFileList){
		// Only the file URLs are kept; when saving, names are taken back out of those URLs.
		for (SafeFileData detailFile : detailFileList) {
			imageList.add(detailFile.getFileUrl());
		}
		loadSelectImgLayout(hiddenDanger_edit_file_layout);
	}
	
	/** 加载图片的布局 **/
	private void loadSelectImgLayout(final LinearLayout hiddenDanger_edit_file_layout) {
		// Rebuilds the attachment strip from imageList each time, so it must run after every
		// change to that list. Image files get a thumbnail that opens the preview; other types get
		// an icon for their kind and a toast on tap.
		LogUtils.i("loadSelectImgLayout--" + imageList.size());
		hiddenDanger_edit_file_layout.removeAllViews();
		for (int i = 0; i < imageList.size(); i++) {
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setImageResource(R.drawable.default_list_img);
			String imageUrl = imageList.get(i);
			// The kind of file is judged only by how the URL ends, with no dot required, so the
			// checks compare plain suffixes.
			if(imageUrl.endsWith("jpg") || imageUrl.endsWith("jpeg") || imageUrl.endsWith("png") || imageUrl.endsWith("bmp")){
				LoadImageUtils.loadSelectFileImg(HiddenDangerEditActivity.this, imageView, imageList.get(i));
				final int index = i;
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//标识为老图片的集合
                        ArrayList<String> oldImgList = new ArrayList<String>();
                        // The preview receives a copy, so its changes come back only through the
                        // delete list handled in onActivityResult.
                        for (int j = 0; j < imageList.size(); j++) {
                        	oldImgList.add(imageList.get(j));
						}
						// ID is the tapped entry's position in imageList.
						startActivityForResult(new Intent(context, PreviewPhotoActivity.class).putExtra("is_edit", true).putStringArrayListExtra("oldImgList", oldImgList).putExtra("ID", index), 3);
					}
				});
			}else if(imageUrl.endsWith("docx") || imageUrl.endsWith("doc")){
				imageView.setImageResource(R.drawable.safe_file_doc_b_ic);
			}else if(imageUrl.endsWith("xlsx") || imageUrl.endsWith("xls")){
				imageView.setImageResource(R.drawable.safe_file_xls_b_ic);
			}else if(imageUrl.endsWith("pptx") || imageUrl.endsWith("ppt")){
				imageView.setImageResource(R.drawable.safe_file_ppt_b_ic);
			}else if(imageUrl.endsWith("pdf")){
				imageView.setImageResource(R.drawable.safe_file_pdf_b_ic);
			}else if(imageUrl.endsWith("txt")){
				imageView.setImageResource(R.drawable.safe_file_txt_b_ic);
			}else if(imageUrl.endsWith("zip") || imageUrl.endsWith("rar") || imageUrl.endsWith("7z") || imageUrl.endsWith("lzh") || imageUrl.endsWith("tar.gz") || imageUrl.endsWith("tar.xz") || imageUrl.endsWith("tar.bz2")){
				imageView.setImageResource(R.drawable.safe_file_zip_b_ic);
			}else{
				imageView.setImageResource(R.drawable.safe_file_other_b_ic);
			}
			if(!imageUrl.endsWith("jpg") && !imageUrl.endsWith("jpeg") && !imageUrl.endsWith("png") && !imageUrl.endsWith("bmp")){
				imageView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						ToastUtils.showOnBottom("格式不支持，请到PC端查看", HiddenDangerEditActivity.this);
					}
				});
			}
			LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
			layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.w_h_1);
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.w_h_1);
			hiddenDanger_edit_file_layout.addView(imageView,layoutParams);
		}
		// The add tile appears only while fewer than five entries are shown, matching the
		// selector's limit of five. origin passes the current list so earlier picks are preset.
		if(imageList.size()<5){
			ImageView addImg = new ImageView(this);
			addImg.setScaleType(ImageView.ScaleType.FIT_XY);
			addImg.setImageResource(R.drawable.safe_photo_add_btn);
			addImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					MultiImageSelector.create(getBaseContext())
	                .showCamera(true)//是否显示相机入口
	                .count(5)//设置最大可选数
	                .origin(imageList) //初始值
	                .start(HiddenDangerEditActivity.this, 2);
				}
			});
			LayoutParams layoutParams = new LayoutParams((int) getResources().getDimension(R.dimen.w_h_80), (int) getResources().getDimension(R.dimen.w_h_80));
			layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.w_h_5);
			layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.w_h_5);
			hiddenDanger_edit_file_layout.addView(addImg,layoutParams);
		}
	}

	/**
	 * 获取数据字典
	 */
	private void getAllData(){
		// Four independent requests; each callback fills its own spinnerMap entry, and they may
		// finish in any order. City and property lists are not loaded here but only after a
		// selection.
		getMobileDangerBuList();
		getMobileDangerCsList();
		getMobileDangerYsList();
		getMobileDangerBaseData();
	}
	
	/**
	 * 获取业态组织
	 */
	private void getMobileDangerBuList(){
		// Success means the string field isSucc equals true. The obj array is then parsed into
		// spinner items under buId; a failure or parse error shows a toast and closes the progress
		// dialog.
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.GET_MOBILE_DANGER_BU_LIST_URL + Constants.token, new SafeNetResponseListener() {
	
				@Override
				public void onRequestSuccess(String response) {
					try {
						JSONObject resObj = new JSONObject(response);
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							disssProgressDialog();
							
							JSONArray objArr = resObj.optJSONArray("obj");
							if(spinnerMap==null){
								spinnerMap = new HashMap<>();
							}
							Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
							spinnerMap.put("buId", new Gson().fromJson(objArr.toString(), type));
							
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * 获取城市列表
	 */
	private void getMobileDangerCityList(String buId){
		// Without a business unit there is nothing to query, so no city dialog opens.
		if(TextUtils.isEmpty(buId)){
			return;
		}
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.GET_MOBILE_DANGER_CITY_LIST_URL + Constants.token + "&buId=" + buId, new SafeNetResponseListener() {
	
				@Override
				public void onRequestSuccess(String response) {
					try {
						JSONObject resObj = new JSONObject(response);
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							disssProgressDialog();
							
							JSONArray objArr = resObj.optJSONArray("obj");
							if(spinnerMap==null){
								spinnerMap = new HashMap<>();
							}
							Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
							spinnerMap.put("cityId", new Gson().fromJson(objArr.toString(), type));
							// The city dialog opens as soon as the list arrives; choosing a city
							// continues the chain to the property list.
							new InsuranceSafeReportChooseDialog(context, spinnerMap.get("cityId"), new OnReportDialogItemClickListener() {
								@Override
								public void onReportDialogItemClick(int position, String value) {
									cityEt.setText(spinnerMap.get("cityId").get(position).getText());
									editDataMap.put("cityId", spinnerMap.get("cityId").get(position).getValue());
									getMobileDangerPropertyList(editDataMap.get("buId"),editDataMap.get("cityId"));
								}
							}).show();
							
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * 获取资产列表
	 */
	private void getMobileDangerPropertyList(String buId,String cityId){
		// Both ids are needed; if either is missing the chain ends without a message.
		if(TextUtils.isEmpty(buId)){
			return;
		}
		if(TextUtils.isEmpty(cityId)){
			return;
		}
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.GET_MOBILE_DANGER_PROPERTY_LIST_URL + Constants.token + "&buId=" + buId + "&cityId=" + cityId, new SafeNetResponseListener() {
	
				@Override
				public void onRequestSuccess(String response) {
					try {
						JSONObject resObj = new JSONObject(response);
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							disssProgressDialog();
							
							JSONArray objArr = resObj.optJSONArray("obj");
							if(spinnerMap==null){
								spinnerMap = new HashMap<>();
							}
							Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
							spinnerMap.put("propertyId", new Gson().fromJson(objArr.toString(), type));
							// Choosing a property continues the chain to the usage-type lookup.
							new InsuranceSafeReportChooseDialog(context, spinnerMap.get("propertyId"), new OnReportDialogItemClickListener() {
								@Override
								public void onReportDialogItemClick(int position, String value) {
									propertyEt.setText(spinnerMap.get("propertyId").get(position).getText());
									editDataMap.put("propertyId", spinnerMap.get("propertyId").get(position).getValue());
									queryMobilePropertyYtlx(editDataMap.get("propertyId"));
								}
							}).show();
							
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * 查询用途类型--根据资产ID查询出用途类型
	 */
	private String propertyTypeId;
	/**
	 * Looks up the property's usage type id and keeps it in propertyTypeId, then reloads the
	 * place list with getMobileDangerCsList, which reads it to pick its type parameter.
	 */
	private void queryMobilePropertyYtlx(String propertyId){
		if(TextUtils.isEmpty(propertyId)){
			return;
		}
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.QUERY_MOBILE_PROPERTY_YTLX_URL + Constants.token + "&propertyId=" + propertyId, new SafeNetResponseListener() {
	
				@Override
				public void onRequestSuccess(String response) {
					try {
						JSONObject resObj = new JSONObject(response);
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							propertyTypeId = resObj.optString("obj");
							disssProgressDialog();
							getMobileDangerCsList();
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * Fetches the check dictionaries for keyId from the given table. Only the category whose
	 * cateName equals dataId is kept, so one response fills one spinner key; the dialog opens only
	 * when the response array is not empty.
	 */
	private void getMobileYhBaseDataList(final EditText spinnerEt, String keyId, String table, final String dataId){
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.GET_MOBILE_YH_BASEDATA_LIST_URL + Constants.token + "&keyId=" + keyId + "&table=" + table, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String response) {
					try {
						// The progress dialog is closed before parsing, so every branch below
						// leaves it closed.
						disssProgressDialog();
						
						JSONObject resObj = new JSONObject(response);
						LogUtils.i("部门、类别、名称：" + resObj.toString());
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							JSONArray objArr = resObj.optJSONArray("obj");
							if(objArr.length()>0){
								if(spinnerMap==null){
									spinnerMap = new HashMap<>();
								}
								Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
								for (int i = 0; i < objArr.length(); i++) {
									JSONObject obj = objArr.getJSONObject(i);
									if(TextUtils.equals(dataId, obj.optString("cateName"))){
										spinnerMap.put(obj.optString("cateName"), new Gson().fromJson(obj.optJSONArray("list").toString(), type));
									}
								}
								showSpinnerDialog(spinnerEt, dataId);
							}
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * 整改措施
	 */
	private void getMobileDangerCsList(){
		String type = "0";
		// The type parameter becomes 88 when buId equals 18 or propertyTypeId equals 407, and 0
		// otherwise; the inner test for buId not being 18 always holds by the time it runs.
		if(TextUtils.equals(editDataMap.get("buId"), "18") || (!TextUtils.equals(editDataMap.get("buId"), "18") && TextUtils.equals(propertyTypeId, "407"))){
			type = "88";
		}
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.GET_MOBILE_DANGER_CS_LIST_URL + Constants.token + "&type=" + type, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String response) {
					try {
						JSONObject resObj = new JSONObject(response);
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							disssProgressDialog();
							
							JSONArray objArr = resObj.optJSONArray("obj");
							if(spinnerMap==null){
								spinnerMap = new HashMap<>();
							}
							Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
							// The place-measure list is stored under wxycsBs, and its items carry
							// nested lists for the cascading dialogs.
							spinnerMap.put("wxycsBs", new Gson().fromJson(objArr.toString(), type));
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * 隐患源
	 */
	private void getMobileDangerYsList(){
		// Loads the hazard-source list, whose items carry a nested second level, under wxysBs.
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.GET_MOBILE_DANGER_YS_LIST_URL + Constants.token, new SafeNetResponseListener() {
	
				@Override
				public void onRequestSuccess(String response) {
					try {
						JSONObject resObj = new JSONObject(response);
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							disssProgressDialog();
							
							JSONArray objArr = resObj.optJSONArray("obj");
							if(spinnerMap==null){
								spinnerMap = new HashMap<>();
							}
							Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
							spinnerMap.put("wxysBs", new Gson().fromJson(objArr.toString(), type));
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * 各项缺项详情
	 */
	private void getMobileDangerBaseData(){
		// Loads all risk and measure dictionaries in one response, one spinnerMap entry per
		// cateName. It then fills in the saved risk choices, which needs these lists to exist
		// first.
		showProgressDialog("正在加载...");
		try {
			SafeNetRequest.netRequest(HiddenDangerEditActivity.this, Constants.GET_MOBILE_DANGER_BASE_DATA_URL + Constants.token, new SafeNetResponseListener() {
				@Override
				public void onRequestSuccess(String response) {
					disssProgressDialog();
					try {
						JSONObject resObj = new JSONObject(response);
						if(TextUtils.equals("true", resObj.optString("isSucc"))){
							JSONArray objArr = resObj.optJSONArray("obj");
							if(objArr.length()>0){
								if(spinnerMap==null){
									spinnerMap = new HashMap<>();
								}
								Type type = new TypeToken<List<InsuranceSpinnerItemData>>() {}.getType();
								for (int i = 0; i < objArr.length(); i++) {
									JSONObject obj = objArr.getJSONObject(i);
									spinnerMap.put(obj.optString("cateName"), new Gson().fromJson(obj.optJSONArray("list").toString(), type));
								}
								
								getArrData();
							}
						}else{
							ToastUtils.showOnBottom(resObj.optString("msg"), HiddenDangerEditActivity.this);
							disssProgressDialog();
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
	
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			disssProgressDialog();
		} 
	}
	
	/**
	 * 根据风险评估各项的文本匹配字典，回填评分及对应的字典值
	 */
	private void getArrData(){
		// Walks the three risk sections. For each selector it finds the option whose dictName
		// equals the item's saved text; that position plus one becomes the score, and the option's
		// value replaces the text in the request. A saved text matching the second option gives
		// score 2. Items that are not selectors, such as the score rows, call getFinalValue with
		// the scores found so far.
		List<SafeDetailItemData> arrDatas = new ArrayList<SafeDetailItemData>((List<SafeDetailItemData>) detailDataMap.get("风险评估-后果"));
		arrDatas.addAll((List<SafeDetailItemData>) detailDataMap.get("风险评估-发生的可能性"));
		arrDatas.addAll((List<SafeDetailItemData>) detailDataMap.get("风险评估-风险值"));
		for (int i = 0; i < arrDatas.size(); i++) {
			String id = arrDatas.get(i).getId();
			if(TextUtils.equals("ryshcdjfwPj", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("ryshcdjfw").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("ryshcdjfw").get(j).getDictName())){
						resultArr[0] = j+1;
						editDataMap.put(id, spinnerMap.get("ryshcdjfw").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("yyshgsdssPj", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("yyshgsdss").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("yyshgsdss").get(j).getDictName())){
						resultArr[1] = j+1;
						editDataMap.put(id, spinnerMap.get("yyshgsdss").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("hjwrPj", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("hjwr").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("hjwr").get(j).getDictName())){
						resultArr[2] = j+1;
						editDataMap.put(id, spinnerMap.get("hjwr").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("fgjgzzdfhzkPj", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("fgjgzzdfhqk").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("fgjgzzdfhqk").get(j).getDictName())){
						resultArr[3] = j+1;
						editDataMap.put(id, spinnerMap.get("fgjgzzdfhqk").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("gsxxsscdhfwPj", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("gsxxsscdhfw").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("gsxxsscdhfw").get(j).getDictName())){
						resultArr[4] = j+1;
						editDataMap.put(id, spinnerMap.get("gsxxsscdhfw").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("fsdknxKnx", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("fsdknx").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("fsdknx").get(j).getDictName())){
						knxArr[0] = j+1;
						editDataMap.put(id, spinnerMap.get("fsdknx").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("glcsKnx", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("glcs").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("glcs").get(j).getDictName())){
						knxArr[1] = j+1;
						editDataMap.put(id, spinnerMap.get("glcs").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("ygsrcdKnx", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("ygsrcd").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("ygsrcd").get(j).getDictName())){
						knxArr[2] = j+1;
						editDataMap.put(id, spinnerMap.get("ygsrcd").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("sbssxzKnx", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("sbssxz").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("sbssxz").get(j).getDictName())){
						knxArr[3] = j+1;
						editDataMap.put(id, spinnerMap.get("sbssxz").get(j).getDictValue());
						break;
					}
				}
			}else if(TextUtils.equals("jckzbjlsbjcsKnx", arrDatas.get(i).getId())){
				for (int j = 0; j < spinnerMap.get("jzkzbjlsbjcs").size(); j++) {
					if(TextUtils.equals(arrDatas.get(i).getText(), spinnerMap.get("jzkzbjlsbjcs").get(j).getDictName())){
						knxArr[4] = j+1;
						editDataMap.put(id, spinnerMap.get("jzkzbjlsbjcs").get(j).getDictValue());
						break;
					}
				}
			}else{
				getFinalValue();
			}
		}
	}
	
	/**
	 * 获取风险等级、控制措施、风险值、评价范围、可能性
	 */
	private void getFinalValue(){
		// Each score is the largest entry in its array, so the worst consequence and the likeliest
		// factor decide the result.
		pjfzPj = getMaxValue(resultArr);
		knxfzKnx = getMaxValue(knxArr);

		// A label changes only for a positive score; the risk value needs both scores.
		if(pjfzPj > 0){
			pjfzTv.setText(""+pjfzPj);
		}
		if(knxfzKnx > 0){
			knxfzTv.setText(""+knxfzKnx);
		}
		// Example: consequence scores {2,3,0,0,1} give 3 and likelihood {4,0,0,0,0} gives 4, so
		// fxz is 12; that falls in 9..16 and selects the third band. The bands cover every product
		// of two scores from 1 to 6.
		if(pjfzPj!=0 && knxfzKnx!=0){
			fxz = pjfzPj * knxfzKnx;
			if(fxz >= 30 && fxz <= 36){
				fxdj = "重大风险 Ⅴ级";
				kzcl = "极其危险，停止正常作业，采取紧急措施";
			}else if(fxz >= 18 && fxz <= 25){
				fxdj = "较大风险 Ⅳ级";
				kzcl = "高度危险，应立即整改";
			}else if(fxz >= 9 && fxz <= 16){
				fxdj = "中等风险 Ⅲ级";
				kzcl = "显著危险，需要整改";
			}else if(fxz >= 3 && fxz <= 8){
				fxdj = "一般风险 Ⅱ级";
				kzcl = "一般危险，需要注意";
			}else if(fxz >= 1 && fxz <= 2){
				fxdj = "低风险 Ⅰ级";
				kzcl = "稍有危险，可接受";
			}
			
			fxzTv.setText(""+fxz);
			fxdjTv.setText(fxdj);
			kzclTv.setText(kzcl);
			
			// Derived values are sent too, the numbers as decimal strings.
			editDataMap.put("pjfzPj", ""+pjfzPj);
			editDataMap.put("knxfzKnx", ""+knxfzKnx);
			editDataMap.put("fxz", ""+fxz);
			editDataMap.put("fxdj", fxdj);
			editDataMap.put("kzcl", kzcl);
			
			// Counted before any rebuild; the row count in the measures section shows whether the
			// date, person and fee rows are present.
			int childCount = hiddenDanger_detail_zgcs_layout.getChildCount();
			if(fxz >= 9){//需要在控制措施栏中显示整改日期、责任人、费用
				// Fewer than six rows means those three rows are still hidden. Clearing their type
				// and value makes showInfoView build them as empty editors when the section is
				// rebuilt.
				if(childCount < 6){
					for (SafeDetailItemData detailItemData : kzcsList) {
						if(TextUtils.equals("zgwcDate", detailItemData.getId())
								|| TextUtils.equals("zgPerson", detailItemData.getId())
								|| TextUtils.equals("zgFee", detailItemData.getId())){
							detailItemData.setValue("");
							detailItemData.setType("");
						}
					}
					hiddenDanger_detail_zgcs_layout.removeAllViews();
					showInfoView(kzcsList, R.layout.safe_detail_item_layout, hiddenDanger_detail_zgcs_layout);
				}
			}else{
				// More than six rows means they are shown. Their values are dropped from the
				// request and the cached items are marked hidden again before the rebuild.
				if(childCount > 6){
					editDataMap.remove("zgwcDate");
					editDataMap.remove("zgPerson");
					editDataMap.remove("zgFee");
					for (SafeDetailItemData detailItemData : kzcsList) {
						if(TextUtils.equals("zgwcDate", detailItemData.getId())
								|| TextUtils.equals("zgPerson", detailItemData.getId())
								|| TextUtils.equals("zgFee", detailItemData.getId())){
							detailItemData.setValue("");
							detailItemData.setType("hidden");
						}
					}
					hiddenDanger_detail_zgcs_layout.removeAllViews();
					showInfoView(kzcsList, R.layout.safe_detail_item_layout, hiddenDanger_detail_zgcs_layout);
				}
			}
		}
	}
	
	/**
	 * 缓存数据--缓存kzcsList数据，重新显示控制措施时使用
	 */
	private void saveData(String dataId,String value){
		// Only updates items of the measures section; other ids are ignored. Picker-style items
		// keep display text in text, typed items keep their value, matching what showInfoView
		// reads when it rebuilds.
		for (SafeDetailItemData detailItemData : kzcsList) {
			if(TextUtils.equals(detailItemData.getId(), dataId)){
				switch (dataId) {
				case "kzcslbCs":
				case "yjyaId":
					detailItemData.setText(value);
					detailItemData.setValue(editDataMap.get(dataId));
					break;
				
				case "zgwcDate":
				case "dutyDep":
				case "zgPerson":
				case "zgFee":
				case "xykzcsCs":
				case "memo":
					detailItemData.setValue(value);
					break;
				}
			}
		}
		
	}
	
	/**
	 * 获取最大的值
	 */
	private int getMaxValue(int[] intArr){
		// Returns 0 for null or empty input. Because the arrays start at zero, an array with
		// nothing chosen also gives 0, which getFinalValue treats as not chosen.
		if(intArr==null || intArr.length == 0){
			return 0;
		}
		int max = intArr[0];
		for (int i : intArr) {
			if(i > max){
				max = i;
			}
		}
		return max;
	}
	
	@Override
	public void onClick(View view) {
		// A section title toggles its container and swaps the arrow icon; the section's flag
		// records the state so the next tap reverses it.
		switch (view.getId()) {
		case R.id.hiddenDanger_detail_yhjc_title_layout:
			if (isYhjcOpen) {
				// Collapsing starts a 500 ms scaleY animation and sets the view GONE at once;
				// expanding scales up from 0 with the default duration.
				ObjectAnimator.ofFloat(hiddenDanger_detail_yhjc_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_yhjc_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				isYhjcOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_yhjc_layout, "scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_yhjc_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_yhjc_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				isYhjcOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_yhtb_title_layout:
			if (isYhtbOpen) {
				ObjectAnimator.ofFloat(hiddenDanger_detail_yhtb_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_yhtb_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				isYhtbOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_yhtb_layout, "scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_yhtb_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_yhtb_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				isYhtbOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_fxpj_title_layout:
			if (isFxpjOpen) {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_fxpj_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				isFxpjOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_layout, "scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_fxpj_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_fxpj_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				isFxpjOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_fxpj_fsdknx_title_layout:
			if (isFsdknxOpen) {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_fxpj_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				isFsdknxOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fsdknx_layout, "scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_fxpj_fsdknx_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_fxpj_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				isFsdknxOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_fxpj_fxz_title_layout:
			if (isFxzOpen) {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fxz_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				isFxzOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_fxpj_fxz_layout, "scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_fxpj_fxz_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_fxpj_fxz_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				isFxzOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_zgcs_title_layout:
			if (isZgcsOpen) {
				ObjectAnimator.ofFloat(hiddenDanger_detail_zgcs_layout, "scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_zgcs_layout.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				isZgcsOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_zgcs_layout, "scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_zgcs_layout.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_zgcs_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				isZgcsOpen = true;
			}
			break;
		case R.id.hiddenDanger_detail_file_title_layout:
			if (isFileOpen) {
				ObjectAnimator.ofFloat(hiddenDanger_detail_file_scroll, "scaleY", 1.0f, 0.0f).setDuration(500).start();
				hiddenDanger_detail_file_scroll.setVisibility(View.GONE);
				$(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				isFileOpen = false;
			} else {
				ObjectAnimator.ofFloat(hiddenDanger_detail_file_scroll, "scaleY", 0.0f, 1.0f).start();
				hiddenDanger_detail_file_scroll.setVisibility(View.VISIBLE);
				$(R.id.hiddenDanger_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				isFileOpen = true;
			}
			break;
		case R.id.html_error_refresh:
			// The retry control only switches to the loading state; no request is started from
			// here.
			changeViewContent(SafePageViewContentEnum.LOADING);
			break;
		
		case R.id.hiddenDanger_detail_update_btn:
			// Taps count only in step_1, so taps during an upload or post are ignored.
			if(saveStep == step_1){
				// Checks run in order and stop at the first failure with a single toast; groups
				// whose editors were never built are skipped.
				if(buEt != null && cityEt != null && propertyEt != null){
					if(TextUtils.isEmpty(editDataMap.get("buId")) || TextUtils.isEmpty(editDataMap.get("cityId")) || TextUtils.isEmpty(editDataMap.get("propertyId"))){
						ToastUtils.showOnBottom("隐患检查-门店不能为空", this);
						return;
					}
				}
				if(jcbmEt != null && jclbEt != null && jcmcEt != null){
					if(TextUtils.isEmpty(editDataMap.get("checkPerson")) || TextUtils.isEmpty(editDataMap.get("checkType")) || TextUtils.isEmpty(editDataMap.get("checkName"))){
						ToastUtils.showOnBottom("隐患检查-检查部门、类别、名称均不能为空", this);
						return;
					}
				}
				if(wxycsEt != null && wxycsEt.getText().toString().contains("其他_")){
					if(TextUtils.isEmpty(editDataMap.get("qitaCs"))){
						ToastUtils.showOnBottom("隐患填报-其他场所不能为空", this);
						return;
					}
				}
				if(TextUtils.isEmpty(editDataMap.get("yhDescript"))){
					ToastUtils.showOnBottom("隐患填报-隐患描述不能为空", this);
					return;
				}
				if(TextUtils.isEmpty(editDataMap.get("kzcslbCs"))){
					ToastUtils.showOnBottom("整改措施-控制措施类别不能为空", this);
					return;
				}
				if(TextUtils.isEmpty(editDataMap.get("dutyDep"))){
					ToastUtils.showOnBottom("整改措施-责任部门不能为空", this);
					return;
				}
				if(TextUtils.isEmpty(editDataMap.get("xykzcsCs"))){
					ToastUtils.showOnBottom("整改措施-控制措施不能为空", this);
					return;
				}
				// Date, person and fee are required only when their rows are shown, which is when
				// the risk value is 9 or more.
				if(fxz >= 9){
					if(TextUtils.isEmpty(editDataMap.get("zgwcDate")) || TextUtils.isEmpty(editDataMap.get("zgPerson")) || TextUtils.isEmpty(editDataMap.get("zgFee"))){
						ToastUtils.showOnBottom("控制措施-整改日期、责任人、费用不能为空", this);
						return;
					}
				}
				
				// Nothing is sent until the user confirms this dialog.
				new SubmitDialog(this, "温馨提示", "请确认是否进行提交?", "确定", "取消") {
					@Override
					public void onOkClick() {
						// Any attachment entry routes the save through step_2 for uploading; with
						// none it goes straight to the post.
						if(imageList.size() > 0){
							saveStep = step_2;
						}else{
							saveStep = step_3;
						}
						saveMobileDangerWxy();
					}
				}.showSubmitDialog();
			}
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 is the multi-image selector, 3 the photo preview, and 4 the plan picker.
		switch (requestCode) {
		case 2:
			// The selector returns a whole list, which replaces imageList before the strip is
			// redrawn.
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				imageList = data.getStringArrayListExtra("select_result");
				loadSelectImgLayout(hiddenDanger_edit_file_layout);
			}
			break;
		case 3:
			if (resultCode == RESULT_OK) {
				// The preview reports the entries it deleted; removing them and redrawing keeps
				// the strip consistent.
				ArrayList<String> delList = data.getStringArrayListExtra("delList");
				imageList.removeAll(delList);
				loadSelectImgLayout(hiddenDanger_edit_file_layout);
			}
		case 4:
			if (resultCode == RESULT_OK) {
				// Both id and name must be present; the name is shown and cached in the measures
				// section, and the id is sent.
				if(!TextUtils.isEmpty(data.getStringExtra("yaId")) && !TextUtils.isEmpty(data.getStringExtra("yaName"))){
					yaEt.setText(data.getStringExtra("yaName"));
					editDataMap.put("yjyaId", data.getStringExtra("yaId"));
					saveData("yjyaId", yaEt.getText().toString());
				}
			}
			break;

		default:
			break;
		}
	}
	
	private void uploadImage() {
		// Local entries are those without fileFileName=; only these are handed to the upload task.
		uploadImageList = new ArrayList<String>();
		for (String imgUrl : imageList) {
			if (!(imgUrl.indexOf("fileFileName=") != -1)) {
				uploadImageList.add(imgUrl);
			}
		}
		if (uploadImageList.size() == 0) {
			saveStep = step_3;
			saveMobileDangerWxy();
			return;
		}
		// The task runs with objectId. When it returns a list of uploaded files, the flow moves to
		// step_3 and posts the record.
		FaultApplyUploadImageTask task = new FaultApplyUploadImageTask(HiddenDangerEditActivity.this,new ITaskCallbackListener() {
			@Override
			public void doTaskComplete(Object result, String flag) {
				if (result != null && result instanceof ArrayList) {
					fileUrlList = (List<SafeFileData>) result;
					saveStep = step_3;
					saveMobileDangerWxy();
				} else {
					saveStep = step_1;
					ToastUtils.showOnBottom("附件上传失败", HiddenDangerEditActivity.this);
				}
			}
		}, uploadImageList);
		task.execute(objectId);
	}
	
	/**
	 * 保存提交基本信息，拼接上传文件URl地址一起提交，最后步骤
	 */
	private void saveMobileDangerWxy() {
		// Dispatches on saveStep: step_2 uploads first and comes back here from the task callback,
		// and step_3 builds and posts the request.
		if(saveStep == step_2){
			uploadImage();
		}else if(saveStep == step_3){
			showProgressDialog("处理中...");
			// A copy of editDataMap, plus token and flag=update, forms the request body.
			Map<String, String> params = new HashMap<String, String>();
			for (String key : editDataMap.keySet()) {
				params.put(key, editDataMap.get(key));
			}
			params.put("token", Constants.token);
			params.put("flag", "update");
			
			StringBuffer uploadedFileNameBuffer = new StringBuffer();
			StringBuffer uploadedFileUrlBuffer = new StringBuffer();
			
			// Uploaded files come first, joined by commas, followed by the existing ones.
			if (fileUrlList != null && fileUrlList.size() > 0) {
				for (int i = 0; i < fileUrlList.size(); i++) {
					if (i != 0) {
						uploadedFileNameBuffer.append(",");
						uploadedFileUrlBuffer.append(",");
					}
					uploadedFileNameBuffer.append(fileUrlList.get(i).getFileName());
					uploadedFileUrlBuffer.append(fileUrlList.get(i).getFileUrl());
				}
			}
			
			//循环前，从imageList中移除本次上传的图片，只保留已有的旧附件
			if(uploadImageList!=null){
				imageList.removeAll(uploadImageList);
			}
			if (imageList!=null && imageList.size() > 0) {
				for (int i = 0; i < imageList.size(); i++) {
					if(uploadedFileNameBuffer.length() > 0){
						uploadedFileNameBuffer.append(",");
						uploadedFileUrlBuffer.append(",");
					}
					// An existing entry contributes the text after fileFileName=, which is 13
					// characters long, as both its name and its URL; x?fileFileName=a.jpg yields
					// a.jpg for each.
					uploadedFileNameBuffer.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));
					uploadedFileUrlBuffer.append(imageList.get(i).substring(imageList.get(i).indexOf("fileFileName=") + 13));
				}
			}
			
			params.put("fileName", uploadedFileNameBuffer.toString());
			params.put("fileUrl", uploadedFileUrlBuffer.toString());
			// Reset before posting, so after a failed save the button works again for another try.
			saveStep = step_1;
			
			SafeNetRequest.netRequestByPost(context, Constants.SAVE_MOBILE_DANGER_YH_URL, params, new SafeNetResponseListener() {
				
				@Override
				public void onRequestSuccess(String response) {
					disssProgressDialog();
					try {
						JSONObject resBean = new JSONObject(response);
						LogUtils.i("保存数据：" + resBean.toString());
						if(TextUtils.equals("true", resBean.optString("isSucc"))){
							ToastUtils.showOnBottom("修改成功", HiddenDangerEditActivity.this);
							// On success the change is announced on the default EventBus and the
							// screen closes.
							EventBus.getDefault().post(new SafeDetailEditResult(true,4));
							finish();
						}else{
							ToastUtils.showOnBottom(resBean.optString("msg"), HiddenDangerEditActivity.this);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ToastUtils.showOnBottom("解析数据出错", HiddenDangerEditActivity.this);
						disssProgressDialog();
					}
				}
				
				@Override
				public void onRequestError(String errorMsg) {
					disssProgressDialog();
					LogUtils.i("获取数据出错： " + errorMsg);
					ToastUtils.showOnBottom("获取数据出错", HiddenDangerEditActivity.this);
				}
			});
		}
	}
	
	private void changeViewContent(SafePageViewContentEnum type){
		// Shows at most one of loading, error or content; EMPTY hides all three.
		switch (type) {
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
	private void hideSoftInput(){
		// peekDecorView returns null when the window has no decor view yet, and then there is no
		// keyboard to hide.
		View v = getWindow().peekDecorView();
		if (v != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	
	private void initAnim() {
		// Builds the transition used by all section containers: appearing rows grow on scaleY from
		// 0 to 1 over the default appearing duration. The animator's target is null because the
		// transition sets each animated child as the target itself.
		mTransition = new LayoutTransition();
		//监听添加
		PropertyValuesHolder scaleIn = PropertyValuesHolder.ofFloat("scaleY", 0.0f, 1.0f);

		ObjectAnimator addAnimator = ObjectAnimator
				.ofPropertyValuesHolder((Object) null, scaleIn)
				.setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
		// Resets scaleY to 1 at the end so a row is never left partly scaled.
		addAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator target = (ObjectAnimator) animation;
				View childAt = (View) target.getTarget();
				childAt.setScaleY(1);
			}
		});

		mTransition.setAnimator(LayoutTransition.APPEARING, addAnimator);
		//监听删除
		PropertyValuesHolder scaleOut = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.0f);
		// Disappearing rows shrink on scaleY from 1 to 0 over the default disappearing duration.
		ObjectAnimator removeAnimator = ObjectAnimator.ofPropertyValuesHolder(
				(Object) null, scaleOut).setDuration(
				mTransition.getDuration(LayoutTransition.DISAPPEARING));
		removeAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				ObjectAnimator target = (ObjectAnimator) animation;
				View childAt = (View) target.getTarget();
				childAt.setScaleY(1);
			}
		});
		mTransition.setAnimator(LayoutTransition.DISAPPEARING, removeAnimator);
		
	}

}
