/*
 * Builds the home page: a row of four common-use app slots, a paged news list with pull-to-refresh
 * and load-more, and a banner that opens NetSafeActivity. Slots are drawn from infoList, a copy of
 * VanguardApplication.HOME_COMMON_USE_APP_LIST. Deleting in edit mode removes the item from the
 * shared list and posts that list on EventBus, and onEventMainThread copies it back and redraws.
 * News pages are gathered in saveList, whose size sets the next page number. The static isEdit
 * flag controls slot behaviour for every instance.
 */
package com.britevel.cre.crv.portal.newhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.circleimgview.CircleImageView;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.ScreenUtil;
import com.britevel.cre.crv.portal.newhome.activity.HomeChooseAppActivity;
import com.britevel.cre.crv.portal.newhome.activity.HomeNewsAllAppActivity;
import com.britevel.cre.crv.portal.newhome.activity.NetSafeActivity;
import com.britevel.cre.crv.portal.newhome.activity.ShowNewsDetailActivity;
import com.britevel.cre.crv.portal.newhome.adapter.NewsListAdapter;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;
import com.britevel.cre.crv.portal.newhome.net.RequestCallback;
import com.britevel.cre.crv.portal.newhome.net.ServiceApi;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;
import com.britevel.cre.crv.portal.newhome.utils.NoScrollListView;
import com.britevel.cre.crv.portal.newhome.utils.PullableScrollView;
import com.britevel.cre.crv.portal.newhome.utils.PushMessageSwitcher;
import com.britevel.cre.crv.portal.news.common.data.entity.NewsBean;
import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeNewssFragment extends BaseFragment {

	public LinearLayout home_news_top_layout;
	
	public NoScrollListView home_news_list;
	
	public LinearLayout home_push_message_news_layout;
	
	public LinearLayout home_news_list_title_layout;
	
	public PushMessageSwitcher push_message_news;
	
	public LinearLayout home_common_use_app_layout;
	
	public PullToRefreshLayout homenews_refresh_layout;
	
	public PullableScrollView home_news_scrollview;
	private NewsListAdapter adapter;
	/**
	 * Page size for each request. The same number decides the next page index and whether more
	 * pages may exist.
	 */
	private final int PAGE_SIZE = 10;
	/**
	 * Passed unchanged as the channel argument of every news request.
	 */
	private String channel = "8854,11518,7011,7010,11519,11520,11200,26279,11241";


	/**
	 * Static, so edit mode is shared by all instances and survives view recreation. Every slot
	 * rebuild reads it.
	 */
	public static  boolean isEdit = false;
	/**
	 * All loaded news across pages. Item clicks index into it by list position.
	 */
	private List<NewsBean> saveList = new ArrayList<NewsBean>();
	/**
	 * Copy of the common-use apps that loadConnomUseApp draws from. It changes only in
	 * onCreateView or through the event handler.
	 */
	List<HomeLauncherItem> infoList = new ArrayList<HomeLauncherItem>();

	public HomeNewssFragment() {
		super();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Paired with the register call in onCreateView.
		EventBus.getDefault().unregister(this);
		if(home_common_use_app_layout != null && home_common_use_app_layout.getChildCount() > 0){
			home_common_use_app_layout.removeAllViews();
		}
		if(push_message_news != null){
			push_message_news.forcePause();
		}
		if(saveList != null){
			// Emptied so the next view starts paging from zero, matching the fetchNewsList(false)
			// call in onCreateView.
			saveList.clear();
		}
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_new_newss_fragment_layout, null);
		initView(view);
		
		view.findViewById(R.id.netsafe_iv).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NetSafeActivity.class));
			}
		});
		this.infoList.clear();
		if (VanguardApplication.HOME_COMMON_USE_APP_LIST != null) {
			this.infoList.addAll(VanguardApplication.HOME_COMMON_USE_APP_LIST);
		}
		// Must be set before loadConnomUseApp below, which adds the slot views to it.
		home_common_use_app_layout = (LinearLayout) view.findViewById(R.id.home_common_use_app_layout);
		EventBus.getDefault().register(this);

		loadConnomUseApp();
		// Starts with no data. updateData fills it after each successful fetch.
		adapter = new NewsListAdapter(activity, null);
		home_news_list.setAdapter(adapter);
		home_news_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				try {
					// The position maps straight to saveList. Any exception is caught below, so a
					// bad position only prints a stack trace.
					NewsBean bean = saveList.get(position);
					Intent iQuery = new Intent(activity, ShowNewsDetailActivity.class);
					Bundle bQuery = new Bundle();
					bQuery.putString("whichPage", "新闻详情");
					bQuery.putString("url", bean.href);
					iQuery.putExtras(bQuery);
					startActivity(iQuery);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		homenews_refresh_layout = (PullToRefreshLayout) view.findViewById(R.id.homenews_refresh_layout);
		homenews_refresh_layout.setRefreshListener(new BaseRefreshListener() {
			@Override
			public void refresh() {
				// 页面刷新监听
				fetchNewsList(false);
			}

			@Override
			public void loadMore() {
				// 加载更多
				fetchNewsList(true);
			}
		});

		ImageView netsafeImageView = (ImageView) view.findViewById(R.id.netsafe_iv);
		ViewGroup.LayoutParams layoutParams = netsafeImageView.getLayoutParams();
		// Banner width is the screen width less 20dp, and its height is 0.507 of that. For
		// example, 1080px less 60px (20dp at 3x) gives 1020 wide and 517 high.
		layoutParams.width = ScreenUtil.getInstance(activity).getScreenWidth() - ScreenUtil.getInstance(activity).dp2px(activity, 20);
		layoutParams.height = (int) (layoutParams.width * 0.507);
		netsafeImageView.setLayoutParams(layoutParams);
		fetchNewsList(false);
		return view;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(List<HomeLauncherItem> saveInfoList){
		LogUtils.i("HomeNewssFragment --->> onEventMainThread");
		// The identity check ignores a post of this fragment's own infoList. The shared list
		// posted after a delete is a different object, so it is copied in and the slots are
		// redrawn.
		if(saveInfoList != null && infoList != saveInfoList){
			HomeUtils.updateCommonUseAppInfo(activity);
			if(infoList != null){
				infoList.clear();
				infoList.addAll(saveInfoList);
				loadConnomUseApp();
			}
		}
	}

	private void initView(View view) {
		home_news_scrollview = (PullableScrollView) view.findViewById(R.id.home_news_scrollview);
		home_news_top_layout = (LinearLayout) view.findViewById(R.id.home_news_top_layout);
		home_news_list = (NoScrollListView) view.findViewById(R.id.home_news_list);
		home_push_message_news_layout = (LinearLayout) view.findViewById(R.id.home_push_message_news_layout);
		home_news_list_title_layout = (LinearLayout) view.findViewById(R.id.home_news_list_title_layout);
		push_message_news = (PushMessageSwitcher) view.findViewById(R.id.push_message_news);
		view.findViewById(R.id.home_news_more_txt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity,HomeNewsAllAppActivity.class));
			}});
	}

	private void fetchNewsList(final boolean isLoadMore) {
		// Refresh always asks for page 0. Load-more asks for loaded count divided by 10; for
		// example, 20 items give page 2.
		int page = isLoadMore ? saveList.size() / PAGE_SIZE : 0;
		ServiceApi.getInstace().fetchNewsList(channel, page, PAGE_SIZE, new RequestCallback<List<NewsBean>>() {
			@Override
			public void onSuccess(List<NewsBean> newsBeen) {
				if (newsBeen != null) {
					// A refresh replaces the list, while load-more appends to it.
					if(!isLoadMore){
						saveList.clear();
					}
					saveList.addAll(newsBeen);
					// A short page means no more pages, so load-more is turned off. A full page
					// turns it back on.
					if (newsBeen.size() < PAGE_SIZE){
						homenews_refresh_layout.setCanLoadMore(false);
					}else{
						homenews_refresh_layout.setCanLoadMore(true);
					}
				}
				// Both finish calls run whichever gesture started the request, so any spinner
				// stops. A null response still stops them and pushes the unchanged list.
				homenews_refresh_layout.finishRefresh();
				homenews_refresh_layout.finishLoadMore();
				adapter.updateData(saveList);
			}

			@Override
			public void onFail(String errString) {
				// On failure saveList is untouched, so the items already shown remain.
				LogUtils.i("获取最新咨询失败:" + errString);
				homenews_refresh_layout.finishRefresh();
				homenews_refresh_layout.finishLoadMore();
			}

			@Override
			public void finish() {

			}

			@Override
			public void onCancel() {

			}
		});
	}


	/**
	 * Always builds four slots. Slot i shows app i when i is less than the count, shows an add
	 * button when i equals the count, and is invisible when i is greater. For example, two apps
	 * give app, app, add, invisible. An empty list shows add in slot 0 only, and four or more apps
	 * show no add button.
	 */
	private void loadConnomUseApp(){
		try{
			// Cleared first because this method runs again on every edit-mode change and list
			// update.
			home_common_use_app_layout.removeAllViews();
			LogUtils.i("loadConnomUseApp数量："+infoList.size());
			for(int i = 0; i < 4; i++){
				View view = LayoutInflater.from(activity).inflate(R.layout.home_new_common_use_item_layout, null);
				final CircleImageView icon = $(view, R.id.home_new_common_use_item_img);
				TextView title = $(view, R.id.home_new_common_use_item_txt);
				final ImageView deleteIv = $(view, R.id.new_home_common_use_item_del_img);

				final HomeLauncherItem launcherItem;
				if (infoList != null && infoList.size() > 0){
					if (infoList.size() > i){
						launcherItem = infoList.get(i);
						icon.setImageResource(HomeUtils.appIconStringToResoureId(activity, launcherItem.getUseIconId()));
						title.setText(launcherItem.getDispalyName());
						// The delete icon appears only in edit mode, and only on slots that hold
						// an app.
						if(isEdit){
							deleteIv.setVisibility(View.VISIBLE);
							deleteIv.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// The shared list changes first. isEdit is cleared and the row
									// is redrawn, then the post delivers the shared list to
									// onEventMainThread, which refreshes infoList and redraws
									// again.
									VanguardApplication.HOME_COMMON_USE_APP_LIST.remove(launcherItem);
									isEdit = false;
									loadConnomUseApp();
									EventBus.getDefault().post(VanguardApplication.HOME_COMMON_USE_APP_LIST);
								}
							});
						}
					}else if(infoList.size() == i){
						// 需要添加一个添加按钮
						icon.setImageResource(R.drawable.home_common_use_add_ic);
						title.setText("");
					}else{
						view.setVisibility(View.INVISIBLE);
					}
				}else{
					if (i == 0){
						// 需要添加一个添加按钮
						icon.setImageResource(R.drawable.home_common_use_add_ic);
						title.setText("");
					}else{
						view.setVisibility(View.INVISIBLE);
					}
				}

				final int index = i;

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// In edit mode any tap only leaves edit mode, with no launch and no
						// chooser.
						if (!isEdit){
							// An empty list or a tap on the slot just past the last app opens the
							// chooser. Any other slot launches its app.
							if ((infoList == null || infoList.size() == 0) ||(infoList.size() == index)){
								activity.startActivity(new Intent(activity, HomeChooseAppActivity.class));
							}else{
								HomeUtils.startActivity(activity, infoList.get(index), true);
							}
						}else{
							isEdit = false;
							loadConnomUseApp();
						}
					}
				});

				// 有应用时长按进入可编辑状态
				if (infoList != null && infoList.size() > 0){
					// Long-press is wired only when apps exist. It turns on edit mode and rebuilds
					// the slots so delete icons show.
					view.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							isEdit = true;
							loadConnomUseApp();
							return true;
						}});
				}
				
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				// Equal weight makes the four slots share the row's space equally.
				llp.weight = 1;
				home_common_use_app_layout.addView(view, llp);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}


	/**
	 * Scrolls the page back to its top. The null check covers calls made before the view exists.
	 */
	public void selectThisPage(){
		if(home_news_scrollview != null){
			home_news_scrollview.scrollTo(0, 0);
		}
	}
}
