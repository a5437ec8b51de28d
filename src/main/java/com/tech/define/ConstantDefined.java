/*
 * Shared integer codes: result statuses, loading-animation show and dismiss signals, and five
 * device-type codes numbered 0 to 4.
 */
package com.tech.define;

public class ConstantDefined {
    public static final int RESULT_SUCCESS= 100;
    public static final int RESULT_CONTINUE = 101;
    /**
     * Failure codes are negative and success and continue are positive, so a sign test separates
     * them: -2 (timeout) and -1 (fail) are below zero, 100 and 101 are above.
     */
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_TIMEOUT = -2;
    public static final int LOADING_ANIM_SHOW=1;
    public static final int LOADING_ANIM_DISMISS=2;
    public static final int DEV_TYPE_REMOTE = 0;//遥控器
    public static final int DEV_TYPE_SENSOR = 1;//传感器
    public static final int DEV_TYPE_SWITCH = 2;//开关
    public static final int DEV_TYPE_EMERGENCY = 3;//紧急按钮
    public static final int DEV_TYPE_WARING = 4;//报警器
}
