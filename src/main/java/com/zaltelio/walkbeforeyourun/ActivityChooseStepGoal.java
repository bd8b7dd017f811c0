/*
 * Lets the user pick a daily step goal from a scrolling wheel and saves it. onCreate reads the
 * stored goal through PrefData, fills the wheel with thirty values and starts on the stored one.
 * The save button writes the chosen value back through PrefData and closes the screen.
 */
package com.zaltelio.walkbeforeyourun;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.weigan.loopview.LoopView;

import java.util.ArrayList;
import java.util.List;

public class ActivityChooseStepGoal extends AppCompatActivity
{
    Toolbar toolbar;
    LoopView loopView;
    Button btnSave;

    int getSteps=0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_choose_step_goal);

        init();

        getSteps= PrefData.getTotalSteps(getApplicationContext());
        // Shows six rows of the wheel at once; the list itself always has thirty entries.
        loopView.setItemsVisibleCount(6);
        int totalSteps=0;
        final List<String> stringList=new ArrayList<>();
        // step goals from 1000 to 30000 in steps of 1000
        for (int i = 0; i < 30; i++) {

            totalSteps+=1000;
            stringList.add(String.valueOf(totalSteps));
        }
        loopView.setItems(stringList);
        // Finds the wheel row for the stored goal by its text, so a goal of 5000 lands on index 4;
        // a stored value that is not in the list, such as 0 or 4500, makes indexOf return -1.
        int getPos = stringList.indexOf(String.valueOf(getSteps));
        loopView.setInitPosition(getPos);
        loopView.setCenterTextColor(Constant.getThemeCustomTextColor(getApplicationContext()));

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                int selectedIndex=loopView.getSelectedItem();
                // The wheel holds strings, so the selected row is read back from the same list and
                // parsed. The list is final so this listener can capture it.
                int getval=Integer.parseInt(stringList.get(selectedIndex));
                Log.e("getval==", "--"+getval);
                PrefData.setTotalSteps(getApplicationContext(),getval);
                // Goes through the overridden onBackPressed, which just finishes this activity.
                onBackPressed();
            }
        });
    }

    private void init()
    {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setTitle(getResources().getString(R.string.daily_step_goal));

        loopView = findViewById(R.id.loopView);
        btnSave= findViewById(R.id.btnSave);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
