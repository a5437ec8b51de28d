/*
 * Handles incoming Firebase Cloud Messaging traffic. A data message carrying an "aid" key is first
 * forwarded to PushUtil as a JSON string. The message is then turned into a system notification:
 * its title comes from the "s" field and its text is the device alias looked up by "id". Tapping
 * the notification sends a broadcast with that device id to NotificationBroadcastReceiver. A
 * refreshed registration token is stored in shared preferences and announced with an
 * ACTION_TOKEN_REFRESH broadcast.
 */
package com.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.MaApplication;
import com.database.MaDataBase;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dravilia.R;
import com.service.NotificationBroadcastReceiver;
import com.tech.util.LogUtil;
import com.util.AlarmUtil;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FcmMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        LogUtil.e("Google push");

        // If the "id" or "s" key is missing, JSONObject.get throws JSONException, which is caught
        // below, so no notification is posted. By then the "aid" forward has already run.
        try{
            Map<String, String> data = remoteMessage.getData();
            MaDataBase dataBase = new MaDataBase();

            if(data.containsKey("aid"))
                PushUtil.sendPushData(data.get("aid"), "ACTION_ALARM_JSON", simpleMapToJsonStr(data));

            // Wrapping the data map in a JSONObject makes get() throw on an absent key instead of
            // returning null.
            JSONObject jsonObject = new JSONObject(data);
            String soundName = data.get("sound");
            Intent tmpIntent = new Intent(MaApplication.getContext(), NotificationBroadcastReceiver.class);
            tmpIntent.putExtra("IT_DEV_ID",jsonObject.get("id").toString());
            // Each notification gets its own request code, so FLAG_ONE_SHOT only consumes that
            // notification's PendingIntent on its first tap.
            PendingIntent contentIntent= PendingIntent.getBroadcast(MaApplication.getContext(),(int)System.currentTimeMillis(),tmpIntent,PendingIntent.FLAG_ONE_SHOT|PendingIntent.FLAG_IMMUTABLE);
            String strDevName = dataBase.getDevAlias(jsonObject.get("id").toString());
            String msg = remoteMessage.getData().get("message");

            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // "twav" is one of the six channels that FcmPush creates on Android 8.0 and later, so
            // on those versions this notification uses that channel's beep sound and high
            // importance.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "twav")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setContentTitle(AlarmUtil.getAlarmString(jsonObject.get("s").toString()))
                    .setContentText(strDevName+"")
                    .setPriority(Notification.PRIORITY_DEFAULT)

                    .setContentIntent(contentIntent)
                    .setAutoCancel(true);

            // Because the id comes from the current time, a later message normally posts a new
            // notification instead of replacing an earlier one.
            int notify_id=(int)System.currentTimeMillis();

            notificationManager.notify(notify_id, notificationBuilder.build());
        }catch(JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * Builds a flat JSON object string from the map, with every value quoted as a string; a null
     * or empty map yields an empty string. For {aid=7}, the loop writes {"aid":"7", then the
     * trailing comma is cut and the closing brace added, giving {"aid":"7"}.
     */
    private String simpleMapToJsonStr(Map<String, String> map) {
        StringBuilder builder = new StringBuilder();
        if(map == null || map.isEmpty()) {
            return "";
        }else {
            builder.append("{");
            for (String key : map.keySet()) {
                builder.append("\"");
                builder.append(key);
                builder.append("\":\"");
                builder.append(map.get(key));
                builder.append("\",");
            }
            return builder.substring(0, builder.length() - 1) + "}";
        }
    }

    @Override
    public void onNewToken(@NonNull String strToken) {
        sendRegistrationToServer(strToken);
    }

    /**
     * The token is saved before the broadcast is sent, so it is already in preferences when the
     * broadcast goes out.
     */
    private void sendRegistrationToServer(String strToken){
        LogUtil.e("strToken received");
        SharedPreferencesUtil.savePushTokenFcm(strToken);
        sendBroadcast(new Intent("ACTION_TOKEN_REFRESH"));
    }
}
