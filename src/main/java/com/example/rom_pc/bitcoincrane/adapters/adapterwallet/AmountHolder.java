/*
 * Renders the summary row from WalletModel.getAmountWallet: wallet count, total balance, its fiat
 * value, totals received and sent, and the transaction count. Amounts are longs divided by BTC_DIV
 * to give BTC, shown with at most 4 fraction digits, while the fiat value uses at most 2. Both the
 * clickable and menu views are returned as null.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapterwallet;

import android.view.View;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;

import java.text.NumberFormat;

public class AmountHolder extends BaseHolder {
    private TextView walletCount;
    private TextView walletBalance;
    private TextView fiatValue;
    private TextView btcIn;
    private TextView btcOut;
    private TextView countTx;

    public AmountHolder(View itemView) {
        super(itemView);
        this.walletCount = itemView.findViewById(R.id.walletAddr);
        this.walletBalance = itemView.findViewById(R.id.walletBalance);
        this.fiatValue = itemView.findViewById(R.id.fiatValue);
        this.btcIn = itemView.findViewById(R.id.btcIn);
        this.btcOut = itemView.findViewById(R.id.btcOut);
        this.countTx = itemView.findViewById(R.id.valueProfit);
    }

    @Override
    public void bind(WalletModel wallet, int position) {
        // Formatters follow the device's default locale and are rebuilt on every bind.
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        NumberFormat numberFormatBalance = NumberFormat.getNumberInstance();
        numberFormatBalance.setMaximumFractionDigits(4);

        walletCount.setText(String.format("%s %s", itemView.getContext().getString(R.string.num), wallet.getAmountWallet().getCountWallet()));
        walletBalance.setText(numberFormatBalance.format(wallet.getAmountWallet().getBalanceAll() / BTC_DIV));
        // Fiat value is the BTC balance times rate, e.g. 150000000 / 100000000 = 1.5 BTC at rate
        // 20000 gives 30,000 (grouping per locale) followed by the currency code; a null currency
        // would throw here.
        fiatValue.setText(String.format("%s %s",  numberFormat.format((wallet.getAmountWallet().getBalanceAll() / BTC_DIV) * wallet.getAmountWallet().getRate()),
                wallet.getAmountWallet().getCurrency().getCode()));
        btcIn.setText(String.format("BTC %s", numberFormatBalance.format(wallet.getAmountWallet().getTotalReceivedAll() / BTC_DIV)));
        btcOut.setText(String.format("BTC %s", numberFormatBalance.format(wallet.getAmountWallet().getTotalSentAll() / BTC_DIV)));
        // The count is a long, so the 4-digit formatter adds only locale grouping, e.g. 1234 shows
        // as 1,234.
        countTx.setText(String.format("%s %s",  numberFormatBalance.format(wallet.getAmountWallet().getCountAllTx()),
                itemView.getContext().getString(R.string.in_out)));
    }

    @Override
    public View getViewClickacble() {
        return null;
    }

    @Override
    public View getViewMenu() {
        return null;
    }
}
