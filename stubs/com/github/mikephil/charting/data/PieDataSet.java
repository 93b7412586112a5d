// Stand-in for MPAndroidChart's PieDataSet, written for this project.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.PercentFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PieDataSet {

    private final List<PieEntry> mEntries;
    private List<Integer> mColors = Collections.singletonList(Color.rgb(140, 234, 255));
    private PercentFormatter mValueFormatter = new PercentFormatter();
    private float mSliceSpace;          // dp, gap between slices
    private float mSelectionShift = 18f; // dp, margin kept around the pie

    /**
     * The label is ignored here; the library keeps it as the data set's label.
     */
    public PieDataSet(List<PieEntry> entries, String label) {
        mEntries = entries != null ? entries : new ArrayList<PieEntry>();
    }

    public void setValueFormatter(PercentFormatter formatter) {
        mValueFormatter = formatter != null ? formatter : new PercentFormatter();
    }
    public void setColors(List<Integer> colors) { mColors = new ArrayList<>(colors); }
    public void setSliceSpace(float space) { mSliceSpace = space; }
    public void setSelectionShift(float shift) { mSelectionShift = shift; }

    public List<PieEntry> getEntries() { return mEntries; }
    public List<Integer> getColors() { return mColors; }
    public PercentFormatter getValueFormatter() { return mValueFormatter; }
    public float getSliceSpace() { return mSliceSpace; }
    public float getSelectionShift() { return mSelectionShift; }
}
