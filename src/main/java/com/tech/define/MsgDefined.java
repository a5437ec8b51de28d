/*
 * Defines the fixed numeric codes of a device messaging protocol: acknowledgement results, 16-bit
 * header and command words typed as char, 32-bit extended command ids and magic values, and int
 * message codes for a JSON protocol laid out in numeric blocks. The class holds only static final
 * constants initialised from literals, so each one is a compile-time constant that javac copies
 * into every class that reads it. Changing a value here therefore takes effect only after those
 * reading classes are recompiled as well. Several names share one value, and some request and
 * response pairs follow no fixed arithmetic offset, so callers should look codes up by name rather
 * than compute them.
 */
package com.tech.define;

/**
 * Has no methods and no instance state. The char constants are unsigned 16-bit values, while any
 * int written as a hex literal above 0x7FFFFFFF is stored as a negative int.
 */
public class MsgDefined {

    /**
     * The literal is larger than Integer.MAX_VALUE, so Java stores it as a negative int. A 32-bit
     * field read with readInt() or ByteBuffer.getInt() compares equal to it with ==. A field read
     * as an unsigned value into a long does not, because this int sign-extends when it widens to
     * long.
     */
    public static final int FLAG_HEADER_JS = 0xFACEBAAF;
    /**
     * Zero is the only success value, and every failure code from here down to -16 is negative, so
     * callers can test result < 0 for failure.
     */
    public static final int ACK_ERROR_SUCCESS = 0;

    /**
     * The failure codes run from -1 to -16 with no gaps and no repeats, so the next free value in
     * this sequence is -17.
     */
    public static final int ACK_ERROR_FAILURE = -1;//失败
    public static final int ACK_ERROR_STR_OVER_LENGTH = -2;//超过长度，字符串超过最大长度
    public static final int ACK_ERROR_STR_LOW_LENGTH = -3;//字符串过短
    public static final int ACK_ERROR_STR_EQUAL_LENGTH = -4;//两个字符串长度不一致

    /**
     * The two integer range failures sit next to each other: -5 when a value is above its maximum
     * and -6 when it is below its minimum.
     */
    public static final int ACK_ERROR_INT_OVER_MAX = -5;//整数过大
    public static final int ACK_ERROR_INT_LOW_MIN = -6;//整数过小

    public static final int ACK_ERROR_TIME_FORMAT = -7;//时间格式不对
    public static final int ACK_ERROR_DOMAIN_FORMAT = -8;//域名格式不对

    public static final int ACK_ERROR_ARRAY_COUNT = -9;
    /**
     * -10 to -13 cover timeout, unsupported feature, communication and offline failures. They
     * follow straight after the array-count code -9.
     */
    public static final int ACK_ERROR_CODE_TIMEOUT = -10; //平台确认超时
    public static final int ACK_ERROR_SUPPORT = -11; //不支持功能, 功能没打开
    public static final int ACK_ERROR_COMMUNICATION = -12; //通信错误

    public static final int ACK_ERROR_OFFLINE = -13; //不在线

    /**
     * The account failures -14 to -16 close the sequence.
     */
    public static final int ACK_ERROR_NO_PRIVAGE = -14; //无权限
    public static final int ACK_ERROR_NO_USER = -15; //用户不存在
    public static final int ACK_ERROR_PASSWORD = -16; //密码错误

    /**
     * Because char is unsigned, this header holds 43605. A header read with readShort() gives
     * (short)0xAA55, which is -21931, and that equals this constant only after masking with &
     * 0xFFFF. Reading with readChar() or readUnsignedShort() gives 43605 directly.
     */
    public static final char ALL_HEAD = 0xAA55; //通讯包头
    /**
     * Shares the high byte 0xAA with ALL_HEAD and differs only in the low byte (0x44 against
     * 0x55). A check that looks at the high byte alone cannot tell a normal header from this one.
     */
    public static final char HEAD_FLAG_LARGE = 0xAA44; // 大包标识
    /**
     * CMD_JSON, declared further down as 0x1235, is the next value after this one.
     */
    public static final char CMD_XML = 0x1234;
//数据库xml解析大包
    public static final char CMD_PLAYBACK_PLAY = 0x9903;
    /**
     * The playback words share the high byte 0x99: search is 0x9900, play 0x9903, stop 0x9905, and
     * CMD_R_MONTH_FILETYPE further down is 0x9907. Declaration order here does not follow value
     * order.
     */
    public static final char CMD_PLAYBACK_STOP = 0x9905;
    public static final char CMD_R_SEARCH_PLAYLIST = 0x9900;

    public static final char CMD_R_ALARMINFO = 0x9600;

    /**
     * The CMD_R_ words shown here use a high nibble of 9 (0x91xx to 0x9Bxx). CMD_R_DEV_PIC_SIZE,
     * declared below as 0xAB00, falls outside that range, so a test on the high nibble alone would
     * miss it.
     */
    public static final char CMD_R_DEV_PARA  = 0x9100;
    public static final char CMD_R_DEV_PART_PARA = 0x9101;
    /**
     * Matches CMD_R_DEV_PART_PARA in its low 12 bits (0x101). Only the high nibble differs: 0xA
     * here against 0x9 for the read word.
     */
    public static final char CMD_S_DEV_PART_PARA = 0xA101;

    public static final char CMD_REQ_LOGIN = 0x9a00;

    /**
     * Device info is 0x9800 and panel info is 0x9810, so the two share the high byte 0x98.
     */
    public static final char CMD_R_DEV_INFO = 0x9800;
    public static final char CMD_R_PANEL_INFO = 0x9810;
    public static final char CMD_R_LOG = 0x9700;
    /**
     * The 0x9Bxx words are not contiguous: 0x9b00, 0x9b01 and then 0x9b07. The values between them
     * are not defined in this class.
     */
    public static final char CMD_R_3G_INFO = 0x9b00;
    public static final char CMD_R_AUTOSW_STATUS = 0x9b01;
    public static final char CMD_R_SCENE_MODE = 0x9b07;
//图像大小设置
    public static final char CMD_R_DEV_PIC_SIZE = 0xab00;
//数据库报文头类型
    public static final char DB_HEAD = 0x7e7d;
    /**
     * This value is distinct from both header words above and from DB_HEAD (0x7e7d).
     */
    public static final char CMD_CMS_JSON = 0xee1e;

    /**
     * These four words count down from 0x2fff: timeout 0x2fff, search 0x2ffe, P2P init 0x2ffd and
     * bad receive data 0x2ffc. They are not declared in value order, so check the literals before
     * picking a new one.
     */
    public static final char CMD_TIME_OUT = 0x2fff;
    public static final char CMD_SEARCH_DEV = 0x2ffe;
    public static final char CMD_RECV_DATA_WRONG = 0x2ffc;
    public static final char CMD_P2P_INIT_FINISHED = 0x2ffd;

    /**
     * Login failure 0x3001 is one above CP_MSG_ONLINE 0x3000.
     */
    public static final char CMD_LOGIN_FAIL = 0x3001;
    public static final char CP_MSG_ONLINE= 0x3000;
    public static final char CMD_R_MONTH_FILETYPE = 0x9907;
    /**
     * This is char code 8, a control character, not the digit '8', which has code 56. A comparison
     * against the character literal '8' will not match.
     */
    public static final char CMD_DB_REQ_DEV_LIST = 8;
    //烟感
    public static final char CMD_R_SMOKE_SWITH = 0x9030;//获取烟感电源开关
    /**
     * The control word is the read word plus one: 0x9031 against 0x9030.
     */
    public static final char CMD_CTRL_SMOKE_SWITH = 0x9031;//控制烟感电源开关
    //云台
    public static final char CMD_CMS_HISTORY_POS = 0x0F37;
    //智能家居
    public static final char CMD_CMS_SMART_CMD = 0xA106;
    /**
     * The smart-home pair 0xA106 and 0xA107 lies in the same 0xA1xx range as CMD_S_DEV_PART_PARA
     * (0xA101). CMD_ANDROID_HOST_JSON below takes 0xA10A.
     */
    public static final char CMD_CMS_SMART_CTRL = 0xA107;
//子设备程序升级
    public static final char CMD_CMS_SMART_GATEWAY_SUB_DEV = 0xDF;
//手机
    public static final char CMD_ANDROID_HOST_JSON = 0xA10A;

    /**
     * The two binary command words differ in their second byte: 0xA10E against 0xA20A.
     */
    public static final char CMD_DEVICE_BIN = 0xA10E;
    public static final char CMD_DEVICE_BIN_NEW= 0xA20A;

    /**
     * In these int sub-codes the high hex digit groups them and the low digit orders them within
     * the group. 0x2x is used for areas, 0x3x for devices in an area, 0x5x for video channels and
     * 0x7x for one-click arm states. Values such as 0x25 to 0x30 and 0x58 to 0x6F are not defined
     * here.
     */
    public static final int ANDROID_HOST_CMD_REQ_AREA_LIST = 0x21;
    public static final int ANDROID_HOST_CMD_REQ_ADD_AREA = 0x22;
    public static final int ANDROID_HOST_CMD_REQ_REMORE_AREA = 0x23;
    public static final int ANDROID_HOST_CMD_REQ_EDIT_AREA = 0x24;
    public static final int ANDROID_HOST_CMD_REQ_AREA_DEV_LIST = 0x31;
    public static final int ANDROID_HOST_CMD_REQ_ADD_DEV = 0x32;
    public static final int ANDROID_HOST_CMD_REQ_REMORE_AREA_DEV = 0x33;
    /**
     * Search start 0x35 and stop 0x36 sit next to each other, and 0x37 follows them for selecting
     * a found device. 0x34 is skipped.
     */
    public static final int ANDROID_HOST_CMD_REQ_START_SEARCH = 0x35;
    public static final int ANDROID_HOST_CMD_REQ_STOP_SEARCH = 0x36;
    public static final int ANDROID_HOST_CMD_SELECT_NEW_DEV = 0x37;
    public static final int ANDROID_HOST_CMD_REQ_VIDEO_LIST = 0x51;
    public static final int ANDROID_HOST_CMD_REQ_BIND_VIDEO_CH = 0x52;
    public static final int ANDROID_HOST_CMD_REQ_UNBIND_VIDEO_CH = 0x53;
    public static final int ANDROID_HOST_CMD_REQ_EDIT_VIDEO_CH = 0x54;
    /**
     * Video search uses three consecutive codes: start 0x55, end 0x56 and result 0x57.
     */
    public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_START = 0x55;
    public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_END = 0x56;
    public static final int ANDROID_HOST_CMD_REQ_SEARCH_VIDEO_RESULT = 0x57;
    /**
     * The one-click codes go arm 0x70, stay 0x71, disarm 0x72. This order is the reverse of
     * ARM_STATUS_*, where disarm is 1 and arm is 3, so converting between them needs an explicit
     * mapping rather than arithmetic.
     */
    public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_ARM = 0x70;
    public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_STAY = 0x71;
    public static final int ANDROID_HOST_CMD_REQ_ONE_CLICK_DISARM = 0x72;

    //后台扩展命令
    public static final int ENUM_EXT_CMD_START_EXPORT_FACE_DB = 0xF0000008;//开始执行导出本地人脸库
    /**
     * The upper 16 bits of every ENUM_EXT value separate the kinds: 0xF000 for requests, 0xF001
     * for results and responses, 0xF002 for pushed results and 0xF003 for transfer. The low halves
     * of a request and its result do not always match. Export uses 0x0008 for both, but import
     * goes from request 0x000A to result 0x0009.
     */
    public static final int ENUM_EXT_CMD_START_EXPORT_FACE_DB_RESULT = 0xF0010008;
    /**
     * Among these six requests, white-list operations have even low bits (add 0, del 2, edit 4)
     * and black-list operations odd ones (add 1, del 3, edit 5). Bit 0 alone therefore tells the
     * two lists apart.
     */
    public static final int ENUM_EXT_CMD_ADD_FACE_TO_WHITE_LIST = 0xF0000000;//添加人脸到白名单
    public static final int ENUM_EXT_CMD_DEL_FACE_IN_WHITE_LIST =0xF0000002;
    public static final int ENUM_EXT_CMD_EDIT_FACE_IN_WHITE_LIST =0xF0000004;

    public static final int ENUM_EXT_CMD_ADD_FACE_TO_BLACK_LIST = 0xF0000001;//添加人脸到黑名单
    public static final int ENUM_EXT_CMD_DEL_FACE_IN_BLACK_LIST = 0xF0000003;
    public static final int ENUM_EXT_CMD_EDIT_FACE_IN_BLACK_LIST = 0xF0000005;

    /**
     * Only one result code per operation is defined, not one per list. Note that add's result low
     * bits (0x000A) equal the low bits of the import request ENUM_EXT_CMD_START_IMPORT_FACE_DB.
     */
    public static final int ENUM_EXT_CMD_ADD_FACE_RESULT = 0xF001000A;
    public static final int ENUM_EXT_CMD_EDIT_FACE_RESULT = 0xF001000D;
    public static final int ENUM_EXT_CMD_DEL_FACE_RESULT = 0xF001000C;
    public static final int ENUM_EXT_CMD_CLEAR_FACE_DB_REQ = 0xF000001C;//清空人员库请求
    /**
     * The clear response uses low bits 0x1D, one above the request's 0x1C.
     */
    public static final int ENUM_EXT_CMD_CLEAR_FACE_DB_RESP =0xF001001D;// 清空人员库结果返回

    /**
     * The low half 0x0014 appears twice: in this feature request (0xF0000014) and in the
     * image-size response (0xF0010014). Only the upper halves keep them apart, so matching on the
     * low 16 bits alone would confuse them.
     */
    public static final int ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_REQ = 0xF0000014;//提取人脸特征值请求
    public static final int ENUM_EXT_CMD_GET_EXTRACT_FACE_FEATURE_RESP = 0xF0010015;
    /**
     * Here the image-size request low bits 0x13 become 0x14 in the response.
     */
    public static final int  ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_REQ = 0xF0000013;
    public static final int  ENUM_EXT_CMD_GET_AI_INPUT_IMAGE_SIZE_RESP = 0xF0010014;

    /**
     * These metadata types are small decimal ints from 100 to 102, numbered separately from the
     * ENUM_EXT command ids.
     */
    public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_DETECT_RESULT = 100;//人脸人体检测的元数据
    public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_BODY_SNAPSHOT_PIC =101;  //人脸人体抓拍图片
    public static final int ENU_META_DATA_TYPE_SENSETIME_FACE_FEATURE_RESULT = 102; // 人脸特征 值

    /**
     * The GET request 0xF0000019 is answered by 0xF001001A, and the SET request 0xF000001A by
     * 0xF001001B. The SET request therefore shares its low bits with the GET response.
     */
    public static final int ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_REG = 0xF0000019;
    public static final int ENUM_EXT_CMD_GET_BODY_DETECT_ALARM_CONFIG_RESP =0xF001001A ;
    public static final int ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_REG = 0xF000001A;
    public static final int ENUM_EXT_CMD_SET_BODY_DETECT_ALARM_CONFIG_RESP = 0xF001001B;

    public static final int ENUM_EXT_CMD_START_IMPORT_FACE_DB = 0xF000000A;//开始执行导入人脸库
    public static final int ENUM_EXT_CMD_START_IMPORT_FACE_DB_RESULT = 0xF0010009;//导入人脸库
    /**
     * The 0xF002 push results number export 0 and import 1. Transfer has an upper half of its own,
     * 0xF003.
     */
    public static final int ENUM_EXT_CMD_PUSH_EXPORT_FACE_DB_RESULT = 0xF0020000;//导出本地人脸库
    public static final int ENUM_EXT_CMD_PUSH_IMPORT_FACE_DB_RESULT = 0xF0020001;//导入人脸库
    public static final int ENUM_EXT_CMD_FACE_DB_TRANSFER = 0xF0030000;//人脸库传输

    /**
     * This is another literal above Integer.MAX_VALUE, so it is stored as a negative int. It must
     * be compared against a value read as a signed int, as with FLAG_HEADER_JS.
     */
    public static final int CONFIG_SENSETIME_DATA_MAGIC = 0xFACEB0D1;
    /* json协议 */
    public static final char CMD_JSON = 0x1235;
    /**
     * An uppercase 0X prefix is valid Java, so this is the same as 0xCC80.
     */
    public static final char CMD_DEV_EXT_CMD = 0XCC80;

    /**
     * The JSON message codes below are plain ints. Most groups take a round base value and number
     * their members upward from base + 1.
     */
    public static final int JSON_ALARM = 1000;

    /* id验证与推送 */
    public static final int JSON_PUSH_REGIST = 9000;
    /* 推送一键布撤防 */
    public static final int JSON_PUSH_ONE_KEY_AREA_CTRL = 9009;

    /* 防区 */
    public static final int JSON_AREA = 1100;

    /**
     * 1101 to 1104 are also declared as JSON_AREA_LIST, JSON_AREA_ADD, JSON_AREA_DEL and
     * JSON_AREA_EDIT. Either name yields the same value, but a switch cannot use both names of one
     * pair as separate case labels, because duplicate case labels do not compile.
     */
    public static final int JSON_CMD_REQ_AREA_LIST = 1101;//获取所有防区信息

    public static final int JSON_CMD_REQ_AREA_ADD = 1102;
    public static final int JSON_CMD_REQ_AREA_DEL = 1103;
    public static final int JSON_CMD_REQ_AREA_EDIT = 1104;

    /**
     * The 1800 block is contiguous from 1801 to 1814. From 1801 to 1808 the GET codes are odd and
     * each SET is GET + 1, as with 1813 and 1814 below.
     */
    public static final int JSON_CMD_FENCE = 1800;
    /* 获取防区参数 */
    public static final int JSON_CMD_FENCE_GET_ZONE_SETTING = 1801;
    /* 设置防区参数 */
    public static final int JSON_CMD_FENCE_SET_ZONE_SETTING = 1802;
    /* 获取时间/黑白名单 */
    public static final int JSON_CMD_FENCE_GET_PARA = 1803;
    /* 设置时间/黑白名单 */
    public static final int JSON_CMD_FENCE_SET_PARA = 1804;
    /* 时间/黑白名单切换 */
    public static final int JSON_CMD_FENCE_GET_TIMER_CHANGE = 1805;
    /* 时间/黑白名单切换 */
    public static final int JSON_CMD_FENCE_SET_TIMER_CHANGE = 1806;
    /* 获取地址码/模块模式 */
    public static final int JSON_CMD_FENCE_GET_MODE = 1807;
    /* 设置地址码/模块模式  */
    public static final int JSON_CMD_FENCE_SET_MODE = 1808;
    /* 获取防区/模块状态码  */
    public static final int JSON_CMD_FENCE_GET_STATUS = 1809;
    /* 获取防区运行日志  */
    public static final int JSON_CMD_FENCE_GET_LOG = 1810;
    /* 搜索无线模块  */
    public static final int JSON_CMD_FENCE_SEARCH = 1811;
    /* 修改模地址  */
    public static final int JSON_CMD_FENCE_MODILY_ADDRESS = 1812;
    public static final int JSON_CMD_FENCE_GET_ARAE_STATUS = 1813;
    public static final int JSON_CMD_FENCE_SET_AREA_STATUS  = 1814;

    /**
     * These JSON_SWITCH codes belong to the 1400 block: 1401 here, and JSON_SWITCH_CTRL_EX at
     * 1402.
     */
    public static final int JSON_CMD_SWITCH_CTRL  = 1401;
    /**
     * The 1200 device block is declared in descending order, 1214 down to 1201. For both
     * temperature-humidity (1213/1214) and advanced settings (1210/1211), SET is GET + 1.
     */
    public static final int JSON_DEV_SET_TEMPERATURE_HUMIDITY  = 1214;
    public static final int JSON_DEV_GET_TEMPERATURE_HUMIDITY = 1213;
    public static final int JSON_CMD_DEV_SET_ADVANCED = 1211;
    public static final int JSON_CMD_DEV_GET_ADVANCED = 1210;
    public static final int JSON_CMD_REQ_DEV_GET_INFO = 1209;
    public static final int JSON_CMD_REQ_DEV_SEARCH_O = 1208;
    public static final int JSON_CMD_REQ_DEV_SEARCH_R = 1207;
    public static final int JSON_CMD_REQ_DEV_SEARCH_E = 1206;
    /**
     * The search steps run S 1205, E 1206, R 1207, O 1208 in value order. JSON_VIDEO_SEARCH_* uses
     * the same first three letters at 1505 to 1507.
     */
    public static final int JSON_CMD_REQ_DEV_SEARCH_S = 1205;
    public static final int JSON_CMD_REQ_DEV_EDIT = 1204;
    public static final int JSON_CMD_REQ_DEV_DEL = 1203;
    public static final int JSON_CMD_REQ_DEV_ADD = 1202;
    public static final int JSON_CMD_REQ_DEV_LIST = 1201;

    public static final int JSON_DEV = 1200;
    /**
     * The local commands sit in the 7400s (login and picture codes) and the 7500s (search and
     * edit). This keeps them outside the 7000 to 7131 device command range.
     */
    public static final int JSON_CMD_LOCAL_EDIT_DEV_PARA = 7503;
    public static final int JSON_CMD_LOCAL_EDIT_DEV_NET = 7502;
    public static final int JSON_CMD_LOCAL_SEARCH_DEV = 7501;
    public static final int JSON_CMD_LOCAL_LOGIN = 7400;
    public static final int JSON_CMD_LOCAL_FACE_PIC = 7401;
    public static final int JSON_CMD_LOCAL_ALARM_PIC = 7402;

    public static final int JSON_SWITCH = 1400;
    public static final int JSON_SWITCH_CTRL_EX = 1402;
    /**
     * The user block 1080 orders its members list, add, del, edit (1081 to 1084). The area codes
     * 1101 to 1104 use the same order.
     */
    public static final int JSON_USER = 1080;
    public static final int JSON_USER_ADD = 1082;  //添加用户
    public static final int JSON_USER_DEL = 1083;
    public static final int JSON_USER_EDIT = 1084;
    public static final int JSON_USER_LIST = 1081;
    /**
     * In the 1900 host block, GET codes from 1901 to 1918 are odd and each SET is GET + 1. 1919
     * and 1920 stand alone, the pairs resume at 1921/1922 through 1925/1926, and 1927 to 1930 are
     * single operations.
     */
    public static final int JSON_HOST = 1900;
    public static final int JSON_HOST_SET_REMOTE = 1902;
    public static final int JSON_HOST_GET_REMOTE = 1901;
    public static final int JSON_HOST_DEL_WL_DEV   = 1930;//删除无线设备 包括遥控器和传感器
    public static final int JSON_HOST_ADD_WL_DEV   = 1929;  //添加无线设备
    public static final int JSON_HOST_GET_WL_DEV_LIST = 1928;   //获取无线设备列表   遥控器和传感器
    public static final int JSON_HOST_GET_ZONE_TYPE = 1927;//获取防区类型
    public static final int JSON_HOST_SET_WARNING = 1926;//设置防区告警
    public static final int JSON_HOST_GET_WARNING = 1925;//获取防区告警
    public static final int JSON_HOST_GET_AREA_TEL = 1923;//获取防区电话
    public static final int JSON_HOST_GET_LOG  = 1920;//获取主机日志

    /* 布撤防状态 */
    public static final int ARM_STATUS_DISARM = 1; /* 全部撤防 */
    /**
     * These arm states are small ints from 1 to 5 and do not fall in any JSON block. Their order
     * differs from the one-key codes, where 1601 is arm and 1603 is disarm.
     */
    public static final int ARM_STATUS_STAY = 2;/* 留守布防 */
    public static final int ARM_STATUS_ARM = 3; /* 布防 */
    public static final int ARM_STATUS_CLEAR = 4;/* 清除警情 */
    public static final int ARM_STATUS_SOS = 5;//紧急求救

    public static final int JSON_HOST_GET_AREA_TIMER  = 1913; //获取防区定时器
    public static final int JSON_HOST_SET_AREA_TIMER  = 1914; //设置防区定时器

    public static final int JSON_HOST_GET_BYWAY = 1911;          //获取旁路
    public static final int JSON_HOST_SET_BYWAY = 1912;          //设置旁路

    /* 场景 */
    public static final int JSON_SCENE = 1300;
    /**
     * From 1310 on, the tens digit gives the operation (1 list, 2 add, 3 edit) and the units digit
     * the item kind (0 timer, 1 relate, 2 manual). For example, 1321 is add relate and 1332 is
     * edit manual.
     */
    public static final int JSON_SCENE_LIST = 1301;
    public static final int JSON_SCENE_CTRL = 1302;
    public static final int JSON_SCENE_DEL = 1303;
    public static final int JSON_SCENE_ITEM_LIST = 1304;
    public static final int JSON_SCENE_ITEM_ADD = 1305;
    public static final int JSON_SCENE_ITEM_EDIT = 1306;
    public static final int JSON_SCENE_ITEM_LIST_TIMER = 1310;
    public static final int JSON_SCENE_ITEM_LIST_RELATE = 1311;
    public static final int JSON_SCENE_ITEM_LIST_MANUAL = 1312;
    public static final int JSON_SCENE_ITEM_ADD_TIMER = 1320;
    public static final int JSON_SCENE_ITEM_ADD_RELATE = 1321;
    public static final int JSON_SCENE_ITEM_ADD_MANUAL = 1322;
    public static final int JSON_SCENE_ITEM_EDIT_TIMER = 1330;
    public static final int JSON_SCENE_ITEM_EDIT_RELATE = 1331;
    public static final int JSON_SCENE_ITEM_EDIT_MANUAL = 1332;

    /* 软件固件升级协议 */
    public static final int JSON_CMD_GET_VERSION = 7101;//获取固件版本信息
    /**
     * The 71xx system commands run from 7101 to 7131. 7126, 7127 and 7130 are not defined in this
     * class, and 7128 is declared further down as JSON_CMD_GET_DEV_SHOW.
     */
    public static final int JSON_CMD_SURE_UPGRADE = 7103;//确认升级
    public static final int JSON_CMD_TRIGGER_WARNING = 7104;
    public static final int JSON_CMD_RESET_FACTORY = 7106;//恢复出厂
    public static final int JSON_CMD_REBOOT = 7107;//重启
    public static final int JSON_CMD_SHUTDOWN = 7108;
    public static final int JSON_CMD_GET_HARD_DISK_LIST = 7109;

    public static final int JSON_CMD_SYNC_TIME = 7111;//同步软件定时器
    public static final int JSON_CMD_GET_LOG_ALARM = 7112;
    public static final int JSON_CMD_GET_LOG_CTRL = 7113;
    public static final int JSON_CMD_GET_LOG_SYSTEM = 7114;
    public static final int JSON_CMD_GET_PLAYBACK_DAY = 7115;
    public static final int JSON_CMD_GET_PLAYBACK_TIME_AXIS = 7116;
    public static final int JSON_CMD_GET_PLAYBACK_FILE_LIST = 7117;
    public static final int JSON_CMD_SET_PTZ = 7118;
    public static final int JSON_CMD_GET_CID = 7119;
    public static final int JSON_CMD_GET_SYNC_MSG_INFO = 7120;
    public static final int JSON_CMD_GET_SYNC_TIME_STATUS = 7121;
    public static final int JSON_CMD_GET_DEV_DETAIL = 7122;
    public static final int JSON_CMD_FORCE_CTRL_STATUS = 7123;
    public static final int JSON_CMD_GET_DEV_INFO = 7124;
    public static final int JSON_CMD_GET_VIDEO_STATUS = 7125;
    public static final int JSON_CMD_GET_TIME_ZONE = 7129;

    public static final int JSON_CMD_REQ_DELAY_SLEEP = 7131;//请求进入延时休眠状态

    /**
     * This is the SET half of a pair whose GET, JSON_CMD_GET_ALARM_FUNC, is 7089 further down.
     */
    public static final int JSON_CMD_SET_ALARM_FUNC = 7090;//设置要获取的信息


    /* 一键布撤防 */
    public static final int JSON_ONE_KEY = 1600;
    /**
     * One-key codes run arm 1601, stay 1602, disarm 1603, clear 1604, then voltage 1605/1606 and
     * alarm 1607. JSON_ONE_KEY_ALARM_CO (1162) and JSON_ONE_KEY_DEFAULT_CO (3162) fall outside
     * 1600 to 1699, so a range test on the one-key block misses them.
     */
    public static final int JSON_ONE_KEY_DISARM = 1603;
    public static final int JSON_ONE_KEY_CLEAR = 1604;
    public static final int JSON_ONE_KEY_HIGH_VOLTAGE = 1605;
    public static final int JSON_ONE_KEY_LOW_VOLTAGE = 1606;

    /**
     * The server authentication codes form their own short run, 6000 to 6002.
     */
    public static final int JSON_SERVER_CRYPT = 6000;//获取加密密码
    public static final int JSON_SERVER_DEV_AUTH = 6001;//设备注册认证，并且上报设备信息
    public static final int JSON_SERVER_CLIENT_AUTH = 6002;//客户端注册

    /**
     * The space block orders its codes count 8450, info 8451, add 8452, del 8453, edit 8454 and
     * info set 8455.
     */
    public static final int JSON_SERVER_SPACE_COUNT = 8450;//查询空间记录条数
    public static final int JSON_SERVER_QUERY_AUTH = 8700;
    public static final int JSON_SERVER_SPACE_INFO = 8451;
    /**
     * Order handling is spread out: CRUD sits at 8560 to 8564, confirm at 8565, status at 8568 and
     * payment confirm at 8572.
     */
    public static final int JSON_SERVER_QUERY_STATUS_ORDER = 8568;
    public static final int JSON_SERVER_SURE_ORDER = 8565;
    public static final int JSON_SERVER_SURE_PAY = 8572;

    /**
     * The alarm statistics codes are 8485 count filtered, 8486 query filtered, 8487 per day, 8488
     * count and 8489 query.
     */
    public static final int JSON_SERVER_COUNT_ALARM = 8488;
    public static final int JSON_SERVER_COUNT_ALARM_FILTER = 8485;
    public static final int JSON_SERVER_DAY_ALARM = 8487;

    public static final int JSON_SERVER_CLUB_DEL_DEV = 8602;//删除设备
    public static final int JSON_SERVER_CLUB_SURE_SEND = 8601;//确认放行

    /**
     * The push codes 9001 to 9008 follow JSON_PUSH_REGIST (9000) without gaps, and
     * JSON_PUSH_ONE_KEY_AREA_CTRL takes 9009.
     */
    public static final int JSON_PUSH_ALARM = 9001; //推送告警
    public static final int JSON_PUSH_ONLINE = 9002; //推送设备上下线
    public static final int JSON_PUSH_STATUS = 9003; //推送状态
    public static final int JSON_PUSH_FACE_PIC = 9004; //推送人脸识别图片
    public static final int JSON_PUSH_PASSWORD_MODIFY = 9005; //推送密码
    public static final int JSON_PUSH_PERMISSION_MODIFY = 9006; //推送权限修改
    public static final int JSON_PUSH_ACCOUNT_DEL = 9007;  //推送账号删除消息
    public static final int JSON_PUSH_RECEIVE_ALARM = 9008;  //推送接收警报

    public static final int JSON_SERVER_RESET_PWD = 8702;
    public static final int JSON_SERVER_SPACE_ADD = 8452;
    public static final int JSON_SERVER_SPACE_DEL = 8453;
    public static final int JSON_SERVER_SPACE_EDIT = 8454;
    public static final int JSON_SERVER_COUNT_DEV = 8503;
    public static final int JSON_SERVER_QUERY_DEV = 8504;
    /**
     * The device block orders its codes add 8500, del 8501, edit 8502, count 8503, query 8504. The
     * area block just below reverses this (count 8495 up to add 8499), so the same operation sits
     * at a different offset from each block's start.
     */
    public static final int JSON_SERVER_ADD_DEV = 8500;
    public static final int JSON_SERVER_DEL_DEV = 8501;
    public static final int JSON_SERVER_EDIT_DEV = 8502;
    public static final int JSON_SERVER_COUNT_AREA = 8495;
    public static final int JSON_SERVER_QUERY_AREA = 8496;
    public static final int JSON_SERVER_ADD_AREA = 8499;
    public static final int JSON_SERVER_DEL_AREA = 8498;
    public static final int JSON_SERVER_EDIT_AREA = 8497;

    /**
     * None of the header codes from 2000 to 4400 is reused by a JSON_ constant in this class.
     * HEADER_IOT_REGIST to HEADER_IOT_STATUS (4000 to 4003) sit exactly 1000 below JSON_IOT_REGIST
     * to JSON_IOT_STATUS (5000 to 5003). HEADER_IOT_STORAGE (4400) and JSON_IOT_STORAGE (5100) do
     * not follow that offset.
     */
    public static final int HEADER_ALL_CRYPT = 2000; /* 获取加密因子 */
    public static final int HEADER_ALL_BREAK = 2001; /* 能力上报 */
    public static final int HEADER_PUSH_REGIST = 3000; /* 推送注册 */
    public static final int HEADER_PUSH_INFO = 3001; /* 推送推信息 */
    public static final int HEADER_AUTH_REGIST = 3002; /* 鉴权注册 */
    public static final int HEADER_STREAM_INFO = 3003; /* 流服务信息 */
    public static final int HEADER_STORAGE_INFO = 3004; /* 存储服务信息 */
    public static final int HEADER_IOT_REGIST = 4000; /* 注册 */
    public static final int HEADER_IOT_ALARM = 4001; /* 告警信息 */
    public static final int HEADER_IOT_NOTICE  = 4002; /* 通知 */
    public static final int HEADER_IOT_STATUS  = 4003; /* 状态 */
    public static final int HEADER_IOT_HOST  = 4004; /* 主机状态 */
    /**
     * After the single codes 4000 to 4004, the IOT headers step by hundreds: 4100, 4200, 4300 and
     * 4400.
     */
    public static final int HEADER_IOT_APP = 4100; /* ＭＱＴＴ APP控制 */
    public static final int HEADER_IOT_SERVER = 4200; /* ＭＱＴＴ 控制 */
    public static final int HEADER_IOT_STREAM  = 4300; /* ＭＱＴＴ 流 */
    public static final int HEADER_IOT_STORAGE  = 4400; /* ＭＱＴＴ 存储 */

    public static final int JSON_IOT_REGIST  = 5000;
    public static final int JSON_IOT_ALARM  = 5001;
    public static final int JSON_IOT_NOTICE  = 5002;
    public static final int JSON_IOT_STATUS = 5003;
    /**
     * The recognition kinds take 5004, 5005 and 5007, with the area code 5006 between them.
     */
    public static final int JSON_IOT_FACE_RECOGNITION  = 5004;
    public static final int JSON_IOT_HUMAN_RECOGNITION  = 5005;
    public static final int JSON_IOT_AREA  = 5006;
    public static final int JSON_IOT_OBJECT_RECOGNITION = 5007;

    public static final int JSON_IOT_STORAGE  = 5100;

    /**
     * Device settings mostly come as GET/SET pairs with SET = GET + 1: 8505/8506, 8508/8509,
     * 8510/8511 and 8512/8513. 8507 stands alone.
     */
    public static final int JSON_SERVER_EDIT_ALARM_STATE = 8531; /* 编辑告警状态 */
    public static final int JSON_SERVER_GET_ALARM_TIMER_DEV = 8505; /* 获取设备告警时间段 */
    public static final int JSON_SERVER_SET_ALARM_TIMER_DEV = 8506; /* 设置设备告警时间段 */
    public static final int JSON_SERVER_QUERY_DEV_SIMPLE = 8507; /* 查询设备简要信息 */
    public static final int JSON_SERVER_GET_ALARM_TIMER_ONE = 8508; /* 查询设备告警时间段 */
    public static final int JSON_SERVER_SET_ALARM_TIMER_ONE = 8509; /* 设置设备告警时间段 */
    public static final int JSON_SERVER_GET_SMS_PHONE = 8510;//获取设备告警短信电话号码
    public static final int JSON_SERVER_SET_SMS_PHONE = 8511;//设置设备告警短信电话号码
    public static final int JSON_SERVER_GET_DEV_INFO_DETALI = 8512;//获取设备详细信息
    public static final int JSON_SERVER_SET_DEV_INFO_DETALI = 8513;//设置设备详细信息

    /**
     * SMS queries come in count/query pairs: 8554/8555 by device, 8556/8557 by user and 8558/8559
     * for sent messages. 8552 and 8553 are not defined here.
     */
    public static final int JSON_SERVER_DISTRIBUTE_SMS  = 8550;
    public static final int JSON_SERVER_QUERY_SMS_ONE_PACKAGE  = 8551;
    public static final int JSON_SERVER_COUNT_SMS_BY_DEV  = 8554;
    public static final int JSON_SERVER_QUERY_SMS_BY_DEV  = 8555;
    public static final int JSON_SERVER_COUNT_SMS_BY_USER = 8556;
    public static final int JSON_SERVER_QUERY_SMS_BY_USER = 8557;
    public static final int JSON_SERVER_COUNT_SMS_SEND = 8558;
    public static final int JSON_SERVER_QUERY_SMS_SEND = 8559;

    public static final int JSON_SERVER_COUNT_ORDER = 8560;
    public static final int JSON_SERVER_QUERY_ORDER = 8561;
    public static final int JSON_SERVER_ADD_ORDER = 8562;
    public static final int JSON_SERVER_DEL_ORDER = 8563;
    public static final int JSON_SERVER_EDIT_ORDER = 8564;
    public static final int JSON_SERVER_QUERY_ALARM = 8489;
    public static final int JSON_SERVER_QUERY_ALARM_FILTER = 8486;
    /**
     * The account block follows the device block's order: add 8520, del 8521, edit 8522, count
     * 8523, query 8524.
     */
    public static final int JSON_SERVER_COUNT_ACCOUNT = 8523;
    public static final int JSON_SERVER_QUERY_ACCOUNT = 8524;
    public static final int JSON_SERVER_ADD_ACCOUNT = 8520;
    public static final int JSON_SERVER_DEL_ACCOUNT = 8521;
    public static final int JSON_SERVER_EDIT_ACCOUNT = 8522;
    public static final int JSON_SERVER_GET_FUNCTION = 8530;
    public static final int JSON_SERVER_DO_PRE_DISTRIBUTE  = 8514;
    public static final int JSON_SERVER_SPACE_INFO_SET = 8455;
    /**
     * The deduct codes run from 8575 to 8579: count/query by device, count/query by user, then the
     * settings code.
     */
    public static final int JSON_SERVER_COUNT_DEDUCT_BY_DEV = 8575;
    public static final int JSON_SERVER_QUERY_DEDUCT_BY_DEV = 8576;
    public static final int JSON_SERVER_COUNT_DEDUCT_BY_USER = 8577;
    public static final int JSON_SERVER_QUERY_DEDUCT_BY_USER = 8578;
    public static final int JSON_SERVER_DEDUCT_SETTING = 8579;

    public static final int JSON_SERVER_GET_SENSITIVITY_LEVEL = 8538; //获取灵敏度等级
    public static final int JSON_SERVER_SET_SENSITIVITY_LEVEL = 8539; //设置灵敏度等级
    public static final int JSON_SERVER_GET_DEV_SHADOW = 8540; //获取控制方控制状态
    public static final int JSON_SERVER_SET_DEV_SHADOW = 8541; //设置被控方的真实状态
    public static final int JSON_SERVER_GET_TEMPERATURE_HUMIDITY  = 8517; //获取温湿度
    public static final int JSON_SERVER_SET_TEMPERATURE_HUMIDITY = 8518; //设置温湿度

    /**
     * Here SET 8529 is declared before GET 8528, but SET is still GET + 1.
     */
    public static final int JSON_SERVER_SET_CLUB_FILTER = 8529;  //设置设备配置模式
    public static final int JSON_SERVER_GET_CLUB_FILTER = 8528; //获取设备配置模式

    /**
     * The isolate block follows the order block's layout: count 8800, query 8801, add 8802, del
     * 8803, edit 8804.
     */
    public static final int JSON_SERVER_QUERY_ISOLATE = 8801;  //获取离区域
    public static final int JSON_SERVER_COUNT_ISOLATE = 8800;  //获取隔离内的数量
    public static final int JSON_SERVER_ADD_ISOLATE = 8802;  //添加隔离
    public static final int JSON_SERVER_DEL_ISOLATE = 8803;  //删除隔离
    public static final int JSON_SERVER_EDIT_ISOLATE = 8804;  //编辑隔离

    /**
     * The auth and storage codes share the 8700s: query auth 8700, security code 8701, reset
     * password 8702, relay 8703, storage auth 8704, auth update 8705, storage query 8706.
     */
    public static final int JSON_SERVER_AUTH_STORAGE = 8704; /* 存储鉴权 */
    public static final int JSON_SERVER_AUTH_UPDATE = 8705;
    public static final int JSON_SERVER_QUERY_STORAGE = 8706; /* 存储信息 */
    public static final int JSON_SERVER_GET_RELAY_INFO = 8703; /* 中继信息 */
    public static final int JSON_SERVER_GET_SECURITY_CODE = 8701; /* 获取验证码 */

    public static final int JSON_SERVER_COUNT_CONSUME_EVENT = 8573;  //请求消费事件数目
    public static final int JSON_SERVER_QUERY_CONSUME_EVENT = 8574; //查询消费事件

    /**
     * The one-key server codes sit just below the club codes 8601 and 8602: timer 8599, control
     * 8600.
     */
    public static final int JSON_SERVER_ONE_KEY_CTRL = 8600; //一键控制
    public static final int JSON_SERVER_ONE_KEY_TIMER = 8599;  //设置一键自动启动

    /**
     * The feedback codes are contiguous, 8607 to 8610.
     */
    public static final int JSON_SERVER_SEND_FEEDBACK = 8607; //发送反馈信息
    public static final int JSON_SERVER_PROCESS_FEEDBACK = 8608; //处理反馈信息
    public static final int JSON_SERVER_QUERY_FEEDBACK_COUNT = 8609; //查询反馈数量
    public static final int JSON_SERVER_QUERY_FEEDBACK_INFO = 8610; //查询反馈详细信息

    /* 第三方平台 */
    public static final int JSON_THIRD_GET_USER_TYPE  = 8100; //获取用户登录方式
    /**
     * Query 8101 comes before add, edit and delete (8102 to 8104). The zone map 8105 and terminal
     * image 8106 follow them.
     */
    public static final int JSON_THIRD_ADD_ZONE_POS = 8102;//增加防区定位信息
    public static final int JSON_THIRD_EDIT_ZONE_POS = 8103;//编辑防区定位信息
    public static final int JSON_THIRD_DEL_ZONE_POS = 8104;//删除防区定位信息
    public static final int JSON_THIRD_QUERY_ZONE_POS = 8101;//请求防区定位信息
    public static final int JSON_THIRD_QUERY_ZONE_MAP = 8105;//请求布防图
    public static final int JSON_THIRD_QUERY_TERMINAL_IMAGE = 8106;//终端底图模板查询

    /* 报警输出 */
    public static final int JSON_CMD_GET_ALARM_OUT = 7061;
    /**
     * In the 70xx device configuration range (7001 to 7072 and 7087 to 7090), each GET shown here
     * is odd and its SET is GET + 1. 7061 pairs with 7062, 7071 with 7072, and so on.
     */
    public static final int JSON_CMD_SET_ALARM_OUT = 7062;

    public static final int JSON_CMD_GET_EMERGENCY_PHONE_PARA = 7063;
    public static final int JSON_CMD_SET_EMERGENCY_PHONE_PARA = 7064;

    public static final int JSON_CMD_GET_POE_NET_PARA = 7065;
    public static final int JSON_CMD_SET_POE_NET_PARA = 7066;

    public static final int JSON_CMD_GET_IMAGE_PARAM = 7067;
    public static final int JSON_CMD_SET_IMAGE_PARAM = 7068;

    public static final int JSON_CMD_GET_IRCUT_PARAM = 7069;
    public static final int JSON_CMD_SET_IRCUT_PARAM = 7070;

    public static final int JSON_CMD_GET_ARMING_SCHEDULE = 7071;
    public static final int JSON_CMD_SET_ARMING_SCHEDULE = 7072;

    /**
     * SET 7022 is declared before GET 7021; the pairing rule still holds.
     */
    public static final int JSON_CMD_SET_ALARM_PARA = 7022;
    public static final int JSON_CMD_GET_ALARM_PARA = 7021;

    /*　AI跨行识别*/
    public static final int JSON_CMD_GET_CHECK_AI_RULE = 7057;
    /**
     * 7057/7058 cover the AI rule and 7059/7060 the area line. The SET halves are declared further
     * down.
     */
    public static final int JSON_CMD_GET_CHECK_AREA_LINE = 7059;

    public static final int JSON_CMD_GET_ALARM_FUNC = 7089;

    public static final int JSON_CMD_GET_AUTH_INFO = 7055;
    public static final int JSON_CMD_SET_AUTH_INFO = 7056;
    public static final int JSON_CMD_GET_ENCODE_VIDEO = 7053;
    public static final int JSON_CMD_SET_ENCODE_VIDEO = 7054;
    public static final int JSON_CMD_GET_MASK_PARA = 7041;
    public static final int JSON_CMD_GET_OSD = 7039;

    /**
     * For the four open/close pairs, the close code is the open code plus 7: video 7201→7208,
     * audio 7202→7209, talkback 7203→7210, playback 7204→7211. Alarm video, face picture and alarm
     * picture (7205 to 7207) have no close code here.
     */
    public static final int JSON_CMD_REQ_TALKBACK_OPEN = 7203;//请求开启对讲
    public static final int JSON_CMD_REQ_TALKBACK_CLOSE = 7210;//关闭对讲
    public static final int JSON_CMD_REQ_PLAYBACK_OPEN = 7204;//开始回放
    public static final int JSON_CMD_REQ_PLAYBACK_CLOSE = 7211;//关闭回放
    public static final int JSON_CMD_REQ_REAL_VIDEO_OPEN = 7201;//开始观看视频
    public static final int JSON_CMD_REQ_REAL_VIDEO_CLOSE = 7208;//停止观看视频
    public static final int JSON_CMD_REQ_REAL_AUDIO_OPEN = 7202;//开启实时语音
    public static final int JSON_CMD_REQ_REAL_AUDIO_CLOSE = 7209;//关闭实时语音
    public static final int JSON_CMD_STREAM_TALKBACK = 7302;//对讲
    public static final int JSON_CMD_REQ_ALARM_VIDEO = 7205;  //报警视频
    public static final int JSON_CMD_REQ_ALARM_PIC = 7207;  //报警图片
    public static final int JSON_CMD_REQ_FACE_PIC = 7206;  //人脸图片

    /**
     * The stream codes 7301 to 7306 do not keep one offset from the request codes. Video is 7201
     * against 7301 and talkback 7203 against 7302, while alarm video, face picture and alarm
     * picture sit 99 above their requests (7205 against 7304).
     */
    public static final int JSON_CMD_STREAM_VIDEO = 7301;//开始视频
    public static final int JSON_CMD_STREAM_PLAYBACK = 7303;//视频回放
    public static final int JSON_CMD_STREAM_ALARM_VIDEO = 7304;//报警视频
    public static final int JSON_CMD_STREAM_FACE_PIC = 7305;//人脸图片
    public static final int JSON_CMD_STREAM_ALARM_PIC = 7306;//报警图片

    public static final int JSON_ONE_KEY_DEFAULT_CO = 3162;
    public static final int JSON_ONE_KEY_STAY = 1602;
    public static final int JSON_ONE_KEY_ARM = 1601;
    /**
     * Formatting, 7110, sits between the hard-disk list (7109) and the timer sync (7111).
     */
    public static final int JSON_CMD_FORMAT_HARD_DISK = 7110;

    public static final int JSON_CMD_GET_TEL_ALARM_CENTER = 7049;
    public static final int JSON_CMD_SET_TEL_ALARM_CENTER = 7050;

    public static final int JSON_CMD_SET_CHECK_AI_RULE = 7058;
    public static final int JSON_CMD_SET_CHECK_AREA_LINE = 7060;

    public static final int JSON_CMD_GET_DEV_VOLUME = 7051;
    public static final int JSON_CMD_SET_DEV_VOLUME = 7052;

    public static final int JSON_CMD_GET_MOBILE_NET = 7019;
    public static final int JSON_CMD_SET_MOBILE_NET = 7020;

    public static final int JSON_CMD_GET_EMAIL = 7007;
    public static final int JSON_CMD_SET_EMAIL = 7008;
    public static final int JSON_CMD_GET_DEV_SHOW = 7128;
    /**
     * This SET (7030) belongs with JSON_CMD_GET_HUMAN_DETECT_PARA (7029), declared further down.
     */
    public static final int JSON_CMD_SET_HUMAN_DETECT_PARA = 7030;
    public static final int JSON_CMD_GET_PLATFORM = 7003;
    public static final int JSON_CMD_SET_PLATFORM = 7004;

    /* 一键控制 */
    public static final int JSON_ONE_KEY_ALARM = 1607;
    /**
     * Although it carries the ONE_KEY prefix, 1162 lies inside the 1100 area block's range.
     */
    public static final int JSON_ONE_KEY_ALARM_CO = 1162;

    public static final int JSON_CMD_GET_ENCODE = 7037;
    public static final int JSON_CMD_SET_ENCODE = 7038;
    public static final int JSON_CMD_SET_OSD = 7040;
    public static final int JSON_CMD_SET_MASK_PARA = 7042;
    public static final int JSON_CMD_GET_MASTER_PWD = 7031;
    public static final int JSON_CMD_SET_MASTER_PWD = 7032;

    public static final int JSON_HOST_GET_SWITCH = 1905;
    public static final int JSON_HOST_SET_SWITCH = 1906;
    public static final int JSON_HOST_GET_SWITCH_TIMER = 1915;
    public static final int JSON_HOST_SET_SWITCH_TIMER = 1916;
    public static final int JSON_HOST_GET_SWITCH_RELATE = 1917;
    public static final int JSON_HOST_SET_SWITCH_RELATE = 1918;

    public static final int JSON_CMD_SET_TEL = 7024;//设置电话号码
    public static final int JSON_CMD_GET_TEL = 7023;

    /**
     * Next to JSON_HOST_GET_LOG (1920), this code has no SET partner.
     */
    public static final int JSON_HOST_GET_SWITCH_STATUS = 1919;
    public static final int JSON_AREA_LIST = 1101;
    public static final int JSON_AREA_ADD = 1102;
    public static final int JSON_AREA_DEL = 1103;
    public static final int JSON_AREA_EDIT = 1104;
    /**
     * The area block continues past the duplicated 1101 to 1104 with control 1105 and status list
     * 1106. Alarm mode then takes GET 1107 and SET 1108.
     */
    public static final int JSON_AREA_CTRL = 1105;
    public static final int JSON_AREA_STATUS_LIST = 1106;
    public static final int JSON_AREA_GET_ALARM_MODE = 1107;
    public static final int JSON_AREA_SET_ALARM_MODE = 1108;
    /* 网络 */
    public static final int JSON_CMD_DEV_GET_NETWORK = 7001;
    /**
     * Network settings open the odd-GET, GET + 1 = SET range with 7001/7002.
     */
    public static final int JSON_CMD_DEV_SET_NETWORK = 7002;

    /**
     * 7102 falls between get version (7101) and confirm upgrade (7103).
     */
    public static final int JSON_CMD_CHECK_UPGRADE = 7102;//查询是否有新版本
    public static final int JSON_CMD_GET_NTP = 7013;
    public static final int JSON_CMD_SET_NTP = 7014;
    public static final int  JSON_CMD_GET_SMS = 7009;
    public static final int  JSON_CMD_SET_SMS = 7010;
    public static final int JSON_CMD_DEV_SET_SIA = 7012;

    public static final int JSON_CMD_DEV_GET_SIA = 7011;
    public static final int JSON_CMD_GET_TIME = 7005;
    public static final int JSON_CMD_SET_TIME = 7006;
    /**
     * The NTP time pair 7087/7088 is separate from the plain NTP pair 7013/7014 and the time pair
     * 7005/7006.
     */
    public static final int JSON_CMD_GET_TIME_NTP = 7087;
    public static final int JSON_CMD_SET_TIME_NTP = 7088;

    /**
     * 7105 falls between trigger warning (7104) and factory reset (7106).
     */
    public static final int JSON_CMD_CHECK_WARNING = 7105;//查询是否正在告警

    public static final int JSON_HOST_GET_ZONE = 1907;
    public static final int JSON_HOST_SET_ZONE = 1908;
    public static final int JSON_HOST_GET_ZONE_INFO = 1909;
    public static final int JSON_HOST_SET_ZONE_INFO = 1910;

    public static final int JSON_HOST_SET_SENSOR = 1904;
    public static final int JSON_CMD_GET_HUMAN_DETECT_PARA  = 7029;

    public static final int JSON_HOST_GET_SENSOR = 1903;

    public static final int JSON_HOST_GET_KEYBOARD_FAULT = 1921;

    public static final int JSON_HOST_SET_KEYBOARD_FAULT = 1922;

    public static final int JSON_CMD_GET_VIDEO_COLOR = 7027;
    public static final int JSON_CMD_SET_VIDEO_COLOR = 7028;
    public static final int JSON_CMD_GET_VIDEO_LOSS = 7025;
    public static final int JSON_CMD_SET_VIDEO_LOSS = 7026;
    /**
     * Pairs with JSON_HOST_GET_AREA_TEL (1923).
     */
    public static final int JSON_HOST_SET_AREA_TEL = 1924;

    /* 获取wifi station列表 */
    public static final int JSON_CMD_GET_WIFI_STA = 7035;

    /**
     * Paired WiFi and PoE codes: station 7035/7036, access point 7017/7018, PoE info 7047/7048.
     */
    public static final int JSON_CMD_GET_POE_INFO = 7047;

    public static final int JSON_CMD_GET_SEND_BY = 7033;
    public static final int JSON_CMD_SET_SEND_BY = 7034;
    public static final int JSON_CMD_SET_WIFI_STA = 7036;
    public static final int JSON_CMD_GET_WIFI_AP = 7017;
    public static final int JSON_CMD_SET_WIFI_AP = 7018;

    /**
     * SET 7046 is declared before GET 7045.
     */
    public static final int JSON_CMD_SET_TIMER_COLOR = 7046;
    public static final int JSON_CMD_GET_TIMER_COLOR = 7045;

    public static final int JSON_CMD_GET_MOTION_PARA = 7043;

    public static final int JSON_CMD_SET_MOTION_PARA = 7044;
    public static final int JSON_CMD_SET_POE_INFO = 7048;

    public static final int JSON_CMD_GET_MAINTENANCE = 7015;
    public static final int JSON_CMD_SET_MAINTENANCE = 7016;

    /* 门禁 */
    public static final int JSON_ACCESS = 1700;
    /**
     * Index and user operations both use the order add, del, edit, search: 1701 to 1704 for index
     * and 1705 to 1708 for user. Group and time come as edit/search pairs, 1709/1710 and
     * 1711/1712.
     */
    public static final int JSON_ACCESS_ADD_INDEX = 1701;
    public static final int JSON_ACCESS_DEL_INDEX = 1702;
    public static final int JSON_ACCESS_EDIT_INDEX = 1703;
    public static final int JSON_ACCESS_SEARCH_INDEX = 1704;
    public static final int JSON_ACCESS_ADD_USER = 1705;
    public static final int JSON_ACCESS_DEL_USER = 1706;
    public static final int JSON_ACCESS_EDIT_USER = 1707;
    public static final int JSON_ACCESS_SEARCH_USER = 1708;
    public static final int JSON_ACCESS_EDIT_GROUP = 1709;
    public static final int JSON_ACCESS_SEARCH_GROUP = 1710;
    public static final int JSON_ACCESS_EDIT_TIME = 1711;
    public static final int JSON_ACCESS_SEARCH_TIME = 1712;
    public static final int JSON_ACCESS_REMOTE_OPEN = 1713;
    public static final int JSON_ACCESS_SEARCH_USER_LIST = 1714;
    public static final int JSON_ACCESS_RECORD_FINGER = 1715;

    /* 视频 */
    public static final int JSON_VIDEO = 1500;
    /**
     * The video block runs contiguously from 1501 to 1516. Search steps take 1505 to 1508,
     * create/cancel 1509/1510, install GET/SET 1511/1512, and the WiFi codes 1514 to 1516.
     */
    public static final int JSON_VIDEO_LIST = 1501;
    public static final int JSON_VIDEO_BIND = 1502;
    public static final int JSON_VIDEO_UNBIND = 1503;
    public static final int JSON_VIDEO_EDIT = 1504;
    public static final int JSON_VIDEO_SEARCH_S = 1505;
    public static final int JSON_VIDEO_SEARCH_E = 1506;
    public static final int JSON_VIDEO_SEARCH_R = 1507;
    public static final int JSON_VIDEO_SEARCH_A = 1508;
    public static final int JSON_VIDEO_CREATE = 1509;
    public static final int JSON_VIDEO_CANCEL = 1510;
    public static final int JSON_VIDEO_GET_INSTALL = 1511;
    public static final int JSON_VIDEO_SET_INSTALL = 1512;
    public static final int JSON_VIDEO_ENABLE = 1513;
    public static final int JSON_VIDEO_SEARCH_WIFI = 1514;
    public static final int JSON_VIDEO_CONFIG_WIFI = 1515;
    public static final int JSON_VIDEO_GET_WIFI_INFO = 1516;

}
