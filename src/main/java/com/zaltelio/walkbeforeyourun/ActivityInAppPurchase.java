/*
 * Runs a subscription paywall: three plan cards, a purchase button that starts the billing flow,
 * restore, privacy and close actions, and an interstitial ad on back. The SingleTon billing helper
 * is asked for purchased items and SKU details, and its listener callbacks deliver the results.
 * Those callbacks fill skuDetailsHashMap, store purchase flags and log analytics before sendToHome
 * runs. A tap on the purchase button looks up the SkuDetails whose SKU sits at index selectedPos -
 * 1 in MyApplication.allSkuList. goToHome writes preferences on a worker thread, starts
 * MainActivity and finishes on the UI thread, while two worker threads keep restarting pulse
 * animations until the activity is destroyed.
 */
package com.zaltelio.walkbeforeyourun;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding1;
import com.zaltelio.walkbeforeyourun.inapppurchase.BillingConstants;
import com.zaltelio.walkbeforeyourun.inapppurchase.SingleTon;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelLastCompleted;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the three plan cards itself; every other button gets its own anonymous
 * listener in onCreate.
 */
public class ActivityInAppPurchase extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each plan has a card, a top strip and a bottom strip; only plans 2 and 3 have an inner
     * background layout, so plan 1 is highlighted with a null inner layout.
     */
    LinearLayout lnrPlan1, lnrPlan2, lnrPlan3, lnrTop1, lnrTop2, lnrTop3, lnrBottom1, lnrBottom2, lnrBottom3, lnrInnerBgPlan2, lnrInnerBgPlan3;
    /**
     * A 1-based plan index that also selects the SKU by position; onCreate changes it to 2 through
     * setSelectedByPos(2).
     */
    int selectedPos = 1;
    TextView tvRestorePurchase, tvRestoreDetail, tvDetail, tvPrivacy, tvNotNow, tvCatName;
    Button btnPurchase, btnPurchaseDummy, btnPurchaseDummy2;
    ImageView imgCancel, imgChallengePlan;
    ModelLastCompleted modelLastCompleted;
    /**
     * Starts empty and is replaced only by non-empty SKU responses, so a purchase tap before any
     * response looks up a missing entry.
     */
    HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();

    /**
     * Keeps red, green and blue and scales only alpha; for example, an alpha of 255 with ratio 0.2
     * gives round(51.0) = 51, so 0xFF112233 becomes 0x33112233.
     */
    public static int getColorWithAlpha(int color, float ratio) {
        int newColor;
        int alpha = Math.round((float) Color.alpha((int) color) * ratio);
        int r = Color.red((int) color);
        int g = Color.green((int) color);
        int b = Color.blue((int) color);
        newColor = Color.argb((int) alpha, (int) r, (int) g, (int) b);
        return newColor;
    }

    /**
     * Returns null for null or empty input; on API 24 and later it parses in compact mode, and
     * earlier it uses the single-argument fromHtml.
     */
    public static Spanned stripHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT);
            else
                return Html.fromHtml(html);
        }
        return null;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Holds a loaded ad that has not been shown yet; it is null before a load succeeds, after a
     * failed load and once the ad is shown.
     */
    InterstitialAd mInterstitialAd;

    /**
     * Loading is asynchronous, and the result only lands in mInterstitialAd through the callback;
     * Constant.isDebugMode picks the debug or the production ad unit string.
     */
    private void loadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), Constant.isDebugMode() ? getResources().getString(R.string.debug_adMobSubscriptionInterstitialId) :
                getResources().getString(R.string.adMobSubscriptionInterstitialId), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("TAG", loadAdError.getMessage());
                // Clearing the field on failure makes the next back press skip the ad and finish
                // straight away.
                mInterstitialAd = null;
            }


        });
    }

    /**
     * Only free users are shown the ad, and only when one is already loaded; every other case ends
     * the task at once.
     */
    @Override
    public void onBackPressed() {
        if (FragmentMain.isFreeUser(getApplicationContext())) {

            if (mInterstitialAd != null) {
                // The ad callback decides when to leave; if the ad fails to show, the callback
                // only logs and this path does not finish the activity.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override

                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d("TAG", "The ad was dismissed.");
                        // finishAffinity closes this activity and those below it in the same task
                        // with the same affinity, so the user leaves the app instead of going back
                        // to an earlier screen.
                        finishAffinity();
                    }

                    @Override

                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d("TAG", "The ad failed to show.");
                    }

                    @Override

                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        mInterstitialAd = null;
                        // Preloads a fresh ad so that a later back press can show one again.
                        loadInterstitialAds();

                        Log.d("TAG", "The ad was shown.");

                    }

                });
                mInterstitialAd.show(ActivityInAppPurchase.this);
            } else {

                finishAffinity();
            }
        }else {
            finishAffinity();
        }
    }

    /**
     * Created in onCreate so that goToHome can show it; it is dismissed on the UI thread just
     * before finish.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView so that the inflated views pick it up.
        Constant.applyThemeStyle(this);

        setContentView(R.layout.activity_in_app_purchase);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Precessing...");
        progressDialog.setCancelable(false);
        loadInterstitialAds();
        // Binds every view field; all the view code below depends on it having run.
        init();

        // The last completed workout supplies the header name and image; when it is null the
        // layout keeps its own defaults.
        modelLastCompleted = PrefData.getLastCompleteWorkout(getApplicationContext());

        if (modelLastCompleted != null) {
            try {
                ModelChallenge.Plan lastWorkoutPlan = modelLastCompleted.lastWorkoutPlan;
                tvCatName.setText(lastWorkoutPlan.name);
                String bgImgPath = lastWorkoutPlan.imageName;
                // Builds the image path as prefix + name + ".png"; for example, an imageName of
                // "plan" becomes ASSET_NO_TEXT_IMG_PATH + "plan.png".
                bgImgPath = Constant.ASSET_NO_TEXT_IMG_PATH + bgImgPath + ".png";
                try {
                    // With DiskCacheStrategy.NONE, Glide writes nothing to the disk cache, so the
                    // image is read from the path on each load.
                    Glide.with(this)
                            .asBitmap()
                            .load(Uri.parse(bgImgPath))
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .into(imgChallengePlan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int[] themesColor = getResources().getIntArray(R.array.themeColors);
        // mutate() keeps the color filter off other users of this drawable resource; one instance
        // backs both dummy buttons, so they share the accent tint at 20% alpha.
        Drawable buttonDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.btn_anim_red).mutate();
        buttonDrawable.setColorFilter(getColorWithAlpha(Constant.getThemeAccentColor(this), 0.2f), PorterDuff.Mode.SRC_IN);
        btnPurchaseDummy.setBackground(buttonDrawable);
        btnPurchaseDummy2.setBackground(buttonDrawable);

        // Each animator set is held in a one-element final array so that the anonymous Runnables
        // further down can reach it.
        final AnimatorSet[] animatorSet = {(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.scale_with_alpha)};
        animatorSet[0].setTarget(btnPurchaseDummy);
        animatorSet[0].setDuration(1500);
        animatorSet[0].setInterpolator(new AccelerateInterpolator());
        animatorSet[0].start();
        final AnimatorSet[] animatorSet2 = {(AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.scale_with_alpha)};
        animatorSet2[0].setTarget(btnPurchaseDummy2);
        animatorSet2[0].setDuration(1500);
        animatorSet2[0].setInterpolator(new AccelerateInterpolator());
        animatorSet2[0].start();
        lnrPlan1.setOnClickListener(this);
        lnrPlan2.setOnClickListener(this);
        lnrPlan3.setOnClickListener(this);
        // Plan 2 is preselected, so a tap on purchase with no plan chosen asks for
        // allSkuList.get(1).
        setSelectedByPos(2);
        try {
            // Both calls only start requests; the purchased items and SKU details come back
            // through the listener set below.
            SingleTon.getInstance().getPurchasedItems();
            SingleTon.getInstance().getSKUDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, SkuDetails> skuDetailsHashMap) {
                Log.e("skures1===", "--response" + skuDetailsHashMap.size());
                // An empty or null response keeps whatever map was stored before.
                if (skuDetailsHashMap != null && skuDetailsHashMap.size() > 0) {
                    ActivityInAppPurchase.this.skuDetailsHashMap = skuDetailsHashMap;
                }
            }

            @Override
            public void purchaseHistory(List<Purchase> purchaseList) {
                // Constant.checkHistoryStatus turns the purchase history into stored state; the
                // log after it needs a non-null list.
                Constant.checkHistoryStatus(purchaseList, getApplicationContext());
                Log.e("skures===", "--history" + purchaseList.size());
            }

            @Override
            public void purchaseComplete(Purchase purchase) {
                Log.e("skures===", "--complete" + purchase.getSkus());
                Toast.makeText(getApplicationContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                // The purchase counts as active only when it is auto-renewing and its state equals
                // PURCHASE_DONE; otherwise the flag is stored as false.
                PrefData.setIsPurchaseActive(getApplicationContext(), purchase.isAutoRenewing() && purchase.getPurchaseState() == BillingConstants.PURCHASE_DONE);
                Map<String, Object> eventValue = new HashMap<String, Object>();
                eventValue.put(AFInAppEventParameterName.CONTENT_ID, purchase.getSkus().get(0));
                eventValue.put(AFInAppEventParameterName.QUANTITY, "1");
                // A purchase that contains SKU_PLAN2 is logged as a purchase event, and any other
                // SKU as a trial start; the content id is the first SKU.
                String eventName = purchase.getSkus().contains(BillingConstants.SKU_PLAN2) ? AFInAppEventType.PURCHASE : AFInAppEventType.START_TRIAL;
                AppsFlyerLib.getInstance().logEvent(getApplicationContext(), eventName, eventValue);
                // sendToHome only moves on when a lifetime or subscription flag is set, so a
                // purchase stored as inactive stays on this screen.
                sendToHome();
            }

            @Override
            public void purchaseCancel() {
                Log.e("skures===", "--cancel");
                Toast.makeText(getApplicationContext(), "Purchase canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void itemNotAvailable(String skuIs) {
                Log.e("skures===", "--not available" + skuIs);
                // The toast shows the SKU string it was given, and then navigation is tried the
                // same way as after a purchase.
                Toast.makeText(getApplicationContext(), skuIs, Toast.LENGTH_SHORT).show();
                sendToHome();
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            tvRestoreDetail.setText(Html.fromHtml(getResources().getString(R.string.restore_detail), Html.FROM_HTML_MODE_LEGACY));
        else
            tvRestoreDetail.setText(Html.fromHtml(getResources().getString(R.string.restore_detail)));
        // The HTML may hold links; LinkMovementMethod is what makes the links in the text respond
        // to taps.
        tvRestoreDetail.setClickable(true);
        tvRestoreDetail.setMovementMethod(LinkMovementMethod.getInstance());
        Log.e("getisFree==", "--" + PrefData.isFreeTrial(getApplicationContext()));
        tvRestorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A restore needs purchasePlan to be set; both branches pass it to
                // consumeOwnedPurchase, and with no plan the user only gets a toast.
                if (purchasePlan != null) {
                    if (purchasePlan.getSkus().contains(BillingConstants.SKU_PLAN2)) {

                        SingleTon.getInstance().consumeOwnedPurchase(purchasePlan);
                    } else {
                        SingleTon.getInstance().consumeOwnedPurchase(purchasePlan);

                    }
                } else {
                    Toast.makeText(ActivityInAppPurchase.this, "Could not restore purchase", Toast.LENGTH_SHORT).show();

                }
            }
        });
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No billing call is made without internet access; the toast is the only result.
                if (Constant.isInternetAvailable(getApplicationContext())) {
                    // The plan position maps to a list index; for example, selectedPos 3 reads
                    // allSkuList.get(2).
                    String sku = MyApplication.allSkuList.get(selectedPos - 1);
                    if (skuDetailsHashMap != null) {
                        Log.e("sku===", "--" + sku + "--" + skuDetailsHashMap.size() + "--" + selectedPos);
                        try {
                            // A missing map entry passes null details to launchBillingFLow; any
                            // exception is caught and only printed.
                            SingleTon.getInstance().launchBillingFLow(skuDetailsHashMap.get(sku), ActivityInAppPurchase.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Both pulse threads end once this screen is destroyed.
        new Thread(new Runnable() {
            // Animators have to be started on the UI thread, so each loop posts start() to it and
            // then sleeps on the worker thread.
            public void run() {
                while (!isDestroyed()) {
                    ActivityInAppPurchase.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animatorSet[0].start();
                        }
                    });
                    SystemClock.sleep(900);
                }
            }
        }).start();
        new Thread(new Runnable() {
            public void run() {
                while (!isDestroyed()) {
                    ActivityInAppPurchase.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            animatorSet2[0].start();
                        }
                    });
                    // The 750 ms period differs from the other thread's 900 ms, so the two pulses
                    // drift out of step.
                    SystemClock.sleep(750);
                }
            }
        }).start();
        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://www.app-maker.example/"));
                startActivity(intent);
            }
        });
        // OR-ing in the underline flag keeps the paint flags the view already has.
        tvNotNow.setPaintFlags(tvNotNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goToHome();
            }
        });
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This logs the same event and sets the same cancel flag that goToHome sets again
                // on its worker thread.
                FragmentOnBoarding1.sendFirebaseEvent(ActivityInAppPurchase.this, "SetupSubscriptionClosed");
                PrefData.setCancelSubscription(getApplicationContext(), true);
                goToHome();
            }
        });
    }

    /**
     * Every card is reset first, so exactly one plan is highlighted; a value outside 1–3 leaves
     * them all reset and selectedPos unchanged.
     */
    void setSelectedByPos(int pos) {
        resetSelected();
        switch (pos) {
            case 1:
                selectedPos = 1;
                setSelected(lnrPlan1, null, lnrTop1, lnrBottom1);
                break;
            case 2:
                selectedPos = 2;
                setSelected(lnrPlan2, lnrInnerBgPlan2, lnrTop2, lnrBottom2);
                break;
            case 3:
                selectedPos = 3;
                setSelected(lnrPlan3, lnrInnerBgPlan3, lnrTop3, lnrBottom3);
                break;
        }
    }

    /**
     * Looks up each view once; it has to run after setContentView, or findViewById finds nothing.
     */
    private void init() {
        imgCancel = findViewById(R.id.imgCancel);
        tvRestorePurchase = findViewById(R.id.tvRestorePurchase);
        tvCatName = findViewById(R.id.tvCatName);
        imgChallengePlan = findViewById(R.id.imgChallengePlan);
        tvNotNow = findViewById(R.id.tvNotNow);
        tvDetail = findViewById(R.id.tvDetail);
        tvPrivacy = findViewById(R.id.tvPrivacy);
        tvRestoreDetail = findViewById(R.id.tvRestoreDetail);
        btnPurchaseDummy = findViewById(R.id.btnPurchaseDummy);
        btnPurchaseDummy2 = findViewById(R.id.btnPurchaseDummy2);
        btnPurchase = findViewById(R.id.btnPurchase);
        lnrBottom1 = findViewById(R.id.lnrBottom1);
        lnrBottom2 = findViewById(R.id.lnrBottom2);
        lnrBottom3 = findViewById(R.id.lnrBottom3);
        lnrTop3 = findViewById(R.id.lnrTop3);
        lnrTop2 = findViewById(R.id.lnrTop2);
        lnrTop1 = findViewById(R.id.lnrTop1);
        lnrInnerBgPlan2 = findViewById(R.id.lnrInnerBgPlan2);
        lnrInnerBgPlan3 = findViewById(R.id.lnrInnerBgPlan3);
        lnrInnerBgPlan3 = findViewById(R.id.lnrInnerBgPlan3);
        lnrPlan3 = findViewById(R.id.lnrPlan3);
        lnrPlan2 = findViewById(R.id.lnrPlan2);
        lnrPlan1 = findViewById(R.id.lnrPlan1);
    }

    @Override
    public void onClick(View v) {
        // setSelectedByPos resets the cards again, so this first reset has no effect of its own.
        resetSelected();
        switch (v.getId()) {
            case R.id.lnrPlan1:
                setSelectedByPos(1);
                break;
            case R.id.lnrPlan2:
                setSelectedByPos(2);
                break;
            case R.id.lnrPlan3:
                setSelectedByPos(3);
                break;
        }
    }

    /**
     * Puts every card back to its unselected look; plan 1 has no inner layout, so only plans 2 and
     * 3 get the unselected inner background.
     */
    public void resetSelected() {
        // 1.Reset top
        lnrTop2.setBackgroundResource(R.drawable.top_purchase_bg);
        lnrTop1.setBackgroundResource(R.drawable.top_purchase_bg);
        lnrTop3.setBackgroundResource(R.drawable.top_purchase_bg);
        // 2. Reset bottom
        lnrBottom3.setBackgroundResource(R.drawable.bottom_purchase_bg);
        lnrBottom1.setBackgroundResource(R.drawable.bottom_purchase_bg);
        lnrBottom2.setBackgroundResource(R.drawable.bottom_purchase_bg);
        // 3.Reset Main
        lnrPlan1.setBackgroundResource(0);
        lnrPlan2.setBackgroundResource(0);
        lnrPlan3.setBackgroundResource(0);
        // 4. Reset unselect inner bg
        lnrInnerBgPlan3.setBackgroundResource(R.drawable.unselected_purchase_bg);
        lnrInnerBgPlan2.setBackgroundResource(R.drawable.unselected_purchase_bg);
    }

    /**
     * The top and bottom strips are tinted black in night mode and white otherwise; each call
     * mutates a new drawable, so the tint does not reach the unselected strips that share the
     * resource.
     */
    private void setSelected(LinearLayout layout, LinearLayout layoutIn, LinearLayout top, LinearLayout bottom) {
        if (layoutIn != null) {
            try {
                // The inner background is cleared so that the selected card's background shows
                // through; plan 1 passes null and skips this step.
                layoutIn.setBackgroundResource(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int color = PrefData.getNightMode(getApplicationContext()) ? Color.BLACK : Color.WHITE;
        layout.setBackgroundResource(R.drawable.selected_purchase_bg);
        Drawable topDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.top_purchase_bg).mutate();
        topDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Drawable bottomDrawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.bottom_purchase_bg).mutate();
        bottomDrawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        top.setBackground(topDrawable);
        bottom.setBackground(bottomDrawable);
    }

    /**
     * Navigates only when a lifetime purchase or an active subscription is stored; otherwise the
     * paywall stays open.
     */
    private void sendToHome() {
        Log.e("activeVal==", "--" + PrefData.isPurchaseActive(getApplicationContext()) + "==" + PrefData.isFreeTrial(getApplicationContext()));
        if (PrefData.isLifeTimePurchaseActive(getApplicationContext()) || PrefData.isPurchaseActive(getApplicationContext())) {
            goToHome();
        }

    }

    /**
     * Read only by the restore handler in this class; while it is null, restore shows a failure
     * toast.
     */
    Purchase purchasePlan = null;

    private void doSomethingOnFinished() {

    }

    /**
     * The dialog is shown on the UI thread first; the preference writes, the analytics event and
     * the start of MainActivity run on a new worker thread.
     */
    private void goToHome() {
        progressDialog.show();
        new Thread(() -> {
            FragmentOnBoarding1.sendFirebaseEvent(ActivityInAppPurchase.this, "SetupSubscriptionClosed");
            PrefData.setCancelSubscription(getApplicationContext(), true);
            PrefData.setIsFirst(getApplicationContext(), false);
            Log.e("isfree===", "--" + FragmentMain.isFreeUser(getApplicationContext()));
            // A free user gets a trial whose expiry is now plus FREE_TRIAL_DURATION days; for
            // example, a duration of 7 stores the epoch millis of seven days from now as a string.
            if (FragmentMain.isFreeUser(getApplicationContext())) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DATE, Constant.FREE_TRIAL_DURATION);
                Log.e("getisFree444==", "--" + PrefData.isFreeTrial(getApplicationContext()));
                PrefData.setIsFreeTrial(getApplicationContext(), PrefData.FREE_TRIAL);
                PrefData.setFreeTrialExpireTime(getApplicationContext(), String.valueOf(calendar.getTimeInMillis()));
            }

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // When a challenge is in progress, the challenge navigation id is passed along so that
            // MainActivity can open on it.
            if (PrefData.isChallengeWorking(getApplicationContext()))
                intent.putExtra(Constant.SEND_DATA, R.id.navChallenge);
            startActivity(intent);
            // The dismiss and finish have to run on the UI thread; dismissing first keeps the
            // dialog from outliving the activity's window.
            runOnUiThread(() -> {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            });
        }).start();
    }

    @Override
    protected void onDestroy() {
        // Once the activity is destroyed, isDestroyed() returns true, which ends both pulse loops.
        super.onDestroy();
    }
}
