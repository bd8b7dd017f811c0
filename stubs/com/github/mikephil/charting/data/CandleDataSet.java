// Stand-in for MPAndroidChart's CandleDataSet (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

import java.util.List;

public class CandleDataSet extends DataSet<CandleEntry> {

    private int decreasingColor;
    private int shadowColor;
    private float barSpace;

    public CandleDataSet(List<CandleEntry> entries, String label) {
        super(entries, label);
    }

    public void setDecreasingColor(int color) {
        decreasingColor = color;
    }

    public void setShadowColor(int color) {
        shadowColor = color;
    }

    public void setBarSpace(float space) {
        // Unclamped; MPAndroidChart keeps it within 0 and 0.45.
        barSpace = space;
    }
}
