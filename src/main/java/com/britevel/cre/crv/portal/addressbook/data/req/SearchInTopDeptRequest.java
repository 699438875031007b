/*
 * Describes a person search from the top level of the directory and builds its GET URL. Every
 * field has a default, so a request made with the implicit no-argument constructor already
 * produces a complete query: fixed login ids, empty search terms, nameType EN, isMyLinkMan N and a
 * range from 1 to 10. Callers change fields through setters that return this for chaining and then
 * call getParam, which reads the fields at that moment and does not change them.
 */
package com.britevel.cre.crv.portal.addressbook.data.req;

import android.net.Uri;

public class SearchInTopDeptRequest {

    /**
     * Both login ids default to the same fixed value and are not encoded when sent, so any
     * replacement must already be query-safe.
     */
    private String loginId = "12345";
    private String loginUnitId = "12345";
    /**
     * An empty searchDeptId or searchUnitId is still written as a key with nothing after the
     * equals sign, for example &searchDeptId=.
     */
    private String searchDeptId = "";
    private String searchFirstEdh = "";
    private String searchName = "";
    private String searchPhone = "";
    private String searchEmail = "";
    private String searchUnitId = "";
    private String nameType = "EN";
    private String loginTopDeptId = "";
    private String isMyLinkMan = "N";
    /**
     * start and end are ints sent as decimal text. With the defaults the URL ends with
     * &start=1&end=10, and no check keeps start at or below end.
     */
    private int start = 1;
    private int end = 10;

    public String getLoginId() {
        return loginId;
    }

    public SearchInTopDeptRequest setLoginId(String loginId) {
        this.loginId = loginId;
        return this;
    }

    public String getLoginUnitId() {
        return loginUnitId;
    }

    public SearchInTopDeptRequest setLoginUnitId(String loginUnitId) {
        this.loginUnitId = loginUnitId;
        return this;
    }

    public String getSearchDeptId() {
        return searchDeptId;
    }

    public SearchInTopDeptRequest setSearchDeptId(String searchDeptId) {
        this.searchDeptId = searchDeptId;
        return this;
    }

    public String getSearchFirstEdh() {
        return searchFirstEdh;
    }

    public SearchInTopDeptRequest setSearchFirstEdh(String searchFirstEdh) {
        this.searchFirstEdh = searchFirstEdh;
        return this;
    }

    public String getSearchName() {
        return searchName;
    }

    /**
     * Takes the raw name, and encoding happens only when getParam builds the URL, so getSearchName
     * returns the text as it was set.
     */
    public SearchInTopDeptRequest setSearchName(String searchName) {
        this.searchName = searchName;
        return this;
    }

    public String getSearchPhone() {
        return searchPhone;
    }

    public SearchInTopDeptRequest setSearchPhone(String searchPhone) {
        this.searchPhone = searchPhone;
        return this;
    }

    public String getSearchEmail() {
        return searchEmail;
    }

    public SearchInTopDeptRequest setSearchEmail(String searchEmail) {
        this.searchEmail = searchEmail;
        return this;
    }

    public String getSearchUnitId() {
        return searchUnitId;
    }

    public SearchInTopDeptRequest setSearchUnitId(String searchUnitId) {
        this.searchUnitId = searchUnitId;
        return this;
    }

    public String getNameType() {
        return nameType;
    }

    public SearchInTopDeptRequest setNameType(String nameType) {
        // The value is sent as is after nameType=, with no check against EN or any other set of
        // values.
        this.nameType = nameType;
        return this;
    }

    public String getLoginTopDeptId() {
        return loginTopDeptId;
    }

    public SearchInTopDeptRequest setLoginTopDeptId(String loginTopDeptId) {
        this.loginTopDeptId = loginTopDeptId;
        return this;
    }

    public String getIsMyLinkMan() {
        return isMyLinkMan;
    }

    /**
     * Holds a text flag, default N, rather than a boolean, and getParam copies it into the query
     * unchanged.
     */
    public SearchInTopDeptRequest setIsMyLinkMan(String isMyLinkMan) {
        this.isMyLinkMan = isMyLinkMan;
        return this;
    }

    public int getStart() {
        return start;
    }

    public SearchInTopDeptRequest setStart(int start) {
        this.start = start;
        return this;
    }

    public int getEnd() {
        return end;
    }

    public SearchInTopDeptRequest setEnd(int end) {
        this.end = end;
        return this;
    }

    /**
     * The query keys match the first part of SearchInChildDeptRequest, but unitId, deptId and the
     * sbu keys are left out, and no timestamp is added, so equal fields always give an equal URL.
     * Only the name, phone and email values are URL-encoded.
     */
    public String getParam() {
        StringBuilder sb = new StringBuilder();
        sb.append("https://directory.example/wps/SearchWS/services/myspace/searchPerson");
        sb.append(String.format("?loginId=%s", loginId));
        sb.append(String.format("&loginUnitId=%s", loginUnitId));
        sb.append(String.format("&searchDeptId=%s", searchDeptId));
        sb.append(String.format("&searchFirstEdh=%s", searchFirstEdh));
        // The typed name is percent-encoded: raw, a Chinese name or one with &, # or + breaks the query.
        sb.append(String.format("&searchName=%s", Uri.encode(searchName)));
        // Phone and email also go through Uri.encode, so a + or @ in them is percent-encoded
        // rather than sent raw.
        sb.append(String.format("&searchPhone=%s", Uri.encode(searchPhone)));
        sb.append(String.format("&searchEmail=%s", Uri.encode(searchEmail)));
        sb.append(String.format("&searchUnitId=%s", searchUnitId));
        sb.append(String.format("&nameType=%s", nameType));
        sb.append(String.format("&loginTopDeptId=%s", loginTopDeptId));
        sb.append(String.format("&isMyLinkMan=%s", isMyLinkMan));
        sb.append(String.format("&start=%s", start));
        sb.append(String.format("&end=%s", end));
        return sb.toString();
    }
}
