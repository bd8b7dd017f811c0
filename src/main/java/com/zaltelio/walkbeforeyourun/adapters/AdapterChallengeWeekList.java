/*
 * Lists the weeks of a challenge, each row showing the workout's instructions, a "Week" title from
 * its sequence, and a view button. Pressing the button hands that row's workout to the optional
 * listener set through setListeners.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;

import java.util.List;

public class AdapterChallengeWeekList extends RecyclerView.Adapter<AdapterChallengeWeekList.MyViewHolder> {


    List<ModelChallenge.Workout> workoutList;
    ClickViewInterface clickViewInterface;
    Activity activity;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_challenge_week_list, parent, false);
        return new MyViewHolder(itemView);
    }

    public AdapterChallengeWeekList(Activity mContext, List<ModelChallenge.Workout> plans) {
        this.workoutList = plans;
        this.activity = mContext;

    }

    public void setListeners(ClickViewInterface clickViewInterface) {
        this.clickViewInterface = clickViewInterface;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ModelChallenge.Workout workout = workoutList.get(position);
        holder.tvWeekDes.setText(workout.instructions);
        // sequence is shown as text without parsing, so whatever value it holds appears after
        // "Week ".
        holder.tvWeekTitle.setText("Week " + workout.sequence);
        // The click listener is replaced on each bind and captures that bind's workout, so a
        // recycled row reports the workout it currently shows; a null listener makes the button do
        // nothing.
        holder.btnViewWeek.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickViewInterface != null)
                    clickViewInterface.onViewWeekClicked(workout);
            }
        });
    }

    @Override
    public int getItemCount() {
        return workoutList.size();
    }

    /**
     * Receives the workout of the row whose button was pressed.
     */
    public interface ClickViewInterface {
        public void onViewWeekClicked(ModelChallenge.Workout workout);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvWeekDes, tvWeekTitle;
        Button btnViewWeek;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            btnViewWeek = itemView.findViewById(R.id.btnViewWeek);
            tvWeekTitle = itemView.findViewById(R.id.tvWeekTitle);
            tvWeekDes = itemView.findViewById(R.id.tvWeekDes);
        }

    }
}
