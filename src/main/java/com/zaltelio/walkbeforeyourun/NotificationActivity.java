/*
 * Screen with four switches that turn step, calorie, distance and duration notifications on or
 * off. It reads one NotificationModel from stored preferences and shows its flags on the switches.
 * Each switch then writes its flag back into that same object, sends an on or off analytics event
 * through FragmentOnBoarding1, and saves the whole model again. The close button and the back key
 * both just finish the activity.
 */
package com.zaltelio.walkbeforeyourun;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.zaltelio.walkbeforeyourun.fragments.FragmentOnBoarding1;
import com.zaltelio.walkbeforeyourun.models.NotificationModel;

import java.util.Calendar;

public class NotificationActivity extends AppCompatActivity {


    SwitchCompat switch_calories, switch_duration, switch_distance, switch_steps;
    ImageView btn_close;
    NotificationModel notificationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so that any theme it sets is in place when the layout is
        // inflated.
        Constant.applyThemeStyle(this);
        setContentView(R.layout.activity_notification);
        init();
    }

    @Override
    protected void onDestroy() {
        Calendar.getInstance();
        super.onDestroy();
    }

    private void init() {
        btn_close = findViewById(R.id.btn_close);
        btn_close.setOnClickListener(v -> onBackPressed());

        // One model instance is shared by all four listeners, and every save writes the whole
        // model, so the flags of the other switches are kept as they are.
        notificationModel = PrefData.getNotificationModel(getApplicationContext());
        switch_steps = findViewById(R.id.switch_steps);
        switch_calories = findViewById(R.id.switch_calories);
        switch_distance = findViewById(R.id.switch_distance);
        switch_duration = findViewById(R.id.switch_duration);

        // Must run after the switches are found and before the listeners are attached, so
        // restoring the stored values sends no event and saves nothing.
        setAllData();

        // Example: turning steps on sets stepNotification to true, sends
        // "goals_notification_steps_on" and stores the model with the other three flags unchanged.
        switch_steps.setOnCheckedChangeListener((buttonView, isChecked) -> {
            notificationModel.stepNotification = isChecked;
            if (isChecked)
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_steps_on");
            else
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_steps_off");

            PrefData.saveNotificationModel(this, notificationModel);
        });

        switch_calories.setOnCheckedChangeListener((buttonView, isChecked) -> {
            notificationModel.calNotification = isChecked;
            if (isChecked)
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_cal_on");
            else
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_cal_off");

            PrefData.saveNotificationModel(this, notificationModel);
        });
        switch_distance.setOnCheckedChangeListener((buttonView, isChecked) -> {
            notificationModel.distanceNotification = isChecked;
            if (isChecked)
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_dist_on");
            else
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_dist_off");

            PrefData.saveNotificationModel(this, notificationModel);
        });
        // The duration switch reports its events under the "time" names.
        switch_duration.setOnCheckedChangeListener((buttonView, isChecked) -> {
            notificationModel.durationNotification = isChecked;
            if (isChecked)
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_time_on");
            else
                FragmentOnBoarding1.sendFirebaseEvent(this, "goals_notification_time_off");

            PrefData.saveNotificationModel(this, notificationModel);
        });


    }

    /**
     * Reads the flags from the model loaded in init, so notificationModel must be set and all four
     * switches found before this runs.
     */
    private void setAllData() {
        switch_calories.setChecked(notificationModel.calNotification);
        switch_steps.setChecked(notificationModel.stepNotification);
        switch_distance.setChecked(notificationModel.distanceNotification);
        switch_duration.setChecked(notificationModel.durationNotification);
    }


    @Override
    public void onBackPressed() {
        finish();
    }
}
