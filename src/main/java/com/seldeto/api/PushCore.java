/*
 * Declares static native calls into a library that loads when the class initializes; TPOpenHandle
 * returns a long handle, which every other method takes as its first argument.
 */
package com.seldeto.api;

public class PushCore 
{
	static
	{
		// If the library cannot be found, class initialization fails, so none of these methods can
		// be used.
		System.loadLibrary("PushCore");
	}	
	
	public static native long TPOpenHandle();//新建对象
	public static native int TPCloseHandle(long s64Push);//删除对象
	public static native int TPSetCallBack(long s64Push, Object objCallBack);//设置回调
	public static native int TPSetTapInfo(long s64Push, byte[] byTapInfo, int nTapLen);//设置对象信息
	public static native int TPSetNetInfo(long s64Push, byte[] byDevInfo, int nDevLen);//设置对象信息
	public static native int TPStartRun(long s64Push);//启动接收
	public static native int TPStopRun(long s64Push);//停止接收
	public static native boolean TPIsRunning(long s64Push);//是否为运行状态	
}
