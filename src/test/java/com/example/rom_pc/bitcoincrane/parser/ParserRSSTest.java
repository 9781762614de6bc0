/*
 * Checks that ParserRSS, reading the feeds LocalBackend serves, returns more than three items for
 * both "en" and "ru", ordered newest first, and that the first item has a non-empty title and a
 * link starting with "http".
 */
package com.example.rom_pc.bitcoincrane.parser;

import static com.example.rom_pc.bitcoincrane.LocalBackend.first;
import static org.junit.Assert.assertTrue;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ParserRSSTest {

    @Test
    public void servedFeedsGiveItemsNewestFirst() {
        LocalBackend.server();
        for (String lang : new String[]{"en", "ru"}) {
            List<ItemNews> items = first(ParserRSS.create().parseNewThread(lang));
            assertTrue(items.size() > 3);
            for (int i = 1; i < items.size(); i++) {
                // Uses >=, so items with equal dates pass; any item dated later than the one
                // before it fails the test.
                assertTrue(items.get(i - 1).getPubDate() >= items.get(i).getPubDate());
            }
            assertTrue(items.get(0).getTitle().length() > 0);
            assertTrue(items.get(0).getLink().startsWith("http"));
        }
    }
}
