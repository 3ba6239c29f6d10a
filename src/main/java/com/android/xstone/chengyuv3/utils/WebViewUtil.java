package com.android.xstone.chengyuv3.utils;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.xstone.chengyuv3.base.BaseApplication;

public class WebViewUtil {

    public static void initWebViewSetting(WebView webView, WebViewClient client, WebChromeClient chromeClient) {
        webView.setWebViewClient(client);
        webView.setWebChromeClient(chromeClient);
    }

    /**
     * Web and file links stay in the WebView (false). Any other scheme (mailto:, tel:, ...) goes to
     * the system, and true tells the WebView not to load it.
     */
    public static boolean onShouldOverrideUrlLoading(String url) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if ("http".equals(scheme) || "https".equals(scheme) || "file".equals(scheme)) return false;
        Intent intent = new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getContext().startActivity(intent);
        return true;
    }
}
