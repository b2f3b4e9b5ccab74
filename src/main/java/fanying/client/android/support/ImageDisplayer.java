package fanying.client.android.support;

import android.text.TextUtils;

/**
 * 网络图片的缩略图地址：图片存在七牛，按七牛 imageView2 参数取指定尺寸。
 * 不是 http(s) 地址（本地文件、res 等）时原样返回。
 */
public class ImageDisplayer {

    public static String getS60PicUrl(String url) {
        return thumbnail(url, "imageView2/1/w/60/h/60");
    }

    public static String getS150PicUrl(String url) {
        return thumbnail(url, "imageView2/1/w/150/h/150");
    }

    public static String getWebP160PicUrl(String url) {
        return thumbnail(url, "imageView2/1/w/160/h/160/format/webp");
    }

    private static String thumbnail(String url, String params) {
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + params;
    }
}
