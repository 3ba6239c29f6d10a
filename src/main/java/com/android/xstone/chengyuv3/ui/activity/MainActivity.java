/*
 * A screen that only shows the activity_main layout; intentTo starts it from any context, and
 * BaseActivity registers it so ActivityUtil.exit() can finish it.
 */
package com.android.xstone.chengyuv3.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.android.xstone.chengyuv3.R;
import com.android.xstone.chengyuv3.base.BaseActivity;

public class MainActivity extends BaseActivity {

    public static void intentTo(Context context) {
        context.startActivity(new Intent(context, MainActivity.class));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }
}
