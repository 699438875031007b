/*
 * Lists the projects for the company code in the "ouCode" extra, fetched from GET_PROJECT_URL and
 * shown through ERSProjectAdapter. initView wires the search field and adapter, reads ouCode and
 * loads the unfiltered list; the keyboard search action reloads filtered by projectCodeOrName, and
 * the clear button resets to the full list. A reply changes the list only when its code is "0000";
 * other codes, unparsable bodies and network errors end in a toast and keep the current rows.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.adapter.ERSProjectAdapter;
import com.britevel.cre.crv.portal.ers.data.ProjectItemBean;
import com.britevel.cre.crv.portal.ers.data.ProjectResultBean;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 出差申请选择项目
 */
public class ERSSelectProjectActivity extends ERSBaseActivity
{
    @BindView(R.id.project_et)
    EditText project_et;
    
    @BindView(R.id.clear_tv)
    TextView clear_tv;
    
    @BindView(R.id.project_lv)
    ListView project_lv;
    
    /**
     * Rows from the latest successful reply; null before the first load and after a "0000" reply
     * without a result.
     */
    List<ProjectItemBean> mList;
    
    private ERSProjectAdapter projectAdapter;
    
    /**
     * Sent under the key ouCode; null if the caller passed no such extra.
     */
    private String ouCode;
    
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_ersselect_project);
        ButterKnife.bind(this);
        initTitleBar();
        setMidTxt("出差申请");
        project_et.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action with a non-blank keyword starts a request; returning
                // false leaves the action to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String mKeyWord = project_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(mKeyWord))
                    {
                        fetchProjectMessage(mKeyWord);
                    }
                }
                return false;
            }
        });
        // The adapter is created with the still-null mList and filled by updateData after each
        // successful reply.
        initListView();
        // ouCode is read before the first fetch so that request carries it.
        ouCode = getIntent().getStringExtra("ouCode");
        fetchProjectMessage("");
    }
    
    @OnClick({R.id.clear_tv})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.clear_tv:
                // Setting the text does not fetch anything itself, so the full list is reloaded
                // explicitly.
                project_et.setText("");
                fetchProjectMessage("");
                break;
            
            default:
                break;
        }
    }
    
    private void initListView()
    {
        projectAdapter = new ERSProjectAdapter(mContext, mList);
        project_lv.setAdapter(projectAdapter);
    }
    
    /***
     * 获取项目信息
     */
    private void fetchProjectMessage(String keyWords)
    {
        showProgressDialog("获取项目信息...");
        Map<String, String> mParams = new HashMap<>();
        mParams.put("ouCode", ouCode);
        mParams.put("userName", Constants.editUserName);
        // A single page of up to 1000 rows is requested, so rows beyond that are not loaded.
        mParams.put("pageindex", "1");
        mParams.put("pagesize", "1000");
        mParams.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        // An empty keyword leaves projectCodeOrName out, giving the unfiltered list.
        if (!TextUtils.isEmpty(keyWords))
        {
            mParams.put("projectCodeOrName", keyWords);
        }
        // the token is left out of the logged parameters
        Map<String, String> mLogParams = new HashMap<>(mParams);
        mLogParams.remove("token");
        LogUtils.i("参数是:" + new Gson().toJson(mLogParams));
        // Both callbacks dismiss the progress dialog before handling the reply.
        ERSNetRequest.netPostRequest(Constants.GET_PROJECT_URL, new HashMap<String, Object>(mParams), new ERSNetResponseListener()
        {
            
            @Override
            public void onRequestSuccess(String result)
            {
                disssProgressDialog();
                LogUtils.i("获取到的项目信息是:" + result);
                // Malformed JSON is caught here and handled like an empty response.
                ProjectResultBean mResultBean = null;
                try
                {
                    mResultBean = new Gson().fromJson(result, ProjectResultBean.class);
                }
                catch (JsonParseException e)
                {
                    LogUtils.i("项目信息解析失败:" + e.getMessage());
                }
                if (mResultBean != null)
                {
                    // Only code "0000" touches the list; a reply with any other code shows a toast
                    // with its msg and leaves the rows as they were.
                    if ("0000".equals(mResultBean.code))
                    {
                        // A successful reply without a result empties the list.
                        if (mResultBean.result != null)
                        {
                            mList = mResultBean.result.rows;
                        }
                        else
                        {
                            mList = null;
                        }
                        projectAdapter.updateData(mList);
                    }
                    else
                    {
                        ToastUtils.showOnBetween("获取项目信息失败:" + mResultBean.msg,mContext);
                    }
                }
                else
                {
                    // Reached for an empty body, for which Gson returns null, and after a parse
                    // failure.
                    ToastUtils.showOnBetween("获取项目信息失败",mContext);
                }
            }
            
            @Override
            public void onRequestError(String error)
            {
                disssProgressDialog();
                LogUtils.i("获取到的项目信息错误:" + error);
                // The error text from the network layer is shown to the user as is.
                ToastUtils.showOnBetween(error,mContext);
            }
        });
    }
}
