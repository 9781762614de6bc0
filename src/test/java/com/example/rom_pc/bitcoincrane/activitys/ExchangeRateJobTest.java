/*
 * Drives the exchange-rate screen in Robolectric and checks its text and charts against the JSON
 * the local backend serves. rate formats a ticker price with a default DecimalFormat, so an
 * expected string matches the screen only if the screen formats the same way. points reads a
 * chart's private dataLists field by reflection to count plotted values. The first test goes from
 * the opening rate, through the currency dialog, to the year chart. The second switches the
 * blockchain.info host down and up to show the empty view, then a live rate, then the cached rate.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.text.DecimalFormat;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExchangeRateJobTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Called before every test, so the local backend is in place before any screen opens.
        LocalBackend.server();
    }

    /**
     * Builds the expected rate text for a currency code. It reads the served ticker, takes that
     * currency's "last" price and formats it with the default locale's DecimalFormat, which groups
     * thousands and keeps at most three fraction digits.
     */
    private static String rate(String fiat) {
        return new DecimalFormat().format(JsonParser.parseString(LocalBackend.get("blockchain.info/ticker"))
                .getAsJsonObject().getAsJsonObject(fiat).get("last").getAsDouble());
    }

    private ExchangeRateActivity open() {
        return Ui.start(ExchangeRateActivity.class, new Intent(app, ExchangeRateActivity.class));
    }

    /**
     * Counts the points in the chart's first data series. It returns 0 while no series is set, so
     * an await on a count keeps polling until the data arrives.
     */
    private static int points(View chart) {
        List<?> series = ReflectionHelpers.getField(chart, "dataLists");
        return series.isEmpty() ? 0 : ((List<?>) series.get(0)).size();
    }

    @Test
    public void theOldRateScreenShowsTheRateAndChartChangesCurrencyAndOpensTheYearChart() {
        ExchangeRateActivity screen = open();
        TextView rate = screen.findViewById(R.id.tv_exchange_rate);
        // The label fills asynchronously, so the test waits for it. The expected text embeds the
        // same formatted USD price, so any change in rounding or grouping fails here.
        await(() -> rate.getText().toString().equals("1 BTC = " + rate("USD") + " USD($)"));
        View card = screen.findViewById(R.id.chart_card);
        // six days, then the ticker's rate now
        assertEquals(7, points(((android.view.ViewGroup) card).getChildAt(0)));
        // the daily change: from today's average price on the chart to the ticker's rate now
        com.google.gson.JsonArray days = JsonParser.parseString(LocalBackend.get("blockchain.info/charts/market-price?format=json&timespan=6days"))
                .getAsJsonObject().getAsJsonArray("values");
        // The last entry of the six-day series stands for today's average price.
        double today = days.get(days.size() - 1).getAsJsonObject().get("y").getAsDouble();
        double now = JsonParser.parseString(LocalBackend.get("blockchain.info/ticker")).getAsJsonObject().getAsJsonObject("USD").get("last").getAsDouble();
        String change = ((TextView) screen.findViewById(R.id.tv_izmenils_procent)).getText().toString();
        // The expected percentage is (now - today) / today * 100, formatted the same way. For
        // example, today 100 and now 103 gives 3, shown as "3%".
        assertEquals(new DecimalFormat().format((now - today) / today * 100) + "%", change);
        // Rejects served data where both prices are equal, since a zero change would pass the
        // comparison above without showing that the percentage is worked out at all.
        assertTrue(change, !change.equals("0%"));

        screen.findViewById(R.id.btc_excheng).performClick();
        android.app.Dialog dialog = Ui.dialog(screen, "DialogExchange");
        // The dialog lists each currency with its current rate, so the row is found through the
        // same formatted EUR price.
        Ui.tapText(dialog.getWindow().getDecorView(), "EUR - " + rate("EUR") + " (€)");
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);
        await(() -> rate.getText().toString().equals("1 BTC = " + rate("EUR") + " EUR(€)"));

        // Tapping the chart card opens the year chart, which counts as loaded once all 365 daily
        // points are plotted.
        card.performClick();
        OpenChartActivity year = Ui.started(screen, OpenChartActivity.class);
        View chart = year.findViewById(R.id.line_view);
        await(() -> points(chart) == 365);
    }

    @Test
    public void withTheServerDownTheCachedRateOrTheEmptyViewShows() {
        // With the host down on the very first open there is no cached rate yet, so only the empty
        // view can appear.
        LocalBackend.server().setDown("blockchain.info", true);
        try {
            ExchangeRateActivity empty = open();
            await(() -> empty.findViewById(R.id.view_empty).getVisibility() == View.VISIBLE);
            LocalBackend.server().setDown("blockchain.info", false);
            // With the host back up, a fresh screen loads a USD rate, which also leaves it cached.
            TextView rate = open().findViewById(R.id.tv_exchange_rate);
            await(() -> rate.getText().toString().contains("USD"));
            LocalBackend.server().setDown("blockchain.info", true);
            // With the host down again, a third screen must show exactly the text the second one
            // loaded, which proves the rate came from the cache.
            TextView cached = open().findViewById(R.id.tv_exchange_rate);
            await(() -> cached.getText().toString().equals(rate.getText().toString()));
            assertTrue(cached.getText().length() > 0);
        } finally {
            // Restored in finally so a failed assertion never leaves the host down for later
            // tests.
            LocalBackend.server().setDown("blockchain.info", false);
        }
    }
}
