/*
 * Horizontal list of challenge plans, each shown as a card with an image loaded from the assets
 * path and the plan name. Card size is computed from the screen width on every bind. A click on a
 * card passes the plan at the holder's current position to the optional listener.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityChallenge;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.views.RoundedImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.List;

public class AdapterChallengeList extends RecyclerView.Adapter<AdapterChallengeList.MyViewHolder> {


    List<ModelChallenge.Plan> planList;
    ClickViewInterface clickViewInterface;
    Activity activity;

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(activity).inflate(R.layout.item_challenge_plan_list, parent, false);
        return new MyViewHolder(itemView);
    }

    public AdapterChallengeList(Activity mContext, List<ModelChallenge.Plan> plans) {
        this.planList = plans;
        this.activity = mContext;

    }

    public void setListeners(ClickViewInterface clickViewInterface) {
        this.clickViewInterface = clickViewInterface;
    }


    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        ModelChallenge.Plan plan = planList.get(position);
        Log.e("getimagename---",  "--" + plan.imageName);
        // The image path is the asset prefix, then the plan's imageName, then ".png".
        String uri = Constant.ASSET_NO_TEXT_IMG_PATH + plan.imageName + ".png";

        // Width is the screen width divided by 1.2 and height is that width divided by 1.6, both
        // truncated, so a 1080 pixel wide screen gives a 900 by 562 card.
        int screeWidth = (int) (ActivityChallenge.getScreenWidth() / 1.2);
        holder.relMain.getLayoutParams().width = screeWidth;
        holder.relMain.getLayoutParams().height = (int) (screeWidth / 1.6);

        // With DiskCacheStrategy.NONE the bitmap is neither written to nor read from Glide's disk
        // cache; an exception from starting the load is printed and the row still gets its name
        // text.
        try {
            Glide.with(activity).asBitmap().load(Uri.parse(uri)).
                    centerCrop().
                    diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.imgChallengePlan);
        } catch (Exception e) {
            e.printStackTrace();
        }
        holder.tvCatName.setText(plan.name);
    }

    @Override
    public int getItemCount() {
        return planList.size();
    }

    public interface ClickViewInterface {
        public void onViewClicked(ModelChallenge.Plan plan, int position);
    }

    /**
     * The holder itself is the click listener, attached once when the view is created.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView tvCatName;
        RelativeLayout relMain;
        RoundedImageView imgChallengePlan;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            relMain = itemView.findViewById(R.id.relMain);
            tvCatName = itemView.findViewById(R.id.tvCatName);
            imgChallengePlan = itemView.findViewById(R.id.imgChallengePlan);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition is read at click time, so the plan passed matches the row's
            // current position even after items move.
            if (clickViewInterface != null)
                clickViewInterface.onViewClicked(planList.get(getAdapterPosition()), getAdapterPosition());

        }
    }
}
