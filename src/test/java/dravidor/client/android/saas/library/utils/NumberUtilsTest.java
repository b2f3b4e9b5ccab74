/*
 * Checks how NumberUtils turns amounts and fractions into display strings.
 */
package dravidor.client.android.saas.library.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumberUtilsTest {

    @Test
    public void fenBecomeYuanWithTwoDecimals() {
        // Amounts are in fen, 100 to a yuan, so 12345 fen prints as 123.45 behind the fullwidth
        // yuan sign.
        assertEquals("\uffe50.00", NumberUtils.fenToYuan(0));
        assertEquals("\uffe5123.45", NumberUtils.fenToYuan(12345));
        // A negative amount keeps its minus sign after the currency sign, so -5 fen is -0.05.
        assertEquals("\uffe5-0.05", NumberUtils.fenToYuan(-5));
    }

    @Test
    public void decimalsRoundHalfEven() {
        // Ties go to the even digit: 0.125 drops to 0.12 and 0.25 to 0.2, while 0.75 goes up to
        // 0.8.
        assertEquals("0.12", NumberUtils.format2Decimal(0.125));
        assertEquals("0.2", NumberUtils.format1Decimal(0.25));
        assertEquals("0.8", NumberUtils.format1Decimal(0.75));
    }
}
