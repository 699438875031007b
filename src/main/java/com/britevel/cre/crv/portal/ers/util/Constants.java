/*
 * Holds the base address of the reimbursement web service, the request codes used when launching
 * pickers, and the full endpoint URLs built from that base. Every field is public, static and not
 * final, so any class can read or overwrite it at run time.
 */
package com.britevel.cre.crv.portal.ers.util;

public class Constants {
    /**
     * Each endpoint below is built by concatenation once, when the class initialises, so assigning
     * a new BASE_URL later leaves every endpoint string on the old base unless the endpoints are
     * reassigned too.
     */
    public static String BASE_URL = "https://portalapp.ers.example/mobileers/ReimbursePlatform/webservice/";

    /**
     * Shared and writable across the whole process; readers see whichever value was assigned last.
     */
    public static String editUserName = "" ;
    public static String editPassword =   "" ;

    /**
     * 图库选择requestCode
     */
    public static int SELECTPICTURE = 100;
    /**
     * Picker request codes run from 100 to 104 with no gaps or repeats, and a new code must not
     * reuse any of these numbers or its result could be taken for another picker's.
     */
    public static int SELECTFROMCITY = 101;
    public static int SELECTOCITY = 102;
    public static int SELECTPROJECT = 103;
    public static int SELECTDEPARTMENT = 104;



    /**
     * 获取token接口
     */
    public static  String GET_TOKEN_URL = BASE_URL + "mobileLogin.action";

    /**
     * 获取待办数量
     */
    public static  String GET_TODO_COUNT_URL = BASE_URL + "getClaimToDoCount.action";

    /**
     * 获取待办列表
     */
    public static  String GET_TODO_LIST_URL = BASE_URL + "getMyToDoClaimList.action";


    /**
     * 获取我的申请列表
     */
    public static  String GET_MY_APPLY_URL = BASE_URL + "getMyClaimInfoList.action";


    /**
     * 获取已办理列表
     */
    public static  String GET_HANDLE_URL = BASE_URL + "getMyToDidClaimList.action";


    /**
     * 报销单详情
     */
    public static  String GET_CLAIM_INFO_URL = BASE_URL + "getClaimInfo.action";


    /**
     * 交通单
     */
    public static  String GET_CLAIM_TRAVLE_URL = BASE_URL + "getClaimTravleInfo.action";


    /**
     * 洽谈交流
     */
    public static  String GET_CLAIM_LOAN_URL = BASE_URL + "getClaimLoanInfo.action";


    /**
     * 获取附件
     */
    public static  String GET_CLAIM_FILE_URL = BASE_URL + "getClaimFileInfo.action";


    /**
     * 获取审批流程
     */
    public static  String GET_UPDATE_APPROVE_URL = BASE_URL + "updateApproveClaim.action";


    /**
     * 我的出差
     */
    public static  String GET_APPLY_TRAVLE_URL = BASE_URL + "getClaimTravelApply.action";


    /**
     * 选中报销单类型
     */
    public static  String GET_BASEMCLAIM_URL = BASE_URL + "getBaseClaim.action";


    /**
     * 测试车票接口
     */
    public static  String GET_TICKET_URL = BASE_URL + "getRegionsByOuCode.action";


    /**
     * 测试归属项目列表接口
     */
    public static  String GET_PROJECT_URL = BASE_URL + "getProject.action";


    /**
     * 测试责任部门接口
     */
    public static  String GET_DEPARTMENT_URL = BASE_URL + "getDepts.action";


    /**
     * 测试乘坐交通标准接口
     */
    public static  String GET_TRANSPORTSTANDARD_URL = BASE_URL + "getTransportStandard.action";


    /**
     * 测试开始审批接口
     */
    public static  String POST_BEGINAPPROVEFORPHONE_URL = BASE_URL + "beginApproveForPhone.action";


    /**
     * 测试提交报销单接口
     */
    public static  String POST_SAVECLAIMINFO_URL = BASE_URL + "saveClaiminfo.action";


    /**
     * 测试上传附近件接口
     */
    public static  String POST_UPLOADFILE_URL = BASE_URL + "uploadFileForPhone.action";


    /**
     * 取消撤回接口
     */
    public static  String POST_CANCELCLAIM = BASE_URL + "cancelApproveForPhone.action";


    /**
     * 删除附件接口
     */
    public static  String POST_DELETECLAIMFILE = BASE_URL + "deleteFileForPhone.action";


    /**
     * 手机端关闭报销单
     */
    public static  String POST_CLOSECLAIM = BASE_URL + "closeClaimBaseforphone.action";


    /**
     * 分段查询交通站列表
     */
    public static  String POST_QUERY_HAVETRAFFICSTATION = BASE_URL + "queryHaveTrafficStation.action";

}
