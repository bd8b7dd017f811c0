/*
 * Shows one row per date, each with a day label, a dot indicator, connector layouts and a progress
 * bar filled from that day's weight record in DataManager, scaled between the minWeight and
 * maxWeight given to the constructor. The host chooses the highlighted row with setPosition and a
 * row whose weight label flashes with setTickPos; both setters, like setData, rebind every row.
 * Taps on the day label or the dot go to the registered clickInterface with the row position.
 * Bound item views are kept in viewList so callers can fetch them through getRecyclerView.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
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

import com.zaltelio.walkbeforeyourun.ActivityIntroWeight;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelDailyWeight;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class WeekAdapter extends RecyclerView.Adapter<WeekAdapter.MyViewHolder> {
    private List<Date> dateList;
    private Activity activity;
    private clickInterface anInterface;
    /**
     * A view is appended only while the list is no longer than the position being bound, and
     * existing entries are never replaced, so an index matches an adapter position only if rows
     * are first bound in ascending order from 0.
     */
    private List<View> viewList;
    /**
     * position is the highlighted row and starts at 0; tickPosition -1 matches no row, so no
     * weight label shows until setTickPos is called.
     */
    int position, tickPosition = -1;
    DataManager dataManager;
    /**
     * Used as the progress bar range; setMin only takes effect on API 26 and above.
     */
    int minWeight = 0;
    int maxWeight = 0;
    public WeekAdapter(List<Date> dateList, Activity activity,int minWeight, int maxWeight) {
        this.dateList = dateList;
        this.activity = activity;
        dataManager = DataManager.getInstance(activity);
        this.minWeight = minWeight;
        this.maxWeight = maxWeight;
    }

    public void setListeners(clickInterface anInterface) {
        this.anInterface = anInterface;
    }

    /**
     * Returns null when no view has been stored at index val yet.
     */
    public View getRecyclerView(int val){
        if(viewList != null && viewList.size() > val){
            return viewList.get(val);
        }
        return null;
    }

    public void setData(List<Date> dateList) {
        this.dateList = dateList;
        notifyDataSetChanged();
    }

    /**
     * notifyDataSetChanged rebinds every row, so the old and new highlighted rows both redraw.
     */
    public void setPosition(int position) {
        this.position = position;
        notifyDataSetChanged();
    }

    public void setTickPos(int position) {
        this.tickPosition = position;
        notifyDataSetChanged();
    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_week, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder viewholder, final int position) {
        Drawable d = ContextCompat.getDrawable(activity.getApplicationContext(), R.drawable.circle_indicator_graph);
        if(viewList == null || viewList.size() <= position){
            if(viewList == null){
                viewList = new ArrayList<>();
            }
            viewList.add(viewholder.itemView);
        }

        // The delayed hide runs on the main thread 2000 ms later on this holder, whatever date the
        // holder shows by then.
        if(tickPosition == position){
            viewholder.textViewWeight.setVisibility(View.VISIBLE);
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    viewholder.textViewWeight.setVisibility(View.GONE);
                }
            }, 2000);
        } else {
            viewholder.textViewWeight.setVisibility(View.GONE);
        }

        // The highlighted row gets the week background, black text in night mode and white text
        // otherwise, a dot tinted with the theme text colour, and a visible halo behind the dot.
        if (this.position == position) {
            viewholder.textView.setBackgroundResource(R.drawable.week);
            int color = PrefData.getNightMode(activity)
                    ?ContextCompat.getColor(activity, R.color.black)
                    :ContextCompat.getColor(activity, R.color.white);

            viewholder.textView.setTextColor(color);
            d.setColorFilter(Constant.getThemeTextColor(activity), PorterDuff.Mode.SRC_IN);
            viewholder.imgIndicatorBg.setVisibility(View.VISIBLE);
        } else {
            viewholder.textView.setBackgroundResource(0);
            viewholder.textView.setTextColor(ContextCompat.getColor(activity, R.color.secondary_text_color));
            d.setColorFilter(Constant.getThemeMedTextColor(activity), PorterDuff.Mode.SRC_IN);
            viewholder.imgIndicatorBg.setVisibility(View.GONE);
        }
        // The halo tint is set on every bind, but it shows only on the highlighted row because
        // other rows hide the halo.
        ImageViewCompat.setImageTintList(
                viewholder.imgIndicatorBg,  ColorStateList.valueOf(Constant.getThemeTextColor(activity))
        );
        viewholder.img_indicator.setVisibility(View.VISIBLE);
        viewholder.img_indicator.setImageDrawable(d);

        // Hiding the connector before the first row and the one after the last row keeps lines
        // between dots only; a one-date list hides both.
        if (position == 0) {
            viewholder.firstLayout.setVisibility(View.GONE);
        } else {
            viewholder.firstLayout.setVisibility(View.VISIBLE);
        }

        if (position == dateList.size() - 1) {
            viewholder.secondLayout.setVisibility(View.GONE);
        } else {
            viewholder.secondLayout.setVisibility(View.VISIBLE);
        }

        viewholder.textView.setText(Constant.SHOW_DAY_FORMAT.format(dateList.get(position).getTime()));

        // The database is opened on demand before the weight query below.
        if(!dataManager.isOpenDb()){
            dataManager.openDb();
        }

        // The lookup key is the date formatted with Constant.dateFormat; null means no record for
        // that day.
        ModelDailyWeight dailyWeight = dataManager.getAllDailyWeightByDate(Constant.dateFormat.format(dateList.get(position)));
        Log.e("getdateweight===", "--"+Constant.dateFormat.format(dateList.get(position)) + "---" + dailyWeight);
        if(dailyWeight != null){
            viewholder.progressBar.setMax(maxWeight);
            // Below API 26 the minimum stays at ProgressBar's default of 0, so the bar fills from
            // 0 rather than from minWeight.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                viewholder.progressBar.setMin(minWeight);
            }
            // The stored weight string is truncated to an int; for example "72.8" sets progress
            // 72. A string that is not numeric throws NumberFormatException here.
            viewholder.progressBar.setProgress((int)Double.parseDouble(dailyWeight.weight));
            Log.e("modelPedometer---", dailyWeight.weight + "");

            // A weight of zero or less hides the bar, even though a record exists.
            if(Double.parseDouble(dailyWeight.weight) > 0){
                viewholder.progressBar.setVisibility(View.VISIBLE);
            }else {
                viewholder.progressBar.setVisibility(View.GONE);
            }

            // The stored weight is read as kilograms: metric shows it rounded, for example "72.6"
            // becomes "73 kg", and imperial converts it with kgToPound before rounding.
            if(PrefData.isMetricUnit(activity)){
                viewholder.textViewWeight.setText(Math.round(Float.parseFloat(dailyWeight.weight)) + " " +
                        activity.getResources().getString(R.string.kg));
            }else {
                viewholder.textViewWeight.setText(Math.round(ActivityIntroWeight.kgToPound(Double.parseDouble(dailyWeight.weight)))
                        + " " + activity.getResources().getString(R.string.lbs));
            }
        }
        else{
            // With no record, the bar is hidden and the label reads 0 in the user's unit.
            viewholder.progressBar.setVisibility(View.GONE);
            if(PrefData.isMetricUnit(activity)){
                viewholder.textViewWeight.setText("0 " + activity.getResources().getString(R.string.kg));
            }else {
                viewholder.textViewWeight.setText("0 " + activity.getResources().getString(R.string.lbs));
            }
        }
        // Both listeners capture the position from this bind; because every setter rebinds all
        // rows, the captured value stays current after selection changes.
        viewholder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anInterface != null)
                    anInterface.onWeekItemClick(view, position);
            }
        });

        viewholder.img_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (anInterface != null)
                    anInterface.onWeekItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // dateList must not be null, because its size is read here and in onBindViewHolder.
        return dateList.size();
    }

    /**
     * Callback for taps on a row's day label or dot; weekPosition is the adapter position captured
     * at bind time.
     */
    public interface clickInterface {
        void onWeekItemClick(View view, int weekPosition);
    }

    /**
     * Looks up the row's child views once, so binds reuse them without further findViewById calls.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView textView, textViewWeight;
        FrameLayout secondLayout, firstLayout;
        ProgressBar progressBar;
        ImageView img_indicator, imgIndicatorBg;

        MyViewHolder(View itemView) {
            super(itemView);
            textViewWeight = itemView.findViewById(R.id.textViewWeight);
            textView = itemView.findViewById(R.id.textView);
            secondLayout = itemView.findViewById(R.id.secondLayout);
            progressBar = itemView.findViewById(R.id.progress_bar);
            firstLayout = itemView.findViewById(R.id.firstLayout);
            img_indicator = itemView.findViewById(R.id.img_indicator);
            imgIndicatorBg = itemView.findViewById(R.id.imgIndicatorBg);
        }
    }
}
