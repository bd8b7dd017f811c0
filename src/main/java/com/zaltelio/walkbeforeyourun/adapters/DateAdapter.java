/*
 * Shows a list of path strings as day labels, one clickable text per entry, and reports the tapped
 * index to an OnDayClick listener.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.R;

import java.io.File;
import java.util.List;

public class DateAdapter extends RecyclerView.Adapter<DateAdapter.ViewHolder> {
    private Context context;
    private List<String> dayList;
    private OnDayClick onDayClick;

    public void setListener(OnDayClick onDayClick) {
        this.onDayClick = onDayClick;
    }

    public DateAdapter(Context context, List<String> dayList) {
        this.context = context;
        this.dayList = dayList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_date, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        // Only the last path segment is shown, since File.getName drops everything up to the final
        // separator; for example "logs/days/12" displays as "12".
        File file = new File(dayList.get(i));
        String value = file.getName();
        viewHolder.textView.setText(value);
        // A fresh listener is attached on every bind so it carries the index of the row it is
        // currently bound to.
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The index passed is the one captured at bind time, and the callback is skipped
                // while no listener is set.
                if (onDayClick != null) onDayClick.onDayClick(view, i);
            }
        });
    }


    @Override
    public int getItemCount() {
        return dayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        ViewHolder(View view) {
            super(view);
            textView = view.findViewById(R.id.textView);
        }
    }

    public interface OnDayClick {
        void onDayClick(View view, int position);
    }
}
