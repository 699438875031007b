/*
 * Holds a unit id and builds from it the GET URL for the department list of that unit. The setters
 * return this so calls can chain, and getParam reads the fields at the moment it is called.
 */
package com.britevel.cre.crv.portal.addressbook.data.req;

public class AddressBookDeptRequest {

    private String unitId;
    private String specialNumber;

    public String getUnitId() {
        return unitId;
    }

    public AddressBookDeptRequest setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public String getSpecialNumber() {
        return specialNumber;
    }

    public AddressBookDeptRequest setSpecialNumber(String specialNumber) {
        this.specialNumber = specialNumber;
        return this;
    }

    /**
     * If unitId was never set, %s formats it as the text null.
     */
    public String getParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://directory.example/wps/DirectoryWS/rs/myspace/getAllDept");
        sb.append(String.format("?unitId=%s", unitId));
        return sb.toString();
    }

}
