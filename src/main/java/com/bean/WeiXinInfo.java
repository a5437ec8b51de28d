package com.bean;

import java.io.Serializable;

/**
 * The data of a WeChat payment order returned by the server, plus the order index. AppId is the
 * app's WeChat id, sent when an order is confirmed; no id is configured in this build.
 */
public class WeiXinInfo implements Serializable {
    /**
     * There is no setter, so getAppId returns this initial value unless the object was filled by
     * deserialisation.
     */
    private String AppId = "";
    private String PrepayId;
    private String NonceStr;
    private String TimeStamp;
    private String Sign;
    private int OrderIdIndex;

    public String getAppId() {
        return AppId;
    }

    public void setPrepayId(String prepayId) {
        this.PrepayId = prepayId;
    }

    public void setNonceStr(String nonceStr) {
        this.NonceStr = nonceStr;
    }

    public void setTimeStamp(String timeStamp) {
        this.TimeStamp = timeStamp;
    }

    public void setSign(String sign) {
        this.Sign = sign;
    }

    public int getOrderIdIndex() {
        return OrderIdIndex;
    }

    public void setOrderIdIndex(int orderIdIndex) {
        this.OrderIdIndex = orderIdIndex;
    }
}
