/*
 * Replaces every UTF-16 char that isValidChar rejects with the text "[emoji]"; null or empty input
 * is returned unchanged.
 */
package com.caltenex.ble.util;

import android.text.TextUtils;

public class EmojiFilter {

    public static String removeEmoji(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        StringBuilder builder = new StringBuilder();
        int length = str.length();
        for (int i = 0; i < length; i++) {
            char ch = str.charAt(i);
            if (isValidChar(ch)) {
                builder.append(ch);
            } else {
                builder.append("[emoji]");
            }
        }
        return builder.toString();
    }

    /**
     * UTF-16 character encoding type
     */
    public static boolean isValidChar(char ch) {
        // A char is 16 bits, and surrogates 0xD800–0xDFFF fall outside every range. So each
        // character above U+FFFF becomes two markers.
        return (ch == 0x0) || (ch == 0x9) || (ch == 0xA) || (ch == 0xD)
                || ((ch >= 0x20) && (ch <= 0xD7FF))
                || ((ch >= 0xE000) && (ch <= 0xFFFD))
                || ((ch >= 0x10000) && (ch <= 0x10FFFF));
    }
}
