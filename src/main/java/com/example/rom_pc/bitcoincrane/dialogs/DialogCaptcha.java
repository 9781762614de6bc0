/*
 * Shows a captcha drawn in four images and announces a correct answer with a local broadcast.
 * onCreateDialog collects the four image views and fills them from a new CaptchaEngine. onStart
 * shows the keyboard and binds a throttled click stream to the OK button. onDone checks the typed
 * code against the same engine, then broadcasts CAPTCH_ACTION and closes. The dialog is not
 * cancelable, so it closes only through a correct code or Cancel.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.utils.RxTextWatcher;
import com.example.rom_pc.bitcoincrane.utils.captcha.CaptchaEngine;
import com.example.rom_pc.bitcoincrane.utils.captcha.CaptchaNumber;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class DialogCaptcha extends DialogFragment {

    public static final String CAPTCH_ACTION = "CAPTCH_ACTION";

    private List<ImageView>   imgViews;
    private TextInputLayout       tilCode;
    private AppCompatEditText     tieCode;
    private CaptchaEngine   captchaEngine;

    public static DialogCaptcha newInstance() {
        return new DialogCaptcha();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View      view =View.inflate(getContext(), R.layout.dialog_captcha_layout,null);

        // The order here decides which image shows which CaptchaNumber, index for index.
        imgViews = new ArrayList<>();
        imgViews.add(view.findViewById(R.id.iv_num1));
        imgViews.add(view.findViewById(R.id.iv_num2));
        imgViews.add(view.findViewById(R.id.iv_num3));
        imgViews.add(view.findViewById(R.id.iv_num4));
        tilCode = view.findViewById(R.id.til_code);
        tieCode = view.findViewById(R.id.et_code);

        initNmbsViews();
        RxTextWatcher rxTextWatcher = RxTextWatcher.create();
        // Any edit hides the error that onDone set.
        rxTextWatcher.asObservable().subscribe(this::afterTextChanged);
        tieCode.addTextChangedListener(rxTextWatcher);

        builder.
                setTitle(R.string.checking).
                setView(view).
                setPositiveButton(android.R.string.ok, (dialogInterface, i) -> {}).
                setNegativeButton(R.string.cancel, (dialog, id) -> dialog.dismiss());
        setCancelable(false);
        return builder.create();

    }

    private void afterTextChanged( Editable editable ) {
        tilCode.setErrorEnabled(false);
    }

    /**
     * A new engine, and with it a new code, is made each time the dialog is created. The loop uses
     * the same index for the engine's numbers and for imgViews, so the engine must yield no more
     * than four.
     */
    private void initNmbsViews() {

        captchaEngine = CaptchaEngine.create();
        final List<CaptchaNumber> captchaNumbers=captchaEngine.getCaptchaNumbers();
        for( int i=0; i < captchaNumbers.size(); i++ ) {
            imgViews.get(i).setImageResource(captchaNumbers.get(i).getDrawableRes());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        Window window=getDialog().getWindow();
        if ( window != null ) {
            // Forces the keyboard open so the code can be typed straight away.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }

        // Throttled handler keeps the dialog open until the code is correct
        Button btnonPositive = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // throttleFirst passes the first click and drops any others in the following second, so a
        // double tap runs onDone once.
        RxView.
                clicks(btnonPositive).
                throttleFirst(1, TimeUnit.SECONDS).
                subscribe(this::onDone);
    }

    /**
     * A wrong code keeps the dialog open with an error and the same images, so the user retries
     * against the same engine.
     */
    private void onDone( Object click ) {
        String value=tieCode.getText().toString();
        if ( captchaEngine.isValid(value) ) {
            sendIntent();
            dismiss();
        } else {
            tilCode.setError(getString(R.string.code_entered_incorrectly));
            tilCode.setErrorEnabled(true);
        }
    }

    /**
     * Nothing is sent once the fragment has lost its context. The intent carries only the action,
     * with no extras.
     */
    private void sendIntent() {
        Context context = getContext();
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(CAPTCH_ACTION));
        }
    }


}
