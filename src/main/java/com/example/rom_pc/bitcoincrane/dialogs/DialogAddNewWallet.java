/*
 * Collects a wallet name and a Bitcoin address, either for a new wallet or to change an existing
 * one, and passes the result to the host through IListener. newInstance stores an optional
 * WalletModel in the arguments, and onCreateDialog reads it back, pre-fills the fields and adds
 * text watchers that clear errors. onStart puts onDone on the positive button; onDone validates
 * the input, notifies the listener, logs the address to analytics and dismisses. The QR button
 * asks for camera permission and starts the scanner, and onActivityResult writes the scanned
 * address into the field. All Rx subscriptions share one CompositeDisposable, which onDestroy
 * releases.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.QrScannerActivity;
import com.example.rom_pc.bitcoincrane.adapters.adapterwallet.WalletModel;
import com.example.rom_pc.bitcoincrane.dao.WalletInfo;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.BTCAddrValidator;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.google.android.material.textfield.TextInputLayout;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.CompositeDisposable;

public class DialogAddNewWallet extends DialogFragment {
    public static final String WALLET_EXTRA = "wallet_extra";
    /**
     * Set in onAttach from the host activity or, if that fails, from the target fragment; onDone
     * hands it the finished WalletInfo.
     */
    private IListener             listener;
    private CompositeDisposable    disposable =new CompositeDisposable();
    private TextInputLayout           tilWalletName;
    private TextInputLayout            tilWalletBtc;
    private AppCompatEditText         etWalletName;
    private ImageButton                   ibQrScan;
    private AppCompatEditText          etWalletBtc;
    /**
     * Null in add mode; when set, onDone updates the WalletInfo it carries instead of creating a
     * new one.
     */
    private WalletModel                   model;

    public static DialogAddNewWallet newInstance(WalletModel model ) {

        DialogAddNewWallet fragment = new DialogAddNewWallet();

        // With a null model no arguments are attached, so onCreateDialog finds none and the dialog
        // opens titled add_wallet.
        if( model != null ) {

            Bundle args = new Bundle();
            args.putSerializable(WALLET_EXTRA,model);
            fragment.setArguments(args);
        }
        return fragment;
    }



    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        if( arguments != null ) {
            model = (WalletModel) arguments.getSerializable(WALLET_EXTRA);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View      view =View.inflate(getContext(), R.layout.dialog_add_new_wallet,null);
        tilWalletName = view.findViewById(R.id.til_wallet_name);
        tilWalletBtc  = view.findViewById(R.id.til_wallet_btc);
        etWalletName  = view.findViewById(R.id.et_wallet_name);
        etWalletBtc   = view.findViewById(R.id.et_wallet_btc);
        ibQrScan      = view.findViewById(R.id.ib_qr_scan);

        // The fields are pre-filled only when the model carries info; a model without info still
        // gets the edit title but starts empty.
        if ( model != null && model.getInfo() != null ){
            etWalletName.setText(model.getInfo().getWalletInfo().getName());
            etWalletBtc.setText(model.getInfo().getWalletInfo().getWallet());
        }

        ibQrScan.setOnClickListener(this::openQrScaner);

        RxTextWatcher rxTextWatcher=RxTextWatcher.create();
        etWalletBtc.addTextChangedListener(rxTextWatcher);
        disposable.add(
                rxTextWatcher.asObservable().subscribe(editable -> {
                    // Any text in the field clears the error that onDone set. Emptying the field
                    // does not bring the error back; only onDone sets it.
                    if (editable.length() > 0){
                        tilWalletBtc.setError(null);
                        tilWalletBtc.setErrorEnabled(false);
                    }
                })
        );
        RxTextWatcher rxTextWatcher1=RxTextWatcher.create();
        etWalletName.addTextChangedListener(rxTextWatcher1);
        disposable.add(
                rxTextWatcher1.asObservable().subscribe(editable -> {
                    if (editable.length() > 0){
                        tilWalletName.setError(null);
                        tilWalletName.setErrorEnabled(false);
                    }
                })
        );

        // The title depends only on whether a model was passed. The positive button gets a no-op
        // listener so that AlertDialog creates it at all; its real handler is attached in onStart.
        return builder.setTitle(model==null?R.string.add_wallet:R.string.edit).
                setView(view).
                setPositiveButton(R.string.done, (dialog, id) -> {}).
                setNegativeButton(R.string.cancel, (dialog, id) -> {
                    dialog.dismiss();
                }).
                create();
    }

    @Override
    public void onStart() {
        // getButton can only find the button after super.onStart has shown the dialog, so the
        // lookup must come after this call.
        super.onStart();
        // Own click handler keeps the dialog open while the input is invalid
        Button positivieBtn = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        positivieBtn.setOnClickListener(this::onDone);
    }

    /**
     * The checks run in a fixed order: name, then empty address, then address format. The first
     * failure shows its error and returns with the dialog still open, so an empty name with a bad
     * address reports only the name. On success an edited model's WalletInfo is updated in place,
     * or a new one is built. The listener is called before analytics and dismiss.
     */
    private void onDone( View view ) {

        String address=etWalletBtc.getEditableText().toString();
        String nameWallet=etWalletName.getEditableText().toString();

        if ( TextUtils.isEmpty(nameWallet) ) {
            tilWalletName.setError(getString(R.string.name_must_not_be_empty));
            tilWalletName.setErrorEnabled(true);
            return;
        }
        if ( TextUtils.isEmpty(address) ) {
            tilWalletBtc.setError(getString(R.string.address_can_not_be_empty));
            tilWalletBtc.setErrorEnabled(true);
            return;
        }
        if ( invalidAddr(address) ) {
            onValidEr();
            return;
        }

        if ( model != null && model.getInfo() != null){
            WalletInfo walletInfo = model.getInfo().getWalletInfo();
            walletInfo.setWallet(address);
            walletInfo.setName(nameWallet);
            listener.onAddVallet(walletInfo);

        } else {
            WalletInfo walletInfo = new WalletInfo();
            walletInfo.setName(nameWallet);
            walletInfo.setWallet(address);
            listener.onAddVallet(walletInfo);
        }


        Analytics analytics=Analytics.newInstance(getContext());
        analytics.trackAddWalletAccountant(address);

        dismiss();
    }

    /**
     * Camera permission is requested on every tap. Only a grant starts the scanner, and a refusal
     * does nothing. The result comes back through onActivityResult under REQUEST_CODE_QR.
     */
    private void openQrScaner( View view ) {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        disposable.add(
                rxPermissions.
                        request(Manifest.permission.CAMERA).
                        subscribe(granted -> {
                            if (granted){
                                // The scanner opens with a scale-up animation from the button,
                                // starting at its top-left corner (0, 0) with the button's own
                                // width and height.
                                ActivityOptions options =
                                        ActivityOptions.makeScaleUpAnimation(ibQrScan,
                                                0,0, ibQrScan.getWidth(), ibQrScan.getHeight());
                                startActivityForResult(QrScannerActivity.instantiate(getContext()),QrScannerActivity.REQUEST_CODE_QR,options.toBundle());
                            }
                        })
        );

    }

    @Override
    public void onActivityResult( int requestCode, int resultCode,  Intent data ) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with this dialog's request code is used, so a cancelled scan
        // leaves the field as it was. The scanned text replaces the field and is validated at
        // once, so a bad code shows the address error before Done is pressed.
        if ( resultCode == Activity.RESULT_OK && QrScannerActivity.REQUEST_CODE_QR == requestCode ) {
            if ( data != null ) {
                String address=data.getStringExtra(QrScannerActivity.EXTRA_QR_RESULT);
                etWalletBtc.setText(address);
                if (invalidAddr(address)){
                    onValidEr();
                }else{
                    tilWalletBtc.setErrorEnabled(false);
                }
            }
        }
    }

    /**
     * Spaces are removed only for the check, so "1Ab cd" is validated as "1Abcd". Returns true
     * when BTCAddrValidator rejects the address.
     */
    private boolean invalidAddr( String address ) {
        return !BTCAddrValidator.validate(address.replace(" ",""));
    }

    public void onValidEr() {
        tilWalletBtc.setErrorEnabled(true);
        tilWalletBtc.setError(getString(R.string.wrong_address_of_bitcoin));
    }

    @Override
    public void onDestroy() {
        disposable.dispose();
        super.onDestroy();
    }

    @Override
    public void onAttach( Context context ) {
        super.onAttach(context);

        // Each cast is tried on its own and a failure is only printed. A host that does not
        // implement IListener leaves listener null, and the target fragment is tried next.
        try {
            listener=(IListener) context;
        } catch (Exception ex){ ex.printStackTrace(); }

        try {
            if( listener == null ) listener=(IListener) getTargetFragment();
        } catch (Exception ex){ ex.printStackTrace(); }

    }

    /**
     * Receives the WalletInfo for both adding and editing; in edit mode it is the model's own
     * instance with the new name and address.
     */
    public interface IListener{
        void onAddVallet( WalletInfo walletInfo ); }
}
