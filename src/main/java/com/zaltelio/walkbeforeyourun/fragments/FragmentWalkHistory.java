/*
 * Shows the stored walk history as a list, with a group header on the first entry of each period.
 * onCreateView reads every entry once through DataManager and reverses their order. It sets the
 * labels "This Week", "Last Week", "Last 30 Days" and "Older" on the entries, then hands the list
 * to AdapterWalkHistory. The toolbar becomes the action bar, and its navigation button finishes
 * the host activity. Tapping an entry sends it as JSON to the completion screen.
 */
package com.zaltelio.walkbeforeyourun.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltelio.walkbeforeyourun.ActivityFreeWalkComplete;
import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.adapters.AdapterWalkHistory;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.ModelChallengeHistory;
import com.zaltelio.walkbeforeyourun.views.CenteredToolbar;
import com.google.gson.Gson;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class FragmentWalkHistory extends Fragment implements AdapterWalkHistory.clickInterface {
    View view;
    CenteredToolbar toolbarHistory;
    RecyclerView recHistory;
    LinearLayout bannerAd;
    AdapterWalkHistory adapterChallengeHistory;
    /**
     * Filled once in onCreateView; the setTitles field of an entry is set only on the entry that
     * starts a group.
     */
    List<ModelChallengeHistory> challengeHistoryList;
    DataManager dataManager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_challenge_history, container, false);
        init();

        challengeHistoryList = new ArrayList<>();
        // The database is opened, read and closed again at once, so the list lives only in memory
        // afterwards.
        dataManager = DataManager.getInstance(requireContext());
        dataManager.openDb();

        challengeHistoryList = dataManager.getAllChallengeHistory();
        dataManager.closeDb();

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbarHistory);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Finishes the whole host activity rather than popping a fragment.
        toolbarHistory.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((AppCompatActivity) getActivity()).finish();
            }
        });

        toolbarHistory.setTitle(getResources().getString(R.string.free_walk_history));


        Calendar c = Calendar.getInstance();
        // Moves to the first day of the current week, as defined by the default locale, then back 7
        // days, keeping the time of day. For example, if that day is the 14th, lastWeekStartDate is
        // the 7th, and last30DaysDate is 30 days before the 7th.
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        c.add(Calendar.DAY_OF_YEAR, -7);

        Date lastWeekStartDate = c.getTime();

        c.add(Calendar.DAY_OF_YEAR, -30);

        Date last30DaysDate = c.getTime();

        Log.e("getdatelast===","--"+ Constant.dateFormat.format(lastWeekStartDate) +"--"+ Constant.dateFormat.format(last30DaysDate));

        if (challengeHistoryList != null && challengeHistoryList.size() > 0) {

            // After the reversal the loop starts from the end of the stored order, and each header
            // goes to the first entry met here that falls in its period.
            Collections.reverse(challengeHistoryList);
            boolean isThisWeek = false;
            boolean isLastWeek = false;

            boolean isLastMonth = false;

            boolean isOlder = false;
            // A ParseException skips the rest of the checks for that entry only; the loop goes on
            // with the next entry.
            for (int i = 0; i < challengeHistoryList.size(); i++) {

                try {
                    Calendar cal = Calendar.getInstance();
                    // Each flag limits a header to one entry per period. Weeks are compared by
                    // WEEK_OF_YEAR, for entries after last30DaysDate only, so that the same week
                    // number of an earlier year does not match.
                    if (!isThisWeek) {
                        int currentWeek = cal.get(Calendar.WEEK_OF_YEAR);

                        Log.e("weekcurrent==","--"+ currentWeek);

                        cal.setTime(Constant.dateFormat.parse(challengeHistoryList.get(i).date));
                        // For example, if the current week number is 20, the first entry dated in
                        // week 20 and after last30DaysDate is labelled "This Week".
                        if (cal.get(Calendar.WEEK_OF_YEAR) == currentWeek && cal.getTime().after(last30DaysDate)){
                            challengeHistoryList.get(i).setTitles = "This Week";
                            isThisWeek = true;
                        }
                    }

                    if (!isLastWeek) {
                        Calendar lastWeekCal = Calendar.getInstance();
                        lastWeekCal.add(Calendar.WEEK_OF_YEAR, -1); // in the first week of a year, last year's last
                        // Recomputed on each pass until a "Last Week" entry is found.
                        int lastWeek = lastWeekCal.get(Calendar.WEEK_OF_YEAR);
                        Log.e("weeklast==","--"+ lastWeek);

                        cal.setTime(Constant.dateFormat.parse(challengeHistoryList.get(i).date));
                        if (cal.get(Calendar.WEEK_OF_YEAR) == lastWeek && cal.getTime().after(last30DaysDate)) {
                            challengeHistoryList.get(i).setTitles = "Last Week";
                            isLastWeek = true;
                        }
                    }

                    if (!isLastMonth) {
                        Date takenDate = Constant.dateFormat.parse(challengeHistoryList.get(i).date);

                        // Both bounds are exclusive, so an entry timed exactly at either date gets
                        // no "Last 30 Days" header.
                        if (takenDate.after(last30DaysDate) && takenDate.before(lastWeekStartDate)) {
                            challengeHistoryList.get(i).setTitles = "Last 30 Days";
                            isLastMonth = true;
                        }
                    }

                    if (!isOlder) {
                        Date takenDate = Constant.dateFormat.parse(challengeHistoryList.get(i).date);
                        // Strictly before, so an entry timed exactly at last30DaysDate matches
                        // neither this check nor the one above.
                        if (takenDate.before(last30DaysDate)) {
                            challengeHistoryList.get(i).setTitles = "Older";
                            isOlder = true;
                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // An adapter is built only when there is at least one entry; an empty history leaves
            // the list with no adapter.
            adapterChallengeHistory = new AdapterWalkHistory(challengeHistoryList, requireActivity());
            recHistory.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
            recHistory.setAdapter(adapterChallengeHistory);
            // Taps come back to onRecItemClick in this fragment.
            adapterChallengeHistory.setListeners(this);
        } else {
            recHistory.setAdapter(null);
        }
        // Unlike the settings screen, the banner here is shown without any check of the user type.
        Constant.showBannerAds(requireActivity(), Constant.isDebugMode() ? getResources().getString(R.string.debug_adMobFreeWalkBannerId) : getResources().getString(R.string.adMobFreeWalkBannerId), bannerAd);
        return view;

    }

    public void init() {
        bannerAd = view.findViewById(R.id.bannerAd);
        recHistory = view.findViewById(R.id.recHistory);
        toolbarHistory = view.findViewById(R.id.toolbarHistory);
    }

    @Override
    public void onRecItemClick(ModelChallengeHistory model) {
        Intent i = new Intent(requireContext(), ActivityFreeWalkComplete.class);
        // The entry travels as a Gson JSON string, so the receiving screen must parse it back into
        // ModelChallengeHistory.
        i.putExtra(Constant.SEND_DATA, new Gson().toJson(model));
        i.putExtra(Constant.SEND_PREF_ID, true);
        startActivity(i);
    }
}
