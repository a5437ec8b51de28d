/*
 * Integer codes shared by the glnk.io classes, held as constants in one final class and two nested
 * classes. The top-level constants select the main (0) or sub (1) stream and tag data as video,
 * audio or mixed. Audio is switched with a close value of 1 and a start value of 0, the reverse of
 * what the order might suggest. ResponseCode holds device reply results, and PTZCMD holds
 * pan/tilt/zoom command ids. The same number appears in several groups (1 is the sub stream, audio
 * data, close audio and success), so a value only has meaning together with the field it is passed
 * in.
 */
package glnk.io;

public final class GlnkCode
{        
    /**
     * Stream selector: 0 picks the main stream and 1 picks the sub stream.
     */
    public static final int TLV_STREAM_MAIN = 0;
    public static final int TLV_STREAM_SUB = 1;    
    
    /**
     * Payload kind tags numbered 0 to 2; mixed means audio and video together in one payload.
     */
    public static final int OWSP_VIDEO_DATA = 0;
    public static final int OWSP_AUDIO_DATA = 1;
    public static final int OWSP_MIXED_DATA = 2;
    
    //关闭音频
    public static final int OWSP_CLOSE_AUDIO = 1;
    //开启音频
    public static final int OWSP_START_AUDIO = 0;
    
    /**
     * Reply result codes: 1 means success and every other value here names one failure reason, so
     * callers should compare against RESPONSECODE_SUCC rather than test for zero.
     */
    public static class ResponseCode {
    	public static final int RESPONSECODE_SUCC = 1;

    	/**
    	 * Failure codes start at 2 and jump straight to 4, then run without gaps up to 34.
    	 */
    	public static final int USER_PWD_ERROR                  = 2;     //用户密码错误
    	public static final int PDA_VERSION_ERROR               = 4;     //客户端版本错误
    	public static final int MAX_USER_ERROR                  = 5;     //设备最大用户数
    	public static final int DEVICE_OFFLINE                  = 6;     //设备不在线
    	public static final int DEVICE_HAS_EXIST                = 7;     //设备已经存在
    	public static final int DEVICE_OVERLOAD                 = 8;     //设备超载
    	public static final int INVALID_CHANNLE                 = 9;     //无效通道
    	public static final int PROTOCOL_ERROR                  = 10;    //协议错误
    	public static final int NOT_START_ENCODE                = 11;    //编码没有启动
    	public static final int TASK_DISPOSE_ERROR              = 12;    //后台没有准备好
    	public static final int CONFIG_ERROR                    = 13;    //配置错误
    	public static final int NOT_SUPPORT_TALK                = 14;    //不支持对讲
    	public static final int TIME_ERROR                      = 15;    //时间错误
    	public static final int OVER_INDEX_ERROR                = 16;    //索引超标
    	public static final int MEMORY_ERROR                    = 17;    //内存错误
    	public static final int QUERY_ERROR                     = 18;    //查询错误
    	public static final int NO_USER_ERROR                   = 19;    //没有用户
    	public static final int NOW_EXITING                     = 20;    //正在离开
    	public static final int GET_DATA_FAIL                   = 21;    //取数据失败
    	public static final int RIGHT_ERROR                     = 22;    //没有权限
    	public static final int OPEN_LOCK_PWD_ERROR             = 23;    //开锁密码错误
    	public static final int NO_VIDEO                        = 24;    //没有视频
    	public static final int WIFI_CONFIG_FAILED              = 25;    //Wifi设置失败
    	public static final int NOT_READY_UPLOAD                = 26;    //上传没有准备好
    	public static final int UPLOAD_FAILED                   = 27;    //上传失败
    	public static final int NO_CONFIG_FILE                  = 28;    //配置文件不存在
    	public static final int DOWNLOAD_FAILED                 = 29;    //下载失败
    	public static final int PASSWROD_CONFIG_FAILED          = 30;    //密码修改失败
    	public static final int INVALID_DEVICE                  = 31;    //无效设备
    	public static final int IR_LEARNING_TIMEOUT             = 32;    //红外学习超时
    	public static final int OPEN_RECORD_FAILED              = 33;    //打开 录像失败
    	public static final int CLOSE_RECORD_FAILED             = 34;    //关闭录像失败
    }
    
    /**
     * Pan/tilt/zoom command ids; 0 stops any movement in progress.
     */
    public static class PTZCMD
    {
        public static final int PTZ_MV_STOP = 0; //停止云台运动
        /**
         * Zoom uses 5 for decrease and 6 for increase, but focus below reverses this with 7 for
         * increase and 8 for decrease, so the pairs cannot be derived from one another by adding
         * 1.
         */
        public static final int PTZ_ZOOM_DEC = 5; //拉远
        public static final int PTZ_ZOOM_INC = 6; //拉近
        public static final int PTZ_FOCUS_DEC = 8; //拉远
        public static final int PTZ_FOCUS_INC = 7; //拉近
        public static final int PTZ_MV_UP = 9; //云台上移
        public static final int PTZ_MV_DOWN = 10; //云台下移
        public static final int PTZ_MV_LEFT = 11; //云台左移
        public static final int PTZ_MV_RIGHT = 12; //云台右移
        /**
         * Iris follows the focus order rather than the zoom order: 13 opens it wider and 14 closes
         * it down.
         */
        public static final int PTZ_IRIS_DEC = 14; //减小
        public static final int PTZ_IRIS_INC = 13; //增大

        public static final int PTZ_AUTO_CRUISE = 15;       //自动巡航

        /**
         * Preset operations take the consecutive ids 16 (go to), 17 (set) and 18 (clear).
         */
        public static final int PTZ_GOTO_PRESET = 16;       //转到预置位
        public static final int PTZ_SET_PRESET = 17;        //设置预置位
        public static final int PTZ_CLEAR_PRESET = 18;      //清除预置位

        public static final int PTZ_ACTION_RESET = 20;       //复位

        /**
         * Diagonal moves use 21 to 24, after the straight moves at 9 to 12.
         */
        public static final int PTZ_MV_LEFTUP = 21; //云台向左上移
        public static final int PTZ_MV_LEFTDOWN = 22; //云台向左下移
        public static final int PTZ_MV_RIGHTUP = 23;      //云台向右上移
        public static final int PTZ_MV_RIGHTDOWN = 24;//云台向右下移
        /**
         * Tour editing uses 25 to 27, continuing straight on from the diagonal moves.
         */
        public static final int PTZ_CLEAR_TOUR = 25;//清除巡航
        public static final int PTZ_ADD_PRESET_TO_TOUR =26;//添加预置位到巡航
        public static final int PTZ_DEL_PRESET_TO_TOUR =27;//清除巡航预置位
    }
}
