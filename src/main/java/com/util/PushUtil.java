/*
 * Starts and stops the background push service, and turns each incoming alarm push into a
 * broadcast, a system notification, a sound and an alarm screen. sendPushData is the entry point:
 * off the main thread it asks the database to record the push id, and only when that call returns
 * true does it either broadcast the payload to the live app or pass it to processAlarmNotify. A
 * payload comes as a label map when the action is ACTION_ALARM_XML and as a JSON string otherwise,
 * and processAlarmNotify, getAlarmInfo and the screens opened here all branch on that action.
 * Every method is static and reads shared state through MaApplication and SharedPreferencesUtil.
 */
package com.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.MaApplication;
import com.activity.defense.MaAlarmFishEyeActivity;
import com.activity.defense.MaAlarmVideoActivity;
import com.activity.defense.MaProcessAlarmDialogActivity;
import com.activity.defense.MaSmartAccessAlarmVideoActivity;
import com.activity.defense.MaSplashActivity;
import com.activity.newapp.MaNewDeviceAlarmDialogActivity;
import com.database.MaDataBase;
import com.dorvobex.MaAlarmIpcVideoDorvoBexActivity;
import com.zenratro.MaAlarmIpcVideoGlnkActivity;
import com.google.FcmPush;
import com.seldeto.manage.TaskDispatcher;
import com.dravilia.PushService;
import com.dravilia.R;
import com.service.NotificationBroadcastReceiver;
import com.tech.define.TapDefined;
import com.tech.struct.StructAlarmInfo;
import com.tech.struct.StructTask;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PushUtil {
	public static void initPush(final Context context){
		// 推送初始化
		FcmPush.init(context);
	}

	public static void setupPushService(){
		startMeiAnPush();
		setNotifyOffPush();
	}

	public static void setNotifyOnPush(){
	}

	public static void setNotifyOffPush(){
	}

	public static void destroyPushService(){
		stopMeianPush();
		setNotifyOffPush();
	}

	/**
	 * Polling is cancelled before the service is stopped, because startMeiAnPush registers the
	 * same service intent with PollingUtil. The stop intent carries IT_PUSH_ENABLE set to false.
	 */
	public static void stopMeianPush(){
		Context context = MaApplication.getContext();
		PollingUtil.stopPollingService(context, PushService.class);
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("IT_PUSH_ENABLE", false);
		context.stopService(intent);
	}

	/**
	 * 开启美安推送
	 */
	public static void startMeiAnPush(){
		Context context = MaApplication.getContext();
		// The running-service scan and the start run on a pool thread, and the task returns an
		// empty string that onPostExecute ignores.
		AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
			
			@Override
			protected String doInBackground(Void... params) {
				boolean isServiceRunning = false;
				ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				if (manager != null) {
					for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
						// The class name and the package must both match, so a service of the same
						// name in another package does not count as running.
						if ("com.dravilia.PushService".equals(service.service.getClassName()) && context.getPackageName().equals(service.service.getPackageName())) {
							isServiceRunning = true;
							break;
						}
					}
				}
				// The service is started only when it is not already running, so repeated calls
				// leave a running service's address, account and token extras unchanged.
				if (!isServiceRunning) {
					Intent i = new Intent(context, PushService.class);
					i.putExtra("IT_PUSH_ADDRESS", SharedPreferencesUtil.getPushIp());
					i.putExtra("IT_PUSH_PORT", SharedPreferencesUtil.getPushPort());
					i.putExtra("IT_PUSH_ACCOUNT", MaApplication.getAccount());
					i.putExtra("IT_PUSH_PSW", SharedPreferencesUtil.getPassword());
					i.putExtra("IT_PUSH_IDENTITY_ID", AppUtil.getDeviceUuid());
					i.putExtra("IT_PUSH_ENABLE", true);
					i.putExtra("IT_PUSH_PEM", AppUtil.getPushNum());
					i.putExtra("IT_PUSH_TOKEN", AppUtil.getPushToken());
					// startService can throw, for example when a background app starts a service
					// on API 26 and later. Because the polling registration sits inside the same
					// try, it is skipped in that case.
					try {
						context.startService(i);
						PollingUtil.startPollingService(context, i, 60);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				return "";
			}
			
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
			}
		};
		// The task runs on the thread pool rather than the serial default executor, so it does not
		// wait behind other AsyncTasks.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 处理报警推送
	 * @param action
	 * @param data
	 */
	@SuppressLint("NewApi")
	private static void processAlarmNotify(String action, String data, HashMap<String, String> labelMap) {
		// These defaults mean "not parsed". If isShowAlarm stays false, the method returns at the
		// device check. A channel of -1 makes isShowAlarmVideoActivity reject the device's own
		// channel.
		int channel = -1;
		boolean isShowAlarm = false;
		boolean isWavAlarmSound = false;
		String devId = "";
		String alias = "";
		String alarmCodeName = "";
		String alarmEvent = "";
		String relateIpcId = "";
		int relateIpcCh = -1;
		String subDevAlias = "";
		MaDataBase database = new MaDataBase();
		// In the XML branch, only an InfoType equal to PUSH_INFO_TYPE_DEV_ALARM is shown. The
		// alias comes from the payload here, whereas the JSON branch looks it up in the database.
		if (action.equals("ACTION_ALARM_XML")){
			int s32InfoType = XmlDevice.getS32Value(labelMap.get("InfoType"));
			if (s32InfoType == TapDefined.PUSH_INFO_TYPE_DEV_ALARM) {
				isShowAlarm = true;
				devId = XmlDevice.getStrValue(labelMap.get("DevId"));
				alias = XmlDevice.getStrValue(labelMap.get("Alias"));
				alarmEvent = XmlDevice.getStrValue(labelMap.get("AlarmEvent"));
				relateIpcId = XmlDevice.getStrValue(labelMap.get("RelateIpc"));
				relateIpcCh = XmlDevice.getS32Value(labelMap.get("RelateChannel"));
				channel = XmlDevice.getS32Value(labelMap.get("Channel"));
				subDevAlias = XmlDevice.getStrValue(labelMap.get("ZoneName"));
				// The sub-device label prefers ZoneName and falls back to SubDevName when ZoneName
				// is empty.
				if (TextUtils.isEmpty(subDevAlias)) {
					subDevAlias = XmlDevice.getStrValue(labelMap.get("SubDevName"));
				}
				alarmCodeName = AlarmUtil.getAlarmString(alarmEvent);
				String sound = XmlDevice.getStrValue(labelMap.get("Sound"));
				// A Sound value of exactly "w.wav" later selects playSound(8) in place of
				// playSound(0).
				isWavAlarmSound = "w.wav".equals(sound);
			} else {
				LogUtil.d("s32InfoType=" + s32InfoType);
			}
		} else {
			// JSON keys read here are s (event code), id (device), vid (related IPC), c (its
			// channel), optional n (sub-device name) and sound. A missing required key throws
			// JSONException, which is caught, so isShowAlarm stays false and nothing is shown.
			// channel is never set on this path. For example,
			// {"id":"A1","s":"1100","vid":"","c":0,"sound":""} leaves channel at -1, so the
			// device-channel test fails and the dialog opens instead of video.
			try {
				JSONObject jsonObject = new JSONObject(data);
				// A missing or null id returns before any database lookup, sound or notification.
				if (jsonObject.isNull("id")) {
					return;
				}
				alarmEvent = jsonObject.getString("s");
				devId = jsonObject.getString("id");
				relateIpcId = jsonObject.getString("vid");
				relateIpcCh = jsonObject.getInt("c");
				if (!jsonObject.isNull("n")) {
					subDevAlias = jsonObject.getString("n");
				}
				String devAlias = database.getDevAlias(devId);
				// If the database holds no alias for the device, the device id is used as the
				// alias.
				alias = TextUtils.isEmpty(devAlias) ? devId : devAlias;
				alarmCodeName = AlarmUtil.getAlarmString(alarmEvent);
				String sound = jsonObject.getString("sound");
				isWavAlarmSound = "w.wav".equals(sound);
				// 只有全部字段解析成功才显示报警
				isShowAlarm = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// A push for a device id missing from the local database is dropped completely: no
		// notification, no state update and no sound.
		if (!isShowAlarm || !database.isExistDevId(devId)){
			return;
		}
		//开始处理当前接收到的推送
		if (SharedPreferencesUtil.isPushSwitch()) {
			if (TextUtils.isEmpty(alarmCodeName)) {
				alarmCodeName = MaApplication.getContext().getResources().getString(R.string.alarm_wrong);
			}
			if (TextUtils.isEmpty(alias)) {
				alias = devId;
			}
			showPushNotification(devId, alias, alarmCodeName, subDevAlias);
		}
		// The three state-change codes update the stored arm state and return without sound or
		// screen. They do this even when the push switch is off.
		if ("1401".equals(alarmEvent)) {
			DeviceUtil.updateAlarmState(devId, TapDefined.STATUS_DISARM);
			return;
		}
		if ("3401".equals(alarmEvent)) {
			DeviceUtil.updateAlarmState(devId, TapDefined.STATUS_ARM);
			return;
		}
		if ("3441".equals(alarmEvent)) {
			DeviceUtil.updateAlarmState(devId, TapDefined.STATUS_STAY);
			return;
		}
		if (SharedPreferencesUtil.isPushSwitch()) {
			// Codes 1601 and 1602 play sound 11 and return without any alarm screen.
			if (("1601".equals(alarmEvent) || "1602".equals(alarmEvent))) {
				MaApplication.playSound(11);
				return;
			}
			if (isWavAlarmSound) {
				MaApplication.playSound(8);
			} else {
				MaApplication.playSound(0);
			}
			// The video screen opens only for codes listed in isAlarmEvent whose device or related
			// IPC passes the channel check. Every other code opens the alarm dialog.
			if (isAlarmEvent(alarmEvent) && isShowAlarmVideoActivity(database, devId, channel, relateIpcId, relateIpcCh)) {
				showAlarmVideoActivity(devId, relateIpcId, action, data, labelMap);
			} else {
				showAlarmDialog(action, data, labelMap);
			}
		}
	}

	public static void goToMain(Context context, String devId){
		// The pending alarm is stored in MaApplication before branching, so both branches leave
		// the same device id and flag behind.
		MaApplication.setAlarmData(devId);
		MaApplication.setIsNotifyAlarm(true);
		// With auto-login on and the main thread alive, the live app is told by broadcast.
		// Otherwise the splash screen is started, with NEW_TASK because the context may not be an
		// Activity.
		if (SharedPreferencesUtil.isAutoLogin() && AppUtil.isAppMainThreadAlive()){
			int userType = SharedPreferencesUtil.getUserType();
			// Both user-type branches send an identical IT_ALARM_INFO_SEE broadcast carrying the
			// device id.
			if (userType != TapDefined.USER_TERMINAL && userType != TapDefined.USER_NORMAL){
				Intent intent = new Intent();
				intent.putExtra("IT_DEV_ID", devId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction("IT_ALARM_INFO_SEE");
				MaApplication.getContext().sendBroadcast(intent);
			} else {
				Intent intent = new Intent();
				intent.putExtra("IT_DEV_ID", devId);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.setAction("IT_ALARM_INFO_SEE");
				MaApplication.getContext().sendBroadcast(intent);
			}
		} else {
			Intent intent = new Intent(context, MaSplashActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	
	/**
	 * 是否显示视频报警窗口
	 * @param dataBase
	 * @param devId
	 * @param channel
	 * @param relateIpcId
	 * @param relateIpcCh
	 * @return
	 */
	public static boolean isShowAlarmVideoActivity(MaDataBase dataBase, String devId, int channel, String relateIpcId, int relateIpcCh){
		boolean isShowAlarmVideoActivity = false;
		long devType = dataBase.getDevType(devId);		
		//无关联IPC时按设备自身通道判断
		if ((TextUtils.isEmpty(relateIpcId) && !DeviceUtil.checkIsGsm6C(devType) && !DeviceUtil.checkIsPanel(devType) && !DeviceUtil.checkIsNb(devType) && channel != -1 && channel < 33)) {
			isShowAlarmVideoActivity = true;
		//有关联IPC时按关联IPC判断
		} else if(!TextUtils.isEmpty(relateIpcId) && (dataBase.isExistDevId(relateIpcId) || dataBase.isExistShareDevId(relateIpcId))
				&& !DeviceUtil.checkIsPanel(dataBase.getDevType(relateIpcId)) && !DeviceUtil.checkIsGsm6C(devType) && !DeviceUtil.checkIsNb(dataBase.getDevType(relateIpcId)) && relateIpcCh != -1 && relateIpcCh < 33){
			isShowAlarmVideoActivity = true;
		}
		return isShowAlarmVideoActivity;
	}

	public static boolean isAlarmEvent(String alarmEvent){
		// Returns true only for these 14 codes. A null code returns false, because equals is
		// called on the literal.
		return ("1100".equals(alarmEvent) || "1101".equals(alarmEvent)
				|| "1110".equals(alarmEvent) || "1113".equals(alarmEvent)
				|| "1120".equals(alarmEvent) || "1121".equals(alarmEvent)
				|| "1131".equals(alarmEvent) || "1132".equals(alarmEvent)
				|| "1133".equals(alarmEvent) || "1134".equals(alarmEvent)
				|| "1137".equals(alarmEvent) || "1151".equals(alarmEvent)
				|| "1154".equals(alarmEvent) || "1901".equals(alarmEvent));
	}
	
	/**
	 * 显示报警视频界面
	 * @param devId
	 * @param relateIpcId
	 * @param action
	 * @param data
	 * @param labelMap
	 */
	public static void showAlarmVideoActivity(String devId, String relateIpcId, String action, String data, HashMap<String, String> labelMap){
		// The type that decides is the related IPC's when relateIpcId is non-empty, and the
		// alarming device's otherwise. The checks run in order: fish-eye, Glnk, DorvoBex, then the
		// generic video screen.
		MaDataBase dataBase = new MaDataBase();
		long devType = dataBase.getDevType(devId);
		long relateDevType = dataBase.getDevType(relateIpcId);
		//鱼眼IPC
		if ((TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsFishEye(devType)) || (!TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsFishEye(relateDevType))) {
			showAlarmActivity(MaAlarmFishEyeActivity.class, action, data, labelMap);
		} else if ((TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsGlnk(devType)) || (!TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsGlnk(relateDevType))) {
			showAlarmActivity(MaAlarmIpcVideoGlnkActivity.class, action, data, labelMap);
		} else if((TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsDorvoBex(devType)) || (!TextUtils.isEmpty(relateIpcId) && DeviceUtil.checkIsDorvoBex(relateDevType))){
			showAlarmActivity(MaAlarmIpcVideoDorvoBexActivity.class, action, data, labelMap);
			//默认其他厂家
		} else {
			showAlarmActivity(MaAlarmVideoActivity.class, action, data, labelMap);
		}
	}
	
	/**
	 * 显示报警弹窗
	 * @param action
	 * @param data
	 * @param labelMap
	 */
	public static void showAlarmDialog(String action, String data, HashMap<String, String> labelMap){
		// USER_ALARM accounts get the processing dialog with the raw payload extras. All other
		// accounts get a one-element StructAlarmInfo list built by getAlarmInfo.
		if (SharedPreferencesUtil.getUserType() == TapDefined.USER_ALARM){
			//报警处理界面
			Intent dialogIntent = new Intent(MaApplication.getContext(), MaProcessAlarmDialogActivity.class);
			dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			dialogIntent.putExtra("IT_ACTION", action);
			dialogIntent.putExtra("IT_ALARM_INFO", data);
			if (labelMap != null) {
				dialogIntent.putExtra("IT_HMDATA", labelMap);
			}
			MaApplication.getContext().startActivity(dialogIntent);
			return;
		}
			List<StructAlarmInfo> list = new ArrayList<StructAlarmInfo>();
			StructAlarmInfo alarmInfo = getAlarmInfo(action, data, labelMap);
			list.add(alarmInfo);
				// If AlarmFramangeService is not found among the running services, the new-device
				// dialog is started. Otherwise the list is broadcast as IT_SERVER_INFO_UPDATE and
				// no activity is opened.
				if (!isServiceWork(MaApplication.getContext(), "com.service.AlarmFramangeService")) {
					Intent dialogIntent = new Intent(MaApplication.getContext(), MaNewDeviceAlarmDialogActivity.class);
					dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					dialogIntent.putExtra("IT_ACTION", action);
					dialogIntent.putExtra("IT_ALARM_INFO", labelMap);
					if (labelMap != null) {
						// The cast succeeds because list was created as an ArrayList, which lets
						// it travel as a Serializable extra.
						dialogIntent.putExtra("IT_HMDATA", (ArrayList<StructAlarmInfo>) list);
					}
					MaApplication.getContext().startActivity(dialogIntent);
				}else{
					Intent intent_upGzipDile = new Intent();
					intent_upGzipDile.putExtra("IT_HMDATA", (ArrayList<StructAlarmInfo>) list);
					intent_upGzipDile.setAction("IT_SERVER_INFO_UPDATE");
					MaApplication.getContext().sendBroadcast(intent_upGzipDile);
				}
	}
	public static boolean isServiceWork(Context mContext, String serviceName) {
		ActivityManager myManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 40 running services are checked. The match is on the exact class name,
		// without comparing the package.
		List<ActivityManager.RunningServiceInfo> runningService = myManager.getRunningServices(40);
		if (runningService.size() <= 0) {
			return false;
		}
		for (int i = 0; i < runningService.size(); i++) {
			if (runningService.get(i).service.getClassName().toString().equals(serviceName)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * 显示推送通知
	 * @param devId
	 * @param alias
	 * @param alarmCodeName
	 * @param subDevAlias
	 */
	@SuppressLint("NewApi")
	public static void showPushNotification(String devId, String alias, String alarmCodeName, String subDevAlias){
		//唤醒手机
		lightUpScreen();
		//通知内容
		StringBuilder contentText = new StringBuilder();
		// Text is the alias, three spaces, then the sub-device name. For example, "Home" and
		// "Door" give "Home   Door", and an empty sub-device name leaves trailing spaces.
		contentText.append(alias);
		contentText.append("   ");
		contentText.append(subDevAlias);
		//通知
		Intent notifyIntent = new Intent(MaApplication.getContext(), NotificationBroadcastReceiver.class);
		notifyIntent.putExtra("IT_DEV_ID", devId);
		// Request code 0 with FLAG_ONE_SHOT means later notifications reuse one PendingIntent
		// slot, which FLAG_UPDATE_CURRENT gives the newest device id; FLAG_IMMUTABLE is required
		// for API 31+.
		PendingIntent contentIntent = PendingIntent.getBroadcast(MaApplication.getContext(), 0, notifyIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager notificationManager = (NotificationManager)MaApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Before API 26 there are no channels, so sound, vibration and lights come from
		// DEFAULT_ALL on the builder.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			NotificationCompat.Builder notiBuilder = new NotificationCompat.Builder(MaApplication.getContext()).setContentTitle(alarmCodeName)
					.setContentText(contentText.toString())
					.setLargeIcon(BitmapFactory.decodeResource(MaApplication.getContext().getResources(), R.drawable.ic_launcher))
					.setSmallIcon(R.drawable.all_note)
					.setTicker(alarmCodeName)
					.setOngoing(true)
					.setPriority(NotificationCompat.PRIORITY_DEFAULT).setAutoCancel(true)
					.setDefaults(Notification.DEFAULT_ALL).setContentIntent(contentIntent);
			Notification notification = notiBuilder.build();
			// Both branches use the fixed id 65296, so each new alarm replaces the previous
			// notification rather than adding another.
			notificationManager.notify(65296,notification);
		}else{
			// The channel id is fixed but its name is the current alarm text. Creating an existing
			// channel again only updates its name, so importance, lights and vibration take effect
			// only on first creation.
			String CHANNEL_ID = "FF10";
			String CHANNEL_NAME = alarmCodeName;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				NotificationChannel channel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
				// VISIBILITY_SECRET keeps the notification off a secure lock screen.
				channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
				channel.setBypassDnd(true);
				channel.canBypassDnd();
				channel.enableLights(true);
				channel.setLightColor(Color.RED);
				channel.enableVibration(true);
				notificationManager.createNotificationChannel(channel);
			}
			NotificationCompat.Builder builder = new NotificationCompat.Builder(MaApplication.getContext(), CHANNEL_ID);
			Notification notification = builder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(alarmCodeName)
					.setContentText(contentText.toString())
					.setPriority(NotificationCompat.PRIORITY_DEFAULT)
					.setContentIntent(contentIntent)
					.setAutoCancel(true)
					.build();
			notificationManager.notify(65296,notification);
		}
	}
	
	/**
	 * 唤醒锁屏手机
	 */
	@SuppressWarnings("deprecation")
	private static void lightUpScreen(){
		PowerManager pm = (PowerManager) MaApplication.getContext().getSystemService(Context.POWER_SERVICE);
		if (pm != null){
			// ACQUIRE_CAUSES_WAKEUP turns the screen on at acquire time. SCREEN_BRIGHT_WAKE_LOCK
			// is deprecated, hence the suppression on this method.
			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "bright");
			// 以10分钟超时获取后立即释放，仅用于点亮屏幕
			wl.acquire(10 * 60 * 1000L /*10 minutes*/);
			wl.release();
		}
	}
	
	/**
	 * 显示报警窗口
	 * @param alarmActivityClass
	 * @param action
	 * @param data
	 * @param labelMap
	 */
	private static void showAlarmActivity(Class<?> alarmActivityClass, String action, String data, HashMap<String, String> labelMap){
		// NEW_TASK is needed because the application context starts the activity. The extras use
		// the same keys that getAlarmInfo(Intent) reads back.
		Intent dialogIntent = new Intent(MaApplication.getContext(), alarmActivityClass);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("IT_ACTION", action);
		dialogIntent.putExtra("IT_ALARM_INFO", data);
		if (labelMap != null) {
			dialogIntent.putExtra("IT_HMDATA", labelMap);
		}
		MaApplication.getContext().startActivity(dialogIntent);
	}

	public static void showRequestOpenDoorActivity(String devId, String alia){
		// The door-request screen receives the device id and the given alias under IT_DATA_KEY.
		Intent dialogIntent = new Intent(MaApplication.getContext(), MaSmartAccessAlarmVideoActivity.class);
		dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		dialogIntent.putExtra("IT_DEV_ID", devId);
		dialogIntent.putExtra("IT_DATA_KEY", alia);
		MaApplication.getContext().startActivity(dialogIntent);
	}
	
	/**
	 * 获取报警信息
	 * @param intent
	 * @return
	 */
	public static StructAlarmInfo getAlarmInfo(Intent intent){
		// Reads back the extras written by showAlarmActivity. IT_ACTION must be present, because
		// equals is called on it directly, and IT_HMDATA must be present for the XML action.
		String devId = "";
		StructAlarmInfo alarmInfo = new StructAlarmInfo();
		String alarmRelateIpcId = "";
		int alarmChannel = -1;
		int alarmRelateIpcCh = -1;
		if (intent.getStringExtra("IT_ACTION").equals("ACTION_ALARM_XML")) {
			HashMap<String, String> labelMap = (HashMap<String, String>)intent.getSerializableExtra("IT_HMDATA");
			devId = XmlDevice.getStrValue(labelMap.get("DevId"));
			alarmInfo.setAlarmDevId(devId);
			alarmInfo.setAlarmDevAlias(XmlDevice.getStrValue(labelMap.get("Alias")));
			alarmInfo.setAlarmId(XmlDevice.getStrValue(labelMap.get("AlarmId")));
			String subDevAlias = XmlDevice.getStrValue(labelMap.get("ZoneName"));
			if (TextUtils.isEmpty(subDevAlias)) {
				subDevAlias = XmlDevice.getStrValue(labelMap.get("SubDevName"));
			}
			alarmInfo.setAlarmSubDevAlias(subDevAlias);
			alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(XmlDevice.getStrValue(labelMap.get("AlarmEvent"))));
			String alarmTime = XmlDevice.getStrValue(labelMap.get("AlarmTime"));
			// When the stored server version is above 1002, AlarmTime is converted with
			// DateUtil.utc2Local. Otherwise it is kept as received.
			if (SharedPreferencesUtil.getServerVersion() > 1002) {
				alarmInfo.setAlarmTime(DateUtil.utc2Local(alarmTime));
			} else {
				alarmInfo.setAlarmTime(alarmTime);
			}
			alarmRelateIpcId = XmlDevice.getStrValue(labelMap.get("RelateIpc"));
			alarmRelateIpcCh = XmlDevice.getS32Value(labelMap.get("RelateChannel"));
			alarmChannel = XmlDevice.getS32Value(labelMap.get("Channel"));
			alarmInfo.setZoneNum(XmlDevice.getS32Value(labelMap.get("Zone")));
        } else {
			// The JSON path sets no alarm id or alarm time. Any parse failure leaves a partly
			// filled object rather than throwing.
			String data = intent.getStringExtra("IT_ALARM_INFO");
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (!jsonObject.isNull("id")) {
					String alarmCode = jsonObject.getString("s");
					devId = jsonObject.getString("id");
					alarmRelateIpcId = jsonObject.getString("vid");
					alarmRelateIpcCh = jsonObject.getInt("c");
					if (!jsonObject.isNull("n")) {
						alarmInfo.setAlarmSubDevAlias(jsonObject.getString("n"));
					}

					MaDataBase database = new MaDataBase();
					String alias = database.getDevAlias(devId);
					alias = TextUtils.isEmpty(alias) ? devId : alias;
					alarmInfo.setAlarmDevId(devId);
					alarmInfo.setAlarmDevAlias(alias);
					alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(alarmCode));
					if (!jsonObject.isNull("z")) {
						alarmInfo.setZoneNum(jsonObject.getInt("z"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Without a related IPC, the alarming device and its own channel stand in for it. On the
		// JSON path that channel stays -1.
		if (TextUtils.isEmpty(alarmRelateIpcId)) {
			alarmInfo.setRelateIpcId(devId);
			alarmInfo.setRelateCh(alarmChannel);
		} else {
			alarmInfo.setRelateIpcId(alarmRelateIpcId);
			alarmInfo.setRelateCh(alarmRelateIpcCh);
		}
		return alarmInfo;
	}
	
	/**
	 * 给应用发送推送数据
	 * @param action
	 * @param data
	 */
	public static void sendPushData(final String Action_Token, final String action, final String data, final HashMap<String, String> labelMap){
		// The payload is logged before the token check, and an empty token returns before any
		// database work.
		LogUtil.d(data);
		if (TextUtils.isEmpty(Action_Token)) {
			return;
		}
		AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... params) {
				MaDataBase maDataBase = new MaDataBase();
				// The database call runs on a pool thread. onPostExecute then runs on the main
				// thread, so the broadcast or notification is issued there.
				boolean isInsertMessageId = maDataBase.isInsertAlarmId(Action_Token);
				return isInsertMessageId;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// When the database call returns false, the push is dropped without a broadcast or
				// notification.
				if (result) {
					if (AppUtil.isAppMainThreadAlive()){
						// 如果主线程是活动的，就直接更新界面
						Intent intent = new Intent(action);
						intent.putExtra("IT_ALARM_INFO", data);
						if (labelMap != null) {
							intent.putExtra("IT_HMDATA", labelMap);
						}
						MaApplication.getContext().sendBroadcast(intent);
					}	else {
						// 如果主程已经不活动了，就需要显示通知
						PushUtil.processAlarmNotify(action, data, labelMap);
					}
				}
			}
		};
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 给应用发送推送数据
	 * @param action
	 * @param data
	 */
	public static void sendPushData(String messageId, String action, String data){
		// Passes a null label map, so a JSON payload is the expected form for this overload.
		sendPushData(messageId, action, data, null);
	}
	/**
	 * 通知是否被禁用 Android系统 4.4 (API 19)
	 * 如果检索用户是否选择了禁用的应用通知，则该返回true。如果通知被禁用，那么应用程序提醒你，告诉用户
	 * 告诉他们启用通知。
	 * appops api仅限于android 4.4以上
	 * 7.0以上使用 areNotificationsEnabled()，4.4到7.0之间通过反射 checkOpNoThrow 判断
	 * @return
	 */
	public static boolean isNotificationEnableMa(){
		Context context = MaApplication.getContext();
		// Below API 19 the method reports notifications as enabled.
		if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上可以直接使用新的api
				// The result is inverted, so true means notifications are turned off.
				return !NotificationManagerCompat.from(context).areNotificationsEnabled();
			}
			AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
			ApplicationInfo appInfo = context.getApplicationInfo();
			try {
				// checkOpNoThrow and OP_POST_NOTIFICATION are reached by reflection on API 19 to
				// 23.
				Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
				Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE,
						Integer.TYPE, String.class);
				Field opFild = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");
				// OP_POST_NOTIFICATION is a static field, so the argument passed to get is
				// ignored.
				int opFildInt = (Integer)opFild.get(Integer.class);
				int value = (Integer) checkOpNoThrowMethod.invoke(appOps, opFildInt,appInfo.uid,MaApplication.getAppPackageName());
				return value != AppOpsManager.MODE_ALLOWED;
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		} else {
			return false;
		}
	}

	private static void goToSetNotification(Context context){
		Intent intent = null;
		// API 26 and later open the app's notification settings. Older versions open the app
		// details screen, and a failed launch is only logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
			intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
			intent.putExtra("android.intent.extra.CHANNEL_ID", context.getApplicationInfo().uid);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse("package:" + context.getPackageName()));
		} else {
			intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.setData(Uri.fromParts("package", context.getPackageName(), null));
		}
		try{
			context.startActivity(intent);
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	public static void showNotificationDialog(final Context context){
		// AlertDialog needs an Activity context to show, so callers must pass one rather than the
		// application context.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.all_tips);
		builder.setMessage(R.string.setting_push);
		builder.setNegativeButton(R.string.all_cancel, null); 
		// The positive button opens the settings page and then closes the dialog. The negative
		// button has no listener and simply dismisses it.
		builder.setPositiveButton(R.string.all_sure, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog,
					int whichButton) {
				goToSetNotification(context);
				dialog.cancel(); 
			}
		});
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	public static void reqPushEnable(boolean isPushOpen){
		String pushToken = AppUtil.getPushToken();
		// Enabling stores the current token in MaApplication, and disabling stores an empty
		// string. The request still sends the real token as Uuid in both cases.
		MaApplication.setTokenRefresh(isPushOpen ? pushToken : "");
		HashMap<String, String> hmData = new HashMap<String, String>();
		hmData.put("PushEn", XmlDevice.setBolValue(isPushOpen));			
		hmData.put("IdentityId", XmlDevice.setStrValue(AppUtil.getDeviceUuid()));
		hmData.put("Uuid", XmlDevice.setStrValue(pushToken));
		hmData.put("RegType", XmlDevice.setStrValue("android"));
		hmData.put("Account", XmlDevice.setStrValue(MaApplication.getAccount()));
		// The request is queued on TaskDispatcher as command 2 under the Pat and PushEnable
		// labels, and no result comes back to this method.
		StructTask st = new StructTask();
		st.setCmd(2);
		st.setSecondLabel("Pat");
		st.setThirdLabel("PushEnable");
		st.setMapLabel(hmData);
		st.setResId(R.array.PushEnable);
		st.setTapDef(TapDefined.CMD_PUSH_ENABLE);
		TaskDispatcher.getInstance().addTask(st);
	}

       /**
        * Builds the same StructAlarmInfo as getAlarmInfo(Intent), but from the payload directly;
        * showAlarmDialog uses it. labelMap must be non-null for the XML action. On the JSON path,
        * a related IPC absent from the payload falls back to the device with channel -1.
        */
       public static StructAlarmInfo getAlarmInfo(String action, String data, HashMap<String, String> labelMap) {
   		String devId = "";
   		StructAlarmInfo alarmInfo = new StructAlarmInfo();
   		String alarmRelateIpcId = "";
   		int alarmChannel = -1;
   		int alarmRelateIpcCh = -1;
   		if (action.equals("ACTION_ALARM_XML")) {
   			devId = XmlDevice.getStrValue(labelMap.get("DevId"));
   			alarmInfo.setAlarmDevId(devId);
   			alarmInfo.setAlarmDevAlias(XmlDevice.getStrValue(labelMap.get("Alias")));
   			alarmInfo.setAlarmId(XmlDevice.getStrValue(labelMap.get("AlarmId")));
   			String subDevAlias = XmlDevice.getStrValue(labelMap.get("ZoneName"));
   			if (TextUtils.isEmpty(subDevAlias)) {
   				subDevAlias = XmlDevice.getStrValue(labelMap.get("SubDevName"));
   			}
   			alarmInfo.setAlarmSubDevAlias(subDevAlias);
   			alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(XmlDevice.getStrValue(labelMap.get("AlarmEvent"))));
   			String alarmTime = XmlDevice.getStrValue(labelMap.get("AlarmTime"));
   			if (SharedPreferencesUtil.getServerVersion() > 1002) {
   				alarmInfo.setAlarmTime(DateUtil.utc2Local(alarmTime));
   			} else {
   				alarmInfo.setAlarmTime(alarmTime);
   			}
   			alarmRelateIpcId = XmlDevice.getStrValue(labelMap.get("RelateIpc"));
   			alarmRelateIpcCh = XmlDevice.getS32Value(labelMap.get("RelateChannel"));
   			alarmChannel = XmlDevice.getS32Value(labelMap.get("Channel"));
   			alarmInfo.setZoneNum(XmlDevice.getS32Value(labelMap.get("Zone")));
           } else {
   			try {
   				JSONObject jsonObject = new JSONObject(data);
   				if (!jsonObject.isNull("id")) {
   					String alarmCode = jsonObject.getString("s");
   					devId = jsonObject.getString("id");
   					alarmRelateIpcId = jsonObject.getString("vid");
   					alarmRelateIpcCh = jsonObject.getInt("c");
   					if (!jsonObject.isNull("n")) {
   						alarmInfo.setAlarmSubDevAlias(jsonObject.getString("n"));
   					}

   					MaDataBase database = new MaDataBase();
   					String alias = database.getDevAlias(devId);
   					alias = TextUtils.isEmpty(alias) ? devId : alias;
   					alarmInfo.setAlarmDevId(devId);
   					alarmInfo.setAlarmDevAlias(alias);
   					alarmInfo.setAlarmCodeName(AlarmUtil.getAlarmString(alarmCode));
   					if (!jsonObject.isNull("z")) {
   						alarmInfo.setZoneNum(jsonObject.getInt("z"));
   					}
   				}
   			} catch (Exception e) {
   				e.printStackTrace();
   			}
   		}
   		if (TextUtils.isEmpty(alarmRelateIpcId)) {
   			alarmInfo.setRelateIpcId(devId);
   			alarmInfo.setRelateCh(alarmChannel);
   		} else {
   			alarmInfo.setRelateIpcId(alarmRelateIpcId);
   			alarmInfo.setRelateCh(alarmRelateIpcCh);
   		}
   		return alarmInfo;
   	}
}
