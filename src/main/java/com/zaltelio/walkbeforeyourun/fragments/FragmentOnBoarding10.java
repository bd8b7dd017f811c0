/*
 * Onboarding page with four single-choice text answers, titled by the walking_stair_des string and
 * reusing the gender page's layout and adapter. Continue stays dimmed and disabled until the
 * adapter reports a pick through onItemSelect. It then logs the choice through
 * FragmentOnBoarding1.sendFirebaseEvent before asking the host to advance.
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
import com.zaltelio.walkbeforeyourun.models.ModelSelection;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnBoarding10 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {


    ActivityOnBoarding activityOnBoarding;
    TextView textViewTitle;
    Button btnContinue;

    RecyclerView recGender;
    AdapterOnBoardingGenderSelection onBoardingGenderSelection;

    List<ModelSelection> genderSelectionList;

    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());

        // Needs an arguments bundle; the position only feeds the analytics event name.
        final int introPosition = getArguments().getInt(PrefData.SEND_INTRO_POS);

        Log.e("getintro===", "--" + introPosition);

        view = inflater.inflate(R.layout.fragment_select_gender, container, false);
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        init();

        textViewTitle.setText(getResources().getString(R.string.walking_stair_des));

        genderSelectionList = new ArrayList<>();

        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.breath_1)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.breath_2)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.breath_3)));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.breath_4)));

        // Uses the same adapter as the gender page, but created with Constant.BREATH instead of
        // GENDER_SELECTION; these options carry no image.
        onBoardingGenderSelection = new AdapterOnBoardingGenderSelection(genderSelectionList, getActivity(), Constant.BREATH);
        recGender.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recGender.setAdapter(onBoardingGenderSelection);
        onBoardingGenderSelection.clickInterface(this);
        setButtonEnabled(false);


        // The event key is the localized title string itself and the value is the chosen title,
        // logged as OnBoardScreen plus the position. changePosition runs whether or not a
        // selection exists, since the null check guards only the analytics call.
        btnContinue.setOnClickListener(v -> {
            if (onBoardingGenderSelection.getSelectedValue() != null) {
                ModelSelection selected = onBoardingGenderSelection.getSelectedValue();
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), getResources().getString(R.string.walking_stair_des), selected.title,introPosition);
            }
            activityOnBoarding.changePosition();
        });

        return view;
    }

    /**
     * Only enables Continue; the chosen item is read back from the adapter when Continue is
     * tapped.
     */
    @Override
    public void onItemSelect(ModelSelection selection) {
        setButtonEnabled(true);
    }

    /**
     * Half opacity marks the disabled state, and full opacity returns once an answer is picked.
     */
    private void setButtonEnabled(boolean b) {
        btnContinue.setEnabled(b);
        if (b) {
            btnContinue.setAlpha(1f);
        } else {
            btnContinue.setAlpha(0.5f);
        }
    }


    /**
     * Binds the title, list and button from the inflated view, so it must run after view is set.
     */
    private void init() {
        textViewTitle = view.findViewById(R.id.textViewTitle);
        recGender = view.findViewById(R.id.recGender);
        btnContinue = view.findViewById(R.id.btnContinue);
    }


}
