/*
 * Builds a list of launcher items, drawn from every group in
 * VanguardApplication.HOME_SHOW_APP_INFO_LIST, that are not already in HOME_COMMON_USE_APP_LIST,
 * and shows it in a ListView. A tap appends the chosen item to the common-use list, posts that
 * whole shared list on the default EventBus and closes the screen. Subscribers therefore receive
 * the shared list object itself.
 */
package com.britevel.cre.crv.portal.newhome.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.newhome.adapter.HomeChooseAppAdapter;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherGroup;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 常用应用选择activity
 */
public class HomeChooseAppActivity extends BaseActivity {
    private ListView home_choose_app_list;
    /**
     * Holds the candidates in display order. The click handler indexes it by position, so it must
     * stay the same list that was handed to the adapter.
     */
    private List<HomeLauncherItem> list;

    @Override
    protected void initView() {
        setContentView(R.layout.home_new_choose_app_layout);
        ((TextView) $(R.id.title_tv_title)).setText("添加应用");
        $(R.id.title_ib_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        list = new ArrayList<>();
        // Each item is checked against the common-use list, not against the list being built here,
        // so an id that appears in two groups is offered twice.
        Iterator<HomeLauncherGroup> iterator = VanguardApplication.HOME_SHOW_APP_INFO_LIST.iterator();
        while (iterator.hasNext()) {
            List<HomeLauncherItem> itemList = iterator.next().getItemList();
            for (HomeLauncherItem homeLauncherItem : itemList) {
                // isCommonUse treats a null HOME_COMMON_USE_APP_LIST as empty, just as the click
                // handler below allows for null.
                if (!isCommonUse(homeLauncherItem)) {
                    list.add(homeLauncherItem);
                }
            }
        }
        home_choose_app_list = (ListView) $(R.id.home_choose_app_list);
        HomeChooseAppAdapter homeChooseAppAdapter = new HomeChooseAppAdapter(this, list);
        home_choose_app_list.setAdapter(homeChooseAppAdapter);
        home_choose_app_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared list may not exist yet before the first pick, so it is created here.
                if (VanguardApplication.HOME_COMMON_USE_APP_LIST == null) {
                    VanguardApplication.HOME_COMMON_USE_APP_LIST = new ArrayList<>();
                }
                // Nothing here checks for duplicates; they are kept out only by the filtering done
                // when the list was built.
                VanguardApplication.HOME_COMMON_USE_APP_LIST.add(list.get(position));
                EventBus.getDefault().post(VanguardApplication.HOME_COMMON_USE_APP_LIST);
                finish();
            }
        });
    }

    // 判断是否是常用应用
    private boolean isCommonUse(HomeLauncherItem item) {
        // 当前列表
        List<HomeLauncherItem> items = VanguardApplication.HOME_COMMON_USE_APP_LIST;
        if (items == null) {
            return false;
        }
        for (HomeLauncherItem temp : items) {
            // Items match by id through TextUtils.equals, so two null ids count as equal.
            if (TextUtils.equals(temp.getId(), item.getId())) {
                return true;
            }
        }
        return false;
    }

}
