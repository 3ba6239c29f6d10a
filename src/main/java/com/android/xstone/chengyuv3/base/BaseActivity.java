package com.android.xstone.chengyuv3.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the view of getLayoutId(), then runs initWidget() and processLogic(). Keeps the open
 * activities, so ActivityUtil.exit() can finish them all.
 */
public abstract class BaseActivity extends Activity {

    public static final List<Activity> ACTIVITIES = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ACTIVITIES.add(this);
        setContentView(getLayoutId());
        initWidget();
        processLogic();
    }

    @Override
    protected void onDestroy() {
        ACTIVITIES.remove(this);
        super.onDestroy();
    }

    protected abstract int getLayoutId();

    protected void initWidget() {
    }

    protected void processLogic() {
    }
}
