/*
 * Runs two-step pattern entry. onCreate builds the per-user preference key prefix and calls
 * showEdit, which puts a fresh input-mode GestureContentView in the container. Each finished
 * drawing comes back through onGestureCodeInput, which rejects short codes and keeps the first
 * valid one in mFirstCode. A matching second drawing saves the pattern, the enabled flag and a
 * zero wrong count. Rejected or first drawings clear the pad for the next try, and showError gives
 * a red, shaking tip that the subclass also uses.
 */
package com.britevel.cre.crv.portal.settting.gesture;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.hr.biz.userinfo.activity.SalaryQueryActivity;
import com.britevel.cre.crv.portal.settting.gesture.widget.GestureContentView;
import com.britevel.cre.crv.portal.settting.gesture.widget.GestureDrawline;

/**
 * Sets the gesture password: the pattern is drawn twice (at least 4 points, the same both times),
 * then saved as "&lt;user&gt;_settingGesturePWD" and the gesture switched on. Set from the payslip
 * ("from_page" = "hr_payment"), it then opens the payslip, as a verified gesture does.
 */
public class GestureEditActivity extends VanguardActivity {
    protected TextView mTextTitle;
    protected TextView mTextTip;
    protected FrameLayout mGestureContainer;
    protected SharePreferencesUtils sharepref;
    /**
     * The user name plus an underscore keeps each user's gesture settings under separate keys;
     * user "abc", for example, gives "abc_settingGesturePWD".
     */
    protected String baseGestureKey;
    private GestureContentView mGestureContentView;
    /**
     * The first valid drawing; null means the next drawing counts as the first.
     */
    private String mFirstCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);
        sharepref = SharePreferencesUtils.getInstance();
        baseGestureKey = sharepref.getStringValue("userName") + "_";
        mTextTitle = (TextView) findViewById(R.id.setting_tv_title);
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Called through an overridable method so GestureUpdateActivity can put a check of the old
        // pattern in front.
        showEdit();
    }

    /** Shows the pad for drawing the new pattern twice. */
    protected void showEdit() {
        // Resetting here makes each showEdit call start again from the first drawing.
        mFirstCode = null;
        mTextTitle.setText("设置手势密码");
        mTextTip.setText("绘制解锁图案");
        mGestureContentView = new GestureContentView(this, false, "", new GestureDrawline.GestureCallBack() {
            @Override
            public void onGestureCodeInput(String inputCode) {
                // The code has one digit per point, so fewer than 4 characters means fewer than
                // four points; for example, "123" is rejected.
                if (inputCode == null || inputCode.length() < 4) {
                    showError("最少链接4个点, 请重新输入");
                } else if (mFirstCode == null) {
                    mFirstCode = inputCode;
                    mTextTip.setText("再次绘制解锁图案");
                } else if (TextUtils.equals(mFirstCode, inputCode)) {
                    sharepref.save(GestureEditActivity.this, baseGestureKey + "settingGesturePWD", inputCode);
                    sharepref.save(GestureEditActivity.this, baseGestureKey + "settingGesturePWDState", true);
                    // A new pattern starts with no earlier failed attempts counted against it.
                    sharepref.save(GestureEditActivity.this, baseGestureKey + "settingGestureWrongCount", 0);
                    Toast.makeText(GestureEditActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    if ("hr_payment".equals(getIntent().getStringExtra("from_page"))) {
                        startActivity(new Intent(GestureEditActivity.this, SalaryQueryActivity.class));
                    }
                    finish();
                    // Returns before the clear below, since the pad is not needed once the screen
                    // finishes.
                    return;
                } else {
                    showError("与上一次绘制不一致，请重新绘制");
                }
                // Clears at once: the drawline stops taking touches when the finger lifts and
                // accepts input again only after this.
                mGestureContentView.clearDrawlineState(0L);
            }

            @Override
            public void checkedSuccess() {
            }

            @Override
            public void checkedFail() {
            }
        });
        mGestureContentView.setParentView(mGestureContainer);
    }

    protected void showError(String text) {
        // Colours the tip red through an HTML font tag and shakes it so the error is noticed.
        mTextTip.setText(Html.fromHtml("<font color='#ed1b2f'>" + text + "</font>"));
        mTextTip.startAnimation(AnimationUtils.loadAnimation(this, R.anim.shake));
    }
}
