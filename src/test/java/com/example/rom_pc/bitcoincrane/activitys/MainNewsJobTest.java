/*
 * Tests the news variant's home screen: the fragment it opens on, its tabs and menu, and the
 * rating prompt. The prompt is driven by a start counter stored in the "shpr_bitcoin_crane"
 * preferences. Each start() builds a new activity and idles the main looper, so work posted during
 * creation, such as counting the start, is done before the test reads the preferences or
 * fragments. rated reports whether the dialog fragment tagged "dialogEvaluation" has been added.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.RatingBar;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.fragments.CoinsRateFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news variant's home. A test can't switch the build's variant, so it starts the screen that
 * the splash screen starts in that variant.
 */
@RunWith(RobolectricTestRunner.class)
public class MainNewsJobTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same preference file the activity keeps its start counter in; mode 0 opens it privately.
     */
    private final SharedPreferences prefs = app.getSharedPreferences("shpr_bitcoin_crane", 0);

    @Before
    public void setUp() {
        LocalBackend.server();
    }

    private MainNewsActivity start() {
        MainNewsActivity main = Ui.start(MainNewsActivity.class, MainNewsActivity.instantiate(app));
        // Runs the tasks queued on the main looper during start-up, so the counter and any prompt
        // are in place when this returns.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static boolean rated(MainNewsActivity main) {
        return main.getSupportFragmentManager().findFragmentByTag("dialogEvaluation") != null;
    }

    @Test
    public void opensOnRatesAndItsTabsShowTheFeedTheWalletsAndThePrivacyLink() {
        // signed in earlier, as the splash screen requires, by the user who owns the served wallets
        app.getSharedPreferences("com.google.firebase.auth.stub", 0).edit()
                .putString("uid", "b4c9a289323b21a01c3e940f150e").putString("email", "user@example.com").commit();
        MainNewsActivity main = start();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.conteiner) instanceof CoinsRateFragment);
        // The rates fragment fills from the backend, so the test waits for a coin row instead of
        // checking at once.
        await(() -> Ui.allText(Ui.root(main)).contains("Bitcoin | BTC"));

        Ui.tapText(Ui.root(main), "News");
        await(() -> Ui.allText(Ui.root(main)).contains("Bitcoin hash rate reaches a new high"));

        Ui.tapText(Ui.root(main), "Wallets");
        // The wallets tab shows a count line and the names of the two wallets served for the
        // signed-in uid.
        await(() -> Ui.allText(Ui.root(main)).contains("Wallets: 2"));
        String wallets = Ui.allText(Ui.root(main));
        assertTrue(wallets, wallets.contains("Savings") && wallets.contains("Tips"));

        // The privacy item hands off through an ACTION_VIEW intent instead of opening an in-app
        // screen.
        shadowOf(main).clickMenuItem(R.id.item_policy);
        Intent policy = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("http://policy-host.example/privacy", policy.getDataString());
    }

    @Test
    public void theRatingPromptComesOnTheTwentyFirstStartAndNeverAfterARating() {
        assertFalse(rated(start()));
        // After the first start the stored counter reads 2 and no prompt shows.
        assertEquals(2, prefs.getLong("key_count_start_app", 0));

        // Sets the counter so that the first start from here shows no prompt and the second one
        // does.
        prefs.edit().putLong("key_count_start_app", 20).commit();
        assertFalse(rated(start()));
        MainNewsActivity main = start();
        Dialog dialog = Ui.dialog(main, "dialogEvaluation");
        ((RatingBar) dialog.findViewById(R.id.rb_app_rating)).setRating(5);
        // A five-star rating confirmed with the positive button sends the user to the store page.
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.bitcoin.crane.money", shadowOf(main).getNextStartedActivity().getDataString());

        // A rating stores -1, and the next start shows no prompt from that value, which is how the
        // prompt stays gone for good.
        assertEquals(-1, prefs.getLong("key_count_start_app", 0));
        assertFalse(rated(start()));
    }
}
