/*
 * Builds the news feed list by wrapping every news item and inserting ad and link rows at fixed
 * positions, and holds subscriptions that are disposed when the presenter is destroyed.
 */
package com.example.rom_pc.bitcoincrane.mvp.presenter;

import com.example.rom_pc.bitcoincrane.adapters.newsholders.ModelAdAndNews;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class FNewsPresenter extends NewsPresenter {
    private CompositeDisposable disposable = new CompositeDisposable();

    /**
     * Callers register their subscriptions here so onDestroy can cancel them all at once.
     */
    public void addSubscribe(Disposable disposable) {
        this.disposable.add(disposable);
    }

    @Override
    public void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * Each check sees the size after the earlier insertions, so the slots depend on the count.
     * Example: 10 news items become 11 after the ad at index 3, then 12 after the link at 7, then
     * 13 after the ad at 11, and stop there because 13 is not above 18. An empty input returns an
     * empty list.
     */
    @Override
    public List<ModelAdAndNews> toAdNews(List<ItemNews> itemNews) {
        List<ModelAdAndNews> listAnd = new ArrayList<>();
        for (ItemNews news : itemNews) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_NEWS);
            m.setItemNews(news);
            listAnd.add(m);
        }
        //first
        if (listAnd.size() > 3) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_AD_APP);
            listAnd.add(3, m);
        }
        if (listAnd.size() > 7) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_LINK);
            listAnd.add(7, m);
        }
        if (listAnd.size() > 11) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_AD_APP);
            listAnd.add(11, m);
        }
        if (listAnd.size() > 18) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_LINK);
            listAnd.add(18, m);
        }
        if (listAnd.size() > 27) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_AD_APP);
            listAnd.add(27, m);
        }
        if (listAnd.size() > 36) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_LINK);
            listAnd.add(36, m);
        }
        if (listAnd.size() > 52) {
            ModelAdAndNews m = new ModelAdAndNews();
            m.setViewType(ModelAdAndNews.V_TYPE_AD_APP);
            listAnd.add(52, m);
        }
        return listAnd;
    }
}
