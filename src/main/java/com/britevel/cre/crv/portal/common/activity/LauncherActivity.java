package com.britevel.cre.crv.portal.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.login.LoginActivityCombine;

/**
 * The app's entry: the guide on the first start (flag "app_frist_start" not yet saved by
 * GuideActivity), the login screen after.
 */
public class LauncherActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstStart = SharePreferencesUtils.getInstance().getBooleanValue(this, "app_frist_start", true);
        startActivity(new Intent(this, firstStart ? GuideActivity.class : LoginActivityCombine.class));
        finish();
    }
}
