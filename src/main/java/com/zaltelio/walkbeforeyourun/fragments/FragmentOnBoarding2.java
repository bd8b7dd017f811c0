/*
 * Asks the user to choose a goal from five illustrated options and records the choice before
 * moving the onboarding activity on. onCreateView binds the views, builds the option list with an
 * image per entry, wraps it in an adapter in ACHIEVE_SELECTION mode and registers this fragment
 * for item clicks. Continue stays disabled until the adapter holds a selected position. On tap,
 * that position is saved with PrefData.setSelectedGoalPos, the option title is sent as a Goal
 * event, and changePosition advances the page.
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

public class FragmentOnBoarding2 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {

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

        // The bundle must exist; the key defaults to 0. The click listener captures it as an
        // effectively final local.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);

        view = inflater.inflate(R.layout.fragment_select_gender, container, false);
        // The host must be an ActivityOnBoarding, or this cast throws ClassCastException.
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        init();

        textViewTitle.setText(getResources().getString(R.string.what_is_your_goal));
        genderSelectionList = new ArrayList<>();
        // Order matters because the saved goal is an index into this list. Reordering or inserting
        // entries changes what a stored position means.
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.lose_weight), R.drawable.lose_weight));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.relievestress), R.drawable.relieve_stress));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.get_firmed_toned), R.drawable.more_energy));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.improve_health), R.drawable.heart_health));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.get_outdoors), R.drawable.get_outdoors));

        onBoardingGenderSelection = new AdapterOnBoardingGenderSelection(genderSelectionList,
                getActivity(), Constant.ACHIEVE_SELECTION);
        recGender.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recGender.setAdapter(onBoardingGenderSelection);
        onBoardingGenderSelection.clickInterface(this);
        // This runs after the adapter is assigned because setButtonEnabled reads the adapter's
        // selected position.
        setButtonEnabled(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 marks no selection. The title is looked up in genderSelectionList by the
                // adapter's position, which matches only because the adapter was built from this
                // same list.
                if (onBoardingGenderSelection.getSelectedPos() != -1) {
                    ModelSelection modelSelection = genderSelectionList.get(onBoardingGenderSelection.getSelectedPos());
                    PrefData.setSelectedGoalPos(getContext(), onBoardingGenderSelection.getSelectedPos());
                    FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "Goal", modelSelection.title, introPos);
                }
                activityOnBoarding.changePosition();
            }
        });
        return view;
    }

    /**
     * The state follows the adapter's selected position rather than the flag. A selected position
     * of 2 gives an enabled, fully opaque button, while -1 gives a disabled one at half opacity.
     */
    private void setButtonEnabled(boolean enabled) {
        int selected = onBoardingGenderSelection.getSelectedPos();
        if (selected != -1) {
            btnContinue.setEnabled(true);
            btnContinue.setAlpha(1.0f);
        } else {
            btnContinue.setEnabled(false);
            btnContinue.setAlpha(0.5f); // Set transparency for disabled state
        }
    }

    private void init() {
        textViewTitle = view.findViewById(R.id.textViewTitle);
        recGender = view.findViewById(R.id.recGender);
        btnContinue = view.findViewById(R.id.btnContinue);
    }

    /**
     * Re-checks the adapter after a pick, which enables Continue once a position is set.
     */
    @Override
    public void onItemSelect(ModelSelection modelSelection) {
        setButtonEnabled(true);
    }
}
