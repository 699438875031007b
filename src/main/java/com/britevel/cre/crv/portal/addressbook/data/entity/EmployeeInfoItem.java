/*
 * A serializable record of one employee's directory fields, all Strings except the isShowIndex
 * flag, each with a getter and a setter that returns this. EmployeeListAdapter reads employeeSex,
 * employeeChnName, employeeTopTeptDescr, jobJobcodeDescr, hanYuPinYin and isShowIndex to draw a
 * row; the other fields are only stored and returned here. No constructor is declared, so a new
 * instance starts with every String null and isShowIndex false.
 */
package com.britevel.cre.crv.portal.addressbook.data.entity;

import java.io.Serializable;

/**
 * 员工信息数据
 */
public class EmployeeInfoItem implements Serializable {
    //员工中心数据
    //员工的oprid
    private String employeeOprid;
    //员工ID
    private String employeeEmplid;
    //员工英文名称
    private String employeeId;
    //员工中文名
    private String employeeChnName;
    //员工所在的最上级部门描述
    private String employeeTopTeptDescr;
    //员工的工作电话
    private String employeeOfficePhone;
    //员工的手机
    private String employeeMobilePhone;
    //隐藏员工的手机
    private String hideMobilePhone;
    //员工邮箱地址
    private String employeeEmailAddr;
    //员工工作位置城市
    private String jobWorkplaceDescr;
    //员工出差类型
    private String empOinfoLeaveType;
    //员工出差开始时间
    private String empOinfoTravelStarttime;
    //员工出差结束时间
    private String empOinfoTravelEndtime;
    //员工出差地点
    private String empOinfoTravelPlace;
    //员工用户状态
    private String empOinfoUserStatus;
    //员工性别
    private String employeeSex;
    //员工最上级部门id
    private String employeeTopDeptid;
    //员工头像是否显示
    private String employeeIsShowPhoto;
    //通讯录数据
    //通讯录的ID
    private String myLinkmanId;
    //通讯录员工的插入标志
    private String isInMyspace;
    //员工的二级部门描述
    private String employeeTwoDeptDescr;
    //员工HRMS中的工号
    private String jobEmpNumber;
    //职位描述
    private String jobJobcodeDescr;
    //手机check是否验证
    private String mobilePhoneCheck;
    //汉字转为拼音
    private String hanYuPinYin;
    //是否显示索引
    private boolean isShowIndex;

    public String getEmployeeId() {
        return employeeId;
    }

    /**
     * Because setters return this, a record can be filled in one chained expression, for example
     * new EmployeeInfoItem().setEmployeeChnName(a).setEmployeeSex(b).
     */
    public EmployeeInfoItem setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
        return this;
    }

    public String getEmployeeEmplid() {
        return employeeEmplid;
    }

    public EmployeeInfoItem setEmployeeEmplid(String employeeEmplid) {
        this.employeeEmplid = employeeEmplid;
        return this;
    }

    public String getEmployeeOprid() {
        return employeeOprid;
    }

    public EmployeeInfoItem setEmployeeOprid(String employeeOprid) {
        this.employeeOprid = employeeOprid;
        return this;
    }

    /**
     * EmployeeListAdapter uses this as the row's name text.
     */
    public String getEmployeeChnName() {
        return employeeChnName;
    }

    public EmployeeInfoItem setEmployeeChnName(String employeeChnName) {
        this.employeeChnName = employeeChnName;
        return this;
    }

    /**
     * The adapter joins this with getJobJobcodeDescr as "department/title" on each row.
     */
    public String getEmployeeTopTeptDescr() {
        return employeeTopTeptDescr;
    }

    public EmployeeInfoItem setEmployeeTopTeptDescr(String employeeTopTeptDescr) {
        this.employeeTopTeptDescr = employeeTopTeptDescr;
        return this;
    }

    /**
     * Office and mobile numbers are free-form Strings, and no format is checked here.
     */
    public String getEmployeeOfficePhone() {
        return employeeOfficePhone;
    }

    public EmployeeInfoItem setEmployeeOfficePhone(String employeeOfficePhone) {
        this.employeeOfficePhone = employeeOfficePhone;
        return this;
    }

    public String getEmployeeMobilePhone() {
        return employeeMobilePhone;
    }

    public EmployeeInfoItem setEmployeeMobilePhone(String employeeMobilePhone) {
        this.employeeMobilePhone = employeeMobilePhone;
        return this;
    }

    public String getHideMobilePhone() {
        return hideMobilePhone;
    }

    public EmployeeInfoItem setHideMobilePhone(String hideMobilePhone) {
        this.hideMobilePhone = hideMobilePhone;
        return this;
    }

    public String getEmployeeEmailAddr() {
        return employeeEmailAddr;
    }

    public EmployeeInfoItem setEmployeeEmailAddr(String employeeEmailAddr) {
        this.employeeEmailAddr = employeeEmailAddr;
        return this;
    }

    public String getJobWorkplaceDescr() {
        return jobWorkplaceDescr;
    }

    public EmployeeInfoItem setJobWorkplaceDescr(String jobWorkplaceDescr) {
        this.jobWorkplaceDescr = jobWorkplaceDescr;
        return this;
    }

    /**
     * Start and end times are kept as raw Strings; nothing here parses or compares them.
     */
    public String getEmpOinfoTravelStarttime() {
        return empOinfoTravelStarttime;
    }

    public EmployeeInfoItem setEmpOinfoTravelStarttime(String empOinfoTravelStarttime) {
        this.empOinfoTravelStarttime = empOinfoTravelStarttime;
        return this;
    }

    public String getEmpOinfoTravelEndtime() {
        return empOinfoTravelEndtime;
    }

    public EmployeeInfoItem setEmpOinfoTravelEndtime(String empOinfoTravelEndtime) {
        this.empOinfoTravelEndtime = empOinfoTravelEndtime;
        return this;
    }

    public String getEmpOinfoTravelPlace() {
        return empOinfoTravelPlace;
    }

    public EmployeeInfoItem setEmpOinfoTravelPlace(String empOinfoTravelPlace) {
        this.empOinfoTravelPlace = empOinfoTravelPlace;
        return this;
    }

    /**
     * EmployeeListAdapter compares this to F, ignoring case, to pick the female default image and
     * uses the male one otherwise. It must be set before the item is shown, because the adapter
     * calls equalsIgnoreCase on it.
     */
    public String getEmployeeSex() {
        return employeeSex;
    }

    public EmployeeInfoItem setEmployeeSex(String employeeSex) {
        this.employeeSex = employeeSex;
        return this;
    }

    public String getEmpOinfoLeaveType() {
        return empOinfoLeaveType;
    }

    public EmployeeInfoItem setEmpOinfoLeaveType(String empOinfoLeaveType) {
        this.empOinfoLeaveType = empOinfoLeaveType;
        return this;
    }

    public String getEmpOinfoUserStatus() {
        return empOinfoUserStatus;
    }

    public EmployeeInfoItem setEmpOinfoUserStatus(String empOinfoUserStatus) {
        this.empOinfoUserStatus = empOinfoUserStatus;
        return this;
    }

    /**
     * A department id held as a String, the same type as the ids in AddressBookDepartmentItem, so
     * the two can be compared with equals.
     */
    public String getEmployeeTopDeptid() {
        return employeeTopDeptid;
    }

    public EmployeeInfoItem setEmployeeTopDeptid(String employeeTopDeptid) {
        this.employeeTopDeptid = employeeTopDeptid;
        return this;
    }

    /**
     * A String flag that nothing here reads. EmployeeListAdapter loads the gender default image
     * whatever its value.
     */
    public String getEmployeeIsShowPhoto() {
        return employeeIsShowPhoto;
    }

    public EmployeeInfoItem setEmployeeIsShowPhoto(String employeeIsShowPhoto) {
        this.employeeIsShowPhoto = employeeIsShowPhoto;
        return this;
    }

    public String getMyLinkmanId() {
        return myLinkmanId;
    }

    public EmployeeInfoItem setMyLinkmanId(String myLinkmanId) {
        this.myLinkmanId = myLinkmanId;
        return this;
    }

    /**
     * Holds a String, not a boolean, and the class gives its values no meaning.
     */
    public String getIsInMyspace() {
        return isInMyspace;
    }

    public EmployeeInfoItem setIsInMyspace(String isInMyspace) {
        this.isInMyspace = isInMyspace;
        return this;
    }

    public String getEmployeeTwoDeptDescr() {
        return employeeTwoDeptDescr;
    }

    public EmployeeInfoItem setEmployeeTwoDeptDescr(String employeeTwoDeptDescr) {
        this.employeeTwoDeptDescr = employeeTwoDeptDescr;
        return this;
    }

    public String getJobEmpNumber() {
        return jobEmpNumber;
    }

    public EmployeeInfoItem setJobEmpNumber(String jobEmpNumber) {
        this.jobEmpNumber = jobEmpNumber;
        return this;
    }

    /**
     * Second half of the adapter's "department/title" text.
     */
    public String getJobJobcodeDescr() {
        return jobJobcodeDescr;
    }

    public EmployeeInfoItem setJobJobcodeDescr(String jobJobcodeDescr) {
        this.jobJobcodeDescr = jobJobcodeDescr;
        return this;
    }

    /**
     * A String flag like the others, and its values are not interpreted here.
     */
    public String getMobilePhoneCheck() {
        return mobilePhoneCheck;
    }

    public EmployeeInfoItem setMobilePhoneCheck(String mobilePhoneCheck) {
        this.mobilePhoneCheck = mobilePhoneCheck;
        return this;
    }

    /**
     * The adapter shows this as the row's index text only while isShowIndex is true; otherwise it
     * hides the index view and ignores this value.
     */
    public String getHanYuPinYin() {
        return hanYuPinYin;
    }

    public EmployeeInfoItem setHanYuPinYin(String hanYuPinYin) {
        this.hanYuPinYin = hanYuPinYin;
        return this;
    }

    /**
     * Defaults to false, so an item's index view stays hidden unless setShowIndex(true) is called.
     */
    public boolean isShowIndex() {
        return isShowIndex;
    }

    /**
     * Passing true makes EmployeeListAdapter show hanYuPinYin in this row's index view.
     */
    public EmployeeInfoItem setShowIndex(boolean showIndex) {
        isShowIndex = showIndex;
        return this;
    }
}
