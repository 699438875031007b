/*
 * Builds the access-token, user-token and refresh-token ROAApiInfo descriptors and stores each in
 * the shared DefaultPublicAPIInfo instance, overwriting any earlier value. Each setter fixes MD5
 * signing and no parameter encryption, then picks the API id and version by switching on the
 * static ENVIRONMENT. The setters read ENVIRONMENT at call time, so it must be set before they
 * run; changing it later does not rebuild descriptors that are already stored.
 */
package com.britevel.ssdp.constant;

import com.britevel.ssdp.ROAApiAuthType;
import com.britevel.ssdp.ROAApiInfo;
import com.britevel.ssdp.ROASignType;

public class SSDPParams {
    public static final int WORK_IN_SIT = 0;
    public static final int WORK_IN_UAT = 1;
    public static final int WORK_IN_PRT = 2;
    /**
     * Left unassigned it is 0, which selects WORK_IN_SIT; a value outside 0 to 2 matches no case,
     * so the id and version setters never run.
     */
    public static int ENVIRONMENT;

    public static void setAccessToKenParam() {
        ROAApiInfo roaApiInfo = new ROAApiInfo();
        roaApiInfo.setSignType(ROASignType.ROASingType_MD5);
        roaApiInfo.setShouldEncryptParam(false);
        // The auth type is None here and in setRefreshToKenParam; only the user-token descriptor
        // uses ROAApiAuthType_AppAccessToken.
        roaApiInfo.setApiAuthType(ROAApiAuthType.ROAApiAuthType_None);
        // The three branches set the same id and version, so the result is identical for every
        // accepted ENVIRONMENT value; an environment-specific endpoint would be edited in its own
        // case.
        switch (ENVIRONMENT) {
            case WORK_IN_SIT:
                roaApiInfo.setApiId("crc.ssdp.public.apptoken");
                roaApiInfo.setApiVersion("1.0");
                break;
            case WORK_IN_UAT:
                roaApiInfo.setApiId("crc.ssdp.public.apptoken");
                roaApiInfo.setApiVersion("1.0");
                break;
            case WORK_IN_PRT:
                roaApiInfo.setApiId("crc.ssdp.public.apptoken");
                roaApiInfo.setApiVersion("1.0");
                break;
        }
        // Replaces the holder object rather than changing it, so code that kept a reference to the
        // old holder still sees the old descriptor.
        DefaultPublicAPIInfo.getInstance().accessToKenAPIInfo = new DefaultPublicAPIInfo.AccessToKenAPIInfo().setRoaApiInfo(roaApiInfo);
    }

    public static void setUserToKenParam() {
        ROAApiInfo roaApiInfo = new ROAApiInfo();
        roaApiInfo.setSignType(ROASignType.ROASingType_MD5);
        roaApiInfo.setShouldEncryptParam(false);
        roaApiInfo.setApiAuthType(ROAApiAuthType.ROAApiAuthType_AppAccessToken);
        switch (ENVIRONMENT) {
            case WORK_IN_SIT:
                roaApiInfo.setApiId("crc.ssdp.public.usertoken");
                roaApiInfo.setApiVersion("1.0");
                break;
            case WORK_IN_UAT:
                roaApiInfo.setApiId("crc.ssdp.public.usertoken");
                roaApiInfo.setApiVersion("1.0");
                break;
            case WORK_IN_PRT:
                roaApiInfo.setApiId("crc.ssdp.public.usertoken");
                roaApiInfo.setApiVersion("1.0");
                break;
        }

        DefaultPublicAPIInfo.getInstance().userToKenAPIInfo= new DefaultPublicAPIInfo.UserToKenAPIInfo().setRoaApiInfo(roaApiInfo);

    }

    public static void setRefreshToKenParam() {
        ROAApiInfo roaApiInfo = new ROAApiInfo();
        roaApiInfo.setSignType(ROASignType.ROASingType_MD5);
        roaApiInfo.setShouldEncryptParam(false);
        roaApiInfo.setApiAuthType(ROAApiAuthType.ROAApiAuthType_None);
        switch (ENVIRONMENT) {
            case WORK_IN_SIT:
                roaApiInfo.setApiId("crc.ssdp.public.refreshtoken");
                roaApiInfo.setApiVersion("1.0");
                break;
            case WORK_IN_UAT:
                roaApiInfo.setApiId("crc.ssdp.public.refreshtoken");
                roaApiInfo.setApiVersion("1.0");
                break;
            case WORK_IN_PRT:
                roaApiInfo.setApiId("crc.ssdp.public.refreshtoken");
                roaApiInfo.setApiVersion("1.0");
                break;
        }

        DefaultPublicAPIInfo.getInstance().refreshToKenAPIInfo = new DefaultPublicAPIInfo.RefreshToKenAPIInfo().setRoaApiInfo(roaApiInfo);

    }

}
