/*
 * Vertical list of challenge categories where each row shows the category name above its own
 * horizontal list of plans. Binding a row builds a fresh AdapterChallengeList over that category's
 * plans. A plan click in that inner list is forwarded to the listener set here, together with the
 * category name. The listener may be set at any time, since it is read only when a click happens.
 */
package com.zaltelio.walkbeforeyourun.adapters;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeCatMixed;

import java.util.List;

public class AdapterChallengeCat extends RecyclerView.Adapter<AdapterChallengeCat.MyViewHolder> {


    final Activity activity;
    List<ModelChallengeCatMixed> catMixedList;
    /**
     * Optional; while it is null, plan clicks are logged and go nowhere else.
     */
    clickInterface anInterface;
    private RecyclerView.RecycledViewPool viewPool
            = new RecyclerView.RecycledViewPool();

    public void setListeners(clickInterface anInterface) {
        this.anInterface = anInterface;
    }

    public AdapterChallengeCat(List<ModelChallengeCatMixed> catMixedList, Activity activity) {
        this.catMixedList = catMixedList;
        this.activity = activity;

    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_challenge_cat_list, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        ModelChallengeCatMixed modelCategoryList = catMixedList.get(position);
        holder.tvCatName.setText(modelCategoryList.menuItem.name);

        // A new inner adapter and layout manager are made on every bind, so a recycled row always
        // shows the plans of the category now at its position.
        AdapterChallengeList adapterChallengeList = new AdapterChallengeList(activity, modelCategoryList.plan);
        holder.recCatItem.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        holder.recCatItem.setAdapter(adapterChallengeList);

        adapterChallengeList.setListeners(new AdapterChallengeList.ClickViewInterface() {
            @Override
            public void onViewClicked(ModelChallenge.Plan plan, int planPosition) {
                Log.e("getname===", "--" + plan.name + "--" + modelCategoryList.menuItem.name);
                Log.e("getnamespos===", "--" + planPosition + "===" + position);
                if (anInterface != null)
                    anInterface.onClickInterfaceMain(plan, planPosition, modelCategoryList.menuItem.name);
            }
        });


    }

    @Override
    public int getItemCount() {
        return catMixedList.size();
    }

    /**
     * Receives the clicked plan, its index within the category, and the category name.
     */
    public interface clickInterface {
        public void onClickInterfaceMain(ModelChallenge.Plan plan, int position, String catName);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recCatItem;
        TextView tvCatName;


        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            recCatItem = itemView.findViewById(R.id.recCatItem);
            tvCatName = itemView.findViewById(R.id.tvCatName);

        }


    }
}
