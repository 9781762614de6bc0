/*
 * Lets the user set or edit a savings goal: a title, a fiat amount and a fiat currency chosen from
 * a spinner. newInstance puts the wallet data and a copy of the currency list in the arguments.
 * onCreateDialog reads them, fills the spinner, preselects the wallet's current currency and
 * prefills the fields when a target exists. onStart takes over the Done button so an empty title
 * keeps the dialog open, and onDone passes the entered values to the host activity's Listener.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.FiatCurrency;
import com.example.rom_pc.bitcoincrane.dao.WalletData;
import com.example.rom_pc.bitcoincrane.utils.SpinnerModel;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

public class DialogSetGoal extends DialogFragment {
    public static final String WALLET_DATA_EXTRA = "wallet_data_extra";
    public static final String LIST_FIAT_CURRENCYS = "list_fiat_currencys";

    private AppCompatEditText etTitle;
    private AppCompatEditText etFiat;
    private AppCompatSpinner spinnerFiat;
    private TextInputLayout tilTitle;
    private TextInputLayout tilFiat;

    private WalletData walletData;
    private List<FiatCurrency> currencies;

    private Listener listener;
    private CompositeDisposable disposable = new CompositeDisposable();

    public static DialogSetGoal newInstance(WalletData walletData, List<FiatCurrency> currencies) {
        DialogSetGoal fragment = new DialogSetGoal();
        Bundle args = new Bundle();
        args.putSerializable(WALLET_DATA_EXTRA, walletData);
        // The list is copied into an ArrayList so it is serializable whatever List type the caller
        // passes; onCreateDialog casts it back to ArrayList.
        args.putSerializable(LIST_FIAT_CURRENCYS, new ArrayList<>(currencies));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        walletData = (WalletData) getArguments().getSerializable(WALLET_DATA_EXTRA);
        currencies = (ArrayList<FiatCurrency>) getArguments().getSerializable(LIST_FIAT_CURRENCYS);
        View view = View.inflate(getContext(), R.layout.dialog_setgoal, null);
        tilTitle = view.findViewById(R.id.til_title);
        tilFiat = view.findViewById(R.id.til_fiat);
        etTitle = view.findViewById(R.id.et_title);
        etFiat = view.findViewById(R.id.et_fiat);
        spinnerFiat = view.findViewById(R.id.spinnerFiat);

        ArrayAdapter<SpinnerModel> adapter = new ArrayAdapter<SpinnerModel>(getActivity(),
                android.R.layout.simple_spinner_item,
                SpinnerModel.toModel(getContext(), currencies));

        adapter.setDropDownViewResource(R.layout.spinner_item);
        spinnerFiat.setAdapter(adapter);
        // findIndexByCurrency falls back to index 0 when the wallet's code is not in the list, so
        // the first currency is then preselected.
        spinnerFiat.setSelection(findIndexByCurrency(walletData.getWalletInfo().getFiatCode()));

        // The amount is prefilled only when there is also a non-empty target title.
        if (!TextUtils.isEmpty(walletData.getWalletInfo().getTarget())) {
            etTitle.setText(walletData.getWalletInfo().getTarget());
            etFiat.setText(String.valueOf(walletData.getWalletInfo().getValueTarget()));
        }

        builder.setTitle(R.string.set_goal)
                .setView(view)
                .setPositiveButton(R.string.done, (dialog, id) -> { /* on open dialog set listener, for prevent close */ })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());

        return builder.create();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener leaves listener null after the cast failure
            // is caught.
            listener = (Listener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        AlertDialog d = (AlertDialog) getDialog();
        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
        // Setting the listener directly replaces the builder's dismiss-on-click, so only a
        // successful onDone closes the dialog.
        positiveButton.setOnClickListener(this::onDone);
    }

    private void onDone(View v) {
        Editable editableTitle = etTitle.getEditableText();
        // An empty title shows an error and returns, leaving the dialog open.
        if (TextUtils.isEmpty(editableTitle.toString())) {
            tilTitle.setErrorEnabled(true);
            tilTitle.setError(getString(R.string.goal_can_not_be_empty));
            return;
        }

        double fiat;
        try {
            Editable editableFiat = etFiat.getEditableText();
            // Text that is not a number makes the amount 0. For example, "12.5" gives 12.5, while
            // an empty field or "abc" gives 0.
            fiat = Double.valueOf(editableFiat.toString());
        } catch (Exception e) {
            fiat = 0;
        }

        // The selected item is a SpinnerModel because the adapter was built from
        // SpinnerModel.toModel.
        SpinnerModel spinnerModel = (SpinnerModel) spinnerFiat.getSelectedItem();


        listener.onSetGoal(editableTitle.toString(), fiat, spinnerModel.getFiatCurrency());
        dismiss();


    }

    @Override
    public void onDestroy() {
        // Disposes of any subscriptions held in disposable when the fragment is destroyed.
        disposable.dispose();
        super.onDestroy();
    }

    /**
     * A linear search comparing codes with TextUtils.equals. For example, "EUR" in a list of USD
     * and EUR returns 1, and a code that is not in the list returns 0.
     */
    private int findIndexByCurrency(String code) {
        for (int i = 0; i < currencies.size(); i++) {
            FiatCurrency fiatCurrency = currencies.get(i);
            if (TextUtils.equals(code, fiatCurrency.getCode()))
                return i;

        }
        return 0;
    }

    public interface Listener {
        void onSetGoal(String goal, double fiat, FiatCurrency fiatCurrency);
    }
}
