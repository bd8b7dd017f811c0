/*
 * Hosts the app's main screen: it applies the theme, sets up ads, billing queries, analytics and a
 * one-time first-launch request, prompts for exemption from battery optimization, starts the
 * step-counting service and listens for step and time broadcasts. Navigation runs through a custom
 * bottom bar. A tab tap calls a nav method, which swaps the fragment in the container and
 * schedules a rebuild of the bar on the shared main-thread handler so the highlighted tab matches.
 * The bar has a Pro tab only for free users, so tab positions after Goal shift by one depending on
 * that status. Step broadcasts are forwarded to the most recently created home fragment, and
 * permission results are turned into analytics events and preference changes.
 */
package com.zaltelio.walkbeforeyourun;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zaltelio.walkbeforeyourun.bottomnavigation.BottomNavigationBar;
import com.zaltelio.walkbeforeyourun.bottomnavigation.BottomNavigationItem;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.fragments.FragmentChallenge;
import com.zaltelio.walkbeforeyourun.fragments.FragmentGoal;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding1;
import com.zaltelio.walkbeforeyourun.fragments.FragmentPro;
import com.zaltelio.walkbeforeyourun.fragments.FragmentSetting;
import com.zaltelio.walkbeforeyourun.fragments.FragmentWalk;
import com.zaltelio.walkbeforeyourun.inapppurchase.SingleTon;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;
import com.zaltelio.walkbeforeyourun.receiver.RestartBroadcastReceiver;
import com.zaltelio.walkbeforeyourun.receiver.ServiceAdmin;
import com.zaltelio.walkbeforeyourun.receiver.TickReceiver;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class MainActivity extends AppCompatActivity {

    BottomNavigationView bottomNavHome;
    FrameLayout container;
    /**
     * Only navHome assigns this, and other tabs do not clear it, so the step receiver always calls
     * the home fragment created last; it stays null until home has been shown once.
     */
    FragmentMain fragmentMain = null;
    DataManager dataManager;
    /**
     * Request code for the activity-recognition permission; onRequestPermissionsResult uses it to
     * pick the branch that may turn off the physical-activity preference.
     */
    public static final int PHYSICAL_REQ = 187;
    stepInterface anInterface;
    LinearLayout lnrBannerAd;
    /**
     * Main-looper handler created in onCreate before any nav method runs; checkBottomNavVisibility
     * clears and reuses it for every delayed bar rebuild.
     */
    Handler handler;
    Runnable runnable;
    ActivityResultLauncher<Intent> resultLauncher;
    BottomNavigationBar bottomNavHomeCustom;
    FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Registered at the end of onCreate and unregistered in onDestroy, so its lifetime matches
     * this activity.
     */
    TickReceiver tickReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before setContentView so the inflated layout picks up its colors.
        Constant.applyThemeStyle(this);
        dataManager = DataManager.getInstance(getApplicationContext());
        // AndroidX requires launchers to be registered before the activity is started, which is
        // why this happens at the top of onCreate; requestBatteryPermission later launches the
        // system screen through it.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // Runs when the user returns from the battery-optimization screen; if the app is
                // still not exempt, the battery-optimize preference is stored as false.
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                // isIgnoringBatteryOptimizations exists only from API 23, so older devices skip
                // the check.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Log.e("battery===", "--" + (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) + "===" + Build.VERSION.SDK_INT);
                    if ((pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName()))) {
                        PrefData.setIsBatteryOptimize(getApplicationContext(), false);
                    }
                }
            }
        });
        setContentView(R.layout.activity_main);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A failure in either billing query only prints a stack trace, so the rest of onCreate
        // still runs.
        try {
            SingleTon.getInstance().getPurchasedItems();
            SingleTon.getInstance().getSKUDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Of the five callbacks, only purchaseHistory acts, passing the history to
        // Constant.checkHistoryStatus; the rest only log.
        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, SkuDetails> skuDetailsResponse) {
                Log.e("skures1===", "--response" + skuDetailsResponse.size());
            }

            @Override
            public void purchaseHistory(List<Purchase> purchaseHistory) {
                Constant.checkHistoryStatus(purchaseHistory, getApplicationContext());
                Log.e("skures===", "--history" + purchaseHistory.size());
            }

            @Override
            public void purchaseComplete(Purchase purchase) {
                Log.e("skures===", "--complete" + purchase.getSkus());
            }

            @Override
            public void purchaseCancel() {
                Log.e("skures===", "--cancel");
            }

            @Override
            public void itemNotAvailable(String errorMessage) {
                Log.e("skures===", "--not available" + errorMessage);
            }
        });

        // The start date is written only when none is stored, so it keeps the date of the first
        // run on later launches.
        if (PrefData.getStartDate(getApplicationContext()) == null) {
            String strFinalDate = Constant.dateFormat.format(Calendar.getInstance().getTime());
            Log.e("check_date", "" + strFinalDate);
            PrefData.setStartDate(getApplicationContext(), strFinalDate);
        }
        handler = new Handler(Looper.getMainLooper());
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "1");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "main");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        // The tab to open comes from the launching intent and defaults to home; initBottomView and
        // checkBottomNavVisibility use it further down.
        getId = getIntent().getIntExtra(Constant.SEND_DATA, R.id.navMain);
        // The first-launch flag is set before the request is queued, so the GET is sent at most
        // once even if it fails; the response and the error are both ignored.
        if (!PrefData.isFirstLaunch(getApplicationContext())) {
            PrefData.setFirstLaunch(getApplicationContext());
            RequestQueue queue = Volley.newRequestQueue(this);
            // The request URL comes from a format string resource filled with an app id argument,
            // the stored user id and a fixed query string.
            String url = getResources().getString(R.string.trackerFirstLaunchURL, "YOUR_TRACKER_APP_ID", PrefData.getZaltelioId(getApplicationContext()), "sendConversionResponse=false&platform=android");
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            queue.add(stringRequest);
        }
        // On API 23 and above, the first permission pass goes straight to the system request;
        // later launches show the explanatory dialog only when the preference allows it and the
        // app is still not exempt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PrefData.isFirstPermission(getApplicationContext())) {
                requestBatteryPermission();
            } else {
                if (PrefData.isShowingBatteryOptimize(getApplicationContext())) {
                    PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                    if (pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName())) {
                        showBatteryOptimizationActivityDialog();
                    }
                }
            }
        }
        // The step service is restarted before the receivers are registered, so broadcasts it
        // sends afterwards reach this activity once registration completes.
        startServices();
        final IntentFilter filter = new IntentFilter();
        // This action string must match the one the step service sends; the receiver checks it
        // again before forwarding.
        filter.addAction("com.example.walkstepcounter.FOO");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mBroadcastReceiver, filter);
        // init binds bottomNavHomeCustom, so it must run before the bar is styled on the next
        // lines.
        init();
        bottomNavHomeCustom.setBackgroundStyle(1);
        // The theme background color is turned into a hex string with a leading '#' because the
        // bar takes its color as a string.
        String hexBG = "#" + FragmentMain.getHexFromColor(Constant.getThemeBackgroundColor(MainActivity.this));
        bottomNavHomeCustom.setBarBackgroundColor(hexBG);
        bottomNavHomeCustom.setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                // Positions follow the item order built in initBottomView: for a free user
                // position 3 is Pro and 4 is Challenges, while for a paid user position 3 is
                // already Challenges because no Pro item exists.
                if (FragmentMain.isFreeUser(getApplicationContext())) {
                    switch (position) {
                        case 0:
                            navHome();
                            break;
                        case 1:
                            navWalk();
                            break;
                        case 2:
                            navGoal();
                            break;
                        case 3:
                            navPro();
                            break;
                        case 4:
                            navChallenge();
                            break;
                        case 5:
                            navSetting();
                            break;
                    }
                } else {
                    switch (position) {
                        case 0:
                            navHome();
                            break;
                        case 1:
                            navWalk();
                            break;
                        case 2:
                            navGoal();
                            break;
                        case 3:
                            navChallenge();
                            break;
                        case 4:
                            navSetting();
                            break;
                    }
                }
            }

            @Override
            public void onTabUnselected(int position) {

            }

            @Override
            public void onTabReselected(int position) {

            }
        });
        // The bar is built and the starting tab selected with animation; checkBottomNavVisibility
        // then schedules a quiet rebuild 100 ms later for the same id.
        initBottomView(true, getId);
        checkBottomNavVisibility(false, getId);
        // Time-tick, time-change and time-zone intents are only delivered to receivers registered
        // at runtime, which is why this receiver is registered here rather than declared
        // statically.
        tickReceiver = new TickReceiver();
        IntentFilter tickFilter = new IntentFilter();
        tickFilter.addAction(Intent.ACTION_TIME_TICK);
        tickFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        tickFilter.addAction(Intent.ACTION_TIME_CHANGED);
        tickFilter.addAction(Intent.ACTION_REBOOT);
        tickFilter.addAction(Intent.ACTION_BOOT_COMPLETED);
        registerReceiver(tickReceiver, tickFilter);
    }

    /**
     * Each nav method replaces the fragment and then schedules a bar rebuild with its own menu id,
     * so the highlighted tab follows whichever screen was opened last.
     */
    public void navGoal() {
        FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "goals_tab_seen");
        setFragment(new FragmentGoal());
        checkBottomNavVisibility(false, R.id.navGoal);
    }

    public void navWalk() {
        FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "freewalk_view");
        setFragment(new FragmentWalk());
        checkBottomNavVisibility(false, R.id.navWalk);
    }

    public void navSetting() {
        setFragment(new FragmentSetting());
        checkBottomNavVisibility(false, R.id.navSetting);
    }

    public void navChallenge() {
        setFragment(new FragmentChallenge());
        // Challenges is the one tab whose bar rebuild waits 1500 ms instead of 100 ms.
        checkBottomNavVisibility(true, R.id.navChallenge);
    }

    public void navPro() {
        setFragment(new FragmentPro());
        checkBottomNavVisibility(false, R.id.navPro);
    }

    public void navHome() {
        // A new home fragment is created on every visit and kept in fragmentMain so step
        // broadcasts reach the visible instance.
        fragmentMain = new FragmentMain();
        setFragment(fragmentMain);
        checkBottomNavVisibility(false, R.id.navMain);
    }

    /**
     * Rebuilds the bar from scratch: five items for paid users, six for free users, who also get a
     * Pro item after Goal. The menu id is then mapped to a position; for example, navSetting gives
     * 5 for a free user and 4 for a paid one. An id not listed leaves position at 0, the home tab.
     */
    private void initBottomView(boolean isAnimation, int getId) {
        bottomNavHomeCustom.clearAll();
        Constant.getThemeAccentColor(getApplicationContext());
        bottomNavHomeCustom.addItem(new BottomNavigationItem(R.drawable.home_icon, getResources().getString(R.string.home))
                .setInActiveColor(Color.GRAY));
        bottomNavHomeCustom.addItem(new BottomNavigationItem(R.drawable.walking_icon, getResources().getString(R.string.free_step))
                .setInActiveColor(Color.GRAY));
        bottomNavHomeCustom.addItem(new BottomNavigationItem(R.drawable.icon_tab_walk, getResources().getString(R.string.goal))
                .setInActiveColor(Color.GRAY));
        if (FragmentMain.isFreeUser(getApplicationContext())) {
            bottomNavHomeCustom.addItem(new BottomNavigationItem(R.drawable.pro_home, getResources().getString(R.string.pro))
                    .setInActiveColor(Color.GRAY));
        }
        bottomNavHomeCustom.addItem(new BottomNavigationItem(R.drawable.challenge_home3, getResources().getString(R.string.challenges))
                .setInActiveColor(Color.GRAY));
        bottomNavHomeCustom.addItem(new BottomNavigationItem(R.drawable.setting_home2, getResources().getString(R.string.settings))
                .setInActiveColor(Color.GRAY));

        int position = 0;

        // Free users have an extra Pro tab, which shifts Challenges and Settings by one
        if (FragmentMain.isFreeUser(getApplicationContext())) {
            switch (getId) {
                case R.id.navGoal:
                    position = 2;
                    break;
                case R.id.navPro:
                    position = 3;
                    break;
                case R.id.navChallenge:
                    position = 4;
                    break;
                case R.id.navSetting:
                    position = 5;
                    break;
                case R.id.navWalk:
                    position = 1;
                    break;
                case R.id.navMain:
                    position = 0;
                    break;
            }
        } else {
            switch (getId) {
                case R.id.navGoal:
                    position = 2;
                    break;
                case R.id.navPro:
                    position = 3;
                    break;
                case R.id.navChallenge:
                    position = 3;
                    break;
                case R.id.navSetting:
                    position = 4;
                    break;
                case R.id.navWalk:
                    position = 1;
                    break;
                case R.id.navMain:
                    position = 0;
                    break;
            }
        }

        Log.e("setpos=]===", "--" + position);
        bottomNavHomeCustom.setFirstSelectedPosition(position);
        // A zero animation duration keeps the repeated rebuilds from visibly animating.
        bottomNavHomeCustom.setAnimationDuration(0);
        bottomNavHomeCustom.initialise();
        // Only the first build in onCreate passes true; delayed rebuilds just set the first
        // selected position, so tapping a tab does not select it a second time.
        if (isAnimation) {
            bottomNavHomeCustom.selectTab(position, true);
        }
    }

    /**
     * Opens the system prompt to exempt this package from battery optimization; the result is
     * handled by the launcher callback registered in onCreate. Below API 23 it does nothing.
     */
    public void requestBatteryPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Uri.parse("package:" + getPackageName()));
            resultLauncher.launch(intent);
        }
    }

    /**
     * Removing every pending callback with a null token means only the most recent request
     * survives. For example, choosing Challenges (1500 ms) and then Home within that time leaves
     * only Home's rebuild, which runs at 100 ms. A failure to post is logged and then rethrown.
     */
    public void checkBottomNavVisibility(boolean longDelay, int getId) {
        handler.removeCallbacksAndMessages(null);
        runnable = new Runnable() {
            @Override
            public void run() {
                initBottomView(false, getId);
            }
        };
        Log.e("bottomnav==", "check--" + longDelay);
        try {
            handler.postDelayed(runnable, longDelay ? 1500 : 100);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("bottomnaverr==", "--" + e.getMessage());
            throw e;
        }
    }

    LocalBroadcastManager localBroadcastManager;
    /**
     * Defaults to home so the field has a valid menu id even before onCreate reads the intent
     * extra.
     */
    int getId = R.id.navMain;
    /**
     * Registered through LocalBroadcastManager, so it only receives intents sent within this app's
     * process.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ingetintent===", "--true");
            if (intent.getAction().equals("com.example.walkstepcounter.FOO")) {
                Log.e("ingetintent===", "--true" + intent.getStringExtra("com.example.walkstepcounter.PARAM_A"));
                // Nothing is forwarded until the home tab has been opened at least once, because
                // fragmentMain is null before that.
                if (fragmentMain != null) {
                    fragmentMain.onStepDetect();
                }
            }
        }
    };

    /**
     * A running instance of the step service is stopped first, so the service is always started
     * fresh. From API 26 it must be started as a foreground service. Any exception is printed and
     * does not stop the caller.
     */
    private void startServices() {
        try {
            if (isMyServiceRunning(AutoStartService.class, getApplicationContext())) {
                stopService(new Intent(MainActivity.this, AutoStartService.class));
            }
            Intent intent = new Intent(this, AutoStartService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when both fine and coarse location are granted; if either is missing, it
     * returns false.
     */
    public static boolean checkGPSPermission(Context context) {
        return ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks only for fine location, with request code 152, and only when it is not yet granted.
     */
    private void enableMyLocation() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 152);
        }
    }

    /**
     * Compares the given class name with each service the ActivityManager reports as running and
     * returns on the first match; with no match it returns false.
     */
    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static final int LOCATION_GPS_REQUEST_CODE = 589;

    /**
     * There are three branches: the location request code, PHYSICAL_REQ, and 1010 from the
     * physical-activity dialog. Any other code only reaches the super call and the log.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("inpermission111--", "--" + requestCode);
        // Both location permissions are rechecked rather than read from grantResults, so "allowed"
        // is logged only when fine and coarse are both granted.
        if (requestCode == LOCATION_GPS_REQUEST_CODE) {
            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "LocationAccessAllowed");
            } else {
                // Each denied location permission is recorded through PermissionUtils before the
                // denial event is sent.
                PermissionUtils.setShouldShowStatus(this, Manifest.permission.ACCESS_FINE_LOCATION);
                PermissionUtils.setShouldShowStatus(this, Manifest.permission.ACCESS_COARSE_LOCATION);

                FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "LocationAccessDenied");
            }
            checkRecognization(false);
            PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The double negative makes "allowed" mean that the app is exempt or that no
                // PowerManager was returned.
                if (!(pm != null && !pm.isIgnoringBatteryOptimizations(getPackageName()))) {
                    FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "BatteryOptimizeAccessAllowed");
                } else {
                    FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "BatteryOptimizeAccessDenied");
                }
            } else {
                // Before API 23 there is no battery-optimization restriction, so it is always
                // reported as allowed.
                FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "BatteryOptimizeAccessAllowed");
            }
            // The service is restarted only when the result carries exactly three entries.
            if (grantResults.length == 3) {
                startServices();
            }
        } else if (requestCode == PHYSICAL_REQ) {
            // On denial the physical-activity preference is switched off, but only while the
            // prompt preference is still set.
            if (!checkPhysicalActivity()) {
                FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "PhysicalActivityAccessDenied");
                if (PrefData.isShowingPhysicalPermission(getApplicationContext())) {
                    PrefData.setIsPhysicalActivityPermission(getApplicationContext(), false);
                }
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "PhysicalActivityAccessAllowed");
            }
        } else if (requestCode == 1010) {
            if (!checkPhysicalActivity()) {
                FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "PhysicalActivityAccessDenied");
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "PhysicalActivityAccessAllowed");
            }
        }
    }

    /**
     * Checks the live grant state of ACTIVITY_RECOGNITION each time; nothing is cached.
     */
    public boolean checkPhysicalActivity() {

        return ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Sends an event only when the permission is granted; when it is denied nothing happens, and
     * showDialog is not read.
     */
    private void checkRecognization(boolean showDialog) {
        if (checkPhysicalActivity()) {
            FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "PhysicalActivityAccessAllowed");
        }
    }

    /**
     * The dialog cannot be cancelled, so the user has to choose. Enabling requests the permission
     * with code 1010, and declining stores false in the physical-activity preference.
     */
    private void showPhisicalActivityDialog() {
        new AlertDialog.Builder(MainActivity.this)
                .setTitle(R.string.physical_activity_title)
                .setMessage(R.string.physical_activity_msg)
                .setPositiveButton(getResources().getString(R.string.enable_now), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        requestPhysicalActivity(1010);
                    }
                }).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.no_thanks), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                        PrefData.setIsPhysicalActivityPermission(getApplicationContext(), false);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Cancelable is off, so the user has to choose. OK goes to the system exemption prompt through
     * requestBatteryPermission, while Cancel stores false in the battery-optimize preference; each
     * choice also sends its own analytics event.
     */
    private void showBatteryOptimizationActivityDialog() {
        FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "Battery_permissions_PA_popupseen");
        new AlertDialog.Builder(MainActivity.this)
                .setMessage("In order to count steps when the app is closed, please allow the app to run in the background. This will have a very small effect on battery life.")
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "Battery_permissions_PA_popupOK");
                        requestBatteryPermission();
                    }
                }).setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        PrefData.setIsBatteryOptimize(getApplicationContext(), false);
                        FragmentOnBoarding1.sendFirebaseEvent(MainActivity.this, "Battery_permissions_SC_popupcancel");
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * The request code passed in decides which branch of onRequestPermissionsResult handles the
     * answer.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void requestPhysicalActivity(int permissionRequestCode) {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACTIVITY_RECOGNITION}, permissionRequestCode);
    }


    public interface stepInterface {
        void onStepDetect();
    }

    /**
     * Back first returns to the home tab from any other tab; on home, finishAffinity closes this
     * activity and the ones below it in the task. Back-stack entries added by setFragment are
     * never popped here.
     */
    @Override
    public void onBackPressed() {
        Log.e("isFreeUser===", "--" + FragmentMain.isFreeUser(getApplicationContext()));
        if (bottomNavHomeCustom.getCurrentSelectedPosition() != 0) {
            bottomNavHomeCustom.selectTab(0, true);
        } else {
            finishAffinity();
        }
    }

    /**
     * Each time the screen comes to the front, a missing step service is brought back, through a
     * scheduled job on API 21 and above or through ServiceAdmin on older devices. Errors are only
     * printed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (!isMyServiceRunning(AutoStartService.class, getApplicationContext())) {
                Log.e("inrunning==", "--true");
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    RestartBroadcastReceiver.scheduleJob(getApplicationContext());
                } else {
                    new ServiceAdmin().launchService(this);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces whatever is in the container and records the change on the back stack. commit is
     * asynchronous, so the new fragment is not attached yet when this method returns.
     */
    public void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.container, fragment);
        fragmentTransaction.addToBackStack(null);
        //Commit fragment
        fragmentTransaction.commit();
    }

    /**
     * Both receivers registered in onCreate stop with this activity, so a recreated one does not
     * add to them.
     */
    @Override
    protected void onDestroy() {
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        unregisterReceiver(tickReceiver);
        super.onDestroy();
    }

    /**
     * Binds the views from activity_main, so it must run after setContentView and before any use
     * of bottomNavHomeCustom.
     */
    private void init() {
        bottomNavHomeCustom = findViewById(R.id.bottomNavHomeCustom);
        lnrBannerAd = findViewById(R.id.lnrBannerAd);
        container = findViewById(R.id.container);
        bottomNavHome = findViewById(R.id.bottomNavHome);
    }
}
