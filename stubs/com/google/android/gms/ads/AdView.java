// Stand-in for Google Mobile Ads (com.google.android.gms.ads.AdView): a banner that never gets an
// ad, so it stays empty and takes no height.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        // No ad service: nothing is shown.
    }
}
