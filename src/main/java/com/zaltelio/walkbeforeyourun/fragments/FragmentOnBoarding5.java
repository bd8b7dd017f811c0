/*
 * Shows an onboarding page where the user toggles any number of problem areas (arm, belly, butt,
 * thigh) on a body picture. Each area has an unselected label and a selected label. A click on
 * either label goes through onClick to setData, which flips the area's membership in selectedAreas
 * and swaps which label is shown. Continue reports the collected areas with the page position,
 * then asks the host activity for the next page. selectedAreas lives only in this fragment and is
 * recreated empty on every onCreateView.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for all eight area labels.
 */
public class FragmentOnBoarding5 extends Fragment implements View.OnClickListener {
    View view;
    ActivityOnBoarding activityOnBoarding;
    Button btnNextPart;
    ImageView imgBg;
    TextView tvThighUnSelected, tvThighSelected, tvButtUnSelected, tvButtSelected,
            tvArmUnSelected, tvArmSelected, tvBellyUnSelected, tvBellySelected;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());
        // getArguments() must be non-null; the Continue listener captures this position for the
        // event.
        int introPos = getArguments().getInt(PrefData.SEND_INTRO_POS);
        Log.e("getintro===", "--" + introPos);
        view = inflater.inflate(R.layout.activity_select_area, container, false);
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        // Created before any listener is set, because both setData and the Continue handler read
        // it; a recreated view starts with no areas recorded.
        selectedAreas = new ArrayList<>();
        init();

        // Picks the background by stored gender value; each branch sets bg_problem_area.
        if (PrefData.getGender(getContext()) == PrefData.MALE) {
            imgBg.setImageResource(R.drawable.bg_problem_area);
        } else if (PrefData.getGender(getContext()) == PrefData.FEMALE) {
            imgBg.setImageResource(R.drawable.bg_problem_area);
        } else {
            imgBg.setImageResource(R.drawable.bg_problem_area);
        }


        // Continue has no selection requirement and advances even when no area is picked. The
        // picked areas are sent as one event, as the other pages send their answer.
        btnNextPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: picking arm and then belly sends AREA_ARM and AREA_BELLY as one
                // comma-separated string in click order. An empty list sends no event.
                if (!selectedAreas.isEmpty()) {
                    FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "ProblemArea", TextUtils.join(",", selectedAreas), introPos);
                }
                activityOnBoarding.changePosition();
            }
        });

        // Both labels of each pair get this listener, since either one may be the visible one.
        tvArmSelected.setOnClickListener(this);
        tvArmUnSelected.setOnClickListener(this);
        tvBellySelected.setOnClickListener(this);
        tvBellyUnSelected.setOnClickListener(this);
        tvButtSelected.setOnClickListener(this);
        tvButtUnSelected.setOnClickListener(this);
        tvThighSelected.setOnClickListener(this);
        tvThighUnSelected.setOnClickListener(this);
        return view;
    }

    private void init() {
        imgBg = view.findViewById(R.id.imgBg);
        btnNextPart = view.findViewById(R.id.btnNextPart);

        tvThighUnSelected = view.findViewById(R.id.tvThighUnSelected);
        tvThighSelected = view.findViewById(R.id.tvThighSelected);
        tvButtUnSelected = view.findViewById(R.id.tvButtUnSelected);
        tvButtSelected = view.findViewById(R.id.tvButtSelected);
        tvArmUnSelected = view.findViewById(R.id.tvArmUnSelected);
        tvArmSelected = view.findViewById(R.id.tvArmSelected);
        tvBellyUnSelected = view.findViewById(R.id.tvBellyUnSelected);
        tvBellySelected = view.findViewById(R.id.tvBellySelected);
        btnNextPart = view.findViewById(R.id.btnNextPart);
    }

    /**
     * Kept in click order. Removing an area and picking it again moves it to the end of the list.
     */
    List<String> selectedAreas;

    /**
     * Toggles strText in selectedAreas: it is added when absent and removed when present, so the
     * list never holds an area twice. Afterwards exactly one label of the pair is visible.
     */
    private void setData(String strText, TextView btnUnSelected, TextView btnSelected) {
        // contains and remove compare by String equality, so matching goes by the constant's text.
        if (!selectedAreas.contains(strText)) {
            selectedAreas.add(strText);
            btnUnSelected.setVisibility(View.GONE);
            btnSelected.setVisibility(View.VISIBLE);
        } else {
            selectedAreas.remove(strText);
            btnUnSelected.setVisibility(View.VISIBLE);
            btnSelected.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View view) {
        // The selected and unselected ids of an area make the same setData call. setData decides
        // from the list, not from which label was clicked, whether to add or remove.
        switch (view.getId()) {
            case R.id.tvArmSelected:
                setData(Constant.AREA_ARM, tvArmUnSelected, tvArmSelected);
                break;
            case R.id.tvArmUnSelected:
                setData(Constant.AREA_ARM, tvArmUnSelected, tvArmSelected);
                break;
            case R.id.tvBellySelected:
                setData(Constant.AREA_BELLY, tvBellyUnSelected, tvBellySelected);
                break;
            case R.id.tvBellyUnSelected:
                setData(Constant.AREA_BELLY, tvBellyUnSelected, tvBellySelected);
                break;
            case R.id.tvButtSelected:
                setData(Constant.AREA_BUTT, tvButtUnSelected, tvButtSelected);
                break;
            case R.id.tvButtUnSelected:
                setData(Constant.AREA_BUTT, tvButtUnSelected, tvButtSelected);
                break;
            case R.id.tvThighSelected:
                setData(Constant.AREA_THIGH, tvThighUnSelected, tvThighSelected);
                break;
            case R.id.tvThighUnSelected:
                setData(Constant.AREA_THIGH, tvThighUnSelected, tvThighSelected);
                break;
        }
    }
}
