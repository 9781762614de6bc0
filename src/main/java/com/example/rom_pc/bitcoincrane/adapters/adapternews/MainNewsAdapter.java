/*
 * Shows a capped list of news items in a RecyclerView, inflating every row as a NewsViewHolder. On
 * bind it wires three taps: the share view opens a popup menu, the container opens the item, and
 * the like view forwards to the callback. The popup either shares the item or toggles its favorite
 * flag; a toggle is tracked by Analytics, redraws the row and is reported to the callback. Every
 * tap handler uses callback directly, so setCallback has to run before rows are clicked.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapternews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.ItemNews;
import com.example.rom_pc.bitcoincrane.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

public class MainNewsAdapter extends RecyclerView.Adapter<BViewHolder> {

    private List<ItemNews> itemNewses = new ArrayList<>();

    /**
     * Upper bound on the list size kept by setItemNewses, so only indices 0 to 10 survive.
     */
    private static final int MAX_COINT = 11;

    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @NonNull
    @Override
    public BViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        final View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_news_viewholder, viewGroup, false);
        return new NewsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BViewHolder viewHolder, int i) {
        // Listeners capture position i from this bind and call itemNewses.get(i) only when tapped,
        // so they act on whatever item sits at that index in the current list.
        viewHolder.bind(itemNewses.get(i), i);
        if (viewHolder.getViewShare() != null) {
            viewHolder.getViewShare().setOnClickListener(v -> showMenu(viewHolder.getViewShare(), itemNewses.get(i), i));
        }
        if (viewHolder.getViewConteiner() != null) {
            viewHolder.getViewConteiner().setOnClickListener(v -> {
                callback.openNews(itemNewses.get(i));
            });
        }

        if (viewHolder.getViewLike() != null){
            viewHolder.getViewLike().setOnClickListener(v -> {
                onLike((ImageView) v, i);
            });
        }

    }

    private void onLike(ImageView like, int i) {
        callback.onLike(like, itemNewses.get(i), i);
    }

    @Override
    public int getItemCount() {
        return itemNewses.size();
    }

    public interface Callback {
        void shareNews(ItemNews item);

        void forceMenuToShowIcons(Menu menu);

        void notifyDeleteFavNews(ItemNews item, int position);

        void openNews(ItemNews item);

        void onLike(ImageView like, ItemNews item, int position);

        void changeFavorites(ItemNews item);
    }

    private void showMenu(View v, ItemNews item, int position) {
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenuInflater().inflate(R.menu.menu_context_news, popup.getMenu());
        callback.forceMenuToShowIcons(popup.getMenu());
        MenuItem item_add_favorites = popup.getMenu().findItem(R.id.item_add_favorites);
        if (item.isFavorites()) {
            item_add_favorites.setTitle(v.getContext().getString(R.string.remove_from_favorites));
        } else {
            item_add_favorites.setTitle(v.getContext().getString(R.string.add_to_favorites));
        }
        popup.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.item_share) {
                callback.shareNews(item);
            } else if (menuItem.getItemId() == R.id.item_add_favorites) {
                onAddToFavorites(v.getContext(), item, position);
            }
            // Returning false reports the click as not handled by this listener.
            return false;
        });
        popup.show();
    }

    private void onAddToFavorites(Context ctx, ItemNews item, int position) {
        // Analytics records the state before the toggle: an item already in favorites logs a
        // delete, any other logs an add.
        if (item.isFavorites()) {
            Analytics.newInstance(ctx).trackDeleteNewsFavorite(item.getLink());
        } else {
            Analytics.newInstance(ctx).trackAddNewsFavorite(item.getLink());
        }
        // The flag is flipped first, so the redraw and both callbacks see the new state.
        item.setFavorites(!item.isFavorites());
        notifyItemChanged(position);
        callback.changeFavorites(item);
        // Runs for both adding and removing.
        callback.notifyDeleteFavNews(item,position);
    }

    public void setItemNewses(List<ItemNews> itemNews) {
        // New items are prepended and the list is then cut to MAX_COINT, so the newest win: with 8
        // held and 5 added, the 5 come first and the last 2 old ones are dropped.
        itemNewses.addAll(0, itemNews);
        if (itemNewses.size() > MAX_COINT) {
            // subList is copied into a new ArrayList so later addAll calls work on an independent
            // list rather than a view of the old one.
            itemNewses = new ArrayList<>(itemNewses.subList(0, MAX_COINT));
        }
        notifyDataSetChanged();
    }
}
