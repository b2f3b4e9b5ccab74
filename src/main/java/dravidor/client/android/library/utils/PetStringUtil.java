/*
 * Resolves string resources through the application instance and turns integer fen amounts into
 * yuan text with two decimals, optionally behind the currency sign.
 */
package dravidor.client.android.library.utils;

import java.text.DecimalFormat;

import dravidor.client.android.library.BaseApplication;

/**
 * App strings and money text. Amounts come from the server in fen (1/100 yuan).
 */
public class PetStringUtil {

    public static String getString(int resId) {
        return BaseApplication.app.getString(resId);
    }

    /**
     * 分 → 元, "0.00".
     */
    public static String getFormatStringByFen(int fen) {
        // Dividing by 100.0 gives a double before formatting, so 1999 gives "19.99", 5 gives
        // "0.05" and -150 gives "-1.50".
        return new DecimalFormat("0.00").format(fen / 100.0);
    }

    /**
     * 分 → 元 with the label, "¥0.00".
     */
    public static String getFormatStringByFenWithLabel(int fen) {
        return "\uffe5" + getFormatStringByFen(fen);
    }
}
