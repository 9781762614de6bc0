/*
 * Either shows the partner code the user already entered or lets the user enter one, depending on
 * the isCodeEntered argument. In the entry case, onDone sends the user id, the typed code and the
 * current time to DbManager.setupReferralCodeNet, and validateDone handles the result. A result of
 * 0 emits true on subjectDone, completes it, logs the code to Analytics and closes the dialog; a
 * result of 1 shows an invalid-code error. Failures of that call go to onError, which counts them
 * in a static counter. Callers learn of success through asObservableDone.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.example.rom_pc.bitcoincrane.R;
import com.example.rom_pc.bitcoincrane.dao.manager.DbManager;
import com.example.rom_pc.bitcoincrane.utils.Analytics;
import com.example.rom_pc.bitcoincrane.utils.Utils;
import com.google.android.material.textfield.TextInputLayout;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

import java.text.DecimalFormat;
import java.util.concurrent.TimeUnit;

public class DialogInputReferral extends DialogFragment {

    public final static String IS_CODE_ENTERED_EXTRA = "kIs_code_entered_extra";
    public final static String USER_ID_EXTRA = "kUser_id_extra";
    public final static String PARTNER_ID_EXTRA = "kPartner_id_extra";
    public final static String REFERRAL_BONUS_EXTRA = "kReferral_bunus_extra";
    /**
     * Static, so the failure count is shared by all instances for the life of the process.
     */
    public static long countSyncError = 0;

    // Поле ввода реф. кода
    private TextInputLayout tilPartnerCode;
    private AppCompatEditText etPartnerCode;

    private String userId;
    /**
     * onDone sets this to the submitted code, and validateDone reports it to Analytics on success.
     */
    public String refcode = "empty";

    // Паблишер для уведомления подписчиков о том что нажал ок
    private PublishSubject<Boolean> subjectDone = PublishSubject.create();


    // Конструктор
    public static DialogInputReferral newInstance(boolean isCodeEntered,
                                                  String userId, String partnerId, double referralBonus) {
        DialogInputReferral dialog = new DialogInputReferral();
        Bundle args = new Bundle();
        args.putBoolean(IS_CODE_ENTERED_EXTRA, isCodeEntered);
        args.putString(USER_ID_EXTRA, userId);
        args.putString(PARTNER_ID_EXTRA, partnerId);
        args.putDouble(REFERRAL_BONUS_EXTRA, referralBonus);

        dialog.setArguments(args);

        return dialog;
    }

    public String toRound(double value){
        return new DecimalFormat("#").format(value);
    }

    private String fontHtml(double value){
        return " <font color='#ff4444'>" + toRound(value) + "</font> ";
    }

    private String fontHtml(String msg){
        return " <font color='#ff4444'>" + msg + "</font> ";
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Используем билдер для помощи в создании диалога
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Парсим аргументы
        boolean isCodeEntered = getArguments().getBoolean(IS_CODE_ENTERED_EXTRA);
        userId = getArguments().getString(USER_ID_EXTRA);
        String partnerId = getArguments().getString(PARTNER_ID_EXTRA);
        double referralBonus = getArguments().getDouble(REFERRAL_BONUS_EXTRA);


       // In this branch etPartnerCode and tilPartnerCode stay null, and onDone relies on that to
       // simply close the dialog.
       if (isCodeEntered) {

            // Создаем диалог с сообщением
            View dialogView = View.inflate(getContext(), R.layout.dialog_message_text, null);
            TextView tvMsg = dialogView.findViewById(R.id.text_view_message);
            // The stored partner code is appended to the message as highlighted text.
            tvMsg.setText(Utils.fromHtml(getString(R.string.meg_entered_referral_code) + fontHtml(partnerId)));

            // Определяем заголовок
            builder.setTitle(R.string.affiliate_program).setView(dialogView)
                    // Определяем кнопки
                    .setPositiveButton(R.string.btn_ok, (DialogInterface dialog, int which) ->
                            {});
        } else {


            // Создаем диалог для ввода кода
            View dialogView = View.inflate(getContext(), R.layout.dialog_input_partenr, null);
            TextView tvMsg = dialogView.findViewById(R.id.text_view_message);

            // Устанавливаем ссылки на компоненты
            etPartnerCode = dialogView.findViewById(R.id.et_partner_code);
            tilPartnerCode = dialogView.findViewById(R.id.til_partner_code);

            // Обработчик ввода текста
            RxTextView.textChanges(etPartnerCode)
                    .subscribe(charSequence -> clearError());

            // The bonus is rounded to a whole number by toRound before being highlighted and
            // inserted into the message.
            tvMsg.setText(Utils.fromHtml(getString(R.string.msg_info_bonus, fontHtml(referralBonus))));

            // Определяем заголовок
            builder.setTitle(R.string.affiliate_program).setView(dialogView)
                    // Определяем кнопки
                    .setPositiveButton(R.string.done, (DialogInterface dialog, int which)
                            -> {})
                    .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which)
                            ->  dialog.dismiss());
        }

        return builder.create();
    }

    // Очистить ошибку ввода
    private void clearError() {
        // Resets the error only when one is showing.
        if (tilPartnerCode.getError() != null) {
            tilPartnerCode.setError(null);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Получаем ссылку на диалог
        AlertDialog d = (AlertDialog)getDialog();

        // Добавляем лямбда-функцию
        RxView.clicks(d.getButton(AlertDialog.BUTTON_POSITIVE))
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(click -> onDone(click));
    }

    private void onDone(Object o) {

        // Null fields mean the already-entered layout is shown, so OK just closes.
        if (etPartnerCode == null || tilPartnerCode == null) {
            dismiss();
            return;
        }

        clearError();

        Editable s = etPartnerCode.getEditableText();

        // Empty input shows an error and keeps the dialog open; any non-empty text is sent as
        // typed.
        if (s.length() > 0) {
            DbManager.getInstance().setupReferralCodeNet(userId, s.toString(), System.currentTimeMillis())
                    .subscribe(result -> validateDone(result), e -> onError(e));
            refcode = s.toString();
        } else {
            tilPartnerCode.setError(getString(R.string.partner_code_empty_error));
        }
    }

    private void onError(Throwable e) {
        FragmentActivity activity = getActivity();

        if (activity == null) return;

        // While the counter is below 5, each failure raises it and asks the user to re-enter the
        // code. At 5, a failure lowers it to 4 and suggests restarting, so later failures
        // alternate between the two messages. Each message is posted to the UI thread before it is
        // set on the field.
        if (countSyncError < 5) {
            countSyncError++;

            activity.runOnUiThread(() -> tilPartnerCode.setError(getString(R.string.err_msg_input_code)) );
        } else {
            countSyncError--;

            activity.runOnUiThread(() -> tilPartnerCode.setError(getString(R.string.try_restart_application)));
        }
    }

    private void validateDone(int validateCode) {


        // Result codes other than 0 and 1 are ignored, and the dialog stays open.
        if (validateCode == 0) {
            subjectDone.onNext(true);
            subjectDone.onComplete();
            // Sends the code stored by onDone to analytics before the dialog closes.
            Analytics.newInstance(getContext()).trackEnterRefCode(refcode);
            dismiss();
        } else if (validateCode == 1){
            tilPartnerCode.setError(getString(R.string.not_correct_referral_code));
        }

    }

    // Метод возвращает observable для подписки
    public Observable<Boolean> asObservableDone() {
        // Callers should subscribe before the code is accepted: a PublishSubject delivers only
        // later items, and a subscriber added after completion receives only the completion.
        return subjectDone;
    }
}
