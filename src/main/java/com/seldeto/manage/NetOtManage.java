/*
 * Wraps one native OT handle from NetCore, opened lazily and registered so the native layer
 * delivers replies to OTCallBack on this object. setNetInfo sends the serialized server info and
 * marks the manager open. The req methods store the caller's Handler and send a request. Each
 * reply arrives in OTCallBack, which skips a 32-byte header, parses the rest as XML and posts it
 * to the last stored Handler as a CMD_XML message. Replies are dropped before setNetInfo has
 * succeeded or after close() has run.
 */
package com.seldeto.manage;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.seldeto.api.NetCore;
import com.tech.define.MsgDefined;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.util.LogUtil;
import com.tech.util.StreamUtil;
import com.tech.xml.XmlDevice;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import org.w3c.dom.Document;

/**
 * 网络管理类
 */
public class NetOtManage {

	// == 成员变量 ==
	private long m_s64NetManage = 0;
	/**
	 * Only the latest handler passed to a req method is kept, so replies to earlier requests also
	 * go to it.
	 */
	private Handler m_handler;
	/**
	 * Set only when setNetInfo succeeds; both OTCallBack and close() require it.
	 */
	private boolean m_bIsOpen;

	private void init() {
		// A non-zero handle means init already ran; returning here avoids opening a second native
		// handle and registering the callback again.
		if (m_s64NetManage != 0) {
			return;
		}
		m_s64NetManage = NetCore.OTOpenHandle();
		NetCore.OTSetCallBack(m_s64NetManage, this);
	}

	/**
	 * 设置网络信息
	 * 
	 * @param stNetInfo
	 */
	public void setNetInfo(StructNetInfo stNetInfo) {
		init();
		ByteArrayOutputStream bs = null;
		try {
			bs = stNetInfo.getByteArrayOutputStream();
			NetCore.OTSetNetInfo(m_s64NetManage, bs.toByteArray(), bs.size());
			// Reached only if serialization threw no IOException, so a failed call leaves the
			// manager not open.
			m_bIsOpen = true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (bs != null) {
				try {
					bs.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void close() {
		// A handle opened by a req method without setNetInfo is not closed here, because m_bIsOpen
		// stays false.
		if (m_s64NetManage != 0 && m_bIsOpen) {
			NetCore.OTCloseHandle(m_s64NetManage);
			m_s64NetManage = 0;
			m_bIsOpen = false;
		}
	}

	/**
	 * 发送xml请求
	 */
	public void reqXml(Handler handler, byte[] bData) {
		m_handler = handler;
		if (m_s64NetManage == 0) {
			init();
		}
		NetCore.OTReqXml(m_s64NetManage, bData, bData.length);
	}
	
	/**
	 * Tap类型，发送xml请求
	 * 
	 * @param bData
	 * @param s32Cmd
	 */
	public void reqXmlTap(Handler handler, byte[] bData, int s32Cmd) {
		this.m_handler = handler;
		if (m_s64NetManage == 0) {
			init();
		}
		NetCore.OTReqXmlTap(m_s64NetManage, bData, bData.length, s32Cmd);
	}
	
	/**
	 * Tap类型，获取json协议
	 */
	public void reqJsonTap(Handler handler, byte[] bData, int s32Cmd) {
		this.m_handler = handler;
		if (m_s64NetManage == 0) {
			init();
		}
		NetCore.OTReqJsonTap(m_s64NetManage, bData, bData.length, s32Cmd);
	}

	/**
	 * 底层回调的返回数据
	 * 
	 * @param bData
	 */
	public void OTCallBack(byte[] bData) {
		LogUtil.dLong(new String(bData));
		try {
			// Reading index 33 throws for arrays shorter than 34 bytes, which ends the call before
			// the XML checks.
			byte check1 = bData[32];
			byte check2 = bData[33];
		} catch (Exception e1) {
			e1.printStackTrace();
			return;
		}

		// Byte 32 is the first byte after the header; for example, a 40-byte reply passes only if
		// bData[32] is '<' and bData[39] is '>'.
		if (bData[32] != '<' || bData[bData.length -1] != '>') {
			LogUtil.d("New data! ");
			return;
		}

		ByteArrayInputStream bais = new ByteArrayInputStream(bData);
		ReverseDataInput rs = new ReverseDataInput(new DataInputStream(bais));
		try {
			// 跳过32字节的头部
			StreamUtil.readStringGbk(rs, 32);

			// rs wraps the same bais, so after the 32-byte read bais is positioned at the start of
			// the XML body.
			Document document = XmlDevice.parseInStreamToDoc(bais);
			if (document == null) {
				LogUtil.d("Document is null");
				return;
			}
			
			String[] arrayLabels = XmlDevice.getXmlLabel(document);
			// The document is ignored unless it has at least three labels and the third one is
			// non-empty.
			if (arrayLabels == null || arrayLabels.length < 3 || TextUtils.isEmpty(arrayLabels[2])) {
				LogUtil.d("ArrayLabels is null or ArrayLabels.length < 3 !");
				return;
			}

			Message message = new Message();
			StructDocument stDocument = new StructDocument();
			stDocument.setDocument(document);
			stDocument.setArrayLabels(arrayLabels);
			message.obj = stDocument;
			message.what = MsgDefined.CMD_XML;
			if (m_handler == null || !m_bIsOpen) {
				return;
			}
			m_handler.sendMessage(message);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
