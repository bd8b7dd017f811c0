/*
 * Runs time-driven and step-driven checks on each broadcast it receives. It formats the current
 * clock with Constant.REMINDER_TIME_FORMAT and compares that string with three configured times:
 * the daily-goal time posts yesterday's step total, the workout time posts a workout reminder, and
 * the new-day time restarts AutoStartService. When the stored step count differs from the one seen
 * on the previous broadcast, it compares calories, distance, duration and steps with their goals
 * and posts a goal-achieved notification for each goal met. Every reminder and goal notification
 * is limited to once per date by date lists stored through PrefData.
 */
package com.zaltelio.walkbeforeyourun.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.zaltelio.walkbeforeyourun.Constant;
import com.zaltelio.walkbeforeyourun.MainActivity;
import com.zaltelio.walkbeforeyourun.PrefData;
import com.zaltelio.walkbeforeyourun.R;
import com.zaltelio.walkbeforeyourun.database.DataManager;
import com.zaltelio.walkbeforeyourun.models.NotificationModel;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TickReceiver extends BroadcastReceiver {
    /**
     * Step count seen by the previous onReceive of this instance. It starts at 0, so the first
     * broadcast with any nonzero count runs the goal checks, and it lasts only as long as this
     * receiver object.
     */
    private int _previousSteps = 0;
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("tickreceiver11==","--true"+intent.getAction());
        // One Calendar snapshot feeds both today's date key and the clock string, so both describe
        // the same instant.
        Calendar mCal  = Calendar.getInstance();
        String today = Constant.dateFormat.format(mCal.getTime());
        // Reminder times are matched by exact string equality with this value, so a reminder fires
        // only on a broadcast that arrives while the formatted clock equals the configured time.
        String currentTime = Constant.REMINDER_TIME_FORMAT.format(mCal.getTime());
        Calendar cal ;
        try {
            cal = Calendar.getInstance();
            cal.setTime(Constant.REMINDER_TIME_FORMAT.parse(Constant.DAILY_GOAL_REMIND_TIME));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Daily goal reminder keyed by yesterday's date. For example, at the remind time on day N
        // the key is day N-1's date; a later matching broadcast on day N finds it listed and does
        // nothing.
        if(currentTime.equals(Constant.DAILY_GOAL_REMIND_TIME)){
            Calendar yesterdayCal  = Calendar.getInstance();
            // Subtracting from Calendar.DATE rolls across month and year boundaries, so the first
            // of a month yields the last day of the previous month.
            yesterdayCal.add(Calendar.DATE, -1);
            String yesterday = Constant.dateFormat.format(yesterdayCal.getTime());
            List<String> dailyGoalReminder = PrefData.getDailyGoalReminder(context);
            if(dailyGoalReminder.contains(yesterday)){
            }else{
                DataManager dataManager = DataManager.getInstance(context);
                // DataManager is a shared instance; it is opened here only when it is not already
                // open, before the step lookup.
                if (!dataManager.isOpenDb())
                    dataManager.openDb();
                int stepByDate = dataManager.getStepByDate(yesterday);
                // The date is saved before posting, so the next matching broadcast that day sees
                // it and skips.
                dailyGoalReminder.add(yesterday);
                PrefData.setDailyGoalReminder(context,dailyGoalReminder);
                // On Android O and later the channel must exist before posting, or the
                // notification is not shown.
                createGoalNotificationChannel(context);
                showDailyGoalNotification(context,stepByDate);
            }
        }
        // A null list is replaced with a new empty one below before today is added.
        List<String> workoutReminder = PrefData.getDailyWorkoutReminder(context);
        cal  = Calendar.getInstance();
        try {
            cal.setTime(Constant.REMINDER_TIME_FORMAT.parse(Constant.WORKOUT_REMIND_TIME));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Workout reminder keyed by today's date, so it posts at most once per calendar day.
        if(currentTime.equals(Constant.WORKOUT_REMIND_TIME)){
            if(workoutReminder != null && workoutReminder.contains(today)){
            }else{
                if(workoutReminder == null){
                    workoutReminder = new ArrayList<>();
                }
                workoutReminder.add(today);
                PrefData.setDailyWorkoutReminder(context,workoutReminder);
                createWorkoutNotificationChannel(context);
                showWorkoutNotification(context);
            }
        }


       // At the new-day time the service is restarted through startServices, which first stops it
       // when it is running.
       if(currentTime.equals(Constant.NEW_DAY_TIME)){
           startServices(context);
       }
        // Goal checks run only when the stored step count changed since the previous broadcast; an
        // unchanged count skips all four checks, even if other metrics changed.
        int currentSteps = PrefData.getSteps(context);
        if (currentSteps == _previousSteps) {

            Log.d("tickreceiver11==", String.format("current steps (%d) same as previous (%d)...skipping goal notifications check", currentSteps, _previousSteps));

        } else {

            Log.d("tickreceiver11==", String.format("current steps (%d) not same as previous (%d)...check for goal notifications", currentSteps, _previousSteps));
            Log.d("tickreceiver11==", "current steps ("+Integer.toString(currentSteps)+") same as previous ("+Integer.toString(_previousSteps)+")...skipping goal notifications check");
            Log.d("tickreceiver11==", "current steps ("+Integer.toString(currentSteps)+") not same as previous ("+Integer.toString(_previousSteps)+")...perform goal notifications check");

            // Each goal block is gated by its own switch in NotificationModel, and the blocks run
            // in the order calories, distance, duration, steps.
            NotificationModel notificationModel = PrefData.getNotificationModel(context);
            if(notificationModel.calNotification){
                float calorieGoal = PrefData.getTotalCalories(context);
                // Equality counts as reached: a goal of 300 with 300 burned posts the
                // notification.
                if(PrefData.getBurnCalories(context) >= calorieGoal){

                    List<String> calAchievedReminder = PrefData.getCalAchieveReminder(context);
                    // A null list means no date has been stored yet; either null or a missing
                    // today entry lets the notification post, after which today is added and
                    // saved.
                    if(calAchievedReminder == null || !calAchievedReminder.contains(today)){
                        showGoalAchievedNotification(context,"You achieved your calorie goal");
                        if(calAchievedReminder == null){
                            calAchievedReminder = new ArrayList<>();
                        }
                        calAchievedReminder.add(today);
                        PrefData.setCalAchieveReminder(context.getApplicationContext(),calAchievedReminder);
                    }

                }
            }
            if(notificationModel.distanceNotification){
                float distance = PrefData.getDistance(context);
                // Compared with PrefData.getHomeTotalDistance as the goal, using >= like the other
                // goals.
                if(distance >= PrefData.getHomeTotalDistance(context)){
                    List<String> alreadyReminded = PrefData.getDistanceAchieveReminder(context);
                    if(alreadyReminded == null || !alreadyReminded.contains(today)){
                        showGoalAchievedNotification(context,"You achieved your distance goal");
                        if(alreadyReminded == null){
                            alreadyReminded = new ArrayList<>();
                        }
                        alreadyReminded.add(today);
                        PrefData.setDistanceAchieveReminder(context.getApplicationContext(),alreadyReminded);
                    }
                }
            }
            if(notificationModel.durationNotification){
                float duration = PrefData.getDuration(context);
                if(duration >= PrefData.getMaxMinutes(context)){
                    List<String> timeAchieveReminder = PrefData.getTimeAchieveReminder(context);
                    if(timeAchieveReminder == null || !timeAchieveReminder.contains(today)){
                        showGoalAchievedNotification(context,"You achieved your duration goal");
                        if(timeAchieveReminder == null){
                            timeAchieveReminder = new ArrayList<>();
                        }
                        timeAchieveReminder.add(today);
                        PrefData.setTimeAchieveReminder(context.getApplicationContext(),timeAchieveReminder);
                    }
                }
            }
            if(notificationModel.stepNotification){
                // Reuses the count read above, so steps are compared with the same value that
                // started this pass.
                if(currentSteps >= PrefData.getTotalSteps(context)){
                    List<String> alreadyReminded = PrefData.getStepAchieveReminder(context);
                    if(alreadyReminded == null || !alreadyReminded.contains(today)){
                        // All goal-achieved posts share notification id 2, so when calories and
                        // steps are both met in one pass, the step message replaces the calorie
                        // one still on screen.
                        showGoalAchievedNotification(context,"You achieved your step goal");
                        if(alreadyReminded == null){
                            alreadyReminded = new ArrayList<>();
                        }
                        alreadyReminded.add(today);
                        PrefData.setStepAchieveReminder(context.getApplicationContext(),alreadyReminded);
                    }
                }
            }

        }

        // Updated on every broadcast, whether or not the checks ran, so the next comparison uses
        // this count.
        _previousSteps = currentSteps;



    }

    /**
     * Stops a running AutoStartService before starting it again, so the service begins afresh; any
     * exception from stopping or starting is caught and printed.
     */
    private void startServices(Context context){
        try {
            boolean isRunning = MainActivity.isMyServiceRunning(AutoStartService.class, context);
            if(isRunning){
                Log.e("inrestart2==","--"+context);

                Intent stopIntent =new Intent(context, AutoStartService.class);
                context.getApplicationContext().stopService(stopIntent);
            }
            Intent intent =new Intent(context, AutoStartService.class);
            // From Android O on, a background start needs startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.getApplicationContext().startForegroundService(intent);
            } else {
                context.getApplicationContext().startService(intent);
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Posts the workout reminder with id 3, apart from the id 2 used for goal notifications, so
     * the two never replace each other.
     */
    private void showWorkoutNotification(Context context){
        Intent openNotification = new Intent(context, MainActivity.class);
        // All three notifications use request code 9 with the same MainActivity intent, so they
        // resolve to one PendingIntent that opens MainActivity.
        PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, 9, openNotification, PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_goal);
        notificationLayout.setViewVisibility(R.id.imgEmoji, View.GONE);
        notificationLayout.setViewVisibility(R.id.imgAppIcon, View.GONE);

        // The builder's sound falls back from alarm to ringtone to notification tone when a
        // default is unset; on Android O and later the channel's sound plays instead.
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (defaultSoundUri == null) {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (defaultSoundUri == null) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

        // Auto-cancel dismisses the notification when it is tapped.
        Notification builderForeground = new NotificationCompat.Builder(context, AutoStartService.channelWorkoutId)
                .setSmallIcon(R.drawable.small_feet_notification)
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setOngoing(false)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntentNotification)
                .setContentTitle(context.getResources().getString(R.string.workout_des1))
                .setContentText(context.getResources().getString(R.string.workout_des2))
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setSound(defaultSoundUri)
                .build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(3, builderForeground);

    }
    /**
     * Shows yesterday's total in the title: a stepByDate of 4200 shows the yesterday_s_steps
     * string, a space and 4200.
     */
    private void showDailyGoalNotification(Context context,int stepByDate){
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_goal);
        notificationLayout.setTextViewText(R.id.tvTitle, context.getResources().getString(R.string.yesterday_s_steps)+" "+stepByDate);
        notificationLayout.setTextViewText(R.id.tvDes, context.getResources().getString(R.string.let_s_hit_your_step_goal_today_you_got_this));
        // Only the app icon is hidden here; the emoji view stays visible, whereas the workout
        // notification hides both.
        notificationLayout.setViewVisibility(R.id.imgAppIcon, View.GONE);

        Intent openNotification = new Intent(context, MainActivity.class);
        PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, 9, openNotification, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (defaultSoundUri == null) {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (defaultSoundUri == null) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }
        Notification builderForeground = new NotificationCompat.Builder(context, AutoStartService.channelGoalId)
                .setSmallIcon(R.drawable.small_feet_notification)
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setOngoing(false)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntentNotification)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContent(notificationLayout)
                .setSound(defaultSoundUri)
                .build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Uses the same id 2 as goal-achieved posts, so a daily-goal reminder and a goal-achieved
        // notification replace each other.
        mNotificationManager.notify(2, builderForeground);
    }
    private void showGoalAchievedNotification(Context context,String msg){
        // Creates the goal channel itself, so callers need no setup step first.
        createGoalNotificationChannel(context);
        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.notification_goal);
        // The title is always the goal_achieved string; msg fills the description line.
        notificationLayout.setTextViewText(R.id.tvTitle, context.getResources().getString(R.string.goal_achieved));
        notificationLayout.setTextViewText(R.id.tvDes, msg);
        notificationLayout.setViewVisibility(R.id.imgAppIcon, View.GONE);

        Intent openNotification = new Intent(context, MainActivity.class);
        PendingIntent pendingIntentNotification = PendingIntent.getActivity(context, 9, openNotification, PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (defaultSoundUri == null) {
            defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            if (defaultSoundUri == null) {
                defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }
        Notification builderForeground = new NotificationCompat.Builder(context, AutoStartService.channelGoalId)
                .setSmallIcon(R.drawable.small_feet_notification)
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setOngoing(false)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntentNotification)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle())
                .setContent(notificationLayout)
                .setSound(defaultSoundUri)
                .build();
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(2, builderForeground);
    }

    /**
     * Builds the channel only on Android O and later, since earlier versions have no channels.
     */
    private void createWorkoutNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.workout);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(AutoStartService.channelWorkoutId, name, importance);
            // Importance is raised to high before registration, so the channel is registered with
            // high importance rather than the default passed to the constructor.
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            // The channel plays the default notification tone with alarm usage attributes.
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // Registering an id that already exists does not reset the importance or sound the
            // channel already has.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

    /**
     * Same rules as the workout channel; both goal notifications post to this one, and each
     * creates it before posting.
     */
    private void createGoalNotificationChannel(Context context) {
        // Named from the daily_step_goal string and registered under channelGoalId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getResources().getString(R.string.daily_step_goal);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(AutoStartService.channelGoalId, name, importance);
            mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
            AudioAttributes att = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .build();
            mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), att);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(mChannel);
        }
    }

}
