// Stand-in for AgentWeb (com.just.agentweb.UrlLoaderImpl): the IUrlLoader over the built WebView.
package com.just.agentweb;

import android.webkit.WebView;

/**
 * Hands each load straight to the WebView it was built with.
 */
public class UrlLoaderImpl implements IUrlLoader {
    private final WebView webView;

    UrlLoaderImpl(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
