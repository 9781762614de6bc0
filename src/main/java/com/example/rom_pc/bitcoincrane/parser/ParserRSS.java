/*
 * Downloads the RSS feeds chosen for a language, turns each item element into an ItemNews, and
 * emits all items as one list sorted newest first. Calls are meant to go create(), then optionally
 * loadImgs(context), then parseNewThread(lang). loadImgs reads cached fallback images, and items
 * that end up without an image take one of these in turn. loadNetwData refreshes that cache in the
 * background, but only a later loadImgs call picks it up. The instance keeps helpImgs and imgIndex
 * between items, feeds and calls, so the fallback rotation carries on across them.
 */
package com.example.rom_pc.bitcoincrane.parser;

import android.content.Context;
import android.text.TextUtils;

import com.example.rom_pc.bitcoincrane.dao.HelpImg;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.network.RequestsManager;
import com.example.rom_pc.bitcoincrane.utils.Cache;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ParserRSS {
    /**
     * A lang equal to this exact string selects URLS_EN. Any other value, null included, selects
     * URLS.
     */
    private static final String DEFAULT_LANGUAGE = "en";
    private static final String[] URLS = new String[]{
            "https://bitnovosti.com/feed/",
            "https://forklog.com/feed/",
            "https://coinspot.io/feed/",
            "https://forum.bits.media/index.php?/forum/71-%D0%BD%D0%BE%D0%B2%D0%BE%D1%81%D1%82%D0%B8.xml/"
    };
    private static final String[] URLS_EN = new String[]{
            "https://letstalkbitcoin.com/rss/feed/blog?limit=20",
            "https://cointelegraph.com/rss",
            "https://bitcoinmagazine.com/feed/",
            "https://coinjournal.net/comments/feed/",
            "https://www.ccn.com/blockchain-news/feed/",
            "https://www.coindesk.com/feed/",
    };

    /**
     * Instances are made only through create().
     */
    private ParserRSS() {
    }

    public static ParserRSS create() {
        return new ParserRSS();
    }

    /**
     * Stays null until loadImgs finds a cached HelpImg; while it is null or has no images, no
     * fallback images are assigned.
     */
    private HelpImg helpImgs;
    /**
     * Position of the next fallback image. It wraps to 0 in toEntity and is never reset otherwise.
     */
    private int imgIndex = 0;

    /**
     * Reads the cached image list and shuffles it in place, so the fallback order differs between
     * calls. Returns this so parseNewThread can be chained.
     */
    public ParserRSS loadImgs(Context c) {
        helpImgs = new Cache<>(HelpImg.class, c).getCache();
        if (helpImgs != null) {
            Collections.shuffle(helpImgs.getImgs());
        }
        return this;
    }

    /**
     * Fetches image links, converts them with HelpImg.fromPojo and stores them in the cache;
     * errors are only printed. It returns at once and does not touch helpImgs of this instance.
     */
    public void loadNetwData(Context c) {
        RequestsManager.getInstance().getHelpImgs()
                .map(HelpImg::fromPojo)
                .subscribe(helpImg -> new Cache<>(HelpImg.class, c).sava(helpImg), Throwable::printStackTrace);
    }

    private boolean isImgsHelpNotEmpty() {
        return helpImgs != null && helpImgs.getImgs() != null && !helpImgs.getImgs().isEmpty();
    }

    private String[] checkLanguage(String lang) {
        if (TextUtils.equals(lang, DEFAULT_LANGUAGE)) {
            return URLS_EN;
        }
        return URLS;
    }

    /**
     * Each feed URL is emitted in turn, downloaded and parsed on io threads, and its items are
     * flattened into one stream. The comparator passes news2 before news1, so pub dates 200 and
     * 100 sort as 200 first. One list is emitted once every feed is done, and it arrives on an io
     * thread. A feed that fails to download or parse adds no items and does not end the stream.
     */
    public Observable<List<ItemNews>> parseNewThread(String lang) {
        return Observable.fromArray(checkLanguage(lang)).observeOn(Schedulers.io()).subscribeOn(Schedulers.io())
                .map(this::getServerXml)
                .flatMap(this::parse)
                .toSortedList((news1, news2) -> Long.compare(news2.getPubDate(), news1.getPubDate()))
                .toObservable();
    }

    /**
     * Empty text, which getServerXml returns after a failed download, yields no items without
     * building a parser.
     */
    private ObservableSource<ItemNews> parse(String xml) throws Exception {
        if (TextUtils.isEmpty(xml)) {
            return Observable.fromArray(new ItemNews[]{});
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Feeds come from remote servers: refuse external entities where the parser allows it
        try {
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        List<ItemNews> news = new ArrayList<>();
        try {
            InputSource is = new InputSource(new StringReader(xml));
            Document doc = db.parse(is);
            // Merges adjacent text nodes, so each child's text is read as one piece.
            doc.getDocumentElement().normalize();
            // Finds item elements at any depth, in document order.
            NodeList nodeList = doc.getElementsByTagName("item");
            for (int i = 0; i < nodeList.getLength(); i++) {
                Node node = nodeList.item(i);
                if (node.getNodeType() == Node.ELEMENT_NODE) {
                    news.add(toEntity((Element) node));
                }
            }
        } catch (Exception e) {
            // Any exception while parsing or converting drops the whole feed, including items
            // already converted.
            return Observable.fromArray(new ItemNews[]{});
        }
        return Observable.fromArray(news.toArray(new ItemNews[news.size()]));
    }

    /**
     * Walks only the item's direct children and matches them by exact node name; a repeated name
     * overwrites the earlier value. The thumbnail url wins over a description image in either
     * order. If the thumbnail comes first, parseImg is skipped because img is set; if it comes
     * later, it overwrites the description image.
     */
    private ItemNews toEntity(Element itemElement) {
        ItemNews item = new ItemNews();
        NodeList nodeItemElement = itemElement.getChildNodes();
        // Checked once per item, before the children are read.
        boolean isImgsHelpNotEmpty = isImgsHelpNotEmpty();
        for (int i = 0; i < nodeItemElement.getLength(); i++) {
            if (TextUtils.equals(nodeItemElement.item(i).getNodeName(), NEWS_SCHEME.TITLE)) {
                item.setTitle(nodeItemElement.item(i).getTextContent());
            } else if (TextUtils.equals(nodeItemElement.item(i).getNodeName(), NEWS_SCHEME.LINK)) {
                item.setLink(nodeItemElement.item(i).getTextContent());
            } else if (TextUtils.equals(nodeItemElement.item(i).getNodeName(), NEWS_SCHEME.DESCRIPTION)) {
                String desr = nodeItemElement.item(i).getTextContent();
                item.setDescription(desr);
                parseImg(item, desr);
            } else if (TextUtils.equals(nodeItemElement.item(i).getNodeName(), NEWS_SCHEME.PUB_DATE)) {
                item.setPubDate(strToDate(nodeItemElement.item(i).getTextContent()));
            } else if (TextUtils.equals(nodeItemElement.item(i).getNodeName(), NEWS_SCHEME.IMG)) {
                item.setImg(nodeItemElement.item(i).getAttributes().getNamedItem(NEWS_SCHEME.URL).getNodeValue());
            }
        }
        // Runs before the fallback check, so the fallback only fills items that still have a null
        // or empty image.
        customForkLog(item);
        // Round robin over the shuffled list: with 3 images, successive imageless items get
        // indexes 0, 1, 2, 0.
        if (isImgsHelpNotEmpty && TextUtils.isEmpty(item.getImg())) {
            if (imgIndex >= helpImgs.getImgs().size()) {
                imgIndex = 0;
            }
            item.setImg(helpImgs.getImgs().get(imgIndex));
            imgIndex++;
        }
        return item;
    }

    /**
     * For image links containing the uploads path below, drops the size suffix, so "a-150x150.png"
     * becomes "a.png". Other links are left unchanged.
     */
    private void customForkLog(ItemNews item) {
        if (!TextUtils.isEmpty(item.getImg()) && item.getImg().contains("https://forklog.com/wp-content/uploads")) {
            item.setImg(item.getImg().replace("-150x150.png", ".png"));
        }
    }

    /**
     * Only fills an image not yet set, taking it from the description HTML through
     * HtmlUtils.getIMG and then repairBitsMedia.
     */
    private void parseImg(ItemNews item, String desrc) {
        if (item.getImg() == null && !TextUtils.isEmpty(desrc)) {
            item.setImg(repairBitsMedia(HtmlUtils.getIMG(desrc)));
        }
    }

    /**
     * Null or non-proxy links pass through unchanged. For a proxy link, prefix plus "X&amp;key=Y"
     * gives "X", and the bare prefix gives "".
     */
    private String repairBitsMedia(String s) {
        if (s != null && !s.isEmpty() && s.startsWith("https://forum.bits.media/applications/core/interface/imageproxy/imageproxy.php?img=")) {
            // Keeps the part between the proxy prefix and "&amp;key=". The escaped ampersand is
            // matched as it appears in the description text.
            String[] m = s.replace("https://forum.bits.media/applications/core/interface/imageproxy/imageproxy.php?img=", "").split("&amp;key=");
            if (m.length > 0) {
                s = m[0];
            }
        }
        return s;
    }

    /**
     * First tries a pattern with a zone offset, then the same pattern without one, read as GMT.
     * Locale.ENGLISH lets English day and month names parse on any device locale. If both fail,
     * the current time is used, which sorts the item as the newest.
     */
    private long strToDate(String s) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
            return format.parse(s).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            try {
                SimpleDateFormat format = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss", Locale.ENGLISH);
                format.setTimeZone(TimeZone.getTimeZone("GMT"));
                return format.parse(s).getTime();
            } catch (ParseException e1) {
                e1.printStackTrace();
                return System.currentTimeMillis();
            }
        }
    }

    /**
     * The address first goes through RequestsManager.redirect. A response other than 200 yields
     * "". Lines are joined with no separator because readLine strips line breaks, so "a" and "b"
     * become "ab". On an exception, the text read so far is returned, and parse then handles it
     * like any other text.
     */
    private String getServerXml(String s) {
        StringBuilder xml = new StringBuilder();
        HttpURLConnection c = null;
        try {
            URL url = new URL(RequestsManager.redirect(s));
            c = (HttpURLConnection) url.openConnection();
            if (c.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = new BufferedInputStream(c.getInputStream());
                BufferedReader r = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = r.readLine()) != null) {
                    xml.append(line);
                }
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnects on every path, including failures.
            if (c != null) {
                c.disconnect();
            }
        }
        return xml.toString();
    }

    /**
     * Child names are compared as written. Because the factory is left not namespace-aware,
     * "media:thumbnail" is matched as a literal prefixed name.
     */
    private static final class NEWS_SCHEME {
        static final String TITLE = "title";
        static final String LINK = "link";
        static final String DESCRIPTION = "description";
        static final String PUB_DATE = "pubDate";
        static final String IMG = "media:thumbnail";
        static final String URL = "url";
    }
}
