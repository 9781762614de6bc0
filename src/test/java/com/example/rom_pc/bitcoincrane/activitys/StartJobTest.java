/*
 * Starts the app's process from the splash screen against the local backend and checks where the
 * start flow leads. A new user reaches the main screen with the install bonus, a splash closed
 * mid-load opens nothing, a missing device account shows the auth error, and an unreachable
 * backend shows the no-internet view. newProcess and acceptAndSignIn are shared with the other job
 * tests, which call them in that order before driving MainActivity.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        newProcess();
    }

    /**
     * Each test is a new start of the app's process, with the server up and a device account.
     */
    static void newProcess() {
        LocalBackend.server();
        // the policy dialog shows once per process
        ReflectionHelpers.setStaticField(DialogPolicy.class, "shown", false);
        // The account the app finds on the device comes from this property; the no-account test
        // clears it to leave the device with none.
        System.setProperty("bitcoincrane.account", "user@example.com");
    }

    /**
     * Starts the app as a signed-out user and accepts the policy; returns the splash screen.
     */
    static SplashActivity acceptAndSignIn(Application app, String androidId) {
        // The ANDROID_ID is the id the app keys the user under, so callers choose it to know their
        // own server paths.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        // the host runs the manifest's providers at the app's start
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.example.rom_pc.bitcoincrane.firebaseinitprovider");
        SplashActivity splash = Ui.start(SplashActivity.class, new Intent(app, SplashActivity.class));
        Ui.press(Ui.dialog(splash, "DialogPolicy"), DialogInterface.BUTTON_POSITIVE);
        Ui.answer(splash);
        return splash;
    }

    @Test
    public void aNewUserAcceptsSignsInAndSeesTheInstallBonus() {
        SplashActivity splash = acceptAndSignIn(app, UUID.randomUUID().toString());
        MainActivity main = Ui.started(splash, MainActivity.class);
        TextView balance = main.findViewById(R.id.tv_balance);
        // A new user's balance shows the 1,800 install bonus once the backend answers.
        await(() -> balance.getText().toString().contains("1,800"));
    }

    @Test
    public void closingTheSplashBeforeTheConfigArrivesOpensNoMainScreen() throws InterruptedException {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, UUID.randomUUID().toString());
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.example.rom_pc.bitcoincrane.firebaseinitprovider");
        ActivityController<SplashActivity> start = Robolectric.buildActivity(SplashActivity.class, new Intent(app, SplashActivity.class)).setup();
        SplashActivity splash = start.get();
        // the network's work waits until the screen is gone
        List<Runnable> network = new ArrayList<>();
        // Every task sent to the IO scheduler is queued into the list instead of run, so the
        // config fetch cannot finish before the screen is destroyed.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.from(network::add));
        try {
            Ui.press(Ui.dialog(splash, "DialogPolicy"), DialogInterface.BUTTON_POSITIVE);
            Ui.answer(splash);
            // Waiting on the presenter's isBindCfgStarted makes sure the config request is already
            // queued before the destroy, so the test covers an answer that arrives after it.
            await(() -> ReflectionHelpers.getField(ReflectionHelpers.getField(splash, "splashPresenter"), "isBindCfgStarted"));
            start.pause().stop().destroy();
        } finally {
            // The handler is global to RxJava, so it is cleared even on failure; otherwise later
            // tests would queue their network work and never run it.
            RxJavaPlugins.setIoSchedulerHandler(null);
        }
        // The held work now runs off the main thread, and the main looper is idled for about two
        // seconds (100 × 20 ms) so any delivery posted back has the chance to run.
        new Thread(() -> network.forEach(Runnable::run)).start();
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Every start the destroyed splash requested is drained, and none of them may be
        // MainActivity.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertNotEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void withNoAccountTheAuthErrorShows() {
        System.clearProperty("bitcoincrane.account");
        SplashActivity splash = acceptAndSignIn(app, UUID.randomUUID().toString());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.view_auth_err).getVisibility());
    }

    @Test
    public void withTheBackendDownTheNoInternetViewShows() {
        LocalBackend.server().setDown("backend.example", true);
        LocalBackend.server().setDown("data.example", true);
        try {
            SplashActivity splash = acceptAndSignIn(app, UUID.randomUUID().toString());
            await(() -> splash.findViewById(R.id.view_not_internet).getVisibility() == View.VISIBLE);
        } finally {
            // The server is shared across tests, so both hosts come back up even when the wait
            // fails.
            LocalBackend.server().setDown("backend.example", false);
            LocalBackend.server().setDown("data.example", false);
        }
    }
}
