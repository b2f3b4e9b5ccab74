/*
 * Formats a byte count with 1024-based units and one decimal place.
 */
package fanying.client.android.utils;

import java.text.DecimalFormat;

public class SizeUtils {

    /**
     * 文件大小转文字，如 512B、12.3KB、12.3MB、1.2GB。
     */
    public static String formetFileSize(long size) {
        DecimalFormat df = new DecimalFormat("0.0");
        if (size < 1024) {
            // Negative sizes print as 0B, and plain bytes get no decimal.
            return Math.max(size, 0) + "B";
        } else if (size < 1024L * 1024) {
            // 1536 gives 1.5KB. 1048575 is still below the MB limit but rounds to 1024.0KB.
            return df.format(size / 1024.0) + "KB";
        } else if (size < 1024L * 1024 * 1024) {
            return df.format(size / (1024.0 * 1024)) + "MB";
        }
        return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }
}
