/*
 * Collects the numeric codes the SDK uses for commands, device and zone states, arm-mode requests,
 * user groups and types, push-message types and share actions, plus a few string result codes; the
 * class has no methods or state, only public static final values. Because these are compile-time
 * constants, Java copies them into every class that reads them, so changing a value means
 * rebuilding those classes too. Groups reuse the same small numbers (0x1 is STATUS_DISARM,
 * STATUS_AREA_DISARM, SEND_STATUS_STAY and GROUP_PRIVATE_USER), so a code only has meaning
 * together with the group it came from.
 */
package com.tech.define;

/**
 * SDK相关定义
 */
public class TapDefined {
    //连接信息
    public static final int CMD_LOGIN = 0x1000;								//登陆绑定接口
    public static final int CMD_PUSH_ENABLE = 0x1001;						//发送app的notice ID

    //设置用户
    public static final int CMD_MODIFY_ACCOUNT_INFO = 0x00F3;		        //修改子用户的头像，名称
    public static final int CMD_ADD_NEW_DEV = 0x000000F2;					//添加设备
    public static final int CMD_GET_ACCOUNT_INFO = 0x0000000E; 				//获取子用户
    public static final int CMD_GET_DEV_LIST = 0x8; 							//获取当前子用户设备列表信息
    public static final int CMD_GET_AREA_LIST = 0x00000007;  	        //获取区域列表
    public static final int CMD_DEL_DEV = 0x000000F5;						//删除设备
    public static final int CMD_QUERY_ALARM_INFO = 0x9;							//获取制定防区信息

    //用户权限
    public static final int CMD_SET_PRIVACY = 0x00000020;				//修改私密数据
    /**
     * 0x19 is 25 and CMD_SET_PRIVACY's 0x20 is 32, so the get and set privacy codes are not
     * consecutive numbers even though they read like 19 and 20.
     */
    public static final int CMD_GET_PRIVACY = 0x00000019;
    public static final int CMD_POLICY_INFORMATION = 0x00000026;

    //在线录像查询
    public static final int CMD_GET_PLAYBACK_DAY = 0x00000F22;  //请求回放日期
    //备注：在使用CMD_GET_DEV_LIST是请求所有子设备列表，有子设备跟随主设备在线

    //安防布撤防
    public static final int CMD_SET_ALARM_SWITCH = 0x00000029;
    public static final int CMD_GET_ALARM_SWITCH = 0x00000028;
    public static final int CMD_GET_SECURITY_CODE = 0x000000C0;				//获取安全码
    public static final int CMD_REGISTER = 0x000000C1;						//账户注册
    public static final int CMD_GET_DEV_RD_DATE_TIME_INFO = 0x00000F23;     //获取当前设备时间和录像的时间

    //新获取设备列表接口
    public static final int CMD_GET_DEV_LIST_NEW = 0x00000088; 						//获取当前子用户设备列表信息(返回数据中有ipc主机信息)
    //alarmip设备配置
    public static final int CMD_GET_JURISDICTION = 0x000000C8;		//获取子账户alarmip设备的权限

    //alarmip关联ipc
    public static final int CMD_GET_RELATE_IPC_LIST = 0x000000CC;	//获取子账户alarmip设备的关联ipc
    public static final int CMD_SET_RELATE_IPC = 0x000000CD;		//设置子账户alarmip与ipc关联/取消关联ipc
    public static final int CMD_GET_RELATE_IPC = 0x00000A02;		//请求主机alarmip设备关联的ipc
    public static final int CMD_P2P = 0x00000A01;		//P2P

    public static final int CMD_UPDATE_ALARM_INFO_STATE = 0x00000006;              //更改告警数据状态
    public static final int CMD_AUTO_SW_CTRL = 0x0000A900;                          //自动设置布撤防
    public static final int CMD_SERVER_INFO = 0x00000012;							//获取服务器信息
    public static final int CMD_SET_ALARM_STATE = 0x00000F0A;                       //设置报警界面状态
    public static final int CMD_SMART_HOME = 0x0000A106;				//手机APP远程获取主机智能家居数据

    public static final int CMD_WE_CHAT_SECURITY_CODE = 0x0D11;							//获取微信二维码返回安全码
    public static final int CMD_ONE_KEY_ALARM = 0x00000EA2;							//获取后台触发告警
    public static final int CMD_ONE_KEY_WAKEN = 0x00000EB2;							//一键唤醒
    public static final int CMD_ONE_KEY_WAKENINFO = 0x00000EB3;						//一键唤醒信息

    //位置信息
    public static final int CMD_UPLOAD_LOCATION = 0x00000EA1;		//上传手机GPS位置信息
    //在线录像
    public static final int CMD_QUERY_CTRL_INFO = 0x000000DC;		//请求控制信息
    public static final int CMD_SERVER_LIST = 0x000000DD;		    //获取服务器列表

    /**
     * The sharing commands form one block of values: CMD_SHARE_DEV 0x201, this 0x202,
     * CMD_DEL_SHARE 0x203, CMD_GET_SHARE_DEV_LIST 0x204 and CMD_APP_ALARM 0x205.
     */
    public static final int  CMD_UNSHARE_TO=0x00000202;
    public static final int CMD_PRE_DISTRIBUTE = 0x000000E3;     //LED屏预配网状态

    public static final int CMD_DEL_MAINTAINER_TEST_DEV = 0x17; //维保删除测试设备
    public static final int ALARM_COMMUNICATION_TESTING = 0x0B; //报警通信测试

    public static final int CMD_DEL_SHARE=0x00000203;
    public static final int CMD_SHARE_DEV = 0x00000201;								//分享设备至子用户
    public static final int CMD_GET_SHARE_DEV_LIST = 0x00000204;					//获取当前子用户被分享设备列表信息

    /**
     * The leading zeros change nothing: 0x000000205 is the int 0x205, which is 517.
     */
    public static final int CMD_APP_ALARM = 0x000000205;							//app保存至后台消息

    //軸狀態
    public static final int STATUS_DISARM = 0x1;						//0001
    /**
     * These values are not one bit per state: ARM 0x3 is DISARM|STAY and OFFLINE 0x9 is
     * ALARM|DISARM, so a mask test such as (s & STATUS_ALARM) != 0 is also true for OFFLINE and
     * only an equality test tells them apart.
     */
    public static final int STATUS_STAY = 0x2;							//0010
    public static final int STATUS_ARM = 0x3;							//0011
    public static final int STATUS_CLEAR = 0x04;						//0100
    public static final int STATUS_ALARM = 0x8;							//1000
    public static final int STATUS_OFFLINE = 0x9;						//1001
    public static final int STATUS_ONLINE = 0xA;						//1010
    //防区状态
    public static final int STATUS_AREA_ARM = 0x0;						//防区布防
    /**
     * Zone states use their own numbering: an armed zone is 0 while a whole-device arm is
     * STATUS_ARM 3, so the two sets cannot stand in for each other.
     */
    public static final int STATUS_AREA_DISARM = 0x1;					//防区撤防
    public static final int STATUS_AREA_STAY = 0x2;						//防区留守
    public static final int STATUS_AREA_CLEAR = 0x3;					//防区清除

    //發送軸狀態
    public static final int SEND_STATUS_ARM = 0x0;						//发送布防模式
    /**
     * Sent modes put stay before disarm (STAY 1, DISARM 2), the reverse of SEND_CLIENT_STATUS_*
     * below, whose order matches STATUS_AREA_*.
     */
    public static final int SEND_STATUS_STAY = 0x1;						//发送留守模式
    public static final int SEND_STATUS_DISARM = 0x2;					//发送撤防模式
    public static final int SEND_STATUS_CLEAR = 0x3;					//发送清除报警

    public static final int SEND_CLIENT_STATUS_ARM = 0x0;				//客户端发送布防模式
    public static final int SEND_CLIENT_STATUS_DISARM = 0x1;			//客户端发送撤防模式
    public static final int SEND_CLIENT_STATUS_STAY = 0x2;				//客户端发送留守模式
    public static final int SEND_CLIENT_STATUS_CLEAR = 0x3;				//客户端发送清除报警

    /** 权限组别 */
    public static final int GROUP_BIND_USER = 0x0;						//设备绑定用户
    public static final int GROUP_PRIVATE_USER = 0x1;					//私有用户，设备只能被绑定到此用户
    public static final int GROUP_PUBLIC_USER = 0x2;					//公共用户，副设备可以被绑定到此用户，同时可以添加多个设备
    public static final int GROUP_ADD_USER = 0x3;						//添加子用户
    public static final int GROUP_ADD_STEWARD = 0x4;					//添加管家
    //添加设备时的类型
    public static final int ADD_NO = 0x0;
    /**
     * ADD_NO is 0, so an int field left at its Java default reads as ADD_NO.
     */
    public static final int ADD_SHARE = 0x1;
    public static final int ADD_NORMAL = 0x2;
    public static final int ADD_STEWARD = 0x3; //推送包含管家信息
    /** 子用户类型 */
    public static final int USER_SUPPER = 0x1;         //主用户
    /**
     * User types start at 1, and the types marked deleted (2, 4, 6, 7) are still declared, so
     * those values remain occupied.
     */
    public static final int USER_AREA = 0x2;		   //区域用户（已删除）
    public static final int USER_OPERAT = 0x3;	       //操作用户
    public static final int USER_ALARM = 0x4;          //已删除
    public static final int USER_TERMINAL = 0x5;       //终端用户
    public static final int USER_DEVICE = 0x6;         //设备用户（已删除）
    public static final int USER_TESTER = 0x7;         //测试用户（已删除）
    public static final int USER_STEWARD = 0x8;        //管家用户
    public static final int USER_NORMAL = 0x9;         //普通用户

    //推送类型
    public static final int PUSH_INFO_TYPE_DEV_ALARM = 0x1;
    /**
     * Push types run from 1 to 0xA (10) without gaps; 0 is not defined as a push type.
     */
    public static final int PUSH_INFO_TYPE_DEV_LOGIN = 0x2;
    public static final int PUSH_INFO_TYPE_DEV_STATUS_CHANGE = 0x3;
    public static final int PUSH_INFO_TYPE_REQ_LOCATION = 0x4;
    public static final int PUSH_INFO_TYPE_WECHAT_VIDEO = 0x5;
    public static final int PUSH_INFO_TYPE_ACCESS_CONTROL = 0x6;
    public static final int PUSH_INFO_TYPE_PRIVACY_SYNCHRONIZATION = 0x7;
    public static final int PUSH_INFO_TYPE_SHARE_NOTIFICATION = 0x8;
    public static final int PUSH_INFO_TYPE_DEV_TYPE = 0x9;
    public static final int PUSH_INFO_TYPE_ADD_BIND_DEV = 0xA;

    //推送分享，取消分享时的行为
    public static final int PUSH_INFO_SHARE_ACTION_CANCEL_SHARE = 0x0;
    /**
     * Share actions start at 0 with CANCEL_SHARE, unlike push types, which start at 1.
     */
    public static final int PUSH_INFO_SHARE_ACTION_SHARE = 0x1;
    public static final int PUSH_INFO_SHARE_ACTION_DELETE_DEVICE = 0x2;
    public static final int PUSH_INFO_SHARE_ACTION_ADD_DEVICE = 0x3;
    public static final int PUSH_INFO_SHARE_ACTION_STATE_CHANGES = 0x4;


    /**
     * Result codes are Strings compared as text: ERROR_SUCCESS is the two-character "00", so "0"
     * does not equal it.
     */
    public static final String ERROR = "Err";
    public static final String ERROR_EMAIL_SENT = "32";// 邮箱已经发送异常
    public static final String ERROR_EMAIL_REGISTER_SUCCESS = "34";// 邮箱已经成功注册异常
    public static final String ERROR_WE_CHAT_SECURITY_CODE = "98";// 微信二维码异常
    public static final String ERROR_SUCCESS = "00";
    public static final String SECOND_LABEL_HOST = "Host";
}
