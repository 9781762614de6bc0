/*
 * Shows the currencies of one MarketPrice as a single-choice list and remembers which row is
 * chosen. Each row shows the currency's name, formatted last value, symbol and a localized
 * description. setPrice must be called before the RecyclerView asks for items, because
 * getItemCount and binding read price directly. The chosen index lives in positionSelect: rows
 * read it when bound and change it when tapped, and getCurrency reads it to return the chosen
 * currency.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.MarketPrice;

import java.text.DecimalFormat;
import java.util.List;

public class ExchangeListAdapter extends RecyclerView.Adapter<ExchangeListAdapter.BaseViewHolder> {

    /**
     * One instance is shared by all rows. new DecimalFormat() uses the default locale's pattern,
     * so a last value of 1234.5 shows as 1,234.5 where commas group digits.
     */
    private final DecimalFormat numericFormat = new DecimalFormat();
    private MarketPrice price;
    /**
     * Index into price's currency list of the chosen row. It stays 0 unless setPrice finds a match
     * or a row is tapped.
     */
    private int positionSelect = 0;

    public ExchangeListAdapter() {
    }

    /**
     * Picks the initially chosen row by matching def against currency names, then stores price. It
     * does not notify the adapter, and if def matches nothing the previous selection index is
     * kept.
     */
    public void setPrice(MarketPrice price, String def) {
        List<MarketPrice.Currency> currencies = price.getCurrencies();
        initDefIndex(def, currencies);
        this.price = price;
    }

    /**
     * Scans the whole list without stopping, so with duplicate names the last match wins.
     * TextUtils.equals treats two nulls as equal and null against a name as unequal.
     */
    private void initDefIndex(String def, List<MarketPrice.Currency> currencies) {
        for (int index = 0; index < currencies.size(); index++) {
            if(TextUtils.equals(def, currencies.get(index).getName())) {
                positionSelect = index;
            }
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_exchange_viewholder, parent, false);
        return new BaseViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The position is passed along so the row's click handler knows which index to select.
        holder.bindView(price.getCurrencies().get(position), position);
    }

    @Override
    public int getItemCount() {
        return price.getCurrencies().size();
    }

    /**
     * Moves the selection to position and redraws only the old row, whose rebind unchecks its
     * radio button. The tapped button already shows checked from its own click.
     */
    private void prevUpd(int position) {
        int posUpd = positionSelect;
        positionSelect = position;
        notifyItemChanged(posUpd);
    }

    /**
     * Returns the currency at the stored index, which is 0 by default; for example, it is the
     * first currency when def matched none.
     */
    public MarketPrice.Currency getCurrency() {
        return price.getCurrencies().get(positionSelect);
    }

    class BaseViewHolder extends RecyclerView.ViewHolder {

        TextView tvValue;
        TextView tvCountry;
        AppCompatRadioButton radioButton;
        View viewConteiner;

        BaseViewHolder(View itemView) {
            super(itemView);
            viewConteiner = itemView.findViewById(R.id.view_conteiner);
            tvValue = itemView.findViewById(R.id.tv_value);
            tvCountry = itemView.findViewById(R.id.tv_country);
            radioButton = itemView.findViewById(R.id.rb_select);
        }

        /**
         * The text reads name - formatted last (symbol), e.g. "EUR - 1,234.5 (symbol)". Listeners
         * are set again on every bind, so a recycled view always selects the position it currently
         * shows.
         */
        void bindView(MarketPrice.Currency currency, int adapterPosition) {

            tvValue.setText(String.format("%s - %s (%s)", currency.getName(),
                    numericFormat.format(currency.getLast()), currency.getSymbol()));

            tvCountry.setText(getCountryDetails(currency.getName()));

            radioButton.setChecked(positionSelect == adapterPosition);
            radioButton.setOnClickListener(v -> prevUpd(adapterPosition));
            // A tap anywhere in the row is forwarded to the radio button, so both paths end in
            // prevUpd.
            viewConteiner.setOnClickListener(v -> radioButton.performClick());

        }

        /**
         * Maps a three-letter code to its string resource by checking each code in turn. Any other
         * code, including null, yields the literal "Unknown", which is not taken from resources.
         */
        private String getCountryDetails(String currencyName) {

            return "USD".equals(currencyName) ? itemView.getContext().getString(R.string._usd) :
                    "AUD".equals(currencyName) ? itemView.getContext().getString(R.string.aud) :
                            "BRL".equals(currencyName) ? itemView.getContext().getString(R.string.brl) :
                                    "CAD".equals(currencyName) ? itemView.getContext().getString(R.string.cad) :
                                            "CHF".equals(currencyName) ?  itemView.getContext().getString(R.string.cfh) :
                                                    "CLP".equals(currencyName) ? itemView.getContext().getString(R.string.clp) :
                                                            "CNY".equals(currencyName) ?  itemView.getContext().getString(R.string.cny) :
                                                                    "DKK".equals(currencyName) ? itemView.getContext().getString(R.string.dkk) :
                                                                            "EUR".equals(currencyName) ? itemView.getContext().getString(R.string.eur) :
                                                                                    "GBP".equals(currencyName) ? itemView.getContext().getString(R.string.gbp) :
                                                                                            "HKD".equals(currencyName) ? itemView.getContext().getString(R.string.hkd) :
                                                                                                    "INR".equals(currencyName) ? itemView.getContext().getString(R.string.inr) :
                                                                                                            "JPY".equals(currencyName) ? itemView.getContext().getString(R.string.jpy) :
                                                                                                                    "KRW".equals(currencyName) ? itemView.getContext().getString(R.string.krw) :
                                                                                                                            "NZD".equals(currencyName) ? itemView.getContext().getString(R.string.nzd) :
                                                                                                                                    "PLN".equals(currencyName) ? itemView.getContext().getString(R.string.pln) :
                                                                                                                                            "RUB".equals(currencyName) ? itemView.getContext().getString(R.string.rub) :
                                                                                                                                                    "SEK".equals(currencyName) ? itemView.getContext().getString(R.string.sek) :
                                                                                                                                                            "SGD".equals(currencyName) ? itemView.getContext().getString(R.string.sgd) :
                                                                                                                                                                    "THB".equals(currencyName)? itemView.getContext().getString(R.string.thb) :
                                                                                                                                                                            "TWD".equals(currencyName) ? itemView.getContext().getString(R.string.twd) : "Unknown";
        }
    }

}
