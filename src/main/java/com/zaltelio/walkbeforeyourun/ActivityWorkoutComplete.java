package com.zaltelio.walkbeforeyourun;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeHistory;
import com.google.gson.Gson;

import java.util.Calendar;

/**
 * Opened by ActivityChallenge when a challenge day ends, with the shown results as extras. It
 * records the day in the challenge history, named after the plan, with the route the challenge
 * left in the dummy map list, then hands the saved row to ActivityFreeWalkComplete the way
 * FragmentWalk does for a walk, and closes. The day itself is already marked done by the service.
 */
public class ActivityWorkoutComplete extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        Intent data = getIntent();
        // The route is taken once and cleared, so the next walk or challenge starts without it.
        String image = PrefData.getDummyMapListChallenge(getApplicationContext());
        PrefData.resetDummyMapList(getApplicationContext());
        String planName = PrefData.getLastCompleteWorkout(getApplicationContext()).lastWorkoutPlan.name;

        DataManager dataManager = DataManager.getInstance(getApplicationContext());
        dataManager.openDb();
        // As in FragmentWalk, a size above 0 means earlier records existed; it is passed as SEND_POS.
        long size = dataManager.getHistorySize();
        long id = dataManager.addChallengeHistory(image, data.getStringExtra(Constant.SEND_DURATION),
                data.getStringExtra(Constant.SEND_CALORIES),
                data.getStringExtra(Constant.SEND_DISTANCE), data.getIntExtra(Constant.SEND_STEPS, 0),
                data.getStringExtra(Constant.SEND_ELEVATION),
                data.getStringExtra(Constant.SEND_PACE),
                data.getStringExtra(Constant.SEND_SPEED), Constant.dateFormat.format(Calendar.getInstance().getTime()),
                planName);
        ModelChallengeHistory history = dataManager.getAllChallengeHistoryById((int) id);
        dataManager.closeDb();

        Intent intent = new Intent(getApplicationContext(), ActivityFreeWalkComplete.class);
        intent.putExtra(Constant.SEND_POS, size > 0);
        intent.putExtra(Constant.SEND_DATA, new Gson().toJson(history));
        startActivity(intent);
        finish();
    }
}
