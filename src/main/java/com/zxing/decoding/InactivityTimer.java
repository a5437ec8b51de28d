package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Closes the scanning activity after five minutes without a scan; each onActivity() starts the
 * five minutes again, and shutdown() stops the timer.
 */
public final class InactivityTimer {

    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Handler m_handler = new Handler(Looper.getMainLooper());
    private final Runnable m_finishRunnable;

    public InactivityTimer(final Activity activity) {
        m_finishRunnable = new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        };
        // Starting the count here closes the activity even if no scan ever calls onActivity().
        onActivity();
    }

    public void onActivity() {
        // Removing first leaves one pending finish; posting alone would let the older one fire
        // early.
        m_handler.removeCallbacks(m_finishRunnable);
        m_handler.postDelayed(m_finishRunnable, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        m_handler.removeCallbacks(m_finishRunnable);
    }
}
