/*
 * Static helpers that keep no state: network and version checks, dp conversion, starting app
 * updates and downloads, a keyed AES text encryption, copying an attachment to a file, and cache
 * folder size, formatting and deletion. The last two methods give a contact-style first letter
 * from pinyin and test whether a name uses only Latin letters.
 */
package com.britevel.cre.crv.portal.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.britevel.cre.crv.portal.common.net.douwnload.ApkDownloadTask;
import com.britevel.cre.crv.portal.common.net.douwnload.VerUpdateTask;
import com.britevel.cre.crv.portal.common.ui.dialog.AlertDialog;
import com.britevel.cre.crv.portal.common.ui.dialog.AlertDialogCallBack;
import com.britevel.cre.crv.portal.newhome.data.HomeLauncherItem;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and no active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int getVersionCode(Context context) throws PackageManager.NameNotFoundException {
        // Throws when the package is not found, which the caller must handle.
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }

    public static int dip2px(Context context, float dp) {
        // Adds 0.5 to round to the nearest pixel: 3dp at density 1.5 is 4.5, plus 0.5 gives 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Downloads the new version of this app and offers to install it. */
    public static void startUpdate(String apkUrl, Activity activity) {
        if (TextUtils.isEmpty(apkUrl)) {
            ToastUtils.showOnBetween("下载地址为空", activity);
            return;
        }
        // Returns at once; the download runs in VerUpdateTask.
        new VerUpdateTask(activity).execute(apkUrl);
    }

    /** Offers to download an app that is not installed, from its download address. */
    public static void createDownLoadDialog(final Activity activity, final HomeLauncherItem item) {
        final String url = item.getDownloadUrl();
        if (TextUtils.isEmpty(url)) {
            ToastUtils.showOnBetween("未安装" + item.getDispalyName(), activity);
            return;
        }
        new AlertDialog(activity, "未安装" + item.getDispalyName() + "，是否下载？", "下载", "取消",
                new AlertDialogCallBack() {
                    @Override
                    public void onConfirm() {
                        // The download starts only on confirm; cancel does nothing.
                        new ApkDownloadTask(activity).execute(url);
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }

    /** AES of text under key (for handing a value to another app); "" for an empty text. */
    public static String encrypt(String key, String text) throws Exception {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        // The key text is hashed with MD5 to 16 bytes, so a key of any length gives an AES-128
        // key; a null key is treated like an empty one.
        byte[] k = Arrays.copyOf(MessageDigest.getInstance("MD5").digest((key == null ? "" : key).getBytes("UTF-8")), 16);
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        // Uses the app's Base64 helper, which gives one line with no wrapping.
        return Base64.encodeBytes(c.doFinal(text.getBytes("UTF-8")));
    }

    /**
     * Writes an attachment to dest for the document viewer. The key named a document-protection
     * library that is not part of this build; the viewer reads the file as written.
     */
    public static void encryptFile(InputStream in, File dest, String key) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(dest);
            byte[] buf = new byte[4096];
            int n;
            // Copies in 4KB chunks until read returns -1.
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            out.flush();
        } catch (IOException e) {
            // A failed read or write is rethrown unchecked; the finally block still closes both
            // streams.
            throw new IllegalStateException(e);
        } finally {
            try {
                in.close();
                if (out != null) out.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static long getFolderSize(File file) {
        long size = 0;
        File[] list = file.listFiles();
        if (list == null) {
            // Not a folder or not readable: a file counts its own length, anything else 0.
            return file.isFile() ? file.length() : 0;
        }
        for (File f : list) {
            size += f.isDirectory() ? getFolderSize(f) : f.length();
        }
        return size;
    }

    /** 1536 -> "1.50KB". */
    public static String getFormatSize(double size) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        int i = 0;
        // Divides by 1024 until below 1024 or at TB: 3145728 becomes 3 after two steps, giving
        // 3.00MB.
        while (size >= 1024 && i < units.length - 1) {
            size /= 1024;
            i++;
        }
        if (i == 0) {
            // Plain bytes are shown as a whole number, without decimals.
            return (long) size + "B";
        }
        return new BigDecimal(size).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[i];
    }

    /** Deletes the files under path, and the folders too when deleteDir. */
    public static void deleteFolderFile(String path, boolean deleteDir) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    // Children are always deleted along with their subfolders; deleteDir only
                    // decides whether the top folder stays.
                    deleteFolderFile(f.getAbsolutePath(), true);
                }
            }
            if (deleteDir) {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /** Upper-case first letter of a character's pinyin ("张" -> "Z"); a letter itself; else "#". */
    public static String getFirstCharPinYin(char c) {
        String[] py = PinyinHelper.toHanyuPinyinStringArray(c);
        // A character with several pinyin readings uses the first one.
        if (py != null && py.length > 0 && py[0].length() > 0) {
            return String.valueOf(Character.toUpperCase(py[0].charAt(0)));
        }
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            return String.valueOf(Character.toUpperCase(c));
        }
        return "#";
    }

    /** True when the name is written in Latin letters (spaces, dots and hyphens allowed). */
    public static boolean isEnglishName(String name) {
        // Trims before matching, so leading or trailing spaces pass, but a name of only spaces
        // does not.
        return name != null && name.trim().length() > 0 && name.trim().matches("[A-Za-z .\\-]+");
    }
}
