/*
 * Decodes one received radio packet from a DataInput. readObject reads an 18-byte header into the
 * outer fields, then uses the cmd byte to pick which nested payload class reads the remaining
 * bytes. Payload objects are created on first need and reused by later calls, so a payload field
 * whose command is absent from the current packet keeps what an earlier packet stored. Byte order
 * differs by field: rssi and the battery values are read high byte first, while the switch status
 * values are read low byte first. Each readObject logs its decoded result through LogUtil.
 */
package com.activity.scene;

import com.tech.util.LogUtil;

import java.io.DataInput;
import java.io.IOException;

public class StructFskPkgInfo {
    /**
     * Command codes matched against the cmd header byte. readObject parses a payload only for 0x2,
     * 0x3 and 0x9; any other value is logged and its payload bytes are left unread.
     */
    public static final int MEI_FSK_CMD_ACK = 0x0;
    public static final int MEI_FSK_CMD_CTRL= 0x1;
    public static final int MEI_FSK_CMD_UP_EVENT = 0x2;
    public static final int MEI_FSK_CMD_UP_STATUS = 0x3;
    public static final int MEI_FSK_CMD_GET_STATUS = 0x4;
    public static final int MEI_FSK_CMD_GET_VERSION =  0x5;
    public static final int MEI_FSK_CMD_UP_VERSION = 0x6;
    public static final int MEI_FSK_CMD_UP_DATA = 0x7;

    public static final int MEI_FSK_CMD_CTRL_SW = 0x8;
    public static final int MEI_FSK_CMD_UP_STATUS_SW = 0x9;

    /**
     * Filled in readObject's order. Each numeric field holds one unsigned byte (0..255), except
     * rssi, which holds a 16-bit value (0..65535).
     */
    int len;
    int version;
    int srcType;
    /**
     * Before readObject runs these strings are empty; after it, each holds nine decimal digits.
     */
    String srcId = "";
    int dstType;
    String dstId = "";
    int frameType;
    int frameId;
    int rssi;
    String reserved = "";
    int cmd;

    /**
     * Payload holders stay null until readObject first meets the matching cmd. meiFskCmdCtrlSw is
     * set only through its setter.
     */
    StructMeiFskCmdUpEvent meiFskCmdUpEvent;
    StructMeiFskCmdUpStatus meiFskCmdUpStatus;

    StructMeiFskCmdCtrlSw meiFskCmdCtrlSw;
    StructMeiFskCmdUpStatusSw meiCmdUpStatusSw;

    /**
     * The payload classes are inner (non-static) classes, so each instance is bound to an
     * enclosing StructFskPkgInfo. Outside this class they must be created with outerInstance.new.
     */
    public class StructMeiFskCmdAck {
        int ack;

        public void readObject(final DataInput dataInput) throws IOException {
            ack = dataInput.readUnsignedByte();
            LogUtil.d("Recv : " + toString());
        }

        @Override
        public String toString() {
            String s = String.format("ack = %d", ack);
            return getClass().getSimpleName() + "{" + s + "}";
        }
    }

    public class StructMeiFskCmdUpEvent {
        int cmd;
        int battery;

        public int getCmd() {
            return cmd;
        }

        public void setCmd(int cmd) {
            this.cmd = cmd;
        }

        public int getBattery() {
            return battery;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        /**
         * Consumes three bytes: a command byte, then battery as a big-endian 16-bit value. For
         * example, 0x05, 0x01, 0x2C give cmd 5 and battery (1 << 8) + 44 = 300.
         */
        public void readObject(final DataInput dataInput) throws IOException {
            cmd = dataInput.readUnsignedByte();
            int high = dataInput.readUnsignedByte();
            int low = dataInput.readUnsignedByte();
            battery = (high << 8) + low;
            LogUtil.d("Recv : " + toString());
        }

        @Override
        public String toString() {
            String s = String.format("cmd = %d, battery = %d", cmd, battery);
            return getClass().getSimpleName() + "{" + s + "}";
        }
    }

    public class StructMeiFskCmdUpStatus {
        int data;
        int battery;

        public int getData() {
            return data;
        }

        public void setData(int data) {
            this.data = data;
        }

        public int getBattery() {
            return battery;
        }

        public void setBattery(int battery) {
            this.battery = battery;
        }

        /**
         * Same three-byte layout as the event payload: one data byte, then battery high byte
         * first. For example, 0x00, 0x0C, 0x80 give data 0 and battery 3072 + 128 = 3200.
         */
        public void readObject(final DataInput dataInput) throws IOException {
            data = dataInput.readUnsignedByte();
            int high = dataInput.readUnsignedByte();
            int low = dataInput.readUnsignedByte();
            battery = (high << 8) + low;
            LogUtil.d("Recv : " + toString());
        }

        @Override
        public String toString() {
            String s = String.format("data = %d, battery = %d", data, battery);
            return getClass().getSimpleName() + "{" + s + "}";
        }
    }

    public class StructMeiFskCmdUpStatusSw {

        int subType;
        int switchType;
        int change;
        int status;

        public int getSubType() {
            return subType;
        }

        public void setSubType(int subType) {
            this.subType = subType;
        }

        public int getSwitchType() {
            return switchType;
        }

        public void setSwitchType(int switchType) {
            this.switchType = switchType;
        }

        public int getChange() {
            return change;
        }

        public void setChange(int change) {
            this.change = change;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Consumes seven bytes: subType, then three 16-bit values, each read low byte first. For
         * example, 0x2C, 0x01 for switchType give 0x2C + (0x01 << 8) = 300, the reverse of the
         * battery order above.
         */
        public void readObject(final DataInput dataInput) throws IOException {
            subType = dataInput.readUnsignedByte();
            int low = dataInput.readUnsignedByte();
            int high = dataInput.readUnsignedByte();
            switchType = (high << 8) + low;
            low = dataInput.readUnsignedByte();
            high = dataInput.readUnsignedByte();
            change = (high << 8) + low;
            low = dataInput.readUnsignedByte();
            high = dataInput.readUnsignedByte();
            status = (high << 8) + low;
            LogUtil.d("Recv : " + toString());
        }

        @Override
        public String toString() {
            String s = String.format("subType = %d, switchType = %d, change = %d, status = %d", subType, switchType, change, status);

            return getClass().getSimpleName() + "{" + s + "}";
        }

    }

    public class StructMeiFskCmdCtrl {

    }

    /**
     * Holds four control values; no code here reads or writes them.
     */
    public class StructMeiFskCmdCtrlSw {
        int data1;
        int data2;
        int data3;
        int data4;

        public StructMeiFskCmdCtrlSw() {

        }
    }

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getSrcType() {
        return srcType;
    }

    public void setSrcType(int srcType) {
        this.srcType = srcType;
    }

    public String getSrcId() {
        return srcId;
    }

    public void setSrcId(String srcId) {
        this.srcId = srcId;
    }

    public int getDstType() {
        return dstType;
    }

    public void setDstType(int dstType) {
        this.dstType = dstType;
    }

    public String getDstId() {
        return dstId;
    }

    public void setDstId(String dstId) {
        this.dstId = dstId;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public StructMeiFskCmdUpEvent getMeiFskCmdUpEvent() {
        return meiFskCmdUpEvent;
    }

    public void setMeiFskCmdUpEvent(StructMeiFskCmdUpEvent meiFskCmdUpEvent) {
        this.meiFskCmdUpEvent = meiFskCmdUpEvent;
    }

    public StructMeiFskCmdUpStatus getMeiFskCmdUpStatus() {
        return meiFskCmdUpStatus;
    }

    public void setMeiFskCmdUpStatus(StructMeiFskCmdUpStatus meiFskCmdUpStatus) {
        this.meiFskCmdUpStatus = meiFskCmdUpStatus;
    }

    public StructMeiFskCmdUpStatusSw getMeiCmdUpStatusSw() {
        return meiCmdUpStatusSw;
    }

    public void setMeiCmdUpStatusSw(StructMeiFskCmdUpStatusSw meiCmdUpStatusSw) {
        this.meiCmdUpStatusSw = meiCmdUpStatusSw;
    }

    public StructMeiFskCmdCtrlSw getMeiFskCmdCtrlSw() {
        return meiFskCmdCtrlSw;
    }

    public void setMeiFskCmdCtrlSw(StructMeiFskCmdCtrlSw meiFskCmdCtrlSw) {
        this.meiFskCmdCtrlSw = meiFskCmdCtrlSw;
    }

    /**
     * Read order is len, version, srcType, three srcId bytes, dstType, three dstId bytes,
     * frameType, frameId, two rssi bytes, three reserved bytes, then cmd, 18 bytes in all. If the
     * input ends early, readUnsignedByte throws EOFException, and the fields read so far keep
     * their new values.
     */
    public void readObject(final DataInput dataInput) throws IOException {
        int low, high;
        len = dataInput.readUnsignedByte();
        version = dataInput.readUnsignedByte();
        srcType = dataInput.readUnsignedByte();
        low = dataInput.readUnsignedByte();
        high = dataInput.readUnsignedByte();
        // The three bytes are printed as zero-padded three-digit decimals in read order, so bytes
        // 1, 23, 200 give "001023200". dstId and reserved use the same format.
        srcId = String.format("%03d%03d%03d", low, high, dataInput.readUnsignedByte());
        dstType = dataInput.readUnsignedByte();
        low = dataInput.readUnsignedByte();
        high= dataInput.readUnsignedByte();
        dstId = String.format("%03d%03d%03d", low, high, dataInput.readUnsignedByte());
        frameType = dataInput.readUnsignedByte();
        frameId = dataInput.readUnsignedByte();
        // High byte first with no sign applied, so bytes 0xFF, 0xB0 give 65280 + 176 = 65456.
        int high0 = dataInput.readUnsignedByte();
        int low0 = dataInput.readUnsignedByte();
        rssi = (high0 << 8) + low0;
        low = dataInput.readUnsignedByte();
        high = dataInput.readUnsignedByte();
        reserved = String.format("%03d%03d%03d", low, high, dataInput.readUnsignedByte());
        cmd = dataInput.readUnsignedByte();

        // The header is logged before dispatch, so a packet with an unknown cmd still appears in
        // the log.
        LogUtil.d("Recv : " + toString());
        switch (cmd) {
            case MEI_FSK_CMD_UP_EVENT:
                // Created once per outer object and reused afterwards; each read overwrites all of
                // its fields.
                if (null == meiFskCmdUpEvent) {
                    meiFskCmdUpEvent = new StructMeiFskCmdUpEvent();
                }
                meiFskCmdUpEvent.readObject(dataInput);
                break;
            case MEI_FSK_CMD_UP_STATUS:
                if (null == meiFskCmdUpStatus) {
                    meiFskCmdUpStatus = new StructMeiFskCmdUpStatus();
                }
                meiFskCmdUpStatus.readObject(dataInput);
                break;

            case MEI_FSK_CMD_UP_STATUS_SW:
                if (null == meiCmdUpStatusSw) {
                    meiCmdUpStatusSw = new StructMeiFskCmdUpStatusSw();
                }
                meiCmdUpStatusSw.readObject(dataInput);
                break;
            // Codes 0, 1, 4 to 8 and unknown values land here, leaving the input positioned just
            // after the cmd byte.
            default:
                LogUtil.i("Wrong cmd = " + cmd);
                break;
        }
    }

    @Override
    public String toString() {
        String s = String.format("len = %s, version = %s, srcType = %d, srcId = '%s', dstType = %d, dstId = '%s', frameType = %d, frameId = %d, rssi = %d, reserved = '%s', cmd = '%s'",
                len, version, srcType, srcId, dstType, dstId, frameType, frameId, rssi, reserved, cmd);

        return getClass().getSimpleName() + "{" + s + "}";
    }
}
