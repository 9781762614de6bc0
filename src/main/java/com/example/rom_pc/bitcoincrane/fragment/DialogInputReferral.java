/*
 * Shows an affiliate-program dialog that either reports a partner code already entered or collects
 * a new one and submits it. The arguments set by newInstance decide which of the two layouts
 * onCreateDialog builds. In the input layout, onStart rebinds the positive button to onDone, which
 * sends the user id, the code and the current time through DbManager. That result goes to
 * validateDone or onError. A result of 0 emits true on subjectDone, completes it and dismisses the
 * dialog, and callers receive this through asObservableDone. Any edit to the code field clears the
 * field's error.
 */
package com.example.rom_pc.bitcoincrane.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.NonNull;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import android.text.Editable;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class DialogInputReferral extends DialogFragment {

    public static final String IS_CODE_ENTERED_EXTRA = "kIs_code_entered_extra";
    public static final String USER_ID_EXTRA = "kUser_id_extra";
    public static final String PARTNER_ID_EXTRA = "kPartner_id_extra";
    public static final String REFERRAL_BONUS_EXTRA = "kReferral_bunus_extra";

    /**
     * Emits true once and then completes, only when validateDone gets 0; cancelling or the OK path
     * never emits.
     */
    private PublishSubject<Boolean> subjectDone = PublishSubject.create();

    private TextInputLayout tilPartnerCode;
    private TextInputEditText etPartnerCode;

    private String userId;
    /**
     * Static, so one counter is shared by every instance for the life of the process; it only
     * chooses which error text onError shows.
     */
    public static long countSyncError = 0L;

    /**
     * Values go into the arguments bundle so they are still there when the fragment is recreated;
     * onCreateDialog reads them back.
     */
    public static DialogInputReferral newInstance(boolean isEntered, String userId, String partnerId, double referralBonus) {

        DialogInputReferral dialogInputReferral = new DialogInputReferral();

        Bundle args = new Bundle();
        args.putBoolean(IS_CODE_ENTERED_EXTRA, isEntered);
        args.putString(USER_ID_EXTRA, userId);
        args.putString(PARTNER_ID_EXTRA, partnerId);
        args.putDouble(REFERRAL_BONUS_EXTRA, referralBonus);
        dialogInputReferral.setArguments(args);

        return dialogInputReferral;
    }

    /**
     * The pattern "#" keeps no fraction digits, and DecimalFormat rounds HALF_EVEN by default, so
     * 12.5 gives "12" and 13.5 gives "14".
     */
    public String toRound(double value){
        DecimalFormat df = new DecimalFormat("#");
        return df.format(value);
    }

    /**
     * Returns an HTML fragment padded with spaces, meant to be appended to a string that
     * Utils.fromHtml then parses.
     */
    private String fontHtml(double value){
        return " <font color='#ff4444'>" + toRound(value) + "</font> ";
    }

    private String fontHtml(String value){
        return " <font color='#ff4444'>" + value + "</font> ";
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        boolean isEntered = getArguments().getBoolean(IS_CODE_ENTERED_EXTRA);
        userId = getArguments().getString(USER_ID_EXTRA);
        String partnerId = getArguments().getString(PARTNER_ID_EXTRA);
        double referralBonus = getArguments().getDouble(REFERRAL_BONUS_EXTRA);

        // This branch shows only a message and an OK button; etPartnerCode and tilPartnerCode stay
        // null, which onDone relies on.
        if (isEntered){

            View viewMessage = View.inflate(getContext(), R.layout.dialog_message_text, null);

            TextView tvMessage = viewMessage.findViewById(R.id.text_view_message);
            Spanned msgRef = Utils.fromHtml(getString(R.string.meg_entered_referral_code) + fontHtml(partnerId));
            tvMessage.setText(msgRef);

            builder.setTitle(R.string.affiliate_program)
                    .setView(viewMessage)
                    .setPositiveButton(R.string.btn_ok, (dialog, which) -> {});

        }else {

            View view = View.inflate(getContext(), R.layout.dialog_input_partenr, null);

            TextView tvMsg = view.findViewById(R.id.text_view_message);
            etPartnerCode = view.findViewById(R.id.et_partner_code);
            tilPartnerCode = view.findViewById(R.id.til_partner_code);

            RxTextView.textChanges(etPartnerCode)
                    .subscribe(s -> clearError());

            Spanned msgInput = Utils.fromHtml(getString(R.string.msg_info_bonus, fontHtml(referralBonus)));
            tvMsg.setText(msgInput);

            // The empty positive listener only creates the button; its real click handling is
            // attached in onStart.
            builder.setTitle(R.string.affiliate_program)
                    .setView(view)
                    .setPositiveButton(R.string.done, (dialog, which) -> {})
                    .setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
        }

        return builder.create();
    }

    private void clearError(){
        if (tilPartnerCode.getError() != null){
            tilPartnerCode.setError(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        androidx.appcompat.app.AlertDialog alertDialog = (androidx.appcompat.app.AlertDialog) getDialog();
        // super.onStart shows the dialog first, so the button exists here; calling getButton in
        // onCreateDialog would be too early.
        Button done = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);

        // Replaces the default dismiss-on-click so the code can be validated first
        RxView.clicks(done)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(this::onDone);
    }

    final void onDone(Object o){

        // Null fields mean the dialog was built in the already-entered branch, so the button just
        // closes it.
        if (etPartnerCode == null || tilPartnerCode == null){
            dismiss();
            return;
        }

        clearError();

        Editable editable = etPartnerCode.getEditableText();
        if (editable.length() > 0) {

            final String partnerCode = editable.toString();
            long timeMilli = System.currentTimeMillis();

            // The int result goes to validateDone and any error goes to onError.
            DbManager.getInstance().setupReferralCodeNet(userId, partnerCode, timeMilli)
                    .subscribe(this::validateDone, this::onError);
        }else{
            tilPartnerCode.setError(getString(R.string.partner_code_empty_error));
        }

    }

    /**
     * setError is posted to the UI thread so it runs on the main thread whichever thread delivered
     * the error.
     */
    final void onError(Throwable throwable){

        FragmentActivity activity = getActivity();

        if (activity != null) {
            // Errors raise the count from 0 to 5 and show the generic message. At 5 the count
            // drops to 4 and the restart message shows, so the next error raises it back to 5.
            if (countSyncError < 5) {
                countSyncError++;
                activity.runOnUiThread(() -> tilPartnerCode.setError(getString(R.string.err_msg_input_code)));
            } else {
                countSyncError--;
                activity.runOnUiThread(() -> tilPartnerCode.setError(getString(R.string.try_restart_application)));
            }
        }
    }

    final void validateDone(int numberDone){

        // 0 means accepted and 1 means a wrong code; any other value leaves the dialog open with
        // no message.
        if (numberDone == 0){
            subjectDone.onNext(true);
            subjectDone.onComplete();
            dismiss();
        }else if (numberDone == 1){
            tilPartnerCode.setError(getString(R.string.not_correct_referral_code));
        }
    }

    public Observable<Boolean> asObservableDone(){
        return subjectDone;
    }
}
