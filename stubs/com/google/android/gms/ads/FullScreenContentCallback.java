// Stand-in for Google Mobile Ads (com.google.android.gms.ads.FullScreenContentCallback). No ad is
// ever shown in these stand-ins, so nothing calls it.
package com.google.android.gms.ads;

public class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
