package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** A reply of the stand-in: status, content type, body and extra headers. */
final class Reply {
    int status = 200;
    String type;
    byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Reply(String type, byte[] body) {
        this.type = type;
        this.body = body;
    }

    static Reply json(JsonElement json) {
        return new Reply("application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Reply text(String text) {
        return new Reply("text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** The open API envelope: respcd 0000 with the data object (or array). */
    static Reply ok(JsonElement data) {
        JsonObject root = envelope("0000", "");
        if (data != null) {
            root.add("data", data);
        }
        return json(root);
    }

    /** No answer: the request is left open. */
    static Reply none() {
        return new Reply("none", null);
    }

    static Reply err(String respcd, String resperr) {
        return json(envelope(respcd, resperr));
    }

    static JsonObject envelope(String respcd, String resperr) {
        JsonObject root = new JsonObject();
        root.addProperty("respcd", respcd);
        root.addProperty("resperr", resperr);
        root.addProperty("respmsg", resperr);
        return root;
    }

    Reply status(int code) {
        status = code;
        return this;
    }

    /** Keeps the login's cookie on the client, as each open API reply does. */
    Reply cookie(String token) {
        headers.put("Set-Cookie", "sessionid=" + token + "; Path=/");
        return this;
    }

    void send(HttpExchange exchange) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            exchange.getResponseHeaders().add(h.getKey(), h.getValue());
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
