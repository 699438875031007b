/*
 * Gives a page's JavaScript one call, exit, which finishes the activity held from construction.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;

public class WjJsInterface {

	Activity mContext;

	public WjJsInterface(Activity mContext) {
		this.mContext = mContext;
	}

	@SuppressLint("JavascriptInterface")
	@JavascriptInterface
	public void exit() {
		mContext.finish();
	}
}
