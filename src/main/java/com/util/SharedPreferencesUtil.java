/*
 * Keeps the app's persisted settings in a single SharedPreferences file whose name is built once
 * from the application's package name. The settings cover server endpoints, login data, push
 * tokens, account details, feature flags and per-device options. Every getter opens that file
 * through MaApplication's context, reads one key and falls back to a fixed default when the key is
 * absent. Every setter writes one key and finishes with apply(), so the in-memory copy changes at
 * once and the disk write follows in the background. Some keys are composed at call time from a
 * prefix plus a device id, scene name, custom id or the current account, giving one entry per such
 * value. initAppData puts a chosen group of these entries back to fixed values.
 */
package com.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.MaApplication;
import com.def.AppDefined;

import java.util.Set;

/**
 * All members are static and each public method is independent of the others, so a getter may run
 * before its setter ever has and simply yields the default. The only fields are the file name and
 * the key strings, so no cached state can go stale between calls.
 */
public class SharedPreferencesUtil {

    /**
     * Evaluated once when the class is first loaded, so MaApplication must already be able to
     * supply its package name at that moment. For a package com.example.app the file is
     * com.example.app_preferences. Changing this expression moves every setting below to a
     * different, empty file.
     */
    private static final String m_strPreferencesName = MaApplication.getAppPackageName() + "_preferences";

    /**
     * The string values, not the constant names, are what is written to disk. Renaming a constant
     * is harmless, but editing its string leaves existing data unreadable under the new key.
     * Several of these strings also act as prefixes for composed keys further down.
     */
    private static final String SP_P2P_ADDRESS = "SP_P2P_ADDRESS";
    private static final String SP_IS_CREAT_CHANNEL= "SP_IS_CREAT_CHANNEL";
    /**
     * Used in two ways: alone as a String key by getP2pFlag and saveP2pFlag, and as the prefix of
     * per-device int keys by getConnectionMode and saveConnectionMode.
     */
    private static final String SP_P2P_FLAG = "SP_P2P_FLAG";
    private static final String SP_PUSH_TOKEN_XINGE = "SP_PUSH_TOKEN_XINGE";
    private static final String SP_PUSH_TOKEN_FCM = "SP_PUSH_TOKEN_FCM";
    private static final String SP_AREA_ID = "SP_AREA_ID";
    private static final String SP_PUSH_ADDRESS = "SP_PUSH_ADDRESS";
    private static final String SP_PUSH_PORT = "SP_PUSH_PORT";
    private static final String SP_REG_ADDRESS = "SP_REG_ADDRESS";
    private static final String SP_REG_PORT = "SP_REG_PORT";
    private static final String SP_LOGIN_ADDRESS = "SP_LOGIN_ADDRESS";
    private static final String SP_LOGIN_CUSTOM_ID = "SP_LOGIN_CUSTOM_ID";
    private static final String SP_LOGIN_PORT = "SP_LOGIN_PORT";

    /**
     * Never stored alone; decode mode is always kept per device, under this string followed
     * directly by the device id.
     */
    private static final String SP_DECODE_MODE = "SP_DECODE_MODE";

    private static final String SP_ACCOUNT = "SP_ACCOUNT";
    private static final String SP_PASSWORD = "SP_PASSWORD";
    private static final String SP_USER_TYPE = "SP_USER_TYPE";
    private static final String SP_OPERATOR_TYPE = "SP_OPERATOR_TYPE";

    /**
     * The stored key string differs from the constant's name, and only the string counts when
     * existing data is read back.
     */
    private static final String SP_REQ_MARK_MAIN = "SP_RET_MARK_MAIN";
    private static final String SP_RET_MARK_SUB = "SP_RET_MARK_SUB";

    private static final String SP_FIRST_START_APP = "SP_FIRST_START_APP";
    private static final String SP_SHARE_NOTIFICATION = "SP_SHARE_NOTIFICATION";
    private static final String SP_OTHER_SHARE_NOTIFICATION = "SP_OTHER_SHARE_NOTIFICATION";
    private static final String SP_AUTO_LOGIN = "SP_AUTO_LOGIN";
    private static final String SP_HAVE_P2P = "SP_HAVE_P2P";

    private static final String SP_USER_DB_ID = "SP_USER_DB_ID";
    /**
     * Holds a string set, so it must be read with getStringSet. Reading it through another typed
     * getter throws ClassCastException.
     */
    private static final String SP_ACCOUNT_SET_INFO= "SP_ACCOUNT_SET_INFO";
    private static final String SP_GESTRUE_LOCK_EN = "SP_GESTRUE_LOCK_EN";
    private static final String SP_GESTRUE_LOCK_PWD = "SP_GESTRUE_LOCK_PWD";
    private static final String SP_USER_ALIAS = "SP_USER_ALIAS";

    private static final String SP_JURISDICTION_DATA = "SP_JURISDICTION_DATA";
    private static final String SP_WRISTBAND_MAC = "SP_WRISTBAND_MAC";
    private static final String SP_WRISTBAND_STEP = "SP_WRISTBAND_STEP";
    private static final String SP_ACCESS_TOKEN = "SP_ACCESS_TOKEN";
    private static final String SP_SERVER_VERSION = "SP_SERVER_VERSION";

    private static final String SP_MAIN_LISTVIEW_SELECT = "SP_MAIN_LISTVIEW_SELECT";

    private static final String SP_TRD_PARTY_SVR_IP = "SP_TRD_PARTY_SVR_IP";
    private static final String SP_TRD_PARTY_SVR_PORT = "SP_TRD_PARTY_SVR_PORT";
    private static final String SP_SHOWED_PROMPT_ADD_DEV = "SP_SHOWED_PROMPT_ADD_DEV";
    private static final String SP_SET_ENCRYPT = "SP_SET_ENCRYPT";
    private static final String SP_PHONE_ID = "SP_PHONE_ID";
    /**
     * Prefix for one entry per custom id, joined to the id with an underscore by getLoginServer
     * and saveLoginServer.
     */
    private static final String SP_REGISTER_SERVER = "SP_REGISTER_SERVER";
    private static final String SP_UPDATE_SVR_IP = "SP_UPDATE_SVR_IP";
    private static final String SP_UPDATE_SVR_PORT = "SP_UPDATE_SVR_PORT";
    private static final String SP_AD_SVR_D_NAME = "SP_AD_SVR_D_NAME";
    private static final String SP_AD_SVR_PORT = "SP_AD_SVR_PORT";
    private static final String SP_AD_SVR_PATH = "SP_AD_SVR_PATH";
    private static final String SP_IS_SHOW_AD = "SP_IS_SHOW_AD";

    private static final String SP_PUSH_TOKEN_HUAWEI = "SP_PUSH_TOKEN_HUAWEI";
    private static final String SP_PUSH_TOKEN_XIAOMI = "SP_PUSH_TOKEN_XIAOMI";
    private static final String SP_PUSH_SWITCH = "SP_PUSH_SWITCH";
    /**
     * Prefix for per-scene entries; the scene name is appended without a separator.
     */
    private static final String SP_ST_SCENE_BG = "SP_ST_SCENE_BG";
    private static final String SP_AUTO_AUTHENTICATION = "SP_AUTO_AUTHENTICATION";
    /**
     * Prefix for per-device video flags, with the device string appended in the same way.
     */
    private static final String SP_VIDEO_ADAPTER = "SP_VIDEO_ADAPTER";

    //NB_IOT
    private static final String SP_SERVE_NB_IOT = "SP_SERVE_NB_IOT";
    private static final String SP_SERVE_SMS = "SP_SERVE_SMS";
    private static final String SP_SERVER_THIRD_IP = "SP_SERVER_THIRD_IP";
    private static final String SP_SERVER_THIRD_PORT = "SP_SERVER_THIRD_PORT";//第三方服务器端口号
    private static final String SP_SERVE_PAY = "SP_SERVE_PAY";

    private static final String SP_PUSH_SWITCH_FACE = "SP_PUSH_SWITCH_FACE";
    //system set
    private static final String SP_SETTING_SOUND = "SP_SETTING_SOUND";
    private static final String SP_SETTING_POPUP = "SP_SETTING_POPUP";

    /**
     * Used with the current account name and an underscore in front, so each account gets its own
     * picture entry.
     */
    private static final String SP_PICTURE_ADDRESS = "SP_PICTURE_ADDRESS";

    private static final String SP_PAY_ORDER = "SP_PAY_ORDER";

    private static final String SP_SAVA_CARD_AREA = "SP_SAVA_CARD_AREA";
    /**
     * Puts a fixed group of values into known states. The in-memory main list position and the
     * persisted list selection both go to 0, auto login goes off, push goes on and the server
     * version goes to 0. The NB-IoT and SMS service flags are written false, although their
     * getters return true while unset, so after this call they read false rather than the unset
     * default. Keys not listed here, such as account, password and the server addresses, are left
     * as they are.
     */
    public static void initAppData() {
        // This changes application memory only, not this preferences file, so it takes effect even
        // before the queued writes below reach disk.
        MaApplication.setMainListViewPosition(0);
        saveAutoLogin(false);
        savePushSwitch(true);
        saveServerVersion(0);
        saveMainListViewSelect(0);
        saveServeNbIot(false);
        saveServeSms(false);
    }

    /**
     * Every accessor obtains the file name here, so all of them open the same file.
     */
    private static String getPreferencesName() {
        return m_strPreferencesName;
    }

    /**
     * Returns an empty string, not null, when no address was saved, so callers should test for
     * emptiness.
     */
    public static String getP2pAddress() {
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it. Each accessor repeats this lookup on every call instead of holding one instance.
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_P2P_ADDRESS, "");
    }

    /**
     * Reads false until SaveCreatChannel(true) has run at least once.
     */
    public static boolean isCreatChannel() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_IS_CREAT_CHANNEL, false);
    }

    /**
     * apply() returns without waiting for the disk and reports no success flag. A reader in this
     * process sees the new value at once, and when two applies hit the same key the later one
     * wins.
     */
    public static void SaveCreatChannel(boolean bValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_IS_CREAT_CHANNEL, bValue);
        edit.apply();
    }

    public static void saveP2pAddress(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_P2P_ADDRESS, strValue);
        edit.apply();
    }

    /**
     * Reads the bare prefix key as a String. The per-device int entries that start with the same
     * prefix are separate keys and do not affect this value.
     */
    public static String getP2pFlag() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_P2P_FLAG, "");
    }

    /**
     * Writes a String under the bare prefix key. getConnectionMode with an empty device id would
     * address this same key as an int, and getInt throws ClassCastException when the stored value
     * is a String, so device ids passed there must be non-empty once this has been saved.
     */
    public static void saveP2pFlag(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_P2P_FLAG, strValue);
        edit.apply();
    }

    /**
     * An empty string means no token has been stored for this channel yet. The token is kept
     * exactly as passed in.
     */
    public static String getPushTokenXinGe() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_PUSH_TOKEN_XINGE, "");
    }

    /**
     * Passing null removes the key, as putString does for null, after which the getter returns the
     * empty default again.
     */
    public static void savePushTokenXinGe(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_PUSH_TOKEN_XINGE, strValue);
        edit.apply();
    }

    /**
     * Same contract as the other push-token getters: stored text on success, an empty string when
     * nothing has been saved.
     */
    public static String getPushTokenFcm() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_PUSH_TOKEN_FCM, "");
    }

    public static void savePushTokenFcm(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_PUSH_TOKEN_FCM, strValue);
        edit.apply();
    }

    //获取区域ID
    public static int getAreaId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_AREA_ID, 1);
    }

    public static void saveAreaId(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_AREA_ID, s32Value);
        edit.apply();
    }

    //service-ip
    public static String getPushIp() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_PUSH_ADDRESS, "203.0.113.10");
    }

    public static void savePushIp(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_PUSH_ADDRESS, strValue);
        edit.apply();
    }

    /**
     * Returns 8821 when unset. Port and address are independent keys, so saving only one of them
     * pairs a custom value with the other's default.
     */
    public static int getPushPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_PUSH_PORT, 8821);
    }

    public static void savePushPort(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_PUSH_PORT, s32Value);
        edit.apply();
    }

    //register-ip
    public static String getRegAddress() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_REG_ADDRESS, "203.0.113.10");
    }

    public static void saveRegAddress(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_REG_ADDRESS, strValue);
        edit.apply();
    }

    /**
     * Returns 8811 when unset, and saving the registration address does not change this port.
     */
    public static int getRegPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_REG_PORT, 8811);
    }

    public static void saveRegPort(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_REG_PORT, s32Value);
        edit.apply();
    }

    //server ip (获取服务器地址)
    public static String getLoginAddress() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_LOGIN_ADDRESS, AppDefined.LOGIN_ADDRESS[0]);
    }

    public static void saveLoginAddress(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_LOGIN_ADDRESS, strValue);
        edit.apply();
    }

    //定制化ID
    public static int getLoginCustomId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_LOGIN_CUSTOM_ID, 1);
    }

    public static void saveLoginCustomId(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_LOGIN_CUSTOM_ID, s32Value);
        edit.apply();
    }

    /**
     * The fallback is the first entry of AppDefined.LOGIN_PORT, the partner of LOGIN_ADDRESS[0],
     * so an install that never saved either gets matching first entries.
     */
    public static int getLoginPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_LOGIN_PORT, AppDefined.LOGIN_PORT[0]);
    }

    public static void saveLoginPort(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_LOGIN_PORT, s32Value);
        edit.apply();
    }

    /**
     * The key is the prefix followed directly by the device id. For example, device AB12 reads
     * SP_P2P_FLAGAB12, and a device never saved reads 45. The full concatenated string is the key,
     * so ids that share a beginning still have distinct entries.
     */
    public static int getConnectionMode(String strDevId) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_P2P_FLAG + strDevId, 45);
    }

    /**
     * Stores one int per device. This class offers no way to remove these entries, so they stay in
     * the file until overwritten.
     */
    public static void saveConnectionMode(String strDevId, int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_P2P_FLAG + strDevId, s32Value);
        edit.apply();
    }

    /**
     * Per-device key built like the connection mode key, with a default of 0 for a device never
     * saved.
     */
    public static int getDecodeMode(String strDevId) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_DECODE_MODE + strDevId, 0);
    }

    public static void saveDecodeMode(String strDevId, int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_DECODE_MODE + strDevId, s32Value);
        edit.apply();
    }

    /**
     * Returns an empty string when no account has been stored.
     */
    public static String getAccount() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_ACCOUNT, "");
    }

    /**
     * A null value removes the key, and getAccount then returns the empty default again.
     */
    public static void saveAccount(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_ACCOUNT, strValue);
        edit.apply();
    }

    /**
     * Returns the string exactly as saved, with no transformation in this class, or an empty
     * string when unset.
     */
    public static String getPassword() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_PASSWORD, "");
    }

    public static void savePassword(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_PASSWORD, strValue);
        edit.apply();
    }

    /**
     * Returns 0 when unset; the meaning of each number is decided by callers.
     */
    public static int getUserType() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_USER_TYPE, 0);
    }

    public static void saveUserType(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_USER_TYPE, s32Value);
        edit.apply();
    }

    /**
     * Returns 0 when unset, like the user type.
     */
    public static int getOperatorType() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_OPERATOR_TYPE, 0);
    }

    public static void saveOperatorType(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_OPERATOR_TYPE, s32Value);
        edit.apply();
    }

    /**
     * Read and written under the key string SP_RET_MARK_MAIN and kept alongside the sub mark
     * below. Both return 0 when unset.
     */
    public static int getMarkMain() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_REQ_MARK_MAIN, 0);
    }

    public static void saveMarkMain(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_REQ_MARK_MAIN, s32Value);
        edit.apply();
    }

    public static int getMarkSub() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_RET_MARK_SUB, 0);
    }

    public static void saveMarkSub(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_RET_MARK_SUB, s32Value);
        edit.apply();
    }

    /**
     * Reads true until saveFirstStartApp(false) has been called, so a fresh or cleared install
     * reports a first start.
     */
    public static boolean isFirstStartApp() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_FIRST_START_APP, true);
    }

    public static void saveFirstStartApp(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_FIRST_START_APP, bIsValue);
        edit.apply();
    }

    /**
     * Reads false until explicitly set.
     */
    public static boolean isUpdateShareNotification() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_SHARE_NOTIFICATION, false);
    }

    public static void saveUpdateShareNotification(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_SHARE_NOTIFICATION, bIsValue);
        edit.apply();
    }

    /**
     * Kept under a separate key from the share notification flag above, so the two flags change
     * independently.
     */
    public static boolean isUpdateOthersShareNotification() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_OTHER_SHARE_NOTIFICATION, false);
    }

    public static void saveUpdateOthersShareNotification(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_OTHER_SHARE_NOTIFICATION, bIsValue);
        edit.apply();
    }

    /**
     * Reads off when unset, and initAppData forces it off again.
     */
    public static boolean isAutoLogin() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_AUTO_LOGIN, false);
    }

    public static void saveAutoLogin(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_AUTO_LOGIN, bIsValue);
        edit.apply();
    }

    /**
     * Returns true when unset, the same value initAppData writes, so the push switch reads on both
     * before and after that reset unless changed elsewhere.
     */
    public static boolean isPushSwitch() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_PUSH_SWITCH, true);
    }

    public static void savePushSwitch(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_PUSH_SWITCH, bIsValue);
        edit.apply();
    }

    /**
     * Reads false until saveHaveP2p(true) is called.
     */
    public static boolean isHaveP2p() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_HAVE_P2P, false);
    }

    public static void saveHaveP2p(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_HAVE_P2P, bIsValue);
        edit.apply();
    }

    /**
     * Returns null, not an empty set, when nothing is stored. The platform documents that the
     * returned set must not be modified, so copy it before adding or removing entries.
     */
    public static Set<String> getAccountSetInfo() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getStringSet(SP_ACCOUNT_SET_INFO, null);
    }

    /**
     * Replaces the whole stored set under one key. A null argument removes the key, after which
     * the getter returns null.
     */
    public static void saveAccountSetInfo(Set<String> setValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putStringSet(SP_ACCOUNT_SET_INFO, setValue);
        edit.apply();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getUserDbId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_USER_DB_ID, 0);
    }

    public static void saveUserDbId(int s32UserDbId) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_USER_DB_ID, s32UserDbId);
        edit.apply();
    }

    /**
     * Reads off until enabled. This is a separate key from the stored pattern, so disabling it
     * leaves the pattern in place.
     */
    public static boolean isGestureLockEn() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_GESTRUE_LOCK_EN, false);
    }

    public static void saveGestureLockEn(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_GESTRUE_LOCK_EN, bIsValue);
        edit.apply();
    }

    /**
     * Overwrites any earlier pattern string; nothing here checks its format.
     */
    public static void saveGestureLockPwd(String strPwd){
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_GESTRUE_LOCK_PWD, strPwd);
        edit.apply();
    }

    /**
     * When nothing is saved, returns a fixed seven-character string rather than an empty one, so
     * an unset pattern reads as that string.
     */
    public static String getGestureLockPwd(){
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_GESTRUE_LOCK_PWD, "1475369");
    }

    /**
     * Stores the alias as given; null removes the key, and the getter then returns an empty
     * string.
     */
    public static void saveUserAlias(String strData) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_USER_ALIAS, strData);
        edit.apply();
    }

    public static String getUserAlias() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_USER_ALIAS, "");
    }

    /**
     * Opaque text stored as given. Its format is up to the code that produces and reads it.
     */
    public static void saveJurisdictionData(String strData) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_JURISDICTION_DATA, strData);
        edit.apply();
    }

    public static String getJurisdictionData() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_JURISDICTION_DATA, "");
    }

    /**
     * Kept as free text; no format check is done on the value.
     */
    public static void saveWristbandMac(String strData) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_WRISTBAND_MAC, strData);
        edit.apply();
    }

    public static String getWristbandMac() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
            Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_WRISTBAND_MAC, "");
    }

    /**
     * Empty string when no token has been stored. A new save replaces the previous token outright.
     */
    public static void saveAccessToken(String strData) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_ACCESS_TOKEN, strData);
        edit.apply();
    }

    public static String getAccessToken() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_ACCESS_TOKEN, "");
    }

    /**
     * Kept as a String rather than an int, so callers must parse it themselves. The unset value is
     * an empty string.
     */
    public static void saveWristbandStep(String strData) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_WRISTBAND_STEP, strData);
        edit.apply();
    }

    public static String getWristbandStep() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_WRISTBAND_STEP, "");
    }

    /**
     * Returns 0 when unset, and initAppData resets it to 0.
     */
    public static int getServerVersion() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_SERVER_VERSION, 0);
    }

    public static void saveServerVersion(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_SERVER_VERSION, s32Value);
        edit.apply();
    }

    /**
     * Returns 0 when unset, and initAppData writes 0 to it while also resetting the in-memory
     * position.
     */
    public static int getMainListViewSelect() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_MAIN_LISTVIEW_SELECT, 0);
    }

    public static void saveMainListViewSelect(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_MAIN_LISTVIEW_SELECT, s32Value);
        edit.apply();
    }

    /**
     * Empty string when unset. It is paired with getTrdPartySvrPort, whose unset value is 0.
     */
    public static String getTrdPartySvrIp() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_TRD_PARTY_SVR_IP, "");
    }

    public static void saveTrdPartySvrIp(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_TRD_PARTY_SVR_IP, strValue);
        edit.apply();
    }

    /**
     * Returns 0 when unset, so a 0 result means no port has been saved or a port of 0 was stored.
     */
    public static int getTrdPartySvrPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_TRD_PARTY_SVR_PORT, 0);
    }

    public static void saveTrdPartySvrPort(int s32Value){
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_TRD_PARTY_SVR_PORT, s32Value);
        edit.apply();
    }

    /**
     * Reads false until saveShowedPromptAddDev(true) has run.
     */
    public static boolean isShowedPromptAddDev() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_SHOWED_PROMPT_ADD_DEV, false);
    }

    public static void saveShowedPromptAddDev(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_SHOWED_PROMPT_ADD_DEV, bIsValue);
        edit.apply();
    }

    /**
     * Reads false until set.
     */
    public static boolean isSetEncrypt() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_SET_ENCRYPT, false);
    }

    public static void saveSetEncrypt(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_SET_ENCRYPT, bIsValue);
        edit.apply();
    }

    /**
     * Empty string when no id has been saved. The value is stored as passed in.
     */
    public static String getPhoneId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_PHONE_ID, "");
    }

    public static void savePhoneId(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_PHONE_ID, strValue);
        edit.apply();
    }

    /**
     * The key is SP_REGISTER_SERVER, an underscore and the custom id; for example, id 3 reads
     * SP_REGISTER_SERVER_3. An id never saved returns an empty string. Otherwise it returns the
     * four-part string built by saveLoginServer.
     */
    public static String getLoginServer(int s32CustomId) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_REGISTER_SERVER + "_" + s32CustomId, "");
    }

    /**
     * Joins the four values with underscores in the order registration host, registration port,
     * push host, push port. For hostA, 8811, hostB and 8821 the stored value is
     * hostA_8811_hostB_8821. A host that itself contains an underscore would make the parts
     * indistinguishable when split on that character. A null host is written as the text null by
     * string concatenation.
     */
    public static void saveLoginServer(int s32CustomId, String strRegIp, int s32RegPort, String strPushIp, int s32PushPort) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_REGISTER_SERVER + "_" + s32CustomId, strRegIp + "_" + s32RegPort + "_" + strPushIp + "_" + s32PushPort);
        edit.apply();
    }

    /**
     * Empty string when unset; stored independently of the port below.
     */
    public static String getUpdateSvrIp() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_UPDATE_SVR_IP, "");
    }

    public static void saveUpdateSvrIp(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_UPDATE_SVR_IP, strValue);
        edit.apply();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getUpdateSvrPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_UPDATE_SVR_PORT, 0);
    }

    public static void saveUpdateSvrPort(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_UPDATE_SVR_PORT, s32Value);
        edit.apply();
    }

    /**
     * Reads the key named after a domain name. Whatever string saveAdSvrIp stored, whether a host
     * name or a numeric address, comes back unchanged.
     */
    public static String getAdSvrIp() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_AD_SVR_D_NAME, "");
    }

    public static void saveAdSvrIp(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_AD_SVR_D_NAME, strValue);
        edit.apply();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getAdSvrPort() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_AD_SVR_PORT, 0);
    }

    public static void saveAdSvrPort(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_AD_SVR_PORT, s32Value);
        edit.apply();
    }

    /**
     * Empty string when unset; the path is stored as given, with no leading separator added.
     */
    public static String getAdSvrPath() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_AD_SVR_PATH, "");
    }

    public static void saveAdSvrPath(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_AD_SVR_PATH, strValue);
        edit.apply();
    }

    /**
     * Reads false when unset.
     */
    public static boolean isShowAd() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_IS_SHOW_AD, false);
    }

    /**
     * Converts an int flag to a boolean before storing. Only exactly 1 becomes true, while 0, 2 or
     * -1 all store false. isShowAd therefore cannot recover the original int.
     */
    public static void saveIsShowAd(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_IS_SHOW_AD, s32Value == 1);
        edit.apply();
    }

    /**
     * Empty string when no token has been stored for this channel.
     */
    public static String getHuaweiPushToken() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_PUSH_TOKEN_HUAWEI, "");
    }

    public static void saveHuaweiPushToken(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_PUSH_TOKEN_HUAWEI, strValue);
        edit.apply();
    }

    /**
     * Same contract: an empty string when unset, otherwise the token as saved.
     */
    public static String getXiaomiPushToken() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_PUSH_TOKEN_XIAOMI, "");
    }

    public static void saveXiaomiPushToken(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_PUSH_TOKEN_XIAOMI, strValue);
        edit.apply();
    }

    /**
     * Returns true when unset, so this push category counts as on until it is turned off.
     */
    public static boolean isPushSwitchFace() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_PUSH_SWITCH_FACE, true);
    }

    public static void savePushSwitchFace(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_PUSH_SWITCH_FACE, bIsValue);
        edit.apply();
    }

    /**
     * The scene name is appended with no separator; for example, scene Home reads
     * SP_ST_SCENE_BGHome, and the default is 0. A null name produces the suffix null through
     * string concatenation.
     */
    public static int getStSceneBg(String strName) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_ST_SCENE_BG + strName, 0);
    }

    /**
     * Writes one int per scene name, and names differing only by case get separate entries.
     */
    public static void saveStSceneBg(String strName, int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_ST_SCENE_BG + strName, s32Value);
        edit.apply();
    }

    /**
     * Returns true when unset, so automatic authentication counts as on until turned off.
     */
    public static boolean isAutoAuthentication() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_AUTO_AUTHENTICATION, true);
    }

    public static void saveAutoAuthentication(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_AUTO_AUTHENTICATION, bIsValue);
        edit.apply();
    }

    /**
     * Per-device flag under the prefix plus the device string; reads false for a device never
     * saved.
     */
    public static boolean getVideoAdapter(String strDev) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_VIDEO_ADAPTER + strDev, false);
    }

    public static void saveVideoAdapter(String strDev, boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_VIDEO_ADAPTER + strDev, bIsValue);
        edit.apply();
    }

    /**
     * Returns true while unset, but initAppData writes false, so after that reset it reads false
     * until set again.
     */
    public static boolean isServeNbIot() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_SERVE_NB_IOT, true);
    }

    public static void saveServeNbIot(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_SERVE_NB_IOT, bIsValue);
        edit.apply();
    }
    /**
     * Follows the same pattern as the NB-IoT flag: true when unset, false after initAppData.
     */
    public static boolean isServeSms() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_SERVE_SMS, true);
    }

    public static void saveServeSms(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_SERVE_SMS, bIsValue);
        edit.apply();
    }

    /**
     * Stores the text as given, and the getter returns an empty string when unset.
     */
    public static void saveThirdIp(String strIp){
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(SP_SERVER_THIRD_IP,strIp);
        edit.apply();
    }

    public static String getThirdIp(){
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(SP_SERVER_THIRD_IP,"");
    }

    /**
     * Returns 0 from the getter until a port has been saved.
     */
    public static void saveThirdPort(int s32Value){
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_SERVER_THIRD_PORT, s32Value);
        edit.apply();
    }

    public static int getThirdPort(){
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_SERVER_THIRD_PORT, 0);
    }
    /**
     * Reads false when unset. initAppData does not touch this key.
     */
    public static boolean isServeNbPay() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_SERVE_PAY, false);
    }

    public static void saveServeNbPay(boolean bIsValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_SERVE_PAY, bIsValue);
        edit.apply();
    }

    /**
     * Returns 0 when unset.
     */
    public static int getSoundType() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_SETTING_SOUND, 0);
    }

    /**
     * The argument is written to the sound-setting key only; SP_USER_DB_ID is not affected.
     */
    public static void saveSoundType(int s32UserDbId) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_SETTING_SOUND, s32UserDbId);
        edit.apply();
    }


    /**
     * Returns 0 when unset; the popup and sound settings are stored under separate keys.
     */
    public static int getPopupType() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_SETTING_POPUP, 0);
    }

    public static void savePopupType(int s32UserDbId) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_SETTING_POPUP, s32UserDbId);
        edit.apply();
    }

    /**
     * The key is built from MaApplication.getAccount() at call time; for example, account user01
     * reads user01_SP_PICTURE_ADDRESS. The result therefore follows whichever account is current,
     * and returns an empty string for an account with nothing saved.
     */
    public static String getPicture() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getString(MaApplication.getAccount()+"_"+SP_PICTURE_ADDRESS, "");
    }

    /**
     * Must run while the intended account is current in MaApplication, since the key is taken from
     * it at the moment of the write.
     */
    public static void savePicture(String strValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putString(MaApplication.getAccount()+"_"+SP_PICTURE_ADDRESS, strValue);
        edit.apply();
    }

    /**
     * Returns 0 when no order id has been stored.
     */
    public static int getPayOrderId() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getInt(SP_PAY_ORDER, 0);
    }

    public static void savaPayOrderId(int s32Value) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putInt(SP_PAY_ORDER, s32Value);
        edit.apply();
    }

    /**
     * Reads false when unset.
     */
    public static boolean IsCardArea() {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        return preferences.getBoolean(SP_SAVA_CARD_AREA, false);
    }

    /**
     * Overwrites the flag that IsCardArea reads; the change is visible in this process at once,
     * while the disk write finishes in the background.
     */
    public static void saveCardArea(boolean bValue) {
        SharedPreferences preferences = MaApplication.getContext().getSharedPreferences(getPreferencesName(),
                Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = preferences.edit();
        edit.putBoolean(SP_SAVA_CARD_AREA, bValue);
        edit.apply();
    }
}
