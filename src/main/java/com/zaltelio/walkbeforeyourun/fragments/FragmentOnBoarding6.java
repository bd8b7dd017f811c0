/*
 * Runs the onboarding height page. The user picks a height either from a list of feet-and-inch
 * labels or as centimetres from 30 to 300, switching with two unit buttons. heightGet holds
 * centimetres in both modes. It is read from PrefData at start, updated by the picker listener and
 * saved with setHeight on Continue, which also reports the shown label and advances the host
 * activity. Each call to setHeightValue reconfigures the picker for the current unit and installs
 * a fresh change listener.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.graphics.Color;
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
import com.zaltelio.walkbeforeyourun.models.FeetModel;
import com.shawnlin.numberpicker.NumberPicker;

import java.util.List;

public class FragmentOnBoarding6 extends Fragment {
    View view;
    ActivityOnBoarding activityOnBoarding;
    /**
     * Starts in feet-and-inch mode; onCreateView highlights btnIn to match.
     */
    boolean isInch = true;
    Button btnContinue;
    TextView btnIn, btnCm;
    TextView textViewHeight;
    NumberPicker numberPicker;

    /**
     * Height in centimetres in either unit; this is the value stored on Continue.
     */
    int heightGet;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        // getArguments() must be non-null; the Continue listener captures this position for the
        // event.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);
        view = inflater.inflate(R.layout.activity_onboard_height, container, false);
        init();
        activityOnBoarding = (ActivityOnBoarding) getActivity();

        heightGet = PrefData.getHeight(getContext());

        setHeightValue(isInch);
        setSelected(btnIn, btnCm);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //save data

                PrefData.setHeight(getContext(), heightGet);
                // Reports the label text, so the event holds a feet-and-inch label or a plain
                // centimetre number, depending on the active unit.
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "Height", textViewHeight.getText().toString(), introPos);


                activityOnBoarding.changePosition();
            }
        });

        btnCm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching unit leaves heightGet unchanged, so the same height is redisplayed in
                // the new unit.
                isInch = false;
                setSelected(btnCm, btnIn);
                setHeightValue(isInch);


            }
        });

        btnIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isInch = true;
                setSelected(btnIn, btnCm);
                setHeightValue(isInch);

            }
        });

        return view;
    }

    /**
     * The chosen button gets the theme accent with white text; the other gets the card background
     * and the theme text colour.
     */
    private void setSelected(TextView btnselected, TextView btnUnSelcted) {
        btnselected.setBackgroundColor(Constant.getThemeAccentColor(getContext()));
        btnselected.setTextColor(Color.WHITE);

        btnUnSelcted.setBackgroundColor(Constant.getThemeCardBackgroundColor(getActivity()));
        btnUnSelcted.setTextColor(Constant.getThemeTextColor(getContext()));
    }


    private void setHeightValue(boolean isInch) {
        // A one-element array lets the lambda below write the index; every call starts it at 0.
        final int[] pos = {0};
        final List<FeetModel> feets = Constant.getHeightList(getActivity());
        Log.e("GetHeight===", "--" + PrefData.getHeight(getContext()));
        if (isInch) {
            // The label is set to the formatted height, and the loop below looks for the list
            // entry with exactly that text. If none matches, the picker falls back to index 0.
            textViewHeight.setText(Constant.getT(Constant.getHeightOfBody(getActivity(), heightGet)));
            String[] arr = new String[feets.size()];
            for (int i = 0; i < feets.size(); i++) {
                arr[i] = feets.get(i).text;
                if (textViewHeight.getText().toString().equals(feets.get(i).text)) {
                    pos[0] = i;
                }
            }
            // Picker values are list indexes from 0 to size-1, and arr supplies the text shown for
            // each.
            numberPicker.setMinValue(0);
            numberPicker.setMaxValue(feets.size() - 1);
            numberPicker.setDisplayedValues(arr);
            numberPicker.setValue(pos[0]);
        } else {
            textViewHeight.setText(String.valueOf(heightGet));
            // Clears the text labels so the picker shows plain numbers, then sets the 30 to 300 cm
            // range and the stored height.
            numberPicker.setDisplayedValues(null);
            numberPicker.setMaxValue(300);
            numberPicker.setMinValue(30);
            numberPicker.setValue(heightGet);
        }

        // Replaces any earlier listener and captures this call's feets and isInch. Example: in
        // centimetre mode, scrolling to 172 makes heightGet 172 and the label "172". In feet mode,
        // index i sets heightGet to feets.get(i).cm and shows that entry's text.
        numberPicker.setOnValueChangedListener((picker, oldVal, newVal) -> {
            pos[0] = newVal;
            if (isInch) {
                heightGet = feets.get(pos[0]).cm;
                textViewHeight.setText(feets.get(pos[0]).text);
            } else {
                heightGet = pos[0];
                textViewHeight.setText(String.valueOf(heightGet));
            }
        });
    }

    private void init() {
        btnContinue = view.findViewById(R.id.btnContinue);
        btnIn = view.findViewById(R.id.btnIn);
        btnCm = view.findViewById(R.id.btnCm);
        textViewHeight = view.findViewById(R.id.textViewHeight);
        numberPicker = view.findViewById(R.id.numberPicker);

    }
}
