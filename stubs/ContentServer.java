package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the content server behind $.formURL: serves a folder over HTTP on 127.0.0.1.
 * GET publish-version answers {"current": v}, v being the "version" of the folder's src/data.json
 * read on each request; any other path serves that file of the folder, 404 where there is none.
 * Point the app at it with the "basev2" setting, set to base().
 */
public class ContentServer {

    final File folder;
    final HttpServer server;

    public ContentServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        byte[] body;
        if (path.equals("publish-version")) {
            String data = new String(Files.readAllBytes(new File(folder, "src/data.json").toPath()), StandardCharsets.UTF_8);
            JsonObject answer = new JsonObject();
            answer.add("current", JsonParser.parseString(data).getAsJsonObject().get("version"));
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, path);
            if (!file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = Files.readAllBytes(file.toPath());
        }
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
