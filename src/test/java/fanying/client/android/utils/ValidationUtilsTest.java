/*
 * Checks the ValidationUtils rules the forms apply: mobile numbers, passwords, and a 4-digit SMS
 * code built from isNumber plus length with equal bounds.
 */
package fanying.client.android.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The login, find-password and change-password forms accept exactly what these rules allow.
 */
public class ValidationUtilsTest {

    @Test
    public void mobileMustBeAChinaMobileNumber() {
        // Eleven digits starting with 13 or 19 are accepted.
        assertTrue(ValidationUtils.isChinaMobileNumberValidation("13800138000"));
        assertTrue(ValidationUtils.isChinaMobileNumberValidation("19912345678"));
        // A 12 or a 2 prefix fails, as do 10 or 12 digits, a letter and null.
        assertFalse(ValidationUtils.isChinaMobileNumberValidation("12800138000"));
        assertFalse(ValidationUtils.isChinaMobileNumberValidation("23800138000"));
        assertFalse(ValidationUtils.isChinaMobileNumberValidation("1380013800"));
        assertFalse(ValidationUtils.isChinaMobileNumberValidation("138001380001"));
        assertFalse(ValidationUtils.isChinaMobileNumberValidation("1380013800a"));
        assertFalse(ValidationUtils.isChinaMobileNumberValidation(null));
    }

    @Test
    public void passwordIsSixToSixteenVisibleAsciiCharacters() {
        assertTrue(ValidationUtils.isPassword("123456"));
        // This is 16 characters, the upper limit, and punctuation is allowed; one more character
        // fails.
        assertTrue(ValidationUtils.isPassword("Abc_123!@#xyz789"));
        assertFalse(ValidationUtils.isPassword("12345"));
        assertFalse(ValidationUtils.isPassword("Abc_123!@#xyz7890"));
        // A space and non-ASCII characters fail even at a valid length.
        assertFalse(ValidationUtils.isPassword("abc 123"));
        assertFalse(ValidationUtils.isPassword("密码123456"));
        assertFalse(ValidationUtils.isPassword(null));
    }

    @Test
    public void smsCodeIsExactlyFourDigits() {
        // Leading zeros count as digits, so 0123 passes both checks.
        assertTrue(ValidationUtils.isNumber("0123") && ValidationUtils.length("0123", 4, 4));
        assertFalse(ValidationUtils.isNumber("12a4"));
        // An empty string is not a number.
        assertFalse(ValidationUtils.isNumber(""));
        assertFalse(ValidationUtils.length("12345", 4, 4));
        // A whitespace-only string counts as empty.
        assertTrue(ValidationUtils.isEmpty("  "));
        assertFalse(ValidationUtils.isEmpty("1"));
    }
}
