/*
 * Lists the days of one challenge week as cards. For each day it adds up the exercise durations to
 * show minutes, and derives a step count from that time to show calories and distance. A day is
 * marked done when its key is in the stored list of completed days, and the card matching the day
 * and week held in ActivityDaysList is highlighted. A click passes the day's workout to the
 * listener set with setListeners.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityDaysList;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.ConstantCalorieCalculation;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.receiver.AutoStartService;

import java.util.ArrayList;
import java.util.List;

public class AdapterChallengeDaysList extends RecyclerView.Adapter<AdapterChallengeDaysList.MyViewHolder> {


    ClickViewInterface clickViewInterface;
    Activity activity;
    List<ModelChallenge.Workout> workouts;
    /**
     * Prefix of the completion keys; a full key joins this value, the week sequence and the day
     * number with underscores.
     */
    String key_pref;
    List<String> completedDaysList;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_challenge_days_list, parent, false);
        return new MyViewHolder(itemView);
    }

    public AdapterChallengeDaysList(Activity activity, List<ModelChallenge.Workout> workouts, String key_pref) {
        this.activity = activity;
        this.workouts = workouts;
        this.key_pref = key_pref;
        completedDaysList = new ArrayList<>();
        // Completed keys are read once here, so a day finished while this adapter lives shows as
        // done only after a new adapter is built.
        completedDaysList = PrefData.getCompleteChallengeDaysList(activity);

    }

    public void setListeners(ClickViewInterface clickViewInterface) {
        this.clickViewInterface = clickViewInterface;
    }

    /**
     * True when the static selectedDay equals timesPerDay plus one and selectedWeek equals
     * sequence, so a selected day of 1 matches a workout whose timesPerDay is "0". Both strings
     * must parse as integers, or NumberFormatException is thrown.
     */
    public static boolean setSelectedDay(ModelChallenge.Workout wk) {

        if (ActivityDaysList.selectedDay == Integer.parseInt(wk.timesPerDay) + 1 && ActivityDaysList.selectedWeek == Integer.parseInt(wk.sequence))
            return true;
        else
            return false;
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // Sum of every exercise duration in every set of this day; sets with exercises of 300 and
        // 200 seconds and then 100 seconds give 600.
        int totalSecond = 0;
        for (int i = 0; i < workouts.get(position).workoutSet.size(); i++) {
            ModelChallenge.WorkoutSet ws = workouts.get(position).workoutSet.get(i);
            for (int t = 0; t < ws.exercises.size(); t++) {
                totalSecond = totalSecond + Integer.parseInt(ws.exercises.get(t).exercisePlan.duration);
            }
        }
        Log.e("gettotalsec==", "--" + totalSecond + "==" + workouts.get(position).planId);
        holder.tvDayTime.setText(String.valueOf(Constant.getMinutesFromSec(totalSecond)) + " min");


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (clickViewInterface != null)
                    clickViewInterface.onViewDayClicked(workouts.get(position), Integer.parseInt(workouts.get(position).timesPerDay), position + 1);

            }
        });

        int selectedweek = Integer.parseInt(workouts.get(position).sequence);
        int selectedday = Integer.parseInt(workouts.get(position).timesPerDay);

        Log.e("selectedweeks==", "--" + selectedweek + "--" + selectedday);

        // Example: key_pref "plan", sequence "2" and timesPerDay "0" give "plan_2_1"; the day part
        // is timesPerDay plus one, the same offset setSelectedDay uses.
        String prefKey = key_pref + "_" + selectedweek + "_" + (selectedday + 1);
        // A null stored list is treated as no completed days.
        if (completedDaysList != null && completedDaysList.contains(prefKey) == true) {
            holder.imgDone.setVisibility(View.VISIBLE);
            holder.tvDayTitle.setText("Day " + (position + 1) + " Completed");
        } else {
            holder.imgDone.setVisibility(View.GONE);
            holder.tvDayTitle.setText("Day " + (position + 1) + " Goal");
        }
        Log.e("setCompletekey11==", "--" + key_pref + "_" + selectedweek + "_" + (selectedday + 1));
        Log.e("checkDay==", ActivityDaysList.selectedDay + "--" + Integer.parseInt(workouts.get(position).timesPerDay));
        // The selected card gets the theme accent with white text and every other card the theme
        // card background and text color; both are set on each bind because holders are reused.
        int textColor = 0;
        if (setSelectedDay(workouts.get(position))) {
            holder.cardMain.setCardBackgroundColor(Constant.getThemeAccentColor(activity));
            textColor = Color.WHITE;
        } else {
            holder.cardMain.setCardBackgroundColor(Constant.getThemeCardBackgroundColor(activity));
            textColor = Constant.getThemeTextColor(activity);
        }

        // Steps are estimated at two per second of workout time, so 600 seconds gives 1200 steps,
        // and that count drives both the calorie and the distance text.
        int steps = totalSecond * 2;
        PrefData.getHeight(activity);
        double stepLength = PrefData.getStepLength(activity);
        Log.e("steps==", "--" + steps + "--" + ConstantCalorieCalculation.calculateEnergyExpenditure(activity,totalSecond,
                (float) ((steps * stepLength) / 100 / 1000), steps, (float) stepLength));
        holder.tvDayCalorie.setText(Constant.calFormatter.format(AutoStartService.getMainCaloriesFromSteps(steps, activity)) + " kcal");
        holder.tvDayDistance.setText(Constant.getDistanceTexts((float) Constant.getDistanceFromStep(steps, activity), activity));
        holder.tvDayDistance.setTextColor(textColor);
        holder.tvDayCalorie.setTextColor(textColor);
        holder.txtDayTime.setTextColor(textColor);
        holder.txtDayDistance.setTextColor(textColor);
        holder.txtDayCalorie.setTextColor(textColor);
        holder.tvDayTime.setTextColor(textColor);
        holder.tvDayTitle.setTextColor(textColor);
    }

    @Override
    public int getItemCount() {
        return workouts.size();
    }

    public interface ClickViewInterface {
        public void onViewDayClicked(ModelChallenge.Workout workout, int dayNo, int selectedDayNo);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView txtDayCalorie, tvDayCalorie, txtDayDistance, tvDayDistance, txtDayTime, tvDayTime, tvDayTitle;
        CardView cardMain;
        ImageView imgDone;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            txtDayCalorie = itemView.findViewById(R.id.txtDayCalorie);
            tvDayCalorie = itemView.findViewById(R.id.tvDayCalorie);
            txtDayDistance = itemView.findViewById(R.id.txtDayDistance);
            tvDayDistance = itemView.findViewById(R.id.tvDayDistance);
            txtDayTime = itemView.findViewById(R.id.txtDayTime);
            imgDone = itemView.findViewById(R.id.imgDone);
            cardMain = itemView.findViewById(R.id.cardMain);
            tvDayTime = itemView.findViewById(R.id.tvDayTime);
            tvDayTitle = itemView.findViewById(R.id.tvDayTitle);
        }
    }
}
