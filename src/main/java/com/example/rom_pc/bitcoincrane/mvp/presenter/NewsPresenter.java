/*
 * Shows news from the SQLite cache at once, then runs the RSS parser, stores what it returns and
 * shows it. With an empty cache the parsed items fill the list directly. Otherwise they wait in
 * listNewNews behind a cloud with their count until bindDownloadedNews puts them in the list.
 * isCacheEmpty links bindNews, newData and parserError, and hideCloudNews links the two scroll
 * handlers.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Menu;
import android.widget.ImageView;

import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.NewsAdapter;
import com.example.rom_pc.bitcoincrane.adapters.newsholders.ModelAdAndNews;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.dao.sqlite.SQLiteHelperManager;
import com.example.rom_pc.bitcoincrane.mvp.view.NewsView;
import com.example.rom_pc.bitcoincrane.parser.ParserRSS;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class NewsPresenter extends BasePresenter<NewsView> implements NewsAdapter.Callback {
    /**
     * Set from the scroll delta in scrollContriler and read by scrollChangedContriler to choose
     * the cloud animation.
     */
    private boolean hideCloudNews;
    /**
     * True while the list has nothing to show; decides whether parsed news fills the list or goes
     * behind the cloud.
     */
    private boolean isCacheEmpty;
    /**
     * Starts empty, so bindDownloadedNews before any parse result sets an empty list.
     */
    private List<ItemNews> listNewNews = new ArrayList<>();

    public void bindNews() {
        List<ItemNews> news = SQLiteHelperManager.create(getCtx()).getAllNews();
        // Set before the parser starts so newData takes the right branch.
        isCacheEmpty = news.isEmpty();
        getView().onSetNewNews(news);
        startParcer();
        getView().hideCloudNewNews();
        // With an empty cache the loader stays up until the parser answers or fails.
        if(!isCacheEmpty)getView().hideLoader();
    }

    public void startParcer() {
        getView().showLoader();
        // savaCache runs before observeOn, so the database write happens on the thread the parser
        // emits on, while newData and parserError run on the main thread.
        ParserRSS.create()
                .loadImgs(getCtx())
                .parseNewThread(getCtx().getString(R.string.language))
                .map(this::savaCache)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::newData,
                        this::parserError
                );
    }

    private List<ItemNews> savaCache(List<ItemNews> news) {
        // Whatever addNewNews returns is what newData receives as the new items.
        return SQLiteHelperManager.create(getCtx()).addNewNews(news.toArray(new ItemNews[news.size()]));
    }

    private Context getCtx(){
        return  getView().getContext();
    }

    private void newData(List<ItemNews> listNewNews) {
        // The list is filled directly, and the flag is recomputed so an empty result still shows
        // the empty state.
        if(isCacheEmpty){
            getView().onSetNewNews(listNewNews);
            isCacheEmpty = listNewNews.isEmpty();
        }else{
            // An empty result keeps the cloud hidden and keeps any earlier pending items.
            if(!listNewNews.isEmpty()){
                this.listNewNews = listNewNews;
                getView().showCloudNewNews();
                getView().animateCloudDown();
                getView().onSetCountNewNews(this.listNewNews.size());
            }
        }
        getView().hideLoader();
        if(isCacheEmpty){
            getView().showEmpty();
        }else{
            getView().hideEmpty();
        }
    }

    private void parserError(Throwable t){
        getView().hideLoader();
        // Errors show the empty state only when no cached news is on screen.
        if(isCacheEmpty)getView().showEmpty();
    }

    @Override
    public void openNews(ModelAdAndNews modelAdAndNews) {
        if (!TextUtils.isEmpty(modelAdAndNews.getItemNews().getLink())) {
            getView().showNewsBrowser(modelAdAndNews.getItemNews().getLink());
            Analytics.newInstance(getCtx()).trackOpenNews(modelAdAndNews.getItemNews().getLink());
        }
    }

    @Override
    public void shareNews(ModelAdAndNews modelAdAndNews) {
        // Items with no link are not shared.
        if(!TextUtils.isEmpty(modelAdAndNews.getItemNews().getLink())){
            getView().showNewsShare(modelAdAndNews.getItemNews());
        }
    }

    @Override
    public void forceMenuToShowIcons(Menu menu) {
        getView().forceMenuToShowIcons(menu);
    }

    @Override
    public void changeFavorites(ModelAdAndNews modelAdAndNews) {
        SQLiteHelperManager.create(getCtx()).changeFavorites(modelAdAndNews.getItemNews());
        // isFavorites is read after the database call, so the message matches the item's state
        // after the change.
        if(modelAdAndNews.getItemNews().isFavorites()){
            getView().showFavAdded(modelAdAndNews.getItemNews().getTitle());
        }else{
            getView().showFavDeleted(modelAdAndNews.getItemNews().getTitle());
        }
    }

    @Override
    public void onLike(ImageView likeView, ModelAdAndNews modelAdAndNews, int position) {
        SharedPreferences sharedPreferences = getCtx().getSharedPreferences("shpr_bitcoin_crane_like", Context.MODE_PRIVATE);
        String md5Like = Utils.MD5(modelAdAndNews.getItemNews().getTitle());
        boolean isLike = sharedPreferences.getBoolean(md5Like, false);
        sharedPreferences.edit().putBoolean(md5Like, !isLike).apply();
        final AnimatedVectorDrawableCompat d;
        if (isLike){
            d = AnimatedVectorDrawableCompat.create(getCtx(), R.drawable.avd_anim_like_stop);
            likeView.setImageDrawable(d);
        }else{
            d = AnimatedVectorDrawableCompat.create(getCtx(), R.drawable.avd_anim_like_start);
            likeView.setImageDrawable(d);
        }
        d.start();
        Analytics.newInstance(getCtx()).trackPostLike(modelAdAndNews.getItemNews().getTitle());
    }

    public void scrollContriler(int firstVisiblePosition, int dy) {
        if (firstVisiblePosition > 11) {
            getView().showBtnUp();
        }else{
            getView().hideBtnUp();
        }

        // A delta above 20 marks the cloud for hiding and one below -20 for showing; anything
        // between keeps the last choice.
        if (dy > 20) {
            hideCloudNews = true;
        } else if (dy < - 20) {
            hideCloudNews = false;
        }
    }

    public void scrollChangedContriler(int newState) {
        if(hideCloudNews){
            getView().animateCloudUp();
        }else{
            getView().animateCloudDown();
        }
    }

    /**
     * listNewNews is not cleared here, so another call sets the same items again.
     */
    public void bindDownloadedNews(Object adapter) {
        getView().onSetNewNews(listNewNews);
        getView().onFeedBtnUp(adapter);
    }


    @Override
    public void notifyDeleteFavNews(ModelAdAndNews modelAdAndNews, int position) {

    }


    /**
     * Wraps each item as a news row in the same order.
     */
    public List<ModelAdAndNews> toAdNews(List<ItemNews> news) {
        List<ModelAdAndNews> result = new ArrayList<>();
        for (ItemNews itemNews : news) {
            ModelAdAndNews modelAdAndNews = new ModelAdAndNews();
            modelAdAndNews.setViewType(ModelAdAndNews.V_TYPE_NEWS);
            modelAdAndNews.setItemNews(itemNews);
            result.add(modelAdAndNews);
        }
        return result;
    }
}
