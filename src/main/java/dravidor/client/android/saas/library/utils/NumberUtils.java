/*
 * Formats numbers as fixed-decimal text; fenToYuan treats its argument as hundredths and prefixes
 * the fullwidth currency sign U+FFE5. DecimalFormat rounds half-even, so format1Decimal(2.25)
 * gives "2.2".
 */
package dravidor.client.android.saas.library.utils;

import java.text.DecimalFormat;

public class NumberUtils {
    public static String fenToYuan(int fen) {
        String yuan;
        if (fen == 0) {
            yuan = "\uffe50.00";
        } else {
            DecimalFormat df = new DecimalFormat("0.00");
            yuan = "\uffe5" + df.format(fen / 100.0);
        }
        return yuan;
    }

    public static String format2Decimal(double value) {
        DecimalFormat df = new DecimalFormat("0.00");
        return df.format(value);
    }

    public static String format1Decimal(double value) {
        DecimalFormat df = new DecimalFormat("0.0");
        return df.format(value);
    }
}
