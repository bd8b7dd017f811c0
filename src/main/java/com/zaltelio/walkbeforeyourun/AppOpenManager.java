/*
 * Shows app open ads to free users, using the current activity as the place to show them. The
 * constructor registers the object for per-activity callbacks and for process lifecycle events,
 * and the activity callbacks keep currentActivity pointing at the screen most recently started or
 * resumed. fetchAd loads an ad unless a usable one is already held, and its callback stores the ad
 * with its load time. showAdIfAvailable shows that ad only when no ad is on screen and
 * isAdAvailable passes. Otherwise, or once the ad is dismissed, it calls fetchAd so a fresh ad is
 * ready for the next attempt.
 */
package com.zaltelio.walkbeforeyourun;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Loads and shows app open ads for free users outside of excluded screens. */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, LifecycleObserver {

  private static final String LOG_TAG = "AppOpenManager";
  private static final String AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
  private AppOpenAd appOpenAd = null;private Activity currentActivity;
  /**
   * isShowingAd is static, so it is shared by every instance; loadTime is in epoch milliseconds
   * and is compared in isAdAvailable.
   */
  private static boolean isShowingAd = false;private long loadTime = 0;private AppOpenAd.AppOpenAdLoadCallback loadCallback;
  private final MyApplication myApplication;

  public AppOpenManager(MyApplication myApplication) {
    this.myApplication = myApplication;
    this.myApplication.registerActivityLifecycleCallbacks(this);
    ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
  }
  /** LifecycleObserver method that logs when the app moves to foreground. */
  @OnLifecycleEvent(Lifecycle.Event.ON_START)
  public void onStart() {
    Log.d(LOG_TAG, "onStart");

  }
  public void fetchAd() {

    if (isAdAvailable()) {
      return;
    }
    // A new callback is created for each load. It keeps the ad and stamps loadTime so the
    // four-hour check in isAdAvailable can measure the ad's age.
    loadCallback =
            new AppOpenAd.AppOpenAdLoadCallback() {
              @Override
              public void onAdLoaded(AppOpenAd ad) {
                super.onAdLoaded(ad);
                appOpenAd = ad;
                loadTime = (new Date()).getTime();
              }
              @Override
              public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
              }
            };
    AdRequest adRequest = getAdRequest();
    AppOpenAd.load(myApplication, AD_UNIT_ID,adRequest, 1,loadCallback);
  }

  private AdRequest getAdRequest() {
    return new AdRequest.Builder().build();
  }
  /**
   * Needs a non-null currentActivity. Example: "com.zaltelio.walkbeforeyourun.ActivitySplash"
   * matches and returns false. Classes in subpackages never match, because only package name + "."
   * + simple name is compared.
   */
  public boolean checkNoAdActivity()
  {
    String name=currentActivity.getClass().getName();
    String matchname=myApplication.getPackageName()+".";


    Log.e("matchname==","--"+name+"=="+matchname+"ActivitySplash");

    // The first exact match returns false at once; a name that matches none of these entries falls
    // through to true.
    List<String> stringList = new ArrayList<>();
    stringList.add("ActivitySplash");
    stringList.add("ActivityStart");
    stringList.add("ActivityOnBoarding");
    stringList.add("IntroScreen1");
    stringList.add("ActivityInAppPurchase");
    stringList.add("ActivityPlanReady");
    stringList.add("ActivityCreatePlan");

    for (int i = 0; i < stringList.size(); i++) {

      if (name.equals(matchname+stringList.get(i))) {

        return false;

      }

    }
    return true;
  }
  /**
   * Short-circuit order means the screen check runs only for free users who already hold an ad
   * loaded less than four hours ago. An active walk (PrefData.isWalkStepStart) always blocks the ad.
   */
  public boolean isAdAvailable() {
    boolean isfreeUser = FragmentMain.isFreeUser(myApplication.getApplicationContext());
    // 4*3600000L is 14,400,000 ms. An ad loaded 3 hours earlier (10,800,000 ms) still passes,
    // while one loaded 14,400,000 ms or more earlier fails, so fetchAd loads a new one.
    if(isfreeUser&&appOpenAd!=null&&(new Date()).getTime()-loadTime<4*3600000L&&checkNoAdActivity())
    {
      if(PrefData.isWalkStepStart(myApplication.getApplicationContext()))return false;

      return true;
    }
    return false;

  }
  public void showAdIfAvailable() {
    Log.e("currentActivity==","--"+currentActivity.getClass().getName());
    if (!isShowingAd && isAdAvailable()) {
      Log.d(LOG_TAG, "Will show ad.");
      FullScreenContentCallback fullScreenContentCallback =
              new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                  // The ad object is single use: clearing it makes isAdAvailable false until
                  // fetchAd stores a new one.
                  appOpenAd = null;
                  isShowingAd = false;
                  // isShowingAd is reset first; otherwise fetchAd's check and the next
                  // showAdIfAvailable call would see an ad still on screen.
                  fetchAd();
                }
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                  // Dropping the ad after a failed show means the next showAdIfAvailable call
                  // takes the else branch and loads a new one.
                  appOpenAd = null;
                }
                @Override
                public void onAdShowedFullScreenContent() {
                  // Set only once the ad is actually visible; this blocks a second show while it
                  // is on screen.
                  isShowingAd = true;
                }
              };
      appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);
      appOpenAd.show(currentActivity);
    } else {
      Log.d(LOG_TAG, "Can not show ad.");
      fetchAd();
    }
  }
  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
  @Override
  public void onActivityStarted(Activity activity) {
    // Updated on both start and resume, so the ad is shown on whichever screen reached the
    // foreground last.
    currentActivity = activity;
  }
  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;
  }
  @Override
  public void onActivityStopped(Activity activity) {}
  @Override
  public void onActivityPaused(Activity activity) {}
  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}
  @Override
  public void onActivityDestroyed(Activity activity) {
    // Cleared when any activity is destroyed, not only the current one; it is set again on the
    // next start or resume.
    currentActivity=null;
  }
}
