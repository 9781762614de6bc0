/*
 * Parses transaction lists in two JSON formats with Gson and checks how TxInfo reads each one for
 * the wallet ME. fromPojo takes items with values in coins, and fromPojo2 takes txs with values in
 * satoshi. In both, a transaction with an output to the wallet counts as received; otherwise it
 * counts as sent, and only the wallet's inputs are summed.
 */
package com.example.rom_pc.bitcoincrane.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo2;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * What a transaction counts as for a wallet, in both explorers' formats: the wallet's output is
 * received, otherwise the wallet's inputs are sent.
 */
@RunWith(RobolectricTestRunner.class)
public class TxInfoTest {

    private static final String ME = "1LK5ecMgQnF9FQYrU7cqWozuLSMQH7NdTX";
    private static final Gson GSON = new Gson();

    @Test
    public void insightItemsGiveReceivedAndSentValues() {
        TransactionsPojo pojo = GSON.fromJson("{items:["
                // received, next to an output without addresses
                + "{txid:'a',version:1,fees:0.0001,time:100,vin:[{addr:'other',value:1}],"
                + "vout:[{value:0.3,scriptPubKey:{}},{value:0.25,scriptPubKey:{addresses:['" + ME + "']}}]},"
                // sent: only the wallet's inputs count
                + "{txid:'b',version:2,fees:0.001,time:200,vin:[{addr:'" + ME + "',value:0.5},{addr:'other',value:2},"
                + "{addr:'" + ME + "',value:0.25}],vout:[{value:2.7,scriptPubKey:{addresses:['other']}}]},"
                // two outputs to the wallet: the later one is taken
                + "{txid:'c',time:300,vin:[],vout:[{value:0.1,scriptPubKey:{addresses:['" + ME + "']}},"
                + "{value:0.2,scriptPubKey:{addresses:['" + ME + "']}}]}]}", TransactionsPojo.class);
        // The results come back in item order here, so index 0 is txid 'a'.
        List<TxInfo> txs = TxInfo.fromPojo(ME, pojo.items);

        assertFalse(txs.get(0).isSend());
        // In tx a, the output without addresses is passed over and the wallet's 0.25 output
        // becomes the value; fees, time and txid come from the item.
        assertEquals(0.25, txs.get(0).getValue(), 1e-12);
        assertEquals(0.0001, txs.get(0).getFees(), 1e-12);
        assertEquals(100, txs.get(0).getTime());
        assertEquals("a", txs.get(0).getTxid());
        assertTrue(txs.get(1).isSend());
        // In tx b, the wallet's inputs give 0.5 + 0.25 = 0.75, and the other address's input of 2
        // is not counted.
        assertEquals(0.75, txs.get(1).getValue(), 1e-12);
        assertEquals(2, txs.get(1).getVersion());
        // In tx c, of the wallet's 0.1 and 0.2 outputs, the later one (0.2) is taken.
        assertEquals(0.2, txs.get(2).getValue(), 1e-12);
    }

    @Test
    public void blockchainTxsAreInSatoshiWithTheFirstOutputAndNoFee() {
        TransactionsPojo2 pojo = GSON.fromJson("{txs:["
                + "{hash:'a',ver:1,time:100,inputs:[{prev_out:{addr:'other',value:100000000}}],"
                + "out:[{addr:'" + ME + "',value:25000000},{addr:'" + ME + "',value:5000000}]},"
                + "{hash:'b',ver:1,time:200,inputs:[{prev_out:{addr:'" + ME + "',value:50000000}},"
                + "{prev_out:{addr:'other',value:1000}},{prev_out:{addr:'" + ME + "',value:25000000}}],"
                + "out:[{addr:'other',value:74000000}]}]}", TransactionsPojo2.class);
        // Values in this format are satoshi, so 25000000 / 100000000 = 0.25.
        List<TxInfo> txs = TxInfo.fromPojo2(ME, pojo.txs);

        assertFalse(txs.get(0).isSend());
        // Of the two outputs to the wallet, the first (25000000) is taken, unlike the items
        // format; the format carries no fee, so fees read −1.
        assertEquals(0.25, txs.get(0).getValue(), 1e-12);
        assertEquals(-1, txs.get(0).getFees(), 0);
        assertTrue(txs.get(1).isSend());
        // 50000000 + 25000000 = 75000000 satoshi, which is 0.75; the other address's input of 1000
        // is left out.
        assertEquals(0.75, txs.get(1).getValue(), 1e-12);
        assertEquals("b", txs.get(1).getTxid());
    }
}
