/*
 * Shows a pull-to-refresh list of sales messages and opens the sales detail activity for a tapped
 * row. The list is fetched page by page from one of two endpoints, chosen by the "position"
 * argument. onCreateView inflates the layout and calls initListView, which reads that argument,
 * wires the adapter and the click and refresh listeners, then loads the first page. fetchSaleList
 * builds the request, and its callback either replaces or appends to mList, passes mList to the
 * adapter (which copies it), and turns load-more on only when a full page arrived. mContext is set
 * in onAttach and must exist before the view is built.
 */
package com.britevel.cre.crv.portal.salesreport.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.ToastUtils;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.salesreport.activity.SalesDetailActivity;
import com.britevel.cre.crv.portal.salesreport.bean.SalesBean;
import com.britevel.cre.crv.portal.salesreport.util.SalesConstant;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleNewReportFragment extends Fragment {

    View mRootView;
    public ListView sale_lv;
    public PullToRefreshLayout sale_refresh_layout;
    private SalesReportListAdapter adapter;
    private List<SalesBean> mList = new ArrayList<>();
    /**
     * Used both to work out the next page index from the loaded count and to decide whether more
     * pages can follow; a reply shorter than this ends paging.
     */
    int PAGE_SIZE = 19;
    /**
     * 0 selects the getMessageAction endpoint and the first channel label; any other value selects
     * getHistoryMessage and the second label.
     */
    int mPosition = 0;
    private Activity mContext;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires the host to be an Activity; the adapter and the detail Intent both use
        // this reference.
        mContext = (Activity) context;
    }

    @android.support.annotation.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.salereport_fragment, container, false);
        sale_lv = (ListView) mRootView.findViewById(R.id.sale_lv);
        sale_refresh_layout = (PullToRefreshLayout) mRootView.findViewById(R.id.sale_refresh_layout);
        initListView();
        return mRootView;
    }


    private void initListView() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments mPosition stays 0, which means the getMessageAction source.
            mPosition = bundle.getInt("position");
        }
        adapter = new SalesReportListAdapter(mContext);
        sale_lv.setAdapter(adapter);

        sale_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList == null) {
                    return;
                }
                // Ignores taps on a row index past the loaded data, e.g. position 5 when mList
                // holds 5 items at indices 0 to 4.
                if (position > mList.size() - 1) {
                    return;
                }
                Intent intent = new Intent(mContext, SalesDetailActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(SalesConstant.SALES_DATE, mList.get(position).date);
                intent.putExtra(SalesConstant.SALES_CONTENT, mList.get(position).content);
                intent.putExtra(SalesConstant.SALES_ITEM, mList.get(position).item);
                intent.putExtra(SalesConstant.SALES_TYPE, mList.get(position).type);
                // The channel extra tells the detail screen which of the two lists it came from,
                // matching the endpoint choice in fetchSaleList.
                if (mPosition == 0) {
                    intent.putExtra("channel", "新店数据详情");
                } else {
                    intent.putExtra("channel", "日常数据详情");
                }
                startActivity(intent);
            }
        });

        sale_refresh_layout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                fetchSaleList(false);
            }

            @Override
            public void loadMore() {
                fetchSaleList(true);
            }
        });

        // Load-more starts off; onSuccess turns it on only after a full page arrives.
        sale_refresh_layout.setCanLoadMore(false);

        // The first load is a refresh, so it replaces rather than appends.
        fetchSaleList(false);
    }

    private void fetchSaleList(final boolean isLoadMore) {

        int pageIndex = 0;
        if (isLoadMore) {
            // Integer division gives the next page, counting from 0: with PAGE_SIZE 19 and 38 rows
            // loaded, page 2 is requested. A refresh always asks for page 0.
            pageIndex = mList.size() / PAGE_SIZE;
        }

        String url = "";
        if (mPosition != 0) {
            url = "https://portal.example/msc/admin/message/getHistoryMessage";
        } else {
            url = "https://portal.example/msc/admin/message/getMessageAction";
        }

        Map<String, Object> params = new HashMap<>();
        // The user's ldap id comes from the shared preference key userName; the page number is
        // sent as a string.
        params.put("ldapid", SharePreferencesUtils.getInstance().getStringValue("userName"));
        params.put("page", pageIndex + "");

        ServiceApi.getInstace().fetchSaleData(url, params, new RequestCallback<List<SalesBean>>() {

            @Override
            public void onSuccess(List<SalesBean> list) {
                // A null reply leaves the current rows as they are, but both spinners below are
                // still stopped.
                if (list != null) {
                    // A refresh clears first so that page 0 replaces the old rows; load-more
                    // appends to them.
                    if (!isLoadMore) {
                        mList.clear();
                    }
                    if (list != null) {
                        mList.addAll(list);
                        // Example: a reply of 19 rows keeps load-more on, a reply of 7 turns it
                        // off.
                        if (list.size() < PAGE_SIZE) {
                            sale_refresh_layout.setCanLoadMore(false);
                        } else {
                            sale_refresh_layout.setCanLoadMore(true);
                        }
                    }
                    adapter.setDataList(mList);
                    adapter.notifyDataSetChanged();
                }
                // Both finish calls run whichever gesture started the request, so the indicator
                // stops in either case.
                sale_refresh_layout.finishRefresh();
                sale_refresh_layout.finishLoadMore();
            }

            @Override
            public void onFail(String error) {
                sale_refresh_layout.finishRefresh();
                sale_refresh_layout.finishLoadMore();
                // Prefixing "" turns a null error into the text null instead of passing null.
                ToastUtils.showOnBottom("" + error, mContext);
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
