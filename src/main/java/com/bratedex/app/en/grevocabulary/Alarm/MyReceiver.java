/*
 * Hands every broadcast it receives to NotificationService as queued work. It reuses the same
 * intent, so the original action, such as boot completed, reaches the service.
 */
package com.bratedex.app.en.grevocabulary.Alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bratedex.app.en.grevocabulary.Services.NotificationService;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // Points the received intent at the service so it can be enqueued as that service's
            // work.
            intent.setClass(context, NotificationService.class);
            NotificationService.enqueueJob(context, intent);
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }
}
