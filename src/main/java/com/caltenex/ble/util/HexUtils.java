package com.caltenex.ble.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HexUtils {

    private final static char[] lowerHexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    private final static char[] upperHexDigits = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 转换十六进制字符为byte
     */
    public static byte hexCharToByte(char ch) {
        // Only uppercase digits are found. Any other character gives -1.
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * Converts a single hexadecimal digit to an <code>int</code>.
     *
     * @param ch    The hexadecimal digit.
     * @param index The index of the character in the source (only used for
     *              generating a <code>RuntimeException</code>).
     * @return The equivalant <code>int</code> value.
     */
    protected static int hexDigit(char ch, int index) {
        // Character.digit accepts both upper and lower case.
        int digit = Character.digit(ch, 16);
        if (digit == -1) {
            throw new RuntimeException(
                    "Illegal hexadecimal character " + ch
                            + " at index " + index);
        }
        return digit;
    }

    private static MessageDigest md5Digest = null;

    static {
        try {
            // One digest is shared by all calls, and digest() resets it after each file.
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns lowercase hex, 32 characters for MD5.
     */
    public static String md5OfFile(File file) throws IOException {
        final int byteLen = 1024;
        final InputStream fis = new FileInputStream(file);
        byte[] buf = new byte[byteLen];
        int num = 0;
        // Reads in 1 KB chunks until end of stream.
        while ((num = fis.read(buf)) > 0) {
            md5Digest.update(buf, 0, num);
        }
        fis.close();
        return HexUtils.toHexString(md5Digest.digest());
    }

    /**
     * Formats one byte as two lowercase chars: 0x0F gives "0f".
     */
    public static String byteAtToHex(byte[] data, int index) {
        byte[] btArr = new byte[1];
        btArr[0] = data[index];

        String strAt = bytesToHex(btArr);

        return strAt;
    }

    /**
     * 将字节转换为十六进制字符串形式
     */
    private static String toHexRange(byte[] buffer, int offset, int length) {
        // Covers buffer[offset] through buffer[offset + length - 1].
        int endIndex = offset + length;
        StringBuffer strBuffer = new StringBuffer(length * 2);

        for (int i = offset; i < endIndex; i++)
            appendHexByte(buffer[i], strBuffer);

        return strBuffer.toString();
    }

    private static void appendHexByte(byte value, StringBuffer buffer) {
        char[] digits = lowerHexDigits;

        // Masking before the shift keeps the index within 0..15 even for negative bytes: 0xAB
        // gives 'a', 'b'.
        buffer.append(digits[(value & 0xf0) >> 4]);     // high nybble
        buffer.append(digits[(value & 0x0f)]);          // low nybble
    }

    public static boolean checkMd5(String md5, File file) {
        // Returns false for an empty expected value, a missing file or a read failure.
        if (TextUtils.isEmpty(md5)) {
            return false;
        }

        if (file == null || !file.exists()) {
            return false;
        }
        String calculatedDigest = null;
        try {
            calculatedDigest = md5OfFile(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (calculatedDigest == null) {
            return false;
        }

        // Compared case-insensitively, so uppercase and lowercase expected values both match.
        return TextUtils.equals(md5.toLowerCase(), calculatedDigest.toLowerCase());
    }

    /**
     * 将十六进制字符串转换为byte数组
     */
    public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercased first because hexCharToByte only recognises uppercase digits.
        hexString = hexString.toUpperCase();
        // An odd trailing character is ignored: "ABC" gives {0xAB}.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] jiaoYanBytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int index = i * 2;
            int position = hexCharToByte(hexChars[index]) << 4 | hexCharToByte(hexChars[index + 1]);
            jiaoYanBytes[i] = (byte) position;
        }
        return jiaoYanBytes;
    }

    /**
     * Converts the contents of a hexadecimal string to an array of bytes.
     *
     * @param src A string consisting of an even number of hexadecimal
     *            digits.  The digits are case insensitive.
     * @return A byte array.
     */
    public static byte[] hexCharsToBytes(char[] src) {
        byte[] bs = new byte[src.length >> 1];
        // Example: "0aFf" gives {0x0A, 0xFF}. A non-hex character throws, with its index in the
        // message.
        if ((src.length & 1) != 0) {
            throw new RuntimeException("Odd number of characters.");
        }
        int hi, lo, bite;
        for (int i = 0, j = 0; i < src.length; ) {
            hi = hexDigit(src[i], i++) << 4;
            lo = hexDigit(src[i], i++);
            bite = (hi | lo) & 0xff;
            bs[j++] = (byte) bite;
        }
        return bs;
    }

    public static char[] bytesToHexChars(byte[] src) {
        return bytesToHexChars(src, true);
    }

    public static char[] bytesToHexChars(byte[] src, boolean lowercase) {
        // true selects a-f, false selects A-F.
        char[] chars = lowercase ? lowerHexDigits : upperHexDigits;
        return encodeHex(src, chars);
    }

    /**
     * Converts an array of bytes into an array of characters representing the
     * hexidecimal values of each byte in order. The returned array will be
     * double the length of the passed array, as it takes two characters to
     * represent any given byte.
     *
     * @param data   a byte[] to convert to Hex characters
     * @param toDigits the output alphabet
     * @return A char[] containing hexidecimal characters
     */
    protected static char[] encodeHex(byte[] data, char[] toDigits) {
        // Null input gives null. Otherwise the output has twice as many chars as the input has
        // bytes.
        if (data == null) {
            return null;
        }
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters form the hex value.
        for (int i = 0, j = 0; i < l; i++) {
            // The high nibble is masked, then shifted unsigned, so the index stays within 0..15.
            out[j++] = toDigits[(0xF0 & data[i]) >>> 4];
            out[j++] = toDigits[0x0F & data[i]];
        }
        return out;
    }

    /**
     * Converts an array of bytes into a string representing the
     * hexidecimal values of each byte in order. The returned string will be a
     * hexidecimal lowercase chars with length double the length of the passed array
     *
     * @param bytes a byte[]
     * @return A {@link String} containing hexidecimal chars
     */
    public static String bytesToHex(byte[] bytes) {
        return bytesToHex(bytes, true);
    }


    public static String bytesToHex(byte[] bytes, boolean lowercase) {
        char[] hexDigits = lowercase ? lowerHexDigits : upperHexDigits;
        return encodeHexToString(bytes, hexDigits);
    }

    protected static String encodeHexToString(byte[] data, char[] toDigits) {
        return new String(encodeHex(data, toDigits));
    }

    /**
     * Converts an array of bytes into a string representing the
     * hexidecimal values of each byte in order.
     *
     * @param bytes a byte[]
     * @return A {@link String} containing hexidecimal chars
     */
    private static String toHexString(byte[] bytes) {
        return toHexRange(bytes, 0, bytes.length);
    }

}
