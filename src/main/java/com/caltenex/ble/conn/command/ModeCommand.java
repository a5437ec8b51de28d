/*
 * Groups several single-byte setters and payload-free queries, each on its own command id and
 * framed by PacketBuilder. The byte constants are values callers can pass to setModeByte.
 */
package com.caltenex.ble.conn.command;

public class ModeCommand {

    public static final byte MODE_THREE = 3;
    public static final byte MODE_ZERO_ALT = 0;
    /**
     * Has the same value 0 as MODE_ZERO_ALT, so the two produce identical packets.
     */
    public static final byte MODE_NONE = 0;
    public static final byte MODE_FOUR = 4;
    public static final byte MODE_NINETEEN = 19;
    public static final byte MODE_SEVEN = 7;

    private ModeCommand() {
    }

    public static byte[] queryMode() {
        // 52 is 0x34, one below the 0x35 used by setModeByte.
        return PacketBuilder.buildPacket(52, null);
    }

    public static byte[] setModeByte(byte modeType) {
        byte[] mode = new byte[1];
        mode[0] = modeType;
        int command = 0x35;
        return PacketBuilder.buildPacket(command, mode);
    }

    public static byte[] setLevel(int level) {
        int command = 0x1F;
        // Negative levels are clamped to 0. There is no upper clamp, so 300 wraps to 44 after the
        // byte cast.
        if (level <= 0) {
            level = 0;
        }
        byte[] data = new byte[1];
        data[0] = (byte) level;
        return PacketBuilder.buildPacket(command, data);
    }

    public static byte[] setEnabledA(boolean enable) {
        int command = 0x68;
        byte[] data = new byte[1];
        // The encoding is inverted compared with the 0x01/0 flags elsewhere: enabling sends 0 and
        // disabling sends 0xff.
        data[0] = enable ? (byte) 0 : (byte) 0xff;
        return PacketBuilder.buildPacket(command, data);
    }

    public static byte[] queryConfig() {
        int command = 0x2F;
        return PacketBuilder.buildPacket(command, null);
    }

    public static byte[] setConfigByte(byte config) {
        byte[] mode = new byte[1];
        mode[0] = config;
        int command = 0x36;
        return PacketBuilder.buildPacket(command, mode);
    }

    public static byte[] setEnabledB(boolean enable) {
        int command = 0x6d;
        byte[] data = new byte[1];
        // Uses the same inverted encoding as setEnabledA, but on command 0x6d.
        data[0] = enable ? (byte) 0 : (byte) 0xff;
        return PacketBuilder.buildPacket(command, data);
    }

    public static byte[] queryExtra() {
        int command = 0x37;
        return PacketBuilder.buildPacket(command, null);
    }
}
