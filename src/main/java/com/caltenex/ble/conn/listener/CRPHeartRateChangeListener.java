/*
 * Callbacks for heart-rate results: a reading while a measurement runs, one finished single
 * reading, a full record for a completed or 24-hour measurement, and a list of movement records.
 */
package com.caltenex.ble.conn.listener;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;

import java.util.List;

/**
 * Heart-rate results routed by NotifyDispatcher. Delivered off the main thread.
 */
public interface CRPHeartRateChangeListener {

    void onMeasuring(int heartRate);

    void onOnceMeasureComplete(int heartRate);

    void onMeasureComplete(CRPHeartRateInfo heartRateInfo);

    void on24HourMeasureResult(CRPHeartRateInfo heartRateInfo);

    void onMovementMeasureResult(List<CRPMovementHeartRateInfo> list);
}
