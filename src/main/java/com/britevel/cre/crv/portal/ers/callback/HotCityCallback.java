/*
 * Single-method callback that receives the CityBean passed to hotCityOnClick.
 */
package com.britevel.cre.crv.portal.ers.callback;

import com.britevel.cre.crv.portal.ers.data.CityBean;

public interface HotCityCallback {
    void hotCityOnClick(CityBean item);
}
