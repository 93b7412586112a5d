// Stand-in for MPAndroidChart's PercentFormatter, written for this project.
package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

public class PercentFormatter {

    private final DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");

    /** Formats a percent value, e.g. 40 becomes "40.0 %". */
    public String getFormattedValue(float value) {
        return mFormat.format(value) + " %";
    }
}
