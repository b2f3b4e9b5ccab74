/*
 * Global logging switch and tag prefix, both read by LogUtils.
 */
package fanying.client.android.utils.log;

/**
 * 日志开关与 tag 前缀，由 Application 启动时设置，LogUtils 读取。
 */
public class LogHelper {

    public static boolean configAllowLog = true;

    public static String configTagPrefix = "";

    public static String tag(String tag) {
        // A null prefix leaves the tag as it is. Prefix "app-" with tag "Net" gives "app-Net".
        return configTagPrefix == null ? tag : configTagPrefix + tag;
    }
}
