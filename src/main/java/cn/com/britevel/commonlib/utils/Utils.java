/*
 * Keeps one process-wide Application and a list of live activities, both fed by lifecycle
 * callbacks that init registers once. Creation adds an activity to the list and destruction
 * removes it. Creation, start and resume each record the activity as the top one through a weak
 * reference. closeAllActivity finishes every listed activity, and getApp requires init to have run
 * first.
 */
package cn.com.britevel.commonlib.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * <pre>
 *     desc   : 工具类的初始化
 * </pre>
 */
public final class Utils {

    /**
     * Activities in creation order; entries leave on destroy or when closeAllActivity clears the
     * list.
     */
    static List<Activity> sActivityList = new LinkedList<>();
    /**
     * Weak, so holding the most recently created, started or resumed activity does not keep it
     * alive.
     */
    static WeakReference<Activity> sTopActivityWeakRef;

    private Utils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 初始化工具类
     *
     * @param app 应用
     */
    public static void init(final Application app) {
        // Later calls keep the first Application, so the callbacks are registered only once.
        if (sApplication != null) {
            return;
        }
        sApplication = app;
        sApplication.registerActivityLifecycleCallbacks(mCallbacks);
    }

    private static Application sApplication;

    /**
     * 获取Application
     *
     * @return Application
     */
    public static Application getApp() {
        if (sApplication != null) return sApplication;
        throw new NullPointerException("u should init first");
    }

    private static Application.ActivityLifecycleCallbacks mCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            sActivityList.add(activity);

            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            setTopActivityWeakRef(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            sActivityList.remove(activity);
        }


    };

    //================== activity管理封装 start ======================
    public static void closeAllActivity(){
        // The list is cleared after the loop instead of inside it, so the iteration never changes
        // the list it walks.
        for (Activity activity : sActivityList){
            if (activity != null){
                activity.finish();
            }
        }
        sActivityList.clear();
    }


    private static void setTopActivityWeakRef(Activity activity) {
        // A collected referent makes get() return null, equals then fails, and the reference is
        // replaced.
        if (sTopActivityWeakRef == null || !activity.equals(sTopActivityWeakRef.get())) {
            sTopActivityWeakRef = new WeakReference<>(activity);
        }
    }
    //================== activity管理封装 end ======================


}
