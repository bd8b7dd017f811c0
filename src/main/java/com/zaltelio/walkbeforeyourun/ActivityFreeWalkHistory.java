/*
 * Hosts the walk history list: onCreate calls Constant.applyThemeStyle, sets the shared fragment
 * layout and puts a new FragmentWalkHistory into frameWalk; because this runs on every onCreate, a
 * restored fragment is replaced.
 */
package com.zaltelio.walkbeforeyourun;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.zaltelio.walkbeforeyourun.fragments.FragmentWalkHistory;

public class ActivityFreeWalkHistory extends AppCompatActivity {
    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_fragment);

        FragmentWalkHistory fragmentWalkHistory = new FragmentWalkHistory();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frameWalk, fragmentWalkHistory);
        ft.commit();
    }
}
