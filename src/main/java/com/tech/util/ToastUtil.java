/*
 * Shows a short toast from any thread. The request is posted to the main looper, and the previous
 * toast is cancelled first so only the latest message is visible.
 */
package com.tech.util;

import android.content.res.Resources;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.MaApplication;

public class ToastUtil {
    private static Handler  m_handler = new Handler(Looper.getMainLooper());
    private static Toast    m_toast;
    private static Object   m_synObj = new Object();

    public static void showTips(final String string) {
        // The new thread does nothing but post to the main handler. The Toast itself is always
        // created and shown on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                m_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The lock guards m_toast, so cancelling the old toast and replacing it
                        // happen as one step.
                        synchronized (m_synObj) {
                            if (m_toast != null) {
                                m_toast.cancel();
                            }

                            m_toast = Toast.makeText(MaApplication.getContext(), string, Toast.LENGTH_SHORT);
                            // On Android R and later, the toast is shown with default placement.
                            // On older versions it is centered with a 100dp vertical offset.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                m_toast.show();
                            } else {
                                m_toast.setGravity(Gravity.CENTER, 0, ViewUtil.dp2px(100));

                                // When getView() returns null on an older version, show() is never
                                // reached and no toast appears.
                                if (m_toast.getView() != null) {
                                    // 这是toast布局里面的TextView id
                                    int viewId = Resources.getSystem().getIdentifier("message", "id", "android");

                                    TextView v = m_toast.getView().findViewById(viewId);
                                    if (v != null) {
                                        v.setGravity(Gravity.CENTER);
                                    }

                                    m_toast.show();
                                }
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * The resource id is resolved through the application context, then handled like a plain
     * string.
     */
    public static void showTips(final int resId) {
        showTips(MaApplication.getContext().getString(resId));
    }
}
