/*
 * Tracks per-device login state and connection mode the same way as NetManageAll, but over a
 * NetCore handle opened with NET_CORE_EN_ZHI. getManage opens the handle lazily, search can be
 * started and stopped, and resetManageAll deletes every known device natively before dropping the
 * handle. Devices enter through addDevice, which registers them with NetCore and starts a login on
 * a separate thread. Incoming frames reach NACallBack, which updates the login and mode maps and
 * forwards most parsed XML to the registered Handler. Its filtering is looser: there is no
 * device-ID filter and no Root check.
 */
package com.seldeto.manage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seldeto.api.NetCore;
import com.dravilia.R;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructDocument;
import com.tech.struct.StructHeader;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class NetManageDorvoBex 
{
	//P2P登录返回值
	public static final int LOGIN_FAILURE = 0;//登录失败
	public static final int LOGIN_SUCCESS = 1;//登录成功
	//后台模式
	public static final int MODE_RELAY = 0;//中继模式
	public static final int MODE_P2P = 1;//直连模式
			
	private static NetManageDorvoBex m_singleton = null;
	/**
	 * Native handle, 0 until openHandle or getManage runs. Most methods skip NetCore while it is
	 * 0.
	 */
	private long m_s64NetManageBase = 0;
	private Handler m_handler;
	private HashMap<String, Integer> m_hmP2pLogin = new HashMap<String, Integer>();
	private HashMap<String, Integer> m_hmP2pMode = new HashMap<String, Integer>();//0-中继，1-直连
	/**
	 * Device IDs this object has added to NetCore. delDevice and resetManageAll delete only IDs
	 * found here.
	 */
	private HashMap<String, String> m_hmDid = new HashMap<String, String>();
	
	public int getP2pLogin(String strDid)//获取指定设备P2P连接状态
	{
		int nRet = 0;
		try 
		{
			// For an unknown ID, the unboxing throws and nRet stays 0, which is LOGIN_FAILURE.
			nRet = m_hmP2pLogin.get(strDid);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}		
		return nRet;
	}
	
	public int getP2pMode(String strDid)//获取指定设备P2P连接模式
	{
		Integer nMode = m_hmP2pMode.get(strDid);
		return nMode == null ? MODE_RELAY : nMode;
	}
	
	private NetManageDorvoBex()
	{
		
	}
	
	/**
	 * Double-checked creation, so two threads that both see null still build only one instance.
	 */
	public static NetManageDorvoBex getSingleton()
	{
		if(m_singleton == null)
		{
			synchronized (NetManageDorvoBex.class)
			{
				if(m_singleton == null)
				{
					m_singleton = new NetManageDorvoBex();
				}
			}
		}
		return m_singleton;
	}
	
	public void registerHandler(Handler handler)
	{
		m_handler = handler;
	}
	
	public void openHandle()
	{
		if(m_s64NetManageBase == 0)
		{
			// Uses the NET_CORE_EN_ZHI core type rather than NET_CORE_XML. The callback
			// registration routes frames to NACallBack below.
			m_s64NetManageBase = NetCore.NAOpenHandle(NetCore.NET_CORE_EN_ZHI);
			NetCore.NASetCallBack(m_s64NetManageBase, this);
		}
	}
	
	public void setServer(String strP2pAddress)
	{
		NetCore.NASetServer(m_s64NetManageBase, strP2pAddress);
	}
	
	/**
	 * Opens the handle on first use, so callers get a usable value without calling openHandle
	 * themselves. After resetManageAll, it opens a new handle.
	 */
	public long getManage() 
	{
		openHandle();
		return m_s64NetManageBase;
	}
	
	public void setNetInfo(StructNetInfo stNetInfo) 
	{
		if(m_s64NetManageBase != 0)
		{
			try
			{
				ByteArrayOutputStream stNetInfoOutput = stNetInfo.getByteArrayOutputStream();
				NetCore.NASetNetInfo(m_s64NetManageBase, stNetInfoOutput.toByteArray(), stNetInfoOutput.size());
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}	
	
	public void startRun()
	{
		if(m_s64NetManageBase != 0)
		{
			NetCore.NAStartRun(m_s64NetManageBase);
		}
	}
	
	/**
	 * Does nothing until the handle is open. The same holds for stopSearchInfo.
	 */
	public void startSearchInfo()
	{
		if(m_s64NetManageBase != 0)
		{
			NetCore.NAStartSearchInfo(m_s64NetManageBase);
		}
	}
	
	public void stopSearchInfo()
	{
		if(m_s64NetManageBase != 0)
		{
			NetCore.NAStopSearchInfo(m_s64NetManageBase);
		}
	}
	
	public long getManageAll()
	{
		return m_s64NetManageBase;
	}
	
	public void resetManageAll()
	{
		// Each known device is deleted from NetCore before the handle is zeroed. Once the field is
		// 0, the old handle is no longer reachable from here.
		for (String strDid : m_hmDid.keySet()) 
		{
			NetCore.NADelDev(m_s64NetManageBase, strDid);
		}
		m_hmDid.clear();
		m_s64NetManageBase = 0;
	}
	
	/**
	 * Forgets the known IDs without telling NetCore, so a later addDevice for the same ID calls
	 * NAAddDev again.
	 */
	public void resetDidList()
	{
		m_hmDid.clear();
	}
	
	public boolean isConnected(String strDid) 
	{
		return NetCore.NAIsConnected(m_s64NetManageBase, strDid);
	}

	/**
	 * An empty or already-known ID returns at once. Otherwise the device is added with the given
	 * domain and port, its state is reset to failure and relay, and a login starts on a separate
	 * thread.
	 */
	public void addDevice(String strXmlP2pId, String strXmlP2pPwd, String domain, int port)//添加指定设备
	{
		if(TextUtils.isEmpty(strXmlP2pId))
		{
			return;
		}
		if(m_hmDid.containsKey(strXmlP2pId))
		{
			return;
		}
		m_hmDid.put(strXmlP2pId, strXmlP2pPwd);
		StructNetInfo stDevInfo = new StructNetInfo();
		stDevInfo.setDomain(domain);
		stDevInfo.setPort(port);
		stDevInfo.setDid(strXmlP2pId);
		stDevInfo.setId("admin");
		stDevInfo.setPsw(strXmlP2pPwd);
		try
		{
			ByteArrayOutputStream stDevInfoOutput = stDevInfo.getByteArrayOutputStream();
			NetCore.NAAddDev(m_s64NetManageBase, stDevInfoOutput.toByteArray(), stDevInfoOutput.size());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		m_hmP2pLogin.put(stDevInfo.getDid(), LOGIN_FAILURE);
		m_hmP2pMode.put(stDevInfo.getDid(), MODE_RELAY);
		reqLogin(stDevInfo.getDid(), stDevInfo.getId(), stDevInfo.getPsw());
	}
	
	public void addDevice(String strXmlP2pId, String strXmlP2pPwd)//添加指定设备
	{
		if(TextUtils.isEmpty(strXmlP2pId))
		{
			return;
		}
		if(m_hmDid.containsKey(strXmlP2pId))
		{
			return;
		}
		m_hmDid.put(strXmlP2pId, strXmlP2pPwd);
		StructNetInfo stDevInfo = new StructNetInfo();
		stDevInfo.setDid(strXmlP2pId);
		stDevInfo.setId("admin");
		stDevInfo.setPsw(strXmlP2pPwd);
		try
		{
			ByteArrayOutputStream stDevInfoOutput = stDevInfo.getByteArrayOutputStream();
			NetCore.NAAddDev(m_s64NetManageBase, stDevInfoOutput.toByteArray(), stDevInfoOutput.size());
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		m_hmP2pLogin.put(stDevInfo.getDid(), LOGIN_FAILURE);
		m_hmP2pMode.put(stDevInfo.getDid(), MODE_RELAY);
		reqLogin(stDevInfo.getDid(), stDevInfo.getId(), stDevInfo.getPsw());
	}
	
	public void delDevice(String strDid)//删除指定设备
	{
		if(TextUtils.isEmpty(strDid))
		{
			return;
		}
		// Only IDs added here are deleted, and the login and mode maps are left as they were.
		if(m_hmDid.containsKey(strDid))
		{
			NetCore.NADelDev(m_s64NetManageBase, strDid);
			m_hmDid.remove(strDid);
		}				
	}
	
	public void NACallBack(byte[] byBuf)
	{		
		// Logs the whole frame, including the header and the GBK device ID, decoded with the
		// default charset.
		LogUtil.d("NACallBack data = " + new String(byBuf));
		if(byBuf.length <= 8)
		{
			return;
		}
		
		ByteArrayInputStream in = new ByteArrayInputStream(byBuf);
		DataInputStream dis = new DataInputStream(in);
		ReverseDataInput rdi = new ReverseDataInput(dis);
		
		// Frames starting with 0x55 0xAA are headers. They are only logged when their length is
		// 0xffff, and they are never forwarded.
		if(((byBuf[0] & 0xff) == 0x55) && ((byBuf[1] & 0xff) == 0xaa))
		{
			StructHeader stHeader = new StructHeader();
			try 
			{
				stHeader.readObject(rdi);
				if(stHeader.getLength() == 0xffff)
				{
					LogUtil.i("CMD 0x" + Integer.toHexString(stHeader.getCommand()) + "timeout");
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return;
		}
		
		try 
		{
			// Reads the 32-byte GBK device ID. Its value is not filtered, so every frame that
			// parses goes through the label checks.
			String strDid = StreamUtil.readStringGbk(rdi, 32);			
			Document docXmlTask = null;
			try
			{
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				dbf.setExpandEntityReferences(false);
				DocumentBuilder db = dbf.newDocumentBuilder();
				docXmlTask = db.parse(in);
			}
			catch(Exception e)
			{
				e.printStackTrace();
				return;
			}
			
			String[] strArrayLabels = XmlDevice.getXmlLabel(docXmlTask);
			if(strArrayLabels == null)
			{
				return;
			}
			
			// Keep-alive and online notices end here with no state change or dispatch.
			if(strArrayLabels[0] != null && (strArrayLabels[0].equals("Alive") || strArrayLabels[0].equals("NmxOnline")))
			{
				return;
			}
			else if(strArrayLabels[0] != null && strArrayLabels[0].equals("NmxOffline"))
			{
				m_hmP2pLogin.put(strDid, LOGIN_FAILURE);
				m_hmP2pMode.put(strDid, MODE_RELAY);
				return;
			}
			else if((strArrayLabels[1] != null && strArrayLabels[1].equals("Alarm") && strArrayLabels[2] != null && strArrayLabels[2].equals("Info")))
			{
				//去除,不接收
				return;
			}
			else if(strArrayLabels.length >= 3)
			{
				// Documents with three or more labels are always forwarded with their labels
				// attached, even when label 2 is null.
				StructDocument stDocument = new StructDocument();
				stDocument.setDocument(docXmlTask);
				stDocument.setArrayLabels(strArrayLabels);
				
				// Login state is updated only when label 2 exists and the last label is Login.
				// Keep-alive is enabled for success and failure alike.
				if(strArrayLabels[2] != null && ("Login").equals(strArrayLabels[strArrayLabels.length-1]))
				{						
					if(m_s64NetManageBase != 0){
						NetCore.NAKeepAlive(m_s64NetManageBase, strDid, true);
					}
					String strLoginResult = XmlDevice.getLabelResult(XmlDevice.parseThird(docXmlTask).get("Err"));
					// Err "00" marks success, and the mode is read from NAIsP2pMode. Any other
					// result resets the device to failure and relay.
					if(strLoginResult.equals("00"))
					{
						m_hmP2pLogin.put(strDid, LOGIN_SUCCESS);
						if(NetCore.NAIsP2pMode(m_s64NetManageBase, strDid) == true)
						{
							m_hmP2pMode.put(strDid, MODE_P2P);
						}
						else
						{
							m_hmP2pMode.put(strDid, MODE_RELAY);
						}
					}
					else
					{
						m_hmP2pLogin.put(strDid, LOGIN_FAILURE);
						m_hmP2pMode.put(strDid, MODE_RELAY);
					}
				}
				
				// Sent after the maps change, so a handler that calls getP2pLogin sees the new
				// state. With no handler, the message is dropped.
				Message msg = new Message();
				msg.what = MsgDefined.CMD_XML;
				msg.obj = stDocument;
				if(m_handler != null){
					m_handler.sendMessage(msg);
				}	
			}			
		}
		catch (Exception e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * The login XML is built and sent on a fresh thread. The handle test runs there, so a reset in
	 * between skips the send.
	 */
	public void reqLogin(final String strDid, final String strUserId, final String strPsw)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				HashMap<String, String> hmClient = new HashMap<String, String>();
				hmClient.put("UserId", XmlDevice.setStrValue(strUserId));
				hmClient.put("UserPsw", XmlDevice.setPwdValue(strPsw));
				byte[] byXML = XmlDevice.setSimplePara("Client", "Login", hmClient, R.array.ClientLogin);
				if(m_s64NetManageBase != 0){
					NetCore.NAReqDeviceXmlLogin(m_s64NetManageBase, strDid, byXML, byXML.length);
				}
			}
		}).start();
	}
}
