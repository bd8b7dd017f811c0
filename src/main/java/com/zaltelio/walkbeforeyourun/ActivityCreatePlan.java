/*
 * Shows a timed progress animation and then moves on to the plan-ready screen. On creation it asks
 * the billing singleton for purchased items and product details. It also registers a listener
 * that, besides logging, only passes purchase history to Constant.checkHistoryStatus. A
 * main-thread Handler reposts one Runnable every 500ms, raising the step counter until it reaches
 * seven; the next run opens ActivityPlanReady and finishes. onDestroy clears the handler so no
 * pending run outlives the activity.
 */
package com.zaltelio.walkbeforeyourun;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.zaltelio.walkbeforeyourun.circularprogressindicator.CircularProgressIndicator;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.inapppurchase.SingleTon;

import java.util.HashMap;
import java.util.List;

public class ActivityCreatePlan extends AppCompatActivity {
    CircularProgressIndicator circularProgress;
    TextView tvProgress;
    Toolbar toolbar;

    Handler handler;
    int step = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_create_plan);

        // Both billing queries sit in one try, so an exception from the singleton only prints a
        // stack trace and the animation still starts.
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
            public void purchaseHistory(List<Purchase> list) {
                // Purchase history is the one callback with an effect: the list goes to
                // Constant.checkHistoryStatus with the application context.
                Constant.checkHistoryStatus(list, getApplicationContext());
                Log.e("skures===", "--history" + list.size());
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
            public void itemNotAvailable(String value) {
                Log.e("skures===", "--not available" + value);
            }
        });


        init();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        // Bound to the main looper so each posted run can update the views directly.
        handler = new Handler(Looper.getMainLooper());

        circularProgress.setMaxProgress(100d);
        circularProgress.setInterpolator(new LinearInterpolator());

        // advances the progress in seven steps of 500ms, then opens the ready screen
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (step < 7) {
                    step++;
                    // Dividing by 7d keeps the math in doubles; with an int divisor, every step
                    // below seven would give 0. Step 3 gives 3/7*100 ≈ 42.86.
                    double percent = ((step / 7d) * 100);
                    Log.e("gtedouble==", "--" + percent);
                    circularProgress.setProgress(percent, 100d);
                    tvProgress.setText(circularProgress.getProgress() + " %");
                    // Reposting drives the loop. The first run happens at once, so 100 % shows
                    // after about 3 seconds, and the run at about 3.5 seconds takes the else
                    // branch.
                    handler.postDelayed(this, 500);
                } else {
                    circularProgress.setProgress(100d, 100d);
                    Intent i = new Intent(getApplicationContext(), ActivityPlanReady.class);
                    startActivity(i);
                    finish();
                }
            }
        };

        handler.postDelayed(runnable, 0);

    }

    @Override
    public void onBackPressed() {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity, so back does not return to the previous screen.
        finishAffinity();
    }

    private void init() {
        toolbar = findViewById(R.id.toolbar);
        tvProgress = findViewById(R.id.tvProgress);
        circularProgress = findViewById(R.id.circularProgress);
    }

    public void clickContinue() {

        // Free users go to the purchase screen. Others get the first-run flag cleared and land in
        // MainActivity, on the challenge tab when a challenge is marked as running. This activity
        // finishes in both cases.
        if (FragmentMain.isFreeUser(getApplicationContext())){
            startActivity(new Intent(getApplicationContext(), ActivityInAppPurchase.class));
        }
       else {
            PrefData.setIsFirst(getApplicationContext(),false);
            Intent i=new Intent(getApplicationContext(),MainActivity.class);
            boolean getChallengeStatus=PrefData.isChallengeWorking(getApplicationContext());
            if (getChallengeStatus){
                i.putExtra(Constant.SEND_DATA,R.id.navChallenge);
            }
            startActivity(i);
        }

        finish();
    }



    @Override
    protected void onDestroy() {
        // A count still posted must not open the ready screen after this one is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
