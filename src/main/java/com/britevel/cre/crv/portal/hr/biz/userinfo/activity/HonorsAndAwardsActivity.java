/*
 * Fetches honor and award records through HrRequestApi.fetchUserHonor and shows them in a list.
 * initView binds the adapter to the shared mList, then getData opens a progress dialog and starts
 * the request. The callback decodes and parses the reply, stores the model in a field and posts a
 * message code to mHandler. mHandler then appends the entries and refreshes the adapter, or shows
 * a toast; it is the only place mList changes after creation.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.HonorsAndAwardsAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoHonorsAndAwardsModel;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 荣誉奖励
 *
 */

public class HonorsAndAwardsActivity extends HRBaseActivity implements
		AdapterView.OnItemClickListener {
	private final static int MSG_GET = 1;
	private final static int MSG_NO_DATA = -2;
	private final static int MSG_ERROR = -1;
	private ListView mListView;
	private HonorsAndAwardsAdapter mHonorsAndAwardsAdapter;
	private UserInfoHonorsAndAwardsModel mUserInfoHonorsAndAwardsModel;
	/**
	 * The same list instance is given to the adapter in initView, so addAll followed by
	 * notifyDataSetChanged is how new rows appear; assigning a new list here would detach it from
	 * the adapter.
	 */
	private List<UserInfoHonorsAndAwardsModel.Hon_Entity> mList = new ArrayList<UserInfoHonorsAndAwardsModel.Hon_Entity>();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.education_activity);
		initTitleBar();
		setMidTxt("荣誉奖励");
		setCloseViable();
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mHonorsAndAwardsAdapter = new HonorsAndAwardsAdapter(this, mList);
		mListView.setAdapter(mHonorsAndAwardsAdapter);
		// Passes MSG_GET so that a successful reply is routed to the MSG_GET branch of mHandler.
		getData(MSG_GET);
	}

	/**
	 * Created during field initialization on the main thread, so it binds to the main looper;
	 * every callback result is handled there, where views and the adapter may be touched.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_GET:
				// A success reply whose parsed model or CRC_MOB_HON_VW list is null still lands
				// here, and shows the no-data toast rather than the network error.
				if (mUserInfoHonorsAndAwardsModel != null
						&& mUserInfoHonorsAndAwardsModel.CRC_MOB_HON_VW != null) {
					// Appends rather than replaces, so each MSG_GET adds the whole received list
					// again.
					mList.addAll(mUserInfoHonorsAndAwardsModel.CRC_MOB_HON_VW);
					mHonorsAndAwardsAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "暂无数据", Toast.LENGTH_SHORT).show();
				}
				break;
			// The "no data" reply code arrives here with returnDesc in obj, which is shown.
			case MSG_NO_DATA:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_ERROR:
				Toast.makeText(getApplicationContext(), "网络错误，请您检查网络", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private void getData(final int what) {
		showProgressDialog("加载数据...");
		HrRequestApi.fetchUserHonor(this, new RequestCallback<BaseModel>() {
			@Override
			public void onSuccess(BaseModel model) {
				// The dialog is dismissed in onSuccess and in onFail; onCancel leaves it as it is.
				disssProgressDialog();
				if (model != null) {
					if ("MS000A000".equals(model.returnCode)) {
						// Only on the success code is returnData decoded with DTTBase64 and parsed
						// by Gson; the model is stored before the message is sent, so the handler
						// reads this reply.
						String data = DTTBase64.decode(model.returnData);
						mUserInfoHonorsAndAwardsModel = new Gson().fromJson(data, UserInfoHonorsAndAwardsModel.class);
						mHandler.sendEmptyMessage(what);
					} else if ("ME0001M29".equals(model.returnCode)) {// 没有数据
						Message msg = Message.obtain();
						msg.what = MSG_NO_DATA;
						msg.obj = model.returnDesc;
						mHandler.sendMessage(msg);
					} else {
						// Any other reply code is treated like a null model and shown as a network
						// error.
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
				disssProgressDialog();
				mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void finish() {

			}
		});
	}

}
