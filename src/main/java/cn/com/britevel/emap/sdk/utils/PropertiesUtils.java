package cn.com.britevel.emap.sdk.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads the SDK's settings from a properties file in the app's assets.
 */
public class PropertiesUtils {

    private PropertiesUtils() {
    }

    /**
     * @return the properties of assets/fileName; empty when the file can't be read, never null
     */
    public static Properties getProperties(Context context, String fileName) {
        Properties properties = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(fileName);
            properties.load(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }
        return properties;
    }
}
