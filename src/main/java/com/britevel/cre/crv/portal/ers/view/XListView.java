package com.britevel.cre.crv.portal.ers.view;

import android.content.Context;
import android.util.AttributeSet;

import com.britevel.cre.crv.portal.common.ui.listview.OnPull2RefreshListener;
import com.britevel.cre.crv.portal.common.ui.listview.Pull2RefreshListView;

/**
 * The pull-to-refresh list under the name the safety screens use: the app's Pull2RefreshListView
 * (header row at position 0, "load more" footer), with its listener named IXListViewListener.
 */
public class XListView extends Pull2RefreshListView {

    public interface IXListViewListener extends OnPull2RefreshListener {
    }

    public XListView(Context context) {
        super(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
