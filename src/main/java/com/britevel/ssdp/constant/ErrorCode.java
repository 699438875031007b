/*
 * Collects the SDK's error identifiers as shared constants: string codes in one group and negative
 * integer codes in another.
 */
package com.britevel.ssdp.constant;

public interface ErrorCode {

    /**
     * String error codes; the code suffix groups init and parameter errors, user-token errors, and
     * the missing-parameter and timeout errors.
     */
    public static final String RABSSDPKitErrorCode_SDKInitFail = "EA550010001";
    public static final String RABSSDPKitErrorCode_PARAM_ERROR = "EA550010002";
    public static final String RABSSDPKitErrorCode_UserToken_NotFoundLatestLoginInfo = "EA550200001";
    public static final String RABSSDPKitErrorCode_UserToken_InvalidAutoLoginAuthKey = "EA550200002";
    public static final String RABSSDPKitErrorCode_UserToken_ExpiredAutoLoginAuthKey = "EA550200003";
    public static final String RABSSDPKitErrorCode_UserToken_ExpiredRefreshTokenForUserToken = "EA550200004";
    public static final String RABSSDPKitErrorCode_MissingUserTokenParameter = "EA550990001";
    public static final String RABSSDPKitErrorCode_TimeoutWaitSDK="EA550990002";

    /**
     * Integer codes, all negative; LOGIN_ERROR_MSG is the text defined alongside LOGIN_ERROR.
     */
    public static final int TIME_OUT = -1;
    public static final int INIT_ERROR = -100;
    public static final int LOGIN_ERROR = -999;
    public static final String LOGIN_ERROR_MSG = "login fail";
    public static final int PARAM_ERROR = -888;



}
