// Stand-in for MPAndroidChart's ColorTemplate (com.github.mikephil.charting.utils): two palettes
// the app names. The colours here are plain picks of this stand-in.
package com.github.mikephil.charting.utils;

import android.graphics.Color;

public class ColorTemplate {

    public static final int[] MATERIAL_COLORS = {
            Color.rgb(33, 150, 243), Color.rgb(76, 175, 80), Color.rgb(255, 193, 7), Color.rgb(244, 67, 54)
    };

    public static final int[] VORDIPLOM_COLORS = {
            Color.rgb(190, 230, 190), Color.rgb(255, 240, 170), Color.rgb(255, 200, 160), Color.rgb(170, 210, 240)
    };
}
