/*
 * Fetches qualification and title records through HrRequestApi.fetchUserCertificate and turns each
 * into a three-field CommonModel row. Tapping a row opens a detail screen for it. initView binds
 * CommonAdapter to mList, shows the progress dialog and calls getData; the callback parses the
 * decoded reply into a field and posts a code to mHandler. mHandler builds the rows on the main
 * looper and dismisses the dialog. onItemClick reads back the raw record kept on each row, so it
 * relies on the handler having filled mList.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.home.model.BaseModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.UserInfoConst;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.CommonAdapter;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.CommonModel;
import com.britevel.cre.crv.portal.hr.biz.userinfo.model.UserInfoQualificationTitleModel;
import com.britevel.cre.crv.portal.hr.net.HrRequestApi;
import com.britevel.cre.crv.portal.hr.utils.DTTBase64;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 资格职称
 * 
 */
public class QualificationTitleActivity extends HRBaseActivity implements
		AdapterView.OnItemClickListener {
	private final static int MSG_GET = 1;
	private final static int MSG_NO_DATA = -2;
	private final static int MSG_ERROR = -1;
	private ListView mListView;
	private CommonAdapter mCommonAdapter;
	private UserInfoQualificationTitleModel mUserInfoQualificationTitleModel;
	/**
	 * Shared with the adapter; ListView row positions are indexes into this list, and onItemClick
	 * relies on that.
	 */
	private List<CommonModel> mList = new ArrayList<CommonModel>();

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.education_activity);
		initTitleBar();
		setMidTxt("资格职称");
		setCloseViable();
		mListView = (ListView) findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		mCommonAdapter = new CommonAdapter(this, mList);
		mListView.setAdapter(mCommonAdapter);
		showProgressDialog("加载数据...");
		getData(MSG_GET);
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_GET:
				if (mUserInfoQualificationTitleModel != null
						&& mUserInfoQualificationTitleModel.CRC_MOB_TIT_VW != null) {
					// The size is read once; each index is then converted in order, so rows keep
					// the server's order and are appended after any existing rows.
					int len = mUserInfoQualificationTitleModel.CRC_MOB_TIT_VW
							.size();
					for (int i = 0; i < len; i++) {
						// An empty or null stop date becomes an empty string, so a record with
						// effective date E and no stop date shows as "E~", an open-ended range.
						String stopDate = !TextUtils.isEmpty(mUserInfoQualificationTitleModel.
								CRC_MOB_TIT_VW.get(i).CRC_STOP_DT)? mUserInfoQualificationTitleModel.
										CRC_MOB_TIT_VW.get(i).CRC_STOP_DT :"";
						// The row text is the title name, the type description, and the effective
						// and stop dates joined by a tilde.
						CommonModel cm = new CommonModel(mUserInfoQualificationTitleModel.
								CRC_MOB_TIT_VW.get(i).CRC_POSTITNAME,
								mUserInfoQualificationTitleModel.CRC_MOB_TIT_VW.
								get(i).CRC_POSTITTYPE_DES,
								mUserInfoQualificationTitleModel.
								CRC_MOB_TIT_VW.get(i).CRC_EFFDT +"~"+stopDate);
						// The source record is kept on the row, so a tap can forward it without
						// another request.
						cm.entity = mUserInfoQualificationTitleModel.CRC_MOB_TIT_VW.get(i);
						mList.add(cm);
					}
					mCommonAdapter.notifyDataSetChanged();
				} else {
					Toast.makeText(getApplicationContext(), "暂无数据",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case MSG_NO_DATA:
				Toast.makeText(getApplicationContext(), (String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			case MSG_ERROR:
				Toast.makeText(getApplicationContext(), "网络错误，请您检查网络",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			// Runs after every case, so the dialog opened in initView closes on any posted reply
			// or failure.
			disssProgressDialog();
		}
	};

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this, UserInfoItemActivity.class);
		Bundle mBundle = new Bundle();
		// The detail screen receives the qualifications flag and the tapped record.
		mBundle.putInt("FLAG_KEY", UserInfoConst.FLAG_Qualifications);
		// The cast requires the record type to implement Serializable; otherwise it throws
		// ClassCastException at this point.
		mBundle.putSerializable("entity",
				(Serializable) mList.get(position).entity);
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	private void getData(final int what) {
		HrRequestApi.fetchUserCertificate(this, new RequestCallback<BaseModel>() {

			@Override
			public void onSuccess(BaseModel model) {
				if (model != null) {
					if ("MS000A000".equals(model.returnCode)) {
						// base64解码
						String data = DTTBase64.decode(model.returnData);
						// Parsed into the field before the message is sent, so the handler on the
						// main thread reads this reply's model.
						mUserInfoQualificationTitleModel = new Gson().fromJson(data,
								UserInfoQualificationTitleModel.class);
						mHandler.sendEmptyMessage(what);
					} else if ("ME0001M29".equals(model.returnCode)) {// 没有数据
						Message msg = Message.obtain();
						msg.what = MSG_NO_DATA;
						msg.obj = model.returnDesc;
						mHandler.sendMessage(msg);
					} else {
						// Reply codes other than success and no-data are shown as the generic
						// network error.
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
				// A failure sends MSG_ERROR; handling it also closes the dialog, and the error
				// string is not shown.
				mHandler.sendEmptyMessage(MSG_ERROR);
			}

			@Override
			public void finish() {

			}
		});
	}

}
