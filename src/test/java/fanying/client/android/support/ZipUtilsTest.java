/*
 * Checks that ZipUtils.unGZip restores a gzip-compressed body exactly and throws ClientException
 * on bytes that are not gzip.
 */
package fanying.client.android.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import fanying.client.android.exception.ClientException;

/**
 * A gzip-flagged response body is unpacked before decryption.
 */
public class ZipUtilsTest {

    @Test
    public void unGZipRestoresTheBodyAndRejectsPlainBytes() throws Exception {
        byte[] body = new byte[10000];
        for (int i = 0; i < body.length; i++) {
            // i * 31 % 251 gives a varying run of values from 0 to 250; the product is at most
            // 309969, so it never overflows.
            body[i] = (byte) (i * 31 % 251);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(bytes);
        gzip.write(body);
        // close finishes the gzip stream and writes its trailer; without it the compressed bytes
        // would be incomplete.
        gzip.close();
        assertArrayEquals(body, ZipUtils.unGZip(bytes.toByteArray()));

        try {
            // The plain body starts with 0 rather than the gzip header bytes, so it must be
            // rejected.
            ZipUtils.unGZip(body);
            fail("plain bytes are not gzip");
        } catch (ClientException expected) {
        }
    }
}
