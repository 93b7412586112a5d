// Stand-in for MPAndroidChart's PieData, written for this project.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.PercentFormatter;

public class PieData {

    private final PieDataSet mDataSet;
    private float mValueTextSize = 13f; // sp

    public PieData(PieDataSet dataSet) { mDataSet = dataSet; }

    /**
     * Takes only a PercentFormatter here; the library's PieData takes any value formatter.
     */
    public void setValueFormatter(PercentFormatter formatter) { mDataSet.setValueFormatter(formatter); }
    public void setValueTextSize(float sizeSp) { mValueTextSize = sizeSp; }

    public PieDataSet getDataSet() { return mDataSet; }
    public float getValueTextSize() { return mValueTextSize; }
}
