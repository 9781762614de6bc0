// Local stand-in for the outside servers of the app: currency.example's coin/fiat list, the
// min-api.cryptocompare.com price API and blockchain.info's market-price chart and ticker. Prices
// come from data/coins.json (USD) and data/fiat.json (units per USD) and move day by day along a
// smooth deterministic curve, so every answer is fixed for a given UTC day. A coin with "listedDays"
// has traded that many days: its older daily candles are all zero, as the price API gives them.
package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Builds every price from one formula: a coin's base USD price times e raised to a sum of four
 * sine waves with periods of about 365, 61, 9.7 and 2.3 days, phase-shifted by the code's hash. A
 * fiat's price is fixed at 1 / perUsd, and any pair's rate is the ratio of the two USD values.
 * Candles, tickers and charts all sample that curve, so fiat cross rates never move and nothing
 * depends on real trades.
 */
final class Market {
    static final long DAY = 86400;
    static final int ALL_DATA_DAYS = 2000;

    private final Map<String, JsonObject> coins = new LinkedHashMap<>();
    private final Map<String, JsonObject> fiats = new LinkedHashMap<>();

    Market(JsonElement coinData, JsonElement fiatData) {
        for (JsonElement e : coinData.getAsJsonArray()) coins.put(LocalServer.str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        for (JsonElement e : fiatData.getAsJsonArray()) fiats.put(LocalServer.str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
    }

    static long today() {
        return Math.floorDiv(System.currentTimeMillis() / 1000, DAY);
    }

    /** USD value of one unit of a coin or fiat at time t (in days since 1970); null if unknown. */
    private Double usd(String code, double t) {
        JsonObject c = coins.get(code);
        if (c != null) {
            double h = (code.hashCode() & 0xffff) / 65536.0;
            // The exponent stays within plus or minus 0.57, so a coin ranges between about 0.57
            // and 1.77 times its listed usd.
            double f = 0.35 * wave(t / 365 + h) + 0.15 * wave(t / 61 + 2 * h) + 0.05 * wave(t / 9.7 + 3 * h) + 0.02 * wave(t / 2.3 + 5 * h);
            return c.get("usd").getAsDouble() * Math.exp(f);
        }
        JsonObject fiat = fiats.get(code);
        return fiat == null ? null : 1 / fiat.get("perUsd").getAsDouble();
    }

    private static double wave(double x) {
        return Math.sin(2 * Math.PI * x);
    }

    /** Price of one from in to at time t; day d opens at t=d and closes at t=d+1, so "now" is the close of today. */
    private double rate(String from, String to, double t) {
        return usd(from, t) / usd(to, t);
    }

    private boolean known(String code) {
        return coins.containsKey(code) || fiats.containsKey(code);
    }

    /** Daily candle covering days first..last: open, high, low, close, volumefrom, volumeto. */
    private double[] candle(String from, String to, long first, long last) {
        double open = rate(from, to, first), close = rate(from, to, last + 1);
        double hi = Math.max(open, close), lo = Math.min(open, close), vol = 0;
        for (long d = first; d <= last; d++) {
            for (int k = 1; k < 8; k++) {
                double r = rate(from, to, d + k / 8.0);
                hi = Math.max(hi, r);
                lo = Math.min(lo, r);
            }
            JsonObject c = coins.get(from);
            double supply = c == null ? 1e6 : c.get("supply").getAsDouble();
            vol += supply * 0.003 * (1 + 0.5 * Math.sin(d * 0.9 + from.hashCode() % 7));
        }
        return new double[]{open, hi, lo, close, vol, vol * (open + close) / 2};
    }

    static double round(double v) {
        return v == 0 || Double.isNaN(v) || Double.isInfinite(v) ? v : new BigDecimal(v).round(new MathContext(8)).doubleValue();
    }

    JsonObject currencyList() {
        JsonObject o = new JsonObject();
        JsonArray fiat = new JsonArray();
        for (JsonObject f : fiats.values()) {
            JsonObject e = new JsonObject();
            for (String k : new String[]{"code", "symbol", "name", "nameRu"}) e.add(k, f.get(k));
            fiat.add(e);
        }
        JsonArray crypto = new JsonArray();
        for (JsonObject c : coins.values()) {
            JsonObject e = new JsonObject();
            e.add("code", c.get("code"));
            e.addProperty("img", "https://" + Feeds.IMG_HOST + "/coins/" + LocalServer.str(c, "code").toLowerCase(Locale.ROOT) + ".png");
            e.add("site", c.get("site"));
            e.add("name", c.get("name"));
            crypto.add(e);
        }
        o.add("fiat", fiat);
        o.add("crypto", crypto);
        return o;
    }

    private static Set<String> codes(String list) {
        Set<String> s = new LinkedHashSet<>();
        if (list != null) for (String p : list.split(",")) if (!p.trim().isEmpty()) s.add(p.trim().toUpperCase(Locale.ROOT));
        return s;
    }

    private static JsonObject ccError(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("Response", "Error");
        o.addProperty("Message", message);
        o.addProperty("Type", 1);
        o.add("Data", new JsonArray());
        return o;
    }

    boolean cryptoCompare(LocalServer.Call c) throws IOException {
        switch (c.path) {
            case "/data/pricemultifull":
                return c.json(200, priceMultiFull(codes(c.q("fsyms")), codes(c.q("tsyms"))));
            case "/data/price": {
                String from = c.q("fsym") == null ? "" : c.q("fsym").toUpperCase(Locale.ROOT);
                if (!coins.containsKey(from)) return c.json(200, ccError("There is no data for the symbol " + from + " ."));
                JsonObject o = new JsonObject();
                // Gives the close of today (t = today + 1), which changes only at UTC midnight,
                // not a live price.
                for (String to : codes(c.q("tsyms"))) if (known(to)) o.addProperty(to, round(rate(from, to, today() + 1)));
                return c.json(200, o.size() == 0 ? ccError("There is no data for the toSymbol/s " + c.q("tsyms") + " .") : o);
            }
            case "/data/histoday":
                return c.json(200, histoDay(c));
            default:
                return false;
        }
    }

    private JsonObject priceMultiFull(Set<String> fsyms, Set<String> tsyms) {
        JsonObject raw = new JsonObject(), display = new JsonObject();
        long d = today();
        for (String from : fsyms) {
            if (!coins.containsKey(from)) continue;
            JsonObject rawTo = new JsonObject(), dispTo = new JsonObject();
            double supply = coins.get(from).get("supply").getAsDouble();
            for (String to : tsyms) {
                if (!known(to)) continue;
                double[] k = candle(from, to, d, d);
                double price = k[3], change = price - k[0];
                Map<String, Double> v = new LinkedHashMap<>();
                v.put("PRICE", price);
                v.put("LASTUPDATE", (double) (System.currentTimeMillis() / 1000));
                v.put("OPENDAY", k[0]);
                v.put("HIGHDAY", k[1]);
                v.put("LOWDAY", k[2]);
                // The 24-hour fields repeat the UTC day's values, whereas the real API reports a
                // rolling 24-hour window.
                v.put("OPEN24HOUR", k[0]);
                v.put("HIGH24HOUR", k[1]);
                v.put("LOW24HOUR", k[2]);
                v.put("VOLUME24HOUR", k[4]);
                v.put("VOLUME24HOURTO", k[5]);
                v.put("CHANGE24HOUR", change);
                v.put("CHANGEPCT24HOUR", change / k[0] * 100);
                v.put("CHANGEDAY", change);
                v.put("CHANGEPCTDAY", change / k[0] * 100);
                v.put("SUPPLY", supply);
                v.put("MKTCAP", price * supply);
                JsonObject r = new JsonObject(), s = new JsonObject();
                r.addProperty("TYPE", "5");
                r.addProperty("MARKET", "CCCAGG");
                r.addProperty("FROMSYMBOL", from);
                r.addProperty("TOSYMBOL", to);
                s.addProperty("FROMSYMBOL", symbol(from));
                s.addProperty("TOSYMBOL", symbol(to));
                s.addProperty("MARKET", "CryptoCompare Index");
                for (Map.Entry<String, Double> e : v.entrySet()) {
                    String key = e.getKey();
                    double x = e.getValue();
                    if (key.equals("LASTUPDATE")) r.addProperty(key, (long) x);
                    else r.addProperty(key, round(x));
                    s.addProperty(key, key.equals("LASTUPDATE") ? "Just now"
                            : key.startsWith("CHANGEPCT") ? String.format(Locale.US, "%.2f", x)
                            : key.equals("SUPPLY") ? symbol(from) + " " + amount(x, false)
                            : key.equals("VOLUME24HOUR") ? symbol(from) + " " + amount(x, true)
                            : symbol(to) + " " + amount(x, key.equals("MKTCAP") || key.equals("VOLUME24HOURTO")));
                }
                rawTo.add(to, r);
                dispTo.add(to, s);
            }
            if (rawTo.size() > 0) {
                raw.add(from, rawTo);
                display.add(from, dispTo);
            }
        }
        if (raw.size() == 0) return ccError("There is no data for any of the fsyms/tsyms requested.");
        JsonObject o = new JsonObject();
        o.add("RAW", raw);
        o.add("DISPLAY", display);
        return o;
    }

    private String symbol(String code) {
        JsonObject o = coins.containsKey(code) ? coins.get(code) : fiats.get(code);
        String s = o == null ? null : LocalServer.str(o, "symbol");
        return s == null ? code : s;
    }

    /** "43,012.35", or (for totals) "843.04 B" style, as the real DISPLAY block shows them. */
    private static String amount(double x, boolean abbreviate) {
        String[] units = {"T", "B", "M", "K"};
        double[] scale = {1e12, 1e9, 1e6, 1e3};
        for (int i = 0; abbreviate && i < units.length; i++) {
            if (Math.abs(x) >= scale[i]) return String.format(Locale.US, "%.2f %s", x / scale[i], units[i]);
        }
        return String.format(Locale.US, Math.abs(x) >= 1 ? "%,.2f" : "%.6f", x);
    }

    private JsonObject histoDay(LocalServer.Call c) {
        String from = c.q("fsym") == null ? "" : c.q("fsym").toUpperCase(Locale.ROOT);
        String to = c.q("tsym") == null ? "" : c.q("tsym").toUpperCase(Locale.ROOT);
        if (!coins.containsKey(from) || !known(to)) return ccError("There is no data for the symbol " + from + "/" + to + " .");
        int aggregate = Math.max(1, Math.min(30, c.qi("aggregate", 1)));
        boolean all = "true".equalsIgnoreCase(c.q("allData"));
        // allData gives a fixed ALL_DATA_DAYS points instead of the coin's whole history as the
        // real API does; otherwise limit 30 gives 31 candles ending on toTs's day.
        int points = all ? ALL_DATA_DAYS : Math.max(1, Math.min(2000, c.qi("limit", 30))) + 1;
        long end = c.q("toTs") != null && c.q("toTs").matches("\\d{1,12}") ? Math.min(today(), Math.floorDiv(Long.parseLong(c.q("toTs")), DAY)) : today();
        JsonArray data = new JsonArray();
        JsonElement listedDays = coins.get(from).get("listedDays");
        long listed = listedDays == null ? Long.MIN_VALUE : today() - listedDays.getAsLong() + 1;
        for (int i = points - 1; i >= 0; i--) {
            long last = end - (long) i * aggregate;
            double[] k = last < listed ? new double[6] : candle(from, to, last - aggregate + 1, last);
            JsonObject p = new JsonObject();
            p.addProperty("time", last * DAY);
            p.addProperty("high", round(k[1]));
            p.addProperty("low", round(k[2]));
            p.addProperty("open", round(k[0]));
            p.addProperty("volumefrom", round(k[4]));
            p.addProperty("volumeto", round(k[5]));
            p.addProperty("close", round(k[3]));
            data.add(p);
        }
        JsonObject o = new JsonObject();
        o.addProperty("Response", "Success");
        o.addProperty("Type", 100);
        o.addProperty("Aggregated", aggregate > 1);
        o.addProperty("TimeTo", end * DAY);
        o.addProperty("TimeFrom", (end - (long) (points - 1) * aggregate) * DAY);
        o.addProperty("FirstValueInArray", true);
        JsonObject conv = new JsonObject();
        conv.addProperty("type", "direct");
        conv.addProperty("conversionSymbol", "");
        o.add("ConversionType", conv);
        o.add("Data", data);
        return o;
    }

    /** blockchain.info /charts/market-price and /ticker, from the BTC curve. */
    boolean blockchainInfo(LocalServer.Call c) throws IOException {
        if ("/ticker".equals(c.path)) {
            JsonObject o = new JsonObject();
            for (String code : fiats.keySet()) {
                double p = round(rate("BTC", code, today() + 1));
                JsonObject e = new JsonObject();
                // All four ticker prices are the same close of today, while blockchain.info's buy
                // and sell can differ from last.
                for (String k : new String[]{"15m", "last", "buy", "sell"}) e.addProperty(k, p);
                e.addProperty("symbol", symbol(code));
                o.add(code, e);
            }
            return c.json(200, o);
        }
        if (!"/charts/market-price".equals(c.path)) return false;
        Matcher m = Pattern.compile("(\\d+)\\s*(day|week|month|year)s?").matcher(c.q("timespan") == null ? "1year" : c.q("timespan"));
        if (!m.matches()) return c.error(400, "Invalid timespan");
        int unit = m.group(2).equals("day") ? 1 : m.group(2).equals("week") ? 7 : m.group(2).equals("month") ? 30 : 365;
        int days = Math.max(1, Math.min(5000, Integer.parseInt(m.group(1)) * unit));
        JsonArray values = new JsonArray();
        long today = today();
        for (long d = today - days + 1; d <= today; d++) {
            JsonObject v = new JsonObject();
            v.addProperty("x", d * DAY);
            // Each point is the mean of that day's open and close; 2weeks gives 14 points and
            // 1year 365, with a month counted as 30 days.
            v.addProperty("y", round((rate("BTC", "USD", d) + rate("BTC", "USD", d + 1)) / 2));
            values.add(v);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "ok");
        o.addProperty("name", "Market Price (USD)");
        o.addProperty("unit", "USD");
        o.addProperty("period", "day");
        o.addProperty("description", "Average USD market price across major bitcoin exchanges.");
        o.add("values", values);
        return c.json(200, o);
    }
}
