/*
 * Container view that picks one web engine at construction, adds it as a full-size child and
 * forwards IWebView calls to it through iWebView. Callers use only this class, so pages, settings
 * and callbacks go through one API whichever engine was chosen. The fading-edge, scrollbar-fading
 * and sound-effect setters of IWebView are not overridden; View's own methods satisfy them, so
 * they apply to this container.
 */
package dravidor.client.android.saas.library.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import fanying.client.android.utils.AndroidUtils;

public class YCWebView extends FrameLayout implements IWebView {

    /**
     * Set by initView in every constructor, so it is non-null once construction finishes; all
     * forwarding methods rely on that.
     */
    private IWebView iWebView;

    public YCWebView(@NonNull Context context) {
        super(context);
        initView();
    }

    public YCWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public YCWebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    /**
     * FrameLayout's four-argument constructor exists only from API 21, hence the annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public YCWebView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Builds exactly one engine child per instance. The branch depends only on the two
     * AndroidUtils checks, so the engine choice is fixed for the life of the view.
     */
    private void initView() {
        /*
         * 4.4系统使用X5Webview, 其他系统使用SystemWebView
         */
        if (AndroidUtils.hasKitkat() && !AndroidUtils.hasLollipop()) {
            //使用X5Webview
            X5WebView x5WebView = new X5WebView(getContext());
            // The engine fills this layout with MATCH_PARENT in both directions, so sizing this
            // container sizes the page.
            addView(x5WebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            iWebView = x5WebView;
        } else {
            //使用SystemWebView
            SystemWebView systemWebView = new SystemWebView(getContext());
            addView(systemWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            iWebView = systemWebView;
        }
    }

    @Override
    public void loadUrl(String url) {
        iWebView.loadUrl(url);
    }

    @Override
    public void loadData(String data, String mimeType, String encoding) {
        iWebView.loadData(data, mimeType, encoding);
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        iWebView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public String getTitle() {
        return iWebView.getTitle();
    }

    @Override
    public String getUrl() {
        return iWebView.getUrl();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        iWebView.addJavascriptInterface(object, name);
    }

    @Override
    public boolean canGoBack() {
        return iWebView.canGoBack();
    }

    @Override
    public void goBack() {
        iWebView.goBack();
    }

    @Override
    public WebViewSetting getWebViewSettings() {
        // Returns the engine's own settings wrapper, so settings applied through it reach the
        // engine actually in use.
        return iWebView.getWebViewSettings();
    }

    @Override
    public void setWebViewChromeClient(WebViewChromeClient webViewChromeClient) {
        iWebView.setWebViewChromeClient(webViewChromeClient);
    }

    @Override
    public void setWebViewClient(WebViewClient webViewClient) {
        iWebView.setWebViewClient(webViewClient);
    }

    @Override
    public void onDestroy() {
        // Only the engine is told. The host must call this itself, since nothing in this class
        // ties it to the view's lifecycle.
        iWebView.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        iWebView.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onBackPressed() {
        // Returns the engine's answer unchanged, letting the host decide whether to handle Back
        // itself.
        return iWebView.onBackPressed();
    }
}
