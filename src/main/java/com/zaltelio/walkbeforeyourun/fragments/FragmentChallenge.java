/*
 * Builds the challenge screen. On creation it may forward at once to a challenge already in
 * progress. It then reads the last completed workout from preferences and parses the challenge
 * plans and menu categories from asset JSON with Gson. From these it fills a header with the
 * resumed plan's name, image and overall day number, and a vertical list with one row of matching
 * plans per category. The start button either launches the saved week's workout or opens the
 * purchase screen for free users, and tapping a plan in the list opens its days list.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityChallenge;
import com.zaltelio.walkbeforeyourun.ActivityDaysList;
import com.zaltelio.walkbeforeyourun.ActivityProInAppPurchase;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.AdapterChallengeCat;
import com.zaltelio.walkbeforeyourun.models.ModelCategoryList;
import com.zaltelio.walkbeforeyourun.models.ModelChallenge;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeCatMixed;
import com.zaltelio.walkbeforeyourun.models.ModelLastCompleted;
import com.zaltelio.walkbeforeyourun.models.ModelRunningChallenge;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class FragmentChallenge extends Fragment implements AdapterChallengeCat.clickInterface {
    View view;
    ImageView imgChallengeCat;
    TextView tvChallengeName;
    Toolbar toolbarChallenge;
    RecyclerView recPlanList;
    /**
     * Parsed challenge asset; getAllCategoryData draws the plans for every category from it, so it
     * must be set before that method runs.
     */
    ModelChallenge modelChallenge;
    ModelCategoryList modelCategoryList;
    /**
     * One entry per menu item, in the menu's order; this is the list handed to the adapter.
     */
    List<ModelChallengeCatMixed> catMixedList;
    AdapterChallengeCat adapterChallengeCat;
    /**
     * Saved progress: its plan, week, day and keyPref drive both the header text and the start
     * button.
     */
    ModelLastCompleted modelLastCompleted;
    Button btnStartChallenge;

    public FragmentChallenge() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        view = inflater.inflate(R.layout.fragment_challenge, container, false);

        // sendToChallenge only starts another activity, so the rest of onCreateView still runs and
        // the fragment is fully built behind it.
        if (PrefData.isChallengeWorking(getContext())) {
            sendToChallenge();
        }

        modelLastCompleted = PrefData.getLastCompleteWorkout(getContext());


        String challengeData = Constant.getChallengeAssetData(getContext());
        Log.e("challenge===", "--" + challengeData);

        // The string is parsed only when it is non-empty.
        if (TextUtils.isEmpty(challengeData) || challengeData == null) {

        } else {
            Type type = new TypeToken<ModelChallenge>() {
            }.getType();
            modelChallenge = new Gson().fromJson(challengeData, type);
        }

        // init has to run here, because the header code below writes to tvChallengeName,
        // imgChallengeCat and btnStartChallenge.
        init();

        if (modelLastCompleted != null) {

            ModelChallenge.Plan plan = modelLastCompleted.lastWorkoutPlan;
            tvChallengeName.setText(plan.name);
            String strImg = Constant.ASSET_NO_TEXT_IMG_PATH + plan.imageName + ".png";

            // The saved week is treated as 1-based, so every week before it counts as fully done.
            int selectedweek = modelLastCompleted.week;

            int daysPerWeek = 0;
            int weeksDone = 0;

            // Overall day number = days of the completed weeks + day within the current week
            for (int i = 0; i < plan.workout.size(); i++) {

                // The matching workout is the one whose sequence string, parsed as an int, equals
                // the saved week. Its timesPerWeek gives the days per week. If nothing matches,
                // both counters stay 0 and the label shows the saved day alone.
                if (Integer.parseInt(modelLastCompleted.lastWorkoutPlan.workout.get(i).sequence) == modelLastCompleted.week) {

                    daysPerWeek = Integer.parseInt(modelLastCompleted.lastWorkoutPlan.workout.get(i).timesPerWeek.trim());
                    weeksDone = selectedweek - 1;
                    break;
                }
            }
            // Example: week 3, timesPerWeek "4", day 2 gives weeksDone 2, then 2 * 4 + 2 = 10, so
            // the label reads "Start Day 10".
            int actualSendDay = weeksDone * daysPerWeek + modelLastCompleted.day;
            btnStartChallenge.setText("Start Day " + actualSendDay);

            Log.e("selectedweek1==", "--" + selectedweek + "==" + plan.workout.size() + "--" + daysPerWeek + "--" + actualSendDay + "--" + modelLastCompleted.day);

            try {
                // The image is loaded from the asset path built from imageName with disk caching
                // off. Any exception is only printed, and the view keeps its previous image.
                Glide.with(this).asBitmap().load(Uri.parse(strImg)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgChallengeCat);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            Log.e("inerr===", "true");
            int actualSendDay = modelLastCompleted.day;
            btnStartChallenge.setText("Start Day " + actualSendDay);
        }

        btnStartChallenge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Paid users get the workout for the saved week, found with the same sequence
                // match as the header loop. workout stays null if no entry matches.
                if (!FragmentMain.isFreeUser(getContext())) {
                    ModelChallenge.Plan plan = modelLastCompleted.lastWorkoutPlan;
                    ModelChallenge.Workout workout = null;

                    for (int i = 0; i < plan.workout.size(); i++) {
                        if (Integer.parseInt(plan.workout.get(i).sequence) == modelLastCompleted.week) {
                            workout = plan.workout.get(i);
                            break;
                        }
                    }
                    // Both resets run before startActivity, so the launched challenge starts after
                    // the stored speak list is cleared and the old challenge is stopped.
                    PrefData.setSpeakList(getContext(), null);
                    ActivityDaysList.stopOldChallenge(getContext());
                    Intent challengeIntent = new Intent(getContext(), ActivityChallenge.class);
                    challengeIntent.putExtra(Constant.SEND_DATA, new Gson().toJson(workout));
                    challengeIntent.putExtra(Constant.FROM_MAIN, true);
                    // The day and preference key go along with the workout JSON so
                    // ActivityChallenge knows which saved progress it continues.
                    challengeIntent.putExtra(Constant.SEND_DAY, modelLastCompleted.day);
                    challengeIntent.putExtra(Constant.SEND_PREF_ID, modelLastCompleted.keyPref);
                    startActivity(challengeIntent);
                } else {
                    // Free users get the same purchase-screen intent that sendToChallenge builds,
                    // with navChallenge passed as SEND_POS.
                    Intent subIntent = new Intent(getContext(), ActivityProInAppPurchase.class);
                    subIntent.putExtra(Constant.SEND_DATA, true);
                    subIntent.putExtra(Constant.SEND_POS, R.id.navChallenge);
                    startActivity(subIntent);
                }
            }
        });

        getAllCategoryData();
        return view;
    }


    /**
     * Groups plans by category. The "All" item receives every plan. Any other item receives each
     * plan whose fitnessTags contains the menu name as written, fully lower-case or fully
     * upper-case, so a plan can appear under several categories.
     */
    private void getAllCategoryData() {
        catMixedList = new ArrayList<>();
        String challengeCategoryAssetData = Constant.getChallengeCategoryAssetData(getContext());
        if (TextUtils.isEmpty(challengeCategoryAssetData) || challengeCategoryAssetData == null) {

        } else {
            Type type = new TypeToken<ModelCategoryList>() {
            }.getType();
            modelCategoryList = new Gson().fromJson(challengeCategoryAssetData, type);
        }

        // This relies on modelCategoryList having been parsed by the branch above.
        for (int i = 0; i < modelCategoryList.menuItems.size(); i++) {
            ModelCategoryList.MenuItem menuItem = modelCategoryList.menuItems.get(i);
            Log.e("names===", "--" + menuItem.name);
            List<ModelChallenge.Plan> planList = new ArrayList<>();

            if (menuItem.name.equals("All")) {
                planList.addAll(modelChallenge.plans);
            } else {
                for (int j = 0; j < modelChallenge.plans.size(); j++) {
                    ModelChallenge.Plan plan = modelChallenge.plans.get(j);

                    if (plan.fitnessTags.contains(menuItem.name) || plan.fitnessTags.contains(menuItem.name.toLowerCase()) || plan.fitnessTags.contains(menuItem.name.toUpperCase())) {
                        Log.e("namesget===", "--" + menuItem.name + "==" + plan.planId);
                        
                        Log.e("getdes===", "---"+plan.planDescription);
                        planList.add(plan);
                    }
                }
            }
            ModelChallengeCatMixed catMixed = new ModelChallengeCatMixed();
            catMixed.menuItem = menuItem;
            catMixed.plan = planList;
            catMixedList.add(catMixed);
        }

        // Collects the indexes of the "Beginner" and "Relieve Stress" categories, which get their
        // own plan copies below.
        List<Integer> posList = new ArrayList<>();

        for (int j = 0; j < catMixedList.size(); j++) {

            if (catMixedList.get(j).menuItem.name.equals("Beginner") || catMixedList.get(j).menuItem.name.equals("Relieve Stress")) {
                posList.add(j);
            }
        }

        Log.e("gtepos===", "--" + posList.size());

        // These categories get copies of their plans so plan "3" can be described as a beginner plan
        for (int j = 0; j < posList.size(); j++) {
            // The Plan objects here are the same instances that "All" and other categories hold.
            // Building new ones lets the description change without touching those lists. The
            // other fields are copied by reference, so fitnessTags and workout stay shared.
            int beginPos = posList.get(j);

            ModelChallengeCatMixed beginnerCatMixed = catMixedList.get(beginPos);
            List<ModelChallenge.Plan> plans = new ArrayList<>();

            ModelChallengeCatMixed catMixed = new ModelChallengeCatMixed();
            catMixed.plan = beginnerCatMixed.plan;
            catMixed.menuItem = beginnerCatMixed.menuItem;

            for (int k = 0; k < catMixed.plan.size(); k++) {
                ModelChallenge.Plan plan = new ModelChallenge.Plan();
                plan.planId = catMixed.plan.get(k).planId;
                plan.name = catMixed.plan.get(k).name;

                plan.fitnessTags = catMixed.plan.get(k).fitnessTags;
                plan.imageName = catMixed.plan.get(k).imageName;
                plan.planShortDescription = catMixed.plan.get(k).planShortDescription;
                plan.premiumPlanLevel = catMixed.plan.get(k).premiumPlanLevel;
                plan.weeksPerYear = catMixed.plan.get(k).weeksPerYear;
                plan.workout = catMixed.plan.get(k).workout;
                if (catMixed.plan.get(k).planId.equals("3")) {
                    // Only the description is changed, with every "Intermediate" replaced by
                    // "Beginner"; all other fields match the source plan.
                    plan.planDescription = catMixed.plan.get(k).planDescription.replaceAll("Intermediate", "Beginner");
                } else {
                    plan.planDescription = catMixed.plan.get(k).planDescription;
                }

                plans.add(plan);
            }

            catMixed.plan = plans;
            // set puts the copy back at the same index, so the category order is kept.
            catMixedList.set(beginPos, catMixed);
        }


        adapterChallengeCat = new AdapterChallengeCat(catMixedList, getActivity());
        // Registering this fragment routes plan taps from the adapter to onClickInterfaceMain.
        adapterChallengeCat.setListeners(FragmentChallenge.this);
        recPlanList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recPlanList.setAdapter(adapterChallengeCat);
    }

    /**
     * Free users are sent to the purchase screen. Paid users resume the stored running challenge,
     * but only when its workout JSON is non-empty; otherwise nothing happens.
     * FLAG_ACTIVITY_CLEAR_TOP is added to this intent.
     */
    private void sendToChallenge() {
        if (FragmentMain.isFreeUser(getContext())) {
            Intent subIntent = new Intent(getContext(), ActivityProInAppPurchase.class);
            subIntent.putExtra(Constant.SEND_DATA, true);
            subIntent.putExtra(Constant.SEND_POS, R.id.navChallenge);
            startActivity(subIntent);
        } else {
            ModelRunningChallenge modelRunningChallenge = PrefData.getCurrentChallenge(getContext());
            if (modelRunningChallenge != null && !TextUtils.isEmpty(modelRunningChallenge.workout)) {
                Intent challengeIntent = new Intent(getContext(), ActivityChallenge.class);
                challengeIntent.putExtra(Constant.SEND_DATA, modelRunningChallenge.workout);
                challengeIntent.putExtra(Constant.SEND_PREF_ID, modelRunningChallenge.key);
                challengeIntent.putExtra(Constant.SEND_DAY, modelRunningChallenge.day);
                challengeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(challengeIntent);
            }
        }
    }


    /**
     * Binds the views that onCreateView uses and installs the toolbar as the support action bar.
     * The cast requires the host activity to be an AppCompatActivity.
     */
    private void init() {
        tvChallengeName = view.findViewById(R.id.tvChallengeName);
        imgChallengeCat = view.findViewById(R.id.imgChallengeCat);
        toolbarChallenge = view.findViewById(R.id.toolbarChallenge);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarChallenge);
        recPlanList = view.findViewById(R.id.recPlanList);
        btnStartChallenge = view.findViewById(R.id.btnStartChallenge);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment contributes no items to the options menu.
        setHasOptionsMenu(false);
    }

    @Override
    public void onClickInterfaceMain(ModelChallenge.Plan plan, int pos, String name) {
        Intent intent = new Intent(getContext(), ActivityDaysList.class);
        Log.e("getname===", "--" + name);
        intent.putExtra(Constant.SEND_POS, pos);
        intent.putExtra(Constant.SEND_PREF_ID, name);
        intent.putExtra(Constant.SEND_DATA, new Gson().toJson(plan));
        startActivity(intent);
    }
}
