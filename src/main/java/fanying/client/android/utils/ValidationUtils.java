/*
 * Form checks built on precompiled patterns that must match the whole string. Each check returns
 * false for null input.
 */
package fanying.client.android.utils;

import java.util.regex.Pattern;

/**
 * 表单校验：手机号、密码、数字、长度。
 */
public class ValidationUtils {

    /** 中国大陆手机号：1 开头，第二位 3-9，共 11 位数字 */
    private static final Pattern CHINA_MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** 密码：6-16 位，字母、数字和英文符号，不含空白和中文 */
    private static final Pattern PASSWORD = Pattern.compile("^[\\x21-\\x7E]{6,16}$");

    /**
     * One or more ASCII digits, so "" and "-1" both fail.
     */
    private static final Pattern NUMBER = Pattern.compile("^\\d+$");

    public static boolean isEmpty(String str) {
        // trim makes a whitespace-only string count as empty.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isChinaMobileNumberValidation(String mobile) {
        return mobile != null && CHINA_MOBILE.matcher(mobile).matches();
    }

    public static boolean isPassword(String password) {
        return password != null && PASSWORD.matcher(password).matches();
    }

    public static boolean isNumber(String str) {
        return str != null && NUMBER.matcher(str).matches();
    }

    /**
     * 长度在 [min, max] 之间。
     */
    public static boolean length(String str, int min, int max) {
        // Both bounds are inclusive and count UTF-16 units, so a character outside the basic plane
        // counts as 2.
        return str != null && str.length() >= min && str.length() <= max;
    }
}
