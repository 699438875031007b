/*
 * Selectable option with key, text and value, a select flag that defaults to false, and a nested
 * items list that toString leaves out.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.util.List;

public class SelectItemBean {
    public String key;
    public String text;
    public String value;


    public boolean select;


    public List<SelectItemBean> items;

    @Override
    public String toString() {
        return "SelectItemBean{" +
                "key='" + key + '\'' +
                ", text='" + text + '\'' +
                ", value='" + value + '\'' +
                ", select=" + select +
                '}';
    }
}
