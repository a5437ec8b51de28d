/*
 * Android broadcast receiver that keeps the current network state for a GlnkService. It stores the
 * type (-1 none, 0 mobile, 1 WiFi, 2 Ethernet), the mobile network class, the WiFi SSID and the
 * local IP. Each using* method reports a change through networkChanged, then records the new state
 * and the time. A repeat of the same network within 10 s is ignored.
 */
package glnk.io;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class GlnkNetStateReceiver extends BroadcastReceiver 
{
	/** 上一次网络改变的时间，同一网络10秒内不重复触发网络改变事件 **/
	private long lastChangedTime = 0L;
	/** 上一次的网络类型 **/
	private int netType = -1;
	/** 上一次的网络分类 **/
	private int networkClass = 0;
	/** 上一次的WIFI名字 **/
	private String lastSSID = "";
	/** 本地IP地址 **/
	private String localIP = null;
	/** 服务对象 **/
	private GlnkService mGlnkService = null;
	
	
	/**
	 * Stores the owning service; the receiver does not register itself.
	 */
	protected GlnkNetStateReceiver(GlnkService service) 
	{
		mGlnkService = service;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		
	}
	
	public String getLocalIP(){
		return localIP;
	}
	
	/**
	 * Example: the SSID "Home" at t=0 fires an event, "home" at t=4000 is dropped because names
	 * are compared without regard to case, and "Home" again at t=12000 fires.
	 */
	private void usingWifiNetWork(String name) 
	{
		if(name==null)
			return;
		
		long curTime = System.currentTimeMillis();
		if(getNetType() == 1 && name.equalsIgnoreCase(lastSSID)){
			long interval = (curTime - lastChangedTime);
			// An early return leaves lastChangedTime unchanged, so the 10 s window is counted from
			// the last accepted change.
			if(interval < 10 * 1000)
				return;
			
			networkChanged(1, 0);
		}else{
			networkChanged(1, 0);
		}
		
		setNetType(1);
		setNetworkClass(0);
		lastSSID = name;
		lastChangedTime = curTime;
	}
	
	/**
	 * The name is only checked for null; within 10 s, any Ethernet report after an earlier one is
	 * dropped.
	 */
	private void usingEthernet(String name)
	{
		if(name==null)
			return;
		
		long curTime = System.currentTimeMillis();
		if(getNetType() == 2){
			long interval = (curTime - lastChangedTime);
			if(interval < 10 * 1000)
				return;
			
			networkChanged(2, 0);			
		}else{
			networkChanged(2, 0);
		}		
		
		setNetType(2);
		setNetworkClass(0);
		lastSSID = "";
		lastChangedTime = curTime;
	}
	
	/**
	 * A change of mobile class, for example from 2 to 3, fires at once.
	 */
	private void usingMobileNetWork(int networkClass) 
	{
		long curTime = System.currentTimeMillis();
		if(getNetType() == 0 && networkClass == getNetworkClass()){
			long interval = (curTime - lastChangedTime);
			if(interval < 10 * 1000)
				return;
			
			networkChanged(0, networkClass);
		}else{
			networkChanged(0, networkClass);
		}
		
		setNetType(0);
		setNetworkClass(networkClass);
		lastSSID = "";
		lastChangedTime = curTime;
	}
	
	/**
	 * Does nothing if the state is already -1; networkClass and lastChangedTime are kept.
	 */
	private void setNonNetwork()
	{
		if(getNetType() == -1)
			return;
		
		setNetType(-1);
		lastSSID = "";
		localIP = null;
	}
		
	public int getNetType() {
		return netType;
	}

	public void setNetType(int netType) {
		this.netType = netType;
	}

	public int getNetworkClass() {
		return networkClass;
	}

	public void setNetworkClass(int networkClass) {
		this.networkClass = networkClass;
	}

	/**
	 * Returns "" when the last accepted network was not WiFi.
	 */
	public String getSSID() {
		return lastSSID;
	}

	private void networkChanged(int _netType, int _networkClass) 
	{
		
	}	
}
