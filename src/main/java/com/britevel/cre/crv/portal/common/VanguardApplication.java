/*
 * Sets up shared app state when the process starts and keeps it in static and instance fields that
 * screens read later. onCreate stores the application context first, starts the X5 web
 * environment, then init restores the saved login values, configures the image loader, loads the
 * launcher app list from assets, starts xUtils and registers the WeChat API. Activities add and
 * remove themselves from mlist through addActivity and removeActivity, which lets remove2Activity
 * close the newest ones. For the city lists, updateErsCitys must run before fitlerErsCitys,
 * because filtering only reads mErsCitys and writes the narrowed result into filterCitys.
 */
package com.britevel.cre.crv.portal.common;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Environment;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.britevel.cre.crv.portal.R;
import com.britevel.cre.crv.portal.common.manager.AccountManager;
import com.britevel.cre.crv.portal.common.manager.Info;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.common.util.appinfo.AGetPackageInfoList;
import com.britevel.cre.crv.portal.common.util.appinfo.GetPackageInfoListImpl;
import com.britevel.cre.crv.portal.common.util.appinfo.PackageInfoItem;
import com.britevel.cre.crv.portal.ers.data.CityBean;
import com.britevel.cre.crv.portal.ers.data.CityResultBean;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherGroup;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.smtt.sdk.QbSdk;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.xutils.x;

public class VanguardApplication extends MultiDexApplication {

    /**
     * 全局上下文
     */
    public static Context context;

    /**
     * 首页轮播图标list
     */
    public static List<HomeLauncherGroup> HOME_SHOW_APP_INFO_LIST;

    /**
     * 首页所有app图标list
     */
    public static List<HomeLauncherGroup> HOME_ALL_APP_INFO_LIST;

    /**
     * 首页常用应用list
     */
    public static List<HomeLauncherItem> HOME_COMMON_USE_APP_LIST;


    /**
     * Set when the class loads, before onCreate, and recoverValue writes the restored user name,
     * report flag and password into this object.
     */
    public static AccountManager account  = AccountManager.getInstance();


    /**
     * 用户信息保存对象
     */
    public static AccountManager accountManager;

    private static volatile VanguardApplication vanguard;
    /**
     * Kept in creation order, so the last element is the most recently created activity that has
     * not yet been destroyed.
     */
    public List<Activity> mlist = new ArrayList<Activity>();
    /**
     * Stays null if launcher.xml cannot be read, because initialialThirdPartyAppInfo only logs the
     * IOException.
     */
    public static List<PackageInfoItem> PG_INFO_LIST;
    /**
     * 过滤后的城市列表
     */
    public List<CityResultBean> filterCitys;
    /**
     * 获取到的全部的城市列表
     */
    public List<CityResultBean> mErsCitys;


    @Override
    public void onCreate() {
        super.onCreate();
        // The context must be set before init, because recoverValue, initImageLoader and
        // initialThirdPartyAppInfo all read this static field.
        context = getApplicationContext();
        QbSdk.initX5Environment(this, null);
        init();
    }


    private void init() {

        accountManager = AccountManager.getInstance();
        //--------恢复本地值----------
        recoverValue();

        //--------图片缓存配置----------
        initImageLoader();

        initialThirdPartyAppInfo();
        //注册xutils
        x.Ext.init(this);
        x.Ext.setDebug(false);

        Info.wxapi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER", false);
        Info.wxapi.registerApp("WX_APP_ID_PLACEHOLDER");

    }

    /**
     * 腾讯bugly 统计 崩溃信息上传平台
     */
    private void initBugly(){
        CrashReport.initCrashReport(this, "BUGLY_APP_ID_PLACEHOLDER", true);
    }


    public void recoverValue() {
        //用户名
        account.USER_NAME = SharePreferencesUtils.getInstance().getStringValue(context, "userName");
        // The key is Info.IS_SHOW_MOBILE_REPORT_STR followed by the user name, so each user has a
        // separate flag, and the name must be restored on the line above first.
        account.mobileReport.priorityExist = SharePreferencesUtils.getInstance().getBooleanValue(context, Info.IS_SHOW_MOBILE_REPORT_STR + AccountManager.getInstance().USER_NAME);
        //密码解密
        String psd = SharePreferencesUtils.getInstance().getStringValue(context, "password");
        // An empty stored value skips decryption, and a failed decryption only prints the stack
        // trace, so in both cases PASSWORD keeps whatever value it had.
        try {
            if (!TextUtils.isEmpty(psd)) {
                account.PASSWORD = AppEncrypt.decrypt(psd);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化图片缓存
     */
    private void initImageLoader() {

        // Creates the image folder on external storage if it is missing; mkdirs also creates the
        // parent package folder.
        File folder = new File(Environment.getExternalStorageDirectory() + "/" + context.getPackageName() + "/cache/image");

        if (!folder.exists()) {
            folder.mkdirs();
        }

        File cacheDir = StorageUtils.getOwnCacheDirectory(context, context.getPackageName() + "/cache/image");
        // IN_SAMPLE_POWER_OF_2 scales images down by factors such as 2 or 4, and RGB_565 uses 2
        // bytes per pixel instead of 4, so a 1000x1000 bitmap takes about 2 MB rather than 4 MB.
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.drawable.dynamic_item_default_icon)
                .showImageForEmptyUri(R.drawable.mis_default_error)
                .showImageOnFail(R.drawable.mis_default_error)
                .bitmapConfig(Bitmap.Config.RGB_565)//这里最好用RGB_565 而不是ARGB_8888
                .cacheInMemory(true).cacheOnDisc(true)//磁盘缓存
                .displayer(new FadeInBitmapDisplayer(300))//设置显示风格这里是渐显模式
                .build();
        // Only one size per image URI is kept in memory, decoded images are limited to 4000x2000
        // for the memory cache, the weak cache lets the garbage collector reclaim bitmaps, and the
        // disc cache has no size limit.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(VanguardApplication.context)
                .denyCacheImageMultipleSizesInMemory()
                .discCache(new UnlimitedDiscCache(cacheDir))
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCacheExtraOptions(4000, 2000)
                .memoryCache(new WeakMemoryCache())
                .build();

        // This must run once before any ImageLoader.getInstance() display call, and the defaults
        // above apply to every call that passes no options of its own.
        ImageLoader.getInstance().init(config);
    }


    private void initialThirdPartyAppInfo() {
        AGetPackageInfoList packageInfoList = new GetPackageInfoListImpl();
        try {
            // The result is cast unchecked to a list of PackageInfoItem and becomes the launcher
            // app list shared through the static field.
            PG_INFO_LIST = (List<PackageInfoItem>) packageInfoList.getData(context.getAssets().open("launcher.xml"), null, context);
        } catch (IOException e) {
            LogUtils.i("read error");
        }

    }

    public synchronized static VanguardApplication getInstance() {
        // The cast works because onCreate stores getApplicationContext(), which is this
        // application object; before onCreate runs, this returns null.
        return (VanguardApplication) context;
    }

    /**
     * Null activities are ignored, and the list is re-created if it was set to null.
     */
    public void addActivity(Activity activity) {
        if (activity != null) {
            if (mlist == null) {
                mlist = new ArrayList<>();
            }
            mlist.add(activity);
        }

    }

    public void removeActivity(Activity activity) {
        if (activity != null && mlist != null) {
            mlist.remove(activity);
        }
    }

    /**
     * Acts only when more than two activities are tracked and finishes the two newest; for
     * example, [A, B, C, D] finishes D and C and leaves [A, B], while a list of exactly two is
     * left as is.
     */
    public void remove2Activity() {
        if (mlist != null && mlist.size() > 2) {
            Activity activity = mlist.get(mlist.size() - 1);
            Activity activity1 = mlist.get(mlist.size() - 2);
            if (activity != null) {
                mlist.remove(activity);
                activity.finish();
            }
            if (activity1 != null) {
                mlist.remove(activity1);
                activity1.finish();
            }
        }
    }

    public void updateErsCitys(List<CityResultBean> citys) {
        LogUtils.i("ers更新城市列表");
        if (citys != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On API 24 and above the caller's list is sorted in place by classify; on older
                // versions it keeps the order in which it was received.
                citys.sort(new Comparator<CityResultBean>() {
                    @Override
                    public int compare(CityResultBean o1, CityResultBean o2) {
                        return o1.classify.compareTo(o2.classify);
                    }
                });
            }
            // Stores a reference to the caller's list, not a copy.
            this.mErsCitys = citys;
        }
    }

    /**
     * 按照类别过滤
     */
    public void fitlerErsCitys(String erscity) {
        LogUtils.i("过滤的key:" + erscity);
        if (mErsCitys != null) {
            LogUtils.i("城市列表是:" + mErsCitys.size());
        } else {
            LogUtils.i("城市列表是空的");
        }
        // An empty key or a missing full list leaves filterCitys as it was after the previous
        // call.
        if (!TextUtils.isEmpty(erscity) && mErsCitys != null) {
            List<CityResultBean> resultBeenList = new ArrayList<>();
            // Key "1" keeps only cities whose cityRegion is "1", grouped under their original
            // classify, and drops groups with no match; for example, a group holding regions 1, 2
            // and 3 becomes a group with just the region-1 city.
            if ("1".equals(erscity)) {
                for (int i = 0; i < mErsCitys.size(); i++) {
                    CityResultBean bean = mErsCitys.get(i);
                    CityResultBean resultBean = new CityResultBean();
                    List<CityBean> cityBeanList = new ArrayList<>();
                    for (CityBean cityBean : bean.items) {
                        if (erscity.equals(cityBean.cityRegion)) {
                            cityBeanList.add(cityBean);
                        }
                    }

                    if (cityBeanList.size() > 0) {
                        resultBean.classify = bean.classify;
                        resultBean.items = cityBeanList;
                        resultBeenList.add(resultBean);
                    }
                }
            } else if ("3".equals(erscity)) {
                for (int i = 0; i < mErsCitys.size(); i++) {
                    CityResultBean bean = mErsCitys.get(i);
                    CityResultBean resultBean = new CityResultBean();
                    List<CityBean> cityBeanList = new ArrayList<>();
                    for (CityBean cityBean : bean.items) {
                        if (!"2".equals(cityBean.cityRegion)) {
                            cityBeanList.add(cityBean);
                        }
                    }

                    if (cityBeanList.size() > 0) {
                        resultBean.classify = bean.classify;
                        resultBean.items = cityBeanList;
                        resultBeenList.add(resultBean);
                    }
                }
            } else {

                // Any other key shares the full list itself, so from then on filterCitys and
                // mErsCitys are the same object.
                resultBeenList = mErsCitys;
            }
            filterCitys = resultBeenList;
        }
        if (filterCitys != null) {
            LogUtils.i("过滤后的城市列表是:" + filterCitys.size());
        }

    }

}
