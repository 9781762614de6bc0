/*
 * Keeps one local server for the whole JVM, publishes its URL to the app through a system
 * property, and gives tests blocking helpers. Tests can read a path, take an Observable's first
 * value, or wait for a condition. Every wait pumps the main looper, because the app posts its
 * callbacks there. A wait without pumping would never see them land.
 */
package com.example.rom_pc.bitcoincrane;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import io.reactivex.Observable;
import localserver.LocalServer;

/**
 * Runs the local replacement server for the tests, and waits on the main looper for the app's
 * background work.
 */
public final class LocalBackend {

    /**
     * Created lazily on the first call to server() and guarded by its synchronized lock.
     */
    private static LocalServer server;

    private LocalBackend() {
    }

    /**
     * One server for the whole run: tests use their own keys where they write.
     */
    public static synchronized LocalServer server() {
        if (server == null) {
            try {
                // The data directory is relative to the working directory of the test run.
                server = LocalServer.start(new File("stubs/server/data"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            // Set only after a successful start, so the app never sees the URL of a server that
            // failed.
            System.setProperty("bitcoincrane.server", server.url());
        }
        return server;
    }

    /**
     * What the server answers for https://hostPath, read straight from it.
     */
    public static String get(String hostPath) {
        // The "\A" delimiter makes the whole response a single token. An empty body makes next()
        // throw.
        try (java.util.Scanner in = new java.util.Scanner(new java.net.URL(server().url() + "/" + hostPath).openStream(), "UTF-8")) {
            return in.useDelimiter("\\A").next();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The first value, or the error, that the observable gives while the main looper runs.
     */
    public static <T> T first(Observable<T> observable) {
        List<T> values = new ArrayList<>();
        List<Throwable> errors = new ArrayList<>();
        // Values and errors are collected on whatever thread emits them, and await polls the lists
        // until one is filled.
        observable.subscribe(values::add, errors::add);
        await(() -> !values.isEmpty() || !errors.isEmpty());
        // Only the first error is reported, wrapped so that it fails the test.
        if (!errors.isEmpty()) throw new AssertionError(errors.get(0));
        return values.get(0);
    }

    /**
     * Runs the main looper until the condition holds, for ten seconds at most.
     */
    public static void await(Callable<Boolean> condition) {
        // The limit is 10 s of wall-clock time, not looper time. Each round advances the looper by
        // 20 ms and sleeps 10 ms. Checked exceptions from the condition are wrapped as
        // IllegalStateException.
        long end = System.currentTimeMillis() + 10_000;
        try {
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw e instanceof RuntimeException ? (RuntimeException) e : new IllegalStateException(e);
        }
    }
}
