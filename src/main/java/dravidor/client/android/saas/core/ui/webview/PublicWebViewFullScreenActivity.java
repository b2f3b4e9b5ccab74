/*
 * Full-screen web view screen without a title bar that opens a URL or an HTML string, chosen by an
 * open type in the launching intent: 1 for URL, 2 for HTML. onSafeCreate hides the title and
 * status bar, then reads the extras and finishes on an unknown type or empty content. After each
 * page load it tells the page whether the device is on Wi-Fi.
 */
package dravidor.client.android.saas.core.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import fanying.client.android.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.commandhandler.CommandHandlers;
import dravidor.client.android.saas.core.commandhandler.DraviDorCommandHandlers;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import dravidor.client.android.saas.library.webview.IWebView;

public class PublicWebViewFullScreenActivity extends WebViewActivity {

    private static final String OPEN_TYPE = "open_type";
    private static final String TITLE = "default_title";
    private static final String URL = "url";
    private static final String HTML = "html";

    private String mUrlString;
    private String mHtmlString;
    private int mOpenType;

    private final List<CommandHandlers> mCommandHandlersList = new ArrayList<CommandHandlers>();

    /**
     * No title extra is passed, since this screen leaves the title bar empty.
     */
    public static void launch(Activity from, String url) {
        if (from != null) {
            from.startActivity(new Intent(from, PublicWebViewFullScreenActivity.class).putExtra(OPEN_TYPE, 1).putExtra(URL, url));
        }
    }

    public static void launchHtml(Activity from, String html) {
        if (from != null) {
            from.startActivity(new Intent(from, PublicWebViewFullScreenActivity.class).putExtra(OPEN_TYPE, 2).putExtra(HTML, html));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is added, so the
        // no-title and fullscreen settings run ahead of the base class setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onSafeCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing type extra reads as 0 and finishes the activity.
        mOpenType = intent.getIntExtra(OPEN_TYPE, 0);
        if (mOpenType == 1) {
            mUrlString = intent.getStringExtra(URL);
            if (TextUtils.isEmpty(mUrlString)) {
                finish();
            }
        } else if (mOpenType == 2) {
            mHtmlString = intent.getStringExtra(HTML);
            if (TextUtils.isEmpty(mHtmlString)) {
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    public int onGetContentViewLayoutId() {
        return R.layout.activity_core_web_view_full_screen;
    }

    @Override
    public void onInitTitleBar(TitleBar titleBar) {
    }

    @Override
    public void onInitView() {
    }

    @Override
    public boolean isInterceptUrlTitle() {
        if (mOpenType == 2) {
            return false;
        }
        return super.isInterceptUrlTitle();
    }

    @Override
    public void onLoadWebView(IWebView webview, LoadingView loadingView) {
        mCommandHandlersList.add(new DraviDorCommandHandlers(this));
        if (mOpenType == 1) {
            loadUrl(mUrlString);
        } else if (mOpenType == 2) {
            loadHtml(mHtmlString);
        }
    }

    @Override
    public List<CommandHandlers> onGetCommandHandlers() {
        return mCommandHandlersList;
    }

    @Override
    public boolean isInterceptUrlShowRightButton() {
        // Only URL content enables the right-hand button.
        return mOpenType == 1;
    }

    @Override
    public void onLoadUrlFinished(IWebView webview, String url) {
        super.onLoadUrlFinished(webview, url);
        // The page's isWifi function is called with the string "1" on Wi-Fi or "0" otherwise, for
        // example javascript:isWifi("1"); this has an effect only if the loaded page defines
        // isWifi.
        loadUrl("javascript:isWifi(\"" + (NetworkUtils.isWifiConnected(this)?1:0 ) + "\")");
    }
}
