/*
 * Runs the login screen: on start it restores the saved user name, and restores the saved password
 * only when the "isChecked" preference is "checked". It then asks the server for the latest app
 * version; an update dialog may interrupt, otherwise a login is started automatically when the
 * password field is non-empty. A login checks the network and input, then verifies the credentials
 * and fetches user info and a token through two chained server calls. It writes the account state
 * to preferences and globals, then opens HomeActivity and finishes this screen.
 */
package com.britevel.cre.crv.portal.login;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.manager.AccountManager;
import com.britevel.cre.crv.portal.common.manager.Info;
import com.britevel.cre.crv.portal.common.ui.dialog.AlertDialog;
import com.britevel.cre.crv.portal.common.ui.dialog.AlertDialogCallBack;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.common.util.UpdateUtil;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.newhome.activity.BaseActivity;
import com.britevel.cre.crv.portal.newhome.activity.FindPasswordActivity;
import com.britevel.cre.crv.portal.newhome.activity.HomeActivity;
import com.britevel.cre.crv.portal.newhome.bean.AppInfoBean;
import com.britevel.cre.crv.portal.newhome.bean.AppVersionBean;
import com.britevel.cre.crv.portal.newhome.bean.UserInfoBaseBean;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.salesreport.util.SPManger;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

public class LoginActivityCombine extends BaseActivity {
    public TextView forgetPsw;
    public TextView login_btn_ok;
    public CheckBox login_cb_password;
    public EditText userName;
    public EditText password;
    private boolean isPublicUser = false;
    private boolean isShowEmail = false;
    /**
     * Holds the raw "isChecked" preference; only the exact value "checked" restores the password,
     * so null or "uncheck" both leave the field empty.
     */
    private String isChecked;
    private AccountManager account;
    /**
     * Set only when the version response carries a non-empty version; the upgrade confirm handler
     * reads its url later, so it must be filled before checkUpdate runs.
     */
    private AppInfoBean appInfoBean;

    @Override
    public void initView() {
        setContentView(R.layout.login);
        ButterKnife.bind(this);

        // init must fill the fields first, because the version callbacks read the password field
        // to decide on auto-login.
        init();
        fetchUpdateVersion();
    }

    public void onClick(View v) {
        if (v.getId() == R.id.forget_psw) {
            forgetPwd();
        } else if (v.getId() == R.id.login_btn_ok) {
            login();
        }
    }

    /**
     * 初始化
     */
    private void init() {
        userName = (EditText) findViewById(R.id.login_et_userName);
        password = (EditText) findViewById(R.id.login_et_password);
        forgetPsw = (TextView) findViewById(R.id.forget_psw);
        login_btn_ok = (TextView) findViewById(R.id.login_btn_ok);
        login_cb_password = (CheckBox) findViewById(R.id.login_cb_password);
        account = AccountManager.getInstance();

        //获取密码是否有保存
        isChecked = SharePreferencesUtils.getInstance().getStringValue(
                mContext, "isChecked");
        //获取用户名是否有保存
        String uName = SharePreferencesUtils.getInstance().getStringValue(mContext, "userName");
        userName.setText(uName);

        // TextUtils.equals accepts null, so a first run with no saved flag falls through to the
        // unchecked branch.
        if (TextUtils.equals(isChecked, "checked")) {
            String str = SharePreferencesUtils.getInstance().getStringValue(
                    mContext, "password");
            // The stored value is the AppEncrypt form written by initConfiguration, so it must be
            // decrypted before it is shown.
            String pas = AppEncrypt.decrypt(str);
            password.setText(pas);
            login_cb_password.setChecked(true);
        } else {
            login_cb_password.setChecked(false);
            password.setText("");
        }

        // 将光标设置为可编辑文本的结尾
        userName.setSelection(userName.getText().length());
        password.setSelection(password.getText().length());
    }


    /**
     * 获取服务器最新版本
     */
    private void fetchUpdateVersion() {
        showProgressDialog("检查更新");
        ServiceApi.getInstace().fetchUpdateVersion(new RequestCallback<AppVersionBean>() {
            @Override
            public void onSuccess(AppVersionBean appVersionBean) {
                disssProgressDialog();
                // With no usable version there is nothing to compare, so the screen behaves as if
                // no update exists and auto-logs in when a password was restored.
                if (appVersionBean.appInfo != null && !TextUtils.isEmpty(appVersionBean.appInfo.appVersion)) {
                    appInfoBean = appVersionBean.appInfo;
                    checkUpdate(appInfoBean.appVersion);
                } else if (password.getText().toString().length() != 0) {
                    login();
                }
            }


            @Override
            public void onFail(String message) {
                disssProgressDialog();
                // A failed version check does not block login; it falls back to the same
                // auto-login rule.
                if (password.getText().toString().length() != 0) {
                    login();
                }
            }

            @Override
            public void onCancel() {
                disssProgressDialog();
            }

            @Override
            public void finish() {
                disssProgressDialog();
            }
        });
    }


    /**
     * 检查更新
     *
     * @param newVersion 服务器最新版本
     */
    private void checkUpdate(String newVersion) {
        // The update check compares the server version with versionName, which falls back to
        // "1.0.0" when the package info cannot be read.
        String currentVersion = getVersion();
        if (UpdateUtil.checkUpdate(newVersion, currentVersion)) {
            new AlertDialog(mContext, "发现新的版本：" + newVersion, "升级", "取消", new AlertDialogCallBack() {
                @Override
                public void onConfirm() {
                    // Choosing upgrade starts no login: the download starts only if storage
                    // permission is granted, and otherwise the screen stays idle.
                    new RxPermissions(mContext).requestEach( Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            .subscribe(new Consumer<Permission>() {
                                @Override
                                public void accept(Permission permission) throws Exception {
                                    if (permission.granted) {
                                        AppUtils.startUpdate(appInfoBean.url, mContext);
                                    }
                                }
                            });
                }

                @Override
                public void onCancel() {
                    // Declining the upgrade resumes the normal auto-login path.
                    if (password.getText().toString().length() != 0) {
                        login();
                    }
                }
            }).show();
        } else {
            if (password.getText().toString().length() != 0) {
                login();
            }
        }
    }

    private void forgetPwd() {
        Intent intent = new Intent(mContext, FindPasswordActivity.class);
        intent.putExtra("action", "forgetPsd");
        startActivity(intent);
    }

    private void login() {
        if (!AppUtils.isNetworkAvailable(mContext)) {
            ToastUtils.showOnBottom("当前网络不可用，请检查网络设置。", mContext);
            return;
        }
        // The user name is lowercased and then trimmed, so " Alice " becomes "alice". The password
        // is only trimmed, so case is kept.
        String username = userName.getText().toString().toLowerCase().trim();
        String pwd = password.getText().toString().trim();
        // This save runs before validation, so an empty user name is stored as well.
        SPManger.saveLadip(mContext, username);
        if (isInputValid(username, pwd)) {
            HRGlobalData.oprid = username;
            HRGlobalData.password = pwd;
            // This progress dialog stays open through both server calls; it is dismissed only on a
            // failure or in loginSucceed.
            showProgressDialog("登录中...");
            validAuthority(username, pwd);
        }
    }

    //保存一些全局的状态
    private void initConfiguration() {

        //切换版本和账号时清除已保存的列表
        int historyCode = SharePreferencesUtils.getInstance().getIntValue(mContext, "historyVersionCode");

        // A failed version-code lookup leaves 0, which makes the comparison with the stored code
        // treat it as a version change.
        int versionCode = 0;
        try {
            versionCode = AppUtils.getVersionCode(mContext);
        } catch (Exception e) {
            LogUtils.i("版本转换出错" + e.getMessage());
        }
        // Saved item lists are cleared when the app version differs from the last recorded one,
        // and the new code is stored so the next start does not clear them again.
        if (versionCode != historyCode) {
            SharePreferencesUtils.getInstance().save(mContext, "saveItemList", null);
            SharePreferencesUtils.getInstance().save(mContext, "deleteItemList", null);
            SharePreferencesUtils.getInstance().save(mContext, "historyVersionCode", versionCode);
        }

        // The old name must be read before it is overwritten below; otherwise the account-switch
        // comparison would always match.
        String userNameStr = SharePreferencesUtils.getInstance().getStringValue(mContext, "userName");
        if (userNameStr != null) {
            userNameStr = userNameStr.toLowerCase();
        }

        String newAccountName = userName.getText().toString().trim().toLowerCase();
        // Logging in as a different account also drops the saved item lists. Case is ignored,
        // because both sides are lowercased.
        if (!newAccountName.equals(userNameStr)) {
            SharePreferencesUtils.getInstance().save(mContext, "saveItemList", null);
            SharePreferencesUtils.getInstance().save(mContext, "deleteItemList", null);
        }

        SharePreferencesUtils.getInstance().save(mContext, "userName", newAccountName);
        AccountManager.getInstance().USER_NAME = newAccountName;

        if (login_cb_password.isChecked()) {
            // 密码框是选中状态
            //保存密码
            SharePreferencesUtils.getInstance().save(mContext, "isChecked", "checked");
        } else {
            SharePreferencesUtils.getInstance().save(mContext, "isChecked", "uncheck");
        }

        // The password is always saved in encrypted form, untrimmed, whatever the checkbox state.
        // The checkbox only decides whether init restores it on the next start.
        String passwordStr = password.getText().toString();
        SharePreferencesUtils.getInstance().save(mContext, "password", AppEncrypt.encrypt(passwordStr));

        //同时将密码保存到咚咚jira密码
        SharePreferencesUtils.getInstance().save(mContext, "user_jira_password_str", AppEncrypt.encrypt(passwordStr));
    }

    private void showLoginfail(String msg) {
        disssProgressDialog();
        // An empty or null message falls back to a generic text. The caller here always passes a
        // prefixed message, so the fallback is not reached from it.
        String message = TextUtils.isEmpty(msg) ? "你的用户名密码或者网络错误，请检查后重新登录!" : msg;
        AlertDialog loginFailure = new AlertDialog(mContext, "温馨提示:" + message,
                "确定", "退出", new AlertDialogCallBack() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {
                // "退出" closes the login activity, while "确定" leaves the user on the form to retry.
                mContext.finish();
            }
        });
        loginFailure.show();
    }

    private void validAuthority(final String username, final String pwd) {

        ServiceApi.getInstace().checkUserAndPasswd(username, pwd, new RequestCallback<String>() {
            @Override
            public void onSuccess(String s) {
                LogUtils.i("用户名和密码验证成功");
                // initConfiguration runs only after the server accepts the credentials, so a
                // failed attempt leaves the saved name, password and lists untouched.
                initConfiguration();
                fetchUserInfoAndToken(username, pwd);
            }

            @Override
            public void onFail(String message) {
                disssProgressDialog();
                LogUtils.i("用户名和密码验证失败" + message);
                showLoginfail("用户名和密码验证失败:" + message);
            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });

    }


    /**
     * The user name is checked before the password, so only the first missing field is reported in
     * a toast.
     */
    private boolean isInputValid(String userName, String password) {
        if (TextUtils.isEmpty(userName)) {
            ToastUtils.showOnBottom("用户名不能为空!", mContext);
            return false;
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.showOnBottom("密码不能为空!", mContext);
            return false;
        }
        return true;
    }


    private void fetchUserInfoAndToken(String username, String pwd) {
        ServiceApi.getInstace().fetchUserInfoAndToken(username, pwd, new RequestCallback<UserInfoBaseBean>() {
            @Override
            public void onSuccess(UserInfoBaseBean userInfoBaseBean) {
                // 不记录返回数据，其中包含token
                LogUtils.i("获取用户信息和token返回数据");
                /**
                 * 获取用户信息和token后就相当于登录成功，下面步骤沿用之前逻辑
                 *
                 * userId 就是emplId
                 */
                initUserInfo(userInfoBaseBean);
            }

            @Override
            public void onFail(String message) {
                disssProgressDialog();
                // On failure the message is shown in a toast with no dialog, and the form stays
                // open for another try.
                ToastUtils.showOnBottom("" + message, mContext);

            }

            @Override
            public void finish() {
            }

            @Override
            public void onCancel() {
            }
        });

    }

    private void initUserInfo(UserInfoBaseBean userInfoBaseBean) {
        // Reads data without a null check, so a success response must carry a data object.
        HRGlobalData.emplid = userInfoBaseBean.data.userId;
        HRGlobalData.empl_name = userInfoBaseBean.data.userName;
        SharePreferencesUtils.getInstance().save(mContext, "hr_emplid", HRGlobalData.emplid);
        SharePreferencesUtils.getInstance().save(mContext, "hr_empl_name", HRGlobalData.empl_name);

        // Only txl is marked false; the other seven entries are marked true.
        account.txl.priorityExist = false;
        account.ydhrms.priorityExist = true;
        account.yders.priorityExist = true;
        account.hcjy.priorityExist = true;
        account.epms.priorityExist = true;
        account.oa.priorityExist = true;
        account.jira.priorityExist = true;
        account.aqpt.priorityExist = true;
        // This flag is passed to HomeActivity in loginSucceed and is set true on every successful
        // login.
        isShowEmail = true;
        SharePreferencesUtils.getInstance().save(mContext, "user_email", userInfoBaseBean.data.email);
        SharePreferencesUtils.getInstance().save(mContext, "employeetype", userInfoBaseBean.data.employeetype);
        //设置首页名字
        Info.SETTING_USER_NAME = userInfoBaseBean.data.userName;
        loginSucceed();
    }

    public void loginSucceed() {
        disssProgressDialog();
        Intent loginSucceed = new Intent(mContext, HomeActivity.class);
        // The new-task flag and the finish below leave HomeActivity in place of the login screen.
        loginSucceed.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginSucceed.putExtra("isShowEmail", isShowEmail);
        // Records that the home screen was entered through a fresh login.
        SharePreferencesUtils.getInstance().save(mContext, "isFromLogin", true);
        startActivity(loginSucceed);
        mContext.finish();
    }

    /**
     * 获取当前版本
     *
     * @return 当前版本号
     */
    public String getVersion() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return version;
        } catch (Exception e) {
            e.printStackTrace();
            return "1.0.0";
        }
    }

    /**
     * HRMS登录测试实现
     */
    private boolean hrmsUatTest() {
        // Looks up the raw, untrimmed field text in loginDatas. On a hit it fills the globals and
        // saved credentials and goes straight to HomeActivity, skipping both server calls.
        if (HRGlobalData.loginDatas.containsKey(userName.getText().toString())) {
            HRGlobalData.oprid = userName.getText().toString();
            HRGlobalData.emplid = HRGlobalData.loginDatas.get(userName.getText()
                    .toString()).emplid;
            HRGlobalData.password = password.getText().toString();
            SharePreferencesUtils.getInstance().save(mContext, "userName", HRGlobalData.oprid);
            SharePreferencesUtils.getInstance().save(mContext, "password", AppEncrypt.encrypt(HRGlobalData.password));
            account.ydhrms.priorityExist = true;
            startActivity(new Intent(mContext, HomeActivity.class));
            mContext.finish();
            return true;
        }

        return false;
    }
}
