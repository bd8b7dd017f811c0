/*
 * Shows the fitness-level onboarding page: a vertical list of three options (beginner,
 * intermediate, advanced) rendered by AdapterOnBoardingGenderSelection, with Continue dimmed and
 * disabled until the adapter reports a selection through onItemSelect. On Continue, the selected
 * position and the stored goal position pick a default plan via Constant.getDefaultPlanId. That
 * plan is saved as JSON in PrefData and an analytics event is sent. Then the hosting
 * ActivityOnBoarding moves to the next page.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.AdapterOnBoardingGenderSelection;
import com.zaltelio.walkbeforeyourun.models.ModelDummyDefaultPlan;
import com.zaltelio.walkbeforeyourun.models.ModelSelection;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnBoarding9 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {
    TextView textViewTitle, textViewDes;
    ActivityOnBoarding activityOnBoarding;
    RecyclerView recGender;
    Button btnContinue;
    View view;
    AdapterOnBoardingGenderSelection onBoardingGenderSelection;
    List<ModelSelection> genderSelectionList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        // The arguments must be set and carry SEND_INTRO_POS, otherwise getArguments() returns
        // null and this throws; the value is reused in the Continue event.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);

        Log.e("getintro===", "--" + introPos);
        view = inflater.inflate(R.layout.fragment_select_gender, container, false);
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        init();

        textViewTitle.setText(getResources().getString(R.string.fitness_level));
        textViewDes.setVisibility(View.VISIBLE);
        textViewDes.setText(getResources().getString(R.string.fitness_des));

        // The order of adding fixes the adapter positions: beginner 0, intermediate 1, advanced 2,
        // which are the fitness-level indexes later passed to getDefaultPlanId.
        genderSelectionList = new ArrayList<>();
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.beginner), getResources().getString(R.string.new_to_fitness)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.intermediate), getResources().getString(R.string.intermediate_des)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.advanced), getResources().getString(R.string.advanced_des)));

        onBoardingGenderSelection = new AdapterOnBoardingGenderSelection(genderSelectionList, getActivity(), Constant.FITNESS_LEVEL);
        recGender.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recGender.setAdapter(onBoardingGenderSelection);
        // Registers this fragment as the adapter's listener so a row tap reaches onItemSelect and
        // enables Continue.
        onBoardingGenderSelection.clickInterface(this);

        // Starts disabled so Continue cannot be pressed before a row is chosen.
        setButtonEnabled(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (onBoardingGenderSelection.getSelectedValue() != null && onBoardingGenderSelection.getSelectedPos() >= 0) {
                        ModelSelection modelSelection = onBoardingGenderSelection.getSelectedValue();

                        // Get selected goal position to determine plan
                        int goalPosition = PrefData.getSelectedGoalPos(requireContext());

                        // Default plan depends on fitness level and selected goal
                        ModelDummyDefaultPlan planData = Constant.getDefaultPlanId(onBoardingGenderSelection.getSelectedPos(), goalPosition);

                        // The plan object is stored as a Gson JSON string, so it can only be read
                        // back by deserializing that JSON.
                        PrefData.setDefaultCatPlanId(requireContext(), new Gson().toJson(planData));

                        FragmentOnBoarding1.sendFirebaseEvent(requireActivity(), "FitnessLevel", modelSelection.title, introPos);
                    }
                    // Advancing sits outside the selection check, but any exception thrown while
                    // saving or logging jumps to the catch, and the page does not advance.
                    activityOnBoarding.changePosition();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;
    }

    /**
     * Alpha mirrors the enabled state: 1.0 when usable, 0.5 when dimmed.
     */
    private void setButtonEnabled(boolean enabled) {
        btnContinue.setEnabled(enabled);
        if (enabled) {
            btnContinue.setAlpha(1.0f);
        } else {
            btnContinue.setAlpha(0.5f);
        }
    }

    private void init() {
        textViewDes = view.findViewById(R.id.textViewDes);
        textViewTitle = view.findViewById(R.id.textViewTitle);
        recGender = view.findViewById(R.id.recGender);
        btnContinue = view.findViewById(R.id.btnContinue);
    }

    /**
     * Any selection enables the button; the chosen item is not used here because the Continue
     * handler reads it back from the adapter.
     */
    @Override
    public void onItemSelect(ModelSelection modelSelection) {
        setButtonEnabled(true);
    }
}
