/*
 * Opens the main screen for a device when the intent carries an IT_DEV_ID that is non-empty and
 * present in the local device database; otherwise it does nothing.
 */
package com.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.database.MaDataBase;
import com.util.PushUtil;

public class NotificationBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String devId = intent.getStringExtra("IT_DEV_ID");
        MaDataBase database = new MaDataBase();
        if(!TextUtils.isEmpty(devId) && database.isExistDevId(devId)) {
            PushUtil.goToMain(context, devId);
        }
    }
}
