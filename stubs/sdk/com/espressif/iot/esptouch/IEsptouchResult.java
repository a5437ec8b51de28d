// Stand-in for Espressif EspTouch's com.espressif.iot.esptouch.IEsptouchResult (EspTouch is not
// served by a registry). One device's answer to a set-up run.
package com.espressif.iot.esptouch;

import java.net.InetAddress;

public interface IEsptouchResult {
    boolean isSuc();

    boolean isCancelled();

    String getBssid();

    InetAddress getInetAddress();
}
