/*
 * Robolectric tests drive MainActivity as an onboarded, metric, activity-recognition-granted user,
 * checking the bottom bar's tab-to-screen mapping, the Home step pager, the calendar sheet, the
 * yesterday dialog, weight records, the challenge card and the permission card. setUp prepares app
 * state through TestApp and PrefData before every test. Helpers seed daily-step rows through
 * DataManager, start the activity and then idle the main looper so posted and delayed work runs
 * before any assertion. Assertions read the fragment in R.id.container, texts collected from
 * visible views by id, and intents recorded by the application shadow.
 */
package com.zaltelio.walkbeforeyourun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zaltelio.walkbeforeyourun.bottomnavigation.BottomNavigationBar;
import com.zaltelio.walkbeforeyourun.calendarView.CalendarView;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.fragments.FragmentChallenge;
import com.zaltelio.walkbeforeyourun.fragments.FragmentGoal;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.fragments.FragmentPro;
import com.zaltelio.walkbeforeyourun.fragments.FragmentSetting;
import com.zaltelio.walkbeforeyourun.fragments.FragmentWalk;
import com.zaltelio.walkbeforeyourun.models.ModelDailyWeight;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** MainActivity's bottom bar and the Home tab (jobs J5 to J11), started as the launcher leaves a user after onboarding. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTest {
    @Before
    public void setUp() throws Exception {
        // TestApp.reset() runs before the onboarded flag and unit preference are written, so each
        // test begins from the same prepared state.
        TestApp.reset();
        TestApp.onboarded();
        PrefData.setMetricUnit(TestApp.context(), true); // a kg/km user, as personal details store it
        // Granted here so Home shows live step counts; the J11 test denies it again to reach the
        // enable-counting card.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
    }

    static MainActivity start(Intent intent) {
        // setup() takes the activity through create, start and resume before settle lets its
        // posted work run.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    static void settle() {
        // Advances the paused main looper's clock by two seconds, running every task due by then,
        // including delayed posts, so views reflect the finished work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static Fragment shown(MainActivity activity) {
        // The fragment currently shown in the container is the screen the bottom bar last switched
        // to.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void tapTab(MainActivity activity, int position) {
        BottomNavigationBar bar = activity.findViewById(R.id.bottomNavHomeCustom);
        // Tabs are the bar's children in display order, so a position is a child index; with the
        // Pro tab absent, later tabs shift down by one.
        bar.getChildAt(position).performClick();
        settle();
    }

    static String day(int daysAgo) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -daysAgo);
        // day(1) is yesterday's date in Constant.dateFormat, the key format the tests pass to
        // DataManager and PrefData.
        return Constant.dateFormat.format(cal.getTime());
    }

    static void addSteps(int daysAgo, int steps) {
        DataManager dm = DataManager.getInstance(TestApp.context());
        dm.openDb();
        // Only the date and step count vary; the three string arguments are fixed values every
        // seeded row shares.
        dm.addDailySteps(day(daysAgo), steps, "300.0", "7000.0", "3600.0");
        dm.closeDb();
    }

    static List<String> texts(View view, int id) {
        List<String> found = new ArrayList<>();
        // Only a view's own visibility is checked, so a visible TextView inside a hidden parent is
        // still collected; a matching id on a non-TextView throws ClassCastException.
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        }
        // Depth-first walk, so texts come back in layout order across all pager pages at once.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i), id));
            }
        }
        return found;
    }

    static Intent nextStarted() {
        // Pops the oldest started-activity intent from the shadow's queue, or returns null when
        // none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    // J5: six tabs for a free user, each opening its screen; a tab id in SEND_DATA opens that tab.
    @Test
    public void bottomBarSwitchesScreens() {
        MainActivity activity = start(new Intent());
        assertTrue(shown(activity) instanceof FragmentMain);
        // screens[i] is the fragment expected after tapping positions[i]; the walk ends on
        // position 0 to check the way back to Home.
        Class<?>[] screens = {FragmentWalk.class, FragmentGoal.class, FragmentPro.class, FragmentChallenge.class,
                FragmentSetting.class, FragmentMain.class};
        int[] positions = {1, 2, 3, 4, 5, 0};
        for (int i = 0; i < screens.length; i++) {
            tapTab(activity, positions[i]);
            assertEquals(screens[i], shown(activity).getClass());
        }
        BottomNavigationBar bar = activity.findViewById(R.id.bottomNavHomeCustom);
        assertEquals(6, bar.getChildCount());

        // A tab id passed in SEND_DATA makes the new activity open on that tab instead of Home.
        MainActivity onGoals = start(new Intent().putExtra(Constant.SEND_DATA, R.id.navGoal));
        assertTrue(shown(onGoals) instanceof FragmentGoal);
    }

    @Test
    public void trialUserHasNoProTabAndSettingsIsFifth() throws Exception {
        TestApp.startTrial();
        MainActivity activity = start(new Intent());
        BottomNavigationBar bar = activity.findViewById(R.id.bottomNavHomeCustom);
        // A trial user gets five tabs, so Challenges sits at position 3 and Settings at 4, one
        // lower than for a free user.
        assertEquals(5, bar.getChildCount());
        tapTab(activity, 3);
        assertTrue(shown(activity) instanceof FragmentChallenge);
        tapTab(activity, 4);
        assertTrue(shown(activity) instanceof FragmentSetting);
    }

    @Test
    public void aClosedMainScreenTakesNoMoreStepEvents() {
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // LocalBroadcastManager.sendBroadcast returns false when no receiver matches, so this
        // proves the destroyed activity unregistered its receiver.
        assertFalse(LocalBroadcastManager.getInstance(TestApp.context()).sendBroadcast(new Intent(AutoStartService.ACTION_FOO)));
    }

    @Test
    public void backReturnsHomeThenLeaves() {
        MainActivity activity = start(new Intent());
        tapTab(activity, 2);
        // The first back press from a non-Home tab returns to FragmentMain without finishing; only
        // a second back press from Home finishes.
        activity.onBackPressed();
        settle();
        assertTrue(shown(activity) instanceof FragmentMain);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    // J6: past days from the table, today from the live counters, redrawn on each service tick.
    @Test
    public void homeShowsDaysAndFollowsStepService() {
        // Two rows give two pages: yesterday's 9500 from the table and today's row, whose count
        // comes from the PrefData counter instead of its stored 0.
        addSteps(1, 9500);
        addSteps(0, 0);
        PrefData.setSteps(TestApp.context(), 1234);
        MainActivity activity = start(new Intent());
        ViewPager pager = activity.findViewById(R.id.pagerHome);
        assertEquals(2, pager.getAdapter().getCount());
        // The pager opens on its last page, today.
        assertEquals(1, pager.getCurrentItem());
        List<String> steps = texts(pager, R.id.tvTotalStep);
        // Today's live count shows without grouping ("1234"), while the stored past day is grouped
        // ("9,500").
        assertTrue(steps.toString(), steps.contains("1234") && steps.contains("9,500"));
        assertTrue(texts(pager, R.id.tvGoal).contains(activity.getString(R.string.goalTitle) + " 8,000"));

        PrefData.setSteps(TestApp.context(), 2345);
        // The broadcast stands for a service tick; Home rereads the counter, so the page redraws
        // with 2345.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("com.example.walkstepcounter.FOO"));
        settle();
        assertTrue(texts(pager, R.id.tvTotalStep).contains("2345"));
    }

    // J6 on a fresh install: Home is laid out before the step service adds today's row; its first tick shows the page.
    @Test
    public void firstHomeVisitShowsTodayAtServicesFirstTick() throws Exception {
        MainActivity activity = start(new Intent());
        ViewPager pager = activity.findViewById(R.id.pagerHome);
        // With no daily row yet, Home leaves the pager without an adapter.
        assertNull(pager.getAdapter());

        PrefData.setSteps(TestApp.context(), 712);
        // The service intent MainActivity started is replayed into a built service, whose timer
        // will add today's row and tick.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        AutoStartService service = Robolectric.buildService(AutoStartService.class, started).create().startCommand(0, 1).get();
        // The service's timer runs on its own thread, so the test polls up to 1000 × 10 ms, about
        // 10 s, until counter leaves 0.
        for (int i = 0; i < 1000 && service.counter == 0; i++) Thread.sleep(10);
        // The timer is stopped before settle so no further ticks change the views while they are
        // read.
        TestApp.stopTimer(service);
        settle();
        assertEquals(1, pager.getAdapter().getCount());
        assertEquals("[712]", texts(pager, R.id.tvTotalStep).toString());
        assertTrue(texts(pager, R.id.tvGoal).contains(activity.getString(R.string.goalTitle) + " 8,000"));
    }

    // J7: the calendar menu opens the month sheet; tapping a day with data moves the pager there.
    @Test
    public void calendarJumpsToDay() {
        addSteps(2, 500);
        addSteps(1, 600);
        addSteps(0, 0);
        MainActivity activity = start(new Intent());
        ViewPager pager = activity.findViewById(R.id.pagerHome);
        // Three seeded days give three pages, and the pager starts on the last, index 2.
        assertEquals(2, pager.getCurrentItem());
        shadowOf(activity).clickMenuItem(R.id.menuCalendar);
        settle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        CalendarView calendar = sheet.findViewById(R.id.calendarHistory);
        assertNotNull(calendar);
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DATE, -2);
        // Two days ago is the first of the three pages, so a tap on that date should move the
        // pager to index 0.
        tapDay(calendar, twoDaysAgo);
        settle();
        assertEquals(0, pager.getCurrentItem());
    }

    static void tapDay(CalendarView calendar, Calendar day) {
        // In the test the sheet's calendar may never get laid out, so it is measured and placed at
        // a fixed 720 × 704 px to give cells a size.
        if (calendar.getWidth() == 0) {
            calendar.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(704, View.MeasureSpec.EXACTLY));
            calendar.layout(0, 0, 720, 704);
        }
        // When the day is in a different month from today's, the top-left cell is tapped first so
        // the grid shows the day's month.
        if (day.get(Calendar.MONTH) != Calendar.getInstance().get(Calendar.MONTH)) {
            tapCell(calendar, 0, 0);
        }
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Column of the 1st, relative to the locale's first weekday: a 1st on Wednesday (4) with
        // Sunday first (1) gives (4 - 1 + 7) % 7 = 3.
        int firstColumn = (first.get(Calendar.DAY_OF_WEEK) - first.getFirstDayOfWeek() + 7) % 7;
        int cell = firstColumn + day.get(Calendar.DAY_OF_MONTH) - 1;
        // Cells count from the 1st's column, and the grid starts two rows down: with firstColumn
        // 3, day 10 is cell 12, so row 2 + 1 = 3, column 5.
        tapCell(calendar, 2 + cell / 7, cell % 7);
    }

    static void tapCell(View view, int row, int column) {
        // Aims at the cell's centre on a 7-column, 8-row grid: column 5, row 3 in 720 × 704 gives
        // x ≈ 565.7, y = 308.
        float x = (column + 0.5f) * view.getWidth() / 7f;
        float y = (row + 0.5f) * view.getHeight() / 8f;
        // A down and an up at the same point, with no movement between, register as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    // J8: first Home visit of a new day shows yesterday's steps against the goal.
    @Test
    public void yesterdayDialogOnNewDay() {
        // Yesterday's 4000 steps against the 8000 goal the other tests show gives the expected
        // "50% Completed".
        addSteps(1, 4000);
        addSteps(0, 0);
        // Storing yesterday's date as the last-shown day makes this launch the first Home visit of
        // a new day.
        PrefData.setYesterdayDialog(TestApp.context(), day(1));
        start(new Intent());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("4000", ((TextView) dialog.findViewById(R.id.tvYesterdayStep)).getText().toString());
        assertEquals("50% Completed", ((TextView) dialog.findViewById(R.id.tvYesterdayProgress)).getText().toString());
        // After showing, the stored day becomes today, so the dialog shows at most once per day.
        assertEquals(day(0), PrefData.getYesterdayDialog(TestApp.context()));
    }

    @Test
    public void leavingHomeWithinASecondOfANewDayDoesNotCrash() {
        addSteps(0, 0);
        PrefData.setYesterdayDialog(TestApp.context(), day(1));
        // No settle here: only 300 ms pass, so the tab switch happens while Home's delayed new-day
        // work is still pending.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        tapTab(activity, 2);
        assertTrue(shown(activity) instanceof FragmentGoal);
    }

    // J9: a trial user records a weight and sees it; a free user goes to the Pro screen.
    @Test
    public void trialUserRecordsWeight() throws Exception {
        TestApp.startTrial();
        MainActivity activity = start(new Intent());
        TabLayout tabs = activity.findViewById(R.id.tabLayoutMain);
        // Index 1 of the Home tab layout is the weight page; for a first weight the intro dialog
        // appears and its button clears the first-weight flag.
        tabs.getTabAt(1).select();
        settle();
        Dialog intro = ShadowDialog.getLatestDialog();
        intro.findViewById(R.id.btnTrackWeight).performClick();
        assertFalse(PrefData.isFirstWeight(TestApp.context()));

        activity.findViewById(R.id.cardAddRecord).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        // Submitting an empty field must leave the record dialog open; only a value closes it and
        // stores it.
        record.findViewById(R.id.tvSubmit).performClick();
        assertTrue("empty input keeps the dialog open", record.isShowing());
        ((EditText) record.findViewById(R.id.edtWeight)).setText("68");
        record.findViewById(R.id.tvSubmit).performClick();
        settle();
        assertFalse(record.isShowing());

        DataManager dm = DataManager.getInstance(TestApp.context());
        dm.openDb();
        // The weight is stored as a string keyed by today's date.
        ModelDailyWeight stored = dm.getAllDailyWeightByDate(day(0));
        dm.closeDb();
        assertEquals(68.0, Double.parseDouble(stored.weight), 0.001);
        ViewPager weights = activity.findViewById(R.id.pagerHomeWeight);
        assertTrue(texts(weights, R.id.tvTotalWeight).contains("68 kg"));
        assertTrue(texts(weights, R.id.tvYourLostWeight).contains("2 kg"));
        assertEquals("68 kg", ((TextView) activity.findViewById(R.id.tvCurrentAvg)).getText().toString());
    }

    @Test
    public void weightWithoutLossAveragesNothingPerWeek() throws Exception {
        TestApp.startTrial();
        // With the first-weight flag already off, the intro dialog is skipped and the weight page
        // shows at once.
        PrefData.setFirstWeight(TestApp.context(), false);
        DataManager dm = DataManager.getInstance(TestApp.context());
        dm.openDb();
        dm.addDailyWeight(day(0), "70.0");
        dm.closeDb();
        MainActivity activity = start(new Intent());
        ((TabLayout) activity.findViewById(R.id.tabLayoutMain)).getTabAt(1).select();
        settle();
        // A single entry has nothing to compare against, so the weekly average shows "0 kg".
        assertTrue(texts(activity.findViewById(R.id.pagerHomeWeight), R.id.tvAvgWeek).contains("0 kg"));
    }

    @Test
    public void freeUserAddRecordGoesToPro() {
        PrefData.setFirstWeight(TestApp.context(), false);
        MainActivity activity = start(new Intent());
        ((TabLayout) activity.findViewById(R.id.tabLayoutMain)).getTabAt(1).select();
        settle();
        // Drains any activity started before the click, so the next intent read is the one the
        // card started.
        nextStarted();
        activity.findViewById(R.id.cardAddRecord).performClick();
        Intent intent = nextStarted();
        assertEquals(ActivityProInAppPurchase.class.getName(), intent.getComponent().getClassName());
    }

    // J10: the challenge card starts the plan's current day (trial) or opens the Pro screen (free).
    @Test
    public void challengeCardStartsCurrentDay() throws Exception {
        TestApp.startTrial();
        MainActivity activity = start(new Intent());
        TextView button = activity.findViewById(R.id.btnStartChallenge);
        // A new trial user's plan starts on day 1, and the button names that day.
        assertEquals("Start Day 1", button.getText().toString());
        String plan = ((TextView) activity.findViewById(R.id.tvChallengeName)).getText().toString();
        assertFalse(plan.isEmpty());
        button.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityChallenge.class.getName(), intent.getComponent().getClassName());
        // The challenge screen gets the day number and a flag that it was opened from Home.
        assertEquals(1, intent.getIntExtra(Constant.SEND_DAY, 0));
        assertTrue(intent.getBooleanExtra(Constant.FROM_MAIN, false));
    }

    @Test
    public void freeUserChallengeCardOpensPro() {
        MainActivity activity = start(new Intent());
        activity.findViewById(R.id.btnStartChallenge).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityProInAppPurchase.class.getName(), intent.getComponent().getClassName());
        // The Pro screen receives the Home tab id in SEND_POS.
        assertEquals(R.id.navMain, intent.getIntExtra(Constant.SEND_POS, 0));
    }

    // J11: without activity recognition the enable-counting card stands in for the steps; granting brings them back.
    @Test
    public void enableCountingCardUntilPermissionGranted() {
        // Reverses the grant made in setUp; turning the first-permission flag off keeps a
        // first-time prompt from appearing at launch.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        PrefData.setIsFirstPermission(TestApp.context(), false);
        addSteps(0, 0);
        PrefData.setSteps(TestApp.context(), 321);
        MainActivity activity = start(new Intent());
        ViewPager pager = activity.findViewById(R.id.pagerHome);
        View card = pager.findViewById(R.id.cardEnableCounting);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Steps stay hidden while the card shows, so no visible step text is found even though the
        // counter holds 321.
        assertTrue(texts(pager, R.id.tvTotalStep).isEmpty());

        card.performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // The user allows it in the system prompt that Dexter opens; Dexter then reports it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        ((androidx.appcompat.app.AlertDialog) ask).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling after the grant lets Home redraw the pager, which then shows the stored
        // counter.
        settle();
        assertTrue(texts(pager, R.id.tvTotalStep).contains("321"));
    }
}
