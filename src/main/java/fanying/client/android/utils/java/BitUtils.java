/*
 * Reads and sets single bits of a byte.
 */
package fanying.client.android.utils.java;

/**
 * 字节的位读写，bit 0 为最低位。
 */
public class BitUtils {

    public static boolean checkBitValue(byte b, int bit) {
        // The shift promotes b to an int with sign extension, and the mask keeps only one bit, so
        // bit 7 of (byte) 0x80 reads 1.
        return ((b >> bit) & 1) == 1;
    }

    /**
     * 把 b 的第 bit 位设为 value（0 或 1），返回新值。
     */
    public static byte setBitValue(byte b, int bit, byte value) {
        if (value == 0) {
            return (byte) (b & ~(1 << bit));
        }
        // Any non-zero value sets the bit: bit 3 set on 0 gives 8.
        return (byte) (b | (1 << bit));
    }
}
