/*
 * Builds the text packet for the device. encodeText trims the text, removes emoji, shortens it by
 * a weighted length limit and encodes it as UTF-8. It then prefixes one type byte from CodeMapper
 * and wraps the bytes with PacketBuilder under command 65. buildEndPacket wraps a single 0xFF byte
 * under the same command.
 */
package com.caltenex.ble.conn.text;

import android.text.TextUtils;

import com.caltenex.ble.conn.command.PacketBuilder;
import com.caltenex.ble.upgrade.file.UpgradeFiles;
import com.caltenex.ble.util.EmojiFilter;

import java.io.UnsupportedEncodingException;

public class TextEncoder {
    /**
     * Limit for type 0. Other types use 235 when UpgradeFiles.isConnected() is true and 92
     * otherwise.
     */
    private static final int zeroIndexLimit = 38;

    private static final int upgradeLimit = 235;

    private static final int defaultLimit = 92;

    private TextEncoder() {
    }

    /**
     * Characters from U+4E00 up count 3 and the rest count 1. Example with limit 38 and only Latin
     * letters: the count hits 38 at index 37, so 37 characters are kept and '…' is appended.
     * Twelve such CJK characters count 36, so the thirteenth reaches 39 and the text keeps twelve
     * plus '…'.
     */
    public static String truncate(String text, int type) {
        int filterLimit = getLimit(type);

        int currentLimit = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);

            // 中文字符占3，其它字符占1
            currentLimit = isChineseChar(c) ? currentLimit + 3 : currentLimit + 1;
            if (currentLimit >= filterLimit) {
                text = TextUtils.concat(text.substring(0, i), String.valueOf('…')).toString();
                break;
            }
        }
        return text.trim();
    }

    private static int getLimit(int type) {
        int limit;
        if (type == 0) {
            limit = zeroIndexLimit;
        } else {
            limit = UpgradeFiles.isConnected() ? upgradeLimit : defaultLimit;
        }
        return limit;
    }

    private static boolean isChineseChar(char c) {
        return c >= 0x4E00 && c <= 0x29fa5;
    }

    public static byte[] buildEndPacket() {
        byte[] payload = new byte[1];
        payload[0] = (byte) 0xFF;
        return PacketBuilder.buildPacket(65, payload);
    }

    /**
     * Returns null for null or empty text or a negative type. Emoji are removed before truncation
     * so they take up no part of the limit. truncate receives the raw type and only the header
     * byte uses the mapped one, so apps changes the header alone.
     */
    public static byte[] encodeText(String text, int type, int apps) {
        if (!TextUtils.isEmpty(text) && type >= 0) {
            text = text.trim();
            text = EmojiFilter.removeEmoji(text);

            text = truncate(text, type);

            byte[] encodeText = null;
            try {
                // 转换编码格式
                byte[] textByte = text.getBytes("UTF-8");
                encodeText = new byte[textByte.length + 1];
                // 添加显示类型
                int textType = CodeMapper.mapType(type, apps);
                encodeText[0] = (byte) (textType & 0xFF);

                // 写入数据
                System.arraycopy(textByte, 0, encodeText, 1, textByte.length);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return PacketBuilder.buildPacket(65, encodeText);
        }
        return null;
    }
}
