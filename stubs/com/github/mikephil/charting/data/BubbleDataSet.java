// Stand-in for MPAndroidChart's BubbleDataSet (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

import java.util.List;

public class BubbleDataSet extends DataSet<BubbleEntry> {

    private float highlightCircleWidth;

    public BubbleDataSet(List<BubbleEntry> entries, String label) {
        super(entries, label);
    }

    public void setHighlightCircleWidth(float width) {
        // Kept raw; MPAndroidChart converts dp to pixels.
        highlightCircleWidth = width;
    }
}
