/*
 * Runs the gender step of onboarding and holds the Firebase analytics helpers used by other
 * screens. onCreateView builds three options and hands them to the adapter in GENDER_SELECTION
 * mode. It registers itself as the adapter's click callback, which enables the Continue button,
 * disabled at first, once something is picked. Continue maps the chosen title to a PrefData gender
 * constant, logs an OnBoardScreen event with the intro position and tells the host
 * ActivityOnBoarding to advance. The static sendFirebaseEvent overloads are also called by the
 * goal screen and the other onboarding page.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.app.Activity;
import android.content.Context;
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

import com.zaltelio.walkbeforeyourun.ActivityIntroWeight;
import com.zaltelio.walkbeforeyourun.ActivityOnBoarding;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.AdapterOnBoardingGenderSelection;
import com.zaltelio.walkbeforeyourun.models.ModelSelection;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

public class FragmentOnBoarding1 extends Fragment implements AdapterOnBoardingGenderSelection.clickInterface {


    ActivityOnBoarding activityOnBoarding;
    TextView textViewTitle;
    Button btnContinue;

    RecyclerView recGender;
    AdapterOnBoardingGenderSelection onBoardingGenderSelection;

    List<ModelSelection> genderSelectionList;

    View view;

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Constant.applyThemeStyle(getActivity());

        // The fragment must be created with an arguments bundle; a missing position key reads as
        // 0, which gives the event name OnBoardScreen0.
        final int introPosition = getArguments().getInt(PrefData.SEND_INTRO_POS);

        Log.e("getintro===", "--" + introPosition);

        view = inflater.inflate(R.layout.fragment_select_gender, container, false);
        // The host must be ActivityOnBoarding, because Continue calls its changePosition.
        activityOnBoarding = (ActivityOnBoarding) getActivity();
        init();

        textViewTitle.setText(getResources().getString(R.string.what_is_your_gender));

        genderSelectionList = new ArrayList<>();
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.male),R.drawable.image_2));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.female),R.drawable.image_1));
        genderSelectionList.add(new ModelSelection(getResources().getString(R.string.non_binary),R.drawable.image));

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getContext());

        onBoardingGenderSelection = new AdapterOnBoardingGenderSelection(genderSelectionList, getActivity(), Constant.GENDER_SELECTION);
        recGender.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        recGender.setAdapter(onBoardingGenderSelection);
        // Registering this fragment lets the adapter call onItemSelect; Continue stays disabled
        // until that happens.
        onBoardingGenderSelection.clickInterface(this);
        setButtonEnabled(false);


        btnContinue.setOnClickListener(v -> {
            ModelSelection selected = onBoardingGenderSelection.getSelectedValue();
            if (selected != null) {
                Log.e("gettitle===","--"+selected.title);
                // Matching is done on the localized title text, so anything other than the male or
                // female string, including the third option, is stored as NON_BINARY.
                if (selected.title.equals(getResources().getString(R.string.male))) {
                    PrefData.setGender(getContext(), PrefData.MALE);
                } else if (selected.title.equals(getResources().getString(R.string.female))) {
                    PrefData.setGender(getContext(), PrefData.FEMALE);
                } else {
                    PrefData.setGender(getContext(), PrefData.NON_BINARY);
                }

                // The event value comes from ActivityIntroWeight.getGenderString after the
                // preference is written; only then does the host move to the next page.
                FragmentOnBoarding1.sendFirebaseEvent(getActivity(), "Gender", ActivityIntroWeight.getGenderString(getActivity()),introPosition);

                activityOnBoarding.changePosition();
            }
        });


        return view;
    }

    /**
     * Logs an event named after key, with key mapped to value. Spaces in the event name become
     * underscores, but the bundle keeps the original key because it was added first: key "My Goal"
     * logs event My_Goal with parameter "My Goal".
     */
    public static void sendFirebaseEvent(Activity activity, String key, String value) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        final Bundle bundle = new Bundle();
        bundle.putString(key, value);
        // Event names may not contain spaces
        if (key.contains(" ")) {
            Log.w("sendFirebaseEvent", "Key value '"+key+"' has spaces; replacing spaces with underscore");
            key = key.replace(" ", "_");
        }
        mFirebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * Logs an event with no parameters; it uses the given context directly, while the Activity
     * overloads pass the application context.
     */
    public static void sendFirebaseEvent(Context context, String key) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(key, bundle);
    }

    public static void sendFirebaseEvent(Activity activity, String key) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());
        final Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(key, bundle);
    }

    /**
     * The event name is OnBoardScreen followed by the position, so position 3 gives
     * OnBoardScreen3, and key and value form its one parameter.
     */
    public static void sendFirebaseEvent(Activity activity, String key, String value,int introPosition) {
        FirebaseAnalytics mFirebaseAnalytics;
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity.getApplicationContext());

        try {
            Log.e("FirebaseAna===", "--" + mFirebaseAnalytics + "--" + introPosition);
        }catch (Exception e){
            e.printStackTrace();
        }

        final Bundle bundle = new Bundle();
        bundle.putString(key, value);
        mFirebaseAnalytics.logEvent("OnBoardScreen"+introPosition, bundle);
    }

    /**
     * This adapter callback only enables Continue; the selection itself is read from the adapter
     * when Continue is tapped.
     */
    @Override
    public void onItemSelect(ModelSelection selection) {
        setButtonEnabled(true);
    }

    /**
     * Dims the button to half opacity while it is disabled and restores full opacity when it is
     * enabled.
     */
    private void setButtonEnabled(boolean b) {
        btnContinue.setEnabled(b);
        if (b) {
            btnContinue.setAlpha(1f);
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
