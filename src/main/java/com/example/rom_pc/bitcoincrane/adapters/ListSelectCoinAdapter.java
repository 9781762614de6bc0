/*
 * setList stores the coins, and each bind receives the row index, the item and whether that index
 * equals selectPos. Taps on the radio button or on the whole row funnel into checkedChanged, which
 * moves selectPos. getSelCryptocurrency then reads the chosen item back, or null before any pick.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of coins. A selectPos of -1 means nothing is picked. The row picked before
 * is redrawn unchecked, as its holder may show another row by then.
 */
public class ListSelectCoinAdapter extends RecyclerView.Adapter<ListSelectCoinAdapter.BaseHolder> {
    private List<AppCryptocurrency> list = new ArrayList<>();
    private int selectPos = -1;

    @NonNull
    @Override
    public BaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coin_select, viewGroup, false);
        return new CoinHilder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder baseHolder, int i) {
        // The checked flag is computed here from selectPos, so a recycled holder never shows a
        // stale choice.
        baseHolder.bind(i, list.get(i), i == selectPos);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null argument is ignored; otherwise the list is stored as given without notifying the view
     * or changing selectPos.
     */
    public void setList(List<AppCryptocurrency> newList){
        if (newList == null){
            return;
        }
        list = newList;
    }


    /**
     * Clicking the already selected row changes nothing. A different row becomes the current one,
     * and the previous row is rebound unchecked.
     */
    private void checkedChanged(int pos){
        // E.g. with row 2 selected, a tap on row 5 sets selectPos to 5 and redraws row 2 as
        // unchecked, while row 5 already shows checked from the tap.
        if (selectPos != pos){
            int previous = selectPos;
            selectPos = pos;
            if (previous != -1) notifyItemChanged(previous); //Снимаем отметку с предыдущего
        }
    }

    /**
     * Relies on selectPos still indexing into the current list, e.g. selectPos 3 returns
     * list.get(3).
     */
    public AppCryptocurrency getSelCryptocurrency(){
        if (selectPos == -1){
            return null;
        }
        return list.get(selectPos);
    }

    public abstract class BaseHolder extends RecyclerView.ViewHolder{

        BaseHolder(View view) {
            super(view);
        }

        abstract public void bind(int pos, AppCryptocurrency cryptocurrency, boolean select);
    }

    public class CoinHilder extends BaseHolder {
        private ImageView logoCoin;
        private TextView coinName;
        private TextView codeCoin;
        private RadioButton rb;

        CoinHilder(View view) {
            super(view);

            logoCoin = view.findViewById(R.id.coinLogo);
            coinName = view.findViewById(R.id.coinName);
            codeCoin = view.findViewById(R.id.codeCoin);
            rb = view.findViewById(R.id.rb);
        }

        @Override
        public void bind(int pos, AppCryptocurrency cryptocurrency, boolean select) {
            GlideApp.with(itemView.getContext())
                    .load(cryptocurrency.getImg())
                    .error(R.drawable.bg_btn_up_circle)
                    .placeholder(R.drawable.bg_btn_up_circle)
                    .into(logoCoin);

            codeCoin.setText(cryptocurrency.getCode());
            coinName.setText(cryptocurrency.getName());
            rb.setChecked(select);
            rb.setOnClickListener(v -> checkedChanged(pos));
            // A row tap goes through rb.performClick, so the button checks itself and
            // checkedChanged runs by the same path as a direct tap.
            itemView.setOnClickListener(v -> rb.performClick());
        }
    }
}
