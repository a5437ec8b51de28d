/*
 * Holds one published item, filled entirely by the constructor; getters read the fields back and
 * only the click-picture URL list has a setter, so the rest never change after construction.
 */
package com.bean;

import java.util.List;

public class AdverInfo {
    private int m_s32ModelType;// : 1,//模块 { 1：校园科技；2：便民服务；3：精彩活动； 4：月报表彰; }
    private String m_strPublisher;// : "",//发布人
    private String m_strAdvertype;
    private String m_strTitle;// : "",//标题
    private String m_strPushTime;// : "",//发布时间
    private String m_strAdverCon;
    /**
     * Both URL lists are kept as the exact List references passed in, so later changes by the
     * caller show through the getters; either may be null.
     */
    private List<String> m_alPicUrl;
    private List<String> alClickPicUrl;

    public int getModelType() {
        return m_s32ModelType;
    }

    public String getPublisher() {
        return m_strPublisher;
    }

    public String getAdvertype() {
        return m_strAdvertype;
    }

    public String getTitle() {
        return m_strTitle;
    }

    public String getPushTime() {
        return m_strPushTime;
    }

    public String getAdverCon() {
        return m_strAdverCon;
    }

    public List<String> getPicUrlList(){
        return m_alPicUrl;
    }

    public List<String> getAlClickPicUrl() {
        return alClickPicUrl;
    }

    public void setAlClickPicUrl(List<String> alClickPicUrl) {
        this.alClickPicUrl = alClickPicUrl;
    }

    /**
     * Arguments map one-to-one onto fields in declaration order; nothing is validated or copied.
     */
    public AdverInfo(int s32ModelType, String strPublisher, String strAdvertype, String strTitle, String strPushTime, String strAdverCon, List<String> alPicUrl, List<String> alClickPicUrl) {
        m_s32ModelType = s32ModelType;
        m_strPublisher = strPublisher;
        m_strAdvertype = strAdvertype;
        m_strTitle = strTitle;
        m_strPushTime = strPushTime;
        m_strAdverCon = strAdverCon;
        m_alPicUrl = alPicUrl;
        this.alClickPicUrl = alClickPicUrl;
    }
}
