/*
 * Exercises withdrawal from the main screen. Below the 10000 minimum, rl_item_4 shows
 * dialogNotPayment; otherwise it opens ConfirmationOfAnBidActivity for a result. That screen's
 * confirm button, shown only with at least one referral, leads to the DialogOutPayment form. A
 * valid request is stored under users/<id>/pays with status 1 and the user id is added to queries,
 * while the balance drops from 10000 to 0. The history screen reads the same pays records, and a
 * wallet saved through DialogSaveWallet, typed or scanned, prefills the form.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static com.example.rom_pc.bitcoincrane.activitys.ClaimJobsTest.back;
import static com.example.rom_pc.bitcoincrane.activitys.ClaimJobsTest.balance;
import static com.example.rom_pc.bitcoincrane.activitys.ClaimJobsTest.idle;
import static com.example.rom_pc.bitcoincrane.activitys.ClaimJobsTest.put;
import static com.example.rom_pc.bitcoincrane.activitys.ClaimJobsTest.startApp;
import static com.example.rom_pc.bitcoincrane.activitys.ClaimJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.UUID;

/**
 * J5 withdraw, J6 payout history and J7 payout wallet, run from the app's start; and the payout's
 * bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class PayoutJobsTest {

    /**
     * A well-formed address; the refused case below differs from it only in its last character.
     */
    private static final String WALLET = "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN2";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        StartJobTest.newProcess();
    }

    /** A user whose plays come to the given balance, with the given fields. */
    private static String seedUser(long balance, String fields) {
        // The fresh id doubles as the user's referral code.
        String id = UUID.randomUUID().toString();
        // The balance is the sum of the plays, so seedUser(12000, "") writes p0 1800 and p1 10200.
        // Extra fields are appended after a comma only when given.
        put("users/" + id, "{\"referalCode\":\"" + id + "\",\"plays\":{\"p0\":{\"money\":1800,\"date\":1},\"p1\":{\"money\":"
                + (balance - 1800) + ",\"date\":2}}" + (fields.isEmpty() ? "" : "," + fields) + "}");
        return id;
    }

    /**
     * One entry under vassals, the record the confirmation screen counts as a referral.
     */
    private static final String ONE_REFERRAL = "\"vassals\":{\"v1\":{\"code\":\"v1\",\"date\":1}}";

    /** Runs the screen the activity started for a result. */
    private static <T extends Activity> T startedForResult(Activity from, Class<T> type) {
        // A one-slot array lets the polling lambda keep the intent it found, since a lambda cannot
        // assign a local.
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        await(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
        assertEquals(type.getName(), next[0].intent.getComponent().getClassName());
        // The screen is built from the exact intent main sent and is then created, started and
        // resumed by setup, because Robolectric does not launch it on its own.
        return Robolectric.buildActivity(type, next[0].intent).setup().get();
    }

    private static Dialog payoutForm(MainActivity main, ConfirmationOfAnBidActivity[] confirmation) {
        // Confirm appears only when the account qualifies, so its visibility is awaited before the
        // click.
        main.findViewById(R.id.rl_item_4).performClick();
        // confirmation is an out parameter, because callers need the screen itself to read its
        // text and to return to main from it.
        confirmation[0] = startedForResult(main, ConfirmationOfAnBidActivity.class);
        await(() -> confirmation[0].findViewById(R.id.btn_confirm).isShown());
        confirmation[0].findViewById(R.id.btn_confirm).performClick();
        await(() -> confirmation[0].getSupportFragmentManager().findFragmentByTag("DialogOutPayment") != null);
        Dialog form = Ui.dialog(confirmation[0], "DialogOutPayment");
        // the whole balance is put in after half a second
        idle(600);
        return form;
    }

    private static String text(Dialog dialog) {
        return Ui.allText(dialog.getWindow().getDecorView());
    }

    @Test
    public void j5BelowTheMinimumDialogNotPaymentLeadsToTheHistory() {
        MainActivity main = startApp(app, UUID.randomUUID().toString()).get();
        // A freshly signed-in user has 1800.
        await(() -> balance(main) == 1800);
        main.findViewById(R.id.rl_item_4).performClick();
        Dialog dialog = Ui.dialog(main, "dialogNotPayment");
        String shown = text(dialog);
        // The dialog names the minimum, the balance and their ratio: 1800 / 10000 = 18%.
        assertTrue(shown, shown.contains("10000") && shown.contains("1800") && shown.contains("18%"));
        // The negative button leads to the payout history, which is empty for a user with no pays.
        Ui.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        ListPayActivity history = Ui.started(main, ListPayActivity.class);
        await(() -> history.findViewById(R.id.view_empty).isShown());
    }

    @Test
    public void j5AtTheMinimumThePayoutIsStoredAndTheBalanceDrops() {
        // Exactly 10000 with one referral and a saved wallet, the least the form accepts.
        String id = seedUser(10000, ONE_REFERRAL + ",\"btcWallet\":\"" + WALLET + "\"");
        MainActivity main = startApp(app, id).get();
        await(() -> balance(main) == 10000);
        ConfirmationOfAnBidActivity[] confirmation = new ConfirmationOfAnBidActivity[1];
        Dialog form = payoutForm(main, confirmation);
        assertTrue(Ui.allText(Ui.root(confirmation[0])).contains("Your referrals: 1"));
        // The form is prefilled with the whole balance and the saved wallet.
        assertEquals("10000", ((EditText) form.findViewById(R.id.et_sum)).getText().toString());
        assertEquals(WALLET, ((EditText) form.findViewById(R.id.et_purse)).getText().toString());

        Ui.press(form, DialogInterface.BUTTON_POSITIVE);
        // Submitting finishes the confirmation screen, whose result main then handles.
        assertTrue(confirmation[0].isFinishing());
        back(main, confirmation[0]);
        // The balance already reads 0 here, before the stored pay is awaited below.
        assertEquals(0, balance(main));
        idle(1000);
        assertTrue(Ui.allText(Ui.root(main)).contains("Your withdrawal request has been sent"));

        await(() -> user(id).has("pays"));
        // The single pays entry. Its key is repeated as idKey, and status 1 with msg "Waiting for
        // review" marks a new request.
        Map.Entry<String, JsonElement> entry = user(id).getAsJsonObject("pays").entrySet().iterator().next();
        JsonObject pay = entry.getValue().getAsJsonObject();
        assertEquals(entry.getKey(), pay.get("idKey").getAsString());
        assertEquals(1, pay.get("status").getAsInt());
        assertEquals(10000, pay.get("sum").getAsLong());
        assertEquals(WALLET, pay.get("purse").getAsString());
        assertEquals("Waiting for review", pay.get("msg").getAsString());
        // The request is also listed under queries by the user's id.
        await(() -> LocalBackend.get("backend.example/queries.json").contains("\"" + id + "\""));
    }

    @Test
    public void aPayoutNeedsAReferralAnAmountFromTheMinimumToTheBalanceAndABitcoinAddress() throws InterruptedException {
        // 12000 in plays but no vassals.
        String id = seedUser(12000, "");
        MainActivity main = startApp(app, id).get();
        await(() -> balance(main) == 12000);
        main.findViewById(R.id.rl_item_4).performClick();
        ConfirmationOfAnBidActivity noReferral = startedForResult(main, ConfirmationOfAnBidActivity.class);
        // Without a referral the screen shows view_not_bid and hides confirm, so no form can open.
        await(() -> noReferral.findViewById(R.id.view_not_bid).isShown());
        assertTrue(!noReferral.findViewById(R.id.btn_confirm).isShown());
        back(main, noReferral);

        // a friend joins with the user's code
        put("users/" + id + "/vassals", "{\"v1\":{\"code\":\"v1\",\"date\":1}}");
        Thread.sleep(1100);
        ConfirmationOfAnBidActivity[] confirmation = new ConfirmationOfAnBidActivity[1];
        Dialog form = payoutForm(main, confirmation);
        EditText sum = form.findViewById(R.id.et_sum);
        EditText purse = form.findViewById(R.id.et_purse);
        purse.setText(WALLET);
        // Each row holds a sum, a wallet and the expected message. 9999 is one under the minimum,
        // 12001 is one over the 12000 balance, and 12000 with the altered address fails only on
        // the wallet.
        String[][] refused = {{"9999", WALLET, "less than the minimum: 10000"}, {"12001", WALLET, "more than your balance"},
                {"12000", "1BvBMSEYstWetqTFn5Au4m4GFg7xJaNVN3", "not a valid Bitcoin address"}};
        for (String[] input : refused) {
            sum.setText(input[0]);
            purse.setText(input[1]);
            Ui.press(form, DialogInterface.BUTTON_POSITIVE);
            assertTrue(text(form), text(form).contains(input[2]));
            // A refused input leaves the form open for another try.
            assertTrue(form.isShowing());
            // the button takes one tap in three seconds
            Thread.sleep(3100);
        }
        // After all three refusals nothing is stored and the balance is still 12000.
        idle(1000);
        assertTrue(!user(id).has("pays"));
        assertEquals(12000, balance(main));
    }

    @Test
    public void j6TheHistoryListsThePayoutsNewestFirstWithTheirTotalsAndInfo() {
        // Three pays whose dates run out of key order: b (3000) is newest, then c (2000), then a
        // (1000), with sums of 6000, 10000 and 4000.
        String id = seedUser(2000, "\"pays\":{"
                + "\"a\":{\"idKey\":\"a\",\"purse\":\"" + WALLET + "\",\"msg\":\"Paid\",\"status\":0,\"date\":1000,\"sum\":4000},"
                + "\"b\":{\"idKey\":\"b\",\"purse\":\"" + WALLET + "\",\"msg\":\"Wrong wallet\",\"status\":2,\"date\":3000,\"sum\":6000},"
                + "\"c\":{\"idKey\":\"c\",\"purse\":\"" + WALLET + "\",\"msg\":\"Waiting for review\",\"status\":1,\"date\":2000,\"sum\":10000}}");
        MainActivity main = startApp(app, id).get();
        shadowOf(main).clickMenuItem(R.id.item_account_balance);
        ListPayActivity history = Ui.started(main, ListPayActivity.class);
        RecyclerView rows = history.findViewById(R.id.recycler_view_history);
        await(() -> rows.getAdapter().getItemCount() == 3);
        String shown = Ui.allText(Ui.root(history));
        // newest first; amounts at config.rate 0.5, as in the totals
        int rejected = shown.indexOf("Withdrawal request: 3000.00 | Wrong wallet | " + WALLET);
        int waiting = shown.indexOf("Withdrawal request: 5000.00 | Waiting for review | " + WALLET);
        int paid = shown.indexOf("Withdrawal request: 2000.00 | Paid | " + WALLET);
        assertTrue(shown, 0 < rejected && rejected < waiting && waiting < paid);
        // The totals count the paid pay (status 0, 4000 to 2000) and the waiting one (status 1,
        // 10000 to 5000); the rejected b is left out.
        assertTrue(shown, shown.contains("Paid out: 2000 | Waiting for review: 5000"));

        Ui.tapText(Ui.root(history), "Wrong wallet");
        Dialog info = Ui.dialog(history, "dialogTransactionInfo");
        assertTrue(text(info), text(info).contains("Wrong wallet"));
        info.dismiss();
        // Tapping by amount opens the info for c, the waiting pay.
        Ui.tapText(Ui.root(history), "5000.00");
        info = Ui.dialog(history, "dialogTransactionInfo");
        TextView link = info.findViewById(R.id.tv_trinfo);
        // Tapping the link in the info text must start a chooser around a mail intent to support,
        // carrying c's idKey as the Transaction ID.
        tapLink(link, ((Spanned) link.getText()).getSpans(0, link.length(), URLSpan.class)[0]);
        Intent chooser = shadowOf(history).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Transaction ID: c"));
    }

    /** Taps the link's text. */
    private static void tapLink(TextView view, Object span) {
        // Lays out the hierarchy so the TextView has a Layout to measure from.
        Ui.layout(view.getRootView());
        Spanned text = (Spanned) view.getText();
        Layout layout = view.getLayout();
        int line = layout.getLineForOffset(text.getSpanStart(span));
        // x starts at the line's left edge and then steps right one pixel at a time until the
        // offset under it passes the span's start, so the touch lands inside the link and not on
        // the text before it.
        float x = layout.getLineLeft(line);
        while (layout.getOffsetForHorizontal(line, x) <= text.getSpanStart(span)) x++;
        // Layout coordinates leave out the padding; adding it gives a point in the view's own
        // coordinates. y, the middle of the line, is shifted the same way.
        x += view.getTotalPaddingLeft();
        float y = (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f + view.getTotalPaddingTop();
        long now = SystemClock.uptimeMillis();
        // A down and then an up at the same point, 50 ms apart, which the link handling reads as a
        // tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs whatever the tap posted to the main looper, here the chooser start, before the
        // caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j7TheScannedWalletIsSavedAndFillsInThePayout() {
        // One referral and no saved wallet, so the wallet field starts empty.
        String id = seedUser(10000, ONE_REFERRAL);
        MainActivity main = startApp(app, id).get();
        shadowOf(main).clickMenuItem(R.id.item_btc_wallet);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("DialogSaveWallet") != null);
        Dialog dialog = Ui.dialog(main, "DialogSaveWallet");
        EditText field = dialog.findViewById(R.id.et_wallet_btc);
        assertEquals("", field.getText().toString());
        field.setText("not a wallet");
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);
        // An invalid entry is refused with an error, and the dialog stays open.
        assertTrue(text(dialog), text(dialog).contains("not a valid Bitcoin address"));

        // With the camera permission granted, the scan button is expected to start
        // QrScannerActivity for a result straight away.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        dialog.findViewById(R.id.ib_qr_scan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertNotNull(request);
        QrScannerActivity scanner = Robolectric.buildActivity(QrScannerActivity.class, request.intent).setup().get();
        // the camera decodes the wallet's QR code
        Ui.scan(scanner, WALLET);
        assertTrue(scanner.isFinishing());
        // Robolectric does not route results between activities by itself, so the scanner's result
        // code and intent are handed to main, which fills the field.
        shadowOf(main).receiveResult(request.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals(WALLET, field.getText().toString());
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Saving writes btcWallet to the user and dismisses the dialog.
        await(() -> user(id).has("btcWallet"));
        assertEquals(WALLET, user(id).get("btcWallet").getAsString());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("DialogSaveWallet"));

        // The saved wallet now prefills the payout form, which opens because of the 10000 balance
        // and the referral.
        Dialog form = payoutForm(main, new ConfirmationOfAnBidActivity[1]);
        assertEquals(WALLET, ((EditText) form.findViewById(R.id.et_purse)).getText().toString());
    }
}
