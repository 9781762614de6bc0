/*
 * Lets the user type or scan a bitcoin wallet address and hands it to the hosting activity. The
 * starting address comes from the arguments bundle. Typing clears any error shown on the field.
 * The QR button asks for camera permission and starts the scanner, and onActivityResult writes the
 * scanned text into the field. In onStart the positive button is rebound to onDone, which checks
 * the input is not empty before passing it to MainView and dismissing.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.DialogFragment;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.QrScannerActivity;
import com.example.rom_pc.bitcoincrane.mvp.view.MainView;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

public class DialogSaveWallet extends DialogFragment {

    /**
     * Argument key for the starting address, written by newInstance and read in onCreateDialog.
     */
    private static final String WALLET_EXTRA = "wallet_extra";

    private TextInputEditText etWalletBtc;
    private TextInputLayout tilWalletBtc;
    private ImageButton ibQrScan;

    public static DialogSaveWallet newInstance(String wallet) {
        DialogSaveWallet dialog = new DialogSaveWallet();
        Bundle bundle = new Bundle();
        bundle.putString(WALLET_EXTRA, wallet);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String wallet = getArguments().getString(WALLET_EXTRA);
        final View view = View.inflate(getContext(), R.layout.dialog_input_wallet_btc, null);
        etWalletBtc = view.findViewById(R.id.et_wallet_btc);
        tilWalletBtc = view.findViewById(R.id.til_wallet_btc);
        ibQrScan = view.findViewById(R.id.ib_qr_scan);

        etWalletBtc.setText(wallet);
        RxTextWatcher textWatcher = RxTextWatcher.create();
        etWalletBtc.addTextChangedListener(textWatcher);

        // The error is only cleared here, never set; clearing the field again leaves no error
        // until onDone runs.
        textWatcher.asObservable().subscribe(text -> {
            if (text.length() > 0) {
                tilWalletBtc.setError(null);
            }
        });

        // throttleFirst takes the first click and ignores further clicks for one second, so a
        // double tap does not start two permission requests or scanners.
        RxView.clicks(ibQrScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(aVoid -> openQrScaner());

        builder.setTitle(R.string.titele_btc_wallet)
                .setView(view)
                .setPositiveButton(R.string.done, (dialog, id) -> {
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        return builder.create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Replace the default handler so the dialog stays open when the input is empty
        AlertDialog dialog = (AlertDialog) getDialog();
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(view -> onDone(view));
    }

    private void openQrScaner() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        // The button's own size is passed so the scanner window scales up from the
                        // button's full bounds, starting at its top-left corner (0, 0).
                        int widthView = ibQrScan.getWidth();
                        int heightView = ibQrScan.getHeight();
                        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(ibQrScan, 0, 0, widthView, heightView);
                        // Starting from the fragment sends the result to this fragment's
                        // onActivityResult.
                        startActivityForResult(QrScannerActivity.instantiate(getContext()), QrScannerActivity.REQUEST_CODE_QR, options.toBundle());
                    }
                });
    }

    final void onDone(View view) {
        // These fields are only assigned in onCreateDialog; if they are missing there is nothing
        // to read, so the dialog just closes.
        if (etWalletBtc == null || tilWalletBtc == null) {
            dismiss();
            return;
        }

        Editable btcWallet = etWalletBtc.getEditableText();
        // Only emptiness is checked: an empty field shows the error and keeps the dialog open,
        // while any non-empty text, even a single character, is accepted.
        if (btcWallet.length() > 0) {
            Activity activity = getActivity();
            // If the host activity is not a MainView, the address is dropped but the dialog still
            // closes.
            if (activity instanceof MainView)
                ((MainView) activity).onSaveBtcWallet(btcWallet.toString());
            dismiss();
        } else
            tilWalletBtc.setError(getString(R.string.til_purse_err));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three checks must pass, so a cancelled scan or another request code leaves the field
        // unchanged.
        if (resultCode == Activity.RESULT_OK && QrScannerActivity.REQUEST_CODE_QR == requestCode && data != null) {
            String qrResult = data.getStringExtra(QrScannerActivity.EXTRA_QR_RESULT);
            // Setting the text fires the text watcher, so a non-empty scan result also clears any
            // error shown on the field.
            etWalletBtc.setText(qrResult);
        }
    }
}
