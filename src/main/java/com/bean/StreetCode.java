/*
 * Serializable street and community record whose four public String fields are also exposed
 * through getters and setters that read and write the same fields.
 */
package com.bean;

import java.io.Serializable;

public class StreetCode implements Serializable {
    private String[] m_StreetName;
    private String[] m_StreetCodes;
    private String[] m_CommName;
    private String[] m_CommCodes;

    public String StreetName;
    public String StreetCodes;
    public String CommName;
    public String CommCodes;

    public String getStreetName() {
        return StreetName;
    }

    /**
     * Each setter stores the value as given; no splitting or validation of the code strings
     * happens.
     */
    public void setStreetName(String streetName) {
        this.StreetName = streetName;
    }

    public String getStreetCodes() {
        return StreetCodes;
    }

    public void setStreetCodes(String streetCodes) {
        this.StreetCodes = streetCodes;
    }

    public String getCommName() {
        return CommName;
    }

    public void setCommName(String commName) {
        this.CommName = commName;
    }

    public String getCommCodes() {
        return CommCodes;
    }

    public void setCommCodes(String commCodes) {
        this.CommCodes = commCodes;
    }

    /**
     * The no-arg constructor leaves every field null.
     */
    public StreetCode() {
    }

    public void initdata(){
    }



}
