// Local stand-in for the outside servers of the app: the backend.example host, a Firebase Realtime
// Database REST API over one in-memory JSON tree loaded from data/backend.json.
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Backend implements LocalServer.Route {
    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";

    /** holds the database root under the key "r", so setting or removing the root is like any other node */
    private final JsonObject holder = new JsonObject();
    private final Random random = new Random();
    private final int[] pushRandom = new int[12];
    private long lastPushTime = -1;

    Backend(JsonElement data) {
        set(new ArrayList<String>(), data);
    }

    /**
     * No auth parameter or security rules are checked, so any path can be read and written,
     * whereas Firebase refuses requests that its rules deny.
     */
    @Override
    public synchronized boolean handle(LocalServer.Call c) throws IOException {
        if (!c.path.endsWith(".json")) return false;
        List<String> keys = new ArrayList<>();
        for (String s : c.path.substring(0, c.path.length() - 5).split("/")) {
            if (!s.isEmpty()) keys.add(LocalServer.decode(s));
        }
        String method = c.method;
        String override = c.ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
        if ("POST".equals(method) && override != null) method = override.toUpperCase();
        JsonElement reply;
        switch (method) {
            // Only shallow is honoured here. orderBy, limitToFirst, equalTo and the other query
            // parameters are ignored, so the whole node comes back, whereas Firebase filters the
            // result by them.
            case "GET":
                reply = get(keys);
                if (reply != null && c.q("shallow") != null && reply.isJsonObject()) reply = shallow(reply.getAsJsonObject());
                break;
            case "PUT":
            case "PATCH":
            case "POST":
                JsonElement body;
                try {
                    body = JsonParser.parseString(c.body());
                } catch (RuntimeException e) {
                    return c.error(400, "Invalid data; couldn't parse JSON object, array, or value.");
                }
                if ("PUT".equals(method)) {
                    reply = set(keys, body);
                } else if ("POST".equals(method)) {
                    String key = pushId();
                    set(with(keys, key), body);
                    reply = new JsonObject();
                    reply.getAsJsonObject().addProperty("name", key);
                } else {
                    if (!body.isJsonObject()) return c.error(400, "Invalid data; couldn't parse JSON object.");
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject().entrySet()) {
                        List<String> sub = new ArrayList<>(keys);
                        for (String s : e.getKey().split("/")) if (!s.isEmpty()) sub.add(s);
                        set(sub, e.getValue());
                    }
                    reply = body;
                }
                break;
            case "DELETE":
                set(keys, JsonNull.INSTANCE);
                reply = null;
                break;
            default:
                return c.error(405, "method not allowed");
        }
        if ("silent".equals(c.q("print"))) return c.send(204, null, new byte[0]);
        return c.json(200, reply == null ? null : reply.deepCopy());
    }

    private JsonElement get(List<String> keys) {
        JsonElement node = holder.get("r");
        for (String k : keys) {
            if (node == null || !node.isJsonObject()) return null;
            node = node.getAsJsonObject().get(k);
        }
        return node;
    }

    /** Sets (or, for null / empty object, removes) the node at keys, creating parents and pruning emptied ones; returns the stored value. */
    private JsonElement set(List<String> keys, JsonElement value) {
        JsonElement v = clean(value);
        List<String> path = with(new ArrayList<String>(Arrays.asList("r")), keys.toArray(new String[0]));
        List<JsonObject> chain = new ArrayList<>();
        JsonObject node = holder;
        for (int i = 0; i < path.size() - 1; i++) {
            JsonElement child = node.get(path.get(i));
            if (child == null || !child.isJsonObject()) {
                if (v == null) return null;
                child = new JsonObject();
                node.add(path.get(i), child);
            }
            chain.add(node);
            node = child.getAsJsonObject();
        }
        String last = path.get(path.size() - 1);
        if (v != null) {
            node.add(last, v);
            return v;
        }
        node.remove(last);
        for (int i = chain.size() - 1; i >= 0 && node.size() == 0; i--) {
            chain.get(i).remove(path.get(i));
            node = chain.get(i);
        }
        return null;
    }

    /** Drops nulls and empty objects as Firebase does, and resolves {".sv":"timestamp"}. */
    private static JsonElement clean(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        // Arrays are stored as given, with their null elements kept, and get() cannot step into
        // them. Firebase stores an array as an object keyed by index, so a path such as list/0
        // reaches an element there.
        if (!e.isJsonObject()) return e.deepCopy();
        JsonObject o = e.getAsJsonObject();
        // Only the timestamp server value is resolved. An {".sv":{"increment":n}} object is stored
        // as a literal object here, whereas Firebase adds n to the current value.
        if (o.size() == 1 && o.has(".sv") && "timestamp".equals(LocalServer.str(o, ".sv"))) {
            return new JsonPrimitive(System.currentTimeMillis());
        }
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> en : o.entrySet()) {
            JsonElement v = clean(en.getValue());
            if (v != null) out.add(en.getKey(), v);
        }
        return out.size() == 0 ? null : out;
    }

    private static JsonObject shallow(JsonObject o) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            out.add(e.getKey(), e.getValue().isJsonObject() ? new JsonPrimitive(true) : e.getValue());
        }
        return out;
    }

    private static List<String> with(List<String> keys, String... more) {
        List<String> l = new ArrayList<>(keys);
        l.addAll(Arrays.asList(more));
        return l;
    }

    /** Firebase-style push id: 8 chars of millisecond time, 12 random chars incremented within one millisecond, so keys sort by creation. */
    private String pushId() {
        long now = System.currentTimeMillis();
        if (now <= lastPushTime) {
            now = lastPushTime;
            int i = 11;
            while (i >= 0 && pushRandom[i] == 63) pushRandom[i--] = 0;
            if (i >= 0) pushRandom[i]++;
        } else {
            for (int i = 0; i < 12; i++) pushRandom[i] = random.nextInt(64);
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) id[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(pushRandom[i]);
        return new String(id);
    }
}
