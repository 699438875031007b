/*
 * Lists the departments of the company whose code arrives as the "ouCode" extra, fetched from
 * GET_DEPARTMENT_URL and shown through ERSDepartmentAdapter. initView wires the search field and
 * adapter, reads ouCode, then loads the unfiltered list. The keyboard search action reloads with
 * the typed keyword as orgName, and the clear button empties the field and reloads without it.
 * Each reply replaces mList and pushes it into the adapter, with toasts for failures.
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
import com.britevel.cre.crv.portal.ers.adapter.ERSDepartmentAdapter;
import com.britevel.cre.crv.portal.ers.data.DepartItemBean;
import com.britevel.cre.crv.portal.ers.data.DepartmentResultBean;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 出差申请部门选择
 */
public class ERSSelectDepartmentActivity extends ERSBaseActivity
{
    @BindView(R.id.department_et)
    EditText department_et;
    
    @BindView(R.id.depart_lv)
    ListView depart_lv;
    
    /**
     * Rows from the latest reply; null before the first load and after a reply without a result.
     */
    List<DepartItemBean> mList;
    
    private ERSDepartmentAdapter departmentAdapter;
    
    /**
     * Sent as erpCompany; null if the caller passed no "ouCode" extra.
     */
    private String ouCode;
    
    @Override
    protected void initView()
    {
        setContentView(R.layout.activity_ersselect_department);
        ButterKnife.bind(this);
        initTitleBar();
        setMidTxt("出差申请");
        department_et.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Only the search action with a non-blank keyword starts a request; returning
                // false leaves the action to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    String mKeyWord = department_et.getText().toString().trim();
                    if (!TextUtils.isEmpty(mKeyWord))
                    {
                        fetchDepartmentMessage(mKeyWord);
                    }
                }
                return false;
            }
        });
        // The adapter is created with the still-null mList and is filled by updateData after each
        // reply.
        initListView();
        // ouCode is read before the first fetch so that request carries it.
        ouCode = getIntent().getStringExtra("ouCode");
        fetchDepartmentMessage("");
    }
    
    @OnClick({R.id.clear_tv})
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.clear_tv:
                // Setting the text does not itself fetch anything, so the full list is reloaded
                // explicitly.
                department_et.setText("");
                fetchDepartmentMessage("");
                break;
            
            default:
                break;
        }
        
    }
    
    private void initListView()
    {
        departmentAdapter = new ERSDepartmentAdapter(mContext, mList);
        depart_lv.setAdapter(departmentAdapter);
    }
    
    /***
     * 获取部门信息
     */
    private void fetchDepartmentMessage(String keyWords)
    {
        showProgressDialog("获取项目信息...");
        Map<String, String> mParams = new HashMap<>();
        mParams.put("erpCompany", ouCode);
        mParams.put("userName", Constants.editUserName);
        // A single page of up to 1000 rows is requested, so rows beyond that are not loaded.
        mParams.put("pageindex", "1");
        mParams.put("pagesize", "1000");
        mParams.put("token", SharePreferencesUtils.getInstance().getStringValue("ers_token"));
        // An empty keyword leaves orgName out, giving the unfiltered list.
        if (!TextUtils.isEmpty(keyWords))
        {
            mParams.put("orgName", keyWords);
        }
        // the token is left out of the logged parameters
        Map<String, String> mLogParams = new HashMap<>(mParams);
        mLogParams.remove("token");
        LogUtils.i("参数是:" + new Gson().toJson(mLogParams));
        // The string map is copied into an Object-valued map for the request; both callbacks
        // dismiss the progress dialog first.
        ERSNetRequest.netPostRequest(Constants.GET_DEPARTMENT_URL, new HashMap<String, Object>(mParams), new ERSNetResponseListener()
        {
            @Override
            public void onRequestSuccess(String result)
            {
                disssProgressDialog();
                LogUtils.i("获取到的部门信息是:" + result);
                try
                {
                    DepartmentResultBean mResultBean = new Gson().fromJson(result, DepartmentResultBean.class);
                    if (mResultBean != null)
                    {
                        // A missing result clears the list; the toast appears only when code is
                        // not "0000", so a reply like {"code":"0000"} with no result just shows an
                        // empty list.
                        if (mResultBean.result != null)
                        {
                            mList = mResultBean.result.rows;
                        }
                        else
                        {
                            mList = null;
                            if (!"0000".equals(mResultBean.code))
                                ToastUtils.showOnBetween("获取部门失败",mContext);
                        }
                        departmentAdapter.updateData(mList);
                    }
                    else
                    {
                        // A null bean, which Gson returns for an empty body, keeps the current
                        // list and shows a toast.
                        ToastUtils.showOnBetween("获取部门失败",mContext);
                    }
                } catch (Exception e)
                {
                    // Malformed JSON is logged and the user is told that loading failed.
                    LogUtils.i("获取部门异常:" + e.getMessage());
                    ToastUtils.showOnBetween("获取部门失败",mContext);
                }
                
            }
            
            @Override
            public void onRequestError(String error)
            {
                disssProgressDialog();
                LogUtils.i("获取到的部门信息错误:" + error);
                // The error text from the network layer is shown to the user as is.
                ToastUtils.showOnBetween(error,mContext);
            }
        });
    }
}
