/*
 * Shows a dialog with a bundled HTML policy page in a WebView and reports the user's agree or
 * disagree tap to a single listener before dismissing itself. The view fields are filled by the
 * binding class, and initWidget and initClick use them, so the binding must have run first.
 */
package com.android.xstone.chengyuv3.ui.dialog;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.android.xstone.chengyuv3.R;
import com.android.xstone.chengyuv3.base.BaseDialog;
import com.android.xstone.chengyuv3.utils.FastClickUtil;
import com.android.xstone.chengyuv3.utils.WebViewUtil;

public class LaunchPolicyDialog extends BaseDialog {

    WebView mPolicyWv;
    ImageView mAgreeBtn;
    ImageView mDisAgreeBtn;

    private OnClickListener mListener;

    public LaunchPolicyDialog(Context context) {
        super(context, R.style.NormalDialog);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_launch_policy;
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        // Touching outside does not dismiss the dialog, which leaves the two buttons as the only
        // way to answer by touch.
        setCanceledOnTouchOutside(false);

        mPolicyWv.getSettings().setSupportZoom(true);
        mPolicyWv.getSettings().setBuiltInZoomControls(true);
        mPolicyWv.getSettings().setJavaScriptEnabled(true);
        mPolicyWv.getSettings().setDomStorageEnabled(true);
        // Link loads inside the page are routed through WebViewUtil.onShouldOverrideUrlLoading by
        // the client built below.
        WebViewUtil.initWebViewSetting(mPolicyWv, onDefaultWebViewClient(), null);
        mPolicyWv.loadUrl("file:///android_asset/launch_policy_guidance.html");
    }

    @Override
    protected void initClick() {
        super.initClick();
        mDisAgreeBtn.setOnClickListener(v -> {
            // Repeated quick taps are dropped so the listener is not told twice.
            if (FastClickUtil.isFastClick()) return;
            if (null != mListener) {
                // The listener runs before dismiss, so it can still act on the dialog while it is
                // showing.
                mListener.isAgree(false);
            }
            dismiss();
        });

        mAgreeBtn.setOnClickListener(v -> {
            if (FastClickUtil.isFastClick()) return;
            if (null != mListener) {
                mListener.isAgree(true);
            }
            dismiss();
        });
    }

    /**
     * Only one listener is kept, and a later call replaces it. Returns this so calls can be
     * chained.
     */
    public LaunchPolicyDialog setListener(OnClickListener listener) {
        mListener = listener;
        return this;
    }

    private WebViewClient onDefaultWebViewClient() {
        return new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                return WebViewUtil.onShouldOverrideUrlLoading(url);
            }
        };
    }

    public interface OnClickListener {
        void isAgree(boolean isAgree);
    }
}
