/*
 * Fetches one car-insurance record by the "insuId" intent extra, shows its fields in four foldable
 * sections, and opens an edit screen for it. initView binds the views and calls getDetailData; its
 * success callback hands the JSON to parseJsonData, which builds detailDataMap, wraps it in
 * detailData and calls showView, which sends each category's items to showInfoView to inflate one
 * row per item. changeViewContent switches between the loading, error and content areas, and the
 * four open flags hold each section's state for openOrClose. The activity is an EventBus
 * subscriber from initView until onDestroy, and finishes when a successful edit result with tag 2
 * arrives.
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
 * One click handler serves all four section title rows and all four arrow icons, because
 * openOrClose accepts either id for each section.
 */
public class InsuranceCarDetailActivity extends SafeBaseActivity implements View.OnClickListener{
	private View errorPage;
	private ImageButton html_error_refresh;
	private ImageButton insurance_car_detail_jbxx_ic;
	private ImageButton insurance_car_detail_jqxxx_ic;
	private ImageButton insurance_car_detail_syxxx_ic;
	private ImageButton insurance_car_detail_fpxx_ic;
	private LinearLayout insurance_car_detail_jbxx_layout;
	private LinearLayout insurance_car_detail_jqxxx_layout;
	private LinearLayout insurance_car_detail_syxxx_layout;
	private LinearLayout insurance_car_detail_fpxx_layout;
	private RelativeLayout insurance_car_detail_jbxx_title_layout;
	private RelativeLayout insurance_car_detail_jqxxx_title_layout;
	private RelativeLayout insurance_car_detail_syxxx_title_layout;
	private RelativeLayout insurance_car_detail_fpxx_title_layout;
	private ScrollView insurance_car_detail_content_layout;
	private LinearLayout insurance_car_detail_jqxxx_content_layout;
	private LinearLayout insurance_car_detail_syxxx_content_layout;
	private LinearLayout insurance_car_detail_fpxx_content_layout;
	/**
	 * A single LayoutTransition instance is shared by the four section layouts, so each of them
	 * uses the same appear and disappear animators.
	 */
	private LayoutTransition mTransition;
	/**
	 * Kept in a field only so that reopening the first section can cancel a close animation that
	 * is still running.
	 */
	private ObjectAnimator jbxxCloseAnim;
	/**
	 * These starting values match the screen's initial state: the first section starts open and
	 * the other three start closed. Only openOrClose flips them, and each flip also swaps the
	 * arrow icon.
	 */
	private boolean isJBMSOpen = true;
	private boolean isJQXXXOpen = false;
	private boolean isSYXXXOpen = false;
	private boolean isFPXXOpen = false;
	private String insuId;
	private ImageView loadingView;
	/**
	 * LinkedHashMap keeps the server's category order, which is the order showView fills the
	 * sections in. Each value is an ArrayList<SafeDetailItemData>, which showView relies on when
	 * it casts.
	 */
	private LinkedHashMap<String, Object> detailDataMap;
	/**
	 * Stays null until a response has been parsed successfully. The update button passes whatever
	 * it holds at click time.
	 */
	private SafeDetailData detailData;
	@Override
	protected void initView() {
		// Registered here and unregistered in onDestroy, so edit results are only delivered while
		// this activity exists.
		EventBus.getDefault().register(this);
		setContentView(R.layout.insurance_car_detail_layout);
		// Used both in the request URL and as an extra for the edit screen.
		insuId = getIntent().getStringExtra("insuId");
		initTitleBar();
		setMidTxt("车辆保险详情");
		// Must run before the setLayoutTransition calls below; otherwise they would receive a null
		// mTransition.
		initAnim();
		insurance_car_detail_content_layout = (ScrollView)$(R.id.insurance_car_detail_content_layout);
		insurance_car_detail_jqxxx_content_layout = (LinearLayout)$(R.id.insurance_car_detail_jqxxx_content_layout);
		insurance_car_detail_syxxx_content_layout = (LinearLayout)$(R.id.insurance_car_detail_syxxx_content_layout);
		insurance_car_detail_fpxx_content_layout = (LinearLayout)$(R.id.insurance_car_detail_fpxx_content_layout);
		insurance_car_detail_jbxx_layout = ((LinearLayout)$(R.id.insurance_car_detail_jbxx_layout));
		insurance_car_detail_jbxx_layout.setLayoutTransition(mTransition);
		insurance_car_detail_jqxxx_layout = ((LinearLayout)$(R.id.insurance_car_detail_jqxxx_layout));
		insurance_car_detail_jqxxx_layout.setLayoutTransition(mTransition);
		insurance_car_detail_syxxx_layout = ((LinearLayout)$(R.id.insurance_car_detail_syxxx_layout));
		insurance_car_detail_syxxx_layout.setLayoutTransition(mTransition);
		insurance_car_detail_fpxx_layout = ((LinearLayout)$(R.id.insurance_car_detail_fpxx_layout));
		insurance_car_detail_fpxx_layout.setLayoutTransition(mTransition);
		insurance_car_detail_jbxx_title_layout = (RelativeLayout)$(R.id.insurance_car_detail_jbxx_title_layout);
		insurance_car_detail_jqxxx_title_layout = (RelativeLayout)$(R.id.insurance_car_detail_jqxxx_title_layout);
		insurance_car_detail_syxxx_title_layout = (RelativeLayout)$(R.id.insurance_car_detail_syxxx_title_layout);
		insurance_car_detail_fpxx_title_layout = (RelativeLayout)$(R.id.insurance_car_detail_fpxx_title_layout);
		// The title row and the arrow icon of each section both route to onClick, so tapping
		// either one toggles the same section.
		insurance_car_detail_jbxx_title_layout.setOnClickListener(this);
		insurance_car_detail_jqxxx_title_layout.setOnClickListener(this);
		insurance_car_detail_syxxx_title_layout.setOnClickListener(this);
		insurance_car_detail_fpxx_title_layout.setOnClickListener(this);
		insurance_car_detail_jbxx_ic = (ImageButton)$(R.id.insurance_car_detail_jbxx_ic);
		insurance_car_detail_jqxxx_ic = (ImageButton)$(R.id.insurance_car_detail_jqxxx_ic);
		insurance_car_detail_syxxx_ic = (ImageButton)$(R.id.insurance_car_detail_syxxx_ic);
		insurance_car_detail_fpxx_ic = (ImageButton)$(R.id.insurance_car_detail_fpxx_ic);
		insurance_car_detail_jbxx_ic.setOnClickListener(this);
		insurance_car_detail_jqxxx_ic.setOnClickListener(this);
		insurance_car_detail_syxxx_ic.setOnClickListener(this);
		insurance_car_detail_fpxx_ic.setOnClickListener(this);
		$(R.id.insurance_car_detail_update_btn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Sends the current record and its id to the edit screen. That screen can report
				// back through the EventBus result handled in onEventMainThread.
				Intent intent = new Intent(InsuranceCarDetailActivity.this,InsuranceCarEditActivity.class);
				intent.putExtra("detail_data", detailData);
				intent.putExtra("insuId", insuId);
				startActivity(intent);
			}
		});
		loadingView = (ImageView) $(R.id.safe_loading);
		errorPage = $(R.id.safe_error_page);
		html_error_refresh = (ImageButton) $(R.id.html_error_refresh);
		html_error_refresh.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The retry shows the loading indicator first, then repeats the same request as
				// the first load.
				changeViewContent(SafePageViewContentEnum.LOADING);
				getDetailData();
			}
		});
		// Initial load; the content area appears only after the server's response reports success.
		getDetailData();
	}
	
	private void getDetailData(){
		// Both callbacks dismiss this dialog, so it closes whether the request succeeds or fails.
		showProgressDialog("加载中...");
		SafeNetRequest.netRequest(InsuranceCarDetailActivity.this,
				Constants.GET_MOBILE_CAR_BX_BY_ID_URL+Constants.token+"&insuId="+insuId,
				new SafeNetResponseListener() {
					
					@Override
					public void onRequestSuccess(String result) {
						// Dismissed before parsing. If the result is not valid JSON, the exception
						// is only printed and the page keeps its current loading or error state.
						disssProgressDialog();
						try {
							JSONObject jsonObj = new JSONObject(result);
							// On success the page switches to content before parsing, so parsing
							// errors still leave the content area visible. When isSucc is false,
							// the server's msg is shown as a toast and the error page with its
							// refresh button is shown.
							if(jsonObj.optBoolean("isSucc")){
								changeViewContent(SafePageViewContentEnum.SUCCESS);
								parseJsonData(jsonObj);
								return;
							}else{
								changeViewContent(SafePageViewContentEnum.ERROR);
								ToastUtils.showOnBottom(jsonObj.optString("msg"), InsuranceCarDetailActivity.this);
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					
					@Override
					public void onRequestError(String result) {
						// A transport failure shows the error page without a toast, unlike the
						// isSucc=false branch.
						changeViewContent(SafePageViewContentEnum.ERROR);
						disssProgressDialog();
					}
				});
	}
	
	private void parseJsonData(JSONObject jsonObj){
		try {
			String jsonStr = jsonObj.toString();
			// Logs the JSON in two halves that together cover the whole string. For a length of 9,
			// lengthCenter is 4, so the first log holds characters 0 to 3 and the second holds
			// characters 4 to 8.
			int length = jsonObj.toString().length();
			int lengthCenter = length/2;
			LogUtils.i("获取详情数据："+jsonStr.substring(0, lengthCenter));
			LogUtils.i("获取详情数据："+jsonStr.substring(jsonObj.toString().length()/2));
			
			detailDataMap = new LinkedHashMap<String, Object>();
			// Each element of "obj" has a "cateName" and a "list" field, where "list" is itself a
			// JSON string. If "obj" is missing, optJSONArray returns null, the loop throws, the
			// catch below handles it, and nothing is shown.
			JSONArray jsonArr = jsonObj.optJSONArray("obj");
			for(int i=0;i<jsonArr.length();i++){
				JSONObject json = jsonArr.optJSONObject(i);
				// The TypeToken keeps the generic element type, so Gson builds SafeDetailItemData
				// objects instead of untyped maps.
				Type listType = new TypeToken<ArrayList<SafeDetailItemData>>(){}.getType();
				ArrayList<SafeDetailItemData> sddis = new Gson().fromJson(json.optString("list"), listType);
				// A repeated cateName replaces the earlier list. The key keeps its first position
				// in the LinkedHashMap.
				detailDataMap.put(json.optString("cateName"), sddis);
			}
			
			detailData = new SafeDetailData();
			detailData.setDetailDataMap(detailDataMap);
			
			// Called only after detailData is set, so the update button sends the same map that is
			// being displayed.
			showView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void showView(){
		// Keys other than the four category names are ignored. The first section's layout is
		// always present, while the other three wrapper layouts become visible only when their
		// category is in the response.
		for(String key:detailDataMap.keySet()){
			if(TextUtils.equals(key, "基本描述")){
				showInfoView((ArrayList<SafeDetailItemData>)detailDataMap.get(key), R.layout.safe_detail_item_layout, insurance_car_detail_jbxx_layout);
			}else if(TextUtils.equals(key, "交强险信息")){
				insurance_car_detail_jqxxx_content_layout.setVisibility(View.VISIBLE);
				showInfoView((ArrayList<SafeDetailItemData>)detailDataMap.get(key), R.layout.safe_detail_item_layout, insurance_car_detail_jqxxx_layout);
			}else if(TextUtils.equals(key, "商业险信息")){
				insurance_car_detail_syxxx_content_layout.setVisibility(View.VISIBLE);
				showInfoView((ArrayList<SafeDetailItemData>)detailDataMap.get(key), R.layout.safe_detail_item_layout, insurance_car_detail_syxxx_layout);
			}else if(TextUtils.equals(key, "发票信息")){
				insurance_car_detail_fpxx_content_layout.setVisibility(View.VISIBLE);
				showInfoView((ArrayList<SafeDetailItemData>)detailDataMap.get(key), R.layout.safe_detail_item_layout, insurance_car_detail_fpxx_layout);
			}
		}
	}
	
	/**
	 * Appends rows to the layout without removing existing ones, so each call adds to what is
	 * already there.
	 */
	private void showInfoView(ArrayList<SafeDetailItemData> sdids,int resId,LinearLayout layout){
		for(SafeDetailItemData sdid:sdids){
			// Items typed "hidden" produce no row.
			if(TextUtils.equals("hidden", sdid.getType())){
				continue;
			}
			
			// Inflated with a null parent; layout.addView below attaches the row.
			View view = View.inflate(InsuranceCarDetailActivity.this, resId, null);
			((TextView)$(view, R.id.safe_detail_item_title)).setText(sdid.getName());
			// glassType is shown as one of two fixed labels: the value "1" selects the first
			// label, and any other value, including null, selects the second.
			if(TextUtils.equals("glassType", sdid.getId())){
				if(TextUtils.equals("1", sdid.getValue())){
					((TextView)$(view, R.id.safe_detail_item_value)).setText("进口");
				}else{
					((TextView)$(view, R.id.safe_detail_item_value)).setText("国产");
				}
			}else if(TextUtils.equals("passengerAmount", sdid.getId())
					||TextUtils.equals("driverAmount", sdid.getId())
					||TextUtils.equals("thirdAmount", sdid.getId())
					||TextUtils.equals("handleType", sdid.getId())
					||TextUtils.equals("buId", sdid.getId())
					||TextUtils.equals("teamId", sdid.getId())){
				((TextView)$(view, R.id.safe_detail_item_value)).setText(sdid.getText());
			}else{
				((TextView)$(view, R.id.safe_detail_item_value)).setText(sdid.getValue());
			}
			
			layout.addView(view);
		}
	}
	
	private void initAnim() {
		mTransition = new LayoutTransition();
        // The animator is created without a target; LayoutTransition assigns each appearing or
        // disappearing child as the target when it runs. The duration is copied from the
        // transition's own setting for that change type.
        ObjectAnimator appearingAnim = ObjectAnimator.ofFloat(null, "scaleY",
                new float[]{0f, 1f}).setDuration(mTransition.getDuration(LayoutTransition.APPEARING));
        appearingAnim.addListener(new AnimatorListenerAdapter() {
            // Restores full height when the animation ends, so a view is never left with its scale
            // partly applied.
            public void onAnimationEnd(Animator animation) {
                ((View)((ObjectAnimator)animation).getTarget()).setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.APPEARING, appearingAnim);
        
        ObjectAnimator disAppearingAnim = ObjectAnimator.ofFloat(null, "scaleY",
                new float[]{1f, 0f}).setDuration(mTransition.getDuration(LayoutTransition.DISAPPEARING));
        // The disappearing animation also resets scaleY to 1 at its end. Without this, a child
        // that is later shown again would keep a zero height scale and stay invisible.
        disAppearingAnim.addListener(new AnimatorListenerAdapter() {
            public void onAnimationEnd(Animator animation) {
                ((View)((ObjectAnimator)animation).getTarget()).setScaleY(1f);
            }
        });
        mTransition.setAnimator(LayoutTransition.DISAPPEARING, disAppearingAnim);
	}
	/**
	 * Finds the section by the clicked view's id, then flips it using that section's flag. Closing
	 * animates scaleY down and sets the layout to GONE; opening animates scaleY up and sets it to
	 * VISIBLE. In each case the arrow icon is swapped and the flag is inverted.
	 */
	private void openOrClose(View v){
		if(v.getId() == R.id.insurance_car_detail_jbxx_title_layout||v.getId() == R.id.insurance_car_detail_jbxx_ic){
			if(isJBMSOpen){
				// The close animation is stored so that the open branch can cancel it.
				jbxxCloseAnim = ObjectAnimator.ofFloat(insurance_car_detail_jbxx_layout, "scaleY", 1f,0f,insurance_car_detail_jbxx_layout.getY()+insurance_car_detail_jbxx_layout.getHeight(),insurance_car_detail_jbxx_layout.getY()).setDuration(500);
				jbxxCloseAnim.start();
				insurance_car_detail_jbxx_layout.setVisibility(View.GONE);
				insurance_car_detail_jbxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				isJBMSOpen = false;
			}else{
				// Null until the first section has been closed once.
				if(jbxxCloseAnim != null){
					jbxxCloseAnim.cancel();
				}
				ObjectAnimator.ofFloat(insurance_car_detail_jbxx_layout, "scaleY", 0f,1f).start();
				insurance_car_detail_jbxx_layout.setVisibility(View.VISIBLE);
				insurance_car_detail_jbxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				isJBMSOpen = true;
			}
		}else if(v.getId() == R.id.insurance_car_detail_jqxxx_title_layout||v.getId() == R.id.insurance_car_detail_jqxxx_ic){
			// The remaining sections follow the same pattern: the close animation runs for 500 ms,
			// and the open animation uses ObjectAnimator's default duration.
			if(isJQXXXOpen){
				ObjectAnimator.ofFloat(insurance_car_detail_jqxxx_layout, "scaleY", 1f,0f).setDuration(500).start();
				insurance_car_detail_jqxxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				insurance_car_detail_jqxxx_layout.setVisibility(View.GONE);
				isJQXXXOpen = false;
			}else{
				insurance_car_detail_jqxxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(insurance_car_detail_jqxxx_layout, "scaleY", 0f,1f).start();
				insurance_car_detail_jqxxx_layout.setVisibility(View.VISIBLE);
				isJQXXXOpen = true;
			}
		}else if(v.getId() == R.id.insurance_car_detail_syxxx_title_layout||v.getId() == R.id.insurance_car_detail_syxxx_ic){
			if(isSYXXXOpen){
				ObjectAnimator.ofFloat(insurance_car_detail_syxxx_layout, "scaleY", 1f,0f).setDuration(500).start();
				insurance_car_detail_syxxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				insurance_car_detail_syxxx_layout.setVisibility(View.GONE);
				isSYXXXOpen = false;
			}else{
				insurance_car_detail_syxxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(insurance_car_detail_syxxx_layout, "scaleY", 0f,1f).start();
				insurance_car_detail_syxxx_layout.setVisibility(View.VISIBLE);
				isSYXXXOpen = true;
			}
		}else if(v.getId() == R.id.insurance_car_detail_fpxx_title_layout||v.getId() == R.id.insurance_car_detail_fpxx_ic){
			if(isFPXXOpen){
				ObjectAnimator.ofFloat(insurance_car_detail_fpxx_layout, "scaleY", 1f,0f).setDuration(500).start();
				insurance_car_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_down_ic);
				insurance_car_detail_fpxx_layout.setVisibility(View.GONE);
				isFPXXOpen = false;
			}else{
				insurance_car_detail_fpxx_ic.setBackgroundResource(R.drawable.ers_detail_up_ic);
				ObjectAnimator.ofFloat(insurance_car_detail_fpxx_layout, "scaleY", 0f,1f).start();
				insurance_car_detail_fpxx_layout.setVisibility(View.VISIBLE);
				isFPXXOpen = true;
			}
		}
	}
	@Override
	public void onClick(View v) {
		// All section toggling goes through openOrClose.
		openOrClose(v);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SafeDetailEditResult result) {
		LogUtils.i("SafeDetailActivity --->> onEventMainThread");
		// Only a successful result with edit tag 2 closes this screen. Any other tag, a failed
		// result or a null event leaves it open.
		if (result != null && result.isResult()) {
            if(result.getEditTag() == 2){
            	finish();
            }
        }
	}
	
	/**
	 * Each state sets all three areas, so no earlier state is left showing.
	 */
	private void changeViewContent(SafePageViewContentEnum spv_ce_enum){
		switch (spv_ce_enum) {
		case SUCCESS:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			insurance_car_detail_content_layout.setVisibility(View.VISIBLE);
			break;
		case LOADING:
			loadingView.setVisibility(View.VISIBLE);
			errorPage.setVisibility(View.GONE);
			insurance_car_detail_content_layout.setVisibility(View.GONE);
			break;
		// EMPTY hides the loading view, the error page and the content, so the screen shows none
		// of the three.
		case EMPTY:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.GONE);
			insurance_car_detail_content_layout.setVisibility(View.GONE);
			break;
		case ERROR:
			loadingView.setVisibility(View.GONE);
			errorPage.setVisibility(View.VISIBLE);
			insurance_car_detail_content_layout.setVisibility(View.GONE);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		// Balances the register call in initView, so the bus no longer delivers events to this
		// destroyed activity.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
