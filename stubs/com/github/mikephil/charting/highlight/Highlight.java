// Stand-in for MPAndroidChart's Highlight (com.github.mikephil.charting.highlight): the app uses it
// as a parameter type only.
package com.github.mikephil.charting.highlight;

public class Highlight {
}
