package com.android.xstone.chengyuv3.utils;

import android.app.Activity;

import com.android.xstone.chengyuv3.base.BaseActivity;

import java.util.ArrayList;

public class ActivityUtil {

    /**
     * Exits the app by finishing every open activity.
     */
    public static void exit() {
        for (Activity activity : new ArrayList<>(BaseActivity.ACTIVITIES)) {
            activity.finish();
        }
    }
}
