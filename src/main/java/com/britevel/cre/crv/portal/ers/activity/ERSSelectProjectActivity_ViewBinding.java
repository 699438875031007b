/*
 * Binds project_et, clear_tv and project_lv into ERSSelectProjectActivity and routes clicks on
 * clear_tv to its onClick through a debouncing listener. The clear_tv view is also kept in
 * clearTvView so unbind can detach the listener after nulling the fields; unbind may run only
 * once.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class ERSSelectProjectActivity_ViewBinding implements Unbinder
{
    private ERSSelectProjectActivity target;
    
    private View clearTvView;
    
    public ERSSelectProjectActivity_ViewBinding(ERSSelectProjectActivity target)
    {
        // Searches from the window decor view, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }
    
    public ERSSelectProjectActivity_ViewBinding(final ERSSelectProjectActivity target, View source)
    {
        this.target = target;
        
        target.project_et = Utils.findRequiredViewAsType(source, R.id.project_et, "field 'project_et'", EditText.class);
        View view;
        // clear_tv is found once and serves both as the activity's field and as the click source.
        view = Utils.findRequiredView(source, R.id.clear_tv, "field 'clear_tv' and method 'onClick'");
        // castView checks that the found view is a TextView before storing it.
        target.clear_tv = Utils.castView(view, R.id.clear_tv, "field 'clear_tv'", TextView.class);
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
        target.project_lv = Utils.findRequiredViewAsType(source, R.id.project_lv, "field 'project_lv'", ListView.class);
    }
    
    @Override
    public void unbind()
    {
        ERSSelectProjectActivity target = this.target;
        // A second unbind throws, because target is nulled on the first call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        target.project_et = null;
        target.clear_tv = null;
        target.project_lv = null;
        
        // Detaching the listener stops a late click from reaching the unbound activity.
        clearTvView.setOnClickListener(null);
        clearTvView = null;
    }
}
