/*
 * Shows and edits the user's daily goals for steps, distance, active time, calories and goal
 * weight. onCreateView inflates the layout, binds views through init and reads the free-user and
 * metric flags once. It then wires plus and minus buttons that read a goal from PrefData, step it,
 * store it and re-render its text. Steps are editable by everyone, but the other four goals can
 * only be edited when isFree is false; otherwise each tap logs an upgrade event and opens the pro
 * screen on the goal tab. setMoreLayout fills every goal text at the end, and a banner ad is added
 * only for free-ad users.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import com.zaltelio.walkbeforeyourun.ActivityIntroWeight;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.NotificationActivity;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentGoal extends Fragment {

    ImageView btn_cal_minus, btn_cal_plus;
    ImageView btn_minus_weight, btn_minus;
    ImageView btn_dis_minus;
    ImageView btn_dis_plus;
    ImageView btn_plus_weight, btn_plus;
    TextView text_goal_weight,text_weight_unit;
    ImageView btn_min_minus;
    ImageView btn_min_plus;
    TextView text_unit, text_goal_minute, text_goal_distance, text_goal_calories, text_goal_steps;
    LinearLayout btn_notification;
    View view;
    /**
     * Read once in onCreateView from FragmentMain.isFreeUser, and every gated handler checks this
     * cached value, so a change in status shows only after the view is created again.
     */
    boolean isFree = false;
    /**
     * Cached from PrefData.isMetricUnit; it decides both the step size and the unit shown for
     * distance and weight, in the handlers and in setMoreLayout.
     */
    boolean isMetric = false;
    LinearLayout more_layout;
    SwitchCompat switch_more_goals;
    /**
     * These are the pro badges for the four gated goals; they are visible only for free users, and
     * tapping any of them opens the pro screen on the goal tab.
     */
    ImageView imgProCal;
    ImageView imgProDistance;
    ImageView imgProDuration;
    ImageView imgProWeight;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root must be stored before init runs, because init looks up every child
        // view through it.
        view = inflater.inflate(R.layout.fragment_goal, container, false);
        init();
        isFree = FragmentMain.isFreeUser(getContext());
        isMetric = PrefData.isMetricUnit(getContext());
        // The unit label is taken from the preference directly: mi for imperial, km for metric.
        if(!PrefData.isMetricUnit(getContext())){
            text_unit.setText(getString(R.string.mi));
        }else{
            text_unit.setText(getString(R.string.km));
        }
        if (isFree) {
            imgProCal.setVisibility(View.VISIBLE);
            imgProDistance.setVisibility(View.VISIBLE);
            imgProDuration.setVisibility(View.VISIBLE);
            imgProWeight.setVisibility(View.VISIBLE);
        } else {
            imgProCal.setVisibility(View.GONE);
            imgProDistance.setVisibility(View.GONE);
            imgProDuration.setVisibility(View.GONE);
            imgProWeight.setVisibility(View.GONE);
        }

        // All four badges share the same click action, so they are collected and each given its
        // own listener in a loop.
        final List<ImageView> imageViews = new ArrayList<>();
        imageViews.add(imgProCal);
        imageViews.add(imgProDistance);
        imageViews.add(imgProDuration);
        imageViews.add(imgProWeight);
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
                }
            });
        }

        // Steps move by 500, and a new value is saved only if it stays at or above 500: from 1000
        // it becomes 500, but from 500 the result 0 is rejected and the goal stays 500. The
        // analytics event is sent even when nothing changes.
        btn_minus.setOnClickListener(v -> {
            int steps = PrefData.getTotalSteps(getContext()) - 500;
            if (steps >= 500) {
                PrefData.setTotalSteps(getContext(), steps);
                text_goal_steps.setText(String.valueOf(PrefData.getTotalSteps(getContext())));
            }
            FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_steps_changed");
        });

        // The upper bound is 60000 inclusive: 59500 becomes 60000, while 60000 would give 60500
        // and is left as is.
        btn_plus.setOnClickListener(v -> {
            int steps = PrefData.getTotalSteps(getContext()) + 500;
            if (steps <= 60000) {
                PrefData.setTotalSteps(getContext(), steps);
                text_goal_steps.setText(String.valueOf(PrefData.getTotalSteps(getContext())));
            }
            FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_steps_changed");
        });

        btn_dis_minus.setOnClickListener(v-> {
            if (!isFree) {

                // The lower limit is kilometerToMeter(2) in metric or mileToMete(1) otherwise, and
                // the stored distance moves by one kilometre or one mile in those same converted
                // units. The check is strict, so a result equal to the limit is not saved.
                int disMinLimit = isMetric? Constant.kilometerToMeter(2) : (int)Constant.mileToMete(1);
                float dis = isMetric? PrefData.getHomeTotalDistance(getContext()) - Constant.kilometerToMeter(1) : PrefData.getHomeTotalDistance(getContext()) - Constant.mileToMete(1);
                if (dis > disMinLimit) {
                    PrefData.setTotalHomeDistance(getContext(),dis);
                }
                // The text is re-rendered even when the value was rejected, so it always matches
                // the stored goal.
                setDistance();

            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_dist_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        btn_dis_plus.setOnClickListener(v -> {
            if (!isFree) {
                // Adds one kilometre or one mile in the converted storage unit; no upper bound is
                // checked here.
                float dis = isMetric?  PrefData.getHomeTotalDistance(getContext()) + Constant.kilometerToMeter(1) : PrefData.getHomeTotalDistance(getContext()) + Constant.mileToMete(1);
                PrefData.setTotalHomeDistance(getContext(),dis);
                setDistance();
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_dist_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        btn_plus_weight.setOnClickListener(v -> {
            if (!isFree) {
                // Goal weight is kept in the unit that the metric branch steps by 1.0. In imperial
                // mode one pound is converted with poundToKg before adding, and the text converts
                // back with kgToPound and rounds.
                float weight = (float) (PrefData.getGoalWeight(getContext()) + (isMetric ? 1.0 : ActivityIntroWeight.poundToKg(1)));
                PrefData.setGoalWeight(getContext(), weight);
                if (isMetric) {
                    text_goal_weight.setText(String.valueOf(Math.round(PrefData.getGoalWeight(getContext()))));
                } else {
                    text_goal_weight.setText(String.valueOf(Math.round(ActivityIntroWeight.kgToPound(PrefData.getGoalWeight(getContext())))));
                }
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_weight_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        btn_minus_weight.setOnClickListener(v -> {
            if (!isFree) {

                // The value is saved only if the result is strictly above 20 in the stored unit;
                // in metric mode, 21 minus 1 gives 20 and is rejected. The text is refreshed only
                // when the value changes.
                float weight = (float) (PrefData.getGoalWeight(getContext()) - (isMetric ? 1.0 : ActivityIntroWeight.poundToKg(1)));
                if (weight > 20) {
                    PrefData.setGoalWeight(getContext(), weight);
                    if (isMetric) {
                        text_goal_weight.setText(String.valueOf(Math.round(PrefData.getGoalWeight(getContext()))));
                    } else {
                        text_goal_weight.setText(String.valueOf(Math.round(ActivityIntroWeight.kgToPound(PrefData.getGoalWeight(getContext())))));
                    }
                }
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_weight_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        btn_min_minus.setOnClickListener(v -> {
            if (!isFree) {
                // The stored value moves by 60 per tap and is passed to getMinutesFromSec for
                // display. The result must stay above zero, so from 60 the result 0 is rejected
                // and the goal keeps 60.
                int currentMin = PrefData.getMaxMinutes(getContext()) - 60;
                if (currentMin > 0) {
                    PrefData.setMaxMinutes(getContext(), currentMin);
                    text_goal_minute.setText(String.valueOf(Constant.getMinutesFromSec(PrefData.getMaxMinutes(getContext()))));
                }
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_time_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        btn_min_plus.setOnClickListener(v -> {
            if (!isFree) {
                // There is no upper limit; each tap adds 60 to the stored value.
                int currentMin = PrefData.getMaxMinutes(getContext()) + 60;
                PrefData.setMaxMinutes(getContext(), currentMin);
                text_goal_minute.setText(String.valueOf(Constant.getMinutesFromSec(PrefData.getMaxMinutes(getContext()))));
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_time_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        btn_cal_minus.setOnClickListener(v ->{
            if (!isFree) {

                // Calories drop by 10 but never below 7.2: from 15 the result 5 is replaced by
                // 7.2, and from 7.2 the goal stays 7.2. Unlike the other goals, the clamped value
                // is written even when the step would go too low.
                float currentCal = PrefData.getTotalCalories(getContext()) - 10;
                if (currentCal >= 7.2) {
                    PrefData.setTotalCalorie(getContext(),currentCal);
                } else {
                    PrefData.setTotalCalorie(getContext(),7.2f);
                }
                // The display rounds to a whole number, then passes it through
                // Constant.nearest10Round.
                text_goal_calories.setText(String.valueOf(Constant.nearest10Round(Math.round(PrefData.getTotalCalories(getContext())))));
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_cal_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        btn_cal_plus.setOnClickListener(v ->{
            if (!isFree) {
                // Adds 10 with no upper limit; the current value is logged before the write.
                float currentCal = PrefData.getTotalCalories(getContext());
                Log.e("cal---", currentCal + "");
                PrefData.setTotalCalorie(getContext(),currentCal + 10);
                text_goal_calories.setText(String.valueOf(Constant.nearest10Round(Math.round(PrefData.getTotalCalories(getContext())))));
            } else {
                FragmentOnBoarding1.sendFirebaseEvent(getContext(),"goals_cal_upgrade");
                Constant.sendToProActivityWithTab(getContext(),R.id.navGoal);
            }
        });

        // Notification settings open in NotificationActivity for every user, free or not.
        btn_notification.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), NotificationActivity.class));
        });

        // Runs after all listeners are attached and fills every goal text from stored values.
        setMoreLayout();

        // The container is emptied before a banner is requested for it.
        LinearLayout lnrBannerAd = view.findViewById(R.id.lnrBannerAd);
        lnrBannerAd.removeAllViews();

        if (FragmentMain.isFreeAdUser(requireContext())) {
            // When Constant.isDebugMode is true the debug ad unit string is used, otherwise the
            // free-walk unit. Users outside the free-ad group get the container hidden instead.
            Constant.showBannerAds(getActivity(), Constant.isDebugMode() ? getResources().getString(R.string.debug_adMobFreeWalkBannerId) : getResources().getString(R.string.adMobFreeWalkBannerId), lnrBannerAd);

        } else {
            lnrBannerAd.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Public so callers can refresh the whole goal panel. Steps are shown through
     * getFormatedAmount here, and weight is shown rounded as stored for metric or converted with
     * kgToPound for imperial, with the matching unit label.
     */
    public void setMoreLayout() {
        text_goal_steps.setText(Constant.getFormatedAmount(PrefData.getTotalSteps(getContext())));
        text_goal_minute.setText(String.valueOf(Constant.getMinutesFromSec(PrefData.getMaxMinutes(getContext()))));
        text_goal_calories.setText(String.valueOf(Constant.nearest10Round(Math.round(PrefData.getTotalCalories(getContext())))));
        setDistance();

        if (isMetric) {
            text_goal_weight.setText(String.valueOf(Math.round(PrefData.getGoalWeight(getContext()))));
            text_weight_unit.setText(getResources().getString(R.string.kg));
        } else {
            text_goal_weight.setText(String.valueOf(Math.round(ActivityIntroWeight.kgToPound(PrefData.getGoalWeight(getContext())))));
            text_weight_unit.setText(getResources().getString(R.string.lbs));
        }
    }

    /**
     * Converts the stored distance with Constant.getDistanceVal, which receives the context, and
     * rounds it to a whole number; setMoreLayout and both distance buttons share this method.
     */
    public void setDistance() {
        text_goal_distance.setText(String.valueOf(Math.round(Constant.getDistanceVal(PrefData.getHomeTotalDistance(getContext()),getContext()))));
    }


    /**
     * Binds the fields to views in the inflated layout, so it must run after view is set and
     * before any field is used in onCreateView.
     */
    private void init() {
        text_weight_unit = view.findViewById(R.id.text_weight_unit);
        text_goal_weight = view.findViewById(R.id.text_goal_weight);
        btn_minus_weight = view.findViewById(R.id.btn_minus_weight);
        imgProWeight = view.findViewById(R.id.imgProWeight);
        btn_plus_weight = view.findViewById(R.id.btn_plus_weight);
        imgProCal = view.findViewById(R.id.imgProCal);
        imgProDistance = view.findViewById(R.id.imgProDistance);
        imgProDuration = view.findViewById(R.id.imgProDuration);
        switch_more_goals = view.findViewById(R.id.switch_more_goals);
        btn_cal_plus = view.findViewById(R.id.btn_cal_plus);
        btn_cal_minus = view.findViewById(R.id.btn_cal_minus);
        btn_plus = view.findViewById(R.id.btn_plus);
        btn_minus = view.findViewById(R.id.btn_minus);
        btn_dis_minus = view.findViewById(R.id.btn_dis_minus);
        btn_min_plus = view.findViewById(R.id.btn_min_plus);
        btn_min_minus = view.findViewById(R.id.btn_min_minus);
        btn_dis_plus = view.findViewById(R.id.btn_dis_plus);
        btn_notification = view.findViewById(R.id.btn_notification);
        more_layout = view.findViewById(R.id.more_layout);
        text_goal_distance = view.findViewById(R.id.text_goal_distance);
        text_goal_calories = view.findViewById(R.id.text_goal_calories);
        text_goal_steps = view.findViewById(R.id.text_goal_steps);
        text_goal_minute = view.findViewById(R.id.text_goal_minute);
        text_unit = view.findViewById(R.id.text_unit);
    }
}
