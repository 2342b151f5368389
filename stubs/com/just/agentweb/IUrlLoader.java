// Stand-in for AgentWeb (com.just.agentweb.IUrlLoader): loads pages and inline HTML into the WebView.
package com.just.agentweb;

public interface IUrlLoader {
    void loadUrl(String url);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);
}
