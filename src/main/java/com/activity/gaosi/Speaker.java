/*
 * Controls a native audio speaker handle. The constructor opens the handle and registers this
 * object for callbacks, and setNetInfo passes the connection details to it. play, stop and
 * setSilent reopen the handle first when it is zero. destroy closes it.
 */
package com.activity.gaosi;

import android.content.Context;

import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Speaker {
	public Speaker(Context context){
		init();
	}
	
	private void init(){
		m_s64Handle = NetCore.SKOpenHandle(5);
		NetCore.SKSetCallBack(m_s64Handle, this);
	}
	
	public void setNetInfo(StructNetInfo structNetInfo){
		try {
			ByteArrayOutputStream byteArrayOutputStream = structNetInfo.getByteArrayOutputStream();
			NetCore.SKSetNetInfo(m_s64Handle, byteArrayOutputStream.toByteArray(), byteArrayOutputStream.size());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void play(){
		// A zero handle counts as not open, so a new one is opened before use.
		if(m_s64Handle == 0){
			init();
		}
		NetCore.SKStartPlay(m_s64Handle);
	}
	
	public void stop(){
		if(m_s64Handle == 0){
			init();
		}
		NetCore.SKStopPlay(m_s64Handle);
	}
	
	public void setSilent(boolean bIsSilent){
		if(m_s64Handle == 0){
			init();
		}
		NetCore.SKSetSilent(m_s64Handle, bIsSilent);
	}
	
	public void destroy(){
		NetCore.SKCloseHandle(m_s64Handle);
	}
	
	/**
	 * Native code calls this with speaker commands, and it ignores them all.
	 */
	public void SKCallBack(int s32Cmd, int s32Arg){
		
	}
	
	private long m_s64Handle;
}
