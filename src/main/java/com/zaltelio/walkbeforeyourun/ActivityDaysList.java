/*
 * Lists the days of one challenge plan and starts the chosen day's workout. The plan arrives as
 * JSON in the intent, with a position and a preference id. The days come from
 * Constant.getAllChallengeDaysList and are shown through AdapterChallengeDaysList, which reports
 * taps back through onViewDayClicked. Progress is read and written through PrefData under the
 * plan's own planId, while the last-workout record stores the intent's preference id. The static
 * day and week fields hold the current selection and are reset each time onCreate runs.
 */
package com.zaltelio.walkbeforeyourun;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.adapters.AdapterChallengeDaysList;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelLastCompleted;
import com.zaltelio.walkbeforeyourun.views.CenteredToolbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class ActivityDaysList extends AppCompatActivity implements AdapterChallengeDaysList.ClickViewInterface
{
    RecyclerView recWeekList;
    AdapterChallengeDaysList adapterChallengeDaysList;
    ModelChallenge.Plan getPlan;
    String getData;

    /**
     * Static, so the selection lives outside any one instance. selectedDay and selectedWeek follow
     * the user's pick, while CompleteDay and completeWeek keep the progress read at start.
     */
    public static int selectedDay=1;
    public static int selectedWeek=1;

    public static int CompleteDay=1;
    public static int completeWeek=1;

    CenteredToolbar toolbar;
    TextView tvPlanDes;
    Button btnStartDay;

   /**
    * Clears the running-challenge flag in PrefData; a flag that is already false is left as it is.
    */
   public static void stopOldChallenge(Context context)
    {
        boolean getChallengeStatus=PrefData.isChallengeWorking(context);

        if (getChallengeStatus){
            PrefData.setIsChallengeWorking(context,false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);

        setContentView(R.layout.activity_week_list);
        selectedDay=0;

        CompleteDay=0;
        completeWeek=1;

        getData =getIntent().getStringExtra(Constant.SEND_DATA);
        // TypeToken gives Gson the ModelChallenge.Plan type to build from the SEND_DATA string.
        getPlan=new Gson().fromJson(getData,new TypeToken<ModelChallenge.Plan>() {}.getType());
        getPos=getIntent().getIntExtra(Constant.SEND_POS,0);
        planId =getIntent().getStringExtra(Constant.SEND_PREF_ID);
        getPlanId=getPlan.planId;
        Log.e("getdaysplan===", "--"+4234222);

        // Progress keys use the plan's own id, not the SEND_PREF_ID extra held in planId.
        prefKey =getPlanId;
        Log.e("getmainplan===", "--"+ prefKey);

        dayList =Constant.getAllChallengeDaysList(getApplicationContext(), getPlan);



        init();

        // The last completed day and week for this plan become both the starting selection and the
        // saved-progress copy.
        selectedDay = PrefData.getLastCompletedDayById(prefKey, getApplicationContext());
        selectedWeek=PrefData.getLastCompletedWeekById(prefKey, getApplicationContext());

        Log.e("getweeklast===", "---"+selectedWeek);

        CompleteDay =selectedDay;
        completeWeek =selectedWeek;

        toolbar.setTitle(getPlan.name);

        setData();

        if (getPlan !=null)
        {

            int getSelectedWeeks=selectedWeek;
            int showDay= CompleteDay;

            int getActualWeekDays=0;

            // Looks up the week whose sequence equals the selected week to learn how many days it
            // has. If no week matches, getActualWeekDays stays 0 and the label is just the day
            // number.
            for (int i = 0; i < getPlan.workout.size(); i++) {

                int seq=Integer.parseInt(getPlan.workout.get(i).sequence);

                if (seq==selectedWeek){
                    getActualWeekDays=Integer.parseInt(getPlan.workout.get(i).timesPerWeek.trim());
                    break;
                }
            }

            // overall day number across all weeks of the plan
            int startDay= showDay+(getSelectedWeeks-1)*getActualWeekDays;

            Log.e("selectedweek11==", "--"+selectedWeek+"=="+getPlan.workout.size()+"--"+getActualWeekDays+"--"+startDay+"--=="+showDay);

            // Example: week 2, day 3, with four days per week, gives 3 + (2-1)*4 = 7, so the
            // button reads Start Day 7.
            btnStartDay.setText("Start Day "+ startDay);
            // A failure while setting the description only prints a stack trace, and the screen
            // still opens.
            try
            {
                tvPlanDes.setText(getPlan.planDescription);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }


        btnStartDay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                Log.e("sendday===", "--"+selectedDay);

                // selectedWorkout is either the workout chosen in setData or the one from the last
                // day click; when it is null nothing is saved or started.
                if (selectedWorkout !=null)
                {
                    ModelLastCompleted modelLastCompleted=new ModelLastCompleted();

                    modelLastCompleted.week= selectedWeek;
                    modelLastCompleted.day= ActivityDaysList.selectedDay;
                    modelLastCompleted.keyPref= planId;
                    modelLastCompleted.lastWorkoutPlan= getPlan;
                    modelLastCompleted.lastWorkoutId= getPos;

                    // The chosen day is saved as the last workout, with the intent's preference id
                    // and position, before any check of how far the plan has got.
                    PrefData.setLastWorkout(getApplicationContext(),modelLastCompleted);


                    // Stored progress only moves forward. A later week always overwrites it, the
                    // same week only when the chosen day is higher, and an earlier week never.
                    // With week 2 day 3 stored, picking week 2 day 5 saves; picking week 1 day 6
                    // does not.
                    int getcompleteDay= PrefData.getLastCompletedDayById(prefKey, getApplicationContext());
                    int getWeek=PrefData.getLastCompletedWeekById(prefKey, getApplicationContext());

                    if (getWeek>= selectedWeek)
                    {
                        if (getWeek== selectedWeek)
                        {
                            if (getcompleteDay<selectedDay) {
                                PrefData.setLastCompletedDayById(getPlanId, selectedDay, getApplicationContext());
                                PrefData.setLastCompletedWeekById(getPlanId, selectedWeek, getApplicationContext());
                            }
                        }
                    }
                    else {
                        PrefData.setLastCompletedDayById(getPlanId, selectedDay, getApplicationContext());
                        PrefData.setLastCompletedWeekById(getPlanId, selectedWeek, getApplicationContext());
                    }
                    // Passes null to PrefData.setSpeakList and ends any running challenge before
                    // the new day starts.
                    PrefData.setSpeakList(getApplicationContext(),null);
                    stopOldChallenge(getApplicationContext());
                }

                // Free users see the pro purchase screen instead of the workout, and openPro then
                // changes what back does. The progress writes above have already happened for them
                // too.
                if (FragmentMain.isFreeUser(getApplicationContext()))
                {
                    openPro=true;
                    Intent intent=new Intent(getApplicationContext(),ActivityProInAppPurchase.class);
                    startActivity(intent);
                }
                else
                {
                    if (selectedWorkout !=null)
                    {
                        Intent intent = new Intent(getApplicationContext(), ActivityChallenge.class);
                        String getMainData = new Gson().toJson(selectedWorkout);
                        Log.e("maincatid===", "--" + getMainData+"--"+ selectedDay+"--"+selectedWorkout.planId);

                        intent.putExtra(Constant.SEND_DATA, getMainData);
                        intent.putExtra(Constant.SEND_DAY, selectedDay);
                        intent.putExtra(Constant.SEND_PREF_ID, planId);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.menu_day_list,menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId()==R.id.menuWeekDetail){
            Intent intent=new Intent(getApplicationContext(),ActivityWeekList.class);
            intent.putExtra(Constant.SEND_DATA, getData);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    private void setData()
    {
        Log.e("setsize===", "--"+dayList.size());
        // Builds a new adapter on each call, handing it prefKey along with the day list, so each
        // later call starts from fresh rows.
        adapterChallengeDaysList=new AdapterChallengeDaysList(this, dayList, prefKey);
        // Takes the first workout the adapter reports as selected; selectedWorkout stays null if none is.
        for (int i = 0; i < dayList.size(); i++)
        {
            if (AdapterChallengeDaysList.setSelectedDay(dayList.get(i)))
            {
                selectedWorkout =dayList.get(i);
                break;
            }
        }
        LinearLayoutManager layoutManager=new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL,false);
        recWeekList.setLayoutManager(layoutManager);
        recWeekList.setAdapter(adapterChallengeDaysList);
        adapterChallengeDaysList.setListeners(this);
        adapterChallengeDaysList.notifyDataSetChanged();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the list on return, so the day marks show progress saved by other screens and
        // a week chosen in ActivityWeekList becomes the selected day.
        if (adapterChallengeDaysList!=null)
        {
            setData();
            // This also runs right after onCreate, because the adapter exists by then. When a
            // workout is selected, the label then shows its 1-based index in dayList rather than
            // the week-based number set in onCreate.
            if (selectedWorkout != null) {
                btnStartDay.setText("Start Day " + (dayList.indexOf(selectedWorkout) + 1));
            }
        }
    }

    private void init() {

        tvPlanDes= findViewById(R.id.tvPlanDes);
        btnStartDay= findViewById(R.id.btnStartDay);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        recWeekList=findViewById(R.id.recWeekList);
    }

    @Override
    public void onBackPressed()
    {
        // openPro is set only when a free user was sent to the purchase screen. Back then opens
        // MainActivity on the challenge tab and leaves this activity unfinished.
        if (openPro) {
            Intent i = new Intent(getApplicationContext(), MainActivity.class);
            i.putExtra(Constant.SEND_DATA, R.id.navChallenge);
            startActivity(i);
        }
        else {
            finish();
        }
    }

    boolean openPro=false;
    String planId;
    int getPos=0;


    @Override
    public void onViewDayClicked(ModelChallenge.Workout workout, int position,int week)
    {
        selectedWorkout=workout;

        // Adapter positions start at 0, while days count from 1. The week comes from the tapped
        // workout's sequence text, which must be numeric for parseInt.
        ActivityDaysList.selectedDay=position+1;
        Log.e("sequence===", "--"+selectedWorkout.sequence);

        selectedWeek=Integer.parseInt(selectedWorkout.sequence);

        // Redraws the rows for the new pick; the label uses the week value the adapter passed in.
        adapterChallengeDaysList.notifyDataSetChanged();

        btnStartDay.setText("Start Day "+ (week));

    }

    private void setButtonText(){
        btnStartDay.setText("Start Day "+ selectedDay);
    }

    List<ModelChallenge.Workout> dayList;
    ModelChallenge.Workout selectedWorkout;

    String getPlanId;
    String prefKey;

}
