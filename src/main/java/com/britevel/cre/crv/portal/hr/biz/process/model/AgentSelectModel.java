/*
 * Holds one page of agent candidates: a list of Root_Entity records and a total count. The total
 * is kept as a String, so callers must parse it before using it as a number. Nothing here keeps it
 * equal to root.size(). Root_Entity is a static nested class, so it can be built and serialized
 * without an AgentSelectModel instance.
 */
package com.britevel.cre.crv.portal.hr.biz.process.model;

import java.io.Serializable;
import java.util.List;

/**
 * 选择代理人列表实体类
 */
public class AgentSelectModel implements Serializable {

    /**
     * 单条值
     */
    public List<AgentSelectModel.Root_Entity> root;

    /**
     * 总数
     */
    public String totalCount;

    /**
     * Every field is a String, dates, flags and counts included, so each value must be parsed or
     * compared as text wherever a real type matters.
     */
    public static class Root_Entity implements Serializable {
        public String businessUnitDesc;
        public String businessUnitId;
        public String contactInfo;
        public String contactType;
        public String currentHrEmpId;
        public String email;
        public String empDepartment;
        public String empId;
        public String empName;
        public String empOinfoIfSignedcard;
        public String empProp;
        public String empStatus;
        public String empUid;
        public String employeeOfficeExtPhone;
        public String employeeOfficePhone;
        public String endWorktime;
        public String hiddenPhone;
        public String hrEmpId;
        public String isInMyspace;
        public String isShowMobile;
        public String isShowPhoto;
        public String jobDescr;
        public String jobEmpNumber;
        public String job_workAddr;
        public String kmRefreshTime;
        public String leaveType;
        public String mobile;
        public String phone;
        public String sex;
        public String startWorktime;
        public String subNumber;
        public String taskRefreshTime;
        public String topDeptDesc;
        public String topDeptId;
        public String travelEtime;
        public String travelPlace;
        public String travelStime;
        public String twoDeptDesc;
        public String twoDeptid;
        public String vacationDays;
        public String workAddr;
        public String workDate;
    }
}
