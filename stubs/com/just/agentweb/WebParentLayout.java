// Stand-in for AgentWeb (com.just.agentweb.WebParentLayout): the frame AgentWeb puts into the
// caller's parent, holding the WebView and, when the default indicator is used, a thin progress
// bar on top that follows the page's load progress and hides at 100.
package com.just.agentweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Holds the WebView full size, and with the indicator a plain horizontal ProgressBar 2 dp high on
 * top; the chrome client made here drives that bar and passes each callback on to the caller's
 * client, if there is one.
 */
public class WebParentLayout extends FrameLayout {
    private final WebView webView;
    private final ProgressBar progressBar;

    WebParentLayout(Context context, boolean indicator) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (indicator) {
            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setMax(100);
            progressBar.setVisibility(GONE);
            int height = Math.round(2 * context.getResources().getDisplayMetrics().density);
            addView(progressBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        } else {
            progressBar = null;
        }
    }

    WebView getWebView() {
        return webView;
    }

    /** A chrome client that moves the progress bar, then hands every call on to the caller's. */
    WebChromeClient chromeClient(final WebChromeClient delegate) {
        return new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progressBar != null) {
                    progressBar.setProgress(newProgress);
                    progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
                }
                if (delegate != null) delegate.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (delegate != null) delegate.onReceivedTitle(view, title);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                if (delegate != null) delegate.onReceivedIcon(view, icon);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // With no caller client this returns false, so the WebView cancels the file pick.
                // The library's own chrome client opens a file chooser itself.
                return delegate != null && delegate.onShowFileChooser(view, filePathCallback, params);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return delegate != null && delegate.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                return delegate != null && delegate.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                return delegate != null && delegate.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return delegate != null && delegate.onConsoleMessage(consoleMessage);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (delegate != null) delegate.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (delegate != null) delegate.onPermissionRequest(request); else request.deny();
            }

            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return delegate != null && delegate.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                if (delegate != null) delegate.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {
                if (delegate != null) delegate.onHideCustomView();
            }
        };
    }
}
