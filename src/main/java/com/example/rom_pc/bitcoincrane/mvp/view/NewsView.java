/*
 * Declares the display operations a caller drives on a news screen, on top of BaseView: it
 * receives lists of ItemNews and a count of new items, toggles the loader, empty state, up button
 * and a cloud indicator, and handles favourite, share and browser actions by title, item or link.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import android.view.Menu;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;

import java.util.List;

public interface NewsView extends BaseView {

    void showLoader();
    void hideLoader();

    void onSetNewNews(List<ItemNews> values);

    void onSetCountNewNews(int count);

    void onFeedBtnUp(Object object);

    void showEmpty();
    void hideEmpty();

    void showFavAdded(String title);

    void showFavDeleted(String title);

    void showNewsShare(ItemNews values);

    void showNewsBrowser(String link);

    void showCloudNewNews();

    void hideCloudNewNews();

    void animateCloudUp();

    void animateCloudDown();

    void showBtnUp();

    void hideBtnUp();

    void forceMenuToShowIcons(Menu menu);
}
