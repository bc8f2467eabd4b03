package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the mailing list that FirstTimeActivity.clickSubmitEmail posts to, on 127.0.0.1.
 * Reached as an HTTP proxy (Ion's proxy setting), so it answers the form POST to /subscribe/post
 * whatever the host: a post whose query names no list "id", or whose address is empty or @-less,
 * gets an error page, an address it already holds the "already subscribed" error page, and a new
 * one is kept and thanked.
 */
public class MailingList {

    public final Set<String> emails = ConcurrentHashMap.newKeySet();
    final HttpServer server;

    public MailingList() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/subscribe/post", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String email = "";
        String list = "";
        String form = exchange.getRequestURI().getRawQuery() + "&" + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String field : form.split("&")) {
            if (field.startsWith("EMAIL=")) {
                email = URLDecoder.decode(field.substring(6), StandardCharsets.UTF_8).trim();
            }
            if (field.startsWith("id=")) {
                list = field.substring(3);
            }
        }
        String page;
        if (list.isEmpty()) {
            page = "<div class=\"feedback error\">No list was named.</div>";
        } else if (email.isEmpty() || !email.contains("@")) {
            page = "<div class=\"feedback error\">Please enter a valid email address.</div>";
        } else if (!emails.add(email)) {
            page = "<div class=\"feedback error\">" + email + " is already subscribed to this list.</div>";
        } else {
            page = "<div class=\"feedback\">Thank you for subscribing.</div>";
        }
        byte[] body = ("<html><body>" + page + "</body></html>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
