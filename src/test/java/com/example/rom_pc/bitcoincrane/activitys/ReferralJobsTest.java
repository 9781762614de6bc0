/*
 * Drives referral codes through the app's screens against the local backend. A user shares their
 * own code and invite link, enters a partner's code for a bonus, and gets linked from a Play Store
 * install referrer, while their own code or an unknown one is refused. Each test signs in a fresh
 * device id through StartJobTest's start flow, so the test's random id is the user's key on the
 * server. Partners are seeded straight into the server's user records through put. The
 * ReferrerTrecking singleton is reset before each test because it is static and would otherwise
 * outlive a test.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static com.example.rom_pc.bitcoincrane.LocalBackend.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.example.rom_pc.bitcoincrane.utils.ReferrerTrecking;
import com.google.android.material.textfield.TextInputLayout;
import com.google.android.finsky.externalreferrer.IGetInstallReferrerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * J8: referral codes, from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class ReferralJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Random per test, so each run is a new user on the shared server; it is written as the
     * device's ANDROID_ID and read back in the users/<id> paths and in the invite link.
     */
    private final String me = UUID.randomUUID().toString();

    @Before
    public void setUp() {
        StartJobTest.newProcess();
        ReflectionHelpers.setStaticField(ReferrerTrecking.class, "instance", null);
    }

    @Test
    public void myCodeIsSharedAPartnerCodePaysTheBonusAndMyReferralsCount() throws InterruptedException {
        String partner = userOnServer();
        MainActivity main = Ui.started(StartJobTest.acceptAndSignIn(app, me), MainActivity.class);
        TextView balance = main.findViewById(R.id.tv_balance);
        // Every newly signed-in user starts at 1,800, the figure the partner bonus is later added
        // to.
        await(() -> balance.getText().toString().equals("1,800"));

        // my code and invite link: copy both, share the link
        shadowOf(main).clickMenuItem(R.id.item_trending);
        Dialog code = Ui.dialog(main, "dialogReferral");
        // The invite link is the store listing with a referrer of coincoderef followed by the
        // code, which is the user's id; the install-referrer test feeds the same form back in.
        String link = "https://play.google.com/store/apps/details?id=com.bitcoin.crane.money&referrer=coincoderef" + me;
        Ui.tapText(code.getWindow().getDecorView(), me);
        assertEquals(me, clip());
        Ui.tapText(code.getWindow().getDecorView(), link);
        assertEquals(link, clip());
        code.findViewById(R.id.btn_link_share).performClick();
        // The share button starts a chooser, and the link travels in the intent the chooser wraps
        // under EXTRA_INTENT, not in the started intent itself.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(link, share.getStringExtra(Intent.EXTRA_TEXT));
        Ui.press(code, DialogInterface.BUTTON_POSITIVE);

        // a partner's code: the bonus is credited and both users are linked
        Ui.tapText(Ui.root(main), main.getString(R.string.enter_referral_code));
        Dialog input = waitDialog(main, "dialogInputReferralCode");
        EditText partnerCode = input.findViewById(R.id.et_partner_code);
        // Entering one's own code must be refused with the not_correct_referral_code error and no
        // bonus.
        partnerCode.setText(me);
        Ui.press(input, DialogInterface.BUTTON_POSITIVE);
        TextInputLayout error = input.findViewById(R.id.til_partner_code);
        await(() -> error.getError() != null);
        assertEquals(main.getString(R.string.not_correct_referral_code), error.getError().toString());
        partnerCode.setText(partner);
        Thread.sleep(3000); // the button takes one tap in three seconds
        Ui.press(input, DialogInterface.BUTTON_POSITIVE);
        // 1,800 plus the 500 partner bonus gives 2,300, which is awaited because the credit comes
        // back from the backend.
        await(() -> balance.getText().toString().equals("2,300"));
        // The link is stored both ways: the user's partner record names the partner, and the
        // partner's vassals record lists the user.
        assertTrue(LocalBackend.get("backend.example/users/" + me + "/partner.json").contains(partner));
        assertTrue(LocalBackend.get("backend.example/users/" + partner + "/vassals.json").contains(me));
        // the row now shows the partner instead of asking again
        Ui.tapText(Ui.root(main), main.getString(R.string.enter_referral_code));
        Dialog entered = waitDialog(main, "dialogInputReferralCode");
        assertTrue(Ui.withText(entered.getWindow().getDecorView(), partner) != null);
        Ui.press(entered, DialogInterface.BUTTON_POSITIVE);

        // a friend joins with my code on their phone; My referrals shows them
        assertEquals(0, (int) first(DbManager.getInstance().setupReferralCodeNet(UUID.randomUUID().toString(), me, 1L)));
        shadowOf(main).clickMenuItem(R.id.item_people);
        Dialog referrals = waitDialog(main, "dialogInfoReferrals");
        // The dialog's whole text is the failure message, so a wrong count shows what was
        // rendered.
        assertTrue(Ui.allText(referrals.getWindow().getDecorView()), Ui.withText(referrals.getWindow().getDecorView(), "Friends you invited: 1") != null);
    }

    @Test
    public void theInstallReferrerLinksThePartnerOnFirstRun() {
        String partner = userOnServer();
        // The referrer carries the partner's code in the same coincoderef form as the invite link,
        // and it is set up before the app starts because it is read on the first run.
        playStoreReferrer("coincoderef" + partner);
        MainActivity main = Ui.started(StartJobTest.acceptAndSignIn(app, me), MainActivity.class);
        Dialog bonus = waitDialog(main, "dialogAutoRef");
        assertTrue(Ui.withText(bonus.getWindow().getDecorView(), "500") != null);
        Ui.press(bonus, DialogInterface.BUTTON_POSITIVE);
        TextView balance = main.findViewById(R.id.tv_balance);
        // The automatic link pays the same 500 as a typed code: 1,800 + 500 = 2,300.
        await(() -> balance.getText().toString().equals("2,300"));
        assertTrue(LocalBackend.get("backend.example/users/" + me + "/partner.json").contains(partner));
    }

    @Test
    public void theOwnCodeAndAnUnknownCodeAreRefused() {
        String other = userOnServer();
        // A user entering their own id is refused with 1, and so is a random id no user on the
        // server holds; neither attempt leaves a partner record, which then reads back as the text
        // null.
        assertEquals(1, (int) first(DbManager.getInstance().setupReferralCodeNet(other, other, 1L)));
        assertEquals(1, (int) first(DbManager.getInstance().setupReferralCodeNet(other, UUID.randomUUID().toString(), 1L)));
        assertEquals("null", LocalBackend.get("backend.example/users/" + other + "/partner.json"));
    }

    private static Dialog waitDialog(MainActivity main, String tag) {
        // These dialogs open after backend work, so the fragment is polled for by tag before
        // Ui.dialog looks it up.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return Ui.dialog(main, tag);
    }

    private String clip() {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads only the first item of the primary clip, the one the latest copy put there.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /**
     * Plays the Play Store: installed, serving the install-referrer service that answers with the
     * given referrer.
     */
    private void playStoreReferrer(String referrer) {
        // The store must look installed, with its referrer service and the bind action's intent
        // filter registered, for a bind by that action to resolve to the service.
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        ComponentName service = new ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // as on a device, the binding is answered later on the main thread
        shadowOf(app).setBindServiceCallsOnServiceConnectedDirectly(false);
        // Every bind to the component gets this stub, which answers each request with a bundle
        // holding just the referrer under install_referrer.
        shadowOf(app).setComponentNameAndServiceForBindService(service, new IGetInstallReferrerService.Stub() {
            @Override
            public Bundle c(Bundle request) {
                Bundle details = new Bundle();
                details.putString("install_referrer", referrer);
                return details;
            }
        });
    }

    /**
     * Another user of the app, as the server holds them.
     */
    private static String userOnServer() {
        String id = UUID.randomUUID().toString();
        // The record's referalCode equals its id, so the returned id is also the code other users
        // enter.
        put("users/" + id, "{\"referalCode\":\"" + id + "\",\"lastPlayTime\":0}");
        return id;
    }

    /**
     * Writes the JSON at the path of the backend's database, as the server's own side does.
     */
    static void put(String path, String json) {
        try {
            // The URL is the server's base, then the backend.example database, the path and .json.
            HttpURLConnection put = (HttpURLConnection) new URL(LocalBackend.server().url()
                    + "/backend.example/" + path + ".json").openConnection();
            put.setRequestMethod("PUT");
            put.setDoOutput(true);
            try (OutputStream out = put.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            // Anything but 200 fails the test at once, and I/O errors are rethrown unchecked so
            // callers need not declare them.
            assertEquals(200, put.getResponseCode());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
