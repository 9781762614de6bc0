/*
 * Holds one list entry: a view type, the news item for news rows, the loaded ad view for ad rows,
 * and the flag the ad holders use so only one ad request per entry runs at a time.
 */
package com.example.rom_pc.bitcoincrane.adapters.newsholders;

import android.view.View;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;

public class ModelAdAndNews {
    public static final int V_TYPE_NEWS = 0;
    public static final int V_TYPE_AD_APP = 1;
    public static final int V_TYPE_LINK = 2;
    private int viewType;
    private View ad;
    private ItemNews itemNews;
    /**
     * Set by an ad holder when it starts a request for this entry, and cleared by that request's
     * success callback or failure listener.
     */
    private boolean prcLoad = false;

    public ModelAdAndNews() {
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public View getAd() {
        return ad;
    }

    public void setAd(View ad) {
        this.ad = ad;
    }

    public ItemNews getItemNews() {
        return itemNews;
    }

    public void setItemNews(ItemNews itemNews) {
        this.itemNews = itemNews;
    }

    public boolean isPrcLoad() {
        return this.prcLoad;
    }

    public void setPrcLoad(boolean prcLoad) {
        this.prcLoad = prcLoad;
    }
}
