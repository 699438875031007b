/* Stand-in for jwenfeng pulltorefresh 1.2: what a PullToRefreshLayout asks of its owner. */
package com.jwenfeng.library.pulltorefresh;

public interface BaseRefreshListener {
    void refresh();

    void loadMore();
}
