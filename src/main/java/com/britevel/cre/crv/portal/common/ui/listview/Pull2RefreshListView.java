/*
 * Extends ListView with a text header whose height follows a downward drag at the top of the list,
 * and a tappable footer that asks for more rows. dispatchTouchEvent records where the gesture
 * starts, onTouchEvent grows the header and on release calls autoRefresh once the drag is long
 * enough, and a footer tap goes to startLoadMore. The refreshing and loading flags block repeat
 * requests until the caller ends them with stopRefresh or stopLoadMore.
 */
package com.britevel.cre.crv.portal.common.ui.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down refresh header (always row 0) and a "load more" footer.
 * Pulling the list down past the header's height and letting go starts a refresh.
 */
public class Pull2RefreshListView extends ListView {
    private final TextView header;
    private final TextView footer;
    private OnPull2RefreshListener listener;
    /**
     * refreshEnable gates only the pull gesture, so autoRefresh still runs when it is false;
     * refreshing is cleared only by stopRefresh and loading only by stopLoadMore.
     */
    private boolean refreshEnable = true, loadEnable = false, refreshing, loading;
    private String refreshTime = "";
    /**
     * Raw screen Y of the last ACTION_DOWN, or -1 between gestures; the move and release steps
     * ignore the drag while it is negative.
     */
    private float downY = -1;
    /**
     * Header height in pixels that arms a refresh: 60dp, e.g. 120px at density 2; a quarter of it
     * pads the footer above and below.
     */
    private final int trigger;

    public Pull2RefreshListView(Context context) {
        this(context, null);
    }

    public Pull2RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 0, 0, 0);
        header.setHeight(0);
        // Added with isSelectable false, so the header cannot be clicked and takes list position
        // 0, shifting adapter rows by one.
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, trigger / 4, 0, trigger / 4);
        footer.setText("查看更多");
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
        footer.setVisibility(GONE);
    }

    public void setXListViewListener(OnPull2RefreshListener l) {
        listener = l;
    }

    public void setPullRefreshEnable(boolean enable) {
        refreshEnable = enable;
        if (!enable) {
            showHeader(null);
        }
    }

    public void setPullLoadEnable(boolean enable) {
        loadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
        footer.setText("查看更多");
    }

    public void setRefreshTime(String time) {
        refreshTime = time == null ? "" : time;
    }

    /** How the last refresh ended; shown until the header closes. */
    public void setRefreshState(boolean success) {
        // Ignored when no refresh is running, so a result arriving after stopRefresh does not
        // reopen the header.
        if (refreshing) {
            showHeader(success ? "刷新成功" : "刷新失败");
        }
    }

    public void stopRefresh() {
        refreshing = false;
        showHeader(null);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText("查看更多");
    }

    /** Shows the header as refreshing and asks the listener to refresh. */
    public void autoRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        showHeader("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        if (!loadEnable || loading) {
            return;
        }
        loading = true;
        footer.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void showHeader(String text) {
        if (text == null) {
            header.setText("");
            header.setHeight(0);
        } else {
            // The last update time goes on a second line only when setRefreshTime gave a non-empty
            // value.
            header.setText(refreshTime.length() > 0 ? text + "\n最近更新: " + refreshTime : text);
            header.setHeight(trigger);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // a row may take the DOWN, so it is noted here
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (refreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && ev.getRawY() - downY > 0) {
                    // Header height is half the drag distance, capped at two triggers: with
                    // trigger 120px, a 300px drag gives 150 and the armed text, and a 600px drag
                    // caps at 240.
                    int h = (int) Math.min(trigger * 2, (ev.getRawY() - downY) / 2);
                    header.setText(h >= trigger ? "松开刷新" : "下拉刷新");
                    header.setHeight(h);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean pulled = refreshEnable && !refreshing && downY >= 0 && getFirstVisiblePosition() == 0
                        && (ev.getRawY() - downY) / 2 >= trigger;
                downY = -1;
                if (pulled) {
                    autoRefresh();
                } else if (!refreshing) {
                    showHeader(null);
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so normal scrolling and row clicks keep working alongside
        // the pull.
        return super.onTouchEvent(ev);
    }
}
