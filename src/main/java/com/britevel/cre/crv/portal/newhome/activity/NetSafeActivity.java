/*
 * Fetches the signed-in user's department, then loads a local HTML pledge page into a WebView. The
 * department path decides which of two asset pages and which of two title texts is used. The
 * upper-cased user name from shared preferences feeds both the request and the page's query
 * string. The page can close the activity through the "wj" JavaScript bridge.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.newhome.bean.DepartMentResultBean;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;

public class NetSafeActivity extends BaseActivity {
	@BindView(R.id.net_safe_wv)
	public WebView net_safe_wv;
	@BindView(R.id.title_tv_title)
	public TextView title_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		// The layout must be set before ButterKnife.bind, and bind must run before init, which
		// uses title_tv.
		setContentView(R.layout.activity_net_safe);
		ButterKnife.bind(this);
		init();
	}

	private void init() {
		title_tv.setText("签订网络安全责任书");
		final String userName = SharePreferencesUtils.getInstance().getStringValue("userName").toUpperCase();
		showProgressDialog("请求中...");
		// The callback runs later. The progress dialog is dismissed only in onSuccess and onFail,
		// not in finish or onCancel.
		ServiceApi.getInstace().fetchDepartMent(userName, new RequestCallback<DepartMentResultBean>() {
			@Override
			public void finish() {
			}

			@Override
			public void onSuccess(DepartMentResultBean bean) {
				disssProgressDialog();
					if (bean!= null && bean.data!=null) {
						LogUtils.i("获取到的部门是:"+ bean.data.toString() );
						if(bean.data.idPath != null){
							// For example, "1,1000002,3" splits into three parts, so the second
							// part "1000002" is compared. A two-part path such as "1,1000002"
							// always takes the false branch.
							String[] idPathLevel = bean.data.idPath.split(",");
							if(idPathLevel.length>2){
								// 按路径中第二级部门编号判断
								if(idPathLevel[1].equals("1000002") || idPathLevel[1].equals("2008171")){
									initWebView(bean.data.companyName + "("+ bean.data.deptName +")",true);
								}else{
									initWebView(bean.data.companyName + "("+ bean.data.deptName +")",false);
								}
							}else{
								initWebView(bean.data.companyName + "("+ bean.data.deptName +")",false);
							}
						}else{
							initWebView(bean.data.companyName + "("+ bean.data.deptName +")",false);
						}
					} else {
						// With no bean or no data, the page gets a placeholder company name, the
						// same as on failure.
						initWebView("示例企业",false);
					}
			}

			@Override
			public void onFail(String info) {
				disssProgressDialog();
				initWebView("示例企业",false);
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private void initWebView(String company,boolean isHongkong) {
		if(isHongkong){
			title_tv.setText("簽訂網絡安全責任書");
		}else{
			title_tv.setText("签订网络安全责任书");
		}
		// Script must be enabled for the page to reach the "wj" interface, whose exit method
		// finishes this activity.
		net_safe_wv.getSettings().setJavaScriptEnabled(true);
		net_safe_wv.addJavascriptInterface(new WjJsInterface(mContext), "wj");
		String userName = SharePreferencesUtils.getInstance().getStringValue("userName").toUpperCase();
		String employeetype = SharePreferencesUtils.getInstance().getStringValue("employeetype");
		// Company and employee name are URL-encoded so spaces or parentheses cannot break the
		// query; the user name is appended as is.
		company = Uri.encode(company);
		String emplName = Uri.encode(HRGlobalData.empl_name);
		// Only an employee type of exactly "Full-Time" gives showbottom=1; any other value,
		// including a missing one, gives 0.
		if("Full-Time".equals(employeetype)){
			if(isHongkong){
				net_safe_wv.loadUrl("file:///android_asset/hknetsafe.html?account="+userName+"&name="+emplName+"&showbottom=1&company="+company);
			}else{
				net_safe_wv.loadUrl("file:///android_asset/netsafe.html?account="+userName+"&name="+emplName+"&showbottom=1&company="+company);
			}
		}else{
			if(isHongkong){
				net_safe_wv.loadUrl("file:///android_asset/hknetsafe.html?account="+userName+"&name="+emplName+"&showbottom=0&company="+company);
			}else{
				net_safe_wv.loadUrl("file:///android_asset/netsafe.html?account="+userName+"&name="+emplName+"&showbottom=0&company="+company);
			}
		}

	}

	@OnClick({ R.id.title_ib_back })
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_ib_back:
			finish();
			break;
		default:
			break;
		}
	}
}
