/*
 * Parses a 72-byte movement block into three 24-byte records. Byte 11 of each record is its type;
 * only type 1 is decoded, and every other record, or a type-1 record shorter than a minute,
 * becomes a null entry, so the list always has three positions. Any other block length returns
 * null.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPMovementHeartRateInfo;
import com.caltenex.ble.util.ByteUtils;
import com.caltenex.ble.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动心率数据解析器
 */

public class MovementHeartRateParser {

    private static final int RECORD_LENGTH = 72;
    private static final int RECORD_COUNT = 3;
    //运动心率数据最短为1分钟
    private static final int MIN_DURATION_MS = 60 * 1000;

    private MovementHeartRateParser() {
    }

    /**
     * 解析运动心率数据
     *
     * @param valueBytes 运动心率数据
     * @return 运动心率数据列表
     */
    public static List<CRPMovementHeartRateInfo> parseMovementHeartRate(byte[] valueBytes) {
        if (valueBytes == null || valueBytes.length != RECORD_LENGTH) {
            return null;
        }

        // 72 / 3 gives 24 bytes per record; the one buffer is reused for every record, which works
        // because parseMovementRecord copies the values out.
        int recordLength = valueBytes.length / RECORD_COUNT;
        byte[] recordBytes = new byte[recordLength];

        List<CRPMovementHeartRateInfo> movementHeartRateDataList = new ArrayList<>();
        for (int i = 0; i < RECORD_COUNT; i++) {
            System.arraycopy(valueBytes, i * recordLength, recordBytes, 0, recordLength);
            Logger.log("heart rate data: " + ByteUtils.toHexString(recordBytes));

            CRPMovementHeartRateInfo movementHeartRateData = null;
            int type = recordBytes[11];
            if (type == 0x01) {
                movementHeartRateData = parseMovementRecord(recordBytes);
            }
            movementHeartRateDataList.add(movementHeartRateData);
        }

        return movementHeartRateDataList;
    }

    /**
     * 解析运动心率数据
     * @param recordBytes 运动心率数据
     * @return 运动心率数据
     */
    private static CRPMovementHeartRateInfo parseMovementRecord(byte[] recordBytes) {
        int startIndex = 0;
        byte[] dataBytes = new byte[4];
        System.arraycopy(recordBytes, startIndex, dataBytes, 0, dataBytes.length);
        startIndex += dataBytes.length;
        // Bytes 0-3 hold the start and bytes 4-7 the end, both little-endian seconds scaled to
        // milliseconds.
        long startTime = ByteUtils.bytesToIntLe(dataBytes) * 1000L;

        System.arraycopy(recordBytes, startIndex, dataBytes, 0, dataBytes.length);
        long endTime = ByteUtils.bytesToIntLe(dataBytes) * 1000L;
        // Example: start 1000 s and end 1050 s give 50,000 ms, below the 60,000 ms minimum, so the
        // record is dropped.
        long duration = endTime - startTime;
        //运动心率数据最短为1分钟
        if (duration < MIN_DURATION_MS) {
            return null;
        }

        byte highByte = recordBytes[9];
        byte lowByte = recordBytes[8];
        // Bytes 9 (high) and 8 (low) are combined and divided by 60 with integer division, so 150
        // becomes 2.
        int validTime = ByteUtils.combineBytes(highByte, lowByte) / 60;

        // Steps are bytes 12-15 and distance bytes 16-19, both little-endian and cast to int;
        // calories are bytes 21 (high) and 20 (low).
        System.arraycopy(recordBytes, 12, dataBytes, 0, dataBytes.length);
        int steps = (int) ByteUtils.bytesToIntLe(dataBytes);


        System.arraycopy(recordBytes, 16, dataBytes, 0, dataBytes.length);
        int distance = (int) ByteUtils.bytesToIntLe(dataBytes);

        highByte = recordBytes[21];
        lowByte = recordBytes[20];
        int calories = ByteUtils.combineBytes(highByte, lowByte);

        CRPMovementHeartRateInfo movementHeartRateData = new CRPMovementHeartRateInfo();
        movementHeartRateData.setType(1);
        movementHeartRateData.setStartTime(startTime);
        movementHeartRateData.setEndTime(endTime);
        movementHeartRateData.setValidTime(validTime);
        movementHeartRateData.setSteps(steps);
        movementHeartRateData.setDistance(distance);
        movementHeartRateData.setCalories(calories);
        return movementHeartRateData;
    }
}
