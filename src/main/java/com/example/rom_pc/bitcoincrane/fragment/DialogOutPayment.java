/*
 * Shows a withdrawal dialog where the user enters a destination purse and an amount, and checks
 * both against the balance and minimum passed as arguments. Text watchers re-run the field checks
 * on every edit. The positive button, wired in onStart, runs both checks; only when both pass does
 * it call the presenter, emit true on the subject from asObservableDone and dismiss. The QR button
 * asks for camera permission and starts the scanner activity, whose result is matched in
 * onActivityResult by request code 197 and overwrites the purse field. Arguments must come from
 * newInstance, because onCreateDialog reads them without a null check.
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
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.activitys.QrScannerActivity;
import com.example.rom_pc.bitcoincrane.mvp.presenter.DialogOutPaymentPresenter;
import com.example.rom_pc.bitcoincrane.mvp.view.DialogOutPaymentView;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.jakewharton.rxbinding2.view.RxView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.util.concurrent.TimeUnit;

@SuppressWarnings("FieldCanBeLocal")
public class DialogOutPayment extends DialogFragment implements DialogOutPaymentView {
    private static final String CURRENT_BALANCE_EXTRA = "kCurrent_balance_extra";
    private static final String MINIMUM_SUM_EXTRA = "kMinimum_sum_extra";
    private static final String WALLET_EXTRA = "kWallet_extra";
    private static final String USER_ID_EXTRA = "kUser_id_extra";

    /**
     * Attached to this view by onCreate(this) at the start of onCreateDialog, before any argument
     * is read.
     */
    private DialogOutPaymentPresenter presenter = new DialogOutPaymentPresenter();
    /**
     * A PublishSubject, so only subscribers present when a transfer is arranged receive the value;
     * the code only ever emits true and never completes it.
     */
    private PublishSubject<Boolean> subjectDone = PublishSubject.create();

    /**
     * Whole-unit balance and minimum from the arguments; they are the upper and lower bounds
     * enforced on the amount field.
     */
    private long sum;
    private long sumMin;
    private String userId;

    private TextInputEditText etPurse;
    private TextInputEditText etSumOut;
    private TextInputLayout tilPurse;
    private TextInputLayout tilSumOut;
    private ImageButton ibQrScan;

    /**
     * Both amounts are cast to long, so fractions are dropped: a balance of 12.9 is stored as 12,
     * which becomes the largest amount accepted.
     */
    public static DialogOutPayment newInstance(String wallet, double currentBalance,
                                               double minimumSum, String userId) {
        DialogOutPayment dialogOutPayment = new DialogOutPayment();
        Bundle bundle = new Bundle();
        bundle.putLong(CURRENT_BALANCE_EXTRA, (long) currentBalance);
        bundle.putLong(MINIMUM_SUM_EXTRA, (long) minimumSum);
        bundle.putString(USER_ID_EXTRA, userId);
        bundle.putString(WALLET_EXTRA, wallet);
        dialogOutPayment.setArguments(bundle);
        return dialogOutPayment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        presenter.onCreate(this);
        sum = getArguments().getLong(CURRENT_BALANCE_EXTRA);
        sumMin = getArguments().getLong(MINIMUM_SUM_EXTRA);
        userId = getArguments().getString(USER_ID_EXTRA);
        String wallet = getArguments().getString(WALLET_EXTRA);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View rootView = View.inflate(getContext(), R.layout.dialog_out_money, null);
        TextView tvSum = (TextView) rootView.findViewById(R.id.tv_sum);
        TextView tvMinSum = (TextView) rootView.findViewById(R.id.tv_min_sum);
        etSumOut = (TextInputEditText) rootView.findViewById(R.id.et_sum);
        etPurse   = (TextInputEditText) rootView.findViewById(R.id.et_purse);
        tilPurse = (TextInputLayout) rootView.findViewById(R.id.til_purse);
        tilSumOut = (TextInputLayout) rootView.findViewById(R.id.til_sum);
        ibQrScan = (ImageButton) rootView.findViewById(R.id.ib_qr_scan);
        etPurse.setText(wallet);
        RxTextWatcher watcherSumOut = RxTextWatcher.create();
        // Each edit is validated at once so the error hint follows typing; the returned flag is
        // ignored here.
        watcherSumOut.asObservable().subscribe(text -> afterTextChangedSumOut((Editable) text));
        etSumOut.addTextChangedListener(watcherSumOut);
        RxTextWatcher watcherPurse = RxTextWatcher.create();
        watcherPurse.asObservable().subscribe(text -> afterTextChangedPurse((Editable) text));
        etPurse.addTextChangedListener(watcherPurse);
        // After 500 ms the amount is prefilled with the full balance, which fires the amount
        // watcher once, and the cursor is moved to the end.
        etSumOut.postDelayed(() -> {
            etSumOut.setText(String.valueOf(sum));
            etSumOut.setSelection(String.valueOf(sum).length());
        }, 500);
        tvSum.setText(String.valueOf(sum));
        tvMinSum.setText(String.valueOf(sumMin));
        // throttleFirst keeps only the first tap in each second, so quick repeated taps don't
        // request permission or open the scanner twice.
        RxView.clicks(ibQrScan)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> openQrScaner());
        // The positive button's click is handled in onStart so the dialog stays open on invalid input
        builder.setTitle(R.string.title_dialog_out)
                .setView(rootView)
                .setPositiveButton(R.string.done, (dialog, which) -> {})
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        return builder.create();
    }

    private void openQrScaner() {
        RxPermissions rxPermissions = new RxPermissions(getActivity());
        // Nothing happens if permission is denied; if granted, the scanner opens with a scale-up
        // animation from the button's bounds.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
            if (granted) {
                ActivityOptions options;
                options = ActivityOptions.makeScaleUpAnimation(ibQrScan, 0, 0,
                        ibQrScan.getWidth(), ibQrScan.getHeight());
                startActivityForResult(QrScannerActivity.instantiate(getContext()),
                        197, options.toBundle());
            }
        });
    }

    /**
     * Returns true when the purse is empty and an error is shown, false otherwise, so true means
     * invalid.
     */
    final boolean afterTextChangedPurse(Editable s) {
        if (s.length() == 0) {
            tilPurse.setError(getString(R.string.til_purse_err));
            return true;
        }
        tilPurse.setError(null);
        return false;
    }

    /**
     * Checks in order: empty, below sumMin, above sum; the first failure shows its message with
     * the bound appended and returns true. With sumMin 100 and sum 500, input 50 gives the minimum
     * error, 600 the balance error, and 300 clears the error and returns false.
     */
    final boolean afterTextChangedSumOut(Editable s) {
        if (s.length() == 0) {
            tilSumOut.setError(getString(R.string.til_sum_out_empty));
        } else if (Long.valueOf(s.toString()) < sumMin) {
            tilSumOut.setError(getString(R.string.til_sum_out_min) + sumMin);
        } else if (Long.valueOf(s.toString()) > sum) {
            tilSumOut.setError(getString(R.string.til_sum_out_balance) + sum);
        } else {
            tilSumOut.setError(null);
            return false;
        }
        return true;
    }

    @Override
    public void onStart() {
        super.onStart();

        // The three-second throttle keeps a double tap from submitting the same transfer twice.
        Button button = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        RxView.clicks(button).throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(o -> validationDone(o));
    }

    /**
     * Both checks run so that both fields show their errors. On success, the amount is parsed
     * again from the field and the dialog closes. On failure, focus goes to the amount field if it
     * is invalid, otherwise to the purse.
     */
    final void validationDone(Object event) {
        final boolean onPurseValid = afterTextChangedPurse(etPurse.getEditableText());
        final boolean onSumOutValid = afterTextChangedSumOut(etSumOut.getEditableText());

        if (!onPurseValid && !onSumOutValid) {
            arrangeTranslation(Long.valueOf(etSumOut.getEditableText().toString()),
                    etPurse.getEditableText().toString());
            this.dismiss();

        } else {
            if (onSumOutValid) {
                etSumOut.requestFocus();
                etSumOut.setSelection(etSumOut.getEditableText().length());
            } else {
                etPurse.requestFocus();
            }
        }
    }

    /**
     * The presenter is called with the userId from the arguments before subscribers are notified.
     */
    private void arrangeTranslation(long inputSum, String purse) {
        presenter.arrangeTranslation(userId, inputSum, purse);
        subjectDone.onNext(true);
    }

    public Observable<Boolean> asObservableDone() {
        return subjectDone;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for the scanner request is used; a null intent leaves the purse
        // unchanged.
        if (resultCode == Activity.RESULT_OK && 197 == requestCode) {
            if (data != null) {
                String qResult = data.getStringExtra("EXTRA_QR_RESULT");
                etPurse.setText(qResult);
            }
        }
    }
}
