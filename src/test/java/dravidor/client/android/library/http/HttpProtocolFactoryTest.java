/*
 * Checks that HttpProtocolFactory.cancelRequest(tag) ends one blocked protocol call and leaves
 * another running. A local HttpServer records each request's method, path, first body byte and
 * User-Agent. It then holds every request until release counts down, so both calls are in flight
 * when one is cancelled. HOST_BIZ is pointed at that server and the host cache refreshed so that
 * the Biz protocol is built against it. The finally block releases the handlers, stops the server
 * and restores the host and cache for later tests.
 */
package dravidor.client.android.library.http;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

import dravidor.client.android.library.BaseApplication;
import dravidor.client.android.library.exception.HttpException;
import dravidor.client.android.library.http.gpb.FYPB;
import dravidor.client.android.library.http.protocol.BusinessHttpProtocol;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpProtocolFactoryTest {

    /**
     * A protocol call posts the framed body to host + path and blocks until answered;
     * cancelRequest(tag) ends only the call sent with that tag, as the default HttpException.
     */
    @Test
    public void cancelRequestEndsOnlyTheCallWithThatTag() throws Exception {
        BaseApplication.app = RuntimeEnvironment.getApplication();
        final Map<String, String> received = new ConcurrentHashMap<>();
        // Counts down once per request that reaches the handler; reaching 0 means both calls are
        // in flight.
        final CountDownLatch arrived = new CountDownLatch(2);
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, read back through getAddress below.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A thread pool lets both held requests run at once; on the server's own dispatch thread
        // the first held request would keep the second from arriving.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Reads only the first byte of the body, enough to check the frame's opening byte;
                // the value is -1 if the body is empty.
                int head = exchange.getRequestBody().read();
                received.put(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                        head + " " + exchange.getRequestHeaders().getFirst("User-Agent"));
                arrived.countDown();
                try {
                    // Each request is held for at most 10 s and then answered with status 200 and
                    // no body, the -1 length.
                    release.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                exchange.sendResponseHeaders(200, -1);
                exchange.close();
            }
        });
        server.start();
        String host = BaseApplication.HOST_BIZ;
        BaseApplication.HOST_BIZ = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Done after changing HOST_BIZ, so the protocol fetched next uses the new host.
        HttpProtocolFactory.getInstance().refreshHostCache();
        try {
            BusinessHttpProtocol protocol = HttpProtocolFactory.getInstance()
                    .getProtocol(HttpProtocolFactory.Host.Biz, BusinessHttpProtocol.class);
            CallThread a = new CallThread(protocol, "tag-a");
            CallThread b = new CallThread(protocol, "tag-b");
            a.start();
            b.start();
            // Both requests must reach the server before the cancel, so the cancel acts on a call
            // already in flight.
            assertTrue(arrived.await(5, TimeUnit.SECONDS));

            HttpProtocolFactory.getInstance().cancelRequest("tag-a");
            a.join(5000);
            assertFalse(a.isAlive());
            // The cancelled call ends with an HttpException instead of waiting for release.
            assertTrue(a.thrown instanceof HttpException);
            // b is still blocked in its held request, so the cancel matched only tag-a.
            assertTrue(b.isAlive());

            // Both calls use the same method and path, so the map holds one entry for them,
            // written by whichever arrived last.
            String request = received.get("POST /login/getConfigure");
            // 0xC1 opens ProtoConverter's frame; the interceptor names the client
            assertTrue(request, request.startsWith("193 Client-Android-"));
        } finally {
            // Releasing first lets the held handler threads answer, which also lets b finish,
            // before the server stops.
            release.countDown();
            server.stop(0);
            BaseApplication.HOST_BIZ = host;
            HttpProtocolFactory.getInstance().refreshHostCache();
        }
    }

    private static class CallThread extends Thread {
        private final BusinessHttpProtocol mProtocol;
        private final String mTag;
        volatile Throwable thrown;

        CallThread(BusinessHttpProtocol protocol, String tag) {
            mProtocol = protocol;
            mTag = tag;
        }

        @Override
        public void run() {
            try {
                mProtocol.getConfigure(mTag, FYPB.FY_CLIENT.getDefaultInstance());
            } catch (Throwable t) {
                thrown = t;
            }
        }
    }
}
