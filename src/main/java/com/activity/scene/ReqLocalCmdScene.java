/*
 * Plain data holder for one request: strings Id, User and Def, ints Cmd, B and K, and flag E, each
 * with a getter and a setter that apply no checks.
 */
package com.activity.scene;

public class ReqLocalCmdScene {

    // Field names are the serialized keys.
    String Id;
    String User;
    String Def;
    /**
     * Numeric fields start at 0 and E starts at false, so an unset value reads the same as an
     * explicit zero or false.
     */
    int Cmd;
    int B;
    boolean E;
    int K;

    public String getId() {
        return Id;
    }

    public void setId(String Id) {
        this.Id = Id;
    }

    public String getUser() {
        return User;
    }

    public void setUser(String User) {
        this.User = User;
    }

    public String getDef() {
        return Def;
    }

    public void setDef(String Def) {
        this.Def = Def;
    }

    public int getCmd() {
        return Cmd;
    }

    public void setCmd(int Cmd) {
        this.Cmd = Cmd;
    }

    public int getB() {
        return B;
    }

    public void setB(int B) {
        this.B = B;
    }

    public boolean isE() {
        return E;
    }

    public void setE(boolean E) {
        this.E = E;
    }

    public int getK() {
        return K;
    }

    public void setK(int K) {
        this.K = K;
    }
}
