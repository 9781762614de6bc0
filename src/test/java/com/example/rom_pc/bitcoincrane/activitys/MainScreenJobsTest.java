/*
 * Tests the main screen's jobs from a real app start. setUp calls StartJobTest.newProcess before
 * each test. start signs a new random user in through the splash screen and follows it to
 * MainActivity. restart opens the splash again for the same signed-in user. The tests steer the
 * backend with setDown and ReferralJobsTest.put, while the Robolectric alarm, notification and
 * looper shadows stand in for time and the system. The feed and tutorial tests need a second
 * start, because what they check shows up only on the start after the first.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.dao.CfgNotifi;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.example.rom_pc.bitcoincrane.serveces.NotifConfig;
import com.example.rom_pc.bitcoincrane.utils.Cache;
import com.example.rom_pc.bitcoincrane.widgets.FloatingActionCoinButton;
import com.getkeepsafe.taptargetview.TapTargetView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.UUID;

/**
 * J10 (main-screen part) to J14: the feed, the reminder, About, the root warning and the
 * tutorial, each from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Resets per-process state so each test starts like a fresh launch of the app.
        StartJobTest.newProcess();
    }

    private MainActivity start() {
        // A random id per test keeps each user's saved state apart from other tests.
        return Ui.started(StartJobTest.acceptAndSignIn(app, UUID.randomUUID().toString()), MainActivity.class);
    }

    /**
     * The app started again from the launcher, still signed in.
     */
    private MainActivity restart() {
        // Follows the splash screen to the main screen without signing in again, so everything
        // saved on the earlier start is still there.
        return Ui.started(Ui.start(SplashActivity.class, new Intent(app, SplashActivity.class)), MainActivity.class);
    }

    @Test
    public void theFeedShowsServedNewsThenTheNewOnesCloudAndTheNewsScreen() {
        // With this news source down, the first feed can hold only the other source's items.
        LocalBackend.server().setDown("cointelegraph.com", true);
        try {
            MainActivity main = start();
            await(() -> Ui.withText(Ui.root(main), "The History of the Genesis Block") != null);
            assertNull(Ui.withText(Ui.root(main), "Bitcoin hash rate reaches a new high"));
        } finally {
            // Restored in finally so the host is never left down for later tests.
            LocalBackend.server().setDown("cointelegraph.com", false);
        }
        // On the second start the source answers, and its items not seen before are counted in the
        // cloud.
        MainActivity main = restart();
        TextView count = main.findViewById(R.id.tv_cloud_count_news);
        await(() -> main.findViewById(R.id.view_cloud_new_news).getVisibility() == View.VISIBLE);
        // Three served items were missed on the first start.
        assertEquals("3", count.getText().toString());
        // Tapping the cloud brings the new items into the feed.
        main.findViewById(R.id.view_cloud_new_news).performClick();
        assertNotNull(Ui.withText(Ui.root(main), "Bitcoin hash rate reaches a new high"));

        main.findViewById(R.id.btn_news).performClick();
        NewsActivity news = Ui.started(main, NewsActivity.class);
        await(() -> Ui.withText(Ui.root(news), "Bitcoin hash rate reaches a new high") != null);
    }

    @Test
    public void theSettingsAreSavedAndTheReminderIsPostedAfterAClaim() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.item_notification);
        Dialog settings = Ui.dialog(main, "dialogNotifications");
        ((SwitchCompat) settings.findViewById(R.id.switchRem)).setChecked(true);
        // Saving must persist the switch, because the dialog reopened below builds from the saved
        // settings.
        Ui.press(settings, DialogInterface.BUTTON_POSITIVE);
        shadowOf(main).clickMenuItem(R.id.item_notification);
        Dialog again = Ui.dialog(main, "dialogNotifications");
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchRem)).isChecked());
        // Sound keeps its default off, since only the reminder switch was changed.
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchSound)).isChecked());
        Ui.press(again, DialogInterface.BUTTON_POSITIVE);

        // The reminder is scheduled only after a claim, so one is made with the coin button.
        claim(main);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        ShadowAlarmManager.ScheduledAlarm reminder = shadowOf(alarms).peekNextScheduledAlarm();
        // The reminder is due 1800000 ms (30 minutes) after the claim, with a minute's tolerance
        // for the time the test itself takes.
        assertEquals(System.currentTimeMillis() + 1800000, reminder.getTriggerAtMs(), 60000);
        // Firing the alarm at once stands in for the wait; the reminder then posts notification id
        // 1537.
        shadowOf(alarms).fireAlarm(reminder);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(1537) != null);
    }

    @Test
    public void theReminderHonoursTheSettings() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Writes the settings through the same Cache type the dialog saves with, skipping the UI
        // for each combination.
        Cache<CfgNotifi> saved = new Cache<>(CfgNotifi.class, app);
        CfgNotifi cfg = new CfgNotifi();
        // Each pair is {reminder on, sound on}. The first pair checks that sound alone, with the
        // reminder off, posts nothing.
        for (boolean[] notificSound : new boolean[][]{{false, true}, {true, false}, {true, true}}) {
            cfg.setNotific(notificSound[0]);
            cfg.setSound(notificSound[1]);
            saved.sava(cfg);
            // Schedules the reminder job from now with a 1800000 ms delay, which the next line
            // fires at once.
            NotifConfig.newInstance(app).scheduleJob(System.currentTimeMillis(), 1800000);
            shadowOf(alarms).fireAlarm(shadowOf(alarms).peekNextScheduledAlarm());
            // Lets the posting work queued on the main looper finish before the notification is
            // looked up.
            shadowOf(Looper.getMainLooper()).idle();
            Notification posted = shadowOf(notifications).getNotification(1537);
            if (!notificSound[0]) {
                assertNull(posted);
            } else {
                // the channel carries the sound
                assertEquals(notificSound[1], notifications.getNotificationChannel(posted.getChannelId()).getSound() != null);
            }
        }
    }

    /**
     * Claims coins with the coin button, filling the one-time user form.
     */
    private static void claim(MainActivity main) {
        FloatingActionCoinButton coin = main.findViewById(R.id.fabCoinAction);
        // The coin button enables asynchronously, so the click waits for it.
        await(coin::isCoinEnabled);
        coin.performClick();
        // The first claim shows the one-time user form, which gets a gender and a birth date
        // before it is confirmed.
        Dialog form = Ui.dialog(main, "DialogUserForm");
        ((RadioButton) form.findViewById(R.id.radio_man)).setChecked(true);
        form.findViewById(R.id.data_birth).performClick();
        DatePickerDialog birth = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 4 is May.
        birth.updateDate(1990, 4, 12);
        Ui.press(birth, DialogInterface.BUTTON_POSITIVE);
        Ui.press(form, DialogInterface.BUTTON_POSITIVE);
        View credited = main.findViewById(R.id.tv_bonus_indicator);
        // The bonus indicator appearing marks the claim as credited.
        await(() -> credited.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aboutShowsItsTextAndItsMenuItemsActAndTheMenusShareTheApp() {
        MainActivity main = start();
        shadowOf(main).clickMenuItem(R.id.item_share);
        // The share item starts a chooser, which assertShare inspects.
        assertShare(main);
        shadowOf(main).clickMenuItem(R.id.item_about);
        AboutActivity about = Ui.started(main, AboutActivity.class);
        // About loads its page as HTML data with a base URL, so its text is checked in the data
        // the WebView shadow recorded.
        assertTrue(shadowOf((android.webkit.WebView) about.findViewById(R.id.webview_about))
                .getLastLoadDataWithBaseURL().data.contains("Bitcoin Crane"));

        shadowOf(about).clickMenuItem(R.id.item_feedback_google_play);
        assertEquals("market://details?id=com.bitcoin.crane.money", shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(about).clickMenuItem(R.id.item_share);
        assertShare(about);
        shadowOf(about).clickMenuItem(R.id.item_support);
        assertEquals("https://support.example/feedback", shadowOf(about).getNextStartedActivity().getDataString());
        shadowOf(about).clickMenuItem(R.id.item_info_bitcoin);
        // Ui.started confirms that these two items open in-app screens.
        Ui.started(about, BitcoinInfoActivity.class);
        shadowOf(about).clickMenuItem(R.id.item_exchange_rate);
        Ui.started(about, CryptocurrencyListActivity.class);
    }

    private static void assertShare(android.app.Activity activity) {
        // The started intent is a chooser that wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text must carry the app's package id.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("com.bitcoin.crane.money"));
    }

    @Test
    public void onARootedDeviceTheConfigAsksAboutTheWarningAndItsPopupShow() {
        // The "test-keys" build tags make the device look rooted, and the served config flag set
        // next lets the app act on that.
        ShadowBuild.setTags("test-keys");
        ReferralJobsTest.put("config/rooted", "true");
        try {
            MainActivity main = start();
            View warning = main.findViewById(R.id.btn_warning);
            await(() -> warning.getVisibility() == View.VISIBLE);
            warning.performClick();
            // The popup is fetched through the application shadow because it is not among the
            // activity's views.
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            // Only the root text shows in the popup; the emulator text stays gone.
            assertEquals(View.VISIBLE, popup.getContentView().findViewById(R.id.text_root).getVisibility());
            assertEquals(View.GONE, popup.getContentView().findViewById(R.id.text_emulator).getVisibility());
        } finally {
            // Reset in finally so later tests see the flag off.
            ReferralJobsTest.put("config/rooted", "false");
        }
    }

    @Test
    public void theTutorialTapTargetShowsOnTheFirstRunOnly() {
        MainActivity main = start();
        // On a new user's first start, the tutorial overlay sits directly in the decor view.
        TapTargetView target = tapTarget(main);
        assertNotNull(target);
        // the user taps the coin through the overlay, once it has opened
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View coin = main.findViewById(R.id.fabCoinAction);
        int[] at = new int[2];
        int[] overlay = new int[2];
        coin.getLocationOnScreen(at);
        target.getLocationOnScreen(overlay);
        // Converts the coin's screen position into coordinates inside the overlay and aims at its
        // centre. For example, a coin at x 900 with width 168 over an overlay at x 0 gives 984.
        float x = at[0] - overlay[0] + coin.getWidth() / 2f;
        float y = at[1] - overlay[1] + coin.getHeight() / 2f;
        // A down event followed by an up event at the same point is what the overlay takes as a
        // tap on its target.
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        target.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        // The overlay takes itself away after the tap, not necessarily at once, so the test waits.
        await(() -> tapTarget(main) == null);

        // A restart for the same user must not show the overlay again.
        assertNull(tapTarget(restart()));
    }

    /**
     * Scans only the decor view's direct children and returns the first overlay found, or null
     * when there is none.
     */
    private static TapTargetView tapTarget(MainActivity main) {
        ViewGroup decor = (ViewGroup) main.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            if (decor.getChildAt(i) instanceof TapTargetView) return (TapTargetView) decor.getChildAt(i);
        }
        return null;
    }
}
