// Stand-in for EspWifiAdminSimple of Espressif's EspTouch demo (not served by a registry). It reads
// the phone's current Wi-Fi connection from the system WifiManager.
package com.espressif.iot.esptouch;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

    private final Context m_context;

    public EspWifiAdminSimple(Context context) {
        m_context = context;
    }

    /**
     * The SSID of the connected network when it is the one asked for (by its shown name), else the
     * name as given.
     */
    public String getWifiConnectedSsidAscii(String ssid) {
        String connected = getConnectedSsid();
        if (connected != null && connected.equals(ssid)) {
            return connected;
        }
        return ssid;
    }

    /** The BSSID of the connected access point, or null when no Wi-Fi is connected. */
    public String getWifiConnectedBssid() {
        WifiInfo info = getConnectionInfo();
        return info == null ? null : info.getBSSID();
    }

    private String getConnectedSsid() {
        WifiInfo info = getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        String ssid = info.getSSID();
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    private WifiInfo getConnectionInfo() {
        WifiManager wifiManager = (WifiManager) m_context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }
}
