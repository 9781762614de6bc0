/*
 * Totals a list of payments by status, summing status 0 and status 1 separately, and converts each
 * total with a fixed rate.
 */
package com.example.rom_pc.bitcoincrane.business;

import com.example.rom_pc.bitcoincrane.dao.Pay;

import java.util.List;

public class CalcPays {

    public static CalcPays create(List<Pay> pays, double rateCoin) {
        return new CalcPays(pays, rateCoin);
    }

    private List<Pay> pays;
    private double rateCoin;

    private CalcPays(List<Pay> pays, double rateCoin) {
        this.pays = pays;
        this.rateCoin = rateCoin;
    }

    public long sumOuted() {
        long sum = 0;
        for (Pay pay : pays) if (pay.getStatus() == 0) sum += pay.getSum();
        // The rate is applied once to the whole sum and the result is truncated toward zero: sums
        // 500 and 301 at rate 0.5 give 400.5, which is returned as 400.
        return (long) (sum * rateCoin);
    }

    public long sumWaitingSum() {
        long sum = 0;
        for (Pay pay : pays) if (pay.getStatus() == 1) sum += pay.getSum();
        return (long) (sum * rateCoin);
    }

    public boolean onWaiting() {
        return sumWaitingSum() != 0;
    }

}
