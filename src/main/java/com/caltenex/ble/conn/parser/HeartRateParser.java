/*
 * Parses heart rate frames from the device and requests the next frame until a sequence ends.
 * Part-period data arrives as a start frame carrying a timestamp, continuation frames and an end
 * frame, and every non-end frame triggers a new query. Daily and full-day data carry a flag in
 * byte 0 that selects the target list and, unless final, plus one becomes the flag of the next
 * request. Samples build up across calls in the list fields, so frames of one sequence must reach
 * the same instance in order; rates outside 40 to 200 are stored as 0.
 */
package com.caltenex.ble.conn.parser;

import com.caltenex.ble.conn.bean.CRPHeartRateInfo;
import com.caltenex.ble.conn.command.ModeCommand;
import com.caltenex.ble.conn.command2.PacketWriter;
import com.caltenex.ble.util.ByteUtils;
import com.caltenex.ble.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 心率数据解析器
 */

public class HeartRateParser {

    /**
     * 最小心率 低于 40 认为是无效数据
     */
    private static final int MIN_HEART_RATE  = 40;

    /**
     * 最大心率 高于 200 认为是无效数据
     */
    private static final int MAX_HEART_RATE = 200;

    /**
     * 默认心率间隔(s)
     */
    private static final int DEFAULT_INTERVAL = 1;

    /**
     * 抽样心率间隔(s)
     */
    private static final int SAMPLE_INTERVAL = 5;

    /**
     * Start time in milliseconds from the last part-period start frame, reused for the result when
     * the end frame arrives.
     */
    private long timestamp;

    /**
     * Cleared on each start frame; the other lists are replaced with new lists when their sequence
     * restarts.
     */
    private List<Integer> partHeartRates = new ArrayList<>();
    private List<Integer> todayHeartRates = new ArrayList<>();
    private List<Integer> yesterdayHeartRates = new ArrayList<>();
    private List<Integer> fullDayHeartRates = new ArrayList<>();

    /**
     * 解析心率帧类型
     * @param valueBytes 心率帧数据
     * @return 心率帧类型
     */
    public int parseFrameType (byte[] valueBytes) {
        // Empty or null input gives 0, the same value as a start frame.
        int frameType = 0;
        if (valueBytes != null && valueBytes.length > 0) {
            frameType = ByteUtils.toUnsignedByte(valueBytes[0]);
        }
        return frameType;
    }

    /**
     * 解析心率帧数值
     * @param valueBytes 心率帧数据
     * @return 心率数值
     */
    public int parseFrameValue (byte[] valueBytes) {
        // Needs at least four bytes but reads only byte 1; -1 marks a frame too short.
        int value = -1;
        if (valueBytes != null && valueBytes.length >= 4) {
            value = ByteUtils.toUnsignedByte(valueBytes[1]);
        }
        return value;
    }

    /**
     * 解析部分时段心率数据
     * @param valueBytes 部分时段心率数据
     * @return 部分时段心率对象
     */
    public CRPHeartRateInfo parsePartHeartRate (byte[] valueBytes) {
        if (valueBytes != null && valueBytes.length >= 1) {
            int frameType = parseFrameType(valueBytes);

            byte[] heartRateDataBytes = null;
            switch (frameType) {
                case 0x00:
                    // A start frame needs the type byte plus a four-byte timestamp; everything
                    // after byte 4 is rate data.
                    if (valueBytes.length < 5) {
                        return null;
                    }

                    partHeartRates.clear();

                    byte[] timestampBytes = new byte[4];
                    System.arraycopy(valueBytes, 1, timestampBytes, 0,
                            timestampBytes.length);
                    // The little-endian seconds value is scaled to milliseconds, e.g. 3600 becomes
                    // 3,600,000.
                    timestamp = ByteUtils.bytesToIntLe(timestampBytes) * 1000L;

                    heartRateDataBytes = new byte[valueBytes.length - 1 - timestampBytes.length];
                    System.arraycopy(valueBytes, 1 + timestampBytes.length, heartRateDataBytes, 0,
                            heartRateDataBytes.length);
                    break;
                case 0x01:
                    heartRateDataBytes = new byte[valueBytes.length - 1];
                    System.arraycopy(valueBytes, 1, heartRateDataBytes, 0, heartRateDataBytes.length);
                    break;
                case 0x02:
                    return takePartHeartRate();
                // Unknown frame types leave heartRateDataBytes null, so nothing is added but the
                // next query is still sent.
                default:
                    break;
            }

            List<Integer> heartRates = parseHeartRateList(heartRateDataBytes);
            partHeartRates.addAll(heartRates);

            // Start and continuation frames both ask for more data and return null; only type 2
            // returns a result.
            sendHeartRateRequest();
            return null;
        }
        return null;
    }

    private List<Integer> parseHeartRateList(byte[] valueBytes) {
        List<Integer> heartRates = new ArrayList<>();
        if (valueBytes != null && valueBytes.length >= 1) {
            for (byte rate : valueBytes) {
                int heartRate = ByteUtils.toUnsignedByte(rate);

                // Out-of-range values are kept as 0 rather than dropped, so each index still
                // matches its time slot.
                if (heartRate < MIN_HEART_RATE || heartRate > MAX_HEART_RATE) {
                    heartRate = 0;
                }

                heartRates.add(heartRate);
            }
        }
        return heartRates;
    }

    private CRPHeartRateInfo takePartHeartRate() {
        if (partHeartRates == null || partHeartRates.size() < 1) {
            return null;
        }

        // Only one leading non-positive sample is removed; an empty accumulated list yields null.
        if (partHeartRates.get(0) <= 0) {
            partHeartRates.remove(0);
        }

        return new CRPHeartRateInfo(timestamp, partHeartRates, DEFAULT_INTERVAL, CRPHeartRateInfo.HeartRateType.PART_HEART_RATE);
    }

    /**
     * 解析当天和昨天的心率数据
     * @param valueBytes 当天和昨天的心率数据
     * @return 当天和昨天的心率对象
     */
    public CRPHeartRateInfo parseDayHeartRate (byte[] valueBytes) {
        if (valueBytes != null && valueBytes.length >= 1) {
            byte frameFlag = valueBytes[0];
            // Flag 0 starts today's list and MODE_FOUR starts yesterday's, replacing whatever an
            // interrupted sequence left behind.
            if (frameFlag == 0x00) {
                todayHeartRates = new ArrayList<>();
            } else if (ModeCommand.MODE_FOUR == frameFlag) {
                yesterdayHeartRates = new ArrayList<>();
            }

            List<Integer> heartRates = parseHeartRateValues(valueBytes);
            // Flags up to MODE_THREE feed today and flags up to MODE_SEVEN feed yesterday; higher
            // flags are parsed but not kept.
            if (frameFlag <= ModeCommand.MODE_THREE) {
                todayHeartRates.addAll(heartRates);
            } else if (frameFlag <= ModeCommand.MODE_SEVEN) {
                yesterdayHeartRates.addAll(heartRates);
            }

            CRPHeartRateInfo heartRateInfo = null;
            if (ModeCommand.MODE_THREE == frameFlag) {
                long todayTimestamp = TimeUtils.getDayStartMillis(0);

                todayHeartRates = truncateToTime(todayHeartRates, SAMPLE_INTERVAL);

                heartRateInfo = new CRPHeartRateInfo(todayTimestamp, todayHeartRates,
                        SAMPLE_INTERVAL, CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE);
            } else if (ModeCommand.MODE_SEVEN == frameFlag) {
                long yesterdayTimestamp = TimeUtils.getDayStartMillis(-1);

                heartRateInfo = new CRPHeartRateInfo(yesterdayTimestamp, yesterdayHeartRates,
                        SAMPLE_INTERVAL, CRPHeartRateInfo.HeartRateType.YESTERDAY_HEART_RATE);
            } else {
                // Any flag other than the two final ones asks for the frame numbered flag + 1 and
                // returns null.
                sendPartHeartRateRequest((byte) (frameFlag + 0x01));
            }

            return heartRateInfo;
        }
        return null;
    }

    private List<Integer> parseHeartRateValues(byte[] valueBytes) {
        List<Integer> heartRates = parseHeartRateList(valueBytes);
        // Drops the entry built from the flag byte; callers pass at least one byte, so the list is
        // never empty here.
        heartRates.remove(0);
        return heartRates;
    }

    /**
     * 设置当前时间之后的值为 0
     * @param heartRates 心率数据
     * @param sampleInterval 设备返回的数据间隔
     * @return 截断后的心率数据
     */
    private List<Integer> truncateToTime(List<Integer> heartRates, int sampleInterval) {
        // Example: at 10:00:00 the second of day is 36000, which with 5-second samples is index
        // 7200; entries from 7200 onward are set to 0, while a list of 7200 or fewer entries is
        // returned unchanged. The list is changed in place.
        int currentSecondOfDay = TimeUtils.getSecondOfDay();
        int currentSecondIndex = currentSecondOfDay / sampleInterval;
        int size = heartRates.size();
        if(size <= currentSecondIndex){
            return heartRates;
        }
        for (int i = currentSecondIndex; i < size; i++) {
            heartRates.set(i, 0);
        }
        return heartRates;
    }

    /**
     * 检查是否包含数据
     * @param valueBytes 心率数据
     * @return 如果有返回 true，否则返回 false
     */
    public boolean hasData(byte[] valueBytes) {
        if (valueBytes == null || valueBytes.length < 1) {
            return false;
        }

        return valueBytes[0] != 0x00;
    }

    /**
     * 请求当天和昨天心率数据的下一帧
     * @param head 帧头
     */
    private void sendPartHeartRateRequest (byte head) {
        byte[] sendBytes = ModeCommand.setModeByte(head);
        PacketWriter.getInstance().send(sendBytes);
    }

    /**
     * 继续请求部分时段心率数据
     */
    private void sendHeartRateRequest () {
        byte[] sendBytes = ModeCommand.queryMode();
        PacketWriter.getInstance().send(sendBytes);
    }

    /**
     * 请求全天心率数据的下一帧
     * @param head 帧头
     */
    private void sendHeartRateDayRequest (byte head) {
        byte[] sendBytes = ModeCommand.setConfigByte(head);
        PacketWriter.getInstance().send(sendBytes);
    }

    /**
     * 解析全天心率数据
     * @param valueBytes 心率数据
     * @return 全天心率
     */
    public CRPHeartRateInfo parseFullDayHeartRate(byte[] valueBytes) {
        if (valueBytes != null && valueBytes.length >= 1) {
            byte frameFlag = valueBytes[0];
            // Flag 0 starts a new full-day sequence; later frames append until MODE_NINETEEN
            // completes it.
            if (frameFlag == 0x00) {
                fullDayHeartRates = new ArrayList<>();
            }

            List<Integer> heartRates = parseHeartRateValues(valueBytes);
            fullDayHeartRates.addAll(heartRates);

            CRPHeartRateInfo heartRateInfo = null;
            if (frameFlag == ModeCommand.MODE_NINETEEN) {
                long todayTimestamp = TimeUtils.getDayStartMillis(0);
                // Full-day samples are one per second, so truncation uses DEFAULT_INTERVAL instead
                // of the 5-second sample interval.
                fullDayHeartRates = truncateToTime(fullDayHeartRates, DEFAULT_INTERVAL);
                heartRateInfo = new CRPHeartRateInfo(
                        todayTimestamp,
                        fullDayHeartRates,
                        DEFAULT_INTERVAL,
                        CRPHeartRateInfo.HeartRateType.TODAY_HEART_RATE);
            } else {
                sendHeartRateDayRequest((byte) (frameFlag + 0x01));
            }

            return heartRateInfo;
        }

        return null;
    }
}
