package com.britevel.cre.crv.portal.common.ui.listview;

/** Pull-down refresh and load-more of a Pull2RefreshListView. */
public interface OnPull2RefreshListener {
    void onRefresh();

    void onLoadMore();
}
