/*
 * Groups a list of CityBean items under one classify string.
 */
package com.britevel.cre.crv.portal.ers.data;

import java.io.Serializable;
import java.util.List;

public class CityResultBean implements Serializable {
    public String classify;

    public List<CityBean> items;

}
