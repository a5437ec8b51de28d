// Stand-in for WebRTC's org.webrtc.ContextUtils (the only WebRTC class the app calls; the served
// WebRTC builds are large AARs with native libraries). It keeps the application context that
// MaApplication hands it.
package org.webrtc;

import android.content.Context;

public class ContextUtils {

    private static Context s_applicationContext;

    public static void initialize(Context applicationContext) {
        if (applicationContext == null) {
            throw new IllegalArgumentException("Application context cannot be null");
        }
        s_applicationContext = applicationContext;
    }
}
