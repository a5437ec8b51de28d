/*
 * Declares the Java side of a JNI bridge. It holds groups of int code constants and many static
 * native methods whose bodies live in the native library loaded by the static initializer. Nearly
 * every method group follows one handle pattern: its OpenHandle call returns a long, the caller
 * passes that long as the first argument to the group's other calls, and CloseHandle ends it.
 * Callbacks are registered by handing an Object to a SetCallBack method. Request data crosses
 * either as a byte array with a separate int length or as a String. Some groups also take a second
 * long, so values returned by one group are fed into another.
 */
package com.seldeto.api;

/**
 * 声明JNI函数，最终由ndk生成代码
 **/
public class NetCore {
    /**
     * The constants are compile-time constants, so javac copies their values into every class that
     * reads them. Changing a value here therefore needs every caller recompiled. Reading one also
     * does not initialize this class, so it does not load the native library. The four values here
     * are 0, 4, 5 and 7, skipping 1–3 and 6. Code must compare against the named constants rather
     * than treat the block as a dense 0..n range.
     */
    public static final int NET_CORE_LOCAL = 0;
    public static final int NET_CORE_XML = 4;
    public static final int NET_CORE_TAP = 5;
    /**
     * NET_CORE_EN_ZHI is 7, and the callback codes below start at 8, so this block and the
     * callback block share no value. NET_CORE_AUTO, at 45, sits well past the callback run, which
     * ends at 21.
     */
    public static final int NET_CORE_EN_ZHI = 7;

    /**
     * ========================== 回调类型 ==========================
     */
    /**
     * 获取视频宽度
     **/
    public static final int NET_CORE_CALLBACK_VIDEO_WIDTH = 8;
    /**
     * 获取视频高度
     **/
    public static final int NET_CORE_CALLBACK_VIDEO_HEIGHT = 9;
    /**
     * 获取音频数据
     **/
    public static final int NET_CORE_CALLBACK_AUDIO = 10;
    /**
     * 设备关闭
     **/
    public static final int NET_CORE_CALLBACK_CLOSE = 11;
    /**
     * 开始下载
     **/
    public static final int NET_CORE_CALLBACK_START = 12;
    /**
     * 下载完成
     **/
    public static final int NET_CORE_CALLBACK_END = 13;
    /**
     * 刷新界面
     **/
    public static final int NET_CORE_CALLBACK_REFRESH = 14;
    /**
     * 开始上传
     **/
    public static final int NET_CORE_CALLBACK_UP_START = 15;
    /**
     * 上传进度
     **/
    public static final int NET_CORE_CALLBACK_UP_PER = 16;
    /**
     * 上传完成
     **/
    public static final int NET_CORE_CALLBACK_UP_END = 17;
    /**
     * YUV图像数据
     **/
    public static final int NET_CORE_CALLBACK_YUV_DATA = 18;
    /**
     * 开始播放
     **/
    public static final int NET_CORE_CALLBACK_VIDEO_START = 19;
    /**
     * 停止播放
     **/
    public static final int NET_CORE_CALLBACK_VIDEO_STOP = 20;
    /**
     * AI数据
     **/
    public static final int NET_CORE_CALLBACK_AI_INFO = 21;
    /**
     * 一键对码、自动配置等属性
     **/
    public static final int NET_CORE_AUTO = 45;


    /**
     * ========================== 动画宏 ==========================
     */
    public static final int NET_CORE_ANIM_STOP = 0;
    /**
     * The animation codes run without gaps from 0 (NET_CORE_ANIM_STOP) to 13. They reuse values
     * that other groups in this class also use, e.g. 0 is also NET_CORE_LOCAL, MEI_DEV_NULL,
     * MEI_STATUS_NULL and VIDEO_WAIT. A bare int cannot say which group it came from, so its
     * meaning depends entirely on the call or callback it travels with.
     */
    public static final int NET_CORE_ANIM_EXPAND = 1;
    public static final int NET_CORE_ANIM_CIRCLE = 2;
    public static final int NET_CORE_ANIM_SMALL = 3;
    public static final int NET_CORE_ANIM_SMALL_RECOVER = 4;
    public static final int NET_CORE_ANIM_ROTATE = 5;
    public static final int NET_CORE_ANIM_ROTATE_ING = 6;
    public static final int NET_CORE_ANIM_MOVE = 7;
    public static final int NET_CORE_ANIM_ZOOM = 8;
    public static final int NET_CORE_ANIM_MULTI_STOP = 9;
    /**
     * The four NET_CORE_ANIM_INIT_ values, 10 to 13, form the tail of the animation range, after
     * NET_CORE_ANIM_MULTI_STOP at 9.
     */
    public static final int NET_CORE_ANIM_INIT_CIRCLE = 10;
    public static final int NET_CORE_ANIM_INIT_POSITION = 11;
    public static final int NET_CORE_ANIM_INIT_ROTATE = 12;
    public static final int NET_CORE_ANIM_INIT_MODE = 13;


    /**
     * ========================== 设备类型 ==========================
     */
    /**
     * null类型
     **/
    public static final int MEI_DEV_NULL = 0;
    /**
     * 门磁
     **/
    public static final int MEI_DEV_DOOR = 1;
    /**
     * 幕帘
     **/
    public static final int MEI_DEV_INFRARED = 2;
    /**
     * 烟感
     **/
    public static final int MEI_DEV_SMOKE = 3;
    /**
     * 煤气体
     **/
    public static final int MEI_DEV_GAS = 4;
    /**
     * CO
     **/
    public static final int MEI_DEV_CO = 5;
    /**
     * 温湿度
     **/
    public static final int MEI_DEV_HUMITURE = 6;
    /**
     * 遥控器
     **/
    public static final int MEI_DEV_REMOTE = 7;
    /**
     * 水浸
     **/
    public static final int MEI_DEV_WATER = 8;
    /**
     * 防拆
     **/
    public static final int MEI_DEV_BREAK = 9;
    /**
     * 警号
     **/
    public static final int MEI_DEV_ALARM = 10;
    /**
     * 键盘
     **/
    public static final int MEI_DEV_KEYBOARD = 11;
    /**
     * 震动报警
     **/
    public static final int MEI_DEV_VIBRATE = 12;
    /**
     * 一键报警
     **/
    public static final int MEI_DEV_SOS = 13;
    /**
     * The device-type codes run from MEI_DEV_NULL at 0 to MEI_DEV_SWITCH at 14 with no gaps. A
     * range check of 0..14 therefore covers the whole set, and 0 is the no-device value.
     */
    public static final int MEI_DEV_SWITCH = 14;


    /**
     * ========================== 布防状态 ==========================
     */
    /**
     * 布防模式-无
     **/
    public static final int MEI_STATUS_NULL = 0;
    /**
     * 布防模式-撤防
     **/
    public static final int MEI_STATUS_DISARM = 1;
    /**
     * 布防模式-在家
     **/
    public static final int MEI_STATUS_STAY = 2;
    /**
     * 布防模式-离家
     **/
    public static final int MEI_STATUS_ARM = 3;
    /**
     * MEI_STATUS_CLEAR is 4, one past the three arming modes 1–3. The arming status group thus
     * spans 0..4, with 0 as the empty value.
     */
    public static final int MEI_STATUS_CLEAR = 4;


    /**
     * ========================== 视频状态 ==========================
     */
    /**
     * 未播放
     **/
    public static final int VIDEO_WAIT = 0;
    /**
     * 播放中
     **/
    public static final int VIDEO_PLAYING = 1;
    /**
     * 视频初始时间
     **/
    public static final int VIDEO_TIME_START = 3;
    /**
     * 视频结束时间
     **/
    public static final int VIDEO_TIME_END = 4;
    /**
     * 视频当前时间
     **/
    public static final int VIDEO_TIME_NOW = 6;
    /**
     * 本地视频文件播放完毕
     **/
    public static final int VIDEO_FILE_END = 7;

    static {
        // This runs once, when the class is first initialized, i.e. on the first call to any
        // native method here, not on reading a constant. It maps the name to the platform file
        // name, e.g. libNetCore.so on Android. If the library cannot be found,
        // UnsatisfiedLinkError is thrown and class initialization fails. Every later use of the
        // class then throws NoClassDefFoundError, so the first failure is the one to look for.
        System.loadLibrary("NetCore");
    }


    // AutoReplyLib
    public static native long   ALOpenHandle();
    /**
     * Each native method binds to a C symbol built from the package, the class and the method
     * name. Renaming, moving or changing the signature of any declaration here breaks that
     * binding, and the call throws UnsatisfiedLinkError at run time. Java keeps no record of open
     * handles, so matching each ALOpenHandle with exactly one ALCloseHandle, and dropping the
     * stored long afterwards, is the caller's job.
     */
    public static native long   ALCloseHandle(long equipment);
    public static native int    ALStartPlay(long equipment);
    public static native int    ALStopPlay(long equipment);
    /**
     * The length is passed separately from the array, and Java never checks nLen against
     * data.length. The caller must keep the two consistent.
     */
    public static native int    ALDoPlay(long equipment,byte[] data,int nLen);
    /**
     * The callback parameter is typed Object, so the compiler accepts any instance. Which methods
     * the native side looks for on it is not checked at compile time. A wrong type only shows up
     * once the native code tries to use it.
     */
    public static native int    ALSetCallBack(long equipment, Object callback);
    public static native int    ALSetDataType(long equipment,int nType);
    public static native int    ALStartRecord(long equipment);
    public static native int    ALStopRecord(long equipment);


    // NetAssistLib
    public static native long   NAOpenHandle(int emType);
    /**
     * A handle from NAOpenHandle is a plain long, exactly like the handles of every other group.
     * Passing one group's handle to another group's method compiles without complaint.
     */
    public static native long   NACloseHandle(long equipment);
    public static native int    NASetCallBack(long equipment, Object callback);
    /**
     * NAInit/NAUnInit and NAStartRun/NAStopRun come in pairs, as do their NM counterparts. Nothing
     * in Java enforces any order between them or guards against a repeated call.
     */
    public static native int    NAInit(long equipment);
    public static native int    NAUnInit(long equipment);
    public static native int    NAStartRun(long equipment);
    public static native int    NAStopRun(long equipment);
    public static native int    NAGetNatType(long equipment);
    public static native int    NAStartSearchInfo(long equipment);
    public static native int    NAStopSearchInfo(long equipment);
    /**
     * The XML payload travels as a byte array plus an int count, so the caller chooses the text
     * encoding when converting a String to bytes.
     */
    public static native int    NASetNetInfo(long equipment,byte[] xml,int nLen);
    public static native int    NASetServer(long equipment,String strIp);
    public static native int    NAAddDev(long equipment,byte[] xml,int nLen);
    public static native int    NADelDev(long equipment,String strIp);
    /**
     * The device is named by a String ID rather than by a handle. One NA handle can therefore
     * address several devices, and the boolean picks one of two modes for that ID.
     */
    public static native int    NAKeepAlive(long equipment,String strDeviceID,boolean bFlag);
    /**
     * This and NAIsConnected return a Java boolean directly, so they can be used in conditions
     * without decoding an int status. Both are keyed by the same device-ID String as NAKeepAlive.
     */
    public static native boolean NAIsP2pMode(long equipment,String strDeviceID);
    public static native boolean NAIsConnected(long equipment,String strDeviceID);
    public static native int    NAReqDeviceXml(long equipment,String strDeviceID,byte[] req_xml, int xml_size);
    /**
     * Same parameter shape as NAReqDeviceXml; only the native entry point differs.
     */
    public static native int    NAReqDeviceXmlLogin(long equipment, String strDeviceID, byte[] req_xml, int xml_size);


    // NetManageLib
    public static native long   NMOpenHandle(int emType);
    /**
     * NMOpenHandle takes an int type, as NAOpenHandle does. The caller chooses that value, and
     * this class does not check it against any constant block.
     */
    public static native long   NMCloseHandle(long equipment);
    public static native int    NMInit(long equipment);
    public static native int    NMUnInit(long equipment);
    public static native int    NMStartRun(long equipment);
    public static native int    NMStopRun(long equipment);
    public static native int    NMSetCallBack(long equipment, Object callback);
    public static native int    NMSetNetInfo(long equipment,byte[] req_xml,int xml_size);
    public static native int    NMSetCmsUserInfo(long equipment,byte[] req_xml,int xml_size);
    public static native int    NMSetDeviceInfo(long equipment,String strJson);
    /**
     * Besides the payload and its size, this passes a separate int request code. Unlike NMReqJson,
     * the code is chosen per call instead of fixed by the method.
     */
    public static native int    NMReqServerJson(long equipment, byte[] json, int json_size, int req_code);
    /**
     * NMReqTap and NMReqServerJson share one layout: handle, byte array, size, then an int code.
     */
    public static native int    NMReqTap(long equipment,byte[] req_xml,int xml_size,int tap_code);
    public static native int    NMSetEncrypt(long equipment,boolean bEncrypt);
    public static native int    NMReqJson(long equipment,byte[] req_xml,int xml_size);
    public static native int    NMReqBin(long equipment,byte[] xml, int xml_size);
    public static native int    NMLogin(long equipment);
    public static native int    NMReqXmlLogin(long equipment,byte[] req_xml, int xml_size);
    public static native int    NMSystemShutDown(long equipment);
    /**
     * This takes a second long after the handle, as NMReqDeviceJsonNew does. Since both are long,
     * swapping the two arguments still compiles, so their order must be checked by hand.
     */
    public static native int    NMReqExtCmd(long equipment,int nCmd,byte[] data,int nLen,long csq);
    /**
     * The method name as written forms the native symbol, so it must stay exactly as is. That
     * holds for every native declaration here.
     */
    public static native int    NMFromatHdd(long equipment);
    public static native int    NMCtrlSmoke(long equipment,int nFlag,int timer);
    public static native int    NMGetSmokeDevGroup(long equipment);
    public static native int    NMGetCameraPara(long equipment);
    /**
     * The Get calls for camera, network and Wi-Fi parameters take only the handle. Their Set
     * counterparts take a byte array and length, so any returned data comes back through another
     * path, such as the registered callback, not through the int result.
     */
    public static native int    NMSetCameraPara(long equipment,byte[] data,int nLen);
    public static native int    NMGetNetworkPara(long equipment);
    public static native int    NMSetNetworkPara(long equipment,byte[] data,int nLen);
    public static native int    NMGetWifiNetworkPara(long equipment);
    public static native int    NMSetWifiNetworkPara(long equipment,byte[] data,int nLen);
    public static native int    NMGetDevInfo(long equipment);
    /**
     * Takes two ints, an index and an angle. VPSetPtz takes a single int and VPSetPtzEx takes an
     * int plus an angle, so the PTZ calls differ in shape between groups.
     */
    public static native int    NMSetPtz(long equipment, int nIndex, int nAngle);
    public static native int    NMReqDeviceXml(long equipment,byte[] req_xml,int xml_size);
    public static native int    NMReqDeviceJson(long equipment,byte[] req_xml,int xml_size);
    public static native int    NMReqDeviceJsonNew(long equipment,byte[] req_xml,int xml_size,long csq);
    public static native int    NMReqDeviceBin(long equipment,byte[] xml,int nLen);
    /**
     * Unlike most NM calls, this one names its target by a String device ID. It also adds a tap ID
     * and an idle-time int after the data array.
     */
    public static native int    NMReqOnceTap(long equipment,String strDevID,int nTapID,byte[] data,int nLen,int nIdleTime);
    public static native int    NMGetCameraVdaPara(long equipment);
    public static native int    NMSetCameraVdaPara(long equipment,byte[] data, int nLen);


    // VideoPlayerLib
    public static native long VPOpenHandle(int nType);
    /**
     * VPOpenHandle takes an int type. The open calls of the AL, OT, UL, TM, VE, VF, VS, VD and SS
     * groups take no argument at all.
     */
    public static native long VPCloseHandle(long equipment);
    public static native int VPSetCallBack(long equipment, Object objectCallBack);
    /**
     * The second long, named manage, is a separate handle passed into this player. Because every
     * handle is a bare long, the compiler cannot tell a valid one from any other number. The same
     * goes for the SetNetManage and SetNetManageAll calls of the TB, SK, VE, VF, VS and VD groups.
     */
    public static native int VPSetNetManage(long equipment,long manage);
    public static native int VPSetNetInfo(long equipment,byte[] req_xml,int xml_size);
    public static native int VPSetSilent(long equipment,boolean bFlag);
    public static native int VPReqXmlStartPlayback(long equipment, byte[] xml, int len);
    /**
     * Playback can start either from a request built as XML bytes (VPReqXmlStartPlayback) or from
     * a file path String (here). VPReqXmlStartPlaybackEx further below takes both.
     */
    public static native int VPStartPlayback(long equipment, String strFile);
    public static native int VPStartPlayRealMain(long equipment);
    public static native int VPStartPlayReal(long equipment);
    public static native int VPStartRecordVideo(long equipment, String strPath);
    public static native int VPStartAudio(long equipment);
    public static native int VPSetNetManageAll(long equipment,long manage);
    public static native int VPStartPlayLocalFile(long equipment,String strPath);
    /**
     * Created, then Changed with width and height, then DrawFrame form a surface sequence that
     * recurs in the VE, VS and SS groups. The Java side neither enforces that order nor tracks
     * which step has run.
     */
    public static native int VPOnNdkSurfaceCreated(long equipment);
    public static native int VPOnNdkSurfaceChanged(long equipment,int nWidth,int nHeight);
    public static native int VPOnNdkDrawFrame(long equipment);
    /**
     * VPIsPlay, VPIsRecord and VPIsAudio return booleans straight from native state. Java caches
     * none of it, so each call queries again.
     */
    public static native boolean VPIsPlay(long equipment);
    public static native int VPReqXmlPausePlayback(long equipment);
    public static native int VPReqXmlStopPlayback(long equipment,byte[] xml, int len);
    /**
     * The width and height arrive as plain ints from native code. The
     * NET_CORE_CALLBACK_VIDEO_WIDTH and _HEIGHT codes name the matching callback events.
     */
    public static native int VPGetWidth(long equipment);
    public static native int VPGetHeight(long equipment);
    public static native int VPStopPlayback(long equipment);
    public static native int VPStopPlayReal(long equipment);
    public static native int VPStopRecordVideo(long equipment);
    public static native int VPStopDownLoadVideoFile(long equipment);
    public static native int VPStopPlayLocalFile(long equipment);
    public static native int VPShotScreen(long equipment,String strPath);
    public static native int VPShotScreenJpeg(long equipment,String strPath);
    /**
     * The caller allocates the byte array and passes its size. Java does no sizing, so the buffer
     * must be large enough for whatever the native side writes.
     */
    public static native int VPGetShotScreenBgr(long equipment,byte[] data,int nLen);
    public static native int VPSetPtz(long equipment,int nPtz);
    public static native int VPSetPtzEx(long equipment, int nPtz, int angle);
    public static native boolean VPIsRecord(long equipment);
    public static native boolean VPIsAudio(long equipment);
    public static native int VPStopAudio(long equipment);
    /**
     * Extends VPReqXmlStartPlayback with a file path String after the XML bytes and their length.
     */
    public static native int VPReqXmlStartPlaybackEx(long equipment, byte[] xml, int xlen, String strFile);
    public static native int VPSetAgc(long equipment,boolean bFlag);
    public static native int VPSetNsx(long equipment,boolean bFlag);
    public static native int VPSetHardDecode(long equipment,boolean bFlag);

    // TalkBackLib
    public static native long TBOpenHandle(int nType);
    /**
     * The TB group repeats the player pattern: open with an int type, set callback, manager and
     * net info, then start, stop and query play state. It adds its own VAD, NSX and full-duplex
     * boolean switches.
     */
    public static native long TBCloseHandle(long equipment);
    public static native int TBSetCallBack(long equipment, Object objectCallBack);
    public static native int TBSetNetManage(long equipment,long manage);
    public static native int TBSetNetInfo(long equipment,byte[] req_xml,int xml_size);
    public static native int TBSetSilent(long equipment,boolean bFlag);
    public static native int TBStartPlay(long equipment);
    public static native int TBStopPlay(long equipment);
    public static native boolean TBIsPlay(long equipment);
    public static native int TBSetVad(long equipment,boolean bFlag);
    public static native int TBSetNsx(long equipment,boolean bFlag);
    public static native int TBSetFullDuplex(long equipment,boolean bFlag);

    /**
     * TBSetNetManageAll has the same signature as TBSetNetManage; they differ only in the native
     * entry point.
     */
    public static native int TBSetNetManageAll(long equipment,long manage);


    // SoundPlayerLib
    public static native long SKOpenHandle(int nType);
    /**
     * SKCloseHandle returns int, whereas every other group's CloseHandle returns long. Code that
     * handles close results generically must allow for both types.
     */
    public static native int SKCloseHandle(long equipment);
    public static native int SKSetNetInfo(long equipment,byte[] xml,int len);
    public static native int SKSetCallBack(long equipment,Object object);
    public static native int SKSetNetManage(long equipment,long manage);
    public static native int SKSetNetManageAll(long equipment,long manage);
    /**
     * Data is handed over as a byte array plus length. The name points to a native-side queue; the
     * Java side keeps no buffer.
     */
    public static native int SKSendDataToQueue(long equipment,byte[] xml,int len);
    public static native int SKSetSilent(long equipment,boolean bFlag);
    public static native int SKStartPlay(long equipment);
    public static native int SKStopPlay(long equipment);
    public static native boolean SKIsPlay(long equipment);

    // ServerCommLib
    public static native long OTOpenHandle();
    /**
     * The OT group's open takes no argument. Its requests are XML or JSON bytes with a length.
     */
    public static native long OTCloseHandle(long equipment);
    public static native int OTSetCallBack(long equipment, Object object);
    public static native int OTSetNetInfo(long equipment, byte[] xml, int len);
    public static native int OTReqXml(long equipment, byte[] xml, int len);
    /**
     * The Tap variants add a trailing int timer after the length; the JSON variant has the same
     * shape as the XML one.
     */
    public static native int OTReqXmlTap(long equipment, byte[] xml, int len,int timer);
    public static native int OTReqJsonTap(long equipment, byte[] xml, int len, int timer);


    // uPnpStartLib
    public static native long   ULOpenHandle();
    /**
     * The UL group follows the usual open, callback, net-info pattern. Start takes a String and
     * Stop takes only the handle.
     */
    public static native long   ULCloseHandle(long equipment);
    public static native int    ULSetCallBack(long equipment, Object callback);
    public static native int    ULSetNetInfo(long equipment,byte[] req_xml,int xml_size);
    public static native int    ULStart(long equipment, String strInfo);
    public static native int    ULStop(long equipment);
    /**
     * This one takes an XML byte array and size, in the same layout as ULSetNetInfo.
     */
    public static native int    ULSetTransAlarmVideo(long equipment,byte[] xml,int xml_size);


    // TransitMessageLib
    public static native long   TMOpenHandle();
    /**
     * The TM group has the most calls. It mixes JSON command strings, local data access, arming
     * shortcuts, audio-processing switches and raw media enqueue calls, all on one handle.
     */
    public static native long   TMCloseHandle(long equipment);
    public static native int    TMSetCallBack(long equipment, Object objectCallBack);
    public static native int    TMProcessJsonCmd(long equipment, int cmd, String json);
    /**
     * These two are the only methods here returning String. A JNI method can hand back null, so
     * callers should check before using the text.
     */
    public static native String TMGetDataLocal(long equipment,int emType);
    public static native String TMGetDataLocalWithJson(long equipment, String json);
    public static native int    TMSetDataLocal(long equipment, int cmd, String json);
    /**
     * The three one-key calls take only the handle and carry no mode argument; the mode is chosen
     * by which method is called.
     */
    public static native int    TMOneKeyArm(long equipment);
    public static native int    TMOneKeyStay(long equipment);
    public static native int    TMOneKeyDisarm(long equipment);
    /**
     * TMDevCtrl and TMDevSwitch share one shape: a device ID String plus an int flag.
     */
    public static native int    TMDevCtrl(long equipment,String deviceId,int flag);
    public static native int    TMDevSwitch(long equipment, String deviceId, int flag);
    public static native int    TMSetNetInfo(long equipment,byte[] req_xml,int req_size);
    public static native int    TMSetNsx(long equipment,boolean bFlag);
    public static native int    TMSetVad(long equipment, boolean bFlag);
    public static native int    TMSetAec(long equipment, boolean bFlag);
    public static native int    TMSetAgc(long equipment, boolean bFlag);
    public static native int    TMStartRun(long equipment);
    public static native boolean TMIsRunning(long equipment);
    public static native int    TMResetConfig(long equipment);
    public static native int    TMReqCmd(long equipment, int cmd,int param);
    public static native int    TMPlayLocalVideo(long equipment);
    public static native int    TMStopLocalVideo(long equipment);
    /**
     * Each enqueue call passes one buffer plus its length. Separate methods select the payload
     * type (264, 265, PCM, YUV) instead of a type argument. The length is not checked against the
     * array in Java.
     */
    public static native int    TMEnQueue264(long equipment, byte[] data, int len);
    public static native int    TMEnQueue265(long equipment, byte[] data, int len);
    public static native int    TMEnQueuePcm(long equipment, byte[] data, int len);
    public static native int    TMEnQueueYuv(long equipment, byte[] data, int len);
    public static native int    TMStartPlatform(long equipment);
    public static native int    TMStopPlatform(long equipment);
    public static native int    TMRegisterPlatform(long equipment,byte[] xml,int xml_size);
    /**
     * The long named screen is passed as a value into the TM handle, the same way the manage longs
     * are passed to the player groups. The compiler cannot check where it came from.
     */
    public static native int    TMSetVideoPlayer(long equipment,long screen);
    public static native int    TMStopRun(long equipment);
    public static native int    TMInitSerial(long equipment);
    /**
     * Takes a command int and a channel int, after the handle.
     */
    public static native int    TMAreaAlarmCtrl(long equipment,int cmd,int channel);


    // NcSdk
    public static native int NCSdkInit();
    /**
     * Apart from the OpenHandle calls, NCSdkInit and NCSdkUnInit are the only natives with no
     * handle argument. They act on no particular instance.
     */
    public static native int NCSdkUnInit();


    // VideoEquipLib
    public static native long VEOpenHandle();
    /**
     * The VE group combines live play, playback, download, recording, screenshots, audio, PTZ and
     * view geometry on one handle.
     */
    public static native long VECloseHandle(long equipment);
    public static native int VESetNetInfo(long equipment,byte[] req_xml,int xml_size);
    public static native int VESetNetManage(long equipment,long manage);
    public static native int VESetNetManageAll(long equipment,long manage);
    public static native int VESetCallBack(long equipment,Object objectCallBack);
    public static native int VESetSilent(long equipment,boolean bQuiet);
    public static native int VEStartPlayRealMain(long equipment);
    public static native int VEStartPlayReal(long equipment);
    public static native int VEStopPlayReal(long equipment);
    public static native int VEPausePlay(long equipment);
    public static native int VEContinuePlay(long equipment);
    public static native boolean VEIsPlay(long equipment);
    public static native int VEGetWidth(long equipment);
    public static native int VEGetHeight(long equipment);
    public static native int VEReqXmlStartPlayback(long equipment, byte[] char_xml, int xml_size);
    public static native int VESetFastMode(long equipment);
    public static native int VESetNormalMode(long equipment);
    /**
     * Move, Zoom, ScaleByFloat, RotateByPoint and TransByPoint pass raw floats. No range or unit
     * is checked on the Java side.
     */
    public static native int VEMove(long equipment,float x,float y);
    public static native int VEZoom(long equipment,float zoom);
    public static native boolean VEIsFirstExpand(long equipment);
    public static native boolean VEIsCircle(long equipment);
    public static native int VEScaleByFloat(long equipment,float scale);
    public static native int VERotateByPoint(long equipment,int nIndex,float angle);
    public static native int VETransByPoint(long equipment,float xPoint,float yPoint);
    public static native boolean VEIsFastMode(long equipment);
    public static native int VEReqXmlPausePlayback(long equipment);
    public static native boolean VEIsPause(long equipment);
    public static native int VEReqXmlStopPlayback(long equipment,byte[] char_xml,int xml_size);
    public static native int VEStartPlayback(long equipment,String strFileName);
    /**
     * The download calls take an int type before the target path String, so the path is not the
     * only argument that selects the download.
     */
    public static native int VEStartDownLoadVideoFile(long equipment,int emType,String strPath);
    public static native int VEStartDownLoadCloudVideoFile(long equipment,int emType,String strPath);
    public static native int VEStopDownLoadVideoFile(long equipment);
    public static native int VEStopPlayback(long equipment);
    public static native int VEShotScreen(long equipment,String strFileName);
    public static native int VEShotScreenJpeg(long equipment, String strFileName);
    public static native int VEStartRecordVideo(long equipment,String strFileName);
    public static native int VEStopRecordVideo(long equipment);
    public static native int VEStartAudio(long equipment);
    public static native int VEStartAudioEx(long equipment,int nType);
    public static native int VEStopAudio(long equipment);
    public static native int VEStartPlayLocalFile(long equipment,String strFileName);
    public static native int VEStopPlayLocalFile(long equipment);
    public static native int VEOnNdkSurfaceCreated(long equipment);
    /**
     * The FishEye variant is an alternative to VEOnNdkSurfaceCreated with the same signature, as
     * in the VS and SS groups.
     */
    public static native int VEOnNdkSurfaceCreatedFishEye(long equipment);
    public static native int VEOnNdkSurfaceChanged(long equipment,int width,int height);
    public static native int VEOnNdkDrawFrame(long equipment);
    public static native int VESetPtz(long equipment, int nPtz);
    /**
     * BGR and YUV screenshots both fill a caller-supplied array of stated length. Java does not
     * size the array for either format.
     */
    public static native int VEGetShotScreenBGR(long equipment,byte[] data,int len);
    public static native int VEGetShotScreenYUV(long equipment,byte[] data,int len);
    public static native int VEGetPtzPreset(long equipment,int nFlag);
    /**
     * VESetPtzEx adds an angle to the single PTZ code of VESetPtz. The preset Get and Set calls
     * take one int flag instead.
     */
    public static native int VESetPtzEx(long equipment,int nPtz,int angle);
    public static native int VESetPtzPreset(long equipment, int nFlag);
    public static native int VESetSurfaceNormal(long equipment, boolean bFlag);
    public static native int VESetTimeToPlay(long equipment, int nTime);
    public static native int VESetHardDecode(long equipment, boolean bFlag);
    public static native int VESetAgc(long equipment, boolean bFlag);
    public static native int VESetNsx(long equipment, boolean bFlag);
    public static native boolean VEIsRecord(long equipment);
    public static native boolean VEIsAudio(long equipment);
    public static native boolean VEIsP2p(long equipment);
    /**
     * VEProcessCmd, VSProcessCmd and SSProcessCmd share one shape, two ints and a float, so one
     * command format can be sent to any of the three handle types.
     */
    public static native int VEProcessCmd(long equipment,int nRemote,int nCode,float fValue);
    public static native int VEStartReplay(long equipment,byte[] data,int len);
    public static native int VEStopReplay(long equipment);
    /**
     * The type is set by an int here, while VPOpenHandle takes its type at open time.
     */
    public static native int VESetVideoType(long equipment,int nType);


    // VideoFullLib
    public static native long   VFOpenHandle();
    /**
     * The VF group's parameter names differ, EquipHandle instead of equipment, but play the same
     * role: the long from VFOpenHandle.
     */
    public static native long   VFCloseHandle(long EquipHandle);
    public static native int    VFSetCallBack(long EquipHandle, Object object);
    public static native int    VFSetNetManage(long EquipHandle,long neewManage);
    public static native int    VFSetNetManageAll(long EquipHandle,long neewManage);
    public static native int    VFSetNetInfo(long EquipHandle,byte[] char_xml,int xml_size);
    public static native int    VFStartAudio(long EquipHandle);
    public static native int    VFStopAudio(long EquipHandle);
    public static native int    VFSetNsx(long EquipHandle, boolean bFlag);
    public static native int    VFSetAgc(long EquipHandle, boolean bFlag);
    public static native int    VFShotScreenJpeg(long EquipHandle, String strFileName);
    /**
     * VFAddScreen and VFDelScreen take a second long named object. Several of them can be attached
     * to one handle and removed one at a time, and Java tracks none of them.
     */
    public static native int    VFAddScreen(long EquipHandle, long object);
    public static native int    VFDelScreen(long EquipHandle, long object);
    /**
     * VFIsPlay, VFIsP2p and VFIsRecord return booleans read from the native side on each call.
     */
    public static native boolean VFIsPlay(long EquipHandle);
    public static native boolean VFIsP2p(long EquipHandle);
    public static native int    VFSetHardDecode(long EquipHandle, boolean bFlag);
    public static native boolean VFIsRecord(long EquipHandle);
    public static native int    VFStartPlayRealMain(long EquipHandle);
    public static native int    VFStartPlayReal(long EquipHandle);
    public static native int    VFStartRecordVideo(long EquipHandle, String strFileName);
    public static native int    VFStopPlayReal(long EquipHandle);
    public static native int    VFStopRecordVideo(long EquipHandle);


    // VideoSingleLib
    public static native long   VSOpenHandle();
    /**
     * The VS group mirrors most of the VE group's calls and adds others, such as
     * VSReqXmlStartPlaybackEx and VSChangeVideoToMp4.
     */
    public static native long   VSCloseHandle(long EquipHandle);
    public static native int    VSSetCallBack(long EquipHandle, Object object);
    public static native int    VSSetNetManage(long EquipHandle,long neewManage);
    public static native int    VSSetNetManageAll(long EquipHandle,long neewManage);
    public static native int    VSSetNetInfo(long EquipHandle,byte[] char_xml,int xml_size);
    public static native int    VSSetSilent(long EquipHandle, boolean bFlag);
    public static native int    VSStartPlayRealMain(long EquipHandle);
    public static native int    VSStartPlayReal(long EquipHandle);
    public static native int    VSStopPlayReal(long EquipHandle);
    public static native int    VSPausePlay(long EquipHandle);
    public static native int    VSContinuePlay(long EquipHandle);
    public static native boolean VSIsPlay(long EquipHandle);
    public static native int    VSGetWidth(long EquipHandle);
    public static native int    VSGetHeight(long EquipHandle);
    public static native int    VSReqXmlStartPlayback(long EquipHandle, byte[] char_xml, int xml_size);
    /**
     * Adds a file name String after the XML bytes and their size, as VPReqXmlStartPlaybackEx does.
     */
    public static native int    VSReqXmlStartPlaybackEx(long EquipHandle, byte[] char_xml, int xml_size, String strFileName);
    public static native int    VSSetFastMode(long EquipHandle);
    public static native int    VSSetNormalMode(long EquipHandle);
    public static native int    VSMove(long EquipHandle, float x, float y);
    public static native int    VSZoom(long EquipHandle, float zoom);
    public static native boolean VSIsFirstExpand(long EquipHandle);
    public static native boolean VSIsCircle(long EquipHandle);
    public static native int    VSScaleByFloat(long EquipHandle, float scale);
    public static native int    VSRotateByPoint(long EquipHandle, int nIndex, float angle);
    public static native int    VSTransByPoint(long EquipHandle, float xPoint, float yPoint);
    public static native boolean VSIsFastMode(long EquipHandle);
    public static native int    VSReqXmlPausePlayback(long EquipHandle);
    public static native boolean VSIsPause(long EquipHandle);
    public static native int    VSReqXmlStopPlayback(long EquipHandle, byte[] char_xml, int xml_size);
    public static native int    VSStartPlayback(long EquipHandle, String strFileName);
    /**
     * These two name their first parameter equipment rather than EquipHandle; the role and type
     * are the same.
     */
    public static native int    VSStartDownLoadVideoFile(long equipment, int emType, String strPath);
    public static native int    VSStartDownLoadCloudVideoFile(long equipment, int emType, String strPath);
    public static native int    VSStopDownLoadVideoFile(long EquipHandle);
    public static native int    VSStopPlayback(long EquipHandle);
    public static native int    VSShotScreen(long EquipHandle, String strFileName);
    public static native int    VSShotScreenJpeg(long EquipHandle, String strFileName);
    public static native int    VSStartRecordVideo(long EquipHandle, String strFileName);
    public static native int    VSStopRecordVideo(long EquipHandle);
    public static native int    VSStartAudio(long EquipHandle);
    public static native int    VSStartAudioEx(long EquipHandle, int nType);
    public static native int    VSStopAudio(long EquipHandle);
    public static native int    VSStartPlayLocalFile(long EquipHandle, String strFileName);
    public static native int    VSStopPlayLocalFile(long EquipHandle);
    /**
     * Takes two path Strings, an input named h264 and an output named mp4, and returns an int
     * status.
     */
    public static native int    VSChangeVideoToMp4(long EquipHandle,String h264,String mp4);
    public static native int    VSOnNdkSurfaceCreated(long EquipHandle);
    public static native int    VSOnNdkSurfaceCreatedFishEye(long EquipHandle);
    public static native int    VSOnNdkSurfaceChanged(long EquipHandle, int width, int height);
    public static native int    VSOnNdkDrawFrame(long EquipHandle);
    public static native int    VSSetPtz(long EquipHandle, int mType);
    /**
     * The caller provides picData and picSize; the BGR and YUV calls share this buffer contract.
     */
    public static native int    VSGetShotScreenBGR(long EquipHandle, byte[] picData, int picSize);
    public static native int    VSGetShotScreenYUV(long EquipHandle, byte[] picData, int picSize);
    public static native int    VSGetPtzPreset(long EquipHandle, int nFlag);
    public static native int    VSSetPtzPreset(long EquipHandle, int nFlag);
    public static native int    VSSetSurfaceNormal(long EquipHandle, boolean bFlag);
    public static native int    VSSetTimeToPlay(long EquipHandle, int nTime);
    public static native int    VSSetHardDecode(long EquipHandle, boolean bFlag);
    /**
     * VSSetPtzEx takes an int flag and an int value, matching VESetPtzEx in shape.
     */
    public static native int    VSSetPtzEx(long EquipHandle, int nFlag, int value);
    public static native int    VSSetNsx(long EquipHandle, boolean bFlag);
    public static native int    VSSetAgc(long EquipHandle, boolean bFlag);
    public static native boolean VSIsRecord(long EquipHandle);
    public static native boolean VSIsAudio(long EquipHandle);
    /**
     * Same two-int-and-float layout as VEProcessCmd.
     */
    public static native int    VSProcessCmd(long EquipHandle, int mType, int nFlag, float value);
    public static native int    VSStartReplay(long EquipHandle, byte[] char_xml, int xml_size);
    /**
     * VSStartReplay takes XML bytes and a size, and VSStopReplay takes only the handle.
     */
    public static native int    VSStopReplay(long EquipHandle);



    // VideoTrackLib
    public static native long   VDOpenHandle();
    /**
     * The VD group repeats the VF calls and adds XML playback start, pause and stop.
     */
    public static native long   VDCloseHandle(long EquipHandle);
    public static native int    VDSetCallBack(long EquipHandle, Object object);
    public static native int    VDSetNetManage(long EquipHandle,long neewManage);
    public static native int    VDSetNetManageAll(long EquipHandle,long neewManage);
    public static native int    VDSetNetInfo(long EquipHandle,byte[] char_xml,int xml_size);
    public static native int    VDStartAudio(long EquipHandle);
    public static native int    VDStopAudio(long EquipHandle);
    public static native int    VDSetNsx(long EquipHandle, boolean bFlag);
    public static native boolean VDIsPlay(long EquipHandle);
    public static native int    VDSetAgc(long EquipHandle, boolean bFlag);
    public static native int    VDShotScreenJpeg(long EquipHandle, String strFileName);
    /**
     * VDAddScreen and VDDelScreen take a long named object, as the VF pair does.
     */
    public static native int    VDAddScreen(long EquipHandle, long object);
    public static native int    VDDelScreen(long EquipHandle, long object);
    public static native boolean VDIsRecord(long EquipHandle);
    public static native int    VDSetHardDecode(long EquipHandle, boolean bFlag);
    public static native int    VDStartPlayRealMain(long EquipHandle);
    public static native int    VDStartPlayReal(long EquipHandle);
    public static native int    VDStartRecordVideo(long EquipHandle, String strFileName);
    public static native int    VDStopPlayReal(long EquipHandle);
    public static native int    VDStopRecordVideo(long EquipHandle);
    public static native int    VDReqXmlStartPlayback(long EquipHandle, byte[] char_xml, int xml_size);
    public static native int    VDReqXmlPausePlayback(long EquipHandle);
    /**
     * Takes XML bytes, their size and a file name String, like the VS and VP Ex variants.
     */
    public static native int    VDReqXmlStartPlaybackEx(long EquipHandle,byte[] char_xml,int xml_size,String strFileName);
    public static native int    VDReqXmlStopPlayback(long EquipHandle,byte[] char_xml,int xml_size );


    // StreamParserLib
    public static native long   SSOpenHandle();
    /**
     * The SS group has start/stop play, a ProcessCmd and the surface sequence, but no SetNetInfo
     * or SetNetManage call.
     */
    public static native long   SSCloseHandle(long equipment);
    public static native int    SSStartPlay(long equipment);
    public static native int    SSStopPlay(long equipment);
    public static native int    SSSetCallBack(long equipment, Object callback);
    /**
     * Parameter names are cmd, param and value, but the layout matches VEProcessCmd and
     * VSProcessCmd.
     */
    public static native int    SSProcessCmd(long equipment,int cmd,int param,float value);
    /**
     * SSIsFirstExpand and SSIsCircle return booleans, like the VE and VS versions of the same
     * queries.
     */
    public static native boolean SSIsFirstExpand(long equipment);
    public static native boolean SSIsCircle(long equipment);
    public static native int    SSOnNdkSurfaceCreated(long equipment);
    /**
     * As in the other groups, this alternative surface-created call is followed by Changed and
     * DrawFrame. Java does not track which variant ran.
     */
    public static native int    SSOnNdkSurfaceCreatedFishEye(long equipment);
    public static native int    SSOnNdkSurfaceChanged(long equipment,int width,int height);
    public static native int    SSOnNdkDrawFrame(long equipment);
}
