/*
 * Shows this app's own logcat output live in a text view that is added at runtime. A background
 * LogDumper thread runs a logcat command filtered by the process id and reads it line by line. It
 * posts each line to the UI thread as a SetTextRunnable, which batches lines that arrive less than
 * 200 ms apart. The activity lifecycle drives the thread: onCreate starts it paused, onResume
 * continues it, onPause pauses it and onDestroy stops it. m_s32DumperState, guarded by
 * m_objectLock, records whether the dumper is paused or running, so a pause or continue is issued
 * only from the matching state.
 */
package com.activity.defense;

import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravilia.R;
import com.tech.util.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;

public class LogcatActivity extends MaBaseActivity {
    private LogDumper m_logDumper;
    /**
     * Time in ms of the last flush to the text view. It starts at 0, so the first line is appended
     * at once instead of being buffered.
     */
    private long m_s64LastTime;
    /**
     * Held weakly, so callers check get() for null before touching the view.
     */
    private WeakReference<TextView> m_tvShow;
    private final int PAUSE = 1;
    private final int RUNNING = 2;
    private final int STOP = 3;
    /**
     * Starts at 0, which matches none of PAUSE, RUNNING or STOP until onCreate sets it.
     */
    private int m_s32DumperState = 0;
    private Object m_objectLock = new Object();
    /**
     * Lines waiting for the delayed flush, or null when none are pending. It is read and written
     * only inside runnables posted to the view, so all access happens on the UI thread.
     */
    private StringBuilder m_stringBuilder = null;
    private Button m_tvOther;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.d("onCreate()");
        setContentView(R.layout.activity_logcat);
        setBackButton();
        m_tvOther = (Button) findViewById(R.id.btn_right);
        m_tvOther.setTextColor(Color.RED);
        m_tvOther.setText("停止滚动");
        m_tvOther.setVisibility(View.VISIBLE);
        m_tvOther.setOnClickListener(new View.OnClickListener() {
            // Per-listener toggle: false means the view follows new text at the bottom, and true
            // means the user can scroll it from the top.
            boolean bIsScrollable = false;
            @Override
            public void onClick(View view) {
                if (null == m_tvShow.get()) {
                    return;
                }
                if (bIsScrollable) {
                    // Back to auto-follow: with no movement method and bottom gravity, the latest
                    // lines stay in view.
                    m_tvShow.get().setMovementMethod(null);
                    m_tvShow.get().setGravity(Gravity.BOTTOM);
                    m_tvShow.get().setFocusable(false);
                    bIsScrollable = false;
                    m_tvOther.setText("停止滚动");
                    m_tvOther.setTextColor(Color.RED);
                } else {
                    // A scrolling movement method with top gravity lets the user scroll back
                    // through the text while new lines keep arriving.
                    m_tvShow.get().setMovementMethod(ScrollingMovementMethod.getInstance());
                    m_tvShow.get().setGravity(Gravity.TOP);
                    bIsScrollable = true;
                    m_tvOther.setText("继续滚动");
                    m_tvOther.setTextColor(Color.GREEN);
                }
            }
        });
        LinearLayout layoutShow = (LinearLayout) findViewById(R.id.layout_show);
        TextView tv = new TextView(this);
        tv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tv.setFocusable(false);
        tv.setTextColor(Color.RED);
        tv.setText("start Logcat\n");
        tv.setGravity(Gravity.BOTTOM);
        m_tvShow = new WeakReference<>(tv);
        layoutShow.addView(tv);
        // The reader starts and is paused at once. Because the pause check comes after a line is
        // posted, the thread shows at most its next non-empty line and then waits until onResume
        // calls continueLogs.
        if (m_logDumper == null) {
            m_logDumper = new LogDumper(null);
        }
        m_logDumper.start();
        // m_objectLock is reentrant, so pauseLogs can take it again here. pauseLogs already sets
        // PAUSE itself, so the assignment after it only repeats that.
        synchronized (m_objectLock) {
            m_s32DumperState = RUNNING;
            m_logDumper.pauseLogs();
            m_s32DumperState = PAUSE;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        continueLogcatToScreen();
    }

    @Override
    protected void onPause() {
        super.onPause();
        pauseLogcatToScreen();
    }

    public void continueLogcatToScreen() {
        if (m_logDumper!=null) {
            // Reads the state without the lock. continueLogs records RUNNING under the lock
            // afterwards.
            if (m_s32DumperState == PAUSE) {
                m_logDumper.continueLogs();
            }
        }
    }

    public void pauseLogcatToScreen() {
        synchronized (m_objectLock) {
            if (m_logDumper!=null) {
                if (m_s32DumperState == RUNNING) {
                    m_logDumper.pauseLogs();
                    m_s32DumperState = PAUSE;
                }
            }
        }
    }

    public void destroyLogcatToScreen() {
        // Ends the reader loop. The logcat process is destroyed in run's finally block once the
        // thread next returns from readLine or wait.
        m_logDumper.stopLogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyLogcatToScreen();
    }

    private class LogDumper extends Thread {
        private Process s_process;
        private BufferedReader s_bufferedReader = null;
        private boolean s_bIsRunning = true;
        private boolean s_bIsPause = false;
        private String s_strCmds;

        public LogDumper(String strCmd) {
            // With null, the command string is logcat followed by a grep for the pid in escaped
            // parentheses; for example, pid 1234 gives logcat | grep \(1234\). Any other string is
            // used as given.
            String strPid = Integer.toString(android.os.Process.myPid());
            if (strCmd == null) {
                s_strCmds = "logcat | grep \\(" + strPid + "\\)";
            } else {
                s_strCmds = strCmd;
            }
        }

        public void stopLogs() {
            // Pause is also cleared and the monitor notified, so a reader waiting in run wakes,
            // rechecks the run flag and leaves the loop.
            s_bIsRunning = false;
            // wake the reader thread if it is waiting while paused
            synchronized (this) {
                s_bIsPause = false;
                notify();
            }
        }

        public void pauseLogs() {
            synchronized (m_objectLock) {
                // Sets the flag without notifying anyone. The reader only sees it after its next
                // line, and then waits on the LogDumper monitor.
                s_bIsPause = true;
                m_s32DumperState = PAUSE;
            }
        }

        public void continueLogs() {
            // Notifies on the same monitor that run waits on, then records RUNNING under the
            // activity lock.
            synchronized (this) {
                s_bIsPause = false;
                notify();
            }
            synchronized (m_objectLock) {
                m_s32DumperState = RUNNING;
            }
        }

        @Override
        public void run() {
            String strLine;
            try {
                s_process = Runtime.getRuntime().exec(s_strCmds);
                s_bufferedReader = new BufferedReader(new InputStreamReader(s_process.getInputStream()), 1024);
                // The run flag is checked both before and after readLine, so a stop requested
                // while blocked in readLine drops the line just read.
                while (s_bIsRunning && (strLine = s_bufferedReader.readLine()) != null && s_bIsRunning) {
                    // Empty lines are skipped and never posted.
                    if (strLine.length() == 0) {
                        continue;
                    }
                    if (m_tvShow.get() != null) {
                        m_tvShow.get().post(new SetTextRunnable(strLine));
                    }
                    // The pause check follows the post, so the line just read is shown before the
                    // thread blocks. wait releases this monitor until continueLogs or stopLogs
                    // notifies. An interrupt is only logged, and the loop goes on to the next
                    // read.
                    synchronized (this) {
                        if (s_bIsPause) {
                            try {
                                wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Log.e("A","LogDumper2 InterruptedException");
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed exec or read marks the dumper STOP. Later pause and continue requests
                // from the activity then do nothing, since STOP matches neither check.
                m_s32DumperState = STOP;
            } finally {
                // Runs on every exit path, so the process is destroyed and the reader closed
                // whether the loop ended by stop, end of stream or an exception.
                if (s_process != null) {
                    s_process.destroy();
                    s_process = null;
                }
                if (s_bufferedReader != null) {
                    try {
                        s_bufferedReader.close();
                        s_bufferedReader = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Carries one line to the UI thread. Its run and the delayed flush it may post share
     * m_stringBuilder and m_s64LastTime without locking; both run from the view's message queue,
     * so they do not overlap.
     */
    private class SetTextRunnable implements Runnable {
        private String s_str;

        public SetTextRunnable(String str) {
            s_str = str;
        }

        @Override
        public void run() {
            if (m_tvShow.get() != null) {
                long s64NowTime = System.currentTimeMillis();
                // Lines that arrive within 200 ms of the last flush are buffered. The buffered
                // text goes out with the next line at least 200 ms later, or after 200 ms if no
                // such line comes.
                if (s64NowTime - m_s64LastTime < 200) {
                    if (m_stringBuilder == null) {
                        m_stringBuilder = new StringBuilder();
                        m_tvShow.get().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A line arriving 200 ms or more after the last flush may already
                                // have appended and cleared the builder, which leaves this flush
                                // nothing to do.
                                if (m_stringBuilder != null && m_tvShow.get() != null) {
                                    m_tvShow.get().append(m_stringBuilder.toString());
                                    m_stringBuilder = null;
                                    m_s64LastTime = System.currentTimeMillis();
                                }
                            }
                        }, 200);
                    }
                    // Every line is shown with a ~~ prefix and a trailing newline.
                    m_stringBuilder.append("~~" + s_str + "\n");
                } else {
                    m_s64LastTime = s64NowTime;
                    // Pending buffered text is appended before the new line, so lines keep their
                    // order.
                    if (m_stringBuilder != null) {
                        m_tvShow.get().append(m_stringBuilder.toString());
                        m_stringBuilder = null;
                    }
                    m_tvShow.get().append("~~" + s_str + "\n");
                }
                // Once the view holds more than 1,048,576 characters, its text is replaced by a
                // single notice line and all earlier log text is dropped.
                if (m_tvShow.get().getText().length() > 1024 * 1024) {
                    m_tvShow.get().setText("-------------too mang logcat,Screen clear----------------------\n");
                }
            }
        }
    }
}
