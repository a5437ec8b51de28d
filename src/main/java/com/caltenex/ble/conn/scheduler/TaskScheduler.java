package com.caltenex.ble.conn.scheduler;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs SDK tasks on the main thread, in the order posted, after the given delay.
 */
public class TaskScheduler {

    private TaskScheduler() {
    }

    public static void post(Runnable task, long delayMs) {
        // A delay of 0 still runs later, after work already queued on the main thread.
        new Handler(Looper.getMainLooper()).postDelayed(task, delayMs);
    }
}
