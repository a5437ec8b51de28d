// Stand-in for Espressif EspTouch's com.espressif.iot.esptouch.IEsptouchTask (EspTouch is not
// served by a registry).
package com.espressif.iot.esptouch;

import java.util.List;

public interface IEsptouchTask {
    void setEsptouchListener(IEsptouchListener listener);

    List<IEsptouchResult> executeForResults(int expectTaskResultCount);

    void interrupt();
}
