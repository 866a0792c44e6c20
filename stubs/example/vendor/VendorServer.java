// Stand-in for the vendor's three web servers, which can't be reached from here: the URL shortener,
// the license agreement files and the token register script, on a loopback port that it picks.
// Runs and tests point the app's server settings at url().
package example.vendor;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class VendorServer {

    /** The decoded query of each savetoken received, in order. */
    public final List<Map<String, String>> savedTokens = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public VendorServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/urlshortener/v1/url", this::shorten);
        server.createContext("/register.php", this::register);
        server.createContext("/", this::license);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The answer carries only id and longUrl, with an id pointing at this server; Google's URL
     * shortener answered with an id on its own short domain and also a kind field.
     */
    private void shorten(HttpExchange exchange) throws IOException {
        String longUrl;
        try {
            longUrl = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), "UTF-8")).getString("longUrl");
        } catch (JSONException e) {
            answer(exchange, 400, "longUrl missing");
            return;
        }
        // The id comes from the long URL, so the same long URL keeps its id.
        String id = url() + "/" + Integer.toHexString(longUrl.hashCode());
        answer(exchange, 200, "{\"id\": " + JSONObject.quote(id) + ", \"longUrl\": " + JSONObject.quote(longUrl) + "}");
    }

    private void license(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        if (name.matches("license_agreement_e[nl]\\.txt")) {
            answer(exchange, 200, Files.readString(Paths.get("stubs", name)));
        } else {
            answer(exchange, 404, "Not found");
        }
    }

    private void register(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        if ("savetoken".equals(query.get("action"))) {
            savedTokens.add(query);
        }
        answer(exchange, 200, "OK");
    }

    private static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
