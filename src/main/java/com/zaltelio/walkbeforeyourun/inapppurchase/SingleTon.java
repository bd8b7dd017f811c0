/*
 * Wraps one Google Play BillingClient that callers share through a static instance.
 * initSingleTonInstance builds it once with a subscription SKU list and an in-app SKU list, and
 * building it starts the connection. When setup succeeds, it reports owned purchases and then the
 * merged SKU details, which the app can pass back into launchBillingFLow. Finished purchases
 * arrive in the purchase-updated listener, which sends a GET to a tracker over Volley and
 * acknowledges each one. The consume methods cover consumables and restores. Results come back
 * through the one listener field, which each callback null-checks, so a listener set after a
 * result arrives misses that result.
 */
package com.zaltelio.walkbeforeyourun.inapppurchase;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SingleTon {

    /**
     * Built in the constructor and set to null by endConnection; every billing call in this class
     * goes through it.
     */
    private BillingClient mBillingClient;

    /**
     * Set only by initSingleTonInstance, and only while it is null.
     */
    private static SingleTon instance;

    /**
     * SKUs queried as subscriptions in getSKUDetails.
     */
    private List<String> skuList;

    /**
     * SKUs queried as in-app products in getSKUDetails; both lists are held by reference, not
     * copied.
     */
    private List<String> inAppSkuList;

    /**
     * The single receiver for all callbacks; each call site null-checks it, so results produced
     * while no listener is set are dropped.
     */
    private PurchaseHelperListener IAPHelperListener;

    /**
     * Kept for the Volley queue and the string resource used in the purchase-updated listener.
     */
    private Context context;

    /**
     * Replaces any earlier listener; it must be set before setup finishes, or the first
     * purchaseHistory and skuResponse calls are lost.
     */
    public void setPurchaseListenes(PurchaseHelperListener purchaseListener) {
        IAPHelperListener = purchaseListener;
    }

    /**
     * Builds the client with pending purchases enabled and the purchase-updated listener, then
     * connects only if the new client is not ready. The constructor is public, so calling it
     * directly makes a client separate from the shared instance.
     */
    public SingleTon(Context context, List<String> skuList, List<String> inAppSkuList) {
        this.context = context;
        this.skuList = skuList;
        this.inAppSkuList = inAppSkuList;
        mBillingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener(getPurchaseUpdatedListener())
                .build();
        Log.e("inapp===", "--init" + mBillingClient.isReady());
        if (!mBillingClient.isReady()) {
            startConnection();
        }
    }

    /**
     * Creates the shared instance on the first call only; later calls are ignored, along with
     * their context and SKU lists.
     */
    public static void initSingleTonInstance(final Context context, final List<String> skuList, final List<String> inAppSkuList) {
        Log.e("inapp===", "--" + instance);
        if (instance == null) {
            instance = new SingleTon(context, skuList, inAppSkuList);
        }
    }

    /**
     * Returns null until initSingleTonInstance has run.
     */
    public static SingleTon getInstance() {
        return instance;
    }

    private String TAG = "SingleTon";

    /**
     * Callbacks to the app: purchaseCancel covers both a user cancel and a service disconnect
     * during a purchase, and itemNotAvailable carries a reason message.
     */
    public interface PurchaseHelperListener {
        public void purchaseCancel();

        public void purchaseComplete(Purchase purchase);

        public void itemNotAvailable(String message);

        public void purchaseHistory(List<Purchase> purchases);

        public void skuResponse(HashMap<String, SkuDetails> skuDetailHashMap);
    }

    /**
     * The setup result arrives asynchronously; only an OK code triggers the initial history and
     * SKU fetches, and any other code is just logged.
     */
    private void startConnection() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                int response = billingResult.getResponseCode();
                Log.d(TAG, "onBillingSetupFinished: " + billingResult.getResponseCode());

                if (response == BillingClient.BillingResponseCode.OK) {
                    getPurchasedItems();
                    getSKUDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // No reconnect happens here; the purchase-updated listener reconnects only when a
                // purchase fails with SERVICE_DISCONNECTED.
                Log.d(TAG, "onBillingServiceDisconnected: ");
            }
        });
    }

    /**
     * Reads owned purchases from the client synchronously, in-app first and then subscriptions,
     * and passes the merged list to purchaseHistory; with nothing owned, the listener still gets
     * an empty list.
     */
    public void getPurchasedItems() {
        List<Purchase> allPurchases = new ArrayList<>();
        Purchase.PurchasesResult queryAlreadyPurchasesResult = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (queryAlreadyPurchasesResult.getPurchasesList() != null && queryAlreadyPurchasesResult.getPurchasesList().size() > 0) {
            allPurchases.addAll(queryAlreadyPurchasesResult.getPurchasesList());
        }

        Purchase.PurchasesResult queryAlreadyPurchasesResult1 = mBillingClient.queryPurchases(BillingClient.SkuType.SUBS);
        if (queryAlreadyPurchasesResult1.getPurchasesList() != null && queryAlreadyPurchasesResult1.getPurchasesList().size() > 0) {
            // Inserting at size() appends, so both branches give the same result: 1 in-app
            // purchase and 2 subscription purchases yield a 3-element list with the in-app
            // purchase first.
            if (allPurchases.size() > 0) {
                allPurchases.addAll(allPurchases.size(), queryAlreadyPurchasesResult1.getPurchasesList());
            } else
                allPurchases.addAll(queryAlreadyPurchasesResult1.getPurchasesList());
        }

        Log.e("IAP===", "--history" + IAPHelperListener);
        if (IAPHelperListener != null) {
            IAPHelperListener.purchaseHistory(allPurchases);
        }
    }

    /**
     * Fills one map keyed by SKU across both queries, so a SKU that appears in both lists keeps
     * its subscription entry.
     */
    public void getSKUDetails() {
        final HashMap<String, SkuDetails> skuDetailHashMap = new HashMap<>();
        SkuDetailsParams inAppParams = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(inAppSkuList)
                .build();

        final SkuDetailsParams skuParams1 = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(skuList)
                .build();

        // In-app details first, then subscription details; the listener gets both together
        mBillingClient
                .querySkuDetailsAsync(inAppParams, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.e("IAP===", "--skuDetail" + IAPHelperListener + "-" + billingResult.getResponseCode());
                        // If the in-app query fails, the subscription query is never made and
                        // skuResponse never fires; a failed subscription query likewise drops the
                        // in-app results already collected.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                for (SkuDetails skuDetail : skuDetailsList) {
                                    skuDetailHashMap.put(skuDetail.getSku(), skuDetail);
                                }
                            }
                            // The map is shared by both callbacks: inAppSkuList [a] and skuList
                            // [b, c], all found, give a 3-entry map.
                            mBillingClient.querySkuDetailsAsync(skuParams1,
                                    new SkuDetailsResponseListener() {
                                        @Override
                                        public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                                if (skuDetailsList != null) {
                                                    for (SkuDetails skuDetail : skuDetailsList) {
                                                        skuDetailHashMap.put(skuDetail.getSku(), skuDetail);
                                                    }
                                                }
                                                if (IAPHelperListener != null) {
                                                    IAPHelperListener.skuResponse(skuDetailHashMap);
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                });
    }

    /**
     * Starts a purchase for details that were delivered earlier by skuResponse; it needs a ready
     * client, and the outcome comes back through the purchase-updated listener, not a return
     * value.
     */
    public void launchBillingFLow(SkuDetails details, Activity activity) {
        Log.e("inapp===", "--launch" + mBillingClient.isReady() + "---" + details);
        if (mBillingClient.isReady() && details != null) {
            BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(details)
                    .build();

            mBillingClient.launchBillingFlow(activity, billingFlowParams);
        } else {
            // item was not fetched correctly - possibly not initialized
            if (IAPHelperListener != null) {
                IAPHelperListener.itemNotAvailable("Item not available");
                // The analytics event is logged only when a listener is set.
                FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent("in_app_purchase_bill_flow_ina", new Bundle());
            }
        }
    }

    /**
     * Looks up one subscription SKU afresh and launches the flow with the first match, so it does
     * not depend on an earlier getSKUDetails call.
     */
    public void launchBillingFLowSubs(final String skuDetails, final Activity activity) {
        Log.e("inapp===", "--launch" + mBillingClient.isReady() + "---" + skuDetails);
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.SUBS)
                .setSkusList(Arrays.asList(skuDetails))
                .build();

        mBillingClient.querySkuDetailsAsync(params,
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        Log.e("IAP===", "--skuDetail" + IAPHelperListener + "-" + billingResult.getResponseCode());
                        // A non-OK code or a null list ends silently with no callback; only an
                        // empty list or an unready client reports itemNotAvailable.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (skuDetailsList != null) {
                                if (mBillingClient.isReady() && skuDetails != null && !skuDetailsList.isEmpty()) {
                                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                                            .setSkuDetails(skuDetailsList.get(0))
                                            .build();
                                    mBillingClient.launchBillingFlow(activity, billingFlowParams);
                                } else {
                                    // item was not fetched correctly - possibly not initialized
                                    if (IAPHelperListener != null) {
                                        IAPHelperListener.itemNotAvailable("Item not available");
                                        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent("in_app_purchase_bill_flow_sub_ina", new Bundle());
                                    }
                                }
                            }

                        }
                    }
                });
    }


    /**
     * Receives the result of each launched flow: OK purchases are reported and acknowledged one at
     * a time, user cancel and disconnect both map to purchaseCancel, and any other code maps to
     * itemNotAvailable with the numeric code.
     */
    private PurchasesUpdatedListener getPurchaseUpdatedListener() {
        return (billingResult, purchases) -> {
            int response = billingResult.getResponseCode();
            if (response == BillingClient.BillingResponseCode.OK && purchases != null) {
                for (Purchase purchase : purchases) {
                    // Report the purchase to the tracker; the response is ignored
                    RequestQueue queue = Volley.newRequestQueue(context);
                    // The resource is formatted with three arguments: the tracker app id, the id
                    // from PrefData, and a query string whose product_id is the purchase's first
                    // SKU.
                    String url = context.getResources().getString(R.string.trackerInAppPurchaseURL,
                            "YOUR_TRACKER_APP_ID",
                            PrefData.getZaltelioId(context),
                            "sendConversionResponse=false&platform=android&product_id=" + purchase.getSkus().get(0));
                    StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {

                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError volleyError) {

                        }
                    }
                    );
                    queue.add(stringRequest);

                    // Acknowledging does not wait for the request; purchaseComplete is fired from
                    // acknowledgePurchase, not here.
                    acknowledgePurchase(purchase);
                }
            } else if (response == BillingClient.BillingResponseCode.USER_CANCELED) {
                if (IAPHelperListener != null) {
                    IAPHelperListener.purchaseCancel();
                }
                Log.d(TAG, "user cancelled");
            } else if (response == BillingClient.BillingResponseCode.SERVICE_DISCONNECTED) {
                Log.d(TAG, "service disconnected");
                if (IAPHelperListener != null) {
                    IAPHelperListener.purchaseCancel();
                }
                // Reconnecting also re-runs getPurchasedItems and getSKUDetails once setup
                // succeeds.
                startConnection();
            } else {
                Log.d(TAG, "service disconnected===" + response);
                // Handle any other error codes.
                if (IAPHelperListener != null) {
                    IAPHelperListener.itemNotAvailable("failed with response code " + response);
                }
            }
        };
    }

    /**
     * Only PURCHASED purchases with a valid signature get through; pending ones are skipped with
     * no callback.
     */
    public void acknowledgePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && isSignatureValid(purchase)) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                    Log.d("purchase", "Purchase Acknowledged");
                }
            });

            // purchaseComplete fires right after the request is sent, before the acknowledgement
            // result, which is only logged.
            if (IAPHelperListener != null) {
                IAPHelperListener.purchaseComplete(purchase);
            }
        }
    }

    /**
     * Consumes a purchase to restore it, without checking its state; an invalid signature reports
     * itemNotAvailable and sends nothing to the client.
     */
    public void consumeOwnedPurchase(final Purchase purchase) {
        if (!isSignatureValid(purchase)) {
            if (IAPHelperListener != null) {
                IAPHelperListener.itemNotAvailable("Could not restore purchase");
            }
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        mBillingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // OK and every code other than ITEM_NOT_OWNED report purchaseComplete; only
                // ITEM_NOT_OWNED reports a failure.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    if (IAPHelperListener != null) {
                        IAPHelperListener.purchaseComplete(purchase);
                    }
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_NOT_OWNED) {
                    if (IAPHelperListener != null) {
                        IAPHelperListener.itemNotAvailable("Could not restore purchase");
                    }
                } else {
                    if (IAPHelperListener != null) {
                        IAPHelperListener.purchaseComplete(purchase);
                    }
                }

                Log.d("purchase", "Purchase Consumed");
            }
        });
    }

    /**
     * Consumes only PURCHASED purchases with a valid signature; anything else returns with no
     * callback.
     */
    public void consumePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }
        boolean valid = isSignatureValid(purchase);
        if (valid) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            ConsumeResponseListener listener = new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    Log.d("purchase", "Purchase Consumed");
                }
            };

            mBillingClient.consumeAsync(consumeParams, listener);
            // Reports completion at once, without waiting for the consume result, which is only
            // logged.
            if (IAPHelperListener != null) {
                IAPHelperListener.purchaseComplete(purchase);
            }
        }
    }

    /**
     * Verifies the purchase's original JSON against its signature using Security's public key; the
     * acknowledge path and both consume paths depend on it.
     */
    private boolean isSignatureValid(Purchase purchase) {
        return Security.verifyPurchase(Security.BASE_64_ENCODED_PUBLIC_KEY, purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Closes the client only while it is ready; afterwards the field is null but instance stays
     * set, so initSingleTonInstance will not build a new client.
     */
    public void endConnection() {
        if (mBillingClient != null && mBillingClient.isReady()) {
            mBillingClient.endConnection();
            mBillingClient = null;
        }
    }
}
