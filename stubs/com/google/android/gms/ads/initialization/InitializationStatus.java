// Stand-in for Google Mobile Ads (com.google.android.gms.ads.initialization.InitializationStatus):
// the app uses it as a type only.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
