// Stand-in for the HTTP helper: sends form fields over HttpURLConnection; system property apps.server.url redirects the host.
package http;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class RemoteRequest {
    private boolean ok;
    private String body = "";

    public RemoteRequest(String url, String method, String[] keys, String[] values) {
        try {
            URL u = new URL(url);
            String base = System.getProperty("apps.server.url");
            if (base != null) {
                u = new URL(base + u.getFile());
            }
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keys.length; i++) {
                if (i > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(keys[i], "UTF-8")).append('=').append(URLEncoder.encode(values[i], "UTF-8"));
            }
            HttpURLConnection conn = (HttpURLConnection) u.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            ok = code >= 200 && code < 300;
            if (ok) {
                try (InputStream in = conn.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            conn.disconnect();
        } catch (IOException e) {
            ok = false;
        }
    }

    public boolean succeeded() {
        return ok;
    }

    public boolean hasData() {
        return !body.isEmpty();
    }

    public String body() {
        return body;
    }
}
