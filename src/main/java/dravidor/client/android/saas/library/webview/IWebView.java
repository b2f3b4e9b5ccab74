/*
 * Common contract for a web view, so callers can load content, navigate, configure settings and
 * receive callbacks without depending on which engine renders the page. YCWebView implements it by
 * forwarding to an engine view, and the host passes destroy, activity-result and back-press events
 * through the last three methods.
 */
package dravidor.client.android.saas.library.webview;

import android.content.Intent;

public interface IWebView {
    void loadUrl(String url);

    void loadData(String data, String mimeType, String encoding);

    void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl);

    String getTitle();

    String getUrl();

    void  addJavascriptInterface(Object object, String name);

    boolean canGoBack();

    void goBack();

    WebViewSetting getWebViewSettings();

    void setVerticalFadingEdgeEnabled(boolean verticalFadingEdgeEnabled);

    void setHorizontalFadingEdgeEnabled(boolean horizontalFadingEdgeEnabled);

    void setWebViewChromeClient(WebViewChromeClient webViewChromeClient);

    void setWebViewClient(WebViewClient webViewClient);

    void setScrollbarFadingEnabled(boolean scrollbarFadingEnabled);

    void setSoundEffectsEnabled(boolean soundEffectsEnabled);

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    boolean onBackPressed();
}
