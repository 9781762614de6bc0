package com.example.rom_pc.bitcoincrane.network.pojo;

import java.util.List;

/**
 * Paged list: from and to bound the returned slice of totalItems. The sample returns items 0 to 10
 * of 416.
 */
public class TransactionsPojo {

    /**
     * totalItems : 416
     * from : 0
     * to : 10
     */
    public long totalItems;
    public long from;
    public long to;

    public List<Item> items;

    public static class Item {
        /**
         * txid : 6f72e8e7aa3c4bc6adc891eec68df54270c3627c0173e2f276fb7ba9dd0c9c49
         * version : 1
         * blockhash : 00000000000000000014a84804fcbd7645a64b3a612ac8eef9d49109789bd8b8
         * blockheight : 405387
         * blocktime : 1456853834
         * confirmations : 29693
         * time : 1456853834
         * valueOut : 2.25078292
         * size : 226
         * valueIn : 2.5067
         * fees : 0.25591708
         */

        public String txid;
        public int version;
        /**
         * Amounts are doubles in whole coins. In the sample, valueIn 2.5067 minus valueOut
         * 2.25078292 gives fees 0.25591708.
         */
        public double valueOut;
        public double valueIn;
        public double fees;
        public long time;
        public List<Vin> vin;
        public List<Vout> vout;
    }

    public static class Vin {
        /**
         * txid : 67ba394818d17507f68e51c00de8b8cdb2828a7d8718a958704e6c3064de504a
         * vout : 0
         * sequence : 4294967295
         * n : 0
         * valueSat : 250670000
         * value : 2.5067
         * doubleSpentTxID : null
         */

        public String txid;
        public String addr;
        public String doubleSpentTxID;
        /**
         * value is in whole coins. The sample's valueSat 250670000 is the same 2.5067, but only
         * value is kept here.
         */
        public double value;
    }

    public static class Vout {
        /**
         * value : 0.04607592
         * n : 0
         * scriptPubKey : {"hex":"76a91454845e17b99c75678cbb1f889bad21d0af1da10e88ac","asm":"OP_DUP OP_HASH160 54845e17b99c75678cbb1f889bad21d0af1da10e OP_EQUALVERIFY OP_CHECKSIG","type":"pubkeyhash","addresses":["1dice8EMZmqKvrGE4Qc9bUFf9PX3xaYDp"]}
         * spentTxId : 4739e75d4f1333ca401e2ed6d85641d72187c8c9f2d9f0d768a7229cac6a7a96
         * spentIndex : 0
         * spentTs : 1456854169
         */

        public double value;
        public String spentTxId;
        public ScriptPubKey scriptPubKey;
    }

    /**
     * Only addresses is kept from the script object. hex, asm and type are not mapped.
     */
    public static class ScriptPubKey {
        /**
         * hex : 76a91454845e17b99c75678cbb1f889bad21d0af1da10e88ac
         * asm : OP_DUP OP_HASH160 54845e17b99c75678cbb1f889bad21d0af1da10e OP_EQUALVERIFY OP_CHECKSIG
         * type : pubkeyhash
         * addresses : ["1dice8EMZmqKvrGE4Qc9bUFf9PX3xaYDp"]
         */
        public String[] addresses;
    }
}
