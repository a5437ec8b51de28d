/*
 * Starts the push connection through PushUtil whenever this receiver gets a broadcast, whatever
 * its action.
 */
package com.dravilia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.util.PushUtil;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        PushUtil.startMeiAnPush();
    }
}
