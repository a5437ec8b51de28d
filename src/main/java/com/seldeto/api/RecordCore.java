/*
 * Declares static native recording calls, each returning a long; RMOpenHandle yields the handle
 * that every other method takes first.
 */
package com.seldeto.api;

public class RecordCore 
{
	static
	{
		// Runs once, when the class initializes, before any native method here can be called.
		System.loadLibrary("RecordCore");
	}
	
	public static native long RMOpenHandle();//新建对象
	public static native long RMCloseHandle(long s64Handle);//删除对象
	public static native long RMSetFileInfo(long s64Handle, String strFile, int nWidth, int nHeight);//设置文件信息
	public static native long RMEnqueueYuv(long s64Handle, byte[] byYuv, int nYuvLen);//压缩存储视频
	public static native long RMEnqueuePcm(long s64Handle, byte[] byPcm, int nPcmLen);//压缩存储音频
	public static native long RMStartRun(long s64Handle);//启动接收
	public static native long RMStopRun(long s64Handle);//停止接收
}
