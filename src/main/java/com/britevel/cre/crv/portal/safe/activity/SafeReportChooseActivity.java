/*
 * Presents three incident-report entry points, each row opening its own report screen. After the
 * click handlers are set, each row is shown or hidden by whether Constants.funs contains its
 * permission code.
 */
package com.britevel.cre.crv.portal.safe.activity;

import android.content.Intent;
import android.view.View;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.safe.util.Constants;

/**
 * 安全上报选择
 *
 */
public class SafeReportChooseActivity extends SafeBaseActivity {
	
	@Override
	protected void initView() {
		setContentView(R.layout.safe_report_choose_layout);
		
		this.initTitleBar();
		this.setMidTxt("上报安全事故");
		
		$(R.id.safe_report_choose_manage_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SafeReportChooseActivity.this, SafeReportManagesActivity.class));//管理单位
			}
		});
		$(R.id.safe_report_choose_personal_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SafeReportChooseActivity.this, SafeReportPersonalsActivity.class));//人员伤亡事故
			}
		});
		$(R.id.safe_report_choose_related_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(SafeReportChooseActivity.this, SafeReportRelatedsActivity.class));//关联事故
			}
		});
		
		//根据权限设置是否显示
		if(Constants.funs.contains("addPropLoss")) {//管理单位
			$(R.id.safe_report_choose_manage_layout).setVisibility(View.VISIBLE);
		} else {
			$(R.id.safe_report_choose_manage_layout).setVisibility(View.GONE);
		}
		if(Constants.funs.contains("addLifeHurt")) {//人员伤亡事故
			$(R.id.safe_report_choose_personal_layout).setVisibility(View.VISIBLE);
		} else {
			$(R.id.safe_report_choose_personal_layout).setVisibility(View.GONE);
		}
		if(Constants.funs.contains("addRelate")) {//关联事故
			$(R.id.safe_report_choose_related_layout).setVisibility(View.VISIBLE);
		} else {
			$(R.id.safe_report_choose_related_layout).setVisibility(View.GONE);
		}
	}
	
}
