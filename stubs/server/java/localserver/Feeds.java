// Local stand-in for the outside servers of the app: the RSS news feeds (bitnovosti.com,
// forklog.com, cointelegraph.com, ...) built as RSS 2.0 from data/news.json, and small generated
// PNG pictures for the image URLs the data files point at (img.example and feed hosts).
package localserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class Feeds implements LocalServer.Route {
    static final String IMG_HOST = "img.example";
    private static final String RFC822 = "EEE, dd MMM yyyy HH:mm:ss Z";

    private final List<JsonObject> feeds = new ArrayList<>();

    Feeds(JsonElement data) {
        for (JsonElement e : data.getAsJsonObject().getAsJsonArray("feeds")) feeds.add(e.getAsJsonObject());
    }

    Set<String> hosts() {
        Set<String> s = new LinkedHashSet<>();
        for (JsonObject f : feeds) s.add(hostOf(LocalServer.str(f, "url")));
        return s;
    }

    private static String hostOf(String url) {
        String rest = url.replaceFirst("^https?://", "");
        return rest.contains("/") ? rest.substring(0, rest.indexOf('/')) : rest;
    }

    @Override
    public boolean handle(LocalServer.Call c) throws IOException {
        // Any .png or .jpg path on any host gets a generated PNG, sent as image/png even when the
        // URL ends in .jpg.
        if (c.path.endsWith(".png") || c.path.endsWith(".jpg")) return png(c);
        if (IMG_HOST.equals(c.host)) return false;
        String asked = LocalServer.decode(c.host + c.path + (c.rawQuery == null ? "" : "?" + c.rawQuery));
        String askedPath = LocalServer.decode(c.host + c.path);
        JsonObject feed = null;
        for (JsonObject f : feeds) {
            String u = LocalServer.decode(LocalServer.str(f, "url").replaceFirst("^https?://", ""));
            if (u.equals(asked)) feed = f;
            else if (feed == null && u.replaceFirst("\\?.*$", "").equals(askedPath) && !u.contains("?/")) feed = f;
        }
        if (feed == null) return false;
        return c.send(200, "application/rss+xml; charset=utf-8", rss(feed, c.qi("limit", Integer.MAX_VALUE)).getBytes(StandardCharsets.UTF_8));
    }

    private static long time(JsonObject item) {
        try {
            return new SimpleDateFormat(RFC822, Locale.ENGLISH).parse(LocalServer.str(item, "pubDate")).getTime();
        } catch (ParseException e) {
            throw new IllegalStateException("news.json: bad pubDate in " + item, e);
        }
    }

    /** RSS 2.0 channel, items newest first; images as media:thumbnail, enclosure or an <img> inside the description. */
    private static String rss(JsonObject feed, int limit) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement e : feed.getAsJsonArray("items")) items.add(e.getAsJsonObject());
        Collections.sort(items, (a, b) -> Long.compare(time(b), time(a)));
        items = items.subList(0, Math.max(0, Math.min(limit, items.size())));
        SimpleDateFormat f = new SimpleDateFormat(RFC822, Locale.ENGLISH);
        f.setTimeZone(TimeZone.getTimeZone("GMT"));
        String site = "https://" + hostOf(LocalServer.str(feed, "url")) + "/";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n")
                .append("<rss version=\"2.0\" xmlns:media=\"http://search.yahoo.com/mrss/\"><channel>\n")
                .append("<title>").append(esc(LocalServer.str(feed, "title"))).append("</title>")
                .append("<link>").append(esc(site)).append("</link>")
                .append("<description>").append(esc(LocalServer.str(feed, "title"))).append(" news</description>")
                .append("<language>").append(esc(LocalServer.str(feed, "lang"))).append("</language>")
                .append("<lastBuildDate>").append(f.format(new Date(items.isEmpty() ? 0 : time(items.get(0))))).append("</lastBuildDate>\n");
        for (JsonObject it : items) {
            String link = LocalServer.str(it, "link");
            x.append("<item><title>").append(esc(LocalServer.str(it, "title"))).append("</title>")
                    .append("<link>").append(esc(link)).append("</link>")
                    .append("<guid isPermaLink=\"true\">").append(esc(link)).append("</guid>")
                    .append("<pubDate>").append(f.format(new Date(time(it)))).append("</pubDate>")
                    .append("<description><![CDATA[").append(LocalServer.str(it, "description").replace("]]>", "]]]]><![CDATA[>"))
                    .append("]]></description>");
            if (it.has("thumbnail")) x.append("<media:thumbnail url=\"").append(esc(LocalServer.str(it, "thumbnail"))).append("\"/>");
            if (it.has("enclosure")) x.append("<enclosure url=\"").append(esc(LocalServer.str(it, "enclosure"))).append("\" type=\"image/png\" length=\"0\"/>");
            x.append("</item>\n");
        }
        return x.append("</channel></rss>\n").toString();
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A 96x96 picture whose colours are derived from the path, so each URL gets its own image. */
    private static boolean png(LocalServer.Call c) throws IOException {
        int h = (c.host + c.path).hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((h & 0xff) / 255f, 0.55f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.getHSBColor(((h >> 8) & 0xff) / 255f, 0.35f, 1f));
        g.fillOval(18, 18, 60, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return c.send(200, "image/png", out.toByteArray());
    }
}
