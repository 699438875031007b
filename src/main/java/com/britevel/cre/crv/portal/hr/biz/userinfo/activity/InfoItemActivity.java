/*
 * Shows one of five fixed key/value detail lists, chosen by the FLAG_KEY int extra. initView reads
 * the flag and calls the matching helper, which sets the title and loads two parallel string
 * arrays from resources. It then builds a BasicCommonAdapter from those arrays. No network request
 * is made; all content comes from resource arrays.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.adapter.BasicCommonAdapter;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.userinfo.UserInfoConst;

public class InfoItemActivity extends HRBaseActivity {
	
	private String[] Key;
	private String[] value;
	private ListView content;
	private BasicCommonAdapter mBasicCommonAdapter;
	/**
	 * Education is the default both here and when the extras carry no FLAG_KEY.
	 */
	private  int flag=UserInfoConst.FLAG_EDUCATION;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.info_item_activity);
		content = (ListView) findViewById(R.id.listview);
		initTitleBar();
		setCloseViable();

		Bundle mBundle = getIntent().getExtras();
		// With no extras at all, the activity closes at once and returns before the adapter is
		// built.
		if(mBundle==null){
			finish();
			return ;
		}
		flag = mBundle.getInt("FLAG_KEY",UserInfoConst.FLAG_EDUCATION);
		switch (flag) {
		case UserInfoConst.FLAG_EDUCATION:
			educationInfo();
			break;
		case UserInfoConst.FLAG_Train:
			trainInfo();
			break;
		case UserInfoConst.FLAG_WORK:
			workInfo();
			break;
		case UserInfoConst.FLAG_Contract:
			contractInfo();
			break;
		case UserInfoConst.FLAG_Qualifications:
			QualificationsInfo();
			break;
		// A flag outside the five cases runs no helper, so Key and value are still unset when the
		// adapter is created below.
		default:
			break;
		}
		
		// The adapter receives the two arrays exactly as loaded, so each key is paired with the
		// value at the same index.
		mBasicCommonAdapter = new BasicCommonAdapter(this, Key, value);
		content.setAdapter(mBasicCommonAdapter);

	}
	
	/**
	 * Each helper sets the title text and replaces both arrays; only one helper runs per launch.
	 */
	private void QualificationsInfo() {
		setMidTxt(R.string.Qualifications);
		Key = getResources().getStringArray(R.array.QualificationsInfo_key);
		value = getResources().getStringArray(R.array.QualificationsInfo_value);
		
	}

	private void contractInfo() {
		setMidTxt(R.string.contractInfo);
		Key = getResources().getStringArray(R.array.contractInfo_key);
		value = getResources().getStringArray(R.array.contractInfo_value);
		
	}

	private void workInfo() {
		setMidTxt(R.string.workInfo);
		Key = getResources().getStringArray(R.array.workInfo_key);
		value = getResources().getStringArray(R.array.workInfo_value);

	} 
	private void trainInfo() {
		setMidTxt(R.string.train_info);
		Key = getResources().getStringArray(R.array.train_info_key);
		value = getResources().getStringArray(R.array.train_info_value);
	}

	private void educationInfo() {
		setMidTxt(R.string.education_info);
		Key = getResources().getStringArray(R.array.education_info_key);
		value = getResources().getStringArray(R.array.education_info_value);

	}


}
