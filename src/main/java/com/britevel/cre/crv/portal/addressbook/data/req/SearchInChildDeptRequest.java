/*
 * Describes a person search limited to a department below the top level and builds its GET URL.
 * Most search fields start with defaults: fixed login ids, empty strings, nameType EN and
 * isMyLinkMan N. unitId, deptId, sbuDeptId, searchUnitId, start and end start as null until they
 * are set through the sixteen-argument constructor or the chaining setters. The work happens in
 * getParam, which copies deptId into searchDeptId and then writes every field, a fixed empty key
 * and a timestamp into the query.
 */
package com.britevel.cre.crv.portal.addressbook.data.req;

import android.net.Uri;

public class SearchInChildDeptRequest {

    /**
     * unitId, deptId and sbuDeptId have no default, so if they are left unset they appear in the
     * URL as the text null.
     */
    private String unitId;
    private String deptId;
    private String sbuDeptId;
    /**
     * The login ids default to a fixed value and are sent as is unless a setter or the constructor
     * replaces them.
     */
    private String loginId = "12345";
    private String loginUnitId = "12345";
    private String searchDeptId = "";
    private String searchFirstEdh = "";
    private String searchName = "";
    private String searchPhone = "";
    private String searchEmail = "";
    /**
     * Unlike in the top-level search request, searchUnitId has no empty-string default here, so it
     * sends null until it is set.
     */
    private String searchUnitId;
    private String nameType = "EN";
    private String loginTopDeptId = "";
    private String isMyLinkMan = "N";
    /**
     * Here start and end are Strings, unlike the int paging fields of the other search requests,
     * and they are sent exactly as given.
     */
    private String start;
    private String end;

    public SearchInChildDeptRequest() {

    }

    /**
     * Every argument overwrites its field, so passing null here replaces the field defaults, such
     * as nameType EN, with null.
     */
    public SearchInChildDeptRequest(String unitId, String deptId, String sbuDeptId, String loginId, String loginUnitId, String searchDeptId, String searchFirstEdh, String searchName, String searchPhone, String searchEmail, String searchUnitId, String nameType, String loginTopDeptId, String isMyLinkMan, String start, String end) {
        this.unitId = unitId;
        this.deptId = deptId;
        this.sbuDeptId = sbuDeptId;
        this.loginId = loginId;
        this.loginUnitId = loginUnitId;
        this.searchDeptId = searchDeptId;
        this.searchFirstEdh = searchFirstEdh;
        this.searchName = searchName;
        this.searchPhone = searchPhone;
        this.searchEmail = searchEmail;
        this.searchUnitId = searchUnitId;
        this.nameType = nameType;
        this.loginTopDeptId = loginTopDeptId;
        this.isMyLinkMan = isMyLinkMan;
        this.start = start;
        this.end = end;
    }


    public String getUnitId() {
        return unitId;
    }

    public SearchInChildDeptRequest setUnitId(String unitId) {
        this.unitId = unitId;
        return this;
    }

    public String getDeptId() {
        return deptId;
    }

    public SearchInChildDeptRequest setDeptId(String deptId) {
        this.deptId = deptId;
        return this;
    }

    public String getSbuDeptId() {
        return sbuDeptId;
    }

    public SearchInChildDeptRequest setSbuDeptId(String sbuDeptId) {
        this.sbuDeptId = sbuDeptId;
        return this;
    }

    public String getLoginId() {
        return loginId;
    }

    public SearchInChildDeptRequest setLoginId(String loginId) {
        this.loginId = loginId;
        return this;
    }

    public String getLoginUnitId() {
        return loginUnitId;
    }

    public SearchInChildDeptRequest setLoginUnitId(String loginUnitId) {
        this.loginUnitId = loginUnitId;
        return this;
    }

    public String getSearchDeptId() {
        return searchDeptId;
    }

    /**
     * A value set here is replaced by deptId the next time getParam runs.
     */
    public SearchInChildDeptRequest setSearchDeptId(String searchDeptId) {
        this.searchDeptId = searchDeptId;
        return this;
    }

    public String getSearchFirstEdh() {
        return searchFirstEdh;
    }

    public SearchInChildDeptRequest setSearchFirstEdh(String searchFirstEdh) {
        this.searchFirstEdh = searchFirstEdh;
        return this;
    }

    public String getSearchName() {
        return searchName;
    }

    public SearchInChildDeptRequest setSearchName(String searchName) {
        this.searchName = searchName;
        return this;
    }

    public String getSearchPhone() {
        return searchPhone;
    }

    public SearchInChildDeptRequest setSearchPhone(String searchPhone) {
        this.searchPhone = searchPhone;
        return this;
    }

    public String getSearchEmail() {
        return searchEmail;
    }

    public SearchInChildDeptRequest setSearchEmail(String searchEmail) {
        this.searchEmail = searchEmail;
        return this;
    }

    public String getSearchUnitId() {
        return searchUnitId;
    }

    public SearchInChildDeptRequest setSearchUnitId(String searchUnitId) {
        this.searchUnitId = searchUnitId;
        return this;
    }

    public String getNameType() {
        return nameType;
    }

    public SearchInChildDeptRequest setNameType(String nameType) {
        this.nameType = nameType;
        return this;
    }

    public String getLoginTopDeptId() {
        return loginTopDeptId;
    }

    public SearchInChildDeptRequest setLoginTopDeptId(String loginTopDeptId) {
        this.loginTopDeptId = loginTopDeptId;
        return this;
    }

    public String getIsMyLinkMan() {
        return isMyLinkMan;
    }

    public SearchInChildDeptRequest setIsMyLinkMan(String isMyLinkMan) {
        this.isMyLinkMan = isMyLinkMan;
        return this;
    }

    public String getStart() {
        return start;
    }

    public SearchInChildDeptRequest setStart(String start) {
        this.start = start;
        return this;
    }

    public String getEnd() {
        return end;
    }

    public SearchInChildDeptRequest setEnd(String end) {
        this.end = end;
        return this;
    }

    /**
     * This is not a pure getter. Each call sets searchDeptId to deptId before building, so the
     * search department in the URL always equals deptId, and getSearchDeptId returns deptId
     * afterwards.
     */
    public String getParam() {
        searchDeptId = deptId;
        StringBuilder sb = new StringBuilder();
        sb.append("https://directory.example/wps/SearchWS/services/myspace/searchPerson");
        sb.append(String.format("?unitId=%s", unitId));
        sb.append(String.format("&deptId=%s", deptId));
        sb.append(String.format("&sbuDeptId=%s", sbuDeptId));
        // loginSbuDeptId is always sent with an empty value.
        sb.append(String.format("&loginSbuDeptId=%s", ""));
        sb.append(String.format("&loginId=%s", loginId));
        sb.append(String.format("&loginUnitId=%s", loginUnitId));
        sb.append(String.format("&searchDeptId=%s", searchDeptId));
        sb.append(String.format("&searchFirstEdh=%s", searchFirstEdh));
        // The typed name is percent-encoded: raw, a Chinese name or one with &, # or + breaks the query.
        sb.append(String.format("&searchName=%s", Uri.encode(searchName)));
        // Phone and email get the same percent-encoding as the name, while the other values are
        // sent unencoded.
        sb.append(String.format("&searchPhone=%s", Uri.encode(searchPhone)));
        sb.append(String.format("&searchEmail=%s", Uri.encode(searchEmail)));
        sb.append(String.format("&searchUnitId=%s", searchUnitId));
        sb.append(String.format("&nameType=%s", nameType));
        sb.append(String.format("&loginTopDeptId=%s", loginTopDeptId));
        sb.append(String.format("&isMyLinkMan=%s", isMyLinkMan));
        sb.append(String.format("&start=%s", start));
        sb.append(String.format("&end=%s", end));
        // sbuDeptId is sent a second time under the key searchTwoDeptId, so both keys always carry
        // the same value.
        sb.append(String.format("&searchTwoDeptId=%s", sbuDeptId));
        // The current time in milliseconds is appended last, so two calls give different URLs
        // unless they land in the same millisecond.
        sb.append(String.format("&_=%s", System.currentTimeMillis()));



        return sb.toString();
    }
}
