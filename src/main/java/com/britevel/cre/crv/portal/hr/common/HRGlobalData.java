/*
 * Process-wide static state with no persistence. Values set after login are visible to every
 * caller, such as HrRequestApi, which uses oprid and emplid as defaults, and they return to their
 * initial values when the process restarts.
 */
package com.britevel.cre.crv.portal.hr.common;

import com.britevel.cre.crv.portal.hr.biz.process.model.ExaminationAndApprovalModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 移动HR的会话数据：登录账号、员工号、姓名、所属业务单元、职能标识和待审批列表缓存。
 */
public class HRGlobalData {
    /** 登录账号 */
    public static String oprid;
    /** 登录密码（LDAP校验与薪资查询使用） */
    public static String password;
    /** 员工号 */
    public static String emplid;
    /** 员工姓名 */
    public static String empl_name;
    /** 主岗位所属业务单元编码（121、210 显示出差与加班处理方式） */
    public static String userBUCode;
    /** 是否职能人员（FS-职能） */
    public static boolean FS = false;
    /** 加班流程编码 */
    public static String inftype2 = "CR011002";
    /** 待审批列表缓存 */
    public static List<ExaminationAndApprovalModel.Entity> mExaminationAndApprovalListCache = new ArrayList<>();
    /** HRMS测试账号：登录名 -> 员工号 */
    public static Map<String, LoginData> loginDatas = new HashMap<>();

    /**
     * Value type for the loginDatas entries; it holds only an employee id.
     */
    public static class LoginData {
        public String emplid;

        public LoginData(String emplid) {
            this.emplid = emplid;
        }
    }
}
