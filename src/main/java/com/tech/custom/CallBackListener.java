/*
 * Single-method callback carrying a type code, a result code and JSON text.
 */
package com.tech.custom;

/**
 * 视频数据接收接口回调
 *
 */
public interface CallBackListener {
	void onVideoCallBack(int s32Type, int s32Result, String s8Json);
}
