/*
 * Holds one panel entry whose fields can describe a zone, a remote or a switch, with separate
 * name, ID, type and enable values for each kind. Three DEV_ constants give values for devType,
 * but nothing here checks devType against them. Every accessor just stores or returns a field.
 */
package com.tech.struct;

public class StructMainPanelParaMux{

	/**
	 * These are the values 1 to 3 for devType. setDevType accepts any int.
	 */
	public static final int DEV_ZONE = 1;
	public static final int DEV_REMOTE = 2;
	public static final int DEV_SWITCH = 3;
	
	/**
	 * Fields without private are visible to other classes in this package, so they can be changed
	 * without going through the setters.
	 */
	byte buzzAndType;
	/**
	 * remoteName starts as an empty string while the other strings start null. getRemoteName
	 * therefore returns "" rather than null until it is set.
	 */
	String remoteName = "";
	int devType;
	String zoneID;
	String remoteID;
	private int position;
	String zoneName;
	byte zoneType;
	byte zoneEnable;
	byte remoteEnable;
	String switchID;
	String switchName;
	
	
	public StructMainPanelParaMux() {
		super();
	}
	
	public String getSwitchName() {
		return switchName;
	}

	public void setSwitchName(String switchName) {
		this.switchName = switchName;
	}

	public String getSwitchID() {
		return switchID;
	}

	public void setSwitchID(String switchID) {
		this.switchID = switchID;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	public String getRemoteName() {
		return remoteName;
	}
	
	public void setRemoteName(String remoteName) {
		this.remoteName = remoteName;
	}
	
	public String getZoneName() {
		return zoneName;
	}
	
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}
	
	public String getRemoteID() {
		return remoteID;
	}
	public void setRemoteID(String remoteID) {
		this.remoteID = remoteID;
	}
	public String getZoneID() {
		return zoneID;
	}
	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}
	/**
	 * Reads and writes the position field under the zone-number name.
	 */
	public int getZoneNum() {
		return position;
	}
	public void setZoneNum(int position) {
		this.position = position;
	}

	public byte getRemoteEnable() {
		return remoteEnable;
	}
	public void setRemoteEnable(byte remoteEnable) {
		this.remoteEnable = remoteEnable;
	}
	public byte getZoneEnable() {
		return zoneEnable;
	}
	public void setZoneEnable(byte zoneEnable) {
		this.zoneEnable = zoneEnable;
	}
	public byte getBuzzAndType() {
		return buzzAndType;
	}
	public void setBuzzAndType(byte buzzAndType) {
		this.buzzAndType = buzzAndType;
	}
	public byte getZoneType() {
		return zoneType;
	}
	public void setZoneType(byte zoneType) {
		this.zoneType = zoneType;
	}
}
