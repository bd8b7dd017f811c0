/*
 * Drives the free walk in MainActivity's Walk tab together with AutoStartService, without the
 * service's own Timer. steps calls the service's sensor callback directly, fix hands locations to
 * its static location callback, and tick builds and runs one timer task on the test thread, so
 * state is settled as soon as a tick returns. Assertions read the tab's views, PrefData's walk
 * values and the challenge-history rows in DataManager, then follow started activities to the
 * result and history screens. setUp clears static state and switches to metric units, so distances
 * read in km and paces per km.
 */
package com.zaltelio.walkbeforeyourun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.location.LocationResult;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeHistory;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;

@RunWith(RobolectricTestRunner.class)
public class WalkTest {
    /**
     * main is built lazily by openWalkTab and kept for the rest of the test.
     */
    private Context ctx;
    private MainActivity main;
    /**
     * Built by startService; tearDown stops any Timer it has running.
     */
    private AutoStartService service;

    @Before
    public void setUp() throws Exception {
        // Singletons and the service's static location callback and point list outlive a test, so
        // they are cleared before each one.
        TestApp.reset();
        AutoStartService.mLocationCallback = null;
        AutoStartService.locations = null;
        ctx = TestApp.context();
        TestApp.onboarded();
        // Metric units make distance read in km, pace in min/km and speed in km/h.
        PrefData.setMetricUnit(ctx, true);
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) TestApp.stopTimer(service);
    }

    // ---- J25: start, live stats on each tick, pause/resume, hold-to-stop ----
    @Test
    public void walkStartsTicksPausesResumesAndStopsByHold() throws Exception {
        // The trial unlocks the extra stats, so pace, speed and calories show values instead of
        // locked rows.
        TestApp.startTrial();
        openWalkTab();
        click(R.id.imgCloseDialog);
        while (shadowOf(main).getNextStartedService() != null) ; // those MainActivity started itself
        click(R.id.btnStartWalk);
        assertTrue(PrefData.isWalkStepStart(ctx));
        assertEquals(AutoStartService.class.getName(),
                shadowOf(main).getNextStartedService().getComponent().getClassName());
        // The service is built by hand after the start request above; nothing else creates it.
        startService();
        // 1000 is the baseline, so 1012 gives 12 walk steps.
        steps(1000, 1012);
        PrefData.setFreeWalkStartTime(ctx, System.currentTimeMillis() - 65_000); // a minute passed
        // With the start 65 s back, the tick's duration is 1:05 plus the test's own run time, so
        // only the 0:01:0 prefix is fixed.
        tick();
        assertEquals("12", text(R.id.tvDurationStep));
        assertTrue(text(R.id.tvDurationWalk).startsWith("0:01:0"));
        // Kept to compare after the pause, when a tick must leave it unchanged.
        int walked = PrefData.getWalkDuration(ctx);
        assertEquals("0.01 km", text(R.id.tvDistanceWalk)); // 12 steps x 0.8 m, no GPS permission
        assertTrue(text(R.id.tvPace).endsWith(" min/km"));
        assertTrue(text(R.id.tvSpeed).endsWith(" km/h"));
        assertTrue(text(R.id.tvCal).endsWith(" kcal"));

        click(R.id.btnPause);
        assertTrue(visible(R.id.btnResume));
        // While paused, a reading and a tick arrive, yet neither the duration nor the 12 steps
        // move.
        steps(1030);
        tick();
        assertEquals(walked, PrefData.getWalkDuration(ctx));
        assertEquals(12, PrefData.getWalkSteps(ctx));
        click(R.id.btnResume);
        assertTrue(visible(R.id.btnPause));
        steps(1033); // 3 new steps since the last reading count again
        tick();
        // The 12 steps from before the pause plus 3 make 15; the 18 taken while paused are not
        // counted.
        assertEquals("15", text(R.id.tvDurationStep));

        // A long click ends the walk: the walk flag clears, the result screen opens and exactly
        // one history row is saved.
        main.findViewById(R.id.btnHoldStop).performLongClick();
        assertFalse(PrefData.isWalkStepStart(ctx));
        assertNotNull(next(main, ActivityFreeWalkComplete.class));
        assertEquals(1, history().size());
    }

    @Test
    public void freeUserSeesExtraStatsLockedAndTapOpensPro() throws Exception {
        // Without startTrial the user is free, so the locked overlays over pace and elevation
        // show.
        openWalkTab();
        assertTrue(visible(R.id.lnrProPace));
        assertTrue(visible(R.id.lnrProElevation));
        click(R.id.lnrSpeed);
        assertNotNull(next(main, ActivityProInAppPurchase.class));
    }

    @Test
    public void infoCardOnFirstVisitOnlyAndUpDownToggleExtraStats() throws Exception {
        // The card shows on the first visit; closing it marks the visit, so returning from Home
        // finds no card, as PrefData.setFirstFreeWalk(false) does in other tests.
        openWalkTab();
        assertTrue(visible(R.id.cardDialog));
        click(R.id.imgCloseDialog);
        assertFalse(visible(R.id.cardDialog));
        click(R.id.imgDown);
        assertFalse(visible(R.id.lnrMoreWalk));
        click(R.id.imgUp);
        assertTrue(visible(R.id.lnrMoreWalk));
        tab(R.string.home);
        openWalkTab();
        assertFalse(visible(R.id.cardDialog));
    }

    // ---- J26: fixes during a walk are the route; distance grows by the distance between them ----
    @Test
    public void fixesDuringWalkAreStoredAsRouteWithDistance() throws Exception {
        walkWithFixes();
        assertEquals(3, PrefData.getWalkLocationList(ctx).size());
        // Each 0.001° of latitude is about 111.2 m, and with location permission this distance is
        // used instead of 20 × 0.8 m.
        assertEquals(222.4, PrefData.getWalkDistance(ctx), 0.5); // 2 x 0.001 deg of latitude
        // Gains of 2 m and 3 m add up to 5.
        assertEquals(45 - 40, PrefData.getWAlkElevation(ctx), 0.01); // the height gained between the fixes
        assertEquals("0.22 km", text(R.id.tvDistanceWalk));
        assertEquals("20", text(R.id.tvDurationStep));
    }

    // ---- J27: hold saves the walk and opens its result screen; share and delete there ----
    @Test
    public void heldWalkIsSavedAndResultScreenSharesAndDeletes() throws Exception {
        walkWithFixes();
        main.findViewById(R.id.btnHoldStop).performLongClick();
        List<ModelChallengeHistory> rows = history();
        assertEquals(1, rows.size());
        assertEquals("0.22 km", rows.get(0).distance);
        assertEquals(20, rows.get(0).steps);
        // The route is stored as one string in the row; parsing it back yields the three points.
        assertEquals(3, PrefData.getDummyMapListFromStr(rows.get(0).locations).size());
        // Saving resets the walk's step count for the next walk.
        assertEquals(0, PrefData.getWalkSteps(ctx));

        // Built from the intent the hold-stop sent, so the screen shows the walk just saved.
        ActivityFreeWalkComplete done = Robolectric.buildActivity(ActivityFreeWalkComplete.class,
                next(main, ActivityFreeWalkComplete.class)).setup().get();
        assertEquals("0.22 km", textIn(done, R.id.tvDistance));
        assertEquals("20", textIn(done, R.id.tvFreeSteps));
        // A running confetti system is the celebration shown on finishing.
        assertFalse(((KonfettiView) done.findViewById(R.id.confettiView)).getActiveSystems().isEmpty());
        // The same walk is listed in history under "Free walk" plus its distance.
        View listed = historyRow(openHistory(), 0);
        assertEquals("Free walk 0.22 km", textIn(listed, R.id.tvName));
        assertEquals("0.22 km", textIn(listed, R.id.tvDis));

        done.findViewById(R.id.btnShare).performClick();
        Intent share = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/*", share.getType());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("walked 0.22 km today"));

        done.findViewById(R.id.btnDelete).performClick();
        // Confirming the delete dialog removes the row and returns to MainActivity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(history().isEmpty());
        assertNotNull(next(done, MainActivity.class));
    }

    // ---- the free walk screen's back leads to the Walk tab in its place ----
    @Test
    public void backFromTheWalkScreenLeavesIt() {
        Activity walk = Robolectric.buildActivity(ActivityFreeWalk.class).setup().get();
        walk.onBackPressed();
        // Back passes the Walk tab's id in SEND_DATA so MainActivity opens on that tab.
        assertEquals(R.id.navWalk, next(walk, MainActivity.class).getIntExtra(Constant.SEND_DATA, 0));
        assertTrue(walk.isFinishing());
    }

    // ---- J28: history icon lists walks newest first under their periods; a row opens the walk ----
    @Test
    public void historyListsWalksByPeriodNewestFirstAndOpensOne() throws Exception {
        // 100, 20, 7 and 0 days back put one walk in each period, saved oldest first, so the
        // list's order comes from its own sorting.
        saveWalk(-100, "4.00 km");
        saveWalk(-20, "3.00 km");
        saveWalk(-7, "2.00 km");
        saveWalk(0, "1.00 km");
        Activity list = openHistory();
        String[][] expected = {{"This Week", "1.00 km"}, {"Last Week", "2.00 km"},
                {"Last 30 Days", "3.00 km"}, {"Older", "4.00 km"}};
        for (int i = 0; i < expected.length; i++) {
            View row = historyRow(list, i);
            assertEquals(expected[i][0], textIn(row, R.id.tvTitles));
            assertEquals(expected[i][1], textIn(row, R.id.tvDis));
        }
        // Row 1 is the walk from 7 days ago; its intent carries SEND_PREF_ID set true and opens
        // the result screen on that walk.
        historyRow(list, 1).performClick();
        Intent open = next(list, ActivityFreeWalkComplete.class);
        assertTrue(open.getBooleanExtra(Constant.SEND_PREF_ID, false));
        ActivityFreeWalkComplete done = Robolectric.buildActivity(ActivityFreeWalkComplete.class, open).setup().get();
        assertEquals("2.00 km", textIn(done, R.id.tvDistance));
    }

    // ---- real faults in the rules the jobs rest on ----
    @Test
    public void lastWeekHeaderShowsWithoutAWalkThisWeek() throws Exception {
        saveWalk(-7, "2.00 km");
        // The only walk is 7 days old, so the first row carries Last Week with no This Week header
        // above it.
        assertEquals("Last Week", textIn(historyRow(openHistory(), 0), R.id.tvTitles));
    }

    @Test
    public void walkPausedAndReopenedIsSavedWithItsTime() throws Exception {
        // Marking the first walk as done keeps the info card off the tab.
        PrefData.setFirstFreeWalk(ctx, false);
        openWalkTab();
        click(R.id.btnStartWalk);
        startService();
        PrefData.setFreeWalkStartTime(ctx, System.currentTimeMillis() - 65_000);
        tick();
        click(R.id.btnPause);
        // The 65 s counted before the pause must survive leaving the tab and coming back, and
        // reach the saved row.
        tab(R.string.home);
        openWalkTab();
        main.findViewById(R.id.btnHoldStop).performLongClick();
        assertTrue(history().get(0).duration.startsWith("0:01:0"));
    }

    @Test
    public void paceIsPerKilometreForMetricAndPerMileOtherwise() {
        // 2000 as metres and 780 as seconds: 780 s over 2 km is 390 s, or 6:30 per km; 2000 m is
        // about 1.2427 mi, and 780 / 1.2427 ≈ 627.6 s, shown as 10:27 per mile.
        assertEquals("06:30 min/km", Constant.getPace(2000f, 780, ctx));
        PrefData.setMetricUnit(ctx, false);
        assertEquals("10:27 min/mi", Constant.getPace(2000f, 780, ctx));
    }

    @Test
    public void walkTimerCarriesPartSecondsToTheNextTick() throws Exception {
        PrefData.setFirstFreeWalk(ctx, false);
        openWalkTab();
        long t0 = System.currentTimeMillis();
        click(R.id.btnStartWalk);
        startService();
        for (int i = 0; i < 4; i++) {
            PrefData.setFreeWalkStartTime(ctx, PrefData.getFreeWalkStartTime(ctx) - 1500); // 1.5 s more passed
            tick();
        }
        // Carrying part seconds gives 4 × 1.5 = 6; dropping the half second each tick would give 4
        // and fail the lower bound, while the upper bound allows the real time since t0.
        int seconds = PrefData.getWalkDuration(ctx); // 4 x 1.5 s, plus the real time the ticks took
        assertTrue(seconds >= 6 && seconds <= 6 + (System.currentTimeMillis() - t0) / 1000);
    }

    // ---- helpers ----
    /** A trial user walks 20 steps over three fixes with location permission, then the service ticks. */
    private void walkWithFixes() throws Exception {
        // Location permission is granted before the walk starts, so the points form the route and
        // their distance replaces the step-based one.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        TestApp.startTrial();
        PrefData.setFirstFreeWalk(ctx, false);
        openWalkTab();
        click(R.id.btnStartWalk);
        startService();
        steps(5000, 5020);
        fix(52.0000, 13.0, 40);
        fix(52.0010, 13.0, 42);
        fix(52.0020, 13.0, 45);
        tick();
    }

    private void saveWalk(int daysAgo, String distance) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_YEAR, daysAgo);
        // Only the duration, distance, steps, date and name matter here; the name follows what a
        // saved walk is called.
        DataManager.getInstance(ctx).addChallengeHistory("", "0:10:00", "", distance, 100, "", "", "",
                Constant.dateFormat.format(day.getTime()), "Free walk " + distance);
    }

    private Activity openHistory() throws Exception {
        PrefData.setFirstFreeWalk(ctx, false);
        openWalkTab();
        click(R.id.imgWalkHistory);
        // The history screen is built from the intent the icon started, then idled so its list is
        // loaded before rows are read.
        Activity list = Robolectric.buildActivity(ActivityFreeWalkHistory.class,
                next(main, ActivityFreeWalkHistory.class)).setup().get();
        TestApp.idle();
        return list;
    }

    private void openWalkTab() throws Exception {
        // Built once per test; later calls only switch tabs.
        if (main == null) {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestApp.idle();
        }
        tab(R.string.free_step);
    }

    private void tab(int label) {
        // The tab is found by its visible label; the label itself isn't clickable, so the loop
        // climbs to the clickable parent that handles the tap.
        View tab = findText(main.findViewById(R.id.bottomNavHomeCustom), ctx.getString(label));
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        TestApp.idle();
    }

    private static View findText(View v, String text) {
        // Only shown views match, so a hidden view with the same text is skipped.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = findText(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        TestApp.idle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String textIn(Object in, int id) {
        // Takes an Activity or a View, so one helper reads both screens and history rows.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private boolean visible(int id) {
        return main.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void startService() {
        // Built without an intent, unlike the start request MainActivity sends.
        service = Robolectric.buildService(AutoStartService.class).create().get();
    }

    private void steps(float... counterValues) {
        // The sensor only labels each event; readings go straight to onSensorChanged rather than
        // through SensorManager, so no listener registration is involved.
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        for (float v : counterValues) {
            service.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(sensor)
                    .setValues(new float[]{v}).setTimestamp(System.nanoTime()).build());
        }
    }

    private void fix(double lat, double lng, double alt) {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAltitude(alt);
        // Each point arrives as a one-location result through the static callback, which a walk
        // with location permission must have set for this call to work.
        AutoStartService.mLocationCallback.onLocationResult(LocationResult.create(Collections.singletonList(l)));
    }

    /** One run of the service's own timer task, as its Timer does every second during a walk. */
    private void tick() throws Exception {
        // initialiseTimerTask builds a fresh task; the private field is read by reflection and run
        // on the test thread, so no Timer thread or waiting is involved.
        service.initialiseTimerTask(service.getApplicationContext());
        Field f = AutoStartService.class.getDeclaredField("timerTask");
        f.setAccessible(true);
        ((Runnable) f.get(service)).run();
        TestApp.idle();
    }

    private List<ModelChallengeHistory> history() {
        return DataManager.getInstance(ctx).getAllChallengeHistory();
    }

    private static Intent next(Activity from, Class<?> target) {
        Intent i;
        // Drains the queue until an intent targets the class; other started activities before it
        // are dropped, and null means none matched.
        while ((i = shadowOf(from).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(target.getName())) return i;
        }
        return null;
    }

    private static View historyRow(Activity list, int pos) {
        RecyclerView rec = list.findViewById(R.id.recHistory);
        // A RecyclerView binds rows only during layout, so measuring and laying it out at 1080 ×
        // 5000 makes the first rows' holders exist.
        rec.measure(0, 0);
        rec.layout(0, 0, 1080, 5000);
        return rec.findViewHolderForAdapterPosition(pos).itemView;
    }
}
