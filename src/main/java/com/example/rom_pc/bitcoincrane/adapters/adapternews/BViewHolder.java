/*
 * Base for news list holders: MainNewsAdapter calls bind for each position, then attaches its
 * click listeners to the share, container and like views, skipping any that come back null.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapternews;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.dao.ItemNews;

public abstract  class BViewHolder extends RecyclerView.ViewHolder {
    public BViewHolder(View itemView) {
        super(itemView);
    }
    public abstract void bind(ItemNews item, int position);

    public abstract View getViewShare();

    public abstract View getViewConteiner();

    public abstract View getViewLike();
}
