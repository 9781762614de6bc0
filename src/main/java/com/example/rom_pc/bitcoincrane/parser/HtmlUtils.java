/*
 * Pulls pieces out of raw HTML strings with a precompiled regular expression, without building a
 * document tree.
 */
package com.example.rom_pc.bitcoincrane.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Small helpers over HTML text taken from feeds.
 */
public final class HtmlUtils {

    /**
     * Matches the first img tag with a quoted src, in any case and with other attributes before
     * src; for <IMG class="a" src='x.png'> group 1 is x.png. An unquoted src does not match.
     */
    private static final Pattern IMG_SRC =
            Pattern.compile("<img[^>]*?\\ssrc\\s*=\\s*[\"']([^\"']+)[\"']", Pattern.CASE_INSENSITIVE);

    private HtmlUtils() {
    }

    /**
     * The src of the first img tag, or null when there is none.
     */
    public static String getIMG(String html) {
        Matcher matcher = IMG_SRC.matcher(html);
        return matcher.find() ? matcher.group(1) : null;
    }
}
