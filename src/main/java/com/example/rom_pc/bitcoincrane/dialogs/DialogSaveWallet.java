/*
 * Lets the user type or scan a bitcoin wallet address, checks it through a presenter and passes a
 * valid address to the host activity. onCreateDialog wires the views and reactive listeners,
 * onStart takes over the Done button so a bad address keeps the dialog open, and onDone asks the
 * presenter to validate. The presenter answers through the DialogSaveWalletView methods:
 * showLoader and hideLoader toggle the progress overlay, onValidOk forwards the address and
 * dismisses, and onValidEr shows an error on the input layout. A scanned QR result comes back
 * through onActivityResult and fills the input.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.BitcoinInfoActivity;
import com.example.rom_pc.bitcoincrane.activitys.QrScannerActivity;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DialogSaveWalletPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogSaveWalletView;
import com.example.rom_pc.bitcoincrane.mvp.view.MainView;
import me.saket.bettermovementmethod.BetterLinkMovementMethod;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.concurrent.TimeUnit;

public class DialogSaveWallet extends DialogFragment implements DialogSaveWalletView {

    private static final String WALLET_EXTRA = "wallet_extra";
    // request code for the QR scanner result
    private static final int QR_SCAN_CODE = 197;

    private AppCompatEditText etWalletBtc;
    private TextInputLayout tilWalletBtc;
    private ImageButton ibQrScan;
    private TextView tViewMessage;
    private FrameLayout vProgress;

    /**
     * Created with the fragment; onCreateDialog attaches this view to it before any validation can
     * run.
     */
    private DialogSaveWalletPresenter presenter = new DialogSaveWalletPresenter();

    public static DialogSaveWallet newInstance(String walletAddress) {
        DialogSaveWallet fragment = new DialogSaveWallet();
        Bundle args = new Bundle();
        args.putString(WALLET_EXTRA, walletAddress);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The presenter is attached before the views are looked up. Its callbacks touch vProgress
        // and tilWalletBtc, so they rely on validation starting only after the rest of this method
        // has assigned them.
        presenter.onCreate(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String walletAddress = getArguments().getString(WALLET_EXTRA);
        View view = View.inflate(getContext(), R.layout.dialog_input_wallet_btc, null);
        etWalletBtc = view.findViewById(R.id.et_wallet_btc);
        tilWalletBtc = view.findViewById(R.id.til_wallet_btc);
        ibQrScan = view.findViewById(R.id.ib_qr_scan);
        tViewMessage = view.findViewById(R.id.text_view_message);
        tViewMessage.setText(Utils.fromHtml(getString(R.string.txt_wallet_bitcoin)));
        vProgress = view.findViewById(R.id.vProgress);
        BetterLinkMovementMethod movementMethod = BetterLinkMovementMethod.linkifyHtml(tViewMessage);
        // A tap on a link in the HTML message opens the bitcoin info screen instead of following
        // the link; showInfoBitcoin returns true to mark the click handled.
        movementMethod.setOnLinkClickListener((tv, link) -> showInfoBitcoin(tv, link));

        etWalletBtc.setText(walletAddress);

        RxTextWatcher rxTextWatcher = RxTextWatcher.create();
        etWalletBtc.addTextChangedListener(rxTextWatcher);
        // Clears the error as soon as the field has text again, so an empty-field error from
        // onDone disappears on typing. Emptying the field again does not bring the error back.
        rxTextWatcher.asObservable().subscribe(editable -> {
            if (editable.length() > 0) {
                tilWalletBtc.setError(null);
                tilWalletBtc.setErrorEnabled(false);
            }
        });

        RxView
                .clicks(ibQrScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe((o) -> openQrScaner());

        builder.setTitle(R.string.titele_btc_wallet)
                .setView(view)
                .setPositiveButton(R.string.done, (dialog, id) -> {
                    // on open dialog set listener, for prevent close
                })
                .setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.dismiss();
                });

        return builder.create();
    }

    private boolean showInfoBitcoin(TextView textView, String link) {
        startActivity(BitcoinInfoActivity.instantiate(getActivity()));
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();    //super.onStart() is where dialog.show() is actually called on the underlying dialog, so we have to do it after this point
        AlertDialog d = (AlertDialog) getDialog();
        Button positiveButton = d.getButton(Dialog.BUTTON_POSITIVE);
        // A listener set directly on the button replaces the builder's dismiss-on-click, so the
        // dialog closes only when onValidOk or the fallback branch in onDone calls dismiss.
        positiveButton.setOnClickListener(this::onDone);
    }

    private void openQrScaner() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    // If the camera permission is denied, nothing happens and the field is left as
                    // is.
                    if (granted) {
                        // The scanner screen scales up from the bounds of the QR button.
                        ActivityOptions options = ActivityOptions.makeScaleUpAnimation(ibQrScan, 0, 0, ibQrScan.getWidth(), ibQrScan.getHeight());
                        startActivityForResult(QrScannerActivity.instantiate(getContext()), QR_SCAN_CODE, options.toBundle());
                    }
                });
    }

    private void onDone(View v) {
        // If the views were never set, the dialog simply closes without validating.
        if (etWalletBtc != null && tilWalletBtc != null) {
            Editable editable = etWalletBtc.getEditableText();
            // An empty field shows the empty-field error and skips the presenter.
            if (editable.length() > 0) {
                presenter.validAddr(editable.toString());
            } else {
                tilWalletBtc.setErrorEnabled(true);
                tilWalletBtc.setError(getString(R.string.til_purse_err));
            }
        } else dismiss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed scan leaves the field unchanged.
        if (resultCode != Activity.RESULT_OK)
            return;
        if (QR_SCAN_CODE == requestCode)
            if (data != null)
                etWalletBtc.setText(data.getStringExtra(QrScannerActivity.EXTRA_QR_RESULT));
    }

    @Override
    public void showLoader() {
        vProgress.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoader() {
        vProgress.setVisibility(View.GONE);
    }

    @Override
    public void onValidOk(String addr) {
        FragmentActivity fragmentActivity = getActivity();
        // Only a host that implements MainView receives the address; the dialog dismisses either
        // way.
        if (fragmentActivity instanceof MainView) {
            ((MainView)fragmentActivity).onSaveBtcWallet(addr);
        }
        dismiss();
    }

    @Override
    public void onValidEr() {
        tilWalletBtc.setErrorEnabled(true);
        tilWalletBtc.setError(getString(R.string.wrong_address_of_bitcoin));
    }
}
