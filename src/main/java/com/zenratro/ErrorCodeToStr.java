/*
 * Maps numeric status codes from device login and from connection setup to Chinese message
 * strings, using two switch-based lookups. Each lookup returns null for a code without a case. The
 * GLNK_AUTH values repeat the _RESPONSECODE values number for number. The negative codes -2, -9,
 * -10 and -20 are defined under more than one name, and both methods accept them. Because of that,
 * the same number can give different text depending on which method is called; for example, -9
 * gets different wording in each method.
 */
package com.zenratro;

//错误码处理类
public class ErrorCodeToStr{

	/**
	 * CONN_DEV_OFFLINE, CONN_LOGIN_DISCONN and CONN_AUTH_FAILED share their values with
	 * GLNK_CONN_DEV_OFFLINE, GLNK_CONN_LOGIN_DISCONN and GLNK_CONN_AUTH_FAILED. A switch may use
	 * only one name from each equal pair as a case label, or it will not compile.
	 */
	public static final  int CONN_LOGIN_CMD_ERR  = -8;
	public static final  int CONN_LOGIN_DISCONN = -9; //登录过程连接被中断
	public static final  int CONN_DEV_OFFLINE    = -2;
	public static final  int CONN_AUTH_FAILED    = -20;
	/**
	 * 7111 is positive and has a case only in getConnErrStrByErrcode.
	 */
	public static final  int CONN_SEE_NO_AUTH    = 7111; //网页未授权观看

	/**
	 * Response codes run 1–25 with no 3, then jump to 32, 2561 and 4660.
	 */
	public static final int _RESPONSECODE_SUCC = 1;
	public static final int _RESPONSECODE_USER_PWD_ERROR = 2;
	public static final int _RESPONSECODE_PDA_VERSION_ERROR = 4;
	public static final int _RESPONSECODE_MAX_USER_ERROR = 5;
	public static final int _RESPONSECODE_DEVICE_OFFLINE = 6;
	public static final int _RESPONSECODE_DEVICE_HAS_EXIST = 7;
	public static final int _RESPONSECODE_DEVICE_OVERLOAD = 8;
	public static final int _RESPONSECODE_INVALID_CHANNLE = 9;
	public static final int _RESPONSECODE_PROTOCOL_ERROR = 10;
	public static final int _RESPONSECODE_NOT_START_ENCODE = 11;
	public static final int _RESPONSECODE_TASK_DISPOSE_ERROR = 12;
	public static final int _RESPONSECODE_CONFIG_ERROR = 13;
	public static final int _RESPONSECODE_NOT_SUPPORT_TALK = 14;
	public static final int _RESPONSECODE_TIME_ERROR = 15;
	public static final int _RESPONSECODE_OVER_INDEX_ERROR = 16;
	public static final int _RESPONSECODE_MEMORY_ERROR = 17;
	public static final int _RESPONSECODE_QUERY_ERROR = 18;
	public static final int _RESPONSECODE_NO_USER_ERROR = 19;
	public static final int _RESPONSECODE_NOW_EXITING = 20;
	public static final int _RESPONSECODE_GET_DATA_FAIL = 21;
	public static final int _RESPONSECODE_RIGHT_ERROR = 22;
	public static final int _RESPONSECODE_OPEN_LOCK_PWD_ERROR = 23;
	public static final int _RESPONSECODE_NO_VIDEO = 24;
	public static final int _RESPONSECODE_WIFI_CONFIG_FAILED = 25;
	public static final int _RESPONSECODE_CRYPT_ERROR = 32;
	public static final int _RESPONSECODE_ERROR_OLD_VERSION = 2561;
	public static final int _RESPONSECODE_CHANNEL_ERROR = 4660;
	

	/**
	 * Looks up the code in a switch of constant labels. There is no case for 0, 3, 11, 21, 32 or
	 * 4660, so those codes return null, as does any other unlisted value; callers must handle a
	 * null result.
	 */
	public static String getAuthErrStrByErrcode(int nErrcode){

		String msg = null;

		switch(nErrcode){

		// Code 1 means success yet still returns text, so a non-null result does not by itself
		// mean an error.
		case _RESPONSECODE_SUCC: msg = "登录设备成功"; break;
		case _RESPONSECODE_USER_PWD_ERROR: msg = "用户名或密码错"; break;
		case _RESPONSECODE_PDA_VERSION_ERROR: msg = "版本不一致"; break;
		case _RESPONSECODE_MAX_USER_ERROR: msg = "超过最大用户数"; break;
		case _RESPONSECODE_DEVICE_OFFLINE: msg = "设备已经离线"; break;
		case _RESPONSECODE_DEVICE_HAS_EXIST: msg = "设备已经存在"; break;
		case _RESPONSECODE_DEVICE_OVERLOAD: msg = "设备性能超载(设备忙)"; break;
		case _RESPONSECODE_INVALID_CHANNLE: msg = "设备不支持的通道"; break;
		case _RESPONSECODE_PROTOCOL_ERROR: msg = "协议解析出错"; break;
		case _RESPONSECODE_TASK_DISPOSE_ERROR: msg = "任务处理过程出错"; break;
		case _RESPONSECODE_CONFIG_ERROR: msg = "配置失败"; break;
		case _RESPONSECODE_NOT_SUPPORT_TALK: msg = "不支持双向语音"; break;
		case _RESPONSECODE_TIME_ERROR: msg = "搜索时间跨天"; break;
		case _RESPONSECODE_OVER_INDEX_ERROR: msg = "索引超出范围"; break;
		case _RESPONSECODE_MEMORY_ERROR: msg = "内存分配失败"; break;
		case _RESPONSECODE_QUERY_ERROR: msg = "搜索失败"; break;
		case _RESPONSECODE_NO_USER_ERROR: msg = "没有此用户"; break;
		case _RESPONSECODE_NOW_EXITING: msg = "用户正在退出"; break;
		case _RESPONSECODE_RIGHT_ERROR: msg = "验证权限失败"; break;
		case _RESPONSECODE_OPEN_LOCK_PWD_ERROR: msg = "开锁验证失败"; break;
		case _RESPONSECODE_NO_VIDEO: msg = "当前通道无视频"; break;
		case _RESPONSECODE_WIFI_CONFIG_FAILED: msg = "wifi配置失败"; break;
		
		case _RESPONSECODE_ERROR_OLD_VERSION: msg = "登录协议不对"; break;
		// Negative connection-stage codes (-20, -2, -8, -9, -10) are also accepted here, and none
		// of them collides with a positive response code.
		case ErrorCodeToStr.CONN_AUTH_FAILED: msg = "认证失败"; break;
		case ErrorCodeToStr.CONN_DEV_OFFLINE: msg = "设备离线"; break;
		case ErrorCodeToStr.CONN_LOGIN_CMD_ERR: msg = "登录协议出错"; break;
		case ErrorCodeToStr.CONN_LOGIN_DISCONN: msg = "登录期间连接被中断"; break;
		// GLNK_AUTH_LOGIN_FAILED is declared further down the class, but it can be a case label
		// because it is a compile-time constant. Its value -10 equals GLNK_CONN_LOGIN_FAILED, so
		// this label covers both names.
		case ErrorCodeToStr.GLNK_AUTH_LOGIN_FAILED: msg = "无登录信息返回,登录失败"; break;
		
		// An unmatched code leaves msg at its initial null.
		default: break;
		}
		
		return msg;

	}


	/**
	 * A single declaration whose comma-separated declarators are all public static final int.
	 * GLNK_AUTH_OVER_INDEX_ERROR through GLNK_AUTH_NOW_EXITING are written in hex, but 0x10–0x14
	 * are 16–20, the same as the matching _RESPONSECODE values. The GLNK_CONN values are mostly
	 * negative and run from -1 to -5404, with a positive 5001–7110 range as well.
	 */
	public static final int GLNK_AUTH_SUCC = 1,//_RESPONSECODE_SUCC, //表示登录设备成功
    GLNK_AUTH_USER_PWD_ERROR = 2,//_RESPONSECODE_USER_PWD_ERROR,//用户名或密码错
    GLNK_AUTH_PDA_VERSION_ERROR = 4,//_RESPONSECODE_PDA_VERSION_ERROR,//版本不一致
    GLNK_AUTH_MAX_USER_ERROR = 5,//_RESPONSECODE_MAX_USER_ERROR,//超过最大用户数
    GLNK_AUTH_DEVICE_OFFLINE = 6,//_RESPONSECODE_DEVICE_OFFLINE,//设备已经离线
    GLNK_AUTH_DEVICE_HAS_EXIST = 7,//_RESPONSECODE_DEVICE_HAS_EXIST,//设备已经存在
    GLNK_AUTH_DEVICE_OVERLOAD = 8,//_RESPONSECODE_DEVICE_OVERLOAD,//设备性能超载(设备忙)
    GLNK_AUTH_INVALID_CHANNLE = 9,//_RESPONSECODE_INVALID_CHANNLE,//设备不支持的通道
    GLNK_AUTH_PROTOCOL_ERROR = 10,//_RESPONSECODE_PROTOCOL_ERROR,//协议解析出错
    GLNK_AUTH_NOT_START_ENCODE = 11,//_RESPONSECODE_NOT_START_ENCODE
    GLNK_AUTH_TASK_DISPOSE_ERROR = 12,//_RESPONSECODE_TASK_DISPOSE_ERROR,//任务处理过程出错
    GLNK_AUTH_CONFIG_ERROR = 13,//_RESPONSECODE_CONFIG_ERROR,//配置失败
    GLNK_AUTH_NOT_SUPPORT_TALK = 14,//_RESPONSECODE_NOT_SUPPORT_TALK,//不支持双向语音
    GLNK_AUTH_TIME_ERROR = 15,//_RESPONSECODE_TIME_ERROR,//搜索时间跨天
    GLNK_AUTH_OVER_INDEX_ERROR = 0x10,//_RESPONSECODE_OVER_INDEX_ERROR,//索引超出范围
    GLNK_AUTH_MEMORY_ERROR = 0x11,//_RESPONSECODE_MEMORY_ERROR,//内存分配失败
    GLNK_AUTH_QUERY_ERROR = 0x12,//_RESPONSECODE_QUERY_ERROR,//搜索失败
    GLNK_AUTH_NO_USER_ERROR = 0x13,//_RESPONSECODE_NO_USER_ERROR,//没有此用户
    GLNK_AUTH_NOW_EXITING = 0x14,//_RESPONSECODE_NOW_EXITING,//用户正在退出
    GLNK_AUTH_GET_DATA_FAIL = 21,//_RESPONSECODE_GET_DATA_FAIL,//获取数据失败
    GLNK_AUTH_RIGHT_ERROR = 22,//_RESPONSECODE_RIGHT_ERROR,//验证权限失败
    GLNK_AUTH_OPEN_LOCK_PWD_ERROR = 23,//_RESPONSECODE_OPEN_LOCK_PWD_ERROR,//开锁验证失败
    GLNK_AUTH_NO_VIDEO = 24,//_RESPONSECODE_NO_VIDEO,//当前通道无视频
    GLNK_AUTH_WIFI_CONFIG_FAILED = 25,//_RESPONSECODE_WIFI_CONFIG_FAILED,//wifi配置失败
    
    GLNK_AUTH_ERR_PROTOCAL = 2561 //_RESPONSECODE_ERROR_OLD_VERSION,//登录协议不对,是老版本的登录协议

    ,GLNK_AUTH_LOGIN_FAILED = -10,//认证登录失败

    GLNK_CONN_OK = 0//_CONCTSTATUS_OK, //连接成功
   ,GLNK_CONN_GID_NOAUTH = -1// _CONN_GID_NOAUTH, //未授权GID
	 
   ,GLNK_CONN_DEV_OFFLINE = -2//_CONN_DEVICE_OFFLINE,//定义设备离线
   ,GLNK_CONN_COMPANLYID_INVALID = -3//_CONN_COMPANYID_INVAID,//无效gid
   ,GLNK_CONN_LOGIN_DISCONN = -9
   ,GLNK_CONN_LOGIN_FAILED = -10
   ,GLNK_CONN_SYS_ERRNO = -4000//_CONN_SYS_ERRNO,//系统连接错误
   ,GLNK_CONN_NET_UNREACH = -4101//_CONN_NET_UNREACH //网络未启用
   ,GLNK_CONN_REFUSED = -4111//_CONN_REFUSED//IP或端口错误
   ,GLNK_CONN_TIMEDOUT = -4110//_CONN_TIMEDOUT//未知原因超时
   ,GLNK_CONN_HOST_UNREACH = -4113//_CONN_HOST_UNREACH //在纯内网内
   ,GLNK_CONN_ERR = 5002

   ,GLNK_CONN_OPEN_ERR = 5001//_STR_CONN_OPEN_ERR//打开连接出错
   ,GLNK_CONN_DISCONNECTED = 5550//_STR_CONNECT_ERR//连接已断开
   ,GLNK_CONN_AUTH_FAILED = -20//_STR_CONN_AUTH_ERR//登录设备验证失败

   // GLNK_CONN_CLOSE_TOOFAST //客户端登录成功后，连接马上被断开
   ,GLNK_CONN_CLOSE_TOOFAST = 5530

   // GLNK_CONN_READ_TIMEOUT //读取超时
   ,GLNK_CONN_READ_TIMEOUT = 5540

   ,GLNK_CONN_NO_NETWORK = -5400

   ,GLNK_CONN_NO_FWDSVR = -5000//_STR_CONN_SYSTEM_ERR_FWD //无转发服务器
   ,GLNK_CONN_NO_UDPFWDSVR = -5001//_STR_CONN_SYSTEM_ERR_UDPFWD //无UDP转发服务器
   ,GLNK_CONN_LBS_NXDOMAIN = -5300//_STR_CONN_SYSTEM_ERR_NXDOMAIN_LBS //lbs服务器域名错误
   ,GLNK_CONN_GOO_NXDOMAIN = -5303//_STR_CONN_SYSTEM_ERR_NXDOMAIN_GOO
   ,GLNK_CONN_TO_DOMAIN = -5304
   ,GLNK_CONN_LBS_ERR = -5299//_STR_CONN_SYSTEM_ERR_LBS //GID部署出错
   ,GLNK_CONN_ERR_LBS_CONN = -5401//_STR_CONN_SYSTEM_ERR_LBS_ERR_CONN //LBS服务器没有连接上,超时
   ,GLNK_CONN_ERR_GOOSVR_CONN = -5402//_STR_CONN_SYSTEM_ERR_GOOSVR_ERR_CONN //GooSvr没有连接上,超时
   ,GLNK_CONN_LAN_TIMEOUT = 5110//_STR_CONN_SYSTEM_ERR_LAN_TIMEOUT //内网连接超时
   ,GLNK_CONN_FWD_TIMEOUT = 6110//_STR_CONN_SYSTEM_ERR_FWD_TIMEOUT //转发连接超时
   ,GLNK_CONN_DS_TIMEOUT = 7110//_STR_CONN_SYSTEM_ERR_DS_TIMEOUT //分发连接超时

   ,GLNK_CONN_LAN_TIMEDOUT = -5403
   ,GLNK_CONN_FWD_TIMEDOUT = -5404;
	
	/**
	 * Same pattern as getAuthErrStrByErrcode, but with no default branch. The login response codes
	 * 1–25 and -8 have no case here, so they return null. -5000 and -5001 both produce the same
	 * "no forward server" text, so the returned string cannot tell those two codes apart.
	 */
	public static String getConnErrStrByErrcode(int nErrcode){
		// Stays null when no case below matches.
		String msg = null;
		
		switch(nErrcode){
		
		// 0
		case ErrorCodeToStr.GLNK_CONN_OK: msg = "连接已断开"; break;
		
		// -1
		case ErrorCodeToStr.GLNK_CONN_GID_NOAUTH: msg = "非法gid"; break;
		
		// -2
		case ErrorCodeToStr.GLNK_CONN_DEV_OFFLINE: msg = "设备离线"; break;
		
		// -3
		case ErrorCodeToStr.GLNK_CONN_COMPANLYID_INVALID: msg = "gid验证失败(公司专用sdk)"; break;
		
		// -4000
		case ErrorCodeToStr.GLNK_CONN_SYS_ERRNO: msg = "系统连接错误"; break;
		
		// -4101
		case ErrorCodeToStr.GLNK_CONN_NET_UNREACH: msg = "客户端网络未启用"; break;
		
		// -4110
		case ErrorCodeToStr.GLNK_CONN_TIMEDOUT: msg = "连接超时"; break;
		
		// -4111
		case ErrorCodeToStr.GLNK_CONN_REFUSED: msg = "IP地址或端口错误"; break;
		
		// -4113
		case ErrorCodeToStr.GLNK_CONN_HOST_UNREACH: msg = "客户端在纯内网"; break;
		
		// 5001
		case ErrorCodeToStr.GLNK_CONN_OPEN_ERR: msg = "打开连接出错"; break;
		
		// 5002
		case ErrorCodeToStr.GLNK_CONN_ERR: msg = "连接时出错"; break;
		
		// 5110
		case ErrorCodeToStr.GLNK_CONN_LAN_TIMEOUT: msg = "内网连接超时"; break;
		
		// 5530
		case ErrorCodeToStr.GLNK_CONN_CLOSE_TOOFAST: msg = "客户端登录成功后，连接马上被断开"; break;
		
		// 5540
		case ErrorCodeToStr.GLNK_CONN_READ_TIMEOUT: msg = "读取超时"; break;
		
		// 5550
		case ErrorCodeToStr.GLNK_CONN_DISCONNECTED: msg = "连接被断开"; break;
		
		// -20
		case ErrorCodeToStr.GLNK_CONN_AUTH_FAILED: msg = "登录设备验证失败"; break;
		
		// 6110
		case ErrorCodeToStr.GLNK_CONN_FWD_TIMEOUT: msg = "转发连接超时"; break;
		
		// 7110
		case ErrorCodeToStr.GLNK_CONN_DS_TIMEOUT: msg = "分发连接超时"; break;
		
		// 7111
		case ErrorCodeToStr.CONN_SEE_NO_AUTH: msg = "web未授权观看"; break;
		
		// -5000
		case ErrorCodeToStr.GLNK_CONN_NO_FWDSVR: msg = "无转发服务器"; break;
		
		// -5001
		case ErrorCodeToStr.GLNK_CONN_NO_UDPFWDSVR: msg = "无转发服务器"; break;
		
		// -5300
		case ErrorCodeToStr.GLNK_CONN_LBS_NXDOMAIN: msg = "lbs服务器域名错误"; break;
		
		// -5303
		case ErrorCodeToStr.GLNK_CONN_GOO_NXDOMAIN: msg = "goo服务器域名错误"; break;
		
		// -5304 is the domain-resolution timeout; it is distinct from -5300 and -5303, which
		// report a wrong domain.
		case ErrorCodeToStr.GLNK_CONN_TO_DOMAIN: msg = "域名解析超时"; break;
		
		// -5299
		case ErrorCodeToStr.GLNK_CONN_LBS_ERR: msg = "GID部署出错"; break;
		
		// This label is -10, so it also answers for GLNK_CONN_LOGIN_FAILED, which cannot have a
		// label of its own.
		case ErrorCodeToStr.GLNK_AUTH_LOGIN_FAILED: msg = "无登录信息返回,登录失败"; break;
		
		// -9 is labelled through CONN_LOGIN_DISCONN. Its wording here says the device dropped the
		// connection, unlike the wording for -9 in getAuthErrStrByErrcode.
		case ErrorCodeToStr.CONN_LOGIN_DISCONN: msg = "登录过程中,连接被设备主动断开"; break;
		
		// -5400
		case ErrorCodeToStr.GLNK_CONN_NO_NETWORK: msg = "wifi配置失败"; break;
		
		case ErrorCodeToStr.GLNK_CONN_ERR_LBS_CONN: msg = "LBS没有连接上,超时"; break;
		
		case ErrorCodeToStr.GLNK_CONN_ERR_GOOSVR_CONN: msg = "GooSvr没有连接上,超时"; break;
		
		// -5403 and -5404 are separate codes from the positive 5110 and 6110 timeouts with similar
		// names, and each has its own case and text.
		case ErrorCodeToStr.GLNK_CONN_LAN_TIMEDOUT: msg = "内网sdk,没有连接上,超时"; break;
		
		case ErrorCodeToStr.GLNK_CONN_FWD_TIMEDOUT: msg = "设备转发,超时"; break;
		}

		// Returns null for any code without a case, since nothing assigns msg otherwise.
		return msg;

	}
	
}
