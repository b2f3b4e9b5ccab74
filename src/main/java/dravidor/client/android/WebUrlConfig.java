/*
 * Builds the URLs of the app's web pages. getWebHost picks the host for the build, page paths are
 * appended to it, and addCommonParams tags any URL with query parameters that identify the client
 * and, on request, the logged-in user.
 */
package dravidor.client.android;

import android.net.Uri;
import android.text.TextUtils;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.account.Account;
import dravidor.client.android.library.account.AccountManager;

/**
 * Web pages the app opens. They live on the business host (BaseApplication.HOST_BIZ), or on the
 * test server's in a test build.
 */
public class WebUrlConfig {

    private static final String TEST_WEB_HOST = "http://test.api.example/";

    /**
     * TEST_WEB_HOST ends in a slash, so callers append page paths without a leading one.
     */
    private static String getWebHost() {
        return BaseApplication.IS_TEST_SERVER ? TEST_WEB_HOST : BaseApplication.HOST_BIZ;
    }

    /**
     * 用户协议.
     */
    public static String getUserProtocolUrl() {
        return getWebHost() + "saas/protocol.html";
    }

    /**
     * Appends the app's common query parameters: platform, version, channel and, with withUser,
     * the logged-in user's id.
     */
    public static String addCommonParams(String url, boolean withUser) {
        // A null or empty input is returned as it is, with no parameters added.
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        // Existing query parameters are kept and the new ones are appended after them, so
        // ".../p?a=1" becomes ".../p?a=1&plat=...&appVer=..."; Uri.Builder encodes each value.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("plat", String.valueOf(BaseApplication.PLAT_ID));
        builder.appendQueryParameter("appVer", String.valueOf(BaseApplication.VERSIONCODE));
        // Without appLike the channel parameter is simply left out, and the call does not fail.
        if (BaseApplication.appLike != null) {
            builder.appendQueryParameter("channel", String.valueOf(BaseApplication.appLike.getPackageChannel().channelCode));
        }
        if (withUser) {
            Account account = AccountManager.getInstance().getLoginAccount();
            // The login account is never null (a visitor when logged out), so this only decides
            // whether uid is added.
            if (!account.isVistor()) {
                builder.appendQueryParameter("uid", String.valueOf(account.getUid()));
            }
        }
        return builder.build().toString();
    }
}
