// Stand-in for MPAndroidChart's Legend, written for this project. Sizes are in dp.
package com.github.mikephil.charting.components;

public class Legend {

    public enum LegendPosition { ABOVE_CHART_CENTER }

    private LegendPosition mPosition = LegendPosition.ABOVE_CHART_CENTER;
    private float mXEntrySpace = 6f; // between an entry's colour box and its text
    private float mYEntrySpace;      // between legend lines
    private float mXOffset = 5f;     // least left margin of a line
    private float mYOffset = 5f;     // above and below the legend

    public void setPosition(LegendPosition position) { mPosition = position; }
    public void setXEntrySpace(float space) { mXEntrySpace = space; }
    public void setYEntrySpace(float space) { mYEntrySpace = space; }
    public void setXOffset(float offset) { mXOffset = offset; }
    public void setYOffset(float offset) { mYOffset = offset; }

    public float getXEntrySpace() { return mXEntrySpace; }
    public float getYEntrySpace() { return mYEntrySpace; }
    public float getXOffset() { return mXOffset; }
    public float getYOffset() { return mYOffset; }
}
