/*
 * Runs DbManager against a local backend that LocalBackend.server() provides before each test,
 * reading each Observable's value through first. The tests cover config loading and user creation,
 * the config fallback from the backend to data.example and then to the last loaded copy, and a
 * referral count that arrives on another thread. They also cover saved play times, payment history
 * with its withdrawn total, and referral linking. Random UUIDs keep each test's users apart from
 * data written by the others.
 */
package com.example.rom_pc.bitcoincrane.dao.manager;

import static com.example.rom_pc.bitcoincrane.LocalBackend.first;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.User;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;

import io.reactivex.Observable;

@RunWith(RobolectricTestRunner.class)
public class DbManagerTest {

    /**
     * The local backend already holds this id, with five plays and one referral under it.
     */
    private static final String EXISTING_USER = "5f2a9c3e7b1d4a60";
    private final Context context = RuntimeEnvironment.getApplication();
    private final DbManager db = DbManager.getInstance();

    @Before
    public void setUp() {
        LocalBackend.server();
    }

    @Test
    public void configAppCreatesANewUserWithTheInstallBonusAndReadsAnExistingOne() {
        String newId = UUID.randomUUID().toString();
        Pair<Config, User> created = first(db.getConfigApp(newId, context));
        // A new user gets a config min of 20 and a single play worth 1800.
        assertEquals(20, created.first.getMin(), 0);
        assertEquals(1800, created.second.getPlays().values().iterator().next().getMoney(), 0);
        // Reading the same id again returns the stored user, whose referral code is its own id; it
        // still has one play, so the bonus is not granted twice.
        User stored = first(db.getConfigApp(newId, context)).second;
        assertEquals(newId, stored.getReferalCode());
        assertEquals(1, stored.getPlays().size());

        User existing = first(db.getConfigApp(EXISTING_USER, context)).second;
        assertEquals(5, existing.getPlays().size());
        assertTrue(existing.getVassals().containsKey("9e8d7c6b5a4f3e21"));
    }

    @Test
    public void configFallsBackToAppConfigThenToTheCache() {
        first(db.getConfigApp(EXISTING_USER, context));
        // With the backend config down, the config still loads with min 10 from the source that
        // remains up.
        LocalBackend.server().setDown("backend.example/config.json", true);
        try {
            assertEquals(10, first(db.getConfigApp(EXISTING_USER, context)).first.getMin(), 0);
            LocalBackend.server().setDown("data.example", true);
            // the last config that loaded
            assertEquals(10, first(db.getConfigApp(EXISTING_USER, context)).first.getMin(), 0);
        } finally {
            // Both sources are switched back on even when an assertion fails, so later tests see a
            // working backend.
            LocalBackend.server().setDown("backend.example/config.json", false);
            LocalBackend.server().setDown("data.example", false);
        }
    }

    @Test
    public void theReferralCountReachesASubscriberThatComesAfterTheAnswer() throws InterruptedException {
        // the count is subscribed to on a new thread, which may start after the answer came
        Observable<Long> count = db.getCountVassals(EXISTING_USER);
        // Fifty rounds of a 10 ms sleep followed by draining the main looper give the background
        // answer time to arrive, and its queued main-thread work time to run, before the count is
        // read.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1L, (long) first(count));
    }

    @Test
    public void aPlayStoresItsTime() {
        String id = UUID.randomUUID().toString();
        // A play is recorded first and its time saved after; an id that never saved a time reads
        // 0.
        db.playBitcoin(id, 42);
        db.saveTime(id, 123456789L);
        assertEquals(123456789L, (long) first(db.getSavedTime(id)));
        assertEquals(0L, (long) first(db.getSavedTime(UUID.randomUUID().toString())));
    }

    @Test
    public void paymentsComeBackNewestFirstAndOnlyPaidOnesCountAsWithdrawn() {
        String id = UUID.randomUUID().toString();
        // The dates go in as 100, 300 and 200 and come back newest first as 300, 200, 100. Only
        // the status 0 pays count as withdrawn: 1000 + 200 = 1200, while the status 1 pay of 300
        // is left out.
        db.arrangePayment(id, pay(1000, 0, 100L), false, false);
        db.arrangePayment(id, pay(300, 1, 300L), true, false);
        db.arrangePayment(id, pay(200, 0, 200L), false, true);
        List<Pay> history = first(db.getHistoryPays(id));
        assertEquals(3, history.size());
        assertEquals(300L, history.get(0).getDate());
        assertEquals(100L, history.get(2).getDate());
        // Each stored pay is given a non-empty key.
        assertTrue(history.get(0).getIdKey().length() > 0);
        assertEquals(1200L, (long) first(db.getWithdrawnMoney(id)));
    }

    @Test
    public void aReferralCodeIsRefusedWhenOwnOrUnknownAndLinksBothUsersWhenKnown() {
        String me = UUID.randomUUID().toString();
        String partner = UUID.randomUUID().toString();
        first(db.getConfigApp(me, context));
        first(db.getConfigApp(partner, context));
        // callers pass their own id first, then the entered code
        assertEquals(1, (int) first(db.setupReferralCodeNet(me, me, 1L)));
        assertEquals(1, (int) first(db.setupReferralCodeNet(me, "no-such-user", 1L)));
        assertEquals(0, (int) first(db.setupReferralCodeNet(me, partner, 7L)));
        assertEquals(partner, first(db.getPartner(me)).second.getCode());
        assertEquals(1L, (long) first(db.getCountVassals(partner)));
    }

    /**
     * Builds a pay with the given sum, status and date, and a fixed purse string.
     */
    private static Pay pay(double sum, int status, long date) {
        Pay pay = new Pay();
        pay.setSum(sum);
        pay.setStatus(status);
        pay.setDate(date);
        pay.setPurse("1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa");
        return pay;
    }
}
