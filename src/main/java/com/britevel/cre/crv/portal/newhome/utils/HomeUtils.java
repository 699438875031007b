/*
 * Builds and serves the home screen's launcher data. The full grouped app list is parsed from the
 * bundled launcher_info.json asset into VanguardApplication.HOME_SHOW_APP_INFO_LIST and filtered
 * by mail eligibility and per-app visibility rules; getAppData searches that list, so it finds
 * nothing until a getShowAppList variant has run. The common-use list in
 * VanguardApplication.HOME_COMMON_USE_APP_LIST is loaded from a per-user preference entry or a
 * default asset, and updateCommonUseAppInfo writes it back under the same key. startActivity opens
 * an item as an external app or an in-app Activity, and offers a download dialog when an external
 * app cannot start.
 */
package com.britevel.cre.crv.portal.newhome.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.util.AppEncrypt;
import com.britevel.cre.crv.portal.common.util.AppUtils;
import com.britevel.cre.crv.portal.common.util.LogUtils;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherGroup;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;
import com.britevel.cre.crv.portal.salesreport.util.SPManger;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeUtils {

    /**
     * A single preferences helper, obtained once when the class loads, serves the token, password,
     * userName and per-user common-app lookups below.
     */
    private static SharePreferencesUtils sharePreference = SharePreferencesUtils.getInstance();

    public static boolean IS_PUBLIC_USER = false;

    /**
     * Reads the whole stream into memory and decodes it with the given charset name. It returns ""
     * if reading or decoding throws. The input stream is closed in every case, so the caller must
     * not read it again.
     */
    public static String inputStreamTOString(InputStream in, String encoding) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] data = new byte[512];
        int count = -1;
        String descString = "";
        try {
            // read may return fewer than 512 bytes, so only count bytes are copied each time. For
            // example, a 1200-byte asset arrives as 512, 512 and 176 bytes, and then -1 ends the
            // loop.
            while ((count = in.read(data, 0, 512)) != -1)
                bos.write(data, 0, count);
            // Decoding only after all bytes are collected keeps a multi-byte UTF-8 character that
            // spans two 512-byte chunks intact.
            descString = new String(bos.toByteArray(), encoding);
            LogUtils.i("全部应用数据：" + descString);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                bos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return descString;
    }

    /**
     * Looks up a drawable by its resource name in this app's own package. getIdentifier returns 0
     * when no drawable has that name, so callers must treat 0 as "not found".
     */
    public static int appIconStringToResoureId(Context context, String rsName) {
        int resId = context.getResources().getIdentifier(rsName, "drawable",
                context.getPackageName());
        return resId;
    }

    /**
     * Scans every group and then every item in order, and returns the first item whose id matches.
     * It returns null if the list has not been built yet or no id matches. TextUtils.equals also
     * counts two nulls as equal.
     */
    public static HomeLauncherItem getAppData(String id) {
        if (VanguardApplication.HOME_SHOW_APP_INFO_LIST == null) {
            return null;
        }

        for (int i = 0; i < VanguardApplication.HOME_SHOW_APP_INFO_LIST.size(); i++) {
            for (int j = 0; j < VanguardApplication.HOME_SHOW_APP_INFO_LIST
                    .get(i).getItemList().size(); j++) {
                if (TextUtils.equals(VanguardApplication.HOME_SHOW_APP_INFO_LIST
                        .get(i).getItemList().get(j).getId(), id)) {
                    return VanguardApplication.HOME_SHOW_APP_INFO_LIST.get(i)
                            .getItemList().get(j);
                }
            }
        }
        return null;

    }

    /**
     * Items flagged isApp are external apps: three fixed ids are opened by an implicit intent, and
     * every other app goes through the key-based encryption step first. Items without the flag
     * open an Activity inside this app by class name.
     */
    public static void startActivity(final Activity context, final HomeLauncherItem launcherItem, boolean isShowEmail) {
        if (launcherItem.isApp()) {
            if (launcherItem.getId().equals("K-CooL") || launcherItem.getId().equals("lean") || launcherItem.getId().equals("gongzhonghao")) {
                try {
                    LogUtils.i("给第" + launcherItem.getId() + "应用token");
                    // Here packageName is used as the intent action string. If no activity handles
                    // that action, startActivity throws and the catch below offers the download.
                    Intent intent = new Intent(launcherItem.getPackageName());
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Only the item whose display name matches this label gets the navType extra.
                    if ("公众号".equals(launcherItem.getDispalyName())) {
                        intent.putExtra("navType", "publicNo");
                    }
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Fallback path: the app requests write access to external storage and shows
                    // the download dialog only when the permission is granted; a denied request
                    // does nothing.
                    try {
                        RxPermissions permissions = new RxPermissions(context);
                        Disposable permissionDisposable = permissions.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                .subscribe(new Consumer<Permission>() {
                                    @Override
                                    public void accept(Permission permission) throws Exception {
                                        if (permission.granted) {
                                            LogUtils.i("授权");
                                            AppUtils.createDownLoadDialog(context, launcherItem);
                                        }
                                    }
                                });

                    } catch (Exception e1) {

                    }
                }
            } else {
                // If decrypting the stored password or encrypting with the item's key throws, the
                // method returns and the app is not launched.
                try {
                    String token = sharePreference.getStringValue(context,
                            "access_token");// 原始token
                    String psw1 = sharePreference.getStringValue(context,
                            "password");// 原始密码密文
                    String psw = AppUtils.encrypt(launcherItem.getKey(), AppEncrypt.decrypt(psw1));// 加密后的密码
                    String tmptoken = AppUtils.encrypt(launcherItem.getKey(), token);// 加密后的token
                    LogUtils.v("key:" + launcherItem.getKey());
                } catch (Exception e) {
                    LogUtils.e("homeActivity encrypt or dencrypt error.");

                    return;
                }
                // Launcher items are opened by their package's launch intent.
                // getLaunchIntentForPackage returns null when the package is not installed or has
                // no launcher activity, and in that case the download dialog is shown.
                if (launcherItem.isLauncher()) {
                    LogUtils.e("包名：" + launcherItem.getPackageName());
                    Intent intent = context.getPackageManager()
                            .getLaunchIntentForPackage(
                                    launcherItem.getPackageName());// 包名
                    if (null == intent) {
                        AppUtils.createDownLoadDialog(context, launcherItem);
                    } else {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                } else {
                    // Non-launcher apps are opened the same way as the fixed ids above, with
                    // packageName as the action. A failed start leads straight to the download
                    // dialog.
                    try {
                        Intent intent = new Intent(launcherItem.getPackageName());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (Exception e) {
                        AppUtils.createDownLoadDialog(context, launcherItem);
                    }
                }
            }
        } else {
            Intent intent;
            try {
                // A missing or empty className makes Class.forName throw ClassNotFoundException,
                // which is only logged, so nothing opens.
                intent = new Intent(context, Class.forName(launcherItem.getClassName()));
                intent.putExtra("isShowEmail", false);
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取显示的应用列表
     */
    public static void getShowAppList(Context context, boolean isShowEmail) {
        // The old list is only replaced after the asset has been read and parsed as a JSON array.
        // A read or parse failure before that point leaves the previous list in place.
        LogUtils.i("获取应用显示列表getShowAppList");
        try {
            String allAppInfos = inputStreamTOString(context.getAssets().open(
                    "launcher_info.json"), "utf-8");
            JSONArray array = new JSONArray(allAppInfos);
            // The field is assigned a new list rather than cleared, so code that still holds the
            // old list keeps its old contents.
            VanguardApplication.HOME_SHOW_APP_INFO_LIST = new ArrayList<HomeLauncherGroup>();

            for (int i = 0; i < array.length(); i++) {
                HomeLauncherGroup group = new HomeLauncherGroup();
                JSONObject objGroup = array.optJSONObject(i);

                List<HomeLauncherItem> itemList = new ArrayList<HomeLauncherItem>();
                JSONArray itemArray = objGroup.optJSONArray("itemList");
                // optJSONArray returns null for a group without itemList. The resulting exception
                // is caught below, and the build stops with only the groups added so far.
                for (int j = 0; j < itemArray.length(); j++) {
                    JSONObject objItem = itemArray.optJSONObject(j);
                    // The mail entry is dropped before the visibility check whenever mail is not
                    // allowed.
                    if (!isShowEmail
                            && TextUtils.equals("mail", objItem.optString("id"))) {
                        continue;
                    }
                    // Missing JSON keys become defaults: "" for strings, 0 for edgeNumber and
                    // false for flags. A group is still added even if every item in it is filtered
                    // out, so empty groups can appear.
                    if (isShowThisApp(context, objItem.optString("id"))) {

                        HomeLauncherItem item = new HomeLauncherItem();
                        item.setIconId(objItem.optString("iconId"));
                        item.setUseIconId(objItem.optString("useIconId"));
                        item.setDispalyName(objItem.optString("dispalyName"));
                        item.setId(objItem.optString("id"));
                        item.setEdgeNumber(objItem.optInt("edgeNumber"));
                        item.setShow(objItem.optBoolean("isShow"));
                        item.setApp(objItem.optBoolean("isApp"));
                        item.setLauncher(objItem.optBoolean("isLauncher"));
                        item.setClassName(objItem.optString("className"));
                        item.setPackageName(objItem.optString("packageName"));
                        item.setKey(objItem.optString("key"));
                        item.setDescription(objItem.optString("description"));
                        item.setDownloadUrl(objItem.optString("downloadUrl"));

                        itemList.add(item);

                    }
                }

                group.setGroupName(objGroup.optString("groupName"));
                group.setItemList(itemList);

                VanguardApplication.HOME_SHOW_APP_INFO_LIST.add(group);
            }

        } catch (Exception e) {
            LogUtils.e("read show app list error");
            e.printStackTrace();
        }
    }

    /**
     * 获取显示的应用列表 公共用户
     */
    public static void getShowAppListByPublicUser(Context context, boolean isShowEmail) {
        // Same build as getShowAppList, but the whole group with this name is skipped and items
        // pass the fixed public-user rules instead of account permissions.
        LogUtils.i("获取应用显示列表getShowAppListByPublicUser");
        try {
            String allAppInfos = inputStreamTOString(context.getAssets().open(
                    "launcher_info.json"), "utf-8");
            JSONArray array = new JSONArray(allAppInfos);
            VanguardApplication.HOME_SHOW_APP_INFO_LIST = new ArrayList<HomeLauncherGroup>();

            for (int i = 0; i < array.length(); i++) {
                HomeLauncherGroup group = new HomeLauncherGroup();
                JSONObject objGroup = array.optJSONObject(i);
                if (TextUtils.equals("流程中心", objGroup.optString("groupName"))) {
                    continue;
                }
                List<HomeLauncherItem> itemList = new ArrayList<HomeLauncherItem>();
                JSONArray itemArray = objGroup.optJSONArray("itemList");
                for (int j = 0; j < itemArray.length(); j++) {
                    JSONObject objItem = itemArray.optJSONObject(j);
                    if (!isShowEmail
                            && TextUtils.equals("mail", objItem.optString("id"))) {
                        continue;
                    }
                    if (isShowThisAppForPublicUser(context, objItem.optString("id"))) {

                        HomeLauncherItem item = new HomeLauncherItem();
                        item.setIconId(objItem.optString("iconId"));
                        item.setUseIconId(objItem.optString("useIconId"));
                        item.setDispalyName(objItem.optString("dispalyName"));
                        item.setId(objItem.optString("id"));
                        item.setEdgeNumber(objItem.optInt("edgeNumber"));
                        item.setShow(objItem.optBoolean("isShow"));
                        item.setApp(objItem.optBoolean("isApp"));
                        item.setLauncher(objItem.optBoolean("isLauncher"));
                        item.setClassName(objItem.optString("className"));
                        item.setPackageName(objItem.optString("packageName"));
                        item.setKey(objItem.optString("key"));
                        item.setDescription(objItem.optString("description"));
                        item.setDownloadUrl(objItem.optString("downloadUrl"));

                        itemList.add(item);

                    }
                }

                group.setGroupName(objGroup.optString("groupName"));
                group.setItemList(itemList);

                VanguardApplication.HOME_SHOW_APP_INFO_LIST.add(group);
            }

        } catch (Exception e) {
            LogUtils.e("read show app list error");
            e.printStackTrace();
        }
    }

    /**
     * Four ids follow the priorityExist flags of the common manager's AccountManager singleton,
     * which is a different class from this package's AccountManager. salesReport is shown only
     * when SPManger.getPower returns exactly "true". Any other id is always shown.
     */
    private static boolean isShowThisApp(Context context, String appId) {
        LogUtils.i("是否显示此应用：" + appId);

        if (TextUtils.equals("mobileReport", appId)) {
            return com.britevel.cre.crv.portal.common.manager.AccountManager.getInstance().mobileReport.priorityExist;
        } else if (TextUtils.equals("huachuangzhijia", appId)) {
            return com.britevel.cre.crv.portal.common.manager.AccountManager.getInstance().cre.priorityExist;
        } else if (TextUtils.equals("Freshpurchase", appId)) {
            return com.britevel.cre.crv.portal.common.manager.AccountManager.getInstance().PURCHASE.priorityExist;
        } else if (TextUtils.equals("safeManage", appId)) {
            return com.britevel.cre.crv.portal.common.manager.AccountManager.getInstance().aqpt.priorityExist;
        } else if (TextUtils.equals("salesReport", appId)) {
            if (TextUtils.equals("true", SPManger.getPower(context))) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }


    /**
     * A fixed list of five ids is hidden from public users, and every other id is shown; the
     * context is not consulted.
     */
    private static boolean isShowThisAppForPublicUser(Context context, String appId) {
        LogUtils.i("是否显示此应用：" + appId);

        if (TextUtils.equals("mobileReport", appId)) {
            return false;
        } else if (TextUtils.equals("Freshpurchase", appId)) {
            return false;
        } else if (TextUtils.equals("salesReport", appId)) {
            return false;
        } else if (TextUtils.equals("addressBook", appId)) {
            return false;
        } else if (TextUtils.equals("ruiTravel", appId)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 初始化近期使用的常用应用列表
     *
     * @param context
     */
    public static void initCommonUseAppInfo(Context context, boolean isShowEmail) {
        // Clearing the old list before loading means that if loading fails, the list is left empty
        // rather than stale. The field is then replaced by a new Gson-built list, not refilled.
        try {
            if (null != VanguardApplication.HOME_COMMON_USE_APP_LIST) {
                VanguardApplication.HOME_COMMON_USE_APP_LIST.clear();
            }
            LogUtils.i("读取默认四个应用数据initCommonUseAppInfo,isShowEmail=" + isShowEmail);

            String userName = sharePreference.getStringValue(context, "userName");
            // For a userName of "u01", the key is "home_common_use_app_u01", the same key
            // updateCommonUseAppInfo writes.
            String diyKey = "home_common_use_app_" + userName;
            LogUtils.i("读取默认四个常用软件Key：" + diyKey);

            String appInfos = "";
            // A saved per-user list takes priority and is used as stored, with no mail filtering.
            // The default asset is read only when no saved entry exists.
            if (sharePreference.contairn(context, diyKey)) {
                appInfos = sharePreference.getStringValue(context, diyKey);
            } else {
                appInfos = inputStreamTOString(context.getAssets().open(
                        "home_common_use_default.json"), "utf-8");

                if (!isShowEmail) {
                    //邮箱资质不够并且上一次保存的配置文件没有那么不展示
                    JSONArray objArray = new JSONArray(appInfos);
                    JSONArray array11 = new JSONArray();
                    for (int i = 0; i < objArray.length(); i++) {
                        JSONObject obj = objArray.optJSONObject(i);
                        if (!TextUtils.equals(obj.optString("id"), "mail")) {
                            array11.put(obj);
                        }
                    }
                    appInfos = array11.toString();
                }
            }

            LogUtils.i("读取四个常用应用数据 -->> " + appInfos);

            // The anonymous TypeToken subclass keeps the ArrayList<HomeLauncherItem> generic type
            // at runtime, so Gson builds HomeLauncherItem objects instead of plain maps.
            Type type = new TypeToken<ArrayList<HomeLauncherItem>>() {
            }.getType();
            Gson gson = new Gson();
            VanguardApplication.HOME_COMMON_USE_APP_LIST = gson.fromJson(
                    appInfos, type);
        } catch (Exception e) {
            LogUtils.e("read common use app list error");
            e.printStackTrace();
        }

    }

    /**
     * 初始化默认四个应用列表 公共用户
     *
     * @param context
     */
    public static void initCommonUseAppInfoByPublicUser(Context context, boolean isShowEmail) {
        // Same loading order as initCommonUseAppInfo, but the default comes from the public-user
        // asset, and no mail filtering step runs on it.
        try {
            if (null != VanguardApplication.HOME_COMMON_USE_APP_LIST) {
                VanguardApplication.HOME_COMMON_USE_APP_LIST.clear();
            }
            LogUtils.i("读取默认四个应用数据initCommonUseAppInfoByPublicUser");

            String userName = sharePreference.getStringValue(context, "userName");
            String diyKey = "home_common_use_app_" + userName;
            LogUtils.i("读取默认四个常用软件Key：" + diyKey);

            String appInfos = "";
            if (sharePreference.contairn(context, diyKey)) {
                appInfos = sharePreference.getStringValue(context, diyKey);
            } else {
                appInfos = inputStreamTOString(context.getAssets().open(
                        "home_common_use_public_user_default.json"), "utf-8");

            }

            LogUtils.i("读取四个应用数据 -->> " + appInfos);

            Type type = new TypeToken<ArrayList<HomeLauncherItem>>() {
            }.getType();
            Gson gson = new Gson();
            VanguardApplication.HOME_COMMON_USE_APP_LIST = gson.fromJson(
                    appInfos, type);
        } catch (Exception e) {
            LogUtils.e("read common use app list error");
            e.printStackTrace();
        }

    }

    /**
     * Saves the current common-use list as JSON under the per-user key that the init methods read.
     * The old entry is removed before the new one is saved.
     */
    public static void updateCommonUseAppInfo(Context context) {

        String userName = sharePreference.getStringValue(context, "userName");
        String diyKey = "home_common_use_app_" + userName;
        LogUtils.i("保存常用软件Key：" + diyKey);

        sharePreference.remove(context, diyKey);
        sharePreference.save(context, diyKey, new Gson().toJson(VanguardApplication.HOME_COMMON_USE_APP_LIST));
    }

}
