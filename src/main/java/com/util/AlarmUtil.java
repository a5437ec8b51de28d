/*
 * Turns four-digit alarm code strings into localized text taken from the app's string resources,
 * reached through the application-wide context. getAlarmString resolves one code. Unknown input
 * gets a fallback label that still shows the raw code. getAlarmList returns a set of code strings,
 * and getAlarmInfoList returns a set of display labels. The two lists are built separately and in
 * different orders, so they cannot be paired by index. No mutable state is kept; each method
 * fetches the context and builds its result fresh on every call, so the only shared pieces are the
 * constants and the string resources.
 */
package com.util;

import android.content.Context;

import com.MaApplication;
import com.dravilia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static members: code constants and three stateless helpers that read string resources
 * whose names follow the pattern alarm_<digits>.
 */
public class AlarmUtil {
    /**
     * Each constant's value is exactly the digits in its name and pairs with R.string.alarm_<same
     * digits>; getAlarmString relies on that pairing. Codes are compared as strings with equals,
     * so "1100" matches but " 1100", "01100" or a number does not.
     */
    public static final String ALARM_1100 = "1100";
    public static final String ALARM_1101 = "1101";
    public static final String ALARM_1110 = "1110";
    public static final String ALARM_1113 = "1113";
    public static final String ALARM_1120 = "1120";
    public static final String ALARM_1121 = "1121";
    public static final String ALARM_1122 = "1122";
    /**
     * ALARM_1130 is resolved by getAlarmString, but neither getAlarmList nor getAlarmInfoList
     * refers to it.
     */
    public static final String ALARM_1130 = "1130";
    public static final String ALARM_1131 = "1131";
    public static final String ALARM_1132 = "1132";
    public static final String ALARM_1133 = "1133";
    public static final String ALARM_1134 = "1134";
    public static final String ALARM_1137 = "1137";
    public static final String ALARM_1151 = "1151";
    /**
     * ALARM_1154 is not returned by getAlarmList, but its text does appear in getAlarmInfoList.
     */
    public static final String ALARM_1154 = "1154";
    public static final String ALARM_1300 = "1300";
    public static final String ALARM_1301 = "1301";
    public static final String ALARM_1302 = "1302";
    public static final String ALARM_1306 = "1306";
    /**
     * ALARM_1309 is referenced only by getAlarmString in this class.
     */
    public static final String ALARM_1309 = "1309";
    public static final String ALARM_1321 = "1321";
    public static final String ALARM_1350 = "1350";
    public static final String ALARM_1351 = "1351";
    public static final String ALARM_1370 = "1370";
    public static final String ALARM_1381 = "1381";
    public static final String ALARM_1384 = "1384";
    public static final String ALARM_1401 = "1401";
    public static final String ALARM_1406 = "1406";
    public static final String ALARM_1455 = "1455";
    public static final String ALARM_1532 = "1532";
    public static final String ALARM_1570 = "1570";
    public static final String ALARM_1601 = "1601";
    public static final String ALARM_1602 = "1602";
    /**
     * ALARM_1627 and ALARM_1628 are referenced only by getAlarmString in this class.
     */
    public static final String ALARM_1627 = "1627";
    public static final String ALARM_1628 = "1628";
    public static final String ALARM_1701 = "1701";
    public static final String ALARM_1901 = "1901";
    public static final String ALARM_1916 = "1916";
    /**
     * The codes from here to ALARM_3995 start with 3, and several share their last three digits
     * with a 1xxx code, for example ALARM_1134 and ALARM_3134. Each code has its own resource
     * string and its own branch in getAlarmString.
     */
    public static final String ALARM_3100 = "3100";
    public static final String ALARM_3103 = "3103";
    public static final String ALARM_3110 = "3110";
    public static final String ALARM_3120 = "3120";
    public static final String ALARM_3122 = "3122";
    /**
     * ALARM_3130 is not returned by getAlarmList, but its text is placed in getAlarmInfoList.
     */
    public static final String ALARM_3130 = "3130";
    public static final String ALARM_3131 = "3131";
    public static final String ALARM_3132 = "3132";
    public static final String ALARM_3133 = "3133";
    public static final String ALARM_3134 = "3134";
    public static final String ALARM_3137 = "3137";
    public static final String ALARM_3154 = "3154";
    public static final String ALARM_3301 = "3301";
    public static final String ALARM_3302 = "3302";
    /**
     * ALARM_3309 is referenced only by getAlarmString in this class.
     */
    public static final String ALARM_3309 = "3309";
    public static final String ALARM_3321 = "3321";
    public static final String ALARM_3350 = "3350";
    public static final String ALARM_3351 = "3351";
    public static final String ALARM_3370 = "3370";
    public static final String ALARM_3381 = "3381";
    public static final String ALARM_3384 = "3384";
    public static final String ALARM_3401 = "3401";
    public static final String ALARM_3441 = "3441";
    public static final String ALARM_3570 = "3570";
    public static final String ALARM_3901 = "3901";
    public static final String ALARM_3994 = "3994";
    public static final String ALARM_3995 = "3995";
    public static final String ALARM_6666 = "6666";
    public static final String ALARM_6667 = "6667";
    public static final String ALARM_9895 = "9895";
    public static final String ALARM_9896 = "9896";
    public static final String ALARM_9897 = "9897";
    public static final String ALARM_9898 = "9898";
    public static final String ALARM_9899 = "9899";
    /**
     * ALARM_9925 through ALARM_9937 are resolved by getAlarmString but are skipped by getAlarmList
     * and getAlarmInfoList.
     */
    public static final String ALARM_9925 = "9925";
    public static final String ALARM_9926 = "9926";
    public static final String ALARM_9927 = "9927";
    public static final String ALARM_9928 = "9928";
    public static final String ALARM_9929 = "9929";
    public static final String ALARM_9930 = "9930";
    public static final String ALARM_9931 = "9931";
    public static final String ALARM_9932 = "9932";
    public static final String ALARM_9933 = "9933";
    public static final String ALARM_9934 = "9934";
    public static final String ALARM_9935 = "9935";
    public static final String ALARM_9936 = "9936";
    public static final String ALARM_9937 = "9937";
    public static final String ALARM_9938 = "9938";
    public static final String ALARM_9939 = "9939";
    public static final String ALARM_9940 = "9940";
    public static final String ALARM_9952 = "9952";
    public static final String ALARM_9953 = "9953";
    public static final String ALARM_9969 = "9969";
    public static final String ALARM_9971 = "9971";
    public static final String ALARM_9972 = "9972";
    public static final String ALARM_9974 = "9974";
    public static final String ALARM_9975 = "9975";
    public static final String ALARM_9976 = "9976";
    public static final String ALARM_9977 = "9977";
    public static final String ALARM_9978 = "9978";
    public static final String ALARM_9979 = "9979";
    public static final String ALARM_9980 = "9980";
    public static final String ALARM_9981 = "9981";
    public static final String ALARM_9982 = "9982";
    public static final String ALARM_9983 = "9983";
    public static final String ALARM_9984 = "9984";
    public static final String ALARM_9985 = "9985";
    public static final String ALARM_9986 = "9986";
    public static final String ALARM_9988 = "9988";
    public static final String ALARM_9991 = "9991";
    public static final String ALARM_9994 = "9994";
    public static final String ALARM_9995 = "9995";
    public static final String ALARM_9996 = "9996";
    public static final String ALARM_9997 = "9997";
    public static final String ALARM_9999 = "9999";

    /* 获取故障码代表的含义字符串 */
    public static String getAlarmString(String strCmdCode){
        // The context is fetched once per call and then used by whichever branch matches. The
        // matching branch returns a string resolved for the configuration that is current at call
        // time, so the text follows the active locale.
        Context context = MaApplication.getContext();
        // The constant is placed on the left of equals so that a null strCmdCode compares as false
        // instead of throwing. The branches run in the same order as the constants are declared,
        // and the first match returns. A code like "9999" therefore passes through up to 113
        // comparisons, and an unknown code walks the whole chain. To add a code, declare a
        // constant, add a branch here, and add a matching alarm_<code> string resource. Putting it
        // in the two lists is a separate step.
        if(ALARM_1100.equals(strCmdCode)){
            return context.getString(R.string.alarm_1100);
        }else if(ALARM_1101.equals(strCmdCode)){
            return context.getString(R.string.alarm_1101);
        }else if(ALARM_1110.equals(strCmdCode)){
            return context.getString(R.string.alarm_1110);
        }else if(ALARM_1113.equals(strCmdCode)){
            return context.getString(R.string.alarm_1113);
        }else if(ALARM_1120.equals(strCmdCode)){
            return context.getString(R.string.alarm_1120);
        }else if(ALARM_1121.equals(strCmdCode)){
            return context.getString(R.string.alarm_1121);
        }else if(ALARM_1122.equals(strCmdCode)){
            return context.getString(R.string.alarm_1122);
        }else if(ALARM_1130.equals(strCmdCode)){
            return context.getString(R.string.alarm_1130);
        }else if(ALARM_1131.equals(strCmdCode)){
            return context.getString(R.string.alarm_1131);
        }else if(ALARM_1132.equals(strCmdCode)){
            return context.getString(R.string.alarm_1132);
        }else if(ALARM_1133.equals(strCmdCode)){
            return context.getString(R.string.alarm_1133);
        }else if(ALARM_1134.equals(strCmdCode)){
            return context.getString(R.string.alarm_1134);
        }else if(ALARM_1137.equals(strCmdCode)){
            return context.getString(R.string.alarm_1137);
        }else if(ALARM_1151.equals(strCmdCode)){
            return context.getString(R.string.alarm_1151);
        }else if(ALARM_1154.equals(strCmdCode)){
            return context.getString(R.string.alarm_1154);
        }else if(ALARM_1300.equals(strCmdCode)){
            return context.getString(R.string.alarm_1300);
        }else if(ALARM_1301.equals(strCmdCode)){
            return context.getString(R.string.alarm_1301);
        }else if(ALARM_1302.equals(strCmdCode)){
            return context.getString(R.string.alarm_1302);
        }else if(ALARM_1306.equals(strCmdCode)){
            return context.getString(R.string.alarm_1306);
        }else if(ALARM_1309.equals(strCmdCode)){
            return context.getString(R.string.alarm_1309);
        }else if(ALARM_1321.equals(strCmdCode)){
            return context.getString(R.string.alarm_1321);
        }else if(ALARM_1350.equals(strCmdCode)){
            return context.getString(R.string.alarm_1350);
        }else if(ALARM_1351.equals(strCmdCode)){
            return context.getString(R.string.alarm_1351);
        }else if(ALARM_1370.equals(strCmdCode)){
            return context.getString(R.string.alarm_1370);
        }else if(ALARM_1381.equals(strCmdCode)){
            return context.getString(R.string.alarm_1381);
        }else if(ALARM_1384.equals(strCmdCode)){
            return context.getString(R.string.alarm_1384);
        }else if(ALARM_1401.equals(strCmdCode)){
            return context.getString(R.string.alarm_1401);
        }else if(ALARM_1406.equals(strCmdCode)){
            return context.getString(R.string.alarm_1406);
        }else if(ALARM_1455.equals(strCmdCode)){
            return context.getString(R.string.alarm_1455);
        }else if(ALARM_1532.equals(strCmdCode)){
            return context.getString(R.string.alarm_1532);
        }else if(ALARM_1570.equals(strCmdCode)){
            return context.getString(R.string.alarm_1570);
        }else if(ALARM_1601.equals(strCmdCode)){
            return context.getString(R.string.alarm_1601);
        }else if(ALARM_1602.equals(strCmdCode)){
            return context.getString(R.string.alarm_1602);
        }else if(ALARM_1627.equals(strCmdCode)){
            return context.getString(R.string.alarm_1627);
        }else if(ALARM_1628.equals(strCmdCode)){
            return context.getString(R.string.alarm_1628);
        }else if(ALARM_1701.equals(strCmdCode)){
            return context.getString(R.string.alarm_1701);
        }else if(ALARM_1901.equals(strCmdCode)){
            return context.getString(R.string.alarm_1901);
        }else if(ALARM_1916.equals(strCmdCode)){
            return context.getString(R.string.alarm_1916);
        }else if(ALARM_3100.equals(strCmdCode)){
            return context.getString(R.string.alarm_3100);
        }else if(ALARM_3103.equals(strCmdCode)){
            return context.getString(R.string.alarm_3103);
        }else if(ALARM_3110.equals(strCmdCode)){
            return context.getString(R.string.alarm_3110);
        }else if(ALARM_3120.equals(strCmdCode)){
            return context.getString(R.string.alarm_3120);
        }else if(ALARM_3122.equals(strCmdCode)){
            return context.getString(R.string.alarm_3122);
        }else if(ALARM_3130.equals(strCmdCode)){
            return context.getString(R.string.alarm_3130);
        }else if(ALARM_3131.equals(strCmdCode)){
            return context.getString(R.string.alarm_3131);
        }else if(ALARM_3132.equals(strCmdCode)){
            return context.getString(R.string.alarm_3132);
        }else if(ALARM_3133.equals(strCmdCode)){
            return context.getString(R.string.alarm_3133);
        }else if(ALARM_3134.equals(strCmdCode)){
            return context.getString(R.string.alarm_3134);
        }else if(ALARM_3137.equals(strCmdCode)){
            return context.getString(R.string.alarm_3137);
        }else if(ALARM_3154.equals(strCmdCode)){
            return context.getString(R.string.alarm_3154);
        }else if(ALARM_3301.equals(strCmdCode)){
            return context.getString(R.string.alarm_3301);
        }else if(ALARM_3302.equals(strCmdCode)){
            return context.getString(R.string.alarm_3302);
        }else if(ALARM_3309.equals(strCmdCode)){
            return context.getString(R.string.alarm_3309);
        }else if(ALARM_3321.equals(strCmdCode)){
            return context.getString(R.string.alarm_3321);
        }else if(ALARM_3350.equals(strCmdCode)){
            return context.getString(R.string.alarm_3350);
        }else if(ALARM_3351.equals(strCmdCode)){
            return context.getString(R.string.alarm_3351);
        }else if(ALARM_3370.equals(strCmdCode)){
            return context.getString(R.string.alarm_3370);
        }else if(ALARM_3381.equals(strCmdCode)){
            return context.getString(R.string.alarm_3381);
        }else if(ALARM_3384.equals(strCmdCode)){
            return context.getString(R.string.alarm_3384);
        }else if(ALARM_3401.equals(strCmdCode)){
            return context.getString(R.string.alarm_3401);
        }else if(ALARM_3441.equals(strCmdCode)){
            return context.getString(R.string.alarm_3441);
        }else if(ALARM_3570.equals(strCmdCode)){
            return context.getString(R.string.alarm_3570);
        }else if(ALARM_3901.equals(strCmdCode)){
            return context.getString(R.string.alarm_3901);
        }else if(ALARM_3994.equals(strCmdCode)){
            return context.getString(R.string.alarm_3994);
        }else if(ALARM_3995.equals(strCmdCode)){
            return context.getString(R.string.alarm_3995);
        }else if(ALARM_6666.equals(strCmdCode)){
            return context.getString(R.string.alarm_6666);
        }else if(ALARM_6667.equals(strCmdCode)){
            return context.getString(R.string.alarm_6667);
        }else if(ALARM_9895.equals(strCmdCode)){
            return context.getString(R.string.alarm_9895);
        }else if(ALARM_9896.equals(strCmdCode)){
            return context.getString(R.string.alarm_9896);
        }else if(ALARM_9897.equals(strCmdCode)){
            return context.getString(R.string.alarm_9897);
        }else if(ALARM_9898.equals(strCmdCode)){
            return context.getString(R.string.alarm_9898);
        }else if(ALARM_9899.equals(strCmdCode)){
            return context.getString(R.string.alarm_9899);
        }else if(ALARM_9925.equals(strCmdCode)){
            return context.getString(R.string.alarm_9925);
        }else if(ALARM_9926.equals(strCmdCode)){
            return context.getString(R.string.alarm_9926);
        }else if(ALARM_9927.equals(strCmdCode)){
            return context.getString(R.string.alarm_9927);
        }else if(ALARM_9928.equals(strCmdCode)){
            return context.getString(R.string.alarm_9928);
        }else if(ALARM_9929.equals(strCmdCode)){
            return context.getString(R.string.alarm_9929);
        }else if(ALARM_9930.equals(strCmdCode)){
            return context.getString(R.string.alarm_9930);
        }else if(ALARM_9931.equals(strCmdCode)){
            return context.getString(R.string.alarm_9931);
        }else if(ALARM_9932.equals(strCmdCode)){
            return context.getString(R.string.alarm_9932);
        }else if(ALARM_9933.equals(strCmdCode)){
            return context.getString(R.string.alarm_9933);
        }else if(ALARM_9934.equals(strCmdCode)){
            return context.getString(R.string.alarm_9934);
        }else if(ALARM_9935.equals(strCmdCode)){
            return context.getString(R.string.alarm_9935);
        }else if(ALARM_9936.equals(strCmdCode)){
            return context.getString(R.string.alarm_9936);
        }else if(ALARM_9937.equals(strCmdCode)){
            return context.getString(R.string.alarm_9937);
        }else if(ALARM_9938.equals(strCmdCode)){
            return context.getString(R.string.alarm_9938);
        }else if(ALARM_9939.equals(strCmdCode)){
            return context.getString(R.string.alarm_9939);
        }else if(ALARM_9940.equals(strCmdCode)){
            return context.getString(R.string.alarm_9940);
        }else if(ALARM_9952.equals(strCmdCode)){
            return context.getString(R.string.alarm_9952);
        }else if(ALARM_9953.equals(strCmdCode)){
            return context.getString(R.string.alarm_9953);
        }else if(ALARM_9969.equals(strCmdCode)){
            return context.getString(R.string.alarm_9969);
        }else if(ALARM_9971.equals(strCmdCode)){
            return context.getString(R.string.alarm_9971);
        }else if(ALARM_9972.equals(strCmdCode)){
            return context.getString(R.string.alarm_9972);
        }else if(ALARM_9974.equals(strCmdCode)){
            return context.getString(R.string.alarm_9974);
        }else if(ALARM_9975.equals(strCmdCode)){
            return context.getString(R.string.alarm_9975);
        }else if(ALARM_9976.equals(strCmdCode)){
            return context.getString(R.string.alarm_9976);
        }else if(ALARM_9977.equals(strCmdCode)){
            return context.getString(R.string.alarm_9977);
        }else if(ALARM_9978.equals(strCmdCode)){
            return context.getString(R.string.alarm_9978);
        }else if(ALARM_9979.equals(strCmdCode)){
            return context.getString(R.string.alarm_9979);
        }else if(ALARM_9980.equals(strCmdCode)){
            return context.getString(R.string.alarm_9980);
        }else if(ALARM_9981.equals(strCmdCode)){
            return context.getString(R.string.alarm_9981);
        }else if(ALARM_9982.equals(strCmdCode)){
            return context.getString(R.string.alarm_9982);
        }else if(ALARM_9983.equals(strCmdCode)){
            return context.getString(R.string.alarm_9983);
        }else if(ALARM_9984.equals(strCmdCode)){
            return context.getString(R.string.alarm_9984);
        }else if(ALARM_9985.equals(strCmdCode)){
            return context.getString(R.string.alarm_9985);
        }else if(ALARM_9986.equals(strCmdCode)){
            return context.getString(R.string.alarm_9986);
        }else if(ALARM_9988.equals(strCmdCode)){
            return context.getString(R.string.alarm_9988);
        }else if(ALARM_9991.equals(strCmdCode)){
            return context.getString(R.string.alarm_9991);
        }else if(ALARM_9994.equals(strCmdCode)){
            return context.getString(R.string.alarm_9994);
        }else if(ALARM_9995.equals(strCmdCode)){
            return context.getString(R.string.alarm_9995);
        }else if(ALARM_9996.equals(strCmdCode)){
            return context.getString(R.string.alarm_9996);
        }else if(ALARM_9997.equals(strCmdCode)){
            return context.getString(R.string.alarm_9997);
        }else if(ALARM_9999.equals(strCmdCode)){
            return context.getString(R.string.alarm_9999);
        }

        // This runs when no branch matched. It appends the raw input in parentheses to the generic
        // alarm_wrong text, so an unknown code stays visible to the user. For example, "1234"
        // yields the alarm_wrong text followed by "(1234)". A null input yields "(null)" after
        // that text, because Java string concatenation renders null as the literal "null".
        return context.getString(R.string.alarm_wrong) + "(" + strCmdCode + ")";
    }

    /**
     * Returns code strings, not display text. Pass an entry to getAlarmString to show it. The list
     * holds a fixed selection of the constants rather than all of them, so a code absent from it
     * can still be resolved and shown.
     */
    public static List<String> getAlarmList(){
        // A new ArrayList is built on every call. Callers can sort, filter or add to the returned
        // list without changing what later calls receive.
        List<String> alarmCodeList = new ArrayList<>();
        // Entries are added in ascending numeric order of the codes, grouped by leading digit.
        // Callers that show the list as-is get that order.
        alarmCodeList.add(ALARM_1100);
        alarmCodeList.add(ALARM_1101);
        alarmCodeList.add(ALARM_1110);
        alarmCodeList.add(ALARM_1113);
        alarmCodeList.add(ALARM_1120);
        alarmCodeList.add(ALARM_1121);
        alarmCodeList.add(ALARM_1122);
        // ALARM_1130 is not added here, so the run goes from 1122 straight to 1131.
        alarmCodeList.add(ALARM_1131);
        alarmCodeList.add(ALARM_1132);
        alarmCodeList.add(ALARM_1133);
        alarmCodeList.add(ALARM_1134);
        alarmCodeList.add(ALARM_1137);
        alarmCodeList.add(ALARM_1151);
        // ALARM_1154 is not added, so 1151 is followed directly by 1300.
        alarmCodeList.add(ALARM_1300);
        alarmCodeList.add(ALARM_1301);
        alarmCodeList.add(ALARM_1302);
        alarmCodeList.add(ALARM_1306);
        alarmCodeList.add(ALARM_1321);
        alarmCodeList.add(ALARM_1350);
        alarmCodeList.add(ALARM_1351);
        alarmCodeList.add(ALARM_1370);
        alarmCodeList.add(ALARM_1381);
        alarmCodeList.add(ALARM_1384);
        alarmCodeList.add(ALARM_1401);
        alarmCodeList.add(ALARM_1406);
        alarmCodeList.add(ALARM_1455);
        alarmCodeList.add(ALARM_1532);
        alarmCodeList.add(ALARM_1570);
        alarmCodeList.add(ALARM_1601);
        alarmCodeList.add(ALARM_1602);
        alarmCodeList.add(ALARM_1701);
        alarmCodeList.add(ALARM_1901);
        alarmCodeList.add(ALARM_1916);
        // The 3xxx codes start here, after ALARM_1916, and keep ascending order within the group.
        alarmCodeList.add(ALARM_3100);
        alarmCodeList.add(ALARM_3103);
        alarmCodeList.add(ALARM_3110);
        alarmCodeList.add(ALARM_3120);
        alarmCodeList.add(ALARM_3122);
        alarmCodeList.add(ALARM_3131);
        alarmCodeList.add(ALARM_3131);
        alarmCodeList.add(ALARM_3132);
        alarmCodeList.add(ALARM_3133);
        alarmCodeList.add(ALARM_3134);
        alarmCodeList.add(ALARM_3137);
        alarmCodeList.add(ALARM_3154);
        // ALARM_3309 is not added, so 3302 is followed directly by 3321.
        alarmCodeList.add(ALARM_3301);
        alarmCodeList.add(ALARM_3302);
        alarmCodeList.add(ALARM_3321);
        alarmCodeList.add(ALARM_3350);
        alarmCodeList.add(ALARM_3351);
        alarmCodeList.add(ALARM_3370);
        alarmCodeList.add(ALARM_3381);
        alarmCodeList.add(ALARM_3384);
        alarmCodeList.add(ALARM_3401);
        alarmCodeList.add(ALARM_3441);
        alarmCodeList.add(ALARM_3570);
        alarmCodeList.add(ALARM_3901);
        alarmCodeList.add(ALARM_3994);
        alarmCodeList.add(ALARM_3995);
        // The two 666x codes sit between the 3xxx and 9xxx groups, matching the declaration order.
        alarmCodeList.add(ALARM_6666);
        alarmCodeList.add(ALARM_6667);
        alarmCodeList.add(ALARM_9895);
        alarmCodeList.add(ALARM_9896);
        alarmCodeList.add(ALARM_9897);
        alarmCodeList.add(ALARM_9898);
        alarmCodeList.add(ALARM_9899);
        // The list jumps from ALARM_9899 to ALARM_9938, leaving 9925 through 9937 out. Those codes
        // are resolved only through getAlarmString.
        alarmCodeList.add(ALARM_9938);
        alarmCodeList.add(ALARM_9939);
        alarmCodeList.add(ALARM_9940);
        alarmCodeList.add(ALARM_9952);
        alarmCodeList.add(ALARM_9953);
        alarmCodeList.add(ALARM_9969);
        alarmCodeList.add(ALARM_9971);
        alarmCodeList.add(ALARM_9972);
        alarmCodeList.add(ALARM_9974);
        alarmCodeList.add(ALARM_9975);
        alarmCodeList.add(ALARM_9976);
        alarmCodeList.add(ALARM_9977);
        alarmCodeList.add(ALARM_9978);
        alarmCodeList.add(ALARM_9979);
        alarmCodeList.add(ALARM_9980);
        alarmCodeList.add(ALARM_9981);
        alarmCodeList.add(ALARM_9982);
        alarmCodeList.add(ALARM_9983);
        alarmCodeList.add(ALARM_9984);
        alarmCodeList.add(ALARM_9985);
        alarmCodeList.add(ALARM_9986);
        alarmCodeList.add(ALARM_9988);
        alarmCodeList.add(ALARM_9991);
        alarmCodeList.add(ALARM_9994);
        alarmCodeList.add(ALARM_9995);
        alarmCodeList.add(ALARM_9996);
        alarmCodeList.add(ALARM_9997);
        alarmCodeList.add(ALARM_9999);
        // The caller receives a new list on each call, so nothing in this class keeps a reference
        // to it.
        return alarmCodeList;
    }

    /* 故障码含义字符串列表 */
    public static List<String> getAlarmInfoList() {
        // Each label is resolved through getString when this method runs. If the locale changes,
        // the labels match the new locale only on the next call, and any list already returned
        // keeps the old text.
        Context context = MaApplication.getContext();
        // The entries here are display strings, not codes. Their order does not follow
        // getAlarmList: index 0 there is the code 1100, while index 0 here is the text for 1134. A
        // caller that needs a code together with its text should call getAlarmString on each code
        // instead of pairing the two lists by position.
        List<String> alarmList = new ArrayList<>();

        // The order here is fixed by these add calls and does not follow numeric code order.
        // Changing their order changes the order of the labels callers receive.
        alarmList.add(context.getString(R.string.alarm_1134));
        // This second label is built by concatenation and has no matching code constant or
        // resource of its own. If alarm_1134 resolves to "X", this entry reads "X 2". Any caller
        // that looks up labels by their text will see both "X" and "X 2".
        alarmList.add(context.getString(R.string.alarm_1134) + " 2");
        alarmList.add(context.getString(R.string.alarm_1131));
        alarmList.add(context.getString(R.string.alarm_1132));
        alarmList.add(context.getString(R.string.alarm_1120));
        alarmList.add(context.getString(R.string.alarm_1133));
        alarmList.add(context.getString(R.string.alarm_1110));
        // The text for 1154 is included here even though getAlarmList leaves that code out, so the
        // two lists do not cover the same set of codes.
        alarmList.add(context.getString(R.string.alarm_1154));
        alarmList.add(context.getString(R.string.alarm_1100));
        alarmList.add(context.getString(R.string.alarm_1137));
        // The 3xxx and 1xxx labels are mixed from here on. For example, 3401 is followed by 1401,
        // and 3441 by 1302, so the position of a label says nothing about its code group.
        alarmList.add(context.getString(R.string.alarm_3401));
        alarmList.add(context.getString(R.string.alarm_1401));
        alarmList.add(context.getString(R.string.alarm_3441));
        alarmList.add(context.getString(R.string.alarm_1302));
        alarmList.add(context.getString(R.string.alarm_1301));
        alarmList.add(context.getString(R.string.alarm_3301));
        alarmList.add(context.getString(R.string.alarm_1406));
        alarmList.add(context.getString(R.string.alarm_1384));
        alarmList.add(context.getString(R.string.alarm_3384));
        alarmList.add(context.getString(R.string.alarm_1381));
        alarmList.add(context.getString(R.string.alarm_1306));
        alarmList.add(context.getString(R.string.alarm_1455));
        alarmList.add(context.getString(R.string.alarm_1532));
        alarmList.add(context.getString(R.string.alarm_1602));
        alarmList.add(context.getString(R.string.alarm_1570));
        alarmList.add(context.getString(R.string.alarm_3302));
        // The labels for 1350, 3570, 3350, 1370 and 3370 are interleaved in this fixed order
        // rather than in numeric order.
        alarmList.add(context.getString(R.string.alarm_1350));
        alarmList.add(context.getString(R.string.alarm_3570));
        alarmList.add(context.getString(R.string.alarm_3350));
        alarmList.add(context.getString(R.string.alarm_1370));
        alarmList.add(context.getString(R.string.alarm_3370));
        alarmList.add(context.getString(R.string.alarm_1321));
        alarmList.add(context.getString(R.string.alarm_3321));
        // The text for 1121 falls between the 3321 and 3134 labels, away from the other 1xxx
        // labels.
        alarmList.add(context.getString(R.string.alarm_1121));
        alarmList.add(context.getString(R.string.alarm_3134));
        alarmList.add(context.getString(R.string.alarm_3131));
        alarmList.add(context.getString(R.string.alarm_3132));
        // The text for 3130 is added here even though getAlarmList does not return that code.
        alarmList.add(context.getString(R.string.alarm_3130));
        alarmList.add(context.getString(R.string.alarm_3133));
        alarmList.add(context.getString(R.string.alarm_3110));
        alarmList.add(context.getString(R.string.alarm_3122));
        alarmList.add(context.getString(R.string.alarm_3137));
        alarmList.add(context.getString(R.string.alarm_3381));
        alarmList.add(context.getString(R.string.alarm_1351));
        alarmList.add(context.getString(R.string.alarm_3351));
        // The final label is the text for alarm_1532, resolved the same way as the entries above.
        alarmList.add(context.getString(R.string.alarm_1532));

        // The list is built fresh on each call and holds already-resolved strings, so it does not
        // change if the locale changes later.
        return alarmList;
    }
}
