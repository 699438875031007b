/*
 * Holds a user's account, name, id, email, phone, company, department, job description and
 * employee type as eleven public strings, with no methods.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class UserInfoBean {
    public String email;
    public String userAccount;
    public String mobilePhone;
    public String companyName;
    public String deptCode;
    public String deptName;
    public String jobDesc;
    public String namePath;
    public String userName;
    public String userId;
    public String employeetype;

}
