/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written from the app's calls: bar labels and data sets. */
package com.github.mikephil.charting.data;

import java.util.List;

public class BarData extends ChartData<BarDataSet> {
    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        super(xVals, dataSets);
    }
}
