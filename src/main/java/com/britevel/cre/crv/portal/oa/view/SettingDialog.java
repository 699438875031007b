package com.britevel.cre.crv.portal.oa.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * The OA screen's settings dialog; OfficeActivity builds it but nothing shows it.
 */
public class SettingDialog extends Dialog {

	public SettingDialog(Activity activity) {
		super(activity);
		setTitle("设置");
	}
}
