/*
 * Stores one Serializable object per preference key in a private SharedPreferences file. The key
 * is the caller's prefix plus the class name; sava writes the object as Java-serialized bytes in
 * Base64 text, and getCache reverses each step.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

/**
 * Keeps one object per class, or per key and class, on the device (serialized into shared
 * preferences). getCache gives null when nothing is saved.
 */
public class Cache<T> {

    private static final String PREFS = "shpr_cache";

    private final String key;
    private final Class<T> type;
    private final SharedPreferences preferences;

    public Cache(Class<T> type, Context context) {
        this("", type, context);
    }

    public Cache(String key, Class<T> type, Context context) {
        // Two caches with the same class and prefix share one slot and overwrite each other; the
        // one-argument constructor keys by class name alone.
        this.key = key + type.getName();
        this.type = type;
        this.preferences = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public T getCache() {
        String value = preferences.getString(key, null);
        if (value == null) return null;
        try {
            // Unreadable or differently typed data comes back as null, the same as nothing saved.
            return type.cast(Utils.toObject(Base64.decode(value, Base64.NO_WRAP)));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Passing null deletes the saved entry.
     */
    public void sava(T value) {
        if (value == null) {
            // commit writes synchronously, so the value is on disk when the call returns.
            preferences.edit().remove(key).commit();
            return;
        }
        preferences.edit().putString(key, Base64.encodeToString(Utils.toByte(value), Base64.NO_WRAP)).commit();
    }
}
