/*
 * Runs queued notification work on a background thread for the alarm and boot broadcasts that
 * MyReceiver forwards. Each work item shows a notification. If the intent's action is boot
 * completed, the alarm is scheduled again first.
 */
package com.bratedex.app.en.grevocabulary.Services;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.JobIntentService;

import com.bratedex.app.en.grevocabulary.Activity.MainActivity;

import notification.NotificationHelper;

public class NotificationService extends JobIntentService {

    public static void enqueueJob(Context context, Intent intent) {
        // JobIntentService expects one fixed job id for all work sent to the same service, so 1021
        // must stay the same for every call.
        JobIntentService.enqueueWork(context, NotificationService.class, 1021, intent);


    }

    @Override
    protected void onHandleWork(Intent intent) {

        Log.i("SimpleJobIntentService", "Executing work: " + intent);
        try {

            String action = intent.getAction();
            // Scheduled alarms do not survive a device reboot, so they are set up again when the
            // boot action arrives.
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                MainActivity.scheduleAlarm(this.getApplicationContext());
            }
            // Runs for every work item, including the boot one. An exception is printed and the
            // work still counts as done.
            NotificationHelper.showNotification(this.getApplicationContext());


        }
        catch (Exception e){
            e.printStackTrace();
        }

        Log.i("SimpleJobIntentService", "Completed service @ " + SystemClock.elapsedRealtime());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
