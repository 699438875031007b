/*
 * Holds a department's company name, department name and code, a mobile phone number, and the id
 * and name paths as public strings, and toString prints all six.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class DepartMentBean {
    public String companyName;
    public String deptName;
    public String deptCode;
    public String mobilePhone;
    public String idPath;
    public String namePath;

    @Override
    public String toString() {
        return "DepartMentBean{" +
                "companyName='" + companyName + '\'' +
                ", deptName='" + deptName + '\'' +
                ", deptCode='" + deptCode + '\'' +
                ", mobilePhone='" + mobilePhone + '\'' +
                ", idPath='" + idPath + '\'' +
                ", namePath='" + namePath + '\'' +
                '}';
    }
}
