/*
 * Looks up the dialog's WebView and its two button images by id and assigns them to the dialog's
 * package-visible fields. Unbind clears those fields again.
 */
package com.android.xstone.chengyuv3.ui.dialog;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.android.xstone.chengyuv3.R;

public class LaunchPolicyDialog_ViewBinding implements Unbinder {
    private LaunchPolicyDialog target;

    public LaunchPolicyDialog_ViewBinding(LaunchPolicyDialog target) {
        // Without an explicit root view, lookups search the dialog window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public LaunchPolicyDialog_ViewBinding(LaunchPolicyDialog target, View source) {
        this.target = target;

        // Each lookup throws if the id is absent or the view has a different type.
        target.mPolicyWv = Utils.findRequiredViewAsType(source, R.id.launch_dialog_wv, "field 'mPolicyWv'", WebView.class);
        target.mAgreeBtn = Utils.findRequiredViewAsType(source, R.id.launch_dialog_agree, "field 'mAgreeBtn'", ImageView.class);
        target.mDisAgreeBtn = Utils.findRequiredViewAsType(source, R.id.launch_dialog_disagree, "field 'mDisAgreeBtn'", ImageView.class);
    }

    @Override
    public void unbind() {
        LaunchPolicyDialog target = this.target;
        // A second unbind fails instead of quietly clearing the fields again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mPolicyWv = null;
        target.mAgreeBtn = null;
        target.mDisAgreeBtn = null;
    }
}
