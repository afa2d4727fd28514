// Stand-in for the poetry.apiopen.top API (no longer served): a local server answering GET /poetry.
package poetry;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Answers GET /poetry with a slice of poems read once from a local JSON file (the poetry.data
 * property, else stubs/poetry/poems.json), and listens on loopback only, so unlike the public
 * poetry API it serves just this machine. For example, count=20&page=2 returns indices 20 to 39,
 * and a non-numeric count or page gives 400.
 */
public final class PoetryServer {
    private PoetryServer() {
    }

    public static HttpServer start(int port) throws IOException {
        String path = System.getProperty("poetry.data", "stubs/poetry/poems.json");
        JsonArray poems = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8)).getAsJsonArray();
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> handle(exchange, poems));
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println(server.getAddress().getPort());
    }

    private static void handle(HttpExchange exchange, JsonArray poems) throws IOException {
        try {
            URI uri = exchange.getRequestURI();
            if (!"/poetry".equals(uri.getPath())) {
                send(exchange, 404, "{\"code\":404,\"message\":\"not found\"}");
                return;
            }
            int count = 20;
            int page = 1;
            String query = uri.getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                if (name.equals("count")) {
                    count = Integer.parseInt(value);
                } else if (name.equals("page")) {
                    page = Integer.parseInt(value);
                }
            }
            JsonArray result = new JsonArray();
            long from = (long) count * (page - 1);
            long to = Math.min((long) count * page, poems.size());
            for (long i = Math.max(0, from); i < to; i++) {
                result.add(poems.get((int) i));
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.addProperty("message", "成功!");
            body.add("result", result);
            send(exchange, 200, new Gson().toJson(body));
        } catch (IllegalArgumentException e) {
            send(exchange, 400, "{\"code\":400,\"message\":\"bad request\"}");
        }
    }

    private static void send(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
