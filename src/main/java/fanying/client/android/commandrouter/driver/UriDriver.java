package fanying.client.android.commandrouter.driver;

import android.net.Uri;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a link such as {@code youchong://pet/detail?petId=12}: the command name is the link
 * without query or fragment ({@code youchong://pet/detail}, scheme and host lower-cased, no
 * trailing slash), the parameters are its query values.
 */
public class UriDriver {

    /** The command name of the link, or null when it is not a hierarchical link with a scheme. */
    public String getCommandName(String url) {
        Uri uri = parse(url);
        if (uri == null) {
            return null;
        }
        String path = uri.getPath() == null ? "" : uri.getPath();
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        String authority = uri.getAuthority() == null ? "" : uri.getAuthority().toLowerCase();
        return uri.getScheme().toLowerCase() + "://" + authority + path;
    }

    /** The query values of the link by name (the first value of a repeated name). */
    public Map<String, String> getParams(String url) {
        Map<String, String> params = new LinkedHashMap<String, String>();
        Uri uri = parse(url);
        if (uri != null) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }

    private static Uri parse(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Uri uri = Uri.parse(url.trim());
        return uri.isHierarchical() && !TextUtils.isEmpty(uri.getScheme()) ? uri : null;
    }
}
