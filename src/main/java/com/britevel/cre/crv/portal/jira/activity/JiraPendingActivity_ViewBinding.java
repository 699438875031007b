/*
 * Connects JiraPendingActivity's fields to views in its layout and sends clicks on eight views to
 * the activity's single onViewClicked method. unbind later undoes all of this. The constructor
 * looks up each view by resource id through Utils, which throws with the given description if a
 * required view is missing. It assigns the typed views to the activity's fields and keeps every
 * clickable view in a private field of its own. unbind relies on those private fields to detach
 * the listeners, so it can only follow construction, and it may run only once.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

/**
 * Holds the activity between construction and unbind, plus one private reference per clickable
 * view.
 */
public class JiraPendingActivity_ViewBinding implements Unbinder {
    /**
     * Set by the constructor; unbind sets it back to null, and that null is what marks the
     * bindings as cleared.
     */
    private JiraPendingActivity target;

    /**
     * Each of these View fields keeps one clickable view so unbind can later remove its listener;
     * the activity never sees these references.
     */
    private View view2131296579;

    private View view2131296741;

    private View view2131296743;

    private View view2131296423;

    private View view2131296429;

    private View view2131296421;

    private View view2131296431;

    /**
     * Uses the window's decor view as the lookup root, so the activity's content view must already
     * be set, or the required lookups throw.
     */
    public JiraPendingActivity_ViewBinding(JiraPendingActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public JiraPendingActivity_ViewBinding(final JiraPendingActivity target, View source) {
        this.target = target;

        View view;
        target.titleTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'titleTvTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.title_tv_more_btn, "field 'titleTvMoreBtn' and method 'onViewClicked'");
        target.titleTvMoreBtn = Utils.castView(view, R.id.title_tv_more_btn, "field 'titleTvMoreBtn'", ImageButton.class);
        view2131296741 = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the first one is
        // handled, then passes the clicked view on so onViewClicked can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.ptrContainer = Utils.findRequiredViewAsType(source, R.id.ptr_container, "field 'ptrContainer'", PullToRefreshLayout.class);
        target.rlTitleLayout = Utils.findRequiredViewAsType(source, R.id.rl_title_layout, "field 'rlTitleLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.main_right_drawer_layout, "field 'mainRightDrawerLayout' and method 'onViewClicked'");
        target.mainRightDrawerLayout = Utils.castView(view, R.id.main_right_drawer_layout, "field 'mainRightDrawerLayout'", LinearLayout.class);
        view2131296579 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mainDrawerLayout = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'mainDrawerLayout'", DrawerLayout.class);
        // From here on, views are only wired for clicks and get no activity field, so the private
        // copy is the only thing that keeps them reachable for unbind.
        view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onViewClicked'");
        view2131296743 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_pending_option, "method 'onViewClicked'");
        view2131296423 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_report_option, "method 'onViewClicked'");
        view2131296429 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_history_option, "method 'onViewClicked'");
        view2131296421 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_search, "method 'onViewClicked'");
        view2131296431 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_issue_done, "method 'onViewClicked'");
        view2131296428 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    /**
     * Assigned in the constructor like the other cached views; being declared later has no effect
     * on the binding.
     */
    private View view2131296428;

    @Override
    public void unbind() {
        JiraPendingActivity target = this.target;
        // A second unbind throws here instead of failing on view fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the activity's fields drops its references to the layout's views.
        target.titleTvTitle = null;
        target.titleTvMoreBtn = null;
        target.listView = null;
        target.ptrContainer = null;
        target.rlTitleLayout = null;
        target.mainRightDrawerLayout = null;
        target.mainDrawerLayout = null;

        // Listeners are cleared before each view reference is dropped because every listener holds
        // the activity as its target.
        view2131296741.setOnClickListener(null);
        view2131296741 = null;
        view2131296579.setOnClickListener(null);
        view2131296579 = null;
        view2131296743.setOnClickListener(null);
        view2131296743 = null;
        view2131296423.setOnClickListener(null);
        view2131296423 = null;
        view2131296429.setOnClickListener(null);
        view2131296429 = null;
        view2131296421.setOnClickListener(null);
        view2131296421 = null;
        view2131296431.setOnClickListener(null);
        view2131296431 = null;
        view2131296428.setOnClickListener(null);
        view2131296428 = null;
    }
}
