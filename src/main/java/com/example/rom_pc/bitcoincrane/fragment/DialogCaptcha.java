/*
 * Shows a modal dialog with four digit images from a CaptchaEngine and a field for the code. On a
 * correct code it broadcasts CAPTCH_ACTION through LocalBroadcastManager and closes.
 * onCreateDialog builds the views and the engine, onStart takes over the OK button, and onDone
 * checks the input against that same engine instance. Typing clears any error shown, and Cancel
 * closes without broadcasting.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.example.rom_pc.bitcoincrane.utils.captcha.CaptchaEngine;
import com.example.rom_pc.bitcoincrane.utils.captcha.CaptchaNumber;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DialogCaptcha extends DialogFragment {

    public static final String CAPTCH_ACTION = "CAPTCH_ACTION";

    private List<ImageView> imgViews;
    private TextInputLayout tilCode;
    private TextInputEditText tieCode;

    private CaptchaEngine captchaEngine;

    public DialogCaptcha() {

    }

    public static DialogCaptcha newInstance() {
        return new DialogCaptcha();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final View vItem = View.inflate(getContext(), R.layout.dialog_captcha_layout, null);

        imgViews = new ArrayList<>();
        imgViews.add(vItem.findViewById(R.id.iv_num1));
        imgViews.add(vItem.findViewById(R.id.iv_num2));
        imgViews.add(vItem.findViewById(R.id.iv_num3));
        imgViews.add(vItem.findViewById(R.id.iv_num4));
        tilCode = vItem.findViewById(R.id.til_code);
        tieCode = vItem.findViewById(R.id.et_code);

        initNmbsViews();

        RxTextWatcher watcher = RxTextWatcher.create();
        // Each edit reaches afterTextChanged through the watcher's stream, which hides the error
        // left by a failed check.
        watcher.asObservable().subscribe(editable -> afterTextChanged(editable));
        tieCode.addTextChangedListener(watcher);

        // OK gets an empty listener here only so the button exists; its real handler is attached
        // in onStart.
        builder.setTitle(R.string.checking)
                .setView(vItem)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {})
                .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());

        // Back presses and outside touches do not close the dialog, so Cancel or a correct code
        // are the only ways out.
        setCancelable(false);

        return builder.create();
    }

    final void afterTextChanged(Editable editable) {
        tilCode.setErrorEnabled(false);
    }

    /**
     * Creates a fresh engine and puts its numbers' drawables into the image views in order. The
     * loop follows the engine's list size, so it relies on there being at most four numbers.
     */
    private void initNmbsViews() {
        captchaEngine = CaptchaEngine.create();
        List<CaptchaNumber> captchaNmbs = captchaEngine.getCaptchaNumbers();
        for (int i = 0; i < captchaNmbs.size(); i++) {
            imgViews.get(i).setImageResource(captchaNmbs.get(i).getDrawableRes());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // The positive button is handled here so a wrong code does not close the dialog
        Button pBtnOk = ((AlertDialog) getDialog()).getButton(AlertDialog.BUTTON_POSITIVE);
        // super.onStart has already shown the dialog, so getButton returns the button here.
        // throttleFirst passes the first tap and drops further taps for one second, so rapid taps
        // run only one check.
        RxView.clicks(pBtnOk)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> onDone(o));
    }

    /**
     * Checks the whole entered text against the engine. On success it broadcasts before
     * dismissing; otherwise it shows the error and keeps the dialog open with the same digits.
     */
    final void onDone(Object o) {
        String inputStr = tieCode.getText().toString();
        if (captchaEngine.isValid(inputStr)) {
            sendIntent();
            dismiss();
        } else {
            tilCode.setError(getString(R.string.code_entered_incorrectly));
            tilCode.setErrorEnabled(true);
        }
    }

    /**
     * Skips the broadcast when the fragment has no context.
     */
    private void sendIntent() {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CAPTCH_ACTION));
        }
    }
}
