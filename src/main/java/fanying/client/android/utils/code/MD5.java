/*
 * Hashes a string's UTF-8 bytes with MessageDigest MD5 and writes the 16-byte digest as 32
 * lowercase hex characters.
 */
package fanying.client.android.utils.code;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    private static final char[] DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 字符串（UTF-8）的 MD5，小写十六进制。
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Every Java platform has MD5 and UTF-8, so both checked exceptions are rethrown
            // unchecked. A null str throws NullPointerException.
            return new String(encodeHex(digest.digest(str.getBytes("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // The high nibble comes first. Byte 0xAB (-85 as signed) gives 0xA0 >>> 4 = 10 and
            // then 0x0B = 11, so "ab". Masking before the shift keeps the sign bits out of the
            // index.
            out[j++] = DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = DIGITS[0x0F & data[i]];
        }
        return out;
    }
}
