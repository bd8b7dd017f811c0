/*
 * Presents a subscription offer with three selectable plan cards and a purchase button. onCreate
 * reads whether the caller came from a tab and which tab to return to, shows the last completed
 * workout plan's name and image, and pulses two decorative buttons from background threads until
 * the activity is destroyed. It also preselects plan 2, requests purchases and SKU details from
 * the billing singleton, and registers a listener that keeps the SKU map and reacts to purchase
 * results. Tapping purchase maps the selected plan to an entry of MyApplication.allSkuList and
 * launches billing with its SkuDetails. Closing the screen through "not now" or the cancel icon
 * records the choice and may show an interstitial ad before finishing.
 */
package com.zaltelio.walkbeforeyourun;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityProInAppPurchase extends AppCompatActivity implements View.OnClickListener {

    LinearLayout lnrTop3, lnrTop2, lnrTop1, lnrInnerBgPlan3, lnrInnerBgPlan2;
    LinearLayout lnrBottom1, lnrBottom2, lnrBottom3;
    LinearLayout lnrPlan3, lnrPlan2, lnrPlan1;
    /**
     * Holds the chosen plan as a 1-based number; the purchase button reads allSkuList at
     * selectedPos - 1, so plan 2 uses index 1.
     */
    int selectedPos = 1;
    TextView tvNotNow;
    TextView tvDetail, tvPrivacy, tvRestoreDetail;
    Button btnPurchaseDummy, btnPurchaseDummy2,btnPurchase;
    /**
     * Keyed by SKU string and replaced only by a non-empty skuResponse; until then get() returns
     * null for every SKU.
     */
    HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<String, SkuDetails>();
    List<Purchase> historyList = new ArrayList<>();
    /**
     * fromTab and tabPos come from the launching intent and decide in sendToHome whether
     * MainActivity is reopened on tab tabPos or this screen just finishes.
     */
    boolean fromTab = false;
    int tabPos = R.id.navMain;

    /**
     * Null until a load succeeds; cleared again once the ad shows or fails to show.
     */
    InterstitialAd mInterstitialAd;

    ImageView imgChallengePlan, imgCancel;
    TextView tvCatName;
    ModelLastCompleted modelLastCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_in_app_purchase);
        // SEND_DATA is read here as a boolean and SEND_POS as a navigation item id that defaults
        // to navMain.
        fromTab = getIntent().getBooleanExtra(Constant.SEND_DATA, false);
        tabPos = getIntent().getIntExtra(Constant.SEND_POS, R.id.navMain);
        init();

        getResources().getIntArray(R.array.themeColors);
        loadInterstitialAds();

        // If reading the last workout throws, modelLastCompleted stays null and the header keeps
        // its layout defaults.
        try {
            modelLastCompleted = PrefData.getLastCompleteWorkout(getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (modelLastCompleted != null) {
                ModelChallenge.Plan lastWorkoutPlan = modelLastCompleted.lastWorkoutPlan;
                tvCatName.setText(lastWorkoutPlan.name);
                // The image path is the asset prefix followed by the plan's imageName and ".png",
                // so an imageName of "plan" loads prefix + "plan.png".
                String path = Constant.ASSET_NO_TEXT_IMG_PATH + lastWorkoutPlan.imageName + ".png";
                try {
                    // DiskCacheStrategy.NONE keeps Glide from writing this bitmap to its disk
                    // cache.
                    Glide.with(this).asBitmap().load(Uri.parse(path)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgChallengePlan);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The accent color at 0.2 alpha is applied with SRC_IN, so the drawable keeps its own
        // shape and transparency but takes that faint color; both dummy buttons get this
        // background.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.btn_anim_red);
        int deselectedColor = ActivityInAppPurchase.getColorWithAlpha(Constant.getThemeAccentColor(this), 0.2f);
        drawable.setColorFilter(new PorterDuffColorFilter(deselectedColor, PorterDuff.Mode.SRC_IN));

        btnPurchaseDummy.setBackground(drawable);
        btnPurchaseDummy2.setBackground(drawable);

        // Both sets come from the same scale_with_alpha animator and run 1500 ms with
        // acceleration; these first starts happen before the pulse threads take over.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.scale_with_alpha);
        set.setTarget(btnPurchaseDummy);
        set.setDuration(1500);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();

        AnimatorSet set2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.scale_with_alpha);
        set2.setTarget(btnPurchaseDummy2);
        set2.setDuration(1500);
        set2.setInterpolator(new AccelerateInterpolator());
        set2.start();

        lnrPlan1.setOnClickListener(this);
        lnrPlan2.setOnClickListener(this);
        lnrPlan3.setOnClickListener(this);

        // Plan 2 is preselected, which overrides the initial selectedPos of 1.
        setSelectedByPos(2);

        // The two-argument Html.fromHtml needs API 24, so older versions fall back to the
        // single-argument form; LinkMovementMethod makes links in the parsed text tappable.
        if (Build.VERSION.SDK_INT >= 24) {
            tvRestoreDetail.setText(Html.fromHtml(getResources().getString(R.string.restore_detail), Html.FROM_HTML_MODE_LEGACY));

        } else {
            tvRestoreDetail.setText(Html.fromHtml(getResources().getString(R.string.restore_detail)));
        }
        tvRestoreDetail.setClickable(true);
        tvRestoreDetail.setMovementMethod(LinkMovementMethod.getInstance());


        // Both billing requests swallow their exceptions, leaving skuDetailsHashMap empty if they
        // fail.
        try {
            SingleTon.getInstance().getPurchasedItems();
            SingleTon.getInstance().getSKUDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, SkuDetails> skuDetailsHashMap) {
                Log.e("skures1===", "--response" + skuDetailsHashMap.size());
                // Only a non-empty response replaces the stored map, so a later empty one cannot
                // wipe SKUs already received.
                if (skuDetailsHashMap != null && skuDetailsHashMap.size() > 0) {
                    ActivityProInAppPurchase.this.skuDetailsHashMap = skuDetailsHashMap;
                }
            }

            @Override
            public void purchaseHistory(List<Purchase> history) {
                Constant.checkHistoryStatus(history, getApplicationContext());
                Log.e("skures===", "--history" + history.size());
            }

            @Override
            public void purchaseComplete(Purchase purchase) {
                Log.e("skures===", "--complete" + purchase.getSkus());
                Toast.makeText(getApplicationContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                // The purchase counts as active only when it auto-renews and its state equals
                // BillingConstants.PURCHASE_DONE; any other completed purchase stores false.
                if (purchase.isAutoRenewing() && purchase.getPurchaseState() == BillingConstants.PURCHASE_DONE) {
                    PrefData.setIsPurchaseActive(getApplicationContext(), true);
                } else {
                    PrefData.setIsPurchaseActive(getApplicationContext(), false);
                }
                sendToHome();
            }

            @Override
            public void purchaseCancel() {
                Log.e("skures===", "--cancel");
                Toast.makeText(getApplicationContext(), "Purchase canceled", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void itemNotAvailable(String sku) {
                Log.e("skures===", "--not available" + sku);
                // The toast shows the raw SKU string; the screen then leaves the same way a
                // successful purchase does.
                Toast.makeText(getApplicationContext(), sku, Toast.LENGTH_SHORT).show();
                sendToHome();
            }
        });

        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast is shown and billing is never started.
                if (Constant.isInternetAvailable(getApplicationContext())) {

                    // For example, selectedPos 3 picks allSkuList.get(2).
                    String sku = MyApplication.allSkuList.get(selectedPos - 1);
                    if (skuDetailsHashMap != null) {
                        Log.e("sku===", "--" + sku + "--" + skuDetailsHashMap.size() + "--" + selectedPos);
                        try {
                            // A SKU missing from the map passes null, and any exception from
                            // launching is caught and printed, so the tap then has no visible
                            // effect.
                            SingleTon.getInstance().launchBillingFLow(skuDetailsHashMap.get(sku), ActivityProInAppPurchase.this);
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
            @Override
            public void run() {
                // start() is posted to the UI thread because the animator drives views; the worker
                // only loops and sleeps 900 ms between restarts.
                while (!isDestroyed()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                set.start();
                            }
                        });
                        SystemClock.sleep(900);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        // The second pulse restarts every 750 ms, so the two drift against each other: starts at
        // 750, 900, 1500, 1800, 2250, 2700, and they coincide again at 4500 ms.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isDestroyed()) {
                    try {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                set2.start();
                            }
                        });
                        SystemClock.sleep(750);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the privacy page address to whatever app handles web links.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.appmaker.example/"));
                startActivity(browserIntent);
            }
        });

        // OR-ing UNDERLINE_TEXT_FLAG keeps the paint flags already set and adds underlining.
        tvNotNow.setPaintFlags(tvNotNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNotNow();
            }
        });

        // The cancel icon takes the same path as "not now".
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickNotNow();
            }
        });
    }


    /**
     * Logs the closed event and stores the cancel flag before any ad, so both are recorded even
     * when the ad later fails. With no ad loaded, the screen closes at once.
     */
    private void clickNotNow() {

        FragmentOnBoarding1.sendFirebaseEvent(this, "SetupSubscriptionClosed");
        PrefData.setCancelSubscription(getApplicationContext(), true);
        Log.e("checkad---", "--" + mInterstitialAd);
        // With an ad, finishing waits for the ad's callbacks: dismissal or a failure to show
        // closes the screen, while showing only clears the reference and starts a new load.
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("TAG", "The ad was dismissed.");
                    finish();;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show: the screen closes as
                    // without an ad.
                    Log.d("TAG", "The ad failed to show.");
                    mInterstitialAd = null;
                    finish();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    // Make sure to set your reference to null so you don't
                    // show it a second time.
                    mInterstitialAd = null;
                    // Clearing first and then reloading means a later call gets a fresh ad rather
                    // than the one already shown.
                    loadInterstitialAds();
                    Log.d("TAG", "The ad was shown.");
                }
            });
            mInterstitialAd.show(this);
        } else {
           finish();
        }
    }

    /**
     * The debug ad unit id string is used when Constant.isDebugMode() is true, otherwise the
     * release id. The result arrives through the callback, which stores the ad or clears the field
     * on failure.
     */
    private void loadInterstitialAds() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getApplicationContext(), Constant.isDebugMode() ? this.getResources().getString(R.string.debug_adMobInterstitialId) : this.getResources().getString(R.string.adMobInterstitialId), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i("TAG", "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                Log.i("TAG", loadAdError.getMessage());
                mInterstitialAd = null;
            }
        });
    }

    /**
     * Returns all three cards to their unselected look: default top and bottom strips, no plan
     * background, and unselected inner backgrounds for plans 2 and 3 (plan 1 has no inner layout).
     */
    public void resetSelected() {
        lnrTop2.setBackgroundResource(R.drawable.top_purchase_bg);
        lnrTop1.setBackgroundResource(R.drawable.top_purchase_bg);
        lnrTop3.setBackgroundResource(R.drawable.top_purchase_bg);

        lnrBottom3.setBackgroundResource(R.drawable.bottom_purchase_bg);
        lnrBottom1.setBackgroundResource(R.drawable.bottom_purchase_bg);
        lnrBottom2.setBackgroundResource(R.drawable.bottom_purchase_bg);

        lnrPlan1.setBackgroundResource(0);
        lnrPlan2.setBackgroundResource(0);
        lnrPlan3.setBackgroundResource(0);

        lnrInnerBgPlan3.setBackgroundResource(R.drawable.unselected_purchase_bg);
        lnrInnerBgPlan2.setBackgroundResource(R.drawable.unselected_purchase_bg);
    }

    /**
     * l1 is the card, l2 its inner layout (null for plan 1), and l3 and l4 its top and bottom
     * strips. The strips get freshly inflated drawables tinted white, or black in night mode.
     */
    private void setSelected(LinearLayout l1, LinearLayout l2, LinearLayout l3, LinearLayout l4) {
        if (l2 != null) {
            try {
                l2.setBackgroundResource(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int color = Color.WHITE;

        if (PrefData.getNightMode(getApplicationContext())) {
            color = Color.BLACK;
        }

        l1.setBackgroundResource(R.drawable.selected_purchase_bg);
        l1.setBackgroundResource(R.drawable.selected_purchase_bg);

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), R.drawable.top_purchase_bg);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Drawable drawable2 = ContextCompat.getDrawable(getApplicationContext(), R.drawable.bottom_purchase_bg);
        drawable2.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));

        l3.setBackground(drawable);
        l4.setBackground(drawable2);
    }

    private void init() {
        tvCatName = findViewById(R.id.tvCatName);
        imgChallengePlan = findViewById(R.id.imgChallengePlan);
        imgCancel = findViewById(R.id.imgCancel);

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

    /**
     * Resets every card first so only one is highlighted. A pos outside 1 to 3 leaves all cards
     * reset and selectedPos unchanged.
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
     * Maps the tapped card's view id to its plan number; setSelectedByPos does its own reset as
     * well.
     */
    @Override
    public void onClick(View view) {
        resetSelected();

        switch (view.getId()) {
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
     * From a tab, MainActivity is started with tabPos under SEND_DATA and this activity is not
     * finished here. Otherwise the screen simply finishes.
     */
    private void sendToHome() {
        Log.e("istab===", "---" + fromTab);
        if (fromTab) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra(Constant.SEND_DATA, tabPos);
            startActivity(intent);
        } else {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
