/*
 * Carries one feedback record: an int id, the report text, a process id, a remark, int status and
 * type codes, the sending user and the time as text. Each value is stored by its setter without
 * checks.
 */
package com.bean;

/**
 * One problem report sent by the user and how it was handled.
 */
public class FeebackInfo {
    /**
     * Stays 0 until setFeedBackId is called.
     */
    private int FeedBackId;
    private String Content;
    private String ProcessId;
    private String Remark;
    private int Status;
    /**
     * Stored as the text received; no date parsing is done here.
     */
    private String Time;
    private int Type;
    private String UserId;

    public int getFeedBackId() {
        return FeedBackId;
    }

    public void setFeedBackId(int feedBackId) {
        this.FeedBackId = feedBackId;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        this.Content = content;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        this.ProcessId = processId;
    }

    public void setRemark(String remark) {
        this.Remark = remark;
    }

    public void setStatus(int status) {
        this.Status = status;
    }

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        this.Time = time;
    }

    public void setType(int type) {
        this.Type = type;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }
}
