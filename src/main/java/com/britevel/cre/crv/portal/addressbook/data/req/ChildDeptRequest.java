/*
 * Carries a unit id and a department id and turns them into the GET URL that lists that
 * department's sub-departments. The values come from the two-argument constructor or from the
 * chaining setters.
 */
package com.britevel.cre.crv.portal.addressbook.data.req;

public class ChildDeptRequest {

    private String unitedId;
    private String deptID;

    public ChildDeptRequest() {

    }

    /**
     * The unitId argument is stored in the unitedId field, and getParam sends that field under the
     * key unitId.
     */
    public ChildDeptRequest(String unitId, String deptID) {
        this.unitedId = unitId;
        this.deptID = deptID;
    }

    public String getUnitedId() {
        return unitedId;
    }

    public ChildDeptRequest setUnitedId(String unitedId) {
        this.unitedId = unitedId;
        return this;
    }


    public String getDeptID() {
        return deptID;
    }

    public ChildDeptRequest setDeptID(String deptID) {
        this.deptID = deptID;
        return this;
    }


    public String getParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://directory.example/wps/DirectoryWS/rs/myspace/getSubDeptList");
        sb.append(String.format("?unitId=%s", unitedId));
        sb.append(String.format("&deptId=%s", deptID));

        return sb.toString();
    }
}
