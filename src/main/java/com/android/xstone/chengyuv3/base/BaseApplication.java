package com.android.xstone.chengyuv3.base;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for the utilities that take none.
 */
public class BaseApplication extends Application {

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
