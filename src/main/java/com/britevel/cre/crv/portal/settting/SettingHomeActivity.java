/*
 * Settings home screen that shows the user name, opens the settings sub-screens, checks for app
 * updates and logs the user out. Work that finishes later goes through mHandler messages. The
 * update path is onCheckUpdateClick, then ServiceApi, then checkUpdate, then MSG_RESP_UPDATE,
 * whose dialog asks for storage permission and starts the download from appUrl. The logout path
 * begins with a confirm dialog that removes the stored login values and posts MSG_LOGOUT_SUCCESS
 * one second later. That message clears the per-user preferences, opens the login screen, and
 * finishes this screen and the home screen. isUpdating stops a second update request while one is
 * running, and isFinish limits the logout cleanup to one run.
 */
package com.britevel.cre.crv.portal.settting;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.manager.AccountManager;
import com.britevel.cre.crv.portal.common.manager.Info;
import com.britevel.cre.crv.portal.common.ui.scrollview.PersonalScrollView;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.common.util.UpdateUtil;
import com.britevel.cre.crv.portal.login.LoginActivityCombine;
import com.britevel.cre.crv.portal.newhome.activity.FindPasswordActivity;
import com.britevel.cre.crv.portal.newhome.activity.HomeActivity;
import com.britevel.cre.crv.portal.newhome.bean.AppVersionBean;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class SettingHomeActivity extends VanguardActivity {

    /**
     * Message codes for mHandler: 0 and 1 are logout results, 2 to 4 are update-check results.
     */
    private static final int MSG_RESP_NO_UPDATE = 3;
    private static final int MSG_RESP_UPDATE_ERROR = 4;
    private static final int MSG_LOGOUT_SUCCESS = 0;
    private static final int MSG_LOGOUT_FAILED = 1;
    private static final int MSG_RESP_UPDATE = 2;
    private TextView userName;
    private LinearLayout about;
    private LinearLayout cleanCache;
    private LinearLayout psdReset;
    private ImageButton logout;
    private ImageButton update;
    /**
     * Set after the first MSG_LOGOUT_SUCCESS is handled. For example, if two delayed success
     * messages are queued, only the first clears preferences and navigates.
     */
    private boolean isFinish = false;
    /**
     * True from the moment an update request is sent until onSuccess or onFail runs. While true,
     * another check only shows a "please wait" toast.
     */
    private boolean isUpdating = false;
    /**
     * Download URL taken from the last successful version response; it is read when the user taps
     * the upgrade button.
     */
    private String appUrl = "";
    private PersonalScrollView personalScrollView;
    private SharePreferencesUtils sharepref;
    private ImageView iv_personal_bg;
    private ImageButton back;

    /**
     * These dialogs are kept in fields so that onDestroy can dismiss any that are still showing.
     */
    private AlertDialog mLoginFailed;
    private AlertDialog mLoginOutDialog;
    private AlertDialog mUpdateDialog;

    /**
     * Created while the activity is built, so the no-argument Handler binds to the main thread's
     * looper. handleMessage therefore runs on that thread, whichever thread sent the message.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_RESP_NO_UPDATE:
                    Toast.makeText(SettingHomeActivity.this, "已经是最新版本！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_RESP_UPDATE:
                    if (isDestroyed() || isFinishing()) break; // the screen was closed before the answer came
                    AlertDialog.Builder builder = new AlertDialog.Builder(SettingHomeActivity.this);
                    builder.setTitle("发现新的版本：")
                            .setPositiveButton("升级", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    try {
                                        // requestEach emits one Permission for each requested
                                        // permission. The download starts only when the permission
                                        // is granted; a denial leaves the dialog closed and does
                                        // nothing more.
                                        RxPermissions rxPermissions = new RxPermissions(mContext);
                                        rxPermissions
                                                .requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .subscribe(new Consumer<Permission>() {
                                                    @Override
                                                    public void accept(Permission permission) throws Exception {
                                                        if (permission.granted) {
                                                            AppUtils.startUpdate(appUrl, mContext);
                                                        }
                                                    }
                                                });
                                    } catch (Exception e) {

                                    }

                                }
                            });
                    builder.setNegativeButton("取消", null);
                    builder.create();
                    // show() returns the dialog that is on screen, and that reference is what
                    // onDestroy dismisses.
                    mUpdateDialog = builder.show();
                    break;
                case MSG_RESP_UPDATE_ERROR:
                    Toast.makeText(SettingHomeActivity.this, "获取更新信息失败，请稍后重试！", Toast.LENGTH_SHORT).show();
                    break;
                case MSG_LOGOUT_FAILED:
                    // The failure message is read from msg.obj, so any sender of MSG_LOGOUT_FAILED
                    // must put a non-null object there.
                    SettingHomeActivity.this.disssProgressDialog();
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(SettingHomeActivity.this);
                    builder1.setTitle("注销失败").setMessage(msg.obj.toString())
                            .setPositiveButton("重试", null)
                            .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (SettingHomeActivity.this != null)
                                        SettingHomeActivity.this.finish();
                                }
                            }).create();
                    mLoginFailed = builder1.show();
                    break;
                case MSG_LOGOUT_SUCCESS:

                    // The stored e-mail is cleared on every success message, before the isFinish
                    // check.
                    SettingHomeActivity.this.disssProgressDialog();
                    ToastUtils.showOnBottom("注销成功", SettingHomeActivity.this);
                    SharePreferencesUtils.getInstance().save(SettingHomeActivity.this, "user_email", "");
                    if (isFinish == false) {
                        // The per-user keys are built from the user name (AccountManager's: the
                        // "userName" preference was already removed by onLogoutClick).
                        SharePreferencesUtils.getInstance().save(SettingHomeActivity.this, "appid_"
                                + AccountManager.getInstance().USER_NAME, "");
                        // Clears the saved password, the saved and deleted item lists, the mobile
                        // report flag and the login checkbox state, so the next login starts with
                        // empty values.
                        SharePreferencesUtils.getInstance().save(SettingHomeActivity.this, "password", "");
                        SharePreferencesUtils.getInstance().save(SettingHomeActivity.this, "saveItemList", "");
                        SharePreferencesUtils.getInstance().save(SettingHomeActivity.this, "deleteItemList", "");
                        SharePreferencesUtils.getInstance().save(SettingHomeActivity.this,
                                Info.IS_SHOW_MOBILE_REPORT_STR
                                        + AccountManager.getInstance().USER_NAME, false);
                        SharePreferencesUtils.getInstance().save(SettingHomeActivity.this, "isChecked", "uncheck");
                        // The gesture password is reset for this account: the stored pattern is
                        // emptied, the switch state becomes false, the HR payment first-visit flag
                        // becomes true and the wrong-try count returns to 0.
                        sharepref.save(SettingHomeActivity.this, AccountManager.getInstance().USER_NAME + "_settingGesturePWD", "");
                        sharepref.save(SettingHomeActivity.this, AccountManager.getInstance().USER_NAME + "_settingGesturePWDState", false);
                        sharepref.save(SettingHomeActivity.this, AccountManager.getInstance().USER_NAME + "_hr_payment_is_first", true);
                        sharepref.save(SettingHomeActivity.this, AccountManager.getInstance().USER_NAME + "_settingGestureWrongCount", 0);
                        Toast.makeText(SettingHomeActivity.this, "注销成功", Toast.LENGTH_SHORT).show();

                        Intent gotoNewLoginMain = new Intent(SettingHomeActivity.this, LoginActivityCombine.class);
                        // whichPage 1 is passed to the login screen, which is started with
                        // FLAG_ACTIVITY_NEW_TASK.
                        gotoNewLoginMain.putExtra("whichPage", 1);
                        gotoNewLoginMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(gotoNewLoginMain);
                        if (SettingHomeActivity.this != null)
                            SettingHomeActivity.this.finish();
                        disssProgressDialog();
                        // HomeActivity keeps a static reference to itself; it is finished too, so
                        // Back from the login screen does not return to a logged-in home screen.
                        if (HomeActivity.HOME_INSTANCE != null) {
                            HomeActivity.HOME_INSTANCE.finish();
                        }
                    }
                    isFinish = true;
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settting_home_layout);
        initView();// find view 细节都在这里了
        initData();
    }

    private void initView() {
        userName = (TextView) findViewById(R.id.user_name_tv);
        cleanCache = (LinearLayout) findViewById(R.id.liearlayout_clean_cache);
        about = (LinearLayout) findViewById(R.id.liearlayout_about);
        psdReset = (LinearLayout) findViewById(R.id.liearlayout_psdreset);
        update = (ImageButton) findViewById(R.id.liearlayout_update);
        logout = (ImageButton) findViewById(R.id.login_out_tv);
        personalScrollView = (PersonalScrollView) findViewById(R.id.personalScrollView);
        iv_personal_bg = (ImageView) findViewById(R.id.iv_personal_bg);
        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.liearlayout_gesture_password).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SettingHomeActivity.this, SettingGestureActivity.class).putExtra("from_page", "setting"));
            }
        });
        cleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterActivity(CleanCacheActivity.class);
            }
        });
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterActivity(AboutActivity.class);
            }
        });
        psdReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enterActivity(FindPasswordActivity.class);
            }
        });
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCheckUpdateClick();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLogoutClick();
            }
        });
    }

    private void initData() {
        sharepref = SharePreferencesUtils.getInstance();
        // The scroll view is given the background image view to work with as it scrolls.
        personalScrollView.setImageView(iv_personal_bg);

        // The two red-dot flags from the launching intent are written to preferences, false when
        // absent. ISFromSettings is also stored as true.
        boolean isShowADVPoint = getIntent().getBooleanExtra("isShowADVPoint",
                false);
        boolean isShowNoticePoint = getIntent().getBooleanExtra(
                "isShowNoticePoint", false);
        userName.setText(Info.SETTING_USER_NAME);
        sharepref.save(this, "isShowADVPoint", isShowADVPoint);
        sharepref.save(this, "isShowNoticePoint", isShowNoticePoint);
        sharepref.save(this, "ISFromSettings", true);
    }

    public void onCheckUpdateClick() {
        // The network check runs first, so with no network no request is made and isUpdating stays
        // unchanged.
        if (!AppUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络不可用！请检查你的网络设置。",
                    Toast.LENGTH_SHORT).show();
        } else if (isUpdating) {
            Toast.makeText(this, "正在查询更新信息，请稍后。",
                    Toast.LENGTH_SHORT).show();
        } else {
            isUpdating = true;
            ServiceApi.getInstace().fetchUpdateVersion(new RequestCallback<AppVersionBean>() {
                @Override
                public void onSuccess(AppVersionBean bean) {
                    isUpdating = false;
                    // The version is compared only when the response has a non-empty download URL.
                    // Otherwise nothing is shown to the user and only the busy flag is cleared.
                    if (bean != null && bean.appInfo != null && !TextUtils.isEmpty(bean.appInfo.url)) {
                        appUrl = bean.appInfo.url;
                        checkUpdate(bean.appInfo.appVersion);
                    }
                }

                @Override
                public void onFail(String errorMessage) {
                    // A failure only clears the busy flag; no message is posted from here.
                    isUpdating = false;
                }

                @Override
                public void finish() {

                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    private void checkUpdate(String version) {
        // The server version and the installed version go to UpdateUtil; a true result shows the
        // upgrade dialog and false shows the "latest version" toast.
        if (UpdateUtil.checkUpdate(version, getVersion())) {
            mHandler.sendEmptyMessage(MSG_RESP_UPDATE);
        } else {
            mHandler.sendEmptyMessage(MSG_RESP_NO_UPDATE);
        }
    }

    /**
     * Returns this package's versionName, or "1.0.0" when the package lookup throws.
     */
    public String getVersion() {
        try {
            PackageManager pkgManager = getPackageManager();
            PackageInfo info = pkgManager.getPackageInfo(getPackageName(), 0);
            return info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1.0.0";
    }

    /**
     * Logout is local: confirming removes the stored "isChecked", "userName" and "password" values
     * and shows a progress dialog. Success is posted 1000 ms later, and the remaining cleanup
     * happens in MSG_LOGOUT_SUCCESS.
     */
    public void onLogoutClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定注销吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SettingHomeActivity.this.showProgressDialog("注销中...");
                SharePreferencesUtils.getInstance().remove(SettingHomeActivity.this, "isChecked");
                SharePreferencesUtils.getInstance().remove(SettingHomeActivity.this, "userName");
                SharePreferencesUtils.getInstance().remove(SettingHomeActivity.this, "password");
                mHandler.sendEmptyMessageDelayed(MSG_LOGOUT_SUCCESS, 1000);
            }
        }).setNegativeButton("取消", null).create();
        mLoginOutDialog = builder.show();
    }

    /**
     * Opens the given screen with a plain explicit intent and no extras.
     */
    private void enterActivity(Class<?> clazz) {
        startActivity(new Intent(this, clazz));
    }


    @Override
    protected void onDestroy() {
        // Dialogs still showing when the activity is destroyed are dismissed here, which keeps
        // Android from reporting a leaked window for them.
        super.onDestroy();
        if (mUpdateDialog != null && mUpdateDialog.isShowing()) {
            mUpdateDialog.dismiss();
        }
        if (mLoginOutDialog != null && mLoginOutDialog.isShowing()) {
            mLoginOutDialog.dismiss();
        }
        if (mLoginFailed != null && mLoginFailed.isShowing()) {
            mLoginFailed.dismiss();
        }
    }
}
