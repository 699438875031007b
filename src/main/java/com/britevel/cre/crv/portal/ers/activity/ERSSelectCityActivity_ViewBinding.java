/*
 * Binds the six views of ERSSelectCityActivity by id into its fields and clears them again on
 * unbind. The one-argument constructor searches from the activity's window decor view, and unbind
 * may run only once per binding.
 */
package com.britevel.cre.crv.portal.ers.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class ERSSelectCityActivity_ViewBinding implements Unbinder
{
    private ERSSelectCityActivity target;
    
    public ERSSelectCityActivity_ViewBinding(ERSSelectCityActivity target)
    {
        // Searches from the decor view, so the content view must already be set when binding
        // starts.
        this(target, target.getWindow().getDecorView());
    }
    
    public ERSSelectCityActivity_ViewBinding(ERSSelectCityActivity target, View source)
    {
        this.target = target;
        
        // findRequiredViewAsType fails with an error quoting the field text if the id is missing
        // or the view has another type.
        target.city_lv = Utils.findRequiredViewAsType(source, R.id.city_lv, "field 'city_lv'", ExpandableListView.class);
        target.city_et = Utils.findRequiredViewAsType(source, R.id.city_et, "field 'city_et'", EditText.class);
        target.label_tv = Utils.findRequiredViewAsType(source, R.id.label_tv, "field 'label_tv'", TextView.class);
        target.index_ll = Utils.findRequiredViewAsType(source, R.id.index_ll, "field 'index_ll'", LinearLayout.class);
        target.searchresult_lv = Utils.findRequiredViewAsType(source,
            R.id.searchresult_lv,
            "field 'searchresult_lv'",
            ListView.class);
        target.default_fl = Utils.findRequiredViewAsType(source, R.id.default_fl, "field 'default_fl'", FrameLayout.class);
    }
    
    @Override
    public void unbind()
    {
        ERSSelectCityActivity target = this.target;
        // A second unbind throws, because target is nulled below on the first call.
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        
        // Nulling the fields drops the activity's references to the views after unbind.
        target.city_lv = null;
        target.city_et = null;
        target.label_tv = null;
        target.index_ll = null;
        target.searchresult_lv = null;
        target.default_fl = null;
    }
}
