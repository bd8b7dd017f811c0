/*
 * Shows a body-type choice whose options depend on the stored gender, then moves the onboarding
 * activity to its next page. onCreateView binds the views and calls setDatas, which builds the
 * list for that gender, creates the adapter in BODY_TYPE mode, registers this fragment for clicks
 * and wires Continue. onResume builds the same list again from the current stored gender and
 * passes it to the existing adapter, so a gender changed after the view was made shows up on
 * return. Continue stays disabled until onItemSelect runs. On tap, the picked title goes out as a
 * BodyType event, and changePosition follows whether or not something was picked.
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

public class FragmentOnBoarding3 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {

    TextView textViewTitle;
    RecyclerView recGender;
    Button btnContinue;
    List<ModelSelection> genderSelectionList;
    AdapterOnBoardingGenderSelection onBoardingGenderSelection;
    View view;
    ActivityOnBoarding activityOnBoarding;
    /**
     * Kept as a field because the Continue listener is built in setDatas and cannot capture a
     * local of onCreateView.
     */
    int introPos = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());

        // A bundle is required; the key falls back to 0.
        introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);

        view = inflater.inflate(R.layout.fragment_select_gender, container, false);
        // The host must be an ActivityOnBoarding, or this cast throws ClassCastException.
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        init();

        textViewTitle.setText(getResources().getString(R.string.choose_body_type));
        // This list is replaced straight away by setDatas, which makes its own.
        genderSelectionList = new ArrayList<>();
        Log.e("indata===", "--" + PrefData.getGender(getContext()));

        // Needs init to have run first, since it sets up the list widget and the button.
        setDatas();
        return view;
    }

    /**
     * Builds the list for the stored gender. MALE gets three entries, NON_BINARY gets five with
     * its own images, and any other value falls to the five-entry woman set. Position i in the
     * adapter refers to entry i of this list.
     */
    private void setDatas() {
        genderSelectionList = new ArrayList<>();
        if (PrefData.getGender(getContext()) == PrefData.MALE) {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.rectangle), R.drawable.man_rectangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.beer_belly), R.drawable.man_belly));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.big), R.drawable.man_big));
        } else if (PrefData.getGender(getContext()) == PrefData.NON_BINARY) {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.pear), R.drawable.nb_pear));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.rectangle), R.drawable.nb_rectangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.triangle), R.drawable.nb_triangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.apple), R.drawable.nb_apple));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.hourglass), R.drawable.nb_hourglass));
        } else {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.pear), R.drawable.woman_pear));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.rectangle), R.drawable.woman_rectangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.triangle), R.drawable.women_triangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.apple), R.drawable.woman_apple));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.hourglass), R.drawable.woman_hourglass));
        }

        onBoardingGenderSelection = new AdapterOnBoardingGenderSelection(genderSelectionList,
                getActivity(), Constant.BODY_TYPE);
        recGender.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        recGender.setAdapter(onBoardingGenderSelection);
        onBoardingGenderSelection.clickInterface(this);
        // Disabled until a pick arrives through onItemSelect.
        setButtonEnabled(false);

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only a non-null selection is reported, but the page advances either way.
                if (onBoardingGenderSelection.getSelectedValue() != null) {
                    ModelSelection modelSelection = onBoardingGenderSelection.getSelectedValue();
                    FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "BodyType", modelSelection.title, introPos);
                }
                activityOnBoarding.changePosition();
            }
        });
    }

    @Override
    public void onResume() {
        // The gender check and entries repeat setDatas, so a change to one branch must be made in
        // both places. Otherwise the list shown first and the list shown after a resume will
        // differ.
        super.onResume();
        Log.e("indata22===", "--" + PrefData.getGender(getContext()));
        genderSelectionList = new ArrayList<>();
        // The lists differ in length, three against five, so after a gender change the same
        // position can point to a different entry; one past the shorter list is dropped.
        if (PrefData.getGender(getContext()) == PrefData.MALE) {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.rectangle), R.drawable.man_rectangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.beer_belly), R.drawable.man_belly));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.big), R.drawable.man_big));
        } else if (PrefData.getGender(getContext()) == PrefData.NON_BINARY) {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.pear), R.drawable.nb_pear));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.rectangle), R.drawable.nb_rectangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.triangle), R.drawable.nb_triangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.apple), R.drawable.nb_apple));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.hourglass), R.drawable.nb_hourglass));
        } else {
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.pear), R.drawable.woman_pear));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.rectangle), R.drawable.woman_rectangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.triangle), R.drawable.women_triangle));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.apple), R.drawable.woman_apple));
            genderSelectionList.add(new ModelSelection(getResources().getString(R.string.hourglass), R.drawable.woman_hourglass));
        }
        // The adapter exists only once setDatas has run. Without this check, a resume before that
        // would throw NullPointerException.
        if (onBoardingGenderSelection != null) {
            onBoardingGenderSelection.setGenderLists(genderSelectionList);
        }
    }

    /**
     * Enables at full opacity or disables at half opacity. Here it is turned off in setDatas and
     * turned on from onItemSelect.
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
     * Any pick enables Continue, and later picks keep it enabled until setDatas runs again on a
     * new view.
     */
    @Override
    public void onItemSelect(ModelSelection modelSelection) {
        setButtonEnabled(true);
    }
}
