/*
 * Holds a daily alarm limit and an alarm interval and encodes them as ints.
 * getByteArrayOutputStream builds a 64-byte little-endian record of the two values plus 14 zero
 * ints. writeObject and readObject carry only the two values, 8 bytes, in the byte order of the
 * stream they are given.
 */
package com.tech.struct;

import com.tech.io.ReverseDataOutput;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * 人形侦的配置信息
 */
public class StructBodyDetectAlarmConfig {


    // 设置邮件每天告警的限制数量
    private int alarmLimit = 0;

    // 设置多少秒内连续运动的数据算一次告警
    private int alarmInterval = 0;

    // 保留字段 14个int
    private int[] reserved = new int[14];

    public StructBodyDetectAlarmConfig() {
    }

    public int getAlarmLimit() {
        return alarmLimit;
    }

    public void setAlarmLimit(int alarmLimit) {
        this.alarmLimit = alarmLimit;
    }

    public int getAlarmInterval() {
        return alarmInterval;
    }

    public void setAlarmInterval(int alarmInterval) {
        this.alarmInterval = alarmInterval;
    }

    /**
     * Writes no reserved ints, so its output is 8 bytes against the 64 bytes from
     * getByteArrayOutputStream.
     */
    public void writeObject(DataOutput out) throws IOException {
        out.writeInt(alarmLimit);
        out.writeInt(alarmInterval);
    }

    /**
     * Reads only 8 bytes; any reserved ints that follow stay unread in the stream, and the
     * reserved array is left untouched.
     */
    public void readObject(DataInput in) throws IOException {
        alarmLimit = in.readInt();
        alarmInterval = in.readInt();

        LogUtil.e("Recv : " + toString());
    }

    public ByteArrayOutputStream getByteArrayOutputStream() throws IOException {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutput out = new ReverseDataOutput(new DataOutputStream(bo));
        out.writeInt(alarmLimit);
        out.writeInt(alarmInterval);
        //写保留字段
        for (int i = 0; i < reserved.length; i++) {
            out.writeInt(0);
        }

        LogUtil.e("Send : " + toString());
        return bo;
    }

    @Override
    public String toString() {
        return "StructBodyDetectAlarmConfig{" +
                "alarmLimit=" + alarmLimit +
                ", alarmInterval=" + alarmInterval +
                ", reserved=" + Arrays.toString(reserved) +
                '}';
    }
}
