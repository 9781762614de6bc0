/*
 * Collects a withdrawal amount and a bitcoin wallet address, checks them as the user types and
 * again on Done, and hands a valid request to DialogOutPaymentPresenter. It then notifies the host
 * through Callback and logs the amount to analytics. onCreateDialog loads the balance, minimum,
 * user id, root and emulator flags into fields shared by the validators and arrangeTranslation.
 * onStart takes over the Done button so the dialog closes only when validationDone passes. A QR
 * scan fills the wallet field through onActivityResult, and onAttach takes the host context as the
 * Callback.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.BitcoinInfoActivity;
import com.example.rom_pc.bitcoincrane.activitys.QrScannerActivity;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DialogOutPaymentPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogOutPaymentView;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.BTCAddrValidator;
import me.saket.bettermovementmethod.BetterLinkMovementMethod;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

public class DialogOutPayment extends DialogFragment implements DialogOutPaymentView {
    /**
     * Created per fragment instance and bound to this view in onCreateDialog before its coin rate
     * is set.
     */
    private DialogOutPaymentPresenter presenter = new DialogOutPaymentPresenter();

    public static final String RATE_COIN_EXTAR = "rate_coin_extar";
    public static final String ROOT_EXTRA = "ROOT_EXTRA";
    public static final String EMULATOR_EXTRA = "EMULATOR_EXTRA";

    private static final String CURRENT_BALANCE_EXTRA = "kCurrent_balance_extra";
    private static final String MINIMUM_SUM_EXTRA = "kMinimum_sum_extra";
    private static final String USER_ID_EXTRA = "kUser_id_extra";
    private static final String WALLET_EXTRA = "kWallet_extra";
    private AppCompatEditText etSumOut;
    private TextInputLayout tilPurse;
    private TextInputLayout tilSumOut;
    private AppCompatEditText etPurse;
    private ImageButton ibQrScan;
    private TextView tvBtcInfo;

    private String userId;
    /**
     * Holds the whole-number balance, which is the upper limit for the amount check; sumMin below
     * is the lower limit.
     */
    private long sum;
    private long sumMin;
    private boolean isRoot;
    private boolean isEmulator;


    /**
     * Balance and minimum are cut to whole numbers, e.g. 150.7 becomes 150; isEmulator is
     * stored under EMULATOR_EXTRA and isRoot under ROOT_EXTRA.
     */
    public static DialogOutPayment newInstance(String wallet,
                                               double currentBalance,
                                               double sumMin,
                                               String userId,
                                               double rateCoin,
                                               boolean isEmulator,
                                               boolean isRoot) {
        DialogOutPayment fragment = new DialogOutPayment();
        Bundle args = new Bundle();
        args.putLong(CURRENT_BALANCE_EXTRA, (long) currentBalance);
        args.putLong(MINIMUM_SUM_EXTRA, (long) sumMin);
        args.putString(USER_ID_EXTRA, userId);
        args.putString(WALLET_EXTRA, wallet);
        args.putDouble(RATE_COIN_EXTAR, rateCoin);
        args.putBoolean(EMULATOR_EXTRA,isEmulator);
        args.putBoolean(ROOT_EXTRA,isRoot);

        fragment.setArguments(args);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        presenter.onCreate(this);
        sum = getArguments().getLong(CURRENT_BALANCE_EXTRA);
        sumMin = getArguments().getLong(MINIMUM_SUM_EXTRA);
        userId = getArguments().getString(USER_ID_EXTRA);
        String wallet = getArguments().getString(WALLET_EXTRA);
        // Falls back to a rate of 1 when the key is missing.
        double rateCoin = getArguments().getDouble(RATE_COIN_EXTAR, 1d);
        isRoot = getArguments().getBoolean(ROOT_EXTRA,false);
        isEmulator = getArguments().getBoolean(EMULATOR_EXTRA, false);

        presenter.setRateCoin(rateCoin);

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());

        View viewDialog = View.inflate(getContext(), R.layout.dialog_out_money, null);

        TextView tvSum = viewDialog.findViewById(R.id.tv_sum);
        TextView tvMinSum = viewDialog.findViewById(R.id.tv_min_sum);
        etSumOut = viewDialog.findViewById(R.id.et_sum);
        etPurse = viewDialog.findViewById(R.id.et_purse);
        tilPurse = viewDialog.findViewById(R.id.til_purse);
        tilSumOut = viewDialog.findViewById(R.id.til_sum);
        ibQrScan = viewDialog.findViewById(R.id.ib_qr_scan);
        tvBtcInfo = viewDialog.findViewById(R.id.tv_btc_info);

        // linkifyHtml makes the links in the help text clickable and routes every click, whatever
        // its URL, to showInfoBitcoin.
        tvBtcInfo.setText(Utils.fromHtml(getString(R.string.how_create_bitcoin_wallet)));
        BetterLinkMovementMethod.linkifyHtml(tvBtcInfo)
                .setOnLinkClickListener(this::showInfoBitcoin);


        // The wallet is filled before its watcher is attached, so a prefilled address is not
        // checked until it is edited or Done is pressed.
        etPurse.setText(wallet);

        // Both watchers are subscribed before the delayed setText below, so the prefilled amount
        // runs through the amount check as soon as it is set.
        RxTextWatcher rxTextSumOut =  RxTextWatcher.create();
        rxTextSumOut.asObservable()
                .subscribe(this::afterTextChangedSumOut);
        etSumOut.addTextChangedListener(rxTextSumOut);

        RxTextWatcher rxTextPurse =  RxTextWatcher.create();
        rxTextPurse.asObservable()
                .subscribe(this::afterTextChangedPurse);
        etPurse.addTextChangedListener(rxTextPurse);


        // About half a second later the field gets the balance and the cursor is put at its end.
        // For example, a balance of 150 gives the text "150" with the cursor at index 3, and with
        // a minimum of 200 the minimum error appears at once.
        etSumOut.postDelayed(() -> {
            etSumOut.setText(String.valueOf(sum));
            etSumOut.setSelection(String.valueOf(sum).length());
        }, 500);

        tvSum.setText(String.valueOf(sum));
        tvMinSum.setText(String.valueOf(sumMin));

        // опрос qr кода
        RxView.clicks(ibQrScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> {
                    openQrScaner();
                });

        // The empty listener only makes AlertDialog create the Done button; its real handling is
        // attached in onStart.
        alertDialog
                .setTitle(R.string.title_dialog_out)
                .setView(viewDialog)
                .setPositiveButton(R.string.done, (dialog, which) -> {
                })
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        return alertDialog.create();
    }

    /**
     * Returning true tells BetterLinkMovementMethod the click is handled, so the link's own URL is
     * not opened.
     */
    private boolean showInfoBitcoin(TextView textView, String url) {
        startActivity(BitcoinInfoActivity.instantiate(getActivity()));
        return true;
    }

    private void openQrScaner() {

        // The scanner opens only when the camera permission is granted; a refusal does nothing.
        new RxPermissions(getActivity())
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {

                        // The scanner screen grows out of the scan button's bounds.
                        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(ibQrScan,
                                0,
                                0,
                                ibQrScan.getWidth(),
                                ibQrScan.getHeight());

                        // The fragment's own startActivityForResult is used so the result comes
                        // back to this fragment's onActivityResult.
                        startActivityForResult(QrScannerActivity.instantiate(getContext()), QrScannerActivity.REQUEST_CODE_QR, options.toBundle());
                    }
                });

    }


    /**
     * Returns true when the field shows an error, which validationDone uses as its error flag.
     */
    private boolean afterTextChangedPurse(Editable s) {

        // Если строка пуста, показать ошибку
        if (s.length() == 0) {
            tilPurse.setError(getString(R.string.til_purse_err));
            tilPurse.setErrorEnabled(true);
            return true;
        } else {
            tilPurse.setError(null);
            tilPurse.setErrorEnabled(false);
            return false;
        }
    }

    // заполнил сумму к выводу
    private boolean afterTextChangedSumOut(Editable s) {
        // Если строка пуста, показать ошибку
        if (s.length() == 0) {
            tilSumOut.setError(getString(R.string.til_sum_out_empty));
            tilSumOut.setErrorEnabled(true);
            return true;
            // если меньше минимума
        } else if (Long.valueOf(s.toString()) < sumMin) {
            tilSumOut.setError(getString(R.string.til_sum_out_min) + sumMin);
            tilSumOut.setErrorEnabled(true);
            return true;
            // если больше чем есть на балансе
        } else if (Long.valueOf(s.toString()) > sum) {
            tilSumOut.setError(getString(R.string.til_sum_out_balance) + sum);
            tilSumOut.setErrorEnabled(true);
            return true;
        } else {
            tilSumOut.setError(null);
            tilSumOut.setErrorEnabled(false);
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This must run after super.onStart, because the dialog is shown there and only then does
        // the button exist. The new click listener replaces AlertDialog's own handler, so Done no
        // longer closes the dialog by itself. The three-second throttle stops repeated taps from
        // sending repeated requests.
        Button positiveButton = ((AlertDialog) getDialog()).getButton(Dialog.BUTTON_POSITIVE);
        RxView.clicks(positiveButton)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(result -> validationDone(result));
    }

    private void validationDone(Object result) {

        // Both checks always run, so both fields show their errors together.
        boolean errorPurse = afterTextChangedPurse(etPurse.getEditableText());
        boolean errorSumOut = afterTextChangedSumOut(etSumOut.getEditableText());

        if (errorPurse || errorSumOut) {
            // When both fields fail, focus goes to the amount field, with the cursor at its end.
            if (errorSumOut) {
                etSumOut.requestFocus();
                etSumOut.setSelection(etSumOut.getEditableText().length());

            } else {
                etPurse.requestFocus();
            }
        } else {


            // Spaces are removed before the address is validated and sent, so "ab cd" becomes
            // "abcd".
            String wallet = etPurse.getEditableText().toString().replace(" ", "");
            if (BTCAddrValidator.validate(wallet)) {

                long sumOut = Long.valueOf(etSumOut.getEditableText().toString());

                arrangeTranslation(sumOut, wallet);
                // The dialog closes only after a request has been passed on; an invalid address
                // leaves it open with the error below.
                dismiss();

            } else {
                tilPurse.setErrorEnabled(true);
                tilPurse.setError(getString(R.string.wrong_address_of_bitcoin));
            }
        }
    }

    /**
     * The request goes to the presenter first, then the host is told through callback, and the
     * amount is recorded in analytics last.
     */
    private void arrangeTranslation(long sumOut, String wallet) {
        presenter.arrangeTranslation(userId, sumOut, wallet, isRoot, isEmulator);
        callback.paymentDone();
        Analytics.newInstance(getContext()).trackRequestPayment(sumOut);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the QR request code is used. Setting the text fires the
        // wallet watcher, which checks the scanned value at once.
        if(resultCode == Activity.RESULT_OK && QrScannerActivity.REQUEST_CODE_QR == requestCode) {
            if(data != null) {
                etPurse.setText(data.getStringExtra(QrScannerActivity.EXTRA_QR_RESULT));
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement Callback, the cast exception is printed and callback
            // stays null.
            callback = (Callback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Callback callback;

    /**
     * Implemented by the host activity; paymentDone is called right after a request has been
     * handed to the presenter.
     */
    public interface Callback {
        void paymentDone();
    }
}
