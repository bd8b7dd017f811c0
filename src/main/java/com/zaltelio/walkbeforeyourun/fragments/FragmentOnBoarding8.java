/*
 * Runs the onboarding age page. A picker limited to 15 through 70, starting at 35, mirrors its
 * value in a text label. Continue reports that label as the Age event with the page position and
 * advances the host activity. The age is not written to PrefData here.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.shawnlin.numberpicker.NumberPicker;

public class FragmentOnBoarding8 extends Fragment {
    View view;
    ActivityOnBoarding activityOnBoarding;
    Button btnContinue;
    NumberPicker numberPicker;
    TextView textViewHeight;


    /**
     * The starting age, then the last picked one; the label always shows this value.
     */
    int defaultAge = 35;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        // getArguments() must be non-null; the Continue listener captures this position for the
        // event.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);
        view = inflater.inflate(R.layout.activity_onboard_age, container, false);
        init();
        activityOnBoarding = (ActivityOnBoarding) getActivity();

        // The range is set before setValue, so 35 lies inside it when assigned.
        numberPicker.setMaxValue(70);
        numberPicker.setMinValue(15);
        numberPicker.setValue(defaultAge);
        setAgetText();
        // Each change updates defaultAge before the label, because setAgetText reads the field.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            defaultAge = newVal;
            setAgetText();
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the label text, for example "35" if the picker was never moved.
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "Age", textViewHeight.getText().toString(), introPos);
                activityOnBoarding.changePosition();
            }
        });

        return view;
    }

    private void setAgetText() {
        textViewHeight.setText(String.valueOf(defaultAge));
    }


    private void init() {
        btnContinue = view.findViewById(R.id.btnContinue);
        textViewHeight = view.findViewById(R.id.textViewHeight);
        numberPicker = view.findViewById(R.id.numberPicker);
    }
}
