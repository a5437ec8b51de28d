/*
 * Schedules and cancels repeating wake-up alarms that start a service at a fixed interval in
 * seconds. The class-based start records the action used for each service class in a shared map.
 * stopPollingService uses that map to rebuild a matching PendingIntent and cancel it.
 */
package com.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PollingUtil {

    /**
     * Wrapped in a synchronized map so concurrent puts and gets are serialized; a later start for
     * the same class replaces the stored action.
     */
    private static final Map<Class<?>, String> sActions = Collections.synchronizedMap(new HashMap<Class<?>, String>());

    public static void startPollingService(Context context, int s32Seconds, Class<?> serviceClass, String action) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        sActions.put(serviceClass, action);
        // Request code 0 with the same component and action yields the same PendingIntent, so
        // starting again updates it and replaces the earlier alarm instead of adding a second one.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long triggerAtTime = SystemClock.elapsedRealtime();
        if (alarmManager != null) {
            // The interval is converted to milliseconds, so 30 seconds repeats every 30000 ms.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, s32Seconds * 1000, pendingIntent);
        }
    }

    /**
     * This overload does not record the intent's action, so stopPollingService cancels this alarm
     * only when the action stored for that class matches it.
     */
    public static void startPollingService(Context context, Intent intent, int s32Seconds) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        long triggerAtTime = SystemClock.elapsedRealtime();
        if (alarmManager != null) {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerAtTime, s32Seconds * 1000, pendingIntent);
        }
    }

    /**
     * The intent must match the one used to start; extras are ignored when matching,
     * but the component and action must be the same.
     */
    public static void stopPollingService(Context context, Class<?> serviceClass) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        // If no action is stored, the lookup gives null and the rebuilt intent carries no action.
        intent.setAction(sActions.get(serviceClass));
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        if (manager != null) {
            manager.cancel(pendingIntent);
        }
    }
}
