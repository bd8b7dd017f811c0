package com.zaltelio.walkbeforeyourun;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.wrappers.Wrappers;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** Puts the app in the states that jobs begin from, as the app's own pages leave it. */
public final class TestApp {
    private TestApp() {
    }

    /**
     * App-wide singletons outlive a test: a new test's app gets its own database, broadcasts, permission requests
     * (a request left open by an earlier test would make Dexter refuse the next one) and Play services state, as a
     * new install.
     */
    public static void reset() throws ReflectiveOperationException {
        for (Field field : new Field[]{DataManager.class.getDeclaredField("dataManager"),
                LocalBroadcastManager.class.getDeclaredField("mInstance"), Dexter.class.getDeclaredField("instance")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
        // Play services keep the package manager of the app they first met, and the manifest's version read
        // through it once: a new test's app is asked again.
        Field wrappers = Wrappers.class.getDeclaredField("zza");
        wrappers.setAccessible(true);
        wrappers.set(null, new Wrappers());
        Field versionRead = Class.forName("com.google.android.gms.common.internal.zzag").getDeclaredField("zzb");
        versionRead.setAccessible(true);
        versionRead.set(null, false);
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** A user who went through onboarding: female, lose weight, 170 cm, 70 kg, goal 65 kg, beginner, 8000 steps. */
    public static void onboarded() {
        Context context = context();
        PrefData.setGender(context, PrefData.FEMALE);
        PrefData.setSelectedGoalPos(context, 0);
        PrefData.setHeight(context, 170);
        PrefData.setWeight(context, 70f);
        PrefData.setStartWeight(context, 70f);
        PrefData.setGoalWeight(context, 65f);
        PrefData.setDefaultCatPlanId(context, new Gson().toJson(Constant.getDefaultPlanId(0, 0)));
        PrefData.setTotalSteps(context, 8000);
        PrefData.setIsFirst(context, false);
    }

    /** Grants the 7-day trial the way the app does: "Not now" on the end-of-onboarding paywall. */
    public static void startTrial() throws InterruptedException {
        ActivityInAppPurchase paywall = Robolectric.buildActivity(ActivityInAppPurchase.class).setup().get();
        paywall.findViewById(R.id.tvNotNow).performClick();
        for (int i = 0; i < 100 && PrefData.isFreeTrial(context()) != PrefData.FREE_TRIAL; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Stops the service's java.util.Timer and waits until a tick under way on its thread has ended. */
    public static void stopTimer(AutoStartService service) throws InterruptedException {
        service.stoptimertask();
        for (int i = 0; i < 1000 && timerBusy(); i++) Thread.sleep(10);
    }

    private static boolean timerBusy() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(AutoStartService.class.getName())) return true;
            }
        }
        return false;
    }

    /** The first text view under view that shows text, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return (TextView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
