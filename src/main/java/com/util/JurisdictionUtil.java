/*
 * Decides whether a feature is allowed by treating a stored permission string as a flag array
 * indexed by feature code, where the character '1' at that position grants the feature.
 */
package com.util;

import android.text.TextUtils;

public class JurisdictionUtil {

    public static final int JURISDICTION_MngDev                 = 13;
    public static final int JURISDICTION_SetDevBaseInfo         = 14;
    public static final int JURISDICTION_SetUserBaseInfo        = 15;
    public static final int JURISDICTION_PtzCtrl                = 58;
    public static final int JURISDICTION_RemoteAlarmRecordPreview        = 53;
    public static final int JURISDICTION_RemoteRecordPreview        = 54;
    public static final int JURISDICTION_Preveiw                = 20;
    public static final int JURISDICTION_PrivateVideo           = 74;
    public static final int JURISDICTION_RecvAlarm              = 75;
    public static final int JURISDICTION_SetDevPolicyInfo       = 71;
    public static final int JURISDICTION_RemoteTalk             = 57;
    public static final int JURISDICTION_RemoteDefence          = 60;
    public static final int JURISDICTION_RemoteCfgDev           = 66;

    /**
     * 验证权限
     * @param s32JurisdictionCode 业务功能代码
     */
    public static boolean checkJurisdictionCode(int s32JurisdictionCode){
        // Code 74 is refused outright, before the stored string is consulted.
        if (JurisdictionUtil.JURISDICTION_PrivateVideo == s32JurisdictionCode) {
            return false;
        }

        String strJurisdictionData = SharedPreferencesUtil.getJurisdictionData();
        // An empty or missing string, or one too short to have a character at the code's index,
        // denies the feature; for code 20 the string needs at least 21 characters.
        if (TextUtils.isEmpty(strJurisdictionData) || strJurisdictionData.length() <= s32JurisdictionCode) {
            return false;
        } else {
            // Only an exact '1' grants; for code 13 the single character at index 13 is compared,
            // and any other character denies.
            if ("1".equals(strJurisdictionData.substring(s32JurisdictionCode, s32JurisdictionCode+1)))
                return true;
            else
                return false;
        }
    }
}
