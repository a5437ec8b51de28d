/*
 * Callback the add-device adapters use to report a command code along with three int parameters.
 */
package com.adapter;

/**
 * 用于适配器回调
 */
public interface AdapterCallBackListener {
    void onListenerCallBack(int s32Cmd, int s32Param1, int s32Param2, int s32Param3);
}
