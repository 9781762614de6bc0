/*
 * Checks that the numbers CaptchaEngine shows, read in order, form the four-character answer that
 * isValid accepts, and that each number carries a non-zero drawable resource.
 */
package com.example.rom_pc.bitcoincrane.utils.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CaptchaEngineTest {

    @Test
    public void theAnswerIsTheFourShownDigitsInOrder() {
        CaptchaEngine engine = CaptchaEngine.create();
        StringBuilder answer = new StringBuilder();
        for (CaptchaNumber number : engine.getCaptchaNumbers()) {
            answer.append(number.getNumber());
            assertNotEquals(0, number.getDrawableRes());
        }
        assertEquals(4, answer.length());
        assertTrue(engine.isValid(answer.toString()));
        // Reversing and adding '0' gives five characters, so this is refused even when the digits
        // read the same backwards, e.g. 1221 becomes 12210.
        assertFalse(engine.isValid(answer.reverse().append('0').toString()));
        assertFalse(engine.isValid(null));
    }
}
