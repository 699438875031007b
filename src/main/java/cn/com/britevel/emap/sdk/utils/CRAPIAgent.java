package cn.com.britevel.emap.sdk.utils;

import android.content.Context;

import cn.com.britevel.emap.sdk.ldapidentify.CRLDAPIdentify;
import cn.com.britevel.emap.sdk.sslsocketpost.builder.emap.CRPostStringRequestBuilder;

/**
 * Entry point of the EMAP SDK: hands out request builders for the EMAP gateway and controls the
 * scheduled user-token refresh.
 */
public class CRAPIAgent {

    private static CRAPIAgent instance;
    private Context mContext;

    private CRAPIAgent(Context context) {
        mContext = context;
    }

    public static synchronized CRAPIAgent getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null) {
            instance = new CRAPIAgent(app);
        } else {
            instance.mContext = app;
        }
        return instance;
    }

    /**
     * A new POST request to the EMAP gateway, in its envelope (sys, biz, biz1, biz2).
     */
    public CRPostStringRequestBuilder postEMAPString() {
        return new CRPostStringRequestBuilder(mContext);
    }

    /**
     * Turns the periodic LDAP re-check, which renews the user token, on or off.
     *
     * @param enable     whether to refresh
     * @param timePeriod period in ms
     */
    public void userTokenRefreshSchedule(boolean enable, long timePeriod) {
        CRLDAPIdentify.userTokenRefreshSchedule(enable, timePeriod);
    }
}
