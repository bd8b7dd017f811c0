/*
 * Runs as a foreground service that turns step-sensor events and fused-location fixes into daily
 * step, distance, calorie and duration totals, the progress of a timed exercise challenge and a
 * free-walk session, all saved through PrefData and the DataManager database. onCreate opens the
 * database, restores counters and the challenge position, checks for a day rollover and posts the
 * first notification. onStartCommand then registers the step sensor and starts a Timer whose
 * period is 1000 ms while a challenge or walk runs and 300000 ms otherwise. Each timer tick and
 * each batch of counted steps ends in updateData, which saves totals, rebuilds the notification
 * and sends local broadcasts. Static fields hold the location client, request, callback, the
 * cached challenge route and the challenge exercise position, so the static helpers and later
 * service instances in the same process share them.
 */
package com.zaltelio.walkbeforeyourun.receiver;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.MainActivity;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelDailySteps;
import com.zaltelio.walkbeforeyourun.models.ModelDailyWeight;
import com.zaltelio.walkbeforeyourun.models.ModelRunningChallenge;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The service is its own SensorEventListener, so registerSensors passes `this` and step events
 * arrive in onSensorChanged.
 */
public class AutoStartService extends Service implements SensorEventListener {
    private static final String TAG = "AutoService";
    /**
     * These are local broadcast actions sent on every timer tick and step update. In this class
     * the EXTRA_PARAM_A payload is the tick counter as text, not a location.
     */
    public static final String ACTION_FOO = "com.example.walkstepcounter.FOO";
    public static final String ACTION_LOCATION = "com.example.walkstepcounter.Location";
    public static final String ACTION_WALK = "com.example.walkstepcounter.WAlk";
    public static final String EXTRA_PARAM_A = "com.example.walkstepcounter.PARAM_A";
    /**
     * These action strings are attached to the challenge notification's buttons and are matched in
     * NotificationActionService.onHandleIntent.
     */
    public static String ACTION_PAUSE = "actionPaused";
    public static String ACTION_RESUME = "actionResumed";
    public static String ACTION_STOP = "actionStopChallenge";
    /**
     * These hold the index of the current challenge exercise and the seconds spent in it. They are
     * static so they outlive a single service instance, and -1 means they have not yet been loaded
     * from the saved challenge by checkCurrentPosData or onCreate.
     */
    public static int currentPos = -1;
    public static int currentTimerPos = -1;
    public static String ACTION_CHECK_TIMER = "actionTimerCheck";
    DataManager dataManager;
    PowerManager.WakeLock wakeLock = null;
    double CaloriesBurned;
    public int counter = 0;
    /**
     * This is the Timer period in ms that startTimer last used. getNotification compares it with
     * 1000 to decide whether the fast timer must drop back to the idle period.
     */
    public int delayTime = 1000;
    /**
     * This is the uptime elapsed since startTime. The timer task only refreshes it once
     * SystemClock.uptimeMillis() has passed startTime.
     */
    long timeInMilliseconds = 0L;
    long elapsedTime = 0L;
    long updatedTime = 0L;
    int notification_id = 321;
    boolean mIsRunning = true;
    public static String channelId = "com.example.walkstepcounterId";
    public static String channelGoalId = "com.example.walkstepGoalId";
    public static String channelWorkoutId = "com.example.walkstepWorkoutId";
    static double conversationFactor;
    static double CaloriesBurnedPerMile;
    static double strip;
    static final double walkingFactor = 0.57;
    static NumberFormat formatter = new DecimalFormat("#0.00");
    static double height = 178.0;
    static int stepCountCurrentChallenge = 0;
    private static double METRIC_RUNNING_FACTOR = 1.02784823;
    private static double IMPERIAL_RUNNING_FACTOR = 0.75031498;
    private static double METRIC_WALKING_FACTOR = 0.708;
    private static double IMPERIAL_WALKING_FACTOR = 0.517;
    /**
     * This is an in-memory copy of the challenge route. It is loaded from PrefData on the first
     * fix after it is null and written back after every fix, so the stored list and this list stay
     * equal.
     */
    public static List<LatLng> locations = null;
    // Altitude of the previous fix of a challenge and of a walk; elevation adds the height gained since it.
    static double lastChallengeAltitude = Double.NaN, lastWalkAltitude = Double.NaN;
    //for checking location updates
    public static FusedLocationProviderClient mFusedLocationClient = null;
    public static LocationManager locationManager;
    public static LocationCallback mLocationCallback = null;
    public static LocationRequest mLocationRequest = null;
    /**
     * createLocationRequest uses a literal 5000 ms interval and only takes FASTEST_INTERVAL from
     * here, so fixes may arrive every second when they are available faster than requested.
     */
    private static final long INTERVAL = 1000L * 1;
    private static final long FASTEST_INTERVAL = 1000L * 1;
    ResultReceiver myResultReceiver;
    NotificationManager notificationManager;
    LocationListener locationListener;


    /**
     * This is the distance already saved in PrefData when this instance started. The saved total
     * is lastDistance plus the step-based distance counted since then.
     */
    private double lastDistance = 0;
    private SensorManager sensorManager;
    /**
     * stepCount holds the steps counted by this instance since the sensor baseline, and lastSteps
     * holds the steps already saved in PrefData at start. getData saves their sum as today's
     * steps.
     */
    private long stepCount = 0;
    private long lastSteps = 0;
    /**
     * onCreate sets this to null, so registerSensors only registers the step counter.
     */
    private Sensor stepDetectorSensor;
    private Sensor stepCounter;
    /**
     * This is the first raw step-counter value seen, used as the baseline, and 0 means none has
     * been taken yet. checkDataReset sets it back to 0 on a new day so the next event
     * re-baselines.
     */
    private int prevStepCount = 0;
    /**
     * This is a separate step-counter baseline for the running challenge. The timer task clears it
     * whenever no challenge is active, so each challenge starts from its own first reading.
     */
    private int prevChallengeStepCount = 0;
    /**
     * This is the sensor timestamp in nanoseconds of the previous step event, used by
     * calculateSpeed.
     */
    private long stepTimestamp = 0;
    /**
     * This is an uptime-based start mark, computed as the last saved service time plus 1000 ms and
     * written back through setLastTimes.
     */
    private long startTime = 0;
    private int speed = 0;
    private String timeString;
    private String elapsedString;
    private double distance = 0;
    private String compassOrientation;
    private boolean isActive = false;
    private Timer timer;
    private TimerTask timerTask;
    float getWeigth;

    /**
     * Android creates services through the public no-argument constructor below. This one only
     * logs.
     */
    public AutoStartService(Context context) {
        Log.i(TAG, "AutoStartService: Here we Go!!!!!");
    }

    public AutoStartService() {
    }

    /**
     * Inflates the layout that the RemoteViews names into a real ViewGroup and replays its queued
     * actions on it. If anything throws, it logs and returns null, so callers must handle a null
     * result.
     */
    public static ViewGroup getView(Context context, RemoteViews views) {

        ViewGroup view = null;
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = (ViewGroup) inflater.inflate(views.getLayoutId(), null);
            views.reapply(context, view);
        } catch (Exception e) {
            Log.e("inerr===", "--" + e.getMessage());
        }
        return view;
    }

    /**
     * Multiplies the total saved steps by the saved step length. The result is in whatever unit
     * PrefData keeps the step length in.
     */
    public static double getTotalDistance(Context context) {
        double distance = PrefData.getTotalSteps(context) * PrefData.getStepLength(context);
        return distance;
    }

    /**
     * Same as getTotalDistance but with a fixed factor of 0.8 per step instead of the saved step
     * length; for example, 5000 steps give 4000.0.
     */
    public static double getHomeTotalDistanceDefault(Context context) {
        double distance = PrefData.getTotalSteps(context) * 0.8;
        return distance;
    }

    /**
     * Scales the total distance down by 100. For example, 10000 steps with a step length of 70
     * give 700000, and 7000.0 is returned.
     */
    public static double getTotalDistanceProgress(Context context) {
        double totaldist = getTotalDistance(context) / 100;
        return totaldist;
    }

    /**
     * Works out distance as steps times step length over 100000 and rounds it to two decimals by
     * formatting and re-parsing, then multiplies by weight and the fixed factor. For example,
     * 10000 steps, step length 70 and weight 60 give 7.00 and then about 364.53. English symbols
     * keep the decimal point a dot, so Float.parseFloat accepts the text in any device locale.
     */
    public static double getMainCaloriesFromSteps(int steps, Context context) {
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        DecimalFormat df_new = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        double calories = (PrefData.getWeight(context) * 0.867924115 * Float.parseFloat(df.format((steps * PrefData.getStepLength(context)) / 100000.0)));
        Log.e("getcal===", "--" + df_new.format(calories));

        return calories;

    }

    /**
     * Needs GPS permission. Each call builds a fresh request and callback and replaces the static
     * ones. Updates are only requested here when isProgressUpdate is true and a challenge or walk
     * is active. onCreate passes false, so updates normally start from initializeFirstTimer.
     */
    public static void checkLocationDatas(Context context, boolean isProgressUpdate) {
        if (MainActivity.checkGPSPermission(context)) {
            createLocationRequest();
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationAvailability(LocationAvailability locationAvailability) {
                    super.onLocationAvailability(locationAvailability);
                }

                @Override
                public void onLocationResult(LocationResult locationResult) {

                    super.onLocationResult(locationResult);

                    Log.e("getloca===", "--" + locationResult.getLastLocation().getLatitude() + "==" + locationResult.getLastLocation().getLongitude());
                    int s = locationResult.getLocations().size();
                    List<Location> list = locationResult.getLocations();
                    Log.e("getloca11===", "--" + s + "--" + list.get(0).getLatitude());

                    Log.e("inlocationset===", true + "" + locationResult.getLastLocation() + "---" + (PrefData.isChallengeWorking(context) && !PrefData.isChallengeWorkingPause(context)));
                    // A challenge fix is only recorded while the challenge runs unpaused. The
                    // point is appended and saved, and the straight-line distance from the
                    // previous point is added to the saved challenge distance.
                    if (PrefData.isChallengeWorking(context) && !PrefData.isChallengeWorkingPause(context)) {
                        // On the first fix in this process, the route so far is reloaded from
                        // PrefData so that a restarted service continues the same list.
                        if (locations == null) {
                            locations = new ArrayList<>();
                            locations = PrefData.getAllLocationList(context);
                        }
                        Location location = locationResult.getLastLocation();
                        locations.add(new LatLng(location.getLatitude(), location.getLongitude()));
                        Log.e("getSize123===", "--" + locations.get(locations.size() - 1).longitude);
                        PrefData.setAllLocationList(context, locations);
                        float distance = PrefData.getChallengeDistance(context);
                        if (locations.size() > 1) {
                            LatLng firstLatLong = new LatLng(locations.get(locations.size() - 2).latitude, locations.get(locations.size() - 2).longitude);
                            LatLng secondLatLong = new LatLng(locations.get(locations.size() - 1).latitude, locations.get(locations.size() - 1).longitude);
                            // Only climbs add to the elevation. While the previous altitude is
                            // still NaN (the first pair after the process starts), the difference
                            // is NaN, the comparison is false and nothing is added.
                            double gain = location.getAltitude() - lastChallengeAltitude;
                            float elevation = (float) (PrefData.getChallengeElevation(context) + (gain > 0 ? gain : 0));
                            PrefData.setChallengeElevation(context, elevation);
                            Log.e("getdistance1===", "--" + distance);
                            distance = (float) ((distance + Constant.getLocationDistance(firstLatLong, secondLatLong)));
                            Log.e("getdistance222===", "--" + distance);
                        }
                        PrefData.setChallengeDistance(context, distance);
                        // The altitude is stored after every recorded fix, including the first, so
                        // the next fix has something to compare with.
                        lastChallengeAltitude = location.getAltitude();
                    }
                    Log.e("getvals----", "--" + (PrefData.isWalkStepStart(context) && !PrefData.isWalkStepPause(context)));
                    // The walk route is read from PrefData again on every fix instead of being
                    // cached, then extended, saved and used for distance and climb the same way as
                    // the challenge route.
                    if (PrefData.isWalkStepStart(context) && !PrefData.isWalkStepPause(context)) {
                        List<LatLng> walklocations = PrefData.getWalkLocationList(context);
                        Location location = locationResult.getLastLocation();
                        locationResult.getLastLocation().getAltitude();
                        walklocations.add(new LatLng(location.getLatitude(), location.getLongitude()));
                        PrefData.setWalkLocationList(context, walklocations);
                        float distance = PrefData.getWalkDistance(context);
                        if (walklocations.size() > 1) {
                            LatLng firstLatLong = new LatLng(walklocations.get(walklocations.size() - 2).latitude, walklocations.get(walklocations.size() - 2).longitude);
                            LatLng secondLatLong = new LatLng(walklocations.get(walklocations.size() - 1).latitude, walklocations.get(walklocations.size() - 1).longitude);
                            // The same NaN rule applies: the first walk pair after process start
                            // adds no elevation because lastWalkAltitude begins as NaN.
                            double gain = location.getAltitude() - lastWalkAltitude;
                            float elevation = (float) (PrefData.getWAlkElevation(context) + (gain > 0 ? gain : 0));
                            PrefData.setWalkElevation(context, elevation);

                            Log.e("getdistance1===", "--" + distance);
                            distance = (float) ((distance + Constant.getLocationDistance(firstLatLong, secondLatLong)));
                            Log.e("getdistance222===", "--" + distance);
                        }
                        PrefData.setWalkDistance(context, distance);
                        lastWalkAltitude = location.getAltitude();
                    }

                    Log.e("inlocationupdate===", "--" + true + locationResult.toString());

                }
            };
            // Any exception from requesting updates is only printed, so a failed start leaves the
            // callback built but not registered.
            if (isProgressUpdate && (PrefData.isChallengeWorking(context) || PrefData.isWalkStepStart(context))) {
                try {

                    Log.e("locationcallback---", "---" + mLocationCallback);
                    startLocationUpdates();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Unlike the step-based variants, this divides the given distance by 1000 before the same
     * rounding and weight factor. For example, distance 5000 and weight 60 give 5.00 and about
     * 260.38.
     */
    public static double getMainCaloriesFromDistance(double distance, Context context) {
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        DecimalFormat df_new = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        double calories = (PrefData.getWeight(context) * 0.867924115 * Float.parseFloat(df.format(distance / (1000))));
        Log.e("getcal===", "--" + df_new.format(calories));
        return calories;
    }

    /**
     * Uses the lifetime total from getTotalDistance, divided by 100000 and rounded to two
     * decimals, with the same weight factor as getMainCaloriesFromSteps.
     */
    public static double getDefaultTotalCalorie(Context context) {
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        DecimalFormat df_new = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        double calories = (PrefData.getWeight(context) * 0.867924115 * Float.parseFloat(df.format(getTotalDistance(context) / 100000)));
        Log.e("getcal===", "--" + df_new.format(calories));

        return calories;

    }

    /**
     * LocalBroadcastManager delivers only to receivers registered in this app process.
     */
    public static void broadcastActionBaz(Context context, String location) {
        Intent intent = new Intent(ACTION_FOO);
        intent.putExtra(EXTRA_PARAM_A, location);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastLocation(Context context, String location) {
        Intent intent = new Intent(ACTION_LOCATION);
        intent.putExtra(EXTRA_PARAM_A, location);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void broadcastWalkLocation(Context context, String location) {
        Intent intent = new Intent(ACTION_WALK);
        intent.putExtra(EXTRA_PARAM_A, location);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Returning null means the service cannot be bound; it is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Asks for high-accuracy fixes every 5000 ms and accepts them as often as every 1000 ms. With
     * setWaitForAccurateLocation the first fix may wait until an accurate one is available.
     */
    public static void createLocationRequest() {
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setInterval(5000);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setWaitForAccurateLocation(true);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Chooses one of three layouts in priority order: the challenge timer when a challenge is
     * marked working, the free-walk summary when a walk has started, and otherwise daily steps.
     * Building the challenge view can also end the challenge, and the idle case can restart the
     * timer at the slow period.
     */
    private Notification getNotification(String content, String secContent) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(Constant.SEND_DATA, R.id.navMain);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 9, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = null;
        if (PrefData.isChallengeWorking(getApplicationContext())) {
            ModelRunningChallenge modelRunningChallenge = PrefData.getCurrentChallenge(getApplicationContext());
            Intent intentDetail = new Intent(this, MainActivity.class);
            intentDetail.putExtra(Constant.SEND_DATA, R.id.navChallenge);
            intentDetail.putExtra(Constant.SEND_DAY, modelRunningChallenge.day);
            PendingIntent pendingIntentActivity = PendingIntent.getActivity(this, 9, intentDetail, PendingIntent.FLAG_UPDATE_CURRENT);
            int totalContainCount = 0;
            int completeCount = 0;
            checkCurrentPosData(modelRunningChallenge);
            // The challenge counts as finished when the current exercise is the last one and its
            // elapsed seconds equal its duration. For example, with 3 exercises, currentPos 2,
            // duration "120" and currentSec 120, the working flag is cleared and
            // Constant.isLastCompleted runs.
            if (modelRunningChallenge != null) {
                totalContainCount = getCurrentTotalTimer(modelRunningChallenge);
                completeCount = modelRunningChallenge.currentSec;
                if (modelRunningChallenge.currentPos == modelRunningChallenge.exerciseList.size() - 1) {
                    if (completeCount == totalContainCount) {
                        Log.e("inchallenge===", "true");
                        PrefData.setIsChallengeWorking(getApplicationContext(), false);
                        Constant.isLastCompleted(getApplicationContext());
                    }
                }
            }
            Log.e("getminmaxprogress==", "--" + completeCount + "--" + totalContainCount);

            // The remaining time is the duration minus the elapsed seconds; for example, 120 − 45
            // gives 75 seconds for Constant.getTimeFromSec. The counter shows currentPos + 1, so
            // index 1 of 3 exercises reads "2/3".
            String timerprogress = Constant.getTimeFromSec(totalContainCount - completeCount);
            String timerwithDetailprogress = getString(R.string.time) + " (" + timerprogress + ") " + (currentPos + 1) + "/" + modelRunningChallenge.exerciseList.size();
            String stepProgress = "Steps: " + modelRunningChallenge.totalStep;

            Intent intent1 = new Intent("Download_Cancelled");

            PendingIntent.getBroadcast(getApplicationContext(), 144, intent1, PendingIntent.FLAG_UPDATE_CURRENT);

            // Create remote view to inflate notification layout
            RemoteViews remoteViews = new RemoteViews(
                    getPackageName(),
                    R.layout.notificationlayout);

            int max = totalContainCount; // Maximum progress value
            int progress = completeCount; // Current progress value

            // Set current progress to progress dialog using setProgress() method
            remoteViews.setProgressBar(R.id.progressBar, max, progress, false);
            remoteViews.setTextViewText(R.id.tvTitle, stepProgress);
            remoteViews.setTextViewText(R.id.tvProgress, timerwithDetailprogress);
            // Only one of pause and resume is visible, based on the pause flag that
            // NotificationActionService toggles.
            if (PrefData.isChallengeWorkingPause(getApplicationContext())) {
                remoteViews.setViewVisibility(R.id.btnNotificationPause, View.GONE);
                remoteViews.setViewVisibility(R.id.btnNotificationResume, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.btnNotificationPause, View.VISIBLE);
                remoteViews.setViewVisibility(R.id.btnNotificationResume, View.GONE);
            }

            Intent stopIntent = new Intent(getApplicationContext(), NotificationActionService.class)
                    .setAction(ACTION_STOP);
            Intent playIntent = new Intent(getApplicationContext(), NotificationActionService.class)
                    .setAction(ACTION_RESUME);
            Intent pauseIntent = new Intent(getApplicationContext(), NotificationActionService.class)
                    .setAction(ACTION_PAUSE);
            // All three PendingIntents use request code 0 but different actions, so they stay
            // distinct. Each is one-shot, and fresh ones are attached every time the notification
            // is rebuilt.
            PendingIntent ppauseIntent = PendingIntent.getService(getApplicationContext(), 0, pauseIntent, PendingIntent.FLAG_ONE_SHOT);

            PendingIntent pplayIntent = PendingIntent.getService(getApplicationContext(), 0, playIntent, PendingIntent.FLAG_ONE_SHOT);
            PendingIntent pstopIntent = PendingIntent.getService(getApplicationContext(), 0, stopIntent, PendingIntent.FLAG_ONE_SHOT);
            remoteViews.setOnClickPendingIntent(R.id.btnNotificationPause, ppauseIntent);
            remoteViews.setOnClickPendingIntent(R.id.btnNotificationResume, pplayIntent);
            remoteViews.setOnClickPendingIntent(R.id.btnNotificationStop, pstopIntent);
            notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.small_feet_notification)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_color))
                    .setContentIntent(pendingIntentActivity)
                    .setOngoing(true)
                    .setSound(null)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(remoteViews)
                    .build();

        } else if (PrefData.isWalkStepStart(getApplicationContext())) {

            // Create remote view to inflate notification layout
            RemoteViews remoteViews = new RemoteViews(
                    getPackageName(),
                    R.layout.notification_free_walk);

            remoteViews.setTextViewText(R.id.tvDistance, "DISTANCE : " + Constant.getDistanceTexts(PrefData.getWalkDistance(getApplicationContext()), getApplicationContext()));
            remoteViews.setTextViewText(R.id.tvDuration, "DURATION : " + Constant.getTimeFromSec(PrefData.getWalkDuration(getApplicationContext())));
            notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.small_feet_notification)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_color))
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setSound(null)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(remoteViews)
                    .build();
        } else {
            // When Constant.getMinutesFromSec returns 0, the stored duration is rounded and shown
            // in seconds instead, for example 45.0 becomes "45 sec".
            int durationMinutes = Constant.getMinutesFromSec((int) PrefData.getDuration(getApplicationContext()));
            String durationtext = "";
            if (durationMinutes > 0) {
                durationtext = "" + durationMinutes + " min";
            } else {
                durationtext = "" + Math.round(PrefData.getDuration(getApplicationContext())) + " sec";
            }
            int steps = PrefData.getSteps(getApplicationContext());
            int totalStep = PrefData.getTotalSteps(getApplicationContext());
            String showprogress = "" + steps + " steps ( " + Constant.calFormatter.format(PrefData.getBurnCalories(getApplicationContext())) + " kcal , " + Constant.getDistanceTexts(PrefData.getDistance(getApplicationContext()), getApplicationContext()) + " , " + durationtext + " )";
            // The bar's maximum is PrefData.getTotalSteps and its position is today's
            // PrefData.getSteps.
            int max = totalStep; // Maximum progress value
            int progress = steps; // Current progress value

            // Create remote view to inflate notification layout
            RemoteViews remoteViews = new RemoteViews(
                    getPackageName(),
                    R.layout.notification_steps_layout);

            // Set current progress to progress dialog using setProgress() method
            remoteViews.setProgressBar(R.id.progressBarStep, max, progress, false);


            remoteViews.setTextViewText(R.id.tvProgressStep, showprogress);
            remoteViews.setTextViewText(R.id.tvTotalSteps, String.valueOf(totalStep));

            notification = new NotificationCompat.Builder(this, channelId)
                    .setSmallIcon(R.drawable.small_feet_notification)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.notification_color))
                    .setPriority(Notification.PRIORITY_MIN)
                    .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(remoteViews)
                    .setContentIntent(pendingIntent)
                    .setOngoing(true)
                    .setSound(null)
                    .build();
        }
        Log.e("checkdata==", "--" + "before--");
        // Once neither a challenge nor a walk is active, a timer still running at the 1000 ms
        // period is switched back to the idle period. Because this notification is rebuilt on
        // every tick, that happens on the first tick after an activity stops.
        if (!PrefData.isChallengeWorking(getApplicationContext()) && !PrefData.isWalkStepStart(getApplicationContext())) {
            Log.e("checkdata==", "--" + "after--");
            if (delayTime == 1000) {
                initializeFirstTimer();
            }
        }


        return notification;
    }

    /**
     * Parses a JSON workout with Gson; the TypeToken supplies the target type.
     */
    public ModelChallenge.Workout getWorkoutFromString(String item) {
        Gson gson = new Gson();

        ModelChallenge.Workout workout = gson.fromJson(item, new TypeToken<ModelChallenge.Workout>() {
        }.getType());

        return workout;
    }

    /**
     * The order matters here. The database must be open before checkDataReset, the channels must
     * exist before startForeground, and the location client must be set before any later
     * startLocationUpdates call.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        dataManager = DataManager.getInstance(getApplicationContext());
        dataManager.openDb();
        createNotificationChannel();
        createGoalNotificationChannel();
        createWorkoutNotificationChannel();
        Log.e("instartservice===", "true");
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        checkLocationDatas(getApplicationContext(), false);
        // A paused or stopped challenge does not restore its step total or position here.
        if (PrefData.isChallengeWorking(getApplicationContext()) && !PrefData.isChallengeWorkingPause(getApplicationContext())) {
            ModelRunningChallenge modelRunningChallenge = PrefData.getCurrentChallenge(getApplicationContext());
            if (modelRunningChallenge != null) {
                stepCountCurrentChallenge = modelRunningChallenge.totalStep;
                // The position is copied from the saved challenge only while the statics are still
                // -1. If they survived from an earlier instance, the in-memory values are kept.
                if (currentPos == -1) {
                    currentPos = modelRunningChallenge.currentPos;
                    currentTimerPos = modelRunningChallenge.currentSec;
                }
            }
        }

        sensorManager = (SensorManager) getSystemService(Service.SENSOR_SERVICE);
        // stepDetectorSensor stays null, so only the cumulative step counter is registered and
        // onSensorChanged only receives counter events.
        stepDetectorSensor = null;
        stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        getWeigth = PrefData.getWeight(getApplicationContext());
        fetchData();
        // The last saved mark plus 1000 ms is used and then saved again by setLastTimes, so each
        // creation moves the stored value forward by one second; for example, a stored 5000
        // becomes 6000.
        startTime = (PrefData.getLastServiceTime(getApplicationContext())) + 1000;

        // Seeding from the saved distance lets getData add this instance's step distance on top
        // rather than overwrite the day's total.
        lastDistance = PrefData.getDistance(getApplicationContext());
        setLastTimes();
        setCalorieData();
        checkDataReset();

        // On Android Q and later the foreground service is declared as a location type, which
        // background location use requires.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notification_id, getNotification("Starting Step Counter Service", ""), ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(notification_id, getNotification("Starting Step Counter Service", ""));
        }
    }

    /**
     * Does nothing unless the client, request and callback are all set. Updates are delivered on
     * the caller's Looper, and a revoked permission surfaces as a SecurityException that is
     * logged.
     */
    public static void startLocationUpdates() {
            try {
                if ((mFusedLocationClient != null) & (mLocationRequest != null) && (mLocationCallback != null)) {
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                            mLocationCallback, Looper.myLooper());
                }
            } catch (SecurityException unlikely) {
                Log.e("inlocations---", "Lost location permission. Could not request updates. " + unlikely);
            }
    }

    /**
     * Removes the callback that is currently in the static field. It relies on
     * mFusedLocationClient having been set in onCreate.
     */
    private void stopLocationUpdates() {
        if (mLocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Computes today's distance as today's saved steps times the saved step length.
     */
    public double getDistance() {
        double distance = PrefData.getSteps(getApplicationContext()) * PrefData.getStepLength(getApplicationContext());
        return distance;
    }

    /**
     * Applies the same formula as getMainCaloriesFromSteps to today's distance: divide by 100000,
     * round to two decimals, then multiply by weight and the factor.
     */
    public double getCalories() {
        DecimalFormat df = new DecimalFormat("#0.00", new DecimalFormatSymbols(Locale.ENGLISH));
        DecimalFormat df_new = new DecimalFormat("#0.0", new DecimalFormatSymbols(Locale.ENGLISH));
        double calories = (PrefData.getWeight(getApplicationContext()) * 0.867924115 * Float.parseFloat(df.format(getDistance() / (100000))));
        Log.e("getcal===", "--" + df_new.format(calories));
        return calories;
    }

    private void setLastTimes() {
        Log.e("settime==", "--" + timeInMilliseconds + "==" + SystemClock.uptimeMillis());

        PrefData.setLastServiceTime(getApplicationContext(), startTime);
    }

    /**
     * The channel is created with default importance but lowered to minimum and silenced before it
     * is registered, so it is registered at minimum importance.
     */
    private void createNotificationChannel() {
        // NotificationChannel exists only on API 26+

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    getResources().getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setImportance(NotificationManager.IMPORTANCE_MIN);
            channel.setSound(null, null);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Besides building label text, this saves today's totals. Steps are lastSteps plus stepCount.
     * Duration is derived from steps times Constant.SINGLE_STEP_TIME, not from the clock. Distance
     * and calories are saved too.
     */
    public HashMap<String, String> getData() {
        HashMap<String, String> valuesMap = new HashMap<>();
        // String.format uses the default locale here, so the decimal separator can be a comma.
        String disDouble = String
                .format("%.2f", (lastDistance + distance));
        PrefData.setSteps(getApplicationContext(), (int) (lastSteps + stepCount));
        PrefData.setDuration(getApplicationContext(), (float) (PrefData.getSteps(getApplicationContext()) * Constant.SINGLE_STEP_TIME));
        // The seconds are split into h:mm:ss. For example, 3725 gives 62 minutes, then hour 1,
        // seconds 5 and minutes 2, which reads "1:02:05".
        int sec = (int) PrefData.getDuration(getApplicationContext());
        int minutes = sec / 60;
        int hour = minutes / 60;
        sec = sec % 60;
        minutes = minutes % 60;
        timeString = String.format("%d:%s:%s", hour,
                String.format("%02d", minutes),
                String.format("%02d", sec));
        PrefData.setDistance(getApplicationContext(), (float) (lastDistance + distance));
        setCalorieData();
        valuesMap.put("steps", getResources().getString(R.string.steps)
                + (lastSteps + stepCount));
        valuesMap.put("distance", getString(R.string.distance) + disDouble);
        valuesMap.put("orientation", getString(R.string.orientation)
                + compassOrientation);
        valuesMap.put("duration", getString(R.string.time) + " " + timeString);
        valuesMap.put("speed", getResources().getString(R.string.speed)
                + speed);
        return valuesMap;
    }

    /**
     * Recomputes calories from today's saved steps and saves the result, so calls to it must come
     * after the step total is saved.
     */
    private void setCalorieData() {
        CaloriesBurned = getCalories();
        PrefData.setCalorieBurn(getApplicationContext(), CaloriesBurned);
    }

    /**
     * This runs on every timer tick, so a date change is seen within one timer period. If today
     * has no daily row, the previous day's totals are finalised, PrefData is reset, the counters
     * are rebased and an empty row is added. The weight row is handled separately, and any
     * exception is printed and ignored.
     */
    void checkDataReset() {
        try {

            Calendar calendar = Calendar.getInstance();
            String currentDatecall = Constant.dateFormat.format(calendar.getTime());
            Log.e("currentDate===", "--" + currentDatecall);

            if (!dataManager.isOpenDb()) {
                dataManager.openDb();
            }
            boolean isTodayDataExist = false;
            isTodayDataExist = dataManager.dailyListContainToday(currentDatecall);
            // The last stored day only receives the running totals when at least one step was
            // counted. Otherwise its row keeps whatever it already held before PrefData is reset.
            if (!isTodayDataExist) {
                int dailySize = dataManager.getDailyListSize();
                if (dailySize > 0) {
                    if (!dataManager.isOpenDb()) {
                        dataManager.openDb();
                    }
                    ModelDailySteps dailySteps = dataManager.getLastDate();
                    if (PrefData.getSteps(getApplicationContext()) > 0) {
                        dataManager.updateDailySteps(dailySteps.date, PrefData.getSteps(getApplicationContext())
                                , String.valueOf(PrefData.getBurnCalories(getApplicationContext()))
                                , String.valueOf(PrefData.getDistance(getApplicationContext())),
                                String.valueOf(PrefData.getDuration(getApplicationContext())));
                    }
                    PrefData.resetPrefData(getApplicationContext());

                }
                // Counters are rebased to what PrefData now holds. Clearing prevStepCount makes
                // the next counter event set a new baseline, so steps from before the rollover are
                // not counted again into the new day.
                lastSteps = PrefData.getSteps(getApplicationContext());
                stepCount = 0;
                prevStepCount = 0;
                lastDistance = PrefData.getDistance(getApplicationContext());
                distance = 0;
                CaloriesBurned = PrefData.getBurnCalories(getApplicationContext());
                startTime = (PrefData.getLastServiceTime(getApplicationContext())) + 1000;
                setLastTimes();
                if (!dataManager.isOpenDb()) {
                    dataManager.openDb();
                }
                Log.e("addata==", "true" + "--" + currentDatecall);
                // The new day's row starts at 0 steps with "0" calorie, distance and duration
                // text, and later finalisation fills it in.
                dataManager.addDailySteps(currentDatecall, 0, "0", "0", "0");

            }
            if (!dataManager.dailyWeightListContainToday(currentDatecall)) {
                if (!dataManager.isOpenDb()) {
                    dataManager.openDb();
                }
                // Today's weight is taken from yesterday's weight row if one exists, otherwise
                // from the weight in PrefData.
                calendar.add(Calendar.DAY_OF_MONTH, -1);
                String yesterdayDate = Constant.dateFormat.format(calendar.getTime());
                ModelDailyWeight modelDailyWeight = dataManager.getAllDailyWeightByDate(yesterdayDate);
                String weight = String.valueOf(PrefData.getWeight(getApplicationContext()));
                if (modelDailyWeight != null) {
                    weight = modelDailyWeight.weight;
                }
                dataManager.addDailyWeight(currentDatecall, weight);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls getData first, which saves the current totals, before the notification is rebuilt from
     * PrefData.
     */
    private Notification updateNoification() {
        HashMap<String, String> data = getData();
        String text = data.get("duration");
        text = "" + text;
        return getNotification("STEPS TAKEN :  " + data.get("steps"), text);
    }

    private void fetchData() {
        Log.d(TAG, "in fetch");
        try {
            lastSteps = PrefData.getSteps(getApplicationContext());
            // Starts updatedTime from elapsedTime, which only this field's initial value sets
            // here.
            updatedTime = elapsedTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The database is reopened and the sensors registered on each start command. Any existing
     * timer is cancelled before initializeFirstTimer starts a new one. START_STICKY asks the
     * system to recreate the service after it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        dataManager = DataManager.getInstance(getApplicationContext());
        dataManager.openDb();
        Log.e("instartservice===", "false");
        registerSensors();
        if (timer != null) {
            timer.cancel();
        }
        initializeFirstTimer();
        return Service.START_STICKY;
    }

    /**
     * With no challenge or walk active, the wake lock is released if one is held, location updates
     * stop and the timer ticks every 300000 ms. Otherwise location updates are requested and the
     * timer ticks every 1000 ms.
     */
    public void initializeFirstTimer() {

        if (!PrefData.isChallengeWorking(getApplicationContext()) && !PrefData.isWalkStepStart(getApplicationContext())) {
            if ((wakeLock != null)) {
                wakeLock.release();
            }
            try {
                stopLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startTimer(getApplicationContext(), 300000);

        } else {
            try {
                Log.e("locationcallback--", "---" + mLocationCallback);
                startLocationUpdates();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startTimer(getApplicationContext(), 1000);
        }
    }

    /**
     * Location updates, the database and the sensors are released first. An explicit broadcast
     * then goes to RestartBroadcastReceiver, and the timer is stopped last.
     */
    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy: Service is destroyed :( ");
        stopLocationUpdates();
        dataManager.closeDb();
        unregisterSensors();
        super.onDestroy();
        sendBroadcast(new Intent(this, RestartBroadcastReceiver.class));
        stoptimertask();
    }

    /**
     * A cancelled java.util.Timer cannot be reused, so a new one is always created. The task is
     * scheduled with zero delay, so the first tick runs at once and then repeats every gap ms.
     */
    public void startTimer(Context context, int gap) {
        //set a new Timer
        try {
            if (this.timer != null) {
                this.timerTask.cancel();
                this.timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.timer = new Timer();

        //initialize the TimerTask's job
        this.delayTime = gap;
        initialiseTimerTask(context);

        //schedule the timer to run every delayTime milliseconds
        this.timer.schedule(timerTask, 0, delayTime);
    }

    /**
     * Returns the current exercise's duration parsed as whole seconds. When currentPos is past the
     * end, the last exercise is used; for example, with 3 exercises and currentPos 3, index 2's
     * duration is returned.
     */
    public int getCurrentTotalTimer(ModelRunningChallenge modelRunningChallenge) {
        int totalseconds = 0;
        if (currentPos < modelRunningChallenge.exerciseList.size()) {
            String seconds = modelRunningChallenge.exerciseList.get(currentPos).exercisePlan.duration;
            totalseconds = Integer.parseInt(seconds);

            return totalseconds;
        } else {
            totalseconds = Integer.parseInt(modelRunningChallenge.exerciseList.get(modelRunningChallenge.exerciseList.size() - 1).exercisePlan.duration);
            return totalseconds;
        }


    }

    /**
     * Loads the static position from the saved challenge only while it is still -1. After that,
     * the timer task owns it.
     */
    public void checkCurrentPosData(ModelRunningChallenge modelRunningChallenge) {
        if (currentPos == -1) {
            currentPos = modelRunningChallenge.currentPos;
            currentTimerPos = modelRunningChallenge.currentSec;
        }
    }

    /**
     * Only runs for users in the free-trial state. The expiry is kept as text holding epoch
     * milliseconds, and the trial is expired once that moment is earlier than now.
     */
    public static void checkFreeTrialExpiration(Context context) {
        if (PrefData.isFreeTrial(context) == PrefData.FREE_TRIAL) {
            Calendar calendar = Calendar.getInstance();
            long currentTimestamp = calendar.getTimeInMillis();
            long freeTrialExpiringTime = Long.parseLong(PrefData.getFreeTrialExpireTime(context));
            if (freeTrialExpiringTime < currentTimestamp) {
                PrefData.ExpireFreeTrial(context);
            }
        }
    }

    /**
     * The task runs on the Timer's own thread, not the main thread. Each tick checks the trial,
     * checks the day rollover, advances the challenge and walk clocks, sends broadcasts and then
     * calls updateData.
     */
    public void initialiseTimerTask(Context context) {
        timerTask = new TimerTask() {
            public void run() {
                Log.e("intimerrun===", "true===" + delayTime);
                checkFreeTrialExpiration(context);

                checkDataReset();
                if (SystemClock.uptimeMillis() > startTime) {
                    timeInMilliseconds = SystemClock.uptimeMillis() - startTime;
                }
                updatedTime = elapsedTime + timeInMilliseconds;

                Log.e("ccurrentposWork===", "--" + stepCountCurrentChallenge + "--" + PrefData.isChallengeWorking(getApplicationContext()));
                // Each tick is one second of the running challenge. When the current exercise's
                // seconds reach its duration, the position moves to the next exercise at second 0;
                // on the last exercise the seconds stay at the full duration. For example, with
                // durations [60, 120], position 0 at second 60 becomes position 1 at second 0.
                if (PrefData.isChallengeWorking(context) && !PrefData.isChallengeWorkingPause(context)) {
                    ModelRunningChallenge modelRunningChallenge = PrefData.getCurrentChallenge(context);
                    if (modelRunningChallenge != null) {
                        modelRunningChallenge.runningSec++;
                        checkCurrentPosData(modelRunningChallenge);
                        Log.e("gettimerval==", "--" + currentTimerPos + "---" + getCurrentTotalTimer(modelRunningChallenge) + "--" + currentPos);


                        if (currentTimerPos == getCurrentTotalTimer(modelRunningChallenge)) {
                            if (currentPos < modelRunningChallenge.exerciseList.size() - 1) {
                                currentPos = currentPos + 1;
                                currentTimerPos = 0;
                                modelRunningChallenge.currentSec = currentTimerPos;
                                modelRunningChallenge.currentPos = currentPos;

                            } else {
                                modelRunningChallenge.currentPos = currentPos;
                                modelRunningChallenge.currentSec = getCurrentTotalTimer(modelRunningChallenge);
                            }
                        } else {
                            currentTimerPos = currentTimerPos + 1;
                            modelRunningChallenge.currentSec = currentTimerPos;
                            modelRunningChallenge.currentPos = currentPos;
                        }
                        Log.e("getdays====", "--" + modelRunningChallenge.day + "==" + modelRunningChallenge.key + "--" + modelRunningChallenge.currentPos);
                        // Once the challenge is past its first exercise, the day is recorded as
                        // finished. The absolute day is day + timesPerWeek × (week − 1); for
                        // example, day 2, timesPerWeek "3" and sequence "2" give day 5 and the key
                        // finishKey + "_Day 5". A key already in the list is not added twice.
                        if (modelRunningChallenge.currentPos > 0) {
                            int day = modelRunningChallenge.day;
                            String workoutStr = modelRunningChallenge.workout;
                            Gson gson = new Gson();
                            ModelChallenge.Workout workout = gson.fromJson(workoutStr, new TypeToken<ModelChallenge.Workout>() {
                            }.getType());
                            int weekCount = Integer.parseInt(workout.sequence.trim().toString());
                            int timesPerWeek = Integer.parseInt(workout.timesPerWeek);

                            day = modelRunningChallenge.day + (timesPerWeek * (weekCount - 1));
                            List<String> getCompleteKeyList = PrefData.getAllFinishedList(context);
                            Log.e("getcompletekeylist===", "--" + getCompleteKeyList.toString());
                            String completedKey = modelRunningChallenge.finishKey + "_Day " + day;
                            if ((getCompleteKeyList == null) || (!getCompleteKeyList.contains(completedKey))) {
                                getCompleteKeyList.add(completedKey);
                                PrefData.setFinishedList(context, getCompleteKeyList);
                            }
                        }

                        // The updated position, seconds and runningSec are written back every
                        // tick, so the notification and other readers see the new values.
                        PrefData.setCurrentChallenge(context, modelRunningChallenge);
                    }
                }
                // Clearing both challenge counters when no challenge is marked working makes the
                // next challenge take a new sensor baseline and start its steps from 0.
                if (!PrefData.isChallengeWorking(context)) {
                    stepCountCurrentChallenge = 0;
                    prevChallengeStepCount = 0;
                }

                if (PrefData.isWalkStepStart(context) && !PrefData.isWalkStepPause(context)) {
                    long freeWalkStartTime = PrefData.getFreeWalkStartTime(context);

                    Calendar calendar = Calendar.getInstance();
                    long currentTime = calendar.getTimeInMillis();

                    if (freeWalkStartTime == 0) {
                        freeWalkStartTime = currentTime;
                    }
                    // Only whole seconds are added, and the stored timestamp moves on by those
                    // seconds. A 1.9 s gap adds 1 and the 0.9 s is carried to the next tick. When
                    // no start time is stored, the first tick adds 0.
                    int differenceData = printDifference(freeWalkStartTime, currentTime);
                    PrefData.setFreeWalkStartTime(context, freeWalkStartTime + differenceData * 1000L);
                    differenceData = PrefData.getWalkDuration(context) + differenceData;
                    Log.i("freewalksec=", "--" + String.valueOf(differenceData));
                    PrefData.setWalkDuration(context, differenceData);

                }

                // Both broadcasts carry the tick counter, which updateData increases just
                // afterwards.
                broadcastLocation(context, String.valueOf(counter));
                broadcastWalkLocation(context, String.valueOf(counter));

                updateData(context);

            }
        };
    }

    /**
     * Integer division truncates toward zero. For example, 1900 ms gives 1 and −1500 ms gives −1,
     * so a clock moving backwards returns a negative count.
     */
    public static int printDifference(long startDate, long endDate) {
        //milliseconds
        long different = endDate - startDate;

        System.out.println("startDate : " + startDate);
        System.out.println("endDate : " + endDate);
        System.out.println("different : " + different);

        long secondsInMilli = 1000;
        try {
            return (int) (different / secondsInMilli);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;


    }

    /**
     * Logs the counter and then increments it. Calling startForeground again with the same id
     * replaces the shown notification. This runs from both the timer thread and sensor callbacks.
     */
    public void updateData(Context context) {
        Log.e(TAG, "Timer is running " + counter++);
        Notification notification = updateNoification();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(notification_id, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
        } else {
            startForeground(notification_id, notification);
        }
        broadcastActionBaz(context, String.valueOf(counter));

    }

    /**
     * Registers only sensors that were found, so a device without a step counter gets no step
     * events.
     */
    private void registerSensors() {
        Log.e(TAG, "register receiver");
        if (stepDetectorSensor != null) {
            Log.e(TAG, "register steps receiver");
            sensorManager.registerListener(this, stepDetectorSensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

        if (stepCounter != null) {
            sensorManager.registerListener(this, stepCounter,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    private void unregisterSensors() {
        if (stepDetectorSensor != null) {
            sensorManager.unregisterListener(this, stepDetectorSensor);
        }
        if (stepCounter != null) {
            sensorManager.unregisterListener(this, stepCounter);
        }
    }

    /**
     * Cancels and drops the timer so that a later startTimer creates a fresh one.
     */
    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Log.e("sensorchanged==", "true" + "==" + event.sensor.getName());
        switch (event.sensor.getType()) {
            // Detector events report the steps detected in event.values[0]. A running, unpaused
            // challenge counts them toward both the challenge and the day.
            case Sensor.TYPE_STEP_DETECTOR:
                calculateSpeed(event.timestamp, 1);
                if (PrefData.isChallengeWorking(getApplicationContext()) && !PrefData.isChallengeWorkingPause(getApplicationContext())) {
                    double addsteps = event.values[0];
                    if (addsteps > 0) {
                        int steps = (int) addsteps;
                        countChallengeSteps(steps);
                        countSteps(steps);
                    }
                } else {
                    double addsteps = event.values[0];
                    if (addsteps > 0) {
                        countSteps((int) addsteps);
                    }
                }
                break;
            // The counter value is a lifetime total, so steps are taken as raw − baseline −
            // already counted. For example, a first event of 10500 sets the baseline and adds 0,
            // the next of 10503 adds 3, and then 10504 adds 1 because stepCount is already 3.
            case Sensor.TYPE_STEP_COUNTER:
                // the step counter reports a running total, so subtract the baseline and already counted steps
                if (prevStepCount < 1) {
                    prevStepCount = (int) event.values[0];
                }
                calculateSpeed(event.timestamp, (int) (event.values[0] - prevStepCount - stepCount));
                if (PrefData.isChallengeWorking(getApplicationContext()) && !PrefData.isChallengeWorkingPause(getApplicationContext())) {
                    if (prevChallengeStepCount < 1) {
                        prevChallengeStepCount = (int) event.values[0];
                    }
                    // The challenge uses its own baseline and its own running total. Counted steps
                    // also go to countSteps, so the day's stepCount grows along with the
                    // challenge.
                    double addsteps = event.values[0] - prevChallengeStepCount - stepCountCurrentChallenge;
                    if (addsteps > 0) {
                        int steps = (int) addsteps;
                        countChallengeSteps(steps);
                        countSteps(steps);
                    }
                } else {
                    double addsteps = event.values[0] - prevStepCount - stepCount;
                    if (addsteps > 0) {
                        int steps = (int) addsteps;
                        countSteps(steps);
                    }
                }
                break;
        }
    }

    /**
     * Adds to this instance's day count and, during an unpaused walk, to the saved walk steps.
     * Without GPS permission no fixes feed the walk distance, so it grows by SINGLE_STEP_DISTANCE
     * per step instead. updateData then saves and redraws on every batch.
     */
    private void countSteps(int stepsCounts) {
        stepCount = stepCount + stepsCounts;
        if (PrefData.isWalkStepStart(getApplicationContext()) && !PrefData.isWalkStepPause(getApplicationContext())) {
            int getWalksteps = PrefData.getWalkSteps(getApplicationContext());
            getWalksteps = getWalksteps + stepsCounts;
            PrefData.setWalkSteps(getApplicationContext(), getWalksteps);
            if (!MainActivity.checkGPSPermission(getApplicationContext())) {
                float walkdistance = PrefData.getWalkDistance(getApplicationContext());
                walkdistance += stepsCounts * Constant.SINGLE_STEP_DISTANCE;
                PrefData.setWalkDistance(getApplicationContext(), walkdistance);
            }
        }
        Log.e("totalsteps==", "--" + stepCount);

        // The distance is recomputed from the whole stepCount, not added to, so it always equals
        // the steps counted by this instance times the fixed step distance.
        distance = stepCount * Constant.SINGLE_STEP_DISTANCE;

        updateData(getApplicationContext());
    }

    /**
     * Keeps the saved challenge's totalStep equal to the static running count. Without GPS
     * permission the challenge distance is estimated from steps.
     */
    private void countChallengeSteps(int stepsCounts) {
        stepCountCurrentChallenge = stepCountCurrentChallenge + stepsCounts;

        ModelRunningChallenge modelRunningChallenge = PrefData.getCurrentChallenge(getApplicationContext());
        modelRunningChallenge.totalStep = stepCountCurrentChallenge;
        PrefData.setCurrentChallenge(getApplicationContext(), modelRunningChallenge);
        Log.e("totalChallengesteps==", "--" + stepCount);
        if (!MainActivity.checkGPSPermission(getApplicationContext())) {
            float challengedistance = PrefData.getChallengeDistance(getApplicationContext());
            challengedistance += stepsCounts * Constant.SINGLE_STEP_DISTANCE;
            PrefData.setChallengeDistance(getApplicationContext(), challengedistance);
        }

    }

    /**
     * Sensor timestamps are in nanoseconds, so the gap is converted to seconds and speed is 60
     * divided by that gap. For example, a 0.5 s gap gives 120. On the first event the previous
     * timestamp is 0, so the gap is the whole timestamp and the speed comes out near 0.
     */
    private void calculateSpeed(long timestamp, int steps) {
        long timestampDifference = timestamp - stepTimestamp;
        stepTimestamp = timestamp;
        double timestampDifferenceSeconds = timestampDifference / 1000000000.0;
        speed = (int) (60.0 / timestampDifferenceSeconds);
    }

    /**
     * Maps azimuth in degrees to quarters: [0, 90) is North, [90, 180) is East and [180, 270) is
     * South. Anything else, including negative values, is West.
     */
    private void getOrientation(float newAzimuth) {
        if (newAzimuth >= 0.0f && newAzimuth < 90.0f) { //north
            compassOrientation = "North";
        } else if (newAzimuth >= 90.0f && newAzimuth < 180.0f) { //east
            compassOrientation = "East";
        } else if (newAzimuth >= 180.0f && newAzimuth < 270.0f) { //south
            compassOrientation = "South";
        } else { //west
            compassOrientation = "West";
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        // ignore
    }


    private void createGoalNotificationChannel() {
    }

    private void createWorkoutNotificationChannel() {
    }

    /**
     * Uses a fixed 0.80 per step and ignores the context; for example, 1000 steps give 800.0.
     */
    public static double getDistanceFromStep(Context context, int steps) {
        return steps * 0.80;
    }

    private void showDailyGoalNotification(int steps) {
    }

    private void showWorkoutNotification() {
    }

    /**
     * Handles the challenge notification buttons on the IntentService worker thread. It only
     * changes PrefData flags, and the timer and sensor code read those flags on their next tick or
     * event. ACTION_CHECK_TIMER only logs.
     */
    public static class NotificationActionService extends IntentService {

        public NotificationActionService() {
            super(NotificationActionService.class.getSimpleName());
        }

        @Override
        protected void onHandleIntent(Intent intent) {
            Log.e("inintentclick===", "true");
            String action = intent.getAction();
            if (action.equals(ACTION_CHECK_TIMER)) {
                Log.e("inintentclick===", "checktimer");
            } else if (action.equals(ACTION_PAUSE)) {
                PrefData.setPauseIsChallengeWorking(getApplicationContext(), true);
            } else if (action.equals(ACTION_RESUME)) {
                PrefData.setPauseIsChallengeWorking(getApplicationContext(), false);
            } else if (action.equals(ACTION_STOP)) {
                PrefData.setIsChallengeWorking(getApplicationContext(), false);
            }

        }
    }

    /**
     * Its onReceive does nothing with any broadcast it is given.
     */
    public static class DownloadCancelReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }


}
