/*
 * Builds the safety platform's home screen: five collapsible sections, each holding rows that open
 * a reporting, draft, progress, list or statistics screen. Opening the screen shows a loading
 * dialog and runs two POST requests in a chain. The first checks that the stored user name may use
 * the platform. The second logs in with the stored user name and decrypted password and gets a
 * token and a function-code string. Both are written to shared fields on Constants, and showView
 * then hides every section and row whose code is missing from that string. A failure at any step
 * shows a toast and closes the screen.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.safe.net.SafeNetRequest;
import com.britevel.cre.crv.portal.safe.net.SafeNetResponseListener;
import com.britevel.cre.crv.portal.safe.util.Constants;
import com.britevel.cre.crv.portal.safe.view.AutoScrollText;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Section headers use this class as their click listener, and onClick tells them apart by view id;
 * the rows inside each section have their own anonymous listeners set up in initView.
 */
public class SafeHomeActivity extends SafeBaseActivity implements View.OnClickListener {

    /**
     * Taken once in initView and used by the welcome text and by both requests to read the stored
     * user name and encrypted password.
     */
    private SharePreferencesUtils sharePreferencesUtils;

    /**
     * Outer container of each of the five sections; showView hides or shows these whole blocks
     * from the server's function codes.
     */
    private LinearLayout safe_home_case_layout;
    private LinearLayout safe_home_insurance_create_layout;
    private LinearLayout safe_home_insurance_car_layout;
    private LinearLayout safe_home_dangerSource_layout;
    private LinearLayout safe_home_hidden_danger_layout;

    /**
     * Arrow icon in each section header; onClick switches it between the up and down drawables to
     * match whether the section is expanded.
     */
    private ImageView safe_home_manage_title_img;
    private ImageView safe_home_insurance_create_title_img;
    private ImageView safe_home_insurance_car_title_img;
    private ImageView safe_home_dangerSource_title_img;
    private ImageView safe_home_hidden_danger_title_img;

    /**
     * Inner part of each section that holds its rows; onClick toggles these between VISIBLE and
     * GONE, which collapses a section without touching the visibility that showView set.
     */
    private LinearLayout safe_home_case_item_layout;
    private LinearLayout safe_home_insurance_create_item_layout;
    private LinearLayout safe_home_insurance_car_item_layout;
    private LinearLayout safe_home_dangerSource_item_layout;
    private LinearLayout safe_home_hidden_danger_item_layout;

    /**
     * Individual rows of the accident section; kept as fields so showView can hide the ones the
     * user has no function code for.
     */
    private LinearLayout safe_home_case_report_layout;
    private LinearLayout safe_home_case_progress_layout;
    private LinearLayout safe_home_case_statistical_layout;

    /**
     * The two rows of the section that has only report and progress entries; no draft row exists
     * here, unlike the car and danger sections.
     */
    private LinearLayout safe_home_insurance_create_report_layout;
    private LinearLayout safe_home_insurance_create_progress_layout;

    /**
     * Car insurance rows: report, draft and progress, each gated by its own code in showView.
     */
    private LinearLayout safe_home_insurance_car_report_layout;
    private LinearLayout safe_home_insurance_car_draft_layout;
    private LinearLayout safe_home_insurance_car_progress_layout;

    /**
     * Danger source rows; the list and count rows are gated by codes that differ from the
     * section's own prefix, as showView shows.
     */
    private LinearLayout safe_home_dangerSource_report_layout;
    private LinearLayout safe_home_dangerSource_draft_layout;
    private LinearLayout safe_home_dangerSource_list_layout;
    private LinearLayout safe_home_dangerSource_count_layout;

    /**
     * Hidden danger rows; showView never changes the visibility of these four, so they stay as the
     * layout defines them.
     */
    private LinearLayout safe_home_hidden_danger_report_layout;
    private LinearLayout safe_home_hidden_danger_draft_layout;
    private LinearLayout safe_home_hidden_danger_list_layout;
    private LinearLayout safe_home_hidden_danger_count_layout;

    /**
     * Runs the screen's whole setup: layout, title bar, view lookups, click wiring, the auth
     * request chain, the welcome scroller and the camera permission request, in that order.
     */
    @Override
    protected void initView() {
        sharePreferencesUtils = SharePreferencesUtils.getInstance();
        // Must come before every view lookup below, since those ids resolve only once this layout
        // is the content view.
        setContentView(R.layout.safe_manage_home_layout);

        initTitleBar();
        // Sets the title text shown in the middle of the title bar built by the call above.
        setMidTxt("安全平台");
        // The back button in the title bar closes this screen and returns to whatever screen
        // opened it.
        $(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // All five section headers share one listener, this activity, so each header's id must
        // have a matching case in onClick or a tap on it does nothing.
        $(R.id.safe_home_manage_title_layout).setOnClickListener(this);
        $(R.id.safe_home_insurance_create_title_layout).setOnClickListener(this);
        $(R.id.safe_home_insurance_car_title_layout).setOnClickListener(this);
        $(R.id.safe_home_dangerSource_title_layout).setOnClickListener(this);
        $(R.id.safe_home_hidden_danger_title_layout).setOnClickListener(this);

        // Header arrows are kept so onClick can swap their drawable when a section opens or
        // closes.
        safe_home_manage_title_img = (ImageView) $(R.id.safe_home_manage_title_img);
        safe_home_insurance_create_title_img = (ImageView) $(R.id.safe_home_insurance_create_title_img);
        safe_home_insurance_car_title_img = (ImageView) $(R.id.safe_home_insurance_car_title_img);
        safe_home_dangerSource_title_img = (ImageView) $(R.id.safe_home_dangerSource_title_img);
        safe_home_hidden_danger_title_img = (ImageView) $(R.id.safe_home_hidden_danger_title_img);

        // Whole sections are kept so showView can hide them after the token response arrives;
        // until then they show as the layout defines them.
        safe_home_case_layout = (LinearLayout) $(R.id.safe_home_case_layout);
        safe_home_insurance_create_layout = (LinearLayout) $(R.id.safe_home_insurance_create_layout);
        safe_home_insurance_car_layout = (LinearLayout) $(R.id.safe_home_insurance_car_layout);
        safe_home_dangerSource_layout = (LinearLayout) $(R.id.safe_home_dangerSource_layout);
        safe_home_hidden_danger_layout = (LinearLayout) $(R.id.safe_home_hidden_danger_layout);

        // Collapsible bodies that onClick toggles; these sit inside the outer section layouts, so
        // hiding an outer block hides its body as well.
        safe_home_case_item_layout = (LinearLayout) $(R.id.safe_home_case_item_layout);
        safe_home_insurance_create_item_layout = (LinearLayout) $(R.id.safe_home_insurance_create_item_layout);
        safe_home_insurance_car_item_layout = (LinearLayout) $(R.id.safe_home_insurance_car_item_layout);
        safe_home_dangerSource_item_layout = (LinearLayout) $(R.id.safe_home_dangerSource_item_layout);
        safe_home_hidden_danger_item_layout = (LinearLayout) $(R.id.safe_home_hidden_danger_item_layout);

        // The rows are looked up here for showView, and the same ids are looked up again below to
        // attach click listeners. Both point at the same views, so a row that showView hides can't
        // be tapped.
        safe_home_case_report_layout = (LinearLayout) $(R.id.safe_home_case_report_layout);
        safe_home_case_progress_layout = (LinearLayout) $(R.id.safe_home_case_progress_layout);
        safe_home_case_statistical_layout = (LinearLayout) $(R.id.safe_home_case_statistical_layout);

        safe_home_insurance_create_report_layout = (LinearLayout) $(R.id.safe_home_insurance_create_report_layout);
        safe_home_insurance_create_progress_layout = (LinearLayout) $(R.id.safe_home_insurance_create_progress_layout);

        safe_home_insurance_car_report_layout = (LinearLayout) $(R.id.safe_home_insurance_car_report_layout);
        safe_home_insurance_car_draft_layout = (LinearLayout) $(R.id.safe_home_insurance_car_draft_layout);
        safe_home_insurance_car_progress_layout = (LinearLayout) $(R.id.safe_home_insurance_car_progress_layout);

        safe_home_dangerSource_report_layout = (LinearLayout) $(R.id.safe_home_dangerSource_report_layout);
        safe_home_dangerSource_draft_layout = (LinearLayout) $(R.id.safe_home_dangerSource_draft_layout);
        safe_home_dangerSource_list_layout = (LinearLayout) $(R.id.safe_home_dangerSource_list_layout);
        safe_home_dangerSource_count_layout = (LinearLayout) $(R.id.safe_home_dangerSource_count_layout);

        safe_home_hidden_danger_report_layout = (LinearLayout) $(R.id.safe_home_hidden_danger_report_layout);
        safe_home_hidden_danger_draft_layout = (LinearLayout) $(R.id.safe_home_hidden_danger_draft_layout);
        safe_home_hidden_danger_list_layout = (LinearLayout) $(R.id.safe_home_hidden_danger_list_layout);
        safe_home_hidden_danger_count_layout = (LinearLayout) $(R.id.safe_home_hidden_danger_count_layout);

        //事故管理点击事件
        $(R.id.safe_home_case_report_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row opens its screen with a plain intent and attaches no extras; the
                // accident rows lead to the report choice, progress list and statistics screens.
                startActivity(new Intent(SafeHomeActivity.this, SafeReportChooseActivity.class));
            }
        });
        $(R.id.safe_home_case_progress_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, SafeProgressListActivity.class));
            }
        });
        $(R.id.safe_home_case_statistical_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, SafeStatisticalActivity.class));
            }
        });

        //计生险点击事件
        $(R.id.safe_home_insurance_create_report_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows of the section with only report and progress entries open their two screens
                // the same way, with no extras.
                startActivity(new Intent(SafeHomeActivity.this, InsuranceCreateInReportActivity.class));
            }
        });
        $(R.id.safe_home_insurance_create_progress_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, InsuranceCreateInProgressListActivity.class));
            }
        });


        //车辆险点击事件
        $(R.id.safe_home_insurance_car_report_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Car insurance rows open the report, draft list and progress list screens in the
                // order they appear in the layout.
                startActivity(new Intent(SafeHomeActivity.this, InsuranceCarReportActivity.class));
            }
        });
        $(R.id.safe_home_insurance_car_draft_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, InsuranceCarDraftListActivity.class));
            }
        });
        $(R.id.safe_home_insurance_car_progress_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, InsuranceCarProgressListActivity.class));
            }
        });

        //危险源点击事件
        $(R.id.safe_home_dangerSource_report_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Danger source rows open report, draft list, progress list and count screens;
                // showView decides which of these four rows the user can see.
                startActivity(new Intent(SafeHomeActivity.this, DangerousSourceReportActivity.class));
            }
        });
        $(R.id.safe_home_dangerSource_draft_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, DangerousSourceDraftListActivity.class));
            }
        });
        $(R.id.safe_home_dangerSource_list_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, DangerousSourceProgressListActivity.class));
            }
        });
        $(R.id.safe_home_dangerSource_count_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, DangerousSourceCountActivity.class));
            }
        });

        //隐患上报点击事件
        $(R.id.safe_home_hidden_danger_report_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hidden danger rows open their four screens; their visibility depends only on the
                // outer section that showView may hide.
                startActivity(new Intent(SafeHomeActivity.this, HiddenDangerReportActivity.class));
            }
        });
        $(R.id.safe_home_hidden_danger_draft_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, HiddenDangerDraftListActivity.class));
            }
        });
        $(R.id.safe_home_hidden_danger_list_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, HiddenDangerProgressListActivity.class));
            }
        });
        $(R.id.safe_home_hidden_danger_count_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SafeHomeActivity.this, HiddenDangerCountActivity.class));
            }
        });


        // The dialog stays up until the first request answers; every callback and catch block in
        // isSafeSysAuth dismisses it, whatever the outcome.
        showProgressDialog("加载中...");
        // Starts the request chain isSafeSysAuth → getToken → parseGetTokenJson → showView. Each
        // step starts only when the one before it succeeds, so section visibility is final only
        // after the second response.
        isSafeSysAuth();

        AutoScrollText scrollText = (AutoScrollText) findViewById(R.id.scrollText);
        // Uses the same "userName" preference key that both requests send as the username
        // parameter.
        String userName = sharePreferencesUtils.getStringValue("userName");
        // The greeting puts the stored user name inside a fixed welcome sentence, and the scroller
        // is set up with the window manager before scrolling starts.
        scrollText.initScrollTextView(getWindowManager(), "您好，" + userName + "，欢迎使用示例安全信息管理平台！");
        scrollText.starScroll();

        try{
            // Asks for the camera permission when the home screen opens. The granted flag read
            // below changes nothing on this screen, and any exception thrown while setting up the
            // request is swallowed, so the screen still opens.
            RxPermissions rxPermissions = new RxPermissions(mContext);
            // requestEach emits one Permission object for each requested permission, here only the
            // camera.
            rxPermissions.requestEach(Manifest.permission.CAMERA)
                    .subscribe(new Consumer<Permission>() {
                        @Override
                        public void accept(Permission permission) throws Exception {
                            boolean result = permission.granted;
                        }
                    });
        }catch (Exception e){

        }
    }

    /**
     * Handles taps on the five section headers, each of which works as an expand/collapse toggle.
     */
    @Override
    public void onClick(View v) {
        // Each case flips one section's body: if it is VISIBLE it becomes GONE and the arrow
        // points down, otherwise it becomes VISIBLE and the arrow points up. A body left INVISIBLE
        // by anything else therefore expands on the first tap.
        switch (v.getId()) {
            case R.id.safe_home_manage_title_layout:
                // The arrow's direction follows the state the body ends in: up means expanded,
                // down means collapsed.
                if (safe_home_case_item_layout.getVisibility() == View.VISIBLE) {
                    safe_home_case_item_layout.setVisibility(View.GONE);
                    safe_home_manage_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    safe_home_case_item_layout.setVisibility(View.VISIBLE);
                    safe_home_manage_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;
            case R.id.safe_home_insurance_create_title_layout:
                if (safe_home_insurance_create_item_layout.getVisibility() == View.VISIBLE) {
                    safe_home_insurance_create_item_layout.setVisibility(View.GONE);
                    safe_home_insurance_create_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    safe_home_insurance_create_item_layout.setVisibility(View.VISIBLE);
                    safe_home_insurance_create_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;
            case R.id.safe_home_insurance_car_title_layout:
                if (safe_home_insurance_car_item_layout.getVisibility() == View.VISIBLE) {
                    safe_home_insurance_car_item_layout.setVisibility(View.GONE);
                    safe_home_insurance_car_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    safe_home_insurance_car_item_layout.setVisibility(View.VISIBLE);
                    safe_home_insurance_car_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;
            case R.id.safe_home_dangerSource_title_layout:
                if (safe_home_dangerSource_item_layout.getVisibility() == View.VISIBLE) {
                    safe_home_dangerSource_item_layout.setVisibility(View.GONE);
                    safe_home_dangerSource_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    safe_home_dangerSource_item_layout.setVisibility(View.VISIBLE);
                    safe_home_dangerSource_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;
            case R.id.safe_home_hidden_danger_title_layout:
                if (safe_home_hidden_danger_item_layout.getVisibility() == View.VISIBLE) {
                    safe_home_hidden_danger_item_layout.setVisibility(View.GONE);
                    safe_home_hidden_danger_title_img.setImageResource(R.drawable.home_down_arrow_ic);
                } else {
                    safe_home_hidden_danger_item_layout.setVisibility(View.VISIBLE);
                    safe_home_hidden_danger_title_img.setImageResource(R.drawable.home_up_arrow_ic);
                }
                break;

            // Ids other than the five headers are ignored; the rows have their own listeners and
            // never reach this method.
            default:
                break;
        }
    }


    /**
     * @function:安全平台验证
     */
    private void isSafeSysAuth() {
        // The first request in the chain sends only the stored user name and decides whether this
        // user may stay on the screen at all.
        try {
            Map<String, String> params=new HashMap<>();
            String userName = sharePreferencesUtils.getStringValue("userName");
            params.put("username", userName);
            // The response arrives through the listener below, and the chain continues only from
            // onRequestSuccess.
            SafeNetRequest.netRequestByPost(SafeHomeActivity.this, Constants.SAFE_SYS_AUTH_URL, params, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    LogUtils.i("安全平台验证响应数据："+response);
                    // The dialog is dismissed here, before getToken starts. getToken does not show
                    // it again, so the second request runs with no loading indicator.
                    disssProgressDialog();
                    try {
                        JSONObject jsonObject= new JSONObject(response);
                        // optString returns an empty string when the key is missing and turns a
                        // JSON boolean true into "true". So both a boolean true and the string
                        // "true" pass the check below, while "True" or a missing key does not.
                        String isSucc = jsonObject.optString("isSucc");
                        if(TextUtils.equals("true",isSucc)){
                            // Only a successful check moves on to the login request; no view
                            // visibility changes until that request also succeeds.
                            getToken();
                        }else{
                            // The server's own msg text is shown as the reason. An empty msg gives
                            // an empty toast.
                            ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeHomeActivity.this);
                            // This path closes the screen at once, unlike the parse and network
                            // failures, which wait one second so the toast can be seen first.
                            finish();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        // Reached when the body is not valid JSON; the screen closes after 1000
                        // ms.
                        ToastUtils.showOnBottom("验证出错",SafeHomeActivity.this);
                        // The Handler posts the finish call after 1000 ms, which gives the toast
                        // time to appear before the screen goes away.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onRequestError(String response) {
                    // A network or server error closes the screen the same way a malformed
                    // response does: the toast, then finish after one second.
                    disssProgressDialog();
                    ToastUtils.showOnBottom("验证出错",SafeHomeActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // An exception thrown while building or sending the request only dismisses the dialog.
            // The screen stays open, no toast is shown and the sections keep their layout
            // defaults.
            disssProgressDialog();
        }
    }


    /**
     * @function:获取token
     */
    private void getToken() {
        // The second request logs in to the platform with the stored credentials and returns the
        // token and function codes.
        try {
            Map<String, String> params=new HashMap<>();
            // The constant "1" is sent as the plat parameter with every login call.
            params.put("plat", "1");
            String userName = sharePreferencesUtils.getStringValue("userName");
            params.put("username", userName);
            String encryptPass = sharePreferencesUtils.getStringValue("password");
            // The stored password is kept encrypted and decrypted only here, just before it is put
            // into the request. If decryption throws, the catch below dismisses the dialog and
            // nothing else happens.
            String password = AppEncrypt.decrypt(encryptPass);
            params.put("password", password);
            // Posts to the login endpoint; parsing of the result happens in parseGetTokenJson.
            SafeNetRequest.netRequestByPost(SafeHomeActivity.this, Constants.SAFE_USER_LOGIN_RUL, params, new SafeNetResponseListener() {
                @Override
                public void onRequestSuccess(String response) {
                    // the response carries the token, so it is not logged
                    LogUtils.i("安全平台获取token");
                    disssProgressDialog();
                    // The raw response goes to parseGetTokenJson, which both stores the token and
                    // triggers showView.
                    parseGetTokenJson(response);
                }

                @Override
                public void onRequestError(String response) {
                    // A login request error closes the screen with a toast after one second, the
                    // same as an auth request error.
                    disssProgressDialog();
                    LogUtils.i("安全平台获取token结果是:" + response);
                    ToastUtils.showOnBottom("验证出错",SafeHomeActivity.this);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 1000);
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // Same as the auth step: a setup exception only dismisses the dialog and leaves the
            // screen open with no message.
            disssProgressDialog();
        }
    }

    /**
     * Reads the login response. On success it stores the token and the function-code string and
     * builds the section visibility; any other outcome closes the screen.
     */
    private void parseGetTokenJson(String response){
        LogUtils.i("安全平台登录响应数据");
        try {
            JSONObject jsonObject= new JSONObject(response);
            String isSucc = jsonObject.optString("isSucc");
            // Uses the same isSucc rule as the auth step: only the text "true" counts as success.
            if(TextUtils.equals("true",isSucc)){
                // If obj is missing or is not a JSON object, optJSONObject returns null. The call
                // on the next line then throws, and the catch below closes the screen after a
                // toast.
                JSONObject objJson=jsonObject.optJSONObject("obj");
                // token and funs are fields read through the class name, so their values outlive
                // this activity. showView reads funs right after this line.
                Constants.token=objJson.optString("token");
                // When obj has no funs key, optString stores an empty string. Every contains check
                // in showView then fails, which hides every section that has a hide branch.
                Constants.funs=objJson.optString("funs");
                // showView runs only after funs is set, and it is the only place in this class
                // that reads funs.
                showView();
            }else{
                // A login refusal shows the server's msg and closes after one second, unlike the
                // auth refusal, which closes at once.
                ToastUtils.showOnBottom(jsonObject.optString("msg"), SafeHomeActivity.this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 1000);
            }
        }catch (Exception e){
            e.printStackTrace();
            // Covers malformed JSON and a missing obj alike: a generic error toast, then finish
            // after 1000 ms.
            ToastUtils.showOnBottom("验证出错",SafeHomeActivity.this);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 1000);
        }
    }

    /**
     * Sets section and row visibility from substring checks on funs. For example, funs
     * "accdSys,accdAddAll,bxSys,bx_carbx,bx_carbx_add" shows the accident section with only its
     * report row, hides the section without its gate code, shows car insurance with only its
     * report row, and hides the danger source and hidden danger sections.
     */
    private void showView(){
        //事故管理
        if (!Constants.funs.contains("accdSys")) {
            safe_home_case_layout.setVisibility(View.GONE);
        }else{
            safe_home_case_layout.setVisibility(View.VISIBLE);
            // Each row check sets both VISIBLE and GONE explicitly, so calling showView again with
            // a different funs gives a consistent result.
            if (Constants.funs.contains("accdAddAll")) {
                safe_home_case_report_layout.setVisibility(View.VISIBLE);
            }else{
                safe_home_case_report_layout.setVisibility(View.GONE);
            }
            if (Constants.funs.contains("accdFollowManage")) {
                safe_home_case_progress_layout.setVisibility(View.VISIBLE);
            }else{
                safe_home_case_progress_layout.setVisibility(View.GONE);
            }
            if (Constants.funs.contains("accdStatisticalAnalysis")) {
                safe_home_case_statistical_layout.setVisibility(View.VISIBLE);
            }else{
                safe_home_case_statistical_layout.setVisibility(View.GONE);
            }
        }
        //保险
        if (!Constants.funs.contains("bxSys")) {
            // Without the insurance system code, both insurance sections are hidden and none of
            // their row codes are checked.
            safe_home_insurance_create_layout.setVisibility(View.GONE);
            safe_home_insurance_car_layout.setVisibility(View.GONE);
        }else{
            //计生险
            if (Constants.funs.contains("bx_jsqjbx")) {
                // The first insurance section needs both bxSys and its own code; its report and
                // progress rows are then gated one by one.
                safe_home_insurance_create_layout.setVisibility(View.VISIBLE);
                if (Constants.funs.contains("bx_jsqjbx_add")) {
                    safe_home_insurance_create_report_layout.setVisibility(View.VISIBLE);
                }else{
                    safe_home_insurance_create_report_layout.setVisibility(View.GONE);
                }
                if (Constants.funs.contains("bx_jsqjbx_follow")) {
                    safe_home_insurance_create_progress_layout.setVisibility(View.VISIBLE);
                }else{
                    safe_home_insurance_create_progress_layout.setVisibility(View.GONE);
                }
            }else{
                safe_home_insurance_create_layout.setVisibility(View.GONE);
            }
            //车辆险
            if (Constants.funs.contains("bx_carbx")) {
                // The car section is checked on its own, so it can be visible while the other
                // insurance section is hidden, or the reverse.
                safe_home_insurance_car_layout.setVisibility(View.VISIBLE);
                if (Constants.funs.contains("bx_carbx_add")) {
                    safe_home_insurance_car_report_layout.setVisibility(View.VISIBLE);
                }else{
                    safe_home_insurance_car_report_layout.setVisibility(View.GONE);
                }
                if (Constants.funs.contains("bx_carbx_draft")) {
                    safe_home_insurance_car_draft_layout.setVisibility(View.VISIBLE);
                }else{
                    safe_home_insurance_car_draft_layout.setVisibility(View.GONE);
                }
                if (Constants.funs.contains("bx_carbx_follow")) {
                    safe_home_insurance_car_progress_layout.setVisibility(View.VISIBLE);
                }else{
                    safe_home_insurance_car_progress_layout.setVisibility(View.GONE);
                }
            }else{
                safe_home_insurance_car_layout.setVisibility(View.GONE);
            }
        }
            //危险源
            if (Constants.funs.contains("dangerSys")) {
                // Danger source needs dangerSys and wxWxy together. Its list and count rows use
                // codes ending in _wxy rather than the wxWxy prefix.
                if (Constants.funs.contains("wxWxy")) {
                    safe_home_dangerSource_layout.setVisibility(View.VISIBLE);
                    if (Constants.funs.contains("wxWxy_add")) {
                        safe_home_dangerSource_report_layout.setVisibility(View.VISIBLE);
                    }else{
                        safe_home_dangerSource_report_layout.setVisibility(View.GONE);
                    }
                    if (Constants.funs.contains("wxWxy_draft")) {
                        safe_home_dangerSource_draft_layout.setVisibility(View.VISIBLE);
                    }else{
                        safe_home_dangerSource_draft_layout.setVisibility(View.GONE);
                    }
                    if (Constants.funs.contains("wxQingDan_wxy")) {
                        safe_home_dangerSource_list_layout.setVisibility(View.VISIBLE);
                    }else{
                        safe_home_dangerSource_list_layout.setVisibility(View.GONE);
                    }
                    if (Constants.funs.contains("wxTjhz_wxy")) {
                        safe_home_dangerSource_count_layout.setVisibility(View.VISIBLE);
                    }else{
                        safe_home_dangerSource_count_layout.setVisibility(View.GONE);
                    }
                }else{
                    safe_home_dangerSource_layout.setVisibility(View.GONE);
                }
            } else {
                // A missing dangerSys hides this section whatever wxWxy codes funs contains.
                safe_home_dangerSource_layout.setVisibility(View.GONE);
            }
        //隐患
        if (!Constants.funs.contains("dangerSys")) {
            // The hidden danger section shares the dangerSys code with the danger source section.
            // When that code is present, this method sets neither the section nor its rows, so
            // they stay as the layout defines them.
            safe_home_hidden_danger_layout.setVisibility(View.GONE);
        }

    }

}
