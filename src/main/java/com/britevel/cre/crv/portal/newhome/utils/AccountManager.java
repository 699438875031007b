/*
 * Reads and writes login values in shared preferences through SharePreferencesUtils. Each method
 * first reads the current username stored under the global LOGIN_USERNAME key, then uses "login_"
 * plus that name to scope the Basic credential and the username it reads or saves. Changing the
 * global username therefore switches which scoped values these methods see.
 */
package com.britevel.cre.crv.portal.newhome.utils;

import com.britevel.cre.crv.portal.common.VanguardApplication;
import com.britevel.cre.crv.portal.common.util.SharePreferencesUtils;

public class AccountManager {

    public static String getBase() {
        String username=SharePreferencesUtils.getInstance().getStringValue(VanguardApplication.context, Constants.LOGIN_USERNAME);
        String password=SharePreferencesUtils.getInstance().getStringValue(VanguardApplication.context,"login_"+username , Constants.LOGIN_BASE);
        return password;
    }

    public static void setBase(String base) {
        String username=SharePreferencesUtils.getInstance().getStringValue(VanguardApplication.context, Constants.LOGIN_USERNAME);
        // The stored value already carries the "Basic " scheme prefix, so callers pass only the
        // encoded part; for example, setBase("abc") stores "Basic abc", and getBase then returns
        // "Basic abc".
        SharePreferencesUtils.getInstance().save(VanguardApplication.context,"login_"+username, Constants.LOGIN_BASE, "Basic " + base);
    }

    public static void setUserName(String name) {
        String username=SharePreferencesUtils.getInstance().getStringValue(VanguardApplication.context, Constants.LOGIN_USERNAME);
        SharePreferencesUtils.getInstance().save(VanguardApplication.context,"login_"+username, Constants.LOGIN_USERNAME, name);
    }

    public static String getUserName() {
        String username=SharePreferencesUtils.getInstance().getStringValue(VanguardApplication.context, Constants.LOGIN_USERNAME);
        return  SharePreferencesUtils.getInstance().getStringValue(VanguardApplication.context,"login_"+username, Constants.LOGIN_USERNAME);
    }
}
