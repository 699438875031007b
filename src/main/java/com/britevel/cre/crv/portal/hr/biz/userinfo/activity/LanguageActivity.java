/*
 * Fetches language skill records through HrRequestApi.fetchUserLanguage and lists them. initView
 * binds LanguageAdapter to mList, shows the progress dialog and calls getData. The callback parses
 * the decoded reply into a field and posts a message code to mHandler. The handler runs on the
 * main looper, appends the entries or shows a toast, and dismisses the dialog after whichever
 * message it handles.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.LanguageAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoLanguageSkillModel;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言技能
 *
 */

public class LanguageActivity extends HRBaseActivity {
	private final static int MSG_GET = 1;
	private final static int MSG_NO_DATA = -2;
	private final static int MSG_ERROR = -1;
	private ListView mListView;
	private LanguageAdapter mLanguageAdapter;
	private UserInfoLanguageSkillModel mUserInfoLanguageSkillModel;
	private List<UserInfoLanguageSkillModel.LanguageSkillEntity> mList = new ArrayList<UserInfoLanguageSkillModel.LanguageSkillEntity>();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.language_activity);
		mListView = (ListView) findViewById(R.id.listview);
		initTitleBar();
		setMidTxt(R.string.Language_info);
		setCloseViable();
		mLanguageAdapter = new LanguageAdapter(this,mList);
		mListView.setAdapter(mLanguageAdapter);
		// The dialog is opened here rather than in getData; its only dismissal is at the end of
		// handleMessage.
		showProgressDialog("加载数据...");
		getData(MSG_GET);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_GET:
				// A parse that yields a null model or a null CRC_MOB_LAN_VW shows the no-data
				// toast.
				if (mUserInfoLanguageSkillModel != null
						&& mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW != null) {
					// Appends to the list shared with the adapter; notifyDataSetChanged makes the
					// ListView redraw with the new rows.
					mList.addAll(mUserInfoLanguageSkillModel.CRC_MOB_LAN_VW);
					mLanguageAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_NO_DATA:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_ERROR:
				Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs after every case, including default and both error toasts, so any posted reply
			// or failure closes the dialog.
			disssProgressDialog();
		}
	};

	private void getData(final int what) {
		HrRequestApi.fetchUserLanguage(this, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel model) {
				if (model != null) {
					if ("MS000A000".equals(model.returnCode)) {
						// Only on the success code is returnData decoded and parsed; the field is
						// written before the message is sent, so the handler reads the new model.
						String data = DTTBase64.decode(model.returnData);
						mUserInfoLanguageSkillModel = new Gson().fromJson(data, UserInfoLanguageSkillModel.class);
						mHandler.sendEmptyMessage(what);
					} else if ("ME0001M29".equals(model.returnCode)) {// 没有数据
						Message msg = Message.obtain();
						msg.what = MSG_NO_DATA;
						msg.obj = model.returnDesc;
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(MSG_ERROR);
					}
				} else {
					mHandler.sendEmptyMessage(MSG_ERROR);
				}
			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onFail(String error) {
				// The error string is dropped; the user only sees the generic network toast.
				mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void finish() {

			}
		});
	}

}
