/*
 * Shows one onboarding page with a title and four walking-time options in a vertical list, and
 * moves the host onboarding activity to its next page when Continue is tapped. onCreateView
 * inflates the layout, binds the views through init, builds the option list and its adapter, and
 * registers this fragment as the adapter's click callback. The Continue button starts dimmed and
 * disabled, and onItemSelect enables it once an option is picked. The click handler reports the
 * picked title through FragmentOnBoarding1.sendFirebaseEvent and then calls changePosition.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.AdapterOnBoardingGenderSelection;
import com.zaltelio.walkbeforeyourun.models.ModelSelection;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnBoarding11 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {

    TextView textViewTitle;
    RecyclerView recGender;
    Button btnContinue;
    List<ModelSelection> genderSelectionList;
    AdapterOnBoardingGenderSelection onBoardingGenderSelection;
    View view;
    ActivityOnBoarding activityOnBoarding;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());

        // getArguments() must be non-null, so the fragment needs an arguments bundle; a missing
        // key yields 0. The value stays a local and is captured by the click listener below
        // because it is effectively final.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);

        view = inflater.inflate(R.layout.fragment_select_gender, container, false);
        // The host must be an ActivityOnBoarding, or this cast throws ClassCastException.
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        // init reads from the inflated view, so it has to run after inflate and before any widget
        // is touched.
        init();

        textViewTitle.setText(getResources().getString(R.string.walking_time));
        genderSelectionList = new ArrayList<>();
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.walk_time1)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.walk_time2)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.walk_time3)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.walk_time4)));

        onBoardingGenderSelection = new AdapterOnBoardingGenderSelection(genderSelectionList,
                getActivity(), Constant.BREATH);
        recGender.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recGender.setAdapter(onBoardingGenderSelection);
        onBoardingGenderSelection.clickInterface(this);
        // The button stays disabled until the adapter reports a pick through onItemSelect.
        setButtonEnabled(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-null selection is reported, but the page advances either way. The
                // event key is the localized title text rather than a fixed string.
                if (onBoardingGenderSelection.getSelectedValue() != null) {
                    ModelSelection modelSelection = onBoardingGenderSelection.getSelectedValue();
                    FragmentOnBoarding1.sendFirebaseEvent(getActivity(), getResources().getString(R.string.walking_time), modelSelection.title, introPos);
                }
                activityOnBoarding.changePosition();
            }
        });
        return view;
    }

    /**
     * Enables the button at full opacity, or disables it at half opacity as a visual cue.
     */
    private void setButtonEnabled(boolean enabled) {
        btnContinue.setEnabled(enabled);
        if (enabled) {
            btnContinue.setAlpha(1.0f);
        } else {
            btnContinue.setAlpha(0.5f); // Set transparency for disabled state
        }
    }

    private void init() {
        textViewTitle = view.findViewById(R.id.textViewTitle);
        recGender = view.findViewById(R.id.recGender);
        btnContinue = view.findViewById(R.id.btnContinue);
    }

    /**
     * Called by the adapter on a pick. The picked model is not needed here because the click
     * handler reads it back from the adapter.
     */
    @Override
    public void onItemSelect(ModelSelection modelSelection) {
        setButtonEnabled(true);
    }
}
