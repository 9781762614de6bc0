/*
 * Lists the user's wallet rows together with a total row and a footer, choosing the layout and
 * holder by view type. Only wallet rows get listeners: a popup menu with copy address, update and
 * delete, and a click that opens the wallet through IListener, with each menu action also logged.
 * The menu's delete only asks the listener. onDeleteWallet and onUndoWallet change the list, send
 * the matching notifications, and switch the screen between its empty and list states when the
 * wallet count reaches or leaves zero.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.AmountHolder;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.BaseHolder;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.FooterHolder;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletHolder;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class WalletsAdapter extends RecyclerView.Adapter<BaseHolder> {

    private List<WalletModel> list = new ArrayList<>();
    /**
     * The listener is set in the constructor and called without null checks.
     */
    private WalletsAdapter.IListener listener;

    public WalletsAdapter(IListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseHolder holder;

        // Any view type other than wallet or total gets the footer layout.
        if (viewType == WalletModel.WALLET_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet, parent, false);
            holder = new WalletHolder(view);
        } else if (viewType == WalletModel.WALLET_SUM_TYPE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_amount, parent, false);
            holder = new AmountHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_footer, parent, false);
            holder = new FooterHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder holder, final int position) {
        final WalletModel walletModel = list.get(position);
        holder.bind(walletModel, position);

        // Listeners are attached only to wallet rows, and the menu captures this bind's position
        // for the delete call.
        if (walletModel.getViewType() == WalletModel.WALLET_TYPE) {

            holder.getViewMenu().setOnClickListener(v -> onMenu(v, walletModel, position));
            holder.getViewClickacble().setOnClickListener(v -> listener.onClickWallet(v, walletModel));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getViewType();
    }

    /**
     * The caller's list is kept by reference, so onDeleteWallet and onUndoWallet also change that
     * list.
     */
    public void setList(List<WalletModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    private void copyWallet(Context context, String wallet) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The address is copied as plain text labeled "wallet", and a toast confirms the copy.
        ClipData clip = ClipData.newPlainText("wallet",wallet);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, R.string.address_copied, Toast.LENGTH_SHORT).show();
    }

    private void onMenu(View menuView, WalletModel walletModel, int position) {
        PopupMenu popupMenu = new PopupMenu(menuView.getContext(), menuView);
        popupMenu.getMenuInflater().inflate(R.menu.menu_wallet, popupMenu.getMenu());
        Utils.setForceShowIcon (popupMenu.getMenu());
        // Each handled action returns true after logging it with the wallet address. Any other
        // item returns false.
        popupMenu.setOnMenuItemClickListener(item -> {

            switch (item.getItemId()) {
                case R.id.item_copy_wallet:
                    copyWallet(menuView.getContext(), walletModel.getInfo().getWalletInfo().getWallet());

                    Analytics.newInstance(menuView.getContext()).trackCopyWalletAccountant(walletModel.getInfo().getWalletInfo().getWallet());

                    return true;
                case R.id.item_update:
                    listener.update(walletModel);
                    Analytics.newInstance(menuView.getContext()).trackUpdWalletAccountant(walletModel.getInfo().getWalletInfo().getWallet());
                    return true;

                case R.id.item_delete:
                    listener.delete(walletModel, position);
                    Analytics.newInstance(menuView.getContext()).trackDeleteWalletAccountant(walletModel.getInfo().getWalletInfo().getWallet());
                    return true;
            }
            return false;
        });
        popupMenu.show();
    }

    /**
     * Counts only wallet rows. A list that holds just the total row and the footer counts as 0.
     */
    private int getCountWallet() {
        int size = 0;
        for (WalletModel wllM : list) {
            if (wllM.getViewType() == WalletModel.WALLET_TYPE) size++;
        }

        return size;
    }

    /**
     * notifyItemRemoved animates the removal, and the range change rebinds the following rows so
     * their captured positions shift. For example, removing index 1 from 4 rows rebinds the old
     * rows 2 and 3 as 1 and 2. The empty state is shown once no wallet rows remain.
     */
    public void onDeleteWallet(WalletModel walletModel, int position) {
        list.remove(position);

        notifyItemRemoved(position);

        notifyItemRangeChanged(position, getItemCount());

        if (getCountWallet() == 0) listener.showListEmpty();
    }

    /**
     * The count is taken before the insert. If no wallet rows remain, the list view is shown again
     * and everything is redrawn. Otherwise the insert is animated, the later rows are rebound, and
     * the list scrolls to the top when the wallet returns at index 0.
     */
    public void onUndoWallet(WalletModel walletModel, int position) {
        if (getCountWallet() == 0) {
            listener.showList();
            list.add(position, walletModel);
            notifyDataSetChanged();
        } else {
            list.add(position, walletModel);
            notifyItemInserted(position);
            notifyItemRangeChanged(position, getItemCount());
            if (position == 0) listener.smoothScrollToTop();
        }
    }

    public interface IListener {
        void smoothScrollToTop();

        void delete(WalletModel walletModel, int position);

        void update(WalletModel walletModel);

        void showListEmpty();

        void showList();

        void onClickWallet(View v, WalletModel walletModel);
    }
}
