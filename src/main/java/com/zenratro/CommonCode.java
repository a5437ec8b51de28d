/*
 * Integer codes shared across the app: video connection and data event codes, JSON response
 * subtypes, encryption flags, app command ids, playback file codes and TLV message types. Code
 * elsewhere compares against these values. Most request codes have their response at the next
 * value, for example 0X3EF and 0X3F0, or 0x3a05 and 0x3a06.
 */
package com.zenratro;

//公共类
public class CommonCode {

	/**
	 * VIDEO_SIZE_CHANGE (0xf) sits just below the contiguous 0x10–0x1f video event run that
	 * follows.
	 */
	public static final int VIDEO_SIZE_CHANGE = 0xf;
	public static final int VIDEO_ONCONNECTING = 0x10; // 0x10 连接中
	public static final int VIDEO_ONCONNECTED = 0x11; // 0x11 已连接
	public static final int VIDEO_ONAUTH = 0x12; // 0x12 登录认证成功
	public static final int VIDEO_ONDATARATE = 0x13; // 0x13 帧率统计
	public static final int VIDEO_ONDISCONN = 0x14; // 0x14 断开链接
	public static final int VIDEO_MODE_CHG = 0x15; // 0x15 模式变化
	public static final int VIDEO_RECONNING = 0x16;
	public static final int VIDEO_IOCTRL = 0x17;
	public static final int VIDEO_IOCTRL_MANU = 0x18;
	public static final int VIDEO_KEEP_LIVE = 0x19;
	public static final int VIDEO_FORMAT_DATA = 0x1a;
	public static final int VIDEO_DATA_RSP = 0x1b;
	public static final int VIDEO_AUDIO_DATA_RSP = 0x1d;
	/**
	 * VIDEO_MANU_DATA_RSP is 0x1c and VIDEO_AUDIO_DATA_RSP is 0x1d, so the declaration order here
	 * does not follow numeric order.
	 */
	public static final int VIDEO_MANU_DATA_RSP = 0x1c;
	public static final int VIDEO_JSONDATA_RSP = 0x1e;
	public static final int VIDEO_SENDVIDEO_DATA = 0x1f;
	/**
	 * JSON_TYPE values restart at 1, so they share numbers with other groups here
	 * (DEV_ENC_TYPE_ENCODE is also 1) and only have meaning within their own group.
	 */
	public static final int JSON_TYPE_START_STREAM_RSP = 0x01;
	public static final int JSON_TYPE_STOP_STREAM_RSP = 0x02;
	public static final int JSON_TYPE_DEV_ENC_TYPE = 0x03;
	
	public static final int JSON_TYPE_LOCK_RESP = 0x04;
	public static final int JSON_TYPE_TALK2_OPEN_RESP = 0x05;
	public static final int JSON_TYPE_TALK2_CLOSE_RESP = 0x06;

	public static final int DEV_ENC_TYPE_NO = 0;
	public static final int DEV_ENC_TYPE_ENCODE = 1;

	public static final int APP_DEAL_STATUS_REQ = 0x3a05;
	public static final int APP_DEAL_STATUS_RSP = 0x3a06;
	public static final int APP_JSON_CMD_REQ = 0x3A07;
	public static final int APP_JSON_CMD_RSP = 0x3a08;

	public static final int DEV_RELOGIN = 70;
	
	public static final int PB_FILE_SEARCH_RSP1 = 0x24;
	public static final int PB_FILE_PLAY_RSP1 = 0x25;
	public static final int PB_FILE_ITEM_RSP1 = 0x23;
	 
	
	/**
	 * The "2" playback codes, written as 45, 46, 47 and 0x30 (48), form the run 0x2d–0x30. This is
	 * separate from the "1" run 0x23–0x26.
	 */
	public static final int PB_FILE_PLAY_CUT2 = 0x30;
	public static final int PB_FILE_SEARCH_RSP2 = 46;
	public static final int PB_FILE_ITEM_RSP2 = 45;
	public static final int PB_FILE_PLAY_RSP2 = 47;
	public static final int PB_FILE_PLAY_END1 = 0x26;
	
	
	//TLV 协议

	public static final int  TLV_T_RENEW_PASSWORD_REQ = 0X1C1;

	
	public static final int  TLV_T_TIMESYNREQ = 0X3EF;
	public static final int  TLV_T_TIMESYNRSP = 0X3F0;
	
	public static final int  TLV_T_GETDEVICESTORAGE_REQ = 0X4C6;
	public static final int  TLV_T_GETDEVICESTORAGE_RSP = 0X4C7;
	public static final int  TLV_T_FORMATDEVICESTORAGE_REQ = 0X4C8;
	public static final int  TLV_T_FORMATDEVICESTORAGE_RSP = 0X4C9;

	
	public static final int  TLV_T_VEDIO_FLIPSETTING_REQ = 0X40C;
	public static final int  TLV_T_VEDIO_FLIPSETTING_RSP = 0X40D;
	public static final int  TLV_T_VEDIO_FLIPSETTING_INFO_REQ = 0X40E;
	public static final int  TLV_T_VEDIO_FLIPSETTING_INFO_RSP = 0X40F;
	
	/**
	 * Monitor info uses 0xFF00 and 0xFF01, far above every other TLV type here.
	 */
	public static final int  TLV_T_MONITOR_INFO_REQ = 0XFF00;
	public static final int  TLV_T_MONITOR_INFO_RSP = 0xFF01;
}
