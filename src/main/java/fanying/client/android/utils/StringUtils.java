/*
 * String checks that accept null: emptiness, equality and containment.
 */
package fanying.client.android.utils;

public class StringUtils {

    public static boolean isEmpty(String str) {
        // A whitespace-only string is not empty here, unlike ValidationUtils.isEmpty.
        return str == null || str.length() == 0;
    }

    public static boolean equals(String a, String b) {
        // Two nulls are equal.
        return a == null ? b == null : a.equals(b);
    }

    public static boolean contains(String str, String searchStr) {
        // Either argument null gives false.
        return str != null && searchStr != null && str.contains(searchStr);
    }
}
