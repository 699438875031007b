package com.britevel.cre.crv.portal.newhome.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.manager.AccountManager;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.MD5;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.ers.net.ERSNetRequest;
import com.britevel.cre.crv.portal.ers.net.ERSNetResponseListener;
import com.britevel.cre.crv.portal.ers.util.Constants;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.hr.utils.DateUtils;
import com.britevel.cre.crv.portal.jira.bean.LatestSearchResultBean;
import com.britevel.cre.crv.portal.jira.net.JiraConstants;
import com.britevel.cre.crv.portal.jira.net.JiraNetRequest;
import com.britevel.cre.crv.portal.jira.net.JiraNetResponseListener;
import com.britevel.cre.crv.portal.newhome.adapter.HomeFragmentPagerAdapter;
import com.britevel.cre.crv.portal.newhome.data.HomeAppTodoData;
import com.britevel.cre.crv.portal.newhome.fragment.HomeAllFragment;
import com.britevel.cre.crv.portal.newhome.fragment.HomeNewssFragment;
import com.britevel.cre.crv.portal.newhome.fragment.HomeTodoFragment;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;
import com.britevel.cre.crv.portal.settting.SettingHomeActivity;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton home_btn_setting;

	private ViewPager pager_main;

	/**
	 * 主界面tab显示
	 */
	private ImageView new_home_tab_news_img, new_home_tab_todo_img,new_home_tab_all_img;
	
	private TextView new_home_tab_news_txt,new_home_tab_todo_txt,new_home_tab_all_txt;

	private TextView new_home_tab_todo_num_txt;//所有的待办总数

	/**
	 * 当前所在页面索引（默认为首页，0）
	 */
	private int currPageIndex = 0;

	private long firstClickTime;
	private HomeNewssFragment homeNewsFragment;
	private boolean isFromLogin;
	private boolean isShowEmail;
	private HomeAppTodoData appTodoData = new HomeAppTodoData();
	private SharePreferencesUtils sharePreference;
	public static HomeActivity HOME_INSTANCE;
	private ExaminationAndApprovalModel mPendingModel;
	private boolean is_public_user = false;
	@Override
	protected void initView() {
		HOME_INSTANCE = this;
		setContentView(R.layout.home_new_activity);
		sharePreference = SharePreferencesUtils.getInstance();
		isFromLogin = sharePreference.getBooleanValue(HomeActivity.this, "isFromLogin");//判断是否登陆完了之后再来首页的

		isShowEmail = getIntent().getBooleanExtra("isShowEmail", false);
		is_public_user = getIntent().getBooleanExtra("is_public_user", false);
		isShowEmail = true;//邮件功能默认开启
		
		//拉取接口获取用户对应的app列表
		if(is_public_user){
			HomeUtils.getShowAppListByPublicUser(this, isShowEmail);
			HomeUtils.initCommonUseAppInfoByPublicUser(this, isShowEmail); 
		}else{
			HomeUtils.getShowAppList(this, isShowEmail);
			HomeUtils.initCommonUseAppInfo(this, isShowEmail);
		}
		
		IntentFilter filter = new IntentFilter();
        filter.addAction("pending_need_update_num_action");//首页待办更新广播
        registerReceiver(mReceiver, filter);//动态注册
        	
		
		//首页右上角点击响应
		home_btn_setting = (ImageButton) findViewById(R.id.home_btn_setting);
		home_btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onSettingBtnClick();
			}
		});


		
		//初始化tab页面的效果
		new_home_tab_news_img = (ImageView) $(R.id.new_home_tab_news_img);
		new_home_tab_todo_img = (ImageView) $(R.id.new_home_tab_todo_img);
		new_home_tab_all_img = (ImageView) $(R.id.new_home_tab_all_img);
		new_home_tab_news_txt = (TextView) $(R.id.new_home_tab_news_txt);
		new_home_tab_todo_txt = (TextView) $(R.id.new_home_tab_todo_txt);
		new_home_tab_all_txt = (TextView) $(R.id.new_home_tab_all_txt);
		new_home_tab_todo_num_txt = (TextView) $(R.id.new_home_tab_todo_num_txt);
		$(R.id.new_home_tab_news_layout).setOnClickListener(this);
		$(R.id.new_home_tab_todo_layout).setOnClickListener(this);
		$(R.id.new_home_tab_all_layout).setOnClickListener(this);
		
		/**
		 * 准备主界面内容
		 */
		pager_main = (ViewPager) $(R.id.pager_main);
		pager_main.setCurrentItem(currPageIndex);
		pager_main.setOffscreenPageLimit(2);
		List<Fragment> fragments = new ArrayList<Fragment>();
		
		homeNewsFragment = new HomeNewssFragment();
		fragments.add(homeNewsFragment);//首页
		fragments.add(new HomeTodoFragment());//待办列表
		
		fragments.add(new HomeAllFragment());//全部应用列表
		
		pager_main.setAdapter(new HomeFragmentPagerAdapter(fragments, getSupportFragmentManager()));
		pager_main.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int pagePosition) {
				if (currPageIndex != pagePosition) {
					currPageIndex = pagePosition;
					switchTabStyle(currPageIndex);
				}
				if (pagePosition==0) {
					homeNewsFragment.selectThisPage();//重新选择了首页需要刷新
				}
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) { 
			}
			@Override
			public void onPageScrollStateChanged(int arg0) { 
			}
		});
		switchTabStyle(currPageIndex);
		
		try {
			new RxPermissions(mContext).requestEach("android.permission.WRITE_EXTERNAL_STORAGE")
			.subscribe(new Consumer<Permission>() {//android 6.0 动态权限申请
				           @Override public void accept(Permission permission) throws Exception {
				               if(permission.granted) {
				            	  
				               } else {
				               }
				           }
				       });

		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {
		if (currPageIndex == 0) {//首页时双击退出
			long secondClickTime = System.currentTimeMillis();//记录本次点击的时间
			if (secondClickTime - firstClickTime > 2000) {
				Toast.makeText(HomeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT)
						.show();
				firstClickTime = secondClickTime;
			} else {
				finish();
			}
		}else {//非首页，直接返回首页
			pager_main.setCurrentItem(0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fetchUnread();
	}
	
	private void fetchUnread() {
		boolean isFromSetting = sharePreference.getBooleanValue(this, "ISFromSettings");//判断是否设置页面过来"更改了授权列表"
		if (!isFromLogin && isFromSetting) {//不是从登陆界面过来
			sharePreference.save(this, "ISFromSettings", false);//状态恢复
		}
		if(!is_public_user){
			if (isShowEmail) {
				String account = sharePreference.getStringValue(this, "user_email");//用户邮箱
				getEmailUnReadCount(account);//加载邮件的未读数量
			}
			try {
				new RxPermissions(this).requestEach("android.permission.READ_PHONE_STATE")
				.subscribe(new Consumer<Permission>() {//android 6.0 动态权限申请
					           @Override public void accept(Permission permission) throws Exception {
					               if(permission.granted) {
					            	   getHRPendingCount();	
					               } else {
						    			ToastUtils.showOnBetween("未授权，hrms不能正常使用", HomeActivity.this);
					               }
					           }
					       });

			} catch (Exception e) {
			}
			
			getERSUnReadCount();//获取ers的待审批申请数


			//根据是否有对应模块的权限
			if (AccountManager.getInstance().oa.priorityExist) {
				getOaTODOCount();//OA待办数量
			}
			
			if (AccountManager.getInstance().jira.priorityExist) {
				getJiraCount();//获取JIRA待办数量
			}
		}
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver!=null) {
			unregisterReceiver(mReceiver);
		}

		pager_main = null;
		
		sharePreference.remove(HomeActivity.this, "ers_token");//销毁的时候清除token
		if (VanguardApplication.HOME_COMMON_USE_APP_LIST!=null) {
			VanguardApplication.HOME_COMMON_USE_APP_LIST.clear();//用完及时清除数据
			VanguardApplication.HOME_COMMON_USE_APP_LIST  = null;
		}
		
		if (VanguardApplication.HOME_SHOW_APP_INFO_LIST!=null) {
			VanguardApplication.HOME_SHOW_APP_INFO_LIST.clear();//用完及时清除数据
			VanguardApplication.HOME_SHOW_APP_INFO_LIST  = null;
		}
		
		if (VanguardApplication.HOME_ALL_APP_INFO_LIST!=null) {
			VanguardApplication.HOME_ALL_APP_INFO_LIST.clear();//用完及时清除数据
			VanguardApplication.HOME_ALL_APP_INFO_LIST  = null;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.new_home_tab_news_layout:
				if (currPageIndex != 0) {
					pager_main.setCurrentItem(0);
				}
				break;
			case R.id.new_home_tab_todo_layout:
				if (currPageIndex != 1) {
					pager_main.setCurrentItem(1);
				}
				break;
			case R.id.new_home_tab_all_layout:
				if (currPageIndex != 2) {
					pager_main.setCurrentItem(2);
				}
				break;
			default:
				break;
		}
	}
	/**
	 * 刷新底部tab待办上面的所有数量
	 */

	private void showTodoView() {
		synchronized (this) {
			if (appTodoData.getTodoCount() > 0) {
				new_home_tab_todo_num_txt.setText(String.valueOf(appTodoData.getTodoCount()));
				new_home_tab_todo_num_txt.setVisibility(View.VISIBLE);
			} else {
				new_home_tab_todo_num_txt.setVisibility(View.GONE);
			}
			//发送消息通知待办中的列表刷新
			EventBus.getDefault().post(appTodoData);
		}
	}
	/**
	 * 切换tab标签样式
	 * 
	 * @param tabIndex
	 *            切换的tab标签的索引
	 */
	private void switchTabStyle(int tabIndex) {
		new_home_tab_news_img.setSelected(tabIndex == 0);
		new_home_tab_news_txt.setSelected(tabIndex == 0);
		new_home_tab_todo_img.setSelected(tabIndex == 1);
		new_home_tab_todo_txt.setSelected(tabIndex == 1);
		new_home_tab_all_img.setSelected(tabIndex == 2);
		new_home_tab_all_txt.setSelected(tabIndex == 2);
		
		LogUtils.i("切换了");

		fetchUnread();//每次切换标签页刷新界面
	}
	/**
	 * “设置”按钮点击响应
	 */
	private void onSettingBtnClick() {
		Intent intent = new Intent(this, SettingHomeActivity.class);
		intent.putExtra("isWFFPackage", false);
		startActivity(intent);
	}
	
	/**
	 * 获取OA未读数量
	 */
	private void getOaTODOCount() {
		LogUtils.i("首页请求oa待办数量!!!");
		ServiceApi.getInstace().fetchOaUnReadCount("https://portal.example/v/oa/api/v1/to-do-list", new RequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					LogUtils.i("首页请求oa待办数量返回结果:" + result);
					JSONObject object = new JSONObject(result);
					JSONObject rtObj = object.optJSONObject("data");
					int todoNum = rtObj.getInt("allTotal");//得到OA所有待办数量
					appTodoData.setOaTodoNum(todoNum);
					showTodoView();//刷新待办列表的view
				} catch (Exception e) {
				}
			}
			
			@Override
			public void onFail(String error) {
				LogUtils.i("oa未读数量请求失败:" + error);
			}
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void finish() {
			}
		});
	}
	/**
	 * 获取JIRA待办数量
	 */
	private void getJiraCount() {
		JSONObject object = new JSONObject();
		try {
			object.put("jql", "status in (" + "新建" + ", " + "项目经理或产品群经理审批" + ", " + "产品总监审批" + ", " + "研发总监审批" + ", " + "运维总监审批" + ", " +
					"待处理" + ", " + "待确认" + ", " + "部门负责人审批" + ") and assignee=currentUser() and resolution=Unresolved order by updated,priority");
			object.put("maxResults", 1);
			object.put("startAt", 0);
			JSONArray fields = new JSONArray();
			fields.put("summary");
			fields.put("issuetype");
			fields.put("comment");
			fields.put("parent");
			fields.put("status");
			object.put("fields", fields);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JiraNetRequest.netRequestByPostForJson(JiraConstants.JIRA_LATEST_SEARCH, object, new JiraNetResponseListener() {
			@Override
			public void onRequestError(String msg) {
			}
			
			@Override
			public void onRequestSuccess(String result) {
				GsonBuilder builder = new GsonBuilder();
				Gson gson = builder.create();
				LatestSearchResultBean latestSearchResultBean =
						gson.fromJson(result, LatestSearchResultBean.class);
				if (latestSearchResultBean != null){
					appTodoData.setJiraNum(latestSearchResultBean.getTotal());
					showTodoView();//刷新待办列表的view
				}
			}
		});
	}
	/**
	 * 获取未读邮件数量
	 * @param account
	 */
	private void getEmailUnReadCount(String account) {
		String url = null;
		if (account != null && (account.contains("group-hk.example") || account.contains("retail-hk.example"))) {
			url = "https://portal.example/v/app/api/v1/mail/unreadCounHK?unreadCount=" + account;
		}else {//普通邮箱
			url = "https://portal.example/v/app/api/v1/mail/unreadCount?unreadCount=" + account;
		}
		LogUtils.i("首页获取邮箱未读接口："+url);
		ServiceApi.getInstace().fetchMailUnReadCount(url, new RequestCallback<String>() {
			@Override
			public void onSuccess(String result) {
				LogUtils.i("邮箱未读结果是:" + result);
				try {
					JSONObject object = new JSONObject(result);
					String resultSuccess = object.getString("result");
					//成功返回"result": "mbox.folder.1.newmsgcnt=0"
					if (resultSuccess!=null && resultSuccess.startsWith("mbox.folder.1.newmsgcnt=")) {
						String pendingNum = resultSuccess.substring(resultSuccess.indexOf("=")+1);
						LogUtils.i("邮箱未读数量是:" + pendingNum);
						int todoNum = Integer.parseInt(pendingNum);
						appTodoData.seteMailTodoNum(todoNum);
						showTodoView();
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.d("邮件显示异常");
				}
			}
			
			@Override
			public void onFail(String error) {
				LogUtils.i("邮箱未读失败:" + error);
			}
			@Override
			public void onCancel() {
			}

			@Override
			public void finish() {
			}
		});
	}

	/**
	 * 获取ERS未读数量
	 * 1.先获取Token
	 * 2.通过token接口获取ERS未读数量
	 * 3.刷新底部待办ERS数量
	 */
	private void getERSUnReadCount() {
		
		String account = sharePreference.getStringValue(this, "userName");
		String pwd = AppEncrypt.decrypt(sharePreference.getStringValue(this, "password"));
		String pwd_md5 = MD5.GetMD5Code(pwd);//对密码进行md5加密
        StringBuffer sb_url = new StringBuffer();
        sb_url.append(Constants.GET_TOKEN_URL);
		sb_url.append("?userName=").append(account);
		sb_url.append("&password=").append(pwd_md5);
		String url = sb_url.toString();
		ERSNetRequest.netRequest(HomeActivity.this, url, new ERSNetResponseListener() {

			@Override
			public void onRequestSuccess(String result) {
				try {
					//返回内容含token，不写入日志
					LogUtils.i("首页ers获取token接口返回结果");
					//{"responseTime":"...","code":"0000","token":"<token>","message":"Valid"}
					if (!TextUtils.isEmpty(result)) {//将token先保存值preference
						JSONObject object = new JSONObject(result);
						if (TextUtils.equals("0000", object.optString("code"))) {
							sharePreference.save(getApplicationContext(), "ers_token", object.optString("token",null));//ers token
							getERSTodoCount();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestError(String msg) {
				LogUtils.i("ers-token"+"获取失败"+msg);
			}
		});

	}
	
	private void getERSTodoCount() {
		StringBuffer b_url = new StringBuffer();
		b_url.append(Constants.GET_TODO_COUNT_URL);
		b_url.append("?userId=").append(sharePreference.getStringValue(this, "userName"));
		b_url.append("&token=").append(sharePreference.getStringValue(getApplicationContext(), "ers_token"));
		String url = b_url.toString();
		ERSNetRequest.netRequest(HomeActivity.this,url, new ERSNetResponseListener() {
			@Override
			public void onRequestError(String msg) {
				LogUtils.i("ers-未读数量获取失败"+msg);
			}

			@Override
			public void onRequestSuccess(String result) {
				try {
					LogUtils.i("ers接口返回结果："+result);
					//{"responseTime":"1502693481503","code":"0000","result":{"taskNum":2},"message":""}
					if (!TextUtils.isEmpty(result)) {
						JSONObject object = new JSONObject(result);
						if (TextUtils.equals("0000", object.optString("code"))) {
							JSONObject rt = object.optJSONObject("result");
							int todoNum = rt.optInt("taskNum",0);
							LogUtils.i("首页ERS待办数量："+todoNum);
							appTodoData.setErsTodoNum(todoNum);
							showTodoView();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 获取hr的待审批数量
	 */
	private void getHRPendingCount() {
		HrRequestApi.fetchHrUnread(this, new RequestCallback<String>() {
			@Override
			public void onSuccess(String rtObj) {
				Gson gson  = new Gson();
				BaseModel baseModel = gson.fromJson(rtObj, BaseModel.class);
				if (baseModel != null) {//HR返回结果成功返回更新数据
					if ("MS000A000".equals(baseModel.returnCode)) {
						String pendingJson = DTTBase64.decode(baseModel.returnData);
						mPendingModel = gson.fromJson(pendingJson, ExaminationAndApprovalModel.class);
						if (mPendingModel != null) {
							if (mPendingModel.CRC_MOB_WF_HIS != null) {
								HRGlobalData.mExaminationAndApprovalListCache.clear();
								HRGlobalData.mExaminationAndApprovalListCache.addAll(mPendingModel.CRC_MOB_WF_HIS);
								//对待审批数据重新排序
								Collections.sort(HRGlobalData.mExaminationAndApprovalListCache, new Comparator<ExaminationAndApprovalModel.Entity>() {
									@Override
									public int compare(ExaminationAndApprovalModel.Entity left, ExaminationAndApprovalModel.Entity right) {
										long left_t = DateUtils.string2Date(left.CRC_EOAW_CREATE_DT, "yyyy-MM-dd-HH.mm.ss.S").getTime();
										long right_t = DateUtils.string2Date(right.CRC_EOAW_CREATE_DT, "yyyy-MM-dd-HH.mm.ss.S").getTime();
										if (left_t > right_t) {
											return -1;
										} else if (left_t < right_t) {
											return 1;
										} else {
											return 0;
										}
									}
								});
								int todoNum = HRGlobalData.mExaminationAndApprovalListCache.size();
								LogUtils.i("首页请求HR待审批数量："+todoNum);
								appTodoData.setHrTodoNum(todoNum);
								showTodoView();
							}
						}
					}else {//未审批单据数量为0
						HRGlobalData.mExaminationAndApprovalListCache.clear();
						LogUtils.e("首页请求HR待审批数量为0");
						appTodoData.setHrTodoNum(0);
						showTodoView();//由于数量会影响首页tab和列表，因此主界面每次数据都走上级调用
					}
				}
			}

			@Override
			public void onFail(String error) {
				LogUtils.i("获取hr待办失败:" + error);
			}

			@Override
			public void onCancel() {

			}
			@Override
			public void finish() {
			}
		});
	}
	//*************************************************给待办模块赋值进行通讯***************************************************************
	

	/**
	 * 刷新主界面首页待办模块数量
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (HRGlobalData.mExaminationAndApprovalListCache.size()!=0) {
				int todoNum = HRGlobalData.mExaminationAndApprovalListCache.size();
				LogUtils.i("首页请求HR待审批数量："+todoNum);
				appTodoData.setHrTodoNum(todoNum);
				showTodoView();//由于数量会影响首页tab和列表，因此主界面每次数据都走上级调用
			}
		}
	};
	
}
