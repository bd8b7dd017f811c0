/*
 * Drives the challenge flow end to end under Robolectric: the Challenges tab, the plan's day list,
 * the week list, the run screen and its background service. startService takes the intent
 * ActivityChallenge started, builds AutoStartService from it, stops the service's Timer and keeps
 * its task. tick() then runs that task by hand, so each call advances the run deterministically on
 * the test thread. The service and tick fields are shared by the helpers and by tearDown.
 * startService must follow the run screen's setup, since it reads the next started service.
 */
package com.zaltelio.walkbeforeyourun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

/** Challenges: browse (J29), day list and weeks (J30), run (J31), complete (J32), quit and resume (J33). */
@RunWith(RobolectricTestRunner.class)
public class ChallengeTest {
    /**
     * Set only by startService. It stays null in tests that never start the service, which
     * tearDown checks.
     */
    private AutoStartService service;
    /**
     * The service's private timerTask, read by reflection and run only through tick().
     */
    private TimerTask tick;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    @After
    public void tearDown() throws Exception {
        // Stops the Timer once more, because a tick can restart it, so no real Timer task keeps
        // running after the test.
        if (service != null) TestApp.stopTimer(service);
        PrefData.setIsChallengeWorking(TestApp.context(), false); // also resets the service's static position
    }

    @Test
    public void challengesTabListsCategoriesAndOpensAPlansDays() {
        TestApp.onboarded();
        // SEND_DATA carrying R.id.navChallenge makes MainActivity open on the Challenges tab.
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(TestApp.context(), MainActivity.class).putExtra(Constant.SEND_DATA, R.id.navChallenge)).setup().get();
        TestApp.idle();
        View root = main.getWindow().getDecorView();
        assertNotNull(TestApp.find(root, "All"));
        assertNotNull(TestApp.find(root, "Beginner"));
        // The plan name is matched as text, and clickRow climbs from it to the row that takes the
        // click.
        clickRow(TestApp.find(main.findViewById(R.id.recPlanList), "Walk Off Weight"));
        Intent days = next(ActivityDaysList.class);
        // The category travels as SEND_PREF_ID, and the plan travels as Gson JSON in SEND_DATA,
        // whose planId must be "2".
        assertEquals("All", days.getStringExtra(Constant.SEND_PREF_ID));
        assertEquals("2", new Gson().fromJson(days.getStringExtra(Constant.SEND_DATA), ModelChallenge.Plan.class).planId);
    }

    @Test
    public void aBareDefaultPlanIdGivesTheChallengesTabThatPlan() {
        TestApp.onboarded();
        PrefData.setDefaultCatPlanId(TestApp.context(), "3"); // the key's own form, as its default "2"
        Activity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(TestApp.context(), MainActivity.class).putExtra(Constant.SEND_DATA, R.id.navChallenge)).setup().get();
        TestApp.idle();
        // The stored id "3" has to resolve to the plan shown by that name in the tab's header.
        assertEquals("Calm Strides", ((TextView) main.findViewById(R.id.tvChallengeName)).getText().toString());
    }

    @Test
    public void dayListMarksSelectsAndStartsOrOffersPro() throws Exception {
        TestApp.onboarded();
        // The entry "2_1_1" is what makes day 1 of plan "2", week 1, show as completed in the
        // list.
        PrefData.setCompleteChallengeDaysList(TestApp.context(), new java.util.ArrayList<>(java.util.Arrays.asList("2_1_1")));
        Activity list = Robolectric.buildActivity(ActivityDaysList.class, daysIntent()).setup().get();
        View root = list.getWindow().getDecorView();
        assertNotNull(TestApp.find(root, "Day 1 Completed"));
        assertNotNull(TestApp.find(root, "Day 2 Goal"));
        assertNotNull(TestApp.find(root, "5 min"));
        // Picking a row relabels the Start button with that day.
        clickRow(TestApp.find(root, "Day 2 Goal"));
        TextView start = list.findViewById(R.id.btnStartDay);
        assertEquals("Start Day 2", start.getText().toString());

        // A free user's Start opens the paywall and no run screen. next() consumes intents as it
        // searches, so the second lookup only sees starts after the paywall.
        start.performClick();
        assertNotNull(next(ActivityProInAppPurchase.class));
        assertNull(next(ActivityChallenge.class));

        TestApp.startTrial();
        start.performClick();
        // After the trial starts, the same button starts day 2 with the workout whose sequence is
        // "1".
        Intent run = next(ActivityChallenge.class);
        assertEquals(2, run.getIntExtra(Constant.SEND_DAY, 0));
        assertEquals("1", new Gson().fromJson(run.getStringExtra(Constant.SEND_DATA), ModelChallenge.Workout.class).sequence);
    }

    @Test
    public void weekViewReturnsToTheDayListOnThatWeek() throws Exception {
        TestApp.onboarded();
        TestApp.startTrial();
        ActivityController<ActivityDaysList> days = Robolectric.buildActivity(ActivityDaysList.class, daysIntent()).setup();
        shadowOf(days.get()).clickMenuItem(R.id.menuWeekDetail);
        Activity weeks = Robolectric.buildActivity(ActivityWeekList.class, next(ActivityWeekList.class)).setup().get();
        // The "Week 2" label's parent is the row holding that week's "View week" button.
        View weekTwo = (View) TestApp.find(weeks.getWindow().getDecorView(), "Week 2").getParent();
        TestApp.find(weekTwo, "View week").performClick();
        assertTrue(weeks.isFinishing());
        // The day list is cycled through pause and resume and idled before its button is read. The
        // chosen week then shows as "Start Day 4", which starts SEND_DAY 1 of the workout with
        // sequence "2".
        days.pause().resume();
        TestApp.idle();

        TextView start = days.get().findViewById(R.id.btnStartDay);
        assertEquals("Start Day 4", start.getText().toString());
        start.performClick();
        Intent run = next(ActivityChallenge.class);
        assertEquals(1, run.getIntExtra(Constant.SEND_DAY, 0));
        assertEquals("2", new Gson().fromJson(run.getStringExtra(Constant.SEND_DATA), ModelChallenge.Workout.class).sequence);
    }

    @Test
    public void runWalksThroughExercisesWithCuesAndControls() throws Exception {
        ActivityChallenge screen = startDay(1).get();
        // The first tick shows exercise 1 of 3 and speaks its cue.
        tick(1);
        TextView position = screen.findViewById(R.id.tvCurrentPosition);
        assertEquals("1/3", position.getText().toString());
        assertEquals("Warm up walk", text(screen, R.id.tvExerciseName));
        assertEquals("Warm up walk for 1 minute", spoken(screen).getLastSpokenText());

        screen.findViewById(R.id.btnPause).performClick();
        // currentSec is read from the stored current challenge. Three paused ticks leave it
        // unchanged, and one tick after Resume adds exactly one.
        int sec = PrefData.getCurrentChallenge(TestApp.context()).currentSec;
        tick(3);
        assertEquals(sec, PrefData.getCurrentChallenge(TestApp.context()).currentSec);
        screen.findViewById(R.id.btnResume).performClick();
        tick(1);
        assertEquals(sec + 1, PrefData.getCurrentChallenge(TestApp.context()).currentSec);

        screen.findViewById(R.id.btnNext).performClick();
        // After Next, two ticks show the 3-minute brisk walk at 02:59, one second in.
        tick(2);
        assertEquals("Brisk walk", text(screen, R.id.tvExerciseName));
        assertEquals("2/3", position.getText().toString());
        assertEquals("02:59", text(screen, R.id.tvMinute) + ":" + text(screen, R.id.tvSec));
        // Idling the main looper lets the delayed speech run. Only the last two cues are compared,
        // because the list also holds earlier ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        List<String> cues = spoken(screen).getSpokenTextList();
        assertEquals(Arrays.asList("Warm up walk is Completed", "Brisk walk for 3 minutes"),
                cues.subList(cues.size() - 2, cues.size()));

        screen.findViewById(R.id.btnPrev).performClick();
        tick(1);
        assertEquals("Warm up walk", text(screen, R.id.tvExerciseName));

        // The notification's buttons reach the service's action handler.
        notificationAction(AutoStartService.ACTION_PAUSE);
        // Each action is followed by a tick before the screen's buttons are checked.
        tick(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnResume).getVisibility());
        notificationAction(AutoStartService.ACTION_RESUME);
        tick(1);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnPause).getVisibility());
        notificationAction(AutoStartService.ACTION_STOP);
        // STOP clears the working flag without a tick.
        assertFalse(PrefData.isChallengeWorking(TestApp.context()));
    }

    @Test
    public void aDayRunToItsEndIsMarkedRecordedAndShown() throws Exception {
        TestApp.onboarded();
        TestApp.startTrial();
        ActivityController<ActivityDaysList> days = Robolectric.buildActivity(ActivityDaysList.class, daysIntent()).setup();
        days.get().findViewById(R.id.btnStartDay).performClick();
        ActivityChallenge screen = Robolectric.buildActivity(ActivityChallenge.class, next(ActivityChallenge.class)).setup().get();
        startService();
        // The history count is taken before the run, so exactly one new record can be checked for.
        int before = DataManager.getInstance(TestApp.context()).getAllChallengeHistory().size();
        // The 400-tick cap turns a day that never ends into a failed assert instead of a hang. The
        // loop stops as soon as the working flag clears.
        for (int i = 0; i < 400 && PrefData.isChallengeWorking(TestApp.context()); i++) tick(1);
        assertFalse(PrefData.isChallengeWorking(TestApp.context()));
        tick(1); // the service's next tick tells the screen
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("workout completed", spoken(screen).getLastSpokenText());

        // The completion screen is set up before history is counted again. It then starts the
        // free-walk result screen, whose duration must match the run screen's, and finishes
        // itself.
        Activity complete = Robolectric.buildActivity(ActivityWorkoutComplete.class, next(ActivityWorkoutComplete.class)).setup().get();
        assertEquals(before + 1, DataManager.getInstance(TestApp.context()).getAllChallengeHistory().size());
        Activity result = Robolectric.buildActivity(ActivityFreeWalkComplete.class, next(ActivityFreeWalkComplete.class)).setup().get();
        assertEquals(text(screen, R.id.tvDuration), text(result, R.id.tvDuration));
        assertTrue(complete.isFinishing());

        // Finishing day 1 adds its key to the completed list and stores 2 as the last completed
        // workout's day.
        assertTrue(PrefData.getCompleteChallengeDaysList(TestApp.context()).contains("2_1_1"));
        assertEquals(2, PrefData.getLastCompleteWorkout(TestApp.context()).day);
        days.pause().resume();
        TestApp.idle();
        assertNotNull(TestApp.find(days.get().getWindow().getDecorView(), "Day 1 Completed"));
    }

    @Test
    public void quitAsksFirstAndAReopenedTabResumesTheRunningDay() throws Exception {
        ActivityController<ActivityChallenge> first = startDay(2);
        ActivityChallenge screen = first.get();
        // Two ticks into day 2, so the run is under way when Back is pressed.
        tick(2);
        int before = DataManager.getInstance(TestApp.context()).getAllChallengeHistory().size();

        // Back pauses the run while the dialog asks, and the negative button resumes it.
        screen.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(PrefData.isChallengeWorkingPause(TestApp.context()));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestApp.idle();
        assertFalse(PrefData.isChallengeWorkingPause(TestApp.context()));

        // Reopening the Challenges tab while a day runs starts ActivityChallenge again for that
        // day.
        Robolectric.buildActivity(MainActivity.class,
                new Intent(TestApp.context(), MainActivity.class).putExtra(Constant.SEND_DATA, R.id.navChallenge)).setup();
        TestApp.idle();
        first.pause().stop().destroy(); // FLAG_ACTIVITY_CLEAR_TOP finishes the old screen
        ActivityChallenge again = Robolectric.buildActivity(ActivityChallenge.class, next(ActivityChallenge.class)).setup().get();
        assertEquals("Day 2", ((androidx.appcompat.widget.Toolbar) again.findViewById(R.id.toolbar)).getTitle().toString());
        tick(1);
        assertEquals("Warm up walk", text(again, R.id.tvExerciseName));
        assertTrue(spoken(again).getSpokenTextList().isEmpty()); // the cue was spoken once already

        again.onBackPressed();
        // The positive button quits. The screen finishes and the working flag clears, and later
        // ticks open no completion screen, add no history and mark no day.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertTrue(again.isFinishing());
        assertFalse(PrefData.isChallengeWorking(TestApp.context()));
        tick(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(next(ActivityWorkoutComplete.class));
        assertEquals(before, DataManager.getInstance(TestApp.context()).getAllChallengeHistory().size());
        assertTrue(PrefData.getCompleteChallengeDaysList(TestApp.context()).isEmpty());
    }

    @Test
    public void aDayWithNoWorkoutFoundOpensOnItsDay() {
        TestApp.onboarded();
        // "null" is what Start Day sends when no week of the plan matches the stored one.
        ActivityChallenge screen = Robolectric.buildActivity(ActivityChallenge.class, new Intent(TestApp.context(), ActivityChallenge.class)
                .putExtra(Constant.SEND_DATA, "null").putExtra(Constant.SEND_DAY, 2)).setup().get();
        // The title still comes from SEND_DAY when the workout data is "null".
        assertEquals("Day 2", ((androidx.appcompat.widget.Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
    }

    /** A trial user starts day n of plan "2" week 1 from its day list, and the service the screen starts runs. */
    private ActivityController<ActivityChallenge> startDay(int n) throws Exception {
        TestApp.onboarded();
        TestApp.startTrial();
        Activity days = Robolectric.buildActivity(ActivityDaysList.class, daysIntent()).setup().get();
        // Selecting the row is what makes Start Day start day n rather than the preselected one.
        clickRow(TestApp.find(days.getWindow().getDecorView(), "Day " + n + " Goal"));
        days.findViewById(R.id.btnStartDay).performClick();
        ActivityController<ActivityChallenge> screen = Robolectric.buildActivity(ActivityChallenge.class, next(ActivityChallenge.class)).setup();
        startService();
        return screen;
    }

    /** The service ActivityChallenge started; its java.util.Timer is stopped and its task run here, tick by tick. */
    private void startService() throws Exception {
        // This consumes the started-service intent, so it works once per run screen.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AutoStartService.class.getName(), started.getComponent().getClassName());
        // Creates the service and delivers its start command with flags 0 and start id 1, as the
        // system would.
        service = Robolectric.buildService(AutoStartService.class, started).create().startCommand(0, 1).get();
        TestApp.stopTimer(service);
        // The name must match AutoStartService's field; renaming that field breaks these tests
        // here.
        Field task = AutoStartService.class.getDeclaredField("timerTask");
        task.setAccessible(true);
        tick = (TimerTask) task.get(service);
    }

    private void tick(int n) throws InterruptedException {
        for (int i = 0; i < n; i++) {
            // Runs synchronously on the test thread, and idling afterwards runs whatever the tick
            // posted to the main looper.
            tick.run();
            TestApp.stopTimer(service); // a tick that ends the day restarts the Timer at its 5-minute rate
            TestApp.idle();
        }
    }

    private static void notificationAction(String action) {
        // Builds the notification's IntentService and handles the intent synchronously, as a press
        // on a notification button would deliver it.
        Robolectric.buildIntentService(AutoStartService.NotificationActionService.class,
                new Intent(TestApp.context(), AutoStartService.NotificationActionService.class).setAction(action))
                .create().handleIntent();
    }

    private static Intent daysIntent() {
        // Uses the app's own challenge asset, so the first plan matches real data, at position 0
        // in category "All".
        String json = Constant.getChallengeAssetData(TestApp.context());
        ModelChallenge.Plan plan = new Gson().fromJson(json, ModelChallenge.class).plans.get(0);
        return new Intent(TestApp.context(), ActivityDaysList.class).putExtra(Constant.SEND_POS, 0)
                .putExtra(Constant.SEND_PREF_ID, "All").putExtra(Constant.SEND_DATA, new Gson().toJson(plan));
    }

    /** The next started activity of the given class, skipping others; null if none. */
    private static Intent next(Class<?> type) {
        Intent intent;
        // Each read removes the intent, so skipped starts, including intents with no component,
        // are lost to later calls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) return intent;
        }
        return null;
    }

    private static ShadowTextToSpeech spoken(ActivityChallenge screen) {
        // Reads the screen's textToSpeech field directly; its shadow records every spoken text.
        return shadowOf(screen.textToSpeech);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void clickRow(View view) {
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        TestApp.idle();
    }
}
