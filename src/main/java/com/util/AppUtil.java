/*
 * Static helpers that read app-wide state through MaApplication.getContext() and
 * SharedPreferencesUtil. They cover the locale's language code, the package version, whether the
 * saved login address is user-edited, process and foreground checks, connectivity, exit teardown,
 * the ad URL, the push token and a persistent device id. AppServerManager uses checkEditAddress to
 * choose which servers to query. getDeviceUuid stores its result, so later calls return the same
 * id.
 */
package com.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.MaApplication;
import com.def.AppDefined;
import com.seldeto.manage.NetProcess;
import com.tech.define.LanguageCodeDefined;
import com.tech.util.LogUtil;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class AppUtil {

	/**
	 * @return
	 * 返回语言代码
	 */
	public static int getLanguageCode() {
		// Compares the two-letter language of the configuration locale. An unlisted language such
		// as "de" falls back to the English code, the same as "en".
		Locale locale = MaApplication.getContext().getResources().getConfiguration().locale;
		String strLanguage = locale.getLanguage();
		LogUtil.e("strLanguage="+strLanguage);
		if ("zh".equals(strLanguage)) {
			return LanguageCodeDefined.LANGUAGE_CHINA;
		} else if ("en".equals(strLanguage)) {
			return LanguageCodeDefined.LANGUAGE_ENGLISH;
		} else if ("tr".equals(strLanguage)) {
			return LanguageCodeDefined.LANGUAGE_TURKISH;
		} else if ("th".equals(strLanguage)) {
			return LanguageCodeDefined.LANGUAGE_THAI;
		} else if ("ja".equals(strLanguage)) {
			return LanguageCodeDefined.LANGUAGE_JAPANESE;
		} else if("it".equals(strLanguage)){
			return LanguageCodeDefined.LANGUAGE_ITALIAN;//意大利语
		} else if("es".equals(strLanguage)) {
			return LanguageCodeDefined.LANGUAGE_SPANISH;//西班牙语
		} else if("ru".equals(strLanguage)){
			return LanguageCodeDefined.LANGUAGE_RUSSIAN;//俄语
		} else if("fr".equals(strLanguage)){
			return LanguageCodeDefined.LANGUAGE_FRENCH;//法语
		} else {
			return LanguageCodeDefined.LANGUAGE_ENGLISH;
		}
	}

	/**
	 * 获取当前应用版本号
	 */
	public static int getVersionCode() {
		PackageManager manager = MaApplication.getContext().getPackageManager();
		// Fallback value returned when the package lookup throws.
		int code = 10000;
		try {
			// Looks up the package by MaApplication.getAppPackageName(), whereas getVersionName
			// uses the context's package name.
			PackageInfo info = manager.getPackageInfo(MaApplication.getAppPackageName(), 0);
			code = info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return code;
	}

	public static boolean checkEditAddress(){
		// Returns true only when the saved address matches none of the built-in addresses, using a
		// case-sensitive match. For example, a saved value equal to LOGIN_ADDRESS[1] gives false.
		String strDomain = SharedPreferencesUtil.getLoginAddress();
		boolean bRet = true;
		for (int i = 0; i < AppDefined.LOGIN_ADDRESS.length; i++) {
			if(strDomain.equals(AppDefined.LOGIN_ADDRESS[i])){
				bRet = false;
				break;
			}
		}
		return bRet;
	}

	/**
	 * 是否是主进程
	 */
	public static boolean isMainProcess() {
		// True only when the running-process entry with this pid carries the package name; a null
		// process list gives false.
		ActivityManager am = ((ActivityManager) MaApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		if (processInfos == null) {
			return false;
		}
		String mainProcessName = MaApplication.getContext().getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isAppMainThreadAlive() {
		//自动登陆则视为正常运行
		if(SharedPreferencesUtil.isAutoLogin()){
			return true;
		}
		return false;
	}

	/**
	 * 是否有网络连接
	 */
	public static boolean isNetworkConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) MaApplication.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no connectivity service or no active network, false is returned.
		if (mConnectivityManager != null) {
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo != null) {
				return mNetworkInfo.isAvailable();
			}
		}
		return false;
	}

	public static void exitApp(Activity activity){
		// Teardown order: stop the push service, clear notifications, reset stored app data,
		// finish the activity, then destroy NetProcess and remove the account.
		PushUtil.destroyPushService();
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		SharedPreferencesUtil.initAppData();
		activity.finish();
		NetProcess.destroy();
		MaApplication.removeAccount();
	}

	public static String getAdverPath(){
		// Joins the scheme prefix, the ad server IP, a colon, the port and the stored path; the
		// path is appended as stored, with no separator added.
		return "http://" + SharedPreferencesUtil.getAdSvrIp() + ":" + SharedPreferencesUtil.getAdSvrPort()
				+ SharedPreferencesUtil.getAdSvrPath();
	}

	/**
	 * 是否使用华为推送
	 */
	public static boolean isUseHuaweiPush(){
		// Always false, so getPushToken never reads the Huawei token.
		return false;
	}

	/**
	 * 是否使用小米推送
	 */
	public static boolean isUseXiaomiPush(){
		// Always false, so getPushToken falls through to the FCM token.
		return false;
	}

	/**
	 * 获取推送令牌
	 */
	public static String getPushToken(){
		String strToken = "";
		if(isUseHuaweiPush()){
			strToken = SharedPreferencesUtil.getHuaweiPushToken();
		}else if(isUseXiaomiPush()){
			strToken = SharedPreferencesUtil.getXiaomiPushToken();
		}else{
			strToken = SharedPreferencesUtil.getPushTokenFcm();
		}
		return strToken;
	}

	/**
	 * 获取当前设备唯一id
	 */
	public static String getDeviceUuid(){
		Context context = MaApplication.getContext();
		// A stored id is returned unchanged, so the id stays stable once saved.
		String strPhoneId = SharedPreferencesUtil.getPhoneId();
		if(!TextUtils.isEmpty(strPhoneId)){
			return strPhoneId;
		}
		UUID uuid = null;
		String strAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		try {
			// When the Android ID equals this fixed value, the id is instead derived from the
			// telephony device id, but only if READ_PHONE_STATE is granted. Any exception leaves
			// uuid null.
			if ("9774d56d682e549c".equals(strAndroidId)) {
				if(ActivityCompat.checkSelfPermission
						(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED){
					final TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
					if(tm != null){
						final String strIMEI = tm.getDeviceId();
						if(!TextUtils.isEmpty(strIMEI)){
							uuid = UUID.nameUUIDFromBytes(strIMEI.getBytes("utf8"));
						}
					}
				}
			} else {
				// A name-based UUID, so the same Android ID always yields the same id.
				uuid = UUID.nameUUIDFromBytes(strAndroidId.getBytes("utf8"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// Falls back to a random UUID; because it is saved below, later calls return it too.
		if (uuid == null) {
			uuid = UUID.randomUUID();
		}
		String strUUid = uuid.toString();
		if(!TextUtils.isEmpty(strUUid)){
			int s32Length = strUUid.length();
			// UUID.toString gives the 36-character form, so this cut never shortens the value.
			if(s32Length > 36){
				strUUid = strUUid.substring(0, 36);
			}
		}
		SharedPreferencesUtil.savePhoneId(strUUid);
		return strUUid;
	}

	/**
	 * 程序是否在前台运行
	 */
	public static boolean isRunningForeground () {
		// True when some process entry has foreground importance and carries the application's
		// process name.
		ActivityManager activityManager = (ActivityManager) MaApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
			if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
					&& appProcess.processName.equals(MaApplication.getContext().getApplicationInfo().processName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 获得版本信息
	 */
	public static String getVersionName() {
		PackageManager manager = MaApplication.getContext().getPackageManager();
		// An empty name is returned when the package lookup throws.
		String name = "";
		try {
			PackageInfo info = manager.getPackageInfo(MaApplication.getContext().getPackageName(), 0);
			name = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return name;
	}

	public static int getPushNum(){
		// Returns a fixed value; no stored setting is read.
		return 180;
	}

}
