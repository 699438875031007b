/*
 * Gathers memory figures for crash reports into a JSONObject. It always includes the Java heap
 * figures of this process from Runtime, and adds the device-wide figures from ActivityManager when
 * a Context is given.
 */
package cn.com.britevel.emap.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;

import org.json.JSONObject;

/**
 * System facts for crash reports.
 */
public class CRSystemInfoUtils {

    private CRSystemInfoUtils() {
    }

    public static CRSystemInfoUtils newInstance() {
        return new CRSystemInfoUtils();
    }

    /**
     * Memory of the device and of this process, in bytes.
     */
    public JSONObject getMemoryInfoJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            Runtime rt = Runtime.getRuntime();
            // maxMemory is the heap ceiling, totalMemory the heap reserved now, and freeMemory the
            // unused part of it, so used heap is totalMemory minus freeMemory.
            json.put("appMaxMemory", rt.maxMemory());
            json.put("appTotalMemory", rt.totalMemory());
            json.put("appFreeMemory", rt.freeMemory());
            // With a null context, only the three app entries are written.
            ActivityManager am = context == null ? null : (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                json.put("availMem", mi.availMem);
                json.put("totalMem", mi.totalMem);
                json.put("threshold", mi.threshold);
                json.put("lowMemory", mi.lowMemory);
            }
        } catch (Exception e) {
            // On failure, the entries put so far are still returned.
            e.printStackTrace();
        }
        return json;
    }
}
