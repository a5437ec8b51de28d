// Stand-in for Espressif EspTouch's com.espressif.iot.esptouch.IEsptouchListener (EspTouch is not
// served by a registry). Told of each device that answers during a run.
package com.espressif.iot.esptouch;

public interface IEsptouchListener {
    void onEsptouchResultAdded(IEsptouchResult result);
}
