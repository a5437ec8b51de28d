package com.bean;

import java.io.Serializable;

/**
 * A video channel of the Android host, or a camera found by its search: channel, name, IP, stream
 * path and URL, and the login.
 */
public class AndroidHostVideoInfo implements Serializable {
    /**
     * Every field is an int or a String, so the object stays Serializable. A new field must be
     * too.
     */
    private int Ch;
    private String Name;
    private String Ip;
    private String Path;
    /**
     * Url is stored apart from Ip and Path. Nothing here keeps them consistent.
     */
    private String Url;
    private String User;
    private String Pwd;

    public int getCh() {
        return Ch;
    }

    public void setCh(int ch) {
        this.Ch = ch;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public String getIp() {
        return Ip;
    }

    public void setIp(String ip) {
        this.Ip = ip;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        this.Path = path;
    }

    public String getUrl() {
        return Url;
    }

    public void setUrl(String url) {
        this.Url = url;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String user) {
        this.User = user;
    }

    public String getPwd() {
        return Pwd;
    }

    public void setPwd(String pwd) {
        this.Pwd = pwd;
    }
}
