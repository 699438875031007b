/*
 * Two static helpers: one returns the default display's width and height in pixels as a
 * two-element array, the other copies one file to another through file channels. The copy reports
 * its outcome as a boolean instead of throwing; each IOException is printed and turned into false.
 */
package com.britevel.cre.crv.portal.settting.gesture.common;

import android.content.Context;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

/**
 * 公用工具类
 */
public class AppUtil {

    /**
     * 获取屏幕尺寸
     */
    public static int[] getScreenDispaly(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();// 手机屏幕的宽度
        int height = wm.getDefaultDisplay().getHeight();// 手机屏幕的高度

        return new int[]{width, height};
    }

    public static boolean fileChannelCopy(File s, File t) {
        FileInputStream fi = null;
        FileOutputStream fo = null;
        FileChannel in = null;
        FileChannel out = null;
        // 复制成功且全部关闭成功才返回true
        boolean copied = false;
        try {
            // A missing source throws here and yields false; the target is created or truncated
            // when opened.
            fi = new FileInputStream(s);
            fo = new FileOutputStream(t);
            in = fi.getChannel();//得到对应的文件通道
            out = fo.getChannel();//得到对应的文件通道
            // transferTo starts at position 0 and requests the whole source size in a single call.
            in.transferTo(0, in.size(), out);//连接两个通道，并且从in通道读取，然后写入out通道
            copied = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fi != null) {
                    fi.close();
                }
                if (in != null) {
                    in.close();
                }
                if (fo != null) {
                    fo.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                copied = false;
            }
        }
        return copied;
    }

}
