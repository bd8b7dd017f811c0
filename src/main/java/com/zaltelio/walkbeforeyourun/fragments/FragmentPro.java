/*
 * Implements a plan-purchase screen. It shows the last completed workout plan's name and image,
 * lets the user pick one of three plan cards, and starts a billing flow for the chosen SKU through
 * the SingleTon billing helper. When the stored preferences show an active purchase or free trial,
 * it opens MainActivity. The selected card is kept in selectedPos, a 1-based index into
 * MyApplication.allSkuList, and product details arrive asynchronously through the skuResponse
 * callback into skuDetailsHashMap. onCreateView must call init right after inflation, because
 * every later step reads the view fields it fills. The purchase and SKU requests are issued before
 * the callback listener is registered.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zaltelio.walkbeforeyourun.ActivityInAppPurchase;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.MainActivity;
import com.zaltelio.walkbeforeyourun.MyApplication;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.inapppurchase.BillingConstants;
import com.zaltelio.walkbeforeyourun.inapppurchase.SingleTon;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelLastCompleted;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as the shared click listener for the three plan cards, so onClick maps each card's id to a
 * position.
 */
public class FragmentPro extends Fragment implements View.OnClickListener {
    View view;
    ImageView imgCancel;
    TextView tvRestorePurchase, tvCatName, tvNotNow, tvDetail, tvPrivacy, tvRestoreDetail;
    ImageView imgChallengePlan;
    Button btnPurchase, btnPurchaseDummy, btnPurchaseDummy2;
    LinearLayout lnrBottom1, lnrBottom2, lnrBottom3, lnrTop3, lnrTop2, lnrTop1;
    LinearLayout lnrInnerBgPlan2, lnrInnerBgPlan3;
    LinearLayout lnrPlan3, lnrPlan2, lnrPlan1;
    ModelLastCompleted modelLastCompleted;
    /**
     * Captured in onAttach and used where a context is needed outside the view setup: the card
     * drawables in setSelected and the history check in purchaseHistory.
     */
    Context contexts;
    /**
     * 1-based plan position; the purchase button reads allSkuList.get(selectedPos - 1), so
     * position 2 maps to index 1. onCreateView sets it to 2 through setSelectedByPos(2).
     */
    int selectedPos = 1;
    /**
     * Keyed by SKU id and replaced only when skuResponse delivers a non-null, non-empty map, so an
     * empty response keeps the previous contents.
     */
    HashMap<String, SkuDetails> skuDetailsHashMap = new HashMap<>();
    List<Purchase> historyList = new ArrayList<>();
    /**
     * The restore handler consumes this purchase when it is set and shows a failure toast when it
     * is null.
     */
    Purchase purchasePlan = null;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Stored before onCreateView runs, so setSelected can already use it when the plan-2
        // preselection happens during view creation.
        this.contexts = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        view = inflater.inflate(R.layout.fragment_pro, container, false);
        // Must follow the inflate call, because init looks every widget up in the view just
        // assigned.
        init();
        modelLastCompleted = PrefData.getLastCompleteWorkout(getContext());
        // With no saved last workout, the plan name and image keep whatever the layout defines.
        if (modelLastCompleted != null) {
            ModelChallenge.Plan model = modelLastCompleted.lastWorkoutPlan;
            tvCatName.setText(model.name);
            // The asset path is the prefix plus the plan's imageName plus ".png".
            String source = Constant.ASSET_NO_TEXT_IMG_PATH + model.imageName + ".png";
            try {
                // DiskCacheStrategy.NONE keeps Glide from caching this bitmap on disk; any
                // exception thrown while building the request is printed rather than propagated.
                Glide.with(this).asBitmap().load(Uri.parse(source))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(imgChallengePlan);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        getResources().getIntArray(R.array.themeColors);
        // One drawable instance backs both pulsing buttons, tinted with the theme accent at 20%
        // alpha through SRC_IN so only its opaque shape takes the colour.
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.btn_anim_red);
        drawable.setColorFilter(ActivityInAppPurchase.getColorWithAlpha(Constant.getThemeAccentColor(getActivity()), 0.20f), PorterDuff.Mode.SRC_IN);
        btnPurchaseDummy.setBackground(drawable);
        btnPurchaseDummy2.setBackground(drawable);
        // Each pulsing button gets its own AnimatorSet loaded from the same resource, running 1500
        // ms with an accelerating curve.
        AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.scale_with_alpha);
        set.setTarget(btnPurchaseDummy);
        set.setDuration(1500);
        set.setInterpolator(new AccelerateInterpolator());
        set.start();
        final AnimatorSet set2 = (AnimatorSet) AnimatorInflater.loadAnimator(getActivity(), R.animator.scale_with_alpha);
        set2.setTarget(btnPurchaseDummy2);
        set2.setDuration(1500);
        set2.setInterpolator(new AccelerateInterpolator());
        set2.start();
        lnrPlan1.setOnClickListener(this);
        lnrPlan2.setOnClickListener(this);
        lnrPlan3.setOnClickListener(this);
        // Preselects the middle plan, which also sets selectedPos to 2 before any click.
        setSelectedByPos(2);
        // API 24 and above use the flagged fromHtml overload; older versions use the
        // single-argument form. The movement method below makes links in the text respond to taps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tvRestoreDetail.setText(Html.fromHtml(getResources().getString(R.string.restore_detail), Html.FROM_HTML_MODE_LEGACY));
        } else {
            tvRestoreDetail.setText(Html.fromHtml(getResources().getString(R.string.restore_detail)));
        }
        tvRestoreDetail.setClickable(true);
        tvRestoreDetail.setMovementMethod(LinkMovementMethod.getInstance());
        // Shows Not now only when the free-trial flag reads 0.
        if (PrefData.isFreeTrial(getContext()) == 0) {
            tvNotNow.setVisibility(View.VISIBLE);
        } else {
            tvNotNow.setVisibility(View.GONE);
        }
        // The cancel icon and Not now link are both hidden after the trial check, so neither exit
        // control is shown on this screen.
        imgCancel.setVisibility(View.GONE);
        tvNotNow.setVisibility(View.GONE);
        tvRestorePurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both branches consume the stored purchase through the helper; with nothing
                // stored, a toast reports the failure.
                if (purchasePlan != null) {
                    if (purchasePlan.getSkus().contains(BillingConstants.SKU_PLAN2)) {
                        SingleTon.getInstance().consumeOwnedPurchase(purchasePlan);
                    } else {
                        SingleTon.getInstance().consumeOwnedPurchase(purchasePlan);
                    }
                } else {
                    Toast.makeText(getContext(), "Could not restore purchase", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnPurchase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast is shown. Otherwise the SKU comes from
                // selectedPos; for example, selectedPos 3 picks allSkuList.get(2). SKU_PLAN2
                // launches with the SkuDetails cached from skuResponse, while any other SKU
                // launches the subscription flow by id. Launch exceptions are printed rather than
                // thrown.
                if (Constant.isInternetAvailable(getContext())) {
                    String sku = MyApplication.allSkuList.get(selectedPos - 1);
                    if (skuDetailsHashMap != null) {
                        Log.e("sku===", "--" + sku + "--" + skuDetailsHashMap.size() + "===" + selectedPos);
                        try {
                            if (sku.equals(BillingConstants.SKU_PLAN2)) {
                                SingleTon.getInstance().launchBillingFLow(skuDetailsHashMap.get(sku), getActivity());
                            } else {
                                SingleTon.getInstance().launchBillingFLowSubs(sku, getActivity());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Replays the pulse animation while the fragment is attached to an activity
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Restarts set on the UI thread every 900 ms. The loop ends when getActivity()
                // returns null; other exceptions are printed and the loop continues.
                while (true) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    set.start();
                                }
                            });
                            SystemClock.sleep(900);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

        // The same restart loop for set2 on its own thread with a 750 ms period, so the two pulses
        // run on different rhythms.
        new Thread(new Runnable() {
            @Override
            public void run() {

                while (true) {
                    try {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    set2.start();
                                }
                            });
                            SystemClock.sleep(750);
                        } else {
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        }).start();

        tvPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the privacy page through an ACTION_VIEW intent, handled by whatever app
                // claims the URI.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse("https://www.fitness-publisher.example/"));
                startActivity(browserIntent);
            }
        });

        // ORs the underline flag into the existing paint flags so other text flags are kept.
        tvNotNow.setPaintFlags(tvNotNow.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tvNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records that the user declined before going home.
                PrefData.setCancelSubscription(getContext(), true);
                goToHome();
            }
        });

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logs a close event, then navigates home unconditionally, unlike sendToHome,
                // which checks the purchase flags.
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "SetupSubscriptionClosed", "");
                goToHome();
            }
        });
        try {
            // Asks the helper for owned purchases and SKU details; an exception from either call
            // is printed, and the listener below is still registered.
            SingleTon.getInstance().getPurchasedItems();
            SingleTon.getInstance().getSKUDetails();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The listener delivers the helper's billing results to this fragment. skuResponse is the
        // only path that fills skuDetailsHashMap, which the purchase button reads.
        SingleTon.getInstance().setPurchaseListenes(new SingleTon.PurchaseHelperListener() {
            @Override
            public void skuResponse(HashMap<String, SkuDetails> skuDetails) {
                Log.e("skuresget===", "--response");
                if (skuDetails != null) {
                    if (skuDetails.size() > 0) {
                        skuDetailsHashMap = skuDetails;
                    }
                }
            }

            @Override
            public void purchaseHistory(List<Purchase> purchasesList) {
                Log.e("skures===", "--history" + purchasesList.size());
                // Passes the whole history to the shared status check, using the context stored at
                // attach time.
                Constant.checkHistoryStatus(purchasesList, contexts);
            }

            @Override
            public void purchaseComplete(Purchase purchases) {
                Log.e("skures===", "--complete" + purchases.getSkus());
                Toast.makeText(getContext(), "Purchase Successful", Toast.LENGTH_SHORT).show();
                // Marks the purchase active only when it is auto-renewing and its state equals
                // PURCHASE_DONE; every other case stores false. sendToHome then navigates only if
                // one of its flags holds.
                if (purchases.isAutoRenewing()) {
                    if (purchases.getPurchaseState() == BillingConstants.PURCHASE_DONE) {
                        PrefData.setIsPurchaseActive(getContext(), true);
                    } else {
                        PrefData.setIsPurchaseActive(getContext(), false);
                    }
                } else {
                    PrefData.setIsPurchaseActive(getContext(), false);
                }
                sendToHome();
            }

            @Override
            public void purchaseCancel() {
                Log.e("skures===", "--cancel");
                // The cancel toast text comes from resources.
                Toast.makeText(getContext(), getResources().getString(R.string.purchase_cancel), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void itemNotAvailable(String response) {
                Log.e("skures===", "--not available" + response);
                // Shows the helper's response text to the user as given.
                Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
            }
        });
        return view;
    }

    /**
     * Starts a free trial that expires three days from now: the current time plus 3 calendar days,
     * stored as epoch milliseconds in string form. It then logs the close event and tries
     * sendToHome.
     */
    private void notNowDone() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 3);
        PrefData.setIsFreeTrial(getContext(), PrefData.FREE_TRIAL);
        PrefData.setFreeTrialExpireTime(getContext(), String.valueOf(c.getTimeInMillis()));
        FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "SetupSubscriptionClosed", "");
        sendToHome();
    }

    /**
     * Binds every widget field from the inflated view; view must already be assigned.
     */
    private void init() {
        imgCancel = (ImageView) view.findViewById(R.id.imgCancel);
        tvRestorePurchase = (TextView) view.findViewById(R.id.tvRestorePurchase);
        tvCatName = (TextView) view.findViewById(R.id.tvCatName);
        imgChallengePlan = (ImageView) view.findViewById(R.id.imgChallengePlan);
        tvNotNow = (TextView) view.findViewById(R.id.tvNotNow);
        tvDetail = (TextView) view.findViewById(R.id.tvDetail);
        tvPrivacy = (TextView) view.findViewById(R.id.tvPrivacy);
        tvRestoreDetail = (TextView) view.findViewById(R.id.tvRestoreDetail);

        btnPurchaseDummy = (Button) view.findViewById(R.id.btnPurchaseDummy);
        btnPurchaseDummy2 = (Button) view.findViewById(R.id.btnPurchaseDummy2);
        btnPurchase = (Button) view.findViewById(R.id.btnPurchase);
        lnrBottom1 = (LinearLayout) view.findViewById(R.id.lnrBottom1);
        lnrBottom2 = (LinearLayout) view.findViewById(R.id.lnrBottom2);
        lnrBottom3 = (LinearLayout) view.findViewById(R.id.lnrBottom3);
        lnrTop3 = (LinearLayout) view.findViewById(R.id.lnrTop3);
        lnrTop2 = (LinearLayout) view.findViewById(R.id.lnrTop2);
        lnrTop1 = (LinearLayout) view.findViewById(R.id.lnrTop1);
        lnrInnerBgPlan2 = (LinearLayout) view.findViewById(R.id.lnrInnerBgPlan2);
        lnrInnerBgPlan3 = (LinearLayout) view.findViewById(R.id.lnrInnerBgPlan3);
        lnrInnerBgPlan3 = (LinearLayout) view.findViewById(R.id.lnrInnerBgPlan3);
        lnrPlan3 = (LinearLayout) view.findViewById(R.id.lnrPlan3);
        lnrPlan2 = (LinearLayout) view.findViewById(R.id.lnrPlan2);
        lnrPlan1 = (LinearLayout) view.findViewById(R.id.lnrPlan1);
    }

    /**
     * Navigates home when a lifetime purchase is active, a regular purchase is active, or the
     * trial flag equals FREE_TRIAL; otherwise the user stays on this screen.
     */
    private void sendToHome() {
        Log.e("activeVal==", "--" + PrefData.isPurchaseActive(getContext()) + "==" + PrefData.isFreeTrial(getContext()));
        if (PrefData.isLifeTimePurchaseActive(getContext()) || PrefData.isPurchaseActive(getContext()) || PrefData.isFreeTrial(getContext()) == PrefData.FREE_TRIAL) {
            goToHome();
        }
    }

    /**
     * Starts MainActivity with SEND_DATA set to the navMain id; this fragment's activity is not
     * finished here.
     */
    private void goToHome() {
        Intent intent = new Intent(getContext(), MainActivity.class);
        intent.putExtra(Constant.SEND_DATA, R.id.navMain);
        startActivity(intent);
    }

    /**
     * Restores the default top and bottom backgrounds on all three cards, clears the card
     * backgrounds, and marks the inner areas of plans 2 and 3 as unselected.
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
     * When lnrOtherInner is given, its background is cleared first; plans 2 and 3 pass their own
     * inner layout, so the selected card background set below shows through. Top and bottom strips
     * get freshly loaded drawables tinted black in night mode and white otherwise.
     */
    private void setSelected(LinearLayout lnrSelectedInner, LinearLayout lnrOtherInner, LinearLayout lnrTop, LinearLayout lnrBottom) {
        try {
            if (lnrOtherInner != null) {
                lnrOtherInner.setBackgroundResource(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        int color;
        if (PrefData.getNightMode(getContext())) {
            color = Color.BLACK;
        } else {
            color = Color.WHITE;
        }
        lnrSelectedInner.setBackgroundResource(R.drawable.selected_purchase_bg);
        Drawable drawable = ContextCompat.getDrawable(contexts, R.drawable.top_purchase_bg);
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        Drawable drawableBottom = ContextCompat.getDrawable(contexts, R.drawable.bottom_purchase_bg);
        drawableBottom.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        lnrTop.setBackground(drawable);
        lnrBottom.setBackground(drawableBottom);
    }

    /**
     * Positions outside 1 to 3 leave every card reset and selectedPos unchanged.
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

    @Override
    public void onClick(View view) {
        // Resets all cards, then maps the clicked card's id to its position; setSelectedByPos
        // resets again before applying the selection.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
