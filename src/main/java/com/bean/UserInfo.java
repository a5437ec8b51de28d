/*
 * Pairs a user name and id, both set by the constructor; with no setters, neither changes
 * afterward.
 */
package com.bean;

/**
 * A user's name and id.
 */
public class UserInfo {
    private String Name;
    private String Id;

    public UserInfo(String name, String id) {
        this.Name = name;
        this.Id = id;
    }

    public String getName() {
        return Name;
    }

    public String getId() {
        return Id;
    }
}
