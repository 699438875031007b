/*
 * Shows the expense home screen. On setup it loads the saved user name and the decrypted,
 * MD5-hashed password into shared Constants, wires the four entry tiles to click handling and
 * requests the camera permission. getToken sends those credentials to fetch an access token, saves
 * it under "ers_token" in preferences and shows or hides the travel tile. It then calls
 * getTodoCount, which reads the saved token back to show the pending-task count. onResume repeats
 * getToken, so the token and the count are fetched again each time the screen comes back to the
 * foreground.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.MD5;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.data.ErsBaseBean;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

public class ERSHomeActivity extends ERSBaseActivity implements View.OnClickListener{

    private LinearLayout ers_home_todo_layout;
    private TextView ers_home_todo_txt;
    private LinearLayout ers_home_apply_layout;
    private LinearLayout ers_home_handle_layout;
    private LinearLayout ers_home_travle_layout;

    /**
     * Preferences helper set in initView; the getToken and getTodoCount callbacks use it to save,
     * read and remove the token, so it must be set before either callback runs.
     */
    private SharePreferencesUtils sharePreferencesUtils;

    /**
     * 初始化View和数据
     */
    @Override
    protected void initView() {
        //读取sharedpreferenc
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        // These static fields feed the token and to-do request URLs; this assignment replaces any
        // user name that ERSMainActivity stored there.
        Constants.editUserName = sharePreferencesUtils.getStringValue("userName");
        // The stored password is decrypted back to plain text and then MD5-hashed, so the token
        // request carries the hash, not the stored form.
        Constants.editPassword =  MD5.GetMD5Code(AppEncrypt.decrypt(sharePreferencesUtils.getStringValue("password")));

        //设定UI
        setContentView(R.layout.ers_home_activity_layout);
        ers_home_todo_layout = (LinearLayout) $(R.id.ers_home_todo_layout);
        ers_home_todo_layout.setOnClickListener(this);
        ers_home_apply_layout = (LinearLayout) $(R.id.ers_home_apply_layout);
        ers_home_apply_layout.setOnClickListener(this);
        ers_home_handle_layout = (LinearLayout)$(R.id.ers_home_handle_layout);
        ers_home_handle_layout.setOnClickListener(this);
        ers_home_travle_layout = (LinearLayout)$(R.id.ers_home_travle_layout);
        ers_home_travle_layout.setOnClickListener(this);
        ers_home_todo_txt = (TextView) $(R.id.ers_home_todo_txt);
        initTitleBar();
        initValue();

        //判断权限
        try {
            // Asks for the camera permission once the screen is built; any exception from the
            // request is swallowed, so the home screen still opens.
            RxPermissions rxPermission = new RxPermissions(mContext);
            rxPermission
                    .requestEach(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            boolean granted = permission.granted;
                        }
                    });
        }catch (Exception e){
            //do nothing
        }

    }



    private void initValue() {
        setMidTxt("移动EMS");

        //获取access_token
        getToken();
    }



    /**
     *
     * View的点击事件一律在这里处理
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Each of the four tiles opens its own screen; any other view id falls through to default
        // and does nothing.
        switch (v.getId()){
            case R.id.ers_home_apply_layout://申请单据
                startActivity(new Intent(this, ERSApplyActivity.class));
                break;
            case R.id.ers_home_handle_layout://我的已办
                startActivity(new Intent(this, ERSMyHandleActivity.class));
                break;
            case R.id.ers_home_todo_layout://我的待办
                startActivity(new Intent(this, ERSTodoActivity.class));
                break;
            case R.id.ers_home_travle_layout://申请出行
                startActivity(new Intent(this, ERSApplyTravleActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * 获取token
     */
    private void getToken() {
        // The credentials go as query parameters on the token URL; a network error shows a toast
        // and closes this screen.
        ERSNetRequest.netRequest(this, Constants.GET_TOKEN_URL + "?userName=" + Constants.editUserName + "&password=" + Constants.editPassword, new ERSNetResponseListener() {
            @Override
            public void onRequestError(String error) {
                LogUtils.i("获取token结果是" + error);
                ToastUtils.showOnBottom("获取token出错", ERSHomeActivity.this);
                ERSHomeActivity.this.finish();
            }

            @Override
            public void onRequestSuccess(String result) {
                try {
                    LogUtils.i("获取token结果是" + result);
                    // An empty body makes Gson return null, which leads to the login-failure
                    // toast; a parse exception is caught below and its message is toasted instead.
                    ErsBaseBean tokenBean = new Gson().fromJson(result, ErsBaseBean.class);
                    if(tokenBean != null){
                        if ("0000".equals(tokenBean.code)) {// 登陆成功
                            // The token is stored before getTodoCount runs because that request
                            // reads it back from preferences, not from this bean.
                            sharePreferencesUtils.save(ERSHomeActivity.this, "ers_token", "" + tokenBean.token);
                            //显示或者消失申请出行
                            if(tokenBean.mobileTravelArea!=null && tokenBean.mobileTravelArea) {
                                ers_home_travle_layout.setVisibility(View.VISIBLE);
                            }else{
                                ers_home_travle_layout.setVisibility(View.INVISIBLE);
                            }
                            //获取待办数量
                            getTodoCount();
                        } else if ("0001".equals(tokenBean.code)) {//不在上线范围
                            // Code 0001 closes the screen, whereas any other code besides 0000
                            // only shows the server message and leaves the screen open.
                            ToastUtils.showOnBottom("您暂时不在报账平台上线范围", mContext);
                            mContext.finish();
                        } else {//失败
                            ToastUtils.showOnBottom("" + tokenBean.msg, mContext);
                        }
                    }else {
                        ToastUtils.showOnBetween("登录失败", mContext);
                    }
                }catch (Exception e){
                    ToastUtils.showOnBetween("" + e.getMessage(), mContext);
                }
            }

        });
    }

    /**
     * 获取待办数量
     */
    private void getTodoCount(){
        // Sends the same user name as userId, plus the token saved by getToken; errors are only
        // logged, so the to-do label keeps its previous text.
        ERSNetRequest.netRequest(this, Constants.GET_TODO_COUNT_URL + "?userId="+Constants.editUserName+"&token="+sharePreferencesUtils.getStringValue(this,"ers_token"), new ERSNetResponseListener() {
            @Override
            public void onRequestError(String error) {
                LogUtils.i("ers请求出错：" + error);
            }

            @Override
            public void onRequestSuccess(String result) {
                try{
                    LogUtils.i("ers接口返回结果：" + result);
                    if(!TextUtils.isEmpty(result)){
                        JSONObject resultObject = new JSONObject(result);
                        if(TextUtils.equals("0000",resultObject.optString("code"))){
                            // If the body has no result object this line throws, and the catch
                            // below only prints the trace; a missing taskNum shows as 0, e.g.
                            // "我的待办(0)".
                            int taskNum = resultObject.optJSONObject("result").optInt("taskNum", 0);
                            ers_home_todo_txt.setText("我的待办(" + taskNum + ")");
                        }else if(TextUtils.equals("0002",resultObject.optString("code"))){//token失效
                            // Code 0002 means the token has expired: it is removed from
                            // preferences so it is not sent again, and the user is told to
                            // re-enter.
                            sharePreferencesUtils.remove(ERSHomeActivity.this,"ers_token");
                            ToastUtils.showOnBottom("token失效，请重新进入ERS", ERSHomeActivity.this);
                        }else {//失败
                            ToastUtils.showOnBottom(resultObject.optString("msg"),ERSHomeActivity.this);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches the token and, through it, the to-do count again whenever the screen resumes,
        // e.g. after returning from one of the screens opened in onClick.
        getToken();
    }
}
