/*
 * Shows a rating dialog that cannot be cancelled and reports a non-zero score to the host
 * Activity. onStart takes over the positive button, so a zero rating leaves the dialog open and
 * shows an error text instead of closing it. onAttach stores the Activity as the Callback, and
 * onDone passes it the score. Any change to the rating hides the error again.
 */
package com.example.rom_pc.bitcoincrane.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.example.rom_pc.bitcoincrane.R;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.CompositeDisposable;

import java.util.concurrent.TimeUnit;

public class DialogEvaluation extends DialogFragment {

    // Callback интерфейс для передачи информации слушателю
    public interface Callback {
        /**
         * Receives the RatingBar value, and onDone calls it only when that value is not zero.
         */
        void scoreCompleted(float score);
    }

    // Ссылка на Callback
    private Callback listener;

    /**
     * Holds the positive-button click subscription; onStart clears it before adding a new one, so
     * repeated starts keep a single subscription.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    private RatingBar ratingBar;
    private TextView tvErr;


    public static DialogEvaluation newInstance() {
        return new DialogEvaluation();
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Используем билдер для помощи в создании диалога
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View dialogView = View.inflate(getContext(), R.layout.dialog_evaluation, null);
        ratingBar = dialogView.findViewById(R.id.rb_app_rating);
        tvErr = dialogView.findViewById(R.id.error_ev);

        ratingBar.setOnRatingBarChangeListener(this::onRatingChngd);

        builder.setTitle(R.string.rate_the_app).setView(dialogView)
                // Определяем кнопки
                .setPositiveButton(R.string.estimate, (DialogInterface dialog, int which) -> {})
                .setNegativeButton(R.string.cancel, (DialogInterface dialog, int which)
                        ->  dialog.dismiss());
        // Back presses and outside touches cannot close the dialog; only the negative button or a
        // successful onDone closes it.
        setCancelable(false);
        return builder.create();
    }

    // Обработчик изменения рейтинга: скрываем ошибку
    private void onRatingChngd(RatingBar ratingBar, float rating, boolean fromUser) {
        tvErr.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Получаем ссылку на диалог
        AlertDialog d = (AlertDialog)getDialog();
        // getButton returns the button only after the dialog has been shown, which is why this
        // runs in onStart. RxView.clicks sets the button's click listener, so the builder's empty
        // handler and the automatic dismiss no longer run, and closing is left to onDone.
        Button btnGew = d.getButton(AlertDialog.BUTTON_POSITIVE);

        // Добавляем лямбда-функцию; the one from an earlier start is let go first
        disposable.clear();
        // throttleFirst lets the first click through and drops further clicks for 3 seconds; for
        // example, taps at 0 s, 1 s and 3.5 s deliver the first and the third.
        disposable.add(RxView.clicks(btnGew)
                .throttleFirst(3, TimeUnit.SECONDS)
                .subscribe(this::onDone));
    }

    // Сохраняем ссылку на вызывающую Activity
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the Activity does not implement Callback, the ClassCastException is printed and
            // listener keeps its previous value.
            listener = (Callback) context;
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Обработчик нажатия на кнопку
    private void onDone(Object o) {

        float rating = ratingBar.getRating();

        // An untouched RatingBar reports 0; in that case the error is shown and the dialog stays
        // open.
        if (rating == 0) {
            tvErr.setVisibility(View.VISIBLE);
            return;
        }

        listener.scoreCompleted(rating);

        dismiss();
    }
}
