package fanying.client.android.retrofit.client;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Runs the adapter's requests on an OkHttp 3 client. Requests carry their @Tag value as the
 * OkHttp tag, so {@link #cancel(String)} finds them among the client's queued and running calls.
 */
public class Ok3Client {
    private final OkHttpClient mClient;

    public Ok3Client(OkHttpClient client) {
        if (client == null) {
            throw new NullPointerException("client == null");
        }
        mClient = client;
    }

    public Response execute(Request request) throws IOException {
        return mClient.newCall(request).execute();
    }

    public void cancel(String tag) {
        if (tag == null) {
            return;
        }
        Dispatcher dispatcher = mClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        // runningCalls() holds the synchronous calls too
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
