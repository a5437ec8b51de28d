// Stand-in for TI SmartConfig's com.integrity_project.smartconfiglib.FirstTimeConfigListener (the
// CC3000 SmartConfig library is not served by a registry). Told how a set-up run ended.
package com.integrity_project.smartconfiglib;

public interface FirstTimeConfigListener {

    enum FtcEvent {
        FTC_SUCCESS,
        FTC_ERROR,
        FTC_TIMEOUT
    }

    void onFirstTimeConfigEvent(FtcEvent event, Exception exception);
}
