// Stand-in for MPAndroidChart's CandleEntry (com.github.mikephil.charting.data): high, low, open
// and close at one x; its y is the middle of high and low.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private final float high;
    private final float low;
    private final float open;
    private final float close;

    public CandleEntry(float x, float high, float low, float open, float close) {
        super(x, (high + low) / 2f);
        this.high = high;
        this.low = low;
        this.open = open;
        this.close = close;
    }
}
