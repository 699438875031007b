/*
 * Integer codes for a gesture grid point's state: 0 when untouched, 1 while pressed.
 */
package com.britevel.cre.crv.portal.settting.gesture.common;

public class Constants {
    /**
     * 正常状态(各个圆点)
     */
    public static final int POINT_STATE_NORMAL = 0;

    /**
     * 按下每一个圆点
     */
    public static final int POINT_STATE_SELECTED = 1;
}
