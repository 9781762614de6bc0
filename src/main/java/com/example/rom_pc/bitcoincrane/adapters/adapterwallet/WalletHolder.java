/*
 * Renders one wallet row from WalletModel.getInfo: name, shortened address, balance, fiat value,
 * totals received and sent, and transaction count. Amounts are divided by BTC_DIV for BTC and
 * shown with at most 4 fraction digits, fiat with at most 2. Unlike AmountHolder, it returns
 * ibMenu and the clickable view, so listeners can be attached to them.
 */
package com.example.rom_pc.bitcoincrane.adapters.adapterwallet;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;

import java.text.NumberFormat;

public class WalletHolder extends BaseHolder {

    private TextView nameWallet;
    private TextView walletAddr;
    private ImageButton ibMenu;
    private TextView walletBalance;
    private TextView fiatValue;
    private TextView btcIn;
    private TextView btcOut;
    private TextView valueProfit;
    private View clickable;

    public WalletHolder(View itemView) {
        super(itemView);
        this.nameWallet = itemView.findViewById(R.id.nameWallet);
        this.walletAddr = itemView.findViewById(R.id.walletAddr);
        this.ibMenu = itemView.findViewById(R.id.ibMenu);
        this.walletBalance = itemView.findViewById(R.id.walletBalance);
        this.fiatValue = itemView.findViewById(R.id.fiatValue);
        this.btcIn = itemView.findViewById(R.id.btcIn);
        this.btcOut = itemView.findViewById(R.id.btcOut);
        this.valueProfit = itemView.findViewById(R.id.valueProfit);
        this.clickable = itemView.findViewById(R.id.clickable);
    }

    @Override
    public void bind(WalletModel wallet, int position) {
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setMaximumFractionDigits(2);
        NumberFormat numberFormatBalance = NumberFormat.getNumberInstance();
        numberFormatBalance.setMaximumFractionDigits(4);

        nameWallet.setText(wallet.getInfo().getWalletInfo().getName());
        walletAddr.setText(walletFormat(wallet.getInfo().getWalletInfo().getWallet()));

        walletBalance.setText(numberFormatBalance.format(wallet.getInfo().getBalance() / BTC_DIV));
        // Fiat value is BTC balance times rate, e.g. 25000000 / 100000000 = 0.25 BTC at rate 40000
        // gives 10,000 followed by the currency code.
        fiatValue.setText(String.format("%s %s", numberFormat.format((wallet.getInfo().getBalance() / BTC_DIV) * wallet.getInfo().getRate()),
                wallet.getInfo().getCurrency().getCode()));
        btcIn.setText(String.format("BTC %s", numberFormatBalance.format(wallet.getInfo().getTotalReceived() / BTC_DIV)));
        btcOut.setText(String.format("BTC %s", numberFormatBalance.format(wallet.getInfo().getTotalSent() / BTC_DIV)));
        // Transaction count passes through the 4-digit formatter, so it gets locale grouping and
        // no fraction.
        valueProfit.setText(String.format("%s %s", numberFormatBalance.format(wallet.getInfo().getCountTx()),
                itemView.getContext().getString(R.string.in_out)));
    }

    @Override
    public View getViewMenu() {
        return ibMenu;
    }

    @Override
    public View getViewClickacble() {
        return clickable;
    }

    /**
     * Keeps the first and last 5 characters, e.g. 1A2b3C4d5E6f7G8h becomes 1A2b3 *** f7G8h; the
     * address must have at least 5 characters or substring throws.
     */
    private String walletFormat(String wallet) {
        return String.format("%s *** %s", wallet.substring(0, 5), wallet.substring(wallet.length() - 5, wallet.length()));
    }
}
