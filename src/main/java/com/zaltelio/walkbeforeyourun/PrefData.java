/*
 * Persists the app's settings, workout progress and purchase state in one SharedPreferences file,
 * through static getters and setters that each open the file by PREF_NAME and write with apply.
 * Numbers and flags are stored directly and read with a default. Lists of strings, LatLng routes
 * and model objects are stored as Gson JSON text and parsed back, giving an empty list or null
 * when nothing is stored. Some defaults are computed on each read: step length from height,
 * weights from gender, and totals from AutoStartService and Constant. Reset methods remove related
 * groups of keys, and setIsChallengeWorking(false) runs the challenge reset; the last workout
 * falls back to a record built from the challenge asset when none is stored or its JSON fails to
 * parse.
 */
package com.zaltelio.walkbeforeyourun;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelDummyDefaultPlan;
import com.zaltelio.walkbeforeyourun.models.ModelLastCompleted;
import com.zaltelio.walkbeforeyourun.models.ModelRunningChallenge;
import com.zaltelio.walkbeforeyourun.models.NotificationModel;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Every member is static, so there is no instance state and callers only need a Context. Each
 * accessor reopens the file by PREF_NAME with mode 0, which is Context.MODE_PRIVATE.
 */
public class PrefData {

    /**
     * Many key strings below are built by joining this prefix to a suffix. Changing its text moves
     * those entries to new keys, so values saved under the old keys would no longer be read.
     */
    static String PKG_NAME = "com.zaltelio.walkbeforeyourun123";
    /**
     * Prefixed and unprefixed keys live side by side in the same file. Each key string has to
     * differ from every other, or two accessors would read and write one shared entry.
     */
    public static String SELECTED_THEME = "selectedThemePos";
    public static String DEFAULT_CAT_PLAN_ID = "defaultCatPlanId";
    public static String SELECTED_GOAL = "selectedGoal";
    public static String SEND_INTRO_POS = PKG_NAME + "sendIntroPos";
    public static String FINISHED_LIST = PKG_NAME + "finished";
    public static String COMPLETE_CHALLENGE_DAYS_LIST = PKG_NAME + "completedDays";
    public static String showRate = PKG_NAME + "rateShowing";
    public static String showBatteryPermission = PKG_NAME + "showBatteryPermission";
    public static String showPhysicalActivityPermission = PKG_NAME + "showPhysicalActivityPermi";
    public static String showLocationPermission = PKG_NAME + "showLocationActivityPermi";
    public static String cancelSubscription = PKG_NAME + "cancelSubscription";
    public static String speakList = PKG_NAME + "speaks";
    public static String goalConfetti = PKG_NAME + "goalConfetti";
    public static String yesterdayDialog = PKG_NAME + "yesterdayDialog";
    public static String firstFreeWalk = PKG_NAME + "isFirstFreeWalk";

    /**
     * These are the int values setIsFreeTrial stores under IS_FREE_TRIAL. isFreeTrial returns 0
     * before any write, which matches neither of them.
     */
    public static int FREE_TRIAL = 1;
    public static int FREE_TRIAL_EXPIRED = 2;

    static String PREF_NAME = "walkStepPrefGetNews";
    static String IS_CHALLENGE_WORKING_PAUSE = "walkStepChallengeWorkingPause";
    static String IS_CHALLENGE_WORKING = "walkStepChallengeWorking";
    static String CURRENT_CHALLENGE = "walkStepCurrentChallenge";
    static String IS_WALK_STEP_START = "walkStepStart";
    static String IS_WALK_STEP_START_TIME = PKG_NAME + "walkStepStartTime";
    static String IS_WALK_STEP_START_PAUSE = "walkStepStartPause";
    /**
     * Stored as a boolean, not an int; isMetricUnit returns false until setMetricUnit stores true.
     */
    static String IS_METRIC = "walkStepStartMetric";// 0->inch/feet,1->cm/km
    static String WALK_STEP = "walkCountSteps";
    static String WALK_DURATION = "walkStepDuration";
    static String WALK_DISTANCE = "walkStepDistance";
    static String WALK_STEPS_MAP_LIST = "walkStepMapListWalk";
    static String LAST_WORKOUT = "walkStepChallengeLast";
    static String DUMMY_MAP_LIST = "DummyLargePassList";
    static String STEPS_MAP_LIST = "walkStepMapList";
    static String STEPS_NAME = "walkStepStepsNameGetNews";
    static String STEP_LENGTH_NAME = "walkStepStepLengthName";
    static String DISTANCE_NAME = "walkStepDistanceNameGetNews";
    static String DURATION_NAME = "walkStepDurationNameGetNews";
    static String IS_FIRST = "walkStepIsFirst";
    static String IS_FIRST_PERMISSION = PKG_NAME + "walkStepIsFirstPermission";
    public static String IS_FREE_TRIAL = "purchaseFreeTrial";
    /**
     * IS_FREE_TRIAL and IS_FREE_TRIAL_NOT hold the same text, so both name the single int entry
     * that isFreeTrial reads and setIsFreeTrial writes.
     */
    public static String IS_FREE_TRIAL_NOT = "purchaseFreeTrial";
    public static String IS_ACTIVE_SUBSCRIPTION = "purchaseIsActive";
    public static String IS_ACTIVE_LIFETIME = "purchaseLifeTimeIsActive";
    public static String PURCHASE_DONE = "purchaseDone";
    static String GENDER_SET = "walkStepUserGender";
    /**
     * MALE, FEMALE and NON_BINARY are the named values for GENDER_SET. getGender returns 4 when
     * nothing is stored, and getDefaultWeight only singles out MALE, treating every other value
     * alike.
     */
    public static int FEMALE = 2;
    public static int MALE = 1;
    public static int NON_BINARY = 3;
    static String START_WEEK_DAY = "walkStepStartDayOfWeek";
    static String CALORIES_NAME = "walkStepCalorieName";
    public static String BIRTH_YEAR = "walkStepsBirthYearSet";
    /**
     * Multiplier for the default step length: getStepLength returns height in cm times 0.4 until a
     * length is stored, so the default height of 163 gives about 65.2.
     */
    public static float STEP_LENGTH_MULTIPLY = 0.4f;
    static String TOTAL_STEPS_NAME = "walkStepTotalStepsName";
    static String TOTAL_CALORIE = PKG_NAME + "walkStepTotalCalorie";
    static String TOTAL_DISTANCE = PKG_NAME + "walkStepTotalDistance";
    static String TOTAL_TIME = PKG_NAME + "walkStepTotalTime";
    static String INTRO_WEIGHT = PKG_NAME + "walkStepIntroWeight";
    /**
     * NOTIFICATION_MODEL and NIGHT_MODE are private, so only this class's getters and setters
     * reach those two entries.
     */
    private static final String NOTIFICATION_MODEL = PKG_NAME + "NOTIFICATION_MODEL";
    private static final String NIGHT_MODE = PKG_NAME + "Night_mode";
    /**
     * Read and written as a long. getLastServiceTime falls back to the current uptime when it is
     * absent, and resetPrefData removes it.
     */
    static String SERVICE_TIME = "walkStepServiceTime";
    static String WEIGHT_KG = "weightKG";
    static String START_WEIGHT_KG = PKG_NAME + "startWeightKG";
    static String START_DATE = PKG_NAME + "startDate";
    static String GOAL_WEIGHT_KG = PKG_NAME + "goalWeightKG";
    static String HEIGHT_CM = "heightCM";
    /**
     * HISTORY_DAY and HISTORY_WEEK are prefixes, not whole keys. Each plan id gets its own entry,
     * named prefix, underscore, then the id.
     */
    static String HISTORY_DAY = "historySetDay";
    static String HISTORY_WEEK = "historySetWeeks";

    /**
     * Each reminder key holds a JSON array of strings. A set...Reminder method writes it, and the
     * getter for the same key parses it back.
     */
    static String DAILY_GOAL_REMINDER = "DailyGoalReminder";
    static String DAILY_TIME_ACHIEVE_REMINDER = PKG_NAME + "DurationAchieveReminder";
    static String CHALLENGE_ELEVATION = PKG_NAME + "challengeElevation";
    static String FREE_WALK_ELEVATION = PKG_NAME + "freeWalkElevation";
    static String DAILY_CAL_ACHIEVE_REMINDER = PKG_NAME + "CalAchieveReminder";
    static String DAILY_WEIGHT_ACHIEVE_REMINDER = PKG_NAME + "CalWeightReminder";
    static String DAILY_DISTANCE_ACHIEVE_REMINDER = PKG_NAME + "CalDistanceReminder";
    static String DAILY_STEP_ACHIEVE_REMINDER = PKG_NAME + "CalStepReminder";
    static String DAILY_WORKOUT_REMINDER = "DailyWorkoutReminder";
    static String CHALLENGE_DISTANCE = PKG_NAME + "challengeDistance";
    /**
     * This entry holds text, not a number. "0" is both the getter's default and the value
     * ExpireFreeTrial writes.
     */
    public static String FREE_TRIAL_EXPIRE_TIME = "purchaseFreeTrialExpire";
    public static String ZALTELIO_ID = "zaltelioTrackId";
    public static String HAS_PREVIOUSLY_LAUNCHED = "hasPreviouslyLaunched";
    /**
     * Returns false until setFirstLaunch has run and true from then on. No method in this class
     * clears the flag.
     */
    public static boolean isFirstLaunch(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(HAS_PREVIOUSLY_LAUNCHED, false);
    }

    public static void setFirstLaunch(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(HAS_PREVIOUSLY_LAUNCHED, true);
        editor.apply();
    }
    /**
     * Creates the id on first use. When the stored text equals the sentinel "No ID", which is also
     * the default for a missing key, it builds "BI_" plus a random UUID and stores it. apply
     * updates the in-memory preferences at once, so later calls in the process return the same id.
     */
    public static String getZaltelioId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String zaltelioId = prefs.getString(ZALTELIO_ID, "No ID");
        if (zaltelioId.equals("No ID")) {
            zaltelioId = "BI_" + UUID.randomUUID().toString();
            setZaltelioId(context, zaltelioId);
        }
        return zaltelioId;
    }
    /**
     * Parses a JSON string supplied by the caller rather than reading preferences. Null or empty
     * input returns a new empty list; any other text is handed to Gson as a List<LatLng>.
     */
    public static List<LatLng> getDummyMapListFromStr(String dummyListStr) {
        List<LatLng> retList = new ArrayList<>();

        if (!TextUtils.isEmpty(dummyListStr)) {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // LatLng elements. A raw List class would not carry that type.
            Type type = new TypeToken<List<LatLng>>() {
            }.getType();
            retList = gson.fromJson(dummyListStr, type);
        }

        return retList;
    }

    private static void setZaltelioId(Context context, String zaltelioId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString(ZALTELIO_ID, zaltelioId);
        editor.apply();
    }

    /**
     * Free-walk duration as an int, 0 when unset. resetWalkStep removes it, so the value returns
     * to 0 after a reset.
     */
    public static int getWalkDuration(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(WALK_DURATION, 0);
    }

    /**
     * getFirstFreeWalk returns true until this method stores false.
     */
    public static void setFirstFreeWalk(Context context, boolean isFirstFreeWalk) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(firstFreeWalk, isFirstFreeWalk);
        editor.apply();
    }

    /**
     * goalConfetti and yesterdayDialog hold whatever strings callers pass in. Both getters return
     * null when nothing is stored, so callers must handle null.
     */
    public static String getGoalConfetti(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getString(goalConfetti, null);
    }

    public static String getYesterdayDialog(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getString(yesterdayDialog, null);
    }

    public static void setGoalConfetti(Context context, String confettiTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString(goalConfetti, confettiTime);
        editor.apply();
    }

    public static void setYesterdayDialog(Context context, String dialogTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString(yesterdayDialog, dialogTime);
        editor.apply();
    }

    /**
     * Defaults to true, so a fresh install reports a first free walk until setFirstFreeWalk stores
     * false.
     */
    public static boolean getFirstFreeWalk(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(firstFreeWalk, true);
    }
    /**
     * Goal position, 0 until setSelectedGoalPos stores one.
     */
    public static int getSelectedGoalPos(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(SELECTED_GOAL, 0);
    }
    /**
     * The whole list is written as one JSON array and replaces what was there. A null list is
     * written as the text null, which Gson parses back to null in getAllFinishedList rather than
     * to an empty list; setSpeakList writes an empty string instead.
     */
    public static void setFinishedList(Context context, List<String> allFinshedList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(allFinshedList);
        editor.putString(FINISHED_LIST, json);
        editor.apply();
    }
    public static void setSpeakList(Context context, List<String> allSpeakList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        // An empty string makes getAllSpeakList skip parsing and return a new empty list, so a
        // null list reads back as empty.
        if (allSpeakList == null) {
            editor.putString(speakList, "");
        } else {

            Gson gson = new Gson();
            String json = gson.toJson(allSpeakList);
            editor.putString(speakList, json);
        }
        editor.apply();
    }
    /**
     * Same pattern as setFinishedList, under COMPLETE_CHALLENGE_DAYS_LIST; the matching getter is
     * getCompleteChallengeDaysList.
     */
    public static void setCompleteChallengeDaysList(Context context, List<String> completeDatyList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(completeDatyList);
        editor.putString(COMPLETE_CHALLENGE_DAYS_LIST, json);
        editor.apply();
    }

    /**
     * Starts from a new empty ArrayList and replaces it only when stored text is non-empty. A
     * missing key gives an empty list, and stored "[]" gives an empty list built by Gson.
     */
    public static List<String> getAllFinishedList(Context context) {
        List<String> finishedList = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(FINISHED_LIST, "");
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            finishedList = gson.fromJson(jsonLoc, type);
        }
        return finishedList;
    }
    /**
     * Reads the speakList entry. Both the "" default and the "" that setSpeakList writes for null
     * end in the empty list.
     */
    public static List<String> getAllSpeakList(Context context) {
        List<String> allSpeakList = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(speakList, "");
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            allSpeakList = gson.fromJson(jsonLoc, type);
        }
        return allSpeakList;
    }

    /**
     * Reads COMPLETE_CHALLENGE_DAYS_LIST the same way; a missing entry returns a new empty list.
     */
    public static List<String> getCompleteChallengeDaysList(Context context) {
        List<String> completeDatyList = new ArrayList<>();
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(COMPLETE_CHALLENGE_DAYS_LIST, "");
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            completeDatyList = gson.fromJson(jsonLoc, type);
        }
        return completeDatyList;
    }
    /**
     * Returns "2" until setDefaultCatPlanId runs. getLastDefaultWorkout reads the same key, as a
     * bare id or a ModelDummyDefaultPlan object.
     */
    public static String getDefaultSelectedPlanId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getString(DEFAULT_CAT_PLAN_ID, "2");
    }
    /**
     * Theme position, 0 until setSelectedTheme stores one.
     */
    public static int getSelectedTheme(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(SELECTED_THEME, 0);
    }
    /**
     * Returns the expiry text as stored. "0" means either never set or reset by ExpireFreeTrial;
     * this method does not tell the two apart.
     */
    public static String getFreeTrialExpireTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getString(FREE_TRIAL_EXPIRE_TIME, "0");
    }

    /**
     * Overwrites DEFAULT_CAT_PLAN_ID with a bare id. Any ModelDummyDefaultPlan JSON stored there
     * before, along with its pref, is replaced, so getLastDefaultWorkout then takes the bare-id
     * path.
     */
    public static void setDefaultCatPlanId(Context context, String planId) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString(DEFAULT_CAT_PLAN_ID, planId);
        editor.apply();
    }

    /**
     * Seven reminder setters follow the same pattern and differ only in their key. Each replaces
     * the whole list stored for that reminder.
     */
    public static void setDailyGoalReminder(Context context, List<String> listTimeAchiveReminder) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(listTimeAchiveReminder);
        editor.putString(DAILY_GOAL_REMINDER, json);
        editor.apply();
    }
    /**
     * Workout reminders use the unprefixed DAILY_WORKOUT_REMINDER key, which
     * getDailyWorkoutReminder reads.
     */
    public static void setDailyWorkoutReminder(Context context, List<String> listTimeAchiveReminder) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(listTimeAchiveReminder);
        editor.putString(DAILY_WORKOUT_REMINDER, json);
        editor.apply();
    }
    /**
     * Calorie reminders go under DAILY_CAL_ACHIEVE_REMINDER, which getCalAchieveReminder reads.
     */
    public static void setCalAchieveReminder(Context context, List<String> listTimeAchiveReminder) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(listTimeAchiveReminder);
        editor.putString(DAILY_CAL_ACHIEVE_REMINDER, json);
        editor.apply();
    }
    /**
     * Duration reminders go under DAILY_TIME_ACHIEVE_REMINDER, which getTimeAchieveReminder reads.
     */
    public static void setTimeAchieveReminder(Context context, List<String> listTimeAchiveReminder) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(listTimeAchiveReminder);
        editor.putString(DAILY_TIME_ACHIEVE_REMINDER, json);
        editor.apply();
    }
    /**
     * Step reminders go under DAILY_STEP_ACHIEVE_REMINDER, which getStepAchieveReminder reads.
     */
    public static void setStepAchieveReminder(Context context, List<String> listTimeAchiveReminder) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(listTimeAchiveReminder);
        editor.putString(DAILY_STEP_ACHIEVE_REMINDER, json);
        editor.apply();
    }
    /**
     * Distance reminders go under DAILY_DISTANCE_ACHIEVE_REMINDER, which
     * getDistanceAchieveReminder reads.
     */
    public static void setDistanceAchieveReminder(Context context, List<String> listTimeAchiveReminder) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(listTimeAchiveReminder);
        editor.putString(DAILY_DISTANCE_ACHIEVE_REMINDER, json);
        editor.apply();
    }
    /**
     * Weight reminders go under DAILY_WEIGHT_ACHIEVE_REMINDER, which getWeightAchieveReminder
     * reads.
     */
    public static void setWeightAchieveReminder(Context context, List<String> listTimeAchiveReminder) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(listTimeAchiveReminder);
        editor.putString(DAILY_WEIGHT_ACHIEVE_REMINDER, json);
        editor.apply();
    }
    /**
     * Each reminder getter returns a new empty list when its key is missing or empty. For example,
     * after setTimeAchieveReminder stores ["a","b"], this returns a two-element list holding "a"
     * and "b".
     */
    public static List<String> getTimeAchieveReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DAILY_TIME_ACHIEVE_REMINDER, "");
        List<String> reminderList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            reminderList = gson.fromJson(jsonLoc, type);
        }
        return reminderList;
    }
    public static List<String> getWeightAchieveReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DAILY_WEIGHT_ACHIEVE_REMINDER, "");
        List<String> reminderList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            reminderList = gson.fromJson(jsonLoc, type);
        }
        return reminderList;
    }
    public static List<String> getStepAchieveReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DAILY_STEP_ACHIEVE_REMINDER, "");
        List<String> reminderList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            reminderList = gson.fromJson(jsonLoc, type);
        }
        return reminderList;
    }
    public static List<String> getCalAchieveReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DAILY_CAL_ACHIEVE_REMINDER, "");
        List<String> reminderList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            reminderList = gson.fromJson(jsonLoc, type);
        }
        return reminderList;
    }
    /**
     * Reads the unprefixed DAILY_GOAL_REMINDER key written by setDailyGoalReminder.
     */
    public static List<String> getDailyGoalReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DAILY_GOAL_REMINDER, "");
        List<String> reminderList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            reminderList = gson.fromJson(jsonLoc, type);
        }
        return reminderList;
    }
    public static List<String> getDistanceAchieveReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DAILY_DISTANCE_ACHIEVE_REMINDER, "");
        List<String> reminderList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            reminderList = gson.fromJson(jsonLoc, type);
        }
        return reminderList;
    }

    public static List<String> getDailyWorkoutReminder(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DAILY_WORKOUT_REMINDER, "");
        List<String> reminderList = new ArrayList<>();
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<String>>() {
            }.getType();
            reminderList = gson.fromJson(jsonLoc, type);
        }
        return reminderList;
    }

    /**
     * Reads STEPS_NAME, which resetPrefData removes. It is a different entry from WALK_STEP, which
     * getWalkSteps reads and resetWalkStep removes.
     */
    public static int getSteps(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(STEPS_NAME, 0);
    }

    /**
     * Returns 5 until setBirthYear stores a value.
     */
    public static int getBirthYear(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(BIRTH_YEAR, 5);
    }

    /**
     * Free-walk step count, 0 when unset or after resetWalkStep.
     */
    public static int getWalkSteps(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(WALK_STEP, 0);
    }

    /**
     * Builds the per-plan key from HISTORY_DAY and the id: plan id "7" gives "historySetDay_7".
     * Plans with no stored entry return 1.
     */
    public static int getLastCompletedDayById(String lastWorkoutPlanId, Context context) {
        Log.e("setkeyget===", "--" + lastWorkoutPlanId);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String key = HISTORY_DAY + "_" + lastWorkoutPlanId;
        Log.e("getlastId===", "-" + key);
        return prefs.getInt(key, 1);
    }
    /**
     * Week counterpart of getLastCompletedDayById, using keys like "historySetWeeks_7", with a
     * default of 1.
     */
    public static int getLastCompletedWeekById(String lastWorkoutPlanId, Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String key = HISTORY_WEEK + "_" + lastWorkoutPlanId;
        Log.e("getlastId===", "-" + key);
        return prefs.getInt(key, 1);
    }

    /**
     * Writes under the same composed key the getter reads. The id is used exactly as given, with
     * no trimming, so " 7" and "7" are different entries.
     */
    public static void setLastCompletedDayById(String lastWorkoutPlanId, int lastCompletedDay, Context context) {
        Log.e("setkey===", "--" + lastWorkoutPlanId);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(HISTORY_DAY + "_" + lastWorkoutPlanId, lastCompletedDay);
        editor.apply();
    }
    /**
     * Week counterpart of setLastCompletedDayById. It is stored separately, so day and week can be
     * updated independently.
     */
    public static void setLastCompletedWeekById(String lastWorkoutPlanId, int lastCompletedWeek, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(HISTORY_WEEK + "_" + lastWorkoutPlanId, lastCompletedWeek);
        editor.apply();
    }

    public static void setBirthYear(int birthYear, Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(BIRTH_YEAR, birthYear);
        editor.apply();
    }

    /**
     * False until setIsChallengeWorking stores true. Storing false through that setter also clears
     * the challenge entries.
     */
    public static boolean isChallengeWorking(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_CHALLENGE_WORKING, false);
    }

    /**
     * The rate, battery, physical-activity and location flags default to true, so each check
     * reports true until its setter stores false.
     */
    public static boolean isShowingRate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(showRate, true);
    }
    public static boolean isShowingBatteryOptimize(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(showBatteryPermission, true);
    }
    public static boolean isShowingPhysicalPermission(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(showPhysicalActivityPermission, true);
    }
    public static boolean isShowingLocationPermission(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(showLocationPermission, true);
    }
    /**
     * Defaults to false. setIsPurchaseActive(true) and setIsLifeTimePurchaseActive(true) both set
     * it back to false.
     */
    public static boolean isCanceledSubscription(Context context) {
        Log.e("iscancel==", "true");
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(cancelSubscription, false);
    }

    /**
     * Int status: 0 when unset, FREE_TRIAL (1) or FREE_TRIAL_EXPIRED (2) once written.
     */
    public static int isFreeTrial(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(IS_FREE_TRIAL, 0);
    }

    /**
     * Subscription flag, false by default. isChallengeFree combines it with the lifetime flag.
     */
    public static boolean isPurchaseActive(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_ACTIVE_SUBSCRIPTION, false);
    }

    public static boolean isLifeTimePurchaseActive(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_ACTIVE_LIFETIME, false);
    }

    /**
     * Separate from the subscription and lifetime flags. Only setPurchaseDone changes it.
     */
    public static boolean isPurchaseDone(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(PURCHASE_DONE, false);
    }

    /**
     * Defaults to true until setIsFirst stores false.
     */
    public static boolean isFirst(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_FIRST, true);
    }

    /**
     * INTRO_WEIGHT defaults to true until setFirstWeight stores false.
     */
    public static boolean isFirstWeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(INTRO_WEIGHT, true);
    }

    /**
     * Defaults to false, so night mode stays off until setNightMode stores true.
     */
    public static boolean getNightMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(NIGHT_MODE, false);
    }

    /**
     * Prefixed key, defaulting to true until setIsFirstPermission stores false.
     */
    public static boolean isFirstPermission(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_FIRST_PERMISSION, true);
    }

    public static void setNightMode(Context context, boolean mNight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(NIGHT_MODE, mNight);
        editor.apply();
    }

    /**
     * Returns 4 when unset, which is none of MALE, FEMALE or NON_BINARY.
     */
    public static int getGender(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

        return prefs.getInt(GENDER_SET, 4);
    }

    /**
     * Returns 1 until setStartWeekDay stores a value. The int is passed through unchanged.
     */
    public static int getWeekStartDay(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(START_WEEK_DAY, 1);
    }

    /**
     * resetWalkStep does not remove this flag, so it stays set until setIsWalkStepStart stores
     * false.
     */
    public static boolean isWalkStepStart(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_WALK_STEP_START, false);
    }

    public static boolean isMetricUnit(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_METRIC, false);
    }

    /**
     * resetWalkStep removes this entry, so it reads false after a reset.
     */
    public static boolean isWalkStepPause(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_WALK_STEP_START_PAUSE, false);
    }

    /**
     * resetCurrentPrefData removes this entry, so it reads false once a challenge stops.
     */
    public static boolean isChallengeWorkingPause(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getBoolean(IS_CHALLENGE_WORKING_PAUSE, false);
    }

    /**
     * After this write, getLastCompleteWorkout parses this JSON instead of building a default
     * record.
     */
    public static void setLastWorkout(Context context, ModelLastCompleted modelLastCompleted) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(modelLastCompleted);
        editor.putString(LAST_WORKOUT, json);
        editor.apply();
    }

    /**
     * Stores any int without a range check. Only the value MALE changes getDefaultWeight.
     */
    public static void setGender(Context context, int gender) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(GENDER_SET, gender);
        editor.apply();
    }

    public static void setStartWeekDay(Context context, int weekStart) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(START_WEEK_DAY, weekStart);
        editor.apply();
    }
    public static void setSelectedGoalPos(Context context, int selectedPos) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(SELECTED_GOAL, selectedPos);
        editor.apply();
    }

    /**
     * Builds a JSON ModelLastCompleted without storing it: day 1, week 1, workout id 0. The
     * DEFAULT_CAT_PLAN_ID text is a bare plan id or a ModelDummyDefaultPlan object. Its planId
     * selects the plan and its pref, if any, becomes keyPref.
     */
    public static String getLastDefaultWorkout(Context context) {
        // The challenge definition comes from asset text through Constant. Gson parses it only
        // when the text is non-empty.
        String json = Constant.getChallengeAssetData(context);
        ModelChallenge modelChallenge = null;
        if (!TextUtils.isEmpty(json)&&json!=null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ModelChallenge>() {
            }.getType();
            modelChallenge = gson.fromJson(json, type);
        }
        // The first plan is kept as the result when no plan id matches the stored one.
        ModelChallenge.Plan lastWorkoutPlan = modelChallenge.plans.get(0);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DEFAULT_CAT_PLAN_ID, "2");
        Type typeDummyPlan = new TypeToken<ModelDummyDefaultPlan>() {
        }.getType();
        Gson gsonDummyPlan = new Gson();
        // The default id is a bare plan id (the default "2"), or a ModelDummyDefaultPlan object
        // as onboarding stores it.
        ModelDummyDefaultPlan mDummyDefaultPlan = new ModelDummyDefaultPlan();
        mDummyDefaultPlan.planId = jsonLoc;
        if (jsonLoc.trim().startsWith("{")) mDummyDefaultPlan = gsonDummyPlan.fromJson(jsonLoc, typeDummyPlan);
        Log.e("selectedval===", "--" + prefs.getString(DEFAULT_CAT_PLAN_ID, "2"));
        // Linear scan where the first match wins. Both ids are trimmed, so a stored " 2 " matches
        // planId "2". With plans "1", "2" and "3" and the default "2", the second plan is chosen.
        for (int j = 0; j < modelChallenge.plans.size(); j++) {
            if (modelChallenge.plans.get(j).planId.trim().equals(mDummyDefaultPlan.planId.trim())) {
                lastWorkoutPlan = modelChallenge.plans.get(j);
                break;
            }
        }
        // The record always starts at workout 0, day 1, week 1, whatever progress is saved under
        // the HISTORY_DAY and HISTORY_WEEK keys.
        ModelLastCompleted lastData = new ModelLastCompleted();
        lastData.lastWorkoutId = 0;
        lastData.day = 1;
        lastData.week = 1;
        lastData.lastWorkoutPlan = lastWorkoutPlan;
        lastData.keyPref = mDummyDefaultPlan.pref;
        Gson gson = new Gson();
        String lastDataJson = gson.toJson(lastData);
        Log.e("lastdataste1===", lastDataJson);
        return lastDataJson;
    }

    /**
     * Builds a fresh record from the first plan in the asset. keyPref comes from a new
     * ModelDummyDefaultPlan whose pref this method never sets.
     */
    public static String getLastDummyWorkout(Context context) {
        String json = Constant.getChallengeAssetData(context);
        ModelChallenge modelChallenge = null;
        if (!TextUtils.isEmpty(json)&&json!=null) {
            Gson gson = new Gson();
            Type type = new TypeToken<ModelChallenge>() {
            }.getType();
            modelChallenge = gson.fromJson(json, type);
        }
        ModelChallenge.Plan lastWorkoutPlan = modelChallenge.plans.get(0);
        // Side effect: the first plan's id replaces any saved plan selection. Reading it back on
        // the next line works because apply updates the in-memory map before it returns.
        setDefaultCatPlanId(context, lastWorkoutPlan.planId);
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        String jsonLoc = prefs.getString(DEFAULT_CAT_PLAN_ID, "2");
        ModelDummyDefaultPlan mDummyDefaultPlan = new ModelDummyDefaultPlan();
        mDummyDefaultPlan.planId = jsonLoc;
        ModelLastCompleted lastData = new ModelLastCompleted();
        lastData.lastWorkoutId = 0;
        lastData.day = 1;
        lastData.week = 1;
        lastData.lastWorkoutPlan = lastWorkoutPlan;
        lastData.keyPref = mDummyDefaultPlan.pref;
        Gson gson = new Gson();
        String lastDataJson = gson.toJson(lastData);
        Log.e("lastdataste2===", lastDataJson);
        return lastDataJson;
    }

    /**
     * Returns the raw JSON text, or "" when absent. getDummyMapListFromStr turns that text into
     * points.
     */
    public static String getDummyMapListChallenge(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getString(DUMMY_MAP_LIST, "");
    }

    /**
     * Reads the last workout, falling back to a plan built from the challenge asset when
     * LAST_WORKOUT is not stored. A JsonSyntaxException thrown by parsing the stored text lands
     * in the catch. The catch then rebuilds the record from the
     * first plan through getLastDummyWorkout.
     */
    public static ModelLastCompleted getLastCompleteWorkout(Context context) {
        try {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

            // contains decides the source: stored text is used as it is, otherwise a default
            // record is built. The default is never written back, so it is rebuilt on every call
            // until setLastWorkout runs.
            String lastWorkoutJson = prefs.contains(LAST_WORKOUT) ? prefs.getString(LAST_WORKOUT, "") : getLastDefaultWorkout(context);
            Log.e("lastdataste3===", lastWorkoutJson);
            Type type = new TypeToken<ModelLastCompleted>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(lastWorkoutJson, type);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            String lastWorkoutJson = getLastDummyWorkout(context);
            Type type = new TypeToken<ModelLastCompleted>() {
            }.getType();
            Gson gson = new Gson();
            return gson.fromJson(lastWorkoutJson, type);
        }
    }

    /**
     * Removes LAST_WORKOUT, as resetLastWorkout also does. Afterwards getLastCompleteWorkout falls
     * back to the record built from the default plan.
     */
    public static void clearLastWorkout(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.remove(LAST_WORKOUT);
        editor.apply();
    }

    /**
     * Stored as JSON under CURRENT_CHALLENGE, and parsed back by getCurrentChallenge.
     * resetCurrentPrefData removes it.
     */
    public static void setCurrentChallenge(Context context, ModelRunningChallenge modelRunningChallenge) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        Gson gson = new Gson();
        String json = gson.toJson(modelRunningChallenge);
        editor.putString(CURRENT_CHALLENGE, json);
        editor.apply();
    }

    public static void setFreeTrialExpireTime(Context context, String expirationTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString(FREE_TRIAL_EXPIRE_TIME, expirationTime);
        editor.apply();
    }

    /**
     * The flag is written first. Only when it is false, the two AutoStartService position fields
     * are set to -1 and resetCurrentPrefData removes the current challenge, route, pause flag,
     * distance and elevation. Passing true changes nothing else.
     */
    public static void setIsChallengeWorking(Context context, boolean isChallengeWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_CHALLENGE_WORKING, isChallengeWorking);
        editor.apply();
        if (!isChallengeWorking) {
            AutoStartService.currentPos = -1;
            AutoStartService.currentTimerPos = -1;
            resetCurrentPrefData(context);

        }
    }

    public static void setMetricUnit(Context context, boolean isMetric) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_METRIC, isMetric);
        editor.apply();
    }

    /**
     * Stores the passed value directly. Passing false makes isShowingRate return false from then
     * on.
     */
    public static void setIsRateUS(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(showRate, isWorking);
        editor.apply();
    }

    public static void setIsBatteryOptimize(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(showBatteryPermission, isWorking);
        editor.apply();
    }

    public static void setIsPhysicalActivityPermission(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(showPhysicalActivityPermission, isWorking);
        editor.apply();
    }

    public static void setIsLocationActivityPermission(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(showLocationPermission, isWorking);
        editor.apply();
    }

    public static void setCancelSubscription(Context context, boolean isCanceled) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(cancelSubscription, isCanceled);
        editor.apply();
    }

    public static void setIsFirst(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_FIRST, isWorking);
        editor.apply();
    }

    public static void setFirstWeight(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(INTRO_WEIGHT, isWorking);
        editor.apply();
    }

    public static void setIsFirstPermission(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_FIRST_PERMISSION, isWorking);
        editor.apply();
    }

    /**
     * Stores any int. FREE_TRIAL and FREE_TRIAL_EXPIRED are the named values for this entry.
     */
    public static void setIsFreeTrial(Context context, int isPurchase) {
        Log.e("getisFree333==", "--" + isPurchase);
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(IS_FREE_TRIAL, isPurchase);
        editor.apply();
    }


    /**
     * Two separate writes: the expiry text becomes "0", then the status becomes FREE_TRIAL_EXPIRED
     * (2).
     */
    public static void ExpireFreeTrial(Context context) {
        setFreeTrialExpireTime(context, "0");
        setIsFreeTrial(context, FREE_TRIAL_EXPIRED);
    }

    /**
     * Only true clears the cancel flag, and it does so before the subscription flag is written.
     * false leaves the cancel flag as it was.
     */
    public static void setIsPurchaseActive(Context context, boolean isPurchase) {
        if (isPurchase) {
            setCancelSubscription(context, false);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_ACTIVE_SUBSCRIPTION, isPurchase);
        editor.apply();
    }

    /**
     * Same order as setIsPurchaseActive, applied to the lifetime flag.
     */
    public static void setIsLifeTimePurchaseActive(Context context, boolean isPurchase) {
        if (isPurchase) {
            setCancelSubscription(context, false);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_ACTIVE_LIFETIME, isPurchase);
        editor.apply();
    }

    /**
     * Lifetime active gives false. Otherwise, an active subscription gives false. Otherwise the
     * result is true. The free-trial status is not consulted.
     */
    public static boolean isChallengeFree(Context context) {
        boolean isFree = true;
        if (isLifeTimePurchaseActive(context)) {
            isFree = false;
        } else if (isPurchaseActive(context)) {
            isFree = false;
        }
        return isFree;
    }

    /**
     * Reads the top activity class of the most recent task and logs it together with the two
     * purchase flags. It stores and returns nothing.
     */
    public static void checkWorkingChallenge(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);

        String cls = runningTaskInfos.get(0).topActivity.getClassName();


        Log.i("checkChallengeact", cls);

        Log.e("checkChallenge===", "--" + isLifeTimePurchaseActive(context) + "---" + isPurchaseActive(context) + "--");
    }

    /**
     * Clears the free walk's steps, duration, route, distance, pause flag and elevation. The start
     * flag and start time are kept.
     */
    public static void resetWalkStep(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.remove(WALK_STEP);
        editor.remove(WALK_DURATION);
        editor.remove(WALK_STEPS_MAP_LIST);
        editor.remove(WALK_DISTANCE);
        editor.remove(IS_WALK_STEP_START_PAUSE);
        editor.remove(FREE_WALK_ELEVATION);
        editor.apply();
    }

    public static void setIsWalkStepStart(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_WALK_STEP_START, isWorking);
        editor.apply();
    }

    /**
     * Start time as a long, 0 when unset. resetWalkStep does not remove it.
     */
    public static void setFreeWalkStartTime(Context context, long workingTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putLong(IS_WALK_STEP_START_TIME, workingTime);
        editor.apply();
    }

    public static long getFreeWalkStartTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getLong(IS_WALK_STEP_START_TIME, 0);
    }

    public static void setIsWalkStepPause(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_WALK_STEP_START_PAUSE, isWorking);
        editor.apply();
    }

    /**
     * Same removal as clearLastWorkout; either one restores the default-record fallback.
     */
    public static void resetLastWorkout(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.remove(LAST_WORKOUT);
        editor.apply();
    }

    /**
     * Challenge pause flag. resetCurrentPrefData removes it when the challenge stops.
     */
    public static void setPauseIsChallengeWorking(Context context, boolean isWorking) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(IS_CHALLENGE_WORKING_PAUSE, isWorking);
        editor.apply();
    }

    public static void setPurchaseDone(Context context, boolean purchase) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putBoolean(PURCHASE_DONE, purchase);
        editor.apply();
    }

    /**
     * Unlike the list getters, this has no empty check. Gson returns null for empty text, so the
     * method returns null when no challenge is stored. The object created first is always
     * replaced.
     */
    public static ModelRunningChallenge getCurrentChallenge(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        ModelRunningChallenge modelRunningChallenge = new ModelRunningChallenge();
        String jsonLoc = prefs.getString(CURRENT_CHALLENGE, "");
        Type type = new TypeToken<ModelRunningChallenge>() {
        }.getType();
        Gson gson = new Gson();
        modelRunningChallenge = gson.fromJson(jsonLoc, type);
        return modelRunningChallenge;
    }

    /**
     * Reads the challenge route under STEPS_MAP_LIST, which resetCurrentPrefData removes. It
     * returns an empty list when nothing is stored.
     */
    public static List<LatLng> getAllLocationList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        List<LatLng> allLocationList = new ArrayList<>();
        String jsonLoc = prefs.getString(STEPS_MAP_LIST, "");
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LatLng>>() {
            }.getType();
            allLocationList = gson.fromJson(jsonLoc, type);
        }
        return allLocationList;
    }

    /**
     * Parses DUMMY_MAP_LIST the same way getDummyMapListFromStr parses text it is given.
     */
    public static List<LatLng> getDummyMapList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        List<LatLng> allLocationList = new ArrayList<>();
        String jsonLoc = prefs.getString(DUMMY_MAP_LIST, "");
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LatLng>>() {
            }.getType();
            allLocationList = gson.fromJson(jsonLoc, type);
        }
        return allLocationList;
    }

    /**
     * After removal, getDummyMapList returns an empty list and getDummyMapListChallenge returns
     * "".
     */
    public static void resetDummyMapList(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.remove(DUMMY_MAP_LIST);
        editor.apply();
    }

    /**
     * Free-walk route under WALK_STEPS_MAP_LIST, which resetWalkStep removes.
     */
    public static List<LatLng> getWalkLocationList(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        List<LatLng> allLocationList = new ArrayList<>();
        String jsonLoc = prefs.getString(WALK_STEPS_MAP_LIST, "");
        if (!TextUtils.isEmpty(jsonLoc)) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<LatLng>>() {
            }.getType();
            allLocationList = gson.fromJson(jsonLoc, type);
        }
        return allLocationList;
    }

    /**
     * Each call replaces the whole stored route; nothing is appended.
     */
    public static void setAllLocationList(Context context, List<LatLng> latLngArrayList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(latLngArrayList);
        editor.putString(STEPS_MAP_LIST, json);
        editor.apply();
    }

    /**
     * Writes under DUMMY_MAP_LIST, the entry that getDummyMapList and getDummyMapListChallenge
     * read.
     */
    public static void setDummyPassList(Context context, List<LatLng> latLngArrayList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(latLngArrayList);
        editor.putString(DUMMY_MAP_LIST, json);
        editor.apply();
    }

    public static void setWalkLocationList(Context context, List<LatLng> latLngArrayList) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();

        Gson gson = new Gson();
        String json = gson.toJson(latLngArrayList);
        editor.putString(WALK_STEPS_MAP_LIST, json);
        editor.apply();
    }

    /**
     * Once stored, this overrides the default that getTotalCalories would otherwise compute
     * through AutoStartService.
     */
    public static void setTotalCalorie(Context context, float value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(TOTAL_CALORIE, value);
        editor.apply();
    }

    /**
     * Once stored, this overrides the AutoStartService default used by getHomeTotalDistance.
     */
    public static void setTotalHomeDistance(Context context, float distance) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(TOTAL_DISTANCE, distance);
        editor.apply();
    }

    /**
     * Takes an Activity, but only uses it as a Context to open the preferences.
     */
    public static void saveNotificationModel(Activity context, NotificationModel notificationModel) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        Gson gson = new Gson();
        String json = gson.toJson(notificationModel);
        editor.putString(NOTIFICATION_MODEL, json);
        editor.apply();
    }

    /**
     * With nothing stored, the JSON is null and Gson returns null, so a new NotificationModel is
     * returned. Otherwise the text is parsed a second time to produce the returned instance.
     */
    public static NotificationModel getNotificationModel(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        Gson gson = new Gson();
        String json = prefs.getString(NOTIFICATION_MODEL, null);
        if (gson.fromJson(json, NotificationModel.class) == null) {
            return new NotificationModel();
        } else {
            return gson.fromJson(json, NotificationModel.class);
        }

    }

    /**
     * Writes TOTAL_TIME, which getMaxMinutes reads in place of its computed default.
     */
    public static void setMaxMinutes(Context context, int duration) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(TOTAL_TIME, duration);
        editor.apply();
    }

    /**
     * The stored float is widened to double. With nothing stored, the default is computed from
     * getHeight on each call: 170 cm gives about 68.
     */
    public static double getStepLength(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getFloat(STEP_LENGTH_NAME, (((float) getHeight(context)) * STEP_LENGTH_MULTIPLY));
    }

    /**
     * The default depends on gender through getDefaultWeight, so changing gender changes the
     * result until a weight is stored. getStartWeight and getGoalWeight share the same default.
     */
    public static float getWeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        float defaultWeight = getDefaultWeight(context);
        return prefs.getFloat(WEIGHT_KG, defaultWeight);
    }

    public static float getStartWeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        float defaultWeight = getDefaultWeight(context);
        return prefs.getFloat(START_WEIGHT_KG, defaultWeight);
    }

    /**
     * Returns null until setStartDate stores text.
     */
    public static String getStartDate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getString(START_DATE, null);
    }

    public static float getGoalWeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        float defaultWeight = getDefaultWeight(context);
        return prefs.getFloat(GOAL_WEIGHT_KG, defaultWeight);
    }

    /**
     * MALE gives 86.1826. Every other value, including the unset 4, gives 77.1.
     */
    public static float getDefaultWeight(Context context) {
        float defaultWeight = 77.1f;
        if (getGender(context) == MALE) {
            defaultWeight = 86.1826f;
        }
        return defaultWeight;
    }

    /**
     * Height in cm as an int, 163 by default. getStepLength builds on it.
     */
    public static int getHeight(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(HEIGHT_CM, 163);
    }

    public static float getChallengeElevation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

        return prefs.getFloat(CHALLENGE_ELEVATION, 0f);
    }
    public static float getWAlkElevation(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

        return prefs.getFloat(FREE_WALK_ELEVATION, 0f);
    }

    /**
     * Removes the step, duration, distance, calorie and service-time entries. Totals, body data
     * and free-walk entries stay.
     */
    public static void resetPrefData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.remove(STEPS_NAME);
        editor.remove(DURATION_NAME);
        editor.remove(DISTANCE_NAME);
        editor.remove(CALORIES_NAME);
        editor.remove(SERVICE_TIME);
        editor.apply();
    }

    /**
     * Called by setIsChallengeWorking(false). It removes only challenge entries, so free-walk data
     * is untouched.
     */
    public static void resetCurrentPrefData(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.remove(CURRENT_CHALLENGE);
        editor.remove(STEPS_MAP_LIST);
        editor.remove(IS_CHALLENGE_WORKING_PAUSE);
        editor.remove(CHALLENGE_DISTANCE);
        editor.remove(CHALLENGE_ELEVATION);
        editor.apply();
    }

    public static void setChallengeDistance(Context context, float distance) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(CHALLENGE_DISTANCE, distance);
        editor.apply();
    }

    public static float getChallengeDistance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

        return prefs.getFloat(CHALLENGE_DISTANCE, 0f);
    }

    /**
     * Float duration under DURATION_NAME, separate from the int that getWalkDuration reads.
     */
    public static float getDuration(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

        return prefs.getFloat(DURATION_NAME, 0f);
    }

    public static float getDistance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

        return prefs.getFloat(DISTANCE_NAME, 0f);
    }

    public static float getWalkDistance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);

        return prefs.getFloat(WALK_DISTANCE, 0f);
    }

    /**
     * Returns 9000 until setTotalSteps stores a value.
     */
    public static int getTotalSteps(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(TOTAL_STEPS_NAME, 9000);
    }

    /**
     * The default is computed by AutoStartService on every call until setTotalCalorie stores a
     * value.
     */
    public static float getTotalCalories(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getFloat(TOTAL_CALORIE, (float) AutoStartService.getDefaultTotalCalorie(context));
    }

    public static float getHomeTotalDistance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getFloat(TOTAL_DISTANCE, (float) AutoStartService.getHomeTotalDistanceDefault(context));
    }

    /**
     * The default from Constant.getDefaultMaxMinutes is computed on every call. It applies until
     * setMaxMinutes stores a value.
     */
    public static int getMaxMinutes(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getInt(TOTAL_TIME, Constant.getDefaultMaxMinutes(context));
    }

    /**
     * With nothing stored, the default is SystemClock.uptimeMillis at the moment of the call, so
     * two calls return different values. Uptime restarts from zero at boot.
     */
    public static long getLastServiceTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return prefs.getLong(SERVICE_TIME, SystemClock.uptimeMillis());
    }

    /**
     * The double is stored as raw long bits because SharedPreferences has no double type. With
     * nothing stored, 0 decodes to 0.0.
     */
    public static double getBurnCalories(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, 0);
        return Double.longBitsToDouble(prefs.getLong(CALORIES_NAME, 0));
    }

    public static void setSteps(Context context, int steps) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(STEPS_NAME, steps);
        editor.apply();
    }

    public static void setWalkSteps(Context context, int steps) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(WALK_STEP, steps);
        editor.apply();
    }

    public static void setWalkDuration(Context context, int duration) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(WALK_DURATION, duration);
        editor.apply();
    }

    public static void setSelectedTheme(Context context, int selectedThemePos) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(SELECTED_THEME, selectedThemePos);
        editor.apply();
    }

    public static void setStepLength(Context context, float stepLength) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(STEP_LENGTH_NAME, stepLength);
        editor.apply();
    }

    public static void setWeight(Context context, float weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(WEIGHT_KG, weight);
        editor.apply();
    }

    public static void setStartWeight(Context context, float weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(START_WEIGHT_KG, weight);
        editor.apply();
    }
    public static void setStartDate(Context context, String date) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putString(START_DATE, date);
        editor.apply();
    }

    public static void setGoalWeight(Context context, float weight) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(GOAL_WEIGHT_KG, weight);
        editor.apply();
    }

    public static void setHeight(Context context, int height) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(HEIGHT_CM, height);
        editor.apply();
    }

    public static void setChallengeElevation(Context context, float elevation) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(CHALLENGE_ELEVATION, elevation);
        editor.apply();
    }

    public static void setWalkElevation(Context context, float elevation) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(FREE_WALK_ELEVATION, elevation);
        editor.apply();
    }

    public static void setDuration(Context context, float duration) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(DURATION_NAME, duration);
        editor.apply();
    }

    /**
     * doubleToRawLongBits pairs with longBitsToDouble in getBurnCalories, so the value round-trips
     * exactly with no float rounding.
     */
    public static void setCalorieBurn(Context context, double calories) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putLong(CALORIES_NAME, Double.doubleToRawLongBits(calories));
        editor.apply();
    }

    public static void setDistance(Context context, float distance) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(DISTANCE_NAME, distance);
        editor.apply();
    }

    public static void setWalkDistance(Context context, float distance) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putFloat(WALK_DISTANCE, distance);
        editor.apply();
    }

    public static void setTotalSteps(Context context, int totalSteps) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putInt(TOTAL_STEPS_NAME, totalSteps);
        editor.apply();
    }

    /**
     * Overwrites the stored time, which ends the uptime fallback in getLastServiceTime until
     * resetPrefData removes the entry.
     */
    public static void setLastServiceTime(Context context, long lastServiceTime) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, 0).edit();
        editor.putLong(SERVICE_TIME, lastServiceTime);
        editor.apply();
    }
}
