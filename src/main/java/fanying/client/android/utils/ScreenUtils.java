/*
 * Converts dp and sp to pixels, and reports the screen size and a density bucket name, all taken
 * from the resources' DisplayMetrics.
 */
package fanying.client.android.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 1.5 gives 15, and 3 dp gives 4.5 + 0.5, so 5.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // scaledDensity includes the user's font scale: 14 sp at density 2 with font scale 1.15
        // gives 32.2 + 0.5, truncated to 32 px.
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // These are the current metrics, so width and height swap when the screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 屏幕密度档位：ldpi / mdpi / hdpi / xhdpi / xxhdpi / xxxhdpi。
     */
    public static String getDpi(Context context) {
        int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        // Each bucket covers densities up to its own constant, so 320 is xhdpi and 400 is xxhdpi.
        // Anything above the xxhdpi constant becomes xxxhdpi.
        if (densityDpi <= DisplayMetrics.DENSITY_LOW) {
            return "ldpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_MEDIUM) {
            return "mdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_HIGH) {
            return "hdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XHIGH) {
            return "xhdpi";
        } else if (densityDpi <= DisplayMetrics.DENSITY_XXHIGH) {
            return "xxhdpi";
        }
        return "xxxhdpi";
    }
}
