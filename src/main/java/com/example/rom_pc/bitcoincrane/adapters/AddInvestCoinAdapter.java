/*
 * Presents coins as a multi-select list in which each row shows a logo, code and name beside a
 * checkbox. onSetList replaces the backing list, and the adapter binds one CoinHolder per row. A
 * click on the row or on the box records the box's new state in a sparse map keyed by row
 * position. getSelectList later walks the list in order and collects every entry whose position is
 * marked true.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.AppCryptocurrency;
import com.example.rom_pc.bitcoincrane.utils.GlideApp;

import java.util.ArrayList;
import java.util.List;

public class AddInvestCoinAdapter extends RecyclerView.Adapter<AddInvestCoinAdapter.VBaseHolder> {

    private List<AppCryptocurrency> list = new ArrayList<>();
    /**
     * Positions never clicked are absent and read as false, so they count as unselected.
     */
    private SparseBooleanArray select = new SparseBooleanArray();

    /**
     * A null argument is ignored and the current list is kept; otherwise the list is stored as
     * given and the view is not notified here.
     */
    public void onSetList(List<AppCryptocurrency> newList){
        if (newList == null){
            return;
        }
        list = newList;
    }


    @NonNull
    @Override
    public VBaseHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_coin_select_invest, viewGroup, false);
        return new CoinHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull VBaseHolder vBaseHolder, int i) {
        vBaseHolder.bind(list.get(i), i);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Runs from the click listener after the box has already toggled, so isChecked() gives the new
     * state.
     */
    private void checkedChanged(CheckBox cb,int pos){
        select.put(pos, cb.isChecked());
    }

    /**
     * Keeps list order, e.g. three coins with select {1:true, 2:false} gives only the coin at
     * index 1; an empty list gives an empty result.
     */
    public List<AppCryptocurrency> getSelectList(){
        List<AppCryptocurrency> selList = new ArrayList<>();
        for(int i = 0; i < list.size(); i++){
            if (select.get(i)){
                selList.add(list.get(i));
            }
        }
        return selList;
    }

    abstract class VBaseHolder extends RecyclerView.ViewHolder{

        VBaseHolder(View view) {
            super(view);
        }

        abstract void bind(AppCryptocurrency cryptocurrency, int pos);
    }

    public class CoinHolder extends VBaseHolder {
        private ImageView coinLogo;
        private TextView coinName;
        private TextView codeCoin;
        private CheckBox cb;

        CoinHolder(View view) {
            super(view);

            coinLogo = view.findViewById(R.id.coinLogo);
            coinName = view.findViewById(R.id.coinName);
            codeCoin = view.findViewById(R.id.codeCoin);
            cb = view.findViewById(R.id.cb);
        }

        @Override
        void bind(AppCryptocurrency cryptocurrency, int pos) {
            GlideApp.with(itemView.getContext())
                    .load(cryptocurrency.getImg())
                    .error(R.drawable.bg_btn_up_circle)
                    .placeholder(R.drawable.bg_btn_up_circle)
                    .into(coinLogo);

            codeCoin.setText(cryptocurrency.getCode());
            coinName.setText(cryptocurrency.getName());

            // Checked state comes from select because holders are reused for other positions and
            // would otherwise keep a stale tick.
            cb.setChecked(select.get(pos));
            cb.setOnClickListener(v -> checkedChanged(cb, pos));
            // A row tap goes through the box's performClick, so the box toggles and checkedChanged
            // records it by the same path as a direct tap.
            itemView.setOnClickListener(v -> cb.performClick());
        }
    }
}
