/*
 * Exercises the wallet tracker, wallet details, QR scanning and the coin portfolio against the
 * local backend and price servers, deriving each expected figure from the same server responses
 * the app reads. Tests either go through the full start flow, or sign in with signIn and open a
 * screen by its instantiate intent. The details helper builds a wallet model offline at a fixed
 * rate of 1000 USD per BTC. Screens started for a result are run with forResult, and their result
 * is handed back with answer. Each test runs under a fresh random account and expects its records
 * empty at first, and any host set down is brought back up in finally.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Activity;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.WalletData;
import com.example.rom_pc.bitcoincrane.dao.WalletInfo;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.google.android.material.textfield.TextInputLayout;
import com.example.rom_pc.bitcoincrane.utils.SpinnerModel;
import com.example.rom_pc.bitcoincrane.widgets.ArcProgress;
import com.example.rom_pc.bitcoincrane.widgets.CustomLineView;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.GoogleAuthProvider;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.util.ReflectionHelpers;

import java.text.NumberFormat;
import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

    private static final String ALICE = "1LK5ecMgQnF9FQYrU7cqWozuLSMQH7NdTX";
    private static final String CAROL = "17wetmd1VkP1Sdt4pdnqTMq1uEvWkKvANe";
    private static final String BOB = "1AoogDMtuNwHtnn9nKTkS7RwskwzknDtRX";
    private static final String GENESIS = "1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa";
    private static final String SHOP = "3D9UU1Lp4oCPMXT3ghp5hN92gFKq18jWjR";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LocalBackend.server();
        ReflectionHelpers.setStaticField(DialogPolicy.class, "shown", false);
        System.setProperty("bitcoincrane.account", UUID.randomUUID() + "@example.com");
    }

    @After
    public void tearDown() {
        // The account property is global to the JVM, so it is cleared after every test.
        System.clearProperty("bitcoincrane.account");
    }

    private static String wallets() {
        // Returns the raw JSON the app stored under us2s for the signed-in uid; the tests compare
        // it as text.
        return LocalBackend.get("backend.example/us2s/" + FirebaseAuth.getInstance().getUid() + "/wallets.json");
    }

    /**
     * Taps the row's menu button and the item with that title in the popup it opens.
     */
    private static void menu(View button, String title) {
        button.performClick();
        Ui.tapPopup(title);
    }

    /**
     * The list row that shows the text.
     */
    private static View row(RecyclerView list, String text) {
        // Laying out first gives the RecyclerView its child views; only rows that are laid out are
        // searched, and the failure message lists all of the list's text.
        Ui.layout(list.getRootView());
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in " + Ui.allText(list));
    }

    private static double rate(String fiat) {
        // The price endpoint answers an object keyed by the fiat code, so the value under that
        // code is BTC's price in that fiat.
        return JsonParser.parseString(LocalBackend.get("min-api.cryptocompare.com/data/price?fsym=BTC&tsyms=" + fiat))
                .getAsJsonObject().get(fiat).getAsDouble();
    }

    /**
     * The value of that many BTC at the server's rate, as the screens show it.
     */
    private static String money(double btc, String fiat) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        // Formats in the default locale with up to two decimals, as the screens do: at a rate of
        // 20,000, money(0.2999, "USD") is 0.2999 × 20,000 = 5,998, giving "5,998 USD" in an
        // English locale.
        return format.format(btc * rate(fiat)) + " " + fiat;
    }

    /**
     * The server's daily closes of the BTC in USD, by day, oldest first.
     */
    private static Map<Long, Double> closes() {
        Map<Long, Double> close = new LinkedHashMap<>();
        for (JsonElement day : JsonParser.parseString(LocalBackend.get("min-api.cryptocompare.com/data/histoday?fsym=BTC&tsym=USD&allData=true"))
                .getAsJsonObject().getAsJsonArray("Data")) {
            // Keys are each day's time as the server gives it, looked up elsewhere as UTC
            // midnights in seconds (epoch day × 86400), and the map keeps the server's order so
            // its first value is the earliest close.
            close.put(day.getAsJsonObject().get("time").getAsLong(), day.getAsJsonObject().get("close").getAsDouble());
        }
        return close;
    }

    /**
     * Signs the device account in as the start flow does.
     */
    private static void signIn() {
        // The claims are URL-safe Base64 without padding or line wrapping, the form a token's
        // middle part takes; the token's last part is left empty.
        String claims = Base64.encodeToString(("{\"email\":\"" + System.getProperty("bitcoincrane.account") + "\"}").getBytes(),
                Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        Task<AuthResult> signIn = FirebaseAuth.getInstance().signInWithCredential(GoogleAuthProvider.getCredential("e30." + claims + ".", null));
        // isComplete turns true whether the sign-in succeeded or failed; callers then read the
        // uid.
        await(signIn::isComplete);
    }

    /**
     * Plays the camera for the scanner the caller started. Returns whether the scanner finished.
     */
    private static boolean decode(ActivityController<QrScannerActivity> scanner, String text) {
        Ui.scan(scanner.get(), text);
        // A scan the scanner accepts finishes it, so isFinishing tells whether the text was taken.
        return scanner.get().isFinishing();
    }

    /**
     * Runs the screen that the caller started for a result.
     */
    private static <T extends Activity> ActivityController<T> forResult(Activity caller, Class<T> type) {
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // Fails at once if the caller started some other screen, and the callee is built with the
        // very intent requested, extras included.
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup();
    }

    /**
     * Hands the result of a screen back to the screen that started it.
     */
    private static void answer(Activity caller, Activity callee) {
        // The callee's own intent is passed so the result is matched to the request that started
        // it, and idling the main looper lets the caller's result handling run before the test
        // reads the outcome.
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j21TrackWallets() {
        // Granted up front so the scanner started from the add dialog has the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Ui.started(StartJobTest.acceptAndSignIn(app, UUID.randomUUID().toString()), MainActivity.class);
        main.findViewById(R.id.btn_chart).performClick();
        CryptoAccountantActivity tracker = Ui.started(main, CryptoAccountantActivity.class);
        RecyclerView list = tracker.findViewById(R.id.listWallets);
        await(() -> tracker.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);

        // typed: a bad checksum is refused and the dialog stays; the good address is saved
        tracker.findViewById(R.id.btn_add_wallet).performClick();
        Dialog add = Ui.dialog(tracker, "dialogAddNewWallet");
        ((EditText) add.findViewById(R.id.et_wallet_name)).setText("Alice");
        ((EditText) add.findViewById(R.id.et_wallet_btc)).setText(ALICE.replace("TX", "TY"));
        // The address has its last two characters changed, which breaks its checksum, so saving
        // must be refused with the dialog left open.
        Ui.press(add, DialogInterface.BUTTON_POSITIVE);
        assertEquals(tracker.getString(R.string.wrong_address_of_bitcoin),
                String.valueOf(((TextInputLayout) add.findViewById(R.id.til_wallet_btc)).getError()));
        assertTrue(add.isShowing());
        ((EditText) add.findViewById(R.id.et_wallet_btc)).setText(ALICE);
        Ui.press(add, DialogInterface.BUTTON_POSITIVE);
        // Adapter items are counted here, not wallets: two with one wallet, four with two, and
        // three once one is deleted.
        await(() -> list.getAdapter().getItemCount() == 2);

        // scanned: the scanner's text fills in the address
        tracker.findViewById(R.id.fab).performClick();
        Dialog scanAdd = Ui.dialog(tracker, "dialogAddNewWallet");
        ((EditText) scanAdd.findViewById(R.id.et_wallet_name)).setText("Shop");
        scanAdd.findViewById(R.id.ib_qr_scan).performClick();
        ActivityController<QrScannerActivity> scanner = forResult(tracker, QrScannerActivity.class);
        assertTrue(decode(scanner, SHOP));
        answer(tracker, scanner.get());
        // The scanned text reaches the dialog's address field only through the tracker's result
        // handling.
        assertEquals(SHOP, ((EditText) scanAdd.findViewById(R.id.et_wallet_btc)).getText().toString());
        Ui.press(scanAdd, DialogInterface.BUTTON_POSITIVE);
        await(() -> list.getAdapter().getItemCount() == 4);
        String shown = Ui.allText(Ui.root(tracker));
        // Rows shorten the address to its first and last five characters and show the balance to
        // four decimals, but price the full balance: 0.11935679 shows as 0.1194 and is priced
        // unrounded.
        assertTrue(shown, shown.contains("Alice | 1LK5e *** 7NdTX | 0.2999 | BTC | " + money(0.2999, "USD")));
        assertTrue(shown, shown.contains("Shop | 3D9UU *** 8jWjR | 0.1194 | BTC | " + money(0.11935679, "USD")));
        // The summary adds the full balances, 0.2999 + 0.11935679 = 0.41925679, shows 0.4193 and
        // prices the full sum.
        assertTrue(shown, shown.contains("Wallets: 2 | 0.4193 | BTC | " + money(0.41925679, "USD")));

        // another fiat
        shadowOf(tracker).clickMenuItem(R.id.item_selcet_currency);
        Dialog fiat = Ui.dialog(tracker, "dialogExchange2");
        Ui.tapText(fiat.getWindow().getDecorView(), "EUR");
        Ui.press(fiat, DialogInterface.BUTTON_POSITIVE);
        // Switching the fiat re-prices the summary at the EUR rate from the same server.
        await(() -> Ui.allText(Ui.root(tracker)).contains("Wallets: 2 | 0.4193 | BTC | " + money(0.41925679, "EUR")));

        // rename, copy, delete and undo
        menu(row(list, "Alice").findViewById(R.id.ibMenu), "Edit");
        Dialog edit = Ui.dialog(tracker, "dialogAddNewWallet");
        ((EditText) edit.findViewById(R.id.et_wallet_name)).setText("Savings");
        Ui.press(edit, DialogInterface.BUTTON_POSITIVE);
        // The rename is awaited both in the backend record and on screen, since the two update
        // separately.
        await(() -> wallets().contains("Savings") && Ui.allText(Ui.root(tracker)).contains("Savings"));
        menu(row(list, "Savings").findViewById(R.id.ibMenu), "Copy address");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied address is the full one, not the shortened form the row shows.
        assertEquals(ALICE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Address copied", ShadowToast.getTextOfLatestToast());

        String before = wallets();
        menu(row(list, "Shop").findViewById(R.id.ibMenu), "Delete");
        // The row goes at once while the backend removal follows, and Undo must restore the stored
        // JSON exactly as it was.
        assertEquals(3, list.getAdapter().getItemCount());
        await(() -> !wallets().contains("Shop"));
        Ui.tapText(Ui.root(tracker), "Undo");
        await(() -> wallets().equals(before));
        assertEquals(4, list.getAdapter().getItemCount());

        // with the price server down, the wallets still list
        LocalBackend.server().setDown("min-api.cryptocompare.com/data/price", true);
        try {
            // A fresh tracker reads the wallets again, and with no price it must still list all
            // four items.
            CryptoAccountantActivity again = Ui.start(CryptoAccountantActivity.class, CryptoAccountantActivity.instantiate(app));
            RecyclerView rows = again.findViewById(R.id.listWallets);
            await(() -> rows.getAdapter().getItemCount() == 4);
        } finally {
            LocalBackend.server().setDown("min-api.cryptocompare.com/data/price", false);
        }
    }

    @Test
    public void j22WalletDetails() {
        signIn();
        WalletInfo carol = new WalletInfo();
        carol.setName("Carol");
        carol.setWallet(CAROL);
        // The wallet is written straight through DbManager under the signed-in uid, skipping the
        // add dialog.
        DbManager.getInstance().addOrUpdWalletInfo(FirebaseAuth.getInstance().getUid(), carol);
        CryptoAccountantActivity tracker = Ui.start(CryptoAccountantActivity.class, CryptoAccountantActivity.instantiate(app));
        RecyclerView wallets = tracker.findViewById(R.id.listWallets);
        await(() -> wallets.getAdapter().getItemCount() == 2);
        row(wallets, "Carol").findViewById(R.id.clickable).performClick();
        DetailsWalletActivity details = Ui.started(tracker, DetailsWalletActivity.class);
        await(() -> details.findViewById(R.id.all_tx).getVisibility() == View.VISIBLE);

        // profit: sent at that day's close, plus the balance at today's rate, less received at their days' closes
        double rate = rate("USD");
        Map<Long, Double> close = closes();
        double received = 0;
        // Twelve monthly payments, the i-th worth i × 0.01 BTC, add up to 0.78 BTC received; after
        // the single 0.01 BTC sent the balance is 0.77, and 12 + 1 gives the 13 transactions
        // shown.
        for (int i = 1; i <= 12; i++) received += i * 0.01 * close.get(LocalDate.of(2023, 10, 15).plusMonths(i).toEpochDay() * 86400);
        double profit = 0.01 * close.get(LocalDate.of(2024, 11, 15).toEpochDay() * 86400) + 0.77 * rate - received;
        NumberFormat two = NumberFormat.getNumberInstance();
        two.setMaximumFractionDigits(2);
        String shown = Ui.allText(Ui.root(details));
        assertEquals("Carol", details.getTitle().toString());
        assertTrue(shown, shown.contains("17wet *** KvANe | Balance, BTC | 0.77 BTC / " + money(0.77, "USD")));
        // The percentage is the profit over the fiat paid in, profit ÷ received × 100, and both
        // figures are formatted to two decimals.
        assertTrue(shown, shown.contains(two.format(profit / received * 100) + "% | " + two.format(profit) + " USD ($)"));
        assertTrue(shown, shown.contains("Received: 0.78 BTC / Sent: 0.01 BTC | Transaction history (13) | Outgoing amount | 0.01 BTC/ "
                + money(0.01, "USD") + " | "));
        assertEquals(11, ((RecyclerView) details.findViewById(R.id.rvList)).getAdapter().getItemCount());

        // a goal in another fiat: its price is fetched for the progress
        shadowOf(details).clickMenuItem(R.id.item_target);
        Dialog goal = Ui.dialog(details, "dialogSetGoal");
        Spinner fiats = goal.findViewById(R.id.spinnerFiat);
        for (int i = 0; i < fiats.getCount(); i++) {
            if (((SpinnerModel) fiats.getItemAtPosition(i)).getFiatCurrency().getCode().equals("EUR")) fiats.setSelection(i);
        }
        // The target makes the balance's EUR value 40.5% of the goal, so the progress reads 40: at
        // a rate of 30,000, 0.77 × 30,000 = 23,100, and 23,100 ÷ 0.405 rounds to 57,037.
        long target = Math.round(0.77 * rate("EUR") / 0.405);
        ((EditText) goal.findViewById(R.id.et_title)).setText("Car");
        ((EditText) goal.findViewById(R.id.et_fiat)).setText(String.valueOf(target));
        Ui.press(goal, DialogInterface.BUTTON_POSITIVE);
        ArcProgress progress = details.findViewById(R.id.arg_progress_goal);
        await(() -> (int) ReflectionHelpers.getField(progress, "progress") == 40);
        assertTrue(Ui.allText(Ui.root(details)).contains("Car | " + two.format(target) + " EUR ("));
        // The goal is stored in the wallet record with its fiat code, title and value.
        await(() -> wallets().contains("\"fiatCode\":\"EUR\",\"id\"") && wallets().contains("\"target\":\"Car\",\"valueTarget\":" + target));

        // the full list
        details.findViewById(R.id.all_tx).performClick();
        TxListActivity all = Ui.started(details, TxListActivity.class);
        assertEquals("All transactions (13)", all.getTitle().toString());
        RecyclerView rows = all.findViewById(R.id.listTx);
        Ui.layout(rows.getRootView());
        String first = Ui.allText(rows.getChildAt(0));
        // The first row is the outgoing payment, priced both at today's rate and at that day's
        // close.
        assertTrue(first, first.startsWith("Outgoing amount | 0.01 BTC/ " + money(0.01, "USD") + " | "
                + two.format(0.01 * close.get(LocalDate.of(2024, 11, 15).toEpochDay() * 86400)) + " USD / 1 BTC = "));
        assertTrue(first, first.endsWith("15 November 2024"));
    }

    @Test
    public void j23ScannedAddressFillsTheSaveWalletDialog() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Ui.started(StartJobTest.acceptAndSignIn(app, UUID.randomUUID().toString()), MainActivity.class);
        shadowOf(main).clickMenuItem(R.id.item_btc_wallet);
        await(() -> main.getSupportFragmentManager().findFragmentByTag("DialogSaveWallet") != null);
        Dialog save = Ui.dialog(main, "DialogSaveWallet");
        save.findViewById(R.id.ib_qr_scan).performClick();
        ActivityController<QrScannerActivity> scanner = forResult(main, QrScannerActivity.class);

        // A scan while the scanner is paused must be ignored; only the scan after resume finishes
        // it and plays its single tone.
        scanner.pause();
        assertFalse(decode(scanner, BOB));
        scanner.resume();
        assertTrue(decode(scanner, BOB));
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        answer(main, scanner.get());
        assertEquals(BOB, ((EditText) save.findViewById(R.id.et_wallet_btc)).getText().toString());
    }

    @Test
    public void j24InvestmentPortfolio() {
        signIn();
        CryptocurrencyListActivity rates = Ui.start(CryptocurrencyListActivity.class, CryptocurrencyListActivity.instantiate(app));
        RecyclerView rateRows = rates.findViewById(R.id.rvList);
        // Waits for the rate list's ten items to load before its menu opens the portfolio.
        await(() -> rateRows.getAdapter().getItemCount() == 10);
        shadowOf(rates).clickMenuItem(R.id.item_selcet_bag);
        InvestmentPortfolioActivyty portfolio = Ui.started(rates, InvestmentPortfolioActivyty.class);
        await(() -> portfolio.findViewById(R.id.emptyList).getVisibility() == View.VISIBLE);

        // pick two coins from the coin list
        portfolio.findViewById(R.id.btn_add_coin).performClick();
        AddInvestCoinActivyty add = forResult(portfolio, AddInvestCoinActivyty.class).get();
        RecyclerView coins = add.findViewById(R.id.listCoin);
        await(() -> coins.getAdapter().getItemCount() == 10);
        row(coins, "Bitcoin").performClick();
        row(coins, "Ethereum").performClick();
        // This menu item ends the picker, and its result carries the picked coins back to the
        // portfolio.
        shadowOf(add).clickMenuItem(R.id.item_monetization);
        answer(portfolio, add);
        RecyclerView list = portfolio.findViewById(R.id.listCoins);
        // Two coins give four items, and the empty view must be gone.
        await(() -> list.getAdapter().getItemCount() == 4);
        assertTrue(portfolio.findViewById(R.id.emptyList).getVisibility() != View.VISIBLE);

        // the amounts held, priced at the server's prices
        holding(portfolio, row(list, "Bitcoin"), "0.5");
        holding(portfolio, row(list, "Ethereum"), "2");
        JsonObject prices = JsonParser.parseString(LocalBackend.get("min-api.cryptocompare.com/data/pricemultifull?fsyms=BTC,ETH&tsyms=USD"))
                .getAsJsonObject().getAsJsonObject("RAW");
        // Each holding is priced at the RAW PRICE under the coin and USD in the multi-price
        // response, so the total is 0.5 × BTC + 2 × ETH.
        double btc = 0.5 * prices.getAsJsonObject("BTC").getAsJsonObject("USD").get("PRICE").getAsDouble();
        double eth = 2 * prices.getAsJsonObject("ETH").getAsJsonObject("USD").get("PRICE").getAsDouble();
        NumberFormat two = NumberFormat.getNumberInstance();
        two.setMaximumFractionDigits(2);
        String shown = Ui.allText(Ui.root(portfolio));
        assertTrue(shown, shown.contains("| Total | " + two.format(btc + eth) + " $ | USD | 24h: | "));
        assertTrue(shown, shown.contains("| Bitcoin | 0.5 BTC | " + two.format(btc) + " $ | 24h: "));
        assertTrue(shown, shown.contains("| Ethereum | 2 ETH | " + two.format(eth) + " $ | 24h: "));
        // Amounts are stored as plain numbers under each coin's name.
        await(() -> portfolio().contains("\"name\":\"Bitcoin\",\"value\":0.5}") && portfolio().contains("\"name\":\"Ethereum\",\"value\":2"));

        // where the locale writes a decimal comma, an edited amount still converts into the other field
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            menu(row(list, "Bitcoin").findViewById(R.id.ibMenu), "Change amount");
            Dialog dialog = Ui.dialog(portfolio, "inputCountCoin");
            // The price is read from the dialog's own arguments, so the expected conversions use
            // exactly the price it converts with.
            double price = ((Cryptocurrency) portfolio.getSupportFragmentManager().findFragmentByTag("inputCountCoin")
                    .getArguments().getSerializable("cryptocurrency_extra")).getPrice();
            EditText crypto = dialog.findViewById(R.id.et_crypto);
            EditText fiat = dialog.findViewById(R.id.et_fiat);
            crypto.requestFocus();
            crypto.setText("0,25");
            // Typing 0,25 must be read as a quarter of a coin, giving 0.25 × price with two
            // decimals in German format; typing 100,5 in the fiat field gives 100.5 ÷ price with
            // nine decimals in the coin field.
            assertEquals(String.format(Locale.GERMANY, "%.2f", 0.25 * price), fiat.getText().toString());
            fiat.requestFocus();
            fiat.setText("100,5");
            assertEquals(String.format(Locale.GERMANY, "%.9f", 100.5 / price), crypto.getText().toString());
            // Cancelling leaves the stored amount as it was, so the delete below starts from the
            // same record.
            Ui.press(dialog, DialogInterface.BUTTON_NEGATIVE);
        } finally {
            // The default locale is global, so it is restored even if an assertion fails.
            Locale.setDefault(locale);
        }

        // delete and undo
        String before = portfolio();
        menu(row(list, "Ethereum").findViewById(R.id.ibMenu), "Delete");
        assertEquals(3, list.getAdapter().getItemCount());
        // The total drops to the Bitcoin holding alone as soon as the row goes.
        assertTrue(Ui.allText(Ui.root(portfolio)).contains("Total | " + two.format(btc) + " $"));
        await(() -> !portfolio().contains("Ethereum"));
        Ui.tapText(Ui.root(portfolio), "Undo");
        await(() -> portfolio().equals(before));
        assertEquals(4, list.getAdapter().getItemCount());

        // coin details with the last week's chart
        row(list, "Bitcoin").findViewById(R.id.clickable).performClick();
        DeteilsInvestCoinAtcivyty details = Ui.started(portfolio, DeteilsInvestCoinAtcivyty.class);
        assertEquals("Bitcoin - 0.5 BTC", details.getTitle().toString());
        assertTrue(Ui.allText(Ui.root(details)).contains("Coins price chart (USD)"));
        CustomLineView chart = details.findViewById(R.id.line_view);
        // The chart carries seven labels and seven points in its first series, one for each day of
        // the last week.
        assertEquals(7, ((List<?>) ReflectionHelpers.getField(chart, "bottomTextList")).size());
        assertEquals(7, ((List<?>) ((List<?>) ReflectionHelpers.getField(chart, "dataLists")).get(0)).size());
    }

    private static String portfolio() {
        return LocalBackend.get("backend.example/us2s/" + FirebaseAuth.getInstance().getUid() + "/portfolio.json");
    }

    /**
     * Enters the amount held through the row's menu.
     */
    private static void holding(InvestmentPortfolioActivyty portfolio, View row, String amount) {
        menu(row.findViewById(R.id.ibMenu), "Change amount");
        Dialog dialog = Ui.dialog(portfolio, "inputCountCoin");
        EditText crypto = dialog.findViewById(R.id.et_crypto);
        crypto.requestFocus();
        crypto.setText(amount);
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    /**
     * The details screen for a wallet, handed on as the tracker does, at a fixed rate of the BTC.
     */
    private DetailsWalletActivity details(String address, long balance, long countTx) {
        // The model is built the way the tracker hands it on, with USD as the only fiat and a rate
        // of 1000, so expected fiat values are plain multiples of the balance.
        WalletInfo info = new WalletInfo();
        info.setName("W");
        info.setWallet(address);
        List<FiatCurrency> currencies = FiatCurrency.formJson("[{code:'USD',symbol:'$',name:'US Dollar'}]");
        WalletData data = new WalletData();
        data.setWalletInfo(info);
        data.setAddress(address);
        // Balance and total received are in units of 1/100,000,000 BTC: 5000154321 is 50.00154321
        // BTC, worth 50,001.54321 USD at the rate of 1000.
        data.setBalance(balance);
        data.setTotalReceived(balance);
        data.setCountTx(countTx);
        data.setCurrency(currencies.get(0));
        data.setRate(1000);
        WalletModel model = new WalletModel();
        model.setInfo(data);
        return Ui.start(DetailsWalletActivity.class, DetailsWalletActivity.instantiate(app, model, currencies));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profitTakesTheFirstCloseBeforeTheHistoryFromEitherExplorer() {
        Map<Long, Double> close = closes();
        // the 2009 coinbase at the first close of the history, then two payments on their days
        double received = 50 * close.values().iterator().next()
                + 0.001 * close.get(1681992000L / 86400 * 86400) + 0.00054321 * close.get(1696075200L / 86400 * 86400);
        // Each payment's timestamp is floored to its UTC day: 1681992000 ÷ 86400 is 19467 with
        // remainder 43200, so its key is 19467 × 86400 = 1681948800; the profit is today's worth,
        // 50.00154321 × 1000, less that cost.
        double profit = 50.00154321 * 1000 - received;
        NumberFormat two = NumberFormat.getNumberInstance();
        two.setMaximumFractionDigits(2);
        // The first pass downs a name no request uses, so every explorer answers; the second takes
        // blockexplorer.com down, and both passes must give the same figures, with the name as
        // each assertion's message.
        for (String down : new String[]{"nothing", "blockexplorer.com"}) {
            LocalBackend.server().setDown(down, true);
            try {
                DetailsWalletActivity details = details(GENESIS, 5000154321L, 3);
                await(() -> details.findViewById(R.id.loaderBalance).getVisibility() == View.GONE);
                assertEquals(down, two.format(profit) + " USD ($)", text(details, R.id.valueProfit));
                assertEquals(down, two.format(profit / received * 100) + "%", text(details, R.id.procentBalance));
                assertEquals(3, ((RecyclerView) details.findViewById(R.id.rvList)).getAdapter().getItemCount());
            } finally {
                LocalBackend.server().setDown(down, false);
            }
        }
        // in a zone behind UTC, each payment still takes the close of its own UTC day
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            DetailsWalletActivity details = details(GENESIS, 5000154321L, 3);
            await(() -> details.findViewById(R.id.loaderBalance).getVisibility() == View.GONE);
            assertEquals(two.format(profit) + " USD ($)", text(details, R.id.valueProfit));
        } finally {
            // The default zone is global, so it is restored even on failure.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void withBothExplorersDownOrNoTransactionsNoProfitShows() {
        LocalBackend.server().setDown("blockexplorer.com", true);
        LocalBackend.server().setDown("blockchain.info/rawaddr", true);
        try {
            DetailsWalletActivity details = details(GENESIS, 5000154321L, 3);
            await(() -> details.findViewById(R.id.loaderBalance).getVisibility() == View.GONE);
            // With neither explorer answering, the profit shows the placeholder and the sync error
            // takes the place of the transactions.
            assertEquals("---,-- USD ($)", text(details, R.id.valueProfit));
            assertEquals(details.getString(R.string.unsuccessful_attempt_to_synchronize_with_blockchain), text(details, R.id.errLoadTextTx));
        } finally {
            LocalBackend.server().setDown("blockexplorer.com", false);
            LocalBackend.server().setDown("blockchain.info/rawaddr", false);
        }
        // An address with zero balance and zero transactions gets the empty-wallet message in the
        // transaction area.
        DetailsWalletActivity empty = details("1BoatSLRHtKNngkdXEeobR76b53LETtpyT", 0, 0);
        assertEquals(empty.getString(R.string.no_transactions_wallet_is_empty), text(empty, R.id.errLoadTextTx));
    }
}
