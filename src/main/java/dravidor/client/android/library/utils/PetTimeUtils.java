/*
 * Picks one blank-separated part out of a date-time string; empty input or an index outside the
 * parts yields an empty string, not an exception.
 */
package dravidor.client.android.library.utils;

import android.text.TextUtils;

/**
 * Helpers for the server's date-time strings ("yyyy-MM-dd HH:mm:ss").
 */
public class PetTimeUtils {

    /**
     * Part index of the date-time split on blanks: 0 the date, 1 the time. "" when absent.
     */
    public static String getDataBySplit(String dateTime, int index) {
        if (TextUtils.isEmpty(dateTime)) {
            return "";
        }
        // Trimming first keeps leading blanks from making an empty first part, and "\\s+" treats a
        // run of blanks as one separator.
        String[] parts = dateTime.trim().split("\\s+");
        return index >= 0 && index < parts.length ? parts[index] : "";
    }
}
