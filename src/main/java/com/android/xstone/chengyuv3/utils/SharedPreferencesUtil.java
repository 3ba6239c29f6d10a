/*
 * Reads and writes boolean settings in a private preferences file named config, through one shared
 * instance that reaches it via the context BaseApplication stores.
 */
package com.android.xstone.chengyuv3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.android.xstone.chengyuv3.base.BaseApplication;

/**
 * The app's settings, in its SharedPreferences.
 */
public class SharedPreferencesUtil {

    private static final SharedPreferencesUtil INSTANCE = new SharedPreferencesUtil();

    public static SharedPreferencesUtil getInstance() {
        return INSTANCE;
    }

    /**
     * Fetched on each call, not cached, so it needs BaseApplication.onCreate() to have run first;
     * before that getContext() is null and this call throws.
     */
    private SharedPreferences getPreferences() {
        return BaseApplication.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getPreferences().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }
}
