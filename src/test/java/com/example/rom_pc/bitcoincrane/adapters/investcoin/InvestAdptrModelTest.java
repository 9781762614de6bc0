/*
 * Builds portfolio rows from Gson-parsed JSON and checks the static figures InvestAdptrModel
 * derives from a list of rows. coin assembles a COIN row whose held value is amount × USD price,
 * joining an InvestCoin, a Cryptocurrency priced from a PriceMultiFullPojo and a daily close
 * history. row makes the HEADER and FOOTER rows, which the totals must skip. The first test traces
 * two coins through the sum, the weighted 24 h, 7 day and month changes, and the summed chart; the
 * second covers a list with no coins and coins with short histories.
 */
package com.example.rom_pc.bitcoincrane.adapters.investcoin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.HistoDay;
import com.example.rom_pc.bitcoincrane.dao.InvestCoin;
import com.example.rom_pc.bitcoincrane.network.pojo.HistoDayPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.PriceMultiFullPojo;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The portfolio's totals and changes: the header's figures are weighted by each coin's value held.
 */
@RunWith(RobolectricTestRunner.class)
public class InvestAdptrModelTest {

    private static final Gson GSON = new Gson();

    /**
     * A coin row: price in USD, 24 h change in %, amount held and its closes, oldest first.
     */
    private static InvestAdptrModel coin(String code, double price, double pctDay, double held, double... closes) {
        // Gson's default lenient reading accepts the unquoted keys and single quotes used here;
        // held becomes the coin's value field, the amount owned.
        InvestCoin investCoin = GSON.fromJson("{code:'" + code + "',name:'" + code + "',value:" + held + "}", InvestCoin.class);
        PriceMultiFullPojo prices = GSON.fromJson("{RAW:{" + code + ":{USD:{TOSYMBOL:'USD',PRICE:" + price
                + ",CHANGEPCTDAY:" + pctDay + "}}}}", PriceMultiFullPojo.class);
        List<FiatCurrency> fiats = FiatCurrency.formJson("[{code:'USD',symbol:'$',name:'US Dollar'}]");
        // fromPojo matches the coin list against the RAW prices and the fiat list, and the one
        // coin passed in is taken as the first entry.
        Cryptocurrency cryptocurrency = Cryptocurrency.fromPojo(prices, Collections.singletonList(investCoin), fiats).get(0);
        StringBuilder days = new StringBuilder("{Data:[");
        // Closes are one day apart in seconds (86400), with index 0 the oldest; a comma goes
        // before every entry but the first.
        for (int i = 0; i < closes.length; i++) days.append(i == 0 ? "" : ",").append("{time:").append(i * 86400).append(",close:").append(closes[i]).append('}');
        InvestAdptrModel model = new InvestAdptrModel();
        model.setType(InvestAdptrModel.COIN);
        model.setInvestCoin(investCoin);
        model.setCryptocurrency(cryptocurrency);
        // setHistoDays returns the model itself, so the finished row comes straight from the
        // chain.
        return model.setHistoDays(HistoDay.fromPojo(GSON.fromJson(days + "]}", HistoDayPojo.class)));
    }

    private static InvestAdptrModel row(int type) {
        InvestAdptrModel model = new InvestAdptrModel();
        model.setType(type);
        return model;
    }

    @Test
    public void totalsAndChangesAreWeightedByValueHeldOverCoinRowsOnly() {
        // held values 100 and 300
        InvestAdptrModel a = coin("AAA", 50, 10, 2, 40, 41, 42, 43, 44, 45, 46, 47, 50);
        InvestAdptrModel b = coin("BBB", 150, -2, 2, 100, 150);
        List<InvestAdptrModel> list = Arrays.asList(row(InvestAdptrModel.HEADER), a, b, row(InvestAdptrModel.FOOTER));

        assertEquals(400, InvestAdptrModel.getAllSum(list), 1e-9);
        assertEquals("USD", InvestAdptrModel.getFiatCode(list));
        assertEquals("$", InvestAdptrModel.getFiatSimbol(list));
        // The 24 h change in money is 100 × 10 % + 300 × −2 % = 10 − 6 = 4, and as a share of the
        // total it is 4 / 400 = 0.01.
        assertEquals(4, InvestAdptrModel.chang24hAll(list), 1e-9);
        assertEquals(0.01, InvestAdptrModel.chang24hAllPrc(list), 1e-12);

        // 7 days: the 7th close from the end against the last, over the last; needs more than 7 closes
        assertEquals((50 - 42) / 50.0, a.chandTo7Days(), 1e-12);
        assertEquals(0, b.chandTo7Days(), 0);
        // Only a contributes: 100 × 0.16 = 16, and 16 / 400 is the weighted share.
        assertEquals(100 * (50 - 42) / 50.0, InvestAdptrModel.chang7dAll(list), 1e-9);
        assertEquals(100 * (50 - 42) / 50.0 / 400, InvestAdptrModel.chang7dAllPrc(list), 1e-12);

        // the month: first close against the last, over the last
        assertEquals((150 - 100) / 150.0, b.chandToMonth(), 1e-12);
        // a moves (50 − 40) / 50 = 0.2 and b moves 1/3, so 100 × 0.2 + 300 × 1/3 = 20 + 100 = 120,
        // and 120 / 400 = 0.3.
        assertEquals(100 * 0.2 + 300 / 3.0, InvestAdptrModel.chang30dAll(list), 1e-9);
        assertEquals((100 * 0.2 + 300 / 3.0) / 400, InvestAdptrModel.chang30dAllPrc(list), 1e-12);
        assertTrue(a.trendUp());

        // the chart: closes × held per day, a shorter history adds nothing after its end
        List<Float> history = InvestAdptrModel.getHistoryPrice(list);
        assertEquals(31, history.size());
        // Day 0 sums 2 × 40 + 2 × 100 = 280 and day 1 gives 82 + 300 = 382. From day 2 only a's
        // closes remain, and after a's ninth close the entries stay 0 up to the 31st.
        assertEquals(2 * 40 + 2 * 100, history.get(0), 1e-3);
        assertEquals(2 * 41 + 2 * 150, history.get(1), 1e-3);
        assertEquals(2 * 42, history.get(2), 1e-3);
        assertEquals(0, history.get(30), 0);
    }

    @Test
    public void withoutCoinsOrHistoryTheChangesAreEmpty() {
        List<InvestAdptrModel> list = Arrays.asList(row(InvestAdptrModel.HEADER), row(InvestAdptrModel.FOOTER));
        assertEquals(0, InvestAdptrModel.getAllSum(list), 0);
        assertEquals("", InvestAdptrModel.getFiatCode(list));
        // With no coins the total is 0, and the double division 0 / 0 gives NaN rather than an
        // exception.
        assertTrue(Double.isNaN(InvestAdptrModel.chang24hAllPrc(list)));
        // A coin with no closes has no month change and no upward trend, and two equal closes also
        // do not count as up.
        InvestAdptrModel flat = coin("AAA", 1, 0, 1);
        assertEquals(0, flat.chandToMonth(), 0);
        assertFalse(flat.trendUp());
        assertFalse(coin("AAA", 1, 0, 1, 5, 5).trendUp());
    }
}
