package com.bean;

//终端设备定义
public class AndroidHostAreaDev {
    /**
     * These constants hold the same codes that the type field below lists in its comment. Keep the
     * two in step when a code is added.
     */
    public static final int DEV_DEFAULT = 0;//默认
    public static final int DEV_DOOR_SENSOR = 1;//门磁
    public static final int DEV_PROBE = 2;//探头
    public static final int DEV_SMOKE_SENSOR = 3;//烟感
    public static final int DEV_GAS_SENSOR = 4;//氧气
    public static final int DEV_CO_SENSOR = 5;//CO
    public static final int DEV_TEMP = 6;//温度
    public static final int DEV_REMOTE_CTL = 7;//遥控器
    public static final int DEV_WARTER_SENSOR = 8;//水
    public static final int DEV_GLASS_BREAK = 9;//玻璃
    public static final int DEV_WLS_WARMING = 10;//无线报警器
    public static final int DEV_KEY_BOARD = 11;//键盘
    public static final int DEV_VIBRATION = 12;//振动
    public static final int DEV_EMERGENCY_BUTTOM = 13;//紧急按钮
    public static final int DEV_SWITCH = 14;//开关
    public String name;//防区名称，appp用户自定义的名称，防区在本防区类型中区内唯一
    public int type;//1：门磁；2：探头；3；烟感；4：氧气；5：气体探测器；6：温度；7：遥控器；8：水；9：防静水碎玻璃；10：联动型无线报警器；
    // 11：键盘；12：振动；13：紧急按钮；14：开关
    public int subid;//开关的第几路输出
    public int subtype;//子类型用来判别门磁，探头等，和几防 Z开关几防，模块
    /**
     * The status is read as a set of flag bits, so test single bits rather than comparing the
     * whole value against one code.
     */
    public int status;//防区状态，用于和中心心跳交互,新安防区中的bit含义扩展如下0：正常 1：有触发 2：有短路 3：有开路 20：低电压4：紧急 5：旁路 6：布防  位标识如下
//    01s                 03          04  05  06  07  08     09   10   11   12  23   24 25 26 27  28
// 【1009】【有触发】【有短路】【有开路】【旁路】【布防】【离线】【低电压】【SOS】【防拆】【维护】
//1009:
//常用状态0：正常（启用未激活或未触发），1：有触发（触发未恢复），20：低电压，36：离线（不活动，无电池检测），5：旁路，2：短路，3：开路，9：SOS（紧急），10：防拆
    public int substatus;//瞬间报警、和下位机通信状态对应、1：正常 2：有触发 9：掉线6：低电压7：电池禁用true,false
    /**
     * Unlike id, which is a string, the area is a plain int and defaults to 0 when it is never
     * set.
     */
    public int area;// 门磁 探头都有防区
    public String id;//唯一
    public int ch; //模块：一个模块下多三个输出，门磁探头烟感在不同的输出下        中继有总线    门磁:1,2,3,4分别对应四个模块下的ID！  模块本身的Id = 12选1
    public int switchtype;//0 默认  远程控制器按钮 0~7  1~8 写电流需要写入(多相，三相)  写短信中心号码需要写入//读取中心号码，读取网络配置等
    /**
     * The meaning of en and arg depends on the device type, so read them only together with type.
     */
    public boolean en;//动态防区使能远程控制器使能或者等报警模块电量或者信号强度
    //网络制式使用arg:0: 2G  1: 3G  2: 4G,基本模块电源
    public int arg;//透传命令
    public int battery;//电池本身
    public int signal;//信号强度
}
