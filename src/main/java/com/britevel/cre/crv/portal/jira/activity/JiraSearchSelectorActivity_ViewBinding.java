/*
 * Connects the filter screen's views to its activity. The constructor finds the title TextView and
 * seven clickable views by id, failing if any is missing, and gives each clickable view a listener
 * that forwards to onViewClicked. Each clickable view is also kept in a field so that unbind can
 * detach its listener later. unbind may be called only once, and afterwards the activity's title
 * field is null.
 */
package com.britevel.cre.crv.portal.jira.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britevel.cre.crv.portal.R;

public class JiraSearchSelectorActivity_ViewBinding implements Unbinder {
  private JiraSearchSelectorActivity target;

  /**
   * Kept only so that unbind can reach the views whose listeners it set; the activity does not
   * hold them.
   */
  private View rlPendingOptionView;
  private View rlReportOptionView;
  private View rlHistoryOptionView;
  private View rlLastUpdateOptionView;
  private View rlLastCreateOptionView;
  private View rlAllOptionView;
  private View titleIbBackView;

  public JiraSearchSelectorActivity_ViewBinding(JiraSearchSelectorActivity target) {
    // Searches the activity's whole window, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because the anonymous listeners below capture it.
   */
  public JiraSearchSelectorActivity_ViewBinding(final JiraSearchSelectorActivity target,
      View source) {
    this.target = target;

    // Reused for each lookup; the id-specific field is set right after each one, since the next
    // lookup overwrites this local.
    View view;
    target.titleTvTitle = Utils.findRequiredViewAsType(source, R.id.title_tv_title, "field 'titleTvTitle'", TextView.class);
    // The description string goes into the exception message if the id is missing from the layout.
    view = Utils.findRequiredView(source, R.id.rl_pending_option, "method 'onViewClicked'");
    rlPendingOptionView = view;
    // The debouncing listener drops rapid repeat clicks, so a fast double tap on one option
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_report_option, "method 'onViewClicked'");
    rlReportOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_history_option, "method 'onViewClicked'");
    rlHistoryOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_last_update_option, "method 'onViewClicked'");
    rlLastUpdateOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_last_create_option, "method 'onViewClicked'");
    rlLastCreateOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_all_option, "method 'onViewClicked'");
    rlAllOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The back button shares onViewClicked, which tells it apart from the options by view id.
    view = Utils.findRequiredView(source, R.id.title_ib_back, "method 'onViewClicked'");
    titleIbBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    JiraSearchSelectorActivity target = this.target;
    // Guards against a second call, which would otherwise dereference the view fields that were
    // already nulled.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTvTitle = null;

    // Removing each listener drops that listener's reference to the activity, so a view that
    // outlives this binding does not keep the activity reachable.
    rlPendingOptionView.setOnClickListener(null);
    rlPendingOptionView = null;
    rlReportOptionView.setOnClickListener(null);
    rlReportOptionView = null;
    rlHistoryOptionView.setOnClickListener(null);
    rlHistoryOptionView = null;
    rlLastUpdateOptionView.setOnClickListener(null);
    rlLastUpdateOptionView = null;
    rlLastCreateOptionView.setOnClickListener(null);
    rlLastCreateOptionView = null;
    rlAllOptionView.setOnClickListener(null);
    rlAllOptionView = null;
    titleIbBackView.setOnClickListener(null);
    titleIbBackView = null;
  }
}
