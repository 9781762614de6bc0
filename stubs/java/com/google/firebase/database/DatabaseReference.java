// Stand-in for the Firebase Realtime Database SDK (firebase-database).
// A location in the JSON tree. setValue maps the value at once (so later changes to the object do not
// leak into the write) and queues the PUT; push() makes a new child with a client-side, time-ordered key.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class DatabaseReference {

    private static final String PUSH_CHARS = "-0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ_abcdefghijklmnopqrstuvwxyz";
    private static final SecureRandom RANDOM = new SecureRandom();
    private static long lastPushTime;
    private static final int[] lastRandom = new int[12];

    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        if (pathString == null || segments(pathString).isEmpty()) {
            throw new DatabaseException("Invalid child path: '" + pathString + "'");
        }
        return new DatabaseReference(database, join(path, pathString));
    }

    public DatabaseReference push() {
        return child(nextPushId());
    }

    /** The last segment of the path, or null for the root. */
    public String getKey() {
        return lastSegment(path);
    }

    public Task<Void> setValue(Object value) {
        // Nothing is applied locally: the value exists only once the queued PUT has run, while the
        // real SDK updates its local view and fires listeners at once.
        return database.write(path, ValueMapper.toTree(value));
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        // Always asks the server, where the real SDK can answer from data it already holds.
        database.read(path, listener);
    }

    @Override
    public String toString() {
        return FirebaseDatabase.backendUrl() + path;
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) result.add(segment);
        }
        return result;
    }

    static String join(String parent, String child) {
        StringBuilder joined = new StringBuilder(parent);
        for (String segment : segments(child)) {
            for (char c : ".#$[]".toCharArray()) {
                if (segment.indexOf(c) >= 0) {
                    throw new DatabaseException("Invalid Firebase Database path: " + child
                            + ". Paths must not contain '.', '#', '$', '[', or ']'");
                }
            }
            if (joined.length() > 0) joined.append('/');
            joined.append(segment);
        }
        return joined.toString();
    }

    static String lastSegment(String path) {
        List<String> segments = segments(path);
        return segments.isEmpty() ? null : segments.get(segments.size() - 1);
    }

    /**
     * 8 characters of milliseconds then 12 random ones, from an alphabet in ASCII order, so keys sort
     * by creation time; two keys made in the same millisecond get the random part incremented.
     */
    private static synchronized String nextPushId() {
        long now = System.currentTimeMillis();
        if (now == lastPushTime) {
            int i = lastRandom.length - 1;
            while (i >= 0 && lastRandom[i] == 63) lastRandom[i--] = 0;
            if (i >= 0) lastRandom[i]++;
        } else {
            for (int i = 0; i < lastRandom.length; i++) lastRandom[i] = RANDOM.nextInt(64);
        }
        lastPushTime = now;
        char[] id = new char[20];
        for (int i = 7; i >= 0; i--, now /= 64) id[i] = PUSH_CHARS.charAt((int) (now % 64));
        for (int i = 0; i < 12; i++) id[8 + i] = PUSH_CHARS.charAt(lastRandom[i]);
        return new String(id);
    }
}
