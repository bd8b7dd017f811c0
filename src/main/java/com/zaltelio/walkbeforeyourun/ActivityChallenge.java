/*
 * Runs one timed workout made of exercises parsed from a JSON intent extra, while AutoStartService
 * runs in the background and PrefData holds the shared run state: the running challenge, the pause
 * flag, the location path and the spoken-message keys. onCreate flattens the exercises, builds
 * progress views, then either stores a fresh run and starts the service or resumes the stored one.
 * The buttons do not advance the workout locally; they write AutoStartService's static position
 * fields or the pause flag, and each local "Location" broadcast then rereads PrefData to redraw
 * the timer, bars, stats and map and to speak announcements. When the stored run stops being
 * active, the receiver fills all progress and opens the completion screen once.
 */
package com.zaltelio.walkbeforeyourun;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zaltelio.walkbeforeyourun.circularprogressindicator.CircularProgressIndicator;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding1;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelRunningChallenge;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;
import com.zaltelio.walkbeforeyourun.views.CenteredToolbar;
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;
import com.github.anastr.speedviewlib.ImageSpeedometer;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import params.com.stepprogressview.StepProgressView;

public class ActivityChallenge extends AppCompatActivity implements OnMapReadyCallback, TextToSpeech.OnInitListener {
    FrameLayout frameMain;
    TextToSpeech textToSpeech;
    ViewPager pagerChallenge;
    StepProgressView stepProgressChallenge;
    Button btnFinish;
    LinearLayout lnrProgress, lnrControls, lnrPermission;
    List<String> stringList;
    LocalBroadcastManager localBroadcastManager;
    /**
     * pos is the zero-based index of the current exercise, taken from the stored run; totalSec is
     * the sum of all exercise durations in seconds.
     */
    int pos = 0, totalSec = 0;
    ChallengePagerAdapter challengePagerAdapter;
    ArrayAdapter<String> adapterAccuracy, adapterFrequency;
    String workoutJson, prefKey;
    boolean fromFirst = false;
    /**
     * Set as soon as the completion screen is scheduled, so repeated broadcasts after the run ends
     * schedule it only once.
     */
    boolean sendToResult = false;
    /**
     * The saved instance state, kept so the map page can pass it to MapView.onCreate when the
     * pager creates that page later.
     */
    Bundle bundleGet;
    int resumeSec = 0;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * One horizontal bar per exercise, in the same order as exerciseList, so index pos addresses
     * the current exercise's bar.
     */
    List<ProgressBar> progressBarList;
    ImageView btnNext;
    ImageView btnResume;
    TextView tvMinute, tvSec;
    ImageSpeedometer imageSpeedometer;
    ImageView btnPrev;
    TextView tvCurrentPosition, tvExerciseName;
    TextView tvDistance, tvSpeed, tvTargetSpeed, tvCalories, tvDuration, tvElevation;
    SegmentedProgressBar segmentedProgressbar;
    CircularProgressIndicator circularProgress;
    ImageView btnPause;
    ImageView btnStop;
    /**
     * The 400 default is replaced by the pager's measured height once layout has run, and
     * frameMain is then sized as a square of that height.
     */
    int getHeight = 400, getwidth = 400;
    /**
     * Once true, back and stop no longer show the quit dialog.
     */
    boolean finishClick = false;
    /**
     * Set by finishTimer so that a run stopped by the user never opens the completion screen.
     */
    boolean isFinished = false;
    /**
     * A position of exactly 0.0, 0.0 is treated as unknown throughout: the map tab and onMapReady
     * only act when either value is non-zero.
     */
    double lat = 0.0, longi = 0.0;
    int mapZoom = 18;
    List<ModelChallenge.Exercise> exerciseList;
    int totalStep = 0;
    GoogleMap map;
    CenteredToolbar toolbar;
    public int completeWeek = 1;
    /**
     * Indexes of exercises already announced, stored as strings; the last entry names the exercise
     * reported as completed when the next one is announced.
     */
    List<String> completedIds;
    /**
     * Created in onMapReady right after map is assigned, so whenever it is non-null the map is
     * non-null too.
     */
    private Polyline polyline_path;
    Marker enableMyLocationMarker;
    TabLayout tabLayout;
    String getPlanId;
    int getDay;
    ModelChallenge.Workout challengeWorkout;
    CardView cardEnableLocation;
    List<String> speakList = new ArrayList<>();
    List<Integer> durationList;
    ProgressDialog progressDialog;
    /**
     * Static, so its value is shared by every instance of this activity; onCreate resets it to 0
     * and then reloads it from PrefData for the plan.
     */
    public static int CompleteDay = 1;
    FirebaseAnalytics mFirebaseAnalytics;
    CountDownTimer countDownTimer;
    /**
     * Holds the single pending one-shot location listener, so a new request or onDestroy can
     * remove one that has not yet received a fix.
     */
    LocationListener myLocationListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept for the map page, whose MapView is created only when the pager instantiates page 1.
        bundleGet = savedInstanceState;
        speakList = new ArrayList<>();
        Constant.applyThemeStyle(this);
        Log.e("inhome==", "true");
        finishClick = false;
        setContentView(R.layout.activity_challenge);
        // Reset before the plan is known; if the workout JSON is missing, both stay at these
        // defaults.
        CompleteDay = 0;
        completeWeek = 1;

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "2");
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, "challenge");
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        // Stored later as the running challenge's key.
        getPlanId = getIntent().getStringExtra(Constant.SEND_PREF_ID);

        startTTS();
        completedIds = new ArrayList<>();

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Loading");

        progressBarList = new ArrayList<>();
        sendToResult = false;
        fromFirst = getIntent().getBooleanExtra(Constant.FROM_MAIN, false);
        workoutJson = getIntent().getStringExtra(Constant.SEND_DATA);

        // Seeds lat and longi from the last cached GPS fix, if fine location is granted, so the
        // map tab can centre before any path exists; with no cached fix both stay 0.0.
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (lastLocation != null) {
                lat = lastLocation.getLatitude();
                longi = lastLocation.getLongitude();
            }
        }

        durationList = new ArrayList<>();
        MapsInitializer.initialize(getApplicationContext());

        getDay = getIntent().getIntExtra(Constant.SEND_DAY, 1);


        // A running step walk is stopped before the challenge begins.
        if (PrefData.isWalkStepStart(getApplicationContext())) {
            Constant.stopWalkSteps(getApplicationContext());
        }

        // With an empty or missing extra, challengeWorkout stays null, the exercise list stays
        // empty and the title falls back to the day extra.
        if (!TextUtils.isEmpty(workoutJson)) {
            challengeWorkout = new Gson().fromJson(workoutJson, new TypeToken<ModelChallenge.Workout>() {
            }.getType());
        }
        // Must run before the toolbar title is set and before the buttons get listeners, because
        // it binds those views.
        init();
        exerciseList = new ArrayList<>();
        if (challengeWorkout != null) {
            Log.e("getdata==", "--" + challengeWorkout.workoutSet + "--" + challengeWorkout.sequence);
            // sequence is read as the week number; a non-numeric value, or a null timesPerWeek,
            // throws here and onCreate fails.
            int week = Integer.parseInt(challengeWorkout.sequence.trim().toString());
            int timesPerWeek = Integer.parseInt(challengeWorkout.timesPerWeek);

            // Absolute day number across all weeks of the plan
            int nextday = getDay + (week - 1) * timesPerWeek;
            // Example: week 2, timesPerWeek 3 and day extra 1 give 1 + (2 - 1) * 3 = 4, so the
            // title reads "Day 4".
            toolbar.setTitle("Day " + nextday);

            // All sets are flattened in order into one list, so exercise indexes run across set
            // boundaries.
            for (int i = 0; i < challengeWorkout.workoutSet.size(); i++) {
                exerciseList.addAll(challengeWorkout.workoutSet.get(i).exercises);
            }
            // The plan id becomes the finish key of a fresh run and the key for reading the last
            // completed day and week.
            prefKey = challengeWorkout.planId;
            Log.e("getmainplan22===", "--" + prefKey + "--" + toolbar.getTitle().toString());
            CompleteDay = PrefData.getLastCompletedDayById(prefKey, getApplicationContext());
            completeWeek = PrefData.getLastCompletedWeekById(prefKey, getApplicationContext());
            int currentweekday = Integer.parseInt(challengeWorkout.sequence);
            int timesPerDay = Integer.parseInt(challengeWorkout.timesPerDay);
            int selectedWeeks = ActivityDaysList.selectedWeek;
            int completedWeeks = completeWeek;
            int i = timesPerDay + 1;
            Log.e("selectedweeks==", "--" + selectedWeeks + "==" + completedWeeks + "--" + i + "--" + CompleteDay);
            Log.e("sendday1==", "--true" + i + "<" + CompleteDay + "==" + challengeWorkout.timesPerDay);
        } else {
            toolbar.setTitle("Day " + getDay);
        }

        final String completeKey = prefKey + "_" + toolbar.getTitle().toString();
        Log.e("getcompletekey==", "--" + completeKey);
        Log.e("getsize===", "--" + exerciseList.size());

        // The stop button goes through the same confirm-and-quit path as the system back button.
        btnStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backMtd();
            }
        });

        // The pause state lives in PrefData, which the receiver rereads on every broadcast, so the
        // buttons match the stored state even after the activity is recreated.
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrefData.setPauseIsChallengeWorking(getApplicationContext(), true);
                setResumeVisible(true);
            }
        });
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Log.e("getchallengepos1===", "--True");
                // A paused run is resumed first, so a skip never leaves the stored pause flag set.
                if (btnResume.getVisibility() == View.VISIBLE) {
                    btnResume.performClick();

                }
                // Example: if the stored current exercise lasts 90 seconds, currentTimerPos
                // becomes 90. With no stored run it becomes 0. The duration string must parse as
                // an integer.
                if (PrefData.getCurrentChallenge(getApplicationContext()) != null) {
                    ModelRunningChallenge currentChallenge = PrefData.getCurrentChallenge(getApplicationContext());
                    Log.e("getchallengepos===", "--" + currentChallenge.currentPos);
                    // Jump the service timer to the end of the current exercise
                    AutoStartService.currentTimerPos = Integer.parseInt(currentChallenge.exerciseList.get(currentChallenge.currentPos).exercisePlan.duration);
                } else {
                    AutoStartService.currentTimerPos = 0;
                }
            }
        });

        // Example: stored currentPos 2 sets AutoStartService.currentPos to 1 and its timer to 0;
        // at currentPos 0 neither field changes, so the first exercise cannot go back further.
        btnPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (btnResume.getVisibility() == View.VISIBLE) {
                    btnResume.performClick();
                }
                if (PrefData.getCurrentChallenge(getApplicationContext()) != null) {
                    ModelRunningChallenge currentChallenge = PrefData.getCurrentChallenge(getApplicationContext());
                    Log.e("getcurrentpos===", "--" + currentChallenge.currentPos);
                    if (currentChallenge.currentPos > 0) {
                        AutoStartService.currentPos = currentChallenge.currentPos - 1;
                        AutoStartService.currentTimerPos = 0;
                    }
                    Log.e("getcurrentpos2===", "--" + AutoStartService.currentPos);
                }
            }
        });
        btnResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                PrefData.setPauseIsChallengeWorking(getApplicationContext(), false);
                setResumeVisible(false);
            }
        });

        // With an empty exercise list the click does nothing. Otherwise it blocks the quit dialog
        // and moves the service to the final second. Example: four exercises, the last one 60
        // seconds, give currentPos 3 and currentTimerPos 59.
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("getsize===", "--" + exerciseList.size());
                if (exerciseList != null && exerciseList.size() > 0) {
                    finishClick = true;

                    FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "challenge_complete");
                    // Move the service to the last second of the last exercise
                    AutoStartService.currentTimerPos = Integer.parseInt(exerciseList.get(exerciseList.size() - 1).exercisePlan.duration) - 1;
                    AutoStartService.currentPos = exerciseList.size() - 1;
                }
            }
        });

        // Posted so it runs after layout, when the pager has a measured size; frameMain is null if
        // the timer page has not been created by then, and only the height is used, for both
        // sides.
        pagerChallenge.post(new Runnable() {
            @Override
            public void run() {
                int w = pagerChallenge.getWidth();
                int h = pagerChallenge.getHeight();

                getHeight = h;

                if (frameMain != null) {
                    frameMain.getLayoutParams().height = getHeight;
                    frameMain.getLayoutParams().width = getHeight;
                    frameMain.requestLayout();
                }
                Log.e("getheight===", "--" + w + "---" + h);
            }
        });

        // Each duration must parse as an integer; both durationList and totalSec are built from
        // the same strings.
        if (exerciseList.size() > 0) {
            segmentedProgressbar.setSegmentCount(exerciseList.size());
            for (int i = 0; i < exerciseList.size(); i++) {
                // Durations are whole seconds, as the countdown and currentSec arithmetic show, so
                // totalSec is their sum in seconds. A non-numeric duration throws
                // NumberFormatException here.
                durationList.add(Integer.parseInt(exerciseList.get(i).exercisePlan.duration));
                totalSec += Integer.parseInt(exerciseList.get(i).exercisePlan.duration);
            }
        }
        // Each bar's maximum is its exercise's duration in seconds, so the receiver can set
        // progress directly in elapsed seconds; all bars get weight 1 and 3-pixel margins.
        if (durationList != null && durationList.size() > 0) {
            for (int k = 0; k < durationList.size(); k++) {
                LinearLayout.LayoutParams params;
                params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                params.gravity = Gravity.CENTER;
                params.weight = 1;
                params.setMargins(3, 3, 3, 3);
                ProgressBar progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
                progressBar.setIndeterminate(false);
                progressBar.setMax(durationList.get(k));
                progressBar.setLayoutParams(params);
                lnrProgress.addView(progressBar);
                progressBarList.add(progressBar);
            }
        }


        // Cumulative durations used as markers on the step progress view
        List<Integer> markerList = new ArrayList<>();
        if (durationList != null && durationList.size() > 0) {
            int elapsedSec = 0;
            // Worked example: durations 60, 120 and 60 give markers 60, 180 and 240. The last
            // marker always equals totalSec.
            for (int p = 0; p < durationList.size(); p++) {
                elapsedSec += durationList.get(p);
                markerList.add(elapsedSec);
                Log.e("setduration==", "--" + String.valueOf(durationList.get(p)) + "--" + elapsedSec);

            }
        }
        // The total equals the last marker, so the step view ends exactly at the end of the final
        // exercise.
        stepProgressChallenge.setTotalProgress(totalSec);
        if (markerList.size() > 0) {
            stepProgressChallenge.setMarkers(markerList);
        }

        // Shows "1/N" at first; after a resume, pos is updated below but the label is refreshed
        // only by the next broadcast.
        setCurrentPosData();
        Log.e("ischallengeworking==", "--" + PrefData.isChallengeWorking(getApplicationContext()));
        // With no active run, a fresh one with zero counters is saved and marked active before the
        // service is started; otherwise the stored run is resumed and the exercise JSON is not
        // saved again.
        if (!PrefData.isChallengeWorking(getApplicationContext())) {
            ModelRunningChallenge challenge = new ModelRunningChallenge();
            challenge.totalSec = totalSec;
            challenge.runningSec = 0;
            challenge.workout = workoutJson;
            challenge.totalStep = 0;
            challenge.key = getPlanId;
            challenge.finishKey = prefKey;
            challenge.day = getDay;
            challenge.currentPos = 0;
            challenge.currentSec = 0;
            challenge.exerciseList = exerciseList;
            totalStep = 0;

            PrefData.setCurrentChallenge(getApplicationContext(), challenge);
            PrefData.setIsChallengeWorking(getApplicationContext(), true);
            startServices();
            FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "challenge_start");
            // The treadmill event is logged when the GPS permission check fails at the start of a
            // run.
            if (!MainActivity.checkGPSPermission(getApplicationContext())) {
                FragmentOnBoarding1.sendFirebaseEvent(getApplicationContext(), "treadmill_on_challenge");
            }
        } else {
            // If no stored run exists despite the active flag, pos stays 0 and totalStep keeps its
            // default.
            ModelRunningChallenge runningChallenge = PrefData.getCurrentChallenge(getApplicationContext());
            if (runningChallenge != null) {
                pos = runningChallenge.currentPos;
                resumeSec = runningChallenge.currentSec;
                totalStep = runningChallenge.totalStep;
            }
        }
        // The button state follows the stored pause flag, so a run paused before recreation
        // reopens paused.
        if (PrefData.isChallengeWorkingPause(getApplicationContext())) {
            setResumeVisible(true);
        } else {
            setResumeVisible(false);
        }
        if (exerciseList != null && exerciseList.size() > 0) {
            segmentedProgressbar.setSegmentCount(exerciseList.size());
        }
        // Segments before the current exercise are shown as completed; a fresh run shows none.
        segmentedProgressbar.setCompletedSegments(pos);
        challengePagerAdapter = new ChallengePagerAdapter(this
                .getApplicationContext());
        pagerChallenge.setAdapter(challengePagerAdapter);
        // Two labels that back the accuracy and frequency adapters below.
        stringList = new ArrayList<>();
        stringList.add("Balanced");
        stringList.add("Advanced");
        // Tab titles come from the adapter's getPageTitle, so tab 0 is Timer and tab 1 is Map.
        tabLayout.setupWithViewPager(pagerChallenge);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Selecting the Map tab centres on the newest path point, else on lat and longi;
                // when both are 0.0 the camera is left where it is. Nothing happens before
                // onMapReady has created the polyline.
                if (tab.getPosition() == 1 && polyline_path != null) {
                    List<LatLng> points = polyline_path.getPoints();
                    double latitude = lat;
                    double longitude = longi;
                    if (points != null && points.size() > 0) {
                        latitude = points.get(points.size() - 1).latitude;
                        longitude = points.get(points.size() - 1).longitude;
                    }
                    if (latitude != 0 || longitude != 0) {
                        CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(latitude, longitude)).zoom(mapZoom).build();
                        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


        // The action string must match the one the receiver checks, or every broadcast is ignored.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.walkstepcounter.Location");
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastManager.registerReceiver(mBroadcastReceiver,
                intentFilter);
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);
        adapterAccuracy = new ArrayAdapter<>(this, R.layout.spinner_item, stringList);
        adapterFrequency = new ArrayAdapter<>(this, R.layout.spinner_item, stringList);
    }


    /**
     * An already running service is stopped before a new start. From Android O a foreground start
     * is used. Any exception is printed and swallowed, so the activity continues without the
     * service.
     */
    private void startServices() {
        try {
            if (MainActivity.isMyServiceRunning(AutoStartService.class, getApplicationContext())) {
                Intent intent = new Intent(ActivityChallenge.this, AutoStartService.class);
                stopService(intent);
            }
            Intent serviceIntent = new Intent(ActivityChallenge.this, AutoStartService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(serviceIntent);
            } else {
                startService(serviceIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The activity itself is the init listener, so onInit sets US English once the engine is
     * ready.
     */
    private void startTTS() {
        textToSpeech = new TextToSpeech(this, this);

    }


    /**
     * Exactly one of pause and resume is visible at a time.
     */
    private void setResumeVisible(boolean isVisible) {
        if (isVisible) {
            btnResume.setVisibility(View.VISIBLE);
            btnPause.setVisibility(View.GONE);
        } else {
            btnPause.setVisibility(View.VISIBLE);
            btnResume.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the 1-based position, e.g. pos 1 of 3 exercises gives "2/3". When pos equals the list
     * size, as after completion, pos + 1 exceeds it and the label keeps its previous text.
     */
    private void setCurrentPosData() {
        int curret = pos + 1;
        if (exerciseList != null && exerciseList.size() > 0 && curret <= exerciseList.size()) {
            tvCurrentPosition.setText(curret + "/" + exerciseList.size());
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A fresh engine replaces the old one, which is shut down, on each restart. onInit then
        // sets US English on it.
        stopTTs();
        startTTS();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void stopTimers() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The full display width in pixels from the system resources, not this window's width; init
     * subtracts 25 from it for the step bar.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Binds the views that live in the activity layout; the timer and map page views are bound
     * later in instantiateItem, so they can be null until then.
     */
    private void init() {
        lnrProgress = findViewById(R.id.lnrProgress);
        stepProgressChallenge = findViewById(R.id.stepProgressChallenge);
        stepProgressChallenge.setProgressBarWidth(getScreenWidth() - 25);
        stepProgressChallenge.setProgressBarHeight(15);
        stepProgressChallenge.setTextSizeMarkers(0);


        btnNext = findViewById(R.id.btnNext);
        btnResume = findViewById(R.id.btnResume);
        lnrControls = findViewById(R.id.lnrControls);
        btnPause = findViewById(R.id.btnPause);
        btnFinish = findViewById(R.id.btnFinish);

        btnPrev = findViewById(R.id.btnPrev);
        btnStop = findViewById(R.id.btnStop);

        tvCurrentPosition = findViewById(R.id.tvCurrentPosition);
        tvDistance = findViewById(R.id.tvDistance);
        tvSpeed = findViewById(R.id.tvSpeed);
        tvTargetSpeed = findViewById(R.id.tvTargetSpeed);
        tvCalories = findViewById(R.id.tvCalories);
        tvDuration = findViewById(R.id.tvDuration);
        tvElevation = findViewById(R.id.tvElevation);
        segmentedProgressbar = findViewById(R.id.segmentedProgressbar);
        toolbar = findViewById(R.id.toolbar);
        tabLayout = findViewById(R.id.tabLayout);
        setSupportActionBar(toolbar);
        pagerChallenge = findViewById(R.id.pagerChallenge);

    }

    @Override
    public void onBackPressed() {
        backMtd();
    }

    /**
     * After a finish click this does nothing. An active, unpaused run is paused through the pause
     * button before the dialog shows. Stop ends the run; keep going presses resume, which also
     * resumes a run that was already paused before the dialog opened.
     */
    private void backMtd() {
        if (!finishClick) {
            if (PrefData.isChallengeWorking(getApplicationContext()) && !PrefData.isChallengeWorkingPause(getApplicationContext())) {
                btnPause.performClick();
            }
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.quit_workout))
                    .setMessage(getResources().getString(R.string.quite_workout_msg))
                    .setPositiveButton(getResources().getString(R.string.stop), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finishTimer(false);
                        }
                    })
                    .setNegativeButton(getResources().getString(R.string.keep_going), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            btnResume.performClick();
                        }
                    })
                    .show();
        }
    }

    /**
     * Marks the screen finished and the stored run inactive. The receiver is unregistered and
     * nulled, and any broadcast still being delivered returns at its null check. With isOpen true
     * MainActivity is opened and this activity is not finished; otherwise it simply finishes.
     */
    private void finishTimer(boolean isOpen) {
        isFinished = true;
        stopTTs();
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        mBroadcastReceiver = null;
        PrefData.setIsChallengeWorking(getApplicationContext(), false);
        Log.e("getval===", "--" + PrefData.isChallengeWorking(getApplicationContext()));
        if (isOpen) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            startActivity(intent);
        } else {
            finish();
        }
    }

    /**
     * Two pages: page 0 inflates the timer and binds its views into the activity's fields; page 1
     * inflates the map, drives its MapView lifecycle by hand and requests the map, which arrives
     * in onMapReady.
     */
    public class ChallengePagerAdapter extends PagerAdapter {
        private Context mContext;
        int i = 1;

        public ChallengePagerAdapter(Context context) {
            mContext = context;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = null;

            if (position == 0) {
                convertView = LayoutInflater.from(ActivityChallenge.this).inflate(R.layout.item_challenge_timer, container, false);
                frameMain = convertView.findViewById(R.id.frameMain);
                Log.e("getheight==", "--" + getHeight);
                tvExerciseName = convertView.findViewById(R.id.tvExerciseName);
                tvMinute = convertView.findViewById(R.id.tvMinute);
                tvSec = convertView.findViewById(R.id.tvSec);

                imageSpeedometer = convertView.findViewById(R.id.imageSpeedometer);
                circularProgress = convertView.findViewById(R.id.circularProgress);
                circularProgress.setInterpolator(new LinearInterpolator());

            } else {
                Log.e("readymaperr==", "--");
                convertView = LayoutInflater.from(ActivityChallenge.this).inflate(R.layout.item_challenge_map, container, false);
                MapView mapView = convertView.findViewById(R.id.mapView);
                lnrPermission = convertView.findViewById(R.id.lnrPermission);
                cardEnableLocation = convertView.findViewById(R.id.cardEnableLocation);
                cardEnableLocation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FragmentOnBoarding1.sendFirebaseEvent(mContext, "permissions_loc_buttontapped");
                        requestLocationPermission();
                    }
                });
                // MapView needs onCreate and onResume called before getMapAsync delivers a map;
                // the saved state from onCreate is reused here.
                mapView.onCreate(bundleGet);
                mapView.onResume();
                mapView.getMapAsync(ActivityChallenge.this);


            }
            container.addView(convertView);
            return convertView;
        }

        @Override
        public void destroyItem(ViewGroup collection, int position, Object view) {
            collection.removeView((View) view);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and recreate pages whenever the data set is
            // reported changed, rebinding the activity's view fields.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page's key object is its root view, as returned from instantiateItem.
            return arg0 == arg1;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Timer";
            } else if (position == 1) {
                return "Map";
            }
            // Any position other than 0 or 1 falls back to the timer title.
            return "Timer";
        }

    }

    public void removeMarkers() {
        if (enableMyLocationMarker != null) {
            enableMyLocationMarker.remove();
        }
    }

    /**
     * Stores the map, shows the user's location or the permission panel, then creates the path
     * polyline and fills it with the stored path; the newest stored point replaces lat and longi
     * for later centring.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        Log.e("readymap===", "true");
        map = googleMap;
        if (lat != 0 || longi != 0) {
            removeMarkers();
        }
        enableMyLocation();
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setRotateGesturesEnabled(true);
        map.getUiSettings().setCompassEnabled(true);
        map.getUiSettings().setMapToolbarEnabled(false);

        PolylineOptions rectOptions = new PolylineOptions().width(5).color(ContextCompat.getColor(getApplicationContext(), R.color.colorAccent));

        polyline_path = map.addPolyline(rectOptions);

        List<LatLng> locationsList = PrefData.getAllLocationList(getApplicationContext());
        if (locationsList != null && locationsList.size() > 0) {
            Log.e("getlatlogfirst===", "---" + locationsList.get(0).latitude + "---" + locationsList.get(0).longitude);
            Log.e("getlatloglast===", "---" + locationsList.get(locationsList.size() - 1).latitude + "---" + locationsList.get(locationsList.size() - 1).longitude);

            List<LatLng> mResults = new ArrayList<>();
            // A new list is filled from PrefData and handed to the polyline as its points.
            mResults.addAll(PrefData.getAllLocationList(getApplicationContext()));
            polyline_path.setPoints(mResults);
            lat = locationsList.get(locationsList.size() - 1).latitude;
            longi = locationsList.get(locationsList.size() - 1).longitude;

        }
    }

    /**
     * True only when both fine and coarse location are granted.
     */
    boolean checkLocationPermission() {
        return ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

    }

    /**
     * Reports permission only; it does not check whether a location provider is switched on.
     */
    protected boolean isLocationEnabled() {
        return checkLocationPermission();
    }

    /**
     * Asks for coarse and fine location. Whatever the result, enableMyLocation runs, so the panel
     * hides when permission was granted and stays otherwise. A permanent denial is also recorded
     * in PrefData. Rationale prompts are skipped by continuing the request straight away.
     */
    private void requestLocationPermission() {
        Dexter.withContext(getApplicationContext())
                .withPermissions(
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .withListener(new MultiplePermissionsListener() {
                    @Override
                    public void onPermissionsChecked(MultiplePermissionsReport report) {

                        if (report.isAnyPermissionPermanentlyDenied()) {
                            PrefData.setIsLocationActivityPermission(getApplicationContext(), false);
                            FragmentOnBoarding1.sendFirebaseEvent(ActivityChallenge.this, "LocationAccessDenied");

                        } else {
                            FragmentOnBoarding1.sendFirebaseEvent(ActivityChallenge.this, "LocationAccessAllowed");
                        }

                        enableMyLocation();
                        Log.e("per111", "--" + report.isAnyPermissionPermanentlyDenied());

                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                        Log.e("per11rat", "--" + permissions.size());
                        token.continuePermissionRequest();
                    }

                }).withErrorListener(error -> Log.e("per11err==", "--" + error.toString())).check();
    }

    /**
     * Shows the in-page permission panel of the map page, not a dialog; before that page exists
     * lnrPermission is null and nothing is shown.
     */
    private void showLocationDialog() {
        Log.e("location123==", "--" + PrefData.isShowingLocationPermission(getApplicationContext()));
        if (lnrPermission != null) {
            lnrPermission.setVisibility(View.VISIBLE);
        }

    }

    public void hidePermissionLayout() {
        if (lnrPermission != null) {
            lnrPermission.setVisibility(View.GONE);
        }
    }

    /**
     * Called from onMapReady and after each permission result, so the panel and the blue location
     * dot follow the current permission.
     */
    private void enableMyLocation() {

        if (isLocationEnabled()) {
            setMyLocation();
            hidePermissionLayout();
        } else {
            showLocationDialog();
        }
    }

    /**
     * Without fine location, the system permission request is made with code 152. With permission
     * and a map, GPS is preferred: a cached fix moves the camera at once, otherwise one live
     * update is awaited. The network provider is used only when GPS is switched off.
     */
    private void setMyLocation() {
        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (map != null) {
                map.setMyLocationEnabled(true);

                double latitude = 0.0, longitude = 0.0;
                LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    Location last = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    if (last != null) {
                        latitude = last.getLatitude();
                        longitude = last.getLongitude();
                        LatLng latLng = new LatLng(latitude, longitude);
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    } else {
                        // No cached fix: wait for a single update, then stop listening. A
                        // listener still waiting from an earlier call is removed first.
                        if (myLocationListener != null) locationManager.removeUpdates(myLocationListener);
                        // Zero time and distance limits deliver the first available fix, after
                        // which the listener removes itself.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocationListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                Log.e("location===", "null get map" + location);
                                double wayLatitude = location.getLatitude();
                                double wayLongitude = location.getLongitude();
                                LatLng currentLocation = new LatLng(wayLatitude, wayLongitude);
                                map.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                                locationManager.removeUpdates(this);

                            }
                        });
                    }

                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    Location last = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    if (last != null) {
                        LatLng latLng = new LatLng(last.getLatitude(), last.getLongitude());
                        map.moveCamera(CameraUpdateFactory.newLatLng(latLng));
                    } else {
                        if (myLocationListener != null) locationManager.removeUpdates(myLocationListener);
                        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, myLocationListener = new LocationListener() {
                            @Override
                            public void onLocationChanged(Location location) {
                                Log.e("location===", "network null map" + location);
                                LatLng currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                                map.moveCamera(CameraUpdateFactory.newLatLng(currentLocation));
                                locationManager.removeUpdates(this);

                            }
                        });

                        Log.e("location===", "network null");
                    }
                }

            }
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 152);
        }
    }

    /**
     * Each key is spoken only once, because spoken keys are kept in PrefData rather than in this
     * object, so the check also holds across recreation until sendToResult clears the list.
     * QUEUE_FLUSH cuts off whatever is being spoken. An engine created here gets an empty init
     * listener, so no language is set on it.
     */
    public void speakWorks(String message, final String key) {

        if (textToSpeech == null) {
            textToSpeech = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                }
            });
        }
        Log.e("speaksize==", "-" + speakList.toArray() + "--" + speakList.contains(message));
        if (speakList == null) {
            speakList = new ArrayList<>();
        }
        // Speak each announcement only once per workout
        if (!PrefData.getAllSpeakList(getApplicationContext()).contains(key)) {
            List<String> spokenKeys = PrefData.getAllSpeakList(getApplicationContext());
            spokenKeys.add(key);
            PrefData.setSpeakList(getApplicationContext(), spokenKeys);
            speakList.add(message);
            // The older four-argument speak overload, with no params bundle and no utterance id.
            textToSpeech.speak(message, TextToSpeech.QUEUE_FLUSH, null, null);
            Log.e("ttsspeak==", "-" + textToSpeech.isSpeaking() + "==" + message);
        }


    }

    /**
     * The screen's update loop: each local "Location" broadcast extends the map path, refreshes
     * the stats and timer from the stored run, announces exercise changes, and detects when the
     * run has ended.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, final Intent intent) {
            Log.e("ingetintent1===", "--true" + "111");
            // finishTimer nulls this field, so a delivery racing with unregistering does nothing.
            if (mBroadcastReceiver == null) {
                return;
            }
            if (intent.getAction().equals(
                    "com.example.walkstepcounter.Location")) {
                Log.e("ingetintentlocation===", "--true" + intent.getStringExtra("com.example.walkstepcounter.PARAM_A"));
                try {
                    Log.e("ingetintent1==", "--" + "inOne");
                    if (map != null) {
                        Log.e("ingetintent1==", "--" + "inTwo");
                        List<LatLng> locationsList = PrefData.getAllLocationList(getApplicationContext());
                        if (locationsList != null && locationsList.size() > 0) {
                            Log.e("ingetintent1==", "--" + "inThree");

                            // The point list is read out, the newest stored point is appended and
                            // the list is set back, so each broadcast adds one point; the camera
                            // follows it at the current zoom.
                            List<LatLng> points = polyline_path.getPoints();
                            Log.e("ingetintent1size==", "--" + +points.size());
                            points.add(new LatLng(locationsList.get(locationsList.size() - 1).latitude,
                                    locationsList.get(locationsList.size() - 1).longitude));
                            polyline_path.setPoints(points);
                            removeMarkers();
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(new LatLng(locationsList.get(locationsList.size() - 1).latitude, locationsList.get(locationsList.size() - 1).longitude)).zoom(map.getCameraPosition().zoom).build();
                            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
                        }
                    }


                    if (PrefData.isChallengeWorking(getApplicationContext())) {
                        // Button state is resynced from the stored flag on every broadcast, which
                        // also reflects pauses made from outside this screen.
                        if (PrefData.isChallengeWorkingPause(getApplicationContext())) {
                            setResumeVisible(true);
                        } else {
                            setResumeVisible(false);
                        }


                        ModelRunningChallenge runningChallenge = PrefData.getCurrentChallenge(getApplicationContext());

                        // Distance, elapsed seconds and steps all come from the stored run and
                        // PrefData, not from fields of this activity.
                        float challengeDistance = PrefData.getChallengeDistance(context);
                        int runningSeconds = runningChallenge.runningSec;
                        tvDuration.setText(Constant.getTimeFromSec(runningSeconds));
                        tvCalories.setText(Constant.calFormatter.format(AutoStartService.getMainCaloriesFromDistance(challengeDistance, getApplicationContext())) + " kcal");
                        totalStep = runningChallenge.totalStep;
                        double speedKmH;
                        // A distance of 0 or more gives speed from metres and seconds; only a
                        // negative stored distance switches to the step-based speed.
                        if (PrefData.getChallengeDistance(context) >= 0) {
                            speedKmH = Constant.getSpeedPerMeter(PrefData.getChallengeDistance(context), runningChallenge.runningSec);
                        } else {
                            speedKmH = Constant.getSpeedPerSec(runningChallenge.totalStep, runningChallenge.runningSec, context);
                        }

                        double maxSpeed = Constant.getSpeedPerSec(runningChallenge.totalSec * 2, runningChallenge.totalSec, getApplicationContext());


                        // Only the speed units differ between metric and imperial; the pace text
                        // is produced the same way in both branches.
                        if (PrefData.isMetricUnit(getApplicationContext())) {
                            tvSpeed.setText(Constant.speedFormatter.format(speedKmH) + " km/h");
                            tvTargetSpeed.setText(Constant.getPace(challengeDistance, runningSeconds, getApplicationContext()));
                        } else {
                            tvSpeed.setText(Constant.speedFormatter.format(Constant.convertKmHToMilesH(speedKmH)) + " mi/h");
                            tvTargetSpeed.setText(Constant.getPace(challengeDistance, runningSeconds, getApplicationContext()));
                        }
                        tvDistance.setText(Constant.getDistanceTexts(challengeDistance, getApplicationContext()));

                        tvElevation.setText(Constant.getElevation(PrefData.getChallengeElevation(getApplicationContext()), getApplicationContext()));
                        Log.e("indestroy==", "true");
                        // A currentPos of -1 skips all per-exercise updates.
                        if (runningChallenge != null && runningChallenge.currentPos != -1) {
                            List<LatLng> locationList = PrefData.getAllLocationList(getApplicationContext());

                            // The whole stored path is copied to a second PrefData list once it
                            // has at least two points.
                            if (locationList != null && locationList.size() > 1) {
                                PrefData.setDummyPassList(getApplicationContext(), locationList);

                            }

                            // The timer page views may not exist yet, since the pager creates
                            // pages lazily, so all are checked before use.
                            if (runningChallenge != null && runningChallenge.exerciseList != null &&
                                    runningChallenge.exerciseList.size() > 0 && tvExerciseName != null
                                    && tvSec != null && tvMinute != null && imageSpeedometer != null && circularProgress != null
                                    && segmentedProgressbar != null) {
                                // Remaining time is the duration minus the seconds spent in this
                                // exercise. Example: 125 s with currentSec 30 leaves 95, shown as
                                // minutes "01" and seconds "35". Seconds are not zero-padded, and
                                // the hour part is computed but not displayed.
                                int getduration = Integer.parseInt(runningChallenge.exerciseList.get(runningChallenge.currentPos).exercisePlan.duration);
                                int getRemainning = getduration - runningChallenge.currentSec;
                                Log.e("gettime==", "--" + getRemainning);
                                int second = getRemainning;
                                int minutes = second / 60;
                                int hours = minutes / 60;
                                second = second % 60;
                                minutes = minutes % 60;
                                tvSec.setText(String.valueOf(second));
                                tvMinute.setText(String.format("%02d", minutes));
                                tvExerciseName.setText(runningChallenge.exerciseList.get(runningChallenge.currentPos).name);
                                int currentPosgetSec = runningChallenge.currentSec;
                                Log.e("getvalpo===", "--" + runningChallenge.currentSec + "==" + runningChallenge.currentPos);
                                // The speedometer and the circular indicator both show elapsed
                                // seconds against the exercise's duration.
                                imageSpeedometer.setMaxSpeed(getduration);
                                imageSpeedometer.speedTo(currentPosgetSec);
                                circularProgress.setProgress(currentPosgetSec, getduration);
                                // The step view is driven by total elapsed seconds, matching the
                                // cumulative markers set in onCreate.
                                stepProgressChallenge.setCurrentProgress(runningChallenge.runningSec);
                                pos = runningChallenge.currentPos;
                                // Fill the bars of all exercises already done
                                for (int i = 0; i < pos; i++) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        progressBarList.get(i).setProgress(progressBarList.get(i).getMax(), true);
                                    } else {
                                        progressBarList.get(i).setProgress(progressBarList.get(i).getMax());
                                    }
                                }

                                // The current exercise's bar shows its elapsed seconds, since each
                                // bar's maximum is its duration; the N check picks the animated
                                // overload where it exists.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    progressBarList.get(pos).setProgress(currentPosgetSec, true);
                                } else {
                                    progressBarList.get(pos).setProgress(currentPosgetSec);
                                }

                                setCurrentPosData();


                            }
                            Log.e("senddaycurrentpos==", "--" + runningChallenge.currentPos);
                            // Finish becomes available once the first exercise is over.
                            if (runningChallenge.currentPos > 0) {
                                btnFinish.setVisibility(View.VISIBLE);
                            }
                            // Announce each exercise once when it becomes current
                            if (completedIds == null || !completedIds.contains(String.valueOf(runningChallenge.currentPos))) {
                                if (completedIds == null) {
                                    completedIds = new ArrayList<>();
                                }

                                ModelChallenge.Exercise exercise = runningChallenge.exerciseList.get(runningChallenge.currentPos);
                                // A duration of at least a minute is announced in minutes,
                                // singular for exactly one; otherwise the raw seconds string is
                                // spoken. Example: "Walk" at 120 s gives "Walk for 2 minutes".
                                int getMinutesFromSec = Constant.getMinutesFromSec(Integer.parseInt(exercise.exercisePlan.duration));
                                String finalStr = "";
                                if (getMinutesFromSec > 0) {
                                    String minuteText = getMinutesFromSec > 1 ? "minutes" : "minute";
                                    finalStr = exercise.name + " for " + getMinutesFromSec + " " + minuteText;
                                } else {
                                    finalStr = exercise.name + " for " + exercise.exercisePlan.duration + " seconds";
                                }


                                // If an earlier exercise was announced, its completion is spoken
                                // first and the new exercise 2.8 s later, so the flushing queue
                                // does not cut the first message short. The completed name is the
                                // last announced index, which after a skip back is not necessarily
                                // the previous position.
                                if (completedIds != null && completedIds.size() > 0) {
                                    String strMsgExercise = runningChallenge.exerciseList.get(Integer.parseInt(completedIds.get(completedIds.size() - 1))).name + " is Completed";
                                    speakWorks(strMsgExercise, strMsgExercise + "_" + AutoStartService.currentPos);
                                    Log.e("setsize2==", "--" + strMsgExercise);
                                    final String finalStr1 = finalStr;

                                    Handler handler = new Handler(Looper.getMainLooper());
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The key uses AutoStartService.currentPos as it is
                                            // when the delayed task runs, not when it was posted.
                                            speakWorks(finalStr1, finalStr1 + "_" + AutoStartService.currentPos);
                                        }
                                    }, 2800L);

                                } else {
                                    speakWorks(finalStr, finalStr + "_" + AutoStartService.currentPos);
                                }

                                // Recorded after announcing, so this index is never announced
                                // again during this activity's life.
                                completedIds.add(String.valueOf(runningChallenge.currentPos));
                            }

                            // On the last exercise the skip controls are hidden and only finish
                            // remains.
                            if (runningChallenge.exerciseList != null && pos == (runningChallenge.exerciseList.size() - 1)) {
                                btnFinish.setVisibility(View.VISIBLE);
                                lnrControls.setVisibility(View.GONE);
                            }
                        }

                    } else {
                        // The run is no longer active, so every indicator is forced to full and
                        // pos is set past the end.
                        if (exerciseList != null && exerciseList.size() > 0) {
                            if (segmentedProgressbar != null && circularProgress != null && imageSpeedometer != null) {
                                imageSpeedometer.speedTo(imageSpeedometer.getMaxSpeed());
                                circularProgress.setProgress(circularProgress.getMaxProgress(), circularProgress.getMaxProgress());
                                segmentedProgressbar.setCompletedSegments(exerciseList.size());
                                pos = exerciseList.size();
                                setCurrentPosData();
                            }
                        }
                        Log.e("challenge123===", "--" + sendToResult + "--" + isFinished);
                        // The completion screen opens only if it has not already been scheduled
                        // and the user did not stop the run through the quit dialog.
                        if (!sendToResult && !isFinished) {


                            sendToResult();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("ingetintent1er==", "--" + e.getMessage());
                    // The exception is logged and then rethrown, so it still propagates out of
                    // onReceive.
                    throw e;
                }

            }
        }
    };

    /**
     * Stops broadcast delivery to an activity that is being destroyed, shuts its speech engine
     * down and stops a location listener still waiting for its first fix.
     */
    @Override
    public void onDestroy() {
        localBroadcastManager.unregisterReceiver(mBroadcastReceiver);
        stopTTs();
        if (myLocationListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(myLocationListener);
        }
        super.onDestroy();

    }

    /**
     * Stops current speech and releases the engine; failures are printed and ignored. The field
     * still refers to the released engine afterwards.
     */
    private void stopTTs() {
        try {
            if (textToSpeech != null) {
                textToSpeech.stop();
                textToSpeech.shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onInit(int status) {
        // Only engines created with this activity as listener reach here; the language is set only
        // on successful init.
        if (status == TextToSpeech.SUCCESS) {
            textToSpeech.setLanguage(Locale.US);
        }
    }

    /**
     * Draws the red dot drawable into a 50 by 50 bitmap and uses it as the icon of an untitled
     * marker at the given position.
     */
    public MarkerOptions getMarkerOptions(double lat, double longitude) {
        Drawable circleDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.map_dot_red);
        Bitmap bitmap = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        circleDrawable.setBounds(0, 0, 50, 50);
        circleDrawable.draw(canvas);


        MarkerOptions markerOptions = new MarkerOptions().position(new LatLng(lat, longitude)).title("");
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        return markerOptions;
    }

    /**
     * Speaks "workout completed" and sets the flag at once so later broadcasts skip this. Two
     * seconds later speech is stopped, the spoken-key list is cleared so the next workout can
     * announce again, and the completion screen opens with the displayed duration, calories,
     * distance, elevation, pace and speed texts plus totalStep. This activity is not finished
     * here.
     */
    private void sendToResult() {

        Log.e("incomplete==", "true");
        speakWorks("workout completed", "workout completed");
        sendToResult = true;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopTTs();
                PrefData.setSpeakList(getApplicationContext(), null);

                Intent intent = new Intent(getApplicationContext(), ActivityWorkoutComplete.class);
                intent.putExtra(Constant.SEND_DURATION, tvDuration.getText().toString());
                intent.putExtra(Constant.SEND_CALORIES, tvCalories.getText().toString());
                intent.putExtra(Constant.SEND_DISTANCE, tvDistance.getText().toString());
                intent.putExtra(Constant.SEND_STEPS, totalStep);
                intent.putExtra(Constant.SEND_ELEVATION, tvElevation.getText().toString());
                intent.putExtra(Constant.SEND_PACE, tvTargetSpeed.getText().toString());
                intent.putExtra(Constant.SEND_SPEED, tvSpeed.getText().toString());
                startActivity(intent);
            }
        }, 2000L);

    }
}
