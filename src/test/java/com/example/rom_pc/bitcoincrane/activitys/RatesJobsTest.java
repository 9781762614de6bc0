package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.NumberFormat;

@RunWith(RobolectricTestRunner.class)
public class RatesJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LocalBackend.server();
    }

    private static String price(String coin, String fiat) {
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

    @Test
    public void ratesListShowsEveryCoinAtTheServersPriceAndKeepsTheChosenFiat() {
        CryptocurrencyListActivity list = ratesList(app);
        String shown = Ui.allText(Ui.root(list));
        assertTrue(shown, shown.contains("Bitcoin"));
        assertTrue(shown, shown.contains(price("BTC", "USD")));
        assertTrue(shown, shown.contains("USD ($)"));

        shadowOf(list).clickMenuItem(R.id.item_selcet_currency);
        Dialog dialog = Ui.dialog(list, "dialogExchange2");
        Ui.tapText(dialog.getWindow().getDecorView(), "EUR");
        Ui.press(dialog, DialogInterface.BUTTON_POSITIVE);
        await(() -> Ui.allText(Ui.root(list)).contains(price("BTC", "EUR")));

        String again = Ui.allText(Ui.root(ratesList(app)));
        assertTrue(again, again.contains("EUR ("));
    }
}
