/*
 * Shows in a grid every item of the first launcher group in
 * VanguardApplication.HOME_SHOW_APP_INFO_LIST whose name is exactly "资讯中心", and opens a tapped
 * item through HomeUtils.startActivity.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.newhome.adapter.HomeAllGridAdapter;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherGroup;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 资讯中心上，查看更多页面
 *
 */
public class HomeNewsAllAppActivity extends BaseActivity {
    private GridView home_news_all_app_grid;
    private List<HomeLauncherItem> list;
    @Override
    protected void initView() {
        setContentView(R.layout.home_new_news_all_app_layout);
        ((TextView)$(R.id.title_tv_title)).setText("资讯中心");
        $(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The list is created before the try so the adapter always gets one; it stays empty when
        // no group matches or the lookup throws.
        list = new ArrayList<>();
        // Any exception, such as a null group list or a null item list passed to addAll, is
        // swallowed, which leaves the grid empty instead of crashing.
        try{
            Iterator<HomeLauncherGroup> iterator = VanguardApplication.HOME_SHOW_APP_INFO_LIST.iterator();
            while(iterator.hasNext()){
                HomeLauncherGroup item = iterator.next();
                if(TextUtils.equals("资讯中心", item.getGroupName())){
                    list.addAll(item.getItemList());
                    // Stops at the first matching group, so items from later groups with the same
                    // name are never added.
                    break;
                }
            }
        }catch (Exception e) {
            
        }
        
        home_news_all_app_grid = (GridView)$(R.id.home_news_all_app_grid);
        HomeAllGridAdapter homeAllGridAdapter = new HomeAllGridAdapter(this, this.list);
        home_news_all_app_grid.setAdapter(homeAllGridAdapter);
        home_news_all_app_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the same list the adapter was built from; the last argument is
                // passed as true here.
                HomeUtils.startActivity(HomeNewsAllAppActivity.this, list.get(position), true);
            }
        });
    }

}
