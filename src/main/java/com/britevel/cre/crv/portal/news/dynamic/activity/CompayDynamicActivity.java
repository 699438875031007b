/*
 * Lists one channel's company updates in a pull-to-refresh view and opens the tapped item's link
 * in ShowNewsDetailActivity. ButterKnife.bind fills the view fields in onCreate. initListView then
 * attaches the adapter and refresh listener and starts the first fetch. Every fetch goes through
 * fetchNewsList: a refresh replaces mlist, a load-more appends to it, and the size of each reply
 * turns further loading on or off.
 */
package com.britevel.cre.crv.portal.news.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.activity.VanguardActivity;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.newhome.activity.ShowNewsDetailActivity;
import com.britevel.cre.crv.portal.newhome.adapter.NewsListAdapter;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.news.common.data.entity.NewsBean;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司动态
 */
public class CompayDynamicActivity extends VanguardActivity {

    public ListView news_lv;
    /**
     * 下拉刷新提供的控件
     */
    public PullToRefreshLayout news_refresh_layout;

    public TextView title_tv_title;

    NewsListAdapter newsListAdapter;

    /**
     * Channel id sent with every request. PAGE_SIZE sets both the count requested and the
     * full-page test for load-more.
     */
    private String channel = "7010";
    private int PAGE_SIZE = 10;

    /**
     * The adapter and the click handler read this same list; only fetchNewsList modifies it.
     */
    List<NewsBean> mlist = new ArrayList<NewsBean>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compay_dynamic);
        // Has to come before the title and list are touched, because it assigns every view field.
        ButterKnife.bind(this);
        title_tv_title.setText("公司动态");
        initListView();
    }

    /**
     * The view binding class routes back-button clicks here; unmatched ids do nothing.
     */
    public void onClick( View view ) {
        switch (view.getId()) {
            case R.id.title_ib_back:
                finish();
                break;
        }
    }

    private void initListView() {
        newsListAdapter = new NewsListAdapter(CompayDynamicActivity.this, mlist);
        news_lv.setAdapter(newsListAdapter);
        news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
                // Skips positions beyond the last item in mlist.
                if (mlist != null && position <= mlist.size() - 1) {
                    Intent intent = new Intent(CompayDynamicActivity.this, ShowNewsDetailActivity.class);
                    intent.putExtra("url", mlist.get(position).href);
                    intent.putExtra("whichPage", "公司动态信息详情");
                    startActivity(intent);
                }

            }
        });

        news_refresh_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                fetchNewsList(false);
            }

            @Override
            public void loadMore() {
                fetchNewsList(true);
            }
        });
        // No load-more until a reply proves a full page exists.
        news_refresh_layout.setCanLoadMore(false);
        // 首次拉取新闻
        fetchNewsList(false);
    }

    /**
     * 拉取新闻
     */
    private void fetchNewsList( final boolean isLoadMore ) {
        showProgressDialog("加载中...");
        // mark: 是否加载更多，决定page偏移
        int page = 0;
        if (isLoadMore) {
            // Derived from items already loaded: 30 items at 10 per page requests page 3, and a
            // refresh always requests page 0.
            page = mlist.size() / PAGE_SIZE;
        }
        ServiceApi.getInstace().fetchNewsList(channel, page, PAGE_SIZE, new RequestCallback<List<NewsBean>>() {
            @Override
            public void onSuccess( List<NewsBean> newsBeanList ) {
                disssProgressDialog();
                // The clear waits for the reply, so existing items remain shown during a refresh.
                if (!isLoadMore) {
                    mlist.clear();
                }

                if (newsBeanList != null) {
                    mlist.addAll(newsBeanList);
                    // Fewer than PAGE_SIZE items, such as 4, ends paging; a full page of 10 keeps
                    // it on, so a later request can come back empty. A null reply changes neither
                    // the list's new items nor the flag.
                    if (newsBeanList.size() < PAGE_SIZE) {
                        news_refresh_layout.setCanLoadMore(false);
                    } else {
                        news_refresh_layout.setCanLoadMore(true);
                    }
                }
                newsListAdapter.updateData(mlist);
                // Calling both finish methods stops whichever indicator is active.
                news_refresh_layout.finishRefresh();
                news_refresh_layout.finishLoadMore();
            }

            @Override
            public void onFail( String error ) {
                // mlist is not touched on failure, so the current items stay listed.
                disssProgressDialog();
                news_refresh_layout.finishRefresh();
                news_refresh_layout.finishLoadMore();
                ToastUtils.showOnBottom("拉取动态信息失败", CompayDynamicActivity.this);
            }

            @Override
            public void finish() {

            }

            @Override
            public void onCancel() {

            }

        });
    }

}
