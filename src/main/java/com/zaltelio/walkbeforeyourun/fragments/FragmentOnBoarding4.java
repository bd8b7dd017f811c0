/*
 * Shows an onboarding page where the user picks a target body type from three pictured options.
 * The options are built from the stored gender and shown by the selection adapter in a vertical
 * list. They are rebuilt on every resume, so a gender chosen on an earlier page shows the matching
 * pictures. Continue starts disabled and is enabled by the adapter's selection callback. Pressing
 * it reports the chosen title with the page position and asks the host activity to move on.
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

/**
 * Implements the adapter's click interface so that, once registered in onCreateView, selections
 * arrive in onItemSelect.
 */
public class FragmentOnBoarding4 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {
    View view;
    ActivityOnBoarding activityOnBoarding;
    /**
     * Replaced by a new list on each setGenderLists call, so it never gathers duplicates across
     * resumes.
     */
    List<ModelSelection> genderSelectionList;

    AdapterOnBoardingGenderSelection onBoardingGenderSelection;

    RecyclerView recGender;
    Button btnContinue;

    TextView textViewTitle;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        // getArguments() must be non-null and carry the intro position; the Continue listener
        // captures it for the analytics event.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);
        view = inflater.inflate(R.layout.fragment_select_gender, container, false);
        // The host must be an ActivityOnBoarding or the cast throws; its changePosition advances
        // the flow.
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        // init binds the views, so it must run before the title, list and button are touched
        // below.
        init();

        textViewTitle.setText(getResources().getString(R.string.choose_target_body_type));
        setGenderLists();
        onBoardingGenderSelection = new AdapterOnBoardingGenderSelection(genderSelectionList, getActivity(), Constant.TARGET_BODY_TYPE);
        recGender.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recGender.setAdapter(onBoardingGenderSelection);
        // Without this registration, onItemSelect would never run and Continue would stay
        // disabled.
        onBoardingGenderSelection.clickInterface(this);

        // Starts dimmed and disabled so an option must be picked before continuing.
        setButtonEnabled(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The event is sent only when the adapter reports a selection; the page advances
                // in either case.
                if (onBoardingGenderSelection.getSelectedValue() != null) {
                    ModelSelection selected = onBoardingGenderSelection.getSelectedValue();
                    FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "TargetBodyType", selected.title, introPos);
                }
                activityOnBoarding.changePosition();
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("indata22===", "--" + PrefData.getGender(getContext()));
        // Rebuilds the options from the current gender and hands them to the adapter only if it
        // has already been created.
        setGenderLists();
        if (onBoardingGenderSelection != null) {
            onBoardingGenderSelection.setGenderLists(genderSelectionList);
        }
    }

    private void setGenderLists() {
        genderSelectionList = new ArrayList<>();
        // Only a stored MALE value gets the male pictures; any other value falls to the female
        // set. The three titles are the same in both branches.
        if (PrefData.getGender(getContext()) == PrefData.MALE) {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.lean), R.drawable.img_lean_man));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.athletic), R.drawable.img_athletic_man));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.shredded), R.drawable.img_cut_man));
        } else {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.lean), R.drawable.img_fit_woman));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.athletic), R.drawable.img_athletic_woman));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.shredded), R.drawable.img_curvy_woman));
        }
    }


    /**
     * Any selection enables Continue, and nothing in this class disables it again.
     */
    @Override
    public void onItemSelect(ModelSelection modelSelection) {
        setButtonEnabled(true);
    }

    /**
     * Half alpha dims the disabled button, and full alpha restores it.
     */
    private void setButtonEnabled(boolean btnContinueEnable) {
        btnContinue.setEnabled(btnContinueEnable);
        if (btnContinueEnable) {
            btnContinue.setAlpha(1.0f);
        } else {
            btnContinue.setAlpha(0.5f);
        }
    }

    private void init() {
        textViewTitle = view.findViewById(R.id.textViewTitle);
        recGender = view.findViewById(R.id.recGender);
        btnContinue = view.findViewById(R.id.btnContinue);
    }
}
