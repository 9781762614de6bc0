/*
 * Declares the start-up screen's contract on top of BaseView. It launches a sign-in Intent, reacts
 * to Firebase signed-in and signed-out states, auth errors and missing connectivity, and handles
 * privacy-policy acceptance. It starts the main flow with a non-null pair of Config and User.
 */
package com.example.rom_pc.bitcoincrane.mvp.view;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;

import com.example.rom_pc.bitcoincrane.dao.Config;
import com.example.rom_pc.bitcoincrane.dao.User;
import com.google.firebase.auth.FirebaseUser;

public interface SplashView extends BaseView {

    void onSignIn(Intent signInIntent);

    void onAuthStateChangedSignedOut();

    void showAuthErr();

    void onAuthStateChangedSignedIn(FirebaseUser user);

    void notInternet(Throwable throwable);

    void startMain(@NonNull Pair<Config, User> pair);

    Context getAppContext();

    void acceptPrivacyPolicy();

    void notAcceptPrivacyPolicy();

    String getString(int resId);

    void showToast(String message);
}
