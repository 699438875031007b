/*
 * Shows two parts of a home screen: a row of four frequently used app slots and a list of
 * pending-item counts per app. The app row is copied from the shared
 * VanguardApplication.HOME_COMMON_USE_APP_LIST into infoList. loadConnomUseApp rebuilds it when
 * the view is created, when a list event arrives, and when edit mode is switched on or off.
 * Pending counts arrive as HomeAppTodoData events on the main thread, and showTodoView turns them
 * into one row per app with a positive count. EventBus registration happens in onCreate and
 * onCreateView and is removed in onDestroyView, so the fragment gets events only between those
 * calls.
 */
package com.britevel.cre.crv.portal.newhome.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.ui.circleimgview.CircleImageView;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.newhome.activity.HomeChooseAppActivity;
import com.britevel.cre.crv.portal.newhome.data.HomeAppTodoData;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;
import com.britevel.cre.crv.portal.newhome.utils.HomeUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * home页面的待办的首页
 */
public class HomeTodoFragment extends BaseFragment {

    private LinearLayout home_common_use_app_layout, home_new_todo_content_layout; // 常用应用和应用待办
    private List<HomeLauncherItem> infoList = new ArrayList<HomeLauncherItem>(); // 常用应用列表
    private TextView home_new_todo_content_hint_txt; // 无待办的文本提示
    /**
     * Static, so edit mode is shared by every instance of this fragment. When true, filled slots
     * show a delete icon. Any tap on a slot, or a delete, sets it back to false.
     */
    private static boolean isEdit = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_new_todo_fragment_layout, null);
        home_common_use_app_layout = (LinearLayout) $(view, R.id.home_common_use_app_layout);
        home_new_todo_content_layout = (LinearLayout) $(view, R.id.home_new_todo_content_layout);
        home_new_todo_content_hint_txt = (TextView) $(view, R.id.home_new_todo_content_hint_txt);

        // Clearing first keeps a recreated view from adding the shared list on top of items left
        // over from the previous view of the same instance.
        infoList.clear();
        if (VanguardApplication.HOME_COMMON_USE_APP_LIST != null) {
            infoList.addAll(VanguardApplication.HOME_COMMON_USE_APP_LIST);
        }
        loadConnomUseApp();
        // onCreate has already registered on first creation, and registering the same subscriber
        // twice makes EventBus throw. After onDestroyView unregisters, this is where a recreated
        // view registers again, because onCreate does not run again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("来了");
    }

    /**
     * 刷新常用应用的数据
     *
     * @param list：常用应用
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(List<HomeLauncherItem> list) {
        LogUtils.i("HomeTodoFragment --->> onEventMainThread -->> List<HomeLauncherItem>");
        // The reference check only skips a list that is this fragment's own infoList. A post of
        // the shared global list, such as the one made after a delete, is handled here and redraws
        // the row.
        if (list != null && infoList != list) {
            HomeUtils.updateCommonUseAppInfo(activity);
            if (infoList != null) {
                //更新自己的数据
                infoList.clear();
                infoList.addAll(list);
                loadConnomUseApp();
            }
        }
    }

    /**
     * 刷新待办数据
     *
     * @param appData：待办数据的实体类
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(HomeAppTodoData appData) {
        LogUtils.i("HomeTodoFragment --->> onEventMainThread -->> HomeAppTodoData");
        if (appData != null) {
            LogUtils.i("总共有待办：" + appData.getTodoCount());
            // A positive total shows the rows and hides the hint. Zero or a negative total shows
            // the hint instead.
            if (appData.getTodoCount() > 0) {
                home_new_todo_content_hint_txt.setVisibility(View.GONE);
                home_new_todo_content_layout.setVisibility(View.VISIBLE);
                // Rows are added only for per-app counts above zero. A positive total whose
                // per-app counts are all zero leaves only the divider view.
                showTodoView(appData);
            } else {
                home_new_todo_content_hint_txt.setVisibility(View.VISIBLE);
                home_new_todo_content_layout.setVisibility(View.GONE);
            }
        } else {
            LogUtils.e("更新待办数量，数据为null");
        }
    }

    /**
     * Always builds exactly four slot views. For example, with 2 items, slots 0 and 1 show apps,
     * slot 2 shows the add icon and slot 3 is invisible. With 4 or more items, all four slots show
     * apps, there is no add slot, and items past index 3 are not shown. With an empty list, slot 0
     * is the add slot and slots 1 to 3 are invisible.
     */
    private void loadConnomUseApp() {
        try {
            //每次都生成最新的
            home_common_use_app_layout.removeAllViews();
            LogUtils.i("数量：" + infoList.size());
            for (int i = 0; i < 4; i++) {
                View view = LayoutInflater.from(activity).inflate(R.layout.home_new_common_use_item_layout, null);
                CircleImageView item_img = (CircleImageView) $(view, R.id.home_new_common_use_item_img);
                TextView item_txt = (TextView) $(view, R.id.home_new_common_use_item_txt);
                ImageView new_home_common_use_item_del_img = (ImageView) $(view, R.id.new_home_common_use_item_del_img);

                if (infoList != null && infoList.size() > 0) {
                    if (infoList.size() > i) {
                        final HomeLauncherItem launcherItem = infoList.get(i);
                        item_img.setImageResource(HomeUtils.appIconStringToResoureId(activity, launcherItem.getUseIconId()));
                        item_txt.setText(launcherItem.getDispalyName());
                        // Only filled slots get a delete icon. The add slot never does.
                        if (isEdit) {
                            new_home_common_use_item_del_img.setVisibility(View.VISIBLE);
                            new_home_common_use_item_del_img.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // This removes the item from the shared global list, not from
                                    // infoList. The redraw just below still uses the old infoList,
                                    // and the posted event then copies the shortened list into
                                    // infoList and redraws again.
                                    VanguardApplication.HOME_COMMON_USE_APP_LIST.remove(launcherItem);
                                    isEdit = false;
                                    loadConnomUseApp();
                                    EventBus.getDefault().post(VanguardApplication.HOME_COMMON_USE_APP_LIST); //通知常用应用列表已更新
                                }
                            });
                        }
                    } else if (infoList.size() == i) {
                        //如果是下个
                        item_img.setImageResource(R.drawable.home_common_use_add_ic);
                        item_txt.setText("");
                    } else {
                        // INVISIBLE rather than GONE keeps the slot's weight, so the visible slots
                        // stay a quarter of the row wide.
                        view.setVisibility(View.INVISIBLE);
                    }
                } else {
                    if (i == 0) {
                        item_img.setImageResource(R.drawable.home_common_use_add_ic);
                        item_txt.setText("");
                    } else {
                        view.setVisibility(View.INVISIBLE);
                    }
                }

                //设置监听
                final int index = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In edit mode, a tap only leaves edit mode and redraws. Otherwise an
                        // empty list, or the slot at index == size, counts as the add slot and
                        // opens HomeChooseAppActivity. Any other slot launches its app.
                        if (!isEdit) {
                            if ((infoList == null) || (infoList.size() == 0) || (infoList.size() == index)) {
                                Intent intent = new Intent(activity, HomeChooseAppActivity.class);
                                activity.startActivity(intent);
                            } else {
                                HomeUtils.startActivity(activity, infoList.get(index), true);
                            }
                        } else {
                            isEdit = false;
                            loadConnomUseApp();
                        }
                    }
                });
                // Long-press is attached only when the list has items, so an empty row cannot
                // enter edit mode. In a non-empty row, the add slot can still start it.
                if (infoList != null && infoList.size() > 0) {
                    view.setOnLongClickListener(new View.OnLongClickListener() {

                        @Override
                        public boolean onLongClick(View longClickedView) {
                            isEdit = true;
                            loadConnomUseApp();
                            return true;
                        }
                    });
                }

                // MATCH_PARENT for both sizes; weight 1 splits the row into four equal columns.
                LinearLayout.LayoutParams launcherParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                launcherParams.weight = 1;
                this.home_common_use_app_layout.addView(view, launcherParams);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears earlier rows, then adds them in a fixed order: HR, OA, ERS, mail, K-CooL and jira.
     * Last comes a blank view one R.dimen.w_h_1 tall, with a top margin of the same size, as a
     * divider.
     */
    private void showTodoView(HomeAppTodoData appData) {
        home_new_todo_content_layout.removeAllViews();
        if (appData.getHrTodoNum() > 0) {
            //hr待办
            showTodoItemView("mobile_hr", appData);
        }
        if (appData.getOaTodoNum() > 0) {
            //oa待办
            showTodoItemView("mobileoffice", appData);
        }
        if (appData.getErsTodoNum() > 0) {
            //ers待办
            showTodoItemView("mobileERS", appData);
        }
        if (appData.geteMailTodoNum() > 0) {
            //eMail待办,未读
            showTodoItemView("mail", appData);
        }

        if (appData.getkCoolTodoNum() > 0) {
            //K-CooL待办,未读
            showTodoItemView("K-CooL", appData);
        }

        if (appData.getJiraNum() > 0) {
            //jira问题,未处理
            showTodoItemView("jira", appData);
        }
        //用于分割线
        View view = new View(activity);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                (int) getResources().getDimension(R.dimen.w_h_1));
        params.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
        home_new_todo_content_layout.addView(view, params);
    }

    /**
     * appId picks the count getter, text and icon for the row. An id that matches no branch
     * inflates a view but adds nothing to the layout.
     */
    private void showTodoItemView(final String appId, HomeAppTodoData appData) {
        LogUtils.i("showTodoItemView，appId = " + appId);
        try {
            View view = LayoutInflater.from(activity).inflate(R.layout.home_new_todo_content_item_layout, null);
            TextView txt = null;
            ImageView img = null;
            LinearLayout.LayoutParams params = null;
            //设置监听
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch target comes from HomeUtils.getAppData(appId). The branches after
                    // it have empty bodies, so the id changes nothing after the launch.
                    HomeUtils.startActivity(activity, HomeUtils.getAppData(appId), false);
                    if (TextUtils.equals(appId, "mobile_hr")) {
                        //hr待办
                    } else if (TextUtils.equals(appId, "mobileoffice")) {
                        //oa待办
                    } else if (TextUtils.equals(appId, "mobileERS")) {
                        //ers待办
                    } else if (TextUtils.equals(appId, "mail")) {
                        //eMail待办,未读
                    } else if (TextUtils.equals(appId, "K-CooL")) {
                        //K-CooL待办,未读
                    }
                }
            });

            txt = (TextView) $(view, R.id.home_todo_content_item_txt);
            img = (ImageView) $(view, R.id.home_todo_content_item_img);
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // The one-dimension top margin leaves a gap above each row, matching the divider added
            // by showTodoView.
            params.setMargins(0, (int) getResources().getDimension(R.dimen.w_h_1), 0, 0);
            if (TextUtils.equals("mobile_hr", appId)) {
                //hr待办
                txt.setText("您有" + (appData.getHrTodoNum()) + "条HR待办");
                img.setImageResource(R.drawable.home_todo_item_hr);
                home_new_todo_content_layout.addView(view, params);
            } else if (TextUtils.equals("mobileoffice", appId)) {
                //oa待办
                txt.setText("您有" + (appData.getOaTodoNum()) + "条OA待办");
                img.setImageResource(R.drawable.home_todo_item_oa);
                home_new_todo_content_layout.addView(view, params);
            } else if (TextUtils.equals("mobileERS", appId)) {
                //ers待办
                txt.setText("您有" + (appData.getErsTodoNum()) + "条EMS待办");
                img.setImageResource(R.drawable.home_todo_item_ers);
                home_new_todo_content_layout.addView(view, params);
            } else if (TextUtils.equals("mail", appId)) {
                //eMail待办,未读
                txt.setText("您有" + (appData.geteMailTodoNum()) + "条邮箱未读");
                img.setImageResource(R.drawable.home_todo_item_mail);
                home_new_todo_content_layout.addView(view, params);
            } else if (TextUtils.equals("K-CooL", appId)) {
                //K-CooL待办,未读
                txt.setText("您有" + (appData.getkCoolTodoNum()) + "条KCool未读");
                img.setImageResource(R.drawable.home_todo_item_kcool);
                home_new_todo_content_layout.addView(view, params);
            } else if (TextUtils.equals("jira", appId)) {
                //jira问题,未处理
                txt.setText("您有" + (appData.getJiraNum()) + "条jira问题未处理");
                img.setImageResource(R.drawable.home_todo_item_jira);
                home_new_todo_content_layout.addView(view, params);
            }
            // The child count includes rows added by earlier calls in the same showTodoView pass.
            LogUtils.i("应用有几个待办：" + home_new_todo_content_layout.getChildCount());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and again in onCreateView after view recreation; unregistered in
        // onDestroyView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the slot views are removed. infoList keeps its items, which is why onCreateView
        // clears it before copying.
        if (home_common_use_app_layout != null && home_common_use_app_layout.getChildCount() > 0) {
            home_common_use_app_layout.removeAllViews();
        }
        // Events posted after this point are not received until onCreateView registers the
        // fragment again.
        EventBus.getDefault().unregister(this);
    }
}
