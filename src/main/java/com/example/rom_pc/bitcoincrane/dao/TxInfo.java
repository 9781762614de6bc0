/*
 * Turns transaction lists in two response shapes into TxInfo rows, seen from the point of view of
 * one wallet address. For each transaction, both converters search the outputs for the wallet and
 * take that output's amount as received. If the amount found is zero, they instead add up the
 * wallet's inputs and mark the row as sent. fromPojo keeps amounts and fees as given. fromPojo2
 * divides satoshi amounts by 1e8 and sets fees to -1. Neither converter fills histoDay.
 */
package com.example.rom_pc.bitcoincrane.dao;

import android.text.TextUtils;

import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo;
import com.example.rom_pc.bitcoincrane.network.pojo.TransactionsPojo2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TxInfo implements Serializable {

    private HistoDay histoDay;
    private boolean send;
    private long time;
    private String txid;
    /**
     * Fee copied from the first response shape. fromPojo2 stores -1 here instead.
     */
    private double fees;
    private int version;
    /**
     * Amount for the wallet: the received output amount when send is false, or the sum of the
     * wallet's inputs when send is true.
     */
    private double value;

    public HistoDay getHistoDay() {
        return histoDay;
    }

    public void setHistoDay(HistoDay histoDay) {
        this.histoDay = histoDay;
    }

    public boolean isSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public double getFees() {
        return fees;
    }

    public void setFees(double fees) {
        this.fees = fees;
    }

    public String getTxid() {
        return txid;
    }

    public void setTxid(String txid) {
        this.txid = txid;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public double getValue() {
        return value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public static List<TxInfo> fromPojo(String walletAddr, List<TransactionsPojo.Item> items) {
        List<TxInfo> infos = new ArrayList<>();
        for (TransactionsPojo.Item item : items) {
            TxInfo txInfo = new TxInfo();
            txInfo.setVersion(item.version);
            txInfo.setFees(item.fees);
            txInfo.setTime(item.time);
            txInfo.setTxid(item.txid);
            double value = 0;
            // The break below leaves only the address loop, so scanning continues through later
            // outputs. When several outputs pay the wallet, the last one wins. Outputs with null
            // addresses are skipped.
            for (TransactionsPojo.Vout vout : item.vout) {
                if (vout.scriptPubKey.addresses != null) {
                    for (String address: vout.scriptPubKey.addresses) {
                        if (TextUtils.equals(walletAddr, address)) {
                            value = vout.value;
                            break;
                        }
                    }
                }
                // Runs once per output, so send is false whenever the transaction has any outputs;
                // the block below overrides it.
                txInfo.setSend(false);
            }
            // Zero means no output paid the wallet, or the matching output paid zero. In that case
            // the wallet's inputs are summed: inputs of 0.3 and 0.2 from the wallet give 0.5 with
            // send true.
            if (value == 0) {
                for (TransactionsPojo.Vin vin : item.vin) {
                    if (TextUtils.equals(vin.addr, walletAddr)) {
                        value += vin.value;
                    }
                }
                txInfo.setSend(true);
            }
            txInfo.setValue(value);
            infos.add(txInfo);
        }
        return infos;
    }

    public static List<TxInfo> fromPojo2(String walletAddr, List<TransactionsPojo2.Txs> txses) {
        List<TxInfo> infos = new ArrayList<>();
        for (TransactionsPojo2.Txs tx : txses) {
            TxInfo txInfo = new TxInfo();
            txInfo.setVersion(tx.ver);
            txInfo.setFees(-1);
            txInfo.setTime(tx.time);
            txInfo.setTxid(tx.hash);
            double value = 0;
            // Unlike fromPojo, this break leaves the output loop itself, so the first output
            // paying the wallet wins.
            for (TransactionsPojo2.Out out : tx.out) {
                if (TextUtils.equals(walletAddr, out.addr)) {
                    value = out.value;
                    break;
                }
                txInfo.setSend(false);
            }
            if (value == 0) {
                for (TransactionsPojo2.Input in : tx.inputs) {
                    if (TextUtils.equals(in.prev_out.addr, walletAddr)) {
                        value += in.prev_out.value;
                    }
                }
                txInfo.setSend(true);
            }
            // satoshi to BTC
            txInfo.setValue(value / 1E08);
            infos.add(txInfo);
        }
        return infos;
    }
}
