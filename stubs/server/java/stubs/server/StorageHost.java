/*
 * Stand-in for the qiniu storage service the app uploads to (stubs/server), not part of the app.
 * - Upload tokens in qiniu's form, accessKey:sign:policy, signed with the stand-in's own secret
 *   (issued by /upload/getToken); the policy's scope names the one key the token may write.
 * - qiniu's zone query (https://uc.qbox.me/v2/query): the SDK asks it over HTTPS, so this host
 *   is also an HTTPS proxy (https.proxyHost/Port) that accepts CONNECT and speaks TLS itself
 *   with a certificate made at start, which the JVM is told to trust (javax.net.ssl.trustStore).
 *   It names UP_HOST as every upload host.
 * - The form upload (multipart POST to http://UP_HOST/, reached through http.proxyHost): checks
 *   the token and key, keeps the file and answers {hash, key}; the file is then served at
 *   http://files.example/<key>.
 * - The chunked upload the SDK uses above its put threshold (4 MB), with the token in the
 *   Authorization header: /mkblk/<size> and /bput/<ctx>/<offset> keep a block's bytes under its ctx
 *   and answer {ctx, checksum, crc32, offset, host}; /mkfile/<size>/.../key/<base64 key> joins the
 *   blocks whose ctxs the body lists, in order, and keeps and answers the file as the form upload does.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public class StorageHost {

    static final String UP_HOST = "upload.files.example";
    private static final String ACCESS_KEY = "standin-ak";
    private static final String SECRET = "standin-storage-secret";
    private static final String BUCKET = "petsaas";
    private static final String PASS = "standin";

    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    /** ctx -> the bytes of a block not yet joined by mkfile */
    private final Map<String, ByteArrayOutputStream> mBlocks = new ConcurrentHashMap<>();
    private ServerSocket mTls;

    static String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandInBackend.UTF8), "HmacSHA1"));
            return Base64.getUrlEncoder().encodeToString(mac.doFinal(data.getBytes(StandInBackend.UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A token that lets its holder write fileId for an hour. */
    static String uploadToken(String fileId) {
        String policy = "{\"scope\":\"" + BUCKET + ":" + fileId + "\",\"deadline\":"
                + (System.currentTimeMillis() / 1000 + 3600) + "}";
        String encoded = Base64.getUrlEncoder().encodeToString(policy.getBytes(StandInBackend.UTF8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    /** True when the request was an upload or a GET of an uploaded file and has been answered. */
    boolean serve(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        String key = exchange.getRequestURI().getPath().substring(1);
        if ("GET".equals(exchange.getRequestMethod()) && mFiles.containsKey(key)) {
            reply(exchange, 200, mFiles.get(key));
            return true;
        }
        if (host == null || !host.startsWith(UP_HOST) || !"POST".equals(exchange.getRequestMethod())) {
            return false;
        }
        if (key.matches("(mkblk|bput|mkfile)/.*")) {
            chunked(exchange, key.split("/"));
            return true;
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, byte[]> form = multipart(readAll(exchange.getRequestBody()),
                type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        key = text(form.get("key"));
        if (!policy(text(form.get("token"))).contains("\"scope\":\"" + BUCKET + ":" + key + "\"") || form.get("file") == null) {
            reply(exchange, 401, "{\"error\":\"bad token\"}".getBytes(StandInBackend.UTF8));
            return true;
        }
        store(exchange, key, form.get("file"));
        return true;
    }

    /** The policy of a token this host signed, "" for any other. */
    private static String policy(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        // The token's deadline is never checked here: any token this host signed passes however
        // old it is. Qiniu rejects an upload whose token's deadline has passed.
        return parts.length == 3 && parts[1].equals(sign(parts[2]))
                ? new String(Base64.getUrlDecoder().decode(parts[2]), StandInBackend.UTF8) : "";
    }

    /** Keeps the file under key and answers {hash, key}. */
    private void store(HttpExchange exchange, String key, byte[] file) throws IOException {
        mFiles.put(key, file);
        reply(exchange, 200, ("{\"hash\":\"" + hash(file) + "\",\"key\":\"" + key + "\"}").getBytes(StandInBackend.UTF8));
    }

    private static String hash(byte[] b) throws IOException {
        try {
            // The hash answered is the plain URL-safe Base64 SHA-1 of the file. Qiniu's own hash
            // (its etag) differs: it puts a prefix byte before the digest, and for a file over one
            // 4 MB block it hashes the blocks' SHA-1s rather than the whole file.
            return Base64.getUrlEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(b));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    /** mkblk/<size>, bput/<ctx>/<offset> or mkfile/<size>/.../key/<base64 key> (path split at /). */
    private void chunked(HttpExchange exchange, String[] path) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String policy = policy(auth == null ? null : auth.replaceFirst("^UpToken ", ""));
        byte[] body = readAll(exchange.getRequestBody());
        if (path[0].equals("mkfile")) {
            String key = text(Base64.getUrlDecoder().decode(path[java.util.Arrays.asList(path).indexOf("key") + 1]));
            ByteArrayOutputStream file = new ByteArrayOutputStream();
            for (String ctx : text(body).split(",")) {
                ByteArrayOutputStream block = mBlocks.remove(ctx);
                file.write(block == null ? new byte[0] : block.toByteArray());
            }
            if (policy.contains("\"scope\":\"" + BUCKET + ":" + key + "\"") && file.size() == Long.parseLong(path[1])) {
                store(exchange, key, file.toByteArray());
                return;
            }
        } else if (!policy.isEmpty() && (path[0].equals("mkblk") || mBlocks.containsKey(path[1]))) {
            String ctx = path[0].equals("mkblk") ? java.util.UUID.randomUUID().toString().replace("-", "") : path[1];
            mBlocks.putIfAbsent(ctx, new ByteArrayOutputStream());
            ByteArrayOutputStream block = mBlocks.get(ctx);
            block.write(body);
            java.util.zip.CRC32 crc = new java.util.zip.CRC32();
            crc.update(body);
            reply(exchange, 200, ("{\"ctx\":\"" + ctx + "\",\"checksum\":\"" + hash(block.toByteArray()) + "\",\"crc32\":"
                    + crc.getValue() + ",\"offset\":" + block.size() + ",\"host\":\"http://" + UP_HOST + "\"}").getBytes(StandInBackend.UTF8));
            return;
        }
        reply(exchange, 401, "{\"error\":\"bad token\"}".getBytes(StandInBackend.UTF8));
    }

    private static String text(byte[] b) {
        return b == null ? null : new String(b, StandInBackend.UTF8);
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** Field name -> bytes of a multipart/form-data body. */
    static Map<String, byte[]> multipart(byte[] body, String boundary) {
        Map<String, byte[]> form = new ConcurrentHashMap<>();
        String all = new String(body, java.nio.charset.StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(split + 4, part.length() - 2);
            form.put(field, value.getBytes(java.nio.charset.StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- zone query over CONNECT + TLS

    /**
     * Starts the HTTPS proxy with a new certificate for uc.qbox.me and points the JVM's HTTPS proxy
     * and trust store at it.
     */
    public synchronized void useAsHttpsProxy() throws Exception {
        if (mTls == null) {
            File dir = new File(System.getProperty("java.io.tmpdir"), "standin-tls-" + System.nanoTime());
            dir.mkdirs();
            File keys = new File(dir, "keys.p12");
            Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                    "-genkeypair", "-alias", "uc", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", "CN=uc.qbox.me", "-ext", "SAN=dns:uc.qbox.me", "-storetype", "PKCS12",
                    "-keystore", keys.getPath(), "-storepass", PASS, "-keypass", PASS).inheritIO().start();
            if (p.waitFor() != 0) {
                throw new IOException("keytool failed");
            }
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            InputStream in = new java.io.FileInputStream(keys);
            keyStore.load(in, PASS.toCharArray());
            in.close();
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("uc", keyStore.getCertificate("uc"));
            File trustFile = new File(dir, "trust.p12");
            OutputStream out = new FileOutputStream(trustFile);
            trust.store(out, PASS.toCharArray());
            out.close();
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, PASS.toCharArray());
            final SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(kmf.getKeyManagers(), null, null);
            mTls = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread accept = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!mTls.isClosed()) {
                        try {
                            final Socket s = mTls.accept();
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    tunnel(s, tls);
                                }
                            }).start();
                        } catch (IOException e) {
                            return;
                        }
                    }
                }
            }, "standin-https-proxy");
            accept.setDaemon(true);
            accept.start();
            System.setProperty("javax.net.ssl.trustStore", trustFile.getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", PASS);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(mTls.getLocalPort()));
    }

    private static String head(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int c;
        while ((c = in.read()) >= 0) {
            sb.append((char) c);
            if (sb.length() >= 4 && sb.substring(sb.length() - 4).equals("\r\n\r\n")) {
                break;
            }
        }
        return sb.toString();
    }

    private void tunnel(Socket socket, SSLContext tls) {
        try {
            String connect = head(socket.getInputStream());
            OutputStream raw = socket.getOutputStream();
            if (!connect.startsWith("CONNECT uc.qbox.me:443 ")) {
                raw.write("HTTP/1.1 502 Bad Gateway\r\nContent-Length: 0\r\n\r\n".getBytes(StandInBackend.UTF8));
                socket.close();
                return;
            }
            raw.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandInBackend.UTF8));
            raw.flush();
            SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(socket, "uc.qbox.me", 443, true);
            secure.setUseClientMode(false);
            String request = head(secure.getInputStream());
            String hosts = "{\"main\":[\"" + UP_HOST + "\"],\"backup\":[\"" + UP_HOST + "\"]}";
            boolean known = request.startsWith("GET /v2/query?ak=" + ACCESS_KEY + "&bucket=" + BUCKET + " ");
            byte[] body = (known ? "{\"ttl\":86400,\"up\":{\"acc\":" + hosts + ",\"src\":" + hosts
                    + ",\"old_acc\":" + hosts + ",\"old_src\":" + hosts + "}}" : "{\"error\":\"no such bucket\"}")
                    .getBytes(StandInBackend.UTF8);
            OutputStream out = secure.getOutputStream();
            out.write(((known ? "HTTP/1.1 200 OK" : "HTTP/1.1 612 Not Found") + "\r\nContent-Type: application/json\r\n"
                    + "Content-Length: " + body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandInBackend.UTF8));
            out.write(body);
            out.flush();
            secure.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
