/*
 * Runs a web page screen around one YCWebView, leaving the layout, title bar, extra views, link
 * commands and first load to a subclass. Creation wires the back button, web settings and both web
 * clients, then post-creation runs the subclass hooks in a fixed order and shows the loading view
 * just before the subclass starts its load. mPageShown makes hiding the loading view a one-time
 * step per load, and decides whether a load error turns into the fail view. Command handlers get
 * the first claim on both non-web links and the back key, ahead of the web view itself.
 */
package dravidor.client.android.saas.core.ui.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import fanying.client.android.uilibrary.utils.OnNotFastClickListener;

import java.util.List;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.bean.ChannelInfoBean;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.PetstarActivity;
import dravidor.client.android.saas.core.commandhandler.CommandHandlers;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import dravidor.client.android.saas.library.webview.IWebView;
import dravidor.client.android.saas.library.webview.SslError;
import dravidor.client.android.saas.library.webview.SslErrorHandler;
import dravidor.client.android.saas.library.webview.WebViewChromeClient;
import dravidor.client.android.saas.library.webview.WebViewClient;
import dravidor.client.android.saas.library.webview.WebViewSetting;
import dravidor.client.android.saas.library.webview.YCWebView;

/**
 * Base of the web page screens. onSafeCreate sets the layout up (title bar, loading view, web
 * view with settings and clients); the subclass reads its intent after super.onSafeCreate, so
 * the subclass hooks (open-in-browser button, title bar, views, load) run in onSafePostCreate,
 * unless the screen is already finishing.
 */
public abstract class WebViewActivity extends PetstarActivity {

    /**
     * Null when the layout has no titleBar; each use checks it first.
     */
    private TitleBar mTitleBar;
    /**
     * Null when the layout has no loadingView; each use checks it first, and the retry listener is
     * only attached when it exists.
     */
    private LoadingView mLoadingView;
    /**
     * Set from the view tree in onSafeCreate and cleared in onSafeDestroy; onBackPressed and
     * onSafeActivityResult check for that null.
     */
    private YCWebView mWebView;
    /**
     * Becomes true at the first showPage of a load and goes back to false only when the fail view
     * is tapped to retry.
     */
    private boolean mPageShown;

    /**
     * Layout holding a TitleBar (id titleBar, optional), a LoadingView (id loadingView, optional)
     * and one YCWebView.
     */
    public abstract int onGetContentViewLayoutId();

    public abstract void onInitTitleBar(TitleBar titleBar);

    public abstract void onInitView();

    /**
     * Called once, last in onSafePostCreate, with the loading view already spinning; loadingView
     * may be null.
     */
    public abstract void onLoadWebView(IWebView webView, LoadingView loadingView);

    /**
     * Handlers for app-scheme (non-http) links.
     */
    public abstract List<CommandHandlers> onGetCommandHandlers();

    /**
     * Asked only when the layout has a title bar; true adds the open-in-browser button on the
     * right.
     */
    public abstract boolean isInterceptUrlShowRightButton();

    /**
     * Whether the title bar takes the page's title.
     */
    public boolean isInterceptUrlTitle() {
        // With the default true, both onReceivedTitle and onPageFinished copy a non-empty page
        // title into the title bar.
        return true;
    }

    /**
     * Runs after the loading view is hidden and the title is updated, for each finished page.
     */
    public void onLoadUrlFinished(IWebView webView, String url) {
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        // The content view must be set before the lookups below, and mWebView must be found before
        // initWebView, which dereferences it without a check.
        setContentView(onGetContentViewLayoutId());
        mTitleBar = (TitleBar) findViewById(R.id.titleBar);
        mLoadingView = (LoadingView) findViewById(R.id.loadingView);
        // Searches the whole content tree, so the web view can sit at any depth in the layout.
        mWebView = findWebView(findViewById(android.R.id.content));
        initTitleBar();
        initWebView();
    }

    @Override
    protected void onSafePostCreate() {
        super.onSafePostCreate();
        // A screen that finished during creation skips every subclass hook, so it never builds
        // views or starts a load.
        if (isFinishing()) {
            return;
        }
        if (mTitleBar != null && isInterceptUrlShowRightButton()) {
            mTitleBar.setRightView(getString(R.string.core_webview_open_in_browser));
            mTitleBar.setRightViewOnClickListener(new OnNotFastClickListener() {
                @Override
                public void onSafeClickNotFast(View v) {
                    // Reads the URL at tap time, so after in-page navigation the browser opens the
                    // page now shown; with nothing loaded the tap does nothing.
                    String url = mWebView.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        PublicWebViewActivity.launchExternal(getActivity(), url);
                    }
                }
            });
        }
        // onInitTitleBar runs after the right button is set, so the subclass can still change or
        // replace it.
        if (mTitleBar != null) {
            onInitTitleBar(mTitleBar);
        }
        onInitView();
        if (mLoadingView != null) {
            mLoadingView.setLoading(true);
        }
        onLoadWebView(mWebView, mLoadingView);
    }

    /**
     * Depth-first, in child order, returning the first match or null. For a root holding a layout
     * with children TitleBar and YCWebView, the loop skips the TitleBar and returns the second
     * child.
     */
    private static YCWebView findWebView(View view) {
        if (view instanceof YCWebView) {
            return (YCWebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                YCWebView webView = findWebView(group.getChildAt(i));
                if (webView != null) {
                    return webView;
                }
            }
        }
        return null;
    }

    private void initTitleBar() {
        if (mTitleBar == null) {
            return;
        }
        mTitleBar.setLeftViewIsBack();
        // The back arrow goes through onBackPressed, so handlers and web history get the tap
        // before the screen closes.
        mTitleBar.setLeftViewOnClickListener(new OnNotFastClickListener() {
            @Override
            public void onSafeClickNotFast(View v) {
                onBackPressed();
            }
        });
    }

    private void initWebView() {
        WebViewSetting settings = mWebView.getWebViewSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        // Keeps the platform's user agent and appends " PetStar/" and the app version name, so
        // pages can tell which app version loads them.
        settings.setUserAgentString(settings.getUserAgentString() + " PetStar/" + BaseApplication.VERSIONNAME);
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.setHorizontalFadingEdgeEnabled(false);

        if (mLoadingView != null) {
            mLoadingView.setOnLoadFailListener(new LoadingView.OnLoadingViewClickFailListener() {
                @Override
                public void onClickFailView() {
                    // Reloads whatever URL the view holds; clearing mPageShown first lets the next
                    // finish hide the loading view again and lets a new error show the fail view.
                    String url = mWebView.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        mPageShown = false;
                        mLoadingView.setLoading(true);
                        mWebView.loadUrl(url);
                    }
                }
            });
        }

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(IWebView webView, String url) {
                // Returning true keeps the web view from loading the URL itself.
                return handleCommandUrl(url);
            }

            @Override
            public void onPageFinished(IWebView webView, String url) {
                // showPage is also reached at progress 100; whichever comes first hides the
                // loading view and the other does nothing.
                showPage();
                if (isInterceptUrlTitle() && mTitleBar != null && !TextUtils.isEmpty(webView.getTitle())) {
                    mTitleBar.setTitleView(webView.getTitle());
                }
                onLoadUrlFinished(webView, url);
            }

            @Override
            public void onReceivedError(IWebView webView, int errorCode, String description, String failingUrl) {
                // An error after the page has shown leaves it visible; the fail view only replaces
                // a page that never appeared.
                if (!mPageShown && mLoadingView != null) {
                    mLoadingView.setLoadFailVisible(true);
                }
            }

            @Override
            public void onReceivedSslError(IWebView webView, SslErrorHandler handler, SslError error) {
                // SSL errors are let through only when the app's package channel sets
                // isIgnoreWebViewSSL; with no app instance or channel the load is cancelled.
                ChannelInfoBean channel = BaseApplication.appLike != null
                        ? BaseApplication.appLike.getPackageChannel() : null;
                if (channel != null && channel.isIgnoreWebViewSSL) {
                    handler.proceed();
                } else {
                    handler.cancel();
                }
            }
        });

        mWebView.setWebViewChromeClient(new WebViewChromeClient() {
            @Override
            public void onProgressChanged(IWebView webView, int progress) {
                if (progress >= 100) {
                    showPage();
                }
            }

            @Override
            public void onReceivedTitle(IWebView webView, String title) {
                if (isInterceptUrlTitle() && mTitleBar != null && !TextUtils.isEmpty(title)) {
                    mTitleBar.setTitleView(title);
                }
            }
        });
    }

    /**
     * http(s) and other web URLs load in the page; any other scheme is an app command, routed
     * through the handlers and never loaded.
     */
    private boolean handleCommandUrl(String url) {
        // Empty URLs and these web schemes return false so the web view loads them. A link such as
        // "tel:123" falls through to the handlers instead.
        if (TextUtils.isEmpty(url) || url.startsWith("http://") || url.startsWith("https://")
                || url.startsWith("file://") || url.startsWith("javascript:") || url.startsWith("about:")) {
            return false;
        }
        List<CommandHandlers> handlers = onGetCommandHandlers();
        if (handlers != null) {
            // The first handler returning true ends the search; if none does, the URL is still
            // reported as handled and is never loaded.
            for (CommandHandlers handler : handlers) {
                if (handler.executeCommand(url)) {
                    break;
                }
            }
        }
        return true;
    }

    private void showPage() {
        // Runs its body once per load; later calls leave the loading view alone.
        if (!mPageShown) {
            mPageShown = true;
            if (mLoadingView != null) {
                mLoadingView.setLoading(false);
            }
        }
    }

    public void loadUrl(String url) {
        mWebView.loadUrl(url);
    }

    public void loadHtml(String html) {
        // A null base URL gives the HTML no origin for relative links; the text is read as UTF-8.
        mWebView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
    }

    @Override
    public void onBackPressed() {
        // Order: command handlers first, then the web view, and the screen closes only when
        // neither takes the key.
        List<CommandHandlers> handlers = onGetCommandHandlers();
        if (handlers != null) {
            for (CommandHandlers handler : handlers) {
                if (handler.onBackPressed()) {
                    return;
                }
            }
        }
        if (mWebView != null && mWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onSafeActivityResult(int requestCode, int resultCode, Intent data) {
        super.onSafeActivityResult(requestCode, resultCode, data);
        if (mWebView != null) {
            // Results are passed on to the web view after the activity's own handling.
            mWebView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSafeDestroy() {
        super.onSafeDestroy();
        if (mWebView != null) {
            // Clearing the field lets the null checks in later callbacks skip the destroyed view.
            mWebView.onDestroy();
            mWebView = null;
        }
    }
}
