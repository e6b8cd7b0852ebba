// Small working replacement for the promotion server behind Globals.strURL, SendAppToken and the
// icon links (the real one can't be had). It serves the apps of stubs/promo/apps.json on
// 127.0.0.1 port 80; stubs/hosts points the code's host names at it.
package promo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoServer {
    static final String LIST_PATH = "/api/promotion.AppList/forward/catalog";
    static final String ICON_PATH = "/catalog/images/";

    private static HttpServer server;
    /** Device token sent by each app id. */
    public static final Map<String, String> tokens = new HashMap<>();

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext(LIST_PATH, PromoServer::list);
        server.createContext(ICON_PATH, PromoServer::icon);
        server.start();
    }

    private static JSONObject data() throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/promo/apps.json")), StandardCharsets.UTF_8));
    }

    /** GET: the other apps of the data, for the app id at the path's end (all apps when none).
     *  POST: keeps the device token of a known app id. */
    private static void list(HttpExchange exchange) throws IOException {
        try {
            JSONObject data = data();
            JSONArray apps = data.getJSONArray("apps");
            JSONObject answer = new JSONObject();
            if ("POST".equals(exchange.getRequestMethod())) {
                Map<String, String> form = new HashMap<>();
                String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
                String appId = form.get("app_id");
                String token = form.get("device_token");
                boolean known = find(apps, appId) != null && token != null && !token.isEmpty();
                if (known) {
                    tokens.put(appId, token);
                }
                send(exchange, 200, "application/json", answer.put("status", known).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            String appId = exchange.getRequestURI().getPath().substring(LIST_PATH.length()).replace("/", "");
            if (!appId.isEmpty() && find(apps, appId) == null) {
                send(exchange, 404, "application/json", answer.put("status", false).toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONArray list = new JSONArray();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (!app.getString("app_id").equals(appId)) {
                    list.put(new JSONObject()
                            .put("application_name", app.getString("application_name"))
                            .put("application_link", "https://play.google.com/store/apps/details?id=" + app.getString("package"))
                            .put("icon_link", "http://media.example" + ICON_PATH + app.getString("app_id") + ".png"));
                }
            }
            answer.put("status", list.length() > 0)
                    .put("privacy_link", data.getString("privacy_link"))
                    .put("ac_link", data.getString("ac_link"))
                    .put("data", list);
            send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A square PNG in the colour of the app named by the file name. */
    private static void icon(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getPath().substring(ICON_PATH.length());
            JSONObject app = find(data().getJSONArray("apps"), name.replace(".png", ""));
            if (app == null) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Integer.parseInt(app.getString("color").substring(1), 16);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            send(exchange, 200, "image/png", png.toByteArray());
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static JSONObject find(JSONArray apps, String appId) throws JSONException {
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getString("app_id").equals(appId)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
