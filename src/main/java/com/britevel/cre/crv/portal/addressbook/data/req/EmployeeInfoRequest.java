/*
 * Bundles the caller's login, the unit and department to search, a contact flag and a start/end
 * range, and renders them as a person-search GET URL. Fields are filled through the seven-argument
 * constructor or through the setters, each of which returns this for chaining. getParam reads
 * whatever is set when it is called, so every field should be set before calling it.
 */
package com.britevel.cre.crv.portal.addressbook.data.req;

public class EmployeeInfoRequest {

    private String loginId;
    private String loginUnitId;
    private String searchDeptId;
    private String searchUnitId;
    private String isMyLinkMan;
    /**
     * start and end are ints, so a request built with the empty constructor sends 0 for both
     * unless they are set.
     */
    private int start;
    private int end;

    public EmployeeInfoRequest() {

    }

    public EmployeeInfoRequest(String loginId, String loginUnitId, String searchDeptId, String searchUnitId, String isMyLinkMan, int start, int end) {
        this.loginId = loginId;
        this.loginUnitId = loginUnitId;
        this.searchDeptId = searchDeptId;
        this.searchUnitId = searchUnitId;
        this.isMyLinkMan = isMyLinkMan;
        this.start = start;
        this.end = end;
    }

    public String getLoginId() {
        return loginId;
    }

    public EmployeeInfoRequest setLoginId(String loginId) {
        this.loginId = loginId;
        return this;
    }

    public String getLoginUnitId() {
        return loginUnitId;
    }

    public EmployeeInfoRequest setLoginUnitId(String loginUnitId) {
        this.loginUnitId = loginUnitId;
        return this;
    }

    public String getSearchDeptId() {
        return searchDeptId;
    }

    public EmployeeInfoRequest setSearchDeptId(String searchDeptId) {
        this.searchDeptId = searchDeptId;
        return this;
    }

    public String getSearchUnitId() {
        return searchUnitId;
    }

    public EmployeeInfoRequest setSearchUnitId(String searchUnitId) {
        this.searchUnitId = searchUnitId;
        return this;
    }

    public String getIsMyLinkMan() {
        return isMyLinkMan;
    }

    public EmployeeInfoRequest setIsMyLinkMan(String isMyLinkMan) {
        this.isMyLinkMan = isMyLinkMan;
        return this;
    }

    public int getStart() {
        return start;
    }

    public EmployeeInfoRequest setStart(int start) {
        this.start = start;
        return this;
    }

    public int getEnd() {
        return end;
    }

    public EmployeeInfoRequest setEnd(int end) {
        this.end = end;
        return this;
    }

    /**
     * Appends the seven keys in a fixed order after the base path, each value as is with no URL
     * encoding. String.format turns a null String into the text null and an int into its decimal
     * digits, so setStart(1) and setEnd(10) make the URL end with &start=1&end=10.
     */
    public String getParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://directory.example/wps/SearchWS/services/myspace/searchPerson");
        sb.append(String.format("?loginId=%s", loginId));
        sb.append(String.format("&loginUnitId=%s", loginUnitId));
        sb.append(String.format("&searchDeptId=%s", searchDeptId));
        sb.append(String.format("&searchUnitId=%s", searchUnitId));
        sb.append(String.format("&isMyLinkMan=%s", isMyLinkMan));
        sb.append(String.format("&start=%s", start));
        sb.append(String.format("&end=%s", end));

        return sb.toString();
    }
}
