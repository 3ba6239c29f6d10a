package com.android.xstone.chengyuv3.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Sets the view of getLayoutId(), binds its views with ButterKnife, then runs initWidget() and
 * initClick().
 */
public abstract class BaseDialog extends Dialog {

    public BaseDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        initWidget();
        initClick();
    }

    protected abstract int getLayoutId();

    protected void initWidget() {
    }

    protected void initClick() {
    }
}
