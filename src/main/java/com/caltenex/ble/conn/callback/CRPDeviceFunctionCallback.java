package com.caltenex.ble.conn.callback;

import com.caltenex.ble.conn.bean.CRPFunctionInfo;

/**
 * NotifyDispatcher invokes this for command 37.
 */
public interface CRPDeviceFunctionCallback {

    void onFunctionChenge(CRPFunctionInfo functionInfo);
}
