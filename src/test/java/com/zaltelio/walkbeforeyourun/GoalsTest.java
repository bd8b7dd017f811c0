/*
 * Tests the Goals tab of MainActivity on a fixed 360×640 dp xhdpi screen, with every test starting
 * onboarded and in metric units. Plus and minus buttons are pressed, and both the stored PrefData
 * value and the shown label are checked. Steps are editable by everyone, while the other goals
 * need a trial. The last test stores switches through NotificationActivity and runs TickReceiver
 * by hand to see whether the steps reminder honours them.
 */
package com.zaltelio.walkbeforeyourun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.zaltelio.walkbeforeyourun.receiver.TickReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The Goals tab (J12) and its notification switches (J13). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GoalsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.onboarded();
        PrefData.setMetricUnit(TestApp.context(), true);
    }

    static MainActivity goals() {
        // Passes navGoal in SEND_DATA so the Goals tab is the one shown.
        return HomeTest.start(new Intent().putExtra(Constant.SEND_DATA, R.id.navGoal));
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // J12: steps move by 500 within 500..60000 for everyone; the other goals send a free user to the Pro screen.
    @Test
    public void freeUserChangesStepsOnly() {
        MainActivity activity = goals();
        // One plus gives 8500, so the steps goal starts at 8000 and moves by 500.
        activity.findViewById(R.id.btn_plus).performClick();
        assertEquals(8500, PrefData.getTotalSteps(TestApp.context()));
        assertEquals("8500", text(activity, R.id.text_goal_steps));

        // At the 500 floor a minus, and at the 60000 ceiling a plus, leaves the value unchanged.
        PrefData.setTotalSteps(TestApp.context(), 500);
        activity.findViewById(R.id.btn_minus).performClick();
        assertEquals(500, PrefData.getTotalSteps(TestApp.context()));
        PrefData.setTotalSteps(TestApp.context(), 60000);
        activity.findViewById(R.id.btn_plus).performClick();
        assertEquals(60000, PrefData.getTotalSteps(TestApp.context()));

        float distance = PrefData.getHomeTotalDistance(TestApp.context());
        // Read once before the click so the intent read after it is the one the click started.
        HomeTest.nextStarted();
        activity.findViewById(R.id.btn_dis_plus).performClick();
        Intent pro = HomeTest.nextStarted();
        assertEquals(ActivityProInAppPurchase.class.getName(), pro.getComponent().getClassName());
        // The paywall is told which tab it came from through SEND_POS.
        assertEquals(R.id.navGoal, pro.getIntExtra(Constant.SEND_POS, 0));
        assertEquals(distance, PrefData.getHomeTotalDistance(TestApp.context()), 0.01);
    }

    @Test
    public void trialUserChangesEveryGoal() throws Exception {
        TestApp.startTrial();
        // Distance is stored in metres: 5000 plus one step becomes 6000, shown as "6" km.
        PrefData.setTotalHomeDistance(TestApp.context(), 5000);
        PrefData.setMaxMinutes(TestApp.context(), 3600);
        PrefData.setTotalCalorie(TestApp.context(), 300);
        MainActivity activity = goals();
        activity.findViewById(R.id.btn_dis_plus).performClick();
        activity.findViewById(R.id.btn_minus_weight).performClick();
        // Minutes are stored in seconds: 3600 plus one step is 3660, and calories drop from 300 to
        // 290.
        activity.findViewById(R.id.btn_min_plus).performClick();
        activity.findViewById(R.id.btn_cal_minus).performClick();
        assertEquals(6000, PrefData.getHomeTotalDistance(TestApp.context()), 0.01);
        assertEquals("6", text(activity, R.id.text_goal_distance));
        assertEquals(64, PrefData.getGoalWeight(TestApp.context()), 0.01);
        assertEquals("64", text(activity, R.id.text_goal_weight));
        assertEquals(3660, PrefData.getMaxMinutes(TestApp.context()));
        assertEquals(290, PrefData.getTotalCalories(TestApp.context()), 0.01);
        assertEquals("290", text(activity, R.id.text_goal_calories));
    }

    @Test
    public void imperialDistanceGoalMovesByAMile() throws Exception {
        TestApp.startTrial();
        PrefData.setMetricUnit(TestApp.context(), false);
        // 3 × 1609 m is three miles; plus shows "4", and two minuses bring it to "2".
        PrefData.setTotalHomeDistance(TestApp.context(), 3 * 1609);
        MainActivity activity = goals();
        activity.findViewById(R.id.btn_dis_plus).performClick();
        assertEquals("4", text(activity, R.id.text_goal_distance));
        activity.findViewById(R.id.btn_dis_minus).performClick();
        activity.findViewById(R.id.btn_dis_minus).performClick();
        assertEquals("2", text(activity, R.id.text_goal_distance));
        activity.findViewById(R.id.btn_dis_minus).performClick();
        // A third minus is refused, so the shown goal stays at "2".
        assertEquals("at least above one mile", "2", text(activity, R.id.text_goal_distance));
    }

    // J13: the switches are stored and the goal notifications read them.
    @Test
    public void notificationSwitchesAreStoredAndRead() {
        MainActivity activity = goals();
        activity.findViewById(R.id.btn_notification).performClick();
        // The settings button starts NotificationActivity, which is built from that exact intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        NotificationActivity screen = Robolectric.buildActivity(NotificationActivity.class, intent).setup().get();
        SwitchCompat steps = screen.findViewById(R.id.switch_steps);
        assertTrue(steps.isChecked());
        // One click turns off only the steps switch; the calories switch stays on.
        steps.performClick();
        assertFalse(PrefData.getNotificationModel(TestApp.context()).stepNotification);
        assertTrue(PrefData.getNotificationModel(TestApp.context()).calNotification);

        // 9000 steps with the receiver run by hand records no reminder day while the steps switch
        // is off.
        PrefData.setSteps(TestApp.context(), 9000);
        new TickReceiver().onReceive(TestApp.context(), new Intent(Intent.ACTION_TIME_TICK));
        List<String> reminded = PrefData.getStepAchieveReminder(TestApp.context());
        assertTrue(reminded == null || reminded.isEmpty());

        // A fresh screen reads the stored off state. Switching it back on lets the next tick
        // record today, HomeTest.day(0).
        NotificationActivity again = Robolectric.buildActivity(NotificationActivity.class).setup().get();
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_steps)).isChecked());
        ((SwitchCompat) again.findViewById(R.id.switch_steps)).performClick();
        new TickReceiver().onReceive(TestApp.context(), new Intent(Intent.ACTION_TIME_TICK));
        assertTrue(PrefData.getStepAchieveReminder(TestApp.context()).contains(HomeTest.day(0)));
    }
}
