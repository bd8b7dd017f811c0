// Stand-in for com.weigan.loopview.OnItemSelectedListener (loopView library, not served here).
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
