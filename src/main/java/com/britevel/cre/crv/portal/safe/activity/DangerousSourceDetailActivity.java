/*
 * Fetches one record by id, renders its fields grouped by category into collapsible sections, and
 * opens an edit screen on request. initView binds the views, attaches the shared transition built
 * by initAnim, registers with EventBus and starts getMobileDangerWxyById. On success parseJsonData
 * builds an ordered map from category name to item list, and showView hands each category to
 * showInfoView or showFileView, which append rows to that section's container. onClick collapses
 * or expands a section and flips its open flag, retries after an error, or starts one of two edit
 * screens chosen by toDraft, which showInfoView sets while rendering. A matching
 * SafeDetailEditResult event clears every section and reloads; onDestroy unregisters from
 * EventBus.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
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
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

	/**
	 * 危险源详情页
	 * 
	 */
public class DangerousSourceDetailActivity extends SafeBaseActivity implements View.OnClickListener{
	//声明上下文
	private Context context;
	// 各栏目是否展开
	private boolean isAreaOpen = true;
	/**
	 * Every open flag except the area one starts false; onClick reads each flag to decide whether
	 * the next tap on that title collapses or expands its section, then flips it.
	 */
	private boolean isDangerOpen = false;
	private boolean isRiskRatingOpen = false;
	
	/**
	 * Flags for the fsdknx, fxz, control and attachment sections, used by onClick in the same way
	 * as the flags above.
	 */
	private boolean isFsdknxOpen = false;
	private boolean isFxzOpen = false;
	private boolean isControlOpen = false;
	private boolean isFileOpen = false;

	// 是否可编辑
	private boolean toDraft = true;

	/**
	 * changeViewContent always sets these two together with the content layout, so exactly one of
	 * loading, error or content is visible, or none for EMPTY.
	 */
	private ImageView loadingView;
	private View errorPage;
	// 给各栏目布局加过渡动画
	// mTransition.setAnimator添加伸缩
	private LayoutTransition mTransition;

	/**
	 * Read from the "objectId" intent extra. When it is empty, getMobileDangerWxyById sends no
	 * request. It is also passed on to both edit screens.
	 */
	private String objectId;

	/**
	 * 接口返回的数据
	 */
	private LinkedHashMap<String, Object> detailDataMap;
	/**
	 * Wraps detailDataMap and is sent as the "detailData" extra to the edit screens. It stays null
	 * until the first successful parse.
	 */
	private SafeDetailData detailData;

	/**
	 * Title rows are click targets handled in onClick by view id; each toggles the container of
	 * the same name below.
	 */
	private RelativeLayout dangerSource_detail_area_title_layout;
	private RelativeLayout dangerSource_detail_danger_title_layout;
	private RelativeLayout dangerSource_detail_riskRating_title_layout;
	private RelativeLayout dangerSource_detail_riskRating_fsdknx_title_layout;
	private RelativeLayout dangerSource_detail_riskRating_fxz_title_layout;
	private RelativeLayout dangerSource_detail_control_title_layout;
	private RelativeLayout dangerSource_detail_file_title_layout;
	/**
	 * Containers that receive the generated rows. Rows are only ever appended, so
	 * onEventMainThread empties every container before a reload.
	 */
	private LinearLayout dangerSource_detail_area_layout;
	private LinearLayout dangerSource_detail_danger_layout;
	private LinearLayout dangerSource_detail_riskRating_layout;
	private LinearLayout dangerSource_detail_riskRating_fsdknx_layout;
	private LinearLayout dangerSource_detail_riskRating_fxz_layout;
	private LinearLayout dangerSource_detail_control_layout;
	private LinearLayout dangerSource_detail_file_layout;
	@Override
	protected void initView() {
		// The layout must be set before any $ lookup below, or the lookups find nothing.
		setContentView(R.layout.dangerous_source_detail_layout);
		initTitleBar();
		setMidTxt("危险源详情");
		
		// Runs before the containers are given mTransition, so they receive the built transition
		// and not null.
		initAnim();
		
		// Kept for the anonymous click listeners and for the unit label in showInfoView, which
		// need an activity context.
		context = this;
		//注册EventBus
		EventBus.getDefault().register(this);
		
		objectId=getIntent().getStringExtra("objectId");
		// Both views are needed by changeViewContent, which can run as soon as the request below
		// completes.
		loadingView = (ImageView) $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);

		dangerSource_detail_area_title_layout = (RelativeLayout) $(R.id.dangerSource_detail_area_title_layout);
		dangerSource_detail_danger_title_layout = (RelativeLayout) $(R.id.dangerSource_detail_danger_title_layout);
		dangerSource_detail_riskRating_title_layout = (RelativeLayout) $(R.id.dangerSource_detail_riskRating_title_layout);
		dangerSource_detail_riskRating_fsdknx_title_layout = (RelativeLayout) $(R.id.dangerSource_detail_riskRating_fsdknx_title_layout);
		dangerSource_detail_riskRating_fxz_title_layout = (RelativeLayout) $(R.id.dangerSource_detail_riskRating_fxz_title_layout);
		dangerSource_detail_control_title_layout = (RelativeLayout) $(R.id.dangerSource_detail_control_title_layout);
		dangerSource_detail_file_title_layout = (RelativeLayout) $(R.id.dangerSource_detail_file_title_layout);
		// All seven title rows share this activity as their listener; onClick tells them apart by
		// view id.
		dangerSource_detail_area_title_layout.setOnClickListener(this);
		dangerSource_detail_danger_title_layout.setOnClickListener(this);
		dangerSource_detail_riskRating_title_layout.setOnClickListener(this);
		dangerSource_detail_riskRating_fsdknx_title_layout.setOnClickListener(this);
		dangerSource_detail_riskRating_fxz_title_layout.setOnClickListener(this);
		dangerSource_detail_control_title_layout.setOnClickListener(this);
		dangerSource_detail_file_title_layout.setOnClickListener(this);

		dangerSource_detail_area_layout = (LinearLayout) $(R.id.dangerSource_detail_area_layout);
		dangerSource_detail_danger_layout = (LinearLayout) $(R.id.dangerSource_detail_danger_layout);
		dangerSource_detail_riskRating_layout = (LinearLayout) $(R.id.dangerSource_detail_riskRating_layout);
		dangerSource_detail_riskRating_fsdknx_layout = (LinearLayout) $(R.id.dangerSource_detail_riskRating_fsdknx_layout);
		dangerSource_detail_riskRating_fxz_layout = (LinearLayout) $(R.id.dangerSource_detail_riskRating_fxz_layout);
		dangerSource_detail_control_layout = (LinearLayout) $(R.id.dangerSource_detail_control_layout);
		dangerSource_detail_file_layout = (LinearLayout) $(R.id.dangerSource_detail_file_layout);

		// One LayoutTransition instance is shared by all seven containers, so children added to or
		// removed from any of them get the same scaleY animations.
		dangerSource_detail_area_layout.setLayoutTransition(mTransition);
		dangerSource_detail_danger_layout.setLayoutTransition(mTransition);
		dangerSource_detail_riskRating_layout.setLayoutTransition(mTransition);
		dangerSource_detail_riskRating_fsdknx_layout.setLayoutTransition(mTransition);
		dangerSource_detail_riskRating_fxz_layout.setLayoutTransition(mTransition);
		dangerSource_detail_control_layout.setLayoutTransition(mTransition);
		dangerSource_detail_file_layout.setLayoutTransition(mTransition);
		// The refresh button on the error page reloads through onClick.
		$(R.id.html_error_refresh).setOnClickListener(this);
		
		// The update button opens one of two edit screens, depending on toDraft.
		$(R.id.dangerSource_detail_update_btn).setOnClickListener(this);
		
		//获取列表数据
		getMobileDangerWxyById();
		
	}
	
	/** 
	 * 获取列表数据
	 */
	private void getMobileDangerWxyById() {
		// Without a token or an id the method returns at once: no dialog is shown and no view
		// state changes.
		if (TextUtils.isEmpty(Constants.token)||TextUtils.isEmpty(objectId)) {
		    return;
		}
		showProgressDialog("正在加载...");
		// The URL is the base constant followed by the token, then "&id=" and objectId. The
		// response arrives in one of the two callbacks below.
		SafeNetRequest.netRequest(this, Constants.GET_MOBILE_DANGER_WXY_BYID_URL
				+Constants.token
				+"&id="+objectId, 
				new SafeNetResponseListener() {
			
			@Override
			public void onRequestSuccess(String response) {
				// The dialog is dismissed first, so it closes whether parsing succeeds, throws, or
				// the server reports failure.
				disssProgressDialog();
				try {
					JSONObject obj = new JSONObject(response);
					// When "isSucc" is false, only the server's "msg" is shown as a toast and the
					// view state is left as it was. A response that is not JSON throws and shows
					// the error page.
					if(obj.optBoolean("isSucc")){
						parseJsonData(obj);
					}else{
						ToastUtils.showOnBottom(obj.optString("msg"), DangerousSourceDetailActivity.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					changeViewContent(SafePageViewContentEnum.ERROR);
				}
			}

			@Override
			public void onRequestError(String error) {
				// A network failure shows the error page, whose refresh button sends the request
				// again through onClick.
				changeViewContent(SafePageViewContentEnum.ERROR);
				disssProgressDialog();
			}
		});
	}
	
	/** 
	 * 切换页面内容
	 * @param state
	 */
	private void changeViewContent(SafePageViewContentEnum state) {
		// Every case sets all three views, so switching from any state to any other is complete.
		// EMPTY is the only state that hides all three.
		switch (state) {
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			$(R.id.dangerSource_detail_content_layout).setVisibility(View.VISIBLE);
			break;

		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			$(R.id.dangerSource_detail_content_layout).setVisibility(View.GONE);
			break;

		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			$(R.id.dangerSource_detail_content_layout).setVisibility(View.GONE);
			break;

		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			$(R.id.dangerSource_detail_content_layout).setVisibility(View.GONE);
			break;
		}
	}
	
	/** 
	 * 解析数据
	 * @param obj
	 */
	private void parseJsonData(JSONObject obj) {
		try {
			
			String str=obj.toString();
			// The log is split at half the length. For a 9-character string it prints substring(0,
			// 4), then substring(4), covering the whole text without overlap.
			LogUtils.i("获取详情数据："+str.substring(0, obj.toString().length()/2));
			LogUtils.i("获取详情数据："+obj.toString().substring(obj.toString().length()/2));
			// A new map on each parse lets a reload replace the old categories. LinkedHashMap
			// keeps the server's category order, which is the order showView visits them. A
			// repeated cateName overwrites the earlier list but keeps its first position.
			detailDataMap = new LinkedHashMap<>();
			// 数组
			JSONArray array = obj.optJSONArray("obj");
			// If "obj" is missing, optJSONArray returns null and the length call throws; the catch
			// below turns that into the error page.
			for (int i = 0; i < array.length(); i++) {
				
				JSONObject job = array.optJSONObject(i);
				
				// Only the category "附件" is parsed as SafeFileData; every other category becomes
				// SafeDetailItemData. showView casts by the same key, so the two branches must
				// stay in step.
				if(TextUtils.equals("附件", job.optString("cateName"))){
					
					Type token = new TypeToken<ArrayList<SafeFileData>>() {}.getType();
					// optString returns the array's JSON text, which Gson parses again. A missing
					// "list" gives an empty string, which Gson parses to null.
					ArrayList<SafeFileData> list = new Gson().fromJson(job.optString("list"), token);
					detailDataMap.put(job.optString("cateName"), list);
					
				}else{
					Type token = new TypeToken<ArrayList<SafeDetailItemData>>() {}.getType();
					ArrayList<SafeDetailItemData> list = new Gson().fromJson(job.optString("list"), token);
					detailDataMap.put(job.optString("cateName"), list);
				}
			}
			// Rebuilt on every successful parse, so the edit screens always receive the latest
			// map.
			detailData=new SafeDetailData();
			detailData.setDetailDataMap(detailDataMap);
			// Rows are built before the content becomes visible. Any exception in showView is
			// caught below and shows the error page.
			showView();
			changeViewContent(SafePageViewContentEnum.SUCCESS);
		} catch (Exception e) {
			e.printStackTrace();
			changeViewContent(SafePageViewContentEnum.ERROR);
		}
	}
	
	/** 
	 * 展示view
	 */
	private void showView() {
		
		// Keys are visited in insertion order. A key that matches none of the branches is skipped
		// silently.
		Iterator<String> iter = detailDataMap.keySet().iterator();
		while (iter.hasNext()) {
			
			String key = iter.next();
			// The last argument of showInfoView picks its special handling: 1 for the area, 2 for
			// "危险源辨识", 3 for the three "风险评估" categories, 4 for "控制措施".
			if (TextUtils.equals(key, "所属地区")) {
				
				showInfoView( (ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, 
						dangerSource_detail_area_layout,1);
					
			} else if (TextUtils.equals(key, "危险源辨识")) {
				
				// Each section's outer wrapper is made visible only when its category is present.
				// The area branch has no wrapper to reveal.
				$(R.id.dangerSource_detail_danger_content_layout).setVisibility(View.VISIBLE);
				showInfoView( (ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, 
						dangerSource_detail_danger_layout,2);
				
			} else if (TextUtils.equals(key, "风险评估-后果")) {
				
				$(R.id.dangerSource_detail_riskRating_content_layout).setVisibility(View.VISIBLE);
				showInfoView( (ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, 
						dangerSource_detail_riskRating_layout,3);
				
			} else if (TextUtils.equals(key, "风险评估-发生的可能性")) {

				$(R.id.dangerSource_detail_riskRating_fsdknx_content_layout).setVisibility(View.VISIBLE);
				showInfoView( (ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout, 
						dangerSource_detail_riskRating_fsdknx_layout,3);

			} else if (TextUtils.equals(key, "风险评估-风险值")) {

				$(R.id.dangerSource_detail_riskRating_fxz_content_layout).setVisibility(View.VISIBLE);
				showInfoView( (ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
						dangerSource_detail_riskRating_fxz_layout,3);
			} else if (TextUtils.equals(key, "控制措施")) {
				
				$(R.id.dangerSource_detail_control_content_layout).setVisibility(View.VISIBLE);
					showInfoView( (ArrayList<SafeDetailItemData>) detailDataMap.get(key), R.layout.safe_detail_item_layout,
							dangerSource_detail_control_layout,4);
			} else if (TextUtils.equals(key, "附件")) {
				// Cast to the file type that parseJsonData stored for this key. A null or empty
				// list hides the attachment wrapper.
				ArrayList<SafeFileData> fileList = (ArrayList<SafeFileData>) detailDataMap.get(key);
				if(fileList!=null && fileList.size()>0){
					
					$(R.id.dangerSource_detail_file_content_layout).setVisibility(View.VISIBLE);
					showFileView(fileList);
					
				}else{
					
					$(R.id.dangerSource_detail_file_content_layout).setVisibility(View.GONE);
					
				}
			}
		}
		
	}
	
	
	/**
	 * 展示（除附件栏以外）其他栏目的view
	 */
	private void showInfoView(ArrayList<SafeDetailItemData> list,int layoutId,LinearLayout layout,int type) {
		
		// Each item that is not hidden becomes one horizontal row: a right-aligned name label of
		// fixed width w_h_170, a content label, and for zgFee a trailing unit label.
		for (SafeDetailItemData data : list) {
			// The +"" turns a null type into "null", so only items whose type is literally
			// "hidden" are skipped.
			if (TextUtils.equals("hidden", data.getType()+"")) {
				continue;
			}
			int _10 = (int) getResources().getDimension(R.dimen.w_h_10);
			/*
			 * 创建父布局
			 */
			LinearLayout lay_parent = new LinearLayout(this);
			lay_parent.setBackgroundColor(Color.parseColor("#ffffff"));
			lay_parent.setPadding(0, _10, 0, _10);
			// 垂直居中
			lay_parent.setGravity(Gravity.CENTER_VERTICAL);

			/*
			 * 创建左侧标题文本
			 */
			TextView tv_name = new TextView(this);
			// 垂直居中加右对齐
			tv_name.setGravity(Gravity.CENTER_VERTICAL|Gravity.RIGHT);
			tv_name.setTextColor(getResources().getColor(R.color.color_313131));
			tv_name.setTextSize(16f);
			tv_name.setPadding(0, 0, (int) getResources().getDimension(R.dimen.w_h_5), 0);
			// The name label shows getName; the content label below defaults to getText.
			tv_name.setText(data.getName());
			
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(R.dimen.w_h_170),LayoutParams.WRAP_CONTENT);
			// 写入父布局
			lay_parent.addView(tv_name,textParams);

			/*
			 * 创建右侧内容文本
			 */
			TextView tv_content = new TextView(this);
			tv_content.setTextColor(Color.parseColor("#313131"));
			tv_content.setTextSize(16f);
			tv_content.setPadding((int) getResources().getDimension(R.dimen.w_h_5), 0, 0, 0);
			// Default content; the type branches below replace it with getValue, or a fixed
			// string, for selected ids.
			tv_content.setText(data.getText());
			
			// In the area category, the item with id "buId" sets toDraft from isCanEdit, and the
			// update button reads it. Without such an item toDraft keeps its earlier value, which
			// starts as true.
			if(type==1){
				
				if(TextUtils.equals("buId", data.getId())){
					if(data.isCanEdit()){
						toDraft =true;
					}else{
						toDraft =false;
					}
				}
				
			}
			
			// In the "危险源辨识" category, wxyDetailBs and qitaCs show their value, and status always
			// shows the fixed text "现在".
			if(type==2){
				
				if(TextUtils.equals("wxyDetailBs", data.getId())
						|| TextUtils.equals("qitaCs", data.getId())){
					tv_content.setText(data.getValue());
				}
				if(TextUtils.equals("status", data.getId())){
					tv_content.setText("现在");
				}
				
			}
			
			// Items typed "number" or "string" show their value. The fxz, fxdj and kzcl rows get
			// the xian_bg color instead of the white background.
			if(type==3){
				
				if(TextUtils.equals("number", data.getType())
						|| TextUtils.equals("string", data.getType())){
					tv_content.setText(data.getValue());
				}
				if(TextUtils.equals("fxz", data.getId())
						|| TextUtils.equals("fxdj", data.getId())
						|| TextUtils.equals("kzcl", data.getId())){
					lay_parent.setBackgroundColor(getResources().getColor(R.color.xian_bg));
				}
			}

			// In the "控制措施" category, only these six ids show getValue; every other item keeps
			// getText.
			if(type==4){
				
				if(TextUtils.equals("dutyDep", data.getId())
						|| TextUtils.equals("zgwcDate", data.getId())
						|| TextUtils.equals("zgPerson", data.getId())
						|| TextUtils.equals("zgFee", data.getId())
						|| TextUtils.equals("xykzcsCs", data.getId())
						|| TextUtils.equals("memo", data.getId())){
					tv_content.setText(data.getValue());
				}
			}
			LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Leaves a w_h_1 gap between the name label and the content label.
			params2.setMargins((int) getResources().getDimension(R.dimen.w_h_1), 0, 0, 0);
			
			TextView tv_unit=null;
			// Only zgFee gets weight 1 on its content and an extra "元" label, which is added after
			// the content in the row.
			if(TextUtils.equals("zgFee", data.getId())){
				//设置权重
				params2.weight=1.0f;
				tv_unit=new TextView(context);
				tv_unit.setText("元");
				tv_unit.setPadding(0, 0, (int) getResources().getDimension(R.dimen.mis_space_size), 0);
			}
			// 写入父布局
			lay_parent.addView(tv_content,params2);
			if(tv_unit!=null){
				//写入父布局
				lay_parent.addView(tv_unit,new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			}
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Each row sits w_h_1 below the previous one in the container.
			params.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
			// 将父布局添加到内容布局
			layout.addView(lay_parent, params);
		}
	}

	/**
	 * 展示文件view
	 */
	private void showFileView(ArrayList<SafeFileData> list) {
		
		// Each file inflates one item view; its icon is chosen by the file name's ending and its
		// click opens a preview or shows a toast.
		for(final SafeFileData data : list){
			
			View view = View.inflate(this, R.layout.safe_detail_file_item_layout, null);
			ImageView safe_img = (ImageView) $(view,R.id.safe_detail_file_item_img);
			TextView safe_name = (TextView) $(view,R.id.safe_detail_file_item_name);
			
			// The lowercased name is used both for matching and for display. For example
			// "Plan.DOCX" is shown as "plan.docx" and gets the doc icon.
			String fileName = data.getFileName().toLowerCase();
			
			safe_name.setText(fileName);
			
			// Checks run in order and the first suffix that matches wins. Any name matching none
			// of them gets the generic icon.
			if (fileName.endsWith("docx") || fileName.endsWith("doc")){
				safe_img.setBackgroundResource(R.drawable.safe_file_doc_ic);
			}else if (fileName.endsWith("xlsx") || fileName.endsWith("xls")){
				safe_img.setBackgroundResource(R.drawable.safe_file_xls_ic);
			}else if (fileName.endsWith("pptx") || fileName.endsWith("ppt")) {
				safe_img.setBackgroundResource(R.drawable.safe_file_ppt_ic);
			} else if (fileName.endsWith("pdf")) {
				safe_img.setBackgroundResource(R.drawable.safe_file_pdf_ic);
			} else if (fileName.endsWith("txt")) {
				safe_img.setBackgroundResource(R.drawable.safe_file_txt_ic);
			} else if (fileName.endsWith("jpg") || fileName.endsWith("jpeg")
					|| fileName.endsWith("png") || fileName.endsWith("bmp")) {
				safe_img.setBackgroundResource(R.drawable.safe_file_photo_ic);
			} else if (fileName.endsWith("zip") || fileName.endsWith("rar")
					|| fileName.endsWith("7z") || fileName.endsWith("lzh")
					|| fileName.endsWith("tar.gz") || fileName.endsWith("tar.xz")
					|| fileName.endsWith("tar.bz2")) {
				safe_img.setBackgroundResource(R.drawable.safe_file_zip_ic);
			} else {
				safe_img.setBackgroundResource(R.drawable.safe_file_other_ic);
			}
			
			view.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only files whose fileType is "img" open the photo preview, as a one-item
					// list with is_edit false. Every other type shows a toast instead.
					if (TextUtils.equals("img", data.getFileType())) {
						ArrayList<String> arrayList = new ArrayList<>();
						arrayList.add(data.getFileUrl());
						//是否可编辑（true-可编辑  |false-不可编辑）
						startActivity(new Intent(context, PreviewPhotoActivity.class)
								.putExtra("is_edit", false)
								.putStringArrayListExtra("oldImgList", arrayList));
					}else{
						Toast.makeText(context, "格式不支持，请到PC端查看", Toast.LENGTH_SHORT).show();
					}
				}
			});
			// Items are appended in list order, below any items already in the container.
			dangerSource_detail_file_layout.addView(view);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dangerSource_detail_area_title_layout:
			// Collapse path: a 500 ms scaleY animation from 1 to 0 starts and the container is set
			// GONE right after, with the arrow set to the down icon. The expand path uses the
			// animator's default duration and the up icon.
			if (isAreaOpen) {
				// 获取名为"scaleY的属性动画，属性值从1变为0；
				ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(dangerSource_detail_area_layout, "scaleY", 1, 0);
				// 设置动画的时间
				mAnimatorY.setDuration(500).start();
				//设置隐藏
				dangerSource_detail_area_layout.setVisibility(View.GONE);
				// 将箭头图标变为向下
				$(R.id.dangerSource_detail_area_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				// 然后将isOpen置成false，否则isOpen仍为true，点来点去只会第一次打开，其后却关闭的状态
				isAreaOpen = false;
			} else {
				// 属性动画，属性值从0变1；
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dangerSource_detail_area_layout, "scaleY", 0, 1);
				ofFloat.start();
				//设置显示
				dangerSource_detail_area_layout.setVisibility(View.VISIBLE);
				$(R.id.dangerSource_detail_area_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

				isAreaOpen = true;
			}
			break;
			
		case R.id.dangerSource_detail_danger_title_layout:
			// Same collapse and expand steps as the area case, applied to the danger container,
			// its arrow and isDangerOpen.
			if (isDangerOpen) {
				// 获取名为"scaleY的属性动画，属性值从1变为0；
				ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(dangerSource_detail_danger_layout, "scaleY", 1, 0);
				// 设置动画的时间
				mAnimatorY.setDuration(500).start();
				//设置隐藏
				dangerSource_detail_danger_layout.setVisibility(View.GONE);
				$(R.id.dangerSource_detail_danger_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);
				// 然后将isOpen置成false，否则isOpen仍为true，点来点去只会第一次打开，其后却关闭的状态
				isDangerOpen = false;
			} else {
				// 属性动画，属性值从0变1；
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dangerSource_detail_danger_layout, "scaleY", 0, 1);
				ofFloat.start();
				//设置显示
				dangerSource_detail_danger_layout.setVisibility(View.VISIBLE);
				$(R.id.dangerSource_detail_danger_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

				isDangerOpen = true;
			}
			break;
			
		case R.id.dangerSource_detail_riskRating_title_layout:
			// Same steps for the riskRating container and isRiskRatingOpen.
			if (isRiskRatingOpen) {
				// 获取名为"scaleY的属性动画，属性值从1变为0；
				ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_layout, "scaleY", 1, 0);
				// 设置动画的时间
				mAnimatorY.setDuration(500).start();
				//设置隐藏
				dangerSource_detail_riskRating_layout.setVisibility(View.GONE);
				$(R.id.dangerSource_detail_riskRating_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

				// 然后将isOpen置成false，否则isOpen仍为true，点来点去只会第一次打开，其后却关闭的状态
				isRiskRatingOpen = false;
			} else {
				// 属性动画，属性值从0变1；
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_layout, "scaleY", 0, 1);
				ofFloat.start();
				//设置显示
				dangerSource_detail_riskRating_layout.setVisibility(View.VISIBLE);
				$(R.id.dangerSource_detail_riskRating_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

				isRiskRatingOpen = true;
			}
			break;
		case R.id.dangerSource_detail_riskRating_fsdknx_title_layout:
			// Same steps for the fsdknx container and isFsdknxOpen.
			if (isFsdknxOpen) {
				// 获取名为"scaleY的属性动画，属性值从1变为0；
				ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fsdknx_layout, "scaleY", 1, 0);
				// 设置动画的时间
				mAnimatorY.setDuration(500).start();
				//设置隐藏
				dangerSource_detail_riskRating_fsdknx_layout.setVisibility(View.GONE);
				$(R.id.dangerSource_detail_riskRating_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

				// 然后将isOpen置成false，否则isOpen仍为true，点来点去只会第一次打开，其后却关闭的状态
				isFsdknxOpen = false;
				
			} else {
				// 属性动画，属性值从0变1；
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fsdknx_layout, "scaleY", 0, 1);
				ofFloat.start();
				//设置显示
				dangerSource_detail_riskRating_fsdknx_layout.setVisibility(View.VISIBLE);
				$(R.id.dangerSource_detail_riskRating_fsdknx_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);
				
				isFsdknxOpen = true;
			}
			break;
			
		case R.id.dangerSource_detail_riskRating_fxz_title_layout:
			// Same steps for the fxz container and isFxzOpen.
			if (isFxzOpen) {
				// 获取名为"scaleY的属性动画，属性值从1变为0；
				ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fxz_layout, "scaleY", 1, 0);
				// 设置动画的时间
				mAnimatorY.setDuration(500).start();
				//设置隐藏
				dangerSource_detail_riskRating_fxz_layout.setVisibility(View.GONE);
				$(R.id.dangerSource_detail_riskRating_fxz_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

				// 然后将isOpen置成false，否则isOpen仍为true，点来点去只会第一次打开，其后却关闭的状态
				isFxzOpen = false;
			} else {
				// 属性动画，属性值从0变1；
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dangerSource_detail_riskRating_fxz_layout, "scaleY", 0, 1);
				ofFloat.start();
				//设置显示
				dangerSource_detail_riskRating_fxz_layout.setVisibility(View.VISIBLE);
				$(R.id.dangerSource_detail_riskRating_fxz_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

				isFxzOpen = true;
			}
			break;
							
		case R.id.dangerSource_detail_control_title_layout:
			// Same steps for the control container and isControlOpen.
			if (isControlOpen) {
				// 获取名为"scaleY的属性动画，属性值从1变为0；
				ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(dangerSource_detail_control_layout, "scaleY", 1, 0);
				// 设置动画的时间
				mAnimatorY.setDuration(500).start();
				//设置隐藏
				dangerSource_detail_control_layout.setVisibility(View.GONE);
				$(R.id.dangerSource_detail_control_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

				// 然后将isOpen置成false，否则isOpen仍为true，点来点去只会第一次打开，其后却关闭的状态
				isControlOpen = false;
			} else {
				// 属性动画，属性值从0变1；
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dangerSource_detail_control_layout, "scaleY", 0, 1);
				ofFloat.start();
				//设置显示
				dangerSource_detail_control_layout.setVisibility(View.VISIBLE);
				$(R.id.dangerSource_detail_control_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

				isControlOpen = true;
			}
			break;
			
			
		case R.id.dangerSource_detail_file_title_layout:
			// Same steps for the attachment container and isFileOpen.
			if (isFileOpen) {
				// 获取名为"scaleY的属性动画，属性值从1变为0；
				ObjectAnimator mAnimatorY = ObjectAnimator.ofFloat(dangerSource_detail_file_layout, "scaleY", 1, 0);
				// 设置动画的时间
				mAnimatorY.setDuration(500).start();
				//设置隐藏
				dangerSource_detail_file_layout.setVisibility(View.GONE);
				$(R.id.dangerSource_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_down_ic);

				// 然后将isOpen置成false，否则isOpen仍为true，点来点去只会第一次打开，其后却关闭的状态
				isFileOpen = false;
			} else {
				// 属性动画，属性值从0变1；
				ObjectAnimator ofFloat = ObjectAnimator.ofFloat(dangerSource_detail_file_layout, "scaleY", 0, 1);
				ofFloat.start();
				//设置显示
				dangerSource_detail_file_layout.setVisibility(View.VISIBLE);
				$(R.id.dangerSource_detail_file_ic).setBackgroundResource(R.drawable.ers_detail_up_ic);

				isFileOpen = true;
			}
			break;
			
		case R.id.html_error_refresh:
			// Shows the loading view first, then sends the request again. The containers are not
			// cleared here.
			changeViewContent(SafePageViewContentEnum.LOADING);
			getMobileDangerWxyById();
			break;
			
		case R.id.dangerSource_detail_update_btn:
			
			// toDraft, set while rendering the area rows, decides the screen: true opens
			// DangerousSourceEditActivity, false opens DangerousSourceEditProgressActivity. Both
			// receive the same two extras.
			if(toDraft){
				//可编辑
				startActivity(new Intent(DangerousSourceDetailActivity.this, DangerousSourceEditActivity.class)
													.putExtra("detailData", detailData)
													.putExtra("objectId", objectId));
			}else{
				//不可编辑
				startActivity(new Intent(DangerousSourceDetailActivity.this, DangerousSourceEditProgressActivity.class)
													.putExtra("detailData", detailData)
													.putExtra("objectId", objectId));
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * 展示动画
	 */
	private void initAnim() {
		// Builds the one transition shared by all section containers: appearing children scale
		// from 0 to 1, disappearing children from 1 to 0.
		mTransition = new LayoutTransition();
		// 显示前
		ObjectAnimator animator = ObjectAnimator.ofFloat(null, "scaleY", 0f, 1f)
				.setDuration(mTransition.getDuration(LayoutTransition.APPEARING));

		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Resets scaleY to 1 when the animation ends, so a child is never left partly or
				// fully flattened.
				View v = (View) ((ObjectAnimator) animation).getTarget();
				v.setScaleY(1);
			}
		});
		mTransition.setAnimator(LayoutTransition.APPEARING, animator);

		// 消失前
		ObjectAnimator animator2 = ObjectAnimator.ofFloat(null, "scaleY", 1f, 0f)
				.setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
		
		animator2.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Restores full scale after the view has disappeared, so the view is full size if
				// it is shown again.
				View v = (View) ((ObjectAnimator) animation).getTarget();
				v.setScaleY(1);
			}
		});
		mTransition.setAnimator(LayoutTransition.DISAPPEARING, animator2);
	}
	
	/** 
	 * 编辑后刷新view-Eventbus
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SafeDetailEditResult result){
		LogUtils.i("SafeDetailActivity --->> onEventMainThread");
		// Reloads only for a non-null, successful result whose edit tag is 3; every other event is
		// ignored.
		if (result!=null && result.isResult() && result.getEditTag()==3) {
			// Needed because showInfoView and showFileView only append; without this, the reload
			// would duplicate every row.
			dangerSource_detail_area_layout.removeAllViews();
			dangerSource_detail_danger_layout.removeAllViews();
			dangerSource_detail_riskRating_layout.removeAllViews();
			dangerSource_detail_riskRating_fsdknx_layout.removeAllViews();
			dangerSource_detail_riskRating_fxz_layout.removeAllViews();
			dangerSource_detail_control_layout.removeAllViews();
			dangerSource_detail_file_layout.removeAllViews();
			//获取列表数据
			getMobileDangerWxyById();
		}
	}

	@Override
	protected void onDestroy() {
		//注销EventBus
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
	
	
}
