/*
 * Shows the screen that follows plan setup and routes the user onward from it. onCreate applies
 * the theme, prepares a non-cancelable progress dialog, asks the shared billing singleton for
 * purchased items and SKU details, and registers a listener. Of that listener's callbacks, only
 * purchaseHistory does more than log: it hands the history to Constant.checkHistoryStatus. The
 * continue button runs clickContinue, which on a background thread opens the purchase screen for
 * free users or the main screen for everyone else. It then dismisses the dialog and finishes this
 * activity on the UI thread.
 */
package com.zaltelio.walkbeforeyourun;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.inapppurchase.SingleTon;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.HashMap;
import java.util.List;

public class ActivityPlanReady extends AppCompatActivity implements OnChartValueSelectedListener {

    Button btnContinue;
    ProgressDialog progressDialog;

    LineChart lineChart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_plan_ready);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Precessing...");
        progressDialog.setCancelable(false);
        // The account list is only written to the log; nothing else reads it.
        Account[] accounts = AccountManager.get(this).getAccountsByType("com.google");
        Log.e("getacc===","--"+accounts.toString());
        // Exceptions from either billing request are printed and swallowed, so the screen still
        // finishes setting up when billing fails.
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
            }

            @Override
            public void purchaseHistory(List<Purchase> history) {
                Constant.checkHistoryStatus(history, getApplicationContext());
                Log.e("skures===", "--history" + history.size());
            }

            @Override
            public void purchaseComplete(Purchase purchase) {
                Log.e("skures===", "--complete" + purchase.getSkus());
            }

            @Override
            public void purchaseCancel() {
                Log.e("skures===", "--cancel");
            }

            @Override
            public void itemNotAvailable(String sku) {
                Log.e("skures===", "--not available" + sku);
            }
        });

        init();
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickContinue();
            }
        });
    }

    /**
     * The dialog is shown first and stays up while the background thread decides where to go,
     * which is why dismissal is posted back at the end.
     */
    public void clickContinue() {
        progressDialog.show();
        new Thread(() -> {
            // Free users go to ActivityInAppPurchase; the first-run flag is left untouched on this
            // path.
            if (FragmentMain.isFreeUser(getApplicationContext())) {
                Intent intent = new Intent(getApplicationContext(), ActivityInAppPurchase.class);
                startActivity(intent);
            } else {
                // The first-run flag is cleared only on the paid path, before MainActivity starts.
                PrefData.setIsFirst(getApplicationContext(), false);
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // When a challenge is running, the navChallenge id travels under SEND_DATA so
                // MainActivity receives the challenge tab instead of its default.
                if (PrefData.isChallengeWorking(getApplicationContext()))
                    intent.putExtra(Constant.SEND_DATA, R.id.navChallenge);
                startActivity(intent);
            }
            // Dismissal and finish() run on the UI thread; the null and isShowing checks and the
            // catch keep a failed dismiss from stopping finish().
            runOnUiThread(() -> {
                try {
                    if (null != progressDialog && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                finish();
            });
        }).start();
    }

    private void init() {
        btnContinue = findViewById(R.id.btnContinue);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both chart selection callbacks are empty, so selecting a chart value changes nothing.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }
}
