/*
 * Serves HTTP on the loopback address from a content directory. Requests to /index.php with
 * view=article and type=json get JSON built from the non-blank tab-separated lines of
 * articles.txt, which is reread on each request. With type2=detail only the first line whose id
 * matches the posted id_article is used. A request that matches no article gets status failed. Any
 * other path returns that file, or a 404 when there is none.
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's content server, which can't be had here. It answers what the app calls,
 * from the articles in CONTENT_DIR/articles.txt (one article a line, its ten fields split by tabs
 * in the order of FIELDS, an empty field sent as null) and the files beside it:
 *   POST /index.php?view=article&type=json                  every article
 *   POST /index.php?view=article&type=json&type2=detail     the article of the form field id_article
 *   GET  any other path                                     that file, e.g. an article's image_url
 * Run: java stubs/content-server/contentserver/ContentServer.java PORT CONTENT_DIR
 */
public class ContentServer {

    static final String[] FIELDS = {"id_article", "title", "intro", "body", "youtube_id",
            "date_created", "id_files", "id_featured", "viewed", "image_url"};
    static final List<String> NUMBERS = List.of("id_article", "id_files", "id_featured", "viewed");

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args[1]));
        System.out.println("Content server on http://localhost:" + server.getAddress().getPort());
    }

    /**
     * Starts serving on this machine's loopback address; port 0 takes a free port.
     */
    public static HttpServer start(int port, Path contentDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, contentDir);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, Path contentDir) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.equals("/index.php")) {
            Path file = contentDir.resolve(path.substring(1));
            if (Files.isRegularFile(file)) {
                send(exchange, 200, Files.readAllBytes(file), Files.probeContentType(file));
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
            return;
        }
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (!"article".equals(query.get("view")) || !"json".equals(query.get("type"))) {
            send(exchange, 404, new byte[0], "text/plain");
            return;
        }
        Path data = contentDir.resolve("articles.txt");
        List<String> lines = Files.isRegularFile(data) ? Files.readAllLines(data, StandardCharsets.UTF_8) : List.of();
        StringBuilder json = new StringBuilder();
        if ("detail".equals(query.get("type2"))) {
            String id = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("id_article");
            for (String line : lines) {
                String[] fields = line.split("\t", -1);
                if (!line.isBlank() && fields[0].equals(id)) {
                    json.append(toJson(fields));
                    break;
                }
            }
        } else {
            for (String line : lines) {
                if (!line.isBlank()) {
                    json.append(json.length() == 0 ? "" : ",").append(toJson(line.split("\t", -1)));
                }
            }
            if (json.length() > 0) {
                json.insert(0, "[").append("]");
            }
        }
        String reply = json.length() == 0 ? "{\"status\":\"failed\"}"
                : "{\"status\":\"success\",\"article\":" + json + "}";
        send(exchange, 200, reply.getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    static String toJson(String[] fields) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < FIELDS.length; i++) {
            String value = i < fields.length ? fields[i] : "";
            json.append(i == 0 ? "" : ",").append('"').append(FIELDS[i]).append("\":");
            if (value.isEmpty()) {
                json.append("null");
            } else if (NUMBERS.contains(FIELDS[i])) {
                json.append(Integer.parseInt(value));
            } else {
                json.append('"').append(value.replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
            }
        }
        return json.append('}').toString();
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> values = new HashMap<>();
        if (encoded != null) {
            for (String pair : encoded.split("&")) {
                String[] kv = pair.split("=", 2);
                values.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return values;
    }

    static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
