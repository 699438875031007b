/*
 * Holds one department's identifiers and descriptions. DeptListAdapter shows deptDescshrt as the
 * row text, and deptTopDeptid stores the parent department's id. Being Serializable lets lists of
 * these be written inside DepartmentListCacheItem.
 */
package com.britevel.cre.crv.portal.addressbook.data.entity;

import java.io.Serializable;

/**
 * 部门信息数据
 */
public class AddressBookDepartmentItem implements Serializable {
    /**
     * No field is final and no constructor checks its input, so any field may be null.
     */
    private String deptId;
    private String deptBusinessUnitId;
    private String deptHrmsDeptid;
    //部门描述
    private String deptDescr;
    //部门简称
    private String deptDescshrt;
    //父部门id
    private String deptTopDeptid;
    public AddressBookDepartmentItem(){

    }
    /**
     * Sets only the two descriptions and the parent id. deptId, deptBusinessUnitId and
     * deptHrmsDeptid stay null until their setters are called.
     */
    public AddressBookDepartmentItem(String descr, String deptDescshrt, String deptTopDeptid) {
        this.deptDescr = descr;
        this.deptDescshrt = deptDescshrt;
        this.deptTopDeptid = deptTopDeptid;
    }
    public String getDeptId() {
        return deptId;
    }

    /**
     * Every setter returns this, so calls can be chained on one instance.
     */
    public AddressBookDepartmentItem setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    public String getDeptBusinessUnitId() {
        return deptBusinessUnitId;
    }

    public AddressBookDepartmentItem setDeptBusinessUnitId(String deptBusinessUnitId) {
        this.deptBusinessUnitId = deptBusinessUnitId;
        return this;
    }

    public String getDeptHrmsDeptid() {
        return deptHrmsDeptid;
    }

    public AddressBookDepartmentItem setDeptHrmsDeptid(String deptHrmsDeptid) {
        this.deptHrmsDeptid = deptHrmsDeptid;
        return this;
    }

    public String getDeptTopDeptid() {
        return deptTopDeptid;
    }

    public AddressBookDepartmentItem setDeptTopDeptid(String deptTopDeptid) {
        this.deptTopDeptid = deptTopDeptid;
        return this;
    }

    public String getDeptDescr() {
        return deptDescr;
    }

    public AddressBookDepartmentItem setDeptDescr(String deptDescr) {
        this.deptDescr = deptDescr;
        return this;
    }

    public String getDeptDescshrt() {
        return deptDescshrt;
    }

    public AddressBookDepartmentItem setDeptDescshrt(String deptDescshrt) {
        this.deptDescshrt = deptDescshrt;
        return this;
    }
}
