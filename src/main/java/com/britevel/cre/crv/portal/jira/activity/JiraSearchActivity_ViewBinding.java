/*
 * Connects the views of JiraSearchActivity to its fields and routes seven clickable views to its
 * single onViewClicked method. The constructor does every lookup and listener registration at
 * once, working from a root view; Butter Knife's Utils throws if a required id is absent or has
 * the wrong type. unbind reverses this by nulling the activity's view fields and detaching each
 * listener, and it may run only once for each binding.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

public class JiraSearchActivity_ViewBinding implements Unbinder {
    /**
     * Held so unbind can clear the activity's fields. It is set to null by unbind, which marks the
     * binding as already cleared.
     */
    private JiraSearchActivity target;

    /**
     * Each of these seven fields keeps one clicked view so unbind can remove its listener; without
     * them the listeners could not be detached later.
     */
    private View view2131298073;
    private View view2131299055;
    private View view2131298971;
    private View view2131298027;
    private View view2131298393;
    private View view2131298398;
    private View view2131298400;

    /**
     * Uses the window's decor view as the root, so ids are searched across the whole activity
     * window; this must run after setContentView so the views exist.
     */
    public JiraSearchActivity_ViewBinding(JiraSearchActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * Lookup order does not matter for correctness, but every id listed must be present in source
     * or construction fails before the later fields are set.
     */
    public JiraSearchActivity_ViewBinding(final JiraSearchActivity target, View source) {
        this.target = target;

        View view;
        target.etSearchKey = Utils.findRequiredViewAsType(source, R.id.et_search_key, "field 'etSearchKey'", EditText.class);
        target.listView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'listView'", ListView.class);
        target.ptrContainer = Utils.findRequiredViewAsType(source, R.id.ptr_container, "field 'ptrContainer'", PullToRefreshLayout.class);
        target.gvProject = Utils.findRequiredViewAsType(source, R.id.gv_project, "field 'gvProject'", GridView.class);
        target.gvType = Utils.findRequiredViewAsType(source, R.id.gv_type, "field 'gvType'", GridView.class);
        target.gvStatus = Utils.findRequiredViewAsType(source, R.id.gv_status, "field 'gvStatus'", GridView.class);
        target.mainDrawerLayout = Utils.findRequiredViewAsType(source, R.id.main_drawer_layout, "field 'mainDrawerLayout'", DrawerLayout.class);
        // main_right_drawer_layout is both a field and a click target, so it is fetched untyped,
        // cast to LinearLayout for the field, then kept and given a listener; the description
        // string covers both uses for the error message.
        view = Utils.findRequiredView(source, R.id.main_right_drawer_layout, "field 'mainRightDrawerLayout' and method 'onViewClicked'");
        target.mainRightDrawerLayout = Utils.castView(view, R.id.main_right_drawer_layout, "field 'mainRightDrawerLayout'", LinearLayout.class);
        view2131298073 = view;
        // Every click target forwards to the same onViewClicked, which must tell them apart by
        // view id; the debouncing wrapper drops a repeat click that arrives before the main thread
        // has finished handling the previous one.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivProjectMore = Utils.findRequiredViewAsType(source, R.id.iv_project_more, "field 'ivProjectMore'", ImageView.class);
        target.ivTypeMore = Utils.findRequiredViewAsType(source, R.id.iv_type_more, "field 'ivTypeMore'", ImageView.class);
        target.ivStatusMore = Utils.findRequiredViewAsType(source, R.id.iv_status_more, "field 'ivStatusMore'", ImageView.class);
        // The back button, filter row, search text and three select rows have no field, only a
        // listener, so they are fetched untyped and kept solely for unbind.
        view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onViewClicked'");
        view2131298971 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_filtrate, "method 'onViewClicked'");
        view2131298027 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_search, "method 'onViewClicked'");
        view2131299055 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_project_select, "method 'onViewClicked'");
        view2131298393 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_status_select, "method 'onViewClicked'");
        view2131298398 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_type_select, "method 'onViewClicked'");
        view2131298400 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        JiraSearchActivity target = this.target;
        // A second unbind finds target already null and throws instead of silently clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields stops the activity from keeping references to views it no longer
        // uses.
        target.etSearchKey = null;
        target.listView = null;
        target.ptrContainer = null;
        target.gvProject = null;
        target.gvType = null;
        target.gvStatus = null;
        target.mainDrawerLayout = null;
        target.mainRightDrawerLayout = null;
        target.ivProjectMore = null;
        target.ivTypeMore = null;
        target.ivStatusMore = null;

        // The anonymous listeners capture target, so each is detached before its view reference is
        // dropped; otherwise the views would keep the activity reachable.
        view2131298073.setOnClickListener(null);
        view2131298073 = null;
        view2131298971.setOnClickListener(null);
        view2131298971 = null;
        view2131298027.setOnClickListener(null);
        view2131298027 = null;
        view2131299055.setOnClickListener(null);
        view2131299055 = null;
        view2131298393.setOnClickListener(null);
        view2131298393 = null;
        view2131298398.setOnClickListener(null);
        view2131298398 = null;
        view2131298400.setOnClickListener(null);
        view2131298400 = null;
    }
}
