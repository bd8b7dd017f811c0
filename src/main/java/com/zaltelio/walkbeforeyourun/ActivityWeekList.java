package com.zaltelio.walkbeforeyourun;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.adapters.AdapterChallengeWeekList;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.views.CenteredToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

/**
 * Lists the weeks of the plan ActivityDaysList passes as SEND_DATA JSON, in the layout
 * ActivityDaysList uses (its description and Start button are hidden here). A week's View button
 * selects day 1 of that week for the day list and returns to it.
 */
public class ActivityWeekList extends AppCompatActivity implements AdapterChallengeWeekList.ClickViewInterface {

    CenteredToolbar toolbar;
    RecyclerView recWeekList;
    AdapterChallengeWeekList adapterChallengeWeekList;
    ModelChallenge.Plan getPlan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_week_list);

        getPlan = new Gson().fromJson(getIntent().getStringExtra(Constant.SEND_DATA), new TypeToken<ModelChallenge.Plan>() {
        }.getType());

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Set through the action bar, so the activity label does not replace it later.
        getSupportActionBar().setTitle(getPlan.name);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tvPlanDes).setVisibility(View.GONE);
        findViewById(R.id.btnStartDay).setVisibility(View.GONE);

        recWeekList = findViewById(R.id.recWeekList);
        recWeekList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false));
        adapterChallengeWeekList = new AdapterChallengeWeekList(this, getPlan.workout);
        adapterChallengeWeekList.setListeners(this);
        recWeekList.setAdapter(adapterChallengeWeekList);
    }

    /**
     * ActivityDaysList keeps its selection in statics, so setting them and finishing returns to
     * the day list with day 1 of this week selected.
     */
    @Override
    public void onViewWeekClicked(ModelChallenge.Workout workout) {
        ActivityDaysList.selectedWeek = Integer.parseInt(workout.sequence.trim());
        ActivityDaysList.selectedDay = 1;
        finish();
    }
}
