package fanying.client.android.retrofit.mime;

import java.io.IOException;
import java.io.InputStream;

/**
 * A response body handed to a converter. {@link #in()} returns the same stream on every call,
 * so a converter may read a body in several steps.
 */
public interface TypedInput {
    String mimeType();

    InputStream in() throws IOException;
}
