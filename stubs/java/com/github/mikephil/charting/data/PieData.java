/* Stand-in for MPAndroidChart 2.x (com.github.mikephil.charting), written from the app's calls: a pie's labels and its one data set. */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieData extends ChartData<PieDataSet> {
    public PieData(List<String> xVals, PieDataSet dataSet) {
        super(xVals, dataSet == null ? new ArrayList<PieDataSet>() : Collections.singletonList(dataSet));
    }

    public PieDataSet getDataSet() {
        return mDataSets.isEmpty() ? null : mDataSets.get(0);
    }
}
