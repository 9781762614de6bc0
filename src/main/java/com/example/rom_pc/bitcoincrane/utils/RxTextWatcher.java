/*
 * Bridges a TextWatcher to RxJava: afterTextChanged pushes each edit into a PublishSubject, which
 * asObservable exposes.
 */
package com.example.rom_pc.bitcoincrane.utils;

import android.text.Editable;
import android.text.TextWatcher;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/**
 * A TextWatcher that emits the text after each change.
 */
public class RxTextWatcher implements TextWatcher {

    /**
     * A PublishSubject replays nothing, so a subscriber sees only edits made after it subscribed,
     * not the current text.
     */
    private final PublishSubject<Editable> subject = PublishSubject.create();

    public static RxTextWatcher create() {
        return new RxTextWatcher();
    }

    public Observable<Editable> asObservable() {
        return subject;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Emits the same live Editable each time; it keeps changing, so take toString if the text
        // is needed later.
        subject.onNext(s);
    }
}
