/*
 * Checks that Helper.int2Bytes writes an int as four big-endian bytes and that bytes2Int reads
 * them back.
 */
package fanying.client.android.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;

import org.junit.Test;

/**
 * The 4-byte body length of a frame: written with int2Bytes, read back with bytes2Int.
 */
public class HelperTest {

    @Test
    public void lengthFieldIsBigEndianAndRoundTrips() {
        // 300 is 1 * 256 + 44, so the two high bytes are 0 and the low two are 1 and 44.
        assertArrayEquals(new byte[]{0, 0, 1, 44}, Helper.int2Bytes(300));
        // ByteBuffer writes big-endian by default, and this value holds bytes 0x80 and 0xFF, which
        // are negative as Java bytes.
        assertArrayEquals(ByteBuffer.allocate(4).putInt(0x0180FF7F).array(), Helper.int2Bytes(0x0180FF7F));
        // Values at byte boundaries and Integer.MAX_VALUE must survive a round trip.
        int[] lengths = {0, 1, 127, 128, 255, 256, 65535, 0x00FF8001, Integer.MAX_VALUE};
        for (int len : lengths) {
            assertEquals(len, Helper.bytes2Int(Helper.int2Bytes(len)));
        }
        // (byte) 200 is -56, so bytes2Int must treat each byte as unsigned to return 200.
        assertEquals(200, Helper.bytes2Int(new byte[]{0, 0, 0, (byte) 200}));
    }
}
