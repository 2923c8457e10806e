/*
 * Serves one fixed HTML page from a JDK HttpServer bound to loopback, on a port the system picks;
 * the constructor sets the page's title and meta description. url points at the page once the
 * constructor returns, and close stops the server without delay.
 */
package com.zalledor;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * One HTML page served on 127.0.0.1, at a free port.
 */
public class LocalPage implements AutoCloseable {

    private final HttpServer server;
    public final String url;
    public int requests;

    public LocalPage(String title, String description) throws IOException {
        byte[] html = ("<html><head><title>" + title + "</title><meta name=\"description\" content=\""
                + description + "\"></head><body></body></html>").getBytes("UTF-8");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Counts every request to any path, so a test can check that a fetch never reached the
            // page.
            requests++;
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, html.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(html);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
