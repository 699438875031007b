/*
 * Holds the given array without copying it, so later changes to that array show up on the wheel.
 */
package com.britevel.cre.crv.portal.hr.base.widget.date;

/**
 * 字符串数组的滚轮数据。
 */
public class StrericWheelAdapter implements WheelAdapter {
    private final String[] strContents;

    public StrericWheelAdapter(String[] strContents) {
        this.strContents = strContents;
    }

    @Override
    public int getItemsCount() {
        return strContents.length;
    }

    @Override
    public String getItem(int index) {
        // An index out of range gives null instead of throwing.
        if (index >= 0 && index < strContents.length) {
            return strContents[index];
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Null entries count as length 0, and an empty array gives 0.
        int max = 0;
        for (String s : strContents) {
            max = Math.max(max, s == null ? 0 : s.length());
        }
        return max;
    }
}
