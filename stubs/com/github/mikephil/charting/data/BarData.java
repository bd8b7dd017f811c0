// Stand-in for MPAndroidChart's BarData (com.github.mikephil.charting.data).
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    private float barWidth;

    public BarData(BarDataSet... dataSets) {
        for (BarDataSet dataSet : dataSets) {
            addDataSet(dataSet);
        }
    }

    public void setBarWidth(float barWidth) {
        // Kept only; MPAndroidChart draws bars this wide.
        this.barWidth = barWidth;
    }
}
