/*
 * Shows a wallet's transaction history. Each row shows the direction, the amount in coin and in
 * the wallet's fiat currency at the current rate, the amount valued at that day's close price, and
 * the date. bind reads the rate and currency code from the WalletModel, so setWalletModel must be
 * called before rows are bound. setList sends no notification, so the caller has to trigger the
 * refresh. onCreateViewHolder returns a TxHolder for every view type.
 */
package com.example.rom_pc.bitcoincrane.adapters;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.TxInfo;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TxAdapter extends RecyclerView.Adapter<TxAdapter.BHolder> {

    /**
     * Amounts below this threshold are shown in mBTC, multiplied by 1000. For example, 0.00005 is
     * shown as 0.05 mBTC.
     */
    public static final double uBTC = 0.0001;

    private List<TxInfo> list = new ArrayList<>();
    private WalletModel walletModel;

    @NonNull
    @Override
    public BHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tx, parent, false);
        return new TxHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BHolder holder, int position) {
        holder.bind(list.get(position));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void setList(List<TxInfo> list) {
        this.list = list;
    }

    public void setWalletModel(WalletModel walletModel) {
        this.walletModel = walletModel;
    }

    abstract class BHolder extends RecyclerView.ViewHolder {

        BHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(TxInfo txInfo);
    }

    class TxHolder extends BHolder {
        private TextView textSum, valueDate, valueSum,valueSumOld;
        private ImageView ivIndicator;

        TxHolder(View itemView) {
            super(itemView);
            ivIndicator = itemView.findViewById(R.id.ivIndicator);
            textSum = itemView.findViewById(R.id.textSum);
            valueSum = itemView.findViewById(R.id.valueSum);
            valueSumOld = itemView.findViewById(R.id.valueSumOld);

            valueDate = itemView.findViewById(R.id.valueDate);
        }


        @Override
        public void bind(TxInfo txInfo) {
            // The formats use the default locale and are built on every bind. The coin format
            // keeps up to 8 fraction digits, so 0.123456789 shows as 0.12345679 in an English
            // locale; the fiat format keeps up to 2.
            NumberFormat coinFormat = NumberFormat.getNumberInstance();
            coinFormat.setMaximumFractionDigits(8);
            NumberFormat fiatFormat = NumberFormat.getNumberInstance();
            fiatFormat.setMaximumFractionDigits(2);

            // Outgoing rows rotate the arrow to 270 degrees and use red; incoming rows use 90
            // degrees and the primary dark color. Both amount texts are recolored each time
            // because holders are reused.
            if (txInfo.isSend()) {
                ivIndicator.setRotation(270);
                ivIndicator.setImageResource(R.drawable.ic_arrow_pointing_to_right_red);
                textSum.setText(R.string.outgoing_amount);
                valueSum.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.holo_red_light));
                valueSumOld.setTextColor(ContextCompat.getColor(itemView.getContext(), android.R.color.holo_red_light));
            } else {
                ivIndicator.setRotation(90);
                ivIndicator.setImageResource(R.drawable.ic_arrow_pointing_to_right_green);
                textSum.setText(R.string.incoming_amount);
                valueSum.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimaryDark));
                valueSumOld.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.colorPrimaryDark));
            }

            // The fiat part uses the wallet's current rate. For example, a value of 0.00005 at a
            // rate of 40000 gives "0.05 mBTC/ 2" followed by the currency code.
            if (txInfo.getValue() < uBTC) {
                valueSum.setText(String.format("%s mBTC/ %s %s", coinFormat.format(txInfo.getValue() * 1000), fiatFormat.format(txInfo.getValue() * walletModel.getInfo().getRate()), walletModel.getInfo().getCurrency().getCode()));
            } else {
                valueSum.setText(String.format("%s BTC/ %s %s", coinFormat.format(txInfo.getValue()), fiatFormat.format(txInfo.getValue() * walletModel.getInfo().getRate()), walletModel.getInfo().getCurrency().getCode()));
            }

            // This line values the amount at the day's close price instead of the current rate.
            // For example, 0.01 BTC with a close of 30000 gives "300 USD / 1 BTC = 30,000 USD" in
            // an English locale.
            valueSumOld.setText(String.format("%s %s / 1 BTC = %s %s",
                    fiatFormat.format(txInfo.getValue() * txInfo.getHistoDay().getClose()),
                    walletModel.getInfo().getCurrency().getCode(),
                    fiatFormat.format(txInfo.getHistoDay().getClose()),
                    walletModel.getInfo().getCurrency().getCode()));

            // getTime is in seconds and is multiplied by 1000L to get milliseconds for Date. The
            // long literal keeps the product in long arithmetic.
            valueDate.setText(DateFormat.format("d MMMM yyyy", new Date(txInfo.getTime() * 1000L)).toString());
        }
    }
}
