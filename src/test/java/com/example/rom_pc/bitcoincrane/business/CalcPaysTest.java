/*
 * Checks that CalcPays totals payments by status and converts them at a rate. Status 0 pays add up
 * as withdrawn, status 1 pays as waiting, and status 2 pays count toward neither; the converted
 * waiting total is truncated to a whole number.
 */
package com.example.rom_pc.bitcoincrane.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.example.rom_pc.bitcoincrane.dao.Pay;

import org.junit.Test;

import java.util.Arrays;

public class CalcPaysTest {

    private static Pay pay(double sum, int status) {
        Pay pay = new Pay();
        pay.setSum(sum);
        pay.setStatus(status);
        return pay;
    }

    @Test
    public void totalsArePerStatusAndConvertedAtTheRate() {
        // (300 + 100) × 0.5 = 200 is withdrawn and 50 × 0.5 = 25 is waiting, while the 999 with
        // status 2 is left out.
        CalcPays calc = CalcPays.create(Arrays.asList(pay(300, 0), pay(100, 0), pay(50, 1), pay(999, 2)), 0.5);
        assertEquals(200, calc.sumOuted());
        assertEquals(25, calc.sumWaitingSum());
        assertTrue(calc.onWaiting());
    }

    @Test
    public void aWaitingSumThatTruncatesToZeroIsNotWaiting() {
        // 1 × 0.5 = 0.5 truncates to 0, so nothing counts as waiting even though a status 1 pay
        // exists.
        CalcPays calc = CalcPays.create(Arrays.asList(pay(1, 1), pay(700, 2)), 0.5);
        assertEquals(0, calc.sumWaitingSum());
        assertFalse(calc.onWaiting());
    }
}
