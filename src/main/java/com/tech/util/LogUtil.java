package com.tech.util;

import android.text.TextUtils;
import android.util.Log;

/**
 * Log工具类
 */
public class LogUtil {
    // 自定义tag前缀
    public static String m_strCustomTagPrefix = "";

    public static void setCustomTagPrefix(String tag) {
        m_strCustomTagPrefix = tag;
    }

    /**
     * 获取栈信息
     */
    public static StackTraceElement getCallerStackTraceElement() {
        // Index 4 skips getStackTrace, this method, the d/e/i/v/w method and then the public
        // entry, so it is right only when called through exactly that chain; dLong adds a frame
        // and makes the tag name LogUtil. A thread's own run() may sit at index 3 (a JVM has no
        // VMStack frame): the last frame is taken then.
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        return stack[Math.min(4, stack.length - 1)];
    }

    /**
     * 生成tag
     * @param caller caller
     */
    private static String generateTag(StackTraceElement caller) {
        String _className = caller.getClassName();
        // 以.分割className获取最后的类名
        String className = _className.substring(_className.lastIndexOf(".") + 1);
        String tag = String.format("%s", className);
        // With an empty prefix the tag still starts with "_", e.g. "_LogUtil".
        return m_strCustomTagPrefix + "_" + tag;
    }

    public static void d(String content) {
        Log.d(generateTag(getCallerStackTraceElement()), content);
    }

    public static void e(String content) {
        Log.e(generateTag(getCallerStackTraceElement()), content);
    }

    public static void i(String content) {
        Log.i(generateTag(getCallerStackTraceElement()), content);
    }

    public static void v(String content) {
        Log.v(generateTag(getCallerStackTraceElement()), content);
    }

    public static void w(String content) {
        Log.w(generateTag(getCallerStackTraceElement()), content);
    }

    /**
     * Each chunk holds at most 2000 chars to stay under the logcat line limit.
     */
    private static final int LOG_MAXLENGTH = 2000;

    public static void dLong(String submsgT) {
        if(TextUtils.isEmpty(submsgT)){
            return;
        }

        int strMaxLength = LOG_MAXLENGTH;
        String submsg = submsgT;
        int count = 0;
        // 最多分100段输出
        while(count < 100) {
            if(submsg.length() > strMaxLength) {
                d(submsg.substring(0, strMaxLength));
                submsg = submsg.substring(strMaxLength);
                count++;
            } else {
                d(submsg);
                break;
            }
        }
    }

    public static void eLong(String submsgT) {
        if(TextUtils.isEmpty(submsgT)){
            return;
        }

        int strMaxLength = LOG_MAXLENGTH;
        String submsg = submsgT;
        int count = 0;
        // 最多分100段输出
        while(count < 100) {
            if(submsg.length() > strMaxLength) {
                e(submsg.substring(0, strMaxLength));
                submsg = submsg.substring(strMaxLength);
                count++;
            } else {
                e(submsg);
                break;
            }
        }
    }
}
