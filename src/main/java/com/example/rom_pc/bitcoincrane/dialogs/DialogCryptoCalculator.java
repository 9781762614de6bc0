/*
 * Converts between a cryptocurrency and its fiat currency in both directions as the user types,
 * using the price in a Cryptocurrency object. The object comes in through the arguments and also
 * supplies the hints: a localized fiat name with its code, and the coin name with its code. Each
 * field has its own RxTextWatcher. An edit in the focused field is parsed, multiplied or divided
 * by the price, and written into the other field, whose watcher then ignores the change because
 * that field lacks focus.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.google.android.material.textfield.TextInputLayout;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;

public class DialogCryptoCalculator extends DialogFragment {

    public static final String CRYPTOCURRENCY_EXTRA = "cryptocurrency_extra";

    /**
     * Holds both watcher subscriptions; onDestroy releases them.
     */
    CompositeDisposable disposable=new CompositeDisposable();
    private Cryptocurrency    cryptocurrency;
    TextInputLayout      tilCrypto,tilFiat;
    AppCompatEditText    etCrypto,etFiat;
    /**
     * Compared with the language string resource to choose between the two fiat names.
     */
    public static final String EN = "en";

    public static DialogCryptoCalculator newInstance( Cryptocurrency cryptocurrency ) {

        DialogCryptoCalculator fragment =new DialogCryptoCalculator();
        Bundle                    bundle=new Bundle();
        bundle.putSerializable(CRYPTOCURRENCY_EXTRA,cryptocurrency);
        fragment.setArguments(bundle);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        cryptocurrency = (Cryptocurrency) getArguments().getSerializable(CRYPTOCURRENCY_EXTRA);
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        View      view =View.inflate(getContext(), R.layout.dialog_calculator,null);
        tilCrypto = view.findViewById(R.id.til_crypto);
        etCrypto = view.findViewById(R.id.et_crypto);
        tilFiat = view.findViewById(R.id.til_fiat);
        etFiat  = view.findViewById(R.id.et_fiat);
        tilFiat.setHint(String.format("%s (%s)", getLocalFiatName(), cryptocurrency.getFiatCode()));
        tilCrypto.setHint(String.format("%s (%s)", cryptocurrency.getName(), cryptocurrency.getCode()));


        RxTextWatcher watcherCrypto=RxTextWatcher.create();
        etCrypto.addTextChangedListener(watcherCrypto);
        disposable.add(watcherCrypto.asObservable().subscribe(this::onTextCrypto));

        RxTextWatcher watcherFiat = RxTextWatcher.create();
        etFiat.addTextChangedListener(watcherFiat);
        disposable.add(watcherFiat.asObservable().subscribe(this::onTextFiat));

        builder.
                setTitle(R.string.calculator).
                setView(view).
                setPositiveButton(R.string.btn_ok,(dialog, which) -> dialog.dismiss());

        setCancelable(false);
        return builder.create();
    }

    private String getLocalFiatName() {
        // getFiatName is used only when the language resource is exactly "en"; any other value
        // falls back to getFiatNameRu.
        if (EN.equals(getString(R.string.language))) {
            return cryptocurrency.getFiatName();
        } else {
            return cryptocurrency.getFiatNameRu();
        }
    }

    // Only the focused field drives the conversion, so the two watchers do not feed each other
    private void onTextFiat( Editable editable ) {

        if ( etFiat.isFocused() ) {
            try{
                // A comma is read as the decimal separator, as the locale writes the other field.
                final double valueFiat=Double.valueOf(editable.toString().replace(",", "."));
                // The fiat amount is divided by the price and written with nine decimals, so 100
                // at a price of 25000 gives 0.004000000, with the separator taken from the default
                // locale.
                final double valueCrypto=valueFiat/cryptocurrency.getPrice();
                etCrypto.
                        setText(String.format(Locale.getDefault(), "%.9f",valueCrypto));

            }catch (Exception ex){
                // Text that does not parse, such as an empty field or a lone "-", clears the
                // crypto field.
                etCrypto.setText("");
            }
        }
    }

    private void onTextCrypto( Editable editable ) {

        if ( etCrypto.isFocused() ) {
            try{
                final double valueCrypto=Double.valueOf(editable.toString().replace(",", "."));
                // The crypto amount is multiplied by the price and shown with two decimals. For
                // example, "0,5" at 25000 is read as 0.5 and gives 12500.00, or 12500,00 in a
                // comma locale.
                final double valueFiat=valueCrypto*cryptocurrency.getPrice();
                etFiat.
                        setText(String.format(Locale.getDefault(), "%.2f",valueFiat));

            }catch (Exception ex){
                // An entry that does not parse clears the fiat field.
                etFiat.setText("");
            }
        }
    }

    @Override
    public void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }
}
