/*
 * Draws one row per month: a label, an indicator dot, connector pieces and a progress bar showing
 * that month's average logged weight. The index stored by setPosition marks the highlighted month,
 * and setCurrentYear supplies the year used in each month's database lookup. Both setters rebind
 * all rows. Binding queries DataManager once per row, so each rebind runs one query per visible
 * month.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.fragments.FragmentMain;
import com.zaltelio.walkbeforeyourun.models.ModelDailyWeight;
import com.zaltelio.walkbeforeyourun.models.MonthModel;

import java.util.ArrayList;
import java.util.List;

public class MonthAdapter extends RecyclerView.Adapter<MonthAdapter.MyViewHolder> {

    /**
     * Index of the highlighted month; it shadows the position parameter of onBindViewHolder, so
     * the two are compared through this.position.
     */
    int position;
    /**
     * Bounds for every row's progress bar, fixed at construction so all months share one scale.
     */
    int minWeight = 0, maxWeight = 0;
    private List<MonthModel> monthList;
    private String currentYear;
    private Activity activity;
    private clickInterface anInterface;

    DataManager dataManager;

    public MonthAdapter(List<MonthModel> monthList, Activity activity, int minWeight, int maxWeight) {
        this.monthList = monthList;
        this.activity = activity;
        dataManager = DataManager.getInstance(activity);
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
    }

    /**
     * Rebinding all rows is needed because both the old and the new highlighted month change
     * appearance.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public void setCurrentYear(String currentYear) {
        this.currentYear = currentYear;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_month, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // A drawable is fetched on each bind, tinted by highlight state, then set on the
        // indicator.
        Drawable drawableBg = ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.circle_indicator_graph);

        // The highlighted month gets a background and contrasting text that depends on night mode,
        // plus a visible indicator ring; other months drop both.
        if (this.position == position) {
            holder.textView.setBackgroundResource(R.drawable.week);
            holder.textView.setTextColor(ContextCompat.getColor(activity, PrefData.getNightMode(activity) ? R.color.black : R.color.white));

            drawableBg.setColorFilter(Constant.getThemeTextColor(activity), PorterDuff.Mode.SRC_IN);
            holder.imgIndicatorBg.setVisibility(View.VISIBLE);
        } else {
            holder.textView.setBackgroundResource(0);
            holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.secondary_text_color));

            drawableBg.setColorFilter(Constant.getThemeMedTextColor(activity), PorterDuff.Mode.SRC_IN);
            holder.imgIndicatorBg.setVisibility(View.GONE);
        }
        holder.img_indicator.setImageDrawable(drawableBg);
        ImageViewCompat.setImageTintList(holder.imgIndicatorBg, ColorStateList.valueOf(Constant.getThemeTextColor(activity)));

        // The end pieces are hidden at the list's edges: with twelve months, index 0 hides
        // firstLayout and index 11 hides secondLayout, and a one-item list hides both.
        if (position == 0) {
            holder.firstLayout.setVisibility(View.GONE);
        } else {
            holder.firstLayout.setVisibility(View.VISIBLE);
        }

        if (position == monthList.size() - 1) {
            holder.secondLayout.setVisibility(View.GONE);
        } else {
            holder.secondLayout.setVisibility(View.VISIBLE);
        }

        holder.textView.setText(monthList.get(position).month);

        List<ModelDailyWeight> monthWiseWeight = new ArrayList<>();

        // The database is opened on demand, since the shared DataManager may have been closed
        // elsewhere.
        if (!dataManager.isOpenDb()) dataManager.openDb();
        // The lookup key is the month number, a slash and the stored year, so setCurrentYear must
        // be called before rows bind, or the key ends in "null".
        monthWiseWeight = dataManager.getAllDailyWeightListByMonth(monthList.get(position).monthInt + "/" + currentYear);
        Log.e("monthList---", monthList.get(position).month + " " + currentYear);
        double getAverage = 0;
        if (monthWiseWeight != null) {
            double total = 0;
            // Each stored weight string is parsed as a double and summed; the average comes from
            // FragmentMain.getAverage with the row count.
            for (int i = 0; i < monthWiseWeight.size(); i++) {
                total += Double.parseDouble(monthWiseWeight.get(i).weight);
            }
            getAverage = FragmentMain.getAverage(total, monthWiseWeight.size());
        }
        Log.e("monthSteps-----", getAverage + "--" + PrefData.getGoalWeight(activity));
        // A month with no positive average hides its bar, which also covers a null result from the
        // query.
        if (getAverage > 0) {
            // ProgressBar.setMin exists only from Android O; on older releases the bar's minimum
            // stays at its default.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                holder.progressBar.setMin(minWeight);
            }
            holder.progressBar.setMax(maxWeight);
            // The average is truncated to an int, so 72.8 shows as 72 on the bar.
            holder.progressBar.setProgress((int) getAverage);
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        // Both the label and the indicator report the same bind-time index to the listener, and
        // taps are ignored while no listener is set.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anInterface != null)
                    anInterface.onMonthItemClick(view, position);
            }
        });

        holder.img_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anInterface != null)
                    anInterface.onMonthItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return monthList.size();
    }

    public void setListeners(clickInterface anInterface) {

        this.anInterface = anInterface;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        FrameLayout firstLayout;
        ImageView img_indicator;
        FrameLayout secondLayout;
        ImageView imgIndicatorBg;
        ProgressBar progressBar;

        MyViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
            secondLayout = view.findViewById(R.id.secondLayout);
            progressBar = view.findViewById(R.id.progress_bar);
            firstLayout = view.findViewById(R.id.firstLayout);
            img_indicator = view.findViewById(R.id.img_indicator);
            imgIndicatorBg = view.findViewById(R.id.imgIndicatorBg);
        }
    }

    public interface clickInterface {
        void onMonthItemClick(View v, int position);
    }
}
