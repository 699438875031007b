package com.britevel.cre.crv.portal.hr.biz.process.model;

/**
 * Every field is a String, and it is left null when its key is missing.
 */
public class AgentBean {
    public String empName;//名字
    public String empId;//员工id
    public String empDepartment;//公司
    public String emailAddr;//邮箱
    public String usrLogin;//登录名
    public String deptId;//部门代码
    public String mobilePhone;//手机号码
}
