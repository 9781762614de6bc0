/*
 * Exercises SQLiteHelperManager through ISQLManager on Robolectric's application context. check
 * seeds plays and pays only when the database is first made. After that, addPlay keeps a running
 * balance and insertPay adds to the pay total. News items are added once per title, and
 * changeFavorites sets or clears their favourite flag.
 */
package com.example.rom_pc.bitcoincrane.dao.sqlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.Pay;
import com.example.rom_pc.bitcoincrane.dao.Play;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SQLiteHelperManagerTest {

    /**
     * JUnit builds a new test object for each test, so each test creates its own manager.
     */
    private final ISQLManager db = SQLiteHelperManager.create(RuntimeEnvironment.getApplication());

    private static Play play(double money, long date) {
        Play play = new Play();
        play.setMoney(money);
        play.setDate(date);
        return play;
    }

    private static Pay pay(String key, double sum, int status) {
        Pay pay = new Pay();
        pay.setIdKey(key);
        pay.setSum(sum);
        pay.setStatus(status);
        pay.setPurse("1A1zP1eP5QGefi2DMPTfTL5SLmv7DivfNa");
        return pay;
    }

    @Test
    public void seedsOnceThenKeepsARunningBalance() {
        // Seeding sums every pay whatever its status: 300 + 200 = 500.
        db.check(play(1800, 1L), pay("a", 300, 0), pay("b", 200, 1));
        assertEquals(1800, db.getSumPlays(), 0);
        assertEquals(500, db.getSumPays(), 0);

        // a second check finds the database made and seeds nothing
        db.check(play(99, 2L));
        assertEquals(1800, db.getSumPlays(), 0);

        Play claim = play(25, 3L);
        // addPlay writes the new running balance, 1800 + 25 = 1825, back into the play it was
        // given.
        db.addPlay(claim);
        assertEquals(1825, claim.getMoney(), 0);
        assertEquals(1825, db.getSumPlays(), 0);

        db.insertPay(pay("c", 100, 1));
        assertEquals(600, db.getSumPays(), 0);
        assertEquals(3, db.getAllPays().size());
    }

    @Test
    public void newsAreStoredOnceByTitleWithTheirFavouriteFlag() {
        ItemNews old = news("Old", 1000L);
        ItemNews fresh = news("Fresh", 2000L);
        // The second "Old" is dropped as a duplicate title, so only 2 are added; a later "Fresh"
        // adds 0 even with a newer date.
        assertEquals(2, db.addNewNews(old, fresh, news("Old", 3000L)).size());
        assertEquals(0, db.addNewNews(news("Fresh", 5000L)).size());

        List<ItemNews> all = db.getAllNews();
        // "Fresh", dated 2000, comes before "Old", dated 1000, and new items start as
        // non-favourites.
        assertEquals("Fresh", all.get(0).getTitle());
        assertFalse(all.get(0).isFavorites());
        assertTrue(db.getFavNews().isEmpty());

        old.setFavorites(true);
        db.changeFavorites(old);
        assertEquals("Old", db.getFavNews().get(0).getTitle());
        assertTrue(db.getFavNews().get(0).isFavorites());

        // Clearing the flag and saving again removes the item from the favourites.
        old.setFavorites(false);
        db.changeFavorites(old);
        assertTrue(db.getFavNews().isEmpty());
    }

    private static ItemNews news(String title, long date) {
        ItemNews n = new ItemNews();
        n.setTitle(title);
        n.setLink("https://news.example/" + title);
        n.setPubDate(date);
        return n;
    }
}
