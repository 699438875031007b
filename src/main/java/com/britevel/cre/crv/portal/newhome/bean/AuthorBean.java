/*
 * Holds a model code and a flag as strings, and toString prints both on one line.
 */
package com.britevel.cre.crv.portal.newhome.bean;

public class AuthorBean {
    public String modelCode;
    public String flag;

    @Override
    public String toString() {
        return "AuthorBean{" +
                "modelCode='" + modelCode + '\'' +
                ", flag='" + flag + '\'' +
                '}';
    }
}
