/*
 * Starts an HTTP server on localhost when constructed and stops it on close, so callers hold it in
 * try-with-resources. Each request path is resolved against stubs/promo under the working
 * directory. A path that escapes that root after normalising, or that names no regular file, gets
 * a 404 with an empty body.
 */
package com.JalnoLia.PhotoEditor.ImageBlur;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import lib.common.core.AppUtils;

/**
 * Serves stubs/promo/ (the promoted-app list and icons) on this machine, at the port and path of
 * AppUtils.adsDataUrl, as the promoted-app server would.
 */
public final class PromoServer implements AutoCloseable {
    private final HttpServer server;

    public PromoServer() throws IOException {
        URI data = URI.create(AppUtils.adsDataUrl);
        Path root = Paths.get("stubs/promo").toAbsolutePath();
        // Only the port is taken from adsDataUrl; the host is always localhost. A backlog of 0
        // leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", data.getPort()), 0);
        server.createContext("/", exchange -> {
            // substring(1) drops the leading slash so resolve treats the rest as relative, e.g.
            // "/icons/a.png" becomes root/icons/a.png. normalize folds ".." segments before the
            // startsWith check.
            Path file = root.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            boolean found = file.startsWith(root) && Files.isRegularFile(file);
            byte[] body = found ? Files.readAllBytes(file) : new byte[0];
            // A length of -1 means no body is sent, so the empty write that follows adds nothing.
            exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @Override
    public void close() {
        // A delay of 0 stops at once, without waiting for open exchanges.
        server.stop(0);
    }
}
