/*
 * Lets the user enter an amount either in crypto or in its fiat value, and keeps the two fields
 * converted through the coin's price. The arguments supply the coin, the starting amount and an id
 * that is returned unchanged. Text watchers set up in onCreateDialog convert only from the field
 * that has focus. onStart routes positive-button clicks to a throttled onDone, which parses the
 * crypto field, rejects amounts of zero or less, and reports the id and amount to the host
 * Listener. All subscriptions share one CompositeDisposable, which onDestroy disposes.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.Cryptocurrency;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DialogInputCountCoin extends DialogFragment {

    public static final String CRYPTOCURRENCY_EXTRA = "cryptocurrency_extra";
    public static final String VALUE_CRIPTO_EXTRA = "value_cripto_extra";
    public static final String ID_INVEST_COIN_EXTRA = "id_invest_coin";
    public static final String EN = "en";

    /**
     * Collects the two text-change subscriptions and the button-click subscription.
     */
    CompositeDisposable disposable = new CompositeDisposable();



    // Поле ввода крпты
    TextInputLayout tilCrypto;

    AppCompatEditText etCrypto;


    // Поле ввода фиата
    TextInputLayout tilFiat;

    AppCompatEditText etFiat;


    private Cryptocurrency cryptocurrency;
    private double valueCrypto;
    private String investCoinId;


    // Интерфейс вызывающей Activity
    public interface Listener {
        void onSave(String investCoinId, double count);
    }

    // Ссылка на объект интерфейса
    private Listener listener;


    // Конструктор для присвоения переменной пропсов
    public static DialogInputCountCoin newInstance(String investCoinId, Cryptocurrency cryptocurrency, double valueCrypto) {
        DialogInputCountCoin dialog = new DialogInputCountCoin();
        Bundle args = new Bundle();
        args.putSerializable(CRYPTOCURRENCY_EXTRA, cryptocurrency);
        args.putDouble(VALUE_CRIPTO_EXTRA, valueCrypto);
        args.putString(ID_INVEST_COIN_EXTRA, investCoinId);
        dialog.setArguments(args);

        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Устанавливаем переменную из аргументов
        cryptocurrency = (Cryptocurrency) getArguments().getSerializable(CRYPTOCURRENCY_EXTRA);
        // Falls back to 1 when the key is absent.
        valueCrypto = getArguments().getDouble(VALUE_CRIPTO_EXTRA, 1);
        investCoinId = getArguments().getString(ID_INVEST_COIN_EXTRA);

        // Используем билдер для помощи в создании диалога
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = View.inflate(getContext(), R.layout.dialog_input_count_coin, null);

        tilCrypto = dialogView.findViewById(R.id.til_crypto);
        etCrypto = dialogView.findViewById(R.id.et_crypto);
        tilFiat = dialogView.findViewById(R.id.til_fiat);
        etFiat = dialogView.findViewById(R.id.et_fiat);

        // Both hints read "name (code)"; getLocalFiatName picks the fiat name by the app language.
        tilFiat.setHint(String.format("%s (%s)", getLocalFiatName(), cryptocurrency.getFiatCode()));
        tilCrypto.setHint(String.format("%s (%s)", cryptocurrency.getName(), cryptocurrency.getCode()));

        // Listen exchange crypto
        RxTextWatcher rxText = RxTextWatcher.create();
        etCrypto.addTextChangedListener(rxText);

        disposable.add(rxText.asObservable().subscribe(this::onTextCrypto));

        // Listen exchange fiat
        RxTextWatcher rxTextFiat = RxTextWatcher.create();
        etFiat.addTextChangedListener(rxTextFiat);

        disposable.add(rxTextFiat.asObservable().subscribe(this::onTextFiat));

        // Formatting uses the default locale, so in a comma-decimal locale 0.5 appears as
        // "0,500000000". For that reason the handlers and onDone turn commas back into dots before
        // parsing.
        etCrypto.setText(String.format(Locale.getDefault(),"%.9f", valueCrypto));
        // The fiat field starts at amount times price, with two decimals; for example, 0.5 at a
        // price of 30000 gives 15000.00.
        etFiat.setText(String.format(Locale.getDefault(), "%.2f", valueCrypto * cryptocurrency.getPrice()));

        // Определяем заголовок
        builder.setTitle(R.string.amount_of_money).setView(dialogView)
                // Определяем кнопки
                .setPositiveButton(R.string.done, (DialogInterface dialog, int which) -> {})
                .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which)
                        ->  dialog.dismiss());
        setCancelable(false);

        return builder.create();
    }

    private String getLocalFiatName(){

        // Any language value other than "en" gets the Russian fiat name.
        if (EN.equals(getString(R.string.language))) {
            return cryptocurrency.getFiatName();
        } else {
            return cryptocurrency.getFiatNameRu();
        }
    }

    private void onTextFiat(Editable e){
        // Only a focused field converts. When this method writes etCrypto, onTextCrypto fires but
        // finds etCrypto unfocused, so it does not write back into etFiat and the two watchers do
        // not loop.
        if (etFiat.isFocused()) {
            try {
                // Read like onDone's amount, so a locale's "1,5" is 1.5.
                double fiat = Double.valueOf(e.toString().replace("\u00A0", "").replace(",", "."));
                // For example, 15000 fiat at a price of 30000 gives 0.5. Text that cannot be
                // parsed empties the crypto field instead.
                double crypto = fiat / cryptocurrency.getPrice();
                etCrypto.setText(String.format(Locale.getDefault(),"%.9f", crypto));

            } catch (Exception ex) {
                etCrypto.setText("");
            }
        }
        // Typing in either field clears the crypto-field error set by onDone.
        tilCrypto.setErrorEnabled(false);
    }

    private void onTextCrypto(Editable e){
        if (etCrypto.isFocused()) {
            try {
                double crypto = Double.valueOf(e.toString().replace("\u00A0", "").replace(",", "."));

                // For example, 0.25 at a price of 40000 gives 10000, shown as 10000.00 or 10000,00
                // depending on locale.
                double fiat = crypto * cryptocurrency.getPrice();

                etFiat.setText(String.format(Locale.getDefault(), "%.2f", fiat));

            } catch (Exception ex) {
                etFiat.setText("");
            }
        }
        tilCrypto.setErrorEnabled(false);
    }


    @Override
    public void onDestroy() {
        // Disposes the watcher and click subscriptions; a disposed CompositeDisposable also
        // disposes anything added to it afterwards.
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Получаем ссылку на диалог
        AlertDialog d = (AlertDialog)getDialog();
        // The button exists only once the dialog is shown. Subscribing to its clicks replaces the
        // builder's empty handler and the automatic dismiss, and throttleFirst drops repeat taps
        // for 3 seconds.
        Button btnGew = d.getButton(AlertDialog.BUTTON_POSITIVE);

        // Добавляем лямбда-функцию
        disposable.add(RxView.clicks(btnGew)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(this::onDone));
    }

    // Обработчик нажатия на кнопку ОК
    private void onDone(Object o) {

        // Stays 0 when parsing fails, so empty or invalid text falls into the error branch below.
        double countCoin = 0;
        try {
            countCoin = Double.valueOf(etCrypto.getText().toString()
                    .replace("\u00A0", "")
                    .replace(",", "."));
        } catch (Exception e) {
            // Do nothing
        }

        // For example, "0,000000000" parses to 0, shows the must-be-greater-than-zero error and
        // keeps the dialog open.
        if (countCoin <= 0) {
            tilCrypto.setErrorEnabled(true);
            tilCrypto.setError(getString(R.string.must_be_greater_than_zero));
            return;
        }

        // Отправляем данные в Activity
        if (listener != null) {
            // The id from the arguments goes back unchanged, so the host can match the amount to
            // the id it passed in.
            listener.onSave(investCoinId, countCoin);
        }

        dismiss();
    }

    // Сохраняем ссылку на вызывающую Activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a Listener is printed and ignored, and onDone then closes without
            // reporting.
            listener = (Listener) context;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
