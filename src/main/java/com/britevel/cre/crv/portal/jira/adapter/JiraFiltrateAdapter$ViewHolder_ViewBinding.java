/*
 * Finds the single description TextView of a JiraFiltrateAdapter row and assigns it to the
 * holder's tvFiltrateDesc field; unbind() clears that field and throws IllegalStateException if
 * the bindings were already cleared.
 */
package com.britevel.cre.crv.portal.jira.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class JiraFiltrateAdapter$ViewHolder_ViewBinding implements Unbinder {
  private JiraFiltrateAdapter.ViewHolder target;

  public JiraFiltrateAdapter$ViewHolder_ViewBinding(JiraFiltrateAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.tvFiltrateDesc = Utils.findRequiredViewAsType(source, R.id.tv_filtrate_desc, "field 'tvFiltrateDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    JiraFiltrateAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFiltrateDesc = null;
  }
}
