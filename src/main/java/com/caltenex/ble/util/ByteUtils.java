/*
 * Converts between integers and byte arrays, and formats bytes as hex text and MAC addresses.
 * Encoders write the most significant byte first. Decoders named Le read the least significant
 * byte first, and Be reads the most significant first. Masking with 0xFF maps signed Java bytes to
 * 0..255 before shifting.
 */
package com.caltenex.ble.util;

public class ByteUtils {

    /**
     * Byte convert to int
     */
    public static int toUnsignedByte(byte value) {
        return value & 0xff;
    }

    public static int combineBytes(byte b1, byte b2) {
        // b1 is the high byte: combineBytes(0x12, 0x34) returns 0x1234, which is 4660.
        return ((b1 & 0xFF) << 8) + (b2 & 0xFF);
    }

    /**
     * Each byte becomes two lowercase digits preceded by a space, so {0x0A, (byte) 0xFF} gives "
     * 0a ff" and an empty array gives "".
     */
    public static String toHexString(byte[] bytes) {
        String byteString = "";
        for (int i = 0; i < bytes.length; i++) {
            String temp = Integer.toHexString(bytes[i] & 0xFF);
            if (temp.length() == 1) {
                temp = "0" + temp;
            }
            byteString += " " + temp;
        }
        return byteString;
    }

    public static byte[] shortToBytes(int code) {
        byte[] data = new byte[2];

        data[0] = (byte) ((code >> 8) & 0xFF);
        data[1] = (byte) (code & 0xFF);

        return data;
    }

    /**
     * Takes a long but keeps only the low 32 bits.
     */
    public static byte[] intToBytes(long code) {
        byte[] data = new byte[4];

        data[0] = (byte) ((code >> 24) & 0xFF);
        data[1] = (byte) ((code >> 16) & 0xFF);
        data[2] = (byte) ((code >> 8) & 0xFF);
        data[3] = (byte) (code & 0xFF);

        return data;
    }

    /**
     * Each colon-separated group is parsed as base 16. Fewer than six groups leave the trailing
     * bytes at zero; more than six throw ArrayIndexOutOfBoundsException.
     */
    public static byte[] macToBytes(String macStr) {
        byte[] data = new byte[6];
        String[] macStrArray = macStr.split(":");

        for (int i = 0; i < macStrArray.length; i++) {
            data[i] = (byte) Integer.parseInt(macStrArray[i], 16);
        }

        return data;
    }

    public static int bytesToShortLe(byte[] bytes) {
        // An array that is all 0xFF, or empty, decodes as 0; {0x34, 0x12} gives 0x1234.
        if (!hasNonFfByte(bytes)) {
            return 0;
        }
        return (bytes[0] & 0xFF) | ((bytes[1] << 8) & 0xFF00);
    }

    public static long bytesToIntLe(byte[] bytes) {
        // The sum is computed in int before widening to long, so a bytes[3] of 0x80 or more gives
        // a negative result; for example, {0, 0, 0, 0x80} gives -2147483648.
        return ((bytes[3] & 0xFF) << 24) + ((bytes[2] & 0xFF) << 16) + ((bytes[1] & 0xFF) << 8) + (bytes[0] & 0xFF);
    }

    public static int bytesToInt24Le(byte[] bytes) {
        if (!hasNonFfByte(bytes)) {
            return 0;
        }
        // (b << 24) >>> 8 places the third byte in bits 16..23 with no sign extension; {0x01,
        // 0x02, 0x03} gives 0x030201, which is 197121.
        return (bytes[0] & 0xFF) | ((bytes[1] << 8) & 0xFF00) | (((bytes[2] << 24) >>> 8));
    }

    public static int bytesToInt24Be(byte[] bytes) {
        // Same layout as the Le form, except bytes[0] is the high byte; {0x01, 0x02, 0x03} gives
        // 0x010203.
        return (bytes[2] & 0xFF) | ((bytes[1] << 8) & 0xFF00) | (((bytes[0] << 24) >>> 8));
    }

    /**
     * Returns true if at least one byte differs from 0xFF; an empty array gives false.
     */
    private static boolean hasNonFfByte(byte[] bytes) {
        for (byte value : bytes) {
            if (value != (byte) 0xFF) {
                return true;
            }
        }
        return false;
    }
}
