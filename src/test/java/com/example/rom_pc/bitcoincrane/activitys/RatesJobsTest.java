/*
 * Checks the rates screens against prices served by the local backend at min-api.cryptocompare.com
 * paths: the coin list, a coin's details with its change figures, charts and calculator, the year
 * chart, the bitcoin info page and the home-screen widget. Expected figures are recomputed from
 * the same backend responses. price() and formatted() use the default locale's NumberFormat capped
 * at two fraction digits, so the checks follow whatever the served data holds. Chart checks read
 * the dataLists field of line_view through ReflectionHelpers.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.appwidgets.CoinsAppWidget;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.network.pojo.HistoDayPojo;
import com.example.rom_pc.bitcoincrane.widgets.ViewChart;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RatesJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before each test, so every screen loads from the local backend.
        LocalBackend.server();
    }

    private static String price(String coin, String fiat) {
        // Reads the price the app is served for the pair, for example BTC in USD, from the same
        // endpoint path.
        double price = JsonParser.parseString(LocalBackend.get("min-api.cryptocompare.com/data/price?fsym="
                + coin + "&tsyms=" + fiat)).getAsJsonObject().get(fiat).getAsDouble();
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        return format.format(price);
    }

    private static CryptocurrencyListActivity ratesList(Application app) {
        CryptocurrencyListActivity list = Ui.start(CryptocurrencyListActivity.class, CryptocurrencyListActivity.instantiate(app));
        RecyclerView rows = list.findViewById(R.id.rvList);
        await(() -> rows.getAdapter().getItemCount() == 10);
        return list;
    }

    private static double percent(double from, double to) {
        // The change as a percentage of the start: 100 to 110 gives 10, and 100 to 90 gives -10.
        return (to - from) / from * 100;
    }

    private static String formatted(double value) {
        NumberFormat format = NumberFormat.getNumberInstance();
        format.setMaximumFractionDigits(2);
        // At most two fraction digits plus a percent sign, so 12.3456 becomes "12.35%".
        return format.format(value) + "%";
    }

    private CryptoInfoActivity details(String code) {
        CryptocurrencyListActivity list = ratesList(app);
        // Rows are found by the coin's code; the details screen is ready once tv_vol_7d is
        // visible.
        Ui.tapText(Ui.root(list), code);
        CryptoInfoActivity info = Ui.started(list, CryptoInfoActivity.class);
        await(() -> info.findViewById(R.id.tv_vol_7d).getVisibility() == View.VISIBLE);
        return info;
    }

    @Test
    public void coinDetailsShowTheFiguresTheThreeChartsTheSiteAndTheCalculator() {
        CryptoInfoActivity info = details("BTC");
        assertTrue(Ui.allText(Ui.root(info)).contains(price("BTC", "USD")));
        // The same history the screen loads, with limit 59 and aggregate 1.
        JsonArray days = JsonParser.parseString(LocalBackend.get(
                "min-api.cryptocompare.com/data/histoday?fsym=BTC&tsym=USD&limit=59&aggregate=1"))
                .getAsJsonObject().getAsJsonArray("Data");
        double[] close = new double[days.size()];
        for (int i = 0; i < close.length; i++) close[i] = days.get(i).getAsJsonObject().get("close").getAsDouble();
        int last = close.length - 1;
        TextView change = info.findViewById(R.id.tv_vol_7d);
        // The 7-day change runs from close[last - 6] to close[last], seven closes inclusive. The
        // 30-day span starts at last - 29, and the 60-day span at the first close.
        assertEquals(formatted(percent(close[last - 6], close[last])), change.getText().toString());
        info.findViewById(R.id.rb30d).performClick();
        assertEquals(formatted(percent(close[last - 29], close[last])), change.getText().toString());
        info.findViewById(R.id.rb60d).performClick();
        assertEquals(formatted(percent(close[0], close[last])), change.getText().toString());
        // a chart of seven points for each span
        assertEquals(7, ((List<?>) ((List<?>) ReflectionHelpers.getField(info.findViewById(R.id.line_view), "dataLists")).get(0)).size());
        // a span whose close climbs from under 15 to over it is plotted on the scale of its top
        info.onSetChart(HistoDay.fromPojo(new Gson().fromJson("{Data:[{close:10},{close:20}]}", HistoDayPojo.class)));
        // The expected values are each close less the span's low: 10 - 10 = 0 and 20 - 10 = 10.
        assertEquals(Arrays.asList(0f, 10f), ((List<?>) ReflectionHelpers.getField(info.findViewById(R.id.line_view), "dataLists")).get(0));
        // the portfolio's small chart draws a flat span along its bottom
        List<Float> flat = new ArrayList<>(Arrays.asList(5f, 5f, 5f));
        // setListY rewrites the list in place, so the same list object is checked; three equal 5s
        // come back as 1s.
        new ViewChart(app).setListY(flat);
        assertEquals(Arrays.asList(1f, 1f, 1f), flat);

        info.findViewById(R.id.coinInfo).performClick();
        Intent site = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, site.getAction());
        // The site opens as a view intent on an https address.
        assertTrue(site.getDataString().startsWith("https://"));

        shadowOf(info).clickMenuItem(R.id.item_calculator);
        Dialog calculator = Ui.dialog(info, "dialogCryptoCalculator");
        EditText crypto = calculator.findViewById(R.id.et_crypto);
        EditText fiat = calculator.findViewById(R.id.et_fiat);
        Cryptocurrency bitcoin = (Cryptocurrency) info.getIntent().getSerializableExtra("cryptocurrency_extra");
        // Focus picks the direction: the focused field is the one typed into, and the other is
        // recomputed from it.
        crypto.requestFocus();
        crypto.setText("2");
        // 2 coins become 2 × price with two decimals, and 100 fiat becomes 100 / price with nine.
        assertEquals(String.format(Locale.getDefault(), "%.2f", 2 * bitcoin.getPrice()), fiat.getText().toString());
        fiat.requestFocus();
        fiat.setText("100");
        assertEquals(String.format(Locale.getDefault(), "%.9f", 100 / bitcoin.getPrice()), crypto.getText().toString());
        // where the locale writes a decimal comma, the edited field still converts
        Locale locale = Locale.getDefault();
        // With the German default, "0,5" and "100,5" are the typed forms and the comma is the
        // decimal mark of the expected strings. The finally block restores the default so later
        // tests keep theirs.
        Locale.setDefault(Locale.GERMANY);
        try {
            crypto.requestFocus();
            crypto.setText("0,5");
            assertEquals(String.format(Locale.GERMANY, "%.2f", 0.5 * bitcoin.getPrice()), fiat.getText().toString());
            fiat.requestFocus();
            fiat.setText("100,5");
            assertEquals(String.format(Locale.GERMANY, "%.9f", 100.5 / bitcoin.getPrice()), crypto.getText().toString());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aCoinListedNineDaysAgoChartsItsShortHistory() {
        CryptoInfoActivity info = details("ZEC");
        info.findViewById(R.id.rb60d).performClick();
        // ZEC's short history gives 5 points on the 60-day span instead of the usual 7.
        assertEquals(5, ((List<?>) ((List<?>) ReflectionHelpers.getField(info.findViewById(R.id.line_view), "dataLists")).get(0)).size());
    }

    @Test
    public void theYearChartLoadsAYearOfDays() {
        CryptoInfoActivity info = details("BTC");
        info.findViewById(R.id.btc_year_chart).performClick();
        ChartCryptoLongActivity year = Ui.started(info, ChartCryptoLongActivity.class);
        View chart = year.findViewById(R.id.line_view);
        // The year data arrives after start, so the field is polled until filled; 366 points are
        // one per day.
        await(() -> !((List<?>) ReflectionHelpers.getField(chart, "dataLists")).isEmpty());
        assertEquals(366, ((List<?>) ((List<?>) ReflectionHelpers.getField(chart, "dataLists")).get(0)).size());
        assertEquals(View.VISIBLE, year.findViewById(R.id.rate_conteiner).getVisibility());
    }

    @Test
    public void theBitcoinInfoPageShowsItsTextAndOpensItsLinks() {
        BitcoinInfoActivity page = Ui.start(BitcoinInfoActivity.class, BitcoinInfoActivity.instantiate(app));
        TextView text = Ui.root(page).findViewById(R.id.txtItem1);
        assertTrue(text.getText().length() > 0);
        Spanned spanned = (Spanned) text.getText();
        URLSpan link = spanned.getSpans(0, spanned.length(), URLSpan.class)[0];
        // the tap on the link, as the link movement method dispatches it
        ReflectionHelpers.callInstanceMethod(text.getMovementMethod(), "dispatchUrlClick",
                ReflectionHelpers.ClassParameter.from(TextView.class, text),
                ReflectionHelpers.ClassParameter.from(ClickableSpan.class, link));
        // The started activity's data must be the link's own URL.
        assertEquals(link.getURL(), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void theWidgetIsSetUpWithACoinAndAFiatThenShowsItsPriceAndOpensItsDetails() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The shadow creates a widget for the provider and inflates its layout, so its views can
        // be clicked.
        int widgetId = widgets.createWidget(CoinsAppWidget.class, R.layout.new_app_widget);
        widgets.getViewFor(widgetId).findViewById(R.id.btn_setting).performClick();
        // The settings button starts its screen through the app context, so the intent is read
        // from the application's shadow.
        Intent settings = shadowOf(app).getNextStartedActivity();
        SelectListCoinActivity select = Ui.start(SelectListCoinActivity.class, settings);
        RecyclerView coins = select.findViewById(R.id.listCoin);
        // The adapter is set only after loading, so both its presence and its ten rows are
        // awaited.
        await(() -> coins.getAdapter() != null && coins.getAdapter().getItemCount() == 10);
        // a pick, then a scroll in a short window, so the picked row's holder shows another row
        Ui.tapText(Ui.root(select), "Bitcoin");
        // In a 300-pixel-high window only a few rows fit. Scrolling to the last row and back to
        // the first rebinds holders, so a holder that showed Bitcoin may now show another coin.
        for (int position : new int[]{9, 0}) {
            coins.scrollToPosition(position);
            coins.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            coins.layout(0, 0, 1080, 300);
        }
        Ui.tapText(Ui.root(select), "Litecoin");
        int checked = 0;
        Ui.root(select);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the change animation ends
        // Counts the checked radio buttons among the rows on screen; exactly one means no rebound
        // holder kept Bitcoin's check.
        for (int i = 0; i < coins.getChildCount(); i++) {
            if (((RadioButton) coins.getChildAt(i).findViewById(R.id.rb)).isChecked()) checked++;
        }
        assertEquals(1, checked);
        AppCompatSpinner fiats = select.findViewById(R.id.spinnerFiat);
        for (int i = 0; i < fiats.getCount(); i++) {
            // Picks the fiat whose label contains EUR.
            if (fiats.getItemAtPosition(i).toString().contains("EUR")) fiats.setSelection(i);
        }
        // This menu item closes the screen with the picks, after which the widget must show the
        // LTC price in EUR.
        shadowOf(select).clickMenuItem(R.id.item_monetization);
        assertTrue(select.isFinishing());
        await(() -> Ui.allText(widgets.getViewFor(widgetId)).contains(price("LTC", "EUR")));

        // Tapping the widget's data area opens CryptoInfoActivity.
        widgets.getViewFor(widgetId).findViewById(R.id.widgetData).performClick();
        Intent details = shadowOf(app).getNextStartedActivity();
        assertEquals(CryptoInfoActivity.class.getName(), details.getComponent().getClassName());
    }

    @Test
    public void ratesListShowsEveryCoinAtTheServersPriceAndKeepsTheChosenFiat() {
        CryptocurrencyListActivity list = ratesList(app);
        String shown = Ui.allText(Ui.root(list));
        assertTrue(shown, shown.contains("Bitcoin"));
        assertTrue(shown, shown.contains(price("BTC", "USD")));
        // The list starts in USD, labelled "USD ($)".
        assertTrue(shown, shown.contains("USD ($)"));

        shadowOf(list).clickMenuItem(R.id.item_selcet_currency);
        Dialog dialog = Ui.dialog(list, "dialogExchange2");
        Ui.tapText(dialog.getWindow().getDecorView(), "EUR");
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);
        // Choosing EUR reprices the rows from the EUR endpoint.
        await(() -> Ui.allText(Ui.root(list)).contains(price("BTC", "EUR")));

        // A new list instance shows EUR, so the chosen fiat outlasts the screen that set it.
        String again = Ui.allText(Ui.root(ratesList(app)));
        assertTrue(again, again.contains("EUR ("));

        shadowOf(list).clickMenuItem(R.id.item_share);
        // Share opens a chooser.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(list).getNextStartedActivity().getAction());
    }
}
