/*
 * Lazily created single wrapper around the private SharedPreferences file "crp". getInstance
 * builds it from AppContextHolder's context, so setAppContext must run before the first call.
 * Until then, the null context makes construction throw a NullPointerException. Every put and
 * clear commits synchronously, so the value is written before the method returns.
 */
package com.caltenex.ble.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.caltenex.ble.util.AppContextHolder;

/**
 * Dfu Pref
 */
public class PrefsHelper {

    private static PrefsHelper instance = null;

    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        prefs = context.getSharedPreferences("crp", Context.MODE_PRIVATE);
        // One editor is reused for the object's lifetime; each write commits right away and
        // ignores commit's boolean result.
        editor = prefs.edit();
    }

    public static PrefsHelper getInstance() {
        if (instance == null) {
            // initInstance re-checks inside a lock, so threads racing here still create only one
            // instance.
            initInstance(AppContextHolder.getAppContext());
        }

        return instance;
    }

    private static void initInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void clear() {
        editor.clear();
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

}
