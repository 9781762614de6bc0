// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// One database spoken to over REST: the JSON tree lives on the backend host, <bitcoincrane.server>/backend.example/
// (or https://backend.example/ when the system property is unset, read at each request). A read is
// GET /<path>.json, a write PUT, a removal DELETE. Every request runs on one background thread, in the
// order the app made it, so a read sees all earlier writes; read results reach the main thread later.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseDatabase {

    private static final String TAG = "FirebaseDatabase";
    private static FirebaseDatabase instance;

    private final ExecutorService io = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "firebase-database-io");
        thread.setDaemon(true);
        return thread;
    });

    private FirebaseDatabase() {
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) instance = new FirebaseDatabase();
        return instance;
    }

    /** Accepted and ignored: this stand-in keeps no disk cache, every read asks the server. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    /** Writes the value tree at path (PUT), or removes the node when the tree is null (DELETE). */
    Task<Void> write(String path, Object tree) {
        TaskCompletionSource<Void> done = new TaskCompletionSource<>();
        String body = tree == null ? null : ValueMapper.toJson(tree);
        io.execute(() -> {
            try {
                request(body == null ? "DELETE" : "PUT", path, body);
                done.setResult(null);
            } catch (IOException e) {
                Log.w(TAG, "write to /" + path + " failed", e);
                // A failed write fails the task at once, while the real SDK keeps the write queued
                // and retries until it reaches the server.
                done.setException(e);
            }
        });
        return done.getTask();
    }

    /** Reads the node at path once and hands it, or the error, to the listener on the main thread. */
    void read(String path, ValueEventListener listener) {
        io.execute(() -> {
            DataSnapshot snapshot = null;
            DatabaseError error = null;
            try {
                snapshot = new DataSnapshot(DatabaseReference.lastSegment(path),
                        ValueMapper.parse(request("GET", path, null)));
            } catch (IOException | RuntimeException e) {
                Log.w(TAG, "read of /" + path + " failed", e);
                // Any network or server failure ends the read with onCancelled, while the real SDK
                // waits for a connection and cancels only for errors such as a denied permission.
                error = new DatabaseError(String.valueOf(e.getMessage()), e);
            }
            final DataSnapshot result = snapshot;
            final DatabaseError failure = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (failure != null) listener.onCancelled(failure);
                else listener.onDataChange(result);
            });
        });
    }

    static String backendUrl() {
        String server = System.getProperty("bitcoincrane.server");
        if (server == null || server.trim().isEmpty()) return "https://backend.example/";
        server = server.trim();
        while (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + "/backend.example/";
    }

    private static String request(String method, String path, String body) throws IOException {
        StringBuilder url = new StringBuilder(backendUrl());
        for (String segment : DatabaseReference.segments(path)) {
            if (url.charAt(url.length() - 1) != '/') url.append('/');
            url.append(URLEncoder.encode(segment, "UTF-8").replace("+", "%20"));
        }
        url.append(".json");
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.setUseCaches(false);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            String text = in == null ? "" : readAll(in);
            if (code >= 400) throw new IOException(method + " " + url + " answered HTTP " + code + " " + text);
            return text;
        } finally {
            connection.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = stream.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }
}
