/*
 * Runs one workflow transition on an issue: it reads a TransitionBean and issue key from the
 * launching intent, shows the resolution, assignee and opinion inputs only when the transition's
 * fields carry them, and submits either a reassignment or a transition request. Assignee typing
 * flows through a TextWatcher into getAssignee, which answers from a per-keyword cache or hands
 * the keyword to SearchRunnable; once 500 ms pass with no newer keyword, it calls searchAssignee,
 * whose result is cached and shown in a popup whose entries set currentAssignee. Either submit
 * path finishes the activity on success and posts a refresh event on EventBus. onDestroy cancels
 * any pending search.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.jira.bean.AllowedValueBean;
import com.britevel.cre.crv.portal.jira.bean.TransitionBean;
import com.britevel.cre.crv.portal.jira.bean.UserBean;
import com.britevel.cre.crv.portal.jira.net.JiraConstants;
import com.britevel.cre.crv.portal.jira.net.JiraNetRequest;
import com.britevel.cre.crv.portal.jira.net.JiraNetResponseListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiraWorkflowDispatcherActivity extends VanguardActivity {

    /**
     * These views are filled by ButterKnife.bind in onCreate and must not be touched before it.
     */
    TextView titleTvTitle;
    TextView moreTv;
    EditText etCommentBody;
    TextView tvResolutionName;
    EditText edtAssigneeDisplayName;
    ImageView tvSelector;
    EditText etOpinionBody;
    TextView tvEnter;
    LinearLayout llResolutionContainer;
    LinearLayout llAssigneeContainer;
    RelativeLayout rlOpinionContainer;

    /**
     * Starts as the transition's preset assignee, is replaced by a popup pick, and is set to null
     * when a search finds nobody; submission accepts it only when its display name equals the
     * field's text.
     */
    private UserBean currentAssignee;
    private String issueKey;
    private PopupWindow mPopupWindow;
    private PopupWindow mAssigneePop;
    private TransitionBean transitionBean;

    private SearchRunnable searchRunnable;
    /**
     * Maps each searched keyword to at most five users and is never cleared while the activity
     * lives, so retyping an earlier keyword shows its popup without a request.
     */
    private Map<String,List<UserBean>> searchCache;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBar(R.color.c_02366B);
        setContentView(R.layout.activity_jira_workflow_dispatcher);
        // Binding must come first because initViews writes to bound views, and initVariables must
        // precede initViews because initViews reads transitionBean.
        ButterKnife.bind(this);
        initVariables();
        initViews();
    }

    private void initVariables(){
        transitionBean = (TransitionBean) getIntent().getSerializableExtra(JiraConstants.EXTRA_WORKFLOW_ACTION);
        currentAssignee = transitionBean.getFields().getAssignee();
        // currentAssignee above is derived from the transition's fields, so the intent must carry
        // the TransitionBean extra.
        issueKey = getIntent().getStringExtra(JiraConstants.EXTRA_ISSUE_KEY);
        searchRunnable = new SearchRunnable(this);
        searchCache = new HashMap<>();
    }

    private void initViews(){
        if (transitionBean != null){
            titleTvTitle.setText(transitionBean.getName());
            moreTv.setVisibility(View.GONE);
            if (transitionBean.getFields().getResolution()!=null){
                llResolutionContainer.setVisibility(View.VISIBLE);
            } else {
                llResolutionContainer.setVisibility(View.GONE);
            }
            // The watcher is attached only after this preset text is set, so filling in the preset
            // assignee starts no search.
            if (transitionBean.getFields().getAssignee()!= null){
                llAssigneeContainer.setVisibility(View.VISIBLE);
                edtAssigneeDisplayName.setText(transitionBean.getFields().getAssignee().getDisplayName());
                edtAssigneeDisplayName.setSelection(edtAssigneeDisplayName.getText().toString().length());
            } else {
                llAssigneeContainer.setVisibility(View.GONE);
            }
            if (transitionBean.getFields().getCustomfield_10530()!=null){
                rlOpinionContainer.setVisibility(View.VISIBLE);
            } else {
                rlOpinionContainer.setVisibility(View.GONE);
            }
            tvEnter.setText(transitionBean.getName());
            TextWatcher textWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit triggers a search, except text equal to the chosen assignee's
                    // display name, such as the setText made when a user is picked from the popup.
                    String keyWord= s.toString();
                    edtAssigneeDisplayName.setSelection(keyWord.length());
                    if (currentAssignee == null || !keyWord.equals(currentAssignee.getDisplayName())) {
                        getAssignee(keyWord);
                    }
                    // Emptying the field through tvSelector also reaches getAssignee with an empty
                    // keyword, unless the current display name is itself empty.
                    if (keyWord.length()>0) {
                        tvSelector.setVisibility(View.VISIBLE);
                    } else {
                        tvSelector.setVisibility(View.GONE);
                    }
                }
            };
            edtAssigneeDisplayName.addTextChangedListener(textWatcher);
        }
    }

    /**
     * Builds and posts a body shaped like
     * {"update":{"comment":[{"add":{"body":"..."}}]},"transition":{"id":n},"fields":{...}};
     * "update" appears only when a comment was typed, while "fields" is always sent, possibly as
     * {}.
     */
    private void transitionsIssue(){
        String url = JiraConstants.GET_ISSUE_DETAIL_2 +issueKey+ "/transitions";
        JSONObject jsonParam = new JSONObject();
        JSONObject update = new JSONObject();
        JSONArray comment = new JSONArray();
        JSONObject add = new JSONObject();
        JSONObject body = new JSONObject();

        JSONObject transition = new JSONObject();
        JSONObject fields = new JSONObject();
        JSONObject assignee = new JSONObject();
        JSONObject resolutionName = new JSONObject();
        JSONArray priority = new JSONArray();
        JSONObject p_id = new JSONObject();

        try{
            if (!TextUtils.isEmpty(etCommentBody.getText().toString())){
                body.put("body",etCommentBody.getText().toString().trim());
                add.put("add",body);
                comment.put(add);
                update.put("comment",comment);
                jsonParam.put("update", update);
            }
            // The id is sent as a JSON number, so the bean's string id must parse as an int; a
            // NumberFormatException is not caught by the JSONException handler below.
            transition.put("id", Integer.parseInt(transitionBean.getId()));
            jsonParam.put("transition", transition);

            // onViewClicked has already rejected a visible assignee container without a matching
            // user, so the name sent here belongs to the user shown in the field.
            if (llAssigneeContainer.getVisibility()==View.VISIBLE&&currentAssignee!=null){
                assignee.put("name", currentAssignee.getName());
                fields.put("assignee",assignee);
            }
            if (!TextUtils.isEmpty(etOpinionBody.getText().toString())){
                fields.put("customfield_10530",etOpinionBody.getText().toString());
            }
            if (transitionBean.getFields().getResolution()!=null){
                // The resolution name comes from the label text, which onViewClicked has required
                // to be non-empty whenever the container is visible.
                resolutionName.put("name", tvResolutionName.getText().toString().trim());
                fields.put("resolution",resolutionName);
            }
            jsonParam.put("fields", fields);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Success closes the screen and tells EVENT_JIRA_REFRESH subscribers to reload; failure
        // shows the server message and leaves the screen open for another try.
        JiraNetRequest.netRequestByPostForJson(url, jsonParam, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                finish();
                EventBus.getDefault().post(JiraConstants.EVENT_JIRA_REFRESH);
            }

            @Override
            public void onRequestError(String message) {
                ToastUtils.showOnBottom("提交失败："+message, VanguardApplication.getInstance());
                LogUtils.i(message);
            }
        });
    }

    /**
     * Sends a PUT of {"name": user name} to the assignee endpoint for this issue, relying on
     * onViewClicked's checks to have left currentAssignee set.
     */
    private void assignIssue(){
        String url = JiraConstants.JIRA_ISSUE_ASSIGNEE + issueKey;
        JSONObject json = new JSONObject();
        try {
            json.put("name", currentAssignee.getName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JiraNetRequest.netRequestByPutForJson(url, json, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                finish();
                EventBus.getDefault().post(JiraConstants.EVENT_JIRA_REFRESH);
            }

            @Override
            public void onRequestError(String message) {
                ToastUtils.showOnBottom("提交失败："+message, VanguardApplication.getInstance());
            }
        });
    }

    /**
     * Checks run in order (resolution, assignee text, assignee match), and the first failure shows
     * a toast and returns without submitting.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_ib_back:
                finish();
                break;
            case R.id.tv_enter:
                if (llResolutionContainer.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(tvResolutionName.getText().toString().trim())){
                    ToastUtils.showOnBottom("请选择解决结果！", VanguardApplication.getInstance());
                    return;
                }
                if (llAssigneeContainer.getVisibility()==View.VISIBLE&&TextUtils.isEmpty(edtAssigneeDisplayName.getText().toString().trim())){
                    ToastUtils.showOnBottom("请选择经办人！", VanguardApplication.getInstance());
                    return;
                }
                // Non-empty text alone is not enough: the user must come from a picked or preset
                // UserBean whose display name matches the field, since typing clears nothing but
                // an empty search result sets currentAssignee to null.
                if (llAssigneeContainer.getVisibility()==View.VISIBLE&&(currentAssignee==null||TextUtils.isEmpty(currentAssignee.getName())
                        ||!edtAssigneeDisplayName.getText().toString().equals(currentAssignee.getDisplayName()))){
                    ToastUtils.showOnBottom("请选择经办人！", VanguardApplication.getInstance());
                    return;
                }
                // A transition id of "-3" is sent as a plain reassignment through assignIssue;
                // every other id goes through the transitions endpoint.
                if (transitionBean.getId().equals("-3")){
                    assignIssue();
                } else {
                    transitionsIssue();
                }
                break;
            case R.id.tv_resolution_name:
                showSelectorPop();
                break;
            case R.id.tv_selector:
                // Clearing the text fires afterTextChanged, which hides tvSelector again.
                edtAssigneeDisplayName.setText("");
            default:
        }
    }

    /**
     * The resolution popup is built lazily on first use and then reused, so its entries and width
     * come from the first call; later calls only show it again.
     */
    private void showSelectorPop(){
        final List<AllowedValueBean> allowList = transitionBean.getFields().getResolution().getAllowedValues();
        if(mPopupWindow == null){
            mPopupWindow = new PopupWindow();
            LinearLayout menuView = (LinearLayout) View.inflate(mContext, R.layout.ppw_chanel_selector, null);

            for (final AllowedValueBean valueBean:allowList){
                TextView textView = new TextView(mContext);
                textView.setPadding(10,10,10,10);
                textView.setText(valueBean.getName());
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tvResolutionName.setText(valueBean.getName());
                        if(mPopupWindow != null){
                            mPopupWindow.dismiss();
                        }
                    }
                });
                menuView.addView(textView);
            }

            mPopupWindow.setContentView(menuView);
            mPopupWindow.setWidth(tvResolutionName.getWidth());
            mPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable());
            // 设置点击外部可以让popupwindow消失
            mPopupWindow.setOutsideTouchable(true);
            // 设置popupwindow可获取焦点
            mPopupWindow.setFocusable(true);
        }
        mPopupWindow.showAsDropDown(tvResolutionName,0, 20);
    }

    /**
     * A new assignee popup is built for every result, and any one still showing is dismissed
     * first, so only one is on screen at a time.
     */
    private void showAssigneeSelectorPop(List<UserBean> dataList){
        if(mAssigneePop != null && mAssigneePop.isShowing()){
            mAssigneePop.dismiss();
        }
        mAssigneePop = new PopupWindow();
        LinearLayout menuView = (LinearLayout) View.inflate(mContext, R.layout.ppw_chanel_selector, null);

        if (dataList!=null&&dataList.size()>0){
            for (final UserBean assigneeBean :dataList){
                TextView textView = new TextView(mContext);
                textView.setPadding(10,10,10,10);
                textView.setText(getString(R.string.str_assignee, assigneeBean.getDisplayName(), assigneeBean.getName()));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // currentAssignee is set before setText so the watcher sees text equal to
                        // the chosen display name and starts no new search.
                        currentAssignee = assigneeBean;
                        edtAssigneeDisplayName.setText(currentAssignee.getDisplayName());
                        mAssigneePop.dismiss();
                    }
                });
                menuView.addView(textView);
            }
        } else {
            TextView textView = new TextView(mContext);
            textView.setPadding(10,10,10,10);
            textView.setText("没有分配");
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAssigneePop.dismiss();
                }
            });
            menuView.addView(textView);
            currentAssignee = null;
        }

        mAssigneePop.setContentView(menuView);
        // Unlike the resolution popup, this one is not made focusable, so the EditText keeps input
        // focus while it is shown.
        mAssigneePop.setWidth(edtAssigneeDisplayName.getWidth());
        mAssigneePop.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        mAssigneePop.setBackgroundDrawable(new ColorDrawable());
        // 设置点击外部可以让popupwindow消失
        mAssigneePop.setOutsideTouchable(true);
        mAssigneePop.showAsDropDown(edtAssigneeDisplayName,0, 20);
    }

    /**
     * A cache hit shows its popup at once with no delay; only a miss goes through the 500 ms
     * debounce.
     */
    private void getAssignee(final String keyWord){
        if (searchCache.containsKey(keyWord)){
            showAssigneeSelectorPop(searchCache.get(keyWord));
        } else {
            if (searchRunnable != null){
                searchRunnable.pushKeyWord(keyWord);
            }
        }
    }

    /**
     * Both values are URL-encoded, so a keyword holding spaces or "&" cannot break the query
     * string.
     */
    private void searchAssignee(final String keyWord){
        String url = JiraConstants.JIRA_USER_SEARCH
                + "?issueKey=" + Uri.encode(issueKey)
                + "&username="+Uri.encode(keyWord);
        JiraNetRequest.netRequest(url, new JiraNetResponseListener() {
            @Override
            public void onRequestSuccess(String result) {
                Gson mGson = new GsonBuilder().create();
                List<UserBean> dataList = mGson.fromJson(result, new TypeToken<List<UserBean>>() {
                }.getType());
                // The list is cut to its first five users: eight results become five, while three
                // results stay three; the cached value is this trimmed list.
                if (dataList.size()>=5){
                    dataList = dataList.subList(0,5);
                }
                // The result is cached under the keyword exactly as typed, so "Ab" and "ab" are
                // separate entries.
                searchCache.put(keyWord,dataList);
                showAssigneeSelectorPop(dataList);
            }

            @Override
            public void onRequestError(String message) {
                LogUtils.i(message);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued callbacks ensures no search starts after the activity is destroyed.
        if (searchRunnable != null){
            searchRunnable.stopHandler();
            searchRunnable = null;
        }
    }

    /**
     * Debounces assignee searches: only the last keyword typed within 500 ms is searched.
     */
    private static class SearchRunnable implements Runnable {

        /**
         * The weak reference lets the activity be collected even while a delayed run is queued;
         * run then finds it gone and does nothing.
         */
        private WeakReference<JiraWorkflowDispatcherActivity> weakReference;
        /**
         * A Handler made with no Looper argument uses the constructing thread's Looper, which is
         * the main thread here since initVariables builds it, so run and the search start there.
         */
        private Handler handler = new Handler();
        private String keyWord;

        public SearchRunnable(JiraWorkflowDispatcherActivity activity){
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Each call replaces the stored keyword and restarts the delay: typing "a", "ab" and "abc"
         * 200 ms apart cancels the first two, and only "abc" is searched 500 ms after the last
         * key.
         */
        public void pushKeyWord(String keyWord){
            this.keyWord = keyWord;
            handler.removeCallbacks(this);
            handler.postDelayed(this,500);
        }

        public void stopHandler(){
            // Passing null removes every callback and message queued on this handler, including a
            // pending run.
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public void run() {
            if (weakReference.get() != null){
                weakReference.get().searchAssignee(keyWord);
            }
        }
    }
}
