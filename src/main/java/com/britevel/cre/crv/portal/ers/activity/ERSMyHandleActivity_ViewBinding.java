/*
 * Fills the two view fields of ERSMyHandleActivity from its layout and clears them again on
 * unbind.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

/**
 * viewBindings
 *
 */
public class ERSMyHandleActivity_ViewBinding implements Unbinder {
    private ERSMyHandleActivity target;

    /**
     * viewBindings
     * @param target ERSMyHandleActivity活动实例
     */
    public ERSMyHandleActivity_ViewBinding(ERSMyHandleActivity target) {
        // Without an explicit source the activity's window decor view is searched, so
        // setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * viewBindings
     * @param target ERSMyHandleActivity活动实例
     * @param source 父布局
     */
    public ERSMyHandleActivity_ViewBinding(ERSMyHandleActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails if the id is missing or its view has the wrong type, and
        // the description string names the field in that error.
        target.ers_myhandle_list = Utils.findRequiredViewAsType(source, R.id.ers_myhandle_list, "field 'ers_myhandle_list'", ListView.class);
        target.ers_myhandle_refresh_layout = Utils.findRequiredViewAsType(source,R.id.ers_myhandle_refresh_layout, "field 'ers_myhandle_refresh_layout'", PullToRefreshLayout.class);
    }

    @Override
    public void unbind() {
        ERSMyHandleActivity target = this.target;
        // A second unbind throws because the first one set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.ers_myhandle_list = null;
        target.ers_myhandle_refresh_layout = null;
    }
}
