/*
 * Checks the Pro tab, the paywall a locked feature opens and the onboarding paywall against
 * billing that answers unpaid. It also checks the rules Constant.checkHistoryStatus applies to a
 * purchase list. assertPlans pins the three plan rows to allSkuList order and checks that only the
 * picked one has a background. Purchases are built from hand-written JSON, and connectivity is
 * switched through the ConnectivityManager shadow. The last test looks for threads a destroyed
 * paywall leaves behind.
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
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.Purchase;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.fragments.FragmentPro;
import com.zaltelio.walkbeforeyourun.inapppurchase.BillingConstants;

import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.Set;

/** Job J34 (the Pro tab and the paywalls, with billing that answers unpaid) and the purchase-state rules. */
@RunWith(RobolectricTestRunner.class)
public class ProTest {

    /**
     * Read when JUnit creates the instance, which it does for each test.
     */
    private final Context context = TestApp.context();

    /** J34: a free user's Pro tab offers the three plans; buying and restoring answer unpaid; privacy opens. */
    @Test
    public void proTabAnswersUnpaid() {
        TestApp.onboarded();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        // The Pro tab is found by its label in the custom bottom bar, and clickable() climbs to
        // its clickable ancestor.
        clickable(TestApp.find(main.findViewById(R.id.bottomNavHomeCustom), context.getString(R.string.pro))).performClick();
        TestApp.idle();
        View pro = null;
        // The tab's view is taken from whichever attached fragment is a FragmentPro.
        for (androidx.fragment.app.Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragmentPro) pro = fragment.getView();
        }
        assertNotNull("Pro tab not shown", pro);

        // Plan 2, Lifetime, starts selected, and each plan click moves the frame to that row.
        assertPlans(pro, 2);
        pro.findViewById(R.id.lnrPlan1).performClick();
        assertPlans(pro, 1);
        pro.findViewById(R.id.lnrPlan3).performClick();
        assertPlans(pro, 3);
        pro.findViewById(R.id.lnrPlan2).performClick();
        pro.findViewById(R.id.btnPurchase).performClick();
        TestApp.idle();
        // With no product returned, Purchase ends in the "Item not available" toast, and the user
        // stays free.
        assertEquals("Item not available", ShadowToast.getTextOfLatestToast());

        pro.findViewById(R.id.tvRestorePurchase).performClick();
        assertEquals("Could not restore purchase", ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentMain.isFreeUser(context));

        pro.findViewById(R.id.tvPrivacy).performClick();
        // Privacy starts an ACTION_VIEW intent.
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    /** J34: the Pro paywall a locked feature opens: plans, no network, billing's answer, then "Not now" closes it. */
    @Test
    public void proPaywallAnswersUnpaid() {
        TestApp.onboarded();
        // Starts the paywall as a locked feature would, naming navMain as the tab to return to.
        Constant.sendToProActivityWithTab(context, R.id.navMain);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityProInAppPurchase paywall = Robolectric.buildActivity(ActivityProInAppPurchase.class, intent).setup().get();
        View root = paywall.findViewById(android.R.id.content);

        assertPlans(root, 2);
        paywall.findViewById(R.id.lnrPlan1).performClick();
        // selectedPos counts from 1, so it equals the plan number.
        assertEquals(1, paywall.selectedPos);
        paywall.findViewById(R.id.lnrPlan3).performClick();
        assertEquals(3, paywall.selectedPos);
        assertPlans(root, 3);

        // With both network types down, Purchase stops at the no-internet toast. online() brings
        // back only Wi-Fi.
        offline();
        paywall.findViewById(R.id.btnPurchase).performClick();
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        online();
        paywall.findViewById(R.id.btnPurchase).performClick();
        TestApp.idle();
        assertEquals("Item not available", ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentMain.isFreeUser(context));
        // Opened from a tab, the unavailable item leads back to that tab.
        Intent back = shadowOf(paywall).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(R.id.navMain, back.getIntExtra(Constant.SEND_DATA, 0));

        paywall.findViewById(R.id.tvNotNow).performClick();
        TestApp.idle();
        assertTrue(paywall.isFinishing());
        assertTrue(FragmentMain.isFreeUser(context));
    }

    /** The end-of-onboarding paywall: plans, no network, restore finds nothing, privacy opens. */
    @Test
    public void onboardingPaywallPlansRestoreAndNoNetwork() {
        TestApp.onboarded();
        // Built with no intent, as the end of onboarding opens it.
        ActivityInAppPurchase paywall = Robolectric.buildActivity(ActivityInAppPurchase.class).setup().get();
        View root = paywall.findViewById(android.R.id.content);
        assertPlans(root, 2);
        paywall.findViewById(R.id.lnrPlan1).performClick();
        assertEquals(1, paywall.selectedPos);
        assertPlans(root, 1);

        offline();
        paywall.findViewById(R.id.btnPurchase).performClick();
        assertEquals(context.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // Restore still reports that nothing could be restored while offline.
        paywall.findViewById(R.id.tvRestorePurchase).performClick();
        assertEquals("Could not restore purchase", ShadowToast.getTextOfLatestToast());
        assertTrue(FragmentMain.isFreeUser(context));

        paywall.findViewById(R.id.tvPrivacy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(paywall).getNextStartedActivity().getAction());
        // Opening privacy leaves this paywall open.
        assertFalse(paywall.isFinishing());
    }

    /** Purchase history decides who is free: an active subscription or a lifetime purchase unlocks, nothing else does. */
    @Test
    public void purchaseHistoryDecidesWhoIsFree() throws JSONException {
        assertTrue(FragmentMain.isFreeUser(context));
        // An auto-renewing SKU_PLAN1 purchase in state 0 sets the purchase flag and clears both
        // free checks.
        history(purchase(BillingConstants.SKU_PLAN1, true, 0));
        assertTrue(PrefData.isPurchaseActive(context));
        assertFalse(FragmentMain.isFreeUser(context));
        assertFalse(FragmentMain.isFreeAdUser(context));

        // An empty history takes the subscription back.
        history();                                                  // nothing owned any more
        assertTrue(FragmentMain.isFreeUser(context));
        history(purchase(BillingConstants.SKU_PLAN3, false, 0));    // a cancelled subscription
        assertTrue(FragmentMain.isFreeUser(context));
        history(purchase(BillingConstants.SKU_PLAN2, false, 4));    // a pending lifetime purchase
        assertTrue(FragmentMain.isFreeUser(context));

        // SKU_PLAN2 in state 0 sets the lifetime flag. A later empty history does not clear it, so
        // the user stays paid.
        history(purchase(BillingConstants.SKU_PLAN1, false, 0), purchase(BillingConstants.SKU_PLAN2, false, 0));
        assertTrue(PrefData.isLifeTimePurchaseActive(context));
        history();                                                  // lifetime is never taken back
        assertFalse(FragmentMain.isFreeUser(context));

        // With lifetime active, the bottom bar has no Pro label but still shows Challenges.
        TestApp.onboarded();                                        // a paid user's bar has no Pro tab
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestApp.idle();
        assertNull(TestApp.find(main.findViewById(R.id.bottomNavHomeCustom), context.getString(R.string.pro)));
        assertNotNull(TestApp.find(main.findViewById(R.id.bottomNavHomeCustom), context.getString(R.string.challenges)));
    }

    /** The trial the paywall grants unlocks like a purchase (ads stay) until it expires. */
    @Test
    public void trialUnlocksUntilItExpires() throws InterruptedException {
        TestApp.onboarded();
        TestApp.startTrial();
        assertFalse(FragmentMain.isFreeUser(context));
        // A trial makes isFreeUser false while isFreeAdUser stays true; ExpireFreeTrial makes the
        // user free again.
        assertTrue(FragmentMain.isFreeAdUser(context));
        PrefData.ExpireFreeTrial(context);
        assertTrue(FragmentMain.isFreeUser(context));
    }

    /** The Pro paywall's pulse threads end with the screen, so a closed one is not kept running. */
    @Test
    public void closedPaywallStopsItsPulseThreads() throws InterruptedException {
        // Only threads started after this snapshot are inspected.
        Set<Thread> earlier = Thread.getAllStackTraces().keySet(); // a paywall an earlier test left open keeps its own
        Robolectric.buildActivity(ActivityProInAppPurchase.class).setup().pause().stop().destroy();
        // Gives the paywall's threads 1.5 s to end after destroy. Any new thread with a frame from
        // ActivityProInAppPurchase or its inner classes fails the check.
        Thread.sleep(1500);
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (earlier.contains(thread.getKey())) continue;
            for (StackTraceElement e : thread.getValue()) assertFalse(e.getClassName().startsWith(ActivityProInAppPurchase.class.getName()));
        }
    }

    private void history(Purchase... purchases) {
        Constant.checkHistoryStatus(Arrays.asList(purchases), context);
    }

    private static Purchase purchase(String sku, boolean autoRenewing, int state) throws JSONException {
        // The hand-built JSON carries product id, purchase state, auto-renewal and a purchase
        // token.
        return new Purchase("{\"productId\":\"" + sku + "\",\"purchaseState\":" + state + ",\"autoRenewing\":" + autoRenewing
                + ",\"purchaseToken\":\"token\"}", "signature");
    }

    /** The three plans in allSkuList order (monthly, lifetime, yearly); only the picked one has the selected frame. */
    private void assertPlans(View root, int selected) {
        // Index i matches plan i + 1. The assert message names the plan, and only the selected
        // plan may have a background.
        int[] plans = {R.id.lnrPlan1, R.id.lnrPlan2, R.id.lnrPlan3};
        String[] names = {"Monthly", "Lifetime", "Yearly"};
        for (int i = 0; i < 3; i++) {
            View plan = root.findViewById(plans[i]);
            assertTrue(plan.isShown());
            assertNotNull(TestApp.find(plan, names[i]));
            assertEquals(names[i], i + 1 == selected, plan.getBackground() != null);
        }
        // Fixes the SKU order that lnrPlan1..3 stand for.
        assertEquals(Arrays.asList(BillingConstants.SKU_PLAN1, BillingConstants.SKU_PLAN2, BillingConstants.SKU_PLAN3),
                MyApplication.allSkuList);
    }

    private void offline() {
        // Both network types must be down for the app to see no connection.
        network(ConnectivityManager.TYPE_MOBILE, false);
        network(ConnectivityManager.TYPE_WIFI, false);
    }

    private void online() {
        network(ConnectivityManager.TYPE_WIFI, true);
    }

    private void network(int type, boolean connected) {
        // Registers network info of the given type as available, and as connected or disconnected
        // in both its detailed and coarse state.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(type,
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private static View clickable(View view) {
        // Fails here when the label is missing, before the climb to a clickable ancestor.
        assertNotNull(view);
        while (!view.isClickable()) view = (View) view.getParent();
        return view;
    }
}
