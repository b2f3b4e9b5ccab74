/*
 * Returns a date's weekday from a Calendar in the default time zone.
 */
package fanying.client.android.utils.java;

import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    /**
     * 星期几：Calendar.DAY_OF_WEEK，1 = 周日 … 7 = 周六。
     */
    public static int getDayOfWeek(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The same instant can fall on different weekdays in different time zones.
        return calendar.get(Calendar.DAY_OF_WEEK);
    }
}
