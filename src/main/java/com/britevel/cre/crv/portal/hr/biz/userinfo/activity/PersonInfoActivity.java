/*
 * Shows the personal information menu and opens a detail screen for the tapped row. initView loads
 * the row labels from the person_info string array and pairs them with eight icons in
 * UserInfoAdapter. onItemClick maps the row position to a target activity and, for rows 1 to 7,
 * passes a FLAG_KEY int extra. The resource array, the icon array and the switch cases are all
 * indexed by the same position, so their order must match.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.hr.base.ui.HRBaseActivity;
import com.britevel.cre.crv.portal.hr.biz.userinfo.UserInfoConst;
import com.britevel.cre.crv.portal.hr.biz.userinfo.adapter.UserInfoAdapter;

/**
 * 个人信息
 * 
 */

public class PersonInfoActivity extends HRBaseActivity implements
		AdapterView.OnItemClickListener {
	private String[] key;	
	private ListView content;
	private UserInfoAdapter mUserInfoAdapter;
	/**
	 * This three-icon array is replaced in initView before the adapter reads it, so only the
	 * eight-entry array is ever shown.
	 */
	private int[] IconIds = { R.drawable.ic_info, R.drawable.ic_review,
			R.drawable.ic_salary };

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.person_info_activity);
		content = (ListView) findViewById(R.id.listview);
		initTitleBar();
		setMidTxt(R.string.person_info);
		key = getResources().getStringArray(R.array.person_info);
		// Eight icons, one for each switch case from 0 to 7; adding a row means extending the
		// labels, this array and the switch together.
		IconIds = new int[]{R.drawable.ic_person_info,R.drawable.ic_education,R.drawable.ic_training,R.drawable.ic_language,R.drawable.if_experience,R.drawable.ic_contact,R.drawable.ic_honor,R.drawable.ic_quali};
		mUserInfoAdapter = new UserInfoAdapter(this, key,IconIds);
		content.setAdapter(mUserInfoAdapter);
		content.setOnItemClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		// A fresh Bundle is made for every tap; row 0 ignores it and starts BasicInfoActivity with
		// no extras.
		Bundle mBundle = new Bundle();
		Intent mIntent ;
		switch (position) {
		case 0:
			mIntent = new Intent(this,BasicInfoActivity.class);
			startActivity(mIntent);
			break;
		case 1:
			mBundle.putInt("FLAG_KEY",UserInfoConst.FLAG_EDUCATION);
			mIntent = new Intent(this, EducationActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		case 2:
			mBundle.putInt("FLAG_KEY",UserInfoConst.FLAG_Train);
			mIntent = new Intent(this, TrainingActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		case 3:
			// Passes the literal value 2 as given rather than a UserInfoConst constant.
			mBundle.putInt("FLAG_KEY", 2);
			mIntent = new Intent(this, LanguageActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		case 4:
			mBundle.putInt("FLAG_KEY", UserInfoConst.FLAG_WORK);
			mIntent = new Intent(this,WorkExperienceActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		case 5:
			mBundle.putInt("FLAG_KEY", UserInfoConst.FLAG_Contract);
			mIntent = new Intent(this, ContractActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		case 6:
			mBundle.putInt("FLAG_KEY", UserInfoConst.FLAG_Honor);
			mIntent = new Intent(this, HonorsAndAwardsActivity.class);
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;
		case 7:
			mBundle.putInt("FLAG_KEY", UserInfoConst.FLAG_Qualifications);
			mIntent = new Intent(this, QualificationTitleActivity.class);//资格职称
			mIntent.putExtras(mBundle);
			startActivity(mIntent);
			break;

		// Positions above 7 do nothing.
		default:
			break;
		}

	}

}
