/*
 * Presents fiat currencies as a single-choice list with radio buttons. setList stores the list and
 * moves the selection to the entry whose code matches the given one. Each row shows a name in the
 * app's language, "code (symbol)" and a radio button that is checked only for positionSelect. A
 * click moves positionSelect and redraws the previously checked row, and getCurrency returns the
 * current choice.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ExchangeListAdapter2 extends RecyclerView.Adapter<ExchangeListAdapter2.BaseViewHolder> {
    /**
     * Compared against the R.string.language resource to choose between getName and getNameRu.
     */
    private static final String DEFAULT_LANGUAGE = "en";

    private List<FiatCurrency> currencies = new ArrayList<>();
    /**
     * Starts at 0, so the first entry is selected when no code ever matches.
     */
    private int positionSelect = 0;
    private final DecimalFormat numericFormat = new DecimalFormat();

    /**
     * A null list is ignored and the current list and selection are kept.
     */
    public void setList(List<FiatCurrency> currencies, String code){
        if (currencies == null){
            return;
        }

        this.currencies = currencies;
        initDefIndex(code);
    }

    /**
     * Has no break, so if several entries share the code the last one wins; with no match
     * positionSelect keeps its earlier value. TextUtils.equals treats two nulls as equal.
     */
    private void initDefIndex(String code){
        for(int i = 0; i < currencies.size(); i++){
            if (TextUtils.equals(code, currencies.get(i).getCode())){
                positionSelect = i;
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_exchange_viewholder,viewGroup,false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder baseViewHolder, int i) {
        baseViewHolder.bindView(currencies.get(i), i);
    }

    @Override
    public int getItemCount() {
        return currencies.size();
    }

    /**
     * Only the old row is redrawn; the clicked button already shows checked from the click itself.
     */
    private void prevUpd(int pos){
        int prePos = positionSelect;
        positionSelect = pos;

        notifyItemChanged(prePos);
    }

    /**
     * Returns null when the list is empty or shorter than the stored index, e.g. an empty list
     * with positionSelect 0.
     */
    public FiatCurrency getCurrency(){
        if (currencies.size() <= positionSelect){
            return null;
        }

        return currencies.get(positionSelect);
    }

    class BaseViewHolder extends RecyclerView.ViewHolder{
        View viewConteiner;
        TextView tvValue;
        TextView tvCountry;
        AppCompatRadioButton radioButton;

        BaseViewHolder(View itemView) {
            super(itemView);

            viewConteiner = itemView.findViewById(R.id.view_conteiner);
            tvValue = itemView.findViewById(R.id.tv_value);
            tvCountry = itemView.findViewById(R.id.tv_country);
            radioButton = itemView.findViewById(R.id.rb_select);
        }

        void bindView(FiatCurrency model, int position){
            tvValue.setText(getCountryName(model));
            tvCountry.setText(String.format("%s (%s)", model.getCode(), model.getSymbol()));
            radioButton.setChecked(positionSelect == position);

            radioButton.setOnClickListener(v -> prevUpd(position));
            viewConteiner.setOnClickListener(v -> radioButton.performClick());
        }

        private String getCountryName(FiatCurrency model){
            // English resources get the plain name, and any other language value gets the Russian
            // name.
            if (DEFAULT_LANGUAGE.equals(itemView.getContext().getString(R.string.language))){
                return model.getName();
            }

            return model.getNameRu();
        }
    }
}
