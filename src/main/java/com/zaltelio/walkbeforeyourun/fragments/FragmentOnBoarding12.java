/*
 * Lets the user pick a daily step target on a scrolling wheel and finishes onboarding with it.
 * onCreateView loads the stored total steps and fills the wheel with thirty values from 1000 to
 * 30000. It points the wheel at the stored value when that value is in the list. Wheel selections
 * update both the label and the stepGoal field, which the Continue handler saves to PrefData,
 * reports as a StepGoal event and hands to ActivityCreatePlan before closing the onboarding
 * activity.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.content.Intent;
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
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityCreatePlan;
import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.AdapterOnBoardingGenderSelection;
import com.zaltelio.walkbeforeyourun.models.ModelSelection;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnBoarding12 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {

    TextView textViewTitle;
    TextView textViewDesc;

    RecyclerView recGender;
    Button btnContinue;
    LoopView loopView;
    TextView tvTargetGoal;
    /**
     * The current target. It starts from the stored value and then follows the wheel, so it holds
     * what Continue saves.
     */
    int stepGoal = 0;

    View view;
    ActivityOnBoarding activityOnBoarding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());

        // Requires an arguments bundle; a missing key gives 0. It is captured by the Continue
        // listener as an effectively final local.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);

        view = inflater.inflate(R.layout.activity_onboard_step_goal, container, false);
        // The host must be an ActivityOnBoarding, or this cast throws ClassCastException.
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        init();

        textViewTitle.setText(getResources().getString(R.string.target_step_title));
        stepGoal = PrefData.getTotalSteps(getContext());

        loopView.setItemsVisibleCount(6);
        int steps = 0;
        List<String> stepItems = new ArrayList<>();
        // Each pass adds 1000 before storing, so the items run 1000, 2000, up to 30000, and index
        // i holds (i + 1) * 1000.
        for (int p = 0; p < 30; p++) {
            steps = steps + 1000;
            stepItems.add(String.valueOf(steps));
        }

        tvTargetGoal.setText(String.valueOf(stepGoal));
        loopView.setItems(stepItems);
        // The lookup is by string, so only an exact multiple of 1000 in range matches. A stored
        // 7000 gives index 6, while 7500 or 0 gives -1. In that case the wheel keeps its default
        // spot, but the label and stepGoal keep the stored value.
        int initialIndex = stepItems.indexOf(String.valueOf(stepGoal));
        if (initialIndex >= 0) {
            loopView.setInitPosition(initialIndex); // Set initial position if found
        }
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Keeps the label and stepGoal in step. parseInt cannot fail here because every
                // item came from String.valueOf of an int.
                if (index >= 0) {
                    tvTargetGoal.setText(stepItems.get(index));
                    stepGoal = Integer.parseInt(stepItems.get(index));
                }
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves whatever the wheel last reported, or the stored value if the wheel was
                // never moved.
                PrefData.setTotalSteps(getContext(), stepGoal);
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "StepGoal", String.valueOf(stepGoal), introPos);
                Intent intent = new Intent(getContext(), ActivityCreatePlan.class);
                startActivity(intent);
                // Finishing the host removes the onboarding activity from the back stack, so Back
                // from the plan screen does not return here.
                getActivity().finish();
            }
        });

        return view;
    }

    private void setButtonEnabled(boolean enabled) {
        btnContinue.setEnabled(enabled);
        if (enabled) {
            btnContinue.setAlpha(1.0f);
        } else {
            btnContinue.setAlpha(0.5f); // Set transparency for disabled state
        }
    }

    private void init() {
        loopView = view.findViewById(R.id.loopView);
        textViewDesc = view.findViewById(R.id.textViewDesc);
        tvTargetGoal = view.findViewById(R.id.tvTargetGoal);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        recGender = view.findViewById(R.id.recGender);
        btnContinue = view.findViewById(R.id.btnContinue);
    }

    @Override
    public void onItemSelect(ModelSelection modelSelection) {
        setButtonEnabled(true);
    }
}
