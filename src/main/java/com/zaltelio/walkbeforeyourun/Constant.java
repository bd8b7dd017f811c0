/*
 * Static helpers for the app's screens and services, all used without creating an instance.
 * Step-based figures come from counts and timings passed in, plus the user's step length, weight
 * and unit choice read through PrefData: distance, calories, speed, pace and elevation. Other
 * groups resolve theme colours, set purchase flags in PrefData from a purchase list, build banner
 * ads, and expand or advance challenge plans. The date and number formatters and several tuning
 * values are mutable statics shared across the whole process. The shared SimpleDateFormat
 * instances are not thread-safe, so each should be used from one thread at a time.
 */
package com.zaltelio.walkbeforeyourun;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.billingclient.api.Purchase;
import com.zaltelio.walkbeforeyourun.inapppurchase.BillingConstants;
import com.zaltelio.walkbeforeyourun.models.FeetModel;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelDummyDefaultPlan;
import com.zaltelio.walkbeforeyourun.models.ModelLastCompleted;
import com.zaltelio.walkbeforeyourun.models.MonthModel;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Constant {
    public static final int DEFAULT_PROGRESS = 500;
    /**
     * Each date formatter is pinned to Locale.ENGLISH, so month and day names and digits look the
     * same whatever the device locale is, and the text they produce parses back with the same
     * formatter.
     */
    public static DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    //Format distance into at most two decimal points
    public static DecimalFormat distanceFormat = new DecimalFormat("#.##", new DecimalFormatSymbols(Locale.ENGLISH));
    public static DateFormat CALENDAR_FORMAT = new SimpleDateFormat("MMM yyyy", Locale.ENGLISH);
    public static DateFormat SIMPLE_DATE_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    public static DateFormat CALENDAR_MONTH_FORMAT = new SimpleDateFormat("MM/yyyy", Locale.ENGLISH);
    public static DateFormat SIMPLE_MONTH_DATE_FORMAT = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
    public static DateFormat YEAR_FORMAT = new SimpleDateFormat("yyyy", Locale.ENGLISH);
    public static DateFormat REMINDER_FORMATE = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss", Locale.ENGLISH);
    /**
     * Keys for Intent extras, so sender and receiver must use the same constant; SEND_DATA and
     * SEND_POS are both put by sendToProActivityWithTab.
     */
    public static String FROM_MAIN = "SendMyAppDataFromMain";
    public static String SEND_POS = "SendMyAppDataPos";
    public static String SEND_DATA = "SendMyAppData";
    public static String ASSET_NO_TEXT_IMG_PATH = "file:///android_asset/imagesNoText/";
    public static String SEND_DAY = "SendMyAppDAY";
    public static String SEND_PREF_ID = "SendMyAppPrefId";
    public static String SEND_DURATION = "SendMyAppDuration";
    public static String SEND_PACE = "SendMyAppPACE";
    public static String SEND_SPEED = "SendMyAppSpeed";
    public static String SEND_ELEVATION = "SendMyAppElevation";
    public static String AREA_BELLY = "belly";
    public static String AREA_ARM = "arm";
    public static String AREA_THIGH = "thigh";
    public static String AREA_BUTT = "butt";
    public static String SEND_CALORIES = "SendMyAppCalories";
    public static String SEND_DISTANCE = "SendMyAppDistance";
    public static String SEND_STEPS = "SendMyAppSteps";
    public static DateFormat REMINDER_TIME_FORMAT = new SimpleDateFormat("hh:mm aa", Locale.ENGLISH);
    /**
     * Default reminder times, written in the "hh:mm aa" pattern of REMINDER_TIME_FORMAT so they
     * can be parsed with it.
     */
    public static String DAILY_GOAL_REMIND_TIME = "09:00 AM";
    public static String WORKOUT_REMIND_TIME = "12:00 PM";
    public static String NEW_DAY_TIME = "12:00 AM";
    /**
     * These formatters take the device's default locale symbols, so the decimal separator may be a
     * comma; "#0.0" keeps a leading zero, e.g. 0.04 gives "0.0" and 3.14 gives "3.1".
     */
    public static NumberFormat calFormatter = new DecimalFormat("#0.0");
    public static NumberFormat elevationFormatter = new DecimalFormat("#0.00");
    public static NumberFormat avgFormatter = new DecimalFormat("#0.00");
    public static NumberFormat speedFormatter = new DecimalFormat("#0.0");
    public static DateFormat SHOW_DAY_FORMAT = new SimpleDateFormat("EEE", Locale.ENGLISH);
    public static DateFormat DAY_FORMAT = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    public static int FREE_TRIAL_DURATION = 7;
    static double distance;
    static double conversationFactor;
    static double stepsCount = 4793;
    static double height = 178;
    static double weight = 67;
    static final double walkingFactor = 0.57;
    static double CaloriesBurnedPerMile;
    static double CaloriesBurned;
    static double stepCountMile;
    static double strip;
    public static final int DEFAULT_GOAL_STEPS = 500;
    public static final int DECREASE_GOAL_STEPS = 500;
    public static final int INCREASE_GOAL_STEPS = 60000;

    /**
     * The list index is the theme number stored by PrefData.getSelectedTheme, so the order here
     * fixes which overlay each stored value selects, and valid values are 0 to 4.
     */
    public static List<Integer> getAllThemeStyleList() {
        List<Integer> listTheme = new ArrayList<>();
        listTheme.add(R.style.OverlayTheme1);
        listTheme.add(R.style.OverlayTheme2);
        listTheme.add(R.style.OverlayTheme3);
        listTheme.add(R.style.OverlayTheme4);
        listTheme.add(R.style.OverlayTheme5);
        return listTheme;
    }

    /**
     * Index 0 is January and index 11 is December; each month is paired with its two-digit number,
     * as used in the "MM" date patterns.
     */
    public static List<MonthModel> getMonthList(Activity activity) {
        List<MonthModel> monthModelList = new ArrayList<>();
        monthModelList.add(new MonthModel(activity.getString(R.string.jan), "01"));
        monthModelList.add(new MonthModel(activity.getString(R.string.feb), "02"));
        monthModelList.add(new MonthModel(activity.getString(R.string.mar), "03"));
        monthModelList.add(new MonthModel(activity.getString(R.string.apr), "04"));
        monthModelList.add(new MonthModel(activity.getString(R.string.may), "05"));
        monthModelList.add(new MonthModel(activity.getString(R.string.jun), "06"));
        monthModelList.add(new MonthModel(activity.getString(R.string.jul), "07"));
        monthModelList.add(new MonthModel(activity.getString(R.string.aug), "08"));
        monthModelList.add(new MonthModel(activity.getString(R.string.sep), "09"));
        monthModelList.add(new MonthModel(activity.getString(R.string.oct), "10"));
        monthModelList.add(new MonthModel(activity.getString(R.string.nov), "11"));
        monthModelList.add(new MonthModel(activity.getString(R.string.dec), "12"));
        return monthModelList;
    }

    public static boolean isInternetAvailable(Context context) {
        return new ConnectionDetector(context).isConnectingToInternet();
    }

    /**
     * Always reports false after logging, so any caller's debug-only branch is never taken.
     */
    public static boolean isDebugMode() {
        Log.e("isdebug==", "-=false");
        return false;
    }

    //Convert Dp to pixel
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // densityDpi divided by 160 gives the scale factor, e.g. at 480 dpi the factor is 3, so 16
        // dp becomes 48 px.
        return dp * (metrics.densityDpi / 160f);
    }

    public static int nearest10Round(int val) {
        // Integer division drops the last digit, and diff is that digit. Only a digit above 5
        // rounds up, so 47 gives 50 while 45 gives 40; for negatives diff is negative, so -47
        // gives -40.
        int orgiRound = (val / 10) * 10;
        int finalRound = 0;
        int diff = val - orgiRound;
        finalRound = diff > 5 ? orgiRound + 10 : orgiRound;
        return finalRound;
    }

    public static List<String> getAllBeginnerList() {
        List<String> beginnerId = new ArrayList<>();
        beginnerId.add("2");
        beginnerId.add("3");
        beginnerId.add("206b5abd-84ab-4efe-aa1b-7b9d0005d527");
        beginnerId.add("0163ddcb-5677-42e1-9aa9-7ce26b3e0640");
        beginnerId.add("0163ddcb-5677-42e1-9aa9-7ce26b3e0640");

        return beginnerId;
    }

    public static void sendToHelp(Context context) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.support-site.example/contact"));
        // FLAG_ACTIVITY_NEW_TASK lets these helpers start an activity from a non-Activity context
        // such as an application or service context.
        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(browserIntent);

    }

    public static void sendToProActivity(Context context) {
        Intent intent = new Intent(context, ActivityProInAppPurchase.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    public static void sendToProActivityWithTab(Context context, int pos) {
        Intent intent = new Intent(context, ActivityProInAppPurchase.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // SEND_DATA set to true marks that a tab was requested, and SEND_POS carries which one.
        intent.putExtra(SEND_DATA, true);
        intent.putExtra(SEND_POS, pos);
        context.startActivity(intent);
    }


    public static boolean isSystemNightMode(Context context) {
        // Masking uiMode keeps only the night bits, so other configuration flags in uiMode do not
        // affect the result; only UI_MODE_NIGHT_YES gives true.
        int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        switch (nightModeFlags) {
            case Configuration.UI_MODE_NIGHT_YES:
                return true;
            case Configuration.UI_MODE_NIGHT_NO:
            case Configuration.UI_MODE_NIGHT_UNDEFINED:
                return false;
        }
        return false;
    }

    /**
     * Clears the lifetime, subscription and cancelled flags together; setPurchaseActiveFreeTrial
     * clears the same three flags in a different order.
     */
    public static void setLifeTimeFreeTrial(Context context) {
        PrefData.setIsLifeTimePurchaseActive(context, false);
        PrefData.setIsPurchaseActive(context, false);
        PrefData.setCancelSubscription(context, false);
    }

    /**
     * The first purchase that proves access wins and returns at once. A finished lifetime purchase
     * (SKU_PLAN2) sets the lifetime flag; a finished auto-renewing purchase of any other SKU sets
     * the subscription flag. Each non-matching entry writes false, so after a full loop the flags
     * reflect only failed entries, and the cancelled flag is left as it was.
     */
    public static void checkHistoryStatus(List<Purchase> purchaseHistoryRecordList, Context context) {
        // Nothing is checked or changed once a lifetime purchase is already recorded.
        if (!PrefData.isLifeTimePurchaseActive(context)) {
            if (purchaseHistoryRecordList != null && purchaseHistoryRecordList.size() > 0) {
                for (int m = 0; m < purchaseHistoryRecordList.size(); m++) {
                    Purchase purchase = purchaseHistoryRecordList.get(m);
                    if (purchase.getSkus().contains(BillingConstants.SKU_PLAN2)) {
                        if (purchase.getPurchaseState() == BillingConstants.PURCHASE_DONE) {
                            PrefData.setIsLifeTimePurchaseActive(context, true);
                            return;
                        } else {
                            PrefData.setIsLifeTimePurchaseActive(context, false);
                        }
                    } else {
                        if (purchase.isAutoRenewing()) {
                            if (purchase.getPurchaseState() == BillingConstants.PURCHASE_DONE) {
                                PrefData.setIsPurchaseActive(context, true);
                                return;
                            } else {
                                PrefData.setIsPurchaseActive(context, false);
                            }
                        } else {
                            PrefData.setIsPurchaseActive(context, false);
                        }
                    }
                }
            } else {
                // A null or empty list is treated as no purchases at all, so all three purchase
                // flags are reset.
                setLifeTimeFreeTrial(context);
            }
        }
    }


    public static void setPurchaseActiveFreeTrial(Context context) {
        PrefData.setCancelSubscription(context, false);
        PrefData.setIsLifeTimePurchaseActive(context, false);
        PrefData.setIsPurchaseActive(context, false);
    }


    /**
     * ANDROID_ID is read from secure settings; the annotation only silences the lint warning about
     * hardware identifiers.
     */
    public static String getDeviceId(Context context) {
        @SuppressLint("HardwareIds")
        String deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        return deviceId;
    }


    /**
     * pos picks the level list (0 beginner, 1 intermediate, 2 advanced) and goalPos picks an entry
     * inside it. Each list holds five ids, so goalPos must be 0 to 4, and values outside these
     * ranges make get throw IndexOutOfBoundsException.
     */
    public static ModelDummyDefaultPlan getDefaultPlanId(int pos, int goalPos) {
        List<List<String>> allDefaultPlanList = getAllDefaultPlanList();
        ModelDummyDefaultPlan dummyDefaultPlan = new ModelDummyDefaultPlan();
        dummyDefaultPlan.planId = allDefaultPlanList.get(pos).get(goalPos);
        String pref = "Beginner";
        // The level name is set from pos independently of the id lookup, so the two stay paired
        // only as long as getAllDefaultPlanList keeps this order.
        switch (pos) {
            case 0:
                pref = "Beginner";
                break;
            case 1:
                pref = "Intermediate";
                break;
            case 2:
                pref = "Advanced";
                break;
        }
        dummyDefaultPlan.pref = pref;
        return dummyDefaultPlan;
    }

    /**
     * Outer order is beginner, intermediate, advanced, matching the pos cases in getDefaultPlanId.
     */
    public static List<List<String>> getAllDefaultPlanList() {
        List<List<String>> dummyDsList = new ArrayList<>();
        dummyDsList.add(getAllBeginnerList());
        dummyDsList.add(getAllIntermediateList());
        dummyDsList.add(getAllAdvancedList());
        return dummyDsList;
    }


    public static void showBannerAds(Activity activity, String adId, LinearLayout adsBannerLay) {
        Log.e("inshowad===", "true");
        // A new AdView is created and added on every call, so calling this twice for the same
        // layout stacks two banners.
        AdView adView = new AdView(activity);
        adView.setAdSize(getAdSize(activity));
        adView.setAdUnitId(adId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        Log.e("inshowad===", "true--" + adRequest.isTestDevice(activity.getApplicationContext()));
        // The banner fills the layout's width; its height follows the adaptive size chosen in
        // getAdSize.
        adsBannerLay.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public static AdSize getAdSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float heightPixels = outMetrics.heightPixels;
        float density = outMetrics.density;

        // Screen height in dp is computed here only for the log; the size returned depends on
        // width alone.
        int adHeight = (int) (heightPixels / density);
        Log.e("getAdheight==", "--" + adHeight);
        // Pixels divided by density gives the width in dp, e.g. 1080 px at density 3 is 360 dp,
        // and that width drives the anchored adaptive banner size.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (widthPixels / density));
    }

    public static int getAdHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float heightPixels = outMetrics.heightPixels;
        float density = outMetrics.density;

        // Returns the full display height in dp rather than a banner height, e.g. 2340 px at
        // density 3 gives 780.
        int adsHeight = (int) (heightPixels / density);
        Log.e("getAdheight==", "--" + adsHeight);
        return adsHeight;
    }


    public static List<String> getAllIntermediateList() {
        List<String> intermediateId = new ArrayList<>();
        intermediateId.add("5");
        intermediateId.add("4");
        intermediateId.add("27bdbf58-269a-4d17-8dcf-13f9010413ec");
        intermediateId.add("259001a0-91df-4ea1-969e-9bab05ecd55b");
        intermediateId.add("4");
        return intermediateId;
    }

    public static List<String> getAllAdvancedList() {
        List<String> advancedId = new ArrayList<>();
        advancedId.add("4945ad97-5615-4011-b1c2-6b516ec8bb6b");
        advancedId.add("95ea6025-d80b-4d4f-a71c-823e8760c654");
        advancedId.add("6");
        advancedId.add("6eb9dc23-020d-485d-9cac-65516a1da42e");
        advancedId.add("4945ad97-5615-4011-b1c2-6b516ec8bb6b");
        return advancedId;
    }

    /**
     * As with any Android theme change, this must run before the activity inflates its views for
     * the new theme to take effect.
     */
    public static void applyThemeStyle(Activity activity) {
        if (PrefData.getNightMode(activity)) {
            activity.setTheme(R.style.DarkFullScreenWindow);
        } else {
            activity.setTheme(R.style.LightFullScreenWindow);
        }
        // The overlay is applied on top of the light or dark base with force set to true, so its
        // attributes replace the base ones. The stored theme index must be 0 to 4 or the list
        // lookup throws.
        activity.getTheme().applyStyle(getAllThemeStyleList().get(PrefData.getSelectedTheme(activity.getApplicationContext())), true);

    }

    public static int getSetProgress(int completedReps, int totalReps) {
        // The division is done on ints before widening to double, so the fraction is already
        // truncated, e.g. 7 of 9 gives 700 / 9 = 77. A totalReps of 0 throws ArithmeticException.
        double percentage = (completedReps * 100) / totalReps;
        int progress = 0;
        // Caps the result at 100 when more reps than planned are completed, e.g. 12 of 10 gives
        // 120 and returns 100.
        if (percentage > 100) {
            progress = 100;
        } else {
            progress = (int) percentage;
        }
        return progress;

    }

    //Fetching app theme color
    public static int getThemeAccentColor(final Context context) {
        int colorAttr;
        // On API 21 and up the attribute id is used directly; older versions look it up by name in
        // the app package. resolveAttribute with resolveRefs true follows references down to the
        // final value, so data holds the colour. If the theme lacks the attribute, data stays 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAttr = android.R.attr.colorAccent;
        } else {
            colorAttr = context.getResources().getIdentifier("colorAccent", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }

    //Fetching app theme color
    public static int getThemeBackgroundColor(final Context context) {
        int colorAttr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Same resolution as the accent colour, but for an app-defined attribute, so each
            // overlay theme must declare it for the lookup to find a colour.
            colorAttr = R.attr.bgColor;
        } else {
            colorAttr = context.getResources().getIdentifier("bgColor", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }

    //Fetching app theme color
    public static int getThemeGreyBackgroundColor(final Context context) {
        int colorAttr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAttr = R.attr.greyBg;
        } else {
            colorAttr = context.getResources().getIdentifier("greyBg", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }

    //Fetching app theme color
    public static int getThemeCardBackgroundColor(final Context context) {
        int colorAttr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAttr = R.attr.cardBgColor;
        } else {
            colorAttr = context.getResources().getIdentifier("cardBgColor", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }

    public static int getThemeCustomTextColor(final Context context) {
        // Picked from the stored night-mode preference, not from the current theme, so it can
        // disagree with attribute-based colours if the two fall out of step.
        int color = Color.BLACK;
        if (PrefData.getNightMode(context)) {
            color = Color.WHITE;
        }
        return color;
    }

    public static int getThemeTextColor(final Context context) {
        int colorAttr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAttr = R.attr.black_text;
        } else {
            colorAttr = context.getResources().getIdentifier("black_text", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }

    public static int getThemeMedTextColor(final Context context) {
        int colorAttr;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            colorAttr = R.attr.med_black;
        } else {
            colorAttr = context.getResources().getIdentifier("med_black", "attr", context.getPackageName());
        }
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(colorAttr, outValue, true);
        return outValue.data;
    }

    public static int getDefaultMaxMinutes(Context context) {
        // Total steps times SINGLE_STEP_TIME, cut to an int, e.g. 10000 steps × 0.6 gives 6000.
        // SINGLE_STEP_TIME is a mutable static, so changing it changes this result.
        return (int) (PrefData.getTotalSteps(context) * SINGLE_STEP_TIME);
    }

    public static String getFormatedAmount(int num) {
        // Locale.US grouping gives comma thousands separators whatever the device locale, e.g.
        // 12345 becomes "12,345".
        return NumberFormat.getNumberInstance(Locale.US).format(num);
    }

    public static String getCurrentDate() {
        // Formats the current moment with the shared "dd-MM-yyyy HH:mm:ss" formatter in 24-hour
        // time.
        Calendar cal = Calendar.getInstance();
        Date currentDate = cal.getTime();
        return REMINDER_FORMATE.format(currentDate.getTime());
    }

    /**
     * Walks 31 to 300 cm and keeps only the first centimetre value for each distinct label.
     * Several centimetre values round to the same whole inch, so the list has fewer than 270
     * entries, each holding its smallest cm; e.g. 31 cm gives "1 ft , 0 in".
     */
    public static List<FeetModel> getHeightList(Activity activity) {
        List<FeetModel> feetList = new ArrayList<>();
        List<Object> stringList = new ArrayList<>();
        for (int cm = 31; cm <= 300; cm++) {
            // The label is recomputed for the check, the stored string and the model; all three
            // calls return the same text for the same cm.
            if (!stringList.contains(getHeightOfBody(activity, cm))) {
                stringList.add(getHeightOfBody(activity, cm));

                FeetModel feetModel = new FeetModel();
                feetModel.cm = cm;
                feetModel.text = getHeightOfBody(activity, cm);
                feetList.add(getHeightOfBodyModel(activity, feetModel, cm));
            }
        }
        Log.e("feetModels--", feetList.size() + "---" + stringList.size());
        return feetList;

    }

    /**
     * Despite the variable name, cm / 2.54 is a length in inches. Feet are its floor divided by
     * 12, and the leftover inches are rounded up, e.g. 178 cm is 70.08 in, giving 5 ft and
     * ceil(10.08) = 11, so "5 ft 11 in ".
     */
    public static String centimeterToFeet(double cm) {
        double feet = cm / 2.54;
        int feetResult = (int) Math.floor(feet / 12);
        // Prints the unrounded inch remainder to standard output.
        System.out.println(feet - feetResult * 12);
        int inResult = (int) Math.ceil(feet - feetResult * 12);
        // Rounding up can reach 12 inches, which is carried into the feet, e.g. 182 cm is 71.65
        // in, so 5 ft and ceil(11.65) = 12 becomes "6 ft 0 in ".
        if (inResult == 12) { feetResult++; inResult = 0; }
        return String.format("%d ft %d in ", feetResult, inResult);
    }

    /**
     * Fills ft, in and text on the model passed in and returns that same object; the text uses the
     * same rule as getHeightOfBody, so both produce identical labels for a given cm.
     */
    public static FeetModel getHeightOfBodyModel(Activity activity, FeetModel feetModel, int cm) {
        double feet = cm / 2.54;
        int foot = (int) Math.floor(feet / 12);
        double inch = feet - (foot * 12);
        // Values are rounded to two decimals and then truncated to int, so inches are effectively
        // rounded down, except that a remainder within 0.005 of the next inch rounds up first.
        feetModel.ft = (int) getFormatValue2(foot);
        feetModel.in = (int) getFormatValue2(inch);
        feetModel.text = (int) getFormatValue2(foot) + " " + activity.getString(R.string.ft) +
                " , " + (int) getFormatValue2(inch) + " " + activity.getString(R.string.in);
        return feetModel;
    }

    public static double getFormatValue2(double resultVal) {
        // Locale.US makes the decimal separator a dot so parseDouble can read the text back; the
        // round trip rounds to two places, e.g. 10.087 becomes 10.09.
        return Double.parseDouble(String.format(Locale.US, "%.2f", resultVal));
    }

    public static double getFormatValue1(double resultVal) {
        // Same round trip as getFormatValue2 but to one place, e.g. 3.46 becomes 3.5.
        return Double.parseDouble(String.format(Locale.US, "%.1f", resultVal));
    }

    public static String getDistanceTexts(float distance, Context mContext) {
        Log.e("getdistance====", "--" + distance);
        // Input is in metres. Metric shows kilometres, otherwise miles at 1609 m each, through
        // distanceFormat's "#.##", which keeps up to two decimals and drops trailing zeros, e.g.
        // 5000 m gives "5 km" or "3.11 mi".
        return PrefData.isMetricUnit(mContext) ? distanceFormat.format((distance) / 1000.0f) + " km" : distanceFormat.format(meterToMile(distance)) + " mi";
    }

    public static float getDistanceVal(float distance, Context mContext) {
        Log.e("getdistance====", "--" + distance);
        // Returns the same converted number as getDistanceTexts without formatting or a unit.
        return PrefData.isMetricUnit(mContext) ? distance / 1000.0f : meterToMile(distance);
    }

    public static String getFreeWalkDistanceTexts(float distance, Context mContext) {
        Log.e("getdis1===", "--" + distance);

        return PrefData.isMetricUnit(mContext) ? distanceFormat.format((distance) / 1000.0f) + " km" : distanceFormat.format(meterToMile(distance)) + " mi";
    }

    public static String getHeightOfBody(Activity activity, int cm) {
        // cm / 2.54 gives inches; feet are the floor of inches / 12 and the remainder is truncated
        // after two-decimal rounding, e.g. 178 cm gives 5 ft and 10 in, shown with the localized
        // unit strings.
        double feet = cm / 2.54;
        int foot = (int) Math.floor(feet / 12);
        double inch = feet - (foot * 12);
        return (int) getFormatValue2(foot) + " " + activity.getString(R.string.ft) +
                " , " + (int) getFormatValue2(inch) + " " + activity.getString(R.string.in);
    }

    public static String getTimeFromSec(int sec) {
        Log.e("gettime==", "--" + sec);
        // Hours are not wrapped at 24, and minutes and seconds are padded to two digits, e.g. 3725
        // s gives "1:02:05" and 90000 s gives "25:00:00".
        int hours = sec / 60 / 60;
        int minutes = (sec / 60) % 60;
        int seconds = sec % 60;
        // Ensure double-digit
        return String.format("%d:%s:%s", hours, String.format("%02d", minutes), String.format("%02d", seconds));
    }

    public static String getTimeInMinFromSec(int sec) {
        Log.e("gettime==", "--" + sec);
        // Only hours and minutes are placed in the text, e.g. 3725 s gives "1:02".
        int hours = sec / 60 / 60;
        int minutes = (sec / 60) % 60;
        int seconds = sec % 60;
        // Ensure double-digit
        return String.format("%s:%s", hours, String.format("%02d", minutes), String.format("%02d", seconds));
    }

    /**
     * Each colour channel is scaled up by the fraction and capped at 255 while alpha is kept.
     * Because the change is proportional, a zero channel stays zero, e.g. with fraction 0.5 a
     * channel of 200 becomes 255, 100 becomes 150 and 0 stays 0.
     */
    public static int lighten(int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = lightenColor(red, fraction);
        green = lightenColor(green, fraction);
        blue = lightenColor(blue, fraction);
        int alpha = Color.alpha(color);
        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Each colour channel is scaled down by the fraction and floored at 0, with alpha unchanged,
     * e.g. a channel of 200 with fraction 0.25 becomes 150, and any fraction of 1 or more gives 0.
     */
    public static int darken(int color, double fraction) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        red = darkenColor(red, fraction);
        green = darkenColor(green, fraction);
        blue = darkenColor(blue, fraction);
        int alpha = Color.alpha(color);

        return Color.argb(alpha, red, green, blue);
    }

    private static int darkenColor(int color, double fraction) {
        return (int) Math.max(color - (color * fraction), 0);
    }

    private static int lightenColor(int color, double fraction) {
        return (int) Math.min(color + (color * fraction), 255);
    }


    public static float getLocationDistance(LatLng startLatLng, LatLng endLatLng) {
        // The provider name has no effect on the calculation; distanceTo returns the distance
        // between the two points in metres.
        Location startPoint = new Location("locationA");
        startPoint.setLatitude(startLatLng.latitude);
        startPoint.setLongitude(startLatLng.longitude);

        Location endPoint = new Location("locationA");
        endPoint.setLatitude(endLatLng.latitude);
        endPoint.setLongitude(endLatLng.longitude);

        return startPoint.distanceTo(endPoint);
    }


    public static void stopWalkSteps(Context context) {
        // Drops the shared location list held in AutoStartService and resets the stored walk state
        // and start time, so the next walk starts from zero.
        AutoStartService.locations = null;
        PrefData.setIsWalkStepStart(context, false);
        PrefData.setFreeWalkStartTime(context, 0L);
        PrefData.resetWalkStep(context);
    }


    /**
     * Records the last finished workout day as done and advances the saved position to the next
     * day. The key is planId_week_day, added only if not already present, so repeating a day does
     * not duplicate it.
     */
    public static void isLastCompleted(Context context) {
        List<String> getCompleteList = PrefData.getCompleteChallengeDaysList(context);
        Log.e("getlastadd===", "true");
        ModelLastCompleted lastCompleteWorkout = PrefData.getLastCompleteWorkout(context);
        String planId = lastCompleteWorkout.lastWorkoutPlan.planId;
        String setComplete = planId + "_" +
                lastCompleteWorkout.week + "_" +
                lastCompleteWorkout.day;
        if (!getCompleteList.contains(setComplete)) {
            getCompleteList.add(setComplete);
            PrefData.setCompleteChallengeDaysList(context, getCompleteList);
        }
        Log.e("setCompletekey1==", "--" + planId + "_" + lastCompleteWorkout.week + "_" + lastCompleteWorkout.day);

        int finalWeek;
        // Work id, next day and week start from the saved values and are only reset when the plan
        // wraps around.
        int workId = lastCompleteWorkout.lastWorkoutId;
        int calDays = lastCompleteWorkout.day + 1;
        finalWeek = lastCompleteWorkout.week;

        ModelChallenge.Workout weekWorkout = null;
        // Finds the plan week whose sequence equals the saved week. Weeks are numbered from 1 as
        // stored in sequence, and a sequence that is not a number throws NumberFormatException.
        for (int j = 0; j < lastCompleteWorkout.lastWorkoutPlan.workout.size(); j++) {
            if (Integer.parseInt(lastCompleteWorkout.lastWorkoutPlan.workout.get(j).sequence) ==
                    lastCompleteWorkout.week) {
                weekWorkout = lastCompleteWorkout.lastWorkoutPlan.workout.get(j);
                break;
            }
        }

        Log.e("getlast1==", "--" + calDays + "_-" + (weekWorkout != null ? weekWorkout.timesPerWeek : null) + "--" + lastCompleteWorkout.day);
        // If no week matches, only the completion key above is saved and the position is not
        // advanced.
        if (weekWorkout != null) {

            // Moves to the next week once the next day would exceed that week's sessions. E.g.
            // with 3 per week, day 3 of week 2 becomes day 1 of week 3, while day 1 just becomes
            // day 2.
            if (calDays > Integer.parseInt(weekWorkout.timesPerWeek)) {

                finalWeek = finalWeek + 1;
                //check main plan is complete or not
                if (finalWeek > lastCompleteWorkout.lastWorkoutPlan.workout.size()) {
                    finalWeek = 1;
                    workId = 0;
                    calDays = 1;
                    int compItems = PrefData.getLastCompletedDayById(planId, context) + 1;
                    PrefData.setLastCompletedDayById(planId, compItems, context);
                } else {
                    calDays = 1;
                }
            }

            lastCompleteWorkout.lastWorkoutId = workId;
            lastCompleteWorkout.day = calDays;
            lastCompleteWorkout.week = finalWeek;
            Log.e("getlastadd===", "true-" + workId + "-" + calDays + "-" + finalWeek);

            int gerCompItems = PrefData.getLastCompletedDayById(planId, context);
            Log.e("gtemainplan33===", "---" + PrefData.getLastCompletedWeekById(planId, context) + "==" + gerCompItems + "===(" + lastCompleteWorkout.week + "---" + lastCompleteWorkout.day + ")");

            Log.e("gtemainplan2--", "--" + planId);
            // The new day and week are stored per plan id, and then the whole updated model is
            // saved as the last workout.
            PrefData.setLastCompletedDayById(planId, lastCompleteWorkout.day, context);
            PrefData.setLastCompletedWeekById(planId, lastCompleteWorkout.week, context);

            Log.e("setcompleteIs=", "--" + lastCompleteWorkout.lastWorkoutPlan + "--" + lastCompleteWorkout.keyPref + "--" + lastCompleteWorkout.day + "==" + lastCompleteWorkout.lastWorkoutId + "--" + lastCompleteWorkout.week);
            Log.e("setcompleteI1=", "--" + lastCompleteWorkout.lastWorkoutPlan + "--" + lastCompleteWorkout.lastWorkoutPlan.planId + "--" + lastCompleteWorkout.day + "==" + lastCompleteWorkout.lastWorkoutId + "--" + lastCompleteWorkout.week);
            Log.e("setcompleteI11=", "--" + lastCompleteWorkout.keyPref + "_" + lastCompleteWorkout.lastWorkoutPlan.planId);
            PrefData.setLastWorkout(context, lastCompleteWorkout);
        }
    }

    public static double getDistanceFromStep(int steepCount, Context context) {
        // Step length is divided by 100 to give metres, so it is treated as centimetres, e.g. 1000
        // steps at 70 gives 700 m.
        return steepCount * PrefData.getStepLength(context) / 100.0;
    }


    public static double getCaloriesFromSteps(int steepCount, Context context) {
        DecimalFormat decimalFormat = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        DecimalFormat decimalFormatSteps = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        // Kilometres are step count × step length / 100000, rounded to two places through format
        // and parse. ENGLISH symbols keep a dot so parseFloat succeeds. Calories are then weight ×
        // 0.867924115 × km, e.g. 10000 steps at 70 cm is 7.00 km, and weight 70 gives about 425.3.
        float distanceKm = Float.parseFloat(decimalFormat.format((steepCount * PrefData.getStepLength(context) / 100000.0)));
        //ACTIVITY_KCAL_CONST = 0.867924115
        double burnCalories = PrefData.getWeight(context) * 0.867924115 * distanceKm;
        Log.e("getcal===", "--" + decimalFormatSteps.format(burnCalories));
        return burnCalories;
    }


    public static double getSpeedPerSec(int stepCount, int timeInSec, Context context) {
        Log.e("getspeed==", "--" + stepCount + "--" + timeInSec);
        // A zero step count or zero time returns 0 rather than dividing, so an unstarted walk
        // shows no speed.
        if (stepCount != 0 && timeInSec != 0) {
            double distance = getDistanceFromStep(stepCount, context);
            double speedMeterPerS = distance / timeInSec;
            Log.e("getspeeds===", "--" + speedMeterPerS + "--" + speedMeterPerS * distance + "==" + distance + "==" + timeInSec);
            // Metres per second times 3.6 gives km/h, e.g. 700 m over 600 s is 1.17 m/s, or 4.2
            // km/h.
            return speedMeterPerS * 3.6;//Convert m/s in km/h using conversion rate 3.6
        } else {
            return 0;
        }
    }

    public static double getSpeedPerMeter(double distance, int timeInSec) {
        // Non-positive distance gives 0, but there is no such check on time, so a positive
        // distance with 0 s divides to Infinity in double arithmetic.
        if (distance <= 0) {
            return 0;
        }
        double speedMeterPerS = distance / timeInSec;
        Log.e("getspeeds===", "--" + speedMeterPerS + "--" + speedMeterPerS * distance + "==" + distance + "==" + timeInSec);
        return speedMeterPerS * 3.6;//Convert m/s in km/h using conversion rate 3.6
    }


    public static String getElevation(float distance, Context context) {
        // The value is treated as centimetres. Metric shows it as is, otherwise it is converted at
        // 30.48 cm per foot, e.g. 100 becomes "3.28 ft", both with two decimals.
        return PrefData.isMetricUnit(context) ? elevationFormatter.format(distance) + " " + context.getResources().getString(R.string.cm) : elevationFormatter.format(cmToFt(distance)) + " " + context.getResources().getString(R.string.ft);
    }

    public static int secondToMinutes(int sec) {
        return sec / 60;
    }

    public static String getPace(float distance, int sec, Context context) {
        DateFormat dfMinSec = new SimpleDateFormat("mm:ss", Locale.US);
        DateFormat dfHourSec = new SimpleDateFormat("hh:mm:ss", Locale.US);

        Log.e("getdistance==", "--" + distance);
        double pace = 0;
        // Pace is minutes per km or per mile; despite its name, timeSec holds minutes. E.g. 5000 m
        // in 1800 s metric gives 30 / 5 = 6 min/km, and 1000 m in 330 s gives 5.5.
        if (distance > 0) {
            double distanceVal = PrefData.isMetricUnit(context) ? distance / 1000.0 : meterToMile(distance);
            double timeSec = sec / 60.0;
            pace = timeSec / distanceVal;
            if (timeSec > 0 && distanceVal > 0) {
                pace = timeSec / distanceVal;
            } else {
                pace = 0;
            }
        }

        // Pace in minutes is turned into milliseconds and split into whole minutes and seconds,
        // e.g. 5.5 gives 330000 ms, or 5 min 30 s. Minutes are not wrapped at 60.
        long longPace = (long) (pace * 60000);
        //In milli seconds
        Log.e("setpace==", "--" + pace);
        long milliseconds = longPace;

        long seconds = (milliseconds / 1000) % 60;
        int min = (int) ((milliseconds / 1000) / 60);
        int sec1 = (int) (seconds % 60);

        // A zero pace, from no distance or no time, shows "00:00" with the chosen unit label.
        return PrefData.isMetricUnit(context) ?
                (pace > 0 ? checkTimeVal(min) + ":" + checkTimeVal(sec1) + " min/km" : "00:00 min/km") :
                (pace > 0 ? checkTimeVal(min) + ":" + checkTimeVal(sec1) + " min/mi" : "00:00 min/mi");
    }

    public static String checkTimeVal(int mm) {
        // Pads single-digit values with a leading zero, e.g. 5 becomes "05" and 12 stays "12".
        return mm > 9 ? String.valueOf(mm) : "0" + mm;
    }


    public static String getChallengeAssetData(Context context) {
        return getAssetJson(context, "plans.json");
    }

    public static String getChallengeCategoryAssetData(Context context) {
        return getAssetJson(context, "plansMenu.json");
    }

    /**
     * Reads the whole asset into a buffer sized by available() with one read call and decodes it
     * as UTF-8. Any IOException is printed and turns into a null return, so callers must handle
     * null.
     */
    private static String getAssetJson(Context context, String filename) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(filename);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    public static List<ModelChallenge.Workout> getAllChallengeDaysList(Context context, ModelChallenge.Plan plan) {
        List<ModelChallenge.Workout> allDaysList = new ArrayList<>();
        Log.e("getdaysplan===", "--4e65467547");
        Log.e("getdaysplan===", "--" + plan);
        // Expands the plan into one entry per session. The first weeksPerYear weeks are each
        // repeated timesPerWeek times, e.g. 2 weeks of 3 give 6 entries. weeksPerYear larger than
        // the workout list throws IndexOutOfBoundsException.
        int week = Integer.parseInt(plan.weeksPerYear);
        for (int i = 0; i < week; i++) {
            ModelChallenge.Workout getDays = plan.workout.get(i);
            Log.e("getplanId===1", "-" + plan.planId);
            int getTimePerWeek = Integer.parseInt(getDays.timesPerWeek);
            for (int p = 0; p < getTimePerWeek; p++) {
                ModelChallenge.Workout workoutModel = new ModelChallenge.Workout();
                // timesPerDay holds the 0-based session index within the week, so the three
                // sessions of a week get "0", "1" and "2".
                workoutModel.timesPerDay = String.valueOf(p);
                workoutModel.timesPerWeek = getDays.timesPerWeek;
                workoutModel.sequence = getDays.sequence;
                // workoutSet and instructions are assigned by reference, so all sessions of one
                // week share the same objects, and editing one affects its siblings.
                workoutModel.workoutSet = getDays.workoutSet;
                workoutModel.instructions = getDays.instructions;
                workoutModel.planId = plan.planId;
                Log.e("getplanId===2", "-" + plan.planId);

                Log.e("getdays===", "--" + getDays.timesPerDay + "--" + p + "--" + getDays.planId);

                allDaysList.add(workoutModel);
            }
            Log.e("getdays2324444===", "--" + allDaysList.get(0).timesPerDay);

        }

        Log.e("getdays2232323===", "--" + allDaysList.size());
        return allDaysList;
    }


    public static int getMinutesFromSec(int sec) {
        return sec / 60;
    }

    public static double centimeterToMeter(double cm) {
        return cm / 100;
    }

    public static float cmToFt(double cm) {
        return (float) (cm / 30.48);
    }

    public static double convertKmHToMilesH(double kmHours) {
        // Non-positive speeds give 0; otherwise km/h is divided by 1.609, e.g. 4.2 km/h gives
        // about 2.61 mph.
        return kmHours <= 0 ? 0 : kmHours / 1.609;
    }

    public static double getDistanceRun(long steps) {
        // Uses a fixed 0.762 m per step rather than the user's step length. Metres become miles
        // and then roughly kilometres, e.g. 1000 steps give 762 m, 0.4735 mi, about 0.762 km.
        double distance = (steps * 0.762) / 1609.344f;
        return distance * 1.609;
    }

    public static int getPercents(double sum, double percent) {
        // The product is cut toward zero, e.g. 20 percent of 255 is 51.0, giving 51, and 15
        // percent of 10 is 1.5, giving 1.
        return (int) ((sum * percent) / 100);
    }

    public static int getPercents(double sum, int percent) {
        return (int) ((sum * percent) / 100);
    }


    public static String getT(String str) {
        return str;
    }


    /**
     * Both values are mutable statics read at call time; SINGLE_STEP_TIME feeds
     * getDefaultMaxMinutes.
     */
    public static double SINGLE_STEP_TIME = 0.6;
    public static double SINGLE_STEP_DISTANCE = 0.8;

    public static int DEFAULT_AGE = 1994;
    public static int GENDER_SELECTION = 0;
    public static int ACHIEVE_SELECTION = 1;
    public static int BODY_TYPE = 2;
    public static int TARGET_BODY_TYPE = 3;
    public static int FITNESS_LEVEL = 4;
    public static int BREATH = 5;

    //Convert km to meter
    public static int kilometerToMeter(int distance) {
        return distance * 1000;
    }

    public static float meterToKilometer(float distance) {
        return distance / 1000;
    }

    public static float meterToMile(float distance) {
        // A mile is taken as 1609 m here and in mileToMete, so converting one way and back returns
        // the original value apart from float rounding.
        return distance / 1609;
    }

    public static float mileToMete(float mile) {
        return mile * 1609;
    }

}
