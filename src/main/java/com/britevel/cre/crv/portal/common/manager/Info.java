/*
 * Gathers the app's server endpoints, the key strings used to pass and store values, and the
 * WeChat and business-unit identifiers as static constants. Most URLs are built at class load by
 * prefixing BASE_DOMAIN. Those ending in '=' or '?' are shaped as prefixes for a value or query
 * string.
 */
package com.britevel.cre.crv.portal.common.manager;

import com.tencent.mm.sdk.openapi.IWXAPI;

public class Info {

    public static final String BASE_DOMAIN="https://portalapp.example";

    /**
     * 登陆接口
     */
     public final static String USER_LOGIN_URL = BASE_DOMAIN+"/v/api/login";
    /**
     * 获取用户信息Url
     */
    public final static String GET_USERINFO_AND_TOKEN_URL = BASE_DOMAIN+"/portal/emp/queryEmpByOprId?oprId=";
    /**
     * 邮件收取 /发增加/删除、收藏等接口地址前缀
     */
    public final static String EMAIL_URL = "https://mail.example/coremail/hxphone/sso.html#/frame/folder/1?sid=";
    /**
     * HK counterpart of EMAIL_URL, served over plain http on a different path and likewise ending
     * in sid=, ready for the session id.
     */
    public final static String EMAIL_HK_URL = "http://mail-hk.example/coremail/xphone/main.jsp?sid=";

    /**
     * email获取未读邮件数量接口
     */
    public final static String EMAIL_UNREAD_URL = BASE_DOMAIN+"/v/app/api/v1/mail/unreadCount?unreadCount=";
    /**
     * HK variant of the unread-count endpoint, sharing the same BASE_DOMAIN prefix and trailing
     * unreadCount= parameter.
     */
    public final static String EMAIL_HK_UNREAD_URL = BASE_DOMAIN+"/v/app/api/v1/mail/unreadCounHK?unreadCount=";
    /**
     * The mail token endpoints, one plain and one HK, are complete URLs with no trailing parameter
     * to fill.
     */
    public final static String EMAIL_NEW_GET_TOKEN_URL = BASE_DOMAIN+"/v/app/api/v1/mail/userLoginAuthenticate";
    public final static String EMAIL_NEW_HK_GET_TOKEN_URL = BASE_DOMAIN+"/v/app/api/v1/mail/userLoginAuthenticateHK";
    //  获取公司信息
    public final static String TOP_DEPARTMENT_URL = BASE_DOMAIN+"/wps/CrvPortalWS/rs/myspace/getAllDept?unitId=";

    //部门ID
    public static final String SEARCH_DEPARTMENT_ID = "searchDeptId";
    //  获取该部门的直属下级部门
    public final static String SEARCH_CHILD_DEPT_URL = BASE_DOMAIN+"/wps/CrvPortalWS/rs/myspace/getSubDeptFoCrv?";

    //  按条件查询下级部门与员工
    public final static String SEARCH_INFO_URL = BASE_DOMAIN+"/wps/CrcPortalWS/services/myspace/searchPerson?";

    //  获取员工的详细信息
    public final static String EMPLOYEE_INFO_URL = BASE_DOMAIN+"/wps/CrcPortalWS/services/myspace/searchPerson?";

    //  查询部门下级所有用户
    public final static String SEARCH_ALL_INFO_URL = BASE_DOMAIN+"/wps/CrcPortalWS/services/myspace/searchPerson?";

    //    公司的json key
    public static final String SEARCH_DEPT_ID = "search_dept_id";
    public static final int SEARCH_TOP_DEPT = 121;

    //通讯录 查找 部门  和员工
    public static final String SEARCH_DEPT_RANGE = "search_dept_range";

    /* 待办 远大已办*/
    public final static String FETCHDEARPT_URL=BASE_DOMAIN +"/v/app/api/v1/user?userAccount=";

    //数据传值的name
    public static final String USER_NAME_STR = "userName";
    /**
     * These strings are key names for passed or stored values. Changing one breaks reads of
     * anything saved or sent under the old name.
     */
    public final static String USER_PASSWORD_STR = "password";
    public final static String KM_TOOKEN_STR = "access_token";
    public static final String VERSION_CODE_STR="historyVersionCode";
    public static final String IS_WFF_PACKAGE = "isWFFPackage";
    public static final String IS_FROM_LOGIN = "isFromLogin";
    public static final String IS_FROM_SETTING = "ISFromSettings";
    //是否显示邮件小红点
    public static final String IS_SHOW_MAIL_STR = "isShowEmail";
    //选择文件监听的string
    public static final String SAVE_ITEM_LIST_STR = "saveItemList";
    public static final String DELETE_ITEM_LIST_STR = "deleteItemList";
    public static final String IS_CHECKED_STR = "isChecked";
    /**
     * The gesture password setting uses three separate keys. Each string must stay distinct, or
     * the values would overwrite each other in the same store.
     */
    public static final String SETTING_GESTURE_PWD="settingGesturePWD";
    public static final String SETTING_GESTURE_PWD_STATE="settingGesturePWDState";
    public static final String SETTING_GESTURE_WRONG_COUNT="settingGestureWrongCount";
    //保存登录用户名
    public static String SETTING_USER_NAME;

    public static final String USER_MAIL_STR = "user_email";
    //jira用户密码
    public static final String USER_JIRA_PASSWORD_STR = "user_jira_password_str";
    public static final String HR_EMPLID_STR = "hr_emplid";
    public static final String HR_EMPL_NAME_STR = "hr_empl_name";
    public static final String IS_SHOW_NOTICE_POINT = "isShowNoticePoint";
    /**
     * Unlike its neighbours this key is not final, so code can reassign it at run time, and later
     * reads see the new value.
     */
    public static String IS_SHOW_MOBILE_REPORT_STR = "isShowMobileReport";
    //判断是否显示广告红点
    public static final String IS_SHOW_ADV_POINT = "isShowADVPoint";

    //APP微信ID
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * This static holder has no initial value and stays null until some code assigns it, so
     * readers cannot assume it is set.
     */
    public static IWXAPI wxapi;
    //appID 与业务单元ID
    public static final String CONN_ID = "appid";
    /**
     * The business-unit ids are kept as strings, so they are compared with equals rather than as
     * numbers.
     */
    public static final String BUID_VANGUARD = "10010";
    public static final String BUID_HUA_CHUANG = "10003";

    /**
     * A full app-info URL is APP_DOWNLOAD_START, then a package name, then APP_DOWNLOAD_END, for
     * example START + "com.demo.app" + END.
     */
    public static final String APP_DOWNLOAD_START = "https://appstore.example/MDM_SERVICE/appInfoDetail/getAppInfo?appPackageName=";
    public static final String APP_DOWNLOAD_END = "&devicefamily=a";

}
