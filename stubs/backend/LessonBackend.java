/*
 * Stand-in for the school's lesson backend (https://backend-prod.example/api/student-resources),
 * which can't be had here. It serves HTTPS on this machine, takes bookings posted as JSON and keeps
 * them in memory. A booking of type "lesson" with every field filled in gets
 * {"success": true, "msg": ..., "data": <the booking's id>}; any other gets {"success": false,
 * "msg": ...} naming what is missing. It charges nothing and calls no payment service.
 *
 * Run: java -cp <classes and org.json> backend.LessonBackend <PKCS12 key store> <password> [port]
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LessonBackend implements HttpHandler {
    private static final String[] REQUIRED = {"name", "email", "age", "phone", "primary_date", "price_title",
            "amount", "school_id", "organization_id"};

    private final Map<String, JSONObject> bookings = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private HttpsServer server;

    public static LessonBackend start(String keyStore, String password, int port) throws Exception {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            store.load(in, password.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password.toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), null, null);

        LessonBackend backend = new LessonBackend();
        backend.server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend.server.setHttpsConfigurator(new HttpsConfigurator(tls));
        backend.server.createContext("/api/student-resources", backend);
        backend.server.start();
        return backend;
    }

    public static void main(String[] args) throws Exception {
        start(args[0], args[1], args.length > 2 ? Integer.parseInt(args[2]) : 443);
        System.out.println("Lesson backend on https://127.0.0.1" + (args.length > 2 ? ":" + args[2] : ""));
    }

    public void stop() {
        server.stop(0);
    }

    /** The booking stored under the id that a successful answer gave, or null. */
    public JSONObject getBooking(String id) {
        return bookings.get(id);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JSONObject answer;
        int status = 200;
        if (!"POST".equals(exchange.getRequestMethod())) {
            status = 405;
            answer = answer(false, "Only POST is served.", null);
        } else {
            try {
                answer = book(new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            } catch (JSONException e) {
                status = 400;
                answer = answer(false, "The booking is not JSON.", null);
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject book(JSONObject booking) {
        if (!"lesson".equals(booking.optString("type"))) {
            return answer(false, "Only bookings of type lesson are taken.", null);
        }
        for (String field : REQUIRED) {
            if (booking.optString(field).isEmpty()) {
                return answer(false, "The booking has no " + field + ".", null);
            }
        }
        String id = "lesson-" + nextId.getAndIncrement();
        bookings.put(id, booking);
        return answer(true, "Your private lesson is booked.", id);
    }

    private static JSONObject answer(boolean success, String msg, String data) {
        Map<String, Object> answer = new HashMap<>();
        answer.put("success", success);
        answer.put("msg", msg);
        if (data != null) {
            answer.put("data", data);
        }
        return new JSONObject(answer);
    }
}
