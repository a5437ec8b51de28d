// Stand-in for TI SmartConfig's com.integrity_project.smartconfiglib.FirstTimeConfig (the CC3000
// SmartConfig library is not served by a registry; the Wi-Fi broadcast to a device is not
// rebuilt). transmitSettings starts a run on its own thread; as no device answers the stand-in,
// the run ends after its transmit time with FTC_TIMEOUT, unless stopTransmitting ends it first
// (then the listener is not called).
package com.integrity_project.smartconfiglib;

public class FirstTimeConfig {

    /** How long one run transmits before giving up on an answer. */
    private static final long TRANSMIT_TIME_MS = 3000;

    private final FirstTimeConfigListener m_listener;
    private Thread m_thread;

    public FirstTimeConfig(FirstTimeConfigListener listener, String key, byte[] encryptionKey, String gatewayIp,
                           String ssid, String deviceName) throws Exception {
        if (listener == null || ssid == null) {
            throw new Exception("listener and ssid are required");
        }
        if (encryptionKey != null && encryptionKey.length != 16) {
            throw new Exception("encryption key must be 16 bytes");
        }
        m_listener = listener;
    }

    public synchronized void transmitSettings() throws Exception {
        if (m_thread != null) {
            throw new Exception("already transmitting");
        }
        m_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(TRANSMIT_TIME_MS);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (FirstTimeConfig.this) {
                    if (m_thread != Thread.currentThread()) {
                        return;
                    }
                    m_thread = null;
                }
                m_listener.onFirstTimeConfigEvent(FirstTimeConfigListener.FtcEvent.FTC_TIMEOUT, null);
            }
        }, "FirstTimeConfig");
        m_thread.start();
    }

    public synchronized void stopTransmitting() throws Exception {
        if (m_thread != null) {
            m_thread.interrupt();
            m_thread = null;
        }
    }
}
