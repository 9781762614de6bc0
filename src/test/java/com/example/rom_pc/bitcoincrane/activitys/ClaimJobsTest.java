/*
 * End-to-end tests of the coin claim, run against the local server from the launcher screen
 * onward. Each test seeds or creates a user under a random id, starts the app as that device, taps
 * the coin, and waits for the post-claim screen. It then checks what the server holds and the
 * balance the screen shows. Server writes made by the app land asynchronously, so checks poll with
 * await while the main looper runs. Time-dependent rules are tested by rewriting lastPlayTime on
 * the server instead of waiting real minutes.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.applovin.sdk.AppLovinAd;
import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.dao.UserForm;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.example.rom_pc.bitcoincrane.mvp.presenter.MainPresenter;
import com.example.rom_pc.bitcoincrane.utils.Cache;
import com.example.rom_pc.bitcoincrane.widgets.ArcProgress;
import com.example.rom_pc.bitcoincrane.widgets.FloatingActionCoinButton;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * J2 claim, J3 post-claim screen and J4 AppLovin video, run from the app's start; and the claim's
 * rules: amount, interval, captcha count, daily limit and server time.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimJobsTest {

    /**
     * One minute in milliseconds, matching System.currentTimeMillis.
     */
    private static final long MINUTE = 60_000;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartJobTest.newProcess();
    }

    /** Starts the app from the launcher as the given device; returns the main screen's controller. */
    private ActivityController<MainActivity> startApp(String androidId) {
        return startApp(app, androidId);
    }

    static ActivityController<MainActivity> startApp(Application app, String androidId) {
        SplashActivity splash = StartJobTest.acceptAndSignIn(app, androidId);
        Intent[] next = new Intent[1];
        // Polls the splash's started activities until one is the main screen. Earlier starts are
        // consumed and dropped.
        await(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null
                && MainActivity.class.getName().equals(next[0].getComponent().getClassName()));
        return ready(Robolectric.buildActivity(MainActivity.class, next[0]).setup());
    }

    /** Waits until the main screen has read the last claim's time and lit the coin. */
    private static ActivityController<MainActivity> ready(ActivityController<MainActivity> main) {
        FloatingActionCoinButton coin = main.get().findViewById(R.id.fabCoinAction);
        // The coin lights only after the main screen has read the server, so taps made before this
        // could be ignored.
        await(coin::isCoinEnabled);
        return main;
    }

    /** The user comes back later: the main screen is made anew and reads the server again. */
    private static ActivityController<MainActivity> reopen(ActivityController<MainActivity> main) {
        Intent intent = main.get().getIntent();
        // The old screen goes through pause, stop and destroy before a new one is built from the
        // same intent. The new screen therefore starts its reads from scratch.
        main.pause().stop().destroy();
        return ready(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    /** A user on the server with the install bonus and the given fields. */
    private static String seedUser(String fields) {
        // A random id keeps each test's user apart on the server shared by the whole run.
        String id = UUID.randomUUID().toString();
        // With fields "\"a\":1", the body becomes
        // {"referalCode":id,"plays":{"p0":{"money":1800,"date":1}},"a":1}. An empty fields string
        // leaves the trailing comma out.
        put("users/" + id, "{\"referalCode\":\"" + id + "\",\"plays\":{\"p0\":{\"money\":1800,\"date\":1}}"
                + (fields.isEmpty() ? "" : "," + fields) + "}");
        return id;
    }

    static void put(String path, String json) {
        try {
            // A PUT replaces the node at the path with the given JSON. The path maps to
            // /backend.example/<path>.json on the local server.
            HttpURLConnection c = (HttpURLConnection) new URL(LocalBackend.server().url() + "/backend.example/" + path + ".json").openConnection();
            c.setRequestMethod("PUT");
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails the test.
            assertEquals(200, c.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    static JsonObject user(String id) {
        return JsonParser.parseString(LocalBackend.get("backend.example/users/" + id + ".json")).getAsJsonObject();
    }

    private static List<Long> plays(String id) {
        List<Long> money = new ArrayList<>();
        // Entries are read in the order the JSON lists them.
        for (Map.Entry<String, JsonElement> play : user(id).getAsJsonObject("plays").entrySet()) {
            money.add(play.getValue().getAsJsonObject().get("money").getAsLong());
        }
        // the install bonus comes first
        return money.subList(1, money.size());
    }

    /** Waits until the server holds the given number of claims, the last one's time written as its last click. */
    private static List<Long> claims(String id, int count) {
        await(() -> {
            JsonObject node = user(id);
            // The count alone is not enough. A claim is complete only once its lastClick.time
            // equals lastPlayTime, so every write of it has landed.
            return plays(id).size() == count && node.has("lastClick")
                    && node.getAsJsonObject("lastClick").get("time").equals(node.get("lastPlayTime"));
        });
        return plays(id);
    }

    static long balance(Activity main) {
        // Thousands commas are stripped, so "1,825" reads as 1825.
        return Long.parseLong(((TextView) main.findViewById(R.id.tv_balance)).getText().toString().replace(",", ""));
    }

    static void idle(long millis) {
        // Advances only the looper's clock. No real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void formGiven() {
        // A saved form with a birth year stands for a form the user already filled in. Tests that
        // call this do not expect the form dialog.
        UserForm form = new UserForm();
        form.setYear(1990);
        new Cache<>(UserForm.class, app).sava(form);
    }

    private static void tapCoin(Activity main) {
        main.findViewById(R.id.fabCoinAction).performClick();
    }

    /** Waits for the "+N" badge of a claim, then for the post-claim screen it opens. */
    static PostClaimActivity postClaim(MainActivity main) {
        await(() -> main.findViewById(R.id.tv_bonus_indicator).getVisibility() == View.VISIBLE);
        // 5 s of looper time covers the delay between the badge and the start of the next screen.
        idle(5000);
        return Ui.started(main, PostClaimActivity.class);
    }

    /** The user leaves the screen; its result goes back to the caller. */
    static void back(Activity caller, Activity screen) {
        screen.finish();
        // The screen's result is handed back by hand, since Robolectric does not return it to the
        // caller.
        shadowOf(caller).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean shown(MainActivity main, String tag) {
        // Idles first so that fragments shown or removed by a pending transaction are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentByTag(tag) != null;
    }

    @Test
    public void j2ClaimAsksTheFormOnceAddsCoinsWritesTheUserNodeAndOpensThePostClaimScreen() {
        String id = UUID.randomUUID().toString();
        ActivityController<MainActivity> controller = startApp(id);
        MainActivity main = controller.get();
        // 1800 is the install bonus, the only coins before the first claim.
        await(() -> balance(main) == 1800);
        ArcProgress arc = main.findViewById(R.id.arc_progress);
        // The arc is full before the first claim.
        assertEquals(100, (int) ReflectionHelpers.getField(arc, "progress"));

        main.findViewById(R.id.rl_item_1).performClick();
        // The first claim opens the user form before paying.
        Dialog form = Ui.dialog(main, "DialogUserForm");
        ((RadioButton) form.findViewById(R.id.radio_man)).setChecked(true);
        form.findViewById(R.id.data_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero.
        picker.updateDate(1990, 4, 17);
        Ui.press(picker, DialogInterface.BUTTON_POSITIVE);
        Ui.press(form, DialogInterface.BUTTON_POSITIVE);
        PostClaimActivity screen = postClaim(main);

        long amount = claims(id, 1).get(0);
        JsonObject node = user(id);
        // A single claim pays between 20 and 80 with no referrals.
        assertTrue("amount " + amount, amount >= 20 && amount <= 80);
        assertEquals(1800 + amount, node.get("sumPlays").getAsLong());
        assertEquals(1800 + amount, balance(main));
        long lastPlay = node.get("lastPlayTime").getAsLong();
        // lastPlayTime is written from the current time, within a minute of the test's clock.
        assertTrue(Math.abs(System.currentTimeMillis() - lastPlay) < MINUTE);
        assertEquals(1, node.getAsJsonObject("lastClick").get("countThisDay").getAsLong());
        back(main, screen);
        // the arc starts again from the claim
        await(() -> (int) ReflectionHelpers.getField(arc, "progress") == 1);

        // at once again: refused with the time left
        tapCoin(main);
        idle(600);
        // Less than a minute has passed, so the 30-minute interval shows as 29 whole minutes left.
        assertEquals("The next claim is in 29 minutes", ShadowToast.getTextOfLatestToast());
        assertEquals(1, plays(id).size());

        // half an hour later the form is not asked again
        put("users/" + id + "/lastPlayTime", String.valueOf(lastPlay - 30 * MINUTE));
        MainActivity later = reopen(controller).get();
        tapCoin(later);
        postClaim(later);
        assertNull(later.getSupportFragmentManager().findFragmentByTag("DialogUserForm"));
        claims(id, 2);
    }

    @Test
    public void theAmountIsWithinMinAndMaxPlusTheVassalBonusPerReferral() {
        StringBuilder vassals = new StringBuilder();
        // Builds 40 referrals keyed v0 to v39, each with its own code.
        for (int i = 0; i < 40; i++) vassals.append(i == 0 ? "" : ",").append("\"v").append(i).append("\":{\"code\":\"v").append(i).append("\",\"date\":1}");
        // A last claim 31 minutes ago makes the first tap allowed at once.
        String id = seedUser("\"lastPlayTime\":" + (System.currentTimeMillis() - 31 * MINUTE) + ",\"vassals\":{" + vassals + "}");
        formGiven();
        MainActivity main = startApp(id).get();
        tapCoin(main);
        postClaim(main);
        long amount = claims(id, 1).get(0);
        // min 20, max 80, vassalBonus 2 for each of the 40 referrals
        assertTrue("amount " + amount, amount >= 100 && amount <= 160);
        assertEquals(1800 + amount, balance(main));
    }

    private static String captchaAnswer(Dialog captcha) {
        StringBuilder answer = new StringBuilder();
        for (int id : new int[]{R.id.iv_num1, R.id.iv_num2, R.id.iv_num3, R.id.iv_num4}) {
            // The answer is built from the last character of each of the four digit images'
            // resource entry names, in order.
            int res = shadowOf(((ImageView) captcha.findViewById(id)).getDrawable()).getCreatedFromResId();
            String name = captcha.getContext().getResources().getResourceEntryName(res);
            answer.append(name.charAt(name.length() - 1));
        }
        return answer.toString();
    }

    @Test
    public void theCaptchaComesAfterItsCountOfClaimsAndRefusesAWrongAnswer() throws InterruptedException {
        String id = seedUser("\"lastPlayTime\":" + (System.currentTimeMillis() - 31 * MINUTE));
        formGiven();
        // four claims since the last captcha; config.captcha is 5
        app.getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE).edit().putInt("KEY_COUNT_CLAIM_CAPTCHA", 4).commit();
        ActivityController<MainActivity> controller = startApp(id);
        tapCoin(controller.get());
        postClaim(controller.get());
        // With the stored count at 4, this claim makes the fifth, so no captcha is shown yet. The
        // next claim asks for one.
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("DialogCaptcha"));
        claims(id, 1);

        put("users/" + id + "/lastPlayTime", String.valueOf(System.currentTimeMillis() - 31 * MINUTE));
        MainActivity main = reopen(controller).get();
        tapCoin(main);
        Dialog captcha = Ui.dialog(main, "DialogCaptcha");
        String answer = captchaAnswer(captcha);
        ((EditText) captcha.findViewById(R.id.et_code)).setText(answer.equals("0000") ? "1111" : "0000");
        Ui.press(captcha, DialogInterface.BUTTON_POSITIVE);
        assertTrue(Ui.allText(captcha.getWindow().getDecorView()).contains("The code is wrong"));
        // 3 s of looper time passes, and still no second claim is written.
        idle(3000);
        assertEquals(1, plays(id).size());

        // Over a second of real time passes before the retry, as before the later taps in
        // aClaimWaitsForTheServersTimeAndItsLastClaim.
        Thread.sleep(1100);
        ((EditText) captcha.findViewById(R.id.et_code)).setText(answer);
        Ui.press(captcha, DialogInterface.BUTTON_POSITIVE);
        postClaim(main);
        claims(id, 2);
        // A correct answer resets the count to 0. The default of -1 tells a missing key apart from
        // a reset.
        assertEquals(0, app.getSharedPreferences("shpr_bitcoin_crane", Context.MODE_PRIVATE).getInt("KEY_COUNT_CLAIM_CAPTCHA", -1));
    }

    @Test
    public void theDailyLimitShowsDialogClicksExceeded() {
        long now = System.currentTimeMillis();
        // The last claim is 31 minutes old, so the interval has passed, but 24 claims today
        // already reach the daily limit.
        String id = seedUser("\"lastPlayTime\":" + (now - 31 * MINUTE) + ",\"lastClick\":{\"time\":" + (now - 31 * MINUTE) + ",\"countThisDay\":24}");
        formGiven();
        MainActivity main = startApp(id).get();
        tapCoin(main);
        await(() -> shown(main, "clicksExceeded"));
        assertTrue(Ui.allText(Ui.dialog(main, "clicksExceeded").getWindow().getDecorView()).contains("daily limit of 24 claims"));
        idle(5000);
        // Even after 5 s of looper time, nothing is written and the balance stays at the install
        // bonus.
        assertEquals(0, plays(id).size());
        assertEquals(1800, balance(main));
    }

    @Test
    public void aClaimWaitsForTheServersTimeAndItsLastClaim() throws InterruptedException {
        String id = seedUser("\"lastPlayTime\":" + (System.currentTimeMillis() - 31 * MINUTE));
        formGiven();
        // the payouts can't be read at the start: the main screen opens all the same
        LocalBackend.server().setDown("backend.example/users/" + id + "/pays", true);
        MainActivity main;
        try {
            main = startApp(id).get();
            // the start's reads and the news are answered first: the database's requests run in order
            LocalBackend.first(DbManager.getInstance().getSavedTime(id));
            await(() -> main.findViewById(R.id.progress_news_main).getVisibility() == View.GONE);
        } finally {
            LocalBackend.server().setDown("backend.example/users/" + id + "/pays", false);
        }
        // Keeps the real server URL so the finally can restore it for the later steps and tests.
        String server = System.getProperty("bitcoincrane.server");
        try {
            // offline: the server's time can't be had
            System.setProperty("bitcoincrane.server", "http://127.0.0.1:9");
            tapCoin(main);
            await(() -> shown(main, "DialogNotInternet"));
            idle(5000);
        } finally {
            System.setProperty("bitcoincrane.server", server);
        }
        assertEquals(0, plays(id).size());
        assertEquals(1800, balance(main));

        // the database can't be read: the last claim is unknown, so no claim
        ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("DialogNotInternet")).dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Taking all of backend.example/users down makes the last claim's time unreadable while
        // the time request itself still works.
        LocalBackend.server().setDown("backend.example/users", true);
        try {
            Thread.sleep(1100);
            tapCoin(main);
            await(() -> shown(main, "DialogNotInternet"));
            idle(5000);
        } finally {
            LocalBackend.server().setDown("backend.example/users", false);
        }
        assertEquals(0, plays(id).size());
        assertEquals(1800, balance(main));

        Thread.sleep(1100);
        // With everything back up, the same tap now pays.
        tapCoin(main);
        postClaim(main);
        claims(id, 1);
    }

    @Test
    public void j3PostClaimShowsTheRewardTheNextTimeAndTheServedAdAndItsBonusVideoIsCredited() {
        String id = UUID.randomUUID().toString();
        formGiven();
        MainActivity main = startApp(id).get();
        tapCoin(main);
        PostClaimActivity screen = postClaim(main);
        long amount = claims(id, 1).get(0);
        idle(500);
        String shown = Ui.allText(Ui.root(screen));
        assertTrue(shown, shown.contains(String.valueOf(amount)));
        // Right after a claim, the screen shows the full 30-minute interval.
        assertTrue(shown, shown.contains("The next claim is in 30 minutes."));
        // Remote Config adv_type 2: an ad from ad.json for the country the IP locates (RU)
        String title = ((TextView) screen.findViewById(R.id.tv_native_title)).getText().toString();
        List<String> served = new ArrayList<>();
        // The served title must be one of the entries for that country code in the server's ad
        // list.
        for (JsonElement ad : JsonParser.parseString(LocalBackend.get("data.example/data/ad.json")).getAsJsonArray()) {
            if ("RU".equals(ad.getAsJsonObject().get("countryCode").getAsString())) served.add(ad.getAsJsonObject().get("adTitle").getAsString());
        }
        assertTrue(title + " in " + served, served.contains(title));

        // config.vReword2 0: AdColony first, which pays its own amount (5)
        screen.findViewById(R.id.btn_videorew).performClick();
        idle(5000);
        // The video's 5 coins are added to the reward the screen already shows.
        assertTrue(Ui.allText(Ui.root(screen)).contains(String.valueOf(amount + 5)));
        back(main, screen);
        // After the post-claim screen closes, the main screen's balance includes the claim and the
        // video.
        assertEquals(1800 + amount + 5, balance(main));
        await(() -> plays(id).contains(5L));
    }

    @Test
    public void j4TheAppLovinVideoAfterThePostClaimScreenIsCreditedOnce() {
        // The flag lives on the shared server, so the finally turns it off again for the other
        // tests.
        put("config/adInterstitialOn", "true");
        try {
            String id = UUID.randomUUID().toString();
            formGiven();
            MainActivity main = startApp(id).get();
            tapCoin(main);
            PostClaimActivity screen = postClaim(main);
            long amount = claims(id, 1).get(0);
            back(main, screen);

            // Accepting the rewarded-video dialog plays the video. 4 s of looper time lets its
            // reward land.
            Ui.press(Ui.dialog(main, "DialogRewardedVideo"), DialogInterface.BUTTON_POSITIVE);
            idle(4000);
            // the video's reward (5) without another post-claim screen
            assertEquals(1800 + amount + 5, balance(main));
            await(() -> plays(id).size() == 2);
            assertNull(shadowOf(main).getNextStartedActivity());

            // a later video the user declines to watch pays nothing
            MainPresenter presenter = ReflectionHelpers.getField(main, "presenter");
            AppLovinAd ad = new AppLovinAd() {
            };
            presenter.adDisplayed(ad);
            presenter.userDeclinedToViewAd(ad);
            presenter.adHidden(ad);
            idle(4000);
            assertEquals(1800 + amount + 5, balance(main));
        } finally {
            put("config/adInterstitialOn", "false");
        }
    }
}
