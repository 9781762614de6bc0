/*
 * Tests the news list, its favourites screen and NewsAdapter's ad rows. The first test walks the
 * whole path: a signed-in start, the news screen, its row actions, the favourites screen and the
 * return. The next two seed the SQLite store through ISQLManager, so the favourites screen opens
 * on known rows. The last test binds NewsAdapter holders by hand to check that an ad finishing its
 * load lands only on the row its holder is bound to at that moment. row finds a row by climbing
 * from the view that shows a title up to the view_conteiner view.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import static com.example.rom_pc.bitcoincrane.LocalBackend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.LocalBackend;
import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.Ui;
import com.example.rom_pc.bitcoincrane.adapters.NewsAdapter;
import com.example.rom_pc.bitcoincrane.adapters.newsholders.ModelAdAndNews;
import com.example.rom_pc.bitcoincrane.adapters.newsholders.VHolderBase;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.sqlite.ISQLManager;
import com.example.rom_pc.bitcoincrane.dao.sqlite.SQLiteHelperManager;
import com.example.rom_pc.bitcoincrane.dialogs.DialogPolicy;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class NewsJobsTest {

    /**
     * The newest served item, expected as the list's first title.
     */
    private static final String NEWEST = "Markets Wrap: Bitcoin steady as traders await ETF decision";
    private static final String HASH_RATE = "Bitcoin hash rate reaches a new high";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        LocalBackend.server();
    }

    @After
    public void tearDown() {
        // Clears the account property that the first test sets, so it cannot leak into later
        // tests.
        System.clearProperty("bitcoincrane.account");
    }

    @Test
    public void newsScreenListsTheFeedOpensSharesLikesAndKeepsFavourites() {
        // a new start of the app by a signed-in user
        ReflectionHelpers.setStaticField(DialogPolicy.class, "shown", false);
        // Set only for this test and cleared in tearDown.
        System.setProperty("bitcoincrane.account", "user@example.com");
        SplashActivity splash = StartJobTest.acceptAndSignIn(app, UUID.randomUUID().toString());
        MainActivity main = Ui.started(splash, MainActivity.class);
        // the user taps News once the main screen's feed is in
        await(() -> Ui.allText(Ui.root(main)).contains(NEWEST));
        main.findViewById(R.id.btn_news).performClick();
        NewsActivity news = Ui.started(main, NewsActivity.class);
        RecyclerView rows = news.findViewById(R.id.rv_news);
        // Waits for the complete list, news and ads together.
        await(() -> rows.getAdapter().getItemCount() == 16);
        // 13 served English items, newest first, with the ads at 3, 7 and 11
        assertEquals(NEWEST, Ui.texts(Ui.root(news)).get(1));
        // Ad rows report a view type above 0, which sets them apart from news rows.
        for (int i : new int[]{3, 7, 11}) assertTrue(rows.getAdapter().getItemViewType(i) > 0);
        // Ad content loads after the list, so its text is awaited separately.
        await(() -> Ui.allText(Ui.root(news)).contains("Sample ad"));

        // Tapping a row opens the article through an ACTION_VIEW intent.
        row(news, HASH_RATE).performClick();
        Intent open = shadowOf(news).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://cointelegraph.com/news/hash-rate-new-high", open.getDataString());

        row(news, HASH_RATE).findViewById(R.id.image_view_button_popup).performClick();
        Ui.tapPopup("Share");
        Intent share = shadowOf(news).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text ends with two line breaks and then the article link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n\nhttps://cointelegraph.com/news/hash-rate-new-high"));

        SharedPreferences likes = app.getSharedPreferences("shpr_bitcoin_crane_like", 0);
        row(news, HASH_RATE).findViewById(R.id.like).performClick();
        // Likes are stored per item under the MD5 of its title, so a second tap must turn that
        // same key to false.
        assertTrue(likes.getBoolean(Utils.MD5(HASH_RATE), false));
        row(news, HASH_RATE).findViewById(R.id.like).performClick();
        assertFalse(likes.getBoolean(Utils.MD5(HASH_RATE), true));

        row(news, HASH_RATE).findViewById(R.id.image_view_button_popup).performClick();
        Ui.tapPopup("Add to favorites");
        // The star on the row shows at once, before any reload.
        assertEquals(View.VISIBLE, row(news, HASH_RATE).findViewById(R.id.iv_fav_indicator).getVisibility());

        shadowOf(news).clickMenuItem(R.id.item_list_favorites);
        // Favourites is started for a result, which is what lets the news screen reload when it
        // returns.
        ShadowActivity.IntentForResult request = shadowOf(news).getNextStartedActivityForResult();
        // Robolectric records the request without starting it, so the test builds the activity
        // from the recorded intent.
        NewsFavoritesActivity favorites = Robolectric.buildActivity(NewsFavoritesActivity.class, request.intent).setup().get();
        assertTrue(Ui.allText(Ui.root(favorites)).contains(HASH_RATE));
        row(favorites, HASH_RATE).findViewById(R.id.image_view_button_popup).performClick();
        Ui.tapPopup("Remove from favorites");
        favorites.finish();
        // Handing the favourites screen's result code back to the news screen drives its reload.
        shadowOf(news).receiveResult(request.intent, shadowOf(favorites).getResultCode(), null);

        // the feed reloads from the cache: the same rows, the star gone
        RecyclerView reloaded = news.findViewById(R.id.rv_news);
        assertEquals(16, reloaded.getAdapter().getItemCount());
        // Removal in favourites cleared the stored flag that the reloaded rows read.
        assertEquals(View.GONE, row(news, HASH_RATE).findViewById(R.id.iv_fav_indicator).getVisibility());
    }

    @Test
    public void favouritesListOnlyFlaggedNewsAndRemovalClearsTheFlagUntilUndone() {
        // Seeds the database directly so the screen opens on known rows.
        ISQLManager db = SQLiteHelperManager.create(app);
        ItemNews kept = news("Kept", 2000L);
        // Both items are stored, but only "Kept" is flagged next.
        db.addNewNews(kept, news("Plain", 3000L));
        kept.setFavorites(true);
        // changeFavorites writes the flag that was just set on the object.
        db.changeFavorites(kept);

        NewsFavoritesActivity favorites = Ui.start(NewsFavoritesActivity.class, NewsFavoritesActivity.instantiate(app));
        String shown = Ui.allText(Ui.root(favorites));
        assertTrue(shown, shown.contains("Kept") && !shown.contains("Plain"));

        row(favorites, "Kept").findViewById(R.id.image_view_button_popup).performClick();
        Ui.tapPopup("Remove from favorites");
        // Removal sets RESULT_OK, the signal the news screen reloads on.
        assertEquals(Activity.RESULT_OK, shadowOf(favorites).getResultCode());
        assertTrue(db.getFavNews().isEmpty());
        // getAllNews lists newest first, so index 1 is "Kept" (date 2000) behind "Plain" (date
        // 3000).
        assertFalse(db.getAllNews().get(1).isFavorites());
        // With the only favourite gone, the empty view shows.
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.view_empty).getVisibility());

        // Undo puts back both the stored flag and the row on screen.
        Ui.tapText(Ui.root(favorites), "Undo");
        assertEquals("Kept", db.getFavNews().get(0).getTitle());
        assertTrue(Ui.allText(Ui.root(favorites)).contains("Kept"));
        assertEquals(View.GONE, favorites.findViewById(R.id.view_empty).getVisibility());
    }

    @Test
    public void aRowBelowARemovedFavouriteOpensItsOwnNews() {
        ISQLManager db = SQLiteHelperManager.create(app);
        // The dates make First the top row and Second the row below it.
        ItemNews first = news("First", 3000L);
        ItemNews second = news("Second", 2000L);
        db.addNewNews(first, second);
        for (ItemNews n : new ItemNews[]{first, second}) {
            n.setFavorites(true);
            db.changeFavorites(n);
        }
        NewsFavoritesActivity favorites = Ui.start(NewsFavoritesActivity.class, NewsFavoritesActivity.instantiate(app));
        row(favorites, "First").findViewById(R.id.image_view_button_popup).performClick();
        Ui.tapPopup("Remove from favorites");

        // Once First is removed, Second moves up, and its click must open its own link, not the
        // link of the row that was there before.
        row(favorites, "Second").performClick();
        assertEquals("https://news.example/Second", shadowOf(favorites).getNextStartedActivity().getDataString());
    }

    @Test
    public void anAdRowShowsOnlyTheAdOfTheModelItIsBoundToNow() {
        // Both ad view types go through the same steps.
        for (int type : new int[]{ModelAdAndNews.V_TYPE_AD_APP, ModelAdAndNews.V_TYPE_LINK}) {
            NewsAdapter adapter = new NewsAdapter();
            ModelAdAndNews shown = new ModelAdAndNews();
            ModelAdAndNews pending = new ModelAdAndNews();
            shown.setViewType(type);
            pending.setViewType(type);
            // Two rows of the same type are bound through two holders, so one holder can be
            // recycled between rows.
            adapter.setItemNewses(Arrays.asList(shown, pending));
            RecyclerView parent = new RecyclerView(app);
            parent.setLayoutManager(new LinearLayoutManager(app));
            VHolderBase one = adapter.onCreateViewHolder(parent, type);
            VHolderBase two = adapter.onCreateViewHolder(parent, type);
            // Binding row 0 starts its ad load. Idling the looper lets the load finish and place
            // the ad in that holder's placeholder.
            adapter.onBindViewHolder(one, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(shown.getAd(), ((ViewGroup) one.itemView.findViewById(R.id.flAdPlaceholder)).getChildAt(0));

            // two starts the load of the second ad; one is recycled onto that row while it loads
            adapter.onBindViewHolder(two, 1);
            adapter.onBindViewHolder(one, 1);
            // When rebound to a row whose ad is still loading, the holder drops the old ad and
            // shows the progress bar.
            assertEquals(0, ((ViewGroup) one.itemView.findViewById(R.id.flAdPlaceholder)).getChildCount());
            assertEquals(View.VISIBLE, one.itemView.findViewById(R.id.pbAdLoad).getVisibility());
            // two now shows the first row; the second ad ends its load and stays off that row
            adapter.onBindViewHolder(two, 0);
            shadowOf(Looper.getMainLooper()).idle();
            // The second ad has finished loading into its model.
            assertTrue(pending.getAd() != null);
            // Yet two, now bound to row 0, still shows only the first ad.
            assertEquals(shown.getAd(), ((ViewGroup) two.itemView.findViewById(R.id.flAdPlaceholder)).getChildAt(0));
        }
    }

    /**
     * Builds a news item whose link is derived from its title, so a click can be traced back to
     * its row.
     */
    private static ItemNews news(String title, long date) {
        ItemNews n = new ItemNews();
        n.setTitle(title);
        n.setLink("https://news.example/" + title);
        n.setDescription("About " + title);
        n.setPubDate(date);
        return n;
    }

    /**
     * The news row that shows the title.
     */
    private static View row(Activity activity, String title) {
        View view = Ui.withText(Ui.root(activity), title);
        while (view.getId() != R.id.view_conteiner) view = (View) view.getParent();
        return view;
    }
}
