/*
 * A RecyclerView adapter shell for a list of ModelBottom items. It reports zero items, so a
 * RecyclerView using it shows nothing and never asks it to create or bind a row.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.models.ModelBottom;

import java.util.List;

public class AdapterWorkoutRate extends RecyclerView.Adapter<AdapterWorkoutRate.MyViewHolder> {

    List<ModelBottom> modelBottomList;
    Activity activity;

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return null;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public MyViewHolder(View itemView) {
            super(itemView);

        }
    }

}
