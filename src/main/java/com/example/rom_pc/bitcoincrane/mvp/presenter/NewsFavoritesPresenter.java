/*
 * Shows the news items saved as favorites in SQLite and handles the list's callbacks: opening and
 * sharing, removing a favorite with an offer to restore it, and toggling a like kept in its own
 * preferences file. Each call takes the context from the view, so the view must be attached.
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
import com.example.rom_pc.bitcoincrane.mvp.view.NewsFavoritesView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NewsFavoritesPresenter extends BasePresenter<NewsFavoritesView> implements NewsAdapter.Callback {

    /**
     * Reads favorites once; with none, the empty state is shown and no list is set.
     */
    public void init() {
        List<ItemNews> news = SQLiteHelperManager.create(getCtx()).getFavNews();
        if(news.isEmpty()){
            getView().showEmpty();
        }else{
            getView().onSetNews(news);
        }
    }

    private Context getCtx(){
        return  getView().getContext();
    }

    public void scrollContriler(int firstVisiblePosition, int dy) {
        // The up button appears once the first visible row is past position 11, that is from the
        // twelfth row on.
        if (firstVisiblePosition > 11) {
            getView().showBtnUp();
        }else{
            getView().hideBtnUp();
        }
    }

    @Override
    public void openNews(ModelAdAndNews modelAdAndNews) {
        // Items with no link are ignored, so nothing opens and nothing is tracked.
        if (!TextUtils.isEmpty(modelAdAndNews.getItemNews().getLink())) {
            getView().showNewsBrowser(modelAdAndNews.getItemNews().getLink());
            Analytics.newInstance(getCtx()).trackOpenNews(modelAdAndNews.getItemNews().getLink());
        }
    }

    @Override
    public void shareNews(ModelAdAndNews modelAdAndNews) {
        getView().showNewsShare(modelAdAndNews.getItemNews());
    }


    /**
     * Wraps each item as a news row, keeping order; no other row types are added here.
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

    @Override
    public void forceMenuToShowIcons(Menu menu) {
        getView().forceMenuToShowIcons(menu);
    }

    @Override
    public void changeFavorites(ModelAdAndNews modelAdAndNews) {
        SQLiteHelperManager.create(getCtx()).changeFavorites(modelAdAndNews.getItemNews());
    }

    @Override
    public void notifyDeleteFavNews(ModelAdAndNews modelAdAndNews, int position) {
        getView().notifyDeleteFavNews(modelAdAndNews.getItemNews(), position);
        getView().showUserMessage(modelAdAndNews.getItemNews(), position);
    }

    public void reestablishPost(ItemNews itemNews, int position) {
        // The flag is set before the insert and the database call, so the item shows and is stored
        // as a favorite again at its old position.
        itemNews.setFavorites(true);
        getView().onInsertNews(position, itemNews);
        SQLiteHelperManager.create(getCtx()).changeFavorites(itemNews);
    }

    @Override
    public void onLike(ImageView likeView, ModelAdAndNews modelAdAndNews, int position) {
        // Like state is keyed by the MD5 of the title, so items with equal titles share one like.
        SharedPreferences sharedPreferences = getCtx().getSharedPreferences("shpr_bitcoin_crane_like", Context.MODE_PRIVATE);
        String md5Like = Utils.MD5(modelAdAndNews.getItemNews().getTitle());
        boolean isLike = sharedPreferences.getBoolean(md5Like, false);
        sharedPreferences.edit().putBoolean(md5Like, !isLike).apply();
        final AnimatedVectorDrawableCompat d;
        // isLike is the state before the toggle: true means the item was liked and is now unliked,
        // so the stop animation plays.
        if (isLike) {
            d = AnimatedVectorDrawableCompat.create(getCtx(), R.drawable.avd_anim_like_stop);
            likeView.setImageDrawable(d);
        } else {
            d = AnimatedVectorDrawableCompat.create(getCtx(), R.drawable.avd_anim_like_start);
            likeView.setImageDrawable(d);
        }
        d.start();
        Analytics.newInstance(getCtx()).trackPostLike(modelAdAndNews.getItemNews().getTitle());
    }
}
