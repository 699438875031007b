/*
 * Binds department_et and depart_lv into ERSSelectDepartmentActivity and routes clicks on clear_tv
 * to its onClick through a debouncing listener. The clear_tv view is kept only in clearTvView so
 * unbind can detach its listener, and unbind may run only once.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class ERSSelectDepartmentActivity_ViewBinding implements Unbinder
{
    private ERSSelectDepartmentActivity target;
    
    private View clearTvView;
    
    public ERSSelectDepartmentActivity_ViewBinding(ERSSelectDepartmentActivity target)
    {
        // Searches from the window decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }
    
    public ERSSelectDepartmentActivity_ViewBinding(final ERSSelectDepartmentActivity target, View source)
    {
        this.target = target;
        
        target.department_et = Utils.findRequiredViewAsType(source, R.id.department_et, "field 'department_et'", EditText.class);
        target.depart_lv = Utils.findRequiredViewAsType(source, R.id.depart_lv, "field 'depart_lv'", ListView.class);
        View view;
        // clear_tv is looked up without a type check because the activity has no field for it,
        // only the click handler.
        view = Utils.findRequiredView(source, R.id.clear_tv, "method 'onClick'");
        clearTvView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap reloads once.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public void doClick(View clicked)
            {
                target.onClick(clicked);
            }
        });
    }
    
    @Override
    public void unbind()
    {
        ERSSelectDepartmentActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.department_et = null;
        target.depart_lv = null;
        
        // Detaching the listener stops a late click from reaching the unbound activity.
        clearTvView.setOnClickListener(null);
        clearTvView = null;
    }
}
