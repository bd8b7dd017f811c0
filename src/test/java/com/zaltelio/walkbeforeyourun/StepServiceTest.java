/*
 * Drives the step service end to end under Robolectric: startApp builds MainActivity, whose start
 * request startService turns into a live AutoStartService; feed pushes step-counter readings
 * through the shadow SensorManager to its listener; tick runs one pass of its timer; and timeTick
 * sends the system minute broadcast. Tests then read Home's views, the foreground and posted
 * notifications, the database and PrefData. The service's Timer runs on its own thread, so each
 * helper that starts it stops it again and waits out any tick under way before asserting. The
 * @After method does the same before TestApp.reset clears the singletons.
 */
package com.zaltelio.walkbeforeyourun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;


import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.models.ModelDailySteps;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;
import com.zaltelio.walkbeforeyourun.receiver.RestartBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * The step service as the app runs it: MainActivity starts AutoStartService, the step counter feeds it,
 * its timer ticks, TickReceiver posts the goal and reminder notifications, and the restart paths start it again.
 */
@RunWith(RobolectricTestRunner.class)
public class StepServiceTest {
    /**
     * The Robolectric application; sensors and notifications are its system services, inspected
     * through their shadows.
     */
    private final Application app = (Application) TestApp.context();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    /**
     * Set by startApp and registered with the shadow SensorManager; feed labels every reading with
     * this sensor so the service's listener receives it.
     */
    private Sensor stepCounter;
    private MainActivity main;
    /**
     * Replaced on each restart; tick drives startCommand through it.
     */
    private ServiceController<AutoStartService> controller;
    private AutoStartService service;

    /**
     * Runs after every test: a timer left running would keep ticking on its own thread into the
     * next test, and static singletons would carry this test's database and broadcasts over.
     */
    @After
    public void stopTimer() throws Exception {
        if (service != null) TestApp.stopTimer(service);
        TestApp.reset();
    }

    @Test
    public void j20_stepCounterShowsStepsOnHomeAndInTheNotification() throws Exception {
        startApp();
        // The first reading is the baseline, so 1250 − 1000 gives 250 steps, with 1120 as a
        // reading in between.
        feed(1000, 1120, 1250);

        assertEquals("250", text(main.findViewById(R.id.pagerHome), R.id.tvTotalStep));
        assertEquals("10.3 kcal", text(main.findViewById(R.id.pagerHome), R.id.tvCal));
        assertEquals("0.12 mi", text(main.findViewById(R.id.pagerHome), R.id.tvDistance));
        assertEquals("2 min", text(main.findViewById(R.id.pagerHome), R.id.tvDuration));
        // The foreground notification's RemoteViews are inflated into a throwaway FrameLayout so
        // their texts can be read like any view.
        View shown = shadowOf(service).getLastForegroundNotification().contentView.apply(app, new FrameLayout(app));
        assertEquals("250 steps ( 10.3 kcal , 0.12 mi , 2 min )", text(shown, R.id.tvProgressStep));
        // 8000 is the step goal that TestApp.onboarded stores.
        assertEquals("8000", text(shown, R.id.tvTotalSteps));
    }

    @Test
    public void j20_serviceStartedAgainKeepsTodaysStepsAndTakesANewBaseline() throws Exception {
        startApp();
        feed(1000, 1250);
        // Destroying the service sends its restart broadcast; clearing service keeps the @After
        // step off the destroyed instance.
        controller.destroy();
        service = null;
        // Idling lets that broadcast run, so the restart request is the next started service,
        // which startService asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        startService();
        // The new instance takes 1250 as its baseline, so this reading adds nothing and the stored
        // 250 stays.
        feed(1250);
        assertEquals(250, PrefData.getSteps(app));
        // 10 above the new baseline gives 260; the distance 208 is 260 × 0.8, the same ratio as
        // 200 for 250 in the new-day test.
        feed(1260);
        assertEquals(260, PrefData.getSteps(app));
        assertEquals(208f, PrefData.getDistance(app), 0.01f);
    }

    @Test
    public void j21_newDayWritesYesterdaysTotalsAndStartsTodayAtZero() throws Exception {
        startApp();
        feed(1000, 1250);
        String today = Constant.dateFormat.format(Calendar.getInstance().getTime());
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        String yesterday = Constant.dateFormat.format(cal.getTime());
        // midnight passes: today's rows become yesterday's
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("db_walkstepcounter.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE)) {
            // Every step row and weight row is moved to yesterday; the weight 71.5 is what the new
            // day must copy to today's row.
            db.execSQL("UPDATE tbl_daily_step_data SET date=?", new Object[]{yesterday});
            db.execSQL("UPDATE tbl_daily_weight SET date=?, weight=?", new Object[]{yesterday, "71.5"});
        }
        // One timer pass finds no row dated today, closes yesterday's totals and starts today at
        // zero.
        tick();

        DataManager data = DataManager.getInstance(app);
        ModelDailySteps closed = data.getDataFromDate(yesterday);
        assertEquals(250, closed.steps);
        assertEquals(200f, Float.parseFloat(closed.distance), 0.01f);
        assertEquals(150f, Float.parseFloat(closed.duration), 0.01f);
        assertEquals(10.33, Double.parseDouble(closed.cal), 0.01);
        assertEquals(0, data.getDataFromDate(today).steps);
        assertEquals(today, data.getDataFromDate(today).date);
        data.openDb();
        assertEquals("71.5", data.getAllDailyWeightByDate(today).weight);
        assertEquals(0, PrefData.getSteps(app));
        // The result is 10, not 60, so the first reading after the day change becomes the new
        // baseline in place of 1250.
        feed(1300, 1310);
        assertEquals(10, PrefData.getSteps(app));
    }

    @Test
    public void j22_reachedGoalPostsItsNotificationOncePerDay() throws Exception {
        startApp();
        // J13: only the step-goal switch stays on
        NotificationActivity switches = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        switches.findViewById(R.id.switch_calories).performClick();
        switches.findViewById(R.id.switch_distance).performClick();
        switches.findViewById(R.id.switch_duration).performClick();
        TestApp.idle();

        // 1000 to 8000 is 7000 steps, under the 8000 goal, so the minute tick posts nothing with
        // id 2.
        feed(1000, 8000);
        timeTick();
        assertNull(shadowOf(notifications).getNotification(2));
        // 9000 makes 8000 steps, equal to the goal, which is enough for the goal notification.
        feed(9000);
        timeTick();
        assertNotNull(notifications.getNotificationChannel(AutoStartService.channelGoalId));
        Notification posted = shadowOf(notifications).getNotification(2);
        assertEquals(AutoStartService.channelGoalId, posted.getChannelId());
        View shown = posted.contentView.apply(app, new FrameLayout(app));
        assertEquals("Goal achieved!", text(shown, R.id.tvTitle));
        assertEquals("You achieved your step goal", text(shown, R.id.tvDes));

        // With the first one cleared, a later tick still above the goal must not post again the
        // same day, so id 2 stays empty.
        notifications.cancelAll();
        feed(9500);
        timeTick();
        assertNull(shadowOf(notifications).getNotification(2));
    }

    @Test
    public void j22_dailySummaryAndWorkoutReminderPostOnceAtTheirTimes() throws Exception {
        Calendar cal = Calendar.getInstance();
        // The default times are first checked as 9:00, 12:00 and 0:00 in the app's reminder
        // format, before the test moves them.
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 0);
        assertEquals(Constant.DAILY_GOAL_REMIND_TIME, Constant.REMINDER_TIME_FORMAT.format(cal.getTime()));
        cal.set(Calendar.HOUR_OF_DAY, 12);
        assertEquals(Constant.WORKOUT_REMIND_TIME, Constant.REMINDER_TIME_FORMAT.format(cal.getTime()));
        cal.set(Calendar.HOUR_OF_DAY, 0);
        assertEquals(Constant.NEW_DAY_TIME, Constant.REMINDER_TIME_FORMAT.format(cal.getTime()));

        startApp();
        cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -1);
        // A row for yesterday with 4321 steps supplies the number the daily summary reports.
        DataManager.getInstance(app).addDailySteps(Constant.dateFormat.format(cal.getTime()), 4321, "0", "0", "0");
        String summaryTime = Constant.DAILY_GOAL_REMIND_TIME;
        String workoutTime = Constant.WORKOUT_REMIND_TIME;
        try {
            // the clock shows both reminder times now
            if (Calendar.getInstance().get(Calendar.SECOND) > 57) Thread.sleep(3000);
            // Both reminder times are static and set to the current minute so one tick matches
            // both; the finally block restores them for later tests.
            Constant.DAILY_GOAL_REMIND_TIME = Constant.REMINDER_TIME_FORMAT.format(Calendar.getInstance().getTime());
            Constant.WORKOUT_REMIND_TIME = Constant.DAILY_GOAL_REMIND_TIME;
            timeTick();
            // The summary uses id 2, the same id as the goal notification, while the workout
            // reminder uses id 3 on its own channel.
            View summary = shadowOf(notifications).getNotification(2).contentView.apply(app, new FrameLayout(app));
            assertEquals("Yesterday's steps: 4321", text(summary, R.id.tvTitle));
            Notification workout = shadowOf(notifications).getNotification(3);
            assertEquals(AutoStartService.channelWorkoutId, workout.getChannelId());
            assertNotNull(notifications.getNotificationChannel(AutoStartService.channelWorkoutId));
            assertEquals("Time for your workout", shadowOf(workout).getContentTitle().toString());

            // Ticked again in the same minute after clearing, neither reminder is posted a second
            // time.
            notifications.cancelAll();
            timeTick();
            assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        } finally {
            Constant.DAILY_GOAL_REMIND_TIME = summaryTime;
            Constant.WORKOUT_REMIND_TIME = workoutTime;
        }
    }

    @Test
    public void j23_restartPathsStartTheService() throws Exception {
        startApp();
        // MainActivity.onResume found the service not running and scheduled the job
        JobScheduler jobs = app.getSystemService(JobScheduler.class);
        // The restart job is the first pending job; onStartJob returns false and must leave a
        // start request for AutoStartService.
        JobInfo job = jobs.getAllPendingJobs().get(0);
        assertEquals(RestartBroadcastReceiver.RestartJobService.class.getName(), job.getService().getClassName());
        RestartBroadcastReceiver.RestartJobService jobService =
                Robolectric.buildService(RestartBroadcastReceiver.RestartJobService.class).create().get();
        assertFalse(jobService.onStartJob(null));
        assertStarted();

        // the service going down sends its restart broadcast
        controller.destroy();
        service = null;
        assertStarted();

        // at midnight the time tick restarts it
        String newDay = Constant.NEW_DAY_TIME;
        try {
            // The same minute guard as in the reminder test, here for the new-day time.
            if (Calendar.getInstance().get(Calendar.SECOND) > 57) Thread.sleep(3000);
            Constant.NEW_DAY_TIME = Constant.REMINDER_TIME_FORMAT.format(Calendar.getInstance().getTime());
            timeTick();
            assertEquals(AutoStartService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        } finally {
            Constant.NEW_DAY_TIME = newDay;
        }

        // a running service is not started twice
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, AutoStartService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(running));
        new RestartBroadcastReceiver().onReceive(app, new Intent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void j24_expiredTrialMakesTheUserFreeAgain() throws Exception {
        // The trial is granted through the paywall before MainActivity opens, so its bottom bar is
        // built without the Pro tab.
        TestApp.onboarded();
        TestApp.startTrial();
        assertEquals(PrefData.FREE_TRIAL, PrefData.isFreeTrial(app));
        startApp();
        assertFalse(barTabs(main).contains("Pro"));

        // seven days later
        PrefData.setFreeTrialExpireTime(app, String.valueOf(System.currentTimeMillis() - 1000));
        tick();
        assertEquals(PrefData.FREE_TRIAL_EXPIRED, PrefData.isFreeTrial(app));
        assertTrue(FragmentMain.isFreeUser(app));
        // A newly built MainActivity reads the expired state and shows the Pro tab again.
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(barTabs(reopened).contains("Pro"));
    }

    /** Onboarded user with a step counter: MainActivity starts the service, which the system creates before Home's first layout. */
    private void startApp() throws Exception {
        TestApp.onboarded();
        // Permission and sensor are in place before MainActivity is created, since creating it
        // already sends the start request that startService reads.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensors).addSensor(stepCounter);
        ActivityController<MainActivity> activity = Robolectric.buildActivity(MainActivity.class).create();
        startService();
        main = activity.start().postCreate(null).resume().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void startService() throws Exception {
        // The intent MainActivity sent is reused, so the service gets the same extras a real start
        // would.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoStartService.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildService(AutoStartService.class, started);
        service = controller.create().get();
        // Creating the service leaves its timer running; stopping it here means passes happen only
        // when a test calls tick.
        TestApp.stopTimer(service);
        // Clearing the list lets later checks see only new start requests.
        shadowOf(app).clearStartedServices();
        tick();
    }

    /**
     * Each value is a cumulative step-counter reading sent to every registered listener; idling
     * then runs what the listener posted to the main thread.
     */
    private void feed(float... counts) {
        for (float count : counts) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(stepCounter)
                    .setValues(new float[]{count}).setTimestamp(System.nanoTime()).build());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void timeTick() {
        // The minute broadcast is what the tick receiver reacts to; idle runs the receiver and the
        // notifications it posts.
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        TestApp.idle();
    }

    private void assertStarted() {
        // Restarts go through broadcasts, so the looper is idled before the start request is read;
        // null fails as nothing started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull(started);
        assertEquals(AutoStartService.class.getName(), started.getComponent().getClassName());
    }

    /** A start command runs the service's timer task at once; waits for that tick, then stops the timer. */
    private void tick() throws Exception {
        // counter rises on each timer pass; startCommand starts the timer, whose first pass runs
        // on the Timer thread, so this polls every 10 ms for up to about 10 s until the count
        // passes its old value.
        int before = service.counter;
        controller.startCommand(0, 1);
        for (int i = 0; i < 1000 && service.counter <= before; i++) Thread.sleep(10);
        // Stopping after that one pass keeps later passes from changing state while the test
        // asserts.
        TestApp.stopTimer(service);
        TestApp.idle();
    }

    /**
     * Returns null when the id isn't under root, so a missing view fails an assertion as null
     * rather than with an exception.
     */
    private static String text(View root, int id) {
        View view = root.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    /**
     * Each bottom-bar child's content description names its tab; a child without one is listed as
     * "null".
     */
    private static List<String> barTabs(MainActivity activity) {
        List<String> titles = new ArrayList<>();
        ViewGroup bar = activity.findViewById(R.id.bottomNavHomeCustom);
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.add(String.valueOf(bar.getChildAt(i).getContentDescription()));
        }
        return titles;
    }
}
