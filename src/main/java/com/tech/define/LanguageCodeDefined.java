/*
 * Integer language codes, written in hex, one per supported language. The values are scattered,
 * from 0x0410 to 0x0C0A, so they work only as keys to compare against, not as array indexes.
 */
package com.tech.define;

public class LanguageCodeDefined {
    public static final int LANGUAGE_CHINA          =  0x0804 ; //中文
    public static final int LANGUAGE_ENGLISH        =  0x0809 ; //英语
    public static final int LANGUAGE_THAI           =  0x041E ; //泰国
    public static final int LANGUAGE_ITALIAN        =  0x0410 ; //意大利
    public static final int LANGUAGE_TURKISH        =  0x041F ; //土耳其
    public static final int LANGUAGE_RUSSIAN        =  0x0419 ; //俄语
    public static final int LANGUAGE_SPANISH        =  0x0C0A ; //西班牙
    public static final int LANGUAGE_FRENCH         =  0x040C ; //法语
    public static final int LANGUAGE_JAPANESE       =  0x0411 ; //日语
}
