/*
 * Forwards each received page title to an optional HtmlParseCallback and hands every file-chooser
 * request from the page to the FileChooserCallback given at construction.
 */
package com.draranix.pssc.activity.web;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class MyWebChomeClient extends WebChromeClient {

    private HtmlParseCallback onHtmlParseCallback;
    private FileChooserCallback mOpenFileChooserCallBack;

    public interface HtmlParseCallback {
        void onHtmlParsed(String htmlTitle);
    }

    /**
     * openFileChooser2 serves the single-Uri callback style, and onShowFileChooser2 serves the
     * Uri-array style.
     */
    public interface FileChooserCallback {
        void openFileChooser2(ValueCallback<Uri> uploadMsg, String acceptType);

        boolean onShowFileChooser2(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }


    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);

        if (onHtmlParseCallback != null) {
            onHtmlParseCallback.onHtmlParsed(title);
        }
    }

    /**
     * The file-chooser methods use this callback without a null check, so it must be non-null.
     */
    public MyWebChomeClient(FileChooserCallback callback) {
        super();
        this.mOpenFileChooserCallBack = callback;
    }

    public void setOnHtmlParseCallback(HtmlParseCallback onHtmlParseCallback) {
        this.onHtmlParseCallback = onHtmlParseCallback;
    }

    public void openFileChooser(ValueCallback<Uri> valueCallback) {
        openFileChooser(valueCallback, "");

    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
        mOpenFileChooserCallBack.openFileChooser2(valueCallback, acceptType);

    }

    public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
        this.openFileChooser(valueCallback, acceptType);
    }


    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The host's result passes through unchanged; per the WebChromeClient contract, true means
        // filePathCallback will be invoked.
        return mOpenFileChooserCallBack.onShowFileChooser2(webView, filePathCallback, fileChooserParams);
    }


}
