/*
 * Caches lists as encrypted JSON in one private SharedPreferences file, under keys the caller
 * chooses. The save methods turn the data into JSON with Gson, pass it through AppEncrypt.encrypt
 * and commit it. getListCache reverses the encryption and returns the JSON text for the caller to
 * parse. Clearing one key writes an empty string, which reads back as null, while clearAllData
 * wipes every key in the file.
 */
package com.britevel.cre.crv.portal.news.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.google.gson.Gson;

import java.util.List;

/**
 * 保存和获取缓存数据的帮助类
 *
 */
public class CacheDataUtil {
    /**
     * 将数据保存到sharepreference 查询时只需要传key即可获取到数据
     */
    private final static String CACHE_JQ = "qiu.cache";
    /**
     * Created lazily on first use; the class has no instance fields, so every instance behaves the
     * same.
     */
    private static CacheDataUtil CDU;

    public static CacheDataUtil getInstance() {
        if (CDU == null) {
            CDU = new CacheDataUtil();
        }
        return CDU;
    }

    /**
     * 把一组数据list加密后缓存起来
     */
    public <T> void saveListCache(Activity activit, String key, List<T> list) {
        // An empty key, a null list or an empty list stores nothing, so any earlier value under
        // that key stays in place.
        if (TextUtils.isEmpty(key) || list == null || list.size() <= 0)
            return;
        Gson gson = new Gson();
        String strToJson = gson.toJson(list);

        try {
            // A failure to encrypt or store is only logged; the caller gets no signal, and the
            // earlier value under the key is kept.
            String string = AppEncrypt.encrypt(strToJson);
            SharedPreferences sp = activit.getSharedPreferences(CACHE_JQ,
                    Context.MODE_PRIVATE);
            // commit() writes synchronously on the calling thread, so the value is persisted
            // before the method returns.
            sp.edit().putString(key, string).commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("info", "saveListCache Exception:" + e);
        }
    }

    public String getListCache(Activity activit, String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sp = activit.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // A missing key and a cleared key both come back as the empty string here and end in a
        // null result.
        String string = sp.getString(key, "");

        if (TextUtils.isEmpty(string))
            return null;
        try {
            // Returns the decrypted JSON text, not objects; the caller must parse it with the Gson
            // type that was used when saving.
            string = AppEncrypt.decrypt(string);
            return string;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("info", "getListCache Exception:" + e);
        }
        return null;
    }

    /**
     * 清除指定数据缓存
     */
    public void clearData(Activity activit, String key) {
        SharedPreferences sp = activit.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // Writes an empty string rather than removing the key; getListCache treats that the same
        // as having no entry.
        sp.edit().putString(key, "").commit();
    }

    /**
     * 删除全部缓存
     */
    public void clearAllData(Activity act) {
        SharedPreferences sp = act.getSharedPreferences(CACHE_JQ,
                Context.MODE_PRIVATE);
        // Removes every key in the cache file, including entries written by saveSparryListCache.
        sp.edit().clear().commit();
    }

    /**
     * 把一组SparseArray数据加密后缓存起来
     */
    public <T> void saveSparryListCache(Activity activit, String key,
                                        SparseArray<List<T>> list) {
        // Same guard, encryption and storage path as saveListCache, so the stored text can be read
        // back with getListCache under the same key.
        if (TextUtils.isEmpty(key) || list == null || list.size() <= 0)
            return;
        Gson gson = new Gson();
        String strToJson = gson.toJson(list);

        try {
            String string = AppEncrypt.encrypt(strToJson);
            SharedPreferences sp = activit.getSharedPreferences(CACHE_JQ,
                    Context.MODE_PRIVATE);
            sp.edit().putString(key, string).commit();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("info", "saveListCache Exception:" + e);
        }
    }
}
