/*
 * Starts AutoStartService only when MainActivity.isMyServiceRunning reports that it is not running
 * and the context is non-null. The Intent is kept in a static field, built once from the first
 * context and reused afterwards. From Android O on, ContextCompat.startForegroundService is posted
 * to the main looper to run 500 ms later; earlier versions call startService directly.
 */
package com.zaltelio.walkbeforeyourun.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.zaltelio.walkbeforeyourun.MainActivity;

public class ServiceAdmin {

    private static Intent serviceIntent = null;
    private static final String  TAG = ServiceAdmin.class.getSimpleName();
    private void setServiceIntent(Context context) {
        if (serviceIntent == null) {
            serviceIntent = new Intent(context, AutoStartService.class);
            serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    public void launchService(final Context context){
        Log.e("inrestart==","--"+context);
        boolean isrunning = MainActivity.isMyServiceRunning(AutoStartService.class,context);
        if (!isrunning) {
            Log.e("inrestart3==","--"+context);

            if (context != null) {
                setServiceIntent(context);
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        Log.e("inrestart1==","--"+context);
                        Handler handler = new Handler(Looper.getMainLooper());
                        // The try only covers scheduling; an exception from the delayed start is
                        // raised later on the main thread, outside this catch.
                        handler.postDelayed(
                                () -> {
                                    ContextCompat.startForegroundService(context, serviceIntent);
                                }, 500);

                    } else {
                        Log.e("inrestart2==","--"+context);
                        context.startService(serviceIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("inrestart3==","--"+context);

                }

            }
        }
    }



}
