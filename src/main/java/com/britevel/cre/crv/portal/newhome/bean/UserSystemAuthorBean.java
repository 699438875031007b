/*
 * Holds a list of AuthorBean entries, and toString prints the list, which formats each entry
 * through its own toString.
 */
package com.britevel.cre.crv.portal.newhome.bean;

import java.util.List;

public class UserSystemAuthorBean {
    public List<AuthorBean> power;

    @Override
    public String toString() {
        return "UserSystemAuthorBean{" +
                "power=" + power +
                '}';
    }
}
