/*
 * Formats y-axis values with digit grouping and exactly one decimal place, then appends a dollar
 * sign. For example, 1234.56 becomes "1,234.6 $" with default-locale separators.
 */
package com.britevel.cre.crv.portal.hr.biz.attendance.fragment;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;

import java.text.DecimalFormat;

public class MyYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;

    public MyYAxisValueFormatter() {
        mFormat = new DecimalFormat("###,###,###,##0.0");
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value) + " $";
    }
}
