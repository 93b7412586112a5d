// Stand-in for MPAndroidChart's Description, written for this project.
package com.github.mikephil.charting.components;

public class Description {

    private String mText = "";

    public void setText(String text) { mText = text != null ? text : ""; }

    public String getText() { return mText; }
}
