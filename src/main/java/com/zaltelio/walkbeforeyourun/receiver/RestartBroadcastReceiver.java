package com.zaltelio.walkbeforeyourun.receiver;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Restarts AutoStartService: AutoStartService.onDestroy sends this receiver an explicit
 * broadcast, and MainActivity schedules a job through scheduleJob when it finds the service not
 * running.
 */
public class RestartBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = RestartBroadcastReceiver.class.getSimpleName();
    /**
     * One id, so scheduling again replaces a job still pending.
     */
    private static final int JOB_ID = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive: restarting the service");
        new ServiceAdmin().launchService(context.getApplicationContext());
    }

    /**
     * Schedules RestartJobService to run as soon as possible; it starts the service if it is
     * still not running.
     */
    public static void scheduleJob(Context context) {
        ComponentName serviceComponent = new ComponentName(context, RestartJobService.class);
        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, serviceComponent)
                .setOverrideDeadline(0)
                .build();
        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        jobScheduler.schedule(jobInfo);
    }

    /**
     * The job scheduleJob schedules: it starts AutoStartService when it is not running. The work
     * is only handed to ServiceAdmin, so the job is finished on return.
     */
    public static class RestartJobService extends JobService {

        @Override
        public boolean onStartJob(JobParameters params) {
            new ServiceAdmin().launchService(getApplicationContext());
            return false;
        }

        @Override
        public boolean onStopJob(JobParameters params) {
            return false;
        }
    }
}
