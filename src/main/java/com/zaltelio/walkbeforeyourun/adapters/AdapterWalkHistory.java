/*
 * Shows one row per past challenge entry with name, date, distance, duration, pace and optional
 * titles, and reports row taps to a listener. The date is reparsed from the stored format into a
 * month/day/year display, and the raw stored text is kept when parsing fails.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeHistory;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AdapterWalkHistory extends RecyclerView.Adapter<AdapterWalkHistory.MyViewHolder> {

    /**
     * Display format with a fixed English locale, so digits and separators do not vary with the
     * device language.
     */
    public DateFormat dateFormatHistory = new SimpleDateFormat("MM/dd/yyyy", Locale.ENGLISH);

    List<ModelChallengeHistory> historyList;
    clickInterface anInterface;
    Activity activity;

    public AdapterWalkHistory(List<ModelChallengeHistory> historyList, Activity activity) {
        this.historyList = historyList;
        this.activity = activity;
    }

    public void setListeners(clickInterface anInterface) {
        this.anInterface = anInterface;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_challenge_history, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        ModelChallengeHistory modelChallengeHistory = historyList.get(position);
        holder.tvName.setText(modelChallengeHistory.cat_name);
        try {
            // The stored string is read with Constant.dateFormat and rewritten with
            // dateFormatHistory.
            Date date = Constant.dateFormat.parse(modelChallengeHistory.date);
            holder.tvDate.setText(dateFormatHistory.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // On a parse failure the row still shows a date: the unconverted stored text.
            holder.tvDate.setText(modelChallengeHistory.date);
        }

        holder.tvDis.setText(modelChallengeHistory.distance);
        holder.tvDuration.setText(modelChallengeHistory.duration);
        holder.tvPace.setText(modelChallengeHistory.pace);

        // An empty titles string hides the view entirely instead of leaving a blank line; VISIBLE
        // is set again in the other branch because recycled rows may have been hidden.
        if (modelChallengeHistory.setTitles.isEmpty()) {
            holder.tvTitles.setVisibility(View.GONE);
        } else {
            holder.tvTitles.setText(modelChallengeHistory.setTitles);
            holder.tvTitles.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvName, tvDuration, tvDis, tvPace, tvDate, tvTitles;

        public MyViewHolder(View itemView) {
            super(itemView);

            tvTitles = itemView.findViewById(R.id.tvTitles);
            tvName = itemView.findViewById(R.id.tvName);
            tvDuration = itemView.findViewById(R.id.tvDuration);
            tvDis = itemView.findViewById(R.id.tvDis);
            tvPace = itemView.findViewById(R.id.tvPace);
            tvDate = itemView.findViewById(R.id.tvDate);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // Taps do nothing until setListeners has supplied a listener; the item is looked up at
            // the holder's current adapter position.
            if (anInterface != null)
                anInterface.onRecItemClick(historyList.get(getAdapterPosition()));
        }
    }

    public interface clickInterface {
        void onRecItemClick(ModelChallengeHistory history);
    }
}
