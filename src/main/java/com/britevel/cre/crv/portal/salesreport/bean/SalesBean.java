/*
 * Plain data holder for one sales report record, filled by the sales list request and shown by the
 * list adapter; toString prints every field in quotes.
 */
package com.britevel.cre.crv.portal.salesreport.bean;

public class SalesBean {
    public String content;
    public String date;
    public String incID;
    public String item;
    public String type;

    @Override
    public String toString() {
        return "SalesBean{" +
                "content='" + content + '\'' +
                ", date='" + date + '\'' +
                ", incID='" + incID + '\'' +
                ", item='" + item + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
