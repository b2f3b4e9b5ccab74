/*
 * Checks BitUtils by index, with index 7 as the top bit: setBitValue builds a byte one bit at a
 * time, and checkBitValue reads single bits back using the same numbering.
 */
package fanying.client.android.utils.java;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The frame header bits ProtoConverter writes (11000001, encrypted flag) and checks (11000000).
 */
public class BitUtilsTest {

    @Test
    public void headerBytesAsProtoConverterBuildsThem() {
        byte first = 0;
        int[] bits = {1, 1, 0, 0, 0, 0, 0, 1};
        for (int i = 0; i < 8; i++) {
            // bits[0] goes to index 7, so the array reads left to right as the byte: 1100 0001 is
            // 0xC1.
            first = BitUtils.setBitValue(first, 7 - i, (byte) bits[i]);
        }
        assertEquals((byte) 0xC1, first);

        byte second = BitUtils.setBitValue((byte) 0, 7, (byte) 1);
        second = BitUtils.setBitValue(second, 6, (byte) 0);
        assertEquals((byte) 0x80, second);
        // setting 0 clears a bit that was set
        assertEquals((byte) 0x40, BitUtils.setBitValue((byte) 0xC0, 7, (byte) 0));
    }

    @Test
    public void checkReadsEachBitOfAResponseHeader() {
        byte response = (byte) 0xC0;
        assertTrue(BitUtils.checkBitValue(response, 7));
        assertTrue(BitUtils.checkBitValue(response, 6));
        // Bits 5 down to 0 of 0xC0 are all clear.
        for (int bit = 0; bit <= 5; bit++) {
            assertFalse(BitUtils.checkBitValue(response, bit));
        }
        byte flags = (byte) 0x40; // gzip, not encrypted
        assertFalse(BitUtils.checkBitValue(flags, 7));
        assertTrue(BitUtils.checkBitValue(flags, 6));
    }
}
