/*
 * Stand-in for the app's file hosts (stubs/server), not part of the app: answers plain GETs under
 * /files/ from stubs/server/files, e.g. http://files.example/files/templates/welcome.txt. A name
 * ending in .zip whose folder exists (files/templates for templates.zip) is zipped on request,
 * subfolders included. The web pages the app opens (a path ending in .html on any host, e.g.
 * http://api.example/saas/protocol.html) are answered as text/html from files/ at that path.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class FileHost {

    private final File mRoot;

    FileHost(File root) {
        mRoot = root;
    }

    /** True when the request was a file GET and has been answered. */
    boolean serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean page = path.endsWith(".html");
        if (!"GET".equals(exchange.getRequestMethod()) || !(page || path.startsWith("/files/")) || path.contains("..")) {
            return false;
        }
        File file = new File(mRoot, path.replaceFirst("^/(files/)?", ""));
        File folder = new File(file.getPath().replaceAll("\\.zip$", ""));
        byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
                : path.endsWith(".zip") && folder.isDirectory() ? zip(folder) : null;
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return true;
        }
        exchange.getResponseHeaders().set("Content-Type", page ? "text/html; charset=utf-8" : "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
        return true;
    }

    private static byte[] zip(File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        add(zip, folder, folder.getName() + "/");
        zip.close();
        return bytes.toByteArray();
    }

    /** Adds the folder's files and, under their own names, its subfolders' files. */
    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        java.util.Arrays.sort(files);
        for (File f : files) {
            if (f.isDirectory()) {
                add(zip, f, prefix + f.getName() + "/");
                continue;
            }
            zip.putNextEntry(new ZipEntry(prefix + f.getName()));
            zip.write(Files.readAllBytes(f.toPath()));
            zip.closeEntry();
        }
    }
}
