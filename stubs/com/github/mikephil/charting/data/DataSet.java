// Stand-in for MPAndroidChart's DataSet (com.github.mikephil.charting.data): the entries, label
// and styling setters the app's data sets share.
package com.github.mikephil.charting.data;

import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private int[] colors = new int[0];
    private boolean drawValues = true;
    private float valueTextSize;
    private int valueTextColor;

    public DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public void setColor(int color) {
        colors = new int[]{color};
    }

    public void setColors(int... colors) {
        this.colors = colors;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public void setValueTextSize(float size) {
        // Kept as given; MPAndroidChart converts this size from dp to pixels.
        valueTextSize = size;
    }

    public void setValueTextColor(int color) {
        valueTextColor = color;
    }
}
