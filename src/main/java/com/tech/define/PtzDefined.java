/*
 * Pan-tilt-zoom command codes. Stop and the eight directions take 0 to 8, while zoom, scan,
 * cruise, preset, focus and iris commands use scattered values, with ZOOMTELE (39) below ZOOMWIDE
 * (40).
 */
package com.tech.define;

public class PtzDefined {

    public static final int STOP=0;
    public static final int LEFT=1;
    public static final int RIGHT=2;
    public static final int UP=3;
    public static final int DOWN=4;
    public static final int LEFT_UP=5;
    public static final int LEFT_DOWN=6;
    public static final int RIGHT_UP=7;
    public static final int RIGHT_DOWN=8;

    public static final int ZOOMWIDE=40;
    public static final int ZOOMTELE=39;

    public static final int AUTOSCAN = 19; //自动扫描
    public static final int CALL_CRIUSE = 18; //开始巡航
    public static final int SET_CRIUSE = 50; //设置巡航
    /**
     * Each set command sits 32 above its call command: CALL_CRIUSE 18 pairs with SET_CRIUSE 50,
     * and CALLPRESET 21 pairs with SETPRESET 53.
     */
    public static final int CALLPRESET=21;
    public static final int SETPRESET=53;
    public static final int CALL_KINDSCAN=22;

    public static final int FOCUSFAR=35;
    public static final int FOCUSNAER=36;
    public static final int IRISCLOSE = 38;
}
