/*
 * Shows a news list, while FNewsPresenter decides what to show and when to load it. The
 * constructor attaches the presenter. onCreateView inflates the layout and looks up the views,
 * then hands itself to the presenter and wires the RecyclerView and its adapter. Only after that
 * does it ask the presenter for news. From then on, the presenter drives the screen through the
 * FNewsView callbacks: loader, empty state, "up" button, new-news cloud and snackbars. Scroll
 * events and throttled clicks flow back into the presenter. Returning OK from the favorites screen
 * rebuilds the adapter and binds the news again.
 */
package com.example.rom_pc.bitcoincrane.fragments;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.CryptocurrencyListActivity;
import com.example.rom_pc.bitcoincrane.activitys.NewsFavoritesActivity;
import com.example.rom_pc.bitcoincrane.adapters.NewsAdapter;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.mvp.presenter.FNewsPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.FNewsView;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.material.snackbar.Snackbar;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class NewsFragment
        extends BaseFragment
        <FNewsPresenter>
        implements FNewsView {

    /**
     * Request code for the favorites screen. onActivityResult rebuilds the list only when a result
     * carries this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_NEWS_FAV = 365;

    public static NewsFragment newInstance() {
        return new NewsFragment();
    }

    /**
     * The presenter is created here, so getPresenter() already works when onCreateView runs.
     * newInstance only calls this constructor.
     */
    public NewsFragment() {
        setPresenter(new FNewsPresenter());
    }

    private RecyclerView rvNews;

    private ImageButton btnUp;

    private TextView tvCloudCountNews;
    private CardView cvCloudNewNews;

    private NewsAdapter adapter;
    private ProgressBar progressBar;
    private View viewEmpty;
    private View viewUpConteiner;

    private LinearLayoutManager layoutManager;

    private View rootView;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Without this call the fragment is never asked to build its menu, so onCreateOptionsMenu
        // and onOptionsItemSelected would not run.
        setHasOptionsMenu(true);

        rootView = inflater.inflate(R.layout.news_fragment, container, false);

        initNavigationBar(rootView, true);

        initView(rootView);

        // The presenter receives this view before any news is requested or any click subscription
        // is added.
        getPresenter().onCreate(this);

        // The layout manager is kept in a field because the scroll listener reads the first
        // visible position from it.
        layoutManager = new LinearLayoutManager(getContext());
        rvNews.setLayoutManager(layoutManager);
        adapter = new NewsAdapter();
        // Item interactions inside the adapter are reported straight to the presenter.
        adapter.setCallback(getPresenter());
        rvNews.setAdapter(adapter);
        rvNews.addOnScrollListener(createListener());

        // This must follow the adapter setup: onSetNewNews writes into adapter, so news delivered
        // any earlier would hit a null field.
        getPresenter().bindNews();
        // throttleFirst lets the first click through and drops the others for one second. This
        // stops repeated taps from queuing several scrolls.
        getPresenter().addSubscribe(RxView.clicks(btnUp)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(this::onFeedBtnUp));

        // A cloud tap first passes the click to bindDownloadedNews, then waits 500 ms before
        // hiding the cloud. delay emits on RxJava's computation scheduler, so
        // observeOn(mainThread) is needed before the view is touched.
        getPresenter().addSubscribe(RxView.clicks(cvCloudNewNews)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext(getPresenter()::bindDownloadedNews)
                .delay(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> hideCloudNewNews()));


        return rootView;
    }

    private void initView(View rootView) {
        tvCloudCountNews = rootView.findViewById(R.id.tv_cloud_count_news);
        cvCloudNewNews = rootView.findViewById(R.id.view_cloud_new_news);
        btnUp = rootView.findViewById(R.id.btn_up);
        viewUpConteiner = rootView.findViewById(R.id.btn_up_conteiner);
        viewEmpty = rootView.findViewById(R.id.view_empty);
        progressBar = rootView.findViewById(R.id.progress_bar_main);
        rvNews = rootView.findViewById(R.id.rv_news);
        getSupportActionBar().setTitle(R.string.news_bitcoin_blockchain);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_news, menu);
        forceMenuToShowIcons(menu);
        // The menu inflates an exchange-rate item, but it is hidden on this screen.
        menu.findItem(R.id.item_exchange_rate).setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Each handled item id returns true. Any other id returns false, so the host can still
        // handle it.
        if (itemId == R.id.item_upd) {
            getPresenter().startParcer();
            return true;
        } else if (itemId == R.id.item_share) {
            shareAppInfo();
            return true;
        } else if (itemId == R.id.item_list_favorites) {
            startActivityForResult(NewsFavoritesActivity.instantiate(getContext()), REQUEST_CODE_NEWS_FAV);
            return true;
        } else if (itemId == R.id.item_exchange_rate) {
            // Opens the coin list with fade-in and fade-out transitions instead of the default
            // activity animation.
            final ActivityOptions options = ActivityOptions.makeCustomAnimation(getContext(), R.anim.activity_fade_in, R.anim.activity_fade_out);
            startActivity(CryptocurrencyListActivity.instantiate(getContext()), options.toBundle());
            return true;
        }
        return false;
    }

    @Override
    public void onFeedBtnUp(Object o) {
        rvNews.smoothScrollToPosition(0);
    }

    @Override
    public void onSetNewNews(List<ItemNews> itemNews) {
        // The presenter converts the raw ItemNews list into the adapter's item type before it
        // reaches the adapter.
        adapter.setItemNewses(getPresenter().toAdNews(itemNews));
    }

    @Override
    public void showNewsBrowser(String link) {
        Utils.showChromeTab(getContext(), link,true);
    }

    @Override
    public void showNewsShare(ItemNews itemNews) {
        // The shared text is the description with HTML stripped, a blank line, then the link, and
        // the title goes in as the subject. A chooser with the app's share title lets the user
        // pick the target.
        Intent sharingIntent = new Intent();
        sharingIntent.setType("text/plain");
        sharingIntent.setAction(Intent.ACTION_SEND);
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, itemNews.getTitle());
        sharingIntent.putExtra(Intent.EXTRA_TEXT, Utils.stripHtml(itemNews.getDescription()) + "\n\n" + itemNews.getLink());
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.dialog_title_share)));
    }

    @Override
    public void forceMenuToShowIcons(Menu menu) {
        Utils.setForceShowIcon(menu);
    }

    @Override
    public void showLoader() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        progressBar.setVisibility(View.GONE);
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
    public void showBtnUp() {
        viewUpConteiner.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideBtnUp() {
        viewUpConteiner.setVisibility(View.GONE);
    }

    @Override
    public void showCloudNewNews() {
        cvCloudNewNews.setVisibility(View.VISIBLE);
        // The cloud is made visible but parked at the hidden offset, so that animateCloudDown can
        // slide it into view from there.
        cvCloudNewNews.setTranslationY(getResources().getDimension(R.dimen.translation_y_cloud_hide));
    }

    @Override
    public void hideCloudNewNews() {
        cvCloudNewNews.setVisibility(View.GONE);
    }

    @Override
    public void animateCloudDown() {
        // Both cloud animations take 262 ms. Moving up only slides the cloud back to the hidden
        // offset and leaves it VISIBLE; only hideCloudNewNews removes it from the layout.
        cvCloudNewNews.animate().translationY(getResources().getDimension(R.dimen.translation_y_cloud)).setDuration(262);
    }

    @Override
    public void animateCloudUp() {
        cvCloudNewNews.animate().translationY(getResources().getDimension(R.dimen.translation_y_cloud_hide)).setDuration(262);
    }

    @Override
    public void onSetCountNewNews(int count) {
        // The count is shown as plain decimal text; for example, 3 becomes "3".
        tvCloudCountNews.setText(String.valueOf(count));
    }

    @Override
    public void showFavAdded(String title) {
        // The message is the localized "added" text, a space, then the news title, shown briefly
        // over rootView.
        Snackbar.make(rootView, getString(R.string.added_to_favorites) + " " + title, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showFavDeleted(String title) {
        Snackbar.make(rootView, getString(R.string.removed_from_favorites) + " " + title, Snackbar.LENGTH_SHORT).show();
    }

    @NonNull
    private RecyclerView.OnScrollListener createListener() {
        return new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Every scroll step reports the first visible position and dy to the presenter. A
                // positive dy means moving toward later items, a negative one toward the top.
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                getPresenter().scrollContriler(firstVisibleItemPosition, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Scroll state changes, such as idle, dragging or settling, are forwarded
                // unchanged.
                getPresenter().scrollChangedContriler(newState);
            }
        };
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the fragment's own destroy runs.
        getPresenter().onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE_NEWS_FAV && resultCode == Activity.RESULT_OK) {
            // bindNews sends the whole cache again and the adapter prepends, so it starts empty.
            adapter = new NewsAdapter();
            adapter.setCallback(getPresenter());
            rvNews.setAdapter(adapter);
            getPresenter().bindNews();
        }
    }
}
