/*
 * Shows the current-weight onboarding page: one NumberPicker whose range and value switch between
 * kilograms and pounds, with a label showing the rounded weight and unit. The weight is kept in
 * weightGet in kilograms; the picker listener converts pound picks back to kilograms. setDatas
 * picks the starting unit from PrefData and fills the picker, and the kg/lbs toggles rebuild it
 * through setWeightValue. Continue stores the weekday, current and start weight in PrefData, adds
 * a dated row through DataManager, logs an event and advances ActivityOnBoarding.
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

import androidx.fragment.app.Fragment;

import com.zaltelio.walkbeforeyourun.ActivityIntroWeight;
import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.Calendar;
import java.util.Date;

public class FragmentOnBoardingWeight7 extends Fragment {
    View view;
    TextView textViewTitle;
    Button btnContinue;
    TextView btnLbs, btnkg;
    NumberPicker number_kg;
    TextView textViewHeight;
    ActivityOnBoarding activityOnBoarding;
    /**
     * isKg tracks the unit the picker currently shows; isFirst makes onResume reload the data only
     * once.
     */
    boolean isKg = true, isFirst = true;
    /**
     * Always in kilograms, whatever unit is displayed.
     */
    double weightGet;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());

        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);

        Log.e("getintro===", "--" + introPos);
        view = inflater.inflate(R.layout.activity_onboard_weight, container, false);
        init();
        activityOnBoarding = (ActivityOnBoarding) getActivity();

        textViewTitle.setText(getResources().getString(R.string.current_weight));

        setDatas();

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
                int currentDayOfWeek = cal.get(Calendar.DAY_OF_WEEK);

                PrefData.setStartWeekDay(getContext(), currentDayOfWeek);
                PrefData.setWeight(getContext(), (float) weightGet);
                // Both the current and the start weight receive the same value on this page.
                PrefData.setStartWeight(getContext(), (float) weightGet);

                DataManager dataManager = DataManager.getInstance(getContext());
                // The database is opened only if needed but is closed unconditionally after the
                // insert.
                if (!dataManager.isOpenDb()) {
                    dataManager.openDb();
                }
                Date date = Calendar.getInstance().getTime();
                String dateStr = Constant.dateFormat.format(date);
                dataManager.addDailyWeight(dateStr, String.valueOf(weightGet));
                dataManager.closeDb();

                // The event value is the label text with its unit, for example "71 kg".
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "CurrentWeight", textViewHeight.getText().toString(), introPos);

                activityOnBoarding.changePosition();
            }
        });


        btnLbs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilding from weightGet keeps the same kilogram weight and only changes how it
                // is shown and picked.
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
        weightGet = PrefData.getWeight(getContext());
        Log.e("getsweight===", "--" + weightGet);

        if (PrefData.isMetricUnit(getContext())) {
            isKg = true;
            setSelected(btnkg, btnLbs);
            setWeightValue(isKg);
            textViewHeight.setText(String.valueOf(Math.round(weightGet)) + " kg");

        } else {
            isKg = false;
            setSelected(btnLbs, btnkg);
            setWeightValue(isKg);
            textViewHeight.setText(String.valueOf(Math.round(ActivityIntroWeight.kgToPound(weightGet))) + " lbs");

        }
    }

    /**
     * onCreateView has already run setDatas; this repeats it on the first resume only, so later
     * resumes keep the unit and value the user set.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            setDatas();
            isFirst = false;
        }
    }

    /**
     * The first argument is highlighted with the accent background and white text. The second is
     * reset to card colors.
     */
    private void setSelected(TextView btnSelected, TextView btnUnSelected) {
        btnSelected.setBackgroundColor(Constant.getThemeAccentColor(getContext()));
        btnSelected.setTextColor(Color.WHITE);

        btnUnSelected.setBackgroundColor(Constant.getThemeCardBackgroundColor(getActivity()));
        btnUnSelected.setTextColor(Constant.getThemeTextColor(getContext()));
    }

    private void setWeightValue(boolean isKg) {
        final int[] i = {0};

        if (isKg) {
            // The kilogram range is 2 to 200, the pound range below is 4 to 440.
            number_kg.setMinValue(2);
            number_kg.setMaxValue(200);

            // The label rounds but the picker truncates here. A weight of 70.6 kg shows "71 kg"
            // while the picker gets 70, until the rounded value below replaces it.
            textViewHeight.setText(String.valueOf(Math.round(weightGet)) + " kg");
            number_kg.setValue((int) weightGet);
        } else {
            number_kg.setMinValue(4);
            number_kg.setMaxValue(440);

            // The pound value is truncated here as well; the rounded value set at the end replaces
            // it.
            number_kg.setValue((int) ActivityIntroWeight.kgToPound(weightGet));

            textViewHeight.setText(String.valueOf(Math.round(ActivityIntroWeight.kgToPound(weightGet))) + " lbs");
        }

        // The listener is replaced on every call and captures this call's isKg, so it always
        // matches the unit now shown.
        number_kg.setOnValueChangedListener((picker, oldVal, newVal) -> {
            i[0] = newVal;
            if (isKg) {
                weightGet = Double.parseDouble(String.valueOf(number_kg.getValue()));
                textViewHeight.setText(String.valueOf(Math.round(weightGet)) + " kg");
            } else {
                double lbsValue = Double.parseDouble(String.valueOf(number_kg.getValue()));
                textViewHeight.setText(String.valueOf(Math.round(lbsValue)) + " lbs");
                // In pound mode the pick is converted back, so weightGet stays in kilograms; for
                // example, 150 on the picker stores poundToKg(150).
                weightGet = ActivityIntroWeight.poundToKg(lbsValue);
            }
        });

        // The rounded weight becomes the final picker value: 70.6 kg gives "71", replacing the
        // truncated 70.
        String weightText = String.valueOf(Math.round(weightGet));
        if (!isKg) {
            weightText = String.valueOf(Math.round(ActivityIntroWeight.kgToPound(weightGet)));
        }

        // Only the first piece of the split is used; if it is empty, the picker keeps the value
        // set above.
        String[] units = weightText.split(getString(R.string.split_string)); //will break the string up into an array
        if (!TextUtils.isEmpty(units[0])) {
            number_kg.setValue(Integer.parseInt(units[0]));
        }
    }

    private void init() {
        textViewTitle = view.findViewById(R.id.textViewTitle);
        btnContinue = view.findViewById(R.id.btnContinue);
        btnLbs = view.findViewById(R.id.btnLbs);
        btnkg = view.findViewById(R.id.btnKg);
        textViewHeight = view.findViewById(R.id.textViewHeight);
        number_kg = view.findViewById(R.id.number_kg);
    }
}
