/*
 * Runs onboarding as a fixed sequence of eleven fragment pages in a NonSwipeableViewPager, with a
 * segmented progress bar kept in step with the current page. Pages move forward through
 * changePosition and backward through the back key or the toolbar arrow, and back on the first
 * page closes the activity. Each page receives its 1-based position in its arguments under
 * SEND_INTRO_POS.
 */
package com.zaltelio.walkbeforeyourun;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding1;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding10;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding11;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding12;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding2;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding3;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding6;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding7;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding8;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding9;
import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoardingWeight7;
import com.zaltelio.walkbeforeyourun.views.NonSwipeableViewPager;
import com.carlosmuvi.segmentedprogressbar.SegmentedProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ActivityOnBoarding extends AppCompatActivity {

    Toolbar toolbar;
    NonSwipeableViewPager pagerOnBoarding;
    SegmentedProgressBar segmentProgress;
    /**
     * List order defines both page order and the position each page receives.
     */
    List<Fragment> fragmentList;
    OnBoardingPagerAdapter onBoardingPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_onboaring_screen);
        init();
        fragmentList = new ArrayList<>();
        fragmentList.add(new FragmentOnBoarding1());
        fragmentList.add(new FragmentOnBoarding2());
        fragmentList.add(new FragmentOnBoarding3());
        fragmentList.add(new FragmentOnBoarding6());
        fragmentList.add(new FragmentOnBoardingWeight7());
        fragmentList.add(new FragmentOnBoarding7());
        fragmentList.add(new FragmentOnBoarding8());
        fragmentList.add(new FragmentOnBoarding9());
        fragmentList.add(new FragmentOnBoarding10());
        fragmentList.add(new FragmentOnBoarding11());
        fragmentList.add(new FragmentOnBoarding12());
        onBoardingPagerAdapter = new OnBoardingPagerAdapter(getSupportFragmentManager(), fragmentList);
        pagerOnBoarding.setAdapter(onBoardingPagerAdapter);
        // A limit equal to the page count keeps every page attached, so pages are not destroyed
        // and recreated while moving through the flow.
        pagerOnBoarding.setOffscreenPageLimit(fragmentList.size());
        // One segment per page, eleven in all.
        segmentProgress.setSegmentCount(fragmentList.size());
        setSegmentPosition();
    }

    /**
     * Public entry point that gives the same result as the system back key.
     */
    public void onBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Steps back one page and refreshes the progress bar; on the first page the activity
        // finishes instead.
        if (pagerOnBoarding.getCurrentItem() > 0) {
            pagerOnBoarding.setCurrentItem(pagerOnBoarding.getCurrentItem() - 1);
            setSegmentPosition();
        } else {
            finish();
        }
    }

    private void setSegmentPosition() {
        // The current item is 0-based, so page 0 shows one completed segment and the last page
        // shows all eleven.
        segmentProgress.setCompletedSegments(pagerOnBoarding.getCurrentItem() + 1);
    }

    /**
     * Advances one page and marks segments up to the page the pager now reports.
     */
    public void changePosition() {
        pagerOnBoarding.setCurrentItem(pagerOnBoarding.getCurrentItem() + 1);
        segmentProgress.setCompletedSegments(pagerOnBoarding.getCurrentItem() + 1);
    }

    private void init() {
        segmentProgress = findViewById(R.id.segmentProgress);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The action bar exists here because setSupportActionBar has just installed the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        pagerOnBoarding = findViewById(R.id.pagerOnBoarding);
    }

    class OnBoardingPagerAdapter extends FragmentPagerAdapter {

        List<Fragment> fragmentList = new ArrayList<>();

        public OnBoardingPagerAdapter(@NonNull FragmentManager fm, List<Fragment> fragmentList) {
            // With this behavior only the visible page reaches the resumed state; the other pages
            // stop at started.
            super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
            this.fragmentList = fragmentList;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            // Converts to 1-based, so position 4, the FragmentOnBoardingWeight7 page, receives 5.
            int pos = position + 1;
            Log.e("getintropos1===", "--" + pos);

            // Each page learns its 1-based position through its arguments
            Fragment fragment = fragmentList.get(position);
            Bundle bundle = new Bundle();
            bundle.putInt(PrefData.SEND_INTRO_POS, pos);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }
}
