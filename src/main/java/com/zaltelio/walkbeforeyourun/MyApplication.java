/*
 * Application subclass that prepares process-wide services at startup: it installs MultiDex,
 * starts the Mobile Ads SDK, builds the billing singleton from two product lists, and watches both
 * the process lifecycle and every activity's lifecycle. The activity callbacks keep
 * currentActivity pointing at the most recently started or resumed activity and clear it when any
 * activity is destroyed. Most of the other callbacks only log the lifecycle step.
 */
package com.zaltelio.walkbeforeyourun;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.zaltelio.walkbeforeyourun.inapppurchase.BillingConstants;
import com.zaltelio.walkbeforeyourun.inapppurchase.SingleTon;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Arrays;
import java.util.List;

public class MyApplication extends MultiDexApplication
        implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static boolean isShowingAd = false;
    private static AppOpenManager appOpenManager;
    private Activity currentActivity;

    @Override
    protected void attachBaseContext(Context base) {
        // MultiDex.install has to run here, in attachBaseContext before onCreate, so classes held
        // in secondary dex files can load for everything that runs later.
        super.attachBaseContext(base);
        MultiDex.install(MyApplication.this);
    }

    public void initSingletons(Context context) {
        // Hands the billing singleton both product lists; the field initializers below run during
        // construction, so the lists are already filled when onCreate calls this.
        SingleTon.initSingleTonInstance(context, skuList, inAppList);
    }

    /**
     * Product ids passed as the first list to the singleton.
     */
    private List<String> skuList = Arrays.asList(
            BillingConstants.SKU_PLAN1, BillingConstants.SKU_PLAN3

    );
    /**
     * Product id passed as the second list to the singleton.
     */
    private List<String> inAppList = Arrays.asList(
            BillingConstants.SKU_PLAN2

    );
    /**
     * All three plan ids in one static list, readable without an instance of this class.
     */
    public static List<String> allSkuList = Arrays.asList(
            BillingConstants.SKU_PLAN1, BillingConstants.SKU_PLAN2, BillingConstants.SKU_PLAN3


    );
    SingleTon singleTon;


    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("appstate===", "create");
        // The completion listener is empty, so startup neither waits for nor reacts to the ads SDK
        // finishing.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // ProcessLifecycleOwner sends ON_START to onAppForegrounded once when the app's first
        // activity starts, not once for each activity.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        appOpenManager = new AppOpenManager(this);
        // Registering this object makes the activity callbacks below fire for every activity in
        // the process.
        registerActivityLifecycleCallbacks(this);
        initSingletons(getApplicationContext());
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        Log.e("appstate===", "terminate");
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForegrounded() {
        Log.e("appinbackgruond===", "--false");

    }

    @Override
    public void onActivityPostCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.e("appinbackgruond===", "--create");
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Log.e("appinbackgruond===", "--create");
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        // Set on both start and resume, so the field follows whichever activity came forward last.
        this.currentActivity = activity;
        Log.e("appinbackgruond===", "--start");
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = activity;
        Log.e("appinbackgruond===", "--resume");
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        Log.e("appinbackgruond===", "--pause");
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        Log.e("appinbackgruond===", "--stop");
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        Log.e("appinbackgruond===", "--destroy");
        // Cleared when any activity is destroyed, even one that is not the current one, so the
        // field can be null while another activity is still shown.
        this.currentActivity = null;
    }

}
