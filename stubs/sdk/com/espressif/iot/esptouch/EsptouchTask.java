// Stand-in for Espressif EspTouch's com.espressif.iot.esptouch.EsptouchTask (EspTouch is not
// served by a registry; the Wi-Fi broadcast to a device is not rebuilt). No device answers the
// stand-in: a run waits out its listening time, or until interrupt(), and returns one result that
// is not a success (cancelled when interrupted). The listener is told only of devices that
// answer, so it is never called.
package com.espressif.iot.esptouch;

import android.content.Context;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class EsptouchTask implements IEsptouchTask {

    /** How long one run listens for devices. */
    private static final long LISTEN_TIME_MS = 3000;

    private boolean m_bIsInterrupted;
    private boolean m_bIsExecuted;

    /**
     * The arguments are ignored here; EspTouch encodes the SSID, BSSID and password into the
     * packets it broadcasts.
     */
    public EsptouchTask(String apSsid, String apBssid, String apPassword, Context context) {
    }

    @Override
    public void setEsptouchListener(IEsptouchListener listener) {
    }

    @Override
    public synchronized List<IEsptouchResult> executeForResults(int expectTaskResultCount) {
        if (m_bIsExecuted) {
            throw new IllegalStateException("the Esptouch task could be executed only once");
        }
        m_bIsExecuted = true;
        long end = System.currentTimeMillis() + LISTEN_TIME_MS;
        long left;
        while (!m_bIsInterrupted && (left = end - System.currentTimeMillis()) > 0) {
            try {
                wait(left);
            } catch (InterruptedException e) {
                m_bIsInterrupted = true;
            }
        }
        List<IEsptouchResult> list = new ArrayList<IEsptouchResult>();
        list.add(new Result(false, m_bIsInterrupted, null, null));
        return list;
    }

    @Override
    public synchronized void interrupt() {
        m_bIsInterrupted = true;
        notifyAll();
    }

    private static final class Result implements IEsptouchResult {
        private final boolean m_bIsSuc;
        private final boolean m_bIsCancelled;
        private final String m_strBssid;
        private final InetAddress m_inetAddress;

        Result(boolean isSuc, boolean isCancelled, String bssid, InetAddress inetAddress) {
            m_bIsSuc = isSuc;
            m_bIsCancelled = isCancelled;
            m_strBssid = bssid;
            m_inetAddress = inetAddress;
        }

        @Override
        public boolean isSuc() {
            return m_bIsSuc;
        }

        @Override
        public boolean isCancelled() {
            return m_bIsCancelled;
        }

        @Override
        public String getBssid() {
            return m_strBssid;
        }

        @Override
        public InetAddress getInetAddress() {
            return m_inetAddress;
        }
    }
}
