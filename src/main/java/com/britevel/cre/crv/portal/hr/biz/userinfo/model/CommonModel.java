/*
 * Plain row holder. The three description lines are fixed at construction and read through
 * getters, while entity and data4 to data6 are public and can be written at any time.
 */
package com.britevel.cre.crv.portal.hr.biz.userinfo.model;

/**
 * 列表行：三行描述，原始数据 entity，以及附加字段 data4~data6。
 */
public class CommonModel {
    private String des1;
    private String des2;
    private String des3;
    public Object entity;
    public String data4;
    public String data5;
    public String data6;

    public CommonModel(String des1, String des2, String des3) {
        this.des1 = des1;
        this.des2 = des2;
        this.des3 = des3;
    }

    public String getDes1() {
        return des1;
    }

    public String getDes2() {
        return des2;
    }

    public String getDes3() {
        return des3;
    }
}
