package com.britevel.cre.crv.portal.newhome.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.newhome.adapter.HomeAllAdapter;
import com.britevel.cre.crv.portal.newhome.data.HomeAppTodoData;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherGroup;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>标题: 全部应用Fragment</p>
 */
public class HomeAllFragment extends BaseFragment{
	
	private HomeAllAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_new_all_fragment_layout, null);
		ExpandableListView expandableListView = $(view, R.id.new_home_all_list);
		// A null indicator removes the default expand arrow from group rows.
		expandableListView.setGroupIndicator(null);
		adapter = new HomeAllAdapter(activity);
		expandableListView.setAdapter(adapter);
        // Expands only the groups the adapter has at this moment. Groups that appear later are not
        // expanded here.
        for(int i = 0; i < adapter.getGroupCount(); i++){
        	expandableListView.expandGroup(i);
        }
		// Paired with the unregister in onDestroyView, so each created view registers once.
		// EventBus throws if an object that is already registered registers again.
		EventBus.getDefault().register(this);
		return view;
	}
	
	/**
	 * MAIN delivery runs this on the UI thread, so changing items and calling notifyDataSetChanged
	 * here is allowed.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(HomeAppTodoData data){
		LogUtils.i("HomeAllFragment --->> onEventMainThread -->> HomeAppTodoData");
		if(data != null){
			for(HomeLauncherGroup g : VanguardApplication.HOME_SHOW_APP_INFO_LIST){
				for(HomeLauncherItem item : g.getItemList()){
					// For example, an item with id "mobile_hr" and edge 0 receives hr count 3 and
					// becomes 3. Equal counts are skipped, and ids outside this chain keep their
					// badge.
					if(TextUtils.equals(item.getId(), "mobile_hr") && data.getHrTodoNum() != item.getEdgeNumber()){
						item.setEdgeNumber(data.getHrTodoNum());
					}else if(TextUtils.equals(item.getId(), "mobileoffice") && data.getOaTodoNum() != item.getEdgeNumber()){
						item.setEdgeNumber(data.getOaTodoNum());
					}else if(TextUtils.equals(item.getId(), "mobileERS") && data.getErsTodoNum() != item.getEdgeNumber()){
						item.setEdgeNumber(data.getErsTodoNum());
					}else if(TextUtils.equals(item.getId(), "mail") && data.geteMailTodoNum() != item.getEdgeNumber()){
						item.setEdgeNumber(data.geteMailTodoNum());
					}else if(TextUtils.equals(item.getId(), "K-CooL") && data.getkCoolTodoNum() != item.getEdgeNumber()){
						item.setEdgeNumber(data.getkCoolTodoNum());
					}else if(TextUtils.equals(item.getId(), "jira") && data.getJiraNum() != item.getEdgeNumber()){
						item.setEdgeNumber(data.getJiraNum());
					}
				}
			}
			// Items were changed in place in the shared list, so this redraws the rows even when
			// nothing changed.
			adapter.notifyDataSetChanged();
		}else{
			LogUtils.i("更新待办数量，数据为null");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Unregistering here, not in onDestroy, mirrors registration in onCreateView. A rebuilt
		// view can then register again without error.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.i("来了");
	}
	
}
