package fanying.client.android.retrofit.mime;

import java.io.IOException;
import java.io.OutputStream;

/**
 * A request body made by a converter.
 */
public interface TypedOutput {
    String mimeType();

    /** Length in bytes, or -1 if unknown. */
    long length();

    void writeTo(OutputStream out) throws IOException;
}
