/*
 * Carries Wi-Fi settings and converts them to and from a fixed binary layout: five single-byte
 * flags, the 2G SSID and key as GBK strings, a 5G flag, the 5G SSID and key, then MAC, IPv4
 * address, netmask and gateway as per-byte arrays, a reserved string and a final int. Both
 * readObject overloads decode the same order, one from a byte array via StructBase.getDataInput,
 * and getByteArrayOutputStream encodes it through ReverseDataOutput. The address arrays start null
 * and are created only by readObject, so it must run before the address getters, setters or
 * toString.
 */
package com.tech.struct;

import android.util.Log;

import com.tech.io.ReverseDataOutput;
import com.tech.util.StreamUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 网络无线WiFi配置参数类
 */
public class StructWifiNetworkPara extends StructBase{

	private final String TAG = "Struct_"+this.getClass().getSimpleName();
	int wifiMode;
	int wfecmd;
	int card;
	int router;
	int enable2G;
	/**
	 * Widths of the fixed-size fields; the string widths go to the GBK helpers, and the array
	 * widths set how many elements readByteToInt returns.
	 */
	private int STR_SIZE_IP=4;
	private int STR_SIZE_MASK=4;
	private int STR_SIZE_GATEWAY=4;
	private int STR_SIZE_MAC=6;
	private int STR_SIZE_RESERVED=8;
	private int STR_SIZE_SSID=32;
	private int STR_SIZE_KEY=24;
	String ssid2G = "";
	String key2G = "";
	int enable5G;
	String ssid5G = "";
	String key5G = "";
	/**
	 * Null until readObject fills them with STR_SIZE_MAC, STR_SIZE_IP, STR_SIZE_MASK and
	 * STR_SIZE_GATEWAY elements.
	 */
	int[] mac;
	int[] ipv4;
	int[] netmask;
	int[] gwv4;
	String reserved = "";
	int changeInfo;
	public int getWifiMode() {
		return wifiMode;
	}

	public void setWifiMode(int wifiMode) {
		this.wifiMode = wifiMode;
	}

	public int getWfecmd() {
		return wfecmd;
	}

	public void setWfecmd(int wfecmd) {
		this.wfecmd = wfecmd;
	}

	public int getCard() {
		return card;
	}

	public void setCard(int card) {
		this.card = card;
	}

	public int getRouter() {
		return router;
	}

	public void setRouter(int router) {
		this.router = router;
	}

	public int getEnable2G() {
		return enable2G;
	}

	public void setEnable2G(int enable2g) {
		enable2G = enable2g;
	}

	public String getSsid2G() {
		return ssid2G;
	}

	public void setSsid2G(String ssid2g) {
		ssid2G = ssid2g;
	}

	public String getKey2G() {
		return key2G;
	}

	public void setKey2G(String key2g) {
		key2G = key2g;
	}

	public int getEnable5G() {
		return enable5G;
	}

	public void setEnable5G(int enable5g) {
		enable5G = enable5g;
	}

	public String getSsid5G() {
		return ssid5G;
	}

	public void setSsid5G(String ssid5g) {
		ssid5G = ssid5g;
	}

	public String getKey5G() {
		return key5G;
	}

	public void setKey5G(String key5g) {
		key5G = key5g;
	}

	public String getMac() {
		// Each element is printed as two lowercase hex digits joined by dashes, e.g. {10, 27, 44,
		// 61, 78, 95} gives 0a-1b-2c-3d-4e-5f.
		return String.format("%02x-%02x-%02x-%02x-%02x-%02x", mac[0],mac[1],mac[2],mac[3],mac[4],mac[5]);
	}
	
	/**
	 * Parses dash-separated hex pairs into mac in place; the string may have at most six parts,
	 * and with fewer parts the remaining elements keep their old values.
	 */
	public void setMac(String string) {
		String[] strings = string.split("-");
		for(int i=0; i<strings.length; i++){
			mac[i] = Integer.valueOf(strings[i], 16);
		}
	}

	public String getIpv4() {
		return String.format("%d.%d.%d.%d", ipv4[0],ipv4[1],ipv4[2],ipv4[3]);
	}

	public void setIpv4(String string) {
		String[] strings = string.split("\\.");
		for(int i=0; i<strings.length; i++){
			ipv4[i] = Integer.valueOf(strings[i]);
		}
	}

	public String getNetmask() {
		return String.format("%d.%d.%d.%d", netmask[0],netmask[1],netmask[2],netmask[3]);
	}

	/**
	 * Same dot-separated decimal parsing as setIpv4, into netmask.
	 */
	public void setNetmask(String string) {
		String[] strings = string.split("\\.");
		for(int i=0; i<strings.length; i++){
			netmask[i] = Integer.valueOf(strings[i]);
		}
	}

	public String getGwv4() {
		return String.format("%d.%d.%d.%d", gwv4[0],gwv4[1],gwv4[2],gwv4[3]);
	}

	/**
	 * Same dot-separated decimal parsing as setIpv4, into gwv4.
	 */
	public void setGwv4(String string) {
		String[] strings = string.split("\\.");
		for(int i=0; i<strings.length; i++){
			gwv4[i] = Integer.valueOf(strings[i]);
		}
	}

	public String getReserved() {
		return reserved;
	}

	public void setReserved(String reserved) {
		this.reserved = reserved;
	}

	
	public int getChangeInfo() {
		return changeInfo;
	}
	public void setChangeInfo(int changeInfo) {
		this.changeInfo = changeInfo;
	}
	public ByteArrayOutputStream getByteArrayOutputStream() throws IOException{		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutput os = new ReverseDataOutput(new DataOutputStream(baos));

		os.writeByte(wifiMode);
		os.writeByte(wfecmd);
		os.writeByte(card);
		os.writeByte(router);
		os.writeByte(enable2G);
		StreamUtil.writeStringGbk(os, ssid2G, STR_SIZE_SSID);
		StreamUtil.writeStringGbk(os, key2G, STR_SIZE_KEY);
		os.writeByte(enable5G);
		StreamUtil.writeStringGbk(os, ssid5G, STR_SIZE_SSID);
		StreamUtil.writeStringGbk(os, key5G, STR_SIZE_KEY);
		// The four address arrays are written in the same order readObject reads them: MAC, IP,
		// netmask, gateway.
		StreamUtil.writeIntToByte(os, mac);
		StreamUtil.writeIntToByte(os, ipv4);
		StreamUtil.writeIntToByte(os, netmask);
		StreamUtil.writeIntToByte(os, gwv4);
		StreamUtil.writeStringGbk(os, reserved, STR_SIZE_RESERVED);
		os.writeInt(changeInfo);
		Log.d(TAG, "Set : "+toString());
		return baos;
	}
	/**
	 * Same decoding as readObject(DataInput), but it wraps the raw bytes with
	 * StructBase.getDataInput first; any change to the layout has to be made in both overloads.
	 */
	public void readObject(byte[] data) throws IOException {
		DataInput is = getDataInput(data);
		// DataInput.readByte is signed, so a flag byte above 127 is stored as a negative int.
		wifiMode = is.readByte();
		wfecmd   = is.readByte();
		card     = is.readByte();
		router   = is.readByte();
		enable2G = is.readByte();
		ssid2G = StreamUtil.readStringGbk(is, STR_SIZE_SSID);
		key2G = StreamUtil.readStringGbk(is, STR_SIZE_KEY);
		enable5G = is.readByte();
		ssid5G = StreamUtil.readStringGbk(is, STR_SIZE_SSID);
		key5G = StreamUtil.readStringGbk(is, STR_SIZE_KEY);
		// Replaces the address arrays with fresh ones on each call, which is what makes the
		// address accessors usable.
		mac = StreamUtil.readByteToInt(is, STR_SIZE_MAC);
		ipv4 = StreamUtil.readByteToInt(is, STR_SIZE_IP);
		netmask = StreamUtil.readByteToInt(is, STR_SIZE_MASK);
		gwv4 = StreamUtil.readByteToInt(is, STR_SIZE_GATEWAY);
		reserved = StreamUtil.readStringGbk(is, STR_SIZE_RESERVED);
		changeInfo = is.readInt();
		Log.d(TAG, "Recv : "+toString());
	}
	public void readObject(DataInput is) throws IOException {
		wifiMode = is.readByte();
		wfecmd   = is.readByte();
		card     = is.readByte();
		router   = is.readByte();
		enable2G = is.readByte();
		ssid2G = StreamUtil.readStringGbk(is, STR_SIZE_SSID);
		key2G = StreamUtil.readStringGbk(is, STR_SIZE_KEY);
		enable5G = is.readByte();
		ssid5G = StreamUtil.readStringGbk(is, STR_SIZE_SSID);
		key5G = StreamUtil.readStringGbk(is, STR_SIZE_KEY);
		mac = StreamUtil.readByteToInt(is, STR_SIZE_MAC);
		ipv4 = StreamUtil.readByteToInt(is, STR_SIZE_IP);
		netmask = StreamUtil.readByteToInt(is, STR_SIZE_MASK);
		gwv4 = StreamUtil.readByteToInt(is, STR_SIZE_GATEWAY);
		reserved = StreamUtil.readStringGbk(is, STR_SIZE_RESERVED);
		changeInfo = is.readInt();
		Log.d(TAG, "Recv : "+toString());
	}
	@Override
	public String toString() {
		// Formats the address arrays like their getters, so it also needs them non-null; the
		// trailing ", " lets records be joined.
		return this.getClass().getSimpleName()+"{" +
				"wifiMode = "  +wifiMode    +
				", wfecmd = "  +wfecmd      +
				", card = "  +card        +
				", router = "  +router      +
				", enable2G = " +enable2G    +
				", ssid2G = '" +ssid2G + '\'' +
				", key2G = '"  +key2G + '\'' +
				", enable5G = " +enable5G    +
				", ssid5G = '" +ssid5G + '\'' +
				", key5G = '"  +key5G + '\'' +
				", mac = "      +String.format("'%02x-%02x-%02x-%02x-%02x-%02x'", mac[0],mac[1],mac[2],mac[3],mac[4],mac[5]) +
				", ipv4 = "     +String.format("'%d.%d.%d.%d'", ipv4[0],ipv4[1],ipv4[2],ipv4[3])+
				", netmask = "  +String.format("'%d.%d.%d.%d'", netmask[0],netmask[1],netmask[2],netmask[3])+
				", gwv4 = "     +String.format("'%d.%d.%d.%d'", gwv4[0],gwv4[1],gwv4[2],gwv4[3])+
				", reserved = '"+reserved+ '\'' +
				", changeInfo = "+changeInfo+
				'}'+", ";
	}
	/**
	 * Sum of the field widths when each field takes its stated size: 5 + 32 + 24 + 1 + 32 + 24 + 6
	 * + 4 + 4 + 4 + 8 + 4 = 148.
	 */
	public static int getSize() {
		return 148;
	}
}
