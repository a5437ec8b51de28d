/*
 * Smart-home device codes in separate numbering schemes: the DEVICE_* types (0 to 42), the
 * DEV_1A_* hex types, the DEVICE_CTRL_TYPE_* codes (0 to 10) and the ZB_* status values (0 to 3).
 * Two static checks report whether a code counts as a security device, one for the DEVICE_* scheme
 * and one for the DEV_1A_* scheme. The schemes reuse the same numbers, so a raw value means
 * nothing until its scheme is known: 1 is DEVICE_SMOKE, DEV_1A_DOOR_SENSOR and
 * DEVICE_CTRL_TYPE_ZIGBEE at once.
 */
package com.tech.define;

public class SmartHomeDefined {

    public static final int DEVICE_SWITCH = 0;
    public static final int DEVICE_SMOKE = 1;
    public static final int DEVICE_WATER = 2;
    public static final int DEVICE_GAS = 3;
    public static final int DEVICE_PROBE = 4;
    public static final int DEVICE_REMOTER = 5;
    public static final int DEVICE_WL_ALARM = 6;
    public static final int DEVICE_LIGHT = 7;
    public static final int DEVICE_CURTAIN = 8;
    public static final int DEVICE_TEMP = 9;
    public static final int DEVICE_DOOR_MAGNET = 10;
    public static final int DEVICE_INFRA = 11;
    public static final int DEVICE_DOOR_LOCK = 12;
    public static final int DEVICE_CO_SENSOR = 13;
    public static final int DEVICE_INFRADE_TRANSMIT = 14;
    public static final int DEVICE_WIND_LIGHT_RAIN = 15;
    public static final int DEVICE_BACKGROUND_MUSIC = 16;
    public static final int DEVICE_SOCKET = 17;
    public static final int DEVICE_E_WINDOW = 18;
    public static final int DEVICE_COLOR_LED = 19;
    public static final int DEVICE_LEVEL_LED = 20;
    public static final int DEVICE_COLOR_TEMP_LED = 21;
    public static final int DEVICE_INTRUSION_DETECTOR = 22;
    public static final int DEVICE_IR_REPEATER = 23;
    public static final int DEVICE_IR_REMOTE = 24;
    public static final int DEVICE_EMERGENCY_BUTTON = 25;
    public static final int DEVICE_SCENE_SWITCH = 26;
    public static final int DEVICE_LIGHT_BELT = 27;
    public static final int DEVICE_HUMAN_BODY_INDUCTION_LAMP = 28;
    public static final int DEVICE_FISH_FEEDING = 29;
    public static final int DEVICE_SENSOR = 30;
    public static final int DEVICE_COLOURED_LIGHTS = 31;
    public static final int DEVICE_CAMERA = 32;
    public static final int DEVICE_DOORBELL = 33;
    public static final int DEVICE_WIRELESS_KEYBOARD = 34;
    public static final int DEVICE_VIBRATION_SENSOR = 35;
    public static final int DEVICE_GLASS_BREAK_SENSOR = 36;
    public static final int DEVICE_WARN_SIGN = 37;
    public static final int DEVICE_PATROL = 38;
    public static final int DEVICE_CARD_READER = 39;
    public static final int DEVICE_REPEATER = 40;
    public static final int DEVICE_IC_CARD = 41;
    /**
     * DEVICE_* codes run 0 to 42 with no gaps or repeats, and DEVICE_UNKOWN takes the last value.
     */
    public static final int DEVICE_UNKOWN = 42;


    //DevCtrl
    public final static int DEVICE_CTRL_TYPE_RF         = 0;
    public final static int DEVICE_CTRL_TYPE_ZIGBEE     = 1;
    public final static int DEVICE_CTRL_TYPE_WIFI       = 2;
    public final static int DEVICE_CTRL_TYPE_FSK        = 3;
    public final static int DEVICE_CTRL_TYPE_ZA_IAS     = 4;
    public final static int DEVICE_CTRL_TYPE_IR         = 5;
    public final static int DEVICE_CTRL_TYPE_BUS        = 6;
    public final static int DEVICE_CTRL_TYPE_LINE       = 7;
    public final static int DEVICE_CTRL_TYPE_VIDEO      = 8;
    public final static int DEVICE_CTRL_TYPE_SBUS       = 9;
    /**
     * Control-type codes overlap the DEVICE_* numbers, so they must be kept apart from device
     * types when stored or compared.
     */
    public final static int DEVICE_CTRL_TYPE_GPIO       = 10;

    /**
     * Returns true only for the ten DEVICE_* codes tested here, each compared directly. Any other
     * value, including negative or out-of-range ones, gives false. For example, 10
     * (DEVICE_DOOR_MAGNET) gives true and 7 (DEVICE_LIGHT) gives false.
     */
    public static boolean checkIsSecurityDev(int devType) {
        if (devType == DEVICE_SMOKE || devType == DEVICE_WL_ALARM || devType == DEVICE_INTRUSION_DETECTOR ||
                devType == DEVICE_EMERGENCY_BUTTON || devType == DEVICE_DOORBELL || devType == DEVICE_VIBRATION_SENSOR ||
                devType == DEVICE_GAS || devType == DEVICE_PROBE || devType == DEVICE_DOOR_MAGNET ||
                devType == DEVICE_INFRA) {
            return true;
        }
        return false;
    }

    /**
     * Same test for the DEV_1A_* scheme, where twelve codes return true. The method reads
     * constants declared below it, which Java allows for static fields used inside a method. For
     * example, 0x1a (DEV_1A_RAY_SENSOR) gives true and 0x0A (DEV_1A_WLS_WARNING) gives false.
     * Passing a DEVICE_* value gives a false match: DEVICE_LIGHT is 7, equal to DEV_1A_REMOTE_CTL,
     * so the method returns true.
     */
    public static boolean checkIsSecurityDevSt(int devType) {
        if(devType == DEV_1A_DOOR_SENSOR || devType == DEV_1A_Probe || devType == DEV_1A_SMOKE_SENSOR || devType == DEV_1A_GAS_SENSOR || devType == DEV_1A_CO_SENSOR ||
                devType == DEV_1A_TEMP || devType == DEV_1A_REMOTE_CTL || devType == DEV_1A_WARTER_SENSOR || devType == DEV_1A_GLASS_BREAK ||
                devType == DEV_1A_VIBRATION || devType == DEV_1A_RAY_SENSOR || devType == DEV_1A_EMERGENCY_BUTTOM) {
            return true;
        }

        return false;
    }
    //UMC---------------------------------------------------------------------------
    /*!
     * \enum _1A_DEV_TYPE_E
     * \brief 一体化：设备类型
     */
    public final static int DEV_1A_DEFAULT = 0x00;
    /**
     * Codes 0x00 to 0x0f run without gaps.
     */
    public final static int DEV_1A_DOOR_SENSOR = 0x01;
    public final static int DEV_1A_Probe = 0x02;
    public final static int DEV_1A_SMOKE_SENSOR = 0x03;
    public final static int DEV_1A_GAS_SENSOR = 0x04;
    public final static int DEV_1A_CO_SENSOR = 0x05;
    public final static int DEV_1A_TEMP = 0x06;
    public final static int DEV_1A_REMOTE_CTL = 0x07;
    public final static int DEV_1A_WARTER_SENSOR = 0x08;
    public final static int DEV_1A_GLASS_BREAK = 0x09;
    public final static int DEV_1A_WLS_WARNING = 0x0A;
    public final static int DEV_1A_KEY_BOARD = 0x0B;
    public final static int DEV_1A_VIBRATION = 0x0C;
    public final static int DEV_1A_EMERGENCY_BUTTOM = 0x0D;
    public final static int DEV_1A_SWITCH = 0x0E;
    public final static int DEV_1A_DOOR_BELL = 0x0f;
    /**
     * After 0x0f the codes jump to the range 0x1a to 0x21, and 0x3f stands alone. Declaration
     * order does not follow value order: 0x1a and 0x1b are declared after 0x21.
     */
    public final static int DEV_1A_CARD_READER = 0x1d;
    public final static int DEV_1A_CURTAIN = 0x1e;
    public final static int DEV_1A_HOST = 0x1f;
    public final static int DEV_1A_REPEATER = 0x20;
    public final static int DEV_1A_LOCK = 0x21;
    public final static int DEV_1A_RAY_SENSOR = 0x1a;
    public final static int DEV_1A_WARN_SIGN = 0x1b;
    public final static int DEV_1A_BROADCAST = 0x3f;
    //===============================END=================================================

    //UMC---------------------------------------------------------------------------
    /*!
     * \enum TAG_ZIGBEE_STATUS_E
     * \brief zigbee设备状态
     */
    public static final int ZB_UNKNOWN = 0;
    /**
     * Open, close and stop take 1 to 3, which leaves an int that still holds Java's default of 0
     * reading as ZB_UNKNOWN.
     */
    public static final int ZB_OPEN = 1;
    public static final int ZB_CLOSE = 2;
    public static final int ZB_STOP = 3;
    //===============================END=================================================
}
