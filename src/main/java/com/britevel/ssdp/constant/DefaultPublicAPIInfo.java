/*
 * Holds, in one shared instance, the ROAApiInfo descriptors for the token-related API calls, each
 * wrapped in its own small holder class. The SSO-token exchange and SSO-token fetch entries are
 * built when the instance is created, from the private id and version constants. The access-token,
 * user-token and refresh-token entries start null and are filled by the SSDPParams setters. Every
 * field is public and non-final, so callers can swap any descriptor, or the whole instance, before
 * making calls.
 */
package com.britevel.ssdp.constant;

import com.britevel.ssdp.ROAApiAuthType;
import com.britevel.ssdp.ROAApiInfo;
import com.britevel.ssdp.ROASignType;

/**
 * RABClientSDK Sdk提供接口调用都写在这里，可以在RABClientSDK启动时替换这里的信息
 *
 */

public class DefaultPublicAPIInfo {
    private static final  String EXCHANGE_SSO_TOKEN_API_ID = "crc.ssdp.public.ssotokenAuth";
    private static final String EXCHANGE_SSO_TOKEN_API_VERSION = "1.0.1";
    private static final String FETCH_SSO_API_ID = "crc.ssdp.public.appssotoken";
    private static final String FETCH_USER_TOKEN_WITH_SSO_API_VERSION = "1.0.1";


    /**
     * Returns whatever defaultPublicAPIInfo holds at call time, so a replacement assigned to that
     * public field is what later callers get.
     */
    public static DefaultPublicAPIInfo getInstance() {
        return defaultPublicAPIInfo;
    }

    public static DefaultPublicAPIInfo defaultPublicAPIInfo = new DefaultPublicAPIInfo();

    /**
     * Null until SSDPParams.setAccessToKenParam runs, and the same holds for the user-token and
     * refresh-token fields with their own setters.
     */
    public AccessToKenAPIInfo accessToKenAPIInfo;

    public UserToKenAPIInfo userToKenAPIInfo;

    public RefreshToKenAPIInfo refreshToKenAPIInfo;

    /**
     * Built with MD5 signing and user-token authorisation, from the exchange id and version
     * constants.
     */
    public ExchangeUserTokenWithSSOTokenAPIInfo exchangeUserTokenWithExchangeUserTokenWithSSOTokenAPIInfo = new ExchangeUserTokenWithSSOTokenAPIInfo().setRoaApiInfo(new ROAApiInfo(EXCHANGE_SSO_TOKEN_API_ID, EXCHANGE_SSO_TOKEN_API_VERSION, ROASignType.ROASingType_MD5, false, ROAApiAuthType.ROAApiAuthType_UserToken));

    public SSOTokenAPIInfo ssoTokenAPI = new SSOTokenAPIInfo ().setRoaApiInfo(new ROAApiInfo(FETCH_SSO_API_ID, FETCH_USER_TOKEN_WITH_SSO_API_VERSION, ROASignType.ROASingType_MD5, false, ROAApiAuthType.ROAApiAuthType_UserToken));


    /**
     * Each holder wraps one ROAApiInfo, and its setter returns this so a holder can be created and
     * filled in one expression, as in the field initialisers above.
     */
    public static class AccessToKenAPIInfo {
        private ROAApiInfo roaApiInfo;

        public ROAApiInfo getRoaApiInfo() {
            return roaApiInfo;
        }

        public AccessToKenAPIInfo setRoaApiInfo(ROAApiInfo roaApiInfo) {
            this.roaApiInfo = roaApiInfo;
            return this;
        }

    }

    public static class UserToKenAPIInfo {
        ROAApiInfo roaApiInfo;

        public ROAApiInfo getRoaApiInfo() {
            return roaApiInfo;
        }

        public UserToKenAPIInfo setRoaApiInfo(ROAApiInfo roaApiInfo) {
            this.roaApiInfo = roaApiInfo;
            return this;
        }
    }


    public static class RefreshToKenAPIInfo {
        ROAApiInfo roaApiInfo;

        public ROAApiInfo getRoaApiInfo() {
            return roaApiInfo;
        }

        public RefreshToKenAPIInfo setRoaApiInfo(ROAApiInfo roaApiInfo) {
            this.roaApiInfo = roaApiInfo;
            return this;
        }
    }

    public static class ExchangeUserTokenWithSSOTokenAPIInfo {
        ROAApiInfo roaApiInfo;

        public ROAApiInfo getRoaApiInfo() {
            return roaApiInfo;
        }

        public ExchangeUserTokenWithSSOTokenAPIInfo setRoaApiInfo(ROAApiInfo roaApiInfo) {
            this.roaApiInfo = roaApiInfo;
            return this;
        }
    }

    public static class SSOTokenAPIInfo {
        ROAApiInfo roaApiInfo;

        public ROAApiInfo getRoaApiInfo() {
            return roaApiInfo;
        }

        public SSOTokenAPIInfo setRoaApiInfo(ROAApiInfo roaApiInfo) {
            this.roaApiInfo = roaApiInfo;
            return this;
        }

    }
}
