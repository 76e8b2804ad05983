/*
 * Stand-in for the survey server, which can't be had here: a small HTTP server on 127.0.0.1.
 * POST /v2/device/set/survey/hidden with a form body: the fields are decoded, kept, printed and
 * answered as JSON. Any other request gets 404. Start it with: java -cp target/classes server.SurveyServer PORT
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class SurveyServer {
    /** The fields of each report, in the order they came. */
    public final BlockingQueue<Map<String, String>> received = new LinkedBlockingQueue<>();
    private final HttpServer http;

    public SurveyServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int status = 404;
        StringBuilder json = new StringBuilder("{");
        if ("POST".equals(exchange.getRequestMethod())
                && "/v2/device/set/survey/hidden".equals(exchange.getRequestURI().getPath())) {
            Map<String, String> fields = new LinkedHashMap<>();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : body.split("&")) {
                if (pair.isEmpty()) continue;
                String[] kv = pair.split("=", 2);
                fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            for (Map.Entry<String, String> field : fields.entrySet()) {
                json.append(json.length() > 1 ? "," : "")
                        .append(quote(field.getKey())).append(':').append(quote(field.getValue()));
            }
            System.out.println("survey hidden: " + fields);
            received.add(fields);
            status = 200;
        }
        byte[] reply = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("survey server on 127.0.0.1:" + new SurveyServer(Integer.parseInt(args[0])).port());
    }
}
