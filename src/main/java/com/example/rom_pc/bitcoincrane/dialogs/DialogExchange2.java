/*
 * Builds a currency-picker dialog from a list stored in the arguments as a JSON string, together
 * with a preselected currency code. onCreateDialog decodes the list and fills a RecyclerView
 * through ExchangeListAdapter2. On Apply, it passes the adapter's current selection to the
 * Callback. The Callback is taken from the host Activity, or from the target fragment when the
 * Activity does not supply one.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.adapters.ExchangeListAdapter2;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;

import java.util.List;

public class DialogExchange2 extends DialogFragment {

    public interface Callback {
        void onOkChengCurrency(FiatCurrency fiat);
    }

    public static final String LIST_KEY = "list_key";
    public static final String DEF_LG_KEY = "def_lg_key";

    private Callback callback;
    /**
     * Kept as a field so the Apply handler can read the selection made in the list after the
     * dialog was built.
     */
    private ExchangeListAdapter2 adapter;

    public static DialogExchange2 newInstance(List<FiatCurrency> currencyList, String currencyCode) {
        DialogExchange2 dialog = new DialogExchange2();
        Bundle args = new Bundle();
        // The list is stored as a string rather than as objects, and onCreateDialog turns it back
        // with FiatCurrency.formJson.
        args.putString(LIST_KEY, FiatCurrency.toJson(currencyList));
        args.putString(DEF_LG_KEY, currencyCode);

        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        List<FiatCurrency> currencyList = FiatCurrency.formJson(getArguments().getString(LIST_KEY));
        String currencyCode = getArguments().getString(DEF_LG_KEY);


        // Используем билдер для помощи в создании диалога
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = View.inflate(getContext(), R.layout.dialog_exchange, null);

        RecyclerView rvExchange = dialogView.findViewById(R.id.rv_exchange);
        rvExchange.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ExchangeListAdapter2();
        rvExchange.setAdapter(adapter);
        // currencyCode is passed through unchanged to the adapter together with the list.
        adapter.setList(currencyList, currencyCode);


        // Определяем заголовок
        builder.setTitle(R.string.choose_currency).setView(dialogView)
                // Определяем кнопки
                .setPositiveButton(R.string.apply, (DialogInterface dialog, int which) -> {
                    // When no host implements Callback, the choice is dropped but the dialog still
                    // closes.
                    if (callback != null) {
                        callback.onOkChengCurrency(adapter.getCurrency());
                    }
                    dialog.dismiss();
                })
                .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which)
                        -> dialog.dismiss());

        return builder.create();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    // Сохраняем ссылку на вызывающую Activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host Activity that is not a Callback throws here; the exception is printed and
            // callback stays null, so the next block tries the target fragment.
            callback = (Callback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (callback == null ) {
                // getTargetFragment can return null, which leaves callback null. A non-null target
                // that is not a Callback throws, and the exception is printed.
                callback = (Callback) getTargetFragment();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
