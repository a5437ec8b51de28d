/*
 * Turns sleep data into per-state totals and a detail list. The input is a run of 3-byte entries
 * (state, hour, minute), and each entry's time closes the previous entry's segment, so a segment
 * is only recorded once the following entry is seen. In the last packet, a final entry that is not
 * awake is closed at the current clock time. Total sleep counts light and restful minutes; awake
 * minutes are kept separately.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPSleepInfo;
import com.caltenex.ble.util.DateUtils;
import com.caltenex.ble.util.Logger;

import java.util.ArrayList;

/**
 * 睡眠数据解析器
 */

public class SleepParser {

    /**
     * 计算睡眠分钟数
     * @param startHour 上个区间的小时数
     * @param startMinute 上个区间的分钟数
     * @param endHour 下个区间的小时数
     * @param endMinute 下个区间的分钟数
     * @return 睡眠分钟数
     */
    private int calcSleepMinutes(int startHour, int startMinute, int endHour, int endMinute) {
        // Only the hour decides wrapping: 23:30 to 01:15 gives (25 - 23) * 60 + 15 - 30 = 105,
        // while 10:30 to 10:15 gives -15.
        if (startHour > endHour) {
            endHour += 24;
        }

        return (endHour - startHour) * 60 + endMinute - startMinute;
    }

    private void addSleepSegment(CRPSleepInfo sleepInfo, int sleepState, int startHour,
                                 int startMinute, int endHour, int endMinute, int sleepMinutes) {
        // States other than 0, 1 and 2 add no minutes to any total but still get a detail entry.
        switch (sleepState) {
            case 0x00:
                sleepInfo.setSoberTime(sleepInfo.getSoberTime() + sleepMinutes);
                break;
            case 0x01:
                sleepInfo.setLightTime(sleepInfo.getLightTime() + sleepMinutes);
                break;
            case 0x02:
                sleepInfo.setRestfulTime(sleepInfo.getRestfulTime() + sleepMinutes);
                break;
            default:
                break;
        }

        CRPSleepInfo.DetailBean detail = createSleepDetail(sleepState, startHour, startMinute,
                endHour, endMinute, sleepMinutes);

        if (sleepInfo.getDetails() == null) {
            sleepInfo.setDetails(new ArrayList<CRPSleepInfo.DetailBean>());
        }

        if (detail != null) {
            sleepInfo.getDetails().add(detail);
        }
    }

    public CRPSleepInfo.DetailBean createSleepDetail(int state, int startHour, int startMinute,
                                                     int endHour, int endMinute, int sleepMinutes) {
        CRPSleepInfo.DetailBean detail = new CRPSleepInfo.DetailBean();
        detail.setTotalTime(sleepMinutes);
        detail.setType(state);
        detail.setStartTime(DateUtils.formatTime(startHour, startMinute));
        detail.setEndTime(DateUtils.formatTime(endHour, endMinute));

        return detail;
    }

    /**
     * 解析睡眠数据
     * <p>
     * 每个区间 3 个字节：状态、小时、分钟；
     * 0x00 代表清醒 0x01 代表轻度睡眠 0x02 代表深睡眠
     * @param valueBytes 睡眠数据
     * @param hasNextPacket 是否有下一包数据
     * @return 睡眠信息对象
     */
    public CRPSleepInfo parseSleep(byte[] valueBytes, boolean hasNextPacket) {

        CRPSleepInfo sleepInfo = new CRPSleepInfo();
        // A null or misaligned buffer yields an empty info whose details list stays null.
        if (valueBytes == null || (valueBytes.length % 3) != 0) {
            return sleepInfo;
        }

        int dataLength = valueBytes.length;
        byte[] resultBytes = new byte[3];
        int startIndex = 0;
        int nextStartHour = 0;
        int nextStartMinute = 0;
        // -1 marks that no entry has been read yet, so the first entry opens a segment without
        // closing one.
        byte sleepState = -1;

        while (startIndex < dataLength) {
            System.arraycopy(valueBytes, startIndex, resultBytes, 0, resultBytes.length);
            byte startHour = resultBytes[1];
            byte startMinute = resultBytes[2];

            //计算两个区间的时间间隔
            int sleepMinutes = calcSleepMinutes(nextStartHour, nextStartMinute, startHour, startMinute);

            //不是第一个区间
            if (sleepState >= 0) {
                addSleepSegment(sleepInfo, sleepState, nextStartHour, nextStartMinute,
                        startHour, startMinute, sleepMinutes);
            }

            // Example: entries 01 17 1E, 02 00 2D, 00 06 00 record 75 light minutes (23:30 to
            // 00:45) and 315 restful minutes (00:45 to 06:00); the last entry is awake, so no
            // segment is added for it and the total is 390.
            sleepState = resultBytes[0];
            // hasNextPacket false marks the final packet; only its last entry is closed at the
            // current time.
            if (!hasNextPacket && startIndex == dataLength - resultBytes.length && sleepState != 0x00) {
                //最后一个区间，以当前时间作为结束时间
                int currentStartHour = Integer.valueOf(DateUtils.formatNow("HH"));
                int currentStartMinute = Integer.valueOf(DateUtils.formatNow("mm"));
                sleepMinutes = calcSleepMinutes(startHour, startMinute, currentStartHour, currentStartMinute);

                addSleepSegment(sleepInfo, sleepState, startHour, startMinute,
                        currentStartHour, currentStartMinute, sleepMinutes);
            }

            Logger.log("state: " + sleepState + " light: " + sleepMinutes);

            startIndex += resultBytes.length;
            nextStartHour = startHour;
            nextStartMinute = startMinute;
        }

        sleepInfo.setTotalTime(sleepInfo.getRestfulTime() + sleepInfo.getLightTime());
        return sleepInfo;
    }
}
