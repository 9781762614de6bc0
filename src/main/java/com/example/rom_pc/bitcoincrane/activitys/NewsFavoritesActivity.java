/*
 * Lists saved news through NewsAdapter, with the presenter as both the adapter's callback and the
 * source of the items. When the presenter removes an item, it calls notifyDeleteFavNews and
 * showUserMessage. Undo in the snackbar goes back to presenter.reestablishPost, and onInsertNews
 * puts an item in at a given position. Scrolling reports the first visible position and the delta
 * to the presenter, which shows or hides the back-to-top button.
 */
package com.example.rom_pc.bitcoincrane.activitys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.NewsAdapter;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.mvp.presenter.NewsFavoritesPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.NewsFavoritesView;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.material.snackbar.Snackbar;

import java.util.Collections;
import java.util.List;

/**
 * The favourite news, on the news feed's layout. Removing one sets RESULT_OK, so the feed that
 * opened this screen reloads.
 */
public class NewsFavoritesActivity extends BaseNavigationBarActivity implements NewsFavoritesView {

    private final NewsFavoritesPresenter presenter = new NewsFavoritesPresenter();
    private final NewsAdapter adapter = new NewsAdapter();
    private RecyclerView rvNews;
    private View viewEmpty;
    private View viewUpConteiner;

    public static Intent instantiate(Context context) {
        return new Intent(context, NewsFavoritesActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the news feed's layout, so its built-in loader is hidden by hand; this screen has
        // no loading state.
        setContentView(R.layout.news_fragment);
        setupNavigationBar();
        setTitle(R.string.favorites);
        rvNews = findViewById(R.id.rv_news);
        viewEmpty = findViewById(R.id.view_empty);
        viewUpConteiner = findViewById(R.id.btn_up_conteiner);
        findViewById(R.id.progress_bar_main).setVisibility(View.GONE);
        // onFeedBtnUp takes an Object, so the method reference fits as the click listener.
        findViewById(R.id.btn_up).setOnClickListener(this::onFeedBtnUp);

        // The view is attached before the adapter and scroll listener start reporting to the
        // presenter. init comes last, once the adapter is in place to receive the list.
        presenter.onCreate(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rvNews.setLayoutManager(layoutManager);
        adapter.setCallback(presenter);
        rvNews.setAdapter(adapter);
        rvNews.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy is positive when scrolling down and negative when scrolling up. It is 0 when
                // RecyclerView calls this after a layout pass.
                presenter.scrollContriler(layoutManager.findFirstVisibleItemPosition(), dy);
            }
        });
        presenter.init();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void notifyDeleteFavNews(ItemNews newsItem, int position) {
        // The data is removed and the removal notified at the same position, so the row animates
        // out. RESULT_OK stays set even if the user undoes the removal later.
        adapter.removElement(position);
        adapter.notifyItemRemoved(position);
        setResult(Activity.RESULT_OK);
        // The empty view appears when the last item goes; onInsertNews hides it again.
        if (adapter.getItemCount() == 0) showEmpty();
    }

    @Override
    public void showUserMessage(ItemNews newsItem, int position) {
        // The undo action captures the item and its old position, so reestablishPost gets both.
        Snackbar.make(rvNews, getString(R.string.removed_from_favorites) + " " + newsItem.getTitle(), Snackbar.LENGTH_LONG)
                .setAction(R.string.undo, v -> presenter.reestablishPost(newsItem, position))
                .show();
    }

    @Override
    public void onInsertNews(int position, ItemNews result) {
        hideEmpty();
        // toAdNews converts a whole list, so the single item is wrapped and its one result taken
        // back out.
        adapter.addItem(position, presenter.toAdNews(Collections.singletonList(result)).get(0));
    }

    @Override
    public void onSetNews(List<ItemNews> listFavNews) {
        hideEmpty();
        adapter.setItemNewses(presenter.toAdNews(listFavNews));
    }

    @Override
    public void showBtnUp() {
        viewUpConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtnUp() {
        viewUpConteiner.setVisibility(View.GONE);
    }

    @Override
    public void onFeedBtnUp(Object any) {
        rvNews.smoothScrollToPosition(0);
    }

    @Override
    public void showEmpty() {
        viewEmpty.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideEmpty() {
        viewEmpty.setVisibility(View.GONE);
    }

    @Override
    public void showNewsShare(ItemNews newsItem) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, newsItem.getTitle());
        // The shared text is the description with HTML stripped, a blank line, then the link.
        shareIntent.putExtra(Intent.EXTRA_TEXT, Utils.stripHtml(newsItem.getDescription()) + "\n\n" + newsItem.getLink());
        startActivity(Intent.createChooser(shareIntent, getString(R.string.dialog_title_share)));
    }

    @Override
    public void showNewsBrowser(String link) {
        Utils.showChromeTab(this, link, true);
    }
}
