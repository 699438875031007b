/*
 * Stand-in for jwenfeng pulltorefresh 1.2 (com.jwenfeng.library.pulltorefresh.PullToRefreshLayout):
 * wraps one scrolling child. Pulling it down at its top and letting go past the header's height
 * calls refresh(); pulling it up at its end (when load-more is on) calls loadMore().
 * finishRefresh/finishLoadMore close the header/footer.
 */
package com.jwenfeng.library.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PullToRefreshLayout extends LinearLayout {
    private final TextView header;
    private final TextView footer;
    private final int trigger;
    private final int slop;
    private View content;
    private BaseRefreshListener listener;
    private boolean canRefresh = true, canLoadMore = true, refreshing, loading;
    private float downY;
    private int mode; // 0 none, 1 pulling down, -1 pulling up

    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        trigger = (int) (60 * context.getResources().getDisplayMetrics().density);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Header and footer are bare centred text views in this stub, without the progress
        // animation of the library's own header and footer.
        header = bar(context);
        footer = bar(context);
    }

    private static TextView bar(Context context) {
        TextView t = new TextView(context);
        t.setGravity(Gravity.CENTER);
        return t;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
            content.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setRefreshListener(BaseRefreshListener listener) {
        this.listener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    public void finishRefresh() {
        refreshing = false;
        size(header, 0, "");
    }

    public void finishLoadMore() {
        loading = false;
        size(footer, 0, "");
    }

    private void size(TextView bar, int height, String text) {
        bar.setText(text);
        LayoutParams lp = (LayoutParams) bar.getLayoutParams();
        if (lp != null) {
            lp.height = height;
            bar.setLayoutParams(lp);
        }
    }

    private boolean atTop() {
        return content == null || !content.canScrollVertically(-1);
    }

    private boolean atBottom() {
        return content == null || !content.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || loading) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                return startsPull(ev);
            default:
                break;
        }
        return false;
    }

    private boolean startsPull(MotionEvent ev) {
        float dy = ev.getY() - downY;
        if (dy > slop && canRefresh && atTop()) {
            mode = 1;
        } else if (dy < -slop && canLoadMore && atBottom()) {
            mode = -1;
        }
        return mode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mode == 0) {
            // no child took the touch: follow it here
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                downY = ev.getY();
                return !refreshing && !loading;
            }
            if (ev.getAction() != MotionEvent.ACTION_MOVE || !startsPull(ev)) {
                return super.onTouchEvent(ev);
            }
        }
        float dy = (ev.getY() - downY) / 2;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (mode == 1) {
                    int h = (int) Math.max(0, Math.min(dy, trigger * 2));
                    size(header, h, h >= trigger ? "释放刷新" : "下拉刷新");
                } else {
                    int h = (int) Math.max(0, Math.min(-dy, trigger * 2));
                    size(footer, h, h >= trigger ? "释放加载" : "上拉加载");
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int m = mode;
                mode = 0;
                if (m == 1 && dy >= trigger && ev.getAction() == MotionEvent.ACTION_UP) {
                    refreshing = true;
                    size(header, trigger, "正在刷新...");
                    if (listener != null) listener.refresh();
                } else if (m == -1 && -dy >= trigger && ev.getAction() == MotionEvent.ACTION_UP) {
                    loading = true;
                    size(footer, trigger, "正在加载...");
                    if (listener != null) listener.loadMore();
                } else if (m == 1) {
                    finishRefresh();
                } else {
                    finishLoadMore();
                }
                return true;
            default:
                return true;
        }
    }
}
