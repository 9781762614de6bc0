// Stand-in for the Firebase Remote Config SDK (firebase-config).
// Defaults come from an XML resource (<defaultsMap><entry><key/><value/></entry>...). fetch() GETs the
// "remoteConfig" node of the backend tree, <bitcoincrane.server>/backend.example/remoteConfig.json (or
// https://backend.example/ when the property is unset), on a background thread and completes its Task on
// the main thread; activateFetched() makes those values the active ones. Getters read the active value,
// then the default, then 0 / "".
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.StubContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.xmlpull.v1.XmlPullParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static final String TAG = "FirebaseRemoteConfig";
    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    /** Kept for reference only: the stand-in never throttles fetches, developer mode or not. */
    public synchronized void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public synchronized void setDefaults(int resourceId) {
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = StubContext.application().getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) key = value = null;
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) parsed.put(key, value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "could not read the defaults resource " + resourceId, e);
            return;
        }
        defaults.clear();
        defaults.putAll(parsed);
    }

    /**
     * Every call downloads afresh and the settings never hold a call back; the Firebase SDK's
     * fetch() reuses values cached within its default 12-hour expiration and can fail with a
     * throttling error when called too often.
     */
    public Task<Void> fetch() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        Handler main = new Handler(Looper.getMainLooper());
        Thread thread = new Thread(() -> {
            try {
                Map<String, String> values = download();
                main.post(() -> {
                    synchronized (this) {
                        fetched = values;
                    }
                    source.setResult(null);
                });
            } catch (Exception e) {
                Log.w(TAG, "fetch failed (developer mode " + settings.isDeveloperModeEnabled() + ")", e);
                main.post(() -> source.setException(e));
            }
        }, "firebase-remoteconfig-fetch");
        thread.setDaemon(true);
        thread.start();
        return source.getTask();
    }

    /** Makes the last fetched values active; false when nothing new was fetched since the last call. */
    public synchronized boolean activateFetched() {
        if (fetched == null) return false;
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        String value = active.containsKey(key) ? active.get(key) : defaults.get(key);
        return value == null ? "" : value;
    }

    public synchronized long getLong(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            try {
                if (value != null) return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // not a long: try the next source
            }
        }
        return 0L;
    }

    public synchronized double getDouble(String key) {
        for (String value : new String[]{active.get(key), defaults.get(key)}) {
            try {
                if (value != null) return Double.parseDouble(value.trim());
            } catch (NumberFormatException ignored) {
                // not a number: try the next source
            }
        }
        return 0.0;
    }

    private static Map<String, String> download() throws IOException {
        String server = System.getProperty("bitcoincrane.server");
        String base = server == null || server.trim().isEmpty() ? "https://backend.example"
                : server.trim().replaceAll("/+$", "") + "/backend.example";
        HttpURLConnection connection = (HttpURLConnection) new URL(base + "/remoteConfig.json").openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            int code = connection.getResponseCode();
            if (code >= 400) throw new IOException("GET " + connection.getURL() + " answered HTTP " + code);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            }
            Map<String, String> values = new HashMap<>();
            JsonElement root = JsonParser.parseString(bytes.size() == 0 ? "null" : bytes.toString("UTF-8"));
            if (root.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                    JsonElement v = e.getValue();
                    if (!v.isJsonNull()) values.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
                }
            }
            return values;
        } finally {
            connection.disconnect();
        }
    }
}
