// Stand-in for the remote apps server (POST /wicca/getLifeApps.php, GET /img/NAME) on 127.0.0.1, data from /appsserver/apps.json.
package appsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AppsServer {
    private static HttpServer server;
    private static String baseUrl;
    private static volatile boolean brokenAnswer;

    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/wicca/getLifeApps.php", AppsServer::apps);
            server.createContext("/img/", AppsServer::image);
            server.start();
            baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        }
        return baseUrl;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** When true, the apps path answers a page that is not a JSON array. */
    public static void setBrokenAnswer(boolean broken) {
        brokenAnswer = broken;
    }

    private static void apps(HttpExchange ex) throws IOException {
        String lang = "en";
        for (String pair : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals("lang")) {
                lang = URLDecoder.decode(kv[1], "UTF-8");
            }
        }
        String answer;
        if (brokenAnswer) {
            answer = "<html><body>Service unavailable</body></html>";
        } else {
            try (InputStream in = AppsServer.class.getResourceAsStream("/appsserver/apps.json")) {
                JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONArray list = data.has(lang) ? data.getJSONArray(lang) : data.getJSONArray("en");
                for (int i = 0; i < list.length(); i++) {
                    JSONObject app = list.getJSONObject(i);
                    if (app.getString("imglink").startsWith("/")) {
                        app.put("imglink", baseUrl + app.getString("imglink"));
                    }
                }
                answer = list.toString();
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        send(ex, 200, "application/json; charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
    }

    private static void image(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/img/".length());
        try (InputStream in = AppsServer.class.getResourceAsStream("/appsserver/" + name)) {
            if (in == null) {
                send(ex, 404, "text/plain", new byte[0]);
            } else {
                send(ex, 200, "image/png", in.readAllBytes());
            }
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
