/*
 * Web view screen that opens either a remote URL or an HTML string, chosen by an open type in the
 * launching intent, plus a helper that hands a URL to an outside browser instead. The static
 * launch methods pack type, title and content into extras, and onSafeCreate reads them back,
 * finishing the activity when the type is unknown or the content is empty. The base
 * WebViewActivity then calls the overrides for layout, title bar, command handlers and loading,
 * with type 1 meaning URL and type 2 meaning HTML.
 */
package dravidor.client.android.saas.core.ui.webview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import fanying.client.android.uilibrary.utils.ToastUtils;
import fanying.client.android.utils.IntentUtils;

import java.util.ArrayList;
import java.util.List;

import dravidor.client.android.WebUrlConfig;
import dravidor.client.android.library.utils.FileLogUtils;
import dravidor.client.android.saas.R;
import dravidor.client.android.saas.core.commandhandler.CommandHandlers;
import dravidor.client.android.saas.core.commandhandler.DraviDorCommandHandlers;
import dravidor.client.android.saas.core.uilibrary.publicview.LoadingView;
import dravidor.client.android.saas.core.uilibrary.titlebar.TitleBar;
import dravidor.client.android.saas.library.webview.IWebView;

public class PublicWebViewActivity extends WebViewActivity {

    /**
     * Extra keys shared by the launch methods and onSafeCreate; both sides must use the same keys.
     */
    private static final String OPEN_TYPE = "open_type";
    private static final String TITLE = "default_title";
    private static final String URL = "url";
    private static final String HTML = "html";

    private String mDefaultTitleString;
    private String mUrlString;
    private String mHtmlString;
    private int mOpenType;

    private final List<CommandHandlers> mCommandHandlersList = new ArrayList<CommandHandlers>();

    /**
     * Adds common parameters to the URL and builds a view intent; when no installed app can handle
     * it, a toast is shown instead, since startActivity would throw for an intent with no matching
     * activity.
     */
    public static void launchExternal(Activity from, String url) {
        if (from != null) {
            FileLogUtils.wtf("WEBVIEW--->", "PublicWebViewActivity launchExternal---> \nurl--->" + url);
            Intent intent = IntentUtils.openLink(WebUrlConfig.addCommonParams(url, true));
            if(IntentUtils.isIntentAvailable(from, intent)) {
                from.startActivity(intent);
            }else{
                ToastUtils.show(from, "无法调用浏览器");
            }
        }
    }

    public static void launch(Activity from, String url, String title) {
        if (from != null) {
            FileLogUtils.wtf("WEBVIEW--->", "PublicWebViewActivity launch--->" + title + " \nurl--->" + url);
            from.startActivity(new Intent(from, PublicWebViewActivity.class).putExtra(OPEN_TYPE, 1).putExtra(TITLE, title).putExtra(URL, url));
        }
    }

    public static void launchHtml(Activity from, String html, String title) {
        if (from != null) {
            from.startActivity(new Intent(from, PublicWebViewActivity.class).putExtra(OPEN_TYPE, 2).putExtra(TITLE, title).putExtra(HTML, html));
        }
    }

    @Override
    protected void onSafeCreate(Bundle savedInstanceState) {
        super.onSafeCreate(savedInstanceState);
        final Intent intent = getIntent();
        // A missing type extra reads as 0, which falls to the final branch and finishes the
        // activity.
        mOpenType = intent.getIntExtra(OPEN_TYPE, 0);
        if (mOpenType == 1) {
            mDefaultTitleString = intent.getStringExtra(TITLE);
            mUrlString = intent.getStringExtra(URL);
            if (TextUtils.isEmpty(mUrlString)) {
                finish();
            }
        } else if (mOpenType == 2) {
            mDefaultTitleString = intent.getStringExtra(TITLE);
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
        return R.layout.activity_core_web_view;
    }

    @Override
    public void onInitTitleBar(TitleBar titleBar) {
        titleBar.setTitleView(mDefaultTitleString);
    }

    @Override
    public void onInitView() {
    }

    /**
     * For HTML content the answer is fixed to false; URL content defers to the base class rule.
     */
    @Override
    public boolean isInterceptUrlTitle() {
        if (mOpenType == 2) {
            return false;
        }
        return super.isInterceptUrlTitle();
    }

    @Override
    public void onLoadWebView(IWebView webview, LoadingView loadingView) {
        // Registers the app's command handlers before the content loads, so they are in the list
        // that onGetCommandHandlers returns.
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
        // Only URL content enables the right-hand title button.
        return mOpenType == 1;
    }

    @Override
    protected void onSafeRelease() {
        super.onSafeRelease();
    }
}
