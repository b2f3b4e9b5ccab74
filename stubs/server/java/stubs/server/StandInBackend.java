/*
 * Stand-in backend (stubs/server), not part of the app: a small HTTP server on the JDK's
 * com.sun.net.httpserver that answers the app's endpoints over the same
 * framing as library/http/ProtoConverter: request header 0xC1, reply header 0xC0, flags byte
 * (bit 7 encrypted, bit 6 gzipped), 4-byte big-endian length, FYPB.FY_CLIENT payload encrypted
 * with the key of the stand-in native library (stubs/native/yourpetsign_key.h, the one place
 * the key is kept). State lives in memory, loaded from stubs/server/data.json.
 *
 * Standalone: java ... stubs.server.StandInBackend <port>. In tests: StandInBackend.startForTests()
 * starts one in-process instance and points the JVM's http.proxyHost/http.proxyPort at it, so
 * the app's placeholder hosts (api.example) reach it through OkHttp's default ProxySelector.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import dravidor.client.android.library.http.gpb.FYPB;

public class StandInBackend {

    static final Charset UTF8 = Charset.forName("UTF-8");
    /** replies longer than this are gzipped (after encryption), as ProtoConverter accepts */
    private static final int GZIP_FROM = 512;

    /** A business error: HTTP 200 with COMMON_RESULT.errCode != 200. */
    public static class ApiError extends Exception {
        public final int code;
        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One decoded request. user is null for a visitor (no known session). */
    public static class Call {
        public String path;
        public JsonObject params;
        public String sessionId;
        public int appVer;
        public StandInData.User user;
        public FYPB.LOGIN_REQ loginReq;
        public FYPB.GETSMSCODE_REQ smsReq;

        public long getLong(String name) {
            return params.has(name) && !params.get(name).isJsonNull() ? params.get(name).getAsLong() : 0;
        }

        public int getInt(String name) {
            return (int) getLong(name);
        }

        public String getString(String name) {
            return params.has(name) && params.get(name).isJsonPrimitive() ? params.get(name).getAsString() : null;
        }
    }

    /** A group of endpoints. */
    public interface Api {
        Object answer(String path, Call call) throws ApiError;
    }

    public final StandInData data;
    public final Gson gson = new GsonBuilder().create();
    /** session id -> uid */
    final Map<String, Long> mSessions = new ConcurrentHashMap<>();
    /** sessions ended by the server (a login elsewhere): their calls get 4117 */
    final Set<String> mRevoked = ConcurrentHashMap.newKeySet();
    final Map<String, Api> mRoutes = new HashMap<>();
    /** paths answered without a session (login screen, find password, version check) */
    final Set<String> mOpenPaths = new HashSet<>();
    private final byte[] mKey;
    private final AccountApi mAccountApi;
    private HttpServer mServer;
    private final FileHost mFiles;
    /** the storage service the app uploads to (qiniu's stand-in) */
    public final StorageHost storage = new StorageHost();

    private static StandInBackend sShared;

    public StandInBackend(File dataFile, File keyFile) throws Exception {
        data = StandInData.load(dataFile);
        mFiles = new FileHost(new File(dataFile.getAbsoluteFile().getParentFile(), "files"));
        mKey = readKey(keyFile);
        mAccountApi = new AccountApi(this);
        mAccountApi.register();
        new BossApi(this).register();
        new WorkerApi(this).register();
    }

    /** Data and key from the project's stubs/ (paths relative to the project root). */
    public StandInBackend() throws Exception {
        this(new File(System.getProperty("standin.data", "stubs/server/data.json")),
                new File(System.getProperty("standin.key", "stubs/native/yourpetsign_key.h")));
    }

    void route(Api api, boolean open, String... paths) {
        for (String p : paths) {
            mRoutes.put(p, api);
            if (open) {
                mOpenPaths.add(p);
            }
        }
    }

    static byte[] readKey(File header) throws IOException {
        String text = new String(Files.readAllBytes(header.toPath()), UTF8);
        Matcher m = Pattern.compile("YOURPETSIGN_KEY\\s+\"([^\"]+)\"").matcher(text);
        if (!m.find()) {
            throw new IOException("no YOURPETSIGN_KEY in " + header);
        }
        return m.group(1).getBytes(UTF8);
    }

    public static String sha1Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-1").digest(s.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------------------------------------------------------- start / stop

    public synchronized int start(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        mServer.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        mServer.setExecutor(Executors.newCachedThreadPool());
        mServer.start();
        return mServer.getAddress().getPort();
    }

    public synchronized void stop() {
        if (mServer != null) {
            mServer.stop(0);
            mServer = null;
        }
    }

    public int port() {
        return mServer.getAddress().getPort();
    }

    /** Sends the JVM's plain-HTTP requests (the app's hosts) to this server. */
    public void useAsHttpProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
    }

    /** One in-process server per JVM (fresh data on first call), set as the HTTP proxy. */
    public static synchronized StandInBackend startForTests() throws Exception {
        if (sShared == null) {
            sShared = new StandInBackend();
            sShared.start(0);
        }
        sShared.useAsHttpProxy();
        return sShared;
    }

    /** A new in-process server with the data file's state (logins, passwords, codes reset). */
    public static synchronized StandInBackend restartForTests() throws Exception {
        if (sShared != null) {
            sShared.stop();
            sShared = null;
        }
        return startForTests();
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInBackend backend = new StandInBackend();
        backend.start(port);
        System.out.println("stand-in backend on 127.0.0.1:" + backend.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port() + ")");
    }

    // ---------------------------------------------------------------- test hooks

    /** The SMS code last sent to this mobile (null if none). */
    public String sentSmsCode(String mobile) {
        return mAccountApi.smsCode(mobile);
    }

    /** The text of the picture code last issued for this mobile (null if none). */
    public String issuedVerifyCode(String mobile) {
        return mAccountApi.verifyCode(mobile);
    }

    /** The push token the app last uploaded for this user (null if none). */
    public String pushToken(long uid) {
        return mAccountApi.pushToken(uid);
    }

    /** Forgets every session, as a server restart would: the next call gets 100. */
    public void expireSessions() {
        mSessions.clear();
    }

    /** Ends this user's sessions as a login elsewhere would: their next call gets 4117. */
    public void revokeSessions(long uid) {
        for (Map.Entry<String, Long> e : mSessions.entrySet()) {
            if (e.getValue() == uid) {
                mRevoked.add(e.getKey());
                mSessions.remove(e.getKey());
            }
        }
    }

    public String newSession(long uid) {
        String id = UUID.randomUUID().toString().replace("-", "");
        mSessions.put(id, uid);
        return id;
    }

    // ---------------------------------------------------------------- wire

    private void serve(HttpExchange exchange) throws IOException {
        try {
            if (mFiles.serve(exchange) || storage.serve(exchange)) {
                return;
            }
            String path = exchange.getRequestURI().getPath();
            Api api = mRoutes.get(path);
            if (api == null || !"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, 404, new byte[0]);
                return;
            }
            FYPB.FY_CLIENT request = FYPB.FY_CLIENT.parseFrom(unframe(readAll(exchange.getRequestBody())));
            FYPB.FY_CLIENT response = dispatch(path, api, request);
            reply(exchange, 200, frame(response.toByteArray()));
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, 500, new byte[0]);
        } finally {
            exchange.close();
        }
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/x-protobuf");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private byte[] cipher(int mode, byte[] in) throws Exception {
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(mode, new SecretKeySpec(mKey, "AES"));
        return c.doFinal(in);
    }

    /** Checks the request header (0xC1), length, then gunzips and decrypts as flagged. */
    byte[] unframe(byte[] body) throws Exception {
        if (body.length < 6 || (body[0] & 0xff) != 0xC1) {
            throw new IOException("bad request header");
        }
        int len = ByteBuffer.wrap(body, 2, 4).getInt();
        if (len != body.length - 6) {
            throw new IOException("bad request length");
        }
        byte[] payload = new byte[len];
        System.arraycopy(body, 6, payload, 0, len);
        if ((body[1] & 0x40) != 0) {
            payload = readAll(new GZIPInputStream(new ByteArrayInputStream(payload)));
        }
        if ((body[1] & 0x80) != 0) {
            payload = cipher(Cipher.DECRYPT_MODE, payload);
        }
        return payload;
    }

    /** Reply: header 0xC0, encrypted, and gzipped (after encryption) when long. */
    byte[] frame(byte[] payload) throws Exception {
        byte flags = (byte) 0x80;
        payload = cipher(Cipher.ENCRYPT_MODE, payload);
        if (payload.length > GZIP_FROM) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            GZIPOutputStream gz = new GZIPOutputStream(zipped);
            gz.write(payload);
            gz.close();
            payload = zipped.toByteArray();
            flags |= 0x40;
        }
        ByteBuffer out = ByteBuffer.allocate(payload.length + 6);
        out.put((byte) 0xC0).put(flags).putInt(payload.length).put(payload);
        return out.array();
    }

    // ---------------------------------------------------------------- dispatch

    private FYPB.FY_CLIENT dispatch(String path, Api api, FYPB.FY_CLIENT request) {
        Call call = new Call();
        call.path = path;
        FYPB.CLIENT_INFO info;
        ByteString param;
        if (request.hasLoginReq()) {
            call.loginReq = request.getLoginReq();
            info = call.loginReq.getClientInfo();
            param = call.loginReq.getParam();
        } else if (request.hasGetSmsReq()) {
            call.smsReq = request.getGetSmsReq();
            info = call.smsReq.getClientInfo();
            param = ByteString.EMPTY;
        } else {
            info = request.getCommonReq().getClientInfo();
            param = request.getCommonReq().getParam();
        }
        call.params = parseParams(param.toStringUtf8());
        call.sessionId = info.getSessionId();
        call.appVer = info.getAppVer();
        Long uid = mSessions.get(call.sessionId);
        call.user = uid == null ? null : data.user(uid);

        int code = 200;
        String message = "";
        String result = "";
        String newSession = "";
        try {
            if (call.user == null && mRevoked.contains(call.sessionId)) {
                throw new ApiError(4117, "账号已在其他设备登录，请重新登录");
            }
            if (call.user == null && !mOpenPaths.contains(path)) {
                throw new ApiError(100, "登录已失效，请重新登录");
            }
            Object answer;
            synchronized (data) {
                answer = api.answer(path, call);
            }
            if (answer instanceof AccountApi.LoginAnswer) {
                newSession = ((AccountApi.LoginAnswer) answer).sessionId;
                answer = ((AccountApi.LoginAnswer) answer).body;
            }
            result = answer == null ? "" : (answer instanceof JsonElement ? answer.toString() : gson.toJson(answer));
        } catch (ApiError e) {
            code = e.code;
            message = e.getMessage();
            // the login screen shows the text of a 4103 answer from the result body
            result = e.code == 4103 ? e.getMessage() : "";
        }
        FYPB.COMMON_RESULT.Builder common = FYPB.COMMON_RESULT.newBuilder()
                .setErrCode(code).setErrMsg(message).setNewSessionId(newSession);
        ByteString body = ByteString.copyFromUtf8(result);
        FYPB.FY_CLIENT.Builder response = FYPB.FY_CLIENT.newBuilder();
        if (call.loginReq != null) {
            response.setLoginResp(FYPB.LOGIN_RESP.newBuilder().setCommonResult(common).setResult(body));
        } else if (call.smsReq != null) {
            response.setGetSmsResp(FYPB.GETSMSCODE_RESP.newBuilder().setCommonResult(common).setResult(body));
        } else {
            response.setCommonResp(FYPB.COMMON_RESP.newBuilder().setCommonResult(common).setResult(body));
        }
        return response.build();
    }

    private static JsonObject parseParams(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            if (e != null && e.isJsonObject()) {
                return e.getAsJsonObject();
            }
        } catch (Exception ignored) {
        }
        return new JsonObject();
    }
}
