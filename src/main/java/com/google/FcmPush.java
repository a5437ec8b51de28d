/*
 * Sets up Firebase at run time from the google-services.json asset. The file is read into a
 * string, five fields are copied into a static map, and those values build the FirebaseOptions
 * passed to FirebaseApp.initializeApp. init also stores the context in a static field. On Android
 * 8.0 and later, it then registers six notification channels that all play the raw beep sound.
 * unRegister only logs, and getToken always returns an empty string.
 */
package com.google;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class FcmPush {

    /**
     * Set by init just before the channels are created; createNotificationChannel reads this
     * field, so it must not run before the field is set.
     */
    public static Context context;
    private static String authorizedEntity;
    /**
     * Shared across calls: a later parse overwrites the same five keys, while a failed parse
     * leaves whatever was stored before.
     */
    private static HashMap<String, String> m_hashMap = new HashMap<String, String>();

    /**
     * Only the first client entry and its first API key are read. A missing key throws
     * JSONException, which resolve catches, so the map may hold just the keys put before the
     * failure.
     */
    private static void createHashMap(String json) throws Exception{
        JSONObject obj_p = new JSONObject(json);

        JSONObject projectInfo = obj_p.getJSONObject("project_info");
        JSONObject client = obj_p.getJSONArray("client").getJSONObject(0);
        JSONObject api_key = client.getJSONArray("api_key").getJSONObject(0);

        m_hashMap.put("ProjectId", projectInfo.getString("project_id"));
        m_hashMap.put("ApiKey", api_key.getString("current_key"));
        m_hashMap.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
        m_hashMap.put("DatabaseUrl", projectInfo.getString("firebase_url"));
        m_hashMap.put("GcmSenderId", projectInfo.getString("project_number"));
    }

    private static HashMap<String, String> resolve(Context context){
        InputStream is = null;
        ByteArrayOutputStream bos = null;

        try{
            is = context.getResources().getAssets().open("google-services.json");
            bos = new ByteArrayOutputStream();
            // Copies the asset in 1024-byte chunks until read returns -1 at the end of the stream.
            byte[] buffer = new byte[1024];
            int n = 0;

            while((n = is.read(buffer)) != -1){
                bos.write(buffer, 0, n);
            }

            bos.flush();

            // ISO-8859-1 maps each byte to exactly one character, so non-ASCII bytes in the file
            // are not decoded as UTF-8.
            String strJson = new String(bos.toByteArray(), "ISO-8859-1");

            createHashMap(strJson);

            bos.close();
            is.close();
        } catch(Exception e){
            e.printStackTrace();
        }

        return m_hashMap;
    }

    public static void init(Context context) {
        HashMap<String, String> tmpMap = resolve(context);

        // Setup stops here only when the context is null and no key was parsed; otherwise it
        // continues, even with an empty map.
        if(null == context && tmpMap.isEmpty())
            return;

        FcmPush.context = context;

        createNotificationChannel();

        authorizedEntity = tmpMap.get("ProjectId");

        FirebaseOptions options = null;
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();

        // Any exception from building the options or initializing the app is printed and not
        // rethrown, so init still returns normally.
        try{
            builder.setApiKey(tmpMap.get("ApiKey"));
            builder.setProjectId(tmpMap.get("ProjectId"));
            builder.setApplicationId(tmpMap.get("ApplicationId"));
            builder.setDatabaseUrl(tmpMap.get("DatabaseUrl"));
            builder.setGcmSenderId(tmpMap.get("GcmSenderId"));

            options = builder.build();

            FirebaseApp.initializeApp(context, options);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    private static void createNotificationChannel() {
        //알림음 변경 기능을 위해 새 버전(Android 8.0, Api Level 26 이상)에서는 아래메소드를 이용해 반드시 Chennael 생성이 필요합니다.
        //notification channel (android 8.0, oreo :api level 26이상)에서는 channel 생성을 해야싸 알람음을 재생한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String newSoundCh[]={"awav","dwav","mwav","swav","twav","wwav"};//FCM은 6개의 채널을 운영한다.
            String ch[]={"beep","beep","beep","beep","beep","beep"};//android 8부터 FCM 알람음은 반드시 채널마다 고유사운드가 할당되어 알이뮤을 수정하려면=채널을 수정해야한다.

            AudioAttributes audioAttributes = new AudioAttributes.Builder()  //  알람음 설정하려면 속성설정이 반드시필요하다.
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();

            // Each pass uses newSoundCh[i] as both channel id and name, and ch[i] as the raw sound
            // resource, so both arrays must hold at least six entries.
            for(int i=0;i<6;i++){
                NotificationChannel channel = new NotificationChannel(newSoundCh[i],newSoundCh[i], NotificationManager.IMPORTANCE_HIGH);
                channel.setSound(Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + ch[i]), audioAttributes);
                channel.setDescription("voice type");
                // Register the channel with the system; you can't change the importance or other notification behaviors after this
                NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
                notificationManager.createNotificationChannel(channel);
            }   //for
            // Records that the channels were created; this flag is written only on API level 26
            // and later.
            SharedPreferencesUtil.SaveCreatChannel(true);
        } //api level 26이상(Android 8.0) ~
    } //createNotificationChannel

    public static void unRegister(){
        LogUtil.e("FCM unRegister");
    }

    public static String getToken() {
        return "";
    }
}
