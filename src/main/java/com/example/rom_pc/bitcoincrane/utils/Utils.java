/*
 * Gathers stateless helpers: device id and build checks, HTML to text, opening links in a Custom
 * Tab, number and hash helpers, and the Java serialization pair that Cache uses to store objects.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.browser.customtabs.CustomTabsIntent;

import com.example.rom_pc.bitcoincrane.BuildConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static helpers shared by the screens.
 */
public final class Utils {

    private Utils() {
    }

    /**
     * The device's id, which is also the user's key in the database.
     */
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Can differ per app signing key and after a factory reset, since ANDROID_ID does.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The build flavour: "crane" is the faucet, "news" the news app.
     */
    public static boolean isNewsApp() {
        // Compares against the flavour the app was built with, so the result never changes at run
        // time.
        return "news".equals(BuildConfig.FLAVOR);
    }

    public static boolean isCraneApp() {
        return "crane".equals(BuildConfig.FLAVOR);
    }

    @SuppressWarnings("deprecation")
    public static Spanned fromHtml(String html) {
        // Android N added the flag-taking overload; legacy mode keeps the older block spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(html);
    }

    /**
     * The text of an HTML fragment, without tags and embedded images.
     */
    public static CharSequence stripHtml(String html) {
        // Images become U+FFFC object-replacement characters; each turns into a space before the
        // ends are trimmed.
        return fromHtml(html).toString().replace('\uFFFC', ' ').trim();
    }

    public static void showChromeTab(Context context, String url) {
        showChromeTab(context, url, false);
    }

    /**
     * Opens the page in a Custom Tab, with the page's title in its bar when showTitle is set.
     */
    public static void showChromeTab(Context context, String url, boolean showTitle) {
        new CustomTabsIntent.Builder().setShowTitle(showTitle).build().launchUrl(context, Uri.parse(url));
    }

    /**
     * -1 for a missing or malformed number.
     */
    public static long parseLong(String value) {
        // A genuine -1 cannot be told apart from a failure; null also lands here, since parseLong
        // throws NumberFormatException for it.
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static double random(double min, double max) {
        // Uniform in [min, max); e.g. min 1 and max 3 with Math.random() of 0.25 give 1.5.
        return min + Math.random() * (max - min);
    }

    public static String MD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            // BigInteger drops leading zero bytes, so the %032x padding keeps the hex at 32
            // digits; a digest starting with 0x0a would otherwise give 31.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static boolean isEmulator() {
        // Any single match counts; these are the build values the stock emulator images use.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.contains("emulator")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /**
     * Shows the icons of overflow menu items too.
     */
    @SuppressLint("RestrictedApi")
    public static void setForceShowIcon(Menu menu) {
        // Only the support MenuBuilder has this switch; other menus are left as they are.
        if (menu instanceof MenuBuilder) {
            ((MenuBuilder) menu).setOptionalIconsVisible(true);
        }
    }

    /**
     * Java serialization of a Serializable object; null when it can't be written.
     */
    public static byte[] toByte(Object object) {
        try (ByteArrayOutputStream bytes = new ByteArrayOutputStream();
             ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            // Non-serializable objects throw NotSerializableException, an IOException, so the
            // result is null.
            out.writeObject(object);
            // ObjectOutputStream buffers, so it is flushed before the bytes are taken.
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Reads back what toByte wrote; null when it can't be read.
     */
    public static Object toObject(byte[] bytes) {
        if (bytes == null) return null;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes))) {
            // Needs the class on the classpath; a missing class gives ClassNotFoundException and
            // null.
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }
}
