/*
 * Static holder for the application Context and a tag. Both getters return null until the matching
 * setter is called; PrefsHelper depends on the context being set first.
 */
package com.caltenex.ble.util;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;
    private static String appTag;

    public static Context getAppContext() {
        return appContext;
    }

    public static void setAppContext(Context appContext) {
        AppContextHolder.appContext = appContext;
    }

    public static void setAppTag(String appTag) {
        AppContextHolder.appTag = appTag;
    }

    public static String getAppTag() {
        return appTag;
    }

}
