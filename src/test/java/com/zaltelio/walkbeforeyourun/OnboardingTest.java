/*
 * Robolectric tests walk the launch routing, the onboarding pager, the plan-count and ready
 * screens and the paywall, each test building its activity directly and reading the next started
 * activity from the application shadow. Helpers find the current onboarding page through the
 * activity's fragmentList and pagerOnBoarding fields, tap views by their label through
 * TestApp.find, and turn the number picker and loop wheel with scrolls and touch events. Screens
 * that start their next activity from a worker thread are waited for by polling with sleeps, then
 * the main looper is idled.
 */
package com.zaltelio.walkbeforeyourun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.shawnlin.numberpicker.NumberPicker;
import com.weigan.loopview.LoopView;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

/** Jobs J1-J4: launch, the onboarding pages, the plan screens and the end-of-onboarding paywall. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * One application context is shared by the preference and database checks in every test.
     */
    private final Context context = TestApp.context();

    /** J1: the manifest's launcher sends a first run to IntroScreen1, later runs to Home, or to Challenges. */
    @Test
    public void launcherRoutesByOnboardingState() {
        // With nothing set, the launcher sends the user to IntroScreen1; once onboarded it opens
        // Home with no tab extra, and with a challenge running it asks for the Challenges tab.
        assertEquals(IntroScreen1.class.getName(), launch().getComponent().getClassName());

        TestApp.onboarded();
        Intent home = launch();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertFalse(home.hasExtra(Constant.SEND_DATA));

        PrefData.setIsChallengeWorking(context, true);
        assertEquals(R.id.navChallenge, launch().getIntExtra(Constant.SEND_DATA, 0));
    }

    /** J2: "Get started", then the eleven pages; each answer is stored and the last page opens the plan screen. */
    @Test
    public void onboardingPagesStoreTheAnswers() {
        IntroScreen1 intro = Robolectric.buildActivity(IntroScreen1.class).setup().get();
        intro.findViewById(R.id.btnGetStarted).performClick();
        // The intent the Get started button started builds the onboarding activity, so it receives
        // whatever extras that button set.
        ActivityOnBoarding onBoarding = Robolectric.buildActivity(ActivityOnBoarding.class, next()).setup().get();
        TestApp.idle();

        choose(onBoarding, R.string.female);
        choose(onBoarding, R.string.lose_weight);
        choose(onBoarding, R.string.pear);

        // The unit is chosen first; from the default 163 cm, seven rows up gives 170.
        tap(onBoarding, "cm");                       // height 163 cm by default
        turn(onBoarding, R.id.numberPicker, 7);
        assertEquals("170", text(onBoarding, R.id.textViewHeight));
        continueOn(onBoarding);

        tap(onBoarding, "kg");                       // current weight: 77 kg by default for a woman
        // Seven rows down from 77 kg gives the 70 kg that is stored as both current and start
        // weight.
        turn(onBoarding, R.id.number_kg, -7);
        continueOn(onBoarding);
        tap(onBoarding, "kg");                       // target weight
        // Twelve rows down on the target page must end at 65 kg.
        turn(onBoarding, R.id.number_kg, -12);
        assertEquals("65 kg", text(onBoarding, R.id.textViewHeight));
        continueOn(onBoarding);

        // The age page keeps its default and is only continued.
        continueOn(onBoarding);                      // age
        choose(onBoarding, R.string.intermediate);
        choose(onBoarding, R.string.breath_2);
        choose(onBoarding, R.string.walk_time2);

        LoopView wheel = page(onBoarding).findViewById(R.id.loopView);  // step goal: 9000 by default
        // One row down brings the row above to the centre, taking the goal from 9000 to 8000.
        dragOneRowDown(wheel);
        assertEquals("8000", text(onBoarding, R.id.tvTargetGoal));
        continueOn(onBoarding);

        assertEquals(ActivityCreatePlan.class.getName(), next().getComponent().getClassName());
        // The last page starts the plan screen and finishes onboarding, having stored every answer
        // checked below.
        assertTrue(onBoarding.isFinishing());
        assertEquals(PrefData.FEMALE, PrefData.getGender(context));
        assertEquals(0, PrefData.getSelectedGoalPos(context));
        assertEquals(170, PrefData.getHeight(context));
        assertEquals(70f, PrefData.getWeight(context), 0.01f);
        assertEquals(70f, PrefData.getStartWeight(context), 0.01f);
        assertEquals(65f, PrefData.getGoalWeight(context), 0.01f);
        assertEquals(new Gson().toJson(Constant.getDefaultPlanId(1, 0)), PrefData.getDefaultSelectedPlanId(context));
        assertEquals(8000, PrefData.getTotalSteps(context));
        DataManager db = DataManager.getInstance(context);
        db.openDb();
        assertEquals(70.0, Double.parseDouble(db.getAllDailyWeightByDate(
                Constant.dateFormat.format(Calendar.getInstance().getTime())).weight), 0.01);
        db.closeDb();
        // The first-run flag stays set, since onboarding is only complete after the paywall.
        assertTrue(PrefData.isFirst(context));
    }

    /** J2: going back to change the gender after a body type beyond the shorter male list keeps the pages going. */
    @Test
    public void changingGenderAfterBodyTypeMovesOn() {
        ActivityOnBoarding onBoarding = Robolectric.buildActivity(ActivityOnBoarding.class).setup().get();
        TestApp.idle();
        choose(onBoarding, R.string.female);
        choose(onBoarding, R.string.lose_weight);
        RecyclerView list = page(onBoarding).findViewById(R.id.recGender);
        // The fifth body type is scrolled into view, and a forced measure and layout makes its row
        // exist so choose can find it by label.
        list.scrollToPosition(4);                               // the fifth of five body types
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        choose(onBoarding, R.string.hourglass);
        // Three backs from page 3 return to the gender page, index 0.
        for (int i = 0; i < 3; i++) {
            onBoarding.onBackPressed();
            TestApp.idle();
        }
        assertEquals(0, onBoarding.pagerOnBoarding.getCurrentItem());
        tap(onBoarding, onBoarding.getString(R.string.male));
        // Two continues pass the goal and body-type pages using their earlier picks; the male
        // body-type list must still show and let the pages go on to index 3.
        continueOn(onBoarding);
        continueOn(onBoarding);
        assertNotNull(TestApp.find(page(onBoarding), onBoarding.getString(R.string.beer_belly)));
        continueOn(onBoarding);
        assertEquals(3, onBoarding.pagerOnBoarding.getCurrentItem());
        assertEquals(PrefData.MALE, PrefData.getGender(context));
    }

    /** J3: the plan screen counts to 100 % and opens the ready screen, whose Continue sends a free user to the paywall. */
    @Test
    public void planCountsToReadyThenPaywall() throws InterruptedException {
        ActivityCreatePlan plan = Robolectric.buildActivity(ActivityCreatePlan.class).setup().get();
        // Four seconds of looper time is enough for the count to reach "100.0 %" and start the
        // ready screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("100.0 %", ((TextView) plan.findViewById(R.id.tvProgress)).getText().toString());
        assertTrue(plan.isFinishing());
        Intent ready = next();
        assertEquals(ActivityPlanReady.class.getName(), ready.getComponent().getClassName());

        ActivityPlanReady planReady = Robolectric.buildActivity(ActivityPlanReady.class, ready).setup().get();
        planReady.findViewById(R.id.btnContinue).performClick();
        // Continue starts the paywall from a worker thread, so await polls for it.
        assertEquals(ActivityInAppPurchase.class.getName(), await(planReady).getComponent().getClassName());
        assertTrue(PrefData.isFirst(context));
    }

    /** J3: back during the count closes the app, and the ready screen does not open after it. */
    @Test
    public void backDuringThePlanCountOpensNothingLater() {
        ActivityController<ActivityCreatePlan> plan = Robolectric.buildActivity(ActivityCreatePlan.class).setup();
        // Back is pressed, then the activity is destroyed before the count ends; four idle seconds
        // later nothing must have started.
        plan.get().onBackPressed();
        plan.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** J4: buying answers unpaid and the user stays free; "Not now" grants the 7-day trial and opens Home. */
    @Test
    public void paywallBuyAnswersUnpaidAndNotNowStartsTrial() throws InterruptedException {
        PrefData.setDefaultCatPlanId(context, new Gson().toJson(Constant.getDefaultPlanId(0, 0)));  // as page 8 leaves it
        ActivityInAppPurchase paywall = Robolectric.buildActivity(ActivityInAppPurchase.class).setup().get();
        paywall.findViewById(R.id.btnPurchase).performClick();
        TestApp.idle();
        // The purchase is answered "Item not available", and the user stays free with the paywall
        // still open.
        assertEquals("Item not available", ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentMain.isFreeUser(context));
        assertFalse(paywall.isFinishing());

        paywall.findViewById(R.id.tvNotNow).performClick();
        Intent home = await(paywall);
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(paywall.isFinishing());
        assertFalse(PrefData.isFirst(context));
        assertEquals(PrefData.FREE_TRIAL, PrefData.isFreeTrial(context));
        assertFalse(FragmentMain.isFreeUser(context));
        // The remaining trial time in ms divided by 3,600,000 gives hours: 7 × 24 = 168, with a
        // tolerance of one hour.
        long days = (Long.parseLong(PrefData.getFreeTrialExpireTime(context)) - System.currentTimeMillis()) / 3_600_000L;
        assertEquals(7 * 24, days, 1);
    }

    private Intent launch() {
        // Launcher intent limited to the app's own package, so the first match is the app's
        // launcher activity.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        assertEquals(ActivityStart.class.getName(), info.activityInfo.name);
        // ActivityStart only routes: it finishes at once, and the route is the activity it
        // started.
        Activity start = Robolectric.buildActivity(ActivityStart.class, intent).setup().get();
        assertTrue(start.isFinishing());
        return next();
    }

    private static Intent next() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails with a message instead of leaving a null intent for later lines to dereference.
        assertNotNull("no activity started", intent);
        return intent;
    }

    /** Waits for the activity a screen starts from its worker thread, then lets it finish. */
    private static Intent await(Activity activity) throws InterruptedException {
        Intent intent = null;
        // Up to 250 polls of 20 ms, about 5 s, for the worker thread to start the next activity.
        for (int i = 0; i < 250 && intent == null; i++) {
            Thread.sleep(20);
            intent = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull("no activity started", intent);
        // The short sleep and idle let the screen's own finishing work run after it starts the
        // next activity.
        Thread.sleep(50);
        TestApp.idle();
        return intent;
    }

    private static View page(ActivityOnBoarding onBoarding) {
        // The page's view comes from the fragment at the pager's current index, so it follows
        // every page change.
        return onBoarding.fragmentList.get(onBoarding.pagerOnBoarding.getCurrentItem()).getView();
    }

    private static String text(ActivityOnBoarding onBoarding, int id) {
        return ((TextView) page(onBoarding).findViewById(id)).getText().toString();
    }

    /** Continue is disabled until a row is picked; then the pick and Continue move to the next page. */
    private static void choose(ActivityOnBoarding onBoarding, int label) {
        // The index is kept to prove the pick and Continue moved exactly one page.
        int pageIndex = onBoarding.pagerOnBoarding.getCurrentItem();
        assertFalse(page(onBoarding).findViewById(R.id.btnContinue).isEnabled());
        tap(onBoarding, onBoarding.getString(label));
        continueOn(onBoarding);
        assertEquals(pageIndex + 1, onBoarding.pagerOnBoarding.getCurrentItem());
    }

    private static void continueOn(ActivityOnBoarding onBoarding) {
        View button = page(onBoarding).findViewById(R.id.btnContinue);
        // Asserting enabled makes a page that does not accept its input fail here rather than stay
        // on the same page unnoticed.
        assertTrue(button.isEnabled());
        button.performClick();
        TestApp.idle();
    }

    private static void tap(ActivityOnBoarding onBoarding, String label) {
        View view = TestApp.find(page(onBoarding), label);
        assertNotNull("no " + label, view);
        // Labels are usually inner TextViews, so the walk climbs to the first clickable ancestor,
        // the row or button that handles the tap.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        TestApp.idle();
    }

    /** Turns a number picker by the given number of rows, as a fling settles. */
    private static void turn(ActivityOnBoarding onBoarding, int id, int rows) {
        NumberPicker picker = page(onBoarding).findViewById(id);
        // The target is fixed before scrolling, since the picker's value changes as it moves.
        int target = picker.getValue() + rows;
        picker.smoothScroll(rows > 0, Math.abs(rows));
        // Up to 100 steps of 20 ms each advance the looper and the picker's scroller until the
        // value reaches the target.
        for (int i = 0; i < 100 && picker.getValue() != target; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            picker.computeScroll();
        }
        assertEquals(target, picker.getValue());
    }

    /** Drags the step-goal wheel down by one row, which brings the row above to the centre. */
    private static void dragOneRowDown(LoopView wheel) {
        // One wheel row is taken as 40 sp converted to pixels for this display.
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, wheel.getResources().getDisplayMetrics());
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down at the wheel's centre, a move one row lower 100 ms later, then release there, as a
        // slow drag that settles without a fling.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, y + row, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + row, 0));
        TestApp.idle();
    }
}
