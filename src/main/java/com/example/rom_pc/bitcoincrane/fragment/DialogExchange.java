/*
 * Lets the user pick a currency from a list of market prices and announces the choice to the rest
 * of the app by a local broadcast. onCreateDialog attaches this view to DialogExchangePresenter,
 * builds a RecyclerView with an ExchangeListAdapter, and then binds the presenter to the default
 * currency name. Prices come back through onSetMarPrice, which refills the adapter. Pressing Apply
 * reads the adapter's chosen currency and sends it under EXCHANGE_ACTION.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.ExchangeListAdapter;
import com.example.rom_pc.bitcoincrane.dao.MarketPrice;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DialogExchangePresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogExchangeView;

public class DialogExchange extends DialogFragment implements DialogExchangeView {
    public static final String EXCHANGE_ACTION = "EXCHANGE_ACTION";
    public static final String EXCHANGE_CURRENCY_KEY = "EXCHANGE_CURRENCY_KEY";
    public static final String DEFAULT_CURRENCY_NAME = "defaultCurrencyName";
    private ExchangeListAdapter adapter;
    /**
     * Created with the fragment, so each dialog instance has its own presenter.
     */
    private DialogExchangePresenter presenter = new DialogExchangePresenter();

    public static DialogExchange newInstance(String nameCurrency) {

        DialogExchange fragment = new DialogExchange();
        Bundle args = new Bundle();
        args.putString(DEFAULT_CURRENCY_NAME, nameCurrency);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        presenter.onCreate(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Falls back to "USD" when the argument was not set.
        String defaultCurrencyName = getArguments().getString(DEFAULT_CURRENCY_NAME, "USD");

        @SuppressLint("InflateParams")
        View view = View.inflate(getContext(), R.layout.dialog_exchange, null);
        RecyclerView recyclerView = view.findViewById(R.id.rv_exchange);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ExchangeListAdapter();
        recyclerView.setAdapter(adapter);

        builder
                .setTitle(R.string.choose_currency)
                .setView(view)
                .setPositiveButton(R.string.apply, (dialog, which) -> {
                    sendIntent(adapter.getCurrency());
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        // This runs after the adapter is assigned, because onSetMarPrice writes to the adapter and
        // would hit a null field if the presenter answered earlier.
        presenter.bind(defaultCurrencyName);

        return builder.create();
    }

    @Override
    public void onSetMarPrice(MarketPrice cacheMarPrice, String defaultCurrencyName) {
        adapter.setPrice(cacheMarPrice, defaultCurrencyName);
        // This is a full refresh; the adapter is told of no finer change.
        adapter.notifyDataSetChanged();
    }

    private void sendIntent(MarketPrice.Currency currency) {
        Context context = getContext();
        // getContext is null once the fragment is detached, and in that case nothing is sent.
        if (context != null) {
            Intent intent = new Intent(EXCHANGE_ACTION);
            // Receivers registered with LocalBroadcastManager for EXCHANGE_ACTION in this process
            // read the currency back under EXCHANGE_CURRENCY_KEY.
            intent.putExtra(EXCHANGE_CURRENCY_KEY, currency);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

}
