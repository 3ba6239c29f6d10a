package com.android.xstone.chengyuv3.utils;

import android.os.SystemClock;

public class FastClickUtil {

    private static final long MIN_CLICK_DELAY_TIME = 500;
    // 0 until a tap is let through, so the first tap is never flagged.
    private static long sLastClickTime;

    /**
     * True when the last tap let through was less than MIN_CLICK_DELAY_TIME ago.
     */
    public static boolean isFastClick() {
        long time = SystemClock.elapsedRealtime();
        if (sLastClickTime != 0 && time - sLastClickTime < MIN_CLICK_DELAY_TIME) return true;
        sLastClickTime = time;
        return false;
    }
}
