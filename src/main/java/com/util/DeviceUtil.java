/*
 * Classifies the long device type codes the app works with, turns numeric command results into
 * localized text and keeps device records in step. Almost every check shifts the code right by 24
 * bits and compares what remains with a family constant. A few checks read single flag bits (16,
 * 18, 19, 23), the byte at bits 8–15 or the low byte instead. The update methods find a device's
 * map in the shared list from MaApplication.getCtrlDevList(), rewrite fields there as strings, and
 * then write the same values through a new MaDataBase. Every member is static and every field is a
 * constant, so the class keeps no state of its own.
 */
package com.util;

import android.content.res.Resources;
import android.view.View;

import com.MaApplication;
import com.database.MaDataBase;
import com.dravilia.R;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;

import java.util.HashMap;
import java.util.List;

/**
 * Static helpers only: callers pass the raw device type code and get a yes/no answer, computed on
 * each call with no lookup or caching.
 */
public class DeviceUtil {
    public static final int DEV_DECODE_MODE_SOFT = 0;
    public static final int DEV_DECODE_MODE_HARD = 1;

    /**
     * The family codes below are compared with devType >> 24, which is everything above bit 23 of
     * the code; for 0x21ABCDEF the shift leaves exactly 0x21.
     */
    private static final int DEV_TYPE_HUIYUN = 0x21;                // [33]
    private static final int DEV_TYPE_GD_FT3_NVR = 0x85;            // NVR[133]
    private static final int DEV_TYPE_GD_FT3_HOST = 0x86;           // 主机[134]
    private static final int DEV_TYPE_GS_S2 = 0x81;                 // [129]
    private static final int DEV_TYPE_WIFI_PANEL_NEW = 0x31;        // 新WiFi报警主机上传为[49]
    private static final int DEV_TYPE_WIFI_SMOKE = 0x33;  // WiFi烟感[51]
    private static final int DEV_TYPE_WIFI_SWITCH = 0x34;  // WiFi开关[52]
    private static final int DEV_TYPE_GSM_EX = 0x30;//扩展器[48]
    private static final int DEV_TYPE_SMART_REMOTE = 0x32;      // 智能遥控器[50]
    private static final int DEV_TYPE_ANDROID_HOST = 0x1a;      // Android主机[26]
    private static final int DEV_TYPE_FISH_EYE = 0x40;     // 鱼眼设备[64]
    private static final int DEV_TYPE_IR_IPC = 0x41;     // Ir摄像头[65]
    private static final int DEV_TYPE_FISH_EYE_SOFT = 0x5f;     // 鱼眼软解码设备[95]
    private static final int DEV_TYPE_FISH_EYE_SOFT_H265 = 0x92;     // 鱼眼软解码h265设备[146]
    private static final int DEV_TYPE_NEW_AI = 0x9f;     //9f 协议[159]
    /**
     * B0 to B9 fill 0xb0..0xb9 without gaps, which lets checkIsDvrJsonBn test them as a range; the
     * ipc codes 0xba..0xbf fall outside it.
     */
    private static final int DEV_TYPE_DVR_JSON_B0 = 0xb0;     // dvr协议[176]
    private static final int DEV_TYPE_DVR_JSON_B1 = 0xb1;     // dvr协议[177]
    private static final int DEV_TYPE_DVR_JSON_B2 = 0xb2;     // dvr协议[178]
    private static final int DEV_TYPE_DVR_JSON_B3 = 0xb3;     // dvr协议[179]
    private static final int DEV_TYPE_DVR_JSON_B4 = 0xb4;     // dvr协议[180]
    private static final int DEV_TYPE_DVR_JSON_B5 = 0xb5;     // dvr协议[181]
    private static final int DEV_TYPE_DVR_JSON_B6 = 0xb6;     // dvr协议[182]
    private static final int DEV_TYPE_DVR_JSON_B7 = 0xb7;     // dvr协议[183]
    private static final int DEV_TYPE_DVR_JSON_B8 = 0xb8;     // dvr协议[184]
    private static final int DEV_TYPE_DVR_JSON_B9 = 0xb9;     // dvr协议[185]
    /**
     * Together with CD, CE and CF below, the C codes fill 0xc0..0xcf without gaps, which
     * checkIsDvrJsonCn relies on when it tests the range.
     */
    private static final int DEV_TYPE_DVR_JSON_C0 = 0xc0;     // dvr协议[192]
    private static final int DEV_TYPE_DVR_JSON_C1 = 0xc1;     // dvr协议[193]
    private static final int DEV_TYPE_DVR_JSON_C2 = 0xc2;     // dvr协议[194]
    private static final int DEV_TYPE_DVR_JSON_C3 = 0xc3;     // dvr协议[195]
    private static final int DEV_TYPE_DVR_JSON_C4 = 0xc4;     // dvr协议[196]
    private static final int DEV_TYPE_DVR_JSON_C5 = 0xc5;     // dvr协议[197]
    private static final int DEV_TYPE_DVR_JSON_C6 = 0xc6;     // dvr协议[198]
    private static final int DEV_TYPE_DVR_JSON_C7 = 0xc7;     // dvr协议[199]
    private static final int DEV_TYPE_DVR_JSON_C8 = 0xc8;     // dvr协议[200]
    private static final int DEV_TYPE_DVR_JSON_C9 = 0xc9;     // dvr协议[201]
    private static final int DEV_TYPE_DVR_JSON_CA = 0xca;     // dvr协议[202]
    private static final int DEV_TYPE_DVR_JSON_CB = 0xcb;     // dvr协议[203]
    private static final int DEV_TYPE_DVR_JSON_CC = 0xcc;     // dvr协议[204]
    private static final int DEV_TYPE_DVR_JSON_BA = 0xba;     // ipc协议[186]
    private static final int DEV_TYPE_DVR_JSON_BB = 0xbb;     // ipc协议[187]
    private static final int DEV_TYPE_DVR_JSON_BC = 0xbc;     // ipc协议[188]
    private static final int DEV_TYPE_DVR_JSON_BD = 0xbd;     // ipc协议[189]
    private static final int DEV_TYPE_DVR_JSON_BE = 0xbe;     // ipc协议[190]
    private static final int DEV_TYPE_DVR_JSON_BF = 0xbf;     // ipc协议[191]
    private static final int DEV_TYPE_DVR_JSON_CD = 0xcd;     // ipc协议[205]
    private static final int DEV_TYPE_DVR_JSON_CE = 0xce;     // ipc协议[206]
    private static final int DEV_TYPE_DVR_JSON_CF = 0xcf;     // ipc协议[207]
    /**
     * The sixteen NB codes form the contiguous block 0xd0..0xdf, so checkIsNbDn can test them as
     * one range while checkIsNb lists them one by one.
     */
    private static final int DEV_TYPE_NB_D0 = 0xd0;
    private static final int DEV_TYPE_NB_D1 = 0xd1;
    private static final int DEV_TYPE_NB_D2 = 0xd2;
    private static final int DEV_TYPE_NB_D3 = 0xd3;
    private static final int DEV_TYPE_NB_D4 = 0xd4;
    private static final int DEV_TYPE_NB_D5 = 0xd5;
    private static final int DEV_TYPE_NB_D6 = 0xd6;
    private static final int DEV_TYPE_NB_D7 = 0xd7;
    private static final int DEV_TYPE_NB_D8 = 0xd8;
    private static final int DEV_TYPE_NB_D9 = 0xd9;
    private static final int DEV_TYPE_NB_DA = 0xda;
    private static final int DEV_TYPE_NB_DB = 0xdb;
    private static final int DEV_TYPE_NB_DC = 0xdc;
    private static final int DEV_TYPE_NB_DD = 0xdd;
    private static final int DEV_TYPE_NB_DE = 0xde;
    private static final int DEV_TYPE_NB_DF = 0xdf;
    private static final int DEV_TYPE_GSM_4A = 0x4a;  //4A控制器
    private static final int DEV_TYPE_GSM_4B = 0x4b;  //4B控制器
    private static final int DEV_TYPE_GSM_4C = 0x4c;  //4C控制器
    private static final int DEV_TYPE_GSM_4D = 0x4d;  //4D控制器
    private static final int DEV_TYPE_4G_SOS = 0x19;  //4G一键通[25]
    private static final int DEV_TYPE_GSM = 0x60;     // GSM控制器[96]
    private static final int DEV_TYPE_GSM_WIFI_65 = 0x65;//[101]
    private static final int DEV_TYPE_GSM_WIFI_66 = 0x66;//[102]
    private static final int DEV_TYPE_GSM_WIFI = 0x62;     // WiFi主机[98]
    private static final int DEV_TYPE_GSM_HIFI = 0x64;    // 64HIFI控制器[100]
    private static final int DEV_TYPE_GSM_HIFI_MINI = 0x67;    // 67 HIFI控制器[103]
    private static final int DEV_TYPE_GSM_HIFI_VFD = 0x68;    // 68 HIFI控制器[104]
    private static final int DEV_TYPE_GSM_MAX = 0x63;  // WIFI报警主机[99]
    private static final int DEV_TYPE_SMART_GATEWAY = 0x20; // 智能网关[32]
    private static final int DEV_TYPE_SMART_ACCESS = 0x83; // 智能门禁[131]
    private static final int DEV_TYPE_IPC_99_H265 = 0x99; // 99 H265[153]
    private static final int DEV_TYPE_IPC_H265 = 0x91; // 91 H265 摄像头[145]
    private static final int DEV_TYPE_IPC_400W_H265 = 0x93; // 93 H265 智能摄像头[147]
    private static final int DEV_TYPE_IPC_DOORBELL_H265 = 0x94; // 94 H265  智能门铃[148]
    private static final int DEV_TYPE_FENCE = 0x69;  //围界电子栅栏[105]
    private static final int DEV_TYPE_GSM_6B = 0x6b; //GSM即时推送控制器[107]
    private static final int DEV_TYPE_GSM_6C = 0x6c; //GSM协议推送控制器[108]
    private static final int DEV_TYPE_GSM_6D = 0x6d; //GSM700系计算方式控制器[109]
    private static final int DEV_TYPE_GSM_6E = 0x6e; //GSM单防区上传控制器[110]
    private static final int DEV_TYPE_GSM_6F = 0x6f; //GSM多防区上传控制器[111]
    /**
     * checkIsNvr accepts 0x56 through 0x59 as a range, which takes in HI3531, HI3521, HI3520D and
     * HI3536D; 0x52, 0x54 and 0x5a lie outside it.
     */
    private static final int DEV_TYPE_HI3515 = 0x52; // NVR[82]
    private static final int DEV_TYPE_HI3520 = 0x54; // NVR[84]
    private static final int DEV_TYPE_HI3531 = 0x56; // NVR[86]
    private static final int DEV_TYPE_HI3521 = 0x57; // NVR[87]
    private static final int DEV_TYPE_HI3520D = 0x58; // NVR[88]
    private static final int DEV_TYPE_HI3536D = 0x59; // NVR[89]
    private static final int DEV_TYPE_HI3518C = 0x5a; // IPC[90]

    private static final int DEV_TYPE_4G_HOST = 0x48; //4G报警主机[72]

    /**
     * Although named as chip types, these are compared with devType >> 24 exactly like the
     * DEV_TYPE_ family codes.
     */
    private static final int DEV_CHIP_TYPE_4G_LIGHT = 0x17;  //4g路灯[23]
    private static final int DEV_CHIP_TYPE_4G_GAS = 0x15;  //4g燃气[21]
    private static final int DEV_CHIP_TYPE_4G_DOOR = 0x18;//4G门铃[24]
    private static final int DEV_CHIP_TYPE_E6_NB = 0xe6;//NB系列门磁[230]
    private static final int DEV_CHIP_TYPE_E7_NB = 0xe7;//NB系列[231]
    private static final int DEV_CHIP_TYPE_EF_NB = 0xef;//NB系列声光报警器[239]
    private static final int DEV_CHIP_TYPE_E1_NB = 0xe1;//NB系列烟感[225]
    private static final int DEV_CHIP_TYPE_E4_NB = 0xe4;//NB系列插座[228]
    private static final int DEV_CHIP_TYPE_E8_NB = 0xe8;//NB系列SOS[232]
    /**
     * Same value as DEV_CHIP_TYPE_E1_NB, so checkIsDorvoBex and checkIsNbE1 return true for the
     * same codes.
     */
    private static final int DEV_TYPE_IPC_EN_ZHI = 0xe1; //e1 IPC[225]
    private static final int DEV_TYPE_IPC_GLNK = 0xe0; //e0 IPC[224]

    /**
     * Used as a shift amount, not as a family code: checkIs3536d reads bit 19 of the type with it.
     */
    private static final int DEV_TYPE_CHIP_TYPE_YUSHI = 19;

    //已发送ACK返回码定义
    private static final int ACK_ERROR_FAILURE = -1;                     //操作失败
    /**
     * These negative codes, from -1 above down to -9 below, are the only inputs getCmdResultJson
     * gives their own text; any other value falls back to the failure string.
     */
    private static final int ACK_ERROR_STR_OVER_LENGTH = -2;             //字符型 超出最大长度
    private static final int ACK_ERROR_INT_OVER_MAX = -3;                //整形 超出最大值
    private static final int ACK_ERROR_INT_LOW_MIN = -4;                 //整形 低于最小值
    private static final int ACK_ERROR_TIME_FORMAT = -5;                 //时间格式错误
    private static final int ACK_ERROR_DOMAIN_FORMAT = -6;               //域名格式错误
    private static final int ACK_ERROR_ARRAY_COUNT = -7;                 //超出数组最大值
    private static final int ACK_ERROR_CODE_TIMEOUT = -8;                //网络联接超时
    private static final int ACK_ERROR_SUPPORT = -9;                     //网络不支持(低版本)

    /**
     * 判断是否是GSM700系列控制器
     *
     * @param s64DevType 控制器类型
     * @return true 为GSM700系列控制器
     */
    public static boolean checkIsGsm6DPanel(long s64DevType) {
        // The arithmetic shift drops the low 24 bits, so 0x6D012345 >> 24 = 0x6D and the result is
        // true whatever flags sit below bit 24. The code must be a non-negative long whose family
        // fits in bits 24–31. A 32-bit value sign-extended from an int, such as 0xC4000000 held in
        // an int, shifts to a negative number. Set bits above 31 push the shifted value past 0xff.
        // In both cases no family constant can match.
        return (s64DevType >> 24 == DEV_TYPE_GSM_6D);
    }

    /**
     * 判断是否是GSM即时推送控制器
     *
     * @param s64DevType 控制器类型
     * @return true 为GSM即时推送控制器
     */
    public static boolean checkIsGsm6B(long s64DevType) {
        return (s64DevType >> 24 == DEV_TYPE_GSM_6B);
    }

    /**
     * 判断是否是GSM协议推送控制器
     *
     * @param s64DevType 控制器类型
     * @return true 为GSM协议推送控制器
     */
    public static boolean checkIsGsm6C(long s64DevType) {
        return (s64DevType >> 24 == DEV_TYPE_GSM_6C);
    }

    /**
     * 判断是否是GSM协议控制器
     *
     * @param s64DevType 控制器类型
     * @return true 为GSM协议控制器
     */
    public static boolean checkIsNewJson(long s64DevType) {
        // True for the 6B to 6E controller families, for the fence family 0x69 and for every code
        // from 0xc0 to 0xcf, so for the C block it agrees with checkIsDvrJsonCn. A true result
        // here makes checkIsIpc reject the code.
        if ((s64DevType >> 24 == DEV_TYPE_GSM_6B)//即时推送协议
                || (s64DevType >> 24 == DEV_TYPE_GSM_6C)//协议推送
                || (s64DevType >> 24 == DEV_TYPE_GSM_6D)//700系计算方式协议
                || (s64DevType >> 24 == DEV_TYPE_GSM_6E)//单防区上传
                || (s64DevType >> 24 == DEV_TYPE_FENCE)//围界电子栅栏
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C0)//json
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C1)//json
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C2)//json
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C3)//json
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C4)//json 低版本Nvr
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C5)//json 高版本Nvr
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C6)//json 简版nvr
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C7)//json ipc
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C8)//json 3518c
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_C9)//json 3521
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_CA)//json
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_CB)//json
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_CC)//json5
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_CD)//压缩re_gz
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_CE)//视音转码及初始化密码设置
                || (s64DevType >> 24 == DEV_TYPE_DVR_JSON_CF)//闭路摄像头
                ) {
            return true;
        }
        return false;
    }

    public static boolean checkIsDvrJsonCn(long s64DevType) {
        // Inclusive range test over the contiguous C block: 0xc0 and 0xcf both pass, 0xbf and 0xd0
        // fail.
        long s64DevTypeTmp = s64DevType >> 24;
        if (s64DevTypeTmp < DEV_TYPE_DVR_JSON_C0 || s64DevTypeTmp > DEV_TYPE_DVR_JSON_CF) {
            return false;
        }
        return true;
    }

    public static boolean checkIsLowJsonCB(long s64DevType) {
        // 0xcb lies inside the C block, so any code true here is also true for checkIsNewJson and
        // checkIsDvrJsonCn.
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_CB;
    }

    /**
     * 判断是否是wifi推送控制器(dvr协议)
     *
     * @param s64DevType 控制器类型
     * @return true 为wifi推送控制器
     */
    public static boolean checkIsDvrJsonB0(long s64DevType) {
        // 0xb0 is also one of the families checkIsNvr counts as an NVR.
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_B0;
    }

    public static boolean checkIsDvrJsonB6(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_B6;
    }

    public static boolean checkIsDvrJsonBn(long s64DevType) {
        long devType = s64DevType >> 24;
        // Writes the shifted family to the debug log on every call, then accepts 0xb0 through 0xb9
        // inclusive.
        LogUtil.d("checkIsDvrJsonBn = " + devType);
        return devType >= DEV_TYPE_DVR_JSON_B0 && devType <= DEV_TYPE_DVR_JSON_B9;
    }

    public static boolean checkIsDvrJsonB1(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_B1;
    }

    public static boolean checkIsDvrJsonB8(long s64DevType) {
        // B8, like B9 below, is one of the families checkIsIpc excludes explicitly.
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_B8;
    }

    public static boolean checkIsDvrJsonB9(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_B9;
    }

    public static boolean checkIsDvrJsonB2(long s64DevType) {
        // 0xb2 is also counted by checkIsNvr.
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_B2;
    }

    public static boolean checkIsDvrJsonC0(long s64DevType) {
        // 0xc0 is counted by checkIsNvr, checkIsNewJson and checkIsDvrJsonCn as well.
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_C0;
    }

    public static boolean checkIsDvrJsonC4(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_C4;
    }

    public static boolean checkIsDvrJsonC8(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_C8;
    }

    public static boolean checkIsDvrJsonC9(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_C9;
    }

    public static boolean checkIsDvrJsonCC(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_CC;
    }

    public static boolean checkIsDvrJsonCF(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_DVR_JSON_CF;
    }

    /**
     * 判断是否是鱼眼ipc设备
     *
     * @param s64DevType 网络摄像头类型
     * @return true 为鱼眼ipc设备
     */
    public static boolean checkIsFishEye(long s64DevType) {
        // Three families pass: 0x40, 0x5f and 0x92; of these only 0x92 is also accepted by
        // checkIsH264AndH265.
        return (s64DevType >> 24 == DEV_TYPE_FISH_EYE
                || s64DevType >> 24 == DEV_TYPE_FISH_EYE_SOFT
                || s64DevType >> 24 == DEV_TYPE_FISH_EYE_SOFT_H265);
    }

    /**
     * 判断是否是报警主机
     *
     * @param devType
     * @return true 是
     */
    public static boolean checkIsHost(long devType) {
        // The host set differs from checkIsPanel. 0x48, the HiFi codes 0x64, 0x67 and 0x68, and 6B
        // to 6E count as hosts but not as panels. 0x65 counts as a panel but not as a host.
        return (devType >> 24 == DEV_TYPE_GSM_WIFI)
                || (devType >> 24 == DEV_TYPE_GSM_4A)
                || (devType >> 24 == DEV_TYPE_GSM_4B)
                || (devType >> 24 == DEV_TYPE_GSM_4C)
                || (devType >> 24 == DEV_TYPE_GSM_4D)
                || (devType >> 24 == DEV_TYPE_4G_HOST)
                || (devType >> 24 == DEV_TYPE_GSM_MAX)
                || (devType >> 24 == DEV_TYPE_GSM_EX)
                || (devType >> 24 == DEV_TYPE_GSM_HIFI)
                || (devType >> 24 == DEV_TYPE_GSM_HIFI_MINI)
                || (devType >> 24 == DEV_TYPE_GSM_HIFI_VFD)
                || (devType >> 24 == DEV_TYPE_GSM_6B)
                || (devType >> 24 == DEV_TYPE_GSM_6C)
                || (devType >> 24 == DEV_TYPE_GSM_6D)
                || (devType >> 24 == DEV_TYPE_GSM_6E)
                || (devType >> 24 == DEV_TYPE_GSM)
                || (devType >> 24 == DEV_TYPE_GSM_WIFI_66);
    }

    /**
     * 判断是否是智能网关
     *
     * @param devType
     * @return true 是
     */
    public static boolean checkIsSmartGateway(long devType) {
        return (devType >> 24 == DEV_TYPE_SMART_GATEWAY);
    }

    /**
     * 判断是否是智能门禁
     *
     * @param devType
     * @return true 是
     */
    public static boolean checkIsSmartAccess(long devType) {
        return (devType >> 24 == DEV_TYPE_SMART_ACCESS);
    }

    /**
     * 判断设备类型是否为33
     *
     * @param devType
     * @return true 是
     */
    public static boolean checkIsHuiYun(long devType) {
        return (devType >> 24 == DEV_TYPE_HUIYUN);
    }


    /**
     * 判断是否是3536d NVR
     *
     * @param devType s32DevType
     * @return true 是
     */
    public static boolean checkIs3536d(long devType) {
        // Only bit 19 matters and the family byte is ignored: 0x00080000 gives 1 and true, while
        // 0x00070000 gives 0 and false.
        int chipType = (int) ((devType >> DEV_TYPE_CHIP_TYPE_YUSHI) & 0x1);
        return chipType == 1;
    }

    /**
     * 判断是否是4G报警主机
     *
     * @param devType
     * @return true 是
     */
    public static boolean checkIs4Gpanel(long devType) {
        // 0x48 is accepted by checkIsHost but not by checkIsPanel.
        return (devType >> 24 == DEV_TYPE_4G_HOST);
    }

    /**
     * 判断是否是Android主机
     *
     * @param devType
     * @return true 是
     */
    public static boolean checkIsAndroidHost(long devType) {
        return (devType >> 24 == DEV_TYPE_ANDROID_HOST);
    }

    /**
     * 是否是0x65主机
     */
    public static boolean checkIsWiFiGsm65Panel(long s64DevType) {
        // 0x65 is also listed by checkIsNvr and checkIsPanel, so any code true here is true for
        // both of those.
        return s64DevType >> 24 == DEV_TYPE_GSM_WIFI_65;
    }

    /**
     * 是否是0x66主机
     */
    public static boolean checkIsWiFiGsm66Panel(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_WIFI_66;
    }

    /**
     * 判断是否智能遥控器
     *
     * @param devType
     * @return true 是
     */
    public static boolean checkIsSmartRemote(long devType) {
        return (devType >> 24 == DEV_TYPE_SMART_REMOTE);
    }


    /**
     * CMD成功或失败
     */
    public static String getCmdResultJson(int cmd) {
        // The empty start value never reaches the caller, because every branch, the default
        // included, assigns a string resource.
        String result = "";
        switch (cmd) {
            case ACK_ERROR_SUPPORT:
                // Each case looks the string up through the application context at call time, so
                // the text follows the current resource configuration.
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_support);
                break;
            case ACK_ERROR_CODE_TIMEOUT:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_code_timeout);
                break;
            case ACK_ERROR_ARRAY_COUNT:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_array_count);
                break;
            case ACK_ERROR_DOMAIN_FORMAT:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_domain_format);
                break;
            case ACK_ERROR_TIME_FORMAT:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_time_format);
                break;
            case ACK_ERROR_INT_LOW_MIN:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_int_low_min);
                break;
            case ACK_ERROR_INT_OVER_MAX:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_int_over_max);
                break;
            case ACK_ERROR_STR_OVER_LENGTH:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_str_over_length);
                break;
            case ACK_ERROR_FAILURE:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_failure);
                break;
            // Zero, positive values and any negative code outside -1 to -9 get the same failure
            // text as -1.
            default:
                result = MaApplication.getContext().getResources().getString(R.string.ack_error_failure);
                break;
        }
        return result;
    }

    public static boolean checkIsGlnk(long type) {
        // Only the 0xe0 family passes.
        if ((type >> 24) == DEV_TYPE_IPC_GLNK) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkIsDorvoBex(long type) {
        // Tests family 0xe1, the value shared with DEV_CHIP_TYPE_E1_NB, so checkIsNb also returns
        // true for these codes.
        if ((type >> 24) == DEV_TYPE_IPC_EN_ZHI) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean checkIsIpc(long s64DevType) {
        // Written to the error log on every call, whatever the outcome.
        LogUtil.e("checkIsIpc()");
        // All five conditions must hold: low byte exactly 1, bit 16 clear, not a new-JSON family,
        // not B8 or B9, and not an NB or 4G family. For 0x91000001 every test passes and the
        // result is true. 0xC7000001 fails at checkIsNewJson, and 0x91010001 fails at the one-key
        // bit. Because checkIsNb includes 0xe1, a code such as 0xE1000001 is rejected too.
        return ((s64DevType & 0xFF) == 1
                && !checkOneKeySetting(s64DevType) && !checkIsNewJson(s64DevType)
                && !checkIsDvrJsonB8(s64DevType)
                && !checkIsDvrJsonB9(s64DevType)
                && !checkIsNb(s64DevType));
    }

    public static boolean checkIsNvr(long type) {
        // The range 0x56..0x59 is inclusive. Besides that range, only 0x65, 0x85, 0xb0, 0xc0 and
        // 0xb2 count as NVRs.
        if ((((type >> 24) >= DEV_TYPE_HI3531) && ((type >> 24) <= DEV_TYPE_HI3536D))
                || (type >> 24 == DEV_TYPE_GSM_WIFI_65)
                || (type >> 24 == DEV_TYPE_GD_FT3_NVR)
                || (type >> 24 == DEV_TYPE_DVR_JSON_B0)
                || (type >> 24 == DEV_TYPE_DVR_JSON_C0)
                || (type >> 24 == DEV_TYPE_DVR_JSON_B2)
        ) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否是NVR(GD)
     */
    public static boolean checkIsDvrGd(long type) {
        return type >> 24 == DEV_TYPE_GD_FT3_NVR;
    }

    public static boolean checkOneKeySetting(long type) {
        // Reads bit 16 alone: 0x00010000 gives true for any family, and this flag alone makes
        // checkIsIpc return false.
        return ((type >> 16) & 0x01) == 1;
    }

    /**
     * 判断是否是A106, 通过第18位判断
     */
    public static boolean checkIsA106(long devType) {
        // Bit 18 alone decides, so 0x00040000 gives true and the family byte is not consulted.
        return ((devType >> 18) & 1) == 1;
    }

    /**
     * 判断围界电子栅栏
     *
     * @param s64DevType 设备类型
     * @return true 为围界电子栅栏
     */
    public static boolean checkIsFence(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_FENCE;
    }

    /**
     * 判断9f ai协议
     *
     * @param s64DevType 网络摄像头类型
     * @return true 为9f ai设备
     */
    public static boolean checkIs9fAi(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NEW_AI;
    }

    /**
     * 判断是否Ir摄像头
     *
     * @param s64DevType
     * @return true 为Ir摄像头
     */
    public static boolean checkIsIrIpc(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_IR_IPC;
    }

    /**
     * 判断是否开启SIA协议
     *
     * @param s64DevType
     * @return true 为SIA
     */
    public static boolean checkIsSia(long s64DevType) {
        // Bit 23 is the highest bit below the family byte, so 0x00800000 sets this flag without
        // changing devType >> 24.
        return ((s64DevType >> 23) & 1) == 1;
    }

    /**
     * 判断是否是主机
     *
     * @param s64DevType 主机类型
     * @return true 为主机
     */
    public static boolean checkIsPanel(long s64DevType) {
        // Shifting once into a local keeps all ten comparisons on the same value. The families
        // that pass are 0x60, 0x62, 0x30, 0x63, 0x66, 0x65 and 4A to 4D.
        long devType = s64DevType >> 24;
        if (devType == DEV_TYPE_GSM || devType == DEV_TYPE_GSM_WIFI || devType == DEV_TYPE_GSM_EX
                || devType == DEV_TYPE_GSM_MAX
                || devType == DEV_TYPE_GSM_WIFI_66
                || devType == DEV_TYPE_GSM_WIFI_65
                || devType == DEV_TYPE_GSM_4A
                || devType == DEV_TYPE_GSM_4B
                || devType == DEV_TYPE_GSM_4C
                || devType == DEV_TYPE_GSM_4D) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是桥接主机
     *
     * @param s64DevType 桥接主机类型
     * @return true 为桥接主机
     */
    public static boolean checkIsPanelBypassEx(long s64DevType) {
        // Both parts are needed: a panel family and a sub-variant byte (bits 8–15) equal to 1. For
        // example, 0x63000100 gives family 0x63 and byte 0x01, so it is true, while 0x63000200
        // fails the byte test.
        return checkIsPanel(s64DevType)
                && ((s64DevType >> 8) & 0xff) == 1;
    }

    /**
     * 判断是否是4A/4B/4C/4D、GSM控制器或主机
     *
     * @param s64DevType 控制器类型
     * @return true 是
     */
    public static boolean checkIsByWayEx(long s64DevType) {
        long devType = s64DevType >> 24;
        // Every family listed before the final call is also accepted by checkIsPanel, so the
        // result equals checkIsPanel(s64DevType) for any input.
        return devType == DEV_TYPE_GSM_4A || devType == DEV_TYPE_GSM_4B || devType == DEV_TYPE_GSM_4C
                || devType == DEV_TYPE_GSM_4D || devType == DEV_TYPE_GSM || checkIsPanel(s64DevType);
    }


    /**
     * 判断是否是GSM控制器
     *
     * @param s64DevType 控制器类型
     * @return true 为GSM控制器
     */
    public static boolean checkIsGsmPanel(long s64DevType) {
        // Only family 0x60 passes; checkIsOldPanel narrows the same family further by sub-variant
        // byte and source ID.
        return s64DevType >> 24 == DEV_TYPE_GSM;
    }

    public static boolean checkIsGsS2(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GS_S2;
    }

    /**
     * 判断是否是GSM控制器P0
     *
     * @param s64DevType 控制器类型
     * @return 为单路GSM控制器
     */
    public static boolean checkIsGsm4C(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_4C;
    }

    /**
     * 判断是否是GSM控制器P1
     *
     * @param s64DevType 控制器类型
     * @return 为单路GSM控制器
     */
    public static boolean checkIsGsm4D(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_4D;
    }

    /**
     * 判断是否是单路GSM控制器
     *
     * @param s64DevType
     * @return 为单路GSM控制器
     */
    public static boolean checkIsGsm4A(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_4A;
    }

    /**
     * 判断是否是单路GSM控制器
     *
     * @param s64DevType
     * @return 为单路GSM控制器
     */
    public static boolean checkIsGsm4B(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_4B;
    }

    /**
     * 判断是否是4G路灯
     *
     * @param s64DevType
     * @return 为4G路灯
     */
    public static boolean checkIs4gLight(long s64DevType) {
        // 0x17 is one of the four 4G codes that checkIsNb also accepts.
        return s64DevType >> 24 == DEV_CHIP_TYPE_4G_LIGHT;
    }

    /**
     * 判断是否是4G燃气
     *
     * @param s64DevType
     * @return 为4G燃气
     */
    public static boolean checkIs4gGas(long s64DevType) {
        return s64DevType >> 24 == DEV_CHIP_TYPE_4G_GAS;
    }

    /**
     * 判断是否是4G一键通
     *
     * @param s64DevType
     * @return 为4G一键通
     */
    public static boolean checkIs4gSos(long s64DevType) {
        // 0x19 is declared as DEV_TYPE_ rather than DEV_CHIP_TYPE_, but checkIsNb accepts it
        // together with the other 4G codes.
        return s64DevType >> 24 == DEV_TYPE_4G_SOS;
    }

    /**
     * 判断是否是4G门铃
     *
     * @param s64DevType
     * @return 为4G门铃
     */
    public static boolean checkIs4gDoor(long s64DevType) {
        return s64DevType >> 24 == DEV_CHIP_TYPE_4G_DOOR;
    }

    /**
     * 判断是否是NB系列D0
     *
     * @param s64DevType
     * @return 为NB系列烟感[208]
     */
    public static boolean checkIsNbD0(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D0;
    }

    /**
     * 判断是否是NB系列D1
     *
     * @param s64DevType
     * @return 为NB系列紧急按钮[209]
     */
    public static boolean checkIsNbD1(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D1;
    }

    /**
     * 判断是否是NB系列烟D2
     *
     * @param s64DevType
     * @return 为NB系列烟D2[210]
     */
    public static boolean checkIsNbD2(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D2;
    }

    /**
     * 判断是否是NB系列D3
     *
     * @param s64DevType
     * @return 为NB门磁[211]
     */
    public static boolean checkIsNbD3(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D3;
    }

    /**
     * 判断是否是NB系列D4
     *
     * @param s64DevType
     * @return 为NB 燃气[212]
     */
    public static boolean checkIsNbD4(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D4;
    }

    /**
     * 判断是否是NB系列D5
     *
     * @param s64DevType
     * @return 为NB P42烟感[213]
     */
    public static boolean checkIsNbD5(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D5;
    }

    /**
     * 判断是否是NB系列D6
     *
     * @param s64DevType
     * @return 为NB 小门铃[214]
     */
    public static boolean checkIsNbD6(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D6;
    }

    /**
     * 判断是否是NB系列D7
     *
     * @param s64DevType
     * @return 为NB BS810[215]
     */
    public static boolean checkIsNbD7(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D7;
    }

    /**
     * 判断是否是NB系列D8
     *
     * @param s64DevType
     * @return 为NB62[216]
     */
    public static boolean checkIsNbD8(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D8;
    }

    /**
     * 判断是否是NB系列D9
     *
     * @param s64DevType
     * @return 为NB208V2[217]
     */
    public static boolean checkIsNbD9(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_D9;
    }

    /**
     * 判断是否是NB系列DA
     *
     * @param s64DevType
     * @return 为NB垃圾桶[218]
     */
    public static boolean checkIsNbDA(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_DA;
    }

    /**
     * 判断是否是NB系列DB
     *
     * @param s64DevType
     * @return 为NB垃圾桶[219]
     */
    public static boolean checkIsNbDB(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_DB;
    }

    /**
     * 判断是否是NB系列DC
     *
     * @param s64DevType
     * @return 为NB键盘遥控[220]
     */
    public static boolean checkIsNbDC(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_DC;
    }

    /**
     * 判断是否是NB系列DD
     *
     * @param s64DevType
     * @return 为NB门禁[221]
     */
    public static boolean checkIsNbDD(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_DD;
    }

    /**
     * 判断是否是NB系列DE
     *
     * @param s64DevType
     * @return 为NBDE门禁[222]
     */
    public static boolean checkIsNbDE(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_DE;
    }

    /**
     * 判断是否是NB系列DF
     *
     * @param s64DevType
     * @return 为NB DF遥控[223]
     */
    public static boolean checkIsNbDF(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_NB_DF;
    }

    /**
     * 判断是否是NB系列E1
     *
     * @param s64DevType
     * @return 为NB系列烟感[225]
     */
    public static boolean checkIsNbE1(long s64DevType) {
        // Compares with 0xe1, the same value checkIsDorvoBex tests.
        return s64DevType >> 24 == DEV_CHIP_TYPE_E1_NB;
    }

    /**
     * 判断是否是NB系列E4
     *
     * @param s64DevType
     * @return 为NB系列插座[228]
     */
    public static boolean checkIsNbE4(long s64DevType) {
        return s64DevType >> 24 == DEV_CHIP_TYPE_E4_NB;
    }

    /**
     * 判断是否是NB系列E6
     *
     * @param s64DevType
     * @return 为NB系列门磁[230]
     */
    public static boolean checkIsNbE6(long s64DevType) {
        return s64DevType >> 24 == DEV_CHIP_TYPE_E6_NB;
    }

    /**
     * 判断是否是NB系列E7
     *
     * @param s64DevType
     * @return 为NB系列E7[231]
     */
    public static boolean checkIsNbE7(long s64DevType) {
        return s64DevType >> 24 == DEV_CHIP_TYPE_E7_NB;
    }

    /**
     * 判断是否是NB系列E8
     *
     * @param s64DevType
     * @return 为NB系列SOS[232]
     */
    public static boolean checkIsNbE8(long s64DevType) {
        return s64DevType >> 24 == DEV_CHIP_TYPE_E8_NB;
    }

    /**
     * 判断是否是NB系列EF
     *
     * @param s64DevType
     * @return 为NBEF声光报警器[239]
     */
    public static boolean checkIsNbEF(long s64DevType) {
        return s64DevType >> 24 == DEV_CHIP_TYPE_EF_NB;
    }

    /**
     * 判断是否是NB系列Dn
     *
     * @param s64DevType
     * @return 为NB_Dn
     */
    public static boolean checkIsNbDn(long s64DevType) {
        long tmp = s64DevType >> 24;
        // Inclusive range over 0xd0..0xdf. It accepts exactly the D codes that checkIsNb lists one
        // by one, but none of the 4G or E-series codes.
        if (tmp < DEV_TYPE_NB_D0 || tmp > DEV_TYPE_NB_DF) {
            return false;
        }
        return true;
    }

    /**
     * 是否NB DEVTYPE
     */
    public static boolean checkIsNb(long devType) {
        // Broader than checkIsNbDn. Besides the sixteen D codes it accepts the 4G codes 0x15,
        // 0x17, 0x18 and 0x19. It also accepts the E-series codes 0xe1, 0xe4, 0xe6, 0xe7, 0xe8 and
        // 0xef.
        return (devType >> 24 == DEV_TYPE_NB_D0)
                || (devType >> 24 == DEV_TYPE_NB_D1)
                || (devType >> 24 == DEV_TYPE_NB_D2)
                || (devType >> 24 == DEV_TYPE_NB_D3)
                || (devType >> 24 == DEV_TYPE_NB_D4)
                || (devType >> 24 == DEV_TYPE_NB_D5)
                || (devType >> 24 == DEV_TYPE_NB_D6)
                || (devType >> 24 == DEV_TYPE_NB_D7)
                || (devType >> 24 == DEV_TYPE_NB_D8)
                || (devType >> 24 == DEV_TYPE_NB_D9)
                || (devType >> 24 == DEV_TYPE_NB_DA)
                || (devType >> 24 == DEV_TYPE_NB_DB)
                || (devType >> 24 == DEV_TYPE_NB_DC)
                || (devType >> 24 == DEV_TYPE_NB_DD)
                || (devType >> 24 == DEV_TYPE_NB_DE)
                || (devType >> 24 == DEV_TYPE_NB_DF)
                || (devType >> 24 == DEV_CHIP_TYPE_4G_LIGHT)
                || (devType >> 24 == DEV_CHIP_TYPE_4G_GAS)
                || (devType >> 24 == DEV_TYPE_4G_SOS)
                || (devType >> 24 == DEV_CHIP_TYPE_4G_DOOR)
                || (devType >> 24 == DEV_CHIP_TYPE_E1_NB)
                || (devType >> 24 == DEV_CHIP_TYPE_E4_NB)
                || (devType >> 24 == DEV_CHIP_TYPE_E6_NB)
                || (devType >> 24 == DEV_CHIP_TYPE_E7_NB)
                || (devType >> 24 == DEV_CHIP_TYPE_E8_NB)
                || (devType >> 24 == DEV_CHIP_TYPE_EF_NB)
                ;
    }

    /**
     * 判断是否MAX控制器
     *
     * @param s64DevType 控制器类型
     * @return true 为MAX控制器
     */
    public static boolean checkIsMaxPanel(long s64DevType) {
        return (s64DevType >> 24 == DEV_TYPE_GSM_MAX);
    }

    /**
     * 判断是否是全国通用版
     *
     * @param s64DevType 控制器类型
     * @return true 为全国通用版
     */
    public static boolean checkIsTwoPanel(long s64DevType) {
        // Looks only at bits 8–15 and ignores the family, so 0x60000200 and 0x91000200 both give
        // true.
        return ((s64DevType >> 8) & 0xff) == 2;
    }

    /**
     * 判断是否是单键主机
     *
     * @param s64DevType
     * @return true 为单键主机
     */
    public static boolean checkIsOneWiFiPanel(long s64DevType) {
        // Requires the 0x62 WiFi family and sub-variant byte 1: 0x62000100 is true, while
        // 0x60000100 is false.
        return checkIsWiFiPanel(s64DevType)
                && ((s64DevType >> 8) & 0xff) == 1;
    }

    /**
     * 判断是否是老主机
     *
     * @param s64DevType 控制器类型
     * @return true 为老主机
     */
    public static boolean checkIsOldPanel(String sourceId, long s64DevType) {
        // sourceId must be non-null and at least three characters long, otherwise substring throws
        // before the type is checked.
        String sourceID = sourceId.substring(0, 3);
        // True only for family 0x60 with sub-variant byte 0 and an ID whose first three characters
        // are not THO. 0x60000000 with ID ABC123 is true, the same type with ID THO123 is false,
        // and 0x60000200 is false.
        return (s64DevType >> 24 == DEV_TYPE_GSM
                && !("THO".equals(sourceID))
                && ((s64DevType >> 8) & 0xff) == 0);
    }

    /**
     * 是否wifi主机
     */
    public static boolean checkIsWiFiPanel(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_WIFI;
    }

    /**
     * 是否高清音频主机
     */
    public static boolean checkIsHiFiPanel(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_HIFI;
    }

    /**
     * 是否高清音频主机(迷你型)
     */
    public static boolean checkIsHiFiMiniPanel(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_HIFI_MINI;
    }

    /**
     * 是否VFD高清音频主机
     */
    public static boolean checkIsHiFiVfdPanel(long s64DevType) {
        return s64DevType >> 24 == DEV_TYPE_GSM_HIFI_VFD;
    }

    /**
     * 是否93 H265 ipc
     */
    public static boolean checkIsWiFiGdHostPanel(long s64DevType) {
        // Matches family 0x93 (DEV_TYPE_IPC_400W_H265), which checkIsH264AndH265 also accepts.
        return s64DevType >> 24 == DEV_TYPE_IPC_400W_H265;
    }

    /**
     * Finds the first entry in the shared list whose DevId equals sourceId and writes both states
     * into it as strings. It then persists them. With no matching entry, neither the list nor the
     * database is touched.
     */
    public static void updateState(String sourceId, int alarmState, int devState, long DevType) {
        List<HashMap<String, Object>> CtrlDevList = MaApplication.getCtrlDevList();
        for (int i = 0; i < CtrlDevList.size(); i++) {
            HashMap<String, Object> map = CtrlDevList.get(i);
            // Each entry needs a non-null DevId, because equals is called on the stored value; the
            // match is exact and case-sensitive.
            if (map.get("DevId").equals(sourceId)) {
                map.put("AlarmState", XmlDevice.changeS32ToStr(alarmState));
                map.put("DevState", XmlDevice.changeS32ToStr(devState));
                // A DevType of 0 leaves the cached type unchanged, while the database call below
                // still receives the value as passed.
                if (DevType != 0) {
                    map.put("DevType", XmlDevice.changeS64ToStr(DevType));
                }
                // A new MaDataBase is created for each update, and the write runs only after the
                // in-memory map has been changed.
                MaDataBase db = new MaDataBase();
                db.updateDevState(sourceId, alarmState, devState, DevType);
                // Stops at the first match, so a duplicated DevId updates only the earliest entry
                // in the list.
                break;
            }
        }
    }

    /**
     * Unlike the four-argument overload, this one writes DevType unconditionally, 0 included,
     * together with the source type.
     */
    public static void updateState(String sourceId, long DevType, int sourceType) {
        List<HashMap<String, Object>> CtrlDevList = MaApplication.getCtrlDevList();
        for (int i = 0; i < CtrlDevList.size(); i++) {
            HashMap<String, Object> map = CtrlDevList.get(i);
            if (map.get("DevId").equals(sourceId)) {
                map.put("DevType", XmlDevice.changeS64ToStr(DevType));
                map.put("SourceType", XmlDevice.changeS32ToStr(sourceType));
                MaDataBase db = new MaDataBase();
                db.updateDevState(sourceId, DevType, sourceType);
                break;
            }
        }
    }

    /**
     * Same lookup as updateState, but only AlarmState changes in the map and the database.
     */
    public static void updateAlarmState(String sourceId, int alarmState) {
        List<HashMap<String, Object>> CtrlDevList = MaApplication.getCtrlDevList();
        for (int i = 0; i < CtrlDevList.size(); i++) {
            HashMap<String, Object> map = CtrlDevList.get(i);
            if (map.get("DevId").equals(sourceId)) {
                map.put("AlarmState", XmlDevice.changeS32ToStr(alarmState));
                MaDataBase db = new MaDataBase();
                db.updateDevAlarmState(sourceId, alarmState);
                break;
            }
        }
    }

    public static void updateDevAlias(String sourceId, String alias) {
        List<HashMap<String, Object>> CtrlDevList = MaApplication.getCtrlDevList();
        for (int i = 0; i < CtrlDevList.size(); i++) {
            HashMap<String, Object> map = CtrlDevList.get(i);
            if (map.get("DevId").equals(sourceId)) {
                // The alias is stored as given, with no conversion, in both the map and the
                // database.
                map.put("DevAlias", alias);
                MaDataBase db = new MaDataBase();
                db.updateDevAlias(sourceId, alias);
                break;
            }
        }
    }

    public static void updatePrivacy(String sourceId, int privacy) {
        String strPrivacy = "";
        List<HashMap<String, Object>> CtrlDevList = MaApplication.getCtrlDevList();
        for (int i = 0; i < CtrlDevList.size(); i++) {
            HashMap<String, Object> map = CtrlDevList.get(i);
            if (map.get("DevId").equals(sourceId)) {
                // The string is converted once, and that same value goes to the map and the
                // database, so the two always hold identical text.
                strPrivacy = XmlDevice.changeS32ToStr(privacy);
                map.put("Privacy", strPrivacy);
                MaDataBase db = new MaDataBase();
                db.updateDevPrivacy(sourceId, strPrivacy);
                break;
            }
        }
    }

    public static String getCmdResultString(String result_code) {
        Resources r = MaApplication.getContext().getResources();
        String message;
        int code;
        try {
            // Decimal parse, so "05" and "5" both give 5. A null or non-numeric string throws and
            // is handled below.
            code = Integer.parseInt(result_code);
        } catch (Exception e) {
            // FF is recognised only here, because it is not a decimal number. A null code also
            // lands here and produces the unknown text followed by null.
            if ("FF".equals(result_code)) {
                message = r.getString(R.string.all_network_timeout);
            } else {
                message = r.getString(R.string.cmd_result_unknown) + result_code;
            }
            return message;
        }
        // Codes 0 to 36 each have their own string resource; for example, "12" parses to 12 and
        // selects cmd_result_12.
        switch (code) {
            case 0:
                message = r.getString(R.string.cmd_result_00);
                break;
            case 1:
                message = r.getString(R.string.cmd_result_01);
                break;
            case 2:
                message = r.getString(R.string.cmd_result_02);
                break;
            case 3:
                message = r.getString(R.string.cmd_result_03);
                break;
            case 4:
                message = r.getString(R.string.cmd_result_04);
                break;
            case 5:
                message = r.getString(R.string.cmd_result_05);
                break;
            case 6:
                message = r.getString(R.string.cmd_result_06);
                break;
            case 7:
                message = r.getString(R.string.cmd_result_07);
                break;
            case 8:
                message = r.getString(R.string.cmd_result_08);
                break;
            case 9:
                message = r.getString(R.string.cmd_result_09);
                break;
            case 10:
                message = r.getString(R.string.cmd_result_10);
                break;
            case 11:
                message = r.getString(R.string.cmd_result_11);
                break;
            case 12:
                message = r.getString(R.string.cmd_result_12);
                break;
            case 13:
                message = r.getString(R.string.cmd_result_13);
                break;
            case 14:
                message = r.getString(R.string.cmd_result_14);
                break;
            case 15:
                message = r.getString(R.string.cmd_result_15);
                break;
            case 16:
                message = r.getString(R.string.cmd_result_16);
                break;
            case 17:
                message = r.getString(R.string.cmd_result_17);
                break;
            case 18:
                message = r.getString(R.string.cmd_result_18);
                break;
            case 19:
                message = r.getString(R.string.cmd_result_19);
                break;
            case 20:
                message = r.getString(R.string.cmd_result_20);
                break;
            case 21:
                message = r.getString(R.string.cmd_result_21);
                break;
            case 22:
                message = r.getString(R.string.cmd_result_22);
                break;
            case 23:
                message = r.getString(R.string.cmd_result_23);
                break;
            case 24:
                message = r.getString(R.string.cmd_result_24);
                break;
            case 25:
                message = r.getString(R.string.cmd_result_25);
                break;
            case 26:
                message = r.getString(R.string.cmd_result_26);
                break;
            case 27:
                message = r.getString(R.string.cmd_result_27);
                break;
            case 28:
                message = r.getString(R.string.cmd_result_28);
                break;
            case 29:
                message = r.getString(R.string.cmd_result_29);
                break;
            case 30:
                message = r.getString(R.string.cmd_result_30);
                break;
            case 31:
                message = r.getString(R.string.cmd_result_31);
                break;
            case 32:
                message = r.getString(R.string.cmd_result_32);
                break;
            case 33:
                message = r.getString(R.string.cmd_result_33);
                break;
            case 34:
                message = r.getString(R.string.cmd_result_34);
                break;
            case 35:
                message = r.getString(R.string.cmd_result_35);
                break;
            case 36:
                message = r.getString(R.string.cmd_result_36);
                break;
            default:
                // Negative or larger numbers, such as -1 or 37, get the unknown text followed by
                // the original string rather than the parsed number.
                message = r.getString(R.string.cmd_result_unknown) + result_code;
                break;
        }

        return message;
    }

    public static void setSceneBg(View v, int num) {
        // Index 0 selects st_scene_01, so each case shows the drawable numbered one higher than
        // the index; 3 gives st_scene_04.
        switch (num) {
            case 0:
                v.setBackgroundResource(R.drawable.st_scene_01);
                break;
            case 1:
                v.setBackgroundResource(R.drawable.st_scene_02);
                break;
            case 2:
                v.setBackgroundResource(R.drawable.st_scene_03);
                break;
            case 3:
                v.setBackgroundResource(R.drawable.st_scene_04);
                break;
            case 4:
                v.setBackgroundResource(R.drawable.st_scene_05);
                break;
            case 5:
                v.setBackgroundResource(R.drawable.st_scene_06);
                break;
            case 6:
                v.setBackgroundResource(R.drawable.st_scene_07);
                break;
            // Any other index, whether negative or above 6, falls back to the first scene.
            default:
                v.setBackgroundResource(R.drawable.st_scene_01);
                break;
        }
    }

    public static boolean checkIs99H265(long devType) {
        // Only family 0x99 passes.
        if (devType >> 24 == DEV_TYPE_IPC_99_H265) {
            return true;
        }
        return false;
    }

    public static boolean checkIsDoorBellH265(long devType) {
        return devType >> 24 == DEV_TYPE_IPC_DOORBELL_H265;
    }

    public static boolean checkIsH264AndH265(long devType) {
        // Six families pass: 0x91, 0x93, 0x99, 0x94, 0x92 and 0x9f.
        if ((devType >> 24 == DEV_TYPE_IPC_H265)
                || (devType >> 24 == DEV_TYPE_IPC_400W_H265)
                || (devType >> 24 == DEV_TYPE_IPC_99_H265)
                || (devType >> 24 == DEV_TYPE_IPC_DOORBELL_H265)
                || (devType >> 24 == DEV_TYPE_FISH_EYE_SOFT_H265)
                || (devType >> 24 == DEV_TYPE_NEW_AI)
                ) {
            return true;
        }
        return false;
    }

}
