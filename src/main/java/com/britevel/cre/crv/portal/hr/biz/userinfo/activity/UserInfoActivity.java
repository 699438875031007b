/*
 * Shows the user's HR profile header (name, preferred phone, preferred email and department) above
 * a three-entry menu that leads to personal info, resume and salary query. Once the phone-state
 * permission is granted, initView starts four network fetches. Each fetch callback checks the
 * return code, Base64-decodes and Gson-parses the payload into its own model field, then posts a
 * message to mHandler. The handler fills the matching label and counts every message it receives,
 * closing the progress dialog at the fourth. Opening the salary entry depends on per-user
 * preference flags for a gesture password and a first-visit prompt.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.UserInfoAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoEmailModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoPhoneNumModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoWorkExperienceV1Model;
import com.britevel.cre.crv.portal.hr.common.HRGlobalData;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.settting.gesture.GestureEditActivity;
import com.britevel.cre.crv.portal.settting.gesture.GestureVerifyActivity;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.thinkcool.circletextimageview.CircleTextImageView;

import io.reactivex.functions.Consumer;

/**
 * initView overrides the HRBaseActivity setup hook. The class also serves as the list's click
 * listener, which is why it implements OnItemClickListener.
 */
public class UserInfoActivity extends HRBaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView content;
	private UserInfoAdapter mUserInfoAdapter;
	private TextView name;
	private TextView phoneNumber;
	private TextView email;
	private TextView dept;
	private CircleTextImageView mAvatar;
	private UserInfoModel mUserInfoModel;
	private UserInfoPhoneNumModel mUserInfoPhoneNumModel;
	private UserInfoEmailModel mUserInfoEmailModel;
	private UserInfoWorkExperienceV1Model mUserInfoWorkExperienceModel;
	/**
	 * Counts handler messages received, of any type. Nothing in this class resets it, so it only
	 * grows for the life of the activity.
	 */
	private int counter = 0;
	/**
	 * Preferences helper that holds the gesture and first-visit flags. Each key is the stored
	 * userName plus a suffix, so the flags are kept separately per user.
	 */
	private SharePreferencesUtils sharepref;

	/**
	 * These are what codes for handler messages. Each fetch posts its own code on success, all
	 * four share MSG_ERROR and MSG_NO_DATA, and the literal 12 is a separate code sent for the
	 * ME0001M12 reply.
	 */
	private static final int MSG_ERROR = -1;
	private static final int MSG_NO_DATA = -2;
	private static final int MSG_GET_USERINFO = 1;
	private static final int MSG_GET_USER_PHONE_NUM = 2;
	private static final int MSG_GET_USER_EMAIL = 3;
	private static final int MSG_GET_USER_WORK_EXP = 4;

	/**
	 * The handler is built while the activity is constructed on the UI thread, so handleMessage
	 * runs there. Network callbacks hand their results over by message instead of touching the
	 * views directly.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_GET_USERINFO:
				if (mUserInfoModel != null
						&& mUserInfoModel.CRC_MOB_PERS_VW != null
						&& !mUserInfoModel.CRC_MOB_PERS_VW.isEmpty()) {
					// An empty list falls to the no-data toast. The same name also sets the
					// avatar text.
					name.setText("姓名" + ":"
							+ mUserInfoModel.CRC_MOB_PERS_VW.get(0).NAME);
					mAvatar.setText(mUserInfoModel.CRC_MOB_PERS_VW.get(0).NAME);
				} else {
					Toast.makeText(getApplicationContext(), "姓名暂无数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_GET_USER_PHONE_NUM:
				String preferedNum = null;
				if (mUserInfoPhoneNumModel != null
						&& mUserInfoPhoneNumModel.CRC_MOB_PHO_VW != null) {
					// The outer check has already ruled out null, so evaluating both sides of the
					// non-short-circuit | cannot throw. The test reduces to "list not empty".
					if (!(mUserInfoPhoneNumModel.CRC_MOB_PHO_VW == null | mUserInfoPhoneNumModel.CRC_MOB_PHO_VW
							.isEmpty())) {
						int len = mUserInfoPhoneNumModel.CRC_MOB_PHO_VW.size();
						for (int i = 0; i < len; i++) {
							// only the number flagged as preferred is shown
							if ("是".equals(mUserInfoPhoneNumModel.CRC_MOB_PHO_VW
									.get(i).PREF_PHONE_FLAG)) {
								// If several numbers carry the preferred flag, the last one in
								// list order wins. If none does, preferedNum stays null and the
								// label shows nothing after the colon.
								preferedNum = mUserInfoPhoneNumModel.CRC_MOB_PHO_VW
										.get(i).PHONE;
							}
						}
					}
					// An empty list still reaches this line and sets the label to the bare prefix;
					// the no-data toast only appears for a null model or list.
					phoneNumber.setText("电话" + ":" + (preferedNum != null ? preferedNum : ""));
				} else {
					Toast.makeText(getApplicationContext(), "电话暂无数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_GET_USER_EMAIL:
				String preferedEmail = null;
				if (mUserInfoEmailModel != null
						&& mUserInfoEmailModel.CRC_MOB_MAIL_VW != null) {
					if (mUserInfoEmailModel.CRC_MOB_MAIL_VW != null
							&& !mUserInfoEmailModel.CRC_MOB_MAIL_VW.isEmpty()) {
						int len = mUserInfoEmailModel.CRC_MOB_MAIL_VW.size();
						// Example: addresses a (not flagged), b (flagged), c (not flagged) yield
						// b. With a and c only, neither flagged, the result is c. An empty list
						// leaves the label with the bare prefix.
						for (int i = 0; i < len; i++) {
							if ("是".equals(mUserInfoEmailModel.CRC_MOB_MAIL_VW
									.get(i).PREF_EMAIL_FLAG)) {
								preferedEmail = mUserInfoEmailModel.CRC_MOB_MAIL_VW
										.get(i).EMAIL_ADDR;
								break;
							} else {
								// A preferred address ends the loop; otherwise the last entry's
								// address is kept.
								preferedEmail = mUserInfoEmailModel.CRC_MOB_MAIL_VW
										.get(i).EMAIL_ADDR;
							}
						}
					}
					email.setText("邮箱" + ":" + (preferedEmail != null ? preferedEmail : ""));
				} else {
					Toast.makeText(getApplicationContext(), "邮箱地址暂无数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_GET_USER_WORK_EXP:
				if (mUserInfoWorkExperienceModel != null
						&& mUserInfoWorkExperienceModel.CRC_MOB_ORG_VW != null
						&& !mUserInfoWorkExperienceModel.CRC_MOB_ORG_VW.isEmpty()
						&& mUserInfoWorkExperienceModel.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW != null
						&& !mUserInfoWorkExperienceModel.CRC_MOB_ORG_VW.get(0).CRC_MOB_JOB_VW.isEmpty()) {
					// Only the first organisation's first job is shown. With two organisations of
					// three jobs each, the label still takes the department from entry [0] of job
					// list [0].
					dept.setText("部门"
							+ ":"
							+ mUserInfoWorkExperienceModel.CRC_MOB_ORG_VW
									.get(0).CRC_MOB_JOB_VW.get(0).DEPT_DESCR);
				} else {
					Toast.makeText(getApplicationContext(), "部门暂无数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_ERROR:
				Toast.makeText(getApplicationContext(), "网络错误，请您检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			case MSG_NO_DATA:
				// The no-data reply shows nothing and only counts toward closing the dialog.
				break;
			case 12:
				// user does not exist or is disabled
				Toast.makeText(getApplicationContext(), "用户不存在或者被禁用，请检查",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// the dialog closes once all four requests have answered
			counter++;
			// Every message type, including errors and "no data", counts toward the total, so each
			// of the four fetches must post exactly one message per run or the progress dialog
			// stays open. If permission is denied no fetch runs and the dialog is closed where
			// the denial is handled.
			if (counter >= 4) {
				disssProgressDialog();
			}
		};
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.user_info_activity);
		sharepref = SharePreferencesUtils.getInstance();
		content = (ListView) findViewById(R.id.listview);
		name = (TextView) findViewById(R.id.name);
		phoneNumber = (TextView) findViewById(R.id.phone_number);
		email = (TextView) findViewById(R.id.email);
		dept = (TextView) findViewById(R.id.dept);
		mAvatar = (CircleTextImageView) findViewById(R.id.avatar);
		initTitleBar();
		setMidTxt(R.string.user_info);
		// The adapter receives three icons in menu order. onItemClick maps positions 0 to 2 to
		// personal info, resume and salary, so reordering either side changes which screen opens.
		String[] infos = getResources().getStringArray(R.array.user_info_list);
		mUserInfoAdapter = new UserInfoAdapter(this, infos, new int[] {
				R.drawable.ic_info, R.drawable.ic_review, R.drawable.ic_salary });
		content.setAdapter(mUserInfoAdapter);
		content.setOnItemClickListener(this);
		// The dialog opens before the permission prompt and is closed by the handler's
		// counter, or at once if the permission is denied.
		showProgressDialog("正在加载用户信息...");
		try {
			
		RxPermissions rxPermissions = new RxPermissions(this);
				// requestEach emits one Permission per requested name. With a single name, accept
				// runs once, so the four fetches start at most once per initView.
				rxPermissions.requestEach("android.permission.READ_PHONE_STATE")
						.subscribe(
						  new Consumer<Permission>() {
			  @Override
			  public void accept(Permission permission) throws Exception {
						    if (permission.granted) {
										// The four requests are independent and may answer in any
										// order. Each writes only its own model field and its own
										// label, so arrival order does not affect the display.
										getUserInfo(MSG_GET_USERINFO);
										getUserPhoneNumber(MSG_GET_USER_PHONE_NUM);
										getUserEmail(MSG_GET_USER_EMAIL);
										getUserWorkExperience(MSG_GET_USER_WORK_EXP);
					} else {
						disssProgressDialog();
						ToastUtils.showOnBetween("未授权，hrms不能正常使用", UserInfoActivity.this);
					}
			  }
		  });
		} catch (Exception e) {
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0:
			startActivity(new Intent(this, PersonInfoActivity.class));
			break;
		case 1:
			Intent intent = new Intent(this, ResumeActivity.class);
			// The resume screen receives the operator and employee ids from the global HR data.
			intent.putExtra("oprid", HRGlobalData.oprid);
			intent.putExtra("emplid", HRGlobalData.emplid);
			startActivity(intent);
			break;
		case 2:
			// With no saved value the flag reads false, so a user who never set a gesture goes
			// down the first-visit branch.
			boolean settingGesturePWDState = sharepref.getBooleanValue(this,
					sharepref.getStringValue("userName")+"_settingGesturePWDState", false);
			if (settingGesturePWDState) {
				intent = new Intent(this, GestureVerifyActivity.class);
				intent.putExtra("from_page", "hr_payment");
				startActivity(intent);
			} else {
				boolean isFirst = sharepref.getBooleanValue(this,
						sharepref.getStringValue("userName")+"_hr_payment_is_first", true);
				// The first-visit flag defaults to true, so the confirm dialog appears until
				// showConfirmDialog stores false for this user.
				if (isFirst) {
					showConfirmDialog();
				} else {
					startActivity(new Intent(this, SalaryQueryActivity.class));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.i("requestCode" + requestCode + ",resultCode:" + resultCode);
		// Only request code 1 with result code 100 opens the salary query; every other result is
		// just logged.
		if (requestCode == 1 && resultCode == 100) {
			startActivity(new Intent(this, SalaryQueryActivity.class));
		}
	}

	/**
	 * Reply mapping shared by all four fetch methods: MS000A000 parses returnData into the model
	 * and posts type, ME0001M29 posts MSG_NO_DATA, ME0001M12 posts 12, and any other code, a null
	 * result or onFail posts MSG_ERROR.
	 */
	private void getUserInfo(final int type) {
		HrRequestApi.fetchUserInfo(this, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel result) {
				if (result != null) {
					if ("MS000A000".equals(result.returnCode)) {
						// If Base64 decoding or JSON parsing throws here, no message is posted for
						// this fetch, so the counter gets nothing from it.
						mUserInfoModel = new Gson().fromJson(
								decode(result.returnData),
								UserInfoModel.class);
						mHandler.sendEmptyMessage(type);
					} else if ("ME0001M29".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = MSG_NO_DATA;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else if ("ME0001M12".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = 12;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onFail(String reason) {
				mHandler.sendEmptyMessage(MSG_ERROR);
			}

			// finish and onCancel post no message, so a cancelled request adds nothing to the
			// handler's count.
			@Override
			public void finish() {
			}

			@Override
			public void onCancel() {
			}

		});
	}

	/**
	 * Same reply mapping as getUserInfo; the parsed result goes into the phone model read by the
	 * MSG_GET_USER_PHONE_NUM case.
	 */
	private void getUserPhoneNumber(final int type) {
		HrRequestApi.fetchUserPhone(this, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel result) {
				if (result != null) {
					if ("MS000A000".equals(result.returnCode)) {
						mUserInfoPhoneNumModel = new Gson().fromJson(
								decode(result.returnData),
								UserInfoPhoneNumModel.class);
						mHandler.sendEmptyMessage(type);
					} else if ("ME0001M29".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = MSG_NO_DATA;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else if ("ME0001M12".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = 12;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onFail(String reason) {
				mHandler.sendEmptyMessage(MSG_ERROR);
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
	 * Same reply mapping as getUserInfo; the parsed result goes into the email model read by the
	 * MSG_GET_USER_EMAIL case.
	 */
	private void getUserEmail(final int type) {
		HrRequestApi.fetchUserEmail(this, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel result) {
				if (result != null) {
					if ("MS000A000".equals(result.returnCode)) {
						mUserInfoEmailModel = new Gson().fromJson(
								decode(result.returnData),
								UserInfoEmailModel.class);
						mHandler.sendEmptyMessage(type);
					} else if ("ME0001M29".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = MSG_NO_DATA;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else if ("ME0001M12".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = 12;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onFail(String reason) {
				mHandler.sendEmptyMessage(MSG_ERROR);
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
	 * Same reply mapping as getUserInfo; the parsed result goes into the work-history model, whose
	 * first organisation's first job supplies the department.
	 */
	private void getUserWorkExperience(final int type) {
		HrRequestApi.fetchUserWorkHistory(this, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel result) {
				if (result != null) {
					if ("MS000A000".equals(result.returnCode)) {
						mUserInfoWorkExperienceModel = new Gson().fromJson(
								decode(result.returnData),
								UserInfoWorkExperienceV1Model.class);
						mHandler.sendEmptyMessage(type);
					} else if ("ME0001M29".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = MSG_NO_DATA;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else if ("ME0001M12".equals(result.returnCode)) {
						Message msg = Message.obtain();
						msg.what = 12;
						msg.obj = result.returnDesc;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onFail(String reason) {
				mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void finish() {
			}

			@Override
			public void onCancel() {
			}
		});
	}
	// response data arrives as Base64-encoded JSON
	private synchronized String decode(String data) {
		// Base64.DEFAULT accepts line breaks in the input, and input that is not valid Base64
		// throws IllegalArgumentException. The decoded bytes become a String in the platform
		// default charset.
		data = new String(Base64.decode(data, Base64.DEFAULT));
		return data;
	}
	
	/**
	 * Offers gesture setup before the first salary visit. The positive button opens the gesture
	 * editor with from_page set to hr_payment, and the negative button goes straight to the salary
	 * query.
	 */
	private void showConfirmDialog() {
	     AlertDialog.Builder builder = new AlertDialog.Builder(this);
	     builder.setMessage("设置手势密码");
	     builder.setPositiveButton("现在设置",  new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {
                 Intent intent = new Intent(UserInfoActivity.this, GestureEditActivity.class);
         		intent.putExtra("from_page", "hr_payment");
         		startActivity(intent);
             }
         });
         builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
             public void onClick(DialogInterface dialog, int which) {

         		startActivity(new Intent(UserInfoActivity.this, SalaryQueryActivity.class));
             }
         });
         AlertDialog dialog = builder.create();
         // show returns at once, so the next line runs before the user picks a button.
         dialog.show();
         
         // Because the flag is stored right after show, dismissing the dialog without choosing
         // still counts as the first visit, and later taps skip the dialog.
         sharepref.save(this, sharepref.getStringValue("userName")+"_hr_payment_is_first", false);
	}
}
