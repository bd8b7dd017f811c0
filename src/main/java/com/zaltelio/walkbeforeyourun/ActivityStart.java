package com.zaltelio.walkbeforeyourun;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher. It shows nothing: a first run (or "set up again" from Settings) goes to the
 * onboarding start IntroScreen1, any other run to MainActivity, on the Challenges tab while a
 * challenge is running.
 */
public class ActivityStart extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.applyThemeStyle(this);
        Intent intent;
        if (PrefData.isFirst(getApplicationContext())) {
            intent = new Intent(this, IntroScreen1.class);
        } else {
            intent = new Intent(this, MainActivity.class);
            if (PrefData.isChallengeWorking(getApplicationContext())) {
                intent.putExtra(Constant.SEND_DATA, R.id.navChallenge);
            }
        }
        startActivity(intent);
        finish();
    }
}
