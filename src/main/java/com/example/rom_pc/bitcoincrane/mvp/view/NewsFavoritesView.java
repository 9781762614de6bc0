package com.example.rom_pc.bitcoincrane.mvp.view;

import android.view.Menu;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;

import java.util.List;

/**
 * Contract for a favourite-news screen: the list, empty state, inserting and removing items by
 * position, a scroll-up button, sharing, opening links, and messages tied to a news item.
 */
public interface NewsFavoritesView extends BaseView{
    void forceMenuToShowIcons(Menu menu);

    void notifyDeleteFavNews(ItemNews newsItem, int position);

    void showBtnUp();

    void onInsertNews(int position, ItemNews result);

    void hideBtnUp();

    /**
     * Takes an untyped argument, so any emitted event can trigger it.
     */
    void onFeedBtnUp(Object any);

    void showEmpty();

    void hideEmpty();

    void onSetNews(List<ItemNews> listFavNews);

    void showNewsShare(ItemNews newsItem);

    void showNewsBrowser(String link);

    void showUserMessage(ItemNews newsItem,int id);
}
