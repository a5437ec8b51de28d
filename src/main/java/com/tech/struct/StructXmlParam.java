/*
 * A plain, mutable holder for one item's settings, with getter and setter pairs for every field.
 * It holds an int type code taken from the TYPE_ constants, a layout code, and text, XML, numeric,
 * map and selection values. No method checks a value or links one field to another, so each field
 * keeps exactly what was last set. toString reports only the type code. Defaults are type -1,
 * one-row display, editable and visible; every other field starts at the Java default (null, 0 or
 * false).
 */
package com.tech.struct;

import java.util.HashMap;

public class StructXmlParam {
    /**
     * The item type codes use the values 1 through 36, each exactly once, but they are not
     * declared in numeric order: TYPE_TEXT = 1 comes after 6, and 23 comes before 16. Check the
     * whole list for a clash before adding a new code.
     */
    public static final int TYPE_SLIP_BUTTON            =  2;  // 滑动按钮
    public static final int TYPE_SELECTOR               =  3;  // 选择列表
    public static final int TYPE_EMPTY                  =  4;
    public static final int TYPE_MULTI_CHOICE           =  5;  // 多选框
    public static final int TYPE_WHEEL_TIME             =  6;  // 时间
    public static final int TYPE_TEXT                   =  1;  // 文本
    public static final int TYPE_TEXT_RO                =  7;  // 只显示文本
    public static final int TYPE_SELECTOR_ITEM          =  8;
    public static final int TYPE_LIST                   =  9;  // 下拉列表
    public static final int TYPE_WIRELESS               = 10;  // 无线
    public static final int TYPE_NUMBER                 = 11;
    public static final int TYPE_SWITCH                 = 12;  // 开关显示
    public static final int TYPE_TEXT_ONLY              = 13;
    public static final int TYPE_SMART_SWITCH           = 14;  // 智能开关
    public static final int TYPE_DATE                   = 15;  // 日期
    public static final int TYPE_STR_WITH_ADD           = 23;  // 添加与查找字符串
    public static final int TYPE_LAYOUT_BUTTON          = 16;  // 布局按钮
    public static final int TYPE_HEAD_TIPS              = 17;  // 头部提示
    public static final int TYPE_HOUR_MINITURE          = 18;  // 时分秒
    public static final int TYPE_LOGS                   = 19;  // 日志
    public static final int TYPE_PAIR_TEXT              = 20;  // 配对信息展示
    public static final int TYPE_BIT_SETTING            = 21;  // 掩码位状态设置
    public static final int TYPE_VIDEO_CH_NEW           = 22;  // 新视频通道设置XML
    public static final int TYPE_THREE_COLUMN           = 24;  //三列信息
    public static final int TYPE_ONE_CONTENT            = 25;  //单行信息
    public static final int TYPE_SEARCH_IPC             = 26;
    public static final int TYPE_EMPTY_WITH_PARA        = 27;  //带参数Empty
    public static final int TYPE_USER_ACCOUNT           = 28;  //账号类型
    public static final int TYPE_WL_DEV                 = 29;  //无线设备类型
    public static final int TYPE_ENUM                   = 30;  //枚举item
    public static final int TYPE_EDIT_AND_SELECTOR      = 31;  //中间可编辑，选项可选择
    public static final int TYPE_WIFI_SSID              = 32;  //SSID填写和选择
    public static final int TYPE_WIFI_LIST              = 33;  //WIFI列表
    public static final int TYPE_LOGS_NAME              = 34;  //日志名字
    public static final int TYPE_VIDEO_CH_JSON          = 35;  //视频通道设置，json
    public static final int TYPE_SPACE                  = 36;  //空白项

    /**
     * The layout codes 100 and 101 lie outside the 1–36 item range, so a layout code cannot be
     * mistaken for an item type. They are meant for displayType, not for type.
     */
    public static final int TYPE_DISPLAY_ONE_ROW        = 100;
    public static final int TYPE_DISPLAY_TWO_ROW        = 101;

    /**
     * New objects default to the one-row layout until setDisplayType is called.
     */
    private int                   displayType     = TYPE_DISPLAY_ONE_ROW;

    /**
     * -1 matches no TYPE_ constant, so an object whose type was never set can be told apart from
     * every real item type.
     */
    private int                   type            = -1;
    private String                title;
    private String                content;
    private String                content2;
    private String                title2;
    private int                   area;
    private int                   status;
    private String                label;
    private String                label2;
    private String                week;
    private String                optionName;
    /**
     * Both flags start as true, so a new item is editable and visible until a caller turns them
     * off.
     */
    private boolean               isEdit = true;
    private boolean               isVisible = true;
    private String                xmlVal;
    private String                switchStatusXml;
    private String                devArea;
    /**
     * This flag is read by isNumScale and written by setIsNumScale. It is stored separately from
     * numScale, so setting one does not change the other.
     */
    private boolean               isWithScale;
    private int                   numScale;
    private String                strUnit;
    private long                  devType;
    /**
     * The setter stores the caller's map reference and the getter returns that same reference. A
     * change made through either side is seen by both.
     */
    private HashMap<String, String> mapLabel;
    private boolean               slipButtonEnable;

    /**
     * The accessors are plural (getSelectorNames/setSelectorNames), but they work on this singular
     * field. The array is stored by reference, not copied.
     */
    private String[]              selectorName;
    /**
     * Nothing checks that selPosition is a valid index into selectorName. It defaults to 0 even
     * when the array is null.
     */
    private int                   selPosition;

    private String                switchId;
    private String                switchName;

    public StructXmlParam() {
    }

    public long getDevType() {
        return devType;
    }

    public void setDevType(long devType) {
        this.devType = devType;
    }

    public String getDevArea() {
        return devArea;
    }

    public void setDevArea(String devArea) {
        this.devArea = devArea;
    }

    /**
     * Returns the isWithScale flag, not a value derived from numScale. It is false until
     * setIsNumScale(true) is called.
     */
    public boolean isNumScale() {
        return isWithScale;
    }
    public void setIsNumScale(boolean bScale) {
        this.isWithScale = bScale;
    }

    public int getNumScale() {
        return numScale;
    }
    public void setNumScale(int numScale) {
        this.numScale = numScale;
    }

    public String getNumberUnit() { return strUnit; }
    public void setNumberUnit(String strUnit) { this.strUnit = strUnit; }

    public String getSwitchName() {
        return switchName;
    }
    public void setSwitchName(String name) {
        this.switchName = name;
    }

    public String getSwitchId() {
        return switchId;
    }
    /**
     * The setter is spelled setSwitchID, with a capital D, while the getter is getSwitchId. Search
     * for both spellings when renaming.
     */
    public void setSwitchID(String id) {
        this.switchId = id;
    }

    public int getDisplayType() {
        return displayType;
    }

    public void setDisplayType(int displayType) {
        this.displayType = displayType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle2() {
        return title2;
    }
    public void setTitle2(String title2) {
        this.title2 = title2;
    }

    public String getContent2() {
        return content2;
    }
    public void setContent2(String content2) {
        this.content2 = content2;
    }

    /**
     * Returns the stored map itself, or null if none was set. Callers that change it change this
     * object's state.
     */
    public HashMap<String, String> getMapLabel() {
        return mapLabel;
    }

    public void setMapLabel(HashMap<String, String> mapLabel) {
        this.mapLabel = mapLabel;
    }

    /**
     * Reads slipButtonEnable, which defaults to false, unlike isEdit and isVisible.
     */
    public boolean getBtnEnable() {
        return slipButtonEnable;
    }

    public void setBtnEnable(boolean slipButtonEnable) {
        this.slipButtonEnable = slipButtonEnable;
    }

    public String[] getSelectorNames() {
        return selectorName;
    }

    /**
     * Keeps the caller's array. A later write to that array, such as names[0] = "x", shows up in
     * getSelectorNames().
     */
    public void setSelectorNames(String[] selectorNames) {
        this.selectorName = selectorNames;
    }

    public int getSelPosition() {
        return selPosition;
    }

    /**
     * Any int is accepted, including negative values or values past the end of the array.
     */
    public void setSelPosition(int selPosition) {
        this.selPosition = selPosition;
    }

    public String getXmlVal() {
        return xmlVal;
    }

    public void setXmlVal(String xmlVal) {
        this.xmlVal = xmlVal;
    }

    /**
     * switchStatusXml is a separate string from xmlVal. Setting one leaves the other unchanged.
     */
    public String getSwitchStatusXmlVal() {
        return switchStatusXml;
    }

    public void setSwitchStatusXmlVal(String statusXmlVal) {
        this.switchStatusXml = statusXmlVal;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is accepted. A value outside the TYPE_ constants is stored as given.
     */
    public void setType(int type) {
        this.type = type;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getLabel() {
        return label;
    }
    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel2() {
        return label2;
    }
    public void setLabel2(String label) {
        this.label2 = label;
    }

    public String getOptionName() {
        return optionName;
    }
    public void setOptionName(String optionName) { this.optionName = optionName; }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean editItem) {
        isEdit = editItem;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean visible) {
        isVisible = visible;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    /**
     * Only the type code is printed; for example, type 12 gives "StructXmlParam{ type = 12 }".
     * Other fields do not appear in logs that use this method.
     */
    @Override
    public String toString() {
        return "StructXmlParam{ type = " + type + " }";
    }
}
