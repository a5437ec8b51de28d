/*
 * Declares 16-bit command codes as char constants, each named for a direction between DVR and MCU,
 * with no state or behaviour. Related codes are grouped by high byte: parameter set codes use
 * 0x48, the matching get codes use 0x58 and the matching replies use 0xA0, all keeping the same
 * low byte. Many single commands pair a 0x50 code with a 0x90 code that has the same low byte.
 */
package com.activity.scene;

/**
 * Every field is static final with a constant initializer, so each is a compile-time constant that
 * can be a case label in a switch on a char. Two equal values in one switch will not compile, so a
 * new code needs a value not already used anywhere in the class.
 */
public class MeiDefined {

	public static final char MEI_ACK = 0x0001;
	public static final char MEI_JSON = 0x0009;
	/**
	 * A literal up to 0xFFFF assigns to char without a cast, because char is an unsigned 16-bit
	 * type. The (char) casts elsewhere in the class leave the value unchanged.
	 */
	public static final char MEI_HEAD = 0x55AA;

	public static final char MEI_ALIVE_SEND_TO_DVR = 0x9031;

	/**
	 * This start code and the request code on the next line share low byte 0x45 and differ only in
	 * the 0x50 and 0x90 high byte.
	 */
	public static final char MEI_RF_RING_START = 0x5045;
	public static final char MEI_RF_RING_REQ = 0x9045;

	public static final char MEI_WIRELESS_START = 0x5042;
	public static final char MEI_WIRELESS_STOP = 0x5043;
	public static final char MEI_WIRELESS_REQ = 0x9044;

	public static final char MEI_WIRELESS_EX_START = 0x5028;
	public static final char MEI_WIRELESS_EX_STOP = 0x5029;
	public static final char MEI_WIRELESS_EX_REQ = 0x9030;

	// ---------------------参数-----固定区-------------------
	public static final char MEI_SYS_PRA_SET_DVR_TO_MCU = 0x4804;
	/**
	 * Set codes in this block share high byte 0x48. The get code for the same item swaps it for
	 * 0x58 and the reply swaps it for 0xA0, so centre phone runs 0x4802, 0x5802, 0xA002.
	 */
	public static final char MEI_CENTER_PHONE_PRA_SET_DVR_TO_MCU = 0x4802;
	public static final char MEI_USER_TEL_PRA_SET_DVR_TO_MCU = 0x4803;
	public static final char MEI_ALL_WL_SET_DVR_TO_MCU = 0x48CB;
	public static final char MEI_FORBIT_SBUS_DEV_DVR_TO_MCU = 0x481E;
	public static final char MEI_PWD_PRA_SET_DVR_TO_MCU = 0x4801;
	public static final char MEI_EV_PRA_SET_DVR_TO_MCU = 0x480B;
	public static final char MEI_LAN_PRA_SET_DVR_TO_MCU = 0x480A;
	public static final char MEI_RZ_PRA_SET_DVR_TO_MCU = 0x480C;
	public static final char MEI_GPRS_RMT_PRA_SET_MCU_TO_DVR = 0x4813;
	/**
	 * High byte 0x49 puts this code outside the 0x48 set block, and it has no 0x58 or 0xA0 partner
	 * in this class.
	 */
	public static final char MEI_PRA_SET_END_DVR_TO_MCU = 0x4900;
	// ---------------------参数-----设置区--------------------
	public static final char MEI_AREA_PRA_SET_DVR_TO_MCU = 0x4807;
	public static final char MEI_TALKBACK_SWT_SEND_TO_MCU = 0x504F;
	public static final char MEI_WLS_DEV_PRA_SET_DVR_TO_MCU = 0x4805;
	public static final char MEI_ZONE_PRA_SET_DVR_TO_MCU = 0x4806;
	public static final char MEI_REMOTE_PRA_SET_DVR_TO_MCU = (char) 0x48C6;
	public static final char MEI_RFID_PRA_SET_DVR_TO_MCU = 0x4812;
	public static final char MEI_SENSOR_PRA_SET_DVR_TO_MCU = (char) 0x48C7;
	public static final char MEI_SW_PRA_SET_DVR_TO_MCU = (char) 0x48C8;
	public static final char MEI_SW_CTRL_SET_DVR_TO_MCU = (char) 0x48CA;
	public static final char MEI_SW_STATUS_SET_DVR_TO_MCU = (char) 0x48C9;// 设置区
	public static final char MEI_AUTH_SET_DVR_TO_MCU = 0x481F;
	public static final char MEI_GSM_PRA_SET_DVR_TO_MCU = 0x4808;
	public static final char MEI_GSM_H_PRA_SET_DVR_TO_MCU = 0x4809;
	public static final char MEI_CURTAIN_OPT_DVR_TO_MCU = (char) 0x480F;
	public static final char MEI_ZONE_NAME_SET_DVR_TO_MCU = (char) 0x480E;
	public static final char MEI_EMERGENCY_CEL_PRA_SET_DVR_TO_MCU = 0x4811;
	// -------------------------参数-----获取区--------------------
	public static final char MEI_SYS_PRA_GET_DVR_FROM_MCU = 0x5804;
	public static final char MEI_CENTER_PHONE_PRA_GET_DVR_FROM_MCU = 0x5802;
	public static final char MEI_USER_TEL_PRA_GET_DVR_FROM_MCU = 0x5803;
	public static final char MEI_PWD_PRA_GET_DVR_FROM_MCU = 0x5801;
	public static final char MEI_EV_PRA_GET_DVR_FROM_MCU = 0x580B;
	public static final char MEI_LAN_PRA_GET_DVR_FROM_MCU = 0x580A;
	public static final char MEI_RZ_PRA_GET_DVR_FROM_MCU = 0x580C;
	/**
	 * Pairs by value with set 0x4813 and reply 0xA013. In this family the MCU and DVR words in the
	 * names run the opposite way from their neighbours, so pair these codes by value.
	 */
	public static final char MEI_GPRS_RMT_PRA_GET_MCU_FROM_DVR = 0x5813;

	public static final char MEI_GSM_H_PRA_GET_DVR_FROM_MCU = 0x5809;
	public static final char MEI_EMERGENCY_CEL_PRA_GET_DVR_FROM_MCU = 0x5811;

	// --------------------参数-----设置区--------------------
	public static final char MEI_DEF_SET_DVR_TO_MCU = 0x5041;
	// --------------------参数-----获取区--------------------
	public static final char MEI_AREA_PRA_GET_DVR_FROM_MCU = 0x5807;
	public static final char MEI_WLS_DEV_PRA_GET_DVR_FROM_MCU = 0x5805;
	/**
	 * The extended variant uses low byte 0x0D. Its set code 0x480D and its reply 0xA00D are
	 * declared elsewhere in the class, not in this block.
	 */
	public static final char MEI_WLS_DEV_PRA_GET_DVR_FROM_MCU_EXTEND = 0x580D;
	public static final char MEI_ZONE_PRA_GET_DVR_FROM_MCU = 0x5806;
	public static final char MEI_REMOTE_PRA_GET_DVR_FROM_MCU = (char) 0x58C6;
	public static final char MEI_RFID_PRA_GET_DVR_FROM_MCU = 0x5812;
	public static final char MEI_SW_PRA_GET_DVR_FROM_MCU = (char) 0x58C8;
	public static final char MEI_SW_STATUS_GET_DVR_FROM_MCU = (char) 0x58C9;
	public static final char MEI_SW_CTRL_GET_DVR_FROM_MCU = (char) 0x58CA;
	public static final char MEI_GSM_PRA_GET_DVR_FROM_MCU = 0x5808;
	public static final char MEI_SENSOR_PRA_GET_DVR_FROM_MCU = (char) 0x58C7;
	/**
	 * Although it sits in the get block, this code has high byte 0x50, like the arm codes 0x504B
	 * to 0x504D further down, not 0x58.
	 */
	public static final char MEI_CLR_ARM_SEND_DVR_TO_MCU = 0x504E;

	public static final char MEI_GPRS_RMT_VER_GET_MCU_FROM_DVR = 0x5814;
	// ------------------------------参数获取结束-------------
	public static final char MEI_WLS_DEV_PRA_SEND_MCU_TO_DVR_EXTEND = (char) 0xA00D;

	/**
	 * Reply codes of 0x8000 and above are still positive as char: 0xA004 is 40964. The same 16
	 * bits read as a short give -24572, so convert a received short to char before comparing it.
	 */
	public static final char MEI_SYS_PRA_SEND_MCU_TO_DVR = (char) 0xA004;
	public static final char MEI_USER_TEL_PRA_SEND_MCU_TO_DVR = (char) 0xA003;
	public static final char MEI_PWD_PRA_SEND_MCU_TO_DVR = (char) 0xA001;
	public static final char MEI_EV_PRA_SEND_MCU_TO_DVR = (char) 0xA00B;
	public static final char MEI_LAN_PRA_SEND_MCU_TO_DVR = (char) 0xA00A;

	public static final char MEI_AREA_PRA_SEND_MCU_TO_DVR = (char) 0xA007;
	public static final char MEI_WLS_DEV_PRA_SEND_MCU_TO_DVR = (char) 0xA005;
	public static final char MEI_ZONE_PRA_SEND_MCU_TO_DVR = (char) 0xA006;
	public static final char MEI_ZONE_NAME_SEND_MCU_TO_DVR = (char) 0xA00E;
	public static final char MEI_RZ_PRA_SEND_MCU_TO_DVR = (char) 0xA00C;
	public static final char MEI_GSM_PRA_SEND_MCU_TO_DVR = (char) 0xA008;
	public static final char MEI_GSM_H_PRA_SEND_MCU_TO_DVR = (char) 0xA009;
	public static final char MEI_CENTER_PHONE_PRA_SEND_MCU_TO_DVR = (char) 0xA002;
	/**
	 * This code belongs to the 0x90 family, not to the 0xA0 replies around it. Its MCU-bound
	 * counterpart MEI_TRANS_DATA_SEND_TO_MCU is 0x5033, one higher in the low byte.
	 */
	public static final char MEI_TRANS_DATA_SEND_TO_DVR = (char) 0x9032;

	public static final char MEI_EMERGENCY_CEL_PRA_SEND_MCU_TO_DVR = (char) 0xA011;
	public static final char MEI_REMOTE_PRA_SEND_MCU_TO_DVR = (char) 0xA0C6;
	public static final char MEI_RFID_PRA_SEND_MCU_TO_DVR = (char) 0xA012;
	public static final char MEI_SENSOR_PRA_SEND_MCU_TO_DVR = (char) 0xA0C7;
	public static final char MEI_SW_PRA_SEND_MCU_TO_DVR = (char) 0xA0C8;
	public static final char MEI_SW_CTRL_SEND_MCU_TO_DVR = (char) 0xA0CA;
	public static final char MEI_SW_STATUS_SEND_MCU_TO_DVR = (char) 0xA0C9;
	public static final char MEI_GPRS_RMT_PRA_SEND_DVR_TO_MCU = (char) 0xA013;
	public static final char MEI_GPRS_RMT_VER_SEND_DVR_TO_MCU = (char) 0xA014;
	public static final char MEI_ALARM_INFO_TO_DVR = 0x90C0;
	public static final char MEI_CMD_ALARM = 0x9095;
	public static final char MEI_POWER_RESET_SEND_DVR_TO_MCU = 0x5049;

	public static final char MEI_UPDATE_NOTICE_SEND_TO_MCU = 0x5080;

	public static final char MEI_DVR_VGA_SWITCH = 0x5044;
	public static final char MEI_SW_ALL_TURN_TO_MCU = 0x50A3;// SW_ALL_TURN_REQ单路开关所有通道打开 0XA3
	public static final char MEI_SW_SIGNAL_SET_TO_MCU = 0x50A4;// SW_SIGNAL_SET_REQ单路开关设置 0XA4
	public static final char MEI_SMS_CMD_SEND_TO_MCU = 0x5053;

	public static final char MEI_HOME_ARM_SEND_DVR_TO_MCU = 0x504D;
	public static final char MEI_DIS_ARM_SEND_DVR_TO_MCU = 0x504C;
	public static final char MEI_ARM_SEND_DVR_TO_MCU = 0x504B;
	/**
	 * Pairs with the acknowledgement on the next line. Both end in 0xFF, and only the 0x90 and
	 * 0x50 high byte tells them apart.
	 */
	public static final char MEI_BEAT_SEND_TO_DVR = 0x90FF;
	public static final char MEI_BEAT_ACK_SEND_TO_MCU = 0x50FF;
	public static final char MEI_TRANS_DATA_SEND_TO_MCU = 0x5033;
	public static final char MEI_ALARM_INFO_TO_MCU = 0x50C0;
	/**
	 * Power off and power reset each come as a 0x50 and 0x90 pair, with low bytes 0x48 and 0x49.
	 */
	public static final char MEI_POWER_OFF_SEND_DVR_TO_MCU = 0x5048;
	public static final char MEI_POWER_OFF_SEND_MCU_TO_DVR = (char) 0x9048;
	public static final char MEI_POWER_RESET_SEND_MCU_TO_DVR = (char) 0x9049;
	public static final char MEI_GPRS_ON_LINE_TO_MCU = 0x50D0;
	public static final char MEI_GPRS_OFF_LINE_TO_MCU = 0x50D1;
	public static final char MEI_DATA_RE_GET_FROM_DVR = (char) 0x9083;
	public static final char MEI_DATA_GET_FROM_DVR = (char) 0x9081;
	public static final char MEI_DATA_SEND_TO_MCU = 0x5081;
	public static final char MEI_Ctl_ERR_MCU_TO_DVR = (char) 0x904B;
	public static final char MEI_MOTION_DETECTION_TO_MCU = 0x50C4;
	public static final char MEI_SW_STATUS_GET_FROM_MCU = 0x50A2;

	public static final char MEI_WLS_DEV_PRA_SET_DVR_TO_MCU_EXTEND = 0x480D;
	public static final char MEI_SWITCH_SEND_TO_DVR = 0x90CC;
	public static final char MEI_SW_STATUS_SEND_TO_DVR = 0x90A0;

	public static final char MEI_TIME_GET_FROM_DVR = (char) 0x9050;

	public static final char MEI_TIME_SET_TO_DVR = (char) 0x9051;

	public static final char MEI_TIME_SEND_DVR_TO_MCU = 0x5052;

	public static final char MEI_ZONE_BYPASS_DVR_TO_MCU = 0x4810;
	public static final char MEI_OUT_DELAY_TIME_TO_DVR = (char) 0x90C2;

	public static final char MEI_V_STREAM_SEND_TO_MCU = 0x50E2;
	public static final char MEI_V_STREAM_GET_FROM_DVR = (char) 0x90E0;
	public static final char MEI_V_STREAM_END_FROM_DVR = (char) 0x90E1;

	public static final char MEI_R_DEF_SET_MCU_TO_DVR = (char) 0x9041;
	public static final char MEI_RCLR_LOG_SET_MCU_TO_DVR = (char) 0x9040;
	public static final char MEI_CLR_LOG_SET_DVR_TO_MCU = 0x5040;

	/**
	 * Follows the get and reply pattern with low byte 0x20.
	 */
	public static final char MEI_Z_STATUS_GET_FROM_MCU = 0x5820;
	public static final char MEI_Z_STATUS_SEND_TO_DVR = (char) 0xA020;

	public static final char MEI_MOTION_DETECTION_TO_DVR = (char) 0x90C4;

	public static final char MEI_ALARM_HOST_STATUS_TO_DVR = (char) 0x90B0;
	public static final char MEI_RFID_REPORT_TO_DVR = (char) 0x90E3;
	public static final char MEI_RFID_REPORT_TO_MCU = 0x50E3;

	public static final char MEI_IN_DELAY_TIME_TO_DVR = (char) 0x90C1;
	public static final char MEI_CMD_STOP_REC = (char) 0x9098;

	/**
	 * Codes 0x9090 through 0x9098 form one unbroken run. 0x9095 and 0x9098 are declared elsewhere
	 * in the class, so check the whole run before reusing a value in it.
	 */
	public static final char MEI_MCU_CMD_PTZOBJ = 0x9090;
	public static final char MEI_MCU_CMD_KEY = 0x9091;
	public static final char MEI_MCU_CMD_SHIFT = 0x9092;
	public static final char MEI_MCU_CMD_RT = 0x9093;
	public static final char MEI_MCU_CMD_RP = 0x9094;
	/** MCU关机 */
	public static final char MEI_MCU_CMD_POWER_OFF = 0x9096;

	public static final char MEI_MCU_CMD_RECORD = 0x9097;

	/** 烟感联动 */
	public static final char MEI_REQ_SMOKE_DEV_LIST = 0x901C;
	/**
	 * In the smoke pairs the 0x90 code is the request and the 0x50 code is the response. The
	 * control pair 0x901D and 0x501D has the same shape.
	 */
	public static final char MEI_IPC_RESP_SMOKE_DEV_LIST = 0x501C;
	public static final char MEI_REQ_SMOKE_CTRL = 0x901D;
	public static final char MEI_IPC_RESP_SMOKE_CTRL = 0x501D;

    /**
     * Get 0x58FE and reply 0xA0FE keep the shared low byte pattern of the parameter codes.
     */
    public static final char MEI_GET_MCU_VERSION_INFO_FROM_MCU = 0x58FE;// 获取MCU版本信息
    public static final char MEI_SEND_MCU_VERSION_INFO_TO_DVR = 0xA0FE;// 发送MCU版本信息
}
