package com.zaltelio.walkbeforeyourun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;
import com.weigan.loopview.LoopView;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.fragments.FragmentSetting;
import com.zaltelio.walkbeforeyourun.models.ModelDailyWeight;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

/** Settings tab rows (J14-J19), each from the Settings tab of MainActivity as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        TestApp.onboarded();
    }

    // ---- J14 theme colour and dark mode

    @Test
    public void themeColourAndDarkModeRethemeTheApp() {
        MainActivity main = openSettings();
        main.findViewById(R.id.lnrTheme).performClick();
        TestApp.idle();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        GridLayout grid = find(picker.getWindow().getDecorView(), GridLayout.class);
        assertEquals(5, grid.getChildCount());
        grid.getChildAt(2).performClick();
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertEquals(2, PrefData.getSelectedTheme(TestApp.context()));
        MainActivity rethemed = follow(main, MainActivity.class);
        int theme3 = TestApp.context().getColor(R.color.theme3);
        assertEquals(theme3, Constant.getThemeAccentColor(rethemed));
        assertEquals(theme3, tab(rethemed, R.string.home).getCurrentTextColor());

        openTab(rethemed, R.string.settings);
        rethemed.findViewById(R.id.switchDarkMode).performClick();
        TestApp.idle();
        assertTrue(PrefData.getNightMode(TestApp.context()));
        MainActivity dark = follow(rethemed, MainActivity.class);
        assertEquals(TestApp.context().getColor(R.color.dark_bg), Constant.getThemeBackgroundColor(dark));
        assertEquals(theme3, Constant.getThemeAccentColor(dark));
    }

    // ---- J15 daily step goal wheel

    @Test
    public void stepGoalWheelSavesTheChosenGoalAndBackKeepsTheOld() {
        MainActivity main = openSettings();
        main.findViewById(R.id.lnrDailyStepGoal).performClick();
        ActivityChooseStepGoal wheel = follow(main, ActivityChooseStepGoal.class);
        LoopView loopView = wheel.findViewById(R.id.loopView);
        assertEquals(7, loopView.getSelectedItem()); // the stored 8000
        tapRowsBelowCentre(loopView, 2);
        wheel.onBackPressed();
        assertEquals(8000, PrefData.getTotalSteps(TestApp.context()));

        main.findViewById(R.id.lnrDailyStepGoal).performClick();
        wheel = follow(main, ActivityChooseStepGoal.class);
        loopView = wheel.findViewById(R.id.loopView);
        tapRowsBelowCentre(loopView, 2);
        wheel.findViewById(R.id.btnSave).performClick();
        assertEquals(10000, PrefData.getTotalSteps(TestApp.context()));
        assertTrue(wheel.isFinishing());
    }

    // ---- J16 personal details

    @Test
    public void personalDetailsAreChangedThroughTheirDialogs() {
        MainActivity main = openSettings();
        main.findViewById(R.id.lnrPersonalDetail).performClick();
        ActivityIntroWeight details = follow(main, ActivityIntroWeight.class);
        details.findViewById(R.id.btn_male).performClick();
        assertEquals(PrefData.MALE, PrefData.getGender(TestApp.context()));
        details.findViewById(R.id.btn_unit).performClick();
        assertTrue(PrefData.isMetricUnit(TestApp.context()));
        assertEquals("170 cm", text(details, R.id.text_height));

        pick(details, R.id.btn_height, R.id.numberPicker, 180);
        assertEquals(180, PrefData.getHeight(TestApp.context()));
        assertEquals(72.0, PrefData.getStepLength(TestApp.context()), 0.01);
        pick(details, R.id.btn_step_length, R.id.numberPicker, 75);
        assertEquals(75.0, PrefData.getStepLength(TestApp.context()), 0.01);
        pick(details, R.id.btn_body_weight, R.id.number_kg, 80);
        assertEquals(80f, PrefData.getWeight(TestApp.context()), 0.01f);
        assertEquals(80.0, Double.parseDouble(todaysWeightRow().weight), 0.01);
        pick(details, R.id.btn_age, R.id.numberPicker, 1990);
        assertEquals(1990, PrefData.getBirthYear(TestApp.context()));
        assertEquals("180 cm", text(details, R.id.text_height));
        assertEquals("80 kg", text(details, R.id.text_body_weight));
        assertEquals("1990", text(details, R.id.text_age));

        details.findViewById(R.id.btn_imperial).performClick();
        assertFalse(PrefData.isMetricUnit(TestApp.context()));
        assertEquals("5 ft , 10 in", text(details, R.id.text_height));
        assertEquals("2 ft , 5 in", text(details, R.id.text_step_length));
        assertEquals("176 lbs", text(details, R.id.text_body_weight));
    }

    @Test
    public void imperialDialogsStartAtTheShownValueAndStoreMetric() {
        PrefData.setMetricUnit(TestApp.context(), false);
        MainActivity main = openSettings();
        main.findViewById(R.id.lnrPersonalDetail).performClick();
        ActivityIntroWeight details = follow(main, ActivityIntroWeight.class);

        // 70 kg shows as 154 lbs; the picker starts there and 165 lbs is stored as kg.
        NumberPicker weight = open(details, R.id.btn_body_weight, R.id.number_kg);
        assertEquals(154, weight.getValue());
        weight.setValue(165);
        ok(weight);
        assertEquals(165 / 2.205, PrefData.getWeight(TestApp.context()), 0.01);
        assertEquals("165 lbs", text(details, R.id.text_body_weight));
        assertEquals(165 / 2.205, Double.parseDouble(todaysWeightRow().weight), 0.01);

        // The height picker is a list of ft/in rows and starts on the row shown.
        NumberPicker height = open(details, R.id.btn_height, R.id.numberPicker);
        assertEquals(text(details, R.id.text_height), height.getDisplayedValues()[height.getValue()]);
        ok(height);
        assertEquals("5 ft , 6 in", text(details, R.id.text_height));
    }

    // ---- J17 set up again

    @Test
    public void setUpAgainReturnsThroughActivityStartToTheIntro() {
        PrefData.setIsChallengeWorking(TestApp.context(), true);
        MainActivity main = openSettings();
        main.findViewById(R.id.lnrSetup).performClick();
        assertTrue(PrefData.isFirst(TestApp.context()));
        assertFalse(PrefData.isChallengeWorking(TestApp.context()));
        assertTrue(main.isFinishing());
        ActivityStart start = follow(main, ActivityStart.class);
        follow(start, IntroScreen1.class);
    }

    // ---- J18 export and import

    @Test
    public void exportThenImportRestoresTheDatabase() throws Exception {
        TestApp.startTrial();
        MainActivity main = openSettings();
        main.findViewById(R.id.lnrImportDb).performClick();
        assertEquals(main.getString(R.string.data_not_available), ShadowToast.getTextOfLatestToast());

        addWeight("01/12/2026", "70.0");
        main.findViewById(R.id.lnrExportDb).performClick();
        assertEquals(main.getString(R.string.data_export_successfully), ShadowToast.getTextOfLatestToast());
        File[] exported = new File(FragmentSetting.getSavedPath(main)).listFiles();
        assertEquals(1, exported.length);
        assertTrue(exported[0].length() > 0);

        addWeight("01/12/2026", "60.0");
        main.findViewById(R.id.lnrImportDb).performClick();
        TestApp.idle();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView files = list.findViewById(R.id.recyclerView);
        TextView row = (TextView) files.getChildAt(0);
        assertEquals(exported[0].getName(), row.getText().toString());
        row.performClick();
        TestApp.idle();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        DataManager dataManager = DataManager.getInstance(TestApp.context());
        dataManager.openDb();
        assertEquals("70.0", dataManager.getAllDailyWeightByDate("01/12/2026").weight);
    }

    @Test
    public void freeUserExportAndImportGoToTheProScreen() {
        MainActivity main = openSettings();
        for (int row : new int[]{R.id.lnrExportDb, R.id.lnrImportDb}) {
            main.findViewById(row).performClick();
            Intent pro = shadowOf(main).getNextStartedActivity();
            assertEquals(ActivityProInAppPurchase.class.getName(), pro.getComponent().getClassName());
            assertEquals(R.id.navSetting, pro.getIntExtra(Constant.SEND_POS, 0));
        }
        assertFalse(new File(FragmentSetting.getSavedPath(main)).exists());
    }

    // ---- J19 version, rate, help

    @Test
    public void versionDialogAndRateAndHelpLinks() throws Exception {
        MainActivity main = openSettings();
        main.findViewById(R.id.lnrAppVersion).performClick();
        TestApp.idle();
        PackageInfo info = main.getPackageManager().getPackageInfo(main.getPackageName(), 0);
        assertEquals("1.9.3 (97)", info.versionName + " (" + info.versionCode + ")");
        assertNotNull(TestApp.find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(),
                "Version Name: " + info.versionName + "\nVersion Code: " + info.versionCode));

        main.findViewById(R.id.lnrRateUs).performClick();
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), rate.getData());
        main.findViewById(R.id.lnrHelp).performClick();
        Intent help = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        assertEquals("https", help.getData().getScheme());
    }

    // ---- helpers

    private static MainActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        openTab(main, R.string.settings);
        return main;
    }

    private static void openTab(MainActivity main, int title) {
        View tab = tab(main, title);
        while (!tab.isClickable()) tab = (View) tab.getParent();
        tab.performClick();
        TestApp.idle();
        assertNotNull(main.findViewById(R.id.lnrTheme));
    }

    private static TextView tab(MainActivity main, int title) {
        return TestApp.find(main.findViewById(R.id.bottomNavHomeCustom), main.getString(title));
    }

    /** Opens the activity that from started last, as the system would. */
    private static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        TestApp.idle();
        return activity;
    }

    /** Taps the wheel the given number of rows below its centre row. */
    private static void tapRowsBelowCentre(LoopView loopView, int rows) {
        float row = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 40, loopView.getResources().getDisplayMetrics());
        float y = loopView.getHeight() / 2f + rows * row;
        long now = SystemClock.uptimeMillis();
        loopView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        loopView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, y, 0));
    }

    private static NumberPicker open(ActivityIntroWeight details, int row, int pickerId) {
        details.findViewById(row).performClick();
        TestApp.idle();
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(pickerId);
    }

    private static void pick(ActivityIntroWeight details, int row, int pickerId, int value) {
        NumberPicker picker = open(details, row, pickerId);
        picker.setValue(value);
        ok(picker);
    }

    private static void ok(NumberPicker picker) {
        picker.getRootView().findViewById(R.id.btn_ok).performClick();
        TestApp.idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static ModelDailyWeight todaysWeightRow() {
        DataManager dataManager = DataManager.getInstance(TestApp.context());
        dataManager.openDb();
        return dataManager.getAllDailyWeightByDate(Constant.dateFormat.format(Calendar.getInstance().getTime()));
    }

    private static void addWeight(String date, String weight) {
        DataManager dataManager = DataManager.getInstance(TestApp.context());
        dataManager.addDailyWeight(date, weight);
        dataManager.closeDb();
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
