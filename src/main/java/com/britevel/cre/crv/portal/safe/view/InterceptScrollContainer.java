/*
 * A LinearLayout that claims every touch event at the intercept stage. Its children never receive
 * touches, and the container's own touch handling receives them instead.
 */
package com.britevel.cre.crv.portal.safe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class InterceptScrollContainer extends LinearLayout {

	public InterceptScrollContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public InterceptScrollContainer(Context context) {
		super(context);
	}

	// 拦截所有触摸事件，不分发给子视图
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return true;
	}

}
