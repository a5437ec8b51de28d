/*
 * Base request bean holding two ints, Cmd and User, and two strings. Id and Def start as empty
 * strings rather than null, but their setters accept null.
 */
package com.core.struct;

public class StructCmdReq {
	private int Cmd;
	private String Id = "";
	private String Def = "";
	private int User;
	
	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}
	
	public int getCmd() {
		return Cmd;
	}
	public void setCmd(int cmd) {
		this.Cmd = cmd;
	}

	public String getDef() {
		return Def;
	}

	public void setDef(String def) {
		this.Def = def;
	}

	public int getUser() {
		return User;
	}

	public void setUser(int user) {
		this.User = user;
	}
}
