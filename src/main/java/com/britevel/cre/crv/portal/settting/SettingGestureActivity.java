/*
 * Shows and changes whether the gesture password is on for the current user, a flag stored in
 * shared preferences under "<userName>_settingGesturePWDState". A tap on the switch never sets the
 * flag directly: turning it on shows a notice and then opens GestureEditActivity, and turning it
 * off opens GestureVerifyActivity for request code 2, where only a result of 100 clears the flag.
 * The switch is put back to its old position right after the tap, and onResume redraws the switch
 * and the gesture-setting row from the stored flag. When opened with from_page "hr_payment", the
 * screen reports result 100 to its caller.
 */
package com.britevel.cre.crv.portal.settting;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.ui.SlideButton;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.settting.gesture.GestureEditActivity;
import com.britevel.cre.crv.portal.settting.gesture.GestureUpdateActivity;
import com.britevel.cre.crv.portal.settting.gesture.GestureVerifyActivity;

public class SettingGestureActivity extends VanguardActivity {
	private SlideButton setting_slide_btn;
	private SharePreferencesUtils sharepref;
	private LinearLayout liearlayout_gesture_setting;
	private String fromPage ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settting_gesture_layout);
		sharepref  = SharePreferencesUtils.getInstance();
		fromPage = getIntent().getStringExtra("from_page") ;
		initView();
	}
	
	private void initView(){
		findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		setting_slide_btn = (SlideButton) findViewById(R.id.setting_slide_btn);
		setting_slide_btn.setOnToggleStateChangeListener(new SlideButton.OnToggleStateChangeListener() {
			@Override
			public void onToggleStateChange(boolean b) {
				// The key is the saved "userName" preference plus a suffix, so each account keeps
				// its own flag.
				boolean settingGesturePWDState = sharepref.getBooleanValue(SettingGestureActivity.this, sharepref.getStringValue("userName")+"_settingGesturePWDState") ;
				// A tap that already matches the stored flag does nothing; for example, with the
				// flag true, a toggle event with b true is ignored.
				if(b != settingGesturePWDState){
					LogUtils.i("手势密码开关状态改变 --->>> b");
					if(b){ // 开
						new AlertDialog.Builder(SettingGestureActivity.this)
								.setMessage("仅在HRMS查询薪酬时需要手势密码")
								.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										Intent ii = new Intent(SettingGestureActivity.this, GestureEditActivity.class) ;
										ii.putExtra("from_page", "setting") ;
										startActivity(ii);
									}
								})
								.show() ;
					}else{   // 关
						Intent i = new Intent(SettingGestureActivity.this, GestureVerifyActivity.class) ;
						i.putExtra("from_page", "setting") ;
						startActivityForResult(i, 2);
					}
					// The switch goes back to the stored state until the launched screen returns;
					// onResume then shows whatever state the flag now holds.
					setting_slide_btn.setCurrentState(!b);
				}
			}
		});
		liearlayout_gesture_setting = (LinearLayout) findViewById(R.id.liearlayout_gesture_setting);
		liearlayout_gesture_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                startActivity(new Intent(SettingGestureActivity.this, GestureUpdateActivity.class));
			}
		});

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the verify launch made when switching off. A result of 100 turns the
		// feature off: the switch goes off, the row is hidden and the flag is saved as false.
		if(requestCode == 2 && resultCode == 100){
			setting_slide_btn.setCurrentState(false);
			liearlayout_gesture_setting.setVisibility(View.GONE);
			sharepref.save(SettingGestureActivity.this, sharepref.getStringValue("userName")+"_settingGesturePWDState", false);
			// Callers from "hr_payment" get result 100 and this screen closes as soon as the
			// password is turned off.
			if (TextUtils.equals("hr_payment", fromPage)) {
				setResult(100) ;
				goBack();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A user with no stored key reads as false, so both the switch and the row start off.
		boolean settingGesturePWDState = sharepref.getBooleanValue(SettingGestureActivity.this, sharepref.getStringValue("userName")+"_settingGesturePWDState", false) ;
		if(settingGesturePWDState){
			setting_slide_btn.setCurrentState(true);
			liearlayout_gesture_setting.setVisibility(View.VISIBLE);
		}else{
			setting_slide_btn.setCurrentState(false);
			liearlayout_gesture_setting.setVisibility(View.GONE);
		}
	}

	public void onBackClick(View view){
		goBack();
	}

	private void goBack() {
		this.finish();
	}

	@Override
	protected void onDestroy() {
		// Whenever the screen was opened from "hr_payment", result 100 is set on destruction,
		// whether or not the password was turned off.
		if (TextUtils.equals("hr_payment", fromPage)) {
			setResult(100) ;
		}
		super.onDestroy();
	}
}
