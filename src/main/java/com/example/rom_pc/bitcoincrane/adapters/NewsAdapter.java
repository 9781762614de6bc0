/*
 * Displays a mixed feed of news rows and two kinds of ad rows in a RecyclerView, choosing the
 * layout and holder from each item's view type. The adapter owns the item list and hands every
 * user action to the Callback: a row click opens the item, the share view opens a popup menu with
 * share and favorite actions, and the like view passes the tapped ImageView on. The listeners call
 * the Callback without a null check, so setCallback must run before any row can be tapped. A
 * favorite toggle flips the item's flag, logs the change through Analytics, redraws the row and
 * then calls two Callback methods in turn.
 */
package com.example.rom_pc.bitcoincrane.adapters;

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
import com.example.rom_pc.bitcoincrane.adapters.newsholders.AdAppInstallHolder;
import com.example.rom_pc.bitcoincrane.adapters.newsholders.AdContentHolder;
import com.example.rom_pc.bitcoincrane.adapters.newsholders.ModelAdAndNews;
import com.example.rom_pc.bitcoincrane.adapters.newsholders.VHolderBase;
import com.example.rom_pc.bitcoincrane.adapters.newsholders.VHolderNews;
import com.example.rom_pc.bitcoincrane.utils.Analytics;

import java.util.ArrayList;
import java.util.List;

public class NewsAdapter extends RecyclerView.Adapter<VHolderBase> {

    /**
     * Backing list owned by the adapter. Items only enter at index 0 in batches or at a given
     * index, and leave only by index.
     */
    private List<ModelAdAndNews> itemNewses = new ArrayList<>();
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public VHolderBase onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v;
        switch (viewType) {

            // Both ad types share the item_ad layout but get different holder classes. Every other
            // view type, including the news type, falls through to VHolderNews.
            case ModelAdAndNews.V_TYPE_AD_APP:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad, viewGroup, false);
                return new AdAppInstallHolder(v);
            case ModelAdAndNews.V_TYPE_LINK:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_ad, viewGroup, false);
                return new AdContentHolder(v);

            default:
                v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_news_viewholder, viewGroup, false);
                return new VHolderNews(v);
        }

    }

    @Override
    public void onBindViewHolder(VHolderBase viewHolderNews, final int positon) {
        // Listeners are set again on every bind because holders are recycled. A getter may return
        // null for a holder type without that view, so a listener is only attached when the view
        // exists. A click reads the row's position at that moment: a row removed above it moves
        // it up without a new bind.
        viewHolderNews.bind(itemNewses.get(positon), positon);
        if (viewHolderNews.getViewConteiner() != null) {
            viewHolderNews.getViewConteiner().setOnClickListener(v -> callback.openNews(itemNewses.get(viewHolderNews.getAdapterPosition())));
        }
        if (viewHolderNews.getViewShare() != null) {
            // The position is read when the share view is tapped and kept for as long as the menu
            // is open. The favorite action later redraws that index.
            viewHolderNews.getViewShare().setOnClickListener(v -> showMenu(viewHolderNews, itemNewses.get(viewHolderNews.getAdapterPosition()), viewHolderNews.getAdapterPosition()));
        }

        if (viewHolderNews.getViewLike() != null) {
            viewHolderNews.getViewLike().setOnClickListener(v -> onLike((ImageView) v, viewHolderNews.getAdapterPosition()));
        }
    }

    /**
     * The item is looked up by the position read at click time, and the clicked ImageView goes to
     * the Callback with it.
     */
    private void onLike(ImageView likeView, int position) {
        callback.onLike(likeView, itemNewses.get(position), position);
    }

    @Override
    public int getItemCount() {
        return itemNewses.size();
    }

    /**
     * New items go in front of the existing ones instead of replacing them. For example, adding 3
     * items to a list of 5 gives 8, with the new ones at indexes 0 to 2, and the whole list is
     * redrawn.
     */
    public void setItemNewses(@NonNull List<ModelAdAndNews> newses) {
        itemNewses.addAll(0, newses);
        notifyDataSetChanged();
    }

    /**
     * Only the list changes here and no notify call is sent, so the caller must send the matching
     * RecyclerView notification itself.
     */
    public void removElement(int position) {
        itemNewses.remove(position);
    }

    public void addItem(int position, ModelAdAndNews itemNews) {
        itemNewses.add(position, itemNews);
        notifyDataSetChanged();
    }

    /**
     * The Analytics event is chosen from the state before the flip: an item that is a favorite
     * logs a delete, any other logs an add. The flag is then inverted, the row redrawn, and
     * changeFavorites and notifyDeleteFavNews are called in that order with the same item.
     */
    private void onAddToFavorites(Context context, ModelAdAndNews modelAdAndNews, int position) {
        if (modelAdAndNews.getItemNews().isFavorites()) {
            Analytics.newInstance(context).trackDeleteNewsFavorite(modelAdAndNews.getItemNews().getLink());
        } else {
            Analytics.newInstance(context).trackAddNewsFavorite(modelAdAndNews.getItemNews().getLink());
        }

        modelAdAndNews.getItemNews().setFavorites(!modelAdAndNews.getItemNews().isFavorites());
        notifyItemChanged(position);
        callback.changeFavorites(modelAdAndNews);
        callback.notifyDeleteFavNews(modelAdAndNews, position);
    }

    /**
     * The popup is anchored to the share view. Its favorite entry reads "remove" or "add"
     * depending on the item's current flag, so the title always names the action a tap will take.
     */
    private void showMenu(VHolderBase holderNews, ModelAdAndNews item, int position) {
        PopupMenu popupMenu = new PopupMenu(holderNews.getContext(), holderNews.getViewShare());
        popupMenu.getMenuInflater().inflate(R.menu.menu_context_news, popupMenu.getMenu());
        callback.forceMenuToShowIcons(popupMenu.getMenu());
        MenuItem favoritesItem = popupMenu.getMenu().findItem(R.id.item_add_favorites);
        if (item.getItemNews().isFavorites()) {
            favoritesItem.setTitle(holderNews.getContext().getString(R.string.remove_from_favorites));
        } else {
            favoritesItem.setTitle(holderNews.getContext().getString(R.string.add_to_favorites));
        }
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            if (menuItem.getItemId() == R.id.item_share) {
                callback.shareNews(item);
            } else if (menuItem.getItemId() == R.id.item_add_favorites) {
                onAddToFavorites(holderNews.getContext(), item, position);
            }
            return false;
        });
        popupMenu.show();
    }

    @Override
    public int getItemViewType(int position) {
        // The model supplies the view type, and RecyclerView passes it on to onCreateViewHolder to
        // pick the holder.
        return itemNewses.get(position).getViewType();
    }

    public interface Callback {
        void shareNews(ModelAdAndNews item);

        void openNews(ModelAdAndNews item);

        void forceMenuToShowIcons(Menu menu);

        void changeFavorites(ModelAdAndNews modelAdAndNews);

        void notifyDeleteFavNews(ModelAdAndNews modelAdAndNews, int position);

        void onLike(ImageView v, ModelAdAndNews adAndNews,int position);
    }
}
