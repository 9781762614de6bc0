// Part of the Firebase stand-ins (stubs/java): the application context that Auth and Remote Config use.
package com.google.firebase;

import android.annotation.SuppressLint;
import android.content.Context;

public final class StubContext {

    private StubContext() {
    }

    /**
     * FirebaseApp's context (FirebaseInitProvider sets it up) when it belongs to the running
     * application, else the running application itself: FirebaseApp outlives the Application when
     * several Robolectric tests run in one process.
     */
    @SuppressLint({"PrivateApi", "DiscouragedPrivateApi"})
    public static Context application() {
        Context running = null;
        try {
            running = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception ignored) {
            // not available: rely on FirebaseApp
        }
        try {
            Context firebase = FirebaseApp.getInstance().getApplicationContext();
            if (running == null || firebase == running) return firebase;
        } catch (IllegalStateException ignored) {
            // FirebaseApp not initialized
        }
        if (running == null) throw new IllegalStateException("no application context available");
        return running;
    }
}
