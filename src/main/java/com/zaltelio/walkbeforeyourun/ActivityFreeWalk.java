/*
 * Hosts FragmentWalk in the frameWalk container as a standalone screen, and sends back presses to
 * MainActivity's walk tab.
 */
package com.zaltelio.walkbeforeyourun;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zaltelio.walkbeforeyourun.fragments.FragmentWalk;

public class ActivityFreeWalk extends AppCompatActivity
{
    FrameLayout frameWalk;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        init();

        FragmentWalk fragment=new FragmentWalk();
        FragmentManager manager=getSupportFragmentManager();
        FragmentTransaction ft=manager.beginTransaction();
        // replace rather than add, so the container shows only this new fragment even if an
        // earlier one is present.
        ft.replace(R.id.frameWalk,fragment);
        ft.commit();
    }

    public void init()
    {
        frameWalk=findViewById(R.id.frameWalk);
    }

    @Override
    public void onBackPressed()
    {
       // Back opens MainActivity on the walk tab in place of this screen.
       Intent i=new Intent(getApplicationContext(),MainActivity.class);
        // The extra selects the walk tab in MainActivity. finish then removes this screen, so back
        // from there does not come here.
        i.putExtra(Constant.SEND_DATA,R.id.navWalk);
        startActivity(i);
        finish();
    }
}
