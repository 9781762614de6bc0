/*
 * Plain bean with a setter for every field, so a parser or a table reader can fill it one field at
 * a time. Serializable lets it be passed whole. favorites is a flag kept with the item, and the
 * favourites screen works on items it has saved.
 */
package com.example.rom_pc.bitcoincrane.dao;

import java.io.Serializable;

/**
 * One RSS news item, as parsed and as kept in the local itemsNews table.
 */
public class ItemNews implements Serializable {

    private String title;
    private String link;
    private long pubDate;
    private String description;
    private String img;
    private boolean favorites;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public long getPubDate() {
        return pubDate;
    }

    public void setPubDate(long pubDate) {
        this.pubDate = pubDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isFavorites() {
        return favorites;
    }

    public void setFavorites(boolean favorites) {
        this.favorites = favorites;
    }
}
