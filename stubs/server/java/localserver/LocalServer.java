// Local stand-in for the outside servers of the app (Firebase backend, data/currency hosts, price,
// block-explorer, geolocation and RSS hosts). The app rewrites https://HOST/path?q to
// <server>/HOST/path?q, so the first path segment names the original host.
package localserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Routes each request by its first path segment to one host's handler, which either writes an
 * answer or returns false for a 404. Hosts marked down answer 503 before their handler runs, and
 * any thrown error becomes a 500 carrying the exception text. Error bodies are the same small JSON
 * object with an "error" field for every host.
 */
public final class LocalServer {

    /** One host's request handler; answers false when the path is not one of its endpoints. */
    interface Route {
        boolean handle(Call c) throws IOException;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Set<String> down = ConcurrentHashMap.newKeySet();
    private final Map<String, Route> hosts = new HashMap<>();
    private final JsonObject geo;

    private LocalServer(File dataDir, int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        geo = read(dataDir, "geo.json").getAsJsonObject();
        final JsonElement appConfig = read(dataDir, "appConfig.json");
        final JsonElement helpImgs = read(dataDir, "helpimg.json");
        final JsonElement ads = read(dataDir, "ads.json");
        Backend backend = new Backend(read(dataDir, "backend.json"));
        final Market market = new Market(read(dataDir, "coins.json"), read(dataDir, "fiat.json"));
        Ledger ledger = new Ledger(read(dataDir, "ledger.json"));
        Feeds feeds = new Feeds(read(dataDir, "news.json"));

        hosts.put("backend.example", backend);
        hosts.put("data.example", c -> {
            JsonElement e = "/data/appConfig.json".equals(c.path) ? appConfig
                    : "/data/helpimg.json".equals(c.path) ? helpImgs
                    : "/data/ad.json".equals(c.path) ? ads : null;
            return e != null && c.json(200, e);
        });
        hosts.put("currency.example", c -> "/data/currency.json".equals(c.path) && c.json(200, market.currencyList()));
        hosts.put("min-api.cryptocompare.com", market::cryptoCompare);
        hosts.put("blockexplorer.com", ledger::insight);
        hosts.put("blockchain.info", c -> c.path.startsWith("/rawaddr/") ? ledger.rawAddr(c) : market.blockchainInfo(c));
        hosts.put("api.ipify.org", c -> {
            if (!"/".equals(c.path)) return false;
            if ("json".equals(c.q("format"))) {
                JsonObject o = new JsonObject();
                o.addProperty("ip", c.clientIp());
                return c.json(200, o);
            }
            return c.send(200, "text/plain; charset=utf-8", c.clientIp().getBytes(StandardCharsets.UTF_8));
        });
        hosts.put("api.ipdata.co", c -> geoAnswer(c, "/", "ipdata"));
        hosts.put("ipapi.co", c -> geoAnswer(c, "/json/", "ipapi"));
        hosts.put("geoip.nekudo.com", c -> geoAnswer(c, "/api/", "nekudo"));
        hosts.put("ipfind.co", c -> geoAnswer(c, "/", "ipfind"));
        for (String host : feeds.hosts()) hosts.put(host, feeds);
        hosts.put(Feeds.IMG_HOST, feeds);

        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 64);
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.start();
    }

    public static LocalServer start(File dataDir) throws IOException {
        return new LocalServer(dataDir, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** While down, every request for that host (or "host/path" prefix) answers HTTP 503. */
    public void setDown(String host, boolean isDown) {
        if (isDown) down.add(host);
        else down.remove(host);
    }

    private boolean isDown(String hostPath) {
        for (String prefix : down) if (hostPath.startsWith(prefix)) return true;
        return false;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : System.getProperty("localserver.data", "stubs/server/data"));
        LocalServer s = new LocalServer(data, port);
        System.out.println(s.url());
    }

    private void serve(HttpExchange ex) {
        try {
            Call c = new Call(ex);
            Route r = hosts.get(c.host);
            if (isDown(c.host + c.path)) c.error(503, "service unavailable: " + c.host);
            else if (r == null || !r.handle(c)) c.error(404, "not found");
        } catch (Throwable t) {
            try {
                Call.sendRaw(ex, 500, "text/plain; charset=utf-8", String.valueOf(t).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client went away
            }
        } finally {
            ex.close();
        }
    }

    /** Looks the IP up in geo.json (explicit one from the request, else the caller's) and answers in the provider's shape. */
    private boolean geoAnswer(Call c, String basePath, String kind) throws IOException {
        String ip;
        if (c.path.equals(basePath)) {
            ip = "ipfind".equals(kind) && c.q("ip") != null ? c.q("ip") : c.clientIp();
        } else if (!"ipfind".equals(kind) && c.path.length() > 1) {
            // ipdata: /{ip}; ipapi: /{ip}/json/; nekudo: /api/{ip}
            ip = c.path.substring(1).replaceFirst("/json/?$", "").replaceFirst("^api/", "").replaceFirst("/$", "");
        } else {
            return false;
        }
        // Only IPs listed in geo.json resolve; any other IP gets a 404, where the real providers
        // look up any public address.
        JsonElement place = geo.get(ip);
        if (place == null) return c.error(404, "no location for " + ip);
        JsonObject p = place.getAsJsonObject();
        JsonObject o = new JsonObject();
        if ("nekudo".equals(kind)) {
            o.addProperty("city", str(p, "city"));
            JsonObject country = new JsonObject();
            country.addProperty("name", str(p, "country_name"));
            country.addProperty("code", str(p, "country_code"));
            o.add("country", country);
            JsonObject loc = new JsonObject();
            // The radius is fixed at 50 for every IP rather than varying with the lookup.
            loc.addProperty("accuracy_radius", 50);
            loc.add("latitude", p.get("latitude"));
            loc.add("longitude", p.get("longitude"));
            loc.addProperty("time_zone", str(p, "time_zone"));
            o.add("location", loc);
            o.addProperty("ip", ip);
            return c.json(200, o);
        }
        o.addProperty("ipfind".equals(kind) ? "ip_address" : "ip", ip);
        o.addProperty("city", str(p, "city"));
        o.addProperty("region", str(p, "region"));
        if ("ipfind".equals(kind)) {
            o.addProperty("country", str(p, "country_name"));
        } else {
            o.addProperty("country_name", str(p, "country_name"));
        }
        o.addProperty("ipapi".equals(kind) ? "country" : "country_code", str(p, "country_code"));
        o.add("latitude", p.get("latitude"));
        o.add("longitude", p.get("longitude"));
        o.addProperty("ipdata".equals(kind) ? "time_zone" : "timezone", str(p, "time_zone"));
        return c.json(200, o);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static JsonElement read(File dir, String name) throws IOException {
        try (Reader r = new InputStreamReader(Files.newInputStream(new File(dir, name).toPath()), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r);
        }
    }

    static String decode(String s) {
        try {
            // Unlike plain URLDecoder use, a '+' stays a plus rather than becoming a space, and a
            // malformed escape returns the text undecoded instead of throwing.
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /** One request: the original host, the path below it, the query, and helpers to answer. */
    static final class Call {
        final HttpExchange ex;
        final String method;
        final String host;
        final String path;
        final String rawQuery;
        final Map<String, String> query = new LinkedHashMap<>();

        Call(HttpExchange ex) {
            this.ex = ex;
            this.method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
            String raw = ex.getRequestURI().getRawPath();
            int slash = raw.indexOf('/', 1);
            this.host = slash < 0 ? raw.substring(1) : raw.substring(1, slash);
            this.path = slash < 0 ? "/" : raw.substring(slash);
            this.rawQuery = ex.getRequestURI().getRawQuery();
            if (rawQuery != null) {
                for (String part : rawQuery.split("&")) {
                    if (part.isEmpty()) continue;
                    int eq = part.indexOf('=');
                    query.put(decode(eq < 0 ? part : part.substring(0, eq)), eq < 0 ? "" : decode(part.substring(eq + 1)));
                }
            }
        }

        String q(String key) {
            return query.get(key);
        }

        int qi(String key, int def) {
            try {
                return Integer.parseInt(query.get(key).trim());
            } catch (RuntimeException e) {
                return def;
            }
        }

        String body() throws IOException {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }

        /** X-Forwarded-For (first entry) if a test sets it, else the connection's address; IPv6 loopback as "::1". */
        String clientIp() {
            String fwd = ex.getRequestHeaders().getFirst("X-Forwarded-For");
            if (fwd != null && !fwd.trim().isEmpty()) return fwd.split(",")[0].trim();
            InetAddress a = ex.getRemoteAddress().getAddress();
            if (a instanceof Inet6Address && a.isLoopbackAddress()) return "::1";
            return a.getHostAddress();
        }

        boolean json(int code, JsonElement e) throws IOException {
            return send(code, "application/json; charset=utf-8",
                    GSON.toJson(e == null ? JsonNull.INSTANCE : e).getBytes(StandardCharsets.UTF_8));
        }

        boolean error(int code, String message) throws IOException {
            JsonObject o = new JsonObject();
            o.addProperty("error", message);
            return json(code, o);
        }

        boolean send(int code, String type, byte[] body) throws IOException {
            sendRaw(ex, code, type, body);
            return true;
        }

        static void sendRaw(HttpExchange ex, int code, String type, byte[] body) throws IOException {
            SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("GMT"));
            ex.getResponseHeaders().set("Date", f.format(new Date()));
            if (type != null) ex.getResponseHeaders().set("Content-Type", type);
            boolean noBody = code == 204 || "HEAD".equals(ex.getRequestMethod());
            ex.sendResponseHeaders(code, noBody ? -1 : body.length);
            if (!noBody) {
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(body);
                }
            }
        }
    }
}
