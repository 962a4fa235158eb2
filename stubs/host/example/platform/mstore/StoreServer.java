/*
 * Stand-in for the game's store server at https://mstore.platform.example (outside code), on
 * 127.0.0.1 with the JDK's HTTP server. It checks each sign against the fields it receives, joined
 * in the order the client signs them with the shared secret key, and answers
 * {"result":1,"data":{...}} drawn from the request, or {"result":0,"msg":"sign error"}.
 * isMobileOpen2 signs the SDK uid and channel id without sending them: the store takes the SDK's own.
 */
package example.platform.mstore;

import com.lanrato.riversdk.common.encrypt.EncryptUtils;
import com.lanrato.riversdk.core.model.SDKInformation;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class StoreServer {
    private final String secretKey;
    private final boolean thirdPaymentOpen;
    private final HttpServer server;
    private final Map<String, Map<String, String>> received = new ConcurrentHashMap<>();
    private final AtomicInteger orders = new AtomicInteger();

    /** A store on a free port of 127.0.0.1 holding secretKey; thirdPaymentOpen is its third-payment switch. */
    public StoreServer(String secretKey, boolean thirdPaymentOpen) throws IOException {
        this.secretKey = secretKey;
        this.thirdPaymentOpen = thirdPaymentOpen;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/isMobileOpen2", this::isMobileOpen2);
        server.createContext("/google_play/submit", this::submit);
        server.createContext("/google_play/callback", this::callback);
        server.start();
    }

    /** The origin to put in place of https://mstore.platform.example. */
    public String origin() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The fields of the last request to path, or null. */
    public Map<String, String> received(String path) {
        return received.get(path);
    }

    public void stop() {
        server.stop(0);
    }

    private void isMobileOpen2(HttpExchange exchange) throws IOException {
        Map<String, String> f = read(exchange);
        SDKInformation sdk = SDKInformation.getInstance();
        String signed = f.get("gameId") + f.get("serverId") + f.get("roleLevel") + sdk.getSDKUid() + sdk.getChannelId()
                + f.get("productId") + f.get("timeStamp");
        answer(exchange, f, signed, json("isOpen", thirdPaymentOpen ? 1 : 0,
                "serverId", f.get("serverId"), "productId", f.get("productId")));
    }

    private void submit(HttpExchange exchange) throws IOException {
        Map<String, String> f = read(exchange);
        String signed = f.get("gameId") + f.get("serverId") + f.get("loginAccount") + f.get("productId") + f.get("cpOrderId")
                + f.get("localMoney") + f.get("localCurrency") + f.get("timeStamp");
        String orderId = f.get("gameCode") + f.get("timeStamp") + String.format("%04d", orders.incrementAndGet());
        answer(exchange, f, signed, json("orderId", orderId, "cpOrderId", f.get("cpOrderId")));
    }

    private void callback(HttpExchange exchange) throws IOException {
        Map<String, String> f = read(exchange);
        String signed = f.get("purchaseData") + f.get("dataSignature") + f.get("orderId") + f.get("timeStamp");
        answer(exchange, f, signed, json("orderId", f.get("orderId"), "productId", f.get("productId"),
                "roleId", f.get("roleId"), "serverId", f.get("serverId")));
    }

    private static JSONObject json(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return new JSONObject(map);
    }

    private Map<String, String> read(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        received.put(exchange.getHttpContext().getPath(), fields);
        return fields;
    }

    private void answer(HttpExchange exchange, Map<String, String> fields, String signed, JSONObject data) throws IOException {
        boolean signOk = EncryptUtils.sign(secretKey + signed).equals(fields.get("sign"));
        JSONObject reply = signOk ? json("result", 1, "data", data) : json("result", 0, "msg", "sign error");
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
