/*
 * Shows a paged, pull-to-refresh list of quality news from a single channel and opens a tapped
 * item's href in ShowNewsDetailActivity. onCreate binds views, sets the title and calls
 * initListView, which sets up the adapter, tap handling and refresh listener before the first
 * request. Refresh and load-more share fetchNewsList, which fills the one mlist the adapter
 * displays and enables load-more only when a full page comes back.
 */
package com.britevel.cre.crv.portal.news.qualityinfo;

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

/*
 * 质量信息
 */
public class QualityInfoActivity extends VanguardActivity {
    /**
     * Assigned during ButterKnife.bind and nulled by unbind.
     */
    public ListView news_lv;
    public PullToRefreshLayout news_refresh_layout;
    public TextView title_tv_title;

    /**
     * Sent unchanged as the channel of each fetchNewsList request.
     */
    private String channel = "8854";

    /**
     * Page length per request and the full-page test for enabling load-more.
     */
    private int PAGE_SIZE = 10;
    /**
     * Shared with the adapter; only cleared or appended to, never reassigned.
     */
    List<NewsBean> mlist = new ArrayList<>();

    NewsListAdapter newsListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qualityinfo);
        ButterKnife.bind(this);

        title_tv_title.setText("质量信息");
        initListView();
    }

    public void onClick(View view) {
        if (view.getId() == R.id.title_ib_back) {
            finish();
        }
    }

    private void initListView() {
        // This adapter is built from just the context and list, with no page label.
        newsListAdapter = new NewsListAdapter(QualityInfoActivity.this, mlist);
        news_lv.setAdapter(newsListAdapter);
        news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards get(position) against positions past the end of mlist.
                if (mlist == null || position > mlist.size() - 1) {
                    return;
                }

                Intent intent = new Intent(QualityInfoActivity.this, ShowNewsDetailActivity.class);
                intent.putExtra("url", mlist.get(position).href);
                intent.putExtra("whichPage", "质量信息详情");
                startActivity(intent);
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

        // Off until a full page has arrived.
        news_refresh_layout.setCanLoadMore(false);
        fetchNewsList(false);
    }

    /**
     * Requests a 0-based page and merges the response into mlist inside the callback.
     */
    private void fetchNewsList(boolean isLoadMore) {

        showProgressDialog("加载中...");
        // pages are 0-based for this endpoint
        int pageIndex = 0;
        if (isLoadMore) {
            // Example: with 10 items loaded, load-more asks for page 0 + 10/10 = 1, the second
            // page, while a refresh always asks for page 0.
            pageIndex += mlist.size() / PAGE_SIZE;
        }

        ServiceApi.getInstace().fetchNewsList(channel, pageIndex, PAGE_SIZE, new RequestCallback<List<NewsBean>>() {
            @Override
            public void onSuccess(List<NewsBean> data) {
                disssProgressDialog();
                // Old items are dropped only after a refresh succeeds.
                if (!isLoadMore) {
                    mlist.clear();
                }
                if (data != null) {
                    mlist.addAll(data);

                    // Fewer than 10 items means no further pages, so load-more is disabled; a null
                    // result keeps the current flag.
                    if (data.size() < PAGE_SIZE) {
                        news_refresh_layout.setCanLoadMore(false);
                    } else {
                        news_refresh_layout.setCanLoadMore(true);
                    }
                }
                newsListAdapter.updateData(mlist);
                // Both indicators are finished because either action may have started this
                // request.
                news_refresh_layout.finishRefresh();
                news_refresh_layout.finishLoadMore();
            }

            @Override
            public void onFail(String msg) {
                // Leaves mlist and the load-more flag as they were, so a retry starts from the
                // same state.
                disssProgressDialog();
                news_refresh_layout.finishRefresh();
                news_refresh_layout.finishLoadMore();
                ToastUtils.showOnBottom("拉取质量信息失败", QualityInfoActivity.this);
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
