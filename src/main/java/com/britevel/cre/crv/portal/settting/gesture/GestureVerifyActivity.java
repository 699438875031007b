/*
 * Checks a drawn gesture pattern against the one stored for the current user. On success it either
 * opens the salary query screen or returns result code 100, depending on the from_page extra
 * ("hr_payment" or "setting"). Preferences are keyed by the stored user name plus an underscore. A
 * wrong-attempt counter persists across launches, and the third failure, or a start with the
 * counter at 3, falls back to a dialog asking for the login password. The gesture view is rebuilt
 * in onResume and after the gesture settings screen returns, so it reads the currently stored
 * pattern.
 */
package com.britevel.cre.crv.portal.settting.gesture;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.hr.biz.userinfo.activity.SalaryQueryActivity;
import com.britevel.cre.crv.portal.settting.SettingGestureActivity;
import com.britevel.cre.crv.portal.settting.gesture.widget.GestureContentView;
import com.britevel.cre.crv.portal.settting.gesture.widget.GestureDrawline;

/**
 * <p>验证手势密码，来自薪酬查询界面以及设置界面</p>
 */
public class GestureVerifyActivity extends VanguardActivity {
    /** 手势密码容器 */
    private FrameLayout mGestureContainer;
    /** 手势密码区 */
    private GestureContentView mGestureContentView;
    /** 忘记手势密码 */
    private TextView mTextForget;
    /** 切换账户 */
    private TextView mTextOther;
    /** 顶部提示 */
    private TextView mTextTip;

    private TextView setting_tv_title;

    private SharePreferencesUtils sharepref;

    /**
     * Either "hr_payment" or "setting" drives the branches below. Any other value, or a missing
     * extra, leaves the layout's default texts, and a correct gesture then just finishes without
     * opening anything or setting a result.
     */
    private String fromPage;
    /**
     * Prefix for per-user preference keys; a stored user name u1 gives keys such as
     * u1_settingGesturePWD and u1_settingGestureWrongCount.
     */
    private String baseGestureKey;

    /**
     * Kept in a field so the dialog's own buttons can dismiss it; assigned by
     * showVerifyLdapPwdDialog when the dialog is shown.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);
        sharepref = SharePreferencesUtils.getInstance();
        fromPage = getIntent().getStringExtra("from_page");
        LogUtils.i("验证手势密码来自于：" + fromPage);
        // Must be set before setUpViews, which reads the wrong-attempt counter through this
        // prefix.
        baseGestureKey = sharepref.getStringValue("userName") + "_";
        setUpViews();
    }

    private void setUpViews() {

        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();

            }
        });
        setting_tv_title = (TextView) findViewById(R.id.setting_tv_title);
        if (TextUtils.equals("hr_payment", fromPage)) {
            setting_tv_title.setText("输入手势密码");
        }
        mTextTip = (TextView) findViewById(R.id.text_tip);
        mGestureContainer = (FrameLayout) findViewById(R.id.gesture_container);
        mTextForget = (TextView) findViewById(R.id.text_forget_gesture);
        if (TextUtils.equals(fromPage, "hr_payment")) {
            mTextTip.setText("请输入手势密码");
            mTextForget.setText("管理手势密码");
        } else if (TextUtils.equals(fromPage, "setting")) {
            mTextForget.setText("验证登录密码");
        }
        // The same link leads somewhere different per source. From salary query it opens gesture
        // settings with request code 3, which onActivityResult handles. From settings it asks for
        // the login password instead.
        mTextForget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (TextUtils.equals(fromPage, "hr_payment")) {
                    startActivityForResult(new Intent(GestureVerifyActivity.this,
                            SettingGestureActivity.class).putExtra("from_page", fromPage), 3);
                } else if (TextUtils.equals(fromPage, "setting")) {
                    showVerifyLdapPwdDialog();
                }
            }
        });

        mTextOther = (TextView) findViewById(R.id.text_other_account);

        // The third consecutive failure in checkedFail leaves this counter at 3, so reopening the
        // screen in that state goes straight to the password dialog; only a value of exactly 3
        // triggers this.
        int wrongCount = sharepref.getIntValue(GestureVerifyActivity.this, baseGestureKey + "settingGestureWrongCount");
        if (wrongCount == 3) {
            showVerifyLdapPwdDialog();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built here rather than in onCreate, so coming back from another screen re-reads the
        // stored pattern and replaces the previous gesture view.
        initGestureView();
    }

    private void initGestureView() {
        String gestureKeyword = sharepref.getStringValue(baseGestureKey + "settingGesturePWD");
        // 初始化一个显示各个点的viewGroup
        mGestureContentView = new GestureContentView(this, true,
                gestureKeyword, new GestureDrawline.GestureCallBack() {

            // Raw input is not used here; only the pass and fail callbacks act.
            @Override
            public void onGestureCodeInput(String inputCode) {

            }

            @Override
            public void checkedSuccess() {
                mGestureContentView.clearDrawlineState(0L);
                Toast.makeText(GestureVerifyActivity.this, "密码正确", Toast.LENGTH_SHORT).show();
                // Resetting the counter means a later failure starts counting again from one.
                sharepref.save(GestureVerifyActivity.this, baseGestureKey + "settingGestureWrongCount", 0);

                if (TextUtils.equals(fromPage, "hr_payment")) {
                    Intent i = new Intent(GestureVerifyActivity.this, SalaryQueryActivity.class);
                    startActivity(i);

                } else if (TextUtils.equals(fromPage, "setting")) {
                    // 100 is the success code that the screen which opened this one from settings
                    // receives.
                    setResult(100);
                }

                finish();

            }

            @Override
            public void checkedFail() {
                mGestureContentView.clearDrawlineState(1300L);
                mTextTip.setVisibility(View.VISIBLE);

                mTextTip.setText(Html.fromHtml("<font color='#ed1b2f'>密码错误</font>"));

                Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
                mTextTip.startAnimation(shakeAnimation);
                // The count goes from 0 to 1 to 2 on the first two failures. On the third, the
                // value read is 2, so the password dialog opens and 3 is stored, which setUpViews
                // detects on the next launch.
                int wrongCount = sharepref.getIntValue(GestureVerifyActivity.this, baseGestureKey + "settingGestureWrongCount");
                if (wrongCount == 2) {
                    showVerifyLdapPwdDialog();
                    sharepref.save(GestureVerifyActivity.this, baseGestureKey + "settingGestureWrongCount", (wrongCount + 1));
                } else {
                    sharepref.save(GestureVerifyActivity.this, baseGestureKey + "settingGestureWrongCount", (wrongCount + 1));
                }

            }
        });
        // 设置手势解锁显示到哪个布局里面
        mGestureContentView.setParentView(mGestureContainer);

    }

    /**
     * The dialog is not cancelable, so it can only be left by entering the stored login password
     * or by pressing cancel, which also closes this screen.
     */
    private void showVerifyLdapPwdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(GestureVerifyActivity.this);
        final View view = View.inflate(GestureVerifyActivity.this, R.layout.verify_ldap_pwd_dialog, null);
        builder.setCancelable(false);
        builder.setView(view);
        view.findViewById(R.id.tv_dialog_ok).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        try {
                            String pwd = ((EditText) view.findViewById(R.id.verify_ldap_pwd_et)).getText().toString();
                            if (!TextUtils.isEmpty(pwd)) {
                                // The stored password is decrypted for comparison; any exception
                                // here is caught below, and the dialog then stays open without a
                                // message.
                                String realPwd = AppEncrypt.decrypt(sharepref.getStringValue("password"));
                                if (TextUtils.equals(realPwd, pwd)) {
                                    dialog.dismiss();
                                    // Same counter reset and routing as a correct gesture in
                                    // checkedSuccess.
                                    sharepref.save(GestureVerifyActivity.this, baseGestureKey + "settingGestureWrongCount", 0);
                                    if (TextUtils.equals(fromPage, "hr_payment")) {
                                        Intent i = new Intent(GestureVerifyActivity.this, SalaryQueryActivity.class);
                                        startActivity(i);
                                    } else if (TextUtils.equals(fromPage, "setting")) {
                                        setResult(100);
                                    }
                                    finish();
                                } else {
                                    Toast.makeText(GestureVerifyActivity.this, "密码不正确", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(GestureVerifyActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
        view.findViewById(R.id.tv_dialog_cancle).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                        goBack();
                    }
                });
        // show() creates and displays the dialog and returns it, and the button handlers above
        // dismiss it through this field.
        dialog = builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.i("验证手势，requestCode:" + requestCode + ",resultCode:" + resultCode);
        LogUtils.i("验证手势，来源:" + fromPage);
        // Only a success result (100) from the gesture settings screen is handled. If the user
        // turned gesture protection off there, salary query opens directly; otherwise the view is
        // rebuilt to pick up a pattern that may have changed.
        if (requestCode == 3 && resultCode == 100) {
            //来源于薪酬查询
            if (TextUtils.equals(fromPage, "hr_payment")){
                //判断手势密码是否开启
                boolean isOpenState = sharepref.getBooleanValue(GestureVerifyActivity.this, sharepref.getStringValue("userName")
                        + "_settingGesturePWDState");
                if (!isOpenState) {
                    startActivity(new Intent(GestureVerifyActivity.this, SalaryQueryActivity.class));
                    finish();
                } else {
                    initGestureView();
                }
            }
        }
    }

    /**
     * Does the same as the back button listener; the View parameter is unused.
     */
    public void onBackClick(View view) {
        goBack();
    }

    private void goBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
