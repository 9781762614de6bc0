/*
 * Transaction list with a count, n_tx, and entries of type Txs, each holding a hash, time,
 * version, inputs and outputs.
 */
package com.example.rom_pc.bitcoincrane.network.pojo;

import java.util.List;

public class TransactionsPojo2 {

    public int n_tx;
    public List<Txs> txs;

    public static class Txs {

        public String hash;
        public long time;
        public int ver;
        public List<Input> inputs;
        public List<Out> out;
    }

    public static class Input {
        public long sequence;
        public String script;
        /**
         * An input points back to the output it spends, reusing the Out type, so its addr and long
         * value are read the same way as outputs.
         */
        public Out prev_out;
    }

    public static class Out {
        public int type;
        public long value;
        public String script;
        public String addr;
    }
}
