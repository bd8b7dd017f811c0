/*
 * Runs the onboarding target weight page. Its picker shows whole kilograms from 2 to 200 or whole
 * pounds from 4 to 440. weightGet holds kilograms in both units: it starts from PrefData's default
 * weight, is updated by the picker listener, and drives the label and picker when the unit
 * switches. setDatas picks the starting unit from the metric preference and runs in onCreateView
 * and again on the first onResume. Continue converts the picked value to kilograms when needed,
 * stores it as the goal weight, reports the label and advances the host activity.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltelio.walkbeforeyourun.ActivityIntroWeight;
import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.shawnlin.numberpicker.NumberPicker;

public class FragmentOnBoarding7 extends Fragment {
    View view;
    ActivityOnBoarding activityOnBoarding;
    /**
     * Tracks the unit the picker currently shows. Every path that sets it also calls setSelected
     * and setWeightValue.
     */
    boolean isKg = true;
    Button btnContinue;
    TextView btnLbs, btnkg;
    TextView textViewHeight;
    NumberPicker number_kg;

    /**
     * Weight in kilograms, which can be fractional after a pound conversion.
     */
    double weightGet;
    /**
     * Limits the onResume refresh to the first resume of this fragment instance.
     */
    boolean isFirst = true;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        // getArguments() must be non-null; the Continue listener captures this position for the
        // event.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);
        view = inflater.inflate(R.layout.activity_onboard_weight, container, false);
        init();

        activityOnBoarding = (ActivityOnBoarding) getActivity();

        setDatas();

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the picker's integer rather than weightGet, so the goal is a whole number
                // in the shown unit. In pound mode, picking 150 saves poundToKg(150).
                float weightFloat = number_kg.getValue();
                if (!isKg) {
                    weightFloat = (float) ActivityIntroWeight.poundToKg(weightFloat);
                }

                PrefData.setGoalWeight(getContext(), weightFloat);
                // The label carries its unit suffix, for example "70 kg" or "154 lbs".
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "TargetWeight", textViewHeight.getText().toString(), introPos);

                activityOnBoarding.changePosition();
            }
        });

        btnLbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isKg = false;
                setSelected(btnLbs, btnkg);
                setWeightValue(isKg);
            }
        });
        btnkg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isKg = true;
                setSelected(btnkg, btnLbs);
                setWeightValue(isKg);
            }
        });

        return view;
    }

    private void setDatas() {
        weightGet = PrefData.getDefaultWeight(getContext());
        Log.e("getsweight===", "--" + weightGet);
        if (PrefData.isMetricUnit(getContext())) {
//            kg
            isKg = true;
            setSelected(btnkg, btnLbs);
            setWeightValue(isKg);
            // Rewrites the label setWeightValue has just set, in the same format.
            textViewHeight.setText(String.valueOf(Math.round(weightGet)) + " kg");
        } else {
//            lbs
            isKg = false;
            setSelected(btnLbs, btnkg);
            setWeightValue(isKg);
            textViewHeight.setText(String.valueOf(Math.round(ActivityIntroWeight.kgToPound(weightGet))) + " lbs");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the default weight once more on the first resume; later resumes keep what the
        // user has picked.
        if (isFirst) {
            setDatas();
            isFirst = false;
        }
    }

    private void setSelected(TextView btnselected, TextView btnUnSelcted) {
        btnselected.setBackgroundColor(Constant.getThemeAccentColor(getContext()));
        btnselected.setTextColor(Color.WHITE);

        btnUnSelcted.setBackgroundColor(Constant.getThemeCardBackgroundColor(getActivity()));
        btnUnSelcted.setTextColor(Constant.getThemeTextColor(getContext()));
    }

    private void setWeightValue(boolean isKg) {
        final int[] pos = {0};
        if (isKg) {
            number_kg.setMinValue(2);
            number_kg.setMaxValue(200);
            textViewHeight.setText(String.valueOf(Math.round(weightGet)) + " kg");
            // The cast truncates while the label rounds. For 70.6 kg the picker gets 70 and the
            // label shows 71 kg, and the split step at the end of this method can then set the
            // rounded value.
            number_kg.setValue((int) weightGet);
        } else {
            number_kg.setMinValue(4);
            number_kg.setMaxValue(440);
            // Pounds are likewise truncated for the picker and rounded for the label.
            number_kg.setValue((int) ActivityIntroWeight.kgToPound(weightGet));
            textViewHeight.setText(String.valueOf(Math.round(ActivityIntroWeight.kgToPound(weightGet))) + " lbs");
        }


        // Replaces any earlier listener. In kilogram mode the picked integer becomes weightGet. In
        // pound mode the label shows the pounds and weightGet gets their kilogram conversion, so
        // switching units keeps the same weight.
        number_kg.setOnValueChangedListener((picker, oldVal, newVal) -> {
            pos[0] = newVal;
            if (isKg) {
                // Parsing the int's text only widens it to a double.
                weightGet = Double.parseDouble(String.valueOf(number_kg.getValue()));
                textViewHeight.setText(String.valueOf(Math.round(weightGet)) + " kg");
            } else {
                double lbsValue = Double.parseDouble(String.valueOf(number_kg.getValue()));
                textViewHeight.setText(String.valueOf(Math.round(lbsValue)) + " lbs");
                weightGet = ActivityIntroWeight.poundToKg(lbsValue);
            }
        });

        // Sets the picker to the weight rounded as the label shows it, the part of the text before
        // the split_string separator, and that part must parse as an int. An empty first part
        // leaves the value set above.
        String weightText = String.valueOf(Math.round(weightGet));
        if (!isKg) {
            weightText = String.valueOf(Math.round(ActivityIntroWeight.kgToPound(weightGet)));
        }
        String[] wights = weightText.split(getString(R.string.split_string));
        if (!TextUtils.isEmpty(wights[0])) {
            number_kg.setValue(Integer.parseInt(wights[0]));
        }
    }


    private void init() {
        btnContinue = view.findViewById(R.id.btnContinue);
        btnLbs = view.findViewById(R.id.btnLbs);
        btnkg = view.findViewById(R.id.btnKg);
        textViewHeight = view.findViewById(R.id.textViewHeight);
        number_kg = view.findViewById(R.id.number_kg);

    }
}
